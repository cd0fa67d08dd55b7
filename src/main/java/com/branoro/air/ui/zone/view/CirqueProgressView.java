/*
 * Draws a partial ring with a draggable handle and maps positions along it linearly to an integer
 * progress value between a minimum and a maximum. Programmatic updates go from setProgress through
 * an angle into mCurrentAngle, which is set directly or animated up from 0. Touch input goes from
 * onTouchEvent through updateCurrentAngle to updateProgress, which turns the angle back into a
 * progress value. mCurrentAngle is the sweep measured from mStartAngle and drives both the
 * gradient arc and the handle position. onSizeChanged has to run before drawing or touch handling,
 * because it sets the centre, radius, oval, shader and touch bands.
 */
package com.branoro.air.ui.zone.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.view.utils.BitmapUtils;
import com.branoro.air.ui.view.dehumidifiercircularseekbar.ChartUtil;
import com.branoro.air.ui.version4.view.utils.DensityUtils;

/**
 * 圆形进度条
 */
public class CirqueProgressView extends View {

    /**
     * Flags accepted by setCirqueColor; each one selects a gradient and, except TRANSPARENT_INDEX,
     * a matching handle bitmap.
     */
    public static final int BLUE_INDEX = 0;
    public static final int RED_INDEX = 1;
    public static final int BLUE_AND_RED_INDEX = 2;
    public static final int TRANSPARENT_INDEX = 3;
    public static final int LIGHT_BLUE_INDEX = 4;

    private Context mContext;
    private Paint mCirqueBgPaint;
    private Paint mCirquePaint;
    private Paint mUpperLayerCirqueBgPaint;
    private Paint mBitmapPaint;
    private Rect mBitmapRect;
    private int mMinProgress;
    private int mMaxProgress;
    private float mStartAngle;
    private float mEndAngle;
    private float mTotalAngle = 240;
    private int mCenterX;
    private int mCenterY;
    private int mRadius;
    private int mLineStrokeWidth;
    private int[] mArcColors; // 渐变个颜色
    private int[] mRedArcColors; // 渐变个颜色
    private int[] mBlueArcColors; // 渐变个颜色
    private int[] mBothArcColors; // 渐变个颜色
    private int[] mTransparentArcColors; // 渐变个颜色
    private int[] mLightBlueArcColors; // 渐变个颜色
    /**
     * Gradient stops as fractions of a full turn from canvas 0° (3 o'clock, clockwise), so the
     * colour change runs from 0.625×360=225° to 0.825×360=297°, with the first and last colours
     * filling the rest.
     */
    private float[] mSweepGradientFloat; // 渐变颜色位置
    private RectF mOval;
    private int mCirqueBgColor;
    private int mUpperLayerCirqueBgColor;
    private int mUpperLayerLineStrokeWidth;
    private int mDragBitmapRes;
    private boolean mIsAnim;
    private boolean mIsDrawDrag = false;
    /**
     * mStartAngle is still 0 when field initializers run, so the sweep starts at 0.
     */
    private float mCurrentAngle = mStartAngle;
    private float mCurrentProgressPercent;
    private int mCurrentProgress;
    private Bitmap mDragBitmap;
    private Bitmap mBlueDragBitmap;
    private Bitmap mAutoDragBitmap;
    private Bitmap mRedDragBitmap;
    private Bitmap mLightBlueDragBitmap;
    private OnCirqueProgressChangeListener mOnCirqueProgressChangeListener;
    private boolean mIsTouchOnArc; // 标注触摸点是否在圆弧上
    private boolean mIsTouchEnable; // 是否允许触摸
    /**
     * Both bounds are set in onSizeChanged and define a band around mRadius that isTouchArc
     * compares against.
     */
    private int mMinValidateTouchArcRadius; // 判断触摸区域是否在圆弧上的最小圆弧半径
    private int mMaxValidateTouchArcRadius; // 判断触摸区域是否在圆弧上的最大圆弧半径

    public CirqueProgressView(Context context) {
        this(context, null);
    }

    public CirqueProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirqueProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext = context;
        /*加载自定义属性*/
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CirqueView, defStyleAttr, 0);
        mMinProgress = typedArray.getInteger(R.styleable.CirqueView_min_progress, 0);
        mMaxProgress = typedArray.getInteger(R.styleable.CirqueView_max_progress, 100);
        mStartAngle = typedArray.getInteger(R.styleable.CirqueView_start_angle, 150);
        mTotalAngle = typedArray.getInteger(R.styleable.CirqueView_total_angle, 240);
        mDragBitmapRes = typedArray.getResourceId(R.styleable.CirqueView_drag_drawable, R.drawable.ring_dot);
        mIsAnim = typedArray.getBoolean(R.styleable.CirqueView_is_anim, true);
        mIsDrawDrag = typedArray.getBoolean(R.styleable.CirqueView_is_draw_drag, true);
        mIsTouchEnable = typedArray.getBoolean(R.styleable.CirqueView_is_touch_enable, true);
        // Recycling is only safe after every attribute has been read.
        typedArray.recycle();
        initParams();
        initPaint();
    }

    private void initParams() {
        mLineStrokeWidth = DensityUtils.dip2px(mContext, 5f);
        // With the defaults this gives 150+240=390, which is past one full turn.
        mEndAngle = mStartAngle + mTotalAngle;
        mCirqueBgColor = Color.parseColor("#FF686868");
        // The upper ring is 0.5dp thinner than the 5dp base ring, so drawing it on top leaves only
        // a thin rim of the base colour at each edge.
        mUpperLayerLineStrokeWidth = DensityUtils.dip2px(mContext, 4.5f);
        mUpperLayerCirqueBgColor = Color.parseColor("#FF262626");
        /*蓝色*/
        mArcColors = new int[]{
                Color.parseColor("#3C3DE9"),
                Color.parseColor("#3C3DE9"),
                Color.parseColor("#7797FD"),
                Color.parseColor("#88B3FD"),
                Color.parseColor("#99D9FD")};
        mRedArcColors = new int[]{
                Color.parseColor("#D43935"),
                Color.parseColor("#D43935"),
                Color.parseColor("#FF5945"),
                Color.parseColor("#FF6A59"),
                Color.parseColor("#FFCCB6")};
        mBlueArcColors = new int[]{
                Color.parseColor("#3C3DE9"),
                Color.parseColor("#3C3DE9"),
                Color.parseColor("#7797FD"),
                Color.parseColor("#88B3FD"),
                Color.parseColor("#99D9FD")};
        mBothArcColors = new int[]{
                Color.parseColor("#88B3FD"),
                Color.parseColor("#99D9FD"),
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#FFCCB6"),
                Color.parseColor("#FF6A59")};
        mTransparentArcColors = new int[]{
                Color.parseColor("#12ffffff"),
                Color.parseColor("#12ffffff"),
                Color.parseColor("#12ffffff"),
                Color.parseColor("#12ffffff"),
                Color.parseColor("#12ffffff")};
        mLightBlueArcColors = new int[]{
                Color.parseColor("#FF55AEDD"),
                Color.parseColor("#FF55AEDD"),
                Color.parseColor("#FF0095E2"),
                Color.parseColor("#FF0C93C3"),
                Color.parseColor("#FF0C93C3")};
        mSweepGradientFloat = new float[]{0.625f, 0.675f, 0.725f, 0.775f, 0.825f};
    }

    private void initPaint() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 最上层的圆的背景色，主要是为了镂空内部圆形圆点造成圆弧进度条的效果
        mUpperLayerCirqueBgPaint = new Paint();
        mUpperLayerCirqueBgPaint.setStrokeWidth(mUpperLayerLineStrokeWidth);
        mUpperLayerCirqueBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mUpperLayerCirqueBgPaint.setColor(mUpperLayerCirqueBgColor);
        mUpperLayerCirqueBgPaint.setStyle(Paint.Style.STROKE);
        mUpperLayerCirqueBgPaint.setAntiAlias(true);

        // 底圆环
        mCirqueBgPaint = new Paint();
        mCirqueBgPaint.setStrokeWidth(mLineStrokeWidth);
        mCirqueBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mCirqueBgPaint.setColor(mCirqueBgColor);
        mCirqueBgPaint.setStyle(Paint.Style.STROKE);
        mCirqueBgPaint.setAntiAlias(true);

        // 圆弧
        mCirquePaint = new Paint();
        mCirquePaint.setStrokeWidth(mLineStrokeWidth);
        mCirquePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirquePaint.setStyle(Paint.Style.STROKE);
        mCirquePaint.setDither(true);
        mCirquePaint.setAntiAlias(true);

        // Bitmap
        mBitmapPaint = new Paint();
        mBitmapPaint.setDither(true);
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setAntiAlias(true);

        // Size in dp for all four handle bitmaps; because they share a size, the radius and touch
        // bands from onSizeChanged stay valid whichever scheme is active.
        float dragBitmapSize = 28;
        // 蓝色
        mBlueDragBitmap = BitmapUtils.getBitmap(mContext, mDragBitmapRes);
        mBlueDragBitmap = BitmapUtils.conversionBitmap(mBlueDragBitmap, DensityUtils.dip2px(mContext, dragBitmapSize), DensityUtils.dip2px(mContext, dragBitmapSize));
        // 红色
        mRedDragBitmap = BitmapUtils.getBitmap(mContext, R.drawable.zone_icon_drag_red);
        mRedDragBitmap = BitmapUtils.conversionBitmap(mRedDragBitmap, DensityUtils.dip2px(mContext, dragBitmapSize), DensityUtils.dip2px(mContext, dragBitmapSize));
        // 红蓝
        mAutoDragBitmap = BitmapUtils.getBitmap(mContext, R.drawable.zone_icon_drag_auto);
        mAutoDragBitmap = BitmapUtils.conversionBitmap(mAutoDragBitmap, DensityUtils.dip2px(mContext, dragBitmapSize), DensityUtils.dip2px(mContext, dragBitmapSize));
        // 浅蓝
        mLightBlueDragBitmap = BitmapUtils.getBitmap(mContext, R.drawable.zone_icon_drag_light_blue);
        mLightBlueDragBitmap = BitmapUtils.conversionBitmap(mLightBlueDragBitmap, DensityUtils.dip2px(mContext, dragBitmapSize), DensityUtils.dip2px(mContext, dragBitmapSize));

        // The blue handle is the default, and onSizeChanged reads its size to lay out the ring.
        mDragBitmap = mBlueDragBitmap;

        // 外部整个圆弧的矩形区域
        mOval = new RectF();
    }

    /**
     * An unknown flag keeps the current colours but still rebuilds the shader; before the first
     * layout the centre is 0,0, and onSizeChanged rebuilds the shader at the real centre.
     */
    public void setCirqueColor(int flag) {
        switch (flag) {
            case RED_INDEX:
                mArcColors = mRedArcColors;
                mDragBitmap = mRedDragBitmap;
                break;
            case BLUE_INDEX:
                mArcColors = mBlueArcColors;
                mDragBitmap = mBlueDragBitmap;
                break;
            case BLUE_AND_RED_INDEX:
                mArcColors = mBothArcColors;
                mDragBitmap = mAutoDragBitmap;
                break;
            case TRANSPARENT_INDEX:
                mArcColors = mTransparentArcColors;
                break;
            case LIGHT_BLUE_INDEX:
                mArcColors = mLightBlueArcColors;
                mDragBitmap = mLightBlueDragBitmap;
                break;
            default:
                break;
        }
        mCirquePaint.setShader(new SweepGradient(mCenterX, mCenterY, mArcColors, mSweepGradientFloat));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制圆环
        drawCirqueBg(canvas);
        // 绘制弧度
        drawCirque(canvas);
        // 绘制弧度中间的圆点
        if (mIsDrawDrag) {
            drawDragBitmap(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false here means onTouchEvent never runs and the view consumes no gesture.
        if (!mIsTouchEnable) {
            return false;
        }
        // getParent() must be non-null, so this relies on the view being attached.
        getParent().requestDisallowInterceptTouchEvent(true); // 阻止父控件拦截触摸事件
        return super.dispatchTouchEvent(event);
    }

    public boolean isTouchOnArc() {
        return mIsTouchOnArc;
    }

    public void setTouchOnArc(boolean touchOnArc) {
        this.mIsTouchOnArc = touchOnArc;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // ACTION_DOWN returns early, so the invalidate() at the end only runs for the other
        // actions.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true); // 阻止父控件拦截触摸事件
                // onChangeBefore can veto a drag: returning false on DOWN means the rest of the
                // gesture is not delivered here.
                if (mOnCirqueProgressChangeListener != null && !mOnCirqueProgressChangeListener.onChangeBefore()) {
                    return false;
                }
                // 触摸点到圆弧端点少于一定长度才响应逻辑
                if (isTouchPointer(x, y)) {
                    setTouchOnArc(true);
                    updateCurrentAngle(x, y);
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                // MOVE events only move the handle once a DOWN has hit it.
                if (mIsTouchOnArc) {
                    updateCurrentAngle(x, y);
                    if (mOnCirqueProgressChangeListener != null) {
                        mOnCirqueProgressChangeListener.onChange(mMinProgress, mMaxProgress, getCurrentProgress());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false); // 允许父控件拦截触摸事件
                // Clearing the flag lets setProgress and setProgressRange take effect again.
                setTouchOnArc(false);
                if (mOnCirqueProgressChangeListener != null) {
                    mOnCirqueProgressChangeListener.onChangeEnd(mMinProgress, mMaxProgress, getCurrentProgress());
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each dimension is resolved separately by measure(), so the view can be non-square;
        // onSizeChanged uses the smaller half.
        setMeasuredDimension(measure(widthMeasureSpec), measure(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w / 2;
        int height = h / 2;
        mCenterX = width;
        mCenterY = height;
        int minR = Math.min(mCenterX, mCenterY);
        // The handle's half-width and half the stroke are taken off so that the handle fits inside
        // the view. For example, a 600×600 px view with a 15 px stroke and an 84 px handle gives
        // minR=300 and mRadius=300−7−42=251.
        mRadius = minR - mLineStrokeWidth / 2 - mDragBitmap.getWidth() / 2;
        mOval.set(mCenterX - mRadius, mCenterY - mRadius,
                mCenterX + mRadius, mCenterY + mRadius);
        // With the same numbers this gives minRectX=300−251−42=7 and minRectY=258, so the
        // rectangle spans 7..91 by 258..342.
        int minRectX = minR - mRadius - mDragBitmap.getWidth() / 2;
        int minRectY = minR - mDragBitmap.getHeight() / 2;
        mBitmapRect = new Rect(minRectX, minRectY,
                minRectX + mDragBitmap.getWidth(), minRectY + mDragBitmap.getHeight());
        // The shader is rebuilt here because the gradient is centred on mCenterX/mCenterY, which
        // are only known now.
        mCirquePaint.setShader(new SweepGradient(mCenterX, mCenterY, mArcColors, mSweepGradientFloat));
        // 扩大判断触摸区域是否在圆弧上的半径范围，便于响应用户触摸
        mMinValidateTouchArcRadius = (int) (mRadius - mDragBitmap.getWidth() / 2 * 1.5f);
        mMaxValidateTouchArcRadius = (int) (mRadius + mDragBitmap.getWidth() / 2 * 1.5f);
    }

    private void drawCirqueBg(Canvas canvas) {
        // 底圆环
        canvas.drawArc(mOval, mStartAngle, mTotalAngle, false, mCirqueBgPaint);
        // 上层背景圆环
        canvas.drawArc(mOval, mStartAngle, mTotalAngle, false, mUpperLayerCirqueBgPaint);
    }

    private void drawCirque(Canvas canvas) {
        // A zero sweep, meaning the minimum progress, draws no progress arc.
        if (mCurrentAngle != 0) {
            canvas.drawArc(mOval,
                    mStartAngle,
                    mCurrentAngle,
                    false, mCirquePaint);
        }
    }

    private void drawDragBitmap(Canvas canvas) {
        PointF pointF = ChartUtil.calcArcEndPointXY(mCenterX, mCenterY, mRadius,
                mCurrentAngle, mStartAngle);
        int pointX = (int) pointF.x;
        int pointY = (int) pointF.y;
        // 保证图片能绘制在圆弧的中间
        canvas.drawBitmap(mDragBitmap, pointX - mDragBitmap.getWidth() / 2,
                pointY - mDragBitmap.getHeight() / 2,
                mBitmapPaint);
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the 200dp default (for example, at 120 px it
     * returns 120), and UNSPECIFIED returns 200dp in pixels.
     */
    private int measure(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int defaultSize = DensityUtils.dip2px(mContext, 200f);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = defaultSize;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * Both values are written only by updateCurrentAngle, and lastAngle holds the clamped angle.
     */
    private int lastQuadrant = 1; // 记录上一次触摸点在画布上的象限，主要处理画布0度过渡问题
    private float lastAngle;

    /**
     * Converts a touch point to an absolute canvas angle for each screen quadrant (y grows
     * downward), then subtracts mStartAngle. For example, with a start of 150 and a touch 45°
     * clockwise from 12 o'clock, the absolute angle is 315, so the sweep is 165 and progress out
     * of 0–100 is round(165/2.4)=69.
     */
    private void updateCurrentAngle(float pointX, float pointY) {
        float offsetX = pointX - mCenterX; // 触摸点相对于圆点的x轴距离
        float offsetY = pointY - mCenterY; // 触摸点相对于圆点的y轴距离
        int degrees;
        // 圆的右上部分
        if (offsetX >= 0 && offsetY <= 0 && lastQuadrant != 3 && lastAngle > 0) {
            float moveX = offsetX;
            float moveY = -1 * offsetY;
            degrees = (int) Math.toDegrees(Math.atan(moveX / moveY));
            mCurrentAngle = degrees + 90 + 180 - mStartAngle; //mStartAngle增加的角度，因为画布是圆的，计算角度是从圆心算起，因此，角度要加回来
            lastQuadrant = 1;
        }
        // 圆的左上部分
        if (offsetX <= 0 && offsetY <= 0) {
            float moveX = -1 * offsetX;
            float moveY = -1 * offsetY;
            degrees = (int) Math.toDegrees(Math.atan(moveY / moveX));
            mCurrentAngle = 180 + degrees - mStartAngle;
            lastQuadrant = 2;
        }
        if (offsetX <= 0 && offsetY >= 0) {
            float moveX = -1 * offsetX;
            float moveY = offsetY;
            degrees = (int) Math.toDegrees(Math.atan(moveX / moveY));
            // This gives an absolute angle of 90+degrees. Points between 90° and mStartAngle give
            // a negative sweep, which is clamped to 0 below.
            mCurrentAngle = degrees + 270 - 180 - mStartAngle;
            lastQuadrant = 3;
        }
        // Lower-right angles are counted past 360 (360+degrees), so the arc can continue beyond 3
        // o'clock. For example, 20° becomes 230 with a start of 150. The branch is skipped when
        // the last point was upper-left.
        if (offsetX >= 0 && offsetY >= 0 && lastQuadrant != 2 && lastAngle < 359) {
            float moveX = offsetX;
            float moveY = offsetY;
            degrees = (int) Math.toDegrees(Math.atan(moveY / moveX));
            mCurrentAngle = degrees + 180 + 180 - mStartAngle;
            lastQuadrant = 4;
        }

        // For example, lower-right at 60° gives 270, which exceeds 240 and becomes 240; lower-left
        // at 100° gives −50, which becomes 0.
        if (mCurrentAngle > mTotalAngle) {
            // 超过了总限制角度，直接置为最大角度，不能再多了
            mCurrentAngle = mTotalAngle;
        } else if (mCurrentAngle < 0) { // 小于0度，直接置为0
            mCurrentAngle = 0f;
        }
        updateProgress();
        lastAngle = mCurrentAngle;
    }

    private boolean isTouchArc(float x, float y) {
        double touchR = getTouchRadius(x, y);
        return touchR >= mMinValidateTouchArcRadius && touchR <= mMaxValidateTouchArcRadius;
    }

    private boolean isTouchPointer(float x, float y) {
        PointF pointF = ChartUtil.calcArcEndPointXY(mCenterX, mCenterY, mRadius,
                mCurrentAngle, mStartAngle);
        // The distance is measured to the handle's current centre, not to the ring.
        double d = getPointRadius(pointF, x, y);
        // An 84 px handle accepts touches within 126 px of its centre.
        return d <= mDragBitmap.getWidth() * 1.5;
    }

    private double getPointRadius(PointF pointF, float touchX, float touchY) {
        return Math.hypot(touchX - pointF.x, touchY - pointF.y);
    }

    private double getTouchRadius(float x, float y) {
        // The integer halves of width and height equal mCenterX and mCenterY after layout.
        return Math.hypot(x - getWidth() / 2, y - getHeight() / 2);
    }

    // 设置进度
    public void setProgress(int progress) {
        // This overload always animates.
        setProgress(progress, true);
    }

    // 设置进度
    public void setProgress(int progress, boolean isAnim) {
        // Updates are ignored during a drag so that an incoming value cannot move the handle under
        // the finger.
        if (mIsTouchOnArc) {
            return;
        }
        if (progress < mMinProgress) {
            progress = mMinProgress;
        }
        if (progress > mMaxProgress) {
            progress = mMaxProgress;
        }
        // mCurrentProgressPercent is not updated here; only updateProgress, which runs during
        // touch, recomputes it.
        mCurrentProgress = progress;
        // For example, range 16–30 and progress 23 gives 7/14×240=120°. setProgressRange keeps the
        // divisor non-zero, but attribute values are not checked.
        float currentAngle = ((mCurrentProgress - mMinProgress) * 1.0f /
                (mMaxProgress - mMinProgress)) * mTotalAngle;
        if (isAnim) {
            startAnim(currentAngle);
        } else {
            mCurrentAngle = currentAngle;
            postInvalidate();
        }
    }

    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    public float getProgressPercent() {
        return mCurrentProgressPercent;
    }

    private void startAnim(float currentAngle) {
        // Each animation starts from 0, not from the angle currently drawn, and runs for 1.5 s.
        ValueAnimator animator = ValueAnimator.ofFloat(0, currentAngle);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentAngle = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    public void setIsAnim(boolean isAnim) {
        mIsAnim = isAnim;
    }

    /**
     * Changing the range leaves mCurrentAngle as it is, so the handle only moves on the next
     * setProgress or drag.
     */
    public void setProgressRange(int min, int max) {
        if (mIsTouchOnArc) {
            return;
        }
        if (min >= max) {
            throw new RuntimeException("progress range anomaly");
        }
        mMinProgress = min;
        mMaxProgress = max;
    }

    /**
     * The gap between the view's top or bottom edge and the outer edge of the ring, as laid out
     * in onSizeChanged (0 before the first layout).
     */
    public int getCirqueBoundPadding() {
        if (mRadius <= 0) {
            return 0;
        }
        // With height 600, radius 251 and stroke 15, this gives 300−251−7=42 px.
        return getHeight() / 2 - mRadius - mLineStrokeWidth / 2;
    }

    public void setOnCirqueProgressChangeListener(OnCirqueProgressChangeListener listener) {
        mOnCirqueProgressChangeListener = listener;
    }

    // 根据当前角度计算进度值和百分比
    private void updateProgress() {
        // The angle is converted into a whole number of steps of mTotalAngle/range degrees each.
        // For example, 165° over a range of 100 gives round(68.75)=69.
        int range = mMaxProgress - mMinProgress;
        int step = Math.round(mCurrentAngle / (mTotalAngle / range));
        mCurrentProgress = step + mMinProgress;
        mCurrentProgressPercent = (mCurrentProgress - mMinProgress) / ((mMaxProgress - mMinProgress) * 1.0f);
    }

    /**
     * 圆弧进度值改变接口
     */
    public interface OnCirqueProgressChangeListener {
        /**
         * Called on each DOWN; returning false cancels that gesture before the hit test.
         */
        boolean onChangeBefore();

        /**
         * Called on every MOVE during a drag with the progress already updated.
         */
        void onChange(int min, int max, int current);

        /**
         * Called on UP or CANCEL of a gesture whose DOWN was consumed.
         */
        void onChangeEnd(int min, int max, int current);
    }

}
