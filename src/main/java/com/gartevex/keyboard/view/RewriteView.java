/*
 * Runs a keyboard-hosted text box edited through commitText and handleBackspace. Its Convert
 * button sends the text to LLMUtil.llmCorrect and, on a non-blank reply, commits the trimmed reply
 * into the keyboard's current input connection and empties the box. The button is unclickable
 * while the request is outstanding and becomes clickable again after onNext, onError or a detach.
 * A text watcher shows Convert and the clear icon only while the box holds text, touches switch
 * the look through setFocused, and every visibility change empties and unfocuses the box.
 */
package com.gartevex.keyboard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.R2;
import com.gartevex.keyboard.SoftKeyboard;
import com.gartevex.keyboard.util.LLMUtil;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.ThemeChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RewriteView extends LinearLayout{

    /**
     * Non-null exactly while the views are bound; onAttachedToWindow takes null as the sign to
     * bind and register again.
     */
    private Unbinder mUnbinder;

    /** The request in flight, cancelled when the panel leaves its window. */
    private Subscription mSubscription;
    /**
     * Every use checks this for null, so the panel runs without a keyboard, but then no reply is
     * committed.
     */
    private SoftKeyboard mSoftkeyboard;


    @BindView(R2.id.edit_text)
    EditText mEditText;
    @BindView(R2.id.convert)
    TextView mConvert;
    @BindView(R2.id.close)
    TextView mClose;
    @BindView(R2.id.root)
    ViewGroup mRoot;

    @BindView(R2.id.input_container)
    View mInputContainer;
    /**
     * Clicks toggle fromLanguage and redraw this image.
     */
    @BindView(R2.id.source_language_image)
    ImageView mImage;
    /**
     * Starts as "bo"; toggleFromLanguage switches it between "bo" and "zh".
     */
    private String fromLanguage = "bo";


    private boolean focused = false;
    /**
     * Focused: takes focus, shows the cursor, and uses the focused background and the normal text
     * colour. Unfocused draws the text in the hint colour. No keyboard call is made, so this works
     * before setSoftKeyboard.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
        if(focused) {
            mEditText.requestFocus();
            mEditText.setCursorVisible(true);
            mInputContainer.setBackgroundResource(R.drawable.bkg_translate_input_focused);
            mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.translate_input_text));
            mEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.translate_input_hint));
        } else {
            mEditText.clearFocus();
            mEditText.setCursorVisible(false);
            mInputContainer.setBackgroundResource(R.drawable.bkg_translate_input);
            mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.translate_input_hint));
            mEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.translate_input_hint));
        }
    }
    public RewriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_rewrite, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before updateSourceImage, which does nothing while mImage is null.
        // onAttachedToWindow skips its own bind and register because mUnbinder is already set.
        mUnbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        updateSourceImage();
        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFromLanguage();
            }
        });
        mEditText.setHapticFeedbackEnabled(false);
        mEditText.setSoundEffectsEnabled(false);
        mEditText.setLongClickable(true);

        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSoftkeyboard != null) {
                    mSoftkeyboard.hideRewritePopup();
                }
            }
        });
        mConvert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays unclickable until onError or onNext re-enables it.
                mConvert.setText(StringsUtil.getString(R.string.polish));
                mConvert.setClickable(false);
                // 调用LLM进行润色
                String originalText = mEditText.getText().toString();
                String sourceLanguage = fromLanguage;
                
                // llmCorrect runs on an IO thread and its results arrive on the main thread, where
                // the callbacks can touch views.
                mSubscription = LLMUtil.llmCorrect(originalText).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()) // 更新UI
                        
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {

                            }
                            // The typed text stays, and refocusing the box lets the user edit it
                            // and press Convert again.
                            @Override
                            public void onError(Throwable e) {
                                if(mSoftkeyboard != null) {
                                    mSoftkeyboard.clearCandidates();
                                }
                                // 不恢复原文，保持用户输入
                                mConvert.setClickable(true);
                                setFocused(true);
                            }
                            @Override
                            public void onNext(String rewrittenText) {
                                // A null or blank result leaves the box and focus unchanged, and
                                // the button ready for another try.
                                if(rewrittenText != null && !rewrittenText.trim().isEmpty()) {
                                    if(mSoftkeyboard != null) {
                                        mSoftkeyboard.clearCandidates();
                                        // The box is emptied and the reply committed only when the
                                        // keyboard is set. InputConnection.commitText with 1 puts
                                        // the cursor after the inserted text, and a reply of "
                                        // Hello  " commits "Hello".
                                        mEditText.setText(""); // 清空输入框
                                        // 将润色后的文本上屏，不更新输入框内容
                                        if(mSoftkeyboard.getCurrentInputConnection() != null) {
                                            mSoftkeyboard.getCurrentInputConnection().commitText(rewrittenText.trim(), 1);
                                        }
                                    }
                                    // Unfocuses even when the keyboard is null and nothing was
                                    // committed.
                                    setFocused(false);
                                }
                                mConvert.setClickable(true);
                            }
                        });

            }
        });
        // For example, a width of 600, right padding of 20 and a 48-pixel right-hand icon make an
        // ACTION_UP at x 532 or more clear the box and return true. Any other event focuses the
        // box and returns false so the EditText still handles it.
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable drawable = mEditText.getCompoundDrawables() != null ? mEditText.getCompoundDrawables()[2]: null;
                    if (drawable != null) {
                        int touchX = (int) event.getX();
                        int editTextWidth = mEditText.getWidth();
                        int paddingRight = mEditText.getPaddingRight();
                        int drawableWidth = drawable.getBounds().width() == 0 ? drawable.getIntrinsicWidth() : drawable.getBounds().width();
                        // Touch on the clear icon at the right edge empties the input
                        if (touchX >= (editTextWidth - paddingRight - drawableWidth)) {
                            mEditText.setText("");
                            mConvert.setVisibility(View.GONE);
                            mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            v.performClick();
                            return true;
                        }

                    }
                }
                setFocused(true);
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Convert and the clear icon exist only while the box holds text, so an empty box
                // gives the touch listener nothing to hit.
                mConvert.setVisibility(s.length()>0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close, 0);
                } else {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Any value other than "bo", compared ignoring case, becomes "bo".
     */
    private void toggleFromLanguage() {
        if("bo".equalsIgnoreCase(fromLanguage)) {
            this.fromLanguage = "zh";
        } else {
            this.fromLanguage = "bo";
        }
        updateSourceImage();
    }

    private void updateSourceImage() {
        // Returns early while mImage is unbound, as it is between a detach and the next attach.
        if(mImage == null) {
            return;
        }
        if("bo".equalsIgnoreCase(fromLanguage)) {
            mImage.setImageResource(R.drawable.ic_panel_ai_on);
        } else {
            mImage.setImageResource(R.drawable.ic_panel_ai_on);
        }
    }

    /**
     * Runs on every visibility change of this panel or an ancestor, shown or hidden. The box is
     * emptied, the labels are reloaded and the box is unfocused; fonts are reapplied only on
     * becoming VISIBLE.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mEditText.setText("");

        mEditText.setHint(StringsUtil.getString(R.string.rewrite_input_content));
        mClose.setText(StringsUtil.getString(R.string.close));
        mConvert.setText(StringsUtil.getString(R.string.polish));
        setFocused(false);

        if (visibility == VISIBLE) {
            setupFonts();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A panel attached again after a detach is bound and registered again.
        if (mUnbinder == null) {
            mUnbinder = ButterKnife.bind(this);
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Convert must be re-enabled before unbind, which sets mConvert to null; mUnbinder must be
     * non-null here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops delivery of any outstanding reply, so neither onNext nor onError runs
        // afterwards.
        if (mSubscription != null) mSubscription.unsubscribe();
        // The request is dropped with the window, so Convert is ready again after the next attach.
        mConvert.setClickable(true);
        // After unbind the bound fields are null until the next attach binds them again.
        mUnbinder.unbind();
        mUnbinder = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Perform the accessibility action and consume the event
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThemeChangeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        setupFonts();
    }

    /**
     * Replaces the selection with text, or inserts at the cursor when the selection is empty.
     * Selection ends of -1 count as 0 and reversed ends are put in order, so selection 3..1 in
     * "abcd" with text "x" gives "axd".
     */
    public void commitText(String text) {
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        mEditText.getText().replace(Math.min(start, end), Math.max(start, end),
                text);
    }

    /**
     * Deletes a non-empty selection, otherwise the one char before the cursor. With "abc" and the
     * cursor at 2 the result is "ac"; a cursor at 0 changes nothing.
     */
    public void handleBackspace() {
        int selectionStart = Math.max(mEditText.getSelectionStart(), 0);
        int selectionEnd = Math.max(mEditText.getSelectionEnd(), 0);
        if (selectionStart != selectionEnd) {
            mEditText.getText().delete(Math.min(selectionStart, selectionEnd),
                    Math.max(selectionStart, selectionEnd));
        } else if (selectionStart > 0) {
            mEditText.getText().delete(selectionStart - 1, selectionStart);
        }
    }

    /**
     * The whole panel gets the system default typeface when StringsUtil reports the language "iw",
     * and FontUtil's default otherwise.
     */
    private void setupFonts() {
        if("iw".equalsIgnoreCase(StringsUtil.getLanguage(getContext()))) {
            FontUtil.setTypefaceToSystemDefault(this);
        } else {
            FontUtil.setTypefaceToDefault(this);
        }
        // Applied last so the box gets FontUtil's default whatever the panel-wide call gave it.
        FontUtil.setTypefaceToDefault(mEditText);
    }

    public boolean isEditTextFocused() {
        return focused;
    }

    public void setSoftKeyboard(SoftKeyboard softkeyboard) {
        this.mSoftkeyboard = softkeyboard;
    }
}
