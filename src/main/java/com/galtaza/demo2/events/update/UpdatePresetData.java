/*
 * Pairs a preset status array with a camera calibration flag, set once by the constructor and read
 * through getters.
 */
package com.galtaza.demo2.events.update;

public class UpdatePresetData {
    public UpdatePresetData(int[] presetStatusArray, boolean isCameraCalibrated) {
        // The array is kept by reference, not copied.
        this.presetStatusArray = presetStatusArray;
        this.cameraCalibrated = isCameraCalibrated;
    }

    public int[] getPresetStatusArray() {
        return presetStatusArray;
    }
    public boolean isCameraCalibrated() {
        return cameraCalibrated;
    }

    int[] presetStatusArray;
    boolean cameraCalibrated;
}
