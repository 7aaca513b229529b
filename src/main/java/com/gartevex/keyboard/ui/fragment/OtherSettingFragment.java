/*
 * Shows a settings screen with a login header, a language toggle, and entries that open help,
 * about, dictionary and settings activities; the dictionary and settings entries open only after
 * login. onCreateView inflates the layout, binds through ButterKnife, fills texts via setupStrings
 * and wires the listeners. setupStrings is the one refresh path: it runs on creation, on every
 * onResume while a view exists, and on each LanguageChangeEvent. It redraws labels, fonts and the
 * login header from StringsUtil and Setting.
 */
package com.gartevex.keyboard.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.ui.activity.AboutActivity;
import com.gartevex.keyboard.ui.activity.HelpActivity;
import com.gartevex.keyboard.ui.activity.MyDictActivity;
import com.gartevex.keyboard.ui.activity.OtherSettingActivity;
import com.gartevex.keyboard.ui.activity.PhoneLoginActivity;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherSettingFragment extends Fragment {

    /**
     * Bound fields are package-private so the binding class in this package can assign them. They
     * are null before onCreateView and after unbind.
     */
    @BindView(R.id.fragment_setting)
    View mRoot;
    @BindView(R.id.text_login)
    TextView mTextLogin;
    @BindView(R.id.setting_help)
    View mSettingHelp;
    @BindView(R.id.setting_about)
    View mSettingAbout;
    @BindView(R.id.setting_language)
    View mSettingLanguage;
    @BindView(R.id.setting_my)
    TextView mMy;

    @BindView(R.id.setting_other)
    TextView mOther;

    @BindView(R.id.setting_text)
    TextView mSettingText;
    @BindView(R.id.setting_description)
    TextView mSettingDescription;
    @BindView(R.id.setting_subtitle)
    TextView mSettingSubtitle;
    @BindView(R.id.setting_language_text)
    TextView mSettingLanguageText;
    @BindView(R.id.setting_help_text)
    TextView mSettingHelpText;
    @BindView(R.id.setting_about_text)
    TextView mSettingAboutText;
    @BindView(R.id.setting_language_image)
    ImageView mSettingLanguageImage;
    @BindView(R.id.setting_language_current)
    TextView mSettingLanguageCurrent;
    @BindView(R.id.setting_header_image)
    ImageView mHeaderImage;

    @BindView(R.id.my_setting)
    View mMySetting;
    @BindView(R.id.my_dict)
    View mMyDict;

    @BindView(R.id.my_dict_text)
    TextView mMyDictText;
    @BindView(R.id.my_dict_description)
    TextView mMyDictDescription;

    /**
     * Unbinder from ButterKnife.bind. It is null before the view exists and is reset to null after
     * unbinding.
     */
    private Unbinder mUnbinder;
    /**
     * Application context from onAttach, used for every Setting and StringsUtil lookup.
     */
    private Context mContext;

    public static OtherSettingFragment newInstance() {
        return new OtherSettingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_setting, container, false);

        mUnbinder = ButterKnife.bind(this, view);

        setupStrings();


        // Acts only when logged out. When logged in, setupStrings also makes this view
        // non-clickable and shows the phone number in it.
        mTextLogin.setOnClickListener(v -> {
            if (!Setting.isUserLogin(mContext)) {
                Intent intent = new Intent(getActivity(), PhoneLoginActivity.class);
                startActivity(intent);
            }
        });

        mSettingHelp.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            startActivity(intent);
        });

        mSettingAbout.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        });

        // Toggles between two stored values: an empty or null code becomes "iw", and anything else
        // is reset to null. The post follows setLanguage so that every subscriber, this fragment
        // included, reads the new value when it reruns its string setup.
        mSettingLanguage.setOnClickListener(v -> {
            if (TextUtils.isEmpty(StringsUtil.getLanguage(mContext))) {
                StringsUtil.setLanguage(mContext, "iw");
            }
            else {
                StringsUtil.setLanguage(mContext, null);
            }
            EventBus.getDefault().post(new LanguageChangeEvent());
        });

        // Both this entry and the dictionary entry below divert to login when logged out, checked
        // at click time.
        mMySetting.setOnClickListener(view1 -> {
            if (!Setting.isUserLogin(mContext)) {
                Intent intent = new Intent(getActivity(), PhoneLoginActivity.class);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(getActivity(), OtherSettingActivity.class);
                startActivity(intent);
            }
        });

        mMyDict.setOnClickListener(view1 -> {
            if (!Setting.isUserLogin(mContext)) {
                Intent intent = new Intent(getActivity(), PhoneLoginActivity.class);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(getActivity(), MyDictActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * 切换语言图标
     */
    private void setupLanguageImage() {
        // A code of "iw" picks one drawable, and any other value, null included, picks the other,
        // so the icon flips with each toggle.
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(mContext))) {
            mSettingLanguageImage.setImageResource(R.drawable.setting_language_zh);
        }
        else {
            mSettingLanguageImage.setImageResource(R.drawable.setting_language_bo);
        }
    }

    /**
     * 切换国际化
     */
    private void setupStrings() {

        // The icon and labels are set before setupFonts, and setupFonts runs before the login
        // block. The login state is read fresh on every call, which lets onResume pick up a login
        // made in another activity.
        setupLanguageImage();

        mSettingLanguageCurrent.setText(StringsUtil.getString(R.string.language_current));
        mMyDictText.setText(StringsUtil.getString(R.string.my_dict));
        mMyDictDescription.setText(StringsUtil.getString(R.string.my_dict_description));
        mSettingText.setText(StringsUtil.getString(R.string.setting));
        mSettingDescription.setText(StringsUtil.getString(R.string.setting_description));
        mSettingLanguageText.setText(StringsUtil.getString(R.string.language_setting));
        mSettingHelpText.setText(StringsUtil.getString(R.string.setting_help));
        mSettingAboutText.setText(StringsUtil.getString(R.string.setting_about));
        mMy.setText(StringsUtil.getString(R.string.setting_setting));
        mOther.setText(StringsUtil.getString(R.string.other));

        setupFonts();

        String phone = Setting.getUserPhone(mContext);

        if (Setting.isUserLogin(mContext)) {
            // Only an 11-character number is masked, as characters 0 to 2, four asterisks, then
            // the rest from index 7; for example "12345678901" becomes "123****8901". Other
            // lengths are shown unchanged.
            if (phone.length() == 11) {
                phone = phone.substring(0, 3) + "****" + phone.substring(7);
            }

            if (mTextLogin instanceof TextView) {
                mTextLogin.setText(phone);
                // Colors are ARGB ints. The logged-in branch sets a dark color and clears
                // clickability, and the logged-out branch sets a blue one and restores it, so the
                // same view flips both ways on each refresh.
                mTextLogin.setTextColor(0xff112232);
                mTextLogin.setClickable(false);
            }

            mSettingSubtitle.setText(StringsUtil.getString(R.string.logged_in));

            mHeaderImage.setImageResource(R.drawable.logo_user);
        }
        else {
            if (mTextLogin instanceof TextView) {
                mTextLogin.setText(StringsUtil.getString(R.string.login_now));
                mTextLogin.setTextColor(0xff0166ff);
                mTextLogin.setClickable(true);
            }

            mSettingSubtitle.setText(StringsUtil.getString(R.string.login_now_description));

            mHeaderImage.setImageResource(R.drawable.logo_setting);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Nulling the handle after unbind keeps a repeated call from reaching unbind twice, which
        // would throw.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The getView() guard keeps setupStrings from running when no views are bound.
        if (getView() != null) {
            setupStrings();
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

    private void setupFonts() {
        // The tree-wide reset comes first and the per-view bold overrides after it, since the
        // reset would otherwise overwrite them.
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(mContext))) {
            FontUtil.setTypefaceToSystemDefault(mRoot);
            mTextLogin.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else {
            FontUtil.setTypefaceToDefault(mRoot);
        }

        // A logged-in user gets a bold login text in any language. It runs after the language
        // branch so the reset there does not undo it.
        if (Setting.isUserLogin(mContext)) {
            mTextLogin.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

}
