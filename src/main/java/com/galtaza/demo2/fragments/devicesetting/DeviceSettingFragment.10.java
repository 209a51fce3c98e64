package com.galtaza.demo2.fragments.devicesetting;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradePresenter;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.RequestDeviceLogResponse;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.views.customs.settings.LoadingSpinnerImageView;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.super_rabbit.wheel_picker.WheelPicker;

import java.util.Calendar;

/**
 * Settings screen for one device that also acts as the firmware upgrade view. Both presenters
 * share its lifecycle: they start in onViewCreated, stop in onDestroyView, and have their command
 * sessions cleared in onDestroy.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView, FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {
    private static final String TAG = "DeviceSettingFragment";
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 11;
    /**
     * Delay in ms before the one-off scroll in onViewCreated. getTop() only gives a real position
     * once the container has been laid out.
     */
    static final long TIME_DELAY_WHEN_RESUMING = 250L;

    // Firmware type passed to the release notes screen
    private static final int FW_UPGRADE_TYPE_DEVICE = 1;
    /**
     * Repeater release notes are requested with pendingFirmwareVersion rather than
     * firmwareVersion.
     */
    private static final int FW_UPGRADE_TYPE_REPEATER = 2;
    private static final String CUSTOM_CONFIRM_DIALOG_TAG = "led_indicator_hint_dialog";

    @BindView(R.id.textview_firmware_label) TextView mFirmwareLabel;
    @BindView(R.id.mainContainer) ScrollView mMainContainerScrollView;
    @BindView(R.id.bitRateOptionSetting) SimpleDetailSettings mBitRateSetting;
    @BindView(R.id.flickerOptionSetting) SimpleDetailSettings mFlickerSetting;
    @BindView(R.id.sw_ceiling_mount) SwitchCompat mSwCeilingMount;
    @BindView(R.id.videoResOptSetting) SimpleDetailSettings mVideoResolutionSettings;
    @BindView(R.id.videoFrameRateOptSetting) SimpleDetailSettings mVideoFrameRateSettings;
    @BindView(R.id.videoGopOptSetting) SimpleDetailSettings mVideoGopSettings;
    @BindView(R.id.callWaitingDurationSetting) SimpleDetailSettings mCallWaitingDurationSetting;
    @BindView(R.id.melody_playback_duration_setting) SimpleDetailSettings mMelodyPlaybackDurationSettings;
    @BindView(R.id.img_melody_volume_refresh) LoadingSpinnerImageView mMelodyVolRefreshImg;
    @BindView(R.id.text_melody_volume_value) TextView mMelodyVolumeText;
    @BindView(R.id.numberPickerAqi) WheelPicker mNumberPickerAqi;
    @BindView(R.id.numberPicker_low_humidity) WheelPicker mNumberPickerLowHumidity;
    @BindView(R.id.numberPicker_high_humidity) WheelPicker mNumberPickerHighHumidity;
    @BindView(R.id.numberPicker_low_temperature) WheelPicker mNumberPickerLowTemp;
    @BindView(R.id.numberPicker_high_temperature) WheelPicker mNumberPickerHighTemp;
    @BindView(R.id.motionDetectionSettingContainer) ViewGroup mMotionDetectionSettingContainer;
    @BindView(R.id.sw_motion_snapshot_upload) SwitchCompat mMotionSnapUploadSw;
    @BindView(R.id.scheduleSettings) ViewGroup mScheduleSetting;
    @BindView(R.id.swSetSchedule) SwitchCompat mSwSetSchedule;
    @BindView(R.id.tvNextSchedule) TextView mNextScheduleMotionTextView;
    @BindView(R.id.tvLoadScheduleFail) TextView mLoadScheduleFailTextView;
    @BindView(R.id.text_pu_firmware_label) TextView mPuFirmwareLabelText;
    @BindView(R.id.sw_home_mode) SwitchCompat mSwHomeMode;

    DeviceSettingPresenter presenter;
    private FwUpgradePresenter fwUpgradePresenter;

    Device device;
    private ScheduleMotionModel scheduleMotionModel;

    /**
     * Video storage location: 1 is cloud, 0 is SD card, as set by the two location buttons.
     */
    private int motionStorageLocation;

    // Loading status
    boolean flickerChanging;
    boolean callWaitingChanging;
    boolean bitRateLoading;
    private boolean ceilingMountLoading;
    private boolean frameRateLoaded;
    private boolean gopLoaded;
    private boolean melodyPlaybackDurationLoaded;
    boolean isLoadingPictureMode;

    private Handler delayHandler;
    private Runnable delayedRunnable;
    private String firmwareVersion;
    private String pendingFirmwareVersion;
    /**
     * These flags are set to true by the first touch on the matching picker.
     */
    boolean aqiSettingReady = false;
    boolean isSoundDetectionOn = false;
    boolean highHumidityReady = false;
    boolean isSpeakerEnabled = false;
    boolean highTempReady = false;
    /**
     * Passed as the current mode on every night vision change. The second argument is the target:
     * 0 auto, 1 on, 2 off.
     */
    private int nightVisionMode = 0;
    private boolean homeModeLoading;
    boolean isHomeModeEnabled;
    /**
     * Defaults to true. It gates the firmware check in onResume, the update-available labels and
     * repeater renaming.
     */
    boolean isOwner = true;
    boolean isAlarmEnabled = false;
    private boolean isLedIndicatorEnabled;

    private boolean firmwareUpdateAvailable = false;
    private boolean firmwareUpgradeAvailable = false;

    Handler uiHandler;

    //get cam info
    boolean camInfoLoaded = false;
    private boolean camInfoLoading;
    String camInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_settings_refresh, container, false);
    }

    @OnClick(2131363133)
    public void onDeleteDeviceEvents() {
        showDeleteDeviceEventsDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Device settings, onDestroy");
        // Command sessions are detached from both presenters. delayHandler may never have been
        // created, hence the null check.
        presenter.setCommandSession(null);
        fwUpgradePresenter.setCommandSession(null);

        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayedRunnable);
        }

        destroyCommandSession();
    }

    @Override
    public void onDestroyView() {
        // Pending uiHandler callbacks go first, so the delayed scroll cannot run once the view is
        // torn down.
        if (uiHandler != null){
            uiHandler.removeCallbacksAndMessages(null);
        }

        // Called before super.onDestroyView(), so it runs while the view is still attached.
        applyPendingTemperatures();

        super.onDestroyView();
        Log.d(TAG, "Device settings, onDestroyView");
        presenter.stop();
        fwUpgradePresenter.stop();

        dismissFirmwareUpgradeStatus();
    }

    @Override
    public void onDownloadPuFirmwareDone() {
        Log.d(TAG, "On Download PU firmware done");
        showPuFwDownloadDoneDialog();
    }

    @OnClick(R.id.tvFirmwareVersion)
    public void onFirmwareClick(){
        presenter.showFwReleaseNotes(FW_UPGRADE_TYPE_DEVICE, device, firmwareVersion);
    }

    @OnClick(R.id.tvFirmwareLearnMore)
    public void onFirmwareLearnMoreClick() {
        presenter.showFwReleaseNotes(FW_UPGRADE_TYPE_DEVICE, device, firmwareVersion);
    }

    @Override
    public void onFirmwareUpgradeFailed(String errorMessage) {
        showFirmwareUpgradeDoneDialog(errorMessage);
    }

    @Override
    public void onFirmwareUpgradeSuccess(Device newDevice) {
        showFirmwareUpgradeDoneDialog(AndroidApplication.getStringResource(R.string.firmware_upgrade_successfully));
        updateDevice(newDevice);
    }

    @Override
    public void onGetCamInfoFailed() {
        // Clears every loading flag and marks each option as failed. Bound views can be null if
        // this arrives after the view is gone, hence the checks.
        camInfoLoading = false;
        isLoadingPictureMode = false;
        isHomeModeEnabled = false;

        bitRateLoading = false;
        if (mBitRateSetting != null) {
            mBitRateSetting.setLoadedSuccess(false);
        }

        flickerChanging = false;
        if (mFlickerSetting != null) {
            mFlickerSetting.setLoadedSuccess(false);
        }
        ceilingMountLoading = false;

        isLedIndicatorEnabled = false;

        if (mVideoResolutionSettings != null) {
            mVideoResolutionSettings.setLoadedSuccess(false);
        }
        frameRateLoaded = false;
        if (mVideoFrameRateSettings != null) {
            mVideoFrameRateSettings.setLoadedSuccess(false);
        }
        gopLoaded = false;
        if (mVideoGopSettings != null) {
            mVideoGopSettings.setLoadedSuccess(false);
        }
        callWaitingChanging = false;
        if (mCallWaitingDurationSetting != null) {
            mCallWaitingDurationSetting.setLoadedSuccess(false);
        }

        melodyPlaybackDurationLoaded = false;
        if (mMelodyPlaybackDurationSettings != null) {
            mMelodyPlaybackDurationSettings.setLoadedSuccess(false);
        }
        showToast(AndroidApplication.getStringResource(R.string.get_camera_settings_failed));

        updateBlockPuUpgrade(-1);
    }

    @Override
    public void onGetCamInfoSucceed(String camInfo) {
        camInfoLoaded = true;
        this.camInfo = camInfo;
    }

    @Override
    public void onGetMelodyVolumeFailed() {
        // reset
        if (mMelodyVolumeText != null) {
            mMelodyVolumeText.setVisibility(View.INVISIBLE);
        }
        if (mMelodyVolRefreshImg != null) {
            mMelodyVolRefreshImg.stopLoading();
            mMelodyVolRefreshImg.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.blueLightIndicatorHintImg)
    public void onLedIndicatorHintClick() {
        String title = AndroidApplication.getStringResource(R.string.dialog_help_title);
        AndroidApplication.getStringResource(R.string.on_label);
        String message = AndroidApplication.getStringResource(R.string.blue_led_indicator_hint,
                AndroidApplication.getStringResource(R.string.off_label).toUpperCase());
        String btnText = AndroidApplication.getStringResource(R.string.ok_label);

        // Empty second button text and a null listener. As it is not cancelable, only the OK
        // button closes it.
        CustomConfirmDialogFragment fragment = CustomConfirmDialogFragment.newInstance(title, message, btnText, "", null);
        fragment.setCancelable(false);
        try {
            // show() can throw once the fragment manager has saved its state, and the hint is then
            // dropped.
            fragment.show(getFragmentManager(), CUSTOM_CONFIRM_DIALOG_TAG);
        } catch (Exception ignore) { /* ignore */ }
    }

    @OnClick(R.id.tvLoadScheduleFail)
    public void onLoadingScheduleFailClick() {
        // reload next schedule event
        reloadScheduleIfNeeded(true);
        // The failure text is hidden once the reload has been requested.
        mLoadScheduleFailTextView.setVisibility(View.GONE);
    }

    @OnClick(R.id.btnMelodyVolumeRefresh)
    public void onMelodyVolumeRefreshClick() {
        if (mMelodyVolRefreshImg != null) {
            mMelodyVolRefreshImg.startLoading();
        }
        loadMelodyVolume();
    }

    @OnClick(R.id.tvNightVisionAuto)
    public void onNightVisionAutoClick() {
        // Target mode 0 is auto.
        presenter.changeNightVision(nightVisionMode, 0);
    }

    @OnClick(R.id.tvNightVisionOff)
    public void onNightVisionOffClick() {
        presenter.changeNightVision(nightVisionMode, 2);
    }

    @OnClick(R.id.tvNightVisionOn)
    public void onNightVisionOnClick() {
        presenter.changeNightVision(nightVisionMode, 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.remove_device_setting_menu_item) {
            showRemoveDeviceConfirm();
            return true;
        }

        // Other items return false so they fall through to other handlers.
        return false;
    }

    @OnClick(R.id.btnPuFirmwareUpdate)
    public void onPuFirmwareClick() {
        presenter.showFwReleaseNotes(FW_UPGRADE_TYPE_REPEATER, device, pendingFirmwareVersion);
    }

    @OnClick(R.id.tvPuLearnMore)
    public void onPuFirmwareLearnMoreClick() {
        presenter.showFwReleaseNotes(FW_UPGRADE_TYPE_REPEATER, device, pendingFirmwareVersion);
    }

    @Override
    public void onRemoveRepeaterSuccess() {
        // Remove repeater info from local data
        if (device != null) {
            device.setRepeaterInfo(null);
        }

        // Update UI
        updateRepeaterInfo();
        // Refresh camera settings
        if (getView() != null) {
            Log.d(TAG, "Remove repeater success, refresh PU connection mode");
            reloadCameraSettings();
        }
    }

    @OnClick(R.id.removeRepeaterHintLabel)
    public void onRemoveRepeaterViewClick() {
        showRemoveRepeaterDialog();
    }

    @OnClick(R.id.tvRepeaterName)
    public void onRepeaterNameClick() {
        Log.d(TAG, "On repeater name clicked");
        if (isOwner) {
            showChangeRepeaterNameDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);

        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // grantResults is empty when the request is interrupted, which counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showFeedback();
            } else {
                Log.d(TAG, "Storage permission denied, can't send device log");

                boolean showRequestStoragePermission = AndroidFrameworkUtils.canShowStoragePermissionRequest(this);
                // After a denial, no further system prompt can be shown only if "don't ask again"
                // was chosen. An explanation dialog is shown instead.
                if (!showRequestStoragePermission) {
                    Log.d(TAG, "Use has denied Storage with Don't Ask Again option, need to show explanation dialog");
                    showStoragePermissionDialog();
                }
            }
        }
    }

    @OnClick(R.id.tvRestartCamera)
    public void onRestartDeviceClick() {
        showRestartDeviceDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no device, the firmware check, schedule reload and screen tracking are all skipped.
        if (device == null) {
            Log.d(TAG, "Device settings onResume, device is null");
            return;
        }

        reloadScheduleIfNeeded(false);
        boolean isOnline = CameraUtils.isStatusOnline(device);
        // If owner and online, check firmware
        if (isOwner && isOnline) {
            // The firmware check runs only for owners with an online device.
            fwUpgradePresenter.checkFirmware(getDeviceId());
        }

        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @OnClick(R.id.scheduleSettings)
    public void onScheduleSettingClick() {
        openWeekSchedule(false);
    }

    @OnClick(R.id.btnSdcardErrorHelp)
    public void onSdcardErrorHelpClick() {
        showSdCardErrorHelp();
    }

    @OnClick(R.id.btnSendDeviceLog)
    public void onSendDeviceLogClick() {
        showSendDeviceLogDialog();
    }

    public void onSendDeviceLogPermissionDenied() {
        String errorMsg = AndroidApplication.getStringResource(R.string.send_device_log_fail_with_error,
                AndroidApplication.getStringResource(R.string.send_device_log_error_permission_denied));
        showToast(errorMsg);
    }

    @Override
    public void onShareSuccess() {
        showToast(AndroidApplication.getStringResource(R.string.share_device_success));
    }

    @Override
    public void onUpdateScheduleFail() {
        // Re-enable schedule settings
        setEnableScheduleSetting(true);
        // Revert schedule status
        mSwSetSchedule.toggle();
        scheduleMotionModel.setEnable(mSwSetSchedule.isChecked());

        // Toast error message
        if (CurrentScreenTracker.getInstance().isDisplayingScreen(DeviceSettingFragment.class)) {
            showToast(AndroidApplication.getStringResource(R.string.schedule_update_fail));
        }
    }

    @Override
    public void onUpdateScheduleSuccess() {
        // Re-enable schedule settings
        setEnableScheduleSetting(true);
        // Update data
        scheduleMotionModel.setEnable(mSwSetSchedule.isChecked());

        // Show next hint
        if (mSwSetSchedule.isChecked()) {
            // The next event is computed from the current time.
            Calendar currentCal = Calendar.getInstance();
            showNextScheduleMotion(scheduleMotionModel.getNextScheduleEvent(currentCal, 1));
        } else {
            // Disable
            mNextScheduleMotionTextView.setVisibility(View.GONE);
        }

        // Toast success message
        if (CurrentScreenTracker.getInstance().isDisplayingScreen(DeviceSettingFragment.class)) {
            showToast(AndroidApplication.getStringResource(R.string.schedule_update_success));
        }
    }

    @OnClick(R.id.btnLocationCloud)
    public void onVideoLocationCloudClick() {
        // Set video storage location to Cloud
        if (motionStorageLocation != 1) {
            int oldLocation = motionStorageLocation;
            motionStorageLocation = 1;
            presenter.changeMotionDetectionVideoLocation(oldLocation, 1, mMotionSnapUploadSw.isChecked());
        }
    }

    @OnClick(R.id.btnLocationSdCard)
    public void onVideoLocationSdcardClick() {
        // Set video storage location to SDCard
        if (motionStorageLocation != 0) {
            int oldLocation = motionStorageLocation;
            motionStorageLocation = 0;
            presenter.changeMotionDetectionVideoLocation(oldLocation, 0, mMotionSnapUploadSw.isChecked());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "Device settings, onViewCreated");
        presenter.start(this);
        fwUpgradePresenter.start(this);

        updateView();
        // One-off scroll to the motion detection section. The flag is cleared only once both views
        // exist and the scroll has run.
        if (isAlarmEnabled) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMainContainerScrollView != null && mMotionDetectionSettingContainer != null) {
                        isAlarmEnabled = false;
                        mMainContainerScrollView.smoothScrollTo(0, mMotionDetectionSettingContainer.getTop());
                    }
                }
            }, TIME_DELAY_WHEN_RESUMING);
        }

        setupRefresh();


        // Each picker listener consumes every event and forwards it to the picker by hand. On
        // ACTION_MOVE it stops the scroll view parent from intercepting, so a drag turns the wheel
        // instead of scrolling the page. On ACTION_UP it calls performClick for accessibility. Any
        // touch also sets this picker's flag.
        this.mNumberPickerAqi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                aqiSettingReady = true;
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Disallow Parent to intercept touch events.
                    if(v.getParent() != null ){
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }

                // Handle Child Touch Events.
                v.onTouchEvent(event);

                return true;
            }
        });

        this.mNumberPickerLowHumidity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isSoundDetectionOn = true;

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Disallow Parent to intercept touch events.
                    if(v.getParent() != null ){
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }

                // Handle Child Touch Events.
                v.onTouchEvent(event);

                return true;
            }
        });

        this.mNumberPickerHighHumidity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                highHumidityReady = true;

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Disallow Parent to intercept touch events.
                    if(v.getParent() != null ){
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }

                // Handle Child Touch Events.
                v.onTouchEvent(event);

                return true;
            }
        });

        this.mNumberPickerLowTemp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isSpeakerEnabled = true;

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Disallow Parent to intercept touch events.
                    if(v.getParent() != null ){
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }

                // Handle Child Touch Events.
                v.onTouchEvent(event);

                return true;
            }
        });

        this.mNumberPickerHighTemp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                highTempReady = true;

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Disallow Parent to intercept touch events.
                    if(v.getParent() != null ){
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }

                // Handle Child Touch Events.
                v.onTouchEvent(event);

                return true;
            }
        });
    }

    /**
     * Update {@link #mFirmwareLabel} with current device's firmware version
     *
     * @param firmwareVersion device's firmware version if it exists
     */
    void updateFirmwareLabel(String firmwareVersion) {
        // Requires a non-null device, since both branches dereference it.
        boolean isOnline = CameraUtils.isStatusOnline(device);

        // For owner device, show "Device update available" if there is newer FW
        // Otherwise, display normal "Firmware" label
        if (isOwner && firmwareUpdateAvailable && isOnline) {
            String deviceLabel = StringUtils.capitalize(CameraUtils.getModelNameFromDeviceId(device.getDeviceId()).toLowerCase());
            String newFirmwareUpdateString = AndroidApplication.getStringResource(R.string.new_device_update_available, deviceLabel);
            mFirmwareLabel.setText(newFirmwareUpdateString);
        } else {
            // Otherwise the firmware version is written into the device model when both exist, and
            // the device is refreshed either way.
            mFirmwareLabel.setText(R.string.firmware_label);
            if (device.getFirmware() != null && firmwareVersion != null) {
                device.getFirmware().setVersion(firmwareVersion); // Update Firmware level
            }
            updateDevice(device);
        }
    }

    /**
     * Update {@link #mPuFirmwareLabelText} with latest PU firmware version
     *
     * @param puFw the latest FW version
     */
    void updatePuFirmwareLabel(String puFw) {
        boolean isOnline = CameraUtils.isStatusOnline(device);

        // For owner device, show "Parent unit update available" if there is newer PU FW
        // Otherwise, display normal "Parent unit firmware" label
        if (isOwner && firmwareUpgradeAvailable && isOnline) {
            String puFwUpdateLabel = AndroidApplication.getStringResource(R.string.parent_unit_label);
            String newPuFirmwareUpdateString = AndroidApplication.getStringResource(R.string.new_device_update_available, StringUtils.capitalize(puFwUpdateLabel.toLowerCase()));
            mPuFirmwareLabelText.setText(newPuFirmwareUpdateString);
        } else {
            mPuFirmwareLabelText.setText(R.string.pu_version_label);
            // The PU version is written into the device model only when both exist. The device is
            // refreshed either way.
            if (device.getPuFirmware() != null && puFw != null) {
                device.getPuFirmware().setVersion(puFw); // Update PU firmware level
            }
            updateDevice(device);
        }
    }

    @Override
    public void sendDeviceLogCompleted(RequestDeviceLogResponse response) {
        Log.d(TAG, "Send device log completed");
        // Show success message
        showToast(AndroidApplication.getStringResource(R.string.send_device_log_success));
    }

    @Override
    public void setCeilingMountEnabled(boolean enable) {
        // The switch may be null when this arrives after the view is gone.
        if (mSwCeilingMount != null) {
            mSwCeilingMount.setEnabled(enable);
        }
    }

    @Override
    public void setCeilingMountLoading(boolean loading) {
        ceilingMountLoading = loading;
    }

    @Override
    public void setEnableScheduleSetting(boolean enable) {
        // The container's enabled state always follows the switch.
        if (mSwSetSchedule != null) {
            mSwSetSchedule.setEnabled(enable);
            mScheduleSetting.setEnabled(enable);
        }
    }

    @Override
    public void setHomeModeEnabled(boolean enable) {
        if (mSwHomeMode != null) {
            mSwHomeMode.setEnabled(enable);
        }
    }

    @Override
    public void setHomeModeLoading(boolean homeModeLoading) {
        this.homeModeLoading = homeModeLoading;
    }
}
