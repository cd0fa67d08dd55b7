/*
 * A ViewPager whose swipe paging can be turned off. setCurrentItem still works while it is off.
 */
package com.branoro.air.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭手势滑动的 ViewPager（setSlide(false) 后只能用代码切页）
 */
public class ViewPagerSlide extends ViewPager {

    /**
     * Paging by touch is on by default.
     */
    private boolean mSlide = true;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        this.mSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While sliding is off the pager never intercepts, so touches still reach its pages.
        return mSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While sliding is off, touches that reach the pager itself are not consumed.
        return mSlide && super.onTouchEvent(ev);
    }
}
