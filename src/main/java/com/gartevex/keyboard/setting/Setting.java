/*
 * Stores keyboard preferences and a user session in key-value storage through PrefUtil, with a
 * static setter and getter for each value keyed by one of the private string constants. Most
 * getters supply their own default, so a value never written reads back as that default:
 * correction, prediction and preview start on, while direct input, vibration, sound, agreement and
 * the denied flag start off. The phone, token and time written by their setters are read together
 * by isUserLogin, which accepts the session only when all three are present and the stored time is
 * within thirty days. There is no instance state, and every call reaches storage through the
 * caller's Context.
 */
package com.gartevex.keyboard.setting;

import android.content.Context;

import com.gartevex.keyboard.constant.KeyboardConstant;
import com.gartevex.theme.util.PrefUtil;

public class Setting {

    /**
     * These strings are the storage keys themselves. Changing one means values saved under the old
     * key are no longer read, and the matching getter falls back to its default.
     */
    private static final String KEY_IME = "SETTING_KEY_IME";
    private static final String KEY_PERMISSION_DENIED = "SETTING_KEY_KEY_PERMISSION_GRANTED";
    private static final String KEY_USER_AGREED = "SETTING_KEY_KEY_USER_AGREED";
    private static final String KEY_CORRECTION_ENABLED = "SETTING_KEY_CORRECTION_ENABLED";
    private static final String KEY_PREDICT_ENABLED = "SETTING_KEY_PREDICT_ENABLED";
    private static final String KEY_DIRECT_INPUT_ENABLED = "SETTING_KEY_DIRECT_INPUT_ENABLED";
    private static final String KEY_EXTRA_ENABLED = "SETTING_KEY_EXTRA_ENABLED";
    private static final String KEY_SOUND_ENABLED = "SETTING_KEY_SOUND_ENABLED";
    private static final String KEY_VIBRATION_ENABLED = "SETTING_KEY_VIBRATION_ENABLED";
    private static final String KEY_PREVIEW_ENABLED = "SETTING_KEY_PREVIEW_ENABLED";
    private static final String KEY_USER_PHONE = "SETTING_KEY_USER_PHONE";
    private static final String KEY_USER_TOKEN = "SETTING_KEY_USER_TOKEN";
    private static final String KEY_USER_TIME = "SETTING_KEY_USER_TIME";

    public static void setUserAgreed(Context context, boolean result) {
        PrefUtil.putBoolean(context, KEY_USER_AGREED, result);
    }

    public static void setPermissionDenied(Context context, boolean denied) {
        PrefUtil.putBoolean(context, KEY_PERMISSION_DENIED, denied);
    }

    public static void setIme(Context context, String ime) {
        PrefUtil.putString(context, KEY_IME, ime);
    }

    public static void setCorrectionEnabled(Context context, boolean result) {
        PrefUtil.putBoolean(context, KEY_CORRECTION_ENABLED, result);
    }

    public static void setExtraEnabled(Context context, boolean result) {
        PrefUtil.putBoolean(context, KEY_EXTRA_ENABLED, result);
    }

    public static void setPredictEnabled(Context context, boolean result) {
        PrefUtil.putBoolean(context, KEY_PREDICT_ENABLED, result);
    }

    public static void setDirectInputEnabled(Context context, boolean result) {
        PrefUtil.putBoolean(context, KEY_DIRECT_INPUT_ENABLED, result);
    }

    public static String getIme(Context context) {
        // The default is the name() of the TIBETAN constant, so callers that compare against enum
        // names get TIBETAN until setIme stores another string.
        return PrefUtil.getString(context, KEY_IME, KeyboardConstant.Ime.TIBETAN.name());
    }

    public static boolean isUserAgreed(Context context) {
        return PrefUtil.getBoolean(context, KEY_USER_AGREED, false);
    }

    public static boolean isPermissionDenied(Context context) {
        return PrefUtil.getBoolean(context, KEY_PERMISSION_DENIED, false);
    }

    public static boolean isCorrectionEnabled(Context context) {
        return PrefUtil.getBoolean(context, KEY_CORRECTION_ENABLED, true);
    }

    public static boolean isDirectInputEnabled(Context context) {
        return PrefUtil.getBoolean(context, KEY_DIRECT_INPUT_ENABLED, false);
    }

    public static boolean isPredictEnabled(Context context) {
        return PrefUtil.getBoolean(context, KEY_PREDICT_ENABLED, true);
    }

    public static void setVibrationEnabled(Context context, boolean enable) {
        PrefUtil.putBoolean(context, KEY_VIBRATION_ENABLED, enable);
    }

    public static void setPreviewEnabled(Context context, boolean enable) {
        PrefUtil.putBoolean(context, KEY_PREVIEW_ENABLED, enable);
    }

    public static boolean isVibrationEnabled(Context context) {
        return PrefUtil.getBoolean(context, KEY_VIBRATION_ENABLED, false);
    }

    public static boolean isPreviewEnabled(Context context) {
        return PrefUtil.getBoolean(context, KEY_PREVIEW_ENABLED, true);
    }

    public static boolean isSoundEnabled(Context context) {
        return PrefUtil.getBoolean(context, KEY_SOUND_ENABLED, false);
    }

    public static void setUserPhone(Context context, String phone) {
        PrefUtil.putString(context, KEY_USER_PHONE, phone);
    }

    public static String getUserPhone(Context context) {
        // An empty string stands for no stored phone, and isUserLogin relies on that.
        return PrefUtil.getString(context, KEY_USER_PHONE, "");
    }

    public static void setUserToken(Context context, String token) {
        PrefUtil.putString(context, KEY_USER_TOKEN, token);
    }

    public static String getUserToken(Context context) {
        return PrefUtil.getString(context, KEY_USER_TOKEN, "");
    }

    public static void setUserTime(Context context, long time) {
        PrefUtil.putLong(context, KEY_USER_TIME, time);
    }

    public static long getUserTime(Context context) {
        return PrefUtil.getLong(context, KEY_USER_TIME);
    }

    /**
     * The session needs a non-empty token and phone and a positive stored time.
     */
    public static boolean isUserLogin(Context context) {
        String token = getUserToken(context);
        String phone = getUserPhone(context);
        if (token.isEmpty() || phone.isEmpty()) return false;
        long storedTime = getUserTime(context);
        if (storedTime <= 0) return false;

        long currentTime = System.currentTimeMillis();
        // A stored time later than the current clock gives a negative elapsed value, and the check
        // below rejects it.
        long elapsedTime = currentTime - storedTime;

        // The limit is 30 days in milliseconds, which is 2,592,000,000. The leading 30L keeps the
        // product in long, because the value exceeds Integer.MAX_VALUE and would overflow as int
        // arithmetic. A time stored yesterday passes, and one stored 31 days ago fails.
        return elapsedTime >= 0 && elapsedTime < 30L * 24 * 3600 * 1000;
    }
}
