/*
 * Links AddWifiDialogFragment's seven view fields to views in the given source by resource ID, and
 * routes connect and cancel clicks to onConnectClicked and cancel. Each lookup throws if its view
 * is missing or has another type, so the layout must contain all seven IDs. The two clickable
 * views are kept so unbind can detach their listeners after nulling every field. A second unbind
 * throws.
 */
package com.galtaza.demo2.dialogs.addwifi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class AddWifiDialogFragment_ViewBinding implements Unbinder {
  private AddWifiDialogFragment target;

  private View connectView;

  private View cancelView;

  @UiThread
  public AddWifiDialogFragment_ViewBinding(final AddWifiDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mSSIDEdt = Utils.findRequiredViewAsType(source, R.id.edt_add_wifi_network_name, "field 'mSSIDEdt'", EditText.class);
    target.mPasswordEdt = Utils.findRequiredViewAsType(source, R.id.edt_add_wifi_password, "field 'mPasswordEdt'", EditText.class);
    target.mShowPWChk = Utils.findRequiredViewAsType(source, R.id.chk_add_wifi_show_password, "field 'mShowPWChk'", CheckBox.class);
    target.mSecuritySpinner = Utils.findRequiredViewAsType(source, R.id.spn_add_wifi_security_type, "field 'mSecuritySpinner'", Spinner.class);
    // The connect view is looked up once, cast for mConnectBtn and kept in connectView for unbind.
    view = Utils.findRequiredView(source, R.id.txt_add_wifi_connect, "field 'mConnectBtn' and method 'onConnectClicked'");
    target.mConnectBtn = Utils.castView(view, R.id.txt_add_wifi_connect, "field 'mConnectBtn'", TextView.class);
    connectView = view;
    // Clicks pass through DebouncingOnClickListener, which filters closely repeated clicks, before
    // calling onConnectClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConnectClicked();
      }
    });
    // The cancel button follows the same steps, ending in the fragment's cancel method.
    view = Utils.findRequiredView(source, R.id.txt_add_wifi_cancel, "field 'mCancelBtn' and method 'cancel'");
    target.mCancelBtn = Utils.castView(view, R.id.txt_add_wifi_cancel, "field 'mCancelBtn'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancel();
      }
    });
    // The presenter's callbacks toggle this container's visibility through onNoneTypeSelected and
    // onSecuritySelected.
    target.mSercurityContainer = Utils.findRequiredViewAsType(source, R.id.add_wifi_security_container, "field 'mSercurityContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddWifiDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSSIDEdt = null;
    target.mPasswordEdt = null;
    target.mShowPWChk = null;
    target.mSecuritySpinner = null;
    target.mConnectBtn = null;
    target.mCancelBtn = null;
    target.mSercurityContainer = null;

    // Clearing the listeners stops both views from calling back into a fragment whose bindings are
    // gone.
    connectView.setOnClickListener(null);
    connectView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
