/*
 * Binds the fragment's seven view fields to views found by id under the given root. ButterKnife's
 * findRequiredViewAsType fails when a view is missing or has the wrong type. unbind sets every
 * field back to null.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LocalOtaUpgradingFragment_ViewBinding implements Unbinder {

  /**
   * Non-null from construction until unbind. unbind uses it to detect a repeated call.
   */
  private LocalOtaUpgradingFragment fragment;

  @UiThread
  public LocalOtaUpgradingFragment_ViewBinding(LocalOtaUpgradingFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mPairingStatusText = Utils.findRequiredViewAsType(source, R.id.text_pairing_status, "field 'mPairingStatusText'", TextView.class);
    fragment.mCherishWifiImg = Utils.findRequiredViewAsType(source, R.id.img_cherish_wifi, "field 'mCherishWifiImg'", ImageView.class);
    fragment.mCiaoWifiImg = Utils.findRequiredViewAsType(source, R.id.img_ciao_wifi, "field 'mCiaoWifiImg'", ImageView.class);
    fragment.mRouterWifiImg = Utils.findRequiredViewAsType(source, R.id.img_router_wifi, "field 'mRouterWifiImg'", ImageView.class);
    fragment.mDeviceWifiImg = Utils.findRequiredViewAsType(source, R.id.img_device_wifi, "field 'mDeviceWifiImg'", ImageView.class);
    fragment.mSetupProgressTitle = Utils.findRequiredViewAsType(source, R.id.text_setup_progress_title, "field 'mSetupProgressTitle'", TextView.class);
    fragment.mSetupProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_setup_progress, "field 'mSetupProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalOtaUpgradingFragment fragment = this.fragment;
    // A second unbind throws, because the first call already cleared the reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the fragment.
    this.fragment = null;

    // Nulling these fields is what makes the fragment's null checks skip view work once its view
    // is gone.
    fragment.mPairingStatusText = null;
    fragment.mCherishWifiImg = null;
    fragment.mCiaoWifiImg = null;
    fragment.mRouterWifiImg = null;
    fragment.mDeviceWifiImg = null;
    fragment.mSetupProgressTitle = null;
    fragment.mSetupProgressBar = null;
  }
}
