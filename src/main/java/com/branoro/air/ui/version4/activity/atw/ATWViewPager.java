package com.branoro.air.ui.version4.activity.atw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The heat pump's centre pager (heating page, hot-water page): swiping can be switched off, so only the page
 * the current mode applies to shows (setCurrentItem still moves it).
 */
public class ATWViewPager extends ViewPager {

    private boolean mScrollable = true;

    public ATWViewPager(Context context) {
        super(context);
    }

    public ATWViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }
}
