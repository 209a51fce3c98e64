/*
 * Screen operations the preset presenter drives: slot durations with calibration state, selection,
 * the edit panel, progress, loading and calibrating dialogs, and toasts.
 */
package com.galtaza.demo2.fragments.deviceinner;

public interface PresetControlView {

    void updatePresetStatus(boolean cameraCalibrated, int[] presetDurations);
    void showProgressDialog(String content);

    void hideProgressDialog();
    void showPresetLoading(boolean isShow);
    void showToast(String text);

    void showCameraIsCalibrating(boolean isShow, String message);

    void showPtzPresetEdit(final int position, boolean isSaved);

    void hidePtzPresetEdit();

    void updateSelectedPreset(int selectedPreset);
}
