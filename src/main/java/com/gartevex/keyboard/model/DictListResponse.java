/*
 * Gson model for a dictionary listing, with a code and data.list. Each entry carries a key, a name
 * and name_bo, desc and desc_bo, and an int version, and its JSON "file" is mapped to url. This
 * nested Dict is its own type, apart from the Dict built by the mock provider.
 */
package com.gartevex.keyboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DictListResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("list")
        public List<Dict> list;
    }

    public class Dict {
        @SerializedName("key")
        public String key;

        @SerializedName("name")
        public String name;

        @SerializedName("name_bo")
        public String name_bo;

        @SerializedName("desc")
        public String desc;

        @SerializedName("desc_bo")
        public String desc_bo;

        @SerializedName("version")
        public int version;

        @SerializedName("file")
        public String url;
    }
}
