/*
 * Collects a leave request (student id, reason, from and to dates, number of days and a note) and
 * posts it to the server. The date fields are not typed into: a tap opens a Gregorian
 * DatePickerDialog when CommonFunction.STATUS_cal is "1", and a Hijri picker result arriving at
 * onDateSet fills the same fields in the same text shape. The tovales flag decides whether a
 * picked date goes into "from" or "to". Apply checks the required fields in order, then
 * applayleave sends a Volley POST. A "Success" of 1 opens leavenew; 0 shows the server message.
 */
package com.ralrafen.hader.Activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * A Context can come in through the constructor, and the lint check on fragment constructors is
 * silenced for that; the system recreates the fragment through the empty one.
 */
@SuppressLint("ValidFragment")
public class leaveinfo   extends Fragment implements
        HijriDatePickerDialog.OnDateSetListener
{


    EditText eid,eresone,froms,to,edate,notes,eduration;
    TextView sdate;
    int d;
    List<Date> dates;

    Button applay;
    /**
     * These static fields hold the last values read from the form and the last server result. They
     * are shared by every instance and keep their values after the fragment is gone.
     */
    public static String str_message = "",firstmonthdate2="";
    public static String str_result = "",strI="";
    public static String strDate = "",firstmonthdate="",moredate="",dateone="";
    public static String estdid = "",ereason="",esduration="",strfrom="",strto="",eday="",enote="";
    DataBase  db;
    CommonFunction cf;
    Context cc;

    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;
    LinearLayout selecteddate;
    CalendarPickerView calendar_view;
    String tovales="";
    UmmalquraCalendar now;

    public static Dialog add_dialog;
    public leaveinfo() {
    }
    /**
     * cc is kept but not read: the Gregorian date picker dialog is built with getActivity().
     */
    public leaveinfo(Context cc) {
        this.cc = cc;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.leave, container, false);
        eid = rootView.findViewById(R.id.studentid);
        eresone = rootView.findViewById(R.id.reson);
        froms = rootView.findViewById(R.id.from);
        to = rootView.findViewById(R.id.to);
        edate = rootView.findViewById(R.id.date);
        notes = rootView.findViewById(R.id.Leavetype);
        applay = rootView.findViewById(R.id.applay);
        cf = new CommonFunction(getActivity());
        db = new DataBase(getActivity());
        getActivity().setTitle("LEAVE");
        // Unpadded month and day in ASCII digits, the same shape as the Hijri picker's text.
        dateFormatter = new SimpleDateFormat("yyyy-M-d", Locale.US);

        // Not focusable but clickable, so a tap opens the picker instead of the keyboard. The text
        // is set only by the date callbacks.
        froms.setFocusable(false);
        froms.setClickable(true);

        to.setFocusable(false);
        to.setClickable(true);

        // strDate is the request's current date. For "1" it is today in Gregorian form, for
        // example month 3 and day 5 written as Y-3-5. For "2" it is CommonFunction.hdate. For any
        // other value it keeps whatever the static field already holds, which starts as "".
        if (CommonFunction.STATUS_cal.equals("1")) {


            final Calendar c = Calendar.getInstance();

            // Locale.ENGLISH keeps Latin digits after an Arabic default locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);

            strDate = df.format(c.getTime());
            System.out.println("date" +strDate);
        } else  if (CommonFunction.STATUS_cal.equals("2")) {

            strDate=CommonFunction.hdate;
        }
        froms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Resetting the flag makes the next picked date fill "from", even after "to" was
                // tapped earlier.
                tovales="";
                // Only the Gregorian calendar has a picker here
                if (CommonFunction.STATUS_cal.equals("1")) {

                    setDateTimeField();
                }


            }
        });

        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Sends the next picked date into the "to" field instead of "from"; "from" sets it
                // back.
                tovales="1";
                if (CommonFunction.STATUS_cal.equals("1")) {

                    setDateTimeField();
                }
            }
        });

        applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The checks run in this order: student id, reason, from date, days. Only the
                // first empty one is reported. The "to" date and the note may be empty.
                estdid = eid.getText().toString();
                ereason = eresone.getText().toString();
                strfrom = froms.getText().toString();
                strto = to.getText().toString();
                eday = edate.getText().toString();
                enote = notes.getText().toString();

                if(estdid.equals("")) {
                    Toast.makeText(getContext(), "Please enter the student id", Toast.LENGTH_SHORT).show();
                }else if(ereason.equals("")) {
                    Toast.makeText(getContext(), "Please enter the reason", Toast.LENGTH_SHORT).show();
                }else if(strfrom.equals("")) {
                    Toast.makeText(getContext(), "Please selected date", Toast.LENGTH_SHORT).show();
                }else if(eday.equals("")) {
                    Toast.makeText(getContext(), "Please selected date", Toast.LENGTH_SHORT).show();
                }else {

                    // eday lands in days and is sent as "duration"; strto lands in toDate and is
                    // sent as "date2".
                    applayleave(cf.MOBILE, strDate, estdid, ereason, strfrom, eday, enote, strto,cf.ROLL);
                    System.out.println("applatleave" + cf.MOBILE+strDate+estdid+ereason+esduration+eday+enote+strto);
                    System.out.println("duration"+esduration);
                }

            }
        });
        return rootView;
    }
    private void applayleave(final String mobile, final String curdate, final String sid, final String Reason,
                             final String leave_date1, final String days, final String note,
                             final String toDate,final String role)
    {
        // Each callback dismisses this progress dialog, whether the request succeeds or fails.
        cf.showTProgress(getContext());
        // The callbacks use this context: getContext() is null once the fragment is gone.
        final Context context = getContext();


        // The typed reason and days are percent-encoded, so an "&" or Arabic text stays in its value.
        String URL = cf.Api_Path + "api.php?action=insert_leave&student_id="+sid+"&reason="+Uri.encode(Reason)+"&duration="+Uri.encode(days)+"&date1="+leave_date1+"&mobile_num="+mobile+"&curdate="+curdate+"&date2="+toDate+"&role="+role+"&teacher_id="+cf.ID;
        System.out.println("apileave"+URL);
        // Every space left becomes %20; no other character is changed.
        String URL1 = URL.replaceAll(" ", "%20");


        // The request is a POST with the query string above and also a form body from getParams.
        // The same fields appear in both, apart from role and teacher_id.
        StringRequest leaveRequest = new StringRequest(Request.Method.POST, URL1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    System.out.println("response - " + response);

                    // getString returns the textual form of either a number or a string, so both 1
                    // and "1" parse as 1 below.
                    str_result = jsonObject.getString("Success");
                    System.out.print("result" + str_result);

                    if (Integer.parseInt(str_result) == 0) {

                        str_message = jsonObject.getString("msg");

                            Toast.makeText(context,str_message, Toast.LENGTH_SHORT).show();

                        System.out.println("follovwercheck =" + str_result + " " + str_message);
                        cf.dismissTProgress();
                    } else if (Integer.parseInt(str_result) == 1) {
                        cf.dismissTProgress();

                        str_message = jsonObject.getString("msg");
                        Intent i = new Intent(context,
                                leavenew.class);
                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                        // STR_LANG "ENG" gives the extra "lang_eng"="ENG"; any other value gives
                        // "lang_ar" with STR_LANG. These are the keys the activities above read to
                        // set their locale.
                        i.putExtra(cf.STR_LANG.equals("ENG") ? "lang_eng" : "lang_ar", cf.STR_LANG);
                        context.startActivity(i);

                        cf.dismissTProgress();

                    }

                } catch (JSONException err) {
                    // JSONException covers a body that is not JSON and a missing "Success" or
                    // "msg" key. The user sees the R.string.wrong toast.
                    err.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(context, R.string.wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response" + error.toString());
                // In Volley, NoConnectionError is a subclass of NetworkError, so it is tested
                // first. Both show "No internet". Error types not listed here dismiss the dialog
                // without a toast.
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(context,"No internet", Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(context,"somthing_wrong", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    System.out.println("ServerError");
                    Toast.makeText(context,"somthing_wrong", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(context,"somthing_wrong", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(context,"No internet", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These form fields are sent as the POST body in Volley's default URL-encoded
                // form.
                Map<String, String> params = new HashMap<String, String>();
                params.put("student_id", sid);
                params.put("reason", Reason);
                params.put("duration", days);
                params.put("date1", leave_date1);
                params.put("mobile_num", mobile);
                params.put("curdate", curdate);
                params.put("date2", toDate);
                return params;
            }
        };
        // The timeout is 5000 ms with 0 retries, so a POST that times out is not sent again. The
        // backoff multiplier has no effect when there are no retries.
        leaveRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes onto the queue held by VolleySingleton; the response arrives later on
        // the main thread through the listeners above.
        VolleySingleton.getInstance((getContext())).addToRequestQueue(leaveRequest);

    }
    private void  setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date. The callback keeps today's time of day, but
        // dateFormatter writes only year, month and day.
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker reports monthOfYear from 0, as Calendar.set expects, so it is passed
                // through unchanged and the formatter writes the 1-based month.
                newDate.set(year, monthOfYear, dayOfMonth);
                if(tovales.equals("1"))
                {
                    to.setText((dateFormatter.format(newDate.getTime())));
                }else {
                    froms.setText((dateFormatter.format(newDate.getTime())));

                }
                System.out.println("date" +strDate);
            }

        },    newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The maximum is the current moment, so both the "from" and "to" pickers allow only today
        // or earlier.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {


        // The Hijri picker's monthOfYear also counts from 0, so it is shifted by one. monthOfYear
        // 0 and dayOfMonth 7 in year Y give "Y-1-7", unpadded like dateFormatter's output.
        String selectedDate = (year + "-" +
                (monthOfYear + 1) + "-" + dayOfMonth);
        System.out.println(             "date" + selectedDate);
      if(tovales.equals("1"))
        {
            to.setText(selectedDate);
        }else {
            froms.setText(selectedDate);
        }

    }

}
