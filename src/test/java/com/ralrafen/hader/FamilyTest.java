package com.ralrafen.hader;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrafen.hader.Activity.MainActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the parent and follower tests: sign-out and in, rows. */
public abstract class FamilyTest extends AppTest {

    /** Signs out from home's menu and signs in again with another number on the login screen the app opens. */
    protected MainActivity signInAgain(MainActivity home, String localNumber) {
        shadowOf(home).clickMenuItem(R.id.action_settings);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return signInOnLogin(localNumber);
    }

    /** The texts of the visible TextViews with an id (no labels) of each row, as the list's adapter builds them, joined by "|". */
    protected static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
            return out;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(rowView(list, i), b);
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
}
