/*
 * Manages dictionary packages under <external files>/dicts: init copies the bundled dicts assets
 * there, listDicts builds a Dict for each matching folder and keeps the installed ones, and
 * createDictResources loads one package's resources by folder name.
 */
package com.gartevex.theme.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.gartevex.theme.model.Dict;

import flipagram.assetcopylib.AssetCopier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DictUtil {
  private static final String TAG = "DictUtil";

  public static void init(Context context) {
    try {
      File dictDir = new File(context.getExternalFilesDir(null), Dict.DICT_DIR);
      dictDir.mkdirs();
      AssetCopier assetCopier = new AssetCopier(context);
      // Copies the asset folder of the same name into dictDir; an I/O failure is only printed.
      assetCopier.copy(Dict.DICT_DIR, dictDir);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static List<Dict> listDicts(Context context) {
    List<Dict> dicts = new ArrayList<>();

    if(context == null){
      return dicts;
    }

    try {
      File dictDir = new File(context.getExternalFilesDir(null), Dict.DICT_DIR);
      // If the folder is absent, listFiles gives null and the sort throws, which the catch below
      // turns into an empty list.
      File[] files = dictDir.listFiles();
      // Sorting by path gives an alphabetical order.
      Arrays.sort(files);

      for (File file : files) {
        // Only folders whose names start with com.gartevex are considered.
        if(file.getName().startsWith("com.gartevex")) {
          Dict dict = new Dict(context, file);
          if (dict.isInstalled()) {
            dicts.add(dict);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dicts;
  }

  public static Resources createDictResources(Context context, String dictPackageName) {
    Resources resources = null;
    try {
      File dictDir = new File(context.getExternalFilesDir(null), Dict.DICT_DIR);
      File file = new File(dictDir, dictPackageName);
      // The folder's info.mp3 is parsed but not checked; only the presence of dict.mp3 decides
      // whether resources come back.
      Dict dict = new Dict(context, file);

      resources = dict.getResources();
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }

    if(resources == null) {
      Log.e(TAG, "dict context is null!");
    }

    return resources;
  }
}
