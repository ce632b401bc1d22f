/*
 * Leave-application form that collects a student id, reason, day count, from/to dates and notes,
 * then posts them to the server's insert_leave action. onCreate sets strDate to today's date, as a
 * Gregorian "yyyy-M-d" string when cf.STATUS_cal is "1" or as cf.hdate when it is "2". It then
 * wires the from and to fields to a Gregorian or Hijri date picker. tovales records which field
 * opened the picker so that the picker's callback writes the chosen date into that field. The
 * apply button checks the required fields in order and calls applayleave. A success reply from
 * applayleave opens TrackFamilyActivity with FLAG_ACTIVITY_CLEAR_TOP. Most form values are kept in
 * public static fields, so they outlive this activity instance and can be read from other classes.
 */
package com.ralrafen.hader.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class ApplayActivity extends AppCompatActivity implements HijriDatePickerDialog.OnDateSetListener {


    Button btn_back;
    EditText froms;
    EditText to;
    EditText eduration;
    EditText eresone;
    EditText eid;
    EditText edate;
    EditText notes;
    CommonFunction cf;
    DataBase db;
    public static Dialog add_dialog;
    Context cc;
    /**
     * The date sent as curdate. When cf.STATUS_cal is neither "1" nor "2", onCreate does not
     * assign it, and it keeps whatever value an earlier instance left.
     */
    static public String strDate = "";
    static public String str_result = "";
    static public String str_message = "";
    Button applay;
    private DatePickerDialog datePickerDialog;
    int d;
    static public String strI = "";
    private SimpleDateFormat dateFormatter;
    /**
     * Static copies of the form values, taken on each tap of the apply button. estdid and
     * esduration are never assigned here and are only printed in the log line, so they stay "".
     */
    static public String catid = "";
    static public String estdid = "";
    static public String esduration = "";
    static public String ereason = "";
    static public String eday = "";
    static public String enote = "";
    static public String strfrom = "";
    static public String strto = "";
    static public String firstmonthdate = "";
    static public String firstmonthdate2 = "";
    static public String moredate = "";
    static public String dateone = "";
    TextView sdate;
    CalendarPickerView calendar_view;
    List<Date> dates;
    LinearLayout selecteddate;
    /**
     * Set by each field's click listener before a picker opens: "1" sends the picked date to the
     * to field, and "" sends it to the from field.
     */
    String tovales = "";
    UmmalquraCalendar now;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave);
        // The "M" and "d" patterns do not zero-pad, so the third month and seventh day give
        // "yyyy-3-7". Locale.US keeps the digits Latin under any default locale.
        dateFormatter = new SimpleDateFormat("yyyy-M-d", Locale.US);
        btn_back = findViewById(R.id.btn_back);
        eid= findViewById(R.id.studentid);
        eresone= findViewById(R.id.reson);
        froms= findViewById(R.id.from);
        to= findViewById(R.id.to);
        // The date fields can't take focus but still get clicks, so a tap opens a picker instead
        // of the keyboard.
        froms.setFocusable(false);
        froms.setClickable(true);
        to.setFocusable(false);
        to.setClickable(true);
        edate= findViewById(R.id.date);
        notes= findViewById(R.id.Leavetype);
        applay= findViewById(R.id.applay);
        cf= new CommonFunction(this);
        db=new DataBase(this);
        if (cf.STATUS_cal.equals("1")) {
            Calendar c = Calendar.getInstance();
            // Like dateFormatter, Locale.ENGLISH keeps Latin digits after an Arabic default locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
            strDate = df.format(c.getTime());
            System.out.println("date"+strDate);
        } else if (cf.STATUS_cal.equals("2")) {
            strDate = cf.hdate;
        }
        // Hides any keyboard attached to the window of the date fields when the screen opens.
        InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm2.hideSoftInputFromWindow(froms.getWindowToken(), 0);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(to.getWindowToken(), 0);
        froms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tovales = "";
                if(cf.STATUS_cal.equals("1")){
                    setDateTimeField();
                } else if (cf.STATUS_cal.equals("2")) {
                    // In Hijri mode ("2"), a language of "eng" still gets the Gregorian picker;
                    // any other language gets the Hijri picker.
                    if (cf.STR_LANG.equals("eng")){
                        setDateTimeField();
                    } else {
                        setDateTimeFieldh();
                    }
                }
            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tovales = "1";
                if(cf.STATUS_cal.equals("1")){
                    setDateTimeField();
                } else if (cf.STATUS_cal.equals("2")) {
                    if (cf.STR_LANG.equals("eng")){
                        setDateTimeField();
                    } else {
                        setDateTimeFieldh();
                    }
                }
            }
        });
        // The fields are checked in this order: student id, from-date, day count, reason. Only the
        // first empty one gets a toast and no request is sent. The to-date and notes may be empty.
        applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                catid=eid.getText().toString();
                ereason=eresone.getText().toString();
                strfrom=froms.getText().toString();
                strto = to.getText().toString();
                eday=edate.getText().toString();
                enote=notes.getText().toString();
                if(catid.equals("")){
                    Toast.makeText(ApplayActivity.this, R.string.studid, Toast.LENGTH_SHORT).show();
                }else if(strfrom.equals("")){
                    Toast.makeText(ApplayActivity.this, R.string.seldate, Toast.LENGTH_SHORT).show();
                }else if(eday.equals("")){
                    Toast.makeText(ApplayActivity.this, R.string.leavedays, Toast.LENGTH_SHORT).show();
                }else if(ereason.equals("")){
                    Toast.makeText(ApplayActivity.this, R.string.reason, Toast.LENGTH_SHORT).show();
                }else{
                // The phone number and role come from the shared CommonFunction fields, and
                // strDate is the date set in onCreate.
                applayleave(cf.MOBILE,strDate,catid,ereason,strfrom,eday,enote,strto,cf.ROLL);
                System.out.println("applatleave"+cf.MOBILE+strDate+estdid+ereason+esduration+eday+enote+strto+catid);
                System.out.println("duration"+esduration);
                }
            }
        });

    }
    /**
     * Each argument is sent in the query string. All but role, enote and the teacher id are also
     * sent as form fields from getParams.
     */
    private void applayleave(final String MOBILE, final String strDate, final String catid, final String ereason, final String strfrom, final String eday, final String enote, final String strto, final String role) {
            cf.showTProgress(ApplayActivity.this);
            // role and teacher_id (cf.ID) appear only in the query string. getParams sends the
            // other seven values as form fields.
            String url = cf.Api_Path+"api.php?action=insert_leave&student_id="+encodeQueryValue(catid)+"&reason="+encodeQueryValue(ereason)+"&duration="+encodeQueryValue(eday)+"&date1="+encodeQueryValue(strfrom)+"&mobile_num="+encodeQueryValue(MOBILE)+"&curdate="+encodeQueryValue(strDate)+"&date2="+encodeQueryValue(strto)+"&role="+encodeQueryValue(role)
                    +"&teacher_id="+encodeQueryValue(cf.ID);
            System.out.println("apileave" + url);
            // The values are already percent-encoded, so this replacement can only change spaces
            // in Api_Path.
            String replaceurl=url.replaceAll(" ", "%20");
            StringRequest jr = new StringRequest(
                    Request.Method.POST,replaceurl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                System.out.println("response - " + response);
                                // This endpoint replies with "Success" and "msg", capitalised and
                                // named differently from the leave-history endpoint's keys. A
                                // missing key throws JSONException and goes to the catch.
                                str_result = jsonObject.getString("Success");
                                System.out.print("result" + str_result);
                                if (Integer.parseInt(str_result)
                                        == 0) {
                                    str_message = jsonObject.getString("msg");
                                    Toast.makeText(ApplayActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                    System.out.println("follovwercheck =" + str_result + " "
                                            + str_message);
                                    cf.dismissTProgress();
                                } else if (Integer.parseInt(str_result) == 1) {
                                    cf.dismissTProgress();
                                    str_message = jsonObject.getString("msg");
                                    Toast.makeText(ApplayActivity.this, str_message, Toast.LENGTH_SHORT).show();
                                        // STR_LANG is refreshed before the branch. The extra's
                                        // key, "lang_eng" or "lang_ar", tells TrackFamilyActivity
                                        // which language was active.
                                        cf.getLanguage();
                                        if (cf.STR_LANG.equals("ENG")){
                                            Intent in = new Intent(ApplayActivity.this, TrackFamilyActivity.class);
                                            // If TrackFamilyActivity is already in the task, the
                                            // activities above it, this form included, are
                                            // finished instead of a new copy being stacked on top.
                                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            in.putExtra("lang_eng", cf.STR_LANG);
                                            startActivity(in);
                                        }else {
                                            Intent in = new Intent(ApplayActivity.this, TrackFamilyActivity.class);
                                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            in.putExtra("lang_ar", cf.STR_LANG);
                                            startActivity(in);
                                        }
                                    cf.dismissTProgress();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                cf.dismissTProgress();
                                Toast.makeText(ApplayActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The indicator is dismissed first, so it also clears for error types
                            // that match no branch below.
                            cf.dismissTProgress();
                            System.out.println("otpverify_volley error response"
                                    + error.toString());
                            if (error instanceof NoConnectionError) {
                                System.out.println("NoConnectionError");
                                Toast.makeText(ApplayActivity.this, R.string.internet,
                                        Toast.LENGTH_SHORT).show();
                            } else if (error instanceof TimeoutError) {
                                System.out.println("TimeoutError");
                                Toast.makeText(ApplayActivity.this, R.string.wrong,
                                        Toast.LENGTH_SHORT).show();
                            } else if(error instanceof ServerError) {
                                System.out.println("ServerError");
                                Toast.makeText(ApplayActivity.this, R.string.wrong,
                                        Toast.LENGTH_SHORT).show();
                            } else if(error instanceof AuthFailureError) {
                                System.out.println("AuthFailureError");
                                Toast.makeText(ApplayActivity.this, R.string.wrong,
                                        Toast.LENGTH_SHORT).show();
                            } else if(error instanceof NetworkError) {
                                System.out.println("NetworkError");
                                Toast.makeText(ApplayActivity.this, R.string.internet,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

            ) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("student_id", catid);
                    params.put("reason", ereason);
                    params.put("duration", eday);
                    params.put("date1", strfrom);
                    params.put("mobile_num", MOBILE);
                    params.put("curdate", strDate);
                    params.put("date2", strto);
                    return params;
                }
            };
            // One attempt with a 5000 ms timeout. Without retries the server can't receive the
            // same leave twice from one tap.
            jr.setRetryPolicy(new DefaultRetryPolicy(5000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(ApplayActivity.this).addToRequestQueue(jr);
        }

    /**
     * Percent-encodes one query value, with a space as %20 and null as the text "null". The
     * fallback returns the raw value only if UTF-8 were unsupported.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Opens the Gregorian picker at today's date. Calendar months are zero-based, and Calendar.set
     * takes the picker's values as they come.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                if (tovales.equals("1")){
                    to.setText(dateFormatter.format(newDate.getTime()));
                }else {
                    froms.setText(dateFormatter.format(newDate.getTime()));
                }
                System.out.println("date"+strDate);
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Capping the picker at the current time means neither date field can get a future date
        // from this picker.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Opens the Hijri picker at today's Umm al-Qura date. The choice comes back to this activity's
     * onDateSet, because the activity is the listener passed to newInstance.
     */
    private void setDateTimeFieldh() {
        now = new UmmalquraCalendar();
        HijriDatePickerDialog datePickerDialog2 = HijriDatePickerDialog.newInstance(this,now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog2.show(getFragmentManager(),"HijriDatePickerDialog");

    }

    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so one is added, and nothing is padded. Month index 0
        // with day 5 gives "year-1-5", the same unpadded shape that dateFormatter produces for
        // Gregorian dates.
        String date = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
        System.out.println("date"+date);
        if (tovales.equals("1")){
            to.setText(date);
        }else {
            froms.setText(date);
        }
    }
}
