/*
 * Adds a fixed vertical gap below every item except the adapter's last and paints that gap as a
 * solid colored bar. The constructors convert the dp gap to pixels once and capture the display
 * width. getItemOffsets then reserves the space, and onDraw fills the same band below each
 * attached child.
 */
package com.branoro.air.ui.component.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.tools.UnitHelper;

/**
 * RecyclerView item 间隔
 */
public class RecyclerviewDrawItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    /**
     * Gap height in pixels, shared by getItemOffsets and onDraw so the painted bar matches the
     * reserved space.
     */
    private int mTargetValue;
    /**
     * Taken from the display metrics rather than the RecyclerView, so each bar spans the screen
     * width.
     */
    private int mWidth;

    public RecyclerviewDrawItemDecoration(Context context, @ColorRes int drawColorRes, int dpValue) {
        // Whatever dp2px returns is truncated toward zero by the cast.
        mTargetValue = (int) UnitHelper.dp2px(context, dpValue);
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(context.getResources().getColor(drawColorRes));
    }

    /**
     * Same as the int overload, but accepts fractional dp values such as 0.5f.
     */
    public RecyclerviewDrawItemDecoration(Context context, @ColorRes int drawColorRes, float dpValue) {
        mTargetValue = (int) UnitHelper.dp2px(context, dpValue);
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(context.getResources().getColor(drawColorRes));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (null == parent.getAdapter()) {
            return;
        }
        int childSize = parent.getChildCount();
        int itemSize = parent.getAdapter().getItemCount();
        // Only attached children are visited; each is mapped back to its adapter position.
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            int currentPosition = parent.getChildAdapterPosition(child);
            int lastBottom = child.getBottom();
            // Example: a child whose bottom is 300 px with a 16 px gap gets a bar from 300 to 316.
            int targetBottom = lastBottom + mTargetValue;
            // Reaching the child that holds the last item, or a later one, ends the loop, so
            // children after it in child order get no bar; the zero-size drawRect paints nothing.
            if (currentPosition >= itemSize - 1) {
                c.drawRect(0, 0, 0, 0, mPaint);
                return;
            }
            c.drawRect(0, lastBottom, mWidth, targetBottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (null == parent.getAdapter()) {
            return;
        }
        // With 5 items, positions 0 to 3 get the bottom gap and position 4 gets none, matching the
        // bar skipped in onDraw.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = mTargetValue;
        }
    }
}
