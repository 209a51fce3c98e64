package com.galtaza.demo2.fragments.devicesetting;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.changename.ChangeDeviceNameDialogFragment;
import com.galtaza.demo2.dialogs.changename.ChangeDeviceNameDialogListener;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.Repeater;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.galtaza.demo2.views.rangespicker.CustomNumberPicker;
import com.orhanobut.logger.Logger;
import com.utils.DeviceCap;

/**
 * Settings screen for one device. The get-handlers expect a result that starts with the given
 * prefix, skip two more characters, and parse the rest as an int. A value that cannot be parsed
 * becomes -1.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView, FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {

    /**
     * Besides its name, this value also gates the bitrate seek bar: releasing the bar at progress
     * 3 sends no request.
     */
    int maxRetryCount = 3;
    private static final String TAG = "DeviceSettingFragment";

    private static final String DIALOG_CHANGE_DEVICE_NAME_TAG = "change_device_name_dialog";
    private static final String DIALOG_CHANGE_REPEATER_NAME_TAG = "change_repeater_name_dialog";

    @BindView(R.id.seekbar_tuning_level)
    SeekBar mTuningLevelSeekBar;

    @BindView(R.id.text_tuning_level_value)
    TextView mTuningLevelText;

    @BindView(R.id.bitRateOptionSetting)
    SimpleDetailSettings mBitRateSetting;

    @BindView(R.id.videoFrameRateOptSetting)
    SimpleDetailSettings mVideoFrameRateSettings;

    @BindView(R.id.videoResOptSetting)
    SimpleDetailSettings mVideoResolutionSettings;

    @BindView(R.id.seekbar_motion_sensitive)
    SeekBar mMotionSensitiveSeekBar;

    @BindView(R.id.seekbar_high_temperature)
    CustomNumberPicker sbHighTemperature;

    @BindView(R.id.seekbar_low_temperature)
    CustomNumberPicker sbLowTemperature;

    @BindView(R.id.videoGopOptSetting)
    SimpleDetailSettings mVideoGopSettings;

    @BindView(R.id.seekbar_device_setting_video)
    SeekBar mVideoBitrateSeekBar;

    DeviceSettingPresenter presenter;

    Handler uiHandler;

    Device device;

    int motionMode = 2;
    private String[] motionSensitiveLabels;
    int motionSensitivity = 1;
    /**
     * -2 means no tuning level has been received yet. Once received, the field holds the physical
     * AGC level, not the seek bar position.
     */
    private int tuningLevel = -2;
    int speakerVolume = 0;
    int micVolume = 0;
    boolean isDirty = false;
    private String[] resolutionValues;
    private String deviceModel;
    private boolean gopLoaded;
    private boolean isLedIndicatorEnabled;
    private SharedPreferences preferences;
    boolean camInfoLoaded = false;
    private MqttPreferences mqttPreferences;
    private CommandSession commandSession;
    private int frameRate;
    private boolean frameRateLoaded;
    private int gop;
    private int resolution;
    private SimpleDetailSettings.OnValueCheckedChange gopValueListener;
    private SimpleDetailSettings.OnValueCheckedChange melodyValueListener;
    private SimpleDetailSettings.OnValueCheckedChange frameRateValueListener;


    /**
     * With a known level, the bar shows it and is enabled. Otherwise the maximum is capped at 3
     * and the bar stays disabled. The listener is attached after setProgress, so the first call
     * does not update the label through this listener.
     */
    private void setupTuningLevelSeekBar() {
        if (tuningLevel != -2) {
            mTuningLevelSeekBar.setProgress(tuningLevel);
            setTuningLevelEnabled(true);
        } else {
            mTuningLevelSeekBar.setMax(3);
            setTuningLevelEnabled(false);
        }

        mTuningLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                mTuningLevelText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The logical bar position is converted to the physical level before the
                // comparison, so releasing the bar on the current level sends nothing.
                int convertedProgressValue = SettingUtils.convertAgcLevelLogicalToPhysical(seekBar.getProgress());
                if (convertedProgressValue != tuningLevel) {
                    // Disable seek bar until the request is processed.
                    mTuningLevelSeekBar.setEnabled(false);

                    presenter.setTuningLevelValue(tuningLevel, convertedProgressValue);
                }
            }
        });
    }

    /**
     * The result needs at least two characters after the prefix, or substring throws. Unlike the
     * other handlers, an unparsable value is not reported: -1 is stored and shown as the mode.
     */
    private void handleMotionDetectionResponse(String prefix, String result) {
        if (result != null && result.startsWith(prefix)) {
            String value = result.substring(prefix.length() + 2);
            int modeValue;
            try {
                modeValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                modeValue = -1;
            }
            motionMode = modeValue;
            updateMotionDetectionView(modeValue);
        } else {
            // Failure toasts are posted through uiHandler and dropped if the fragment has no
            // activity by the time they run.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_motion_detection_fail));
                }
            });
        }
    }

    /**
     * Releasing the bar sends its position, unless the position equals maxRetryCount.
     */
    private void setupVideoBitrateSeekBar() {
        mVideoBitrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Don't need to do anything about this.
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Don't need to do anything about this.
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (maxRetryCount != seekBar.getProgress()) {
                    setVideoBitrate(seekBar.getProgress());
                }
            }
        });

        // camInfoLoaded is false here, so the bar starts disabled.
        if (!camInfoLoaded) {
            mVideoBitrateSeekBar.setEnabled(camInfoLoaded);
        }
    }

    /**
     * Any value below 0, parsed or from a parse failure, counts as a failure and shows a toast.
     * Valid values go through toMelodyIndex before they become the seek bar position.
     */
    private void handleMotionSensitiveResponse(String prefix, String result) {
        if (result != null && result.startsWith(prefix)) {
            String value = result.substring(prefix.length() + 2);
            int sensitiveValue;
            try {
                sensitiveValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                sensitiveValue = -1;
            }

            if (sensitiveValue > -1) {
                motionSensitivity = toMelodyIndex(sensitiveValue);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bound view may already be null when the posted task runs.
                        if (mMotionSensitiveSeekBar != null) {
                            mMotionSensitiveSeekBar.setProgress(motionSensitivity);
                        }
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        showToast(AndroidApplication.getStringResource(R.string.get_motion_sensitive_fail));
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_motion_sensitive_fail));
                }
            });
        }
    }

    /**
     * Until camera info is loaded, the frame rate defaults to 12 and the control is disabled.
     */
    private void setupVideoFrameRateSettings() {
        if (mVideoFrameRateSettings != null) {
            if (!camInfoLoaded) {
                frameRate = 12;
                mVideoFrameRateSettings.setEnabled(camInfoLoaded);
            }
            frameRateValueListener = new SimpleDetailSettings.OnValueCheckedChange() {
                @Override
                public void onValueChange(String value) {
                    Log.d(TAG, "On video frame rate changed: " + value);

                    int newValue;

                    try {
                        newValue = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        newValue = -1;
                    }

                    int oldValue = frameRate;

                    // Parse failures (-1) and unchanged values send nothing. frameRate is updated
                    // before the request, so selecting the same value again is a no-op.
                    if (newValue != -1 && oldValue != newValue) {
                        frameRate = newValue;

                        presenter.changeVideoFrameRate(oldValue, frameRate);
                    }
                }

                @Override
                public void onRefreshClick() {
                    // Refresh only reloads while the frame rate has not been loaded.
                    if (!frameRateLoaded) {
                        loadVideoFrameRate();
                    }
                }
            };
            mVideoFrameRateSettings.setListener(frameRateValueListener);
        }
    }

    private void handleNightVisionResponse(String prefix, String result) {
        if (result != null && result.startsWith(prefix)) {
            String value = result.substring(prefix.length() + 2);
            int infraredValue;
            try {
                infraredValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                infraredValue = -1;
            }

            if (infraredValue > -1) {
                // infraredValue is reassigned in the catch block, so it is not effectively final.
                // The Runnable needs this final copy.
                final int nightVisionValue = infraredValue;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateNightVisionView(nightVisionValue);
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        showToast(AndroidApplication.getStringResource(R.string.get_night_vision_fail));
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_night_vision_fail));
                }
            });
        }
    }

    /**
     * Same flow as the frame rate: defaults to 12 and stays disabled until camera info is loaded.
     * Invalid or unchanged values are ignored.
     */
    private void setupVideoGopSettings() {
        if (mVideoGopSettings != null) {
            if (!camInfoLoaded) {
                gop = 12;
                mVideoGopSettings.setEnabled(camInfoLoaded);
            }
            gopValueListener = new SimpleDetailSettings.OnValueCheckedChange() {
                @Override
                public void onValueChange(String value) {
                    Log.d(TAG, "On video gop changed: " + value);

                    int newValue;

                    try {
                        newValue = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        newValue = -1;
                    }

                    int oldValue = gop;

                    if (newValue != -1 && oldValue != newValue) {
                        gop = newValue;

                        presenter.changeVideoGop(oldValue, gop);
                    }
                }

                @Override
                public void onRefreshClick() {
                    // Refresh only reloads while the GOP has not been loaded.
                    if (!gopLoaded) {
                        loadVideoGop();
                    }
                }
            };
            mVideoGopSettings.setListener(gopValueListener);
        }
    }

    /**
     * Only pickers reporting isProcessing send their current value. Either picker may be null when
     * views are not bound.
     */
    private void applyPendingTemperatures() {
        if (sbHighTemperature != null && sbHighTemperature.isProcessing()) {
            changeHighTemperatureThresholdValue(sbHighTemperature.getValue());
        }
        if (sbLowTemperature != null && sbLowTemperature.isProcessing()) {
            changeLowTemperatureThresholdValue(sbLowTemperature.getValue());
        }
    }

    private void setupVideoResolutionSettings() {
        if (mVideoResolutionSettings != null) {
            // Default shown before loading: 360 when isDirty, else 480.
            resolution = isDirty ? 360 : 480;
            mVideoResolutionSettings.setSummaries(motionSensitiveLabels);
            mVideoResolutionSettings.setValues(resolutionValues);
            if (!camInfoLoaded) {
                mVideoResolutionSettings.setEnabled(camInfoLoaded);
            }
            melodyValueListener = new SimpleDetailSettings.OnValueCheckedChange() {
                @Override
                public void onValueChange(String value) {
                    Log.d(TAG, "On video resolution changed: " + value);

                    int newValue;

                    try {
                        newValue = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        newValue = -1;
                    }

                    int oldValue = resolution;

                    if (newValue != -1 && oldValue != newValue) {
                        // An unsupported resolution leaves the resolution field unchanged, puts
                        // the view back on the old value, and sends no request.
                        if (isResolutionSupported(newValue)) {
                            resolution = newValue;

                            presenter.changeVideoResolution(oldValue, resolution);
                        } else {
                            Log.d(TAG, "This model does not support the resolution: " + newValue);

                            // Change is not allowed. Just revert the view.
                            updateVideoResolutionView(oldValue);

                            // Notify the user about the failure
                            showToast(AndroidApplication.getStringResource(R.string.change_video_resolution_fail_resolution_not_supported));
                        }
                    }
                }

                @Override
                public void onRefreshClick() {
                    // Refresh only reloads while isLedIndicatorEnabled is false.
                    if (!isLedIndicatorEnabled) {
                        loadVideoResolution();
                    }
                }
            };
            mVideoResolutionSettings.setListener(melodyValueListener);
        }
    }

    /**
     * Parses a result of '&'-separated entries; the text after the last '=' of each entry is the
     * value. For example, "spkvol=7&micvol=3" gives speaker 7 and mic 3.
     */
    private void handleSpeakerMicVolumeResponse(String prefix, String result) {

        if (result != null && result.startsWith(prefix)) {
            Logger.d("handleSpeakerAndMicVolumeResponse - " + result);

            String[] settings = result.split("\\&");
            String speakerVolumeStr = "";
            String micVolumeStr = "";

            for (String setting : settings) {
                if (!TextUtils.isEmpty(setting)) {
                    // spkvol is checked first, so an entry naming both counts as the speaker
                    // volume.
                    if (setting.contains("spkvol")) {
                        speakerVolumeStr = setting.substring(setting.lastIndexOf("=") + 1, setting.length());
                    } else if (setting.contains("micvol")) {
                        micVolumeStr = setting.substring(setting.lastIndexOf("=") + 1, setting.length());
                    }
                }
            }

            /*
             * An empty or invalid value cannot be converted to int; the error is ignored so the view
             * is left unchanged.
             */
            try {
                // The field is assigned only if parsing succeeds. Exceptions thrown by the view
                // update are swallowed as well.
                speakerVolume = Integer.valueOf(speakerVolumeStr);
                updateSpeakerVolumeInfo(speakerVolume);
            } catch (Exception e) {
            }
            try {
                micVolume = Integer.valueOf(micVolumeStr);
                updateMicVolumeInfo(micVolume);
            } catch (Exception e) {
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_speaker_mic_volume_fail));
                }
            });
        }
    }

    /**
     * device must be set before this is called.
     */
    private boolean isShareDetectionScheduleSupported() {
        return DeviceCap.supportShareDetectionSchedule(device.getDeviceId(), deviceModel);
    }

    private void handleVideoBitrateOptionResponse(String prefix, String result) {
        if (result != null && result.startsWith(prefix)) {
            String value = result.substring(prefix.length() + 2);
            int optionValue;
            try {
                optionValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                optionValue = -1;
            }

            if (optionValue > -1) {

                // Only option value 1 is shown directly. Any other valid value goes to
                // delayPostLoad instead.
                if (optionValue != 1) {
                    delayPostLoad();

                } else {
                    updateVideoBitRateOptionInfo(optionValue);
                }
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_option_fail));
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_option_fail));
                }
            });
        }

    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE.
     */
    private void setViewVisibility(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void handleVideoBitrateResponse(String prefix, String result) {
        if (result != null && result.startsWith(prefix)) {
            String value = result.substring(prefix.length() + 2);
            int bitRateValue;
            try {
                bitRateValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                bitRateValue = -1;
            }

            if (bitRateValue > -1) {
                updateVideoBitRateOptionInfo(bitRateValue);
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The loaded flag is cleared before the activity check, so it is reset
                        // even when no toast can be shown.
                        if (mBitRateSetting != null) {
                            mBitRateSetting.setLoadedSuccess(false);
                        }

                        if (getActivity() == null) {
                            return;
                        }

                        showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_fail));
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mBitRateSetting != null) {
                        mBitRateSetting.setLoadedSuccess(false);
                    }

                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_fail));
                }
            });
        }
    }

    private void showChangeDeviceNameDialog() {
        TrackUtils.trackUserClick("Camera Settings/Change Name");
        // Any dialog already showing under this tag is dismissed first, so only one rename dialog
        // is open.
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), DIALOG_CHANGE_DEVICE_NAME_TAG);

        String title = AndroidApplication.getStringResource(R.string.device_name_label, AndroidApplication.getStringResource(R.string.device_label)).toLowerCase();
        ChangeDeviceNameDialogFragment changeNameDialog = ChangeDeviceNameDialogFragment.newInstance(title, device.getName());

        changeNameDialog.setDialogListener(new ChangeDeviceNameDialogListener() {

            @Override
            public void onCancelClicked() {
                Log.d(TAG, "On change device name cancelled");
            }

            @Override
            public void onSubmitClicked(String oldName, String newName) {
                Log.d(TAG, "On change device name submitted, oldName: " + oldName + ", newName: " + newName);

                // An empty name sends nothing and shows no loading indicator.
                if (!TextUtils.isEmpty(newName)) {
                    presenter.updateCameraName(device.getDeviceId(), newName);
                    showLoading(true);
                }
            }
        });
        // Not cancelable: only the dialog's buttons close it.
        changeNameDialog.setCancelable(false);
        // show can throw IllegalStateException once the fragment's state is saved. The dialog is
        // then simply not shown.
        try {
            changeNameDialog.show(getFragmentManager(), DIALOG_CHANGE_DEVICE_NAME_TAG);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the MQTT command profile for the current device. device must be non-null: the null
     * branch only logs, and the local-mode flag and device IP below are read from device without a
     * check.
     */
    private void initCommandSession() {
        commandSession = new CommandSession(AppApplication.getAppContext());

        DeviceProfile deviceProfile = new DeviceProfile();
        if (device != null) {
            deviceProfile.setRegistrationId(device.getDeviceId());
            deviceProfile.setDeviceTopic(device.getMqttTopic());
        } else {
            Log.e(TAG, "Device is NULL.");
        }
        // Client ID, topics and credentials come from MqttPreferences, not from the device.
        deviceProfile.setClientId(mqttPreferences.getMqttClientId());
        deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
        deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
        deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());
        // The broker URL is derived from the stored server location, falling back to the default
        // location when none is stored.
        String serverLocation = preferences.getString("String_server_location", UrlUtils.getServerLocationDefault());
        String urlBroker = UrlUtils.getMqttUrl(serverLocation);
        // Force-relay mode turns off local discovery.
        boolean forceRelayMode = preferences.getBoolean("boolean_force_relay_mode", false);
        deviceProfile.setSkipLocalDiscovery(forceRelayMode);
        deviceProfile.setCommandCapabilities(2);
        deviceProfile.setMqttServer(urlBroker);
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());
        deviceProfile.setForceLocal(device.isInLocal());
        // The phone's own local IP; the device's local IP is set separately on the next line.
        deviceProfile.setLocalIp(NetworkUtils.getLocalIpAddress(AppApplication.getAppContext()));
        deviceProfile.setDeviceLocalIp(device.getLocalIp());

        // The profile is attached only after every field is filled in.
        commandSession.setDeviceProfile(deviceProfile);
    }

    private void showChangeRepeaterNameDialog() {
        TrackUtils.trackUserClick("Camera Settings/Change Range Extender Name");
        Repeater repeaterInfo = device.getRepeaterInfo();
        // A device without repeater info opens the dialog with an empty name.
        String repeaterName = repeaterInfo != null ? repeaterInfo.getName() : "";
        String title = AndroidApplication.getStringResource(R.string.device_name_label, AndroidApplication.getStringResource(R.string.repeater_model_name));
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), DIALOG_CHANGE_REPEATER_NAME_TAG);
        ChangeDeviceNameDialogFragment changeNameDialog = ChangeDeviceNameDialogFragment.newInstance(title, repeaterName);

        changeNameDialog.setDialogListener(new ChangeDeviceNameDialogListener() {

            @Override
            public void onCancelClicked() {
                Log.d(TAG, "On change repeater name cancelled");
            }

            @Override
            public void onSubmitClicked(String oldName, String newName) {
                Log.d(TAG, "On change repeater name submitted, oldName: " + oldName + ", newName: " + newName);

                // Unlike the device rename, no loading indicator is shown. Empty names are
                // ignored.
                if (!TextUtils.isEmpty(newName)) {
                    presenter.updateRepeaterName(device, newName);
                }
            }
        });
        changeNameDialog.setCancelable(false);
        try {
            changeNameDialog.show(getFragmentManager(), DIALOG_CHANGE_REPEATER_NAME_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
