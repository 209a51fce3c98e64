// Stand-in for MPAndroidChart's ViewPortHandler (not served): the chart's content area and its
// horizontal zoom and pan.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;
    private float scaleX = 1f;
    private float transX = 0f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    /** Sets the content area from the space the axes and legend take on each side. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
        limitTransX();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getTransX() {
        return transX;
    }

    /** Zooms the x direction by factor around the pixel focusX; never below the full view. */
    public void zoomX(float factor, float focusX) {
        float newScale = Math.max(1f, Math.min(scaleX * factor, 50f));
        float applied = newScale / scaleX;
        transX = focusX - mContentRect.left - (focusX - mContentRect.left - transX) * applied;
        scaleX = newScale;
        limitTransX();
    }

    /** Pans by dx pixels, kept so the data never leaves the content area. */
    public void translateX(float dx) {
        transX += dx;
        limitTransX();
    }

    public void fitScreen() {
        scaleX = 1f;
        transX = 0f;
    }

    private void limitTransX() {
        float maxPan = mContentRect.width() * (scaleX - 1f);
        transX = Math.max(-maxPan, Math.min(0f, transX));
    }
}
