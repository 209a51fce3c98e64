/*
 * Fills an ItemViewHolder's container, day-name label and day checkbox from its item view, and
 * nulls them again on unbind. Each lookup throws if its ID is missing, so the item layout must
 * contain all three views. unbind may run only once; a second call throws IllegalStateException.
 */
package com.tuya.smart.android.demo.schedule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TyScheduleRepeatAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private TyScheduleRepeatAdapter.ItemViewHolder target;

  @UiThread
  public TyScheduleRepeatAdapter$ItemViewHolder_ViewBinding(TyScheduleRepeatAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.relativelayout_day_chosen, "field 'mContainer'", RelativeLayout.class);
    target.mDayNameText = Utils.findRequiredViewAsType(source, R.id.text_day_name, "field 'mDayNameText'", TextView.class);
    target.mDaySelectedCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_day_selected, "field 'mDaySelectedCheckBox'", CheckBox.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TyScheduleRepeatAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the guard above catch a repeated unbind.
    this.target = null;

    target.mContainer = null;
    target.mDayNameText = null;
    target.mDaySelectedCheckBox = null;
  }
}
