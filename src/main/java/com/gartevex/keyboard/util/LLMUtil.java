/*
 * llmTranslate and llmCorrect only build a JSON body and pass it to request, which does all the
 * network work inside an Observable. Failures, whether an HTTP error, an answer with no hypothesis
 * or a parse error, reach the subscriber as onError.
 */
package com.gartevex.keyboard.util;

import com.gartevex.keyboard.app.BaseApplication;
import com.gartevex.keyboard.model.TranslateResponse;
import com.gartevex.keyboard.setting.Setting;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * Translation and correction by the language model service, sent with the logged-in user's token.
 * Each call is an Observable that sends its request when subscribed and emits the best hypothesis
 * of the answer.
 */
public class LLMUtil {
    private static final String BASE_URL = "https://service.example/llm/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Gson sGson = new Gson();

    public static Observable<String> llmTranslate(String text, String from, String to) {
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        body.addProperty("from", from);
        body.addProperty("to", to);
        return request("translate", body);
    }

    public static Observable<String> llmCorrect(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        return request("correct", body);
    }

    private static Observable<String> request(final String path, final JsonObject body) {
        // fromCallable sends nothing until subscribed and blocks the thread it runs on, so each
        // subscription makes its own request on that thread.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Request request = new Request.Builder()
                        .url(BASE_URL + path)
                        .header("Authorization", "Bearer " + Setting.getUserToken(BaseApplication.sInstance))
                        .post(RequestBody.create(body.toString(), JSON))
                        .build();
                try (Response response = sClient.newCall(request).execute()) {
                    // The body is read before the status check so that an error message carries
                    // the server's text.
                    String answer = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + ": " + answer);
                    }
                    TranslateResponse result = sGson.fromJson(answer, TranslateResponse.class);
                    // Each missing level of the answer becomes an IOException rather than a
                    // NullPointerException.
                    if (result == null || result.results == null || result.results.isEmpty()
                            || result.results.get(0).hypotheses == null
                            || result.results.get(0).hypotheses.isEmpty()) {
                        throw new IOException("no hypothesis in the answer");
                    }
                    // The answer is the first entry of the first hypothesis of the first result.
                    return String.valueOf(result.results.get(0).hypotheses.get(0).get(0));
                }
            }
        });
    }
}
