/*
 * Draws a circular control made of a coloured background bitmap, a thumb that can be dragged along
 * an arc, a temperature readout whose decimal digit is drawn as a superscript, and a humidity icon
 * with text. The thumb position is kept in mCurrentAngle, in degrees measured clockwise from
 * mStartAngle and limited to 0..mTotalAngle. Touch drags convert that angle into an integer
 * progress between mMinProgress and mMaxProgress, and setProgress goes the other way, optionally
 * animating the angle. onTouchEvent decides on ACTION_DOWN whether the thumb, the background or
 * empty space was hit, and the listeners hear about the drag or the click on the later MOVE and UP
 * events. onSizeChanged supplies the centre and radius that drawing and touch handling both read.
 */
package com.branoro.air.ui.zone.northamerica.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.view.utils.BitmapUtils;
import com.branoro.air.ui.view.dehumidifiercircularseekbar.ChartUtil;
import com.branoro.air.ui.version4.view.utils.DensityUtils;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.L;

import java.util.Locale;

/**
 * 北美恒温控制圆圈拖动条
 */

public class NATCCirqueProgressView extends View {

    /** 圆圈背景的index */
    public static final int BLUE_INDEX = 0x0;
    /**
     * Indexes accepted by setCirqueColor and setDragThumbColor; the thumb only has blue, red and
     * combined variants, so GREY and TRANSPARENT leave the thumb unchanged there.
     */
    public static final int RED_INDEX = 0x1;
    public static final int BLUE_AND_RED_INDEX = 0x2;
    public static final int TRANSPARENT_INDEX = 0x3;
    public static final int GREY_INDEX = 0x4;
    /**
     * Last index passed to setCirqueColor, kept so setEnableCirqueAlpha can reapply the same
     * colour with or without alpha.
     */
    private int mCurrentIndex = BLUE_INDEX;

    // 起始角度
    private float mStartAngle;
    // 起始点到结束点总共过的角度
    private float mTotalAngle = 240;
    // 结束角度
    private float mEndAngle;
    // 当前角度
    private float mCurrentAngle;
    // 进度条半径
    private int mRadius;
    // 当前点中心点X Y位置
    private int mCenterX;
    /**
     * Set in onSizeChanged to half the view size; the angle maths in updateCurrentAngle and the
     * thumb position measure from this centre.
     */
    private int mCenterY;
    // View宽高
    private int mWidth;
    /**
     * View size from onSizeChanged, used by onDraw to centre the background bitmap and the text.
     */
    private int mHeight;
    // 上一次触摸的角度
    private float lastAngle;
    // 是否触摸点在弧圆上
    private boolean mIsTouchOnArc;
    // 是否触摸点在空白处
    private boolean mIsTouchOnEmpty;
    // 上下文
    private Context mContext;
    //温度Text
    private String mTempText = "26.5";
    //温度
    private float mTemperature = 70;
    //湿度Text
    private String mHumidityText = "46%";
    /** 画笔 */
    private Paint mTempPaint, mHumidityPaint, mBitmapPaint;
    /** Drag图标 */
    private Bitmap mAutoDragBitmap, mRedDragBitmap, mBlueDragBitmap, mDragBitmap;
    /** 圆背景 */
    private Bitmap mCircleBgBitmap, mBlueCircleBgBitmap, mRedCircleBgBitmap, mAutoCircleBgBitmap, mGreyCircleBgBitmap, mBlueCircleBgBitmapAlpha, mRedCircleBgBitmapAlpha;
    /** 圆背景(拖动状态) */
    private Bitmap mCircleBgSmallBitmap, mBlueCircleBgSmallBitmap, mRedCircleBgSmallBitmap, mAutoCircleBgSmallBitmap;
    /**
     * Alpha versions of the backgrounds, chosen for blue and red when mIsEnableAlpha is set; the
     * combined and grey colours have none.
     */
    private Bitmap mBlueCircleBgSmallBitmapAlpha, mRedCircleBgSmallBitmapAlpha;
    /** 湿度图标 */
    private Bitmap mHumidityIconBitmap;
    /** 湿度图标的宽高 */
    private int mHumidityIconWidth;
    /** 圆背景宽高 */
    private int mCircleWidth, mCircleSmallWidth;
    /** 温度文字大小,文字与湿度坐标 */
    private int mTextSizeForInteger, mTextSizeForFloatMiddle, mTextSizeForFloat, mPaddingTempToHumidity, mPaddingTempToCenter;
    /** 是否绘制圆圈背景 */
    private boolean mNeedDrawCircleBg = true;
    /** 最小进度 */
    private int mMinProgress;
    /** 最大进度 */
    private int mMaxProgress;
    /** 当前进度 */
    private int mCurrentProgress;
    /** 拖动图标边界 */
    private Rect mBitmapRect;
    /** 上一次象限 */
    private int lastQuadrant = 1;
    /** 进度change监听器 */
    private OnCirqueProgressChangeListener mOnCirqueProgressChangeListener;
    /** 圆圈点击事件监听 */
    private OnCirqueClickListener mOnCirqueClickListener;
    /** 起始点和结束点互换 */
    private boolean mIsStartEndRevert;
    /** 是否开启进度改变动画 */
    private boolean mIsAnim;
    /** 进度改变动画 */
    private ValueAnimator mProgressAnimator;
    /** 可触摸区最小半径 */
    private int mMinValidateTouchArcRadius;
    /** 可触摸区最大半径 */
    private int mMaxValidateTouchArcRadius;
    /** 是否开启圆圈透明 */
    private boolean mIsEnableAlpha;
    /** 是否开启拖动按钮 */
    private boolean mIsDrawDrag;
    /** 是否可以被触摸 */
    private boolean mIsTouchEnable = true;
    /** 拖动Drawable */
    private int mDragBitmapRes;

    public NATCCirqueProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //关闭硬件加速
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mContext = context;
        // Attributes fall back to a 0..100 range, an arc starting at 150 degrees and sweeping 240,
        // the ring_dot thumb, and animation, thumb and touch all enabled.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CirqueView, defStyleAttr, 0);
        mMinProgress = ta.getInteger(R.styleable.CirqueView_min_progress, 0);
        mMaxProgress = ta.getInteger(R.styleable.CirqueView_max_progress, 100);
        mStartAngle = ta.getInteger(R.styleable.CirqueView_start_angle, 150);
        mTotalAngle = ta.getInteger(R.styleable.CirqueView_total_angle, 240);
        mDragBitmapRes = ta.getResourceId(R.styleable.CirqueView_drag_drawable, R.drawable.ring_dot);
        mIsAnim = ta.getBoolean(R.styleable.CirqueView_is_anim, true);
        mIsDrawDrag = ta.getBoolean(R.styleable.CirqueView_is_draw_drag, true);
        mIsTouchEnable = ta.getBoolean(R.styleable.CirqueView_is_touch_enable, true);
        ta.recycle();

        // initParams needs the start and total angles read above, and initPaint needs the text
        // sizes set by initParams, so this order must stay.
        initParams();
        initPaint();

    }

    public NATCCirqueProgressView(Context context) {
        this(context, null);
    }

    public NATCCirqueProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 初始化参数默认数值
     */
    private void initParams() {
        // With the default attributes the end angle is 150 + 240 = 390 degrees, 30 degrees past a
        // full turn.
        mEndAngle = mStartAngle + mTotalAngle;
        // Three temperature text sizes: onDraw uses the largest for text without a decimal point
        // and smaller ones as a decimal string gets longer.
        mTextSizeForInteger = DensityUtils.dip2px(mContext, 94);
        mTextSizeForFloatMiddle = DensityUtils.dip2px(mContext, 84);
        mTextSizeForFloat = DensityUtils.dip2px(mContext, 70);
        mPaddingTempToHumidity = DensityUtils.dip2px(mContext, 10);
        mPaddingTempToCenter = DensityUtils.dip2px(mContext, 6);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {

        //关闭硬件加速
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Filtering and dithering smooth the scaled bitmaps drawn with this paint.
        mBitmapPaint = new Paint();
        mBitmapPaint.setDither(true);
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setAntiAlias(true);

        mTempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTempPaint.setColor(Color.BLACK);
        mTempPaint.setTypeface(Typeface.DEFAULT);
        mTempPaint.setStyle(Paint.Style.FILL);
        mTempPaint.setStrokeWidth(1);
        // Starting size only; onDraw sets the size again on every frame from the length of the
        // temperature text.
        mTempPaint.setTextSize(mTextSizeForInteger);
        mTempPaint.setAntiAlias(true);
        mTempPaint.setTextAlign(Paint.Align.CENTER);

        // Humidity text keeps the default left alignment, so onDraw passes the x of the text's
        // left edge.
        mHumidityPaint = new Paint();
        mHumidityPaint.setColor(Color.BLACK);
        mHumidityPaint.setTextSize(DensityUtils.dip2px(mContext, 16));

        // All three thumb variants are scaled to the same 25dp square, so switching thumbs with
        // setDragThumbColor keeps the radius and touch band from onSizeChanged valid.
        int dragBitmapSize = 25;
        mBlueDragBitmap = BitmapUtils.getBitmap(mContext, mDragBitmapRes);
        mBlueDragBitmap = BitmapUtils.conversionBitmap(mBlueDragBitmap, DensityUtils.dip2px(mContext, dragBitmapSize), DensityUtils.dip2px(mContext, dragBitmapSize));

        mRedDragBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_drag_red);
        mRedDragBitmap = BitmapUtils.conversionBitmap(mRedDragBitmap, DensityUtils.dip2px(mContext, dragBitmapSize), DensityUtils.dip2px(mContext, dragBitmapSize));

        mAutoDragBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_drag_auto);
        mAutoDragBitmap = BitmapUtils.conversionBitmap(mAutoDragBitmap, DensityUtils.dip2px(mContext, dragBitmapSize), DensityUtils.dip2px(mContext, dragBitmapSize));

        // Blue is the starting thumb, and its size is what onSizeChanged reads on the first
        // layout.
        mDragBitmap = mBlueDragBitmap;

        // The full and the small backgrounds are both scaled to 208dp, so the drag and non-drag
        // layouts in onDraw show circles of the same size.
        int circleBg = 208;
        mCircleWidth = DensityUtils.dip2px(mContext, circleBg);
        mBlueCircleBgBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_cool);
        mBlueCircleBgBitmap = BitmapUtils.conversionBitmap(mBlueCircleBgBitmap, mCircleWidth, mCircleWidth);

        mRedCircleBgBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_heat);
        mRedCircleBgBitmap = BitmapUtils.conversionBitmap(mRedCircleBgBitmap, mCircleWidth, mCircleWidth);

        mAutoCircleBgBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_auto);
        mAutoCircleBgBitmap = BitmapUtils.conversionBitmap(mAutoCircleBgBitmap, mCircleWidth, mCircleWidth);

        mGreyCircleBgBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_grey);
        mGreyCircleBgBitmap = BitmapUtils.conversionBitmap(mGreyCircleBgBitmap, mCircleWidth, mCircleWidth);

        mBlueCircleBgBitmapAlpha = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_cool_alpha);
        mBlueCircleBgBitmapAlpha = BitmapUtils.conversionBitmap(mBlueCircleBgBitmapAlpha, mCircleWidth, mCircleWidth);

        mRedCircleBgBitmapAlpha = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_heat_alpha);
        mRedCircleBgBitmapAlpha = BitmapUtils.conversionBitmap(mRedCircleBgBitmapAlpha, mCircleWidth, mCircleWidth);

        mCircleSmallWidth = DensityUtils.dip2px(mContext, circleBg);
        mBlueCircleBgSmallBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_cool);
        mBlueCircleBgSmallBitmap = BitmapUtils.conversionBitmap(mBlueCircleBgSmallBitmap, mCircleSmallWidth, mCircleSmallWidth);

        mRedCircleBgSmallBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_heat);
        mRedCircleBgSmallBitmap = BitmapUtils.conversionBitmap(mRedCircleBgSmallBitmap, mCircleSmallWidth, mCircleSmallWidth);

        mAutoCircleBgSmallBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_auto);
        mAutoCircleBgSmallBitmap = BitmapUtils.conversionBitmap(mAutoCircleBgSmallBitmap, mCircleSmallWidth, mCircleSmallWidth);

        mBlueCircleBgSmallBitmapAlpha = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_cool_alpha);
        mBlueCircleBgSmallBitmapAlpha = BitmapUtils.conversionBitmap(mBlueCircleBgSmallBitmapAlpha, mCircleSmallWidth, mCircleSmallWidth);

        mRedCircleBgSmallBitmapAlpha = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_heat_alpha);
        mRedCircleBgSmallBitmapAlpha = BitmapUtils.conversionBitmap(mRedCircleBgSmallBitmapAlpha, mCircleSmallWidth, mCircleSmallWidth);

        // Blue without alpha is the starting colour, matching mCurrentIndex = BLUE_INDEX.
        mCircleBgBitmap = mBlueCircleBgBitmap;
        mCircleBgSmallBitmap = mBlueCircleBgSmallBitmap;

        // The icon width also drives the horizontal layout of the humidity row in onDraw.
        mHumidityIconWidth = DensityUtils.dip2px(mContext, 20);
        mHumidityIconBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_humidity);
        mHumidityIconBitmap = BitmapUtils.conversionBitmap(mHumidityIconBitmap, mHumidityIconWidth, mHumidityIconWidth);
    }

    /**
     * Swaps the background bitmaps for a colour index and stores the index. Blue and red follow
     * the alpha flag; grey replaces only the full-size bitmap, which is the one onDraw uses once
     * the thumb is off; transparent stops the background from being drawn. Grey and transparent
     * both turn the thumb off through setEnableDrag, the only path here that requests a redraw.
     */
    public void setCirqueColor(int index) {
        // Reset first so that moving from TRANSPARENT to any other index shows a background again;
        // an index outside the cases keeps the current bitmaps but is still stored.
        mNeedDrawCircleBg = true;
        switch (index) {
            case BLUE_INDEX:
                if (mIsEnableAlpha) {
                    mCircleBgBitmap = mBlueCircleBgBitmapAlpha;
                    mCircleBgSmallBitmap = mBlueCircleBgSmallBitmapAlpha;
                } else {
                    mCircleBgBitmap = mBlueCircleBgBitmap;
                    mCircleBgSmallBitmap = mBlueCircleBgSmallBitmap;
                }
                break;
            case RED_INDEX:
                if (mIsEnableAlpha) {
                    mCircleBgBitmap = mRedCircleBgBitmapAlpha;
                    mCircleBgSmallBitmap = mRedCircleBgSmallBitmapAlpha;
                } else {
                    mCircleBgBitmap = mRedCircleBgBitmap;
                    mCircleBgSmallBitmap = mRedCircleBgSmallBitmap;
                }
                break;
            case BLUE_AND_RED_INDEX:
                mCircleBgBitmap = mAutoCircleBgBitmap;
                mCircleBgSmallBitmap = mAutoCircleBgSmallBitmap;
                break;
            case GREY_INDEX:
                mCircleBgBitmap = mGreyCircleBgBitmap;
                setEnableDrag(false);
                break;
            case TRANSPARENT_INDEX:
                mNeedDrawCircleBg = false;
                setEnableDrag(false);
                break;
        }
        mCurrentIndex = index;
    }

    /**
     * Changes only the thumb bitmap; grey and transparent indexes leave it as it is, and no redraw
     * is requested, so the new thumb appears on the next invalidate.
     */
    public void setDragThumbColor(int index) {
        switch (index) {
            case BLUE_INDEX:
                mDragBitmap = mBlueDragBitmap;
                break;
            case RED_INDEX:
                mDragBitmap = mRedDragBitmap;
                break;
            case BLUE_AND_RED_INDEX:
                mDragBitmap = mAutoDragBitmap;
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With the thumb on, the small background and then the thumb are drawn; otherwise only the
        // full background. The background goes first so the thumb and text paint over it.
        if (mIsDrawDrag) {
            if (mNeedDrawCircleBg)
                canvas.drawBitmap(mCircleBgSmallBitmap, (mWidth - mCircleSmallWidth) / 2, (mHeight - mCircleSmallWidth) / 2, mBitmapPaint);
            drawDragBitmap(canvas);
        } else {
            if (mNeedDrawCircleBg)
                canvas.drawBitmap(mCircleBgBitmap, (mWidth - mCircleWidth) / 2, (mHeight - mCircleWidth) / 2, mBitmapPaint);
        }

        // The humidity row is drawn inside this block too, so an empty temperature text hides the
        // whole readout.
        if (!TextUtils.isEmpty(mTempText)) {
            //设置文字居中显示
            mTempPaint.setTextAlign(Paint.Align.CENTER);

            //若温度文字超过4位数,则缩小字体
            if (mTempText.length() > 4 && mTempText.contains(".")) {
                // Examples: "100.5" (five characters with a dot) gets the 70dp size, "26.5" gets
                // 84dp, and "26" or "--" keep 94dp.
                mTempPaint.setTextSize(mTextSizeForFloat);
            } else if (mTempText.length() > 3 && mTempText.contains(".")) {
                mTempPaint.setTextSize(mTextSizeForFloatMiddle);
            } else {
                mTempPaint.setTextSize(mTextSizeForInteger);
            }

            // getTextBounds gives the ink height of the actual glyphs, not the font's full line
            // height, which is what the vertical centring below needs.
            Rect boundHeightTemp = new Rect();
            mTempPaint.getTextBounds(mTempText, 0, mTempText.length(), boundHeightTemp);

            float measureTextWidthTemp = mTempPaint.measureText(mTempText);
            float measureTextHeightTemp = boundHeightTemp.height();

            float xPosTemp = mWidth / 2;
            // The baseline puts the glyph box in the vertical centre, then lifts it by
            // mPaddingTempToCenter. Example: height 600 px and ink height 200 px give (200 + 600)
            // / 2 = 400, minus the padding.
            float yPosTemp = (measureTextHeightTemp + mHeight) / 2 - mPaddingTempToCenter;
            // Text with a decimal point is parsed back to a float and redrawn with its fraction as
            // a superscript; text without one, such as "--", is drawn as it is.
            if (mTempText.contains(".")) {
                drawNumberWithSuperscript(canvas, Float.parseFloat(mTempText), xPosTemp, yPosTemp, mTempPaint);
            } else {
                canvas.drawText(mTempText, xPosTemp, yPosTemp, mTempPaint);
            }

            // The humidity row starts mPaddingTempToHumidity below the temperature baseline: the
            // icon's top sits there and the text baseline is one text size lower.
            float yPosHumidityIcon = yPosTemp + mPaddingTempToHumidity;
            float measureTextWidthHumidity = mHumidityPaint.measureText(mHumidityText);
            float measureTextHeightHumidity = mHumidityPaint.getTextSize();
            // Icon, a 5 px gap and the text are centred as one group. Example: width 600, icon 60
            // and text 100 give x = (600 - 60 - 5 - 100) / 2 = 217.5 for the icon and 282.5 for
            // the text.
            float xPosHumidity = (mWidth - mHumidityIconWidth - 5 - measureTextWidthHumidity) / 2f;
            float xPosHumidityIcon = xPosHumidity + mHumidityIconWidth + 5;
            float yPosHumidity = yPosHumidityIcon + measureTextHeightHumidity;

            // A single space hides the icon but is still drawn as text; an empty text keeps the
            // icon and shows "--" in place of the value.
            if (!" ".equals(mHumidityText)) {
                canvas.drawBitmap(mHumidityIconBitmap, xPosHumidity, yPosHumidityIcon, mBitmapPaint);
            }
            if (TextUtils.isEmpty(mHumidityText)) {
                canvas.drawText("--", xPosHumidityIcon, yPosHumidity, mHumidityPaint);
            } else {
                canvas.drawText(mHumidityText, xPosHumidityIcon, yPosHumidity, mHumidityPaint);
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With touch disabled the event is refused before onTouchEvent sees it.
        if (!mIsTouchEnable) return false;

        // Keeps a scrolling parent from intercepting, so it cannot take over a drag that starts on
        // this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public boolean isTouchOnArc() {
        return mIsTouchOnArc;
    }

    public void setTouchOnArc(boolean isTouchOnArc) {
        mIsTouchOnArc = isTouchOnArc;
    }

    /**
     * Handles one gesture. DOWN sorts the press into a grabbed thumb (mIsTouchOnArc) or empty
     * space (mIsTouchOnEmpty); MOVE moves the thumb only when it was grabbed; UP fires at most one
     * callback: a circle click, an empty-area click or onChangeEnd. MOVE and UP end with
     * invalidate, while DOWN returns before reaching it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float currentX = event.getX();
        float currentY = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mOnCirqueProgressChangeListener != null) {
                    // A listener returning false refuses the DOWN; because the view then does not
                    // consume the gesture, Android sends it no MOVE or UP for that gesture.
                    if (!mOnCirqueProgressChangeListener.onChangeBefore()) {
                        return false;
                    }
                }
                // The background test counts only while the thumb is hidden; with the thumb shown,
                // a press away from it counts as empty space.
                if (isTouchCirqueBg(currentX, currentY) && !mIsDrawDrag) {
                    mIsTouchOnEmpty = false;
                } else if (isTouchPointer(currentX, currentY)) {
                    setTouchOnArc(true);
                    // Clearing lastQuadrant lifts the quadrant gating for the first point, and
                    // lastAngle is seeded with the thumb's present angle, which the upper-right
                    // and lower-right branches also check.
                    lastQuadrant = 0;
                    lastAngle = mCurrentAngle;
                    updateCurrentAngle(currentX, currentY);
                    mIsTouchOnEmpty = false;
                } else {
                    mIsTouchOnEmpty = true;//点击空白处
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // Only a grabbed thumb moves; onChange gets the rounded progress after every move,
                // even when the angle is held at an end of the arc.
                if (isTouchOnArc()) {
                    updateCurrentAngle(currentX, currentY);
                    if (mOnCirqueProgressChangeListener != null)
                        mOnCirqueProgressChangeListener.onChange(mMinProgress, mMaxProgress, getCurrentProgress());
                }
                break;

            case MotionEvent.ACTION_UP:
                // The parent and the grab are released before the callback is chosen.
                getParent().requestDisallowInterceptTouchEvent(false);
                setTouchOnArc(false);
                // A circle click needs the thumb hidden, the release on the background and a DOWN
                // that was not on empty space. onChangeEnd is the fallback, so it also fires after
                // a thumb drag, when no click listener is set, or on a release off the background.
                if (isTouchCirqueBg(currentX, currentY) && !mIsDrawDrag && !mIsTouchOnEmpty && mOnCirqueClickListener != null) {
                    mOnCirqueClickListener.onClick();
                } else if (mIsTouchOnEmpty && mOnCirqueClickListener != null) {
                    mOnCirqueClickListener.onEmptyAreaClick();//点击空白区域
                } else {
                    if (mOnCirqueProgressChangeListener != null)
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
        int width = measure(widthMeasureSpec);
        // 高度与宽度取同一测量结果
        int height = measure(widthMeasureSpec);

        // A height given in the layout therefore has no effect on the measured height.
        setMeasuredDimension(width, height);
    }

    /**
     * Derives the geometry for drawing and touch from the new size. The radius leaves half a thumb
     * between the arc and the nearer edge, so the thumb stays inside the view. Example: 200x200 px
     * with a 50 px thumb gives centre (100, 100) and radius 100 - 25 = 75, a touch band of 75 ± 25
     * × 1.5, which is 37 to 112 after the int casts, and a thumb-sized mBitmapRect at (0, 75) on
     * the far left of the circle.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mHeight = h;
        mWidth = w;

        // 中心点x y的位置
        mCenterX = w / 2;
        mCenterY = h / 2;

        // 记录半径,优先选长或宽中最小的那一个作为半径
        int min = Math.min(mCenterX, mCenterY);
        // mDragBitmap is read here, so the thumb bitmaps must be loaded before the first layout;
        // initPaint does that in the constructor.
        mRadius = min - mDragBitmap.getWidth() / 2;

        // bitmap长方形的边界,及其四个点坐标
        int left = min - mRadius - mDragBitmap.getWidth() / 2;
        int top = min - mDragBitmap.getHeight() / 2;

        mBitmapRect = new Rect(left, top, left + mDragBitmap.getWidth(), top + mDragBitmap.getHeight());

        mMinValidateTouchArcRadius = (int) (mRadius - mDragBitmap.getWidth() / 2 * 1.5f);
        mMaxValidateTouchArcRadius = (int) (mRadius + mDragBitmap.getWidth() / 2 * 1.5f);
    }

    /**
     * 绘制拖动按钮
     *
     * @param canvas Canvas
     */
    private void drawDragBitmap(Canvas canvas) {

        // ChartUtil supplies the arc point for the current angle offset by the start angle; the
        // bitmap is then shifted by half its size so its centre sits on that point.
        PointF poi = ChartUtil.calcArcEndPointXY(mCenterX, mCenterY, mRadius, mCurrentAngle, mStartAngle);
        int x = (int) poi.x;
        int y = (int) poi.y;
        int halfWidth = mDragBitmap.getWidth() / 2;
        int halfHeight = mDragBitmap.getHeight() / 2;

        int left = x - halfWidth;
        int top = y - halfHeight;
        canvas.drawBitmap(mDragBitmap, left, top, mBitmapPaint);
    }

    /**
     * Resolves one measure spec: EXACTLY uses the given size, AT_MOST caps a 200dp default at the
     * given size, and UNSPECIFIED returns 200dp. Example: AT_MOST with 150 px when 200dp is 300 px
     * returns 150.
     */
    private int measure(int measureSpec) {
        int result = 0;
        // 获得测量类型
        int mode = MeasureSpec.getMode(measureSpec);
        // 获得测量大小
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            int defaultSize = DensityUtils.dip2px(mContext, 200);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(defaultSize, size);
            } else {
                result = defaultSize;
            }
        }

        return result;
    }

    /**
     * 根据当前的位置计算角度
     *
     * @param currentX 当前X
     * @param currentY 当前Y
     */
    private void updateCurrentAngle(float currentX, float currentY) {

        // A drag takes over from any running setProgress animation; otherwise the animation's
        // update listener would overwrite the angle set here.
        if (mProgressAnimator != null) mProgressAnimator.cancel();
        // dx and dy are screen offsets, so dy grows downward and the angles below come out
        // clockwise from the positive x axis.
        float dx = currentX - mCenterX;
        float dy = currentY - mCenterY;

        // 判断点在第四象限
        if (dx >= 0 && dy <= 0 && (lastQuadrant != 3) && lastAngle > 0) {
            // Upper-right branch: the screen angle is 270 plus atan(dx / -dy), then the start
            // angle is subtracted. Example with start 150: dx = 10, dy = -10 gives about 45 + 270
            // - 150 = 165.
            mCurrentAngle = (int) Math.toDegrees(Math.atan(dx / (dy * -1))) + 90 + 180 - mStartAngle;
            // lastQuadrant records the branch that ran last (1 upper-right, 2 upper-left, 3
            // lower-left, 4 lower-right). The branches it blocks stop a drag from switching
            // straight between lower-left and lower-right, which with the default 150/240 arc lie
            // on either side of the gap at the bottom.
            lastQuadrant = 1;
        }

        // 判断点在第三象限
        if (dx <= 0 && dy <= 0 && lastQuadrant != 4) {
            // Upper-left branch: screen angle 180 plus atan(-dy / -dx). The ranges share the axes,
            // so a point on an axis can satisfy two branches, and the later one overwrites both
            // the angle and lastQuadrant.
            mCurrentAngle = (int) Math.toDegrees(Math.atan((dy * -1) / (dx * -1))) + 180 - mStartAngle;
            lastQuadrant = 2;
        }

        // 判断点在第二象限
        if (dx <= 0 && dy >= 0 && lastQuadrant != 4 && lastQuadrant != 1) {
            // Lower-left branch: screen angle 90 plus atan(-dx / dy). Example with start 150: dx =
            // -10, dy = 10 gives about 45 + 90 - 150 = -15, which the clamp below turns into 0.
            mCurrentAngle = (int) Math.toDegrees(Math.atan(dx * -1 / dy)) + 270 - 180 - mStartAngle;
            lastQuadrant = 3;
        }

        // 判断点在第一象限
        if (dx >= 0 && dy >= 0 && lastQuadrant != 2 && lastAngle < 359 && lastQuadrant != 3) {
            // Lower-right branch: screen angle 360 plus atan(dy / dx), so a point just right of
            // the centre maps to about 360 - 150 = 210 with the default start.
            mCurrentAngle = (int) Math.toDegrees(Math.atan(dy / dx)) + 180 + 180 - mStartAngle;
            lastQuadrant = 4;
        }

        // 右边界处理
        if (mCurrentAngle > mTotalAngle) {
            // Clamping holds the angle within the arc, so dragging past either end pins the thumb
            // there. Each branch truncates the atan result to whole degrees before adding the
            // offsets.
            mCurrentAngle = mTotalAngle;
        }
        // 左边界处理
        else if (mCurrentAngle < 0) {
            mCurrentAngle = 0;
        }

        // Progress is recomputed from the clamped angle before lastAngle is stored.
        updateProgress();

        // 记录上一次的角度
        lastAngle = mCurrentAngle;

    }

    /**
     * 触摸点是否在扇形弧边
     *
     * @param currentX 当前X
     * @param currentY 当前Y
     *
     * @return 是否在弧边上
     */
    private boolean isTouchArc(float currentX, float currentY) {
        // Accepts distances from the centre between the min and max radius set in onSizeChanged,
        // inclusive at both ends.
        double distance = getTouchRadius(currentX, currentY);
        return !(distance < mMinValidateTouchArcRadius || distance > mMaxValidateTouchArcRadius);
    }

    /**
     * 触摸点是否在指示点上
     *
     * @param currentX 当前X
     * @param currentY 当前Y
     *
     * @return 是否在指示点上
     */
    private boolean isTouchPointer(float currentX, float currentY) {
        // With the thumb hidden nothing can be grabbed, so DOWN falls through to the background or
        // empty-space case.
        if (!mIsDrawDrag) return false;

        PointF poi = ChartUtil.calcArcEndPointXY(mCenterX, mCenterY, mRadius, mCurrentAngle, mStartAngle);
        double distance = getPointRadius(poi, currentX, currentY);

        // The hit circle has a radius of 1.5 full thumb widths around the thumb centre, e.g.
        // 37.5dp for the 25dp thumb.
        return distance <= mDragBitmap.getWidth() * 1.5;
    }

    /**
     * 触摸点是否在圆圈内
     *
     * @param currentX 当前X
     * @param currentY 当前Y
     *
     * @return 是否在圆圈内
     */
    private boolean isTouchCirqueBg(float currentX, float currentY) {
        // The distance is taken from the thumb's point on the arc, and the limit is the small
        // background's full width, 208dp as loaded.
        PointF poi = ChartUtil.calcArcEndPointXY(mCenterX, mCenterY, mRadius, mCurrentAngle, mStartAngle);
        double distance = getPointRadius(poi, currentX, currentY);

        return distance <= mCircleBgSmallBitmap.getWidth();
    }

    /**
     * 指定点到触摸点的距离
     *
     * @param poi      POI
     * @param currentX 当前X
     * @param currentY 当前Y
     *
     * @return 指定点到当前Point的距离
     */
    private double getPointRadius(PointF poi, float currentX, float currentY) {
        return Math.hypot(currentX - poi.x, currentY - poi.y);
    }

    /**
     * 触摸点到View中心的距离
     *
     * @param currentX 当前X
     * @param currentY 当前Y
     *
     * @return 半径
     */
    private double getTouchRadius(float currentX, float currentY) {
        // Uses getWidth and getHeight directly; the int halves equal mCenterX and mCenterY once
        // onSizeChanged has run.
        return Math.hypot(currentX - getWidth() / 2, currentY - getHeight() / 2);
    }

    /**
     * 设置当前进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // Animation follows the is_anim attribute or the last setIsAnim call.
        setProgress(progress, mIsAnim);
    }

    /**
     * 设置当前进度
     *
     * @param targetProgress 进度
     * @param isAnim         是否开启动画
     */
    public void setProgress(int targetProgress, boolean isAnim) {

        // Out-of-range values are clamped to the range rather than refused.
        if (targetProgress < mMinProgress) targetProgress = mMinProgress;
        if (targetProgress > mMaxProgress) targetProgress = mMaxProgress;

        mCurrentProgress = targetProgress;

        // Example with range 16..32 and the default 240 degree arc: progress 20 gives 4 / 16 × 240
        // = 60 degrees, or 240 - 60 = 180 when start and end are swapped.
        int totalProgress = mMaxProgress - mMinProgress;
        int fromProgress = mCurrentProgress - mMinProgress;

        //进度映射到度数
        float targetAngle = ((float) fromProgress / totalProgress) * mTotalAngle;
        if (mIsStartEndRevert) {
            //逆时针
            targetAngle = mTotalAngle - targetAngle;
        }

        // mCurrentProgress already holds the target here, so getCurrentProgress reports it while
        // the thumb is still animating. setProgress(int) passes mIsAnim.
        if (isAnim) {
            startAnim(targetAngle);
        } else {
            // postInvalidate queues the redraw and also works when called from a non-UI thread.
            mCurrentAngle = targetAngle;
            postInvalidate();
        }

    }

    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    /**
     * Cancels any earlier animation and sweeps mCurrentAngle from 0 to the target over 1500 ms
     * with ease-in-out, redrawing on every frame. Each animation starts at the arc's start, not at
     * the thumb's present angle, so even a small change replays the full sweep. A drag cancels it
     * through mProgressAnimator in updateCurrentAngle.
     */
    private void startAnim(float target) {

        if (mProgressAnimator != null) mProgressAnimator.cancel();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, target);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentAngle = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        mProgressAnimator = valueAnimator;
        valueAnimator.start();
    }

    /**
     * 是否需要开启拖动动画
     *
     * @param isAnim isAnim
     */
    public void setIsAnim(boolean isAnim) {
        mIsAnim = isAnim;
    }

    /**
     * 设置进度range
     *
     * @param min 最小值
     * @param max 最大值
     */
    public void setProgressRange(int min, int max) {
        // An inverted or empty range is only logged; the values are stored anyway and nothing
        // reaches the caller. The current progress and angle are not recomputed, so setProgress
        // must be called to place the thumb within the new range.
        if (min >= max) {
            try {
                throw new RuntimeException("progress range anomaly");
            } catch (Exception e) {
                e.printStackTrace();
                L.e("NATCCirqueProgressView", e.getMessage());
            }
        }
        mMinProgress = min;
        mMaxProgress = max;
    }

    /**
     * 设置圆圈点击事件监听
     *
     * @param listener OnCirqueClickListener
     */
    public void setOnCirqueClickListener(OnCirqueClickListener listener) {
        mOnCirqueClickListener = listener;
    }

    /**
     * 设置进度改变监听事件
     *
     * @param listener OnCirqueProgressChangeListener
     */
    public void setOnCirqueProgressChangeListener(OnCirqueProgressChangeListener listener) {
        mOnCirqueProgressChangeListener = listener;
    }


    /**
     * Inverse of the mapping in setProgress: degrees per progress unit are mTotalAngle divided by
     * the range, and the angle is divided by that and rounded. Example with 0..100 over 240
     * degrees: 2.4 degrees per unit, so angle 60 gives 25, or (240 - 60) / 2.4 = 75 when start and
     * end are swapped.
     */
    private void updateProgress() {
        int totalValue = mMaxProgress - mMinProgress;
        if (mIsStartEndRevert) {
            mCurrentProgress = Math.round((mTotalAngle - mCurrentAngle) / (mTotalAngle / totalValue)) + mMinProgress;
        } else {
            mCurrentProgress = Math.round(mCurrentAngle / (mTotalAngle / totalValue)) + mMinProgress;
        }
    }

    /**
     * Builds the text onDraw shows. A value that truncates to Short.MAX_VALUE is shown as "--";
     * any other value goes through NumberFormatUtil, and whether its result contains a dot decides
     * whether onDraw draws a superscript fraction. No redraw is requested here.
     */
    public void setTemperature(float temperature) {
        mTemperature = temperature;
        if ((int) temperature == Short.MAX_VALUE) {
            mTempText = "--";
        } else {
            mTempText = NumberFormatUtil.stripTrailingZeros(String.valueOf(temperature));
        }
    }

    public void setHumidityText(String mHumidityText) {
        // Stored as given; a single space and an empty string are treated specially by onDraw, and
        // no redraw is requested.
        this.mHumidityText = mHumidityText;
    }

    /**
     * 设置是否打开拖动按钮
     *
     * @param isDrawDrag bool
     */
    public void setEnableDrag(boolean isDrawDrag) {
        mIsDrawDrag = isDrawDrag;
        // Any grab in progress is dropped, so later MOVE events of the same gesture stop moving
        // the thumb.
        setTouchOnArc(false);
        invalidate();
    }

    /**
     * 是否开启拖动起始点和终点交互
     *
     * @param isReverse view display reverse
     */
    public void setIsStartEndRevert(boolean isReverse) {
        mIsStartEndRevert = isReverse;
        // The quadrant gate is reset for the next drag, but the current angle is not remapped, so
        // a setProgress call is needed to place the thumb for the new direction.
        lastQuadrant = 0;
    }

    /**
     * Re-runs setCirqueColor with the stored index so a blue or red background switches to or from
     * its alpha version; reapplying grey or transparent also turns the thumb off again.
     */
    public void setEnableCirqueAlpha(boolean enable) {
        mIsEnableAlpha = enable;
        setCirqueColor(mCurrentIndex);
    }

    /**
     * Clears the quadrant gate used by updateCurrentAngle, as a DOWN on the thumb also does.
     */
    public void resetLastQuadrant() {
        this.lastQuadrant = 0;
    }

    /**
     * Click callbacks fired on ACTION_UP, chosen by where the matching ACTION_DOWN landed.
     */
    public interface OnCirqueClickListener {

        /**
         * 点击了圆圈
         */
        void onClick();

        /**
         * 点击了空白区域
         */
        void onEmptyAreaClick();
    }

    /**
     * Drag callbacks: onChangeBefore can refuse a gesture at ACTION_DOWN, onChange reports
     * progress on each MOVE while the thumb is grabbed, and onChangeEnd reports on UP when neither
     * click callback fired.
     */
    public interface OnCirqueProgressChangeListener {

        /**
         * 开始拖动前
         *
         * @return 一些可以提前拦截拖动事件的处理
         */
        boolean onChangeBefore();

        /**
         * progress in change
         *
         * @param minProgress     最小值
         * @param maxProgress     最大值
         * @param currentProgress 当前值
         */
        void onChange(int minProgress, int maxProgress, int currentProgress);

        /**
         * progress change end
         *
         * @param minProgress     最小值
         * @param maxProgress     最大值
         * @param currentProgress 当前值
         */
        void onChangeEnd(int minProgress, int maxProgress, int currentProgress);

    }

    /**
     * 绘制带上标的数字
     * 如27.5 绘制出来是27加小号字号的5，5在右上角
     */
    private void drawNumberWithSuperscript(Canvas canvas, float number, float centerX, float baseY, Paint paint) {
        // 1. 拆成整数、小数部分
        String numStr = String.format(Locale.US, "%.1f", number);
        // Locale.US fixes "." as the separator this split relies on, and %.1f leaves one fraction
        // digit, so 27.5 gives ["27", "5"].
        String[] split = numStr.split("\\.");

        float originalSize = paint.getTextSize();
        // Metrics are read at full size, so the superscript lift below scales with the large
        // digits.
        Paint.FontMetrics metrics = paint.getFontMetrics();

        // 2. 先画大字号整数部分
        canvas.drawText(split[0], centerX, baseY, paint); // 居中

        if (split.length > 1) {
            // 3. 再画小字号小数部分
            float bigWidth = paint.measureText(split[0]);
            paint.setTextSize(originalSize * 0.4f); // 设置上标字号
            float smallWidth = paint.measureText(split[1]);
            // With centre alignment the integer ends at centerX + bigWidth / 2, and adding half
            // the fraction width puts its left edge 10 px after that. Example: centerX 300,
            // bigWidth 100, smallWidth 20 gives superX = 300 + 50 + 10 + 10 = 370.
            float superX = centerX + bigWidth / 2 + smallWidth / 2 + 10;
            // The baseline is raised by 35% of the full-size line height, descent minus ascent,
            // with ascent being negative.
            float superY = baseY - (metrics.descent - metrics.ascent) * 0.35f; // 上标竖直位置，微微上移，视觉自然

            canvas.drawText(split[1], superX, superY, paint);

            // 恢复原始字号
            paint.setTextSize(originalSize);
        }
    }

}
