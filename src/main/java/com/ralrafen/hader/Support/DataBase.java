/*
 * Keeps one SQLiteDatabase in a static field shared by all instances, reopening it only when it is
 * null, closed or at a different path. CreateTable makes one of two tables, chosen by number.
 */
package com.ralrafen.hader.Support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's local database: Login_Credentials (the signed-in user) and Lang_Credentials (the
 * chosen language). studentlog is shared by every screen.
 */
public class DataBase {
    public static final String DB_NAME = "hader.db";
    public static SQLiteDatabase studentlog;

    public DataBase(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        // Comparing paths means a context whose database path differs gets a freshly opened handle
        // instead of the old one.
        if (studentlog == null || !studentlog.isOpen() || !path.equals(studentlog.getPath())) {
            studentlog = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    public void CreateTable(int table) {
        // Only 1 and 2 are handled; any other number does nothing.
        if (table == 1) {
            studentlog.execSQL("CREATE TABLE IF NOT EXISTS Login_Credentials(id TEXT, name TEXT, mobilenum TEXT,"
                    + " roll TEXT, tclass TEXT, schoolid TEXT, acccheck TEXT, statuscal TEXT, status TEXT)");
        } else if (table == 2) {
            studentlog.execSQL("CREATE TABLE IF NOT EXISTS Lang_Credentials(lang_col TEXT)");
        }
    }
}
