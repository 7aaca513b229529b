/*
 * Assigns a CorrectView's six bound view fields by id from a root view and clears them again on
 * unbind. Each lookup is required, so a missing id or a wrong type fails when the binding is
 * built.
 */
package com.gartevex.keyboard.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class CorrectView_ViewBinding implements Unbinder {
  private CorrectView target;

  public CorrectView_ViewBinding(CorrectView target) {
    // The panel itself is the root for the lookups.
    this(target, target);
  }

  public CorrectView_ViewBinding(CorrectView target, View view) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(view, R.id.close, "field 'mClose'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(view, R.id.source_language_image, "field 'mImage'", ImageView.class);
    target.mConvert = Utils.findRequiredViewAsType(view, R.id.convert, "field 'mConvert'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(view, R.id.edit_text, "field 'mEditText'", EditText.class);
    target.mRoot = Utils.findRequiredViewAsType(view, R.id.root, "field 'mRoot'", ViewGroup.class);
    // Typed only as View, so no cast is checked for this field.
    target.mInputContainer = Utils.findRequiredView(view, R.id.input_container, "field 'mInputContainer'");
  }

  @Override
  public void unbind() {
    CorrectView target = this.target;
    // Unbinding is one-shot: the target reference is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mImage = null;
    target.mConvert = null;
    target.mEditText = null;
    target.mRoot = null;
    target.mInputContainer = null;
  }
}
