/*
 * Binder that connects the fragment's @BindView fields to views in the inflated layout, in the
 * form Butter Knife expects. The constructor looks up each id under the given root view and
 * assigns it to the matching field. Unbind sets the same fields back to null, which is why the
 * fragment's callbacks check for null.
 */
package com.tuya.smart.android.demo.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;

public class TyPowerManagementSettingFragment_ViewBinding implements Unbinder {
  private TyPowerManagementSettingFragment target;

  @UiThread
  public TyPowerManagementSettingFragment_ViewBinding(TyPowerManagementSettingFragment target,
      View source) {
    // The target is kept only so unbind can clear its fields later.
    this.target = target;

    // findRequiredView fails with an exception naming the field when the id is absent from the
    // layout; the AsType variant also fails when the view is not of the given class.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPowerManagementSettingsHeaderView = Utils.findRequiredView(source, R.id.layout_power_management_settings_header, "field 'mPowerManagementSettingsHeaderView'");
    target.mPowerManagementSettingsDetailView = Utils.findRequiredView(source, R.id.layout_power_management_settings_detail, "field 'mPowerManagementSettingsDetailView'");
    target.mBatteryRemainingContainer = Utils.findRequiredView(source, R.id.layout_battery_remaining_container, "field 'mBatteryRemainingContainer'");
    target.mBatteryRemainingText = Utils.findRequiredViewAsType(source, R.id.text_battery_remaining_value, "field 'mBatteryRemainingText'", TextView.class);
    target.mPowerSourceContainer = Utils.findRequiredView(source, R.id.layout_power_source_container, "field 'mPowerSourceContainer'");
    target.mPowerSourceText = Utils.findRequiredViewAsType(source, R.id.text_power_source_value, "field 'mPowerSourceText'", TextView.class);
    target.mLowPowerAlarmThresholdOpt = Utils.findRequiredViewAsType(source, R.id.low_power_alarm_threshold_opt, "field 'mLowPowerAlarmThresholdOpt'", SimpleDetailSettings.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TyPowerManagementSettingFragment target = this.target;
    // A second unbind throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPowerManagementSettingsHeaderView = null;
    target.mPowerManagementSettingsDetailView = null;
    target.mBatteryRemainingContainer = null;
    target.mBatteryRemainingText = null;
    target.mPowerSourceContainer = null;
    target.mPowerSourceText = null;
    target.mLowPowerAlarmThresholdOpt = null;
  }
}
