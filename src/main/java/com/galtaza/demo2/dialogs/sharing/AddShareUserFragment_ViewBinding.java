/*
 * Binds the add-share-user fragment's views to its fields by looking each one up by id under the
 * given root view. It also wires debounced click listeners on the add button and the email clear
 * icon to the fragment's handlers. The constructor must run before the fragment touches these
 * fields. unbind reverses it: it nulls each field, detaches both listeners and drops the fragment
 * reference.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class AddShareUserFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets this to null, which also marks the bindings as cleared.
   */
  private AddShareUserFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's own field has been nulled.
   */
  private View addShareUserButtonView;

  private View emailCrossView;

  @UiThread
  public AddShareUserFragment_ViewBinding(final AddShareUserFragment target, View source) {
    this.target = target;

    // A required lookup fails with an exception naming the quoted field when the id is missing
    // from source, and the AsType variant also fails on a wrong view type, so a layout mismatch
    // shows up at bind time.
    target.mOwnDeviceListView = Utils.findRequiredViewAsType(source, R.id.list_own_devices, "field 'mOwnDeviceListView'", RecyclerView.class);
    target.mNoOwnDeviceView = Utils.findRequiredView(source, R.id.layout_no_own_device, "field 'mNoOwnDeviceView'");
    View view;
    view = Utils.findRequiredView(source, R.id.btn_add_share_user, "field 'mAddShareUserButton' and method 'onAddShareUserClick'");
    target.mAddShareUserButton = Utils.castView(view, R.id.btn_add_share_user, "field 'mAddShareUserButton'", Button.class);
    addShareUserButtonView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // debounced, so a quick double tap calls onAddShareUserClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddShareUserClick();
      }
    });
    target.mAllowAccessContainer = Utils.findRequiredView(source, R.id.layout_access_rights, "field 'mAllowAccessContainer'");
    target.mAllowAccessSwitch = Utils.findRequiredViewAsType(source, R.id.sw_allow_access_rights, "field 'mAllowAccessSwitch'", Switch.class);
    target.mEmailText = Utils.findRequiredViewAsType(source, R.id.edittext_email, "field 'mEmailText'", EditText.class);
    target.mEmailConstraint = Utils.findRequiredViewAsType(source, R.id.text_email_constraint, "field 'mEmailConstraint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_email_cross, "field 'mEmailCrossImg' and method 'onEmailClearClick'");
    target.mEmailCrossImg = Utils.castView(view, R.id.img_email_cross, "field 'mEmailCrossImg'", ImageView.class);
    emailCrossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEmailClearClick();
      }
    });
    target.mEmailCheckImg = Utils.findRequiredViewAsType(source, R.id.img_email_check, "field 'mEmailCheckImg'", ImageView.class);
    target.mLayoutEmail = Utils.findRequiredViewAsType(source, R.id.layout_enter_email, "field 'mLayoutEmail'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddShareUserFragment target = this.target;
    // A second unbind call throws here instead of reaching the already-nulled listener views
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOwnDeviceListView = null;
    target.mNoOwnDeviceView = null;
    target.mAddShareUserButton = null;
    target.mAllowAccessContainer = null;
    target.mAllowAccessSwitch = null;
    target.mEmailText = null;
    target.mEmailConstraint = null;
    target.mEmailCrossImg = null;
    target.mEmailCheckImg = null;
    target.mLayoutEmail = null;

    // Clearing the listeners stops these views from calling back into the fragment after
    // unbinding.
    addShareUserButtonView.setOnClickListener(null);
    addShareUserButtonView = null;
    emailCrossView.setOnClickListener(null);
    emailCrossView = null;
  }
}
