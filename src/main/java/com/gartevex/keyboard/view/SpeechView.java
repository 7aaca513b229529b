/*
 * Runs a keyboard panel for voice input. Tapping the microphone image checks the login, starts the
 * shared TibetanSpeechRecognizer with one listener and puts the panel into a recording state with
 * a Done button. The recognizer reports back through SpeechRecognizerListener. It gathers partial
 * results in one buffer, commits the joined text to the SoftKeyboard on the last result and posts
 * its UI changes to the view's thread. The overridden setVisibility is the central reset: showing
 * the panel clears the buffer and the error area, and any visibility change leaves isRecording
 * false. setKeyboard should run before the panel is used, because the login check and the commit
 * go through that keyboard.
 */
package com.gartevex.keyboard.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.SoftKeyboard;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.speech.MyRecognizerListener;
import com.gartevex.keyboard.speech.TibetanSpeechRecognizer;
import com.gartevex.keyboard.ui.activity.PhoneLoginActivity;
import com.gartevex.theme.util.EffectUtil;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;
import com.bumptech.glide.Glide;

/**
 * 自定义语音输入视图，实现语音识别功能。
 */
public class SpeechView extends LinearLayout {

    /**
     * Status line. Depending on state it shows the start prompt, the speak prompt, the wait prompt
     * or a raw error message.
     */
    private TextView mTextIndicator;

    /**
     * The microphone image is both the start control and the animated recording indicator. It is
     * made non-clickable while recording, and showError swaps it for mImageIndicatorError.
     */
    private ImageView mImageIndicatorMid;
    private ImageView mImageIndicatorError;

    private ImageView mBtnKeyboard;
    private TextView mBtnCancel;
    private TextView mBtnDone;

    private TextView mTextError;
    private TextView mTextCopyright;

    private SoftKeyboard mKeyboard;

    /**
     * Collects the partial results of one recognition until a result with isLast arrives. It is
     * emptied after that final result and each time the panel is shown, so text from an earlier
     * session is never prefixed.
     */
    private final StringBuilder mStringBuilder = new StringBuilder();

    /**
     * Set to true only after startListening returns without throwing. Done, a final result, an
     * error or any visibility change clear it again. It stops onIndicatorClick from starting twice
     * and onDoneClick from stopping when nothing runs.
     */
    private boolean isRecording = false;

    public SpeechView(Context context) {
        this(context, null);
    }

    public SpeechView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here. init ends by hiding the panel, so every new SpeechView
     * starts GONE with the recognizer stopped.
     */
    public SpeechView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Cancel and keyboard only hide the view. It is setVisibility(GONE) that stops any running
     * recognition, and a result arriving while the view is hidden is dropped.
     */
    private void onCancelClick(View view) {
        setVisibility(GONE);
    }

    private void onKeyboardClick(View view) {
        setVisibility(GONE);
    }

    private void onIndicatorClick(View view) {
        // 检查用户是否登录
        if (!Setting.isUserLogin(mKeyboard)) {
            EffectUtil.playEffect();
            Intent intent = new Intent(mKeyboard, PhoneLoginActivity.class);
            // NEW_TASK is needed because the activity is started from a context that is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return;
        }
        if (!isRecording) {
            try {
                if (mKeyboard != null) {
                    // The returned instance is discarded; the call is made for its effect of
                    // preparing the shared recognizer with a context before the static
                    // startListening. The keyboard is used when present, otherwise the view's own
                    // context.
                    TibetanSpeechRecognizer.getInstance(mKeyboard);
                } else {
                    TibetanSpeechRecognizer.getInstance(getContext());
                }
                TibetanSpeechRecognizer.startListening(mMyRecognizerListener);
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null". Returning
                // here leaves isRecording false, so the next tap may try again.
                onRecognitionErrorUI(String.valueOf(e.getMessage()));
                return;
            }
            isRecording = true;

            if (mTextIndicator != null) {
                mTextIndicator.setText(getSpeakPleaseString());
            }
            if (mImageIndicatorMid != null) {
                // The indicator is disabled while recording, so a second tap cannot start
                // listening again. From the panel, only Done or hiding it stops the recording.
                mImageIndicatorMid.setClickable(false);
            }
            if (mBtnDone != null) {
                mBtnDone.setVisibility(VISIBLE);
            }

            // The recording animation is loaded as a GIF through Glide. If Glide throws, the
            // resource is set directly and started when it is an AnimationDrawable. If that also
            // throws, the static idle image is shown.
            try {
                Glide.with(getContext()).asGif().load(R.drawable.ai_recording).into(mImageIndicatorMid);
            } catch (Exception e) {
                try {
                    mImageIndicatorMid.setImageResource(R.drawable.ai_recording);
                    if (mImageIndicatorMid.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) (mImageIndicatorMid.getDrawable())).start();
                    }
                } catch (Exception e2) {
                    mImageIndicatorMid.setImageResource(R.drawable.ai_record);
                }
            }
        }
    }

    private void onDoneClick(View view) {
        if (isRecording) {
            try {
                // A failure while stopping is ignored, so the panel still leaves the recording
                // state.
                TibetanSpeechRecognizer.stopListening();
            } catch (Exception ignore) {
            }
            isRecording = false;

            if (mTextIndicator != null) {
                // The wait prompt stays until the listener's final onResult or onError. Those
                // calls then reset the text through onRecognitionResultUIReset or
                // onRecognitionErrorUI.
                mTextIndicator.setText(getWaitPleaseString());
            }
            if (mImageIndicatorMid != null) {
                mImageIndicatorMid.setImageResource(R.drawable.ai_record);
                mImageIndicatorMid.setClickable(true);
            }
            if (mBtnDone != null) {
                mBtnDone.setVisibility(GONE);
            }
        }
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById calls below search this panel.
        LayoutInflater.from(context).inflate(R.layout.view_speech, this, true);

        mTextIndicator = findViewById(R.id.txt_indicator);

        mImageIndicatorMid = findViewById(R.id.img_indicator_mid);
        mImageIndicatorError = findViewById(R.id.img_indicator_error);

        mTextError = findViewById(R.id.txt_error);
        mTextCopyright = findViewById(R.id.txt_copyright);

        mBtnCancel = findViewById(R.id.btn_cancel_speech);
        mBtnKeyboard = findViewById(R.id.btn_keyboard_speech);
        mBtnDone = findViewById(R.id.btn_done_speech);

        mTextError.setOnClickListener(v -> {
        });
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(this::onCancelClick);
        }
        if (mBtnKeyboard != null) {
            mBtnKeyboard.setOnClickListener(this::onKeyboardClick);
        }
        if (mImageIndicatorMid != null) {
            mImageIndicatorMid.setOnClickListener(this::onIndicatorClick);
        }
        if (mBtnDone != null) {
            mBtnDone.setOnClickListener(this::onDoneClick);
        }

        // This runs the overridden setVisibility, which also sets strings and fonts. setupStrings
        // uses mBtnCancel and mBtnDone without a null check, so the layout must contain both
        // buttons.
        setVisibility(GONE);
        // A clickable root consumes taps on empty parts of the panel, so they do not fall through
        // to the keyboard views behind it.
        setClickable(true);
        setFocusable(true);
    }

    private void setupStrings() {
        mBtnCancel.setText(StringsUtil.getString(R.string.dialog_cancel));
        mBtnDone.setText(StringsUtil.getString(R.string.stop_voice_input));
    }

    @Override
    public void setVisibility(int visibility) {
        // Strings and fonts are set again on every show or hide, so a language change appears the
        // next time the panel's visibility is set.
        setupStrings();
        setupFonts();

        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            hideError();
            // Partial results still left from an interrupted session are dropped here before a new
            // session can append to the buffer.
            mStringBuilder.setLength(0);
            if (mTextCopyright != null) {
                mTextCopyright.setText(getCopyrightString());
            }

            isRecording = false;
            if (mImageIndicatorMid != null) {
                mImageIndicatorMid.setImageResource(R.drawable.ai_record);
                mImageIndicatorMid.setClickable(true);
            }
            if (mBtnDone != null) {
                mBtnDone.setVisibility(GONE);
            }
            if (mTextIndicator != null) {
                mTextIndicator.setText(StringsUtil.getString(R.string.voice_input_start));
            }
        } else {
            try {
                TibetanSpeechRecognizer.stopListening();
            } catch (Exception ignore) {
            }
            isRecording = false;
            if (mImageIndicatorMid != null) {
                mImageIndicatorMid.setImageResource(R.drawable.ai_record);
                mImageIndicatorMid.setClickable(true);
            }
            if (mBtnDone != null) {
                mBtnDone.setVisibility(GONE);
            }
            mBtnCancel.setText(StringsUtil.getString(R.string.dialog_cancel));
        }
    }

    private void setupFonts() {
        // With the app language code "iw" the panel uses the system default typeface; with any
        // other code it uses the app's default typeface.
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(getContext()))) {
            FontUtil.setTypefaceToSystemDefault(this);
        } else {
            FontUtil.setTypefaceToDefault(this);
        }
    }

    /**
     * INVISIBLE keeps the hidden views' layout space, so swapping the error views and the normal
     * views does not shift the panel. The microphone stays invisible until setVisibility(VISIBLE)
     * calls hideError, so after an error the panel has to be shown again before another attempt.
     */
    private void showError(String errorMessage) {
        if (mTextError != null) {
            mTextError.setText(errorMessage);
            mTextError.setVisibility(VISIBLE);
        }
        if (mImageIndicatorError != null) {
            mImageIndicatorError.setVisibility(VISIBLE);
        }
        if (mImageIndicatorMid != null) {
            mImageIndicatorMid.setVisibility(INVISIBLE);
        }
        if (mTextCopyright != null) {
            mTextCopyright.setVisibility(INVISIBLE);
        }
    }

    private void hideError() {
        if (mTextError != null) {
            mTextError.setVisibility(INVISIBLE);
        }
        if (mImageIndicatorError != null) {
            mImageIndicatorError.setVisibility(INVISIBLE);
        }
        if (mImageIndicatorMid != null) {
            mImageIndicatorMid.setVisibility(VISIBLE);
        }
        if (mTextCopyright != null) {
            mTextCopyright.setVisibility(VISIBLE);
        }
    }

    /**
     * 获取“请说话”字符串。
     *
     * @return “请说话”字符串。
     */
    private String getSpeakPleaseString() {
        return StringsUtil.getString(R.string.voice_input_speak_tibetan);
    }

    /**
     * 获取“请稍候”字符串。
     *
     * @return “请稍候”字符串。
     */
    private String getWaitPleaseString() {
        return StringsUtil.getString(R.string.speech_wait);
    }

    /**
     * 获取确认提示字符串。
     *
     * @return 确认提示字符串。
     */
    private String getConfirmString() {
        return StringsUtil.getString(R.string.speech_confirm);
    }

    /**
     * 获取版权字符串，目前为空。
     *
     * @return 版权字符串。
     */
    private String getCopyrightString() {
        return isTibetanSpeech() ? "" : "";
    }

    /**
     * 判断当前语音是否为藏文语音，目前始终返回true。
     *
     * @return true。
     */
    private boolean isTibetanSpeech() {
        return true;
    }

    /**
     * The same listener instance is passed to every startListening call, so all sessions share
     * mStringBuilder.
     */
    private final MyRecognizerListener mMyRecognizerListener = new SpeechRecognizerListener();

    /**
     * Returns the panel to the idle state after a final result and shows the speak prompt again.
     */
    private void onRecognitionResultUIReset() {
        if (mImageIndicatorMid != null) {
            mImageIndicatorMid.setImageResource(R.drawable.ai_record);
            if (mImageIndicatorMid.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) (mImageIndicatorMid.getDrawable())).stop();
            }
            mImageIndicatorMid.setClickable(true);
        }
        if (mBtnDone != null) {
            mBtnDone.setVisibility(GONE);
        }
        isRecording = false;
        if (mTextIndicator != null) {
            mTextIndicator.setText(getSpeakPleaseString());
        }
    }

    /**
     * Two messages appear at once: the raw error goes to the status line and the confirm string to
     * the error area. onIndicatorClick calls this directly on a failed start, and the listener
     * reaches it through post.
     */
    private void onRecognitionErrorUI(String errorMessage) {
        if (mTextIndicator != null) {
            mTextIndicator.setText(errorMessage);
        }
        showError(getConfirmString());

        if (mImageIndicatorMid != null) {
            mImageIndicatorMid.setImageResource(R.drawable.ai_record);
            mImageIndicatorMid.setClickable(true);
        }
        if (mBtnDone != null) {
            mBtnDone.setVisibility(GONE);
        }
        isRecording = false;
    }

    /**
     * Only the prompt and the animation change here; isRecording and the clickability set in
     * onIndicatorClick stay as they are. It uses the same Glide fallback chain as
     * onIndicatorClick.
     */
    private void onRecognitionBeginUI() {
        if (mTextIndicator != null) {
            mTextIndicator.setText(getSpeakPleaseString());
        }
        try {
            if (mImageIndicatorMid != null) {
                Glide.with(getContext()).asGif().load(R.drawable.ai_recording).into(mImageIndicatorMid);
            }
        } catch (Exception ex) {
            if (mImageIndicatorMid != null) {
                try {
                    mImageIndicatorMid.setImageResource(R.drawable.ai_recording);
                    if (mImageIndicatorMid.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) (mImageIndicatorMid.getDrawable())).start();
                    }
                } catch (Exception ignore) {
                    mImageIndicatorMid.setImageResource(R.drawable.ai_record);
                }
            }
        }
    }

    /**
     * The indicator becomes clickable again, but isRecording stays true. A tap at this point is
     * ignored by onIndicatorClick until the final result or an error clears the flag.
     */
    private void onRecognitionEndUI() {
        if (mTextIndicator != null) {
            mTextIndicator.setText(getWaitPleaseString());
        }
        if (mImageIndicatorMid != null) {
            mImageIndicatorMid.setImageResource(R.drawable.ai_record);
            if (mImageIndicatorMid.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) (mImageIndicatorMid.getDrawable())).stop();
            }
            mImageIndicatorMid.setClickable(true);
        }
    }

    /**
     * 设置键盘。
     *
     * @param keyboard 键盘对象。
     */
    public void setKeyboard(SoftKeyboard keyboard) {
        this.mKeyboard = keyboard;
    }

    /**
     * 语音识别监听器。
     */
    class SpeechRecognizerListener implements MyRecognizerListener {
        @Override
        public void onResult(String result, boolean isLast) {
            if (result != null && !result.isEmpty()) {
                mStringBuilder.append(result);
            }
            if (isLast) {
                final String speechText = mStringBuilder.toString();
                // 重置 StringBuilder 为下一次识别做准备
                mStringBuilder.setLength(0);

                if (mKeyboard != null && getVisibility() == VISIBLE) {
                    mKeyboard.commitText(speechText);
                }

                // The reset is posted even when the text was not committed, so the panel always
                // leaves the recording state after a final result.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onRecognitionResultUIReset();
                    }
                });
            }
        }

        @Override
        public void onError(String errorMessage) {
            // The error is shown through post, so it reaches onRecognitionErrorUI on the view's
            // thread even if the recognizer reports from another thread.
            post(new Runnable() {
                @Override
                public void run() {
                    onRecognitionErrorUI(errorMessage);
                }
            });
        }

        @Override
        public void onBeginOfSpeech() {
            // 使用post方法将UI操作放到主线程执行
            post(new Runnable() {
                @Override
                public void run() {
                    onRecognitionBeginUI();
                }
            });
        }

        @Override
        public void onEndOfSpeech() {
            // End of speech only switches to the wait prompt; the text itself still comes through
            // onResult.
            post(new Runnable() {
                @Override
                public void run() {
                    onRecognitionEndUI();
                }
            });
        }
    }
}
