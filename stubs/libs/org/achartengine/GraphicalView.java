/*
 * Draws a line chart straight onto the canvas on every onDraw, reading the dataset and renderer
 * fresh each time. onDraw sizes the plot area from the margins and the legend height, takes each
 * axis range from the data unless the renderer sets one, and maps values to pixels linearly. It
 * then paints backgrounds, numeric and custom labels with their grids, axes, series and legend, in
 * that order. The mDrawn flag it sets at the end keeps onTouchEvent from claiming gestures before
 * the first full draw.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * Stand-in for AChartEngine's GraphicalView (the library is not served): a View that draws an
 * XY line chart from its dataset and renderer each time it draws, so changes to a series show at
 * the next redraw: margins and chart background, grid lines at the labels, the custom text
 * labels (or evenly spaced numeric ones), the axes, each series as straight or cubic line with
 * its fill below, point marks and values, and the legend. As in the library, while panning or
 * zooming is allowed the view takes the touch gesture (unless it is clickable) and redraws as the
 * finger moves; it does not itself pan or zoom the ranges.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final float mSmoothness;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawn;

    /**
     * Unlike AChartEngine, where GraphicalView takes a chart object that ChartFactory builds, this
     * stub takes the dataset, renderer and smoothness directly and does all the drawing itself.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                         float smoothness) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
        mSmoothness = smoothness;
    }

    protected XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawn && (mRenderer.isPanEnabled() || mRenderer.isZoomEnabled())) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                invalidate();
            }
            if (!mRenderer.isClickEnabled()) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        XYMultipleSeriesRenderer r = mRenderer;
        int[] margins = r.getMargins();
        float legendSize;
        if (r.isShowLegend()) {
            legendSize = r.isFitLegend() ? r.getLegendTextSize() * 2 : height / 5f;
        } else {
            legendSize = r.getLabelsTextSize() * 4 / 3 + 10;
        }
        float left = margins[1];
        float top = margins[0];
        float right = width - margins[3];
        float bottom = height - margins[2] - legendSize;
        if (right <= left || bottom <= top) {
            return;
        }

        // ranges: given ones, else the data's
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX == Double.MAX_VALUE) {
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        // The x range always starts at the data's smallest x, since this renderer stub has no x
        // minimum, unlike AChartEngine's setXAxisMin.
        if (r.getXAxisMax() != -Double.MAX_VALUE) maxX = r.getXAxisMax();
        if (r.getYAxisMin() != Double.MAX_VALUE) minY = r.getYAxisMin();
        if (r.getYAxisMax() != -Double.MAX_VALUE) maxY = r.getYAxisMax();
        if (maxX <= minX) maxX = minX + 1;
        if (maxY <= minY) maxY = minY + 1;
        double xPixels = (right - left) / (maxX - minX);
        double yPixels = (bottom - top) / (maxY - minY);

        // backgrounds
        if (r.isApplyBackgroundColor()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(r.getMarginsColor());
            canvas.drawRect(0, 0, width, height, mPaint);
            mPaint.setColor(r.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        boolean axisRight = r.getYAxisAlign() == Paint.Align.RIGHT;
        float axisX = axisRight ? right : left;
        mPaint.setTextSize(r.getLabelsTextSize());
        mPaint.setStrokeWidth(1);

        // numeric labels and their grid
        if (r.getXLabels() > 0) {
            int n = r.getXLabels();
            for (int i = 0; i < n; i++) {
                double x = n == 1 ? minX : minX + i * (maxX - minX) / (n - 1);
                float px = (float) (left + (x - minX) * xPixels);
                if (r.isShowGridY()) {
                    mPaint.setColor(r.getGridColor());
                    canvas.drawLine(px, top, px, bottom, mPaint);
                }
                mPaint.setColor(r.getXLabelsColor());
                mPaint.setTextAlign(r.getXLabelsAlign());
                canvas.drawText(number(x), px, bottom + r.getLabelsTextSize() * 4 / 3, mPaint);
            }
        }
        if (r.getYLabels() > 0) {
            int n = r.getYLabels();
            for (int i = 0; i < n; i++) {
                double y = n == 1 ? minY : minY + i * (maxY - minY) / (n - 1);
                float py = (float) (bottom - (y - minY) * yPixels);
                if (r.isShowGridX()) {
                    mPaint.setColor(r.getGridColor());
                    canvas.drawLine(left, py, right, py, mPaint);
                }
                drawYLabel(canvas, number(y), axisX, py, axisRight);
            }
        }

        // custom text labels and their grid
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            double x = label.getKey();
            if (x < minX || x > maxX) continue;
            float px = (float) (left + (x - minX) * xPixels);
            if (r.isShowCustomTextGrid()) {
                mPaint.setColor(r.getGridColor());
                canvas.drawLine(px, top, px, bottom, mPaint);
            }
            mPaint.setColor(r.getXLabelsColor());
            mPaint.setTextAlign(r.getXLabelsAlign());
            canvas.drawText(label.getValue(), px, bottom + r.getLabelsTextSize() * 4 / 3, mPaint);
        }
        for (Map.Entry<Double, String> label : r.getYTextLabels().entrySet()) {
            double y = label.getKey();
            if (y < minY || y > maxY) continue;
            float py = (float) (bottom - (y - minY) * yPixels);
            if (r.isShowCustomTextGrid()) {
                mPaint.setColor(r.getGridColor());
                canvas.drawLine(left, py, right, py, mPaint);
            }
            drawYLabel(canvas, label.getValue(), axisX, py, axisRight);
        }

        // axes
        mPaint.setColor(r.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        canvas.drawLine(axisX, top, axisX, bottom, mPaint);

        // series
        for (int s = 0; s < mDataset.getSeriesCount() && s < r.getSeriesRendererCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            XYSeriesRenderer sr = r.getSeriesRendererAt(s);
            int count = series.getItemCount();
            if (count == 0) continue;
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                xs[i] = (float) (left + (series.getX(i) - minX) * xPixels);
                ys[i] = (float) (bottom - (series.getY(i) - minY) * yPixels);
            }
            Path line = new Path();
            line.moveTo(xs[0], ys[0]);
            for (int i = 0; i < count - 1; i++) {
                if (mSmoothness > 0) {
                    int prev = Math.max(i - 1, 0);
                    int next = Math.min(i + 2, count - 1);
                    float c1x = xs[i] + (xs[i + 1] - xs[prev]) * mSmoothness;
                    float c1y = ys[i] + (ys[i + 1] - ys[prev]) * mSmoothness;
                    float c2x = xs[i + 1] - (xs[next] - xs[i]) * mSmoothness;
                    float c2y = ys[i + 1] - (ys[next] - ys[i]) * mSmoothness;
                    line.cubicTo(c1x, c1y, c2x, c2y, xs[i + 1], ys[i + 1]);
                } else {
                    line.lineTo(xs[i + 1], ys[i + 1]);
                }
            }
            canvas.save();
            canvas.clipRect(left, top - r.getPointSize(), right + r.getPointSize(), bottom);
            if (sr.isFillBelowLine()) {
                Path fill = new Path(line);
                fill.lineTo(xs[count - 1], bottom);
                fill.lineTo(xs[0], bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(sr.getFillBelowLineColor());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(sr.getColor());
            mPaint.setStrokeWidth(sr.getLineWidth());
            canvas.drawPath(line, mPaint);
            canvas.restore();
            mPaint.setStrokeWidth(Math.max(1f, sr.getLineWidth() / 2));
            for (int i = 0; i < count; i++) {
                if (sr.getPointStyle() == PointStyle.CIRCLE) {
                    mPaint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    if (!sr.isFillPoints()) {
                        // a hollow mark shows the chart background inside it
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(r.isApplyBackgroundColor() ? r.getBackgroundColor() : Color.WHITE);
                        canvas.drawCircle(xs[i], ys[i], r.getPointSize(), mPaint);
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setColor(sr.getColor());
                    }
                    canvas.drawCircle(xs[i], ys[i], r.getPointSize(), mPaint);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(xs[i], ys[i], Math.max(1f, sr.getLineWidth() / 2), mPaint);
                }
                if (sr.isDisplayChartValues() || r.isDisplayValues()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(number(series.getY(i)), xs[i], ys[i] - r.getPointSize() - 4, mPaint);
                }
            }
            mPaint.setStrokeWidth(1);
        }

        // legend
        if (r.isShowLegend()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(r.getLegendTextSize());
            mPaint.setTextAlign(Paint.Align.LEFT);
            float x = left;
            float y = height - margins[2] - legendSize / 2;
            for (int s = 0; s < mDataset.getSeriesCount() && s < r.getSeriesRendererCount(); s++) {
                String title = mDataset.getSeriesAt(s).getTitle();
                mPaint.setColor(r.getSeriesRendererAt(s).getColor());
                canvas.drawRect(x, y - r.getLegendTextSize() / 2, x + r.getLegendTextSize() / 2, y, mPaint);
                canvas.drawText(title == null ? "" : title, x + r.getLegendTextSize(), y, mPaint);
                x += r.getLegendTextSize() * 2 + mPaint.measureText(title == null ? "" : title);
            }
        }
        mDrawn = true;
    }

    private void drawYLabel(Canvas canvas, String text, float axisX, float py, boolean axisRight) {
        XYMultipleSeriesRenderer r = mRenderer;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(r.getYLabelsColor());
        mPaint.setTextAlign(r.getYLabelsAlign());
        float x = axisRight ? axisX + r.getYLabelsPadding() : axisX - r.getYLabelsPadding();
        canvas.drawText(text, x, py - r.getYLabelsVerticalPadding(), mPaint);
    }
}
