/*
 * Binds GuideActivity's view fields by looking up each resource ID in a root view, and clears
 * those fields again on unbind. The one-argument constructor uses the window's decor view as that
 * root. unbind works only once, because the first call drops the target reference.
 */
package com.gartevex.keyboard.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * Passes the activity window's decor view to the two-argument constructor, so the activity's
   * content view must already be set when this runs.
   */
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from source, naming the quoted field in the message.
    // The typed lookups also throw when the view is not of the given class. A layout edit that
    // removes or retypes one of these views therefore fails here at bind time.
    target.mRoot = Utils.findRequiredView(source, R.id.activity_guide, "field 'mRoot'");
    target.mEnableView = Utils.findRequiredViewAsType(source, R.id.layout_enable_keyboard, "field 'mEnableView'", ViewGroup.class);
    target.mEnableText = Utils.findRequiredViewAsType(source, R.id.text_enable_keyboard, "field 'mEnableText'", TextView.class);
    target.mSelectText = Utils.findRequiredViewAsType(source, R.id.text_select_keyboard, "field 'mSelectText'", TextView.class);
    target.mSelectView = Utils.findRequiredViewAsType(source, R.id.layout_select_keyboard, "field 'mSelectView'", ViewGroup.class);
    target.mChinese = Utils.findRequiredView(source, R.id.chinese, "field 'mChinese'");
    target.mCheck = Utils.findRequiredViewAsType(source, R.id.check, "field 'mCheck'", CheckBox.class);
    target.mChinesePrivacy = Utils.findRequiredViewAsType(source, R.id.chinese_privacy, "field 'mChinesePrivacy'", TextView.class);
    target.mChineseAgreement = Utils.findRequiredViewAsType(source, R.id.chinese_user_agreement, "field 'mChineseAgreement'", TextView.class);
    target.mTibetan = Utils.findRequiredView(source, R.id.tibetan, "field 'mTibetan'");
    target.mTibetanPrivacy = Utils.findRequiredViewAsType(source, R.id.tibetan_privacy, "field 'mTibetanPrivacy'", TextView.class);
    target.mTibetanAgreement = Utils.findRequiredViewAsType(source, R.id.tibetan_user_agreement, "field 'mTibetanAgreement'", TextView.class);
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the views be collected even if the activity object lives on.
    target.mRoot = null;
    target.mEnableView = null;
    target.mEnableText = null;
    target.mSelectText = null;
    target.mSelectView = null;
    target.mChinese = null;
    target.mCheck = null;
    target.mChinesePrivacy = null;
    target.mChineseAgreement = null;
    target.mTibetan = null;
    target.mTibetanPrivacy = null;
    target.mTibetanAgreement = null;
  }
}
