/*
 * Replaces the chart's Y-axis label drawing so that the four threshold values 50, 100, 300 and 400
 * appear as colored rings instead of numbers. Every other label is drawn as normal text. Each
 * formatted label must parse as a float; a non-numeric label makes Float.parseFloat throw.
 */
package com.galtaza.demo2.fragments.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CustomYAxisRenderer extends YAxisRenderer {
    private Paint circlePaint;

    public CustomYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // Range of label indexes to draw: the bottom entry is skipped and the top entry is
        // excluded when their flags are off. For example, mEntryCount 5 gives i = 0..4 with both
        // flags on and i = 1..3 with both off.
        int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);

        // draw
        circlePaint = new Paint();
        // A fresh paint is built on each pass. A stroke 16 wide around a radius of 10 draws a
        // thick ring rather than a filled dot.
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(16);
        // positions holds x,y pairs, so the y of entry i is at index i*2+1; offset shifts the mark
        // vertically from that line.
        for (int i = from; i < to; i++) {
            String text = mYAxis.getFormattedLabel(i);
            // An empty name means the label is not a threshold; the name is only checked for
            // emptiness and never loaded as a resource.
            String drawableIconName = "";
            // Threshold labels are drawn as colored circles instead of text
            float value = Float.parseFloat(text);
            // Exact float equality is used, so "50" or "50.0" matches while 49.9 or 75 falls
            // through to text.
            if (value == 50) {
                drawableIconName = "ic_circle_good";
                circlePaint.setColor(Color.rgb(11, 197, 190));
            } else if (value == 100) {
                drawableIconName = "ic_circle_moderate";
                circlePaint.setColor(Color.rgb(227, 155, 76));
            } else if (value == 300) {
                drawableIconName = "ic_circle_unhealthy";
                circlePaint.setColor(Color.rgb(226, 53, 104));

            } else if (value == 400) {
                drawableIconName = "ic_circle_hazardous";
                circlePaint.setColor(Color.rgb(157, 145, 255));
            }
            // Threshold labels get a circle in the color chosen above; all others use the axis
            // label paint.
            if (drawableIconName.length() > 0) {
                c
                        .drawCircle(fixedPosition, positions[i * 2 + 1] + offset,10,circlePaint);
            } else {
                c
                        .drawText(text,
                                fixedPosition,
                                positions[i * 2 + 1] + offset,mAxisLabelPaint);

            }
        }
    }

    /**
     * Only delegates to the parent, whose label pass calls the drawYLabels override above.
     */
    @Override
    public void renderAxisLabels(Canvas c) {

        super.renderAxisLabels(c);

    }
}
