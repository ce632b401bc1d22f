package com.ralrafen.hader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralrafen.hader.Activity.LoginActivity;
import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.Activity.OTPActivity;
import com.ralrafen.hader.Support.CommonFunction;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the parent and follower tests: calendar choice, sign-out and in, rows, pickers, a teacher's records. */
public abstract class FamilyTest extends AppTest {

    /** Answers the first-visit calendar dialog (R.id.Gregorian or R.id.Hijri); home restarts. */
    protected MainActivity chooseCalendar(int button) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(button) != null) {
                d.findViewById(button).performClick();
            }
        }
        return next(MainActivity.class);
    }

    /** Signs out from home's menu and signs in again with another number on the login screen the app opens. */
    protected MainActivity signInAgain(MainActivity home, String localNumber) {
        shadowOf(home).clickMenuItem(R.id.action_settings);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mob, localNumber);
        int sent = server.sms().size();
        click(login, R.id.btn_login);
        OTPActivity otp = next(OTPActivity.class);
        await(() -> server.sms().size() > sent);
        String code = lastCode();
        int[] boxes = {R.id.et_otp1, R.id.et_otp2, R.id.et_otp3, R.id.et_otp4};
        for (int i = 0; i < 4; i++) {
            type(otp, boxes[i], code.substring(i, i + 1));
        }
        return next(MainActivity.class);
    }

    /** The texts of the visible TextViews with an id (no labels) of each row, as the list's adapter builds them, joined by "|". */
    protected static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
            return out;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), b);
            out.add(b.toString());
        }
        return out;
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && v.getId() != View.NO_ID && ((TextView) v).getText().length() > 0) {
            b.append(b.length() > 0 ? "|" : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Waits until the list shows exactly these rows. */
    protected void awaitRows(ListView list, String... expected) {
        await(() -> rows(list).equals(List.of(expected)));
    }

    /** Picks a date in the Gregorian picker the app opened. */
    protected void pickGregorian(int year, int month1, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month1 - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the Hijri picker the app opened (its pickers are tagged year, month, day). */
    protected void pickHijri(int year, int month1, int day) {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("day") != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        ((NumberPicker) root.findViewWithTag("year")).setValue(year);
        ((NumberPicker) root.findViewWithTag("month")).setValue(month1);
        ((NumberPicker) root.findViewWithTag("day")).setValue(day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a teacher's screens send: a call of the stand-in, failing the test unless it succeeds. */
    protected static void teacher(String action, String... kv) {
        StringBuilder q = new StringBuilder(CommonFunction.Api_Path + "api.php?action=" + action);
        for (int i = 0; i < kv.length; i += 2) {
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        try (InputStream in = new URL(q.toString()).openStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer, answer.contains("\"success\":1"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Teacher 1 checks a student in on a date ("y-M-d" as the app sends it). */
    protected static void checkIn(String regno, String date, String time) {
        teacher("intime", "regno", regno, "date", date, "teacher_id", "1", "itime", time);
    }
}
