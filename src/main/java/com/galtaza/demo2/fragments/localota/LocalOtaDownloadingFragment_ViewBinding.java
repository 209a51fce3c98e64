/*
 * Binds the seven views of the downloading screen into the fragment's fields and clears them again
 * on unbind; no click listeners are attached.
 */
package com.galtaza.demo2.fragments.localota;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LocalOtaDownloadingFragment_ViewBinding implements Unbinder {
  private LocalOtaDownloadingFragment target;

  @UiThread
  public LocalOtaDownloadingFragment_ViewBinding(LocalOtaDownloadingFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing any of these ids fails during binding, with the
    // field named in the message.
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
    LocalOtaDownloadingFragment target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbinding, the fragment's null checks on these fields make later status, progress and
    // animation calls skip the views instead of failing.
    target.mPairingStatusText = null;
    target.mCherishWifiImg = null;
    target.mCiaoWifiImg = null;
    target.mRouterWifiImg = null;
    target.mDeviceWifiImg = null;
    target.mSetupProgressTitle = null;
    target.mSetupProgressBar = null;
  }
}
