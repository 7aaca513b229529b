/*
 * Voice input screen: the record button starts TibetanSpeechRecognizer with a listener, recognised
 * text is appended to an editable field, and the clear and copy buttons act on that field. The
 * isRecording flag and the button states form a cycle. Record disables itself and shows the stop
 * button, and then a result, an error or a stop tap re-enables record and hides stop. The listener
 * forwards each recognizer callback through runOnUiThread to a UI method that first returns early
 * once the activity is destroyed. ButterKnife binds the views in onCreate and unbinds them last in
 * onDestroy, after the recognizer is released and EventBus is unregistered.
 */
package com.gartevex.keyboard.ui.activity.ai;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.speech.MyRecognizerListener;
import com.gartevex.keyboard.speech.TibetanSpeechRecognizer;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音输入界面
 */
public class SpeechActivity extends AppCompatActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        // 字体变更时刷新字体
        setupFonts();
    }
    /**
     * Language changes refresh both texts and fonts, because setupStrings ends by calling
     * setupFonts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent event) {
        // 语言变更时刷新文字
        setupStrings();
    }
    @BindView(R.id.activity_translate)
    View mRoot;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    @BindView(R.id.et_input)
    EditText mInput;
    @BindView(R.id.btn_clear_input)
    ImageView mBtnClearInput;
    @BindView(R.id.btn_copy_input)
    ImageView mBtnCopyInput;
    @BindView(R.id.btn_record)
    ImageView mBtnRecord;
    @BindView(R.id.btn_done)
    Button mBtnDone;
    @BindView(R.id.txt_indicator)
    TextView mTxtIndicator;

    private Unbinder mUnbinder;
    private Context mContext;

    /**
     * Gates both buttons: record acts only while this is false, and stop only while it is true.
     */
    private boolean isRecording = false;

    // 语音识别监听器
    private final MyRecognizerListener mRecognizerListener = new SpeechRecognizerListener();

    public String getSpeakPleaseString() {
        return StringsUtil.getString(R.string.voice_input_start);
    }

    public String getWaitPleaseString() {
        return StringsUtil.getString(R.string.speech_wait);
    }

    /**
     * 识别开始时的UI更新
     */
    private void onRecognitionBeginUI() {
        // A reply can still arrive after the screen is gone and its views unbound.
        if (isDestroyed()) return;
        mTxtIndicator.setText(StringsUtil.getString(R.string.voice_input_speak_tibetan));
        try {
            // Glide plays the GIF. If that throws, the code falls back to setting the drawable and
            // starting it when it is an AnimationDrawable, and finally to the static record icon.
            Glide.with(this).asGif().load(R.drawable.ai_recording).into(mBtnRecord);
        } catch (Exception e) {
            try {
                mBtnRecord.setImageResource(R.drawable.ai_recording);
                if (mBtnRecord.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) mBtnRecord.getDrawable()).start();
                }
            } catch (Exception e2) {
                mBtnRecord.setImageResource(R.drawable.ai_record);
            }
        }
        mBtnDone.setVisibility(View.VISIBLE);
    }

    /**
     * 识别结束时的UI更新
     */
    private void onRecognitionEndUI() {
        if (isDestroyed()) return;
        // 语音识别结束，显示等待提示
        mTxtIndicator.setText(getWaitPleaseString());
        // Resets only the icon and the indicator; isRecording and the stop button stay as they are
        // until a result or error ends the cycle.
        mBtnRecord.setImageResource(R.drawable.ai_record);
        if (mBtnRecord.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mBtnRecord.getDrawable()).stop();
        }
    }

    /**
     * 识别结果UI回调，在主线程执行
     */
    private void onRecognitionResultUI(String resultText) {
        if (isDestroyed()) return;
        // Results are appended rather than replacing the text, so several sessions build up in the
        // field. A null or empty result adds nothing but still ends the recording state.
        if (resultText != null && !resultText.isEmpty()) {
            try {
                mInput.append(resultText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isRecording = false;
        mBtnRecord.setImageResource(R.drawable.ai_record);
        mBtnRecord.setClickable(true);
        mBtnDone.setVisibility(View.GONE);
        mTxtIndicator.setText(StringsUtil.getString(R.string.voice_input_start));
    }

    /**
     * 识别错误UI回调，在主线程执行
     */
    private void onRecognitionErrorUI(String errorMsg) {
        if (isDestroyed()) return;
        mTxtIndicator.setText(errorMsg);
        isRecording = false;
        mBtnRecord.setImageResource(R.drawable.ai_record);
        mBtnRecord.setClickable(true);
        mBtnDone.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);

        // Binding right after setContentView fills the @BindView fields before the setup methods
        // below use them.
        mUnbinder = ButterKnife.bind(this);
        mContext = getApplicationContext();

        setupStrings();
        setupHeader();
        setupInputOutputButtons();
        setupRecordButton();

        EventBus.getDefault().register(this);
    }

    private void setupHeader() {
        mBtnBack.setOnClickListener(v -> finish());
        mTitle.setOnClickListener(v -> finish());
    }

    private void setupStrings() {
        mTitle.setText(StringsUtil.getString(R.string.setting_speech));
        mBtnDone.setText(StringsUtil.getString(R.string.stop_voice_input));
        setupFonts();
    }

    private void setupInputOutputButtons() {
        // 清空按钮：直接清空输入框
        mBtnClearInput.setOnClickListener(v -> {
            mInput.setText("");
            runOnUiThread(() -> Toast.makeText(SpeechActivity.this, StringsUtil.getString(R.string.cleared), Toast.LENGTH_SHORT).show());
        });

        // 复制按钮：复制输入框内容
        mBtnCopyInput.setOnClickListener(v -> {
            Log.d("SpeechActivity", "btnCopyInput clicked, mBtnCopyInput=" + (mBtnCopyInput == null));
            String text = mInput.getText().toString();

            android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip =
                android.content.ClipData.newPlainText("input", text);
            clipboard.setPrimaryClip(clip);

            runOnUiThread(() -> Toast.makeText(SpeechActivity.this, StringsUtil.getString(R.string.copied), Toast.LENGTH_SHORT).show());
        });
    }

    private void setupRecordButton() {
        mTxtIndicator.setText(StringsUtil.getString(R.string.voice_input_start));

        // 开始录音按钮
        mBtnRecord.setOnClickListener(view -> {
            if (!isRecording) {
                // 开始语音识别
                TibetanSpeechRecognizer.getInstance(this);
                TibetanSpeechRecognizer.startListening(mRecognizerListener);

                isRecording = true;
                mTxtIndicator.setText(StringsUtil.getString(R.string.voice_input_speak_tibetan));
                // Record is made unclickable so a second tap cannot start another session while
                // one is running.
                mBtnRecord.setClickable(false);
                mBtnDone.setVisibility(View.VISIBLE);
                try { Glide.with(SpeechActivity.this).asGif().load(R.drawable.ai_recording).into(mBtnRecord); } catch (Exception e) {
                    try { mBtnRecord.setImageResource(R.drawable.ai_recording); if (mBtnRecord.getDrawable() instanceof AnimationDrawable) ((AnimationDrawable) mBtnRecord.getDrawable()).start(); } catch (Exception ignored) { mBtnRecord.setImageResource(R.drawable.ai_record); }
                }
            }
        });

        // 停止录音按钮
        mBtnDone.setOnClickListener(view -> {
            if (isRecording) {
                // 停止语音识别
                TibetanSpeechRecognizer.stopListening();

                // The UI resets at once without waiting for a callback, and the wait text stays
                // until a later result or error handler replaces it.
                isRecording = false;
                mTxtIndicator.setText(getWaitPleaseString());
                mBtnRecord.setImageResource(R.drawable.ai_record);
                mBtnRecord.setClickable(true);
                mBtnDone.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放语音识别资源
        try {
            // Any failure in release is swallowed so that the unregister and unbind below still
            // run.
            TibetanSpeechRecognizer.getInstance(this).release();
        } catch (Exception e) { }

        EventBus.getDefault().unregister(this);

        // Unbinding comes last. Replies that arrive later are stopped by the isDestroyed checks in
        // the UI methods before they reach these views.
        mUnbinder.unbind();
    }

    /**
     * 语音识别监听器，回调切换到主线程更新UI
     */
    private class SpeechRecognizerListener implements MyRecognizerListener {
        @Override
        public void onBeginOfSpeech() {
            runOnUiThread(() -> onRecognitionBeginUI());
        }

        @Override
        public void onEndOfSpeech() {
            runOnUiThread(() -> onRecognitionEndUI());
        }

        @Override
        public void onResult(String text, boolean isLast) {
            // isLast is ignored, so every onResult call appends its text and resets the recording
            // state.
            runOnUiThread(() -> onRecognitionResultUI(text));
        }

        @Override
        public void onError(String errorMessage) {
            runOnUiThread(() -> onRecognitionErrorUI(errorMessage));
        }
    }

    private void setupFonts() {
        // When the language code is iw, the whole tree gets the system default face, and any other
        // language gets the app default. mInput is then set to the default in both cases.
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(this))) {
            FontUtil.setTypefaceToSystemDefault(mRoot);
        } else {
            FontUtil.setTypefaceToDefault(mRoot);
        }
        // 输入框始终使用默认字体
        FontUtil.setTypefaceToDefault(mInput);
    }
}
