/*
 * Looks up each bound view of a KnowledgeView by id under a source view and stores it in the
 * matching field; unbind sets those fields back to null.
 */
package com.gartevex.keyboard.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class KnowledgeView_ViewBinding implements Unbinder {
  private KnowledgeView target;

  /**
   * Searches the panel's own view tree.
   */
  public KnowledgeView_ViewBinding(KnowledgeView target) {
    this(target, target);
  }

  /**
   * A missing id, or a view of the wrong type for the typed lookups, throws at once and names the
   * field in the message.
   */
  public KnowledgeView_ViewBinding(KnowledgeView target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", TextView.class);
    target.mConvert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'mConvert'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ViewGroup.class);
    target.mInputContainer = Utils.findRequiredView(source, R.id.input_container, "field 'mInputContainer'");
  }

  @Override
  public void unbind() {
    KnowledgeView target = this.target;
    // A second unbind throws; target is cleared first, so this binding keeps no reference to the
    // panel.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mConvert = null;
    target.mEditText = null;
    target.mRoot = null;
    target.mInputContainer = null;
  }
}
