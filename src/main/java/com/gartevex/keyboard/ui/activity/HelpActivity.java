/*
 * Shows a help screen whose back label, help image and typeface follow the app's current language.
 * onCreate binds the views, wires the back control, registers with the default EventBus and then
 * applies the strings. Font and language change events arrive on the main thread and re-apply the
 * fonts or the full string setup, until onDestroy unregisters.
 */
package com.gartevex.keyboard.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartevex.keyboard.R;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpActivity extends AppCompatActivity {
  @BindView(R.id.activity_help)
  View mRoot;

  @BindView(R.id.back)
  View mBack;

  @BindView(R.id.text_back)
  TextView mBackText;

  @BindView(R.id.page_help)
  ImageView mPageHelp;

  /**
   * Builds an explicit intent for this screen, with no extras.
   */
  public static Intent newIntent(Context context) {
    Intent intent = new Intent(context, HelpActivity.class);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_help);

    ButterKnife.bind(this);

    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // Registration comes after ButterKnife.bind because both event handlers touch bound views.
    EventBus.getDefault().register(this);

    setupStrings();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    EventBus.getDefault().unregister(this);
  }

  private void setupFonts() {
    String lang = StringsUtil.getLanguage(this);
    // For language "iw" the system default typeface is applied to the whole tree under mRoot. Any
    // other value, including null, gets FontUtil's default typeface.
    if ("iw".equalsIgnoreCase(lang)) {
      FontUtil.setTypefaceToSystemDefault(mRoot);
    }else {
      FontUtil.setTypefaceToDefault(mRoot);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(FontChangeEvent event) {
    setupFonts();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(LanguageChangeEvent event) {
    setupStrings();
  }

  private void setupStrings() {
    // Fonts come first, then the label text and the language-dependent image are reset, so one
    // call covers a full language switch.
    setupFonts();
    mBackText.setText(StringsUtil.getString(R.string.setting_help));
    // Unlike setupFonts, this calls equalsIgnoreCase on the returned language itself, so
    // getLanguage must not return null here.
    mPageHelp.setImageDrawable(getResources().getDrawable(
        StringsUtil.getLanguage(this).equalsIgnoreCase("iw")
            ? R.drawable.help_zh : R.drawable.help_bo));
  }
}
