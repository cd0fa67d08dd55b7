/*
 * Draws a 300 degree dial of tick marks and lets the user drag around it to pick a value. The
 * constructor reads styled attributes, builds the paints and lays out the tick and step angles;
 * onSizeChanged fixes the center, radius, touch band and gradient. Touches go through updateArc,
 * which turns the finger position into mProgressAngle, a 0 to 100 progress and mCurStep, tells the
 * listener and invalidates; onDraw lights each tick up to mProgressAngle. Step mode snaps to the
 * nearest of mStepCount angles and animates there on release, while continuous mode maps the arc
 * onto min to max. setCurStep moves the dial from code.
 */
package com.branoro.air.ui.view.dehumidifiercircularseekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.branoro.air.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CircularSeekBarNew extends View {

    //进度循环
    private int progress;

    /**
     * Constructor
     */
    public CircularSeekBarNew(Context context) {
        this(context, null);
    }

    public CircularSeekBarNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stroke widths in pixels: 1dp for short ticks and the background paint, 2dp for the long
     * ticks drawn with mPaint.
     */
    private int mScaleWidth;
    private int mLongScaleWidth;

    private Paint mPaint;

    private Paint mShortPaint;  //画刻度
    private Paint mPaintBg;   //画背景
    private boolean mIsDrawShortScale;  //是否画刻度

    private int[] mMinColors;  //圆环从小到大颜色值数组
    //记录使用刻度的起始角度和结束角度之间的跨度
    private static final int START_ANGLE = -240;  // 圆弧的起始角度
    /**
     * Angles are canvas degrees. 0 points right, and angles grow clockwise because screen y grows
     * downward. So -240 is lower left and 60 is lower right, which leaves a 60 degree gap centered
     * on straight down.
     */
    private static final int END_ANGLE = 60;    //圆弧结束角度
    private static final int SWEEP_ANGLE = 300;  //圆弧的角度
    private RectF mOvalOut;

    private int roundColor;
    private int roundProgressColor;

    private int centerX, centerY;  //五环中心xy坐标
    private int minValidateTouchArcRadius;  // 能触摸to五环的箭头的上下最小半径,在这个半径范围内都是合法的触摸点
    private int maxValidateTouchArcRadius;

    private float roundBgWidth;  // 圆环宽度
    private float roundProgressWidth;  // 进度圆环宽度


    private int mCurrentColor;


    private int radius;  // 圆弧半径

    /**
     * With the default 6 there are 5 segments of 60 degrees each.
     */
    private int mLongScaleCount;     //外圆刻度数量，包括头个尾巴
    /**
     * In step mode this sets how many snap positions mStepAngles holds; the default is 51.
     */
    private int mStepCount;     //步进控制

    /**
     * Holds the start angle of each long segment, one fewer than mLongScaleCount, because the end
     * angle is not added.
     */
    private List<Float> mScaleAngle = new ArrayList<>();    //刻度对应角度值
    /**
     * Built only while mIsStepControl is true, and it spans START_ANGLE to START_ANGLE + 300
     * inclusive.
     */
    private List<Float> mStepAngles;

    private List<Float> mScaleAngleSmall = new ArrayList<>(); //内圆刻度

    private OnProgressChangeListener changeListener;  //进度改变的监听
    private Drawable mThumb;

    private float mLineOuterRadius;
    private float mTextSize;
    /**
     * Degrees swept from START_ANGLE, kept within 0 to 300. updateArc, setCurStep and the release
     * animation write it, and onDraw reads it.
     */
    private float mProgressAngle;
    /**
     * A fixed scale for progress, kept apart from max and min. Those attributes scale mCurStep in
     * continuous mode and are passed to the listener.
     */
    private int MAX = 100;

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    private int max;
    private int min;
    private float mIntervalSmall;
    /**
     * In step mode this is an index from 0 to mStepCount − 1. In continuous mode it is a value
     * from min to max.
     */
    private int mCurStep;
    private int mScaleLength;    //刻度长度
    private int mScaleSmallLength;    //刻度长度
    /**
     * Absolute angle of the snapped step; the release animation ends here.
     */
    private float mCurScaleAngle;
    private String mText;

    private boolean mIsEnableControl;
    private boolean mIsOverLimited = false;  //防止手滑太快跳变到最小值
    /**
     * The last accepted progress in the current gesture. -1 means none has been accepted yet.
     */
    private int progressTemp;

    private boolean mIsStepControl = true;   //true,步进控制，false,步进1连续控制

    public CircularSeekBarNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取自定义属性和默认值
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DeviceControlProgressBar);
        roundColor = mTypedArray.getColor(R.styleable.DeviceControlProgressBar_roundColor,
                getContext().getResources().getColor(R.color.dm_circle_noselect));
        roundProgressColor = mTypedArray.getColor(R.styleable.DeviceControlProgressBar_roundProgressColor,
                getContext().getResources().getColor(R.color.white));
        // getDimension returns these defaults unchanged, so they are 3 and 6 raw pixels, not dp.
        roundBgWidth = mTypedArray.getDimension(R.styleable.DeviceControlProgressBar_roundWidth, 3);
        roundProgressWidth = mTypedArray.getDimension(R.styleable.DeviceControlProgressBar_roundDrawWidth, 6);
        max = mTypedArray.getInteger(R.styleable.DeviceControlProgressBar_imageMax, 100);
        min = mTypedArray.getInteger(R.styleable.DeviceControlProgressBar_min, 0);
        int startColor = mTypedArray.getColor(R.styleable.DeviceControlProgressBar_startColor, 0);
        int endColor = mTypedArray.getColor(R.styleable.DeviceControlProgressBar_endColor, 0);
        int centerColor1 = mTypedArray.getColor(R.styleable.DeviceControlProgressBar_centerColor1, 0);
        int centerColor2 = mTypedArray.getColor(R.styleable.DeviceControlProgressBar_centerColor2, 0);
        int centerColor3 = mTypedArray.getColor(R.styleable.DeviceControlProgressBar_centerColor3, 0);
        int centerColor4 = mTypedArray.getColor(R.styleable.DeviceControlProgressBar_centerColor4, 0);
        int centerColor5 = mTypedArray.getColor(R.styleable.DeviceControlProgressBar_centerColor5, 0);
        mLongScaleCount = mTypedArray.getInteger(R.styleable.DeviceControlProgressBar_longScaleCount, 6);
        // The defaults line up: 5 segments of 10 small ticks plus one closing tick make 51 ticks,
        // matching 51 steps that are each 6 degrees apart.
        mStepCount = mTypedArray.getInteger(R.styleable.DeviceControlProgressBar_stepCount, 51);
        mIsDrawShortScale = mTypedArray.getBoolean((R.styleable.DeviceControlProgressBar_isDrawShortScale), true);
        mIsStepControl = mTypedArray.getBoolean((R.styleable.DeviceControlProgressBar_isStepControl), true);
        mScaleLength = mTypedArray.getDimensionPixelOffset(R.styleable.DeviceControlProgressBar_scaleLength, getResources().getDimensionPixelOffset(R.dimen.height_14dp));
        mScaleSmallLength = mTypedArray.getDimensionPixelOffset(R.styleable.DeviceControlProgressBar_smallScaleLength, getResources().getDimensionPixelOffset(R.dimen.height_3dp));
        mTypedArray.recycle();

        // A color attribute that resolves to 0 counts as unset and is skipped. The rest keep the
        // order start, center 1 to 5, end.
        List<Integer> colorList = new ArrayList<>();
        if (startColor != 0) colorList.add(startColor);
        if (centerColor1 != 0) colorList.add(centerColor1);
        if (centerColor2 != 0) colorList.add(centerColor2);
        if (centerColor3 != 0) colorList.add(centerColor3);
        if (centerColor4 != 0) colorList.add(centerColor4);
        if (centerColor5 != 0) colorList.add(centerColor5);
        if (endColor != 0) colorList.add(endColor);
        mMinColors = new int[colorList.size()];
        for (int i = 0; i < mMinColors.length; i++) {
            mMinColors[i] = colorList.get(i);
        }

        mScaleWidth = getResources().getDimensionPixelOffset(R.dimen.height_1dp);
        mLongScaleWidth = getResources().getDimensionPixelOffset(R.dimen.height_2dp);

        // Paints the lit long ticks. Its gradient shader is attached in onSizeChanged, once the
        // center is known.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);  // 消除锯齿
        mPaint.setStyle(Paint.Style.STROKE); // 绘制空心圆或 空心矩形
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(roundProgressColor); // 设置进度的颜色
        mPaint.setStrokeWidth(mLongScaleWidth);

        // Paints the lit short ticks and every tick of the inner ring in the solid progress color.
        mShortPaint = new Paint();
        mShortPaint.setAntiAlias(true);  // 消除锯齿
        mShortPaint.setStyle(Paint.Style.STROKE); // 绘制空心圆或 空心矩形
        mShortPaint.setStrokeCap(Paint.Cap.ROUND);
        mShortPaint.setColor(roundProgressColor); // 设置进度的颜色
        mShortPaint.setStrokeWidth(mScaleWidth);

        // Paints ticks that lie beyond the current progress angle.
        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
        mPaintBg.setShader(null);
        mPaintBg.setColor(roundColor);
        mPaintBg.setStyle(Paint.Style.STROKE);
        mPaintBg.setStrokeCap(Paint.Cap.ROUND);    //首尾圆角
        mPaintBg.setStrokeWidth(mScaleWidth);


        mThumb = getResources().getDrawable(R.drawable.point);
        int halfheight = mThumb.getIntrinsicHeight() / 2;
        int halfwidth = mThumb.getIntrinsicWidth() / 2;
        // The bounds are centered on (0,0). Half the width becomes paddingOuterThumb, which
        // shrinks the radius and sizes the touch band in onSizeChanged.
        mThumb.setBounds(-halfwidth, -halfheight, halfwidth, halfheight);

        // Lays out the angles from the attribute values, so the lists exist before the first draw
        // or touch.
        updateStepAngles();

        paddingOuterThumb = halfwidth;
    }

    /**
     * Rebuilds the tick angle lists and, in step mode, the step angle list from mLongScaleCount,
     * mStepCount and mIsDrawShortScale. With the defaults, the long interval is 300/5 = 60, the
     * small interval is 6, and small ticks run -240, -234 … 60, which is 51 angles. A
     * mLongScaleCount of 1 runs no iterations and leaves both tick lists empty.
     */
    public void updateStepAngles() {

        mScaleAngle.clear();
        mScaleAngleSmall.clear();

        float intervalAbove = (float) SWEEP_ANGLE / (mLongScaleCount - 1);  //每个刻度区间对应角度

        mIntervalSmall = intervalAbove / 10;

        for (int i = 0; i < mLongScaleCount - 1; i++) {
            mScaleAngle.add(START_ANGLE + intervalAbove * i);
            if (mIsDrawShortScale) {
                //第一个落点后面10个点
                for (int j = 0; j < 10; j++) {
                    mScaleAngleSmall.add(mScaleAngle.get(i) + mIntervalSmall * j);
                    // Added once, on the last segment, so the tick at END_ANGLE appears without
                    // duplicating shared segment boundaries.
                    if (i == mLongScaleCount - 2 && j == 9) mScaleAngleSmall.add(mScaleAngle.get(i) + mIntervalSmall * 10); //补上最后一个刻度
                }
            }
        }

        if (mIsStepControl) {
            //画遮盖点的点的角度
            float intervalBelow = (float) SWEEP_ANGLE / (mStepCount - 1);
            mStepAngles = new ArrayList<>();
            for (int i = 0; i < mStepCount; i++) {
                mStepAngles.add(START_ANGLE + intervalBelow * i);
            }
        }
    }

    private int paddingOuterThumb;

    @Override
    public void onDraw(Canvas canvas) {

        // Clamping here keeps ticks outside the arc unlit even if mProgressAngle was set out of
        // range.
        if (mProgressAngle > SWEEP_ANGLE) {
            mProgressAngle = SWEEP_ANGLE;
        }

        if (mProgressAngle < 0) {
            mProgressAngle = 0;
        }

        float angle = START_ANGLE + mProgressAngle;

        if (mIsDrawShortScale) {
            int scalelen = mScaleLength / 2 ;
            for (int index = 0; index < mScaleAngleSmall.size(); index++) {
                float tempScaleAngle = mScaleAngleSmall.get(index);
                Paint paint;

                // A tick is lit when its angle is at or before the progress angle. Every fifth
                // tick, every 30 degrees with the defaults, is long and uses the gradient paint.
                if (tempScaleAngle <= angle) {
                    if (index % 5 == 0) {
                        paint = mPaint;
                    } else {
                        paint = mShortPaint;
                    }
                } else {
                    paint = mPaintBg;
                }

                double mRadian = Math.toRadians(tempScaleAngle);

                // Long ticks run from the radius inward by mScaleLength. Short ticks cover only
                // the inner half of that span, starting at radius − mScaleLength/2.
                if (index % 5 == 0) {
                    canvas.drawLine((float) (centerX + radius * Math.cos(mRadian)),
                            (float) (centerY + radius * Math.sin(mRadian)),
                            (float) (centerX + (radius - mScaleLength) * Math.cos(mRadian)),
                            (float) (centerY + (radius - mScaleLength)  * Math.sin(mRadian)), paint);
                } else {
                    canvas.drawLine((float) (centerX + (radius - scalelen ) * Math.cos(mRadian)),
                            (float) (centerY + (radius - scalelen) * Math.sin(mRadian)),
                            (float) (centerX + (radius - mScaleLength) * Math.cos(mRadian)),
                            (float) (centerY + (radius - mScaleLength)  * Math.sin(mRadian)), paint);
                }
            }
        }

        // The inner ring scales both ends by 1/1.2. With radius 120, each tick starts 100 from the
        // center and ends at (120 − mScaleSmallLength)/1.2. It is always drawn with mShortPaint,
        // whatever the progress.
        if (mIsDrawShortScale) {
            for (float tempScaleAngle : mScaleAngleSmall) {
                double mRadian = Math.toRadians(tempScaleAngle);
                Paint paint = mShortPaint;
                canvas.drawLine((float) (centerX + radius * Math.cos(mRadian)/1.2),
                        (float) (centerY + radius * Math.sin(mRadian)/1.2),
                        (float) (centerX + (radius - mScaleSmallLength * 1 / 1) * Math.cos(mRadian)/1.2),
                        (float) (centerY + (radius - mScaleSmallLength * 1 / 1) * Math.sin(mRadian)/1.2), paint);
            }
        }
        canvas.save();
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);//解决滑动冲突
        if (!isEnabled()) {
            return false;
        }

        int action = event.getAction();
        int newX = (int) event.getX();
        int newY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the ring band falls through to super.onTouchEvent.
                if (isTouchArc(newX, newY)) {
                    mIsEnableControl = true;
                    if (changeListener != null) {
                        // The listener can veto control. A vetoed press is still consumed, but
                        // later moves do nothing because mIsEnableControl is false.
                        mIsEnableControl = changeListener.onStartTouch();
                    }
                    if (mIsEnableControl) {
                        downOnArc = true;
                        // Clearing progressTemp makes updateArc ignore a first touch that lands in
                        // the bottom gap.
                        progressTemp = -1;
                        mIsOverLimited = false;
                        updateArc(newX, newY);
                    }
                    return true;
                }
                break;


            case MotionEvent.ACTION_MOVE:
                if (downOnArc && mIsEnableControl) {
                    updateArc(newX, newY);
                    return true;
                }
                break;


            case MotionEvent.ACTION_UP:
                if (downOnArc && mIsEnableControl) {
                    downOnArc = false;
                    progressTemp = -1;
                    mIsOverLimited = false;

                    if (mIsStepControl) {
                        if (changeListener != null) {
                            // The listener gets the progress at release and the already snapped
                            // step, before the animation starts.
                            changeListener.onProgressChangeEnd(max, progress, mCurStep);
                        }

                        //刻度回弹到最近刻度的动画
                        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(mProgressAngle, mCurScaleAngle - START_ANGLE);
                        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mProgressAngle = (float) animation.getAnimatedValue();
                                // progress follows the animated angle on the 0 to 100 scale. For
                                // example, 102 degrees gives round(102·100/300) = 34.
                                progress = Math.round(mProgressAngle * MAX / 300);
                                invalidate();
                            }
                        });

                        scaleAnimator.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                progress = Math.round(mProgressAngle * MAX / 300);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }
                        });

                        scaleAnimator.setDuration(500);
                        scaleAnimator.setInterpolator(new LinearInterpolator());

                        scaleAnimator.start();
                    } else {
                        if (changeListener != null) {
                            changeListener.onProgressChangeEnd(max, progress, mCurStep);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Set by a permitted press on the ring and cleared on release. Moves are handled only while it
     * is true.
     */
    private boolean downOnArc = false;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        centerX = w / 2;
        centerY = h / 2;
        radius = (int) (Math.min(centerX, centerY) - roundBgWidth / 2 - paddingOuterThumb);
        minValidateTouchArcRadius = (int) (radius - paddingOuterThumb * 5.5f);
        maxValidateTouchArcRadius = (int) (radius + paddingOuterThumb * 5.5f);

        // Falls back to two white colors when no color attribute was set, so the gradient still
        // has a color list.
        if (mMinColors == null || mMinColors.length == 0) {
            mMinColors = new int[]{getResources().getColor(R.color.white),
                    getResources().getColor(R.color.white)};
        }

        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, mMinColors, null);
        Matrix matrix = new Matrix();
        // Turns the gradient so its start lies straight up instead of at the right, relative to
        // the dial.
        matrix.setRotate(-90, centerX, centerY);
        sweepGradient.setLocalMatrix(matrix);
        mPaint.setShader(sweepGradient);

        mOvalOut = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        mLineOuterRadius = radius - roundBgWidth / 2 - getResources().getDimensionPixelOffset(R.dimen.height_8dp);

    }


    /**
     * Maps a touch point to mProgressAngle, progress and mCurStep, then notifies the listener and
     * redraws. Readings in the bottom gap give progress above MAX and are handled by a lock: while
     * locked, updates are ignored.
     */
    private void updateArc(int newX, int newY) {

        //计算出手指的点与中间圆点连线与水平轴的夹角
        double xAngle = Math.atan2(newY - getHeight() / 2, newX - getWidth() / 2) / Math.PI + 0.9817477042468103;
        System.out.print("------" + xAngle);
        //换算成圆弧上的进度比例
        float arcFraction = (float) (((xAngle + 2.0) % 2.0 + 0.36666667461395264) % 2.0) / 1.6666666f;
        // arcFraction is the fraction along the arc; values above 1 give progress above MAX and are
        // handled below. The int cast truncates, so 0.999 gives 99.
        progress = (int) (MAX * arcFraction);
        System.out.print("111111:" + progress);

        //当滑过最大且未松手时不继续响应操作
        if (mIsOverLimited) {
            // The lock lifts only when a reading comes back within 50 of the last accepted
            // progress. A finger that slides through the gap to the far end cannot make the value
            // jump across the dial.
            if (Math.abs(progress - progressTemp) < 50) {
                mIsOverLimited = false;
            }
        }

        if (mIsOverLimited) {
            return;
        }


        // Example: after progressTemp 98, a gap reading of 110 clamps to 100 and locks, and
        // progressTemp becomes 100. A later reading of 3 stays locked because |3 − 100| ≥ 50. A
        // first reading in the gap with no earlier value is dropped.
        if (progress > MAX) {
            if (progressTemp < 0) {
                return;
            }

            mIsOverLimited = true;
            if (progressTemp > 75) {
                progress = MAX;
                arcFraction = 1;
            } else if (progressTemp < 25) {
                progress = 0;
                arcFraction = 0;
            } else {
                progress = progressTemp;
                return;
            }
        }

        progressTemp = progress;

        // For example, arcFraction 0.5 gives 150 degrees, which is an absolute angle of -90,
        // straight up.
        mProgressAngle = arcFraction * SWEEP_ANGLE;

        if (mIsStepControl) {
            float touchAngle = START_ANGLE + mProgressAngle;

            if (mStepAngles != null && mStepAngles.size() > 0) {
                mCurScaleAngle = mStepAngles.get(0);
                mCurStep = 0;
                float distance = Math.abs(touchAngle - mStepAngles.get(0));
                // A linear scan for the closest step angle, where ties keep the lower index.
                // Example: mProgressAngle 100 gives touchAngle -140; steps at -144 and -138 are 4
                // and 2 away, so step 17 at -138 wins.
                for (int index = 0; index < mStepAngles.size(); index++) {
                    float angle = mStepAngles.get(index);
                    float tempDis = Math.abs(touchAngle - angle);
                    if (tempDis < distance) {
                        mCurScaleAngle = angle;  //记录最接近的那个刻度角度
                        mCurStep = index;
                        distance = tempDis;
                    }
                }
            }

            // Keeps the index below mStepCount even if mStepCount was changed without rebuilding
            // the list.
            if (mCurStep > mStepCount - 1) {
                mCurStep = mStepCount - 1;
            }
        } else {
            // Continuous mode: min 30, max 80 and arcFraction 0.5 give 30 + round(25) = 55.
            mCurStep = min + Math.round((max - min) * arcFraction);
        }

        if (changeListener != null) {
            // Called on the press and on every move, with the unsnapped progress and the current
            // step.
            changeListener.onProgressChange(max, progress, mCurStep);
        }

        this.invalidate();
    }

    /**
     * 判断触摸位置是否可控制
     */
    private boolean isTouchArc(int x, int y) {
        // Accepts only points inside the ring band set in onSizeChanged. The band is empty until
        // the first size change.
        double radius = getTouchRadius(x, y);
        if (radius < minValidateTouchArcRadius || radius > maxValidateTouchArcRadius) {
            return false;
        }
        return true;
    }

    /**
     * 获取触摸点离中心的半径长度
     */
    private double getTouchRadius(int x, int y) {
        return Math.hypot(x - getWidth() / 2, y - getHeight() / 2);
    }


    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getCurStep() {
        return mCurStep;
    }

    /**
     * 设置当前刻度档位
     *
     * @param progress
     */
    public void setCurStep(int progress) {
        // Step mode clamps to 0 to mStepCount − 1 and takes the angle from mStepAngles. Step 17
        // gives -138, so mProgressAngle is 102. Continuous mode clamps to min to max: with min 30
        // and max 80, a value of 55 gives 0.5 and 150 degrees. The progress field is left
        // unchanged.
        mCurStep = progress;
        if (mIsStepControl) {
            if (mCurStep < 0) {
                mCurStep = 0;
            }

            if (mCurStep >= mStepCount) {
                mCurStep = mStepCount - 1;
            }

            // Needs mStepAngles, which updateStepAngles builds only while step mode is on.
            mCurScaleAngle = mStepAngles.get(mCurStep);
            mProgressAngle = mCurScaleAngle - START_ANGLE;
        } else {
            if (mCurStep < min) {
                mCurStep = min;
            }

            if (mCurStep >= max) {
                mCurStep = max;
            }
            float percent = (mCurStep - min) / (float) (max - min);
            mProgressAngle = percent * SWEEP_ANGLE;
            mCurScaleAngle = mProgressAngle + START_ANGLE;
        }


        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    private void updateValue() {
        float angle = mProgressAngle + START_ANGLE;
        float percent = (angle + 90) / 360;
        mCurrentColor = ChartUtil.getCurrentColor(percent, mMinColors);

    }

    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
        // The background paint is updated and the dial redrawn at once.
        mPaintBg.setColor(cricleColor);
        invalidate();
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        // Only stores the value; the paints set up in the constructor keep the color they already
        // have.
        this.roundProgressColor = cricleProgressColor;
    }

    public float getRoundBgWidth() {
        return roundBgWidth;
    }

    public void setRoundBgWidth(float roundBgWidth) {
        // Read only in onSizeChanged, so the radius changes on the next size change.
        this.roundBgWidth = roundBgWidth;
    }

    public int getCurrentColor() {
        return mCurrentColor;
    }

    public void setCurrentColor(int currentColor) {
        this.mCurrentColor = currentColor;
    }


    public void setChangeListener(OnProgressChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public float getRoundProgressWidth() {
        return roundProgressWidth;
    }

    public void setRoundProgressWidth(float roundProgressWidth) {
        this.roundProgressWidth = roundProgressWidth;
    }


    public void update() {
        postInvalidate();
    }


    public void setStepCount(int value) {
        // The step angles are rebuilt only by updateStepAngles, so call it after this.
        mStepCount = value;
    }

    public void setLongScaleCount(int value) {
        // The tick angles are rebuilt only by updateStepAngles, so call it after this.
        mLongScaleCount = value;
    }


    private boolean isPowerOn;

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean isPowerOn) {
        this.isPowerOn = isPowerOn;

        postInvalidate();
    }

    /**
     * onStartTouch is asked on a press inside the ring band, and returning false blocks the
     * gesture. onProgressChange fires on that press and each move. onProgressChangeEnd fires on
     * release. progress uses the 0 to 100 scale, and gear is mCurStep.
     */
    public interface OnProgressChangeListener {

        public void onProgressChangeEnd(int max, int progress, int gear);   //松手时回调，这时候发送指令

        public void onProgressChange(int max, int progress, int gear); //每滑动一次响应一次

        public boolean onStartTouch();
    }

}
