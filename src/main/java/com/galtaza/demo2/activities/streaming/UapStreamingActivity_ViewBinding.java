/*
 * Binds the streaming screen's video surface, streaming layout, loading progress bar and toolbar
 * into the activity's fields, and nulls them on unbind. The one-argument constructor looks them up
 * under the window's decor view. A missing id or a view of the wrong class makes construction
 * fail.
 */
package com.galtaza.demo2.activities.streaming;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class UapStreamingActivity_ViewBinding implements Unbinder {
  private UapStreamingActivity target;

  @UiThread
  public UapStreamingActivity_ViewBinding(UapStreamingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UapStreamingActivity_ViewBinding(UapStreamingActivity target, View source) {
    this.target = target;

    target.mMovieView = Utils.findRequiredViewAsType(source, R.id.surface_video, "field 'mMovieView'", SurfaceView.class);
    target.mLayoutStreaming = Utils.findRequiredView(source, R.id.layout_streaming, "field 'mLayoutStreaming'");
    target.mImgLoading = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'mImgLoading'", ProgressBar.class);
    // The typed lookup requires the androidx Toolbar class here, not the platform one.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UapStreamingActivity target = this.target;
    // A second unbind throws, because target is cleared before the fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMovieView = null;
    target.mLayoutStreaming = null;
    target.mImgLoading = null;
    target.mToolbar = null;
  }
}
