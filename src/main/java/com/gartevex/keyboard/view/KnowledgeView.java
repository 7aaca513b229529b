/*
 * Runs a keyboard-hosted text box edited through commitText and handleBackspace, with a clear
 * icon, a Convert button and a Close button. onFinishInflate binds the views, registers for font
 * events and wires the listeners. A text watcher shows Convert and the clear icon only while the
 * box holds text, and touches switch the look through setFocused. Every visibility change empties
 * and unfocuses the box. setSoftKeyboard must come before Convert is clicked, the box is touched
 * or setFocused(true) runs, because those paths call the keyboard unchecked.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.R2;
import com.gartevex.keyboard.SoftKeyboard;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.ThemeChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Input panel whose text is typed through commitText and handleBackspace. Convert passes the whole
 * text to the SoftKeyboard's dictionary popup. Views are usable only while bound: from
 * onFinishInflate, and from each attach to the following detach.
 */
public class KnowledgeView extends LinearLayout{

    /**
     * Non-null exactly while the views are bound; onAttachedToWindow takes null as the sign to
     * bind and register again.
     */
    private Unbinder mUnbinder;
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
     * Last value given to setFocused, returned by isEditTextFocused rather than read from the
     * EditText.
     */
    private boolean focused = false;
    /**
     * Focused: takes focus, shows the cursor, uses the focused background and the normal text
     * colour, and closes the dictionary popup. Unfocused draws the text in the hint colour.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
        if(focused) {
            mEditText.requestFocus();
            mEditText.setCursorVisible(true);
            mInputContainer.setBackgroundResource(R.drawable.bkg_translate_input_focused);
            mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.translate_input_text));
            mEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.translate_input_hint));
            mSoftkeyboard.hideDictPopup();
        } else {
            mEditText.clearFocus();
            mEditText.setCursorVisible(false);
            mInputContainer.setBackgroundResource(R.drawable.bkg_translate_input);
            mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.translate_input_hint));
            mEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.translate_input_hint));
        }
    }
    /**
     * attachToRoot true makes the layout's views children of this panel; the fields stay null
     * until onFinishInflate binds them.
     */
    public KnowledgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_knowledge, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before every use of the fields below. onAttachedToWindow skips its own
        // bind and register because mUnbinder is already set, and EventBus rejects registering the
        // same object twice.
        mUnbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        mEditText.setHapticFeedbackEnabled(false);
        mEditText.setSoundEffectsEnabled(false);
        mEditText.setLongClickable(false);

        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSoftkeyboard != null) {
                    mSoftkeyboard.hideKnowledgePopup();
                }
            }
        });
        mConvert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setFocused(false);
                mSoftkeyboard.showDictPopup(mEditText.getText().toString());
            }
        });
        // For example, a width of 600, right padding of 20 and a 48-pixel right-hand icon make an
        // ACTION_UP at x 532 or more clear the box. Every other event, DOWN and MOVE included,
        // focuses the box and returns false so the EditText still handles it.
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable drawable = mEditText.getCompoundDrawables() != null ? mEditText.getCompoundDrawables()[2]: null;
                    if (drawable != null) {
                        int touchX = (int) event.getX();
                        int editTextWidth = mEditText.getWidth();
                        int paddingRight = mEditText.getPaddingRight();
                        // A drawable that is not sized yet has zero-width bounds, so its intrinsic
                        // width is used.
                        int drawableWidth = drawable.getBounds().width() == 0 ? drawable.getIntrinsicWidth() : drawable.getBounds().width();
                        // Touch on the clear icon at the right edge empties the input
                        if (touchX >= (editTextWidth - paddingRight - drawableWidth)) {
                            mEditText.setText("");
                            mConvert.setVisibility(View.GONE);
                            mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            mSoftkeyboard.hideDictPopup();
                            // Returning true keeps this ACTION_UP from reaching the EditText and
                            // skips the setFocused call below.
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
     * Runs on every visibility change of this panel or an ancestor, shown or hidden, so hiding
     * also clears the text; fonts are reapplied only on becoming VISIBLE.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mEditText.setText("");
        mEditText.setText("");

        mEditText.setHint(StringsUtil.getString(R.string.input_convert_content));
        mClose.setText(StringsUtil.getString(R.string.close));
        mConvert.setText(StringsUtil.getString(R.string.convert));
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
     * mUnbinder must be non-null here, and unbinding the same binding twice throws.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After unbind the bound fields are null until the next attach binds them again.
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
