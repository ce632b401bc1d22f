package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.ralrafen.hader.Activity.CheckinselsctedActivity;
import com.ralrafen.hader.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The class check's branches: the class kept is the one shown; a teacher whose access has expired and who has no class. */
public class CheckinAccessTest extends CheckinScreens {
    @Test
    public void classListIsTheClassShownNotTheLastRowDrawn() {
        CheckinselsctedActivity sel = selection("500000002", 0);
        // Drawing every row, as the open spinner does, leaves the first class shown.
        assertEquals(List.of("Grade 2 B", "Grade 2 C"), classes(sel));
        assertEquals(List.of("Lina Khalid", "Hamad Sara"), names(classList(sel)));
    }

    @Test
    public void expiredAccessShowsTheServersMessageAndOpensNoClassList() {
        // Home keeps the ids of the last school row it showed in statics; no earlier test's may remain.
        MainActivity.SCL = "";
        MainActivity.TECHID = "";
        MainActivity home = home("500000006");
        awaitToast("No school found");
        click(home, R.id.checkin);
        CheckinselsctedActivity sel = next(CheckinselsctedActivity.class);
        awaitToast("No classes found");
        assertEquals(0, ((Spinner) sel.findViewById(R.id.spinnerOfferType)).getCount());

        click(sel, R.id.students);
        awaitToast("Access denied");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
