/*
 * Binds views from a CommonDeviceDebugActivity layout to the activity's fields and wires two click
 * handlers, then undoes both on unbind. The one-argument constructor passes the window's decor
 * view as the search root. The two-argument constructor looks up each required view, which throws
 * if the view is absent, and keeps the two clickable views so unbind can detach their listeners.
 * unbind works once per binding, and a second call throws.
 */
package com.tuya.smart.android.demo.device;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CommonDeviceDebugActivity_ViewBinding implements Unbinder {
  private CommonDeviceDebugActivity target;

  /**
   * Kept only so unbind can remove the camera-name row's click listener.
   */
  private View view7f09015b;

  private View view7f09010e;

  @UiThread
  public CommonDeviceDebugActivity_ViewBinding(CommonDeviceDebugActivity target) {
    // Searches the whole activity window, so the content view must already be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonDeviceDebugActivity_ViewBinding(final CommonDeviceDebugActivity target, View source) {
    this.target = target;

    View view;
    target.mDpListView = Utils.findRequiredViewAsType(source, R.id.lv_dp_list, "field 'mDpListView'", ListView.class);
    target.mLogView = Utils.findRequiredViewAsType(source, R.id.test_log, "field 'mLogView'", TextView.class);
    target.testScroll = Utils.findRequiredViewAsType(source, R.id.test_scroll, "field 'testScroll'", ScrollView.class);
    target.mOffLineView = Utils.findRequiredView(source, R.id.v_off_line, "field 'mOffLineView'");
    // The network tip view id comes from the Tuya SDK's log module resources
    target.mOffLineTip = Utils.findRequiredViewAsType(source, com.tuya.sdk.log.R.id.network_tip, "field 'mOffLineTip'", TextView.class);
    target.mCameraText = Utils.findRequiredViewAsType(source, R.id.textview_device_setting_camera_name, "field 'mCameraText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relativelayout_device_setting_camera_name, "method 'onChangeCameraNameClick'");
    view7f09015b = view;
    // The debouncing listener ignores clicks that arrive too close to an earlier one, so rapid
    // taps trigger onChangeCameraNameClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChangeCameraNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'clearMsg'");
    view7f09010e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clearMsg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDeviceDebugActivity target = this.target;
    // target is cleared on the next line, so any repeated unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDpListView = null;
    target.mLogView = null;
    target.testScroll = null;
    target.mOffLineView = null;
    target.mOffLineTip = null;
    target.mCameraText = null;

    // Detaching listeners drops the anonymous handlers that hold target, so the views no longer
    // keep the activity reachable.
    view7f09015b.setOnClickListener(null);
    view7f09015b = null;
    view7f09010e.setOnClickListener(null);
    view7f09010e = null;
  }
}
