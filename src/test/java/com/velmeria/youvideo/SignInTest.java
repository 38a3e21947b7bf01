package com.velmeria.youvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

public class SignInTest extends AppTest {

    @Test
    public void launchWithNobodySignedInOpensLogin() {
        MainActivity main = start(MainActivity.class, null);
        next(main, LoginActivity.class);
    }
}
