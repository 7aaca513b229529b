/*
 * Looks up each bound view of a RewriteView by id under a source view, including the
 * source-language image, and stores it in the matching field; unbind sets each of those fields
 * back to null.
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

public class RewriteView_ViewBinding implements Unbinder {
  private RewriteView target;

  /**
   * Searches the panel's own view tree.
   */
  public RewriteView_ViewBinding(RewriteView target) {
    this(target, target);
  }

  /**
   * A missing id, or a view of the wrong type for the typed lookups, throws at once and names the
   * field in the message.
   */
  public RewriteView_ViewBinding(RewriteView target, View source) {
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
    RewriteView target = this.target;
    // A second unbind throws; target is cleared first, so this binding keeps no reference to the
    // panel.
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
