/*
 * A GridView measured with the largest AT_MOST height, so it lays out every row at full height
 * instead of scrolling.
 */
package com.branoro.air.ui.version4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、按内容撑开全部行高的 GridView（放在可滚动的页面里）
 */
public class MideaGridView extends GridView {

    public MideaGridView(Context context) {
        super(context);
    }

    public MideaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest size
        // it can carry.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
