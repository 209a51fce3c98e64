/*
 * Connects a CustomConfigScheduleDialogFragment to its inflated layout. It assigns the title and
 * message text views and the confirm and cancel buttons to the fragment's fields, and routes each
 * button's clicks to onConfirmClick or onCancelClick. unbind undoes this and can succeed only
 * once.
 */
package com.galtaza.demo2.dialogs.dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CustomConfigScheduleDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses its null value to detect a second
   * call.
   */
  private CustomConfigScheduleDialogFragment target;

  /**
   * Kept so that unbind can remove the click listener from the confirm button.
   */
  private View confirmButtonView;

  private View cancelButtonView;

  @UiThread
  public CustomConfigScheduleDialogFragment_ViewBinding(
      final CustomConfigScheduleDialogFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error that ButterKnife raises when the id is
    // absent or the view has the wrong type.
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.text_dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mDialogMessage = Utils.findRequiredViewAsType(source, R.id.text_dialog_msg, "field 'mDialogMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmButton' and method 'onConfirmClick'");
    target.mConfirmButton = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmButton'", Button.class);
    confirmButtonView = view;
    // The anonymous listener captures target, so each click reaches the fragment that was bound
    // here.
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
    CustomConfigScheduleDialogFragment target = this.target;
    // A second unbind fails here before anything else is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mDialogMessage = null;
    target.mConfirmButton = null;
    target.mCancelButton = null;

    // Removing the listeners drops the buttons' reference to the fragment held by the anonymous
    // listeners.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
