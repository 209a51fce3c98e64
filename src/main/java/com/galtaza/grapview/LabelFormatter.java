package com.galtaza.grapview;

/**
 * Turns axis values of a graph into label texts.
 */
public interface LabelFormatter {

    /**
     * @param value    the value of the label
     * @param isValueX TRUE for a label of the X axis, FALSE for the Y axis
     * @return the label text
     */
    String formatLabel(double value, boolean isValueX);

    /**
     * Gives the formatter the viewport, whose ranges it may use to choose a format.
     */
    void setViewport(Viewport viewport);
}
