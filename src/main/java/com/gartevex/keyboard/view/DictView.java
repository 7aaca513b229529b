/*
 * Shows a panel of result tabs and cards for the keyboard, filled from a JSON search request:
 * loadKnowledgeResults clears the tabs, fetches in the background, parses into KnowledgeTab
 * objects and posts them back to the UI thread. buildTabsUI then recreates one rounded tab per
 * entry, selects the first, and calls updateTabSelectionUI and updateResultsUI.
 * updateTabSelectionUI restyles every tab for the shared selectedTabIndex; updateResultsUI
 * rebuilds the cards for the selected tab. Tapping a card commits its text through the
 * SoftKeyboard set by setKeyboard and reveals the send button.
 */
package com.gartevex.keyboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.SoftKeyboard;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字典主面板视图类
 * 负责显示知识库分类和结果展示，标签和内容列表均以代码动态生成
 */
public class DictView extends LinearLayout {
    private ImageView mBtnKeyboard;
    private View mTabPanel;
    
    /**
     * 返回键盘按钮点击事件：隐藏字典面板，显示键盘
     */
    private void onKeyboardClick(View v) {
        // Only hides this view; the visibility change then runs onVisibilityChanged, which hides
        // the send button again.
        setVisibility(View.GONE);
    }
    /**
     * Null until setKeyboard is called; every use below checks it and its current input connection
     * first, so clicks before that do nothing.
     */
    private SoftKeyboard mKeyboard;
    private Button mBtnSend;
    /**
     * These view references come from the inflated layout and can be null; the methods that use
     * them return early or skip the step when they are.
     */
    private LinearLayout tabContainer;
    private HorizontalScrollView tabScroll;
    private LinearLayout resultsContainer;
    private ScrollView resultsScroll;
    private TextView tvResultHint;
    
    // Tab数据：id -> 标签标题, items -> 该标签下的内容列表
    private static class KnowledgeTab {
        String id;
        String title;
        List<String> items;
        
        KnowledgeTab(String id, String title, List<String> items) {
            this.id = id;
            this.title = title;
            this.items = items;
        }
    }
    
    /**
     * Always replaced as a whole list rather than changed in place, and never set to null in this
     * class, so the UI thread sees either the old or the new list.
     */
    private List<KnowledgeTab> tabs = new ArrayList<>();
    private int selectedTabIndex = -1;  // 当前选中的标签索引，-1表示未选中

    public DictView(Context context) {
        this(context, null);
    }

    public DictView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so init runs exactly once per instance whichever
     * one is used.
     */
    public DictView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化字典视图
     * 加载布局、设置监听器、初始化UI组件
     */
    private void init(Context context) {
        // With attachToRoot true, the layout's views become children of this LinearLayout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_dict, this, true);
        // 返回键盘按钮：返回键盘视图
        mBtnKeyboard = findViewById(R.id.btn_keyboard_speech);
        mTabPanel = findViewById(R.id.tab_panel);
        if (mBtnKeyboard != null) {
            mBtnKeyboard.setOnClickListener(this::onKeyboardClick);
        }
        // 发送按钮：触发键盘的发送操作
        mBtnSend = findViewById(R.id.btn_send);
        if (mBtnSend != null) {
            // Sends only when a keyboard and an input connection exist; any exception from the
            // send is swallowed so the click never crashes the input method.
            mBtnSend.setOnClickListener(v -> {
                try {
                    if (mKeyboard != null && mKeyboard.getCurrentInputConnection() != null) {
                        mKeyboard.performSend();
                    }
                } catch (Exception ignored) {}
                // Hidden whether or not the send happened, so a failed send also removes the
                // button.
                mBtnSend.setVisibility(GONE);
            });
            mBtnSend.setVisibility(GONE);  // 默认隐藏发送按钮
        }
        // 初始化Tab容器和结果容器引用
        tabContainer = findViewById(R.id.tab_container);
        tabScroll = findViewById(R.id.tab_scroll);
        resultsContainer = findViewById(R.id.ll_polish_results);
        resultsScroll = findViewById(R.id.sv_polish_results);
        tvResultHint = findViewById(R.id.tv_polish_hint);
        if (tvResultHint != null) {
            tvResultHint.setVisibility(View.VISIBLE);
            tvResultHint.setText("无结果");
        }
        selectedTabIndex = -1;
        // Starts hidden; a caller must make it visible. The change from the default visible state
        // also runs onVisibilityChanged.
        setVisibility(GONE);
        // A clickable view consumes touches, so taps on empty areas of the panel do not reach
        // views behind it.
        setClickable(true);
        setFocusable(true);
        setupFonts();  // 设置字体
    }
    
    /**
     * 根据系统语言设置字体样式
     * 用于适配多语言环境，确保文本显示清晰
     */
    private void setupFonts() {
        // For language iw only the send button is passed to FontUtil; for any other language the
        // whole view tree is passed, which also covers the tabs and hint.
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(getContext()))) {
            // 使用系统默认字体，确保字母间有适当间距
            FontUtil.setTypefaceToSystemDefault(mBtnSend);
        } else {
            FontUtil.setTypefaceToDefault(DictView.this);
        }
    }
    
    /**
     * 设置发送按钮显示
     * @param visible true 显示，false 隐藏
     */
    public void setSendButtonVisible(boolean visible) {
        if (mBtnSend != null) {
            // The label is read again on every call, so it follows the current string resources
            // when shown.
            mBtnSend.setText(StringsUtil.getString(R.string.btn_send));
            mBtnSend.setVisibility(visible ? VISIBLE : GONE);
        }
    }
    
    /**
     * 程序化构建所有Tab UI
     * 为每个Tab创建一个包含文本和圆角背景的容器
     * 选中的Tab会显示特殊的背景和渐变文字效果
     */
    private void buildTabsUI() {
        // Without the tab container nothing is rebuilt and the results area is not refreshed
        // either.
        if (tabContainer == null) {
            return;
        }
        
        // Clearing first keeps repeated builds from stacking duplicate tabs.
        tabContainer.removeAllViews();
        
        // An empty tab list clears the selection and lets updateResultsUI show the empty hint.
        if (tabs == null || tabs.isEmpty()) {
            selectedTabIndex = -1;
            updateResultsUI();
            return;
        }
        
        for (int i = 0; i < tabs.size(); i++) {
            final int tabIndex = i;
            KnowledgeTab tab = tabs.get(i);
            
            // 创建Tab容器
            LinearLayout tabLayout = new LinearLayout(getContext());
            tabLayout.setOrientation(LinearLayout.VERTICAL);
            
            // 背景：#294C81，透明度约16%（alpha 41）
            GradientDrawable bgDrawable = new GradientDrawable();
            // Math.round(41.055f) is 41, so the alpha is 41 of 255.
            bgDrawable.setColor(Color.argb(Math.round(41.055f), 41, 76, 129));
            bgDrawable.setCornerRadius(dp(20));
            tabLayout.setBackground(bgDrawable);
            
            // 创建文本
            TextView tabText = new TextView(getContext());
            tabText.setText(tab.title);
            // The plain float overload of setTextSize is in sp, so this is 16sp.
            tabText.setTextSize(16);
            // 文本 padding：左右 12dp，上下 6dp
            tabText.setPadding(dp(12), dp(6), dp(12), dp(6));
            
            // 设置文字居中对齐
            tabText.setGravity(android.view.Gravity.CENTER);
            
            tabText.setTag(i);

            // 根据语言设置字体
            if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(getContext()))) {
                FontUtil.setTypefaceToSystemDefault(tabText);
            } else {
                FontUtil.setTypefaceToDefault(tabText);
            }
            
            // The index is captured per tab; a click only moves the selection and redraws styles
            // and cards, without rebuilding the tabs.
            tabText.setOnClickListener(v -> {
                selectedTabIndex = tabIndex;
                updateTabSelectionUI();
                updateResultsUI();
            });
            
            // 文本在容器中的LayoutParams
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            tabText.setTextColor(android.graphics.Color.parseColor("#465977"));
            
            tabLayout.addView(tabText, tabParams);
            LinearLayout.LayoutParams tabContainerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // 右侧间距 8dp
            tabContainerParams.setMargins(0, 0, dp(8), 0);
            // Tabs are added in list order, so child index i in tabContainer matches tabs.get(i),
            // which updateTabSelectionUI relies on.
            tabContainer.addView(tabLayout, tabContainerParams);
        }
        
        // 默认选中第一个 tab，保证初始选中效果与用户手动选中一致
        selectedTabIndex = 0;
        updateTabSelectionUI();
        updateResultsUI();
    }
    
    /**
     * 更新Tab选中状态
     * 选中的Tab使用渐变背景和渐变文字，未选中的恢复默认样式
     */
    private void updateTabSelectionUI() {
        if (tabContainer == null) {
            return;
        }

        // Each tab is expected to be a container whose first child is the TextView; any child not
        // shaped like that is skipped.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tabView = tabContainer.getChildAt(i);
            if (!(tabView instanceof ViewGroup)) {
                continue;
            }

            ViewGroup tabLayout = (ViewGroup) tabView;
            if (tabLayout.getChildCount() == 0) {
                continue;
            }

            View child = tabLayout.getChildAt(0);
            if (!(child instanceof TextView)) {
                continue;
            }

            TextView tabText = (TextView) child;
            boolean isSelected = (i == selectedTabIndex);
            // 在更新内容前，强制清除容器的 padding，避免之前的选中样式残留导致文本被挤压
            tabView.setPadding(0, 0, 0, 0);

            if (isSelected) {
                // 选中状态：使用选中背景（渐变）和渐变文字
                tabText.setTextColor(0xFFFFFFFF);
                // 应用渐变文字 shader
                applyGradientToText(tabText);
                // 设置选中背景（由 makeSelectedTabDrawable 生成 BitmapDrawable）
                applySelectedBackground(tabView);
            } else {
                // 未选中状态：默认背景和默认文字色
                clearGradientFromText(tabText);
                tabText.setTextColor(android.graphics.Color.parseColor("#465977"));
                // 恢复默认 Tab 背景，但保留圆角
                android.graphics.drawable.Drawable bg = tabView.getBackground();
                // A tab still holding its GradientDrawable keeps its color and only has the radius
                // set; the bitmap left by a previous selection is replaced with a fresh default
                // background.
                if (bg instanceof GradientDrawable) {
                    ((GradientDrawable) bg).setCornerRadius(dp(20));
                } else {
                    GradientDrawable defaultBg = new GradientDrawable();
                    defaultBg.setColor(android.graphics.Color.argb(Math.round(41.055f), 41, 76, 129));
                    defaultBg.setCornerRadius(dp(20));
                    tabView.setBackground(defaultBg);
                }
            }
        }

        // 自动滚动到选中的 Tab 使其居中
        if (selectedTabIndex >= 0) {
            View selectedTab = null;
            if (tabContainer != null && tabContainer.getChildCount() > selectedTabIndex) {
                selectedTab = tabContainer.getChildAt(selectedTabIndex);
            }

            if (selectedTab != null && tabScroll != null) {
                // 使用 post 确保布局已更新
                final View target = selectedTab;
                // Posted so the width and left edge are measured. Example: scroll width 400, tab
                // left 500, tab width 100 gives 500 - 150 = 350; a tab at left 50 gives -100,
                // clamped to 0.
                tabScroll.post(() -> {
                    int scrollViewWidth = tabScroll.getWidth();
                    int targetCenter = target.getLeft() - (scrollViewWidth - target.getWidth()) / 2;
                    if (targetCenter < 0) targetCenter = 0;
                    tabScroll.smoothScrollTo(targetCenter, 0);
                });
            } else if (selectedTab != null && tabContainer != null && tabContainer.getParent() instanceof ViewGroup) {
                // fallback：至少把选中的 view 请求显示在屏幕中
                selectedTab.getParent().requestChildFocus(selectedTab, selectedTab);
            }
        }
    }
    
    /**
     * 更新结果展示区域
     * 根据当前选中的Tab显示对应的内容列表
     * 为每个结果项创建一个可点击的卡片样式视图
     */
    private void updateResultsUI() {
        // Both the container and the hint are required, because every branch either fills the
        // container or writes the hint.
        if (resultsContainer == null || tvResultHint == null) {
            return;
        }

        // 结果区域统一使用白色圆角背景，圆角12
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(android.graphics.Color.WHITE);
        bgDrawable.setCornerRadius(dp(12));

        // The white background and 12dp padding go on the scroll view when present, otherwise on
        // the container, and are reapplied on each call.
        if (resultsScroll != null) {
            resultsScroll.setBackground(bgDrawable);
            resultsScroll.setPadding(dp(12), dp(12), dp(12), dp(12));
        } else {
            resultsContainer.setBackground(bgDrawable);
            resultsContainer.setPadding(dp(12), dp(12), dp(12), dp(12));
        }
        
        // 移除之前添加的结果项（保留提示文本）
        int childCount = resultsContainer.getChildCount();
        if (childCount > 1) {
            resultsContainer.removeViews(1, childCount - 1);
        }
        
        // 如果未选中任何标签，显示提示信息
        if (tabs == null || tabs.isEmpty() || selectedTabIndex < 0 || selectedTabIndex >= tabs.size()) {
            tvResultHint.setVisibility(VISIBLE);
            if (tabs == null || tabs.isEmpty()) {
                tvResultHint.setText("无结果");
            } else {
                tvResultHint.setText("请选择一个分类");
            }
            return;
        }
        
        // 显示选中Tab对应的内容项
        KnowledgeTab selectedTab = tabs.get(selectedTabIndex);
        List<String> items = selectedTab.items;
        
        // A selected tab with no items shows its own empty message instead of an empty white box.
        if (items == null || items.isEmpty()) {
            tvResultHint.setVisibility(VISIBLE);
            tvResultHint.setText("该分类暂无匹配");
            return;
        }
        
        // 隐藏提示文本，显示内容列表
        tvResultHint.setVisibility(GONE);
        
        // 为每个内容项创建可点击的卡片视图
        for (int i = 0; i < items.size(); i++) {
            final String item = items.get(i);
            // Null items become empty cards rather than being skipped, so the card count always
            // equals the item count.
            final String displayText = item == null ? "" : item.trim();
            
            // 创建结果项Tag样式：不带阴影，背景 #EAF2FF, 字体 15sp, #222222
            TextView itemView = new TextView(getContext());
            itemView.setTextSize(15);
            itemView.setTextColor(android.graphics.Color.parseColor("#222222"));
            itemView.setText(displayText);
            FontUtil.setTypefaceToDefault(itemView);

            // 使用 GradientDrawable 支持统一圆角，避免使用带有 elevation 的样式
            int cornerPx = dp(8);
            int padding = dp(12);
            int margin = dp(12); // 结果项之间的间距
            GradientDrawable itemBg = new GradientDrawable();
            itemBg.setColor(android.graphics.Color.parseColor("#EAF2FF"));
            itemBg.setCornerRadius(cornerPx);
            itemView.setBackground(itemBg);

            // 设置内边距（视觉 padding）
            itemView.setPadding(padding, padding, padding, padding);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = android.view.Gravity.START;
            // Every card but the last gets a 12dp bottom margin. With 3 items, cards 0 and 1 get
            // it, so the spacing falls only between cards.
            if (i < items.size() - 1) {
                params.setMargins(0, 0, 0, margin);
            }
            itemView.setLayoutParams(params);

            // 点击项：把项文本提交到输入框
            itemView.setOnClickListener(v -> {
                try {
                    if (mKeyboard != null && mKeyboard.getCurrentInputConnection() != null) {
                        // A cursor position of 1 places the cursor just after the inserted text.
                        // The send button appears only when the commit was attempted.
                        mKeyboard.getCurrentInputConnection().commitText(displayText, 1);
                        // 提交后显示发送按钮
                        setSendButtonVisible(true);
                    }
                } catch (Exception ignored) {}
            });

            resultsContainer.addView(itemView);
        }
    }
    
    /**
     * 当视图可见性改变时的回调
     * 隐藏发送按钮并重新设置字体
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // This runs for changes to this view and to its ancestors, so any show or hide resets the
        // send button and reapplies fonts.
        super.onVisibilityChanged(changedView, visibility);
        setSendButtonVisible(false);  // 可见性改变时隐藏发送按钮
        setupFonts();  // 重新设置字体，适配语言
    }

    /**
     * 从 API 加载知识库搜索结果
     * 发送 HTTP 请求到后端 API，解析返回的 JSON 数据
     * 搜索结果包含多个 Tab，每个 Tab 包含一组相关的内容项
     * @param query 搜索关键词
     */
    public void loadKnowledgeResults(String query) {
        // Does nothing if the layout lacks the tab or result container.
        if (tabContainer == null || resultsContainer == null) return;
        String q = query == null ? "" : query.trim();
        
        // 清空之前的tab和结果
        tabs = new ArrayList<>();
        // Building an empty list runs updateResultsUI, which writes the empty hint; the steps
        // below then overwrite that hint, so this order matters.
        buildTabsUI();
        
        // 移除结果容器中的内容项（保留提示文本）
        int childCount = resultsContainer.getChildCount();
        if (childCount > 1) {
            resultsContainer.removeViews(1, childCount - 1);
        }
        
        // 查询关键词为空时，显示提示信息
        if (q.isEmpty()) {
            if (tvResultHint != null) {
                tvResultHint.setVisibility(VISIBLE);
                tvResultHint.setText("查询中");
            }
            return;
        }
        
        // 显示查询中状态
        if (tvResultHint != null) {
            tvResultHint.setVisibility(VISIBLE);
            tvResultHint.setText("查询中...");
        }
        
        // 发送HTTP请求到后端API
        try {
            // The query is UTF-8 URL-encoded into the last path segment. Encoding or URL errors
            // land in the outer catch and show "查询失败".
            // A space is sent as %20, since a path segment reads a plus sign literally.
            String url = "https://dict.example/knowledge_dict/search/" + URLEncoder.encode(q, "UTF-8").replace("+", "%20");
            // URLEncoder turns a literal plus sign into %2B, so only encoded spaces are changed by
            // the replace.
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            // A new client is built for each query.
            OkHttpClient client = new OkHttpClient.Builder().build();
            // enqueue returns at once; OkHttp calls back on a background thread, so every callback
            // below posts its view changes to the UI thread.
            client.newCall(request).enqueue(new Callback() {
                /**
                 * 请求失败回调（在后台线程中调用，需要使用post回到主线程更新UI）
                 */
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures and cancellations only change the hint; the tabs stay as
                    // the cleared empty list.
                    post(() -> {
                        if (tvResultHint != null) {
                            tvResultHint.setVisibility(VISIBLE);
                            tvResultHint.setText("查询失败");
                        }
                    });
                }

                /**
                 * 请求成功回调（在后台线程中调用，需要使用post回到主线程更新UI）
                 * 解析JSON响应，构建Tab列表，并更新UI
                 */
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status closes the response and shows the failure text without
                    // reading the body.
                    if (!response.isSuccessful()) {
                        response.close();
                        post(() -> {
                            if (tvResultHint != null) {
                                tvResultHint.setVisibility(VISIBLE);
                                tvResultHint.setText("查询失败");
                            }
                        });
                        return;
                    }
                    // The whole body is read into memory here; a missing body becomes an empty
                    // string, which makes JSONObject throw and shows the parse-error text.
                    String body = response.body() != null ? response.body().string() : "";
                    try {
                        JSONObject json = new JSONObject(body);
                        // A missing or non-boolean success field counts as false and shows the
                        // no-result text.
                        boolean success = json.optBoolean("success", false);
                        
                        if (!success) {
                            post(() -> {
                                if (tvResultHint != null) {
                                    tvResultHint.setVisibility(VISIBLE);
                                    tvResultHint.setText("无结果");
                                }
                            });
                            return;
                        }
                        
                        JSONArray tabsArr = json.optJSONArray("tabs");
                        List<KnowledgeTab> tabsList = new ArrayList<>();
                        
                        // 根据当前语言选择使用title_bo（藏文）或title（中文）
                        boolean useTibetan = !"iw".equalsIgnoreCase(StringsUtil.getLanguage(getContext()));
                        
                        // 解析所有Tab数据
                        if (tabsArr != null) {
                            for (int i = 0; i < tabsArr.length(); i++) {
                                JSONObject tabJson = tabsArr.optJSONObject(i);
                                // Array entries that are not objects are skipped, so the tab count
                                // can be lower than the array length.
                                if (tabJson == null) continue;
                                
                                String id = tabJson.optString("id", "");
                                String title = useTibetan ? tabJson.optString("title_bo", "") : tabJson.optString("title", "");
                                // 如果对应语言的标题为空，使用title
                                if (title.length() == 0) {
                                    title = tabJson.optString("title", "");
                                }
                                
                                // 解析该Tab下的items数组
                                JSONArray itemsArr = tabJson.optJSONArray("items");
                                List<String> items = new ArrayList<>();
                                if (itemsArr != null) {
                                    for (int j = 0; j < itemsArr.length(); j++) {
                                        String item = itemsArr.optString(j, "");
                                        // optString with a default is used per entry, so
                                        // non-string entries come through as their string form and
                                        // absent ones as empty.
                                        if (item != null) items.add(item);
                                    }
                                }
                                
                                tabsList.add(new KnowledgeTab(id, title, items));
                            }
                        }
                        
                        // 在主线程中更新 UI
                        post(() -> {
                            // The list is built off the UI thread and only assigned here, so tabs
                            // is changed only on the UI thread. An empty list still goes through
                            // buildTabsUI, which leaves the no-result text in place.
                            tabs = tabsList;
                            if (tabs.isEmpty()) {
                                if (tvResultHint != null) {
                                    tvResultHint.setVisibility(VISIBLE);
                                    tvResultHint.setText("无结果");
                                }
                            }
                            // buildTabsUI会自动选中第一个Tab并更新结果显示
                            buildTabsUI();
                        });
                    } catch (JSONException e) {
                        // Malformed JSON ends in the parse-error text and the tabs stay empty.
                        post(() -> {
                            if (tvResultHint != null) {
                                tvResultHint.setVisibility(VISIBLE);
                                tvResultHint.setText("解析错误");
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            // Runs on the calling thread, before any request is made, for encoding or URL building
            // errors.
            if (tvResultHint != null) {
                tvResultHint.setVisibility(VISIBLE);
                tvResultHint.setText("查询失败");
            }
        }
    }
    
    /**
     * 将渐变色应用到文字上（使用线性渐变 #0166FF -> #42CDE4）
     * 使用Shader实现文字渐变效果，用于选中状态的视觉强调
     * @param textView 要应用渐变的文本视图
     */
    private void applyGradientToText(TextView textView) {
        // The shader is posted so the view is measured first; without a height the gradient would
        // have no vertical span.
        if (textView == null) {
            return;
        }

        final int startColor = android.graphics.Color.parseColor("#0166FF");
        final int endColor = android.graphics.Color.parseColor("#42CDE4");
        // 延迟执行以获取正确的view尺寸
        textView.post(() -> {
            // 获取文本高度以创建垂直渐变
            int height = textView.getHeight();
            // If the view is not laid out yet, the line height and then the text size are used.
            // For a 48px-high tab the gradient runs from y 0 to 48.
            if (height <= 0) {
                height = textView.getLineHeight();
            }
            if (height <= 0) {
                height = (int) textView.getTextSize();
            }
            
            // 创建垂直线性渐变（从上到下），从#0166FF到#42CDE4
            LinearGradient shader = new LinearGradient(
                0, 0,           // 起点(x, y)
                0, height,      // 终点(x, y) - 垂直方向
                startColor,     // 起始颜色
                endColor,       // 结束颜色
                Shader.TileMode.CLAMP  // 边缘颜色延伸，不重复
            );
            
            // The shader stays on the paint until clearGradientFromText removes it, so it survives
            // later color changes.
            textView.getPaint().setShader(shader);
            textView.invalidate();
        });
    }

    /**
     * 清除文字渐变效果，恢复为普通颜色
     * 用于Tab取消选中时恢复文字样式
     * @param textView 要清除渐变的文本视图
     */
    private void clearGradientFromText(TextView textView) {
        if (textView == null) return;
        // Posted like the apply step, so a later deselect does not run before a still-pending
        // gradient on the same view.
        textView.post(() -> {
            textView.getPaint().setShader(null);
            textView.invalidate();
        });
    }

    /**
     * dp 转 px 的小工具
     * 将设计时使用的单位（dp）转换为屏幕像素
     * @param dp 设计尺寸（dp单位）
     * @return 实际像素值
     */
    private int dp(int dp) {
        // Rounds to the nearest pixel. Example: 12dp at density 1.5 is 18 + 0.5 = 18.5, giving 18;
        // at density 2 it gives 24.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 为选中的 tab 生成自定义背景
     * 使用圆角矩形和线性渐变生成Tab选中状态的背景图片
     * 背景包含填充渐变和描边
     * @param w 宽度（像素），无效时使用 64dp
     * @param h 高度（像素），无效时使用 32dp
     * @return 生成的Drawable对象
     */
    private android.graphics.drawable.BitmapDrawable makeSelectedTabDrawable(int w, int h) {
        // 最小尺寸限制，避免生成无效Bitmap
        if (w <= 0) w = Math.max(1, dp(64));
        // Zero or negative sizes fall back to 64 by 32dp; the Math.max keeps the size at least
        // 1px, which createBitmap needs.
        if (h <= 0) h = Math.max(1, dp(32));

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        float cornerRadius = dp(20); // 指定的圆角半径（dp20）
        RectF rect = new RectF(0, 0, w, h);

        // 填充渐变角度为 91.6°，以中心为基准沿对角线长度计算起止点
        double angleDeg = 91.6;
        // Start and end points lie half a diagonal from the center. Example: 200 by 100 gives a
        // diagonal of about 223.6, dx about -3.1 and dy about 111.8, so the gradient runs from
        // about (103.1, -61.8) to (96.9, 161.8), almost straight down.
        double rad = Math.toRadians(angleDeg);
        float cx = w / 2f;
        float cy = h / 2f;
        float diag = (float) Math.hypot(w, h);
        float dx = (float) (Math.cos(rad) * diag / 2.0);
        float dy = (float) (Math.sin(rad) * diag / 2.0);
        float x0 = cx - dx;
        float y0 = cy - dy;
        float x1 = cx + dx;
        float y1 = cy + dy;

        // 填充渐变：#6C97FB 40% -> #42CDE4 40%
        int color1 = 0x666C97FB;
        // The top byte 0x66 is 102 of 255, about 40% opacity, for both colors.
        int color2 = 0x6642CDE4;
        android.graphics.Paint fillPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(android.graphics.Paint.Style.FILL);
        fillPaint.setShader(new LinearGradient(x0, y0, x1, y1, new int[]{color1, color2}, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);

        // 描边：1px 宽
        android.graphics.Paint strokePaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1f);
        // 垂直方向的描边渐变，从 #0540F4 到 #0166FF，使外轮廓呈渐变色
        int strokeStart = android.graphics.Color.parseColor("#0540F4");
        int strokeEnd = android.graphics.Color.parseColor("#0166FF");
        strokePaint.setShader(new LinearGradient(0, 0, 0, h, new int[]{strokeStart, strokeEnd}, null, Shader.TileMode.CLAMP));
        // A 1px stroke is centered on its path, so insetting by half a pixel keeps the whole line
        // inside the bitmap instead of clipping half of it.
        RectF strokeRect = new RectF(0.5f, 0.5f, w - 0.5f, h - 0.5f); // 半像素偏移以让描边清晰
        canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);

        android.graphics.drawable.BitmapDrawable bd = new android.graphics.drawable.BitmapDrawable(getResources(), bmp);
        return bd;
    }

    /**
     * 将选中的背景应用到一个 tab 视图上，若视图尚未测量则延迟执行
     * 检查视图尺寸，如果尺寸可用则立即设置背景，否则使用post延迟执行
     * @param view 要应用背景的视图
     */
    private void applySelectedBackground(View view) {
        if (view == null) return;
        
        int w = view.getWidth();
        int h = view.getHeight();
        // A measured view gets a bitmap matching its current size at once.
        if (w > 0 && h > 0) {
            view.setBackground(makeSelectedTabDrawable(w, h));
        } else {
            // 延迟到视图有尺寸后再应用
            view.post(() -> {
                // The posted retry may still find a zero size; makeSelectedTabDrawable then falls
                // back to its default size.
                view.setBackground(makeSelectedTabDrawable(view.getWidth(), view.getHeight()));
            });
        }
    }

    /**
     * 设置键盘实例
     * 用于将选中的字典内容提交到输入连接
     * @param keyboard 键盘实例
     */
    public void setKeyboard(SoftKeyboard keyboard) {
        // Kept as a plain reference; the send button and card clicks read it when tapped.
        mKeyboard = keyboard;
    }
}
