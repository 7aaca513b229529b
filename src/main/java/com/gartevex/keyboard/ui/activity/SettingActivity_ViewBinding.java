/*
 * Fills SettingActivity's nine view fields from the inflated layout and clears them again. The
 * one-argument constructor searches the window's decor view; the two-argument one searches the
 * given view, assigning each field by id and, where needed, casting to the field's type.
 * findRequiredView and findRequiredViewAsType throw if an id is absent or of the wrong type, so
 * the layout must contain every listed id. unbind nulls every field and may run only once.
 */
package com.gartevex.keyboard.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Needs the content view already set, or the ids below are not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredView(source, R.id.activity_setting, "field 'mRoot'");
    target.mDictionary = Utils.findRequiredViewAsType(source, R.id.dictionary, "field 'mDictionary'", LinearLayout.class);
    target.mAI = Utils.findRequiredViewAsType(source, R.id.ai, "field 'mAI'", LinearLayout.class);
    target.mSetting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'mSetting'", LinearLayout.class);
    target.mDictionaryText = Utils.findRequiredViewAsType(source, R.id.text_dictionary, "field 'mDictionaryText'", TextView.class);
    target.mAIText = Utils.findRequiredViewAsType(source, R.id.text_ai, "field 'mAIText'", TextView.class);
    target.mSettingText = Utils.findRequiredViewAsType(source, R.id.text_setting, "field 'mSettingText'", TextView.class);
    // The pager is bound from the id logo, as declared on the field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mViewPager'", ViewPager.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mDictionary = null;
    target.mAI = null;
    target.mSetting = null;
    target.mDictionaryText = null;
    target.mAIText = null;
    target.mSettingText = null;
    target.mViewPager = null;
    target.mFab = null;
  }
}
