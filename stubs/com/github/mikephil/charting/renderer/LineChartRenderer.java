// Part of the MPAndroidChart stand-in (not served): draws the lines, their circles and values.
// The line paint is open to the caller (getPaintRender), e.g. for a shader.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Unlike the library's renderer, this one takes the transformers and phaseY as arguments instead
 * of reading them from a chart and an animator. It also never draws a filled area.
 */
public class LineChartRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChartRenderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The paint the lines are drawn with. */
    public Paint getPaintRender() {
        return mRenderPaint;
    }

    /** Draws every line of data; phaseY (0..1) scales the values for the grow-in animation. */
    public void drawData(Canvas c, LineData data, Transformer left, Transformer right, float phaseY) {
        c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Transformer trans = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            float[] pts = points(set, trans, phaseY);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            buildPath(set, pts);
            c.drawPath(path, mRenderPaint);
            if (set.isDrawCirclesEnabled()) {
                drawCircles(c, set, pts);
            }
        }
        c.restore();
        for (ILineDataSet set : data.getDataSets()) {
            if (set.isDrawValuesEnabled() && set.getEntryCount() > 0) {
                Transformer trans = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
                // The library skips values when too many entries are visible for the zoom. Here
                // they are drawn for every set that enables them.
                drawValues(c, data, set, points(set, trans, phaseY), phaseY);
            }
        }
    }

    private float[] points(ILineDataSet set, Transformer trans, float phaseY) {
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * phaseY;
        }
        trans.pointValuesToPixel(pts);
        return pts;
    }

    private void buildPath(ILineDataSet set, float[] pts) {
        path.reset();
        path.moveTo(pts[0], pts[1]);
        int n = pts.length / 2;
        for (int i = 1; i < n; i++) {
            float px = pts[i * 2 - 2], py = pts[i * 2 - 1];
            float x = pts[i * 2], y = pts[i * 2 + 1];
            LineDataSet.Mode mode = set.getMode();
            if (mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = (px + x) / 2f;
                path.cubicTo(mid, py, mid, y, x, y);
            } else if (mode == LineDataSet.Mode.CUBIC_BEZIER) {
                // Control points follow the slope through the neighbours, scaled by the intensity.
                float k = set.getCubicIntensity();
                float ppx = i >= 2 ? pts[i * 2 - 4] : px, ppy = i >= 2 ? pts[i * 2 - 3] : py;
                float nx = i + 1 < n ? pts[i * 2 + 2] : x, ny = i + 1 < n ? pts[i * 2 + 3] : y;
                path.cubicTo(px + (x - ppx) * k, py + (y - ppy) * k, x - (nx - px) * k, y - (ny - py) * k, x, y);
            } else if (mode == LineDataSet.Mode.STEPPED) {
                path.lineTo(x, py);
                path.lineTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
    }

    private void drawCircles(Canvas c, ILineDataSet set, float[] pts) {
        float radius = Utils.convertDpToPixel(set.getCircleRadius());
        for (int i = 0; i < pts.length; i += 2) {
            mCirclePaint.setColor(set.getColor());
            c.drawCircle(pts[i], pts[i + 1], radius, mCirclePaint);
            if (set.isDrawCircleHoleEnabled()) {
                mCirclePaint.setColor(Color.WHITE);
                c.drawCircle(pts[i], pts[i + 1], radius / 2f, mCirclePaint);
            }
        }
    }

    private void drawValues(Canvas c, LineData data, ILineDataSet set, float[] pts, float phaseY) {
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(Utils.convertDpToPixel(data.getValueTextSize()));
        float lift = Utils.convertDpToPixel(set.getCircleRadius()) + Utils.convertDpToPixel(2f);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float x = pts[i * 2], y = pts[i * 2 + 1];
            if (x < mViewPortHandler.contentLeft() || x > mViewPortHandler.contentRight()) {
                continue;
            }
            // Each value is written as String.valueOf of the y, not through a value formatter as
            // the library does.
            c.drawText(String.valueOf(set.getEntryForIndex(i).getY()), x, y - lift, mValuePaint);
        }
    }
}
