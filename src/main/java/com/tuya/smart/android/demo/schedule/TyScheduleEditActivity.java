/*
 * Screen for editing a device's motion schedule. It takes the device id and a ScheduleMotionModel
 * from intent extras, or from saved state after recreation, and lists the model's week events with
 * checkboxes. Ticking an event marks it for deletion. The delete menu action appears only while
 * something is ticked, and it sends the unticked events to the presenter. The delete-all button
 * sends a new ScheduleMotionModel after a confirmation dialog. The presenter compares the result
 * with the timers it took from the original model and reports back through TyScheduleEditView. On
 * success the screen posts the edited model and finishes.
 */
package com.tuya.smart.android.demo.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.galtaza.demo2.dialogs.schedule.ScheduleMotionDialogFragment;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.utils.ToastManager;
import com.galtaza.demo2.views.customs.calendar.WeekViewEvent;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TyScheduleEditActivity extends CalligraphyFontActivity implements TyScheduleEditView {
    private static final String TAG = "ScheduleEditActivity";
    private static final String EXTRA_DEVICE_ID = "extra_schedule_device_id";
    private static final String EXTRA_SCHEDULE_EVENTS = "extra_schedule_events";

    RecyclerView mRecyclerView;

    private String mDevId;
    private ScheduleEventListAdapter mScheduleEventListAdapter;

    private ScheduleMotionDialogFragment.ScheduleDialogListener mCreateScheduleListener;
    private ScheduleMotionModel mScheduleMotionModel;
    private TyScheduleEditPresenter mPresenter;
    private ProgressBar mLoading;

    /**
     * Both extras are read back with getSerializableExtra in onCreate, so the model must travel as
     * a Serializable.
     */
    public static void open(Activity activity, String devId, ScheduleMotionModel scheduleModel) {
        Intent intent = new Intent(activity, TyScheduleEditActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, devId);
        intent.putExtra(EXTRA_SCHEDULE_EVENTS, scheduleModel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_schedule);

        mLoading = findViewById(R.id.vLoading);

        Toolbar toolbar = findViewById(com.m800.sdk.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.edit_schedule_label);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.show();
        }

        // Saved state takes priority over the intent, so a recreated screen keeps the model saved
        // in onSaveInstanceState, which may already be the model from removeAllSchedules rather
        // than the original.
        if (savedInstanceState != null) {
            mDevId = (String) savedInstanceState.getSerializable(EXTRA_DEVICE_ID);
            mScheduleMotionModel = (ScheduleMotionModel) savedInstanceState.getSerializable(EXTRA_SCHEDULE_EVENTS);
        } else {
            Intent arguments = getIntent();
            if (arguments != null) {
                mDevId = (String) arguments.getSerializableExtra(EXTRA_DEVICE_ID);
                mScheduleMotionModel = (ScheduleMotionModel) arguments.getSerializableExtra(EXTRA_SCHEDULE_EVENTS);
            } else {
                Log.d(TAG, "Extra intent is NULL");
            }
        }

        // The presenter turns this model into the baseline timers that every later update is
        // compared with, so it is built from the model as first received or restored.
        mPresenter = new TyScheduleEditPresenter(mDevId, mScheduleMotionModel);
        mPresenter.start(this);

        mRecyclerView = findViewById(R.id.recyclerview_schedule_events);
        mScheduleEventListAdapter = new ScheduleEventListAdapter();
        mRecyclerView.setAdapter(mScheduleEventListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Only the events are copied into the adapter; ticks live in the adapter and start empty
        // on every creation.
        mScheduleEventListAdapter.setItems(mScheduleMotionModel.getWeekViewEvents());

        // Delete-all always goes through the confirmation dialog, with isDeleteAll true so that
        // confirming runs removeAllSchedules.
        findViewById(R.id.btn_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoScheduleWarning(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedule_edit_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's onDestroy stops and quits its background schedule thread, which
        // otherwise keeps running past this screen.
        mPresenter.stop();
        mPresenter.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_DEVICE_ID, mDevId);
        outState.putSerializable(EXTRA_SCHEDULE_EVENTS, mScheduleMotionModel);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            // Deleting all listed events would leave no schedule, so that case asks for
            // confirmation first. Otherwise the update goes straight through. Example: three
            // events with one ticked leave two remaining, so updateScheduleMotionDetection runs
            // with no dialog.
            case R.id.delete_events:
                List<WeekViewEvent> eventList = mScheduleEventListAdapter.getRemainingEvents();
                boolean hasEvents = eventList != null && eventList.size() > 0;
                if (!hasEvents) {
                    showNoScheduleWarning(false);
                } else {
                    updateScheduleMotionDetection();
                }

                break;
        }
        // Both branches still fall through to the superclass handler and return its result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs again after each checkbox click because updateMenuOption invalidates the menu. The menu
     * is inflated afresh, so the delete item comes back whenever at least one event is ticked.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        List<WeekViewEvent> selectedItems = mScheduleEventListAdapter.getSelectedEvents();
        if (selectedItems.isEmpty()) {
            menu.removeItem(R.id.delete_events);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * The dialog text is the same in both modes. On confirm, isDeleteAll true replaces the whole
     * model, and false sends the remaining events, which are empty when this is reached from the
     * menu.
     */
    private void showNoScheduleWarning(boolean isDeleteAll) {
        String msg = getString(R.string.no_schedule_warning_inside_message);
        final CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                getString(R.string.no_schedule_warning_title),
                msg,
                AndroidApplication.getStringResource(R.string.proceed_label),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null);
        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                if (isDeleteAll) {
                    removeAllSchedules();
                } else {
                    updateScheduleMotionDetection();
                }
            }
        });

        // Any exception while showing is ignored, and then no dialog appears and nothing is
        // changed.
        try {
            dialog.show(getSupportFragmentManager(), "schedule_waring_dialog");
        } catch (Exception e) {

        }
    }

    private void updateMenuOption() {
        invalidateOptionsMenu();
    }

    /**
     * Writes the unticked events into the current model and hands it to the presenter, which diffs
     * its timers against the original ones.
     */
    private void updateScheduleMotionDetection() {
        mScheduleMotionModel.isEnable();
        List<WeekViewEvent> remainingEvents = mScheduleEventListAdapter.getRemainingEvents();
        mScheduleMotionModel.setWeekViewEvents(remainingEvents);
        mPresenter.updateMotionSchedule(mScheduleMotionModel);
    }

    /**
     * Swaps in a new default ScheduleMotionModel. The update and the sticky event posted on
     * success then carry that model instead of the edited one.
     */
    public void removeAllSchedules() {
        mScheduleMotionModel.isEnable();
        mScheduleMotionModel = new ScheduleMotionModel();
        mPresenter.updateMotionSchedule(mScheduleMotionModel);
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            mLoading.setVisibility(View.VISIBLE);
        } else {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String msg) {
        // Uses the application context, so the toast is not tied to this activity, which
        // showToastUpdateSuccess finishes right after showing one.
        ToastManager.showToastSafety(Toast.makeText(AppApplication.getAppContext(),
                msg,
                Toast.LENGTH_SHORT));
    }

    @Override
    public void showToastUpdateFailed() {
        showToast(AndroidApplication.getStringResource(R.string.schedule_update_fail));
    }

    /**
     * Success path: toast, post the model that was sent as a sticky edit event, then close the
     * screen.
     */
    @Override
    public void showToastUpdateSuccess() {
        showToast(AndroidApplication.getStringResource(R.string.schedule_update_success));
        mPresenter.postDeletedEvent(mScheduleMotionModel);
        finish();
    }

    /**
     * Holds the full event list and a separate list of ticked events. Membership is checked with
     * contains and remove, so it depends on WeekViewEvent equality.
     */
    class ScheduleEventListAdapter extends RecyclerView.Adapter<ScheduleEventListAdapter.ItemViewHolder> {
        private List<WeekViewEvent> mItems = new ArrayList<>();
        List<WeekViewEvent> mSelectedItems = new ArrayList<>();

        public ScheduleEventListAdapter() {
        }

        /**
         * Indexes DateFormatSymbols.getWeekdays(), which follows Calendar numbering from Sunday at
         * 1 to Saturday at 7 in the default locale. For example, 2 gives Monday in an English
         * locale.
         */
        public String getMonth(int month) {
            return new DateFormatSymbols().getWeekdays()[month];
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_schedule_chosen_item, parent, false)
            );
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Keeps mItems order. Example: items A, B, C with B ticked gives A, C. The result is a new
         * list, so callers can keep it after further ticks.
         */
        public List<WeekViewEvent> getRemainingEvents() {
            List<WeekViewEvent> remainingEvents = new ArrayList<>();
            for (WeekViewEvent event : mItems) {
                if (!mSelectedItems.contains(event)) {
                    remainingEvents.add(event);
                }
            }
            return remainingEvents;
        }

        /**
         * Builds a row label such as day 2 with 9:05 to 17:30 giving "Monday 09:05-17:30".
         * Locale.ENGLISH keeps the digits ASCII whatever the device locale.
         */
        @Override public void onBindViewHolder(final ItemViewHolder holder, int position) {
            final WeekViewEvent event = mItems.get(position);
            String startTime = String.format(Locale.ENGLISH, "%02d:%02d", event.getStartHour(),
                    event.getStartMinute());
            String endTime = String.format(Locale.ENGLISH, "%02d:%02d", event.getEndHour(),
                    event.getEndMinute());
            String text = String.format("%s %s-%s", getMonth(event.getDayOfWeek()), startTime,
                    endTime);
            Log.d(TAG, "Bind view: " + position + ", text: " + text + ", isCheck: " + mSelectedItems.contains(
                    event));
            holder.mTextView.setText(text);
            // Holders are recycled, so the old row's listener is dropped and the checkbox state is
            // taken from mSelectedItems rather than left from the previous row.
            holder.mCheckBox.setOnClickListener(null);
            if (mSelectedItems.contains(event)) {
                holder.mCheckBox.setChecked(true);
            } else {
                holder.mCheckBox.setChecked(false);
            }

            // Toggles this event's tick, then refreshes the menu so the delete action shows or
            // hides, and rebinds every row.
            holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedItems.contains(event)) {
                        mSelectedItems.remove(event);
                    } else {
                        mSelectedItems.add(event);
                    }
                    updateMenuOption();
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Returns the live selection list, not a copy, so callers see later ticks.
         */
        public List<WeekViewEvent> getSelectedEvents() {
            return mSelectedItems;
        }

        /**
         * Clears first, so null or empty input leaves no items. Otherwise it takes a copy, so
         * later changes to the caller's list do not reach the adapter.
         */
        public void setItems(List<WeekViewEvent> items) {
            mItems.clear();
            if (items == null || items.size() == 0) {
                return;
            }
            mItems = new ArrayList<>(items);
            notifyDataSetChanged();
        }


        /**
         * Views are bound in the constructor through ButterKnife, so they are set before any
         * onBindViewHolder call.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.textview)
            TextView mTextView;
            @BindView(com.m800.sdk.R.id.checkbox)
            CheckBox mCheckBox;

            ItemViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
