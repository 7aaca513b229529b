/*
 * Runs a settings screen with back navigation, links to the agreement and privacy pages, logout
 * and account-deletion confirmations, and a user dictionary size display with a clear action.
 * onCreate binds the views and calls setup, which wires the listeners and shows the current
 * dictionary size. It then registers with the default EventBus and applies fonts and strings, and
 * font and language events re-run those on the main thread until onDestroy unregisters. The
 * dictionary is the file user.bin in the app's files directory: updateDictSize reads its length,
 * and clearUserDictFile deletes it before the size is refreshed.
 */
package com.gartevex.keyboard.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.util.WebUtil;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherSettingActivity extends AppCompatActivity {
  @BindView(R.id.activity_other_setting)
  View mRoot;

  @BindView(R.id.user_agreement)
  View mUserAgreement;

    @BindView(R.id.privacy)
    View mPrivacy;

  @BindView(R.id.back)
  View mBack;

  @BindView(R.id.text_back)
  TextView mBackText;

  @BindView(R.id.btn_logout)
  Button mBtnLogout;

    @BindView(R.id.tv_delete_account)
    TextView mTvDeleteAccount;

  /**
   * Builds an explicit intent for this screen, with no extras.
   */
  public static Intent newIntent(Context context) {
    Intent intent = new Intent(context, OtherSettingActivity.class);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {


      super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_other_setting);

    ButterKnife.bind(this);

    // setup runs right after binding because its listeners and the size lookup use bound fields
    // and views from the content layout.
    setup();

    EventBus.getDefault().register(this);

      setupFonts();
      // setupStrings dereferences mBtnLogout and mTvDeleteAccount and casts three views found by
      // ID to TextView, so the layout must contain all of them.
      setupStrings();
  }

  private void setupFonts() {
    String lang = StringsUtil.getLanguage(this);
    if ("iw".equalsIgnoreCase(lang)) {
      FontUtil.setTypefaceToSystemDefault(mRoot);
    }else {
      FontUtil.setTypefaceToDefault(mRoot);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

    private void setup() {
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    mUserAgreement.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both links open through WebUtil, with this activity as the context.
        WebUtil.openLink(OtherSettingActivity.this, "https://vendor.example/protocol/licence.html");
      }
    });

    mPrivacy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebUtil.openLink(OtherSettingActivity.this, "https://vendor.example/protocol/privacy.html");
      }
    });

    if (mBtnLogout != null) {
      mBtnLogout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // On confirm, the stored token and phone are reset through Setting and the screen
          // finishes. The cancel button only dismisses the dialog.
          AlertDialog dialog = new AlertDialog.Builder(OtherSettingActivity.this)
            .setTitle(StringsUtil.getString(R.string.logout))
            .setMessage(StringsUtil.getString(R.string.logout_confirm))
            .setNegativeButton(StringsUtil.getString(R.string.dialog_cancel), null)
            .setPositiveButton(StringsUtil.getString(R.string.dialog_confirm),
                (dialog1, which) -> {
                  // 清除用户信息
                  Setting.setUserToken(OtherSettingActivity.this, "");
                  Setting.setUserPhone(OtherSettingActivity.this, "");
                  
                  finish();
                })
            .create();
          // An AlertDialog builds its content views when it is first shown, so the typeface is
          // applied only after show().
          dialog.show();
          
          // 设置对话框字体
          if (dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
            com.gartevex.theme.util.FontUtil.setTypefaceToDefault(dialog.getWindow().getDecorView());
          }
        }
      });
    }

    if (mTvDeleteAccount != null) {
      mTvDeleteAccount.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Confirming account deletion runs the same steps as logout: it resets the stored token
          // and phone and then finishes. No other call is made here.
          AlertDialog dialog = new AlertDialog.Builder(OtherSettingActivity.this)
              .setTitle(StringsUtil.getString(R.string.delete_account))
              .setMessage(StringsUtil.getString(R.string.delete_account_confirm))
              .setNegativeButton(StringsUtil.getString(R.string.dialog_cancel), null)
              .setPositiveButton(StringsUtil.getString(R.string.dialog_confirm),
                  (dialog1, which) -> {
                    // 清除用户信息
                    Setting.setUserToken(OtherSettingActivity.this, "");
                    Setting.setUserPhone(OtherSettingActivity.this, "");
                    
                    finish();
                  })
              .create();
          dialog.show();
          
          // 设置对话框字体
          if (dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
            com.gartevex.theme.util.FontUtil.setTypefaceToDefault(dialog.getWindow().getDecorView());
          }
        }
      });
    }
    
    // 更新词典文件大小显示
    updateDictSize();
    
    // 设置清除用户词典按钮
    View clearDictButton = findViewById(R.id.clear_user_dict);
    if (clearDictButton != null) {
      clearDictButton.setOnClickListener(v -> {
        // On confirm, the file is deleted, a toast reports the outcome, and the size label is
        // refreshed whether or not the deletion succeeded.
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(StringsUtil.getString(R.string.clear_user_dict))
            .setMessage(StringsUtil.getString(R.string.clear_user_dict_confirm))
            .setNegativeButton(StringsUtil.getString(R.string.dialog_cancel), null)
            .setPositiveButton(StringsUtil.getString(R.string.dialog_confirm), (dialog1, which) -> {
              // 清除用户词典文件
              boolean success = clearUserDictFile();
              
              // clearUserDictFile also returns true when no file existed, so clearing an absent
              // dictionary still shows the cleared message.
              if (success) {
                Toast.makeText(this, StringsUtil.getString(R.string.cleared), Toast.LENGTH_SHORT).show();
              } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
              }
              
              // 更新显示的大小
              updateDictSize();
            })
            .create();
        dialog.show();
        if (dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
          com.gartevex.theme.util.FontUtil.setTypefaceToDefault(dialog.getWindow().getDecorView());
        }
      });
    }
  }

  @Override protected void onPause() {
    super.onPause();
  }
  
  @Override protected void onResume() {
    super.onResume();
    // 当用户回到设置页面时，更新词典文件大小显示
    updateDictSize();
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
    mBackText.setText(StringsUtil.getString(R.string.setting));
    mBtnLogout.setText(StringsUtil.getString(R.string.logout));
      mTvDeleteAccount.setText(StringsUtil.getString(R.string.delete_account));
    ((TextView) findViewById(R.id.clear_user_dictionary)).setText(StringsUtil.getString(R.string.clear_user_dict));
    ((TextView) findViewById(R.id.user_agreement_text)).setText(StringsUtil.getString(R.string.guide_user_agreement));
    ((TextView) findViewById(R.id.user_privacy_text)).setText(StringsUtil.getString(R.string.guide_privacy));
      setupFonts();
  }
  
  /**
   * 更新显示的词典文件大小
   */
  private void updateDictSize() {
    // Does nothing when the layout has no dict_size view.
    TextView sizeText = findViewById(R.id.dict_size);
    if (sizeText == null) {
      return;
    }
    
    try {
      // 获取词典文件路径
      String fileName = getFilesDir().getAbsolutePath() + "/user.bin";
      File file = new File(fileName);
      
      // A missing file keeps the size at 0, which formats as "0 B".
      long fileSize = 0;
      if (file.exists()) {
        fileSize = file.length();
      }
      
      // 格式化文件大小
      String formattedSize = formatFileSize(fileSize);
      sizeText.setText(formattedSize);
    } catch (Exception e) {
      // Any exception while reading or formatting the size shows the dict_size string resource in
      // place of a number.
      sizeText.setText(StringsUtil.getString(R.string.dict_size));
    }
  }
  
  /**
   * 清除用户词典文件
   */
  private boolean clearUserDictFile() {
    try {
      // 删除用户词典文件
      File file = new File(getFilesDir(), "user.bin");
      if (file.exists()) {
        // Returns delete()'s result, which is false when the file exists but cannot be removed. An
        // exception such as a SecurityException also yields false.
        return file.delete();
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }
  
  /**
   * 格式化文件大小
   */
  private String formatFileSize(long size) {
    // Zero and negative sizes both give "0 B". Sizes below 1024 print as whole bytes, and larger
    // ones are divided by the unit and formatted with one decimal. For example, 1536 gives "1.5
    // KB" and 5242880 gives "5.0 MB".
    if (size <= 0) {
      return "0 B";
    }
    
    DecimalFormat df = new DecimalFormat("0.0");
    if (size < 1024) {
      return size + " B";
    } else if (size < 1024 * 1024) {
      return df.format(size / 1024.0) + " KB";
    } else if (size < 1024 * 1024 * 1024) {
      return df.format(size / (1024.0 * 1024)) + " MB";
    } else {
      return df.format(size / (1024.0 * 1024 * 1024)) + " GB";
    }
  }
}
