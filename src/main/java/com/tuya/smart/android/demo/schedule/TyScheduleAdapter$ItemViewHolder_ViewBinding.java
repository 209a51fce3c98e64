/*
 * Attaches an ItemViewHolder to the views of one item layout and detaches them again. The
 * constructor looks up the time, note, repeat, notification and motion-detection TextViews and the
 * status Switch by id in source and assigns them to the holder's fields. unbind clears those
 * fields and may be called only once per binding.
 */
package com.tuya.smart.android.demo.schedule;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TyScheduleAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private TyScheduleAdapter.ItemViewHolder target;

  @UiThread
  public TyScheduleAdapter$ItemViewHolder_ViewBinding(TyScheduleAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name is used in
    // the error message when it does not.
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'mTimeText'", TextView.class);
    target.mNoteText = Utils.findRequiredViewAsType(source, R.id.text_note, "field 'mNoteText'", TextView.class);
    target.mRepeatText = Utils.findRequiredViewAsType(source, R.id.text_repeat, "field 'mRepeatText'", TextView.class);
    target.mNotificationText = Utils.findRequiredViewAsType(source, R.id.text_notification, "field 'mNotificationText'", TextView.class);
    target.mMotionDetectionText = Utils.findRequiredViewAsType(source, R.id.text_motion_detection, "field 'mMotionDetectionText'", TextView.class);
    target.mStatusSw = Utils.findRequiredViewAsType(source, R.id.switch_status, "field 'mStatusSw'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TyScheduleAdapter.ItemViewHolder target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields drops its references to the item views after unbinding.
    target.mTimeText = null;
    target.mNoteText = null;
    target.mRepeatText = null;
    target.mNotificationText = null;
    target.mMotionDetectionText = null;
    target.mStatusSw = null;
  }
}
