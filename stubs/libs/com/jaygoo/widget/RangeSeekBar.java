/*
 * Stand-in for the RangeSeekBar library (com.jaygoo.widget), which the registry does not serve.
 * Only the members the app calls. See README "Stand-ins".
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A horizontal bar with two thumbs choosing a range [left, right] out of [min, max]; the thumbs
 * stay at least minInterval apart. The part between the thumbs is drawn with the progress
 * drawable, the tick mark texts are drawn under both ends of the bar.
 */
public class RangeSeekBar extends View {

    private float minProgress = 0;
    private float maxProgress = 100;
    private float minInterval = 0;
    private CharSequence[] tickMarkTextArray;
    private int progressDrawableId;
    private Drawable progressDrawable;
    private OnRangeChangedListener listener;

    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private SeekBar touchingSeekBar;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        leftSeekBar.currPercent = 0;
        rightSeekBar.currPercent = 1;
    }

    public void setRange(float min, float max, float minInterval) {
        if (max <= min) {
            throw new IllegalArgumentException("setRange() max must be greater than min");
        }
        this.minProgress = min;
        this.maxProgress = max;
        // An interval below zero or wider than the range is clamped here, while the library throws
        // IllegalArgumentException for either, so a call that works in this stub can fail with the
        // real widget.
        this.minInterval = Math.max(0, Math.min(minInterval, max - min));
        setProgress(getLeftValue(), getRightValue());
    }



    public void setTickMarkTextArray(CharSequence[] tickMarkTextArray) {
        this.tickMarkTextArray = tickMarkTextArray;
        invalidate();
    }

    public void setProgressDrawableId(int progressDrawableId) {
        if (this.progressDrawableId != progressDrawableId) {
            this.progressDrawableId = progressDrawableId;
            progressDrawable = progressDrawableId == 0 ? null : ContextCompat.getDrawable(getContext(), progressDrawableId);
        }
        invalidate();
    }


    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    /**
     * Puts the thumbs at leftValue and rightValue, clamped to the range and kept minInterval
     * apart, and tells the listener (not from the user).
     */
    public void setProgress(float leftValue, float rightValue) {
        float left = clamp(Math.min(leftValue, rightValue));
        float right = clamp(Math.max(leftValue, rightValue));
        if (right - left < minInterval) {
            right = Math.min(maxProgress, left + minInterval);
            left = right - minInterval;
        }
        leftSeekBar.currPercent = toPercent(left);
        rightSeekBar.currPercent = toPercent(right);
        changed(false);
    }

    public float getLeftValue() {
        return toValue(leftSeekBar.currPercent);
    }

    public float getRightValue() {
        return toValue(rightSeekBar.currPercent);
    }

    private float clamp(float value) {
        return Math.max(minProgress, Math.min(maxProgress, value));
    }

    private float toPercent(float value) {
        return (value - minProgress) / (maxProgress - minProgress);
    }

    private float toValue(float percent) {
        return minProgress + percent * (maxProgress - minProgress);
    }

    private void changed(boolean fromUser) {
        if (listener != null) {
            listener.onRangeChanged(this, getLeftValue(), getRightValue(), fromUser);
        }
        invalidate();
    }

    private int thumbRadius() {
        return Math.max(1, Math.min(getHeight() / 4, (int) (12 * getResources().getDisplayMetrics().density)));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius() - trackLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float left = trackLeft();
        float width = trackWidth();
        float lx = left + leftSeekBar.currPercent * width;
        float rx = left + rightSeekBar.currPercent * width;
        int half = Math.max(1, thumbRadius() / 3);
        canvas.drawRect(left, cy - half, left + width, cy + half, trackPaint);
        // Without a drawable nothing marks the chosen part here, while the library falls back to
        // filling it with its progress colour.
        if (progressDrawable != null) {
            progressDrawable.setBounds((int) lx, (int) cy - half, (int) rx, (int) cy + half);
            progressDrawable.draw(canvas);
        }
        leftSeekBar.draw(canvas, lx, cy, thumbRadius(), textPaint);
        rightSeekBar.draw(canvas, rx, cy, thumbRadius(), textPaint);
        // Only the first and last tick mark texts are drawn, at the two ends of the bar, while the
        // library spreads every text of the array along it.
        if (tickMarkTextArray != null && tickMarkTextArray.length > 0) {
            float ty = cy + thumbRadius() + textPaint.getTextSize() + 4;
            canvas.drawText(tickMarkTextArray[0].toString(), left, ty, textPaint);
            CharSequence last = tickMarkTextArray[tickMarkTextArray.length - 1];
            canvas.drawText(last.toString(), left + width, ty, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float percent = Math.max(0, Math.min(1, (event.getX() - trackLeft()) / trackWidth()));
        float intervalPercent = minInterval / (maxProgress - minProgress);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchingSeekBar = Math.abs(percent - leftSeekBar.currPercent) <= Math.abs(percent - rightSeekBar.currPercent)
                        ? leftSeekBar : rightSeekBar;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touchingSeekBar == leftSeekBar);
                }
                moveTouching(percent, intervalPercent);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTouching(percent, intervalPercent);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchingSeekBar != null) {
                    moveTouching(percent, intervalPercent);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, touchingSeekBar == leftSeekBar);
                    }
                }
                touchingSeekBar = null;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTouching(float percent, float intervalPercent) {
        if (touchingSeekBar == null) {
            return;
        }
        if (touchingSeekBar == leftSeekBar) {
            leftSeekBar.currPercent = Math.min(percent, rightSeekBar.currPercent - intervalPercent);
        } else {
            rightSeekBar.currPercent = Math.max(percent, leftSeekBar.currPercent + intervalPercent);
        }
        changed(true);
    }
}
