package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ralrafen.hader.Activity.CheckinselsctedActivity;
import com.ralrafen.hader.Activity.Checkinclass;
import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.brand_production.Scanner_activity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Steps through the teacher's check-in screens, shared by the check-in tests. */
public abstract class CheckinScreens extends AppTest {
    /** A time on the 12-hour clock, as the screens send it. */
    static final String TIME = "(0[1-9]|1[0-2]):[0-5]\\d [AP]M";
    int calendar = R.id.Gregorian, language = R.id.lay_english;
    private TimeZone zone;

    /** The screens run at about two in the afternoon, local time, so the times they send are past noon. */
    @Before
    public void afternoon() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(14 - LocalTime.now(ZoneOffset.UTC).getHour())));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Signs in in this test's language and chooses its calendar in the first-visit dialog; home opens again. */
    MainActivity home(String number) {
        return home(number, language, calendar);
    }

    MainActivity home() {
        return next(MainActivity.class);
    }

    CheckinselsctedActivity selection(String number, int school) {
        return selection(home(number), school);
    }

    /** Chooses the school on home, taps the check-in section and waits for the class spinner. */
    CheckinselsctedActivity selection(MainActivity home, int school) {
        Spinner schools = home.findViewById(R.id.spinnerOfferType);
        await(() -> schools.getAdapter() != null && schools.getAdapter().getCount() > 0);
        schools.setSelection(school);
        await(() -> schools.getSelectedView() != null && schools.getPositionForView(schools.getSelectedView()) == school);
        click(home, R.id.checkin);
        return filled(next(CheckinselsctedActivity.class));
    }

    /** Waits for the class spinner of the selection screen. */
    CheckinselsctedActivity filled(CheckinselsctedActivity sel) {
        Spinner classes = sel.findViewById(R.id.spinnerOfferType);
        await(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        return sel;
    }

    static List<String> classes(CheckinselsctedActivity sel) {
        Spinner s = sel.findViewById(R.id.spinnerOfferType);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) {
            names.add(text(s.getAdapter().getView(i, null, s), R.id.classname));
        }
        return names;
    }

    Checkinclass classList(CheckinselsctedActivity sel) {
        click(sel, R.id.students);
        return shown(next(Checkinclass.class));
    }

    Checkinclass shown(Checkinclass list) {
        ListView lv = list.findViewById(R.id.chckinlist);
        await(() -> lv.getAdapter() != null && lv.getChildCount() == lv.getAdapter().getCount());
        return list;
    }

    static List<String> names(Checkinclass list) {
        ListView lv = list.findViewById(R.id.chckinlist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            names.add(text(lv.getChildAt(i), R.id.name));
        }
        return names;
    }

    static View row(Checkinclass list, String name) {
        ListView lv = list.findViewById(R.id.chckinlist);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (text(lv.getChildAt(i), R.id.name).equals(name)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps a box of a student's row; the screen reloads itself from the server. */
    Checkinclass tick(Checkinclass list, String name, int box) {
        row(list, name).findViewById(box).performClick();
        return shown(next(Checkinclass.class));
    }

    com.ralrafen.hader.brand_production.MainActivity single(CheckinselsctedActivity sel) {
        click(sel, R.id.student);
        return next(com.ralrafen.hader.brand_production.MainActivity.class);
    }

    /** Types the id (unless null: already filled), ticks In or Out, Done: the message, then a fresh form. */
    com.ralrafen.hader.brand_production.MainActivity done(
            com.ralrafen.hader.brand_production.MainActivity one, String id, int inOrOut, String message) {
        if (id != null) {
            type(one, R.id.studentid, id);
        }
        click(one, inOrOut);
        click(one, R.id.btn_done);
        await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(message));
        assertTrue(ShadowToast.getTextOfLatestToast().substring(message.length()).matches(TIME));
        one = next(com.ralrafen.hader.brand_production.MainActivity.class);
        assertEquals("", text(one, R.id.studentid));
        return one;
    }

    CheckinselsctedActivity back(com.ralrafen.hader.brand_production.MainActivity one) {
        click(one, R.id.btn_back);
        return filled(next(CheckinselsctedActivity.class));
    }

    /** Taps the QR icon; the capture screen's answer goes back to the scanner screen as zxing's would. */
    com.ralrafen.hader.brand_production.MainActivity scan(
            com.ralrafen.hader.brand_production.MainActivity one, String code) {
        click(one, R.id.imgscan);
        Scanner_activity scanner = next(Scanner_activity.class);
        ShadowActivity.IntentForResult capture = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, capture.requestCode);
        shadowOf(scanner).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return next(com.ralrafen.hader.brand_production.MainActivity.class);
    }

    /** Taps a voice button; the recognizer's answer comes back as RecognizerIntent.EXTRA_RESULTS. */
    void speak(Activity one, int button, String words) {
        click(one, button);
        Intent ask = shadowOf(one).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        assertTrue(ask.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE).startsWith(language == R.id.lay_arabic ? "ar" : "en"));
        shadowOf(one).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(words, words + "0"))));
    }

    /** The date the screens send: the Hijri date for Hijri in Arabic, else today's Gregorian date. */
    String date() {
        return calendar == R.id.Hijri && language == R.id.lay_arabic ? com.ralrafen.hader.Support.CommonFunction.hdate
                : new java.text.SimpleDateFormat("yyyy-M-d", java.util.Locale.ENGLISH).format(new java.util.Date());
    }
}
