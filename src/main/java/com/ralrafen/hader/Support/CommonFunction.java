/*
 * Keeps server paths, the stored language, the signed-in user's fields and one shared progress
 * dialog in static fields, with helpers for connectivity, database reads and dialogs. Constructing
 * an instance stores the application context and opens DataBase; IsInternetOn and getLanguage use
 * that context, so some screen must construct one first. getLanguage and getemployedata reset
 * their fields and then fill them from the newest matching row, so a missing table or row leaves
 * the defaults.
 */
package com.ralrafen.hader.Support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;

import com.ralrafen.hader.R;

/**
 * Settings and state shared by every screen. Everything is static: screens read it as
 * CommonFunction.X and also through a cf field that may still be null.
 */
public class CommonFunction {
    // Server settings. Tests point them at the in-process stand-in server.
    public static String Api_Path = "http://localhost:8080/";
    public static String php_SMS = "http://localhost:8080/sms.php";
    /**
     * These three are paths relative to Api_Path, while php_SMS is a full URL.
     */
    public static String php_ENCODE_SMS = "api.php?action=encode_sms";
    public static String php_CHECK_VERSION = "api.php?action=check_version";
    public static String php_VERIFY_CODE = "api.php?action=sms";

    // "eng" or "ar" from Lang_Credentials, "" when none is stored.
    public static String STR_LANG = "";

    // The signed-in user (Login_Credentials row with status='1'), loaded by getemployedata().
    public static String ID = "", NAME = "", MOBILE = "", ROLL = "", TCLASS = "", SCHOOLID = "",
            SCHOOLIDACCESS = "", STATUS_cal = "";
    // " " (one space) when nobody is signed in; LangActivity tests for exactly that.
    public static String STATUS_log = " ";

    public static String Classlist = "";   // selected class id
    public static String hdate = "";       // today's Hijri date "y-M-d", set by MainActivity
    public static String scanresult = "";  // student id read by the QR scanner
    public static String onof = "";        // calendar choice "1"/"2"
    public static String calander = "";

    /**
     * Application context from the most recent constructor call; each new instance replaces it.
     */
    static Context context;
    /**
     * The one progress dialog shared by all screens; showTProgress replaces it and
     * dismissTProgress clears it.
     */
    static ProgressDialog progressDialog;

    public CommonFunction(Context con) {
        context = con.getApplicationContext();
        new DataBase(context);
    }

    /**
     * Returns false when no instance has been constructed yet or when no active network is
     * connected.
     */
    public static boolean IsInternetOn() {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void getLanguage() {
        STR_LANG = "";
        try {
            // Opens the database if no screen has yet; with a null context this throws and the
            // catch leaves STR_LANG empty.
            if (DataBase.studentlog == null) {
                new DataBase(context);
            }
            // Rows come in insertion order and moveToLast takes the newest, so storing a language
            // means adding a row; older rows stay but are ignored.
            Cursor cur = DataBase.studentlog.rawQuery("select lang_col from Lang_Credentials order by rowid", null);
            if (cur.moveToLast() && cur.getString(0) != null) {
                STR_LANG = cur.getString(0);
            }
            cur.close();
        } catch (Exception e) {
            // no table yet: no language stored
            System.out.println("getLanguage " + e.getMessage());
        }
    }

    public static void getemployedata() {
        ID = NAME = MOBILE = ROLL = TCLASS = SCHOOLID = SCHOOLIDACCESS = STATUS_cal = "";
        STATUS_log = " ";
        try {
            DataBase db = new DataBase(context);
            // Creates Login_Credentials when missing, so the query below finds a table on a fresh
            // install.
            db.CreateTable(1);
            // Only rows with status "1" count, and the newest wins, e.g. with two such rows the
            // later one's fields are loaded.
            Cursor cur = DataBase.studentlog.rawQuery("select * from Login_Credentials where status = ? order by rowid",
                    new String[]{"1"});
            if (cur.moveToLast()) {
                ID = value(cur, "id");
                NAME = value(cur, "name");
                MOBILE = value(cur, "mobilenum");
                ROLL = value(cur, "roll");
                TCLASS = value(cur, "tclass");
                SCHOOLID = value(cur, "schoolid");
                SCHOOLIDACCESS = value(cur, "acccheck");
                STATUS_cal = value(cur, "statuscal");
                // Sets STATUS_log to the row's status, "1", replacing the one-space default.
                STATUS_log = value(cur, "status");
            }
            cur.close();
        } catch (Exception e) {
            System.out.println("getemployedata " + e.getMessage());
        }
    }

    private static String value(Cursor cur, String column) {
        // A null column value becomes "", so the static fields never hold null after a load.
        String s = cur.getString(cur.getColumnIndex(column));
        return s == null ? "" : s;
    }

    public static void showTProgress(Context con) {
        // Any earlier dialog is closed first, so at most one is showing.
        dismissTProgress();
        // A finishing activity gets no dialog, and progressDialog stays null from the dismiss
        // above.
        if (con instanceof Activity && ((Activity) con).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(con);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissTProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // the activity that showed it is already gone
        }
        // Cleared even when dismiss threw, so the next show starts from a known state.
        progressDialog = null;
    }

    // Forced update: the dialog cannot be dismissed; its button opens the store page.
    public static void app_update(final Activity activity) {
        // The button also finishes the given activity after starting the store page.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.update_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * A plain notice; its OK button only closes the dialog.
     */
    public static void internet(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.adh_NetworkServc)
                .setMessage(R.string.ad_NetEnable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void snack_bar_Internet(CoordinatorLayout coordinatorLayout, Activity activity) {
        Snackbar.make(coordinatorLayout, activity.getString(R.string.internet), Snackbar.LENGTH_LONG).show();
    }
}
