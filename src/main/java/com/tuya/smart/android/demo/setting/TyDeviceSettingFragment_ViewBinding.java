/*
 * Connects a device settings fragment's layout to that fragment's view fields and click handlers,
 * then undoes that connection. The constructor looks up each required view by resource id in the
 * given root, casting it where a specific widget type is expected, and stores it on the fragment.
 * For clickable rows it also installs a debouncing listener that calls a no-argument method on the
 * fragment, and keeps that view in a private field here. unbind nulls every fragment field set
 * during binding and detaches every listener, using those private fields, including for rows the
 * fragment has no field for. Binding happens on the UI thread after the layout exists, and unbind
 * may run at most once.
 */
package com.tuya.smart.android.demo.setting;

import android.view.View;
import android.view.ViewGroup;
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
import com.galtaza.demo2.views.customs.settings.MultipleOptionView;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.galtaza.demo2.views.rangespicker.CustomNumberPicker;

/**
 * Implements ButterKnife's Unbinder, so the fragment keeps this object after binding and calls
 * unbind when its view is torn down. The target field is non-null exactly while the bindings are
 * live.
 */
public class TyDeviceSettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this object fills and clears. It is set once in the constructor and
   * nulled by unbind, which reads it first so that a second unbind is rejected instead of nulling
   * fields twice.
   */
  private TyDeviceSettingFragment target;

  /**
   * This field and the ones declared after it each hold a view that got a click listener in the
   * constructor. unbind needs them to remove those listeners, because some of these views have no
   * matching fragment field and others would already be nulled on the fragment by then.
   */
  private View mZoneDetectionView;

  private View mNightVisionAutoView;

  private View mNightVisionOnView;

  private View mNightVisionOffView;

  private View mLoadScheduleFailView;

  private View mChangeCameraNameView;

  private View mShareDeviceView;

  private View mScheduleSettingView;

  /**
   * This field and the four declared after it are bound only for clicks, since the constructor
   * assigns no fragment field for them. These fields are therefore the only way unbind can reach
   * those views.
   */
  private View mFirmwareView;

  private View mBaseStationFirmwareView;

  private View mTwoWayTalkbackHintView;

  private View mRemoveBaseStationView;

  private View mChangeBaseStationNameView;

  private View mSendDeviceLogView;

  private View mDeleteDeviceEventsView;

  private View mStorageSettingView;

  private View mPowerManagementSettingView;

  private View mRestartDeviceView;

  /**
   * Precondition: source must contain a view for every id looked up below, or binding stops with
   * an exception that quotes the description string. Because the steps run in order, a failure
   * partway leaves earlier fragment fields set and no Unbinder returned.
   */
  @UiThread
  public TyDeviceSettingFragment_ViewBinding(final TyDeviceSettingFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each view that is both stored and given a listener, so the same
    // instance reaches the cast, the private field and setOnClickListener.
    View view;
    // The required-view-as-type lookups also check the widget class, so a layout that uses a
    // different view type under this id fails here rather than at the first use in the fragment.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // findRequiredView without a type stores a plain View, enough for rows the fragment only
    // shows, hides or styles.
    target.mNameArrowView = Utils.findRequiredView(source, R.id.img_camera_name_arrow, "field 'mNameArrowView'");
    target.mNameTitleText = Utils.findRequiredViewAsType(source, R.id.text_device_setting_camera_name_title, "field 'mNameTitleText'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_camera_name, "field 'mNameTextView'", TextView.class);
    target.mModelTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_model, "field 'mModelTextView'", TextView.class);
    target.mMacAddressContainerView = Utils.findRequiredView(source, R.id.layout_mac_address_container, "field 'mMacAddressContainerView'");
    target.mMacAddressTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_mac_address, "field 'mMacAddressTextView'", TextView.class);
    target.mFirmwareTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_firmware, "field 'mFirmwareTextView'", TextView.class);
    target.mFirmwareStatusTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_firmware_status, "field 'mFirmwareStatusTextView'", TextView.class);
    target.mTimezoneTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_timezone, "field 'mTimezoneTextView'", TextView.class);
    target.mSwCeilingMount = Utils.findRequiredViewAsType(source, R.id.sw_ceiling_mount, "field 'mSwCeilingMount'", SwitchCompat.class);
    // The description names both the field and the handler method, so a missing id reports both
    // things that depend on it.
    view = Utils.findRequiredView(source, R.id.zone_detection, "field 'mZoneDetactionContainer' and method 'zoneDetectionClicked'");
    // castView only checks and narrows the instance already found; it does no second lookup. The
    // fragment field must be declared as RelativeLayout or one of its supertypes.
    target.mZoneDetactionContainer = Utils.castView(view, R.id.zone_detection, "field 'mZoneDetactionContainer'", RelativeLayout.class);
    mZoneDetectionView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled, so a quick double tap calls zoneDetectionClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the captured constructor parameter, not this.target, so nulling the field
        // in unbind does not stop it; only removing the listener in unbind does.
        target.zoneDetectionClicked();
      }
    });
    target.mSwSetSchedule = Utils.findRequiredViewAsType(source, R.id.swSetSchedule, "field 'mSwSetSchedule'", SwitchCompat.class);
    target.mNightVisionView = Utils.findRequiredView(source, R.id.nightVisionSettingContainer, "field 'mNightVisionView'");
    // Each of the three night vision options gets its own view, its own listener and its own
    // handler. Changing one option's id or handler affects only that option.
    view = Utils.findRequiredView(source, R.id.textview_device_setting_night_vision_auto, "field 'mNightVisionAutoTextView' and method 'onNightVisionAutoClick'");
    target.mNightVisionAutoTextView = Utils.castView(view, R.id.textview_device_setting_night_vision_auto, "field 'mNightVisionAutoTextView'", TextView.class);
    mNightVisionAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNightVisionAutoClick();
      }
    });
    // Same pattern as the auto option, routed to onNightVisionOnClick.
    view = Utils.findRequiredView(source, R.id.textview_device_setting_night_vision_on, "field 'mNightVisionOnTextView' and method 'onNightVisionOnClick'");
    target.mNightVisionOnTextView = Utils.castView(view, R.id.textview_device_setting_night_vision_on, "field 'mNightVisionOnTextView'", TextView.class);
    mNightVisionOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNightVisionOnClick();
      }
    });
    // Same pattern again, routed to onNightVisionOffClick.
    view = Utils.findRequiredView(source, R.id.textview_device_setting_night_vision_off, "field 'mNightVisionOffTextView' and method 'onNightVisionOffClick'");
    target.mNightVisionOffTextView = Utils.castView(view, R.id.textview_device_setting_night_vision_off, "field 'mNightVisionOffTextView'", TextView.class);
    mNightVisionOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNightVisionOffClick();
      }
    });
    // Display-only text, so it gets a field but no listener.
    target.mNextScheduleMotionTextView = Utils.findRequiredViewAsType(source, R.id.tvNextSchedule, "field 'mNextScheduleMotionTextView'", TextView.class);
    // The fragment uses this text both as a field and as a click target. Its handler is
    // onLoadingScheduleFailClick, which differs from the field name, so renaming one does not
    // rename the other.
    view = Utils.findRequiredView(source, R.id.tvLoadScheduleFail, "field 'mLoadScheduleFailTextView' and method 'onLoadingScheduleFailClick'");
    target.mLoadScheduleFailTextView = Utils.castView(view, R.id.tvLoadScheduleFail, "field 'mLoadScheduleFailTextView'", TextView.class);
    mLoadScheduleFailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoadingScheduleFailClick();
      }
    });
    // These header, detail and container views are stored untyped or as ViewGroup, so the layout
    // may use any view or group type for them.
    target.mDetailHeaderView = Utils.findRequiredView(source, R.id.layout_detail_header, "field 'mDetailHeaderView'");
    target.mDetailView = Utils.findRequiredView(source, R.id.layout_detail, "field 'mDetailView'");
    target.mSettingHeaderView = Utils.findRequiredView(source, R.id.layout_setting_header, "field 'mSettingHeaderView'");
    target.mSettingContainer = Utils.findRequiredViewAsType(source, R.id.setting_container, "field 'mSettingContainer'", ViewGroup.class);
    // The camera name row is cast to ViewGroup. Tapping it calls onChangeCameraNameClick.
    view = Utils.findRequiredView(source, R.id.relativelayout_device_setting_camera_name, "field 'mChangeCameraContainer' and method 'onChangeCameraNameClick'");
    target.mChangeCameraContainer = Utils.castView(view, R.id.relativelayout_device_setting_camera_name, "field 'mChangeCameraContainer'", ViewGroup.class);
    mChangeCameraNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeCameraNameClick();
      }
    });
    // The share row triggers shareDevice. The listener is kept in mShareDeviceView so unbind can
    // remove it.
    view = Utils.findRequiredView(source, R.id.share_device_container, "field 'mShareContainer' and method 'shareDevice'");
    target.mShareContainer = Utils.castView(view, R.id.share_device_container, "field 'mShareContainer'", ViewGroup.class);
    mShareDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareDevice();
      }
    });
    target.mDeviceOwnerLayout = Utils.findRequiredView(source, R.id.layout_device_owner, "field 'mDeviceOwnerLayout'");
    target.mDeviceOwnerText = Utils.findRequiredViewAsType(source, R.id.text_device_owner, "field 'mDeviceOwnerText'", TextView.class);
    target.mFirmwareLabel = Utils.findRequiredViewAsType(source, R.id.textview_firmware_label, "field 'mFirmwareLabel'", TextView.class);
    target.mWifiStrengthContainerView = Utils.findRequiredView(source, R.id.layout_wifi_strength_container, "field 'mWifiStrengthContainerView'");
    target.mWifiStrengthTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_wifi_network_strength_title, "field 'mWifiStrengthTitleTextView'", TextView.class);
    target.mWifiStrengthTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_wifi_network_strength, "field 'mWifiStrengthTextView'", TextView.class);
    // The motion schedule container is typed only as ViewGroup, while the scheduleSettings row
    // inside it is the clickable part.
    target.mMotionScheduleContainer = Utils.findRequiredViewAsType(source, R.id.motionScheduleSettingsContainer, "field 'mMotionScheduleContainer'", ViewGroup.class);
    // The description names the field mScheduleSetting and the handler onScheduleSettingClick, so
    // a missing scheduleSettings id reports both.
    view = Utils.findRequiredView(source, R.id.scheduleSettings, "field 'mScheduleSetting' and method 'onScheduleSettingClick'");
    target.mScheduleSetting = Utils.castView(view, R.id.scheduleSettings, "field 'mScheduleSetting'", ViewGroup.class);
    mScheduleSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScheduleSettingClick();
      }
    });
    target.mScheduleTitle = Utils.findRequiredViewAsType(source, R.id.scheduleTitle, "field 'mScheduleTitle'", TextView.class);
    // The ceiling mount container is a plain View, separate from the SwitchCompat bound earlier.
    target.mCeilingMountContainer = Utils.findRequiredView(source, R.id.ceilingMountContainer, "field 'mCeilingMountContainer'");
    target.mMotionDetectionSettingContainer = Utils.findRequiredViewAsType(source, R.id.motionDetectionSettingContainer, "field 'mMotionDetectionSettingContainer'", ViewGroup.class);
    target.mMotionDetectionDetailSettingContainer = Utils.findRequiredViewAsType(source, R.id.motionDetectionDetailSettingContainer, "field 'mMotionDetectionDetailSettingContainer'", RelativeLayout.class);
    // These custom option and settings views must exist in the layout as exactly these classes or
    // their subclasses, or the typed lookup fails.
    target.mMotionOptionsView = Utils.findRequiredViewAsType(source, R.id.motion_options_view, "field 'mMotionOptionsView'", MultipleOptionView.class);
    target.mMotionSensSettingView = Utils.findRequiredView(source, R.id.motionSensitiveSettingContainer, "field 'mMotionSensSettingView'");
    // The motion and sound sensitivity controls are bound as SeekBar. Reading or setting their
    // values is left to the fragment.
    target.mMotionSensitiveSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_motion_sensitive, "field 'mMotionSensitiveSeekBar'", SeekBar.class);
    target.mSoundDetectionSettingContainer = Utils.findRequiredViewAsType(source, R.id.soundDetectionSettingContainer, "field 'mSoundDetectionSettingContainer'", ViewGroup.class);
    target.mSoundOptionsView = Utils.findRequiredViewAsType(source, R.id.sound_options_view, "field 'mSoundOptionsView'", MultipleOptionView.class);
    target.mSoundDetectionDetailSettingContainer = Utils.findRequiredViewAsType(source, R.id.soundDetectionDetailSettingContainer, "field 'mSoundDetectionDetailSettingContainer'", ViewGroup.class);
    target.mSoundSensitiveSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_sound_sensitive, "field 'mSoundSensitiveSeekBar'", SeekBar.class);
    target.mMainContainerScrollView = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mMainContainerScrollView'", ScrollView.class);
    // SimpleDetailSettings is a custom settings row; only the reference is bound here, with no
    // click handling.
    target.mFlickerSetting = Utils.findRequiredViewAsType(source, R.id.flickerOptionSetting, "field 'mFlickerSetting'", SimpleDetailSettings.class);
    target.mSoc1VersionLayout = Utils.findRequiredView(source, R.id.layout_soc1_version, "field 'mSoc1VersionLayout'");
    target.mSoc1VersionText = Utils.findRequiredViewAsType(source, R.id.text_soc1_version, "field 'mSoc1VersionText'", TextView.class);
    // The field is a plain View, so no cast step is needed and the found view is stored as is.
    view = Utils.findRequiredView(source, R.id.layout_send_device_log, "field 'mSendDeviceLogLayout' and method 'onSendDeviceLogClick'");
    target.mSendDeviceLogLayout = view;
    mSendDeviceLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendDeviceLogClick();
      }
    });
    // The delete-all-events row follows the same store-and-listen pattern, routed to
    // onDeleteDeviceEvents.
    view = Utils.findRequiredView(source, R.id.layout_delete_all_events, "field 'mDeleteDeviceEventsLayout' and method 'onDeleteDeviceEvents'");
    target.mDeleteDeviceEventsLayout = view;
    mDeleteDeviceEventsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteDeviceEvents();
      }
    });
    // The high and low temperature rows each have a switch, a CustomNumberPicker, a container and
    // a value text. All are bound by type, and none gets a listener here.
    target.swHighTemperature = Utils.findRequiredViewAsType(source, R.id.swHighTemperature, "field 'swHighTemperature'", SwitchCompat.class);
    target.sbHighTemperature = Utils.findRequiredViewAsType(source, R.id.seekbar_high_temperature, "field 'sbHighTemperature'", CustomNumberPicker.class);
    target.swLowTemperature = Utils.findRequiredViewAsType(source, R.id.swLowTemperature, "field 'swLowTemperature'", SwitchCompat.class);
    target.sbLowTemperature = Utils.findRequiredViewAsType(source, R.id.seekbar_low_temperature, "field 'sbLowTemperature'", CustomNumberPicker.class);
    target.seekbarLowContainer = Utils.findRequiredViewAsType(source, R.id.seekbar_low_temperature_container, "field 'seekbarLowContainer'", RelativeLayout.class);
    target.seekbarHighContainer = Utils.findRequiredViewAsType(source, R.id.seekbar_high_temperature_container, "field 'seekbarHighContainer'", RelativeLayout.class);
    target.lowTempTxt = Utils.findRequiredViewAsType(source, R.id.seekbar_low_temperature_value, "field 'lowTempTxt'", TextView.class);
    target.highTempTxt = Utils.findRequiredViewAsType(source, R.id.seekbar_high_temperature_value, "field 'highTempTxt'", TextView.class);
    // The overall temperature switch and its two LinearLayout containers must be LinearLayout in
    // the layout, unlike the RelativeLayout picker containers above.
    target.swTemperatureEnable = Utils.findRequiredViewAsType(source, R.id.swTemperatureEnable, "field 'swTemperatureEnable'", SwitchCompat.class);
    target.temperatureDSettingContainer = Utils.findRequiredViewAsType(source, R.id.temperatureDetectionSettingContainer, "field 'temperatureDSettingContainer'", LinearLayout.class);
    target.temperatureDetailSettingContainer = Utils.findRequiredViewAsType(source, R.id.temperature_setting_container, "field 'temperatureDetailSettingContainer'", LinearLayout.class);
    // Each indicator, watermark, lamp and siren feature is bound as a container View plus a
    // SwitchCompat. Any listeners on the switches are not set up here.
    target.mStatusIndicatorContainer = Utils.findRequiredView(source, R.id.status_indicator_container, "field 'mStatusIndicatorContainer'");
    target.mStatusIndicatorSwitch = Utils.findRequiredViewAsType(source, R.id.sw_status_indicator, "field 'mStatusIndicatorSwitch'", SwitchCompat.class);
    target.mTimeWatermarkContainer = Utils.findRequiredView(source, R.id.time_watermark_container, "field 'mTimeWatermarkContainer'");
    target.mTimeWatermarkSwitch = Utils.findRequiredViewAsType(source, R.id.sw_time_watermark, "field 'mTimeWatermarkSwitch'", SwitchCompat.class);
    target.mLampContainer = Utils.findRequiredView(source, R.id.lamp_container, "field 'mLampContainer'");
    target.mLampSwitch = Utils.findRequiredViewAsType(source, R.id.sw_lamp, "field 'mLampSwitch'", SwitchCompat.class);
    target.mSirenContainer = Utils.findRequiredView(source, R.id.siren_container, "field 'mSirenContainer'");
    target.mSirenSwitch = Utils.findRequiredViewAsType(source, R.id.sw_siren, "field 'mSirenSwitch'", SwitchCompat.class);
    // Both the storage and power management rows are stored untyped on the fragment and also kept
    // here for listener removal.
    view = Utils.findRequiredView(source, R.id.storage_setting_container, "field 'mStorageSettingContainerView' and method 'onStorageSettingsClick'");
    target.mStorageSettingContainerView = view;
    mStorageSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStorageSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.power_management_setting_container, "field 'mPowerManagementSettingContainerView' and method 'onPowerManagementSettingsClick'");
    target.mPowerManagementSettingContainerView = view;
    mPowerManagementSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPowerManagementSettingsClick();
      }
    });
    // The device id and base station device id texts are display-only lookups.
    target.mDeviceIdText = Utils.findRequiredViewAsType(source, R.id.textview_device_id_value, "field 'mDeviceIdText'", TextView.class);
    target.mBaseStationDevIdText = Utils.findRequiredViewAsType(source, R.id.textview_base_station_dev_id_value, "field 'mBaseStationDevIdText'", TextView.class);
    target.mTwoWayTalkbackContainer = Utils.findRequiredView(source, R.id.two_way_talkback_container, "field 'mTwoWayTalkbackContainer'");
    target.mTwoWayTalkbackSwitch = Utils.findRequiredViewAsType(source, R.id.sw_two_way_talkback, "field 'mTwoWayTalkbackSwitch'", SwitchCompat.class);
    // The restart row's click goes to onRestartDeviceClick. Because of debouncing, a fast double
    // tap calls it once.
    view = Utils.findRequiredView(source, R.id.layout_restart_device, "field 'mRestartDevLayout' and method 'onRestartDeviceClick'");
    target.mRestartDevLayout = view;
    mRestartDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestartDeviceClick();
      }
    });
    // From here the views belong to the base station section: header, detail, name, mac, firmware,
    // timezone, remove text and status indicator.
    target.mBaseStationHeaderView = Utils.findRequiredView(source, R.id.layout_base_station_header, "field 'mBaseStationHeaderView'");
    target.mBaseStationDetailView = Utils.findRequiredView(source, R.id.layout_base_station_detail, "field 'mBaseStationDetailView'");
    target.mBaseStationNameTitleText = Utils.findRequiredViewAsType(source, R.id.text_base_station_name_title_row, "field 'mBaseStationNameTitleText'", TextView.class);
    target.mBaseStationNameText = Utils.findRequiredViewAsType(source, R.id.text_base_station_name_row, "field 'mBaseStationNameText'", TextView.class);
    target.mBaseStationNameArrow = Utils.findRequiredView(source, R.id.img_base_station_name_arrow, "field 'mBaseStationNameArrow'");
    target.mBaseStationMacText = Utils.findRequiredViewAsType(source, R.id.textview_base_station_mac_address, "field 'mBaseStationMacText'", TextView.class);
    target.mBaseStationFirmwareLabel = Utils.findRequiredViewAsType(source, R.id.textview_base_station_firmware_label, "field 'mBaseStationFirmwareLabel'", TextView.class);
    target.mBaseStationVersionText = Utils.findRequiredViewAsType(source, R.id.textview_base_station_version, "field 'mBaseStationVersionText'", TextView.class);
    target.mBaseStationTimeZoneText = Utils.findRequiredViewAsType(source, R.id.textview_base_station_timezone_value, "field 'mBaseStationTimeZoneText'", TextView.class);
    target.mRemoveBaseStationText = Utils.findRequiredViewAsType(source, R.id.text_remove_base_station, "field 'mRemoveBaseStationText'", TextView.class);
    // The status indicator views for the gw section are a plain container and a SwitchCompat,
    // matching the pattern used for the camera's own indicator.
    target.mGwStatusIndicatorView = Utils.findRequiredView(source, R.id.base_station_status_indicator_container, "field 'mGwStatusIndicatorView'");
    target.mGwStatusIndicatorSw = Utils.findRequiredViewAsType(source, R.id.sw_base_station_status_indicator, "field 'mGwStatusIndicatorSw'", SwitchCompat.class);
    // No fragment field receives this view, so the description names only the method, and the
    // listener reference lives only in mFirmwareView.
    view = Utils.findRequiredView(source, R.id.relativelayout_device_setting_firmware, "method 'onFirmwareClick'");
    mFirmwareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirmwareClick();
      }
    });
    // The base station version container is click-only. Its handler is onBaseStationFirmwareClick.
    view = Utils.findRequiredView(source, R.id.layout_base_station_version_container, "method 'onBaseStationFirmwareClick'");
    mBaseStationFirmwareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaseStationFirmwareClick();
      }
    });
    // This hint image is not stored on the fragment. Its taps go to onTwoWayTalkbackHintClick.
    view = Utils.findRequiredView(source, R.id.img_two_way_talkback_hint, "method 'onTwoWayTalkbackHintClick'");
    mTwoWayTalkbackHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwoWayTalkbackHintClick();
      }
    });
    // The remove base station row is clickable, while the fragment's mRemoveBaseStationText field,
    // bound above, is its label.
    view = Utils.findRequiredView(source, R.id.layout_remove_base_station, "method 'onRemoveBaseStationClick'");
    mRemoveBaseStationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveBaseStationClick();
      }
    });
    // This is the last lookup. If it fails, every earlier field and listener stays set, with no
    // Unbinder to clear them.
    view = Utils.findRequiredView(source, R.id.relativelayout_base_station_name_row, "method 'onChangeBaseStationNameClick'");
    mChangeBaseStationNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeBaseStationNameClick();
      }
    });
  }

  /**
   * Releases the bindings in this order: reject a repeat call, drop the target reference, null
   * each fragment field set in the constructor, then detach each listener and drop the view
   * references kept here.
   */
  @Override
  @CallSuper
  public void unbind() {
    TyDeviceSettingFragment target = this.target;
    // A second call finds target already null and throws IllegalStateException. Callers must call
    // unbind once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any field is touched, so a call made while this method is still
    // running is also rejected.
    this.target = null;

    // Every fragment field assigned in the constructor is nulled here. Fragment code that runs
    // after unbind must tolerate null views or it will throw NullPointerException.
    target.mSwipeRefreshLayout = null;
    target.mNameArrowView = null;
    target.mNameTitleText = null;
    target.mNameTextView = null;
    target.mModelTextView = null;
    target.mMacAddressContainerView = null;
    target.mMacAddressTextView = null;
    target.mFirmwareTextView = null;
    target.mFirmwareStatusTextView = null;
    target.mTimezoneTextView = null;
    target.mSwCeilingMount = null;
    target.mZoneDetactionContainer = null;
    target.mSwSetSchedule = null;
    target.mNightVisionView = null;
    target.mNightVisionAutoTextView = null;
    target.mNightVisionOnTextView = null;
    target.mNightVisionOffTextView = null;
    target.mNextScheduleMotionTextView = null;
    target.mLoadScheduleFailTextView = null;
    target.mDetailHeaderView = null;
    target.mDetailView = null;
    target.mSettingHeaderView = null;
    target.mSettingContainer = null;
    target.mChangeCameraContainer = null;
    target.mShareContainer = null;
    target.mDeviceOwnerLayout = null;
    target.mDeviceOwnerText = null;
    target.mFirmwareLabel = null;
    target.mWifiStrengthContainerView = null;
    target.mWifiStrengthTitleTextView = null;
    target.mWifiStrengthTextView = null;
    target.mMotionScheduleContainer = null;
    target.mScheduleSetting = null;
    target.mScheduleTitle = null;
    target.mCeilingMountContainer = null;
    target.mMotionDetectionSettingContainer = null;
    target.mMotionDetectionDetailSettingContainer = null;
    target.mMotionOptionsView = null;
    target.mMotionSensSettingView = null;
    target.mMotionSensitiveSeekBar = null;
    target.mSoundDetectionSettingContainer = null;
    target.mSoundOptionsView = null;
    target.mSoundDetectionDetailSettingContainer = null;
    target.mSoundSensitiveSeekBar = null;
    target.mMainContainerScrollView = null;
    target.mFlickerSetting = null;
    target.mSoc1VersionLayout = null;
    target.mSoc1VersionText = null;
    target.mSendDeviceLogLayout = null;
    target.mDeleteDeviceEventsLayout = null;
    target.swHighTemperature = null;
    target.sbHighTemperature = null;
    target.swLowTemperature = null;
    target.sbLowTemperature = null;
    target.seekbarLowContainer = null;
    target.seekbarHighContainer = null;
    target.lowTempTxt = null;
    target.highTempTxt = null;
    target.swTemperatureEnable = null;
    target.temperatureDSettingContainer = null;
    target.temperatureDetailSettingContainer = null;
    target.mStatusIndicatorContainer = null;
    target.mStatusIndicatorSwitch = null;
    target.mTimeWatermarkContainer = null;
    target.mTimeWatermarkSwitch = null;
    target.mLampContainer = null;
    target.mLampSwitch = null;
    target.mSirenContainer = null;
    target.mSirenSwitch = null;
    target.mStorageSettingContainerView = null;
    target.mPowerManagementSettingContainerView = null;
    target.mDeviceIdText = null;
    target.mBaseStationDevIdText = null;
    target.mTwoWayTalkbackContainer = null;
    target.mTwoWayTalkbackSwitch = null;
    target.mRestartDevLayout = null;
    target.mBaseStationHeaderView = null;
    target.mBaseStationDetailView = null;
    target.mBaseStationNameTitleText = null;
    target.mBaseStationNameText = null;
    target.mBaseStationNameArrow = null;
    target.mBaseStationMacText = null;
    target.mBaseStationFirmwareLabel = null;
    target.mBaseStationVersionText = null;
    target.mBaseStationTimeZoneText = null;
    target.mRemoveBaseStationText = null;
    target.mGwStatusIndicatorView = null;
    target.mGwStatusIndicatorSw = null;

    // Removing each listener stops later clicks from reaching the fragment, because the anonymous
    // listeners hold the fragment directly. It also releases the fragment from these views.
    mZoneDetectionView.setOnClickListener(null);
    mZoneDetectionView = null;
    mNightVisionAutoView.setOnClickListener(null);
    mNightVisionAutoView = null;
    mNightVisionOnView.setOnClickListener(null);
    mNightVisionOnView = null;
    mNightVisionOffView.setOnClickListener(null);
    mNightVisionOffView = null;
    mLoadScheduleFailView.setOnClickListener(null);
    mLoadScheduleFailView = null;
    mChangeCameraNameView.setOnClickListener(null);
    mChangeCameraNameView = null;
    mShareDeviceView.setOnClickListener(null);
    mShareDeviceView = null;
    mScheduleSettingView.setOnClickListener(null);
    mScheduleSettingView = null;
    mSendDeviceLogView.setOnClickListener(null);
    mSendDeviceLogView = null;
    mDeleteDeviceEventsView.setOnClickListener(null);
    mDeleteDeviceEventsView = null;
    mStorageSettingView.setOnClickListener(null);
    mStorageSettingView = null;
    mPowerManagementSettingView.setOnClickListener(null);
    mPowerManagementSettingView = null;
    // The restart row is the last of the listener views that the fragment also holds as a field.
    mRestartDeviceView.setOnClickListener(null);
    mRestartDeviceView = null;
    // The remaining five views have no fragment field, so this is the only place their listeners
    // are removed.
    mFirmwareView.setOnClickListener(null);
    mFirmwareView = null;
    mBaseStationFirmwareView.setOnClickListener(null);
    mBaseStationFirmwareView = null;
    mTwoWayTalkbackHintView.setOnClickListener(null);
    mTwoWayTalkbackHintView = null;
    mRemoveBaseStationView.setOnClickListener(null);
    mRemoveBaseStationView = null;
    // After this last step, this object holds no references to the fragment or its views.
    mChangeBaseStationNameView.setOnClickListener(null);
    mChangeBaseStationNameView = null;
  }
}
