/*
 * Hosts three settings pages in a ViewPager, namely dictionary, AI and other settings, with a tab
 * row that follows swipes and switches pages on click. onCreate binds views with ButterKnife,
 * builds the pager in setup, registers on EventBus, then applies fonts, strings and an optional
 * starting page from the intent. While registered, events from elsewhere refresh fonts and strings
 * or move the pager. Each resume requests any of four runtime permissions still missing, unless an
 * earlier result was stored as denied through Setting. The floating button opens InputTestActivity
 * and is shown only between onResume and onPause.
 */
package com.gartevex.keyboard.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.event.SettingItemChangeEvent;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.ui.fragment.AIFragment;
import com.gartevex.keyboard.ui.fragment.DictionaryFragment;
import com.gartevex.keyboard.ui.fragment.OtherSettingFragment;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends AppCompatActivity {

    private static final String KEY_POSITION = "INTENT_KEY_POSITION";

    @BindView(R.id.activity_setting) View mRoot;

    @BindView(R.id.dictionary) LinearLayout mDictionary;
    @BindView(R.id.ai) LinearLayout mAI;
    @BindView(R.id.setting) LinearLayout mSetting;

    @BindView(R.id.text_dictionary) TextView mDictionaryText;
    @BindView(R.id.text_ai) TextView mAIText;
    @BindView(R.id.text_setting) TextView mSettingText;

    @BindView(R.id.logo) ViewPager mViewPager;
    @BindView(R.id.fab) ImageView mFab;

    /**
     * position is the pager index (0 dictionary, 1 AI, 2 other settings); onCreate treats -1, like
     * a missing extra, as keeping the first page.
     */
    public static Intent newIntent(@NonNull Context context, int position) {
        final Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(KEY_POSITION, position);
        return intent;
    }

    private static boolean missingPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks a fixed list of four permissions and returns those not granted, in list order; an
     * empty list means all four are granted.
     */
    public static List<String> getMissingPermissions(Context context) {
        List<String> permissionList = new ArrayList<>();

        List<String> allPermissionList = new ArrayList<>(Arrays.asList(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.RECORD_AUDIO));

        for (String permission : allPermissionList) {
            if (missingPermission(context, permission)) {
                permissionList.add(permission);
            }
        }

        return permissionList;
    }

    /**
     * Any refused permission, or arrays of different lengths, stores denied=true, which stops
     * onResume from asking again. An interrupted request delivers two empty arrays, so the loop
     * finds nothing and false is stored. The request code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // check whether all permissions is granted
        if (permissions.length != grantResults.length) {
            Setting.setPermissionDenied(this, true);
            return;
        }

        // Determine if the user has granted all permissions
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                Setting.setPermissionDenied(this, true);
                return;
            }
        }

        Setting.setPermissionDenied(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Must run before setup and the string and font calls, which all use the bound fields.
        ButterKnife.bind(this);

        setup();

        // Paired with the unregister in onDestroy; the subscribers below receive events only while
        // registered.
        EventBus.getDefault().register(this);
        setupFonts();
        setupStrings();

        // Applied after setup, which has already moved to page 0, so a valid position overrides
        // that start.
        final int position = getIntent().getIntExtra(KEY_POSITION, -1);
        if (position != -1) {
            mViewPager.setCurrentItem(position);
        }

    }

    private void setupFonts() {
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(this))) {
            FontUtil.setTypefaceToSystemDefault(mRoot);
        } else {
            FontUtil.setTypefaceToDefault(mRoot);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void setup() {
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(InputTestActivity.newIntent(SettingActivity.this));
            }
        });

        // The three fragments are created once with the adapter and returned for their index; any
        // index other than 0 or 1 maps to the other-settings page, so getCount must stay 3 to
        // match the tab row.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            private DictionaryFragment mDictionaryFragment = DictionaryFragment.newInstance();
            private OtherSettingFragment mOtherSettingFragment = OtherSettingFragment.newInstance();
            private AIFragment mAIFragment = AIFragment.newInstance();

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return mDictionaryFragment;
                } else if (position == 1) {
                    return mAIFragment;
                }
                return mOtherSettingFragment;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps exactly one tab selected; every index other than 0 and 1 highlights the
                // settings tab, matching the adapter.
                if (position == 0) {
                    mDictionary.setSelected(true);
                    mAI.setSelected(false);
                    mSetting.setSelected(false);
                } else if (position == 1) {
                    mDictionary.setSelected(false);
                    mAI.setSelected(true);
                    mSetting.setSelected(false);
                } else {
                    mDictionary.setSelected(false);
                    mAI.setSelected(false);
                    mSetting.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        mAI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
            }
        });

        // callOnClick moves the pager to page 0; the tab states are also set here so the first tab
        // is highlighted without relying on a page-change callback at startup.
        mDictionary.callOnClick();
        mDictionary.setSelected(true);
        mAI.setSelected(false);
        mSetting.setSelected(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hiding the button also disables clickFab, which fires only while it is visible.
        mFab.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mFab.setVisibility(View.VISIBLE);

        // Once a request has been refused the flag stays true and no more requests are made from
        // here; otherwise each resume asks again for whatever is still missing, with request code
        // 0.
        if (!Setting.isPermissionDenied(this)) {
            List<String> permissions = getMissingPermissions(this);
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(
                        this, permissions.toArray(new String[0]), 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        setupFonts();
    }

    /**
     * Clicks the floating button only while it is visible, so calls made while paused do nothing.
     */
    public void clickFab() {
        if (mFab.getVisibility() == View.VISIBLE) {
            mFab.callOnClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent event) {
        setupStrings();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SettingItemChangeEvent event) {
        // The event position uses the same indexes as the pager: 0, 1, or anything else for other
        // settings.
        mViewPager.setCurrentItem(event.position);
    }

    private void setupStrings() {
        mSettingText.setText(StringsUtil.getString(R.string.setting_setting));
        mDictionaryText.setText(StringsUtil.getString(R.string.setting_dictionary));
        mAIText.setText(StringsUtil.getString(R.string.setting_ai));
        // Fonts are reapplied after the texts change, so the newly set texts also get the typeface
        // for the current language.
        setupFonts();
    }

}
