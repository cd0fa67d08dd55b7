package org.achartengine.chart;

/**
 * Stand-in for AChartEngine's PointStyle (the library is not served): how the points of a line
 * are marked. POINT is a small dot, CIRCLE a circle of the renderer's point size.
 */
public enum PointStyle {
    POINT, CIRCLE
}
