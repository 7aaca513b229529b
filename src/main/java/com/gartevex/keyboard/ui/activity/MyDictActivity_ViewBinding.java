/*
 * Assigns MyDictActivity's root, back control, back label and RecyclerView from a root view by
 * resource ID. Construction fails if any of them is absent or of the wrong type. unbind drops the
 * target reference first, so a second call throws instead of clearing again.
 */
package com.gartevex.keyboard.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class MyDictActivity_ViewBinding implements Unbinder {
  private MyDictActivity target;

  /**
   * The decor view is the lookup root, so the activity's content must be set before this
   * constructor runs.
   */
  public MyDictActivity_ViewBinding(MyDictActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyDictActivity_ViewBinding(MyDictActivity target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredView(source, R.id.activity_about, "field 'mRoot'");
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBackText = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'mBackText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.page_my_dict, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyDictActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mBack = null;
    target.mBackText = null;
    target.mRecyclerView = null;
  }
}
