/*
 * Checks the typed phone number, joins it to the picked country code and posts it to the get_otp
 * action. On a success value of 1 it keeps the returned name in a static field and passes the
 * returned code, inside the loginsms text, to Sms_Global_Mobily.sendSms with code_mob. It then
 * opens OTPActivity with a language extra and finishes. The language comes from the launching
 * intent's lang_eng or lang_ar extra, or from the database when neither is present, and is applied
 * before the layout is inflated. codeintent and code_mob are written before the request is sent,
 * so they hold the last attempted number even when the server refuses it.
 */
package com.ralrafen.hader.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.hbb20.CountryCodePicker;
import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.VolleySingleton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen: takes the phone number, asks the server for a 4-digit code (get_otp), sends the
 * code by SMS and opens OTPActivity. OTPActivity reads the three static fields below.
 */
public class LoginActivity extends Activity {
    Button btn_login;
    EditText Emobile;
    CountryCodePicker ccp;
    CommonFunction cf;
    /**
     * Raw text of the number field, read again on each tap and joined untrimmed to the country
     * code.
     */
    String MOBILE = "";
    /**
     * Selected country code with its plus, e.g. "+966"; overwritten on every tap, before
     * validation, so a rejected number still changes it.
     */
    public static String countrycode = "";
    /** The number as the user knows it, e.g. "+966501234567"; shown by OTPActivity. */
    public static String codeintent = "";
    /** The user's name from the server; shown by OTPActivity. */
    public static String Name = "";
    /** Country code without "+" then the local number, e.g. "966501234567"; sent by OTPActivity. */
    public static String code_mob = "";
    /**
     * Last get_otp success value and, on a 0, the server's message; both are class-level, so every
     * instance shares them.
     */
    public static String str_result = "", str_message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cf = new CommonFunction(this);

        String lang_eng = null;
        String lang_ar = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            lang_eng = extras.getString("lang_eng");
            lang_ar = extras.getString("lang_ar");
        }
        // OTPActivity's back button starts this screen with no extras: use the stored language.
        if (lang_eng == null && lang_ar == null) {
            CommonFunction.getLanguage();
            lang_ar = CommonFunction.STR_LANG;
        }
        System.out.println("lang" + lang_ar + lang_eng);
        // lang_eng wins when both are set; after the fallback above only lang_ar is filled. The
        // chosen value becomes the default Locale and this context's configuration before
        // setContentView, so the layout's strings load in that language.
        Locale locale = new Locale(lang_eng != null ? lang_eng : lang_ar);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        btn_login = findViewById(R.id.btn_login);
        Emobile = findViewById(R.id.et_mob);
        ccp = findViewById(R.id.ccp);

        // Same checks and the same number building as AddFollowersActivity.
        btn_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MOBILE = Emobile.getText().toString();
                countrycode = ccp.getSelectedCountryCodeWithPlus();
                // A number that is blank after trimming gets its own message; whitespace alone
                // counts as blank.
                if (MOBILE.trim().equals("")) {
                    Emobile.requestFocus();
                    Emobile.setCursorVisible(true);
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.pleaseenterphonenumber), Toast.LENGTH_SHORT).show();
                } else if (MOBILE.trim().length() >= 6 && MOBILE.trim().length() <= 11) {
                    // With "+966" and "501234567", codeintent is "+966501234567" and code_mob,
                    // after substring(1), becomes "966501234567"; substring(1) relies on the
                    // picker's code starting with "+".
                    code_mob = countrycode + MOBILE;
                    codeintent = countrycode + MOBILE;
                    // drop the leading '+' of the country code
                    code_mob = code_mob.substring(1);
                    System.out.println("newlog code mob" + code_mob);
                    getotp(code_mob);
                } else {
                    Emobile.requestFocus();
                    Emobile.setCursorVisible(true);
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.pleaseent), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server for a code for this number. On success the code goes out by SMS and
     * OTPActivity opens; an unknown number shows the server's message.
     */
    private void getotp(final String mobile) {
        // Shows the shared blocking dialog; the 0, 1, JSON-error and network-error branches below
        // each dismiss it.
        CommonFunction.showTProgress(LoginActivity.this);
        // The number goes in the query string here and again in the POST body through getParams.
        String url = CommonFunction.Api_Path + "api.php?action=get_otp&phone_num=" + mobile;
        System.out.println("apilogin" + url);
        // Runs after the number is appended, so spaces typed inside the number are encoded too.
        url = url.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jobj;
                        try {
                            jobj = new JSONObject(response);
                            System.out.println("response - " + response);
                            str_result = jobj.getString("success");
                            // success is read as a string and parsed; only 0 and 1 have branches,
                            // and a non-numeric value makes parseInt throw NumberFormatException,
                            // which the catch below does not take.
                            if (Integer.parseInt(str_result) == 0) {
                                CommonFunction.dismissTProgress();
                                str_message = jobj.getString("message");
                                Toast.makeText(LoginActivity.this, str_message, Toast.LENGTH_SHORT).show();
                            } else if (Integer.parseInt(str_result) == 1) {
                                CommonFunction.dismissTProgress();
                                // Name is kept for OTPActivity before the SMS goes out; the code
                                // itself is not stored in a field here.
                                Name = jobj.getString("Name");
                                String code = jobj.getString("code");
                                // The code is formatted into the loginsms string and sent to
                                // code_mob, the number without its plus.
                                new Sms_Global_Mobily(LoginActivity.this).sendSms(
                                        getResources().getString(R.string.loginsms, code), code_mob);
                                // Reloads STR_LANG from the database so the next screen gets the
                                // stored language, not this screen's extras.
                                CommonFunction.getLanguage();
                                Intent mIntent = new Intent(LoginActivity.this, OTPActivity.class);
                                // The key is lang_eng only when STR_LANG equals "ENG" exactly;
                                // otherwise lang_ar. The value is STR_LANG either way.
                                mIntent.putExtra(CommonFunction.STR_LANG.equals("ENG") ? "lang_eng" : "lang_ar", CommonFunction.STR_LANG);
                                startActivity(mIntent);
                                LoginActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            CommonFunction.dismissTProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonFunction.dismissTProgress();
                        System.out.println("login_volley error response" + error.toString());
                        // Connection problems show the internet message, timeouts and server or
                        // auth failures the generic wrong message; any other VolleyError type
                        // shows nothing.
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(LoginActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(LoginActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(LoginActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(LoginActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(LoginActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone_num", mobile);
                return params;
            }
        };
        // one attempt, no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue; Volley runs the listeners above on the main thread
        // once the request ends.
        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(stringRequest);
    }
}
