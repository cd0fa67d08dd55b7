/*
 * A FrameLayout that slides itself sideways to follow finger drags that move more horizontally
 * than vertically, while still passing every touch on to its children. By default it moves freely;
 * after setNeedLimitDirection(true) its total shift stays between zero and the offset given to
 * setSumOffX, in that offset's direction.
 */
package com.branoro.air.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class HorizontalDragView extends FrameLayout {
    private int lastX;
    private int lastY;

    /**
     * Shift accumulated in limited mode, kept between 0 and mSumOffX.
     */
    private int mCurrentSumOffX;  //当前总的偏移量
    /**
     * Its sign is the only direction allowed in limited mode; at the default 0 any shift is undone
     * at once.
     */
    private int mSumOffX = 0; //最大的偏移量

    private boolean mNeedLimitDirection = false;


    public HorizontalDragView(Context context) {
        super(context);
    }

    public HorizontalDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_MOVE:

                // lastX is not updated on moves: offsetLeftAndRight shifts the view and event
                // coordinates are local to it, so x minus lastX already gives the step since the
                // last move.
                int offsetX = x - lastX;
                int offsetY = y - lastY;
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    if (mNeedLimitDirection) {
                        countSumOffX(offsetX);
                    } else {
                        offsetLeftAndRight(offsetX);
                    }
                }
                break;
        }
        // Always passes the event on, so children still receive their touches while the view is
        // dragged.
        return super.dispatchTouchEvent(event);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    private void countSumOffX(int offsetX) {
        // True when the step has the same sign as mSumOffX, i.e. it moves toward the allowed
        // limit.
        boolean isOffsetXSignChange = Math.signum(offsetX) == Math.signum(mSumOffX);
        // Overshoot is clamped: with mSumOffX 100, a current shift of 80 and a step of 30, the
        // view moves only 20 and the shift becomes 100.
        if ((Math.abs(mCurrentSumOffX + offsetX) > Math.abs(mSumOffX)) && isOffsetXSignChange) {
            offsetLeftAndRight(mSumOffX - mCurrentSumOffX);    //平移的距离为mSumOffX
            mCurrentSumOffX = mSumOffX;
        } else if (Math.abs(mCurrentSumOffX + offsetX) == Math.abs(mSumOffX) && isOffsetXSignChange) {
            offsetLeftAndRight(offsetX);
            mCurrentSumOffX = mSumOffX;
        } else {
            offsetLeftAndRight(offsetX);
            mCurrentSumOffX = mCurrentSumOffX + offsetX;
            // Crossing back past zero undoes the whole shift: from 10, a step of -25 gives -15, so
            // the view moves back 15 and the shift resets to 0.
            if (Math.signum(mCurrentSumOffX) != Math.signum(mSumOffX)) {
                //取消平移
                offsetLeftAndRight(-mCurrentSumOffX);
                mCurrentSumOffX = 0;
            }
        }
    }

    public void setNeedLimitDirection(boolean needLimitDirection) {
        mNeedLimitDirection = needLimitDirection;
    }

    public void setSumOffX(int sumOffX) {
        mSumOffX = sumOffX;
    }
}
