/*
 * Binds the repeater setup-done fragment's title, device list and continue button from the
 * inflated layout, and routes debounced continue clicks to onContinueClick. unbind clears those
 * fields and the listener, and throws if it runs a second time.
 */
package com.galtaza.demo2.fragments.setup.finish;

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

public class RepeaterSetupDoneFragment_ViewBinding implements Unbinder {
  private RepeaterSetupDoneFragment target;

  private View continueButtonView;

  @UiThread
  public RepeaterSetupDoneFragment_ViewBinding(final RepeaterSetupDoneFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mDevicesRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_own_devices, "field 'mDevicesRecyclerView'", RecyclerView.class);
    // One lookup serves both the button field and its click handler; the found view is then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueButton' and method 'onContinueClick'");
    target.mContinueButton = Utils.castView(view, R.id.btn_continue, "field 'mContinueButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepeaterSetupDoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mDevicesRecyclerView = null;
    target.mContinueButton = null;

    // The button is kept here so its listener, which holds the fragment, can be removed after the
    // fields are nulled.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
