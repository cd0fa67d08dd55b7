/*
 * Draws up to three stroke rings that grow and fade around the center of an image view.
 * startAnimatorSet runs three animators that repeat without end and move floatRadius1..3 from the
 * minimum to the maximum radius, each starting at a different time. Each setter stores its radius
 * and invalidates, so onDraw repaints the rings while isAnimation is set. stopAnimatorSet ends the
 * set and clears that flag.
 */
package com.branoro.air.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.branoro.air.ui.R;

public class CircleWaveView extends AppCompatImageView {

    private float minRadius;
    private float maxRadius;
    private float lineWidth;
    private float centerX;
    private float centerY;
    private Paint paintWave;
    private boolean isAnimation = false;
    private float floatRadius1;
    private float floatRadius2;
    private float floatRadius3;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float min = getResources().getDimension(R.dimen.height_160dp);
        float max = getResources().getDimension(R.dimen.height_205dp);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleWaveView,
                defStyleAttr, 0);
        // Styled min_diameter and max_diameter override the dimension defaults, and both are
        // halved into radii.
        min = array.getDimension(R.styleable.CircleWaveView_min_diameter, min);
        max = array.getDimension(R.styleable.CircleWaveView_max_diameter, max);
        minRadius = min / 2;
        maxRadius = max / 2;

         lineWidth = getResources().getDimension(R.dimen.height_1dp);
        paintWave = new Paint();
        paintWave.setColor(getResources().getColor(R.color.air_device_ac));
        paintWave.setAntiAlias(true);
        paintWave.setStyle(Paint.Style.STROKE);
        paintWave.setStrokeWidth(lineWidth);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isAnimation) {
            drawCircle(floatRadius1, canvas);
            drawCircle(floatRadius2, canvas);
            drawCircle(floatRadius3, canvas);
        }
    }

    private void drawCircle(float radius, Canvas canvas) {
        // Opacity falls linearly as the radius grows. With maxRadius 100 px, radius 50 gives 0.5 *
        // 255 = 127 after int truncation. At maxRadius the alpha is 0 and the ring is skipped.
        int alpha = (int) ((1f - radius / maxRadius) * 255);
        if (alpha <= 0) {
            return;
        }
        paintWave.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, radius, paintWave);
    }

    /**
     * The ObjectAnimator calls these setters through the property names floatRadius1..3, so
     * renaming them stops the animation.
     */
    public void setFloatRadius1(float floatRadius1) {
        this.floatRadius1 = floatRadius1;
        invalidate();
    }

    public void setFloatRadius2(float floatRadius2) {
        this.floatRadius2 = floatRadius2;
        invalidate();
    }

    public void setFloatRadius3(float floatRadius3) {
        this.floatRadius3 = floatRadius3;
        invalidate();
    }

    private AnimatorSet animatorSet;

    /**
     * Only the RGB part of the color lasts, because drawCircle overwrites the paint's alpha for
     * every ring.
     */
    public void setWaveColor(@ColorInt int color){
        paintWave.setColor(color);
    }

    /**
     * Builds the animators on the first call and reuses them afterwards, so the radii come from
     * minRadius and maxRadius as they were at that first call.
     */
    public void startAnimatorSet() {
        if(animatorSet == null) {
            ObjectAnimator objectAnimator1 = createAnim("floatRadius1", 0);
            // The 300 ms and 600 ms delays space the three rings a third of the 900 ms cycle
            // apart.
            ObjectAnimator objectAnimator2 = createAnim("floatRadius2", 300);
            ObjectAnimator objectAnimator3 = createAnim("floatRadius3", 600);
            animatorSet = new AnimatorSet();//组合动画
            animatorSet.playTogether(objectAnimator1,objectAnimator2,objectAnimator3);// 三个动画同时开始
        }
        isAnimation = true;
        animatorSet.start();

    }

    private ObjectAnimator createAnim(String propertyName, long ms) {
        ObjectAnimator objectAnimator= ObjectAnimator.ofFloat(this,propertyName,minRadius,maxRadius);
        objectAnimator.setDuration(ANIMATOR_TIME);
        objectAnimator.setInterpolator(new LinearInterpolator());
        // Repeat count -1 is ValueAnimator.INFINITE, and each cycle restarts from minRadius.
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setStartDelay(ms);
        return objectAnimator;
    }

    public static final int ANIMATOR_TIME = 900;

    /**
     * Does nothing before the first start. Otherwise it ends the set and clears isAnimation, so
     * onDraw stops drawing the rings.
     */
    public void stopAnimatorSet(){
        if (animatorSet != null) {
            animatorSet.end();
            isAnimation = false;
        }
    }

}
