/*
 * Shows a keyboard panel of eight feature buttons and wires each one to an action. ButterKnife
 * binds the views in onFinishInflate, which also installs the click listeners, sets the labels and
 * registers with EventBus. Detaching unbinds and unregisters, and a later attach binds and
 * registers again. Theme and font are reapplied each time the panel is shown and when a
 * ThemeChangeEvent or FontChangeEvent arrives; a LanguageChangeEvent reapplies the labels and the
 * font. The rewrite, correct and knowledge buttons act through the SoftKeyboard given to
 * setSoftKeyboard, while the other five start activities.
 */
package com.gartevex.keyboard.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.SoftKeyboard;
import com.gartevex.keyboard.event.SettingItemChangeEvent;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.ui.activity.PhoneLoginActivity;
import com.gartevex.keyboard.ui.activity.SettingActivity;
import com.gartevex.keyboard.ui.activity.ai.OcrActivity;
import com.gartevex.keyboard.ui.activity.ai.SpeechActivity;
import com.gartevex.keyboard.ui.activity.ai.TranslateActivity;
import com.gartevex.theme.constant.ResourceConstant;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.event.ThemeChangeEvent;
import com.gartevex.theme.util.BackgroundUtil;
import com.gartevex.theme.util.EffectUtil;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.ResourceUtil;
import com.gartevex.theme.util.StringsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingView extends LinearLayout {

    @BindView(R.id.root)
    ViewGroup mRoot;

    /**
     * Each button group below must hold an ImageView at child 0 and a TextView at child 1, because
     * setupTheme casts its children by position.
     */
    @BindView(R.id.ai)
    ViewGroup mRewrite;

    @BindView(R.id.correct)
    ViewGroup mCorrect;

    @BindView(R.id.knowledge)
    ViewGroup mKnowledge;

    @BindView(R.id.dictionary)
    ViewGroup mDictionary;

    @BindView(R.id.ocr)
    ViewGroup mOCR;

    @BindView(R.id.translate)
    ViewGroup mTranslate;

    @BindView(R.id.speech)
    ViewGroup mSpeech;

    @BindView(R.id.more)
    ViewGroup mMore;

    /**
     * These labels are written only by setupStrings, at inflate time and on each
     * LanguageChangeEvent.
     */
    @BindView(R.id.text_ai)
    TextView mAIText;

    @BindView(R.id.text_correct)
    TextView mCorrectText;

    @BindView(R.id.text_knowledge)
    TextView mKnowledgeText;

    @BindView(R.id.text_dictionary)
    TextView mDictionaryText;

    @BindView(R.id.text_ocr)
    TextView mOCRText;

    @BindView(R.id.text_translate)
    TextView mTranslateText;

    @BindView(R.id.text_speech)
    TextView mSpeechText;

    @BindView(R.id.text_more)
    TextView mMoreText;

    /**
     * This is non-null exactly while the fields are bound, and onAttachedToWindow reads a null
     * here as the signal to bind again.
     */
    private Unbinder mUnbinder;

    /**
     * This is set from outside and is null until then. The three popup buttons use it as the
     * context for the login intent and to switch popups, so it must be set before they are tapped.
     */
    private SoftKeyboard mSoftKeyboard;

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout under this LinearLayout. Fields are not bound
        // yet here; that waits for onFinishInflate.
        inflater.inflate(R.layout.view_setting, this, true);
    }

    @Override
    public void setVisibility(int visibility) {
        // Theme and font are reapplied on every show so the panel matches current settings. This
        // reads bound fields, so showing is only valid while they are bound: after onFinishInflate
        // and not between a detach and the next attach.
        if (visibility == VISIBLE) {
            setupTheme();
            setupFonts();
        }
        super.setVisibility(visibility);
    }

    /**
     * Reads drawables and colors from ResourceUtil. It paints the keyboard background on the root,
     * then gives each button a background and text color, and finally gives each button its own
     * icon.
     */
    private void setupTheme() {
        BackgroundUtil.setBackground(mRoot, ResourceUtil.getDrawable(ResourceConstant.BKG_KEYBOARD));
        ViewGroup[] viewGroups = new ViewGroup[]{mRewrite, mCorrect, mKnowledge, mDictionary, mOCR, mTranslate, mSpeech, mMore};
        for (ViewGroup viewGroup : viewGroups) {
            // Child 0 receives both the button background here and its icon below. A group with
            // fewer children or another order fails at these casts.
            BackgroundUtil.setBackground(viewGroup.getChildAt(0), ResourceUtil.getDrawable(ResourceConstant.BKG_SETTING_VIEW_BUTTON));
            ((TextView) viewGroup.getChildAt(1)).setTextColor(ResourceUtil.getColor(ResourceConstant.COLOR_SETTING_VIEW_TEXT));
        }

        ((ImageView) mRewrite.getChildAt(0)).setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_SETTING_VIEW_AI));
        ((ImageView) mCorrect.getChildAt(0)).setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_SETTING_VIEW_CORRECT));
        ((ImageView) mKnowledge.getChildAt(0)).setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_SETTING_VIEW_KNOWLEDGE));
        ((ImageView) mDictionary.getChildAt(0)).setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_SETTING_VIEW_DICTIONARY));
        ((ImageView) mOCR.getChildAt(0)).setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_SETTING_VIEW_OCR));
        ((ImageView) mTranslate.getChildAt(0)).setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_SETTING_VIEW_TRANSLATE));
        ((ImageView) mSpeech.getChildAt(0)).setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_SETTING_VIEW_SPEECH));
        ((ImageView) mMore.getChildAt(0)).setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_SETTING_VIEW_MORE));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, because every listener and setupStrings below read bound
        // fields.
        mUnbinder = ButterKnife.bind(this);

        mRewrite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                // A logged-out user is sent to the login screen and the popup switch is skipped.
                if (!Setting.isUserLogin(mSoftKeyboard)) {
                    EffectUtil.playEffect();
                    Intent intent = new Intent(mSoftKeyboard, PhoneLoginActivity.class);
                    // Starting an activity from a non-Activity context, such as a service,
                    // requires NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    return;
                }
                // Every other popup is hidden before the rewrite popup is shown. The correct
                // button below follows the same order with rewrite and correct swapped.
                mSoftKeyboard.hideSettingPopup();
                mSoftKeyboard.hideTranslatePopup();
                mSoftKeyboard.hideKnowledgePopup();
                mSoftKeyboard.hideCorrectPopup();
                mSoftKeyboard.showRewritePopup();
            }
        });

        mCorrect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                if (!Setting.isUserLogin(mSoftKeyboard)) {
                    EffectUtil.playEffect();
                    Intent intent = new Intent(mSoftKeyboard, PhoneLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    return;
                }
                mSoftKeyboard.hideSettingPopup();
                mSoftKeyboard.hideTranslatePopup();
                mSoftKeyboard.hideKnowledgePopup();
                mSoftKeyboard.hideRewritePopup();
                mSoftKeyboard.showCorrectPopup();
            }
        });

        mKnowledge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                if (!Setting.isUserLogin(mSoftKeyboard)) {
                    EffectUtil.playEffect();
                    Intent intent = new Intent(mSoftKeyboard, PhoneLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    return;
                }
                // The other popups are closed first so that the knowledge popup opens on its own.
                mSoftKeyboard.hideSettingPopup();
                mSoftKeyboard.hideTranslatePopup();
                mSoftKeyboard.hideRewritePopup();
                mSoftKeyboard.hideCorrectPopup();
                mSoftKeyboard.showKnowledgePopup();
            }
        });

        mDictionary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                // The same index 0 goes into both the intent and the posted
                // SettingItemChangeEvent; the more button does the same with 2.
                Intent intent = SettingActivity.newIntent(getContext(), 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EventBus.getDefault().post(new SettingItemChangeEvent(0));
                getContext().startActivity(intent);
            }
        });

        mOCR.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the three popup buttons, the activity buttons need no login and do not
                // touch the SoftKeyboard.
                EffectUtil.playEffect();
                Intent intent = new Intent(getContext(), OcrActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        mSpeech.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                Intent intent = new Intent(getContext(), SpeechActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        mTranslate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                Intent intent = new Intent(getContext(), TranslateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        mMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                Intent intent = SettingActivity.newIntent(getContext(), 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EventBus.getDefault().post(new SettingItemChangeEvent(2));
                getContext().startActivity(intent);
            }
        });

        // Labels are set once here. After this, only a LanguageChangeEvent rewrites them.
        setupStrings();
        // This pairs with the unregister in onDetachedFromWindow. EventBus throws if the same
        // object registers twice, which the null check in onAttachedToWindow prevents.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A panel attached again after a detach is bound and registered again.
        if (mUnbinder == null) {
            // Rebinding finds the same child views again, so the listeners set in onFinishInflate
            // still apply.
            mUnbinder = ButterKnife.bind(this);
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbind clears every bound field and throws IllegalStateException on a second call. Until
        // the next attach the view receives no events and must not be shown.
        mUnbinder.unbind();
        // Clearing this is what lets the next onAttachedToWindow call bind again.
        mUnbinder = null;
        EventBus.getDefault().unregister(this);
    }


    /**
     * All three handlers run on the main thread because they modify views. They receive events
     * only while the view is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThemeChangeEvent themeChangeEvent) {
        setupTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent fontChangeEvent) {
        setupFonts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent languageChangeEvent) {
        setupStrings();
    }

    private void setupStrings() {
        // Fonts are applied first because setupFonts chooses between the system and themed font by
        // the current language.
        setupFonts();
        mAIText.setText(StringsUtil.getString(R.string.setting_rewrite));
        mCorrectText.setText(StringsUtil.getString(R.string.setting_correct));
        mKnowledgeText.setText(StringsUtil.getString(R.string.setting_knowledge));
        mDictionaryText.setText(StringsUtil.getString(R.string.setting_dictionary));
        mOCRText.setText(StringsUtil.getString(R.string.setting_ocr));
        mTranslateText.setText(StringsUtil.getString(R.string.setting_translate));
        mSpeechText.setText(StringsUtil.getString(R.string.setting_speech));
        mMoreText.setText(StringsUtil.getString(R.string.setting_more));
    }

    private void setupFonts() {
        // Hebrew ("iw") uses the system font instead of the themed one
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(getContext()))) {
            FontUtil.setTypefaceToSystemDefault(mRoot);
        } else {
            FontUtil.setTypefaceToDefault(mRoot);
        }
    }

    /**
     * This only stores the reference; nothing is reapplied when it changes.
     */
    public void setSoftKeyboard(SoftKeyboard softKeyboard) {
        this.mSoftKeyboard = softKeyboard;
    }
}
