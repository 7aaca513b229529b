/*
 * Copies bundled fonts to <external files>/fonts and builds Typefaces from them. init must run
 * first: it stores the context that createFont needs and loads the default single and multi
 * typefaces from one package folder. The setTypeface helpers walk a view tree and apply a font to
 * every TextView reached through nested ViewGroups.
 */
package com.gartevex.theme.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipagram.assetcopylib.AssetCopier;

import java.io.File;
import java.io.IOException;

public class FontUtil {
  public static String FONT_DIR = "fonts";
  public static final String MUL = "Mul.ttf";
  public static final String SINGLE = "Single.ttf";

  private static Context sContext;
  private static Typeface sDefaultSingleTibetanFont;
  private static Typeface sDefaultTibetanFont;

  public static void init(Context context) {
    sContext = context.getApplicationContext();
    try {
      File fontDir = new File(context.getExternalFilesDir(null), FONT_DIR);
      fontDir.mkdirs();
      AssetCopier assetCopier = new AssetCopier(context);
      assetCopier.copy(FONT_DIR, fontDir);
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Both defaults come from the same package folder and differ only in file.
    sDefaultSingleTibetanFont = createFont("Tibetan-Hans-Tiempos-Hybrid-Regular", SINGLE);
    sDefaultTibetanFont = createFont("Tibetan-Hans-Tiempos-Hybrid-Regular", MUL);
  }

  /**
   * Builds the path fonts/<packageName>/<fontFile>, e.g.
   * fonts/Tibetan-Hans-Tiempos-Hybrid-Regular/Mul.ttf for the default.
   */
  public static Typeface createFont(String packageName, String fontFile) {
    File fontDir = new File(sContext.getExternalFilesDir(null), FONT_DIR);
    File packageDir = new File(fontDir, packageName);
    File file = new File(packageDir, fontFile);

    return Typeface.createFromFile(file);
  }

  public static void setTypefaceToSystemDefault(View view) {
    setTypeface(view, Typeface.DEFAULT);
  }


  /**
   * Recurses through ViewGroups; views that are neither TextView nor ViewGroup are left as they
   * are.
   */
  private static void setTypeface(View view, Typeface tf) {
    if(view instanceof TextView) {
      ((TextView)view).setTypeface(tf);
    } else if(view instanceof ViewGroup){
      ViewGroup vg = (ViewGroup)view;
      for(int i = 0; i < vg.getChildCount(); ++i) {
        setTypeface(vg.getChildAt(i), tf);
      }
    }
  }

  public static void setTypefaceToDefault(View view) {
    setTypeface(view, sDefaultTibetanFont);
  }

  public static Typeface getDefaultSingleTypeface() {
    return sDefaultSingleTibetanFont;
  }

  public static Typeface getDefaultTypeface() {
    return sDefaultTibetanFont;
  }
}
