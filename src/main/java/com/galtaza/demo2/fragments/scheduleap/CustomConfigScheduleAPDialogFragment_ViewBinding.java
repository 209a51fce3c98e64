/*
 * Connects CustomConfigScheduleAPDialogFragment's message text and two buttons to its fields and
 * click handlers, and undoes that in unbind. The constructor looks up each view by id, stores it
 * on the target, and attaches a debouncing click listener that calls onConfirmClick or
 * onCancelClick. confirmView and cancelView keep the button references so unbind can detach those
 * listeners after clearing the target's fields.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CustomConfigScheduleAPDialogFragment_ViewBinding implements Unbinder {
  private CustomConfigScheduleAPDialogFragment target;

  private View confirmView;

  private View cancelView;

  @UiThread
  public CustomConfigScheduleAPDialogFragment_ViewBinding(
      final CustomConfigScheduleAPDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted description if the id is absent or the view is
    // not a TextView.
    target.mDialogMessage = Utils.findRequiredViewAsType(source, R.id.text_dialog_msg, "field 'mDialogMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmButton' and method 'onConfirmClick'");
    target.mConfirmButton = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmButton'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancelButton' and method 'onCancelClick'");
    target.mCancelButton = Utils.castView(view, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    CustomConfigScheduleAPDialogFragment target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogMessage = null;
    target.mConfirmButton = null;
    target.mCancelButton = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
