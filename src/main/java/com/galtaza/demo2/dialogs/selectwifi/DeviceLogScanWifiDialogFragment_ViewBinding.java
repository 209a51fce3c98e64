/*
 * Binds the views of a DeviceLogScanWifiDialogFragment layout into the fragment's fields and sends
 * taps on the refresh image to its onRefreshClick. The constructor looks up each view under the
 * given source view and throws if a required view is missing or has the wrong type. unbind may run
 * only once; it nulls the bound fields and detaches the click listener.
 */
package com.galtaza.demo2.dialogs.selectwifi;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceLogScanWifiDialogFragment_ViewBinding implements Unbinder {
  private DeviceLogScanWifiDialogFragment target;

  private View refreshView;

  @UiThread
  public DeviceLogScanWifiDialogFragment_ViewBinding(final DeviceLogScanWifiDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_select_wifi, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imageview_select_wifi_refresh, "field 'mImgRefresh' and method 'onRefreshClick'");
    target.mImgRefresh = Utils.castView(view, R.id.imageview_select_wifi_refresh, "field 'mImgRefresh'", ImageView.class);
    // Kept here so unbind can still detach the listener after the target's mImgRefresh field has
    // been nulled.
    refreshView = view;
    // ButterKnife's debouncing listener ignores quick repeated taps, so a double tap does not
    // start two refreshes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRefreshClick();
      }
    });
    target.mImgWifiScanning = Utils.findRequiredViewAsType(source, R.id.img_wifi_scanning, "field 'mImgWifiScanning'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceLogScanWifiDialogFragment target = this.target;
    // A second unbind call throws here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mImgRefresh = null;
    target.mImgWifiScanning = null;

    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
