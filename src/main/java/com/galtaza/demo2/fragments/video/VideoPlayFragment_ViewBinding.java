/*
 * Binds the video fragment's eight view fields to views looked up by id in the given root, and
 * nulls them all on unbind. The fields cover the web view, surface view, loading and refresh
 * views, failure text and playback controller. Each lookup throws if its id is missing, and typed
 * lookups also throw if the view has another class.
 */
package com.galtaza.demo2.fragments.video;

import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.playback.VideoControllerView;

public class VideoPlayFragment_ViewBinding implements Unbinder {
  private VideoPlayFragment target;

  @UiThread
  public VideoPlayFragment_ViewBinding(VideoPlayFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_video_play, "field 'mWebView'", WebView.class);
    // mLayoutSdcardStreaming and mLayoutRefresh use findRequiredView, so they are bound as plain
    // View with no type check.
    target.mLayoutSdcardStreaming = Utils.findRequiredView(source, R.id.layout_sdcard_streaming, "field 'mLayoutSdcardStreaming'");
    target.mMovieView = Utils.findRequiredViewAsType(source, R.id.img_video_play, "field 'mMovieView'", SurfaceView.class);
    target.mImgLoading = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'mImgLoading'", ProgressBar.class);
    target.mLayoutRefresh = Utils.findRequiredView(source, R.id.layout_refresh, "field 'mLayoutRefresh'");
    target.mTextLoadFail = Utils.findRequiredViewAsType(source, R.id.text_load_fail, "field 'mTextLoadFail'", TextView.class);
    target.mImgRefresh = Utils.findRequiredViewAsType(source, R.id.img_refresh, "field 'mImgRefresh'", ImageView.class);
    target.mMediaController = Utils.findRequiredViewAsType(source, R.id.playback_controller, "field 'mMediaController'", VideoControllerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayFragment target = this.target;
    // A second unbind throws because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to its views once the binding ends.
    target.mWebView = null;
    target.mLayoutSdcardStreaming = null;
    target.mMovieView = null;
    target.mImgLoading = null;
    target.mLayoutRefresh = null;
    target.mTextLoadFail = null;
    target.mImgRefresh = null;
    target.mMediaController = null;
  }
}
