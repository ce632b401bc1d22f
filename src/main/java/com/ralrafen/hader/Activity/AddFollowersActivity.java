/*
 * Lets a user add a follower by typing or picking a contact's phone number, optionally looking up
 * the name the server already holds for that number, then posting the follower to the server.
 * onCreate applies the language passed in the starting intent, reads the student id and name, and
 * wires click handlers. Contact picking goes through startActivityForResult and onActivityResult
 * into contactPicked, which fills the name and mobile fields. The check icon calls Checck and the
 * add button calls addfollower, each queuing a Volley POST on VolleySingleton. Responses are kept
 * in public static fields, so they outlive one request and any other class can read them. A
 * successful add, the back button and the system back key all return to MyMemberActivity, passing
 * the current language as a lang_eng or lang_ar extra.
 */
package com.ralrafen.hader.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class AddFollowersActivity extends Activity  {
    Button btn_add,btn_back;
    EditText Ename,Enickname,Emobile;
    /**
     * Name from the name field or from the number check. It is static, so a value left by an
     * earlier instance of this screen stays until it is overwritten.
     */
    public static String Name="";
    String MOBILE="";
    String NICK="";
    /**
     * Student id and name from the starting intent's sid and sname extras; ID is sent as
     * student_id when a follower is added.
     */
    public static String NAME="";
    public static String ID="";
    /**
     * Country code joined to the typed mobile, with the leading plus removed. Checck's request
     * body reads this static field rather than its own argument.
     */
    public static String code_mob="";
    public static String countrycode="";
    public static String codeintent="";
    /**
     * Status and message of the latest response, overwritten by every check or add response.
     */
    public static String str_result="",str_message="";
    public static String mobilenum="";
    CountryCodePicker ccp;
    LinearLayout pickupcontact;
    /**
     * Request code that links the contact picker launch to its result in onActivityResult.
     */
    private static final int RESULT_PICK_CONTACT =85500;
    CommonFunction cf;
    ImageView checkname;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_followres);

        // The language arrives under one of two keys, lang_eng or lang_ar, the same extras this
        // screen puts when it returns to MyMemberActivity. The chosen locale is applied to the
        // base context's resources, so strings fetched afterwards, such as toast texts, follow it.
        final String get_lang_eng = getIntent().getExtras().getString("lang_eng");
        final String get_lang_ar = getIntent().getExtras().getString("lang_ar");
        System.out.println("lang"+get_lang_ar+get_lang_eng);
        // When lang_eng is absent, the lang_ar value is used instead; both branches apply the
        // locale the same way.
        if(get_lang_eng == null) {
            Locale locale = new Locale(get_lang_ar);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }else{
            Locale locale = new Locale(get_lang_eng);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final Intent intent = getIntent();
        ID=intent.getStringExtra("sid");
        NAME=intent.getStringExtra("sname");
        System.out.println("intnetnvaalues"+NAME+ID);
        cf = new CommonFunction(this);
        btn_add=findViewById(R.id.btn_add);
        btn_back = findViewById(R.id.btn_back);
        Ename=findViewById(R.id.et_name);
        Enickname=findViewById(R.id.et_nicname);
        Emobile=findViewById(R.id.et_mob);
        Ename.setCursorVisible(true);
        ccp = findViewById(R.id.ccp);
        pickupcontact = findViewById(R.id.pickupcontact);
        checkname = findViewById(R.id.checkname);
        pickupcontact.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

            // Opens the system picker over phone-number rows, so the returned URI points at one
            // phone entry whose NUMBER and DISPLAY_NAME columns contactPicked reads.
            Intent  contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);
        }
        });

        checkname.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Looks up the owner of the entered number. The empty check and the 6 to 11
                // character length rule are the same as the add button's and are measured on the
                // trimmed text.
                MOBILE=Emobile.getText().toString();
                countrycode = ccp.getSelectedCountryCodeWithPlus();
                if (MOBILE.trim().equals("")) {
                    Emobile.requestFocus();Emobile.setCursorVisible(true);
                    Toast.makeText(AddFollowersActivity.this, getResources().getString(R.string.pleaseenterphonenumber), Toast.LENGTH_SHORT).show();
                }else if(MOBILE.trim().length() >= 6 && MOBILE.trim().length() <= 11) {
                    {
                        // For example, country code +44 and mobile 12345678 give +4412345678,
                        // which becomes 4412345678 once the first character is cut.
                        code_mob = countrycode + MOBILE;
                        codeintent=countrycode+mobilenum;
                        // drop the leading '+' of the country code
                        code_mob=code_mob.substring(1);
                        String check = code_mob;
                        System.out.println("newlog code mob"+code_mob+Name);
                        System.out.println("check"+check);
                        // Any exception thrown while building or queueing the request is printed,
                        // not shown to the user.
                        try {
                            Checck(check);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("excep " + e.getMessage());
                        }
                    }
                } else {
                    Emobile.requestFocus();Emobile.setCursorVisible(true);
                    Toast.makeText(AddFollowersActivity.this, getResources().getString(R.string.pleaseent), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Checks run in order: empty mobile, then a trimmed length between 6 and 11
                // inclusive, then a non-empty name. The follower is posted only when all three
                // pass, and the nickname may be empty.
                Name=Ename.getText().toString();
                NICK=Enickname.getText().toString();
                MOBILE=Emobile.getText().toString();
                countrycode = ccp.getSelectedCountryCodeWithPlus();
                if (MOBILE.trim().equals(""))
                {
                    Emobile.requestFocus();Enickname.setCursorVisible(false);Emobile.
                            setCursorVisible(true);
                    Toast.makeText(AddFollowersActivity.this, getResources().getString(R.string.pleaseenterphonenumber), Toast.LENGTH_SHORT).show();
                }else if(MOBILE.trim().length() >= 6 && MOBILE.trim().length() <= 11)
                {
                    if((Name.equals("")))
                    {
                        Toast.makeText(AddFollowersActivity.this,getResources().getString(R.string.name), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        code_mob = countrycode+MOBILE;
                        codeintent=countrycode+mobilenum;
                        // Same number format as the check: country code and mobile joined, plus
                        // sign removed.
                        code_mob=code_mob.substring(1);
                        String check = code_mob;
                        System.out.println("newlog code mob"+code_mob+Name);
                        try {
                            // cf.MOBILE is sent as the parent phone number alongside the
                            // follower's own number.
                            addfollower(ID,Name,code_mob, cf.MOBILE,NICK);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("excep " + e.getMessage());
                        }
                    }
                }

                else
                {
                    Emobile.requestFocus();Ename.setCursorVisible(false);Emobile.setCursorVisible(true);
                    Toast.makeText(AddFollowersActivity.this, getResources().getString(R.string.pleaseent), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // getLanguage refreshes STR_LANG. ENG sends the lang_eng extra and any other value
                // sends lang_ar, so the next screen picks its locale the way onCreate here does.
                // CLEAR_TOP clears activities stacked above an existing MyMemberActivity, and
                // finish removes this screen.
                CommonFunction.getLanguage();
                if(CommonFunction.STR_LANG.equals("ENG"))
                {
                    Intent mIntent = new Intent(AddFollowersActivity.this, MyMemberActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("lang_eng", CommonFunction.STR_LANG);
                    startActivity(mIntent);
                    AddFollowersActivity.this.finish();
                }else
                {
                    Intent mIntent = new Intent(AddFollowersActivity.this, MyMemberActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("lang_ar", CommonFunction.STR_LANG);
                    startActivity(mIntent);
                    AddFollowersActivity.this.finish();
                }
            }
        });
    }
    /**
     * Asks the server about the number, sending it both in the query string and as the phone_num
     * body field. The progress indicator shown here is dismissed inside the response and error
     * handlers.
     */
    private void Checck(final String code_mob)
    {
        CommonFunction.showTProgress(AddFollowersActivity.this);
        String url = CommonFunction.Api_Path+"api.php?action=check_number&phone_num="+code_mob;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Response
                        JSONObject jobj;
                        try {
                            jobj = new JSONObject(response);
                            System.out.println("response - " + response);
                            str_result = jobj.getString("success");
                            System.out.print("ListViewTask result"+ str_result);
                            // success is parsed as an integer. A value of 0 only records the
                            // server message; 1 also takes the server's Name and writes it into
                            // the name field, replacing anything typed there. Volley delivers this
                            // callback on the main thread, so setting the view here is allowed.
                            if(Integer.parseInt(str_result)==0)
                            {
                                str_message = jobj.getString("message");
                                System.out.println("versioncheck ="+str_result+" "+str_message);
                                CommonFunction.dismissTProgress();
                            }
                            else if(Integer.parseInt(str_result)==1){
                                CommonFunction.dismissTProgress();
                                str_message = jobj.getString("message");
                                 Name = jobj.getString("Name");
                                Ename.setText(Name);

                            }

                        } catch (JSONException e) {

                            // Malformed JSON or a missing field ends up here, and the generic
                            // error toast is shown.
                            e.printStackTrace();
                            CommonFunction.dismissTProgress();
                            Toast.makeText(AddFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonFunction.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        // Only a lost connection is reported to the user; the other error types
                        // are only logged.
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(AddFollowersActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();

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

                Map<String, String> params = new HashMap<String, String>();
                // The check handler sets this static field just before calling Checck, so it
                // carries the same number as the url.
                params.put("phone_num", AddFollowersActivity.code_mob);
                return params;
            }
        };

        // Timeout of 5000 ms with zero retries, so a slow server yields a TimeoutError rather than
        // a repeated POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(AddFollowersActivity.this).addToRequestQueue(stringRequest);
    }
    /**
     * Posts a new follower with the student id, follower name, follower phone, parent phone and
     * nickname, sent both in the url and in the body. Status Success returns to MyMemberActivity;
     * status Failed shows the server's msg text.
     */
    private void addfollower(final String ID,final String name,final String mob1,final String mob2,final String nick)
    {
        CommonFunction.showTProgress(AddFollowersActivity.this);
        String const_url = CommonFunction.Api_Path+"api.php?action=followers&" +
                "student_id="+ID+"&follower_name="+Uri.encode(name)+"&phone_num="+mob1+"&" +
                "parent_phonenum="+mob2+"&nick_name="+Uri.encode(nick);
        System.out.println("apiadd"+const_url);
        // The typed name and nickname are percent-encoded. The same values also go in the POST
        // body through getParams.
        String finalurl = const_url.replaceAll(" ","%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, finalurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Response
                        JSONObject jobj;
                        try {
                            jobj = new JSONObject(response);
                            System.out.println("response - " + response);
                            str_result = jobj.getString("status");
                            System.out.print("ListViewTask result"+str_result);
                            // status is compared as exact, case-sensitive text, so only Failed and
                            // Success are handled.
                            if((str_result.equals("Failed")))
                            {
                                str_message = jobj.getString("msg");
                                System.out.println("versioncheck result1="+str_result+" "+str_message);
                                CommonFunction.dismissTProgress();
                                Toast.makeText(AddFollowersActivity.this,str_message,Toast.LENGTH_SHORT).show();
                                System.out.println("versioncheck no new update");
                            }
                            else if((str_result.equals("Success"))){
                                CommonFunction.dismissTProgress();
                                System.out.println("versioncheck result1="+str_result+" "+str_message);
                                CommonFunction.getLanguage();
                                if(CommonFunction.STR_LANG.equals("ENG"))
                                {
                                    Intent mIntent = new Intent(AddFollowersActivity.this, MyMemberActivity.class);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mIntent.putExtra("lang_eng", CommonFunction.STR_LANG);
                                    startActivity(mIntent);
                                    AddFollowersActivity.this.finish();
                                }else
                                {
                                    Intent mIntent = new Intent(AddFollowersActivity.this, MyMemberActivity.class);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mIntent.putExtra("lang_ar", CommonFunction.STR_LANG);
                                    startActivity(mIntent);
                                    AddFollowersActivity.this.finish();
                                }
                                }

                        } catch (JSONException e) {

                            e.printStackTrace();
                            CommonFunction.dismissTProgress();
                            Toast.makeText(AddFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonFunction.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        // Connection and network errors show the internet message; timeout, server
                        // and authorization errors show the generic one.
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(AddFollowersActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(AddFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(AddFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(AddFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(AddFollowersActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("student_id",ID);
                params.put("follower_name",name);
                params.put("phone_num",mob1);
                params.put("parent_phonenum",mob2);
                params.put("nick_name",nick);
                return params;
            }
        };

        // Same single-attempt policy as the check: one 5000 ms try, no resend of the add request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(AddFollowersActivity.this).addToRequestQueue(stringRequest);
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; then the same language-aware return to
        // MyMemberActivity as the back button runs.
        super.onBackPressed();
        CommonFunction.getLanguage();
        if(CommonFunction.STR_LANG.equals("ENG"))
        {
            Intent mIntent = new Intent(AddFollowersActivity.this, MyMemberActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("lang_eng", CommonFunction.STR_LANG);
            startActivity(mIntent);
            AddFollowersActivity.this.finish();
        }else
        {
            Intent mIntent = new Intent(AddFollowersActivity.this, MyMemberActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("lang_ar", CommonFunction.STR_LANG);
            startActivity(mIntent);
            AddFollowersActivity.this.finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a cancelled picker, is only logged. An OK result carrying
        // another request code is ignored.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case RESULT_PICK_CONTACT:
                    contactPicked(data);
                    break;
            }
        }
        else
        {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }
    /**
     * Reads the first row of the picked phone entry and fills the name field, then the mobile
     * field. Any exception, for instance from a null uri or cursor, is caught and printed.
     */
    private void contactPicked(Intent data) {
        try {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();

            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            String num = cursor.getString(phoneIndex);
            String name = cursor.getString(nameIndex);
            cursor.close();
            Ename.setText(name);
            // strip a known country prefix or a leading trunk zero
            if (num.startsWith("+91"))
            {
                // The prefix is removed by its length, because the country code is chosen
                // separately in ccp; a number starting with +91 followed by ten digits leaves just
                // those ten digits.
                String mobnum=num.substring(3);
                System.out.println("newlog mobnum"+mobnum);
                Emobile.setText(mobnum);
            }
            else if (num.startsWith("+966"))
            {
                // Same idea for a four-character prefix: substring(4) drops the plus sign and the
                // three digits after it.
                String mobnum=num.substring(4);
                System.out.println("newlog mobnum"+mobnum);
                Emobile.setText(mobnum);
            }
            else if (num.startsWith("0"))
            {
                // A leading 0 is dropped, so 0501234567 becomes 501234567. That is nine characters
                // and passes the 6 to 11 length check.
                String  mobnum=num.substring(1);
                System.out.println("newlog mobnum"+mobnum);
                Emobile.setText(mobnum);
            }
            else {
                // Any other number, including one with a different plus prefix, is copied
                // unchanged, exactly as the contact stores it.
                Emobile.setText(num);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
