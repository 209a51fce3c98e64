/*
 * Shows a device's motion schedule as a checkable list of weekly events, lets the user tick events
 * to delete, and sends the remaining events (or an empty schedule) to the presenter. The device
 * and schedule model arrive as intent extras from open and are kept in the saved-instance bundle
 * under the same keys. Checking an event in the adapter invalidates the options menu, and
 * onPrepareOptionsMenu shows the delete item only while something is checked. A save or delete-all
 * records the model it sends in sentModel; when the presenter reports success, that model is
 * posted as a sticky event and the screen finishes.
 */
package com.galtaza.demo2.activities.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.ToastManager;
import com.galtaza.demo2.views.customs.calendar.WeekViewEvent;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ScheduleEditActivity extends CalligraphyFontActivity implements ScheduleEditView {
  private Device device;
  RecyclerView recyclerView;
  private ScheduleEventListAdapter eventAdapter;
  private ScheduleEditPresenter presenter;
  private ProgressBar loadingBar;
  private ScheduleMotionModel scheduleModel;
  /**
   * Model from the last save or delete-all request; read only when the presenter reports success.
   */
  private ScheduleMotionModel sentModel;

  /**
   * Holds the displayed events and the subset the user has ticked; checked state lives here, not
   * in the recycled check boxes.
   */
  class ScheduleEventListAdapter extends RecyclerView.Adapter {

    private List items = new ArrayList();
    /**
     * Entries are the same WeekViewEvent objects as in items; lookups go through contains and
     * remove, so they rely on the event's equals.
     */
    List checkedEvents = new ArrayList();

    public ScheduleEventListAdapter() {
    }

    /**
     * dayOfWeek indexes the weekday array directly, which holds names at Calendar's Sunday (1) to
     * Saturday (7) positions, so a value of 1 gives Sunday in the device's locale.
     */
    public String getWeekdayName(int dayOfWeek) {
      //Localized weekday name
      return new DateFormatSymbols().getWeekdays()[dayOfWeek];
    }

    /**
     * Builds a new list, in display order, of events not in checkedEvents; for items [A, B, C]
     * with B checked it returns [A, C].
     */
    public List getUncheckedEvents() {
      List uncheckedItems = new ArrayList();
      Iterator i = items.iterator();
      while (i.hasNext()) {
        WeekViewEvent event = (WeekViewEvent) i.next();
        //If it is not in checked list then return it
        if (!checkedEvents.contains(event)) {
          uncheckedItems.add(event);
        }
      }
      return uncheckedItems;
    }

    /**
     * Returns the live list, not a copy, so callers see later toggles.
     */
    public List getCheckedEvents() {
      return checkedEvents;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.textview) TextView mTextView;
      @BindView(R.id.checkbox) CheckBox mCheckBox;

      ItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }
    }

    /**
     * Times are padded with English digits, so a 9:05 to 17:30 event reads 09:05-17:30, prefixed
     * by the localized weekday name.
     */
    public void bindItemView(final ItemViewHolder holder, final int position) {
      final WeekViewEvent event = (WeekViewEvent) items.get(position);
      String startHour = String.format(Locale.ENGLISH, "%02d:%02d", event.getStartHour(), event.getStartMinute());
      String endHour = String.format(Locale.ENGLISH, "%02d:%02d", event.getEndHour(), event.getEndMinute());
      String eventMessage = String.format("%s %s-%s", getWeekdayName(event.getDayOfWeek()), startHour, endHour);
      Log.d("ScheduleEditActivity", "Bind view: " + position + ", text: " + eventMessage + ", isCheck: " + checkedEvents.contains(event));

      //Bind events to holder
      holder.mTextView.setText(eventMessage);

      // A recycled holder still carries the previous row's listener; it is dropped before the box
      // is set to this event's state.
      holder.mCheckBox.setOnClickListener(null);
      if (checkedEvents.contains(event)) {
        holder.mCheckBox.setChecked(true);
      } else {
        holder.mCheckBox.setChecked(false);
      }

      // The new listener captures this row's event, toggles its membership in checkedEvents,
      // rebuilds the menu so the delete item appears or disappears, and redraws every row.
      holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (checkedEvents.contains(event)) {
            checkedEvents.remove(event);
          } else {
            checkedEvents.add(event);
          }

          refreshOptionsMenu();
          ScheduleEventListAdapter.this.notifyDataSetChanged();
        }
      });
    }

    @Override public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ItemViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_schedule_chosen_item, parent, false));
    }

    @Override public int getItemCount() {
      return items.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItemView((ItemViewHolder) holder, position);
    }

    /**
     * Replaces the items with a copy of the given list; on null or empty input the old items are
     * cleared and the method returns before notifying.
     */
    public void setItems(List list) {
      items.clear();
      if (list == null || list.size() == 0) return;
      //Keep a copy of the caller's list
      items = new ArrayList(list);
      notifyDataSetChanged();
    }
  }

  /**
   * Asks for confirmation before sending an empty schedule: deleteAll picks removeAllSchedules,
   * which sends a fresh empty model, otherwise saveScheduleEvents sends the current model with its
   * now-empty event list. Cancel only closes the dialog.
   */
  private void showDeleteConfirmDialog(final boolean deleteAll) {
    String confirmMessage = getString(R.string.no_schedule_warning_inside_message);
    final CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
            getString(R.string.no_schedule_warning_title),
            confirmMessage,
            AndroidApplication.getStringResource(R.string.proceed_label),
            AndroidApplication.getStringResource(R.string.cancel_label),null);

    dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
      @Override
      public void onCancelClick() {
        dialog.dismiss();
      }

      @Override
      public void onConfirmClick() {
        dialog.dismiss();
        if(deleteAll){
          removeAllSchedules();
        }else{
          saveScheduleEvents();
        }
      }
    });

    // Any exception from showing the dialog, such as a fragment transaction after state is saved,
    // is swallowed and no dialog appears.
    try {
      dialog.show(getSupportFragmentManager(), "schedule_waring_dialog");
    } catch(Exception ignored) {

    }
  }

  private void showToast(int msgId) {
    ToastManager.showToastSafety(Toast.makeText(AppApplication.getAppContext(), msgId, Toast.LENGTH_SHORT));
  }

  private void refreshOptionsMenu() {
    invalidateOptionsMenu();
  }

  /**
   * Overwrites the held model's events with the unchecked ones and remembers that same object in
   * sentModel, keeping the model's enabled flag; shared devices go through the shared update call,
   * others through the normal one.
   */
  private void saveScheduleEvents() {
    boolean scheduleOn = scheduleModel.isEnable();
    List events = eventAdapter.getUncheckedEvents();
    scheduleModel.setWeekViewEvents(events);
    sentModel = scheduleModel;
    if(CameraUtils.isShareDevice(device)){
      presenter.updateSharedScheduleEvent(device.getDeviceId(), scheduleModel.genScheduleMotionDTOData(scheduleOn,device.getTimeZoneDiff()));
    }else{
      presenter.updateScheduleEvent(device.getDeviceId(), scheduleModel.genScheduleMotionDTOData(scheduleOn, device.getTimeZoneDiff()));
    }
  }

  /**
   * The extra keys match those read in onCreate and written in onSaveInstanceState.
   */
  public static void open(Activity caller, Device device, ScheduleMotionModel scheduleModel) {
    Intent intent = new Intent(caller, ScheduleEditActivity.class);
    intent.putExtra("extra_schedule_device", device);
    intent.putExtra("extra_schedule_events", scheduleModel);
    caller.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_schedule);
    presenter = new ScheduleEditPresenter();
    presenter.start(this);
    loadingBar = findViewById(R.id.vLoading);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setTitle(R.string.edit_schedule_label);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.show();
    }

    // A saved bundle wins over the intent, so a recreated screen keeps the model with any events
    // already removed by a save; ticks are not saved and are lost.
    if (savedInstanceState != null) {
      device = (Device) savedInstanceState.getSerializable("extra_schedule_device");
      scheduleModel = (ScheduleMotionModel) savedInstanceState.getSerializable("extra_schedule_events");
    } else {
      Intent extraIntent = getIntent();

      if (extraIntent != null) {
        device = (Device) extraIntent.getSerializableExtra("extra_schedule_device");
        scheduleModel = (ScheduleMotionModel) extraIntent.getSerializableExtra("extra_schedule_events");
      } else {
        Log.d("ScheduleEditActivity", "Extra intent is NULL");
      }
    }

    recyclerView = findViewById(R.id.recyclerview_schedule_events);
    eventAdapter = new ScheduleEventListAdapter();
    recyclerView.setAdapter(eventAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The adapter copies the model's event list, so ticking events never changes the model until a
    // save.
    eventAdapter.setItems(scheduleModel.getWeekViewEvents());

    findViewById(R.id.btn_delete_all).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDeleteConfirmDialog(true);
      }
    });
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.schedule_edit_menu, menu);
    return true;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    presenter.stop();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("extra_schedule_device", device);
    outState.putSerializable("extra_schedule_events", scheduleModel);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case R.id.delete_events:
        //If there's no unchecked item, then it means that user have deleted all schedule -> show delete all warning.
        //Otherwise if there's still unchecked schedule -> user want to modify.
        List uncheckedItems = eventAdapter.getUncheckedEvents();

        if (uncheckedItems != null && uncheckedItems.size() > 0) {
          saveScheduleEvents();
        } else {
          showDeleteConfirmDialog(false);
        }
        break;

      case android.R.id.home:
        finish();
        break;

      default:
        break;
    }

    // Handled items still fall through to the superclass, whose result is returned.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Runs after each invalidation from refreshOptionsMenu, so the delete item comes back once
   * something is checked again.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    //If 0 item is checked then remove delete menu button
    if (eventAdapter.getCheckedEvents().isEmpty()) {
      menu.removeItem(R.id.delete_events);
    }

    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Sends a new empty model but keeps the current model's enabled flag; it is reached from the
   * delete-all button through the confirm dialog.
   */
  public void removeAllSchedules() {
    boolean scheduleOn = scheduleModel.isEnable();
    // A later success posts this empty model.
    ScheduleMotionModel emptyModel = new ScheduleMotionModel();
    sentModel = emptyModel;
    if(CameraUtils.isShareDevice(device)) {
      presenter.updateSharedScheduleEvent(device.getDeviceId(), emptyModel.genScheduleMotionDTOData(scheduleOn, device.getTimeZoneDiff()));
    } else {
      presenter.updateScheduleEvent(device.getDeviceId(), emptyModel.genScheduleMotionDTOData(scheduleOn, device.getTimeZoneDiff()));
    }
  }

  /**
   * Called by the presenter around each update request.
   */
  @Override public void showLoading(boolean show) {
    if (show) {
      loadingBar.setVisibility(View.VISIBLE);
    } else {
      loadingBar.setVisibility(View.GONE);
    }
  }

  /**
   * On failure the screen stays open and the checked events are kept, so the user can retry.
   */
  @Override public void showToastUpdateFailed() {
    showToast(R.string.schedule_update_fail);
  }

  /**
   * Runs after either success event. The posted model is whatever the last save or delete-all
   * sent.
   */
  @Override public void showToastUpdateSuccess() {
    //Notify we have changed schedule to UI
    presenter.postDeletedEvent(sentModel);
    finish();
  }
}
