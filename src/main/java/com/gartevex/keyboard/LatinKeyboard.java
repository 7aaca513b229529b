/*
 * Builds a keyboard from an XML layout whose keys carry themed backgrounds, text colors, icons and
 * label offsets. createKeyFromXml builds each key: it loads shared theme drawables and colors
 * through setupTheme, creates a LatinKey that reads its own attributes, and fills any background
 * or color the XML left unset, picking function-key variants for keys flagged as such or with a
 * negative first code. The constructor then reads the layout again for flags on the root Keyboard
 * tag. The shift key seen while building keys is kept so setShifted can swap its icon.
 */
package com.gartevex.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Xml;

import com.gartevex.keyboard.odd.Keyboard;
import com.gartevex.theme.constant.ResourceConstant;
import com.gartevex.theme.util.ResourceUtil;

public class LatinKeyboard extends Keyboard {
    private static final String TAG_KEYBOARD = "Keyboard";
    private static final String TAG = "LatinKeyboard";
    public static final int CODE_ENTER = '\n';
    public static final int CODE_SPACE = ' ';
    /**
     * Negative codes mark non-character keys: isFunctionKey treats any negative first code as a
     * function key, and LatinKey turns preview off for them.
     */
    public static final int CODE_RESET = -8;
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SPEECH = -7;
    public static final int CODE_TEXT = -9;
    public static final int CODE_TEXT_SHIFT = -10;

    /**
     * Last key built whose first code is CODE_SHIFT; stays null if the layout has none, and then
     * setShifted changes only the base state.
     */
    private Key mShiftKey;
    /**
     * Theme drawables are fetched once and reused for every key, because setupTheme loads each
     * only while it is still null.
     */
    private Drawable mDownShiftKeyIcon;
    private Drawable mShiftKeyIconOn;
    private Drawable mShiftKeyIconOff;
    private Drawable mKeyBackground;
    private Drawable mFunctionKeyBackground;

    /**
     * Unlike the drawables, these colors are fetched again on every setupTheme call, which is once
     * per key created.
     */
    private ColorStateList mKeyTextColor;
    private ColorStateList mKeyExtraTextColor;
    private ColorStateList mKeyFunctionTextColor;
    private ColorStateList mPopupCharactersTextColor;

    /**
     * Set from the root Keyboard tag only after the base constructor has returned, so these are
     * still false while keys are being built; they also stay false if the second parse fails.
     */
    private boolean mNoPreview;
    private boolean mUseTibetanStrings;

    /**
     * Key with theme and display attributes from the LatinKey styleable; colors and background
     * left null here are filled with theme defaults by createKeyFromXml.
     */
    public static class LatinKey extends Keyboard.Key {
        public boolean noPreview;
        public boolean useDefaultFont;
        public boolean showExtraCharacter;
        public boolean isFunctionKey;

        public String extraCharacter;
        public boolean useTibetanStrings;
        public boolean useMultiTibetanStrings;
        public int altCode;

        public int textSize;
        public ColorStateList keyTextColor;
        public ColorStateList keyExtraTextColor;
        public ColorStateList popupCharactersColor;
        public boolean multiCharacters;

        public Drawable background;

        public int previewLabelShiftRight;
        public int previewLabelShiftBottom;
        public float labelShiftRight;
        public float labelShiftBottom;

        public LatinKey(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.LatinKey);
            isFunctionKey = a.getBoolean(R.styleable.LatinKey_isFunctionKey, false);
            useTibetanStrings = a.getBoolean(R.styleable.LatinKey_keyUseTibetanStrings, false);
            useDefaultFont = a.getBoolean(R.styleable.LatinKey_useDefaultFont, false);
            useMultiTibetanStrings = a.getBoolean(R.styleable.LatinKey_keyUseMultiTibetanStrings, false);
            altCode = a.getInteger(R.styleable.LatinKey_altCode, 0);
            multiCharacters = a.getBoolean(R.styleable.LatinKey_multiCharacters, false);
            // getDimension gives pixels and the cast drops the fraction; 0 means the layout set no
            // size.
            textSize = (int) a.getDimension(R.styleable.LatinKey_latinKeyTextSize, 0);
            // Fractions scale against the key's own size for both plain and parent-relative
            // values, so with a width of 100 px a value of 10% gives 10.
            labelShiftRight = a.getFraction(R.styleable.LatinKey_labelShiftRight, width, width, 0f);
            labelShiftBottom = (int) a.getFraction(R.styleable.LatinKey_labelShiftBottom, height, height,
                    0f);
            // The same two attributes are scaled again against the preview popup's dimensions, so
            // the label keeps its relative offset there; a 10% shift with an 80 px preview width
            // gives 8 px.
            previewLabelShiftRight = (int) a.getFraction(R.styleable.LatinKey_labelShiftRight,
                    res.getDimensionPixelSize(R.dimen.keyboard_key_preview_width),
                    res.getDimensionPixelSize(R.dimen.keyboard_key_preview_width), 0f);
            previewLabelShiftBottom = (int) a.getFraction(R.styleable.LatinKey_labelShiftBottom,
                    res.getDimensionPixelSize(R.dimen.keyboard_key_preview_height),
                    res.getDimensionPixelSize(R.dimen.keyboard_key_preview_height), 0f);

            // Colors, icon and background arrive as resource names and are resolved through
            // ResourceUtil; an absent attribute leaves the field null, or the base icon unchanged,
            // for later defaulting.
            String keyTextColorStr = a.getString(R.styleable.LatinKey_keyTextColor);
            if (keyTextColorStr != null) {
                keyTextColor = ResourceUtil.getColorStateList(keyTextColorStr);
            }

            String popupCharactersColorStr = a.getString(R.styleable.LatinKey_popupCharactersColor);
            if (popupCharactersColorStr != null) {
                popupCharactersColor = ResourceUtil.getColorStateList(popupCharactersColorStr);
            }

            String iconStr = a.getString(R.styleable.LatinKey_latinKeyIcon);
            if (iconStr != null) {
                icon = ResourceUtil.getDrawable(iconStr);
            }

            String backgroundStr = a.getString(R.styleable.LatinKey_keyBackground);
            if (backgroundStr != null) {
                background = ResourceUtil.getDrawable(backgroundStr);
            }

            // Preview is forced off for negative codes, keys with an altCode, icon keys and
            // flagged function keys, whatever noPreview says; a shift key (code -1) therefore
            // never previews.
            noPreview = codes[0] < 0
                    || altCode != 0
                    || icon != null
                    || isFunctionKey
                    || a.getBoolean(R.styleable.LatinKey_noPreview, false);

            extraCharacter = a.getString(R.styleable.LatinKey_extraCharacter);
            showExtraCharacter = a.getBoolean(R.styleable.LatinKey_showExtraCharacter, false);
            // Releases the TypedArray, so every attribute read must come before this line.
            a.recycle();
        }

        /**
         * For keys with code -3 the touch point is moved up by 10 pixels before the hit test.
         */
        @Override
        public boolean isInside(int x, int y) {
            return super.isInside(x, codes[0] == -3 ? y - 10 : y);
        }
    }

    /**
     * Opens the same layout a second time only to read the root Keyboard tag; any exception is
     * logged and leaves both flags false.
     */
    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);

        Resources res = context.getResources();
        try (XmlResourceParser parser = res.getXml(xmlLayoutResId)) {
            int event;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                String tag = parser.getName();
                // Only start tags named Keyboard are handled; row and key tags are skipped.
                if (event == XmlResourceParser.START_TAG &&
                        TAG_KEYBOARD.equals(tag)) {
                    parseKeyboardAttributes(res, parser);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Parse error:" + e);
        }
    }

    private void parseKeyboardAttributes(Resources res, XmlResourceParser parser) {
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.LatinKeyboard);
        mUseTibetanStrings = a.getBoolean(R.styleable.LatinKeyboard_useTibetanStrings, false);
        mNoPreview = a.getBoolean(R.styleable.LatinKeyboard_noKeyPreview, false);
        a.recycle();
    }

    /**
     * Runs from createKeyFromXml before each key is built, so theme values are loaded lazily
     * rather than in this class's constructor.
     */
    private void setupTheme() {
        if (mDownShiftKeyIcon == null) {
            mDownShiftKeyIcon = ResourceUtil.getDrawable(ResourceConstant.IC_KEY_DOWN_SHIFT);
        }
        if (mShiftKeyIconOn == null) {
            mShiftKeyIconOn = ResourceUtil.getDrawable(ResourceConstant.IC_KEY_SHIFT_ON);
        }
        if (mShiftKeyIconOff == null) {
            mShiftKeyIconOff = ResourceUtil.getDrawable(ResourceConstant.IC_KEY_SHIFT_OFF);
        }
        if (mKeyBackground == null) {
            mKeyBackground = ResourceUtil.getDrawable(ResourceConstant.BKG_KEY);
        }
        if (mFunctionKeyBackground == null) {
            mFunctionKeyBackground = ResourceUtil.getDrawable(ResourceConstant.BKG_KEY_FUNCTION);
        }

        mKeyTextColor = ResourceUtil.getColorStateList(ResourceConstant.COLOR_KEY_TEXT);
        mKeyExtraTextColor = ResourceUtil.getColorStateList(ResourceConstant.COLOR_KEY_EXTRA_TEXT);
        mKeyFunctionTextColor = ResourceUtil.getColorStateList(ResourceConstant.COLOR_KEY_FUNCTION_TEXT);
        mPopupCharactersTextColor = ResourceUtil.getColorStateList(ResourceConstant.COLOR_POPUP_CHARACTERS_TEXT);
    }

    /**
     * The icon is swapped only when the base reports a change, so setting the same state twice
     * leaves it alone.
     */
    @Override
    public boolean setShifted(boolean shiftState) {
        boolean shiftChanged = super.setShifted(shiftState);
        if (shiftChanged) {
            if (mShiftKey != null) {
                mShiftKey.icon = shiftState ? mShiftKeyIconOn : mShiftKeyIconOff;
            }
        }
        return shiftChanged;
    }

    void setImeOptions(Resources res, int options) {
    }

    /**
     * True for keys flagged isFunctionKey or with a negative first code, such as CODE_SHIFT (-1)
     * or CODE_RESET (-8).
     */
    private boolean isFunctionKey(LatinKey key) {
        int code = key.codes[0];
        return key.isFunctionKey || code < 0;
    }

    /**
     * Theme values apply only where the key's XML gave none, so per-key attributes always win.
     */
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
                                   XmlResourceParser parser) {
        setupTheme();
        LatinKey key = new LatinKey(res, parent, x, y, parser);
        // If several keys have code CODE_SHIFT, the last one built is the one setShifted updates.
        if (key.codes[0] == CODE_SHIFT) {
            mShiftKey = key;
        }


        if (key.background == null) {
            if (isFunctionKey(key)) {
                key.background = mFunctionKeyBackground;
            } else {
                //latin key
                key.background = mKeyBackground;
            }
        }

        if (key.keyTextColor == null) {
            if (isFunctionKey(key)) {
                key.keyTextColor = mKeyFunctionTextColor;
            } else {
                // latin key
                key.keyTextColor = mKeyTextColor;
            }
        }

        // Extra text and popup colors have no function-key variant; every key gets the same theme
        // color.
        if (key.keyExtraTextColor == null) {
            key.keyExtraTextColor = mKeyExtraTextColor;
        }

        if (key.popupCharactersColor == null) {
            key.popupCharactersColor = mPopupCharactersTextColor;
        }

        return key;
    }


    /**
     * Flag of the root Keyboard tag; each key's own useTibetanStrings attribute is read
     * separately.
     */
    public boolean isUseTibetanStrings() {
        return mUseTibetanStrings;
    }

    public boolean isNoPreview() {
        return mNoPreview;
    }

}
