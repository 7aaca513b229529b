/*
 * Resolves OtherSettingActivity's seven bound view fields from a root view by resource ID. The
 * back label, logout button and delete-account label are also cast to their declared types.
 * Construction throws if any view is missing or mistyped, so none of these fields is null once
 * binding succeeds. unbind nulls them all and throws if called twice.
 */
package com.gartevex.keyboard.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class OtherSettingActivity_ViewBinding implements Unbinder {
  private OtherSettingActivity target;

  /**
   * Uses the window's decor view as the lookup root, which requires setContentView to have run
   * first.
   */
  public OtherSettingActivity_ViewBinding(OtherSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OtherSettingActivity_ViewBinding(OtherSettingActivity target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredView(source, R.id.activity_other_setting, "field 'mRoot'");
    target.mUserAgreement = Utils.findRequiredView(source, R.id.user_agreement, "field 'mUserAgreement'");
    target.mPrivacy = Utils.findRequiredView(source, R.id.privacy, "field 'mPrivacy'");
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBackText = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'mBackText'", TextView.class);
    target.mBtnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'mBtnLogout'", Button.class);
      // If tv_delete_account is missing or is not a TextView, the whole binding fails here.
      target.mTvDeleteAccount = Utils.findRequiredViewAsType(source, R.id.tv_delete_account, "field 'mTvDeleteAccount'", TextView.class);
  }

  @Override
  public void unbind() {
    OtherSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mUserAgreement = null;
    target.mPrivacy = null;
    target.mBack = null;
    target.mBackText = null;
    target.mBtnLogout = null;
    target.mTvDeleteAccount = null;
  }
}
