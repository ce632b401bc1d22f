package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.ralrafen.hader.Activity.Applaactivity;
import com.ralrafen.hader.Activity.ApplayActivity;
import com.ralrafen.hader.Activity.Leaveactivity;
import com.ralrafen.hader.Activity.Leavetrackactvity;
import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.Activity.StudenttracAcivity;
import com.ralrafen.hader.Activity.TrackFamilyActivity;
import com.ralrafen.hader.Activity.leavenew;
import com.ralrafen.hader.Support.CommonFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Leave for a child, the leave screen (history and apply tabs), the teacher's leave tracking. */
public class LeaveTest extends AppTest {

    private TrackFamilyActivity familyTracking(String number, int language, int calendar) {
        click(home(number, language, calendar), R.id.trackfamily);
        return next(TrackFamilyActivity.class);
    }

    /** The rows of a list as a person reads them: the given fields of each row joined by "|". */
    private List<String> rows(ListView list, int count, int... fields) {
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == count);
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            StringBuilder b = new StringBuilder();
            for (int f : fields) {
                b.append(b.length() > 0 ? "|" : "").append(text(list.getChildAt(i), f));
            }
            out.add(b.toString());
        }
        return out;
    }

    /**
     * The leave screen from family tracking, on the given tab: the tab's label and its screen, opened with the
     * tab's intent. The screen opens on its apply tab (1), which is checked when that is the tab asked for.
     */
    private <T extends Activity> T leaveTab(TrackFamilyActivity track, int tab, Class<T> type, String label) {
        click(track, R.id.leave);
        leavenew screen = next(leavenew.class);
        TabHost host = screen.findViewById(android.R.id.tabhost);
        if (tab == 1) {
            assertEquals(1, host.getCurrentTab());
        }
        T content = openTab(host, tab, type);
        assertEquals(label, shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getIndicatorLabel());
        return content;
    }

    /** Taps Apply and waits for the toast it brings (earlier toasts do not count). */
    private void tapApply(Activity form, String toast) {
        ShadowToast.reset();
        click(form, R.id.applay);
        awaitToast(toast);
    }

    private void fill(Activity form, String days, String reason) {
        type(form, R.id.date, days);
        type(form, R.id.reson, reason);
    }

    private static final int[] FAMILY_ROW = {R.id.tv_name, R.id.status};
    private static final int[] HISTORY_ROW = {R.id.name, R.id.duration, R.id.todate, R.id.dates, R.id.reson, R.id.datec};

    /** A checked-in child's tracking row opens the leave form; the leave shows on the row. */
    @Test
    public void leaveFromTrackingRowReturnsToFamilyTracking() {
        TrackFamilyActivity track = familyTracking("500000003", R.id.lay_english, R.id.Gregorian);
        String date = text(track, R.id.tv_date);
        awaitToast("No records on " + date);
        checkIn("1001", date);
        pickDate(track, R.id.filter_lay, GREGORIAN_PICKER);
        assertEquals(List.of("Omar Khalid|Present"), rows(track.findViewById(R.id.trackingstudent), 1, FAMILY_ROW));

        track.<ListView>findViewById(R.id.trackingstudent).getChildAt(0).performClick();
        Leaveactivity form = next(Leaveactivity.class);
        assertEquals("1", text(form, R.id.studentid));
        assertFalse(form.findViewById(R.id.studentid).isEnabled());
        pickDate(form, R.id.from, GREGORIAN_PICKER);
        pickDate(form, R.id.to, GREGORIAN_PICKER);
        assertEquals(date, text(form, R.id.from));
        assertEquals(date, text(form, R.id.to));
        fill(form, "1", "Fever");
        type(form, R.id.Leavetype, "Back tomorrow");
        tapApply(form, "Leave applied for Omar Khalid");

        track = next(TrackFamilyActivity.class);
        assertEquals(date, text(track, R.id.tv_date));
        assertEquals(List.of("Omar Khalid|Leave"), rows(track.findViewById(R.id.trackingstudent), 1, FAMILY_ROW));
    }

    /**
     * The leave screen with the Hijri calendar in Arabic: the leave screen opens on its apply tab; a leave applied
     * there, and one from the tracking row it brings (To picked before From), both show in the history tab
     * with their reasons whole (Arabic, and an "&").
     */
    @Test
    public void leaveScreenAppliesAndListsHistoryWithHijriPicker() {
        TrackFamilyActivity track = familyTracking("500000004", R.id.lay_arabic, R.id.Hijri);
        String today = CommonFunction.hdate;
        assertEquals(today, text(track, R.id.tv_date));

        ApplayActivity apply = leaveTab(track, 1, ApplayActivity.class, "طلب إجازة");
        type(apply, R.id.studentid, "4");
        pickDate(apply, R.id.from, HIJRI_PICKER);
        pickDate(apply, R.id.to, HIJRI_PICKER);
        assertEquals(today, text(apply, R.id.from));
        assertEquals(today, text(apply, R.id.to));
        fill(apply, "1", "رحلة مدرسية");
        tapApply(apply, "Leave applied for Noura Fahad");

        track = next(TrackFamilyActivity.class);
        assertEquals(List.of("Noura Fahad|Leave"), rows(track.findViewById(R.id.trackingstudent), 1, FAMILY_ROW));
        track.<ListView>findViewById(R.id.trackingstudent).getChildAt(0).performClick();
        Leaveactivity form = next(Leaveactivity.class);
        assertEquals("4", text(form, R.id.studentid));
        pickDate(form, R.id.to, HIJRI_PICKER);
        pickDate(form, R.id.from, HIJRI_PICKER);
        assertEquals(today, text(form, R.id.from));
        assertEquals(today, text(form, R.id.to));
        fill(form, "2", "حمى & سعال");
        tapApply(form, "Leave applied for Noura Fahad");

        track = next(TrackFamilyActivity.class);
        Applaactivity history = leaveTab(track, 0, Applaactivity.class, "سجل الإجازات");
        String[] h = today.split("-");
        String applied = String.format(Locale.ROOT, "%s-%02d-%02d", h[0], Integer.parseInt(h[1]), Integer.parseInt(h[2]));
        assertEquals(List.of("Noura Fahad|" + today + "|" + today + "|1|رحلة مدرسية|" + applied,
                        "Noura Fahad|" + today + "|" + today + "|2|حمى & سعال|" + applied),
                rows(history.findViewById(R.id.leavestatuslist), 2, HISTORY_ROW));
    }

    /** A history row labels the month and year of the day the leave was applied, here in November. */
    @Test
    public void historyRowLabelsMonthAndYear() {
        TrackFamilyActivity track = familyTracking("500000003", R.id.lay_english, R.id.Gregorian);
        callServer("insert_leave", "student_id", "1", "reason", "Fever", "duration", "1", "date1", "2025-11-5",
                "date2", "2025-11-5", "mobile_num", "966500000003", "role", "Parent", "curdate", "2025-11-5");
        Applaactivity history = leaveTab(track, 0, Applaactivity.class, "Leave history");
        assertEquals(List.of("2025-11-05|11|2025"),
                rows(history.findViewById(R.id.leavestatuslist), 1, R.id.datec, R.id.month, R.id.year));
    }

    /**
     * A teacher with classes in two schools picks school 2, then its class; parents' leaves for
     * that class and date show after a date pick, other classes' do not; the search box filters.
     */
    @Test
    public void teacherSeesLeavesOfChosenClassAndDate() {
        MainActivity home = home("500000001", R.id.lay_english, R.id.Gregorian);
        Spinner school = home.findViewById(R.id.spinnerOfferType);
        await(() -> school.getAdapter() != null && school.getAdapter().getCount() == 2);
        school.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.studenttrack);
        click(next(StudenttracAcivity.class), R.id.leave);
        Leavetrackactvity track = next(Leavetrackactvity.class);
        await(() -> shownDialog(R.id.list) != null);
        ListView classes = shownDialog(R.id.list).findViewById(R.id.list);
        assertEquals(List.of("Grade 3 C"), rows(classes, 1, R.id.classname));
        classes.getChildAt(0).findViewById(R.id.classname).performClick();
        String date = text(track, R.id.tv_date);
        awaitToast("No students on leave on " + date);
        assertEquals(View.VISIBLE, track.findViewById(R.id.searcherror).getVisibility());

        // Meanwhile the parents apply: Noura is in Grade 3 C (her leave applied for in October), Omar in Grade 1 A.
        callServer("insert_leave", "student_id", "4", "reason", "Trip", "duration", "1", "date1", date, "date2", date,
                "mobile_num", "966500000004", "role", "Parent", "curdate", "2025-10-7");
        callServer("insert_leave", "student_id", "1", "reason", "Fever", "duration", "1", "date1", date, "date2", date,
                "mobile_num", "966500000003", "role", "Parent", "curdate", date);
        pickDate(track, R.id.filter_lay, GREGORIAN_PICKER);
        ListView list = track.findViewById(R.id.trackingstudent);
        assertEquals(List.of("Noura Fahad|1004|" + date + " - " + date + "|Leave|Trip"),
                rows(list, 1, R.id.name, R.id.regno, R.id.date, R.id.status, R.id.reson));
        assertEquals(List.of("2025-10-07|10|2025"), rows(list, 1, R.id.datec, R.id.month, R.id.year));
        assertEquals(date, text(track, R.id.tv_date));
        assertEquals("1 people on leave", text(track, R.id.check));
        String[] ymd = date.split("-");
        assertEquals(Integer.parseInt(ymd[2]), Integer.parseInt(text(track, R.id.datec)));
        assertEquals(Integer.parseInt(ymd[1]), Integer.parseInt(text(track, R.id.month)));
        assertEquals(ymd[0], text(track, R.id.year));

        type(track, R.id.et_search, "omar");
        assertEquals(View.VISIBLE, track.findViewById(R.id.searcherror).getVisibility());
        type(track, R.id.et_search, "NOU");
        assertEquals(List.of("Noura Fahad"), rows(list, 1, R.id.name));
    }

    /** The teacher's leave tracking for a teacher with no class: the server's message shows and the class dialog closes, so the screen can be left. */
    @Test
    public void teacherWithoutClassesIsNotHeldByTheClassDialog() {
        // Home keeps the ids of the last school row it showed in statics; no earlier test's may remain.
        MainActivity.SCL = "";
        MainActivity.TECHID = "";
        click(home("500000006", R.id.lay_english, R.id.Gregorian), R.id.studenttrack);
        click(next(StudenttracAcivity.class), R.id.leave);
        next(Leavetrackactvity.class);
        awaitToast("No classes found");
        assertNull(shownDialog(R.id.list));
    }

    /** Both forms' checks, in their order: student id, From date, days, reason; then the server's refusal. */
    @Test
    public void leaveFormsReportWhatIsMissing() {
        TrackFamilyActivity track = familyTracking("500000003", R.id.lay_english, R.id.Gregorian);
        ApplayActivity apply = leaveTab(track, 1, ApplayActivity.class, "Apply leave");
        tapApply(apply, apply.getString(R.string.studid));
        type(apply, R.id.studentid, "99");
        tapApply(apply, apply.getString(R.string.seldate));
        pickDate(apply, R.id.from, GREGORIAN_PICKER);
        tapApply(apply, apply.getString(R.string.leavedays));
        type(apply, R.id.date, "1");
        tapApply(apply, apply.getString(R.string.reason));
        type(apply, R.id.reson, "Fever");
        tapApply(apply, "Student not found");
        type(apply, R.id.studentid, "2");
        tapApply(apply, "Leave applied for Lina Khalid");

        // The row form: the student id comes filled in and cannot be emptied, so its checks start at From.
        track = next(TrackFamilyActivity.class);
        assertEquals(List.of("Lina Khalid|Leave"), rows(track.findViewById(R.id.trackingstudent), 1, FAMILY_ROW));
        track.<ListView>findViewById(R.id.trackingstudent).getChildAt(0).performClick();
        Leaveactivity form = next(Leaveactivity.class);
        assertEquals("2", text(form, R.id.studentid));
        tapApply(form, form.getString(R.string.seldate));
        pickDate(form, R.id.from, GREGORIAN_PICKER);
        tapApply(form, form.getString(R.string.leavedays));
        type(form, R.id.date, "1");
        tapApply(form, form.getString(R.string.reason));
        assertFalse(form.isFinishing());
    }
}
