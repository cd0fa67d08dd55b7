/*
 * Draws a circular temperature dial from three bitmaps: a scale background, a 240-degree arc
 * filled with a bitmap shader up to the current value, and a pointer riding just outside the arc.
 * Dragging on the pointer ring turns the touch into an angle by screen region, maps that angle
 * linearly onto the min–max progress range and reports it to an OnSeekChangeListener; isSuccess is
 * true only when the gesture ends. setProgress goes the other way, from value to angle.
 * onSizeChanged fixes the geometry; it depends on the bitmaps loaded in initDrawable, which
 * onDestroy recycles.
 */
package com.branoro.air.ui.version4.view.atw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.DensityUtil;

/**
 * Description :自定义温度盘
 */
public class CircularSeekBar extends View {
    /**
     * The angles of the progress arc
     */
    private float mTotalAngle = 240f;
    /**
     * Angles follow Canvas.drawArc: 0 is at three o'clock and values grow clockwise. The dial
     * therefore starts at 150 (lower left) and ends at 390, which is 30 (lower right).
     */
    private float mStartAngle = 150f;
    private float mEndAngle = mStartAngle + mTotalAngle;
    /**
     * Holds the sweep measured from mStartAngle, not an absolute canvas angle. Touch input and
     * setProgress keep it between 0 and mTotalAngle, but it starts at 150 until one of them runs.
     */
    private float mCurrentAngle = mStartAngle;


    /**
     * The Maximum value that this SeekBar can be set to
     */
    private int mMaxProgress = 100;

    /**
     * The Minimum value that this SeekBar can be set to
     */
    private int mMinProgress = 0;

    /**
     * The Current value that this SeekBar is set to
     */
    private int mCurrentProgress;

    /**
     * The width of the progress line for this SeekBar
     */
    private int barWidth;

    /**
     * The Current percent of this SeekBar
     */
    private float mCurrentProgressPercent;

    /**
     * The Arc Local Indicate
     */
    private float markPointX = -999, markPointY = -999;
    private RectF rect = new RectF();
    private RectF bgRect = new RectF();
    private float degrees = 0;
    /**
     * 绘制画笔
     */
    private Paint mArcPaint = new Paint();
    private Paint innerColor = new Paint();


    /**
     * mPointer autoScroll
     */
    private int lastQuadrant;
    /**
     * Region and angle from the previous touch update; updateCurrentAngle uses them to refuse some
     * jumps between the upper-right region and the lower regions.
     */
    private float lastAngle;

    /**
     * The Current if the Point can Touch
     */
    private boolean mIsTouchOnArc;


    private float mCenterX;
    private float mCenterY;

    /**
     * 外、内半径
     */
    private float mOuterRadius;
    private float mInnerRadius;

    /**
     * 中间指针半径
     */
    private int mRadius;
    /**
     * When null, touches are always allowed; otherwise isCanTouch decides whether ACTION_DOWN may
     * start a drag.
     */
    private DataSourceInterface mSourceInterface;

    private Bitmap mBgImg;
    private Bitmap mBackground;
    private Bitmap mPointImg;

    private int mPointWidth;
    private int mPointHeight;

    private Context mContext;

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mArcPaint.setColor(Color.parseColor("#ffffff"));
        innerColor.setColor(Color.TRANSPARENT);// 透明圆颜色
        mArcPaint.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mPointWidth = -1;
        mPointHeight = -1;
        lastQuadrant = 1;
        mContext = context;
        initDrawable();
        // The arc stroke is 20 dp. onSizeChanged derives the inner radius from it.
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setColor(Color.parseColor("#ffffff"));
        innerColor.setColor(Color.TRANSPARENT);// 透明圆颜色
        mArcPaint.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mPointWidth = -1;
        mPointHeight = -1;
        lastQuadrant = 1;
        mContext = context;
        initDrawable();
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
    }

    public CircularSeekBar(Context context) {
        super(context);
        mArcPaint.setColor(Color.parseColor("#ffffff"));
        innerColor.setColor(Color.TRANSPARENT);// 透明圆颜色
        mArcPaint.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mPointWidth = -1;
        mPointHeight = -1;
        lastQuadrant = 1;
        mContext = context;
        initDrawable();
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
    }
/* -----------------------------------------------------------------------------------canvas绘制代码区-----------------------------------------------------------------------------------*/

    /**
     * 图片预处理
     */
    public void initDrawable() {
        //刻度背景图片
        mBackground = decodeBitmap(getResources(), R.drawable.ac_circular_bar_bg);
        //指针图片
        mPointImg = decodeBitmap(getResources(), R.drawable.ac_circular_point);
        //弧背景
        mBgImg = decodeBitmap(getResources(), R.drawable.ac_circular_bar);

        //使用弧背景图片作为渲染的shader
        mShader = new BitmapShader(mBgImg, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        //获取指针图片尺寸
        mPointWidth = mPointImg.getWidth();
        // Because both sizes are filled here, the -1 check in onSizeChanged finds them already
        // set.
        mPointHeight = mPointImg.getHeight();
    }

    public static Bitmap decodeBitmap(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    //BitmapShader 使用图片作为渲染
    BitmapShader mShader;

    /**
     * Ignores the measure specs: the view is always a square whose side is the smaller dimension
     * of the scale bitmap, so a 600×560 bitmap gives 560×560.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取原图片宽高
        int bgW = mBackground.getWidth();
        int bgH = mBackground.getHeight();

        if (bgW < bgH) {
            setMeasuredDimension(bgW, bgW);
        } else {
            setMeasuredDimension(bgH, bgH);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w/2;
        mCenterY = h/2;
        // The outer edge sits 10 dp inside the view, and the inner radius is one stroke width (20
        // dp) further in.
        mOuterRadius = w/2 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        mInnerRadius = mOuterRadius - barWidth;
        int arcPadding = DensityUtil.dip2px(mContext,6);
        // The arc rectangle lies 6 dp outside the inner radius. A stroke is centred on its path,
        // so the 20 dp band spans 10 dp on each side of this circle.
        left = mCenterX - mInnerRadius - arcPadding;
        right = mCenterX + mInnerRadius + arcPadding;
        top = mCenterY - mInnerRadius - arcPadding ;
        bottom = mCenterY + mInnerRadius + arcPadding;
        rect.set(left, top , right, bottom);

        int bgImgWidth = DensityUtil.dip2px(mContext,23.5f);
        // The scale background is drawn 23.5 dp larger than the arc rectangle on every side.
        bgRect.set(left - bgImgWidth, top - bgImgWidth, (right + bgImgWidth), (bottom + bgImgWidth));

        if (mPointWidth == -1 && mPointHeight == -1) {
            mPointWidth = mPointImg.getWidth();
            mPointHeight = mPointImg.getHeight();
        }

        // The pointer travels on a circle 5 dp beyond the inner radius.
        mRadius = (int) mInnerRadius + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
        //画笔宽度
        mArcPaint.setStrokeWidth(barWidth);
    }

    private float left;

    private float right;
    private float top;
    private float bottom;

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the background goes first, then the arc over it, then the pointer on top.
        drawBg(canvas);
        drawArc(canvas);
        drawPointAtProgress(canvas);
        super.onDraw(canvas);
    }

    //绘制背景
    private void drawBg(Canvas canvas) {
        canvas.drawBitmap(mBackground, null, bgRect, null);
    }

    //绘制选中弧
    private void drawArc(Canvas canvas) {
        // mCurrentAngle is passed as the sweep, so the filled arc runs clockwise from the start
        // angle by the current value, painted with the arc bitmap shader.
        if (mCurrentAngle <= mTotalAngle) {
            mArcPaint.setShader(mShader);
            canvas.drawArc(rect, mStartAngle, mCurrentAngle, false, mArcPaint);
        }
    }

    private float sdx;
    private float sdy;

    //绘制指针
    public void drawPointAtProgress(Canvas canvas) {
        // Pointer centre on its circle, at the absolute canvas angle: start plus sweep.
        double mX = Math.cos(Math.toRadians(mCurrentAngle + mStartAngle)) * mRadius + mCenterX;
        double mY = Math.sin(Math.toRadians(mCurrentAngle + mStartAngle)) * mRadius + mCenterY;

        // atan2(dx, -dy) turns that position into a clockwise bearing from twelve o'clock. At
        // sweep 0 the absolute angle is 150, giving dx ≈ -0.87r and dy = 0.5r; atan2 then returns
        // -120, and the bearing is 240.
        degrees = (float) (Math.toDegrees(Math.atan2(mX - mCenterX, mCenterY - mY)) + 360) % 360;
        degrees = (float) (Math.toDegrees(Math.atan2(mX - mCenterX, mCenterY - mY)) + 360) % 360;
        sdx = getsXFromAngle();
        sdy = getsYFromAngle();
        //矩阵，进行canvas画图参考。
        Matrix matrix = new Matrix();
        // Translate to the bitmap's top-left corner, then rotate by the bearing about the bitmap's
        // own centre, so that its upward axis points away from the dial centre.
        matrix.setTranslate(sdx, sdy);
        matrix.preRotate(degrees, mPointImg.getWidth() / 2f, mPointImg.getHeight() / 2f);
        canvas.drawBitmap(mPointImg, matrix, null);
    }

    /**
     * Subtracting half the pointer width (integer division) turns the centre point into the
     * bitmap's left edge; getsYFromAngle does the same with the height.
     */
    public float getsXFromAngle() {
        return (float) (Math.cos(Math.toRadians(mCurrentAngle + mStartAngle)) * mRadius + mCenterX - mPointWidth / 2);
    }

    public float getsYFromAngle() {
        return (float) (Math.sin(Math.toRadians(mCurrentAngle + mStartAngle)) * mRadius + mCenterY - mPointHeight / 2);
    }

    public interface DataSourceInterface {
        boolean isCanTouch();
        boolean isFahrenheitDegree();
    }

    public void setDataSourceInterface(DataSourceInterface sourceInterface) {
        mSourceInterface = sourceInterface;
    }

    private OnSeekChangeListener mListener;

    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        this.mListener = listener;
    }

    public OnSeekChangeListener getSeekBarChangeListener() {
        return mListener;
    }

    public interface OnSeekChangeListener {
        void onProgressChange(int progress, boolean isSuccess);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //指针所在的位置触摸事件处理。onTouchEvent事件回返回一个布尔值，表示事件是否被消费掉了。
                if ((mSourceInterface == null || mSourceInterface.isCanTouch()) && isTouchPointer(x, y)) {
                    mIsTouchOnArc = true;
                    updateCurrentAngle(x, y);
                    if (mListener != null) {
                        mListener.onProgressChange(getCurrentProgress(), false);
                    }
                    // Once ACTION_DOWN is consumed, the view keeps receiving this gesture even
                    // though the later cases end in return false.
                    return true;
                } else {
                    return false;
                }
            }
            case MotionEvent.ACTION_MOVE: {
                if (mIsTouchOnArc) {
                    updateCurrentAngle(x, y);
                    if (mListener != null) {
                        mListener.onProgressChange(getCurrentProgress(), false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The final value is reported with isSuccess true, while presses and moves report
                // false, so listeners can act on the released value alone.
                mIsTouchOnArc = false;
                if (mListener != null) {
                    mListener.onProgressChange(getCurrentProgress(), true);
                }
                break;
            }
        }
        invalidate();
        return false;
    }

    /**
     * 判断点击的位置是否在指针处
     */
    private boolean isTouchPointer(float x, float y) {
        double pointRadius = getPointRadius(new PointF(mCenterX, mCenterY), x, y);
        // Any point within mRadius plus or minus half the pointer height counts, at any angle, so
        // a press anywhere on that ring jumps the pointer there.
        return pointRadius <= mRadius + mPointImg.getHeight() / 2 && pointRadius >= mRadius - mPointImg.getHeight() / 2;
    }

    /**
     * 获取触摸点到圆心的半径
     *
     * @param fp 圆心坐标
     * @param mx 触摸点X坐标
     * @param my 触摸点Y坐标
     * @return 返回点到圆心的距离
     */
    private double getPointRadius(PointF fp, float mx, float my) {
        return Math.hypot(mx - fp.x, my - fp.y); // 计算两个点的距离，使用没有限制的屏幕坐标系来计算。
    }

    /**
     * 更新指针的当前角度和进度百分比
     */
    private void updateCurrentAngle(float x, float y) {
        // Screen y grows downward, so dy <= 0 means above the centre.
        float dx = x - mCenterX;  //当前坐标到圆心的x轴距离
        float dy = y - mCenterY;  // 当前坐标到原点的y轴距离


        //第一区域
        if (dx >= 0 && dy <= 0 && lastQuadrant != 3 && lastAngle > 0) {
            mCurrentAngle = (int) Math.toDegrees(Math.atan(dx / (dy * -1))) + 90 + 180 - mStartAngle;
            lastQuadrant = 1;
        }

        //第二区域
        if (dx <= 0 && dy <= 0) {
            mCurrentAngle = (int) Math.toDegrees(Math.atan((dy * -1) / (dx * -1))) + 180 - mStartAngle;
            lastQuadrant = 2;
        }

        //第三区域
        if (dx <= 0 && dy >= 0) {
            mCurrentAngle = (int) Math.toDegrees(Math.atan((dx * -1) / dy)) + 270 - 180 - mStartAngle;
            lastQuadrant = 3;
        }

        //第四区域
        if (dx >= 0 && dy >= 0 && lastQuadrant != 2) {
            if (lastAngle < 359) {
                mCurrentAngle = (int) Math.toDegrees(Math.atan((dy) / (dx))) + 180 + 180 - mStartAngle;
                lastQuadrant = 4;
            }
        }
        if (this.mCurrentAngle > mTotalAngle) {
            this.mCurrentAngle = mTotalAngle;
        } else if (this.mCurrentAngle < 0) {
            this.mCurrentAngle = 0;
        }
        // updateProgress maps the clamped angle linearly onto the range: with 0..100 each unit is
        // 2.4 degrees, so 120 degrees rounds to 50. lastAngle is recorded only after clamping.
        updateProgress();
        lastAngle = mCurrentAngle;

    }

    /**
     * 计算当前进度
     */
    private void updateProgress() {
        //总进度
        int progressTotal = mMaxProgress - mMinProgress;
        //获取长度
        int progressLengthTotal = Math.round((mCurrentAngle / (mTotalAngle / progressTotal)));
        //最终进度
        mCurrentProgress = mMinProgress + progressLengthTotal;

        mCurrentProgressPercent = mCurrentProgress / (1.0f * this.mMaxProgress - this.mMinProgress);
    }

    /**
     * 对外提供设置进度方法
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }


    /**
     * 对外提供设置进度方法
     *
     * @param progress 进度
     */
    public void setProgress(int progress, boolean fromTouch) {
        // Out-of-range values are not moved to the nearest bound; any of them sets the maximum, so
        // -5 with range 0..100 gives 100.
        if (progress >= mMinProgress && progress <= mMaxProgress) {
            mCurrentProgress = progress;
        } else {
            mCurrentProgress = mMaxProgress;
        }

        // Inverse of updateProgress: 25 in 0..100 gives 0.25 × 240 = 60 degrees.
        float mAngle = ((mCurrentProgress - mMinProgress) / (float) (mMaxProgress - mMinProgress)) * mTotalAngle; //进度所对应的系数
        // A touch-originated call only stores the value and leaves the angle the drag already set.
        // Otherwise the dial is redrawn, and postInvalidate allows this call from any thread.
        if (!fromTouch) {
            mCurrentAngle = mAngle;
            postInvalidate();
        }
    }

    /**
     * 设置刻度范围
     */
    public void setProgressRange(int min, int max) {
        // Only the bounds change; the current angle and progress keep their values until the next
        // touch or setProgress.
        if (min >= max) {
            throw new RuntimeException("progress range anomaly");
        } else {
            mMinProgress = min;
            mMaxProgress = max;
        }
    }

    /**
     * 获得当前进度
     */
    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    /**
     * Call only once the view will no longer measure or draw, since onMeasure and onDraw read
     * these bitmaps and a recycled bitmap cannot be drawn.
     */
    public void onDestroy() {
        if (mBackground != null && !mBackground.isRecycled()) {
            mBackground.recycle();
        }
        if (mPointImg != null && !mPointImg.isRecycled()) {
            mPointImg.recycle();
        }
        if (mBgImg != null && !mBgImg.isRecycled()) {
            mBgImg.recycle();
        }
    }
}
