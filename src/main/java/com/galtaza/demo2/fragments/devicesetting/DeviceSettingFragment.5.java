package com.galtaza.demo2.fragments.devicesetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradePresenter;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.fragments.fwupgrade.PuFwDownloadDoneDialogFragment;
import com.galtaza.demo2.fragments.fwupgrade.PuFwUpgradeTipsDialogFragment;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.customs.settings.MultipleOptionView;
import java.util.Locale;

/**
 * Device settings screen. It sends threshold commands straight through commandSession, shows the
 * confirmation dialogs, and also serves as the firmware upgrade view.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView,
        FwUpgradeView,
        LoadingCancelDialog.LoadingDialogListener {
    private static final String TAG = "DeviceSettingFragment";
    @BindView(R.id.swSetSchedule)
    SwitchCompat mSwSetSchedule;
    @BindView(R.id.motion_options_view)
    MultipleOptionView mMotionOptionsView;
    @BindView(R.id.sound_options_view)
    MultipleOptionView mSoundOptionsView;
    @BindView(R.id.setting_container)
    ViewGroup mSettingContainer;
    @BindView(R.id.scheduleSettings)
    ViewGroup mScheduleSetting;
    @BindView(R.id.textview_device_setting_current_plan)
    TextView mCurrentPlanTextView;
    @BindView(R.id.vCurrentPlanTitle)
    View mCurrentStoragePlanContainer;
    @BindView(R.id.mainContainer)
    ScrollView mMainContainerScrollView;
    DeviceSettingPresenter presenter;
    private FwUpgradePresenter fwUpgradePresenter;
    Device device;
    private boolean isNightVisionEnabled;
    private boolean scheduleLoaded;
    /**
     * The starting modes are what Cancel restores in the no-schedule warning until other values
     * are stored.
     */
    int motionMode = 2;
    private int soundDetectionMode = 0;
    Handler uiHandler;
    /**
     * Defaults to owner. It is passed to the presenter for event deletion and device removal.
     */
    boolean isOwner = true;
    private CommandSession commandSession;
    /**
     * useCamInfo chooses between one combined camera info request and separate video setting
     * requests. camInfoLoaded gates the melody volume control.
     */
    boolean useCamInfo = false;
    boolean camInfoLoaded = false;

    private void reloadCameraSettings() {
        loadCameraSettings(false);
    }

    private void showDeleteAllEventsConfirm() {
        String alertTitle = AndroidApplication.getStringResource(R.string.confirm_label);
        String alertMessage = AndroidApplication.getStringResource(R.string.delete_device_events_confirm_message);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // The dialog cannot be dismissed by back or outside touch. Only Yes or Cancel closes it.
        dialogBuilder
                .setTitle(alertTitle)
                .setMessage(alertMessage)
                .setPositiveButton(AndroidApplication.getStringResource(R.string.yes_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the delete starts. isOwner is passed
                        // along to the presenter.
                        presenter.deleteAllEvents(isOwner);
                        TrackUtils.trackUserClick("Camera Settings/Delete All Events");
                    }
                })
                .setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);

        Dialog alertDialog = dialogBuilder.create();

        // Any exception from show() is swallowed, so the dialog may simply not appear.
        try {
            alertDialog.show();
        } catch (Exception exception) {
        }
    }

    private void updateCurrentPlan2() {
        if (mCurrentPlanTextView != null) {
            presenter.loadCurrentPlan();

            // The storage plan row is hidden when the device has no plan id or has "plan_01".
            // Nothing here makes it visible again.
            if (TextUtils.isEmpty(device.getPlanId()) || device.getPlanId().equals("plan_01")) {
                mCurrentStoragePlanContainer.setVisibility(View.GONE);
            }
        }
    }

    private void showFirmwareUpgradeCancelDialog() {
        String confirmMessage;

        // Mode 2 gets the generic cancelling warning. Every other mode gets the forced-upgrade
        // warning, filled with the model name taken from the device id.
        if (fwUpgradePresenter.getFirmwareUpgradeMode() == 2) {
            confirmMessage = AndroidApplication.getStringResource(R.string.pu_firmware_upgrade_cancelling_warning);
        } else {
            confirmMessage = AndroidApplication.getStringResource(R.string.force_firmware_upgrade_cancelling_warning, CameraUtils.getModelNameFromDeviceId(device.getDeviceId()));
        }

        CustomConfirmDialogFragment customConfirmDialogFragment = CustomConfirmDialogFragment.newInstance(
                null,
                confirmMessage,
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null);

        customConfirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // The status UI is dismissed before the presenter is told to stop the upgrade.
                dismissFirmwareUpgradeStatus();
                fwUpgradePresenter.stopFirmwareUpgrade();
            }

            @Override
            public void onCancelClick() {
            }
        });

        customConfirmDialogFragment.setCancelable(false);

        // As elsewhere here, a failure to show is swallowed and no dialog appears.
        try {
            customConfirmDialogFragment.show(getFragmentManager(), "fw_upgrade_cancel_warning_dialog");
        } catch (Exception exception) {
        }
    }

    private void loadScheduleEvent() {
        // Refresh schedule mode
        if (CameraUtils.isShareDevice(device)) {
            presenter.loadSharedScheduleEvent(device.getDeviceId());
        } else {
            presenter.loadScheduleEvent(device.getDeviceId());
        }
    }

    private void showFirmwareUpgradeDoneDialog(String message) {
        // Without a fragment manager the dialog cannot be shown, so the message is dropped.
        if (getFragmentManager() == null) {
            return;
        }

        // Any earlier done dialog with the same tag is dismissed first, so at most one stays on
        // screen.
        CustomConfirmDialogFragment currentDialog = (CustomConfirmDialogFragment) getFragmentManager().findFragmentByTag("fw_upgrade_done_dialog");
        if (currentDialog != null) {
            try {
                currentDialog.dismiss();
            } catch (Exception ignored) {
            }
        }

        CustomConfirmDialogFragment customConfirmDialogFragment = CustomConfirmDialogFragment.newInstance(
                null,
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null);

        customConfirmDialogFragment.setCancelable(false);

        try {
            customConfirmDialogFragment.show(getFragmentManager(), "fw_upgrade_done_dialog");
        } catch (Exception exception) {

        }
    }

    private void loadMelodyVolume() {
        // The volume control stays disabled until camera info has loaded. Re-enabling it is not
        // done in this method.
        if (!camInfoLoaded) {
            setMelodyVolumeEnabled(false);
        }

        presenter.getMelodyVolumeValue();
    }

    private void setViewVisible(View view, boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void changeHighAqiThreshold(int newValue) {
        Log.e(TAG, "changeHighAqiValue: " + newValue);

        showLoading(true);

        // Locale.US keeps the digits ASCII for the camera command. For example, 75 becomes
        // "&value=75".
        String commandParam = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_aqi_hi_threshold");
        commandRequest.setCommandParams(commandParam);

        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "setHighAqiReq fail");

                // The UI work is posted to uiHandler. getActivity() is checked inside the runnable
                // because the fragment may have been detached by the time it runs.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(R.string.change_high_aqi_fail));
                        }

                        // The spinner is hidden only when isFinishLoading() allows it, so another
                        // load still in progress keeps the loading indicator up.
                        if (isFinishLoading()) {
                            showLoading(false);
                        }

                        removeRunable();
                    }
                });
            }

            @Override
            public void onCommandResponse(String commandName, String response) {
                Log.d(TAG, "setHighAqiReq res: " + response);

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only this exact reply, ignoring case, counts as success. A null reply,
                        // or a non-zero code after the colon, shows the failure toast.
                        if (response != null && response.equalsIgnoreCase("set_aqi_hi_threshold: 0")) {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.change_high_aqi_success));
                            }
                        } else {
                            Log.d(TAG, "setHighAqiReq fail");

                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.change_high_aqi_fail));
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

    private void loadVideoFrameRate() {
        // When useCamInfo is set, one getCamInfo() call serves frame rate, GOP and resolution, so
        // all three loaders issue the same request.
        if (useCamInfo) {
            presenter.getCamInfo();
        } else {
            presenter.getVideoFrameRate();
        }
    }

    private void showMelodyRestartConfirm(final int leftChannelId, final int previousValue, int newValue) {
        CustomConfirmDialogFragment customConfirmDialogFragment = CustomConfirmDialogFragment.newInstance(
                null,
                AndroidApplication.getStringResource(R.string.melody_playback_duration_changed_confirm_message),
                AndroidApplication.getStringResource(R.string.ok_label),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null);

        customConfirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                Log.d(TAG, "On melody restart confirm clicked");
                // The previous value is passed along with the new one.
                presenter.updateMelodyDuration(leftChannelId, previousValue, newValue);
            }

            @Override
            public void onCancelClick() {
                Log.d(TAG, "On melody restart cancel clicked");
                // On cancel the view shows the previous duration again and the control is
                // re-enabled, since the duration was not changed.
                updateMelodyPlaybackDurationView(previousValue);
                setMelodyPlaybackDurationEnabled(true);
            }
        });

        try {
            customConfirmDialogFragment.show(getFragmentManager(), "restart_melody_dialog");
        } catch (Exception exception) {
        }
    }

    private void changeHighHumidityThreshold(int newValue) {
        Log.e(TAG, "changeHighHumidityValue: " + newValue);

        showLoading(true);

        String commandParam = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_humid_hi_threshold");
        commandRequest.setCommandParams(commandParam);

        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "setHighHumReq fail");

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(R.string.change_high_humidity_fail));
                        }

                        if (isFinishLoading()) {
                            showLoading(false);
                        }

                        removeRunable();
                    }
                });
            }

            @Override
            public void onCommandResponse(String commandName, String response) {
                Log.d(TAG, "setHighHumReq res: " + response);

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only this exact reply, ignoring case, counts as success. A null reply,
                        // or any other text, is treated as a failure.
                        if (response != null && response.equalsIgnoreCase("set_humid_hi_threshold: 0")) {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.change_high_humidity_success));
                            }
                        } else {
                            Log.d(TAG, "setHighHumReq fail");

                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.change_high_humidity_fail));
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

    private void loadVideoGop() {
        if (useCamInfo) {
            presenter.getCamInfo();
        } else {
            presenter.getVideoGop();
        }
    }

    private void showMotionScheduleWarning() {
        showNoScheduleWarning(0);
    }

    private void changeHighTemperatureThreshold(int newValue) {
        Log.e(TAG, "changeHighTemperatureValue: " + newValue);

        showLoading(true);

        String commandParam = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_temp_hi_threshold");
        commandRequest.setCommandParams(commandParam);

        // The reply is handled by HighTempCommandHandler, which gets this fragment and the
        // requested value.
        commandRequest.setCommandCommunicatorHandler(new HighTempCommandHandler(this, newValue));

        commandSession.sendCommandRequest(commandRequest);
    }

    private void loadVideoResolution() {
        if (useCamInfo) {
            presenter.getCamInfo();
        } else {
            presenter.getVideoResolution();
        }
    }

    // detectionType: 0 for motion detection, anything else for sound detection
    private void showNoScheduleWarning(final int detectionType) {
        String message = getString(R.string.no_schedule_warning_message);

        // When shared detection schedules are supported, the message names which detection type
        // lacks a schedule.
        if (isShareDetectionScheduleSupported()) {
            String detectionTypeName = getString(detectionType == 0 ? R.string.motion_detection_label : R.string.sound_detection_label);
            message = AndroidApplication.getStringResource(R.string.no_schedule_warning_message_multiple, detectionTypeName);
        }

        final CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                getString(R.string.no_schedule_warning_title),
                message,
                AndroidApplication.getStringResource(R.string.no_schedule_warning_option_1),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null);

        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();

                // Cancel undoes the user's change. Without per-type schedules the schedule switch
                // is toggled back. Otherwise the option view returns to the last stored mode for
                // that detection type.
                if (!isShareDetectionScheduleSupported()) {
                    mSwSetSchedule.toggle();
                } else {
                    if (detectionType == 0) {
                        if (mMotionOptionsView != null) {
                            mMotionOptionsView.setSelectedIndex(motionMode);
                        }
                    } else {
                        if (mSoundOptionsView != null) {
                            mSoundOptionsView.setSelectedIndex(soundDetectionMode);
                        }
                    }

                    // Visibility must be recomputed after restoring the selection, because the
                    // restored mode may differ from the one the user picked.
                    refreshScheduleVisibility();
                }
            }

            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                // The week schedule editor opens for the same detection type that raised the
                // warning.
                openWeekScheduleEditor(true, detectionType);
            }
        });

        try {
            // The same tag is used for both motion and sound warnings.
            dialog.show(getFragmentManager(), "motion_waring_dialog");
        } catch (Exception e) {
        }
    }

    private void changeHighTemperatureThresholdValue(int newValue) {
        Log.e(TAG, "changeHighTemperatureValue: " + newValue);

        showLoading(true);

        String commandParam = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_temp_hi_threshold");
        commandRequest.setCommandParams(commandParam);

        // Same command as changeHighTemperatureThreshold, but the reply goes to
        // HighTempRequestHandler.
        commandRequest.setCommandCommunicatorHandler(new HighTempRequestHandler(this, newValue));

        commandSession.sendCommandRequest(commandRequest);
    }

    private void reloadScheduleIfNeeded(boolean forced) {
        // Runs when isNightVisionEnabled is set or the caller forces it. The flag is cleared
        // below, so an unforced reload happens once per set.
        if ((isNightVisionEnabled) || forced) {
            Log.d(TAG, "Reload schedule motion detection");
            // Schedule controls stay disabled while the schedule reloads. scheduleLoaded is reset
            // so the rest of the screen treats the schedule as not yet known.
            mScheduleSetting.setEnabled(false);
            mSwSetSchedule.setEnabled(false);
            loadScheduleEvent();
            // Prevent coming here next time.
            isNightVisionEnabled = false;
            scheduleLoaded = false;
        }
    }

    private void showPuFwDownloadDoneDialog() {
        PuFwDownloadDoneDialogFragment puFwDownloadDoneDialogFragment = PuFwDownloadDoneDialogFragment.newInstance(
                null,
                AndroidApplication.getStringResource(R.string.later_label),
                null);

        // Only the detail-steps callback does anything here. Confirm and cancel have no extra
        // action.
        puFwDownloadDoneDialogFragment.setConfirmDialogListener(new PuFwDownloadDoneDialogFragment.PuFwDownloadDoneDialogListener() {
            @Override
            public void onConfirmClick() {
            }

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onShowDetailSteps() {
                showPuFwUpgradeTipsDialog();
            }
        });

        puFwDownloadDoneDialogFragment.setCancelable(false);

        try {
            puFwDownloadDoneDialogFragment.show(getFragmentManager(), "pu_fw_download_done_dialog");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void changeLowTemperatureThreshold(int newValue) {
        Log.e(TAG, "changeLowTemperatureValue:" + newValue);

        showLoading(true);

        String commandParam = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_temp_lo_threshold");
        commandRequest.setCommandParams(commandParam);

        // The reply is handled by LowTempCommandHandler, which gets this fragment and the
        // requested value.
        commandRequest.setCommandCommunicatorHandler(new LowTempCommandHandler(this, newValue));

        commandSession.sendCommandRequest(commandRequest);
    }

    private void scrollToView(final View view) {
        // The check runs 300 ms later, reading positions at that moment rather than when the call
        // is made.
        mMainContainerScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentBottomArea = mMainContainerScrollView.getScrollY();
                // The view's bottom is offset by mSettingContainer's top, so it is measured from
                // mSettingContainer's top. The scroll view only scrolls down, and only when that
                // point is below the visible area. Example: scrollY 0, height 800, container top
                // 500, view bottom 400 gives 900 > 800, so it scrolls to 100.
                int newArea = mSettingContainer.getTop() + view.getBottom();

                if (newArea > currentBottomArea + mMainContainerScrollView.getHeight()) {
                    mMainContainerScrollView.smoothScrollTo(0, newArea - mMainContainerScrollView.getHeight());
                }
            }
        }, 300);
    }

    private void showPuFwUpgradeTipsDialog() {
        String title = AndroidApplication.getStringResource(R.string.pu_fw_upgrade_tips_dialog_title);
        String step1 = AndroidApplication.getStringResource(R.string.pu_fw_upgrade_tips_1);
        String step2 = AndroidApplication.getStringResource(R.string.pu_fw_upgrade_tips_2);
        String step3 = AndroidApplication.getStringResource(R.string.pu_fw_upgrade_tips_3);
        String step4 = AndroidApplication.getStringResource(R.string.pu_fw_upgrade_tips_4);

        DialogFragment puFwUpgradeTipsDialogFragment = PuFwUpgradeTipsDialogFragment.newInstance(
                title,
                AndroidApplication.getStringResource(R.string.setup_step_1, step1) + "\n" +
                        AndroidApplication.getStringResource(R.string.setup_step_2, step2) + "\n" +
                        AndroidApplication.getStringResource(R.string.setup_step_3, step3) + "\n" +
                        AndroidApplication.getStringResource(R.string.setup_step_4, step4));

        puFwUpgradeTipsDialogFragment.setCancelable(false);

        try {
            puFwUpgradeTipsDialogFragment.show(getFragmentManager(), "pu_fw_upgrade_tips_dialog");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void changeLowTemperatureThresholdValue(int newValue) {
        Log.e(TAG, "changeLowTemperatureValue:" + newValue);

        showLoading(true);

        String commandParam = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_temp_lo_threshold");
        commandRequest.setCommandParams(commandParam);

        // Same command as changeLowTemperatureThreshold, but the reply goes to
        // LowTempRequestHandler.
        commandRequest.setCommandCommunicatorHandler(new LowTempRequestHandler(this, newValue));

        commandSession.sendCommandRequest(commandRequest);
    }

    private void changeAqiDetection(int newValue, int steamChannelId) {
        showLoading(true);

        // For example, newValue 1 and steamChannelId 2 give "&value=1&type=2".
        String commandParam = String.format(Locale.US, "&value=%d&type=%d", newValue, steamChannelId);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_aqi_detection");
        commandRequest.setCommandParams(commandParam);

        commandRequest.setCommandCommunicatorHandler(new AqiRequestHandler(this, newValue));

        commandSession.sendCommandRequest(commandRequest);
    }


    private void showRemoveDeviceConfirm() {
        String alertTitle = AndroidApplication.getStringResource(R.string.remove_device_title);
        String deviceLabel = AndroidApplication.getStringResource(R.string.device_label);
        // Shared devices get a different confirmation text than owned devices.
        String confirmMessage = CameraUtils.isShareDevice(device) ? AndroidApplication.getStringResource(R.string.remove_share_device_confirm_message) : AndroidApplication.getStringResource(R.string.remove_device_confirm_message);

        CustomConfirmDialogFragment customConfirmDialogFragment = CustomConfirmDialogFragment.newInstance(
                alertTitle,
                confirmMessage,
                AndroidApplication.getStringResource(R.string.ok_label),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null);

        customConfirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                Log.d(TAG, "On remove device confirm click");
                // isOwner is passed so the presenter can tell owned devices from shared ones.
                presenter.removeCamera(device, isOwner);
                TrackUtils.trackUserClick("Camera Settings/Remove Camera");
            }

            @Override
            public void onCancelClick() {
                Log.d(TAG, "On remove device cancel click");
            }
        });

        customConfirmDialogFragment.setCancelable(false);

        try {
            customConfirmDialogFragment.show(getFragmentManager(), "remove_device_confirm_dialog");
        } catch (Exception exception) {
        }
    }
}
