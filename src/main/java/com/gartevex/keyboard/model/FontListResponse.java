/*
 * Gson model for a font listing, with a code and data.list. Each font has a name and an int
 * version, and the JSON "cover" is mapped to preview and "file" to url.
 */
package com.gartevex.keyboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FontListResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("list")
        public List<Font> list;
    }

    public class Font {
        @SerializedName("name")
        public String name;

        @SerializedName("cover")
        public String preview;

        @SerializedName("file")
        public String url;

        @SerializedName("version")
        public int version;
    }
}
