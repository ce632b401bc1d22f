/*
 * Signs in as each role from the app's start and checks which home sections show, what they open
 * and with which language extra. It also checks that the school spinner's choice sets
 * CommonFunction's SCHOOLID and ID statics, that banners fill the pager, and that language and
 * calendar choices are stored. Screen data arrives asynchronously, so the tests poll with await.
 * awaitClock is used where loading waits on delayed main-looper messages, and assertOpens reads
 * the started intents to find the screen opened.
 */
package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrafen.hader.Activity.AboutActivity;
import com.ralrafen.hader.Activity.CheckinselsctedActivity;
import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.Activity.MyMemberActivity;
import com.ralrafen.hader.Activity.StudenttracAcivity;
import com.ralrafen.hader.Activity.TrackFamilyActivity;
import com.ralrafen.hader.Activity.languagemain;
import com.ralrafen.hader.Support.CommonFunction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.function.BooleanSupplier;

import me.relex.circleindicator.CircleIndicator;

/** The home screen and what it opens, from the app's start, as each role. */
public class HomeTest extends AppTest {

    /** Like await, but lets the fake clock run, for delayed messages (Picasso's batches). */
    void awaitClock(BooleanSupplier condition) {
        // Each poll advances the fake clock by 100 ms on the main looper; plain await would never
        // run messages posted with a delay.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    static void assertSections(MainActivity home, int[] shown, int[] hidden) {
        for (int id : shown) {
            // The id's resource name is the assertion message, so a failure names the section.
            assertEquals(home.getResources().getResourceEntryName(id), View.VISIBLE, home.findViewById(id).getVisibility());
        }
        for (int id : hidden) {
            assertEquals(home.getResources().getResourceEntryName(id), View.GONE, home.findViewById(id).getVisibility());
        }
    }

    /** The label of a home section (its first child). */
    static String label(MainActivity home, int section) {
        // Assumes the section is a ViewGroup whose first child is a TextView.
        return ((TextView) ((ViewGroup) home.findViewById(section)).getChildAt(0)).getText().toString();
    }

    /** Clicks a section and checks that it starts that screen with the stored language. */
    void assertOpens(MainActivity home, int section, Class<?> screen, String language) {
        click(home, section);
        Intent i;
        // Other activities may have been started before the wanted one, so started intents are
        // taken until one names screen.
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!screen.getName().equals(i.getComponent().getClassName()));
        // The language travels under "lang_eng" or "lang_ar", and the value checked is, for
        // example, "eng" or "ar".
        assertEquals(language, i.getStringExtra(i.hasExtra("lang_eng") ? "lang_eng" : "lang_ar"));
    }

    static String shown(Spinner spinner, int textId) {
        return text(spinner.getSelectedView(), textId);
    }

    /** What the spinner's open list does: it draws every row, then selects the row tapped, if any. */
    void useList(Spinner spinner, int tapped) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Building each drop-down row runs the adapter's list-drawing code, as opening the
            // spinner would.
            spinner.getAdapter().getDropDownView(i, null, spinner);
        }
        if (tapped >= 0) {
            spinner.setSelection(tapped);
        }
        // Selection triggers a layout pass, so this waits until none is pending.
        await(() -> !spinner.isLayoutRequested());
    }

    Spinner schools(MainActivity home) {
        Spinner s = home.findViewById(R.id.spinnerOfferType);
        // The schools come from the server, so this waits for both an adapter and a drawn selected
        // row.
        await(() -> s.getAdapter() != null && s.getSelectedView() != null);
        return s;
    }

    /** The class the check-in screen offers for the school it was given. */
    String offeredClass(CheckinselsctedActivity checkin) {
        Spinner s = checkin.findViewById(R.id.spinnerOfferType);
        await(() -> s.getAdapter() != null && s.getSelectedView() != null);
        // Exactly one class must be offered for the chosen school.
        assertEquals(1, s.getAdapter().getCount());
        return shown(s, R.id.classname);
    }

    @Test
    public void hijriChoiceIsStoredAndTodaysHijriDateIsUsed() {
        MainActivity first = signIn("500000002", R.id.lay_arabic);
        // The calendar dialog's title is in Arabic because Arabic was chosen at sign-in.
        assertEquals("اختر التقويم", ((TextView) shownDialog(R.id.Hijri).findViewById(R.id.textView1)).getText().toString());
        MainActivity home = chooseCalendar(R.id.Hijri);

        // Once a calendar is chosen, the dialog is gone.
        assertNull(shownDialog(R.id.Hijri));
        CommonFunction.getemployedata();
        // The stored calendar status is "2" for Hijri and "1" for Gregorian.
        assertEquals("2", CommonFunction.STATUS_cal);
        HijrahDate today = HijrahDate.now();
        // hdate joins year, month and day with "-" and no zero padding.
        assertEquals(today.get(ChronoField.YEAR) + "-" + today.get(ChronoField.MONTH_OF_YEAR) + "-"
                + today.get(ChronoField.DAY_OF_MONTH), CommonFunction.hdate);

        // Teacher with Parent: everything but the follower block.
        assertSections(home, new int[] {R.id.spiner, R.id.teacher, R.id.family, R.id.member, R.id.language,
                R.id.trackdriver}, new int[] {R.id.followerlaynew});
        assertEquals("متابعة الأبناء", label(home, R.id.trackfamily));
        assertOpens(home, R.id.trackfamily, TrackFamilyActivity.class, "ar");
    }

    @Test
    public void teacherSectionsCarryTheSchoolShownInTheSpinner() {
        MainActivity home = home("500000001", R.id.lay_english, R.id.Gregorian);
        CommonFunction.getemployedata();
        assertEquals("1", CommonFunction.STATUS_cal);
        assertSections(home, new int[] {R.id.spiner, R.id.teacher, R.id.language, R.id.trackdriver},
                new int[] {R.id.family, R.id.followerlaynew});
        Spinner schools = schools(home);
        // This teacher has two schools, and the first is shown before any choice.
        assertEquals(2, schools.getAdapter().getCount());
        assertEquals("Al Noor School", shown(schools, R.id.classname));

        // Looking at the list without choosing keeps the first school.
        useList(schools, -1);
        click(home, R.id.checkin);
        CheckinselsctedActivity checkin = next(CheckinselsctedActivity.class);
        // Opening check-in copies the shown school's ids into SCHOOLID and ID.
        assertEquals("1", CommonFunction.SCHOOLID);
        assertEquals("1", CommonFunction.ID);
        assertEquals("Grade 1 A", offeredClass(checkin));

        click(checkin, R.id.btn_back);
        home = next(MainActivity.class);
        schools = schools(home);
        // Selecting index 1 switches the school, and opening student tracking then stores SCHOOLID
        // "2".
        useList(schools, 1);
        assertEquals("Al Salam School", shown(schools, R.id.classname));
        assertOpens(home, R.id.studenttrack, StudenttracAcivity.class, "eng");
        assertEquals("2", CommonFunction.SCHOOLID);
        click(home, R.id.checkin);
        assertEquals("Grade 3 C", offeredClass(next(CheckinselsctedActivity.class)));
        assertEquals("2", CommonFunction.SCHOOLID);
        // The teacher's ID stays "1" in both schools; only SCHOOLID follows the spinner.
        assertEquals("1", CommonFunction.ID);
    }

    @Test
    public void bannersFillThePagerAndItsIndicator() {
        MainActivity home = home("500000003", R.id.lay_english, R.id.Gregorian);
        // Parent: the family block, no teacher block, no school spinner.
        assertSections(home, new int[] {R.id.family, R.id.member, R.id.language, R.id.trackdriver},
                new int[] {R.id.teacher, R.id.spiner, R.id.followerlaynew});

        ViewPager pager = home.findViewById(R.id.pager);
        // Waits for both the adapter and at least one page view, since child 0 is read next.
        await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        // The indicator draws one dot for each of the two banners.
        assertEquals(2, ((CircleIndicator) home.findViewById(R.id.indicator)).getChildCount());
        ImageView banner = pager.getChildAt(0).findViewById(R.id.imageView);
        // The banner image loads through Picasso's delayed batches, so the fake clock must run
        // before a bitmap appears.
        awaitClock(() -> banner.getDrawable() instanceof BitmapDrawable);
        assertOpens(home, R.id.member, MyMemberActivity.class, "eng");
    }

    @Test
    public void languageChangeReturnsHomeInArabicAndBackKeepsIt() {
        MainActivity home = home("500000005", R.id.lay_english, R.id.Gregorian);
        // Follower: only the follower block and About.
        assertSections(home, new int[] {R.id.followerlaynew, R.id.trackdriver},
                new int[] {R.id.teacher, R.id.member, R.id.spiner, R.id.folowershide});
        assertOpens(home, R.id.followertrackfam, TrackFamilyActivity.class, "eng");

        // Choosing Arabic on the language screen reopens home, and the stored language becomes
        // "ar".
        click(home, R.id.languagef);
        click(next(languagemain.class), R.id.lay_arabic);
        home = next(MainActivity.class);
        assertEquals("اللغة", label(home, R.id.languagef));
        CommonFunction.getLanguage();
        assertEquals("ar", CommonFunction.STR_LANG);

        click(home, R.id.languagef);
        languagemain language = next(languagemain.class);
        assertEquals("رجوع", text(language, R.id.btn_back));
        // Pressing back on the language screen without choosing keeps Arabic on home.
        language.onBackPressed();
        assertEquals("متابعة الأبناء", label(next(MainActivity.class), R.id.followertrackfam));
    }

    @Test
    public void aboutShowsTheServerTextAndLogoThenGoesBackHome() {
        MainActivity home = home("500000001", R.id.lay_arabic, R.id.Gregorian);
        click(home, R.id.trackdriver);
        AboutActivity about = next(AboutActivity.class);
        assertEquals("رجوع", text(about, R.id.btn_back));
        // The about text is fetched, so this waits until it is non-empty before comparing it.
        await(() -> text(about, R.id.abouttext).length() > 0);
        assertEquals("Hader keeps parents and teachers in touch: attendance, homework and leave, day by day.",
                text(about, R.id.abouttext));
        ImageView logo = about.findViewById(R.id.logo);
        awaitClock(() -> logo.getDrawable() != null);

        click(about, R.id.btn_back);
        // Back finishes About rather than starting a new home on top of it.
        assertTrue(about.isFinishing());
        assertEquals("عن التطبيق", label(next(MainActivity.class), R.id.trackdriver));
    }
}
