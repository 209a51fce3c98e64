/*
 * Connects a SettingFragment to the views of its inflated layout and sends their events back to
 * it. The constructor looks up each required view under the given root by resource id and stores
 * it in the fragment's fields. It then attaches debounced click listeners or checked-change
 * listeners that call no-argument handler methods on the fragment. The 31 views that carry
 * listeners are also kept in private fields here, so unbind can detach exactly those listeners
 * later. The constructor runs once, on the UI thread, after the layout exists; unbind may run once
 * afterwards, and clears both the fragment's view fields and the listeners.
 */
package com.galtaza.demo2.fragments.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

/**
 * Holds one fragment only between construction and unbind; once unbind has run the binding is
 * spent and cannot be reused.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Unbind reads it, throws if it is already null, then
   * clears it so the binding no longer keeps the fragment reachable.
   */
  private SettingFragment target;

  /**
   * Each view field from here on remembers one view that received a listener and pairs one-to-one
   * with a detach call in unbind: 18 hold click listeners and 13 hold checked-change listeners.
   * They are needed even where the fragment has a field for the same view, because unbind nulls
   * the fragment's fields before it detaches listeners.
   */
  private View viewAppVersion;

  private View viewUserSupportHeader;

  private View viewIperfContainer;

  private View viewDebugInfo;

  private View viewNaturalPtzDirection;

  private View viewPictureInPicture;

  private View viewTemperatureC;

  private View viewTemperatureF;

  private View viewModeLight;

  private View viewModeDark;

  private View viewPrimaryVideo;

  private View viewForceRelayMode;

  private View viewTwoWayTalkback;

  private View viewVideoStreamingTimeout;

  private View viewPlayByTimestamp;

  private View viewUseRawTalkback;

  private View viewHandFreeTalkback;

  private View viewRecordAudioStream;

  private View viewIgnoreOfflineStatus;

  private View viewIgnoreGraph;

  private View viewPipHint;

  private View viewBackgroundMonitoringHint;

  private View viewNaturalPtzDirectionHint;

  private View viewForceLocalStreamingHint;

  private View viewLocalDiscoveryTimeoutHint;

  private View viewPreviewHint;

  private View viewGeneralSettingsHeader;

  private View viewApSupportHeader;

  /**
   * The fragment has no field for this container, so this reference is the only way unbind can
   * reach it to detach its click listener.
   */
  private View viewBackgroundMonitoring;

  /**
   * Like the background-monitoring container, the debug header is bound for its click only and is
   * reachable only through this field.
   */
  private View viewDebugHeader;

  /**
   * The outdoor-security preview hint also has no fragment field, so this is its sole handle for
   * unbind.
   */
  private View viewPreviewOutdoorSecurityHint;

  /**
   * Takes the fragment and the root of its inflated layout. Every lookup is required, so if the
   * layout lacks any one of these ids the constructor throws at that point. The bindings made
   * before it stay in place and the later ones never happen. It runs on the UI thread because it
   * attaches listeners to live views.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each view that gets both a field and a listener: the view is
    // fetched once, cast and stored, remembered in a private field, then wired.
    View view;
    // The description text only feeds the exception message when the id is missing or the view has
    // the wrong type. It names both the fragment field and the handler so the failure points at
    // the right binding.
    view = Utils.findRequiredView(source, R.id.textview_app_version_setting, "field 'mVersionTextView' and method 'onAppVersionClick'");
    target.mVersionTextView = Utils.castView(view, R.id.textview_app_version_setting, "field 'mVersionTextView'", TextView.class);
    viewAppVersion = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a burst of taps reaches the handler
    // once. The handler receives no View, so each click handler here serves exactly one view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAppVersionClick();
      }
    });
    // Bound as a plain View with no type check and no listener; the fragment only gets a reference
    // to it.
    target.mLayoutDebug = Utils.findRequiredView(source, R.id.layout_debug, "field 'mLayoutDebug'");
    // The header is stored uncast, as a plain View, and the header itself is the click target. Its
    // section's content mLayoutCamera and arrow mImgArrowCamera are bound further down.
    view = Utils.findRequiredView(source, R.id.layout_user_support_header, "field 'mUserSupportHeader' and method 'clickHeaderCamera'");
    target.mUserSupportHeader = view;
    viewUserSupportHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHeaderCamera();
      }
    });
    target.mPreviewView = Utils.findRequiredView(source, R.id.layout_preview, "field 'mPreviewView'");
    target.mPreviewOutdoorSecurityView = Utils.findRequiredView(source, R.id.layout_preview_outdoor_security, "field 'mPreviewOutdoorSecurityView'");
    // castView checks that the view is a ViewGroup before assignment, so a layout that replaces
    // this container with a non-group view fails here with the description as its message.
    view = Utils.findRequiredView(source, R.id.iperf_container, "field 'mIperfContainer' and method 'onIperf'");
    target.mIperfContainer = Utils.castView(view, R.id.iperf_container, "field 'mIperfContainer'", ViewGroup.class);
    viewIperfContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIperf();
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call and is used for views
    // that need no listener, such as these two switches. Neither switch gets a listener in this
    // class.
    target.mPreviewSwitch = Utils.findRequiredViewAsType(source, R.id.use_hw_decode_sw, "field 'mPreviewSwitch'", SwitchCompat.class);
    target.mPreviewOutdoorSecuritySwitch = Utils.findRequiredViewAsType(source, R.id.use_hw_decode_sw_outdoor_security, "field 'mPreviewOutdoorSecuritySwitch'", SwitchCompat.class);
    // The cast to SwitchCompat is checked here, before the CompoundButton cast below. A wrong view
    // type therefore fails with the descriptive message rather than a bare ClassCastException.
    view = Utils.findRequiredView(source, R.id.sw_debug_info, "field 'mSwitchDebugInfo' and method 'onDebugInfoCheckChanged'");
    target.mSwitchDebugInfo = Utils.castView(view, R.id.sw_debug_info, "field 'mSwitchDebugInfo'", SwitchCompat.class);
    viewDebugInfo = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is dropped because the handler takes no arguments; it has to read the state
        // back from mSwitchDebugInfo. CompoundButton also fires this listener when setChecked
        // changes the state in code, so restoring a saved value into the switch calls the handler
        // too.
        target.onDebugInfoCheckChanged();
      }
    });
    // Same pattern as the debug switch: a checked field, a remembered view, then a checked-change
    // listener that forwards to a no-argument handler.
    view = Utils.findRequiredView(source, R.id.sw_natural_ptz_direction, "field 'mSwitchNaturalDirection' and method 'onNaturalPtzCheckChanged'");
    target.mSwitchNaturalDirection = Utils.castView(view, R.id.sw_natural_ptz_direction, "field 'mSwitchNaturalDirection'", SwitchCompat.class);
    viewNaturalPtzDirection = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onNaturalPtzCheckChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_pip, "field 'mSwitchPictureInPicture' and method 'onPictureInPictureCheckChanged'");
    target.mSwitchPictureInPicture = Utils.castView(view, R.id.sw_pip, "field 'mSwitchPictureInPicture'", SwitchCompat.class);
    viewPictureInPicture = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onPictureInPictureCheckChanged();
      }
    });
    // The Celsius and Fahrenheit labels each get their own click handler. The container
    // mTemperatureUnitSwitchView, bound later, has no listener, so only taps on the two labels
    // reach the fragment.
    view = Utils.findRequiredView(source, R.id.textview_temperature_c, "field 'mTextTemperatureC' and method 'onclickTemperatureC'");
    target.mTextTemperatureC = Utils.castView(view, R.id.textview_temperature_c, "field 'mTextTemperatureC'", TextView.class);
    viewTemperatureC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickTemperatureC();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_temperature_f, "field 'mTextTemperatureF' and method 'onclickTemperatureF'");
    target.mTextTemperatureF = Utils.castView(view, R.id.textview_temperature_f, "field 'mTextTemperatureF'", TextView.class);
    viewTemperatureF = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickTemperatureF();
      }
    });
    // Appearance mode is split the same way as temperature: the container and
    // mAppearanceModeSwitchView are passive Views, and the light and dark labels carry the click
    // handlers.
    target.mAppearanceModeView = Utils.findRequiredView(source, R.id.layout_appearance_mode, "field 'mAppearanceModeView'");
    view = Utils.findRequiredView(source, R.id.textview_mode_light, "field 'mModeLightText' and method 'onClickAppearanceModeLight'");
    target.mModeLightText = Utils.castView(view, R.id.textview_mode_light, "field 'mModeLightText'", TextView.class);
    viewModeLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAppearanceModeLight();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_mode_dark, "field 'mModeDarkText' and method 'onClickAppearanceModeDark'");
    target.mModeDarkText = Utils.castView(view, R.id.textview_mode_dark, "field 'mModeDarkText'", TextView.class);
    viewModeDark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAppearanceModeDark();
      }
    });
    // From here to the record-audio switch, each switch forwards its change to a handler that has
    // to read the state back from the matching fragment field.
    view = Utils.findRequiredView(source, R.id.sw_primary_video, "field 'mSwPrimaryVideoOnly' and method 'onPrimaryVideoCheckChanged'");
    target.mSwPrimaryVideoOnly = Utils.castView(view, R.id.sw_primary_video, "field 'mSwPrimaryVideoOnly'", SwitchCompat.class);
    viewPrimaryVideo = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onPrimaryVideoCheckChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_force_relay_mode, "field 'mSwForceRelayMode' and method 'onForceRelayModeCheckChanged'");
    target.mSwForceRelayMode = Utils.castView(view, R.id.sw_force_relay_mode, "field 'mSwForceRelayMode'", SwitchCompat.class);
    viewForceRelayMode = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onForceRelayModeCheckChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_two_way_talkback_enabled, "field 'mSwTwoWayTalkback' and method 'onTwoWayTalkbackCheckChanged'");
    target.mSwTwoWayTalkback = Utils.castView(view, R.id.sw_two_way_talkback_enabled, "field 'mSwTwoWayTalkback'", SwitchCompat.class);
    viewTwoWayTalkback = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onTwoWayTalkbackCheckChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_video_streaming_timeout, "field 'mSwVideoStrmngTimeout' and method 'onVideoStreamingTimeoutCheckChanged'");
    target.mSwVideoStrmngTimeout = Utils.castView(view, R.id.sw_video_streaming_timeout, "field 'mSwVideoStrmngTimeout'", SwitchCompat.class);
    viewVideoStreamingTimeout = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onVideoStreamingTimeoutCheckChanged();
      }
    });
    // The text beside the streaming-timeout switch is bound without a listener and is reachable
    // only through the fragment field.
    target.mTextVideoStreamingTimeout = Utils.findRequiredViewAsType(source, R.id.text_video_streaming_timeout, "field 'mTextVideoStreamingTimeout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sw_play_by_timestamp, "field 'mSwPlayByTimestamp' and method 'onPlayByTimestampCheckedChange'");
    target.mSwPlayByTimestamp = Utils.castView(view, R.id.sw_play_by_timestamp, "field 'mSwPlayByTimestamp'", SwitchCompat.class);
    viewPlayByTimestamp = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onPlayByTimestampCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_use_raw_talkback, "field 'mSwUseRawTalkback' and method 'onUseRawTalkbackCheckedChange'");
    target.mSwUseRawTalkback = Utils.castView(view, R.id.sw_use_raw_talkback, "field 'mSwUseRawTalkback'", SwitchCompat.class);
    viewUseRawTalkback = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onUseRawTalkbackCheckedChange();
      }
    });
    // Its label mTextHandFreeTalkback is bound right after it as a separate TextView without a
    // listener.
    view = Utils.findRequiredView(source, R.id.sw_hand_free_talkback, "field 'mSwHandFreeTalkback' and method 'onHandFreeTalkbackCheckedChange'");
    target.mSwHandFreeTalkback = Utils.castView(view, R.id.sw_hand_free_talkback, "field 'mSwHandFreeTalkback'", SwitchCompat.class);
    viewHandFreeTalkback = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onHandFreeTalkbackCheckedChange();
      }
    });
    target.mTextHandFreeTalkback = Utils.findRequiredViewAsType(source, R.id.text_hand_free_talkback, "field 'mTextHandFreeTalkback'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sw_record_audio_stream, "field 'mSwRecordAudioStream' and method 'onRecordAudioStreamCheckedChange'");
    target.mSwRecordAudioStream = Utils.castView(view, R.id.sw_record_audio_stream, "field 'mSwRecordAudioStream'", SwitchCompat.class);
    viewRecordAudioStream = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRecordAudioStreamCheckedChange();
      }
    });
    // Neither seekbar in this class gets a listener, and unbind does not clear any. A change
    // listener the fragment attaches to them stays on the view after unbind.
    target.mSbTalkbackAmplitudeGain = Utils.findRequiredViewAsType(source, R.id.seekbar_talkback_amplitude_gain, "field 'mSbTalkbackAmplitudeGain'", SeekBar.class);
    target.mTextTalkbackAmplitudeGainValue = Utils.findRequiredViewAsType(source, R.id.text_amplitude_gain_value, "field 'mTextTalkbackAmplitudeGainValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sw_ignore_offline_status, "field 'mSwitchIgnoreOfflineStatus' and method 'onIgnoreOfflineStatusCheckedChange'");
    target.mSwitchIgnoreOfflineStatus = Utils.castView(view, R.id.sw_ignore_offline_status, "field 'mSwitchIgnoreOfflineStatus'", SwitchCompat.class);
    viewIgnoreOfflineStatus = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onIgnoreOfflineStatusCheckedChange();
      }
    });
    // This switch has no checked-change listener. Taps reach the fragment through the click
    // listener on layout_background_monitoring, bound near the end.
    target.mSwBackgroundMonitoring = Utils.findRequiredViewAsType(source, R.id.sw_background_monitoring, "field 'mSwBackgroundMonitoring'", SwitchCompat.class);
    target.mLocalDiscoveryTimeoutContainer = Utils.findRequiredView(source, R.id.layout_local_discovery_timeout_container, "field 'mLocalDiscoveryTimeoutContainer'");
    target.mForceLocalStreamingSw = Utils.findRequiredViewAsType(source, R.id.sw_force_local_streaming, "field 'mForceLocalStreamingSw'", SwitchCompat.class);
    target.mLocalDiscoverySeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar_local_discovery_timeout, "field 'mLocalDiscoverySeekbar'", SeekBar.class);
    // The three timeout labels and the discovery seekbar are bound independently; nothing here
    // links a seekbar position to a label.
    target.mTimeoutLowText = Utils.findRequiredViewAsType(source, R.id.text_timeout_low, "field 'mTimeoutLowText'", TextView.class);
    target.mTimeoutMediumText = Utils.findRequiredViewAsType(source, R.id.text_timeout_medium, "field 'mTimeoutMediumText'", TextView.class);
    target.mTimeoutHighText = Utils.findRequiredViewAsType(source, R.id.text_timeout_high, "field 'mTimeoutHighText'", TextView.class);
    target.mCurrentDcText = Utils.findRequiredViewAsType(source, R.id.text_current_dc, "field 'mCurrentDcText'", TextView.class);
    target.mNaturalDirectionView = Utils.findRequiredView(source, R.id.natural_direction_container, "field 'mNaturalDirectionView'");
    target.mPictureInPictureView = Utils.findRequiredView(source, R.id.pip_container, "field 'mPictureInPictureView'");
    target.mGeneralSettingsContentView = Utils.findRequiredView(source, R.id.layout_general_settings_content, "field 'mGeneralSettingsContentView'");
    // Each collapsible section is bound as a content view plus an arrow image, and its click
    // handler sits on a separate header view. The camera header was bound near the top; the
    // general-settings and AP headers are bound near the end.
    target.mGeneralSettingsArrowImg = Utils.findRequiredViewAsType(source, R.id.img_general_settings_arrow, "field 'mGeneralSettingsArrowImg'", ImageView.class);
    target.mDebugContentView = Utils.findRequiredView(source, R.id.layout_debug_content, "field 'mDebugContentView'");
    target.mDebugArrowImg = Utils.findRequiredViewAsType(source, R.id.img_arrow_debug, "field 'mDebugArrowImg'", ImageView.class);
    target.mLayoutCamera = Utils.findRequiredViewAsType(source, R.id.layout_camera, "field 'mLayoutCamera'", ViewGroup.class);
    target.mImgArrowCamera = Utils.findRequiredViewAsType(source, R.id.img_arrow_camera, "field 'mImgArrowCamera'", ImageView.class);
    target.mLayoutTempAp = Utils.findRequiredViewAsType(source, R.id.layout_ap, "field 'mLayoutTempAp'", ViewGroup.class);
    target.mImgArrowAp = Utils.findRequiredViewAsType(source, R.id.img_arrow_ap, "field 'mImgArrowAp'", ImageView.class);
    // Last checked-change binding in the constructor; like the others it drops isChecked and
    // relies on the fragment reading mSwitchIgnoreGraph.
    view = Utils.findRequiredView(source, R.id.sw_ignore_graph, "field 'mSwitchIgnoreGraph' and method 'onIgnoreGraphDataStatusCheckedChange'");
    target.mSwitchIgnoreGraph = Utils.castView(view, R.id.sw_ignore_graph, "field 'mSwitchIgnoreGraph'", SwitchCompat.class);
    viewIgnoreGraph = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onIgnoreGraphDataStatusCheckedChange();
      }
    });
    target.mAppearanceSettingText = Utils.findRequiredViewAsType(source, R.id.text_appearance_setting, "field 'mAppearanceSettingText'", TextView.class);
    target.mAppearanceModeSwitchView = Utils.findRequiredView(source, R.id.sw_appearance_mode, "field 'mAppearanceModeSwitchView'");
    target.mCameraAndMonitorHeaderText = Utils.findRequiredViewAsType(source, R.id.text_camera_and_monitor_settings, "field 'mCameraAndMonitorHeaderText'", TextView.class);
    target.mPipSettingText = Utils.findRequiredViewAsType(source, R.id.text_pip_scroll, "field 'mPipSettingText'", TextView.class);
    // From here on, each hint icon is an ImageView whose only role in this class is a debounced
    // click that calls a hint handler. The label beside it is bound separately and gets no
    // listener.
    view = Utils.findRequiredView(source, R.id.img_pip_hint, "field 'mPipHintImg' and method 'onPictureInPictureHintClick'");
    target.mPipHintImg = Utils.castView(view, R.id.img_pip_hint, "field 'mPipHintImg'", ImageView.class);
    viewPipHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPictureInPictureHintClick();
      }
    });
    target.mBackgroundAudioText = Utils.findRequiredViewAsType(source, R.id.text_background_audio_setting, "field 'mBackgroundAudioText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_background_monitoring_hint, "field 'mBackgroundAudioHintImg' and method 'onBackgroundMonitoringHintClick'");
    target.mBackgroundAudioHintImg = Utils.castView(view, R.id.img_background_monitoring_hint, "field 'mBackgroundAudioHintImg'", ImageView.class);
    viewBackgroundMonitoringHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackgroundMonitoringHintClick();
      }
    });
    target.mBackgroundAudioForwardImg = Utils.findRequiredViewAsType(source, R.id.img_background_monitoring_forward, "field 'mBackgroundAudioForwardImg'", ImageView.class);
    target.mNaturalScrollText = Utils.findRequiredViewAsType(source, R.id.text_natural_scroll, "field 'mNaturalScrollText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_natural_ptz_direction_hint, "field 'mNaturalPtzHintImg' and method 'onNaturalPtzDirectionHintClick'");
    target.mNaturalPtzHintImg = Utils.castView(view, R.id.img_natural_ptz_direction_hint, "field 'mNaturalPtzHintImg'", ImageView.class);
    viewNaturalPtzDirectionHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNaturalPtzDirectionHintClick();
      }
    });
    target.mForceLocalStreamingText = Utils.findRequiredViewAsType(source, R.id.text_force_local_streaming_label, "field 'mForceLocalStreamingText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_force_local_streaming_hint, "field 'mForceLocalStreamingHintImg' and method 'onForceLocalStreamingHintClick'");
    target.mForceLocalStreamingHintImg = Utils.castView(view, R.id.img_force_local_streaming_hint, "field 'mForceLocalStreamingHintImg'", ImageView.class);
    viewForceLocalStreamingHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForceLocalStreamingHintClick();
      }
    });
    target.mLocalDiscoverySettingText = Utils.findRequiredViewAsType(source, R.id.text_local_discovery_setting, "field 'mLocalDiscoverySettingText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_local_discovery_timeout_hint, "field 'mLocalDiscoverySettingHingImg' and method 'onLocalDiscoveryTimeoutHintClick'");
    target.mLocalDiscoverySettingHingImg = Utils.castView(view, R.id.img_local_discovery_timeout_hint, "field 'mLocalDiscoverySettingHingImg'", ImageView.class);
    viewLocalDiscoveryTimeoutHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocalDiscoveryTimeoutHintClick();
      }
    });
    target.mPreviewSettingText = Utils.findRequiredViewAsType(source, R.id.text_preview, "field 'mPreviewSettingText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_text_preview_hint, "field 'mPreviewHintImg' and method 'onPreviewHintClick'");
    target.mPreviewHintImg = Utils.castView(view, R.id.img_text_preview_hint, "field 'mPreviewHintImg'", ImageView.class);
    viewPreviewHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewHintClick();
      }
    });
    // The labels from here through the server-location text are bound only as TextViews for the
    // fragment to use; none of them receives a listener.
    target.mDataGraphDummyText = Utils.findRequiredViewAsType(source, R.id.text_data_graph_dummy_setting, "field 'mDataGraphDummyText'", TextView.class);
    target.mDebugSettingHeaderText = Utils.findRequiredViewAsType(source, R.id.text_debug_setting_header, "field 'mDebugSettingHeaderText'", TextView.class);
    target.mShowDebugInfoText = Utils.findRequiredViewAsType(source, R.id.text_show_debug_info, "field 'mShowDebugInfoText'", TextView.class);
    target.mUseRawTalkbackText = Utils.findRequiredViewAsType(source, R.id.text_use_raw_talkback, "field 'mUseRawTalkbackText'", TextView.class);
    target.mRecordAudioStreamText = Utils.findRequiredViewAsType(source, R.id.text_record_audio_stream, "field 'mRecordAudioStreamText'", TextView.class);
    target.mAmplitudeGainTitleText = Utils.findRequiredViewAsType(source, R.id.text_amplitude_gain_title, "field 'mAmplitudeGainTitleText'", TextView.class);
    target.mIgnoreOfflineStatusText = Utils.findRequiredViewAsType(source, R.id.text_ignore_offline_status, "field 'mIgnoreOfflineStatusText'", TextView.class);
    target.mServerLocationSetting = Utils.findRequiredViewAsType(source, R.id.text_server_location_setting, "field 'mServerLocationSetting'", TextView.class);
    // findViewById searches from source and includes source itself, so root_view may be the given
    // root or any descendant of it.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    // Header click for the general-settings section. Its content and arrow views were bound
    // earlier, and clicks are dispatched only after this constructor returns on the UI thread, so
    // both are set when the handler runs.
    view = Utils.findRequiredView(source, R.id.layout_general_settings_header, "field 'mGeneralSettingsHeaderView' and method 'clickGeneralSettingsHeader'");
    target.mGeneralSettingsHeaderView = view;
    viewGeneralSettingsHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGeneralSettingsHeader();
      }
    });
    // Header click for the AP section, whose content mLayoutTempAp and arrow mImgArrowAp were
    // bound earlier.
    view = Utils.findRequiredView(source, R.id.layout_ap_support_header, "field 'mApHeaderView' and method 'clickHeaderAp'");
    target.mApHeaderView = view;
    viewApSupportHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHeaderAp();
      }
    });
    target.mGeneralSettingsHeaderText = Utils.findRequiredViewAsType(source, R.id.text_general_settings_header, "field 'mGeneralSettingsHeaderText'", TextView.class);
    target.mTemperatureUnitSettingText = Utils.findRequiredViewAsType(source, R.id.text_temperature_setting, "field 'mTemperatureUnitSettingText'", TextView.class);
    target.mTemperatureUnitSwitchView = Utils.findRequiredView(source, R.id.sw_temperature_unit, "field 'mTemperatureUnitSwitchView'");
    // The description names only a method: the view is not stored on the fragment and afterwards
    // is reachable only through viewBackgroundMonitoring.
    view = Utils.findRequiredView(source, R.id.layout_background_monitoring, "method 'onClickBackgroundMonitoring'");
    viewBackgroundMonitoring = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBackgroundMonitoring();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_debug_header, "method 'clickDebugHeader'");
    viewDebugHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDebugHeader();
      }
    });
    // Unlike the plain preview hint above, the outdoor-security preview hint has a handler but no
    // fragment field.
    view = Utils.findRequiredView(source, R.id.img_text_preview_hint_outdoor_security, "method 'onPreviewOutdoorSecurityHintClick'");
    viewPreviewOutdoorSecurityHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewOutdoorSecurityHintClick();
      }
    });
  }

  /**
   * Clears in three stages: it takes and nulls target, nulls each view field on the fragment, then
   * detaches each listener through the remembered views. A second call throws
   * IllegalStateException. Subclasses that override it have to call super, as CallSuper marks.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means that a failure later in this method still leaves the binding
    // marked as cleared, so a retry throws rather than running twice.
    this.target = null;

    // The fragment instance can outlive its views, so these fields are nulled to drop its view
    // references; any use of them after unbind meets null.
    target.mVersionTextView = null;
    target.mLayoutDebug = null;
    target.mUserSupportHeader = null;
    target.mPreviewView = null;
    target.mPreviewOutdoorSecurityView = null;
    target.mIperfContainer = null;
    target.mPreviewSwitch = null;
    target.mPreviewOutdoorSecuritySwitch = null;
    target.mSwitchDebugInfo = null;
    target.mSwitchNaturalDirection = null;
    target.mSwitchPictureInPicture = null;
    target.mTextTemperatureC = null;
    target.mTextTemperatureF = null;
    target.mAppearanceModeView = null;
    target.mModeLightText = null;
    target.mModeDarkText = null;
    target.mSwPrimaryVideoOnly = null;
    target.mSwForceRelayMode = null;
    target.mSwTwoWayTalkback = null;
    target.mSwVideoStrmngTimeout = null;
    target.mTextVideoStreamingTimeout = null;
    target.mSwPlayByTimestamp = null;
    target.mSwUseRawTalkback = null;
    target.mSwHandFreeTalkback = null;
    target.mTextHandFreeTalkback = null;
    target.mSwRecordAudioStream = null;
    target.mSbTalkbackAmplitudeGain = null;
    target.mTextTalkbackAmplitudeGainValue = null;
    target.mSwitchIgnoreOfflineStatus = null;
    target.mSwBackgroundMonitoring = null;
    target.mLocalDiscoveryTimeoutContainer = null;
    target.mForceLocalStreamingSw = null;
    target.mLocalDiscoverySeekbar = null;
    target.mTimeoutLowText = null;
    target.mTimeoutMediumText = null;
    target.mTimeoutHighText = null;
    target.mCurrentDcText = null;
    target.mNaturalDirectionView = null;
    target.mPictureInPictureView = null;
    target.mGeneralSettingsContentView = null;
    target.mGeneralSettingsArrowImg = null;
    target.mDebugContentView = null;
    target.mDebugArrowImg = null;
    target.mLayoutCamera = null;
    target.mImgArrowCamera = null;
    target.mLayoutTempAp = null;
    target.mImgArrowAp = null;
    target.mSwitchIgnoreGraph = null;
    target.mAppearanceSettingText = null;
    target.mAppearanceModeSwitchView = null;
    target.mCameraAndMonitorHeaderText = null;
    target.mPipSettingText = null;
    target.mPipHintImg = null;
    target.mBackgroundAudioText = null;
    target.mBackgroundAudioHintImg = null;
    target.mBackgroundAudioForwardImg = null;
    target.mNaturalScrollText = null;
    target.mNaturalPtzHintImg = null;
    target.mForceLocalStreamingText = null;
    target.mForceLocalStreamingHintImg = null;
    target.mLocalDiscoverySettingText = null;
    target.mLocalDiscoverySettingHingImg = null;
    target.mPreviewSettingText = null;
    target.mPreviewHintImg = null;
    target.mDataGraphDummyText = null;
    target.mDebugSettingHeaderText = null;
    target.mShowDebugInfoText = null;
    target.mUseRawTalkbackText = null;
    target.mRecordAudioStreamText = null;
    target.mAmplitudeGainTitleText = null;
    target.mIgnoreOfflineStatusText = null;
    target.mServerLocationSetting = null;
    target.mRootView = null;
    target.mGeneralSettingsHeaderView = null;
    target.mApHeaderView = null;
    target.mGeneralSettingsHeaderText = null;
    target.mTemperatureUnitSettingText = null;
    target.mTemperatureUnitSwitchView = null;

    // Listener removal goes through the private fields, because the fragment's fields were just
    // nulled. Each anonymous listener captures the fragment, so detaching it stops the view tree
    // from holding the fragment, and the view reference is then dropped.
    viewAppVersion.setOnClickListener(null);
    viewAppVersion = null;
    viewUserSupportHeader.setOnClickListener(null);
    viewUserSupportHeader = null;
    viewIperfContainer.setOnClickListener(null);
    viewIperfContainer = null;
    ((CompoundButton) viewDebugInfo).setOnCheckedChangeListener(null);
    // The line above removes the checked-change listener through the same CompoundButton cast the
    // constructor used. A setOnClickListener(null) call would leave that listener attached and
    // still able to call the fragment.
    viewDebugInfo = null;
    ((CompoundButton) viewNaturalPtzDirection).setOnCheckedChangeListener(null);
    viewNaturalPtzDirection = null;
    ((CompoundButton) viewPictureInPicture).setOnCheckedChangeListener(null);
    viewPictureInPicture = null;
    viewTemperatureC.setOnClickListener(null);
    viewTemperatureC = null;
    viewTemperatureF.setOnClickListener(null);
    viewTemperatureF = null;
    viewModeLight.setOnClickListener(null);
    viewModeLight = null;
    viewModeDark.setOnClickListener(null);
    viewModeDark = null;
    ((CompoundButton) viewPrimaryVideo).setOnCheckedChangeListener(null);
    viewPrimaryVideo = null;
    ((CompoundButton) viewForceRelayMode).setOnCheckedChangeListener(null);
    viewForceRelayMode = null;
    ((CompoundButton) viewTwoWayTalkback).setOnCheckedChangeListener(null);
    viewTwoWayTalkback = null;
    ((CompoundButton) viewVideoStreamingTimeout).setOnCheckedChangeListener(null);
    viewVideoStreamingTimeout = null;
    ((CompoundButton) viewPlayByTimestamp).setOnCheckedChangeListener(null);
    viewPlayByTimestamp = null;
    ((CompoundButton) viewUseRawTalkback).setOnCheckedChangeListener(null);
    viewUseRawTalkback = null;
    ((CompoundButton) viewHandFreeTalkback).setOnCheckedChangeListener(null);
    viewHandFreeTalkback = null;
    ((CompoundButton) viewRecordAudioStream).setOnCheckedChangeListener(null);
    viewRecordAudioStream = null;
    ((CompoundButton) viewIgnoreOfflineStatus).setOnCheckedChangeListener(null);
    viewIgnoreOfflineStatus = null;
    ((CompoundButton) viewIgnoreGraph).setOnCheckedChangeListener(null);
    viewIgnoreGraph = null;
    viewPipHint.setOnClickListener(null);
    viewPipHint = null;
    viewBackgroundMonitoringHint.setOnClickListener(null);
    viewBackgroundMonitoringHint = null;
    viewNaturalPtzDirectionHint.setOnClickListener(null);
    viewNaturalPtzDirectionHint = null;
    viewForceLocalStreamingHint.setOnClickListener(null);
    viewForceLocalStreamingHint = null;
    viewLocalDiscoveryTimeoutHint.setOnClickListener(null);
    viewLocalDiscoveryTimeoutHint = null;
    viewPreviewHint.setOnClickListener(null);
    viewPreviewHint = null;
    viewGeneralSettingsHeader.setOnClickListener(null);
    viewGeneralSettingsHeader = null;
    viewApSupportHeader.setOnClickListener(null);
    viewApSupportHeader = null;
    // These last three views have no fragment field, so these private references are the only
    // handles left to detach their click listeners.
    viewBackgroundMonitoring.setOnClickListener(null);
    viewBackgroundMonitoring = null;
    viewDebugHeader.setOnClickListener(null);
    viewDebugHeader = null;
    viewPreviewOutdoorSecurityHint.setOnClickListener(null);
    viewPreviewOutdoorSecurityHint = null;
  }
}
