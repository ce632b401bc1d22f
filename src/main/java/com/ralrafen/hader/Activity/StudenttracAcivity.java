/*
 * Shows a teacher the attendance records of a chosen class for a chosen day, and opens the
 * homework, leave, lesson and note screens from there. Choosing a class in the dialog built by
 * checkclasslist stores its id in cf.Classlist and loads today's records through trackfamily.
 * Choosing another day later in the Gregorian or Hijri picker reloads records for that day through
 * trackfamilys. Both loaders fill a list that JoinedAdapter wraps, and the search box filters that
 * adapter in place. The static strDate, set by a class or day choice, is what the homework button
 * forwards, and every outgoing screen gets cf.STR_LANG back under either lang_eng or lang_ar.
 */
package com.ralrafen.hader.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.ralrafen.hader.Support.trackstdent;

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
 * Implements the Hijri picker callback so that setDateTimeFieldh can pass this activity as the
 * listener and have onDateSet receive the picked day.
 */
public class StudenttracAcivity extends AppCompatActivity implements HijriDatePickerDialog.OnDateSetListener{
    /**
     * Static so the class-row click listener in JoinedAdapterlist can close the dialog that
     * alertclass opened.
     */
    public static Dialog add_dialog;
    /**
     * Last chosen day as "yyyy-M-d" text. It stays empty until a class or a day is picked, and the
     * homework button forwards whatever it holds.
     */
    public static String strDate = "";
    TextView tv_date, homeworkclass, leave,classselected;
    ListView list,listclass;
    Button btn_back;
    public static EditText et_search;
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;
    public static Spinner spinnerOfferType;
    UmmalquraCalendar now;
    /**
     * Success flag of the latest response. Each of the three response handlers overwrites this and
     * str_message, so they only reflect the most recent reply.
     */
    public static String str_result = "";
    public static String str_message = "";
    LinearLayout filter_lay, lay_noorder, searcherror;
    /**
     * Filled by trackfamily, while output_arraylists below is filled by trackfamilys. Each list is
     * also the live list inside its JoinedAdapter, so search filtering removes and restores its
     * items.
     */
    ArrayList<trackstdent> output_arraylist = new ArrayList<>();
    ArrayList<trackstdent> output_arraylists = new ArrayList<>();
    CommonFunction cf;
    /**
     * Date text built on a class pick. It is shown in tv_date and sent to trackfamily.
     */
    public static String strDates = "";
    /**
     * Most recently built adapter. The search watchers read this field at typing time, so they
     * always filter the newest result set.
     */
    JoinedAdapter adapter;
    String listslected="";
    /**
     * Set from the tapped row just before LessonActivity is opened.
     */
    String Date="";
    String  s_eng="",s_ar="";
    /**
     * Class rows parsed by checkclasslist. The list is cleared at the start of each reply so
     * repeated opens do not append duplicates.
     */
    ArrayList<classlist> checkinclasslist_arraylist = new ArrayList<classlist>();


    /**
     * Applies the language passed in the extras, binds the views and wires the click handlers; no
     * records are loaded until a class is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_family);
        cf = new CommonFunction(this);
        spinnerOfferType = findViewById(R.id.spinnerOfferType);
        now = new UmmalquraCalendar();

        // getExtras returns null if no extras were sent, and the next line would then throw;
        // callers in this document always put a language extra.
        Bundle b = getIntent().getExtras();
        s_eng = b.getString("lang_eng");
        s_ar = b.getString("lang_ar");

        System.out.println("lang" + s_ar + s_eng);

        // Callers send either lang_eng or lang_ar, never both, so a missing lang_eng means the
        // Arabic-side string is used as the locale code.
        if (s_eng == null) {
            String lang_ar = s_ar;
            Locale locale = new Locale(lang_ar);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Updating the base context's resources makes later string lookups, such as
            // R.string.Check_note in the adapter, resolve in the chosen locale.
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            String lang_eng = s_eng;
            Locale locale = new Locale(lang_eng);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        list = findViewById(R.id.trackingstudent);
        filter_lay = findViewById(R.id.filter_lay);
        searcherror = findViewById(R.id.searcherror);
        leave = findViewById(R.id.leave);
        homeworkclass= findViewById(R.id.homeworkclass);
        tv_date = findViewById(R.id.tv_date);
        btn_back = findViewById(R.id.btn_back);
        classselected=findViewById(R.id.classselected);

        // "yyyy-M-d" does not zero-pad, so month index 2 and day 9 print as "-3-9" after the year;
        // Locale.US keeps the digits Latin whatever the default locale is.
        dateFormatter = new SimpleDateFormat("yyyy-M-d", Locale.US);
        et_search = findViewById(R.id.et_search);

        // Picks the calendar: STATUS_cal "1" always gives the Gregorian picker. "2" gives
        // Gregorian only when STR_LANG equals exactly "eng" and Hijri otherwise. Any other value
        // opens nothing.
        filter_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cf.STATUS_cal.equals("1")) {
                    setDateTimeField();
                }else if(cf.STATUS_cal.equals("2")){
                    if(cf.STR_LANG.equals("eng")) {
                        setDateTimeField();
                    }else {
                        setDateTimeFieldh();
                    }
                }

            }
        });
                // ------------Homework

        homeworkclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Homeworkdate" + strDate);
                cf.getLanguage();
                if (cf.STR_LANG.equals("ENG")) {
                    Intent inc = new Intent(StudenttracAcivity.this, Classhomework.class);
                    inc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inc.putExtra("lang_eng", cf.STR_LANG);
                    inc.putExtra("date", strDate);
                    startActivity(inc);
                    finish();
                } else {
                    Intent inc = new Intent(StudenttracAcivity.this, Classhomework.class);
                    inc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inc.putExtra("lang_ar", cf.STR_LANG);
                    inc.putExtra("date", strDate);
                    startActivity(inc);
                    finish();
                }

            }
        });

        //---------leave
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cf.getLanguage();
                if (cf.STR_LANG.equals("ENG")) {
                    Intent inc = new Intent(StudenttracAcivity.this, Leavetrackactvity.class);
                    inc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inc.putExtra("lang_eng", cf.STR_LANG);
                    startActivity(inc);
                    finish();
                } else {
                    Intent inc = new Intent(StudenttracAcivity.this, Leavetrackactvity.class);
                    inc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inc.putExtra("lang_ar", cf.STR_LANG);
                    startActivity(inc);
                    finish();
                }
            }
        });

        // Returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an
        // existing MainActivity instance, then finishes this one.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cf.getLanguage();
                if (cf.STR_LANG.equals("ENG")) {
                    Intent x = new Intent(StudenttracAcivity.this, MainActivity.class);
                    x.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    x.putExtra("lang_eng", cf.STR_LANG);
                    startActivity(x);
                    finish();
                } else {
                    Intent x = new Intent(StudenttracAcivity.this, MainActivity.class);
                    x.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    x.putExtra("lang_ar", cf.STR_LANG);
                    startActivity(x);
                    finish();
                }
            }
        });

        // Fetches the teacher's classes; on success checkclasslist opens the selection dialog.
        classselected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkclasslist(cf.SCHOOLID,cf.ID);
            }
        });

    }

    /**
     * Opens a full-screen translucent dialog that back and outside taps cannot cancel, so only a
     * class-row tap closes it. It must run before the class adapter is set, because it is what
     * assigns listclass.
     */
    private void alertclass() {
        add_dialog = new Dialog(StudenttracAcivity.this,
                android.R.style.Theme_Translucent_NoTitleBar);
        add_dialog.setCancelable(false);
        add_dialog.getWindow().setContentView(
                R.layout.alert_promo);
        add_dialog.show();
        listclass = add_dialog.findViewById(R.id.list);
    }

    /**
     * Requests the classes of teacherId at schoolId with a progress indicator shown until the
     * reply or error arrives. A reply of 0 toasts the server message; a reply of 1 opens the
     * dialog and lists the classes.
     */
    private void checkclasslist(final String schoolId, final String teacherId) {
        cf.showTProgress(this);
        // The ids go into the query string even though the request is a POST; getParams below
        // supplies the form body.
        String url = cf.Api_Path+"api.php?action=view_teacherclass&teacher_id=" + teacherId+"&school_id="+schoolId;
        System.out.println("apiselced" + url);
        // Only spaces are escaped; other characters in the ids reach the URL as they are.
        String sucess_url = url.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sucess_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            System.out.println("response - " + response);

                            str_result = jsonObj.getString("success");
                            System.out.print("ListViewTask result" + str_result);
                            // The flag arrives as text and is parsed to int; only 0 and 1 are
                            // handled.
                            if (Integer.parseInt(str_result) == 0) {
                                str_message = jsonObj.getString("message");
                                Toast.makeText(StudenttracAcivity.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("chiledcheck =" + str_result + " " + str_message);
                                cf.dismissTProgress();
                                checkinclasslist_arraylist.clear();
                            } else if (Integer.parseInt(str_result) == 1) {
                                cf.dismissTProgress();
                                checkinclasslist_arraylist.clear();
                                // Called before the loop so listclass exists when the adapter is
                                // attached below.
                                alertclass();
                                str_message = jsonObj.getString("message");
                                JSONArray rows = jsonObj.getJSONArray("product");
                                System.out.println("array" + rows);
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject jobject = rows.getJSONObject(i);
                                    // Every product row must carry classId and className;
                                    // getString throws JSONException for a missing key, which
                                    // jumps to the catch and skips attaching the adapter.
                                    classlist classItem =(new classlist(jobject.getString("classId"),jobject.getString("className")));
                                    checkinclasslist_arraylist.add(classItem);
                                }
                                JoinedAdapterlist adapterlist = new JoinedAdapterlist(StudenttracAcivity.this, checkinclasslist_arraylist);
                                listclass.setAdapter(adapterlist);



                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismisses the progress first so every error type clears it; among these
                        // errors only a missing connection produces a toast.
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        // Volley's NoConnectionError extends NetworkError, so it has to be tested
                        // before the NetworkError branch or it would land there.
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(StudenttracAcivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                       } else if (error instanceof ServerError) {
                            System.out.println("ServerError");
                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");


                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<String, String>();
                parmas.put("student_id", schoolId);
                return parmas;
            }
        };
        // A 5000 ms timeout with 0 retries means one attempt, after which a TimeoutError reaches
        // the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(StudenttracAcivity.this).addToRequestQueue(stringRequest);

    }

    /**
     * Seeds the Hijri picker with the Umm al-Qura year, month and day held in now, which was
     * created in onCreate and so reflects the moment this screen opened.
     */
    private void setDateTimeFieldh() {
        HijriDatePickerDialog dpd = HijriDatePickerDialog.newInstance(this, now.get(Calendar.YEAR)
                , now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getFragmentManager(), "HijriDatePickerDialog");

    }

    /**
     * Receives the Hijri pick. The month is zero-based, so a pick of month index 8, day 4 gives
     * the text "Y-9-4" after the year Y, with no zero padding.
     */
    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        System.out.println("date" + date);
        tv_date.setText(date);
        // strDate is read back from the view so that the shown text and the homework date stay
        // identical.
        strDate = tv_date.getText().toString();
        // Uses the static CommonFunction.ID and MOBILE together with the class id already stored
        // in cf.Classlist.
        trackfamilys(CommonFunction.ID, strDate, CommonFunction.MOBILE);
    }

    /**
     * Loads records for a class pick: sends teacher, date, phone and cf.Classlist, fills
     * output_arraylist and swaps in a fresh adapter. Failure replies hide the list behind
     * searcherror.
     */
    private void trackfamily(final String teacherId, final String date, final String mobile) {
        cf.showTProgress(this);
        String url = cf.Api_Path + "api.php?action=teacher_track&teacher_id=" + teacherId+"&date="+date+"&phone_num="+mobile+"&class_id="+cf.Classlist;
        System.out.println("apitrackstudent" + url);
        String sucess_url = url.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sucess_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            System.out.println("response - " + response);

                            str_result = jsonObj.getString("success");
                            System.out.print("ListViewTask result" + str_result);
                            // Flag 0 means no records: the list is emptied and hidden and
                            // searcherror is shown in its place.
                            if (Integer.parseInt(str_result) == 0) {
                                str_message = jsonObj.getString("message");
                                Toast.makeText(StudenttracAcivity.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("chiledcheck =" + str_result + " " + str_message);
                                cf.dismissTProgress();
                                output_arraylist.clear();
                                list.setVisibility(View.GONE);
                                searcherror.setVisibility(View.VISIBLE);

                            } else if (Integer.parseInt(str_result) == 1) {
                                list.setVisibility(View.VISIBLE);
                                searcherror.setVisibility(View.GONE);
                                cf.dismissTProgress();
                                str_message = jsonObj.getString("message");
                                JSONArray rows = jsonObj.getJSONArray("product");
                                // Cleared before parsing so a reload replaces rather than appends.
                                output_arraylist.clear();
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject jobject = rows.getJSONObject(i);
                                    // Each row needs all fourteen keys. A missing one throws
                                    // JSONException and stops parsing before the adapter is
                                    // replaced, even though earlier rows were already added.
                                    trackstdent record = (new trackstdent(jobject.getString("studentname"), jobject.getString("intime"),jobject.getString("outtime"), jobject.getString("status"), jobject.getString("gender"), jobject.getString("class"),jobject.getString("relation"),jobject.getString("teacher_name"),jobject.getString("teacher_name1"),jobject.getString("student_regno"),jobject.getString("date"),jobject.getString("Notes"),jobject.getString("student_id"),jobject.getString("className")));
                                    output_arraylist.add(record);
                                }
                                // The adapter keeps output_arraylist itself as its live list plus
                                // a private copy, so filtering edits this field's contents.
                                adapter = new JoinedAdapter(StudenttracAcivity.this, output_arraylist);
                                System.out.println("adapter1"+output_arraylist);
                                list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // A watcher is registered on every successful load. Because each
                                // one reads the adapter field when it fires, all of them filter
                                // whichever adapter is newest.
                                et_search.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // Lowercased here and again in filter; matching is
                                        // substring-based and case-insensitive in the default
                                        // locale.
                                        String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                                        adapter.filter(text);
                                        System.out.println("adapter item count :" + adapter.getCount());
                                        // An empty filter result swaps the list for searcherror;
                                        // typing again runs filter from the full copy, so the list
                                        // can reappear.
                                        if (adapter.getItemCount() < 1) {
                                            searcherror.setVisibility(View.VISIBLE);
                                            list.setVisibility(View.GONE);
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            // toggleSoftInput flips the keyboard's current
                                            // visibility rather than forcing it shown.
                                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                            System.out.println("No Products Found");
                                        } else {
                                            searcherror.setVisibility(View.GONE);
                                            list.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same handling as checkclasslist: progress cleared, and only
                        // NoConnectionError toasts.
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(StudenttracAcivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                        } else if (error instanceof ServerError) {
                            System.out.println("ServerError");
                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");


                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<String, String>();
                parmas.put("teacher_id", teacherId);
                parmas.put("date", date);
                parmas.put("phone_num", mobile);
                return parmas;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(StudenttracAcivity.this).addToRequestQueue(stringRequest);


    }
    /**
     * Loads records for a picked day. It mirrors trackfamily but writes output_arraylists, toasts
     * the server message on success too, and toasts on every listed error type.
     */
    private void trackfamilys(final String teacherId, final String date, final String mobile) {
        cf.showTProgress(this);
        String url = cf.Api_Path + "api.php?action=teacher_track&teacher_id=" + teacherId+"&date="+date+"&phone_num="+mobile+"&class_id="+cf.Classlist;
        System.out.println("apitrack" + url);
        String sucess_url = url.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sucess_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            System.out.println("response - " + response);

                            str_result = jsonObj.getString("success");
                            System.out.print("ListViewTask result" + str_result);
                            if (Integer.parseInt(str_result) == 0) {
                                str_message = jsonObj.getString("message");
                                Toast.makeText(StudenttracAcivity.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("chiledcheck =" + str_result + " " + str_message);
                                cf.dismissTProgress();
                                output_arraylists.clear();
                                list.setVisibility(View.GONE);
                                searcherror.setVisibility(View.VISIBLE);

                            } else if (Integer.parseInt(str_result) == 1) {
                                list.setVisibility(View.VISIBLE);
                                searcherror.setVisibility(View.GONE);
                                cf.dismissTProgress();
                                str_message = jsonObj.getString("message");
                                // Unlike trackfamily, a successful reload also shows the server
                                // message, so the user sees feedback after changing the day.
                                Toast.makeText(StudenttracAcivity.this, str_message, Toast.LENGTH_SHORT).show();
                                JSONArray rows = jsonObj.getJSONArray("product");
                                // Cleared before parsing so each day's load starts empty; the
                                // adapter built below wraps this list.
                                output_arraylists.clear();
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject jobject = rows.getJSONObject(i);
                                    trackstdent record = (new trackstdent(jobject.getString("studentname"), jobject.getString("intime"),jobject.getString("outtime"), jobject.getString("status"), jobject.getString("gender"), jobject.getString("class"),jobject.getString("relation"),jobject.getString("teacher_name"),jobject.getString("teacher_name1"),jobject.getString("student_regno"),jobject.getString("date"),jobject.getString("Notes"),jobject.getString("student_id"),jobject.getString("className")));
                                    output_arraylists.add(record);
                                }
                                adapter = new JoinedAdapter(StudenttracAcivity.this, output_arraylists);
                                System.out.println("adapter"+output_arraylists);
                                list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Each success adds another watcher here as well; every watcher
                                // acts on the adapter field current at the moment of typing.
                                et_search.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                                        adapter.filter(text);
                                        System.out.println("adapter item count :" + adapter.getCount());
                                        if (adapter.getItemCount() < 1) {
                                            searcherror.setVisibility(View.VISIBLE);
                                            list.setVisibility(View.GONE);
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                            System.out.println("No Products Found");
                                        } else {
                                            searcherror.setVisibility(View.GONE);
                                            list.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        // R.string.internet is used for connection and network failures and
                        // R.string.wrong for timeout, server and auth failures; NoConnectionError
                        // comes first because it is a NetworkError subtype.
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(StudenttracAcivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(StudenttracAcivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(StudenttracAcivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(StudenttracAcivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(StudenttracAcivity.this, R.string.internet, Toast.LENGTH_SHORT).show();


                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<String, String>();
                parmas.put("teacher_id", teacherId);
                parmas.put("date", date);
                parmas.put("phone_num", mobile);
                return parmas;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(StudenttracAcivity.this).addToRequestQueue(stringRequest);


    }

    /**
     * Opens the Gregorian picker at today. The max date is the current instant, so future days
     * cannot be chosen.
     */
    private void setDateTimeField() {

        Calendar newCalendar = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // Only the date fields are set and the time of day stays at now; dateFormatter
                    // prints only the date, so that time has no effect on the output.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    tv_date.setText(dateFormatter.format(newDate.getTime()));
                    strDate = tv_date.getText().toString();
                    // Reloads through trackfamilys, which uses the class id previously stored in
                    // cf.Classlist.
                    trackfamilys(CommonFunction.ID, strDate, CommonFunction.MOBILE);
                    System.out.println("date" + strDate);
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * super.onBackPressed finishes this activity first; MainActivity is then started with
     * CLEAR_TOP and the same language key scheme as the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cf.getLanguage();
        if (cf.STR_LANG.equals("ENG")) {
            Intent x = new Intent(StudenttracAcivity.this, MainActivity.class);
            x.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            x.putExtra("lang_eng", cf.STR_LANG);
            startActivity(x);
            finish();
        } else {
            Intent x = new Intent(StudenttracAcivity.this, MainActivity.class);
            x.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            x.putExtra("lang_ar", cf.STR_LANG);
            startActivity(x);
            finish();
        }
    }

    /**
     * Binds trackstdent records to rows. Modellist is the caller's own list and Join_arraylist a
     * copy taken at construction, so filter can rebuild Modellist from the full set any number of
     * times.
     */
    class JoinedAdapter extends BaseAdapter {

        private List<trackstdent> Modellist = null;
        private ArrayList<trackstdent> Join_arraylist;
        private LayoutInflater mInflater;
        /**
         * Single holder field reassigned on every getView call; it only has to be valid for the
         * row currently being bound.
         */
        ViewHolder holder;


        public JoinedAdapter(Context context,
                             List<trackstdent> studentlist) {
            mInflater = LayoutInflater.from(context);
            this.Modellist = studentlist;
            Join_arraylist = new ArrayList<>();
            Join_arraylist.addAll(studentlist);
        }

        public int getCount() {
            return Modellist.size();
        }


        public trackstdent getItem(int position) {

            return Modellist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Same value as getCount; the search watchers use this one to decide whether to show
         * searcherror.
         */
        public int getItemCount() {
            return Modellist.size();
        }



        /**
         * Inflates trackstudent_adapter only when no recycled view is given and otherwise reuses
         * the holder stored in its tag. It then sets every visibility explicitly so that recycled
         * rows do not keep a previous row's state.
         */
        public View getView(final int position, View view, ViewGroup parent) {

            if (view == null) {

                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.trackstudent_adapter, null);
                holder.card_view = view.findViewById(R.id.card_view);
                holder.name = view.findViewById(R.id.tv_name);
                holder.intime = view.findViewById(R.id.tv_intime);
                holder.outtime = view.findViewById(R.id.tv_out);
                holder.Class = view.findViewById(R.id.classstud);
                holder.tecname = view.findViewById(R.id.tecname);
                holder.tecname1 = view.findViewById(R.id.tecname1);
                holder.status = view.findViewById(R.id.status);
                holder.relation = view.findViewById(R.id.relation);
                holder.statustochange = view.findViewById(R.id.statustochange);
                holder.out_lay = view.findViewById(R.id.out_lay);
                holder.out_lays = view.findViewById(R.id.out_lays);
                holder.laynote = view.findViewById(R.id.laynote);
                holder.notes = view.findViewById(R.id.notesv);
                holder.leaveabsent = view.findViewById(R.id.leaveabsent);
                holder.in_lay = view.findViewById(R.id.in_lay);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.name.setText(Modellist.get(position).getSNAME());
            holder.intime.setText(Modellist.get(position).getSINTIME());

            // An empty in-time hides both the in and out sections; any other text, even blank
            // spaces, shows both.
            if(Modellist.get(position).getSINTIME().equals("")){
                System.out.println("noout");
                holder.out_lay.setVisibility(View.GONE);
                holder.in_lay.setVisibility(View.GONE);
            } else {
                System.out.println("out");
                holder.out_lay.setVisibility(View.VISIBLE);
                holder.in_lay.setVisibility(View.VISIBLE);
            }
            holder.outtime.setText(Modellist.get(position).getSOUTTIME());
            holder.Class.setText(Modellist.get(position).getNewclass());
            String teacherName=Modellist.get(position).getTname();
            holder.tecname.setText(Modellist.get(position).getTname());

            String secondTeacherName=Modellist.get(position).getTnames();
            // The second teacher row shows only when its name is neither "-" nor the same as the
            // first teacher's, so one teacher never appears twice.
            if(secondTeacherName.equals("-")){
                holder.out_lays.setVisibility(View.GONE);
            }else if(secondTeacherName.equals(teacherName)){
                holder.out_lays.setVisibility(View.GONE);
            }else{
                holder.out_lays.setVisibility(View.VISIBLE);
                holder.tecname1.setText(Modellist.get(position).getTnames());

            }
            holder.status.setText(Modellist.get(position).getSSTATUS());
            holder.relation.setText(Modellist.get(position).getSRELATION());

            String status = Modellist.get(position).getSSTATUS();
            // Exact, case-sensitive match: only "Leave" and "Absent" show the leaveabsent section,
            // so "leave" would not.
            if (status.equals("Leave")){
                holder.leaveabsent.setVisibility(View.VISIBLE);

            }else if(status.equals("Absent")){
                holder.leaveabsent.setVisibility(View.VISIBLE);

            } else {
                holder.leaveabsent.setVisibility(View.GONE);
            }
            // A note of "-" means none. Otherwise the button shows a fixed label instead of the
            // note text, and the tap handler below opens the note screen.
            if(Modellist.get(position).getNOTE().equals("-")){
                holder.laynote.setVisibility(View.GONE);
            }else{
                holder.laynote.setVisibility(View.VISIBLE);
                holder.notes.setText(getResources().getString(R.string.Check_note));
            }

            // The position is captured per bind and read from Modellist at tap time, so after
            // filtering it points into the filtered list, which is the list on screen.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String rid = Modellist.get(position).getRsid();
                    String nmae = Modellist.get(position).getSNAME();
                    // Stored in the activity field Date as well as sent, so the last tapped row's
                    // date stays available on the activity.
                    Date = Modellist.get(position).getdates();
                    String studid=Modellist.get(position).getStudentid();
                    cf.getLanguage();
                    if (cf.STR_LANG.equals("ENG")) {
                        Intent inc = new Intent(StudenttracAcivity.this, LessonActivity.class);
                        inc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        inc.putExtra("lang_eng", cf.STR_LANG);
                        inc.putExtra("rid", rid);
                        inc.putExtra("nmae", nmae);
                        inc.putExtra("date", Date);
                        inc.putExtra("studid",studid);
                        System.out.println("nameid" + rid + nmae + Date);
                        startActivity(inc);
                        finish();
                    } else {
                        Intent inc = new Intent(StudenttracAcivity.this,LessonActivity.class);
                        inc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        inc.putExtra("lang_ar", cf.STR_LANG);
                        inc.putExtra("rid", rid);
                        inc.putExtra("nmae", nmae);
                        inc.putExtra("date", Date);
                        inc.putExtra("studid",studid);
                        System.out.println("nameid" + rid + nmae);
                        startActivity(inc);
                        finish();
                    }
                }
            });

            // Opens homeworktabtechar for the row's student and date without calling finish, so
            // back returns here.
            holder.notes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cateid = Modellist.get(position).getRsid();
                    String dates = Modellist.get(position).getdates();
                    String studid=Modellist.get(position).getStudentid();
                    cf.getLanguage();
                    if (cf.STR_LANG.equals("ENG")) {
                        Intent inc = new Intent(StudenttracAcivity.this, homeworktabtechar.class);
                        inc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        inc.putExtra("lang_eng", cf.STR_LANG);
                        inc.putExtra("studid", studid);
                        inc.putExtra("catid", cateid);
                        inc.putExtra("date", dates);
                        System.out.println("intent id" + cateid);
                        startActivity(inc);
                    } else {
                        Intent inc = new Intent(StudenttracAcivity.this, homeworktabtechar.class);
                        inc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        inc.putExtra("lang_ar", cf.STR_LANG);
                        inc.putExtra("studid",studid);
                        inc.putExtra("catid", cateid);
                        inc.putExtra("date", dates);
                        System.out.println("intent id" + cateid);
                        startActivity(inc);
                    }
                }
            });
            return view;
        }

        /**
         * Rebuilds the visible list from the full copy. An empty text restores everything;
         * otherwise a row stays if its name, in-time, out-time or status contains the text, so
         * "ab" keeps a status of "Absent".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing Modellist also empties the activity list it aliases; Join_arraylist still
            // holds every row, so nothing is lost.
            Modellist.clear();
            if (charText.length() == 0) {
                Modellist.addAll(Join_arraylist);
            } else {
                for (trackstdent wp : Join_arraylist) {
                    if (wp.getSNAME().toLowerCase(Locale.getDefault()).contains(charText) || wp.getSINTIME().toLowerCase(Locale.getDefault()).contains(charText) || wp.getSOUTTIME().toLowerCase(Locale.getDefault()).contains(charText) || wp.getSSTATUS().toLowerCase(Locale.getDefault()).contains(charText)) {
                        Modellist.add(wp);
                    }
                }
            }
            // Tells the ListView to redraw from the rebuilt Modellist; without it the rows on
            // screen would still show the old set.
            notifyDataSetChanged();
        }

    }

    /**
     * Caches the views of one trackstudent_adapter row so that findViewById runs once per inflated
     * row instead of on every bind.
     */
    public class ViewHolder {
        TextView name,intime,outtime,status,tecname,tecname1,Class,relation;
        CardView card_view;
        Button notes;
        LinearLayout statustochange,leaveabsent,out_lay,out_lays,laynote,in_lay;
        ImageView present,leave;


    }

    /**
     * Lists classes in the selection dialog. Tapping a name stores the class, shows it, loads that
     * class's records for today and closes the dialog.
     */
    private class JoinedAdapterlist extends BaseAdapter {
        /**
         * Typed as the inner ViewHolder declared below, which shadows the activity's outer
         * ViewHolder inside this class.
         */
        ViewHolder holder;
        private List<classlist> Modellist = null;
        private LayoutInflater mInflater;
        private ArrayList<classlist> Join_arraylist;


        public JoinedAdapterlist(Context context,
                                 List<classlist> classList) {
            mInflater = LayoutInflater.from(context);
            this.Modellist = classList;
            Join_arraylist = new ArrayList<>();
            Join_arraylist.addAll(classList);

        }

        public int getCount() {
            return Modellist.size();
        }


        public classlist getItem(int position) {

            return Modellist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {


            if (view == null) {
                holder = new ViewHolder();

                view = mInflater.inflate(R.layout.classlist, null);
                holder.classname = view.findViewById(R.id.classname);
                holder.selectedclass = view.findViewById(R.id.selectedclass);
                holder.idclass=view.findViewById(R.id.id);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.classname.setText(Modellist.get(position).getcNAME());

            // Only the name TextView is clickable; taps elsewhere on the row do nothing.
            holder.classname.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                   String  classname = Modellist.get(position).getcNAME();
                    classselected.setText(classname);
                    String classId=Modellist.get(position).getIDclass();
                    // trackfamily and trackfamilys append cf.Classlist as class_id, so this must
                    // be set before either runs.
                    cf.Classlist=classId;
                    // Chooses how "today" is expressed: STATUS_cal "1" uses the Gregorian date;
                    // "2" uses Gregorian only for STR_LANG exactly "eng" and the Hijri text
                    // cf.hdate otherwise. Any other value loads nothing but still closes the
                    // dialog.
                    if (cf.STATUS_cal.equals("1")) {
                        Calendar newCalendar1 = Calendar.getInstance();
                        // Both copies use Locale.ENGLISH, which keeps Latin digits when the default
                        // locale is Arabic. strDates is shown and sent; strDate goes to class homework.
                        strDate = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).format(newCalendar1.getTime());
                        System.out.println("date" + strDate);
                        strDates = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).format(newCalendar1.getTime());
                        System.out.println("strDates" + strDates);
                        tv_date.setText(strDates);
                        trackfamily(cf.ID, strDates, cf.MOBILE);
                    }else if(cf.STATUS_cal.equals("2")){
                        if(cf.STR_LANG.equals("eng")) {
                            Calendar newCalendar1 = Calendar.getInstance();
                            // No locale is given, so the digits follow the default locale;
                            // strDates below uses Locale.ENGLISH and is the value shown and sent.
                            strDate = new SimpleDateFormat("yyyy-M-d").format(newCalendar1.getTime());
                            System.out.println("date" + strDate);
                            strDates = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).format(newCalendar1.getTime());
                            System.out.println("strDates" + strDates);
                            tv_date.setText(strDates);
                            trackfamily(cf.ID, strDates, cf.MOBILE);
                        }else{
                            // Uses the precomputed Hijri date text from cf.hdate as both the
                            // display and the request date.
                            tv_date.setText(cf.hdate);
                            trackfamily(cf.ID, cf.hdate, cf.MOBILE);
                        }
                        // Re-reads the shown text so strDate matches tv_date in both branches of
                        // "2", including the Hijri one.
                        strDate = tv_date.getText().toString();
                    }
                    // Dismisses through the static field, which holds the dialog alertclass
                    // created for this selection.
                    add_dialog.dismiss();
                }
            });

            return view;
        }
        /**
         * Holds the class-name view of one row so that findViewById runs once per inflated row;
         * idclass and selectedclass are looked up but not set here.
         */
        private class ViewHolder {
            TextView classname,idclass;
            LinearLayout selectedclass;

        }

    }
}
