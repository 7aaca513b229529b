/*
 * Fills the seventeen view fields of SettingView by id and clears them again in unbind.
 * ButterKnife.bind in SettingView returns an instance of this class, which SettingView keeps as
 * its Unbinder to undo the binding on detach.
 */
package com.gartevex.keyboard.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class SettingView_ViewBinding implements Unbinder {
  private SettingView target;

  /**
   * The one-argument form searches the target's own view hierarchy.
   */
  public SettingView_ViewBinding(SettingView target) {
    this(target, target);
  }

  public SettingView_ViewBinding(SettingView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ViewGroup.class);
    target.mRewrite = Utils.findRequiredViewAsType(source, R.id.ai, "field 'mRewrite'", ViewGroup.class);
    target.mCorrect = Utils.findRequiredViewAsType(source, R.id.correct, "field 'mCorrect'", ViewGroup.class);
    target.mKnowledge = Utils.findRequiredViewAsType(source, R.id.knowledge, "field 'mKnowledge'", ViewGroup.class);
    target.mDictionary = Utils.findRequiredViewAsType(source, R.id.dictionary, "field 'mDictionary'", ViewGroup.class);
    target.mOCR = Utils.findRequiredViewAsType(source, R.id.ocr, "field 'mOCR'", ViewGroup.class);
    target.mTranslate = Utils.findRequiredViewAsType(source, R.id.translate, "field 'mTranslate'", ViewGroup.class);
    target.mSpeech = Utils.findRequiredViewAsType(source, R.id.speech, "field 'mSpeech'", ViewGroup.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.more, "field 'mMore'", ViewGroup.class);
    target.mAIText = Utils.findRequiredViewAsType(source, R.id.text_ai, "field 'mAIText'", TextView.class);
    target.mCorrectText = Utils.findRequiredViewAsType(source, R.id.text_correct, "field 'mCorrectText'", TextView.class);
    target.mKnowledgeText = Utils.findRequiredViewAsType(source, R.id.text_knowledge, "field 'mKnowledgeText'", TextView.class);
    target.mDictionaryText = Utils.findRequiredViewAsType(source, R.id.text_dictionary, "field 'mDictionaryText'", TextView.class);
    target.mOCRText = Utils.findRequiredViewAsType(source, R.id.text_ocr, "field 'mOCRText'", TextView.class);
    target.mTranslateText = Utils.findRequiredViewAsType(source, R.id.text_translate, "field 'mTranslateText'", TextView.class);
    target.mSpeechText = Utils.findRequiredViewAsType(source, R.id.text_speech, "field 'mSpeechText'", TextView.class);
    target.mMoreText = Utils.findRequiredViewAsType(source, R.id.text_more, "field 'mMoreText'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingView target = this.target;
    // target doubles as the bound flag. It is cleared before the fields, so a second unbind throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are nulled; the views themselves and their listeners stay in the layout.
    target.mRoot = null;
    target.mRewrite = null;
    target.mCorrect = null;
    target.mKnowledge = null;
    target.mDictionary = null;
    target.mOCR = null;
    target.mTranslate = null;
    target.mSpeech = null;
    target.mMore = null;
    target.mAIText = null;
    target.mCorrectText = null;
    target.mKnowledgeText = null;
    target.mDictionaryText = null;
    target.mOCRText = null;
    target.mTranslateText = null;
    target.mSpeechText = null;
    target.mMoreText = null;
  }
}
