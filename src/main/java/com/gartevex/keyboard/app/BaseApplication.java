/*
 * Application entry point that keeps a static reference to itself, sets up the theme resource,
 * effect, font and strings helpers in onCreate, and then copies a bundled zip asset into the app's
 * private files directory in the background. The helpers are set up before the unzip starts, and
 * vibration is taken from the saved setting at startup. A failed extraction is reported to the
 * user as a long toast.
 */
package com.gartevex.keyboard.app;

import android.app.Application;
import android.content.Context;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.util.ToastManager;
import com.gartevex.keyboard.util.ZipUtil;
import com.gartevex.theme.util.EffectUtil;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.ResourceUtil;
import com.gartevex.theme.util.StringsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseApplication extends Application {

    /**
     * 解压到应用文件目录的资源zip的名字
     */
    private static final String ZIP_NAME = "res.zip";
    /**
     * Assigned in onCreate; null before the application has been created.
     */
    public static BaseApplication sInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ResourceUtil.init(this);
        initEffectUtil();
        initFontUtil();
        StringsUtil.init(this);

        // Unzipping runs on a new thread and reports on the main thread. extractFiles catches
        // IOException and returns false, which onNext reports with the same toast as onError.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return extractFiles();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastManager.showLongToast(getApplicationContext(),
                                R.string.extract_dict_fail);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (!result) {
                            ToastManager.showLongToast(getApplicationContext(),
                                    R.string.extract_dict_fail);
                        }
                    }
                });
    }

    private void initEffectUtil() {
        EffectUtil.init(this);
        // Reads the stored vibration setting once, when the application starts.
        EffectUtil.setVibration(Setting.isVibrationEnabled(this));
    }

    private void initFontUtil() {
        FontUtil.init(this);
    }


    /**
     * Returns true only when the asset opened and unzipped without an IOException;
     * try-with-resources closes the stream on both paths.
     */
    private boolean extractFiles() {
        try (InputStream is = getAssets().open(ZIP_NAME)) {
            ZipUtil.unzip(is, getFilesDir().getAbsolutePath(), true);

            return true;
        } catch (IOException e) {

        }

        return false;
    }


}
