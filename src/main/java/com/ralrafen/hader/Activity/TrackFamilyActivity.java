/*
 * Shows, for one day, a list of students with in time, out time, status, class and relation,
 * fetched over HTTP with Volley for the phone number in cf.MOBILE. onCreate applies the language
 * passed in the intent, puts the first day in tv_date and loads it through follower_track when
 * cf.ROLL is Follower, or through parent_track otherwise. Tapping filter_lay opens a Gregorian or
 * Hijri picker, and the picked day reloads through followers or trackfamilys into
 * output_arraylists. JoinedAdapter draws each row, and a row or notes tap opens Leaveactivity or
 * homeworktab, while btn_back and the back key go to MainActivity.
 */
package com.ralrafen.hader.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.VolleySingleton;
import com.ralrafen.hader.Support.trackfamily;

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
 * Implements the Hijri picker's OnDateSetListener so setDateTimeFieldh can pass this activity
 * itself as the callback. The chosen Hijri day then arrives in onDateSet below.
 */
public class TrackFamilyActivity extends AppCompatActivity implements HijriDatePickerDialog.OnDateSetListener {
    /**
     * Rebuilt on every Gregorian filter tap by setDateTimeField, so each tap gets a fresh dialog
     * that opens on today.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Uses pattern yyyy-M-d, so months and days are not zero padded: month 3, day 7 prints as
     * -3-7, not -03-07. This is the same shape onDateSet builds by hand for Hijri days.
     */
    private SimpleDateFormat dateFormatter;
    CommonFunction cf;
    /**
     * strDate and strDates both hold a day in yyyy-M-d form. onCreate sends strDates for the first
     * load, and the pickers put the picked day in strDate. str_result and str_message are
     * overwritten by every response callback, so they only hold values from the last response that
     * arrived.
     */
    String strDate = "", str_result = "", str_message = "", strDates = "";
    Button btn_back;
    TextView leave;
    /**
     * Static and public. alertclass assigns it, and a class-name tap in JoinedAdapters dismisses
     * it, so it has to be assigned before that list can be tapped.
     */
    public static Dialog add_dialog;
    /**
     * list shows the student rows. listclass is looked up inside add_dialog by alertclass and
     * stays null until alertclass has run.
     */
    ListView list,listclass;
    TextView tv_date;
    /**
     * searcherror takes the place of list when a load answers with success 0. filter_lay is the
     * tap target that opens a date picker.
     */
    LinearLayout lay_noorder,filter_lay,searcherror;
    Spinner spinnerOfferType;
    String s_eng = "", s_ar = "";
    /**
     * Holds rows from the first load in onCreate, whether followerss or trackfamily ran. Each
     * successful response clears it and refills it.
     */
    ArrayList<trackfamily> output_arraylist = new ArrayList<trackfamily>();
    /**
     * Holds rows from loads after a date pick, followers or trackfamilys, and is kept separate
     * from output_arraylist. The adapter attached last decides which of the two lists the screen
     * shows.
     */
    ArrayList<trackfamily> output_arraylists = new ArrayList<trackfamily>();
    /**
     * Holds class names parsed by checkclasslist, shown by JoinedAdapters inside add_dialog.
     */
    ArrayList<chiledclasslist> checkinclasslist_arraylist = new ArrayList<chiledclasslist>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitytrackfamily);
        // now is replaced again each time the Hijri picker opens, so the picker starts on the
        // current Hijri day, not on this value from creation time.
        now = new UmmalquraCalendar();
        cf = new CommonFunction(this);
        list = findViewById(R.id.trackingstudent);
        searcherror = findViewById(R.id.searcherror) ;
        filter_lay =findViewById(R.id.filter_lay) ;
        tv_date =findViewById(R.id.tv_date);
        leave=findViewById(R.id.leave);
        btn_back = findViewById(R.id.btn_back);
        // Built before the default locale changes below. Locale.US fixes its output no matter
        // which language is applied.
        dateFormatter = new SimpleDateFormat("yyyy-M-d", Locale.US);
        // Only one of lang_eng and lang_ar is expected. The senders in this file put the language
        // under one key only, so the other key reads back as null, and that null is what the check
        // below tests.
        s_eng = getIntent().getExtras().getString("lang_eng");
        s_ar = getIntent().getExtras().getString("lang_ar");
        System.out.println("lang" + s_ar + s_eng);
        // When lang_eng is absent, the locale tag comes from lang_ar. Both branches do the same
        // two steps: set the JVM default locale, then update the base context's resource
        // configuration. After that, later resource lookups such as R.string.Check_note, and
        // SimpleDateFormat calls made without a locale, use that language.
        if(s_eng==null) {
            String lang =s_ar;
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }else{
            String lang = s_eng;
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        // STATUS_cal picks how the first day is shown. A value of 1 always shows the Gregorian
        // day. A value of 2 shows the Gregorian day only when STR_LANG is exactly the lowercase
        // eng, and otherwise shows cf.hdate. Any other value leaves tv_date with its layout text,
        // which is then read back below and sent.
        if(cf.STATUS_cal.equals("1")){
            Calendar calendar = Calendar.getInstance();
            // strDate is formatted with the default locale just set above, while strDates pins
            // Locale.ENGLISH. Only the Locale.ENGLISH string is shown and later read back, so this
            // branch sends ASCII digits whatever the language.
            strDate = new SimpleDateFormat("yyyy-M-d").format(calendar.getTime());
            System.out.println("date" + strDate);
            strDates = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).format(calendar.getTime());
            System.out.println("strDates" + strDates);
            tv_date.setText(strDates);
        }else if(cf.STATUS_cal.equals("2")){
            if(cf.STR_LANG.equals("eng")){
                Calendar calendar = Calendar.getInstance();
                // Unlike the STATUS_cal 1 branch, the string shown here is the one formatted with
                // the default locale.
                strDate = new SimpleDateFormat("yyyy-M-d").format(calendar.getTime());
                System.out.println("date" + strDate);
                tv_date.setText(strDate);
            }else{
                // cf.hdate is shown as it is. Through the read-back below, it becomes the date of
                // the first load without being reformatted.
                tv_date.setText(cf.hdate);
            }
        }
        // Reading the day back from tv_date makes the displayed text the one value sent to the
        // first request, whichever branch above filled it.
        strDates= tv_date.getText().toString();
        // A Follower's first list comes from follower_track (followerss), every other role's
        // from parent_track, as after a date pick in onDateSet.
        if(cf.ROLL.equals("Follower")){
            followerss(cf.MOBILE,strDates);
        }else{
            trackfamily(cf.MOBILE,strDates);
        }
       // leave opens leavenew and leaves this screen running. The extra's key, not its value,
       // carries the language: lang_eng when STR_LANG is ENG, lang_ar otherwise, the same pair
       // this activity's onCreate reads. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
       // existing leavenew instance in the task instead of stacking a new one.
       leave.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               cf.getLanguage();
               // equals is case sensitive, so only the exact text ENG takes this branch. Any other
               // value, including eng, sends lang_ar.
               if(cf.STR_LANG.equals("ENG")) {
                   Intent intent = new Intent(TrackFamilyActivity.this, leavenew.class);
                   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   intent.putExtra("lang_eng",cf.STR_LANG);
                   startActivity(intent);
               }else{
                   Intent intent = new Intent(TrackFamilyActivity.this, leavenew.class);
                   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   intent.putExtra("lang_ar",cf.STR_LANG);
                   startActivity(intent);

               }
           }
       });
        // Follows the same rules as the first day in onCreate. STATUS_cal 1, or 2 with STR_LANG
        // eng, opens the Gregorian picker, and 2 with any other language opens the Hijri one. Any
        // other STATUS_cal value makes the tap do nothing.
        filter_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cf.STATUS_cal.equals("1")){
                    setDateTimeField();
                }else if(cf.STATUS_cal.equals("2")) {
                    if (cf.STR_LANG.equals("eng")) {
                        setDateTimeField();
                    } else {
                        setDateTimeFieldh();
                    }
                }
            }
        });
        // Starts MainActivity with the language key chosen as in the leave handler, then finishes
        // this screen, so this screen does not stay in the task under it.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cf.getLanguage();

                if(cf.STR_LANG.equals("ENG")) {
                    Intent upanel =  new Intent(TrackFamilyActivity.this, MainActivity.class);
                    upanel.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    upanel.putExtra("lang_eng",cf.STR_LANG);
                    startActivity(upanel);
                    finish();

                }else{
                    Intent upanel =  new Intent(TrackFamilyActivity.this, MainActivity.class);
                    upanel.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    upanel.putExtra("lang_ar",cf.STR_LANG);
                    startActivity(upanel);
                    finish();
                }
            }
        });
    }
    /**
     * Shows add_dialog full screen with a translucent theme that has no title bar. Because it is
     * not cancelable, neither the back key nor an outside tap closes it, so a class-name tap in
     * JoinedAdapters is the way it closes.
     */
    private void alertclass() {
        add_dialog = new Dialog(TrackFamilyActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        add_dialog.setCancelable(false);
        add_dialog.getWindow().setContentView(R.layout.alert_promo);
        add_dialog.show();
        // Looked up in the dialog's view rather than the activity's, because the list lives in the
        // alert_promo layout.
        listclass = add_dialog.findViewById(R.id.list);

    }
    /**
     * Asks view_childclass for the class names linked to a phone number and school, and on success
     * opens add_dialog to list them. Progress is shown before the request is queued. The success
     * 0, success 1, parse-failure and network-error paths each dismiss it.
     */
    private void checkclasslist(final String schoolId, final String PHONE) {
        cf.showTProgress(TrackFamilyActivity.this);
        String api_select = cf.Api_Path+"api.php?action=view_childclass"+"&phone_num="+PHONE+"&school_id="+schoolId;
        System.out.println("apiselced"+api_select);
        // Only spaces in the built URL are turned into %20, for example spaces inside the phone or
        // school values. No other characters are escaped.
        api_select = api_select.replaceAll(" ", "%20");
        // Sent as a POST with the query string in the URL, and Volley also sends getParams as a
        // form-encoded body. Volley delivers both callbacks on the main thread, so they can touch
        // views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api_select,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            System.out.println("response - " + response);
                            // success arrives as a string and is compared as a number after
                            // Integer.parseInt, so "1" and "01" both take the second branch.
                            str_result = jsonRootObject.getString("success");
                            System.out.print("ListViewTask result" + str_result);
                            if (Integer.parseInt(str_result) == 0) {
                                str_message = jsonRootObject.getString("message");
                                Toast.makeText(TrackFamilyActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("chiledcheck =" + str_result + " " + str_message);
                                cf.dismissTProgress();
                            }
                            else if (Integer.parseInt(str_result) == 1) {
                                cf.dismissTProgress();
                                // alertclass has to run before the adapter is set, because it is
                                // the step that assigns listclass.
                                alertclass();
                                str_message = jsonRootObject.getString("message");
                                JSONArray jsonArray = jsonRootObject.getJSONArray("product");
                                System.out.println("array" + jsonArray);
                                // Each product element needs a class key. A missing key makes
                                // getString throw, and the catch then shows R.string.wrong while
                                // the dialog is already open.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    chiledclasslist destination = new chiledclasslist(jsonObject.getString("class"));
                                    checkinclasslist_arraylist.add(destination);
                                }
                                // The adapter wraps checkinclasslist_arraylist itself, not a copy,
                                // so its count follows that list's current size.
                                JoinedAdapters adapter1 = new JoinedAdapters(TrackFamilyActivity.this, checkinclasslist_arraylist);
                                listclass.setAdapter(adapter1);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            cf.dismissTProgress();
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        // NoConnectionError is tested before NetworkError because in Volley it is
                        // a subclass of NetworkError; in the other order, no-connection failures
                        // would fall into the later branch. In this method only NoConnectionError
                        // shows a toast, and the other types are only printed.
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<String, String>();
                // The body parameter is named student_id and comes from cf.SCHOOLIDACCESS, not
                // from the method arguments. The schoolId argument is sent only in the URL, as
                // school_id.
                params.put("student_id",cf.SCHOOLIDACCESS);
                return params;
            }
        };
        // A 5000 ms socket timeout with 0 retries means one attempt, and a TimeoutError after
        // about five seconds without a reply. The backoff multiplier has no effect when there are
        // no retries.
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // The request goes onto VolleySingleton's queue and the method returns at once. Results
        // arrive later in the listeners above.
        VolleySingleton.getInstance(TrackFamilyActivity.this).addToRequestQueue(stringRequest);
    }
    /**
     * This calls follower_track for a Follower's first load in onCreate and fills
     * output_arraylist, the same list that the first parent_track load uses.
     */
    private void followerss(final String PHONE, final String date) {
        cf.showTProgress(TrackFamilyActivity.this);
        // The phone number and date go both in the query string and, through getParams, in the
        // POST body.
        String api_select = cf.Api_Path+"api.php?action=follower_track"+"&phone_num="+PHONE+"&date="+date;
        System.out.println("apitrackfolower"+api_select);
        api_select = api_select.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api_select,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            System.out.println("response - " + response);
                            str_result = jsonRootObject.getString("success");
                            System.out.print("ListViewTask result" + str_result);
                            // On success 0 the server's message is shown as a toast and
                            // searcherror replaces the list. Rows from an earlier load stay in
                            // output_arraylist but are hidden.
                            if (Integer.parseInt(str_result) == 0) {
                                str_message = jsonRootObject.getString("message");
                                Toast.makeText(TrackFamilyActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("chiledcheck =" + str_result + " " + str_message);
                                cf.dismissTProgress();
                                list.setVisibility(View.GONE);
                                searcherror.setVisibility(View.VISIBLE);
                            }
                            else if (Integer.parseInt(str_result) == 1) {
                                // On success 1 the list is made visible before parsing, so a day
                                // with an empty product array shows an empty list, not
                                // searcherror.
                                list.setVisibility(View.VISIBLE);
                                searcherror.setVisibility(View.GONE);
                                cf.dismissTProgress();
                                str_message = jsonRootObject.getString("message");
                                JSONArray jsonArray = jsonRootObject.getJSONArray("product");
                                // Clearing before the loop makes each response replace the rows
                                // instead of adding to them. A JSONException partway through
                                // leaves only the rows parsed before it.
                                output_arraylist.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // All twelve keys are read with getString, which throws when a
                                    // key is missing, so every element must carry each of them.
                                    // Notes is capitalised, and className is a separate key from
                                    // class.
                                    trackfamily destination = new trackfamily(jsonObject.getString("studentname"), jsonObject.getString("intime"),
                                            jsonObject.getString("outtime"), jsonObject.getString("status"),
                                            jsonObject.getString("gender"), jsonObject.getString("class"),
                                            jsonObject.getString("relation"), jsonObject.getString("regno"), jsonObject.getString("Notes"),
                                            jsonObject.getString("date"),jsonObject.getString("student_id"),jsonObject.getString("className"));
                                    output_arraylist.add(destination);
                                }

                                // The adapter wraps output_arraylist directly, so what it shows
                                // always matches that list's current contents.
                                JoinedAdapter adapter1 = new JoinedAdapter(TrackFamilyActivity.this, output_arraylist);
                                 System.out.println("adapter1"+output_arraylist);
                                list.setAdapter(adapter1);
                                adapter1.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            cf.dismissTProgress();
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Progress is dismissed first. Every error type tested here shows a toast:
                        // R.string.internet for connection and network errors, R.string.wrong for
                        // timeout, server and auth errors.
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            // Sends the same phone_num and date as the URL query, as a form-encoded body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone_num",PHONE);
                params.put("date", date);

                return params;
            }
        };

        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        VolleySingleton.getInstance(TrackFamilyActivity.this).addToRequestQueue(stringRequest);
    }
    /**
     * Makes the same follower_track call as followerss, but puts the rows into output_arraylists.
     * onDateSet and the Gregorian picker call this one for a Follower after a date pick.
     */
    private void followers(final String PHONE, final String date) {
        cf.showTProgress(TrackFamilyActivity.this);
        String api_select = cf.Api_Path+"api.php?action=follower_track"+"&phone_num="+PHONE+"&date="+date;
        System.out.println("apitrackfolwertracker"+api_select);
        api_select = api_select.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api_select,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            System.out.println("response - " + response);
                            str_result = jsonRootObject.getString("success");
                            System.out.print("ListViewTask result" + str_result);
                            if (Integer.parseInt(str_result) == 0) {
                                str_message = jsonRootObject.getString("message");
                                Toast.makeText(TrackFamilyActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("chiledcheck =" + str_result + " " + str_message);
                                cf.dismissTProgress();
                                list.setVisibility(View.GONE);
                                searcherror.setVisibility(View.VISIBLE);
                            }
                            else if (Integer.parseInt(str_result) == 1) {
                                list.setVisibility(View.VISIBLE);
                                searcherror.setVisibility(View.GONE);
                                cf.dismissTProgress();
                                str_message = jsonRootObject.getString("message");
                                JSONArray jsonArray = jsonRootObject.getJSONArray("product");
                                // Only output_arraylists is cleared. output_arraylist from the
                                // first load keeps its rows, but the list now shows this adapter's
                                // data.
                                output_arraylists.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    trackfamily destination = new trackfamily(jsonObject.getString("studentname"), jsonObject.getString("intime"),
                                            jsonObject.getString("outtime"), jsonObject.getString("status"),
                                            jsonObject.getString("gender"), jsonObject.getString("class"),
                                            jsonObject.getString("relation"), jsonObject.getString("regno"), jsonObject.getString("Notes"),
                                            jsonObject.getString("date"),jsonObject.getString("student_id"),jsonObject.getString("className"));
                                    output_arraylists.add(destination);
                                }

                                // Once attached, this adapter replaces the first-load adapter, so
                                // the screen shows the picked day's rows from here on.
                                JoinedAdapter adapter = new JoinedAdapter(TrackFamilyActivity.this, output_arraylists);
                                System.out.println("adapter"+output_arraylists);
                                list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            cf.dismissTProgress();
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error handling matches followerss: progress closes first, then a
                        // toast is chosen by error type.
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone_num",PHONE);
                params.put("date", date);

                return params;
            }
        };

        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        VolleySingleton.getInstance(TrackFamilyActivity.this).addToRequestQueue(stringRequest);
    }
    /**
     * The parent_track load for the first day of a user whose ROLL is not Follower, called from
     * onCreate. It fills output_arraylist, the same list followerss fills, so both first-load
     * paths share one list.
     */
    private void trackfamily(final String PHONE, final String date) {
        cf.showTProgress(TrackFamilyActivity.this);
        String api_select = cf.Api_Path+"api.php?action=parent_track"+"&phone_num="+PHONE+"&date="+date;
        System.out.println("apitrack"+api_select);
        // Only spaces are escaped. The date and phone number are otherwise placed in the URL
        // exactly as given.
        api_select = api_select.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api_select,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            System.out.println("response - " + response);
                            str_result = jsonRootObject.getString("success");
                            System.out.print("ListViewTask result" + str_result);
                            // On success 0 the list is hidden and searcherror is shown along with
                            // the server's message, as in the follower loads.
                            if (Integer.parseInt(str_result) == 0) {
                                str_message = jsonRootObject.getString("message");
                                Toast.makeText(TrackFamilyActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("chiledcheck =" + str_result + " " + str_message);
                                cf.dismissTProgress();
                                list.setVisibility(View.GONE);
                                searcherror.setVisibility(View.VISIBLE);
                            }
                            else if (Integer.parseInt(str_result) == 1) {
                                list.setVisibility(View.VISIBLE);
                                searcherror.setVisibility(View.GONE);
                                cf.dismissTProgress();
                                str_message = jsonRootObject.getString("message");
                                JSONArray jsonArray = jsonRootObject.getJSONArray("product");
                                // Clearing here empties the list that the first-load adapter is
                                // bound to, so the previous rows are gone before the new ones are
                                // added.
                                output_arraylist.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    trackfamily destination = new trackfamily(jsonObject.getString("studentname"), jsonObject.getString("intime"),
                                            jsonObject.getString("outtime"), jsonObject.getString("status"),
                                            jsonObject.getString("gender"), jsonObject.getString("class"),
                                            jsonObject.getString("relation"), jsonObject.getString("regno"), jsonObject.getString("Notes"),
                                            jsonObject.getString("date"),jsonObject.getString("student_id"),jsonObject.getString("className"));
                                    output_arraylist.add(destination);
                                }

                                // Attaching a new adapter after filling the list makes the whole
                                // response appear at once.
                                JoinedAdapter adapter1 = new JoinedAdapter(TrackFamilyActivity.this, output_arraylist);
                                System.out.println("adapter1"+output_arraylist);
                                list.setAdapter(adapter1);
                                adapter1.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            cf.dismissTProgress();
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Progress closes before the toast. Connection and network errors map to
                        // R.string.internet, and the rest map to R.string.wrong.
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone_num",PHONE);
                params.put("date", date);

                return params;
            }
        };

        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        VolleySingleton.getInstance(TrackFamilyActivity.this).addToRequestQueue(stringRequest);
    }
    /**
     * The parent_track load after a date pick, for a user whose ROLL is not Follower. Rows go into
     * output_arraylists, the list that followers also fills, so the first load's rows in
     * output_arraylist are not touched.
     */
    private void trackfamilys(final String PHONE, final String date) {
        cf.showTProgress(TrackFamilyActivity.this);
        String api_select = cf.Api_Path+"api.php?action=parent_track"+"&phone_num="+PHONE+"&date="+date;
        System.out.println("apitrack"+api_select);
        api_select = api_select.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api_select,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            System.out.println("response - " + response);
                            str_result = jsonRootObject.getString("success");
                            System.out.print("ListViewTask result" + str_result);
                            if (Integer.parseInt(str_result) == 0) {
                                str_message = jsonRootObject.getString("message");
                                Toast.makeText(TrackFamilyActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("chiledcheck =" + str_result + " " + str_message);
                                cf.dismissTProgress();
                                list.setVisibility(View.GONE);
                                searcherror.setVisibility(View.VISIBLE);
                            }
                            else if (Integer.parseInt(str_result) == 1) {
                                list.setVisibility(View.VISIBLE);
                                searcherror.setVisibility(View.GONE);
                                cf.dismissTProgress();
                                str_message = jsonRootObject.getString("message");
                                JSONArray jsonArray = jsonRootObject.getJSONArray("product");
                                // Clearing only output_arraylists lets a later pick replace the
                                // previous pick's rows while the first load's list stays as it
                                // was.
                                output_arraylists.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    trackfamily destination = new trackfamily(jsonObject.getString("studentname"), jsonObject.getString("intime"),
                                            jsonObject.getString("outtime"), jsonObject.getString("status"),
                                            jsonObject.getString("gender"), jsonObject.getString("class"),
                                            jsonObject.getString("relation"), jsonObject.getString("regno"), jsonObject.getString("Notes"),
                                            jsonObject.getString("date"),jsonObject.getString("student_id"),jsonObject.getString("className"));
                                    output_arraylists.add(destination);
                                }

                                // From here on the screen shows this adapter's rows, built from
                                // the picked day.
                                JoinedAdapter adapter = new JoinedAdapter(TrackFamilyActivity.this, output_arraylists);
                                System.out.println("adapter"+output_arraylists);
                                list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            cf.dismissTProgress();
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error mapping is the same as in the other track loads.
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(TrackFamilyActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone_num",PHONE);
                params.put("date", date);

                return params;
            }
        };

        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        VolleySingleton.getInstance(TrackFamilyActivity.this).addToRequestQueue(stringRequest);
    }
    /**
     * Read only in setDateTimeFieldh, which replaces it just before reading it.
     */
    UmmalquraCalendar now ;
    /**
     * Opens the Hijri picker on today's Umm al-Qura date under the fragment tag
     * HijriDatePickerDialog. The month passed is Calendar.MONTH, which counts from 0, and
     * onDateSet adds 1 to match.
     */
    private void setDateTimeFieldh() {
        now = new UmmalquraCalendar();
        HijriDatePickerDialog dpd = HijriDatePickerDialog.newInstance(TrackFamilyActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getFragmentManager(), "HijriDatePickerDialog");
    }

    /**
     * Called by the Hijri picker with a zero-based monthOfYear. The string is built by hand with
     * no zero padding: year Y, monthOfYear 8 and dayOfMonth 5 give Y-9-5, the same yyyy-M-d shape
     * the Gregorian path formats.
     */
    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String  date = year + "-" + (monthOfYear +1) + "-" + dayOfMonth;
        System.out.println("date"+date);

        tv_date.setText(date);
        // Read back from tv_date so that the request sends exactly what is displayed.
        strDate= tv_date.getText().toString();

        // After a pick the loaders are followers and trackfamilys, which fill output_arraylists,
        // not the first-load pair that onCreate uses.
        if(cf.ROLL.equals("Follower")){
            followers(cf.MOBILE,strDate);
        }else{
            trackfamilys(cf.MOBILE,strDate);
        }
    }

    /**
     * Opens the Gregorian picker on today's date. The picked day is formatted with dateFormatter,
     * shown in tv_date and reloaded with the same role check as onDateSet.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(TrackFamilyActivity.this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // newDate starts from the current moment and only its year, month and day are
                // replaced. It keeps the time of day, but dateFormatter prints only the date.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tv_date.setText(dateFormatter.format(newDate.getTime()));
                strDate= tv_date.getText().toString();

                if(cf.ROLL.equals("Follower")){
                    followers(cf.MOBILE,strDate);
                }else{
                    trackfamilys(cf.MOBILE,strDate);
                }
                System.out.println("date" + strDate);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Setting the maximum to the current time stops the picker from offering days after today.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }


    /**
     * The back key leads to MainActivity like btn_back does, with the language key chosen the same
     * way, then this screen finishes.
     */
    @Override
     public void onBackPressed() {
        cf.getLanguage();
        if(cf.STR_LANG.equals("ENG")) {
            Intent upanel =  new Intent(TrackFamilyActivity.this, MainActivity.class);
            upanel.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            upanel.putExtra("lang_eng",cf.STR_LANG);
            startActivity(upanel);
            finish();

        }else{
            Intent upanel =  new Intent(TrackFamilyActivity.this, MainActivity.class);
            upanel.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            upanel.putExtra("lang_ar",cf.STR_LANG);
            startActivity(upanel);
            finish();
        }
        finish();
        super.onBackPressed();
     }
    /**
     * Lists class names inside add_dialog. Modellist is the caller's list itself, while
     * Join_arraylist is a copy taken at construction. The count and the rows come from Modellist.
     */
    private class JoinedAdapters extends BaseAdapter {
        private List<chiledclasslist> Modellist = null;
        private ArrayList<chiledclasslist> Join_arraylist;
        private LayoutInflater mInflater;
        /**
         * A single holder field reused by every getView call. It points at the holder of whichever
         * row is being bound at that moment.
         */
        ViewHolder holder;

        public JoinedAdapters(Context context, List<chiledclasslist> Modellist) {
            mInflater = LayoutInflater.from(context);
            this.Modellist = Modellist;
            Join_arraylist = new ArrayList<chiledclasslist>();
            this.Join_arraylist.addAll(Modellist);
        }

        /**
         * Holder for one classlist row. Inside JoinedAdapters it hides the outer ViewHolder of the
         * same name.
         */
        private class ViewHolder {
            TextView classname;

        }

        public int getCount() {
            return Modellist.size();
        }

        public chiledclasslist getItem(int position) {
            return Modellist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated, and its TextView cached in the tag, only when no recycled
            // view is passed in. A recycled view reuses the cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.classlist, null);
                holder.classname = convertView.findViewById(R.id.classname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();


            }


            holder.classname.setText(Modellist.get(position).getcNAME());
            // The listener is set on every bind, not only when the row is inflated, so a recycled
            // row uses the name at its current position rather than the one it was first built
            // for.
            holder.classname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    String classlist = Modellist.get(position).getcNAME();
                    // The chosen name is stored in cf.Classlist and then the dialog closes.
                    // Nothing in this click starts a new load.
                    cf.Classlist = classlist;

                    add_dialog.dismiss();

                }
            });
            return convertView;
        }
    }
    /**
     * Holder for one trackfamily_adapter row. JoinedAdapter.getView fills it once per inflated row
     * and keeps it in the row's tag.
     */
    public class ViewHolder {
        TextView name;
        TextView intime, outtime, relation, status,Class;
        ImageView present, leave;
        LinearLayout in_lay, out_lay, teachername, laynote, leaveabsent,statustochange;
        Button notes;
    }
    /**
     * Binds trackfamily rows to list. Modellist is the list the caller passes, output_arraylist or
     * output_arraylists, not a copy, so the count follows that list's current size.
     */
    class JoinedAdapter extends BaseAdapter {
        private List<trackfamily> Modellist = null;
        private ArrayList<trackfamily> Join_arraylist;
        private LayoutInflater mInflater;
        ViewHolder holder;

        public JoinedAdapter(Context context, List<trackfamily> Modellist) {
            mInflater = LayoutInflater.from(context);
            this.Modellist = Modellist;
            Join_arraylist = new ArrayList<trackfamily>();
            this.Join_arraylist.addAll(Modellist);
        }

        public int getCount() {
            return Modellist.size();
        }

        public trackfamily getItem(int position) {
            return Modellist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one student row: text fields come straight from the model, and three checks decide
         * which optional layouts are visible.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            // View lookups happen once per inflated row. A recycled row gets them back from its
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.trackfamily_adapter, null);

                holder.name = convertView.findViewById(R.id.tv_name);
                holder.intime = convertView.findViewById(R.id.tv_intime);
                holder.outtime = convertView.findViewById(R.id.tv_out);
                holder.Class = convertView.findViewById(R.id.classstud);
                holder.status = convertView.findViewById(R.id.status);
                holder.relation = convertView.findViewById(R.id.relation);
                holder.statustochange = convertView.findViewById(R.id.statustochange);
                holder.out_lay = convertView.findViewById(R.id.out_lay);
                holder.teachername = convertView.findViewById(R.id.teachername);
                holder.laynote= convertView.findViewById(R.id.laynote);
                holder.notes= convertView.findViewById(R.id.notesv);
                holder.leaveabsent= convertView.findViewById(R.id.leaveabsent);
                holder.in_lay= convertView.findViewById(R.id.in_lay);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            System.out.println("name" + Modellist.get(position).getNAME());
            holder.name.setText(Modellist.get(position).getNAME());
            holder.intime.setText(Modellist.get(position).getINTIME());
            // teachername is hidden for every row.
            holder.teachername.setVisibility(View.GONE);
            holder.Class.setText(Modellist.get(position).getClassname());
            holder.status.setText(Modellist.get(position).getSTATUS());
            holder.relation.setText(Modellist.get(position).getRELATION());
            // An empty in time hides both the in and out layouts, so a row with no in time shows
            // no out time either, even when outtime has text.
            if(Modellist.get(position).getINTIME().equals("")){
                System.out.println("noout");
                holder.out_lay.setVisibility(View.GONE);
                holder.in_lay.setVisibility(View.GONE);
            }else{
                System.out.println("out");
                holder.out_lay.setVisibility(View.VISIBLE);
                holder.in_lay.setVisibility(View.VISIBLE);
            }
            holder.outtime.setText(Modellist.get(position).getOUTTIME());
            // A note of exactly - counts as no note and hides laynote. Any other text, even an
            // empty string, shows the button, and the button carries the Check_note label rather
            // than the note itself.
            if(Modellist.get(position).getNOTE().equals("-")){
                holder.laynote.setVisibility(View.GONE);

            }else{
               holder.laynote.setVisibility(View.VISIBLE);
                holder.notes.setText(getResources().getString(R.string.Check_note));

            }
          String status =  Modellist.get(position).getSTATUS();
            // Only the exact statuses Leave and Absent show leaveabsent. The comparison is case
            // sensitive, so any other spelling hides it.
            if(status.equals("Leave")){
                holder.leaveabsent.setVisibility(View.VISIBLE);
            }else if(status.equals("Absent")){
                holder.leaveabsent.setVisibility(View.VISIBLE);
            }else{
                holder.leaveabsent.setVisibility(View.GONE);
            }
            // A row tap opens Leaveactivity and finishes this screen. It passes the registration
            // number as "catid", the student's name as "catname" and the student id as "studid".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Values are read from Modellist when the click happens, at the position
                    // captured the last time this row was bound.
                    String REGNO = Modellist.get(position).getRGNO();
                    String studentName = Modellist.get(position).getNAME();
                    String STUDENTID = Modellist.get(position).getSID();
                    cf.getLanguage();
                    if (cf.STR_LANG.equals("ENG")) {
                        Intent intent = new Intent(TrackFamilyActivity.this, Leaveactivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("lang_eng", cf.STR_LANG);
                        intent.putExtra("catid", REGNO);
                        System.out.println("intent id" + REGNO);
                        intent.putExtra("catname", studentName);
                        intent.putExtra("studid", STUDENTID);
                        System.out.println("intent name" + studentName);
                        startActivity(intent);
                        // finish runs after Leaveactivity starts, so this screen is not left
                        // underneath it.
                        finish();
                    } else {
                        Intent intent = new Intent(TrackFamilyActivity.this, Leaveactivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("lang_ar", cf.STR_LANG);
                        intent.putExtra("catid", REGNO);
                        System.out.println("intent id" + REGNO);
                        intent.putExtra("catname", studentName);
                        intent.putExtra("studid", STUDENTID);
                        System.out.println("intent name" + studentName);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            // The notes button opens homeworktab with the row's student id, registration number
            // and date. Unlike a row tap it does not finish this screen, so back returns here.
            holder.notes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String REGNO = Modellist.get(position).getRGNO();
                    // The date sent is the row's own date field from the response, not strDate.
                    String date = Modellist.get(position).getDATE();
                    String STUDENTID = Modellist.get(position).getSID();
                    cf.getLanguage();
                    if (cf.STR_LANG.equals("ENG")) {
                        Intent intent = new Intent(TrackFamilyActivity.this, homeworktab.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("lang_eng", cf.STR_LANG);
                        intent.putExtra("studid", STUDENTID);
                        intent.putExtra("catid", REGNO);
                        intent.putExtra("date", date);
                        System.out.println("intent id" + REGNO);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(TrackFamilyActivity.this, homeworktab.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("lang_ar", cf.STR_LANG);
                        intent.putExtra("studid", STUDENTID);
                        intent.putExtra("catid", REGNO);
                        intent.putExtra("date", date);
                        System.out.println("intent id" + REGNO);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }
}
