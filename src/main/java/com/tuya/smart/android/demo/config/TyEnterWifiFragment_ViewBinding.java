/*
 * Binds the views of a TyEnterWifiFragment layout to the fragment's fields and sends clicks on
 * three of them to the fragment's handler methods; unbind undoes all of it. The constructor looks
 * up each required view in the given root, casts it to the field's type and stores it on the
 * target. Each clickable view is also kept in a field of this class, so unbind can detach its
 * listener after the target's fields are nulled. unbind works once per binding; a second call
 * throws.
 */
package com.tuya.smart.android.demo.config;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tuya.sdk.log.R;

public class TyEnterWifiFragment_ViewBinding implements Unbinder {
  private TyEnterWifiFragment target;

  /**
   * Held only so unbind can clear this view's click listener; the other two view fields below
   * serve the same purpose.
   */
  private View continueBtnView;

  private View otherWifiView;

  private View passwordSwitchView;

  @UiThread
  public TyEnterWifiFragment_ViewBinding(final TyEnterWifiFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: looked up first, then cast into the target field,
    // remembered, and given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_bottom_button, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, R.id.tv_bottom_button, "field 'mContinueBtn'", Button.class);
    continueBtnView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so onContinueClick is not run
    // twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onContinueClick();
      }
    });
    // IDs come from two different R classes; each must name a view in the inflated layout, or the
    // lookup throws IllegalStateException naming the field.
    target.mTvWifiStatus = Utils.findRequiredViewAsType(source, com.galtaza.demo2.R.id.tv_wifi_status, "field 'mTvWifiStatus'", TextView.class);
    target.mIvWifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'mIvWifi'", ImageView.class);
    target.mSSID = Utils.findRequiredViewAsType(source, com.galtaza.demo2.R.id.tv_network, "field 'mSSID'", TextView.class);
    view = Utils.findRequiredView(source, com.galtaza.demo2.R.id.tv_other_wifi, "field 'mTvOtherWifi' and method 'onOtherWifiClick'");
    target.mTvOtherWifi = Utils.castView(view, com.galtaza.demo2.R.id.tv_other_wifi, "field 'mTvOtherWifi'", TextView.class);
    otherWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOtherWifiClick();
      }
    });
    target.m5gNetworkTip = Utils.findRequiredViewAsType(source, R.id.network_tip, "field 'm5gNetworkTip'", TextView.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ec_password_switch, "field 'mPasswordSwitch' and method 'onPasswordSwitchClick'");
    target.mPasswordSwitch = Utils.castView(view, R.id.ec_password_switch, "field 'mPasswordSwitch'", ImageButton.class);
    passwordSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPasswordSwitchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TyEnterWifiFragment target = this.target;
    // Guards against a second unbind, since this.target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContinueBtn = null;
    target.mTvWifiStatus = null;
    target.mIvWifi = null;
    target.mSSID = null;
    target.mTvOtherWifi = null;
    target.m5gNetworkTip = null;
    target.mPassword = null;
    target.mPasswordSwitch = null;

    // Detaching the listeners matters because each anonymous listener captures the fragment;
    // otherwise the views would keep it reachable.
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
    otherWifiView.setOnClickListener(null);
    otherWifiView = null;
    passwordSwitchView.setOnClickListener(null);
    passwordSwitchView = null;
  }
}
