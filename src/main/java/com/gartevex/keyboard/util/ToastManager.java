package com.gartevex.keyboard.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows long toasts from a text or a string resource.
 */
public class ToastManager {
    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int resId) {
        showLongToast(context, context.getString(resId));
    }
}
