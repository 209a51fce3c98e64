/*
 * Looks up the three date-header views of a DeviceEventGroupViewHolder by id, with type checks,
 * and nulls them again on unbind. unbind throws IllegalStateException if called twice.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceEventGroupViewHolder_ViewBinding implements Unbinder {
  private DeviceEventGroupViewHolder target;

  @UiThread
  public DeviceEventGroupViewHolder_ViewBinding(DeviceEventGroupViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this throw IllegalStateException naming the
    // quoted field.
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'mDateTextView'", TextView.class);
    target.mDateOfWeekTextView = Utils.findRequiredViewAsType(source, R.id.tvDateOfWeek, "field 'mDateOfWeekTextView'", TextView.class);
    target.tvToday = Utils.findRequiredViewAsType(source, R.id.tvToday, "field 'tvToday'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceEventGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first leaves the binding with no reference to the holder.
    this.target = null;

    target.mDateTextView = null;
    target.mDateOfWeekTextView = null;
    target.tvToday = null;
  }
}
