/*
 * Lets the user pick one day within the past month, and optionally a set of devices, as an event
 * filter, then saves the choice. onCreate reads the all-devices flag from the arguments.
 * onViewCreated starts the presenter, runs updateView to set up both calendars and preselect the
 * stored day, then requests the device list, which showExpandableDevices turns into the adapter
 * with the stored checks. Both calendar widgets write the picked day into the shared
 * selectedCalendar, which the Done menu item reads to save start and end strings with the device
 * filters. MainActivity's clear button is shown while the fragment is resumed and hidden when its
 * view is destroyed.
 */
package com.galtaza.demo2.fragments.eventsetting;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.fragments.homeevent.EventDeviceFilter;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.views.adapters.device.DeviceChosenListChildItem;
import com.galtaza.demo2.views.adapters.device.DeviceChosenListExpandableAdapter;
import com.galtaza.demo2.views.adapters.device.DeviceChosenListGroupItem;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;
import java.util.List;

public class EventSettingFragment extends ButterKnifeFragment implements EventSettingView,
    DatePickerDialog.OnDateSetListener {
  /**
   * Started with this view in onViewCreated and stopped in onDestroyView.
   */
  private EventSettingPresenter presenter;
  /**
   * Built in updateView and shared by both date labels; isSelectingStartDate tells onDateSet which
   * label to fill.
   */
  DatePickerDialog datePickerDialog;
  /**
   * Null until showExpandableDevices runs; while it is null, Done saves nothing.
   */
  private DeviceChosenListExpandableAdapter deviceAdapter;
  private SettingPreferences settingPreferences;
  private boolean isSelectingStartDate;

  @BindView(R.id.textview_event_setting_start_date) TextView mStartDateTextView;
  @BindView(R.id.textview_event_setting_end_date) TextView mEndDateTextView;
  @BindView(R.id.checkbox_event_setting_all_device) CheckBox mAllCheckBox;
  @BindView(R.id.recyclerview_event_setting_devices) RecyclerView mRecyclerView;
  @BindView(R.id.container_devices) LinearLayout mContainerDevices;
  @BindView(R.id.device_title) TextView mDeviceTitle;
  @BindView(R.id.calendar_view) CalendarView mCalendarView;
  @BindView(R.id.calendar_view_material) MaterialCalendarView mCalendarViewThirdParty;
  /**
   * Replaced by the argument in onCreate, and decides whether the device section is shown.
   */
  private boolean isFilterAllDevice = true;
  /**
   * The single day the saved filter covers. Both calendar widgets write it and Done reads it; it
   * starts at the current time.
   */
  Calendar selectedCalendar = Calendar.getInstance();

  /**
   * Only acts when hosted by MainActivity; any other host is left alone.
   */
  private void hideClearButton() {
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).hideClear();
    }
  }

  private void showClearButton() {
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).showClear();
    }
  }

  /**
   * The flag goes through the arguments so it survives recreation, and onCreate reads it back.
   */
  public static EventSettingFragment newInstance(boolean isFilterAllDevice) {
    EventSettingFragment fragment = new EventSettingFragment();
    Bundle args = new Bundle();
    args.putBoolean("isFilterAllDevice", isFilterAllDevice);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Update view based on user's pick.
   * If user select filter for all device then we also need to show list of device
   * so they can check/uncheck
   */
  private void updateView() {
    if (isFilterAllDevice) {
      mContainerDevices.setVisibility(View.VISIBLE);
      mDeviceTitle.setVisibility(View.VISIBLE);
    } else {
      mContainerDevices.setVisibility(View.GONE);
      mDeviceTitle.setVisibility(View.GONE);
    }

    // The adapter may still be null here, and showExpandableDevices sets it again once the list
    // arrives.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(deviceAdapter);

    // The labels show the stored strings unchanged.
    mStartDateTextView.setText(settingPreferences.getEventStartDate());
    mEndDateTextView.setText(settingPreferences.getEventEndDate());

    // The dialog opens on the date CalendarUtils.getCurrentTime reports.
    datePickerDialog = new DatePickerDialog(getActivity(), this, CalendarUtils.getCurrentTime().get(Calendar.YEAR),
        CalendarUtils.getCurrentTime().get(Calendar.MONTH), CalendarUtils.getCurrentTime().get(Calendar.DAY_OF_MONTH));

    // CalendarView months are 0-based like Calendar's, so they pass through unchanged.
    mCalendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> selectedCalendar.set(year, month, dayOfMonth));
    // Selectable range: from one month ago up to today
    Calendar calendarMax = Calendar.getInstance();
    Calendar calendarMin = Calendar.getInstance();
    // Copies the same instant, so both bounds come from one clock reading.
    calendarMin.setTimeInMillis(calendarMax.getTimeInMillis());
    // add() moves January back to December of the previous year, and on 31 March it clamps the
    // day to the last day of February.
    calendarMin.add(Calendar.MONTH, -1);

    mCalendarView.setMaxDate(calendarMax.getTimeInMillis());
    mCalendarView.setMinDate(calendarMin.getTimeInMillis());

    // The x value of getDeviceSize() is split into seven tiles, one per weekday column.
    mCalendarViewThirdParty.setTileWidth(AndroidApplication.getDeviceSize().x / 7);
    mCalendarViewThirdParty.setTileHeightDp(25);

    // CalendarDay months are 1-based, hence the +1; for example, Calendar.MONTH 0 becomes month 1.
    CalendarDay calendarMaxDay = CalendarDay.from(calendarMax.get(Calendar.YEAR), calendarMax.get(Calendar.MONTH) + 1, calendarMax.get(Calendar.DAY_OF_MONTH));
    CalendarDay calendarMinDay = CalendarDay.from(calendarMin.get(Calendar.YEAR), calendarMin.get(Calendar.MONTH) + 1, calendarMin.get(Calendar.DAY_OF_MONTH));
    mCalendarViewThirdParty.state().edit()
        .setMaximumDate(calendarMaxDay)
        .setMinimumDate(calendarMinDay)
        .commit();
    // The reverse conversion subtracts 1. Only year, month and day change, so selectedCalendar
    // keeps its time of day.
    mCalendarViewThirdParty.setOnDateChangedListener((widget, date, selected) -> selectedCalendar.set(date.getYear(), date.getMonth() - 1, date.getDay()));
    // The stored end date decides which day starts selected; when it is null or empty, only the
    // material calendar is set to today.
    String selectedSetting = new SettingPreferences().getEventEndDate();
    if (selectedSetting == null || selectedSetting.isEmpty()) {
      mCalendarViewThirdParty.setSelectedDate(CalendarDay.today());
    } else {
      // Parsed with the pattern that Done also formats with. A null result leaves both widgets and
      // selectedCalendar unchanged.
      Calendar selectedDate = CalendarUtils.getDateWithStringFormat(selectedSetting,
          "yyyy-MM-dd HH:mm");
      if (selectedDate != null) {
        mCalendarView.setDate(selectedDate.getTimeInMillis());
        CalendarDay selectedDay = CalendarDay.from(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) + 1, selectedDate.get(Calendar.DAY_OF_MONTH));
        mCalendarViewThirdParty.setSelectedDate(selectedDay);
        selectedCalendar.setTime(selectedDate.getTime());
      }
    }
  }

  /**
   * Resets both widgets and selectedCalendar to the current time and clears the device checks; the
   * date labels and the all-devices checkbox stay as they are.
   */
  @Override public void clearViews() {
    selectedCalendar = Calendar.getInstance();
    mCalendarView.setDate(selectedCalendar.getTimeInMillis());
    CalendarDay calendarDay = CalendarDay.from(selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH) + 1, selectedCalendar.get(Calendar.DAY_OF_MONTH));
    mCalendarViewThirdParty.setSelectedDate(calendarDay);
    deviceAdapter.clearSelectedDevices();
  }

  @OnCheckedChanged(R.id.checkbox_event_setting_all_device)
  public void onCheckedChanged(boolean checked) {
    // Checking all devices hides the list, and at Done a checked box saves null instead of a
    // device list.
    if (checked) {
      mRecyclerView.setVisibility(View.GONE);
    } else {
      mRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // getArguments() must be non-null, so the fragment has to be created through newInstance.
    isFilterAllDevice = getArguments().getBoolean("isFilterAllDevice");

    presenter = new EventSettingPresenter();
    settingPreferences = new SettingPreferences();
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.event_setting_menu, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_event_setting, container, false);
  }

  /**
   * monthOfYear arrives 0-based and goes straight to getDateFromPicker. Only a label changes here,
   * since Done reads selectedCalendar and not these labels.
   */
  @Override public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
    if (isSelectingStartDate) {
      mStartDateTextView.setText(CalendarUtils.showDateWithStringFormat(CalendarUtils.getDateFromPicker(year, monthOfYear, dayOfMonth), "yyyy-MM-dd HH:mm"));
    } else {
      mEndDateTextView.setText(CalendarUtils.showDateWithStringFormat(CalendarUtils.getDateFromPicker(year, monthOfYear, dayOfMonth), "yyyy-MM-dd HH:mm"));
    }
    datePickerDialog.dismiss();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Removes the adapter's click listener so the adapter no longer calls into this fragment.
    if (deviceAdapter != null) {
      deviceAdapter.setListener(null);
    }
  }

  /**
   * Pairs with showClearButton in onResume and with presenter.start in onViewCreated.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    hideClearButton();
    presenter.stop();
  }

  @OnClick(R.id.textview_event_setting_end_date)
  public void onEndDateClick() {
    isSelectingStartDate = false;
    datePickerDialog.show();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.done_event_setting_menu_item) {
      // Before the device list has loaded, the item is still consumed but nothing is saved.
      if (deviceAdapter != null) {

        // Both ends come from the same selected day and are adjusted by getDateStartTime and
        // getDateEndTime respectively, then convertToUtcTime formats them with "yyyy-MM-dd HH:mm".
        Calendar startCalendar = CalendarUtils.getDateFromPicker(selectedCalendar.getTimeInMillis());
        startCalendar = CalendarUtils.getDateStartTime(startCalendar);
        Calendar endCalendar = CalendarUtils.getDateFromPicker(selectedCalendar.getTimeInMillis());
        endCalendar = CalendarUtils.getDateEndTime(endCalendar);

        String startDateString = CalendarUtils.convertToUtcTime(startCalendar, "yyyy-MM-dd HH:mm");
        String endDateString = CalendarUtils.convertToUtcTime(endCalendar, "yyyy-MM-dd HH:mm");

        List<EventDeviceFilter> deviceFilters = mAllCheckBox.isChecked() ?
            null : presenter.convertToDeviceFilterList(deviceAdapter.getSelectedDevices());
        presenter.saveEventFilterSettings(deviceFilters, startDateString, endDateString);
        // Leaves the screen once the settings are handed to the presenter.
        getActivity().onBackPressed();
      }
      return true;
    }
    return false;
  }

  @Override public void onResume() {
    super.onResume();
    showClearButton();
  }

  @OnClick(R.id.textview_event_setting_start_date)
  public void onStartDateClick() {
    isSelectingStartDate = true;
    datePickerDialog.show();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The presenter gets this view before updateView runs and before getDeviceList is called.
    presenter.start(this);

    updateView();
    presenter.getDeviceList();

  }

  /**
   * Builds a new adapter each time a list arrives, restores the checks from the device filters
   * stored in preferences, and expands every group.
   */
  @Override public void showExpandableDevices(List<DeviceChosenListGroupItem> deviceGroupList) {
    deviceAdapter = new DeviceChosenListExpandableAdapter(Glide.with(this), deviceGroupList);
    deviceAdapter.setListener(deviceClickListener);

    List<EventDeviceFilter> deviceFilters = settingPreferences.getEventDeviceObjectFilter();
    List<String> selectedDevicesId = presenter.getSelectedDeviceIds(deviceFilters);
    deviceAdapter.setSelectedDevices(selectedDevicesId);

    mRecyclerView.setAdapter(deviceAdapter);
    deviceAdapter.expandAll();
  }

  private DeviceChosenListExpandableAdapter.DeviceChosenClickListener deviceClickListener =
      new DeviceChosenListExpandableAdapter.DeviceChosenClickListener() {

        @Override public void onChildCheckedChanged(DeviceChosenListGroupItem group, int childAdapterPosition,
                                                    boolean isChecked) {
          DeviceChosenListChildItem item = group.getItems().get(childAdapterPosition);
        }

        @Override public void onChildClick(DeviceChosenListGroupItem group, int childAdapterPosition) {
          DeviceChosenListChildItem item = group.getItems().get(childAdapterPosition);
        }

        @Override public void onGroupClick(DeviceChosenListGroupItem item) {

        }
      };
}
