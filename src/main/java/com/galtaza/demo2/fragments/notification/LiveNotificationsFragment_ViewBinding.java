/*
 * Assigns LiveNotificationsFragment's notification list and empty-state view from its inflated
 * layout. unbind nulls both fields and may run only once.
 */
package com.galtaza.demo2.fragments.notification;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LiveNotificationsFragment_ViewBinding implements Unbinder {
  private LiveNotificationsFragment target;

  @UiThread
  public LiveNotificationsFragment_ViewBinding(LiveNotificationsFragment target, View source) {
    this.target = target;

    target.mNotificationListView = Utils.findRequiredViewAsType(source, R.id.list_notifications, "field 'mNotificationListView'", RecyclerView.class);
    // The empty-state view is bound as a plain View, so any view type is accepted.
    target.mNoNotificationView = Utils.findRequiredView(source, R.id.layout_no_notification, "field 'mNoNotificationView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveNotificationsFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationListView = null;
    target.mNoNotificationView = null;
  }
}
