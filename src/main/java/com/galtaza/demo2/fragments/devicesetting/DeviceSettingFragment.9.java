package com.galtaza.demo2.fragments.devicesetting;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.database.local.DeviceConfigure;
import com.galtaza.demo2.database.local.DeviceConfigureFactory;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradePresenter;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.utils.DeviceCap;

/**
 * Settings screen for a single device. It shows or hides each setting row based on what the model
 * supports, then loads values through the presenter. It also acts as the firmware-upgrade view and
 * the loading-dialog listener.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView, FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {
    @BindView(R.id.AqiDetectionSettingContainer) LinearLayout aqiDSettingContainer;
    @BindView(R.id.aqi_setting_container) LinearLayout aqiDetailSettingContainer;
    @BindView(R.id.humidityDetectionSettingContainer) LinearLayout humidityDSettingContainer;
    @BindView(R.id.humidity_setting_container) LinearLayout humidityDetailSettingContainer;

    @BindView(R.id.seekbar_high_humidity_container) RelativeLayout seekbarHighHumidityContainer;
    @BindView(R.id.seekbar_low_humidity_container) RelativeLayout seekbarLowHumidityContainer;

    @BindView(R.id.temperatureDetectionSettingContainer) LinearLayout temperatureDSettingContainer;
    @BindView(R.id.temperatureDetectionSettingContainerAp) LinearLayout temperatureDSettingContainerAp;
    @BindView(R.id.temperature_setting_container) LinearLayout temperatureDetailSettingContainer;
    @BindView(R.id.temperature_setting_container_ap) LinearLayout temperatureDetailSettingContainerAp;

    @BindView(R.id.swTemperatureEnable) SwitchCompat swTemperatureEnable;
    @BindView(R.id.seekbar_low_temperature_container) RelativeLayout seekbarLowContainer;
    @BindView(R.id.seekbar_high_temperature_container) RelativeLayout seekbarHighContainer;
    @BindView(R.id.seekbar_low_temperature_container_ap) RelativeLayout seekbarLowContainerAp;
    @BindView(R.id.seekbar_high_temperature_container_ap) RelativeLayout seekbarHighContainerAp;

    @BindView(R.id.layout_melody_volume_container) View mMelodyVolumeContainerView;

    @BindView(R.id.layout_tuning_level_container) View mTuningLevelContainerView;

    @BindView(R.id.micVolumeSettingContainer) ViewGroup mMicVolumeSettingContainer;

    @BindView(R.id.flickerOptionSetting) SimpleDetailSettings mFlickerSetting;

    @BindView(R.id.nightVisionSettingContainer) View mNightVisionView;

    @BindView(R.id.videoFrameRateOptSetting) SimpleDetailSettings mVideoFrameRateSettings;
    @BindView(R.id.videoGopOptSetting) SimpleDetailSettings mVideoGopSettings;
    @BindView(R.id.videoBitRateSettingContainer) ViewGroup mVideoBitRateSettingContainer;
    @BindView(R.id.videoResOptSetting) SimpleDetailSettings mVideoResolutionSettings;
    @BindView(R.id.callWaitingDurationSetting) SimpleDetailSettings mCallWaitingDurationSetting;

    @BindView(R.id.setting_container) ViewGroup mSettingContainer;
    @BindView(R.id.scheduleSettings) ViewGroup mScheduleSetting;
    @BindView(R.id.motionScheduleSettingsContainer) ViewGroup mMotionScheduleContainer;
    @BindView(R.id.motionDetectionSettingContainer) ViewGroup mMotionDetectionSettingContainer;

    @BindView(R.id.bitRateOptionSetting) SimpleDetailSettings mBitRateSetting;
    @BindView(R.id.ceilingMountContainer) View mCeilingMountContainer;
    @BindView(R.id.layout_sdcard) ViewGroup mSdcardContainer;

    @BindView(R.id.scheduleTitle) TextView mScheduleTitle;
    @BindView(R.id.img_schedule_arrow) ImageView mScheduleArrowImg;
    @BindView(R.id.soundDetectionSettingContainer) ViewGroup mSoundDetectionSettingContainer;
    @BindView(R.id.soundDetectionDetailSettingContainer) ViewGroup mSoundDetectionDetailSettingContainer;
    @BindView(R.id.speakerVolumeSettingContainer) ViewGroup mSpeakerVolumeSettingContainer;
    @BindView(R.id.layout_battery_level) View mBatteryView;

    @BindView(R.id.layout_led_indicator) View mLedIndicatorView;
    @BindView(R.id.layout_home_mode_indicator) View mHomeModeContainer;

    private SharedPreferences preferences;

    private String deviceModel;
    Device device;
    DeviceSettingPresenter presenter;
    private boolean isCameraOnline;
    private boolean frameRateLoaded;
    private boolean gopLoaded;

    private boolean isLedIndicatorEnabled;
    private boolean ceilingMountLoading;
    boolean isAqiEnabled;
    private boolean isHomeModeEnabled;
    private boolean homeModeLoading;


    /**
     * Cached camera-info values. loadCameraSettings replays these onto the views when
     * camInfoLoaded is already set.
     */
    private int nightVisionMode = 0;
    /**
     * A value of 2 keeps the sound detection detail rows hidden during that replay.
     */
    private int soundDetectionMode = 0;
    private int tuningLevel = -2;

    private DeviceConfigure deviceConfigure;

    boolean isLoadingPictureMode;
    private boolean isLoadingMotionSettings;
    boolean isLoadingTemperature;

    boolean isOwner = true;
    /**
     * True for doorbell cameras. It selects which loading flags isFinishLoading checks, hides
     * video resolution, and is required before video bit rate can show.
     */
    boolean isDirty = false;
    /**
     * When true, the per-setting load calls are skipped and a single getCamInfo request is sent at
     * the end of loadCameraSettings.
     */
    boolean useCamInfo = false;
    boolean isApDevice = false;

    boolean bitRateLoading;
    boolean bitRateLimitLoading;
    boolean flickerChanging;
    boolean callWaitingChanging;

    /**
     * When set before loadCameraSettings runs, the cached picture mode, night vision, sound,
     * temperature and tuning values are applied straight to the views.
     */
    boolean camInfoLoaded = false;

    Handler uiHandler;


    private String[] resolutionValues;

    @Override
    public void hideAqiSetting() {
        // Guarded because the bound view may be null when no view is currently bound.
        if (aqiDetailSettingContainer != null) {
            aqiDetailSettingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideAqiSettingContainer() {
        if (aqiDSettingContainer != null) {
            aqiDSettingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideHighApSeekbar() {
        setTemperatureSeekbarVisible(seekbarHighContainerAp, false);
    }

    @Override
    public void hideHighSeekbar() {
        setTemperatureSeekbarVisible(seekbarHighContainer, false);
    }

    @Override
    public void hideHumidityHighSeekbar() {
        setHumiditySeekbarVisible(seekbarHighHumidityContainer, false);
    }

    @Override
    public void hideHumidityLowSeekbar() {
        setHumiditySeekbarVisible(seekbarLowHumidityContainer, false);
    }

    @Override
    public void hideHumiditySetting() {
        if (humidityDetailSettingContainer != null) {
            humidityDetailSettingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLowApSeekbar() {
        setTemperatureSeekbarVisible(seekbarLowContainerAp, false);
    }

    @Override
    public void hideLowSeekbar() {
        setTemperatureSeekbarVisible(seekbarLowContainer, false);
    }

    @Override
    public void hideTemperatureApSetting() {
        if (temperatureDetailSettingContainerAp != null) {
            temperatureDetailSettingContainerAp.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTemperatureApSettingContainer() {
        if (temperatureDSettingContainerAp != null) {
            temperatureDSettingContainerAp.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTemperatureSetting() {
        if (temperatureDetailSettingContainer != null) {
            temperatureDetailSettingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTemperatureSettingContainer() {
        if (temperatureDSettingContainer != null) {
            temperatureDSettingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void hidehumiditySettingContainer() {
        if (humidityDSettingContainer != null) {
            humidityDSettingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isFinishLoading() {

        // doorbell cameras wait on a different set of loading flags
        if (isDirty) {
            return !bitRateLoading && !isLoadingPictureMode && !frameRateLoaded && !gopLoaded && !isLedIndicatorEnabled
                    && !isHomeModeEnabled && !bitRateLimitLoading && !flickerChanging && !callWaitingChanging;
        }

        return !bitRateLoading && !isLoadingMotionSettings && !ceilingMountLoading && !isLoadingTemperature
                && !isAqiEnabled && !isHomeModeEnabled && !flickerChanging && !homeModeLoading;
    }

    @Override
    public void loadCameraSettings(boolean viewPagerRequest) {
        // Off by default, which keeps the video bit rate, frame rate and GOP rows hidden.
        boolean debug = preferences.getBoolean("boolean_debug_enabled", false);

        // AP devices only show temperature, humidity and AQI, with battery and SD card hidden. The
        // early return skips every other row.
        if (isApDevice) {
            showTemperatureApSettingContainer();
            initTemperatureApSetting();
            showhumiditySettingContainer();
            initHumiditySetting();
            showAqiSettingContainer();
            initAqiSetting();
            mBatteryView.setVisibility(View.GONE);
            mSdcardContainer.setVisibility(View.GONE);

            presenter.getApInfo();
            return;
        }

        //load volume if not hide
        if (deviceConfigure != null) {
            boolean isEnableSpeakerVolume = deviceConfigure.doesSupportSpeakerVolumeControl(deviceModel);
            if (isEnableSpeakerVolume) {
                initSpeakerVolumeSetting();
            } else {
                mSpeakerVolumeSettingContainer.setVisibility(View.GONE);
            }

            boolean isEnableMicVolume = deviceConfigure.doesSupportMicVolumeControl(deviceModel);
            if (isEnableMicVolume) {
                initMicVolumeSetting();
            } else {
                mMicVolumeSettingContainer.setVisibility(View.GONE);
            }

            // A single load covers both speaker and mic volumes, so it runs once if either one is
            // supported.
            if (isEnableSpeakerVolume || isEnableMicVolume) {
                if (!useCamInfo)
                    loadVolumes();
            }



            // bit rate
            if (deviceConfigure.doesSupportBitRate(deviceModel)) {
                initBitRateSetting();
                if (!useCamInfo)
                    loadBitRate();
            } else {
                mBitRateSetting.setVisibility(View.GONE);
            }

            // anti flicker
            mFlickerSetting.setVisibility(View.VISIBLE);
            initFlickerSetting();
            if (!useCamInfo)
                loadFlicker();

            // ceiling mount
            if (deviceConfigure.doesSupportCeilingMount(deviceModel)) {
                mCeilingMountContainer.setVisibility(View.VISIBLE);
                initCeilingMountSetting();
                if (!useCamInfo) {
                    // Offline devices skip the ceiling mount request.
                    boolean isOnline = CameraUtils.isStatusOnline(device);
                    if (isOnline) {
                        presenter.getCeilingMount();
                    } else {
                        Log.d("DeviceSettingFragment", "Device is offline, don't need to get ceiling mount");
                    }
                }
            } else {
                mCeilingMountContainer.setVisibility(View.GONE);
            }

            boolean isSupportMotion = deviceConfigure.doesSupportMotionDetection(deviceModel);
            boolean isSupportSound = deviceConfigure.doesSupportSoundDetection(deviceModel);
            initDetectionSettings();
            if (isSupportMotion || isSupportSound) {
                mScheduleSetting.setVisibility(View.VISIBLE);
                // The schedule is loaded whenever motion or sound is supported, even when
                // useCamInfo is set.
                loadSchedule();
                if (!isScheduleStandalone()) {
                    // show the schedule inside the motion settings container
                    mSettingContainer.removeView(mScheduleSetting);

                    // The row may already sit in the motion container from an earlier call.
                    // removeView is then a no-op, and this check prevents adding a view that
                    // already has a parent, which Android rejects with an exception.
                    if (mScheduleSetting.getParent() == null) {
                        mMotionScheduleContainer.addView(mScheduleSetting);
                    }

                    mScheduleArrowImg.setVisibility(View.GONE);
                } else {
                    mScheduleTitle.setText(R.string.schedule_setting);
                    mScheduleArrowImg.setVisibility(View.VISIBLE);
                }
            } else {
                mScheduleSetting.setVisibility(View.GONE);
            }

            if (isSupportMotion) {
                initMotionDetectionSetting();

                initMotionSensitivitySetting();
                if (!useCamInfo) {
                    // only get when device support motion
                    loadMotionDetection();
                    loadMotionSensitivity();
                }

                mMotionDetectionSettingContainer.setVisibility(View.VISIBLE);
                mSdcardContainer.setVisibility(View.VISIBLE);
            } else {
                mMotionDetectionSettingContainer.setVisibility(View.GONE);
                mScheduleSetting.setVisibility(View.GONE);
                mSdcardContainer.setVisibility(View.GONE);
            }

            if (isSupportSound) {
                mSoundDetectionSettingContainer.setVisibility(View.VISIBLE);
                initSoundDetectionSetting();
            } else {
                mSoundDetectionSettingContainer.setVisibility(View.GONE);
            }



            if (deviceConfigure.doesSupportVideoBitRate(deviceModel)) {
                // Video bit rate shows only for doorbell cameras with the debug preference on.
                if (isDirty && debug) {
                    mVideoBitRateSettingContainer.setVisibility(View.VISIBLE);
                    initVideoBitRateSetting();
                    if (!useCamInfo)
                        loadVideoBitRate();
                } else {
                    mVideoBitRateSettingContainer.setVisibility(View.GONE);
                }
            } else {
                mVideoBitRateSettingContainer.setVisibility(View.GONE);
            }

            if (deviceConfigure.doesSupportVideoFrameRate(deviceModel) && debug) {
                mVideoFrameRateSettings.setVisibility(View.VISIBLE);

                initVideoFrameRateSetting();

                if (!useCamInfo)
                    loadVideoFrameRate();
            } else {
                mVideoFrameRateSettings.setVisibility(View.GONE);
            }



            if (deviceConfigure.doesSupportVideoGop(deviceModel) && debug) {
                mVideoGopSettings.setVisibility(View.VISIBLE);

                initVideoGopSetting();

                if (!useCamInfo)
                    loadVideoGop();
            } else {
                mVideoGopSettings.setVisibility(View.GONE);
            }

            if (deviceConfigure.doesSupportVideoResolution(deviceModel)) {
                // Doorbell cameras never show the resolution row.
                if (!isDirty) {
                    mVideoResolutionSettings.setVisibility(View.VISIBLE);

                    initVideoResolutionSetting();

                    if (!useCamInfo)
                        loadVideoResolution();
                } else {
                    mVideoResolutionSettings.setVisibility(View.GONE);
                }

            } else {
                mVideoResolutionSettings.setVisibility(View.GONE);
            }
            if (!useCamInfo)
                loadGeneralSettings();

            // call waiting duration
            if (deviceConfigure.doesSupportCallWait(deviceModel)) {
                mCallWaitingDurationSetting.setVisibility(View.VISIBLE);
                initCallWaitingDurationSetting();
                if (!useCamInfo)
                    loadCallWaitingDuration();
            } else {
                mCallWaitingDurationSetting.setVisibility(View.GONE);
            }

            if (deviceConfigure.doesSupportNightVision(deviceModel)) {
                mNightVisionView.setVisibility(View.VISIBLE);

                if (!useCamInfo)
                    loadNightVision();
            } else {
                mNightVisionView.setVisibility(View.GONE);
            }

            // check support getTemperature
            if (deviceConfigure.doesSupportTemperature(deviceModel)) {
                showTemperatureSettingContainer();
                initTemperatureSetting();
            } else {
                hideTemperatureSettingContainer();
            }

            if (deviceConfigure.doesSupportBattery(deviceModel)) {
                mBatteryView.setVisibility(View.VISIBLE);
            } else {
                mBatteryView.setVisibility(View.GONE);
            }


            // Melody volume is loaded even when useCamInfo is set.
            if (DeviceCap.supportMelodyVolumeControl(device.getDeviceId(), deviceModel)) {
                mMelodyVolumeContainerView.setVisibility(View.VISIBLE);

                initMelodyVolumeSetting();

                loadMelodyVolume();

            } else {
                mMelodyVolumeContainerView.setVisibility(View.GONE);
            }

            if (DeviceCap.supportTuningLevel(device.getDeviceId(), deviceModel)) {
                mTuningLevelContainerView.setVisibility(View.GONE);
            } else {
                mTuningLevelContainerView.setVisibility(View.GONE);
            }

            // Camera info arrived before this call, so its cached values are applied here instead
            // of waiting for a reply.
            if (camInfoLoaded) { // should do if load camera info first
                updatePictureMode(isCameraOnline);
                updateNightVisionView(nightVisionMode);

                if (soundDetectionMode != 2) {
                    mSoundDetectionDetailSettingContainer.setVisibility(View.VISIBLE);
                }

                // The temperature detail rows open only if the enable switch is already checked.
                if (swTemperatureEnable.isChecked()) {
                    showTemperatureSetting();
                }

                updateTuningLevel(tuningLevel);
                setTuningLevelEnabled(true);
            }

            if (DeviceCap.supportLedIndicator(getDeviceId(), deviceModel)) {
                mLedIndicatorView.setVisibility(View.VISIBLE);
            } else {
                mLedIndicatorView.setVisibility(View.GONE);
            }

            if (DeviceCap.supportHomeMode(getDeviceId(), deviceModel)) {
                mHomeModeContainer.setVisibility(View.VISIBLE);
                initHomeModeSetting();
            } else {
                mHomeModeContainer.setVisibility(View.GONE);
            }

            // Sent last, as the single replacement for all the per-setting loads skipped above.
            if (useCamInfo) {
                presenter.getCamInfo();
            }
        }
    }


    @Override
    public void notifyGetScheduleMotionEventFailed(Throwable fault) {

        // After a failed schedule load the switch is disabled and a failure message replaces the
        // next-schedule text.
        if (mSwSetSchedule != null) {
            mSwSetSchedule.setEnabled(false);
        }
        mLoadScheduleFailTextView.setVisibility(View.VISIBLE);
        mNextScheduleMotionTextView.setVisibility(View.GONE);
    }

    @OnClick(R.id.camera_title_txt)
    public void onChangeCameraNameClick() {
        // Only owners can rename the device. Taps from shared users are ignored.
        if (isOwner)
            showChangeDeviceNameDialog();
    }

    @Override
    public void onChangeRepeaterNameSuccess(String repeaterNameStr) {
        if (device != null && device.getRepeaterInfo() != null) {
            device.getRepeaterInfo().setName(repeaterNameStr);
            updateRepeaterInfo();
        }
    }

    @Override
    public void onCheckFirmwareUpgradeDone(boolean requireUpgrade, String versionName) {
        updateFirmwareUpgradeView(requireUpgrade, versionName);
    }


    @Override
    public void onCheckPuFirmwareUpgradeDone(boolean requireUpgrade, String versionName) {
        updatePuFirmwareUpgradeView(requireUpgrade, versionName);
    }

    @OnClick(R.id.agcLevelHelp)
    public void onClickAgcLevelHelp() {
        // Any dialog already showing under this tag is dismissed first, so repeated taps don't
        // stack copies.
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "agc_level_help_dialog");
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.dialog_help_title),
                AndroidApplication.getStringResource(R.string.noise_reduction_threshold_help),
                AndroidApplication.getStringResource(R.string.ok_label),
                "",
                null);
        // show() can throw, for example after the activity has saved its state. The dialog is then
        // dropped without notice.
        try {
            confirmDialog.show(getFragmentManager(), "agc_level_help_dialog");
        } catch (Exception e) {

        }
    }
    @OnClick(R.id.wifi_alternative_tv)
    public void onClickAlternativeSsid() {
        if (DeviceCap.supportUpdateWifi(deviceModel)) {
            // Changing Wi-Fi requires model support plus either ownership or device-control
            // permission.
            if (isOwner || CameraUtils.canControlDeviceSettings(device)) {
                TrackUtils.trackUserClick("Camera Settings/Change Wifi");
                showChangeWifiDialog(mWifiAlternativeTextView.getText().toString(), null);
            }
        }
    }

    @OnClick(2131364693)
    public void onClickIndoorOption() {
        // Both picture-mode options stay disabled until the presenter reports back, which blocks a
        // second request while one is in flight.
        if (isCameraOnline) {
            mPictureModeIndoor.setEnabled(false);
            mPictureModeOutdoor.setEnabled(false);
            presenter.setPictureMode(isCameraOnline, false);
        }
    }

    @OnClick(2131364694)
    public void onClickOutdoorOption() {
        if (!isCameraOnline) {
            mPictureModeIndoor.setEnabled(false);
            mPictureModeOutdoor.setEnabled(false);
            presenter.setPictureMode(isCameraOnline, true);
        }
    }


    @OnClick(R.id.ssid_help)
    public void onClickSsidHelp() {
        // This local name hides the field. It is derived from the device id and lowercased for the
        // help text.
        String deviceModel = CameraUtils.getModelNameFromDeviceId(getDeviceId());
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.dialog_help_title),
                AndroidApplication.getStringResource(R.string.wifi_alternative_help)
                        + "\n" + AndroidApplication.getStringResource(R.string.wifi_alternative_help_device_online_required, deviceModel.toLowerCase()),
                AndroidApplication.getStringResource(R.string.ok_label),
                "",
                null);
        try {
            confirmDialog.show(getFragmentManager(), "ssid_help_dialog");
        } catch (Exception e) {

        }
        TrackUtils.trackUserClick("Camera Settings/Change Wifi Help");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("DeviceSettingFragment", "DeviceSettingFragment onCreate");
        setHasOptionsMenu(true);
        uiHandler = new Handler();
        // The same preference file holds the debug flag read in loadCameraSettings.
        preferences = getContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        mqttPreferences = new MqttPreferences();

        // The arguments must contain the serialized device. Everything created below depends on
        // it.
        device = (Device)getArguments().getSerializable("extra_device");
        isOwner = getArguments().getBoolean("extra_owner", true);
        // Ownership follows whether the device is shared, and this replaces the value read from
        // the arguments.
        isOwner = !CameraUtils.isShareDevice(device);
        // isAlarmEnabled keeps its existing value unless the caller passed this key.
        if (getArguments().containsKey("extra_focus_motion")) {
            isAlarmEnabled = getArguments().getBoolean("extra_focus_motion", false);
        }

        presenter = new DeviceSettingPresenter(device);
        fwUpgradePresenter = new FwUpgradePresenter(device);

        // The session is created here so it exists before both presenters receive it at the end of
        // onCreate.
        initCommandSession();

        // These three flags come from the device id and are fixed for the life of the fragment.
        // loadCameraSettings branches on all of them.
        isDirty = DeviceCap.isDoorBellCamera(getDeviceId());
        useCamInfo = DeviceCap.shouldUseGetCamInfoCommand(getDeviceId());
        isApDevice = DeviceCap.isApDevice(getDeviceId());

        String model = CameraUtils.getCameraFwVersion(device);
        deviceModel = model;

        // loadCameraSettings checks this for null and skips all model-based rows when it is.
        deviceConfigure = DeviceConfigureFactory.createDeviceConfigure(getDeviceId());

        motionSensitiveLabels = SettingUtils.getVideoResolutionSummaries(getDeviceId());
        resolutionValues = SettingUtils.getVideoResolutionValues(getDeviceId());
        // Option values for the frame rate and GOP pickers, which are only shown in debug mode.
        frameRateValues = getResources().getStringArray(R.array.video_frame_rate_values);
        gopValues = getResources().getStringArray(R.array.video_gop_values);

        presenter.setCommandSession(commandSession);
        fwUpgradePresenter.setCommandSession(commandSession);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_setting_menu, menu);
    }


}
