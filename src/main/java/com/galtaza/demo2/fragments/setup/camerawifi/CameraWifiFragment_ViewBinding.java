/*
 * Connects CameraWifiFragment's view fields to views looked up by id in the inflated layout and
 * wires the retry button to onRetryButtonClicked. unbind undoes this, and after it the fragment's
 * view fields are null.
 */
package com.galtaza.demo2.fragments.setup.camerawifi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CameraWifiFragment_ViewBinding implements Unbinder {
  private CameraWifiFragment target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View retryButtonView;

  /**
   * findRequiredViewAsType throws if a view id is missing from the layout or has the wrong type,
   * so a layout change fails here instead of causing later null errors.
   */
  @UiThread
  public CameraWifiFragment_ViewBinding(final CameraWifiFragment target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_camera_wifi, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_camera_wifi, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyWifiView = Utils.findRequiredViewAsType(source, R.id.vEmptyWifi, "field 'mEmptyWifiView'", ViewGroup.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitle'", TextView.class);
    target.mAddManualTextView = Utils.findRequiredViewAsType(source, R.id.tvAddWifiManually, "field 'mAddManualTextView'", TextView.class);
    target.mCurrentWifiQuality = Utils.findRequiredViewAsType(source, R.id.img_current_wifi_quality, "field 'mCurrentWifiQuality'", ImageView.class);
    target.mCurrentWifiSsid = Utils.findRequiredViewAsType(source, R.id.text_current_wifi_ssid, "field 'mCurrentWifiSsid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.retryBtn, "method 'onRetryButtonClicked'");
    retryButtonView = view;
    // A DebouncingOnClickListener turns rapid repeated taps into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraWifiFragment target = this.target;
    // Binding can be cleared only once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyWifiView = null;
    target.mTitle = null;
    target.mAddManualTextView = null;
    target.mCurrentWifiQuality = null;
    target.mCurrentWifiSsid = null;

    // Removing the listener stops the button from holding on to the fragment after unbind.
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;
  }
}
