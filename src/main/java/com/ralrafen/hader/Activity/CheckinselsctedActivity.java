/*
 * Lets a teacher pick one of their classes and then opens one of two follow-on screens for it.
 * onCreate wires the buttons, queues checkclasslist with cf.SCHOOLID and cf.ID, and applies a
 * locale taken from the intent extras. The list response fills checkinclasslist_arraylist and
 * installs a JoinedAdapter on the spinner, whose selection stores the chosen class id in
 * selectedClassId. The student tap passes that id straight to the brand_production MainActivity as
 * "clist", while the students tap first runs checkcalss and only opens Checkinclass when the
 * access check answers "Success".
 */
package com.ralrafen.hader.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckinselsctedActivity extends AppCompatActivity {
    Spinner spinnerOfferType;
    CommonFunction cf;
    Button btn_back;
    LinearLayout student, students;
    /**
     * Shared by both network responses; each response overwrites them, so they only hold the
     * values from whichever response was handled last.
     */
    String str_result = "", str_message = "";
    /**
     * Filled by checkclasslist in response order, and read by the adapter as the same list
     * instance, so a spinner position is also an index into this list.
     */
    ArrayList<classlist> checkinclasslist_arraylist = new ArrayList<classlist>();
    /**
     * Stays "" until the spinner reports a selection, so a tap before the list loads forwards an
     * empty "clist".
     */
    String selectedClassId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitycheckin);
        spinnerOfferType = findViewById(R.id.spinnerOfferType);
        cf = new CommonFunction(CheckinselsctedActivity.this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        btn_back = findViewById(R.id.btn_back);
        student = findViewById(R.id.student);
        students = findViewById(R.id.students);

        //back button click event
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cf.getLanguage() is called before each read of cf.STR_LANG; "ENG" selects the
                // extra key "lang_eng", and any other value selects "lang_ar".
                cf.getLanguage();
                if (cf.STR_LANG.equals("ENG")) {
                    Intent i1 = new Intent(CheckinselsctedActivity.this, MainActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP an existing MainActivity in the task is brought
                    // forward and the screens above it are cleared, and finish() also removes this
                    // screen.
                    i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i1.putExtra("lang_eng", cf.STR_LANG);
                    startActivity(i1);
                    finish();
                } else {
                    Intent i1 = new Intent(CheckinselsctedActivity.this, MainActivity.class);
                    i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i1.putExtra("lang_ar", cf.STR_LANG);
                    startActivity(i1);
                    finish();
                }
            }
        });

        //go to the brand production screen with the current class
        student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("class2" + selectedClassId);
                // Copies the current selection at tap time, so the target screen receives whatever
                // selectedClassId holds now, possibly "".
                cf.Classlist = selectedClassId;
                //intent current slecte lang
                cf.getLanguage();
                if (cf.STR_LANG.equals("ENG")) {
                    Intent i1 = new Intent(CheckinselsctedActivity.this,
                            com.ralrafen.hader.brand_production.MainActivity.class);
                    i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i1.putExtra("lang_eng", cf.STR_LANG);
                    i1.putExtra("clist", cf.Classlist);
                    startActivity(i1);
                    finish();
                } else {
                    Intent i1 = new Intent(CheckinselsctedActivity.this,
                            com.ralrafen.hader.brand_production.MainActivity.class);
                    i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i1.putExtra("lang_ar", cf.STR_LANG);
                    i1.putExtra("clist", cf.Classlist);
                    startActivity(i1);
                    finish();
                }
            }
        });
        //for school
        students.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not navigate here; checkcalss sends cf.SCHOOLIDACCESS and only its
                // "Success" response starts Checkinclass.
                checkcalss(cf.SCHOOLIDACCESS);

            }
        });

        //class list api
        checkclasslist(cf.SCHOOLID, cf.ID);
        // The list request above is asynchronous, so this listener is in place before its response
        // sets the adapter; a spinner usually reports position 0 once an adapter with items is
        // set, which fills selectedClassId with the first class id.
        spinnerOfferType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int position, long id) {
                // Indexes the activity list directly, which matches the spinner position because
                // JoinedAdapter.getItem reads that same list.
                selectedClassId = checkinclasslist_arraylist.get(position).getIDclass();
                String item = spinnerOfferType.getSelectedItem().toString();
                System.out.println("spinnerThe planet is "+
                        arg0.getItemAtPosition(position).toString());
                System.out.println("item" + item);


            }

            /**
             * Callback method to be invoked when the selection disappears from this
             * view. The selection can disappear for instance when touch is activated
             * or when the adapter becomes empty.
             *
             * @param parent The AdapterView that now contains no selected item.
             */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //language
        String lang_eng = getIntent().getExtras().getString("lang_eng");
        String lang_ar = getIntent().getExtras().getString("lang_ar");
        System.out.println("lang" + lang_ar + lang_eng);

        // Uses lang_ar only when lang_eng is absent; for example, extras carrying only lang_ar
        // with the value of cf.STR_LANG build new Locale(thatValue).
        if (lang_eng == null) {
            Locale locale = new Locale(lang_ar);
            Locale.setDefault(locale);
            // A fresh Configuration carries only the locale and is pushed into the base context
            // resources; since this runs after setContentView, it affects resources looked up
            // later, such as the toast strings R.string.wrong and R.string.internet.
            Configuration config = new Configuration();
            config.locale = locale;

            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale(lang_eng);
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;

            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

        }
    }

    private void checkclasslist(final String schoolId, final String teacherId) {
        // The progress indicator shown here is dismissed in the 0 branch, the 1 branch, the JSON
        // catch and the error listener.
        cf.showTProgress(CheckinselsctedActivity.this);
        // Teacher and school ids travel as query parameters, while getParams below adds a POST
        // body field.
        String url = cf.Api_Path + "api.php?action=view_teacherclass&teacher_id=" + teacherId + "&school_id=" + schoolId;
        System.out.println("apiselced" + url);
        // Only spaces are encoded; any other character in the ids is left as is.
        url = url.replaceAll(" ", "%20");
        StringRequest mystr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    System.out.println("response - " + response);

                    // getString returns the value as text even when the server sends a number, and
                    // parseInt below turns it back into 0 or 1.
                    str_result = jsonObject.getString("success");

                    System.out.print("ListViewTask result" + str_result);
                    //chek status invalied
                    if (Integer.parseInt(str_result) == 0) {
                        str_message = jsonObject.getString("message");
                        Toast.makeText(CheckinselsctedActivity.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("chiledcheck =" + str_result + " " + str_message);
                        cf.dismissTProgress();

                    }
                    //chek status valied
                    else if (Integer.parseInt(str_result) == 1) {
                        //loop class list
                        cf.dismissTProgress();
                        str_message = jsonObject.getString("message");
                        JSONArray jsonarray = jsonObject.getJSONArray("product");
                        System.out.println("array" + jsonarray);
                        // Each element must have both classId and className; a missing key throws
                        // into the catch, leaving entries added so far in the list but no adapter
                        // set.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonarrayobject = jsonarray.getJSONObject(i);
                            classlist js = new classlist(jsonarrayobject.getString("classId"),
                                    jsonarrayobject.getString("className"));
                            // Entries are appended; this method never clears the list, so every
                            // successful response adds to what is already there.
                            checkinclasslist_arraylist.add(js);

                        }
                        //set adapter
                        JoinedAdapter adapter = new JoinedAdapter(CheckinselsctedActivity.this, checkinclasslist_arraylist);
                        spinnerOfferType.setAdapter(adapter);
                    }


                } catch (JSONException e) {
                    // Malformed JSON, a missing key or a missing product array ends here with a
                    // generic toast.
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(CheckinselsctedActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every Volley failure dismisses the progress indicator first; only
                // NoConnectionError shows a toast, and the other types are just logged.
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response" + volleyError.toString());
                if (volleyError instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(CheckinselsctedActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                } else if (volleyError instanceof ServerError) {
                    System.out.println("ServerError");
                } else if (volleyError instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                } else if (volleyError instanceof NetworkError) {
                    System.out.println("NetworkError");
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringMap = new HashMap<String, String>();
                // The body field named student_id carries the school id passed in.
                stringMap.put("student_id", schoolId);
                return stringMap;
            }
        };
        // A 5000 ms timeout with zero retries means one attempt only, so the backoff multiplier
        // has no effect and a slow server reaches the error listener as a TimeoutError.
        mystr.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the queue held by VolleySingleton, and its callbacks later run on
        // this activity.
        VolleySingleton.getInstance(CheckinselsctedActivity.this).addToRequestQueue(mystr);
    }

    /**
     * Feeds the spinner from the list passed in; getCount, getItem and getView all read Modellist,
     * which is the activity's own list instance.
     */
    private class JoinedAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<classlist> Modellist = null;
        private ArrayList<classlist> Join_arraylist;
        /**
         * One holder field is reused across getView calls and reassigned on every call, so it only
         * ever refers to the row being bound.
         */
        ViewHolder holder;

        public JoinedAdapter(Context context, List<classlist> Modellist) {
            mInflater = LayoutInflater.from(context);
            this.Modellist = Modellist;
            this.Join_arraylist = new ArrayList<classlist>();
            this.Join_arraylist.addAll(Modellist);
        }

        @Override
        public int getCount() {
            return Modellist.size();
        }


        @Override
        public classlist getItem(int position) {
            return Modellist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; callers needing the class id read getIDclass from
            // the list instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when the spinner has no view to recycle; a recycled view gets
            // its cached holder back from the tag, avoiding repeated findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.classlist, null);
                holder.classname = convertView.findViewById(R.id.classname);
                holder.id = convertView.findViewById(R.id.id);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Both the class name and its id are written into every row, so a recycled view never
            // keeps text from its previous position.
            holder.classname.setText(Modellist.get(position).getcNAME());
            holder.id.setText(Modellist.get(position).getIDclass());
            System.out.println("class1" + selectedClassId);


            return convertView;
        }
    }

    /**
     * Caches the two TextViews of one classlist row so getView can rebind them without searching
     * the view tree.
     */
    public class ViewHolder {
        TextView classname, id;
    }

    //check valid school id
    private void checkcalss(final String SCHOOLIDACCESS) {
        // Asks the server whether the given access value is allowed; status "Failed" shows the
        // server msg, "Success" opens Checkinclass, and any other status leaves the screen
        // unchanged.
        cf.showTProgress(CheckinselsctedActivity.this);
        String url = cf.Api_Path + "api.php?action=get_access&access=" + SCHOOLIDACCESS;
        System.out.println("apiselced" + url);
        url = url.replaceAll(" ", "%20");
        StringRequest mystr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    System.out.println("response - " + response);

                    str_result = jsonObject.getString("status");

                    System.out.print("ListViewTask result" + str_result);
                    //status failed for school account
                    if (str_result.equals("Failed")) {

                        str_message = jsonObject.getString("msg");


                        System.out.println("versioncheck result1=" + str_result + " " + str_message);

                        cf.dismissTProgress();

                        Toast.makeText(CheckinselsctedActivity.this, str_message, Toast.LENGTH_SHORT).show();
                        System.out.println("versioncheck no new update");
                    } else if (str_result.equals("Success")) {
                        cf.dismissTProgress();
                        // selectedClassId is read when the response arrives, not when the button
                        // was tapped, so a spinner change made during the request is what gets
                        // forwarded.
                        cf.Classlist = selectedClassId;
                        //intent current slecte lang
                        cf.getLanguage();
                        // The same language rule as the buttons applies: "ENG" sends the extra
                        // under "lang_eng", anything else under "lang_ar", always alongside
                        // "clist".
                        if (cf.STR_LANG.equals("ENG")) {
                            Intent i1 = new Intent(CheckinselsctedActivity.this, Checkinclass.class);
                            i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i1.putExtra("lang_eng", cf.STR_LANG);
                            i1.putExtra("clist", cf.Classlist);
                            startActivity(i1);
                            finish();
                        } else {
                            Intent i1 = new Intent(CheckinselsctedActivity.this, Checkinclass.class);
                            i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i1.putExtra("lang_ar", cf.STR_LANG);
                            i1.putExtra("clist", cf.Classlist);
                            startActivity(i1);
                            finish();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    cf.dismissTProgress();
                    Toast.makeText(CheckinselsctedActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Error handling matches checkclasslist: progress dismissed, a toast only for
                // NoConnectionError, every other failure type only logged.
                cf.dismissTProgress();
                System.out.println("otpverify_volley error response" + volleyError.toString());
                if (volleyError instanceof NoConnectionError) {
                    System.out.println("NoConnectionError");
                    Toast.makeText(CheckinselsctedActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof TimeoutError) {
                    System.out.println("TimeoutError");
                } else if (volleyError instanceof ServerError) {
                    System.out.println("ServerError");
                } else if (volleyError instanceof AuthFailureError) {
                    System.out.println("AuthFailureError");
                } else if (volleyError instanceof NetworkError) {
                    System.out.println("NetworkError");
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringMap = new HashMap<String, String>();
                // The access value is sent both in the URL and as the student_id body field.
                stringMap.put("student_id", SCHOOLIDACCESS);
                return stringMap;
            }
        };
        // Same single-attempt, five-second policy as the class list request.
        mystr.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(CheckinselsctedActivity.this).addToRequestQueue(mystr);
    }

    // device back button intent lang(eng/arabic) based go to page
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then a new MainActivity intent is started with the
        // language extra chosen from cf.STR_LANG, and this screen finishes.
        super.onBackPressed();
        cf.getLanguage();
        if (cf.STR_LANG.equals("ENG")) {
            Intent i1 = new Intent(CheckinselsctedActivity.this, MainActivity.class);
            i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i1.putExtra("lang_eng", cf.STR_LANG);
            startActivity(i1);
            finish();
        } else {
            Intent i1 = new Intent(CheckinselsctedActivity.this, MainActivity.class);
            i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i1.putExtra("lang_ar", cf.STR_LANG);
            startActivity(i1);
            finish();
        }
    }
}
