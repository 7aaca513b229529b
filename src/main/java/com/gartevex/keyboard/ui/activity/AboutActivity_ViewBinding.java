/*
 * Binds AboutActivity's four view fields from a view tree by id, and nulls them again on unbind. A
 * binder is tied to one target until unbind clears it.
 */
package com.gartevex.keyboard.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Binds against the activity's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an error naming the field if the id is missing, and the typed lookups
   * also check the view's class.
   */
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredView(source, R.id.activity_about, "field 'mRoot'");
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBackText = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'mBackText'", TextView.class);
    target.mPageAbout = Utils.findRequiredViewAsType(source, R.id.page_about, "field 'mPageAbout'", ImageView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mBack = null;
    target.mBackText = null;
    target.mPageAbout = null;
  }
}
