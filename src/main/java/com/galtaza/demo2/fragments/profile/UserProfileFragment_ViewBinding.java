/*
 * Connects UserProfileFragment to its layout. The constructor looks up a view switcher, a recycler
 * view and an account-name text view by id and assigns them to the fragment's fields, and unbind
 * clears those fields again, so the fields must be non-private and in this package.
 */
package com.galtaza.demo2.fragments.profile;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
  private UserProfileFragment target;

  @UiThread
  public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view there has a different type.
    target.mMainViewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'mMainViewSwitcher'", ViewSwitcher.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.setting_item_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mUsernameTxt = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'mUsernameTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind throw instead of clearing the fields twice.
    this.target = null;

    target.mMainViewSwitcher = null;
    target.mRecyclerView = null;
    target.mUsernameTxt = null;
  }
}
