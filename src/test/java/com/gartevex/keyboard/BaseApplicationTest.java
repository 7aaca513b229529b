/*
 * Robolectric starts the manifest's application before the test. The test then checks the state
 * its startup leaves: theme package, default font, string lookup and the unpacked dictionary file.
 */
package com.gartevex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gartevex.keyboard.app.BaseApplication;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.ResourceUtil;
import com.gartevex.theme.util.StringsUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    /** A1: the manifest's application starts its utilities and unpacks the engine's dictionary. */
    @Test
    public void startSetsUpUtilitiesAndUnpacksDictionary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        assertEquals("com.gartevex.keyboard", ResourceUtil.getThemePackageName());
        assertNotNull(FontUtil.getDefaultTypeface());
        // An exact match with the string resource, so this fails if the default text of
        // extract_dict_fail changes.
        assertEquals("词库解压失败", StringsUtil.getString(R.string.extract_dict_fail));

        // The file may still be in the making; waitForDictionary polls up to ten seconds for it to
        // exist, and the length check then requires content.
        ImeHarness.waitForDictionary();
        assertTrue(new File(app.getFilesDir(), "tibetan.bin").length() > 0);
    }
}
