/*
 * Binds the views of ConfigureCameraFragment's layout to its fields and releases them again. The
 * constructor looks up each view by id in the given root and casts it to the field's type. unbind
 * clears those fields so the fragment no longer holds the views.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ConfigureCameraFragment_ViewBinding implements Unbinder {
  private ConfigureCameraFragment target;

  @UiThread
  public ConfigureCameraFragment_ViewBinding(ConfigureCameraFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when a required id is absent or
    // has another type.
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
    ConfigureCameraFragment target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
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
