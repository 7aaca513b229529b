/*
 * Describes one dictionary package, either read from an existing folder or built from given
 * values. The folder constructor parses info.mp3 in that folder as JSON into DictInfo; the other
 * constructors build DictInfo from their arguments, keep a URL, and point mFile at the folder the
 * package would occupy. The getters read DictInfo, isInstalled checks which files exist, and
 * getResources loads dict.mp3 as an APK's resources.
 */
package com.gartevex.theme.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class Dict {
  public static final String DICT_DIR = "dicts";
  public static final String PACKAGE_NAME = "com.gartevex.keyboard";

  public static final String APK = "dict.mp3";
  public static final String JSON = "info.mp3";

  private static final String PREVIEW = "preview.png";
  private static final String TAG = "Dict";

  /**
   * Left null when the info file could not be read or parsed; isInstalled then returns false.
   */
  private DictInfo mDictInfo;
  private File mFile;
  private final Context mContext;
  private String mUrl;

  public Dict(Context context,
      File file) {
    mContext = context.getApplicationContext();
    mFile = file;

    // Any failure is logged and leaves mDictInfo unset rather than failing construction.
    try {
      String json = readJson();
      mDictInfo = new Gson().fromJson(json, DictInfo.class);
    } catch (Exception e) {
      Log.e(TAG, "Failed to read infos", e);
    }
  }

  /**
   * Reads the whole info.mp3 in mFile as UTF-8 text, sized by available(); returns null on an I/O
   * error.
   */
  public String readJson() {
    try {
      InputStream is = new FileInputStream(new File(mFile, JSON));
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();

      return new String(buffer, "UTF-8");
    } catch (IOException e) {
      Log.e(TAG, "Failed to read json", e);
      return null;
    }
  }

  public Dict(Context context,
              String url,
              String packageName,
              int version,
              String name,
              String desc) {
    // Delegates with nameBo and descBo left null.
    this(context, url, packageName, version, name, desc, null, null);
  }

  public Dict(Context context,
              String url,
              String packageName,
              int version,
              String name,
              String desc,
              String nameBo,
              String descBo) {
    mContext = context.getApplicationContext();
    // The folder is derived, not checked: <external files>/dicts/<packageName>, the same layout
    // DictUtil scans.
    mFile = new File(new File(context.getExternalFilesDir(null), DICT_DIR), packageName);
    mUrl = url;
    mDictInfo = new DictInfo(packageName, version, name, desc, nameBo, descBo);
  }

  /**
   * Returns null when dict.mp3 is absent or any reflective step throws.
   */
  public Resources getResources() {
    try {
      File dictFile = new File(mFile, APK);
      if (!dictFile.exists()) {
        return null;
      }

      // Load the dictionary package's resources through a private AssetManager
      AssetManager assetManager = AssetManager.class.newInstance();
      Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
      addAssetPath.invoke(assetManager, dictFile.getAbsolutePath());
      Resources superRes = mContext.getResources();
      // Reusing the app's display metrics and configuration makes density and locale qualifiers
      // select the same way as in the app.
      return new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public String getUrl() {
    return mUrl;
  }

  public String getName() {
    return mDictInfo.mName;
  }

  public String getNameBo() {
    return mDictInfo.mNameBo;
  }

  public String getDesc() {
    return mDictInfo.mDesc;
  }

  public String getDescBo() {
    return mDictInfo.mDescBo;
  }

  public int getVersion() {
    return mDictInfo.mVersion;
  }

  public String getPackageName() {
    return mDictInfo.mKey;
  }

  public boolean isInstalled() {
    if (mDictInfo == null) {
      return false;
    }

    try {
      // && binds tighter than ||, so a key equal to com.gartevex.keyboard in any letter case
      // counts as installed with no files at all; any other key needs the folder to hold dict.mp3,
      // info.mp3 and preview.png.
      boolean installed = mFile.exists()
          && new File(mFile, APK).exists()
          && new File(mFile, JSON).exists()
          && new File(mFile, PREVIEW).exists()
          || mDictInfo.mKey.equalsIgnoreCase(PACKAGE_NAME);

      // A further route: category_dict/<key>.bin and category_dict/<key>.json both present in
      // internal files also count as installed.
      File bin = new File(mContext.getFilesDir(), "category_dict" + File.separator + mDictInfo.mKey + ".bin");
      File json = new File(mContext.getFilesDir(), "category_dict" + File.separator + mDictInfo.mKey + ".json");
      installed = installed || (bin.exists() && json.exists());

      return installed;
    } catch (Exception e) {
      return false;
    }
  }

  private class DictInfo {
    @SerializedName("key")
    String mKey;
    @SerializedName("version")
    int mVersion;
    @SerializedName("name")
    String mName;
    @SerializedName("desc")
    String mDesc;
    @SerializedName("name_bo")
    String mNameBo;
    @SerializedName("desc_bo")
    String mDescBo;

    public DictInfo(String key, int version, String name, String desc, String nameBo, String descBo) {
      mKey = key;
      mVersion = version;
      mName = name;
      mDesc = desc;
      mNameBo = nameBo;
      mDescBo = descBo;
    }
  }
}
