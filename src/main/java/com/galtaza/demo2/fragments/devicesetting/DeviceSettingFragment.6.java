package com.galtaza.demo2.fragments.devicesetting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.utils.DeviceCap;
import java.util.Locale;

/**
 * Settings screen for one device. Each change is sent as a command through commandSession, with a
 * loading dialog shown while it runs, and the panels shown depend on ownership and on whether the
 * device is an AP device.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView, FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {

    @BindView(R.id.layout_setting_header)
    View mSettingHeaderView;
    @BindView(R.id.layout_setting_header_ap)
    ViewGroup mLayoutHeaderAp;
    @BindView(R.id.setting_container)
    ViewGroup mSettingContainer;
    @BindView(R.id.setting_container_ap)
    ViewGroup mLayoutContainerAp;
    @BindView(R.id.layout_send_device_log)
    View mSendDeviceLogLayout;
    @BindView(R.id.share_device_container)
    ViewGroup mShareContainer;
    @BindView(R.id.textview_device_setting_camera_name)
    TextView mNameTextView;
    @BindView(R.id.img_camera_name_arrow)
    ImageView mCamNameArrow;
    @BindView(R.id.flickerOptionSetting)
    SimpleDetailSettings mFlickerSetting;
    @BindView(R.id.callWaitingDurationSetting)
    SimpleDetailSettings mCallWaitingDurationSetting;
    @BindView(R.id.layout_motion_snapshot_upload)
    View mMotionSnapUploadContainer;
    @BindView(R.id.text_device_owner)
    TextView mDeviceOwnerText;
    @BindView(R.id.layout_device_owner)
    View mDeviceOwnerLayout;
    @BindView(R.id.seekbar_motion_sensitive)
    SeekBar mMotionSensitiveSeekBar;
    @BindView(R.id.seekbar_device_setting_video)
    SeekBar mVideoBitrateSeekBar;
    @BindView(R.id.seekbar_device_setting_mic)
    SeekBar mMicVolumeSeekBar;
    @BindView(R.id.seekbar_device_setting_speaker)
    SeekBar mSpeakerVolumeSeekBar;
    @BindView(R.id.swTemperatureEnable)
    SwitchCompat swTemperatureEnable;

    @BindView(R.id.layout_delete_all_events)
    View mDeleteDeviceEventsLayout;

    DeviceSettingPresenter presenter;
    Device device;
    private Handler delayHandler;
    private Runnable delayedRunnable;
    boolean motionSensitivityChanging;
    boolean useSetBitrateCommand = false;
    private int requestSeq = 0;
    private int errorCounter = 0;


    private void changeLowHumidity(int action) {
        Log.e("DeviceSettingFragment", "changeLowHumidityValue:" + action);
        showLoading(true);
        String params = String.format(Locale.US, "&value=%d", action);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_humid_lo_threshold");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d("DeviceSettingFragment", "setLowHumReq fail");
                // The UI work is posted to uiHandler instead of being done in the callback, so it
                // does not depend on the thread the callback arrives on.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(R.string.change_low_humidity_fail));
                        }
                        // The spinner is hidden only when isFinishLoading() agrees, so this
                        // request alone does not close it while it reports false.
                        if (isFinishLoading()) {
                            showLoading(false);
                        }
                        removeRunable();
                    }
                });
            }

            @Override
            public void onCommandResponse(String s, String response) {
                Log.d("DeviceSettingFragment", "setLowHumReq res: " + response);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact reply "set_humid_lo_threshold: 0", in any letter case,
                        // counts as success; a null or any other reply is shown as failure.
                        if (null != response && response.equalsIgnoreCase("set_humid_lo_threshold: 0")) {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.change_low_humidity_success));
                            }
                        } else {
                            Log.d("DeviceSettingFragment", "setLowHumReq fail");
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.change_low_humidity_fail));
                            }
                        }
                        if (isFinishLoading()) {
                            showLoading(false);
                        }
                        removeRunable();
                    }
                });
            }
        });
        commandSession.sendCommandRequest(commandRequest);
    }

    private void showRestartDeviceDialog() {

        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment
                .newInstance(AndroidApplication.getStringResource(R.string.restart_device_label),
                        AndroidApplication.getStringResource(R.string.restart_device_confirm_dialog_message),
                        AndroidApplication.getStringResource(R.string.yes_label),
                        AndroidApplication.getStringResource(R.string.no_label), null);
        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                TrackUtils.trackUserClick("Camera Settings/Restart Device");
                presenter.sendRestartDevice();

            }

            @Override
            public void onCancelClick() {

            }
        });

        // show() can throw when the fragment manager cannot take a transaction; the dialog is then
        // skipped without notice.
        try {
            confirmDialog.show(getFragmentManager(), "restart_device_confirm_dialog_tag");
        } catch (Exception ignore) {
        }
    }

    private void showRemoveRepeaterDialog() {
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(null,
                AndroidApplication.getStringResource(R.string.remove_repeater_confirm_msg,
                        AndroidApplication.getStringResource(R.string.repeater_model_name),
                        AndroidApplication.getStringResource(R.string.baby_unit_label)),
                AndroidApplication.getStringResource(R.string.remove_label),
                AndroidApplication.getStringResource(R.string.cancel_label), null);
        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d("DeviceSettingFragment", "On remove repeater cancel click");
            }

            @Override
            public void onConfirmClick() {
                Log.d("DeviceSettingFragment", "On remove repeater confirm click");
                presenter.removeRepeater(device);
                TrackUtils.trackUserClick("Camera Settings/Remove Range Extender");
            }
        });
        // Not cancelable, so the dialog closes only through Remove or Cancel.
        confirmDialog.setCancelable(false);

        try {
            confirmDialog.show(getFragmentManager(), "remove_repeater_confirm_dialog_tag");
        } catch (Exception ignore) {
        }
    }

    private CommandSession commandSession;

    /**
     * Wall-clock time of the last scheduled threshold change, compared against the 3000 ms window.
     */
    private long lastScheduleTime;
    private String deviceModel;


    /**
     * Selects which threshold the delayed runnable sends, from 1 to 5; changedTempValue is the
     * value it sends.
     */
    int changedTempType = 0;
    int changedTempValue = 0;
    /**
     * Mode 0 is treated as off by showDetectionScheduleTip.
     */
    int motionMode = 2;
    private int soundDetectionMode = 0;
    boolean isOwner = true;
    boolean isApDevice = false;


    Handler uiHandler;
    boolean bitRateLoading = false;
    boolean motionSourceChanging = false;
    boolean callWaitingChanging = false;
    boolean flickerChanging = false;

    private void showDetectionScheduleTip(int type, boolean showWaringIfNoSchedule) {
        String motionDetection = getString(R.string.motion_detection_label).toLowerCase();
        String soundDetection = getString(R.string.sound_detection_label).toLowerCase();

        String msg;

        boolean isActiveCase = true;

        // Type 0 is motion detection and type 1 is sound detection. The second tip is used when
        // the other kind of detection is off (mode 0).
        if ((type == 0 && soundDetectionMode == 0)
                || (type == 1 && motionMode == 0)) {
            isActiveCase = false;
        }

        if (isActiveCase) {
            msg = AndroidApplication.getStringResource(R.string.detection_schedule_tip_1,
                    type != 0 ? soundDetection : motionDetection);
        } else {
            msg = type == 0
                    ? AndroidApplication.getStringResource(R.string.detection_schedule_tip_2, soundDetection, motionDetection)
                    : AndroidApplication.getStringResource(R.string.detection_schedule_tip_2, motionDetection, soundDetection);
        }

        final CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                "",
                msg,
                AndroidApplication.getStringResource(R.string.ok_label),
                "", null);

        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();

                if (showWaringIfNoSchedule) {
                    showNoScheduleWarning(type);
                }
            }

            @Override
            public void onCancelClick() {

            }
        });

        try {
            dialog.show(getFragmentManager(), "motion_waring_dialog");
        } catch (Exception ignore) {

        }

        // The tip is marked as shown even when show() threw and the dialog never appeared.
        SettingPreferences preferences = new SettingPreferences();
        if (isActiveCase) {
            preferences.setScheduleTip1Shown(true);
        } else {
            preferences.setScheduleTip2Shown(true);
        }
    }

    private void setMotionSource(final int action) {
        motionSourceChanging = true;
        showLoading(true);
        int mode;
        int schedule = 0;
        // Action 1 sends mode 1 with schedule 0, action 0 sends mode 1 with schedule 1, and any
        // other action turns the source off with mode 0. Example: action 0 on a model that shares
        // the detection schedule sends "&value=1&schedule=1".
        if (action == 1) {
            mode = 1;
        } else if (action == 0) {
            mode = 1;
            schedule = 1;
        } else {
            mode = 0;
        }

        String params;
        Device currentDevice = device;
        String deviceId = currentDevice != null ? currentDevice.getDeviceId() : null;
        // The schedule parameter is added only when DeviceCap allows it for this device and model;
        // otherwise schedule is computed but dropped. With no device, a null id is passed to the
        // check.
        if (DeviceCap.supportShareDetectionSchedule(deviceId, deviceModel)) {
            params = String.format(Locale.US, "&value=%d&schedule=%d", mode, schedule);
        } else {
            params = String.format(Locale.US, "&value=%d", mode);
        }

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_motion_source");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new MotionDetectionCommandHandler(this, action));

        commandSession.sendCommandRequest(commandRequest);
    }

    private void scheduleDelayedAction() {
        if (delayHandler == null) delayHandler = new Handler();
        if (delayedRunnable == null) {
            delayedRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable is built once and reads changedTempType and changedTempValue
                    // only when it fires, so the last values set before the delay ends are the
                    // ones sent. Types 1 to 5 pick low temperature, high temperature, low
                    // humidity, high humidity and high AQI; any other type sends nothing.
                    switch (changedTempType) {
                        case 1:
                            changeLowTemperatureThreshold(changedTempValue);
                            break;
                        case 2:
                            changeHighTemperatureThreshold(changedTempValue);
                            break;
                        case 3:
                            changeLowHumidity(changedTempValue);
                            break;
                        case 4:
                            changeHighHumidityThreshold(changedTempValue);
                            break;
                        case 5:
                            changeHighAqiThreshold(changedTempValue);
                            break;
                    }

                }
            };
        }

        // Repeated changes within 3 seconds replace the pending request
        long timeNow = System.currentTimeMillis();
        // A post made 3000 ms or more ago has already run, so it is only removed inside the
        // window. Example: changes at 0 ms and 1200 ms send one request at 4200 ms.
        if (timeNow - lastScheduleTime < 3000) {
            delayHandler.removeCallbacks(delayedRunnable);
        }
        delayHandler.postDelayed(delayedRunnable, 3000);
        lastScheduleTime = timeNow;
        errorCounter = requestSeq;
    }

    private void showSendDeviceLogDialog() {
        // Needs an attached activity; getActivity() is passed to the builder unchecked.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        builder.setTitle(AndroidApplication.getStringResource(R.string.send_device_log_confirm_dialog_message));

        builder.setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                TrackUtils.trackUserClick("Camera Settings/Send Camera Log");
                showFeedback();
            }
        }).setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void setMotionSensitivity(final int action) {
        Log.d("DeviceSettingFragment", "Change motion sensitive, position: " + action);
        // The seek bar and motionSensitivityChanging are set before sending;
        // MotionSensitivityCommandHandler gets the position to settle them when the reply comes.
        if (mMotionSensitiveSeekBar != null) {
            mMotionSensitiveSeekBar.setEnabled(false);
        }
        motionSensitivityChanging = true;
        showLoading(true);
        int value = 1;
        // Positions 0, 1 and 2 map to device values 1, 3 and 5; any other position keeps the
        // default of 1.
        switch (action) {
            case 0:
                value = 1;
                break;

            case 1:
                value = 3;
                break;

            case 2:
                value = 5;
                break;
        }

        String params = String.format(Locale.US, "&value=%d", value);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_motion_sensitivity");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new MotionSensitivityCommandHandler(this, action));

        commandSession.sendCommandRequest(commandRequest);
    }

    private void setFlicker(String value) {
        if (mFlickerSetting != null) {
            mFlickerSetting.setClickable(false);
        }
        flickerChanging = true;
        showLoading(true);
        // The value must be a decimal integer string, or parseInt throws NumberFormatException
        // before the request is built. The handler keeps the original string.
        String params = String.format(Locale.US, "&value=%d", Integer.parseInt(value));

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_flicker");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new FlickerCommandHandler(this, value));

        commandSession.sendCommandRequest(commandRequest);
    }

    private void setCallWaiting(String value) {
        if (mCallWaitingDurationSetting != null) {
            mCallWaitingDurationSetting.setClickable(false);
        }
        callWaitingChanging = true;
        showLoading(true);
        // The value must be a decimal integer string, or parseInt throws NumberFormatException
        // before the request is built.
        String params = String.format(Locale.US, "&value=%d", Integer.parseInt(value));

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_callwait");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new CallWaitingCommandHandler(this, value));

        commandSession.sendCommandRequest(commandRequest);
    }

    private void applyTemperatureSetting() {
        // Action is 1 when the switch is on and 0 when it is off.
        int action = swTemperatureEnable.isChecked() ? 1 : 0;
        presenter.changeTemperature(action, 3);
    }

    private void setHumidDetection(int action, int circleIndex) {
        showLoading(true);
        // Example: action 1 with circleIndex 2 sends "&value=1&type=2".
        String params = String.format(Locale.US, "&value=%d&type=%d", action, circleIndex);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_humid_detection");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new HumidityCommandHandler(this, action));

        commandSession.sendCommandRequest(commandRequest);
    }

    private void setVideoBitrate(int action) {
        Log.d("DeviceSettingFragment", "Change video bitrate, position: " + action);
        mVideoBitrateSeekBar.setEnabled(false);
        bitRateLoading = true;
        showLoading(true);
        int value;
        // Positions 0 to 3 map to 200, 350 or 300, 500 and 1000; any other position falls back to
        // 500 or 1000. Both the value for position 1 and the fallback depend on which command the
        // device takes. Example: position 1 with set_bitrate sends "&value=300".
        switch (action) {
            case 0:
                value = 200;
                break;

            case 1:
                value = useSetBitrateCommand ? 300 : 350;
                break;

            case 2:
                value = 500;
                break;

            case 3:
                value = 1000;
                break;

            default:
                value = useSetBitrateCommand ? 500 : 1000;
                break;
        }

        String commandName = useSetBitrateCommand ? "set_bitrate" : "set_video_bitrate";
        String params = String.format(Locale.US, "&value=%d", value);
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand(commandName);
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new VideoBitrateCommandHandler(this, commandName, action));

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * This only moves the seek bar and sends no command. setProgress still reports to any attached
     * change listener, with fromUser false.
     */
    private void setMicVolume(int action) {
        mMicVolumeSeekBar.setProgress(action);
    }

    private void setSpeakerVolume(int action) {
        mSpeakerVolumeSeekBar.setProgress(action);
    }

    private void showSdCardErrorHelp() {
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.help),
                AndroidApplication.getStringResource(R.string.live_screen_sdcard_not_available),
                AndroidApplication.getStringResource(R.string.ok_label), "", null);

        try {
            dialog.show(getFragmentManager(), "sdcard_error_help_dialog");
        } catch (Exception ignore) {
        }


        TrackUtils.trackUserClick("Camera Settings/SD Card Help");
    }

    /**
     * The request is only built; the caller must send it through commandSession.
     */
    private CommandRequest buildCommandRequest(int type, int action, String commandName, String params, int mic, int speaker) {
        CommandRequest request = new CommandRequest();
        request.setCommand(commandName);
        request.setCommandParams(params);
        request.setCommandCommunicatorHandler(new SpeakerMicVolumeHandler(this, commandName, mic, type, action, speaker));

        return request;
    }

    private void setMotionSnapUploadVisible(boolean visible) {
        if (mMotionSnapUploadContainer != null) {
            mMotionSnapUploadContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Show dialog explain why we need storage permission
     */
    private void showStoragePermissionDialog() {
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(null,
                AndroidApplication.getStringResource(R.string.storage_permission_required_for_sending_device_log_msg),
                AndroidApplication.getStringResource(R.string.setting_label),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null);

        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                AndroidFrameworkUtils.openAppSetting(DeviceSettingFragment.this);
            }

            @Override
            public void onCancelClick() {

            }
        });
        confirmDialog.setCancelable(false);

        if (confirmDialog.getDialog() == null || !confirmDialog.getDialog().isShowing()) {
            try {
                confirmDialog.show(getFragmentManager(), "send_device_log_storage_permission_explanation_dialog");
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * The booleans are stored as Serializable under these keys, so whatever reads the arguments
     * must use the same keys.
     */
    public static DeviceSettingFragment newInstance(Device device, boolean owner, boolean focusMotion) {
        DeviceSettingFragment fragment = new DeviceSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_device", device);
        bundle.putSerializable("extra_owner", owner);
        bundle.putSerializable("extra_focus_motion", focusMotion);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The field stays set after destroy(), so the session object is not cleared here.
     */
    private void destroyCommandSession() {
        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE.
     */
    private void setViewVisible2(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshSettingsVisibility() {
        // A non-owner without control permission sees only the owner row; every settings block is
        // hidden.
        if (!isOwner && !CameraUtils.canControlDeviceSettings(device)) {
            Log.d("DeviceSettingFragment", "Device doesn't have control setting permission, don't show device settings");
            mSettingContainer.setVisibility(View.GONE);
            mSettingHeaderView.setVisibility(View.GONE);
            mShareContainer.setVisibility(View.GONE);

            mLayoutHeaderAp.setVisibility(View.GONE);
            mLayoutContainerAp.setVisibility(View.GONE);

            mDeviceOwnerLayout.setVisibility(View.VISIBLE);
            mDeleteDeviceEventsLayout.setVisibility(View.GONE);
        } else if (isApDevice) {
            mLayoutHeaderAp.setVisibility(View.VISIBLE);
            mLayoutContainerAp.setVisibility(View.VISIBLE);

            mSettingContainer.setVisibility(View.GONE);
            mSettingHeaderView.setVisibility(View.GONE);

            mDeleteDeviceEventsLayout.setVisibility(View.GONE);
        } else {
            mLayoutHeaderAp.setVisibility(View.GONE);
            mLayoutContainerAp.setVisibility(View.GONE);

            mSettingContainer.setVisibility(View.VISIBLE);
            mSettingHeaderView.setVisibility(View.VISIBLE);

            mDeleteDeviceEventsLayout.setVisibility(View.VISIBLE);
        }

        // This block runs after the one above and decides the share container and the owner row
        // for both cases. It reads device, so device must not be null here.
        if (isOwner) {
            mCamNameArrow.setVisibility(View.VISIBLE);
            mNameTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.setting_clickable_color));
            boolean showSendDeviceLog = DeviceCap.isSupportSendDeviceLog(device.getDeviceId());
            mSendDeviceLogLayout.setVisibility(showSendDeviceLog ? View.VISIBLE : View.GONE);
            mDeviceOwnerLayout.setVisibility(View.GONE);

            mShareContainer.setVisibility(View.VISIBLE);
        } else {
            mCamNameArrow.setVisibility(View.GONE);
            mNameTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_detail_text_color));
            mDeviceOwnerText.setText(device.getOwnerUsername());

            mSendDeviceLogLayout.setVisibility(View.GONE);
            mDeviceOwnerLayout.setVisibility(View.VISIBLE);

            mShareContainer.setVisibility(View.GONE);
        }

        // getView() must be non-null, so call this only while the fragment's view exists.
        if(DeviceCap.supportUpdateWifi(deviceModel) && (isOwner || CameraUtils.canControlDeviceSettings(device))) {
            getView().findViewById(R.id.img_wifi_arrow).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.img_wifi_arrow).setVisibility(View.GONE);
        }

        // Firmware labels are reset with null each time visibility is refreshed.
        updateFirmwareLabel(null);
        updatePuFirmwareLabel(null);
    }

}
