/*
 * Draws a 1px divider under each visible child of a RecyclerView, inset on both sides by the
 * parent's padding plus the split_padding dimension. It reserves no space and paints after the
 * items, so each line lies on top of what is below the child's bottom margin.
 */
package com.gartevex.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gartevex.keyboard.R;

/**
 * 水平分隔线装饰类
 * 用于在RecyclerView的列表项之间绘制水平分隔线
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;
    private Drawable mDivider;

    /**
     * 构造函数
     * @param context 上下文，用于获取资源和绘制分隔线
     */
    public HorizontalDividerItemDecoration(Context context) {
        this.mContext = context;
        // 创建纯色的Drawable作为分隔线，颜色从资源中获取
        this.mDivider = new ColorDrawable(this.mContext.getResources().getColor(R.color.split));
    }

    /**
     * The inset is read from resources on each draw. Example: width 1080, no parent padding and
     * 16px split padding give a line from x 16 to 1064.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 获取分隔线的左右边距（留出空白，使分隔线不占满整个宽度）
        int dividerLeft = (int) mContext.getResources().getDimension(R.dimen.split_padding);
        // 计算分隔线绘制的矩形区域的左边界（考虑RecyclerView的padding）
        int dividerPaddingLeft = parent.getPaddingLeft() + dividerLeft;
        // 计算分隔线绘制的矩形区域的右边界（考虑RecyclerView的padding）
        int dividerPaddingRight = parent.getWidth() - parent.getPaddingRight() - dividerLeft;

        int childCount = parent.getChildCount();
        // 遍历所有可见的子View，在每个View的底部绘制分隔线
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 计算分隔线的顶部位置（子View的底部位置 + margin）
            int dividerTop = child.getBottom() + params.bottomMargin;
            // 计算分隔线的底部位置（分隔线高度为1px）
            int dividerBottom = dividerTop + 1;
            // 设置分隔线的绘制区域
            mDivider.setBounds(dividerPaddingLeft, dividerTop, dividerPaddingRight, dividerBottom);
            // 在Canvas上绘制分隔线
            mDivider.draw(c);
        }
    }
}
