/*
 * Binds GrantAccessFragment's swipe-refresh layout, share-user list and empty-state view from the
 * fragment's root view, and nulls them on unbind. Each lookup throws if its id is missing; for the
 * two typed fields it also throws if the view has another class. A binding can be unbound only
 * once.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class GrantAccessFragment_ViewBinding implements Unbinder {
  private GrantAccessFragment target;

  @UiThread
  public GrantAccessFragment_ViewBinding(GrantAccessFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh_friend_list, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mShareUserListView = Utils.findRequiredViewAsType(source, R.id.list_share_user, "field 'mShareUserListView'", RecyclerView.class);
    // Bound as a plain View, so only the presence of the id is checked, not the view's class.
    target.mNoShareUserView = Utils.findRequiredView(source, R.id.layout_no_share_user, "field 'mNoShareUserView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GrantAccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind call throws.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mShareUserListView = null;
    target.mNoShareUserView = null;
  }
}
