// Stand-in for MPAndroidChart's LineChart (not served): a plain View that draws line data against an
// x axis and a left and right y axis, with a grow-in animation and horizontal drag and pinch zoom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {

    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Transformer leftTransformer = new Transformer(viewPortHandler);
    private final Transformer rightTransformer = new Transformer(viewPortHandler);
    private final XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, leftTransformer);
    private YAxisRenderer leftAxisRenderer = new YAxisRenderer(viewPortHandler, axisLeft, leftTransformer);
    private final YAxisRenderer rightAxisRenderer = new YAxisRenderer(viewPortHandler, axisRight, rightTransformer);
    private final LineChartRenderer renderer = new LineChartRenderer(viewPortHandler);
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridBackgroundPaint = new Paint();
    private final Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = false;
    private boolean highlightPerDragEnabled = true;
    private float phaseY = 1f;
    private float lastTouchX;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(Utils.convertDpToPixel(12f));
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // This stub zooms only horizontally, whereas MPAndroidChart's pinch also scales
                // the y axis by default.
                viewPortHandler.zoomX(detector.getScaleFactor(), detector.getFocusX());
                invalidate();
                return true;
            }
        });
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? leftTransformer : rightTransformer;
    }

    public LineChartRenderer getRenderer() {
        return renderer;
    }

    /** Replaces the renderer of the left axis, e.g. to draw its labels another way. */
    public void setRendererLeftYAxis(YAxisRenderer rendererLeftYAxis) {
        leftAxisRenderer = rendererLeftYAxis;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * The flag is only stored, since this stub draws no highlights; MPAndroidChart highlights the
     * touched value during a drag when the flag is on.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    /** Text shown while the chart has no entries. */
    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    /** Recomputes the axis ranges from the data; call after changing the data in place. */
    public void notifyDataSetChanged() {
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        xAxisRenderer.computeAxis(data.getXMin(), data.getXMax());
        float leftMin = data.getYMin(YAxis.AxisDependency.LEFT);
        float leftMax = data.getYMax(YAxis.AxisDependency.LEFT);
        float rightMin = data.getYMin(YAxis.AxisDependency.RIGHT);
        float rightMax = data.getYMax(YAxis.AxisDependency.RIGHT);
        // An axis without lines of its own takes the range of the other one.
        if (leftMin == Float.MAX_VALUE) {
            leftMin = rightMin;
            leftMax = rightMax;
        }
        if (rightMin == Float.MAX_VALUE) {
            rightMin = leftMin;
            rightMax = leftMax;
        }
        leftAxisRenderer.computeAxis(leftMin, leftMax);
        rightAxisRenderer.computeAxis(rightMin, rightMax);
    }

    /** Undoes any zoom and pan. */
    public void fitScreen() {
        viewPortHandler.fitScreen();
        invalidate();
    }

    /** Grows the lines from the bottom over durationMillis. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (noDataText != null) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            }
            return;
        }
        notifyDataSetChanged();
        calculateOffsets();
        leftTransformer.prepareMatrixValuePx(xAxis.mAxisMinimum, xAxis.mAxisRange, axisLeft.mAxisRange,
                axisLeft.mAxisMinimum);
        rightTransformer.prepareMatrixValuePx(xAxis.mAxisMinimum, xAxis.mAxisRange, axisRight.mAxisRange,
                axisRight.mAxisMinimum);
        if (drawGridBackground) {
            canvas.drawRect(viewPortHandler.getContentRect(), gridBackgroundPaint);
        }
        xAxisRenderer.renderGridLines(canvas);
        leftAxisRenderer.renderGridLines(canvas);
        rightAxisRenderer.renderGridLines(canvas);
        xAxisRenderer.renderAxisLine(canvas);
        leftAxisRenderer.renderAxisLine(canvas);
        rightAxisRenderer.renderAxisLine(canvas);
        renderer.drawData(canvas, data, leftTransformer, rightTransformer, phaseY);
        xAxisRenderer.renderAxisLabels(canvas);
        leftAxisRenderer.renderAxisLabels(canvas);
        rightAxisRenderer.renderAxisLabels(canvas);
        // This stub never draws the description, whereas MPAndroidChart draws its text in the
        // lower right corner while it is enabled.
        drawLegend(canvas);
    }

    private float legendHeight() {
        return legend.isEnabled() ? Utils.convertDpToPixel(legend.getTextSize() + 2 * legend.getYOffset()) : 0f;
    }

    private void calculateOffsets() {
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        // The margin is 10 dp here, whereas MPAndroidChart's default minimum offset is 15 dp.
        float pad = Utils.convertDpToPixel(10f);
        float xSpace = xAxisRenderer.getRequiredHeightSpace();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        viewPortHandler.restrainViewPort(
                pad + leftAxisRenderer.getRequiredWidthSpace(),
                pad + (bottom ? 0f : xSpace),
                pad + rightAxisRenderer.getRequiredWidthSpace(),
                pad + (bottom ? xSpace : 0f) + legendHeight());
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        legendPaint.setTextSize(Utils.convertDpToPixel(legend.getTextSize()));
        float box = legendPaint.getTextSize();
        float x = Utils.convertDpToPixel(legend.getXOffset());
        float y = getHeight() - Utils.convertDpToPixel(legend.getYOffset());
        for (ILineDataSet set : data.getDataSets()) {
            legendPaint.setColor(set.getColor());
            canvas.drawRect(x, y - box, x + box, y, legendPaint);
            x += box * 1.5f;
            legendPaint.setColor(legend.getTextColor());
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y, legendPaint);
            x += legendPaint.measureText(label) + box;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub has no double-tap zoom and no fling after a drag, both of which MPAndroidChart
        // has on by default.
        if (data == null || (!dragEnabled && !scaleEnabled)) {
            return super.onTouchEvent(event);
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    viewPortHandler.translateX(event.getX() - lastTouchX);
                    invalidate();
                }
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }
}
