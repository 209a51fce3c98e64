package com.galtaza.grapview;

/**
 * The visible part of a graph, in data values, together with the complete range of the data.
 */
public class Viewport {
    private double minX, maxX, minY, maxY;
    private double completeMinX, completeMaxX, completeMinY, completeMaxY;

    public void setMinX(double minX) {
        this.minX = minX;
    }

    public void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    public void setMinY(double minY) {
        this.minY = minY;
    }

    public void setMaxY(double maxY) {
        this.maxY = maxY;
    }

    /**
     * Sets the range that all the data of the graph covers.
     */
    public void setCompleteRange(double minX, double maxX, double minY, double maxY) {
        completeMinX = minX;
        completeMaxX = maxX;
        completeMinY = minY;
        completeMaxY = maxY;
    }

    /**
     * @param completeRange TRUE for the complete data range, FALSE for the visible range
     */
    public double getMinX(boolean completeRange) {
        return completeRange ? completeMinX : minX;
    }

    public double getMaxX(boolean completeRange) {
        return completeRange ? completeMaxX : maxX;
    }

    public double getMinY(boolean completeRange) {
        return completeRange ? completeMinY : minY;
    }

    public double getMaxY(boolean completeRange) {
        return completeRange ? completeMaxY : maxY;
    }
}
