/*
 * Sends CommonFunction.MOBILE to the view_followers action, rebuilds output_arraylist from the
 * returned product array and shows it through MemberAdapter. The adapter gives a child header only
 * to the first of consecutive rows with the same student id, so the server's row order decides the
 * grouping. Tapping a child's add button or a follower row starts the matching screen with that
 * row's values and a language extra, then finishes this one. Both the on-screen and the hardware
 * back go to MainActivity with FLAG_ACTIVITY_CLEAR_TOP. The language is chosen from the intent
 * extras or, without them, from the database, before the layout is inflated.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * Lists the signed-in parent's children, each with its followers (view_followers, one row per
 * child and follower). A child's add button opens AddFollowersActivity; a follower opens
 * EditFollowersActivity.
 */
public class MyMemberActivity extends AppCompatActivity {
    /**
     * Constructing it stores the application context and opens the database that getLanguage reads
     * below.
     */
    CommonFunction cf;
    Button btn_back;
    ListView list;
    String str_result = "", str_message = "";
    /**
     * Backing list of the adapter; it is cleared and refilled only on a success of 1, so a failed
     * request keeps whatever rows were there.
     */
    ArrayList<member> output_arraylist = new ArrayList<member>();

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
        // EditFollowersActivity's delete path starts this screen with no extras: use the stored
        // language.
        if (lang_eng == null && lang_ar == null) {
            CommonFunction.getLanguage();
            lang_ar = CommonFunction.STR_LANG;
        }
        System.out.println("lang" + lang_ar + lang_eng);
        // lang_eng wins when both extras are set; the value becomes the default Locale and this
        // context's configuration before setContentView.
        Locale locale = new Locale(lang_eng != null ? lang_eng : lang_ar);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_my_member);

        btn_back = findViewById(R.id.btn_back);
        list = findViewById(R.id.memberlist);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backhome();
            }
        });

        // Uses whatever getemployedata last stored in CommonFunction.MOBILE; nothing here loads
        // it.
        viewfollowers(CommonFunction.MOBILE);
    }

    /** Back to home with the language extra. */
    private void backhome() {
        CommonFunction.getLanguage();
        Intent mIntent = new Intent(MyMemberActivity.this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, when a MainActivity is already in the task, the activities
        // above it are closed rather than a second one stacked.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The key is lang_eng only when STR_LANG equals "ENG" exactly, otherwise lang_ar; the
        // value is STR_LANG either way.
        mIntent.putExtra(CommonFunction.STR_LANG.equals("ENG") ? "lang_eng" : "lang_ar", CommonFunction.STR_LANG);
        startActivity(mIntent);
        MyMemberActivity.this.finish();
    }

    /**
     * Hardware back does the same as the on-screen button instead of only popping this screen.
     */
    @Override
    public void onBackPressed() {
        backhome();
    }

    private void viewfollowers(final String phone_num) {
        CommonFunction.showTProgress(MyMemberActivity.this);
        // The number is sent both in the query string and, through getParams, in the POST body.
        String url = CommonFunction.Api_Path + "api.php?action=view_followers&phone_num=" + phone_num;
        System.out.println("apimember" + url);
        url = url.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            System.out.println("response - " + response);
                            str_result = jobj.getString("success");
                            // Only 0 and 1 have branches; a 0 shows the server's message and
                            // leaves the list as it was.
                            if (Integer.parseInt(str_result) == 0) {
                                CommonFunction.dismissTProgress();
                                str_message = jobj.getString("message");
                                Toast.makeText(MyMemberActivity.this, str_message, Toast.LENGTH_SHORT).show();
                            } else if (Integer.parseInt(str_result) == 1) {
                                CommonFunction.dismissTProgress();
                                // Cleared first so a repeated success does not duplicate rows.
                                output_arraylist.clear();
                                // Each object must carry all six keys; a missing one makes
                                // getString throw, the loop stops with the list partly filled, and
                                // no adapter is set.
                                JSONArray jarray = jobj.getJSONArray("product");
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject object = jarray.getJSONObject(i);
                                    output_arraylist.add(new member(object.getString("student_id"),
                                            object.getString("student_name"),
                                            object.getString("follower_id"),
                                            object.getString("follower_name"),
                                            object.getString("phone_num"),
                                            object.getString("nick_name")));
                                }
                                // A new adapter on each success; it holds output_arraylist itself,
                                // not a copy.
                                list.setAdapter(new MemberAdapter(MyMemberActivity.this, output_arraylist));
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
                        System.out.println("member_volley error response" + error.toString());
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(MyMemberActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(MyMemberActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(MyMemberActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(MyMemberActivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(MyMemberActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone_num", phone_num);
                return params;
            }
        };
        // one attempt, no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One attempt with a 5000 ms timeout, so a silent server reaches the TimeoutError branch
        // after about five seconds.
        VolleySingleton.getInstance(MyMemberActivity.this).addToRequestQueue(stringRequest);
    }

    /** One (child, follower) row; the follower fields are "" for a child with no followers. */
    static class member {
        /**
         * Filled from student_id, student_name, follower_id, follower_name, phone_num and
         * nick_name, in that order.
         */
        String sid, sname, fid, fname, fmobile, fnick;

        member(String sid, String sname, String fid, String fname, String fmobile, String fnick) {
            this.sid = sid;
            this.sname = sname;
            this.fid = fid;
            this.fname = fname;
            this.fmobile = fmobile;
            this.fnick = fnick;
        }
    }

    /**
     * Shows each row as an optional child header above an optional follower part; the header
     * depends on the previous row, so rows of one child must be adjacent.
     */
    class MemberAdapter extends BaseAdapter {
        private List<member> Modellist;
        private LayoutInflater mInflater;

        MemberAdapter(Context context, List<member> modellist) {
            mInflater = LayoutInflater.from(context);
            this.Modellist = modellist;
        }

        @Override
        public int getCount() {
            return Modellist.size();
        }

        @Override
        public member getItem(int position) {
            return Modellist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates mymemberlist only when no recycled view is given and caches its views in a
            // ViewHolder kept as the tag; recycled views reuse that holder.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.mymemberlist, null);
                holder.childlay = view.findViewById(R.id.childlay);
                holder.childname = view.findViewById(R.id.childname);
                holder.btn_addfollower = view.findViewById(R.id.btn_addfollower);
                holder.followerlay = view.findViewById(R.id.followerlay);
                holder.followername = view.findViewById(R.id.followername);
                holder.followermobile = view.findViewById(R.id.followermobile);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final member row = Modellist.get(position);
            // The child's name and add button head the first row of each child.
            if (position == 0 || !Modellist.get(position - 1).sid.equals(row.sid)) {
                holder.childlay.setVisibility(View.VISIBLE);
            } else {
                holder.childlay.setVisibility(View.GONE);
            }
            // Texts are set on every row, hidden parts included, so a recycled holder never shows
            // an earlier row's values.
            holder.childname.setText(row.sname);
            // An empty follower_id marks a child with no followers, so only its header shows.
            if (row.fid.equals("")) {
                holder.followerlay.setVisibility(View.GONE);
            } else {
                holder.followerlay.setVisibility(View.VISIBLE);
            }
            holder.followername.setText(row.fname);
            holder.followermobile.setText(row.fmobile);

            // Listeners are set again on each call so they capture this row, not the row the
            // recycled view showed before.
            holder.btn_addfollower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonFunction.getLanguage();
                    Intent mIntent = new Intent(MyMemberActivity.this, AddFollowersActivity.class);
                    // The new screen gets the child's id and name under sid and sname.
                    mIntent.putExtra("sid", row.sid);
                    mIntent.putExtra("sname", row.sname);
                    mIntent.putExtra(CommonFunction.STR_LANG.equals("ENG") ? "lang_eng" : "lang_ar", CommonFunction.STR_LANG);
                    startActivity(mIntent);
                    // This screen finishes, so coming back to it means a new start and a fresh
                    // view_followers request.
                    MyMemberActivity.this.finish();
                }
            });
            holder.followerlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonFunction.getLanguage();
                    Intent mIntent = new Intent(MyMemberActivity.this, EditFollowersActivity.class);
                    mIntent.putExtra("fid", row.fid);
                    // The name goes under the key "fnmae" as spelled here, so a reader must use
                    // that spelling.
                    mIntent.putExtra("fnmae", row.fname);
                    mIntent.putExtra("fmobile", row.fmobile);
                    mIntent.putExtra("fnick", row.fnick);
                    mIntent.putExtra(CommonFunction.STR_LANG.equals("ENG") ? "lang_eng" : "lang_ar", CommonFunction.STR_LANG);
                    startActivity(mIntent);
                    MyMemberActivity.this.finish();
                }
            });
            return view;
        }
    }

    /**
     * Cached views of one inflated row: the child header with its name and add button, and the
     * follower part with name and mobile.
     */
    public class ViewHolder {
        LinearLayout childlay, followerlay;
        TextView childname, followername, followermobile;
        Button btn_addfollower;
    }
}
