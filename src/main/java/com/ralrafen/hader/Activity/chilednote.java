/*
 * Shows the entries returned by a server for one registration number, student and work date, and
 * lets the user pick another date to reload them. onCreate reads the catid, date and studid
 * extras, shows the date in tv_date and calls notes right away. Tapping filter_lay opens either a
 * Gregorian or an Umm al-Qura (Hijri) date picker. Both pickers write the chosen date back into
 * tv_date and call notes again. notes posts a Volley request, parses the JSON reply into the
 * shared output_arraylistnotes list and binds a new JoinedAdapter over that same list, so strDate,
 * catid, studid and that list are the state every load shares.
 */
package com.ralrafen.hader.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import com.android.volley.RetryPolicy;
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

public class chilednote   extends AppCompatActivity   implements HijriDatePickerDialog.OnDateSetListener  {
    /**
     * Filled from the "catid" extra and sent to the server as Reg_no, both in the URL query and in
     * the POST body built by getParams.
     */
    String catid ="";
    CommonFunction cf;
    String str_result="";
    String    str_message = "";
    ListView list;
    public static EditText et_search;
    String strDates = "";
    JoinedAdapter adapter;
    Button btn_back;
    LinearLayout searcherror,lay_noorder;
    TextView leave;
    /**
     * Initial date from the "date" extra; it only seeds tv_date, and later loads take their date
     * from tv_date instead.
     */
    String Date ="";

    UmmalquraCalendar now ;
    LinearLayout filter_lay;
    TextView tv_date;
    private DatePickerDialog datePickerDialog;
    /**
     * Pattern "yyyy-M-d" has no zero padding, so month index 2 and day 7 format as "-3-7" after
     * the year, the same shape that the Hijri onDateSet builds by hand.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Date text sent as Work_date; every caller reads it back from tv_date, so the request always
     * matches the date on screen.
     */
    String strDate ="";
    /**
     * Filled from the "studid" extra and appended to every request URL as student_id; no picker
     * changes it.
     */
    String studid ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chiledactivity);
        Intent intent = getIntent();
        catid = intent.getStringExtra("catid");
        Date = intent.getStringExtra("date");
        studid=  intent.getStringExtra("studid");
        System.out.println("catid note" + catid );
        cf = new CommonFunction(this);
        list = findViewById(R.id.leavestatuslist);
        searcherror = findViewById(R.id.searcherror);

        now  = new UmmalquraCalendar();
        filter_lay =findViewById(R.id.filter_lay);
        tv_date  =findViewById(R.id.tv_date);
        dateFormatter = new SimpleDateFormat("yyyy-M-d", Locale.US);
        tv_date.setText(Date);

        // If the "date" extra is absent, Date is null, TextView shows it as empty text, and the
        // first request goes out with an empty Work_date.
        strDate = tv_date.getText().toString();
        // The first load starts before the click listener is attached; it runs asynchronously and
        // its callbacks arrive later on the main thread.
        notes(catid,strDate);

        filter_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // STATUS_cal "1" always gets the Gregorian picker; "2" gets Gregorian when
                // STR_LANG is "eng" and Hijri otherwise; any other value makes the tap do nothing.
                if (cf.STATUS_cal.equals("1")) {
                    setDateTimeField();

                } else if (cf.STATUS_cal.equals("2")) {



                    if (cf.STR_LANG.equals("eng")) {
                        setDateTimeField();
                    } else {
                        setDateTimeFieldh();

                    }
                }
            }
        });

    }
    /**
     * One list shared by every load and every adapter built over it; a successful parse clears it
     * first, so rows from an earlier date do not stay.
     */
    ArrayList<notestrack> output_arraylistnotes  =  new ArrayList<notestrack>();
    /**
     * The adapter keeps output_arraylistnotes by reference, not a copy. Clearing or filling that
     * list changes what the current adapter reports, so a load that stops part way notifies it.
     */
    class JoinedAdapter extends BaseAdapter {
        private List<notestrack> Modellist = null;
        private LayoutInflater mInflater;
        private ArrayList<notestrack> Join_arraylist;
        ViewHolder holder;
        public JoinedAdapter(Context context, List<notestrack> notes) {
            mInflater = LayoutInflater.from(context);
            this.Modellist = notes;
            // Join_arraylist is a separate copy taken at construction, so later clears or
            // additions to the shared list reach Modellist but not this copy.
            Join_arraylist = new ArrayList<notestrack>();
            this.Join_arraylist.addAll(notes);
        }




        @Override
        public int getCount() {
            // Reads the live size of the shared list, so a clear done elsewhere changes the count
            // before any notify is sent.
            return Modellist.size();
        }

        @Override
        public notestrack getItem(int position) {
            return Modellist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        public int getItemCount() {
            return Modellist.size();
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are inflated only when ListView has no recycled view; the holder is stored as
            // the view's tag so a recycled row skips the findViewById lookups. The holder field is
            // reassigned on each call and only means something inside that call.
            if(view==null){
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.noteadpteall,null);
                holder.name = view.findViewById(R.id.name);
                holder.techname = view.findViewById(R.id.techname);
                holder.classstud = view.findViewById(R.id.classstud);
                holder.lfrom = view.findViewById(R.id.lfrom);
                holder.lto = view.findViewById(R.id.lto);
                holder.rfrom = view.findViewById(R.id.rfrom);
                holder.rto = view.findViewById(R.id.rto);
                holder.notes = view.findViewById(R.id.notes);
                holder.duedate = view.findViewById(R.id.duedate);
                holder.wdate = view.findViewById(R.id.wdate);

                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText((Modellist.get(i).getNAME()));
            holder.techname.setText((Modellist.get(i).getTECHERNMAE()));
            holder.classstud.setText((Modellist.get(i).getClassnew()));
            holder.lfrom.setText((Modellist.get(i).getLESSFROM()));
            holder.lto.setText((Modellist.get(i).getLESSTO()));
            holder.rfrom.setText((Modellist.get(i).getREVIEWFROM()));
            holder.rto.setText((Modellist.get(i).getREVIEWTO()));
            holder.notes.setText((Modellist.get(i).getNOTE()));
            holder.duedate.setText((Modellist.get(i).getDUEDATE()));
            Modellist.get(i).getDUEDATE();

            holder.wdate.setText((Modellist.get(i).getWD()));

            return view;
        }


    }

    public class ViewHolder {
        TextView name,techname,classstud,lfrom,lto,rfrom,rto,notes,duedate,wdate;
    }
    /**
     * s is the registration number and date the Work_date text; each call replaces the list
     * contents on success, and a later call does not cancel an earlier one still in flight.
     */
    private void notes(String s, String date) {
        String url = cf.Api_Path+"api.php?action=view_dailyhw&Reg_no=" + s+"&Work_date="+date+"&student_id="+studid;
        System.out.println("apichiled"+url);
        // Only spaces are encoded here; other characters in the extras or the date go into the URL
        // as they are.
        url = url.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            System.out.println("response - "+response);
                            // success is read as a string and parsed as an int: 0 shows the server
                            // message and the error layout, 1 fills the list, and any other number
                            // leaves the screen unchanged.
                            str_result = obj.getString("success");
                            System.out.print("ListViewTask result" + str_result);
                            if (Integer.parseInt(str_result) == 0) {

                                str_message = obj.getString("message");
                                Toast.makeText(chilednote.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("chiledcheck =" +str_result+" "+str_message);
                                // On a 0 reply the list is hidden but its old contents and adapter
                                // are kept, so a later 1 reply shows fresh rows only after they
                                // are rebuilt.
                                list.setVisibility(View.GONE);

                                searcherror.setVisibility(View.VISIBLE);
                            }
                            else {
                                if (Integer.parseInt(str_result) == 1) {
                                    list.setVisibility(View.VISIBLE);

                                    searcherror.setVisibility(View.GONE);

                                    str_message = obj.getString("message");
                                    JSONArray dataArray = obj.getJSONArray("product");

                                    // Cleared before the loop because the previous adapter still
                                    // points at this list; the old rows must go before new ones
                                    // are added.
                                    output_arraylistnotes.clear();


                                    // Every key is read with getString, so one missing key throws
                                    // JSONException and ends the loop. The rows added before it
                                    // stay in the list, no new adapter is set, and the catch tells
                                    // the current adapter that its list changed.
                                    for (int i = 0; i < dataArray.length(); i++) {

                                        // getJSONObject throws if an element is not an object,
                                        // which lands in the same catch as a missing key.
                                        JSONObject dataobj = dataArray.getJSONObject(i);



                                        String Registerno = dataobj.getString("Register_no");
                                        String Teachername = dataobj.getString("Teacher_name");
                                        String Workdate = dataobj.getString("Work_date");
                                        String Worktime = dataobj.getString("Work_time");
                                        String Lessonfrom = dataobj.getString("Lesson_from");
                                        String Lessonto = dataobj.getString("Lesson_to");
                                        String Reviewfrom = dataobj.getString("Review_from");
                                        String Reviewto = dataobj.getString("Review_to");
                                        String Notes = dataobj.getString("Notes");
                                        String Student_name = dataobj.getString("Student_name");
                                        String Class = dataobj.getString("Class");
                                        String Due_date = dataobj.getString("Due_date");
                                        String studnent = dataobj.getString("student_id");
                                        String className = dataobj.getString("className");





                                        // Argument order must match the notestrack constructor;
                                        // getters such as getWD and getClassnew in getView depend
                                        // on it.
                                        notestrack   Join_model =new notestrack(Registerno, Teachername, Workdate, Worktime, Lessonfrom, Lessonto, Reviewfrom, Reviewto, Notes, Student_name,Class,Due_date,studnent,className);
                                        output_arraylistnotes.add(Join_model);

                                    }

                                    // A fresh adapter is built on each full parse, but it wraps
                                    // the same list object rather than a copy.
                                    adapter = new JoinedAdapter(chilednote.this, output_arraylistnotes);
                                    System.out.println("adapter"+output_arraylistnotes);
                                    list.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        }
                        catch (JSONException e)

                        {

                            e.printStackTrace();
                            // adapter is still null when the very first load fails, so the null
                            // check avoids a crash on that path.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            Toast.makeText(chilednote.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("otpverify_volley error response"+error.toString());
                        // NoConnectionError and NetworkError show the internet message; timeout,
                        // server and auth errors show the generic one; any other VolleyError type
                        // is only printed.
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");

                            Toast.makeText(chilednote.this, R.string.internet, Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");

                            Toast.makeText(chilednote.this, R.string.wrong, Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ServerError) {
                            System.out.println("ServerError");

                            Toast.makeText(chilednote.this, R.string.wrong, Toast.LENGTH_SHORT).show();


                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");

                            Toast.makeText(chilednote.this, R.string.wrong, Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");

                            Toast.makeText(chilednote.this, R.string.internet, Toast.LENGTH_SHORT).show();


                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Reg_no", s);

                return params;
            }
        };
        // The timeout is 5000 ms; with zero retries the backoff multiplier never takes effect, so
        // one slow reply ends in TimeoutError.
        int socketTimeout = 5000;
        // single attempt, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // The shared queue runs the request off the main thread, and Volley delivers both
        // listeners back on the main thread, which lets them touch views directly.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Opens the Hijri picker on today's Umm al-Qura date; the result comes back through this
     * activity's onDateSet because the activity is passed as the listener.
     */
    private void setDateTimeFieldh() {

        // now is rebuilt on each open so the dialog starts on the current day, not on the day the
        // activity was created.
        now  = new UmmalquraCalendar();
        HijriDatePickerDialog datePickerDialog = HijriDatePickerDialog.newInstance(this, now.get(UmmalquraCalendar.YEAR)
                , now.get(UmmalquraCalendar.MONTH), now.get(UmmalquraCalendar.DAY_OF_MONTH));
        datePickerDialog.show(getFragmentManager(), "HijriDatePickerDialog");
    }

    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int month, int dayOfMonth) {
        // month arrives zero-based and is shifted by one with no padding, so month index 8 and day
        // 5 give text ending in "-9-5".
        String date = "" + year + "-"
                + (month + 1) + "-" + dayOfMonth;

        System.out.println("date" + date);

        tv_date.setText(date);
        // The date is stored through tv_date, so strDate matches the displayed text when notes
        // sends it.
        strDate = tv_date.getText().toString();
        System.out.println("date HijriDatePickerDialog" + strDate);
        notes(catid,strDate);
    }

    /**
     * Gregorian picker that opens on today; the selected date goes to tv_date and notes through
     * the inner listener.
     */
    private void setDateTimeField() {

        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(chilednote.this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // set changes only the year, month and day, so the current time of day stays; the
                // formatter then drops it.
                newDate.set(year, monthOfYear, dayOfMonth);
                tv_date.setText(dateFormatter.format(newDate.getTime()));
                strDate = tv_date.getText().toString();
                notes(catid,strDate);

                System.out.println("date" + strDate);


            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The max date is the current moment, so days after today cannot be picked; this limit
        // does not apply in the Hijri picker.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }
}
