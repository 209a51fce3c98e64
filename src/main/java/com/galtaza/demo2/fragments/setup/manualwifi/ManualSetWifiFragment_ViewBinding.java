/*
 * Connects ManualSetWifiFragment's annotated fields and handlers to the views under a given root.
 * The constructor looks up each required view, stores it on the target, and attaches listeners
 * that forward clicks and checked changes to the fragment's methods. unbind reverses all of it. A
 * missing view or a view of the wrong type makes the lookup fail at construction time.
 */
package com.galtaza.demo2.fragments.setup.manualwifi;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ManualSetWifiFragment_ViewBinding implements Unbinder {
  private ManualSetWifiFragment target;

  /**
   * These views are kept here because unbind nulls the fragment's fields, and the show-password
   * toggle has no field at all, yet their listeners must still be removed.
   */
  private View connectButtonView;

  private View selectAnotherWifiView;

  private View showPasswordView;

  @UiThread
  public ManualSetWifiFragment_ViewBinding(final ManualSetWifiFragment target, View source) {
    this.target = target;

    View view;
    target.mWifiNameEditText = Utils.findRequiredViewAsType(source, R.id.edtWifiName, "field 'mWifiNameEditText'", EditText.class);
    target.mWifiPasswordEditText = Utils.findRequiredViewAsType(source, R.id.edtWifiPassword, "field 'mWifiPasswordEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mConnectBtn' and method 'onConnectClick'");
    target.mConnectBtn = Utils.castView(view, R.id.btn_continue, "field 'mConnectBtn'", Button.class);
    connectButtonView = view;
    // The debouncing listener suppresses a second click that arrives in quick succession, so a
    // double tap sends one configure request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConnectClick();
      }
    });
    target.mSecuritySpinner = Utils.findRequiredViewAsType(source, R.id.spnWifiSecurityType, "field 'mSecuritySpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.tvSelectAnotherWifi, "field 'mSelectOtherTextView' and method 'onAnotherWifiSelected'");
    target.mSelectOtherTextView = Utils.castView(view, R.id.tvSelectAnotherWifi, "field 'mSelectOtherTextView'", TextView.class);
    selectAnotherWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAnotherWifiSelected();
      }
    });
    // Binds only a method. The cast below requires the view to be a CompoundButton.
    view = Utils.findRequiredView(source, R.id.ic_show_password, "method 'onCheckedChange'");
    showPasswordView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChange(isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualSetWifiFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifiNameEditText = null;
    target.mWifiPasswordEditText = null;
    target.mConnectBtn = null;
    target.mSecuritySpinner = null;
    target.mSelectOtherTextView = null;

    // Clearing the listeners stops these views from keeping the fragment reachable through the
    // anonymous listener objects.
    connectButtonView.setOnClickListener(null);
    connectButtonView = null;
    selectAnotherWifiView.setOnClickListener(null);
    selectAnotherWifiView = null;
    ((CompoundButton) showPasswordView).setOnCheckedChangeListener(null);
    showPasswordView = null;
  }
}
