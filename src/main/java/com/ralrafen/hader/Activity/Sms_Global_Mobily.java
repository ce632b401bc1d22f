/*
 * Sends an SMS in two network steps on a background thread. The message text is first posted to
 * the app's own API, which returns an encoded form of it. That encoded text and the cleaned-up
 * mobile number are then sent as query parameters to a separate SMS gateway URL. sendSms creates
 * the CommonFunction helper that supplies both URLs, then starts the task. The task stores the
 * gateway's raw reply in the public responsef field, and onPostExecute only logs whether that
 * reply is in the failure or success code set; nothing is handed back to the caller.
 */
package com.ralrafen.hader.Activity;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrafen.hader.Support.CommonFunction;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class Sms_Global_Mobily {
    /**
     * Raw gateway reply. It stays "" if the encoding step does not report success or any exception
     * is thrown, and it is shared by every task started from this instance.
     */
    public String responsef="";
Context con;
    /**
     * Encoded text from the encoding API. It is concatenated into the gateway URL as it is,
     * without another round of URL encoding.
     */
    String ecodedMsg="";
    CommonFunction cf;

    public Sms_Global_Mobily(Context con)
    {
        this.con=con;
    }
    /**
     * If either argument is null, nothing is sent. cf must be assigned here, before the task
     * starts, because doInBackground reads both URLs from it.
     */
    public void sendSms(String msg, String mobile) {
        System.out.println("sms=======sms_mobily_sendsms");
        cf = new CommonFunction(con);
        if (msg != null && mobile != null) {
                new smstask().execute(msg, mobile);
        }
    }
    /**
     * Expects params[0] to be the message text and params[1] to be the mobile number, in that
     * order.
     */
    class smstask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {
            try
            {
                System.out.println("sms=======sms_mobily_sendsms doinback try");
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(cf.Api_Path+cf.php_ENCODE_SMS);
                List<NameValuePair> pair = new ArrayList<NameValuePair>();
                // The message is posted form-encoded in UTF-8 under the single field "input".
                pair.add(new BasicNameValuePair("input", params[0]));

                System.out.println("sms==p0===="+params[0]);
                httppost.setEntity(new UrlEncodedFormEntity(pair,HTTP.UTF_8));
                ResponseHandler<String> responcehandler = new BasicResponseHandler();
                System.out.println("sms==before res");
                final String responseSendR =httpclient.execute(httppost, responcehandler);
                // Each client is shut down right after its one request, which is why a fresh
                // client is built for the gateway call below.
                httpclient.getConnectionManager().shutdown();

                System.out.println("sms==responsesecond="+responseSendR);

                JSONObject jobj = new JSONObject(responseSendR);
                String result = jobj.getString("success");

                System.out.println("sms==result=" + result);
                // Only a "success" value of exactly "1" goes on to the gateway. Any other value
                // skips the send and returns responsef unchanged.
                if (result.equals("1"))
                {

                    JSONArray jar=jobj.getJSONArray("product");
                    System.out.println("sms==data="+jar.length());
                    // Each entry of "product" overwrites ecodedMsg, so with several entries only
                    // the last "result" is sent. An empty array leaves the value from an earlier
                    // call.
                    for(int i=0;i<jar.length();i++)
                    {
                        JSONObject json = jar.getJSONObject(i);
                        ecodedMsg = json.getString("result");
                        System.out.println("sms==ecodedMsg=" + ecodedMsg);
                    }
                    HttpClient httpclient1 = new DefaultHttpClient();
                    System.out.println("sms==num="+params[1]);

                    // Removes a single leading zero: "0123" becomes "123", but "00123" becomes
                    // "0123".
                    if (params[1].startsWith("0")==true)
                    {
                        System.out.println("sms==insidestart");
                        params[1]=params[1].substring(1);
                        System.out.println("sms==num="+params[1]);

                    }
                    // Only the number is URL-encoded here; ecodedMsg goes into the URL exactly as
                    // the encoding API returned it.
                    String numbers = URLEncoder.encode(params[1], "UTF-8");
                    HttpPost httppost1 = new HttpPost(cf.php_SMS+"?mobile=SMSACCT&password=SMS_PASSWORD_PLACEHOLDER&numbers="+numbers
                            +"&sender=SALAM%20&msg="+ecodedMsg+"&dateSend=mm:dd:yyyy&timeSend=0&msgId=0&applicationType=24");
                    System.out.println(cf.php_SMS+"?mobile=SMSACCT&password=****&numbers="+numbers
                            +"&sender=SMSACCT%20&msg="+ecodedMsg+"&dateSend=mm:dd:yyyy&timeSend=0&msgId=0&applicationType=24");
                    ResponseHandler<String> responcehandler1 = new BasicResponseHandler();
                    responsef=httpclient1.execute(httppost1, responcehandler1);
                    httpclient1.getConnectionManager().shutdown();

                    System.out.println("sms==newoutputt="+responsef);
                }
            }
            catch (Exception e)
            {
                // Network, HTTP-status and JSON failures are all printed and swallowed. The task
                // then returns whatever responsef currently holds.
                e.printStackTrace();
            }
            return responsef;
        }

        @Override
        protected void onPostExecute(String output) {
            System.out.println("sms==sms response=="+output);
            // Replies are matched as exact strings. Codes in this list are logged as a failure and
            // "1" as a success; any other reply, including "" or text with surrounding whitespace,
            // is ignored.
            if (output.equals("-2") || output.equals("-1") || output.equals("2") || output.equals("3") || output.equals("4") || output.equals("5") ||
                    output.equals("6") || output.equals("13") || output.equals("14") || output.equals("15") || output.equals("16") || output.equals("17")) {
                System.out.println("sms==msg failed");
            }
            else if (output.equals("1")) {
                System.out.println("sms==msg success");
            }

        }
    }
}
