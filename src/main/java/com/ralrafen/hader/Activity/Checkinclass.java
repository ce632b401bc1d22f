/*
 * An Android screen that loads one class's students for a day from a web API, shows them in a
 * list, and lets the teacher record each student's in time, out time or absence. onCreate picks
 * the date (strDate or cf.hdate) from cf.STATUS_cal and cf.STR_LANG, starts the list request,
 * applies the locale passed in the intent and inflates the layout. The list response fills
 * checkin_arraylist, which JoinedAdapter binds row by row. Each row control calls one of the three
 * marking requests, and a successful reply restarts this activity so the list is loaded again.
 * Back navigation returns to CheckinselsctedActivity and passes the language along.
 */
package com.ralrafen.hader.Activity;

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
import android.widget.CheckBox;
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
import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.DataBase;
import com.ralrafen.hader.Support.VolleySingleton;
import com.ralrafen.hader.Support.checkinclasss;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request reads the base path, ids, class and progress dialog from cf and goes through
 * VolleySingleton's queue. Responses are handled in listener callbacks, which is where the list,
 * toasts and restarts happen.
 */
public class Checkinclass extends AppCompatActivity {

    Button btn_back;
    CommonFunction cf;
    DataBase db;
    ListView list;
    /**
     * str_result and str_message are shared by all four response listeners, so each reply
     * overwrites them and they only ever hold the latest reply. id is the registration number of
     * the row most recently acted on.
     */
    String str_result = "", str_message = "", id = "";
    /**
     * The list response appends rows here. JoinedAdapter keeps a reference to this same list
     * object, not a copy, for its count and items.
     */
    ArrayList<checkinclasss> checkin_arraylist = new ArrayList<>();
    /**
     * calander is replaced with a fresh instance inside the click handlers. calendar stays the
     * instance made in onCreate, so any time formatted from calendar is the moment the screen
     * opened, not the moment of a click.
     */
    Calendar calander, calendar;
    SimpleDateFormat simpleDateFormat;
    String REGNO = "", NAME = "", INTIME = "", times = "", timeout = "";
    public static String TAG_INID = "inid";
    public static String TAG_INNAME = "inname";
    public static String TAG_INTIME = "innote";
    Context cc;
    LinearLayout lay_noorder, searcherror;
    HashMap<String, String> map;
    public static ArrayList<HashMap<String, String>> cartArrayList;
    public static Button submite;
    public static int val;
    /**
     * strDate is the date chosen in onCreate. Every marking action sends it whenever cf.hdate is
     * not chosen.
     */
    String timein="",time="",timeincheck="",strDate ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calander = Calendar.getInstance();
        // hh:mm a is 12-hour with a marker, so 2:05 pm gives "02:05 PM". timein is captured once,
        // when the activity is created. Locale.ENGLISH keeps its digits and marker Latin in Arabic.
        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        timein = simpleDateFormat.format(calander.getTime());
        System.out.println("time"+timein);
        // Kept separate from calander, so this instance and the dates formatted from it never move
        // after onCreate.
        calendar = Calendar.getInstance();
        // "yyyy-M-d" drops leading zeros, so the ninth day of the third month ends in "-3-9". This
        // first pass uses the default locale as it stands before this screen changes it further
        // down. Both branches below format again with Locale.ENGLISH.
        strDate = new SimpleDateFormat("yyyy-M-d").format(calendar.getTime());
        System.out.println("date"+strDate);
        // STATUS_cal chooses the date sent. With "1", strDate is always sent. With "2", strDate is
        // sent only when STR_LANG is "eng" and cf.hdate otherwise. Any other value starts no list
        // request, so the list stays empty. Each row action repeats this same choice.
        if (cf.STATUS_cal.equals("1")){
            strDate = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).format(calendar.getTime());
            time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(calendar.getTime());
            System.out.println("timetime"+time);
            // This only queues the request. Its reply is handled in a listener, and that listener
            // uses list, which is found at the end of this method.
            checkinapi(cf.Classlist,strDate);
            System.out.println("date"+cf.TCLASS+strDate);
        }else if (cf.STATUS_cal.equals("2")){
            if (cf.STR_LANG.equals("eng")) {
                strDate = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).format(calendar.getTime());
                checkinapi(cf.Classlist,strDate);

            }else {
                checkinapi(cf.Classlist,cf.hdate);

            }
            System.out.println("hijiri"+cf.TCLASS+cf.hdate);

        }
        // Only one of the two extras is expected to hold a value. When "lang_eng" is absent,
        // "lang_ar" supplies the locale code. Every screen start in this class puts cf.STR_LANG
        // under "lang_eng" when it equals "ENG" and under "lang_ar" otherwise.
        Intent in = getIntent();
        String languege = in.getExtras().getString("lang_eng");
        String language_ar = in.getExtras().getString("lang_ar");
        System.out.println("lang"+language_ar+languege+cf.Classlist);

        if (languege == null) {
            String lang = language_ar;
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // The configuration is updated before setContentView, so the layout inflated below and
            // later string lookups resolve in the chosen language. Locale.setDefault also changes
            // the default for any SimpleDateFormat made afterwards without an explicit locale.
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            String lang = languege;
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

        }
        setContentView(R.layout.checkin);

        btn_back = findViewById(R.id.btn_back);
        cf = new CommonFunction(this);
        db = new DataBase(this);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back button. It opens CheckinselsctedActivity with CLEAR_TOP, passes STR_LANG
                // under "lang_eng" when it equals "ENG" and under "lang_ar" otherwise, then
                // finishes this screen. onBackPressed does the same.
                cf.getLanguage();
                if (cf.STR_LANG.equals("ENG")) {
                    Intent in = new Intent(Checkinclass.this, CheckinselsctedActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("lang_eng", cf.STR_LANG);
                    startActivity(in);
                    finish();
                } else {
                    Intent in = new Intent(Checkinclass.this, CheckinselsctedActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("lang_ar", cf.STR_LANG);
                    startActivity(in);
                    finish();

                }
            }
        });
        // list is read only inside the list response listener, once the reply has arrived.
        list=findViewById( R.id.chckinlist);
        searcherror = findViewById(R.id.searcherror);
    }

    /**
     * Loads the students of class classId for strDate and fills the list. Rows are appended to
     * checkin_arraylist, which this method never clears, so a second call on the same instance
     * would list every student twice. The mark actions reload by restarting the activity instead
     * of calling this again.
     */
    private void checkinapi(final String classId, final String strDate) {
        System.out.println("sin"+classId);
        cf.showTProgress(this);
        // class and school_id are sent both in the query string and, through getParams, in the
        // POST body. action, teacher_id and date are sent only in the query string.
        String url= cf.Api_Path+"api.php?action=class_student_view&class="+classId+"&school_id="+cf.SCHOOLID+"&teacher_id="+cf.ID+"&date="+strDate;
        System.out.println("checkin"+url);
        // Only spaces are escaped, so "a b" becomes "a%20b". Every other character of the ids and
        // date is left unescaped.
        String str= url.replaceAll(" ", "%20");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                str, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    System.out.println("response - " +response);

                    // success arrives as a string and is parsed as an int. "0" shows the server's
                    // message, and "1" builds the list. A body that is not JSON, or that lacks
                    // "success" or "message", throws JSONException, which the catch turns into the
                    // R.string.wrong toast.
                    str_result = obj.getString("success");

                    System.out.print("ListViewTask result"+str_result);

                    if (Integer.parseInt(str_result) == 0) {
                        str_message = obj.getString("message");
                        Toast.makeText(Checkinclass.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("chiledcheck ="+ str_result+" "+str_message);
                        cf.dismissTProgress();
                    } else if (Integer.parseInt(str_result) == 1) {
                        cf.dismissTProgress();
                        str_message = obj.getString("message");
                        JSONArray array=obj.getJSONArray("product");
                        System.out.println("array"+array);
                        // Each element of "product" must have all five keys. If one is missing,
                        // JSONException is thrown partway through the loop, so the earlier rows
                        // stay appended but no adapter is set.
                        for(int i=0;i<array.length();i++){
                            JSONObject obj1=array.getJSONObject(i);
                            // The constructor takes name, regno, intime, outtime and status, in
                            // that order. The adapter treats an intime or outtime of "-" as not
                            // recorded yet, and checks status against "Leave" and "Absent".
                            checkinclasss attend=new checkinclasss(obj1.getString("student_name"),obj1.getString("regno"),obj1.getString("intime"),obj1.getString("outtime"),obj1.getString("status"));
                            checkin_arraylist.add(attend);
                        }
                        // Every successful reply creates a new adapter over the same
                        // checkin_arraylist.
                        JoinedAdapter adapter=new JoinedAdapter(Checkinclass.this,checkin_arraylist);
                        System.out.println("adapter1"+checkin_arraylist);
                        list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is dismissed first, whatever the error type.
                cf.dismissTProgress();
                //showing the error message
                System.out.println("otpverify_volley error response"+error.toString());
                // In Volley, NoConnectionError is a subclass of NetworkError, so it has to be
                // tested before NetworkError. Both show the internet message. Error types not
                // listed here, such as a ParseError, are only printed and show no toast.
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(Checkinclass.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof ServerError) {
                    System.out.println("ServerError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(Checkinclass.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("class", classId);
                params.put("school_id", cf.SCHOOLID);
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set above allows one attempt with a 5000 ms timeout and zero retries. A
        // slow server therefore reaches the error listener as a TimeoutError, and the request is
        // not sent again.
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }
    /**
     * Marks student no absent. teacherId carries cf.ID and schoolId carries cf.SCHOOLID.
     */
    private void studentabsent(final String no, final String teacherId,  final String strDate, final String tclass,final String schoolId,
                               final String name) {
        // The URL also carries class, date, school_id and teacher_name set to name. The POST body
        // repeats regno, teacher_id, date and class, but not school_id or the name.
        cf.showTProgress(this);
        // strDate here is the parameter, which holds either the screen's strDate or cf.hdate, as
        // chosen by the calling row handler.
        String url= cf.Api_Path+"api.php?action=mark_absent&regno="+no+"&teacher_id="+teacherId+"&date="+strDate+"&class="+tclass+"&school_id="+schoolId+"&teacher_name="+name;
        System.out.println("apicheckin"+url);
        String str= url.replaceAll(" ", "%20");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                str, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    System.out.println("response - " +response);

                    str_result = obj.getString("success");

                    System.out.print(" result"+str_result);

                    // A reply of "0" shows the server's message. The screen stays as it is and the
                    // row keeps its previous look.
                    if (Integer.parseInt(str_result) == 0) {
                        str_message = obj.getString("message");
                        Toast.makeText(Checkinclass.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("follovwercheck ="+ str_result+" "+str_message);
                        cf.dismissTProgress();
                    } else if (Integer.parseInt(str_result) == 1) {
                        cf.dismissTProgress();
                        str_message = obj.getString("message");
                        // On "1", this screen starts a new instance of itself with CLEAR_TOP and
                        // finishes. The new instance runs onCreate again with an empty
                        // checkin_arraylist and reloads from the server, so the marked row appears
                        // with its new status. The language goes under "lang_eng" when STR_LANG
                        // equals "ENG" and under "lang_ar" otherwise, matching the key onCreate
                        // reads.
                        if (cf.STR_LANG.equals("ENG")) {

                            Intent in = new Intent(Checkinclass.this, Checkinclass.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.putExtra("lang_eng", cf.STR_LANG);
                            startActivity(in);
                            finish();
                        } else {
                            Intent in = new Intent(Checkinclass.this, Checkinclass.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.putExtra("lang_ar", cf.STR_LANG);
                            startActivity(in);
                            finish();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cf.dismissTProgress();
                //showing the error message
                System.out.println("otpverify_volley error response"+error.toString());
                // Same mapping as the list request: NoConnectionError is tested before its parent
                // class NetworkError, and unlisted error types only print.
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(Checkinclass.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof ServerError) {
                    System.out.println("ServerError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(Checkinclass.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("regno", no);
                params.put("teacher_id",teacherId);
                params.put("date", strDate);
                params.put("class", tclass);
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Only one attempt with a 5000 ms timeout. A mark that times out is not resent by Volley.
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }
    /**
     * Records the out time itime for student no. The parameters run regno, teacherId, date, class,
     * then itime, schoolId and name. studentcheckin takes the time first, so copying a call
     * between the two without reordering would send the time as the registration number.
     */
    private void studentcheckout(final String no, final String teacherId,  final String strDate, final String tclass, final String itime, final String schoolId,
                                 final String name) {
        cf.showTProgress(this);
        // The time goes under "otime" in both the URL and the POST body. The in-time request uses
        // "itime" instead.
        String url= cf.Api_Path+"api.php?action=outtime&regno="+no+"&teacher_id="+teacherId+"&date="+strDate+"&otime="+itime+"&class="+tclass+"&school_id="+schoolId+"&teacher_name="+name;
        System.out.println("apicheckinout"+url);
        String str= url.replaceAll(" ", "%20");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                str, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    System.out.println("response - " +response);

                    str_result = obj.getString("success");

                    System.out.print(" result"+str_result);

                    if (Integer.parseInt(str_result) == 0) {
                        str_message = obj.getString("message");
                        cf.dismissTProgress();
                        Toast.makeText(Checkinclass.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("follovwercheck ="+ str_result+" "+str_message);
                    } else if (Integer.parseInt(str_result) == 1) {
                        cf.dismissTProgress();
                        str_message = obj.getString("message");
                        // On success, the screen restarts itself and reloads exactly as after a
                        // successful absence mark, so the row then shows the out time as text.
                        if (cf.STR_LANG.equals("ENG")) {

                            Intent in = new Intent(Checkinclass.this, Checkinclass.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.putExtra("lang_eng", cf.STR_LANG);
                            startActivity(in);
                            finish();
                        } else {
                            Intent in = new Intent(Checkinclass.this, Checkinclass.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.putExtra("lang_ar", cf.STR_LANG);
                            startActivity(in);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cf.dismissTProgress();
                //showing the error message
                System.out.println("otpverify_volley error response"+error.toString());
                // NoConnectionError is tested before NetworkError because it is that class's
                // subclass in Volley.
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(Checkinclass.this, R.string.internet, Toast.LENGTH_SHORT).show();
                    Toast.makeText(Checkinclass.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof ServerError) {
                    System.out.println("ServerError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(Checkinclass.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("regno", no);
                params.put("teacher_id",teacherId);
                params.put("date", strDate);
                params.put("otime", itime);
                params.put("class", tclass);
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Single attempt with a 5000 ms timeout, the same as the other requests.
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }
    /**
     * Records the in time itime for student no. schoolId carries cf.SCHOOLID.
     */
    private void studentcheckin(final String itime, final String no, final String teacherId,  final String strDate, final String tclass,final String schoolId,
                                final String name) {
        cf.showTProgress(this);
        // itime comes from the caller formatted as "hh:mm a", for example "02:05 PM". The space in
        // it is escaped by the next step.
        String url= cf.Api_Path+"api.php?action=intime&regno="+no+"&teacher_id="+teacherId+"&date="+strDate+"&itime="+itime+"&class="+tclass+"&school_id="+schoolId+"&teacher_name="+name;
        System.out.println("apicheckin"+url);
        // "02:05 PM" becomes "02:05%20PM" in the query string. The POST body carries the unescaped
        // value under "itime".
        String str= url.replaceAll(" ", "%20");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                str, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    System.out.println("response - " +response);

                    str_result = obj.getString("success");

                    System.out.print(" result"+str_result);

                    // "0" only shows the server's message. The checkbox the teacher ticked stays
                    // ticked, because the row is not rebound.
                    if (Integer.parseInt(str_result) == 0) {
                        str_message = obj.getString("message");
                        Toast.makeText(Checkinclass.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("follovwercheck ="+ str_result+" "+str_message);
                        cf.dismissTProgress();
                    } else if (Integer.parseInt(str_result) == 1) {
                        cf.dismissTProgress();
                        str_message = obj.getString("message");
                        // On success, the screen restarts and reloads, so the ticked checkbox is
                        // replaced by the recorded in time.
                        if (cf.STR_LANG.equals("ENG")) {

                            Intent in = new Intent(Checkinclass.this, Checkinclass.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.putExtra("lang_eng", cf.STR_LANG);
                            startActivity(in);
                            finish();
                        } else {
                            Intent in = new Intent(Checkinclass.this, Checkinclass.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.putExtra("lang_ar", cf.STR_LANG);
                            startActivity(in);
                            finish();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cf.dismissTProgress();
                //showing the error message
                System.out.println("otpverify_volley error response"+error.toString());
                // NoConnectionError is tested before NetworkError because it is that class's
                // subclass in Volley.
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(Checkinclass.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
                else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof ServerError) {
                    System.out.println("ServerError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(Checkinclass.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(Checkinclass.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("regno", no);
                params.put("teacher_id",teacherId);
                params.put("date", strDate);
                params.put("itime", itime);
                params.put("class", tclass);
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Single attempt with a 5000 ms timeout, the same as the other requests.
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }


    /**
     * Holds the looked-up views of one inflated checkinlist row. It is stored as the row's tag, so
     * a recycled row is rebound without calling findViewById again.
     */
    public class ViewHolder {
        TextView name,regno,intime,outtime,absent;
        CheckBox intimechek,outtimecheck;
        LinearLayout status,status1,statustext,absentlay,absentcahng,layroleintme;
        TextView statustextview,roleintime;
    }

    /**
     * Binds each checkinclasss to a row and connects the row's controls to studentcheckin,
     * studentcheckout and studentabsent. Modellist is the caller's list itself, so getCount and
     * getItem reflect whatever is in checkin_arraylist.
     */
    class JoinedAdapter extends BaseAdapter {
        /**
         * This single field is reassigned on every getView call. Once getView returns, it points
         * at the last row bound. A listener that must act on its own row therefore has to capture
         * a local copy, as rowHolder does below.
         */
        ViewHolder holder;
        private LayoutInflater mInflater;
        private List<checkinclasss> Modellist = null;
        private ArrayList<checkinclasss> Join_arraylist;
        public JoinedAdapter(Context context, List<checkinclasss> modellist) {
            mInflater = LayoutInflater.from(context);
            this.Modellist = modellist;
            Join_arraylist = new ArrayList<checkinclasss>();
            this.Join_arraylist.addAll(modellist);
        }
        @Override
        public int getCount() {
            return Modellist.size();
        }

        @Override
        public checkinclasss getItem(int position) {
            return Modellist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id. The list is rebuilt on every reload, so ids only
            // identify a row within one load.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A null convertView means a new row: inflate it, look up each view once and tag the
            // holder. Otherwise the holder from the recycled row's tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.checkinlist, null);
                holder.name = convertView.findViewById(R.id.name);
                holder.regno = convertView.findViewById(R.id.regno);
                holder.intime = convertView.findViewById(R.id.time);
                holder.intimechek = convertView.findViewById(R.id.intimechek);
                holder.outtime = convertView.findViewById(R.id.outtime);
                holder.outtimecheck = convertView.findViewById(R.id.outtimecheck);
                holder.status = convertView.findViewById(R.id.status);
                holder.statustext = convertView.findViewById(R.id.statustext);
                holder.statustextview = convertView.findViewById(R.id.statustextview);
                holder.absentlay = convertView.findViewById(R.id.absentlay);
                holder.absent = convertView.findViewById(R.id.absent);
                holder.status1 = convertView.findViewById(R.id.status1);
                holder.absentcahng = convertView.findViewById(R.id.absentcahng);
                holder.layroleintme = convertView.findViewById(R.id.layroleintme);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(Modellist.get(position).getNAME());
            holder.regno.setText(Modellist.get(position).getNos());
            System.out.println("text"+Modellist.get(position).getINtime());
            System.out.println("textout"+Modellist.get(position).getOuttimes());

            final String text = Modellist.get(position).getINtime();
            String outtext = Modellist.get(position).getOuttimes();
            System.out.println("ststus"+Modellist.get(position).getstatus());
            String ststus = Modellist.get(position).getstatus();
            holder.statustextview.setText(Modellist.get(position).getstatus());
            // Status is compared exactly and case sensitively. "Leave" and "Absent" both hide the
            // status and status1 layouts and show statustext. "Leave" also hides absentcahng. Any
            // other value shows status and status1 and hides statustext.
            if (ststus.equals("Leave")) {
                holder.status.setVisibility(View.GONE);
                holder.status1.setVisibility(View.GONE);
                holder.statustext.setVisibility(View.VISIBLE);
                holder.absentcahng.setVisibility(View.GONE);
            }else if (ststus.equals("Absent")){
                holder.status.setVisibility(View.GONE);
                holder.statustext.setVisibility(View.VISIBLE);
                holder.status1.setVisibility(View.GONE);
            }else {
                holder.status.setVisibility(View.VISIBLE);
                holder.statustext.setVisibility(View.GONE);
                holder.status1.setVisibility(View.VISIBLE);
            }
            // An outtime of "-" shows outtimecheck so the out time can be recorded. Any other
            // value shows it as text and hides both outtimecheck and absentlay.
            if (outtext.equals("-")){
                holder.outtime.setVisibility(View.GONE);
                holder.outtimecheck.setVisibility(View.VISIBLE);
            }else {
                holder.outtime.setVisibility(View.VISIBLE);
                holder.outtime.setText(Modellist.get(position).getOuttimes());
                holder.outtimecheck.setVisibility(View.GONE);
                holder.absentlay.setVisibility(View.GONE);
            }
            // This block runs after the out-time block and sets absentlay again, so the in time
            // decides it. For intime "08:00 AM" and outtime "-", the row shows the in time text,
            // the out checkbox and layroleintme, and hides the in checkbox and absentlay. Both
            // branches set intime, intimechek, absentlay and layroleintme, so a recycled row
            // carries none of these over from its previous row.
            if (text.equals("-")) {
                holder.intime.setVisibility(View.GONE);
                holder.intimechek.setVisibility(View.VISIBLE);
                holder.intimechek.setVisibility(View.VISIBLE);
                holder.absentlay.setVisibility(View.VISIBLE);
                holder.layroleintme.setVisibility(View.GONE);

            }else{
                holder.intime.setVisibility(View.VISIBLE);
                holder.intime.setText(Modellist.get(position).getINtime());
                holder.intimechek.setVisibility(View.GONE);
                holder.absentlay.setVisibility(View.GONE);
                holder.layroleintme.setVisibility(View.VISIBLE);

            }

            holder.layroleintme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


            // absentcahng and absent both send the same absence request for this row. position is
            // final, so each handler acts on the row bound here rather than on whichever row the
            // shared holder field now points to.
            holder.absentcahng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    id = Modellist.get(position).getNos();
                    String name  = Modellist.get(position).getNAME();
                    String time = Modellist.get(position).getINtime();

                    calander = Calendar.getInstance();
                    simpleDateFormat = new SimpleDateFormat("hh:mm a");
                    String time1 = simpleDateFormat.format(calander.getTime());
                    System.out.println("time"+time1);
                    // Same date choice as onCreate: strDate for STATUS_cal "1", or for "2" with
                    // STR_LANG "eng", and cf.hdate for "2" with any other language. Any other
                    // STATUS_cal sends nothing.
                    if (cf.STATUS_cal.equals("1")){
                        studentabsent(id, cf.ID,strDate, cf.Classlist,cf.SCHOOLID,cf.NAME);
                    }else if (cf.STATUS_cal.equals("2")){
                        if (cf.STR_LANG.equals("eng")) {
                            studentabsent(id, cf.ID,strDate, cf.Classlist,cf.SCHOOLID,cf.NAME);

                        }else {
                            studentabsent(id, cf.ID,cf.hdate, cf.Classlist,cf.SCHOOLID,cf.NAME);

                        }

                    }


                }
            });

            // Second trigger for the same absence request as absentcahng above.
            holder.absent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    id = Modellist.get(position).getNos();
                    String name  = Modellist.get(position).getNAME();
                    String time = Modellist.get(position).getINtime();

                    calander = Calendar.getInstance();
                    simpleDateFormat = new SimpleDateFormat("hh:mm a");
                    String time1 = simpleDateFormat.format(calander.getTime());
                    System.out.println("time"+time1);
                    // Same date choice as the handler above.
                    if (cf.STATUS_cal.equals("1")){
                        studentabsent(id, cf.ID,strDate, cf.Classlist,cf.SCHOOLID,cf.NAME);
                    }else if (cf.STATUS_cal.equals("2")){
                        if (cf.STR_LANG.equals("eng")) {
                            studentabsent(id, cf.ID,strDate, cf.Classlist,cf.SCHOOLID,cf.NAME);

                        }else {
                            studentabsent(id, cf.ID,cf.hdate, cf.Classlist,cf.SCHOOLID,cf.NAME);

                        }

                    }


                }
            });
            // The handler acts only when the click leaves the box checked. Unchecking it sends
            // nothing.
            holder.intimechek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((CheckBox)view).isChecked()) {

                        id = Modellist.get(position).getNos();
                        Modellist.get(position).getNAME();
                        Modellist.get(position).getINtime();
                        if (cf.STATUS_cal.equals("1")){
                            calander = Calendar.getInstance();
                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                            // timeincheck is formatted from calendar, the instance made in
                            // onCreate, so it holds the time the screen opened and is only
                            // printed. The time actually sent is timenew, taken from the fresh
                            // calander.
                            timeincheck = timeFormat.format(calendar.getTime());
                            System.out.println("timetime"+timeincheck);

                            Date now = Calendar.getInstance().getTime();
                            System.out.println("timeincheck"+now);

                            Date currentTime = calander.getTime();
                            // 12-hour with the marker, so 2:05 pm is sent as "02:05 PM". Locale.ENGLISH
                            // keeps Latin digits and AM/PM whatever the default locale has been set to.
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                            // timenew is the click time in 12-hour form, so 2:05 pm is sent as
                            // "02:05 PM".
                            String timenew = simpleDateFormat1.format(currentTime);
                            System.out.println("timenew"+timenew);
                            // Argument order is time, regno, teacher id, date, class, school,
                            // teacher name.
                            studentcheckin(timenew,id, cf.ID,strDate, cf.Classlist,cf.SCHOOLID,cf.NAME);
                            System.out.println("hiii"+time+strDate);
                        }else if (cf.STATUS_cal.equals("2")){
                            calander = Calendar.getInstance();
                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                            timeincheck = timeFormat.format(calendar.getTime());
                            System.out.println("hijiritime"+timeincheck);

                            Date now = Calendar.getInstance().getTime();
                            System.out.println("timeincheck"+now);

                            Date currentTime = calander.getTime();
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                            String timenew = simpleDateFormat1.format(currentTime);

                            System.out.println("timenew"+timenew);
                            System.out.println("hello"+timenew+cf.hdate);
                            calander = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.ENGLISH);
                            System.out.println("format"+simpleDateFormat);
                            simpleDateFormat.format(calendar.getTime());

                            // Same date rule as for absence: strDate for "eng", cf.hdate for any
                            // other language.
                            if (cf.STR_LANG.equals("eng")) {
                                studentcheckin(timenew,id, cf.ID,strDate, cf.Classlist,cf.SCHOOLID,cf.NAME);

                            }else {
                                studentcheckin(timenew,id, cf.ID,cf.hdate, cf.Classlist,cf.SCHOOLID,cf.NAME);

                            }

                        }
                    }

                }
            });



            // rowHolder fixes this row's holder for the listener below. Reading the shared holder
            // field at click time would reach the views of the last row bound instead.
            final ViewHolder rowHolder = holder;
            holder.outtimecheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This row's in-time checkbox is hidden on every click, checked or not, before
                    // any request is sent.
                    rowHolder.intimechek.setVisibility(view.GONE);
                    if (((CheckBox)view).isChecked()) {
                        calander = Calendar.getInstance();

                        id = Modellist.get(position).getNos();
                        Modellist.get(position).getNAME();
                        Modellist.get(position).getINtime();
                        System.out.println("time"+ time);
                        if (cf.STATUS_cal.equals("1")){
                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                            // time is formatted from calendar, the screen's opening time, and is
                            // only printed. The value sent is timenew, taken from the fresh
                            // calander made at the top of this handler.
                            time = timeFormat.format(calendar.getTime());
                            System.out.println("timetime"+time);

                            Date now = Calendar.getInstance().getTime();
                            System.out.println("timeincheck"+now);

                            Date currentTime = calander.getTime();
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                            String timenew = simpleDateFormat1.format(currentTime);

                            System.out.println("timenew"+timenew);
                            // studentcheckout takes regno, teacher id, date and class first, then
                            // the time, then school and teacher name.
                            studentcheckout(id, cf.ID,strDate, cf.Classlist,timenew,cf.SCHOOLID,cf.NAME);
                        }else if (cf.STATUS_cal.equals("2")){
                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                            time = timeFormat.format(calendar.getTime());
                            System.out.println("hijiritimeout"+time);

                            Date now = Calendar.getInstance().getTime();
                            System.out.println("timeincheck"+now);

                            Date currentTime = calander.getTime();
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
                            String timenew = simpleDateFormat1.format(currentTime);

                            System.out.println("timenew"+timenew);
                            // Same date rule as the other row actions: strDate for "eng", cf.hdate
                            // for any other language.
                            if (cf.STR_LANG.equals("eng")) {
                                studentcheckout(id, cf.ID,strDate, cf.Classlist,timenew,cf.SCHOOLID,cf.NAME);

                            }else {
                                studentcheckout(id, cf.ID,cf.hdate, cf.Classlist,timenew,cf.SCHOOLID,cf.NAME);

                            }
                        }
                    }
                }
            });
            return convertView;

        }
    }



    /**
     * Back opens CheckinselsctedActivity with CLEAR_TOP and the language extra, then finishes this
     * screen, the same as btn_back. super.onBackPressed() still runs after finish() has been
     * called.
     */
    @Override
    public void onBackPressed() {
        // STR_LANG is read right after cf.getLanguage(), and that value decides which extra key
        // carries the language.
        cf.getLanguage();
        if (cf.STR_LANG.equals("ENG")) {
            Intent in = new Intent(Checkinclass.this, CheckinselsctedActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.putExtra("lang_eng", cf.STR_LANG);
            startActivity(in);
            finish();
        } else {
            Intent in = new Intent(Checkinclass.this, CheckinselsctedActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.putExtra("lang_ar", cf.STR_LANG);
            startActivity(in);
            finish();

        }
        super.onBackPressed();
    }
}
