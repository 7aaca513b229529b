/*
 * Covers SettingActivity's three tabs and the screens they lead to, plus InputTestActivity,
 * OtherSettingActivity, AboutActivity and HelpActivity. Navigation is checked through next, which
 * reads the class name of the activity a screen started. Shown labels are checked through text.
 * settings(position) builds SettingActivity at a given tab and idles, so posted work finishes.
 * Login state comes from LoginTest.logIn. Events are posted on the default EventBus to reach open
 * screens.
 */
package com.gartevex.keyboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.gartevex.keyboard.ui.LoginTest.logIn;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.gartevex.keyboard.ImeHarness;
import com.gartevex.keyboard.R;
import com.gartevex.keyboard.event.HideSoftKeyboardEvent;
import com.gartevex.keyboard.event.SettingItemChangeEvent;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.ui.activity.AboutActivity;
import com.gartevex.keyboard.ui.activity.HelpActivity;
import com.gartevex.keyboard.ui.activity.InputTestActivity;
import com.gartevex.keyboard.ui.activity.MyDictActivity;
import com.gartevex.keyboard.ui.activity.OtherSettingActivity;
import com.gartevex.keyboard.ui.activity.PhoneLoginActivity;
import com.gartevex.keyboard.ui.activity.SettingActivity;
import com.gartevex.keyboard.ui.activity.ai.OcrActivity;
import com.gartevex.keyboard.ui.activity.ai.SpeechActivity;
import com.gartevex.keyboard.ui.activity.ai.TranslateActivity;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A3, A5, A6, A7, A9, A11: the settings app's screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each call takes one started intent off the shadow's queue, so a check after a click sees the
     * activity that click started.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The position is passed through SettingActivity.newIntent and selects the tab the screen
     * opens on; idling afterwards lets work the screen posted during setup run.
     */
    private static SettingActivity settings(int position) {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.newIntent(RuntimeEnvironment.getApplication(), position)).setup().get();
        ImeHarness.idle();
        return activity;
    }

    /** A3: tabs, the position extra, SettingItemChangeEvent, permissions and the fab. */
    @Test
    public void settingActivityTabsPermissionsAndFab() {
        SettingActivity activity = settings(2);
        // The ViewPager here has the id logo.
        ViewPager pager = activity.findViewById(R.id.logo);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.setting).isSelected());
        // Clicking a tab moves the pager and the selected state together; the dictionary tab is
        // page 0.
        activity.findViewById(R.id.dictionary).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.dictionary).isSelected());
        // Checked straight after the post with no idling, so the screen must handle
        // SettingItemChangeEvent during the post itself.
        EventBus.getDefault().post(new SettingItemChangeEvent(1));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.ai).isSelected());

        // The screen asks for permissions when it is created, and RECORD_AUDIO is among them.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));
        // An all-zero result array means every permission was granted, so no denial is stored.
        activity.onRequestPermissionsResult(0, asked, new int[asked.length]);
        assertFalse(Setting.isPermissionDenied(app));
        int[] denied = new int[asked.length];
        // A single PERMISSION_DENIED in the results is enough to store the denial.
        denied[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(0, asked, denied);
        assertTrue(Setting.isPermissionDenied(app));
        // With the denial stored, a fresh SettingActivity, here opened at tab 0, makes no
        // permission request.
        assertNull(shadowOf(settings(0)).getLastRequestedPermission());

        // The floating button opens the input test screen.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(InputTestActivity.class.getName(), next(activity));
    }

    /** A5: the AI entries open their screens for a logged-in user, login otherwise. */
    @Test
    public void aiEntriesAreGatedByLogin() throws Exception {
        SettingActivity activity = settings(1);
        // Before login, an AI entry leads to the phone login screen instead of its own screen.
        activity.findViewById(R.id.btn_ai_translate).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), next(activity));
        // The same activity is reused after logIn, so the entries must check login state at click
        // time, not at creation.
        logIn(app);
        activity.findViewById(R.id.btn_ai_ocr).performClick();
        assertEquals(OcrActivity.class.getName(), next(activity));
        activity.findViewById(R.id.btn_ai_speech).performClick();
        assertEquals(SpeechActivity.class.getName(), next(activity));
        activity.findViewById(R.id.btn_ai_translate).performClick();
        assertEquals(TranslateActivity.class.getName(), next(activity));
    }

    /** A6: login header, gated entries, help, about and the language toggle. */
    @Test
    public void otherSettingTab() throws Exception {
        SettingActivity activity = settings(2);
        assertEquals("立即登录", text(activity, R.id.text_login));
        // The dictionary entry is gated by login, while help and about open without it.
        activity.findViewById(R.id.my_dict).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), next(activity));
        activity.findViewById(R.id.setting_help).performClick();
        assertEquals(HelpActivity.class.getName(), next(activity));
        activity.findViewById(R.id.setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), next(activity));

        logIn(app);
        // A new screen is built after logIn. Its header masks the number: 13812345678 becomes
        // 138****5678, keeping the first three and last four digits.
        SettingActivity loggedIn = settings(2);
        assertEquals("138****5678", text(loggedIn, R.id.text_login));
        loggedIn.findViewById(R.id.my_setting).performClick();
        assertEquals(OtherSettingActivity.class.getName(), next(loggedIn));
        loggedIn.findViewById(R.id.my_dict).performClick();
        assertEquals(MyDictActivity.class.getName(), next(loggedIn));

        assertEquals("设置", text(loggedIn, R.id.setting_text));
        assertEquals("词库", text(loggedIn, R.id.text_dictionary));
        // The language toggle switches the tab labels and the language icon in the open screen; a
        // second click switches the labels back.
        loggedIn.findViewById(R.id.setting_language).performClick();
        assertEquals("སྒྲིག་འགོད།", text(loggedIn, R.id.setting_text));
        assertEquals("ཚིག་མཛོད།", text(loggedIn, R.id.text_dictionary));
        assertEquals(R.drawable.setting_language_bo,
                shadowOf(((ImageView) loggedIn.findViewById(R.id.setting_language_image)).getDrawable())
                        .getCreatedFromResId());
        loggedIn.findViewById(R.id.setting_language).performClick();
        assertEquals("设置", text(loggedIn, R.id.setting_text));
    }

    /** A7: the input test screen closes on an editor action, a click or a keyboard collapse. */
    @Test
    public void inputTestClosesOnActionClickOrCollapse() {
        // Three separate instances are used, because each way of closing finishes its screen.
        InputTestActivity byAction = Robolectric.buildActivity(InputTestActivity.class).setup().get();
        ((EditText) byAction.findViewById(R.id.edit_text)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(byAction.isFinishing());

        InputTestActivity byClick = Robolectric.buildActivity(InputTestActivity.class).setup().get();
        // A click on the editor itself keeps the screen open; a click on the root layout closes
        // it.
        byClick.findViewById(R.id.edit_text).performClick();
        assertFalse(byClick.isFinishing());
        byClick.findViewById(R.id.activity_input_test).performClick();
        assertTrue(byClick.isFinishing());

        InputTestActivity byCollapse = Robolectric.buildActivity(InputTestActivity.class).setup().get();
        // HideSoftKeyboardEvent, posted on the default EventBus, must close the screen without any
        // idling.
        EventBus.getDefault().post(new HideSoftKeyboardEvent());
        assertTrue(byCollapse.isFinishing());
    }

    /**
     * Idles so the confirmation dialog is showing, presses its positive button, then idles again
     * so the confirmed action's queued work has run before assertions.
     */
    private static void confirm() {
        ImeHarness.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeHarness.idle();
    }

    /** A9: links, clearing the user dictionary, logout and account deletion. */
    @Test
    public void otherSettingActivity() throws Exception {
        File user = new File(app.getFilesDir(), "user.bin");
        // 2048 zero bytes are 2 KB. The size label may read "2.0 KB" or "2 KB", and the replace
        // below accepts either.
        Files.write(user.toPath(), new byte[2048]);
        logIn(app);
        OtherSettingActivity activity = Robolectric.buildActivity(OtherSettingActivity.class).setup().get();
        assertEquals("2 KB", text(activity, R.id.dict_size).replace(".0", ""));
        activity.findViewById(R.id.privacy).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://vendor.example/protocol/privacy.html", link.getDataString());

        // Clearing after confirmation deletes user.bin and refreshes the size label to "0 B".
        activity.findViewById(R.id.clear_user_dict).performClick();
        confirm();
        assertFalse(user.exists());
        assertEquals("0 B", text(activity, R.id.dict_size));

        // Logout clears the stored login and closes the screen.
        activity.findViewById(R.id.btn_logout).performClick();
        confirm();
        assertFalse(Setting.isUserLogin(app));
        assertTrue(activity.isFinishing());

        logIn(app);
        // A fresh screen is needed because the previous one finished on logout; account deletion
        // must also clear the login.
        OtherSettingActivity again = Robolectric.buildActivity(OtherSettingActivity.class).setup().get();
        again.findViewById(R.id.tv_delete_account).performClick();
        confirm();
        assertFalse(Setting.isUserLogin(app));
    }

    /** A11: about and help show the page of the current language. */
    @Test
    public void aboutAndHelpFollowTheLanguage() {
        // Before any language change, the about page shows the Chinese image and title.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(R.drawable.about_zh, shadowOf(((ImageView) about.findViewById(R.id.page_about)).getDrawable())
                .getCreatedFromResId());
        assertEquals("关于我们", text(about, R.id.text_back));
        // After this call, help must show its Tibetan image and title.
        com.gartevex.theme.util.StringsUtil.setLanguage(app, null);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(R.drawable.help_bo, shadowOf(((ImageView) help.findViewById(R.id.page_help)).getDrawable())
                .getCreatedFromResId());
        assertEquals("རོགས་རམ།", text(help, R.id.text_back));
    }
}
