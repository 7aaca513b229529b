/*
 * Checks the dictionary tab of SettingActivity against an ImeHarness keyboard that is opened
 * first. A package chosen in the settings screen must therefore re-theme a keyboard view that
 * already exists, and the panel split colour, read before and after, is the evidence. The second
 * test stores a package name that cannot be loaded and runs ResourceUtil.init again. It checks
 * that both the keyboard and the stored setting fall back to Dict.PACKAGE_NAME.
 */
package com.gartevex.keyboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartevex.keyboard.ImeHarness;
import com.gartevex.keyboard.R;
import com.gartevex.keyboard.ui.activity.SettingActivity;
import com.gartevex.theme.model.Dict;
import com.gartevex.theme.setting.Setting;
import com.gartevex.theme.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A4 and K13: the dictionary tab lists the dict packages; choosing one re-themes the open keyboard. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTabTest {
    @Test
    public void choosingAPackageRethemesTheOpenKeyboard() throws Exception {
        ImeHarness keyboard = new ImeHarness();
        // Read before the settings screen opens, so the comparison below uses the colour of the
        // package active at start; the cast requires the split's background to be a ColorDrawable.
        int lightSplit = ((ColorDrawable) keyboard.inputView.findViewById(R.id.panel_split).getBackground()).getColor();

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // RecyclerView creates no child views until it is measured and laid out; without these two
        // calls getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("夜间", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("默认", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // The package at row 1 starts as the selected one.
        assertTrue(list.getChildAt(1).isSelected());

        list.getChildAt(0).performClick();
        // Idled after the click, so the theme change reaches the open keyboard before its views
        // are read.
        ImeHarness.idle();
        assertEquals("com.gartevex.dict.night", ResourceUtil.getThemePackageName());
        int nightSplit = ((ColorDrawable) keyboard.inputView.findViewById(R.id.panel_split).getBackground()).getColor();
        assertEquals(0xff4a5a6b, nightSplit);
        // Guards against a vacuous pass in which the starting colour already equals the night
        // colour.
        assertTrue(lightSplit != nightSplit);
        // After re-theming, the keyboard must still have its keys and still show composing text
        // for typed input.
        assertTrue(keyboard.hasKey('\u0f40'));
        keyboard.type("བོ");
        assertEquals("བོ", ((TextView) keyboard.inputView.findViewById(R.id.composing_text)).getText().toString());
    }

    /** A saved package that can no longer be loaded gives way to the built-in one at start. */
    @Test
    public void aMissingPackageFallsBackToTheBuiltInOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stored before ResourceUtil.init runs, so init reads this unloadable name as the saved
        // choice.
        Setting.setTheme(app, "com.gartevex.dict.removed");
        ResourceUtil.init(app);
        assertTrue(new ImeHarness().hasKey('\u0f40'));
        // Beyond the keyboard working, the saved setting itself has been rewritten to the built-in
        // package.
        assertEquals(Dict.PACKAGE_NAME, Setting.getTheme(app));
    }
}
