/*
 * Shows a device's weekly motion-detection schedule in a WeekView calendar and lets the user add,
 * disarm and edit time slots before saving them. The ScheduleMotionModel comes from saved state or
 * an intent extra, or else is loaded by the presenter, which reports back through refreshWeekView,
 * showLoading and the toast methods. Tapping an empty cell or an event opens a
 * ScheduleMotionDialogFragment whose listener passes results to the handler methods; these change
 * the model and set mItemChanged. The WeekView reads its events back from the model through the
 * month change listener, and the save menu item, shown only while mItemChanged is true, sends the
 * model to the presenter.
 */
package com.tuya.smart.android.demo.schedule;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import com.galtaza.demo2.utils.SystemUtils;
import com.galtaza.demo2.utils.ToastManager;
import com.galtaza.demo2.views.customs.calendar.MonthLoader;
import com.galtaza.demo2.views.customs.calendar.WeekView;
import com.galtaza.demo2.views.customs.calendar.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the view side of TyWeekSchedulePresenter: the presenter holds the schedule as loaded,
 * and this activity holds the working copy being edited.
 */
public class TyWeekScheduleActivity extends CalligraphyFontActivity implements TyWeekScheduleView {
  /**
   * Used both as the intent extra and as the saved-state key for the ScheduleMotionModel, so
   * either source fills the same field.
   */
  public static final String EXTRA_SCHEDULE_EVENTS = "extra_schedule_events";
  /**
   * Read only from the launching intent, including after recreation, into
   * mShouldUpdateScheduleFlag.
   */
  public static final String EXTRA_SCHEDULE_TURN_ON_BY_API_EVENTS = "extra_turn_on_schedule";
  public static final String EXTRA_DEVICE_ID = "extra_schedule_device_id";
  private static final String TAG = "ScheduleMotion";
  private static final String STATE_ITEM_CHANGED = "state_item_changed";
  private static final String STATE_LOADED_EVENTS = "state_loaded_events";
  /**
   * Visible day columns in portrait; landscape shows a full week.
   */
  private static final int PORTRAIT_NUMBER_DAY = 3;
  private static final int LANDSCAPE_NUMBER_DAY = 7;
  /**
   * Copy of the event taken before its edit dialog opens, compared in handleEditEventComplete to
   * decide whether the edit really changed anything.
   */
  WeekViewEvent editingEvent;
  private WeekView mWeekView;
  private ProgressBar mLoading;
  private MonthLoader.MonthChangeListener mMonthChangeListener;
  private ScheduleMotionModel mScheduleMotionModel;
  private WeekView.EmptyViewClickListener mEmptyViewClickListener;
  private WeekView.EmptyViewLongPressListener mEmptyViewLongPressListener;
  private String mDeviceId;
  private WeekView.EventClickListener mEventClickListener;
  private WeekView.EventLongPressListener mEventLongPressListener;
  private TyWeekSchedulePresenter mPresenter;
  private ScheduleMotionDialogFragment.ScheduleDialogListener mCreateScheduleListener;
  /**
   * Latest dialog opened by either showScheduleDialog overload, kept so onPause can dismiss it.
   */
  private ScheduleMotionDialogFragment mScheduleDialog;
  /**
   * true: there are changes and can updateSchedule
   */
  boolean mItemChanged = false;
  /**
   * Flag passed by the caller to turn on the schedule
   */
  boolean mShouldUpdateScheduleFlag = false;

  /**
   * Passes the current model, including unsaved changes, to the edit screen.
   */
  private void gotoEditScreen() {
    TyScheduleEditActivity.open(this, mDeviceId, mScheduleMotionModel);
  }

  /**
   * Handle add new list of event to schedule model after with setting from dialog
   *
   * @param weekViewEvents List event
   */
  private void handleAddNewScheduleEvent(List<WeekViewEvent> weekViewEvents) {
    // Null or empty input returns before the view is redrawn.
    if (weekViewEvents == null || weekViewEvents.isEmpty()) {
      return;
    }

    //Check whether any day already reached its limit
    for (WeekViewEvent weekViewEvent : weekViewEvents) {
      // The limit check runs over the whole batch before anything is added, so it is all or
      // nothing: for Monday and Wednesday events with Wednesday full, the warning shows and the
      // Monday event is not added either.
      if (weekViewEvent != null && mScheduleMotionModel.reachDayLimit(
          weekViewEvent.getDayOfWeek())) {
        showReachLimitWarningMessage();
        mWeekView.notifyDatasetChanged();
        return;
      }
    }

    // Each event is added on its own; a failure is only logged, while a success sets mItemChanged
    // and rebuilds the menu so onPrepareOptionsMenu shows the save item.
    for (WeekViewEvent weekViewEvent : weekViewEvents) {
      if (!mScheduleMotionModel.addEvent(weekViewEvent)) {
        Log.d(TAG, "Add event fail.");
      } else {
        mItemChanged = true;
        invalidateOptionsMenu();
      }
    }

    mWeekView.notifyDatasetChanged();
  }

  /**
   * Same flow as handleAddNewScheduleEvent, but with no day-limit check before the events are
   * passed to the model.
   */
  private void handleDisarmedScheduleEvent(List<WeekViewEvent> weekViewEvents) {
    if (weekViewEvents == null || weekViewEvents.isEmpty()) {
      return;
    }

    for (WeekViewEvent weekViewEvent : weekViewEvents) {
      if (!mScheduleMotionModel.disarmedEvent(weekViewEvent)) {
        Log.d(TAG, "Disarmed event fail.");
      } else {
        mItemChanged = true;
        invalidateOptionsMenu();
      }
    }

    mWeekView.notifyDatasetChanged();
  }

  private void initViewListener() {
    mEventClickListener = new WeekView.EventClickListener() {
      @Override
      public void onEventClick(final WeekViewEvent weekViewEvent, RectF rectF) {
        showScheduleDialog(weekViewEvent);
      }
    };
    // Returns the whole event list from the model for whatever month the WeekView asks for, and an
    // empty list while no model is loaded yet, so the view draws no events.
    mMonthChangeListener = new MonthLoader.MonthChangeListener() {
      @Override
      public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        if (mScheduleMotionModel != null) {
          return mScheduleMotionModel.getWeekViewEvents();
        } else {
          Log.d(TAG, "Motion event model is NULL");
        }
        return new ArrayList<>();
      }
    };
    mEventLongPressListener = new WeekView.EventLongPressListener() {
      @Override
      public void onEventLongPress(WeekViewEvent weekViewEvent, RectF rectF) {

      }
    };
    mEmptyViewLongPressListener = new WeekView.EmptyViewLongPressListener() {
      @Override
      public void onEmptyViewLongPress(Calendar calendar) {

      }
    };
    // Does nothing until a model exists, and checks the tapped day's limit before any dialog
    // opens.
    mEmptyViewClickListener = new WeekView.EmptyViewClickListener() {
      @Override
      public void onEmptyViewClicked(Calendar calendar) {
        if (mScheduleMotionModel == null) {
          return;
        }
        if (mScheduleMotionModel.reachDayLimit(calendar.get(Calendar.DAY_OF_WEEK))) {
          showReachLimitWarningMessage();
          return;
        }

        // The day is the Calendar DAY_OF_WEEK value, where Sunday is 1 and Saturday is 7, with the
        // tapped hour and minute as the dialog's start.
        showScheduleDialog(calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE));
      }
    };
    // Routes the dialog's three results (new events, disarmed events, finished edit) to the
    // matching handler.
    mCreateScheduleListener = new ScheduleMotionDialogFragment.ScheduleDialogListener() {
      @Override
      public void onAddNewScheduleMotion(List<WeekViewEvent> listEvent) {
        handleAddNewScheduleEvent(listEvent);
      }

      @Override
      public void onAddDisarmedScheduleMotion(List<WeekViewEvent> listEvent) {
        handleDisarmedScheduleEvent(listEvent);
      }

      @Override
      public void onEditEventComplete(List<WeekViewEvent> listEvent) {
        handleEditEventComplete(listEvent);
      }
    };
  }

  /**
   * Handle list of event after add new event or update exist one
   *
   * @param listWeekViewEvents List event
   */
  private void handleEditEventComplete(List<WeekViewEvent> listWeekViewEvents) {
    // The first element is taken as the edited event and replaces the stored one, and any further
    // elements are added as new events. For a list of three, item 0 goes to updateEvent and items
    // 1 and 2 to addEvent. An update marks a change only if it differs from editingEvent, so
    // confirming an unchanged edit keeps the save item hidden. A null list redraws nothing.
    if (listWeekViewEvents != null) {
      for (int i = 0; i < listWeekViewEvents.size(); i++) {
        WeekViewEvent eventNow = listWeekViewEvents.get(i);

        if (i == 0) {
          boolean updateSuccess = mScheduleMotionModel.updateEvent(eventNow);

          if (!updateSuccess) {
            Log.d(TAG, "Update event failed");
          } else if (editingEvent != null && editingEvent.isDifferentTo(eventNow)) {
            mItemChanged = true;
          }
        } else {
          boolean addSuccess = mScheduleMotionModel.addEvent(eventNow);

          if (!addSuccess) {
            Log.d(TAG, "Add event failed");
          } else {
            mItemChanged = true;
          }
        }
      }

      mWeekView.notifyDatasetChanged();
      // The menu is rebuilt once after the loop, not per event.
      invalidateOptionsMenu();
    }
  }

  private void loadScheduleMotionDetection() {
    mPresenter.loadScheduleData();
  }

  /**
   * Shown when saving a schedule with no events: confirm dismisses the dialog and sends the empty
   * schedule anyway, cancel only dismisses it.
   */
  private void showNoScheduleWarning() {
    String messageDialog = getString(R.string.no_schedule_warning_inside_message);
    final CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
        getString(R.string.no_schedule_warning_title), messageDialog,
        AndroidApplication.getStringResource(R.string.proceed_label),
        AndroidApplication.getStringResource(R.string.cancel_label), null);
    dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
      @Override
      public void onCancelClick() {
        dialog.dismiss();
      }

      @Override
      public void onConfirmClick() {
        dialog.dismiss();
        updateScheduleMotionDetection();
      }
    });

    try {
      // Any exception from showing the dialog is swallowed, so the warning is then not shown.
      dialog.show(getSupportFragmentManager(), "schedule_waring_dialog");
    } catch (Exception ignore) {

    }
  }

  /**
   * Opens the dialog for a new event at the tapped day and time; editingEvent is not reset here.
   */
  private void showScheduleDialog(int day, int hour, int minute) {
    // Show a dialog to create a new event at the clicked time
    mScheduleDialog = new ScheduleMotionDialogFragment(day, hour, minute);

    mScheduleDialog.setListener(mCreateScheduleListener);

    try {
      mScheduleDialog.show(getSupportFragmentManager(), "");
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Show dialog to setting schedule time with event that user clicked
   *
   * @param event Clicked event
   */
  private void showScheduleDialog(WeekViewEvent event) {
    // Keep a copy to detect whether the edit changed anything
    editingEvent = new WeekViewEvent(event);
    // Opens the dialog seeded with the tapped event so it reports back through
    // onEditEventComplete.
    mScheduleDialog = new ScheduleMotionDialogFragment(event);
    mScheduleDialog.setListener(mCreateScheduleListener);

    try {
      mScheduleDialog.show(getSupportFragmentManager(), "");
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Sends the whole model to the presenter; mItemChanged is cleared only when
   * showToastUpdateSuccess is called.
   */
  private void updateScheduleMotionDetection() {
    boolean isEnable = mScheduleMotionModel.isEnable();
    List<WeekViewEvent> weekViewEvents = mScheduleMotionModel.getWeekViewEvents();
    boolean hasEvent = weekViewEvents != null && weekViewEvents.size() > 0;
    mPresenter.updateMotionSchedule(mScheduleMotionModel);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Recomputes the column count when the orientation changes without the activity being
    // recreated.
    updateWeekViewVisibleColumnDependOnOrientation(newConfig.orientation);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, getClass().getSimpleName() + " onCreate");
    setContentView(R.layout.activity_ty_week_schedule);
    // Saved state takes precedence over the intent; mDeviceId is still null here, so the default
    // passed to getString is null.
    if (savedInstanceState != null) {
      mDeviceId = savedInstanceState.getString(EXTRA_DEVICE_ID, mDeviceId);
      mScheduleMotionModel =
          (ScheduleMotionModel) savedInstanceState.getSerializable(EXTRA_SCHEDULE_EVENTS);
    } else {
      Intent intent = getIntent();
      if (intent != null) {
        mDeviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
        mScheduleMotionModel =
            (ScheduleMotionModel) intent.getSerializableExtra(EXTRA_SCHEDULE_EVENTS);
      } else {
        Log.d(TAG, "Extra intent is NULL");
      }
    }
    if (getIntent() != null) {
      mShouldUpdateScheduleFlag =
          getIntent().getBooleanExtra(EXTRA_SCHEDULE_TURN_ON_BY_API_EVENTS, false);
    }

    // The presenter needs the device id, so it is built only after the id has been read from saved
    // state or the intent.
    mPresenter = new TyWeekSchedulePresenter(mDeviceId);
    mPresenter.start(this);

    mWeekView = findViewById(R.id.weekView);
    mLoading = findViewById(R.id.vLoading);

    initViewListener();
    // The toolbar id comes from a different R class than the rest of this layout.
    Toolbar toolbar = findViewById(com.m800.sdk.R.id.toolbar);

    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setTitle(R.string.schedule_label);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.show();
    }

    // Set up a default WeekView component
    mWeekView.setOnEventClickListener(mEventClickListener);
    mWeekView.setMonthChangeListener(mMonthChangeListener);
    mWeekView.setEventLongPressListener(mEventLongPressListener);
    mWeekView.setEmptyViewClickListener(mEmptyViewClickListener);
    mWeekView.setEmptyViewLongPressListener(mEmptyViewLongPressListener);

    // Set days start by Monday
    mWeekView.setFirstDayOfWeek(Calendar.MONDAY);

    // Set flag show Monday first before Sunday
    mWeekView.setShowFirstDayOfWeekFirst(true);

    // With no model from the intent or saved state, the presenter loads it; otherwise the
    // presenter is given its baseline directly.
    if (mScheduleMotionModel == null) {
      Log.d(TAG, "Must load schedule event");
      loadScheduleMotionDetection();
    } else {
      // Recreated, the presenter compares with the schedule as loaded, not with the unsaved edits.
      mPresenter.setScheduleData(savedInstanceState != null
          ? (ScheduleMotionModel) savedInstanceState.getSerializable(STATE_LOADED_EVENTS)
          : mScheduleMotionModel);
      // A model from the intent starts unchanged; only a recreated activity restores the flag.
      mItemChanged = savedInstanceState != null
          && savedInstanceState.getBoolean(STATE_ITEM_CHANGED, false);
    }

    // Applies the starting column count, since onConfigurationChanged only covers later changes.
    int currentOrientation = SystemUtils.getCurrentOrientation(this);
    updateWeekViewVisibleColumnDependOnOrientation(currentOrientation);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.schedule_menu, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.d(TAG, getClass().getSimpleName() + " onDestroy");
    // The presenter is stopped and then destroyed with the activity.
    mPresenter.stop();
    mPresenter.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every branch still returns the result of the super call.
    switch (item.getItemId()) {
      case android.R.id.home:
        NavUtils.navigateUpFromSameTask(this);
        break;
      case R.id.edit_schedule_menu_item:
        gotoEditScreen();
        break;
      case R.id.save_schedule_menu_item:
        // An empty or null event list counts as turning the schedule off, so the user is warned
        // before the update is sent.
        List<WeekViewEvent> eventList = mScheduleMotionModel.getWeekViewEvents();
        boolean isTurnOn = eventList != null && eventList.size() > 0;
        if (!isTurnOn) {
          showNoScheduleWarning();
        } else {
          updateScheduleMotionDetection();
        }
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Uses dismissAllowingStateLoss so the dismissal does not throw if the fragment manager has
    // already saved its state.
    if (mScheduleDialog != null) {
      mScheduleDialog.dismissAllowingStateLoss();
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Editing needs at least one event, and saving needs unsaved changes; removed items come back
    // only on the next invalidateOptionsMenu.
    if (mScheduleMotionModel == null || mScheduleMotionModel.getWeekViewEvents().isEmpty()) {
      menu.removeItem(R.id.edit_schedule_menu_item);
    }

    if (!mItemChanged) {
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
    // The device id, the model, the loaded schedule and the changed flag are written here.
    outState.putString(EXTRA_DEVICE_ID, mDeviceId);
    // The working model and the presenter's loaded copy are saved separately so onCreate can
    // restore both the edits and the baseline they are compared with.
    outState.putSerializable(EXTRA_SCHEDULE_EVENTS, mScheduleMotionModel);
    outState.putSerializable(STATE_LOADED_EVENTS, mPresenter.getScheduleData());
    outState.putBoolean(STATE_ITEM_CHANGED, mItemChanged);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    Log.d(TAG, getClass().getSimpleName() + " onStart");
  }

  @Override
  protected void onStop() {
    super.onStop();
    Log.d(TAG, getClass().getSimpleName() + " onStop");
  }

  @Override
  public void refreshWeekView(ScheduleMotionModel scheduleMotionModel) {
    // Replaces the working model, which the month change listener then returns, and marks it
    // unchanged because it now matches what was loaded.
    mScheduleMotionModel = scheduleMotionModel;
    mWeekView.notifyDatasetChanged();
    mItemChanged = false;
    invalidateOptionsMenu();
  }

  @Override
  public void showLoading(boolean isShow) {
    // Visibility toggles between VISIBLE and GONE, so a hidden spinner takes no layout space.
    if (isShow) {
      mLoading.setVisibility(View.VISIBLE);
    } else {
      mLoading.setVisibility(View.GONE);
    }
  }

  /**
   * A single-button dialog with an empty title, shown whenever a day already holds its maximum
   * number of events.
   */
  public void showReachLimitWarningMessage() {
    CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance("",
        getString(R.string.schedule_reach_limit_message), getString(R.string.ok_label), null, null);
    try {
      dialog.show(getSupportFragmentManager(), "");
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  @Override
  public void showToast(String message) {
    // Built on the application context so the toast is not tied to this activity.
    Toast toast = Toast.makeText(AppApplication.getAppContext(), message, Toast.LENGTH_SHORT);
    ToastManager.showToastSafety(toast);
  }

  @Override
  public void showToastLoadFailed() {
    showToast(AndroidApplication.getStringResource(R.string.schedule_load_fail));
  }

  @Override
  public void showToastUpdateFailed() {
    showToast(AndroidApplication.getStringResource(R.string.schedule_update_fail));
  }

  @Override
  public void showToastUpdateSuccess() {
    showToast(AndroidApplication.getStringResource(R.string.schedule_update_success));
    // A successful save means the working model matches the device, so the save item is hidden
    // again.
    mItemChanged = false;
    invalidateOptionsMenu();
  }

  private void updateWeekViewVisibleColumnDependOnOrientation(int currentOrientation) {
    // Orientations other than landscape or portrait leave the current column count and drawing
    // unchanged.
    switch (currentOrientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        mWeekView.setNumberOfVisibleDays(LANDSCAPE_NUMBER_DAY);
        mWeekView.notifyDatasetChanged();
        break;

      case Configuration.ORIENTATION_PORTRAIT:
        mWeekView.setNumberOfVisibleDays(PORTRAIT_NUMBER_DAY);
        mWeekView.notifyDatasetChanged();
        break;
    }
  }
}
