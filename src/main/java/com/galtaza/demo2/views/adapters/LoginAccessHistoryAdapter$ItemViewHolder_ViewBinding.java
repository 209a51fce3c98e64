/*
 * Looks up the twelve child views of one login-history row by resource id and stores them in the
 * matching fields of the row's holder, then sets those fields back to null on unbind. The
 * constructor must run first, with the holder and its inflated row view. Unbind may run only once:
 * it nulls its own holder reference, so a second call throws.
 */
package com.galtaza.demo2.views.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LoginAccessHistoryAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; becomes null after unbind, which marks the binding as
   * released.
   */
  private LoginAccessHistoryAdapter.ItemViewHolder holder;

  /**
   * Each lookup is required: if an id is absent from the view or the view has another type, the
   * lookup throws, and the quoted field name appears in the error message.
   */
  @UiThread
  public LoginAccessHistoryAdapter$ItemViewHolder_ViewBinding(
      LoginAccessHistoryAdapter.ItemViewHolder holder, View view) {
    this.holder = holder;

    holder.layoutDateTime = Utils.findRequiredViewAsType(view, R.id.layout_date_time, "field 'layoutDateTime'", RelativeLayout.class);
    holder.textDateTimeTitle = Utils.findRequiredViewAsType(view, R.id.text_date_time_title, "field 'textDateTimeTitle'", TextView.class);
    holder.textDateTimeValue = Utils.findRequiredViewAsType(view, R.id.text_date_time_value, "field 'textDateTimeValue'", TextView.class);
    holder.layoutPhoneModel = Utils.findRequiredViewAsType(view, R.id.layout_phone_model, "field 'layoutPhoneModel'", RelativeLayout.class);
    holder.textPhoneModelTitle = Utils.findRequiredViewAsType(view, R.id.text_phone_model_title, "field 'textPhoneModelTitle'", TextView.class);
    holder.textPhoneModelValue = Utils.findRequiredViewAsType(view, R.id.text_phone_model_value, "field 'textPhoneModelValue'", TextView.class);
    holder.layoutIpAddress = Utils.findRequiredViewAsType(view, R.id.layout_ip_address, "field 'layoutIpAddress'", RelativeLayout.class);
    holder.textIpAddressTitle = Utils.findRequiredViewAsType(view, R.id.text_ip_address_title, "field 'textIpAddressTitle'", TextView.class);
    holder.textIpAddressValue = Utils.findRequiredViewAsType(view, R.id.text_ip_address_value, "field 'textIpAddressValue'", TextView.class);
    holder.layoutCountry = Utils.findRequiredViewAsType(view, R.id.layout_country, "field 'layoutCountry'", RelativeLayout.class);
    holder.textCountryTitle = Utils.findRequiredViewAsType(view, R.id.text_country_title, "field 'textCountryTitle'", TextView.class);
    holder.textCountryValue = Utils.findRequiredViewAsType(view, R.id.text_country_value, "field 'textCountryValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the holder's fields can still be cleared after the reference is
    // dropped.
    LoginAccessHistoryAdapter.ItemViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the reference before clearing the fields is what makes a repeated unbind reach the
    // exception above.
    this.holder = null;

    holder.layoutDateTime = null;
    holder.textDateTimeTitle = null;
    holder.textDateTimeValue = null;
    holder.layoutPhoneModel = null;
    holder.textPhoneModelTitle = null;
    holder.textPhoneModelValue = null;
    holder.layoutIpAddress = null;
    holder.textIpAddressTitle = null;
    holder.textIpAddressValue = null;
    holder.layoutCountry = null;
    holder.textCountryTitle = null;
    holder.textCountryValue = null;
  }
}
