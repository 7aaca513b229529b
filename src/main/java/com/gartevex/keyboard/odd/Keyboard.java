package com.gartevex.keyboard.odd;

import android.content.Context;

/**
 * The platform keyboard model: rows and keys loaded from a keyboard XML. Key and Row are the
 * platform's, extended by LatinKeyboard.
 */
public class Keyboard extends android.inputmethodservice.Keyboard {
    public Keyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
}
