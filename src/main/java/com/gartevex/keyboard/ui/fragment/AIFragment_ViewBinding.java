/*
 * Connects AIFragment's twelve view fields to views of its inflated layout by id, and writes null
 * into those same fields on unbind. AIFragment gets an instance through ButterKnife.bind in
 * onCreateView and keeps it as its Unbinder. A new bound field in the fragment needs a lookup here
 * and a matching null assignment in unbind.
 */
package com.gartevex.keyboard.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartevex.keyboard.R;

public class AIFragment_ViewBinding implements Unbinder {
  private AIFragment target;

  public AIFragment_ViewBinding(AIFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
    // missing or the view has another type, so a layout mismatch fails at bind time instead of
    // later with a null.
    target.mBar = Utils.findRequiredViewAsType(source, R.id.text_fragment_ai, "field 'mBar'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.ai_subtitle, "field 'mSubTitle'", TextView.class);
    target.mSpeechTitle = Utils.findRequiredViewAsType(source, R.id.ai_speech_title, "field 'mSpeechTitle'", TextView.class);
    target.mSpeechSubtitle = Utils.findRequiredViewAsType(source, R.id.ai_speech_subtitle, "field 'mSpeechSubtitle'", TextView.class);
    target.mOcrTitle = Utils.findRequiredViewAsType(source, R.id.ai_ocr_title, "field 'mOcrTitle'", TextView.class);
    target.mOcrSubtitle = Utils.findRequiredViewAsType(source, R.id.ai_ocr_subtitle, "field 'mOcrSubtitle'", TextView.class);
    target.mTranslateTitle = Utils.findRequiredViewAsType(source, R.id.ai_translate_title, "field 'mTranslateTitle'", TextView.class);
    target.mTranslateSubtitle = Utils.findRequiredViewAsType(source, R.id.ai_translate_subtitle, "field 'mTranslateSubtitle'", TextView.class);
    // Plain View fields need no cast, so findRequiredView only checks that the id exists.
    target.mBtnAIOcr = Utils.findRequiredView(source, R.id.btn_ai_ocr, "field 'mBtnAIOcr'");
    target.mBtnAISpeech = Utils.findRequiredView(source, R.id.btn_ai_speech, "field 'mBtnAISpeech'");
    target.mBtnAiTranslate = Utils.findRequiredView(source, R.id.btn_ai_translate, "field 'mBtnAiTranslate'");
    target.mRoot = Utils.findRequiredView(source, R.id.fragment_ai, "field 'mRoot'");
  }

  @Override
  public void unbind() {
    AIFragment target = this.target;
    // target doubles as the bound flag. Clearing it before the fields are nulled makes any second
    // unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the old view tree be collected while the fragment
    // instance lives on.
    target.mBar = null;
    target.mSubTitle = null;
    target.mSpeechTitle = null;
    target.mSpeechSubtitle = null;
    target.mOcrTitle = null;
    target.mOcrSubtitle = null;
    target.mTranslateTitle = null;
    target.mTranslateSubtitle = null;
    target.mBtnAIOcr = null;
    target.mBtnAISpeech = null;
    target.mBtnAiTranslate = null;
    target.mRoot = null;
  }
}
