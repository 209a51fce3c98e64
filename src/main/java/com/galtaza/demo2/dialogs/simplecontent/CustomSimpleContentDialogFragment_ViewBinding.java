/*
 * Attaches a CustomSimpleContentDialogFragment to its layout. The constructor assigns the title,
 * message, confirm and cancel views to the fragment's fields and sends button clicks to
 * onConfirmClick and onCancelClick. unbind releases the fields and listeners and is allowed only
 * once.
 */
package com.galtaza.demo2.dialogs.simplecontent;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CustomSimpleContentDialogFragment_ViewBinding implements Unbinder {
  private CustomSimpleContentDialogFragment target;

  private View confirmView;

  private View cancelView;

  @UiThread
  public CustomSimpleContentDialogFragment_ViewBinding(final CustomSimpleContentDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the layout lacks the id or the
    // view has the wrong type.
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.text_dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mDialogMessage = Utils.findRequiredViewAsType(source, R.id.text_dialog_msg, "field 'mDialogMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmButton' and method 'onConfirmClick'");
    target.mConfirmButton = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmButton'", Button.class);
    confirmView = view;
    // A debouncing listener ignores quick repeated taps, so one press posts the event only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancelButton' and method 'onCancelClick'");
    target.mCancelButton = Utils.castView(view, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomSimpleContentDialogFragment target = this.target;
    // Guards against a second unbind, which would otherwise find no target to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mDialogMessage = null;
    target.mConfirmButton = null;
    target.mCancelButton = null;

    // The click listeners hold the fragment through the captured target, so they are removed along
    // with the view references.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
