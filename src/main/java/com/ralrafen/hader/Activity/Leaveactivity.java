/*
 * Leave-request form: takes a student id from the launching intent, lets the user pick From and To
 * dates, enter days, reason and notes, and posts them to the server's insert_leave action through
 * Volley. The calendar mode (cf.STATUS_cal) and language (cf.STR_LANG) decide whether the picker
 * is Android's Gregorian DatePickerDialog or a Hijri picker. They also decide how today's date,
 * strDate, is built. The Hijri picker reports back to this activity's onDateSet, which uses the
 * tovales flag set by the From or To tap to choose the target field. A Success of 1 from the
 * server, the back button and the system back key all return to TrackFamilyActivity, passing the
 * language under lang_eng or lang_ar.
 */
package com.ralrafen.hader.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.ralrafen.hader.Support.DataBase;
import com.ralrafen.hader.Support.VolleySingleton;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Hijri picker's listener, so setDateTimeFieldh can pass this activity as the
 * callback.
 */
public class Leaveactivity extends AppCompatActivity implements HijriDatePickerDialog.OnDateSetListener
{
    TextView sdate;
    private SimpleDateFormat dateFormatter;
    public EditText to,froms, edate, notes, eid, eduration, eresone;
    Button btn_back, applay ;
    public static Dialog add_dialog;
    /**
     * These are static, so their values outlive one screen and are shared by every instance.
     * strDate keeps an earlier value when no branch in onCreate sets it, and catid is overwritten
     * with the id field's text on submit.
     */
    public static String str_message="",str_result="",strDate="",dateone="",catid="",ereason="",strfrom="",firstmonthdate="",firstmonthdate2="",strto="",
            esduration="",stuid="",strI="",enote="",moredate="";
    int mYear, mMonth, mDay, mHour, mMinute, d;
    private DatePickerDialog datePickerDialog;
    public static String eday="";
    LinearLayout selecteddate;
    UmmalquraCalendar now;
    List<Date> dates;
    CalendarPickerView calendar_view;
    CommonFunction cf;
    DataBase db;
    Context cc;
    public static String estdid="";
    /**
     * Starts empty, so a Hijri pick made before any To tap fills From.
     */
    String tovales="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityleave);
        // Assumes the launching intent carries extras; without any, extras is null and the next
        // call throws.
        Bundle extras = getIntent().getExtras();
        String lang_eng = extras.getString("lang_eng");
        String lang_ar = extras.getString("lang_ar");
        System.out.println("lang"+lang_ar+lang_eng);
        // lang_eng wins when present; otherwise lang_ar names the locale. If both are absent, new
        // Locale(null) throws NullPointerException.
        if (lang_eng == null) {
            Locale locale = new Locale(lang_ar);

            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Changes the default locale and the base context resources, so resource strings
            // fetched after this, such as the toast messages, follow the chosen language.
            getBaseContext().getResources().updateConfiguration(
                    config,
                    getBaseContext().getResources().getDisplayMetrics()
            );
        } else {
            Locale locale = new Locale(lang_eng);

            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(
                    config,
                    getBaseContext().getResources().getDisplayMetrics()
            );

        }
        // Month and day are not padded, so month 3 day 5 ends in -3-5 rather than -03-05. Only
        // setDateTimeField and setDateTimeFieldfrom use this formatter.
        dateFormatter = new SimpleDateFormat("yyyy-M-d", Locale.US);

        btn_back = findViewById(R.id.btn_back);

        eid = findViewById(R.id.studentid);
        // Shows the student id passed in as studid. It is disabled so it cannot be edited, and on
        // submit its text becomes catid.
        eid.setEnabled(false);
        eresone = findViewById(R.id.reson);
        froms = findViewById(R.id.from);
        to = findViewById(R.id.to);
        edate = findViewById(R.id.date);
        notes = findViewById(R.id.Leavetype);
        applay = findViewById(R.id.applay);
        cf=new CommonFunction(Leaveactivity.this);
        db=new DataBase(Leaveactivity.this);

        // Not focusable, so a tap fires the click listeners below and opens a picker instead of
        // the keyboard.
        froms.setFocusable(false);
        froms.setClickable(true);
        to.setFocusable(false);
        to.setClickable(true);

        edate = findViewById(R.id.date);


        Intent in = getIntent();
        // catid from the intent is only logged here; applay replaces it with the id field's text
        // before sending.
        catid = in.getStringExtra("catid");
        String catname = in.getStringExtra("catname");
        stuid = in.getStringExtra("studid");

        System.out.println("intent"+catid+catname);
        eid.setText(stuid);

        // strDate is today's date and is sent as curdate. Mode "1" always formats a Gregorian
        // date; the second pass with Locale.ENGLISH replaces the first, so the digits do not
        // depend on the default locale set above.
        if(cf.STATUS_cal.equals("1"))
        {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
            strDate = df.format(c.getTime());
            System.out.println("date"+strDate);

            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
            strDate = df1.format(c.getTime());
            System.out.println("strDates"+strDate);

        }else if(cf.STATUS_cal.equals("2"))
        {
            // Mode "2" uses a Gregorian date for "eng" and cf.hdate as given for any other
            // language. A mode other than "1" or "2" leaves strDate unchanged.
            if(cf.STR_LANG.equals("eng"))
            {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
                strDate = df.format(c.getTime());
                System.out.println("date"+strDate);

            }else {
                strDate = cf.hdate;
            }
        }


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cf.getLanguage();
                // The comparison is case-sensitive: only "ENG" is sent under lang_eng, and every
                // other value, "eng" included, goes under lang_ar. CLEAR_TOP clears any activities
                // above an existing TrackFamilyActivity in the task.
                if (cf.STR_LANG.equals("ENG")) {
                    Intent next = new Intent(Leaveactivity.this, TrackFamilyActivity.class);
                    next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    next.putExtra("lang_eng", cf.STR_LANG);
                    startActivity(next);
                    finish();
                }
                else {
                    Intent next = new Intent(Leaveactivity.this, TrackFamilyActivity.class);
                    next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    next.putExtra("lang_ar", cf.STR_LANG);
                    startActivity(next);
                    finish();
                }
            }
        });

        // Hides any soft keyboard tied to the From and To windows when the form opens.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(froms.getWindowToken(), 0);

        InputMethodManager imm2 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm2.hideSoftInputFromWindow(to.getWindowToken(), 0);

        froms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tovales="";
                // Mode "1", or mode "2" with "eng", opens the Gregorian picker. Mode "2" with any
                // other language opens the Hijri one, and any other mode opens nothing.
                if(cf.STATUS_cal.equals("1"))
                {
                    setnewDatepick();
                }else if(cf.STATUS_cal.equals("2"))
                {
                    if(cf.STR_LANG.equals("eng"))
                    {
                        setnewDatepick();
                    }else
                    {
                        setDateTimeFieldh();
                    }
                }

            }
        });

        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag sends the Hijri picker's result to the To field; From sets it back.
                tovales="1";
                // Makes the same choice as for From, with setnewtodate as the Gregorian picker for
                // To.
                if(cf.STATUS_cal.equals("1"))
                {
                    setnewtodate();
                }else if(cf.STATUS_cal.equals("2"))
                {
                    if(cf.STR_LANG.equals("eng"))
                    {
                        setnewtodate();
                    }else
                    {
                        setDateTimeFieldh();
                    }
                }
            }
        });
        applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All inputs are re-read on each tap, so edits made after a failed submit are
                // picked up.
                catid = eid.getText().toString();
                ereason = eresone.getText().toString();
                strfrom = froms.getText().toString();
                strto = to.getText().toString();
                eday = edate.getText().toString();
                enote = notes.getText().toString();

                // Fields are checked in the order id, From, days, reason; the first empty one
                // shows its toast and stops the submit. To and notes may be empty.
                if (catid.equals("")) {
                    Toast.makeText(Leaveactivity.this, R.string.studid, Toast.LENGTH_SHORT).show();
                } else if (strfrom.equals("")) {
                    Toast.makeText(Leaveactivity.this, R.string.seldate, Toast.LENGTH_SHORT).show();
                }  else if (eday .equals("")) {
                    Toast.makeText(Leaveactivity.this, R.string.leavedays, Toast.LENGTH_SHORT).show();
                } else if (ereason .equals("")) {
                    Toast.makeText(Leaveactivity.this, R.string.reason, Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the cached strDate, the id text as catid, and cf.MOBILE and cf.ROLL
                    // from CommonFunction. The response arrives later on Volley's callbacks.
                    applayleave(cf.MOBILE, strDate, catid, ereason, strfrom, eday, enote, strto,cf.ROLL);
                    System.out.println("applatleave" + cf.MOBILE + strDate + estdid + ereason + esduration + eday+ enote + strto +catid);
                    System.out.println("duration" + esduration);
                }
        }
        });
    }
    /**
     * Opens Android's Gregorian picker at today's date with no date limits and writes the pick to
     * To as year-month-day. The picker's month is 0-based, so a 2 is written as 3, and nothing is
     * padded.
     */
    private  void setnewtodate() {

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        to.setText(year + "-"
                                + (monthOfYear + 1) + "-" + dayOfMonth);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Works the same as setnewtodate but fills From.
     */
    private void setnewDatepick() {

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        froms.setText(year + "-"
                                + (monthOfYear + 1) + "-" + dayOfMonth);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }



    /**
     * Builds one POST whose values travel both in the URL query and in the form body from
     * getParams. On Success 0 the form stays open with the server's message; on 1 the screen
     * leaves for TrackFamilyActivity.
     */
    private void applayleave(final String MOBILE,final String strDate,final String catid,final String ereason,final  String from,
                             final String eday,final String enote,final String strto,final String role) {

        // The progress indicator is dismissed in the 0 and 1 branches, on a JSON error and in the
        // error listener.
        cf.showTProgress(Leaveactivity.this);
        // The typed reason and days are percent-encoded, so an "&" or Arabic text stays in its value.
        String url = cf.Api_Path + "api.php?action=insert_leave&regno=" + catid
                + "&reason=" + Uri.encode(ereason) + "&duration=" + Uri.encode(eday)
                + "&date1=" + from + "&mobile_num=" + MOBILE
                + "&curdate=" + strDate + "&date2=" + strto+"&role="+role+"&teacher_id="+cf.ID+"&student_id="+stuid;

        System.out.println("apileave"+url);
        // The regex " " matches a literal space, such as the ones in the role "Teacher with Parent".
        String url_ = url.replaceAll(" ", "%20");
        StringRequest req = new StringRequest(Request.Method.POST, url_, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    // The body must be a JSON object with a string "Success". A missing key or a
                    // non-JSON body goes to the catch below, which shows the generic message.
                    JSONObject jobject = new JSONObject(response);
                    System.out.println("response - "+ response);
                    str_result = jobject.getString("Success");
                    System.out.print("result"+str_result);


                    // A 0 shows the server's msg and keeps the form open for correction.
                    if (Integer.parseInt(str_result) == 0) {
                        str_message = jobject.getString("msg");
                        Toast.makeText(Leaveactivity.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("follovwercheck =" + str_result+" "+str_message);
                        cf.dismissTProgress();

                    } else if (Integer.parseInt(str_result) == 1) {
                        // A 1 shows the msg, then leaves for TrackFamilyActivity with the same
                        // language choice as the back button.
                        cf.dismissTProgress();
                        str_message = jobject.getString("msg");
                        Toast.makeText(Leaveactivity.this, str_message, Toast.LENGTH_SHORT).show();
                        cf.getLanguage();
                        if (cf.STR_LANG.equals("ENG")) {
                            Intent next = new Intent(Leaveactivity.this, TrackFamilyActivity.class);
                            next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            next.putExtra("lang_eng", cf.STR_LANG);
                            startActivity(next);
                            finish();
                        }
                        else {
                            Intent next = new Intent(Leaveactivity.this, TrackFamilyActivity.class);
                            next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            next.putExtra("lang_ar", cf.STR_LANG);
                            startActivity(next);
                            finish();
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(Leaveactivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }


            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismisses progress first, then maps the failure: NoConnectionError and
                        // NetworkError show the internet message, and timeout, server and auth
                        // errors show the generic one. NoConnectionError is a NetworkError
                        // subclass in Volley, so the test order does not change the text. Any
                        // other VolleyError type, such as ParseError, shows no toast.
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response"+error.toString());
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(Leaveactivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        } else if
                                (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(Leaveactivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }  else if
                                (error instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(Leaveactivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }  else if
                                (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(Leaveactivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }  else if
                                (error instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(Leaveactivity.this, R.string.internet, Toast.LENGTH_SHORT).show();

                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body, so reason and duration need no
                // manual encoding here. student_id here is the id field's text, while the URL's
                // student_id is stuid from the intent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("student_id", catid);
                params.put("reason", ereason);
                params.put("duration", eday);
                params.put("date1", from);
                params.put("mobile_num", MOBILE);
                params.put("curdate", strDate);
                params.put("date2", strto);

                return params;
            }
        };
        // no retries
        req.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The shared queue from VolleySingleton runs the request off the main thread and delivers
        // the callbacks back on it.
        VolleySingleton.getInstance(this).addToRequestQueue(req);
    }

    /**
     * Gregorian picker for To that caps the choice at the current moment, so only today or earlier
     * can be picked. The pick is formatted through dateFormatter, and the log prints strDate, not
     * the pick.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                to.setText(dateFormatter.format(newDate.getTime()));
                System.out.println("date"+strDate);
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Works the same as setDateTimeField but fills From.
     */
    private void setDateTimeFieldfrom() {
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                froms.setText(dateFormatter.format(newDate.getTime()));
                System.out.println("date"+strDate);
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Opens the Hijri picker at today's Umm al-Qura date. This activity is the listener, so the
     * result comes back through onDateSet below.
     */
    private  void setDateTimeFieldh(){
        now = new UmmalquraCalendar();

        HijriDatePickerDialog datePickerDialog = HijriDatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getFragmentManager(), "HijriDatePickerDialog");

    }

    /**
     * A monthOfYear of 8 is written as 9, giving year-9-day. tovales decides whether To or From
     * gets the date, so this one handler serves both fields.
     */
    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // months start from 0 => 0 - 11

        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        System.out.println("date"+date);
        if(tovales.equals("1"))
        {
            to.setText(date);
        }else {
            froms.setText(date);
        }

    }
    /**
     * Does the same navigation as btn_back; finish and the super call then close this screen.
     */
    @Override
    public void onBackPressed() {
        cf.getLanguage();
        if (cf.STR_LANG.equals("ENG")) {
            Intent next = new Intent(Leaveactivity.this, TrackFamilyActivity.class);
            next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            next.putExtra("lang_eng", cf.STR_LANG);
            startActivity(next);
            finish();
        }
        else {
            Intent next = new Intent(Leaveactivity.this, TrackFamilyActivity.class);
            next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            next.putExtra("lang_ar", cf.STR_LANG);
            startActivity(next);
            finish();
        }

        finish();
        super.onBackPressed();
    }

}
