package com.gartevex.keyboard.ui;

import android.content.Context;

/** LoginTest's log-in for tests of other packages. */
public class LoginAccess {
    public static void logIn(Context context) throws Exception {
        LoginTest.logIn(context);
    }
}
