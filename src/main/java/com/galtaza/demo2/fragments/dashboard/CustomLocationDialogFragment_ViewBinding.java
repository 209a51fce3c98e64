/*
 * Binds CustomLocationDialogFragment's title, message and two button fields to views in the
 * inflated layout, and routes button taps to onConfirmClick and onCancelClick. The constructor
 * keeps each button view so that unbind can detach its click listener and null every field it set.
 */
package com.galtaza.demo2.fragments.dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CustomLocationDialogFragment_ViewBinding implements Unbinder {
  private CustomLocationDialogFragment target;

  private View confirmButtonView;

  private View cancelButtonView;

  @UiThread
  public CustomLocationDialogFragment_ViewBinding(final CustomLocationDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type.
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.text_dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mDialogMessage = Utils.findRequiredViewAsType(source, R.id.text_dialog_msg, "field 'mDialogMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmButton' and method 'onConfirmClick'");
    target.mConfirmButton = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmButton'", Button.class);
    confirmButtonView = view;
    // DebouncingOnClickListener drops a second tap that arrives before the first is handled, so a
    // quick double tap cannot confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancelButton' and method 'onCancelClick'");
    target.mCancelButton = Utils.castView(view, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomLocationDialogFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mDialogMessage = null;
    target.mConfirmButton = null;
    target.mCancelButton = null;

    // Removing the listeners stops late taps from calling into a fragment whose view fields are
    // now null.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
