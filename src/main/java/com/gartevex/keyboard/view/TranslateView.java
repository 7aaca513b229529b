/*
 * Runs a translation panel inside the keyboard. The user types into the panel's own EditText and
 * taps Convert. The text then goes through LLMUtil.llmTranslate between the codes "bo" and "zh",
 * and the reply is committed into the host editor through the SoftKeyboard's input connection. Key
 * input reaches the field through commitText and handleBackspace, which edit it at its selection.
 * ButterKnife binds the views in onFinishInflate, where the panel also registers on the default
 * EventBus. onDetachedFromWindow reverses both and cancels the request.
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

public class TranslateView extends LinearLayout {
    /**
     * Source language code, switched between "bo" and "zh" by the icon. The target is always the
     * other code, as chosen in the Convert handler.
     */
    private String fromLanguage = "bo";
    @BindView(R2.id.edit_text)
    EditText mEditText;
    @BindView(R2.id.close)
    TextView mClose;
    @BindView(R2.id.convert)
    TextView mConvert;

    @BindView(R2.id.translate_input_container)
    View mInputContainer;
    @BindView(R2.id.translate_root)
    ViewGroup mRoot;
    @BindView(R2.id.source_language_icon)
    ImageView mImage;
    private Unbinder mUnbinder;

    /** The request in flight, cancelled when the panel leaves its window. */
    private Subscription mSubscription;

    private SoftKeyboard mSoftkeyboard;

    /**
     * Mirrors the last setFocused call. isEditTextFocused reports this flag, not the EditText's
     * real focus.
     */
    private boolean focused = false;

    public void setFocused(boolean focused) {
        this.focused = focused;
        // A focused field gets the focused background, the text color and a separate hint color.
        // An unfocused field draws both its text and its hint in the hint color.
        if (focused) {
            mEditText.requestFocus();
            mEditText.setCursorVisible(true);
            mInputContainer.setBackgroundResource(R.drawable.bkg_translate_input_focused);
            int colorFocused = ContextCompat.getColor(getContext(), R.color.translate_input_text);
            mEditText.setTextColor(colorFocused);
            mEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.translate_input_hint));
        } else {
            mEditText.clearFocus();
            mEditText.setCursorVisible(false);
            mInputContainer.setBackgroundResource(R.drawable.bkg_translate_input);
            int colorUnfocused = ContextCompat.getColor(getContext(), R.color.translate_input_hint);
            mEditText.setTextColor(colorUnfocused);
            mEditText.setHintTextColor(colorUnfocused);
        }
    }

    public TranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_translate, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first: updateSourceImage and the listeners below all use bound views.
        mUnbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        updateSourceImage();
        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFromLanguage();
            }
        });
        mEditText.setHapticFeedbackEnabled(false);
        mEditText.setSoundEffectsEnabled(false);
        mEditText.setLongClickable(true);

        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSoftkeyboard != null) {
                    // Closing is handled by the keyboard. Without a SoftKeyboard the button does
                    // nothing.
                    mSoftkeyboard.hideTranslatePopup();
                }
            }
        });


        mConvert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button shows the translating label and stays disabled until onError or
                // onNext runs, so only one request is started from the UI at a time. For example,
                // with fromLanguage "zh" the target is "bo". The request runs on the IO scheduler
                // and its results arrive on the main thread.
                mConvert.setText(StringsUtil.getString(R.string.translating));
                mConvert.setClickable(false);
                mSubscription = LLMUtil.llmTranslate(mEditText.getText().toString(), fromLanguage, "bo".equalsIgnoreCase(fromLanguage) ? "zh" : "bo")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                                // On failure the typed text is kept, the button is restored and
                                // the field is focused again for another try.
                                if (mSoftkeyboard != null) {
                                    mSoftkeyboard.clearCandidates();
                                }
                                mConvert.setClickable(true);
                                mConvert.setText(StringsUtil.getString(R.string.translate));
                                setFocused(true);
                            }

                            @Override
                            public void onNext(String translated) {
                                // A null or blank reply changes nothing but the button, which is
                                // ready for another try.
                                if (translated != null && !translated.trim().isEmpty()) {
                                    // The field is cleared and the trimmed translation is
                                    // committed only when a keyboard is set. setFocused(false)
                                    // runs either way.
                                    if (mSoftkeyboard != null) {
                                        mSoftkeyboard.clearCandidates();

                                        mEditText.setText("");

                                        if (mSoftkeyboard.getCurrentInputConnection() != null) {
                                            // With newCursorPosition 1 the host's cursor ends up
                                            // just after the inserted translation.
                                            mSoftkeyboard.getCurrentInputConnection().commitText(translated.trim(), 1);
                                        }
                                    }
                                    setFocused(false);
                                }
                                mConvert.setClickable(true);
                                mConvert.setText(StringsUtil.getString(R.string.translate));
                            }
                        });


            }
        });
        // Index 2 of getCompoundDrawables() is the right drawable, the clear icon set by the text
        // watcher. A touch that ends at or right of editW - paddingRight - drawableSize counts as
        // a tap on that icon. For example, width 600, padding 20 and a 48-wide icon clear the
        // field for x >= 532. An icon with empty bounds falls back to its intrinsic width.
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mEditText.getCompoundDrawables() != null) {
                        Drawable drawableRight = mEditText.getCompoundDrawables()[2];
                        if (drawableRight != null) {
                            int touchX = (int) event.getX();
                            int editW = mEditText.getWidth();
                            int paddingRight = mEditText.getPaddingRight();
                            int drawableW = drawableRight.getBounds().width();
                            int drawableSize = drawableW == 0 ? drawableRight.getIntrinsicWidth() : drawableW;
                            if (touchX >= (editW - paddingRight - drawableSize)) {
                                mEditText.setText("");
                                mConvert.setVisibility(View.GONE);
                                mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                // Returning true consumes the ACTION_UP, so the EditText does not
                                // also handle it as a tap in the text.
                                view.performClick();
                                return true;
                            }
                        }
                    }
                }
                // Any other touch marks the field focused. Returning false lets the EditText still
                // handle the touch, for example to place the cursor.
                setFocused(true);
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Convert and the clear icon are shown only while the field holds text, so an
                // empty field can never be sent.
                mConvert.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
                if (charSequence.length() > 0) {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close, 0);
                } else {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void toggleFromLanguage() {
        if ("bo".equalsIgnoreCase(fromLanguage)) {
            fromLanguage = "zh";
        } else {
            fromLanguage = "bo";
        }
        updateSourceImage();
    }

    /**
     * The null guard covers calls made while the views are unbound, between unbind and the next
     * bind.
     */
    private void updateSourceImage() {
        if (mImage == null) {
            return;
        }
        if ("bo".equalsIgnoreCase(fromLanguage)) {
            mImage.setImageResource(R.drawable.ic_translate_bo);
        } else {
            mImage.setImageResource(R.drawable.ic_translate_zh);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This runs for every visibility change of the panel or of an ancestor. It clears the
        // field and sets the labels again, so typed text does not survive hiding the panel.
        mEditText.setText("");
        mEditText.setHint(StringsUtil.getString(R.string.input_content));
        mClose.setText(StringsUtil.getString(R.string.close));
        mConvert.setText(StringsUtil.getString(R.string.translate));
        setFocused(false);
        if(visibility == VISIBLE){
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

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSubscription != null) mSubscription.unsubscribe();
        // The request is dropped with the window, so Convert is ready again after the next attach.
        mConvert.setClickable(true);
        // unbind nulls the bound views, so nothing may touch them until the next attach.
        mUnbinder.unbind();
        mUnbinder = null;
        // Pairs with the register in onFinishInflate or onAttachedToWindow, so a detached panel
        // gets no font events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers font changes on the main thread, where the typefaces can be applied to the
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        setupFonts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThemeChangeEvent event) {
    }

    /**
     * A selection index of -1 is clamped to 0, and the two ends are ordered before the replace.
     * For example, a selection from 5 back to 2 replaces characters 2 to 5, and a field with no
     * selection gets the text inserted at 0.
     */
    public void commitText(String text) {
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        mEditText.getText().replace(Math.min(start, end), Math.max(start, end),
                text);
    }

    /**
     * A selection is deleted as a whole. Otherwise the single char before the cursor is removed,
     * and at position 0 nothing changes.
     */
    public void handleBackspace() {
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        if (start != end) {
            mEditText.getText().delete(Math.min(start, end), Math.max(start, end));
        } else {
            if (start > 0) {
                mEditText.getText().delete(start - 1, start);
            }
        }
    }

    public void setSoftKeyboard(SoftKeyboard softKeyboard) {
        this.mSoftkeyboard = softKeyboard;
    }

    /**
     * The panel follows the same "iw" rule as SpeechView, but the EditText always gets the app's
     * default typeface, whatever the language.
     */
    private void setupFonts() {
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(getContext()))) {
            FontUtil.setTypefaceToSystemDefault(this);
        } else {
            FontUtil.setTypefaceToDefault(this);
        }
        FontUtil.setTypefaceToDefault(mEditText);
    }

    @Override
    public boolean performClick() {
        // Always reports the click as handled, whether or not super found a listener.
        super.performClick();
        return true;
    }

    public boolean isEditTextFocused() {
        return focused;
    }
}
