/*
 * Drives GuideActivity, the launcher screen, through its agreement dialog and its enable, select
 * and link steps. enableKeyboard makes Robolectric's InputMethodManager shadow report this app's
 * SoftKeyboard as enabled. When asked, it also writes SoftKeyboard as the default input method in
 * secure settings. This is how the tests move the screen past its system-settings steps. Agreement
 * is stored through Setting, so a test can set it before building the screen to skip the dialog.
 */
package com.gartevex.keyboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.gartevex.keyboard.ImeHarness;
import com.gartevex.keyboard.R;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.ui.activity.GuideActivity;
import com.gartevex.keyboard.ui.activity.SettingActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A2: the launcher screen's agreement, enable, select and link steps. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The InputMethodInfo carries the package, the service class name, the label "keyboard" and no
     * settings activity. The default-method string uses the short "package/.SoftKeyboard" form,
     * with the class named relative to the package.
     */
    private static void enableKeyboard(boolean asDefault) {
        Context app = RuntimeEnvironment.getApplication();
        InputMethodInfo info = new InputMethodInfo(app.getPackageName(),
                "com.gartevex.keyboard.SoftKeyboard", "keyboard", null);
        // setEnabledInputMethodInfoList replaces the whole enabled list, so after this call
        // SoftKeyboard is the only enabled method.
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(List.of(info));
        if (asDefault) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                    app.getPackageName() + "/.SoftKeyboard");
        }
    }

    @Test
    public void agreementDialogGatesTheSteps() throws Exception {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity activity = controller.get();
        ImeHarness.idle();
        // Idling after setup lets the agreement dialog appear; without agreement it is the
        // screen's latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Before agreeing, a step only shows the agreement toast and starts no activity.
        activity.findViewById(R.id.layout_enable_keyboard).performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The positive button records agreement in both places the screen uses: the check box and
        // Setting.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeHarness.idle();
        assertTrue(((CheckBox) activity.findViewById(R.id.check)).isChecked());
        assertTrue(Setting.isUserAgreed(app));

        activity.findViewById(R.id.layout_select_keyboard).performClick();
        activity.findViewById(R.id.chinese_privacy).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://service.example/ime/protocol/privacy.html"), link.getData());

        // Once agreed, the enable step opens the system input-method settings.
        activity.findViewById(R.id.layout_enable_keyboard).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Enabled only after the settings screen was requested. The screen must then notice the
        // change on its own, finish, and start a fresh GuideActivity.
        enableKeyboard(false);
        ImeHarness.await(activity::isFinishing);
        assertEquals(GuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitClosesTheScreen() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ImeHarness.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ImeHarness.idle();
        assertTrue(activity.isFinishing());
        // Quitting leaves agreement unrecorded, so the dialog gates the next start again.
        assertFalse(Setting.isUserAgreed(app));
    }

    @Test
    public void enabledAndDefaultKeyboardMovesOnToSettings() {
        // Agreement and a default keyboard are set before the activity is built, so every step is
        // already satisfied.
        Setting.setUserAgreed(app, true);
        enableKeyboard(true);
        // The window focus change is delivered because the assertions below depend on the screen
        // reacting once its window gains focus.
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup()
                .windowFocusChanged(true).get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
