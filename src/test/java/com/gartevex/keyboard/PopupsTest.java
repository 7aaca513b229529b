/*
 * Drives the keyboard's setting popup and its translate, correct, rewrite and knowledge panels
 * through ImeHarness, with StubServer answering the requests. Features that need a login are first
 * tried logged out, where they start PhoneLoginActivity, and then tried again after
 * LoginTest.logIn. Text reaches a panel when tapOver taps the panel's field, which sends the keys
 * there instead of to the host editor. Convert's result is awaited because the reply arrives
 * asynchronously. Screens started from the popup are read in order from the shadow application's
 * queue through started().
 */
package com.gartevex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevex.keyboard.event.SettingItemChangeEvent;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.ui.LoginTest;
import com.gartevex.keyboard.ui.activity.PhoneLoginActivity;
import com.gartevex.keyboard.ui.activity.SettingActivity;
import com.gartevex.keyboard.ui.activity.ai.OcrActivity;
import com.gartevex.keyboard.ui.activity.ai.SpeechActivity;
import com.gartevex.keyboard.ui.activity.ai.TranslateActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** K6-K10: the keyboard's setting popup and its translate, correct, rewrite and knowledge popups. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs once for the class, before any test, because the tests send requests to it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Each call takes the next intent off Robolectric's queue of started activities, so calls must
     * follow the order in which the code starts screens.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View view(ImeHarness h, int id) {
        return h.inputView.findViewById(id);
    }

    /**
     * Gives the vertical position in window coordinates, so views with different parents can be
     * compared.
     */
    private static int windowY(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Taps the keyboard where the view shows, so whatever lies on top there takes the tap. */
    private static void tapOver(ImeHarness h, View target) {
        // Layout runs first so that getLocationInWindow and the view sizes are current.
        h.layout();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Aims at the centre of the target: a 100x40 view at (20, 300) is tapped at (70, 320).
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up go to the root view, so hit testing decides which view gets the tap,
        // whatever lies on top at that point.
        h.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        h.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ImeHarness.idle();
    }

    /** Types a Tibetan phrase ending in a tsheg on the keys and commits it with space. */
    private static void typeIntoPopup(ImeHarness h, View popup, String phrase) {
        EditText field = popup.findViewById(R.id.edit_text);
        // The host editor's text is saved here so the test can show afterwards that the keys typed
        // into the panel and not into the editor.
        String host = h.text();
        tapOver(h, field);
        h.type(phrase);
        // The phrase already ends in the tsheg, so one space commits it unchanged into the panel's
        // field.
        h.tap(' ');
        assertEquals(phrase, field.getText().toString());
        assertEquals(host, h.text());
    }

    private static void convert(ImeHarness h, View popup, String expected) throws Exception {
        popup.findViewById(R.id.convert).performClick();
        // Waits until the whole editor text equals expected, which includes anything committed
        // earlier.
        ImeHarness.await(() -> h.text().equals(expected));
    }

    /**
     * Records the position carried by each SettingItemChangeEvent posted while it is registered.
     */
    public static class Events {
        final List<Integer> positions = new ArrayList<>();

        @Subscribe
        public void on(SettingItemChangeEvent event) {
            positions.add(event.position);
        }
    }

    /** K6: the setting popup opens and closes; its items open popups or start screens. */
    @Test
    public void settingPopupItems() throws Exception {
        ImeHarness h = new ImeHarness();
        View settingButton = view(h, R.id.ic_panel_setting);
        View popup = view(h, R.id.setting_view);
        tapOver(h, settingButton);
        assertEquals(View.VISIBLE, popup.getVisibility());
        View keys = view(h, R.id.latin_keyboard_view);
        // The open popup reaches down at least to the bottom of the key area.
        assertTrue(windowY(popup) + popup.getHeight() >= windowY(keys) + keys.getHeight());
        // A second tap on the same spot closes the popup again.
        tapOver(h, settingButton);
        assertEquals(View.GONE, popup.getVisibility());

        settingButton.performClick();
        // When logged out, Correct sends the user to the login screen and leaves its panel hidden.
        popup.findViewById(R.id.correct).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(View.GONE, view(h, R.id.correct_view).getVisibility());

        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            popup.findViewById(R.id.dictionary).performClick();
            Intent dictionary = started();
            assertEquals(SettingActivity.class.getName(), dictionary.getComponent().getClassName());
            // Dictionary asks SettingActivity for position 0, and together with More it posts
            // events for positions 0 and 2.
            assertEquals(0, dictionary.getIntExtra("INTENT_KEY_POSITION", -1));
            popup.findViewById(R.id.more).performClick();
            assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
            assertEquals(List.of(0, 2), events.positions);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // OCR, speech and translate start their screens even while logged out.
        popup.findViewById(R.id.ocr).performClick();
        assertEquals(OcrActivity.class.getName(), started().getComponent().getClassName());
        popup.findViewById(R.id.speech).performClick();
        assertEquals(SpeechActivity.class.getName(), started().getComponent().getClassName());
        popup.findViewById(R.id.translate).performClick();
        assertEquals(TranslateActivity.class.getName(), started().getComponent().getClassName());

        LoginTest.logIn(app);
        // Once logged in, the AI item opens the rewrite panel and closes the setting popup.
        popup.findViewById(R.id.ai).performClick();
        assertEquals(View.VISIBLE, view(h, R.id.rewrite_view).getVisibility());
        assertEquals(View.GONE, popup.getVisibility());
        settingButton.performClick();
        // Opening the knowledge panel hides the rewrite panel, so only one of the two shows at a
        // time.
        popup.findViewById(R.id.knowledge).performClick();
        assertEquals(View.VISIBLE, view(h, R.id.knowledge_view).getVisibility());
        assertEquals(View.GONE, view(h, R.id.rewrite_view).getVisibility());
    }

    /** K7: keys type into the translate popup; Convert commits the translation to the editor. */
    @Test
    public void translatePopup() throws Exception {
        ImeHarness h = new ImeHarness();
        view(h, R.id.ic_panel_translate).performClick();
        // The panel's translate button has the same login gate: when logged out it starts the
        // login screen.
        assertEquals(PhoneLoginActivity.class.getName(), started().getComponent().getClassName());
        LoginTest.logIn(app);
        view(h, R.id.ic_panel_translate).performClick();
        View popup = view(h, R.id.theme_view);
        assertEquals(View.VISIBLE, popup.getVisibility());
        typeIntoPopup(h, popup, "བཀྲ་ཤིས་");
        // Delete acts on the panel's field and removes its last character.
        h.tap(-5);
        assertEquals("བཀྲ་ཤིས", ((EditText) popup.findViewById(R.id.edit_text)).getText().toString());
        convert(h, popup, "吉祥");

        // The language switch reverses the direction, and the second result is appended after the
        // first in the editor.
        popup.findViewById(R.id.source_language_image).performClick();
        tapOver(h, popup.findViewById(R.id.edit_text));
        ((EditText) popup.findViewById(R.id.edit_text)).setText("老师");
        convert(h, popup, "吉祥དགེ་རྒན་");
    }

    /** K7: a failed request re-enables Convert and keeps the text. */
    @Test
    public void failedTranslationReenablesConvert() throws Exception {
        ImeHarness h = new ImeHarness();
        LoginTest.logIn(app);
        // A token the server never issued makes the request fail.
        Setting.setUserToken(app, "not-issued");
        view(h, R.id.ic_panel_translate).performClick();
        View popup = view(h, R.id.theme_view);
        typeIntoPopup(h, popup, "བོད་");
        TextView convert = popup.findViewById(R.id.convert);
        convert.performClick();
        // Convert stays unclickable while the request runs and becomes clickable again once the
        // request fails.
        assertFalse(convert.isClickable());
        ImeHarness.await(convert::isClickable);
        assertEquals("བོད་", ((EditText) popup.findViewById(R.id.edit_text)).getText().toString());
        // After the failure, the field keeps its text and the editor stays empty.
        assertEquals("", h.text());
    }

    /** K6-K9: a blank reply leaves Convert ready; panels detached during a request come back working. */
    @Test
    public void panelsAfterBlankRepliesAndDetach() throws Exception {
        ImeHarness h = new ImeHarness();
        LoginTest.logIn(app);
        ViewGroup root = (ViewGroup) view(h, R.id.candidate_view).getParent();
        ViewGroup frame = (ViewGroup) root.getParent();
        assertTrue(root.isAttachedToWindow());
        // The three panels are opened through the service's own methods and paired by index with
        // their view ids, so one loop checks them all.
        Runnable[] show = {h.ime::showTranslatePopup, h.ime::showCorrectPopup, h.ime::showRewritePopup};
        int[] panels = {R.id.theme_view, R.id.correct_view, R.id.rewrite_view};
        for (int i = 0; i < panels.length; i++) {
            show[i].run();
            View popup = view(h, panels[i]);
            TextView convert = popup.findViewById(R.id.convert);
            EditText field = popup.findViewById(R.id.edit_text);
            String label = convert.getText().toString();
            // A blank field still goes through Convert; afterwards Convert must be clickable again
            // and show its original label.
            field.setText(" ");
            convert.performClick();
            ImeHarness.await(convert::isClickable);
            assertEquals(label, convert.getText().toString());

            field.setText("བཀྲ་ཤི་");
            // The panel's root is detached while the request is in flight; crashAfterRequest must
            // return null for this action.
            assertNull(ImeHarness.crashAfterRequest(() -> {
                convert.performClick();
                frame.removeView(root);
            }));
            // After the root is reattached, the panel must still convert, and the committed text
            // must grow.
            frame.addView(root);
            show[i].run();
            int committed = h.text().length();
            field.setText("བཀྲ་ཤི་");
            convert.performClick();
            ImeHarness.await(() -> h.text().length() > committed);
            // Detaches and reattaches again before the next panel, so each panel is also checked
            // after an earlier detach.
            frame.removeView(root);
            frame.addView(root);
        }
        // The setting popup must still open after all the detaches.
        h.ime.showSettingPopup();
        assertEquals(View.VISIBLE, view(h, R.id.setting_view).getVisibility());
    }

    /** K8, K9: correct and rewrite send the typed text through the correction and commit it. */
    @Test
    public void correctAndRewritePopups() throws Exception {
        ImeHarness h = new ImeHarness();
        LoginTest.logIn(app);
        view(h, R.id.ic_panel_setting).performClick();
        view(h, R.id.setting_view).findViewById(R.id.correct).performClick();
        View correct = view(h, R.id.correct_view);
        // The editor receives the server's reply, which differs from the typed phrase, rather than
        // the typed text.
        typeIntoPopup(h, correct, "བཀྲ་ཤི་");
        convert(h, correct, "བཀྲ་ཤིས་");

        view(h, R.id.ic_panel_setting).performClick();
        view(h, R.id.setting_view).findViewById(R.id.ai).performClick();
        View rewrite = view(h, R.id.rewrite_view);
        typeIntoPopup(h, rewrite, "ཡི་གི་");
        // The editor still holds the earlier correction, so the rewrite's reply is expected after
        // it.
        convert(h, rewrite, "བཀྲ་ཤིས་ཡི་གེ་");
    }

    /** K10: the knowledge popup searches, shows tabs and items; an item is committed, Send acts. */
    @Test
    public void knowledgePopup() throws Exception {
        // A single-line editor with IME_ACTION_SEND, so the action fired by Send can be recorded.
        ImeHarness h = new ImeHarness(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND);
        List<Integer> actions = new ArrayList<>();
        h.editor.setOnEditorActionListener((v, action, event) -> actions.add(action));
        LoginTest.logIn(app);
        view(h, R.id.ic_panel_setting).performClick();
        view(h, R.id.setting_view).findViewById(R.id.knowledge).performClick();
        View knowledge = view(h, R.id.knowledge_view);
        typeIntoPopup(h, knowledge, "བོད་");
        // Convert here runs a search that opens dict_view; its tabs fill in once the reply
        // arrives.
        knowledge.findViewById(R.id.convert).performClick();
        View dict = view(h, R.id.dict_view);
        assertEquals(View.VISIBLE, dict.getVisibility());
        ViewGroup tabs = dict.findViewById(R.id.tab_container);
        ViewGroup items = dict.findViewById(R.id.ll_polish_results);
        ImeHarness.await(() -> tabs.getChildCount() > 0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("བོད་ཡིག་", ((TextView) items.getChildAt(1)).getText().toString());
        ((ViewGroup) tabs.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(2, items.getChildCount());
        // Picking an item commits its text to the editor.
        items.getChildAt(1).performClick();
        assertEquals("བོད་ཀྱི་གཏམ་དཔེ་ལ་ཤེས་རབ་ཡོད།", h.text());
        View send = dict.findViewById(R.id.btn_send);
        assertEquals(View.VISIBLE, send.getVisibility());
        // Send fires the editor's SEND action once the posted work has run.
        send.performClick();
        ImeHarness.idle();
        assertEquals(List.of(EditorInfo.IME_ACTION_SEND), actions);

        ((EditText) knowledge.findViewById(R.id.edit_text)).setText("xyz");
        knowledge.findViewById(R.id.convert).performClick();
        TextView hint = dict.findViewById(R.id.tv_polish_hint);
        ImeHarness.await(() -> "无结果".contentEquals(hint.getText()));
    }
}
