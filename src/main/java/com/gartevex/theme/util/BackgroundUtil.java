/*
 * Replaces a view's background while keeping its padding, which setBackground would otherwise take
 * from the new drawable; the padding is read before the change and restored after. Null views are
 * ignored.
 */
package com.gartevex.theme.util;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundUtil {
  public static void setBackground(View view, Drawable drawable) {
    if (view == null) {
      return;
    }

    Rect padding = PaddingUtil.getPadding(view);
    view.setBackground(drawable);
    PaddingUtil.setPadding(view, padding);
  }

  public static void setBackgroundColor(View view, int color) {
    if (view == null) {
      return;
    }

    Rect padding = PaddingUtil.getPadding(view);
    view.setBackgroundColor(color);
    PaddingUtil.setPadding(view, padding);
  }
}
