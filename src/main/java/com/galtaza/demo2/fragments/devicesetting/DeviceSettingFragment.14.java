package com.galtaza.demo2.fragments.devicesetting;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.utils.DeviceCap;

/**
 * Settings screen for one device. It fills its views from the Device passed to updateDevice and
 * from per-setting callbacks, and it also serves as the firmware-upgrade view and the
 * loading-dialog listener.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView , FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {
    @BindView(R.id.textview_device_setting_camera_name) TextView mNameTextView;
    @BindView(R.id.textview_device_setting_mac_address) TextView mMacAddressTextView;
    @BindView(R.id.textview_device_setting_model) TextView mModelTextView;
    @BindView(R.id.textview_device_setting_timezone) TextView mTimezoneTextView;
    @BindView(R.id.textview_device_setting_firmware) TextView mFirmwareTextView;
    @BindView(R.id.layout_soc1_version) View mSoc1VersionLayout;
    @BindView(R.id.text_soc1_version) TextView mSoc1VersionText;
    @BindView(R.id.layout_pu_version) View mPuVersionLayout;
    @BindView(R.id.text_pu_version) TextView mPuVersionText;
    @BindView(R.id.textview_main_ssid_name) TextView mWifiMainTextView;
    @BindView(R.id.layout_alternative_ssid) View mAlternativeSsidLayout;
    @BindView(R.id.textview_alternative_ssid_name) TextView mWifiAlternativeTextView;
    @BindView(R.id.sw_set_primary) SwitchCompat mSwSetPrimary;
    @BindView(R.id.layout_wifi_network) View mWifiNetworkLayout;
    @BindView(R.id.textview_device_setting_wifi_network_name) TextView mWifiNameTextView;
    @BindView(R.id.textview_device_setting_wifi_network_strength) TextView mWifiStrengthTextView;
    @BindView(R.id.videoResOptSetting) SimpleDetailSettings mVideoResolutionSettings;
    @BindView(R.id.seekbar_device_setting_video) SeekBar mVideoBitrateSeekBar;
    @BindView(R.id.videoFrameRateOptSetting) SimpleDetailSettings mVideoFrameRateSettings;
    @BindView(R.id.videoGopOptSetting) SimpleDetailSettings mVideoGopSettings;
    @BindView(R.id.bitRateOptionSetting) SimpleDetailSettings mBitRateSetting;
    @BindView(R.id.layout_repeater_detail) View mRepeaterDetailView;
    @BindView(R.id.text_device_owner) TextView mDeviceOwnerText;
    @BindView(R.id.layout_setting_header) View mSettingHeaderView;
    @BindView(R.id.setting_container) ViewGroup mSettingContainer;
    @BindView(R.id.layout_repeater_header) View mRepeaterHeaderView;
    @BindView(R.id.pictureModeContainer) View mPictureModeContainer;
    @BindView(R.id.vCurrentConnectionPlanContainer) View mCurrentConnectionPlanContainer;
    @BindView(R.id.textview_device_setting_next_payment) TextView mNextPaymentConnectionPlanTextView;
    @BindView(R.id.text_tuning_level_value) TextView mTuningLevelText;
    @BindView(R.id.seekbar_tuning_level) SeekBar mTuningLevelSeekBar;
    @BindView(R.id.layout_battery_level) View mBatteryView;
    @BindView(R.id.layout_detail) View mDetailContainerView;
    @BindView(R.id.layout_sdcard) ViewGroup mSdcardContainer;
    @BindView(R.id.layout_filter_warning) ViewGroup mLayoutFilter;
    @BindView(R.id.text_pu_connection_label) TextView mPuConnectionLabel;
    @BindView(R.id.layout_restart_device) View mRestartDevLayout;
    @BindView(R.id.layout_send_device_log) View mSendDeviceLogLayout;
    @BindView(R.id.setting_container_ap) ViewGroup mLayoutContainerAp;
    @BindView(R.id.layout_setting_header_ap)ViewGroup mLayoutHeaderAp;
    @BindView(R.id.text_device_setting_camera_name_title) TextView mTextDeviceName;
    private String deviceModel;
    boolean bitRateLoading;
    boolean bitRateLimitLoading;
    private String[] resolutionValues;
    /**
     * Despite its name, this holds the bitrate seek bar position after conversion by
     * toSensitivityIndex2. It starts at 3.
     */
    int maxRetryCount = 3;
    private String[] frameRateValues;
    private int frameRate;
    private String[] gopValues;
    private int gop;
    private int resolution;
    private int wifiSignalStrength = 0;
    /**
     * Starts at -2 and holds the raw device value once updateTuningLevel runs, even when that
     * value has no display mapping.
     */
    private int tuningLevel = -2;
    private SharedPreferences preferences;
    private boolean isHomeModeEnabled;
    DeviceSettingPresenter presenter;
    Device device;
    boolean isOwner = true;
    boolean useCamInfo = false;
    boolean isApDevice = false;
    boolean camInfoLoaded = false;
    Handler uiHandler;

    @Override
    public void updateTuningLevel(int tuningValue) {
        Log.d(DeviceSettingFragment.class.getSimpleName(), "Update tuning level: " + tuningValue);
        tuningLevel = tuningValue;

        // A result of -1 means the physical level has no logical equivalent. The seek bar and
        // label are then left untouched.
        int tuningLevelDisplay = SettingUtils.convertAgcLevelPhysicalToLogical(tuningValue);
        if (tuningLevelDisplay != -1) {
            // Bound views may be null when this callback arrives outside the view's lifetime, so
            // each one is checked.
            if (mTuningLevelSeekBar != null) {
                mTuningLevelSeekBar.setProgress(tuningLevelDisplay);
            }
            if (mTuningLevelText != null) {
                mTuningLevelText.setVisibility(View.VISIBLE);
                mTuningLevelText.setText(String.valueOf(tuningLevelDisplay));
            }
        }
    }

    @Override
    public void updateVideoBitRateInfo(int maxRetryCount) {
        // Cleared on both success and failure, so the loading flag never stays set after a reply.
        bitRateLoading = false;
        if (maxRetryCount > -1) {
            // The parameter shadows the field, so the converted value is stored through this.
            this.maxRetryCount = toSensitivityIndex2(maxRetryCount);
            // The Runnable reads the field when it runs, not when it is posted. A newer value
            // stored before then is the one shown.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoBitrateSeekBar != null) {
                        mVideoBitrateSeekBar.setProgress(DeviceSettingFragment.this.maxRetryCount);
                        mVideoBitrateSeekBar.setEnabled(true);
                    }
                }
            });
        } else {
            // The failure toast is suppressed while useCamInfo is set.
            if (!useCamInfo) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted task may run after the fragment has left its activity, so the
                        // toast is skipped then.
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_fail));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void updateVideoBitRateOptionInfo(final int value) {

        Log.d(DeviceSettingFragment.class.getSimpleName(), "Update bit rate option value = " + value);
        bitRateLimitLoading = false;
        if (mBitRateSetting != null) {
            // Negative values mean the read failed. The setting is marked as not loaded, and its
            // enabled state is left as it was.
            if (value > -1) {
                mBitRateSetting.setCurrentValue(String.valueOf(value));
                mBitRateSetting.updateSummary();
                mBitRateSetting.setEnabled(true);
                mBitRateSetting.setClickable(true);
                mBitRateSetting.setLoadedSuccess(true);
            } else {
                mBitRateSetting.setLoadedSuccess(false);
            }
        }
    }

    @Override
    public void updateVideoFrameRateView(final int frameRateValue) {
        // frameRateValues must be assigned before this callback, because the loop dereferences it.
        // An entry that fails to parse counts as -1.
        int position = -1;
        for (int i = 0; i < frameRateValues.length; i++) {
            int value = -1;
            try {
                value = Integer.parseInt(frameRateValues[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (frameRateValue == value) {
                position = i;
                break;
            }
        }
        // If the settings view is null, frameRate is not stored either. A value missing from the
        // list leaves frameRate unchanged.
        if (mVideoFrameRateSettings != null) {
            if (position < 0 || position >= frameRateValues.length) {
                mVideoFrameRateSettings.setLoadedSuccess(false);
                return;
            }

            frameRate = frameRateValue;
            Log.d(DeviceSettingFragment.class.getSimpleName(), "Update video frame rate value = " + frameRate);
            if (mVideoFrameRateSettings != null) {
                mVideoFrameRateSettings.setCurrentValue(String.valueOf(frameRate));
                mVideoFrameRateSettings.updateSummary();
                mVideoFrameRateSettings.setEnabled(true);
                mVideoFrameRateSettings.setClickable(true);
                mVideoFrameRateSettings.setLoadedSuccess(true);
            }
        }
    }

    @Override
    public void updateVideoGopView(final int gopValue) {
        // Same lookup as frame rate. gopValues must be set first, and an unknown value leaves gop
        // unchanged.
        int position = -1;
        for (int i = 0; i < gopValues.length; i++) {
            int value = -1;
            try {
                value = Integer.parseInt(gopValues[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (gopValue == value) {
                position = i;
                break;
            }
        }
        if (mVideoGopSettings != null) {
            if (position < 0 || position >= gopValues.length) {
                mVideoGopSettings.setLoadedSuccess(false);
                return;
            }

            gop = gopValue;
            Log.d(DeviceSettingFragment.class.getSimpleName(), "Update video gop value = " + gop);
            if (mVideoGopSettings != null) {
                mVideoGopSettings.setCurrentValue(String.valueOf(gop));
                mVideoGopSettings.updateSummary();
                mVideoGopSettings.setEnabled(true);
                mVideoGopSettings.setClickable(true);
                mVideoGopSettings.setLoadedSuccess(true);
            }
        }
    }

    @Override
    public void updateVideoResolutionView(int resolutionValue) {
        Log.d(DeviceSettingFragment.class.getSimpleName(), "Update video resolution value = " + resolutionValue);
        // Same lookup as frame rate. An unknown value or an unbound view leaves resolution
        // unchanged.
        int position = -1;
        for (int i = 0; i < resolutionValues.length; i++) {
            int value = -1;
            try {
                value = Integer.parseInt(resolutionValues[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (resolutionValue == value) {
                position = i;
                break;
            }
        }
        if (mVideoResolutionSettings != null) {
            if (position < 0 || position >= resolutionValues.length) {
                mVideoResolutionSettings.setLoadedSuccess(false);
                return;
            }

            resolution = resolutionValue;
            mVideoResolutionSettings.setCurrentValue(String.valueOf(resolutionValue));
            mVideoResolutionSettings.updateSummary();
            mVideoResolutionSettings.setEnabled(true);
            mVideoResolutionSettings.setClickable(true);
            mVideoResolutionSettings.setLoadedSuccess(true);
        }
    }

    /**
     * Rebuilds the whole screen from the current device. It needs bound views and preferences to
     * be set, and it does nothing while device is null.
     */
    public void updateView() {
        if (device == null){
            return;
        }
        mDetailContainerView.setVisibility(View.VISIBLE);
        mNameTextView.setSelected(true);
        mNameTextView.setText(device.getName());
        mMacAddressTextView.setText(NetworkUtils.add_colon_to_mac(device.getMac()));
        // Devices flagged as AP hide battery and SD card and show the filter warning. They also
        // use a fixed product name instead of the camera model.
        if (isApDevice) {
            mBatteryView.setVisibility(View.GONE);
            mSdcardContainer.setVisibility(View.GONE);
            mLayoutFilter.setVisibility(View.VISIBLE);
            String deviceLabel = AndroidApplication.getStringResource(R.string.device_label);
            mTextDeviceName.setText(AndroidApplication.getStringResource(R.string.device_name_label, deviceLabel));
            mModelTextView.setText(AndroidApplication.getStringResource(R.string.ap_product_name));
        } else {
            mModelTextView.setText(CameraUtils.getCameraModelName(device));
        }
        mTimezoneTextView.setText(device.getTimeZone());
        // deviceModel holds the firmware version read in updateDevice, so it is null until that
        // has run with firmware present.
        mFirmwareTextView.setText(deviceModel);

        if (device.getSoc1Version() != null) {
            mSoc1VersionLayout.setVisibility(View.VISIBLE);
            mSoc1VersionText.setText(device.getSoc1Version());
        } else {
            mSoc1VersionLayout.setVisibility(View.GONE);
        }

        if (CameraUtils.hasPuInfo(device)){
            mPuVersionLayout.setVisibility(View.VISIBLE);
            mPuVersionText.setText(CameraUtils.getPuFwVersion(device));
        }else{
            mPuVersionLayout.setVisibility(View.GONE);
        }

        boolean isOnline = CameraUtils.isStatusOnline(device);

        if (device.getRouter_ssid() != null) {
            mWifiNetworkLayout.setVisibility(View.VISIBLE);
            // The SSID is blanked only when the firmware supports Wi-Fi updates and the device is
            // offline. Otherwise the stored SSID is shown.
            if (!DeviceCap.supportUpdateWifi(deviceModel) || isOnline) {
                mWifiNameTextView.setText(device.getRouter_ssid());
            } else {
                mWifiNameTextView.setText("");
            }
        } else {
            mWifiNetworkLayout.setVisibility(View.GONE);
        }

        // The alternative SSID row, like the send-log row below, is only offered while the device
        // is online.
        mAlternativeSsidLayout.setVisibility(isOnline ? View.VISIBLE : View.GONE);

        mWifiNameTextView.setSelected(true);
        mWifiMainTextView.setSelected(true);
        mWifiAlternativeTextView.setSelected(true);
        updateSsidInfo(device.getRouter_prime_ssid(), device.getRouter_alter_ssid(), device.getRouter_ssid());

        if (device.isConnectedCamera()) {
            mCurrentConnectionPlanContainer.setVisibility(View.GONE);
        } else {
            mCurrentConnectionPlanContainer.setVisibility(View.VISIBLE);
            String expiredDate = device.getConnectionPlanExpiryDate();
            // With no expiry date, the payment text keeps whatever it showed before.
            if (!TextUtils.isEmpty(expiredDate)) {
                // Converts the server's UTC timestamp pattern to a long month name, day and year
                // for display.
                String formatedDate = CalendarUtils.changeDateStringFormat(expiredDate, "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMMM dd, yyyy");
                mNextPaymentConnectionPlanTextView.setText(formatedDate);
            }
        }
        updateCurrentPlan2();

        // Only one primary camera id is kept. The id match ignores case.
        String primaryCameraUDID = preferences.getString("String_primary_camera_udid", null);
        boolean isPrimaryCamera = primaryCameraUDID != null && primaryCameraUDID.equalsIgnoreCase(device.getDeviceId());

        mSwSetPrimary.setChecked(isPrimaryCamera);
        // The listener is attached after setChecked, so setting the initial state here does not
        // write back the value just read.
        mSwSetPrimary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preferences.edit().putString("String_primary_camera_udid", device.getDeviceId()).apply();
                } else {
                    preferences.edit().remove("String_primary_camera_udid").apply();
                }
            }
        });

        // Picture mode stays hidden whether or not the device supports it
        if (DeviceCap.supportPictureMode(device.getDeviceId(), deviceModel)) {
            mPictureModeContainer.setVisibility(View.GONE);
        } else {
            mPictureModeContainer.setVisibility(View.GONE);
        }

        setupTuningLevelSeekBar();
        setupMelodyPlaybackDuration();
        refreshSettingsVisibility();

        String puLabel = AndroidApplication.getStringResource(R.string.parent_unit_label);
        mPuConnectionLabel.setText(AndroidApplication.getStringResource(R.string.pu_connection_setting, puLabel));

        if (DeviceCap.supportRestartDeviceCommand(device.getDeviceId(), deviceModel)) {
            mRestartDevLayout.setVisibility(View.VISIBLE);
        } else {
            mRestartDevLayout.setVisibility(View.GONE);
        }

        mSendDeviceLogLayout.setVisibility(isOnline ? View.VISIBLE : View.GONE);

        updateRepeaterInfo();

        // This block runs last, so an offline device ends with every settings and repeater section
        // hidden, whatever the earlier steps in this method showed.
        if (!isOnline){
            mSettingContainer.setVisibility(View.GONE);
            mSettingHeaderView.setVisibility(View.GONE);
            mLayoutHeaderAp.setVisibility(View.GONE);
            mLayoutContainerAp.setVisibility(View.GONE);
            mRepeaterDetailView.setVisibility(View.GONE);
            mRepeaterHeaderView.setVisibility(View.GONE);
        }else{
            // The refresh spinner appears only until camera info has loaded once. Settings are
            // still reloaded on every online update.
            if (!camInfoLoaded){
                showRefreshLoading(true);
            }
            reloadCameraSettings();
        }
    }

    @Override
    public void updateWifiSignal(int signalLevel) {
        // Reset on every Wi-Fi signal callback, whether or not the read succeeded.
        isHomeModeEnabled = false;
        if (signalLevel > -1) {
            Log.d(DeviceSettingFragment.class.getSimpleName(), "Update Wi-Fi signal: " + signalLevel);
            try {
                StringBuilder value = new StringBuilder();
                try {
                    wifiSignalStrength = signalLevel;
                } catch (NumberFormatException ignored) {}
                // The level is shown as a percentage, e.g. 72 becomes "72%".
                value.append(wifiSignalStrength).append("%");
                if (mWifiStrengthTextView != null) {
                    mWifiStrengthTextView.setText(value.toString());
                }
            } catch (Exception e) {
            }
        } else {
            // A negative level means the read failed. Only a toast is shown, and the last strength
            // text stays.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        showToast(AndroidApplication.getStringResource(R.string.get_wifi_strength_fail));
                    }
                }
            });
        }
    }

    @OnClick(R.id.layout_zone_detection)
    public void zoneDetectionClicked () {
        // The click is tracked before the presenter navigates to zone detection.
        TrackUtils.trackUserClick("Camera Settings/Define Zone");
        presenter.openZoneDetection(device);
    }

    @Override
    public void showStartFirmwareUpgrade() {

    }

    @Override
    public void updateFirmwareUpgradingProgress(int percent) {

    }

    @Override
    public void updateDevice(Device device) {
        // A null device is ignored, so the previous device and its texts stay in place.
        if (device == null){
            return;
        }
        this.device = device;
        // deviceModel is reset to null when the device has no firmware, so no stale version
        // remains from an earlier device.
        if (device.getFirmware() != null) {
            deviceModel = device.getFirmware().getVersion();
        } else {
            deviceModel = null;
        }

        // Refreshes only the identity fields and PU version. Section visibility is handled by
        // updateView.
        mNameTextView.setText(device.getName());
        mMacAddressTextView.setText(NetworkUtils.add_colon_to_mac(device.getMac()));
        mTimezoneTextView.setText(device.getTimeZone());
        mFirmwareTextView.setText(deviceModel);

        if (CameraUtils.hasPuInfo(device)){
            mPuVersionLayout.setVisibility(View.VISIBLE);
            mPuVersionText.setText(CameraUtils.getPuFwVersion(device));
        }else{
            mPuVersionLayout.setVisibility(View.GONE);
        }

        // The owner's username is written only when the current user is not the owner.
        if (!isOwner) {
            mDeviceOwnerText.setText(device.getOwnerUsername());
        }
    }

    @Override
    public void onCancelClick() {

    }

    public void removeRunable() {
    }
}
