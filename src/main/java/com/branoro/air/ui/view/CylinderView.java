package com.branoro.air.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.branoro.air.ui.R;

/**
 * The dehumidifier's water tank drawn as an upright cylinder: the current water fills it from
 * the bottom, the warning level is a line with a triangle beside it, and each level is labelled
 * with the share of the tank it stands for. The tank is split into LEVEL_COUNT equal levels;
 * level n ends at n / LEVEL_COUNT of the tank. With isSetWaterLevel set, a tap or drag picks the
 * warning level.
 */
public class CylinderView extends View {

    public static final int LEVEL_COUNT = 4;

    /**
     * True while the view is used to pick the warning level; otherwise touches are ignored.
     */
    public boolean isSetWaterLevel = false;

    /**
     * Current water in percent of the tank, 0 to 100.
     */
    private int mCurrentWater;
    /**
     * Chosen warning level, 1 to LEVEL_COUNT.
     */
    private int mSelectLevel = LEVEL_COUNT;

    private final Paint mWallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLevelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTank = new RectF();
    private final RectF mEllipse = new RectF();
    private final Path mTriangle = new Path();

    public CylinderView(Context context) {
        this(context, null);
    }

    public CylinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CylinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mWallPaint.setStyle(Paint.Style.STROKE);
        mWallPaint.setStrokeWidth(2 * density);
        mWallPaint.setColor(getResources().getColor(R.color.dm_row_value_txt));
        mWaterPaint.setStyle(Paint.Style.FILL);
        mWaterPaint.setColor(getResources().getColor(R.color.dm_cylinderview_color));
        mLevelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLevelPaint.setStrokeWidth(2 * density);
        mLevelPaint.setColor(getResources().getColor(R.color.dm_cylinder_level_color));
        mTextPaint.setColor(getResources().getColor(R.color.dm_row_txt));
        mTextPaint.setTextSize(12 * density);
    }

    public void setCurrentWater(int currentWater) {
        mCurrentWater = Math.max(0, Math.min(100, currentWater));
        invalidate();
    }

    /**
     * The warning level as text ("1" to "4"); text that is not a number keeps the current choice,
     * numbers outside the range are pulled into it.
     */
    public void setWarningWater(String warningLevel) {
        try {
            mSelectLevel = clampLevel(Integer.parseInt(warningLevel.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        invalidate();
    }

    public String getSelectLevel() {
        return String.valueOf(mSelectLevel);
    }

    /**
     * The water, in percent of the tank, at which the given level is reached: level 2 of 4 is 50.
     */
    public int getCurrentMaxLevel(int level) {
        return clampLevel(level) * 100 / LEVEL_COUNT;
    }

    private static int clampLevel(int level) {
        return Math.max(1, Math.min(LEVEL_COUNT, level));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The tank takes the middle third of the width; labels go to its right, the triangle to
        // its left. An ellipse of a tenth of the height closes it at top and bottom.
        float ellipse = h / 10f;
        mTank.set(w / 3f, getPaddingTop() + ellipse / 2, w * 2 / 3f, h - getPaddingBottom() - ellipse / 2);
    }

    /**
     * Height in pixels of the given share (percent) of the tank, measured up from its bottom.
     */
    private float yOf(int percent) {
        return mTank.bottom - mTank.height() * percent / 100f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTank.isEmpty()) {
            return;
        }
        float ellipse = getHeight() / 10f;
        // water
        float waterTop = yOf(mCurrentWater);
        if (mCurrentWater > 0) {
            canvas.drawRect(mTank.left, waterTop, mTank.right, mTank.bottom, mWaterPaint);
            mEllipse.set(mTank.left, mTank.bottom - ellipse / 2, mTank.right, mTank.bottom + ellipse / 2);
            canvas.drawOval(mEllipse, mWaterPaint);
        }
        // walls and the two ends
        canvas.drawLine(mTank.left, mTank.top, mTank.left, mTank.bottom, mWallPaint);
        canvas.drawLine(mTank.right, mTank.top, mTank.right, mTank.bottom, mWallPaint);
        mEllipse.set(mTank.left, mTank.top - ellipse / 2, mTank.right, mTank.top + ellipse / 2);
        canvas.drawOval(mEllipse, mWallPaint);
        mEllipse.set(mTank.left, mTank.bottom - ellipse / 2, mTank.right, mTank.bottom + ellipse / 2);
        canvas.drawOval(mEllipse, mWallPaint);
        // level labels
        for (int level = 1; level <= LEVEL_COUNT; level++) {
            int percent = getCurrentMaxLevel(level);
            canvas.drawText(percent + "%", mTank.right + ellipse / 2, yOf(percent) + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        // warning level: a line across the tank and a triangle pointing at it
        float y = yOf(getCurrentMaxLevel(mSelectLevel));
        canvas.drawLine(mTank.left, y, mTank.right, y, mLevelPaint);
        float size = ellipse / 2;
        mTriangle.reset();
        mTriangle.moveTo(mTank.left - size / 2, y);
        mTriangle.lineTo(mTank.left - size * 3 / 2, y - size / 2);
        mTriangle.lineTo(mTank.left - size * 3 / 2, y + size / 2);
        mTriangle.close();
        canvas.drawPath(mTriangle, mLevelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSetWaterLevel || mTank.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The touch picks the level whose top is nearest above it.
                float share = (mTank.bottom - event.getY()) / mTank.height();
                mSelectLevel = clampLevel((int) Math.ceil(share * LEVEL_COUNT));
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
