/*
 * Gson body holding a device id under device_id and an app version under app_version. The
 * constructor stores both as given, without checks.
 */
package com.gartevex.keyboard.model;

import com.google.gson.annotations.SerializedName;

public class CheckInRequest {
    @SerializedName("device_id")
    public String deviceID;

    @SerializedName("app_version")
    public String versionName;

    public CheckInRequest(String deviceID, String versionName) {
        this.deviceID = deviceID;
        this.versionName = versionName;
    }
}
