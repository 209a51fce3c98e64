/*
 * Looks up the live-stream views of a TyMultiViewFragment layout by id and stores them in the
 * fragment's fields; unbind sets those fields back to null. No click listeners are attached, so
 * unbind only has to drop references.
 */
package com.tuya.smart.android.demo.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.menu.CircleMenu;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public class TyMultiViewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  private TyMultiViewFragment target;

  @UiThread
  public TyMultiViewFragment_ViewBinding(TyMultiViewFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of the wrong type fails during
    // construction, and the quoted text names the field in the error.
    target.mImgStreamLoading = Utils.findRequiredViewAsType(source, R.id.img_stream_loading, "field 'mImgStreamLoading'", ProgressBar.class);
    target.mRecordingLayout = Utils.findRequiredView(source, R.id.layout_recording, "field 'mRecordingLayout'");
    target.mRecordingIndicatorImg = Utils.findRequiredViewAsType(source, R.id.img_recording_indicator, "field 'mRecordingIndicatorImg'", ImageView.class);
    target.mRecordingTimerText = Utils.findRequiredViewAsType(source, R.id.text_recording_timer, "field 'mRecordingTimerText'", TextView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.camera_video_view, "field 'mVideoView'", TuyaCameraView.class);
    target.mCircleMenu = Utils.findRequiredViewAsType(source, R.id.circle_menu_live_streaming, "field 'mCircleMenu'", CircleMenu.class);
    target.mMovieContainerView = Utils.findRequiredViewAsType(source, R.id.camera_video_view_Rl, "field 'mMovieContainerView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TyMultiViewFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the fragment keeps no view references after
    // unbinding.
    target.mImgStreamLoading = null;
    target.mRecordingLayout = null;
    target.mRecordingIndicatorImg = null;
    target.mRecordingTimerText = null;
    target.mVideoView = null;
    target.mCircleMenu = null;
    target.mMovieContainerView = null;
  }
}
