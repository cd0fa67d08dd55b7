/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which the registry does not serve. Only the
 * members the app calls. See README "Stand-ins".
 */
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;

/**
 * One guide page on screen: a dimmed mask with a clear hole over each highlighted view, and each
 * highlight's tip layout placed next to it. It takes every touch; with an everywhere-cancelable
 * page a tap goes on to the next page.
 */
public class GuideLayout extends FrameLayout {

    private static final int MASK_COLOR = 0xB2000000;

    private final GuidePage page;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View[] tips;

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(MASK_COLOR);
        tips = new View[page.getHighLights().size()];
        for (int i = 0; i < tips.length; i++) {
            RelativeGuide guide = page.getHighLights().get(i).getOptions().relativeGuide;
            if (guide != null) {
                tips[i] = guide.inflate(this);
                addView(tips[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        setOnClickListener(v -> {
            if (page.isEverywhereCancelable()) {
                controller.next();
            }
        });
    }

    /** The highlighted view's bounds in this layout's coordinates. */
    RectF boundsOf(View view) {
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationInWindow(mine);
        view.getLocationInWindow(its);
        float left = its[0] - mine[0];
        float top = its[1] - mine[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < tips.length; i++) {
            if (tips[i] == null) {
                continue;
            }
            HighLight highLight = page.getHighLights().get(i);
            RelativeGuide guide = highLight.getOptions().relativeGuide;
            RectF r = boundsOf(highLight.getView());
            int w = tips[i].getMeasuredWidth();
            int h = tips[i].getMeasuredHeight();
            int x = (int) r.left;
            int y = (int) r.top;
            switch (guide.gravity) {
                case Gravity.TOP:
                    y = (int) r.top - h - guide.padding;
                    break;
                case Gravity.LEFT:
                    x = (int) r.left - w - guide.padding;
                    break;
                case Gravity.RIGHT:
                    x = (int) r.right + guide.padding;
                    break;
                default:
                    y = (int) r.bottom + guide.padding;
                    break;
            }
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, Math.min(y, getHeight() - h));
            tips[i].layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // Each highlight's hole here is a plain rectangle the exact size of its view, with no
        // padding or rounding; the NewbieGuide library can also cut circular, oval and
        // rounded-rectangle holes.
        for (HighLight highLight : page.getHighLights()) {
            mask.addRect(boundsOf(highLight.getView()), Path.Direction.CW);
        }
        canvas.drawPath(mask, paint);
    }
}
