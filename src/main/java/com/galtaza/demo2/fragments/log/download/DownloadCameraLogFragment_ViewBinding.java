/*
 * Assigns the fragment's seven view fields from their layout ids when constructed, and sets them
 * back to null in unbind. findRequiredViewAsType takes a description for each field, which
 * ButterKnife uses in its error when a view is missing or of the wrong type.
 */
package com.galtaza.demo2.fragments.log.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DownloadCameraLogFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null.
   */
  private DownloadCameraLogFragment target;

  @UiThread
  public DownloadCameraLogFragment_ViewBinding(DownloadCameraLogFragment target, View source) {
    this.target = target;

    target.mPairingStatusText = Utils.findRequiredViewAsType(source, R.id.text_pairing_status, "field 'mPairingStatusText'", TextView.class);
    target.mCherishWifiImg = Utils.findRequiredViewAsType(source, R.id.img_cherish_wifi, "field 'mCherishWifiImg'", ImageView.class);
    target.mCiaoWifiImg = Utils.findRequiredViewAsType(source, R.id.img_ciao_wifi, "field 'mCiaoWifiImg'", ImageView.class);
    target.mRouterWifiImg = Utils.findRequiredViewAsType(source, R.id.img_router_wifi, "field 'mRouterWifiImg'", ImageView.class);
    target.mDeviceWifiImg = Utils.findRequiredViewAsType(source, R.id.img_device_wifi, "field 'mDeviceWifiImg'", ImageView.class);
    target.mSetupProgressTitle = Utils.findRequiredViewAsType(source, R.id.text_setup_progress_title, "field 'mSetupProgressTitle'", TextView.class);
    target.mSetupProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_setup_progress, "field 'mSetupProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadCameraLogFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPairingStatusText = null;
    target.mCherishWifiImg = null;
    target.mCiaoWifiImg = null;
    target.mRouterWifiImg = null;
    target.mDeviceWifiImg = null;
    target.mSetupProgressTitle = null;
    target.mSetupProgressBar = null;
  }
}
