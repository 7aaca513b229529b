/*
 * Collects a six-digit SMS code for the number passed in the "phoneNumber" intent extra and
 * exchanges it for a login token. onCreate wires six one-character fields that move focus forward
 * on typing and back on delete, starts a 60-second resend countdown, and sets up the resend and
 * close taps. Every text change runs checkAndLogin, which posts the code to the login endpoint
 * once all six fields hold one character each. Both requests run asynchronously on one shared
 * OkHttpClient and report through toasts posted to the UI thread. A successful login stores phone,
 * token and time through Setting and closes the screen.
 */
package com.gartevex.keyboard.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeVerifyActivity extends Activity {
    /**
     * Taken from the intent extra and null when it is absent; resend and login both use this
     * field.
     */
    private String phoneNumber;
    /**
     * One field per digit, with the array index matching the digit's position in the code.
     */
    private final EditText[] codeInputs = new EditText[6];
    /**
     * Holds the timer started last; onDestroy cancels this one.
     */
    private CountDownTimer countDownTimer;
    private TextView tvCountdown, tvPhoneTips;
    private ImageView ivClose;

    /**
     * Shared by the resend and login calls.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Media type for the JSON body of the login POST.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The root tree follows the language, then the loop sets all six code fields to the system
     * typeface, overriding whatever the root pass gave them.
     */
    void setupFont() {
        View view = findViewById(R.id.root);
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(this))) {
            FontUtil.setTypefaceToSystemDefault(view);
        } else {
            FontUtil.setTypefaceToDefault(view);
        }
        for (EditText edit : codeInputs) {
            FontUtil.setTypefaceToSystemDefault(edit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verify);

        ivClose = findViewById(R.id.iv_close);
        tvPhoneTips = findViewById(R.id.tv_phone_tips);
        tvCountdown = findViewById(R.id.tv_countdown);
        codeInputs[0] = findViewById(R.id.et_code_1);
        codeInputs[1] = findViewById(R.id.et_code_2);
        codeInputs[2] = findViewById(R.id.et_code_3);
        codeInputs[3] = findViewById(R.id.et_code_4);
        codeInputs[4] = findViewById(R.id.et_code_5);
        codeInputs[5] = findViewById(R.id.et_code_6);

        phoneNumber = getIntent().getStringExtra("phoneNumber");

        // With no number, the tips text keeps its layout value.
        if (phoneNumber != null) {
            tvPhoneTips.setText(StringsUtil.getString(R.string.sms_code_sent) + phoneNumber);
        }

        // onCreate itself sends no code; the countdown only keeps the resend link disabled for the
        // first minute.
        startCountdown();

        for (int i = 0; i < 6; i++) {
            // A final copy of the index, captured by both listeners below.
            final int idx = i;
            codeInputs[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A field reaching one character hands focus to the next; the last field
                    // (index 5) keeps focus. Typing into index 2 moves focus to index 3.
                    if (s.length() == 1 && idx < 5) {
                        codeInputs[idx + 1].requestFocus();
                    }
                    // Runs on every change, deletions included, so login fires as soon as the last
                    // empty field is filled, whatever order they were typed in.
                    checkAndLogin();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {}
            });
            // Delete on an empty field clears the previous field and focuses it, consuming the
            // key. With index 3 empty, Delete clears index 2. On index 0, or a non-empty field,
            // the key passes through to normal editing.
            codeInputs[i].setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (codeInputs[idx].getText().toString().isEmpty() && idx > 0) {
                        codeInputs[idx - 1].setText("");
                        codeInputs[idx - 1].requestFocus();
                        return true;
                    }
                }
                return false;
            });
        }

        tvCountdown.setOnClickListener(v -> {
            // The link is only enabled after the countdown's onFinish, so clicks during the
            // countdown do nothing.
            if (tvCountdown.isEnabled()) {
                sendSmsCode(phoneNumber); // 重新发送验证码
                startCountdown();
            }
        });

        ivClose.setOnClickListener(v -> finish());

        setupFont();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Disables and greys the resend link, then counts 60 s down in 1 s ticks before enabling it
     * again in blue.
     */
    private void startCountdown() {
        tvCountdown.setEnabled(false);
        tvCountdown.setTextColor(0xFF90A3BF); // 灰色
        countDownTimer = new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 45,300 ms left shows as 45s.
                tvCountdown.setText((millisUntilFinished / 1000) + "s" + StringsUtil.getString(R.string.sms_code_wait));
            }
            @Override
            public void onFinish() {
                tvCountdown.setText(StringsUtil.getString(R.string.sms_code_again));
                tvCountdown.setEnabled(true);
                tvCountdown.setTextColor(0xFF0166FF); // 恢复蓝色
            }
        }.start();
    }

    /**
     * Returns at the first field whose text is not exactly one character, so an empty or longer
     * field stops login. For "1","2","3","4","5","" it returns at the sixth field. When the loop
     * completes, the builder always holds six characters.
     */
    private void checkAndLogin() {
        StringBuilder sb = new StringBuilder();
        for (EditText et : codeInputs) {
            String val = et.getText().toString();
            if (val.length() != 1) return;
            sb.append(val);
        }
        if (sb.length() == 6) {
            smsLogin(phoneNumber, sb.toString());
        }
    }

    /**
     * Sends a GET with the number as an encoded query parameter and a fixed browser User-Agent. A
     * null number becomes the text "null" through String.valueOf. OkHttp calls back on its own
     * thread, so every toast is posted with runOnUiThread.
     */
    private void sendSmsCode(String phoneNumber) {
        // 手机号作为查询参数编码
        HttpUrl url = HttpUrl.get("https://service.example/sv/sendSmsCode").newBuilder()
                .addQueryParameter("phoneNumber", String.valueOf(phoneNumber))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 18_5 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/18.5 Mobile/15E148 Safari/604.1")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() ->
                        Toast.makeText(CodeVerifyActivity.this, "网络错误", Toast.LENGTH_SHORT).show()
                );
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body can be read once; a missing body is treated like an empty one and
                // handled by the HTTP-status branch.
                String responseBody = null;
                try {
                    if (response.body() != null) {
                        responseBody = response.body().string();
                    }
                } catch (IOException ioe) {
                    // A failed read reports an error and stops without looking at the status.
                    runOnUiThread(() ->
                            Toast.makeText(CodeVerifyActivity.this, "读取响应失败", Toast.LENGTH_SHORT).show());
                    return;
                }

                if (responseBody != null && !responseBody.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        // The JSON "code" wins and the HTTP status is only a fallback. A body
                        // {"msg":"x"} on HTTP 200 counts as success.
                        int code = json.optInt("code", response.code());
                        String msg = json.optString("msg", "");

                        if (code == 200) {
                            runOnUiThread(() ->
                                    Toast.makeText(
                                            CodeVerifyActivity.this,
                                            StringsUtil.getString(R.string.sms_code_sent) + phoneNumber,
                                            Toast.LENGTH_SHORT
                                    ).show());
                        } else {
                            // Shows the server's msg, or else a message with the numeric code.
                            String displayMsg = msg.isEmpty() ? ("发送失败: code=" + code) : msg;
                            runOnUiThread(() ->
                                    Toast.makeText(
                                            CodeVerifyActivity.this,
                                            displayMsg,
                                            Toast.LENGTH_SHORT
                                    ).show());
                        }
                    } catch (JSONException e) {
                        runOnUiThread(() ->
                                Toast.makeText(CodeVerifyActivity.this, "解析服务器响应失败", Toast.LENGTH_SHORT).show()
                        );
                    }
                } else {
                    // 无 body 时按 HTTP 状态判断
                    if (response.isSuccessful()) {
                        runOnUiThread(() ->
                                Toast.makeText(
                                        CodeVerifyActivity.this,
                                        StringsUtil.getString(R.string.sms_code_sent) + phoneNumber,
                                        Toast.LENGTH_SHORT
                                ).show());
                    } else {
                        runOnUiThread(() ->
                                Toast.makeText(CodeVerifyActivity.this, "发送失败", Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Posts the number and code as a JSON body; the outcome is reported only through toasts and
     * stored settings.
     */
    private void smsLogin(String phoneNumber, String smsCode) {
        // 构建JSON请求体
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phoneNumber", phoneNumber);
            jsonObject.put("smsCode", smsCode);
        } catch (JSONException e) {
            // If the JSON can't be built, the error is only logged and no request is sent.
            Log.e("CodeVerifyActivity", "构建请求JSON失败", e);
            return;
        }

        // 创建请求体
        RequestBody body = RequestBody.create(jsonObject.toString(), JSON);

        // 构建请求
        Request request = new Request.Builder()
                .url("https://service.example/sv/smsLogin")
                .post(body)
                .header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 18_5 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/18.5 Mobile/15E148 Safari/604.1")
                .build();

        // 异步请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() ->
                        Toast.makeText(CodeVerifyActivity.this, "网络错误", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    runOnUiThread(() ->
                            Toast.makeText(CodeVerifyActivity.this, "服务器返回为空", Toast.LENGTH_SHORT).show());
                    return;
                }

                // Reads the whole body as text; a read failure here propagates out of onResponse
                // as an IOException.
                String responseStr = responseBody.string();
                try {
                    JSONObject json = new JSONObject(responseStr);
                    // With no default, a missing "code" reads as 0 and takes the failure branch.
                    int code = json.optInt("code");
                    String msg = json.optString("msg");

                    if (code == 200) {
                        // An absent token is read as an empty string and is stored as such.
                        String token = json.optString("token");
                        // Stores the activity's number field, the same value checkAndLogin passed
                        // in.
                        Setting.setUserPhone(CodeVerifyActivity.this, CodeVerifyActivity.this.phoneNumber);
                        Setting.setUserToken(CodeVerifyActivity.this, token);
                        Setting.setUserTime(CodeVerifyActivity.this, System.currentTimeMillis());

                        runOnUiThread(() ->
                                Toast.makeText(CodeVerifyActivity.this, StringsUtil.getString(R.string.login_success), Toast.LENGTH_SHORT).show());

                        // The screen closes right after the settings are written; the success
                        // toast is already posted to the UI thread.
                        finish();
                    } else {
                        // Falls back to the localized login_failed text when the server sends no
                        // message.
                        final String finalMsg = msg.isEmpty() ? StringsUtil.getString(R.string.login_failed) : msg;
                        runOnUiThread(() ->
                                Toast.makeText(CodeVerifyActivity.this, finalMsg, Toast.LENGTH_SHORT).show());
                    }
                } catch (JSONException e) {
                    Log.e("CodeVerifyActivity", "解析登录响应失败", e);
                    runOnUiThread(() ->
                            Toast.makeText(CodeVerifyActivity.this, "解析服务器响应失败", Toast.LENGTH_SHORT).show());
                }
            }
        });
    }
}
