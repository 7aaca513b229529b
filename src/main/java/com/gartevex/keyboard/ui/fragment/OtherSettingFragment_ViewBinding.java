/*
 * Connects OtherSettingFragment's twenty view fields to views of its inflated layout by id, and
 * clears them again on unbind. OtherSettingFragment creates it through ButterKnife.bind in
 * onCreateView and calls unbind from onDestroy. The constructor and unbind touch the same twenty
 * fields, so a new bound field in the fragment needs a lookup here and a matching null assignment
 * below. Lookups run in order, and the first missing or mistyped view aborts binding with an
 * exception.
 */
package com.gartevex.keyboard.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class OtherSettingFragment_ViewBinding implements Unbinder {
  private OtherSettingFragment target;

  public OtherSettingFragment_ViewBinding(OtherSettingFragment target, View source) {
    this.target = target;

    // findRequiredView only checks that the id exists. If it does not, it throws
    // IllegalStateException carrying the quoted field name.
    target.mRoot = Utils.findRequiredView(source, R.id.fragment_setting, "field 'mRoot'");
    // findRequiredViewAsType also casts, and throws IllegalStateException if the view is not a
    // TextView. After binding succeeds, mTextLogin is non-null and of the declared type, so the
    // fragment's later instanceof checks on it always pass.
    target.mTextLogin = Utils.findRequiredViewAsType(source, R.id.text_login, "field 'mTextLogin'", TextView.class);
    target.mSettingHelp = Utils.findRequiredView(source, R.id.setting_help, "field 'mSettingHelp'");
    target.mSettingAbout = Utils.findRequiredView(source, R.id.setting_about, "field 'mSettingAbout'");
    target.mSettingLanguage = Utils.findRequiredView(source, R.id.setting_language, "field 'mSettingLanguage'");
    // ImageView fields are checked against ImageView.class in the same way, so setImageResource
    // calls in the fragment can rely on the type.
    target.mSettingLanguageImage = Utils.findRequiredViewAsType(source, R.id.setting_language_image, "field 'mSettingLanguageImage'", ImageView.class);
    target.mSettingLanguageCurrent = Utils.findRequiredViewAsType(source, R.id.setting_language_current, "field 'mSettingLanguageCurrent'", TextView.class);
    target.mMySetting = Utils.findRequiredView(source, R.id.my_setting, "field 'mMySetting'");
    target.mMyDict = Utils.findRequiredView(source, R.id.my_dict, "field 'mMyDict'");
    target.mMyDictText = Utils.findRequiredViewAsType(source, R.id.my_dict_text, "field 'mMyDictText'", TextView.class);
    target.mMyDictDescription = Utils.findRequiredViewAsType(source, R.id.my_dict_description, "field 'mMyDictDescription'", TextView.class);
    target.mSettingText = Utils.findRequiredViewAsType(source, R.id.setting_text, "field 'mSettingText'", TextView.class);
    target.mSettingDescription = Utils.findRequiredViewAsType(source, R.id.setting_description, "field 'mSettingDescription'", TextView.class);
    target.mSettingSubtitle = Utils.findRequiredViewAsType(source, R.id.setting_subtitle, "field 'mSettingSubtitle'", TextView.class);
    target.mSettingLanguageText = Utils.findRequiredViewAsType(source, R.id.setting_language_text, "field 'mSettingLanguageText'", TextView.class);
    target.mSettingHelpText = Utils.findRequiredViewAsType(source, R.id.setting_help_text, "field 'mSettingHelpText'", TextView.class);
    target.mSettingAboutText = Utils.findRequiredViewAsType(source, R.id.setting_about_text, "field 'mSettingAboutText'", TextView.class);
    target.mOther = Utils.findRequiredViewAsType(source, R.id.setting_other, "field 'mOther'", TextView.class);
    target.mMy = Utils.findRequiredViewAsType(source, R.id.setting_my, "field 'mMy'", TextView.class);
    target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.setting_header_image, "field 'mHeaderImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    OtherSettingFragment target = this.target;
    // target serves as the bound flag. Once it is cleared any later unbind throws, which is why
    // the fragment sets its handle to null after calling it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the view tree that the fragment holds. From here on these
    // fields in the fragment read as null until a new bind.
    target.mRoot = null;
    target.mTextLogin = null;
    target.mSettingHelp = null;
    target.mSettingAbout = null;
    target.mSettingLanguage = null;
    target.mSettingLanguageImage = null;
    target.mSettingLanguageCurrent = null;
    target.mMySetting = null;
    target.mMyDict = null;
    target.mMyDictText = null;
    target.mMyDictDescription = null;
    target.mSettingText = null;
    target.mSettingDescription = null;
    target.mSettingSubtitle = null;
    target.mSettingLanguageText = null;
    target.mSettingHelpText = null;
    target.mSettingAboutText = null;
    target.mOther = null;
    target.mMy = null;
    target.mHeaderImage = null;
  }
}
