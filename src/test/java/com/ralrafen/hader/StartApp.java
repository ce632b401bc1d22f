/*
 * Starts the app the way a launcher would: the API base comes from the hader.api system property,
 * the network and location permissions are granted, and the activity named by the package's launch
 * intent is built and set up. The main looper is then run for up to 15 seconds, and the first
 * activity the app starts is built in place of the launcher screen. Only that one hop is followed.
 * The visible texts of whichever screen it landed on are printed.
 */
package com.ralrafen.hader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrafen.hader.Support.CommonFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): plays the host's part under
 * Robolectric, launches the activity that the manifest marks MAIN/LAUNCHER against the running
 * stand-in server (-Dhader.api, default http://localhost:8080/) and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Without the property, Api_Path keeps its current value. php_SMS is rebuilt from it so
        // both addresses share the same base.
        CommonFunction.Api_Path = System.getProperty("hader.api", CommonFunction.Api_Path);
        CommonFunction.php_SMS = CommonFunction.Api_Path + "sms.php";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // The looper is idled every 50 ms. If nothing starts within 15 s, the launcher screen
        // itself is printed.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                break;
            }
        }
        System.out.println("Landed on " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first and prints every shown TextView with text, indented by two
     * spaces. Buttons are TextViews, so their labels print too.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
