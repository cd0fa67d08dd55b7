/*
 * Fills its whole bounds with one paint color, either as a plain rectangle or with rounded
 * corners, and takes clicks and focus so touches stop at it. MaskFrameLayout creates it and sets
 * the color and radius, and each of those setters triggers a redraw.
 */
package com.branoro.basic.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SemiTransparentView extends View {
    private Paint mPaint;
    private int mColorRes;
    private int mRadius;

    public SemiTransparentView(Context context) {
        this(context, null);
    }

    public SemiTransparentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SemiTransparentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateContentViewWithContext(context);
    }

    private void inflateContentViewWithContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with SemiTransparentView");
        }
        mPaint = new Paint();
        // This is the default fill until setColor replaces it with a resource color.
        mPaint.setColor(Color.parseColor("#80000000"));
        //接收触摸事件
        this.setClickable(true);
        this.setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is in pixels and applies to both corner axes; zero or a negative value draws
        // a plain rectangle.
        if (mRadius>0){
            //按圆角绘制背景
            RectF rectF = new RectF(0F,0F,getWidth(),getHeight());
            Path mClipPath = new Path();
            mClipPath.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW);
            canvas.drawPath(mClipPath, mPaint);
        }else{
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }

    public void setColor(int resId) {
        mColorRes = resId;
        if (mPaint != null) {
            // resId must name a color resource; otherwise Resources.getColor throws
            // Resources.NotFoundException.
            mPaint.setColor(getResources().getColor(resId));
        }
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }


}
