package com.branoro.basic.uikit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 左滑露出菜单的列表（滑动菜单默认打开；列表项的根布局为两个子 View：内容与菜单）
 */
public class SlideRecyclerViewV2 extends SlideRecyclerView {

    public SlideRecyclerViewV2(Context context) {
        this(context, null);
    }

    public SlideRecyclerViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEnableSlide(true);
    }
}
