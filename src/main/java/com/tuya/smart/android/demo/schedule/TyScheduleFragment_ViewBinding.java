/*
 * Wires a TyScheduleFragment's views and its add-schedule click handler from a root view, and
 * clears them again on unbind. Each lookup throws if its ID is missing from the source view.
 * unbind nulls the same fields and detaches the click listener, and may run only once.
 */
package com.tuya.smart.android.demo.schedule;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TyScheduleFragment_ViewBinding implements Unbinder {
  private TyScheduleFragment target;

  /**
   * Kept so unbind can detach the click listener set on this button.
   */
  private View btnAddScheduleView;

  @UiThread
  public TyScheduleFragment_ViewBinding(final TyScheduleFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTimeVarianceText = Utils.findRequiredViewAsType(source, R.id.text_time_variance, "field 'mTimeVarianceText'", TextView.class);
    target.mScheduleListView = Utils.findRequiredViewAsType(source, R.id.rcv_schedule_list, "field 'mScheduleListView'", RecyclerView.class);
    target.mNoScheduleView = Utils.findRequiredView(source, R.id.layout_no_schedule, "field 'mNoScheduleView'");
    View view = Utils.findRequiredView(source, R.id.btn_add_schedule, "method 'onAddScheduleClick'");
    btnAddScheduleView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not run onAddScheduleClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddScheduleClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    TyScheduleFragment target = this.target;
    // target is nulled below, so a second unbind fails here instead of touching the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mTimeVarianceText = null;
    target.mScheduleListView = null;
    target.mNoScheduleView = null;

    btnAddScheduleView.setOnClickListener(null);
    btnAddScheduleView = null;

  }
}
