/*
 * Binds a schedule-event row holder's text view and checkbox to the matching views found inside
 * the row. The unbind method drops those references again.
 */
package com.tuya.smart.android.demo.schedule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TyScheduleEditActivity$ScheduleEventListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder receiving the views; set to null on unbind, which also marks these bindings as cleared.
   */
  private TyScheduleEditActivity.ScheduleEventListAdapter.ItemViewHolder target;

  @UiThread
  public TyScheduleEditActivity$ScheduleEventListAdapter$ItemViewHolder_ViewBinding(
      TyScheduleEditActivity.ScheduleEventListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Throws if the row has no such view or it has another type; the quoted field name appears in
    // that error.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview, "field 'mTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, com.m800.sdk.R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper public void unbind() {
    TyScheduleEditActivity.ScheduleEventListAdapter.ItemViewHolder target = this.target;
    // A second unbind call fails here because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mCheckBox = null;
  }
}
