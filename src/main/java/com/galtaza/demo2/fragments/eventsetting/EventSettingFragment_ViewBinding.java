/*
 * Connects EventSettingFragment's view fields to views found in a given root and routes the two
 * date labels' clicks and the checkbox's changes to the fragment's handler methods. The
 * constructor does all the wiring at once, and unbind reverses it by nulling the fields and
 * removing the listeners. unbind may run only once per binding.
 */
package com.galtaza.demo2.fragments.eventsetting;

import android.view.View;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class EventSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private EventSettingFragment target;

  /**
   * These three views are kept so that unbind can remove the listeners set on them.
   */
  private View startDateView;
  private View endDateView;
  private View allDeviceCheckBoxView;

  @UiThread
  public EventSettingFragment_ViewBinding(final EventSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout. The
    // same view then serves as both the field and the click source.
    view = Utils.findRequiredView(source, R.id.textview_event_setting_start_date, "field 'mStartDateTextView' and method 'onStartDateClick'");
    target.mStartDateTextView = Utils.castView(view, R.id.textview_event_setting_start_date, "field 'mStartDateTextView'", TextView.class);
    startDateView = view;
    // The debouncing wrapper keeps a quick burst of taps from reaching onStartDateClick more than
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartDateClick();
      }
    });
    // Same wiring for the end label, which routes to onEndDateClick.
    view = Utils.findRequiredView(source, R.id.textview_event_setting_end_date, "field 'mEndDateTextView' and method 'onEndDateClick'");
    target.mEndDateTextView = Utils.castView(view, R.id.textview_event_setting_end_date, "field 'mEndDateTextView'", TextView.class);
    endDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_event_setting_all_device, "field 'mAllCheckBox' and method 'onCheckedChanged'");
    target.mAllCheckBox = Utils.castView(view, R.id.checkbox_event_setting_all_device, "field 'mAllCheckBox'", CheckBox.class);
    allDeviceCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      // The checked flag is passed straight to the fragment's onCheckedChanged(boolean), which
      // shows or hides the device list.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p1);
      }
    });
    // Views without handlers are found and cast in one call.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_event_setting_devices, "field 'mRecyclerView'", RecyclerView.class);
    target.mContainerDevices = Utils.findRequiredViewAsType(source, R.id.container_devices, "field 'mContainerDevices'", LinearLayout.class);
    target.mDeviceTitle = Utils.findRequiredViewAsType(source, R.id.device_title, "field 'mDeviceTitle'", TextView.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendarView'", CalendarView.class);
    target.mCalendarViewThirdParty  = Utils.findRequiredViewAsType(source, R.id.calendar_view_material, "field 'mCalendarViewThirdParty'", MaterialCalendarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventSettingFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mStartDateTextView = null;
    target.mEndDateTextView = null;
    target.mAllCheckBox = null;
    target.mRecyclerView = null;
    target.mContainerDevices = null;
    target.mDeviceTitle = null;
    target.mCalendarView = null;
    target.mCalendarViewThirdParty = null;

    // The listeners are removed so the views stop referencing the fragment.
    startDateView.setOnClickListener(null);
    startDateView = null;
    endDateView.setOnClickListener(null);
    endDateView = null;
    ((CompoundButton) allDeviceCheckBoxView).setOnCheckedChangeListener(null);
    allDeviceCheckBoxView = null;
  }
}
