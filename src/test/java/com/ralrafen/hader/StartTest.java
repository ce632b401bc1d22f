/*
 * Checks where SplashActivity leads on start: a first run offers the language choice and then
 * opens the login screen, and a stored sign-in goes to home with the language passed along. An
 * installed version code of 0 brings an update prompt, no active network brings the no-network
 * dialog, and returning from the system settings restarts the splash. Each test sets up its device
 * state through Robolectric shadows before launching the splash.
 */
package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.ralrafen.hader.Activity.LoginActivity;
import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {
    @Test
    public void firstRunAsksLanguageThenOpensLoginInArabic() {
        click(firstStart(), R.id.lay_arabic);
        LoginActivity login = next(LoginActivity.class);
        assertEquals("تسجيل الدخول", text(login, R.id.btn_login));
    }

    @Test
    public void signedInUserStartsAtHomeInTheStoredLanguage() {
        signIn("500000001", R.id.lay_arabic);
        launch(SplashActivity.class, new Intent());
        MainActivity home = next(MainActivity.class);
        // MainActivity gets the stored language as the "lang_ar" extra, here "ar" after an Arabic
        // first start.
        assertEquals("ar", home.getIntent().getStringExtra("lang_ar"));
    }

    @Test
    public void olderVersionGetsTheUpdatePrompt() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to 0 in the shadow package manager makes the splash
        // see an older version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        launch(SplashActivity.class, new Intent());
        // The prompt appears only after an asynchronous step, so the test waits for it. The null
        // start afterwards shows the splash went no further while the prompt was shown.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals(app.getString(R.string.update_title), shadowOf(update).getTitle().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsTheNoNetworkDialog() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A null active network stands for no connection. The dialog is checked without waiting,
        // so it is shown during launch itself.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch(SplashActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.adh_NetworkServc), ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void backFromTheNetworkSettingsTheSplashStartsAgainInPlaceOfTheOldOne() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelbtn).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        // RESULT_CANCELED is what a back press from settings returns. On that result the splash
        // queues a new SplashActivity and finishes itself.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
