package com.galtaza.demo2.fragments.devicesetting;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.Repeater;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.views.customs.settings.MultipleOptionView;

/**
 * Settings screen for one device. Command callbacks post their UI updates through uiHandler, and
 * the loading indicator hides only once isFinishLoading() reports every pending load done.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView, FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {

    DeviceSettingPresenter presenter;

    Device device;

    @BindView(R.id.textview_device_setting_night_vision_auto)
    TextView mNightVisionAutoTextView;

    @BindView(R.id.textview_device_setting_night_vision_on)
    TextView mNightVisionOnTextView;

    @BindView(R.id.textview_device_setting_night_vision_off)
    TextView mNightVisionOffTextView;

    @BindView(R.id.seekbar_device_setting_speaker)
    SeekBar mSpeakerVolumeSeekBar;

    @BindView(R.id.seekbar_device_setting_mic)
    SeekBar mMicVolumeSeekBar;

    @BindView(R.id.setting_container)
    ViewGroup mSettingContainer;

    @BindView(R.id.motion_options_view)
    MultipleOptionView mMotionOptionsView;

    @BindView(R.id.motionDetectionSettingContainer)
    ViewGroup mMotionDetectionSettingContainer;

    @BindView(R.id.seekbar_motion_sensitive)
    SeekBar mMotionSensitiveSeekBar;

    @BindView(R.id.motionSensitiveSettingContainer)
    View mMotionSensitiveSettingView;

    @BindView(R.id.motionDetectionDetailSettingContainer)
    RelativeLayout mMotionDetectionDetailSettingContainer;

    @BindView(R.id.soundDetectionSettingContainer)
    ViewGroup mSoundDetectionSettingContainer;

    @BindView(R.id.soundDetectionDetailSettingContainer)
    ViewGroup mSoundDetectionDetailSettingContainer;

    @BindView(R.id.scheduleSettings)
    ViewGroup mScheduleSetting;

    @BindView(R.id.zone_detection)
    RelativeLayout mZoneDetactionContainer;

    @BindView(R.id.swSetSchedule)
    SwitchCompat mSwSetSchedule;

    @BindView(R.id.seekbar_melody_volume)
    SeekBar mMelodyVolumeSeekBar;

    @BindView(R.id.text_melody_volume_value)
    TextView mMelodyVolumeText;

    @BindView(R.id.img_repeater_name_arrow)
    ImageView mRepeaterNameArrow;
    @BindView(R.id.text_repeater_name_row)
    TextView mRepeaterNameText;

    @BindView(R.id.text_repeater_name_title_row)
    TextView mRepeaterNameTitleText;

    @BindView(R.id.textview_repeater_mac_address)
    TextView mRepeaterMacText;

    @BindView(R.id.textview_repeater_version)
    TextView mRepeaterVersion;

    @BindView(R.id.text_remove_repeater)
    TextView mRemoveRepeaterText;

    @BindView(R.id.layout_repeater_header)
    View mRepeaterHeaderView;

    @BindView(R.id.layout_repeater_detail)
    View mRepeaterDetailView;

    @BindView(R.id.videoLocationSettingContainer)
    ViewGroup mMotionVideoLocationSetting;

    private int motionStorageLocation;
    private CommandSession commandSession;
    Handler uiHandler;

    /**
     * 2 is the Off index in the option list, and 0 (soundDetectionMode) is Schedule.
     */
    int motionMode = 2;
    int motionSensitivity = 1;
    private int soundDetectionMode = 0;
    private int soundSensitivity;

    /**
     * Save change, to avoid update duplicate settings
     */
    int micVolume = 0;

    boolean isOwner = true;

    private boolean scheduleLoaded;
    /**
     * When true, loadNightVisionState skips the device query and shows a fixed state.
     */
    boolean isDirty = false;

    private boolean isWifiConnected;
    private boolean isHumidityEnabled;

    private ScheduleMotionModel scheduleMotionModel;

    private boolean isLoadingMotionSettings;
    boolean isLoadingSpeakerMicVolume;
    boolean useCamInfo = false;
    boolean camInfoLoaded = false;

    private int melodyVolume = 0;


    private void loadNightVisionState() {
        boolean deviceOnline = CameraUtils.isStatusOnline(device);

        // While isDirty is set, the device is not queried. Auto is shown as active when online,
        // and On/Off are always disabled.
        if (isDirty) {
            if (deviceOnline) {
                mNightVisionAutoTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
                mNightVisionAutoTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
            } else {
                mNightVisionAutoTextView.setEnabled(false);
            }

            mNightVisionOffTextView.setEnabled(false);
            mNightVisionOnTextView.setEnabled(false);

            return;
        }

        // When offline, nothing is sent and the night vision buttons keep their current state.
        if (!deviceOnline) {
            Log.d("DeviceSettingFragment", "Get night vision, device is offline");
            return;
        }

        // This flag is cleared in both callbacks before isFinishLoading() is checked, so a
        // finished request stops holding the loading indicator.
        isLoadingMotionSettings = true;
        // The buttons are disabled until a response or failure arrives. Both callbacks re-enable
        // them.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                setNightVisionEnabled(false);
            }
        });

        CommandRequest commandRequest = new CommandRequest();

        commandRequest.setCommand("get_night_vision");

        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {

            @Override
            public void onCommandFailed() {
                isLoadingMotionSettings = false;
                Log.d("DeviceSettingFragment", "on get night vision fail");
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time the callback runs. The toast is
                        // skipped then, but the buttons are still re-enabled.
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(R.string.get_night_vision_fail));
                        }
                        setNightVisionEnabled(true);
                        if (isFinishLoading()) {
                            showLoading(false);
                        }
                    }
                });
            }


            @Override
            public void onCommandResponse(final String commandId, final String response) {
                isLoadingMotionSettings = false;
                Log.d("DeviceSettingFragment", "on get night vision success, res: " + response);

                // The response is handled on the callback's own thread, before the UI post. The
                // speaker/mic response, by contrast, is handled inside the posted runnable.
                handleNightVisionResponse(commandId, response);

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setNightVisionEnabled(true);
                        if (isFinishLoading()) {
                            showLoading(false);
                        }
                    }
                });
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Melody volume listener
     */
    private SeekBar.OnSeekBarChangeListener melodyVolumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
            if (mMelodyVolumeText != null)
                mMelodyVolumeText.setText(String.valueOf(seekBar.getProgress()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d("DeviceSettingFragment", "On melody volume stop tracking touch: " +
                    seekBar.getProgress());
            // Sends only when the value differs from the last known melody volume. Both old and
            // new values are passed.
            if (melodyVolume != seekBar.getProgress()) {
                presenter.setMelodyVolumeValue(melodyVolume, seekBar.getProgress());
            }
        }
    };

    private void setupMelodyVolume() {
        // The listener is attached after setProgress, so the initial value does not trigger it.
        mMelodyVolumeSeekBar.setProgress(melodyVolume);
        // The melody volume range is 0..5.
        mMelodyVolumeSeekBar.setMax(5);
        mMelodyVolumeSeekBar.setOnSeekBarChangeListener(melodyVolumeListener);
    }

    /**
     * Returns null when no device is set.
     */
    private String getDeviceId() {
        return device != null ? device.getDeviceId() : null;
    }

    private void setupMicVolume() {
        if (!camInfoLoaded) {
            mMicVolumeSeekBar.setEnabled(false);
        }

        // The mic volume range is 0..12.
        mMicVolumeSeekBar.setMax(12);

        mMicVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // An unchanged mic value sends nothing. The speaker value comes from its own seek
                // bar at the moment of the change.
                if (micVolume != seekBar.getProgress()) {
                    // User always send both value to command when user changing value
                    changeMicVolume(mSpeakerVolumeSeekBar.getProgress(), seekBar.getProgress());
                }
            }
        });
    }

    /**
     * scheduleLoaded is cleared before reloading so loadScheduleEvent does not treat the schedule
     * as already loaded.
     */
    private void clearPendingScheduleUpdate() {
        scheduleLoaded = false;
        loadScheduleEvent();
    }

    private void setupMotionDetection() {
        // Option order is fixed: 0 = Schedule, 1 = On, 2 = Off. Both option listeners and the
        // motionMode/soundDetectionMode defaults rely on these indexes.
        String[] options = {getString(R.string.schedule_label), getString(R.string.on_label), getString(R.string.off_label)};
        mMotionOptionsView.setOptions(options);
        if (!isShareDetectionScheduleSupported()) {
            // Hide the schedule option
            mMotionOptionsView.hideOption(0);
        }

        // Until camera info is loaded, every motion control is disabled or hidden so no change can
        // be sent.
        if (!camInfoLoaded) {
            mMotionDetectionDetailSettingContainer.setEnabled(false);
            mMotionDetectionSettingContainer.setEnabled(false);
            mMotionSensitiveSeekBar.setEnabled(false);
            mMotionVideoLocationSetting.setEnabled(false);
            mMotionOptionsView.setEnabled(false);
            mZoneDetactionContainer.setVisibility(View.GONE);
            mMotionSensitiveSettingView.setVisibility(View.GONE);
            mScheduleSetting.setEnabled(false);
            mSwSetSchedule.setEnabled(false);
            mMotionDetectionDetailSettingContainer.setVisibility(View.GONE);
            setMotionSnapUploadEnabled(false);
        }

        // The listener and sub-setups run whether or not camera info is loaded.
        mMotionOptionsView.setListener(motionOptionListener);
        setupMotionSensitivity();
        setupMotionVideoLocation();
    }

    // Converts a sensitivity level to the value sent to the device
    private int toDeviceValue(int value) {
        // Level 0..4 becomes device value 1..5. For example, level 2 is sent as 3.
        return value + 1;
    }

    private void setupMotionVideoLocation() {
        // When offline, the video location row keeps its existing visibility.
        if (!CameraUtils.isStatusOnline(device)) {
            Log.d("DeviceSettingFragment", "Update motion detection video fail, device is offline");
            return;
        }

        if (!camInfoLoaded) {
            // Without cam info the row is hidden. With useCamInfo it is shown but disabled, and
            // the storage location is set to 1.
            if (!useCamInfo) {
                mMotionVideoLocationSetting.setVisibility(View.GONE);
            } else {
                mMotionVideoLocationSetting.setVisibility(View.VISIBLE);
                motionStorageLocation = 1;
                mMotionVideoLocationSetting.setEnabled(false);
            }
        }
    }

    // Converts a device value (1..5) back to a sensitivity level, defaulting to 2
    private int fromDeviceValue(int deviceValue) {
        // Device value 3 gives level 2, and 5 gives 4. Out-of-range values such as 0 or 6 fall
        // back to level 2, the same as device value 3.
        return deviceValue >= 1 && deviceValue <= 5 ? deviceValue - 1 : 2;
    }

    private void setupMotionSensitivity() {
        mMotionSensitiveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar progress is passed as the level, and nothing is sent if it is
                // unchanged.
                if (motionSensitivity != seekBar.getProgress()) {
                    setMotionSensitivity(seekBar.getProgress());
                }
            }
        });

        if (!camInfoLoaded) {
            mMotionSensitiveSeekBar.setEnabled(false);
        }
    }

    private void loadSpeakerMicVolume() {
        if (CameraUtils.isStatusOnline(device)) {
            isLoadingSpeakerMicVolume = true;
            CommandRequest commandRequest = new CommandRequest();
            commandRequest.setCommand("get_spkmic_volume");
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {

                @Override
                public void onCommandFailed() {
                    isLoadingSpeakerMicVolume = false;
                    Log.d("DeviceSettingFragment", "on get speaker and mic volume fail");
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.get_speaker_mic_volume_fail));
                            }
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }

                @Override
                public void onCommandResponse(final String commandId, final String response) {
                    isLoadingSpeakerMicVolume = false;
                    Log.d("DeviceSettingFragment", "on get speaker and mic volume success, res: " + response);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing happens on the UI thread here, after the loading flag has
                            // already been cleared.
                            handleSpeakerMicVolumeResponse(commandId, response);
                            if (isFinishLoading()) {
                                showLoading(false);
                            }
                        }
                    });
                }
            });

            commandSession.sendCommandRequest(commandRequest);
        } else {
            Log.d("DeviceSettingFragment", "get speaker and mic volume, device is offline");
        }
    }

    private void setupRepeaterInfo() {
        // device must be set before this call. Unlike getDeviceId, this method does not check for
        // null.
        if (device.getRepeaterInfo() != null) {
            mRepeaterHeaderView.setVisibility(View.VISIBLE);
            mRepeaterDetailView.setVisibility(View.VISIBLE);

            String repeaterModelName = AndroidApplication.getStringResource(R.string.repeater_model_name);
            mRemoveRepeaterText.setText(AndroidApplication.getStringResource(R.string.remove_device_label,
                    repeaterModelName));
            mRepeaterNameTitleText.setText(AndroidApplication.getStringResource(R.string.name_label));

            Repeater repeater = device.getRepeaterInfo();
            mRepeaterNameText.setSelected(true);
            mRepeaterNameText.setText(repeater.getName());
            // Non-owners get the plain detail color and no arrow, so the name does not look
            // editable.
            mRepeaterNameText.setTextColor(AndroidApplication.getIntColor(getActivity(),
                    isOwner ? R.color.setting_clickable_color : R.color.device_setting_detail_text_color));
            // A null MAC leaves the previous text in place. The MAC is upper-cased before the
            // colons are inserted.
            if (repeater.getMac() != null) {
                mRepeaterMacText.setText(NetworkUtils.add_colon_to_mac(repeater.getMac().toUpperCase()));
            }
            mRepeaterVersion.setText(repeater.getVersion());
            mRepeaterNameArrow.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        } else {
            mRepeaterHeaderView.setVisibility(View.GONE);
            mRepeaterDetailView.setVisibility(View.GONE);
        }
    }

    private CompoundButton.OnCheckedChangeListener temperatureSettingListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            applyTemperatureSetting();
        }
    };

    private MultipleOptionView.OnItemClickedListener motionOptionListener = new MultipleOptionView.OnItemClickedListener() {
        @Override
        public void onClickItem(int position) {
            // Position 2 is Off, which hides the detail, zone and sensitivity rows.
            boolean offEnabled = (position == 2);
            mMotionDetectionDetailSettingContainer.setVisibility(offEnabled ? View.GONE : View.VISIBLE);
            mZoneDetactionContainer.setVisibility(offEnabled ? View.GONE : View.VISIBLE);
            mMotionSensitiveSettingView.setVisibility(offEnabled ? View.GONE : View.VISIBLE);

            // The new motion position is combined with the current sound mode, so the schedule row
            // follows both detections.
            updateScheduleVisibility(position,soundDetectionMode );

            if (position == 0) {
                scrollToView(mScheduleSetting);
            } else if (isHumidityEnabled && !offEnabled) {
                scrollToView(mMotionDetectionSettingContainer);
            }

            if (position == 0) {
                //For Schedule
                boolean haveNoSchedule = scheduleMotionModel != null && scheduleMotionModel.getWeekViewEvents().size() == 0;   //haveNoSchedule : true -> onschedule is no event
                SettingPreferences prefs = new SettingPreferences();

                //For check usage schedule tip
                boolean isShowScheduleTip1 = (!prefs.isScheduleTip1Shown() && soundDetectionMode != 0);
                boolean isShowScheduleTip2 = (!prefs.isScheduleTip2Shown() && soundDetectionMode == 0);
                if (isShowScheduleTip1 || isShowScheduleTip2) {
                    final boolean finalIsHideEmptyContainer = haveNoSchedule;
                    mSettingContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Motion detection on schedule option selected
                            showDetectionScheduleTip(0, finalIsHideEmptyContainer);
                        }
                    }, 100);
                } else if (haveNoSchedule){
                    mSettingContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoScheduleWarning(0);
                        }
                    }, 100);
                }

                //Don't save when no schedule
                if (haveNoSchedule) return;
            }

            // Sends only when the selection differs from the current mode, so re-tapping the
            // active option does nothing.
            if (position != motionMode) {
                setMotionSource(position);
            }
        }
    };


    private CompoundButton.OnCheckedChangeListener sdcardAutoRemoveListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // call presenter to change sd card auto remove setting
            presenter.changeSdcardAutoRemoveFlag(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener ledIndicatorListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("DeviceSettingFragment", "On led indicator check changed: " + isChecked);
            // call presenter to change led indicator setting
            presenter.changeLedIndicator(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener motionSnapUploadListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("DeviceSettingFragment", "On motion snapshot upload checked changed: " + isChecked);

            // call presenter to change motion snapshot upload setting
            presenter.changeMotionSnapUpload(isChecked,true);
        }
    };

    private CompoundButton.OnCheckedChangeListener ceilingMountListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("DeviceSettingFragment", "On ceiling mount check changed: " + isChecked);

            // call presenter to change ceiling mount setting
            presenter.changeCeilingMount(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener homeModeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("DeviceSettingFragment", "On home mode check changed: " + isChecked);

            // call presenter to change home mode setting
            presenter.changeHomeMode(isChecked);
        }
    };

    private MultipleOptionView.OnItemClickedListener soundDetectionOptionListener = new MultipleOptionView.OnItemClickedListener() {
        @Override
        public void onClickItem(int position) {

            boolean offEnabled = (position == 2);
            mSoundDetectionDetailSettingContainer.setVisibility(offEnabled ? View.GONE : View.VISIBLE);

            // The argument order is (motion, sound): the current motion mode and the new sound
            // position.
            updateScheduleVisibility(motionMode,position );

            if (position == 0) {
                scrollToView(mScheduleSetting);
            } else if (isWifiConnected && !offEnabled) {
                scrollToView(mSoundDetectionSettingContainer);
            }

            if (position == 0) {
                //For check no schedule event
                boolean haveNoSchedule = scheduleMotionModel != null && scheduleMotionModel.getWeekViewEvents().size() == 0;   //haveNoSchedule : true -> onschedule is no event
                SettingPreferences prefs = new SettingPreferences();

                //For check usage schedule tip
                boolean isShowScheduleTip1 = (!prefs.isScheduleTip1Shown() && motionMode != 0);
                boolean isShowScheduleTip2 = (!prefs.isScheduleTip2Shown() && motionMode == 0);
                if (isShowScheduleTip1 || isShowScheduleTip2) {
                    final boolean finalIsHideEmptyContainer = haveNoSchedule;
                    mSettingContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Sound detection on schedule option selected
                            showDetectionScheduleTip(1, finalIsHideEmptyContainer);
                        }
                    }, 100);
                } else if (haveNoSchedule){
                    mSettingContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoScheduleWarning(1);
                        }
                    }, 100);
                }

                //Don't save when no schedule. Show message
                if (haveNoSchedule) return;
            }

            if (position != soundDetectionMode) {
                // Both sensitivity arguments get the same converted value. For example,
                // soundSensitivity 0 is sent as 1 and 2 is sent as 3.
                int deviceValue = toDeviceValue(soundSensitivity);

                // The current mode is passed along with the new position, so the presenter
                // receives both the old and the new mode.
                presenter.changeSoundDetection(soundDetectionMode, position, deviceValue, deviceValue);
            }
        }
    };

    private int lastSoundDetectionOption = -1;

}
