/*
 * Connects a ScheduleApDialog to its inflated layout. The constructor finds each view by id in
 * source, stores it in the dialog's fields and routes the confirm and cancel buttons to
 * clickConfig and clickCancel. unbind reverses this by clearing the fields and detaching both
 * click listeners, and it works once per binding: a second call throws.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ScheduleApDialog_ViewBinding implements Unbinder {
  private ScheduleApDialog target;

  /**
   * Kept so unbind can detach the click listeners set on them.
   */
  private View configView;
  private View cancelView;

  @UiThread
  public ScheduleApDialog_ViewBinding(ScheduleApDialog target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of another type, makes the lookup throw with the quoted field name in
    // its message.
    target.mStartTimeContainer = Utils.findRequiredViewAsType(source, R.id.startTimeContainer, "field 'mStartTimeContainer'", ViewGroup.class);
    target.mEndTimeContainer = Utils.findRequiredViewAsType(source, R.id.endTimeContainer, "field 'mEndTimeContainer'", ViewGroup.class);
    target.mStartTimePicker = Utils.findRequiredViewAsType(source, R.id.startTimePicker, "field 'mStartTimePicker'", TimePicker.class);
    target.mEndTimePicker = Utils.findRequiredViewAsType(source, R.id.endTimePicker, "field 'mEndTimePicker'", TimePicker.class);
    target.mStartTimeTextView = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'mStartTimeTextView'", TextView.class);
    target.mEndTimeTextView = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'mEndTimeTextView'", TextView.class);
    // The confirm view is looked up once and used both for the field and as the click source.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfig' and method 'clickConfig'");
    target.btnConfig = Utils.castView(view, R.id.btn_confirm, "field 'btnConfig'", Button.class);
    configView = view;
    // The debouncing listener drops a click that arrives right after an earlier one, so a quick
    // double tap calls clickConfig once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickConfig();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleApDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so a repeated unbind hits the check above.
    this.target = null;

    target.mStartTimeContainer = null;
    target.mEndTimeContainer = null;
    target.mStartTimePicker = null;
    target.mEndTimePicker = null;
    target.mStartTimeTextView = null;
    target.mEndTimeTextView = null;
    target.btnConfig = null;
    target.btnCancel = null;

    // Removing the listeners stops the buttons from holding the dialog through the anonymous
    // listener classes.
    configView.setOnClickListener(null);
    configView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
