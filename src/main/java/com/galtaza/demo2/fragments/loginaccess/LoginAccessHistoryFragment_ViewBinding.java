/*
 * Connects LoginAccessHistoryFragment's view fields and change-password click handler to views in
 * its inflated layout, and undoes that on unbind. The constructor fills four view fields and
 * installs a debounced click listener on the button. unbind may run once, after which the
 * fragment's view fields are null.
 */
package com.galtaza.demo2.fragments.loginaccess;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LoginAccessHistoryFragment_ViewBinding implements Unbinder {
  private LoginAccessHistoryFragment target;

  private View changePasswordView;

  @UiThread
  public LoginAccessHistoryFragment_ViewBinding(final LoginAccessHistoryFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is absent or the view has a different type,
    // so a layout mismatch shows up at bind time.
    target.mSwipeRefreshDeviceLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh_device, "field 'mSwipeRefreshDeviceLayout'", SwipeRefreshLayout.class);
    target.mLoginAccessHistoryTitleLayout = Utils.findRequiredViewAsType(source, R.id.layout_login_access_history_title, "field 'mLoginAccessHistoryTitleLayout'", LinearLayout.class);
    target.mLoginAccessHistoryTitleText = Utils.findRequiredViewAsType(source, R.id.text_login_access_history_title, "field 'mLoginAccessHistoryTitleText'", TextView.class);
    target.mLoginAccessHistoryRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview_login_access_history, "field 'mLoginAccessHistoryRecyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_change_password, "method 'onChangePasswordClick'");
    // Kept so unbind can remove the listener it installs below.
    changePasswordView = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, so a double tap calls
    // onChangePasswordClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAccessHistoryFragment target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshDeviceLayout = null;
    target.mLoginAccessHistoryTitleLayout = null;
    target.mLoginAccessHistoryTitleText = null;
    target.mLoginAccessHistoryRecyclerview = null;

    // Removing the listener drops the button's reference to the fragment.
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
  }
}
