/*
 * Looks up the fragment's four view fields in the inflated layout and sends clicks on the continue
 * and select-another views to onConnectClick and onAnotherWifiSelected through debouncing
 * listeners, and show-password toggle changes to onCheckedChange. The three views with listeners
 * are kept so unbind can detach them and null the fragment's fields. unbind may run only once per
 * binding; a second call throws IllegalStateException.
 */
package com.galtaza.demo2.fragments.setup.configwifi;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ConfigureWifiFragment_ViewBinding implements Unbinder {
  private ConfigureWifiFragment target;

  private View continueButtonView;

  private View selectOtherView;

  private View showPasswordView;

  @UiThread
  public ConfigureWifiFragment_ViewBinding(final ConfigureWifiFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail with an exception naming the field if the id is missing from the
    // layout or the view has a different type.
    target.mWifiNameEditText = Utils.findRequiredViewAsType(source, R.id.text_current_wifi, "field 'mWifiNameEditText'", TextView.class);
    target.mWifiPasswordEditText = Utils.findRequiredViewAsType(source, R.id.text_wifi_password, "field 'mWifiPasswordEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onConnectClick'");
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    continueButtonView = view;
    // The debouncing listener drops rapid repeated clicks, so one tap cannot start the continue
    // step twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConnectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSelectAnotherWifi, "field 'mSelectOtherTextView' and method 'onAnotherWifiSelected'");
    target.mSelectOtherTextView = Utils.castView(view, R.id.tvSelectAnotherWifi, "field 'mSelectOtherTextView'", TextView.class);
    selectOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAnotherWifiSelected();
      }
    });
    // This view is bound only for its listener, and the cast below needs the id to belong to a
    // CompoundButton such as a checkbox or switch.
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
    ConfigureWifiFragment target = this.target;
    // A null target means unbind has already run; it is cleared first so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifiNameEditText = null;
    target.mWifiPasswordEditText = null;
    target.mContinueBtn = null;
    target.mSelectOtherTextView = null;

    // Clearing the listeners stops the views from holding a reference to the fragment after
    // unbind.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    selectOtherView.setOnClickListener(null);
    selectOtherView = null;
    ((CompoundButton) showPasswordView).setOnCheckedChangeListener(null);
    showPasswordView = null;
  }
}
