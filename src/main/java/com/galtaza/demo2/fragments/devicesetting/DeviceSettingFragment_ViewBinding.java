/*
 * Wires a DeviceSettingFragment to its inflated layout with ButterKnife. The constructor looks up
 * each required view under a root view and stores it in a field of the fragment. On clickable rows
 * it also installs a debouncing listener that forwards the tap to a no-argument handler on the
 * fragment. The binding keeps its own references to the fragment and to every view that got a
 * listener, because unbind needs them after the fragment's fields have been cleared. Calls must
 * come in the order construct, then unbind exactly once; a second unbind throws.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.settings.LoadingSpinnerImageView;
import com.galtaza.demo2.views.customs.settings.MultipleOptionView;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.galtaza.demo2.views.rangespicker.CustomNumberPicker;
import com.super_rabbit.wheel_picker.WheelPicker;

/**
 * Implementing Unbinder lets a holder release every binding below through the single unbind method
 * while knowing the object only as an Unbinder, not as this concrete class.
 */
public class DeviceSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared as the first real step of unbind. A null value here is the
   * only signal unbind uses to tell that the bindings were already released.
   */
  private DeviceSettingFragment target;

  /**
   * Each viewXxx field keeps a view that received a click listener, so unbind can detach that
   * listener later. These are held here rather than read back from the fragment for two reasons.
   * Unbind has already nulled the fragment's fields by the time it removes listeners. Some clicked
   * views also have no fragment field at all.
   */
  private View viewZoneDetection;

  private View viewNightVisionAuto;

  private View viewNightVisionOn;

  private View viewNightVisionOff;

  private View viewLoadScheduleFail;

  private View viewLocationSdcard;

  private View viewLocationCloud;

  private View viewChangeCameraName;

  private View viewSdcardErrorHelp;

  private View viewShareDevice;

  private View viewFwLearnMore;

  private View viewAlternativeSsid;

  private View viewScheduleSettings;

  private View viewPictureModeIndoor;

  private View viewPictureModeOutdoor;

  private View viewPuVersion;

  private View viewPuFwLearnMore;

  private View viewSendDeviceLog;

  private View viewDeleteAllEvents;

  private View viewMelodyVolumeRefresh;

  private View viewTuningLevelHelp;

  private View viewRemoveRepeater;

  private View viewRestartDevice;

  /**
   * First of four views bound only for a click handler: this one, viewLedIndicatorHelp,
   * viewRepeaterName and viewSsidHelp. The fragment has no field for any of them, so these
   * references are the only handles unbind has.
   */
  private View viewFirmware;

  private View viewLedIndicatorHelp;

  private View viewRepeaterName;

  private View viewSsidHelp;

  /**
   * Binds in one pass over the view tree rooted at source, and is marked to run on the UI thread.
   * Every lookup is required. If an ID is missing under source, or the view found is not of the
   * requested class, the ButterKnife helper throws IllegalStateException with a message built from
   * the description string. Construction then stops with the fields bound so far already set on
   * the fragment and their listeners already installed.
   */
  @UiThread
  public DeviceSettingFragment_ViewBinding(final DeviceSettingFragment target, View source) {
    // The click listeners below close over the final parameter target, not this field. They keep
    // pointing at the fragment even after unbind clears the field, which is why unbind must also
    // detach them.
    this.target = target;

    // Scratch variable reused by every click-bound block. Each block finds into it, copies it to
    // the fragment field and to its own viewXxx field, then attaches the listener. All of this
    // happens before the next block overwrites the variable.
    View view;
    // Plain field bindings use findRequiredViewAsType, which finds and checks the class in one
    // call. For example, a view with ID swiperefreshlayout that is not a SwipeRefreshLayout fails
    // here, at bind time, rather than later inside the fragment.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_camera_name, "field 'mNameTextView'", TextView.class);
    target.mCamNameArrow = Utils.findRequiredViewAsType(source, R.id.img_camera_name_arrow, "field 'mCamNameArrow'", ImageView.class);
    target.mSdcardTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_sdcard, "field 'mSdcardTextView'", TextView.class);
    target.mModelTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_model, "field 'mModelTextView'", TextView.class);
    target.mMacAddressTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_mac_address, "field 'mMacAddressTextView'", TextView.class);
    target.mFirmwareTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_firmware, "field 'mFirmwareTextView'", TextView.class);
    target.mFirmwareStatusTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_firmware_status, "field 'mFirmwareStatusTextView'", TextView.class);
    // Header and container are checked only as ViewGroup. Any layout class in the XML passes; only
    // a non-group view under these IDs would throw.
    target.mLayoutHeaderAp = Utils.findRequiredViewAsType(source, R.id.layout_setting_header_ap, "field 'mLayoutHeaderAp'", ViewGroup.class);
    target.mLayoutContainerAp = Utils.findRequiredViewAsType(source, R.id.setting_container_ap, "field 'mLayoutContainerAp'", ViewGroup.class);
    target.mTextDeviceName = Utils.findRequiredViewAsType(source, R.id.text_device_setting_camera_name_title, "field 'mTextDeviceName'", TextView.class);
    target.mTextSendCameraLog = Utils.findRequiredViewAsType(source, R.id.text_send_device_log, "field 'mTextSendCameraLog'", TextView.class);
    target.mLayoutFilter = Utils.findRequiredViewAsType(source, R.id.layout_filter_warning, "field 'mLayoutFilter'", ViewGroup.class);
    // findRequiredView with no class argument returns a plain View, so the fragment field has to
    // accept View and no class check is made for this ID. The same holds for the other untyped
    // container lookups further down.
    target.mCurrentStoragePlanContainer = Utils.findRequiredView(source, R.id.vCurrentPlanTitle, "field 'mCurrentStoragePlanContainer'");
    target.mCurrentPlanTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_current_plan, "field 'mCurrentPlanTextView'", TextView.class);
    target.mCurrentConnectionPlanContainer = Utils.findRequiredView(source, R.id.vCurrentConnectionPlanContainer, "field 'mCurrentConnectionPlanContainer'");
    target.mCurrentConnectionPlanTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_current_connection_plan, "field 'mCurrentConnectionPlanTextView'", TextView.class);
    target.mNextPaymentConnectionPlanTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_next_payment, "field 'mNextPaymentConnectionPlanTextView'", TextView.class);
    target.mNextPaymentConnectionPlanContainer = Utils.findRequiredView(source, R.id.layout_next_payment, "field 'mNextPaymentConnectionPlanContainer'");
    target.mTimezoneTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_timezone, "field 'mTimezoneTextView'", TextView.class);
    // The switch is checked as the AppCompat SwitchCompat. A platform Switch placed under
    // sw_set_primary would fail the class check even though it looks the same on screen.
    target.mSwSetPrimary = Utils.findRequiredViewAsType(source, R.id.sw_set_primary, "field 'mSwSetPrimary'", SwitchCompat.class);
    target.mVideoBitrateSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_device_setting_video, "field 'mVideoBitrateSeekBar'", SeekBar.class);
    // Click-bound views are looked up untyped first, with a description naming both the field and
    // the handler, so a missing ID reports both. castView then checks the class separately with a
    // description naming only the field, since at that point only the type can be wrong.
    view = Utils.findRequiredView(source, R.id.zone_detection, "field 'mZoneDetactionContainer' and method 'zoneDetectionClicked'");
    // If the view under zone_detection is not a RelativeLayout, castView throws after the find
    // succeeded. No listener has been set on it yet at that moment, and viewZoneDetection is still
    // unset.
    target.mZoneDetactionContainer = Utils.castView(view, R.id.zone_detection, "field 'mZoneDetactionContainer'", RelativeLayout.class);
    viewZoneDetection = view;
    // DebouncingOnClickListener ignores a click while an earlier accepted click is still waiting
    // for the re-enable step it posts to the main thread. The enable flag is shared by all
    // instances, so two fast taps, even on different rows of this screen, produce just one handler
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is ignored and the handler takes no arguments. Each view therefore
        // needs its own listener so that the fragment learns which row was tapped from the method
        // called.
        target.zoneDetectionClicked();
      }
    });
    target.mSwSetSchedule = Utils.findRequiredViewAsType(source, R.id.swSetSchedule, "field 'mSwSetSchedule'", SwitchCompat.class);
    target.mNightVisionView = Utils.findRequiredView(source, R.id.nightVisionSettingContainer, "field 'mNightVisionView'");
    // The three night-vision options are separate TextViews, each with its own listener and
    // handler. Because the debounce flag is shared, tapping Auto and then On within one
    // main-thread cycle delivers only onNightVisionAutoClick; the On tap is dropped.
    view = Utils.findRequiredView(source, R.id.textview_device_setting_night_vision_auto, "field 'mNightVisionAutoTextView' and method 'onNightVisionAutoClick'");
    target.mNightVisionAutoTextView = Utils.castView(view, R.id.textview_device_setting_night_vision_auto, "field 'mNightVisionAutoTextView'", TextView.class);
    viewNightVisionAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNightVisionAutoClick();
      }
    });
    // Same pattern as the Auto option. A failing cast here leaves the Auto option fully bound and
    // listening, since construction stops only at the throwing call.
    view = Utils.findRequiredView(source, R.id.textview_device_setting_night_vision_on, "field 'mNightVisionOnTextView' and method 'onNightVisionOnClick'");
    target.mNightVisionOnTextView = Utils.castView(view, R.id.textview_device_setting_night_vision_on, "field 'mNightVisionOnTextView'", TextView.class);
    viewNightVisionOn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNightVisionOnClick();
      }
    });
    // Last of the three options. All three share the debounce described at the first listener, so
    // at most one of their handlers runs per cycle.
    view = Utils.findRequiredView(source, R.id.textview_device_setting_night_vision_off, "field 'mNightVisionOffTextView' and method 'onNightVisionOffClick'");
    target.mNightVisionOffTextView = Utils.castView(view, R.id.textview_device_setting_night_vision_off, "field 'mNightVisionOffTextView'", TextView.class);
    viewNightVisionOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNightVisionOffClick();
      }
    });
    // Read-only text, so there is no listener. The clickable failure text right after it is a
    // different view, with its own ID.
    target.mNextScheduleMotionTextView = Utils.findRequiredViewAsType(source, R.id.tvNextSchedule, "field 'mNextScheduleMotionTextView'", TextView.class);
    // The failure text is itself the tap target for onLoadingScheduleFailClick. The field name and
    // handler name use different wording, and the description string carries both exactly as
    // written, which is what appears in the exception if the ID is absent.
    view = Utils.findRequiredView(source, R.id.tvLoadScheduleFail, "field 'mLoadScheduleFailTextView' and method 'onLoadingScheduleFailClick'");
    target.mLoadScheduleFailTextView = Utils.castView(view, R.id.tvLoadScheduleFail, "field 'mLoadScheduleFailTextView'", TextView.class);
    viewLoadScheduleFail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoadingScheduleFailClick();
      }
    });
    // The SD card and cloud location options are two TextViews with separate handlers. Rapid taps
    // across the pair follow the same shared debounce as the night-vision options.
    view = Utils.findRequiredView(source, R.id.textview_device_setting_location_sdcard, "field 'mVideoLocationSdcardTextView' and method 'onVideoLocationSdcardClick'");
    target.mVideoLocationSdcardTextView = Utils.castView(view, R.id.textview_device_setting_location_sdcard, "field 'mVideoLocationSdcardTextView'", TextView.class);
    viewLocationSdcard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoLocationSdcardClick();
      }
    });
    // Paired with the SD card option above. This cast is checked independently, so the pair can
    // end up half bound if this one throws.
    view = Utils.findRequiredView(source, R.id.textview_device_setting_location_cloud, "field 'mVideoLocationCloudTextView' and method 'onVideoLocationCloudClick'");
    target.mVideoLocationCloudTextView = Utils.castView(view, R.id.textview_device_setting_location_cloud, "field 'mVideoLocationCloudTextView'", TextView.class);
    viewLocationCloud = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoLocationCloudClick();
      }
    });
    // The temperature wheels use WheelPicker from the com.super_rabbit wheel_picker library. The
    // class check fails if the layout places any other picker class under these IDs.
    target.mNumberPickerLowTemp = Utils.findRequiredViewAsType(source, R.id.numberPicker_low_temperature, "field 'mNumberPickerLowTemp'", WheelPicker.class);
    target.mTextHighTempe = Utils.findRequiredViewAsType(source, R.id.txt_highTempe, "field 'mTextHighTempe'", TextView.class);
    target.mTextLowTempe = Utils.findRequiredViewAsType(source, R.id.txt_lowTempe, "field 'mTextLowTempe'", TextView.class);
    target.mNumberPickerHighTemp = Utils.findRequiredViewAsType(source, R.id.numberPicker_high_temperature, "field 'mNumberPickerHighTemp'", WheelPicker.class);
    // Humidity controls. Fields with the sb prefix are checked as CustomNumberPicker, not SeekBar,
    // despite their IDs containing seekbar. High and low each get both a CustomNumberPicker and a
    // WheelPicker.
    target.swHumidityEnable = Utils.findRequiredViewAsType(source, R.id.swHumidityEnable, "field 'swHumidityEnable'", SwitchCompat.class);
    target.humidityDetailSettingContainer = Utils.findRequiredViewAsType(source, R.id.humidity_setting_container, "field 'humidityDetailSettingContainer'", LinearLayout.class);
    target.humidityDSettingContainer = Utils.findRequiredViewAsType(source, R.id.humidityDetectionSettingContainer, "field 'humidityDSettingContainer'", LinearLayout.class);
    target.swHighHumidity = Utils.findRequiredViewAsType(source, R.id.swHighHumidity, "field 'swHighHumidity'", SwitchCompat.class);
    target.swLowHumidity = Utils.findRequiredViewAsType(source, R.id.swLowHumidity, "field 'swLowHumidity'", SwitchCompat.class);
    target.sbHighHumidity = Utils.findRequiredViewAsType(source, R.id.seekbar_high_humidity, "field 'sbHighHumidity'", CustomNumberPicker.class);
    target.mNumberPickerHighHumidity = Utils.findRequiredViewAsType(source, R.id.numberPicker_high_humidity, "field 'mNumberPickerHighHumidity'", WheelPicker.class);
    target.sbLowHumidity = Utils.findRequiredViewAsType(source, R.id.seekbar_low_humidity, "field 'sbLowHumidity'", CustomNumberPicker.class);
    target.mNumberPickerLowHumidity = Utils.findRequiredViewAsType(source, R.id.numberPicker_low_humidity, "field 'mNumberPickerLowHumidity'", WheelPicker.class);
    // The containers around the humidity pickers are checked as RelativeLayout, a stricter class
    // than the ViewGroup used for most containers. A LinearLayout under these IDs would throw.
    target.seekbarHighHumidityContainer = Utils.findRequiredViewAsType(source, R.id.seekbar_high_humidity_container, "field 'seekbarHighHumidityContainer'", RelativeLayout.class);
    target.seekbarLowHumidityContainer = Utils.findRequiredViewAsType(source, R.id.seekbar_low_humidity_container, "field 'seekbarLowHumidityContainer'", RelativeLayout.class);
    // AQI controls mirror the humidity group, with one difference: only a single WheelPicker,
    // numberPickerAqi, is bound alongside the two CustomNumberPickers.
    target.swAqiEnable = Utils.findRequiredViewAsType(source, R.id.swAqiEnable, "field 'swAqiEnable'", SwitchCompat.class);
    target.aqiDetailSettingContainer = Utils.findRequiredViewAsType(source, R.id.aqi_setting_container, "field 'aqiDetailSettingContainer'", LinearLayout.class);
    target.aqiDSettingContainer = Utils.findRequiredViewAsType(source, R.id.AqiDetectionSettingContainer, "field 'aqiDSettingContainer'", LinearLayout.class);
    target.swHighAqi = Utils.findRequiredViewAsType(source, R.id.swHighAqi, "field 'swHighAqi'", SwitchCompat.class);
    target.swLowAqi = Utils.findRequiredViewAsType(source, R.id.swLowAqi, "field 'swLowAqi'", SwitchCompat.class);
    target.sbHighAqi = Utils.findRequiredViewAsType(source, R.id.seekbar_high_aqi, "field 'sbHighAqi'", CustomNumberPicker.class);
    target.mNumberPickerAqi = Utils.findRequiredViewAsType(source, R.id.numberPickerAqi, "field 'mNumberPickerAqi'", WheelPicker.class);
    target.sbLowAqi = Utils.findRequiredViewAsType(source, R.id.seekbar_low_aqi, "field 'sbLowAqi'", CustomNumberPicker.class);
    target.seekbarHighAqiContainer = Utils.findRequiredViewAsType(source, R.id.seekbar_high_aqi_container, "field 'seekbarHighAqiContainer'", RelativeLayout.class);
    target.seekbarLowAqiContainer = Utils.findRequiredViewAsType(source, R.id.seekbar_low_aqi_container, "field 'seekbarLowAqiContainer'", RelativeLayout.class);
    target.mTextDeviceSettingClean = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_clean, "field 'mTextDeviceSettingClean'", TextView.class);
    // Header and container views bound untyped, so any view class is accepted under these IDs.
    target.mDetailHeaderView = Utils.findRequiredView(source, R.id.layout_detail_header, "field 'mDetailHeaderView'");
    target.mDetailContainerView = Utils.findRequiredView(source, R.id.layout_detail, "field 'mDetailContainerView'");
    target.mSettingHeaderView = Utils.findRequiredView(source, R.id.layout_setting_header, "field 'mSettingHeaderView'");
    target.mSettingContainer = Utils.findRequiredViewAsType(source, R.id.setting_container, "field 'mSettingContainer'", ViewGroup.class);
    // The camera-name row is checked as ViewGroup and forwards taps to onChangeCameraNameClick.
    view = Utils.findRequiredView(source, R.id.relativelayout_device_setting_camera_name, "field 'mChangeCameraContainer' and method 'onChangeCameraNameClick'");
    target.mChangeCameraContainer = Utils.castView(view, R.id.relativelayout_device_setting_camera_name, "field 'mChangeCameraContainer'", ViewGroup.class);
    viewChangeCameraName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeCameraNameClick();
      }
    });
    target.mSdcardContainer = Utils.findRequiredViewAsType(source, R.id.layout_sdcard, "field 'mSdcardContainer'", ViewGroup.class);
    // A help icon checked as ImageView. A tap reaches onSdcardErrorHelpClick through the shared
    // debounce.
    view = Utils.findRequiredView(source, R.id.img_sdcard_error_help, "field 'mSdcardErrorHelpImg' and method 'onSdcardErrorHelpClick'");
    target.mSdcardErrorHelpImg = Utils.castView(view, R.id.img_sdcard_error_help, "field 'mSdcardErrorHelpImg'", ImageView.class);
    viewSdcardErrorHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSdcardErrorHelpClick();
      }
    });
    // The share row calls shareDevice, whose name has no on prefix. The description string records
    // that name so a missing ID names the handler as declared.
    view = Utils.findRequiredView(source, R.id.share_device_container, "field 'mShareContainer' and method 'shareDevice'");
    target.mShareContainer = Utils.castView(view, R.id.share_device_container, "field 'mShareContainer'", ViewGroup.class);
    viewShareDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareDevice();
      }
    });
    target.mDeviceOwnerLayout = Utils.findRequiredView(source, R.id.layout_device_owner, "field 'mDeviceOwnerLayout'");
    target.mDeviceOwnerText = Utils.findRequiredViewAsType(source, R.id.text_device_owner, "field 'mDeviceOwnerText'", TextView.class);
    target.mFirmwareLabel = Utils.findRequiredViewAsType(source, R.id.textview_firmware_label, "field 'mFirmwareLabel'", TextView.class);
    // This block skips castView: the found View goes straight into the fragment field with no
    // class check. The same shortcut is used for every clickable layout_... row below that is
    // stored as a plain View.
    view = Utils.findRequiredView(source, R.id.layout_fw_learn_more, "field 'mFwVersionLearnMoreView' and method 'onFirmwareLearnMoreClick'");
    target.mFwVersionLearnMoreView = view;
    viewFwLearnMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirmwareLearnMoreClick();
      }
    });
    // Untyped like the learn-more row above. Taps call onClickAlternativeSsid.
    view = Utils.findRequiredView(source, R.id.layout_alternative_ssid, "field 'mAlternativeSsidLayout' and method 'onClickAlternativeSsid'");
    target.mAlternativeSsidLayout = view;
    viewAlternativeSsid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlternativeSsid();
      }
    });
    // Wi-Fi group: title and value TextViews for strength and network name, plus main and
    // alternative SSID labels. All are plain lookups without listeners.
    target.mWifiNetworkLayout = Utils.findRequiredView(source, R.id.layout_wifi_network, "field 'mWifiNetworkLayout'");
    target.mWifiStrengthTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_wifi_network_strength_title, "field 'mWifiStrengthTitleTextView'", TextView.class);
    target.mWifiStrengthTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_wifi_network_strength, "field 'mWifiStrengthTextView'", TextView.class);
    target.mWifiNameTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_wifi_network_name_title, "field 'mWifiNameTitleTextView'", TextView.class);
    target.mWifiNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_wifi_network_name, "field 'mWifiNameTextView'", TextView.class);
    target.mWifiAlternativeTextView = Utils.findRequiredViewAsType(source, R.id.textview_alternative_ssid_name, "field 'mWifiAlternativeTextView'", TextView.class);
    target.mWifiMainTextView = Utils.findRequiredViewAsType(source, R.id.textview_main_ssid_name, "field 'mWifiMainTextView'", TextView.class);
    target.mWifiSsidLayout = Utils.findRequiredView(source, R.id.layout_ssid, "field 'mWifiSsidLayout'");
    // Battery row container is untyped; its text and image children are class-checked.
    target.mBatteryView = Utils.findRequiredView(source, R.id.layout_battery_level, "field 'mBatteryView'");
    target.mBatteryLevelText = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_battery_level, "field 'mBatteryLevelText'", TextView.class);
    target.mBatteryLevelImg = Utils.findRequiredViewAsType(source, R.id.img_device_setting_battery_state, "field 'mBatteryLevelImg'", ImageView.class);
    target.mMotionScheduleContainer = Utils.findRequiredViewAsType(source, R.id.motionScheduleSettingsContainer, "field 'mMotionScheduleContainer'", ViewGroup.class);
    // The schedule row is checked as ViewGroup and calls onScheduleSettingClick. Its title and
    // arrow image are bound separately as non-clickable views.
    view = Utils.findRequiredView(source, R.id.scheduleSettings, "field 'mScheduleSetting' and method 'onScheduleSettingClick'");
    target.mScheduleSetting = Utils.castView(view, R.id.scheduleSettings, "field 'mScheduleSetting'", ViewGroup.class);
    viewScheduleSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScheduleSettingClick();
      }
    });
    target.mScheduleTitle = Utils.findRequiredViewAsType(source, R.id.scheduleTitle, "field 'mScheduleTitle'", TextView.class);
    target.mCeilingMountContainer = Utils.findRequiredView(source, R.id.ceilingMountContainer, "field 'mCeilingMountContainer'");
    target.mSwCeilingMount = Utils.findRequiredViewAsType(source, R.id.sw_ceiling_mount, "field 'mSwCeilingMount'", SwitchCompat.class);
    target.mPictureModeContainer = Utils.findRequiredView(source, R.id.pictureModeContainer, "field 'mPictureModeContainer'");
    // Indoor and outdoor picture-mode options are separate TextViews with their own handlers. As
    // with the other option pairs, the shared debounce lets only the first of two quick taps
    // through.
    view = Utils.findRequiredView(source, R.id.textview_picture_mode_indoor, "field 'mPictureModeIndoor' and method 'onClickIndoorOption'");
    target.mPictureModeIndoor = Utils.castView(view, R.id.textview_picture_mode_indoor, "field 'mPictureModeIndoor'", TextView.class);
    viewPictureModeIndoor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIndoorOption();
      }
    });
    // Second of the picture-mode pair. Its cast is checked on its own, after the indoor option is
    // already listening.
    view = Utils.findRequiredView(source, R.id.textview_picture_mode_outdoor, "field 'mPictureModeOutdoor' and method 'onClickOutdoorOption'");
    target.mPictureModeOutdoor = Utils.castView(view, R.id.textview_picture_mode_outdoor, "field 'mPictureModeOutdoor'", TextView.class);
    viewPictureModeOutdoor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOutdoorOption();
      }
    });
    target.mHomeModeContainer = Utils.findRequiredView(source, R.id.layout_home_mode_indicator, "field 'mHomeModeContainer'");
    target.mSwHomeMode = Utils.findRequiredViewAsType(source, R.id.sw_home_mode, "field 'mSwHomeMode'", SwitchCompat.class);
    // Setting sections below are checked as ViewGroup, RelativeLayout or ScrollView as named in
    // each call. A layout change that swaps the container class must be matched here, or binding
    // throws.
    target.mSpeakerVolumeSettingContainer = Utils.findRequiredViewAsType(source, R.id.speakerVolumeSettingContainer, "field 'mSpeakerVolumeSettingContainer'", ViewGroup.class);
    target.mMicVolumeSettingContainer = Utils.findRequiredViewAsType(source, R.id.micVolumeSettingContainer, "field 'mMicVolumeSettingContainer'", ViewGroup.class);
    target.mVideoBitRateSettingContainer = Utils.findRequiredViewAsType(source, R.id.videoBitRateSettingContainer, "field 'mVideoBitRateSettingContainer'", ViewGroup.class);
    target.mMotionDetectionSettingContainer = Utils.findRequiredViewAsType(source, R.id.motionDetectionSettingContainer, "field 'mMotionDetectionSettingContainer'", ViewGroup.class);
    target.mScheduleArrowImg = Utils.findRequiredViewAsType(source, R.id.img_schedule_arrow, "field 'mScheduleArrowImg'", ImageView.class);
    target.mMotionDetectionDetailSettingContainer = Utils.findRequiredViewAsType(source, R.id.motionDetectionDetailSettingContainer, "field 'mMotionDetectionDetailSettingContainer'", RelativeLayout.class);
    // MultipleOptionView is a project class. The check requires that exact class or a subclass
    // under motion_options_view.
    target.mMotionOptionsView = Utils.findRequiredViewAsType(source, R.id.motion_options_view, "field 'mMotionOptionsView'", MultipleOptionView.class);
    target.mMotionVideoLocationSetting = Utils.findRequiredViewAsType(source, R.id.videoLocationSettingContainer, "field 'mMotionVideoLocationSetting'", ViewGroup.class);
    target.mMotionSensitiveSettingView = Utils.findRequiredView(source, R.id.motionSensitiveSettingContainer, "field 'mMotionSensitiveSettingView'");
    target.mMotionSensitiveSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_motion_sensitive, "field 'mMotionSensitiveSeekBar'", SeekBar.class);
    target.mSwAutoRemove = Utils.findRequiredViewAsType(source, R.id.swSetAutoRemove, "field 'mSwAutoRemove'", SwitchCompat.class);
    target.mSdcardAutoRemoveContainer = Utils.findRequiredView(source, R.id.layout_sdcard_auto_remove, "field 'mSdcardAutoRemoveContainer'");
    target.mSoundDetectionSettingContainer = Utils.findRequiredViewAsType(source, R.id.soundDetectionSettingContainer, "field 'mSoundDetectionSettingContainer'", ViewGroup.class);
    target.mSoundOptionsView = Utils.findRequiredViewAsType(source, R.id.sound_options_view, "field 'mSoundOptionsView'", MultipleOptionView.class);
    target.mSoundDetectionDetailSettingContainer = Utils.findRequiredViewAsType(source, R.id.soundDetectionDetailSettingContainer, "field 'mSoundDetectionDetailSettingContainer'", ViewGroup.class);
    target.mSoundSensitiveSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_sound_sensitive, "field 'mSoundSensitiveSeekBar'", SeekBar.class);
    target.mMainContainerScrollView = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mMainContainerScrollView'", ScrollView.class);
    target.mSpeakerVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_device_setting_speaker, "field 'mSpeakerVolumeSeekBar'", SeekBar.class);
    target.mMicVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_device_setting_mic, "field 'mMicVolumeSeekBar'", SeekBar.class);
    // Several option rows share the project class SimpleDetailSettings; each is bound to its own
    // ID and field.
    target.mVideoFrameRateSettings = Utils.findRequiredViewAsType(source, R.id.videoFrameRateOptSetting, "field 'mVideoFrameRateSettings'", SimpleDetailSettings.class);
    target.mVideoGopSettings = Utils.findRequiredViewAsType(source, R.id.videoGopOptSetting, "field 'mVideoGopSettings'", SimpleDetailSettings.class);
    target.mVideoResolutionSettings = Utils.findRequiredViewAsType(source, R.id.videoResOptSetting, "field 'mVideoResolutionSettings'", SimpleDetailSettings.class);
    target.mBitRateSetting = Utils.findRequiredViewAsType(source, R.id.bitRateOptionSetting, "field 'mBitRateSetting'", SimpleDetailSettings.class);
    target.mFlickerSetting = Utils.findRequiredViewAsType(source, R.id.flickerOptionSetting, "field 'mFlickerSetting'", SimpleDetailSettings.class);
    target.mCallWaitingDurationSetting = Utils.findRequiredViewAsType(source, R.id.callWaitingDurationSetting, "field 'mCallWaitingDurationSetting'", SimpleDetailSettings.class);
    target.mSoc1VersionLayout = Utils.findRequiredView(source, R.id.layout_soc1_version, "field 'mSoc1VersionLayout'");
    target.mSoc1VersionText = Utils.findRequiredViewAsType(source, R.id.text_soc1_version, "field 'mSoc1VersionText'", TextView.class);
    // The PU version row is both stored untyped and made clickable. Taps call onPuFirmwareClick,
    // while the label and version text inside it are bound as separate TextViews.
    view = Utils.findRequiredView(source, R.id.layout_pu_version, "field 'mPuVersionLayout' and method 'onPuFirmwareClick'");
    target.mPuVersionLayout = view;
    viewPuVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPuFirmwareClick();
      }
    });
    target.mPuFirmwareLabelText = Utils.findRequiredViewAsType(source, R.id.text_pu_firmware_label, "field 'mPuFirmwareLabelText'", TextView.class);
    target.mPuVersionText = Utils.findRequiredViewAsType(source, R.id.text_pu_version, "field 'mPuVersionText'", TextView.class);
    // Separate learn-more row for the PU firmware, with its own handler distinct from
    // onFirmwareLearnMoreClick above.
    view = Utils.findRequiredView(source, R.id.layout_pu_fw_learn_more, "field 'mPuVersionLearnMoreView' and method 'onPuFirmwareLearnMoreClick'");
    target.mPuVersionLearnMoreView = view;
    viewPuFwLearnMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPuFirmwareLearnMoreClick();
      }
    });
    // Untyped clickable row. Taps call onSendDeviceLogClick.
    view = Utils.findRequiredView(source, R.id.layout_send_device_log, "field 'mSendDeviceLogLayout' and method 'onSendDeviceLogClick'");
    target.mSendDeviceLogLayout = view;
    viewSendDeviceLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendDeviceLogClick();
      }
    });
    // Untyped clickable row whose handler is onDeleteDeviceEvents.
    view = Utils.findRequiredView(source, R.id.layout_delete_all_events, "field 'mDeleteDeviceEventsLayout' and method 'onDeleteDeviceEvents'");
    target.mDeleteDeviceEventsLayout = view;
    viewDeleteAllEvents = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteDeviceEvents();
      }
    });
    // Temperature controls are bound twice, once under plain IDs and once under IDs ending in _ap
    // or Ap. Each pair is checked against the same class, and unbind clears both.
    target.swHighTemperature = Utils.findRequiredViewAsType(source, R.id.swHighTemperature, "field 'swHighTemperature'", SwitchCompat.class);
    target.swHighTemperatureAp = Utils.findRequiredViewAsType(source, R.id.swHighTemperatureAp, "field 'swHighTemperatureAp'", SwitchCompat.class);
    target.sbHighTemperature = Utils.findRequiredViewAsType(source, R.id.seekbar_high_temperature, "field 'sbHighTemperature'", CustomNumberPicker.class);
    target.sbHighTemperatureAp = Utils.findRequiredViewAsType(source, R.id.seekbar_high_temperature_ap, "field 'sbHighTemperatureAp'", CustomNumberPicker.class);
    target.swLowTemperature = Utils.findRequiredViewAsType(source, R.id.swLowTemperature, "field 'swLowTemperature'", SwitchCompat.class);
    target.swLowTemperatureAp = Utils.findRequiredViewAsType(source, R.id.swLowTemperatureAp, "field 'swLowTemperatureAp'", SwitchCompat.class);
    target.sbLowTemperature = Utils.findRequiredViewAsType(source, R.id.seekbar_low_temperature, "field 'sbLowTemperature'", CustomNumberPicker.class);
    target.sbLowTemperatureAp = Utils.findRequiredViewAsType(source, R.id.seekbar_low_temperature_ap, "field 'sbLowTemperatureAp'", CustomNumberPicker.class);
    target.seekbarLowContainer = Utils.findRequiredViewAsType(source, R.id.seekbar_low_temperature_container, "field 'seekbarLowContainer'", RelativeLayout.class);
    target.seekbarLowContainerAp = Utils.findRequiredViewAsType(source, R.id.seekbar_low_temperature_container_ap, "field 'seekbarLowContainerAp'", RelativeLayout.class);
    target.seekbarHighContainer = Utils.findRequiredViewAsType(source, R.id.seekbar_high_temperature_container, "field 'seekbarHighContainer'", RelativeLayout.class);
    target.seekbarHighContainerAp = Utils.findRequiredViewAsType(source, R.id.seekbar_high_temperature_container_ap, "field 'seekbarHighContainerAp'", RelativeLayout.class);
    // Value labels for the low and high temperature pickers. Only the plain set has these labels;
    // there is no Ap counterpart.
    target.lowTempTxt = Utils.findRequiredViewAsType(source, R.id.seekbar_low_temperature_value, "field 'lowTempTxt'", TextView.class);
    target.highTempTxt = Utils.findRequiredViewAsType(source, R.id.seekbar_high_temperature_value, "field 'highTempTxt'", TextView.class);
    target.swTemperatureEnable = Utils.findRequiredViewAsType(source, R.id.swTemperatureEnable, "field 'swTemperatureEnable'", SwitchCompat.class);
    target.swTemperatureEnableAp = Utils.findRequiredViewAsType(source, R.id.swTemperatureEnableAp, "field 'swTemperatureEnableAp'", SwitchCompat.class);
    target.temperatureDSettingContainer = Utils.findRequiredViewAsType(source, R.id.temperatureDetectionSettingContainer, "field 'temperatureDSettingContainer'", LinearLayout.class);
    target.temperatureDSettingContainerAp = Utils.findRequiredViewAsType(source, R.id.temperatureDetectionSettingContainerAp, "field 'temperatureDSettingContainerAp'", LinearLayout.class);
    target.temperatureDetailSettingContainer = Utils.findRequiredViewAsType(source, R.id.temperature_setting_container, "field 'temperatureDetailSettingContainer'", LinearLayout.class);
    target.temperatureDetailSettingContainerAp = Utils.findRequiredViewAsType(source, R.id.temperature_setting_container_ap, "field 'temperatureDetailSettingContainerAp'", LinearLayout.class);
    target.mMelodyVolumeContainerView = Utils.findRequiredView(source, R.id.layout_melody_volume_container, "field 'mMelodyVolumeContainerView'");
    target.mMelodyVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_melody_volume, "field 'mMelodyVolumeSeekBar'", SeekBar.class);
    target.mMelodyVolumeText = Utils.findRequiredViewAsType(source, R.id.text_melody_volume_value, "field 'mMelodyVolumeText'", TextView.class);
    // The refresh icon must be the project class LoadingSpinnerImageView, not just any ImageView.
    // Taps call onMelodyVolumeRefreshClick.
    view = Utils.findRequiredView(source, R.id.img_melody_volume_refresh, "field 'mMelodyVolRefreshImg' and method 'onMelodyVolumeRefreshClick'");
    target.mMelodyVolRefreshImg = Utils.castView(view, R.id.img_melody_volume_refresh, "field 'mMelodyVolRefreshImg'", LoadingSpinnerImageView.class);
    viewMelodyVolumeRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMelodyVolumeRefreshClick();
      }
    });
    target.mTuningLevelContainerView = Utils.findRequiredView(source, R.id.layout_tuning_level_container, "field 'mTuningLevelContainerView'");
    target.mTuningLevelSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_tuning_level, "field 'mTuningLevelSeekBar'", SeekBar.class);
    target.mTuningLevelText = Utils.findRequiredViewAsType(source, R.id.text_tuning_level_value, "field 'mTuningLevelText'", TextView.class);
    // Help icon for the tuning-level row. Its handler is named onClickAgcLevelHelp, and the
    // description string records that name as is.
    view = Utils.findRequiredView(source, R.id.img_tuning_level_help, "field 'mTuningLevelHelpImg' and method 'onClickAgcLevelHelp'");
    target.mTuningLevelHelpImg = Utils.castView(view, R.id.img_tuning_level_help, "field 'mTuningLevelHelpImg'", ImageView.class);
    viewTuningLevelHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgcLevelHelp();
      }
    });
    target.mMelodyPlaybackDurationSettings = Utils.findRequiredViewAsType(source, R.id.melody_playback_duration_setting, "field 'mMelodyPlaybackDurationSettings'", SimpleDetailSettings.class);
    // Repeater section: untyped header and detail views, then class-checked TextViews for name,
    // remove label, MAC address and version.
    target.mRepeaterHeaderView = Utils.findRequiredView(source, R.id.layout_repeater_header, "field 'mRepeaterHeaderView'");
    target.mRepeaterDetailView = Utils.findRequiredView(source, R.id.layout_repeater_detail, "field 'mRepeaterDetailView'");
    target.mRepeaterNameText = Utils.findRequiredViewAsType(source, R.id.text_repeater_name_row, "field 'mRepeaterNameText'", TextView.class);
    target.mRemoveRepeaterText = Utils.findRequiredViewAsType(source, R.id.text_remove_repeater, "field 'mRemoveRepeaterText'", TextView.class);
    target.mRepeaterMacText = Utils.findRequiredViewAsType(source, R.id.textview_repeater_mac_address, "field 'mRepeaterMacText'", TextView.class);
    target.mRepeaterVersion = Utils.findRequiredViewAsType(source, R.id.textview_repeater_version, "field 'mRepeaterVersion'", TextView.class);
    // The remove-repeater row is untyped and clickable, calling onRemoveRepeaterViewClick. The
    // TextView inside it is bound separately as mRemoveRepeaterText.
    view = Utils.findRequiredView(source, R.id.layout_remove_repeater, "field 'mRemoveRepeaterView' and method 'onRemoveRepeaterViewClick'");
    target.mRemoveRepeaterView = view;
    viewRemoveRepeater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveRepeaterViewClick();
      }
    });
    target.mRepeaterNameArrow = Utils.findRequiredViewAsType(source, R.id.img_repeater_name_arrow, "field 'mRepeaterNameArrow'", ImageView.class);
    target.mRepeaterNameTitleText = Utils.findRequiredViewAsType(source, R.id.text_repeater_name_title_row, "field 'mRepeaterNameTitleText'", TextView.class);
    // PU connection row: an untyped container with label and value TextViews and no listener.
    target.mPuConnectionView = Utils.findRequiredView(source, R.id.layout_pu_connection_container, "field 'mPuConnectionView'");
    target.mPuConnectionLabel = Utils.findRequiredViewAsType(source, R.id.text_pu_connection_label, "field 'mPuConnectionLabel'", TextView.class);
    target.mPuConnectionValue = Utils.findRequiredViewAsType(source, R.id.text_pu_connection_value, "field 'mPuConnectionValue'", TextView.class);
    // The LED indicator row binds a SwitchCompat. Its help icon is bound near the end for its
    // click handler only.
    target.mLedIndicatorView = Utils.findRequiredView(source, R.id.layout_led_indicator, "field 'mLedIndicatorView'");
    target.mSwLedIndicator = Utils.findRequiredViewAsType(source, R.id.sw_led_indicator, "field 'mSwLedIndicator'", SwitchCompat.class);
    target.mMotionSnapUploadContainer = Utils.findRequiredView(source, R.id.layout_motion_snapshot_upload, "field 'mMotionSnapUploadContainer'");
    target.mMotionSnapUploadSw = Utils.findRequiredViewAsType(source, R.id.sw_motion_snapshot_upload, "field 'mMotionSnapUploadSw'", SwitchCompat.class);
    target.mMotionSnapUploadSubtitle = Utils.findRequiredViewAsType(source, R.id.text_motion_snapshot_upload_subtitle, "field 'mMotionSnapUploadSubtitle'", TextView.class);
    // Last view bound both to a fragment field and to a handler. Taps call onRestartDeviceClick.
    view = Utils.findRequiredView(source, R.id.layout_restart_device, "field 'mRestartDevLayout' and method 'onRestartDeviceClick'");
    target.mRestartDevLayout = view;
    viewRestartDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestartDeviceClick();
      }
    });
    // From here on, views are found only for their click handler. The description names just the
    // method, and nothing is stored on the fragment, so viewFirmware is the only reference kept.
    view = Utils.findRequiredView(source, R.id.relativelayout_device_setting_firmware, "method 'onFirmwareClick'");
    viewFirmware = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirmwareClick();
      }
    });
    // Method-only binding for the LED indicator help icon. No cast is made because no typed field
    // receives it.
    view = Utils.findRequiredView(source, R.id.img_led_indicator_help, "method 'onLedIndicatorHintClick'");
    viewLedIndicatorHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLedIndicatorHintClick();
      }
    });
    // Method-only binding for the repeater-name row. Its title, value and arrow were bound as
    // fields earlier, but the row itself has no field.
    view = Utils.findRequiredView(source, R.id.relativelayout_repeater_name_row, "method 'onRepeaterNameClick'");
    viewRepeaterName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeaterNameClick();
      }
    });
    // Final lookup. If img_ssid_help is missing, every binding above is already in place when the
    // exception leaves the constructor.
    view = Utils.findRequiredView(source, R.id.img_ssid_help, "method 'onClickSsidHelp'");
    viewSsidHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSsidHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local because the field is cleared next, while the fragment's view
    // fields still have to be nulled through it.
    DeviceSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step throws, the binding already counts as
    // released and a retry throws instead of running twice.
    this.target = null;

    // Nulls every fragment field the constructor set, in the same order, so the fragment stops
    // holding views from this layout. Fragment code that runs after this reads null from these
    // fields.
    target.mSwipeRefreshLayout = null;
    target.mNameTextView = null;
    target.mCamNameArrow = null;
    target.mSdcardTextView = null;
    target.mModelTextView = null;
    target.mMacAddressTextView = null;
    target.mFirmwareTextView = null;
    target.mFirmwareStatusTextView = null;
    target.mLayoutHeaderAp = null;
    target.mLayoutContainerAp = null;
    target.mTextDeviceName = null;
    target.mTextSendCameraLog = null;
    target.mLayoutFilter = null;
    target.mCurrentStoragePlanContainer = null;
    target.mCurrentPlanTextView = null;
    target.mCurrentConnectionPlanContainer = null;
    target.mCurrentConnectionPlanTextView = null;
    target.mNextPaymentConnectionPlanTextView = null;
    target.mNextPaymentConnectionPlanContainer = null;
    target.mTimezoneTextView = null;
    target.mSwSetPrimary = null;
    target.mVideoBitrateSeekBar = null;
    // Click-bound fields are nulled here along with the rest, but their listeners are still
    // attached. The section below reaches those views through the binding's own viewXxx fields.
    target.mZoneDetactionContainer = null;
    target.mSwSetSchedule = null;
    target.mNightVisionView = null;
    target.mNightVisionAutoTextView = null;
    target.mNightVisionOnTextView = null;
    target.mNightVisionOffTextView = null;
    target.mNextScheduleMotionTextView = null;
    target.mLoadScheduleFailTextView = null;
    target.mVideoLocationSdcardTextView = null;
    target.mVideoLocationCloudTextView = null;
    target.mNumberPickerLowTemp = null;
    target.mTextHighTempe = null;
    target.mTextLowTempe = null;
    target.mNumberPickerHighTemp = null;
    target.swHumidityEnable = null;
    target.humidityDetailSettingContainer = null;
    target.humidityDSettingContainer = null;
    target.swHighHumidity = null;
    target.swLowHumidity = null;
    target.sbHighHumidity = null;
    target.mNumberPickerHighHumidity = null;
    target.sbLowHumidity = null;
    target.mNumberPickerLowHumidity = null;
    target.seekbarHighHumidityContainer = null;
    target.seekbarLowHumidityContainer = null;
    target.swAqiEnable = null;
    target.aqiDetailSettingContainer = null;
    target.aqiDSettingContainer = null;
    target.swHighAqi = null;
    target.swLowAqi = null;
    target.sbHighAqi = null;
    target.mNumberPickerAqi = null;
    target.sbLowAqi = null;
    target.seekbarHighAqiContainer = null;
    target.seekbarLowAqiContainer = null;
    target.mTextDeviceSettingClean = null;
    target.mDetailHeaderView = null;
    target.mDetailContainerView = null;
    target.mSettingHeaderView = null;
    target.mSettingContainer = null;
    target.mChangeCameraContainer = null;
    target.mSdcardContainer = null;
    target.mSdcardErrorHelpImg = null;
    target.mShareContainer = null;
    target.mDeviceOwnerLayout = null;
    target.mDeviceOwnerText = null;
    target.mFirmwareLabel = null;
    target.mFwVersionLearnMoreView = null;
    target.mAlternativeSsidLayout = null;
    target.mWifiNetworkLayout = null;
    target.mWifiStrengthTitleTextView = null;
    target.mWifiStrengthTextView = null;
    target.mWifiNameTitleTextView = null;
    target.mWifiNameTextView = null;
    target.mWifiAlternativeTextView = null;
    target.mWifiMainTextView = null;
    target.mWifiSsidLayout = null;
    target.mBatteryView = null;
    target.mBatteryLevelText = null;
    target.mBatteryLevelImg = null;
    target.mMotionScheduleContainer = null;
    target.mScheduleSetting = null;
    target.mScheduleTitle = null;
    target.mCeilingMountContainer = null;
    target.mSwCeilingMount = null;
    target.mPictureModeContainer = null;
    target.mPictureModeIndoor = null;
    target.mPictureModeOutdoor = null;
    target.mHomeModeContainer = null;
    target.mSwHomeMode = null;
    target.mSpeakerVolumeSettingContainer = null;
    target.mMicVolumeSettingContainer = null;
    target.mVideoBitRateSettingContainer = null;
    target.mMotionDetectionSettingContainer = null;
    target.mScheduleArrowImg = null;
    target.mMotionDetectionDetailSettingContainer = null;
    target.mMotionOptionsView = null;
    target.mMotionVideoLocationSetting = null;
    target.mMotionSensitiveSettingView = null;
    target.mMotionSensitiveSeekBar = null;
    target.mSwAutoRemove = null;
    target.mSdcardAutoRemoveContainer = null;
    target.mSoundDetectionSettingContainer = null;
    target.mSoundOptionsView = null;
    target.mSoundDetectionDetailSettingContainer = null;
    target.mSoundSensitiveSeekBar = null;
    target.mMainContainerScrollView = null;
    target.mSpeakerVolumeSeekBar = null;
    target.mMicVolumeSeekBar = null;
    target.mVideoFrameRateSettings = null;
    target.mVideoGopSettings = null;
    target.mVideoResolutionSettings = null;
    target.mBitRateSetting = null;
    target.mFlickerSetting = null;
    target.mCallWaitingDurationSetting = null;
    target.mSoc1VersionLayout = null;
    target.mSoc1VersionText = null;
    target.mPuVersionLayout = null;
    target.mPuFirmwareLabelText = null;
    target.mPuVersionText = null;
    target.mPuVersionLearnMoreView = null;
    target.mSendDeviceLogLayout = null;
    target.mDeleteDeviceEventsLayout = null;
    target.swHighTemperature = null;
    target.swHighTemperatureAp = null;
    target.sbHighTemperature = null;
    target.sbHighTemperatureAp = null;
    target.swLowTemperature = null;
    target.swLowTemperatureAp = null;
    target.sbLowTemperature = null;
    target.sbLowTemperatureAp = null;
    target.seekbarLowContainer = null;
    target.seekbarLowContainerAp = null;
    target.seekbarHighContainer = null;
    target.seekbarHighContainerAp = null;
    target.lowTempTxt = null;
    target.highTempTxt = null;
    target.swTemperatureEnable = null;
    target.swTemperatureEnableAp = null;
    target.temperatureDSettingContainer = null;
    target.temperatureDSettingContainerAp = null;
    target.temperatureDetailSettingContainer = null;
    target.temperatureDetailSettingContainerAp = null;
    target.mMelodyVolumeContainerView = null;
    target.mMelodyVolumeSeekBar = null;
    target.mMelodyVolumeText = null;
    target.mMelodyVolRefreshImg = null;
    target.mTuningLevelContainerView = null;
    target.mTuningLevelSeekBar = null;
    target.mTuningLevelText = null;
    target.mTuningLevelHelpImg = null;
    target.mMelodyPlaybackDurationSettings = null;
    target.mRepeaterHeaderView = null;
    target.mRepeaterDetailView = null;
    target.mRepeaterNameText = null;
    target.mRemoveRepeaterText = null;
    target.mRepeaterMacText = null;
    target.mRepeaterVersion = null;
    target.mRemoveRepeaterView = null;
    target.mRepeaterNameArrow = null;
    target.mRepeaterNameTitleText = null;
    target.mPuConnectionView = null;
    target.mPuConnectionLabel = null;
    target.mPuConnectionValue = null;
    target.mLedIndicatorView = null;
    target.mSwLedIndicator = null;
    target.mMotionSnapUploadContainer = null;
    target.mMotionSnapUploadSw = null;
    target.mMotionSnapUploadSubtitle = null;
    // Last fragment field. The four method-only views have no fragment field, so nothing for them
    // appears in this list.
    target.mRestartDevLayout = null;

    // Each click-bound view loses its listener, then the binding drops its reference. The listener
    // captured the fragment, so a view that outlived this binding would otherwise keep the
    // fragment reachable. It would also still route taps to handlers whose views are now null.
    viewZoneDetection.setOnClickListener(null);
    viewZoneDetection = null;
    viewNightVisionAuto.setOnClickListener(null);
    viewNightVisionAuto = null;
    viewNightVisionOn.setOnClickListener(null);
    viewNightVisionOn = null;
    viewNightVisionOff.setOnClickListener(null);
    viewNightVisionOff = null;
    viewLoadScheduleFail.setOnClickListener(null);
    viewLoadScheduleFail = null;
    viewLocationSdcard.setOnClickListener(null);
    viewLocationSdcard = null;
    viewLocationCloud.setOnClickListener(null);
    viewLocationCloud = null;
    viewChangeCameraName.setOnClickListener(null);
    viewChangeCameraName = null;
    viewSdcardErrorHelp.setOnClickListener(null);
    viewSdcardErrorHelp = null;
    viewShareDevice.setOnClickListener(null);
    viewShareDevice = null;
    viewFwLearnMore.setOnClickListener(null);
    viewFwLearnMore = null;
    viewAlternativeSsid.setOnClickListener(null);
    viewAlternativeSsid = null;
    viewScheduleSettings.setOnClickListener(null);
    viewScheduleSettings = null;
    viewPictureModeIndoor.setOnClickListener(null);
    viewPictureModeIndoor = null;
    viewPictureModeOutdoor.setOnClickListener(null);
    viewPictureModeOutdoor = null;
    viewPuVersion.setOnClickListener(null);
    viewPuVersion = null;
    viewPuFwLearnMore.setOnClickListener(null);
    viewPuFwLearnMore = null;
    viewSendDeviceLog.setOnClickListener(null);
    viewSendDeviceLog = null;
    viewDeleteAllEvents.setOnClickListener(null);
    viewDeleteAllEvents = null;
    viewMelodyVolumeRefresh.setOnClickListener(null);
    viewMelodyVolumeRefresh = null;
    viewTuningLevelHelp.setOnClickListener(null);
    viewTuningLevelHelp = null;
    viewRemoveRepeater.setOnClickListener(null);
    viewRemoveRepeater = null;
    viewRestartDevice.setOnClickListener(null);
    viewRestartDevice = null;
    // The four method-only views are released the same way. Their listeners can only be removed
    // here, since no fragment field points at them.
    viewFirmware.setOnClickListener(null);
    viewFirmware = null;
    viewLedIndicatorHelp.setOnClickListener(null);
    viewLedIndicatorHelp = null;
    viewRepeaterName.setOnClickListener(null);
    viewRepeaterName = null;
    // Last listener removal. After this, the binding holds neither the fragment nor any view, and
    // only the IllegalStateException path remains for further unbind calls.
    viewSsidHelp.setOnClickListener(null);
    viewSsidHelp = null;
  }
}
