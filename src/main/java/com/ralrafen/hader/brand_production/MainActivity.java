/*
 * A teacher uses this screen to record a student's check-in or check-out. The id field starts from
 * cf.scanresult and can also be typed or dictated. The image button leads to Scanner_activity once
 * the camera permission is held. On the done button the checked radio selects studentcheckin or
 * studentcheckout; each posts id, teacher, date, time, class and school to cf.Api_Path through
 * Volley and relaunches this screen when the reply's success is 1. Each launch carries the
 * language under lang_eng or lang_ar, which onCreate reads back to set the locale, and the
 * location-settings callbacks show the system dialog when settings can be resolved.
 */
package com.ralrafen.hader.brand_production;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ralrafen.hader.Activity.CheckinselsctedActivity;
import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the Google API and result callbacks makes the activity itself receive the client's
 * connection events and, through onResult, the outcome of the location-settings check started in
 * onConnected.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {
    LinearLayout voice;
    LinearLayout voicetwo;
    RadioButton radio1, radio2;
    Button btn_done;
    /**
     * Request codes that route a speech result in onActivityResult: 100 writes into the id field,
     * 101 into the pin field.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private final int REQ_CODE_SPEECH_INPUTTWO = 101;
    /**
     * Static, so the value is shared by every instance of the class rather than reset per screen.
     */
    public static String pin = "";
    CommonFunction cf;
    /**
     * Static views are reassigned in each onCreate, so after a relaunch they point at the newest
     * instance's fields.
     */
    public static EditText stuid;
    public static EditText stupin;
    int click = 0;
    /**
     * studid and studcode hold the field texts read on each done click; strDate is the
     * default-locale date built only on the STATUS_cal 1 paths.
     */
    String strDate = "", studid = "", studcode = "";
    String time = "";
    String timeout = "";
    String sID = "";
    String strDates = "", time1 = "";
    Calendar calander;
    SimpleDateFormat simpleDateFormat;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest locationRequest;
    Double latitude = null;
    Double longitude = null;
    /**
     * Request code passed to startResolutionForResult in onResult; its value equals
     * REQ_CODE_SPEECH_INPUT, so both results reach the same onActivityResult case.
     */
    int REQUEST_CHECK_SETTINGS = 100;
    final Context context = this;
    /**
     * Matched in onRequestPermissionsResult to recognise the camera request made by
     * RunTimePermission.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    ImageView imgqr;
    LinearLayout lay_barcode;
    ImageView fingerprint_img;
    /**
     * str_result and str_message hold the last server reply and are overwritten by every check-in
     * or check-out response.
     */
    public static String str_result = "", str_message = "", str_lat = "", str_long = "", str_curraddress = "";
    /**
     * Copy of cf.scanresult taken in onCreate and placed in the id field.
     */
    public static String id = "";
    String checkedinout = "";
    String checkedinouttwo = "";
    public static String sublocality = "";
    public static String CityName = "";
    public static String setaddres = "india";
    public static String CountryName = "";
    public static String setaddress = "";
    String cid = "";
    Button btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitymain);
        Intent in = getIntent();
        // getExtras() is used without a null check, so the launching intent needs extras; every
        // launch of this class in this code puts lang_eng or lang_ar.
        String lang_eng = in.getExtras().getString("lang_eng");
        String lang_ar = in.getExtras().getString("lang_ar");
        System.out.println("lang" + lang_ar + lang_eng + cf.Classlist);
        // Launches here set only one of the two keys, so a missing lang_eng means the code is
        // under lang_ar. Either way the locale becomes the process default and is written into the
        // base context's resource configuration, which later lookups follow.
        if (lang_eng == null) {
            Locale locale = new Locale(lang_ar);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale(lang_eng);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        // Keeps the soft keyboard closed when the screen opens even though the id field is
        // editable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // cf is built here and every handler below reads shared state from it, such as STR_LANG,
        // STATUS_cal, ID, SCHOOLID, Classlist and scanresult.
        cf = new CommonFunction(MainActivity.this);
        radio1 = findViewById(R.id.radio1);
        radio2 = findViewById(R.id.radio2);
        btn_done = findViewById(R.id.btn_done);
        voice = findViewById(R.id.voice);
        voicetwo = findViewById(R.id.voicetwo);
        stuid = findViewById(R.id.studentid);
        stupin = findViewById(R.id.studentpin);
        // Pre-fills the id from the last scan; it is empty after a back press or a successful
        // post, since those paths clear cf.scanresult.
        id = cf.scanresult;
        System.out.println("id" + cf.scanresult);
        stuid.setText(id);
        btn_back = findViewById(R.id.btn_back);
        // Back button performs the same navigation as onBackPressed, without the super call.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLanguage refreshes cf.STR_LANG before the comparison; exactly "ENG" is passed
                // under lang_eng and any other value under lang_ar, which matches the fallback in
                // onCreate.
                cf.getLanguage();
                if (cf.STR_LANG.equals("ENG")) {
                    Intent intent = new Intent(MainActivity.this, CheckinselsctedActivity.class);
                    // CLEAR_TOP removes any activities above CheckinselsctedActivity if it is
                    // already in the task, instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("lang_eng", cf.STR_LANG);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(MainActivity.this, CheckinselsctedActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("lang_ar", cf.STR_LANG);
                    startActivity(intent);
                    finish();
                }
                // Cleared after startActivity; the new screen's onCreate runs later on the main
                // thread, so it still sees the empty value.
                cf.scanresult = "";

            }
        });
        imgqr = findViewById(R.id.imgscan);
        // Done handler: validates the id, then builds date and time strings by calendar mode and
        // calls the check-in or check-out request.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studid = stuid.getText().toString();
                studcode = stupin.getText().toString();
                // Only an exactly empty id is rejected with a toast; text made of spaces passes
                // this test.
                if (studid.equals("")) {
                    Toast.makeText(MainActivity.this, R.string.validid, Toast.LENGTH_SHORT).show();
                } else {
                    System.out.println("checkapi" + studid + studcode + time + strDate + str_curraddress);
                    // radio1 leads to studentcheckin and radio2 to studentcheckout; with neither
                    // checked no request is sent.
                    if (radio1.isChecked()) {
                        checkedinout = radio1.getText().toString();
                        calander = Calendar.getInstance();
                        // This formatter uses the default locale set in onCreate, so time may read
                        // differently from the English-formatted times that are actually sent.
                        simpleDateFormat = new SimpleDateFormat("hh:mm a");
                        time = simpleDateFormat.format(calander.getTime());
                        System.out.println("time" + time);
                        // STATUS_cal 1 sends today's Gregorian date. The pattern yyyy-M-d leaves
                        // month and day unpadded, so month 3, day 5 ends in -3-5. A clock time of
                        // 13:05 becomes "01:05 PM".
                        if (cf.STATUS_cal.equals("1")) {
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
                            strDate = simpleDateFormat.format(calendar.getTime());
                            System.out.println("date" + strDate);
                            SimpleDateFormat datedisplay = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
                            strDates = datedisplay.format(calendar.getTime());
                            System.out.println("strDates" + strDates);
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                            time1 = simpleDateFormat1.format(calendar.getTime());
                            System.out.println("time1" + time1);
                            calander = Calendar.getInstance();
                            Date dateincheckout = Calendar.getInstance().getTime();
                            System.out.println("timeincheck" + dateincheckout);
                            Date date = calander.getTime();
                            SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                            String stringtime = format.format(date);
                            System.out.println("timenew" + stringtime);
                            // Only the English-locale strDates and stringtime are sent; strDate
                            // and time1 built above are only logged.
                            studentcheckin(studid, cf.ID, strDates, stringtime, cf.Classlist, cf.SCHOOLID, cf.NAME);
                            System.out.println("hiii" + time + strDates);
                        } else if (cf.STATUS_cal.equals("2")) {
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat datedisplay = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
                            strDates = datedisplay.format(calendar.getTime());
                            System.out.println("strDates" + strDates);
                            calander = Calendar.getInstance();
                            Date dateincheckout = Calendar.getInstance().getTime();
                            System.out.println("timeincheck" + dateincheckout);
                            Date date = calander.getTime();
                            SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                            String stringtime = format.format(date);
                            System.out.println("timenew" + stringtime);
                            System.out.println("checkradio in" + checkedinout);
                            if (cf.STR_LANG.equals("eng")) {
                                Calendar calendar1 = Calendar.getInstance();
                                SimpleDateFormat datedisplay1 = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
                                strDates = datedisplay1.format(calendar1.getTime());
                                System.out.println("strDates" + strDates);
                                studentcheckin(studid, cf.ID, strDates, stringtime, cf.Classlist, cf.SCHOOLID, cf.NAME);
                            } else {
                                // The time still comes from the device clock in English form; only
                                // the date is taken from cf.hdate.
                                studentcheckin(studid, cf.ID, cf.hdate, stringtime, cf.Classlist, cf.SCHOOLID, cf.NAME);
                            }
                        } else if (cf.STATUS_cal.equals("2")) {

                        }
                    } else if (radio2.isChecked()) {
                        // calander captured here is the moment of the click; the STATUS_cal 2
                        // branches below format their check-out time from it.
                        calander = Calendar.getInstance();
                        calander = Calendar.getInstance();
                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        time = simpleDateFormat.format(calander.getTime());
                        System.out.println("time" + time);

                        checkedinouttwo = radio2.getText().toString();
                        // Same date rules as check-in under STATUS_cal 1, with the
                        // English-formatted time1 sent as the out time.
                        if (cf.STATUS_cal.equals("1")) {
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
                            strDate = simpleDateFormat.format(calendar.getTime());
                            System.out.println("date" + strDate);
                            SimpleDateFormat datedisplay = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
                            strDates = datedisplay.format(calendar.getTime());
                            System.out.println("strDates" + strDates);
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                            time1 = simpleDateFormat1.format(calendar.getTime());
                            System.out.println("time1" + time1);
                            System.out.println("checkradio in1" + checkedinout);
                            studentcheckout(studid, cf.ID, strDates, cf.Classlist, cf.SCHOOLID, time1);
                        } else if (cf.STATUS_cal.equals("2")) {
                            if (cf.STR_LANG.equals("eng")) {
                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat datedisplay = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
                                strDates = datedisplay.format(calendar.getTime());
                                System.out.println("strDates" + strDates);
                                Date dateincheckout = Calendar.getInstance().getTime();
                                System.out.println("timeincheck" + dateincheckout);
                                // Formats calander from the top of the radio2 branch, not the
                                // fresh calendar created just above for the date.
                                Date date = calander.getTime();
                                SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                String stringtime = format.format(date);
                                System.out.println("timenew" + stringtime);
                                studentcheckout(studid, cf.ID, strDates, cf.Classlist, cf.SCHOOLID, stringtime);
                                System.out.println("time" + time1);
                            } else {
                                Date dateincheckout = Calendar.getInstance().getTime();
                                System.out.println("timeincheck" + dateincheckout);
                                Date date = calander.getTime();
                                SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                String stringtime = format.format(date);
                                System.out.println("timenew" + stringtime);
                                // Any language other than exactly "eng" sends cf.hdate as the
                                // date.
                                studentcheckout(studid, cf.ID, cf.hdate, cf.Classlist, cf.SCHOOLID, stringtime);
                                System.out.println("time" + time1);
                            }
                            System.out.println("checkradio in2" + checkedinout);

                        }

                        System.out.println("checkradio in" + checkedinout);
                    }
                    System.out.println("intime" + cf.ID + time);
                    System.out.println("outtime" + timeout);
                }

            }
        });

        imgqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the camera permission is checked at run time before scanning; on
                // older versions it is granted at install, so the scanner opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    System.out.println("above lollipop");
                    RunTimePermission();
                } else {
                    nextactivity();
                    System.out.println("below lollipop");
                }

            }
        });
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dictation result lands in the id field through onActivityResult.
                askSpeechInput();
            }
        });
        voicetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dictation result lands in the pin field through onActivityResult.
                askSpeechInputtwo();
                click = 1;
            }
        });

    }

    /**
     * Sends a check-out to the server asynchronously; the progress dialog shown here is closed by
     * the response or error listener.
     */
    private void studentcheckout(final String studid, final String teacherId, final String strDate, final String tclass, final String schoolId, String outTime) {
        cf.showTProgress(this);
        // Values go into the query string; only studid passes through Uri.encode. teacher_name is
        // read from cf.NAME rather than from a parameter, and school_id is only in the URL.
        String urltoStart = cf.Api_Path + "api.php?action=outtime&regno=" + Uri.encode(studid) + "&teacher_id=" + teacherId + "&date=" + strDate + "&otime=" + outTime + "&class=" + tclass + "&school_id=" + schoolId + "&teacher_name=" + cf.NAME;
        System.out.println("apicheckin" + urltoStart);
        // The typed id is percent-encoded; of the rest only spaces are escaped, so "10:30 AM"
        // becomes "10:30%20AM".
        urltoStart = urltoStart.replaceAll(" ", "%20");
        // POST whose form body, from getParams, repeats regno, teacher_id, date, otime and class
        // next to the same values in the URL.
        StringRequest strReq = new StringRequest(Request.Method.POST, urltoStart, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    // The body must parse as JSON with a success field; a non-JSON reply or a
                    // missing field throws JSONException and goes to the catch branch.
                    JSONObject obj = new JSONObject(response);
                    System.out.println("response - " + response);
                    {
                        str_result = obj.getString("success");
                        System.out.print(" result" + str_result);
                        // A success of 0 means the server refused: its message is shown and the
                        // screen stays with the entries intact. A success of 1 means the record
                        // was stored: the message is shown and this activity is relaunched empty.
                        if (Integer.parseInt(str_result) == 0) {
                            str_message = obj.getString("message");
                            Toast.makeText(MainActivity.this, str_message, Toast.LENGTH_SHORT).show();
                            System.out.println("follovwercheck =" + str_result + " " + str_message);
                            cf.dismissTProgress();

                        } else if (Integer.parseInt(str_result) == 1) {
                            cf.dismissTProgress();
                            str_message = obj.getString("message");
                            Toast.makeText(MainActivity.this, str_message, Toast.LENGTH_SHORT).show();
                            cf.dismissTProgress();
                            // Relaunches MainActivity with the language extra so onCreate applies
                            // the same locale to the fresh screen.
                            cf.getLanguage();
                            if (cf.STR_LANG.equals("ENG")) {
                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("lang_eng", cf.STR_LANG);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("lang_ar", cf.STR_LANG);
                                startActivity(intent);
                                finish();
                            }
                            // Cleared so the relaunched screen, whose onCreate runs after this
                            // callback returns, starts with an empty id.
                            cf.scanresult = "";
                        }
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    // Reply was not the expected JSON: close the dialog and show the generic
                    // error.
                    cf.dismissTProgress();
                    Toast.makeText(MainActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed first, so every failure type, listed below or not, ends the
                // waiting state.
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response" + error.toString());
                // NoConnectionError is a subclass of NetworkError in Volley, so it has to be
                // tested before the NetworkError branch. Error types not listed here, such as a
                // parse error, only close the progress dialog.
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(MainActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(MainActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    System.out.println("ServerError");
                    Toast.makeText(MainActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(MainActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(MainActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields for the POST body; Volley calls this when it builds the request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("regno", studid);
                params.put("teacher_id", teacherId);
                params.put("date", strDate);
                params.put("otime", outTime);
                params.put("class", tclass);
                return params;
            }

        };
        // 5000 ms timeout with 0 retries: a slow reply fails once with TimeoutError after five
        // seconds instead of the POST being sent again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide queue from VolleySingleton; Volley delivers the listeners back on
        // the main thread.
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    /**
     * Starts the system recognizer in free-form mode for the current default locale; its result
     * returns to onActivityResult under REQ_CODE_SPEECH_INPUT. If no recognizer is installed the
     * exception is swallowed and nothing happens.
     */
    private void askSpeechInput() {
        Intent inn = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        inn.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        inn.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        inn.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Hi speak something");
        try {
            startActivityForResult(inn, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Same recognizer launch, tagged REQ_CODE_SPEECH_INPUTTWO so the text goes into the pin field.
     */
    private void askSpeechInputtwo() {
        Intent in = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        in.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        in.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        in.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Hi speak something");
        try {
            startActivityForResult(in, REQ_CODE_SPEECH_INPUTTWO);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result passes through the zxing helper first; its return value is not kept, so
        // routing rests only on the switch.
        IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first entry of EXTRA_RESULTS is the recognizer's best match, and it
                    // replaces the whole field text.
                    stuid.setText(result.get(0));
                    System.out.println("audio" + result.get(0));
                }
                break;
            }
            case REQ_CODE_SPEECH_INPUTTWO: {
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    stupin.setText(result.get(0));
                    System.out.println("audio2" + result.get(0));
                }
                break;
            }

        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs once mGoogleApiClient connects: asks whether device settings meet locationRequest,
        // and the answer comes to onResult because this activity is the callback.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Marks location as needed for the app to continue, which shapes how the resolution dialog
        // is presented.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        // Status code decides whether settings are fine, can be fixed by a system dialog, or
        // cannot be changed.
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied.
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult().
                    status.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void RunTimePermission() {
        List<String> permissionsNeeded = new ArrayList<String>();
        List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }

        nextactivity();

    }

    /**
     * Opens Scanner_activity with the language extra under lang_eng or lang_ar and finishes this
     * screen; cf.scanresult is left unchanged here.
     */
    private void nextactivity() {
        cf.getLanguage();
        if (cf.STR_LANG.equals("ENG")) {
            Intent intent = new Intent(MainActivity.this, Scanner_activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("lang_eng", cf.STR_LANG);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(MainActivity.this, Scanner_activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("lang_ar", cf.STR_LANG);
            startActivity(intent);
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // The map is seeded with CAMERA as granted and real results overwrite it. If the
                // arrays come back empty, as when the request is interrupted, the seed stands and
                // the scanner opens.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with the camera permission
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Granted opens the scanner; denied relaunches this screen with the same language
                // extra.
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    nextactivity();
                } else {
                    cf.getLanguage();
                    if (cf.STR_LANG.equals("ENG")) {
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("lang_eng", cf.STR_LANG);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("lang_ar", cf.STR_LANG);
                        startActivity(intent);
                        finish();
                    }

                }

            }
            break;
            default:
                // Request codes this activity does not own go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Check-in twin of studentcheckout: same flow, URL action intime, time sent as itime; the
     * server's success 1 relaunches this screen and clears cf.scanresult.
     */
    private void studentcheckin(final String studid, final String ID, final String date, final String inTime, final String TCLASS, final String schoolId, final String teacherName) {
        cf.showTProgress(this);
        // Only studid is percent-encoded; teacher_name comes from cf.NAME even though teacherName
        // is passed in.
        String urltoStart = cf.Api_Path + "api.php?action=intime&regno=" + Uri.encode(studid) + "&teacher_id=" + ID + "&date=" + date + "&itime=" + inTime + "&class=" + TCLASS + "&school_id=" + schoolId + "&teacher_name=" + cf.NAME;
        System.out.println("apicheckin" + urltoStart);
        // The typed id is percent-encoded; of the rest only spaces are escaped.
        urltoStart = urltoStart.replaceAll(" ", "%20");
        StringRequest strReq = new StringRequest(Request.Method.POST, urltoStart, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject obj = new JSONObject(response);
                    System.out.println("response - " + response);
                    {
                        // success is read as a string and parsed as an int: 0 keeps the entries
                        // and shows the message, 1 relaunches the screen.
                        str_result = obj.getString("success");
                        System.out.print(" result" + str_result);
                        if (Integer.parseInt(str_result) == 0) {
                            str_message = obj.getString("message");
                            Toast.makeText(MainActivity.this, str_message, Toast.LENGTH_SHORT).show();
                            System.out.println("follovwercheck =" + str_result + " " + str_message);
                            cf.dismissTProgress();

                        } else if (Integer.parseInt(str_result) == 1) {
                            cf.dismissTProgress();
                            str_message = obj.getString("message");
                            Toast.makeText(MainActivity.this, str_message, Toast.LENGTH_SHORT).show();
                            cf.dismissTProgress();
                            cf.getLanguage();
                            if (cf.STR_LANG.equals("ENG")) {
                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("lang_eng", cf.STR_LANG);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("lang_ar", cf.STR_LANG);
                                startActivity(intent);
                                finish();
                            }
                            // Cleared so the relaunched screen's id field starts empty.
                            cf.scanresult = "";
                        }
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(MainActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Dialog closed for every error before the type-specific toast; NoConnectionError
                // is tested before its superclass NetworkError.
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response" + error.toString());
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(MainActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(MainActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    System.out.println("ServerError");
                    Toast.makeText(MainActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(MainActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(MainActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Body carries regno, teacher_id, date, itime and class; school_id and
                // teacher_name travel only in the URL.
                Map<String, String> params = new HashMap<String, String>();
                params.put("regno", studid);
                params.put("teacher_id", ID);
                params.put("date", date);
                params.put("itime", inTime);
                params.put("class", TCLASS);
                return params;
            }

        };
        // Single 5000 ms attempt with no retries, so a timed-out check-in is not posted again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    @Override
    public void onBackPressed() {
        cf.getLanguage();
        if (cf.STR_LANG.equals("ENG")) {
            Intent intent = new Intent(MainActivity.this, CheckinselsctedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("lang_eng", cf.STR_LANG);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(MainActivity.this, CheckinselsctedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("lang_ar", cf.STR_LANG);
            startActivity(intent);
            finish();
        }
        cf.scanresult = "";
        // super also finishes the activity; finish() has already been called above, so both lead
        // to the same result.
        super.onBackPressed();
    }
}
