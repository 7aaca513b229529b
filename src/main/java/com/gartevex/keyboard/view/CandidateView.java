/*
 * Shows a horizontal strip of conversion candidates taken from a TibetanInputProcessor, along with
 * the composing input text and a close button. The keyboard must call setSoftKeyboard and then
 * initialize before it calls update. update uses the count and the processor's origins to choose
 * between hiding the strip (and resetting the processor) and showing it and refreshing the
 * adapter. The adapter reads its size from the shared mCandidatesCount and fetches each item's
 * text from the processor at bind time, so a tap passes that position and text to
 * SoftKeyboard.chooseWord. Theme colors and the close icon are reloaded on each ThemeChangeEvent
 * from the default EventBus.
 */
package com.gartevex.keyboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.SoftKeyboard;
import com.gartevex.theme.constant.ResourceConstant;
import com.gartevex.theme.event.ThemeChangeEvent;
import com.gartevex.theme.util.EffectUtil;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.ResourceUtil;
import com.nl.ime.tibetan.TibetanInputProcessor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CandidateView extends LinearLayout {

    private SoftKeyboard mSoftKeyboard;
    private TibetanInputProcessor mTibetanInputProcessor;
    /**
     * Item count reported by the adapter; it is written only through onDataSetChanged, so it stays
     * in step with the positions 0..count-1 asked of the processor.
     */
    private int mCandidatesCount;

    private RecyclerView mCandidatesRecyclerView;
    private HorizontalCandidatesAdapter mCandidatesAdapter;
    private TextView mComposingText;
    private ImageView mClose;
    /**
     * Cached by setupTheme; onBindViewHolder reads it on every bind, so rows bound after a theme
     * change get the new color.
     */
    private ColorStateList mCandidateTextColor;
    private int mComposingTextColor;

    /**
     * Dereferences mClose, so it can only run after initialize has looked up the views.
     */
    private void setupTheme() {
        mCandidateTextColor = ResourceUtil.getColorStateList(ResourceConstant.COLOR_KEY_TEXT);
        mComposingTextColor = ResourceUtil.getColor(ResourceConstant.COLOR_COMPOSING_TEXT);
        mClose.setImageDrawable(ResourceUtil.getDrawable(ResourceConstant.IC_CLOSE));
    }


    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Paired with the unregister in onDetachedFromWindow; onMessageEvent is the subscriber
        // method.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ThemeChangeEvent event) {
        setupTheme();
    }

    /**
     * count is the number of candidates, and the close button passes -1 to force the hidden state.
     * For example, count 0 with reset false and origins "ab" keeps the strip visible with the
     * composing text and an empty list, while count 0 with empty origins hides it and resets the
     * processor.
     */
    public void update(int count, boolean reset) {
        mCandidatesRecyclerView.scrollToPosition(0);
        // Hides when count is negative, when count is zero and a reset was requested, or when
        // there are zero candidates and no origin text remains (null or empty).
        if (count < 0 || (count == 0 && reset) || (count == 0 && ((mTibetanInputProcessor.getOrigins() == null) || mTibetanInputProcessor.getOrigins().isEmpty()))) {
            mTibetanInputProcessor.reset();
            hideSelf();
            onDataSetChanged(0);
        } else {
            showSelf();
            // The composing text shows only while Tibetan or Wylie input is active and no reset
            // was asked for; otherwise it is INVISIBLE rather than GONE, so it still takes its
            // layout space.
            if ((mSoftKeyboard.isTibetanInputting() || mSoftKeyboard.isWylieInputting()) && !reset) {
                mClose.setVisibility(View.VISIBLE);
                mComposingText.setVisibility(View.VISIBLE);
                mComposingText.setTextColor(mComposingTextColor);
                mComposingText.setText(mTibetanInputProcessor.getOrigins());
            } else {
                mClose.setVisibility(View.VISIBLE);
                mComposingText.setVisibility(View.INVISIBLE);
            }
            onDataSetChanged(count);
        }
    }

    /**
     * Sets the count before notifyDataSetChanged so the RecyclerView reads the new getItemCount,
     * then returns to the first candidate.
     */
    private void onDataSetChanged(int count) {
        mCandidatesCount = count;
        mCandidatesAdapter.notifyDataSetChanged();
        mCandidatesRecyclerView.scrollToPosition(0);
    }

    private void showSelf() {
        setVisibility(VISIBLE);
        mCandidatesRecyclerView.scrollToPosition(0);
    }

    private void hideSelf() {
        setVisibility(GONE);
    }

    public void initialize() {
        mCandidatesRecyclerView = findViewById(R.id.recycler_view);
        mComposingText = findViewById(R.id.composing_text);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectUtil.playEffect();
                // -1 takes the hide branch of update, which also resets the processor.
                update(-1, false);
            }
        });
        // mSoftKeyboard serves as the Context both here and for inflating items, which is why
        // setSoftKeyboard must come first.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mSoftKeyboard);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mCandidatesRecyclerView.setLayoutManager(layoutManager);
        mCandidatesAdapter = new HorizontalCandidatesAdapter();
        mCandidatesRecyclerView.setAdapter(mCandidatesAdapter);
        setupTheme();
    }

    public void setSoftKeyboard(SoftKeyboard softKeyboard, TibetanInputProcessor tibetanInputProcessor) {
        mSoftKeyboard = softKeyboard;
        mTibetanInputProcessor = tibetanInputProcessor;
    }

    /**
     * The item layout's root is itself the TextView, so the holder casts itemView directly.
     */
    public class HorizontalCandidatesHolder extends RecyclerView.ViewHolder {
        TextView text;

        public HorizontalCandidatesHolder(final View itemView) {
            super(itemView);
            this.text = (TextView) itemView;
        }
    }

    public class HorizontalCandidatesAdapter extends RecyclerView.Adapter<HorizontalCandidatesHolder> {

        @Override
        public int getItemCount() {
            return mCandidatesCount;
        }

        @Override
        public HorizontalCandidatesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textview = (TextView) LayoutInflater.from(mSoftKeyboard).inflate(R.layout.item_candidate_view, parent, false);
            return new HorizontalCandidatesHolder(textview);
        }

        @Override
        public void onBindViewHolder(HorizontalCandidatesHolder holder, final int position) {
            // Html.fromHtml means the processor's result is read as HTML markup, not plain text.
            // The click handler captures this bind's position and text as finals, and those are
            // what reach chooseWord.
            final String text = mTibetanInputProcessor.getNthResult(position);
            holder.text.setText(Html.fromHtml(text));
            holder.text.setTextColor(mCandidateTextColor);
            holder.text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoftKeyboard.chooseWord(position, text);
                    EffectUtil.playEffect();
                }
            });
            // The typeface is applied again on every bind from FontUtil's current default.
            holder.text.setTypeface(FontUtil.getDefaultTypeface());
        }
    }
}
