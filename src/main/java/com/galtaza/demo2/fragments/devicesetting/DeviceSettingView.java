/*
 * Declares the contract for a device settings screen: void callbacks that push device readings,
 * setting values and request outcomes into the UI, plus isFinishLoading, the one method that
 * returns a value. Most settings come as an update call for the value, a setter for whether its
 * control is enabled, and often a separate loading setter. Sections and threshold seekbars use
 * show/hide pairs.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceUpdate;
import com.galtaza.demo2.models.responses.RequestDeviceLogResponse;

public interface DeviceSettingView {
    /**
     * Enabling and loading are separate calls throughout, so a control's enabled flag and its busy
     * state can each be set on its own.
     */
    void setRemoveRepeaterEnabled(boolean isEnabled);

    void showLoading(boolean isLoading);

    void updateWifiSignal(int signal);

    /**
     * Charging state and level arrive in one call, so both can be rendered from a single update;
     * the level is a float rather than an int.
     */
    void updateBatteryLevel(boolean isCharging, float batteryLevel);

    void updateNightVisionView(int mode);

    void updateSoundSensitivity(int value);

    void updateMotionDetectionView(int value);

    /**
     * The high and low thresholds each have their own show, hide and value calls, so one bound can
     * be hidden while the other still shows its number.
     */
    void hideHighSeekbar();

    void hideLowSeekbar();

    void showHighSeekbar();

    void showLowSeekbar();

    void showHighValue(int value);

    void showLowValue(int value);

    void updateMotionDetectionVideoInfo(int storageLocation);

    /**
     * The container and the setting inside it have separate show/hide pairs, so the whole section
     * or only its controls can be toggled; the Ap, Aqi and humidity groups repeat this pattern.
     */
    void showTemperatureSettingContainer();

    void hideTemperatureSettingContainer();

    void showTemperatureSetting();

    void hideTemperatureSetting();

    void showAqiSetting();

    void hideAqiSetting();

    void onRemoveRepeaterSuccess();

    void showToast(String message);

    void dismissFirmwareUpgradeStatus();

    void showNewFirmwareDialog();

    /**
     * One callback carries the delete outcome as a Throwable instead of separate success and
     * failure methods.
     */
    void showDeleteEventsResult(Throwable e);

    void showRefreshLoading(boolean show);

    void onChangeRepeaterNameSuccess(String name);

    void updateMotionSensitivityView(int sensitivity);

    void setSdcardAutoRemoveCheck(boolean isCheck);

    /**
     * Overloaded with updateDevice(DeviceUpdate). Java picks the overload by the argument's static
     * type, so a bare null argument matches both and does not compile.
     */
    void updateDevice(Device device);

    void showDialog(String title, String message);

    void notifyGetScheduleMotionEventFailed(Throwable e);

    void showTemperatureApSettingContainer();

    void hideTemperatureApSettingContainer();

    void showTemperatureApSetting();

    void hideTemperatureApSetting();

    void showLowApSeekbar();

    void hideLowApSeekbar();

    void showHighApSeekbar();

    void hideHighApSeekbar();

    void showHighApValue(int value);

    void showLowApValue(int value);

    /**
     * The only non-void member, letting callers ask the view whether its loading has finished.
     */
    boolean isFinishLoading();

    void updateTuningLevel(int level);

    void updateVideoBitRateInfo(int videoBitrate);

    void updateVideoFrameRateView(int videoFrameRate);

    void updateMicVolumeInfo(int micVolume);

    void updateSpeakerVolumeInfo(int speakerVolume);

    void updateTemperatureSetting(boolean value);

    void updateMelodyValue(int value);

    void updateHomeMode(boolean value);

    void setHomeModeEnabled(boolean homeModeEnabled);

    void setHomeModeLoading(boolean isLoading);

    void onUpdateScheduleSuccess();

    void onUpdateScheduleFail();

    void updateVideoBitRateOptionInfo(int bitRateOption);

    void updateFlickerInfo(int flickerValue);

    void updateCallWaitInfo(int callWaitValue);

    /**
     * All three strings arrive in one call, so both band SSIDs and the name are updated together.
     */
    void updateSsidInfo(String ssid2_4, String ssid5, String ssidName);

    void updateBlockPuUpgrade(int configureValue);

    void updateAlternativeSsid(String ssid);

    void updateCurrentPlan(String planName, String connectionPlanName, boolean hideNextPlan);

    void showUpdateFirmwareStatus(String message);

    void updateScheduleMotionEvent(ScheduleMotionModel scheduleMotionModel);

    void setEnableScheduleSetting(boolean canEnable);

    void updateCeilingMountInfo(boolean enableCeilingMounted);

    void setVideoResolutionEnabled(boolean isEnabled);

    void setVideoResolutionLoading(boolean isLoading);

    void updateVideoResolutionView(int value);

    void setVideoFrameRateEnabled(boolean isEnabled);

    void setVideoFrameRateLoading(boolean isLoading);

    void setVideoGopEnabled(boolean isEnabled);

    void setVideoGopLoading(boolean isLoading);

    void updateVideoGopView(int value);

    void setMelodyVolumeEnabled(boolean enabled);

    void setMelodyPlaybackDurationEnabled(boolean enabled);

    void setMelodyPlaybackDurationLoading(boolean isLoading);

    void updateMelodyPlaybackDurationView(int value);

    void setLedIndicatorEnabled(boolean enabled);

    void setCeilingMountEnabled(boolean enabled);

    void setCeilingMountLoading(boolean isLoading);

    void updateMotionSnapUpload(boolean enabled);

    void setMotionSnapUploadEnabled(boolean enabled);

    void updateLedIndicator(boolean enabled);

    void setTemperatureEnabled(boolean enabled);

    void updatePictureMode(boolean enabled);

    void updateMelodyVolume(int melodyVolume);

    void hideAqiSettingContainer();

    void showAqiSettingContainer();

    void disableAqiLowDetection();

    void disableAqiHighDetection();

    /**
     * Whole-feature enable/disable is separate from the per-bound low and high detection switches
     * that follow.
     */
    void disableAqi();

    void enableAqi();

    void enableLowAqiDetection();

    void enableHighAqiDetection();

    void showAqiLowValue(int value);

    void showAqiHighValue(int value);

    void showAqiLowSeekbar();

    void showAqiHighSeekbar();

    void hideAqiLowSeekbar();

    void hideAqiHighSeekbar();

    void hidehumiditySettingContainer();

    void showhumiditySettingContainer();

    void enableHumidity();

    void disableHumidity();

    void enableLowHumidityDetection();

    void enableHighHumidityDetection();

    void showHumidityLowSeekbar();

    void showHumidityHighSeekbar();

    void showHumidityLowValue(int value);

    void showHumidityHighValue(int value);

    void hideHumidityLowSeekbar();

    void hideHumidityHighSeekbar();

    void disableHumidityLowDetection();

    void disableHumidityHighDetection();

    void showHumiditySetting();

    void hideHumiditySetting();

    /**
     * Unlike showLoading and showRefreshLoading, which take a boolean, this dialog is closed by
     * the separate dissmissLoadingDialog call.
     */
    void showLoadingDialog();

    void dissmissLoadingDialog();

    void enableTemperatureAp();

    void disableTemperatureAp();

    void enableLowApDetection();

    void enableHighApDetection();

    void disableLowApDetection();

    void disableHighApDetection();

    void enableLowDetection();

    void enableHighDetection();

    void disableLowDetection();

    void disableHighDetection();

    void showSnackBar(String message);

    void showChangeWifiDialog(String ssid, String password);

    void showClean(String cleanNote);

    void loadCameraSettings(boolean isFromServer);

    void setSdcardAutoRemoveEnable(boolean enable);

    void onGetCamInfoSucceed(String camInfo);

    void onGetCamInfoFailed();

    void onShareSuccess();

    void onGetMelodyVolumeFailed();

    void updatePuConnection(String puConnectionParam);

    /**
     * Second overload of updateDevice, taking a DeviceUpdate instead of a full Device.
     */
    void updateDevice(DeviceUpdate deviceUpdate);

    /**
     * type selects which sound detection the enabled flag applies to; this interface does not
     * define the valid type values.
     */
    void updateSoundDetection(int type, boolean enabled);

    void setSoundDetectionEnabled(boolean enabled);

    void setMotionDetectionVideoEnabled(boolean enabled);

    /**
     * Total and free sizes are longs, so values beyond the int range are passed without
     * truncation.
     */
    void updateSdcardInfo(long totalSdCard, long freeSdCard);

    void setTuningLevelEnabled(boolean isEnabled);

    void setNightVisionEnabled(boolean nightVisionEnabled);

    /**
     * Receives the whole response object instead of a flag, so the view can read whatever the log
     * request returned.
     */
    void sendDeviceLogCompleted(RequestDeviceLogResponse response);

}
