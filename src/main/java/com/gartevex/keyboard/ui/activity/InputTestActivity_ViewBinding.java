/*
 * Looks up InputTestActivity's root, button and edit-text views in a root view by ID and assigns
 * them to its fields. It throws if any is missing, or if the edit text is not an EditText. unbind
 * nulls the fields and can run only once.
 */
package com.gartevex.keyboard.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class InputTestActivity_ViewBinding implements Unbinder {
  private InputTestActivity target;

  public InputTestActivity_ViewBinding(InputTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputTestActivity_ViewBinding(InputTestActivity target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredView(source, R.id.activity_input_test, "field 'mRoot'");
    target.mFab = Utils.findRequiredView(source, R.id.fab, "field 'mFab'");
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    InputTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mFab = null;
    target.mEditText = null;
  }
}
