/*
 * Wires a SetupFailedFragment to its inflated layout. The constructor looks up ten required views
 * by id, stores them in the fragment's fields, and attaches debounced click listeners to the help
 * and retry buttons that call the fragment's handlers. unbind reverses this by nulling the
 * fragment's fields and detaching both listeners. It can run only once per binding, because a
 * second call throws. The two button views are kept in this object rather than the fragment so
 * that unbind can still reach them.
 */
package com.galtaza.demo2.fragments.setup.fail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SetupFailedFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a repeated unbind is detected.
   */
  private SetupFailedFragment target;

  private View helpButtonView;

  private View retryButtonView;

  @UiThread
  public SetupFailedFragment_ViewBinding(final SetupFailedFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws an exception naming the field if the id is absent from source,
    // so a layout missing any of these views fails at construction.
    target.mUuidTextView = Utils.findRequiredViewAsType(source, R.id.tvUuid, "field 'mUuidTextView'", TextView.class);
    target.mFirmwareVersionTextView = Utils.findRequiredViewAsType(
        source, R.id.tvFirmwareVersion, "field 'mFirmwareVersionTextView'", TextView.class);
    target.mNetworkSsidTextView = Utils.findRequiredViewAsType(
        source, R.id.tvNetwork, "field 'mNetworkSsidTextView'", TextView.class);
    target.mErrorCodeTextView = Utils.findRequiredViewAsType(
        source, R.id.tvErrorCode, "field 'mErrorCodeTextView'", TextView.class);
    target.mMoreDetailError = Utils.findRequiredViewAsType(
        source, R.id.tvMoreDetailError, "field 'mMoreDetailError'", TextView.class);
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mDeviceIcon'", ImageView.class);
    target.mSetupFailedTitleText = Utils.findRequiredViewAsType(source, R.id.failTitle, "field 'mSetupFailedTitleText'", TextView.class);
    target.mTroubleshootTipsText = Utils.findRequiredViewAsType(source, R.id.text_troubleshoot_tips, "field 'mTroubleshootTipsText'", TextView.class);
    // Bound as a plain View with no cast, so the layout may use any view class for this id.
    target.mWeakWifiView = Utils.findRequiredView(source, R.id.layout_weak_wifi_warning, "field 'mWeakWifiView'");
    target.mWeakWifiText = Utils.findRequiredViewAsType(source, R.id.text_weak_wifi_warning, "field 'mWeakWifiText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.helpBtn, "method 'onHelpButtonClick'");
    helpButtonView = view;
    // DebouncingOnClickListener drops a second click that arrives in quick succession, so a double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHelpButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.retryBtn, "method 'onRetryButtonClick'");
    retryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupFailedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that the guard above trips on any later call.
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

    // Removing the listeners detaches the anonymous classes, which hold the fragment, from the
    // views.
    helpButtonView.setOnClickListener(null);
    helpButtonView = null;
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;
  }
}
