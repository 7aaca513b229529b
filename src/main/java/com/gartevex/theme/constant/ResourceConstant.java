/*
 * Resource names held as strings, in the form taken by ResourceUtil's getDrawable, getColor and
 * getColorStateList, which resolve a name against the active theme's resources at run time.
 */
package com.gartevex.theme.constant;

public class ResourceConstant {
  public static String BKG_KEYBOARD = "bkg_keyboard";
  public static String BKG_KEY = "bkg_key";
  public static String BKG_KEY_FUNCTION = "bkg_key_function";
  public static String BKG_KEY_PREVIEW = "bkg_key_preview";
  public static String BKG_PANEL = "bkg_panel";
  public static String BKG_SETTING_VIEW_BUTTON = "bkg_setting_view_button";
  public static String COLOR_KEY_TEXT = "selector_key_text_color";
  public static String COLOR_KEY_EXTRA_TEXT = "selector_key_extra_text_color";
  public static String COLOR_KEY_FUNCTION_TEXT = "selector_key_function_text_color";
  /**
   * Holds the same name as COLOR_KEY_FUNCTION_TEXT, so both resolve to one color resource.
   */
  public static String COLOR_KEY_PREVIEW_TEXT = "selector_key_function_text_color";
  public static String COLOR_CANDIDATE_TEXT = "selector_candidate_text_color";
  /**
   * The only final field here, so its value is a compile-time constant; the others can be
   * reassigned at run time.
   */
  public static final String COLOR_PANEL_SPLIT = "panel_split";
  public static String COLOR_POPUP_CHARACTERS_TEXT = "selector_popup_characters_text_color";
  public static String COLOR_COMPOSING_TEXT = "composing_text_color";
  public static String COLOR_SETTING_VIEW_TEXT = "setting_view_text_color";
  public static String COLOR_THEME_VIEW_TEXT = "theme_view_text_color";
  /**
   * A theme package that lacks one of these names gets id 0 from getIdentifier, which ResourceUtil
   * logs as an error.
   */
  public static String IC_KEY_SHIFT_OFF = "ic_key_shift_off";
  public static String IC_KEY_SHIFT_ON = "ic_key_shift_on";
  public static String IC_KEY_DOWN_SHIFT = "ic_key_down_shift";
  public static String IC_SETTING_VIEW_AI = "ic_setting_view_ai";
  public static String IC_SETTING_VIEW_CORRECT = "ic_setting_view_correct";
  public static String IC_SETTING_VIEW_DICTIONARY = "ic_setting_view_dictionary";
  public static String IC_SETTING_VIEW_KNOWLEDGE = "ic_setting_view_knowledge";
  public static String IC_SETTING_VIEW_MORE = "ic_setting_view_more";
  public static String IC_SETTING_VIEW_OCR = "ic_setting_view_ocr";
  public static String IC_SETTING_VIEW_SPEECH = "ic_setting_view_speech";
  public static String IC_SETTING_VIEW_TRANSLATE = "ic_setting_view_translate";
  public static String IC_PANEL_SETTING = "ic_panel_setting";
  public static String IC_PANEL_COLLAPSE = "ic_panel_collapse";
  public static String IC_PANEL_TRANSLATE = "ic_panel_translate";
  public static String IC_PANEL_PANEL_TIBETAN = "ic_panel_tibetan";
  public static String IC_PANEL_PANEL_WYLIE = "ic_panel_wylie";
  /**
   * Each theme package must ship drawables under these exact names for them to resolve.
   */
  public static String IC_LANGUAGE_TIBETAN = "ic_language_tibetan";
  public static String IC_LANGUAGE_CHINESE = "ic_language_chinese";
  public static String IC_CLOSE = "ic_close";
  public static String SETTING_BACKGROUND_COLOR = "setting_background_color";
}
