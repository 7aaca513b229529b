/*
 * Builds lists of Dict entries from a remote JSON listing and from pairs of files on local
 * storage, then merges the two. mockRemoteDicts defers its HTTP fetch until subscription, while
 * mockLocalDicts scans the filesDir/category_dict directory as soon as it is called. Both return
 * an empty or partial list instead of an error when something fails. mockCombined blocks on both,
 * keeps the local entry wherever a package name matches, keeps remote order, and appends the
 * leftover local entries.
 */
package com.gartevex.keyboard.mock;

import android.content.Context;
import android.util.Log;

import com.gartevex.theme.model.Dict;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

/**
 * Mock provider that builds Dict lists from the remote API and from local files.
 */
public class MyDictMockProvider {

    /**
     * Mock MyDict list by fetching from remote API.
     */
    public static Observable<List<Dict>> mockRemoteDicts(Context context) {
        // fromCallable defers the work, so the request runs only when subscribed and on the
        // subscriber's thread; each subscription builds a new client and sends a new request.
        return Observable.fromCallable(() -> {
            // This list is returned on every path. Any failure yields whatever was parsed before
            // it, which is empty unless the loop below had already added entries.
            List<Dict> dicts = new ArrayList<>();

            // Allows 10 seconds to connect and 15 seconds per read, and the client is created anew
            // on each run.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url("https://dicts.example/ime/category_dict/list")
                    .get()
                    .build();

            // Try-with-resources closes the response on every early return and on exceptions.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    Log.w("MyDictMockProvider", "Failed to fetch remote dicts: HTTP " + response.code());
                    return dicts;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    Log.w("MyDictMockProvider", "Failed to fetch remote dicts: empty body");
                    return dicts;
                }
                String jsonString = body.string();
                if (jsonString.isEmpty()) {
                    return dicts;
                }

                JSONObject jsonObject = new JSONObject(jsonString);
                // The payload must carry "success": true. A missing flag counts as false and gives
                // an empty list.
                boolean success = jsonObject.optBoolean("success", false);
                if (!success) {
                    return dicts;
                }

                JSONArray dataArray = jsonObject.optJSONArray("data");
                if (dataArray == null) {
                    return dicts;
                }

                // Each data element must be an object, otherwise getJSONObject throws into the
                // catch below and keeps earlier entries. Absent strings become "" and an absent
                // version becomes 1, so {"key":"a","version":3} yields key "a", version 3 and url
                // "".
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    String key = item.optString("key");
                    String name = item.optString("name");
                    String nameBo = item.optString("name_bo");
                    String desc = item.optString("desc");
                    String descBo = item.optString("desc_bo");
                    int version = item.optInt("version", 1);
                    String url = item.optString("download_url", "");

                    // The remote key goes into the same constructor slot that mockLocalDicts fills
                    // with packageName.
                    dicts.add(new Dict(context, url, key, version, name, desc, nameBo, descBo));
                }
            } catch (Exception e) {
                Log.e("MyDictMockProvider", "Failed to fetch remote dicts", e);
            }

            return dicts;
        });
    }

    /**
     * Mock MyDict list from local files under filesDir/category_dict.
     */
    public static Observable<List<Dict>> mockLocalDicts(Context context) {
        // Runs eagerly on the calling thread at call time. Observable.just only wraps the finished
        // list.
        List<Dict> localDicts = new ArrayList<>();
        try {
            File baseDir = new File(context.getFilesDir().getAbsolutePath(), "category_dict");
            if (!baseDir.exists() || !baseDir.isDirectory()) {
                return Observable.just(localDicts);
            }

            // listFiles returns null on an I/O error, which is handled like an empty directory.
            File[] files = baseDir.listFiles();
            if (files == null || files.length == 0) {
                return Observable.just(localDicts);
            }

            // Group by base name; expect <name>.bin and <name>.json
            HashMap<String, File> binMap = new HashMap<>();
            HashMap<String, File> jsonMap = new HashMap<>();

            for (File f : files) {
                if (f == null || !f.isFile()) continue;
                String name = f.getName();
                // Splitting at the last dot gives "foo.v2.json" the base "foo.v2" and the
                // extension "json". Because dot must be above 0, ".json" gets extension "" and is
                // ignored. Only the extension is lower-cased, so "Foo.JSON" pairs with "Foo.bin"
                // but not with "foo.bin".
                int dot = name.lastIndexOf('.');
                String base = dot > 0 ? name.substring(0, dot) : name;
                String ext = dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
                if ("bin".equals(ext)) {
                    binMap.put(base, f);
                } else if ("json".equals(ext)) {
                    jsonMap.put(base, f);
                }
            }

            // Create MyDict for each pair
            for (String key : jsonMap.keySet()) {
                // A .json file needs a .bin file with the same base name. A .bin file without a
                // .json file is dropped silently.
                if (!binMap.containsKey(key)) {
                    // Require bin present; skip if missing
                    Log.w("MyDictMockProvider", "Skipping json without bin for key=" + key);
                    continue;
                }

                File json = jsonMap.get(key);

                if (json == null) {
                    Log.w("MyDictMockProvider", "json file null for key=" + key);
                    continue;
                }

                // Read json file content
                try {
                    long jsonSize = json.length();
                    // A zero-length file is skipped, and so is a file too large for an int-sized
                    // byte array.
                    if (jsonSize <= 0 || jsonSize > Integer.MAX_VALUE) {
                        Log.w("MyDictMockProvider", "Invalid json file size for " + key + " size=" + jsonSize);
                        continue;
                    }

                    byte[] buffer = new byte[(int) jsonSize];
                    int read;
                    try (FileInputStream fis = new FileInputStream(json)) {
                        read = fis.read(buffer);
                    }

                    if (read <= 0) {
                        Log.w("MyDictMockProvider", "Empty json for " + key);
                        continue;
                    }

                    String jsonString = new String(buffer, StandardCharsets.UTF_8);
                    JSONObject jsonObject = new JSONObject(jsonString);

                    // Parse json and construct MyDict
                    String packageName = jsonObject.optString("packageName", jsonObject.optString("key", key));
                    String name = jsonObject.optString("name", "");
                    String nameBo = jsonObject.optString("name_bo", "");
                    String desc = jsonObject.optString("desc", "");
                    String descBo = jsonObject.optString("desc_bo", "");
                    int version = jsonObject.optInt("version", 1);
                    // Local metadata uses "url", whereas the remote listing uses "download_url".
                    String url = jsonObject.optString("url", "");

                    // A constructor failure skips only this entry. A read or parse failure is
                    // caught per key below, and an error in the whole scan returns the entries
                    // gathered so far.
                    try {
                        Dict dict = new Dict(context, url, packageName, version, name, desc, nameBo, descBo);
                        localDicts.add(dict);
                    } catch (Exception inner) {
                        Log.w("MyDictMockProvider", "Failed to construct Dict for key=" + key, inner);
                    }
                } catch (Exception e) {
                    Log.w("MyDictMockProvider", "Failed to read/parse json for key=" + key, e);
                }
            }
        } catch (Exception e) {
            Log.e("MyDictMockProvider", "mockLocalDicts error", e);
        }

        return Observable.just(localDicts);
    }

    /**
     * Combine remote MyDict list with local MyDict list.
     * For dicts available both online and offline, only keep local version.
     */
    public static Observable<List<Dict>> mockCombined(Context context) {
        // This blocks the calling thread for the remote fetch, up to the client timeouts, and for
        // the local scan.
        List<Dict> combinedDicts = new ArrayList<>();

        // Get both lists synchronously
        List<Dict> remoteDicts = mockRemoteDicts(context).toBlocking().first();
        List<Dict> localDicts = mockLocalDicts(context).toBlocking().first();

        // Create a map of local dicts by packageName for quick lookup
        java.util.HashMap<String, Dict> localDictMap = new java.util.HashMap<>();
        // If several local entries share a package name, the later one overwrites the earlier one,
        // so only one survives.
        for (Dict localDict : localDicts) {
            localDictMap.put(localDict.getPackageName(), localDict);
        }

        // Add remote dicts, but skip those that have local versions
        for (Dict remoteDict : remoteDicts) {
            // With remote [A, B] and local [B, C], the result is [A, local B, C].
            if (localDictMap.containsKey(remoteDict.getPackageName())) {
                // Skip remote dict if local version exists
                // Keep the local version instead
                combinedDicts.add(localDictMap.get(remoteDict.getPackageName()));
                // Removing the matched entry stops it from being appended again by addAll below. A
                // second remote B then finds no entry and is added as a remote entry.
                localDictMap.remove(remoteDict.getPackageName());
            } else {
                // Add remote dict only if no local version exists
                combinedDicts.add(remoteDict);
            }
        }

        // Add remaining local dicts that don't have remote versions
        combinedDicts.addAll(localDictMap.values());

        return Observable.just(combinedDicts);
    }
}
