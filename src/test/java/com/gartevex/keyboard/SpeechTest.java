/*
 * Records speech through Robolectric's ShadowAudioRecord, fed by Voice, and checks what the
 * keyboard's speech popup and SpeechActivity do with the recognition replies from StubServer.
 * speak() is the shared step: it grants RECORD_AUDIO, installs a fresh Voice, taps record, waits
 * in real time and then taps done or cancel. The source is cleared after each test so that a later
 * test never reads an earlier Voice. Results arrive asynchronously, so the tests wait with
 * ImeHarness.await or run posted work with runPosted.
 */
package com.gartevex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevex.keyboard.ui.LoginTest;
import com.gartevex.keyboard.ui.activity.PhoneLoginActivity;
import com.gartevex.keyboard.ui.activity.SettingActivity;
import com.gartevex.keyboard.ui.activity.ai.SpeechActivity;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import stubserver.StubServer;

/** K11 and A13: speech input recorded from the microphone stand-in and recognised by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A microphone at 16 kHz, 16-bit mono: a tone for voicedMillis, then silence, paced in real time. */
    public static class Voice implements ShadowAudioRecord.AudioRecordSource {
        /**
         * 16 samples per millisecond at 16 kHz: 400 ms gives 6400 voiced samples.
         */
        private final long voicedSamples;
        /**
         * Running sample count, kept across reads so the tone continues smoothly and silence
         * begins at the right sample.
         */
        private long sample;

        public Voice(long voicedMillis) {
            voicedSamples = voicedMillis * 16;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
            // The loop stops before a trailing odd byte, so only whole 16-bit samples are written.
            for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                // A 200 Hz sine wave at amplitude 8000 while voiced, and zero afterwards.
                short value = sample < voicedSamples ? (short) (8000 * Math.sin(sample * 2 * Math.PI * 200 / 16000)) : 0;
                // Writes the low byte first and then the high byte, as little-endian PCM.
                data[i] = (byte) value;
                data[i + 1] = (byte) (value >> 8);
            }
            try {
                // One millisecond of 16-bit mono at 16 kHz is 32 bytes, so a 3200-byte read sleeps
                // 100 ms; the sleep is never shorter than 1 ms.
                Thread.sleep(Math.max(1, size / 32));
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the thread that is reading can still see it.
                Thread.currentThread().interrupt();
            }
            // Always reports the whole requested size as read.
            return size;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void clearSource() {
        // Clears the static source that speak() set.
        ShadowAudioRecord.clearSource();
    }

    /** Taps record with a microphone that hears voicedMillis of speech, records a while, taps done. */
    private void speak(View record, View done, long voicedMillis) throws Exception {
        // The permission is granted on each call because another test denies it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new Voice(voicedMillis));
        record.performClick();
        // Waits through the voiced part plus one second of silence before stopping.
        Thread.sleep(voicedMillis + 1000);
        done.performClick();
    }

    /** K11: the speech popup records a logged-in user's speech and commits the recognised text. */
    @Test
    public void keyboardSpeechCommitsRecognisedText() throws Exception {
        ImeHarness h = new ImeHarness();
        View popup = h.inputView.findViewById(R.id.speech_view);
        h.inputView.findViewById(R.id.ic_panel_speech).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        // When logged out, the record button sends the user to the login screen instead.
        popup.findViewById(R.id.img_indicator_mid).performClick();
        assertEquals(PhoneLoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        LoginTest.logIn(app);
        // The keyboard button hides the popup, and a long press on space shows it again.
        popup.findViewById(R.id.btn_keyboard_speech).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        h.longPress(' ');
        assertEquals(View.VISIBLE, popup.getVisibility());
        speak(popup.findViewById(R.id.img_indicator_mid), popup.findViewById(R.id.btn_done_speech), 400);
        // The recognised text is committed to the editor.
        ImeHarness.await(() -> !h.text().isEmpty());
        assertEquals("བཀྲ་", h.text());

        // Cancel closes the popup; after the pending work runs, no second result is committed.
        speak(popup.findViewById(R.id.img_indicator_mid), popup.findViewById(R.id.btn_cancel_speech), 400);
        assertEquals(View.GONE, popup.getVisibility());
        ImeHarness.idle();
        ImeHarness.runPosted(10000);
        assertEquals("བཀྲ་", h.text());
    }

    /** A13: the result is appended to the field; silence shows the error; clear and copy work. */
    @Test
    public void speechActivityAppendsResultsAndReportsSilence() throws Exception {
        LoginTest.logIn(app);
        SpeechActivity activity = Robolectric.buildActivity(SpeechActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_input);
        TextView indicator = activity.findViewById(R.id.txt_indicator);
        // The field's existing text stays, and the result is appended after it.
        input.setText("ང་");
        speak(activity.findViewById(R.id.btn_record), activity.findViewById(R.id.btn_done), 400);
        ImeHarness.await(() -> input.getText().length() > 2);
        assertEquals("ང་བཀྲ་", input.getText().toString());

        // Copy puts the field's text on the clipboard.
        activity.findViewById(R.id.btn_copy_input).performClick();
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("ང་བཀྲ་", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With no voiced samples, the indicator shows the empty-result message and the field is
        // unchanged.
        speak(activity.findViewById(R.id.btn_record), activity.findViewById(R.id.btn_done), 0);
        ImeHarness.await(() -> "识别结果为空".contentEquals(indicator.getText()));
        assertEquals("ང་བཀྲ་", input.getText().toString());

        // Clear empties the field.
        activity.findViewById(R.id.btn_clear_input).performClick();
        assertEquals("", input.getText().toString());
    }

    /** A13: leaving while the recording is recognised ignores the late reply; the next session works. */
    @Test
    public void leavingDuringRecognition() throws Exception {
        LoginTest.logIn(app);
        ActivityController<SpeechActivity> screen = Robolectric.buildActivity(SpeechActivity.class).setup();
        speak(screen.get().findViewById(R.id.btn_record), screen.get().findViewById(R.id.btn_done), 400);
        // The screen is torn down right after done, while recognition is still running; runPosted
        // then lets the late reply arrive.
        screen.pause().stop().destroy();
        ImeHarness.runPosted(10000);

        // A new screen must still record and get a result.
        SpeechActivity next = Robolectric.buildActivity(SpeechActivity.class).setup().get();
        EditText input = next.findViewById(R.id.et_input);
        speak(next.findViewById(R.id.btn_record), next.findViewById(R.id.btn_done), 400);
        ImeHarness.await(() -> input.getText().length() > 0);
    }

    /** Without RECORD_AUDIO the recogniser sends the user to the settings screen. */
    @Test
    public void missingPermissionOpensSettings() throws Exception {
        LoginTest.logIn(app);
        // With the permission denied, tapping record starts SettingActivity.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechActivity activity = Robolectric.buildActivity(SpeechActivity.class).setup().get();
        activity.findViewById(R.id.btn_record).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
