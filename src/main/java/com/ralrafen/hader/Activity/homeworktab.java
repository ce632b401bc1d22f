/*
 * Reads catid, date and studid from the launching intent and applies the language from lang_eng
 * or, when that is absent, lang_ar. It then builds a single tab whose content is chilednote,
 * started with the same three values and the same language key. The back button returns to
 * TrackFamilyActivity with FLAG_ACTIVITY_CLEAR_TOP and the stored language, then finishes this
 * screen.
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

/**
 * Parent-side twin of homeworktabtechar: one tab hosting chilednote for the child, reg no and date
 * passed by TrackFamilyActivity.
 */
public class homeworktab extends TabActivity {
    String Stuid, Date, catid;
    Button btn_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        catid = i.getStringExtra("catid");
        Date = i.getStringExtra("date");
        Stuid = i.getStringExtra("studid");

        // There is no fallback here: the intent must carry extras and, when lang_eng is missing, a
        // non-null lang_ar, since the Locale constructor throws on null.
        final String lang_eng = getIntent().getExtras().getString("lang_eng");
        final String lang_ar = getIntent().getExtras().getString("lang_ar");
        System.out.println("hometab" + lang_ar + lang_eng + catid + Stuid);
        if (lang_eng == null) {
            Locale locale = new Locale(lang_ar);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale(lang_eng);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        setContentView(R.layout.homeworktab);

        btn_back = findViewById(R.id.btn_back);
        TabHost tabs = getTabHost();
        // A single tab, tagged "Simmering" and labelled with the home string.
        TabHost.TabSpec homespec = tabs.newTabSpec("Simmering");
        homespec.setIndicator(getResources().getString(R.string.home));
        // chilednote reads these three as Intent extras, "studid" under that same key.
        Intent noteIntent = new Intent(this, chilednote.class);
        noteIntent.putExtra("catid", catid);
        noteIntent.putExtra("date", Date);
        noteIntent.putExtra("studid", Stuid);
        // Only the language key that arrived is passed on, so chilednote sees the same key and
        // value.
        if (lang_eng == null) {
            noteIntent.putExtra("lang_ar", lang_ar);
        } else {
            noteIntent.putExtra("lang_eng", lang_eng);
        }
        homespec.setContent(noteIntent);
        tabs.addTab(homespec);

        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The language is reread from the database, not taken from the extras this screen
                // received.
                CommonFunction.getLanguage();
                Intent i = new Intent(homeworktab.this, TrackFamilyActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra(CommonFunction.STR_LANG.equals("ENG") ? "lang_eng" : "lang_ar", CommonFunction.STR_LANG);
                startActivity(i);
                finish();
            }
        });
    }
}
