/*
 * Binds MultipleChoicesDialogFragment's title, subtitle, list and submit button to an inflated
 * view and routes submit clicks to onSubmitClick. unbind clears each field and the button
 * listener, and it may run only once.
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

public class MultipleChoicesDialogFragment_ViewBinding implements Unbinder {
  private MultipleChoicesDialogFragment target;

  private View submitButtonView;

  @UiThread
  public MultipleChoicesDialogFragment_ViewBinding(final MultipleChoicesDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubtitleText'", TextView.class);
    target.mMultipleOpts = Utils.findRequiredViewAsType(source, R.id.rcv_multiple_opts, "field 'mMultipleOpts'", RecyclerView.class);
    // One lookup serves both the mSubmitBtn field and the click handler, and castView then checks
    // that the view is a Button, throwing with the quoted text if it is not.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mSubmitBtn' and method 'onSubmitClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.btn_submit, "field 'mSubmitBtn'", Button.class);
    submitButtonView = view;
    // Clicks that arrive in quick succession are debounced, so a double tap submits and dismisses
    // once.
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
    MultipleChoicesDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mSubtitleText = null;
    target.mMultipleOpts = null;
    target.mSubmitBtn = null;

    // Removing the listener drops the button's reference to the fragment.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
