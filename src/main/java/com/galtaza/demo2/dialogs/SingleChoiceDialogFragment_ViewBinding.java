/*
 * Binds SingleChoiceDialogFragment's title, list and submit-button fields to views in its layout
 * and routes submit clicks to onSubmitClick. The submit view is kept in submitView so unbind can
 * remove its click listener after nulling the fields. unbind throws if it is called twice.
 */
package com.galtaza.demo2.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SingleChoiceDialogFragment_ViewBinding implements Unbinder {
  private SingleChoiceDialogFragment target;

  private View submitView;

  @UiThread
  public SingleChoiceDialogFragment_ViewBinding(final SingleChoiceDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    target.mMultipleOpts = Utils.findRequiredViewAsType(source, R.id.rcv_multiple_opts, "field 'mMultipleOpts'", RecyclerView.class);
    // The button is looked up once and used both for the mSubmitBtn field and for the click
    // hookup.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mSubmitBtn' and method 'onSubmitClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.btn_submit, "field 'mSubmitBtn'", Button.class);
    submitView = view;
    // Clicks reach onSubmitClick through DebouncingOnClickListener, which filters closely repeated
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleChoiceDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mMultipleOpts = null;
    target.mSubmitBtn = null;

    // Removing the listener stops the view from calling into the fragment after its bindings are
    // cleared.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
