/*
 * Turns keyboard actions into calls on TibetanEngine and reports each outcome through
 * OnActionListener. Most handlers first ask the engine for its state: in the predicting state they
 * reset the engine, while in the composing state they feed the key, commit the top candidate, or
 * pass the candidate count on. Picking a word records it in history and the user dictionary and
 * then asks for a prediction. onCreate loads the dictionaries before any input, and onDestroy
 * saves the user dictionary and then releases the engine.
 */
package com.nl.ime.tibetan;

import android.content.Context;
import android.text.TextUtils;

import com.gartevex.keyboard.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class TibetanInputProcessor {

    // 作为单个结果时直接上屏的字符
    private static final String SPECIAL_CHARS = "\u0f0b\u0f0d\u0f35\u0f37\u0f71\u0f72\u0f74\u0f75\u0f7a\u0f7b\u0f7c\u0f7d\u0f7e\u0f80\u0f83\u0f8d\u0f8e\u0f8f\u0f90\u0f91\u0f92\u0f94\u0f95\u0f96\u0f97\u0f99\u0f9a\u0f9b\u0f9c\u0f9e\u0f9f\u0fa0\u0fa1\u0fa3\u0fa4\u0fa5\u0fa6\u0fa8\u0fa9\u0faa\u0fab\u0fad\u0fae\u0faf\u0fb0\u0fb1\u0fb2\u0fb3\u0fb4\u0fb5\u0fb6\u0fb7\u0fb8\u0fba";

    public static final String TSHEG = "\u0f0b";

    /**
     * clearState is true only on the branches that reset a predicting state, where there is no
     * word to commit.
     */
    public interface OnActionListener {
        void onProcessKey(int predict);

        void onProcessDelete(int predict, boolean clearState);

        void onProcessSpace(String word, boolean clearState);

        void onProcessEnter(String word, boolean clearState);

        void onPickDefaultWord(String word);

        void onPickWord(int predict, String word);
    }

    private OnActionListener mOnActionListener;

    public void pickWord(int index, String word) {
        TibetanEngine.addHistory(word + ' '); // 加空格作为历史中词与词的分隔
        // May trigger the periodic user dictionary save; its result is not checked here.
        TibetanEngine.addUserWord();
        if (mOnActionListener != null) {
            // The prediction count passed on is computed after the word entered history, so it
            // reflects the new context.
            mOnActionListener.onPickWord(TibetanEngine.predict(), word);
        }
    }

    public void processKey(int[] keyCodes, short[] nlCodes) {
        StringBuilder str = new StringBuilder();
        List<Short> codeList = new ArrayList<>();
        // Entries with a key code of 0 or less are dropped together with their nlCode, keeping the
        // two aligned. Example: keyCodes {97, -1, 98} with nlCodes {5, 0, 7} give keys "ab" and
        // nlcode {5, 7}. nlCodes must be at least as long as keyCodes.
        for (int i = 0; i < keyCodes.length; i++) {
            if (keyCodes[i] > 0) {
                str.append((char) keyCodes[i]);
                codeList.add(nlCodes[i]);
            }
        }
        String keys = str.toString();
        short[] nlcode = new short[codeList.size()];
        for (int i = 0; i < codeList.size(); i++) {
            nlcode[i] = codeList.get(i);
        }
        processKey(keys, nlcode);
    }

    public void resetHistory() {
        TibetanEngine.resetHistory();
    }

    public void reset() {
        TibetanEngine.reset();
    }

    public void processKey(String keys, short[] nlCodes) {
        // A key typed while predicting starts a fresh composition instead of extending the
        // prediction.
        if (TibetanEngine.getState() == TibetanEngine.STATE_PREDICTING) {
            TibetanEngine.reset();
        }
        // Empty or null keys stop here, after any reset, without notifying the listener.
        if (TextUtils.isEmpty(keys)) {
            return;
        }
        int predict = TibetanEngine.processKey(keys, nlCodes);

        if (predict > 0) {
            String target = TibetanEngine.getNthResult(0);
            // A lone special character is committed at once: the engine is reset so it does not
            // stay in composition, and the listener gets onPickDefaultWord instead of
            // onProcessKey.
            if (target.length() == 1 && SPECIAL_CHARS.indexOf(target.charAt(0)) != -1) {
                // 字符串长度为1，且存在于需要直接上屏的字符中
                TibetanEngine.reset();
                mOnActionListener.onPickDefaultWord(target);
                return;
            }
        }
        if (mOnActionListener != null) {
            mOnActionListener.onProcessKey(predict);
        }
    }

    public void processDelete() {
        if (TibetanEngine.getState() == TibetanEngine.STATE_PREDICTING) {
            TibetanEngine.reset();
            if (mOnActionListener != null) {
                mOnActionListener.onProcessDelete(0, true);
            }
        } else {
            // In the composing state delete is sent to the engine as a backspace character with
            // nlcode 0.
            int predict = TibetanEngine.processKey("\b", new short[]{0});
            if (mOnActionListener != null) {
                mOnActionListener.onProcessDelete(predict, false);
            }
        }
    }

    public void processEnter() {
        if (TibetanEngine.getState() == TibetanEngine.STATE_PREDICTING) {
            TibetanEngine.reset();
            if (mOnActionListener != null) {
                mOnActionListener.onProcessEnter(null, true);
            }
        } else {
            // The top candidate is read before the engine is reset.
            String word = TibetanEngine.getNthResult(0);
            if (mOnActionListener != null) {
                mOnActionListener.onProcessEnter(word, false);
            }
            TibetanEngine.reset();
        }
    }

    public void onDestroy() {
        TibetanEngine.reset();
        TibetanEngine.resetHistory();
        // Saving comes before releaseResources, which clears sDictsLoaded so later processKey and
        // predict calls return 0.
        TibetanEngine.saveUserDict(BaseApplication.sInstance);
        TibetanEngine.releaseResources();
    }

    public void onCreate(Context context) {
        TibetanEngine.loadFiles(context);
    }

    public void processWylieSpace() {
        if (TibetanEngine.getState() == TibetanEngine.STATE_PREDICTING) {
            TibetanEngine.reset();
            if (mOnActionListener != null) {
                mOnActionListener.onProcessSpace(null, true);
            }
        } else if (getOrigins() == null || getOrigins().isEmpty() || getOrigins().endsWith(" ")) {
            String word = TibetanEngine.getNthResult(0);
            if (TextUtils.isEmpty(word)) {
                TibetanEngine.reset();
                mOnActionListener.onProcessSpace(null, false);
            } else {
                pickWord(0, word);
            }
        } else {
            // The space goes straight to the engine, bypassing the special-character check in
            // processKey.
            int predict = TibetanEngine.processKey(" ", new short[]{0});
            if (mOnActionListener != null) {
                mOnActionListener.onProcessKey(predict);
            }
        }
    }

    public void processTibetanSpace() {
        if (TibetanEngine.getState() == TibetanEngine.STATE_PREDICTING) {
            TibetanEngine.reset();
            if (mOnActionListener != null) {
                mOnActionListener.onProcessSpace(null, true);
            }
        } else if (getOrigins() == null || getOrigins().isEmpty() || getOrigins().endsWith(TSHEG)) {
            String word = TibetanEngine.getNthResult(0);
            if (TextUtils.isEmpty(word)) {
                TibetanEngine.reset();
                mOnActionListener.onProcessSpace(null, false);
            } else {
                pickWord(0, word);
            }
        } else {
            // Routed through processKey so a single special-character result is committed
            // directly.
            processKey(TSHEG, new short[]{0});
        }
    }


    public void pickDefaultWord() {
        if (TibetanEngine.getState() == TibetanEngine.STATE_PREDICTING) {
            TibetanEngine.reset();
            if (mOnActionListener != null) {
                mOnActionListener.onPickDefaultWord(null);
            }
        } else {
            // The top candidate is read before reset, as in processEnter.
            String word = TibetanEngine.getNthResult(0);
            if (mOnActionListener != null) {
                mOnActionListener.onPickDefaultWord(word);
            }
            TibetanEngine.reset();
        }
    }

    public boolean isCodeValid(int nlCode) {
        return TibetanEngine.isCodeValid(nlCode);
    }

    public boolean isCodePrefix(int nlCode) {
        return TibetanEngine.isCodePrefix(nlCode);
    }

    public String getNthResult(int i) {
        return TibetanEngine.getNthResult(i);
    }

    public String getOrigins() {
        return TibetanEngine.getOrigins();
    }

    public void toggleEwts(boolean toggle) {
        TibetanEngine.toggleEwts(toggle);
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }
}
