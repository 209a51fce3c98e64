/*
 * Connects the upgrade-failed fragment to its layout. The constructor assigns every annotated view
 * field from the inflated view and attaches listeners that call onAbortButtonClick and
 * onRetryButtonClick. unbind reverses this by nulling each field and removing both listeners. The
 * two button views are held here because the fragment has no fields for them.
 */
package com.galtaza.demo2.fragments.localota;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LocalOtaUpgradeFailedFragment_ViewBinding implements Unbinder {
  private LocalOtaUpgradeFailedFragment target;

  private View viewAbort;

  private View viewRetry;

  @UiThread
  public LocalOtaUpgradeFailedFragment_ViewBinding(final LocalOtaUpgradeFailedFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the id is missing from the layout or
    // the view has another type, so layout edits must keep these ids and types.
    target.mUuidTextView = Utils.findRequiredViewAsType(source, R.id.tvUuid, "field 'mUuidTextView'", TextView.class);
    target.mFirmwareVersionTextView = Utils.findRequiredViewAsType(source, R.id.tvFirmwareVersion, "field 'mFirmwareVersionTextView'", TextView.class);
    target.mNetworkSsidTextView = Utils.findRequiredViewAsType(source, R.id.tvNetwork, "field 'mNetworkSsidTextView'", TextView.class);
    target.mErrorCodeTextView = Utils.findRequiredViewAsType(source, R.id.tvErrorCode, "field 'mErrorCodeTextView'", TextView.class);
    target.mMoreDetailError = Utils.findRequiredViewAsType(source, R.id.tvMoreDetailError, "field 'mMoreDetailError'", TextView.class);
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mDeviceIcon'", ImageView.class);
    target.mSetupFailedTitleText = Utils.findRequiredViewAsType(source, R.id.failTitle, "field 'mSetupFailedTitleText'", TextView.class);
    target.mTroubleshootTipsText = Utils.findRequiredViewAsType(source, R.id.text_troubleshoot_tips, "field 'mTroubleshootTipsText'", TextView.class);
    // This one is looked up as a plain View, so any view type is accepted for the weak Wi-Fi
    // layout.
    target.mWeakWifiView = Utils.findRequiredView(source, R.id.layout_weak_wifi_warning, "field 'mWeakWifiView'");
    target.mWeakWifiText = Utils.findRequiredViewAsType(source, R.id.text_weak_wifi_warning, "field 'mWeakWifiText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.abortBtn, "method 'onAbortButtonClick'");
    viewAbort = view;
    // The debounce ignores a tap that arrives before the previous one has been handled, so a
    // double tap posts the welcome event once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbortButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.retryBtn, "method 'onRetryButtonClick'");
    viewRetry = view;
    // The same debounce applies to retry, so one quick double tap triggers one retry event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalOtaUpgradeFailedFragment target = this.target;
    // target is nulled first, so a second unbind throws here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUuidTextView = null;
    target.mFirmwareVersionTextView = null;
    target.mNetworkSsidTextView = null;
    target.mErrorCodeTextView = null;
    target.mMoreDetailError = null;
    target.mDeviceIcon = null;
    target.mSetupFailedTitleText = null;
    target.mTroubleshootTipsText = null;
    target.mWeakWifiView = null;
    target.mWeakWifiText = null;

    viewAbort.setOnClickListener(null);
    viewAbort = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
  }
}
