/*
 * Shows a text field for trying out the keyboard. The screen closes itself on any editor action,
 * on a tap on the root or the floating button, or when a HideSoftKeyboardEvent arrives. It listens
 * for that event only between onStart and onStop, and it requests focus on the field again each
 * time it resumes.
 */
package com.gartevex.keyboard.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.event.HideSoftKeyboardEvent;
import com.gartevex.theme.util.FontUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputTestActivity extends Activity {

  @BindView(R.id.activity_input_test)
  View mRoot;

  @BindView(R.id.fab)
  View mFab;

  @BindView(R.id.edit_text)
  EditText mEditText;

  public static Intent newIntent(Context context) {
    Intent intent = new Intent(context, InputTestActivity.class);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_input_test);

    ButterKnife.bind(this);

    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        finish();
        return true;
      }
    });
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is shared by mRoot and mFab, and a click from either one finishes the
        // screen.
        if (v.getId() != R.id.edit_text) {
          finish();
        }
      }
    };
    mRoot.setOnClickListener(onClickListener);
    mFab.setOnClickListener(onClickListener);

    FontUtil.setTypefaceToDefault(mRoot);
  }



  @Override
  protected void onResume() {
    super.onResume();

    // Clearing focus before requesting it forces a fresh focus change on every resume, even when
    // the field already held focus.
    mEditText.clearFocus();
    mEditText.requestFocus();
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Registered only while started, so a hide event posted while the screen is stopped is not
    // delivered here.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();

    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(HideSoftKeyboardEvent hideSoftKeyboardEvent) {
    finish();
  }
}
