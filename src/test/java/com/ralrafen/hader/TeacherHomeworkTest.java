/*
 * Runs teacher 966500000001 through class tracking, homework writing and homework notes, in
 * English or Arabic and with the Gregorian or Hijri picker. Attendance and a leave are seeded on
 * the server through checkIn and callServer before the screens load. Tests reach the tracking
 * screen through tracking or trackingWithTwo, which sign in, choose Grade 1 A and, for the second,
 * pick a day with both students. After homework is saved the app starts a new tracking screen,
 * which reopen or openClass must set up again. names and texts read row text only from visible
 * lists with an adapter, so await can poll them while the lists are still loading.
 */
package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.ralrafen.hader.Activity.Classhomework;
import com.ralrafen.hader.Activity.Leavetrackactvity;
import com.ralrafen.hader.Activity.LessonActivity;
import com.ralrafen.hader.Activity.StudenttracAcivity;
import com.ralrafen.hader.Activity.homeworktabtechar;
import com.ralrafen.hader.Activity.studentnote;
import com.ralrafen.hader.Activity.studentnoteall;
import com.ralrafen.hader.Support.CommonFunction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Teacher 966500000001 tracks Grade 1 A (Omar Khalid, Yousef Fahad), writes homework, reads notes. */
public class TeacherHomeworkTest extends AppTest {
    /**
     * The tracking list's id. names reads tv_name from this list and name from any other list.
     */
    private static final int ROWS = R.id.trackingstudent;

    @Test
    public void trackingChoosesClassThenDatesAndSearches() {
        checkIn("1001", "2024-3-5");
        checkIn("1003", "2024-3-5");
        // Only 1003 is checked in on the 6th, so that day later shows Yousef Fahad alone.
        checkIn("1003", "2024-3-6");
        StudenttracAcivity track = tracking(R.id.lay_english, R.id.Gregorian);
        assertEquals("Grade 1 A", text(track, R.id.classselected));
        // The class opens on today, as the app shows it, which has no record: message and empty view.
        awaitToast("No records on " + text(track, R.id.tv_date));
        assertEquals(View.VISIBLE, track.findViewById(R.id.searcherror).getVisibility());
        assertEquals(View.GONE, track.findViewById(ROWS).getVisibility());

        pickDate(track, R.id.filter_lay, ANY_DATE_PICKER, 2024, 3, 5);
        await(() -> names(track, ROWS).equals(List.of("Omar Khalid", "Yousef Fahad")));
        awaitToast("Records");
        assertEquals("Present", text(row(track, ROWS, 0), R.id.status));
        assertEquals("Grade 1 A", text(row(track, ROWS, 1), R.id.classstud));
        assertEquals("Ahmed Ali", text(row(track, ROWS, 1), R.id.tecname));

        // Search filters the loaded rows by name: "yous" matches Yousef Fahad only, "zz" matches
        // nothing and shows the error view, and clearing the field brings both rows back.
        type(track, R.id.et_search, "yous");
        assertEquals(List.of("Yousef Fahad"), names(track, ROWS));
        type(track, R.id.et_search, "zz");
        assertEquals(View.VISIBLE, track.findViewById(R.id.searcherror).getVisibility());
        type(track, R.id.et_search, "");
        assertEquals(2, names(track, ROWS).size());

        pickDate(track, R.id.filter_lay, ANY_DATE_PICKER, 2024, 3, 6);
        await(() -> names(track, ROWS).equals(List.of("Yousef Fahad")));
        // The shown date is not zero-padded: March 6 appears as 2024-3-6.
        assertEquals("2024-3-6", text(track, R.id.tv_date));
    }

    @Test
    public void homeworkForOneStudentShowsInItsTrackingRow() {
        StudenttracAcivity track = trackingWithTwo("2024-3-5", R.id.lay_english, R.id.Gregorian);
        row(track, ROWS, 0).findViewById(R.id.card_view).performClick();
        LessonActivity lesson = next(LessonActivity.class);
        assertEquals("Omar Khalid", text(lesson, R.id.name));
        // Saving with every field empty is refused with the lessonenter toast.
        click(lesson, R.id.applay);
        awaitToast(lesson.getString(R.string.lessonenter));

        type(lesson, R.id.lesonfrom, "Surah 1");
        type(lesson, R.id.lesonto, "Surah 2");
        type(lesson, R.id.reviewfrom, "p.3");
        type(lesson, R.id.reviewto, "p.4");
        type(lesson, R.id.note, "Learn by heart");
        click(lesson, R.id.applay);
        awaitToast("Homework saved for Omar Khalid");

        // Saving returns to a new tracking screen. After the day is picked again, only the row
        // that got homework shows its note link.
        StudenttracAcivity back = reopen("2024-3-5");
        assertEquals(View.VISIBLE, row(back, ROWS, 0).findViewById(R.id.laynote).getVisibility());
        assertEquals(back.getString(R.string.Check_note), text(row(back, ROWS, 0), R.id.notesv));
        assertEquals(View.GONE, row(back, ROWS, 1).findViewById(R.id.laynote).getVisibility());
    }

    /** In Arabic with the Hijri calendar: dates come from the Hijri picker, typed text is Arabic. */
    @Test
    public void homeworkForTheClassReachesBothStudents() {
        StudenttracAcivity track = trackingWithTwo("1446-3-5", R.id.lay_arabic, R.id.Hijri);
        click(track, R.id.homeworkclass);
        Classhomework cls = next(Classhomework.class);
        // The class homework screen shows the day as CommonFunction.hdate, the Hijri date picked
        // on tracking.
        assertEquals(CommonFunction.hdate, text(cls, R.id.tv_date));
        type(cls, R.id.lesonfrom, "الدرس ٤");
        type(cls, R.id.note, "أحضر الأطلس");
        click(cls, R.id.applay);
        awaitToast("Homework saved for 2 students");

        StudenttracAcivity back = reopen("1446-3-5");
        assertEquals(View.VISIBLE, row(back, ROWS, 0).findViewById(R.id.laynote).getVisibility());
        assertEquals(View.VISIBLE, row(back, ROWS, 1).findViewById(R.id.laynote).getVisibility());
        // In Arabic, the note link's label is the Arabic text of Check_note.
        assertEquals("عرض الملاحظة", text(row(back, ROWS, 1), R.id.notesv));
    }

    /**
     * In Arabic with the Gregorian calendar: the day a chosen class opens on goes to the server
     * in Latin digits, so the class's homework for today is saved and its leaves for today are listed.
     */
    @Test
    public void arabicGregorianClassHomeworkAndLeavesOfToday() {
        StudenttracAcivity track = tracking(R.id.lay_arabic, R.id.Gregorian);
        // Today is read as the screen shows it. The check-ins and the leave use the same string,
        // so the server must receive it in Latin digits to match.
        String today = text(track, R.id.tv_date);
        checkIn("1001", today);
        checkIn("1003", today);
        callServer("insert_leave", "student_id", "3", "reason", "رحلة", "duration", "1", "date1", today, "date2", today,
                "mobile_num", "966500000004", "role", "Parent", "curdate", today);
        click(track, R.id.homeworkclass);
        Classhomework cls = next(Classhomework.class);
        type(cls, R.id.lesonfrom, "الدرس ٥");
        click(cls, R.id.applay);
        awaitToast("Homework saved for 2 students");

        StudenttracAcivity back = next(StudenttracAcivity.class);
        // Uses openClass rather than chooseClass, because today now has records and the error view
        // that chooseClass waits for never appears.
        openClass(back);
        await(() -> names(back, ROWS).size() == 2);
        assertEquals(View.VISIBLE, row(back, ROWS, 0).findViewById(R.id.laynote).getVisibility());
        assertEquals(View.VISIBLE, row(back, ROWS, 1).findViewById(R.id.laynote).getVisibility());

        click(back, R.id.leave);
        Leavetrackactvity leaves = next(Leavetrackactvity.class);
        // The leave screen first asks for the class in a dialog, so the test waits until the
        // dialog's list has an adapter before clicking its first row.
        await(() -> shownDialog(R.id.list) != null && ((ListView) shownDialog(R.id.list).findViewById(R.id.list)).getAdapter() != null);
        rowView(shownDialog(R.id.list).findViewById(R.id.list), 0).findViewById(R.id.classname).performClick();
        assertEquals(today, text(leaves, R.id.tv_date));
        await(() -> texts(leaves.findViewById(ROWS), R.id.name).equals(List.of("Yousef Fahad")));
        assertEquals("رحلة", text(row(leaves, ROWS, 0), R.id.reson));
    }

    @Test
    public void notesTabsShowTheWorkDayTheDueDayAndAll() {
        StudenttracAcivity track = trackingWithTwo("2024-3-5", R.id.lay_english, R.id.Gregorian);
        row(track, ROWS, 1).findViewById(R.id.card_view).performClick();
        LessonActivity lesson = next(LessonActivity.class);
        type(lesson, R.id.lesonfrom, "Unit 7");
        type(lesson, R.id.note, "Read p.5 & p.6");
        // Sets a due date of 2024-3-9, four days after the work day, so the two tabs can be told
        // apart by date.
        pickDate(lesson, R.id.filter_lay, ANY_DATE_PICKER, 2024, 3, 9);
        click(lesson, R.id.applay);
        awaitToast("Homework saved for Yousef Fahad");

        StudenttracAcivity back = reopen("2024-3-5");
        row(back, ROWS, 1).findViewById(R.id.notesv).performClick();
        homeworktabtechar tabs = next(homeworktabtechar.class);

        studentnote day = openTab(tabs.getTabHost(), 0, studentnote.class);
        assertEquals("2024-3-5", text(day, R.id.tv_date));
        await(() -> names(day, R.id.leavestatuslist).equals(List.of("Yousef Fahad")));
        View hw = row(day, R.id.leavestatuslist, 0);
        assertEquals("Read p.5 & p.6", text(hw, R.id.notes));
        assertEquals("Unit 7", text(hw, R.id.lfrom));
        assertEquals("Ahmed Ali", text(hw, R.id.techname));
        assertEquals("2024-3-9", text(hw, R.id.duedate));
        // The 4th has no homework, so the first tab shows the error view and hides its list.
        pickDate(day, R.id.filter_lay, ANY_DATE_PICKER, 2024, 3, 4);
        awaitToast("No homework found");
        assertEquals(View.VISIBLE, day.findViewById(R.id.searcherror).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.leavestatuslist).getVisibility());

        // Nothing is due on the row's day, so the second tab falls back to all of the student's homework.
        studentnoteall all = openTab(tabs.getTabHost(), 1, studentnoteall.class);
        await(() -> names(all, R.id.halllist).equals(List.of("Yousef Fahad")));
        assertEquals("2024-3-5", text(row(all, R.id.halllist, 0), R.id.wd));
        pickDate(all, R.id.filter_lay, ANY_DATE_PICKER, 2024, 3, 9);
        // Picking the due day on the all-homework tab also gives the single entry, checked once
        // the shown date has changed.
        await(() -> "2024-3-9".equals(text(all, R.id.tv_date)) && names(all, R.id.halllist).size() == 1);
        assertEquals("Read p.5 & p.6", text(row(all, R.id.halllist, 0), R.id.notes));
    }

    // ---- helpers ----

    /** Teacher 966500000001 signs in, chooses the calendar on home, opens tracking and chooses Grade 1 A. */
    private StudenttracAcivity tracking(int language, int calendar) {
        // home signs in and picks the language and the calendar; chooseClass then waits until
        // today's empty list is back.
        click(home("500000001", language, calendar), R.id.studenttrack);
        StudenttracAcivity track = next(StudenttracAcivity.class);
        chooseClass(track);
        return track;
    }

    /** Both students checked in on that day, whose rows the tracking screen shows. */
    private StudenttracAcivity trackingWithTwo(String date, int language, int calendar) {
        checkIn("1001", date);
        checkIn("1003", date);
        StudenttracAcivity track = tracking(language, calendar);
        // The day is picked only after today's list has come back, and the method returns once
        // both rows show. It therefore needs both students checked in on that day.
        pickDate(track, R.id.filter_lay, ANY_DATE_PICKER, yearMonthDay(date));
        await(() -> names(track, ROWS).size() == 2);
        return track;
    }

    /** The app returns to a fresh tracking screen: choose the class and the day again. */
    private StudenttracAcivity reopen(String date) {
        // The tracking screen the app starts after a save does not remember the class or the day,
        // so both are chosen again and both rows awaited.
        StudenttracAcivity track = next(StudenttracAcivity.class);
        chooseClass(track);
        pickDate(track, R.id.filter_lay, ANY_DATE_PICKER, yearMonthDay(date));
        await(() -> names(track, ROWS).size() == 2);
        return track;
    }

    private void chooseClass(StudenttracAcivity track) {
        // Waiting for the error view means this helper suits only days with no records.
        openClass(track);
        // Today's list (no records) must be back before another day is picked, or it lands last.
        await(() -> track.findViewById(R.id.searcherror).getVisibility() == View.VISIBLE);
    }

    /** Opens the class dialog and chooses Grade 1 A, which loads today's list. */
    private void openClass(StudenttracAcivity track) {
        click(track, R.id.classselected);
        List<String> classes = new ArrayList<>();
        // add_dialog is a static field, and its list may fill after the dialog shows, so the class
        // names are collected afresh on each poll until Grade 1 A appears.
        await(() -> {
            Dialog d = StudenttracAcivity.add_dialog;
            classes.clear();
            classes.addAll(d != null && d.isShowing() ? texts(d.findViewById(R.id.list), R.id.classname) : List.of());
            return classes.contains("Grade 1 A");
        });
        ListView list = StudenttracAcivity.add_dialog.findViewById(R.id.list);
        // The row is found by its name, so the order the server lists classes in does not matter.
        rowView(list, classes.indexOf("Grade 1 A")).findViewById(R.id.classname).performClick();
    }

    private static View row(Activity a, int list, int i) {
        return rowView(a.findViewById(list), i);
    }

    /** The student names of the rows a visible list shows. */
    private static List<String> names(Activity a, int list) {
        return texts(a.findViewById(list), list == ROWS ? R.id.tv_name : R.id.name);
    }

    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // A hidden list, or one with no adapter yet, yields an empty list instead of failing, so
        // "no records" states and lists still loading both read as empty.
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(text(rowView(list, i), id));
        }
        return out;
    }
}
