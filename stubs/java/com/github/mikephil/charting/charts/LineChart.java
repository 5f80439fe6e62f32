// Stands in for MPAndroidChart's LineChart (MPAndroidChart is not served): draws its lines, axes and legend on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;

/**
 * Unlike the library's chart, a ViewGroup that also shows a description, a no-data text and touch
 * gestures, this stub is a plain View that only paints, and with no data it draws nothing.
 */
public class LineChart extends View {
    private static final int GRID_COLOR = Color.LTGRAY;
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private LineData mData;
    private boolean mDrawGridBackground = true;
    private float[] mViewPortOffsets;
    private float mExtraBottomOffset = 0f;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Drops the data, so nothing is drawn until setData. */
    public void clear() {
        mData = null;
        invalidate();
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

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * This chart only draws: it takes no touch, drag, scale or pinch.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** Fixed space in pixels around the plot, instead of the space its labels take. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[]{left, top, right, bottom};
    }

    /** @param offset in dp, added below the x axis labels */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        float textSize = 10 * mDensity;
        float pad = 4 * mDensity;
        mPaint.setTextSize(textSize);
        float[] xRange = mXAxis.getRange(mData.getXMin(), mData.getXMax());
        // Each y range is exactly the data's lowest and highest value unless set, without the
        // space the library's y axes add above and below the data by default.
        float[] leftRange = mAxisLeft.getRange(mData.getYMin(), mData.getYMax());
        float[] rightRange = mAxisRight.getRange(mData.getYMin(), mData.getYMax());

        RectF plot;
        if (mViewPortOffsets != null) {
            plot = new RectF(mViewPortOffsets[0], mViewPortOffsets[1],
                    getWidth() - mViewPortOffsets[2], getHeight() - mViewPortOffsets[3]);
        } else {
            // Room for the labels: y labels beside the plot, x labels below it and reaching
            // past its ends, half a y label above it.
            double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
            float xWidth = mXAxis.isEnabled() ? maxLabelWidth(mXAxis, xRange) : 0;
            float xHeight = mXAxis.isEnabled() ? (float) (xWidth * Math.abs(Math.sin(angle))
                    + textSize * Math.abs(Math.cos(angle))) + pad : 0;
            float xLeft = angle == 0 ? xWidth / 2 : (float) (xWidth * Math.abs(Math.cos(angle)));
            float xRight = angle == 0 ? xWidth / 2 : (float) (textSize * Math.abs(Math.sin(angle)));
            boolean yLabels = mAxisLeft.isEnabled() || mAxisRight.isEnabled();
            plot = new RectF(
                    pad + Math.max(mAxisLeft.isEnabled() ? maxLabelWidth(mAxisLeft, leftRange) + pad : 0, xLeft),
                    pad + (mLegend.isEnabled() ? textSize + pad : 0) + (yLabels ? textSize / 2 : 0),
                    getWidth() - pad - Math.max(mAxisRight.isEnabled() ? maxLabelWidth(mAxisRight, rightRange) + pad : 0, xRight),
                    getHeight() - pad - xHeight - mExtraBottomOffset * mDensity);
        }
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        // The grid background is drawn unless turned off, while the library's chart leaves it off
        // until asked for.
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(plot, mPaint);
        }

        drawYAxis(canvas, mAxisLeft, leftRange, plot, true, pad);
        drawYAxis(canvas, mAxisRight, rightRange, plot, false, pad);
        // The x axis is always drawn below the plot, while the library's default position is on
        // top.
        drawXAxis(canvas, xRange, plot, pad);

        canvas.save();
        canvas.clipRect(plot);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, plot, xRange, leftRange);
        }
        canvas.restore();
        drawLegend(canvas, pad, textSize);
    }

    private float labelValue(AxisBase axis, float[] range, int i) {
        // Labels split the range into equal steps, the first at its minimum and the last at its
        // maximum, unlike the library, which rounds the step to a readable interval.
        return range[0] + i * (range[1] - range[0]) / (axis.getLabelCount() - 1);
    }

    private float maxLabelWidth(AxisBase axis, float[] range) {
        float width = 0;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            width = Math.max(width, mPaint.measureText(axis.getValueFormatter().getFormattedValue(labelValue(axis, range, i), axis)));
        }
        return width;
    }

    private static float toPixel(float value, float[] range, float from, float to) {
        return from + (value - range[0]) / (range[1] - range[0]) * (to - from);
    }

    private void setLinePaint(int color, float widthDp, AxisBase dashedAxis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(widthDp * mDensity);
        mPaint.setPathEffect(dashedAxis != null ? dashedAxis.getGridDashPathEffect() : null);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, RectF plot, boolean left, float pad) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = left ? plot.left : plot.right;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float value = labelValue(axis, range, i);
            float y = toPixel(value, range, plot.bottom, plot.top);
            if (axis.isDrawGridLinesEnabled()) {
                setLinePaint(GRID_COLOR, 1f, axis);
                Path grid = new Path();
                grid.moveTo(plot.left, y);
                grid.lineTo(plot.right, y);
                canvas.drawPath(grid, mPaint);
            }
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(axis.getTextColor());
            mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value, axis),
                    left ? x - pad : x + pad, y + mPaint.getTextSize() / 3, mPaint);
        }
        setLinePaint(axis.getAxisLineColor(), axis.getAxisLineWidth(), null);
        canvas.drawLine(x, plot.top, x, plot.bottom, mPaint);
    }

    private void drawXAxis(Canvas canvas, float[] range, RectF plot, float pad) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float angle = mXAxis.getLabelRotationAngle();
        for (int i = 0; i < mXAxis.getLabelCount(); i++) {
            float value = labelValue(mXAxis, range, i);
            float x = toPixel(value, range, plot.left, plot.right);
            if (mXAxis.isDrawGridLinesEnabled()) {
                setLinePaint(GRID_COLOR, 1f, mXAxis);
                canvas.drawLine(x, plot.top, x, plot.bottom, mPaint);
            }
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.getTextColor());
            // A turned label ends at its tick, so it hangs below the axis.
            mPaint.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
            float y = plot.bottom + pad + mPaint.getTextSize() * 0.8f;
            canvas.save();
            canvas.rotate(angle, x, y);
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(value, mXAxis), x, y, mPaint);
            canvas.restore();
        }
        setLinePaint(mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth(), null);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, mPaint);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, RectF plot, float[] xRange, float[] yRange) {
        if (set.getValues().isEmpty()) {
            return;
        }
        Path line = new Path();
        float firstX = 0, lastX = 0;
        for (int i = 0; i < set.getValues().size(); i++) {
            Entry e = set.getValues().get(i);
            float x = toPixel(e.getX(), xRange, plot.left, plot.right);
            float y = toPixel(e.getY(), yRange, plot.bottom, plot.top);
            if (i == 0) {
                line.moveTo(x, y);
                firstX = x;
            } else {
                line.lineTo(x, y);
            }
            lastX = x;
        }
        // The fill always reaches the plot's bottom edge, while the library's default fill stops
        // at zero when a set has both positive and negative values.
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(lastX, plot.bottom);
            fill.lineTo(firstX, plot.bottom);
            fill.close();
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mPaint);
        }
        setLinePaint(set.getColor(), set.getLineWidth(), null);
        canvas.drawPath(line, mPaint);

        DecimalFormat format = new DecimalFormat("0.#");
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float radius = set.getCircleRadius() * mDensity;
        for (Entry e : set.getValues()) {
            float x = toPixel(e.getX(), xRange, plot.left, plot.right);
            float y = toPixel(e.getY(), yRange, plot.bottom, plot.top);
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2, mPaint);
                }
            }
            // Values are drawn for every point, while the library stops drawing them once the
            // visible entries exceed its maximum visible count, 100 by default.
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getColor());
                canvas.drawText(format.format(e.getY()), x, y - radius - 2 * mDensity, mPaint);
            }
        }
    }

    /**
     * The legend sits in one row above the plot at the left, while the library's default places it
     * below the chart.
     */
    private void drawLegend(Canvas canvas, float pad, float textSize) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float x = pad;
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            if (mLegend.getForm() == Legend.LegendForm.SQUARE) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, pad, x + textSize, pad + textSize, mPaint);
                x += textSize + pad;
            }
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), x, pad + textSize * 0.9f, mPaint);
            x += mPaint.measureText(set.getLabel()) + 2 * pad;
        }
    }
}
