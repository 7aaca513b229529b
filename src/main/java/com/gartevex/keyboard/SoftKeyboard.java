/*
 * Runs a Tibetan soft keyboard service with two main modes, direct Tibetan and Wylie
 * transliteration, each with shift, subscript or symbol variants built as LatinKeyboard objects.
 * The keyboard view reports key presses through the listener callbacks. While a Tibetan or Wylie
 * letter layout is active they go to onTibetanKey and a shared TibetanInputProcessor, which calls
 * back through mOnTibetanInputActionListener to commit words and refresh the candidate strip.
 * Committed text goes to whichever panel edit text (translate, correct, rewrite, knowledge) has
 * focus, otherwise to the editor's input connection. mCurIme and mCurKeyboard are the shared state
 * that layout switches, onSetIme, onStartInput and onStartInputView all read and write, and
 * Setting persists the chosen mode. Each opening of the view also sends throttled check-in and
 * heartbeat requests, and font and theme events from EventBus rebuild the keyboard.
 */
package com.gartevex.keyboard;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartevex.keyboard.constant.KeyboardConstant.Ime;
import com.gartevex.keyboard.event.HideSoftKeyboardEvent;
import com.gartevex.keyboard.model.CheckInRequest;
import com.gartevex.keyboard.model.CheckInResponse;
import com.gartevex.keyboard.odd.BaseKeyboardView;
import com.gartevex.keyboard.odd.Keyboard;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.ui.activity.PhoneLoginActivity;
import com.gartevex.keyboard.util.ApiUtil;
import com.gartevex.keyboard.util.DeviceUtil;
import com.gartevex.keyboard.view.CandidateView;
import com.gartevex.keyboard.view.CorrectView;
import com.gartevex.keyboard.view.DictView;
import com.gartevex.keyboard.view.KnowledgeView;
import com.gartevex.keyboard.view.LatinKeyboardView;
import com.gartevex.keyboard.view.ParentView;
import com.gartevex.keyboard.view.RewriteView;
import com.gartevex.keyboard.view.SettingView;
import com.gartevex.keyboard.view.SpeechView;
import com.gartevex.keyboard.view.TranslateView;
import com.gartevex.theme.constant.ResourceConstant;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.ThemeChangeEvent;
import com.gartevex.theme.util.BackgroundUtil;
import com.gartevex.theme.util.EffectUtil;
import com.gartevex.theme.util.PrefUtil;
import com.gartevex.theme.util.ResourceUtil;
import com.nl.ime.tibetan.TibetanInputProcessor;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing BaseOnKeyboardActionListener lets the service itself receive every key callback
 * from the keyboard view once onCreateInputView registers it as the view's listener.
 */
public class SoftKeyboard extends InputMethodService implements BaseKeyboardView.BaseOnKeyboardActionListener {
    /**
     * Loaded once in onCreate from resources; only getWordSeparators reads it.
     */
    private String mWordSeparators;
    /**
     * Each layout field holds one LatinKeyboard built by createKeyboards. Layout checks throughout
     * the class compare these references with ==, so rebuilding the objects (on a theme change)
     * also requires mCurKeyboard to be re-pointed, which setupCurKeyboard does.
     */
    private LatinKeyboard mWylieKeyboard;
    private LatinKeyboard mWylieSymbolKeyboard;
    private LatinKeyboard mWylieSymbolShiftKeyboard;
    private LatinKeyboard mTibetanKeyboard;
    private LatinKeyboard mTibetanShiftKeyboard;
    private LatinKeyboard mTibetanSubscriptKeyboard;
    private LatinKeyboard mTibetanSymbolKeyboard;
    /**
     * Lists all seven layouts so onStartInput can apply the editor's imeOptions to each of them,
     * not only the visible one.
     */
    private LatinKeyboard[] mKeyboards;

    private LatinKeyboardView mInputView;
    private SpeechView mSpeechView;
    private DictView mDictView;
    private TranslateView mTranslateView;
    private CorrectView mCorrectView;
    private RewriteView mRewriteView;
    private KnowledgeView mKnowledgeView;
    /**
     * Inflated root of the whole keyboard window; the panel, candidate strip, keyboard view and
     * every popup view are found inside it.
     */
    private ParentView mRoot;
    private CandidateView mCandidateView;

    /**
     * The keyboard area whose measured size plus vertical margins sets the size of the setting,
     * speech and dictionary popups.
     */
    private View mKeyboardContainer;

    private ViewGroup mPanel;
    private View mPanelSplit;
    private ImageView mTibetanKeyboardButton;
    private ImageView mWylieKeyboardButton;
    private ImageView mSetting;
    private ImageView mTranslate;
    private ImageView mSpeech;
    private ImageView mCollapse;
    private SettingView mSettingView;

    /**
     * A single processor instance serves the service's whole lifetime. The candidate view receives
     * the same instance, setupInputProcessors calls onCreate on it and sets its EWTS mode, and its
     * results come back through mOnTibetanInputActionListener.
     */
    private TibetanInputProcessor mTibetanInputProcessor = new TibetanInputProcessor();
    /**
     * Field initializers run before createKeyboards, so this starts as null. setLatinKeyboard
     * treats a null keyboard as "layouts not built yet" and builds them.
     */
    private LatinKeyboard mCurKeyboard = mTibetanKeyboard;
    /**
     * Starts as TIBETAN. onStartInputView replaces it with the saved choice, or with the layout
     * onStartInput picked for the field.
     */
    private Ime mCurIme = Ime.TIBETAN;
    /** The layout onStartInput chose for the current field, or null when the saved choice holds. */
    private Ime mFieldIme;

    /**
     * Preference keys under which PrefUtil stores the last check-in time, the last heartbeat time
     * and the heartbeat id.
     */
    private static String KEY_LAST_CHECK_IN_TIME = "KEY_LAST_CHECK_IN_TIME";
    private static String KEY_LAST_HEARTBEAT_TIME = "KEY_LAST_HEARTBEAT_TIME";
    private static String KEY_HEARTBEAT_UUID = "KEY_HEARTBEAT_UUID";

    @Override
    public void onViewClicked(boolean focusChanged) {
        // A tap in the host editor takes focus away from any panel edit text, so the next
        // commitText or backspace goes to the editor instead of the panel.
        super.onViewClicked(focusChanged);
        if (mTranslateView != null && mTranslateView.isEditTextFocused()) {
            mTranslateView.setFocused(false);
        }
        if (mCorrectView != null && mCorrectView.isEditTextFocused()) {
            mCorrectView.setFocused(false);
        }
        if (mRewriteView != null && mRewriteView.isEditTextFocused()) {
            mRewriteView.setFocused(false);
        }
        if (mKnowledgeView != null && mKnowledgeView.isEditTextFocused()) {
            mKnowledgeView.setFocused(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The separators are read here once, before any layout exists.
        mWordSeparators = getResources().getString(R.string.word_separators);
        // Registers the @Subscribe methods for font and theme events; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        
        // Set navigation bar color to #B7CCDE
        try {
            // The first instanceof test accepts an object that is already a Window. Otherwise the
            // returned object's own public getWindow method is looked up reflectively, and its
            // result is kept only if it is a Window.
            Window window = null;
            try {
                Object w = getWindow();
                if (w instanceof Window) {
                    window = (Window) w;
                } else if (w != null) {
                    // try acquiring via reflection as fallback
                    try {
                        Object possible = w.getClass().getMethod("getWindow").invoke(w);
                        if (possible instanceof Window) {
                            window = (Window) possible;
                        }
                    } catch (NoSuchMethodException ignored) {
                    }
                }
            } catch (Exception ignored) {
            }

            // Reached only when the first attempt produced nothing. It runs the same two-step
            // getWindow chain, starting from InputMethodService's method invoked reflectively on
            // this service.
            if (window == null) {
                try {
                    // try calling IMS.getWindow() reflectively
                    Object imsObj = InputMethodService.class.getMethod("getWindow").invoke(this);
                    if (imsObj != null) {
                        Object possible = imsObj.getClass().getMethod("getWindow").invoke(imsObj);
                        if (possible instanceof Window) {
                            window = (Window) possible;
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            if (window != null) {
                try {
                    // Applies the fixed navigation bar color used throughout this class.
                    window.setNavigationBarColor(Color.parseColor("#B7CCDE"));
                    // Clear LIGHT_NAV_BAR
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from API 26 (O), hence the
                        // version check. Clearing only that bit keeps the other visibility flags
                        // the decor view already carries.
                        int ui = window.getDecorView().getSystemUiVisibility();
                        ui &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        window.getDecorView().setSystemUiVisibility(ui);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes open popups and clears the candidate strip before the new configuration lays the
        // view out again.
        hideSpeechPopup();
        hideSettingPopup();
        updateCandidates(-1, false);

        // reinitialize base on current language settings
        onSetIme(Ime.valueOf(Setting.getIme(this)));
    }

    @Override
    public void onInitializeInterface() {
        // Builds every layout whenever the platform initializes the interface, and sets
        // mCurKeyboard from mCurIme.
        createKeyboards();
    }

    private void createKeyboards() {
        mTibetanKeyboard = new LatinKeyboard(this, R.xml.tibetan);
        mTibetanShiftKeyboard = new LatinKeyboard(this, R.xml.tibetan_shift);
        mTibetanSubscriptKeyboard = new LatinKeyboard(this, R.xml.tibetan_subscript);
        mWylieKeyboard = new LatinKeyboard(this, R.xml.wylie);
        mTibetanSymbolKeyboard = new LatinKeyboard(this, R.xml.tibetan_symbol);
        mWylieSymbolKeyboard = new LatinKeyboard(this, R.xml.wylie_symbol);
        mWylieSymbolShiftKeyboard = new LatinKeyboard(this, R.xml.wylie_symbol_shift);

        mKeyboards = new LatinKeyboard[]{
                mTibetanKeyboard,
                mTibetanShiftKeyboard,
                mTibetanSubscriptKeyboard,
                mWylieKeyboard,
                mTibetanSymbolKeyboard,
                mWylieSymbolKeyboard,
                mWylieSymbolShiftKeyboard
        };

        // The processor reports composed words and key results to this listener, so the listener
        // must be attached before any key reaches the processor.
        mTibetanInputProcessor.setOnActionListener(mOnTibetanInputActionListener);
        setupCurKeyboard();
    }

    private void setupCurKeyboard() {
        // Any mode other than WYLIE falls to the default, which forces mCurIme back to TIBETAN so
        // the two fields stay consistent. Wylie always starts unshifted here.
        switch (mCurIme) {
            case WYLIE:
                mWylieKeyboard.setShifted(false);
                mCurKeyboard = mWylieKeyboard;
                break;
            default:
                mCurIme = Ime.TIBETAN;
                mCurKeyboard = mTibetanKeyboard;
        }
    }

    @Override
    public View onCreateInputView() {
        // Try to set the system navigation bar color to match the keyboard background.
        try {
            // The same window lookup as in onCreate, run again when the view is created. If
            // getWindow returns null, the inner catch absorbs the resulting exception and window
            // stays null.
            Window window = null;
            try {
                Object w = getWindow();
                if (w instanceof Window) {
                    window = (Window) w;
                } else {
                    try {
                        Object possible = w.getClass().getMethod("getWindow").invoke(w);
                        if (possible instanceof Window) window = (Window) possible;
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
            }

            if (window != null) {
                try {
                    window.setNavigationBarColor(Color.parseColor("#B7CCDE"));
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable ignored) {
        }

        // The view is inflated with no parent; the platform attaches the returned view to the
        // keyboard window.
        mRoot = (ParentView) getLayoutInflater().inflate(R.layout.softkeyboard, null);

        // Inspect the platform Window and apply IME root configuration (use reflection fallback).
        try {
            // A third window lookup, used here only for logging the current bar color and setting
            // the layout flags.
            Window window = null;
            try {
                Object w = getWindow();
                if (w instanceof Window) {
                    window = (Window) w;
                } else if (w != null) {
                    try {
                        Object possible = w.getClass().getMethod("getWindow").invoke(w);
                        if (possible instanceof Window) {
                            window = (Window) possible;
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
            }

            if (window != null) {
                int navColor;
                try {
                    // getNavigationBarColor is available on API >= 21
                    navColor = window.getNavigationBarColor();
                } catch (Throwable t) {
                    // The 0 fallback only feeds the log line below.
                    navColor = 0;
                }
                Log.d("SoftKeyboard", "window=" + window + " navColor=0x" + Integer.toHexString(navColor));
                try {
                    // setSystemUiVisibility replaces the whole flag set with these two layout
                    // flags rather than adding to the existing flags.
                    window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } catch (Exception ignored) {
                }
                try {
                    window.setNavigationBarColor(Color.parseColor("#B7CCDE"));
                } catch (Exception ignored) {
                }
            } else {
                Log.d("SoftKeyboard", "window object is null in onCreateInputView");
            }
        } catch (Throwable t) {
            Log.d("SoftKeyboard", "failed to inspect window for nav color: " + t.getMessage());
        }

        // Apply the nav color on the IME root and keep it clear of the navigation bar.
        try {
            // The root does not fit system windows, so its bottom padding is set by hand from the
            // navigation bar height. A height of 0 leaves the layout's own padding unchanged.
            mRoot.setFitsSystemWindows(false);
            mRoot.setBackgroundColor(Color.parseColor("#B7CCDE"));
            // Add bottom padding to prevent content from being hidden behind navigation bar
            int navBarHeight = getNavigationBarHeight();
            if (navBarHeight > 0) {
                mRoot.setPadding(0, 0, 0, navBarHeight);
            }
        } catch (Exception ignored) {
        }

        mKeyboardContainer = mRoot.findViewById(R.id.keyboard_container);

        mInputView = mRoot.findViewById(R.id.latin_keyboard_view);
        // Routes every key event from the view into onKey, onModifiedKey and the other callbacks
        // below.
        mInputView.setOnKeyboardActionListener(this);
        mInputView.setBackground(null);

        mPanel = mRoot.findViewById(R.id.panel);
        mCandidateView = mRoot.findViewById(R.id.candidate_view);
        // The candidate view shares this service and the same processor, so candidates it shows
        // come from the composition state built here.
        mCandidateView.setSoftKeyboard(this, mTibetanInputProcessor);
        mCandidateView.initialize();
        // The candidate strip lives inside mRoot, so the platform's separate candidates area is
        // kept hidden.
        setCandidatesViewShown(false);

        mSettingView = mRoot.findViewById(R.id.setting_view);
        mSettingView.setSoftKeyboard(this);

        mSpeechView = mRoot.findViewById(R.id.speech_view);
        mSpeechView.setKeyboard(this);

        mDictView = mRoot.findViewById(R.id.dict_view);
        mDictView.setKeyboard(this);

        mTranslateView = mRoot.findViewById(R.id.theme_view);
        mTranslateView.setSoftKeyboard(this);

        mCorrectView = mRoot.findViewById(R.id.correct_view);
        mCorrectView.setSoftKeyboard(this);

        mRewriteView = mRoot.findViewById(R.id.rewrite_view);
        mRewriteView.setSoftKeyboard(this);

        mKnowledgeView = mRoot.findViewById(R.id.knowledge_view);
        mKnowledgeView.setSoftKeyboard(this);

        mTibetanKeyboardButton = mRoot.findViewById(R.id.ic_panel_tibetan_keyboard);
        mWylieKeyboardButton = mRoot.findViewById(R.id.ic_panel_wylie_keyboard);
        mSetting = mRoot.findViewById(R.id.ic_panel_setting);
        mTranslate = mRoot.findViewById(R.id.ic_panel_translate);
        mSpeech = mRoot.findViewById(R.id.ic_panel_speech);
        mPanelSplit = mRoot.findViewById(R.id.panel_split);
        mCollapse = mRoot.findViewById(R.id.ic_panel_collapse);

        // setupTheme sets drawables on the panel buttons, so it must run after the lookups above.
        // setupKeyboardButtons then highlights the button for mCurIme.
        setupTheme();
        setupKeyboardButtons();

        mTibetanKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                // onSetIme persists the mode and swaps layouts. setupKeyboardButtons and
                // hideSettingPopup then refresh the panel; both also run inside onSetIme.
                SoftKeyboard.this.onSetIme(Ime.TIBETAN);
                setupKeyboardButtons();
                hideSettingPopup();
            }
        });

        mWylieKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                SoftKeyboard.this.onSetIme(Ime.WYLIE);
                setupKeyboardButtons();
                hideSettingPopup();
            }
        });

        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                // The button's selected state records whether the settings popup is open, so a
                // second tap closes it.
                if (mSetting.isSelected()) {
                    hideSettingPopup();
                } else {
                    showSettingPopup();
                }
            }
        });

        mTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                // A logged-out user is sent to the login screen. FLAG_ACTIVITY_NEW_TASK is needed
                // because the activity is started from a service context, not from an activity. A
                // logged-in user gets the translate panel with the other panels closed first.
                if (!mTranslate.isSelected()) {
                    if (!Setting.isUserLogin(SoftKeyboard.this)) {
                        EffectUtil.playEffect();
                        Intent intent = new Intent(SoftKeyboard.this, PhoneLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        hideSettingPopup();
                        hideRewritePopup();
                        hideCorrectPopup();
                        hideKnowledgePopup();
                        showTranslatePopup();
                    }
                } else {
                    hideTranslatePopup();
                }
            }
        });

        mSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                // Unlike the settings button, this always opens the popup; nothing here toggles it
                // closed.
                showSpeechPopup();
            }
        });

        mCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                onCollapse();
            }
        });

        // On first creation mCurKeyboard may still be null. setLatinKeyboard then builds the
        // layouts and applies the saved mode.
        setLatinKeyboard(mCurKeyboard);
        return mRoot;
    }

    private void setupKeyboardButtons() {
        // onSetIme and hideSettingPopup can run before onCreateInputView has found the buttons, so
        // both must be present before they are touched.
        if ((mTibetanKeyboardButton == null) || (mWylieKeyboardButton == null)) {
            return;
        }

        // Both buttons are cleared first so exactly one ends up selected. Every mode except WYLIE
        // highlights the Tibetan button.
        mTibetanKeyboardButton.setSelected(false);
        mWylieKeyboardButton.setSelected(false);
        switch (mCurIme) {
            case WYLIE:
                mWylieKeyboardButton.setSelected(true);
                break;
            default:
                mTibetanKeyboardButton.setSelected(true);
        }
    }

    private void setupTheme() {
        // Theme events can arrive before the view exists; without a root there is nothing to
        // style.
        if (mRoot == null) {
            return;
        }

        BackgroundUtil.setBackground(mRoot, ResourceUtil.getDrawable(ResourceConstant.BKG_KEYBOARD));
        BackgroundUtil.setBackground(mPanel, ResourceUtil.getDrawable(ResourceConstant.BKG_PANEL));
        BackgroundUtil.setBackground(mCandidateView, ResourceUtil.getDrawable(ResourceConstant.BKG_PANEL));

        mWylieKeyboardButton.setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_PANEL_PANEL_WYLIE));
        mTibetanKeyboardButton.setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_PANEL_PANEL_TIBETAN));
        mSetting.setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_PANEL_SETTING));
        mCollapse.setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_PANEL_COLLAPSE));
        mTranslate.setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_PANEL_TRANSLATE));
        mPanelSplit.setBackgroundColor(ResourceUtil.getColor("panel_split"));
    }

    public void showSettingPopup() {
        // While the settings popup is open, neither layout button is highlighted; hideSettingPopup
        // restores the highlight.
        for (View v : new View[]{mWylieKeyboardButton, mTibetanKeyboardButton}) {
            v.setSelected(false);
        }
        mSetting.setSelected(true);
        mSettingView.setSelected(true);
        mSettingView.setLayoutParams(this.getPopupLayoutParams());
        mSettingView.setVisibility(View.VISIBLE);
    }

    private FrameLayout.LayoutParams getPopupLayoutParams() {
        // The popup covers the keyboard container plus its top and bottom margins. Example: a
        // container 1080×600 with margins 8 and 12 gives a popup 1080×620. Before the container
        // has been laid out, its width and height are 0. The cast requires the container's layout
        // params to be margin params.
        int extraSpace = ((ViewGroup.MarginLayoutParams) mKeyboardContainer.getLayoutParams()).topMargin + ((ViewGroup.MarginLayoutParams) mKeyboardContainer.getLayoutParams()).bottomMargin;
        return new FrameLayout.LayoutParams(mKeyboardContainer.getWidth(), mKeyboardContainer.getHeight() + extraSpace);
    }

    public void hideSettingPopup() {
        if (mSetting == null) {
            return;
        }

        // The layout button highlight is restored only if the settings popup was actually open, so
        // a plain hide does not disturb the buttons.
        if (mSetting.isSelected()) {
            setupKeyboardButtons();
        }
        mSetting.setSelected(false);

        if (mSettingView != null) {
            mSettingView.setVisibility(View.GONE);
        }
    }

    private void setLatinKeyboard(LatinKeyboard nextKeyboard) {
        // Without the view there is nothing to show; the current keyboard field is also left
        // untouched.
        if (mInputView == null) {
            return;
        }

        // This branch terminates: createKeyboards sets mCurKeyboard through setupCurKeyboard, so
        // the setLatinKeyboard call made inside onSetIme receives a non-null keyboard.
        if (nextKeyboard == null) {
            // keyboards are not created yet
            createKeyboards();
            setupInputProcessors();
            onSetIme(Ime.valueOf(Setting.getIme(this)));
            return;
        }

        mCurKeyboard = nextKeyboard;
        // create processors
        setupInputProcessors();

        mInputView.setKeyboard(mCurKeyboard);
        // The view's shift indicator is copied from the layout object, so a Wylie layout whose
        // shift flag was toggled shows that flag.
        mInputView.setShifted(mCurKeyboard.isShifted());
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Composition history from the previous field is discarded at every new input start.
        mTibetanInputProcessor.resetHistory();
        // Examples: TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD gives Wylie;
        // TYPE_CLASS_NUMBER gives Tibetan; plain TYPE_CLASS_TEXT leaves mFieldIme null. Only the
        // fields are set here; the view itself changes in onStartInputView.
        int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
        // Password variations of the text class select Wylie. Any non-text class, such as number,
        // phone or datetime, selects Tibetan. onStartInputView keeps that choice for the field.
        mFieldIme = null;
        if ((attribute.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            if ((variation == InputType.TYPE_TEXT_VARIATION_PASSWORD) ||
                    (variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                mCurKeyboard = mWylieKeyboard;
                mCurIme = Ime.WYLIE;
                mFieldIme = Ime.WYLIE;
            }
        } else {
            mCurKeyboard = mTibetanKeyboard;
            mCurIme = Ime.TIBETAN;
            mFieldIme = Ime.TIBETAN;
        }

        // Relies on mKeyboards having been built by createKeyboards before input starts.
        for (LatinKeyboard keyboard : mKeyboards) {
            keyboard.setImeOptions(getResources(), attribute.imeOptions);
        }
    }

    private void setupInputProcessors() {
        // Both current modes create the processor and set EWTS mode only for Wylie. Any other Ime
        // value tears the processor down.
        switch (mCurIme) {
            case WYLIE:
            case TIBETAN:
                mTibetanInputProcessor.onCreate(this);
                mTibetanInputProcessor.toggleEwts(mCurIme == Ime.WYLIE);
                break;
            default:
                mTibetanInputProcessor.onDestroy();
                break;
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);

        // Pending composition is committed before the view closes, so typed syllables reach the
        // editor and are not dropped.
        commitTyped();
        updateCandidates(-1, false);
        hideSpeechPopup();
        hideSettingPopup();
    }

    private void onCollapse() {
        commitTyped();
        updateCandidates(-1, false);
        hideSpeechPopup();
        hideSettingPopup();
        // Asks the platform to hide the keyboard, then resets the view's transient key state and
        // announces the hide to EventBus subscribers.
        requestHideSelf(0);
        if (mInputView != null) {
            mInputView.closing();
        }
        EventBus.getDefault().post(new HideSoftKeyboardEvent());
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        if (mInputView != null) {
            // Clears the view's transient key state when the editor connection ends, even when the
            // view is not being hidden.
            mInputView.closing();
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        
        // 每次打开键盘时检查签到状态
        doCheckIn();
        
        // 每 6 小时发送一次心跳
        doHeartbeat();

        // apply the selected keyboard to the input view. A field that onStartInput chose a layout
        // for keeps it, without it becoming the saved choice.
        if (mFieldIme != null) {
            // The field's choice is applied without onSetIme, so Setting keeps the user's saved
            // mode for the next ordinary field.
            mCurIme = mFieldIme;
            setupCurKeyboard();
            setLatinKeyboard(mCurKeyboard);
            setupKeyboardButtons();
        } else {
            // mCurIme is set before onSetIme, so the EWTS toggle inside onSetIme is skipped as "no
            // change". setupInputProcessors, reached through setLatinKeyboard, still sets the
            // processor's mode. A saved value other than these two applies no layout.
            mCurIme = Ime.valueOf(Setting.getIme(this));
            if (mCurIme == Ime.TIBETAN) {
                onSetIme(Ime.TIBETAN);
            } else if (mCurIme == Ime.WYLIE) {
                onSetIme(Ime.WYLIE);
            }
        }

        // Proximity correction is switched off on every start, after the layout has been applied.
        mInputView.setProximityCorrectionEnabled(false);
    }

    /**
     * 每 6 小时发送一次匿名心跳请求
     */
    private void doHeartbeat() {
        long lastHeartbeatTime = PrefUtil.getLong(
                this,
                KEY_LAST_HEARTBEAT_TIME
        );

        long now = System.currentTimeMillis();
        // Example: a heartbeat at t and a new opening at t + 21,600,000 ms gives elapsed exactly 6
        // hours, which is not enough. One millisecond later a heartbeat is sent. A clock set
        // backwards makes elapsed negative, so nothing is sent until the gap exceeds 6 hours
        // again.
        long elapsed = now - lastHeartbeatTime;

        // 6小时 = 6 * 60 * 60 * 1000 毫秒
        if (elapsed <= TimeUnit.HOURS.toMillis(6)) {
            return; // 不足 6 小时，不发送
        }

        // 更新上次心跳时间
        PrefUtil.putLong(
                this,
                KEY_LAST_HEARTBEAT_TIME,
                now
        );

        // 获取或生成心跳 UUID
        String heartbeatUuid = PrefUtil.getString(
                this,
                KEY_HEARTBEAT_UUID,
                null
        );
        
        // The id is created once and reused by every later heartbeat.
        if (heartbeatUuid == null) {
            // 第一次使用，生成新 UUID
            heartbeatUuid = UUID.randomUUID().toString();
            PrefUtil.putString(
                    this,
                    KEY_HEARTBEAT_UUID,
                    heartbeatUuid
            );
        }

        // 发送心跳请求（匿名）
        ApiUtil.heartbeatService.heartbeat(heartbeatUuid).enqueue(new retrofit2.Callback<Void>() {
            // The request runs asynchronously through Retrofit's enqueue; neither outcome changes
            // any state here.
            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                // response is ignored
            }

            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                // Heartbeat send failure, ignore silently
                // 心跳发送失败，静默忽略
            }
        });
    }

    private void setLastTimeCheckInTime() {
        // Stored at call time, before the request's outcome is known.
        PrefUtil.putLong(
                this,
                KEY_LAST_CHECK_IN_TIME,
                System.currentTimeMillis()
        );
    }

    private boolean canCheckIn() {
        long lastCheckInTime = PrefUtil.getLong(
                this,
                KEY_LAST_CHECK_IN_TIME
        );

        long now = System.currentTimeMillis();
        long elapsed = now - lastCheckInTime;

        // The gap must exceed 600,000 ms; exactly 10 minutes is refused.
        return elapsed > TimeUnit.MINUTES.toMillis(10);
    }

    private void doCheckIn() {
        if (canCheckIn()) {
            // Recording the time first means a failed check-in also waits out the full 10 minutes
            // before it is tried again.
            setLastTimeCheckInTime();

            // The request carries the device id from DeviceUtil and the build's version name; both
            // callbacks are empty, so no response changes keyboard state.
            ApiUtil.service.checkIn(
                    new CheckInRequest(DeviceUtil.getUUID(this), BuildConfig.VERSION_NAME)
            ).enqueue(new Callback<CheckInResponse>() {
                @Override
                public void onResponse(Call<CheckInResponse> call, Response<CheckInResponse> response) {
                }

                @Override
                public void onFailure(Call<CheckInResponse> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Returning false leaves a hardware Enter unconsumed, so the platform's default
                // handling applies.
                return false;
            case KeyEvent.KEYCODE_DEL:
                // A hardware delete takes the same path as the on-screen delete key. The
                // one-element array gives onModifiedKey a matching short array of length 1.
                onKey(Keyboard.KEYCODE_DELETE, new int[1]);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // A first, non-repeated Back that the view handles itself is consumed. Otherwise
                // the keyboard collapses and the platform's handling proceeds.
                if ((event.getRepeatCount() == 0) &&
                        (mInputView != null) &&
                        mInputView.handleBack()) {
                    return true;
                } else {
                    onCollapse();
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void commitTyped() {
        if (mInputView == null) {
            return;
        }

        // Symbol layouts count as neither mode, so on them nothing is picked. pickDefaultWord
        // reports back through onPickDefaultWord, which commits the word.
        if (isTibetanInputting() || isWylieInputting()) {
            mTibetanInputProcessor.pickDefaultWord();
        }
    }

    public void chooseWord(int position, String selected) {
        if (isTibetanInputting() || isWylieInputting()) {
            // The processor answers through onPickWord, which commits the word and advances the
            // candidate strip.
            mTibetanInputProcessor.pickWord(position, selected);
        }
    }

    private void keyDownUp(int keyEventCode) {
        // A delete goes to the first focused panel edit text in the order translate, correct,
        // rewrite, knowledge. Other key codes, and a delete with no panel focused, go to the
        // editor as a down and up pair.
        if (keyEventCode == KeyEvent.KEYCODE_DEL && mTranslateView.isEditTextFocused()) {
            mTranslateView.handleBackspace();
        } else if (keyEventCode == KeyEvent.KEYCODE_DEL && mCorrectView.isEditTextFocused()) {
            mCorrectView.handleBackspace();
        } else if (keyEventCode == KeyEvent.KEYCODE_DEL && mRewriteView.isEditTextFocused()) {
            mRewriteView.handleBackspace();
        } else if (keyEventCode == KeyEvent.KEYCODE_DEL && mKnowledgeView.isEditTextFocused()) {
            mKnowledgeView.handleBackspace();
        } else {
            getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
            getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
        }
    }

    public int getEditorAction() {
        // Keeps the action bits plus the no-enter flag. Example: imeOptions IME_ACTION_SEARCH
        // gives IME_ACTION_SEARCH. Adding IME_FLAG_NO_ENTER_ACTION sets an extra bit, so the value
        // matches no case in needSpecialAction and Enter stays a newline.
        return getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
    }

    /**
     * Whether the editor asks for a go, search, send or next action on Enter instead of a newline.
     */
    private boolean needSpecialAction() {
        final int action = getEditorAction();

        // IME_ACTION_DONE and IME_ACTION_NONE are not listed, so those editors get a plain Enter
        // key event.
        switch (action) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
                return true;
        }

        return false;
    }

    private void onTibetanKey(int primaryCode, int[] keyCodes, short[] altKeyCodes) {
        // Cases that return skip the shift reset at the end; cases that break fall through to it,
        // so a delete, Enter or space also drops a one-shot shift.
        switch (primaryCode) {
            case LatinKeyboard.CODE_TEXT:
                handleText();
                return;
            case -4:
                // Pending composition is committed before handleNum switches layouts, so the
                // composed syllable is not lost.
                commitTyped();
                handleNum();
                return;
            case Keyboard.KEYCODE_DELETE:
                mTibetanInputProcessor.processDelete();
                break;
            case LatinKeyboard.CODE_SHIFT:
                handleShift();
                return;
            case -2:
                handleSubscript();
                return;
            case '\n':
                mTibetanInputProcessor.processEnter();
                break;
            case ' ':
                if (isWylieInputting()) {
                    mTibetanInputProcessor.processWylieSpace();
                } else {
                    mTibetanInputProcessor.processTibetanSpace();
                }
                break;
            default:
                // In Wylie every key goes to the processor. In Tibetan only codes the processor
                // accepts do; other codes are committed directly.
                if (isWylieInputting() || mTibetanInputProcessor.isCodeValid(primaryCode)) {
                    if (mInputView.isShifted() && isWylieInputting()) {
                        // Shifted Wylie upper-cases every alternative code for the key, not only
                        // the primary one, because all of them are handed to the processor.
                        int[] newCodes = new int[keyCodes.length];
                        for (int i = 0; i < keyCodes.length; ++i) {
                            newCodes[i] = Character.toUpperCase(keyCodes[i]);
                        }
                        mTibetanInputProcessor.processKey(newCodes, altKeyCodes);
                    } else if (isTibetanInputting() && (mTibetanInputProcessor.getOrigins() == null || mTibetanInputProcessor.getOrigins().isEmpty()) && !mTibetanInputProcessor.isCodePrefix(primaryCode)) {
                        // nothing is being composed and the key cannot start a syllable
                        handleCharacter(primaryCode, keyCodes);
                    } else {
                        mTibetanInputProcessor.processKey(keyCodes, altKeyCodes);
                    }
                } else {
                    handleCharacter(primaryCode, keyCodes);
                }
        }

        // shift back to non-shifted
        if (((mCurKeyboard == mWylieKeyboard) && mWylieKeyboard.isShifted()) ||
                (mCurKeyboard == mTibetanShiftKeyboard) ||
                (mCurKeyboard == mTibetanSubscriptKeyboard)) {
            if (mCurIme == Ime.TIBETAN) {
                setLatinKeyboard(mTibetanKeyboard);
            } else {
                // Wylie
                setLatinKeyboard(mWylieKeyboard);
                mWylieKeyboard.setShifted(false);
            }
        }
    }

    private void handleSubscript() {
        if (mInputView == null) {
            return;
        }

        Keyboard currentKeyboard = mInputView.getKeyboard();
        // Subscript is only reachable from the base Tibetan layout; on any other layout this key
        // does nothing.
        if (mTibetanKeyboard == currentKeyboard) {
            setLatinKeyboard(mTibetanSubscriptKeyboard);
        }
    }

    private void handleText() {
        // switch from symbol keyboard to main keyboard
        if (mCurKeyboard == mTibetanSymbolKeyboard) {
            setLatinKeyboard(mTibetanKeyboard);
        } else if ((mCurKeyboard == mWylieSymbolKeyboard) || (mCurKeyboard == mWylieSymbolShiftKeyboard)) {
            setLatinKeyboard(mWylieKeyboard);
        }
    }

    private void handleTextShift() {
        // Always switches to the Tibetan shift layout, whatever the current mode.
        setLatinKeyboard(mTibetanShiftKeyboard);
    }

    private void handleNum() {
        // From a symbol layout neither check is true, so pressing the key again does not leave it;
        // handleText does that.
        if (isTibetanInputting()) {
            setLatinKeyboard(mTibetanSymbolKeyboard);
        } else if (isWylieInputting()) {
            setLatinKeyboard(mWylieSymbolKeyboard);
        }
    }

    private void handleReset() {
        updateCandidates(-1, false);
    }

    // Implementation of BaseKeyboardView.BaseOnKeyboardActionListener
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // The view supplies no modified codes on this path, so a zeroed array of the same length
        // stands in for onModifiedKey.
        onModifiedKey(primaryCode, keyCodes, new short[keyCodes.length]);
    }

    @Override
    public void onModifiedKey(int primaryCode, int[] keyCodes, short[] modifiedCodes) {
        EffectUtil.playEffect();
        // Symbol layouts count as neither mode, so their keys take the generic path below instead
        // of the processor.
        if (isTibetanInputting() || isWylieInputting()) {
            onTibetanKey(primaryCode, keyCodes, modifiedCodes);
            return;
        }

        if (primaryCode == '\n') {
            // An editor asking for go, next, search or send gets that action; other editors get an
            // Enter key event.
            if (needSpecialAction()) {
                getCurrentInputConnection().performEditorAction(this.getEditorAction());
            } else {
                keyDownUp(KeyEvent.KEYCODE_ENTER);
            }
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else if (primaryCode == LatinKeyboard.CODE_SHIFT) {
            handleShift();
        } else if (primaryCode == -4) {
            handleNum();
        } else if (primaryCode == LatinKeyboard.CODE_TEXT) {
            handleText();
        } else if (primaryCode == LatinKeyboard.CODE_TEXT_SHIFT) {
            handleTextShift();
        } else {
            handleCharacter(primaryCode, keyCodes);
        }

        // shift back to non-shifted
        if (primaryCode != LatinKeyboard.CODE_SHIFT && primaryCode != Keyboard.KEYCODE_DELETE) {
            if (mWylieKeyboard == mInputView.getKeyboard()) {
                mWylieKeyboard.setShifted(false);
                setLatinKeyboard(mWylieKeyboard);
            }
        }
    }

    @Override
    public void onText(CharSequence text) {
        // Goes through commitText, so multi-character key output also reaches a focused panel edit
        // text.
        commitText(text.toString());
    }

    private void updateCandidates(int position, boolean isOffsetIncrement) {
        // Every reset in this class passes (-1, false); before the view exists the call does
        // nothing.
        if (mCandidateView != null) {
            mCandidateView.update(position, isOffsetIncrement);
        }
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    private void handleBackspace() {
        // Panel edit texts take priority in the same order as commitText. Otherwise a delete goes
        // to the editor, and the empty composing text clears any composing region the editor still
        // holds.
        if(mTranslateView != null && mTranslateView.isEditTextFocused()) {
            mTranslateView.handleBackspace();
        } else if (mCorrectView != null && mCorrectView.isEditTextFocused()) {
            mCorrectView.handleBackspace();
        } else if (mRewriteView != null && mRewriteView.isEditTextFocused()) {
            mRewriteView.handleBackspace();
        } else if (mKnowledgeView != null && mKnowledgeView.isEditTextFocused()) {
            mKnowledgeView.handleBackspace();
        } else {
            keyDownUp(KeyEvent.KEYCODE_DEL);
            getCurrentInputConnection().setComposingText("", 0);
        }
    }

    private void handleShift() {
        if (mInputView == null) {
            return;
        }

        Keyboard currentKeyboard = mInputView.getKeyboard();

        // Shift cycle examples: Tibetan to Tibetan shift and back; subscript to Tibetan shift;
        // Wylie symbol to Wylie symbol shift and back; Wylie toggles its own shift flag. The
        // Tibetan symbol layout has no shifted form, so nothing changes there.
        if (mWylieKeyboard == currentKeyboard) {
            mWylieKeyboard.setShifted(!mWylieKeyboard.isShifted());
            setLatinKeyboard(mWylieKeyboard);
        } else if (currentKeyboard == mTibetanKeyboard) {
            setLatinKeyboard(mTibetanShiftKeyboard);
        } else if (currentKeyboard == mTibetanSubscriptKeyboard) {
            setLatinKeyboard(mTibetanShiftKeyboard);
        } else if (currentKeyboard == mTibetanShiftKeyboard) {
            setLatinKeyboard(mTibetanKeyboard);
        } else if (currentKeyboard == mWylieSymbolKeyboard) {
            setLatinKeyboard(mWylieSymbolShiftKeyboard);
        } else if (currentKeyboard == mWylieSymbolShiftKeyboard) {
            setLatinKeyboard(mWylieSymbolKeyboard);
        }
    }

    private void handleCharacter(int primaryCode, int[] keyCodes) {
        // Upper-casing applies only while the view is visible and shifted.
        if (isInputViewShown()) {
            if (mInputView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }

        // Pending composition is committed first, so the composed syllable lands before this
        // character.
        commitTyped();
        updateCandidates(-1, false);
        // On the Tibetan symbol layout the space key commits a tseg instead of a space.
        if ((mCurKeyboard == mTibetanSymbolKeyboard) && (primaryCode == ' ')) {
            commitText("\u0F0B"); // tseg
        } else {
            // Casting to char keeps only the low 16 bits, so the code must be a single UTF-16
            // unit.
            commitText(String.valueOf((char) primaryCode));
        }

        // shift back to non-shifted
        if (((mCurKeyboard == mWylieKeyboard) && mWylieKeyboard.isShifted()) || (mCurKeyboard == mTibetanShiftKeyboard)) {
            if (mCurIme == Ime.TIBETAN) {
                setLatinKeyboard(mTibetanKeyboard);
            } else {
                // Wylie
                setLatinKeyboard(mWylieKeyboard);
                mWylieKeyboard.setShifted(false);
            }
        }
    }

    @Override
    public void onAltCode(int code) {
        if (code == LatinKeyboard.CODE_SPEECH) {
            // Pending composition is committed before the speech popup covers the keyboard.
            commitTyped();
            showSpeechPopup();
        }
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
    }

    @Override
    public void onMultiCharacters(CharSequence keys) {
        EffectUtil.playEffect();
    }

    private void hideSpeechPopup() {
        if (mSpeechView != null) {
            mSpeechView.setVisibility(View.GONE);
        }
    }

    public void showSpeechPopup() {
        if (mSpeechView != null) {
            FrameLayout.LayoutParams params = getPopupLayoutParams();
            // Adding the panel height makes the popup cover the panel too. Example: a 620-pixel
            // popup with a 48-pixel panel gives 668 pixels.
            params.height += mPanel.getHeight();
            mSpeechView.setLayoutParams(params);
            mSpeechView.setVisibility(View.VISIBLE);
        }
    }

    public void hideDictPopup() {
        if (mDictView != null) {
            mDictView.setVisibility(View.GONE);
        }
    }

    public void showDictPopup(String query) {
        if (mDictView != null) {
            FrameLayout.LayoutParams params = getPopupLayoutParams();
            params.height += mPanel.getHeight();
            mDictView.setLayoutParams(params);
            mDictView.setVisibility(View.VISIBLE);
            // The query is passed on after the popup is shown and sized.
            mDictView.loadKnowledgeResults(query);
        }
    }

    @Override
    public void sendKeyChar(char charToMimic) {
        super.sendKeyChar(charToMimic);
    }

    public void commitText(String text) {
        // A null text is ignored. The same focus order as handleBackspace picks the target. The
        // editor receives the text with cursor position 1, placing the cursor after it.
        if (text != null) {
            if(mTranslateView.isEditTextFocused()) {
                mTranslateView.commitText(text);
            } else if (mCorrectView.isEditTextFocused()) {
                mCorrectView.commitText(text);
            } else if (mRewriteView.isEditTextFocused()) {
                mRewriteView.commitText(text);
            } else if (mKnowledgeView.isEditTextFocused()) {
                mKnowledgeView.commitText(text);
            } else {
                getCurrentInputConnection().commitText(text, 1);
            }
        }
    }

    public void onSetIme(Ime ime) {
        // The EWTS mode is toggled only on an actual change. Later setup still sets it through
        // setupInputProcessors.
        if (mCurIme != ime) {
            if (ime == Ime.TIBETAN) {
                // EWTS -> Tibetan
                mTibetanInputProcessor.toggleEwts(false);
            } else if (ime == Ime.WYLIE) {
                // EWTS <- Tibetan
                mTibetanInputProcessor.toggleEwts(true);
            }
        }

        mCurIme = ime;
        // Every call persists the mode, so the next onStartInputView without a field choice
        // restores it.
        Setting.setIme(this, ime.name());

        // Rebuilds the layout for the new mode, so a symbol or shift layout returns to the base
        // layout.
        setupCurKeyboard();
        setLatinKeyboard(mCurKeyboard);
        setupKeyboardButtons();
        hideSettingPopup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so EventBus no longer delivers events to this
        // service.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are delivered on the main thread. Re-setting the same keyboard makes the view reload
     * it after a font change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        setLatinKeyboard(mCurKeyboard);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThemeChangeEvent event) {
        hideSpeechPopup();
        hideSettingPopup();
        createKeyboards();
        setLatinKeyboard(mCurKeyboard);
        setupTheme();
    }

    public void clearCandidates() {
        updateCandidates(-1, false);
    }

    public void hideTranslatePopup() {
        // The button's selected state tracks the panel, as with settings, so the translate click
        // listener can toggle it.
        mTranslate.setSelected(false);
        if(mTranslateView != null) {
            mTranslateView.setVisibility(View.GONE);
        }
    }

    public void showTranslatePopup() {
        // Only the settings button is cleared here; the translate click listener hides the
        // settings view and the other panels before calling this.
        mSetting.setSelected(false);
        mTranslate.setSelected(true);
        mTranslateView.setVisibility(View.VISIBLE);
    }

    public void hideRewritePopup() {
        if(mRewriteView != null) {
            mRewriteView.setVisibility(View.GONE);
        }
    }

    public void showRewritePopup() {
        // Only changes visibility; unlike the setting and speech popups, no size is applied.
        mRewriteView.setVisibility(View.VISIBLE);
    }


    public void hideCorrectPopup() {
        if(mCorrectView != null) {
            mCorrectView.setVisibility(View.GONE);
        }
    }

    public void showCorrectPopup() {
        mCorrectView.setVisibility(View.VISIBLE);
    }

    public void hideKnowledgePopup() {
        if(mKnowledgeView != null) {
            mKnowledgeView.setVisibility(View.GONE);
        }
    }

    public void showKnowledgePopup() {
        mKnowledgeView.setVisibility(View.VISIBLE);
    }

    /**
     * Get the height of navigation bar
     * 获取虚拟导航条的高度
     */
    private int getNavigationBarHeight() {
        try {
            Resources resources = getResources();
            // Reads the platform's own dimension resource. A missing resource (id 0) or any
            // exception gives 0, which leaves the root without extra bottom padding.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            // ignore
        }
        return 0;
    }


    public void performSend() {
        // Editors without a go, next, search or send action get nothing, not even an Enter key.
        if(needSpecialAction()) {
            getCurrentInputConnection().performEditorAction(this.getEditorAction());
        }
    }



    private String getWordSeparators() {
        return mWordSeparators;
    }

    public boolean isTibetanInputting() {
        // Only the base, shift and subscript layouts count, so the Tibetan symbol layout is
        // handled as plain key input.
        return (mCurKeyboard == mTibetanKeyboard) || (mCurKeyboard == mTibetanShiftKeyboard) || (mCurKeyboard == mTibetanSubscriptKeyboard);
    }

    public boolean isWylieInputting() {
        // A shifted Wylie layout is the same object, so it also counts; the Wylie symbol layouts
        // do not.
        return mCurKeyboard == mWylieKeyboard;
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
    }

    private final TibetanInputProcessor.OnActionListener mOnTibetanInputActionListener = new TibetanInputProcessor.OnActionListener() {
        @Override
        public void onPickWord(int position, String word) {
            // The word is committed before the candidate strip advances to the next position.
            commitText(word);
            updateCandidates(position, true);
        }

        @Override
        public void onPickDefaultWord(String defaultWord) {
            if (defaultWord != null) {
                // The candidates are cleared whether or not a default word exists; only an actual
                // word is committed.
                updateCandidates(-1, false);
                commitText(defaultWord);
            } else {
                updateCandidates(-1, false);
            }
        }

        @Override
        public void onProcessKey(int primaryCode) {
            updateCandidates(primaryCode, false);
        }

        @Override
        public void onProcessDelete(int size, boolean isPick) {
            // Examples: isPick true clears the strip and deletes one character in the target. Size
            // 2 gives update(2, false); size 0 gives update(0, true); size -1 gives update(-1,
            // false) followed by a delete in the target.
            if (isPick) {
                updateCandidates(-1, isPick);
                keyDownUp(KeyEvent.KEYCODE_DEL);
            } else {
                updateCandidates(size, (size == 0) || isPick);
                if (size < 0) {
                    keyDownUp(KeyEvent.KEYCODE_DEL);
                }
            }
        }


        @Override
        public void onProcessEnter(String defaultWord, boolean hasValidInput) {
            updateCandidates(-1, false);
            // A default word without valid input is committed. Otherwise Enter follows the
            // editor's action rules, as in onModifiedKey.
            if ((defaultWord != null) && !hasValidInput) {
                commitText(defaultWord);
            } else if (needSpecialAction()) {
                getCurrentInputConnection().performEditorAction(SoftKeyboard.this.getEditorAction());
            } else {
                keyDownUp(KeyEvent.KEYCODE_ENTER);
            }
        }

        @Override
        public void onProcessSpace(String defaultWord, boolean hasValidInput) {
            updateCandidates(-1, true);
            // sendKeyChar delivers the space through the platform's key path to the editor's input
            // connection, not through commitText's panel routing.
            sendKeyChar(' ');
        }
    };
}
