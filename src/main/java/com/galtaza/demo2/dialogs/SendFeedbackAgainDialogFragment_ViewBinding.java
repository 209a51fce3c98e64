/*
 * Connects SendFeedbackAgainDialogFragment to its inflated layout by filling its three TextView
 * fields by id and routing confirm button clicks to onConfirmClick. Each lookup throws if its id
 * is missing, and unbind clears the fields and the listener, throwing if it is called twice.
 */
package com.galtaza.demo2.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SendFeedbackAgainDialogFragment_ViewBinding implements Unbinder {
  private SendFeedbackAgainDialogFragment target;

  private View confirmView;

  @UiThread
  public SendFeedbackAgainDialogFragment_ViewBinding(
      final SendFeedbackAgainDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mPrivacyModeTitleText = Utils.findRequiredViewAsType(source, R.id.text_dialog_title, "field 'mPrivacyModeTitleText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.text_subtitle, "field 'mSubtitleText'", TextView.class);
    target.mPrivacyModeContentText = Utils.findRequiredViewAsType(source, R.id.text_privacy_mode_content, "field 'mPrivacyModeContentText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirmClick'");
    confirmView = view;
    // The debouncing listener ignores repeat clicks until the main thread has handled the first,
    // so a burst of taps attempts one dismissal.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendFeedbackAgainDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields releases the old views, so updateView would fail if it ran after this.
    target.mPrivacyModeTitleText = null;
    target.mSubtitleText = null;
    target.mPrivacyModeContentText = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
