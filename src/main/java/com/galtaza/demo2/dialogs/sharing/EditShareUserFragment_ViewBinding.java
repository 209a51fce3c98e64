/*
 * Binds the fragment's view fields to views in its layout and wires the edit button to the
 * fragment's click handler, and unbind reverses this. The constructor looks up each required view
 * by id, casting where a field needs a typed view, and keeps the button view so its listener can
 * be removed later. A second call to unbind throws, because the first call clears the target
 * reference.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class EditShareUserFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks the bindings as already cleared.
   */
  private EditShareUserFragment target;

  /**
   * Kept apart from the target's button field because unbind nulls that field before it detaches
   * the click listener.
   */
  private View editShareUserButtonView;

  @UiThread
  public EditShareUserFragment_ViewBinding(final EditShareUserFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh_devices, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mOwnDeviceListView = Utils.findRequiredViewAsType(source, R.id.list_own_devices, "field 'mOwnDeviceListView'", RecyclerView.class);
    target.mNoOwnDeviceView = Utils.findRequiredView(source, R.id.layout_no_own_device, "field 'mNoOwnDeviceView'");
    target.mShareUserEmailText = Utils.findRequiredViewAsType(source, R.id.text_share_user_email, "field 'mShareUserEmailText'", TextView.class);
    // The button is looked up once as a plain View and then cast for the field, so one object both
    // fills mEditShareUserButton and receives the click listener.
    View view = Utils.findRequiredView(source, R.id.btn_edit_share_user, "field 'mEditShareUserButton' and method 'onEditShareUserClick'");
    target.mEditShareUserButton = Utils.castView(view, R.id.btn_edit_share_user, "field 'mEditShareUserButton'", Button.class);
    editShareUserButtonView = view;
    // Butter Knife's debouncing listener filters rapid repeated taps before it forwards to
    // onEditShareUserClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEditShareUserClick();
      }
    });
    target.mAllowAccessContainer = Utils.findRequiredView(source, R.id.layout_access_rights, "field 'mAllowAccessContainer'");
    target.mAllowAccessSwitch = Utils.findRequiredViewAsType(source, R.id.sw_allow_access_rights, "field 'mAllowAccessSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditShareUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mOwnDeviceListView = null;
    target.mNoOwnDeviceView = null;
    target.mShareUserEmailText = null;
    target.mEditShareUserButton = null;
    target.mAllowAccessContainer = null;
    target.mAllowAccessSwitch = null;

    editShareUserButtonView.setOnClickListener(null);
    editShareUserButtonView = null;
  }
}
