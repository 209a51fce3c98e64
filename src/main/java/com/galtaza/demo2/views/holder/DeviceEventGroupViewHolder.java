/*
 * Binds a day-header row of the event timeline. It shows the group's date as dd-MM-yyyy and its
 * day-of-week name, and forwards taps on the today label to an optional listener.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.views.adapters.timeline.GroupDeviceEvent;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import java.util.Calendar;
import java.util.Locale;

public class DeviceEventGroupViewHolder extends DeviceEventViewHolder {

  @BindView(R.id.tvDate) public TextView mDateTextView;
  @BindView(R.id.tvDateOfWeek) public TextView mDateOfWeekTextView;
  @BindView(R.id.tvToday) public TextView tvToday;

  private OnGroupItemClickListener groupItemClickListener;

  public DeviceEventGroupViewHolder(View itemView) {
    super(itemView);

    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bindEvent(TimelineEvent event) {
    // The cast assumes the adapter only passes GroupDeviceEvent here; any other TimelineEvent
    // throws ClassCastException.
    GroupDeviceEvent groupDeviceEvent = (GroupDeviceEvent)event;
    Calendar calendar = groupDeviceEvent.getCreatedDate();
    // With no calendar, the weekday text and the today label's visibility keep whatever a previous
    // bind left.
    if (calendar != null) {
      mDateOfWeekTextView.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
      tvToday.setVisibility(View.VISIBLE);
    }

    String showDate = CalendarUtils.showDateWithStringFormat(calendar, "dd-MM-yyyy");
    mDateTextView.setText(showDate);
    tvToday.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The listener is read at click time, so it can be set before or after bindEvent.
        if (groupItemClickListener != null)
          groupItemClickListener.onTodayClick();
      }
    });
  }

  public interface OnGroupItemClickListener {
    void onTodayClick();
  }

  public void setGroupItemClickListener(OnGroupItemClickListener groupItemClickListener) {
    this.groupItemClickListener = groupItemClickListener;
  }
}
