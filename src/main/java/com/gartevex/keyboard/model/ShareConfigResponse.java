/*
 * Gson model for a sharing configuration. Beside the code, data.value holds a single object with a
 * title and content rather than a list.
 */
package com.gartevex.keyboard.model;

import com.google.gson.annotations.SerializedName;

public class ShareConfigResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;
    
    public class Data {
        @SerializedName("value")
        public ShareConfig value;
    }

    public class ShareConfig {
        @SerializedName("title")
        public String title;

        @SerializedName("content")
        public String content;
    }
}
