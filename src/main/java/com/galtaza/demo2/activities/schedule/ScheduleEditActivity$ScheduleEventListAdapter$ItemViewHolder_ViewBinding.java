/*
 * Connects an item row's text view and check box to the holder's fields when the holder is built,
 * and clears them again on unbind, which may run once per binding.
 */
package com.galtaza.demo2.activities.schedule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ScheduleEditActivity$ScheduleEventListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ScheduleEditActivity.ScheduleEventListAdapter.ItemViewHolder target;

  @UiThread
  public ScheduleEditActivity$ScheduleEventListAdapter$ItemViewHolder_ViewBinding(ScheduleEditActivity.ScheduleEventListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the row layout lacks that id or the view
    // there has another type.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview, "field 'mTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleEditActivity.ScheduleEventListAdapter.ItemViewHolder target = this.target;
    // The target reference doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mCheckBox = null;
  }
}
