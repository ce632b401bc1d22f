/*
 * A screen for viewing, editing or deleting one follower. It opens read-only, showing the name,
 * nickname and number passed in by intent. The edit button unlocks the fields and a country code
 * picker. The add button checks the input and posts the changed follower to the server. The check
 * icon asks the server for the name registered to the typed number and fills the name field. A
 * contact picked from the phone book fills the name and number. Click handlers and Volley
 * callbacks share state through static fields such as code_mob and Name. A successful update or
 * delete returns to MyMemberActivity.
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
import com.hbb20.CountryCodePicker;
import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.VolleySingleton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditFollowersActivity extends Activity {
    Button btn_back, btn_add, btn_edit, btn_deleted;
    LinearLayout pickupcontact;
    String NICK = "", MOBILE = "";
    /**
     * These are static, so they belong to the class rather than to one screen and keep their
     * values between openings. Click handlers write code_mob, and Checck's request body reads it
     * back later.
     */
    public static String str_result = "", str_message, countrycode = "", mobilenum = "", code_mob = "",
            codemob = "", codeintent = "", Name = "";
    EditText Ename, Enickname, Emobile;
    CountryCodePicker ccp;
    ImageView checkname;
    TextView text_country;
    CommonFunction cf;
    /**
     * The request code given to the contact picker. onActivityResult matches it to route the
     * result to contactPicked.
     */
    private static final int RESULT_PICK_CONTACT = 85500;
    /**
     * Filled from the intent extras in onCreate. FID identifies the follower in both the update
     * and the delete requests.
     */
    public static String FID = "";
    public static String FNAME = "";
    public static String FNICK = "";
    public static String Fmobile = "";
    public static String ID = "";
    public static String NAME = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_followres);
        String vals_eng = this.getIntent().getExtras().getString("lang_eng");
        String vals_arb = this.getIntent().getExtras().getString("lang_ar");
        System.out.println("lang" + vals_arb + vals_eng);
        // The locale comes from whichever language extra is present: lang_arb is used only when
        // lang_eng is absent. Strings read from resources after this point, such as the toast
        // texts, follow the new locale.
        if (vals_eng == null) {

            Locale locale = new Locale(vals_arb);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale(vals_eng);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        // All input fields start disabled, so the keyboard is kept hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        cf = new CommonFunction(this);
        btn_add = findViewById(R.id.btn_add);
        // Saving stays off until the edit button unlocks the form.
        btn_add.setEnabled(false);
        btn_back = findViewById(R.id.btn_back);
        btn_edit = findViewById(R.id.btn_edit);
        text_country = findViewById(R.id.tx_ccp);
        Ename = findViewById(R.id.et_name);
        Ename.setEnabled(false);
        Enickname = findViewById(R.id.et_nicname);
        Enickname.setEnabled(false);
        Emobile = findViewById(R.id.et_mob);
        Emobile.setEnabled(false);
        ccp = findViewById(R.id.ccp);
        ccp.setEnabled(false);
        // Until edit is pressed, the stored prefix is shown as plain text in text_country instead
        // of the picker.
        ccp.setVisibility(View.GONE);

        codemob = cf.MOBILE;
        System.out.println("codemob" + codemob);
        Intent i = getIntent();
        // These extra keys must match the sending screen's keys exactly as spelled here.
        FID = i.getStringExtra("fid");
        FNAME = i.getStringExtra("fnmae");
        Fmobile = i.getStringExtra("fmobile");
        FNICK = i.getStringExtra("fnick");
        System.out.println("intnetnvaalues" + FID + FNAME + FNICK + Fmobile);
        Ename.setText(FNAME);
        Enickname.setText(FNICK);
        // split the stored number into its country prefix and the local part
        String prefix = "";
        // The stored number holds the country digits with no plus sign. For example,
        // "966501234567" gives the prefix "966", and "919876543210" gives "91". The two prefixes
        // cannot both match, so the order of the checks does not matter. Any other prefix stays
        // empty.
        if (Fmobile.startsWith("966")) {
            prefix = Fmobile.substring(0, 3);

        } else if (Fmobile.startsWith("91")) {
            prefix = Fmobile.substring(0, 2);

        }
        // With prefix "966" the label reads "+966". With an unrecognised prefix it reads just "+".
        text_country.setText("+" + prefix);
        // The known prefix is dropped and the local part remains, for example "501234567". A
        // number with another country's prefix is shown whole after the bare "+".
        if (prefix.equals("91")) {
            Fmobile = Fmobile.substring(2);
        } else if (prefix.equals("966")) {
            Fmobile = Fmobile.substring(3);

        }
        System.out.println("mobile" + Fmobile);
        Emobile.setText(Fmobile);
        pickupcontact = findViewById(R.id.pickupcontact);
        // While disabled, the contact row and the check icon ignore taps. btn_edit enables them.
        pickupcontact.setEnabled(false);
        checkname = findViewById(R.id.checkname);
        checkname.setEnabled(false);
        pickupcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker runs over phone-number rows, so the returned Uri points at one phone
                // entry. contactPicked reads its NUMBER and DISPLAY_NAME columns.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, RESULT_PICK_CONTACT);
            }
        });
        // Looks up the registered name for the typed number, without saving anything.
        checkname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MOBILE = Emobile.getText().toString();
                countrycode = ccp.getSelectedCountryCodeWithPlus();
                // Both checks use the trimmed text, and lengths 6 to 11 pass. For example, "50123"
                // (5 characters) is rejected and "501234567" (9) is accepted.
                if (MOBILE.trim().equals("")) {

                    Emobile.requestFocus();
                    Emobile.setCursorVisible(true);

                    Toast.makeText(EditFollowersActivity.this, getResources().getString(R.string.pleaseenterphonenumber), Toast.LENGTH_SHORT).show();
                } else if (MOBILE.trim().length() < 6 || MOBILE.trim().length() > 11) {
                    Emobile.requestFocus();
                    Emobile.setCursorVisible(true);

                    Toast.makeText(EditFollowersActivity.this, getResources().getString(R.string.pleaseent), Toast.LENGTH_SHORT).show();
                } else {
                    // The picker's code includes a plus, so "+966" and "501234567" give
                    // "+966501234567". Dropping the first character then gives "966501234567", the
                    // same plus-free form as the stored number.
                    code_mob = countrycode + MOBILE;
                    codeintent = countrycode + mobilenum;
                    code_mob = code_mob.substring(1);
                    String check = code_mob;
                    System.out.println("newlog code mob" + code_mob + Name);
                    System.out.println("check" + check);
                    try {
                        // The lookup is asynchronous. The name field changes only later, when the
                        // response arrives.
                        Checck(check);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("excep " + e.getMessage());
                    }

                }

            }
        });
        // Turns the read-only view into a form. It swaps the prefix label for the picker, enables
        // every field and the contact and check controls, and moves each cursor to the end of the
        // existing text.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_country.setVisibility(View.GONE);
                ccp.setVisibility(View.VISIBLE);
                btn_add.setEnabled(true);
                Ename.setSelection(Ename.getText().length());
                Ename.setEnabled(true);
                Enickname.setEnabled(true);
                Enickname.setSelection(Enickname.getText().length());
                ccp.setEnabled(true);
                Emobile.setEnabled(true);
                Emobile.setSelection(Emobile.getText().length());
                Emobile.setCursorVisible(true);

                pickupcontact.setEnabled(true);
                checkname.setEnabled(true);
            }
        });
        // Saves the edit. The checks run in order: phone empty, then phone length, then name
        // empty. The nickname may be left empty.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Name = Ename.getText().toString();
                NICK = Enickname.getText().toString();
                MOBILE = Emobile.getText().toString();
                countrycode = ccp.getSelectedCountryCodeWithPlus();
                if (MOBILE.trim().equals("")) {

                    Emobile.requestFocus();
                    Enickname.setCursorVisible(false);
                    Emobile.setCursorVisible(true);

                    Toast.makeText(EditFollowersActivity.this, getResources().getString(R.string.pleaseenterphonenumber), Toast.LENGTH_SHORT).show();
                } else if (MOBILE.trim().length() < 6 || MOBILE.trim().length() > 11) {
                    Emobile.requestFocus();
                    Ename.setCursorVisible(false);
                    Emobile.setCursorVisible(true);

                    Toast.makeText(EditFollowersActivity.this, getResources().getString(R.string.pleaseent), Toast.LENGTH_SHORT).show();

                } else {
                    // The name is not trimmed, so a name made only of spaces passes this check.
                    if (Name.equals("")) {
                        Toast.makeText(EditFollowersActivity.this, getResources().getString(R.string.name), Toast.LENGTH_SHORT).show();
                    } else {
                        // Built the same way as in the check handler. For example, "+91" and
                        // "9876543210" give "919876543210" once the plus is removed.
                        code_mob = countrycode + MOBILE;
                        codeintent = countrycode + MOBILE;
                        code_mob = code_mob.substring(1);

                        System.out.println("newlog code mob" + code_mob + Name);
                        try {
                            // FID is still the id received in the intent, so the server edits the
                            // same follower that was opened.
                            updatefollowers(FID,Name,code_mob,NICK);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("excep " + e.getMessage());
                        }

                    }


                }

            }
        });

        // The current language is passed under the key that onCreate reads, lang_eng or lang_ar.
        // If MyMemberActivity already sits lower in the task, FLAG_ACTIVITY_CLEAR_TOP removes the
        // screens above it instead of stacking a new copy.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cf.getLanguage();
                if (cf.STR_LANG.equals("ENG")) {
                    Intent myintent = new Intent(EditFollowersActivity.this, MyMemberActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myintent.putExtra("lang_eng", cf.STR_LANG);
                    startActivity(myintent);
                    finish();
                } else {
                    Intent myintent = new Intent(EditFollowersActivity.this, MyMemberActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myintent.putExtra("lang_ar", cf.STR_LANG);
                    startActivity(myintent);
                    finish();
                }

            }
        });
        btn_deleted = findViewById(R.id.btn_deleted);
        // The delete request is sent at once with the follower id from the intent.
        btn_deleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletedfollower(FID);
            }
        });


    }

    /**
     * Posts the number to the check_number action. A success value of 0 shows the server's
     * message. A value of 1 fills the name field with the returned Name. The progress indicator
     * shown here is dismissed in each of those branches, in the JSON error branch and in the error
     * listener.
     */
    private void Checck(final String phoneNumber) {
        cf.showTProgress(EditFollowersActivity.this);
        // After the plus is dropped, the number should be digits only, so it goes into the query
        // string unencoded.
        String checkapi = cf.Api_Path + "api.php?action=check_number&phone_num=" + phoneNumber;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                checkapi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    System.out.println("response - " + response);
                    str_result = jsonObj.getString("success");
                    System.out.print("ListViewTask result" + str_result);
                    if (Integer.parseInt(str_result) == 0) {
                        str_message = jsonObj.getString("message");
                        Toast.makeText(EditFollowersActivity.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("versioncheck =" + str_result + " " + str_message);
                        cf.dismissTProgress();
                    } else if (Integer.parseInt(str_result) == 1) {

                        cf.dismissTProgress();
                        str_message = jsonObj.getString("message");
                        // This overwrites the static Name. The add button reads the name field
                        // again before saving, so any later hand edit of the field still wins.
                        Name = jsonObj.getString("Name");
                        Ename.setText(Name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(EditFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Only a missing connection shows a toast here. Timeouts, server, auth and other
            // network errors are logged only.
            @Override
            public void onErrorResponse(VolleyError error) {
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response" + error.toString());
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(EditFollowersActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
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
                // This reads the code_mob field when Volley builds the body, not the phoneNumber
                // argument. The two are equal while code_mob is unchanged after the call.
                params.put("phone_num", code_mob);
                return params;
            }
        };
        // A 5000 ms timeout with zero retries, so a slow server reaches the error listener after a
        // single attempt. The backoff multiplier has no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * The parameters shadow the static fields FID, NICK and code_mob. The request's getParams
     * therefore captures these argument values, not whatever the fields hold when Volley builds
     * the body.
     */
    private void updatefollowers(String FID, String name, String code_mob,String NICK) {
        cf.showTProgress(EditFollowersActivity.this);
        // The id and number go in unencoded. Only the free-text name and nickname pass through
        // Uri.encode.
        String checkapi = cf.Api_Path + "api.php?action=" +
                "edit_follower&follower_id=" + FID + "&follower_name=" + Uri.encode(name) + "&mobile_num=" + code_mob+"&nick_name="+Uri.encode(NICK);
        // The typed name and nickname are percent-encoded. The same values also go in the POST
        // body through getParams.
        String apiedit = checkapi.replaceAll(" ", "%20");
        System.out.println("apideleted" + checkapi);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                apiedit, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    System.out.println("response - " + response);
                    str_result = jsonObj.getString("success");
                    System.out.print(" result" + str_result);
                    // A success value of 0 keeps the user on the form with the server's message,
                    // so the input can be corrected and sent again.
                    if (Integer.parseInt(str_result) == 0) {
                        str_message = jsonObj.getString("message");
                        Toast.makeText(EditFollowersActivity.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("follovwercheck =" + str_result + " " + str_message);
                        cf.dismissTProgress();
                    } else if (Integer.parseInt(str_result) == 1) {

                        cf.dismissTProgress();
                        str_message = jsonObj.getString("message");
                        Toast.makeText(EditFollowersActivity.this, str_message, Toast.LENGTH_SHORT).show();
                        cf.dismissTProgress();
                        // getLanguage runs before STR_LANG is read, matching the back button.
                        cf.getLanguage();
                        if (cf.STR_LANG.equals("ENG")) {
                            Intent myintent = new Intent(EditFollowersActivity.this, MyMemberActivity.class);
                            myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myintent.putExtra("lang_eng", cf.STR_LANG);
                            startActivity(myintent);
                            finish();
                        } else {
                            Intent myintent = new Intent(EditFollowersActivity.this, MyMemberActivity.class);
                            myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myintent.putExtra("lang_ar", cf.STR_LANG);
                            startActivity(myintent);
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(EditFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Unlike Checck, each listed error type shows a toast: connection problems show the
            // internet message and the rest the generic one.
            @Override
            public void onErrorResponse(VolleyError error) {
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response" + error.toString());
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(EditFollowersActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(EditFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    System.out.println("ServerError");
                    Toast.makeText(EditFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(EditFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(EditFollowersActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("follower_id", FID);
                params.put("follower_name", name);
                params.put("mobile_num", code_mob);
                params.put("nick_name",NICK);
                return params;
            }
        };
        // The same single-attempt 5000 ms policy as the lookup, so a timed-out save is not resent
        // automatically.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * FID is final and shadows the static field, so the request's getParams posts the id passed to
     * this call.
     */
    private void deletedfollower(final String FID) {
        cf.showTProgress(EditFollowersActivity.this);
        String checkapi = cf.Api_Path + "api.php?action=" +
                "follower_delete&follower_id=" + FID;
        String apideleted = checkapi.replaceAll(" ", "%20");
        System.out.println("apideleted" + checkapi);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                apideleted, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    System.out.println("response - " + response);
                    str_result = jsonObj.getString("success");
                    System.out.print(" result" + str_result);
                    // A success value of 0 keeps the follower on screen and shows why the server
                    // refused.
                    if (Integer.parseInt(str_result) == 0) {
                        str_message = jsonObj.getString("message");
                        Toast.makeText(EditFollowersActivity.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("follovwercheck =" + str_result + " " + str_message);
                        cf.dismissTProgress();
                    } else if (Integer.parseInt(str_result) == 1) {

                        cf.dismissTProgress();
                        str_message = jsonObj.getString("message");

                        cf.dismissTProgress();
                        // Unlike the update path, the list is started without a language extra or
                        // CLEAR_TOP. overridePendingTransition comes right after startActivity so
                        // the slide animation applies to this switch.
                        startActivity(new Intent(EditFollowersActivity.this, MyMemberActivity.class));
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(EditFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response" + error.toString());
                if (error instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(EditFollowersActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                    Toast.makeText(EditFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    System.out.println("ServerError");
                    Toast.makeText(EditFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                    Toast.makeText(EditFollowersActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    System.out.println("NetworkError");
                    Toast.makeText(EditFollowersActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("follower_id", FID);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Only the contact picker's request code is handled. A cancelled or failed pick just logs and
     * leaves the fields untouched.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // check whether the result is ok
        if (resultCode == RESULT_OK) {
            // Check for the request code, we might be using multiple startActivityForReslut
            switch (requestCode) {
                case RESULT_PICK_CONTACT:
                    contactPicked(data);
                    break;
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }

    /**
     * Query the Uri and read contact details. Handle the picked contact data.
     */
    private void contactPicked(Intent data) {
        // Declared outside the try so the finally block can close the cursor even when reading it
        // throws.
        Cursor cursor = null;
        try {

            String phoneNo = null;
            String Name = null;
            // getData() method will have the Content Uri of the selected contact
            Uri uri = data.getData();
            //Query the content uri
            cursor = getContentResolver().query(uri, null, null, null, null);
            // The Uri names a single phone row, so the first row is the picked entry.
            cursor.moveToFirst();
            // column index of the phone number
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // column index of the contact name
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            phoneNo = cursor.getString(phoneIndex);
            Name = cursor.getString(nameIndex);
            // The local Name shadows the static field. Only the text field changes here, and the
            // static Name is set when add is pressed.
            Ename.setText(Name);

            // The country prefix or a leading zero is stripped so the rest fits the local-number
            // field next to the picker. For example, "+966501234567" becomes "501234567" and
            // "0501234567" becomes "501234567". Other numbers, such as ones starting "+1", are
            // shown whole. Spaces or dashes inside the number are kept.
            if (phoneNo.startsWith("+91")) {
                String number = phoneNo.substring(3);
                System.out.println("newlog mobnum" + number);
                Emobile.setText(number);
            } else if (phoneNo.startsWith("+966")) {
                String number = phoneNo.substring(4);
                System.out.println("newlog mobnum" + number);
                Emobile.setText(number);
            } else if (phoneNo.startsWith("0")) {
                String number = phoneNo.substring(1);
                System.out.println("newlog mobnum" + number);
                Emobile.setText(number);
            } else {
                Emobile.setText(phoneNo);
            }

        } catch (Exception e) {
            // Any failure while reading the contact, such as an empty cursor or a missing number,
            // is only printed. Fields set before the failure keep their new text.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
