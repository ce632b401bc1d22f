package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrafen.hader.Activity.LangActivity;
import com.ralrafen.hader.Activity.LoginActivity;
import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.Activity.OTPActivity;
import com.ralrafen.hader.Activity.SplashActivity;
import com.ralrafen.hader.Support.CommonFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.HaderServer;

/** Runs the app from SplashActivity against the backend stand-in, as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HaderServer server;

    @Before
    public void startServer() throws Exception {
        server = HaderServer.start(0);
        CommonFunction.Api_Path = "http://localhost:" + server.port() + "/";
        CommonFunction.php_SMS = CommonFunction.Api_Path + "sms.php";
        // Static state outlives a test inside Robolectric's class loader.
        CommonFunction.STR_LANG = "";
        CommonFunction.Classlist = "";
        CommonFunction.scanresult = "";
        CommonFunction.getemployedata();
        Locale.setDefault(Locale.ENGLISH);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS);
    }

    @After
    public void stopServer() {
        CommonFunction.dismissTProgress();
        server.stop();
    }

    /** Runs the main looper until the condition holds; answers come back on Volley's threads. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the app starts a screen of the given type, then opens it with that intent. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return launch(type, found[0]);
    }

    /** Waits for a toast with exactly this text. */
    protected void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /** The app's first start: the version check, then the language screen. */
    protected LangActivity firstStart() {
        launch(SplashActivity.class, new Intent());
        return next(LangActivity.class);
    }

    /** Signs in from the first start with the number as the user types it (Saudi code preset). */
    protected MainActivity signIn(String localNumber, int languageButton) {
        click(firstStart(), languageButton);
        return signInOnLogin(localNumber);
    }

    /** Signs in on the login screen the app opens next: the number (Saudi code preset), then the SMS code; returns home. */
    protected MainActivity signInOnLogin(String localNumber) {
        OTPActivity otp = requestCode(localNumber);
        typeCode(otp, lastCode());
        return next(MainActivity.class);
    }

    /** Types the number on the login screen the app opens next and taps Login; returns the OTP screen once the SMS is sent. */
    protected OTPActivity requestCode(String localNumber) {
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mob, localNumber);
        int sent = server.sms().size();
        click(login, R.id.btn_login);
        OTPActivity otp = next(OTPActivity.class);
        await(() -> server.sms().size() > sent);
        return otp;
    }

    /** Types the 4-digit code into the OTP screen's boxes, one digit each, in order. */
    protected static void typeCode(OTPActivity otp, String code) {
        type(otp, R.id.et_otp1, code.substring(0, 1));
        type(otp, R.id.et_otp2, code.substring(1, 2));
        type(otp, R.id.et_otp3, code.substring(2, 3));
        type(otp, R.id.et_otp4, code.substring(3, 4));
    }

    protected MainActivity signIn(String localNumber) {
        return signIn(localNumber, R.id.lay_english);
    }

    /** The 4-digit code of the last SMS the gateway stand-in received. */
    protected String lastCode() {
        String sms = server.sms().get(server.sms().size() - 1);
        Matcher m = Pattern.compile("\\b\\d{4}\\b").matcher(sms.substring(sms.indexOf(':') + 1));
        String code = null;
        while (m.find()) {
            code = m.group();
        }
        return code;
    }

    /** The showing dialog that holds a view with this id, or null. */
    protected static Dialog shownDialog(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /** Signs in and answers home's first-visit calendar dialog (R.id.Gregorian or R.id.Hijri); returns the home it reopens. */
    protected MainActivity home(String localNumber, int languageButton, int calendar) {
        signIn(localNumber, languageButton);
        return chooseCalendar(calendar);
    }

    /** Waits for home's first-visit calendar dialog, taps the calendar (R.id.Gregorian or R.id.Hijri); returns the home it reopens. */
    protected MainActivity chooseCalendar(int calendar) {
        await(() -> shownDialog(calendar) != null);
        shownDialog(calendar).findViewById(calendar).performClick();
        return next(MainActivity.class);
    }

    /**
     * Calls the stand-in server for test setup, as another person's app would: the action with these
     * parameters (names and values in turn); fails unless it answers 200. Returns its answer.
     */
    protected static String callServer(String action, String... namesAndValues) {
        StringBuilder q = new StringBuilder(CommonFunction.Api_Path + "api.php?action=" + action);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            q.append('&').append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Like callServer, and fails unless the answer says "success":1. */
    protected static void callServerExpectingSuccess(String action, String... namesAndValues) {
        String answer = callServer(action, namesAndValues);
        assertTrue(answer, answer.contains("\"success\":1"));
    }

    /** Teacher 1 checks a student in on a date ("y-M-d" as the app sends it), at the time the server takes. */
    protected static void checkIn(String regno, String date) {
        callServerExpectingSuccess("intime", "regno", regno, "date", date, "teacher_id", "1");
    }

    /** Teacher 1 checks a student in on a date ("y-M-d" as the app sends it) at a time ("07:10 AM"). */
    protected static void checkIn(String regno, String date, String time) {
        callServerExpectingSuccess("intime", "regno", regno, "date", date, "teacher_id", "1", "itime", time);
    }

    /**
     * Selects tab index of a TabActivity's host and opens its content with the intent the host holds
     * for it (Robolectric's TabHost starts no tab activity), after checking it is that screen.
     */
    protected <T extends Activity> T openTab(TabHost host, int index, Class<T> type) {
        host.setCurrentTab(index);
        Intent content = shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent();
        assertEquals(type.getName(), content.getComponent().getClassName());
        return launch(type, content);
    }

    /** The platform date picker (Gregorian). */
    protected static final Predicate<Dialog> GREGORIAN_PICKER = d -> d instanceof DatePickerDialog;
    /** The Hijri picker's stand-in: an AlertDialog whose NumberPickers are tagged "year", "month", "day". */
    protected static final Predicate<Dialog> HIJRI_PICKER =
            d -> d instanceof AlertDialog && d.getWindow().getDecorView().findViewWithTag("day") != null;
    /** Either date picker, where the test does not say which calendar's. */
    protected static final Predicate<Dialog> ANY_DATE_PICKER = GREGORIAN_PICKER.or(HIJRI_PICKER);

    /**
     * Taps the date field, waits for the date picker of that kind it opens, sets it to the year, month (1-12)
     * and day if they are given (else leaves the date it shows) and taps OK.
     */
    protected void pickDate(Activity screen, int field, Predicate<Dialog> kind, int... yearMonthDay) {
        int before = ShadowDialog.getShownDialogs().size();
        click(screen, field);
        await(() -> openedPicker(before, kind) != null);
        AlertDialog picker = openedPicker(before, kind);
        if (yearMonthDay.length > 0) {
            int year = yearMonthDay[0], month = yearMonthDay[1], day = yearMonthDay[2];
            if (picker instanceof DatePickerDialog) {
                ((DatePickerDialog) picker).updateDate(year, month - 1, day);
            } else {
                View root = picker.getWindow().getDecorView();
                ((NumberPicker) root.findViewWithTag("year")).setValue(year);
                ((NumberPicker) root.findViewWithTag("month")).setValue(month);
                ((NumberPicker) root.findViewWithTag("day")).setValue(day);
            }
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest date picker of that kind shown after the first `before` dialogs and still showing, or null. */
    private static AlertDialog openedPicker(int before, Predicate<Dialog> kind) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        AlertDialog picker = null;
        for (Dialog d : shown.subList(before, shown.size())) {
            if (d.isShowing() && kind.test(d)) {
                picker = (AlertDialog) d;
            }
        }
        return picker;
    }

    /** A date as the app shows it ("y-M-d") as year, month (1-12) and day. */
    protected static int[] yearMonthDay(String date) {
        String[] p = date.split("-");
        return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
    }

    /** The row view the list's adapter builds for a position. */
    protected static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of the TextView with this id inside a view (a list row). */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
