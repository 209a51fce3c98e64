/*
 * Copies view references from an inflated layout into a DeviceInnerOfflineFragment's fields and
 * connects its buttons to the fragment's handler methods, then reverses both steps in unbind. The
 * constructor walks a fixed list of ids in the source view. Each lookup must find the view and,
 * where a type is given, the view must be of that type, or Butterknife's Utils fails with the
 * quoted field and method description. Buttons with handlers are also kept in this binding's own
 * fields, so unbind can detach their listeners after it has nulled the fragment's fields. unbind
 * may run only once, and a second call throws.
 */
package com.galtaza.demo2.fragments.deviceinner;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class DeviceInnerOfflineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind treats null here as the sign that the
   * bindings were already cleared.
   */
  private DeviceInnerOfflineFragment target;

  /**
   * Each of these fields holds the same view object as the matching fragment field, except the
   * quick reply button, which has no fragment field. They let unbind still reach each view to
   * remove its listener after the fragment's field has been set to null.
   */
  private View talkBtnView;

  private View touchToTalkBtnView;

  private View audioBtnView;

  private View eventBtnView;

  private View camSettingBtnView;

  private View talkLandScapeBtnView;

  private View touchToTalkLandBtnView;

  private View audioLandscapeBtnView;

  private View audioTinkleBtnView;

  private View videoModeBtnView;

  private View eventTinkleBtnView;

  private View talkTinkleBtnView;

  private View touchToTalkTinkleBtnView;

  private View camSettingTinkleBtnView;

  private View camRecordingTinkleBtnView;

  private View BtnSendAllView;

  private View camQuickReplyTinkleBtnView;

  /**
   * The ClickableViewAccessibility lint warning, raised for views given touch listeners, is
   * suppressed here. The constructor must run on the main thread because it reads views and
   * installs listeners on them.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public DeviceInnerOfflineFragment_ViewBinding(final DeviceInnerOfflineFragment target, View source) {
    this.target = target;

    // Scratch reference reused by every button block. Each block looks the view up, casts it,
    // stores it in the fragment and in its own field, then attaches the listener.
    View view;
    // The description names both the field and the handler, so a missing id reports which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.talkBtn, "field 'mTalkBack' and method 'onTalkBackTouch'");
    // castView checks that the found view is an ImageButton and fails with the field description
    // otherwise. The result is the same view object that is stored in talkBtnView below.
    target.mTalkBack = Utils.castView(view, R.id.talkBtn, "field 'mTalkBack'", ImageButton.class);
    talkBtnView = view;
    // A touch listener rather than a click listener, so the handler sees each MotionEvent of a
    // press (down, move, up) and can act on both press and release. Its boolean is passed straight
    // through, and returning false on the down event stops the rest of that gesture from reaching
    // this listener.
    talkBtnView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTalkBackTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.touchToTalkBtn, "field 'mTouchToTalkBtn' and method 'onTouchToTalkBtnClick'");
    target.mTouchToTalkBtn = Utils.castView(view, R.id.touchToTalkBtn, "field 'mTouchToTalkBtn'", ImageButton.class);
    touchToTalkBtnView = view;
    // Butterknife's debouncing listener drops clicks that arrive before a re-enable it posts to
    // the main thread has run, so a quick double tap calls the handler once. The flag is shared by
    // all such listeners, so a tap on a second debounced button in that same window is dropped
    // too.
    touchToTalkBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTouchToTalkBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.audioBtn, "field 'mAudioBtn' and method 'onAudioClick'");
    target.mAudioBtn = Utils.castView(view, R.id.audioBtn, "field 'mAudioBtn'", ImageButton.class);
    audioBtnView = view;
    audioBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.eventBtn, "field 'mEvent' and method 'onEventClick'");
    target.mEvent = Utils.castView(view, R.id.eventBtn, "field 'mEvent'", ImageButton.class);
    eventBtnView = view;
    eventBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camSettingBtn, "field 'mCamSetting' and method 'onCamSettingClick'");
    target.mCamSetting = Utils.castView(view, R.id.camSettingBtn, "field 'mCamSetting'", ImageButton.class);
    camSettingBtnView = view;
    camSettingBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCamSettingClick();
      }
    });
    // The landscape talk button follows the same touch-driven pattern as the talk button above,
    // with its own handler.
    view = Utils.findRequiredView(source, R.id.talkLandScapeBtn, "field 'mTalkLandScapeBtn' and method 'onTalkBackLandscapeTouch'");
    target.mTalkLandScapeBtn = Utils.castView(view, R.id.talkLandScapeBtn, "field 'mTalkLandScapeBtn'", ImageButton.class);
    talkLandScapeBtnView = view;
    talkLandScapeBtnView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTalkBackLandscapeTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.touchToTalkLandBtn, "field 'mTouchToTalkLandBtn' and method 'onTouchToTalkLandBtnClick'");
    target.mTouchToTalkLandBtn = Utils.castView(view, R.id.touchToTalkLandBtn, "field 'mTouchToTalkLandBtn'", ImageButton.class);
    touchToTalkLandBtnView = view;
    touchToTalkLandBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTouchToTalkLandBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.audioLandscapeBtn, "field 'mAudioLandscapeBtn' and method 'onAudioLandscapeClick'");
    target.mAudioLandscapeBtn = Utils.castView(view, R.id.audioLandscapeBtn, "field 'mAudioLandscapeBtn'", ImageButton.class);
    audioLandscapeBtnView = view;
    audioLandscapeBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioLandscapeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.audioTinkleBtn, "field 'mAudioTinkleBtn' and method 'onAudioTinkleClick'");
    target.mAudioTinkleBtn = Utils.castView(view, R.id.audioTinkleBtn, "field 'mAudioTinkleBtn'", ImageButton.class);
    audioTinkleBtnView = view;
    audioTinkleBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioTinkleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.videoModeBtn, "field 'mVideoModeBtn' and method 'onVideoModeClick'");
    target.mVideoModeBtn = Utils.castView(view, R.id.videoModeBtn, "field 'mVideoModeBtn'", ImageButton.class);
    videoModeBtnView = view;
    videoModeBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.eventTinkleBtn, "field 'mEventTinkleBtn' and method 'onEventTinkleClick'");
    target.mEventTinkleBtn = Utils.castView(view, R.id.eventTinkleBtn, "field 'mEventTinkleBtn'", ImageButton.class);
    eventTinkleBtnView = view;
    eventTinkleBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEventTinkleClick();
      }
    });
    // This is the third touch-driven talk button. As with the other two, its handler's boolean
    // decides whether the gesture is consumed.
    view = Utils.findRequiredView(source, R.id.talkTinkleBtn, "field 'mTalkTinkleBtn' and method 'onTalkBackTinkleTouch'");
    target.mTalkTinkleBtn = Utils.castView(view, R.id.talkTinkleBtn, "field 'mTalkTinkleBtn'", ImageButton.class);
    talkTinkleBtnView = view;
    talkTinkleBtnView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTalkBackTinkleTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.touchToTalkTinkleBtn, "field 'mTouchToTalkTinkleBtn' and method 'onTouchToTalkTinkleBtnClick'");
    target.mTouchToTalkTinkleBtn = Utils.castView(view, R.id.touchToTalkTinkleBtn, "field 'mTouchToTalkTinkleBtn'", ImageButton.class);
    touchToTalkTinkleBtnView = view;
    touchToTalkTinkleBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTouchToTalkTinkleBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camSettingTinkleBtn, "field 'mCamSettingTinkleBtn' and method 'onCamSettingTinkleClick'");
    target.mCamSettingTinkleBtn = Utils.castView(view, R.id.camSettingTinkleBtn, "field 'mCamSettingTinkleBtn'", ImageButton.class);
    camSettingTinkleBtnView = view;
    camSettingTinkleBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCamSettingTinkleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camRecordingTinkleBtn, "field 'mCamRecordingTinkleBtn' and method 'onCamRecordingTinkleClick'");
    target.mCamRecordingTinkleBtn = Utils.castView(view, R.id.camRecordingTinkleBtn, "field 'mCamRecordingTinkleBtn'", ImageButton.class);
    camRecordingTinkleBtnView = view;
    camRecordingTinkleBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCamRecordingTinkleClick();
      }
    });
    // From here most views are only looked up and stored, with no listener. findRequiredView
    // returns a plain View, so no type check is made for these fields.
    target.mFeatureContainer = Utils.findRequiredView(source, R.id.feature_container, "field 'mFeatureContainer'");
    // findRequiredViewAsType does the lookup and the type check in one step, and fails if the view
    // with this id is not a RecyclerView.
    target.mRcvFavouriteContacts = Utils.findRequiredViewAsType(source, R.id.rcv_favourite_contacts, "field 'mRcvFavouriteContacts'", RecyclerView.class);
    // The send-all view gets a click handler but is stored uncast, as a plain View, both in the
    // fragment field and in BtnSendAllView.
    view = Utils.findRequiredView(source, R.id.img_send_all, "field 'mBtnSendAll' and method 'onSendAllClick'");
    target.mBtnSendAll = view;
    BtnSendAllView = view;
    BtnSendAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendAllClick();
      }
    });
    target.mMovieContainer = Utils.findRequiredView(source, R.id.movie_container, "field 'mMovieContainer'");
    // The player surface must be the custom FFMovieView class, and any other view at this id fails
    // the cast.
    target.mMovieView = Utils.findRequiredViewAsType(source, R.id.imageview_device_inner, "field 'mMovieView'", FFMovieView.class);
    target.mLayoutPreview = Utils.findRequiredView(source, R.id.layout_preview, "field 'mLayoutPreview'");
    target.mImgPreview = Utils.findRequiredViewAsType(source, R.id.img_caching, "field 'mImgPreview'", ImageView.class);
    target.mTextPreviewTime = Utils.findRequiredViewAsType(source, R.id.text_caching_time, "field 'mTextPreviewTime'", TextView.class);
    // Casting to ViewGroup accepts any layout container at this id.
    target.mMenuLandscapeLayout = Utils.findRequiredViewAsType(source, R.id.device_support_landscape_menu_view_group, "field 'mMenuLandscapeLayout'", ViewGroup.class);
    target.mFeatureLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_feature_container_device_feature, "field 'mFeatureLinearLayout'", LinearLayout.class);
    target.mMenuImageView = Utils.findRequiredViewAsType(source, R.id.imageview_menu_device_feature, "field 'mMenuImageView'", ImageView.class);
    target.mTabTextView = Utils.findRequiredViewAsType(source, R.id.textview_tap_device_feature, "field 'mTabTextView'", TextView.class);
    target.mTextFwVersion = Utils.findRequiredViewAsType(source, R.id.text_fw_version, "field 'mTextFwVersion'", TextView.class);
    target.mTextP2pStatus = Utils.findRequiredViewAsType(source, R.id.text_p2p_status, "field 'mTextP2pStatus'", TextView.class);
    target.mTextLiveStreamStatus = Utils.findRequiredViewAsType(source, R.id.text_live_stream_status, "field 'mTextLiveStreamStatus'", TextView.class);
    target.mLayoutStreamInfoTinkle = Utils.findRequiredView(source, R.id.layout_stream_info_tinkle, "field 'mLayoutStreamInfoTinkle'");
    target.mTextP2pStatusTinkle = Utils.findRequiredViewAsType(source, R.id.text_p2p_status_tinkle, "field 'mTextP2pStatusTinkle'", TextView.class);
    target.mTextPreviewTimeTinkle = Utils.findRequiredViewAsType(source, R.id.text_caching_time_tinkle, "field 'mTextPreviewTimeTinkle'", TextView.class);
    target.mTextStreamInfo = Utils.findRequiredViewAsType(source, R.id.text_stream_info, "field 'mTextStreamInfo'", TextView.class);
    target.mTextStreamTime = Utils.findRequiredViewAsType(source, R.id.text_stream_time, "field 'mTextStreamTime'", TextView.class);
    target.mTextStreamBandwidth = Utils.findRequiredViewAsType(source, R.id.text_stream_bandwidth, "field 'mTextStreamBandwidth'", TextView.class);
    target.mTextThroughput = Utils.findRequiredViewAsType(source, R.id.text_throughput, "field 'mTextThroughput'", TextView.class);
    target.mMenuImg = Utils.findRequiredViewAsType(source, R.id.menu, "field 'mMenuImg'", LinearLayout.class);
    // The view at this id must be the app's CircleMenu class, not just any view.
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
    // Bound for its click handler only; no field is assigned.
    camQuickReplyTinkleBtnView = Utils.findRequiredView(source, R.id.camQuickReplyTinkleBtn, "method 'onCamQuickReplyTinkleClick'");
    camQuickReplyTinkleBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCamQuickReplyTinkleClick();
      }
    });
  }

  /**
   * Clears what the constructor set up, in three steps: claim and forget the target, null every
   * fragment field, then detach and forget each listener view. The listeners capture the fragment,
   * so leaving them on the views would keep the fragment reachable from the view tree. Overriders
   * must call this implementation, as CallSuper marks.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceInnerOfflineFragment target = this.target;
    // A second call finds null here and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so the binding counts as spent even if a later step throws.
    this.target = null;

    // This list mirrors the assignments in the constructor. A field bound there but missing here
    // would keep its view after unbind.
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
    target.mFeatureContainer = null;
    target.mRcvFavouriteContacts = null;
    target.mBtnSendAll = null;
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

    // Listeners are removed through this binding's own references because the fragment fields were
    // nulled above, and the quick reply button never had a fragment field. Each view is given null
    // on the same listener kind it received in the constructor, touch or click.
    talkBtnView.setOnTouchListener(null);
    talkBtnView = null;
    touchToTalkBtnView.setOnClickListener(null);
    touchToTalkBtnView = null;
    audioBtnView.setOnClickListener(null);
    audioBtnView = null;
    eventBtnView.setOnClickListener(null);
    eventBtnView = null;
    camSettingBtnView.setOnClickListener(null);
    camSettingBtnView = null;
    talkLandScapeBtnView.setOnTouchListener(null);
    talkLandScapeBtnView = null;
    touchToTalkLandBtnView.setOnClickListener(null);
    touchToTalkLandBtnView = null;
    audioLandscapeBtnView.setOnClickListener(null);
    audioLandscapeBtnView = null;
    audioTinkleBtnView.setOnClickListener(null);
    audioTinkleBtnView = null;
    videoModeBtnView.setOnClickListener(null);
    videoModeBtnView = null;
    eventTinkleBtnView.setOnClickListener(null);
    eventTinkleBtnView = null;
    talkTinkleBtnView.setOnTouchListener(null);
    talkTinkleBtnView = null;
    touchToTalkTinkleBtnView.setOnClickListener(null);
    touchToTalkTinkleBtnView = null;
    camSettingTinkleBtnView.setOnClickListener(null);
    camSettingTinkleBtnView = null;
    camRecordingTinkleBtnView.setOnClickListener(null);
    camRecordingTinkleBtnView = null;
    BtnSendAllView.setOnClickListener(null);
    BtnSendAllView = null;
    camQuickReplyTinkleBtnView.setOnClickListener(null);
    camQuickReplyTinkleBtnView = null;
  }
}
