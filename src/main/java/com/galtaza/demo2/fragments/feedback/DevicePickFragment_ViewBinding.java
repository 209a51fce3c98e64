/*
 * Binds DevicePickFragment's list, layouts and buttons from an inflated view and wires the submit
 * and OK buttons to the fragment's click handlers; unbind undoes all of it. Butter Knife's
 * findRequiredView throws when an id is missing from the layout, so a layout change that drops one
 * of these ids fails at bind time.
 */
package com.galtaza.demo2.fragments.feedback;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DevicePickFragment_ViewBinding implements Unbinder {
  private DevicePickFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View okButtonView;

  private View submitButtonView;

  @UiThread
  public DevicePickFragment_ViewBinding(final DevicePickFragment target, View source) {
    this.target = target;

    View view;
    target.mDeviceListView = Utils.findRequiredViewAsType(source, R.id.list_camera, "field 'mDeviceListView'", RecyclerView.class);
    target.mSubmitLayout = Utils.findRequiredView(source, R.id.layout_submit, "field 'mSubmitLayout'");
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mSubmitBtn' and method 'onSubmitClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.btn_submit, "field 'mSubmitBtn'", Button.class);
    submitButtonView = view;
    // Butter Knife's debouncing listener ignores further clicks until the current one has been
    // handled, so rapid taps do not repeat onSubmitClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmitClick();
      }
    });
    target.mOkLayout = Utils.findRequiredView(source, R.id.layout_ok, "field 'mOkLayout'");
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mOkBtn' and method 'onOkClick'");
    target.mOkBtn = Utils.castView(view, R.id.btn_ok, "field 'mOkBtn'", Button.class);
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DevicePickFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceListView = null;
    target.mSubmitLayout = null;
    target.mSubmitBtn = null;
    target.mOkLayout = null;
    target.mOkBtn = null;

    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
