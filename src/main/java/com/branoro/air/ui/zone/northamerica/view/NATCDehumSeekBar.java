/*
 * A SeekBar that draws percentage labels under its track and paints a two-tone overlay on its
 * thumb. Each time it draws, it first lets the base class draw the bar. It then works out the
 * current percentage text, spaces tick positions from the width and margins, and draws the labels.
 * Last, it layers shapes over the thumb's bounds according to which half of the range the progress
 * is in.
 */
package com.branoro.air.ui.zone.northamerica.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.UnitHelper;

public class NATCDehumSeekBar extends AppCompatSeekBar {

    /**
     * Bar thickness in pixels, used only to set the vertical position of the tick labels.
     */
    private float mBarHeight;
    private Paint mTextPaint;
    private String mText;
    private int mTextColor;
    private float mTextSize;

    private static final int ORIENTATION_TOP = 1;
    private static final int ORIENTATION_BOTTOM = 2;

    private float mTextHeight;
    private float mTextWidth;
    private float mTextBaseLineY;

    // 顶部 1      底部 2
    private int mTextOrientation;

    private Paint mPaint;

    public NATCDehumSeekBar(Context context) {
        this(context, null);
    }

    public NATCDehumSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Progress bounds and offset for the label text: progress above 0 and up to 11 maps to
     * (progress + 6) * 5 percent.
     */
    private int min_num = 0;
    private int max_num = 11;
    int mMin = 6;

    public NATCDehumSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Loaded before anything draws, because onDraw places the label baseline from this value.
        mBarHeight = getResources().getDimension(R.dimen.height_33dp);

        mTextPaint = new Paint();
        mTextPaint.setColor(this.getResources().getColor(R.color.text_gray));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(2);
        // Tick labels use this fixed pixel size and colour; the textColor attribute read below
        // does not change them.
        mTextPaint.setTextSize(36);
        // 读取我们自定义属性中的相关数据
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DMSeekBar, defStyleAttr, 0);
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.DMSeekBar_textColor) {
                mTextColor = array.getColor(attr, this.getResources().getColor(R.color.text_gray));

            } else if (attr == R.styleable.DMSeekBar_textSize) {
                // If the textSize attribute is not set, mTextSize stays 0, and mPaint below takes
                // that size.
                mTextSize = array.getDimension(attr, 18);
            } else if (attr == R.styleable.DMSeekBar_textOrientation) {
                // Any value given for textOrientation sets the top orientation.
                mTextOrientation = ORIENTATION_TOP;
            }
        }
        array.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#649AFF"));
        mPaint.setTextSize(mTextSize);
        mPaint.setFakeBoldText(true);


        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#F2F2F2"));

        rectF = new RectF();

    }

    private Paint circlePaint, bgPaint;
    private RectF rectF;
    private int mRulerWidth = 2;//每个刻度的宽度
    /**
     * Pixel step between ticks, recomputed on every draw.
     */
    private int mIntervalWidth;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshes mText and the text metrics before drawing.
        getTextLocation();

        // Zero margins stand in when the parent's layout params carry no margins.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(0, 0);

        if (this.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        }


        int mSeekBarWidth = getWidth() - layoutParams.getMarginStart() - layoutParams.getMarginEnd();//SeekBar总宽度
        //刻度线间隔
        mIntervalWidth = (mSeekBarWidth) / (getMax() );

        // Y of the bar's lower edge, taking the bar as centred vertically in the view.
        float mEndX = (getHeight() / 2f + mBarHeight / 2 - 0.5f);
        Rect bounds = getThumb().getBounds();

        int num = getProgress();

        // Labels run from 35 at i = 1 to 85 at i = 11, in steps of 5, but only 35, 50, 65 and 85
        // (i = 1, 4, 7, 11) are drawn.
        for (int i = 1; i <= max_num; i++) {
            float tickX = layoutParams.getMarginStart() + i * mIntervalWidth;
            String tickLabel = i * 5 + 30 + "";
            // Baseline sits half a bar height plus 2 px below the bar's lower edge.
            float mEndY = mBarHeight / 2 + mEndX + 2;
            float measureText;

            if (tickLabel.equals("35") || tickLabel.equals("50") || tickLabel.equals("65") || tickLabel.equals("85")) {
                Rect rect = new Rect();
                measureText = mTextPaint.measureText(tickLabel + "%");
                mTextPaint.getTextBounds(tickLabel, 0, tickLabel.length(), rect);
                // Subtracting half the measured width centres the text, including its "%" sign, on
                // the tick.
                canvas.drawText(tickLabel + "%", tickX - measureText / 2, mEndY, mTextPaint);
            }
        }

        int left = getThumb().getBounds().left;
        int top = getThumb().getBounds().top;
        int right = getThumb().getBounds().right;
        int bottom = getThumb().getBounds().bottom;

        int thumbWidth = right - left;

        // Nothing is overlaid at 0 or at max. Because max / 2 is integer division, nothing is
        // overlaid at that exact middle value either; with max 11, that is progress 5.
        if (getProgress() > 0 && getProgress() != getMax()) {
            if (getProgress() < getMax() / 2) {
                // Below the middle, the left half of the thumb is filled blue and a 10 dp white
                // dot is drawn at its centre.
                rectF.set(left, top, left + thumbWidth / 2, bottom);
                canvas.drawRoundRect(rectF, 0, 0, mPaint);
                canvas.drawCircle(left + thumbWidth / 2, top + (bottom - top) / 2, UnitHelper.dp2px(getContext(), 10f), circlePaint);
            } else if (getProgress() > getMax() / 2) {
                //画圆角矩形
                rectF.set(left + thumbWidth / 2, top, right, bottom);
                canvas.drawRoundRect(rectF, 0, 0, bgPaint);
                //画大圆
                canvas.drawCircle(left + thumbWidth / 2, top + (bottom - top) / 2, UnitHelper.dp2px(getContext(), 14f), mPaint);
                //画小圆
                canvas.drawCircle(left + thumbWidth / 2, top + (bottom - top) / 2, UnitHelper.dp2px(getContext(), 10f), circlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks for a redraw on every touch so the overlay follows the thumb.
        invalidate();
        return super.onTouchEvent(event);
    }

    private void getTextLocation() {

        // Progress from 1 to 11 gives 35% to 85%. For example, progress 4 gives (4 + 6) * 5 = 50%.
        // Progress 0, or anything above 11, falls back to 35%.
        if(max_num>=getProgress()&& getProgress()>min_num){
            mText = (getProgress()+mMin)*5 + "%";
        }else {
            mText = "35%";
        }


        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        mTextHeight = mPaint.descent() - mPaint.ascent();
        mTextWidth = mPaint.measureText(mText);

        // Baseline is half the text height below the descent, plus a fixed 100 px.
        mTextBaseLineY = fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2+100;
    }
}
