/*
 * Fetches the leave history for the signed-in phone number and role from the server and shows it
 * as a list, switching to an error view when the server reports failure. onCreateView starts the
 * request, and its listener parses the "product" array into leavehistory rows held in
 * output_arraylist. A private adapter then renders each row and splits the current-date string
 * into three parts. A progress indicator is shown before the request and dismissed by the
 * callbacks.
 */
package com.ralrafen.hader.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is suppressed for the constructor that takes a Context; the system recreates the fragment
 * through the empty one.
 */
@SuppressLint("ValidFragment")
public class leavestatus extends Fragment{
    ListView list;
    LinearLayout searcherror;
    CommonFunction cf;
    Context cc;
    /**
     * Both strings are overwritten by every response; str_message holds the server text on the
     * failure branch.
     */
    String str_result = "", str_message = "";
    /**
     * The list is reused across requests and is cleared before each successful refill, so rows do
     * not pile up over repeated loads.
     */
    ArrayList<leavehistory> output_arraylist = new ArrayList<leavehistory>();
    LinearLayout lay_noorder;
    DataBase db;
    public leavestatus() {
    }
    public leavestatus(Context context) {
        cc=context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.leavestatus, container, false);
        list = v.findViewById(R.id.leavestatuslist);
        searcherror=v.findViewById(R.id.searcherror);
        // cf must exist before leavestatusinfo runs, since the request reads its MOBILE, ROLL and
        // Api_Path fields.
        cf = new CommonFunction(getActivity());
        db = new DataBase(getActivity());
        getActivity().setTitle("LEAVE");
        // The call only queues an asynchronous request; the list is filled later on the response
        // thread, not before the view is returned.
        leavestatusinfo();
        String datetime="02-fab-2018";
        String year=datetime.substring(datetime.length()-4);
        System.out.println("year"+year);
        String date=datetime.substring(0,2);
        System.out.println("date"+date);
        String month=datetime.substring(3);
        month=month.substring(0,3);
        System.out.println("month"+month);

        return v;

    }
    private void leavestatusinfo(){
        String MOB=cf.MOBILE;
        String ROLL=cf.ROLL;
        leavestatuslist(MOB,ROLL);
    }
    private void leavestatuslist(final String MOB, final String ROLL) {

        cf.showTProgress(getContext());
        // The callbacks use this context: getContext() is null once the fragment is gone.
        final Context context = getContext();
        // Phone number and role go both into the query string and, through getParams, into the
        // POST body.
        String url = cf.Api_Path+ "api.php?action=leave_history&phone_num=" + MOB+"&role="+ROLL;
        // Only spaces are escaped, so a role of "a b" is sent as "a%20b"; other characters pass
        // through unchanged.
        url = url.replaceAll(" ", "%20");
        System.out.println("apitrackfolower"+url);
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject object = new JSONObject(response);
                            System.out.println("response - " + response);

                            str_result = object.getString("success");
                            System.out.print("ListViewTask result" + str_result);
                            // "success" arrives as a string and is compared as an integer. 0 means
                            // failure and 1 means data; any other number matches neither branch
                            // and leaves the views and the progress indicator as they are.
                            if (Integer.parseInt(str_result) == 0) {
                                str_message = object.getString("message");
                                Toast.makeText(context, str_message, Toast.LENGTH_SHORT).show();
                                System.out.println("chiledcheck ="+ str_result + " " + str_message);
                                cf.dismissTProgress();
                                list.setVisibility(View.GONE);
                                searcherror.setVisibility(View.VISIBLE);
                            } else if (Integer.parseInt(str_result) ==1) {
                                list.setVisibility(View.VISIBLE);
                                searcherror.setVisibility(View.GONE);
                                cf.dismissTProgress();
                                str_message = object.getString("message");
                                // Each entry must have all six keys read below, or getString
                                // throws and control jumps to the JSONException handler.
                                JSONArray jsonArray = object.getJSONArray("product");
                                output_arraylist.clear();
                                for(int i=0; i<jsonArray.length();i++){
                                    JSONObject entry = jsonArray.getJSONObject(i);
                                    // The arguments follow the constructor order of leavehistory:
                                    // current date, student name, total days, from date, to date
                                    // and reason.
                                    leavehistory object_listitem = new leavehistory( entry.getString("currentdate"), entry.getString("studentname"),entry.getString("totalnumdays"),entry.getString("from_date"),entry.getString("to_date"),entry.getString("reason"));
                                    output_arraylist.add(object_listitem);
                                }
                                // A new adapter is built for every successful response, over the
                                // list of this response's rows.
                                JoinedAdaptersleve adapter = new JoinedAdaptersleve(context, output_arraylist);
                                list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing key ends here with a generic toast;
                            // rows parsed before the failure stay in output_arraylist.
                            e.printStackTrace();
                            cf.dismissTProgress();
                            Toast.makeText(context, R.string.wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The progress indicator is dismissed before the error type is inspected,
                        // so every error clears it, including types that show no toast.
                        cf.dismissTProgress();
                        System.out.println("otpverify_volley error response" + error.toString());
                        // In Volley, NoConnectionError is a subclass of NetworkError, so it must
                        // be tested first to reach its own branch. Error types not listed here,
                        // such as parse errors, produce no toast.
                        if (error instanceof NoConnectionError) {

                            System.out.println("NoConnectionError");
                            Toast.makeText(context, "No internet", Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {

                            System.out.println("TimeoutError");
                            Toast.makeText(context, "somthing_wrong", Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ServerError) {

                            System.out.println("ServerError");
                            Toast.makeText(context, "somthing_wrong", Toast.LENGTH_SHORT).show();


                        } else if (error instanceof AuthFailureError) {

                            System.out.println("AuthFailureError");
                            Toast.makeText(context, "somthing_wrong", Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NetworkError) {

                            System.out.println("NetworkError");
                            Toast.makeText(context, "No internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone_num", MOB);
                params.put("role", ROLL);


                return params;
            }
        };
        // With a 5000 ms timeout and zero retries, the request makes one attempt; a slow server
        // lands in the error listener as a TimeoutError after five seconds.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(getContext()).addToRequestQueue(strRequest);


    }
    /**
     * Renders leavehistory rows into the levehistory layout, reusing recycled row views.
     */
    private class JoinedAdaptersleve extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<leavehistory> Modellist = null;
        private ArrayList<leavehistory> Join_arraylist;
        /**
         * A single holder field is reassigned on every getView call and only points at the row
         * currently being bound.
         */
        ViewHolder holder;

        public JoinedAdaptersleve(Context context,
                                  List<leavehistory> modellist) {
            mInflater = LayoutInflater.from(context);
            // Modellist is the caller's list itself, not a copy, so getCount and getItem read
            // output_arraylist directly.
            this.Modellist = modellist;
            Join_arraylist = new ArrayList<leavehistory>();
            Join_arraylist.addAll(modellist);
        }


        public int getCount() {
            return Modellist.size();
        }

        public leavehistory getItem(int position) {
            return Modellist.get(position);
        }

        /**
         * The id is the row position, since the rows have no stable id of their own.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated and its views looked up only when no recycled view is offered.
            // Otherwise the cached ViewHolder is taken from the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(
                        R.layout.levehistory, null);

                holder.datec = convertView
                        .findViewById(R.id.datec);

                holder.month = convertView
                        .findViewById(R.id.month);
                holder.year = convertView
                        .findViewById(R.id.year);
                holder.name = convertView
                        .findViewById(R.id.name);
                holder.duration = convertView
                        .findViewById(R.id.duration);
                holder.dates=convertView
                        .findViewById(R.id.dates);
                holder.reson= convertView
                        .findViewById(R.id.reson);
                holder.durationto=convertView.findViewById(R.id.duration);


                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(Modellist.get(position).getSNAME());
            // For example, a from date F and to date T show as "F   to   T".
            holder.duration.setText(Modellist.get(position).getFROMDATE()+"   to   "+ Modellist.get(position).getTODATE());
            holder.dates.setText(Modellist.get(position).getTOTALDATE());
            holder.reson.setText(Modellist.get(position).getREASON());
            System.out.println("cdate" + Modellist.get(position).getCURENTDATE());
            // For a value shaped like AAAA-BBB-CC, datec gets AAAA, month gets BBB (the three
            // characters after the fifth) and year gets the last two, CC. A value shorter than
            // eight characters makes one of the substring calls throw.
            String datetime = Modellist.get(position).getCURENTDATE();
            String year=datetime.substring(datetime.length()-2);
            System.out.println("year"+year);
            String date=datetime.substring(0,4);
            System.out.println("date"+date);
            String month=datetime.substring(5);
            month=month.substring(0,3);
            System.out.println("month"+month);
            holder.datec.setText(date);
            holder.month.setText(month);
            holder.year.setText(year);

            return convertView;

        }


        /**
         * Caches the row's TextViews on the view tag, so findViewById runs once per inflated row
         * rather than on every bind.
         */
        public class ViewHolder {

            TextView month, datec,year,name,duration,cdate,dates,durationto,reson;

        }

    }
}
