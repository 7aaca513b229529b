/*
 * Gson model of translation results. Each result pairs an input string with hypotheses typed as
 * lists of Object, so Gson fills them with its default untyped values.
 */
package com.gartevex.keyboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TranslateResponse {
    @SerializedName("results")
    public List<Result> results;

    public static class Result {
        @SerializedName("input")
        public String input;

        @SerializedName("hypotheses")
        public List<List<Object>> hypotheses;
    }
}
