/*
 * Binds the failure fragment's views: the constructor looks up the title and detail text views and
 * the retry button, and gives the button a debounced click that calls onRetryClicked. unbind
 * clears those fields and the listener.
 */
package com.tuya.smart.android.demo.config;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TyConfigureFailureFragment_ViewBinding implements Unbinder {
  private TyConfigureFailureFragment target;

  /**
   * Holds the retry button so unbind can remove its listener.
   */
  private View view2131364881;

  @UiThread
  public TyConfigureFailureFragment_ViewBinding(final TyConfigureFailureFragment target,
      View source) {
    this.target = target;

    View view;
    target.mHelpTitleText = Utils.findRequiredViewAsType(source, R.id.text_failure_title, "field 'mHelpTitleText'", TextView.class);
    target.mHelpDetailText = Utils.findRequiredViewAsType(source, com.tuya.sdk.log.R.id.tv_ec_find_search_help, "field 'mHelpDetailText'", TextView.class);
    view = Utils.findRequiredView(source, com.tuya.sdk.log.R.id.tv_retry_button, "method 'onRetryClicked'");
    view2131364881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TyConfigureFailureFragment target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHelpTitleText = null;
    target.mHelpDetailText = null;

    view2131364881.setOnClickListener(null);
    view2131364881 = null;
  }
}
