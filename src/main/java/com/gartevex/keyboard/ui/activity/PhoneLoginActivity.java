/*
 * Collects a phone number, asks an SMS endpoint to send a code to it, and on a confirmed send
 * opens CodeVerifyActivity with that number. onCreate fills every label through StringsUtil and
 * wires the listeners: the text watcher and the agreement checkbox toggle the send button, and a
 * click calls sendSmsCode only when the agreement box is checked. sendSmsCode issues an
 * asynchronous OkHttp GET whose callbacks run off the main thread, so every toast and the
 * navigation are posted back with runOnUiThread. Fonts are applied last in onCreate, after the
 * texts are set.
 */
package com.gartevex.keyboard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartevex.keyboard.R;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends Activity {

    private View root;
    private EditText etPhone;
    private ImageView ivClear;
    private TextView btnGetCode;
    private TextView loginTip;
    private CheckBox checkBoxAgreement;
    private TextView userAgreement;
    private TextView privacy;
    private TextView agreement;
    /**
     * One client is shared by every request this screen sends; each click on the send button
     * enqueues a new call on it.
     */
    private final OkHttpClient client = new OkHttpClient();
    void setupFont() {
        // For the language code "iw" the whole view tree gets the system typeface instead of the
        // app's default one.
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(this))) {
            FontUtil.setTypefaceToSystemDefault(root);
        } else {
            FontUtil.setTypefaceToDefault(root);
        }
        // The phone field is set after the root, so in either branch this is the last typeface
        // call to touch it.
        FontUtil.setTypefaceToSystemDefault(etPhone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);

        root = findViewById(R.id.root);
        etPhone = findViewById(R.id.et_phone);
        btnGetCode = findViewById(R.id.btn_get_code);
        checkBoxAgreement = findViewById(R.id.check);
        ivClear = findViewById(R.id.iv_clear);
        loginTip = findViewById(R.id.login_tip);
        userAgreement = findViewById(R.id.chinese_user_agreement);
        privacy = findViewById(R.id.chinese_privacy);
        agreement = findViewById(R.id.agreement);
        ImageView ivClose = findViewById(R.id.iv_close);
        loginTip.setText(StringsUtil.getString(R.string.login_tip));
        etPhone.setHint(StringsUtil.getString(R.string.input_phone));
        btnGetCode.setText(StringsUtil.getString(R.string.get_sms_code));
        agreement.setText(StringsUtil.getString(R.string.login_agree));
        userAgreement.setText(StringsUtil.getString(R.string.guide_user_agreement));
        privacy.setText(StringsUtil.getString(R.string.guide_privacy));
        agreement.setText(StringsUtil.getString(R.string.login_agree));
        TextView and = findViewById(R.id.and);
        and.setText(StringsUtil.getString(R.string.and));
        // Clearing the field fires the text watcher below, which then hides this icon and disables
        // the send button.
        ivClear.setOnClickListener(v -> etPhone.setText(""));
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables on length alone, exactly 11 characters, without looking at the agreement
                // box; e.g. typing the 11th digit with the box unchecked enables the button, and
                // the click handler then shows the warning instead of sending.
                btnGetCode.setEnabled(s.length() == 11);
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        checkBoxAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Here both conditions are required, so unchecking the box disables the button even
            // with 11 characters, and checking it with 10 characters leaves it disabled.
            btnGetCode.setEnabled(etPhone.getText().length() == 11 && isChecked);
        });

        btnGetCode.setOnClickListener(v -> {
            // Checked again on click because the text watcher can enable the button while the box
            // is unchecked.
            if (!checkBoxAgreement.isChecked()) {
                Toast.makeText(this, StringsUtil.getString(R.string.login_warning), Toast.LENGTH_SHORT).show();
                return;
            }
            String phone = etPhone.getText().toString();
            sendSmsCode(phone); // 发起网络请求
        });
        ivClose.setOnClickListener(v -> finish());
        setupFont();
    }

    private void sendSmsCode(String phone) {
            // The number goes out as the phoneNumber query parameter, encoded by the HttpUrl
            // builder.
            HttpUrl url = HttpUrl.parse("https://sms.example/bzdsv/sendSmsCode").newBuilder()
                    .addQueryParameter("phoneNumber", phone)
                    .build();
            // 新建 GET 请求
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    // 替换 UA，和浏览器一致
                    .header("User-Agent",
                            "Mozilla/5.0 (iPhone; CPU iPhone OS 18_5 like Mac OS X) " +
                                    "AppleWebKit/605.1.15 (KHTML, like Gecko) Version/18.5 " +
                                    "Mobile/15E148 Safari/604.1")
                    .build();

            // enqueue returns at once; the callbacks run on an OkHttp worker thread, which is why
            // each UI action below is wrapped in runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection and timeout failures land here; the user only sees a toast and
                    // can tap the button again.
                    runOnUiThread(() -> Toast.makeText(PhoneLoginActivity.this,
                            "网络错误",
                            Toast.LENGTH_SHORT).show());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String body = null;
                    try {
                        if (response.body() != null) {
                            // string() reads the whole body and can be consumed only once, so the
                            // text is kept in a local for the parsing below.
                            body = response.body().string();
                        }
                    } catch (IOException e) {
                        runOnUiThread(() -> Toast.makeText(PhoneLoginActivity.this,
                                "读取响应失败",
                                Toast.LENGTH_SHORT).show());
                        // Returning here skips the parsing, so a body that failed to read is never
                        // treated as a server reply.
                        return;
                    }

                    // 尝试解析服务器返回的 JSON
                    if (body != null && !body.isEmpty()) {
                        try {
                            JSONObject json = new JSONObject(body);
                            // Example: a body {"msg":""} on HTTP 200 has no code key, so code
                            // becomes 200 and counts as success; {"code":500} on HTTP 200 counts
                            // as failure.
                            int code = json.optInt("code", response.code()); // 优先用 body.code，缺失时回退到 HTTP code
                            String msg = json.optString("msg", "");

                            if (code == 200) {
                                runOnUiThread(() -> {
                                    Toast.makeText(PhoneLoginActivity.this,
                                            StringsUtil.getString(R.string.sms_code_sent) + phone,
                                            Toast.LENGTH_SHORT).show();
                                    // The field is read again on the main thread rather than
                                    // reusing phone, so the next screen gets whatever the field
                                    // holds at that moment.
                                    String phoneNumber = etPhone.getText().toString();
                                    Intent intent = new Intent(PhoneLoginActivity.this, CodeVerifyActivity.class);
                                    intent.putExtra("phoneNumber", phoneNumber);
                                    startActivity(intent);
                                    // Finishing removes this screen, so going back from the verify
                                    // screen does not return here.
                                    finish();
                                });
                            } else {
                                // An empty or missing msg falls back to a message carrying the
                                // numeric code, e.g. code=500.
                                String errorMessage = msg.isEmpty() ? ("发送失败: code=" + code) : msg;
                                runOnUiThread(() -> Toast.makeText(PhoneLoginActivity.this,
                                        errorMessage,   // 直接显示服务端 msg
                                        Toast.LENGTH_SHORT).show());
                            }
                        } catch (JSONException e) {
                            // Reached when a non-empty body is not a JSON object, for instance an
                            // HTML error page.
                            runOnUiThread(() -> Toast.makeText(PhoneLoginActivity.this,
                                    "解析服务器响应失败",
                                    Toast.LENGTH_SHORT).show());
                        }
                    } else {
                        // 没有返回体，退化为根据 HTTP 状态码提示
                        if (response.isSuccessful()) {
                            // With no body, a 2xx status only shows the sent toast; unlike the
                            // JSON success path it does not open the verify screen.
                            runOnUiThread(() -> Toast.makeText(PhoneLoginActivity.this,
                                    StringsUtil.getString(R.string.sms_code_sent) + phone,
                                    Toast.LENGTH_SHORT).show());
                        } else {
                            runOnUiThread(() -> Toast.makeText(PhoneLoginActivity.this,
                                    "发送失败",
                                    Toast.LENGTH_SHORT).show());
                        }
                    }
                }
            });
        }
}
