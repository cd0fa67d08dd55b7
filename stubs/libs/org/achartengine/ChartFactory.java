package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for AChartEngine's ChartFactory (the library is not served): makes the chart views.
 */
public class ChartFactory {

    private ChartFactory() {
    }

    /** A line chart: the points of each series joined by straight lines. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        checkParameters(dataset, renderer);
        return new GraphicalView(context, dataset, renderer, 0f);
    }

    /**
     * A line chart whose lines are cubic curves through the points; smoothness (0 to 0.5) is how
     * far the curve swings out, 0 giving straight lines.
     */
    public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                     XYMultipleSeriesRenderer renderer, float smoothness) {
        checkParameters(dataset, renderer);
        return new GraphicalView(context, dataset, renderer, smoothness);
    }

    /** Every series needs its renderer, as in the library. */
    public static void checkParameters(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        if (dataset == null || renderer == null
                || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException(
                    "Dataset and renderer should be not null and should have the same number of series");
        }
    }
}
