/*
 * Calls a camera settings presenter makes on its screen. It covers loading, messages, the device
 * and gateway beans, the owner, the schedule and sharing. Most features come as a pair:
 * set...Enabled or set...Visible controls whether a row is usable or shown, and update... displays
 * the current value. The pairs cover motion detection, motion sensitivity, night vision, siren,
 * lamp, status indicators, sound detection, ceiling mount, watermark and the high and low
 * temperature thresholds.
 */
package com.tuya.smart.android.demo.setting;

import com.galtaza.demo2.models.ScheduleMotionModel;
import com.tuya.smart.sdk.bean.DeviceBean;

public interface TyDeviceSettingView {

    void showLoading(boolean isShow);

    /**
     * The flag tells the screen whether the SD card has been formatted when it loads the camera
     * settings.
     */
    void loadCameraSettings(boolean hasFormattedSdcard);

    void showToast(String message);

    boolean isFinishLoading();

    /**
     * The Throwable carries the deletion outcome.
     */
    void showDeleteEventsResult(Throwable e);

    void showRefreshLoading(boolean refresh);

    void onGetCamInfoFailed();

    void showSnackBar(String msg);

    void showLoadingDialog();

    void dissmissLoadingDialog();

    void notifyGetScheduleMotionEventFailed(Throwable throwable);

    void updateScheduleMotionEvent(ScheduleMotionModel scheduleMotionModel);

    /**
     * updateDevice takes the camera's own bean, while updateGwDevice below takes a gateway bean;
     * the two are separate calls.
     */
    void updateDevice(final DeviceBean deviceBean);

    void updateOwnerInfo(String ownerInfo);

    void updateGwDevice(final DeviceBean deviceBean);

    void updateTimeWatermarkEnabled(boolean enabled);

    void onShareSuccess();

    //// Motion Detection view
    void setMotionDetectionViewEnabled(boolean isEnabled);
    /**
     * The state arrives as an int rather than a boolean, unlike the enable setter above it.
     */
    void updateMotionDetectionView(int isEnabled);

    //// Motion Sensitivity View
    void setMotionSensitivityViewEnabled(boolean isEnabled);
    void updateMotionSensitivityView(int level);

    //// Night Vision View
    void setNightVisionEnabled(boolean isEnabled);
    void updateNightVisionView(int mode);

    //// SD Card Detail View
    void updateSdcardInfo(TySdcardInfo sdcardInfo);

    //// Siren view
    void setSirenViewEnabled(boolean isEnabled);
    void updateSiren(boolean on);

    //// Lamp view
    void setLampViewEnabled(boolean isEnabled);
    void updateLamp(boolean on);

    //// Status Indicator
    void updateStatusIndicatorView(boolean on);

    void setStatusIndicatorVisible(boolean isVisible);

    void setStatusIndicatorEnabled(boolean isEnabled);

    //// Gw status indicator view
    void setGwStatusIndicatorVisible(boolean isVisible);

    void setGwStatusIndicatorEnabled(boolean isEnabled);

    void updateGwStatusIndicatorView(boolean on);

    /**
     * The signal is passed as an integer level rather than as text.
     */
    void updateWifiSignal(int sigLvl);

    //// Sound Detection
    void setSoundDetectionEnabled(boolean isEnabled);
    void updateSoundSensitivity(int sensitivityLevel);
    /**
     * Sets the level and the on/off state in one call, whereas updateSoundSensitivity sets only
     * the level.
     */
    void updateSoundDetection(int sensitivityLevel, boolean enabled);

    //// Ceiling Mount
    void setCeilingMountVisible(boolean isVisible);
    void updateCeilingMountInfo(boolean installed);

    /**
     * The temperature calls come in opposite pairs (enable/disable, show/hide) for the feature,
     * its container, and the high and low threshold controls.
     */
    void enableTemperature();

    void disableTemperature();

    void hideTemperatureSettingContainer();

    void showTemperatureSettingContainer();

    void showTemperatureSetting();

    void hideTemperatureSetting();

    void enableHighDetection();

    void disableHighDetection();

    void showHighSeekbar();

    void hideHighSeekbar();

    /**
     * Displays the high threshold value next to its seekbar; showLowValue does the same for the
     * low threshold.
     */
    void showHighValue(int value);

    void enableLowDetection();

    void disableLowDetection();

    void showLowSeekbar();

    void hideLowSeekbar();

    void showLowValue(int value);

    void showRemoveCameraConfirmDialog();

    /**
     * A separate warning path from showRemoveCameraConfirmDialog, for when the device being
     * removed is the last sub-device.
     */
    void showRemoveLastSubDeviceWarning();

    void setTimeWatermarkVisible(boolean isVisible);

    void setTimerWatermarkEnabled(boolean enabled);
}
