/*
 * Connects RepeaterSetupFailedFragment's views and button handlers to a given root view, and
 * releases them again. The constructor finds each view by id, casts it to the field's type, stores
 * it on the fragment, and wires the retry and cancel buttons to the fragment's click methods.
 * unbind nulls those fields and detaches the listeners, and can run only once, because a second
 * call finds target already cleared and throws.
 */
package com.galtaza.demo2.fragments.setup.fail;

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

public class RepeaterSetupFailedFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which also marks the bindings as already released.
   */
  private RepeaterSetupFailedFragment target;

  /**
   * The button views are kept so unbind can remove their click listeners.
   */
  private View retryButtonView;

  private View cancelButtonView;

  @UiThread
  public RepeaterSetupFailedFragment_ViewBinding(final RepeaterSetupFailedFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has a different type, so the
    // layout and these fields must agree.
    target.mUuidTextView = Utils.findRequiredViewAsType(source, R.id.tvUuid, "field 'mUuidTextView'", TextView.class);
    target.mFirmwareVersionTextView = Utils.findRequiredViewAsType(source, R.id.tvFirmwareVersion, "field 'mFirmwareVersionTextView'", TextView.class);
    target.mNetworkSsidTextView = Utils.findRequiredViewAsType(source, R.id.tvNetwork, "field 'mNetworkSsidTextView'", TextView.class);
    target.mErrorCodeTextView = Utils.findRequiredViewAsType(source, R.id.tvErrorCode, "field 'mErrorCodeTextView'", TextView.class);
    target.mMoreDetailError = Utils.findRequiredViewAsType(source, R.id.tvMoreDetailError, "field 'mMoreDetailError'", TextView.class);
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mDeviceIcon'", ImageView.class);
    target.mRepeaterVersionText = Utils.findRequiredViewAsType(source, R.id.text_repeater_version, "field 'mRepeaterVersionText'", TextView.class);
    target.mSetupFailedTitleText = Utils.findRequiredViewAsType(source, R.id.failTitle, "field 'mSetupFailedTitleText'", TextView.class);
    target.mTroubleshootTipsText = Utils.findRequiredViewAsType(source, R.id.text_troubleshoot_tips, "field 'mTroubleshootTipsText'", TextView.class);
    // This field is a plain View, so it needs no cast.
    target.mWeakWifiView = Utils.findRequiredView(source, R.id.layout_weak_wifi_warning, "field 'mWeakWifiView'");
    target.mWeakWifiText = Utils.findRequiredViewAsType(source, R.id.text_weak_wifi_warning, "field 'mWeakWifiText'", TextView.class);
    // The button is found once as a View, cast for the field, and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.retryBtn, "field 'mRetryBtn' and method 'onRetryButtonClick'");
    target.mRetryBtn = Utils.castView(view, R.id.retryBtn, "field 'mRetryBtn'", Button.class);
    retryButtonView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'mCancelBtn' and method 'onCancelButtonClick'");
    target.mCancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'mCancelBtn'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepeaterSetupFailedFragment target = this.target;
    // A second call throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUuidTextView = null;
    target.mFirmwareVersionTextView = null;
    target.mNetworkSsidTextView = null;
    target.mErrorCodeTextView = null;
    target.mMoreDetailError = null;
    target.mDeviceIcon = null;
    target.mRepeaterVersionText = null;
    target.mSetupFailedTitleText = null;
    target.mTroubleshootTipsText = null;
    target.mWeakWifiView = null;
    target.mWeakWifiText = null;
    target.mRetryBtn = null;
    target.mCancelBtn = null;

    // Removing the listeners stops the buttons from keeping a reference to the fragment.
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
