package com.branoro.basic.uikit;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：列表项从左到右依次排列，一行放不下时换行（标签样式），整体竖向滚动
 */
public class WaterfallFlowLayoutManager extends RecyclerView.LayoutManager {

    /** 每一项在内容坐标中的位置 */
    private final List<Rect> mItemFrames = new ArrayList<>();
    private int mScrollOffset;
    private int mContentHeight;

    public WaterfallFlowLayoutManager(Context context) {
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            mItemFrames.clear();
            mScrollOffset = 0;
            mContentHeight = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        mItemFrames.clear();

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int fullW = w + lp.leftMargin + lp.rightMargin;
            int fullH = h + lp.topMargin + lp.bottomMargin;
            if (x + fullW > right && x > left) {
                // 换行
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            mItemFrames.add(new Rect(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + w, y + lp.topMargin + h));
            x += fullW;
            lineHeight = Math.max(lineHeight, fullH);
            detachAndScrapView(child, recycler);
        }
        mContentHeight = y + lineHeight + getPaddingBottom();
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, getMaxScroll()));
        fill(recycler);
    }

    private int getMaxScroll() {
        return Math.max(0, mContentHeight - getHeight());
    }

    /**
     * 只摆放可见区域内的项
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int top = mScrollOffset;
        int bottom = mScrollOffset + getHeight();
        for (int i = 0; i < mItemFrames.size(); i++) {
            Rect frame = mItemFrames.get(i);
            if (frame.bottom < top || frame.top > bottom) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecorated(child, frame.left, frame.top - mScrollOffset, frame.right, frame.bottom - mScrollOffset);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(mScrollOffset + dy, getMaxScroll()));
        int consumed = target - mScrollOffset;
        if (consumed == 0) {
            return 0;
        }
        mScrollOffset = target;
        fill(recycler);
        return consumed;
    }

    /**
     * 第一个可见项的位置，没有时为 RecyclerView.NO_POSITION
     */
    public int findFirstVisibleItemPosition() {
        int first = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int pos = getPosition(child);
            if (first == RecyclerView.NO_POSITION || pos < first) {
                first = pos;
            }
        }
        return first;
    }
}
