/*
 * Connects TwoFactorAuthFragment to its inflated layout. The constructor looks up each bound view
 * by id, stores it in the matching fragment field and wires the clear-all view's click to
 * onClearAllClick. unbind reverses this by nulling those fields and removing the click listener.
 */
package com.galtaza.demo2.fragments.auth;

import android.view.View;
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

public class TwoFactorAuthFragment_ViewBinding implements Unbinder {
  private TwoFactorAuthFragment target;

  private View clearAllView;

  @UiThread
  public TwoFactorAuthFragment_ViewBinding(final TwoFactorAuthFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, naming the
    // field in the message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh_device, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m2faStatusSwitch = Utils.findRequiredViewAsType(source, R.id.switch_2fa_status, "field 'm2faStatusSwitch'", Switch.class);
    target.m2faDeviceContainer = Utils.findRequiredView(source, R.id.layout_2fa_devices_container, "field 'm2faDeviceContainer'");
    view = Utils.findRequiredView(source, R.id.btn_2fa_clear_all, "field 'm2faClearAllText' and method 'onClearAllClick'");
    target.m2faClearAllText = Utils.castView(view, R.id.btn_2fa_clear_all, "field 'm2faClearAllText'", TextView.class);
    // Kept so unbind can remove the click listener from the same view.
    clearAllView = view;
    // Repeated clicks in quick succession are dropped, so one tap opens one confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClearAllClick();
      }
    });
    target.m2faRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_2fa_devices, "field 'm2faRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoFactorAuthFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.m2faStatusSwitch = null;
    target.m2faDeviceContainer = null;
    target.m2faClearAllText = null;
    target.m2faRecyclerView = null;

    clearAllView.setOnClickListener(null);
    clearAllView = null;
  }
}
