package com.galtaza.demo2.fragments.devicesetting;

import android.os.Handler;
import android.text.TextUtils;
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
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.views.customs.settings.MultipleOptionView;
import com.utils.DeviceCap;

import java.util.Calendar;
import java.util.Locale;

/**
 * Settings screen for one device; the update* callbacks push device values into the toggles, seek
 * bars and switches, and the last applied values are cached in the fields below.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView, FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {

    @BindView(R.id.motionDetectionDetailSettingContainer)
    RelativeLayout mMotionDetectionDetailSettingContainer;
    @BindView(R.id.motion_options_view)
    MultipleOptionView mMotionOptionsView;
    @BindView(R.id.seekbar_motion_sensitive)
    SeekBar mMotionSensitiveSeekBar;
    @BindView(R.id.motionSensitiveSettingContainer)
    View mMotionSensitiveSettingView;
    @BindView(R.id.sw_motion_snapshot_upload)
    SwitchCompat mMotionSnapUploadSw;
    @BindView(R.id.videoLocationSettingContainer)
    ViewGroup mMotionVideoLocationSetting;
    @BindView(R.id.tvNextSchedule)
    TextView mNextScheduleMotionTextView;
    @BindView(R.id.textview_device_setting_night_vision_auto)
    TextView mNightVisionAutoTextView;
    @BindView(R.id.textview_device_setting_night_vision_off)
    TextView mNightVisionOffTextView;
    @BindView(R.id.textview_device_setting_night_vision_on)
    TextView mNightVisionOnTextView;
    @BindView(R.id.textview_picture_mode_indoor)
    TextView mPictureModeIndoor;
    @BindView(R.id.textview_picture_mode_outdoor)
    TextView mPictureModeOutdoor;
    @BindView(R.id.text_pu_connection_value)
    TextView mPuConnectionValue;
    @BindView(R.id.layout_pu_connection_container)
    View mPuConnectionView;
    @BindView(R.id.scheduleSettings)
    ViewGroup mScheduleSetting;
    @BindView(R.id.layout_sdcard_auto_remove)
    View mSdcardAutoRemoveContainer;
    @BindView(R.id.img_sdcard_error_help)
    ImageView mSdcardErrorHelpImg;
    @BindView(R.id.textview_device_setting_sdcard)
    TextView mSdcardTextView;
    @BindView(R.id.soundDetectionDetailSettingContainer)
    ViewGroup mSoundDetectionDetailSettingContainer;
    @BindView(R.id.sound_options_view)
    MultipleOptionView mSoundOptionsView;
    @BindView(R.id.seekbar_sound_sensitive)
    SeekBar mSoundSensitiveSeekBar;
    @BindView(R.id.seekbar_device_setting_speaker)
    SeekBar mSpeakerVolumeSeekBar;
    @BindView(R.id.swSetSchedule)
    SwitchCompat mSwSetSchedule;
    @BindView(R.id.textview_device_setting_location_cloud)
    TextView mVideoLocationCloudTextView;
    @BindView(R.id.textview_device_setting_location_sdcard)
    TextView mVideoLocationSdcardTextView;
    @BindView(R.id.textview_alternative_ssid_name)
    TextView mWifiAlternativeTextView;
    @BindView(R.id.textview_main_ssid_name)
    TextView mWifiMainTextView;
    @BindView(R.id.textview_device_setting_wifi_network_name)
    TextView mWifiNameTextView;
    @BindView(R.id.layout_ssid)
    View mWifiSsidLayout;
    @BindView(R.id.zone_detection)
    RelativeLayout mZoneDetactionContainer;
    @BindView(R.id.swTemperatureEnable)
    SwitchCompat swTemperatureEnable;


    Device device;

    private int nightVisionMode = 0;
    /**
     * Starts at 2, which updateMotionDetectionView treats as detection off, so the detail rows
     * stay hidden until a real value arrives.
     */
    int motionMode = 2;
    private int motionStorageLocation;
    int motionSensitivity = 1;
    private String deviceModel;
    private int soundDetectionMode = 0;
    private int soundSensitivity;
    int speakerVolume = 0;
    private boolean isWifiConnected;
    private boolean isNightModeActive;

    boolean isOwner = true;
    /**
     * Set elsewhere and consumed only in updateScheduleMotionEvent, where it is always cleared
     * after being handled.
     */
    boolean pendingDetectionChange = false;
    private boolean firmwareUpgradeAvailable = false;
    private String pendingFirmwareVersion;
    private ScheduleMotionModel scheduleMotionModel;

    private boolean isHumidityEnabled;
    boolean isAqiEnabled;
    boolean isLoadingPictureMode;

    Handler uiHandler;
    /**
     * 0 selects the motion path when a pending detection change is replayed; any other value
     * selects the sound path.
     */
    int detectionType;
    DeviceSettingPresenter presenter;
    private boolean scheduleLoaded;

    /**
     * Re-attached after every programmatic setChecked in updateTemperatureSetting, so only user
     * taps reach this listener.
     */
    private CompoundButton.OnCheckedChangeListener scheduleSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            applyTemperatureSetting();
        }
    };

    @Override
    public void updateMotionDetectionVideoInfo(int storageLocation) {
        Log.d("DeviceSettingFragment", "Update motion detection video, storage location: " + storageLocation);
        motionStorageLocation = storageLocation;
        // Bound views are null while the layout is not bound; the value is still cached above so
        // it is not lost.
        if(mMotionVideoLocationSetting != null) {
            // A negative location hides the whole storage section together with auto-remove and
            // snapshot upload.
            if (storageLocation > -1) {
                mMotionVideoLocationSetting.setVisibility(View.VISIBLE);

                // Both buttons are reset to inactive first, so a value other than 0 or 1 leaves
                // the section visible with nothing highlighted.
                mVideoLocationSdcardTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
                mVideoLocationSdcardTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));

                mVideoLocationCloudTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
                mVideoLocationCloudTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));

                // 0: SD card, 1: cloud
                switch (storageLocation) {
                    case 1:
                        mVideoLocationCloudTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
                        mVideoLocationCloudTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
                        break;
                    case 0:
                        mVideoLocationSdcardTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
                        mVideoLocationSdcardTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
                        break;
                    default:
                        Log.d("DeviceSettingFragment", "Invalid storage value: " + storageLocation);
                }

                //Show sdcard auto remove option
                if(storageLocation == 0) {
                    mSdcardAutoRemoveContainer.setVisibility(View.VISIBLE);
                } else {
                    mSdcardAutoRemoveContainer.setVisibility(View.GONE);
                }

                // Snapshot upload is offered only when the device capability allows it and
                // recordings go to the SD card.
                boolean showSnapUpload = DeviceCap.supportMotionSnapUpload(getDeviceId(), deviceModel)
                        && storageLocation == 0;
                setMotionSnapUploadVisible(showSnapUpload);
            } else {
                mMotionVideoLocationSetting.setVisibility(View.GONE);

                //Hide sdcard auto remove option
                mSdcardAutoRemoveContainer.setVisibility(View.GONE);
                setMotionSnapUploadVisible(false);
            }

        }
    }

    @Override
    public void updateMotionDetectionView(int motionValue) {
        Log.d("DeviceSettingFragment", "Update motion detection status - motionValue = " + motionValue);
        if(mMotionOptionsView != null) {
            // Cached only when the view exists; this is the mode restored when a pending change is
            // dropped for lack of schedule events.
            motionMode = motionValue;
            mMotionOptionsView.setSelectedIndex(motionValue);

            //Hide or show motion detection detail settings if enabled
            boolean mDetectionEnabled = (motionValue == 1 || motionValue == 0);
            if (mDetectionEnabled) {
                mZoneDetactionContainer.setVisibility(View.VISIBLE);
                mMotionSensitiveSettingView.setVisibility(View.VISIBLE);
                mMotionDetectionDetailSettingContainer.setVisibility(View.VISIBLE);
            } else {
                mZoneDetactionContainer.setVisibility(View.GONE);
                mMotionSensitiveSettingView.setVisibility(View.GONE);
                mMotionDetectionDetailSettingContainer.setVisibility(View.GONE);
            }

            mMotionOptionsView.setEnabled(true);
            isHumidityEnabled = true;
        }
    }

    @Override
    public void updateMotionSensitivityView(int sensitive) {
        Log.d("DeviceSettingFragment", "Update motion sensitivity level: " + sensitive);
        isAqiEnabled = false;
        if(sensitive > -1) {
            // Stored already converted, so the cached value is the seek bar progress, not the raw
            // device value.
            this.motionSensitivity = toMelodyIndex(sensitive);

            // Posted to uiHandler, which must be set before this runs; the runnable reads the
            // field when it executes, so a newer value set before then wins.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mMotionSensitiveSeekBar != null) {
                        mMotionSensitiveSeekBar.setEnabled(true);
                        mMotionSensitiveSeekBar.setProgress(motionSensitivity);
                    }
                }
            });
        }
    }

    @Override
    public void updateMotionSnapUpload(boolean enabled) {
        Log.d("DeviceSettingFragment", "Update motion snap upload: " + enabled);
        if (mMotionSnapUploadSw != null) {
            // Detaching the listener keeps this programmatic change from firing
            // motionSnapUploadListener and echoing the value back.
            mMotionSnapUploadSw.setOnCheckedChangeListener(null);
            mMotionSnapUploadSw.setChecked(enabled);
            mMotionSnapUploadSw.setOnCheckedChangeListener(motionSnapUploadListener);
        }
        // Runs even when the switch is not bound.
        updateMotionSnapUploadSubtitle();
    }

    @Override
    public void updateNightVisionView(int nightVisionValue) {
        Log.d("DeviceSettingFragment", "Update night vision view: " + nightVisionValue);
        // Returns before caching the value, unlike the motion and sound updates, so
        // nightVisionMode keeps its old value while unbound.
        if(mNightVisionAutoTextView == null) {
            return;
        }
        nightVisionMode = nightVisionValue;

        //Reset all status of supported night mode
        mNightVisionAutoTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
        mNightVisionAutoTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));

        mNightVisionOnTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
        mNightVisionOnTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));

        mNightVisionOffTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
        mNightVisionOffTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));

        //Set active status for new selected night mode (0: auto, 1: on, 2: off)
        switch (nightVisionValue) {
            case 0:
                mNightVisionAutoTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
                mNightVisionAutoTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
                break;
            case 1:
                mNightVisionOnTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
                mNightVisionOnTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
                break;
            case 2:
                mNightVisionOffTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
                mNightVisionOffTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
                break;
            default:
                Log.d("DeviceSettingFragment", "Invalid night vision value: " + nightVisionValue);
        }
    }

    @Override
    public void updatePictureMode(boolean nightMode) {
        isNightModeActive = nightMode;
        // true highlights the outdoor button, false the indoor button.
        if(nightMode) {
            mPictureModeIndoor.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
            mPictureModeIndoor.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));

            mPictureModeOutdoor.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
            mPictureModeOutdoor.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
        } else {
            mPictureModeIndoor.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
            mPictureModeIndoor.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));

            mPictureModeOutdoor.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
            mPictureModeOutdoor.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));
        }

        //Only enable for the owner or users allowed to control device settings
        if(isOwner || CameraUtils.canControlDeviceSettings(device)) {
            mPictureModeIndoor.setEnabled(true);
            mPictureModeOutdoor.setEnabled(true);
        }
    }

    @Override
    public void updatePuConnection(String puConnection) {
        Log.d("DeviceSettingFragment", "Update PU connection: " + puConnection);

        // A null value hides the row; otherwise it is shown only when the device has PU info,
        // though the label is filled either way.
        if (puConnection != null) {
            if (CameraUtils.hasPuInfo(device)) {
                if (mPuConnectionView != null) {
                    mPuConnectionView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mPuConnectionView != null) {
                    mPuConnectionView.setVisibility(View.GONE);
                }
            }

            String puConnectionViewValue;
            // Matching ignores case; any other string, including an empty one, shows the
            // direct-connection label.
            if (puConnection.equalsIgnoreCase("connected")) {
                puConnectionViewValue = AndroidApplication.getStringResource(R.string.pu_connection_extender);
            } else {
                puConnectionViewValue = AndroidApplication.getStringResource(R.string.pu_connection_direct);
            }
            if(mPuConnectionValue != null) {
                mPuConnectionValue.setText(puConnectionViewValue);
            }
        } else {
            if (mPuConnectionView != null) {
                mPuConnectionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updatePuFirmwareUpgradeView(boolean available, String version) {
        firmwareUpgradeAvailable = available;
        // The cached version is cleared when no upgrade is available, but the label still receives
        // the version as passed.
        pendingFirmwareVersion = available ? version : null;
        updatePuFirmwareLabel(version);
    }

    @Override
    public void updateScheduleMotionEvent(ScheduleMotionModel scheduleMotionModel) {
        this.scheduleMotionModel = scheduleMotionModel;
        scheduleMotionModel.setDeviceId(device.getDeviceId());
        mScheduleSetting.setEnabled(true);
        mSwSetSchedule.setEnabled(true);
        // Without shared schedule support the switch mirrors the schedule's enable flag and the
        // next event shows only when enabled; with support the next event always shows.
        if (!isShareDetectionScheduleSupported()) {
            boolean hasSchedule = scheduleMotionModel != null && scheduleMotionModel.isEnable();
            mSwSetSchedule.setChecked(hasSchedule);
            mNextScheduleMotionTextView.setVisibility(hasSchedule ? View.VISIBLE : View.GONE);
            if (hasSchedule) {
                showNextScheduleMotion(scheduleMotionModel.getNextScheduleEvent(Calendar.getInstance(), 1));
            }
        } else {
            mNextScheduleMotionTextView.setVisibility(View.VISIBLE);
            showNextScheduleMotion(scheduleMotionModel.getNextScheduleEvent(Calendar.getInstance(), 1));

            //Apply the pending detection change now that the schedule is known
            if(pendingDetectionChange) {
                ScheduleMotionModel model = this.scheduleMotionModel;
                if (model == null || model.getWeekViewEvents().size() <= 0) {
                    if (detectionType == 0) {
                        updateMotionDetectionView(motionMode);
                    } else {
                        updateSoundDetection(soundDetectionMode, false);
                    }
                } else {
                    if (detectionType == 0) {
                        setMotionSource(mMotionOptionsView.getSelectedIndex());
                    } else {
                        // The cached seek bar index is converted back to a device value for both
                        // sensitivity arguments.
                        presenter.changeSoundDetection(soundDetectionMode, mSoundOptionsView.getSelectedIndex(),
                                toDeviceValue(soundSensitivity), toDeviceValue(soundSensitivity));
                    }
                }

                pendingDetectionChange = false;
            }
        }

        // Set only after the schedule and any pending change have been applied.
        scheduleLoaded = true;
    }

    @Override
    public void updateSdcardInfo(long totalSdCard, long freeSdCard) {
        if(mSdcardTextView != null) {
            String sdcardText;
            // Negative sizes are error markers: a negative total means no card; a negative free
            // size means a read or write error and shows the help icon. Total is checked first.
            if(totalSdCard < 0) {
                sdcardText = AndroidApplication.getStringResource(R.string.sdcard_not_vailable);
                mSdcardErrorHelpImg.setVisibility(View.GONE);
            } else if(freeSdCard < 0) {
                sdcardText = AndroidApplication.getStringResource(R.string.sdcard_read_write_error);
                mSdcardErrorHelpImg.setVisibility(View.VISIBLE);
            } else {
                String freeSdCardStr;
                // Sizes are in MB: below 1024 the value prints as whole MB (1023 gives "1023MB"),
                // otherwise as GB with two decimals (1536 gives "1.50GB"). Locale.US keeps the
                // decimal point independent of the device locale.
                if(freeSdCard < 1024) {
                    freeSdCardStr = String.format(Locale.US,"%dMB", freeSdCard);
                } else {
                    double freeSDCardGb = freeSdCard / 1024.0;
                    freeSdCardStr = String.format(Locale.US, "%.02fGB", freeSDCardGb);
                }

                sdcardText = AndroidApplication.getStringResource(R.string.sdcard_gb_free, freeSdCardStr);
                mSdcardErrorHelpImg.setVisibility(View.GONE);
            }

            mSdcardTextView.setText(sdcardText);
        }
    }

    @Override
    public void updateSoundDetection(int soundDetectionValue, boolean supportEnable) {
        Log.d("DeviceSettingFragment", "Update sound detection value: " + soundDetectionValue);
        if(mSoundOptionsView != null) {
            soundDetectionMode = soundDetectionValue;
            mSoundOptionsView.setSelectedIndex(soundDetectionValue);

            // 2 means off and hides the detail settings; every other value shows them.
            if (soundDetectionValue != 2) {
                if(mSoundDetectionDetailSettingContainer != null) {
                    mSoundDetectionDetailSettingContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if(mSoundDetectionDetailSettingContainer != null) {
                    mSoundDetectionDetailSettingContainer.setVisibility(View.GONE);
                }
            }

            mSoundOptionsView.setEnabled(true);
            isWifiConnected = true;
        }

        // Called even when the option view is not bound.
        refreshScheduleVisibility();
    }

    @Override
    public void updateSoundSensitivity(int sensitive) {
        Log.d("DeviceSettingFragment", "Update sound sensitivity level: " + sensitive);
        // Negative values are ignored, leaving the previous sensitivity and seek bar untouched.
        if(sensitive > -1) {
            this.soundSensitivity =toSensitivityIndex(sensitive);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mSoundSensitiveSeekBar != null) {
                        mSoundSensitiveSeekBar.setEnabled(true);
                        mSoundSensitiveSeekBar.setProgress(soundSensitivity);
                    }
                }
            });
        }
    }

    @Override
    public void updateSpeakerVolumeInfo(int speakerVolumeValue) {
        Log.d("DeviceSettingFragment", "Update speaker vol = " + speakerVolumeValue);

        isLoadingPictureMode = false;

        // Values outside 0 to the seek bar's max are ignored, so speakerVolume keeps its previous
        // value.
        if(mSpeakerVolumeSeekBar != null &&
           speakerVolumeValue >= 0 && speakerVolumeValue <= mSpeakerVolumeSeekBar.getMax()) {
            speakerVolume = speakerVolumeValue;
            mSpeakerVolumeSeekBar.setEnabled(true);
            setSpeakerVolume(speakerVolumeValue);
        }
    }

    @Override
    public void updateSsidInfo(String ssid2_4, String ssid5, String ssidName) {
        // Empty names leave the previous text in place.
        if (!TextUtils.isEmpty(ssidName)) {
            mWifiNameTextView.setText(ssidName);
        }

        // The 5 GHz name is written even when empty once a 2.4 GHz name exists; the SSID layout is
        // only ever shown here, never hidden.
        if (!TextUtils.isEmpty(ssid2_4)){
            mWifiMainTextView.setText(ssid2_4);
            mWifiAlternativeTextView.setText(ssid5);
            mWifiSsidLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateTemperatureSetting(boolean enabled) {
        Log.d("DeviceSettingFragment", "Update temperature setting? " + enabled);
        if (swTemperatureEnable != null) {
            // The listener is detached so setting the state from the device does not trigger it.
            swTemperatureEnable.setOnCheckedChangeListener(null);
            swTemperatureEnable.setChecked(enabled);
            swTemperatureEnable.setOnCheckedChangeListener(scheduleSwitchListener);
        }
    }
}
