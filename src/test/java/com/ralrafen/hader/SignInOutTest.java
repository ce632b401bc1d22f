/*
 * Drives sign-in and sign-out from the first start under Robolectric, using AppTest's helpers and
 * a server whose sent SMS texts are read back through server.sms(). Each test picks a language,
 * submits a number, then types the code, delivers it as a broadcast SMS, or checks the refusal.
 * Results are judged by CommonFunction's static NAME, ROLL and MOBILE, by the row count of
 * Login_Credentials, and by counting queued activity starts. After a refusal, settle runs before
 * started, so a late response has had time to start a screen before the count is taken.
 */
package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;

import com.ralrafen.hader.Activity.LoginActivity;
import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.Activity.OTPActivity;
import com.ralrafen.hader.Activity.SplashActivity;
import com.ralrafen.hader.Support.CommonFunction;
import com.ralrafen.hader.Support.DataBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Sign in by phone and SMS code, the code read from the incoming SMS, sign out. */
public class SignInOutTest extends AppTest {

    /** First start in that language, the number typed on LoginActivity, up to the OTP screen and its SMS. */
    private OTPActivity otpFor(String localNumber, int languageButton) {
        click(firstStart(), languageButton);
        return requestCode(localNumber);
    }

    /**
     * Counts the saved credential rows. The try-with-resources closes the cursor on every call.
     * The tests expect 1 after a sign-in and 0 after logout or a refused code.
     */
    private static int loginRows() {
        try (Cursor c = DataBase.studentlog.rawQuery("select * from Login_Credentials", null)) {
            return c.getCount();
        }
    }

    /** Runs the looper a while, so that requests still on their way come back. */
    private void settle() {
        // The await condition turns true only once wall-clock time passes the end mark, so await
        // keeps running the looper for the full 1.5 s. A negative check made without this wait
        // could pass only because the response had not yet arrived.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** How many starts of this screen the app asked for since the last look. */
    private static int started(Class<?> type) {
        int n = 0;
        Intent i;
        // Drains every queued start, so a later call counts only starts made since this one;
        // starts of other screens are consumed and dropped, and implicit intents with no component
        // are skipped.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void typedSmsCodeSignsInAsThatTeacherInTheStoredLanguage() {
        OTPActivity otp = otpFor("500000001", R.id.lay_arabic);
        // The nine digits typed locally are shown with the +966 prefix, while the SMS line below
        // records the recipient as 966… without the plus, then ": " and the body.
        assertEquals("+966500000001", text(otp, R.id.mobotp));
        assertEquals("Enter OTP Ahmed Ali", text(otp, R.id.NAME));
        assertTrue(server.sms().get(0).startsWith("966500000001: رمز التحقق الخاص بك في حاضر هو "));
        typeCode(otp, lastCode());
        MainActivity home = next(MainActivity.class);
        // Reads the string through MainActivity's own resources, so it checks that the language
        // picked at first start is still applied after sign-in.
        assertEquals("تسجيل الخروج", home.getString(R.string.Logout));
        assertEquals("Ahmed Ali", CommonFunction.NAME);
        assertEquals("Teacher", CommonFunction.ROLL);
        assertEquals("966500000001", CommonFunction.MOBILE);
        assertEquals(1, loginRows());
    }

    @Test
    public void incomingSmsFillsTheBoxesAndSignsInOnce() throws Exception {
        OTPActivity otp = otpFor("500000005", R.id.lay_english);
        String code = lastCode();
        // Strips the "recipient: " prefix, so the PDU carries exactly the body the server sent.
        // The sender given below is a different number, so the code has to come from the body.
        String body = server.sms().get(0).substring("966500000005: ".length());
        // Sets the "pdus" and "format" extras the platform puts on a received SMS, so the app's
        // receiver can parse it as a real message.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{deliverPdu("966511111111", body)});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // The broadcast is handled on the looper, so the test polls until the last box holds its
        // digit before it compares all four.
        await(() -> text(otp, R.id.et_otp4).length() == 1);
        assertEquals(code, text(otp, R.id.et_otp1) + text(otp, R.id.et_otp2) + text(otp, R.id.et_otp3)
                + text(otp, R.id.et_otp4));
        await(() -> otp.isFinishing());
        settle();
        // A count of exactly 1 shows that filling the boxes and the resulting verification start
        // MainActivity only once.
        assertEquals(1, started(MainActivity.class));
        assertEquals(1, loginRows());
        assertEquals("Follower", CommonFunction.ROLL);
        assertEquals("Mona Saad", CommonFunction.NAME);
    }

    @Test
    public void logoutEmptiesTheCredentialsAndTheNextStartOpensLogin() {
        MainActivity home = signIn("500000002");
        assertEquals(1, loginRows());
        // The settings item leads to a confirmation dialog, not straight to logout; the text of
        // its message is checked before it is accepted.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.Do), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        assertTrue(home.isFinishing());
        assertEquals(0, loginRows());
        // A fresh SplashActivity, with the credentials table now empty, must lead to LoginActivity
        // rather than home.
        launch(SplashActivity.class, new Intent());
        next(LoginActivity.class);
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStaysUntilVerified() {
        OTPActivity otp = otpFor("500000004", R.id.lay_english);
        String code = lastCode();
        // Makes the first digit wrong while keeping the other three: the digit is raised by one
        // modulo 10, so a code of 4729 is typed as 5729, and a leading 9 wraps to 0.
        type(otp, R.id.et_otp1, String.valueOf((code.charAt(0) - '0' + 1) % 10));
        type(otp, R.id.et_otp2, code.substring(1, 2));
        type(otp, R.id.et_otp3, code.substring(2, 3));
        type(otp, R.id.et_otp4, code.substring(3, 4));
        awaitToast("The code does not match");
        // Waits out any late reply before asserting that the OTP screen stayed open and that no
        // home screen was started.
        settle();
        assertFalse(otp.isFinishing());
        assertEquals(0, started(MainActivity.class));
        // The person mends the first box and taps Verify.
        type(otp, R.id.et_otp1, code.substring(0, 1));
        click(otp, R.id.btn_verify);
        next(MainActivity.class);
        assertEquals("Fahad Nasser", CommonFunction.NAME);
        assertEquals(1, loginRows());
    }

    @Test
    public void verifyWithEmptyBoxesIsRefused() {
        OTPActivity otp = otpFor("500000003", R.id.lay_english);
        // Verify with all four boxes empty brings the same toast text as a wrong code, and nothing
        // is saved.
        click(otp, R.id.btn_verify);
        awaitToast("The code does not match");
        settle();
        assertFalse(otp.isFinishing());
        assertEquals(0, started(MainActivity.class));
        assertEquals(0, loginRows());
    }

    @Test
    public void unknownNumberShowsTheServersMessage() {
        click(firstStart(), R.id.lay_english);
        LoginActivity login = next(LoginActivity.class);
        // This number is unknown to the server: the refusal arrives as a toast, no OTP screen
        // starts, and no SMS is sent.
        type(login, R.id.et_mob, "500000009");
        click(login, R.id.btn_login);
        awaitToast("This number is not registered");
        settle();
        assertEquals(0, started(OTPActivity.class));
        assertFalse(login.isFinishing());
        assertTrue(server.sms().isEmpty());
    }

    @Test
    public void emptyOrBadLengthNumberIsRefused() {
        click(firstStart(), R.id.lay_english);
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.btn_login);
        // Both refusals are read straight from the latest toast without waiting, and the empty SMS
        // list afterwards shows that no request went out.
        assertEquals(login.getString(R.string.pleaseenterphonenumber), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_mob, "50000");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.pleaseent), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, started(OTPActivity.class));
        assertTrue(server.sms().isEmpty());
    }

    /** A 3GPP SMS-DELIVER PDU: no SMSC, international sender, GSM 7-bit text packed into octets. */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // SMSC length: none
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits (semi-octets), not bytes.
        pdu.write(sender.length());
        pdu.write(0x91); // international number
        // An odd digit count is padded with F to fill the last octet.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair of digits is stored swapped, low nibble first: for "966511111111" the pair
            // "96" becomes 0x69 and "65" becomes 0x56.
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00); // PID
        pdu.write(0x00); // DCS: GSM 7-bit
        pdu.writeBytes(new byte[]{0x42, 0x10, 0x71, 0x21, 0x43, 0x65, 0x00}); // SCTS 2024-01-17 12:34:56
        // The user-data length counts characters (septets), not octets.
        pdu.write(text.length()); // UDL in septets
        // Rounds 7 bits per character up to whole octets: 10 characters take 70 bits, so (70 + 7)
        // / 8 = 9 bytes.
        byte[] ud = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i); // letters, digits, space and '.' share their codes with GSM 7-bit
            int bit = i * 7;
            // Puts the character's low bits at bit offset bit % 8 of the current octet; the byte
            // cast drops whatever overflows the octet.
            ud[bit / 8] |= (byte) (c << (bit % 8));
            // With an offset of 2 or more, the 7 bits run past the octet, and the remaining high
            // bits go into the next one. For example, i = 1 gives offset 7: one bit lands here and
            // c >> 1 goes to the next octet. Offsets 0 and 1 fit exactly.
            if (bit % 8 > 1) {
                ud[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        pdu.writeBytes(ud);
        return pdu.toByteArray();
    }
}
