package com.ralrafen.hader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrafen.hader.Activity.LangActivity;
import com.ralrafen.hader.Activity.LoginActivity;
import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.Activity.OTPActivity;
import com.ralrafen.hader.Activity.SplashActivity;
import com.ralrafen.hader.Support.CommonFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.HaderServer;

/** Runs the app from SplashActivity against the backend stand-in, as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HaderServer server;

    @Before
    public void startServer() throws Exception {
        server = HaderServer.start(0);
        CommonFunction.Api_Path = "http://localhost:" + server.port() + "/";
        CommonFunction.php_SMS = CommonFunction.Api_Path + "sms.php";
        // Static state outlives a test inside Robolectric's class loader.
        CommonFunction.STR_LANG = "";
        CommonFunction.Classlist = "";
        CommonFunction.scanresult = "";
        CommonFunction.getemployedata();
        Locale.setDefault(Locale.ENGLISH);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS);
    }

    @After
    public void stopServer() {
        CommonFunction.dismissTProgress();
        server.stop();
    }

    /** Runs the main looper until the condition holds; answers come back on Volley's threads. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the app starts a screen of the given type, then opens it with that intent. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return launch(type, found[0]);
    }

    /** Waits for a toast with exactly this text. */
    protected void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /** The app's first start: the version check, then the language screen. */
    protected LangActivity firstStart() {
        launch(SplashActivity.class, new Intent());
        return next(LangActivity.class);
    }

    /** Signs in from the first start with the number as the user types it (Saudi code preset). */
    protected MainActivity signIn(String localNumber, int languageButton) {
        click(firstStart(), languageButton);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mob, localNumber);
        int sent = server.sms().size();
        click(login, R.id.btn_login);
        OTPActivity otp = next(OTPActivity.class);
        await(() -> server.sms().size() > sent);
        String code = lastCode();
        type(otp, R.id.et_otp1, code.substring(0, 1));
        type(otp, R.id.et_otp2, code.substring(1, 2));
        type(otp, R.id.et_otp3, code.substring(2, 3));
        type(otp, R.id.et_otp4, code.substring(3, 4));
        return next(MainActivity.class);
    }

    protected MainActivity signIn(String localNumber) {
        return signIn(localNumber, R.id.lay_english);
    }

    /** The 4-digit code of the last SMS the gateway stand-in received. */
    protected String lastCode() {
        String sms = server.sms().get(server.sms().size() - 1);
        Matcher m = Pattern.compile("\\b\\d{4}\\b").matcher(sms.substring(sms.indexOf(':') + 1));
        String code = null;
        while (m.find()) {
            code = m.group();
        }
        return code;
    }
}
