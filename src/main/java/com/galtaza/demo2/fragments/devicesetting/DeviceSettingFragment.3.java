package com.galtaza.demo2.fragments.devicesetting;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.views.customs.settings.MultipleOptionView;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.galtaza.demo2.views.rangespicker.CustomNumberPicker;
import com.super_rabbit.wheel_picker.OnValueChangeListener;
import com.super_rabbit.wheel_picker.WheelPicker;
import com.utils.AppUtils;

public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView, FwUpgradeView,
        LoadingCancelDialog.LoadingDialogListener {

    @BindView(R.id.callWaitingDurationSetting)
    SimpleDetailSettings mCallWaitingDurationSetting;
    @BindView(R.id.bitRateOptionSetting)
    SimpleDetailSettings mBitRateSetting;

    // Schedule
    @BindView(R.id.swSetSchedule)
    SwitchCompat mSwSetSchedule;
    // End Schedule

    // Bitrate
    @BindView(R.id.seekbar_device_setting_video)
    SeekBar mVideoBitrateSeekBar;
    // End Bitrate
    boolean bitRateLimitLoading;
    /**
     * These loading flags feed isFinishLoading(), which decides when the loading indicator can be
     * hidden.
     */
    boolean bitRateLoading;

    // Microphone
    @BindView(R.id.seekbar_device_setting_mic)
    SeekBar mMicVolumeSeekBar;
    // End Microphone

    @BindView(R.id.seekbar_device_setting_speaker)
    SeekBar mSpeakerVolumeSeekBar;
    @BindView(R.id.sound_options_view)
    MultipleOptionView mSoundOptionsView;

    @BindView(R.id.soundDetectionDetailSettingContainer)
    ViewGroup mSoundDetectionDetailSettingContainer;
    @BindView(R.id.soundDetectionSettingContainer)
    ViewGroup mSoundDetectionSettingContainer;
    @BindView(R.id.seekbar_sound_sensitive)
    SeekBar mSoundSensitiveSeekBar;

    @BindView(R.id.seekbar_high_temperature) CustomNumberPicker sbHighTemperature;
    @BindView(R.id.seekbar_low_temperature) CustomNumberPicker sbLowTemperature;


    @BindView(R.id.seekbar_high_temperature_value) TextView highTempTxt;
    @BindView(R.id.seekbar_low_temperature_value) TextView lowTempTxt;

    @BindView(R.id.numberPicker_low_temperature) WheelPicker mNumberPickerLowTemp;
    @BindView(R.id.numberPicker_high_temperature) WheelPicker mNumberPickerHighTemp;

    @BindView(R.id.swTemperatureEnableAp) SwitchCompat swTemperatureEnableAp;
    @BindView(R.id.swLowTemperature) SwitchCompat swLowTemperature;
    @BindView(R.id.swHighTemperature) SwitchCompat swHighTemperature;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    DeviceSettingPresenter presenter;
    private CommandSession commandSession;
    Device device;
    Handler uiHandler;
    private ScheduleMotionModel scheduleMotionModel;
    private boolean scheduleLoaded;
    private int soundSensitivity;
    /**
     * 0 means no pending change, 1 means the low threshold and 2 means the high threshold, as set
     * by the picker listeners.
     */
    int changedTempType = 0;
    int changedTempValue = 0;
    boolean lowTempReady = false;
    boolean highTempReady = false;
    private int soundDetectionMode = 0;
    int speakerVolume = 0;
    /**
     * Selects whether the bitrate options are read through cam info or through a direct command.
     */
    boolean useCamInfo = false;
    boolean camInfoLoaded = false;

    // true while the wifi strength request is in progress
    private boolean wifiStrengthLoading;

    private void loadVideoBitrate() {
        if (CameraUtils.isStatusOnline(device)) {
            // The flag is set only on the online path. When the device is offline it stays false,
            // so isFinishLoading() never waits for a request that was not sent.
            bitRateLoading = true;
            mVideoBitrateSeekBar.setEnabled(false);
            CommandRequest request = new CommandRequest();
            request.setCommand("get_bitrate");
            request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandFailed() {
                    // The flag is cleared on the callback thread before the runnable is posted, so
                    // the isFinishLoading() check inside the runnable already sees this request as
                    // finished.
                    bitRateLoading = false;
                    Log.d("DeviceSettingFragment", "on get tinkle video bitrate fail");
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The toast is shown only while the fragment is attached to an
                            // activity. The runnable can run after the fragment has been detached.
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_fail));
                            }
                            // The bound view may already be null by the time the posted runnable
                            // runs.
                            if (mBitRateSetting != null) {
                                mBitRateSetting.setEnabled(false);
                                mBitRateSetting.setLoadedSuccess(false);
                            }
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }

                @Override
                public void onCommandResponse(final String command, final String response) {
                    bitRateLoading = false;
                    Log.d("DeviceSettingFragment", "on get tinkle video bitrate success, res: " + response);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleVideoBitrateResponse(command, response);
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                            if (mBitRateSetting != null) {
                                mBitRateSetting.setEnabled(true);
                                mBitRateSetting.setClickable(true);
                            }
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(request);
        } else {
            Log.d("DeviceSettingFragment", "Get tinkle video bitrate fail, device is offline");
        }
    }

    private void setupScheduleSwitch() {
        // The switch is hidden when the detection schedule is used. In that mode the schedule is
        // chosen through option 0 of the sound options instead.
        if (usesDetectionSchedule()) {
            mSwSetSchedule.setVisibility(View.GONE);
        } else {
            mSwSetSchedule.setVisibility(View.VISIBLE);
        }
        mSwSetSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Toggles are ignored until the schedule has been loaded. This keeps changes from
                // being applied to a model that is missing or incomplete.
                if (scheduleMotionModel != null && scheduleLoaded) {
                    boolean hasNoEvents = scheduleMotionModel.getWeekViewEvents().size() == 0;
                    // Turning the switch on with no events opens the editor instead. In that case
                    // the model's enable flag is left unchanged.
                    if (isChecked && hasNoEvents) {
                        // no schedule defined yet, let the user create one first
                        showScheduleEditor();
                    } else {
                        // A command is sent only when the state really differs from the model. The
                        // model is updated afterwards so it matches the switch.
                        if (scheduleMotionModel.isEnable() != isChecked) {
                            changeScheduleEnabled(isChecked);
                        }
                        scheduleMotionModel.setEnable(isChecked);
                    }
                }
            }
        });
    }

    private void loadVideoBitrateOption() {
        // When cam info is used, the option list comes from presenter.getCamInfo() and no
        // get_bitratelimitopt command is sent.
        if (useCamInfo) {
            presenter.getCamInfo();
        } else {
            CommandRequest request = new CommandRequest();
            request.setCommand("get_bitratelimitopt");
            request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandFailed() {
                    bitRateLimitLoading = false;
                    Log.d("DeviceSettingFragment", "on get video bitrate option fail");

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_option_fail));
                            }
                            if (mBitRateSetting != null) {
                                mBitRateSetting.setEnabled(false);
                                mBitRateSetting.setLoadedSuccess(false);
                            }
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }

                @Override
                public void onCommandResponse(final String command, final String response) {
                    bitRateLimitLoading = false;
                    Log.d("DeviceSettingFragment", "on get video bitrate option success, res: " + response);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleVideoBitrateOptionResponse(command, response);
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(request);
        }
    }

    private void disableSdcardAutoRemove() {
        // Only the state before cam info arrives is affected. Once cam info has loaded this does
        // nothing.
        if (!camInfoLoaded) setSdcardAutoRemoveEnable(false);
    }

    // Maps a bitrate in kbps to its option index
    private int toBitrateOptionIndex(int bitrate) {
        // Thresholds are in kbps: below 350 is option 0, 350 to 499 is 1, 500 to 999 is 2, and
        // 1000 or more is 3. For example, 349 maps to 0, 350 to 1 and 1000 to 3. Zero and negative
        // values map to 0.
        return bitrate < 350 ? 0 : bitrate < 500 ? 1 : bitrate < 1000 ? 2 : 3;
    }

    private void setupSoundDetection() {
        setupSoundOptions();
        if (!camInfoLoaded) {
            mSoundDetectionSettingContainer.setEnabled(false);
            mSoundSensitiveSeekBar.setEnabled(false);
            mSoundOptionsView.setEnabled(false);
            mSoundDetectionDetailSettingContainer.setVisibility(View.GONE);
            // This default sensitivity stays in place until cam info has loaded.
            soundSensitivity = toMelodyIndex(3);
        }
        setupSoundSensitivity();
    }

    private void loadWifiStrength() {

        if (CameraUtils.isStatusOnline(device)) {
            wifiStrengthLoading = true;
            CommandRequest getWifiStrengthRequest = new CommandRequest();
            getWifiStrengthRequest.setCommand("get_wifi_strength");
            getWifiStrengthRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandFailed() {
                    wifiStrengthLoading = false;
                    Log.d("DeviceSettingFragment", "on get wifi strength fail");
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.get_wifi_strength_fail));
                            }
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }

                @Override
                public void onCommandResponse(final String command, final String response) {
                    wifiStrengthLoading = false;
                    Log.d("DeviceSettingFragment", "on get wifi strength success, res: " + response);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null && response.startsWith(command)) {
                                // The value starts two characters after the command name. For a
                                // 17-character command such as "get_wifi_strength", the substring
                                // starts at index 19. The reply must therefore be at least that
                                // long.
                                presenter.parseWifiStrengthInfo(response.substring(command.length() + 2));
                            } else {
                                if (getActivity() != null) {
                                    showToast(AndroidApplication.getStringResource(R.string.get_wifi_strength_fail));
                                }
                            }
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(getWifiStrengthRequest);
        } else {
            Log.d("DeviceSettingFragment", "get wifi strength, device is offline");
        }

    }

    private void setupSoundOptions() {
        // The array order fixes the option indexes: 0 is schedule, 1 is on and 2 is off.
        String[] ss = {getString(R.string.schedule_label), getString(R.string.on_label), getString(R.string.off_label)};
        mSoundOptionsView.setOptions(ss);
        // The schedule option appears only when the detection schedule is used.
        if (!usesDetectionSchedule()) {
            mSoundOptionsView.hideOption(0);
        }
        mSoundOptionsView.setListener(soundDetectionOptionListener);
    }

    private void setupSoundSensitivity() {
        if (!camInfoLoaded) {
            mSoundSensitiveSeekBar.setMax(toSensitivityProgress(5));
        }
        mSoundSensitiveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // A request is sent only when the drag ends on a new value. Both indexes are
                // converted back with fromMelodyIndex() before sending.
                if (soundSensitivity != bar.getProgress()) {
                    int oldValue = fromMelodyIndex(soundSensitivity);
                    int newValue = fromMelodyIndex(bar.getProgress());
                    // The mode is passed as both the old and new value because only the
                    // sensitivity changes here.
                    presenter.changeSoundDetection(soundDetectionMode, soundDetectionMode, oldValue, newValue);
                }
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        });
        if (!camInfoLoaded) {
            mSoundSensitiveSeekBar.setEnabled(false);
        }
    }

    private void setupSpeakerVolume() {
        if (mSpeakerVolumeSeekBar != null) {
            if (!camInfoLoaded) {
                mSpeakerVolumeSeekBar.setEnabled(false);
            }
            // Speaker volume progress runs from 0 to 12.
            mSpeakerVolumeSeekBar.setMax(12);
            mSpeakerVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    if (speakerVolume != bar.getProgress()) {
                        // The current mic progress is sent along with the new speaker value.
                        changeSpeakerVolume(bar.getProgress(), mMicVolumeSeekBar.getProgress());
                    }
                }

                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}

                @Override
                public void onStartTrackingTouch(SeekBar bar) {}
            });
        }
    }

    private void handleCallWaitResponse(String command, String response) {
        if (response != null && response.startsWith(command)) {
            // The reply has the form command, two separator characters, then the value. Only
            // replies that begin with the command that was sent are parsed.
            String value = response.substring(command.length() + 2);
            int duration;
            try {
                duration = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                duration = -1;
            }
            // A non-numeric value is turned into -1, so it takes the same failure path as a zero
            // or negative duration.
            if (duration > 0) {
                updateCallWaitInfo(duration);
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("DeviceSettingFragment", "Call waiting duration value get success but value <= 0");
                        if (mCallWaitingDurationSetting != null) {
                            mCallWaitingDurationSetting.setLoadedSuccess(false);
                        }
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(R.string.get_call_waiting_duration_fail));
                        }
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallWaitingDurationSetting != null) {
                        mCallWaitingDurationSetting.setLoadedSuccess(false);
                    }
                    if (getActivity() != null) {
                        showToast(AndroidApplication.getStringResource(R.string.get_call_waiting_duration_fail));
                    }
                }
            });
        }
    }

    private void setupSwipeRefresh() {
        // The online state is captured once during setup. Later status changes do not affect the
        // refresh listener or the enabled state.
        final boolean isOnline = CameraUtils.isStatusOnline(device);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (device != null && isOnline) {
                    reloadCameraSettings();
                }
            }
        });
        if (device == null || !isOnline) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    private void applyToggleOff(String value) {
        applyToggleState(false, value);
    }

    private void setupTemperaturePickers() {
        // The Fahrenheit picker bounds come from the same Celsius limits (10 to 20 for low, 21 to
        // 37 for high). Each converted bound is rounded to a whole number with "%.0f" and then
        // parsed as an int.
        if (!AppSettingPreferences.instance().useTemperatureCelcius()) {
            mNumberPickerLowTemp.setMin(Integer.parseInt(String.format("%.0f",
                    AppUtils.convertCelciusToFahrentheit(10.0F))));
            mNumberPickerLowTemp.setMax(Integer.parseInt(String.format("%.0f",
                    AppUtils.convertCelciusToFahrentheit(20.0F))));
            mNumberPickerHighTemp.setMin(Integer.parseInt(String.format("%.0f",
                    AppUtils.convertCelciusToFahrentheit(21.0F))));
            mNumberPickerHighTemp.setMax(Integer.parseInt(String.format("%.0f",
                    AppUtils.convertCelciusToFahrentheit(37.0F))));
        } else {
            mNumberPickerLowTemp.setMin(10);
            mNumberPickerLowTemp.setMax(20);
            mNumberPickerHighTemp.setMin(21);
            mNumberPickerHighTemp.setMax(37);
        }
        swTemperatureEnableAp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTemperatureEnableClicked();
            }
        });
        mNumberPickerLowTemp.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(WheelPicker picker, String oldValue, String newValue) {
                // Picker changes are ignored until lowTempReady is set, so values set before that
                // are not sent.
                if (lowTempReady) {
                    // changedTempType 1 means low and 2 means high. Only the most recent change is
                    // held in these two fields until the delayed action runs.
                    changedTempType = 1;
                    changedTempValue = Integer.parseInt(picker.getCurrentItem());
                    // the device expects Celsius values
                    if (!AppSettingPreferences.instance().useTemperatureCelcius()) {
                        // A Fahrenheit reading is converted back to Celsius and rounded to a whole
                        // degree. Because of that rounding, a round trip can land one degree away
                        // from the starting value.
                        changedTempValue = Integer.parseInt(String.format("%.0f",
                                AppUtils.convertFahrentheitToCelcius(changedTempValue)));
                    }
                    scheduleDelayedAction();
                }
            }
        });
        mNumberPickerHighTemp.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(WheelPicker picker, String oldValue, String newValue) {
                if (highTempReady) {
                    changedTempType = 2;
                    changedTempValue = Integer.parseInt(picker.getCurrentItem());
                    // the device expects Celsius values
                    if (!AppSettingPreferences.instance().useTemperatureCelcius()) {
                        changedTempValue = Integer.parseInt(String.format("%.0f",
                                AppUtils.convertFahrentheitToCelcius(changedTempValue)));
                    }
                    scheduleDelayedAction();
                }
            }
        });
    }

    private void applyToggleOn() {
        // Turning the toggle on always sends "1". Turning it off sends whatever value the caller
        // passes.
        applyToggleState(true, String.valueOf(1));
    }

    private void setupTemperatureSeekBars() {
        // The low range (10 to 20) and the high range (21 to 37) do not overlap, so a low
        // threshold can never be at or above a high threshold.
        sbLowTemperature.setValueMin(10);
        sbLowTemperature.setValueMax(20);
        setIntText(lowTempTxt, sbLowTemperature.getValue());
        sbHighTemperature.setValueMin(21);
        sbHighTemperature.setValueMax(37);
        setIntText(highTempTxt, sbHighTemperature.getValue());
        sbLowTemperature.setOnValueChangeListener(new CustomNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                onLowTemperatureChanged(value);
            }
        });
        swLowTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
        swHighTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
        sbHighTemperature.setOnValueChangeListener(new CustomNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                onHighTemperatureChanged(value);
            }
        });
        // The temperature controls stay disabled until cam info has loaded.
        if (!camInfoLoaded) {
            setTemperatureEnabled(false);
        }
    }

    private void handleFlickerResponse(String command, String response) {
        if (response != null && response.startsWith(command)) {
            String value = response.substring(command.length() + 2);
            int flicker;
            try {
                flicker = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                flicker = -1;
            }
            // Unparseable values become -1, so only a positive flicker value counts as a
            // successful read.
            if (flicker > 0) {
                updateFlickerInfo(flicker);
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            Log.d("DeviceSettingFragment", "Flicker value get success but value <= 0");
                            showToast(AndroidApplication.getStringResource(R.string.get_flicker_rate_fail));
                        }
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        showToast(AndroidApplication.getStringResource(R.string.get_flicker_rate_fail));
                    }
                }
            });
        }
    }
}
