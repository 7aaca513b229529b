/*
 * Gson model that reads only the numeric code from a feedback reply.
 */
package com.gartevex.keyboard.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackResponse {
    @SerializedName("code")
    public int code;
}
