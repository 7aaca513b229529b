/*
 * Wraps the native Tibetan input library behind static methods and tracks whether its dictionaries
 * are loaded. loadFiles must run first: it loads the main static FST from the app files directory,
 * then each .bin file in category_dict, then the user dictionary, and it sets sDictsLoaded from
 * the main dictionary's result alone. processKey and predict return 0 until that flag is true,
 * while the other wrappers call native code directly. Successful user-word additions are counted
 * so the user dictionary is saved periodically, and releaseResources frees the native state and
 * clears the flag so loading can happen again.
 */
package com.nl.ime.tibetan;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.Log;

import com.gartevex.keyboard.app.BaseApplication;
import com.gartevex.keyboard.setting.Setting;

import java.io.File;
import java.io.FilenameFilter;

class TibetanEngine {
    private static final String LIB = "gartevex_tibetan";
    /**
     * Number of successful user-word additions per save cycle used by onAddUserWord.
     */
    private static final int SAVE_USER_DICT_INTERVAL = 30;
    private static final String STATIC_DICT_NAME = "tibetan.bin";
    private static final String DYNAMIC_DICT_NAME = "user.bin";
    public static final int STATE_PROCESSING = 1;    // 正在输入
    public static final int STATE_PREDICTING = 2;    // 预测

    /**
     * Position in the save cycle, kept between 0 and SAVE_USER_DICT_INTERVAL - 1; static, so it is
     * shared by every caller in the process.
     */
    private static int sCount;
    /**
     * True only after the main static dictionary loaded and until releaseResources runs; gates
     * processKey, predict, releaseResources and repeat loading.
     */
    private static boolean sDictsLoaded;
    private static final String TAG = "TibetanEngine";

    public static void loadFiles(Context context) {
        // A null context or an already-loaded engine makes this a no-op, so calling it again does
        // not reload any dictionary.
        if (context != null && !sDictsLoaded) {
            try {
                File filesDir = context.getFilesDir();
                if (filesDir == null) {
                    Log.e(TAG, "filesDir is null, cannot load dictionaries");
                    sDictsLoaded = false;
                    return;
                }

                // 构造静态词典FST与用户动态词典路径
                String staticPath = filesDir.getAbsolutePath() + "/" + STATIC_DICT_NAME;
                // Same path that saveUserDict writes to, so words saved earlier are loaded back
                // here.
                String dynamicPath = filesDir.getAbsolutePath() + "/" + DYNAMIC_DICT_NAME;

                Log.i(TAG, "Loading static dict: " + staticPath);
                // Only this result decides sDictsLoaded; the extra and user dictionary loads below
                // are logged or ignored and never change it.
                sDictsLoaded = TibetanEngine.gartevexLoadStaticFST(staticPath);
                Log.i(TAG, "gartevexLoadStaticFST returned: " + sDictsLoaded);

                // Read extra .bin files from category_dict and try loading them as FSTs
                File categoryDir = new File(filesDir, "category_dict");
                if (categoryDir.exists() && categoryDir.isDirectory()) {
                    FilenameFilter binFilter = new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            // The suffix check is case-insensitive, so a name ending in .BIN is
                            // accepted too.
                            return name != null && name.toLowerCase().endsWith(".bin");
                        }
                    };

                    File[] files = categoryDir.listFiles(binFilter);
                    if (files != null && files.length > 0) {
                        // Files are loaded in whatever order listFiles returns, which the File API
                        // does not specify.
                        for (File f : files) {
                            // Each extra file has its own catch of Throwable, so one failing file
                            // is logged and the loop continues with the rest.
                            try {
                                String p = f.getAbsolutePath();
                                Log.i(TAG, "Loading extra static FST: " + p);
                                boolean loaded = TibetanEngine.gartevexLoadMoreStaticFST(p);
                                Log.i(TAG, "gartevexLoadMoreStaticFST(" + p + ") returned: " + loaded);
                            } catch (Throwable t) {
                                Log.e(TAG, "Failed to load extra static FST: " + f, t);
                            }
                        }
                    } else {
                        Log.i(TAG, "No extra .bin files found in " + categoryDir.getAbsolutePath());
                    }
                } else {
                    Log.i(TAG, "category_dict directory does not exist: " + categoryDir.getAbsolutePath());
                }

                Log.i(TAG, "Loading dynamic dict: " + dynamicPath);
                // The boolean result is discarded, so a missing or unreadable user dictionary does
                // not affect sDictsLoaded.
                TibetanEngine.gartevexLoadDynamicFST(dynamicPath);
            } catch (Exception e) {
                Log.e(TAG, "Exception while loading dictionaries", e);
                // Any exception in the steps above marks the dictionaries as not loaded, even if
                // the main load had already returned true.
                sDictsLoaded = false;
            }
        }
    }

    public static int processKey(String keys, short[] fuzzy) {
        if (!sDictsLoaded) {
            return 0;
        }
        // keys must be non-null, and the selection flag is always false from here. Callers treat a
        // positive result as meaning at least a first result exists.
        return gartevexProcessKey(keys.toCharArray(), fuzzy, false);
    }

    public static int predict() {
        if (!sDictsLoaded) {
            return 0;
        }
        // With prediction turned off in settings, the engine is reset so no prediction state is
        // left behind, and 0 is returned.
        if (!Setting.isPredictEnabled(BaseApplication.sInstance)) {
            TibetanEngine.gartevexReset(); // 清理状态
            return 0;
        }
        return gartevexPredict();
    }

    public static boolean addUserWord() {
        boolean added = gartevexAddUserWord();
        if (added) {
            // Only successful additions advance the save counter.
            onAddUserWord();
        }
        return added;
    }

    private static void onAddUserWord() {
        // With an interval of 30 the counter cycles 0 to 29 and the save fires when it reaches 29:
        // from a fresh start the 29th successful addition saves, then every 30th after that (59th,
        // 89th), because the next addition wraps the counter back to 0.
        sCount = (sCount + 1) % SAVE_USER_DICT_INTERVAL;
        if (sCount + 1 == SAVE_USER_DICT_INTERVAL) {
            // Uses the application instance because no context is passed in.
            saveUserDict(BaseApplication.sInstance);
        }
    }

    public static int getState() {
        return gartevexGetState();
    }

    public static void addHistory(String str) {
        gartevexAddHistory(str.toCharArray());
    }

    public static boolean saveUserDict(Context context) {
        // Writes the user dictionary to the files-directory path loadFiles reads it from; this
        // call is not gated by sDictsLoaded.
        return gartevexSaveDynamicFST(context.getFilesDir().getAbsolutePath() + "/" + DYNAMIC_DICT_NAME);
    }

    public static String getNthResult(int i) {
        return gartevexGetNthResult(i);
    }

    public static String getOrigins() {
        return gartevexGetOrigins();
    }

    public static void toggleEwts(boolean toggle) {
        // The native side takes 1 for on and 0 for off.
        gartevexToggleEwts(toggle ? 1 : 0);
    }

    public static void reset() {
        gartevexReset();
    }

    public static void resetHistory() {
        gartevexResetHistory();
    }

    /**
     * The delete key code is always accepted without asking the native engine.
     */
    public static boolean isCodeValid(int code) {
        return code == Keyboard.KEYCODE_DELETE || gartevexIsCodeValid(code);
    }

    public static boolean isCodePrefix(int code) {
        return gartevexIsCodePrefix(code);
    }

    public static void releaseResources() {
        // Does nothing when not loaded; clearing the flag afterwards lets a later loadFiles load
        // everything again.
        if (!sDictsLoaded) {
            return;
        }
        gartevexReleaseResources();
        sDictsLoaded = false;
    }

    static {
        // Runs once at class initialization; a failure is only logged, so initialization still
        // completes.
        try {
            System.loadLibrary(LIB);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to load native library: " + LIB, e);
        }
    }

    // JNI native methods (ensure native library exports these symbols with matching signatures)
    private static final native void gartevexAddHistory(char[] history);
    private static final native boolean gartevexAddUserWord();
    private static final native int gartevexGetDictCode();
    private static final native int gartevexGetDictVersion();
    private static final native String gartevexGetEngineVersion();
    private static final native int gartevexGetFSTCount();
    private static final native String gartevexGetHistory();
    private static final native String gartevexGetNthFSTName(int index);
    private static final native int gartevexGetNthFSTVersion(int index);
    private static final native String gartevexGetNthResult(int index);
    private static final native String gartevexGetOrigins();
    private static final native int gartevexGetState();
    private static final native boolean gartevexIsCodePrefix(int nlcode);
    private static final native boolean gartevexIsCodeValid(int nlcode);
    private static final native boolean gartevexIsNthResultCorrected(int index);
    private static final native boolean gartevexLoadDynamicFST(String symbolpath);
    private static final native boolean gartevexLoadMoreDynamicFST(String symbolpath);
    private static final native boolean gartevexLoadMoreStaticFST(String fr_bin);
    private static final native boolean gartevexLoadStaticFST(String symbolpath);
    private static final native boolean gartevexLoadStaticFSTFd(int fd, long offset, long length);
    private static final native int gartevexPredict();
    /**
     * Callers in this document pass ewtscode and nlcode with equal lengths, one short per
     * character.
     */
    private static final native int gartevexProcessKey(char[] ewtscode, short[] nlcode, boolean show_selection);
    private static final native void gartevexReleaseResources();
    private static final native void gartevexReset();
    private static final native void gartevexResetHistory();
    private static final native boolean gartevexSaveDynamicFST(String pathprefix_of_symbolfst);
    private static final native void gartevexSetCorrectionEnabled(int enable);
    private static final native void gartevexToggleEwts(int toggle);
}
