/*
 * Connects the fragment's RecyclerView field and the save button's click to views found in the
 * inflated layout. unbind reverses both.
 */
package com.tuya.smart.android.demo.schedule;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TyScheduleRepeatFragment_ViewBinding implements Unbinder {
  private TyScheduleRepeatFragment target;

  /**
   * Keeps the save button so that unbind can detach its click listener.
   */
  private View view7f0a010e;

  @UiThread
  public TyScheduleRepeatFragment_ViewBinding(final TyScheduleRepeatFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or the view is not a RecyclerView, so the fragment field
    // is never left unset after binding.
    target.mScheduleRepeatDayListView = Utils.findRequiredViewAsType(source, R.id.layout_schedule_repeat, "field 'mScheduleRepeatDayListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_save_schedule, "method 'onSaveScheduleRepeat'");
    view7f0a010e = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not save and
    // navigate back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveScheduleRepeat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TyScheduleRepeatFragment target = this.target;
    // A second unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScheduleRepeatDayListView = null;

    view7f0a010e.setOnClickListener(null);
    view7f0a010e = null;
  }
}
