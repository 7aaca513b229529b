/*
 * Shows one row per dict package found by DictUtil and keeps the rows current through EventBus
 * events. The fragment registers in onCreate and unregisters in onDestroy. onCreateView binds the
 * views, attaches the adapter and reloads the list, then setupStrings and setupFonts localise the
 * header. Each row binding reads the current language and theme package, so a language or theme
 * event only needs the adapter rebound.
 */
package com.gartevex.keyboard.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.view.HorizontalDividerItemDecoration;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.event.ThemeChangeEvent;
import com.gartevex.theme.model.Dict;
import com.gartevex.theme.util.DictUtil;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.ResourceUtil;
import com.gartevex.theme.util.StringsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed dict packages. Choosing one applies it as the keyboard's theme through
 * ResourceUtil.setTheme, which posts ThemeChangeEvent to the open keyboard.
 */
public class DictionaryFragment extends Fragment {

    /**
     * The application context, which outlives the activity and is used by the row clicks and the
     * language and font checks.
     */
    private Context mContext;

    /**
     * Set by ButterKnife in onCreateView and released through mUnbinder in onDestroy.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.fragment_dictionary)
    View mRoot;
    @BindView(R.id.text_fragment_dictionary)
    public TextView mTitle;
    @BindView(R.id.dictionary_subtitle)
    public TextView mSubTitle;

    private Unbinder mUnbinder;
    /**
     * Read by the adapter by position; every change is followed by a notify so the rows match.
     */
    private final List<Dict> mDicts = new ArrayList<>();
    private final DictAdapter mAdapter = new DictAdapter();

    public static DictionaryFragment newInstance() {
        return new DictionaryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dictionary, container, false);
        // The views must be bound before the recycler and header are used below.
        mUnbinder = ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        // The bundled packages are copied out of the assets before they are listed.
        DictUtil.init(mContext);
        // Cleared first so a recreated view does not list each package twice.
        mDicts.clear();
        mDicts.addAll(DictUtil.listDicts(mContext));
        mAdapter.notifyDataSetChanged();

        // Also rebinds the rows and applies the fonts, so the first display already follows the
        // language.
        setupStrings();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mUnbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        setupFonts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent event) {
        setupStrings();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThemeChangeEvent event) {
        // Rebinding moves the selected highlight to the newly applied package.
        mAdapter.notifyDataSetChanged();
    }

    private void setupStrings() {
        mTitle.setText(StringsUtil.getString(R.string.setting_dictionary));
        mSubTitle.setText(StringsUtil.getString(R.string.setting_dictionary_description));
        // Row names and descriptions depend on the language, so the rows are rebound along with
        // the header.
        mAdapter.notifyDataSetChanged();
        setupFonts();
    }

    /**
     * The same rule as the other tabs: "iw" takes the system font with a bold title, every other
     * language FontUtil's default.
     */
    private void setupFonts() {
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(mContext))) {
            FontUtil.setTypefaceToSystemDefault(mRoot);
            mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            FontUtil.setTypefaceToDefault(mRoot);
        }
    }

    class DictHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView subtitle;

        DictHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            subtitle = itemView.findViewById(R.id.subtitle);
            // Rows here have no action button; only tapping the row applies the package.
            itemView.findViewById(R.id.action_button).setVisibility(View.GONE);
        }
    }

    class DictAdapter extends RecyclerView.Adapter<DictHolder> {
        @Override
        public DictHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DictHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dict, parent, false));
        }

        @Override
        public void onBindViewHolder(DictHolder holder, int position) {
            final Dict dict = mDicts.get(position);
            // Any language but iw shows the package's Bo name and description when present,
            // otherwise the plain ones.
            boolean tibetan = !"iw".equalsIgnoreCase(StringsUtil.getLanguage(mContext));
            holder.name.setText(tibetan && dict.getNameBo() != null ? dict.getNameBo() : dict.getName());
            holder.subtitle.setText(tibetan && dict.getDescBo() != null ? dict.getDescBo() : dict.getDesc());
            // Package names are compared, ignoring case, with the applied theme package to mark
            // the current row.
            holder.itemView.setSelected(dict.getPackageName().equalsIgnoreCase(ResourceUtil.getThemePackageName()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set on each bind, so a recycled row applies the package it
                    // now shows.
                    ResourceUtil.setTheme(mContext, dict.getPackageName());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDicts.size();
        }
    }
}
