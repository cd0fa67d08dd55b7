/*
 * Wraps the AndroidX ViewPager with a switch that turns off swipe paging, and makes
 * setCurrentItem(int) jump without animation.
 */
package com.branoro.basic.uikit.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class UikitViewPager extends ViewPager {

    /**
     * When false, both touch handlers below return false, so swipes neither page nor get taken
     * from child views; setCurrentItem still works.
     */
    private boolean isCanPageScroll = true;

    public UikitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UikitViewPager(Context context) {
        this(context, null);
    }


    public void setCanPageScroll(boolean canPageScroll) {
        isCanPageScroll = canPageScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanPageScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCanPageScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    /**
     * Passes through unchanged, so callers can still ask for a smooth scroll explicitly.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // 不使用平滑滚动，直接切换页面
        super.setCurrentItem(item, false);
    }
}
