/*
 * Draws every key by hand and adjusts touch handling to the layout's flags. On each touch down,
 * onTouchEvent finds the key under the finger and sets the preview before the platform handles the
 * event. onLongPress sends a key's alt code to the listener instead of opening the platform popup.
 * onDraw never calls the platform drawing: for each key it paints a background, then an icon or a
 * label, then an optional extra character, with one shared Paint for all text.
 */
package com.gartevex.keyboard.odd;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.gartevex.keyboard.LatinKeyboard;
import com.gartevex.theme.util.FontUtil;

/**
 * The platform keyboard view, drawing each key as LatinKeyboard prepared it (background, text
 * colour, label or icon, extra character) and reporting long presses of keys with an alt code.
 */
public class BaseKeyboardView extends KeyboardView {

    /**
     * onLongPress casts the view's listener to this type, so any listener set on a keyboard with
     * alt-code keys must implement it.
     */
    public interface BaseOnKeyboardActionListener extends OnKeyboardActionListener {
        void onModifiedKey(int primaryCode, int[] keyCodes, short[] modifiedCodes);

        void onAltCode(int code);

        void onMultiCharacters(CharSequence keys);
    }

    /**
     * Centre-aligned once in the constructor, so every drawText x below is the horizontal centre
     * of the text; the extra character reuses whatever typeface the label left set.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLabelTextSize;
    private final float mExtraTextSize;

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Twenty scaled pixels in device pixels: at a scale of 3 that is 60 px for labels and 30
        // px for extra characters.
        mLabelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics());
        mExtraTextSize = mLabelTextSize / 2;
    }

    @Override
    public Keyboard getKeyboard() {
        return (Keyboard) super.getKeyboard();
    }

    /**
     * A key shows its preview unless LatinKeyboard turned it off for the layout or for the key.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        Keyboard keyboard = getKeyboard();
        if (me.getAction() == MotionEvent.ACTION_DOWN && keyboard instanceof LatinKeyboard) {
            boolean preview = !((LatinKeyboard) keyboard).isNoPreview();
            for (Keyboard.Key key : keyboard.getKeys()) {
                // Key positions exclude the view padding, so the touch point is shifted by it; the
                // first key that contains the point decides.
                if (key instanceof LatinKeyboard.LatinKey && key.isInside((int) me.getX() - getPaddingLeft(),
                        (int) me.getY() - getPaddingTop())) {
                    preview &= !((LatinKeyboard.LatinKey) key).noPreview;
                    break;
                }
            }
            // Set on every touch down, so a key with preview turned off does not leave it off for
            // the next key.
            setPreviewEnabled(preview);
        }
        return super.onTouchEvent(me);
    }

    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        // A nonzero alt code takes over the long press; returning true keeps the platform from
        // opening its popup keyboard.
        if (popupKey instanceof LatinKeyboard.LatinKey && ((LatinKeyboard.LatinKey) popupKey).altCode != 0) {
            ((BaseOnKeyboardActionListener) getOnKeyboardActionListener())
                    .onAltCode(((LatinKeyboard.LatinKey) popupKey).altCode);
            return true;
        }
        return super.onLongPress(popupKey);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        boolean tibetanLayout = keyboard instanceof LatinKeyboard && ((LatinKeyboard) keyboard).isUseTibetanStrings();
        for (Keyboard.Key key : keyboard.getKeys()) {
            int[] state = key.getCurrentDrawableState();
            LatinKeyboard.LatinKey latinKey = key instanceof LatinKeyboard.LatinKey
                    ? (LatinKeyboard.LatinKey) key : null;
            canvas.save();
            // Everything for this key is drawn in its own coordinates, from 0,0 to width,height,
            // until the restore at the end of the loop.
            canvas.translate(left + key.x, top + key.y);
            if (latinKey != null && latinKey.background != null) {
                latinKey.background.setState(state);
                latinKey.background.setBounds(0, 0, key.width, key.height);
                latinKey.background.draw(canvas);
            }
            if (key.icon != null) {
                Drawable icon = key.icon;
                // An icon with no intrinsic size gets half the key, and any icon is clamped to the
                // key and centred: a 100 by 80 key with an icon of unknown width and height 48
                // gets bounds 25,16 to 75,64.
                int w = Math.min(icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : key.width / 2, key.width);
                int h = Math.min(icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : key.height / 2, key.height);
                icon.setState(state);
                icon.setBounds((key.width - w) / 2, (key.height - h) / 2, (key.width + w) / 2, (key.height + h) / 2);
                icon.draw(canvas);
            } else if (key.label != null) {
                CharSequence label = isShifted() && key.label.length() == 1
                        ? key.label.toString().toUpperCase() : key.label;
                // Tibetan layouts and keys draw in the Tibetan font, the rest in the system one.
                boolean tibetan = (tibetanLayout || latinKey != null && latinKey.useTibetanStrings)
                        && !(latinKey != null && latinKey.useDefaultFont) && FontUtil.getDefaultTypeface() != null;
                mPaint.setTypeface(tibetan ? FontUtil.getDefaultTypeface() : Typeface.DEFAULT);
                mPaint.setTextSize(latinKey != null && latinKey.textSize > 0 ? latinKey.textSize : mLabelTextSize);
                mPaint.setColor(colorFor(latinKey == null ? null : latinKey.keyTextColor, state));
                float x = key.width / 2f + (latinKey == null ? 0 : latinKey.labelShiftRight);
                // Ascent is negative, so this centres the text box in the key: height 80, ascent
                // -20 and descent 5 give a baseline at 47.5.
                float y = (key.height - mPaint.ascent() - mPaint.descent()) / 2f
                        + (latinKey == null ? 0 : latinKey.labelShiftBottom);
                canvas.drawText(label, 0, label.length(), x, y, mPaint);
            }
            if (latinKey != null && latinKey.showExtraCharacter && latinKey.extraCharacter != null) {
                mPaint.setTextSize(mExtraTextSize);
                mPaint.setColor(colorFor(latinKey.keyExtraTextColor, state));
                // The extra character sits in the top right corner, centred one extra size from
                // the right edge with its baseline at 1.2 times that size; for 30 px that is x =
                // width - 30, y = 36.
                canvas.drawText(latinKey.extraCharacter, key.width - mExtraTextSize, mExtraTextSize * 1.2f, mPaint);
            }
            canvas.restore();
        }
    }

    private static int colorFor(ColorStateList colors, int[] state) {
        // No colour list draws opaque black; otherwise the colour for the key state, or the list's
        // default when no state matches.
        return colors == null ? 0xff000000 : colors.getColorForState(state, colors.getDefaultColor());
    }
}
