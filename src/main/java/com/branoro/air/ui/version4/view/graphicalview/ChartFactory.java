/*
 * A static factory that runs the library's parameter check on a dataset and renderer, then builds
 * a GraphicalViewV2 from them.
 */
package com.branoro.air.ui.version4.view.graphicalview;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 生成可拖动编辑的图表（GraphicalViewV2）
 */
public class ChartFactory {

    /**
     * Only static use; no instances.
     */
    private ChartFactory() {
    }

    /**
     * 平滑折线图，smoothness 为曲线弯曲程度（0 为直线）
     */
    public static GraphicalViewV2 getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                       XYMultipleSeriesRenderer renderer, float smoothness) {
        // An invalid dataset and renderer pair fails in the library check before any view is
        // built.
        org.achartengine.ChartFactory.checkParameters(dataset, renderer);
        return new GraphicalViewV2(context, dataset, renderer, smoothness);
    }
}
