package com.ralrafen.hader;

import static org.junit.Assert.assertEquals;

import com.ralrafen.hader.Activity.MainActivity;
import com.ralrafen.hader.Support.CommonFunction;

import org.junit.Test;

public class SignInTest extends AppTest {
    @Test
    public void codeFromTheSmsSignsInAsThatUser() {
        MainActivity home = signIn("500000003");
        assertEquals("966500000003", CommonFunction.MOBILE);
        assertEquals("Parent", CommonFunction.ROLL);
    }
}
