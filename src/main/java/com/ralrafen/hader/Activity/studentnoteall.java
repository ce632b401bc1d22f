/*
 * Loads homework notes for one student and shows them in a list, first for a single due date and,
 * when the server reports none for that date, for all dates. onCreate reads the registration
 * number, student id and starting date from the intent, then calls notes. The response handler of
 * notes either fills output_arraylistnote and binds a fresh JoinedAdapter to the list, or hands
 * off to notesno. Tapping the filter row opens a Gregorian or Hijri date picker, and either picker
 * writes the picked date into tv_date and Date and calls notes again. Both loaders share the list,
 * the static result and message fields and the adapter field, so the response that arrives last
 * decides what is shown.
 */
package com.ralrafen.hader.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.VolleySingleton;
import com.ralrafen.hader.Support.notestrack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Hijri picker's OnDateSetListener so the activity itself receives Hijri picks; the
 * Gregorian picker uses its own anonymous listener instead.
 */
public class studentnoteall extends AppCompatActivity implements HijriDatePickerDialog.OnDateSetListener {

    /**
     * Message text from the last parsed server response; being static, it is shared by every
     * instance of this activity.
     */
    public static String str_message = "";
    /**
     * strDate is set once in onCreate to the starting date shown in tv_date.
     */
    public static String strDate = "", strDates = "";
    /**
     * Registration number from the intent extra "catid"; both requests send it as Reg_no.
     */
    public static String catid = "";
    public static String catidtwo = "";
    /**
     * Student id from the intent extra "Stuid"; both loaders read this field directly rather than
     * taking it as a parameter.
     */
    public static String STID = "";
    /**
     * Due date text currently shown in tv_date; it is reassigned from tv_date before each call to
     * notes so the query matches what the user sees.
     */
    public static String Date = "";
    /**
     * Raw "success" value of the last response; the handlers parse it as an integer and act only
     * on 0 and 1, leaving the screen unchanged for any other number.
     */
    public static String str_result = "";
    public static EditText et_search;
    CommonFunction cf;
    Button btn_back;
    ListView halllist;
    /**
     * Created in onCreate with the current moment; only its YEAR, MONTH and DAY_OF_MONTH fields
     * are read, to preset the Hijri picker.
     */
    UmmalquraCalendar now;
    LinearLayout searcherror, lay_noorder,filter_lay;
    /**
     * Backing list shared with the adapter: each successful response clears it and refills it in
     * server order before a new adapter wraps it.
     */
    ArrayList<notestrack> output_arraylistnote = new ArrayList<notestrack>();
    /**
     * Replaced on every successful load and null until the first one, which is why the JSON error
     * paths check it before notifying.
     */
    JoinedAdapter adapter;
    private SimpleDateFormat dateFormatter;
    TextView tv_date, leave;
    private DatePickerDialog datePickerDialog;


    /**
     * Today's Gregorian year, zero-based month and day, captured in setDateTimeField as the
     * picker's initial selection.
     */
    private int mYear, mMonth, mDay;
    private int mHour, mMinute;

    /**
     * Reads the three extras, shows the starting date, wires the filter row to a date picker and
     * starts the first load. The request runs asynchronously and Volley delivers its callbacks on
     * the main thread after onCreate returns, so halllist and searcherror, found at the end, are
     * already set when a response handler uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chiledall);
        Bundle extras = getIntent().getExtras();

        // A missing key gives null here, which string concatenation later writes into the URL as
        // the text null.
        catid = extras.getString("catid");
        STID = extras.getString("Stuid");
        Date = extras.getString("dates");

        System.out.println("id" + catid + STID + Date);


        cf = new CommonFunction(studentnoteall.this);



        now = new UmmalquraCalendar();
        tv_date = findViewById(R.id.tv_date);
        dateFormatter = new SimpleDateFormat("yyyy-M-d", Locale.US);
        tv_date.setText(Date);
        strDate = tv_date.getText().toString();

        filter_lay = findViewById(R.id.filter_lay);
        filter_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // STATUS_cal "1" always gets the Gregorian picker; "2" gets it only when STR_LANG
                // is "eng" and the Hijri picker otherwise; any other value makes the tap do
                // nothing.
                if (cf.STATUS_cal.equals("1"))
                {

                    setDateTimeField();
                }
                else if (cf.STATUS_cal.equals("2"))
                {
                    if(cf.STR_LANG.equals("eng"))
                    {
                        setDateTimeField();
                    }
                    else
                    {

                        setDateTimeFieldh();
                    }

                }

            }
        });

        // Reading back from tv_date keeps Date equal to the displayed text used for the first
        // query.
        Date = tv_date.getText().toString();

        // Passes cf.ID as the teacher id; the student id comes from STID inside notes.
        notes(catid, cf.ID, Date);


        halllist = findViewById(R.id.halllist);
        searcherror = findViewById(R.id.searcherror);

    }


    /**
     * Requests the notes for one due date. A success value of 1 rebuilds the list from the
     * "product" array, while 0 defers to notesno, so the user sees either that date's notes or the
     * full list. Requests are never cancelled here, so after several picks in a row each one still
     * lands and the last to arrive wins.
     */
    private void notes(final String catid, final String teacherid, final String dudate) {


        // The four values are joined into the query string as given, in the order Reg_no,
        // Teacher_id, student_id, Due_date; the next step only turns each space into %20.
        String url = cf.Api_Path + "api.php?action=view_teacherhw&Reg_no=" + catid + "&Teacher_id=" + teacherid+ "&student_id=" + STID + "&Due_date=" + dudate;
        System.out.println("apichiled" + url);
        // replaceAll takes a regex, but a single space matches only itself, so every space becomes
        // %20 and nothing else changes.
        url = url.replaceAll(" ", "%20");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObj = new JSONObject(response);
                    System.out.println("response - " + response);
                    str_result = jsonObj.getString("success");
                    System.out.print("ListViewTask result" + str_result);
                    //********* If the Connection Gets Correct Responce ************//
                    if (Integer.parseInt(str_result) == 0) {
                        // The message is kept in str_message but not shown on this path; notesno
                        // shows its own message if it also finds nothing.
                        str_message = jsonObj.getString("message");
                        // Nothing for this due date: fall back to all notes
                        notesno(catid,cf.ID);
                        System.out.println("chiledcheck =" + str_result + " " + str_message);


                    } else if (Integer.parseInt(str_result) == 1) {
                        halllist.setVisibility(View.VISIBLE);
                        searcherror.setVisibility(View.GONE);
                        // --- Code  for products display ------ //

                        str_message = jsonObj.getString("message");
                        JSONArray products = jsonObj.getJSONArray("product");
                        // Clearing empties the very list the previous adapter wraps, so rows from
                        // an earlier load are gone before the new ones are read.
                        output_arraylistnote.clear();

                        for (int index = 0; index < products.length(); index++) {

                            // getString throws on a missing key in any row. The catch below then
                            // skips the rest and tells the current adapter that its list changed.
                            JSONObject noteObject = products.getJSONObject(index);
                            // Fourteen keys are read in the order the notestrack constructor takes
                            // them, each as a required string.
                            notestrack note = new notestrack(noteObject.getString("Register_no"),
                                    noteObject.getString("Teacher_name"),
                                    noteObject.getString("Work_date"),
                                    noteObject.getString("Work_time"),
                                    noteObject.getString("Lesson_from"),
                                    noteObject.getString("Lesson_to"),
                                    noteObject.getString("Review_from"),
                                    noteObject.getString("Review_to"),
                                    noteObject.getString("Notes"),
                                    noteObject.getString("Student_name"),
                                    noteObject.getString("Class"),
                                    noteObject.getString("Due_date"),
                                    noteObject.getString("student_id"),
                                    noteObject.getString("className"));

                            output_arraylistnote.add(note);
                        }

                        // A new adapter is built on each load; it wraps output_arraylistnote
                        // itself and keeps its own snapshot in Join_arraylist.
                        adapter = new JoinedAdapter(studentnoteall.this,output_arraylistnote);
                        System.out.println("adapter" + output_arraylistnote);
                        halllist.setAdapter(adapter);
                        adapter.notifyDataSetChanged();


                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(studentnoteall.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            // Volley's NoConnectionError extends NetworkError, so it is tested first; both show
            // the connection message. Timeouts, server and auth errors show the generic message,
            // and any other error type is only logged.
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("otpverify_volley error response"+error.toString());

                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(studentnoteall.this, R.string.internet, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(studentnoteall.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    System.out.println("ServerError");
                    Toast.makeText(studentnoteall.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(studentnoteall.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(studentnoteall.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            // The POST body repeats Reg_no from the query string; the other three values travel
            // only in the URL.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to ip url
                Map<String, String> params = new HashMap<String, String>();
                params.put("Reg_no", catid);
                return params;
            }

        };
        // A 5000 ms timeout with zero retries means one attempt; when it times out, the
        // TimeoutError branch shows the generic message.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }


    /**
     * Requests every note for the registration number, teacher and student with no due date
     * filter. Its success branch matches the one in notes. When success is 0, it shows the server
     * message as a toast and swaps the list for the searcherror view, the only place in this
     * activity that shows that view.
     */
    private void notesno(final String catid, final String teacherid) {


        // Same query as in notes, minus Due_date and with action view_teacherallhw.
        String url = cf.Api_Path + "api.php?action=view_teacherallhw&Reg_no=" + catid + "&Teacher_id=" + teacherid+ "&student_id=" + STID;
        System.out.println("apichiled" + url);
        url = url.replaceAll(" ", "%20");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObj = new JSONObject(response);
                    System.out.println("response - " + response);
                    str_result = jsonObj.getString("success");
                    System.out.print("ListViewTask result" + str_result);
                    //********* If the Connection Gets Correct Responce ************//
                    if (Integer.parseInt(str_result) == 0) {
                        str_message = jsonObj.getString("message");
                        Toast.makeText(studentnoteall.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("chiledcheck =" + str_result + " " + str_message);
                        // Hiding the list and showing the empty-state view is the final outcome
                        // when neither the chosen date nor the full history has notes.
                        halllist.setVisibility(View.GONE);
                        searcherror.setVisibility(View.VISIBLE);

                    } else if (Integer.parseInt(str_result) == 1) {
                        halllist.setVisibility(View.VISIBLE);
                        searcherror.setVisibility(View.GONE);
                        // --- Code  for products display ------ //

                        str_message = jsonObj.getString("message");
                        JSONArray products = jsonObj.getJSONArray("product");
                        output_arraylistnote.clear();

                        // Same fourteen-key parse as in notes; the list was cleared just above, so
                        // the full history replaces any rows from an earlier date.
                        for (int index = 0; index < products.length(); index++) {

                            JSONObject noteObject = products.getJSONObject(index);
                            notestrack note = new notestrack(noteObject.getString("Register_no"),
                                    noteObject.getString("Teacher_name"),
                                    noteObject.getString("Work_date"),
                                    noteObject.getString("Work_time"),
                                    noteObject.getString("Lesson_from"),
                                    noteObject.getString("Lesson_to"),
                                    noteObject.getString("Review_from"),
                                    noteObject.getString("Review_to"),
                                    noteObject.getString("Notes"),
                                    noteObject.getString("Student_name"),
                                    noteObject.getString("Class"),
                                    noteObject.getString("Due_date"),
                                    noteObject.getString("student_id"),
                                    noteObject.getString("className"));

                            output_arraylistnote.add(note);
                        }

                        adapter = new JoinedAdapter(studentnoteall.this,output_arraylistnote);
                        System.out.println("adapter" + output_arraylistnote);
                        halllist.setAdapter(adapter);
                        adapter.notifyDataSetChanged();


                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(studentnoteall.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("otpverify_volley error response"+error.toString());

                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(studentnoteall.this, R.string.internet, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(studentnoteall.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    System.out.println("ServerError");
                    Toast.makeText(studentnoteall.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(studentnoteall.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(studentnoteall.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            // Sends Reg_no in the POST body, as notes does.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to ip url
                Map<String, String> params = new HashMap<String, String>();
                params.put("Reg_no", catid);
                return params;
            }

        };
        // One attempt with a 5000 ms timeout, as in notes.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    /**
     * Called by the Hijri picker. monthOfYear is zero-based, so month index 8 and day 5 give the
     * suffix "-9-5", and neither part is zero-padded. The text is then read back into Date and the
     * notes for that date are reloaded, with the no-notes fallback still applying.
     */
    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        System.out.println("date"+date);
        tv_date.setText(date);

        Date = tv_date.getText().toString();
        notes(catid, cf.ID, Date);

    }


    /**
     * Caches the ten TextViews of one noteadpte row so that getView looks them up only when it
     * inflates a new row.
     */
    public class ViewHolder {
        TextView name,techname,classstud,lfrom,lto,rfrom,rto,notes,duedate,wd;



    }

    /**
     * Count, items and views all read Modellist, which is the caller's list itself, so clearing or
     * refilling output_arraylistnote changes what this adapter reports once it is notified.
     */
    class JoinedAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        /**
         * Same list object the constructor receives, not a copy.
         */
        private List<notestrack> Modellist = null;
        /**
         * Snapshot of the rows at construction time; later changes to Modellist do not reach it.
         */
        private ArrayList<notestrack> Join_arraylist;
        /**
         * Shared across getView calls and overwritten by each one, so it holds only the holder of
         * the row being bound at that moment.
         */
        ViewHolder holder;

        public JoinedAdapter(Context context, List<notestrack> noteList) {
            mInflater = LayoutInflater.from(context);
            this.Modellist = noteList;
            this.Join_arraylist = new ArrayList<notestrack>();
            this.Join_arraylist.addAll(noteList);

        }

        public int getCount() {
            return Modellist.size();
        }

        public notestrack getItem(int position) {
            return Modellist.get(position);
        }

        /**
         * Row position doubles as the id, so ids are stable only while the list is unchanged.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same value as getCount.
         */
        public int getItemCount() {
            return Modellist.size();
        }

        /**
         * Inflates noteadpte only when no recycled row is offered, and stores its holder in the
         * view tag; a recycled row gets its holder back from the tag. Every field is then set
         * again, so no text from the row's previous position is left behind.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.noteadpte, null);
                holder.name = convertView.findViewById(R.id.name);
                holder.techname = convertView.findViewById(R.id.techname);
                holder.classstud = convertView.findViewById(R.id.classstud);
                holder.lfrom = convertView.findViewById(R.id.lfrom);
                holder.lto = convertView.findViewById(R.id.lto);
                holder.rfrom = convertView.findViewById(R.id.rfrom);
                holder.rto = convertView.findViewById(R.id.rto);
                holder.notes = convertView.findViewById(R.id.notes);
                holder.duedate = convertView.findViewById(R.id.duedate);
                holder.wd = convertView.findViewById(R.id.wd);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(Modellist.get(position).getNAME());
            holder.techname.setText(Modellist.get(position).getTECHERNMAE());
            holder.classstud.setText(Modellist.get(position).getClassnew());
            holder.lfrom.setText(Modellist.get(position).getLESSFROM());
            holder.lto.setText(Modellist.get(position).getLESSTO());
            holder.rfrom.setText(Modellist.get(position).getREVIEWFROM());
            holder.rto.setText(Modellist.get(position).getREVIEWTO());
            holder.notes.setText(Modellist.get(position).getNOTE());
            holder.duedate.setText(Modellist.get(position).getDUEDATE());
            Modellist.get(position).getDUEDATE();
            holder.wd.setText(Modellist.get(position).getWD());


            return convertView;
        }
    }
    /**
     * Opens the Hijri picker preset to now's year, zero-based month and day, shows it through the
     * framework FragmentManager and reports back to this activity's onDateSet.
     */
    private void setDateTimeFieldh() {
        HijriDatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        ).show(getFragmentManager(), "HijriDatePickerDialog");
    }
    /**
     * Opens the platform DatePickerDialog preset to today's Gregorian date on every call, so an
     * earlier pick is not kept as the starting point.
     */
    private void setDateTimeField() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Same unpadded year-month-day text as the Hijri path: a zero-based month index of
                // 0 with day 9 gives the suffix "-1-9".
                final String selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                tv_date.setText(selectedDate);
                // Reading Date back and calling notes mirrors onDateSet, so both calendars lead to
                // the same reload and fallback.
                Date = tv_date.getText().toString();
                notes(catid, cf.ID, Date);
            }
        }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }


}
