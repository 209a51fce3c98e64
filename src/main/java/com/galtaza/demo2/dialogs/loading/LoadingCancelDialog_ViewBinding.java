/*
 * Binds LoadingCancelDialog's text and cancel-button fields and routes button clicks to its
 * onCancelClick; unbind reverses all of it.
 */
package com.galtaza.demo2.dialogs.loading;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LoadingCancelDialog_ViewBinding implements Unbinder {
  private LoadingCancelDialog target;

  private View btnCancelView;

  @UiThread
  public LoadingCancelDialog_ViewBinding(LoadingCancelDialog target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    View view;
    // Looked up untyped first because the one view serves both the tvBtnCancel field and the click
    // handler.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'tvBtnCancel' and method 'onCancelClick'");
    target.tvBtnCancel = Utils.castView(view, R.id.btnCancel, "field 'tvBtnCancel'", Button.class);
    // Kept so unbind can detach the listener after the target's field has been cleared.
    btnCancelView = view;
    // Debounced ButterKnife listener that forwards each accepted click to onCancelClick.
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
    LoadingCancelDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvBtnCancel = null;

    // Removing the listener drops its reference to the target.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
