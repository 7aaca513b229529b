/*
 * Gson model that reads only the numeric code from a check-in reply.
 */
package com.gartevex.keyboard.model;

import com.google.gson.annotations.SerializedName;

public class CheckInResponse {
    @SerializedName("code")
    public int code;
}
