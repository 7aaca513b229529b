/*
 * Plays a key-press sound and vibration off the calling thread. playEffect lazily starts one
 * handler thread and posts a message per call; the handler plays the pooled sound when
 * sSoundEnabled is set and vibrates when sVibration is set, using the context stored by init.
 */
package com.gartevex.theme.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;

import flipagram.assetcopylib.AssetCopier;

import java.io.File;
import java.io.IOException;

public class EffectUtil {
  public static final String SOUND_DIR = "sounds";
  private static final String SOUND_SUFFIX = ".mp3";

  private static Context sContext;
  /**
   * At most one stream plays at a time.
   */
  private static final SoundPool sSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
  private static int sSoundId = -1;
  /**
   * Vibrator pattern: wait 1 ms, then vibrate 20 ms; the repeat index -1 passed to vibrate plays
   * it once.
   */
  private static final long[] sPattern = { 1L, 20L };
  private static String sSound;
  private static boolean sSoundEnabled = true;
  private static boolean sVibration = false;
  private static Handler sSoundHandler = null;

  public static void init(Context context) {
    sContext = context.getApplicationContext();
    try {
      File soundDir = new File(context.getExternalFilesDir(null), SOUND_DIR);
      soundDir.mkdirs();
      AssetCopier assetCopier = new AssetCopier(context);
      assetCopier.copy(SOUND_DIR, soundDir);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void playEffect() {
    // Created on first use, so the thread starts only once effects are wanted.
    if (sSoundHandler == null) {
      HandlerThread ht = new HandlerThread("SoundThread");
      ht.start();

      sSoundHandler = new Handler(ht.getLooper()) {
        @Override
        public void handleMessage(Message message) {
          playSoundAndVibrate();
        }
      };
    }

    // Messages queue in order, so rapid key presses play one after another on the sound thread.
    sSoundHandler.sendEmptyMessage(0);
  }

  private static void playSoundAndVibrate() {
    playSound();
    vibrate();
  }

  private static void playSound() {
    if (sSoundEnabled) {
      sSoundPool.play(sSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }
  }

  private static void vibrate() {
    if (sVibration && sContext != null) {
      Vibrator vibrator = (Vibrator) sContext.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(sPattern, -1);
    }
  }

  public static void setVibration(boolean enabled) {
    sVibration = enabled;
  }
}
