/*
 * Gson body that sends a device id, an app version, a message under "msg" and a contact. The
 * constructor stores all four values unchecked, so nulls are passed through.
 */
package com.gartevex.keyboard.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackRequest {
    @SerializedName("device_id")
    public String deviceID;

    @SerializedName("app_version")
    public String versionName;

    @SerializedName("msg")
    public String content;

    @SerializedName("contact")
    public String contact;

    public FeedbackRequest(String deviceID, String versionName, String content, String contact) {
        this.deviceID = deviceID;
        this.versionName = versionName;
        this.content = content;
        this.contact = contact;
    }
}
