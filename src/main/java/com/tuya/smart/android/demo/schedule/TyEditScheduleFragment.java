/*
 * Screen for creating or editing a device's schedule timer. newInstance stores the device id and
 * the timer, as Gson JSON, in the arguments, and onCreate reads them back, looks up the device
 * bean and builds the presenter from both. onViewCreated starts the presenter with this view, sets
 * up the picker, fills defaults (the current time and seven zero repeat slots) and then asks the
 * presenter for the timer data. The presenter can overwrite those defaults through the
 * TyEditScheduleView methods at the end. Saving and removal also go through the presenter, and its
 * done callbacks close the screen through the activity's back handling.
 */
package com.tuya.smart.android.demo.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomEditTextDialogFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.ScheduleUtils;
import com.google.gson.Gson;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.Timer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TyEditScheduleFragment extends ButterKnifeFragment implements TyEditScheduleView, View.OnClickListener {

    private static final String TAG = "ScheduleLog";

    private static final String REMOVE_SCHEDULE_CONFIRM_DIALOG_TAG = "remove_schedule_confirm_dialog";

    private static final String CHANGE_SCHEDULE_NOTE_DIALOG_TAG = "change_schedule_note_dialog";

    private static final String EXTRA_TIMER = "extra_timer";

    private static final String EXTRA_DEVICE_ID = "extra_device_id";

    @BindView(R.id.startTimeContainer)
    View mStartTimeContainer;

    @BindView(R.id.btn_save_schedule)
    Button mSaveScheduleBtn;

    @BindView(R.id.startTimePicker)
    TimePicker mStartTimePicker;

    @BindView(R.id.text_start_time)
    TextView mStartTimeText;

    @BindView(R.id.text_note)
    TextView mNoteText;

    @BindView(R.id.text_repeat)
    TextView mRepeatText;

    @BindView(R.id.sw_notification)
    Switch mNotificationSw;

    @BindView(R.id.sw_motion_detection)
    Switch mMotionDetectionSw;

    private TyEditSchedulePresenter mPresenter;

    /**
     * Start hour (0–23) and minute. updateStartTimeText copies them back into mStartTimeCal, so
     * they must stay in step with the picker.
     */
    private int mStartHour, mStartMinute;

    private TyScheduleAdapter mAdapter;

    private Handler mHandler;

    private Timer mTimer;

    /**
     * Only read in setupTimerPicker, where it picks the picker's 12- or 24-hour layout.
     */
    private boolean is24hTimeFormat = false;

    /**
     * One slot per day, seven in all. The slots are joined into a digit string for the presenter,
     * so the defaults give "0000000".
     */
    private List<Integer> mScheduleRepeatData;

    private Calendar mStartTimeCal;

    private String mDevId;

    /**
     * Set in initView from the device bean's share flag: a shared device means not the owner.
     */
    boolean isOwner = true;
    private DeviceBean mDevBean;

    /**
     * Runs after initView has attached the picker listener and before the presenter pushes the
     * stored timer, so these values only last when there is no timer data to replace them.
     */
    private void initDefaultValues() {
        // Starts from the current clock time. updateStartTimeText later zeroes the seconds and
        // milliseconds.
        mStartTimeCal = Calendar.getInstance();
        mStartHour = mStartTimeCal.get(Calendar.HOUR_OF_DAY);
        mStartMinute = mStartTimeCal.get(Calendar.MINUTE);
        mStartTimePicker.setCurrentHour(mStartHour);
        mStartTimePicker.setCurrentMinute(mStartMinute);
        Log.d(TAG, "Init default time, hour: " + mStartHour + ", minute: " + mStartMinute);
        updateStartTimeText();

        mScheduleRepeatData = new ArrayList<>();
        int dataLength = 7;
        for (int i = 0; i < dataLength; i++) {
            mScheduleRepeatData.add(0);
        }
    }

    /**
     * With a null timer, Gson writes the text "null". fromJson in onCreate turns that back into
     * null, so mTimer stays null, the screen acts in create mode and the remove menu item is
     * hidden.
     */
    public static TyEditScheduleFragment newInstance(String devId, Timer timer) {
        TyEditScheduleFragment fragment = new TyEditScheduleFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_DEVICE_ID, devId);
        args.putString(EXTRA_TIMER, new Gson().toJson(timer));
        fragment.setArguments(args);
        return fragment;
    }

    private void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Tapping the start-time row shows the picker if it is hidden and hides it if it is shown.
     */
    private void onStartTimeContainerClick() {
        boolean isTimerPickerShowing = mStartTimePicker.getVisibility() == View.VISIBLE;
        if (isTimerPickerShowing) {
            mStartTimePicker.setVisibility(View.GONE);
        } else {
            mStartTimePicker.setVisibility(View.VISIBLE);
        }
    }

    private void setupTimerPicker() {
        mStartTimePicker.setIs24HourView(is24hTimeFormat);
        // Blocking descendant focus keeps the picker's inner fields from taking focus, so the time
        // is changed through its controls and not by typing.
        mStartTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        mStartTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Keeps the hour, minute and calendar in step with every picker change, then
                // refreshes the label.
                mStartHour = hourOfDay;
                mStartMinute = minute;
                mStartTimeCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mStartTimeCal.set(Calendar.MINUTE, minute);
                Log.d(TAG, "onStartTimeChanged, hour: " + hourOfDay + ", minute: " + minute);
                updateStartTimeText();
            }
        });

        // The row's clicks go through onClick, which matches the view id before toggling the
        // picker.
        mStartTimeContainer.setOnClickListener(this);
    }

    /**
     * A confirmed note only updates the label. Nothing is saved until onSaveScheduleClick reads
     * the label text back.
     */
    private void showChangeNoteDialog(String note) {
        CustomEditTextDialogFragment confirmDialogFragment = CustomEditTextDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.note_label),
                null, note, AndroidApplication.getStringResource(R.string.save_label), AndroidApplication.getStringResource(R.string.cancel_label));
        confirmDialogFragment.setConfirmDialogListener(new CustomEditTextDialogFragment.CustomEditTextDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "On schedule note cancel");
            }

            @Override
            public void onConfirmClick(String orgVal, String newVal) {
                Log.d(TAG, "On schedule note changed, new note: " + newVal);
                mNoteText.setText(newVal);
            }
        });
        // The dialog cannot be dismissed by tapping outside it, so only its two buttons close it.
        confirmDialogFragment.setCancelable(false);
        // Any exception from show is printed and the dialog is simply not shown.
        try {
            confirmDialogFragment.show(getFragmentManager(), CHANGE_SCHEDULE_NOTE_DIALOG_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRemoveScheduleConfirmDialog() {
        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.remove_schedule),
                AndroidApplication.getStringResource(R.string.remove_schedule_confirm), AndroidApplication.getStringResource(R.string.ok_label),
                AndroidApplication.getStringResource(R.string.cancel_label), null);
        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "On remove schedule cancel click");
            }

            @Override
            public void onConfirmClick() {
                Log.d(TAG, "On remove schedule confirm click");
                // A timer id that does not parse as a number leaves -1, and that value still goes
                // to removeTimer. mTimer is present here because onPrepareOptionsMenu hides the
                // remove item when it is null.
                long timerId = -1;
                try {
                    timerId = Long.parseLong(mTimer.getTimerId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mPresenter.removeTimer(timerId);
            }
        });
        confirmDialogFragment.setCancelable(false);
        // Any exception from show is dropped without logging, so the remove dialog does not
        // appear.
        try {
            confirmDialogFragment.show(getFragmentManager(), REMOVE_SCHEDULE_CONFIRM_DIALOG_TAG);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing while the label is not bound. Otherwise it rebuilds the calendar from
     * mStartHour and mStartMinute with the seconds and milliseconds zeroed, so the calendar that
     * saving hands on holds only the chosen hour and minute.
     */
    private void updateStartTimeText() {
        if (mStartTimeText != null) {
            mStartTimeCal.set(Calendar.HOUR_OF_DAY, mStartHour);
            mStartTimeCal.set(Calendar.MINUTE, mStartMinute);
            mStartTimeCal.set(Calendar.SECOND, 0);
            mStartTimeCal.set(Calendar.MILLISECOND, 0);
            String startTimeText = CalendarUtils.showDateWithStringFormat(mStartTimeCal, "hh:mm a");
            mStartTimeText.setText(startTimeText);
        }
    }

    /**
     * Reads mDevBean, so it relies on onCreate having found the device bean for mDevId.
     */
    public void initView() {
        isOwner = !mDevBean.isShare;
        setupTimerPicker();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.startTimeContainer) {
            onStartTimeContainerClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onCreate");
        setHasOptionsMenu(true);
        // Its pending callbacks are cleared in onDestroyView.
        mHandler = new Handler();

        // Without arguments, mDevId and mTimer stay null, and the presenter is still built from
        // those nulls.
        if (getArguments() != null) {
            mDevId = getArguments().getString(EXTRA_DEVICE_ID);
            mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
            String timerData = getArguments().getString(EXTRA_TIMER);
            if (timerData != null) {
                mTimer = new Gson().fromJson(timerData,Timer.class);
            }
        }

        mPresenter = new TyEditSchedulePresenter(mDevId, mTimer);
        mAdapter = new TyScheduleAdapter();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ty_edit_schedule_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ty_edit_schedule, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");
        // Detaches the adapter's listener when the fragment itself is destroyed.
        mAdapter.setListener(null);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, getClass().getSimpleName() + " onDestroyView");
        // Pending handler work is dropped before the view goes, so nothing queued runs against
        // views that are being torn down.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
        // The presenter is stopped after the superclass has finished its view teardown.
        mPresenter.stop();
    }

    @OnClick(R.id.layout_note_container)
    public void onNoteClick() {
        showChangeNoteDialog(mNoteText.getText().toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.remove_schedule_menu_item) {
            showRemoveScheduleConfirmDialog();
            return true;
        }

        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only an existing timer can be removed, so the remove item is hidden in create mode.
        if (mTimer == null) {
            MenuItem removeItem = menu.findItem(R.id.remove_schedule_menu_item);
            if (removeItem != null) {
                removeItem.setVisible(false);
            }
        }
    }

    @Override
    public void onRemoveScheduleDone() {
        onBackPressed();
    }

    @OnClick(R.id.layout_repeat_container)
    public void onRepeatClick() {
        // The repeat slots are joined with no separator, so [1,0,0,0,0,0,1] becomes "1000001".
        String repeatCode = TextUtils.join("", mScheduleRepeatData);
        mPresenter.showScheduleRepeatSetting(repeatCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @OnClick(R.id.btn_save_schedule)
    public void onSaveScheduleClick() {
        // Collects the current screen state. The calendar already has zero seconds and
        // milliseconds from updateStartTimeText.
        String repeatCode = TextUtils.join("", mScheduleRepeatData);
        String note = mNoteText.getText().toString();
        boolean isNotificationOn = mNotificationSw.isChecked();
        boolean isMotionDetectionOn = mMotionDetectionSw.isChecked();
        mPresenter.saveSchedule(mDevId, mStartTimeCal, repeatCode, note, isNotificationOn, isMotionDetectionOn);
    }

    @Override
    public void onSaveScheduleDone() {
        onBackPressed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onViewCreated");
        // Order matters: the presenter gets this view first, the picker and defaults are set next,
        // and updateScheduleTimerData comes last so that the stored timer's values replace the
        // defaults.
        mPresenter.start(this);

        initView();
        initDefaultValues();
        mPresenter.updateScheduleTimerData();
    }

    @Override // TyEditScheduleView
    public void setSaveScheduleButtonEnabled(boolean isEnabled) {
        // These view methods check the bound widget for null, so calls that arrive after the view
        // is gone do nothing.
        if (mSaveScheduleBtn != null) {
            mSaveScheduleBtn.setEnabled(isEnabled);
        }
    }

    @Override // TyEditScheduleView
    public void updateMotionDetectionOn(boolean isOn) {
        if (mMotionDetectionSw != null) {
            mMotionDetectionSw.setChecked(isOn);
        }
    }

    @Override // TyEditScheduleView
    public void updateScheduleNote(String note) {
        if (mNoteText != null) {
            mNoteText.setText(note);
        }
    }

    @Override // TyEditScheduleView
    public void updateScheduleNotificationOn(boolean isOn) {
        if (mNotificationSw != null) {
            mNotificationSw.setChecked(isOn);
        }
    }

    @Override // TyEditScheduleView
    public void updateScheduleRepeatData(List<Integer> repeatData) {
        // The given list becomes the one that later repeat codes are joined from. It is stored
        // as-is, even when the label is not bound.
        mScheduleRepeatData = repeatData;
        String dayNames = ScheduleUtils.scheduleRepeatDayListToText(repeatData);
        Log.d(TAG, "Update schedule repeat day names: " + dayNames);
        if (mRepeatText != null) {
            mRepeatText.setText(dayNames);
        }
    }

    @Override // TyEditScheduleView
    public void updateScheduleTime(Calendar startTime) {
        // The caller's Calendar itself becomes mStartTimeCal, so later picker changes and
        // updateStartTimeText modify that same object.
        mStartTimeCal = startTime;
        mStartHour = mStartTimeCal.get(Calendar.HOUR_OF_DAY);
        // The minute is also kept in a local copy, because the picker listener overwrites
        // mStartMinute.
        final int startMinute = mStartMinute = mStartTimeCal.get(Calendar.MINUTE);
        Log.d(TAG, "updateScheduleTime, hour: " + mStartHour + ", minute: " + mStartMinute);
        if (mStartTimePicker != null) {
            // Each setter fires the time-changed listener, which writes into mStartTimeCal and
            // mStartMinute: the hour's call brings the picker's old minute, so the timer's is kept aside.
            mStartTimePicker.setCurrentHour(mStartHour);
            mStartTimePicker.setCurrentMinute(startMinute);
        }

        // Rebuilds the label from the hour and minute fields, which now hold the values the picker
        // ended on.
        updateStartTimeText();
    }

    /**
     * Create mode: the screen starts with no timer, and the remove item is hidden.
     */
    public static TyEditScheduleFragment newInstance(String devId) {
        return newInstance(devId, null);
    }
}
