/*
 * Drives the translate screen under Robolectric against StubServer, whose translate endpoint
 * answers from a glossary and refuses any request without a token it issued. The translate helper
 * types the text, taps the button and waits until the button is enabled again, so every check runs
 * after the request has settled. It returns null when no result is shown. The tests cover both
 * directions with copy and clear, leaving the screen mid-request, and the blank-input and refused
 * paths.
 */
package com.gartevex.keyboard.ui;

import static com.gartevex.keyboard.ImeHarness.await;
import static com.gartevex.keyboard.ui.LoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevex.keyboard.ImeHarness;
import com.gartevex.keyboard.R;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.ui.activity.ai.TranslateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** A12: the translate screen against the language model stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
    private static StubServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    private static String translate(TranslateActivity activity, String text) throws Exception {
        EditText input = activity.findViewById(R.id.et_input);
        Button button = activity.findViewById(R.id.btn_translate);
        input.setText(text);
        button.performClick();
        // The helper relies on the button being enabled again once the reply or the failure has
        // been handled.
        await(button::isEnabled);
        EditText result = activity.findViewById(R.id.et_result);
        return result.getVisibility() == View.VISIBLE ? result.getText().toString() : null;
    }

    @Test
    public void translatesBothWaysAndCopies() throws Exception {
        logIn(app);
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        // The stub server trims the text before its glossary lookup, so the surrounding spaces
        // cannot reach the answer.
        assertEquals("扎西德勒。", translate(activity, " བཀྲ་ཤིས་བདེ་ལེགས། "));
        assertTrue(activity.findViewById(R.id.btn_copy_result).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_copy_result).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("扎西德勒。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((EditText) activity.findViewById(R.id.et_input)).append("x");
        // Editing the input after a result is shown must hide that result.
        assertEquals(View.GONE, activity.findViewById(R.id.et_result).getVisibility());

        // After the toggle, the next request goes from Chinese to Tibetan, which the stub answers
        // from the same glossary read in reverse.
        activity.findViewById(R.id.btn_toggle).performClick();
        assertEquals("中文", ((TextView) activity.findViewById(R.id.tv_from)).getText().toString());
        assertEquals("ང་ཡིན་སློབ་མ་།", translate(activity, "我是学生。"));

        activity.findViewById(R.id.btn_clear_input).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_input)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.et_result).getVisibility());
    }

    @Test
    public void leavingBeforeTheReplyArrives() throws Exception {
        logIn(app);
        ActivityController<TranslateActivity> screen = Robolectric.buildActivity(TranslateActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.et_input)).setText("བོད");
        assertNull(ImeHarness.crashAfterRequest(() -> {
            screen.get().findViewById(R.id.btn_translate).performClick();
            // The screen is torn down right after the click, before the reply can arrive; the test
            // passes only if the harness call returns null.
            screen.pause().stop().destroy();
        }));
    }

    @Test
    public void blankInputSendsNothingAndAFailureRestoresTheButton() throws Exception {
        // The stub server holds only tokens from smsLogin or issueToken, which are both hex
        // strings, so this token is refused and the request below fails.
        Setting.setUserToken(app, "not-issued");
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        Button button = activity.findViewById(R.id.btn_translate);
        ((EditText) activity.findViewById(R.id.et_input)).setText("   ");
        button.performClick();
        // Input of only spaces starts no request: the button stays enabled and keeps its label.
        assertTrue(button.isEnabled());
        assertEquals("立即翻译", button.getText().toString());

        assertEquals(null, translate(activity, "བོད"));
        assertEquals("立即翻译", button.getText().toString());
        assertFalse(activity.findViewById(R.id.btn_copy_result).getVisibility() == View.VISIBLE);
    }
}
