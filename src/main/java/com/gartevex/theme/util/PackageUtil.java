package com.gartevex.theme.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PackageUtil {
  /**
   * Returns null instead of throwing when the package is not installed.
   */
  public static PackageInfo getPackageInfo(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    PackageInfo pi = null;
    try {
      pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
    }

    return pi;
  }

  /**
   * Writes the stream to a temporary .apk in the external cache folder, then hands that file to
   * the system installer.
   */
  public static void install(Context context, String name, InputStream inputStream) throws Exception {
    // Create a new file for the APK and save the input stream to it
    File file = File.createTempFile(name, ".apk", context.getExternalCacheDir());

    copyInputStreamToFile(inputStream, file);

    install(context, file);
  }

  public static void install(Context context, File file) {
    //Set Intent for installation of APK
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // This MIME type routes the intent to the package installer.
    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    // NEW_TASK is required to start an activity from a non-activity context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    context.startActivity(intent);
  }

  public static boolean isInstalled(Context context, String packageName) {
    return getPackageInfo(context, packageName) != null;
  }

  private static void copyInputStreamToFile(InputStream inputStream, File file)
      throws IOException {

    // available() may be less than the whole stream, so it is read to its end.
    try (OutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[8192];
      int len;
      while ((len = inputStream.read(buffer)) != -1) {
        out.write(buffer, 0, len);
      }
    }
  }
}
