/*
 * Connects a fragment's Java fields to the views of its inflated layout and routes touch and click
 * events from those views to the fragment's handler methods. The constructor looks up each view by
 * resource id in the given root, checks its type where a type is named, stores it in a field of
 * the target fragment, and for 26 of the views also installs a listener that calls one fragment
 * method. Each listener-bearing view is also kept in a private field here so that unbind can
 * detach the listener again. The contract is one constructor call after inflation and at most one
 * unbind call afterwards; unbind nulls every fragment field the constructor filled, removes every
 * listener, and refuses a second call.
 */
package com.galtaza.demo2.fragments.deviceinner;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdavio.multimedia.widget.FFMovieView;
import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.menu.CircleMenu;

/**
 * Implements the ButterKnife Unbinder contract, so whoever owns the binding (normally the fragment
 * when its view is destroyed) must call unbind exactly once to release the views and listeners.
 */
public class DeviceInnerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null value as its "already cleared"
   * marker, so this must not be reset to null anywhere else.
   */
  private DeviceInnerFragment target;

  /**
   * Each of these 26 fields holds the view a listener was installed on, kept only so that unbind
   * can remove that listener; the fragment's own field for a view may be a cast copy or absent
   * entirely, so these are stored separately.
   */
  private View viewTalkBtn;

  private View viewTouchToTalkBtn;

  private View viewAudioBtn;

  private View viewEventBtn;

  private View viewCamSettingBtn;

  private View viewTalkLandScapeBtn;

  private View viewTouchToTalkLandBtn;

  private View viewAudioLandscapeBtn;

  private View viewAudioTinkleBtn;

  private View viewVideoModeBtn;

  private View viewEventTinkleBtn;

  private View viewTalkTinkleBtn;

  private View viewTouchToTalkTinkleBtn;

  private View viewCamSettingTinkleBtn;

  private View viewCamRecordingTinkleBtn;

  private View viewCamQuickReplyTinkleBtn;

  /**
   * Receives the same object as target.mBtnSendAll, but keeping a private copy lets unbind detach
   * the listener after it has already nulled the fragment's field.
   */
  private View viewSendAll;

  /**
   * The views from here to the end of the block have a handler method but no matching fragment
   * field, so these private fields are the only reference to them that outlives the constructor.
   */
  private View viewCloseBlueTips;

  private View viewBlueSetting;

  private View viewClosePrivacyTips;

  private View viewCloseFairUsagePolicyTips;

  private View viewCloseFairUsagePolicyAction;

  private View viewEventEditCancel;

  private View viewEventEditDelete;

  private View viewClosePipTips;

  private View viewPipSetting;

  /**
   * The lint suppression covers the three setOnTouchListener calls below: lint warns when a touch
   * listener is attached to a view without a performClick call, and these listeners simply forward
   * the event to the fragment. Must run on the main thread after the layout containing every
   * listed id has been inflated into source.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public DeviceInnerFragment_ViewBinding(final DeviceInnerFragment target, View source) {
    // Stored before any lookup, so if a required view is missing and the constructor throws
    // partway, this binding object is already half-populated; the caller then has no usable
    // Unbinder because the exception escapes the constructor.
    this.target = target;

    // Reused for every lookup that also gets a listener; after each block it is copied into the
    // matching private view field, so the variable itself carries no state between blocks.
    View view;
    // findRequiredView throws when source has no view with this id; the description string is used
    // only in that error message, so it names both the fragment field and the handler method and
    // should be updated if either is renamed.
    view = Utils.findRequiredView(source, R.id.talkBtn, "field 'mTalkBack' and method 'onTalkBackTouch'");
    // castView throws when the found view is not an ImageButton, so changing the widget type in
    // the layout without changing the field type fails here at bind time rather than later at use.
    // The fragment field is written directly, so it must not be private.
    target.mTalkBack = Utils.castView(view, R.id.talkBtn, "field 'mTalkBack'", ImageButton.class);
    viewTalkBtn = view;
    // The listener captures the final target parameter, not this.target, so it keeps the fragment
    // reachable for as long as the view holds the listener; that is why unbind must detach it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The fragment's boolean is returned unchanged: true consumes the event so the button's
        // own touch handling (including any click handling) is skipped, false lets the view handle
        // the event itself.
        return target.onTalkBackTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.touchToTalkBtn, "field 'mTouchToTalkBtn' and method 'onTouchToTalkBtnClick'");
    target.mTouchToTalkBtn = Utils.castView(view, R.id.touchToTalkBtn, "field 'mTouchToTalkBtn'", ImageButton.class);
    viewTouchToTalkBtn = view;
    // Unlike the talk button above, this view is wired for clicks; DebouncingOnClickListener
    // forwards to doClick but ignores further clicks that arrive in quick succession, so a rapid
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on; each handler is tied to exactly one view, so the
        // handler does not need to tell views apart.
        target.onTouchToTalkBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.audioBtn, "field 'mAudioBtn' and method 'onAudioClick'");
    target.mAudioBtn = Utils.castView(view, R.id.audioBtn, "field 'mAudioBtn'", ImageButton.class);
    viewAudioBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.eventBtn, "field 'mEvent' and method 'onEventClick'");
    target.mEvent = Utils.castView(view, R.id.eventBtn, "field 'mEvent'", ImageButton.class);
    viewEventBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camSettingBtn, "field 'mCamSetting' and method 'onCamSettingClick'");
    target.mCamSetting = Utils.castView(view, R.id.camSettingBtn, "field 'mCamSetting'", ImageButton.class);
    viewCamSettingBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCamSettingClick();
      }
    });
    // Landscape counterpart of the talk button; it also uses a touch listener, and unbind must
    // clear it with setOnTouchListener, not setOnClickListener, or the listener would stay
    // attached.
    view = Utils.findRequiredView(source, R.id.talkLandScapeBtn, "field 'mTalkLandScapeBtn' and method 'onTalkBackLandscapeTouch'");
    target.mTalkLandScapeBtn = Utils.castView(view, R.id.talkLandScapeBtn, "field 'mTalkLandScapeBtn'", ImageButton.class);
    viewTalkLandScapeBtn = view;
    // Touch events reach this listener before the ImageButton's own onTouchEvent, and the
    // handler's return value decides whether the view sees the event at all.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTalkBackLandscapeTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.touchToTalkLandBtn, "field 'mTouchToTalkLandBtn' and method 'onTouchToTalkLandBtnClick'");
    target.mTouchToTalkLandBtn = Utils.castView(view, R.id.touchToTalkLandBtn, "field 'mTouchToTalkLandBtn'", ImageButton.class);
    viewTouchToTalkLandBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTouchToTalkLandBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.audioLandscapeBtn, "field 'mAudioLandscapeBtn' and method 'onAudioLandscapeClick'");
    target.mAudioLandscapeBtn = Utils.castView(view, R.id.audioLandscapeBtn, "field 'mAudioLandscapeBtn'", ImageButton.class);
    viewAudioLandscapeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioLandscapeClick();
      }
    });
    // The blocks from here to camQuickReplyTinkleBtn follow the same find, cast, store, then
    // listen order; of them only talkTinkleBtn uses a touch listener and the rest use debounced
    // clicks.
    view = Utils.findRequiredView(source, R.id.audioTinkleBtn, "field 'mAudioTinkleBtn' and method 'onAudioTinkleClick'");
    target.mAudioTinkleBtn = Utils.castView(view, R.id.audioTinkleBtn, "field 'mAudioTinkleBtn'", ImageButton.class);
    viewAudioTinkleBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioTinkleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.videoModeBtn, "field 'mVideoModeBtn' and method 'onVideoModeClick'");
    target.mVideoModeBtn = Utils.castView(view, R.id.videoModeBtn, "field 'mVideoModeBtn'", ImageButton.class);
    viewVideoModeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.eventTinkleBtn, "field 'mEventTinkleBtn' and method 'onEventTinkleClick'");
    target.mEventTinkleBtn = Utils.castView(view, R.id.eventTinkleBtn, "field 'mEventTinkleBtn'", ImageButton.class);
    viewEventTinkleBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventTinkleClick();
      }
    });
    // Third and last touch-bound view; across the constructor exactly three views (talkBtn,
    // talkLandScapeBtn, talkTinkleBtn) get touch listeners and the other 23 get click listeners.
    view = Utils.findRequiredView(source, R.id.talkTinkleBtn, "field 'mTalkTinkleBtn' and method 'onTalkBackTinkleTouch'");
    target.mTalkTinkleBtn = Utils.castView(view, R.id.talkTinkleBtn, "field 'mTalkTinkleBtn'", ImageButton.class);
    viewTalkTinkleBtn = view;
    // Same forwarding as the other two talk buttons: the fragment's return value decides whether
    // the event is consumed here.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTalkBackTinkleTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.touchToTalkTinkleBtn, "field 'mTouchToTalkTinkleBtn' and method 'onTouchToTalkTinkleBtnClick'");
    target.mTouchToTalkTinkleBtn = Utils.castView(view, R.id.touchToTalkTinkleBtn, "field 'mTouchToTalkTinkleBtn'", ImageButton.class);
    viewTouchToTalkTinkleBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTouchToTalkTinkleBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camSettingTinkleBtn, "field 'mCamSettingTinkleBtn' and method 'onCamSettingTinkleClick'");
    target.mCamSettingTinkleBtn = Utils.castView(view, R.id.camSettingTinkleBtn, "field 'mCamSettingTinkleBtn'", ImageButton.class);
    viewCamSettingTinkleBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCamSettingTinkleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camRecordingTinkleBtn, "field 'mCamRecordingTinkleBtn' and method 'onCamRecordingTinkleClick'");
    target.mCamRecordingTinkleBtn = Utils.castView(view, R.id.camRecordingTinkleBtn, "field 'mCamRecordingTinkleBtn'", ImageButton.class);
    viewCamRecordingTinkleBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCamRecordingTinkleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camQuickReplyTinkleBtn, "field 'mCamQuickReplyTinkleBtn' and method 'onCamQuickReplyTinkleClick'");
    target.mCamQuickReplyTinkleBtn = Utils.castView(view, R.id.camQuickReplyTinkleBtn, "field 'mCamQuickReplyTinkleBtn'", ImageButton.class);
    viewCamQuickReplyTinkleBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCamQuickReplyTinkleClick();
      }
    });
    // From here the lookups bind fields only, with no listener; a failure still throws and leaves
    // every later field unset, because lookups run strictly in this order.
    target.mFeatureContainer = Utils.findRequiredView(source, R.id.feature_container, "field 'mFeatureContainer'");
    // findRequiredViewAsType combines the lookup and the type check in one call, so a RecyclerView
    // id pointing at any other widget type throws here.
    target.mReplayRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_replay_device_inner, "field 'mReplayRecyclerView'", RecyclerView.class);
    target.mTimelineRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_timeline_device_inner, "field 'mTimelineRecyclerView'", RecyclerView.class);
    target.mNoEventTv = Utils.findRequiredViewAsType(source, R.id.tv_empty_event, "field 'mNoEventTv'", TextView.class);
    // Typed only as ViewGroup, so the layout may use any container class for this id without a
    // change here.
    target.mLayoutErrorServerEvent = Utils.findRequiredViewAsType(source, R.id.layout_error_server_event, "field 'mLayoutErrorServerEvent'", ViewGroup.class);
    target.mTextErrorServer = Utils.findRequiredViewAsType(source, R.id.txt_error_server, "field 'mTextErrorServer'", TextView.class);
    target.mEditMotionSettingButton = Utils.findRequiredViewAsType(source, R.id.btn_edit_motion_setting, "field 'mEditMotionSettingButton'", Button.class);
    // Plain findRequiredView with no cast: the fragment field must be declared as View or a
    // supertype, since no type check is done.
    target.mNoEventView = Utils.findRequiredView(source, R.id.layout_no_event, "field 'mNoEventView'");
    target.mRcvFavouriteContacts = Utils.findRequiredViewAsType(source, R.id.rcv_favourite_contacts, "field 'mRcvFavouriteContacts'", RecyclerView.class);
    // The send-all view is bound both to a field and to a click handler, but with no cast, so the
    // fragment field holds a plain View.
    view = Utils.findRequiredView(source, R.id.img_send_all, "field 'mBtnSendAll' and method 'onSendAllClick'");
    // The same object goes into the fragment field and into viewSendAll; unbind clears both, the
    // fragment field first.
    target.mBtnSendAll = view;
    viewSendAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendAllClick();
      }
    });
    // The movie area views below are all required; a layout variant missing any of these ids
    // cannot be bound by this class.
    target.mMainContainer = Utils.findRequiredView(source, R.id.layout_main_movie_view, "field 'mMainContainer'");
    target.mMovieContainer = Utils.findRequiredView(source, R.id.movie_container, "field 'mMovieContainer'");
    // Cast to a custom view class from a multimedia library; the layout must declare exactly that
    // class, or a subclass, for this id.
    target.mMovieView = Utils.findRequiredViewAsType(source, R.id.imageview_device_inner, "field 'mMovieView'", FFMovieView.class);
    target.mLayoutPreview = Utils.findRequiredView(source, R.id.layout_preview, "field 'mLayoutPreview'");
    target.mImgPreview = Utils.findRequiredViewAsType(source, R.id.img_caching, "field 'mImgPreview'", ImageView.class);
    target.mTextPreviewTime = Utils.findRequiredViewAsType(source, R.id.text_caching_time, "field 'mTextPreviewTime'", TextView.class);
    target.mMenuLandscapeLayout = Utils.findRequiredViewAsType(source, R.id.device_support_landscape_menu_view_group, "field 'mMenuLandscapeLayout'", ViewGroup.class);
    target.mFeatureLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_feature_container_device_feature, "field 'mFeatureLinearLayout'", LinearLayout.class);
    target.mMenuImageView = Utils.findRequiredViewAsType(source, R.id.imageview_menu_device_feature, "field 'mMenuImageView'", ImageView.class);
    target.mTabTextView = Utils.findRequiredViewAsType(source, R.id.textview_tap_device_feature, "field 'mTabTextView'", TextView.class);
    target.mTextFwVersion = Utils.findRequiredViewAsType(source, R.id.text_fw_version, "field 'mTextFwVersion'", TextView.class);
    target.mTextP2pStatus = Utils.findRequiredViewAsType(source, R.id.text_p2p_status, "field 'mTextP2pStatus'", TextView.class);
    target.mTextLiveStreamStatus = Utils.findRequiredViewAsType(source, R.id.text_live_stream_status, "field 'mTextLiveStreamStatus'", TextView.class);
    // The views whose fields end in Tinkle are looked up just like the others, so they must exist
    // in every layout this binding is used with, even when hidden.
    target.mLayoutStreamInfoTinkle = Utils.findRequiredView(source, R.id.layout_stream_info_tinkle, "field 'mLayoutStreamInfoTinkle'");
    target.mTextP2pStatusTinkle = Utils.findRequiredViewAsType(source, R.id.text_p2p_status_tinkle, "field 'mTextP2pStatusTinkle'", TextView.class);
    target.mTextPreviewTimeTinkle = Utils.findRequiredViewAsType(source, R.id.text_caching_time_tinkle, "field 'mTextPreviewTimeTinkle'", TextView.class);
    target.mTextStreamInfo = Utils.findRequiredViewAsType(source, R.id.text_stream_info, "field 'mTextStreamInfo'", TextView.class);
    target.mTextStreamTime = Utils.findRequiredViewAsType(source, R.id.text_stream_time, "field 'mTextStreamTime'", TextView.class);
    target.mTextStreamBandwidth = Utils.findRequiredViewAsType(source, R.id.text_stream_bandwidth, "field 'mTextStreamBandwidth'", TextView.class);
    target.mTextThroughput = Utils.findRequiredViewAsType(source, R.id.text_throughput, "field 'mTextThroughput'", TextView.class);
    // The field name suggests an image, but the check is against LinearLayout; the layout element
    // with id menu must be a LinearLayout or a subclass.
    target.mMenuImg = Utils.findRequiredViewAsType(source, R.id.menu, "field 'mMenuImg'", LinearLayout.class);
    // Cast to the project's own CircleMenu view; a layout that swaps in another view type fails
    // here.
    target.mCircleMenu = Utils.findRequiredViewAsType(source, R.id.layout_live_menu, "field 'mCircleMenu'", CircleMenu.class);
    target.mImgStreamLoading = Utils.findRequiredViewAsType(source, R.id.img_stream_loading, "field 'mImgStreamLoading'", ProgressBar.class);
    target.mTextStreamTimer = Utils.findRequiredViewAsType(source, R.id.text_stream_timer, "field 'mTextStreamTimer'", TextView.class);
    target.mTextStreamTimerTinkle = Utils.findRequiredViewAsType(source, R.id.text_stream_timer_tinkle, "field 'mTextStreamTimerTinkle'", TextView.class);
    target.mLayoutBottomLucy = Utils.findRequiredView(source, R.id.layout_bottom_lucy, "field 'mLayoutBottomLucy'");
    target.mLayoutBottomDoorBell = Utils.findRequiredView(source, R.id.layout_bottom_doorbell, "field 'mLayoutBottomDoorBell'");
    target.mLayoutBottomTinkle = Utils.findRequiredView(source, R.id.layout_bottom_tinkle, "field 'mLayoutBottomTinkle'");
    target.mFeatureContainerDoorBell = Utils.findRequiredView(source, R.id.feature_container_doorbell, "field 'mFeatureContainerDoorBell'");
    target.mRecordingLayout = Utils.findRequiredView(source, R.id.layout_recording, "field 'mRecordingLayout'");
    target.mRecordingIndicatorImg = Utils.findRequiredViewAsType(source, R.id.img_recording_indicator, "field 'mRecordingIndicatorImg'", ImageView.class);
    target.mRecordingTimerText = Utils.findRequiredViewAsType(source, R.id.text_recording_timer, "field 'mRecordingTimerText'", TextView.class);
    target.mTemperatureView = Utils.findRequiredView(source, R.id.layout_temperature, "field 'mTemperatureView'");
    target.mHumidityView = Utils.findRequiredView(source, R.id.layout_humidity, "field 'mHumidityView'");
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'mTemperatureText'", TextView.class);
    target.mHumidityText = Utils.findRequiredViewAsType(source, R.id.text_humidity, "field 'mHumidityText'", TextView.class);
    target.mPtzIndicatorImg = Utils.findRequiredViewAsType(source, R.id.img_ptz_indicator, "field 'mPtzIndicatorImg'", ImageView.class);
    target.mMovieContainerScrollView = Utils.findRequiredView(source, R.id.scrollview_movie_container, "field 'mMovieContainerScrollView'");
    target.mLiveStreamInfoView = Utils.findRequiredView(source, R.id.layout_live_stream_info, "field 'mLiveStreamInfoView'");
    // RelativeLayout is required here, so turning this container into another layout type means
    // changing the field type as well.
    target.mTemperaturAndHuminityView = Utils.findRequiredViewAsType(source, R.id.layout_temp_and_hum, "field 'mTemperaturAndHuminityView'", RelativeLayout.class);
    target.containerEventActionBar = Utils.findRequiredViewAsType(source, R.id.container_event_edit, "field 'containerEventActionBar'", RelativeLayout.class);
    target.mFairUsagePolicyView = Utils.findRequiredView(source, R.id.layout_fair_usage_policy_tips, "field 'mFairUsagePolicyView'");
    target.mFairUsagePolicyText = Utils.findRequiredViewAsType(source, R.id.text_fair_usage_policy_tips, "field 'mFairUsagePolicyText'", TextView.class);
    target.mFairUsagePolicyCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_fair_usage_policy, "field 'mFairUsagePolicyCheckBox'", CheckBox.class);
    target.mFairUsagePolicyActionView = Utils.findRequiredView(source, R.id.layout_fair_usage_policy_user_action, "field 'mFairUsagePolicyActionView'");
    target.mFairUsagePolicyActionText = Utils.findRequiredViewAsType(source, R.id.text_fair_usage_policy_action, "field 'mFairUsagePolicyActionText'", TextView.class);
    target.mFairUsagePolicyActionCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_fair_usage_policy_action, "field 'mFairUsagePolicyActionCheckBox'", CheckBox.class);
    // The landscape and portrait preset containers are both looked up at once, so both must be
    // present in the same inflated hierarchy whatever the orientation.
    target.mLandscapePtzPresetContainer = Utils.findRequiredViewAsType(source, R.id.ptz_preset_control_landscape, "field 'mLandscapePtzPresetContainer'", FrameLayout.class);
    target.mPortraitPtzPresetContainer = Utils.findRequiredViewAsType(source, R.id.ptz_preset_container_portrait, "field 'mPortraitPtzPresetContainer'", FrameLayout.class);
    // The four direction buttons are stored as plain Views with no listener attached here; any
    // handling they need has to be set up by the fragment itself.
    target.mBtnPtzLeft = Utils.findRequiredView(source, R.id.btn_ptz_left, "field 'mBtnPtzLeft'");
    target.mBtnPtzTop = Utils.findRequiredView(source, R.id.btn_ptz_top, "field 'mBtnPtzTop'");
    target.mBtnPtzRight = Utils.findRequiredView(source, R.id.btn_ptz_right, "field 'mBtnPtzRight'");
    target.mBtnPtzBottom = Utils.findRequiredView(source, R.id.btn_ptz_bottom, "field 'mBtnPtzBottom'");
    target.mPresetContainer = Utils.findRequiredView(source, R.id.ptz_preset_container, "field 'mPresetContainer'");
    target.mPresetArrowsContainer = Utils.findRequiredView(source, R.id.ptz_preset_arrows_container, "field 'mPresetArrowsContainer'");
    target.mBuleLedTipView = Utils.findRequiredView(source, R.id.layout_bule_led_tips, "field 'mBuleLedTipView'");
    target.mBlueLedTipDontShowAgainCb = Utils.findRequiredViewAsType(source, R.id.checkbox_blue_tips, "field 'mBlueLedTipDontShowAgainCb'", CheckBox.class);
    target.mPictureInPictureTipView = Utils.findRequiredView(source, R.id.layout_picture_in_picture_tips, "field 'mPictureInPictureTipView'");
    target.mPictureInPictureTipDontShowAgainCb = Utils.findRequiredViewAsType(source, R.id.checkbox_pip_tips, "field 'mPictureInPictureTipDontShowAgainCb'", CheckBox.class);
    target.mPrivacyTipView = Utils.findRequiredView(source, R.id.layout_privacy_tips, "field 'mPrivacyTipView'");
    target.mPrivacyDontShowAgainCb = Utils.findRequiredViewAsType(source, R.id.checkbox_privacy_tips, "field 'mPrivacyDontShowAgainCb'", CheckBox.class);
    target.mPrivacyText = Utils.findRequiredViewAsType(source, R.id.text_privacy_tip, "field 'mPrivacyText'", TextView.class);
    // Only the method is named in the description because this view has no fragment field; the
    // private field is the binding's only reference to it.
    view = Utils.findRequiredView(source, R.id.btn_close_blue_tips, "method 'onCloseBlueLedTipsClick'");
    viewCloseBlueTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseBlueLedTipsClick();
      }
    });
    // The blocks from here to the end of the constructor all follow the same find, store
    // privately, then listen order, each with a debounced click listener.
    view = Utils.findRequiredView(source, R.id.button_blue_setting, "method 'onBlueLedTipButtonClick'");
    viewBlueSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBlueLedTipButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close_privacy_tips, "method 'onClosePrivacyTipsClick'");
    viewClosePrivacyTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClosePrivacyTipsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close_fair_usage_policy_tips, "method 'onCloseFairUsagePolicyClick'");
    viewCloseFairUsagePolicyTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseFairUsagePolicyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close_fair_usage_policy_action, "method 'onCloseFairUsagePolicyActionClick'");
    viewCloseFairUsagePolicyAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseFairUsagePolicyActionClick();
      }
    });
    // Cancel and delete for event editing are separate debounced views, so a quick tap on both can
    // still run both handlers; debouncing only limits repeated clicks.
    view = Utils.findRequiredView(source, R.id.btn_event_edit_cancel, "method 'onClickCancelDeleteEvent'");
    viewEventEditCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelDeleteEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_event_edit_delete, "method 'onClickDeleteEvent'");
    viewEventEditDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close_pip_tips, "method 'onClosePictureInPictureTipsClick'");
    viewClosePipTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClosePictureInPictureTipsClick();
      }
    });
    // Last lookup; only once it succeeds is every fragment field and every listener in place, so
    // the fragment should not use the bound views before this constructor returns.
    view = Utils.findRequiredView(source, R.id.button_pip_setting, "method 'onPictureInPictureTipButtonClick'");
    viewPipSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPictureInPictureTipButtonClick();
      }
    });
  }

  /**
   * CallSuper requires any subclass override to call this method, otherwise the listeners and
   * fields set here would never be released.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before the field is cleared so the fragment's fields can still be nulled
    // through it below.
    DeviceInnerFragment target = this.target;
    // Makes a second unbind fail fast: after the first call the field is null, so for example
    // unbind called from two lifecycle callbacks throws here instead of running the nulling twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so if a later step throws, the binding still counts as
    // cleared and cannot be unbound again.
    this.target = null;

    // Nulls all 88 fragment fields the constructor assigned, so the fragment keeps no view
    // references after its view is destroyed; code that reads these fields after unbind will see
    // null.
    target.mTalkBack = null;
    target.mTouchToTalkBtn = null;
    target.mAudioBtn = null;
    target.mEvent = null;
    target.mCamSetting = null;
    target.mTalkLandScapeBtn = null;
    target.mTouchToTalkLandBtn = null;
    target.mAudioLandscapeBtn = null;
    target.mAudioTinkleBtn = null;
    target.mVideoModeBtn = null;
    target.mEventTinkleBtn = null;
    target.mTalkTinkleBtn = null;
    target.mTouchToTalkTinkleBtn = null;
    target.mCamSettingTinkleBtn = null;
    target.mCamRecordingTinkleBtn = null;
    target.mCamQuickReplyTinkleBtn = null;
    target.mFeatureContainer = null;
    target.mReplayRecyclerView = null;
    target.mTimelineRecyclerView = null;
    target.mNoEventTv = null;
    target.mLayoutErrorServerEvent = null;
    target.mTextErrorServer = null;
    target.mEditMotionSettingButton = null;
    target.mNoEventView = null;
    target.mRcvFavouriteContacts = null;
    target.mBtnSendAll = null;
    target.mMainContainer = null;
    target.mMovieContainer = null;
    target.mMovieView = null;
    target.mLayoutPreview = null;
    target.mImgPreview = null;
    target.mTextPreviewTime = null;
    target.mMenuLandscapeLayout = null;
    target.mFeatureLinearLayout = null;
    target.mMenuImageView = null;
    target.mTabTextView = null;
    target.mTextFwVersion = null;
    target.mTextP2pStatus = null;
    target.mTextLiveStreamStatus = null;
    target.mLayoutStreamInfoTinkle = null;
    target.mTextP2pStatusTinkle = null;
    target.mTextPreviewTimeTinkle = null;
    target.mTextStreamInfo = null;
    target.mTextStreamTime = null;
    target.mTextStreamBandwidth = null;
    target.mTextThroughput = null;
    target.mMenuImg = null;
    target.mCircleMenu = null;
    target.mImgStreamLoading = null;
    target.mTextStreamTimer = null;
    target.mTextStreamTimerTinkle = null;
    target.mLayoutBottomLucy = null;
    target.mLayoutBottomDoorBell = null;
    target.mLayoutBottomTinkle = null;
    target.mFeatureContainerDoorBell = null;
    target.mRecordingLayout = null;
    target.mRecordingIndicatorImg = null;
    target.mRecordingTimerText = null;
    target.mTemperatureView = null;
    target.mHumidityView = null;
    target.mTemperatureText = null;
    target.mHumidityText = null;
    target.mPtzIndicatorImg = null;
    target.mMovieContainerScrollView = null;
    target.mLiveStreamInfoView = null;
    target.mTemperaturAndHuminityView = null;
    target.containerEventActionBar = null;
    target.mFairUsagePolicyView = null;
    target.mFairUsagePolicyText = null;
    target.mFairUsagePolicyCheckBox = null;
    target.mFairUsagePolicyActionView = null;
    target.mFairUsagePolicyActionText = null;
    target.mFairUsagePolicyActionCheckBox = null;
    target.mLandscapePtzPresetContainer = null;
    target.mPortraitPtzPresetContainer = null;
    target.mBtnPtzLeft = null;
    target.mBtnPtzTop = null;
    target.mBtnPtzRight = null;
    target.mBtnPtzBottom = null;
    target.mPresetContainer = null;
    target.mPresetArrowsContainer = null;
    target.mBuleLedTipView = null;
    target.mBlueLedTipDontShowAgainCb = null;
    target.mPictureInPictureTipView = null;
    target.mPictureInPictureTipDontShowAgainCb = null;
    target.mPrivacyTipView = null;
    target.mPrivacyDontShowAgainCb = null;
    // Fragment fields are done at this point; the statements below work only on this object's
    // private view fields.
    target.mPrivacyText = null;

    // Listeners are removed with the same setter that installed them, touch here and click for
    // most others; clearing the wrong kind would leave the fragment reachable from the view.
    viewTalkBtn.setOnTouchListener(null);
    viewTalkBtn = null;
    // Setting the click listener to null removes the debounced listener and with it the captured
    // fragment reference; each private field is then nulled so this object drops the view too.
    viewTouchToTalkBtn.setOnClickListener(null);
    viewTouchToTalkBtn = null;
    viewAudioBtn.setOnClickListener(null);
    viewAudioBtn = null;
    viewEventBtn.setOnClickListener(null);
    viewEventBtn = null;
    viewCamSettingBtn.setOnClickListener(null);
    viewCamSettingBtn = null;
    // Touch-bound, like viewTalkBtn and viewTalkTinkleBtn; these are the only three views here
    // that get setOnTouchListener(null).
    viewTalkLandScapeBtn.setOnTouchListener(null);
    viewTalkLandScapeBtn = null;
    viewTouchToTalkLandBtn.setOnClickListener(null);
    viewTouchToTalkLandBtn = null;
    viewAudioLandscapeBtn.setOnClickListener(null);
    viewAudioLandscapeBtn = null;
    viewAudioTinkleBtn.setOnClickListener(null);
    viewAudioTinkleBtn = null;
    viewVideoModeBtn.setOnClickListener(null);
    viewVideoModeBtn = null;
    viewEventTinkleBtn.setOnClickListener(null);
    viewEventTinkleBtn = null;
    // Third touch-bound view; every other view in this block had a click listener installed and is
    // cleared the same way.
    viewTalkTinkleBtn.setOnTouchListener(null);
    viewTalkTinkleBtn = null;
    viewTouchToTalkTinkleBtn.setOnClickListener(null);
    viewTouchToTalkTinkleBtn = null;
    viewCamSettingTinkleBtn.setOnClickListener(null);
    viewCamSettingTinkleBtn = null;
    viewCamRecordingTinkleBtn.setOnClickListener(null);
    viewCamRecordingTinkleBtn = null;
    viewCamQuickReplyTinkleBtn.setOnClickListener(null);
    viewCamQuickReplyTinkleBtn = null;
    // Reached through the private copy because target.mBtnSendAll was already set to null above.
    viewSendAll.setOnClickListener(null);
    viewSendAll = null;
    // These views had no fragment field, so these private fields are the only way to reach them
    // and remove their listeners.
    viewCloseBlueTips.setOnClickListener(null);
    viewCloseBlueTips = null;
    viewBlueSetting.setOnClickListener(null);
    viewBlueSetting = null;
    viewClosePrivacyTips.setOnClickListener(null);
    viewClosePrivacyTips = null;
    viewCloseFairUsagePolicyTips.setOnClickListener(null);
    viewCloseFairUsagePolicyTips = null;
    viewCloseFairUsagePolicyAction.setOnClickListener(null);
    viewCloseFairUsagePolicyAction = null;
    viewEventEditCancel.setOnClickListener(null);
    viewEventEditCancel = null;
    viewEventEditDelete.setOnClickListener(null);
    viewEventEditDelete = null;
    viewClosePipTips.setOnClickListener(null);
    viewClosePipTips = null;
    // Last listener removed; after this every listener installed by the constructor is gone and
    // every view field in both objects is null.
    viewPipSetting.setOnClickListener(null);
    viewPipSetting = null;
  }
}
