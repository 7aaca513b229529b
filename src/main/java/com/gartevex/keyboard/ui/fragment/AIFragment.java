/*
 * Shows a screen with three entries that each open their own activity, or the phone login activity
 * instead whenever Setting reports no login. onCreateView inflates the layout, binds the views
 * through ButterKnife, fills the texts and wires the click handlers. Labels come from StringsUtil
 * and typefaces from FontUtil. Both are reapplied when a LanguageChangeEvent or FontChangeEvent
 * arrives on the main thread through EventBus; the fragment registers in onCreate and unregisters
 * in onDestroy.
 */
package com.gartevex.keyboard.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.ui.activity.PhoneLoginActivity;
import com.gartevex.keyboard.ui.activity.ai.OcrActivity;
import com.gartevex.keyboard.ui.activity.ai.SpeechActivity;
import com.gartevex.keyboard.ui.activity.ai.TranslateActivity;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AIFragment extends Fragment {

    /**
     * Application context taken in onAttach. It outlives any single activity and is used for
     * Setting and StringsUtil lookups, while activities are started from getActivity().
     */
    private Context mContext;

    /**
     * Bound fields can't be private because the binding class in this package assigns them
     * directly. They are null until onCreateView binds them, and null again after unbind.
     */
    @BindView(R.id.btn_ai_ocr)
    View mBtnAIOcr;
    @BindView(R.id.btn_ai_speech)
    View mBtnAISpeech;
    @BindView(R.id.btn_ai_translate)
    View mBtnAiTranslate;
    @BindView(R.id.fragment_ai)
    View mRoot;
    @BindView(R.id.text_fragment_ai)
    public TextView mBar;
    @BindView(R.id.ai_subtitle)
    public TextView mSubTitle;
    @BindView(R.id.ai_ocr_title)
    public TextView mOcrTitle;
    @BindView(R.id.ai_ocr_subtitle)
    public TextView mOcrSubtitle;
    @BindView(R.id.ai_speech_title)
    public TextView mSpeechTitle;
    @BindView(R.id.ai_speech_subtitle)
    public TextView mSpeechSubtitle;
    @BindView(R.id.ai_translate_title)
    public TextView mTranslateTitle;
    @BindView(R.id.ai_translate_subtitle)
    public TextView mTranslateSubtitle;

    /**
     * Handle returned by ButterKnife.bind. It stays null if onCreateView never ran, and onDestroy
     * checks for that.
     */
    private Unbinder mUnbinder;

    public static AIFragment newInstance() {
        return new AIFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai, container, false);

        // Binding must come first, because setupStrings and the listener setup below both
        // dereference the bound fields.
        mUnbinder = ButterKnife.bind(this, view);

        setupStrings();

        mBtnAiTranslate.setOnClickListener(this::onTranslateClick);
        mBtnAIOcr.setOnClickListener(this::onOcrClick);
        mBtnAISpeech.setOnClickListener(this::onSpeechClick);

        return view;
    }

    /**
     * Each click handler reads the login state at click time, not at view creation, so a login
     * done elsewhere takes effect without rebuilding the view.
     */
    private void onTranslateClick(View view) {
        if (!Setting.isUserLogin(mContext)) {
            startActivity(new Intent(getActivity(), PhoneLoginActivity.class));
        }
        else {
            startActivity(new Intent(getActivity(), TranslateActivity.class));
        }
    }

    private void onOcrClick(View view) {
        if (!Setting.isUserLogin(mContext)) {
            startActivity(new Intent(getActivity(), PhoneLoginActivity.class));
        }
        else {
            startActivity(new Intent(getActivity(), OcrActivity.class));
        }
    }

    private void onSpeechClick(View view) {
        if (!Setting.isUserLogin(mContext)) {
            startActivity(new Intent(getActivity(), PhoneLoginActivity.class));
        }
        else {
            startActivity(new Intent(getActivity(), SpeechActivity.class));
        }
    }


    /**
     * Every label is read through StringsUtil, so the current app language is used. It ends with
     * setupFonts because the typeface choice also depends on the language, so one language switch
     * refreshes both texts and fonts.
     */
    private void setupStrings() {
        mBar.setText(StringsUtil.getString(R.string.setting_ai));

        mSubTitle.setText(StringsUtil.getString(R.string.setting_ai_description));

        mOcrTitle.setText(StringsUtil.getString(R.string.setting_ocr));
        mOcrSubtitle.setText(StringsUtil.getString(R.string.setting_ocr_description));

        mSpeechTitle.setText(StringsUtil.getString(R.string.setting_speech));
        mSpeechSubtitle.setText(StringsUtil.getString(R.string.setting_speech_description));

        mTranslateTitle.setText(StringsUtil.getString(R.string.setting_translate));
        mTranslateSubtitle.setText(StringsUtil.getString(R.string.setting_translate_description));

        setupFonts();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so events are delivered for that whole span
        // and not only while the view is on screen.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This clears every bound view field. A second call throws IllegalStateException. It is
        // null when no view was ever created.
        if (mUnbinder != null) mUnbinder.unbind();
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, which view changes need even when the event is
     * posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        setupFonts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent event) {
        setupStrings();
    }

    private void setupFonts() {
        // Compares the stored language code with the literal. Because equalsIgnoreCase on a
        // literal returns false for null, a null or empty code takes the else branch.
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(mContext))) {
            FontUtil.setTypefaceToSystemDefault(mRoot);
            // This is set after the tree-wide reset, which would otherwise overwrite the bold
            // title typeface.
            mBar.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else {
            FontUtil.setTypefaceToDefault(mRoot);
        }

    }

}
