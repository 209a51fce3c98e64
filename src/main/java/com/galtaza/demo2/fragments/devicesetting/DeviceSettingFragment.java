package com.galtaza.demo2.fragments.devicesetting;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.obdavio.command.CommandSession;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.database.local.DeviceConfigure;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradePresenter;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.views.customs.settings.LoadingSpinnerImageView;
import com.galtaza.demo2.views.customs.settings.MultipleOptionView;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.galtaza.demo2.views.rangespicker.CustomNumberPicker;
import com.super_rabbit.wheel_picker.WheelPicker;

/**
 * Settings screen for one device. It implements both DeviceSettingView and FwUpgradeView, so one
 * fragment serves two presenters. It also handles the cancel callback of LoadingCancelDialog, so
 * anything a loading dialog starts can be stopped from here.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView, FwUpgradeView, LoadingCancelDialog.LoadingDialogListener {
  String camInfo;
  private long lastScheduleTime;
  boolean bitRateLoading;
  private boolean isNightVisionEnabled;
  private Handler delayHandler;
  private boolean isHumidityEnabled;
  private Runnable delayRunnable;
  boolean bitRateLimitLoading;
  boolean flickerChanging;
  private boolean isAqiEnabled;
  private boolean isHomeModeEnabled;
  boolean isLoadingTemperature;
  private boolean isLedIndicatorEnabled;
  private boolean frameRateLoaded;
  private boolean isLoadingMotionSettings;
  private boolean scheduleLoaded;
  private boolean gopLoaded;
  private boolean camInfoLoading;
  boolean isLoadingPictureMode;
  boolean callWaitingChanging;
  boolean resolutionLoading;
  private boolean homeModeLoading;
  Handler uiHandler;
  private ScheduleMotionModel scheduleMotionModel;
  @BindView(R.id.AqiDetectionSettingContainer)
  LinearLayout aqiDSettingContainer;
  @BindView(R.id.aqi_setting_container)
  LinearLayout aqiDetailSettingContainer;
  int melodyVolume;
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
   * Presenter for the DeviceSettingView side of this fragment; firmware upgrade calls go through
   * fwUpgradePresenter instead.
   */
  DeviceSettingPresenter presenter;
  private SimpleDetailSettings.OnValueCheckedChange gopValueListener;
  /**
   * Separate presenter for the FwUpgradeView side, kept apart from the general settings presenter.
   */
  private FwUpgradePresenter fwUpgradePresenter;
  private SimpleDetailSettings.OnValueCheckedChange resolutionValueListener;
  @BindView(R.id.seekbar_low_temperature_value)
  TextView lowTempTxt;
  Device device;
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
  private SharedPreferences preferences;
  private String[] resolutionValues;
  private MqttPreferences mqttPreferences;
  private int resolution;
  private CommandSession commandSession;
  private String[] frameRateValues;
  private int frameRate;
  private String[] gopValues;
  private int gop;
  /**
   * The sb* fields are CustomNumberPicker widgets, not SeekBars, despite their prefix and their
   * "seekbar_" ids; code here must use them as number pickers.
   */
  @BindView(R.id.seekbar_high_aqi)
  CustomNumberPicker sbHighAqi;
  @BindView(R.id.seekbar_high_humidity)
  CustomNumberPicker sbHighHumidity;
  @BindView(R.id.seekbar_high_temperature)
  CustomNumberPicker sbHighTemperature;
  /**
   * Fields ending in Ap bind to the "_ap" copies of the temperature views, a second set of
   * controls separate from the plain temperature ones.
   */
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
  @BindView(R.id.temperatureDetectionSettingContainer)
  LinearLayout temperatureDSettingContainer;
  @BindView(R.id.temperatureDetectionSettingContainerAp)
  LinearLayout temperatureDSettingContainerAp;
  @BindView(R.id.temperature_setting_container)
  LinearLayout temperatureDetailSettingContainer;
  @BindView(R.id.temperature_setting_container_ap)
  LinearLayout temperatureDetailSettingContainerAp;
  private int soundSensitivity;
  private int currentDevicePosition;
  private String deviceModel;
  private boolean ceilingMountLoading;
  private String firmwareVersion;
  private boolean isWifiConnected;
  private String pendingFirmwareVersion;
  /**
   * Fields from here down have explicit starting values, which they hold until something assigns
   * them; changing a default changes that starting state.
   */
  int speakerVolume = 0;
  int micVolume = 0;
  boolean isSoundDetectionOn = false;
  boolean aqiSettingReady = false;
  boolean highHumidityReady = false;
  boolean highTempReady = false;
  boolean isSpeakerEnabled = false;
  int maxRetryCount = 3;
  private int scrollOffset = 0;
  int motionMode = 2;
  int motionSensitivity = 1;
  private int pendingRequestId = 0;
  private int nightVisionMode = -2;
  private int lastErrorCode = -1;
  int changedTempType = 0;
  int changedTempValue = 0;
  private int soundDetectionMode = 0;
  private int tuningLevel = 0;
  boolean isOwner = true;
  boolean isDirty = false;
  boolean useCamInfo = false;
  boolean isApDevice = false;
  boolean isAlarmEnabled = false;
  boolean isNightModeActive = false;
  private int currentMelodyDuration = -1;
  private boolean camInfoLoaded = false;
  private boolean motionSettingsLoaded = false;
  boolean firmwareUpdateAvailable = false;
  private int errorCounter = 0;
  private int requestSeq = 0;
  private int melodyVolumeDefault = 0;
}
