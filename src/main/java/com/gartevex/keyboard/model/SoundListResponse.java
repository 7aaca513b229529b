/*
 * Gson model for a sound listing, with a code and data.list. Each sound has a name and an int
 * version, and its JSON "file" is mapped to url.
 */
package com.gartevex.keyboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SoundListResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("list")
        public List<Sound> list;
    }

    public class Sound {
        @SerializedName("name")
        public String name;

        @SerializedName("file")
        public String url;

        @SerializedName("version")
        public int version;
    }
}
