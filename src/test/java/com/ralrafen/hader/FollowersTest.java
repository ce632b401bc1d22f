/*
 * Runs the parent's members screen against the seeded server: it waits for the member rows, opens
 * the add or edit form from a row, drives the form's checks and saves, then reads the rows on the
 * new members screen that each save opens. The nested provider serves one contact, so the contact
 * picker can return a real row. One test then signs in as the newly added follower and tracks the
 * child. Row strings come from FamilyTest.rows, so each expected string lists a row's visible
 * texts in layout order, joined by "|".
 */
package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.hbb20.CountryCodePicker;
import com.ralrafen.hader.Activity.AddFollowersActivity;
import com.ralrafen.hader.Activity.EditFollowersActivity;
import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.Activity.MyMemberActivity;
import com.ralrafen.hader.Activity.TrackFamilyActivity;
import com.ralrafen.hader.Support.CommonFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The members list, adding, editing and deleting a follower; typed names and nicknames come back whole. */
public class FollowersTest extends FamilyTest {

    /** The phone's contacts as the picker's provider answers: one contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true lets Robolectric treat the provider as ready once it is set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[]{"نورة علي", "+966500000009"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a single phone item.
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void parentAddsAPickedContactAsFollowerWhoThenTracksThatChild() {
        // This number signs in as a parent with two children; the first already has a follower and
        // the second has none.
        MyMemberActivity members = members("500000003");
        String add = members.getString(R.string.memberadd);
        AddFollowersActivity form = addFollowerToLina(members);

        // The form's checks run in order: an empty number first, then a five-digit number, then a
        // full number with no name.
        click(form, R.id.btn_add);
        awaitToast(form.getString(R.string.pleaseenterphonenumber));
        type(form, R.id.et_mob, "50000");
        click(form, R.id.btn_add);
        awaitToast(form.getString(R.string.pleaseent));
        type(form, R.id.et_mob, "500000005");
        click(form, R.id.btn_add);
        awaitToast(form.getString(R.string.name));
        // The name lookup answers asynchronously, so the test waits for the field rather than
        // reading it at once.
        click(form, R.id.checkname);
        await(() -> text(form, R.id.et_name).equals("Mona Saad"));

        // The picker: a phone row of the contacts provider comes back as the result.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The picker is started for a result, and the test plays back a URI under
        // Phone.CONTENT_URI; the form's query of it reaches the provider above.
        click(form, R.id.pickupcontact);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        assertEquals("نورة علي", text(form, R.id.et_name));
        // The contact's +966500000009 arrives split: the country code is dropped and only
        // 500000009 is left in the number field.
        assertEquals("500000009", text(form, R.id.et_mob));
        type(form, R.id.et_nicname, "العمة نورة");
        click(form, R.id.btn_add);

        members = next(MyMemberActivity.class);
        // Saved numbers are listed with the country code and no plus, for example 966500000009.
        awaitRows(members.findViewById(R.id.memberlist), "Omar Khalid|" + add + "|Mona Saad|966500000005",
                "Lina Khalid|" + add + "|نورة علي|966500000009");

        click(members, R.id.btn_back);
        signInAgain(next(MainActivity.class), "500000009");
        // Signing in with the picked number gives the Follower role, which shows that the follower
        // was stored.
        assertEquals("Follower", CommonFunction.ROLL);
        click(chooseCalendar(R.id.Gregorian), R.id.followertrackfam);
        TrackFamilyActivity track = next(TrackFamilyActivity.class);
        String day = text(track, R.id.tv_date);
        awaitToast("No records on " + day);
        // Both children are checked in, but the row awaited below is only the second child, the
        // one this follower was added to.
        checkIn("1001", day, "07:10 AM");
        checkIn("1002", day, "07:40 AM");
        // Picking the shown day again reloads the tracking list.
        pickDate(track, R.id.filter_lay, GREGORIAN_PICKER, yearMonthDay(day));
        awaitRows(track.findViewById(R.id.trackingstudent), "Lina Khalid|07:40 AM|-|Grade 2 B|Present|Daughter");
    }

    @Test
    public void parentEditsAFollowerThenDeletesIt() {
        MyMemberActivity members = members("500000003");
        String add = members.getString(R.string.memberadd);
        EditFollowersActivity edit = openFollower(members);
        // The edit form opens read-only, and btn_edit enables its fields.
        assertFalse(edit.findViewById(R.id.et_name).isEnabled());
        assertEquals("Mona Saad", text(edit, R.id.et_name));
        assertEquals("Aunt Mona", text(edit, R.id.et_nicname));
        // The country code is shown apart from the local number.
        assertEquals("+966", text(edit, R.id.tx_ccp));
        assertEquals("500000005", text(edit, R.id.et_mob));

        click(edit, R.id.btn_edit);
        assertTrue(edit.findViewById(R.id.et_name).isEnabled());
        type(edit, R.id.et_name, "سميرة عادل");
        type(edit, R.id.et_nicname, "Gran & Pa");
        type(edit, R.id.et_mob, "500000008");
        click(edit, R.id.btn_add);
        awaitToast("Follower updated");
        members = next(MyMemberActivity.class);
        awaitRows(members.findViewById(R.id.memberlist), "Omar Khalid|" + add + "|سميرة عادل|966500000008",
                "Lina Khalid|" + add);

        edit = openFollower(members);
        assertEquals("سميرة عادل", text(edit, R.id.et_name));
        assertEquals("Gran & Pa", text(edit, R.id.et_nicname));
        click(edit, R.id.btn_deleted);
        members = next(MyMemberActivity.class);
        // After deletion neither row shows a follower number.
        awaitRows(members.findViewById(R.id.memberlist), "Omar Khalid|" + add, "Lina Khalid|" + add);
        click(members, R.id.btn_back);
        next(MainActivity.class);
    }

    /** A follower added with another country's code from the picker opens for editing, the number shown whole. */
    @Test
    public void aFollowerWithAnotherCountryCodeOpens() {
        MyMemberActivity members = members("500000003");
        String add = members.getString(R.string.memberadd);
        AddFollowersActivity form = addFollowerToLina(members);
        ((CountryCodePicker) form.findViewById(R.id.ccp)).setCountryForNameCode("AE");
        type(form, R.id.et_name, "Ali Hassan");
        type(form, R.id.et_mob, "501234567");
        click(form, R.id.btn_add);

        ListView after = next(MyMemberActivity.class).findViewById(R.id.memberlist);
        awaitRows(after, "Omar Khalid|" + add + "|Mona Saad|966500000005", "Lina Khalid|" + add + "|Ali Hassan|971501234567");
        rowView(after, 1).findViewById(R.id.followerlay).performClick();
        EditFollowersActivity edit = next(EditFollowersActivity.class);
        assertEquals("Ali Hassan", text(edit, R.id.et_name));
        // For this code the label holds only "+" and the mobile field shows the whole
        // 971501234567, unlike the +966 and local-number split of the seeded follower.
        assertEquals("+", text(edit, R.id.tx_ccp));
        assertEquals("971501234567", text(edit, R.id.et_mob));
    }

    /** Waits for the seeded members list, then opens the add-follower form of Lina, who has no follower yet. */
    private AddFollowersActivity addFollowerToLina(MyMemberActivity members) {
        String add = members.getString(R.string.memberadd);
        ListView list = members.findViewById(R.id.memberlist);
        awaitRows(list, "Omar Khalid|" + add + "|Mona Saad|966500000005", "Lina Khalid|" + add);
        // The second row is the child without a follower; its add button opens the form.
        rowView(list, 1).findViewById(R.id.btn_addfollower).performClick();
        return next(AddFollowersActivity.class);
    }

    /** Signs in (English, Gregorian) and opens home's members section. */
    private MyMemberActivity members(String localNumber) {
        click(home(localNumber, R.id.lay_english, R.id.Gregorian), R.id.member);
        return next(MyMemberActivity.class);
    }

    /** Taps the first row's follower (Omar's) once the list shows one. */
    private EditFollowersActivity openFollower(MyMemberActivity members) {
        ListView list = members.findViewById(R.id.memberlist);
        // Waits until there are two rows and the first shows a number beginning "966", meaning its
        // follower has loaded.
        await(() -> rows(list).size() == 2 && rows(list).get(0).contains("|966"));
        rowView(list, 0).findViewById(R.id.followerlay).performClick();
        return next(EditFollowersActivity.class);
    }
}
