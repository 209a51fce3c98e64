/*
 * Binds the three-button dialog to its layout. The constructor looks up the title, the message and
 * the three buttons, writes them into the fragment's fields, and sends clicks on confirm, cancel
 * and neutral to the fragment's matching handlers. unbind clears the fields and click listeners
 * and may run only once.
 */
package com.galtaza.demo2.dialogs.confirm;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class CustomThreeButtonDialogFragment_ViewBinding implements Unbinder {
  private CustomThreeButtonDialogFragment target;

  private View confirmButtonView;

  private View cancelButtonView;

  private View neutralButtonView;

  /**
   * Each lookup throws when the id is absent or the view has another type. A layout without
   * btn_neutral therefore fails here instead of leaving mNeutralButton null.
   */
  @UiThread
  public CustomThreeButtonDialogFragment_ViewBinding(final CustomThreeButtonDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.text_dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mDialogMessage = Utils.findRequiredViewAsType(source, R.id.text_dialog_msg, "field 'mDialogMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmButton' and method 'onConfirmClick'");
    target.mConfirmButton = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmButton'", Button.class);
    confirmButtonView = view;
    // DebouncingOnClickListener ignores clicks that come in before the main thread has finished
    // handling the current one, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancelButton' and method 'onCancelClick'");
    target.mCancelButton = Utils.castView(view, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_neutral, "field 'mNeutralButton' and method 'onNeutralClick'");
    target.mNeutralButton = Utils.castView(view, R.id.btn_neutral, "field 'mNeutralButton'", Button.class);
    neutralButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNeutralClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomThreeButtonDialogFragment target = this.target;
    // Nulling target before clearing anything makes a second unbind throw rather than touch
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mDialogMessage = null;
    target.mConfirmButton = null;
    target.mCancelButton = null;
    target.mNeutralButton = null;

    // The stored button views exist so their click listeners can be removed here, and afterwards
    // the buttons no longer call into the fragment.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    neutralButtonView.setOnClickListener(null);
    neutralButtonView = null;
  }
}
