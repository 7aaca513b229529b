/*
 * A panel where the user types text into an EditText, sends it through LLMUtil.llmCorrect, and
 * commits the trimmed reply to the keyboard's current input connection. The request runs on the io
 * scheduler and is observed on the main thread. mSubscription holds it so onDetachedFromWindow can
 * unsubscribe. The focused flag, the input container background and the text colors change
 * together in setFocused, which the touch listener, visibility changes and request results call.
 * Keyboard input reaches the field through commitText and handleBackspace, which act on the
 * current selection. ButterKnife binding and EventBus registration are set up in onFinishInflate,
 * dropped on detach and restored on the next attach.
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
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartevex.keyboard.R;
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

public class CorrectView extends LinearLayout {
    private Unbinder mUnbinder;

    /** The request in flight, cancelled when the panel leaves its window. */
    private Subscription mSubscription;
    private SoftKeyboard mSoftkeyboard;
    /**
     * Starts as "bo"; tapping mImage switches it between "bo" and "zh".
     */
    private String fromLanguage = "bo";
    /**
     * Written only by setFocused and read by isEditTextFocused.
     */
    private boolean focused = false;

    /**
     * true requests focus, shows the cursor and uses the focused background with separate text and
     * hint colors; false clears focus, hides the cursor and uses the hint color for both text and
     * hint.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
        if (focused) {
            mEditText.requestFocus();
            mEditText.setCursorVisible(true);
            mInputContainer.setBackgroundResource(R.drawable.bkg_translate_input_focused);
            int color = ContextCompat.getColor(getContext(), R.color.translate_input_text);
            mEditText.setTextColor(color);
            mEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.translate_input_hint));
        } else {
            mEditText.clearFocus();
            mEditText.setCursorVisible(false);
            mInputContainer.setBackgroundResource(R.drawable.bkg_translate_input);
            int color = ContextCompat.getColor(getContext(), R.color.translate_input_hint);
            mEditText.setTextColor(color);
            mEditText.setHintTextColor(color);
        }
    }

    @BindView(R.id.source_language_image) ImageView mImage;
    @BindView(R.id.edit_text) EditText mEditText;
    @BindView(R.id.convert) TextView mConvert;
    @BindView(R.id.root) ViewGroup mRoot;
    @BindView(R.id.input_container) View mInputContainer;
    @BindView(R.id.close) TextView mClose;

    public void setSoftKeyboard(SoftKeyboard softKeyboard) {
        mSoftkeyboard = softKeyboard;
    }

    public CorrectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as the attached parent, so the bound ids are children of this
        // view by the time onFinishInflate binds them.
        inflater.inflate(R.layout.view_correct, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before updateSourceImage and the listeners below, because all of them
        // dereference the bound fields.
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
                // Closing does nothing until setSoftKeyboard has been called.
                if (mSoftkeyboard != null) {
                    mSoftkeyboard.hideCorrectPopup();
                }
            }
        });
        mConvert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while a request runs. It is re-enabled when the reply or an error
                // arrives.
                mConvert.setText(StringsUtil.getString(R.string.correct));
                mConvert.setClickable(false);

                String source = mEditText.getText().toString();
                String from = fromLanguage;
                "bo".equalsIgnoreCase(fromLanguage);

                // Subscribing starts the request, and the returned Subscription replaces any
                // earlier one held in mSubscription.
                mSubscription = LLMUtil.llmCorrect(source)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                // On failure the field keeps its text and gets focus back, so the
                                // same text can be sent again.
                                if (mSoftkeyboard != null) {
                                    mSoftkeyboard.clearCandidates();
                                }
                                mConvert.setClickable(true);
                                setFocused(true);
                            }

                            @Override
                            public void onNext(String text) {
                                // A null or blank reply leaves the field and its focus unchanged,
                                // and only the button is re-enabled. Otherwise the candidates are
                                // cleared, the field is emptied and the trimmed text is committed
                                // with newCursorPosition 1, which puts the cursor after the
                                // inserted text.
                                if (text != null && !text.trim().isEmpty()) {
                                    if (mSoftkeyboard != null) {
                                        mSoftkeyboard.clearCandidates();
                                        mEditText.setText("");
                                        InputConnection inputConnection = mSoftkeyboard.getCurrentInputConnection();
                                        if (inputConnection != null) {
                                            mSoftkeyboard.getCurrentInputConnection().commitText(text.trim(), 1);
                                        }
                                    }
                                    setFocused(false);
                                }
                                mConvert.setClickable(true);
                            }
                        });
            }
        });

        // An ACTION_UP that lands on the right compound drawable, the clear icon, empties the
        // field; any other touch focuses it.
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mEditText.getCompoundDrawables() != null) {
                    final Drawable drawable = mEditText.getCompoundDrawables()[2];
                    if (drawable != null) {
                        int x = (int) event.getX();
                        int viewWidth = mEditText.getWidth();
                        int drawableWidth = mEditText.getPaddingRight();
                        int realW = drawable.getBounds().width();
                        if (realW == 0) {
                            realW = drawable.getIntrinsicWidth();
                        }
                        // The hit zone starts at width minus right padding minus icon width. For
                        // example, width 600, padding 20 and icon 48 give end 532, so a touch with
                        // x >= 532 clears. realW falls back to the intrinsic width while the
                        // bounds are still unset.
                        int end = viewWidth - drawableWidth - realW;
                        if (x >= end) {
                            mEditText.setText("");
                            mConvert.setVisibility(View.GONE);
                            mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            v.performClick();
                            // Returning true consumes the event, so performClick is called here
                            // and setFocused is not reached.
                            return true;
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, such as placing
                // the cursor.
                setFocused(true);
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Convert and the clear icon appear together whenever the field has text. The
                // setText("") calls elsewhere also run through here and hide both.
                mConvert.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close, 0);
                } else {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Any value other than "bo" (ignoring case) switches back to "bo".
     */
    private void toggleFromLanguage() {
        if ("bo".equalsIgnoreCase(fromLanguage)) {
            fromLanguage = "zh";
        } else {
            fromLanguage = "bo";
        }
        updateSourceImage();
    }

    private void updateSourceImage() {
        // mImage is null after onDetachedFromWindow has unbound the views.
        if (mImage == null) {
            return;
        }
        if ("bo".equalsIgnoreCase(fromLanguage)) {
            mImage.setImageResource(R.drawable.ic_panel_correct_on);
        } else {
            mImage.setImageResource(R.drawable.ic_panel_correct_on);
        }
    }

    /**
     * Runs when this view or an ancestor changes visibility. Each time, it empties the field,
     * reloads the localized strings and drops focus; fonts are applied only when the view becomes
     * visible.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mEditText.setText("");
        mEditText.setHint(StringsUtil.getString(R.string.correct_input_content));
        mClose.setText(StringsUtil.getString(R.string.close));
        mConvert.setText(StringsUtil.getString(R.string.correct));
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
            // On the first attach, onFinishInflate has already set mUnbinder, so this branch runs
            // only after a detach and avoids registering twice with EventBus.
            mUnbinder = ButterKnife.bind(this);
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing keeps the observer callbacks from touching views that are about to be
        // unbound.
        if (mSubscription != null) mSubscription.unsubscribe();
        // The request is dropped with the window, so Convert is ready again after the next attach.
        mConvert.setClickable(true);
        // After unbind the @BindView fields are null until the next attach binds them again.
        mUnbinder.unbind();
        mUnbinder = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThemeChangeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        setupFonts();
    }

    /**
     * Replaces the current selection, or inserts at the cursor when start equals end. Negative
     * selection values clamp to 0, and min/max handle a reversed selection: a selection of 5..2
     * with "ab" replaces chars 2..5.
     */
    public void commitText(String text) {
        int start = mEditText.getSelectionStart();
        start = Math.max(start, 0);
        int end = mEditText.getSelectionEnd();
        end = Math.max(end, 0);
        mEditText.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    /**
     * Deletes the selected range, or the one char before the cursor; with no selection and the
     * cursor at 0, nothing happens.
     */
    public void handleBackspace() {
        int start = mEditText.getSelectionStart();
        start = Math.max(start, 0);
        int end = mEditText.getSelectionEnd();
        end = Math.max(end, 0);

        if (start != end) {
            mEditText.getText().delete(Math.min(start, end), Math.max(start, end));
        } else {
            if (start > 0) {
                mEditText.getText().delete(start - 1, start);
            }
        }
    }

    /**
     * With the "iw" (Hebrew) UI language the panel gets the system default typeface, and otherwise
     * the FontUtil default. The edit field then gets the FontUtil default in either case, which
     * overrides the panel-wide choice for that field.
     */
    private void setupFonts() {
        Context context = getContext();
        String language = StringsUtil.getLanguage(context);
        if ("iw".equalsIgnoreCase(language)) {
            FontUtil.setTypefaceToSystemDefault(this);
        } else {
            FontUtil.setTypefaceToDefault(this);
        }
        FontUtil.setTypefaceToDefault(mEditText);
    }

    /**
     * Returns true whatever the superclass returns.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Reports the last value passed to setFocused, not the EditText's actual focus state.
     */
    public boolean isEditTextFocused() {
        return focused;
    }
}
