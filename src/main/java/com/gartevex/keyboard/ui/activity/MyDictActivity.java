/*
 * Shows the user's dictionaries in a three-column grid and lets each one be added, updated or
 * deleted. On creation the activity loads the local list from MyDictMockProvider on a background
 * thread and adds it to the adapter on the main thread. It then requests the remote list and
 * copies each remote version and URL into the local row with the same package name, ignoring case.
 * Add and update download a .bin file into a category_dict folder under the app files dir and
 * write a matching .json metadata file; delete removes those files. After a download or a delete
 * the adapter reloads both lists, and while registered on EventBus the activity reapplies fonts on
 * font and language events.
 */
package com.gartevex.keyboard.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.mock.MyDictMockProvider;
import com.gartevex.keyboard.util.SimpleDownloader;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.model.Dict;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的词库界面：展示本地与远程词库，支持 ADD / UPDATE / DELETE 操作
 */
public class MyDictActivity extends AppCompatActivity {

    /**
     * Root of the whole layout; the private setupFonts() applies its typeface choice to this view
     * tree.
     */
    @BindView(R.id.activity_about) View mRoot;
    @BindView(R.id.page_my_dict) RecyclerView mRecyclerView;
    @BindView(R.id.back) View mBack;
    @BindView(R.id.text_back) TextView mBackText;

    /**
     * EventBus registration happens before this field is assigned in onCreate, which is why the
     * language handler checks it for null.
     */
    private MyDictAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dict);
        // Binding must run before any @BindView field is read, starting with the back text just
        // below.
        ButterKnife.bind(this);

        mBackText.setText(StringsUtil.getString(R.string.my_dict));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Pairs with the unregister in onDestroy; without that call the bus would keep delivering
        // events to, and holding, a destroyed activity.
        EventBus.getDefault().register(this);
        setupStrings();

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Starts empty, so the grid can be shown before the background load delivers any rows.
        mAdapter = new MyDictAdapter(new ArrayList<Dict>());
        mRecyclerView.setAdapter(mAdapter);

        // defer postpones the provider call until subscription, so the call runs on the new thread
        // chosen by subscribeOn rather than in onCreate. Results are observed on the main thread,
        // where the adapter may be changed safely.
        Observable.defer(() -> MyDictMockProvider.mockCombined(MyDictActivity.this))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<Dict>>() {

                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    Log.w("MyDictActivity", "mockCombined error", e);
                }

                @Override
                public void onNext(List<Dict> data) {
                    // A null or empty local list ends here, so in that case the remote request is
                    // never made on first load.
                    if (data == null || data.isEmpty()) return;
                    // 将本地记录填充到 adapter
                    mAdapter.addLocalDicts(data);

                    // 请求远程（mock）并合并远程信息到 adapter
                    MyDictMockProvider.mockRemoteDicts(MyDictActivity.this)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<Dict>>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                Log.w("MyDictActivity", "mockRemoteDicts error", e);
                            }

                            @Override
                            public void onNext(List<Dict> remoteList) {
                                // Only rows already added by addLocalDicts can take remote data;
                                // remote entries with no local match are dropped.
                                mAdapter.mergeRemoteList(remoteList);
                            }
                        });
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the system default typeface when the app language is "iw", and the app's default
     * typeface for every other language.
     */
    private void setupFonts() {
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(this))) {
            FontUtil.setTypefaceToSystemDefault(mRoot);
        } else {
            FontUtil.setTypefaceToDefault(mRoot);
        }
    }

    /**
     * Same choice as the private overload, but for any view; the adapter calls it on single row
     * views, and a null view is ignored.
     */
    public void setupFonts(View rootView) {
        if (rootView == null) return;
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(this))) {
            FontUtil.setTypefaceToSystemDefault(rootView);
        } else {
            FontUtil.setTypefaceToDefault(rootView);
        }
    }

    /**
     * Only reapplies fonts; it runs at creation and on each language change.
     */
    private void setupStrings() {
        setupFonts();
    }

    /**
     * Delivered on the main thread, so views can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        setupFonts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent event) {
        setupStrings();
        // Rebinding every row repeats the per-language choice of name and description made in
        // onBindViewHolder.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Holds one Item per dictionary, pairing the local Dict with the remote version and URL that
     * arrive later. addLocalDicts appends rows, refreshList replaces them all, mergeRemoteList
     * fills in remote data, and handleDownloadedFile patches one row after a download.
     */
    private class MyDictAdapter extends RecyclerView.Adapter<MyDictViewHolder> {
        /**
         * remoteVersion and remoteUrl stay null until a remote entry with the same package name is
         * merged; a null remoteVersion makes an installed row show delete.
         */
        private class Item {
            Dict dict;
            Integer remoteVersion;
            String remoteUrl;

            Item(Dict dict) {
                this.dict = dict;
                this.remoteVersion = null;
                this.remoteUrl = null;
            }

            /**
             * The package name is the identity used for remote matching, for the downloaded file
             * names and for the delete branch; it is null when the item has no Dict.
             */
            String key() { return dict == null ? null : dict.getPackageName(); }
            boolean isInstalled() { return dict != null && dict.isInstalled(); }
            /**
             * A missing Dict counts as local version 0.
             */
            int localVersion() { return dict != null ? dict.getVersion() : 0; }
        }

        private final List<Item> items = new ArrayList<>();

        /**
         * A null list gives an empty adapter.
         */
        MyDictAdapter(List<Dict> list) {
            if (list != null) {
                for (Dict dict : list) items.add(new Item(dict));
            }
        }

        @Override
        public MyDictViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(MyDictActivity.this).inflate(R.layout.item_dict, parent, false);
            return new MyDictViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyDictViewHolder holder, int position) {
                if (position < 0 || position >= items.size()) return;
                Item item = items.get(position);
                Dict dict = item.dict;

                // Starts from the base name and description. The _bo fields replace them only when
                // the language is not "iw" and they are non-empty, and any exception while
                // checking keeps the base text.
                String name = dict.getName();
                String subtitle = dict.getDesc();
                try {
                    boolean isIw = "iw".equalsIgnoreCase(StringsUtil.getLanguage(MyDictActivity.this));
                    if (!isIw) {
                        String nameBo = dict.getNameBo();
                        String descBo = dict.getDescBo();
                        if (nameBo != null && !nameBo.isEmpty()) name = nameBo;
                        if (descBo != null && !descBo.isEmpty()) subtitle = descBo;
                    }
                } catch (Exception ignored) {}
                holder.name.setText(name);
            // 将完整 desc 保存到 contentDescription 与 tag
            holder.name.setContentDescription(subtitle);
            // The subtitle text is not set here; setDictState reads this tag back and displays it,
            // so the tag must be written before that call.
            holder.subtitle.setTag(subtitle);

            // Only the name view gets its font here; setDictState applies the font to the subtitle
            // after it sets the text.
            setupFonts(holder.name);

            setDictState(item, holder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Out-of-range indexes are ignored; notifyItemRemoved updates just the removed position
         * instead of the whole grid.
         */
        void removeAt(int deletedIndex) {
            if (deletedIndex < 0 || deletedIndex >= items.size()) return;
            items.remove(deletedIndex);
            notifyItemRemoved(deletedIndex);
        }

        /**
         * 刷新列表：从 Provider 重新读取本地与远程并合并到 adapter
         */
        void refreshList() {
            // The rows stay until the new local list replaces them, and the view is told at once.
            Observable.defer(() -> MyDictMockProvider.mockCombined(MyDictActivity.this))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Dict>>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(Throwable e) { Log.w("MyDictAdapter", "mockCombined refresh error", e); }
                    @Override public void onNext(List<Dict> local) {
                        // Clearing first keeps one row per local entry, where appending as
                        // addLocalDicts does would list every dictionary twice. Unlike the first
                        // load, a null or empty local list leaves the grid empty and the remote
                        // request still starts.
                        items.clear();
                        if (local != null) {
                            for (Dict dict : local) items.add(new Item(dict));
                        }
                        notifyDataSetChanged();

                        // The remote request starts once the local rows stand, since
                        // mergeRemoteList attaches remote data only to items already present.
                        MyDictMockProvider.mockRemoteDicts(MyDictActivity.this)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<List<Dict>>() {
                                @Override public void onCompleted() {}
                                @Override public void onError(Throwable e) { Log.w("MyDictAdapter", "mockRemoteDicts refresh error", e); }
                                @Override public void onNext(List<Dict> remote) {
                                    // The clear dropped the earlier merge, so remote versions and
                                    // URLs have to be attached again to the fresh Items.
                                    mergeRemoteList(remote);
                                }
                            });
                    }
                });
        }

        void addLocalDicts(List<Dict> local) {
            // Appends without clearing and notifies the whole grid; the first load in onCreate is
            // its only caller.
            if (local == null) return;
            for (Dict dict : local) items.add(new Item(dict));
            notifyDataSetChanged();
        }

        /**
         * For each remote entry, the first item whose package name equals its name ignoring case
         * gets its version and URL, and the inner loop stops there. A remote entry listed twice is
         * applied twice, so the later one wins. Null keys on either side never match. Example:
         * remote "com.a.Pack" at version 5 sets remoteVersion 5 on the local item "com.a.pack".
         */
        void mergeRemoteList(List<Dict> remote) {
            if (remote == null) return;
            for (Dict r : remote) {
                String key = r.getPackageName();
                    for (Item it : items) {
                        String itKey = it.key();
                        if (itKey != null && key != null && itKey.equalsIgnoreCase(key)) {
                            it.remoteVersion = r.getVersion();
                            it.remoteUrl = r.getUrl();
                            break;
                        }
                    }
            }
            // One full refresh after all merges, since the button of any row may have changed.
            notifyDataSetChanged();
        }

        // Convert dp to px using display density
        private int dpToPx(int dp) {
            // Example: 15 dp at density 2.75 gives round(41.25) = 41 px.
            return Math.round(dp * getResources().getDisplayMetrics().density);
        }

        /**
         * state 0 is add, 1 is update, and any other value is delete; each sets the label, text
         * color and background. An exception while styling is logged and returns before the
         * elevation reset at the end.
         */
        private void styleActionButton(Button b, int state, int iconRes) {
            try {
                if (state == 0) {
                    b.setText(StringsUtil.getString(R.string.dict_action_add));
                    b.setTextColor(Color.parseColor("#0166FF"));
                    // apply capsule drawable when available
                    try {
                        // If setting this resource throws, a transparent background is used
                        // instead.
                        b.setBackgroundResource(R.drawable.button_capsule_double);
                    } catch (Exception ignored) {
                        b.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else if (state == 1) {
                    b.setText(StringsUtil.getString(R.string.dict_action_update));
                    b.setTextColor(Color.parseColor("#0166FF"));
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    // The update and delete backgrounds are built in code with a 15 dp corner
                    // radius; only update also gets a 1 dp border.
                    gd.setCornerRadius(dpToPx(15));
                    gd.setColor(Color.parseColor("#4D01BED7"));
                    gd.setStroke(dpToPx(1), Color.parseColor("#EAF2FF"));
                    b.setBackground(gd);
                } else {
                    b.setText(StringsUtil.getString(R.string.dict_action_delete));
                    b.setTextColor(Color.parseColor("#90A3BF"));
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setCornerRadius(dpToPx(15));
                    gd.setColor(Color.parseColor("#EAF2FF"));
                    b.setBackground(gd);
                }

                // Put the icon at the start, or clear icons when none is given
                    if (iconRes != 0) {
                        // The relative form places the icon on the start side, which is the right
                        // side in right-to-left layouts.
                        b.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
                    } else {
                        b.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
            } catch (Exception e) {
                Log.w("MyDictAdapter", "styleActionButton failed", e);
                return;
            }
            // Ensure no elevation/shadow
            try { b.setStateListAnimator(null); } catch (Throwable t) { /* ignore if not supported */ }
            // Each reset has its own try, so one call that fails does not skip the others.
            try { b.setElevation(0f); } catch (Throwable ignored) {}
            try { b.setTranslationZ(0f); } catch (Throwable ignored) {}
        }

        /**
         * Picks the button state. A row that is not installed gets add. An installed row whose
         * merged remote version is greater than its local version gets update. Any other installed
         * row gets delete, including one with no remote record. Example: installed at local 3 with
         * remote 4 gives update; local 4 with remote 4 gives delete.
         */
        private void setDictState(final Item item, final MyDictViewHolder holder) {

            final boolean installed = item.isInstalled();
            final Integer remoteVersion = item.remoteVersion;
            int actionState = 0; // defaults: add
            int iconRes = R.drawable.dict_add;

            final int version = item.localVersion();

            if (!installed) {
                iconRes = R.drawable.dict_add;
                actionState = 0;
            } else {
                if (remoteVersion != null) {
                    if (version < remoteVersion) {
                        iconRes = R.drawable.dict_update;
                        actionState = 1;
                    } else {
                        iconRes = R.drawable.dict_delete;
                        actionState = 2;
                    }
                } else {
                    // 无远程记录时默认显示删除
                    iconRes = R.drawable.dict_delete;
                    actionState = 2;
                }
            }

                // Use the tagged full description (set at bind time) for display, fallback to empty text.
                String descToSet = null;
                // onBindViewHolder writes the tag just before calling this method, so even a
                // recycled row shows the description for its current position.
                try {
                    Object tag = holder.subtitle.getTag();
                    if (tag instanceof String) descToSet = (String) tag;
                } catch (Exception ignored) {}
                if (descToSet == null || descToSet.isEmpty()) {
                    descToSet = "";
                }

                // Set the full text
                holder.subtitle.setText(descToSet);
                setupFonts(holder.subtitle);

            final Button actionBtn = holder.action;
            // Without a button in the row layout the text is still shown, but the row has no
            // action.
            if (actionBtn == null) return;

            actionBtn.setAllCaps(false);
            // add extra space between compound drawable and text
            actionBtn.setCompoundDrawablePadding(dpToPx(6));

            styleActionButton(actionBtn, actionState, iconRes);

            // compact padding, applied after the background is set
            int btnHorizontalPadding = dpToPx(16);
            int btnVerticalPadding = dpToPx(4);
            // Padding is set after styleActionButton because setting a background drawable can
            // replace the view's padding with the drawable's own.
            actionBtn.setPadding(btnHorizontalPadding, btnVerticalPadding, btnHorizontalPadding, btnVerticalPadding);

            // The state is captured when the row is bound; a click acts on the state shown, even
            // if remote data has arrived since.
            final int finalState = actionState;
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // If state is 0 or 1, start download
                    if (finalState == 0 || finalState == 1) {
                        // A download needs the URL from the remote merge; without one a toast is
                        // shown and nothing is written.
                        if (item.remoteUrl == null || item.remoteUrl.isEmpty()) {
                            Toast.makeText(MyDictActivity.this, "远程资源不可用", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // This is the folder that handleDownloadedFile writes the JSON into and
                        // the delete branch clears. A failed mkdirs is only logged, and the
                        // download is still attempted.
                        String targetDir = getFilesDir().getAbsolutePath() + File.separator + "category_dict";
                        File dir = new File(targetDir);
                        if (!dir.exists()) {
                            if (!dir.mkdirs()) {
                                Log.w("MyDictAdapter", "Failed to create target dir: " + targetDir);
                            }
                        }
                        // The .bin name is the package name, or "dict" when that is null, matching
                        // the names used by handleDownloadedFile and the delete branch.
                        String fileName = item.key() != null ? item.key() : "dict";
                        String targetPath = targetDir + File.separator + fileName + ".bin";

                        try {
                            final String urlToDownload = item.remoteUrl;
                            SimpleDownloader.download(urlToDownload, new File(targetPath), new SimpleDownloader.Callback() {
                                @Override
                                public void onComplete(File file) {
                                    // Passes on the item's Dict and remote version as they are
                                    // when the download completes, not as they were at the click.
                                    handleDownloadedFile(file, item.dict, item.remoteVersion);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    try { Toast.makeText(MyDictActivity.this, "下载失败", Toast.LENGTH_SHORT).show(); } catch (Exception e) {}
                                    Log.w("MyDictAdapter", "Download error", throwable);
                                    // write to app-private error log file for offline inspection
                                    writeDownloadErrorLog(urlToDownload, targetPath, throwable);
                                }

                                @Override
                                public void onProgress(long downloaded, long total) {}
                            });
                            // Shown once the download call returns without throwing; a throw while
                            // starting it shows the invalid-URL toast instead.
                            Toast.makeText(MyDictActivity.this, "开始下载...", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.w("MyDictAdapter", "Failed to start download for " + (item.key() == null ? "<null>" : item.key()), e);
                            Toast.makeText(MyDictActivity.this, "下载失败: 无效的 URL", Toast.LENGTH_SHORT).show();
                        }
                    } else if (finalState == 2) {
                        // DELETE action: remove both binary and JSON metadata files for this key
                        try {
                            // Targets the same key-based names used when downloading. Whatever the
                            // outcome, the list is then reloaded from the provider so install
                            // states are read again.
                            String key = item.key() != null ? item.key() : "dict";
                            File outDir = new File(getFilesDir(), "category_dict");
                            File binFile = new File(outDir, key + ".bin");
                            File jsonFile = new File(outDir, key + ".json");
                            // also remove any leftover tmp json
                            File tmpJson = new File(outDir, key + ".json.tmp");

                            // Each flag starts true, so a file that never existed counts as
                            // removed.
                            boolean binDeleted = true;
                            if (binFile.exists()) {
                                try { binDeleted = binFile.delete(); } catch (Exception e) { binDeleted = false; Log.w("MyDictAdapter", "Failed to delete bin for " + key, e); }
                            }
                            boolean jsonDeleted = true;
                            if (jsonFile.exists()) {
                                try { jsonDeleted = jsonFile.delete(); } catch (Exception e) { jsonDeleted = false; Log.w("MyDictAdapter", "Failed to delete json for " + key, e); }
                            }

                            // also try removing tmp json if present
                            boolean tmpDeleted = true;
                            if (tmpJson.exists()) {
                                try { tmpDeleted = tmpJson.delete(); } catch (Exception e) { tmpDeleted = false; Log.w("MyDictAdapter", "Failed to delete tmp json for " + key, e); }
                            }

                                // Only a .bin or .json that failed to delete and still exists
                                // counts as failure; a leftover tmp file is just logged.
                                if ((!binDeleted && binFile.exists()) || (!jsonDeleted && jsonFile.exists())) {
                                    Toast.makeText(MyDictActivity.this, "删除失败: 请重试或检查文件权限", Toast.LENGTH_SHORT).show();
                                    Log.w("MyDictAdapter", "Delete result for key=" + key + " binOk=" + binDeleted + " jsonOk=" + jsonDeleted + " tmpOk=" + tmpDeleted);
                                } else {
                                    Toast.makeText(MyDictActivity.this, "已删除 " + key, Toast.LENGTH_SHORT).show();
                                    Log.d("MyDictAdapter", "Deleted dict files for key=" + key + " binOk=" + binDeleted + " jsonOk=" + jsonDeleted + " tmpOk=" + tmpDeleted);
                                }
                        } catch (Exception e) {
                            Log.w("MyDictAdapter", "Delete action failed", e);
                                try { Toast.makeText(MyDictActivity.this, "删除失败", Toast.LENGTH_SHORT).show(); } catch (Exception ignore) {}
                        }
                        // Refresh list to reflect deletion
                        try { refreshList(); } catch (Exception ignore) { Log.w("MyDictAdapter", "Failed to refresh after delete", ignore); }
                    }
                }
            });
        }

            /**
             * 在 app 私有文件目录写入下载错误日志，便于离线查看
             */
            private void writeDownloadErrorLog(String url, String target, Throwable throwable) {
            // Appends one block per failure: a header with the current time, the url and target
            // when they are non-null, the full stack trace, and a blank line. Append mode keeps
            // earlier entries, and a failure while writing is only logged.
            try {
                File outDir = getFilesDir();
                File log = new File(outDir, "filedownloader_errors.log");
                // try-with-resources closes the writer and the stream even when a write throws.
                try (FileOutputStream fos = new FileOutputStream(log, true); PrintWriter pw = new PrintWriter(fos)) {
                    pw.println("=== " + new Date().toString() + " ===");
                    if (url != null) {
                        pw.println("url: " + url);
                    }
                    if (target != null) {
                        pw.println("target: " + target);
                    }
                    if (throwable != null) {
                        StringWriter sw = new StringWriter();
                        throwable.printStackTrace(new PrintWriter(sw));
                        pw.println(sw.toString());
                    }
                    pw.println("");
                    pw.flush();
                }
            } catch (Exception ex) {
                Log.w("MyDictAdapter", "Failed to write download error log", ex);
            }
            }

        /**
         * Write JSON metadata for the downloaded dict into the app files dir and update the in-memory item.
         */
            private void handleDownloadedFile(File downloadedFile, Dict dict, Integer remoteVersion) {
                // Writes metadata only; downloadedFile is never read and appears only in the error
                // log below. The version stored prefers the remote version over the Dict's own.
                try {
                    // Write a JSON metadata file into the app files dir
                    String outPath = getFilesDir().getAbsolutePath();
                    File outDir = new File(outPath, "category_dict");
                    if (!outDir.exists()) {
                        if (!outDir.mkdirs()) {
                            Log.w("MyDictAdapter", "Failed to create outDir: " + outDir.getAbsolutePath());
                        }
                    }

                    // Must match the key used for the .bin name, so that delete finds both files.
                    String fname = (dict.getPackageName() != null) ? dict.getPackageName() : "dict";
                    // Build JSON object with useful metadata (always write; use remoteVersion when available)
                    JSONObject obj = new JSONObject();
                    // If a put throws, the fields after it are left out, but the file is still
                    // written with whatever was already added.
                    try {
                        // Example: local version 2 with remote version 3 stores 3; with no remote
                        // version it stores 2.
                        int ver = remoteVersion != null ? remoteVersion : dict.getVersion();
                        obj.put("packageName", dict.getPackageName());
                        obj.put("key", dict.getPackageName());
                        obj.put("version", ver);
                        obj.put("url", dict.getUrl());
                        obj.put("name", dict.getName());
                        obj.put("desc", dict.getDesc());
                        obj.put("name_bo", dict.getNameBo());
                        obj.put("desc_bo", dict.getDescBo());
                    } catch (Exception ex){}

                    File jsonFile = new File(outDir, fname + ".json");
                    // Write JSON to a temporary file first, fsync and then move into place
                    File tmpFile = new File(outDir, fname + ".json.tmp");
                    // A failed write is only logged; the move below runs only if the tmp file
                    // exists.
                    try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                        fos.write(obj.toString().getBytes(StandardCharsets.UTF_8));
                        fos.flush();
                        try {
                            // Forces the bytes to storage before the rename makes them visible
                            // under the final name.
                            fos.getFD().sync();
                        } catch (Exception e) {
                            Log.w("MyDictAdapter", "fsync failed for " + tmpFile.getAbsolutePath(), e);
                        }
                    } catch (Exception e) {
                        Log.w("MyDictAdapter", "Failed to write tmp json for " + fname, e);
                    }

                    // Move tmp file to final name
                    try {
                        if (tmpFile.exists()) {
                            // Attempt to remove existing file if present before renaming
                            try {
                                // Deleting the old file first lets renameTo work where it will not
                                // replace an existing file.
                                if (jsonFile.exists()) {
                                    boolean del = jsonFile.delete();
                                    if (!del) {
                                        Log.w("MyDictAdapter", "Failed to delete existing json before rename for " + fname);
                                    }
                                }
                            } catch (Exception e) {
                                // ignore and try rename anyway
                            }
                            // On success the tmp file is gone. On failure its bytes are copied to
                            // the final name, and the finally block removes the tmp file either
                            // way.
                            boolean ok = tmpFile.renameTo(jsonFile);
                            if (!ok) {
                                Log.w("MyDictAdapter", "renameTo failed for " + fname + ", attempting fallback copy");
                                // fallback: copy tmp to final and fsync
                                try (FileInputStream fis = new FileInputStream(tmpFile); FileOutputStream fos2 = new FileOutputStream(jsonFile)) {
                                    byte[] buf = new byte[8192];
                                    int len;
                                    while ((len = fis.read(buf)) > 0) fos2.write(buf, 0, len);
                                    fos2.flush();
                                    try { fos2.getFD().sync(); } catch (Exception ignore) { Log.w("MyDictAdapter", "fsync fallback failed", ignore); }
                                } catch (Exception ex2) {
                                    Log.w("MyDictAdapter", "fallback copy failed for " + fname, ex2);
                                } finally {
                                    try { tmpFile.delete(); } catch (Exception ignore) {}
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.w("MyDictAdapter", "Failed to move tmp json for " + fname, e);
                    }
                    // Logged even when writing or moving the file failed.
                    Log.d("MyDictAdapter", "Wrote json for key=" + fname + " file=" + jsonFile.getAbsolutePath());

                // Update in-memory item so UI reflects the new version immediately
                try {
                    // Only the first item whose key matches ignoring case is updated.
                    for (int i = 0; i < items.size(); i++) {
                        Item it = items.get(i);
                        if (it != null && it.key() != null && it.key().equalsIgnoreCase(fname)) {
                            // Replace dict with new instance containing updated version
                            try {
                                int newVer = dict.getVersion();
                                if (remoteVersion != null) newVer = remoteVersion;
                                // The new Dict carries the installed version, so its local and
                                // remote versions become equal and setDictState shows delete once
                                // the row counts as installed.
                                it.dict = new Dict(MyDictActivity.this,
                                        dict.getUrl(),
                                        dict.getPackageName(),
                                        newVer,
                                        dict.getName(),
                                        dict.getDesc(),
                                        dict.getNameBo(),
                                        dict.getDescBo());
                                // update cached remote flags so UI will not prompt again
                                it.remoteVersion = newVer;
                                it.remoteUrl = dict.getUrl();
                                // notify
                                notifyItemChanged(i);
                            } catch (Exception e) {
                                Log.w("MyDictAdapter", "Failed to update in-memory item for " + fname, e);
                            }
                            break;
                        }
                    }
                } catch (Exception ignore) {}

                // notify UI thread to show success and refresh the list
                try {
                    // Run UI updates on main thread
                    MyDictActivity act = MyDictActivity.this;
                    if (act != null) {
                        // runOnUiThread runs the Runnable at once when already on the main thread,
                        // and otherwise posts it there.
                        act.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                try { Toast.makeText(MyDictActivity.this, "下载完成", Toast.LENGTH_SHORT).show(); } catch (Exception ignore){}
                                try {
                                    // The reload replaces the patched item with provider data, so
                                    // the final row state comes from the provider and remote
                                    // lists.
                                    refreshList();
                                } catch (Exception e) {
                                    Log.w("MyDictAdapter", "refreshList error", e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w("MyDictAdapter", "UI update failed after download", e);
                }

                } catch (Exception e) {
                // Outer failures are logged with the downloaded file's path in the url field and
                // no target.
                Log.w("MyDictAdapter", "handleDownloadedFile error", e);
                // Write outer error to central error log as well
                writeDownloadErrorLog(downloadedFile != null ? downloadedFile.getAbsolutePath() : null, null, e);
                }
            }
    }

    /**
     * Caches the three row views. The app default typeface is applied to the whole row once here,
     * and setupFonts overrides it for each language during binding.
     */
    private class MyDictViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView subtitle;
        Button action;
        public MyDictViewHolder(View view) {
            super(view);
            FontUtil.setTypefaceToDefault(view);
            name = view.findViewById(R.id.name);
            subtitle = view.findViewById(R.id.subtitle);
            action = view.findViewById(R.id.action_button);
        }
    }
}
