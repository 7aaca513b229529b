/*
 * Fills DictionaryFragment's four view fields from the inflated layout by id, and fails at bind
 * time if an id is missing or has the wrong type. unbind writes null into the same four fields.
 */
package com.gartevex.keyboard.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class DictionaryFragment_ViewBinding implements Unbinder {
  private DictionaryFragment target;

  public DictionaryFragment_ViewBinding(DictionaryFragment target, View source) {
    this.target = target;

    // mRecyclerView, mTitle and mSubTitle are cast to their declared types. mRoot stays a plain
    // View and skips the type check.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRoot = Utils.findRequiredView(source, R.id.fragment_dictionary, "field 'mRoot'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text_fragment_dictionary, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.dictionary_subtitle, "field 'mSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    DictionaryFragment target = this.target;
    // Because target is cleared first, only the first unbind succeeds and a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRoot = null;
    target.mTitle = null;
    target.mSubTitle = null;
  }
}
