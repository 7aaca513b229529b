/*
 * Runs the translation screen: the user types text, picks a direction between Tibetan ("bo") and
 * Chinese ("zh") with a swap button, and sends the text to LLMUtil.llmTranslate, whose emitted
 * string fills a result box that has a copy button. onCreate binds the views with ButterKnife,
 * sets texts and listeners, then registers for font and language events that re-run the font and
 * string setup. The fromLang/toLang pair is the shared state read by the labels, the typefaces and
 * each request. The result box, its copy button and its divider are shown together and hidden
 * together, and any edit to the input hides them.
 */
package com.gartevex.keyboard.ui.activity.ai;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.util.LLMUtil;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 翻译界面
 * <p>
 * 源语言输入框 → 翻译按钮 → 目标语言 EditText结果
 */
public class TranslateActivity extends AppCompatActivity {

    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.activity_translate)
    View mRoot;

    /**
     * Source and target labels, rewritten by updateLangUI after each swap.
     */
    @BindView(R.id.tv_from)
    TextView mTvFrom;

    @BindView(R.id.btn_toggle)
    ImageView mBtnToggle;


    @BindView(R.id.tv_to)
    TextView mTvTo;

    @BindView(R.id.et_input)
    EditText mInput;

    @BindView(R.id.btn_clear_input)
    ImageView mBtnClearInput;

    @BindView(R.id.btn_translate)
    Button mBtnTranslate;


    @BindView(R.id.et_result)
    EditText mResult;

    @BindView(R.id.btn_copy_result)
    ImageView mBtnCopyResult;

    @BindView(R.id.divider_result)
    View mDividerResult;


    private Context mContext;

    private Unbinder mUnbinder;

    /** The translation in flight, cancelled in onDestroy before the views are unbound. */
    private Subscription mSubscription;

    /**
     * 语言代码对：fromLang=源语言, toLang=目标语言
     * 默认：藏语 → 中文
     */
    private String fromLang = "bo";
    /**
     * The toggle swaps these two together; updateLangUI and setupFonts test only fromLang and
     * treat any value other than "bo" as a Chinese source.
     */
    private String toLang   = "zh";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        // Binding must follow setContentView, since the binder searches the window's decor view,
        // and every setup method below touches bound fields.
        mUnbinder = ButterKnife.bind(this);
        mContext = this.getApplicationContext();

        // setupStrings runs first and reaches setupFonts, which reads fromLang; that works because
        // the field initializer has already set it to "bo".
        setupStrings();
        setupTranslate();
        setupHeader();
        setupInputOutputButtons();
        // Event handlers only fire from here on, once every view is bound and set up; onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
    }

    //--------------------------------------------------------------------
    //  顶部导航栏
    //--------------------------------------------------------------------

    private void setupHeader() {
        // The back arrow and the title both close the screen.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 源语言与目标语言交换按钮
        mBtnToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the pair, so bo→zh becomes zh→bo, then refreshes labels and fonts; a
                // result already on screen is left as it was.
                String tmpLang = fromLang;
                fromLang = toLang;
                toLang = tmpLang;
                updateLangUI();
            }
        });

        // Sets the labels and box fonts once for the starting direction, before any toggle.
        updateLangUI();
    }

    /** 根据当前 fromLang / toLang 刷新语言标签文字及输入、结果框字体 */
    private void updateLangUI() {
        // Only "bo" as the source gives Tibetan→Chinese labels; any other fromLang is shown as
        // Chinese→Tibetan.
        if ("bo".equals(fromLang)) {
            mTvFrom.setText(StringsUtil.getString(R.string.translate_language_tibetan));
            mTvTo.setText(StringsUtil.getString(R.string.translate_language_chinese));
        } else {
            mTvFrom.setText(StringsUtil.getString(R.string.translate_language_chinese));
            mTvTo.setText(StringsUtil.getString(R.string.translate_language_tibetan));
        }

        // The box holding Tibetan text gets setTypefaceToDefault and the Chinese one
        // setTypefaceToSystemDefault, so the two swap whenever the direction does.
        if (fromLang.equalsIgnoreCase("bo")) {
            FontUtil.setTypefaceToDefault(mInput);
            FontUtil.setTypefaceToSystemDefault(mResult);
        } else {
            FontUtil.setTypefaceToDefault(mResult);
            FontUtil.setTypefaceToSystemDefault(mInput);
        }
    }

    //--------------------------------------------------------------------
    //  翻译内容
    //--------------------------------------------------------------------

    private void setupStrings() {
        // Every label is read through StringsUtil, so a LanguageChangeEvent can re-run this method
        // to redraw the texts; the method ends in setupFonts to reapply typefaces.
        mTitle.setText(StringsUtil.getString(R.string.setting_translate));
        mInput.setHint(StringsUtil.getString(R.string.input_content));
        mBtnTranslate.setText(StringsUtil.getString(R.string.translate_now));
        setupFonts();
    }

    private void setupTranslate() {
        // 结果区默认隐藏
        mResult.setVisibility(View.GONE);
        mBtnCopyResult.setVisibility(View.GONE);
        mDividerResult.setVisibility(View.GONE);

        // 立即翻译按钮
        mBtnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTranslate();
            }
        });
    }

    /**
     * 触发翻译：将输入框内容交给 LLMUtil.llmTranslate，
     * 结果回填到结果框，同时显示复制按钮 & 分割线。
     */
    private void doTranslate() {
        String text = mInput.getText().toString().trim();
        // Blank or whitespace-only input sends no request and leaves the button enabled; any other
        // input is sent trimmed, so " hello " goes out as "hello".
        if (text.isEmpty()) return;

        // 显示加载态
        mBtnTranslate.setEnabled(false);
        mBtnTranslate.setText(StringsUtil.getString(R.string.translating));

        // The request runs on the io scheduler and its callbacks on the main thread because they
        // change views; the disabled button blocks a second request until onNext or onError
        // restores it.
        mSubscription = LLMUtil.llmTranslate(text, fromLang, toLang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(String result) {
                        // A null or blank reply is treated as no result: the box is emptied and
                        // the result group hidden rather than shown empty.
                        if (result != null && !result.trim().isEmpty()) {
                            mResult.setText(result.trim());
                            mResult.setVisibility(View.VISIBLE);
                            mBtnCopyResult.setVisibility(View.VISIBLE);
                            mDividerResult.setVisibility(View.VISIBLE);
                        } else {
                            mResult.setText("");
                            mResult.setVisibility(View.GONE);
                            mBtnCopyResult.setVisibility(View.GONE);
                            mDividerResult.setVisibility(View.GONE);
                        }
                        // Both this path and onError restore the enabled state and the idle label.
                        mBtnTranslate.setEnabled(true);
                        mBtnTranslate.setText(StringsUtil.getString(R.string.translate_now));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error itself is dropped without a message; the user only sees the
                        // result area hidden and the button usable again.
                        mResult.setText("");
                        mResult.setVisibility(View.GONE);
                        mBtnCopyResult.setVisibility(View.GONE);
                        mDividerResult.setVisibility(View.GONE);
                        mBtnTranslate.setEnabled(true);
                        mBtnTranslate.setText(StringsUtil.getString(R.string.translate_now));
                    }
                });
    }

    //--------------------------------------------------------------------
    //  输入区 & 结果区的辅助按钮
    //--------------------------------------------------------------------

    private void setupInputOutputButtons() {
        // 根据输入框当前内容初始化清空按钮
        mBtnClearInput.setVisibility(
                mInput.getText() != null && !mInput.getText().toString().trim().isEmpty()
                        ? View.VISIBLE : View.GONE);

        // 输入区清空按钮
        mBtnClearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });

        // 结果区复制按钮
        mBtnCopyResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyResult();
            }
        });

        // 输入文字变化时更新清空按钮显示（文字非空显示X）
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Whitespace-only text counts as empty, so "   " hides the clear button.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 有文字才显示清空按钮
                if (s != null && !s.toString().trim().isEmpty()) {
                    mBtnClearInput.setVisibility(View.VISIBLE);
                } else {
                    mBtnClearInput.setVisibility(View.GONE);
                }
                // 修改输入时隐藏上次翻译结果
                mResult.setText("");
                // Any edit, even one added character, hides the last translation so it does not
                // stay next to text it was not made from; tapping translate again shows a new one.
                mResult.setVisibility(View.GONE);
                mBtnCopyResult.setVisibility(View.GONE);
                mDividerResult.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Setting empty text also fires the watcher above, which hides the result group and the clear
     * button on its own; the lines below set the same end state directly.
     */
    private void clearInput() {
        mInput.setText("");
        mResult.setText("");
        mResult.setVisibility(View.GONE);
        mBtnCopyResult.setVisibility(View.GONE);
        mDividerResult.setVisibility(View.GONE);
        mBtnClearInput.setVisibility(View.GONE);
    }

    /** 复制翻译结果到剪贴板 */
    private void copyResult() {
        // Copies whatever the result box holds now, including any user edits, since it is an
        // editable field; its copy button is shown only after a non-blank reply.
        String text = mResult.getText().toString();
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("result", text));
        Toast.makeText(this, StringsUtil.getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }

    //--------------------------------------------------------------------
    //  生命周期 & EventBus
    //--------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of onCreate; without it the bus would keep
        // calling this destroyed activity.
        EventBus.getDefault().unregister(this);
        // Cancelling before unbind keeps onNext or onError from running against fields that unbind
        // is about to null.
        if (mSubscription != null) mSubscription.unsubscribe();
        // unbind throws if called twice, and onDestroy is its only caller in this class.
        mUnbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        // Reapplies the root typeface and the per-box typefaces for the current direction.
        setupFonts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent event) {
        // Redraws the title, hint and button texts; setupStrings also reapplies fonts, because the
        // language setting decides the root typeface.
        setupStrings();
    }


    private void setupFonts() {
        // When the app language is "iw" the whole screen uses the system typeface; any other
        // language gets setTypefaceToDefault.
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(this))) {
            FontUtil.setTypefaceToSystemDefault(mRoot);
        } else {
            FontUtil.setTypefaceToDefault(mRoot);
        }
        // Runs after the root pass so the direction-dependent typefaces are the last ones applied
        // to the input and result boxes; this matches the block in updateLangUI.
        if (fromLang.equalsIgnoreCase("bo")) {
            FontUtil.setTypefaceToDefault(mInput);
            FontUtil.setTypefaceToSystemDefault(mResult);
        } else {
            FontUtil.setTypefaceToDefault(mResult);
            FontUtil.setTypefaceToSystemDefault(mInput);
        }
    }
}
