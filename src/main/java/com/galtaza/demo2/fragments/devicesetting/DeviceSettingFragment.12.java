package com.galtaza.demo2.fragments.devicesetting;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.database.local.DeviceConfigure;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradePresenter;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceUpdate;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.customs.settings.LoadingSpinnerImageView;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.utils.DeviceCap;
import java.util.Locale;

/**
 * Acts as both the device settings view and the firmware upgrade view, and receives loading dialog
 * cancel events.
 */
public class DeviceSettingFragment extends ButterKnifeFragment
        implements DeviceSettingView, FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {

    private FwUpgradePresenter fwUpgradePresenter;
    private DeviceConfigure deviceConfigure;

    @BindView(R.id.swiperefreshlayout)SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.callWaitingDurationSetting)SimpleDetailSettings mCallWaitingDurationSetting;
    @BindView(R.id.flickerOptionSetting)SimpleDetailSettings mFlickerSetting;
    @BindView(R.id.melody_playback_duration_setting)SimpleDetailSettings mMelodyPlaybackDurationSettings;
    @BindView(R.id.sw_led_indicator)SwitchCompat mSwLedIndicator;
    @BindView(R.id.sw_ceiling_mount)SwitchCompat mSwCeilingMount;
    @BindView(R.id.sw_home_mode)SwitchCompat mSwHomeMode;
    @BindView(R.id.textview_device_setting_camera_name) TextView mNameTextView;
    @BindView(R.id.textview_device_setting_mac_address) TextView mMacAddressTextView;
    @BindView(R.id.textview_device_setting_timezone) TextView mTimezoneTextView;
    @BindView(R.id.textview_device_setting_current_plan) TextView mCurrentPlanTextView;
    @BindView(R.id.textview_device_setting_current_connection_plan) TextView mCurrentConnectionPlanTextView;
    @BindView(R.id.textview_alternative_ssid_name) TextView mWifiAlternativeTextView;
    @BindView(R.id.textview_device_setting_battery_level) TextView mBatteryLevelText;
    @BindView(R.id.img_device_setting_battery_state) ImageView mBatteryLevelImg;
    @BindView(R.id.layout_battery_level) View mBatteryView;
    @BindView(R.id.layout_next_payment) View mNextPaymentConnectionPlanContainer;
    @BindView(R.id.img_melody_volume_refresh) LoadingSpinnerImageView mMelodyVolRefreshImg;
    @BindView(R.id.seekbar_melody_volume) SeekBar mMelodyVolumeSeekBar;
    @BindView(R.id.text_melody_volume_value) TextView mMelodyVolumeText;
    @BindView(R.id.seekbar_device_setting_mic) SeekBar mMicVolumeSeekBar;
    /*
    @ Temperature Settings
    */
    @BindView(R.id.temperatureDetectionSettingContainer) LinearLayout temperatureDSettingContainer;
    @BindView(R.id.temperatureDetectionSettingContainerAp) LinearLayout temperatureDSettingContainerAp;
    @BindView(R.id.humidityDetectionSettingContainer) LinearLayout humidityDSettingContainer;
    @BindView(R.id.temperature_setting_container) LinearLayout temperatureDetailSettingContainer;
    @BindView(R.id.temperature_setting_container_ap) LinearLayout temperatureDetailSettingContainerAp;



    Device device;
    boolean isLoadingPictureMode;
    int micVolume = 0;
    /**
     * -1 means no duration has been seen yet, so the first valid value always differs from it.
     */
    private int currentMelodyDuration = -1;
    private boolean firmwareUpdateAvailable = false;
    private int melodyVolume = 0;

    /**
     * Forwards user toggles to the presenter; the matching update method detaches it while setting
     * the switch from device state.
     */
    private CompoundButton.OnCheckedChangeListener ledIndicatorListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("DeviceSettingFragment", String.format("On led indicator check changed: %s", isChecked));
            presenter.changeLedIndicator(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener ceilingMountListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("DeviceSettingFragment", String.format("On ceiling mount check changed: %s", isChecked));
            presenter.changeCeilingMount(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener homeModeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("DeviceSettingFragment", String.format("On home mode check changed: %s", isChecked));
            presenter.changeHomeMode(isChecked);
        }
    };

    private String deviceModel;
    private String firmwareVersion;

    @Override
    public void showNewFirmwareDialog() {
        // The model name comes from this device's id, whereas the PU dialog uses the brand model
        // name.
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.firmware_upgrade_title),
                AndroidApplication.getStringResource(R.string.new_firmware_message,
                        CameraUtils.getModelNameFromDeviceId(device.getDeviceId())),
                AndroidApplication.getStringResource(R.string.upgrade_label),
                AndroidApplication.getStringResource(R.string.cancel_label), null);

        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d("DeviceSettingFragment", "On start firmware upgrade cancel click");
            }

            @Override
            public void onConfirmClick() {
                Log.d("DeviceSettingFragment", "On start firmware upgrade confirm click");
                fwUpgradePresenter.startFirmwareUpgrade();
                TrackUtils.trackUserClick("Camera Settings/Upgrade FW");
            }
        });
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);

        // The dialog is newly created, so getDialog() is null here and the show always proceeds.
        if (dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            try {
                // Failures such as showing after the fragment state was saved are swallowed, so
                // the prompt is simply not shown.
                dialog.show(getFragmentManager(), "new_firmware_dialog");
            } catch (Exception ignored) {
            }
        }
    }

    public void showNewPuFirmwareDialog() {
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.pu_firmware_upgrade_title),
                AndroidApplication.getStringResource(R.string.new_firmware_message,
                        CameraUtils.getCameraModelNameByBrand()),
                AndroidApplication.getStringResource(R.string.download_label),
                AndroidApplication.getStringResource(R.string.cancel_label), null);

        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d("DeviceSettingFragment", "On start PU firmware upgrade cancel click");
            }

            @Override
            public void onConfirmClick() {
                Log.d("DeviceSettingFragment", "On start PU firmware upgrade confirm click");
                fwUpgradePresenter.startPuFirmwareUpgrade();
                TrackUtils.trackUserClick("Camera Settings/Upgrade PU FW");
            }
        });
        dialog.setCancelable(false);

        if (dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            try {
                dialog.show(getFragmentManager(), "new_pu_firmware_dialog");
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void showRefreshLoading(boolean isShown) {
        // Views may be unbound when the presenter replies, so each setter checks for null first.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isShown);
        }
    }


    @Override
    public void showTemperatureApSetting() {
        if (temperatureDetailSettingContainerAp != null) {
            temperatureDetailSettingContainerAp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTemperatureApSettingContainer() {
        if (temperatureDSettingContainerAp != null) {
            temperatureDSettingContainerAp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTemperatureSetting() {
        if (temperatureDetailSettingContainer != null) {
            temperatureDetailSettingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTemperatureSettingContainer() {
        if (temperatureDSettingContainer != null) {
            temperatureDSettingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUpdateFirmwareStatus(String fwUpgradeStatus) {
        showFwUpgradeDialog(fwUpgradeStatus);
    }

    @Override
    public void showhumiditySettingContainer() {
        if (humidityDSettingContainer != null) {
            humidityDSettingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateAlternativeSsid(String ssid) {
        if (mWifiAlternativeTextView != null) {
            mWifiAlternativeTextView.setText(ssid);
        }
    }

    @Override
    public void updateBatteryLevel(boolean isPowerPlugged, float batteryLevel) {
        // Support is decided by the model in deviceConfigure, not by whether the device reported a
        // level.
        boolean isSupportBattery = deviceConfigure.doesSupportBattery(deviceModel);

        Log.d("DeviceSettingFragment", String.format("Update battery layout, powerPlugged? %s, battery level: %s, device support battery? %s", isPowerPlugged, batteryLevel, isSupportBattery));

        if (isSupportBattery) {
            mBatteryView.setVisibility(View.VISIBLE);

            // A level of -1 or below leaves the icon and text as they were; only the container is
            // made visible.
            if (batteryLevel > -1) {
                if (isPowerPlugged) {
                    // While plugged in the percentage is hidden: 100 or more shows fully charged,
                    // 1 to 99 shows charging, and 0 shows plugged without charge.
                    if (batteryLevel >= 100) {
                        mBatteryLevelImg.setImageResource(R.drawable.ic_fully_charged);
                    } else if (batteryLevel > 0) {
                        mBatteryLevelImg.setImageResource(R.drawable.ic_charging);
                    } else {
                        mBatteryLevelImg.setImageResource(R.drawable.ic_power_plugged);
                    }
                    mBatteryLevelText.setVisibility(View.GONE);
                    mBatteryLevelImg.setVisibility(View.VISIBLE);
                } else {
                    // The cast truncates, so 57.9 shows as "57%"; Locale.US keeps the digits ASCII
                    // regardless of device locale.
                    String battery = String.format(Locale.US, "%d%s", (int)batteryLevel, "%");
                    mBatteryLevelText.setText(battery);

                    // Levels of 20 and below, e.g. "20%", are drawn in red.
                    if (batteryLevel <= 20) {
                        mBatteryLevelText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.red));
                    } else {
                        mBatteryLevelText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_detail_text_color));
                    }

                    mBatteryLevelText.setVisibility(View.VISIBLE);
                    mBatteryLevelImg.setVisibility(View.GONE);
                }
            }
        } else {
            mBatteryView.setVisibility(View.GONE);
            mBatteryLevelText.setText(AndroidApplication.getStringResource(R.string.battery_level_not_applicable));
            mBatteryLevelText.setVisibility(View.VISIBLE);
            mBatteryLevelImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateBlockPuUpgrade(int value) {
        Log.d("DeviceSettingFragment", "Update block PU upgrade: " + value);

        if (CameraUtils.hasPuInfo(device)) {
            String puVersion = CameraUtils.getPuFwVersion(device);

            // The PU OTA check is skipped only when the block value is nonzero and the PU version
            // equals "04.02.24" (case-insensitive); any other combination, including a device
            // without PU info reaching this method, behaves as follows: no PU info means no check
            // at all.
            if (value == 0 || !"04.02.24".equalsIgnoreCase(puVersion)) {
                fwUpgradePresenter.checkPuFirmwareOta(getDeviceId());
            }
        }
    }

    boolean callWaitingChanging;
    @Override
    public void updateCallWaitInfo(int value) {
        Log.d("DeviceSettingFragment", "Update new call waiting duration value: " + value);

        // Cleared on both success and failure so a new change can be started after any reply.
        callWaitingChanging = false;
        if (mCallWaitingDurationSetting != null) {
            // -1 or below marks a failed read; the setting is not enabled in that case, only
            // flagged as not loaded.
            if (value > -1) {
                mCallWaitingDurationSetting.setCurrentValue(String.valueOf(value));
                mCallWaitingDurationSetting.updateSummary();
                mCallWaitingDurationSetting.setEnabled(true);
                mCallWaitingDurationSetting.setClickable(true);
                mCallWaitingDurationSetting.setLoadedSuccess(true);
            } else {
                mCallWaitingDurationSetting.setLoadedSuccess(false);
            }
        }
    }

    /**
     * Applies the state reported by the device without sending it back to the presenter as a user
     * change.
     */
    @Override
    public void updateCeilingMountInfo(boolean isEnabled) {
        Log.d("DeviceSettingFragment", "Update ceiling mount: " + isEnabled);

        if (mSwCeilingMount != null) {
            //Prevent trigger listener change
            mSwCeilingMount.setOnCheckedChangeListener(null);
            mSwCeilingMount.setChecked(isEnabled);
            mSwCeilingMount.setOnCheckedChangeListener(ceilingMountListener);
        }
    }

    @Override
    public void updateCurrentPlan(String packageName, String currentConnectionPlan, boolean hideNextPlan) {
        // The plan label stands in for all three views; if it is bound the others are assumed
        // bound too.
        if (mCurrentPlanTextView != null) {
            mCurrentPlanTextView.setText(packageName);
            mCurrentConnectionPlanTextView.setText(currentConnectionPlan);
            mNextPaymentConnectionPlanContainer.setVisibility(hideNextPlan ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Unlike the other setters these views are not null-checked, so this must only be called while
     * the view is bound; deviceSource must not be null.
     */
    @Override
    public void updateDevice(DeviceUpdate deviceSource) {
        showLoading(false);
        showToast(AndroidApplication.getStringResource(R.string.change_camera_name_success));

        // The cached device is updated only when present, but the labels are refreshed either way.
        if (device != null) {
            device.setName(deviceSource.getName());
            device.setTimeZone(deviceSource.getTimeZone());
        }
        mNameTextView.setText(deviceSource.getName());
        mMacAddressTextView.setText(NetworkUtils.add_colon_to_mac(deviceSource.getMac()));
        mTimezoneTextView.setText(deviceSource.getTimeZone());
    }

    @Override
    public void updateFirmwareUpgradeView(boolean isAvailable, String firmwareName) {
        firmwareUpdateAvailable = isAvailable;
        // The version is kept only when an upgrade is available, while the label always receives
        // the given name.
        firmwareVersion = isAvailable ? firmwareName : null;
        updateFirmwareLabel(firmwareName);
    }

    boolean flickerChanging;
    @Override
    public void updateFlickerInfo(int value) {
        Log.d("DeviceSettingFragment", "Update flicker value = " + value);
        // Cleared on both success and failure so a new change can be started after any reply.
        flickerChanging = false;
        if (mFlickerSetting != null) {
            // -1 or below marks a failed read; the setting stays disabled and is only flagged as
            // not loaded.
            if (value > -1) {
                mFlickerSetting.setCurrentValue(String.valueOf(value));
                mFlickerSetting.updateSummary();
                mFlickerSetting.setEnabled(true);
                mFlickerSetting.setClickable(true);
                mFlickerSetting.setLoadedSuccess(true);
            } else {
                mFlickerSetting.setLoadedSuccess(false);
            }
        }
    }

    /**
     * Applies the state reported by the device without sending it back to the presenter as a user
     * change.
     */
    @Override
    public void updateHomeMode(boolean isEnabled) {
        Log.d("DeviceSettingFragment", "Update home mode: " + isEnabled);

        if (mSwHomeMode != null) {
            //Prevent trigger listener change
            mSwHomeMode.setOnCheckedChangeListener(null);
            mSwHomeMode.setChecked(isEnabled);
            mSwHomeMode.setOnCheckedChangeListener(homeModeListener);
        }
    }

    /**
     * Applies the state reported by the device without sending it back to the presenter as a user
     * change.
     */
    @Override
    public void updateLedIndicator(boolean isEnabled) {
        Log.d("DeviceSettingFragment", "Update LED indicator view: " + isEnabled);

        if (mSwLedIndicator != null) {
            //Prevent trigger listener change
            mSwLedIndicator.setOnCheckedChangeListener(null);
            mSwLedIndicator.setChecked(isEnabled);
            mSwLedIndicator.setOnCheckedChangeListener(ledIndicatorListener);
        }
    }

    @Override
    public void updateMelodyPlaybackDurationView(int duration) {
        if (mMelodyPlaybackDurationSettings != null) {
            // A negative duration marks a failed load; the stored value is left untouched.
            if (duration > -1) {
                // Persist and copy to the device only on change, so repeated reports of the same
                // duration do no writes.
                if (currentMelodyDuration != duration) {
                    currentMelodyDuration = duration;
                    new SettingPreferences().putMelodyPlaybackDuration(currentMelodyDuration);

                    if (device != null) {
                        device.setMelodyDuration(currentMelodyDuration);
                    }
                }

                mMelodyPlaybackDurationSettings.setCurrentValue(String.valueOf(duration));
                mMelodyPlaybackDurationSettings.updateSummary();
                mMelodyPlaybackDurationSettings.setLoadedSuccess(true);
            } else {
                mMelodyPlaybackDurationSettings.setLoadedSuccess(false);
            }
        }
    }

    /**
     * Stays -1 until the first melody value arrives.
     */
    private int lastSoundDetectionOption = -1;

    @Override
    public void updateMelodyValue(int v) {
        Log.d("DeviceSettingFragment", "Update melody value: " + v);

        lastSoundDetectionOption = v;

        // Reloading the stored duration first means the view update below persists only a device
        // value that differs from what is already saved.
        currentMelodyDuration = new SettingPreferences().getMelodyPlaybackDuration();
        if (DeviceCap.supportMelodyPlaybackDuration(device != null ? device.getDeviceId() : null)) {
            // Falls back to 15 when no device is set; DeviceCap then receives a null id.
            updateMelodyPlaybackDurationView(device != null ? device.getMelodyDuration() : 15);
            setMelodyPlaybackDurationEnabled(true);
        }
    }

    @Override
    public void updateMelodyVolume(int volume) {
        // The volume is stored even when the views are not bound yet.
        melodyVolume = volume;

        if (mMelodyVolumeSeekBar != null) {
            mMelodyVolumeSeekBar.setProgress(volume);
        }

        if (mMelodyVolumeText != null) {
            mMelodyVolumeText.setVisibility(View.VISIBLE);
            mMelodyVolumeText.setText(String.valueOf(volume));
        }

        if (mMelodyVolRefreshImg != null) {
            mMelodyVolRefreshImg.stopLoading();
            mMelodyVolRefreshImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateMicVolumeInfo(int micVol) {
        Log.d("DeviceSettingFragment", "Update mic vol = " + micVol);

        isLoadingPictureMode = false;
        // Values outside 0..max of the seek bar are ignored: micVolume keeps its old value and the
        // bar stays in its previous enabled state, though the picture-mode loading flag is still
        // cleared.
        if (mMicVolumeSeekBar != null && micVol >= 0 && micVol <= mMicVolumeSeekBar.getMax()) {
            micVolume = micVol;
            mMicVolumeSeekBar.setEnabled(true);
            setMicVolume(micVol);
        }
    }
}
