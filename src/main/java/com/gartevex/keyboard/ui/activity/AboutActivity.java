/*
 * Shows an about page whose back label and picture follow the current app language, and closes on
 * its back button. onCreate binds the views, sends back clicks to onBackPressed, registers for bus
 * events and then applies strings and fonts. Font and language change events are delivered on the
 * main thread and reapply fonts or strings until onDestroy unregisters.
 */
package com.gartevex.keyboard.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartevex.keyboard.R;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends AppCompatActivity {
    @BindView(R.id.back)
    View mBack;

    @BindView(R.id.activity_about)
    View mRoot;

    @BindView(R.id.page_about)
    ImageView mPageAbout;

    @BindView(R.id.text_back)
    TextView mBackText;

    /**
     * Builds a plain explicit intent with no extras; callers start it themselves.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Registration comes after binding, because the handlers write to bound views; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setupStrings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The language code "iw" is matched case-insensitively and switches the whole tree under mRoot
     * to the system typeface; any other language gets the app default.
     */
    private void setupFonts() {
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(this))) {
            FontUtil.setTypefaceToSystemDefault(mRoot);
        } else {
            FontUtil.setTypefaceToDefault(mRoot);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        setupFonts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent event) {
        setupStrings();
    }

    private void setupStrings() {
        // Fonts go first, so a language event also refreshes typefaces.
        setupFonts();

        mBackText.setText(StringsUtil.getString(R.string.setting_about));
        // The same "iw" test picks about_zh; every other language shows about_bo.
        mPageAbout.setImageDrawable(getResources().getDrawable(StringsUtil.getLanguage(this).equalsIgnoreCase("iw") ? R.drawable.about_zh : R.drawable.about_bo));
    }
}
