/*
 * Collects a four-digit one-time code, either typed into four single-character fields or read from
 * an incoming SMS, and posts it with the number in LoginActivity.code_mob to the server's sms
 * action. A success value of 1 leads otpverifive into Logincheck, which fetches the account for
 * the same number, fills the static fields and the Login_Credentials table, then opens
 * MainActivity with a language extra. The static field mobile carries the number from the first
 * request to the second, so Logincheck depends on otpverifive having run first. The SMS catcher is
 * started and stopped from this activity's own onStart and onStop.
 */
package com.ralrafen.hader.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.ralrafen.hader.Support.DataBaseHelper;
import com.ralrafen.hader.Support.FocusSwitchingTextWatcher;
import com.ralrafen.hader.Support.VolleySingleton;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public static fields below outlive any instance of this activity, and Logincheck overwrites
 * them from the server reply.
 */
public class OTPActivity extends AppCompatActivity {
    CommonFunction cf;
    String str_result = "";
    String str_message = "";
    Sms_Global_Mobily sms;
    EditText et_otp1, et_otp2, et_otp3, et_otp4;
    String str_etotp3, str_etotp4;
    String msg_con = "";
    /**
     * Set to 1 once an SMS supplies the code; the fourth field's watcher only sends while this is
     * 0, so the automatic fill does not start a second request beside the SMS path's own call.
     */
    int msg_id = 0;
    /**
     * Length the fourth field must reach before the code is assembled and sent; with 1, a single
     * digit in that field completes the code.
     */
    int text_lengh=1;
    TextView mobotp, name;
    String strcode = "";
    public static String str_name = "";
    public static String username = "Teacher";
    public static String phonenum = "";
    public static String role = "";
    public static String id = "";
    public static String code = "";
    public static String tclass = "";
    public static String schoolid = "";
    public static String access = "";
    public static String mobile = "";
    Button btn_back, btn_verify;
    private SmsVerifyCatcher smsVerifyCatcher;
    DataBase db;
    DataBaseHelper dbs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The starting intent must carry extras holding lang_eng or lang_ar, because getExtras
        // gives null without extras and Locale rejects a null language code.
        Bundle extras = getIntent().getExtras();
        String lang_eng = extras.getString("lang_eng");
        String lang_ar = extras.getString("lang_ar");
        System.out.println("lang"+lang_ar+lang_eng);
        // With no English extra, the Arabic extra becomes the locale. The configuration is updated
        // before setContentView so the layout inflates with that language's resources.
        if (lang_eng==null) {
            Locale locale = new Locale(lang_ar);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        else{
            Locale locale = new Locale(lang_eng);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_otp);

        dbs = new DataBaseHelper(this);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        name = findViewById(R.id.NAME);

        cf = new CommonFunction(this);
        db = new DataBase(this);
        sms = new Sms_Global_Mobily(this);
        mobotp = findViewById(R.id.mobotp);
        mobotp.setText(LoginActivity.codeintent);

        name.setText("Enter OTP " + LoginActivity.Name);

        et_otp1 = findViewById(R.id.et_otp1);
        et_otp2 = findViewById(R.id.et_otp2);
        et_otp3 = findViewById(R.id.et_otp3);
        et_otp4 = findViewById(R.id.et_otp4);
        btn_back = findViewById(R.id.btn_back);
        btn_verify = findViewById(R.id.btn_verify);

        et_otp1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        et_otp2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        et_otp3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        et_otp4.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        // Each of the first three fields gets a FocusSwitchingTextWatcher bound to the following
        // field; the fourth field has its own watcher below that submits the code instead.
        et_otp1.addTextChangedListener(new FocusSwitchingTextWatcher(et_otp2));
        et_otp2.addTextChangedListener(new FocusSwitchingTextWatcher(et_otp3));
        et_otp3.addTextChangedListener(new FocusSwitchingTextWatcher(et_otp4));
        et_otp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the fourth field holds exactly one character. The code is the plain
                // concatenation of the four fields, so an empty earlier field gives a shorter
                // code: '1', '', '3', '4' yields '134'.
                if(et_otp4.getText().toString().length() == text_lengh) {
                    code = et_otp1.getText().toString() + et_otp2.getText().toString() + et_otp3.getText().toString() + et_otp4.getText().toString();
                    System.out.println("codefull"+code);
                    // The keyboard is hidden before the request starts so it does not cover the
                    // progress display.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(et_otp4.getWindowToken(), 0);
                    if (cf.IsInternetOn() == true) {
                        // Skipped when an SMS already filled the fields, since onSmsCatch makes
                        // its own call.
                        if (msg_id == 0) {
                            otpverifive(LoginActivity.code_mob, code);
                        }

                    } else {
                        Toast.makeText(OTPActivity.this, getString(R.string.pleaseenableinternetconnection), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Returns to LoginActivity and finishes this screen, so it is not left on the back stack.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(OTPActivity.this,LoginActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                finish();
            }
        });
        // Sends whatever the fields hold at that moment. Unlike the fourth field's watcher, it
        // checks neither connectivity nor msg_id.
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = et_otp1.getText().toString() + et_otp2.getText().toString() + et_otp3.getText().toString() + et_otp4.getText().toString();
                otpverifive(LoginActivity.code_mob, code);
            }
        });


        // The listener receives each caught message body and fills and submits the code from it.
        smsVerifyCatcher = new SmsVerifyCatcher(OTPActivity.this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {
                strcode = parseCode(message);//Parse verification code

                // ignore messages that carry no 4-digit code
                if (strcode.length() < 4) {
                    // Returning here leaves msg_id at 0, so typed entry still submits on its own.
                    return;
                }
                // Set before the fields are filled, so the fourth field's watcher, which fires on
                // its setText, sees 1 and does not send.
                msg_id=1;
                // Each field gets one digit of the parsed code, e.g. '4821' gives '4', '8', '2',
                // '1'.
                et_otp1.setText(parseCode(message).substring(0,1));
                et_otp2.setText(strcode.substring(1,2));
                et_otp3.setText(strcode.substring(2,3));
                et_otp4.setText(strcode.substring(3,4));
                if (cf.IsInternetOn() == true) {
                    if(msg_id==1) {
                        otpverifive(LoginActivity.code_mob, strcode);

                    }
                }



            }

        });
    }




//End of onCreate

    private String parseCode(String message) {
        // Matches runs of exactly four digits between word boundaries, and the loop keeps the last
        // match. 'Ref 1234 code 5678' yields '5678', while '12345' has no match and yields an
        // empty string.
        Pattern p = Pattern.compile("\\b\\d{4}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ties the SMS catcher to the visible lifecycle. onStop below is its counterpart.
        smsVerifyCatcher.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();
    }


    //verify code and phonenumber 1st time
    private void otpverifive(final String ver_mobile, final String ver_code) {
        // The progress shown here is dismissed from the response and error listeners.
        cf.showTProgress(this);
        // Stored in the static field because Logincheck reads the number from it rather than
        // taking a parameter.
        mobile=ver_mobile;
        // Number and code go both into the query string and, through getParams, into the POST body
        // under mobileno and code.
        String url = cf.Api_Path+"api.php?action=sms&mobile_num="+ver_mobile+"&code="+ver_code;
        System.out.println("api"+url);

        // Only spaces are percent-encoded; every other character enters the URL as it is.
        url = url.replaceAll(" ", "%20");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jObj = new JSONObject(response);
                    System.out.println("response - " + response);

                    // check for success status
                    str_result = jObj.getString("success");
                    System.out.print("ListViewTask result" + str_result);
                    // success is read as a string and parsed. 0 shows the server's message, 1
                    // continues to the login fetch, and any other number leads to neither branch.
                    if (Integer.parseInt(str_result) == 0) {
                        str_message = jObj.getString("message");
                        Toast.makeText(OTPActivity.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("versioncheck result1=" + str_result + " " + str_message);
                        cf.dismissTProgress();
                        Toast.makeText(OTPActivity.this, str_message, Toast.LENGTH_SHORT).show();
                    }
                    else if(Integer.parseInt(str_result)==1){
                        cf.dismissTProgress();
                        // Progress is dismissed first because Logincheck shows its own.
                        Logincheck();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(OTPActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response" + error.toString());

                // Only NoConnectionError shows a message to the user; the other error types are
                // only logged.
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");

                    Toast.makeText(OTPActivity.this, R.string.internet ,Toast.LENGTH_SHORT).show();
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
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to verify url
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobileno", ver_mobile);
                params.put("code", ver_code);
                return params;
            }

        };

        // A 5000 ms timeout with zero retries, so a slow server gives a TimeoutError after one
        // attempt instead of the POST being sent again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    //Fetch the login details of the verified number and store them locally
    private void Logincheck() {

        cf.showTProgress(this);
        // Uses the number saved in mobile by otpverifive.
        String url = cf.Api_Path+"api.php?action=login&mobilenum="+mobile;
        url = url.replaceAll(" ", "%20");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jObj = new JSONObject(response);
                    System.out.println("response - " + response);

                    // check for success status
                    str_result = jObj.getString("success");
                    System.out.print("ListViewTask result" + str_result);
                    if (Integer.parseInt(str_result) == 0) {
                        str_message = jObj.getString("message");
                        System.out.println("versioncheck result1=" + str_result + " " + str_message);
                        cf.dismissTProgress();
                        Toast.makeText(OTPActivity.this, str_message, Toast.LENGTH_SHORT).show();

                    }
                    else if(Integer.parseInt(str_result)==1){
                        cf.dismissTProgress();

                        // Each element overwrites the same static fields, so with several entries
                        // only the last one's values are stored. An empty array leaves the fields
                        // as they were and inserts those values.
                        JSONArray products = jObj.getJSONArray("product");
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject explrObject = products.getJSONObject(i);
                            str_name = explrObject.getString("username");
                            phonenum = explrObject.getString("phone_num");
                            role = explrObject.getString("role");
                            id = explrObject.getString("id");
                            tclass = explrObject.getString("class");
                            schoolid = explrObject.getString("school_id");
                            access = explrObject.getString("access");
                            // The value is read and discarded, but getString still throws
                            // JSONException when the key is missing, so each element needs a type
                            // key.
                            explrObject.getString("type");
                            System.out.println("login output value" + str_name+ " "+ phonenum + " "+ role+ id+access);

                        }
                        // The table is created before the insert. The seven values are bound as
                        // arguments, and statuscal '0' and status '1' are fixed in the SQL.
                        db.CreateTable(1);
                        db.studentlog.execSQL("INSERT INTO Login_Credentials(id,name, mobilenum,roll,tclass,schoolid,acccheck,statuscal,status)" +
                                "VALUES (?,?,?,?,?,?,?,'0','1')",
                                new Object[]{id, str_name, phonenum, role, tclass, schoolid, access});
                        System.out.println("INSERT INTO Login_Credentials(id,name, mobilenum,roll,tclass,schoolid,acccheck,statuscal,status)" +
                                "VALUES ('"+id+"','"+str_name+"','"+phonenum+"', '"+role+"','"+tclass+"','"+schoolid+"','"+access+"','"+"0"+"','"+"1"+"')");

                        // The language is reloaded here and decides which extra MainActivity
                        // receives. "ENG" sends lang_eng and anything else sends lang_ar, the same
                        // two keys that onCreate reads.
                        cf.getemployedata();
                        cf.getLanguage();
                        if (cf.STR_LANG.equals("ENG")) {
                            Intent int_intent = new Intent(OTPActivity.this, MainActivity.class);
                            // CLEAR_TOP together with finish drops this screen, so Back from
                            // MainActivity does not return to code entry.
                            int_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            int_intent.putExtra("lang_eng", cf.STR_LANG);
                            startActivity(int_intent);
                            finish();
                        }
                        else {
                            Intent int_intent = new Intent(OTPActivity.this, MainActivity.class);
                            int_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            int_intent.putExtra("lang_ar", cf.STR_LANG);
                            startActivity(int_intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(OTPActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response" + error.toString());

                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");

                    Toast.makeText(OTPActivity.this, R.string.internet ,Toast.LENGTH_SHORT).show();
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
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                // Sends only the number in the body, under mobilenum, which matches the query
                // parameter name.
                params.put("mobilenum", mobile);
                return params;
            }

        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    // OTP code verification using HttpClient and json
    private class verify_mob_code extends AsyncTask<Void, Void, String> {
        /**
         * These fields shadow the activity's str_result and str_message, so the task's outcome
         * stays inside the task.
         */
        String ver_mobile, ver_code, str_result = "", str_message = "";
        String response = null;

        public verify_mob_code(String ver_mobile, String ver_code) {
            this.ver_mobile = ver_mobile;
            this.ver_code = ver_code;

        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                // Posts mobileno and code form-encoded in UTF-8 to the php_VERIFY_CODE path, on
                // the background thread.
                String url = cf.Api_Path + cf.php_VERIFY_CODE;
                HttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("mobileno", ver_mobile));
                nameValuePairs.add(new BasicNameValuePair("code", ver_code));
                System.out.println("verifymbocode input value" + ver_mobile + " " + ver_code);

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                response = client.execute(httpPost, new BasicResponseHandler());

                System.out.println("verifymobcode response" + response);

                JSONObject jObj = new JSONObject(response);
                str_result = jObj.getString("success");
                if (Integer.parseInt(str_result) == 0) {
                    System.out.println("verifymobcode failure");
                    str_message = jObj.getString("message");
                } else if (Integer.parseInt(str_result) == 1) {
                    System.out.println("verifymobcode success");
                }

                // Holds the background thread for 4 seconds after a parsed reply, so onPostExecute
                // runs at least that long after the response.
                Thread.sleep(4000);

            } catch (Exception e) {
                System.out.println("catch verifymobcode error" + e.getMessage());
                // Any failure in the block, whether network, JSON or number parsing, ends with
                // null, which onPostExecute reports as somethingwentwrong.
                str_result = null;

            }

            return str_result;
        }

        @Override
        protected void onPreExecute() {
            cf.showTProgress(OTPActivity.this);
        }

        @Override
        protected void onPostExecute(String JResult) {
            // Only the string '1' opens MainActivity; '0' or any other value shows the mismatch
            // message.
            if (JResult != null) {
                if (JResult.equals("1")) {

                    Toast.makeText(OTPActivity.this, getString(R.string.successfullyverified), Toast.LENGTH_SHORT).show();
                    if (cf.IsInternetOn() == true) {
                        Intent in = new Intent(OTPActivity.this, MainActivity.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    } else {
                        cf.dismissTProgress();
                        Toast.makeText(OTPActivity.this, getString(R.string.pleaseenableinternetconnection), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(OTPActivity.this, getString(R.string.smsverificationmismatched), Toast.LENGTH_SHORT).show();
                    cf.dismissTProgress();
                }
            } else {
                Toast.makeText(OTPActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                cf.dismissTProgress();
            }
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the SMS catcher learns the outcome of the permission
        // request it made.
        smsVerifyCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-right transition as the back button.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

    }
}
