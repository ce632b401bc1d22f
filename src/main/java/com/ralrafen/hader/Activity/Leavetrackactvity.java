/*
 * Shows a teacher which students of a chosen class are on leave for a chosen day. On start it
 * applies the language passed in the intent, opens a dialog that cannot be cancelled and requests
 * the teacher's classes; tapping a class stores its id in cf.Classlist and loads that class's
 * leaves for the current date (or cf.hdate on the Hijri path) through trackleave. Later date
 * picks, Gregorian or Hijri depending on cf.STATUS_cal and cf.STR_LANG, reload the same class
 * through trackleavec. Both loaders fill output_arraylist, which JoinedAdapter uses as its live
 * list, show the server's date and total, and attach a search box that filters rows by student
 * name or date. Back navigation returns to StudenttracAcivity with a language extra.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.VolleySingleton;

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
 * Implements HijriDatePickerDialog.OnDateSetListener so that the Hijri picker opened by
 * setDateTimeFieldh reports its choice to onDateSet below; the Gregorian picker uses its own
 * anonymous listener instead.
 */
public class Leavetrackactvity extends AppCompatActivity implements HijriDatePickerDialog.OnDateSetListener {
    CommonFunction cf;
    /**
     * list shows leave rows in the activity layout; listclass is the class list inside the dialog
     * and is assigned in alertclass.
     */
    ListView list, listclass;

    /**
     * searcherror takes the list's place when a load returns success 0 or a search has no match.
     */
    LinearLayout filter_lay, lay_noorder,searcherror;
    public static TextView tv_date,years, leave, check, month;
    Button btn_back;
    public static TextView datec;
   public static EditText et_search;

    /**
     * Classes returned by checkclasslist; entries are appended to this list and it is not cleared
     * anywhere in this class, and onCreate requests the classes once.
     */
    ArrayList<classlist> checkinclasslist_arraylist = new ArrayList<classlist>();
    /**
     * Last chosen date as sent to the server, in the unpadded year-month-day form that the pickers
     * and the class tap produce.
     */
    String strDate = "";
    /**
     * Static and created in alertclass, so that the class adapter's tap and the class-list
     * callbacks can close it.
     */
    public static Dialog add_dialog;

    /**
     * str_result and str_message are shared by all three request callbacks, so each holds the
     * values of whichever response arrived last.
     */
    String str_result = "";
    String str_message = "";
    /**
     * Latest leave adapter; the search watchers read this field when they run, not the adapter
     * that existed when they were added.
     */
    JoinedAdapter adapter;
    /**
     * Leave rows for the current class and date. JoinedAdapter keeps this same list as its
     * Modellist, so the adapter's filter clears and refills it in place.
     */
    ArrayList<leavetrack> output_arraylist = new ArrayList<leavetrack>();
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Language codes from the intent extras lang_eng and lang_ar; onCreate uses s_eng when it is
     * non-null and s_ar otherwise.
     */
    String s_eng="",s_ar="";
    /**
     * Hijri calendar for the current date, reassigned each time the Hijri picker opens.
     */
    UmmalquraCalendar now;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavetrack_family);
        //language
        s_eng=getIntent().getExtras().getString("lang_eng");
        s_ar=getIntent().getExtras().getString("lang_ar");
        System.out.println("lang"+s_ar+s_eng);
        // A missing lang_eng extra selects s_ar as the locale language; otherwise s_eng is used.
        // Both branches set the JVM default locale and update the base context's resources, which
        // later getString calls and the Locale.getDefault() lower-casing in the search then
        // follow.
        if(s_eng==null){
            String languageToLoad  = s_ar;
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        }else{
            String languageToLoad  = s_eng;
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        }
        // cf holds the shared values this screen reads or writes, among them Api_Path, SCHOOLID,
        // ID, STATUS_cal, STR_LANG, Classlist, hdate and the progress dialog calls.
        cf = new CommonFunction(this);
        list = findViewById(R.id.trackingstudent);
        filter_lay = findViewById(R.id.filter_lay);
        searcherror=findViewById(R.id.searcherror);
        leave = findViewById(R.id.leave);
        check=findViewById(R.id.check) ;
        tv_date = findViewById(R.id.tv_date);
        btn_back = findViewById(R.id.btn_back);
        datec=findViewById(R.id.datec) ;
        month=findViewById(R.id.month) ;
        years=findViewById(R.id.year) ;
        // Unpadded month and day, so a Gregorian pick of month index 2, day 7 in year Y prints as
        // Y-3-7; Locale.US keeps ASCII digits whatever default locale was set above.
        dateFormatter = new SimpleDateFormat("yyyy-M-d", Locale.US);
        et_search=findViewById(R.id.et_search) ;
        // Tapping the filter area opens a date picker, and the pick then reloads the selected
        // class through trackleavec.
        filter_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // STATUS_cal "1" uses the Gregorian picker; "2" uses it only when STR_LANG is
                // "eng" and the Hijri picker otherwise; any other value makes the tap do nothing.
                if(cf.STATUS_cal.equals("1")){
                    setDateTimeField();
                }else if(cf.STATUS_cal.equals("2")){
                    if(cf.STR_LANG.equals("eng")){
                        setDateTimeField();
                    }else{
                        setDateTimeFieldh();
                    }
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cf.getLanguage() runs before STR_LANG is compared; the comparison with "ENG" is
                // case-sensitive, and any other value sends the language under lang_ar instead.
                cf.getLanguage();
               if(cf.STR_LANG.equals("ENG")){
                    Intent intent = new Intent(Leavetrackactvity.this, StudenttracAcivity.class);
                    // With CLEAR_TOP, if StudenttracAcivity is already in the task, the activities
                    // above it are closed instead of stacking a new copy on top, and finish()
                    // closes this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    //language set
                    intent.putExtra("lang_eng",cf.STR_LANG);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(Leavetrackactvity.this, StudenttracAcivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    //language set start
                    intent.putExtra("lang_ar",cf.STR_LANG);
                    startActivity(intent);
                    finish();
                }

            }

        });

// classname alert
      alertclass();
        // The dialog must be built before this request, because its callbacks set the adapter on
        // listclass and dismiss add_dialog, both of which alertclass creates.
        checkclasslist(cf.SCHOOLID, cf.ID);


    }


    private void alertclass() {
        // The dialog cannot be cancelled. It closes when a class name in JoinedAdapterlist is
        // tapped, or when the class list fails or holds no class, so a teacher with classes must
        // choose one.
        add_dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        add_dialog.setCancelable(false);
        // The layout must be set before the findViewById below, which looks up the class ListView
        // inside the dialog window rather than the activity layout.
        add_dialog.getWindow().setContentView(R.layout.alert_promo);
        add_dialog.show();


        listclass = add_dialog.findViewById(R.id.list);


    }

    // **************get teacher class list*****************************
    private void checkclasslist(final String schoolId, final String teacherId) {
        // The progress shown here is dismissed on a success value of 0 or 1, on a JSON error and
        // on a network error; a success value other than 0 or 1 leaves both it and the dialog
        // open.
        cf.showTProgress(this);
        String apiselcted = "";
        apiselcted = cf.Api_Path + "api.php?action=view_teacherclass&teacher_id="+teacherId+"&school_id="+schoolId;
        System.out.println("apiselced" + apiselcted);
        // Spaces are replaced with %20 so the URL stays valid; other characters are sent as they
        // are.
        apiselcted = apiselcted.replaceAll(" ", "%20");


        StringRequest verifyRequest = new StringRequest(StringRequest.Method.POST,
                apiselcted, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jobj = new JSONObject(response);
                    System.out.println("response - " + response);

                    str_result = jobj.getString("success");
                    System.out.print("ListViewTask result" + str_result);

                    // The success field arrives as a string and is parsed to an int. On 0 the
                    // server's message is shown and the dialog closed, so no class gets chosen; on
                    // 1 the product array is read.
                    if (Integer.parseInt(str_result) == 0) {

                        str_message = jobj.getString("message");
                        Toast.makeText(Leavetrackactvity.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("chiledcheck =" + str_result + " " + str_message);
                        cf.dismissTProgress();
                        add_dialog.dismiss();


                    } else if (Integer.parseInt(str_result) == 1) {

                        cf.dismissTProgress();

                        str_message = jobj.getString("message");

                        // Each element of product must carry classId and className; a missing key
                        // throws JSONException, which the catch below handles.
                        JSONArray jarray = jobj.getJSONArray("product");

                        System.out.println("array" + jarray);

                        for (int i = 0; i < jarray.length(); i++) {

                            JSONObject explrObject = jarray.getJSONObject(i);
                            classlist child = new classlist(explrObject.getString("classId"), explrObject.getString("className"));
                            checkinclasslist_arraylist.add(child);
                        }


                        JoinedAdapterlist adapter = new JoinedAdapterlist(Leavetrackactvity.this, checkinclasslist_arraylist);
                        listclass.setAdapter(adapter);
                        // With no classes there is nothing to tap in the dialog, so it is closed
                        // to keep the screen usable.
                        if (checkinclasslist_arraylist.isEmpty()) add_dialog.dismiss();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    add_dialog.dismiss();
                    Toast.makeText(Leavetrackactvity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cf.dismissTProgress();
                        add_dialog.dismiss();

                        System.out.println("otpverify_volley error response" + error.toString());
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(Leavetrackactvity.this,R.string.internet,Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                //here you get data
                params.put("student_id", schoolId);

                return params;
            }
        };

        // 5000 ms timeout with zero retries, so a slow server ends in TimeoutError after a single
        // attempt.
        verifyRequest
                .setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(Leavetrackactvity.this)
                .addToRequestQueue(verifyRequest);

    }
    //hijri
    private void setDateTimeFieldh() {
        // UmmalquraCalendar gives the current date in the Hijri calendar, which seeds the picker's
        // initial year, month and day.
        now=new UmmalquraCalendar();
        // The dialog is shown through the framework FragmentManager and reports back to this
        // activity's onDateSet.
        HijriDatePickerDialog.newInstance(Leavetrackactvity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "HijriDatePickerDialog");
    }

    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int month, int day) {
        // The picker's month is zero-based, so month 0 and day 5 in year Y give "Y-1-5", matching
        // the unpadded Gregorian form.
        String date = year + "-" + (month + 1)  + "-" + day ;
        System.out.println("date"+date);
        tv_date.setText(date);
        // strDate is read back from the text view so the displayed text and the sent date are the
        // same string.
        strDate = tv_date.getText().toString();
        trackleavec(cf.ID, strDate);
    }

    /**
     * Called only from the class tap in JoinedAdapterlist, with the current date or cf.hdate;
     * trackleavec handles later date picks.
     */
    private void trackleave(final String id, final String strDate) {

        cf.showTProgress(this);
        String apiselcted = "";
        // The class comes from cf.Classlist, set by the class tap before this call, and the date
        // goes into the query with the same %20 space escaping as the class-list request.
        apiselcted = cf.Api_Path + "api.php?action=teacher_track_leave&class="+cf.Classlist+"&date="+strDate;
        System.out.println("apitrackstudent" + apiselcted);
        apiselcted = apiselcted.replaceAll(" ", "%20");


        StringRequest verifyRequest = new StringRequest(StringRequest.Method.POST,
                apiselcted, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jobj = new JSONObject(response);
                    System.out.println("response - " + response);

                    str_result = jobj.getString("success");
                    System.out.print("ListViewTask result" + str_result);

                    // On 0 the old rows are dropped and the search-error layout takes the list's
                    // place; no new adapter or watcher is created.
                    if (Integer.parseInt(str_result) == 0) {

                        str_message = jobj.getString("message");
                        Toast.makeText(Leavetrackactvity.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("chiledcheck =" + str_result + " " + str_message);
                        cf.dismissTProgress();
                        output_arraylist.clear();
                        list.setVisibility(View.GONE);
                        searcherror.setVisibility(View.VISIBLE);


                    } else if (Integer.parseInt(str_result) == 1) {
                        list.setVisibility(View.VISIBLE);
                        searcherror.setVisibility(View.GONE);
                        cf.dismissTProgress();

                        str_message = jobj.getString("message");
                        String d=jobj.getString("date");
                        String t=jobj.getString("total");
                        // The header line joins the server's total with the localized leavepeople
                        // text.
                        check.setText(t+" "+getString(R.string.leavepeople));
                        System.out.println("check"+d+t);
                        // The server date is cut at fixed positions as "yyyy-MM-dd":
                        // substring(0,4) is the year, substring(5,7) the month and the last two
                        // characters the day. A string shorter than seven characters throws
                        // StringIndexOutOfBoundsException, which is not a JSONException.
                        String day = d.substring(d.length() - 2);
                        System.out.println("Last 4 char String: " + day);
                        String year = d.substring(0,4);
                        System.out.println("First 4 char String: " + d.substring(0,4));
                        String m=d.substring(5,7);
                        System.out.println("website name: " + d.substring(5,7));
                        System.out.println("full"+day+year+m);
                        datec.setText(day);
                        month.setText(m);
                        years.setText(year);


                        JSONArray jarray = jobj.getJSONArray("product");

                        // Cleared before refilling so that a reload for another date does not
                        // append to the previous rows.
                        output_arraylist.clear();

                        for (int i = 0; i < jarray.length(); i++) {

                            JSONObject explrObject = jarray.getJSONObject(i);
                            // Every product row must supply all nine keys; JSONObject.getString
                            // turns a JSON null into the text "null", which getView checks for the
                            // status.
                            leavetrack child = new leavetrack(explrObject.getString("student_regno"),explrObject.getString("class"),explrObject.getString("idate"),explrObject.getString("status"),explrObject.getString("reason"),explrObject.getString("student_name"),explrObject.getString("date"),explrObject.getString("total"),explrObject.getString("student_id"));
                            output_arraylist.add(child);
                        }

                        // The adapter wraps output_arraylist itself and snapshots its current
                        // contents for filtering, so it has to be built after the loop above.
                        adapter = new JoinedAdapter(Leavetrackactvity.this, output_arraylist);
                        System.out.println("adapter1" + output_arraylist);
                        list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();



                        // A new watcher is added on every successful load; because each reads the
                        // adapter field at run time, all of them filter the newest adapter.
                        et_search.addTextChangedListener(new TextWatcher(){

                            @Override
                            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                            }
                            @Override
                            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                            }

                            @Override
                            public void afterTextChanged(Editable arg0) {
                                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                                // filter rebuilds the adapter's list from its snapshot, so
                                // deleting text brings rows back, and an empty query shows all
                                // rows.
                                adapter.filter(text);
                                System.out.println("adapter item count :" + adapter.getCount());
                                // getItemCount reports the filtered size; with no match the error
                                // layout takes the list's place.
                                if (adapter.getItemCount() < 1) {
                                    searcherror.setVisibility(View.VISIBLE);
                                    list.setVisibility(View.GONE);
                                    InputMethodManager imm = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // toggleSoftInput flips the keyboard's current state rather
                                    // than only showing it.
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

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
                        // Volley's NoConnectionError is a subclass of NetworkError, so it must be
                        // tested first to be reported as such; both show the internet text, while
                        // timeouts, server errors and auth errors show the generic text.
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(Leavetrackactvity.this,R.string.internet,Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(Leavetrackactvity.this,R.string.wrong,Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(Leavetrackactvity.this,R.string.wrong,Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(Leavetrackactvity.this,R.string.wrong,Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(Leavetrackactvity.this,R.string.internet,Toast.LENGTH_SHORT).show();
                        }
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                //here you get data
                params.put("teacher_id", id);
                params.put("phone_num", strDate);
                return params;
            }
        };

        verifyRequest
                .setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(Leavetrackactvity.this)
                .addToRequestQueue(verifyRequest);

    }

    /**
     * Gregorian picker opened at the current date; a pick reloads the current class through
     * trackleavec.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {


            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Only the date fields are set, so the time of day stays at the current time,
                // which the date-only format ignores.
                newDate.set(year, monthOfYear, dayOfMonth);


                // Formatted with dateFormatter, so month index 2, day 7 in year Y becomes "Y-3-7".
                tv_date.setText(dateFormatter.format(newDate.getTime()));

                strDate = tv_date.getText().toString();

                trackleavec(cf.ID, strDate);


                System.out.println("date" + strDate);


            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Days after the current moment cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }


    /**
     * Runs from both date pickers. Like trackleave, it reads the class from cf.Classlist.
     */
    private void trackleavec(final String id, final String strDate) {

        cf.showTProgress(this);
        String apiselcted = "";
        apiselcted = cf.Api_Path + "api.php?action=teacher_track_leave&class="+cf.Classlist+"&date="+strDate;
        System.out.println("apitrackstudent" + apiselcted);
        apiselcted = apiselcted.replaceAll(" ", "%20");


        StringRequest verifyRequest = new StringRequest(StringRequest.Method.POST,
                apiselcted, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jobj = new JSONObject(response);
                    System.out.println("response - " + response);

                    str_result = jobj.getString("success");
                    System.out.print("ListViewTask result" + str_result);

                    // Same branches as trackleave: on 0 the rows are cleared and the search-error
                    // layout is shown; on 1 the header, the date views and the rows are refilled.
                    if (Integer.parseInt(str_result) == 0) {

                            str_message = jobj.getString("message");
                            Toast.makeText(Leavetrackactvity.this, str_message, Toast.LENGTH_SHORT).show();
                            System.out.println("chiledcheck =" + str_result + " " + str_message);
                            cf.dismissTProgress();
                            output_arraylist.clear();
                            list.setVisibility(View.GONE);
                            searcherror.setVisibility(View.VISIBLE);


                    } else if (Integer.parseInt(str_result) == 1) {
                        list.setVisibility(View.VISIBLE);
                        searcherror.setVisibility(View.GONE);
                        cf.dismissTProgress();

                        str_message = jobj.getString("message");
                        String d=jobj.getString("date");
                        String t=jobj.getString("total");
                        // Unlike trackleave, this header text is a fixed English phrase rather
                        // than the leavepeople string resource.
                        check.setText(t+" people on leave");
                        System.out.println("check"+d+t);
                        // Same fixed-position split of the "yyyy-MM-dd" server date into day, year
                        // and month as in trackleave.
                        String day = d.substring(d.length() - 2);
                        System.out.println("Last 4 char String: " + day);
                        String year = d.substring(0,4);
                        System.out.println("First 4 char String: " + d.substring(0,4));
                        String m=d.substring(5,7);
                        System.out.println("website name: " + d.substring(5,7));
                        System.out.println("full"+day+year+m);
                        datec.setText(day);
                        month.setText(m);
                        years.setText(year);

                        JSONArray jarray = jobj.getJSONArray("product");

                        output_arraylist.clear();

                        for (int i = 0; i < jarray.length(); i++) {

                            JSONObject explrObject = jarray.getJSONObject(i);
                            leavetrack child = new leavetrack(explrObject.getString("student_regno"),explrObject.getString("class"),explrObject.getString("idate"),explrObject.getString("status"),explrObject.getString("reason"),explrObject.getString("student_name"),explrObject.getString("date"),explrObject.getString("total"),explrObject.getString("student_id"));
                            output_arraylist.add(child);
                        }

                        // Replacing the adapter also replaces what every earlier search watcher
                        // will filter, since they all read the adapter field.
                        adapter = new JoinedAdapter(Leavetrackactvity.this, output_arraylist);
                        System.out.println("adapter1" + output_arraylist);
                        list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();



                        // As in trackleave, each successful pick adds one more watcher to
                        // et_search.
                        et_search.addTextChangedListener(new TextWatcher(){

                            @Override
                            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                            }
                            @Override
                            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                            }

                            @Override
                            public void afterTextChanged(Editable arg0) {
                                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                                adapter.filter(text);
                                System.out.println("adapter item count :" + adapter.getCount());
                                if (adapter.getItemCount() < 1) {
                                    searcherror.setVisibility(View.VISIBLE);
                                    list.setVisibility(View.GONE);
                                    InputMethodManager imm = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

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
                        // NoConnectionError is tested before its superclass NetworkError, as in
                        // trackleave.
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(Leavetrackactvity.this,R.string.internet,Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(Leavetrackactvity.this,R.string.wrong,Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(Leavetrackactvity.this,R.string.wrong,Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(Leavetrackactvity.this,R.string.wrong,Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(Leavetrackactvity.this,R.string.internet,Toast.LENGTH_SHORT).show();
                        }
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                //here you get data
                params.put("teacher_id", id);
                params.put("phone_num", strDate);
                return params;
            }
        };

        verifyRequest
                .setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(Leavetrackactvity.this)
                .addToRequestQueue(verifyRequest);

    }

    //class adapter
    private class JoinedAdapterlist extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<classlist> Modellist = null;
        private ArrayList<classlist> Join_arraylist;
        ViewHolder holder;

        public JoinedAdapterlist(Context context, List<classlist> modellist) {

            mInflater = LayoutInflater.from(context);
            // Modellist is the activity's checkinclasslist_arraylist itself, not a copy, while
            // Join_arraylist holds a copy.
            this.Modellist = modellist;
            Join_arraylist = new ArrayList<classlist>();
            this.Join_arraylist.addAll(modellist);
        }

        @Override
        public int getCount() {
            return Modellist.size();
        }

        @Override
        public classlist getItem(int position) {
            return Modellist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder stored in the view tag, so each bind has to
         * reset the text and the click listener for the new position.
         */
        public View getView(final int position, View view, ViewGroup parent) {

            if (view == null) {
                holder = new ViewHolder();

                view = mInflater.inflate(R.layout.classlist, null);
                holder.classname = view.findViewById(R.id.classname);
                holder.selectedclass = view.findViewById(R.id.selectedclass);
                holder.idclass = view.findViewById(R.id.id);


                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();

            }
            holder.classname.setText(Modellist.get(position).getcNAME());

            // The listener is set again on every bind so that a recycled row reports its current
            // position.
            holder.classname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String iDclass = Modellist.get(position).getIDclass();
                    // Stored in cf so that trackleave and trackleavec, which both read
                    // cf.Classlist, query this class.
                    cf.Classlist = iDclass;
                    // The date is chosen by the same STATUS_cal and STR_LANG rules as the filter
                    // tap: the Gregorian current date formatted as yyyy-M-d, or cf.hdate on the
                    // Hijri path.
                    if(cf.STATUS_cal.equals("1")){
                        Calendar c = Calendar.getInstance();
                        // The same unpadded "yyyy-M-d" form as dateFormatter; Locale.ENGLISH keeps
                        // Latin digits after an Arabic default locale.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
                        strDate = df.format(c.getTime());
                        System.out.println("date"+strDate);
                        trackleave(cf.ID, strDate);
                        tv_date.setText(strDate);
                    }else if(cf.STATUS_cal.equals("2")){
                        if(cf.STR_LANG.equals("eng")){
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
                            strDate = df.format(c.getTime());
                            System.out.println("date"+strDate);
                            trackleave(cf.ID, strDate);
                            tv_date.setText(strDate);
                        }else{
                            // On the Hijri path cf.hdate is shown and sent as it is.
                            tv_date.setText(cf.hdate);
                            trackleave(cf.ID, cf.hdate);

                        }
                    }
                    // Dismissed after the request is queued, whichever branch ran; with a
                    // STATUS_cal other than "1" or "2" no request is sent, but the dialog still
                    // closes.
                    add_dialog.dismiss();
                }
            });


            return view;

        }

        private class ViewHolder {
            TextView classname;
            TextView idclass;
            LinearLayout selectedclass;
        }
    }

    /**
     * Binds leave rows and filters them by text; it works directly on the list passed in, so
     * filtering changes the activity's output_arraylist.
     */
    private class JoinedAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<leavetrack> Modellist = null;
        private ArrayList<leavetrack> Join_arraylist;
        ViewHolder holder;

        public JoinedAdapter(Context context, List<leavetrack> modellist) {

            mInflater = LayoutInflater.from(context);
            this.Modellist = modellist;
            Join_arraylist = new ArrayList<leavetrack>();
            // Snapshot taken at construction; filter rebuilds from it every time, so rows removed
            // by one query come back with the next.
            this.Join_arraylist.addAll(modellist);
        }

        @Override
        public int getCount() {
            return Modellist.size();
        }

        @Override
        public leavetrack getItem(int position) {
            return Modellist.get(position);
        }

        /**
         * Same value as getCount; the search watchers use it to decide whether to show the error
         * layout.
         */
        public int getItemCount() {
            return Modellist.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {

            if (view == null) {
                holder = new ViewHolder();

                // Inflated without a parent, so the layout parameters of the row layout's root are
                // not applied.
                view = mInflater.inflate(R.layout.trackleave, null);
                holder.datec = view.findViewById(R.id.datec);
                holder.month = view.findViewById(R.id.month);
                holder.year = view.findViewById(R.id.year);
                holder.name = view.findViewById(R.id.name);
                holder.regno= view.findViewById(R.id.regno);
                holder.date= view.findViewById(R.id.date);
                holder.status= view.findViewById(R.id.status);
                holder.reson=view.findViewById(R.id.reson);
                holder.leavenull=view.findViewById(R.id.leavenull);



                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();

            }
            holder.name.setText(Modellist.get(position).getSNAME());
            holder.date.setText(Modellist.get(position).getCURENTDATE());
            holder.regno.setText(Modellist.get(position).getrgo());
            holder.status.setText(Modellist.get(position).getsatus());
            holder.reson.setText(Modellist.get(position).getreason());
            System.out.println("date total"+Modellist.get(position).getdate()+Modellist.get(position).gettotal());


            // Each row's own date field is split at the same fixed positions; datec shows the
            // whole date string, while the month and year views get slices of it.
            String date=Modellist.get(position).getdate();
            holder.datec.setText(Modellist.get(position).getdate());
            String day=date.substring(date.length() - 2);
            System.out.println("year"+day);
            String getyear = date.substring(0, 4);
            System.out.println("date"+getyear);
            // The date comes as "yyyy-MM-dd": getmonth holds everything from index 5 on, and its
            // first two characters are shown as the month; getyear is shown as the year.
            String getmonth=date.substring(5);
            System.out.println("monthn"+getmonth);
            String month=getmonth.substring(0,2);
            System.out.println("month"+month);
            holder.month.setText(month);
            holder.year.setText(getyear);
            // getString yields the text "null" for a JSON null status, and in that case the
            // leavenull card is hidden.
            if(Modellist.get(position).getsatus().equals("null")){
                holder.leavenull.setVisibility(View.GONE);
            }else{
                holder.leavenull.setVisibility(View.VISIBLE);
            }

            return view;

        }

        /**
         * Lower-cases the query again, using the default locale set in onCreate, so callers do not
         * have to.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Modellist is output_arraylist, so this clear also empties the activity's list before
            // it is refilled from the snapshot.
            Modellist.clear();
            if (charText.length() == 0) {
                Modellist.addAll(Join_arraylist);
            } else {
                for (leavetrack dl : Join_arraylist) {
                    // A row matches when its student name or its current-date text contains the
                    // query, both compared in lower case; the query "ab" matches a name such as
                    // "ABC".
                    if (dl.getSNAME().toLowerCase(Locale.getDefault()).contains(charText) || dl.getSNAME().toLowerCase(Locale.getDefault()).contains(charText)||dl.getCURENTDATE().toLowerCase(Locale.getDefault()).contains(charText)||dl.getCURENTDATE().toLowerCase(Locale.getDefault()).contains(charText)) {
                        Modellist.add(dl);
                    }
                }
            }
            // Tells the ListView to redraw with the new contents of Modellist.
            notifyDataSetChanged();
        }

        public class ViewHolder {
            TextView regno;
            TextView total;
            TextView datec, month, year,name,date,status,reson;

            Button addfollower;
            CardView leavenull;

        }
    }

    /**
     * super.onBackPressed() finishes this activity first; the intent below then opens
     * StudenttracAcivity with the same "ENG" test and extras as the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cf.getLanguage();

        if (cf.STR_LANG.equals("ENG")) {
            Intent intent = new Intent(this, StudenttracAcivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //language set

            intent.putExtra("lang_eng", cf.STR_LANG);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, StudenttracAcivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //language set start
            intent.putExtra("lang_ar", cf.STR_LANG);
            startActivity(intent);
            finish();

        }
    }
}
