/*
 * Shows an About screen whose text and image come from the server. onCreate first applies a locale
 * taken from the launching intent, then binds the views and starts the about request. aboutapp
 * sends a Volley POST, and its listeners fill the text view and the logo or show a toast. Both the
 * back button and the system back key return to MainActivity with CLEAR_TOP and pass on the
 * current language. A progress indicator is shown before the request and dismissed in the JSON
 * error path, in every network error path, and for errorcode 1 and 2.
 */
package com.ralrafen.hader.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.ralrafen.hader.Support.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {
    CommonFunction cf;
    Button btn_back;
    /**
     * Holds the "errorcode" string from the last response, as parsed in onResponse.
     */
    String str_result = "";
    String str_message = "";
    String description="";
    public TextView abouttext;
    public ImageView logo;
    String url="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);



        // Only "lang_eng" is tested for null; when it is absent, the value under "lang_ar" becomes
        // the locale instead.
        String lang_eng=  getIntent().getExtras().getString("lang_eng");
        String lang_ar=  getIntent().getExtras().getString("lang_ar");
        System.out.println("lang"+lang_ar+lang_eng);
        if (lang_eng==null){
            Locale locale;
            locale = new Locale(lang_ar);
            Locale.setDefault(locale);
            // This runs after setContentView, so text already inflated from the layout keeps the
            // locale that was in effect then. Strings resolved later, such as the toast messages,
            // use this locale.
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        else {
            Locale locale;
            locale = new Locale(lang_eng);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        // cf must exist before aboutapp runs, because aboutapp reads cf.Api_Path and drives the
        // progress indicator through it.
        cf = new CommonFunction(this);
        logo=findViewById(R.id.logo);
        abouttext=findViewById(R.id.abouttext);
        // The views are looked up first because the response listener writes into abouttext and
        // logo.
        aboutapp();
        btn_back=findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLanguage is called before STR_LANG is read, so the comparison below uses
                // whatever value that call leaves.
                cf.getLanguage();
                // "ENG" sends the value under "lang_eng" and any other value sends it under
                // "lang_ar". These are the same two keys this activity reads in onCreate.
                if (CommonFunction.STR_LANG.equals("ENG")){
                    Intent i=new Intent(AboutActivity.this, MainActivity.class);
                    // With CLEAR_TOP, an existing MainActivity in the task is brought forward and
                    // the activities above it are removed.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("lang_eng",CommonFunction.STR_LANG);
                    startActivity(i);
                    finish();
                }
                else {
                    Intent i=new Intent(AboutActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("lang_ar",CommonFunction.STR_LANG);
                    startActivity(i);
                    finish();
                }
            }
        });
    }
    /**
     * Fetches the about content and dispatches on the numeric "errorcode" field.
     */
    private void aboutapp() {
        cf.showTProgress(this);
        String aboutUrl = cf.Api_Path + "api.php?action=about_us";
        System.out.println("apideleted" + aboutUrl);
        // Spaces are percent-encoded, so "a b" becomes "a%20b"; no other character is escaped.
        String URL = aboutUrl.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    System.out.println("response - " + response);
                    str_result = jsonObj.getString("errorcode");
                    System.out.print(" result" + str_result);

                    // Code 2 shows the R.string.load toast and no content. Code 1 fills the text
                    // and the logo.
                    if (Integer.parseInt(str_result) == 2) {

                        Toast.makeText(AboutActivity.this, R.string.load, Toast.LENGTH_SHORT).show();

                        System.out.println("follovwercheck =" + str_result + " " + str_message);
                        cf.dismissTProgress();

                    } else if (Integer.parseInt(str_result) == 1) {
                        cf.dismissTProgress();
                        description = jsonObj.getString("description");
                        abouttext.setText(description);
                        System.out.println("desname"+description);
                        url=jsonObj.getString("image");
                        // Picasso scales the downloaded image to 400 by 400 pixels before it is
                        // set on logo.
                        Picasso.with(AboutActivity.this).load(url).resize(400,400).into(logo);

                        cf.dismissTProgress();



                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(AboutActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response" + error.toString());
                // Volley's NoConnectionError extends NetworkError, so it has to be tested first to
                // get its own branch. Both of them map to the internet message, while timeout,
                // server and auth failures map to the generic message.
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(AboutActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(AboutActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {

                    System.out.println("ServerError");
                    Toast.makeText(AboutActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(AboutActivity.this, R.string.wrong,Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(AboutActivity.this, R.string.internet,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy gives a 5000 ms timeout with zero retries, so there is one attempt. A
        // slow reply therefore ends as a TimeoutError. The request is then queued on the shared
        // singleton queue.
        VolleySingleton.getInstance(AboutActivity.this).addToRequestQueue(stringRequest);

    }


    @Override
    public void onBackPressed() {
        // Goes back the same way the back button does, then lets the default back handling run.
        cf.getLanguage();
        if (CommonFunction.STR_LANG.equals("ENG")){
            Intent i=new Intent(AboutActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("lang_eng",CommonFunction.STR_LANG);
            startActivity(i);
            finish();
        }
        else {
            Intent i=new Intent(AboutActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("lang_ar",CommonFunction.STR_LANG);
            startActivity(i);
            finish();
        }
        super.onBackPressed();
    }
}
