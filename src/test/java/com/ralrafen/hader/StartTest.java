package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;

import com.ralrafen.hader.Activity.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void firstRunAsksLanguageThenOpensLoginInArabic() {
        click(firstStart(), R.id.lay_arabic);
        LoginActivity login = next(LoginActivity.class);
        assertEquals(login.getString(R.string.loginbutton), text(login, R.id.btn_login));
        assertEquals("تسجيل الدخول", text(login, R.id.btn_login));
    }
}
