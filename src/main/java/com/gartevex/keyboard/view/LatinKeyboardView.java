/*
 * Adds no behaviour: the constructor only passes the context and XML attributes on to
 * BaseKeyboardView.
 */
package com.gartevex.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gartevex.keyboard.odd.BaseKeyboardView;

public class LatinKeyboardView extends BaseKeyboardView {

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
