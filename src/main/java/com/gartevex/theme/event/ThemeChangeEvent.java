/*
 * Carries the package name of the theme that was applied; ResourceUtil.setTheme posts one after
 * saving the choice.
 */
package com.gartevex.theme.event;

public class ThemeChangeEvent {
  private String mThemePackageName;

  public ThemeChangeEvent(String themePackageName) {
    mThemePackageName = themePackageName;
  }

  public String getThemePackageName() {
    return mThemePackageName;
  }
}
