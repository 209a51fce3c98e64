/*
 * Runs a settings screen for one device that reads and writes device settings in two ways: some go
 * through DeviceSettingPresenter, and others are built here as CommandRequest objects and sent on
 * a CommandSession owned by this fragment. onCreate fills that session's profile from the Device
 * argument and the MQTT preferences, then hands the session to both presenters. Each command
 * callback first clears its own busy flag and then posts its view work to uiHandler, and the
 * loading indicator is hidden only when isFinishLoading finds none of its flags still set.
 * updateView runs from onViewCreated; for an online device it calls loadCameraSettings, which
 * chooses rows from capability checks and then sends either one read per setting or, when
 * useCamInfo is set, a single camera-info request. Threshold edits made on the wheel pickers are
 * merged into one delayed send through scheduleDelayedAction.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.BindView;
import butterknife.OnClick;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.schedule.WeekScheduleActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.custom.SimpleTextWatcher;
import com.galtaza.demo2.database.local.DeviceConfigure;
import com.galtaza.demo2.database.local.DeviceConfigureFactory;
import com.galtaza.demo2.dialogs.changename.ChangeDeviceNameDialogFragment;
import com.galtaza.demo2.dialogs.changename.ChangeDeviceNameDialogListener;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradePresenter;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.fragments.fwupgrade.PuFwDownloadDoneDialogFragment;
import com.galtaza.demo2.fragments.fwupgrade.PuFwUpgradeTipsDialogFragment;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceUpdate;
import com.galtaza.demo2.models.responses.Repeater;
import com.galtaza.demo2.models.responses.RequestDeviceLogResponse;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.views.customs.calendar.WeekViewEvent;
import com.galtaza.demo2.views.customs.settings.LoadingSpinnerImageView;
import com.galtaza.demo2.views.customs.settings.MultipleOptionView;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.galtaza.demo2.views.rangespicker.CustomNumberPicker;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.orhanobut.logger.Logger;
import com.super_rabbit.wheel_picker.OnValueChangeListener;
import com.super_rabbit.wheel_picker.WheelPicker;
import com.utils.AppUtils;
import com.utils.DeviceCap;
import java.util.Calendar;
import java.util.Locale;

/**
 * Settings screen for one device. It implements both DeviceSettingView and FwUpgradeView, so one
 * fragment serves two presenters. It also handles the cancel callback of LoadingCancelDialog, so
 * anything a loading dialog starts can be stopped from here.
 *
 * <p>Settings screen for one device. Command callbacks post their UI updates through uiHandler, and
 * the loading indicator hides only once isFinishLoading() reports every pending load done.
 *
 * <p>Settings screen for one device. The get-handlers expect a result that starts with the given
 * prefix, skip two more characters, and parse the rest as an int. A value that cannot be parsed
 * becomes -1.
 *
 * <p>Device settings screen. It sends threshold commands straight through commandSession, shows the
 * confirmation dialogs, and also serves as the firmware upgrade view.
 *
 * <p>Settings screen for one device. Each change is sent as a command through commandSession, with a
 * loading dialog shown while it runs, and the panels shown depend on ownership and on whether the
 * device is an AP device.
 *
 * <p>Camera settings screen. Each setting is read and written with commands over commandSession.
 * Per-setting busy flags block repeat requests, and the loading indicator is hidden after a reply
 * only when isFinishLoading allows it.
 *
 * <p>Device settings screen. It acts as the view for DeviceSettingPresenter and for firmware upgrade,
 * and it sends some camera commands itself through commandSession. The disable/enable methods
 * below check for null before touching a bound view, so they can be called while the layout is not
 * bound.
 *
 * <p>Settings screen for a single device. It shows or hides each setting row based on what the model
 * supports, then loads values through the presenter. It also acts as the firmware-upgrade view and
 * the loading-dialog listener.
 *
 * <p>Settings screen for one device that also acts as the firmware upgrade view. Both presenters
 * share its lifecycle: they start in onViewCreated, stop in onDestroyView, and have their command
 * sessions cleared in onDestroy.
 *
 * <p>View half of the device settings screen; the presenter drives every widget through the
 * DeviceSettingView setters. Most setters check the bound view for null first, so a call that
 * arrives while that view is absent does nothing.
 *
 * <p>Acts as both the device settings view and the firmware upgrade view, and receives loading dialog
 * cancel events.
 *
 * <p>Settings screen for one device; the update* callbacks push device values into the toggles, seek
 * bars and switches, and the last applied values are cached in the fields below.
 *
 * <p>Settings screen for one device. It fills its views from the Device passed to updateDevice and
 * from per-setting callbacks, and it also serves as the firmware-upgrade view and the
 * loading-dialog listener.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView, FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {
  /**
   * Raw camera-info text stored by onGetCamInfoSucceed, which sets it together with camInfoLoaded.
   */
  String camInfo;
  /**
   * Wall-clock time in milliseconds of the last scheduleDelayedAction call. A new call less than
   * 3000 ms after this time removes the queued runnable before posting it again, so a burst of
   * picker changes produces only one send.
   */
  private long lastScheduleTime;
  /**
   * Set while a bitrate read or write is in flight. Both branches of isFinishLoading test it, so
   * while it is set the loading indicator stays up for doorbell cameras and for other cameras
   * alike. The command callbacks, updateVideoBitRateInfo and onGetCamInfoFailed clear it.
   */
  boolean bitRateLoading;
  /**
   * Set by openWeekScheduleEditor just before the schedule screen starts. When this screen comes
   * back, onResume calls reloadScheduleIfNeeded(false), which reloads the schedule once and then
   * clears this flag.
   */
  private boolean scheduleReloadPending;
  /**
   * Created on first use by scheduleDelayedAction, bound to the looper of the thread that calls
   * it. onDestroy removes the queued threshold runnable from it, so no send fires after the
   * session has been destroyed.
   */
  private Handler delayHandler;
  /**
   * Becomes true once updateMotionDetectionView has applied a device value. Until then, picking On
   * or Off in the motion row does not scroll the page to the motion section.
   */
  private boolean motionDetectionViewUpdated;
  private Runnable delayRunnable;
  // using for refresh the bit rate limit option
  boolean bitRateLimitLoading;
  /**
   * True while a flicker read or write is in flight. Both isFinishLoading branches check it, and
   * so does the flicker refresh click. setupFlicker sets it when camera info has not loaded, so
   * refresh stays blocked until updateFlickerInfo, a read callback or onGetCamInfoFailed clears
   * it.
   */
  boolean flickerChanging;
  /**
   * Set by getMotionSensitivity and cleared either by its callbacks or by
   * updateMotionSensitivityView. Only the non-doorbell branch of isFinishLoading waits on it.
   */
  boolean motionSensitivityLoading;
  /**
   * Treated as a loading flag: both isFinishLoading branches require it to be false.
   * updateWifiSignal and onGetCamInfoFailed clear it.
   */
  boolean isHomeModeEnabled;
  /**
   * Set while a get_motion_source read is pending. Only the non-doorbell branch of isFinishLoading
   * waits on it.
   */
  boolean motionSourceLoading;
  /**
   * Written by the presenter through setVideoResolutionLoading and cleared by onGetCamInfoFailed.
   * While true it blocks the resolution refresh click, and it holds the doorbell branch of
   * isFinishLoading.
   */
  private boolean videoResolutionLoading;
  /**
   * Written through setVideoFrameRateLoading. While true it blocks the frame rate refresh click
   * and holds the doorbell branch of isFinishLoading.
   */
  private boolean frameRateLoading;
  /**
   * Set by loadNightVisionState and cleared in both of its callbacks before their UI post runs.
   * Only the non-doorbell branch of isFinishLoading waits on it.
   */
  private boolean nightVisionLoading;
  /**
   * True once updateScheduleMotionEvent has stored a model. Until then the schedule switch
   * listener ignores toggles. clearPendingScheduleUpdate and reloadScheduleIfNeeded reset it
   * before they ask for the schedule again, so the switch can change while a load is pending
   * without sending anything.
   */
  private boolean scheduleLoaded;
  /**
   * Written through setVideoGopLoading. While true it blocks the GOP refresh click and holds the
   * doorbell branch of isFinishLoading.
   */
  private boolean gopLoading;
  /**
   * Written by setMelodyPlaybackDurationLoading and cleared by onGetCamInfoFailed. The melody
   * duration refresh asks for camera info only while this is false.
   */
  private boolean camInfoLoading;
  /**
   * The doorbell branch of isFinishLoading requires this to be false. updateSpeakerVolumeInfo,
   * updateMicVolumeInfo and onGetCamInfoFailed clear it.
   */
  boolean isLoadingPictureMode;
  /**
   * Set by setupCallWaitingDuration and setCallWaiting, and cleared when a call-wait reply or
   * failure arrives. While true it blocks the refresh click and holds the doorbell branch of
   * isFinishLoading.
   */
  boolean callWaitingChanging;
  boolean resolutionLoading;
  /**
   * Written through setHomeModeLoading. Only the non-doorbell branch of isFinishLoading waits on
   * it.
   */
  private boolean homeModeLoading;
  /**
   * Created in onCreate. Every command callback posts its view changes here instead of touching
   * views directly. onDestroyView removes all pending posts so none runs against views that are no
   * longer bound.
   */
  Handler uiHandler;
  /**
   * Last schedule delivered by the presenter, and null before the first load. Because the
   * no-schedule test in both detection listeners needs a non-null model, a null model counts as
   * having events, so picking Schedule before the schedule has loaded is saved right away.
   */
  private ScheduleMotionModel scheduleMotionModel;
  @BindView(R.id.AqiDetectionSettingContainer)
  LinearLayout aqiDSettingContainer;
  @BindView(R.id.aqi_setting_container)
  LinearLayout aqiDetailSettingContainer;
  /**
   * Last melody volume reported by updateMelodyVolume. The melody seek bar sends only when the
   * released position differs from it, and it passes this value as the old one.
   */
  int melodyVolume;
  /**
   * Capability table built in onCreate for this device id. loadCameraSettings and
   * updateBatteryLevel ask it, per firmware version, which rows to show. When it is null,
   * loadCameraSettings sets up no camera rows at all.
   */
  private DeviceConfigure deviceConfigure;
  private SimpleDetailSettings.OnValueCheckedChange flickerListener;
  private SimpleDetailSettings.OnValueCheckedChange melodyValueListener;
  private SimpleDetailSettings.OnValueCheckedChange callWaitingValueListener;
  @BindView(R.id.seekbar_high_temperature_value)
  TextView highTempTxt;
  @BindView(R.id.humidityDetectionSettingContainer)
  LinearLayout humidityDSettingContainer;
  @BindView(R.id.humidity_setting_container)
  LinearLayout humidityDetailSettingContainer;
  private SimpleDetailSettings.OnValueCheckedChange bitRateListener;
  private SimpleDetailSettings.OnValueCheckedChange frameRateValueListener;
  /**
   * Created in onCreate for the Device argument. It gets this fragment as its view in
   * onViewCreated and the shared command session in onCreate, and is stopped in onDestroyView.
   */
  DeviceSettingPresenter presenter;
  private SimpleDetailSettings.OnValueCheckedChange gopValueListener;
  /**
   * Firmware presenter for the same device. It follows the same start, stop and session lifecycle
   * as presenter, and reports back through the FwUpgradeView callbacks implemented here.
   */
  private FwUpgradePresenter fwUpgradePresenter;
  private SimpleDetailSettings.OnValueCheckedChange resolutionValueListener;
  @BindView(R.id.seekbar_low_temperature_value)
  TextView lowTempTxt;
  /**
   * Device from the newInstance arguments, replaced by updateDevice(Device). Many setup paths call
   * methods on it without a null check. updateView and onResume return early when it is null.
   */
  Device device;
  /**
   * Video-resolution summaries for this device id from SettingUtils. setupVideoResolutionSettings
   * passes them to the resolution row together with resolutionValues.
   */
  private String[] motionSensitiveLabels;
  @BindView(R.id.layout_alternative_ssid)
  View mAlternativeSsidLayout;
  @BindView(R.id.img_device_setting_battery_state)
  ImageView mBatteryLevelImg;
  @BindView(R.id.textview_device_setting_battery_level)
  TextView mBatteryLevelText;
  @BindView(R.id.layout_battery_level)
  View mBatteryView;
  @BindView(R.id.bitRateOptionSetting)
  SimpleDetailSettings mBitRateSetting;
  @BindView(R.id.callWaitingDurationSetting)
  SimpleDetailSettings mCallWaitingDurationSetting;
  @BindView(R.id.img_camera_name_arrow)
  ImageView mCamNameArrow;
  @BindView(R.id.ceilingMountContainer)
  View mCeilingMountContainer;
  @BindView(R.id.relativelayout_device_setting_camera_name)
  ViewGroup mChangeCameraContainer;
  @BindView(R.id.vCurrentConnectionPlanContainer)
  View mCurrentConnectionPlanContainer;
  @BindView(R.id.textview_device_setting_current_connection_plan)
  TextView mCurrentConnectionPlanTextView;
  @BindView(R.id.textview_device_setting_current_plan)
  TextView mCurrentPlanTextView;
  @BindView(R.id.vCurrentPlanTitle)
  View mCurrentStoragePlanContainer;
  @BindView(R.id.layout_delete_all_events)
  View mDeleteDeviceEventsLayout;
  @BindView(R.id.layout_detail)
  View mDetailContainerView;
  @BindView(R.id.layout_detail_header)
  View mDetailHeaderView;
  @BindView(R.id.layout_device_owner)
  View mDeviceOwnerLayout;
  @BindView(R.id.text_device_owner)
  TextView mDeviceOwnerText;
  @BindView(R.id.textview_firmware_label)
  TextView mFirmwareLabel;
  @BindView(R.id.textview_device_setting_firmware_status)
  TextView mFirmwareStatusTextView;
  @BindView(R.id.textview_device_setting_firmware)
  TextView mFirmwareTextView;
  @BindView(R.id.flickerOptionSetting)
  SimpleDetailSettings mFlickerSetting;
  @BindView(R.id.layout_fw_learn_more)
  View mFwVersionLearnMoreView;
  @BindView(R.id.layout_home_mode_indicator)
  View mHomeModeContainer;
  @BindView(R.id.setting_container_ap)
  ViewGroup mLayoutContainerAp;
  @BindView(R.id.layout_filter_warning)
  ViewGroup mLayoutFilter;
  @BindView(R.id.layout_setting_header_ap)
  ViewGroup mLayoutHeaderAp;
  @BindView(R.id.layout_led_indicator)
  View mLedIndicatorView;
  @BindView(R.id.tvLoadScheduleFail)
  TextView mLoadScheduleFailTextView;
  @BindView(R.id.textview_device_setting_mac_address)
  TextView mMacAddressTextView;
  @BindView(R.id.mainContainer)
  ScrollView mMainContainerScrollView;
  @BindView(R.id.melody_playback_duration_setting)
  SimpleDetailSettings mMelodyPlaybackDurationSettings;
  @BindView(R.id.img_melody_volume_refresh)
  LoadingSpinnerImageView mMelodyVolRefreshImg;
  @BindView(R.id.layout_melody_volume_container)
  View mMelodyVolumeContainerView;
  @BindView(R.id.seekbar_melody_volume)
  SeekBar mMelodyVolumeSeekBar;
  @BindView(R.id.text_melody_volume_value)
  TextView mMelodyVolumeText;
  @BindView(R.id.seekbar_device_setting_mic)
  SeekBar mMicVolumeSeekBar;
  @BindView(R.id.micVolumeSettingContainer)
  ViewGroup mMicVolumeSettingContainer;
  @BindView(R.id.textview_device_setting_model)
  TextView mModelTextView;
  @BindView(R.id.motionDetectionDetailSettingContainer)
  RelativeLayout mMotionDetectionDetailSettingContainer;
  @BindView(R.id.motionDetectionSettingContainer)
  ViewGroup mMotionDetectionSettingContainer;
  @BindView(R.id.motion_options_view)
  MultipleOptionView mMotionOptionsView;
  @BindView(R.id.motionScheduleSettingsContainer)
  ViewGroup mMotionScheduleContainer;
  @BindView(R.id.seekbar_motion_sensitive)
  SeekBar mMotionSensitiveSeekBar;
  @BindView(R.id.motionSensitiveSettingContainer)
  View mMotionSensitiveSettingView;
  @BindView(R.id.layout_motion_snapshot_upload)
  View mMotionSnapUploadContainer;
  @BindView(R.id.text_motion_snapshot_upload_subtitle)
  TextView mMotionSnapUploadSubtitle;
  @BindView(R.id.sw_motion_snapshot_upload)
  SwitchCompat mMotionSnapUploadSw;
  @BindView(R.id.videoLocationSettingContainer)
  ViewGroup mMotionVideoLocationSetting;
  @BindView(R.id.textview_device_setting_camera_name)
  TextView mNameTextView;
  @BindView(R.id.layout_next_payment)
  View mNextPaymentConnectionPlanContainer;
  @BindView(R.id.textview_device_setting_next_payment)
  TextView mNextPaymentConnectionPlanTextView;
  @BindView(R.id.tvNextSchedule)
  TextView mNextScheduleMotionTextView;
  @BindView(R.id.textview_device_setting_night_vision_auto)
  TextView mNightVisionAutoTextView;
  @BindView(R.id.textview_device_setting_night_vision_off)
  TextView mNightVisionOffTextView;
  @BindView(R.id.textview_device_setting_night_vision_on)
  TextView mNightVisionOnTextView;
  @BindView(R.id.nightVisionSettingContainer)
  View mNightVisionView;
  @BindView(R.id.numberPickerAqi)
  WheelPicker mNumberPickerAqi;
  @BindView(R.id.numberPicker_high_humidity)
  WheelPicker mNumberPickerHighHumidity;
  @BindView(R.id.numberPicker_high_temperature)
  WheelPicker mNumberPickerHighTemp;
  @BindView(R.id.numberPicker_low_humidity)
  WheelPicker mNumberPickerLowHumidity;
  @BindView(R.id.numberPicker_low_temperature)
  WheelPicker mNumberPickerLowTemp;
  @BindView(R.id.pictureModeContainer)
  View mPictureModeContainer;
  @BindView(R.id.textview_picture_mode_indoor)
  TextView mPictureModeIndoor;
  @BindView(R.id.textview_picture_mode_outdoor)
  TextView mPictureModeOutdoor;
  @BindView(R.id.text_pu_connection_label)
  TextView mPuConnectionLabel;
  @BindView(R.id.text_pu_connection_value)
  TextView mPuConnectionValue;
  @BindView(R.id.layout_pu_connection_container)
  View mPuConnectionView;
  @BindView(R.id.text_pu_firmware_label)
  TextView mPuFirmwareLabelText;
  @BindView(R.id.layout_pu_version)
  View mPuVersionLayout;
  @BindView(R.id.layout_pu_fw_learn_more)
  View mPuVersionLearnMoreView;
  @BindView(R.id.text_pu_version)
  TextView mPuVersionText;
  @BindView(R.id.text_remove_repeater)
  TextView mRemoveRepeaterText;
  @BindView(R.id.layout_remove_repeater)
  View mRemoveRepeaterView;
  @BindView(R.id.layout_repeater_detail)
  View mRepeaterDetailView;
  @BindView(R.id.layout_repeater_header)
  View mRepeaterHeaderView;
  @BindView(R.id.textview_repeater_mac_address)
  TextView mRepeaterMacText;
  @BindView(R.id.img_repeater_name_arrow)
  ImageView mRepeaterNameArrow;
  @BindView(R.id.text_repeater_name_row)
  TextView mRepeaterNameText;
  @BindView(R.id.text_repeater_name_title_row)
  TextView mRepeaterNameTitleText;
  @BindView(R.id.textview_repeater_version)
  TextView mRepeaterVersion;
  @BindView(R.id.layout_restart_device)
  View mRestartDevLayout;
  @BindView(R.id.img_schedule_arrow)
  ImageView mScheduleArrowImg;
  /**
   * Schedule row. When detections do not share a schedule, loadCameraSettings moves it from
   * mSettingContainer into mMotionScheduleContainer. It is disabled while a schedule load or
   * update is pending.
   */
  @BindView(R.id.scheduleSettings)
  ViewGroup mScheduleSetting;
  @BindView(R.id.scheduleTitle)
  TextView mScheduleTitle;
  @BindView(R.id.layout_sdcard_auto_remove)
  View mSdcardAutoRemoveContainer;
  @BindView(R.id.layout_sdcard)
  ViewGroup mSdcardContainer;
  @BindView(R.id.img_sdcard_error_help)
  ImageView mSdcardErrorHelpImg;
  @BindView(R.id.textview_device_setting_sdcard)
  TextView mSdcardTextView;
  @BindView(R.id.layout_send_device_log)
  View mSendDeviceLogLayout;
  @BindView(R.id.setting_container)
  ViewGroup mSettingContainer;
  @BindView(R.id.layout_setting_header)
  View mSettingHeaderView;
  @BindView(R.id.share_device_container)
  ViewGroup mShareContainer;
  @BindView(R.id.layout_soc1_version)
  View mSoc1VersionLayout;
  @BindView(R.id.text_soc1_version)
  TextView mSoc1VersionText;
  @BindView(R.id.soundDetectionDetailSettingContainer)
  ViewGroup mSoundDetectionDetailSettingContainer;
  @BindView(R.id.soundDetectionSettingContainer)
  ViewGroup mSoundDetectionSettingContainer;
  @BindView(R.id.sound_options_view)
  MultipleOptionView mSoundOptionsView;
  @BindView(R.id.seekbar_sound_sensitive)
  SeekBar mSoundSensitiveSeekBar;
  @BindView(R.id.seekbar_device_setting_speaker)
  SeekBar mSpeakerVolumeSeekBar;
  @BindView(R.id.speakerVolumeSettingContainer)
  ViewGroup mSpeakerVolumeSettingContainer;
  @BindView(R.id.swSetAutoRemove)
  SwitchCompat mSwAutoRemove;
  @BindView(R.id.sw_ceiling_mount)
  SwitchCompat mSwCeilingMount;
  @BindView(R.id.sw_home_mode)
  SwitchCompat mSwHomeMode;
  @BindView(R.id.sw_led_indicator)
  SwitchCompat mSwLedIndicator;
  @BindView(R.id.sw_set_primary)
  SwitchCompat mSwSetPrimary;
  /**
   * Separate schedule on/off switch, shown only when motion and sound do not share a schedule. Its
   * listener sends updates only after the schedule has loaded.
   */
  @BindView(R.id.swSetSchedule)
  SwitchCompat mSwSetSchedule;
  @BindView(R.id.swiperefreshlayout)
  SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.text_device_setting_camera_name_title)
  TextView mTextDeviceName;
  @BindView(R.id.textview_device_setting_clean)
  TextView mTextDeviceSettingClean;
  @BindView(R.id.txt_highTempe)
  TextView mTextHighTempe;
  @BindView(R.id.txt_lowTempe)
  TextView mTextLowTempe;
  @BindView(R.id.text_send_device_log)
  TextView mTextSendCameraLog;
  @BindView(R.id.textview_device_setting_timezone)
  TextView mTimezoneTextView;
  @BindView(R.id.layout_tuning_level_container)
  View mTuningLevelContainerView;
  @BindView(R.id.img_tuning_level_help)
  ImageView mTuningLevelHelpImg;
  @BindView(R.id.seekbar_tuning_level)
  SeekBar mTuningLevelSeekBar;
  @BindView(R.id.text_tuning_level_value)
  TextView mTuningLevelText;
  @BindView(R.id.videoBitRateSettingContainer)
  ViewGroup mVideoBitRateSettingContainer;
  @BindView(R.id.seekbar_device_setting_video)
  SeekBar mVideoBitrateSeekBar;
  @BindView(R.id.videoFrameRateOptSetting)
  SimpleDetailSettings mVideoFrameRateSettings;
  @BindView(R.id.videoGopOptSetting)
  SimpleDetailSettings mVideoGopSettings;
  @BindView(R.id.textview_device_setting_location_cloud)
  TextView mVideoLocationCloudTextView;
  @BindView(R.id.textview_device_setting_location_sdcard)
  TextView mVideoLocationSdcardTextView;
  @BindView(R.id.videoResOptSetting)
  SimpleDetailSettings mVideoResolutionSettings;
  @BindView(R.id.textview_alternative_ssid_name)
  TextView mWifiAlternativeTextView;
  @BindView(R.id.textview_main_ssid_name)
  TextView mWifiMainTextView;
  @BindView(R.id.textview_device_setting_wifi_network_name)
  TextView mWifiNameTextView;
  @BindView(R.id.textview_device_setting_wifi_network_name_title)
  TextView mWifiNameTitleTextView;
  @BindView(R.id.layout_wifi_network)
  View mWifiNetworkLayout;
  @BindView(R.id.layout_ssid)
  View mWifiSsidLayout;
  @BindView(R.id.textview_device_setting_wifi_network_strength)
  TextView mWifiStrengthTextView;
  @BindView(R.id.textview_device_setting_wifi_network_strength_title)
  TextView mWifiStrengthTitleTextView;
  @BindView(R.id.zone_detection)
  RelativeLayout mZoneDetactionContainer;
  /**
   * App settings file named DEMO_APP_SETTINGS. It is read for the debug flag, server location,
   * relay mode and the primary camera id, and updateView writes the primary camera id into it.
   */
  private SharedPreferences preferences;
  /**
   * Resolution values allowed for this device id. updateVideoResolutionView accepts a reply only
   * if it equals one of these after parsing.
   */
  private String[] resolutionValues;
  private MqttPreferences mqttPreferences;
  /**
   * Resolution the row currently shows. The change listener sends it as the old value and, when a
   * pick is not supported, reverts the row to it.
   */
  private int resolution;
  /**
   * One session per fragment, created in onCreate and shared with both presenters. Every direct
   * command in this class goes through it. onDestroy first removes it from the presenters and then
   * destroys it.
   */
  private CommandSession commandSession;
  /**
   * Frame rate values from resources. updateVideoFrameRateView accepts a reply only if it is one
   * of these.
   */
  private String[] frameRateValues;
  /**
   * Frame rate the row currently shows, preset to 12 before camera info. The listener updates it
   * before sending, so a second pick compares against the value just requested.
   */
  private int frameRate;
  private String[] gopValues;
  /**
   * GOP the row currently shows, preset to 12 before camera info. It follows the same
   * update-before-send rule as frameRate.
   */
  private int gop;
  @BindView(R.id.seekbar_high_aqi)
  CustomNumberPicker sbHighAqi;
  @BindView(R.id.seekbar_high_humidity)
  CustomNumberPicker sbHighHumidity;
  @BindView(R.id.seekbar_high_temperature)
  CustomNumberPicker sbHighTemperature;
  @BindView(R.id.seekbar_high_temperature_ap)
  CustomNumberPicker sbHighTemperatureAp;
  @BindView(R.id.seekbar_low_aqi)
  CustomNumberPicker sbLowAqi;
  @BindView(R.id.seekbar_low_humidity)
  CustomNumberPicker sbLowHumidity;
  @BindView(R.id.seekbar_low_temperature)
  CustomNumberPicker sbLowTemperature;
  @BindView(R.id.seekbar_low_temperature_ap)
  CustomNumberPicker sbLowTemperatureAp;
  @BindView(R.id.seekbar_high_aqi_container)
  RelativeLayout seekbarHighAqiContainer;
  @BindView(R.id.seekbar_high_temperature_container)
  RelativeLayout seekbarHighContainer;
  @BindView(R.id.seekbar_high_temperature_container_ap)
  RelativeLayout seekbarHighContainerAp;
  @BindView(R.id.seekbar_high_humidity_container)
  RelativeLayout seekbarHighHumidityContainer;
  @BindView(R.id.seekbar_low_aqi_container)
  RelativeLayout seekbarLowAqiContainer;
  @BindView(R.id.seekbar_low_temperature_container)
  RelativeLayout seekbarLowContainer;
  @BindView(R.id.seekbar_low_temperature_container_ap)
  RelativeLayout seekbarLowContainerAp;
  @BindView(R.id.seekbar_low_humidity_container)
  RelativeLayout seekbarLowHumidityContainer;
  @BindView(R.id.swAqiEnable)
  SwitchCompat swAqiEnable;
  @BindView(R.id.swHighAqi)
  SwitchCompat swHighAqi;
  @BindView(R.id.swHighHumidity)
  SwitchCompat swHighHumidity;
  @BindView(R.id.swHighTemperature)
  SwitchCompat swHighTemperature;
  @BindView(R.id.swHighTemperatureAp)
  SwitchCompat swHighTemperatureAp;
  @BindView(R.id.swHumidityEnable)
  SwitchCompat swHumidityEnable;
  @BindView(R.id.swLowAqi)
  SwitchCompat swLowAqi;
  @BindView(R.id.swLowHumidity)
  SwitchCompat swLowHumidity;
  @BindView(R.id.swLowTemperature)
  SwitchCompat swLowTemperature;
  @BindView(R.id.swLowTemperatureAp)
  SwitchCompat swLowTemperatureAp;
  @BindView(R.id.swTemperatureEnable)
  SwitchCompat swTemperatureEnable;
  @BindView(R.id.swTemperatureEnableAp)
  SwitchCompat swTemperatureEnableAp;
  /*
  @ Temperature Settings
   */
  @BindView(R.id.temperatureDetectionSettingContainer)
  LinearLayout temperatureDSettingContainer;
  @BindView(R.id.temperatureDetectionSettingContainerAp)
  LinearLayout temperatureDSettingContainerAp;
  @BindView(R.id.temperature_setting_container)
  LinearLayout temperatureDetailSettingContainer;
  @BindView(R.id.temperature_setting_container_ap)
  LinearLayout temperatureDetailSettingContainerAp;
  /**
   * Sound sensitivity as a seek-bar index, which is the device value minus one. It is converted
   * with toDeviceValue before every send. Example: index 2 is sent as 3.
   */
  private int soundSensitivity;
  private int currentDevicePosition;
  /**
   * Firmware version that every capability check in this class uses. onCreate reads it through
   * CameraUtils, and updateDevice(Device) replaces it from the new device's firmware.
   */
  private String cameraFwVersion;
  /**
   * Written through setCeilingMountLoading and cleared by onGetCamInfoFailed. Only the
   * non-doorbell branch of isFinishLoading waits on it.
   */
  private boolean ceilingMountLoading;
  /**
   * Name of the newer device firmware when an update is available, and null otherwise. Both
   * firmware clicks pass it to the release-notes screen.
   */
  private String firmwareVersion;
  /**
   * Becomes true once updateSoundDetection has applied a value. Until then, picking On or Off in
   * the sound row does not scroll the page.
   */
  private boolean soundDetectionViewUpdated;
  /**
   * Name of the newer parent-unit firmware, or null when none is available. The parent-unit clicks
   * pass it with FW_UPGRADE_TYPE_REPEATER.
   */
  private String pendingFirmwareVersion;
  /**
   * Last speaker volume applied from the device, in the range 0 to 12. The speaker bar sends only
   * when the released position differs from it.
   */
  int speakerVolume = 0;
  /**
   * Save change, to avoid update duplicate settings
   */
  int micVolume = 0;
  /**
   * Each of these ready flags is set by the first touch on its wheel picker, through the touch
   * listeners installed in onViewCreated. Until that touch, value changes caused by scrollToValue
   * from presenter callbacks are not queued for sending.
   */
  boolean lowHumidityReady = false;
  boolean aqiSettingReady = false;
  boolean highHumidityReady = false;
  boolean highTempReady = false;
  boolean isSpeakerEnabled = false;
  /**
   * This value also gates the bitrate seek bar: releasing the bar at progress 3 sends no request.
   *
   * This holds the bitrate seek bar position after conversion by toBitrateOptionIndex. It starts
   * at 3.
   */
  int videoBitrateIndex = 3;
  private int scrollOffset = 0;
  /**
   * 2 is the Off index in the option list, and 0 (soundDetectionMode) is Schedule.
   *
   * The starting modes are what Cancel restores in the no-schedule warning until other values
   * are stored.
   *
   * Mode 0 is treated as off by showDetectionScheduleTip.
   *
   * Starts at 2, which updateMotionDetectionView treats as detection off, so the detail rows
   * stay hidden until a real value arrives.
   */
  int motionMode = 2;
  /**
   * Motion sensitivity as a seek-bar index from 0 to 2. toMelodyIndex maps device values 3 and 5
   * to 1 and 2, and any other value to 0. The bar sends only when the released position differs
   * from this.
   */
  int motionSensitivity = 1;
  private int pendingRequestId = 0;
  /**
   * Cached camera-info values. loadCameraSettings replays these onto the views when
   * camInfoLoaded is already set.
   *
   * Passed as the current mode on every night vision change. The second argument is the target:
   * 0 auto, 1 on, 2 off.
   */
  private int nightVisionMode = 0;
  private int lastErrorCode = -1;
  /**
   * 0 means no pending change, 1 means the low threshold and 2 means the high threshold, as set
   * by the picker listeners.
   *
   * Selects which threshold the delayed runnable sends, from 1 to 5; changedTempValue is the
   * value it sends.
   *
   * The pending picker change; type and value are overwritten by each new change.
   */
  int changedTempType = 0;
  /**
   * Temperature values are always stored here in Celsius, because the wheel listeners convert
   * Fahrenheit before storing. Humidity and AQI values are stored exactly as picked.
   */
  int changedTempValue = 0;
  /**
   * Current sound detection option: 0 is Schedule, 1 is On and 2 is Off. It is set by
   * updateSoundDetection, and the motion listener reads it when deciding which schedule tip to
   * show.
   */
  private int soundDetectionMode = 0;
  /**
   * -2 means no tuning level has been received yet. Once received, the field holds the physical
   * AGC level, not the seek bar position.
   *
   * Starts at -2 and holds the raw device value once updateTuningLevel runs, even when that
   * value has no display mapping.
   */
  private int tuningLevel = -2;
  /**
   * Defaults to owner. It is passed to the presenter for event deletion and device removal.
   *
   * Defaults to true. It gates the firmware check in onResume, the update-available labels and
   * repeater renaming.
   */
  boolean isOwner = true;
  /**
   * When true, loadNightVisionState skips the device query and shows a fixed state.
   *
   * True for doorbell cameras. It selects which loading flags isFinishLoading checks, hides
   * video resolution, and is required before video bit rate can show.
   */
  boolean isDoorBellCamera = false;
  /**
   * Selects whether the bitrate options are read through cam info or through a direct command.
   *
   * useCamInfo chooses between one combined camera info request and separate video setting
   * requests. camInfoLoaded gates the melody volume control.
   *
   * When true, the per-setting load calls are skipped and a single getCamInfo request is sent at
   * the end of loadCameraSettings.
   */
  boolean useCamInfo = false;
  /**
   * True for AP-type device ids. Such devices skip every camera row and show the temperature,
   * humidity and AQI panels instead, and loadCameraSettings returns after one getApInfo call.
   */
  boolean isApDevice = false;
  /**
   * Whether to scroll to motion detection after the view is created. onViewCreated reads it once
   * and clears it when the scroll runs.
   */
  boolean focusMotionDetection = false;
  boolean turnOnScheduleRequested = false;
  /**
   * Melody playback duration currently shown, -1 before any is known. The duration listener
   * compares each pick against it, and updateMelodyPlaybackDurationView saves any new value.
   */
  private int currentMelodyDuration = -1;
  //get cam info
  boolean camInfoLoaded = false;
  private boolean motionSettingsLoaded = false;
  /**
   * Set by updateFirmwareUpgradeView. Together with isOwner and an online device, it switches the
   * firmware label to the update-available text.
   */
  boolean firmwareUpdateAvailable = false;
  private int errorCounter = 0;
  private int requestSeq = 0;
  private int melodyVolumeDefault = 0;

    /**
     * Video storage location: 0 is SD card and 1 is cloud. Each location button sends only when
     * its value differs from this field, and it updates the field before sending.
     */
    private int motionStorageLocation;
    /**
     * Set while a get_spkmic_volume read is pending and cleared in either callback.
     */
    boolean isLoadingSpeakerMicVolume;

    /**
     * Melody volume listener
     */
    private SeekBar.OnSeekBarChangeListener melodyVolumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
            // Only mirrors the live position into the label while the user drags. Nothing is sent
            // until the drag ends.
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
            // Sends only when the released position differs from the last device value, and passes
            // both the old and the new value to the presenter.
            if (melodyVolume != seekBar.getProgress()) {
                presenter.setMelodyVolumeValue(melodyVolume, seekBar.getProgress());
            }
        }
    };

    /**
     * Every check change resends the state of swTemperatureEnable through applyTemperatureSetting,
     * whichever button fired the event.
     */
    private CompoundButton.OnCheckedChangeListener temperatureSettingListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            applyTemperatureSetting();
        }
    };

    /**
     * Handles taps on the motion option row, where 0 is Schedule, 1 is On and 2 is Off. It updates
     * the detail rows at once. Then it either warns about a missing schedule and stops, or sends
     * set_motion_source when the pick differs from motionMode.
     */
    private MultipleOptionView.OnItemClickedListener motionOptionListener = new MultipleOptionView.OnItemClickedListener() {
        @Override
        public void onClickItem(int position) {
            // These visibility changes happen before any request is sent, so the rows follow the
            // pick immediately.
            boolean offEnabled = (position == 2);
            mMotionDetectionDetailSettingContainer.setVisibility(offEnabled ? View.GONE : View.VISIBLE);
            mZoneDetactionContainer.setVisibility(offEnabled ? View.GONE : View.VISIBLE);
            mMotionSensitiveSettingView.setVisibility(offEnabled ? View.GONE : View.VISIBLE);

            // Passes the new motion pick together with the stored sound mode, so the schedule row
            // is shown if either detection is on Schedule.
            updateScheduleVisibility(position,soundDetectionMode );

            // Schedule scrolls to the schedule row. On scrolls to the motion section, but only
            // after updateMotionDetectionView has run once.
            if (position == 0) {
                scrollToView(mScheduleSetting);
            } else if (motionDetectionViewUpdated && !offEnabled) {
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
                    // Posted 100 ms later on the container's queue. When the schedule is empty,
                    // the tip dialog goes on to the no-schedule warning itself after OK.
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

            // Compared with the stored mode, so tapping the current option again sends nothing. A
            // Schedule pick reaches this point only when events exist or the schedule has not
            // loaded.
            if (position != motionMode) {
                setMotionSource(position);
            }
        }
    };

    /**
     * setSdcardAutoRemoveCheck detaches this listener while it sets the switch, so only user
     * toggles reach the presenter.
     */
    private CompoundButton.OnCheckedChangeListener sdcardAutoRemoveListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    presenter.changeSdcardAutoRemoveFlag(isChecked);
                }
            };

    /**
     * updateLedIndicator detaches and re-attaches this listener around setChecked, so state pushed
     * from the device is not sent back.
     */
    private CompoundButton.OnCheckedChangeListener ledIndicatorListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("DeviceSettingFragment", String.format("On led indicator check changed: %s", isChecked));
            presenter.changeLedIndicator(isChecked);
        }
    };

    /**
     * updateMotionSnapUpload swaps this listener out around setChecked, so only user toggles send
     * a change.
     */
    private CompoundButton.OnCheckedChangeListener motionSnapUploadListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("DeviceSettingFragment", "On motion snapshot upload checked changed: " + isChecked);

            // call presenter to change motion snapshot upload setting
            presenter.changeMotionSnapUpload(isChecked,true);
        }
    };

    /**
     * updateCeilingMountInfo detaches this listener while it applies the device state.
     */
    private CompoundButton.OnCheckedChangeListener ceilingMountListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("DeviceSettingFragment", "On ceiling mount check changed: " + isChecked);

            // call presenter to change ceiling mount setting
            presenter.changeCeilingMount(isChecked);
        }
    };

    /**
     * updateHomeMode detaches this listener while it applies the device state.
     */
    private CompoundButton.OnCheckedChangeListener homeModeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("DeviceSettingFragment", "On home mode check changed: " + isChecked);

            // call presenter to change home mode setting
            presenter.changeHomeMode(isChecked);
        }
    };

    /**
     * Mirrors the motion listener for the sound option row, with the same indexes: 0 is Schedule,
     * 1 is On and 2 is Off.
     */
    private MultipleOptionView.OnItemClickedListener soundDetectionOptionListener = new MultipleOptionView.OnItemClickedListener() {
        @Override
        public void onClickItem(int position) {

            // Off hides only the sound detail container. Unlike the motion row, no zone or
            // sensitivity row is toggled here.
            boolean offEnabled = (position == 2);
            mSoundDetectionDetailSettingContainer.setVisibility(offEnabled ? View.GONE : View.VISIBLE);

            // Uses the stored motion mode with the new sound pick.
            updateScheduleVisibility(motionMode,position );

            if (position == 0) {
                scrollToView(mScheduleSetting);
            } else if (soundDetectionViewUpdated && !offEnabled) {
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

            // Sends the current sensitivity as both the old and the new value, so only the mode
            // changes. Example: soundSensitivity 2 is sent as 3 in both places.
            if (position != soundDetectionMode) {
                int deviceValue = toDeviceValue(soundSensitivity);

                presenter.changeSoundDetection(soundDetectionMode, position, deviceValue, deviceValue);
            }
        }
    };

    /**
     * Last melody value from updateMelodyValue, -1 until then. When it is between 1 and 5, a
     * duration change asks for restart confirmation before sending.
     */
    private int lastMelodyValue = -1;
    boolean lowTempReady = false;

    // true while the wifi strength request is in progress
    private boolean wifiStrengthLoading;
    private static final String TAG = "DeviceSettingFragment";

    private static final String DIALOG_CHANGE_DEVICE_NAME_TAG = "change_device_name_dialog";
    private static final String DIALOG_CHANGE_REPEATER_NAME_TAG = "change_repeater_name_dialog";
    /**
     * Built once by scheduleDelayedAction and reused. It reads changedTempType and
     * changedTempValue when it runs, not when it is posted, so the last change in a burst wins.
     */
    private Runnable delayedRunnable;
    boolean motionSensitivityChanging;
    /**
     * Set equal to isDoorBellCamera in onCreate. It selects the set_bitrate command and the lower
     * values for positions 1 and default in setVideoBitrate.
     */
    boolean useSetBitrateCommand = false;
    /**
     * Set by setMotionSource when it sends a mode change.
     */
    boolean motionSourceChanging = false;
    private SimpleDetailSettings.OnValueCheckedChange callWaitingListener;
    /**
     * Which detection opened the schedule editor: 0 for motion, anything else for sound.
     * updateScheduleMotionEvent reads it when applying a pending detection change.
     */
    int detectionType;
    /**
     * True means outdoor, since updatePictureMode highlights the outdoor option in that case. The
     * indoor and outdoor clicks send only when the tap would change this value.
     */
    private boolean isPictureModeOn;
    /**
     * Request code matched in onRequestPermissionsResult for the storage permission.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 11;
    /**
     * Delay in milliseconds before onViewCreated scrolls to the motion section.
     */
    static final long TIME_DELAY_WHEN_RESUMING = 250L;

    // Firmware type passed to the release notes screen
    private static final int FW_UPGRADE_TYPE_DEVICE = 1;
    private static final int FW_UPGRADE_TYPE_REPEATER = 2;
    /**
     * Tag used for the LED indicator hint dialog.
     */
    private static final String CUSTOM_CONFIRM_DIALOG_TAG = "led_indicator_hint_dialog";
    private boolean melodyPlaybackDurationLoaded;
    /**
     * Parent-unit update flag set by updatePuFirmwareUpgradeView. firmwareUpdateAvailable is the
     * separate flag for the device's own firmware.
     */
    private boolean firmwareUpgradeAvailable = false;
    /**
     * Read and cleared by updateScheduleMotionEvent, which then either applies or reverts a
     * detection mode picked before the schedule was known.
     */
    boolean pendingDetectionChange = false;

    /**
     * updateTemperatureSetting attaches this listener to swTemperatureEnable. A check change
     * resends the temperature detection flag through the presenter.
     */
    private CompoundButton.OnCheckedChangeListener scheduleSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            applyTemperatureSetting();
        }
    };
    private int wifiSignalStrength = 0;
    /**
     * Reads the night vision mode of an online camera with get_night_vision, and re-enables the
     * three buttons once any reply or failure arrives. Doorbell cameras are never queried. An
     * offline device returns before nightVisionLoading is set, so it never holds the loading
     * indicator.
     */
    private void loadNightVisionState() {
        boolean deviceOnline = CameraUtils.isStatusOnline(device);

        // While isDoorBellCamera is set, the device is not queried. Auto is shown as active when
        // online, and On/Off are always disabled.
        if (isDoorBellCamera) {
            // For doorbells, Auto is drawn as the active state without any device value, and only
            // when the device is online.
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

        if (!deviceOnline) {
            Log.d("DeviceSettingFragment", "Get night vision, device is offline");
            return;
        }

        // The flag is set before the request, so isFinishLoading already counts this read. The
        // buttons stay disabled until a callback re-enables them.
        nightVisionLoading = true;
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
                // Cleared before the post, so the isFinishLoading check inside it already sees
                // this read as finished.
                nightVisionLoading = false;
                Log.d("DeviceSettingFragment", "on get night vision fail");
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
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
                nightVisionLoading = false;
                Log.d("DeviceSettingFragment", "on get night vision success, res: " + response);

                // Parsed before the UI post; handleNightVisionResponse posts its own view update
                // to uiHandler.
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
     * Binds the melody volume bar to the range 0 to 5, starting from the last known volume, with
     * melodyVolumeListener sending the value on release.
     */
    private void setupMelodyVolume() {
        mMelodyVolumeSeekBar.setProgress(melodyVolume);
        mMelodyVolumeSeekBar.setMax(5);
        mMelodyVolumeSeekBar.setOnSeekBarChangeListener(melodyVolumeListener);
    }
    /**
     * Null-safe id lookup used by several capability checks. Other methods call
     * device.getDeviceId() directly and so need a device.
     */
    private String getDeviceId() {
        return device != null ? device.getDeviceId() : null;
    }
    /**
     * Mic bar with range 0 to 12. It stays disabled until camera info has loaded or
     * updateMicVolumeInfo enables it.
     */
    private void setupMicVolume() {
        if (!camInfoLoaded) {
            mMicVolumeSeekBar.setEnabled(false);
        }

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
                // Sends only on release, and only when the released position differs from the last
                // device value.
                if (micVolume != seekBar.getProgress()) {
                    // User always send both value to command when user changing value
                    changeMicVolume(mSpeakerVolumeSeekBar.getProgress(), seekBar.getProgress());
                }
            }
        });
    }
    /**
     * Marks the schedule as not loaded before asking again, so the schedule switch ignores toggles
     * until updateScheduleMotionEvent runs.
     */
    private void clearPendingScheduleUpdate() {
        scheduleLoaded = false;
        loadScheduleEvent();
    }
    /**
     * Fills the motion row with Schedule, On and Off, and hides Schedule when detections do not
     * share a schedule. Before camera info, every motion control is disabled and the detail rows
     * are hidden. updateMotionDetectionView enables the option row later.
     */
    private void setupMotionDetection() {
        String[] options = {getString(R.string.schedule_label), getString(R.string.on_label), getString(R.string.off_label)};
        mMotionOptionsView.setOptions(options);
        if (!isShareDetectionScheduleSupported()) {
            // Hide the schedule option
            mMotionOptionsView.hideOption(0);
        }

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

        mMotionOptionsView.setListener(motionOptionListener);
        setupMotionSensitivity();
        setupMotionVideoLocation();
    }
    // Converts a sensitivity level to the value sent to the device
    private int toDeviceValue(int value) {
        // Example: index 2 becomes device value 3. fromDeviceValue reverses it.
        return value + 1;
    }
    /**
     * An offline device returns without changing anything. Without camera info, the row is hidden
     * when values come one command at a time. With useCamInfo it is shown disabled and preset to
     * cloud (1) until a real value arrives.
     */
    private void setupMotionVideoLocation() {
        if (!CameraUtils.isStatusOnline(device)) {
            Log.d("DeviceSettingFragment", "Update motion detection video fail, device is offline");
            return;
        }

        if (!camInfoLoaded) {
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
        // Example: 4 gives index 3, while 0 or 9 fall back to index 2.
        return deviceValue >= 1 && deviceValue <= 5 ? deviceValue - 1 : 2;
    }
    /**
     * On release, sends only when the position differs from motionSensitivity.
     * setMotionSensitivity maps index 0, 1 or 2 to device value 1, 3 or 5.
     */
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
                if (motionSensitivity != seekBar.getProgress()) {
                    setMotionSensitivity(seekBar.getProgress());
                }
            }
        });

        if (!camInfoLoaded) {
            mMotionSensitiveSeekBar.setEnabled(false);
        }
    }
    /**
     * Reads both volumes with one get_spkmic_volume request when the camera is online.
     * handleSpeakerMicVolumeResponse parses the reply on the UI queue. Offline, nothing is sent
     * and no flag is set.
     */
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
    /**
     * Shows the repeater rows only when the device has repeater info. The name is colored as
     * clickable and gets an arrow only for owners, matching onRepeaterNameClick, which ignores
     * taps from others.
     */
    private void setupRepeaterInfo() {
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
            mRepeaterNameText.setTextColor(AndroidApplication.getIntColor(getActivity(),
                    isOwner ? R.color.setting_clickable_color : R.color.device_setting_detail_text_color));
            // The MAC is upper-cased and joined with colons. A null MAC leaves the earlier text in
            // place.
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
    /**
     * Reads the current bitrate with get_bitrate. handleVideoBitrateOptionResponse calls it when
     * the option reply is not 1. The reply goes through handleVideoBitrateResponse into the bit
     * rate option row.
     */
    private void loadVideoBitrate() {
        if (CameraUtils.isStatusOnline(device)) {
            bitRateLoading = true;
            mVideoBitrateSeekBar.setEnabled(false);
            CommandRequest request = new CommandRequest();
            request.setCommand("get_bitrate");
            request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandFailed() {
                    bitRateLoading = false;
                    Log.d("DeviceSettingFragment", "on get tinkle video bitrate fail");
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_fail));
                            }
                            // A failed read leaves the option row disabled and marked as not
                            // loaded.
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
    /**
     * The switch is shown only when detections do not share a schedule. Toggles count only after
     * the schedule has loaded. Turning on with no events opens the warning and saves nothing.
     * Otherwise a real change of state is sent and the model is updated at once.
     */
    private void setupScheduleSwitch() {
        if (isShareDetectionScheduleSupported()) {
            mSwSetSchedule.setVisibility(View.GONE);
        } else {
            mSwSetSchedule.setVisibility(View.VISIBLE);
        }
        mSwSetSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (scheduleMotionModel != null && scheduleLoaded) {
                    boolean hasNoEvents = scheduleMotionModel.getWeekViewEvents().size() == 0;
                    if (isChecked && hasNoEvents) {
                        // no schedule defined yet, let the user create one first
                        showMotionScheduleWarning();
                    } else {
                        if (scheduleMotionModel.isEnable() != isChecked) {
                            updateMotionSchedule(isChecked);
                        }
                        // The model follows the switch even when nothing was sent. This lets
                        // onUpdateScheduleFail set the model first so that its own toggle sends
                        // nothing.
                        scheduleMotionModel.setEnable(isChecked);
                    }
                }
            }
        });
    }
    /**
     * With useCamInfo, the option arrives with camera info. Otherwise get_bitratelimitopt is sent.
     * A reply of 1 is shown directly, and any other valid value triggers a bitrate read.
     */
    private void loadVideoBitrateOption() {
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
        if (!camInfoLoaded) setSdcardAutoRemoveEnable(false);
    }
    // Maps a bitrate in kbps to its option index
    private int toBitrateOptionIndex(int bitrate) {
        // Example: 349 gives 0, 350 gives 1, 999 gives 2, and 1000 or more gives 3. Any value
        // below 350, including a negative one, gives 0.
        return bitrate < 350 ? 0 : bitrate < 500 ? 1 : bitrate < 1000 ? 2 : 3;
    }
    /**
     * Before camera info, the sound controls are disabled, the detail rows hidden, and the
     * sensitivity preset to index 2, which is device value 3.
     */
    private void setupSoundDetection() {
        setupSoundOptions();
        if (!camInfoLoaded) {
            mSoundDetectionSettingContainer.setEnabled(false);
            mSoundSensitiveSeekBar.setEnabled(false);
            mSoundOptionsView.setEnabled(false);
            mSoundDetectionDetailSettingContainer.setVisibility(View.GONE);
            soundSensitivity = fromDeviceValue(3);
        }
        setupSoundSensitivity();
    }
    /**
     * Sends get_wifi_strength for an online camera. A reply that starts with the command name has
     * that name and the next two characters removed before the presenter parses it. Example:
     * 'get_wifi_strength: 70' gives '70'.
     */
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
    /**
     * Same three labels as the motion row, with Schedule hidden when detections do not share a
     * schedule.
     */
    private void setupSoundOptions() {
        String[] options = {getString(R.string.schedule_label), getString(R.string.on_label), getString(R.string.off_label)};
        mSoundOptionsView.setOptions(options);
        if (!isShareDetectionScheduleSupported()) {
            mSoundOptionsView.hideOption(0);
        }
        mSoundOptionsView.setListener(soundDetectionOptionListener);
    }
    /**
     * Before camera info, the max is set to fromDeviceValue(5), which is 4, so the bar offers five
     * positions, 0 to 4.
     */
    private void setupSoundSensitivity() {
        if (!camInfoLoaded) {
            mSoundSensitiveSeekBar.setMax(fromDeviceValue(5));
        }
        mSoundSensitiveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // A request is sent only when the drag ends on a new value. Both indexes are
                // converted back with toDeviceValue() before sending.
                if (soundSensitivity != bar.getProgress()) {
                    int oldValue = toDeviceValue(soundSensitivity);
                    int newValue = toDeviceValue(bar.getProgress());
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
    /**
     * Range 0 to 12. On release, the current mic bar position is sent too, because
     * set_spkmic_volume always carries both volumes.
     */
    private void setupSpeakerVolume() {
        if (mSpeakerVolumeSeekBar != null) {
            if (!camInfoLoaded) {
                mSpeakerVolumeSeekBar.setEnabled(false);
            }
            mSpeakerVolumeSeekBar.setMax(12);
            mSpeakerVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    if (speakerVolume != bar.getProgress()) {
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
    /**
     * Expects the command name plus two characters, then an integer. Only a positive duration is
     * applied. Zero, a negative value or text that cannot be parsed marks the row as not loaded
     * and shows a toast.
     */
    private void handleCallWaitResponse(String command, String response) {
        if (response != null && response.startsWith(command)) {
            String value = response.substring(command.length() + 2);
            int duration;
            try {
                duration = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                duration = -1;
            }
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
    /**
     * The online state is captured once when the listener is set. A device that was offline here
     * keeps refresh disabled until the view is set up again.
     */
    private void setupSwipeRefresh() {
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
    /**
     * Disables the bitrate limit. The picked string is passed through to the response handler,
     * while the device gets only the flag 0.
     */
    private void applyToggleOff(String value) {
        updateBitRateLimit(false, value);
    }
    /**
     * Low wheel 10 to 20 and high wheel 21 to 37 in Celsius. When the app uses Fahrenheit, the
     * same bounds are converted by AppUtils and rounded to whole numbers with %.0f.
     */
    private void setupTemperaturePickers() {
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
        // A click listener, so only user taps send the flag. setChecked from enableTemperatureAp
        // or disableTemperatureAp does not trigger it.
        swTemperatureEnableAp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTemperatureEnable();
            }
        });
        mNumberPickerLowTemp.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(WheelPicker picker, String oldValue, String newValue) {
                // Ignored until lowTempReady is set by a touch, so the scrollToValue call in
                // showLowApValue is not sent back to the device.
                if (lowTempReady) {
                    changedTempType = 1;
                    changedTempValue = Integer.parseInt(picker.getCurrentItem());
                    // the device expects Celsius values
                    if (!AppSettingPreferences.instance().useTemperatureCelcius()) {
                        changedTempValue = Integer.parseInt(String.format("%.0f",
                                AppUtils.convertFahrentheitToCelcius(changedTempValue)));
                    }
                    // Queues the send. Another change within 3 seconds replaces it, so scrolling
                    // through values sends only the final one.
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
    /**
     * Enables the bitrate limit, passing '1' as the value for the response handler.
     */
    private void applyToggleOn() {
        updateBitRateLimit(true, String.valueOf(1));
    }
    /**
     * Sets the non-AP threshold bars to 10 to 20 and 21 to 37. Each value change is sent at once,
     * without the delay used by the wheel pickers.
     */
    private void setupTemperatureSeekBars() {
        sbLowTemperature.setValueMin(10);
        sbLowTemperature.setValueMax(20);
        setNumberText(lowTempTxt, sbLowTemperature.getValue());
        sbHighTemperature.setValueMin(21);
        sbHighTemperature.setValueMax(37);
        setNumberText(highTempTxt, sbHighTemperature.getValue());
        sbLowTemperature.setOnValueChangeListener(new CustomNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                changeLowTemperatureThresholdValue(value);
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
                changeHighTemperatureThresholdValue(value);
            }
        });
        if (!camInfoLoaded) {
            setTemperatureEnabled(false);
        }
    }
    /**
     * Only a positive flicker value reaches updateFlickerInfo. Zero, a negative value or text that
     * cannot be parsed shows a toast and leaves the row as it was.
     */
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
    /**
     * With -2, meaning no level received yet, the bar gets max 3 and stays disabled. Otherwise the
     * stored tuningLevel is set as its progress and the bar is enabled.
     */
    private void setupTuningLevelSeekBar() {
        if (tuningLevel != -2) {
            mTuningLevelSeekBar.setProgress(tuningLevel);
            setTuningLevelEnabled(true);
        } else {
            mTuningLevelSeekBar.setMax(3);
            setTuningLevelEnabled(false);
        }

        mTuningLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                mTuningLevelText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar position is converted to the physical level before comparing, because
                // tuningLevel holds the physical value.
                int convertedProgressValue = SettingUtils.convertAgcLevelLogicalToPhysical(seekBar.getProgress());
                if (convertedProgressValue != tuningLevel) {
                    // Disable seek bar until the request is processed.
                    mTuningLevelSeekBar.setEnabled(false);

                    presenter.setTuningLevelValue(tuningLevel, convertedProgressValue);
                }
            }
        });
    }
    /**
     * Stores whatever integer the reply carries, including -1 when parsing fails, and hands it to
     * updateMotionDetectionView. There, any value other than 0 or 1 hides the detail rows.
     */
    private void handleMotionDetectionResponse(String prefix, String result) {
        if (result != null && result.startsWith(prefix)) {
            String value = result.substring(prefix.length() + 2);
            int modeValue;
            try {
                modeValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                modeValue = -1;
            }
            motionMode = modeValue;
            updateMotionDetectionView(modeValue);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_motion_detection_fail));
                }
            });
        }
    }
    /**
     * Releasing the bar sends its position, unless the position equals videoBitrateIndex.
     */
    private void setupVideoBitrateSeekBar() {
        mVideoBitrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Don't need to do anything about this.
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Don't need to do anything about this.
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoBitrateIndex != seekBar.getProgress()) {
                    setVideoBitrate(seekBar.getProgress());
                }
            }
        });

        // The bar stays disabled until camera info has loaded or a bitrate reply enables it.
        if (!camInfoLoaded) {
            mVideoBitrateSeekBar.setEnabled(camInfoLoaded);
        }
    }
    /**
     * Any non-negative reply goes through toMelodyIndex: 3 gives index 1, 5 gives 2, and anything
     * else, including 1, gives 0.
     */
    private void handleMotionSensitiveResponse(String prefix, String result) {
        if (result != null && result.startsWith(prefix)) {
            String value = result.substring(prefix.length() + 2);
            int sensitiveValue;
            try {
                sensitiveValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                sensitiveValue = -1;
            }

            if (sensitiveValue > -1) {
                motionSensitivity = toMelodyIndex(sensitiveValue);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMotionSensitiveSeekBar != null) {
                            mMotionSensitiveSeekBar.setProgress(motionSensitivity);
                        }
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        showToast(AndroidApplication.getStringResource(R.string.get_motion_sensitive_fail));
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_motion_sensitive_fail));
                }
            });
        }
    }
    /**
     * Before camera info, the frame rate is preset to 12 and the row disabled. A pick is sent only
     * if it parses and differs from the current value, and frameRate is updated before the request
     * goes out.
     */
    private void setupVideoFrameRateSettings() {
        if (mVideoFrameRateSettings != null) {
            if (!camInfoLoaded) {
                frameRate = 12;
                mVideoFrameRateSettings.setEnabled(camInfoLoaded);
            }
            frameRateValueListener = new SimpleDetailSettings.OnValueCheckedChange() {
                @Override
                public void onValueChange(String value) {
                    Log.d(TAG, "On video frame rate changed: " + value);

                    int newValue;

                    try {
                        newValue = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        newValue = -1;
                    }

                    int oldValue = frameRate;

                    if (newValue != -1 && oldValue != newValue) {
                        frameRate = newValue;

                        presenter.changeVideoFrameRate(oldValue, frameRate);
                    }
                }

                @Override
                public void onRefreshClick() {
                    // Refresh only reloads while no frame rate request is pending.
                    if (!frameRateLoading) {
                        loadVideoFrameRate();
                    }
                }
            };
            mVideoFrameRateSettings.setListener(frameRateValueListener);
        }
    }
    /**
     * Non-negative values go to updateNightVisionView, which highlights 0 as auto, 1 as on and 2
     * as off, and only logs any other value.
     */
    private void handleNightVisionResponse(String prefix, String result) {
        if (result != null && result.startsWith(prefix)) {
            String value = result.substring(prefix.length() + 2);
            int infraredValue;
            try {
                infraredValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                infraredValue = -1;
            }

            if (infraredValue > -1) {
                final int nightVisionValue = infraredValue;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateNightVisionView(nightVisionValue);
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        showToast(AndroidApplication.getStringResource(R.string.get_night_vision_fail));
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_night_vision_fail));
                }
            });
        }
    }
    /**
     * Same pattern as the frame rate row: preset to 12 before camera info, and a pick is sent only
     * when it parses and differs from gop.
     */
    private void setupVideoGopSettings() {
        if (mVideoGopSettings != null) {
            if (!camInfoLoaded) {
                gop = 12;
                mVideoGopSettings.setEnabled(camInfoLoaded);
            }
            gopValueListener = new SimpleDetailSettings.OnValueCheckedChange() {
                @Override
                public void onValueChange(String value) {
                    Log.d(TAG, "On video gop changed: " + value);

                    int newValue;

                    try {
                        newValue = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        newValue = -1;
                    }

                    int oldValue = gop;

                    if (newValue != -1 && oldValue != newValue) {
                        gop = newValue;

                        presenter.changeVideoGop(oldValue, gop);
                    }
                }

                @Override
                public void onRefreshClick() {
                    // Refresh only reloads while no GOP request is pending.
                    if (!gopLoading) {
                        loadVideoGop();
                    }
                }
            };
            mVideoGopSettings.setListener(gopValueListener);
        }
    }
    /**
     * Called from onDestroyView. A threshold bar still reporting isProcessing has its value sent
     * at once, so the edit is not lost when the view goes away.
     */
    private void applyPendingTemperatures() {
        if (sbHighTemperature != null && sbHighTemperature.isProcessing()) {
            changeHighTemperatureThresholdValue(sbHighTemperature.getValue());
        }
        if (sbLowTemperature != null && sbLowTemperature.isProcessing()) {
            changeLowTemperatureThresholdValue(sbLowTemperature.getValue());
        }
    }
    /**
     * The listener checks 1080 support before sending. An unsupported pick reverts the row to the
     * old value and shows a toast, leaving resolution unchanged.
     */
    private void setupVideoResolutionSettings() {
        if (mVideoResolutionSettings != null) {
            // Default shown before loading: 360 when isDoorBellCamera, else 480.
            resolution = isDoorBellCamera ? 360 : 480;
            mVideoResolutionSettings.setSummaries(motionSensitiveLabels);
            mVideoResolutionSettings.setValues(resolutionValues);
            if (!camInfoLoaded) {
                mVideoResolutionSettings.setEnabled(camInfoLoaded);
            }
            melodyValueListener = new SimpleDetailSettings.OnValueCheckedChange() {
                @Override
                public void onValueChange(String value) {
                    Log.d(TAG, "On video resolution changed: " + value);

                    int newValue;

                    try {
                        newValue = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        newValue = -1;
                    }

                    int oldValue = resolution;

                    if (newValue != -1 && oldValue != newValue) {
                        if (isResolutionSupported(newValue)) {
                            resolution = newValue;

                            presenter.changeVideoResolution(oldValue, resolution);
                        } else {
                            Log.d(TAG, "This model does not support the resolution: " + newValue);

                            // Change is not allowed. Just revert the view.
                            updateVideoResolutionView(oldValue);

                            // Notify the user about the failure
                            showToast(AndroidApplication.getStringResource(R.string.change_video_resolution_fail_resolution_not_supported));
                        }
                    }
                }

                @Override
                public void onRefreshClick() {
                    // Refresh only reloads while videoResolutionLoading is false.
                    if (!videoResolutionLoading) {
                        loadVideoResolution();
                    }
                }
            };
            mVideoResolutionSettings.setListener(melodyValueListener);
        }
    }
    /**
     * Splits the reply on '&' and keeps the text after the last '=' of any part naming spkvol or
     * micvol. Example: a reply ending '&spkvol=6&micvol=9' gives speaker 6 and mic 9.
     */
    private void handleSpeakerMicVolumeResponse(String prefix, String result) {

        if (result != null && result.startsWith(prefix)) {
            Logger.d("handleSpeakerAndMicVolumeResponse - " + result);

            String[] settings = result.split("\\&");
            String speakerVolumeStr = "";
            String micVolumeStr = "";

            for (String setting : settings) {
                if (!TextUtils.isEmpty(setting)) {
                    if (setting.contains("spkvol")) {
                        speakerVolumeStr = setting.substring(setting.lastIndexOf("=") + 1, setting.length());
                    } else if (setting.contains("micvol")) {
                        micVolumeStr = setting.substring(setting.lastIndexOf("=") + 1, setting.length());
                    }
                }
            }

            /*
             * An empty or invalid value cannot be converted to int; the error is ignored so the view
             * is left unchanged.
             */
            try {
                speakerVolume = Integer.valueOf(speakerVolumeStr);
                updateSpeakerVolumeInfo(speakerVolume);
            } catch (Exception e) {
            }
            try {
                micVolume = Integer.valueOf(micVolumeStr);
                updateMicVolumeInfo(micVolume);
            } catch (Exception e) {
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_speaker_mic_volume_fail));
                }
            });
        }
    }
    /**
     * Tells whether this model and firmware use one schedule shared by motion and sound. This
     * decides between the Schedule option in the rows and the separate schedule switch. It needs a
     * non-null device.
     */
    private boolean isShareDetectionScheduleSupported() {
        return DeviceCap.supportShareDetectionSchedule(device.getDeviceId(), cameraFwVersion);
    }
    /**
     * Parses the bitrate limit option. A negative value or text that cannot be parsed shows a
     * toast only.
     */
    private void handleVideoBitrateOptionResponse(String prefix, String result) {
        if (result != null && result.startsWith(prefix)) {
            String value = result.substring(prefix.length() + 2);
            int optionValue;
            try {
                optionValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                optionValue = -1;
            }

            if (optionValue > -1) {

                // Only option value 1 is shown directly. Any other valid value goes to
                // loadVideoBitrate instead.
                if (optionValue != 1) {
                    loadVideoBitrate();

                } else {
                    updateVideoBitRateOptionInfo(optionValue);
                }
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_option_fail));
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_option_fail));
                }
            });
        }

    }
    /**
     * Hides with INVISIBLE rather than GONE, so the row keeps its space in the layout.
     */
    private void setViewVisibility(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * The bitrate read here is shown through updateVideoBitRateOptionInfo, as the current value of
     * the bit rate option row.
     */
    private void handleVideoBitrateResponse(String prefix, String result) {
        if (result != null && result.startsWith(prefix)) {
            String value = result.substring(prefix.length() + 2);
            int bitRateValue;
            try {
                bitRateValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                bitRateValue = -1;
            }

            if (bitRateValue > -1) {
                updateVideoBitRateOptionInfo(bitRateValue);
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mBitRateSetting != null) {
                            mBitRateSetting.setLoadedSuccess(false);
                        }

                        if (getActivity() == null) {
                            return;
                        }

                        showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_fail));
                    }
                });
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mBitRateSetting != null) {
                        mBitRateSetting.setLoadedSuccess(false);
                    }

                    if (getActivity() == null) {
                        return;
                    }

                    showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_fail));
                }
            });
        }
    }
    /**
     * Dismisses any earlier name dialog by tag so only one is open. A non-empty new name goes to
     * the presenter and loading is shown. updateDevice(DeviceUpdate) later hides loading and shows
     * the success toast.
     */
    private void showChangeDeviceNameDialog() {
        TrackUtils.trackUserClick("Camera Settings/Change Name");
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), DIALOG_CHANGE_DEVICE_NAME_TAG);

        String title = AndroidApplication.getStringResource(R.string.device_name_label, AndroidApplication.getStringResource(R.string.device_label)).toLowerCase();
        ChangeDeviceNameDialogFragment changeNameDialog = ChangeDeviceNameDialogFragment.newInstance(title, device.getName());

        changeNameDialog.setDialogListener(new ChangeDeviceNameDialogListener() {

            @Override
            public void onCancelClicked() {
                Log.d(TAG, "On change device name cancelled");
            }

            @Override
            public void onSubmitClicked(String oldName, String newName) {
                Log.d(TAG, "On change device name submitted, oldName: " + oldName + ", newName: " + newName);

                if (!TextUtils.isEmpty(newName)) {
                    presenter.updateCameraName(device.getDeviceId(), newName);
                    showLoading(true);
                }
            }
        });
        changeNameDialog.setCancelable(false);
        // show can throw after the state has been saved. The exception is swallowed, so the tap
        // then does nothing.
        try {
            changeNameDialog.show(getFragmentManager(), DIALOG_CHANGE_DEVICE_NAME_TAG);
        } catch (Exception e) {
        }
    }
    /**
     * Builds the session profile from the device's id, MQTT topic, local flag and local IP, plus
     * the MQTT preferences and server location. The relay-mode preference turns on skipping of
     * local discovery. onCreate runs this before handing the session to the presenters.
     */
    private void initCommandSession() {
        commandSession = new CommandSession(AppApplication.getAppContext());

        DeviceProfile deviceProfile = new DeviceProfile();
        if (device != null) {
            deviceProfile.setRegistrationId(device.getDeviceId());
            deviceProfile.setDeviceTopic(device.getMqttTopic());
        } else {
            Log.e(TAG, "Device is NULL.");
        }
        deviceProfile.setClientId(mqttPreferences.getMqttClientId());
        deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
        deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
        deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());
        String serverLocation = preferences.getString("String_server_location", UrlUtils.getServerLocationDefault());
        String urlBroker = UrlUtils.getMqttUrl(serverLocation);
        boolean forceRelayMode = preferences.getBoolean("boolean_force_relay_mode", false);
        deviceProfile.setSkipLocalDiscovery(forceRelayMode);
        deviceProfile.setCommandCapabilities(2);
        deviceProfile.setMqttServer(urlBroker);
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());
        deviceProfile.setForceLocal(device.isInLocal());
        deviceProfile.setLocalIp(NetworkUtils.getLocalIpAddress(AppApplication.getAppContext()));
        deviceProfile.setDeviceLocalIp(device.getLocalIp());

        commandSession.setDeviceProfile(deviceProfile);
    }
    /**
     * Uses an empty current name when there is no repeater info. A non-empty new name goes to
     * presenter.updateRepeaterName, and success comes back through onChangeRepeaterNameSuccess.
     */
    private void showChangeRepeaterNameDialog() {
        TrackUtils.trackUserClick("Camera Settings/Change Range Extender Name");
        Repeater repeaterInfo = device.getRepeaterInfo();
        String repeaterName = repeaterInfo != null ? repeaterInfo.getName() : "";
        String title = AndroidApplication.getStringResource(R.string.device_name_label, AndroidApplication.getStringResource(R.string.repeater_model_name));
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), DIALOG_CHANGE_REPEATER_NAME_TAG);
        ChangeDeviceNameDialogFragment changeNameDialog = ChangeDeviceNameDialogFragment.newInstance(title, repeaterName);

        changeNameDialog.setDialogListener(new ChangeDeviceNameDialogListener() {

            @Override
            public void onCancelClicked() {
                Log.d(TAG, "On change repeater name cancelled");
            }

            @Override
            public void onSubmitClicked(String oldName, String newName) {
                Log.d(TAG, "On change repeater name submitted, oldName: " + oldName + ", newName: " + newName);

                if (!TextUtils.isEmpty(newName)) {
                    presenter.updateRepeaterName(device, newName);
                }
            }
        });
        changeNameDialog.setCancelable(false);
        try {
            changeNameDialog.show(getFragmentManager(), DIALOG_CHANGE_REPEATER_NAME_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reload path shared by updateView, swipe refresh and repeater removal.
     */
    private void reloadCameraSettings() {
        loadCameraSettings(false);
    }
    /**
     * Yes dismisses the dialog and then calls the presenter with isOwner. The result arrives in
     * showDeleteEventsResult.
     */
    private void showDeleteAllEventsConfirm() {
        String alertTitle = AndroidApplication.getStringResource(R.string.confirm_label);
        String alertMessage = AndroidApplication.getStringResource(R.string.delete_device_events_confirm_message);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder
                .setTitle(alertTitle)
                .setMessage(alertMessage)
                .setPositiveButton(AndroidApplication.getStringResource(R.string.yes_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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

        try {
            alertDialog.show();
        } catch (Exception exception) {
        }
    }
    /**
     * Skipped when the plan views are not bound. The storage plan title is hidden for an empty
     * plan id or the literal 'plan_01'. The presenter fills the text through updateCurrentPlan.
     */
    private void loadCurrentPlan() {
        if (mCurrentPlanTextView != null) {
            presenter.loadCurrentPlan();

            if (TextUtils.isEmpty(device.getPlanId()) || device.getPlanId().equals("plan_01")) {
                mCurrentStoragePlanContainer.setVisibility(View.GONE);
            }
        }
    }
    /**
     * A single-button warning shown from the cancel button of the upgrade status dialog. OK
     * dismisses both upgrade dialogs and stops the upgrade.
     */
    private void showFirmwareUpgradeCancelDialog() {
        String confirmMessage;

        // The PU firmware mode gets the generic cancelling warning. Every other mode gets the
        // forced-upgrade warning, filled with the model name taken from the device id.
        if (fwUpgradePresenter.getFirmwareUpgradeMode() == FwUpgradePresenter.FW_UPGRADE_MODE_PU_FIRMWARE) {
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
                dismissFirmwareUpgradeStatus();
                fwUpgradePresenter.stopFirmwareUpgrade();
            }

            @Override
            public void onCancelClick() {
            }
        });

        customConfirmDialogFragment.setCancelable(false);

        try {
            customConfirmDialogFragment.show(getFragmentManager(), "fw_upgrade_cancel_warning_dialog");
        } catch (Exception exception) {
        }
    }
    /**
     * Results arrive in updateScheduleMotionEvent or notifyGetScheduleMotionEventFailed.
     */
    private void loadScheduleEvent() {
        // Refresh schedule mode
        if (CameraUtils.isShareDevice(device)) {
            presenter.loadSharedScheduleEvent(device.getDeviceId());
        } else {
            presenter.loadScheduleEvent(device.getDeviceId());
        }
    }
    /**
     * Dismisses any earlier result dialog with the same tag, so repeated results do not stack.
     */
    private void showFirmwareUpgradeDoneDialog(String message) {
        if (getFragmentManager() == null) {
            return;
        }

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
    /**
     * Disables the bar while camera info is not loaded, then always asks the presenter. Replies
     * come through updateMelodyVolume or onGetMelodyVolumeFailed.
     */
    private void loadMelodyVolume() {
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
    /**
     * Sends set_aqi_hi_threshold with '&value=N'. Only the exact reply 'set_aqi_hi_threshold: 0',
     * ignoring case, counts as success. After either outcome, loading is hidden if isFinishLoading
     * allows it, and removeRunable runs.
     */
    private void changeHighAqiThreshold(int newValue) {
        Log.e(TAG, "changeHighAqiValue: " + newValue);

        showLoading(true);

        // Locale.US keeps the digits in the parameter ASCII, whatever the phone's locale.
        String commandParam = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_aqi_hi_threshold");
        commandRequest.setCommandParams(commandParam);

        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "setHighAqiReq fail");

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(R.string.change_high_aqi_fail));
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
                Log.d(TAG, "setHighAqiReq res: " + response);

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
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
        if (useCamInfo) {
            presenter.getCamInfo();
        } else {
            presenter.getVideoFrameRate();
        }
    }
    /**
     * OK sends the duration change together with the melody value. Cancel puts the row back to the
     * previous duration and enables it again.
     */
    private void showMelodyRestartConfirm(final int melodyValue, final int previousValue, int newValue) {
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
                presenter.updateMelodyDuration(melodyValue, previousValue, newValue);
            }

            @Override
            public void onCancelClick() {
                Log.d(TAG, "On melody restart cancel clicked");
                updateMelodyPlaybackDurationView(previousValue);
                setMelodyPlaybackDurationEnabled(true);
            }
        });

        try {
            customConfirmDialogFragment.show(getFragmentManager(), "restart_melody_dialog");
        } catch (Exception exception) {
        }
    }
    /**
     * Same pattern as the AQI threshold. Success is only the exact reply 'set_humid_hi_threshold:
     * 0'. It is reached from the delayed runnable for type 4.
     */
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
    /**
     * Reached from the delayed runnable for type 2. The sent value is passed to
     * HighTempCommandHandler.
     */
    private void changeHighTemperatureThreshold(int newValue) {
        Log.e(TAG, "changeHighTemperatureValue: " + newValue);

        showLoading(true);

        String commandParam = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_temp_hi_threshold");
        commandRequest.setCommandParams(commandParam);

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

        // With shared schedules, the message names the detection type: 0 is motion, and anything
        // else is sound.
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
                // Cancel puts the controls back. The stored motionMode or soundDetectionMode never
                // changed, because the listeners return before sending when there is no schedule.
                // Without shared schedules, toggling the switch back runs its listener, which
                // sends nothing because the model is unchanged.
                dialog.dismiss();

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

                    refreshScheduleVisibility();
                }
            }

            @Override
            public void onConfirmClick() {
                // Confirm opens the schedule editor in turn-on mode for the detection that raised
                // the warning.
                dialog.dismiss();
                openWeekScheduleEditor(true, detectionType);
            }
        });

        try {
            dialog.show(getFragmentManager(), "motion_waring_dialog");
        } catch (Exception e) {
        }
    }
    /**
     * Same command as changeHighTemperatureThreshold, reported to HighTempRequestHandler. It is
     * used by the non-AP threshold bar and by applyPendingTemperatures.
     */
    private void changeHighTemperatureThresholdValue(int newValue) {
        Log.e(TAG, "changeHighTemperatureValue: " + newValue);

        showLoading(true);

        String commandParam = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_temp_hi_threshold");
        commandRequest.setCommandParams(commandParam);

        commandRequest.setCommandCommunicatorHandler(new HighTempRequestHandler(this, newValue));

        commandSession.sendCommandRequest(commandRequest);
    }
    private void reloadScheduleIfNeeded(boolean forced) {
        // Runs when scheduleReloadPending is set or the caller forces it. The flag is cleared
        // below, so an unforced reload happens once per set.
        if ((scheduleReloadPending) || forced) {
            Log.d(TAG, "Reload schedule motion detection");
            // Disables the schedule row and switch until updateScheduleMotionEvent enables them
            // again.
            mScheduleSetting.setEnabled(false);
            mSwSetSchedule.setEnabled(false);
            loadScheduleEvent();
            // Prevent coming here next time.
            scheduleReloadPending = false;
            scheduleLoaded = false;
        }
    }
    /**
     * Only the detail-steps action does something: it opens the upgrade tips dialog.
     */
    private void showPuFwDownloadDoneDialog() {
        PuFwDownloadDoneDialogFragment puFwDownloadDoneDialogFragment = PuFwDownloadDoneDialogFragment.newInstance(
                null,
                AndroidApplication.getStringResource(R.string.later_label),
                null);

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
    /**
     * Reached from the delayed runnable for type 1 with a Celsius value. The value is passed to
     * LowTempCommandHandler.
     */
    private void changeLowTemperatureThreshold(int newValue) {
        Log.e(TAG, "changeLowTemperatureValue:" + newValue);

        showLoading(true);

        String commandParam = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_temp_lo_threshold");
        commandRequest.setCommandParams(commandParam);

        commandRequest.setCommandCommunicatorHandler(new LowTempCommandHandler(this, newValue));

        commandSession.sendCommandRequest(commandRequest);
    }
    /**
     * Waits 300 ms, then scrolls only if the view's bottom, offset by mSettingContainer's top,
     * lies below the visible window, and aligns it to the bottom. Example: with scroll 0, height
     * 1000 and bottom at 1300, it scrolls to 300.
     */
    private void scrollToView(final View view) {
        mMainContainerScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentBottomArea = mMainContainerScrollView.getScrollY();
                int newArea = mSettingContainer.getTop() + view.getBottom();

                if (newArea > currentBottomArea + mMainContainerScrollView.getHeight()) {
                    mMainContainerScrollView.smoothScrollTo(0, newArea - mMainContainerScrollView.getHeight());
                }
            }
        }, 300);
    }
    /**
     * Joins four numbered steps into one message, separated by newlines.
     */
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
    /**
     * Used by the non-AP low threshold bar and by applyPendingTemperatures. It reports to
     * LowTempRequestHandler.
     */
    private void changeLowTemperatureThresholdValue(int newValue) {
        Log.e(TAG, "changeLowTemperatureValue:" + newValue);

        showLoading(true);

        String commandParam = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_temp_lo_threshold");
        commandRequest.setCommandParams(commandParam);

        commandRequest.setCommandCommunicatorHandler(new LowTempRequestHandler(this, newValue));

        commandSession.sendCommandRequest(commandRequest);
    }
    /**
     * Sends set_aqi_detection with '&value=V&type=T'. sendAqiEnable passes 1 or 0 as the value and
     * 3 as the type.
     */
    private void changeAqiDetection(int newValue, int steamChannelId) {
        showLoading(true);

        String commandParam = String.format(Locale.US, "&value=%d&type=%d", newValue, steamChannelId);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_aqi_detection");
        commandRequest.setCommandParams(commandParam);

        commandRequest.setCommandCommunicatorHandler(new AqiRequestHandler(this, newValue));

        commandSession.sendCommandRequest(commandRequest);
    }
    /**
     * Shared devices get their own message. Confirm passes isOwner to presenter.removeCamera.
     */
    private void showRemoveDeviceConfirm() {
        String alertTitle = AndroidApplication.getStringResource(R.string.remove_device_title);
        String deviceLabel = AndroidApplication.getStringResource(R.string.device_label);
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
    /**
     * Same pattern as the other threshold sends. Success is only the exact reply
     * 'set_humid_lo_threshold: 0', and it is reached from the delayed runnable for type 3.
     */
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
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(R.string.change_low_humidity_fail));
                        }
                        if (isFinishLoading()) {
                            showLoading(false);
                        }
                        removeRunable();
                    }
                });
            }

            @Override
            public void onCommandResponse(String command, String response) {
                Log.d("DeviceSettingFragment", "setLowHumReq res: " + response);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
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
    /**
     * Yes sends the restart through the presenter. No does nothing.
     */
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

        try {
            confirmDialog.show(getFragmentManager(), "restart_device_confirm_dialog_tag");
        } catch (Exception ignore) {
        }
    }
    /**
     * Success comes back in onRemoveRepeaterSuccess, which drops the repeater info and reloads the
     * settings.
     */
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
        confirmDialog.setCancelable(false);

        try {
            confirmDialog.show(getFragmentManager(), "remove_repeater_confirm_dialog_tag");
        } catch (Exception ignore) {
        }
    }
    /**
     * type 0 is motion and 1 is sound. If the other detection is already on Schedule, tip 2, which
     * names both, is shown; otherwise tip 1 names the chosen one. OK closes the tip and, when
     * asked, opens the no-schedule warning. The shown flag is stored even if show threw.
     */
    private void showDetectionScheduleTip(int type, boolean showWaringIfNoSchedule) {
        String motionDetection = getString(R.string.motion_detection_label).toLowerCase();
        String soundDetection = getString(R.string.sound_detection_label).toLowerCase();

        String msg;

        boolean isActiveCase = true;

        // Example: choosing Schedule for motion (type 0) while soundDetectionMode is 0 is the
        // shared case, so tip 2 is used.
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

        SettingPreferences preferences = new SettingPreferences();
        if (isActiveCase) {
            preferences.setScheduleTip1Shown(true);
        } else {
            preferences.setScheduleTip2Shown(true);
        }
    }
    /**
     * Maps the option index to device fields. 1 (On) sends value 1, 0 (Schedule) sends value 1
     * with schedule 1, and anything else sends value 0. The schedule field is added only with
     * shared schedules; without them, Schedule and On both send '&value=1'.
     */
    private void setMotionSource(final int action) {
        motionSourceChanging = true;
        showLoading(true);
        int mode;
        int schedule = 0;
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
        // Reads the id null-safely and calls the same DeviceCap check as
        // isShareDetectionScheduleSupported.
        String deviceId = currentDevice != null ? currentDevice.getDeviceId() : null;
        if (DeviceCap.supportShareDetectionSchedule(deviceId, cameraFwVersion)) {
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
    /**
     * Posts one shared runnable 3000 ms ahead. A call within 3 s of the previous one removes the
     * queued runnable first, so a burst sends once, 3 s after its last change. Example: changes at
     * 0 s and 2 s produce one send at 5 s.
     */
    private void scheduleDelayedAction() {
        if (delayHandler == null) delayHandler = new Handler();
        if (delayedRunnable == null) {
            delayedRunnable = new Runnable() {
                @Override
                public void run() {
                    // Types 1 to 5 are low temperature, high temperature, low humidity, high
                    // humidity and high AQI. Type 0 or any other value sends nothing.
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
        if (timeNow - lastScheduleTime < 3000) {
            delayHandler.removeCallbacks(delayedRunnable);
        }
        delayHandler.postDelayed(delayedRunnable, 3000);
        lastScheduleTime = timeNow;
        errorCounter = requestSeq;
    }
    /**
     * OK goes straight to showFeedback. onRequestPermissionsResult reaches the same call once
     * storage permission is granted.
     */
    private void showSendDeviceLogDialog() {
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
    /**
     * Index 0, 1 or 2 becomes device value 1, 3 or 5; any other index sends 1. The bar is disabled
     * before sending, and getMotionSensitivity or updateMotionSensitivityView enable it again.
     */
    private void setMotionSensitivity(final int action) {
        Log.d("DeviceSettingFragment", "Change motion sensitive, position: " + action);
        if (mMotionSensitiveSeekBar != null) {
            mMotionSensitiveSeekBar.setEnabled(false);
        }
        motionSensitivityChanging = true;
        showLoading(true);
        int value = 1;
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
    /**
     * Blocks the row and marks flicker as busy before sending. A value that is not an integer
     * throws NumberFormatException here.
     */
    private void setFlicker(String value) {
        if (mFlickerSetting != null) {
            mFlickerSetting.setClickable(false);
        }
        flickerChanging = true;
        showLoading(true);
        String params = String.format(Locale.US, "&value=%d", Integer.parseInt(value));

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_flicker");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new FlickerCommandHandler(this, value));

        commandSession.sendCommandRequest(commandRequest);
    }
    /**
     * Blocks the row and marks call waiting as busy before sending. A value that is not an integer
     * throws NumberFormatException here.
     */
    private void setCallWaiting(String value) {
        if (mCallWaitingDurationSetting != null) {
            mCallWaitingDurationSetting.setClickable(false);
        }
        callWaitingChanging = true;
        showLoading(true);
        String params = String.format(Locale.US, "&value=%d", Integer.parseInt(value));

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_callwait");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new CallWaitingCommandHandler(this, value));

        commandSession.sendCommandRequest(commandRequest);
    }
    /**
     * Sends the non-AP temperature switch as action 1 or 0, with type 3, through the presenter.
     */
    private void applyTemperatureSetting() {
        int action = swTemperatureEnable.isChecked() ? 1 : 0;
        presenter.changeTemperature(action, 3);
    }
    /**
     * Sends set_humid_detection with '&value=V&type=T'. sendHumidityEnable passes 1 or 0 as the
     * value and 3 as the type.
     */
    private void setHumidDetection(int action, int circleIndex) {
        showLoading(true);
        String params = String.format(Locale.US, "&value=%d&type=%d", action, circleIndex);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_humid_detection");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new HumidityCommandHandler(this, action));

        commandSession.sendCommandRequest(commandRequest);
    }
    /**
     * Maps the bar position to a bitrate. 0 gives 200; 1 gives 300 with set_bitrate or 350
     * otherwise; 2 gives 500; 3 gives 1000; any other position gives 500 with set_bitrate or 1000
     * otherwise. The bar stays disabled and bitRateLoading set while the request runs.
     */
    private void setVideoBitrate(int action) {
        Log.d("DeviceSettingFragment", "Change video bitrate, position: " + action);
        mVideoBitrateSeekBar.setEnabled(false);
        bitRateLoading = true;
        showLoading(true);
        int value;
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
     * The handler receives, in this order, the command name, the success string id, the speaker
     * volume, the mic volume and the failure string id, as both volume callers pass them.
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

        // getDialog is null for a fragment that has never been shown, so this check passes for the
        // new instance.
        if (confirmDialog.getDialog() == null || !confirmDialog.getDialog().isShowing()) {
            try {
                confirmDialog.show(getFragmentManager(), "send_device_log_storage_permission_explanation_dialog");
            } catch (Exception ignore) {

            }
        }
    }
    /**
     * Stores the device, the owner flag and the focus flag in the arguments. onCreate reads the
     * owner flag and then recomputes isOwner from whether the device is shared.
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
    private void destroyCommandSession() {
        if (commandSession != null) {
            commandSession.destroy();
        }
    }
    private void setViewVisible2(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Picks one of three layouts. A non-owner without control permission sees only owner info, an
     * AP device sees the AP panel, and every other device sees the camera panel. Owner state then
     * sets the name styling and the send-log and share rows. The Wi-Fi arrow follows the
     * update-Wi-Fi capability and permission.
     */
    private void refreshSettingsVisibility() {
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

        if(DeviceCap.supportUpdateWifi(cameraFwVersion) && (isOwner || CameraUtils.canControlDeviceSettings(device))) {
            getView().findViewById(R.id.img_wifi_arrow).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.img_wifi_arrow).setVisibility(View.GONE);
        }

        // Passing null keeps the stored versions, so the labels reflect only the update-available
        // flags.
        updateFirmwareLabel(null);
        updatePuFirmwareLabel(null);
    }
    /**
     * Sends set_temp_detection with '&value=V&type=T'. sendTemperatureEnable passes type 3.
     */
    private void setTemperatureDetection(int value, int type) {
        showLoading(true);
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
    /**
     * When a status dialog is already showing under the tag, only its text is updated, so progress
     * messages do not stack. Otherwise a new dialog is made, whose cancel button asks for
     * confirmation.
     */
    private void showFwUpgradeDialog(String statusContent) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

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
    /**
     * An offline device returns before the flag is set. Otherwise bitRateLimitLoading is set here
     * and cleared by the option reply, which blocks duplicate refreshes until then.
     */
    private void setupBitRateOption() {
        if (!CameraUtils.isStatusOnline(this.device)) {
            Log.d("DeviceSettingFragment", "Update video bitrate option fail, device is offline");
            return;
        }

        bitRateLimitLoading = true;
        if (!camInfoLoaded) {
            mBitRateSetting.setEnabled(false);
        }

        this.bitRateListener = new SimpleDetailSettings.OnValueCheckedChange() {
            @Override
            public void onValueChange(String value) {
                // Throws NumberFormatException if the picked value is not an integer. Any value
                // other than 1 is passed on to applyToggleOff unchanged.
                int enable = Integer.valueOf(value);
                if (enable == 1) {
                    applyToggleOn();
                } else {
                    applyToggleOff(value);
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
        changeAqiDetection(swAqiEnable.isChecked() ? 1:0, 3);
    }
    /**
     * AQI wheel and bar both use the range 21 to 500. A change on the touched wheel is queued as
     * type 5 through the delayed sender.
     */
    private void setupAqiPicker() {
        mNumberPickerAqi.setMax(500);
        mNumberPickerAqi.setMin(21);

        sbHighAqi.setValueMin(21);
        sbHighAqi.setValueMax(500);

        swAqiEnable.setOnClickListener(v -> {
            sendAqiEnable();
        });
        mNumberPickerAqi.setOnValueChangeListener((picker, oldVal, newVal) -> {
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
        if (mBitRateSetting != null) {
            mBitRateSetting.setClickable(false);
        }
        this.bitRateLimitLoading = true;
        showLoading(true);

        // Only the enable flag, 1 or 0, reaches the device. bitRateValue goes only to the response
        // handler.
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
        // A null event shows the no-schedule text and no time.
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
    /**
     * Sends a concrete bitrate. An empty string is ignored, and a string that is not an integer
     * throws NumberFormatException. The option row is disabled and bitRateLoading set before the
     * request is sent.
     */
    final void updateBitRate(String bitRateValue) {
        if (TextUtils.isEmpty(bitRateValue)) {
            Log.d("DeviceSettingFragment", "Update new bit rate with null value. Stop.");
            return;
        }

        // Keep in step with fetchVideoBitRate, which picks get_bitrate or get_video_bitrate from
        // the same isDoorBellCamera flag.
        String command  = isDoorBellCamera ? "set_bitrate" : "set_video_bitrate";
        if (this.mBitRateSetting != null) {
            this.mBitRateSetting.setEnabled(false);
        }
        this.bitRateLoading = true;
        showLoading(true);

        String commandValue = String.format(Locale.US, "&value=%d", Integer.valueOf(bitRateValue));

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand(command);
        commandRequest.setCommandParams(commandValue);
        commandRequest.setCommandCommunicatorHandler(new BitRateCommandHandler(this, bitRateValue));
        commandSession.sendCommandRequest(commandRequest);
    }
    /**
     * Disables the schedule controls, then sends the model's events with the new enable flag and
     * the device time-zone offset. onUpdateScheduleSuccess or onUpdateScheduleFail enable the
     * controls again. It needs a non-null scheduleMotionModel.
     */
    private void updateMotionSchedule(boolean on) {
        TrackUtils.trackUserClick("Camera Settings/Motion Schedule", on, this.device);
        this.setEnableScheduleSetting(false);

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
    /**
     * callWaitingChanging is set here before any request, so the refresh click is blocked until
     * the first reply or failure clears it.
     */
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
                if (!callWaitingChanging) {
                    fetchCallWaitingDuration();
                }
            }
        };
        mCallWaitingDurationSetting.setListener(this.callWaitingListener);
    }
    /**
     * Before camera info, the row is disabled and marked busy, so refresh waits for a value. A
     * pick is sent through setFlicker.
     */
    private void setupFlicker() {
        if (!CameraUtils.isStatusOnline(this.device)) {
            Log.d("DeviceSettingFragment", "Update flicker fail, device is offline");
            return;
        }

        if (mFlickerSetting != null) {
            if (!camInfoLoaded) {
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
    /**
     * With useCamInfo, the duration comes with camera info. Otherwise get_callwait is sent and its
     * reply is parsed on the UI queue.
     */
    private void fetchCallWaitingDuration() {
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
                            handleCallWaitResponse(command, response);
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
    /**
     * With useCamInfo, flicker comes with camera info. Otherwise get_flicker is sent and its reply
     * is parsed on the UI queue.
     */
    private void fetchFlicker() {
        if (useCamInfo) {
            presenter.getCamInfo();
        } else {
            CommandRequest commandRequest = new CommandRequest();
            commandRequest.setCommand("get_flicker");
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(String command, final String response) {
                    flickerChanging = false;
                    Log.d("DeviceSettingFragment", "on get flicker success, res: " + response);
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
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.get_flicker_rate_fail));
                            }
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
    /**
     * If either mode is 0 (Schedule), the row is shown. If both are non-zero, it is hidden only
     * with shared schedules and left as it is without them. Example: motion 1 and sound 2 with
     * shared schedules hide it.
     */
    private void updateScheduleVisibility(int veMode, int soundMode) {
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
    /**
     * Reads the motion mode of an online camera. Offline, nothing is sent and no flag is set.
     */
    private void fetchMotionDetection() {
        if (CameraUtils.isStatusOnline(this.device)) {
            // Set while this motion source request is pending.
            this.motionSourceLoading = true;

            CommandRequest commandRequest = new CommandRequest();
            commandRequest.setCommand("get_motion_source");
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(String command, final String response) {
                    motionSourceLoading = false;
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
                    motionSourceLoading = false;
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
        if (!camInfoLoaded) {
            this.setHomeModeEnabled(false);
        }
    }
    private void setupCeilingMount() {
        Log.d("DeviceSettingFragment", "Setup ceiling mount");
        if (!camInfoLoaded) {
            this.setCeilingMountEnabled(false);
        }
    }
    /**
     * A matching reply is parsed to an int, or -1 when parsing fails, and passed to
     * updateVideoBitRateInfo, which leaves the bar position alone for -1. The bar is enabled after
     * any matching reply and disabled on failure.
     */
    private void fetchVideoBitRate() {
        if (CameraUtils.isStatusOnline(this.device)) {
            this.bitRateLoading = true;
            mVideoBitrateSeekBar.setEnabled(false);

            // The getter must match the setter chosen in updateBitRate; both switch on
            // isDoorBellCamera, so change them together.
            String command = isDoorBellCamera ? "get_bitrate" : "get_video_bitrate";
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
                            if ((response != null) && response.startsWith(command)) {
                                int idx = command.length() + 2;
                                String value = response.substring(idx);
                                int bitRateInt = -1;
                                try {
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
    /**
     * Asks the camera for its motion sensitivity, but only when the device reports online. When it
     * is offline no request is sent, motionSensitivityLoading is left as it was, and the loading
     * indicator is not dismissed from here.
     */
    private void getMotionSensitivity() {

        if (CameraUtils.isStatusOnline(device)) {
            motionSensitivityLoading = true;
            CommandRequest cmdRequest = new CommandRequest();
            cmdRequest.setCommand("value_motion_sensitivity");
            cmdRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(final String command, String response) {
                    motionSensitivityLoading = false;

                    Log.d("DeviceSettingFragment", "on get motion sensitive success, res: " + response);

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Enabled before parsing, so the bar is usable even when the reply
                            // cannot be parsed.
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
                    motionSensitivityLoading = false;

                    Log.d("DeviceSettingFragment", "on get motion sensitive fail");

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMotionSensitiveSeekBar != null) {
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
     * Low humidity runs from 10 to 40 and high from 41 to 90, so the two ranges never overlap.
     * Changes on touched wheels are queued as types 3 and 4.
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
                // Low-picker changes are forwarded only while lowHumidityReady is true. This
                // lets values set in code before that point be ignored.
                if (lowHumidityReady) {
                    changedTempType = 3;
                    changedTempValue = Integer.parseInt(picker.getCurrentItem());
                    scheduleDelayedAction();
                }
            }
        });
        mNumberPickerHighHumidity.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(WheelPicker picker, String oldVal, String newVal) {
                if (highHumidityReady) {
                    changedTempType = 4;
                    changedTempValue = Integer.parseInt(picker.getCurrentItem());
                    scheduleDelayedAction();
                }
            }
        });
    }
    /**
     * Returns quietly if any view is missing. The SSID must be non-empty, at most 32 characters
     * and different from the main SSID shown. The password needs 8 or more characters. Save is
     * enabled only when both pass. Example: a 33-character SSID shows the length warning and
     * disables Save.
     */
    private void validateWifiInputs(EditText wifiEdittext, EditText passwordEdittext, ImageView wifiStatus, ImageView passworStatus, View wifiLengthError, View wifiMatchMainError, Button wifiSaveButton) {
        if (wifiEdittext == null || passwordEdittext == null || wifiStatus == null
                || passworStatus == null || wifiLengthError == null || wifiMatchMainError == null || wifiSaveButton == null) {
            return;
        }
        String wifiValue = wifiEdittext.getText().toString();
        boolean wifiMatchMain = wifiValue.equals(mWifiMainTextView.getText().toString());
        boolean wifiNotEmpty = !TextUtils.isEmpty(wifiValue);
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
     * Maps motion sensitivity device values to bar positions: 3 to 1, 5 to 2 and anything else to
     * 0. It reverses the 1, 3, 5 mapping in setMotionSensitivity.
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
    /**
     * Offers 5, 10 and 15 with plural summaries, plus an until-turned-off choice whose value is 0.
     * The row is shown only when the model supports it. Before camera info it is disabled and
     * camInfoLoading is cleared, so refresh can ask for camera info.
     */
    private void setupMelodyPlaybackDuration() {
        Resources res = AppApplication.getAppContext().getResources();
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
            if (!camInfoLoaded) {
                setMelodyPlaybackDurationLoading(false);
                setMelodyPlaybackDurationEnabled(false);
            }
            gopValueListener = new SimpleDetailSettings.OnValueCheckedChange() {
                @Override
                public void onRefreshClick() {
                    // Refresh always asks for camera info, and only while camInfoLoading is false.
                    if (!camInfoLoading) {
                        presenter.getCamInfo();
                    }
                }

                @Override
                public void onValueChange(String value) {

                    Log.d("DeviceSettingFragment", "On melody playback duration changed: " + value);

                    int latestDuration = -1;
                    try {
                        latestDuration = Integer.parseInt(value);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }

                    int lastDuration = currentMelodyDuration;

                    // Sends only when the pick parses and differs from the duration shown.
                    if (latestDuration != -1 && lastDuration != latestDuration) {
                        // A melody value from 1 to 5 needs the user to confirm a melody restart
                        // first. Any other value, including the initial -1, updates
                        // directly.
                        if (lastMelodyValue > 0 && lastMelodyValue <= 5) {
                            showMelodyRestartConfirm(lastMelodyValue, lastDuration, latestDuration);
                        } else {
                            presenter.updateMelodyDuration(lastMelodyValue, lastDuration, latestDuration);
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
     * Opens the editor for motion, which is type 0.
     */
    void openWeekSchedule(boolean isTurnOnSchedule) {
        openWeekScheduleEditor(isTurnOnSchedule, 0);
    }
    /**
     * Opens only when turning a schedule on, when the current schedule is enabled, or when
     * schedules are shared; otherwise the tap is ignored. scheduleReloadPending is set first, so
     * onResume reloads the schedule on return. The turn-on extra is sent only for motion.
     */
    void openWeekScheduleEditor(boolean isTurnOnSchedule, int type) {
        if (isTurnOnSchedule || (scheduleMotionModel != null && scheduleMotionModel.isEnable()) || isShareDetectionScheduleSupported()) {
            turnOnScheduleRequested = isTurnOnSchedule;
            this.detectionType = type;
            scheduleReloadPending = true;

            Intent scheduleIntent = new Intent(getActivity(), WeekScheduleActivity.class);
            scheduleIntent.putExtra("extra_schedule_device", device);
            scheduleIntent.putExtra("extra_schedule_device_id", device.getDeviceId());
            if (scheduleMotionModel != null) {
                scheduleIntent.putExtra("extra_schedule_events", scheduleMotionModel);
            }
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
        String param = String.format(Locale.US, "&spkvol=%d&micvol=%d", speakerVolume, micVolume);
        CommandRequest cmdRequest = buildCommandRequest(speakerVolume, micVolume, "set_spkmic_volume", param, R.string.change_mic_volume_success, R.string.change_mic_volume_fail);
        // While the request runs, the speaker bar is made unclickable and the mic bar disabled.
        // changeSpeakerVolume does the opposite pair.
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
        String param = String.format(Locale.US, "&spkvol=%d&micvol=%d", speakerVolume, micVolume);
        CommandRequest cmdRequest = buildCommandRequest(speakerVolume, micVolume, "set_spkmic_volume", param, R.string.change_speaker_volume_success, R.string.change_speaker_volume_fail);
        mSpeakerVolumeSeekBar.setEnabled(false);
        mMicVolumeSeekBar.setClickable(false);

        commandSession.sendCommandRequest(cmdRequest);
    }
    /**
     * Formats filter hours. 0 or less asks for cleaning, more than 24 shows whole days, and
     * anything else shows hours. Example: 50 gives 2 days, through integer division, and 24 gives
     * '24' followed by the hour suffix.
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
        // setChecked does not fire the click listener attached in setupAqiPicker, so this changes
        // only the view.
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
        // setChecked does not fire the click listener from setupHumidityPickers, so this sends
        // nothing.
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
        // setChecked does not fire the AP click listener from setupTemperaturePickers, so this
        // sends nothing.
        if (swTemperatureEnableAp != null) {
            swTemperatureEnableAp.setChecked(false);
        }
    }
    /**
     * Closes both the cancel-warning dialog and the status dialog. dismissAllowingStateLoss lets
     * this work after onSaveInstanceState, as it must in onDestroyView.
     */
    @Override
    public void dismissFirmwareUpgradeStatus() {
        if (getFragmentManager() == null) {
            Log.d("DeviceSettingFragment", "Dismiss fw upgrade status dialog, fragment manager null");
            return;
        }

        Log.d("DeviceSettingFragment", "Dismiss fw upgrade status dialog");

        CustomConfirmDialogFragment confirmDialogFragment = (CustomConfirmDialogFragment) getFragmentManager().findFragmentByTag("fw_upgrade_cancel_warning_dialog");
        if (confirmDialogFragment != null) {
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
    /**
     * Closes the device-log waiting dialog, if there is one. It returns when the fragment has no
     * activity.
     */
    @Override
    public void dissmissLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        DialogFragment currentDialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag("setting_frag_device_log_waiting_dialog");

        if (currentDialogFragment != null) {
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
    /**
     * Uses INVISIBLE through setViewVisibility, so the row keeps its space.
     */
    @Override
    public void hideAqiHighSeekbar() {
        setViewVisibility(seekbarHighAqiContainer, false);
    }
    @Override
    public void hideAqiLowSeekbar() {
        setViewVisibility(seekbarLowAqiContainer, false);
    }
    @Override
    public void hideAqiSetting() {
        if (aqiDetailSettingContainer != null) {
            aqiDetailSettingContainer.setVisibility(View.GONE);
        }
    }
    @Override
    public void hideAqiSettingContainer() {
        if (aqiDSettingContainer != null) {
            aqiDSettingContainer.setVisibility(View.GONE);
        }
    }
    @Override
    public void hideHighApSeekbar() {
        setViewVisible(seekbarHighContainerAp, false);
    }
    @Override
    public void hideHighSeekbar() {
        setViewVisible(seekbarHighContainer, false);
    }
    @Override
    public void hideHumidityHighSeekbar() {
        setViewVisible2(seekbarHighHumidityContainer, false);
    }
    @Override
    public void hideHumidityLowSeekbar() {
        setViewVisible2(seekbarLowHumidityContainer, false);
    }
    @Override
    public void hideHumiditySetting() {
        if (humidityDetailSettingContainer != null) {
            humidityDetailSettingContainer.setVisibility(View.GONE);
        }
    }
    @Override
    public void hideLowApSeekbar() {
        setViewVisible(seekbarLowContainerAp, false);
    }
    @Override
    public void hideLowSeekbar() {
        setViewVisible(seekbarLowContainer, false);
    }
    @Override
    public void hideTemperatureApSetting() {
        if (temperatureDetailSettingContainerAp != null) {
            temperatureDetailSettingContainerAp.setVisibility(View.GONE);
        }
    }
    @Override
    public void hideTemperatureApSettingContainer() {
        if (temperatureDSettingContainerAp != null) {
            temperatureDSettingContainerAp.setVisibility(View.GONE);
        }
    }
    @Override
    public void hideTemperatureSetting() {
        if (temperatureDetailSettingContainer != null) {
            temperatureDetailSettingContainer.setVisibility(View.GONE);
        }
    }
    @Override
    public void hideTemperatureSettingContainer() {
        if (temperatureDSettingContainer != null) {
            temperatureDSettingContainer.setVisibility(View.GONE);
        }
    }
    @Override
    public void hidehumiditySettingContainer() {
        if (humidityDSettingContainer != null) {
            humidityDSettingContainer.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean isFinishLoading() {

        // doorbell cameras wait on a different set of loading flags
        if (isDoorBellCamera) {
            return !bitRateLoading && !isLoadingPictureMode && !frameRateLoading && !gopLoading && !videoResolutionLoading
                    && !isHomeModeEnabled && !bitRateLimitLoading && !flickerChanging && !callWaitingChanging;
        }

        // For non-doorbell cameras, video resolution, frame rate, GOP, bitrate limit, call
        // waiting, Wi-Fi strength and speaker/mic reads do not hold the indicator. A reply from
        // any of them hides it as soon as this set is clear.
        return !bitRateLoading && !nightVisionLoading && !ceilingMountLoading && !motionSourceLoading
                && !motionSensitivityLoading && !isHomeModeEnabled && !flickerChanging && !homeModeLoading;
    }
    /**
     * AP devices get only their sensor panels and one getApInfo call. For cameras, each capability
     * shows its row, binds listeners and, unless useCamInfo is set, sends its own read; with
     * useCamInfo a single getCamInfo is sent at the end instead. The debug preference also gates
     * the doorbell bitrate bar and the frame rate and GOP rows.
     */
    @Override
    public void loadCameraSettings(boolean viewPagerRequest) {
        boolean debug = preferences.getBoolean("boolean_debug_enabled", false);

        if (isApDevice) {
            showTemperatureApSettingContainer();
            setupTemperaturePickers();
            showhumiditySettingContainer();
            setupHumidityPickers();
            showAqiSettingContainer();
            setupAqiPicker();
            mBatteryView.setVisibility(View.GONE);
            mSdcardContainer.setVisibility(View.GONE);

            presenter.getApInfo();
            return;
        }

        //load volume if not hide
        if (deviceConfigure != null) {
            // Speaker and mic rows are checked separately, but one get_spkmic_volume read serves
            // both.
            boolean isEnableSpeakerVolume = deviceConfigure.doesSupportSpeakerVolumeControl(cameraFwVersion);
            if (isEnableSpeakerVolume) {
                setupSpeakerVolume();
            } else {
                mSpeakerVolumeSettingContainer.setVisibility(View.GONE);
            }

            boolean isEnableMicVolume = deviceConfigure.doesSupportMicVolumeControl(cameraFwVersion);
            if (isEnableMicVolume) {
                setupMicVolume();
            } else {
                mMicVolumeSettingContainer.setVisibility(View.GONE);
            }

            if (isEnableSpeakerVolume || isEnableMicVolume) {
                if (!useCamInfo)
                    loadSpeakerMicVolume();
            }



            // bit rate
            if (deviceConfigure.doesSupportBitRate(cameraFwVersion)) {
                setupBitRateOption();
                if (!useCamInfo)
                    loadVideoBitrateOption();
            } else {
                mBitRateSetting.setVisibility(View.GONE);
            }

            // anti flicker
            mFlickerSetting.setVisibility(View.VISIBLE);
            setupFlicker();
            if (!useCamInfo)
                fetchFlicker();

            // ceiling mount
            if (deviceConfigure.doesSupportCeilingMount(cameraFwVersion)) {
                mCeilingMountContainer.setVisibility(View.VISIBLE);
                setupCeilingMount();
                if (!useCamInfo) {
                    boolean isOnline = CameraUtils.isStatusOnline(device);
                    if (isOnline) {
                        presenter.getCeilingMount();
                    } else {
                        Log.d("DeviceSettingFragment", "Device is offline, don't need to get ceiling mount");
                    }
                }
            } else {
                mCeilingMountContainer.setVisibility(View.GONE);
            }

            boolean isSupportMotion = deviceConfigure.doesSupportMotionDetection(cameraFwVersion);
            boolean isSupportSound = deviceConfigure.doesSupportSoundDetection(cameraFwVersion);
            setupScheduleSwitch();
            if (isSupportMotion || isSupportSound) {
                mScheduleSetting.setVisibility(View.VISIBLE);
                clearPendingScheduleUpdate();
                if (!isShareDetectionScheduleSupported()) {
                    // show the schedule inside the motion settings container
                    mSettingContainer.removeView(mScheduleSetting);

                    // The parent check lets reloads run safely: the row is added only when it has
                    // no parent yet.
                    if (mScheduleSetting.getParent() == null) {
                        mMotionScheduleContainer.addView(mScheduleSetting);
                    }

                    mScheduleArrowImg.setVisibility(View.GONE);
                } else {
                    mScheduleTitle.setText(R.string.schedule_setting);
                    mScheduleArrowImg.setVisibility(View.VISIBLE);
                }
            } else {
                mScheduleSetting.setVisibility(View.GONE);
            }

            if (isSupportMotion) {
                setupMotionDetection();

                setupMotionSensitivity();
                if (!useCamInfo) {
                    // only get when device support motion
                    fetchMotionDetection();
                    getMotionSensitivity();
                }

                mMotionDetectionSettingContainer.setVisibility(View.VISIBLE);
                // The SD card row is tied to motion support and is hidden together with it.
                mSdcardContainer.setVisibility(View.VISIBLE);
            } else {
                mMotionDetectionSettingContainer.setVisibility(View.GONE);
                mScheduleSetting.setVisibility(View.GONE);
                mSdcardContainer.setVisibility(View.GONE);
            }

            if (isSupportSound) {
                mSoundDetectionSettingContainer.setVisibility(View.VISIBLE);
                setupSoundDetection();
            } else {
                mSoundDetectionSettingContainer.setVisibility(View.GONE);
            }



            if (deviceConfigure.doesSupportVideoBitRate(cameraFwVersion)) {
                // The bitrate bar appears only for doorbells with the debug preference on.
                if (isDoorBellCamera && debug) {
                    mVideoBitRateSettingContainer.setVisibility(View.VISIBLE);
                    setupVideoBitrateSeekBar();
                    if (!useCamInfo)
                        fetchVideoBitRate();
                } else {
                    mVideoBitRateSettingContainer.setVisibility(View.GONE);
                }
            } else {
                mVideoBitRateSettingContainer.setVisibility(View.GONE);
            }

            if (deviceConfigure.doesSupportVideoFrameRate(cameraFwVersion) && debug) {
                mVideoFrameRateSettings.setVisibility(View.VISIBLE);

                setupVideoFrameRateSettings();

                if (!useCamInfo)
                    loadVideoFrameRate();
            } else {
                mVideoFrameRateSettings.setVisibility(View.GONE);
            }



            if (deviceConfigure.doesSupportVideoGop(cameraFwVersion) && debug) {
                mVideoGopSettings.setVisibility(View.VISIBLE);

                setupVideoGopSettings();

                if (!useCamInfo)
                    loadVideoGop();
            } else {
                mVideoGopSettings.setVisibility(View.GONE);
            }

            if (deviceConfigure.doesSupportVideoResolution(cameraFwVersion)) {
                if (!isDoorBellCamera) {
                    mVideoResolutionSettings.setVisibility(View.VISIBLE);

                    setupVideoResolutionSettings();

                    if (!useCamInfo)
                        loadVideoResolution();
                } else {
                    mVideoResolutionSettings.setVisibility(View.GONE);
                }

            } else {
                mVideoResolutionSettings.setVisibility(View.GONE);
            }
            // Wi-Fi strength is read for every camera when values come one command at a time.
            if (!useCamInfo)
                loadWifiStrength();

            // call waiting duration
            if (deviceConfigure.doesSupportCallWait(cameraFwVersion)) {
                mCallWaitingDurationSetting.setVisibility(View.VISIBLE);
                setupCallWaitingDuration();
                if (!useCamInfo)
                    fetchCallWaitingDuration();
            } else {
                mCallWaitingDurationSetting.setVisibility(View.GONE);
            }

            if (deviceConfigure.doesSupportNightVision(cameraFwVersion)) {
                mNightVisionView.setVisibility(View.VISIBLE);

                if (!useCamInfo)
                    loadNightVisionState();
            } else {
                mNightVisionView.setVisibility(View.GONE);
            }

            // check support getTemperature
            if (deviceConfigure.doesSupportTemperature(cameraFwVersion)) {
                showTemperatureSettingContainer();
                setupTemperatureSeekBars();
            } else {
                hideTemperatureSettingContainer();
            }

            if (deviceConfigure.doesSupportBattery(cameraFwVersion)) {
                mBatteryView.setVisibility(View.VISIBLE);
            } else {
                mBatteryView.setVisibility(View.GONE);
            }


            if (DeviceCap.supportMelodyVolumeControl(device.getDeviceId(), cameraFwVersion)) {
                mMelodyVolumeContainerView.setVisibility(View.VISIBLE);

                setupMelodyVolume();

                loadMelodyVolume();

            } else {
                mMelodyVolumeContainerView.setVisibility(View.GONE);
            }

            if (DeviceCap.supportTuningLevel(device.getDeviceId(), cameraFwVersion)) {
                mTuningLevelContainerView.setVisibility(View.GONE);
            } else {
                mTuningLevelContainerView.setVisibility(View.GONE);
            }

            if (camInfoLoaded) { // should do if load camera info first
                // Replays values already stored from camera info, so a reload shows them without
                // waiting.
                updatePictureMode(isPictureModeOn);
                updateNightVisionView(nightVisionMode);

                if (soundDetectionMode != 2) {
                    mSoundDetectionDetailSettingContainer.setVisibility(View.VISIBLE);
                }

                if (swTemperatureEnable.isChecked()) {
                    showTemperatureSetting();
                }

                updateTuningLevel(tuningLevel);
                setTuningLevelEnabled(true);
            }

            if (DeviceCap.supportLedIndicator(getDeviceId(), cameraFwVersion)) {
                mLedIndicatorView.setVisibility(View.VISIBLE);
            } else {
                mLedIndicatorView.setVisibility(View.GONE);
            }

            if (DeviceCap.supportHomeMode(getDeviceId(), cameraFwVersion)) {
                mHomeModeContainer.setVisibility(View.VISIBLE);
                setupHomeMode();
            } else {
                mHomeModeContainer.setVisibility(View.GONE);
            }

            if (useCamInfo) {
                presenter.getCamInfo();
            }
        }
    }
    /**
     * Leaves the switch disabled and shows the failure text. Tapping that text calls
     * onLoadingScheduleFailClick, which retries.
     */
    @Override
    public void notifyGetScheduleMotionEventFailed(Throwable fault) {

        if (mSwSetSchedule != null) {
            mSwSetSchedule.setEnabled(false);
        }
        mLoadScheduleFailTextView.setVisibility(View.VISIBLE);
        mNextScheduleMotionTextView.setVisibility(View.GONE);
    }
    @OnClick(R.id.camera_title_txt)
    public void onChangeCameraNameClick() {
        if (isOwner)
            showChangeDeviceNameDialog();
    }
    /**
     * Updates only the local repeater model and redraws its rows; nothing is sent.
     */
    @Override
    public void onChangeRepeaterNameSuccess(String repeaterNameStr) {
        if (device != null && device.getRepeaterInfo() != null) {
            device.getRepeaterInfo().setName(repeaterNameStr);
            setupRepeaterInfo();
        }
    }
    @Override
    public void onCheckFirmwareUpgradeDone(boolean requireUpgrade, String versionName) {
        updateFirmwareUpgradeView(requireUpgrade, versionName);
    }
    @Override
    public void onCheckPuFirmwareUpgradeDone(boolean requireUpgrade, String versionName) {
        updatePuFirmwareUpgradeView(requireUpgrade, versionName);
    }
    @OnClick(R.id.agcLevelHelp)
    public void onClickAgcLevelHelp() {
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "agc_level_help_dialog");
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.dialog_help_title),
                AndroidApplication.getStringResource(R.string.noise_reduction_threshold_help),
                AndroidApplication.getStringResource(R.string.ok_label),
                "",
                null);
        try {
            confirmDialog.show(getFragmentManager(), "agc_level_help_dialog");
        } catch (Exception e) {

        }
    }
    /**
     * Uses the same permission rule as the Wi-Fi arrow in refreshSettingsVisibility. The dialog
     * starts with the current alternative SSID and an empty password.
     */
    @OnClick(R.id.wifi_alternative_tv)
    public void onClickAlternativeSsid() {
        if (DeviceCap.supportUpdateWifi(cameraFwVersion)) {
            if (isOwner || CameraUtils.canControlDeviceSettings(device)) {
                TrackUtils.trackUserClick("Camera Settings/Change Wifi");
                showChangeWifiDialog(mWifiAlternativeTextView.getText().toString(), null);
            }
        }
    }
    /**
     * Indoor is sent only while outdoor (isPictureModeOn true) is active. Both buttons stay
     * disabled until updatePictureMode enables them again.
     */
    @OnClick(R.id.textview_picture_mode_indoor)
    public void onClickIndoorOption() {
        if (isPictureModeOn) {
            mPictureModeIndoor.setEnabled(false);
            mPictureModeOutdoor.setEnabled(false);
            presenter.setPictureMode(isPictureModeOn, false);
        }
    }
    /**
     * Outdoor is sent only while indoor is active, with the same button locking as the indoor
     * click.
     */
    @OnClick(R.id.textview_picture_mode_outdoor)
    public void onClickOutdoorOption() {
        if (!isPictureModeOn) {
            mPictureModeIndoor.setEnabled(false);
            mPictureModeOutdoor.setEnabled(false);
            presenter.setPictureMode(isPictureModeOn, true);
        }
    }
    @OnClick(R.id.ssid_help)
    public void onClickSsidHelp() {
        // The model name is derived from the device id and lowercased for the help text.
        String deviceModel = CameraUtils.getModelNameFromDeviceId(getDeviceId());
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.dialog_help_title),
                AndroidApplication.getStringResource(R.string.wifi_alternative_help)
                        + "\n" + AndroidApplication.getStringResource(R.string.wifi_alternative_help_device_online_required, deviceModel.toLowerCase()),
                AndroidApplication.getStringResource(R.string.ok_label),
                "",
                null);
        try {
            confirmDialog.show(getFragmentManager(), "ssid_help_dialog");
        } catch (Exception e) {

        }
        TrackUtils.trackUserClick("Camera Settings/Change Wifi Help");
    }
    /**
     * Reads the arguments, creates both presenters, builds the command session and derives the
     * device flags and capability tables. Both presenters receive the session last, after
     * initCommandSession has made it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("DeviceSettingFragment", "DeviceSettingFragment onCreate");
        setHasOptionsMenu(true);
        uiHandler = new Handler();
        preferences = getContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        mqttPreferences = new MqttPreferences();

        device = (Device)getArguments().getSerializable("extra_device");
        isOwner = getArguments().getBoolean("extra_owner", true);
        // Replaces the owner value just read from the arguments; ownership comes from whether the
        // device is shared.
        isOwner = !CameraUtils.isShareDevice(device);
        // focusMotionDetection keeps its existing value unless the caller passed this key.
        if (getArguments().containsKey("extra_focus_motion")) {
            focusMotionDetection = getArguments().getBoolean("extra_focus_motion", false);
        }

        presenter = new DeviceSettingPresenter(device);
        fwUpgradePresenter = new FwUpgradePresenter(device);

        initCommandSession();

        isDoorBellCamera = DeviceCap.isDoorBellCamera(getDeviceId());
        useSetBitrateCommand = isDoorBellCamera;
        useCamInfo = DeviceCap.shouldUseGetCamInfoCommand(getDeviceId());
        isApDevice = DeviceCap.isApDevice(getDeviceId());

        cameraFwVersion = CameraUtils.getCameraFwVersion(device);

        deviceConfigure = DeviceConfigureFactory.createDeviceConfigure(getDeviceId());

        motionSensitiveLabels = SettingUtils.getVideoResolutionSummaries(getDeviceId());
        resolutionValues = SettingUtils.getVideoResolutionValues(getDeviceId());
        frameRateValues = getResources().getStringArray(R.array.video_frame_rate_values);
        gopValues = getResources().getStringArray(R.array.video_gop_values);

        presenter.setCommandSession(commandSession);
        fwUpgradePresenter.setCommandSession(commandSession);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_setting_menu, menu);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_settings_refresh, container, false);
    }
    @OnClick(R.id.layout_delete_all_events)
    public void onDeleteDeviceEvents() {
        showDeleteAllEventsConfirm();
    }
    /**
     * Removes the session from both presenters before destroying it. It also removes any queued
     * threshold send, which would otherwise run against a destroyed session.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Device settings, onDestroy");
        presenter.setCommandSession(null);
        fwUpgradePresenter.setCommandSession(null);

        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayedRunnable);
        }

        destroyCommandSession();
    }
    /**
     * Clears uiHandler first so no queued view update runs. Then it sends any threshold still
     * being edited, and only after that calls super.onDestroyView and stops the presenters.
     */
    @Override
    public void onDestroyView() {
        if (uiHandler != null){
            uiHandler.removeCallbacksAndMessages(null);
        }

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
    /**
     * Shows the result dialog, then redraws the device details from the new device, which also
     * refreshes cameraFwVersion.
     */
    @Override
    public void onFirmwareUpgradeSuccess(Device newDevice) {
        showFirmwareUpgradeDoneDialog(AndroidApplication.getStringResource(R.string.firmware_upgrade_successfully));
        updateDevice(newDevice);
    }
    /**
     * Clears every flag the camera-info load could hold and marks each setting row as not loaded.
     * It then calls updateBlockPuUpgrade with -1, which acts there like any non-zero value.
     */
    @Override
    public void onGetCamInfoFailed() {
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

        videoResolutionLoading = false;

        if (mVideoResolutionSettings != null) {
            mVideoResolutionSettings.setLoadedSuccess(false);
        }
        frameRateLoading = false;
        if (mVideoFrameRateSettings != null) {
            mVideoFrameRateSettings.setLoadedSuccess(false);
        }
        gopLoading = false;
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
    /**
     * Stores the raw text and sets camInfoLoaded, which later setup calls and reloads read.
     */
    @Override
    public void onGetCamInfoSucceed(String camInfo) {
        camInfoLoaded = true;
        this.camInfo = camInfo;
    }
    /**
     * Hides the value and shows the refresh button together with its parent container, so the user
     * can retry.
     */
    @Override
    public void onGetMelodyVolumeFailed() {
        // reset
        if (mMelodyVolumeText != null) {
            mMelodyVolumeText.setVisibility(View.INVISIBLE);
        }
        if (mMelodyVolRefreshImg != null) {
            mMelodyVolRefreshImg.stopLoading();
            mMelodyVolRefreshImg.setVisibility(View.VISIBLE);
            ((View) mMelodyVolRefreshImg.getParent()).setVisibility(View.VISIBLE);
        }
    }
    /**
     * The message includes the upper-cased Off label.
     */
    @OnClick(R.id.blueLightIndicatorHintImg)
    public void onLedIndicatorHintClick() {
        String title = AndroidApplication.getStringResource(R.string.dialog_help_title);
        AndroidApplication.getStringResource(R.string.on_label);
        String message = AndroidApplication.getStringResource(R.string.blue_led_indicator_hint,
                AndroidApplication.getStringResource(R.string.off_label).toUpperCase());
        String btnText = AndroidApplication.getStringResource(R.string.ok_label);

        CustomConfirmDialogFragment fragment = CustomConfirmDialogFragment.newInstance(title, message, btnText, "", null);
        fragment.setCancelable(false);
        try {
            fragment.show(getFragmentManager(), CUSTOM_CONFIRM_DIALOG_TAG);
        } catch (Exception ignore) { /* ignore */ }
    }
    @OnClick(R.id.tvLoadScheduleFail)
    public void onLoadingScheduleFailClick() {
        // reload next schedule event
        reloadScheduleIfNeeded(true);
        mLoadScheduleFailTextView.setVisibility(View.GONE);
    }
    /**
     * Starts the spinner, then asks for the volume again through loadMelodyVolume.
     */
    @OnClick(R.id.btnMelodyVolumeRefresh)
    public void onMelodyVolumeRefreshClick() {
        if (mMelodyVolRefreshImg != null) {
            mMelodyVolRefreshImg.startLoading();
        }
        loadMelodyVolume();
    }
    @OnClick(R.id.tvNightVisionAuto)
    public void onNightVisionAutoClick() {
        // Passes the current mode and the target. Auto is target 0.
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
    /**
     * Handles only the remove-device item; any other item returns false so others can handle it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.remove_device_setting_menu_item) {
            showRemoveDeviceConfirm();
            return true;
        }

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
    /**
     * Clears the local repeater info and redraws, then reloads the settings only while the view
     * exists.
     */
    @Override
    public void onRemoveRepeaterSuccess() {
        // Remove repeater info from local data
        if (device != null) {
            device.setRepeaterInfo(null);
        }

        // Update UI
        setupRepeaterInfo();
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
    /**
     * When permission is denied, the explanation dialog appears only if the system will no longer
     * show the prompt, and it offers a path to app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);

        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showFeedback();
            } else {
                Log.d(TAG, "Storage permission denied, can't send device log");

                boolean showRequestStoragePermission = AndroidFrameworkUtils.canShowStoragePermissionRequest(this);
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
    /**
     * Reloads the schedule only if the editor was opened, checks firmware for owners of online
     * devices, and records this screen with CurrentScreenTracker, which the schedule toasts check.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (device == null) {
            Log.d(TAG, "Device settings onResume, device is null");
            return;
        }

        reloadScheduleIfNeeded(false);
        boolean isOnline = CameraUtils.isStatusOnline(device);
        // If owner and online, check firmware
        if (isOwner && isOnline) {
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
        // Revert schedule status; the model takes the old state first, so the switch's listener sends nothing
        scheduleMotionModel.setEnable(!mSwSetSchedule.isChecked());
        mSwSetSchedule.toggle();

        // Toast error message
        if (CurrentScreenTracker.getInstance().isDisplayingScreen(DeviceSettingFragment.class)) {
            showToast(AndroidApplication.getStringResource(R.string.schedule_update_fail));
        }
    }
    /**
     * The switch already shows the new state, so the model copies it. The next event is shown only
     * while the schedule is on.
     */
    @Override
    public void onUpdateScheduleSuccess() {
        // Re-enable schedule settings
        setEnableScheduleSetting(true);
        // Update data
        scheduleMotionModel.setEnable(mSwSetSchedule.isChecked());

        // Show next hint
        if (mSwSetSchedule.isChecked()) {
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
    /**
     * Updates motionStorageLocation before sending, so a second tap is ignored. The
     * snapshot-upload switch state is sent along with it.
     */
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
    /**
     * Starts both presenters, fills the screen and sets up swipe refresh. Each of the five wheel
     * pickers then gets a touch listener. The listener sets that picker's ready flag on any touch,
     * stops the parent from taking MOVE gestures and feeds the event to the picker.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "Device settings, onViewCreated");
        presenter.start(this);
        fwUpgradePresenter.start(this);

        updateView();
        if (focusMotionDetection) {
            // Posted after a delay; the flag is cleared only when the views exist and the scroll
            // actually runs.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMainContainerScrollView != null && mMotionDetectionSettingContainer != null) {
                        focusMotionDetection = false;
                        mMainContainerScrollView.smoothScrollTo(0, mMotionDetectionSettingContainer.getTop());
                    }
                }
            }, TIME_DELAY_WHEN_RESUMING);
        }

        setupSwipeRefresh();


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

                // Returns true after forwarding the event, so the event does not propagate
                // further.
                return true;
            }
        });

        this.mNumberPickerLowHumidity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lowHumidityReady = true;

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
                lowTempReady = true;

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
        boolean isOnline = CameraUtils.isStatusOnline(device);

        // For owner device, show "Device update available" if there is newer FW
        // Otherwise, display normal "Firmware" label
        if (isOwner && firmwareUpdateAvailable && isOnline) {
            String deviceLabel = StringUtils.capitalize(CameraUtils.getModelNameFromDeviceId(device.getDeviceId()).toLowerCase());
            String newFirmwareUpdateString = AndroidApplication.getStringResource(R.string.new_device_update_available, deviceLabel);
            mFirmwareLabel.setText(newFirmwareUpdateString);
        } else {
            mFirmwareLabel.setText(R.string.firmware_label);
            if (device.getFirmware() != null && firmwareVersion != null) {
                device.getFirmware().setVersion(firmwareVersion); // Update Firmware level
            }
            // Every branch without an update redraws the device rows through updateDevice(Device).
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
            if (device.getPuFirmware() != null && puFw != null) {
                device.getPuFirmware().setVersion(puFw); // Update PU firmware level
            }
            // Redraws the device rows whenever no parent-unit update is shown.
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
    @Override
    public void setLedIndicatorEnabled(boolean enabled) {
        if (mSwLedIndicator != null) mSwLedIndicator.setEnabled(enabled);
    }
    @Override
    public void setMelodyPlaybackDurationEnabled(boolean enabled) {
        if (mMelodyPlaybackDurationSettings != null) {
            mMelodyPlaybackDurationSettings.setEnabled(enabled);
            mMelodyPlaybackDurationSettings.setClickable(enabled);
        }
    }
    /**
     * Writes camInfoLoading, which the melody duration refresh checks.
     */
    @Override
    public void setMelodyPlaybackDurationLoading(boolean loading) {
        camInfoLoading = loading;
    }
    @Override
    public void setMelodyVolumeEnabled(boolean enabled) {
        if (mMelodyVolumeSeekBar != null) mMelodyVolumeSeekBar.setEnabled(enabled);
    }
    @Override
    public void setMotionDetectionVideoEnabled(boolean enabled) {
        if (mMotionVideoLocationSetting != null) mMotionVideoLocationSetting.setEnabled(enabled);
    }
    @Override
    public void setMotionSnapUploadEnabled(boolean enabled) {
        if (mMotionSnapUploadContainer != null) mMotionSnapUploadContainer.setEnabled(enabled);
    }
    @Override
    public void setNightVisionEnabled(boolean enabled) {
        if (mNightVisionAutoTextView != null) mNightVisionAutoTextView.setEnabled(enabled);
        if (mNightVisionOnTextView != null) mNightVisionOnTextView.setEnabled(enabled);
        if (mNightVisionOffTextView != null) mNightVisionOffTextView.setEnabled(enabled);
    }
    @Override
    public void setRemoveRepeaterEnabled(boolean enabled) {
        if (mRemoveRepeaterView != null) mRemoveRepeaterView.setEnabled(enabled);
    }
    /**
     * The listener is removed around setChecked, so a state pushed by the presenter is not sent
     * back as a change.
     */
    @Override
    public void setSdcardAutoRemoveCheck(boolean isChecked) {
        Log.d("DeviceSettingFragment", "Set SD Card auto remove? " + isChecked);
        mSwAutoRemove.setOnCheckedChangeListener(null);
        mSwAutoRemove.setChecked(isChecked);
        mSwAutoRemove.setOnCheckedChangeListener(sdcardAutoRemoveListener);
    }
    @Override
    public void setSdcardAutoRemoveEnable(boolean enable) {
        if (mSwAutoRemove != null) mSwAutoRemove.setEnabled(enable);
    }
    @Override
    public void setSoundDetectionEnabled(boolean enabled) {
        if (mSoundDetectionSettingContainer != null) {
            mSoundDetectionSettingContainer.setEnabled(enabled);
        }
    }
    @Override
    public void setTemperatureEnabled(boolean enabled) {
        if (swTemperatureEnable != null) swTemperatureEnable.setEnabled(enabled);
    }
    @Override
    public void setTuningLevelEnabled(boolean enabled) {
        if (mTuningLevelSeekBar != null) mTuningLevelSeekBar.setEnabled(enabled);
    }
    @Override
    public void setVideoFrameRateEnabled(boolean enabled) {
        if (mVideoFrameRateSettings != null) mVideoFrameRateSettings.setEnabled(enabled);
    }
    @Override
    public void setVideoFrameRateLoading(boolean loading) {
        frameRateLoading = loading;
    }
    @Override
    public void setVideoGopEnabled(boolean enabled) {
        if (mVideoGopSettings != null) mVideoGopSettings.setEnabled(enabled);
    }
    @Override
    public void setVideoGopLoading(boolean loading) {
        gopLoading = loading;
    }
    @Override
    public void setVideoResolutionEnabled(boolean enabled) {
        if (mVideoResolutionSettings != null) mVideoResolutionSettings.setEnabled(enabled);
    }
    @Override
    public void setVideoResolutionLoading(boolean loading) {
        videoResolutionLoading = loading;
    }
    @OnClick(R.id.layout_child_account_invite)
    public void shareDevice() {
        TrackUtils.trackUserClick("Camera Settings/Grant Access");
        presenter.openShareDeviceScreen(device.getDeviceId());
    }
    @Override
    public void showAqiHighSeekbar() {
        setViewVisibility(seekbarHighAqiContainer, true);
    }
    /**
     * Updates the bar, then scrolls the wheel. The scroll is queued for sending only after the
     * wheel has been touched, because aqiSettingReady gates it.
     */
    @Override
    public void showAqiHighValue(int value) {
        if(sbHighAqi!=null) {
            sbHighAqi.setValue(value, 2);
        }
        mNumberPickerAqi.scrollToValue(String.valueOf(value));
    }
    @Override
    public void showAqiLowSeekbar() {
        setViewVisibility(seekbarLowAqiContainer, true);
    }
    @Override
    public void showAqiLowValue(int value) {
        if(sbLowAqi!=null) {
            sbLowAqi.setValue(value, 2);
        }
    }
    @Override
    public void showAqiSetting() {
        if(aqiDetailSettingContainer!=null) {
            aqiDetailSettingContainer.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void showAqiSettingContainer() {
        if(aqiDSettingContainer!=null) {
            aqiDSettingContainer.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds the Wi-Fi dialog and validates once right after show, then again on every text
     * change. Proceed ignores an empty SSID. The show-password box keeps the typeface and places
     * the cursor at the end when it switches the input type.
     */
    @Override
    public void showChangeWifiDialog(String ssid, String password) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        View wifiCustomView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_wifi, null);
        alertDialogBuilder.setView(wifiCustomView);

        // Set wifi custom view.
        final EditText ssidEdit = wifiCustomView.findViewById(R.id.edittext_ssid);
        final EditText passwordEdit = wifiCustomView.findViewById(R.id.edittext_password);
        final ImageView imgPasswordCheck = wifiCustomView.findViewById(R.id.img_password_check);
        final ImageView imgSSIDCheck = wifiCustomView.findViewById(R.id.img_ssid_check);
        final AppCompatCheckBox imgShowPassword = wifiCustomView.findViewById(R.id.img_show_password);
        final View texLengthWarning = wifiCustomView.findViewById(R.id.tv_warning_exceed_length);
        final View textDuplicateWarning = wifiCustomView.findViewById(R.id.tv_warning_duplicate);

        ssidEdit.setText(ssid);
        passwordEdit.setText(password);
        passwordEdit.requestFocus();

        // Set dialog buttons.
        alertDialogBuilder.setPositiveButton(AndroidApplication.getStringResource(R.string.proceed_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newSSID = ssidEdit.getText().toString();
                String newPass = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(newSSID)) return;
                presenter.updateWifiInfo(newSSID, newPass);
                KeyboardUtils.hideSoftInputMethod(ssidEdit);
            }
        });

        alertDialogBuilder.setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyboardUtils.hideSoftInputMethod(ssidEdit);
                dialog.cancel();
            }
        });

        // Handle dialog enable/disable.
        androidx.appcompat.app.AlertDialog changeWifiDialog = alertDialogBuilder.create();
        try {
            changeWifiDialog.show();
        } catch (Exception e) { }

        // getButton returns the button only once the dialog has been shown. If show failed,
        // validateWifiInputs gets null and returns.
        final Button positiveButton = changeWifiDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        validateWifiInputs(ssidEdit, passwordEdit, imgSSIDCheck, imgPasswordCheck, texLengthWarning, textDuplicateWarning, positiveButton);
        ssidEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateWifiInputs(ssidEdit, passwordEdit, imgSSIDCheck, imgPasswordCheck, texLengthWarning, textDuplicateWarning, positiveButton);
            }
        });
        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateWifiInputs(ssidEdit, passwordEdit, imgSSIDCheck, imgPasswordCheck, texLengthWarning, textDuplicateWarning, positiveButton);
            }
        });

        imgShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Typeface currentTypeFace = passwordEdit.getTypeface();
                if (isChecked) passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                else passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEdit.setSelection(passwordEdit.getText().length());
                // Changing to a password input type can replace the typeface, so the one saved
                // before the change is set back.
                passwordEdit.setTypeface(currentTypeFace);
            }
        });
    }
    /**
     * value must be an integer string of hours; otherwise parseInt throws.
     */
    @Override
    public void showClean(String value) {
        mTextDeviceSettingClean.setText(converTimeClean(Integer.parseInt(value)));
    }
    @Override
    public void showDeleteEventsResult(Throwable throwable) {
        // A null throwable means success and shows a plain done dialog. Otherwise the toast
        // includes the error message when it has one.
        if (throwable == null) {
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(getString(R.string.delete_device_event_done));

            alertDialogBuilder.setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            androidx.appcompat.app.AlertDialog deleteDoneDialog = alertDialogBuilder.create();
            deleteDoneDialog.show();
        }
        else {
            final String deleteFailMsg = getString(R.string.delete_event_unknown_error);
            showToast(!TextUtils.isEmpty(throwable.getMessage()) ?
                    AndroidApplication.getStringResource(R.string.delete_device_event_fail_title_with_error, throwable.getMessage()) : deleteFailMsg);
        }
    }
    @Override
    public void showDialog(String title, String message) {
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(title, message, AndroidApplication.getStringResource(R.string.ok_label), null, null);
        confirmDialog.setCancelable(false);
        try {
            confirmDialog.show(getFragmentManager(), "error_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void showHighApSeekbar() {
        setViewVisible2(seekbarHighContainerAp, true);
    }
    /**
     * Guarded by sbHighTemperatureAp, but it updates only the wheel and the unit label, which
     * follows the app's Celsius setting.
     */
    @Override
    public void showHighApValue(int value) {
        if(sbHighTemperatureAp!=null) {
            mNumberPickerHighTemp.scrollToValue(String.valueOf(value));
            if (!AppSettingPreferences.instance().useTemperatureCelcius()) {
                mTextHighTempe.setText("\u2109");
            } else {
                mTextHighTempe.setText("\u2103");
            }
        }
    }
    @Override
    public void showHighSeekbar() {
        setViewVisible2(seekbarHighContainer, true);
    }
    @Override
    public void showHighValue(int value) {
        if(sbHighTemperature!=null) {
            sbHighTemperature.setValue(value, 0);
        }
    }
    @Override
    public void showHumidityHighSeekbar() {
        setViewVisible(seekbarHighHumidityContainer, true);
    }
    @Override
    public void showHumidityHighValue(int value) {
        if(sbHighHumidity!=null) {
            sbHighHumidity.setValue(value, 1);
            mNumberPickerHighHumidity.scrollToValue(String.valueOf(value));
        }
    }
    @Override
    public void showHumidityLowSeekbar() {
        setViewVisible(seekbarLowHumidityContainer, true);
    }
    @Override
    public void showHumidityLowValue(int value) {
        if(sbLowHumidity!=null) {
            sbLowHumidity.setValue(value, 1);
            mNumberPickerLowHumidity.scrollToValue(String.valueOf(value));
        }
    }
    @Override
    public void showHumiditySetting() {
        if(humidityDetailSettingContainer!=null) {
            humidityDetailSettingContainer.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hiding loading also hides the firmware status text.
     */
    @Override
    public void showLoading(boolean loading) {
        if (!loading && mFirmwareStatusTextView != null) {
            mFirmwareStatusTextView.setVisibility(View.GONE);
        }
        super.showLoading(loading);
    }
    /**
     * Closes any earlier waiting dialog first. Cancel stops the device-log request through the
     * presenter.
     */
    @Override
    public void showLoadingDialog() {
        dissmissLoadingDialog();
        DialogFragment loadingDialog = null;
        LoadingCancelDialog.LoadingDialogListener dialogListener = new LoadingCancelDialog.LoadingDialogListener() {
            @Override
            public void onCancelClick() {
                presenter.cancelSendDialogLog();
                dissmissLoadingDialog();
            }
        };
        loadingDialog = LoadingCancelDialog.newInstance(AndroidApplication.getStringResource(R.string.loading_content_dialog), dialogListener);
        try {
            loadingDialog.show(getFragmentManager(), "setting_frag_device_log_waiting_dialog");
        } catch (Exception e) {
        }
    }
    @Override
    public void showLowApSeekbar() {
        setViewVisible2(seekbarLowContainerAp, true);
    }
    @Override
    public void showLowApValue(int value) {
        if(sbLowTemperatureAp!=null) {
            sbLowTemperatureAp.setValue(value, 0);
            mNumberPickerLowTemp.scrollToValue(String.valueOf(value));
            if (!AppSettingPreferences.instance().useTemperatureCelcius()) {
                mTextLowTempe.setText("\u2109");
            } else {
                mTextLowTempe.setText("\u2103");
            }
        }
    }
    @Override
    public void showLowSeekbar() {
        setViewVisible2(seekbarLowContainer, true);
    }
    @Override
    public void showLowValue(int value) {
        if(sbLowTemperature!=null) {
            sbLowTemperature.setValue(value, 0);
        }
    }
    /**
     * Confirm starts the device firmware upgrade. getDialog is null for a new fragment, so the
     * show always runs here.
     */
    @Override
    public void showNewFirmwareDialog() {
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
        dialog.setCancelable(false);

        if (dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            try {
                dialog.show(getFragmentManager(), "new_firmware_dialog");
            } catch (Exception ignored) {
            }
        }
    }
    /**
     * Confirm starts the parent-unit firmware download, which ends in onDownloadPuFirmwareDone.
     */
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
    /**
     * A negative level leaves the view unchanged. When plugged in, an icon replaces the text: full
     * at 100 or more, charging above 0, plugged at 0. Unplugged shows the whole percent, in red at
     * 20 or less. Example: 15.4 unplugged shows '15%' in red.
     */
    @Override
    public void updateBatteryLevel(boolean isPowerPlugged, float batteryLevel) {
        boolean isSupportBattery = deviceConfigure.doesSupportBattery(cameraFwVersion);

        Log.d("DeviceSettingFragment", String.format("Update battery layout, powerPlugged? %s, battery level: %s, device support battery? %s", isPowerPlugged, batteryLevel, isSupportBattery));

        if (isSupportBattery) {
            mBatteryView.setVisibility(View.VISIBLE);

            if (batteryLevel > -1) {
                if (isPowerPlugged) {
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
                    String battery = String.format(Locale.US, "%d%s", (int)batteryLevel, "%");
                    mBatteryLevelText.setText(battery);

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
    /**
     * Only for devices with parent-unit info. It checks for parent-unit firmware when value is 0,
     * or when the installed version differs from the listed literal.
     */
    @Override
    public void updateBlockPuUpgrade(int value) {
        Log.d("DeviceSettingFragment", "Update block PU upgrade: " + value);

        if (CameraUtils.hasPuInfo(device)) {
            String puVersion = CameraUtils.getPuFwVersion(device);

            if (value == 0 || !"04.02.24".equalsIgnoreCase(puVersion)) {
                fwUpgradePresenter.checkPuFirmwareOta(getDeviceId());
            }
        }
    }
    @Override
    public void updateCallWaitInfo(int value) {
        Log.d("DeviceSettingFragment", "Update new call waiting duration value: " + value);

        callWaitingChanging = false;
        if (mCallWaitingDurationSetting != null) {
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
    public void updateCurrentPlan(String planName, String connectionPlanName, boolean hideNextPlan) {
        if (mCurrentPlanTextView != null) {
            mCurrentPlanTextView.setText(planName);
            mCurrentConnectionPlanTextView.setText(connectionPlanName);
            mNextPaymentConnectionPlanContainer.setVisibility(hideNextPlan ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * Handles the rename reply: it hides loading and shows the rename success toast, then applies
     * the name and time zone to the local device and the rows.
     */
    @Override
    public void updateDevice(DeviceUpdate deviceSource) {
        showLoading(false);
        showToast(AndroidApplication.getStringResource(R.string.change_camera_name_success));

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
        firmwareVersion = isAvailable ? firmwareName : null;
        updateFirmwareLabel(firmwareName);
    }
    @Override
    public void updateFlickerInfo(int value) {
        Log.d("DeviceSettingFragment", "Update flicker value = " + value);
        flickerChanging = false;
        if (mFlickerSetting != null) {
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
    /**
     * A new duration is saved to SettingPreferences and to the local device. The row is redrawn
     * even when the value is unchanged. -1 or below marks the row as not loaded.
     */
    @Override
    public void updateMelodyPlaybackDurationView(int duration) {
        if (mMelodyPlaybackDurationSettings != null) {
            if (duration > -1) {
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
     * Stores the melody value that decides whether duration changes need confirmation, and loads
     * the saved duration. When supported, it shows the device's duration, or 15 if there is no
     * device.
     */
    @Override
    public void updateMelodyValue(int melodyValue) {
        Log.d("DeviceSettingFragment", "Update melody value: " + melodyValue);

        lastMelodyValue = melodyValue;

        currentMelodyDuration = new SettingPreferences().getMelodyPlaybackDuration();
        if (DeviceCap.supportMelodyPlaybackDuration(device != null ? device.getDeviceId() : null)) {
            updateMelodyPlaybackDurationView(device != null ? device.getMelodyDuration() : 15);
            setMelodyPlaybackDurationEnabled(true);
        }
    }
    @Override
    public void updateMelodyVolume(int volume) {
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
            ((View) mMelodyVolRefreshImg.getParent()).setVisibility(View.GONE);
        }
    }
    /**
     * Values outside 0 to the bar's max, which is 12 after setup, are ignored.
     */
    @Override
    public void updateMicVolumeInfo(int micVol) {
        Log.d("DeviceSettingFragment", "Update mic vol = " + micVol);

        isLoadingPictureMode = false;
        if (mMicVolumeSeekBar != null && micVol >= 0 && micVol <= mMicVolumeSeekBar.getMax()) {
            micVolume = micVol;
            mMicVolumeSeekBar.setEnabled(true);
            setMicVolume(micVol);
        }
    }
    /**
     * Both location buttons are reset to inactive, then the selected one is highlighted. SD card
     * (0) also shows auto-remove and, if supported, snapshot upload. A negative value hides the
     * whole row.
     */
    @Override
    public void updateMotionDetectionVideoInfo(int storageLocation) {
        Log.d("DeviceSettingFragment", "Update motion detection video, storage location: " + storageLocation);
        motionStorageLocation = storageLocation;
        if(mMotionVideoLocationSetting != null) {
            if (storageLocation > -1) {
                mMotionVideoLocationSetting.setVisibility(View.VISIBLE);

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

                boolean showSnapUpload = DeviceCap.supportMotionSnapUpload(getDeviceId(), cameraFwVersion)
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
    /**
     * Stores the mode and enables the option row. 0 and 1 show the detail rows; any other value
     * hides them. It does nothing when the row is not bound.
     */
    @Override
    public void updateMotionDetectionView(int motionValue) {
        Log.d("DeviceSettingFragment", "Update motion detection status - motionValue = " + motionValue);
        if(mMotionOptionsView != null) {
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
            motionDetectionViewUpdated = true;
        }
    }
    /**
     * Clears the loading flag and maps the device value through toMelodyIndex. The bar update is
     * posted, so it runs after any pending UI work.
     */
    @Override
    public void updateMotionSensitivityView(int sensitive) {
        Log.d("DeviceSettingFragment", "Update motion sensitivity level: " + sensitive);
        motionSensitivityLoading = false;
        if(sensitive > -1) {
            this.motionSensitivity = toMelodyIndex(sensitive);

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
            mMotionSnapUploadSw.setOnCheckedChangeListener(null);
            mMotionSnapUploadSw.setChecked(enabled);
            mMotionSnapUploadSw.setOnCheckedChangeListener(motionSnapUploadListener);
        }
        updateMotionSnapUploadSubtitle();
    }
    /**
     * Returns before storing the mode when the views are not bound.
     */
    @Override
    public void updateNightVisionView(int nightVisionValue) {
        Log.d("DeviceSettingFragment", "Update night vision view: " + nightVisionValue);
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
    /**
     * Stores the mode and highlights outdoor when it is true and indoor otherwise. The buttons are
     * enabled again only for owners or users with control permission.
     */
    @Override
    public void updatePictureMode(boolean pictureModeOn) {
        isPictureModeOn = pictureModeOn;
        if(pictureModeOn) {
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
    /**
     * 'connected', ignoring case, shows the extender text, and anything else shows direct. A null
     * value hides the row.
     */
    @Override
    public void updatePuConnection(String puConnection) {
        Log.d("DeviceSettingFragment", "Update PU connection: " + puConnection);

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
        pendingFirmwareVersion = available ? version : null;
        updatePuFirmwareLabel(version);
    }
    /**
     * Sets the device id on the model and enables the controls. Without shared schedules,
     * setChecked here reaches the switch listener while scheduleLoaded is still false, so nothing
     * is sent. With shared schedules, the next event is shown and a pending detection change is
     * either reverted, when there are no events, or sent now.
     */
    @Override
    public void updateScheduleMotionEvent(ScheduleMotionModel scheduleMotionModel) {
        this.scheduleMotionModel = scheduleMotionModel;
        scheduleMotionModel.setDeviceId(device.getDeviceId());
        mScheduleSetting.setEnabled(true);
        mSwSetSchedule.setEnabled(true);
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
                        presenter.changeSoundDetection(soundDetectionMode, mSoundOptionsView.getSelectedIndex(),
                                toDeviceValue(soundSensitivity), toDeviceValue(soundSensitivity));
                    }
                }

                pendingDetectionChange = false;
            }
        }

        scheduleLoaded = true;
    }
    /**
     * Sizes are in MB. A negative total means no card, and a negative free value means a read or
     * write error, with help shown. Otherwise values under 1024 print as MB and larger ones as GB
     * with two decimals. Example: 2560 prints '2.50GB'.
     */
    @Override
    public void updateSdcardInfo(long totalSdCard, long freeSdCard) {
        if(mSdcardTextView != null) {
            String sdcardText;
            if(totalSdCard < 0) {
                sdcardText = AndroidApplication.getStringResource(R.string.sdcard_not_vailable);
                mSdcardErrorHelpImg.setVisibility(View.GONE);
                ((View) mSdcardErrorHelpImg.getParent()).setVisibility(View.GONE);
            } else if(freeSdCard < 0) {
                sdcardText = AndroidApplication.getStringResource(R.string.sdcard_read_write_error);
                mSdcardErrorHelpImg.setVisibility(View.VISIBLE);
                ((View) mSdcardErrorHelpImg.getParent()).setVisibility(View.VISIBLE);
            } else {
                String freeSdCardStr;
                if(freeSdCard < 1024) {
                    freeSdCardStr = String.format(Locale.US,"%dMB", freeSdCard);
                } else {
                    double freeSDCardGb = freeSdCard / 1024.0;
                    freeSdCardStr = String.format(Locale.US, "%.02fGB", freeSDCardGb);
                }

                sdcardText = AndroidApplication.getStringResource(R.string.sdcard_gb_free, freeSdCardStr);
                mSdcardErrorHelpImg.setVisibility(View.GONE);
                ((View) mSdcardErrorHelpImg.getParent()).setVisibility(View.GONE);
            }

            mSdcardTextView.setText(sdcardText);
        }
    }
    /**
     * Stores the mode and shows the details unless it is Off (2). The schedule visibility is
     * recomputed even when the row is not bound.
     */
    @Override
    public void updateSoundDetection(int soundDetectionValue, boolean supportEnable) {
        Log.d("DeviceSettingFragment", "Update sound detection value: " + soundDetectionValue);
        if(mSoundOptionsView != null) {
            soundDetectionMode = soundDetectionValue;
            mSoundOptionsView.setSelectedIndex(soundDetectionValue);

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
            soundDetectionViewUpdated = true;
        }

        refreshScheduleVisibility();
    }
    /**
     * Device values 1 to 5 become indexes 0 to 4; any other non-negative value falls back to 2.
     * Negative values are ignored.
     */
    @Override
    public void updateSoundSensitivity(int sensitive) {
        Log.d("DeviceSettingFragment", "Update sound sensitivity level: " + sensitive);
        if(sensitive > -1) {
            this.soundSensitivity =fromDeviceValue(sensitive);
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
    /**
     * Values outside 0 to the bar's max, which is 12 after setup, are ignored.
     */
    @Override
    public void updateSpeakerVolumeInfo(int speakerVolumeValue) {
        Log.d("DeviceSettingFragment", "Update speaker vol = " + speakerVolumeValue);

        isLoadingPictureMode = false;

        if(mSpeakerVolumeSeekBar != null &&
           speakerVolumeValue >= 0 && speakerVolumeValue <= mSpeakerVolumeSeekBar.getMax()) {
            speakerVolume = speakerVolumeValue;
            mSpeakerVolumeSeekBar.setEnabled(true);
            setSpeakerVolume(speakerVolumeValue);
        }
    }
    /**
     * Main and alternative SSIDs are shown only when ssid2_4 is non-empty; ssid5 is then shown as
     * the alternative even if it is empty.
     */
    @Override
    public void updateSsidInfo(String ssid2_4, String ssid5, String ssidName) {
        if (!TextUtils.isEmpty(ssidName)) {
            mWifiNameTextView.setText(ssidName);
        }

        if (!TextUtils.isEmpty(ssid2_4)){
            mWifiMainTextView.setText(ssid2_4);
            mWifiAlternativeTextView.setText(ssid5);
            mWifiSsidLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The listener is removed around setChecked, so the device state is not sent back.
     */
    @Override
    public void updateTemperatureSetting(boolean enabled) {
        Log.d("DeviceSettingFragment", "Update temperature setting? " + enabled);
        if (swTemperatureEnable != null) {
            swTemperatureEnable.setOnCheckedChangeListener(null);
            swTemperatureEnable.setChecked(enabled);
            swTemperatureEnable.setOnCheckedChangeListener(scheduleSwitchListener);
        }
    }
    /**
     * Stores the physical level, then shows its logical value. A level the converter maps to -1
     * leaves the bar and text unchanged.
     */
    @Override
    public void updateTuningLevel(int tuningValue) {
        Log.d(DeviceSettingFragment.class.getSimpleName(), "Update tuning level: " + tuningValue);
        tuningLevel = tuningValue;

        int tuningLevelDisplay = SettingUtils.convertAgcLevelPhysicalToLogical(tuningValue);
        if (tuningLevelDisplay != -1) {
            if (mTuningLevelSeekBar != null) {
                mTuningLevelSeekBar.setProgress(tuningLevelDisplay);
            }
            if (mTuningLevelText != null) {
                mTuningLevelText.setVisibility(View.VISIBLE);
                mTuningLevelText.setText(String.valueOf(tuningLevelDisplay));
            }
        }
    }
    /**
     * Stores the index at once and posts the bar update. A value of -1 shows a toast only when
     * values come one command at a time.
     */
    @Override
    public void updateVideoBitRateInfo(int videoBitrate) {
        bitRateLoading = false;
        if (videoBitrate > -1) {
            this.videoBitrateIndex = toBitrateOptionIndex(videoBitrate);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoBitrateSeekBar != null) {
                        mVideoBitrateSeekBar.setProgress(DeviceSettingFragment.this.videoBitrateIndex);
                        mVideoBitrateSeekBar.setEnabled(true);
                    }
                }
            });
        } else {
            if (!useCamInfo) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(R.string.get_video_bitrate_fail));
                        }
                    }
                });
            }
        }
    }
    /**
     * A value of -1 or below marks the row as not loaded; any other value is shown and the row
     * enabled.
     */
    @Override
    public void updateVideoBitRateOptionInfo(final int value) {

        Log.d(DeviceSettingFragment.class.getSimpleName(), "Update bit rate option value = " + value);
        bitRateLimitLoading = false;
        if (mBitRateSetting != null) {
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
    /**
     * Accepts only values listed in frameRateValues. An unknown value marks the row as not loaded
     * and leaves frameRate unchanged.
     */
    @Override
    public void updateVideoFrameRateView(final int frameRateValue) {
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
    /**
     * Accepts only values listed in gopValues. An unknown value marks the row as not loaded and
     * leaves gop unchanged.
     */
    @Override
    public void updateVideoGopView(final int gopValue) {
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
    /**
     * Accepts only values listed in resolutionValues. An unknown value marks the row as not loaded
     * and leaves resolution unchanged.
     */
    @Override
    public void updateVideoResolutionView(int resolutionValue) {
        Log.d(DeviceSettingFragment.class.getSimpleName(), "Update video resolution value = " + resolutionValue);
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
     * Fills the static rows from the device and sets up the tuning, melody duration, visibility
     * and repeater rows. For an offline device it then hides the settings panels. Otherwise it
     * starts a reload, showing the spinner first when camera info has not loaded.
     */
    public void updateView() {
        if (device == null){
            return;
        }
        mDetailContainerView.setVisibility(View.VISIBLE);
        mNameTextView.setSelected(true);
        mNameTextView.setText(device.getName());
        mMacAddressTextView.setText(NetworkUtils.add_colon_to_mac(device.getMac()));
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
        // cameraFwVersion holds the firmware version read in updateDevice, so it is null until that
        // has run with firmware present.
        mFirmwareTextView.setText(cameraFwVersion);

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
            // When Wi-Fi updates are supported, the router name is shown only while the device is
            // online.
            if (!DeviceCap.supportUpdateWifi(cameraFwVersion) || isOnline) {
                mWifiNameTextView.setText(device.getRouter_ssid());
            } else {
                mWifiNameTextView.setText("");
            }
        } else {
            mWifiNetworkLayout.setVisibility(View.GONE);
        }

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
            if (!TextUtils.isEmpty(expiredDate)) {
                // Converts from the pattern with a literal Z to a month-name form. An empty value
                // leaves the earlier text in place.
                String formatedDate = CalendarUtils.changeDateStringFormat(expiredDate, "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMMM dd, yyyy");
                mNextPaymentConnectionPlanTextView.setText(formatedDate);
            }
        }
        loadCurrentPlan();

        // The primary camera is stored as one device id. Checking the switch replaces any other
        // camera's id, and unchecking removes the key.
        String primaryCameraUDID = preferences.getString("String_primary_camera_udid", null);
        boolean isPrimaryCamera = primaryCameraUDID != null && primaryCameraUDID.equalsIgnoreCase(device.getDeviceId());

        mSwSetPrimary.setChecked(isPrimaryCamera);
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

        if (DeviceCap.supportPictureMode(device.getDeviceId(), cameraFwVersion)) {
            mPictureModeContainer.setVisibility(View.VISIBLE);
        } else {
            mPictureModeContainer.setVisibility(View.GONE);
        }

        setupTuningLevelSeekBar();
        setupMelodyPlaybackDuration();
        refreshSettingsVisibility();

        String puLabel = AndroidApplication.getStringResource(R.string.parent_unit_label);
        mPuConnectionLabel.setText(AndroidApplication.getStringResource(R.string.pu_connection_setting, puLabel));

        if (DeviceCap.supportRestartDeviceCommand(device.getDeviceId(), cameraFwVersion)) {
            mRestartDevLayout.setVisibility(View.VISIBLE);
        } else {
            mRestartDevLayout.setVisibility(View.GONE);
        }

        if (!isOnline) {
            mSendDeviceLogLayout.setVisibility(View.GONE);
        }

        setupRepeaterInfo();

        // An offline device hides every settings and repeater panel, including panels that
        // refreshSettingsVisibility has just shown.
        if (!isOnline){
            mSettingContainer.setVisibility(View.GONE);
            mSettingHeaderView.setVisibility(View.GONE);
            mLayoutHeaderAp.setVisibility(View.GONE);
            mLayoutContainerAp.setVisibility(View.GONE);
            mRepeaterDetailView.setVisibility(View.GONE);
            mRepeaterHeaderView.setVisibility(View.GONE);
        }else{
            if (!camInfoLoaded){
                showRefreshLoading(true);
            }
            reloadCameraSettings();
        }
    }
    /**
     * Clears isHomeModeEnabled, which isFinishLoading checks. A non-negative level is shown as a
     * percent; a negative one shows a toast.
     */
    @Override
    public void updateWifiSignal(int signalLevel) {
        isHomeModeEnabled = false;
        if (signalLevel > -1) {
            Log.d(DeviceSettingFragment.class.getSimpleName(), "Update Wi-Fi signal: " + signalLevel);
            try {
                StringBuilder value = new StringBuilder();
                try {
                    wifiSignalStrength = signalLevel;
                } catch (NumberFormatException ignored) {}
                value.append(wifiSignalStrength).append("%");
                if (mWifiStrengthTextView != null) {
                    mWifiStrengthTextView.setText(value.toString());
                }
            } catch (Exception e) {
            }
        } else {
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
        TrackUtils.trackUserClick("Camera Settings/Define Zone");
        presenter.openZoneDetection(device);
    }
    @Override
    public void showStartFirmwareUpgrade() {

    }
    @Override
    public void updateFirmwareUpgradingProgress(int percent) {

    }
    /**
     * Replaces the device and recomputes cameraFwVersion, then redraws the name, MAC, time zone,
     * firmware and parent-unit rows. A null device is ignored. Rows that depend on capabilities
     * are not recomputed here.
     */
    @Override
    public void updateDevice(Device device) {
        if (device == null){
            return;
        }
        this.device = device;
        // cameraFwVersion is reset to null when the device has no firmware, so no stale version
        // remains from an earlier device.
        if (device.getFirmware() != null) {
            cameraFwVersion = device.getFirmware().getVersion();
        } else {
            cameraFwVersion = null;
        }

        mNameTextView.setText(device.getName());
        mMacAddressTextView.setText(NetworkUtils.add_colon_to_mac(device.getMac()));
        mTimezoneTextView.setText(device.getTimeZone());
        mFirmwareTextView.setText(cameraFwVersion);

        if (CameraUtils.hasPuInfo(device)){
            mPuVersionLayout.setVisibility(View.VISIBLE);
            mPuVersionText.setText(CameraUtils.getPuFwVersion(device));
        }else{
            mPuVersionLayout.setVisibility(View.GONE);
        }

        if (!isOwner) {
            mDeviceOwnerText.setText(device.getOwnerUsername());
        }
    }
    /**
     * Required by LoadingCancelDialog.LoadingDialogListener; the dialogs created in this class
     * pass their own listeners.
     */
    @Override
    public void onCancelClick() {

    }
    /**
     * Called on the UI queue after each humidity and AQI threshold reply.
     */
    public void removeRunable() {
    }
}
