/*
 * Draws the image clipped to a circle, then strokes a ring on top of it. The constructor reads the
 * three style attributes once. setBorderColor and setBorderWidth change the ring later and
 * invalidate the view so it redraws; border_overlay can only come from XML. onDraw centres the
 * circle on the whole view but sizes it from the padded area.
 */
package com.branoro.air.ui.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.branoro.air.ui.R;

/**
 * The user's picture as a circle: the image is clipped to the largest circle that fits the view, with
 * an optional ring (border_width, border_color) drawn around it, or over its edge when border_overlay
 * is set.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * A stroke-only paint reused on every draw; its color and width are set just before the ring
     * is drawn.
     */
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private int mBorderWidth;
    private int mBorderColor = Color.BLACK;
    private boolean mBorderOverlay;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the smaller padded side. A 100 by 80 view with 10 px of padding on
        // every side gives min(80, 60) / 2 = 30.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // A zero or negative content size draws nothing, not even the image.
        if (radius <= 0) {
            return;
        }
        // Without overlay, the image shrinks by the ring width so the ring sits outside it; with
        // overlay, the ring covers the image edge. With radius 30 and border 4, the image radius
        // is 26 or 30.
        float imageRadius = mBorderOverlay ? radius : radius - mBorderWidth;
        mClipPath.reset();
        // Clamped at 0, so a border wider than the radius gives an empty clip instead of a
        // negative circle.
        mClipPath.addCircle(cx, cy, Math.max(imageRadius, 0), Path.Direction.CW);
        // Restoring the canvas before the ring is drawn matters. Without overlay, the ring lies
        // wholly outside the clip circle and would otherwise be clipped away.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so radius minus half the width keeps the ring's
            // outer edge at the radius. A 4 px ring at radius 30 is drawn at 28 and spans 26 to
            // 30.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
