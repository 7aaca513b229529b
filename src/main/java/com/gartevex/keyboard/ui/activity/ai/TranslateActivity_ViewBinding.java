/*
 * Connects a TranslateActivity's twelve view fields to the views of its layout and releases them
 * again. The constructor looks up each id under a root view, and unbind nulls the same twelve
 * fields. TranslateActivity obtains this through ButterKnife.bind in onCreate and calls unbind in
 * onDestroy.
 */
package com.gartevex.keyboard.ui.activity.ai;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class TranslateActivity_ViewBinding implements Unbinder {
  private TranslateActivity target;

  public TranslateActivity_ViewBinding(TranslateActivity target) {
    // Searches from the window's decor view, so setContentView must already have run, as it does
    // in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public TranslateActivity_ViewBinding(TranslateActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw here, so a layout change
    // shows up at bind time instead of as a later null.
    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
    target.mBtnClearInput = Utils.findRequiredViewAsType(source, R.id.btn_clear_input, "field 'mBtnClearInput'", ImageView.class);
    target.mBtnCopyResult = Utils.findRequiredViewAsType(source, R.id.btn_copy_result, "field 'mBtnCopyResult'", ImageView.class);
    target.mBtnToggle = Utils.findRequiredViewAsType(source, R.id.btn_toggle, "field 'mBtnToggle'", ImageView.class);
    target.mBtnTranslate = Utils.findRequiredViewAsType(source, R.id.btn_translate, "field 'mBtnTranslate'", Button.class);
    // The divider and the root are bound as plain View, so any widget type under those ids is
    // accepted.
    target.mDividerResult = Utils.findRequiredView(source, R.id.divider_result, "field 'mDividerResult'");
    target.mInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mInput'", EditText.class);
    target.mResult = Utils.findRequiredViewAsType(source, R.id.et_result, "field 'mResult'", EditText.class);
    target.mRoot = Utils.findRequiredView(source, R.id.activity_translate, "field 'mRoot'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mTvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'mTvFrom'", TextView.class);
    target.mTvTo = Utils.findRequiredViewAsType(source, R.id.tv_to, "field 'mTvTo'", TextView.class);
  }

  @Override
  public void unbind() {
    TranslateActivity target = this.target;
    // Calling unbind twice throws; clearing target first marks this binding as used up.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBack = null;
    target.mBtnClearInput = null;
    target.mBtnCopyResult = null;
    target.mBtnToggle = null;
    target.mBtnTranslate = null;
    target.mDividerResult = null;
    target.mInput = null;
    target.mResult = null;
    target.mRoot = null;
    target.mTitle = null;
    target.mTvFrom = null;
    target.mTvTo = null;
  }
}
