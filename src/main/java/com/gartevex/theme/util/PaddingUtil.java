/*
 * Copies a view's four paddings into a new Rect and writes a Rect's four sides back, so the two
 * calls round-trip a view's padding.
 */
package com.gartevex.theme.util;

import android.graphics.Rect;
import android.view.View;

public class PaddingUtil {
  public static Rect getPadding(View view) {
    return new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
        view.getPaddingBottom());
  }

  public static void setPadding(View view, Rect padding) {
    view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
  }
}
