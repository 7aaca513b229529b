/*
 * Each download call starts a new thread that streams the response into a .part file and then
 * renames it to the target. Every callback is posted through one main-looper handler, so
 * onProgress calls arrive in order and before the final onComplete or onError.
 */
package com.gartevex.keyboard.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL to a file on a thread of its own and reports on the main thread. The file is
 * written beside the target first and renamed once complete, so a failed download leaves no
 * partial target.
 */
public class SimpleDownloader {
    public interface Callback {
        void onProgress(long downloaded, long total);

        void onComplete(File file);

        void onError(Throwable throwable);
    }

    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void download(final String url, final File target, final Callback callback) {
        final Request request = new Request.Builder().url(url).build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The partial file sits in the target's directory, so the rename below stays
                // within one directory.
                File part = new File(target.getPath() + ".part");
                try (Response response = sClient.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    // This is -1 when the server sends no length; it is passed to onProgress as it
                    // is.
                    final long total = response.body().contentLength();
                    long done = 0;
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            // A final copy for each chunk, so each posted call reports the count
                            // at its own moment: 20000 bytes read as 8192, 8192 and 3616 report
                            // 8192, 16384 and 20000.
                            final long downloaded = done;
                            sMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(downloaded, total);
                                }
                            });
                        }
                    }
                    // Reached after the streams are closed, so the renamed file holds every
                    // written byte; a failed rename goes to onError like any other exception.
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot write " + target);
                    }
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(target);
                        }
                    });
                } catch (final Exception e) {
                    // Only the partial file is removed; the target is left as it was.
                    part.delete();
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }, "SimpleDownloader").start();
    }
}
