/*
 * Gson model for an APK update list. It holds a numeric code and data.list, where each entry has a
 * name, a version int, size as a string, a changelog, and the JSON "file" mapped to url.
 */
package com.gartevex.keyboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApkUpdateListResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("list")
        public List<ApkUpdate> list;
    }

    public class ApkUpdate {
        @SerializedName("name")
        public String name;

        @SerializedName("file")
        public String url;

        @SerializedName("version")
        public int version;

        @SerializedName("size")
        public String size;

        @SerializedName("changelog")
        public String changelog;
    }
}
