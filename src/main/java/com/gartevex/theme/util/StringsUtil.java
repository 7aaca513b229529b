/*
 * Holds Resources for a chosen UI language and serves strings from them. init reads the saved
 * language, defaulting to iw, and setLanguage saves it and builds Resources for a Locale of that
 * language with country cn, e.g. iw_CN; getString needs init first.
 */
package com.gartevex.theme.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class StringsUtil {
  private static final String KEY_LANGUAGE = "SETTING_KEY_STRINGS";

  public static final String LANGUAGE_OTHER = "iw";
  private static final String CHINA = "cn";

  private static Resources sResources;

  private static Resources getLocalizedResources(Context context, Locale desiredLocale) {
    Configuration conf = context.getResources().getConfiguration();
    // A copy is changed so the app's own configuration object is left unaltered.
    conf = new Configuration(conf);
    conf.setLocale(desiredLocale);
    Context localizedContext = context.createConfigurationContext(conf);

    return localizedContext.getResources();
  }

  public static void init(Context context) {
    String language = PrefUtil.getString(context, KEY_LANGUAGE, LANGUAGE_OTHER);

    setLanguage(context, language);
  }

  public static String getString(int id) {
    return sResources.getString(id);
  }

  public static String getLanguage(Context context) {
    return PrefUtil.getString(context, KEY_LANGUAGE, null);
  }

  public static void setLanguage(Context context, String language) {
    // Null is stored as an empty string, which selects the app's own resources unchanged.
    PrefUtil.putString(context, KEY_LANGUAGE, language == null ? "" : language);

    setLocalizedResources(context, language);
  }

  private static void setLocalizedResources(Context context, String language) {
    if (TextUtils.isEmpty(language)) {
      sResources = context.getResources();
    } else {
      Locale locale = new Locale(language, CHINA);
      sResources = getLocalizedResources(context, locale);
    }
  }
}
