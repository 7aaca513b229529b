/*
 * Keeps the Resources of the active theme package and resolves resource names against it. init
 * reads the saved theme and hands it to setTheme, which picks the app's resources for the built-in
 * package or a dict APK's resources otherwise, saves the result and posts a ThemeChangeEvent. The
 * getters need init first, since they read sResources.
 */
package com.gartevex.theme.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.gartevex.theme.event.ThemeChangeEvent;
import com.gartevex.theme.model.Dict;
import com.gartevex.theme.setting.Setting;

import org.greenrobot.eventbus.EventBus;

public class ResourceUtil {
  private static final String TAG = "ResourceUtil";

  private static String sCurThemePackageName;
  private static Resources sResources;

  public static void init(Context context) {
    sCurThemePackageName = Setting.getTheme(context);

    setTheme(context, sCurThemePackageName);
  }

  public static void setTheme(Context context, String themePackageName) {
    sCurThemePackageName = themePackageName;

    // The built-in package uses the app's own resources. Any other name loads the dict APK, and
    // one that fails to load gives way to the built-in package.
    if (sCurThemePackageName.equalsIgnoreCase(Dict.PACKAGE_NAME)) {
      sResources = context.getResources();
    } else {
      sResources = DictUtil.createDictResources(context, sCurThemePackageName);
    }
    // Example: a saved name whose dict.mp3 is missing gets null here, so the built-in package is
    // used and saved in its place.
    if (sResources == null) {
      sCurThemePackageName = Dict.PACKAGE_NAME;
      sResources = context.getResources();
    }

    // The theme in use is saved and the event posted.
    Setting.setTheme(context, sCurThemePackageName);

    EventBus.getDefault().post(new ThemeChangeEvent(sCurThemePackageName));
  }

  public static Drawable getDrawable(String resourceName) {
    return sResources.getDrawable(getResourceId(resourceName, "drawable"));
  }

  public static ColorStateList getColorStateList(String resourceName) {
    return sResources.getColorStateList(getResourceId(resourceName, "color"));
  }

  public static int getColor(String resourceName) {
    return sResources.getColor(getResourceId(resourceName, "color"));
  }

  private static int getResourceId(String resourceName, String defType) {
    if(sResources == null || sCurThemePackageName == null) {
      Log.e(TAG, "resources or package name is null!");
      return 0;
    }

    // getIdentifier is given the theme package name, so a loaded dict APK's resources must be
    // declared under the same package as its folder name.
    int id = sResources.getIdentifier(resourceName, defType, sCurThemePackageName);
    if (id == 0) {
      Log.e(TAG, "err getting resource(" + defType + "/ " + resourceName + ")");
    }

    return id;
  }

  public static String getThemePackageName() {
    return sCurThemePackageName;
  }
}
