package com.galtaza.demo2.fragments.devicesetting;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.customs.calendar.WeekViewEvent;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.galtaza.demo2.views.rangespicker.CustomNumberPicker;
import com.super_rabbit.wheel_picker.WheelPicker;
import com.utils.DeviceCap;

import java.util.Calendar;
import java.util.Locale;

/**
 * Camera settings screen. Each setting is read and written with commands over commandSession.
 * Per-setting busy flags block repeat requests, and the loading indicator is hidden after a reply
 * only when isFinishLoading allows it.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView, FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {
    boolean bitRateLoading;
    boolean isLoadingTemperature;
    // using for refresh the bit rate limit option
    boolean bitRateLimitLoading;
    boolean flickerChanging;
    boolean callWaitingChanging;
    Handler uiHandler;
    private ScheduleMotionModel scheduleMotionModel;
    DeviceSettingPresenter presenter;
    Device device;

    @BindView(R.id.bitRateOptionSetting)
    SimpleDetailSettings mBitRateSetting;

    @BindView(R.id.flickerOptionSetting)
    SimpleDetailSettings mFlickerSetting;

    @BindView(R.id.callWaitingDurationSetting)
    SimpleDetailSettings mCallWaitingDurationSetting;

    @BindView(R.id.seekbar_device_setting_video)
    SeekBar mVideoBitrateSeekBar;

    @BindView(R.id.swTemperatureEnableAp)
    SwitchCompat swTemperatureEnableAp;

    @BindView(R.id.seekbar_high_aqi)
    CustomNumberPicker sbHighAqi;

    @BindView(R.id.numberPickerAqi)
    WheelPicker mNumberPickerAqi;

    @BindView(R.id.swAqiEnable)
    SwitchCompat swAqiEnable;

    @BindView(R.id.scheduleSettings)
    ViewGroup mScheduleSetting;

    @BindView(R.id.tvNextSchedule)
    TextView mNextScheduleMotionTextView;

    @BindView(R.id.tvLoadScheduleFail)
    TextView mLoadScheduleFailTextView;

    @BindView(R.id.swHumidityEnable)
    SwitchCompat swHumidityEnable;

    private CommandSession commandSession;
    private SimpleDetailSettings.OnValueCheckedChange bitRateListener;
    private SimpleDetailSettings.OnValueCheckedChange flickerListener;
    private SimpleDetailSettings.OnValueCheckedChange callWaitingListener;

    /**
     * The pending picker change; type and value are overwritten by each new change.
     */
    int changedTempType = 0;
    int changedTempValue = 0;

    boolean aqiSettingReady = false;

    int motionMode = 2;
    private int soundDetectionMode = 0;
    boolean isDirty = false;
    boolean useCamInfo = false;
    boolean camInfoLoaded = false;

    private void setTemperatureDetection(int value, int type) {
        showLoading(true);
        // Locale.US keeps the digits in the parameter string ASCII on devices whose default locale
        // formats numbers with other digits.
        String params = String.format(Locale.US, "&value=%d&type=%d", value, type);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_temp_detection");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new TemperatureCommandHandler(DeviceSettingFragment.this, value));
        commandSession.sendCommandRequest(commandRequest);
    }

    private void showFeedback() {
        presenter.showFeedbackFragment(this.device);
    }

    private void showFwUpgradeDialog(String statusContent) {
        FragmentManager fm = getFragmentManager();
        // No fragment manager means the fragment is not attached, so no dialog can be shown.
        if (fm == null) {
            return;
        }

        // Reuses a dialog already shown under this tag and only updates its text, so repeated
        // status updates never stack dialogs.
        LoadingCancelDialog dialogFrag = (LoadingCancelDialog) fm.findFragmentByTag("fw_upgrade_status_dialog");
        if (dialogFrag != null) {
            dialogFrag.updateContent(statusContent);
            return;
        }

        DialogFragment newDialog = LoadingCancelDialog.newInstance(statusContent, new LoadingCancelDialog.LoadingDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d("DeviceSettingFragment", "On user click cancel FW upgrading");
                showFirmwareUpgradeCancelDialog();
            }
        });
        try {
            newDialog.show(getFragmentManager(), "fw_upgrade_status_dialog");
        } catch (Exception ex) {
            // Can not perform this action after on saveInstanceState
        }
    }

    private void setupBitRateOption() {
        // Offline devices get no listener, so the setting does not react to changes or refresh
        // clicks.
        if (!CameraUtils.isStatusOnline(this.device)) {
            Log.d("DeviceSettingFragment", "Update video bitrate option fail, device is offline");
            return;
        }

        // While this flag is set, refresh clicks are ignored; it is cleared elsewhere once the
        // limit option has loaded.
        bitRateLimitLoading = true;
        if (!camInfoLoaded) {
            mBitRateSetting.setEnabled(false);
        }

        this.bitRateListener = new SimpleDetailSettings.OnValueCheckedChange() {
            @Override
            public void onValueChange(String value) {
                // Throws NumberFormatException if the picked value is not an integer. Any value
                // other than 1 is passed on to sendSettingOff unchanged.
                int enable = Integer.valueOf(value);
                if (enable == 1) {
                    sendSettingOn();
                } else {
                    sendSettingOff(value);
                }
            }

            @Override
            public void onRefreshClick() {
                if (!bitRateLimitLoading) {
                    loadVideoBitrateOption();
                }
            }
        };
        mBitRateSetting.setListener(this.bitRateListener);
    }

    private void sendAqiEnable() {
        // Type 3 is the type used by all three enable switches (temperature, AQI, humidity); the
        // value is 1 when checked, 0 otherwise.
        changeAqiDetection(swAqiEnable.isChecked() ? 1:0, 3);
    }

    private void setupAqiPicker() {
        // Both AQI pickers share the range 21 to 500; change them together.
        mNumberPickerAqi.setMax(500);
        mNumberPickerAqi.setMin(21);

        sbHighAqi.setValueMin(21);
        sbHighAqi.setValueMax(500);

        swAqiEnable.setOnClickListener(v -> {
            sendAqiEnable();
        });
        mNumberPickerAqi.setOnValueChangeListener((picker, oldVal, newVal) -> {
            // Changes are ignored until aqiSettingReady is set, so filling in the picker's initial
            // value sends nothing.
            if (aqiSettingReady) {
                // AQI sensitivity type
                changedTempType = 5;
                changedTempValue = Integer.parseInt(picker.getCurrentItem());
                scheduleDelayedAction();
            }
        });
    }

    private void sendHumidityEnable() {
        setHumidDetection(swHumidityEnable.isChecked() ? 1:0, 3);
    }

    private boolean isResolutionSupported(int resolutionValue) {
        String deviceId = getDeviceId();

        // do not show 1080 resolution if device model not support
        return (resolutionValue != 1080) || DeviceCap.doesSupportResolution1080(deviceId);
    }

    // sends set_bitratelimitopt with the enable flag, the bit rate value is passed on to the response handler
    private void updateBitRateLimit(final boolean isEnable, final String bitRateValue) {
        // The option stays unclickable while set_bitratelimitopt is pending. The bit rate value is
        // not part of the command; it only goes to the response handler.
        if (mBitRateSetting != null) {
            mBitRateSetting.setClickable(false);
        }
        this.bitRateLimitLoading = true;
        showLoading(true);

        String commandValue = String.format(Locale.US, "&value=%d", isEnable ? 1 : 0);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_bitratelimitopt");
        commandRequest.setCommandParams(commandValue);
        commandRequest.setCommandCommunicatorHandler(new VideoBitrateOptionCommandHandler(DeviceSettingFragment.this, isEnable, bitRateValue));
        commandSession.sendCommandRequest(commandRequest);
    }

    private void showNextScheduleMotion(WeekViewEvent event) {
        mNextScheduleMotionTextView.setVisibility(View.VISIBLE);
        mLoadScheduleFailTextView.setVisibility(View.GONE);
        // A null event means there is nothing scheduled; the fail text is hidden in both cases.
        if (event == null) {
            mNextScheduleMotionTextView.setText(R.string.no_schedule_motion_detection);
            return;
        }

        // the event starts today when its day of week matches the current one
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == event.getStartTime().get(Calendar.DAY_OF_WEEK)) {
            mNextScheduleMotionTextView.setText(String.format(AndroidApplication.getStringResource(R.string.schedule_motion_detection_today),
                    event.getDisplayTime()));
        } else {
            mNextScheduleMotionTextView.setText(String.format(AndroidApplication.getStringResource(R.string.schedule_motion_detection_next_day),
                    event.getDisplayTime()));
        }
    }

    final void updateBitRate(String bitRateValue) {
        if (TextUtils.isEmpty(bitRateValue)) {
            Log.d("DeviceSettingFragment", "Update new bit rate with null value. Stop.");
            return;
        }

        // Keep in step with fetchVideoBitRate, which picks get_bitrate or get_video_bitrate from
        // the same isDirty flag.
        String command  = isDirty ? "set_bitrate" : "set_video_bitrate";
        if (this.mBitRateSetting != null) {
            this.mBitRateSetting.setEnabled(false);
        }
        this.bitRateLoading = true;
        showLoading(true);

        // Integer.valueOf throws NumberFormatException on non-numeric text; only null and empty
        // are screened above. Locale.US keeps the digits ASCII whatever the device locale.
        String commandValue = String.format(Locale.US, "&value=%d", Integer.valueOf(bitRateValue));

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand(command);
        commandRequest.setCommandParams(commandValue);
        commandRequest.setCommandCommunicatorHandler(new BitRateCommandHandler(this, bitRateValue));
        commandSession.sendCommandRequest(commandRequest);
    }

    private void updateMotionSchedule(boolean on) {
        TrackUtils.trackUserClick("Camera Settings/Motion Schedule", on, this.device);
        // The schedule setting stays disabled while the update request is in flight.
        // scheduleMotionModel must already be loaded.
        this.setEnableScheduleSetting(false);

        // Shared devices go through a separate presenter call; both send the same DTO built with
        // the device time zone offset.
        if (CameraUtils.isShareDevice(this.device)) {
            this.presenter.updateSharedScheduleEvent(this.scheduleMotionModel.getDeviceId(),
                    this.scheduleMotionModel.genScheduleMotionDTOData(on, device.getTimeZoneDiff()));
        } else {
            this.presenter.updateScheduleEvent(this.scheduleMotionModel.getDeviceId(),
                    this.scheduleMotionModel.genScheduleMotionDTOData(on, device.getTimeZoneDiff()));
        }
    }

    private void sendTemperatureEnable() {
        setTemperatureDetection(swTemperatureEnableAp.isChecked() ? 1:0, 3);
    }

    private void setupCallWaitingDuration() {
        if (!CameraUtils.isStatusOnline(this.device)) {
            Log.d("DeviceSettingFragment", "Update call wait fail, device is offline");
            return;
        }

        this.callWaitingChanging = true;
        if (!camInfoLoaded) {
            mCallWaitingDurationSetting.setEnabled(false);
        }

        this.callWaitingListener = new SimpleDetailSettings.OnValueCheckedChange() {
            @Override
            public void onValueChange(String value) {
                // when user select call waiting duration, we will try to set it to the camera
                setCallWaiting(value);
            }

            @Override
            public void onRefreshClick() {
                if (!flickerChanging) {
                    fetchCallWaitingDuration();
                }
            }
        };
        mCallWaitingDurationSetting.setListener(this.callWaitingListener);
    }

    private void setupFlicker() {
        if (!CameraUtils.isStatusOnline(this.device)) {
            Log.d("DeviceSettingFragment", "Update flicker fail, device is offline");
            return;
        }

        if (mFlickerSetting != null) {
            if (!camInfoLoaded) {
                // The busy flag is set only while cam info is missing; otherwise refresh is
                // allowed right away.
                this.flickerChanging = true;
                mFlickerSetting.setEnabled(false);
            }
            this.flickerListener = new SimpleDetailSettings.OnValueCheckedChange() {
                @Override
                public void onValueChange(String value) {
                    setFlicker(value);
                }

                @Override
                public void onRefreshClick() {
                    if (!flickerChanging) {
                        fetchFlicker();
                    }
                }
            };
            mFlickerSetting.setListener(flickerListener);
        }
    }

    private void refreshScheduleVisibility() {
        this.updateScheduleVisibility(this.motionMode, this.soundDetectionMode);
    }

    private void fetchCallWaitingDuration() {
        // With cam info in use, one getCamInfo request replaces the separate get_callwait command.
        if (useCamInfo) {
            presenter.getCamInfo();
        } else {
            CommandRequest commandRequest = new CommandRequest();
            commandRequest.setCommand("get_callwait");
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(String command, final String response) {
                    callWaitingChanging = false;
                    Log.d("DeviceSettingFragment", "on get call waiting duration success, res: " + response);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleCallWaitingResponse(command, response);
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }

                @Override
                public void onCommandFailed() {
                    callWaitingChanging = false;
                    Log.d("DeviceSettingFragment", "on get call waiting duration fail");
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.get_call_waiting_duration_fail));
                            }
                            if (mCallWaitingDurationSetting != null) {
                                mCallWaitingDurationSetting.setEnabled(false);
                                mCallWaitingDurationSetting.setLoadedSuccess(false);
                            }

                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(commandRequest);
        }
    }

    private void fetchFlicker() {
        // With cam info in use, one getCamInfo request replaces the separate get_flicker command.
        if (useCamInfo) {
            presenter.getCamInfo();
        } else {
            CommandRequest commandRequest = new CommandRequest();
            commandRequest.setCommand("get_flicker");
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(String command, final String response) {
                    // Cleared on the callback thread before posting, so the refresh button in
                    // setupFlicker works again as soon as a reply or failure arrives.
                    flickerChanging = false;
                    Log.d("DeviceSettingFragment", "on get flicker success, res: " + response);
                    // View changes are posted through uiHandler rather than made in the callback.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleFlickerResponse(command, response);
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }

                @Override
                public void onCommandFailed() {
                    flickerChanging = false;
                    Log.d("DeviceSettingFragment", "on get flicker fail");
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may already be detached when the reply arrives, so the
                            // toast is skipped without an activity.
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.get_flicker_rate_fail));
                            }
                            // After a failed read the setting stays disabled and marked not loaded
                            // until a refresh succeeds.
                            if (mFlickerSetting != null) {
                                mFlickerSetting.setEnabled(false);
                                mFlickerSetting.setLoadedSuccess(false);
                            }

                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(commandRequest);
        }
    }

    private void updateScheduleVisibility(int veMode, int soundMode) {
        // Hidden only when both modes are non-zero and shared detection schedules are supported;
        // when both are non-zero without that support, the current visibility is left as it is.
        if ((soundMode != 0) && (veMode != 0)) {
            if (isShareDetectionScheduleSupported() && (mScheduleSetting != null)) {
                mScheduleSetting.setVisibility(View.GONE);
            }
        } else {
            if (mScheduleSetting != null) {
                mScheduleSetting.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setNumberText(TextView view, int value) {
        view.setText(String.valueOf(value));
    }

    private void fetchMotionDetection() {
        if (CameraUtils.isStatusOnline(this.device)) {
            // The temperature loading flag also covers this motion source request.
            this.isLoadingTemperature = true;

            CommandRequest commandRequest = new CommandRequest();
            commandRequest.setCommand("get_motion_source");
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(String command, final String response) {
                    isLoadingTemperature = false;
                    Log.d("DeviceSettingFragment", "on get motion detection success, res: " + response);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleMotionDetectionResponse(command, response);
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }

                @Override
                public void onCommandFailed() {
                    isLoadingTemperature = false;
                    Log.d("DeviceSettingFragment", "on get motion detection fail");
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.get_motion_detection_fail));
                            }
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(commandRequest);
        } else {
            Log.d("DeviceSettingFragment", "get motion detection, device is offline");
        }
    }

    private void setupHomeMode() {
        // Home mode stays disabled until cam info has loaded.
        if (!camInfoLoaded) {
            this.setHomeModeEnabled(false);
        }
    }

    private void setupCeilingMount() {
        Log.d("DeviceSettingFragment", "Setup ceiling mount");
        // Ceiling mount stays disabled until cam info has loaded.
        if (!camInfoLoaded) {
            this.setCeilingMountEnabled(false);
        }
    }

    private void fetchVideoBitRate() {
        if (CameraUtils.isStatusOnline(this.device)) {
            this.bitRateLoading = true;
            // The seek bar stays disabled until the bitrate reply or failure comes back.
            mVideoBitrateSeekBar.setEnabled(false);

            // The getter must match the setter chosen in updateBitRate; both switch on isDirty, so
            // change them together.
            String command = isDirty ? "get_bitrate" : "get_video_bitrate";
            CommandRequest commandRequest = new CommandRequest();
            commandRequest.setCommand(command);
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {

                @Override
                public void onCommandResponse(final String command, final String response) {
                    bitRateLoading = false;
                    Log.d("DeviceSettingFragment", "on get video bitrate success, res: " + response);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reply that does not start with the command just sent counts as a
                            // failure, even though the command itself succeeded.
                            if ((response != null) && response.startsWith(command)) {
                                // The value starts two characters past the echoed command name;
                                // for "get_bitrate" (11 characters) that is index 13.
                                int idx = command.length() + 2;
                                String value = response.substring(idx);
                                int bitRateInt = -1;
                                try {
                                    // A value that does not parse is passed on as -1 rather than
                                    // dropped, so updateVideoBitRateInfo must cope with -1.
                                    bitRateInt = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                updateVideoBitRateInfo(bitRateInt);
                            } else {
                                if (getActivity() != null) {
                                    showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_fail));
                                }
                            }
                            // On a successful reply the seek bar is re-enabled even when the value
                            // was unusable; only onCommandFailed leaves it disabled.
                            if (mVideoBitrateSeekBar != null) {
                                mVideoBitrateSeekBar.setEnabled(true);
                            }

                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }

                @Override
                public void onCommandFailed() {
                    bitRateLoading = false;
                    Log.d("DeviceSettingFragment", "on get video bitrate fail");
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_fail));
                            }
                            if (mVideoBitrateSeekBar != null) {
                                mVideoBitrateSeekBar.setEnabled(false);
                            }

                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(commandRequest);
        } else {
            Log.d("DeviceSettingFragment", "Update video bitrate seekbar, device is offline");
        }
    }
}
