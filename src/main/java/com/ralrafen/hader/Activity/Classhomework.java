/*
 * Shows a form where a teacher enters lesson and review ranges and a note, picks a date, and posts
 * the entry to the server's allhome_work action through Volley. onCreate applies the locale passed
 * in the launching intent, fills the date label according to CommonFunction's calendar mode and
 * language, and wires the date row, the submit button and the back button. The date label tv_date
 * is the shared state: both pickers write it as year-month-day without zero padding, and submit
 * reads it back as the due date. On a success code of 1, sendHomework returns to
 * StudenttracAcivity with the current language, which is also what back navigation does.
 */
package com.ralrafen.hader.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Hijri picker's OnDateSetListener so the activity itself receives Hijri
 * selections, while Gregorian selections arrive through an anonymous listener.
 */
public class Classhomework extends AppCompatActivity implements  HijriDatePickerDialog.OnDateSetListener {
    LinearLayout filter_lay;
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * mYear, mMonth and mDay hold the date the Gregorian picker was last opened with, and mMonth
     * is zero-based as Calendar returns it.
     */
    private int mYear, mMonth, mHour, mMinute, mDay;
    Button btn_back;
    TextView tv_date, name, leave;
    public EditText lesonfrom, lesonto, reviewfrom, reviewto, note;
    Button applay;
    String strDate = "",str_result="",str_message="",strDates="",s_eng = "", s_ar = "",  Rid = "", NAme = "",  dates = "";;
    /**
     * Created once in onCreate, so the Hijri picker always opens on the day the activity was
     * created rather than on the last picked date.
     */
    UmmalquraCalendar now;
    CommonFunction cf;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classlesson);
        cf=new CommonFunction(this);
        now = new UmmalquraCalendar();
        // The extras bundle is read directly, so the launching intent must carry extras, and
        // "date" is later sent unchanged as the Date parameter.
        dates = getIntent().getExtras().getString("date");
        s_eng = getIntent().getExtras().getString("lang_eng");
        s_ar = getIntent().getExtras().getString("lang_ar");
        System.out.println("lang" + s_ar + s_eng + dates);
        // Callers pass the language under either "lang_eng" or "lang_ar", so a missing English key
        // means the Arabic key holds the locale code.
        if (s_eng == null) {
            Locale locale = new Locale(s_ar);
            // Setting the default locale here also affects later SimpleDateFormat instances
            // created without an explicit locale, such as the one in the mode "2" English branch.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;

            getBaseContext().getResources().updateConfiguration(
                    config, getBaseContext().getResources().getDisplayMetrics());
        } else

        {
            Locale locale = new Locale(s_eng);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;

            getBaseContext().getResources().updateConfiguration(
                    config, getBaseContext().getResources().getDisplayMetrics());

        }
        tv_date = findViewById(R.id.tv_date);
        // The pattern "yyyy-M-d" gives unpadded fields, for example 2024-3-7 rather than
        // 2024-03-07.
        dateFormatter = new SimpleDateFormat("yyyy-M-d", Locale.US);
        // With calendar mode "1", the label shows today's date from Calendar, formatted with
        // Locale.ENGLISH so the digits do not follow the default locale just set.
        if(CommonFunction.STATUS_cal.equals("1"))
        {
            DateFormat cdate = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
            final Calendar c = Calendar.getInstance();
            strDates = cdate.format(c.getTime());
            System.out.println("lessondate"+strDates);
            tv_date.setText(strDates);
        }
        else
        {
            // If the mode is neither "1" nor "2", the label keeps its layout text and strDate
            // stays empty.
            if (CommonFunction.STATUS_cal.equals("2"))
            {
                if (CommonFunction.STR_LANG.equals("eng"))
                {
                    final Calendar c = Calendar.getInstance();
                    // This formatter uses the default locale set above, so its output can differ
                    // from the English-locale result shown in the label; strDate is overwritten
                    // with the label text further down anyway.
                    DateFormat cdate = new SimpleDateFormat("yyyy-M-d");
                    strDate = cdate.format(c.getTime());
                    System.out.println("date" + strDate);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
                    strDates = format.format(c.getTime());
                    System.out.println("lessonstrDates"+strDates);
                    tv_date.setText(strDates);

                }
                else
                {
                    // For non-English languages in mode "2", the label takes the precomputed
                    // CommonFunction.hdate instead of formatting a date here.
                    tv_date.setText(CommonFunction.hdate);
                }
                // strDate copies whatever the label now shows, but only in mode "2".
                strDate=tv_date.getText().toString();
            }
        }
        filter_lay = findViewById(R.id.filter_lay);
        filter_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker choice mirrors the initial label logic: mode "1" and English in mode
                // "2" use the Gregorian dialog, and other languages in mode "2" use the Hijri
                // dialog.
                if (CommonFunction.STATUS_cal.equals("1"))
                {
                    setDateTimeField();
                }
                else
                {
                    if (CommonFunction.STATUS_cal.equals("2"))
                    {
                        if (CommonFunction.STR_LANG.equals("eng"))
                        {
                            setDateTimeField();

                        }
                        else
                        {
                            setDateTimeFieldh();
                        }
                    }
                }
            }
        });

        btn_back = findViewById(R.id.btn_back);
        name = findViewById(R.id.name);
        lesonfrom = findViewById(R.id.lesonfrom);
        lesonto = findViewById(R.id.lesonto);
        reviewfrom = findViewById(R.id.reviewfrom);
        reviewto = findViewById(R.id.reviewto);
        note = findViewById(R.id.note);
        applay = findViewById(R.id.applay);
        name.setText(NAme);

        applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lesonfroms = lesonfrom.getText().toString();
                String lesontos = lesonto.getText().toString();
                String reviewfroms = reviewfrom.getText().toString();
                String reviewtos = reviewto.getText().toString();
                String notes = note.getText().toString();
                // The label text, whether typed by a picker or set at startup, becomes the due
                // date sent with the request.
                String classstartdates =  tv_date.getText().toString();
                // Only the lesson-from field is required, so the other fields may be sent as empty
                // strings.
                if (lesonfroms.equals(""))
                {
                    Toast.makeText(Classhomework.this,"Enter lesson from",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Called before CommonFunction.ID and CommonFunction.SCHOOLID are read, so
                    // those statics are taken after it runs.
                    CommonFunction.getemployedata();
                    System.out.println("valesnote" + lesonfroms + CommonFunction.ID + CommonFunction.SCHOOLID + classstartdates + dates);
                    sendHomework(CommonFunction.ID, CommonFunction.SCHOOLID, lesonfroms,lesontos,reviewfroms,reviewtos,notes, dates, Rid,classstartdates);
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLanguage runs before STR_LANG is compared, so the comparison sees the value
                // it sets.
                CommonFunction.getLanguage();
                if (CommonFunction.STR_LANG.equals("ENG")) {
                    Intent intent = new Intent(Classhomework.this, StudenttracAcivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                    // StudenttracAcivity instead of stacking a new copy on top of them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The extra key matches the language so the next screen can apply the same
                    // lang_eng or lang_ar check this activity uses.
                    intent.putExtra("lang_eng", CommonFunction.STR_LANG);
                    startActivity(intent);
                    finish();
                } else
                {
                    Intent intent = new Intent(Classhomework.this, StudenttracAcivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("lang_ar", CommonFunction.STR_LANG);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    // Encodes free text typed by the user so it cannot alter the query string
    private static String encodeParam(String value) {
        // UTF-8 is a charset every Java platform must support, so the catch branch returning the
        // raw text is not expected to run.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Inside this method teacherId is the teacher ID (CommonFunction.ID). The field Rid's value
     * arrives here as regNo and is sent only as Regno in the body.
     */
    private void sendHomework(final String teacherId, final String schoolId, final String lesonfroms, final String lesontos, final String reviewfroms, final String reviewtos, final String notes, final String dates, final String regNo, final String classstartdate) {
        // The progress dialog shown here is dismissed in the failure-code branch, the success
        // branch, the JSON error branch and the Volley error listener.
        CommonFunction.showTProgress(this);
        // Only the free-text fields pass through encodeParam, while Classlist, the dates and the
        // IDs are appended as they are, and Due_date appears only in the URL, not in the body.
        String url = CommonFunction.Api_Path + "api.php?action=allhome_work&Class=" + CommonFunction.Classlist + "&Date=" + dates + "&Teacher_id=" + teacherId + "&School_id=" + schoolId+ "&Lesson_from=" + encodeParam(lesonfroms)+ "&Lesson_to=" + encodeParam(lesontos)+ "&Review_from=" + encodeParam(reviewfroms)+ "&Review_to=" + encodeParam(reviewtos)+ "&Notes=" + encodeParam(notes)+ "&Due_date=" + classstartdate;
        System.out.println("apileave" + url);
        // URLEncoder already turns spaces into '+', so this replacement only changes spaces in the
        // unencoded parts such as Classlist or the date strings.
        url = url.replaceAll(" ", "%20");
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            System.out.println("response - " + response);

                            // The server returns "success" as a string, which is parsed as an
                            // integer, so 0 shows the server's message and stays on the form,
                            // while 1 shows the message and leaves the screen.
                            str_result = result.getString("success");
                            System.out.print("result" + str_result);
                            if (Integer.parseInt(str_result) == 0)
                            {
                                str_message = result.getString("msg");
                                Toast.makeText(Classhomework.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("follovwercheck =" + str_result + " " + str_message);
                                CommonFunction.dismissTProgress();
                            } else if (Integer.parseInt(str_result) == 1) {
                                CommonFunction.dismissTProgress();
                                str_message = result.getString("msg");
                                Toast.makeText(Classhomework.this, str_message, Toast.LENGTH_SHORT).show();
                                // This uses the same language-keyed navigation as the back button,
                                // so a saved entry returns the teacher to StudenttracAcivity.
                                if (CommonFunction.STR_LANG.equals("ENG")) {
                                    Intent intent = new Intent(Classhomework.this, StudenttracAcivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("lang_eng", CommonFunction.STR_LANG);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(Classhomework.this, StudenttracAcivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("lang_ar", CommonFunction.STR_LANG);
                                    startActivity(intent);
                                    finish();
                                }
                                CommonFunction.dismissTProgress();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonFunction.dismissTProgress();
                            Toast.makeText(Classhomework.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonFunction.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        // NoConnectionError is a subclass of NetworkError in Volley, so it has to
                        // be tested first to get its own branch, although both show the internet
                        // message.
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(Classhomework.this, R.string.internet, Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(Classhomework.this, R.string.wrong, Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(Classhomework.this, R.string.wrong, Toast.LENGTH_SHORT).show();

                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(Classhomework.this, R.string.wrong, Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(Classhomework.this, R.string.internet, Toast.LENGTH_SHORT).show();

                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Regno", regNo);
                params.put("Date", dates);
                params.put("Teacher_id", teacherId);
                params.put("School_id", schoolId);
                params.put("Lesson_from", lesonfroms);
                params.put("Lesson_to", lesontos);
                params.put("Review_from", reviewfroms);
                params.put("Review_to", reviewtos);
                params.put("Notes", notes);
                return params;
            }
        };
        // A 5000 ms timeout with zero retries means one slow attempt goes straight to the
        // TimeoutError branch instead of resending the homework.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(postRequest);
    }

    private void setDateTimeFieldh() {

        // UmmalquraCalendar fields are read like java.util.Calendar fields, with MONTH zero-based,
        // matching what the Hijri dialog expects.
        final int mMonth_h = now.get(UmmalquraCalendar.MONTH);
        final int mDay_h = now.get(UmmalquraCalendar.DAY_OF_MONTH);
        final int mYear_h = now.get(UmmalquraCalendar.YEAR);
        HijriDatePickerDialog hijriDatePickerDialog = HijriDatePickerDialog.newInstance(this, mYear_h, mMonth_h, mDay_h);
        hijriDatePickerDialog.show(getFragmentManager(), "HijriDatePickerDialog");
    }

    private void setDateTimeField() {
        // Unlike the Hijri picker, this reads the current time on every open, so the dialog starts
        // on today rather than on the date already in the label.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        mYear = year;
        mMonth = month;
        mDay = day;
        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months run from 0 to 11, so picking 7 March 2024 gives monthOfYear 2
                // and the label text 2024-3-7, matching the unpadded pattern.
                String m = String.valueOf(monthOfYear + 1);
                String d = String.valueOf(dayOfMonth);

                tv_date.setText(year + "-" + m + "-" + d);
            }
        }, mYear, mMonth, mDay);
        fromDatePickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and then the same language-keyed return to
        // StudenttracAcivity used by the back button.
        super.onBackPressed();
        CommonFunction.getLanguage();
        if (CommonFunction.STR_LANG.equals("ENG")) {
            Intent intent = new Intent(Classhomework.this, StudenttracAcivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("lang_eng", CommonFunction.STR_LANG);
            startActivity(intent);
            finish();
        } else
        {
            Intent intent = new Intent(Classhomework.this, StudenttracAcivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("lang_ar", CommonFunction.STR_LANG);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The Hijri month also arrives zero-based, so year 1445, monthOfYear 8 and day 3 become
        // 1445-9-3 in the label.
        String dateuae = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        System.out.println("date" + dateuae);
        tv_date.setText(dateuae);
    }
}
