/*
 * Copies views from a TyDeviceInnerFragment layout into the fragment's fields and connects three
 * buttons to its click handlers; unbind undoes all of it. The constructor looks up each view by id
 * in source, casting it where a type is given. It keeps the three clickable views in its own
 * fields so unbind can remove their listeners after clearing the fragment's references. The
 * binding holds the fragment from construction until unbind, and unbind can run only once.
 */
package com.tuya.smart.android.demo.live;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.menu.CircleMenu;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public class TyDeviceInnerFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; null marks the bindings as already cleared.
   */
  private TyDeviceInnerFragment target;

  /**
   * Kept so unbind can remove the click listener; the fragment's mEditMotionSettingButton holds
   * the same view cast to Button.
   */
  private View mEditMotionSettingView;

  /**
   * The cancel and delete buttons have no fragment field, so these two references are the only
   * handles unbind has on them.
   */
  private View mCancelDeleteEventView;

  private View mDeleteEventView;

  @UiThread
  public TyDeviceInnerFragment_ViewBinding(final TyDeviceInnerFragment target, View source) {
    this.target = target;

    // Each findRequired call fails at once if the id is missing from source, and the quoted text
    // names the field in the error, so a layout without one of these ids breaks here rather than
    // later.
    target.mTimelineRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_timeline_device_inner, "field 'mTimelineRecyclerView'", RecyclerView.class);
    target.mNoEventTv = Utils.findRequiredViewAsType(source, R.id.tv_empty_event, "field 'mNoEventTv'", TextView.class);
    View view;
    // A single lookup serves both the field and the click handler, so the same view is cast,
    // stored and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_edit_motion_setting, "field 'mEditMotionSettingButton' and method 'onEditMotionSettingClick'");
    target.mEditMotionSettingButton = Utils.castView(view, R.id.btn_edit_motion_setting, "field 'mEditMotionSettingButton'", Button.class);
    mEditMotionSettingView = view;
    // The debouncing listener ignores a click that follows another too closely, so a quick double
    // tap calls onEditMotionSettingClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditMotionSettingClick();
      }
    });
    target.mImgStreamLoading = Utils.findRequiredViewAsType(source, R.id.img_stream_loading, "field 'mImgStreamLoading'", ProgressBar.class);
    target.mEventContainerView = Utils.findRequiredView(source, R.id.layout_event, "field 'mEventContainerView'");
    target.containerEventActionBar = Utils.findRequiredViewAsType(source, R.id.container_event_edit, "field 'containerEventActionBar'", RelativeLayout.class);
    target.mRecordingLayout = Utils.findRequiredView(source, R.id.layout_recording, "field 'mRecordingLayout'");
    target.mRecordingIndicatorImg = Utils.findRequiredViewAsType(source, R.id.img_recording_indicator, "field 'mRecordingIndicatorImg'", ImageView.class);
    target.mRecordingTimerText = Utils.findRequiredViewAsType(source, R.id.text_recording_timer, "field 'mRecordingTimerText'", TextView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.camera_video_view, "field 'mVideoView'", TuyaCameraView.class);
    target.mCircleMenu = Utils.findRequiredViewAsType(source, R.id.circle_menu_live_streaming, "field 'mCircleMenu'", CircleMenu.class);
    target.mMovieContainerView = Utils.findRequiredViewAsType(source, R.id.camera_video_view_Rl, "field 'mMovieContainerView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_event_edit_cancel, "method 'onClickCancelDeleteEvent'");
    mCancelDeleteEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelDeleteEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_event_edit_delete, "method 'onClickDeleteEvent'");
    mDeleteEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteEvent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TyDeviceInnerFragment target = this.target;
    // A second call fails here because the first call already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimelineRecyclerView = null;
    target.mNoEventTv = null;
    target.mEditMotionSettingButton = null;
    target.mImgStreamLoading = null;
    target.mEventContainerView = null;
    target.containerEventActionBar = null;
    target.mRecordingLayout = null;
    target.mRecordingIndicatorImg = null;
    target.mRecordingTimerText = null;
    target.mVideoView = null;
    target.mCircleMenu = null;
    target.mMovieContainerView = null;

    // Listeners are detached before the references are dropped, so the views can no longer call
    // into an unbound fragment.
    mEditMotionSettingView.setOnClickListener(null);
    mEditMotionSettingView = null;
    mCancelDeleteEventView.setOnClickListener(null);
    mCancelDeleteEventView = null;
    mDeleteEventView.setOnClickListener(null);
    mDeleteEventView = null;
  }
}
