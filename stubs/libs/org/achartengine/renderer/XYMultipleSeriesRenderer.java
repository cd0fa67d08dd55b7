package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer (the library is not served): how a chart
 * of several series is drawn: the axes' ranges, text labels placed at given values ("custom
 * text labels") or a number of evenly spaced numeric labels, grid lines, colours, text sizes,
 * margins, the legend, and whether the chart may be panned, zoomed or clicked. The chart view
 * (GraphicalView) reads it each time it draws.
 */
public class XYMultipleSeriesRenderer {

    public enum Orientation {
        HORIZONTAL
    }

    private final List<XYSeriesRenderer> mRenderers = new ArrayList<>();
    private final Map<Double, String> mXTextLabels = new TreeMap<>();
    private final Map<Double, String> mYTextLabels = new TreeMap<>();
    private Orientation mOrientation = Orientation.HORIZONTAL;
    private float mLabelsTextSize = 10f;
    private float mLegendTextSize = 12f;
    private float mPointSize = 3f;
    private double mXAxisMax = -Double.MAX_VALUE;
    private double mYAxisMin = Double.MAX_VALUE;
    private double mYAxisMax = -Double.MAX_VALUE;
    private boolean mShowCustomTextGrid;
    private int mXLabels = 5;
    private int mYLabels = 5;
    private int mGridColor = Color.argb(75, 200, 200, 200);
    private boolean mDisplayValues;
    private boolean mShowLegend = true;
    private int mAxesColor = Color.LTGRAY;
    private boolean mFitLegend;
    private boolean mPanEnabled = true;
    private boolean mZoomXEnabled = true;
    private boolean mZoomYEnabled = true;
    private boolean mClickEnabled;
    private int[] mMargins = new int[]{20, 30, 10, 20};
    private int mXLabelsColor = Color.LTGRAY;
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private int mYLabelsColor = Color.LTGRAY;
    private Paint.Align mYAxisAlign = Paint.Align.LEFT;
    private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
    private float mYLabelsPadding = 5f;
    private float mYLabelsVerticalPadding = 2f;
    private boolean mApplyBackgroundColor;
    private int mBackgroundColor = Color.BLACK;
    private int mMarginsColor = Color.TRANSPARENT;
    private boolean mShowGridX;
    private boolean mShowGridY;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    /** Size of the axis labels, in pixels. */
    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    /** Size of the legend text, in pixels. */
    public void setLegendTextSize(float size) {
        mLegendTextSize = size;
    }

    public float getLegendTextSize() {
        return mLegendTextSize;
    }

    /** Radius of the CIRCLE point marks, in pixels. */
    public void setPointSize(float size) {
        mPointSize = size;
    }

    public float getPointSize() {
        return mPointSize;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    /** The x range's end, or -Double.MAX_VALUE when none was set (the data decides). */
    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    /** The y range's start, or Double.MAX_VALUE when none was set (the data decides). */
    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    /** The y range's end, or -Double.MAX_VALUE when none was set (the data decides). */
    public double getYAxisMax() {
        return mYAxisMax;
    }

    /** Grid lines at the custom text labels. */
    public void setShowCustomTextGrid(boolean show) {
        mShowCustomTextGrid = show;
    }

    public boolean isShowCustomTextGrid() {
        return mShowCustomTextGrid;
    }

    /** How many evenly spaced numeric labels the x axis gets (0: none). */
    public void setXLabels(int count) {
        mXLabels = count;
    }

    public int getXLabels() {
        return mXLabels;
    }

    /** How many evenly spaced numeric labels the y axis gets (0: none). */
    public void setYLabels(int count) {
        mYLabels = count;
    }

    public int getYLabels() {
        return mYLabels;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    /** Writes every point's value next to it, for all series. */
    public void setDisplayValues(boolean display) {
        mDisplayValues = display;
    }

    public boolean isDisplayValues() {
        return mDisplayValues;
    }

    public void setShowLegend(boolean show) {
        mShowLegend = show;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    /** The legend's height follows its text size instead of a fifth of the view. */
    public void setFitLegend(boolean fit) {
        mFitLegend = fit;
    }

    public boolean isFitLegend() {
        return mFitLegend;
    }

    public void setPanEnabled(boolean enabled) {
        mPanEnabled = enabled;
    }

    public boolean isPanEnabled() {
        return mPanEnabled;
    }

    /** Zooming along both axes on or off. */
    public void setZoomEnabled(boolean enabled) {
        mZoomXEnabled = enabled;
        mZoomYEnabled = enabled;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        mZoomXEnabled = x;
        mZoomYEnabled = y;
    }

    /** Whether a gesture may zoom: zooming is allowed along at least one axis. */
    public boolean isZoomEnabled() {
        return mZoomXEnabled || mZoomYEnabled;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public boolean isClickEnabled() {
        return mClickEnabled;
    }

    /** Margins around the chart area, in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public int[] getMargins() {
        return mMargins;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsAlign(Paint.Align align) {
        mXLabelsAlign = align;
    }

    public Paint.Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    /** Colour of the y labels of scale (this chart has one scale, 0). */
    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor = color;
    }

    public int getYLabelsColor() {
        return mYLabelsColor;
    }

    /** Side of the chart the y axis stands on (LEFT or RIGHT), for scale (this chart has one, 0). */
    public void setYAxisAlign(Paint.Align align, int scale) {
        mYAxisAlign = align;
    }

    public Paint.Align getYAxisAlign() {
        return mYAxisAlign;
    }

    /** Alignment of the y label text at its axis, for scale (this chart has one, 0). */
    public void setYLabelsAlign(Paint.Align align, int scale) {
        mYLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    /** Distance between the y labels and the y axis, in pixels. */
    public void setYLabelsPadding(float padding) {
        mYLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return mYLabelsPadding;
    }

    /** Vertical shift of the y labels, in pixels (positive moves them up). */
    public void setYLabelsVerticalPadding(float padding) {
        mYLabelsVerticalPadding = padding;
    }

    public float getYLabelsVerticalPadding() {
        return mYLabelsVerticalPadding;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    /** Colour of the chart area (drawn when setApplyBackgroundColor(true)). */
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /** Colour of the margins around the chart area. */
    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    /** Horizontal grid lines at the numeric y labels. */
    public void setShowGridX(boolean show) {
        mShowGridX = show;
    }

    public boolean isShowGridX() {
        return mShowGridX;
    }

    /** Vertical grid lines at the numeric x labels. */
    public void setShowGridY(boolean show) {
        mShowGridY = show;
    }

    public boolean isShowGridY() {
        return mShowGridY;
    }

    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public void clearXTextLabels() {
        mXTextLabels.clear();
    }

    /** The custom x labels, by value. */
    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    public void addYTextLabel(double y, String text) {
        mYTextLabels.put(y, text);
    }

    public void clearYTextLabels() {
        mYTextLabels.clear();
    }

    /** The custom y labels, by value. */
    public Map<Double, String> getYTextLabels() {
        return mYTextLabels;
    }
}
