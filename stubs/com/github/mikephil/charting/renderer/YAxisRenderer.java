// Stand-in for MPAndroidChart's YAxisRenderer (not served): draws a y axis, its grid lines and its
// labels. Subclasses may change how the labels are drawn through drawYLabels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected YAxis mYAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint;
    protected Paint mGridPaint;
    protected Paint mAxisLinePaint;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mTrans = trans;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint = new Paint();
        // The grid, axis and zero lines are always drawn with these fixed paints. The library
        // takes their colours and widths from the axis.
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint = new Paint();
        mAxisLinePaint.setColor(Color.BLACK);
        mAxisLinePaint.setStrokeWidth(1f);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Sets the axis range from the data range and places its labels. */
    public void computeAxis(float dataMin, float dataMax) {
        mYAxis.calculate(dataMin, dataMax);
        mYAxis.computeEntries();
    }

    /** Width the labels need beside the content area, 0 when they are not drawn outside. */
    public float getRequiredWidthSpace() {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()
                || mYAxis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0f;
        }
        applyLabelPaint();
        float max = 0f;
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            max = Math.max(max, mAxisLabelPaint.measureText(mYAxis.getFormattedLabel(i)));
        }
        return max + Utils.convertDpToPixel(mYAxis.getXOffset()) * 2;
    }

    private void applyLabelPaint() {
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(mYAxis.getTextSize()));
    }

    /** x,y pixel pairs of the label entries; only the y of each pair is meaningful. */
    protected float[] getTransformedPositions() {
        float[] positions = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            positions[i * 2 + 1] = mYAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelPaint();
        float[] positions = getTransformedPositions();
        float xOffset = Utils.convertDpToPixel(mYAxis.getXOffset());
        // The labels are centred vertically with a third of the text size. The library uses the
        // measured height of "A" divided by 2.5, plus the axis y offset.
        float offset = mAxisLabelPaint.getTextSize() / 3f;
        boolean outside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float fixedPosition;
        if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            mAxisLabelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            fixedPosition = outside ? mViewPortHandler.contentLeft() - xOffset
                    : mViewPortHandler.contentLeft() + xOffset;
        } else {
            mAxisLabelPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            fixedPosition = outside ? mViewPortHandler.contentRight() + xOffset
                    : mViewPortHandler.contentRight() - xOffset;
        }
        drawYLabels(c, fixedPosition, positions, offset);
    }

    /** Draws the label of each entry at its y; positions holds x,y pairs. */
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : mYAxis.mEntryCount - 1;
        for (int i = from; i < to; i++) {
            c.drawText(mYAxis.getFormattedLabel(i), fixedPosition, positions[i * 2 + 1] + offset,
                    mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        float left = mViewPortHandler.contentLeft();
        float right = mViewPortHandler.contentRight();
        if (mYAxis.isDrawGridLinesEnabled()) {
            float[] positions = getTransformedPositions();
            for (int i = 0; i < mYAxis.mEntryCount; i++) {
                c.drawLine(left, positions[i * 2 + 1], right, positions[i * 2 + 1], mGridPaint);
            }
        }
        if (mYAxis.isDrawZeroLineEnabled() && mYAxis.mAxisMinimum <= 0 && mYAxis.mAxisMaximum >= 0) {
            float[] zero = {0f, 0f};
            mTrans.pointValuesToPixel(zero);
            c.drawLine(left, zero[1], right, zero[1], mAxisLinePaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }
}
