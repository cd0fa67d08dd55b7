/*
 * Draws a seek bar with a percentage label above the thumb, four fixed tick labels under the bar
 * and a half-filled overlay on the thumb. Progress p maps to 30 + 5p percent in both the label and
 * the ticks, so p = 4 reads 50% and lines up with the 50% tick. onDraw recomputes the label text
 * and width through getTextLocation on every frame. onTouchEvent requests a redraw on every touch,
 * so the label follows dragging. Tick positions depend on the margins read from the
 * RelativeLayout.LayoutParams.
 */
package com.branoro.air.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.UnitHelper;

public class CarrierDMSeekBar extends AppCompatSeekBar {

    private static final int ORIENTATION_TOP = 1;
    private static final int ORIENTATION_BOTTOM = 2;
    private int mRulerWidth = 2;

    private Paint mPaint;
    private RectF rectF;
    private String mText;
    private float mTextSize;
    private float mTextWidth;
    private float mTextHeight;
    private float mBarHeight;
    private float mTextBaseLineY;
    private int mTextColor;
    private int mTextOrientation;
    private int min = 0;
    /**
     * Upper bound of the label range and the number of tick steps. It is separate from the bar's
     * own getMax().
     */
    private int max = 11;
    /**
     * Offset added to progress before the label value is multiplied by 5.
     */
    int mMin = 6;
    private Paint mTextPaint;
    private Paint bgPaint;

    public CarrierDMSeekBar(Context context) {
        this(context, null);
    }

    public CarrierDMSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarrierDMSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mBarHeight = getResources().getDimension(R.dimen.height_33dp);
        mTextPaint = new Paint();
        // Tick-label paint with a fixed 36 px text size that does not depend on the styled
        // textSize.
        mTextPaint.setColor(getResources().getColor(R.color.text_gray));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL); //实心
        mTextPaint.setStrokeWidth(2);
        mTextPaint.setTextSize(36f);
        //加载样式属性
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DMSeekBar, defStyleAttr, 0);
        int n = array.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.DMSeekBar_textColor) {
                mTextColor = array.getColor(attr, getResources().getColor(R.color.text_gray));
            } else if (attr == R.styleable.DMSeekBar_textSize) {
                mTextSize = array.getDimension(attr, 18f);
            } else if (attr == R.styleable.DMSeekBar_textOrientation) {
                // Any value given for textOrientation selects the top orientation.
                mTextOrientation = ORIENTATION_TOP;
            }
        }
        array.recycle();

        //提示文本的画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Used for both the progress label and the filled part of the thumb overlay, so both take
        // the styled text color.
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setFakeBoldText(true);

        //画圆的画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#F2F2F2"));
        rectF = new RectF();
    }

    private Paint circlePaint;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getTextLocation();
        RelativeLayout.LayoutParams lp;
        // The margins below are read from lp, so the view is expected to sit inside a
        // RelativeLayout.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            lp = (RelativeLayout.LayoutParams) getLayoutParams();
        } else {
            lp = null;
        }
        // Float division keeps the fractional step: width 1000, no margins and max 11
        // give 90.9.
        float pieceWidth = (getWidth() - lp.getMarginStart() - lp.getMarginEnd()) / (float) getMax();
        float baseLineY;


        // Baseline is the vertical center moved down by half the bar height. The label is drawn
        // one bar height plus 11.5 px above it, and the ticks half a bar height plus 2 px below
        // it.
        baseLineY = getHeight() / 2f + mBarHeight / 2f - .5f;

        Rect r  = getThumb().getBounds();
        // Label x is progress times the step width plus half the text width. With pieceWidth 90.9,
        // progress 3 and a 60 px label, that gives 272.7 + 30 = 302.7.
        float x = (getProgress() * pieceWidth) + (mTextWidth / 2);

        // No label is drawn at progress 0 or at getMax(). With getMax() of 11, the label appears
        // for progress 1 through 10.
        if ((getMax() - 1 < getProgress()) || (getProgress() <= min)) {
        } else {
            canvas.drawText(mText, x, baseLineY - mBarHeight - 11.5f, mPaint);
        }

        // Tick i stands for 30 + 5i percent. Only i = 1, 4, 7 and 11 (35, 50, 65 and 85) are
        // drawn, each centered i step widths from the start margin, measured together with its
        // percent sign.
        for (int i = 1; i <= max; i++) {
            float textTickX = (i * pieceWidth) + lp.getMarginStart();
            String textTick = (30 + (i * 5)) + "";
            float baseLineY0 = (baseLineY + mBarHeight / 2f) + 2;
            if (textTick.equals("35") || textTick.equals("50") || textTick.equals("65") || textTick.equals("85")) {
                Rect bounds = new Rect();
                float textTickWidth = mTextPaint.measureText(textTick + "%");
                mTextPaint.getTextBounds(textTick, 0, textTick.length(), bounds);
                canvas.drawText(textTick + "%", textTickX - (textTickWidth / 2), baseLineY0, mTextPaint);
            } else {
                continue;
            }
        }


        int left = getThumb().getBounds().left;
        int Top = getThumb().getBounds().top;
        int right = getThumb().getBounds().right;
        int Bottom = getThumb().getBounds().bottom;

        int tempe = right - left;

        // The overlay is drawn only between the two ends. Below getMax() / 2, the left half of the
        // thumb is filled and a 10 dp white dot is drawn. Above it, the right half gets the light
        // gray fill, plus a 14 dp circle in the label color under the white dot. With getMax() of
        // 11, integer division gives 5, so progress 5 draws no overlay.
        if (getProgress() > 0 && getProgress() != getMax()) {
            if (getProgress() < getMax() / 2) {
                rectF.set(left, Top, left + tempe / 2, Bottom);

                canvas.drawRoundRect(rectF, 0, 0, mPaint);
                canvas.drawCircle(left + tempe/2, Top + (Bottom - Top)/2, UnitHelper.dp2px(getContext(), 10f), circlePaint);

            } else if (getProgress() > getMax() / 2) {
                rectF.set(left + tempe / 2, Top, right, Bottom);
                canvas.drawRoundRect(rectF, 0, 0, bgPaint);
                canvas.drawCircle(left + tempe / 2, Top + (Bottom - Top) / 2, UnitHelper.dp2px(getContext(), 14f), mPaint);
                canvas.drawCircle(left + tempe/2, Top + (Bottom - Top)/2, UnitHelper.dp2px(getContext(), 10f), circlePaint);
            }
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Invalidates before the base class handles the event, so the label is redrawn while
        // dragging.
        invalidate();
        return super.onTouchEvent(event);
    }

    private void getTextLocation() {
        // Progress of 0 or above 11 falls back to 35%. Otherwise progress 1 gives 35% and progress
        // 10 gives (10 + 6) * 5 = 80%.
        if ((getProgress() > max) || (getProgress() <= min)) {
            mText = "35%";
        } else {
            mText = (getProgress() + mMin) * 5 + "%";
        }
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        mTextHeight = mPaint.descent() - mPaint.ascent();
        // onDraw uses this width to shift the label's x position.
        mTextWidth = mPaint.measureText(mText);
        mTextBaseLineY = (fontMetrics.descent + ((fontMetrics.descent - fontMetrics.ascent) / 2)) + 100;
    }

}
