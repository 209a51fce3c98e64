/*
 * Connects CustomEditTextDialogFragment to its inflated layout: the constructor finds the title,
 * message, edit text and both buttons by id, fills the matching fields, and routes each button's
 * clicks to onConfirmClick or onCancelClick. unbind may run once; it nulls the fields and detaches
 * the click listeners.
 */
package com.galtaza.demo2.dialogs.confirm;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CustomEditTextDialogFragment_ViewBinding implements Unbinder {
  private CustomEditTextDialogFragment target;

  /**
   * Held so unbind can remove the button listeners after the target reference is gone.
   */
  private View confirmView;
  private View cancelView;

  @UiThread
  public CustomEditTextDialogFragment_ViewBinding(final CustomEditTextDialogFragment target,
      View source) {
    this.target = target;

    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.text_dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mDialogMessage = Utils.findRequiredViewAsType(source, R.id.text_dialog_msg, "field 'mDialogMessage'", TextView.class);
    // Fails if the layout has no edittext_dialog_value view or that view is not an EditText.
    target.mDialogEditText = Utils.findRequiredViewAsType(source, R.id.edittext_dialog_value, "field 'mDialogEditText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmButton' and method 'onConfirmClick'");
    target.mConfirmButton = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmButton'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancelButton' and method 'onCancelClick'");
    target.mCancelButton = Utils.castView(view, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
    cancelView = view;
    // The debouncing listener ignores repeated clicks in quick succession, so rapid taps call
    // onCancelClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomEditTextDialogFragment target = this.target;
    // Clearing target first makes a second unbind throw rather than touch the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mDialogMessage = null;
    target.mDialogEditText = null;
    target.mConfirmButton = null;
    target.mCancelButton = null;

    // Detaching the listeners keeps taps after unbind from reaching the fragment.
    confirmView.setOnClickListener(null);
    confirmView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
