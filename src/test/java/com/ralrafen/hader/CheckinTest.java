/*
 * Drives the teacher's check-in flow under Robolectric once for each calendar-and-language row
 * that calendars() supplies. The runner passes each row to the constructor, which sets the
 * inherited calendar and language fields before the tests run. Each test starts from class
 * selection for a sign-in number and school index, then moves between it, the single-student
 * screen and the class list, checking toasts, row texts and checkbox visibility. Each helper
 * returns the activity the next step must act on, so the tests reassign their local rather than
 * keep using the screen they left.
 */
package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralrafen.hader.Activity.CheckinselsctedActivity;
import com.ralrafen.hader.Activity.Checkinclass;
import com.ralrafen.hader.brand_production.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.List;

/** The teacher's check-in screens, run from the app's start with each calendar choice. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CheckinTest extends CheckinScreens {

    /**
     * The {0} pattern names each run after its first element, so a failing run reads as, for
     * example, "Hijri, Arabic". Gregorian runs only in English; Hijri runs in both languages.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> calendars() {
        return Arrays.asList(new Object[][]{
                {"Gregorian, English", R.id.Gregorian, R.id.lay_english},
                {"Hijri, English", R.id.Hijri, R.id.lay_english},
                {"Hijri, Arabic", R.id.Hijri, R.id.lay_arabic}});
    }

    /**
     * name only labels the run and is not kept; the two ids are stored for the inherited helpers.
     */
    public CheckinTest(String name, int calendar, int language) {
        this.calendar = calendar;
        this.language = language;
    }

    @Test
    public void classSelectionListsTheTeachersClassesOfTheChosenSchool() {
        // School index 0 of this teacher offers exactly one class, and the list equality also
        // fails if a second class appears.
        CheckinselsctedActivity sel = selection("500000001", 0);
        assertEquals(List.of("Grade 1 A"), classes(sel));
        // Going to the single-student screen and back, then pressing back, leads home, where a
        // fresh selection can pick school index 1.
        sel = back(single(sel));
        click(sel, R.id.btn_back);
        sel = selection(home(), 1);
        assertEquals(List.of("Grade 3 C"), classes(sel));
        Checkinclass list = classList(sel);
        assertEquals(List.of("Noura Fahad"), names(list));
    }

    @Test
    public void classListTicksInOutAndAbsentAndShowsThemAfterTheReload() {
        // The first school's class lists both students in this order; later lookups go by name,
        // not position.
        Checkinclass list = classList(selection("500000001", 0));
        assertEquals(List.of("Omar Khalid", "Yousef Fahad"), names(list));

        // Out before in: the server refuses, and the other row keeps its In box.
        row(list, "Omar Khalid").findViewById(R.id.outtimecheck).performClick();
        // The refusal toast carries the day from date(), so this also checks which day the tick
        // was sent for.
        awaitToast("Omar Khalid has not checked in on " + date());
        assertEquals(View.VISIBLE, row(list, "Yousef Fahad").findViewById(R.id.intimechek).getVisibility());

        // tick hands back the reloaded list, so rows are looked up again; a View taken earlier
        // would belong to the old list.
        list = tick(list, "Yousef Fahad", R.id.intimechek);
        View yousef = row(list, "Yousef Fahad");
        assertTrue(text(yousef, R.id.time).matches(TIME));
        // A check-in swaps the In box for the Out box, so Out is offered only after In.
        assertEquals(View.GONE, yousef.findViewById(R.id.intimechek).getVisibility());
        assertEquals(View.VISIBLE, yousef.findViewById(R.id.outtimecheck).getVisibility());

        list = tick(list, "Yousef Fahad", R.id.outtimecheck);
        yousef = row(list, "Yousef Fahad");
        assertTrue(text(yousef, R.id.outtime).matches(TIME));
        assertEquals(View.GONE, yousef.findViewById(R.id.outtimecheck).getVisibility());

        // Marking absent replaces the status box with the "Absent" text, and the other student's
        // out time must survive this reload.
        list = tick(list, "Omar Khalid", R.id.absentcahng);
        View omar = row(list, "Omar Khalid");
        assertEquals(View.VISIBLE, omar.findViewById(R.id.statustext).getVisibility());
        assertEquals("Absent", text(omar, R.id.statustextview));
        assertEquals(View.GONE, omar.findViewById(R.id.status).getVisibility());
        assertTrue(text(row(list, "Yousef Fahad"), R.id.outtime).matches(TIME));
    }

    @Test
    public void oneStudentByTypedIdChecksInAndOutAndTheClassListShowsIt() {
        MainActivity one = single(selection("500000001", 0));
        // With the id field empty, Done is refused before any student is looked up.
        click(one, R.id.btn_done);
        awaitToast(one.getString(R.string.validid));

        // An unknown id brings the server's not-found message, and the field keeps the typed id so
        // it can be corrected.
        type(one, R.id.studentid, "9999");
        click(one, R.id.radio1);
        click(one, R.id.btn_done);
        awaitToast("Student not found: 9999");
        assertEquals("9999", text(one, R.id.studentid));

        // The toasts are matched by prefix because the time that follows varies; radio1 checks in
        // and radio2 checks out.
        one = done(one, "1001", R.id.radio1, "Omar Khalid checked in at ");
        one = done(one, "1003", R.id.radio1, "Yousef Fahad checked in at ");
        one = done(one, "1001", R.id.radio2, "Omar Khalid checked out at ");

        Checkinclass list = classList(back(one));
        assertTrue(text(row(list, "Omar Khalid"), R.id.time).matches(TIME));
        assertTrue(text(row(list, "Omar Khalid"), R.id.outtime).matches(TIME));
        assertTrue(text(row(list, "Yousef Fahad"), R.id.time).matches(TIME));
        // The second student was only checked in, so that row still offers its Out box.
        assertEquals(View.VISIBLE, row(list, "Yousef Fahad").findViewById(R.id.outtimecheck).getVisibility());
    }

    @Test
    public void scannedQrCodeFillsTheIdField() {
        MainActivity one = single(selection("500000001", 0));
        one = scan(one, "1003");
        assertEquals("1003", text(one, R.id.studentid));
        one = done(one, "1003", R.id.radio1, "Yousef Fahad checked in at ");
        one = scan(one, "1001");
        assertEquals("1001", text(one, R.id.studentid));
        // Both scanned check-ins must also appear as In times on the class list.
        checkedIn(classList(back(done(one, "1001", R.id.radio1, "Omar Khalid checked in at "))));
    }

    @Test
    public void spokenWordsFillTheIdAndPinFields() {
        MainActivity one = single(selection("500000001", 0));
        speak(one, R.id.voice, "1001");
        assertEquals("1001", text(one, R.id.studentid));
        speak(one, R.id.voicetwo, "4321");
        assertEquals("4321", text(one, R.id.studentpin));
        // null takes the place of a typed id, because the spoken id is already in the field.
        one = done(one, null, R.id.radio1, "Omar Khalid checked in at ");
        speak(one, R.id.voice, "1003");
        checkedIn(classList(back(done(one, null, R.id.radio1, "Yousef Fahad checked in at "))));
    }

    /**
     * Only In times are checked, since these tests never check anyone out.
     */
    private static void checkedIn(Checkinclass list) {
        assertTrue(text(row(list, "Omar Khalid"), R.id.time).matches(TIME));
        assertTrue(text(row(list, "Yousef Fahad"), R.id.time).matches(TIME));
    }
}
