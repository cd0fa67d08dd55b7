/*
 * Every data set is drawn against one shared range, and both y axes label that same range, whereas
 * the library scales each set to the left or right axis its dependency names. The description is
 * kept but never drawn, while the library draws its text in the chart's bottom-right corner when
 * it is enabled.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart (the library is not served): a View that draws its
 * LineData as lines over an x axis and a left (and optionally right) y axis, with grid lines,
 * axis labels from the axes' formatters (steps picked as the library picks them: about
 * labelCount labels, at least the granularity apart, rounded to 1, 2, 5 or 10 times a power of
 * ten), the fill below each line, point circles, point values and a legend below the chart.
 * Touch gestures (scaling, dragging, highlighting), which every caller of the app switches off,
 * are not implemented: the chart shows its data and does not react to touches.
 */
public class LineChart extends View {

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mValueFormat = new DecimalFormat("###,###,##0.0");
    private LineData mData;
    private boolean mScaleEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDrawBorders;
    private float mExtraBottomOffset;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    /** Draws a frame around the area of the lines. */
    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Extra room below the chart, in dp. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The label values of an axis between min and max, stepped as the library steps them. */
    static List<Float> axisValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        double range = Math.abs(max - min);
        int labelCount = axis.getLabelCount();
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            return values;
        }
        double interval = roundToNextSignificant(range / labelCount);
        if (axis.isGranularityEnabled() && interval < axis.getGranularity()) {
            interval = axis.getGranularity();
        }
        double magnitude = roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
        if (magnitude > 0 && (int) (interval / magnitude) > 5) {
            interval = Math.floor(10 * magnitude);
        }
        if (interval <= 0) {
            return values;
        }
        double first = Math.ceil(min / interval) * interval;
        double last = Math.nextUp(Math.floor(max / interval) * interval);
        for (double f = first; f <= last && values.size() < 1000; f += interval) {
            values.add((float) (f == 0.0 ? 0.0 : f));
        }
        return values;
    }

    private static double roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0) {
            return 0;
        }
        float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        int pw = 1 - (int) d;
        double magnitude = Math.pow(10, pw);
        long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    private String label(AxisBase axis, float value) {
        ValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value) : mValueFormat.format(value);
    }

    private float textWidth(String text) {
        return mPaint.measureText(text == null ? "" : text);
    }

    private float textHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private List<LineDataSet> legendSets() {
        List<LineDataSet> sets = new ArrayList<>();
        if (mData != null && mLegend.isEnabled()) {
            for (LineDataSet set : mData.getDataSets()) {
                if (set.getLabel() != null && !set.getLabel().isEmpty()) sets.add(set);
            }
        }
        return sets;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float pad = dp(8);

        // ranges
        float xMin = 0, xMax = 0, yMin = 0, yMax = 0;
        // With no data the chart still draws axes over a range of -1 to 1, while the library draws
        // its no-data text instead of any chart.
        boolean hasData = false;
        if (mData != null) {
            xMin = Float.MAX_VALUE;
            xMax = -Float.MAX_VALUE;
            yMin = Float.MAX_VALUE;
            yMax = -Float.MAX_VALUE;
            for (LineDataSet set : mData.getDataSets()) {
                if (set.getEntryCount() == 0) continue;
                hasData = true;
                xMin = Math.min(xMin, set.getXMin());
                xMax = Math.max(xMax, set.getXMax());
                yMin = Math.min(yMin, set.getYMin());
                yMax = Math.max(yMax, set.getYMax());
            }
            if (!hasData) {
                xMin = xMax = yMin = yMax = 0;
            }
        }
        // Without a custom minimum or maximum, the y range is the bare data range, whereas the
        // library adds the axis's space-top and space-bottom margins around it (ten percent each
        // by default).
        if (mAxisLeft.isAxisMinCustom()) yMin = mAxisLeft.getAxisMinimum();
        if (mAxisLeft.isAxisMaxCustom()) yMax = mAxisLeft.getAxisMaximum();
        if (xMax - xMin == 0) {
            xMax += 1;
            xMin -= 1;
        }
        if (yMax - yMin == 0) {
            yMax += 1;
            yMin -= 1;
        }
        List<Float> yValues = axisValues(mAxisLeft, yMin, yMax);
        List<Float> xValues = axisValues(mXAxis, xMin, xMax);

        // room for labels and legend
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float leftRoom = 0;
        if (mAxisLeft.isEnabled()) {
            for (Float v : yValues) leftRoom = Math.max(leftRoom, textWidth(label(mAxisLeft, v)));
            leftRoom += dp(5);
        }
        mPaint.setTextSize(dp(mAxisRight.getTextSize()));
        float rightRoom = 0;
        if (mAxisRight.isEnabled()) {
            for (Float v : yValues) rightRoom = Math.max(rightRoom, textWidth(label(mAxisRight, v)));
            rightRoom += dp(5);
        }
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = 0;
        float xLabelHalfWidth = 0;
        if (mXAxis.isEnabled()) {
            double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
            for (Float v : xValues) {
                float w = textWidth(label(mXAxis, v));
                float h = textHeight();
                xLabelHeight = Math.max(xLabelHeight,
                        (float) (Math.abs(w * Math.sin(angle)) + Math.abs(h * Math.cos(angle))));
                xLabelHalfWidth = Math.max(xLabelHalfWidth, (float) Math.abs(w * Math.cos(angle)) / 2);
            }
            xLabelHeight += dp(4);
        }
        List<LineDataSet> legendSets = legendSets();
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        float legendLine = Math.max(textHeight(), dp(8)) + dp(4);
        float legendHeight = 0;
        if (!legendSets.isEmpty()) {
            legendHeight = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    ? legendLine * legendSets.size() : legendLine;
            legendHeight += dp(4);
        }
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        // the first and last x labels stand centred on the ends: room for their halves
        float left = pad + Math.max(leftRoom, xLabelHalfWidth);
        float right = width - pad - Math.max(rightRoom, xLabelHalfWidth);
        float top = pad + (xBottom ? 0 : xLabelHeight)
                + (mData != null && mData.isDrawValuesEnabled() ? dp(14) : 0);
        float bottom = height - pad - dp(mExtraBottomOffset) - legendHeight - (xBottom ? xLabelHeight : 0);
        if (right <= left || bottom <= top) {
            return;
        }
        float xScale = (right - left) / (xMax - xMin);
        float yScale = (bottom - top) / (yMax - yMin);

        // y grid and labels
        mPaint.setStyle(Paint.Style.STROKE);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            mPaint.setColor(mAxisLeft.getGridColor());
            mPaint.setStrokeWidth(dp(mAxisLeft.getGridLineWidth()));
            for (Float v : yValues) {
                float y = bottom - (v - yMin) * yScale;
                canvas.drawLine(left, y, right, y, mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
            for (Float v : xValues) {
                float x = left + (v - xMin) * xScale;
                canvas.drawLine(x, top, x, bottom, mPaint);
            }
        }

        // lines
        if (mData != null) {
            for (LineDataSet set : mData.getDataSets()) {
                List<Entry> entries = set.getEntries();
                if (entries.isEmpty()) continue;
                Path line = new Path();
                for (int i = 0; i < entries.size(); i++) {
                    float x = left + (entries.get(i).getX() - xMin) * xScale;
                    float y = bottom - (entries.get(i).getY() - yMin) * yScale;
                    if (i == 0) line.moveTo(x, y);
                    else line.lineTo(x, y);
                }
                if (set.isDrawFilledEnabled()) {
                    // The fill always reaches the bottom of the plot area, whereas the library's
                    // default fill formatter fills to zero when the data spans zero, and otherwise
                    // to the axis minimum, or to its maximum when all the data is negative.
                    Path fill = new Path(line);
                    fill.lineTo(left + (entries.get(entries.size() - 1).getX() - xMin) * xScale, bottom);
                    fill.lineTo(left + (entries.get(0).getX() - xMin) * xScale, bottom);
                    fill.close();
                    mPaint.setStyle(Paint.Style.FILL);
                    int c = set.getFillColor();
                    mPaint.setColor(Color.argb(set.getFillAlpha() * Color.alpha(c) / 255,
                            Color.red(c), Color.green(c), Color.blue(c)));
                    canvas.save();
                    canvas.clipRect(left, top, right, bottom);
                    canvas.drawPath(fill, mPaint);
                    canvas.restore();
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(set.getColor());
                mPaint.setStrokeWidth(dp(set.getLineWidth()));
                canvas.drawPath(line, mPaint);
                if (set.isDrawCirclesEnabled()) {
                    // Circles take the line colour at a fixed 4 dp radius with no hole, whereas
                    // the library uses the set's circle colours and radius and draws a hole by
                    // default.
                    mPaint.setStyle(Paint.Style.FILL);
                    for (Entry e : entries) {
                        canvas.drawCircle(left + (e.getX() - xMin) * xScale,
                                bottom - (e.getY() - yMin) * yScale, dp(4), mPaint);
                    }
                }
                // Values are always drawn black at 9 dp in a one-decimal format, whereas the
                // library uses each set's value formatter, text colour and text size.
                if (mData.isDrawValuesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.BLACK);
                    mPaint.setTextSize(dp(9));
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    for (Entry e : entries) {
                        canvas.drawText(mValueFormat.format(e.getY()), left + (e.getX() - xMin) * xScale,
                                bottom - (e.getY() - yMin) * yScale - dp(5), mPaint);
                    }
                }
            }
        }

        // axis lines
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            float y = xBottom ? bottom : top;
            canvas.drawLine(left, y, right, y, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mAxisLeft.getAxisLineWidth()));
            canvas.drawLine(left, top, left, bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisRight.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mAxisRight.getAxisLineWidth()));
            canvas.drawLine(right, top, right, bottom, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(dp(1));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        // axis labels
        mPaint.setStyle(Paint.Style.FILL);
        if (mAxisLeft.isEnabled()) {
            mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (Float v : yValues) {
                canvas.drawText(label(mAxisLeft, v), left - dp(5), bottom - (v - yMin) * yScale + textHeight() / 3, mPaint);
            }
        }
        if (mAxisRight.isEnabled()) {
            mPaint.setTextSize(dp(mAxisRight.getTextSize()));
            mPaint.setColor(mAxisRight.getTextColor());
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (Float v : yValues) {
                canvas.drawText(label(mAxisRight, v), right + dp(5), bottom - (v - yMin) * yScale + textHeight() / 3, mPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            mPaint.setColor(mXAxis.getTextColor());
            float angle = mXAxis.getLabelRotationAngle();
            mPaint.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
            for (Float v : xValues) {
                String text = label(mXAxis, v);
                float x = left + (v - xMin) * xScale;
                float y = xBottom ? bottom + dp(4) + textHeight() * 0.75f : top - dp(4);
                canvas.save();
                canvas.rotate(angle, x, y - textHeight() / 3);
                canvas.drawText(text, x, y, mPaint);
                canvas.restore();
            }
        }

        // legend
        if (!legendSets.isEmpty()) {
            mPaint.setTextSize(dp(mLegend.getTextSize()));
            mPaint.setTextAlign(Paint.Align.LEFT);
            float form = dp(8);
            float gap = dp(6);
            boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
            float total = 0;
            for (LineDataSet set : legendSets) {
                float w = form + dp(3) + textWidth(set.getLabel());
                total = vertical ? Math.max(total, w) : total + w + (total > 0 ? gap * 2 : 0);
            }
            float x0;
            switch (mLegend.getHorizontalAlignment()) {
                case CENTER:
                    x0 = (width - total) / 2;
                    break;
                case RIGHT:
                    x0 = width - pad - total;
                    break;
                default:
                    x0 = pad;
                    break;
            }
            float x = x0;
            float lineY = height - pad - dp(mExtraBottomOffset) - legendHeight + dp(4);
            for (LineDataSet set : legendSets) {
                float cy = lineY + legendLine / 2;
                mPaint.setColor(set.getColor());
                switch (mLegend.getForm()) {
                    case CIRCLE:
                        canvas.drawCircle(x + form / 2, cy, form / 2, mPaint);
                        break;
                    case LINE:
                        canvas.drawRect(x, cy - dp(1), x + form, cy + dp(1), mPaint);
                        break;
                    default:
                        canvas.drawRect(x, cy - form / 2, x + form, cy + form / 2, mPaint);
                        break;
                }
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(set.getLabel(), x + form + dp(3), cy + textHeight() / 3, mPaint);
                if (vertical) {
                    lineY += legendLine;
                } else {
                    x += form + dp(3) + textWidth(set.getLabel()) + gap * 2;
                }
            }
        }
    }
}
