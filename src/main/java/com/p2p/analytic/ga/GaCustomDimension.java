/*
 * Pairs a Google Analytics custom dimension index with its string value. GoogleAnalyticsController
 * sets it on the tracker only when the index is above zero.
 */
package com.p2p.analytic.ga;

import java.util.Locale;

public class GaCustomDimension {
    /**
     * Index constants for the camera model and camera version dimensions.
     */
    public static final int DIMENSION_CAM_MODEL_INDEX = 3;
    public static final int DIMENSION_CAM_VERSION_INDEX = 2;
    private int index;
    private String value;

    public GaCustomDimension(int index, String value){
        this.index = index;
        this.value = value;
    }

    public int getDimensionIndex() {
        return index;
    }

    public String getDimensionValue() {
        return value;
    }

    public void setDimensionIndex(int index) {
        this.index = index;
    }

    public void setDimensionValue(String value) {
        this.value = value;
    }

    @Override
    public String toString(){
        return String.format(Locale.US,"index %d - value %s",index, value);
    }
}
