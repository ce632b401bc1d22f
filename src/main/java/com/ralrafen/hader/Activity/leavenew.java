/*
 * Shows a two-tab screen for leave, with the history and the application form each run as its own
 * activity. Before building it, the screen applies the language passed in the launching intent.
 * The intent carries the language under "lang_eng" or "lang_ar". The back button restarts
 * TrackFamilyActivity and passes the language on under the key that matches cf.STR_LANG.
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

public class leavenew extends TabActivity {
    Button btn_back;
    CommonFunction cf;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaveselected);
        // The launching intent must carry an extras bundle. When both tags are present the English
        // one is used, and at least one must be non-null for the Locale constructor below.
        String strLangEng = getIntent().getExtras().getString("lang_eng");
        String strLangAr = getIntent().getExtras().getString("lang_ar");
        System.out.println("lang"+strLangAr+strLangEng);
        if(strLangEng ==null){
            Locale locale;
            locale = new Locale(strLangAr);
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            // The configuration is updated before the tabs are built, so the getString calls for
            // the tab labels resolve in the chosen language.
            getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        }else{
            Locale locale;
            locale = new Locale(strLangEng);
            Locale.setDefault(locale);
            Configuration configuration1 = new Configuration();
            configuration1.locale = locale;
            getBaseContext().getResources().updateConfiguration(configuration1, getBaseContext().getResources().getDisplayMetrics());
        }
        btn_back= findViewById(R.id.btn_back);

        TabHost tabHost = findViewById(android.R.id.tabhost);
        TabHost.TabSpec tab1 = tabHost.newTabSpec("home");
        tab1.setIndicator(getResources().getString(R.string.leavehistory));
        tab1.setContent(new Intent(this, Applaactivity.class));

        TabHost.TabSpec tab2 = tabHost.newTabSpec("Contact");
        tab2.setIndicator(getResources().getString(R.string.applyleave));
        tab2.setContent(new Intent(this, ApplayActivity.class));


        tabHost.addTab(tab1);
        tabHost.addTab(tab2);

        // Tab indices follow the addTab order, so index 1 opens the apply-leave tab first.
        tabHost.setCurrentTab(1);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            public void onTabChanged(String arg0) {

            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cf.getLanguage();
                if (cf.STR_LANG.equals("ENG")) {
                    Intent in = new Intent(leavenew.this, TrackFamilyActivity.class);
                    // CLEAR_TOP finishes any activities above an existing TrackFamilyActivity in
                    // the task instead of stacking a second copy.
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("lang_eng",cf.STR_LANG);
                    startActivity(in);
                    finish();
                }else{
                    Intent in = new Intent(leavenew.this, TrackFamilyActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("lang_ar",cf.STR_LANG);
                    startActivity(in);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        // Back sends the whole task to the background instead of finishing this screen; with false
        // this only takes effect when this activity is the root of its task.
        moveTaskToBack(false);
    }
}
