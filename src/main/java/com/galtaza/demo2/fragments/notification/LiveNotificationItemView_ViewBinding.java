/*
 * Looks up the three text views of a notification row and assigns them to LiveNotificationItemView
 * fields. unbind nulls them and may be called only once.
 */
package com.galtaza.demo2.fragments.notification;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LiveNotificationItemView_ViewBinding implements Unbinder {
  private LiveNotificationItemView target;

  @UiThread
  public LiveNotificationItemView_ViewBinding(LiveNotificationItemView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView.
    target.camNameText = Utils.findRequiredViewAsType(source, R.id.text_cam_name, "field 'camNameText'", TextView.class);
    target.descText = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'descText'", TextView.class);
    target.notifTimeText = Utils.findRequiredViewAsType(source, R.id.text_notif_time, "field 'notifTimeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveNotificationItemView target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.camNameText = null;
    target.descText = null;
    target.notifTimeText = null;
  }
}
