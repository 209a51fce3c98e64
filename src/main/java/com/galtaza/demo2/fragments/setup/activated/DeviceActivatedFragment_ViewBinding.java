/*
 * Connects DeviceActivatedFragment's two text views to their layout views and sends clicks on the
 * OK text to onButtonClick; unbind undoes all of it.
 */
package com.galtaza.demo2.fragments.setup.activated;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceActivatedFragment_ViewBinding implements Unbinder {
  private DeviceActivatedFragment target;

  /**
   * Kept separately so unbind can remove the click listener after the target's fields are cleared.
   */
  private View okButtonView;

  @UiThread
  public DeviceActivatedFragment_ViewBinding(final DeviceActivatedFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is absent from the layout, and the quoted field name
    // appears in the message.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_activated, "field 'mTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textview_device_activated_ok, "field 'mOkTextView' and method 'onButtonClick'");
    target.mOkTextView = Utils.castView(view, R.id.textview_device_activated_ok, "field 'mOkTextView'", TextView.class);
    okButtonView = view;
    // The debouncing listener drops clicks that come right after an accepted one, so a quick
    // double tap calls onButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceActivatedFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mOkTextView = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
