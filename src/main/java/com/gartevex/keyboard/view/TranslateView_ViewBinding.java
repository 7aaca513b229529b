/*
 * Fills six fields of a TranslateView with views found by id under a source view, and clears them
 * again on unbind. Each lookup goes through Butter Knife's Utils, which throws when a required
 * view is missing or has the wrong type, so the layout must hold all six ids.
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

public class TranslateView_ViewBinding implements Unbinder {
  private TranslateView target;

  public TranslateView_ViewBinding(TranslateView target) {
    // The target view itself serves as the tree searched for the ids.
    this(target, target);
  }

  public TranslateView_ViewBinding(TranslateView target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.source_language_image, "field 'mImage'", ImageView.class);
    target.mConvert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'mConvert'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ViewGroup.class);
    target.mInputContainer = Utils.findRequiredView(source, R.id.input_container, "field 'mInputContainer'");
  }

  @Override
  public void unbind() {
    TranslateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call fail the check above.
    this.target = null;

    target.mClose = null;
    target.mImage = null;
    target.mConvert = null;
    target.mEditText = null;
    target.mRoot = null;
    target.mInputContainer = null;
  }
}
