package com.gartevex.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.gartevex.keyboard.view.LatinKeyboardView;
import com.nl.ime.tibetan.TibetanInputProcessor;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import rx.plugins.RxJavaHooks;

/**
 * Runs SoftKeyboard from the manifest on an editor as the input method framework does: the
 * service is created, its input view made and laid out, and input started on an EditText's
 * connection. Keys are tapped at their positions on the keyboard view.
 */
public class ImeHarness {
    public final ServiceController<SoftKeyboard> controller;
    public final SoftKeyboard ime;
    public final EditText editor;
    public final EditorInfo info = new EditorInfo();
    public View inputView;

    public ImeHarness() throws Exception {
        this(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    public ImeHarness(int inputType, int imeOptions) throws Exception {
        waitForDictionary();
        // The engine is one per process: the previous test's input session ends here, as the
        // keyboard's onFinishInputView ends it, so no composition carries over.
        new TibetanInputProcessor().reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        editor = new EditText(host);
        host.setContentView(editor);
        editor.requestFocus();
        info.inputType = inputType;
        info.imeOptions = imeOptions;
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        controller = Robolectric.buildService(SoftKeyboard.class).create();
        ime = controller.get();
        InputConnection connection = editor.onCreateInputConnection(new EditorInfo());
        Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        doStartInput.setAccessible(true);
        doStartInput.invoke(ime, connection, info, false);
        Method setToken = ime.getWindow().getClass().getDeclaredMethod("setToken", android.os.IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(ime.getWindow(), new android.os.Binder());
        ime.showWindow(true);
        inputView = ime.getWindow().getWindow().getDecorView().findViewById(R.id.latin_keyboard_view).getRootView();
        layout();
    }

    public static void waitForDictionary() throws InterruptedException {
        File dict = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tibetan.bin");
        await(dict::exists);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to the given time for a task posted to the main looper from another thread, then runs it. */
    public static void runPosted(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis;
                shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(25);
        }
        idle();
    }

    /**
     * Runs the steps, waits until the background request they start has ended, runs what it
     * posted to the main thread and returns what that threw there, or null. A callback failing on
     * the main thread goes to its uncaught exception handler, which ends the app on a device.
     */
    public static Throwable crashAfterRequest(Runnable steps) throws InterruptedException {
        CountDownLatch requestEnded = new CountDownLatch(1);
        RxJavaHooks.setOnScheduleAction(action -> () -> {
            try {
                action.call();
            } finally {
                requestEnded.countDown();
            }
        });
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            steps.run();
            org.junit.Assert.assertTrue(requestEnded.await(10, TimeUnit.SECONDS));
            idle();
        } finally {
            RxJavaHooks.reset();
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        return crash.get();
    }

    /** Waits up to ten seconds for the condition, running the main looper meanwhile. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        org.junit.Assert.assertTrue(condition.getAsBoolean());
    }

    public void layout() {
        inputView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, 1080, inputView.getMeasuredHeight());
        idle();
    }

    public LatinKeyboardView keyboardView() {
        return inputView.findViewById(R.id.latin_keyboard_view);
    }

    public String text() {
        return editor.getText().toString();
    }

    /** Taps the key with this code on the shown layout. */
    public void tap(int code) {
        press(code, 20);
    }

    /** Holds the key with this code down past the long-press timeout. */
    public void longPress(int code) {
        press(code, 1000);
    }

    private void press(int code, long millis) {
        Keyboard.Key key = find(code);
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        LatinKeyboardView view = keyboardView();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        view.onTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Types each character of text by its key; subjoined letters through the subscript key. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (!hasKey(c) && c >= '\u0f90' && c <= '\u0fbc') {
                tap(-2);
            }
            tap(c);
        }
    }

    public Keyboard.Key find(int code) {
        Keyboard.Key key = keyOf(code);
        if (key == null) {
            throw new AssertionError("no key " + code + " on the shown layout");
        }
        return key;
    }

    public boolean hasKey(int code) {
        return keyOf(code) != null;
    }

    private Keyboard.Key keyOf(int code) {
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        return null;
    }
}
