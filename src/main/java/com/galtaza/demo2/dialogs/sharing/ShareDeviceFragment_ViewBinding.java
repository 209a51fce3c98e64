/*
 * Finds ShareDeviceFragment's swipe-refresh layout, share-user RecyclerView and empty-list view in
 * the inflated layout and assigns them to its fields. unbind clears them again and may be called
 * only once, because target is null after the first call.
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

public class ShareDeviceFragment_ViewBinding implements Unbinder {
  private ShareDeviceFragment target;

  @UiThread
  public ShareDeviceFragment_ViewBinding(ShareDeviceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type. The
    // empty-list view is a plain View, so it is only checked for presence.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh_friend_list, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mShareUserListView = Utils.findRequiredViewAsType(source, R.id.list_share_user, "field 'mShareUserListView'", RecyclerView.class);
    target.mNoShareUserView = Utils.findRequiredView(source, R.id.layout_no_share_user, "field 'mNoShareUserView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mShareUserListView = null;
    target.mNoShareUserView = null;
  }
}
