/*
 * Saves and reads the chosen theme package name through PrefUtil; with nothing saved, getTheme
 * returns the app's own package name.
 */
package com.gartevex.theme.setting;

import android.content.Context;

import com.gartevex.theme.util.PrefUtil;

public class Setting {
  private static final String KEY_THEME = "SETTING_KEY_THEME";

  public static void setTheme(Context context, String themePackageName) {
    PrefUtil.putString(context, KEY_THEME, themePackageName);
  }

  public static String getTheme(Context context) {
    return PrefUtil.getString(context, KEY_THEME, context.getPackageName());
  }
}
