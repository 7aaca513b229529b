/*
 * Reads and writes typed values in one SharedPreferences file, keyboard_preference, which Setting
 * and StringsUtil both use for their keys. Each put opens an editor and commits at once; each get
 * takes a default that is returned when the key is absent.
 */
package com.gartevex.theme.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
  private static final String NAME = "keyboard_preference";

  private static SharedPreferences getSharedPreferences(Context context) {
    // MODE_PRIVATE keeps the file readable only by this app.
    return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
  }

  public static void putString(final Context context, String key, String value) {
    SharedPreferences.Editor editor = getSharedPreferences(context).edit();
    editor.putString(key, value);
    // commit writes synchronously on the calling thread, and its result is ignored here.
    editor.commit();
  }

  public static String getString(Context context, String key,
      String defaultValue) {
    SharedPreferences preference = getSharedPreferences(context);
    return preference.getString(key, defaultValue);
  }

  public static void putBoolean(final Context context, String key, boolean value) {
    SharedPreferences.Editor editor = getSharedPreferences(context).edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  public static boolean getBoolean(Context context, String key,
      boolean defaultValue) {
    SharedPreferences preference = getSharedPreferences(context);
    return preference.getBoolean(key, defaultValue);
  }

  public static void putInt(final Context context, String key, int value) {
    SharedPreferences.Editor editor = getSharedPreferences(context).edit();
    editor.putInt(key, value);
    editor.commit();
  }

  /**
   * Without a default, an absent key reads as -1.
   */
  public static int getInt(Context context, String key) {
    SharedPreferences preference = getSharedPreferences(context);
    return preference.getInt(key, -1);
  }

  public static int getInt(Context context, String key, int defaultValue) {
    SharedPreferences preference = getSharedPreferences(context);
    return preference.getInt(key, defaultValue);
  }

  /**
   * The boxed Long is unboxed for putLong, so a null value throws NullPointerException.
   */
  public static void putLong(final Context context, String key, Long value) {
    SharedPreferences.Editor editor = getSharedPreferences(context).edit();
    editor.putLong(key, value);
    editor.commit();
  }

  /**
   * Absent keys read as -1L.
   */
  public static long getLong(Context context, String key) {
    SharedPreferences preference = getSharedPreferences(context);
    return preference.getLong(key, -1L);
  }

  /**
   * The same unboxing applies to a null defaultValue.
   */
  public static long getLong(Context context, String key, Long defaultValue) {
    SharedPreferences preference = getSharedPreferences(context);
    return preference.getLong(key, defaultValue);
  }
}
