/*
 * Each test attaches a Recorder and prepares the processor once the dictionary is loaded. It then
 * feeds keys, deletes or picks a word, and checks the results and the recorded callbacks before
 * onDestroy. Recorder keeps the last candidate count and the last committed word.
 */
package com.nl.ime.tibetan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gartevex.keyboard.ImeHarness;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine behind the keyboard, driven as SoftKeyboard drives it. */
@RunWith(RobolectricTestRunner.class)
public class TibetanInputProcessorTest {
    static class Recorder implements TibetanInputProcessor.OnActionListener {
        /**
         * Integer.MIN_VALUE marks that no counting callback has run yet.
         */
        int lastCount = Integer.MIN_VALUE;
        String committed;

        public void onProcessKey(int predict) { lastCount = predict; }
        public void onProcessDelete(int predict, boolean clearState) { lastCount = predict; }
        public void onProcessSpace(String word, boolean clearState) { }
        public void onProcessEnter(String word, boolean clearState) { }
        public void onPickDefaultWord(String word) { committed = word; }
        public void onPickWord(int predict, String word) { committed = word; lastCount = predict; }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final TibetanInputProcessor processor = new TibetanInputProcessor();
    private final Recorder recorder = new Recorder();

    private void start(boolean ewts) throws Exception {
        ImeHarness.waitForDictionary();
        processor.setOnActionListener(recorder);
        processor.onCreate(app);
        processor.reset();
        processor.toggleEwts(ewts);
    }

    @Test
    public void tibetanKeysGiveComposedWordAndDictionaryCandidates() throws Exception {
        start(false);
        // The short array has one slot per key, two here; result 0 is the composition, and the
        // later results are dictionary words that extend it.
        processor.processKey(new int[]{'\u0f56', '\u0f7c'}, new short[2]);
        assertEquals("བོ", processor.getNthResult(0));
        assertTrue(recorder.lastCount > 1);
        assertTrue(processor.getNthResult(1).startsWith("བོ"));
        processor.onDestroy();
    }

    @Test
    public void wylieIsConvertedToTibetan() throws Exception {
        start(true);
        // In Wylie mode, getOrigins keeps the typed Latin while result 0 holds its Tibetan form.
        processor.processKey("bod", new short[3]);
        assertEquals("bod", processor.getOrigins());
        assertEquals("བོད", processor.getNthResult(0));
        // Eight keys including the leading space, which shows in result 0 as the tsheg between the
        // two syllables.
        processor.processKey(" bsgrubs", new short[8]);
        assertEquals("བོད་བསྒྲུབས", processor.getNthResult(0));
        processor.onDestroy();
    }

    @Test
    public void deleteOnEmptyCompositionAsksTheEditor() throws Exception {
        start(false);
        processor.processDelete();
        // A negative count means the composition had nothing to delete, so the deletion is left to
        // the editor.
        assertTrue(recorder.lastCount < 0);
        processor.onDestroy();
    }

    @Test
    public void pickedWordIsSavedAndRankedAfterReload() throws Exception {
        start(false);
        processor.pickWord(0, "ཀཀ་ཀ");
        processor.onDestroy();
        // onDestroy saved the picked word to user.bin as the word, a tab and its pick count, which
        // is 1 after one pick.
        String saved = new String(Files.readAllBytes(new File(app.getFilesDir(), "user.bin").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(saved.contains("ཀཀ་ཀ\t1"));

        start(false);
        processor.processKey("ཀཀ", new short[2]);
        // After the reload, the picked word comes first among the candidates, right after the
        // composition at index 1.
        assertEquals("ཀཀ་ཀ", processor.getNthResult(1));
        processor.onDestroy();
    }
}
