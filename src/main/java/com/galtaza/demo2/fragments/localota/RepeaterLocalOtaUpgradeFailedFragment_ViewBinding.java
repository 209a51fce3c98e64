/*
 * Connects the fragment's view fields and click handlers to views in the inflated layout, and
 * undoes this on unbind. The constructor looks up each id in source as a required view of the
 * expected type, and ButterKnife fails with a message naming the field if one is missing. It then
 * installs debouncing click listeners that call the fragment's retry and abort methods. unbind
 * nulls every field and removes both listeners.
 */
package com.galtaza.demo2.fragments.localota;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class RepeaterLocalOtaUpgradeFailedFragment_ViewBinding implements Unbinder {
  private RepeaterLocalOtaUpgradeFailedFragment target;

  /**
   * Kept so unbind can detach the click listeners it set.
   */
  private View retryView;
  private View abortView;

  @UiThread
  public RepeaterLocalOtaUpgradeFailedFragment_ViewBinding(final RepeaterLocalOtaUpgradeFailedFragment target,
      View source) {
    this.target = target;

    target.mErrorCodeTextView = Utils.findRequiredViewAsType(source, R.id.tvErrorCode, "field 'mErrorCodeTextView'", TextView.class);
    target.mMoreDetailError = Utils.findRequiredViewAsType(source, R.id.tvMoreDetailError, "field 'mMoreDetailError'", TextView.class);
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mDeviceIcon'", ImageView.class);
    target.mSetupFailedTitleText = Utils.findRequiredViewAsType(source, R.id.failTitle, "field 'mSetupFailedTitleText'", TextView.class);
    target.mTroubleshootTipsText = Utils.findRequiredViewAsType(source, R.id.text_troubleshoot_tips, "field 'mTroubleshootTipsText'", TextView.class);
    target.mWeakWifiView = Utils.findRequiredView(source, R.id.layout_weak_wifi_warning, "field 'mWeakWifiView'");
    target.mWeakWifiText = Utils.findRequiredViewAsType(source, R.id.text_weak_wifi_warning, "field 'mWeakWifiText'", TextView.class);
    target.mRepeaterVersionText = Utils.findRequiredViewAsType(source, R.id.text_repeater_version, "field 'mRepeaterVersionText'", TextView.class);
    View view;
    // The same looked-up view serves both as the button field and as the click target.
    view = Utils.findRequiredView(source, R.id.retryBtn, "field 'mRetryBtn' and method 'onRetryButtonClick'");
    target.mRetryBtn = Utils.castView(view, R.id.retryBtn, "field 'mRetryBtn'", Button.class);
    retryView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so one tap
    // cannot post the navigation event twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.abortBtn, "field 'mCancelBtn' and method 'onAbortButtonClick'");
    target.mCancelBtn = Utils.castView(view, R.id.abortBtn, "field 'mCancelBtn'", Button.class);
    abortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbortButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepeaterLocalOtaUpgradeFailedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorCodeTextView = null;
    target.mMoreDetailError = null;
    target.mDeviceIcon = null;
    target.mSetupFailedTitleText = null;
    target.mTroubleshootTipsText = null;
    target.mWeakWifiView = null;
    target.mWeakWifiText = null;
    target.mRepeaterVersionText = null;
    target.mRetryBtn = null;
    target.mCancelBtn = null;

    // Removing the listeners breaks their references to the fragment through target, so views kept
    // past unbind do not hold the fragment.
    retryView.setOnClickListener(null);
    retryView = null;
    abortView.setOnClickListener(null);
    abortView = null;
  }
}
