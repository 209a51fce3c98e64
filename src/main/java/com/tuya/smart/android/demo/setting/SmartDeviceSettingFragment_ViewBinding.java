/*
 * Wires SmartDeviceSettingFragment's annotated fields and its click handler to views in an
 * inflated layout, then clears them again on unbind. The constructor looks up every required view
 * by id, assigns the text views to the fragment's fields, and attaches a debounced click listener
 * on the device-name row that calls onClickDeviceName. unbind nulls those fields and removes the
 * listener, and it may run only once per binding.
 */
package com.tuya.smart.android.demo.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SmartDeviceSettingFragment_ViewBinding implements Unbinder {
  private SmartDeviceSettingFragment target;

  /**
   * Kept only so that unbind can detach the click listener from this view.
   */
  private View layoutDeviceNameView;

  @UiThread
  public SmartDeviceSettingFragment_ViewBinding(final SmartDeviceSettingFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or is not a TextView; the quoted field
    // name appears in that error.
    target.mDeviceNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_device_name, "field 'mDeviceNameTextView'", TextView.class);
    target.mModelTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_model, "field 'mModelTextView'", TextView.class);
    target.mMacAddressTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_mac_address, "field 'mMacAddressTextView'", TextView.class);
    target.mFirmwareTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_firmware, "field 'mFirmwareTextView'", TextView.class);
    target.mWifiNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_wifi_network_name, "field 'mWifiNameTextView'", TextView.class);
    target.mWifiStrengthTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_wifi_network_strength, "field 'mWifiStrengthTextView'", TextView.class);
    target.mBatteryTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_battery_level, "field 'mBatteryTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_device_name, "method 'onClickDeviceName'");
    layoutDeviceNameView = view;
    // DebouncingOnClickListener ignores clicks that come right after one it has just handled, so a
    // double tap opens the rename dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeviceName();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartDeviceSettingFragment target = this.target;
    // target is cleared before the fields, so a second unbind call is detected here and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceNameTextView = null;
    target.mModelTextView = null;
    target.mMacAddressTextView = null;
    target.mFirmwareTextView = null;
    target.mWifiNameTextView = null;
    target.mWifiStrengthTextView = null;
    target.mBatteryTextView = null;

    // Removing the listener drops its reference to the fragment, so a click after unbind cannot
    // reach it.
    layoutDeviceNameView.setOnClickListener(null);
    layoutDeviceNameView = null;
  }
}
