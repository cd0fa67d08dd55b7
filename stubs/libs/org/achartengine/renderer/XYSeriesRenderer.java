package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * Stand-in for AChartEngine's XYSeriesRenderer (the library is not served): how one series is
 * drawn: line colour and width, point marks (filled or hollow), the values at the points and
 * the fill below the line.
 */
public class XYSeriesRenderer {

    private int mColor = Color.BLUE;
    private PointStyle mPointStyle = PointStyle.POINT;
    private boolean mFillPoints;
    private boolean mDisplayChartValues;
    private boolean mFillBelowLine;
    private int mFillBelowLineColor = Color.argb(125, 0, 0, 200);
    private float mLineWidth = 1f;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }

    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return mDisplayChartValues;
    }

    public void setFillBelowLine(boolean fill) {
        mFillBelowLine = fill;
    }

    public boolean isFillBelowLine() {
        return mFillBelowLine;
    }

    public void setFillBelowLineColor(int color) {
        mFillBelowLineColor = color;
    }

    public int getFillBelowLineColor() {
        return mFillBelowLineColor;
    }

    /** Line width in pixels. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
}
