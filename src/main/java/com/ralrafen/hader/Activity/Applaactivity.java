/*
 * Loads the signed-in user's leave history from the server and shows it as a list, with an error
 * panel when there is nothing to show. onCreate binds the views and helpers, then leavestatusinfo
 * passes the stored phone number and role to leavestatuslist. leavestatuslist shows a progress
 * indicator, sends one POST request through the shared Volley queue, and handles the reply on the
 * callback. A reply with success 1 fills output_arraylist with leavehistory rows and binds them
 * through the inner JoinedAdaptersleve. A reply with success 0 hides the list and shows
 * searcherror.
 */
package com.ralrafen.hader.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.ralrafen.hader.Support.DataBase;
import com.ralrafen.hader.Support.VolleySingleton;
import com.ralrafen.hader.Support.leavehistory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Applaactivity extends AppCompatActivity {
    Context cc;
    DataBase db;
    LinearLayout searcherror;
    ListView list;
    CommonFunction cf;
    LinearLayout lay_noorder;
    /**
     * Both fields keep the last reply's values; the response callback overwrites them.
     */
    String str_result = "";
    String str_message = "";
    /**
     * Rows from each success reply are appended here, and nothing in this class clears the list.
     * The adapter reads this same list object, so its contents decide what the list shows.
     */
    ArrayList<leavehistory> output_arraylist = new ArrayList<leavehistory>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leavestatus);
        // The views and cf must be set before leavestatusinfo runs, because the request calls
        // cf.showTProgress at once and the callbacks use list and searcherror.
        list = findViewById(R.id.leavestatuslist);
        searcherror = findViewById(R.id.searcherror);
        cf = new CommonFunction(this);
        db = new DataBase(this);
        leavestatusinfo();
    }

    /**
     * Reads the phone number and role from CommonFunction's static fields, so those fields must be
     * filled before this activity starts.
     */
    private void leavestatusinfo() {
        String ph_num = CommonFunction.MOBILE;
        String rol = CommonFunction.ROLL;
        leavestatuslist(ph_num, rol);
    }

    /**
     * Both values are sent twice: encoded in the query string and as form fields from getParams.
     * Which one the server reads is not decided here.
     */
    private void leavestatuslist(final String phone_num, final String Role) {
        cf.showTProgress(Applaactivity.this);
        // encodeQueryValue turns a space into %20 rather than +, so a value like "050 123" becomes
        // "050%20123".
        String url = CommonFunction.Api_Path + "api.php?action=leave_history&phone_num=" + encodeQueryValue(phone_num) + "&role=" + encodeQueryValue(Role);
        // The values are already encoded and hold no spaces, so this replacement can only change
        // spaces in Api_Path.
        String replaceurl = url.replaceAll(" ", "%20");
        System.out.println("apitrackfolower" + replaceurl);

        StringRequest jr = new StringRequest(
                Request.Method.POST, replaceurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            System.out.println("response - " + response);
                            // The flag arrives as a string and is parsed as an int. A value other
                            // than 0 or 1 matches neither branch, and then the progress indicator
                            // is not dismissed.
                            str_result = jsonObject.getString("success");
                            System.out.print("ListViewTask result" + str_result);
                            if (Integer.parseInt(str_result)
                                    == 0) {
                                // If "message" is absent, getString throws before dismissTProgress
                                // runs; the catch below dismisses the progress indicator.
                                str_message = jsonObject
                                        .getString("message");
                                Toast.makeText(Applaactivity.this, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("chiledcheck =" + str_result + " "
                                        + str_message);
                                cf.dismissTProgress();
                                // With success 0 the list is hidden and the searcherror panel
                                // takes its place; the success 1 branch does the reverse.
                                list.setVisibility(View.GONE);
                                searcherror.setVisibility(View.VISIBLE);
                            } else if (Integer.parseInt(str_result) == 1) {
                                list.setVisibility(View.VISIBLE);
                                searcherror.setVisibility(View.GONE);
                                cf.dismissTProgress();
                                str_message = jsonObject.getString("message");
                                // Each element of "product" must have all six keys. A missing key
                                // throws JSONException and jumps to the catch, leaving the rows
                                // read so far in output_arraylist.
                                JSONArray jarray = jsonObject.getJSONArray("product");
                                for (int i = 0;i<jarray.length();i++){
                                    JSONObject object = jarray.getJSONObject(i);
                                    // entry is one leave row. Argument order is current date,
                                    // student name, total days, from, to, reason.
                                    leavehistory entry = new leavehistory(object.getString("currentdate"),
                                            object.getString("studentname"),
                                                object.getString("totalnumdays"),
                                                object.getString("from_date"),
                                                object.getString("to_date"),
                                                object.getString("reason"));
                                    output_arraylist.add(entry);
                                }
                                // A new adapter is built for each successful reply and takes the
                                // place of the previous one on the ListView.
                                JoinedAdaptersleve searchadapter = new JoinedAdaptersleve(Applaactivity.this, output_arraylist);
                                list.setAdapter(searchadapter);
                                searchadapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cf.dismissTProgress();
                            Toast.makeText(Applaactivity.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The indicator is dismissed before the type checks, so it also clears for
                        // error types that match no branch below.
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response"
                                + error.toString());
                        // In Volley, NoConnectionError is a subclass of NetworkError, so it is
                        // tested first. Error types not listed here get only the log line.
                        if (error instanceof NoConnectionError) {
                            System.out.println("NoConnectionError");
                            Toast.makeText(Applaactivity.this, R.string.internet,
                                    Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            System.out.println("TimeoutError");
                            Toast.makeText(Applaactivity.this, R.string.wrong,
                                    Toast.LENGTH_SHORT).show();
                        } else if(error instanceof ServerError) {
                            System.out.println("ServerError");
                            Toast.makeText(Applaactivity.this, R.string.wrong,
                                    Toast.LENGTH_SHORT).show();
                        } else if(error instanceof AuthFailureError) {
                            System.out.println("AuthFailureError");
                            Toast.makeText(Applaactivity.this, R.string.wrong,
                                    Toast.LENGTH_SHORT).show();
                        } else if(error instanceof NetworkError) {
                            System.out.println("NetworkError");
                            Toast.makeText(Applaactivity.this, R.string.internet,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

        ) {
            // Volley writes these entries as the form-encoded body of the POST.
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phone_num", phone_num);
                params.put("role", Role);
                return params;
            }
        };
        // A 5000 ms timeout with 0 retries means a single attempt. A slow server therefore ends in
        // the TimeoutError branch after about five seconds.
        jr.setRetryPolicy(new DefaultRetryPolicy(5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(Applaactivity.this).addToRequestQueue(jr);
    }

    /**
     * String.valueOf makes a null value the text "null" rather than throwing. UTF-8 is a charset
     * every Java platform must support, so the catch returns the raw value only in theory.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }


    /**
     * Adapter that draws each leavehistory as one row of the levehistory layout. Modellist keeps
     * the caller's list for count, items and binding. Join_arraylist is a separate copy taken when
     * the adapter is built.
     */
    private class JoinedAdaptersleve extends BaseAdapter {
        /**
         * One holder field is shared by all rows. getView reassigns it on each call before any
         * use, so it only ever refers to the row being bound.
         */
        ViewHolder holder;
        private LayoutInflater mInflater;
        private List<leavehistory> Modellist = null;
        private ArrayList<leavehistory> Join_arraylist;

        public JoinedAdaptersleve(
                Context context,
                List<leavehistory> Modellist2) {
            mInflater = LayoutInflater.from(context);
            this.Modellist = Modellist2;
            this.Join_arraylist = new ArrayList<leavehistory>();
            this.Join_arraylist.addAll(Modellist2);
        }

        public class ViewHolder {
            TextView datec, duration, reson, dates, name, year, month, cdate,todate,durationto;
        }

        @Override
        public int getCount() {
            return Modellist.size();
        }

        @Override
        public leavehistory getItem(int position) {
            return Modellist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A row is inflated and its views looked up only when ListView has no recycled view to
            // reuse. A recycled row carries its ViewHolder in the tag set below.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the root layout parameters in the row layout
                // are not applied.
                convertView = mInflater.inflate(R.layout.levehistory, null);
                holder.datec = (TextView) convertView
                        .findViewById(R.id.datec);
                holder.month = (TextView) convertView
                        .findViewById(R.id.month);
                holder.year = (TextView) convertView
                        .findViewById(R.id.year);
                holder.name = (TextView) convertView
                        .findViewById(R.id.name);
                holder.duration = (TextView) convertView
                        .findViewById(R.id.duration);
                holder.dates = (TextView) convertView
                        .findViewById(R.id.dates);
                holder.reson = (TextView) convertView
                        .findViewById(R.id.reson);
                holder.durationto = (TextView) convertView
                        .findViewById(R.id.duration);
                holder.todate = (TextView) convertView
                        .findViewById(R.id.todate);
                // Storing the holder in the tag lets the else branch skip findViewById on reused
                // rows.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(Modellist.get(position).getSNAME());
            System.out.println("from to"+Modellist.get(position).getFROMDATE()+Modellist.get(position).getTODATE());
            // Here the duration view shows the from-date, todate shows the to-date, and dates
            // shows the total number of days.
            holder.duration.setText(Modellist.get(position).getFROMDATE());
            holder.todate.setText(Modellist.get(position).getTODATE());
            holder.dates.setText(Modellist.get(position).getTOTALDATE());
            holder.reson.setText(Modellist.get(position).getREASON());
            System.out.println("cdate"+Modellist.get(position).getCURENTDATE());

            // split the current date string into its parts for the list row
            String currentDate=Modellist.get(position).getCURENTDATE();
            // The current date comes as "yyyy-MM-dd" and needs at least seven characters:
            // substring(5) followed by substring(0, 2) throws StringIndexOutOfBoundsException on
            // anything shorter, and null throws NullPointerException. day is the last two
            // characters, year the first four, and month the two at index 5.
            String day = currentDate.substring(currentDate.length() - 2);
            // For a value shaped "yyyy-MM-dd", day is "dd", year is "yyyy", monthn is "MM-dd" and
            // month is its first two characters, "MM".
            System.out.println("year"+ day);
            String year =currentDate.substring(0,4);
            System.out.println("date"+ year);
            String monthn =currentDate.substring(5);
            System.out.println("monthn"+ monthn);
            String month = monthn.substring(0, 2);
            System.out.println("month"+ month);
            // datec shows the full date string, while month and year show the parts taken from it.
            holder.datec.setText(Modellist.get(position).getCURENTDATE());
            holder.month.setText(month);
            holder.year.setText(year);

            return convertView;
        }
    }

}
