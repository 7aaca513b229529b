/*
 * Fills HelpActivity's four bound view fields from a root view by resource ID, and nulls them
 * again on unbind. A missing or wrongly typed view throws during construction, and a second unbind
 * throws too.
 */
package com.gartevex.keyboard.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  /**
   * Uses the window's decor view as the lookup root, so setContentView must already have run.
   */
  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredView(source, R.id.activity_help, "field 'mRoot'");
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBackText = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'mBackText'", TextView.class);
    target.mPageHelp = Utils.findRequiredViewAsType(source, R.id.page_help, "field 'mPageHelp'", ImageView.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mBack = null;
    target.mBackText = null;
    target.mPageHelp = null;
  }
}
