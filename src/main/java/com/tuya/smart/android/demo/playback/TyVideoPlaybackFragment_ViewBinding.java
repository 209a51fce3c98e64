/*
 * Binds the playback fragment's layout to its fields. The constructor looks up each view by id
 * inside source and assigns it to the matching field, and unbind clears every one of those fields
 * again. A required lookup throws an exception naming the field if the id is absent, and a typed
 * lookup also throws if the view is not of the given class. The binding holds the fragment only
 * between construction and unbind.
 */
package com.tuya.smart.android.demo.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.playback.VideoControllerView;
import com.tuya.smart.android.camera.timeline.TuyaTimelineView;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public class TyVideoPlaybackFragment_ViewBinding implements Unbinder {
  private TyVideoPlaybackFragment target;

  @UiThread
  public TyVideoPlaybackFragment_ViewBinding(TyVideoPlaybackFragment target, View source) {
    this.target = target;

    // Untyped lookups return a plain View; typed lookups cast to the class given as the last
    // argument.
    target.mLayoutRefresh = Utils.findRequiredView(source, R.id.layout_refresh, "field 'mLayoutRefresh'");
    target.mTextLoadFail = Utils.findRequiredViewAsType(source, R.id.text_load_fail, "field 'mTextLoadFail'", TextView.class);
    target.mImgRefresh = Utils.findRequiredViewAsType(source, R.id.img_refresh, "field 'mImgRefresh'", ImageView.class);
    target.mLoadingImg = Utils.findRequiredView(source, R.id.img_loading, "field 'mLoadingImg'");
    target.mMediaController = Utils.findRequiredViewAsType(source, R.id.playback_controller, "field 'mMediaController'", VideoControllerView.class);
    target.timelineView = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'timelineView'", TuyaTimelineView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.camera_video_view, "field 'mVideoView'", TuyaCameraView.class);
    target.mVideoContainerView = Utils.findRequiredView(source, R.id.camera_video_view_Rl, "field 'mVideoContainerView'");
    target.mRecordDaysSpinnerContainer = Utils.findRequiredView(source, R.id.layout_record_day_selection, "field 'mRecordDaysSpinnerContainer'");
    target.mRecordDaysSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_record_day_selection, "field 'mRecordDaysSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TyVideoPlaybackFragment target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so that the binding drops its own reference to the
    // fragment.
    this.target = null;

    target.mLayoutRefresh = null;
    target.mTextLoadFail = null;
    target.mImgRefresh = null;
    target.mLoadingImg = null;
    target.mMediaController = null;
    target.timelineView = null;
    target.mVideoView = null;
    target.mVideoContainerView = null;
    target.mRecordDaysSpinnerContainer = null;
    target.mRecordDaysSpinner = null;
  }
}
