/*
 * Lets the user pick English or Arabic for the app and stores the choice in the Lang_Credentials
 * table. On open, the default locale is set from the "lang_eng" or "lang_ar" extra before the
 * layout is inflated, so the screen appears in that language. Tapping a language row writes "eng"
 * or "ar" into the table and starts MainActivity with the matching extra. The back button and the
 * system back key both return to MainActivity with CLEAR_TOP, choosing the extra key from
 * CommonFunction.STR_LANG.
 */
package com.ralrafen.hader.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.DataBase;

import java.util.Locale;

public class languagemain extends AppCompatActivity {
    LinearLayout lay_arabic,lay_english;
    DataBase db;
    CommonFunction cf;
    Button btn_back;
    String ENG = "eng";
    String ARA = "ar";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getExtras() must be non-null. "lang_eng" takes priority, and "lang_ar" is used only when
        // it is absent. This runs before setContentView so that inflated text resolves in the
        // chosen locale.
        final String lang_eng=  getIntent().getExtras().getString("lang_eng");
        final String lang_ar=  getIntent().getExtras().getString("lang_ar");
        System.out.println("lang"+lang_ar+lang_eng);
        if(lang_eng==null){
            Locale locale=new Locale(lang_ar);
            Locale.setDefault(locale);
            Configuration config=new Configuration();
            config.locale=locale;
            getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        }else {
            Locale locale=new Locale(lang_eng);
            Locale.setDefault(locale);
            Configuration config=new Configuration();
            config.locale=locale;
            getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        }

        setContentView(R.layout.activity_languagemain);
        btn_back = findViewById(R.id.btn_back);
        cf = new CommonFunction(this);
        db = new DataBase(this);

        lay_english = findViewById(R.id.lay_english);
        lay_arabic = findViewById(R.id.lay_arabic);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Behaves the same as onBackPressed below: refresh STR_LANG, reopen MainActivity
                // under the matching key, and finish this screen.
                CommonFunction.getLanguage();
                if (CommonFunction.STR_LANG.equals("ENG")){

                    Intent i=new Intent(languagemain.this,MainActivity.class);

                    i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra(("lang_eng"),(CommonFunction.STR_LANG));
                    startActivity(i);
                    finish();
                }
                else {
                    Intent i=new Intent(languagemain.this,MainActivity.class);

                    i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra(("lang_ar"),(CommonFunction.STR_LANG));
                    startActivity(i);
                    finish();
                }

            }
        });

        lay_english.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                try {
                    // CreateTable(2) runs before every update. The UPDATE has no WHERE clause, so
                    // every row of Lang_Credentials gets 'eng'. If the table has no rows, nothing
                    // is stored.
                    db.CreateTable(2);
                    db.studentlog
                            .execSQL("UPDATE Lang_Credentials set lang_col='" + ENG
                                    + "'");
                    // Reading the language again after the write lets STR_LANG reflect the stored
                    // value before MainActivity starts. The Arabic branch below does not make this
                    // call.
                    CommonFunction.getLanguage();
                    Intent i=new Intent(languagemain.this,MainActivity.class);
                    // No CLEAR_TOP flag and no finish() here, so this screen stays in the back
                    // stack beneath MainActivity.
                    i.putExtra("lang_eng", ENG);
                    startActivity(i);
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                    System.out.println("update lang catch"+sqle.getMessage());
                }
            }

        });
        lay_arabic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                try {
                    db.CreateTable(2);
                    db.studentlog
                            .execSQL("UPDATE Lang_Credentials set lang_col='" + ARA
                                    + "'");

                    // The extra key "lang_ar" with value "ar" is what the receiving activities
                    // read to build their locale.
                    Intent i=new Intent(languagemain.this,MainActivity.class);
                    i.putExtra("lang_ar", ARA);

                    startActivity(i);
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                    System.out.println("update lang catch"+sqle.getMessage());
                }
            }

        });
    }
    @Override
    public void onBackPressed() {


        // STR_LANG "ENG" reopens MainActivity with the extra "lang_eng"; any other value uses
        // "lang_ar". finish() runs before super.onBackPressed().
        CommonFunction.getLanguage();
        if (CommonFunction.STR_LANG.equals("ENG")){

            Intent i=new Intent(languagemain.this,MainActivity.class);

            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra(("lang_eng"),(CommonFunction.STR_LANG));
            startActivity(i);
            finish();
        }
        else {
            Intent i=new Intent(languagemain.this,MainActivity.class);
            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra(("lang_ar"),(CommonFunction.STR_LANG));
            startActivity(i);
            finish();
        }

        super.onBackPressed();
    }
}
