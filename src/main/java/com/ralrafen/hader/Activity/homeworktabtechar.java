/*
 * Shows two tabs, each hosting an activity. Both receive the category id, date and student id that
 * arrived in this screen's launching intent. Before the tab labels are read, the default locale is
 * switched to the language passed in the "lang_eng" or "lang_ar" extra. The on-screen back button
 * returns to StudenttracAcivity and passes the language stored in CommonFunction.STR_LANG. The
 * system back key only sends the task to the background.
 */
package com.ralrafen.hader.Activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.ralrafen.hader.R;
import com.ralrafen.hader.Support.CommonFunction;

import java.util.Locale;

public class homeworktabtechar extends TabActivity {
    String Stuid,Date,catid;
    Button btn_back;
    CommonFunction cf;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeworktab);

        Intent i = getIntent();
        catid=i.getStringExtra("catid");
        Date=i.getStringExtra("date");
        Stuid=i.getStringExtra("studid");

        // getExtras() must be non-null here. When "lang_eng" is present it wins; "lang_ar" is used
        // only when "lang_eng" is absent. The new locale is in place before getString reads the
        // tab labels below.
        final String lang_eng=  getIntent().getExtras().getString("lang_eng");
        final String lang_ar=  getIntent().getExtras().getString("lang_ar");
        System.out.println("hometab"+lang_ar+lang_eng+catid+Stuid);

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
        btn_back = findViewById(R.id.btn_back);
        TabHost tabs=getTabHost();
        TabHost.TabSpec homespec=tabs.newTabSpec("Simmering");

        homespec.setIndicator(getResources().getString(R.string.home));
        // The incoming extra "studid" is passed on under the key "Stuid", and the date under
        // "date".
        Intent homeIntent=new Intent(this,studentnote.class);
        homeIntent.putExtra("catid",catid);
        homeIntent.putExtra("date",Date);
        homeIntent.putExtra("Stuid",Stuid);
        homespec.setContent(homeIntent);
        TabHost.TabSpec allspec=tabs.newTabSpec("Lugner City");

        allspec.setIndicator(getResources().getString(R.string.all));
        // This tab receives the same three values through a Bundle, but the date key is "dates"
        // here, not "date".
        Intent allIntent=new Intent(this,studentnoteall.class);
        Bundle b = new Bundle();
        b.putString("catid", catid);
        b.putString("Stuid",Stuid);
        b.putString("dates",Date);
        allIntent.putExtras(b);

        allspec.setContent(allIntent);
        // The tab added first becomes the current tab when the screen opens.
        tabs.addTab(homespec);
        tabs.addTab(allspec);

        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getLanguage() refreshes STR_LANG before the comparison. For "ENG" the extra key
                // is "lang_eng"; for any other value it is "lang_ar". In both cases the value is
                // STR_LANG itself.
                CommonFunction.getLanguage();
                if (CommonFunction.STR_LANG.equals("ENG")){

                    Intent i=new Intent(homeworktabtechar.this,StudenttracAcivity.class);

                    // CLEAR_TOP closes any activities stacked above an existing StudenttracAcivity
                    // instead of adding a second copy.
                    i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra(("lang_eng"),(CommonFunction.STR_LANG));
                    startActivity(i);
                    finish();
                }
                else {
                    Intent i=new Intent(homeworktabtechar.this,StudenttracAcivity.class);

                    i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra(("lang_ar"),(CommonFunction.STR_LANG));
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // With false, the task is moved back only when this activity is the task's root; otherwise
        // the press has no effect. This activity is never finished here.
        moveTaskToBack(false);
    }
}
