/*
 * Shows one device's weekly motion schedule in a WeekView calendar and lets the user add, edit or
 * disarm time blocks through a dialog, then save the whole schedule. The schedule comes from the
 * saved instance state, the start intent, or a load through WeekSchedulePresenter when neither
 * supplies one. Edits change the shared scheduleModel in place and set hasChanges, which decides
 * whether the save menu item is shown. The presenter reports back through the WeekScheduleView
 * methods, which replace the model or clear hasChanges. In onCreate the listeners are built before
 * being attached, and the presenter gets the device before any load is started.
 */
package com.galtaza.demo2.activities.schedule;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.schedule.ScheduleMotionDialogFragment;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.SystemUtils;
import com.galtaza.demo2.utils.ToastManager;
import com.galtaza.demo2.views.customs.calendar.MonthLoader;
import com.galtaza.demo2.views.customs.calendar.WeekView;
import com.galtaza.demo2.views.customs.calendar.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekScheduleActivity extends CalligraphyFontActivity implements WeekScheduleView {
	public static final String EXTRA_SCHEDULE_EVENTS = "extra_schedule_events";
	public static final String EXTRA_DEVICE = "extra_schedule_device";
	public static final String EXTRA_DEVICE_ID = "extra_schedule_device_id";
	public static final String EXTRA_SCHEDULE_TURN_ON_BY_API_EVENTS = "extra_turn_on_schedule";
	/**
	 * Bundle key for hasChanges, so the save item survives recreation of the activity.
	 */
	private static final String STATE_HAS_CHANGES = "state_has_changes";

	private WeekView weekView;
	private ScheduleMotionModel scheduleModel;
	private WeekSchedulePresenter presenter;
	/**
	 * The state of the tapped event before the edit dialog opened; updateEditedEvents compares
	 * against it to tell a real edit from an unchanged one.
	 */
	WeekViewEvent editedEvent;
	private ScheduleMotionDialogFragment scheduleDialog;
	private WeekView.EventClickListener eventClickListener;
	private MonthLoader.MonthChangeListener monthChangeListener;
	private WeekView.EventLongPressListener eventLongPressListener;
	private WeekView.EmptyViewClickListener emptyViewClickListener;
	private WeekView.EmptyViewLongPressListener emptyViewLongPressListener;
	private ScheduleMotionDialogFragment.ScheduleDialogListener scheduleDialogListener;

	private Device device;
	private String deviceId;
	private ProgressBar loadingView;
	/**
	 * Read from the start intent; when true, saveSchedule turns on a disabled schedule that has
	 * events.
	 */
	boolean turnOnByIntent = false;
	/**
	 * True while the model holds edits not yet sent; onPrepareOptionsMenu hides the save item
	 * while it is false, and refreshWeekView and a successful update clear it.
	 */
	boolean hasChanges = false;

	/**
	 * Marks each event as disarmed in the model; a failed entry is only logged and the rest are
	 * still processed. A null or empty list does nothing, not even a redraw.
	 */
	private void addDisarmedEvents(List<WeekViewEvent> events) {
		if (events != null && !events.isEmpty()) {
			for (WeekViewEvent event : events) {
				if (scheduleModel.disarmedEvent(event)) {
					hasChanges = true;
					invalidateOptionsMenu();
				} else {
					Log.d("ScheduleMotion", "Disarmed event fail.");
				}
			}
			weekView.notifyDatasetChanged();
		}
	}

	/**
	 * Works in two passes so a batch is all-or-nothing with respect to the day limit: if any
	 * event's day is full, none of the events are added. Example: a list with a Monday and a
	 * Tuesday event where Tuesday is already full shows the warning and adds neither.
	 */
	private void addNewEvents(List<WeekViewEvent> events) {
		if (events != null && !events.isEmpty()) {
			for (WeekViewEvent event : events) {
				// A null entry skips the limit check here but is still handed to addEvent in the
				// second loop.
				if (event != null && scheduleModel.reachDayLimit(event.getDayOfWeek())) {
					showReachLimitWarningMessage();
					weekView.notifyDatasetChanged();
					return;
				}
			}

			for (WeekViewEvent event : events) {
				if (scheduleModel.addEvent(event)) {
					hasChanges = true;
					invalidateOptionsMenu();
				} else {
					Log.d("ScheduleMotion", "Add event fail.");
				}
			}
			weekView.notifyDatasetChanged();
		}
	}

	/**
	 * The first entry replaces the edited event in the model; any further entries are added as new
	 * events. For a non-null empty list this only redraws and refreshes the menu.
	 */
	private void updateEditedEvents(List<WeekViewEvent> events) {
		if (events != null) {
			for (int i = 0; i < events.size(); i++) {
				WeekViewEvent event = events.get(i);
				if (i == 0) {
					// Edit original event
					if (scheduleModel.updateEvent(event)) {
						// Only mark as changed if the edited event differs from the original one
						if (editedEvent != null && editedEvent.isDifferentTo(event)) {
							hasChanges = true;
						}
					} else {
						Log.d("ScheduleMotion", "Update event failed");
					}
				} else {
					// Additional events returned by the edit dialog
					if (scheduleModel.addEvent(event)) {
						hasChanges = true;
					} else {
						Log.d("ScheduleMotion", "Add event failed");
					}
				}
			}
			weekView.notifyDatasetChanged();
			invalidateOptionsMenu();
		}
	}

	/**
	 * Builds the listener objects; onCreate must call this before passing them to weekView, or
	 * null listeners would be attached.
	 */
	private void initListeners() {
		eventClickListener = new WeekView.EventClickListener() {

			@Override
			public void onEventClick(WeekViewEvent event, RectF eventRect) {
				showEditEventDialog(event);
			}
		};

		monthChangeListener = new MonthLoader.MonthChangeListener() {

			@Override
			public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
				if (scheduleModel != null) {
					return scheduleModel.getWeekViewEvents();
				} else {
					Log.d("ScheduleMotion", "Motion event model is NULL");
					return new ArrayList<>();
				}
			}
		};

		// Long presses on events and on empty cells are accepted but do nothing.
		eventLongPressListener = new WeekView.EventLongPressListener() {

			@Override
			public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
			}
		};

		emptyViewLongPressListener = new WeekView.EmptyViewLongPressListener() {

			@Override
			public void onEmptyViewLongPress(Calendar time) {
			}
		};

		emptyViewClickListener = new WeekView.EmptyViewClickListener() {

			@Override
			public void onEmptyViewClicked(Calendar time) {
				if (scheduleModel == null) {
					return;
				}
				if (scheduleModel.reachDayLimit(time.get(Calendar.DAY_OF_WEEK))){
					showReachLimitWarningMessage();
					return;
				}
				showNewEventDialog(time.get(Calendar.DAY_OF_WEEK), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
			}
		};

		// Routes the dialog's three outcomes to the model helpers above.
		scheduleDialogListener = new ScheduleMotionDialogFragment.ScheduleDialogListener() {

			@Override
			public void onAddNewScheduleMotion(List<WeekViewEvent> events) {
				addNewEvents(events);
			}

			@Override
			public void onEditEventComplete(List<WeekViewEvent> events) {
				updateEditedEvents(events);
			}

			@Override
			public void onAddDisarmedScheduleMotion(List<WeekViewEvent> events) {
				addDisarmedEvents(events);
			}
		};
	}

	private void openEditScreen() {
		ScheduleEditActivity.open(this, device, scheduleModel);
	}

	/**
	 * Shared devices use a separate load request; the same deviceId is passed in both cases.
	 */
	private void loadSchedule() {
		if (CameraUtils.isShareDevice(device)) {
			presenter.loadSharedScheduleEvent(deviceId);
		} else {
			presenter.loadScheduleEvent(deviceId);
		}
	}

	/**
	 * Asks before saving a schedule with no events: confirm dismisses and saves, cancel only
	 * dismisses. If show throws, the exception is ignored and no dialog appears.
	 */
	private void showEmptyScheduleWarning() {
		String message = getString(R.string.no_schedule_warning_inside_message);
		final CustomConfirmDialogFragment dialog =
				CustomConfirmDialogFragment.newInstance(getString(R.string.no_schedule_warning_title),
						message, AndroidApplication.getStringResource(R.string.proceed_label),
						AndroidApplication.getStringResource(R.string.cancel_label), null);
		dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
			@Override
			public void onConfirmClick() {
				dialog.dismiss();
				saveSchedule();
			}

			@Override
			public void onCancelClick() {
				dialog.dismiss();
			}
		});
		try {
			dialog.show(getSupportFragmentManager(), "schedule_waring_dialog");
		} catch (Exception e) {
		}

	}

	/**
	 * Each call builds a fresh dialog and overwrites scheduleDialog, so onPause only dismisses the
	 * most recent one.
	 */
	private void showNewEventDialog(int day, int hour, int minute) {
		scheduleDialog = new ScheduleMotionDialogFragment(day, hour, minute);
		scheduleDialog.setListener(scheduleDialogListener);
		try {
			scheduleDialog.show(getSupportFragmentManager(), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showEditEventDialog(WeekViewEvent event) {
		// editedEvent is a separate WeekViewEvent built from the tapped one and serves as the
		// baseline for the isDifferentTo check.
		editedEvent = new WeekViewEvent(event);
		scheduleDialog = new ScheduleMotionDialogFragment(event);
		scheduleDialog.setListener(scheduleDialogListener);
		try {
			scheduleDialog.show(getSupportFragmentManager(), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showToast(int messageId) {
		ToastManager.showToastSafety(Toast.makeText(AppApplication.getAppContext(), messageId, Toast.LENGTH_SHORT));
	}

	/**
	 * Sends the whole model, converted with the device's time zone offset, not just the changes.
	 * The enabled flag comes from the model unless turnOnByIntent forces it on. Example: disabled,
	 * two events, turnOnByIntent true gives enabled; with zero events it stays disabled.
	 */
	private void saveSchedule() {
		boolean enabled = scheduleModel.isEnable();
		List<WeekViewEvent> weekViewEvents = scheduleModel.getWeekViewEvents();
		boolean isThereAnyEvent = weekViewEvents != null && weekViewEvents.size() > 0;

		// If the schedule is disabled but has events
		// and turning it on was requested by the starting intent,
		// then we turn on schedule as requested.
		if (!enabled && isThereAnyEvent && turnOnByIntent) {
			enabled = true;
		}

		if (CameraUtils.isShareDevice(device)) {
			presenter.updateSharedScheduleEvent(deviceId, scheduleModel.genScheduleMotionDTOData(enabled,
					device.getTimeZoneDiff()));
		} else {
			presenter.updateScheduleEvent(deviceId, scheduleModel.genScheduleMotionDTOData(enabled,
					device.getTimeZoneDiff()));
		}
	}

	/**
	 * Portrait shows 3 day columns and landscape 7; any other orientation value leaves the current
	 * count.
	 */
	private void updateVisibleDays(int orientation) {
		switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				weekView.setNumberOfVisibleDays(3);
				weekView.notifyDatasetChanged();
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				weekView.setNumberOfVisibleDays(7);
				weekView.notifyDatasetChanged();
				break;

			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateVisibleDays(newConfig.orientation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_schedule);
		presenter = new WeekSchedulePresenter();
		presenter.start(this);

		weekView = findViewById(R.id.weekView);
		loadingView = findViewById(R.id.vLoading);
		initListeners();

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(R.string.schedule_label);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.show();
		}

		weekView.setOnEventClickListener(eventClickListener);
		// Set the MonthChangeListener events for the calendar views.
		weekView.setMonthChangeListener(monthChangeListener);
		// Set long press listener for events.
		weekView.setEventLongPressListener(eventLongPressListener);

		weekView.setEmptyViewClickListener(emptyViewClickListener);
		weekView.setEmptyViewLongPressListener(emptyViewLongPressListener);

		// Weeks start on Monday and are drawn starting from that day.
		weekView.setFirstDayOfWeek(Calendar.MONDAY);
		weekView.setShowFirstDayOfWeekFirst(true);

		/**
		 * 	NOTE: View is recreated when screen rotating,
		 * 	then parameters will be lost, so we have to save parameters manually
		 */
		if (savedInstanceState != null) {
			// Restored state takes priority over the intent; the deviceId fallback is the field
			// itself, which is still null at this point.
			device = (Device) savedInstanceState.getSerializable(EXTRA_DEVICE);
			deviceId = savedInstanceState.getString(EXTRA_DEVICE_ID, deviceId);
			scheduleModel = (ScheduleMotionModel) savedInstanceState.getSerializable(EXTRA_SCHEDULE_EVENTS);
			hasChanges = savedInstanceState.getBoolean(STATE_HAS_CHANGES, false);
		} else {
			final Intent startIntent = getIntent();
			if (startIntent != null) {
				device = (Device) startIntent.getSerializableExtra(EXTRA_DEVICE);
				deviceId = startIntent.getStringExtra(EXTRA_DEVICE_ID);
				scheduleModel = (ScheduleMotionModel) startIntent.getSerializableExtra(EXTRA_SCHEDULE_EVENTS);
			} else {
				Log.d("ScheduleMotion", "Extra intent is NULL");
			}
		}

		// Must come before loadSchedule, because the presenter's load-reply handlers read this
		// device's time zone offset.
		presenter.setDevice(device);

		// Read from the intent even after a restore, since this flag is not written to the bundle.
		if (getIntent() != null){
			turnOnByIntent = getIntent().getBooleanExtra(EXTRA_SCHEDULE_TURN_ON_BY_API_EVENTS, false);
		}

		// Fetches only when neither the bundle nor the intent supplied a model, so a passed-in
		// model is shown without a request.
		if (scheduleModel == null) {
			Log.d("ScheduleMotion", "Must load schedule event");
			loadSchedule();
		}

		// Sets the initial column count; later rotations go through onConfigurationChanged.
		int currentOrientation = SystemUtils.getCurrentOrientation(this);
		updateVisibleDays(currentOrientation);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.schedule_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.stop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				return true;
			case R.id.edit_schedule_menu_item:
				openEditScreen();
				break;
			case R.id.save_schedule_menu_item:
				// An empty event list goes through the confirmation dialog instead of saving
				// directly.
				List<WeekViewEvent> weekViewEvents = scheduleModel.getWeekViewEvents();

				if (weekViewEvents == null || weekViewEvents.size() <= 0) {
					showEmptyScheduleWarning();
				} else {
					saveSchedule();
				}

				break;
		}

		// Other handled items still fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// dismissAllowingStateLoss avoids the exception a plain dismiss can raise once state is
		// saved; any unconfirmed input in the dialog is dropped.
		super.onPause();
		if (scheduleDialog != null) {
			scheduleDialog.dismissAllowingStateLoss();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (scheduleModel == null || scheduleModel.getWeekViewEvents().isEmpty()) {
			menu.removeItem(R.id.edit_schedule_menu_item);
		}

		if (!hasChanges) {
			menu.removeItem(R.id.save_schedule_menu_item);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(EXTRA_DEVICE_ID, deviceId);
		outState.putSerializable(EXTRA_DEVICE, device);
		outState.putSerializable(EXTRA_SCHEDULE_EVENTS, scheduleModel);
		outState.putBoolean(STATE_HAS_CHANGES, hasChanges);
		/**
		 *	Must call super method to save state of views in layout.
		 */
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/***********
	 * Override below method from WeekScheduleView
	 *************/
	@Override
	public void refreshWeekView(ScheduleMotionModel model) {
		this.scheduleModel = model;
		weekView.notifyDatasetChanged();
		hasChanges = false;
		invalidateOptionsMenu();

	}

	@Override
	public void showLoading(boolean show) {
		if (show) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}

	}

	/**
	 * Not part of WeekScheduleView; a dialog with an empty title and a single OK button.
	 */
	public void showReachLimitWarningMessage() {
		CustomConfirmDialogFragment dialog =
				CustomConfirmDialogFragment.newInstance("",
						getString(R.string.schedule_reach_limit_message),
						getString(R.string.ok_label), null, null);
		try {
			dialog.show(this.getSupportFragmentManager(), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showToastLoadFailed() {
		showToast(R.string.schedule_load_fail);

	}

	@Override
	public void showToastUpdateFailed() {
		showToast(R.string.schedule_update_fail);
	}

	@Override
	public void showToastUpdateSuccess() {
		showToast(R.string.schedule_update_success);
		hasChanges = false;
		invalidateOptionsMenu();

	}
}
