/*
 * A chart view whose touch handling ignores the library's zoom and pan and only redraws during a
 * drag.
 */
package com.branoro.air.ui.version4.view.graphicalview;

import android.content.Context;
import android.view.MotionEvent;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 睡眠曲线编辑用的图表：手指拖动曲线上的点时（点的数值由页面的 OnTouchListener 改写），
 * 不论缩放/平移开关如何，始终接管整个手势并随移动重绘，让拖动中的点跟着手指走。
 */
public class GraphicalViewV2 extends GraphicalView {

    public GraphicalViewV2(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                           float smoothness) {
        super(context, dataset, renderer, smoothness);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only moves trigger a redraw, so the chart tracks the changing point values during the
        // drag.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            invalidate();
        }
        // Returning true without calling super skips the library's own handling and, from
        // ACTION_DOWN on, keeps the whole gesture here.
        return true;
    }
}
