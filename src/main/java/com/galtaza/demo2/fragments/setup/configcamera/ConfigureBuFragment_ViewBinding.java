/*
 * Links the fragment's seven view fields to views in the inflated layout by id, each found as
 * required and checked against its type, and clears them again on unbind.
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

public class ConfigureBuFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private ConfigureBuFragment target;

  @UiThread
  public ConfigureBuFragment_ViewBinding(ConfigureBuFragment target, View source) {
    this.target = target;

    // A view missing from the layout or of the wrong type fails here, and the quoted field name
    // goes into the error.
    target.mPairingStatusText = Utils.findRequiredViewAsType(source, R.id.text_pairing_status, "field 'mPairingStatusText'", TextView.class);
    target.mMobileDeviceImg = Utils.findRequiredViewAsType(source, R.id.img_mobile_device, "field 'mMobileDeviceImg'", ImageView.class);
    target.mCameraImg = Utils.findRequiredViewAsType(source, R.id.img_bu, "field 'mCameraImg'", ImageView.class);
    target.mCameraWifiImg = Utils.findRequiredViewAsType(source, R.id.img_bu_wifi, "field 'mCameraWifiImg'", ImageView.class);
    target.mMobileDeviceWifiImg = Utils.findRequiredViewAsType(source, R.id.img_app_wifi, "field 'mMobileDeviceWifiImg'", ImageView.class);
    target.mSetupProgressTitle = Utils.findRequiredViewAsType(source, R.id.text_setup_progress_title, "field 'mSetupProgressTitle'", TextView.class);
    target.mSetupProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_setup_progress, "field 'mSetupProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigureBuFragment target = this.target;
    // A second unbind throws rather than silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means no later unbind can reach the fragment.
    this.target = null;

    target.mPairingStatusText = null;
    target.mMobileDeviceImg = null;
    target.mCameraImg = null;
    target.mCameraWifiImg = null;
    target.mMobileDeviceWifiImg = null;
    target.mSetupProgressTitle = null;
    target.mSetupProgressBar = null;
  }
}
