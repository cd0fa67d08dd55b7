/*
 * Stand-in for the RangeSeekBar library (com.jaygoo.widget), which the registry does not serve.
 * Only the members the app calls. See README "Stand-ins".
 */
package com.jaygoo.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One thumb of a RangeSeekBar: its position (0..1 of the track), the indicator drawable drawn
 * as the thumb and the indicator text drawn above it.
 */
public class SeekBar {

    private final RangeSeekBar rangeSeekBar;
    float currPercent;
    private int indicatorDrawableId;
    private Drawable indicatorDrawable;
    private String indicatorText;

    SeekBar(RangeSeekBar rangeSeekBar) {
        this.rangeSeekBar = rangeSeekBar;
    }

    public void setIndicatorDrawableId(int indicatorDrawableId) {
        if (this.indicatorDrawableId != indicatorDrawableId) {
            this.indicatorDrawableId = indicatorDrawableId;
            indicatorDrawable = indicatorDrawableId == 0 ? null
                    : ContextCompat.getDrawable(rangeSeekBar.getContext(), indicatorDrawableId);
        }
        rangeSeekBar.invalidate();
    }


    public void setIndicatorText(String indicatorText) {
        this.indicatorText = indicatorText;
        rangeSeekBar.invalidate();
    }


    void draw(Canvas canvas, float cx, float cy, int radius, Paint textPaint) {
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds(new Rect((int) cx - radius, (int) cy - radius, (int) cx + radius, (int) cy + radius));
            indicatorDrawable.draw(canvas);
        } else {
            canvas.drawCircle(cx, cy, radius, textPaint);
        }
        if (indicatorText != null) {
            canvas.drawText(indicatorText, cx, cy - radius - textPaint.descent() - 4, textPaint);
        }
    }
}
