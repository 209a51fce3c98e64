/*
 * Binds TyEditScheduleFragment's widget fields and click handlers to the views under a root view,
 * and later clears them. The constructor finds each id under source, casts it to the expected
 * widget type, and wires the save button, the note row and the repeat row to the fragment's
 * handlers through debouncing listeners. It keeps those three views so that unbind can detach
 * their listeners. unbind nulls every field it set, which turns the fragment's null-checked update
 * methods into no-ops, and a second call throws.
 */
package com.tuya.smart.android.demo.schedule;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TyEditScheduleFragment_ViewBinding implements Unbinder {
  private TyEditScheduleFragment target;

  private View saveScheduleView;

  private View noteContainerView;

  private View repeatContainerView;

  @UiThread
  public TyEditScheduleFragment_ViewBinding(final TyEditScheduleFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is not under source, and the quoted field name is used
    // in that error message.
    target.mStartTimeContainer = Utils.findRequiredView(source, R.id.startTimeContainer, "field 'mStartTimeContainer'");
    target.mStartTimePicker = Utils.findRequiredViewAsType(source, R.id.startTimePicker, "field 'mStartTimePicker'", TimePicker.class);
    target.mStartTimeText = Utils.findRequiredViewAsType(source, R.id.text_start_time, "field 'mStartTimeText'", TextView.class);
    target.mNoteText = Utils.findRequiredViewAsType(source, R.id.text_note, "field 'mNoteText'", TextView.class);
    target.mRepeatText = Utils.findRequiredViewAsType(source, R.id.text_repeat, "field 'mRepeatText'", TextView.class);
    target.mNotificationSw = Utils.findRequiredViewAsType(source, R.id.sw_notification, "field 'mNotificationSw'", Switch.class);
    target.mMotionDetectionSw = Utils.findRequiredViewAsType(source, R.id.sw_motion_detection, "field 'mMotionDetectionSw'", Switch.class);
    View view;
    // The save button is both a bound field and a click target, so it is looked up once and then
    // cast to Button.
    view = Utils.findRequiredView(source, R.id.btn_save_schedule, "field 'mSaveScheduleBtn' and method 'onSaveScheduleClick'");
    target.mSaveScheduleBtn = Utils.castView(view, R.id.btn_save_schedule, "field 'mSaveScheduleBtn'", Button.class);
    saveScheduleView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a quick double tap does not save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveScheduleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_note_container, "method 'onNoteClick'");
    noteContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_repeat_container, "method 'onRepeatClick'");
    repeatContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TyEditScheduleFragment target = this.target;
    // A null target means unbind has already run, so the second call fails here before touching
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartTimeContainer = null;
    target.mStartTimePicker = null;
    target.mStartTimeText = null;
    target.mNoteText = null;
    target.mRepeatText = null;
    target.mNotificationSw = null;
    target.mMotionDetectionSw = null;
    target.mSaveScheduleBtn = null;

    // Clearing the listeners stops these views from holding the fragment through the handler
    // closures.
    saveScheduleView.setOnClickListener(null);
    saveScheduleView = null;
    noteContainerView.setOnClickListener(null);
    noteContainerView = null;
    repeatContainerView.setOnClickListener(null);
    repeatContainerView = null;
  }
}
