package com.jml;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Stand-in for the particle-effect view library (com.jml.ParticleView, not served): a view that
 * lets a few white dots drift upwards while it is visible, redrawing itself every frame.
 */
public class ParticleView extends View {

    private static final int COUNT = 24;
    private final float[] x = new float[COUNT];
    private final float[] y = new float[COUNT];
    private final float[] speed = new float[COUNT];
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean seeded;

    public ParticleView(Context context) {
        super(context);
        paint.setColor(Color.argb(160, 255, 255, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        if (!seeded) {
            for (int i = 0; i < COUNT; i++) {
                x[i] = random.nextFloat() * w;
                y[i] = random.nextFloat() * h;
                speed[i] = 1 + random.nextFloat() * 3;
            }
            seeded = true;
        }
        for (int i = 0; i < COUNT; i++) {
            canvas.drawCircle(x[i], y[i], 3, paint);
            y[i] -= speed[i];
            if (y[i] < 0) {
                y[i] = h;
                x[i] = random.nextFloat() * w;
            }
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(40);
        }
    }
}
