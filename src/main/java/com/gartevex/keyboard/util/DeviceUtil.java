package com.gartevex.keyboard.util;

import android.content.Context;

import com.gartevex.theme.util.PrefUtil;

import java.util.UUID;

public class DeviceUtil {
    private static final String KEY_DEVICE_UUID = "KEY_DEVICE_UUID";

    /**
     * A random id made on first use and kept in the preferences, so it stays the same for this
     * install.
     */
    public static String getUUID(Context context) {
        String uuid = PrefUtil.getString(context, KEY_DEVICE_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            PrefUtil.putString(context, KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
