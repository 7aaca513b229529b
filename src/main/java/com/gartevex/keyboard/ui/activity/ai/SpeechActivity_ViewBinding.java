/*
 * Wires a SpeechActivity's view fields to the views of its inflated layout and later clears them.
 * The constructor looks each view up by id under a given root and fills all nine fields at once.
 * unbind then nulls the same nine fields and detaches the binder from its activity, so it can run
 * only once per binding.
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

public class SpeechActivity_ViewBinding implements Unbinder {
  private SpeechActivity target;

  /**
   * Uses the activity's window decor view as the lookup root, so the content view must already be
   * set before this runs.
   */
  public SpeechActivity_ViewBinding(SpeechActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SpeechActivity_ViewBinding(SpeechActivity target, View source) {
    this.target = target;

    // Each lookup throws right away if the id is absent under the root or the view is not of the
    // named class, instead of leaving a null field.
    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
    target.mBtnClearInput = Utils.findRequiredViewAsType(source, R.id.btn_clear_input, "field 'mBtnClearInput'", ImageView.class);
    target.mBtnCopyInput = Utils.findRequiredViewAsType(source, R.id.btn_copy_input, "field 'mBtnCopyInput'", ImageView.class);
    target.mBtnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'mBtnDone'", Button.class);
    target.mBtnRecord = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'mBtnRecord'", ImageView.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mInput'", EditText.class);
    target.mRoot = Utils.findRequiredView(source, R.id.activity_translate, "field 'mRoot'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mTxtIndicator = Utils.findRequiredViewAsType(source, R.id.txt_indicator, "field 'mTxtIndicator'", TextView.class);
  }

  @Override
  public void unbind() {
    SpeechActivity target = this.target;
    // A second unbind finds the target already cleared and throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBack = null;
    target.mBtnClearInput = null;
    target.mBtnCopyInput = null;
    target.mBtnDone = null;
    target.mBtnRecord = null;
    target.mInput = null;
    target.mRoot = null;
    target.mTitle = null;
    target.mTxtIndicator = null;
  }
}
