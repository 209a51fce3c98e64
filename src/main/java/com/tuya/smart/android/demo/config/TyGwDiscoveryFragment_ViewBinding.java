/*
 * Fills the fragment's four view fields from the inflated layout and clears them on unbind. IDs
 * come from both com.tuya.sdk.log.R and com.galtaza.demo2.R; each must match a view of the
 * expected type, or the lookup throws. After unbind, these fields are null, which
 * TyGwDiscoveryFragment.updateProgress checks for. Only one unbind is allowed.
 */
package com.tuya.smart.android.demo.config;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tuya.sdk.log.R;
import com.tuya.smart.android.demo.base.widget.circleprogress.CircleProgressView;

public class TyGwDiscoveryFragment_ViewBinding implements Unbinder {
  private TyGwDiscoveryFragment target;

  @UiThread
  public TyGwDiscoveryFragment_ViewBinding(TyGwDiscoveryFragment target, View source) {
    this.target = target;

    // Lookups run in field order; the first missing view throws and leaves later fields unset.
    target.mPairingInstructionText = Utils.findRequiredViewAsType(source, R.id.status_light_tip, "field 'mPairingInstructionText'", TextView.class);
    target.mGwDeviceListView = Utils.findRequiredViewAsType(source, com.galtaza.demo2.R.id.rcv_gw_devices, "field 'mGwDeviceListView'", RecyclerView.class);
    target.mPairingInstructionTitleText = Utils.findRequiredViewAsType(source, com.galtaza.demo2.R.id.text_light_tip_title, "field 'mPairingInstructionTitleText'", TextView.class);
    target.mCircleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'mCircleView'", CircleProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TyGwDiscoveryFragment target = this.target;
    // A repeated unbind fails here because this.target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPairingInstructionText = null;
    target.mGwDeviceListView = null;
    target.mPairingInstructionTitleText = null;
    target.mCircleView = null;
  }
}
