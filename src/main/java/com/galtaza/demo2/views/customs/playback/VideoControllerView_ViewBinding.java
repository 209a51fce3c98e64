/*
 * Connects a VideoControllerView to its layout. The constructor looks up each required child by id
 * and assigns it to the view's package-visible fields. It also installs debouncing click listeners
 * that call onDownloadClick and onMaximizeClick. unbind reverses this by nulling the fields and
 * removing both listeners, and it can succeed only once.
 */
package com.galtaza.demo2.views.customs.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class VideoControllerView_ViewBinding implements Unbinder {

  private VideoControllerView target;
  /**
   * Kept so unbind can remove the click listener from the same view it was set on, after the
   * target's field has been cleared.
   */
  private View downloadView;
  private View maximizeView;

  @UiThread
  public VideoControllerView_ViewBinding(VideoControllerView target) {
    // Uses the controller itself as the root for every id lookup.
    this(target, target);
  }

  @UiThread
  public VideoControllerView_ViewBinding(VideoControllerView target, View source) {
    this.target = target;

    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_progress, "field 'mSeekBar'", SeekBar.class);
    target.mTextTimePlaying = Utils.findRequiredViewAsType(source, R.id.time_playing, "field 'mTextTimePlaying'", TextView.class);
    target.mTextTimeDuration = Utils.findRequiredViewAsType(source, R.id.time_total, "field 'mTextTimeDuration'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_download, "field 'mDownloadImg' and method 'onDownloadClick'");
    target.mDownloadImg = Utils.castView(view, R.id.img_download, "field 'mDownloadImg'", ImageView.class);
    downloadView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap on maximize
    // toggles once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_maximize, "field 'mMaximizeImg' and method 'onMaximizeClick'");
    target.mMaximizeImg = Utils.castView(view, R.id.img_maximize, "field 'mMaximizeImg'", ImageView.class);
    maximizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaximizeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied locally and the field cleared first, so a second unbind throws
    // IllegalStateException instead of touching views that are already null.
    VideoControllerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekBar = null;
    target.mTextTimePlaying = null;
    target.mTextTimeDuration = null;
    target.mDownloadImg = null;
    target.mMaximizeImg = null;

    downloadView.setOnClickListener(null);
    downloadView = null;
    maximizeView.setOnClickListener(null);
    maximizeView = null;
  }
}
