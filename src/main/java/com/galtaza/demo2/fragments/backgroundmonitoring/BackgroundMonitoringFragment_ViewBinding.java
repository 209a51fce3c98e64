/*
 * Connects BackgroundMonitoringFragment's annotated fields to the views with matching ids inside
 * the given root view. It forwards every checked change of the monitoring switch to
 * onBackgroundMonitoringCheckedChange. unbind clears the fields and removes the switch listener,
 * and calling it a second time throws.
 */
package com.galtaza.demo2.fragments.backgroundmonitoring;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.rangespicker.GenericNumberPicker;

public class BackgroundMonitoringFragment_ViewBinding implements Unbinder {
  private BackgroundMonitoringFragment target;

  /**
   * Kept separately so unbind can remove the listener after the target's switch field has been set
   * to null.
   */
  private View switchBgMonitoringView;

  @UiThread
  public BackgroundMonitoringFragment_ViewBinding(final BackgroundMonitoringFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has a different view
    // type, so the layout must contain all five views.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh_device, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.switch_bg_monitoring, "field 'mBgMonitoringSwitch' and method 'onBackgroundMonitoringCheckedChange'");
    target.mBgMonitoringSwitch = Utils.castView(view, R.id.switch_bg_monitoring, "field 'mBgMonitoringSwitch'", Switch.class);
    switchBgMonitoringView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onBackgroundMonitoringCheckedChange();
      }
    });
    target.mBgMonitoringDescText = Utils.findRequiredViewAsType(source, R.id.text_bg_monitoring_desc, "field 'mBgMonitoringDescText'", TextView.class);
    target.mBgMonitoringActivatedConditionText = Utils.findRequiredViewAsType(source, R.id.text_bg_monitoring_activated_condition, "field 'mBgMonitoringActivatedConditionText'", TextView.class);
    target.mBgMonitoringDurationPicker = Utils.findRequiredViewAsType(source, R.id.seekbar_bg_monitoring_duration, "field 'mBgMonitoringDurationPicker'", GenericNumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackgroundMonitoringFragment target = this.target;
    // The target is set to null on the first unbind, so this guard rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mBgMonitoringSwitch = null;
    target.mBgMonitoringDescText = null;
    target.mBgMonitoringActivatedConditionText = null;
    target.mBgMonitoringDurationPicker = null;

    ((CompoundButton) switchBgMonitoringView).setOnCheckedChangeListener(null);
    switchBgMonitoringView = null;
  }
}
