package com.gartevex.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.ResourceUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric (build/start.sh): creates the application from the
 * manifest and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dict = new File(app.getFilesDir(), "tibetan.bin");
        for (int i = 0; i < 100 && !dict.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== application " + app.getClass().getName() + " is up");
        System.out.println("   theme package: " + ResourceUtil.getThemePackageName());
        System.out.println("   font loaded: " + (FontUtil.getDefaultTypeface() != null));
        System.out.println("   tibetan.bin unpacked: " + dict + " (" + dict.length() + " bytes)");
    }
}
