/*
 * Guides the user through enabling this app's input method and then selecting it, gated on
 * accepting a user agreement. onResume keeps showing a non-cancellable agreement dialog until the
 * agreed flag is stored; the checkbox shows and writes the same flag, and the enable and select
 * rows only toast while it is unset. Tapping enable opens the system input method settings and
 * starts a 200 ms background poller that, once this app's IME is enabled, relaunches this screen
 * on the main thread and finishes the old instance. onWindowFocusChanged re-checks state on each
 * focus change and moves on to SettingActivity once the IME is both enabled and default, otherwise
 * toggling which row is active.
 */
package com.gartevex.keyboard.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.util.ToastManager;
import com.gartevex.keyboard.util.WebUtil;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideActivity extends AppCompatActivity {
    @BindView(R.id.root)
    View mRoot;

    @BindView(R.id.layout_enable_keyboard)
    ViewGroup mEnableView;

    @BindView(R.id.layout_select_keyboard)
    ViewGroup mSelectView;

    @BindView(R.id.text_enable_keyboard)
    TextView mEnableText;

    @BindView(R.id.text_select_keyboard)
    TextView mSelectText;

    @BindView(R.id.check)
    CheckBox mCheck;

    @BindView(R.id.chinese)
    View mChinese;

    @BindView(R.id.tibetan)
    View mTibetan;

    @BindView(R.id.chinese_user_agreement)
    TextView mChineseAgreement;

    @BindView(R.id.tibetan_user_agreement)
    TextView mTibetanAgreement;

    @BindView(R.id.chinese_privacy)
    TextView mChinesePrivacy;

    @BindView(R.id.tibetan_privacy)
    TextView mTibetanPrivacy;

    /**
     * Non-null only while polling; bringUp and onDestroy shut it down and clear it.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * The last agreement dialog shown, kept so onResume doesn't stack a second one and onDestroy
     * can dismiss it.
     */
    private AlertDialog mAgreementDialog;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        mEnableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without agreement, the tap only shows a toast explaining why nothing happens.
                if (!Setting.isUserAgreed(GuideActivity.this)) {
                    if (!Setting.isUserAgreed(GuideActivity.this)) {
                        ToastManager.showLongToast(GuideActivity.this, StringsUtil.getString(R.string.user_agreement_toast));
                    }
                    return;
                }

                // Opens the system input method settings, leaving this screen in the background.
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(intent);

                // A repeated tap replaces the poller, so only one ever runs.
                if (mScheduledExecutorService != null) {
                    mScheduledExecutorService.shutdown();
                }
                mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                // Runs at once and then every 200 ms on the executor's thread; only bringUp is
                // posted to the main thread.
                mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        if (isEnabled()) {
                            runOnUiThread(() -> bringUp());
                        }
                    }
                }, 0L, 200L, TimeUnit.MILLISECONDS);
            }
        });

        mSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Setting.isUserAgreed(GuideActivity.this)) {
                    ToastManager.showLongToast(GuideActivity.this, StringsUtil.getString(R.string.user_agreement_toast));
                    return;
                }
                // Shows the system keyboard picker, where the user picks this IME as the default.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showInputMethodPicker();
            }
        });

        // The stored value is set before the listener is attached, so this initial setChecked does
        // not write it back.
        mCheck.setChecked(Setting.isUserAgreed(this));
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking revokes agreement, so the next onResume shows the dialog again.
                Setting.setUserAgreed(GuideActivity.this, isChecked);
            }
        });

        setupStrings();
        setupFonts();

        EventBus.getDefault().register(this);

        // The Chinese and Tibetan links open the same agreement and privacy pages.
        mChineseAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtil.openLink(GuideActivity.this, "https://service.example/ime/protocol/licence.html");
            }
        });
        mTibetanAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtil.openLink(GuideActivity.this, "https://service.example/ime/protocol/licence.html");
            }
        });

        mChinesePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtil.openLink(GuideActivity.this, "https://service.example/ime/protocol/privacy.html");
            }
        });
        mTibetanPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtil.openLink(GuideActivity.this, "https://service.example/ime/protocol/privacy.html");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume until agreed, unless it is still showing. The dialog cannot be
        // cancelled, so the only ways out are accept, or quit, which closes the screen.
        if (!Setting.isUserAgreed(this) && (mAgreementDialog == null || !mAgreementDialog.isShowing())) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.guide_agreement_and_privacy_title)
                    .setMessage(R.string.guide_agreement_and_privacy_content)
                    .setPositiveButton(R.string.guide_agreement_and_privacy_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores agreement and ticks the box, whose listener writes the same
                            // true value again.
                            Setting.setUserAgreed(GuideActivity.this, true);
                            mCheck.setChecked(true);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.guide_agreement_and_privacy_quit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();
            mAgreementDialog = dialog;
            dialog.show();
            // The message view is looked up after show() so the dialog's content exists;
            // LinkMovementMethod makes links in the message text tappable.
            TextView mMessageView = dialog.findViewById(android.R.id.message);
            if (mMessageView != null) {
                mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Starts a fresh instance of this screen as a new task, stops and clears the poller, and
     * finishes the current instance.
     */
    private void bringUp() {
        // Runs on the main thread, like onDestroy, so a poller already shut down there, or by an
        // earlier bringUp, starts nothing.
        if (mScheduledExecutorService == null) return;
        Intent intent = new Intent(this, GuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        mScheduledExecutorService.shutdown();
        mScheduledExecutorService = null;
        finish();
    }

    /**
     * Compares the secure DEFAULT_INPUT_METHOD setting with "<package>/.SoftKeyboard", ignoring
     * case; a null setting gives false.
     */
    private boolean isDefault() {
        String imeId = getPackageName() + "/.SoftKeyboard";
        final String settingsValue = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return imeId.equalsIgnoreCase(settingsValue);
    }

    /**
     * True when any enabled input method belongs to this package, whichever of its services it is.
     */
    private boolean isEnabled() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = imm.getEnabledInputMethodList();

        String myPackageName = getPackageName();
        for (InputMethodInfo info : list) {
            if (info.getPackageName().equalsIgnoreCase(myPackageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gaining and losing focus, for example when coming back from system settings
        // or from the picker.
        boolean isEnabled = isEnabled();
        boolean isDefault = isDefault();

        // The finishing check stops a later focus change from starting SettingActivity a second
        // time.
        if (isEnabled && isDefault && !isFinishing()) {
            startActivity(SettingActivity.newIntent(this, 1));
            finish();
        }

        // The enable row stays active until the IME is enabled; after that only the select row is.
        if (isEnabled) {
            setEnabled(mEnableView, false);
            setEnabled(mSelectView, true);
        } else {
            setEnabled(mEnableView, true);
            setEnabled(mSelectView, false);
        }
    }

    /**
     * Only direct children change, not deeper descendants, then the group itself.
     */
    private void setEnabled(ViewGroup viewGroup, boolean enabled) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
        }
        viewGroup.setEnabled(enabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (mAgreementDialog != null) mAgreementDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Titles are wrapped in 《》 brackets; the Chinese block is always shown and the Tibetan one
     * hidden, whatever the language.
     */
    private void setupStrings() {
        mEnableText.setText(StringsUtil.getString(R.string.enable_keyboard));
        mSelectText.setText(StringsUtil.getString(R.string.select_keyboard));

        mChinesePrivacy.setText("《" + StringsUtil.getString(R.string.guide_chinese_privacy) + "》");
        mChineseAgreement.setText("《" + StringsUtil.getString(R.string.guide_chinese_user_agreement) + "》");

        mTibetanPrivacy.setText("《" + StringsUtil.getString(R.string.guide_privacy) + "》");
        mTibetanAgreement.setText("《" + StringsUtil.getString(R.string.guide_user_agreement) + "》");

        mChinese.setVisibility(View.VISIBLE);
        mTibetan.setVisibility(View.GONE);
        setupFonts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        setupFonts();
    }

    private void setupFonts() {
        // Always the system typeface, whatever the language.
        FontUtil.setTypefaceToSystemDefault(mRoot);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent event) {
        setupStrings();
    }
}
