package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.ralrafen.hader.Activity.Leaveactivity;
import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.Activity.TrackFamilyActivity;
import com.ralrafen.hader.Activity.chilednote;
import com.ralrafen.hader.Activity.homeworktab;
import com.ralrafen.hader.Activity.leavenew;

import org.junit.Test;

import java.time.LocalDate;

/** A parent's and a follower's tracking and a child's notes. */
public class TrackingTest extends FamilyTest {
    private static final String OMAR = "Omar Khalid|07:10 AM|-|Grade 1 A|Present|Son";
    private static final String LINA = "Lina Khalid|07:40 AM|-|Grade 2 B|Present|Daughter";

    @Test
    public void parentSeesTheDaysATeacherRecordedInBothCalendars() {
        MainActivity home = twoDays(home("500000003", R.id.lay_arabic, R.id.Gregorian), R.id.trackfamily, false, OMAR, LINA);
        signInAgain(home, "500000003");
        twoDays(chooseCalendar(R.id.Hijri), R.id.trackfamily, true, OMAR, LINA);
    }

    @Test
    public void followerSeesOnlyTheFollowedChildInBothCalendars() {
        MainActivity home = twoDays(home("500000005", R.id.lay_arabic, R.id.Hijri), R.id.followertrackfam, true, OMAR);
        signInAgain(home, "500000005");
        twoDays(chooseCalendar(R.id.Gregorian), R.id.followertrackfam, false, OMAR);
    }

    @Test
    public void parentOpensAChildsNotesFromItsRow() {
        click(home("500000003", R.id.lay_english, R.id.Gregorian), R.id.trackfamily);
        TrackFamilyActivity track = next(TrackFamilyActivity.class);
        String day = text(track, R.id.tv_date);
        awaitToast("No records on " + day);
        callServerExpectingSuccess("home_work", "Regno", "1001", "Date", day, "Teacher_id", "1", "Lesson_from", "Chapter 3",
                "Lesson_to", "Chapter 4", "Review_from", "Page 10", "Review_to", "Page 12", "Notes", "Read aloud",
                "Due_date", day);
        pickDate(track, R.id.filter_lay, GREGORIAN_PICKER, yearMonthDay(day));
        ListView list = track.findViewById(R.id.trackingstudent);
        awaitRows(list, "Omar Khalid|Grade 1 A|-|Son|" + track.getString(R.string.Check_note));

        rowView(list, 0).findViewById(R.id.notesv).performClick();
        homeworktab tabs = next(homeworktab.class);
        chilednote notes = openTab(tabs.getTabHost(), 0, chilednote.class);
        awaitRows(notes.findViewById(R.id.leavestatuslist),
                "Omar Khalid|Grade 1 A|Ahmed Ali|" + day + "|Chapter 3|Chapter 4|Page 10|Page 12|Read aloud|" + day);

        click(tabs, R.id.btn_back);
        track = next(TrackFamilyActivity.class);
        list = track.findViewById(R.id.trackingstudent);
        awaitRows(list, "Omar Khalid|Grade 1 A|-|Son|" + track.getString(R.string.Check_note));
        click(track, R.id.leave);
        next(leavenew.class);
        rowView(list, 0).performClick();
        assertEquals("1", text(next(Leaveactivity.class), R.id.studentid));
    }

    /**
     * Opens the section on today (no records yet: the message), has a teacher record today and another day,
     * reopens it (today's rows), then picks the other day in the calendar's picker; back home.
     */
    private MainActivity twoDays(MainActivity home, int section, boolean hijri, String... todayRows) {
        click(home, section);
        TrackFamilyActivity track = next(TrackFamilyActivity.class);
        String day = text(track, R.id.tv_date);
        awaitToast("No records on " + day);
        assertEquals(View.VISIBLE, track.findViewById(R.id.searcherror).getVisibility());
        int[] d = yearMonthDay(day);
        if (hijri) {
            d[2] = d[2] > 1 ? d[2] - 1 : 2;
        } else {
            LocalDate before = LocalDate.of(d[0], d[1], d[2]).minusDays(1);
            d = new int[]{before.getYear(), before.getMonthValue(), before.getDayOfMonth()};
        }
        String other = d[0] + "-" + d[1] + "-" + d[2];
        checkIn("1001", day, "07:10 AM");
        checkIn("1002", day, "07:40 AM");
        checkIn("1001", other, "07:20 AM");

        click(track, R.id.btn_back);
        click(next(MainActivity.class), section);
        track = next(TrackFamilyActivity.class);
        ListView list = track.findViewById(R.id.trackingstudent);
        awaitRows(list, todayRows);
        pickDate(track, R.id.filter_lay, hijri ? HIJRI_PICKER : GREGORIAN_PICKER, d);
        assertEquals(other, text(track, R.id.tv_date));
        awaitRows(list, "Omar Khalid|07:20 AM|-|Grade 1 A|Present|Son");
        click(track, R.id.btn_back);
        return next(MainActivity.class);
    }
}
