/*
 * Walks phone login through PhoneLoginActivity and CodeVerifyActivity, with StubServer answering
 * their requests. codeScreen checks the first screen's input rules. It then returns the second
 * screen, built from the intent the first one started. StubServer.smsCode reads back the code
 * issued for the number, so a test can type the right code or one guaranteed to differ. logIn is
 * shared with other test classes; it stores a login directly through Setting without using these
 * screens.
 */
package com.gartevex.keyboard.ui;

import static com.gartevex.keyboard.ImeHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gartevex.keyboard.ImeHarness;
import com.gartevex.keyboard.R;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.ui.activity.CodeVerifyActivity;
import com.gartevex.keyboard.ui.activity.PhoneLoginActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A8: phone login through both screens against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Eleven digits; codeScreen's PHONE.substring(1) drops the first one to get a ten-digit number
     * the screen must refuse.
     */
    private static final String PHONE = "13812345678";
    private static StubServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Kept in a static field, because the tests read the server's issued codes and its call
        // log.
        server = StubServer.start();
    }

    /** Logs the user in with a token the sign-in stand-in accepts. */
    public static void logIn(Context context) throws Exception {
        Setting.setUserPhone(context, PHONE);
        // Calls StubServer.start() itself instead of using the field, because logIn is also called
        // from other test classes where startServer has not run.
        Setting.setUserToken(context, StubServer.start().issueToken(PHONE));
        Setting.setUserTime(context, System.currentTimeMillis());
    }

    private CodeVerifyActivity codeScreen() throws Exception {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        TextView getCode = login.findViewById(R.id.btn_get_code);
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE.substring(1));
        // With ten digits ("3812345678") the get-code button stays disabled.
        assertFalse(getCode.isEnabled());
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        getCode.performClick();
        // A full number without the agreement check box shows the agreement toast instead of
        // requesting a code.
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // The code request completes off the click, so the test waits for the login screen to
        // finish before reading the activity it started.
        await(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CodeVerifyActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so the code screen receives whatever the login screen put
        // in its extras.
        return Robolectric.buildActivity(CodeVerifyActivity.class, next).setup().get();
    }

    /**
     * Puts one character in each of the six boxes in order; the code must have at least six
     * characters, or substring throws.
     */
    private static void typeCode(Activity screen, String code) {
        int[] boxes = {R.id.et_code_1, R.id.et_code_2, R.id.et_code_3, R.id.et_code_4, R.id.et_code_5, R.id.et_code_6};
        for (int i = 0; i < 6; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void loginWithTheSentCode() throws Exception {
        CodeVerifyActivity verify = codeScreen();
        // Read after codeScreen returns; by then the login screen has finished, which happened
        // after its request completed.
        String code = server.smsCode(PHONE);
        typeCode(verify, code);
        await(verify::isFinishing);
        assertTrue(Setting.isUserLogin(app));
        assertEquals(PHONE, Setting.getUserPhone(app));
        assertFalse(Setting.getUserToken(app).isEmpty());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndResendWaits() throws Exception {
        CodeVerifyActivity verify = codeScreen();
        String code = server.smsCode(PHONE);
        // The wrong code always differs from the sent one: "111111" is used if the server sent
        // "000000", otherwise "000000".
        typeCode(verify, code.equals("000000") ? "111111" : "000000");
        // The toast text is expected to be the server's error message for the code.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        assertFalse(Setting.isUserLogin(app));

        TextView resend = verify.findViewById(R.id.tv_countdown);
        assertFalse(resend.isEnabled());
        // Advances the main looper's clock 61 seconds, past the resend countdown, so the resend
        // view becomes enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        // The call count before the click is also the index the resend request will take in
        // server.calls.
        int before = server.calls.size();
        resend.performClick();
        await(() -> server.calls.size() > before);
        assertEquals("service.example/sv/sendSmsCode", server.calls.get(before));
    }
}
