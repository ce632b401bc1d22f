/*
 * Shows two language choices. A tap stores that language code as a new row in the local
 * Lang_Credentials table, reloads settings through CommonFunction, and opens LoginActivity or
 * MainActivity with the code in the "lang_ar" extra. Both listeners use the one CommonFunction and
 * DataBase made in onCreate, and each closes this screen once the next one starts.
 */
package com.ralrafen.hader.Activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.DataBase;

public class LangActivity extends AppCompatActivity {
    LinearLayout lay_english, lay_arabic;
    DataBase db;
    String ENG="eng",ARA="ar";
    CommonFunction cf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        cf=new CommonFunction(LangActivity.this);
        db = new DataBase(LangActivity.this);


        lay_english = findViewById(R.id.lay_english);
        lay_arabic = findViewById(R.id.lay_arabic);
        lay_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Called outside the try, so an exception thrown here is not caught by the
                 // handler below.
                 cf.getemployedata();

                try {
                    // Called on every tap, before the studentlog handle is read from db and used
                    // for the insert.
                    db.CreateTable(2);
                    SQLiteDatabase studentlog = db.studentlog;
                    // Each tap adds one more row, and no earlier row is removed here. The value is
                    // a fixed constant, not user text.
                    studentlog.execSQL("INSERT INTO " + "Lang_Credentials"
                            + "(lang_col)" + "VALUES ('" + ENG + "')");

                    cf.getLanguage();
                    // getLanguage runs after the insert and before this check. A STATUS_log of
                    // exactly one space opens LoginActivity; any other value opens MainActivity.
                    if(cf.STATUS_log.equals(" ")) {
                        Intent home = new Intent(LangActivity.this, LoginActivity.class);
                        // The extra key is "lang_ar" for English too, so only its value tells the
                        // two languages apart.
                        home.putExtra("lang_ar", ENG);
                        startActivity(home);
                        finish();
                    }else{
                        Intent home = new Intent(LangActivity.this, MainActivity.class);
                        home.putExtra("lang_ar", ENG);
                        startActivity(home);
                        finish();
                    }

                }catch(Exception e)
                {
                    // On failure the error is only printed, and this screen stays open.
                    System.out.println("Lang Act catch"+e.getMessage());
                }
            }
        });
        // Follows the same steps as the English handler, with ARA as the stored and passed code.
        lay_arabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 cf.getemployedata();
                try {
                    db.CreateTable(2);
                    SQLiteDatabase studentlog = db.studentlog;
                    studentlog.execSQL("INSERT INTO " + "Lang_Credentials"
                            + "(lang_col)" + "VALUES ('" + ARA + "')");
                    cf.getLanguage();
                    if(cf.STATUS_log.equals(" ")) {
                        Intent home = new Intent(LangActivity.this, LoginActivity.class);
                        home.putExtra("lang_ar", ARA);
                        startActivity(home);
                        finish();
                    }else{
                        Intent home = new Intent(LangActivity.this, MainActivity.class);
                        home.putExtra("lang_ar", ARA);
                        startActivity(home);
                        finish();
                    }

                }catch(Exception e)
                {
                    System.out.println("Lang Act catch"+e.getMessage());
                }
            }
        });
    }
}
