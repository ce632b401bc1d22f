/*
 * Shows a form for recording one student's lesson range, review range, note and due date, and
 * posts it to the server's home_work action. onCreate reads the student's details and language
 * from the launching intent and applies that language as the default locale. It fills the due-date
 * label according to CommonFunction.STATUS_cal and STR_LANG, and wires the date row and the two
 * buttons. Tapping the date row opens a Gregorian or Hijri picker whose callback rewrites the
 * label. The submit button checks the input and hands every value to sendHomework, which sends one
 * Volley request and, on success, returns to StudenttracAcivity the same way the back button and
 * system back do.
 */
package com.ralrafen.hader.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import com.ralrafen.hader.Support.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Hijri picker listener so that this activity itself receives the date chosen in
 * the dialog opened by setDateTimeFieldh.
 */
public class LessonActivity extends AppCompatActivity  implements HijriDatePickerDialog.OnDateSetListener{
    TextView tv_date,name,leave;
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;
    String strDate = "";
    Button btn_back,applay;
    CommonFunction cf;
    LinearLayout filter_lay;
    private int mYear, mMonth, mDay,mHour,mMinute;
    /**
     * str_result and str_message are written by the response listener in sendHomework and hold the
     * last reply's success and msg values.
     */
    String str_result = "", str_message = "",strDates="",s_eng="",s_ar="";
    /**
     * Filled from the launching intent in onCreate; Rid and dates go to the server as Regno and
     * Date, studid as student_id, and NAme is only displayed.
     */
    String studid,Rid="",NAme="",dates="";
    /**
     * Created once in onCreate, so the Hijri picker always opens at the Umm al-Qura date when the
     * screen was created, not at a date picked earlier.
     */
    UmmalquraCalendar now;
    public EditText lesonfrom,lesonto,reviewfrom,reviewto,note;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        cf=new CommonFunction(this);
        now= new UmmalquraCalendar();
        // The key for the displayed name is spelled nmae, and it must match the key the launching
        // code uses.
        dates= getIntent().getExtras().getString("date");
        NAme=getIntent().getExtras().getString("nmae");
        Rid=getIntent().getExtras().getString("rid");
        studid=getIntent().getExtras().getString("studid");
        s_eng=getIntent().getExtras().getString("lang_eng");
        s_ar=getIntent().getExtras().getString("lang_ar");
        System.out.println("lang"+s_ar+s_eng+Rid);
        // When lang_eng is null the lang_ar value supplies the language code, otherwise lang_eng
        // does; the two branches otherwise do the same thing, setting the JVM default locale and
        // the base context's resource configuration.
        if (s_eng == null) {
            String languageToLoad = s_ar;
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            String languageToLoad = s_eng;
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        tv_date = findViewById(R.id.tv_date);
        dateFormatter = new SimpleDateFormat("yyyy-M-d",Locale.US);
        // STATUS_cal picks the calendar for the label: 1 shows today's Gregorian date; 2 shows it
        // too when STR_LANG equals eng, and otherwise shows the Hijri string CommonFunction.hdate.
        // Any other value leaves the label with its layout text.
        if(CommonFunction.STATUS_cal.equals("1")) {
            // Locale.ENGLISH pins the digits, so the default locale set just above does not change
            // how the numbers are written.
            String dateString = new SimpleDateFormat("yyyy-M-d",Locale.ENGLISH).format(Calendar.getInstance().getTime());
            System.out.println("lessondate"+ dateString);
            strDates=dateString;
            tv_date.setText(dateString);
        }else {
            if(CommonFunction.STATUS_cal.equals("2")) {

                if(CommonFunction.STR_LANG.equals("eng")) {
                    Calendar newCalendar = Calendar.getInstance();
                    strDate = new SimpleDateFormat("yyyy-M-d").format(newCalendar.getTime());
                    System.out.println("date"+strDate);
                    strDates = new SimpleDateFormat("yyyy-M-d",Locale.ENGLISH).format(newCalendar.getTime());
                    System.out.println("lessonstrDates"+strDates);
                    tv_date.setText(strDates);
                }else{
                    tv_date.setText(CommonFunction.hdate);}
                // strDate copies the label only in the STATUS_cal 2 case.
                strDate =  tv_date.getText().toString();
            }
        }


            filter_lay=findViewById(R.id.filter_lay);
            // The picker chosen here follows the same STATUS_cal and STR_LANG tests as the initial
            // label. This keeps a picked date in the same calendar that was shown.
            filter_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonFunction.STATUS_cal.equals("1")) {
                        setDateTimeField();
                    }else {
                        if(CommonFunction.STATUS_cal.equals("2")) {

                            if(CommonFunction.STR_LANG.equals("eng")) {
                                setDateTimeField();
                            }else{
                                setDateTimeFieldh();}
                        }
                    }
                }
            });
        btn_back=findViewById(R.id.btn_back);
        name=findViewById(R.id.name);
        lesonfrom=findViewById(R.id.lesonfrom);
        lesonto=findViewById(R.id.lesonto);
        reviewfrom=findViewById(R.id.reviewfrom);
        reviewto=findViewById(R.id.reviewto);
        note=findViewById(R.id.note);
        applay=findViewById(R.id.applay);
        name.setText(NAme);
        applay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //get the values
                String lfrom = lesonfrom.getText().toString();
                String lTo = lesonto.getText().toString();
                String rfrom = reviewfrom.getText().toString();
                String rto = reviewto.getText().toString();
                String notes = note.getText().toString();
                String dues_date=tv_date.getText().toString();
                // Only the lesson-from field is required; the other fields may be empty and are
                // then sent as empty strings.
                if (lfrom.equals("")) {
                    Toast.makeText(LessonActivity.this, R.string.lessonenter,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // getemployedata runs right before CommonFunction.ID and SCHOOLID are read and
                    // sent as Teacher_id and School_id.
                    cf.getemployedata();
                    System.out.println("valesnote" + lfrom +CommonFunction.ID+CommonFunction.SCHOOLID+dues_date);

                    // dates, taken from the intent, goes out as Date, while the label text goes
                    // out as the due date in whichever calendar the label currently shows.
                    sendHomework(CommonFunction.ID, CommonFunction.SCHOOLID, lfrom, lTo, rfrom, rto, notes,dates,Rid,dues_date);

                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // getLanguage runs before STR_LANG is compared. The comparison with ENG is
                     // case-sensitive, so any other value, including lower-case eng, is passed on
                     // under the lang_ar key.
                     cf.getLanguage();
                     if (cf.STR_LANG.equals("ENG")) {
                         Intent i = new Intent(LessonActivity.this, StudenttracAcivity.class);
                         // CLEAR_TOP removes any activities above an existing StudenttracAcivity
                         // in the task, and finish() removes this screen as well.
                         i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         i.putExtra("lang_eng", cf.STR_LANG);
                         startActivity(i);
                         finish();
                     } else {
                         Intent i = new Intent(LessonActivity.this, StudenttracAcivity.class);
                         i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         i.putExtra("lang_ar", cf.STR_LANG);
                         startActivity(i);
                         finish();
                     }
                 }
             }
        );

    }
    /**
     * Shows the progress indicator, then builds the home_work URL with every value in its query
     * string and posts it. getParams repeats most of the values as form fields but leaves out
     * Due_date and student_id, so those two travel only in the URL.
     */
    private void sendHomework(final String ID, final String SCHOOLID, final String lfrom, final String lto, final String rfrom, final String rto, final String notes, final String dates, final String rid, final String dueDate){
        cf.showTProgress(this);
        //calling volley string request to connect to server
        String Url = cf.Api_Path + "api.php?action=home_work&Regno="+rid+"&Date="+dates+"&Teacher_id="+ID+"&School_id="+SCHOOLID
                +"&Lesson_from="+Uri.encode(lfrom)+"&Lesson_to="+Uri.encode(lto)+"&Review_from="+Uri.encode(rfrom)+"&Review_to="+Uri.encode(rto)+"&Notes="+Uri.encode(notes)+"&Due_date="+dueDate+"&student_id="+ studid;
        System.out.println("apileave"+Url);
        // The five typed fields are encoded above, so an "&" in a note cannot start a new
        // parameter; of the other values only spaces are escaped.
        String URL = Url.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(s);
                            System.out.println("response - "+s);
                            str_result = j.getString("success");
                            System.out.print("result" + str_result);
                            // success is read as a string and parsed as an integer. A value of 0
                            // shows the server's msg and keeps the form open for another try, and
                            // 1 shows msg and leaves for StudenttracAcivity. Any other number
                            // matches neither branch.
                            if (Integer.parseInt(str_result) == 0) {
                                //Get the error code and display it
                                str_message = j.getString("msg");
                                Toast.makeText(LessonActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("follovwercheck =" + str_result + " " + str_message);
                                cf.dismissTProgress();
                            } else if (Integer.parseInt(str_result) == 1) {
                                cf.dismissTProgress();
                                str_message = j.getString("msg");
                                Toast.makeText(LessonActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                // The same ENG test as the back button decides whether the
                                // language string is passed under lang_eng or lang_ar.
                                if (cf.STR_LANG.equals("ENG")) {
                                    Intent i = new Intent(LessonActivity.this, StudenttracAcivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("lang_eng", cf.STR_LANG);
                                    startActivity(i);
                                    finish();
                                } else {
                                    Intent i = new Intent(LessonActivity.this, StudenttracAcivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("lang_ar", cf.STR_LANG);
                                    startActivity(i);
                                    finish();
                                }
                                cf.dismissTProgress();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cf.dismissTProgress();
                            Toast.makeText(LessonActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The progress indicator is closed first, whatever the error type.
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response"+volleyError.toString());
                        // NoConnectionError is a subclass of NetworkError in Volley, so it has to
                        // be tested first. Error types not listed here just close the progress
                        // indicator.
                        if (volleyError instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(LessonActivity.this, R.string.internet,Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(LessonActivity.this, R.string.wrong,Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(LessonActivity.this,R.string.wrong,Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(LessonActivity.this, R.string.wrong,Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(LessonActivity.this,R.string.internet,Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these into the POST body; they carry the raw typed text,
                // while the URL carries the encoded copies.
                Map<String,String> params = new HashMap<String, String>();
                params.put("Regno",rid);
                params.put("Date",dates);
                params.put("Teacher_id", ID);
                params.put("School_id", SCHOOLID);
                params.put("Lesson_from", lfrom);
                params.put("Lesson_to", lto);
                params.put("Review_from", rfrom);
                params.put("Review_to", rto);
                params.put("Notes", notes);
                //returning parameters
                return params;
            }
        };
        //adding the string request to request queue, without retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously, so sendHomework returns at once and everything after it
        // happens in the listeners above.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }
    private void setDateTimeFieldh() {

        // The month from UmmalquraCalendar is zero-based like Calendar's, which is why onDateSet
        // adds one before writing the label.
        HijriDatePickerDialog datePickerDialog = HijriDatePickerDialog.newInstance(this,now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getFragmentManager(), "HijriDatePickerDialog");


    }
    /**
     * Opens the platform Gregorian picker at today's date and writes the chosen date into the
     * label as the same yyyy-M-d shape as the initial text.
     */
    private void setDateTimeField() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,

                new DatePickerDialog.OnDateSetListener(){

                    @Override
                    public void onDateSet(DatePicker datepicker, int year,
                                          int month, int day) {
                        // The month index is zero-based, so 1 is added, and nothing is
                        // zero-padded. For example, index 0 with day 5 ends in "-1-5".
                        tv_date.setText((year) + "-"
                                + (month+1) + "-" + day);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the code below then starts StudenttracAcivity,
        // passing the language the same way the back button does.
        super.onBackPressed();
        cf.getLanguage();
        if (cf.STR_LANG.equals("ENG")) {
        Intent i = new Intent(LessonActivity.this, StudenttracAcivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("lang_eng",cf.STR_LANG);
          startActivity(i);
        finish();
    }else {
        Intent i = new Intent(LessonActivity.this, StudenttracAcivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("lang_ar", cf.STR_LANG);
        startActivity(i);
        finish();

    }

}

    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Builds the same unpadded year-month-day shape as the Gregorian picker, adding one to the
        // zero-based month.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        System.out.println("date"+date);
        tv_date.setText(date);
    }
}
