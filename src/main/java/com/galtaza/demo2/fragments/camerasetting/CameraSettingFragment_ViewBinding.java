/*
 * The constructor looks up each view in source, writes it straight into CameraSettingFragment's
 * fields and wires the clickable rows to the fragment's handlers. Four rows also get an icon and
 * two text views, while the power-saving and geofencing rows get only their layout. The six
 * clickable rows are kept in this object so unbind can detach their listeners later. Construct
 * once per inflated view; unbind then works once, and a second call throws.
 */
package com.galtaza.demo2.fragments.camerasetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

/**
 * Binds CameraSettingFragment's mode rows and their click handlers, in the form the ButterKnife
 * runtime looks up (the older CameraSettingFragment$$ViewBinder does the same for a runtime the
 * build does not use). unbind() undoes every assignment made here.
 */
public class CameraSettingFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind nulls it, and that null is how a repeated unbind is detected.
   */
  private CameraSettingFragment target;
  /**
   * Row views are kept here only so that unbind can remove the click listeners set on them.
   */
  private View activeMonitorView;
  private View doNotDisturbView;
  private View babyMonitorView;
  private View powerMonitorView;
  private View powerSavingView;
  private View geofencingView;

  /**
   * Must run on the UI thread with a fully inflated source tree. Any id missing from source makes
   * the lookup throw, and the construction stops there.
   */
  @UiThread
  public CameraSettingFragment_ViewBinding(final CameraSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names both the
    // field and the click method in that error.
    view = Utils.findRequiredView(source, R.id.linearlayout_camera_setting_active_monitor, "field 'mActiveMonitorLinearLayout' and method 'onActiveMonitorClick'");
    // castView fails with the field's name if the found view is not a RelativeLayout, so a layout
    // change of the row's type breaks binding here.
    target.mActiveMonitorLinearLayout = Utils.castView(view, R.id.linearlayout_camera_setting_active_monitor, "field 'mActiveMonitorLinearLayout'", RelativeLayout.class);
    activeMonitorView = view;
    // DebouncingOnClickListener lets one click through and drops further clicks until its reset
    // runs on the main thread, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This uses the captured constructor parameter, not this.target, so the listener keeps the
        // fragment reachable until unbind removes it.
        target.onActiveMonitorClick();
      }
    });
    // The icon and the two text views only receive values from the fragment; they need no listener
    // and are not kept here.
    target.mActiveMonitorImageView = Utils.findRequiredViewAsType(source, R.id.imageview_camera_setting_active_monitor, "field 'mActiveMonitorImageView'", ImageView.class);
    target.mActiveMonitorTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_camera_setting_active_monitor_title, "field 'mActiveMonitorTitleTextView'", TextView.class);
    target.mActiveMonitorDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.textview_camera_setting_active_monitor_description, "field 'mActiveMonitorDescriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linearlayout_camera_setting_do_not_disturb, "field 'mDoNotDisturbLinearLayout' and method 'onDoNotDisturbClick'");
    target.mDoNotDisturbLinearLayout = Utils.castView(view, R.id.linearlayout_camera_setting_do_not_disturb, "field 'mDoNotDisturbLinearLayout'", RelativeLayout.class);
    doNotDisturbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoNotDisturbClick();
      }
    });
    target.mDoNotDisturbImageView = Utils.findRequiredViewAsType(source, R.id.imageview_camera_setting_do_not_disturb, "field 'mDoNotDisturbImageView'", ImageView.class);
    target.mDoNotDisturbTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_camera_setting_do_not_disturb_title, "field 'mDoNotDisturbTitleTextView'", TextView.class);
    target.mDoNotDisturbDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.textview_camera_setting_do_not_disturb_description, "field 'mDoNotDisturbDescriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linearlayout_camera_setting_baby_monitor, "field 'mBabyMonitorLinearLayout' and method 'onBabyMonitorClick'");
    target.mBabyMonitorLinearLayout = Utils.castView(view, R.id.linearlayout_camera_setting_baby_monitor, "field 'mBabyMonitorLinearLayout'", RelativeLayout.class);
    babyMonitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBabyMonitorClick();
      }
    });
    target.mBabyMonitorImageView = Utils.findRequiredViewAsType(source, R.id.imageview_camera_setting_baby_monitor, "field 'mBabyMonitorImageView'", ImageView.class);
    target.mBabyMonitorTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_camera_setting_baby_monitor_title, "field 'mBabyMonitorTitleTextView'", TextView.class);
    target.mBabyMonitorDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.textview_camera_setting_baby_monitor_description, "field 'mBabyMonitorDescriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linearlayout_camera_setting_power_monitor, "field 'mPowerMonitorLinearLayout' and method 'onPowerMonitorClick'");
    target.mPowerMonitorLinearLayout = Utils.castView(view, R.id.linearlayout_camera_setting_power_monitor, "field 'mPowerMonitorLinearLayout'", RelativeLayout.class);
    powerMonitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPowerMonitorClick();
      }
    });
    target.mPowerMonitorImageView = Utils.findRequiredViewAsType(source, R.id.imageview_camera_setting_power_monitor, "field 'mPowerMonitorImageView'", ImageView.class);
    target.mPowerMonitorTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_camera_setting_power_monitor_title, "field 'mPowerMonitorTitleTextView'", TextView.class);
    target.mPowerMonitorDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.textview_camera_setting_power_monitor_description, "field 'mPowerMonitorDescriptionTextView'", TextView.class);
    // The handler name differs from the field name: the power-saving row calls
    // onPowerSavingMonitorClick.
    view = Utils.findRequiredView(source, R.id.linearlayout_camera_setting_power_saving, "field 'mPowerSavingLinearLayout' and method 'onPowerSavingMonitorClick'");
    target.mPowerSavingLinearLayout = Utils.castView(view, R.id.linearlayout_camera_setting_power_saving, "field 'mPowerSavingLinearLayout'", RelativeLayout.class);
    powerSavingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPowerSavingMonitorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearlayout_camera_setting_geofencing, "field 'mGeofencingLayout' and method 'onGeofencingClick'");
    target.mGeofencingLayout = Utils.castView(view, R.id.linearlayout_camera_setting_geofencing, "field 'mGeofencingLayout'", RelativeLayout.class);
    geofencingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGeofencingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraSettingFragment target = this.target;
    // A second call finds target already null and throws instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding holds no reference to the fragment once unbinding is under
    // way.
    this.target = null;

    // Drops the fragment's references to the views, so the destroyed view tree is not kept alive
    // through these fields.
    target.mActiveMonitorLinearLayout = null;
    target.mActiveMonitorImageView = null;
    target.mActiveMonitorTitleTextView = null;
    target.mActiveMonitorDescriptionTextView = null;
    target.mDoNotDisturbLinearLayout = null;
    target.mDoNotDisturbImageView = null;
    target.mDoNotDisturbTitleTextView = null;
    target.mDoNotDisturbDescriptionTextView = null;
    target.mBabyMonitorLinearLayout = null;
    target.mBabyMonitorImageView = null;
    target.mBabyMonitorTitleTextView = null;
    target.mBabyMonitorDescriptionTextView = null;
    target.mPowerMonitorLinearLayout = null;
    target.mPowerMonitorImageView = null;
    target.mPowerMonitorTitleTextView = null;
    target.mPowerMonitorDescriptionTextView = null;
    target.mPowerSavingLinearLayout = null;
    target.mGeofencingLayout = null;

    // Each listener captured the fragment, so removing it before dropping the row reference stops
    // the rows from keeping the fragment alive.
    activeMonitorView.setOnClickListener(null);
    activeMonitorView = null;
    doNotDisturbView.setOnClickListener(null);
    doNotDisturbView = null;
    babyMonitorView.setOnClickListener(null);
    babyMonitorView = null;
    powerMonitorView.setOnClickListener(null);
    powerMonitorView = null;
    powerSavingView.setOnClickListener(null);
    powerSavingView = null;
    geofencingView.setOnClickListener(null);
    geofencingView = null;
  }
}
