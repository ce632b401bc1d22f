/*
 * Splash screen that decides whether the app may start and which screen comes next. onCreate
 * checks connectivity. If the device is online, CheckVersionUpdate reads the installed version and
 * versioncheck posts it to the server through Volley. A "success" of 0 leads to the runtime
 * permission request on API 23 and up, or straight to NextView on older versions; a value of 1
 * hands off to cf.app_update. If the device is offline, a non-cancelable dialog offers the system
 * settings, and coming back from any screen started for a result relaunches the splash. NextView
 * reads the stored language and the login table to choose between the language, login and main
 * screens. VersionCheck is an AsyncTask form of the same version check, built on the Apache HTTP
 * client.
 */
package com.ralrafen.hader.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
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
import com.ralrafen.hader.Support.DataBase;
import com.ralrafen.hader.Support.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
  /**
   * Holds the last "success" value from the version response. Because the field is static, it
   * survives across splash instances.
   */
  public static String str_result="";
    /**
     * Assigned only when "success" is 0, so the log in the update branch prints whatever an
     * earlier response left here.
     */
    public static String str_message="";
    private CoordinatorLayout coordinatorLayout;
    CommonFunction cf;
    DataBase db;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Starts at 1 and nothing in this class changes it, so onActivityResult relaunches the splash
     * on every result.
     */
    private static int coder=1;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_splash);
    cf=new CommonFunction(this);
    db=new DataBase(this);
     coordinatorLayout = findViewById(R.id.coordinatorLayout);
      // Keeps the soft keyboard hidden while the splash is showing.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

      ImageView iv= findViewById(R.id.imageView);
      if(CommonFunction.IsInternetOn())
      {
          CheckVersionUpdate();
      }
      else
      {
          // Offline path. The dialog cannot be cancelled, so the back key does not close it. No
          // version check runs until the user comes back from settings.
          final Dialog add_dialog = new Dialog(SplashActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
          add_dialog.setCancelable(false);
          add_dialog.getWindow().setContentView(R.layout.custom_dialog);
          add_dialog.show();
          TextView tv = add_dialog.findViewById(R.id.textView1);
          TextView tv1 = add_dialog.findViewById(R.id.textView3);
          tv.setText(getResources().getString(R.string.adh_NetworkServc));
          tv1.setText(getResources().getString(R.string.ad_NetEnable));

          Button cancel_btn = add_dialog.findViewById(R.id.cancelbtn);
          Button ok_btn = add_dialog.findViewById(R.id.okbtn);
          // The button with id cancelbtn opens the system settings with request code 1. Coming
          // back triggers onActivityResult, which restarts this activity so connectivity is
          // checked again.
          cancel_btn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  try {
                      Intent i = new Intent(Settings.ACTION_SETTINGS);
                      startActivityForResult(i, 1);
                  }catch (Exception e)
                  {
                      System.out.println("logouterror="+e.getMessage());
                  }
              }
          });

          // This button only closes the dialog. Nothing is retried, so the splash stays idle.
          ok_btn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  add_dialog.dismiss();
              }
          });
      }


  }



    /**
     * Reads the installed versionCode and versionName and sends them, with fixed app and os
     * labels, to versioncheck. The only exception caught is for a package name that cannot be
     * found.
     */
    private void CheckVersionUpdate() {
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            System.out.println("Version code & name"+String.valueOf(versionCode)+" "+versionName);
            String ver_code =String.valueOf(versionCode);
            String app ="PARENT";
            String os ="ANDROID";
            // String.valueOf always returns text, so in practice this guard depends on
            // versionName. A null name skips the server check and leaves the splash idle.
            if(ver_code!=null && versionName!=null)
            {
                versioncheck( ver_code, versionName,  app, os);



            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Gathers the network-state and both location permissions that are not yet granted. If any are
     * missing, all of them are requested in one call and onRequestPermissionsResult carries on
     * from there. If all are already granted, NextView runs at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getRuntimePermission() {

        final List<String> permissionNeeded = new ArrayList<>();
        final List<String> permissionsList = new ArrayList<>();
        // permissionNeeded only collects labels. Both branches of the test below make the same
        // request, so its contents do not change the outcome.
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_NETWORK_STATE))
                permissionNeeded.add("Access Network");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionNeeded.add("GPS");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
            permissionNeeded.add("Address");


        if (permissionsList.size() > 0) {
            if (permissionNeeded.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            // Returning here stops NextView from running before the user has answered the
            // permission prompt.
            return;
        }

        NextView();
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is not
     * granted and the platform advises against showing a rationale, which is the case on a first
     * request or after "don't ask again". Otherwise returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * cf.getLanguage is called first and fills the static STR_LANG that the branches below test.
     * An empty value sends the user to LangActivity. Any other value opens the local database and
     * counts Login_Credentials rows with status '1': at least one row leads to MainActivity, none
     * leads to LoginActivity.
     */
    private void NextView() {   System.out.println("Ready to intent MainActivity ");
        cf.getLanguage();


        if(CommonFunction.STR_LANG.equals("")) {
            Intent i=new Intent(SplashActivity.this, LangActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        else if(CommonFunction.STR_LANG.equals("eng"))
        {  db.CreateTable(1);

            Cursor cur = DataBase.studentlog.rawQuery("select * from " + "Login_Credentials"
                    + " where status = '1'", null);
            System.out.println("countofc==" + cur.getCount());
            // Only the row count matters: one signed-in row or a hundred both lead to
            // MainActivity.
            if (cur.getCount() > 0)
            {
                Intent i=new Intent(SplashActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // English sends the language under the extra key "lang_eng". Every other non-empty
                // language uses "lang_ar".
                i.putExtra("lang_eng", CommonFunction.STR_LANG);
                startActivity(i);
                finish();
            }
            else
            {
                Intent i=new Intent(SplashActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("lang_eng", CommonFunction.STR_LANG);
                startActivity(i);
                finish();
            }
            // finish() only schedules the activity to close and does not leave this method, so the
            // cursor is still closed here.
            cur.close();

        }
        else
        {  db.CreateTable(1);

            Cursor cur = DataBase.studentlog.rawQuery("select * from " + "Login_Credentials"
                    + " where status = '1'", null);
            System.out.println("countofc==" + cur.getCount());
            if (cur.getCount() > 0)
            {
                Intent i=new Intent(SplashActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("lang_ar", CommonFunction.STR_LANG);
                startActivity(i);
                finish();
            }
            else
            {
                Intent i=new Intent(SplashActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("lang_ar", CommonFunction.STR_LANG);
                startActivity(i);
                finish();
            }
            cur.close();

        }


    }
    /**
     * Ignores requestCode, resultCode and data. Returning from either settings screen starts a
     * fresh SplashActivity and finishes this one, so connectivity, version and permissions are all
     * checked again from the start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(coder!=0)
        {
            startActivity(new Intent(SplashActivity.this, SplashActivity.class));
            finish();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults){
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // All three permissions start out as granted. A permission that was already held,
                // and so left out of the request, therefore still passes the check below.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check that all permissions were granted
                if (perms.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)

                {
                    NextView();
                } else {

                    // If any of the three permissions is denied, the app details settings screen
                    // opens with request code 1. Coming back from it restarts the splash through
                    // onActivityResult.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 1);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    //check version with server
    private void versioncheck(final String str_versioncode, final String app_ver_name, final String app, final String os)
    {
        cf.showTProgress(SplashActivity.this);
        String url = cf.Api_Path+"api.php"+"?action=check_version&ver_code=" +str_versioncode + "&ver_name=" + app_ver_name +
                "&app="+app+"&os="+os;
        // Only spaces are escaped here. For example, a version name of "1.0 beta" becomes
        // "1.0%20beta", while other reserved characters go into the URL unchanged.
        url= url.replaceAll(" ", "%20");
        StringRequest stringRequest=new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseobject=new JSONObject(response);
                    System.out.println("response - "+response);
                    str_result =responseobject.getString("success");
                    System.out.print("ListViewTask result"+str_result);

                    // parseInt requires "success" to be a numeric string. 0 continues into the
                    // permission check or NextView, and 1 hands over to cf.app_update; any other
                    // number leaves the splash where it is.
                    if (Integer.parseInt(str_result )==0)
                    {
                        str_message =responseobject.getString("message");
                        System.out.println("versioncheck result1="+str_result +" "+str_message);
                        //dismiss progress dialog
                        cf.dismissTProgress();
                        System.out.println("versioncheck no new update");
                        // Runtime permissions exist only from API 23 (M). On earlier versions they
                        // are granted at install time, so the flow goes straight to NextView.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            System.out.println("above lollipop");
                            getRuntimePermission();
                        }
                        else
                        {
                            System.out.println("below lollipop");
                            NextView();
                        }
                    }
                    else if(Integer.parseInt(str_result )==1)
                    {
                        //dismiss progress dialog
                        cf.dismissTProgress();
                        System.out.println("versioncheck result1="+str_result +" "+str_message);
                        cf.app_update(SplashActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(SplashActivity.this, R.string.wrong,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //dismiss progress dialog
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response"+error.toString());
                // Volley's NoConnectionError is a subclass of NetworkError, so it must be tested
                // first to be logged separately. In every case a toast is shown and nothing is
                // retried.
                if (error instanceof NoConnectionError) {

                    System.out.println("NoConnectionError");
                    Toast.makeText(SplashActivity.this, R.string.internet,Toast.LENGTH_SHORT).show();

                } else if (error instanceof TimeoutError) {

                    System.out.println("TimeoutError");
                    Toast.makeText(SplashActivity.this, R.string.wrong,Toast.LENGTH_SHORT).show();

                } else if (error instanceof ServerError) {

                    System.out.println("ServerError");
                    Toast.makeText(SplashActivity.this, R.string.wrong,Toast.LENGTH_SHORT).show();

                } else if (error instanceof AuthFailureError) {

                    System.out.println("AuthFailureError");
                    Toast.makeText(SplashActivity.this, R.string.wrong,Toast.LENGTH_SHORT).show();

                } else if (error instanceof NetworkError) {

                    System.out.println("NetworkError");
                    Toast.makeText(SplashActivity.this, R.string.internet,Toast.LENGTH_SHORT).show();

                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "check_version");
                params.put("ver_code", str_versioncode);
                params.put("ver_name", app_ver_name);
                params.put("app", app);
                params.put("os", os);
                return params;
            }
        };
        // Five-second timeout with zero retries, so a single slow reply ends in TimeoutError
        // instead of being attempted again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers the listener callbacks on the main thread, which is what lets them show
        // toasts and start activities directly.
        VolleySingleton.getInstance(SplashActivity.this).addToRequestQueue(stringRequest);
    }

    //appserver version check
    private class VersionCheck extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result=null;
            // Returns the server's "success" string, or null if the request or parsing throws.
            if (cf.IsInternetOn()) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(cf.Api_Path+cf.php_CHECK_VERSION);
                    List<NameValuePair> pair = new ArrayList<NameValuePair>();
                    pair.add(new BasicNameValuePair("ver_code", params[0]));
                    pair.add(new BasicNameValuePair("ver_name", params[1]));
                    pair.add(new BasicNameValuePair("app", params[3]));
                    pair.add(new BasicNameValuePair("os", params[4]));
                    System.out.println("input"+params[0]+params[1]+params[3]+params[4]);
                    httppost.setEntity(new UrlEncodedFormEntity(pair,HTTP.UTF_8));
                    ResponseHandler<String> responcehandler = new BasicResponseHandler();
                    String output = httpclient.execute(httppost, responcehandler);
                    System.out.println("versioncheck response"+output);
                    JSONObject jobj = new JSONObject(output);
                    String result1 = jobj.getString("success");
                    String msg = jobj.getString("message");
                    System.out.println("versioncheck result1="+result1+" "+msg);
                    result=result1;
                }
                catch (Exception e) {
                    System.out.println("versioncheck error "+e.getMessage());
                }
            }
            else
            {
                // "333" is a marker set only in this class to mean no connection; onPostExecute
                // matches it.
                result="333";

            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String s) {
            // A null result causes no action at all. "1" opens the update prompt, "333" shows the
            // connectivity snackbar, and any other value continues the same way versioncheck does
            // for 0.
            if (s!=null)
            {
                if (s.equals("1")) {
                    cf.app_update(SplashActivity.this);
                }
                else  if (s.equals("333")) {
                    cf.snack_bar_Internet(coordinatorLayout, SplashActivity.this);
                }
                else
                {
                    System.out.println("versioncheck no new update");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        System.out.println("above lollipop");
                        getRuntimePermission();
                    }
                    else
                    {
                        System.out.println("below lollipop");
                        NextView();
                    }
                }
            }

        }
    }

}
