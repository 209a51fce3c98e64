/*
 * Fills CloudPlanFragment's view fields from its inflated layout by id: the swipe-refresh layout,
 * the device list, the plan name, the remaining-slot count, the list title, and the plan container
 * as a plain View. Each lookup is required, so a layout missing one of these ids fails during
 * binding instead of leaving a null field. unbind() nulls every field and the target, and a second
 * call throws IllegalStateException.
 */
package com.galtaza.demo2.fragments.cloudplan;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CloudPlanFragment_ViewBinding implements Unbinder {
  private CloudPlanFragment target;

  @UiThread
  public CloudPlanFragment_ViewBinding(CloudPlanFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh_device, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mUserSubPlanView = Utils.findRequiredViewAsType(source, R.id.recyclerview_sub_plan_devices, "field 'mUserSubPlanView'", RecyclerView.class);
    target.mSubPlanNameText = Utils.findRequiredViewAsType(source, R.id.text_sub_plan_name, "field 'mSubPlanNameText'", TextView.class);
    target.mSubPlanSlotRemainingText = Utils.findRequiredViewAsType(source, R.id.text_slot_remaining_value, "field 'mSubPlanSlotRemainingText'", TextView.class);
    target.mDevicesTitleText = Utils.findRequiredViewAsType(source, R.id.text_sub_plan_title, "field 'mDevicesTitleText'", TextView.class);
    // Only a plain View is needed here, so this uses the untyped lookup without a cast.
    target.mUserSubPlanContainer = Utils.findRequiredView(source, R.id.layout_sub_plan_container, "field 'mUserSubPlanContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudPlanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means any repeat call hits the check above.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mUserSubPlanView = null;
    target.mSubPlanNameText = null;
    target.mSubPlanSlotRemainingText = null;
    target.mDevicesTitleText = null;
    target.mUserSubPlanContainer = null;
  }
}
