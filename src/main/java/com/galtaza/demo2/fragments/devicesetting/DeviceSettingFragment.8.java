package com.galtaza.demo2.fragments.devicesetting;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.schedule.WeekScheduleActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.super_rabbit.wheel_picker.OnValueChangeListener;
import com.super_rabbit.wheel_picker.WheelPicker;
import com.utils.DeviceCap;
import java.util.Locale;

/**
 * Device settings screen. It acts as the view for DeviceSettingPresenter and for firmware upgrade,
 * and it sends some camera commands itself through commandSession. The disable/enable methods
 * below check for null before touching a bound view, so they can be called while the layout is not
 * bound.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements
        DeviceSettingView, FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {
    int detectionType;

    @BindView(R.id.numberPicker_high_humidity)
    WheelPicker mNumberPickerHighHumidity;
    @BindView(R.id.numberPicker_low_humidity)
    WheelPicker mNumberPickerLowHumidity;
    @BindView(R.id.swHumidityEnable)
    SwitchCompat swHumidityEnable;
    @BindView(R.id.swHighHumidity)
    SwitchCompat swHighHumidity;
    @BindView(R.id.swLowHumidity)
    SwitchCompat swLowHumidity;

    @BindView(R.id.seekbar_high_aqi_container)
    RelativeLayout seekbarHighAqiContainer;
    @BindView(R.id.seekbar_low_aqi_container)
    RelativeLayout seekbarLowAqiContainer;
    @BindView(R.id.swAqiEnable)
    SwitchCompat swAqiEnable;
    @BindView(R.id.swHighAqi)
    SwitchCompat swHighAqi;
    @BindView(R.id.swLowAqi)
    SwitchCompat swLowAqi;

    private SimpleDetailSettings.OnValueCheckedChange gopValueListener;
    @BindView(R.id.textview_main_ssid_name)
    TextView mWifiMainTextView;

    @BindView(R.id.melody_playback_duration_setting)
    SimpleDetailSettings mMelodyPlaybackDurationSettings;
    private CommandSession commandSession;

    private boolean isNightVisionEnabled;

    private ScheduleMotionModel scheduleMotionModel;

    int changedTempType = 0;
    int changedTempValue = 0;

    boolean isAqiEnabled;
    boolean isSoundDetectionOn = false;
    boolean highHumidityReady = false;
    boolean isNightModeActive = false;

    Handler uiHandler;
    DeviceSettingPresenter presenter;
    private int currentMelodyDuration = -1;

    Device device;
    private boolean camInfoLoading;
    boolean camInfoLoaded = false;

    @BindView(R.id.swHighTemperature)
    SwitchCompat swHighTemperature;
    @BindView(R.id.swLowTemperature)
    SwitchCompat swLowTemperature;

    @BindView(R.id.swHighTemperatureAp)
    SwitchCompat swHighTemperatureAp;
    @BindView(R.id.swLowTemperatureAp)
    SwitchCompat swLowTemperatureAp;
    @BindView(R.id.swTemperatureEnableAp)
    SwitchCompat swTemperatureEnableAp;


    @BindView(R.id.seekbar_device_setting_mic)
    SeekBar mMicVolumeSeekBar;
    @BindView(R.id.seekbar_device_setting_speaker)
    SeekBar mSpeakerVolumeSeekBar;


    @BindView(R.id.sw_motion_snapshot_upload)
    SwitchCompat mMotionSnapUploadSw;
    @BindView(R.id.text_motion_snapshot_upload_subtitle)
    TextView mMotionSnapUploadSubtitle;

    @BindView(R.id.seekbar_motion_sensitive)
    SeekBar mMotionSensitiveSeekBar;

    /**
     * Asks the camera for its motion sensitivity, but only when the device reports online. When it
     * is offline no request is sent, isAqiEnabled is left as it was, and the loading indicator is
     * not dismissed from here.
     */
    private void getMotionSensitivity() {

        if (CameraUtils.isStatusOnline(device)) {
            // Set before the request goes out and cleared in both callbacks, so the flag is true
            // exactly while this request is pending.
            isAqiEnabled = true;
            CommandRequest cmdRequest = new CommandRequest();
            cmdRequest.setCommand("value_motion_sensitivity");
            cmdRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(final String command, String response) {
                    isAqiEnabled = false;

                    Log.d("DeviceSettingFragment", "on get motion sensitive success, res: " + response);

                    // The view work is posted to uiHandler. The seekbar is checked for null
                    // because it may be unbound by the time the runnable runs.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMotionSensitiveSeekBar != null) {
                                mMotionSensitiveSeekBar.setEnabled(true);
                            }
                            handleMotionSensitiveResponse(command, response);

                            if (isFinishLoading()) {
                                DeviceSettingFragment.this.showLoading(false);
                            }
                        }
                    });
                }

                @Override
                public void onCommandFailed() {
                    isAqiEnabled = false;

                    Log.d("DeviceSettingFragment", "on get motion sensitive fail");

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMotionSensitiveSeekBar != null) {
                                // A failed read leaves the seekbar disabled, so no value is sent
                                // from a slider showing an unknown position.
                                mMotionSensitiveSeekBar.setEnabled(false);
                            }
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.get_motion_sensitive_fail));
                            }
                            if (isFinishLoading()) {
                                DeviceSettingFragment.this.showLoading(false);
                            }
                        }
                    });
                }
            });

            commandSession.sendCommandRequest(cmdRequest);
        } else {
            Log.d("DeviceSettingFragment", "get motion sensitive, device is offline");
        }
    }

    /**
     * The ranges do not overlap: low humidity is 10 to 40 and high humidity is 41 to 90. Any low
     * value is therefore always below any high value.
     */
    private void setupHumidityPickers() {
        mNumberPickerLowHumidity.setMin(10);
        mNumberPickerLowHumidity.setMax(40);
        mNumberPickerHighHumidity.setMin(41);
        mNumberPickerHighHumidity.setMax(90);
        swHumidityEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHumidityEnable();
            }
        });
        mNumberPickerLowHumidity.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(WheelPicker picker, String oldVal, String newVal) {
                // Low-picker changes are forwarded only while isSoundDetectionOn is true. This
                // lets values set in code before that point be ignored.
                if (isSoundDetectionOn) {
                    // Type 3 marks a low-humidity change and type 4 a high-humidity one. The
                    // picker items are parsed as integers, so they must stay numeric strings.
                    changedTempType = 3;
                    changedTempValue = Integer.parseInt(picker.getCurrentItem());
                    scheduleDelayedAction();
                }
            }
        });
        mNumberPickerHighHumidity.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(WheelPicker picker, String oldVal, String newVal) {
                // High-picker changes are gated separately, by highHumidityReady.
                if (highHumidityReady) {
                    changedTempType = 4;
                    changedTempValue = Integer.parseInt(picker.getCurrentItem());
                    scheduleDelayedAction();
                }
            }
        });
    }

    /**
     * Does nothing if any of the views is null. The SSID is valid when it is non-empty, is not the
     * main network's name and has at most 32 characters. The password needs at least 8 characters.
     * Save is enabled only when both are valid.
     */
    private void validateWifiInputs(EditText wifiEdittext, EditText passwordEdittext, ImageView wifiStatus, ImageView passworStatus, View wifiLengthError, View wifiMatchMainError, Button wifiSaveButton) {
        if (wifiEdittext == null || passwordEdittext == null || wifiStatus == null
                || passworStatus == null || wifiLengthError == null || wifiMatchMainError == null || wifiSaveButton == null) {
            return;
        }
        String wifiValue = wifiEdittext.getText().toString();
        boolean wifiMatchMain = wifiValue.equals(mWifiMainTextView.getText().toString());
        boolean wifiNotEmpty = !TextUtils.isEmpty(wifiValue);
        // A 33-character SSID shows the length error. An empty SSID shows neither error view but
        // still gets the incorrect icon.
        boolean wifiTooLong = wifiValue.length() > 32;
        boolean wifIsValid = wifiNotEmpty && !wifiMatchMain && !wifiTooLong;
        boolean passwordIsValid = passwordEdittext.getText().length() >= 8;
        wifiLengthError.setVisibility(wifiTooLong ? View.VISIBLE : View.GONE);
        wifiMatchMainError.setVisibility(wifiMatchMain ? View.VISIBLE : View.GONE);
        if (wifIsValid) {
            wifiStatus.setImageResource(R.drawable.ic_input_correct);
        } else {
            wifiStatus.setImageResource(R.drawable.ic_input_incorrect);
        }
        if (passwordIsValid) {
            passworStatus.setImageResource(R.drawable.ic_input_correct);
        } else {
            passworStatus.setImageResource(R.drawable.ic_input_incorrect);
        }
        if (wifIsValid && passwordIsValid) {
            wifiSaveButton.setEnabled(true);
        } else {
            wifiSaveButton.setEnabled(false);
        }
    }

    /**
     * Maps 3 to index 1 and 5 to index 2. Every other value, including unknown ones, maps to index
     * 0.
     */
    private int toMelodyIndex(int value) {
        switch (value) {
            case 3:
                return 1;
            case 5:
                return 2;
            default:
                return 0;
        }
    }

    private int lastSoundDetectionOption = -1;

    private void setupMelodyPlaybackDuration() {
        Resources res = AppApplication.getAppContext().getResources();
        // summaries and values are parallel arrays and must keep the same order. The value "0"
        // pairs with the "until turned off" entry.
        CharSequence summaries[] = {
                String.format(Locale.US, res.getQuantityString(R.plurals.melody_playback_duration, 5), 5),
                String.format(Locale.US, res.getQuantityString(R.plurals.melody_playback_duration, 10), 10),
                String.format(Locale.US, res.getQuantityString(R.plurals.melody_playback_duration, 15), 15),
                AndroidApplication.getStringResource(R.string.melody_playback_duration_until_turned_off)
        };
        mMelodyPlaybackDurationSettings.setSummaries(summaries);

        CharSequence values[] = {
                String.valueOf(5),
                String.valueOf(10),
                String.valueOf(15),
                String.valueOf(0)
        };

        mMelodyPlaybackDurationSettings.setValues(values);

        mMelodyPlaybackDurationSettings.setVisibility(DeviceCap.supportMelodyPlaybackDuration(device.getDeviceId()) ? View.VISIBLE : View.GONE);
        if (mMelodyPlaybackDurationSettings != null) {
            // Until camera info has loaded, the setting is shown neither loading nor enabled.
            if (!camInfoLoaded) {
                setMelodyPlaybackDurationLoading(false);
                setMelodyPlaybackDurationEnabled(false);
            }
            gopValueListener = new SimpleDetailSettings.OnValueCheckedChange() {
                @Override
                public void onRefreshClick() {
                    // Refresh taps are ignored while a camera info request is already in progress.
                    if (!camInfoLoading) {
                        presenter.getCamInfo();
                    }
                }

                @Override
                public void onValueChange(String value) {

                    Log.d("DeviceSettingFragment", "On melody playback duration changed: " + value);

                    // A non-numeric value leaves -1, which is ignored. Choosing the duration that
                    // is already current sends nothing.
                    int latestDuration = -1;
                    try {
                        latestDuration = Integer.parseInt(value);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }

                    int lastDuration = currentMelodyDuration;

                    if (latestDuration != -1 && lastDuration != latestDuration) {
                        // A sound detection option from 1 to 5 needs the user to confirm a melody
                        // restart first. Any other option, including the initial -1, updates
                        // directly.
                        if (lastSoundDetectionOption > 0 && lastSoundDetectionOption <= 5) {
                            showMelodyRestartConfirm(lastSoundDetectionOption, lastDuration, latestDuration);
                        } else {
                            presenter.updateMelodyDuration(lastSoundDetectionOption, lastDuration, latestDuration);
                        }
                    }
                }
            };
            mMelodyPlaybackDurationSettings.setListener(gopValueListener);
        }
    }

    private void updateMotionSnapUploadSubtitle() {
        if (mMotionSnapUploadSw == null || mMotionSnapUploadSubtitle == null) {
            return;
        }

        int strResId = mMotionSnapUploadSw.isChecked() ? R.string.upload_snapshot_enabled : R.string.upload_snapshot_disabled;
        mMotionSnapUploadSubtitle.setText(AndroidApplication.getStringResource(strResId));
    }

    /**
     * Same as the editor with type 0, the only type that can carry the turn-on extra.
     */
    void openWeekSchedule(boolean isTurnOnSchedule) {
        openWeekScheduleEditor(isTurnOnSchedule, 0);
    }

    void openWeekScheduleEditor(boolean isTurnOnSchedule, int type) {
        // Opens only when turning a schedule on, when the motion schedule is already enabled, or
        // when a shared detection schedule is supported. Otherwise it does nothing.
        if (isTurnOnSchedule || scheduleMotionModel.isEnable() || isShareDetectionScheduleSupported()) {
            isNightModeActive = isTurnOnSchedule;
            this.detectionType = type;
            isNightVisionEnabled = true;

            Intent scheduleIntent = new Intent(getActivity(), WeekScheduleActivity.class);
            scheduleIntent.putExtra("extra_schedule_device", device);
            scheduleIntent.putExtra("extra_schedule_device_id", device.getDeviceId());
            if (scheduleMotionModel != null) {
                scheduleIntent.putExtra("extra_schedule_events", scheduleMotionModel);
            }
            // The turn-on flag is passed only for type 0 and only when turning on.
            if (isTurnOnSchedule && type == 0) {
                scheduleIntent.putExtra("extra_turn_on_schedule", true);
            }
            startActivity(scheduleIntent);
            TrackUtils.trackUserClick("Camera Settings/Motion Schedule Edit");
        }
    }

    /**
     * Handle seekbar change volume
     *
     * @param speakerVolume speaker volume
     * @param micVolume     mic volume
     */
    public void changeMicVolume(int speakerVolume, int micVolume) {
        Log.d("DeviceSettingFragment", "Change speaker volume to: " + speakerVolume + " - mic volume to: " + micVolume);
        // Both volumes are always sent together because one command sets both. For example,
        // speaker 60 and mic 40 give "&spkvol=60&micvol=40". Locale.US keeps the digits ASCII.
        String param = String.format(Locale.US, "&spkvol=%d&micvol=%d", speakerVolume, micVolume);
        CommandRequest cmdRequest = buildCommandRequest(speakerVolume, micVolume, "set_spkmic_volume", param, R.string.change_mic_volume_success, R.string.change_mic_volume_fail);
        // The seekbar being changed is disabled, and the other one is only made non-clickable.
        mSpeakerVolumeSeekBar.setClickable(false);
        mMicVolumeSeekBar.setEnabled(false);
        commandSession.sendCommandRequest(cmdRequest);
    }

    /**
     * Handle seekbar change volume
     *
     * @param speakerVolume speaker volume
     * @param micVolume     mic volume
     */
    public void changeSpeakerVolume(int speakerVolume, int micVolume) {
        Log.d("DeviceSettingFragment", "Change speaker volume to: " + speakerVolume + " - mic volume to: " + micVolume);
        // Same command and parameters as the mic change. Only the result messages and the seekbar
        // that gets disabled differ.
        String param = String.format(Locale.US, "&spkvol=%d&micvol=%d", speakerVolume, micVolume);
        CommandRequest cmdRequest = buildCommandRequest(speakerVolume, micVolume, "set_spkmic_volume", param, R.string.change_speaker_volume_success, R.string.change_speaker_volume_fail);
        mSpeakerVolumeSeekBar.setEnabled(false);
        mMicVolumeSeekBar.setClickable(false);

        commandSession.sendCommandRequest(cmdRequest);
    }

    /**
     * time is read as hours. Zero or less returns the "clean required" label. Above 24 it is shown
     * in whole days by integer division, so 50 gives 2. From 1 to 24 the number is prefixed to the
     * hour suffix, so 24 stays "24" plus the suffix.
     */
    public String converTimeClean(int time) {
        if (time <= 0) {
            return AndroidApplication.getStringResource(R.string.clean_filter_require_lable);
        } else if (time > 24) {
            return AndroidApplication.getStringResource(R.string.clean_filter_days, time / 24);
        } else {
            return time + AndroidApplication.getStringResource(R.string.clean_filter_hour);
        }
    }

    @Override
    public void disableAqi() {
        if (swAqiEnable != null) {
            swAqiEnable.setChecked(false);
        }
    }

    @Override
    public void disableAqiHighDetection() {
        if (swHighAqi != null) {
            swHighAqi.setChecked(false);
        }
    }

    @Override
    public void disableAqiLowDetection() {
        if (swLowAqi != null) {
            swLowAqi.setChecked(false);
        }
    }

    @Override
    public void disableHighApDetection() {
        if (swHighTemperatureAp != null) {
            swHighTemperatureAp.setChecked(false);
        }
    }

    @Override
    public void disableHighDetection() {
        if (swHighTemperature != null) {
            swHighTemperature.setChecked(false);
        }
    }

    @Override
    public void disableHumidity() {
        if (swHumidityEnable != null) {
            swHumidityEnable.setChecked(false);
        }
    }

    @Override
    public void disableHumidityHighDetection() {
        if (swHighHumidity != null) {
            swHighHumidity.setChecked(false);
        }
    }

    @Override
    public void disableHumidityLowDetection() {
        if (swLowHumidity != null) {
            swLowHumidity.setChecked(false);
        }
    }

    @Override
    public void disableLowApDetection() {
        if (swLowTemperatureAp != null) {
            swLowTemperatureAp.setChecked(false);
        }
    }

    @Override
    public void disableLowDetection() {
        if (swLowTemperature != null) {
            swLowTemperature.setChecked(false);
        }
    }

    @Override
    public void disableTemperatureAp() {
        if (swTemperatureEnableAp != null) {
            swTemperatureEnableAp.setChecked(false);
        }
    }

    @Override
    public void dismissFirmwareUpgradeStatus() {
        // With no fragment manager there is nothing to look the dialogs up in, so it returns after
        // logging.
        if (getFragmentManager() == null) {
            Log.d("DeviceSettingFragment", "Dismiss fw upgrade status dialog, fragment manager null");
            return;
        }

        Log.d("DeviceSettingFragment", "Dismiss fw upgrade status dialog");

        CustomConfirmDialogFragment confirmDialogFragment = (CustomConfirmDialogFragment) getFragmentManager().findFragmentByTag("fw_upgrade_cancel_warning_dialog");
        if (confirmDialogFragment != null) {
            // dismissAllowingStateLoss lets this run after state has been saved. Exceptions are
            // logged so that a failure here still lets the status dialog below be dismissed.
            try {
                confirmDialogFragment.dismissAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        LoadingCancelDialog loadingCancelDialog = (LoadingCancelDialog) getFragmentManager().findFragmentByTag("fw_upgrade_status_dialog");
        if (loadingCancelDialog != null) {
            try {
                loadingCancelDialog.dismissAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void dissmissLoadingDialog() {
        // With no activity the fragment manager cannot be used, so nothing is dismissed.
        if (getActivity() == null) {
            return;
        }
        DialogFragment currentDialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag("setting_frag_device_log_waiting_dialog");

        if (currentDialogFragment != null) {
            // Failures while dismissing are ignored.
            try {
                currentDialogFragment.dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void enableAqi() {
        if (swAqiEnable != null) {
            swAqiEnable.setChecked(true);
        }
    }

    @Override
    public void enableHighApDetection() {
        if (swHighTemperatureAp != null) {
            swHighTemperatureAp.setChecked(true);
        }
    }

    @Override
    public void enableHighAqiDetection() {
        if (swHighAqi != null) {
            swHighAqi.setChecked(true);
        }
    }

    @Override
    public void enableHighDetection() {
        if (swHighTemperature != null) {
            swHighTemperature.setChecked(true);
        }
    }

    @Override
    public void enableHighHumidityDetection() {
        if (swHighHumidity != null) {
            swHighHumidity.setChecked(true);
        }
    }

    @Override
    public void enableHumidity() {
        if (swHumidityEnable != null) {
            swHumidityEnable.setChecked(true);
        }
    }

    @Override
    public void enableLowApDetection() {
        if (swLowTemperatureAp != null) {
            swLowTemperatureAp.setChecked(true);
        }
    }

    @Override
    public void enableLowAqiDetection() {
        if (swLowAqi != null) {
            swLowAqi.setChecked(true);
        }
    }

    @Override
    public void enableLowDetection() {
        if (swLowTemperature != null) {
            swLowTemperature.setChecked(true);
        }
    }

    @Override
    public void enableLowHumidityDetection() {
        if (swLowHumidity != null) {
            swLowHumidity.setChecked(true);
        }
    }

    @Override
    public void enableTemperatureAp() {
        if (swTemperatureEnableAp != null) {
            swTemperatureEnableAp.setChecked(true);
        }
    }

    @Override
    public void hideAqiHighSeekbar() {
        setViewVisibility(seekbarHighAqiContainer, false);
    }

    @Override
    public void hideAqiLowSeekbar() {
        setViewVisibility(seekbarLowAqiContainer, false);
    }


}
