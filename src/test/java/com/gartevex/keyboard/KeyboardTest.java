/*
 * Drives the input method through ImeHarness, which taps keys by code or character, and checks the
 * composing strip, the candidate list and the text in the harness editor. Tibetan and Wylie
 * typing, layout switching, the panel's layout buttons, hardware keys and candidate picking each
 * get their own test, and each test builds a fresh harness. Candidate checks go through
 * candidates(), which lays the view out first so the RecyclerView has child views to read. Tests
 * that listen for HideSoftKeyboardEvent register on the default EventBus and unregister in
 * finally, since that bus outlives a single test.
 */
package com.gartevex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartevex.keyboard.event.HideSoftKeyboardEvent;
import com.gartevex.keyboard.setting.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /**
     * A key of the base Tibetan layout; hasKey(KA) is how the tests tell that this layout is
     * showing again.
     */
    private static final char KA = '\u0f40';

    /**
     * Reads the composing strip, which holds the composition that is not yet committed to the
     * editor.
     */
    private static String composing(ImeHarness h) {
        return ((TextView) h.inputView.findViewById(R.id.composing_text)).getText().toString();
    }

    private static RecyclerView candidates(ImeHarness h) {
        // Layout has to run first, because before it the RecyclerView has no child views and
        // getChildAt would return null.
        h.layout();
        return h.inputView.findViewById(R.id.recycler_view);
    }

    /** K1: Tibetan keys compose through the engine, candidates show, space commits. */
    @Test
    public void tibetanTypingComposesAndCommits() throws Exception {
        ImeHarness h = new ImeHarness();
        h.type("བོད");
        assertEquals(View.VISIBLE, h.inputView.findViewById(R.id.candidate_view).getVisibility());
        assertEquals("བོད", composing(h));
        assertTrue(candidates(h).getAdapter().getItemCount() > 1);
        h.tap(' ');
        assertEquals("བོད་", composing(h));
        h.tap(' ');
        assertEquals("བོད་", h.text());
    }

    /** K1: delete edits the composition first, then the editor. */
    @Test
    public void deleteEditsCompositionThenEditor() throws Exception {
        ImeHarness h = new ImeHarness();
        h.editor.setText("x");
        h.editor.setSelection(1);
        h.type("བོ");
        // -5 is Keyboard.KEYCODE_DELETE; with a composition open it removes the last composed
        // character and leaves the editor's "x" alone.
        h.tap(-5);
        assertEquals("བ", composing(h));
        // Deleting the last composed character empties the composition, which hides the candidate
        // strip without touching the editor.
        h.tap(-5);
        assertEquals(View.GONE, h.inputView.findViewById(R.id.candidate_view).getVisibility());
        assertEquals("x", h.text());
        // Delete reaches the editor only when nothing is composed, and then removes the "x" before
        // the cursor.
        h.tap(-5);
        assertEquals("", h.text());
    }

    /** K1: a key that can't start a syllable, with nothing composed, is committed as it is. */
    @Test
    public void signWithoutCompositionIsCommitted() throws Exception {
        ImeHarness h = new ImeHarness();
        h.tap('\u0f0d');
        assertEquals("\u0f0d", h.text());
    }

    /** K1: with nothing composed, Enter gives a newline, or runs the editor's action. */
    @Test
    public void enterWithoutCompositionActsOnTheEditor() throws Exception {
        ImeHarness lines = new ImeHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                EditorInfo.IME_ACTION_UNSPECIFIED);
        // A multi-line field with no action gets a newline committed.
        lines.tap('\n');
        assertEquals("\n", lines.text());

        ImeHarness send = new ImeHarness(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND);
        List<Integer> actions = new ArrayList<>();
        // The listener records each action code and returns true, so the editor treats the action
        // as handled.
        send.editor.setOnEditorActionListener((v, action, event) -> actions.add(action));
        // On a single-line field with IME_ACTION_SEND, Enter fires the action once.
        send.tap('\n');
        assertEquals(List.of(EditorInfo.IME_ACTION_SEND), actions);
    }

    /** Each row of the shown layout reaches the keyboard's right edge, less rounding, and no further. */
    private static void assertRowsFill(ImeHarness h) {
        int width = h.ime.getResources().getDisplayMetrics().widthPixels;
        Map<Integer, Integer> ends = new HashMap<>();
        for (Keyboard.Key key : h.keyboardView().getKeyboard().getKeys()) {
            // Keys are grouped by their y value, one entry per row, and each row keeps the largest
            // right edge (x + width) seen in it.
            ends.merge(key.y, key.x + key.width, Math::max);
        }
        for (int end : ends.values()) {
            // For example, with a 1080-pixel display the row end must exceed 1036.8 and be at most
            // 1080.
            assertTrue(end + " of " + width, end > width * 0.96 && end <= width);
        }
    }

    /** K2: shift, subscript and symbol keys switch layouts; shift layouts last one key. */
    @Test
    public void layoutKeysSwitchLayouts() throws Exception {
        ImeHarness h = new ImeHarness();
        assertRowsFill(h);
        h.tap(-1);
        assertTrue(h.hasKey('\u0f4a'));
        assertRowsFill(h);
        // Typing one shifted letter returns the keyboard to the base layout.
        h.tap('\u0f4a');
        assertTrue(h.hasKey(KA));
        // Once -4 has been tapped, the shifted letter is in the editor.
        h.tap(-4);
        assertEquals("\u0f4a", h.text());
        // -9 returns to the text layout, and -2 then opens the subscript layout.
        h.tap(-9);
        h.tap(-2);
        assertTrue(h.hasKey('\u0fb2'));
        assertRowsFill(h);
        // Shift from the subscript layout shows the shifted keys, and a second shift goes back to
        // the base layout rather than to the subscripts.
        h.tap(-1);
        assertTrue(h.hasKey('\u0f4a'));
        h.tap(-1);
        assertTrue(h.hasKey(KA));
        h.tap(-4);
        assertTrue(h.hasKey('\u0f21'));
        h.tap(' ');
        assertEquals("\u0f4a\u0f0b", h.text());
        h.tap(-9);
        assertTrue(h.hasKey(KA));
    }

    /** K2: a letter shows its preview; layout keys, negative codes, show none. */
    @Test
    public void onlyLettersShowAPreview() throws Exception {
        ImeHarness h = new ImeHarness();
        h.tap(-1);
        // After a shift tap, whose code is negative, key previews are off; the next letter turns
        // them back on.
        assertFalse(h.keyboardView().isPreviewEnabled());
        h.tap('\u0f4a');
        assertTrue(h.keyboardView().isPreviewEnabled());
    }

    /** K2, K3: Wylie symbols and their shift layout, and back to text. */
    @Test
    public void wylieSymbolLayouts() throws Exception {
        ImeHarness h = new ImeHarness();
        h.inputView.findViewById(R.id.ic_panel_wylie_keyboard).performClick();
        // In Wylie mode -4 opens the symbol layout, whose keys commit directly: '1' goes to the
        // editor without a composition.
        h.tap(-4);
        assertTrue(h.hasKey('1'));
        h.tap('1');
        assertEquals("1", h.text());
        // Here shift toggles between the two symbol layouts instead of lasting for one key, and -9
        // returns to the Latin letters.
        h.tap(-1);
        assertTrue(h.hasKey('~'));
        h.tap(-1);
        assertTrue(h.hasKey('1'));
        h.tap(-9);
        assertTrue(h.hasKey('b'));
    }

    /** K3: Latin keys in Wylie mode come back as Tibetan; space commits. */
    @Test
    public void wylieTypingConvertsToTibetan() throws Exception {
        ImeHarness h = new ImeHarness();
        h.inputView.findViewById(R.id.ic_panel_wylie_keyboard).performClick();
        // The composition keeps the Latin letters, inner space included, while the first candidate
        // holds the Tibetan conversion.
        h.type("bkra shis");
        assertEquals("bkra shis", composing(h));
        RecyclerView list = candidates(h);
        assertEquals("བཀྲ་ཤིས", ((TextView) list.getChildAt(0)).getText().toString());
        h.tap(' ');
        h.tap(' ');
        assertEquals("བཀྲ་ཤིས་", h.text());
    }

    /** K3: shift sends the upper-case letter to the engine for one key. */
    @Test
    public void wylieShiftUppercasesOneKey() throws Exception {
        ImeHarness h = new ImeHarness();
        h.inputView.findViewById(R.id.ic_panel_wylie_keyboard).performClick();
        h.tap(-1);
        // Only the first letter after shift is upper case, so the engine receives "Ta".
        h.tap('t');
        h.tap('a');
        assertEquals("Ta", composing(h));
        assertEquals("\u0f4a", ((TextView) candidates(h).getChildAt(0)).getText().toString());
    }

    /**
     * Counts the HideSoftKeyboardEvent posts it receives while it is registered on the default
     * EventBus.
     */
    public static class HideListener {
        int count;

        @Subscribe
        public void onEvent(HideSoftKeyboardEvent event) {
            count++;
        }
    }

    /** K4: the panel's layout choice is saved and restored on the next start. */
    @Test
    public void panelLayoutChoiceSurvivesRestart() throws Exception {
        ImeHarness h = new ImeHarness();
        View wylie = h.inputView.findViewById(R.id.ic_panel_wylie_keyboard);
        // Clicking a layout button marks it selected and stores the choice, which the next harness
        // reads when it starts.
        wylie.performClick();
        assertTrue(wylie.isSelected());
        assertTrue(h.hasKey('b'));
        // Destroying the controller ends this service instance, so only the stored setting carries
        // the Wylie choice into the next harness.
        h.controller.destroy();

        ImeHarness again = new ImeHarness();
        assertTrue(again.hasKey('b'));
        again.inputView.findViewById(R.id.ic_panel_tibetan_keyboard).performClick();
        assertTrue(again.hasKey(KA));
        assertEquals("TIBETAN", Setting.getIme(RuntimeEnvironment.getApplication()));

        // A password field shows the Latin keys but does not overwrite the stored choice, which
        // stays TIBETAN.
        ImeHarness password = new ImeHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                EditorInfo.IME_ACTION_UNSPECIFIED);
        assertTrue(password.hasKey('b'));
        assertEquals("TIBETAN", Setting.getIme(RuntimeEnvironment.getApplication()));
    }

    /** K4: collapse commits the composition, hides the keyboard and posts HideSoftKeyboardEvent. */
    @Test
    public void collapseCommitsAndPostsHide() throws Exception {
        ImeHarness h = new ImeHarness();
        HideListener listener = new HideListener();
        EventBus.getDefault().register(listener);
        try {
            h.type("བོ");
            // Collapsing commits the open composition before the keyboard hides, and posts the
            // event once.
            h.inputView.findViewById(R.id.ic_panel_collapse).performClick();
            assertEquals("བོ", h.text());
            assertEquals(1, listener.count);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** K4: hardware delete goes through the keyboard; back collapses it. */
    @Test
    public void hardwareDeleteAndBack() throws Exception {
        ImeHarness h = new ImeHarness();
        h.type("བོ");
        // A hardware KEYCODE_DEL takes the same route as the delete key and shrinks the
        // composition.
        h.ime.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("བ", composing(h));
        HideListener listener = new HideListener();
        EventBus.getDefault().register(listener);
        try {
            // Back posts one hide event and commits what was composed, so "བ" ends up in the
            // editor.
            h.ime.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(1, listener.count);
            assertEquals("བ", h.text());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** K5: a tapped candidate is committed, taught to the user dictionary and followed by predictions. */
    @Test
    public void pickedCandidateIsCommittedLearnedAndPredicted() throws Exception {
        ImeHarness h = new ImeHarness();
        h.type("བཀྲ");
        RecyclerView list = candidates(h);
        // The second entry is used because the test needs a word longer than the typed text, which
        // the next assertion checks.
        TextView second = (TextView) list.getChildAt(1);
        String word = second.getText().toString();
        assertTrue(word.startsWith("བཀྲ") && word.length() > 3);
        second.performClick();
        // The commit and the predictions that follow it are posted work; idle runs that work
        // before the checks.
        h.idle();
        assertEquals(word, h.text());
        // After a pick the strip stays visible, now filled with predictions for the next word.
        assertEquals(View.VISIBLE, h.inputView.findViewById(R.id.candidate_view).getVisibility());
        TextView prediction = (TextView) candidates(h).getChildAt(0);
        String next = prediction.getText().toString();
        prediction.performClick();
        h.idle();
        // A picked prediction is appended right after the committed word.
        assertEquals(word + next, h.text());

        h.type("བཀྲ");
        // When the same prefix is typed again, the learned word is offered at index 1.
        assertEquals(word, ((TextView) candidates(h).getChildAt(1)).getText().toString());
    }

    /** K5: close hides the strip and resets the composition. */
    @Test
    public void closeResetsComposition() throws Exception {
        ImeHarness h = new ImeHarness();
        h.type("བོ");
        // Close hides the strip and drops the composition without committing it.
        h.inputView.findViewById(R.id.candidate_view).findViewById(R.id.close).performClick();
        assertEquals(View.GONE, h.inputView.findViewById(R.id.candidate_view).getVisibility());
        h.tap(' ');
        assertEquals(" ", h.text());
    }
}
