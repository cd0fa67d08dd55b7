/*
 * Lets the user swipe a list row left to reveal a menu behind it. Rows that are ViewGroups with
 * exactly two children can slide, and the width of the second child sets how far the row may
 * scroll. onInterceptTouchEvent records the touched row on ACTION_DOWN and claims the gesture once
 * it turns mainly horizontal. onTouchEvent then drags the row's scrollX and, on release, starts a
 * Scroller that computeScroll plays out to fully open or closed. mFlingView, mPosition,
 * mMenuViewWidth and mIsSlide carry the gesture between these calls.
 */
package com.branoro.basic.uikit;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlideMenuRecyclerView extends RecyclerView {
    private static final String TAG = "SlideMenuRecyclerView";
    private static final int INVALID_POSITION = -1;
    private static final int INVALID_CHILD_WIDTH = -1;
    /**
     * Fling threshold in pixels per second, because velocities are computed with units of 1000 ms.
     */
    private static final int SNAP_VELOCITY = 600;
    private int mPosition;
    private Scroller mScroller;
    private ViewGroup mFlingView;
    private int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private int mMenuViewWidth;
    /**
     * A reused Rect for hit tests, created on first use.
     */
    private Rect mTouchFrame;
    private float mFirstX;
    private float mLastX;
    private boolean mIsSlide;
    /**
     * Off by default; while it is false, no gesture is claimed and touches go to normal list
     * handling.
     */
    private boolean mEnableSlide;
    private float mFirstY;

    public SlideMenuRecyclerView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    public SlideMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    public SlideMenuRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        obtainVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any snap animation at its current offset.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }

                mLastX = mFirstX = x;
                mFirstY = y;
                mPosition = pointToPosition(x, y);
                if (mPosition != INVALID_POSITION) {
                    try {
                        ViewGroup view = mFlingView;
                        // Turns the adapter position back into a child index. A layout manager
                        // that is not a LinearLayoutManager makes the cast throw, and the catch
                        // below then leaves the row unable to slide.
                        mFlingView = (ViewGroup) getChildAt(mPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                        // Touching a different row snaps the previously opened one shut, without
                        // animation.
                        if (view != null && mFlingView != view && view.getScrollX() != 0) {
                            view.scrollTo(0, 0);
                        }

                        // Only two-child rows get a menu width; any other row is marked
                        // INVALID_CHILD_WIDTH and cannot be dragged.
                        if (mFlingView.getChildCount() == 2) {
                            mMenuViewWidth = mFlingView.getChildAt(1).getWidth();
                        } else {
                            mMenuViewWidth = INVALID_CHILD_WIDTH;
                        }
                    } catch (Exception e) {
                        mMenuViewWidth = INVALID_CHILD_WIDTH;
                        e.printStackTrace();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEnableSlide) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float xV = mVelocityTracker.getXVelocity();
                    float yV = mVelocityTracker.getYVelocity();

                    // A fast fling that is more horizontal than vertical claims the gesture, and
                    // returning true routes the following events to onTouchEvent.
                    if (Math.abs(xV) > SNAP_VELOCITY && Math.abs(xV) > Math.abs(yV)) {
                        mIsSlide = true;
                        return true;

                    }

                    // Example with a touch slop of 8 px: moving 20 px sideways and 5 px down
                    // intercepts, while 20 px sideways and 25 px down does not.
                    if (Math.abs(x - mFirstX) >= mTouchSlop && Math.abs(x - mFirstX) > Math.abs(y - mFirstY)) {
                        mIsSlide = true;
                        return true;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // An up event with no claimed slide still frees the tracker here.
                releaseVelocity();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no slide was claimed, any open menu closes on each event and the list handles the
        // touch itself, so scrolling the list shuts an open row.
        if (!mIsSlide || mPosition == INVALID_POSITION) {
            closeMenu();
            releaseVelocity();
            return super.onTouchEvent(ev);
        }

        float x = ev.getX();
        obtainVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mMenuViewWidth != INVALID_CHILD_WIDTH) {
                    // dx is positive when the finger moves left, which scrolls the row content
                    // left and uncovers the menu.
                    float dx = mLastX - x;
                    // A step that would leave the range (0, menu width] is dropped, not clamped.
                    // Example: with width 200, scrollX 190 and dx 15, the result would be 205, so
                    // the row stays at 190 until release snaps it.
                    if (mFlingView.getScrollX() + dx <= mMenuViewWidth && mFlingView.getScrollX() + dx > 0) {
                        mFlingView.scrollBy((int) dx, 0);
                    }

                    mLastX = x;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMenuViewWidth != INVALID_CHILD_WIDTH) {
                    int scrollX = mFlingView.getScrollX();
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Negative velocity is a leftward fling, which opens the menu fully; a
                    // rightward fling of at least 600 closes it.
                    if (mVelocityTracker.getXVelocity() < -SNAP_VELOCITY) {
                        mScroller.startScroll(scrollX, 0, mMenuViewWidth - scrollX, 0, Math.abs(mMenuViewWidth - scrollX));
                    } else if (mVelocityTracker.getXVelocity() >= SNAP_VELOCITY) {
                        mScroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    } else {
                        // Without a fling, the row snaps to the nearer end. At scrollX 120 of 200,
                        // it opens by 80 px, and because the duration passed equals the distance,
                        // the snap takes 80 ms.
                        if (scrollX >= mMenuViewWidth / 2) {
                            mScroller.startScroll(scrollX, 0, mMenuViewWidth - scrollX, 0, Math.abs(mMenuViewWidth - scrollX));
                        } else {
                            mScroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                        }
                    }

                    // Requests the redraw that makes computeScroll step the animation.
                    invalidate();
                }

                // Resets the gesture state, so the next drag has to start from a fresh
                // ACTION_DOWN.
                mMenuViewWidth = INVALID_CHILD_WIDTH;
                mIsSlide = false;

                mPosition = INVALID_POSITION;
                releaseVelocity();
                break;
        }

        // Consumes every event of a claimed slide, so the list does not scroll in the meantime.
        return true;
    }

    private void releaseVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            // obtainVelocity obtains a new tracker lazily on the next event.
            mVelocityTracker = null;
        }
    }

    private void obtainVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Returns the adapter position under (x, y) as the first visible position plus the index of
     * the hit child. It returns -1 when there is no layout manager, no hit, or an exception.
     * Children are searched from last to first so the topmost one wins, and children that are not
     * VISIBLE are skipped.
     */
    public int pointToPosition(int x, int y) {
        if (getLayoutManager() == null) {
            return -1;
        }
        try {
            int firstVisibleItemPosition = 0;
            if (getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
                firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            } else if (getLayoutManager() instanceof WaterfallFlowLayoutManager) {
                WaterfallFlowLayoutManager waterfallFlowLayoutManager = (WaterfallFlowLayoutManager) getLayoutManager();
                firstVisibleItemPosition = waterfallFlowLayoutManager.findFirstVisibleItemPosition();
            } else if (getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
                firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            } else {
                // Other layout managers are treated as starting at position 0.
                firstVisibleItemPosition = 0;
            }

            if (mTouchFrame == null) {
                mTouchFrame = new Rect();
            }
            //获取屏幕item数量
            final int count = getChildCount();
            //定位点击位置Item
            for (int i = count - 1; i >= 0; i--) {
                final View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    child.getHitRect(mTouchFrame);
                    if (mTouchFrame.contains(x, y)) {
                        return firstVisibleItemPosition + i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return INVALID_POSITION;
    }

    @Override
    public void computeScroll() {
        // Runs on each draw; while the Scroller has frames left, it moves the row and asks for
        // another frame. Y stays 0 because every scroll is horizontal.
        if (mScroller.computeScrollOffset()) {
            mFlingView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Closes the currently opened slide menu item.
     */
    public void closeMenu() {
        if (mFlingView != null && mFlingView.getScrollX() != 0) {
            mFlingView.scrollTo(0, 0);
        }
    }

    public void setEnableSlide(boolean enableSlide) {
        mEnableSlide = enableSlide;
    }
}
