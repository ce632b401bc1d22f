/*
 * Checks what home and About show when the server has no schools for this teacher, no banners and
 * no about text. Before each test, the running server is replaced by one started from a filtered
 * copy of the seed file, and the app's endpoint statics are pointed at its port. The test then
 * signs in, waits for the server's messages, and checks that the school spinner and the banner
 * pager never get adapters and that About stays empty.
 */
package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import com.ralrafen.hader.Activity.AboutActivity;
import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.Support.CommonFunction;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import stubserver.HaderServer;

/** The home screen's failure paths: no schools, no banners, no about text. */
public class HomeErrorTest extends AppTest {

    /** Restarts the stand-in on a copy of the seed without banners and about text. */
    @Before
    public void seedWithoutBannersOrAbout() throws Exception {
        server.stop();
        // The copy drops every line that begins with "banner" or "about" and keeps the rest of the
        // seed.
        Path seed = Files.createTempFile("hader-seed", ".txt");
        Files.write(seed, Files.readAllLines(Path.of("stubs/server/seed.txt"), StandardCharsets.UTF_8).stream()
                .filter(l -> !l.startsWith("banner") && !l.startsWith("about")).collect(Collectors.toList()));
        // The property only needs to be set while the server starts, so the finally clears it and
        // deletes the copy even if the start fails.
        System.setProperty("hader.seed", seed.toString());
        try {
            // Port 0 lets the system pick a free port, which server.port() then reports.
            server = HaderServer.start(0);
        } finally {
            System.clearProperty("hader.seed");
            Files.delete(seed);
        }
        CommonFunction.Api_Path = "http://localhost:" + server.port() + "/";
        // php_SMS is built from Api_Path, so it is rebuilt as well; otherwise it would keep the
        // stopped server's port.
        CommonFunction.php_SMS = CommonFunction.Api_Path + "sms.php";
    }

    @Test
    public void teacherWithoutSchoolsSeesTheServerMessagesAndAboutSaysItCouldNotLoad() {
        MainActivity home = signIn("500000006");
        awaitToast("No school found");
        awaitToast("No banners");
        assertNull(((Spinner) home.findViewById(R.id.spinnerOfferType)).getAdapter());
        assertNull(((ViewPager) home.findViewById(R.id.pager)).getAdapter());

        click(home, R.id.trackdriver);
        AboutActivity about = next(AboutActivity.class);
        awaitToast(about.getString(R.string.load));
        // The failed load leaves the about text empty rather than showing a placeholder.
        assertEquals("", text(about, R.id.abouttext));
    }
}
