/*
 * Lets the user view, turn on or off and edit one schedule for a device: a start and end time, a
 * set of repeat days and a mode numbered 1 to 3. newInstance packs the device, a Base64 schedule
 * string and a mode into arguments that onCreate reads. onViewCreated decodes the string into a
 * BitSet and asks SchedulePresenter whether a schedule is set. The presenter reports back through
 * the ScheduleView callbacks, which store the calendars, day list and encoded string in fields
 * that saving and back handling read later. Time, repeat and mode pickers are swapped into one
 * shared container and removed by closeDialog, and the presenter is given the CommandSession built
 * from device and MQTT settings.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.ScheduleUtils;
import com.galtaza.demo2.utils.UrlUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.List;

public class ScheduleFragment extends ButterKnifeFragment implements ScheduleView {
    /**
     * Twelve-hour pattern used for both time labels; for example 22:30 is shown as 10:30 PM in an
     * English locale.
     */
    private final String timeFormat = "hh:mm a";
    @BindView(R.id.scroll) ScrollView mScroll;
    @BindView(R.id.img_check_everyday) ImageView mImgCheckEveryday;
    @BindView(R.id.img_check_weekdays) ImageView mImgCheckWeekdays;
    @BindView(R.id.img_check_weekends) ImageView mImgCheckWeekends;
    @BindView(R.id.img_check_custom) ImageView mImgCheckCustom;
    @BindView(R.id.layout_schedule) ViewGroup mLayoutSchedule;
    @BindView(R.id.layout_mode_select) ViewGroup mLayoutMode;
    @BindView(R.id.layout_everyday) ViewGroup mLayoutEveryday;
    @BindView(R.id.layout_weekdays) ViewGroup mLayoutWeekdays;
    @BindView(R.id.layout_weekends) ViewGroup mLayoutWeekends;
    @BindView(R.id.layout_dayscutom) ViewGroup mLayoutDaysCustom;
    @BindView(R.id.layout_time_from) ViewGroup mLayoutTimeFrom;
    @BindView(R.id.layout_time_to) ViewGroup mLayoutTimeTo;
    @BindView(R.id.layout_mode) ViewGroup mModeLayout;
    @BindView(R.id.layout_repeat) ViewGroup mLayoutRpeat;
    @BindView(R.id.txt_time_from) TextView mTimeFromText;
    @BindView(R.id.txt_time_end) TextView mTimeToText;
    @BindView(R.id.txt_time_plus_one) TextView mEndTimeNextDayText;
    @BindView(R.id.img_check_schedule) ImageView mCheckSchedule;
    @BindView(R.id.sw_setting) SwitchCompat mSwSeting;
    @BindView(R.id.txt_mode) TextView mTextMode;
    @BindView(R.id.txt_repeat) TextView mTextRepeat;
    @BindView(R.id.layout_firt) ViewGroup mLayoutFirt;
    @BindView(R.id.repeat_days) ViewGroup mRepeatDays;
    @BindView(R.id.btn_save_schedule) Button btnSave;
    @BindView(R.id.swAllday) Switch mAllday;
    /**
     * Opened in onCreate and read by setupCommandSession for the server location and the relay
     * flag.
     */
    private SharedPreferences appSettings;
    private MqttPreferences mqttPreferences;
    CommandSession commandSession;

    Handler handler = new Handler();
    private long createdTime = System.currentTimeMillis();
    /**
     * Decoded form of a Base64 schedule string; it is set in onViewCreated and again each time the
     * repeat picker returns.
     */
    private BitSet scheduleBits;
    /**
     * Base64 schedule string: it starts as the fragment argument and is overwritten by each show*
     * callback. clickSaveSchedule sends it only when it is non-empty.
     */
    String scheduleData = "";
    /**
     * The presenter's encoding of the bits loaded when the view opened; onBackPress compares it
     * with scheduleData to tell whether the schedule changed.
     */
    String encodedSchedule = "";
    /**
     * Compared with initialMode in onBackPress; a screen opened with any other mode never passes
     * that check.
     */
    int defaultMode = 6;
    /**
     * Repeat days set by the show* callbacks; clickSaveSchedule refuses to save while it is null
     * or empty.
     */
    List dayList = new ArrayList<>();
    private CompoundButton[] dayButtons = new CompoundButton[7];
    private List<Integer> pendingDays = null;

    private SchedulePresenter presenter;
    private Device device;
    /**
     * Selected mode; loadMode and the mode picker only ever set it to 1, 2 or 3, while onCreate
     * copies whatever mode the arguments carry.
     */
    private int mode;
    boolean isEdited = false;
    int retryCount = 0;
    boolean isLoading = false;
    String initialTimeFrom, initialTimeTo;
    /**
     * Mode as passed in, kept unchanged so onBackPress can compare against the opening state.
     */
    private int initialMode = 0;
    int savedMode = 0;
    /**
     * True when a schedule existed on open or after a successful save; turning the switch off only
     * clears the device schedule in that case.
     */
    boolean hasSchedule = false;
    String lastTimeFrom, lastTimeTo;
    /**
     * 1 everyday, 2 weekdays, 3 weekends, 4 custom, matching the show* callback that last ran.
     */
    int repeatType = 1;
    /**
     * Tracks the switch state the user last chose; any value other than false keeps onBackPress
     * from leaving.
     */
    private boolean userToggled;
    /**
     * Start and end of the schedule window, shared by the pickers, the save path and the time
     * labels.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * Mode picker result: types 1 to 3 set both the label and mode, any other type changes
     * nothing, and the picker is removed in every case.
     */
    ModeApDialog.ModeApDialogListener modeListener = new ModeApDialog.ModeApDialogListener() {
        @Override public void onCancelListener() {
            closeDialog();
        }

        @Override public void onClickListener(int mType) {
            switch (mType) {
                case 1:
                    mTextMode.setText(AndroidApplication.getStringResource(R.string.auto_label));
                    mode = 1;
                    break;
                case 2:
                    mTextMode.setText(AndroidApplication.getStringResource(R.string.lable_sleep));
                    mode = 2;
                    break;
                case 3:
                    mTextMode.setText(AndroidApplication.getStringResource(R.string.manual_mode_lable));
                    mode = 3;
                    break;
            }
            closeDialog();
        }
    };

    /**
     * Repeat picker result: the returned Base64 string is decoded into scheduleBits and handed,
     * with the chosen calendars, to the presenter to redisplay before the picker is removed.
     */
    ScheduleTimeApDialog.ModeApDialogListener timeListener = new ScheduleTimeApDialog.ModeApDialogListener() {
        @Override public void onCancelListener() {
            closeDialog();
        }

        @Override public void onClickListener(Calendar startCalendar, Calendar endCalendar, String scheduleData) {
            byte[] mscheduleData = Base64.decode(scheduleData, Base64.DEFAULT);
            scheduleBits = ScheduleUtils.fromByteArray(mscheduleData);
            presenter.displayTime(startCalendar, endCalendar, scheduleBits, scheduleData);
            closeDialog();
        }
    };

    /**
     * Hides the time, repeat and mode rows while the schedule switch is off.
     */
    private void hideScheduleFields() {
        mLayoutTimeFrom.setVisibility(View.GONE);
        mLayoutTimeTo.setVisibility(View.GONE);
        mLayoutRpeat.setVisibility(View.GONE);
        mModeLayout.setVisibility(View.GONE);
    }

    private void showScheduleFields() {
        mLayoutTimeFrom.setVisibility(View.VISIBLE);
        mLayoutTimeTo.setVisibility(View.VISIBLE);
        mLayoutRpeat.setVisibility(View.VISIBLE);
        mModeLayout.setVisibility(View.VISIBLE);
    }

    public ScheduleFragment() {
        // Required empty public constructor
    }

    public static ScheduleFragment newInstance(Device device, String scheduleData, int mode) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_device", device);
        args.putString("extra_schedule", scheduleData);
        args.putInt("extra_mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null calendar leaves the label showing its previous text.
     */
    private void updateStartTimeDisplay(Calendar startCalendar) {
        if (startCalendar != null) {
            mTimeFromText.setText(CalendarUtils.showDateWithDefaultLocaleFormat(startCalendar, timeFormat));
        }
    }

    /**
     * Shows the end time and the "(+1)" marker when the end does not fall after the start.
     * Calendar.before compares full instants, so 22:00 to 06:00 on the same date shows "(+1)",
     * equal times also show it, and 00:00 to 08:00 hides it.
     */
    private void updateEndTimeDisplay(Calendar startCalendar, Calendar endCalendar) {
        if (startCalendar != null && endCalendar != null) {
            String endTime = CalendarUtils.showDateWithDefaultLocaleFormat(endCalendar, timeFormat);
            mTimeToText.setText(endTime);

            if (startCalendar.before(endCalendar)) {
                mEndTimeNextDayText.setVisibility(View.GONE);
            } else {
                mEndTimeNextDayText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Start/end picker result: both calendars are stored before the labels are refreshed, so a
     * later save uses the newly chosen times.
     */
    ScheduleApDialog.ScheduleDialogListener scheduleListener = new ScheduleApDialog.ScheduleDialogListener() {
        @Override public void onCancel() {
            closeDialog();
        }

        @Override public void onEditTimeComplete(Calendar startCalendar, Calendar endCalendar) {
            Log.d("ScheduleFragment", "On edit time complete, "
                    + "start time: " + CalendarUtils.showDateWithStringFormat(startCalendar, "HH:mm")
                    + ", end time: " + CalendarUtils.showDateWithDefaultLocaleFormat(endCalendar, "HH:mm"));
            ScheduleFragment.this.startCalendar = startCalendar;
            ScheduleFragment.this.endCalendar = endCalendar;
            updateStartTimeDisplay(startCalendar);
            updateEndTimeDisplay(startCalendar, endCalendar);
            closeDialog();
        }
    };

    /**
     * Needs the arguments written by newInstance; without them getArguments() returns null and
     * these reads throw. The preferences and presenter must exist before onViewCreated uses them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.presenter = new SchedulePresenter();
        mqttPreferences = new MqttPreferences();
        appSettings = getContext().getSharedPreferences("DEMO_APP_SETTINGS", 0);
        this.device = (Device) getArguments().getSerializable("extra_device");
        this.scheduleData = getArguments().getString("extra_schedule");
        mode = getArguments().getInt("extra_mode");
        initialMode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    /**
     * Order matters: the presenter gets this view before any call that may report back, and the
     * command session is attached before anything can be saved.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.presenter.start(this);

        initView();
        setupCommandSession();
        // Each '=' padding character becomes 'A', the Base64 digit for zero, so the string decodes
        // without padding; for example "AB==" (one byte) becomes "ABAA", which decodes to three
        // bytes.
        byte[] mscheduleData = Base64.decode(scheduleData.replace("=", "A"), Base64.DEFAULT);
        scheduleBits = ScheduleUtils.fromByteArray(mscheduleData);

        // With a schedule the switch, fields, mode label and save button are shown; without one
        // everything is hidden and default times are prepared.
        if (presenter.checkSchedule(scheduleBits)) {
            mSwSeting.setChecked(true);
            showScheduleFields();
            // Runs before the log below, which prints startCalendar and endCalendar as the show*
            // callbacks left them.
            presenter.displayTime(null, null, scheduleBits, scheduleData);
            // Snapshot of the loaded schedule that onBackPress compares with the current
            // scheduleData.
            encodedSchedule = presenter.checkDataEncode(scheduleBits);

            Log.d("ScheduleFragment", "Schedule fragment display, "
                    + "start time: " + CalendarUtils.showDateWithStringFormat(startCalendar, "HH:mm")
                    + ", end time: " + CalendarUtils.showDateWithStringFormat(endCalendar, "HH:mm")
                    + ", mode: " + mode);
            loadMode(mode);
            btnSave.setVisibility(View.VISIBLE);
            savedMode = mode;
            hasSchedule = true;
        } else {
            hasSchedule = false;
            btnSave.setVisibility(View.GONE);
            userToggled = false;
            mSwSeting.setChecked(false);
            hideScheduleFields();
            // Runs after the fields are hidden, so the default times are ready when the switch is
            // later turned on.
            setDefaultTimes();
        }

        // Captured after the branch above has filled the labels; onBackPress treats any later
        // difference as an edit.
        initialTimeFrom = mTimeFromText.getText().toString();
        initialTimeTo = mTimeToText.getText().toString();

        // Registered only after the initial setChecked calls, so loading the screen does not
        // trigger the switch handling below.
        mSwSeting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userToggled = isChecked;
                Log.d("ScheduleFragment", "On schedule switch checked change, isCheck? " + isChecked);

                // Turning on resets to mode 1 and an everyday rule before showing the fields and
                // applying default times; turning off hides everything.
                if (isChecked) {
                    btnSave.setVisibility(View.VISIBLE);
                    valudeDefault();
                    mTextMode.setText(AndroidApplication.getStringResource(R.string.auto_label));
                    mode = 1;
                    showScheduleFields();
                    setDefaultTimes();
                } else {
                    btnSave.setVisibility(View.GONE);
                    mLayoutSchedule.setVisibility(View.GONE);
                    hideScheduleFields();

                    // Clearing is requested only when a schedule is known to exist, so turning off
                    // a schedule that was never saved sends nothing.
                    if (hasSchedule) {
                        presenter.cleanAllday();
                    }
                }
            }
        });
    }

    /**
     * The four show* callbacks share one pattern: set the repeat label and repeatType, then store
     * the day list, the encoded string and both calendars, refresh the labels, and record the
     * shown texts in lastTimeFrom and lastTimeTo.
     */
    @Override public void showEveryday(Calendar startCalendar, Calendar endCalendar,
            String scheduleData) {
        mTextRepeat.setText(AndroidApplication.getStringResource(R.string.lable_everyday));
        repeatType = 1;
        dayList = ScheduleUtils.getEveryDayList();
        this.scheduleData = scheduleData;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        updateStartTimeDisplay(startCalendar);
        updateEndTimeDisplay(startCalendar, endCalendar);
        lastTimeFrom = mTimeFromText.getText().toString();
        lastTimeTo = mTimeToText.getText().toString();
    }

    @Override public void showWeekdays(Calendar startCalendar, Calendar endCalendar,
            String scheduleData) {
        mTextRepeat.setText(AndroidApplication.getStringResource(R.string.lable_weekdays));
        repeatType = 2;
        dayList = ScheduleUtils.getWeekDaysList();
        this.scheduleData = scheduleData;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        updateStartTimeDisplay(startCalendar);
        updateEndTimeDisplay(startCalendar, endCalendar);
        lastTimeFrom = mTimeFromText.getText().toString();
        lastTimeTo = mTimeToText.getText().toString();
    }

    @Override public void showWeekends(Calendar startCalendar, Calendar endCalendar,
            String scheduleData) {
        mTextRepeat.setText(AndroidApplication.getStringResource(R.string.lable_weekends));
        repeatType = 3;
        dayList = ScheduleUtils.getWeekendList();
        this.scheduleData = scheduleData;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        updateStartTimeDisplay(startCalendar);
        updateEndTimeDisplay(startCalendar, endCalendar);
        lastTimeFrom = mTimeFromText.getText().toString();
        lastTimeTo = mTimeToText.getText().toString();
    }

    /**
     * Unlike the fixed rules, the label text and the day list come from the caller.
     */
    @Override public void showCustomDay(Calendar startCalendar, Calendar endCalendar,
            List<Integer> dayList, String scheduleData, String customLabel) {
        mTextRepeat.setText(customLabel);
        repeatType = 4;
        this.dayList = dayList;
        this.scheduleData = scheduleData;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        updateStartTimeDisplay(startCalendar);
        updateEndTimeDisplay(startCalendar, endCalendar);
        lastTimeFrom = mTimeFromText.getText().toString();
        lastTimeTo = mTimeToText.getText().toString();
    }

    /**
     * Marks the schedule as existing and leaves the screen; a failure only shows a message and
     * stays.
     */
    @Override public void updateStatusSuccess(String message) {
        showToast(AndroidApplication.getStringResource(R.string.schedule_update_success));
        hasSchedule = true;
        goBack();
    }

    @Override public void updateStatusFaile(String message) {
        showToast(AndroidApplication.getStringResource(R.string.schedule_update_fail));
    }

    @Override public void checkEncode(String data) {
    }

    /**
     * Pops this screen; any exception from the fragment manager, such as a pop after state was
     * saved, is printed instead of crashing.
     */
    private void goBack() {
        try {
            getFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user about a duplicate schedule. Confirming resends the current scheduleData and
     * mode with a final argument of 1 instead of the 0 used by clickSaveSchedule; cancelling does
     * nothing and the screen stays open.
     */
    @Override public void duplicatedSet() {
        CustomConfigScheduleAPDialogFragment dialog =
                CustomConfigScheduleAPDialogFragment.newInstance(null, AndroidApplication.getStringResource(R.string.mess_schedule_dupplicate_lable),
                        AndroidApplication.getStringResource(R.string.yes_label), AndroidApplication.getStringResource(R.string.no_label), false, null);
        CustomConfirmDialogFragment.CustomConfirmDialogListener l =
                new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
                    @Override public void onConfirmClick() {
                        presenter.setSchedule(scheduleData, mode, 1);
                    }

                    @Override public void onCancelClick() {
                    }
                };
        dialog.setConfirmDialogListener(l);
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        try {
            dialog.show(getFragmentManager(), "duplicatedSet");
        } catch (Exception e) {

        }
    }

    /**
     * Resets to mode 1 and an everyday rule; used when the switch is turned on.
     */
    public void valudeDefault() {
        loadMode(1);
        clickEveryday();
    }

    /**
     * Saves in three checks: no repeat days shows a warning, a ParseException from buildSchedule
     * stops silently, and an empty scheduleData sends nothing. Only when all pass is loading shown
     * and the string sent with mode.
     */
    @OnClick(R.id.btn_save_schedule) public void clickSaveSchedule() {
        if (dayList == null || dayList.isEmpty()) {
            showSelectDayWarning();
            return;
        }

        Log.d("ScheduleFragment", "On save schedule, "
                + "start time: " + CalendarUtils.showDateWithStringFormat(startCalendar, "HH:mm")
                + ", end time: " + CalendarUtils.showDateWithStringFormat(endCalendar, "HH:mm")
                + ", mode: " + mode
                + ", day list: " + TextUtils.join(",", dayList));

        // If parsing fails, the exception is printed and nothing is sent.
        try {
            presenter.buildSchedule(startCalendar, endCalendar, dayList, mode);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // scheduleData is read after buildSchedule, so it holds whatever the show* callbacks
        // stored last.
        if (!scheduleData.isEmpty()) {
            showLoading(true);
            presenter.setSchedule(scheduleData, mode, 0);
        }
    }

    private void showSelectDayWarning() {
        final CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.schedule_label),
                AndroidApplication.getStringResource(R.string.select_a_schedule_day),
                AndroidApplication.getStringResource(R.string.ok_label),
                null, null);
        dialog.setCancelable(false);
        try {
            dialog.show(getFragmentManager(), "selected_days_warning_dialog");
        } catch (Exception ignore) {

        }
    }

    /**
     * Opens the repeat picker in the shared container; the listener is set on the instance after
     * the commit is scheduled, and its callbacks end with closeDialog.
     */
    @OnClick(R.id.layout_repeat) public void clickTimeSchedule() {
        ScheduleTimeApDialog apDialog = ScheduleTimeApDialog.newInstance(startCalendar, endCalendar, scheduleData);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_showcase_dashboard_container, apDialog, "DashboardShowcaseFrag");
        ft.commitAllowingStateLoss();
        apDialog.setListener(timeListener);
    }

    /**
     * The first instance is replaced at once by newInstance, which opens the picker with the
     * current mode.
     */
    @OnClick(R.id.layout_mode) public void clickMode() {
        ModeApDialog apDialog = new ModeApDialog();
        apDialog = ModeApDialog.newInstance(mode);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_showcase_dashboard_container, apDialog, "DashboardShowcaseFrag");
        ft.commitAllowingStateLoss();
        apDialog.setListener(modeListener);
    }

    /**
     * Same mapping as the mode picker: 1 to 3 update label and mode, any other value leaves both
     * as they were.
     */
    public void loadMode(int mMode) {
        switch (mMode) {
            case 1:
                mTextMode.setText(AndroidApplication.getStringResource(R.string.auto_label));
                mode = 1;
                break;
            case 2:
                mTextMode.setText(AndroidApplication.getStringResource(R.string.lable_sleep));
                mode = 2;
                break;
            case 3:
                mTextMode.setText(AndroidApplication.getStringResource(R.string.manual_mode_lable));
                mode = 3;
                break;
        }
    }

    /**
     * With the switch off the screen always closes. With it on, it closes only when both times
     * match the opening labels, the switch was not turned on by the user, initialMode equals
     * defaultMode, and scheduleData is empty or equals encodedSchedule; otherwise back does
     * nothing.
     */
    public void onBackPress() {
        if (mSwSeting.isChecked()) {
            // Only leave when nothing was changed since the screen was opened
            if (mTimeFromText.getText().toString().equals(initialTimeFrom)
                    && mTimeToText.getText().toString().equals(initialTimeTo)
                    && !userToggled
                    && initialMode == defaultMode
                    && (scheduleData.isEmpty() || encodedSchedule.equals(scheduleData))) {
                goBack();
            }
        } else {
            goBack();
        }
    }

    /**
     * Removes whatever fragment currently sits in the shared container, so it closes any of the
     * three pickers; an empty container is left alone.
     */
    public void closeDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment prev = fm.findFragmentById(R.id.fragment_showcase_dashboard_container);
        if (prev != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The start and end rows open the same picker with both calendars, and its listener updates
     * both.
     */
    @OnClick(R.id.layout_time_from) public void onEditScheduleStartTime() {
        Log.d("ScheduleFragment", "On edit schedule start time click"
                + ", start time: " + mTimeFromText.getText().toString()
                + ", end time: " + mTimeToText.getText().toString());
        ScheduleApDialog apDialog = ScheduleApDialog.newInstance(startCalendar, endCalendar);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_showcase_dashboard_container, apDialog, "DashboardShowcaseFrag");
        ft.commitAllowingStateLoss();
        apDialog.setListener(scheduleListener);
    }

    @OnClick(R.id.layout_time_to) public void onEditScheduleEndTime() {
        Log.d("ScheduleFragment", "On edit schedule end time click"
                + ", start time: " + mTimeFromText.getText().toString()
                + ", end time: " + mTimeToText.getText().toString());
        ScheduleApDialog apDialog = ScheduleApDialog.newInstance(startCalendar, endCalendar);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_showcase_dashboard_container, apDialog, "DashboardShowcaseFrag");
        ft.commitAllowingStateLoss();
        apDialog.setListener(scheduleListener);
    }

    /**
     * Builds an everyday schedule from the current calendars and mode; a ParseException is printed
     * and the fields stay as they were.
     */
    public void clickEveryday() {
        try {
            presenter.buildSchedule(startCalendar, endCalendar, ScheduleUtils.getEveryDayList(),
                    mode);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the MQTT device profile from the device, the stored client ID, topic and credentials,
     * and app settings. A null device is only logged, so the profile lacks registration ID and
     * device topic but is still attached to the presenter.
     */
    private void setupCommandSession() {
        commandSession = new CommandSession(AppApplication.getAppContext());

        DeviceProfile deviceProfile = new DeviceProfile();
        if (device != null) {
            deviceProfile.setRegistrationId(device.getDeviceId());
            deviceProfile.setDeviceTopic(device.getMqttTopic());
        } else {
            Log.e("DeviceDetail", "Device is NULL.");
        }
        deviceProfile.setClientId(mqttPreferences.getMqttClientId());
        deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
        deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
        deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());

        String serverLocation =
                appSettings.getString("String_server_location", UrlUtils.getServerLocationDefault());
        String mqttUrl = UrlUtils.getMqttUrl(serverLocation);

        // When relay mode is forced, local discovery is skipped.
        boolean forceRelayMode = appSettings.getBoolean("boolean_force_relay_mode", false);
        deviceProfile.setSkipLocalDiscovery(forceRelayMode);
        deviceProfile.setCommandCapabilities(2);

        deviceProfile.setMqttServer(mqttUrl);
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());

        commandSession.setDeviceProfile(deviceProfile);


        presenter.setCommandSession(commandSession);
    }

    /**
     * Turns the "(+1)" label into a tappable link that opens the next-day help dialog.
     */
    private void initView() {
        String next_day_suffix = "(+1)";
        mEndTimeNextDayText.setText(next_day_suffix);
        mEndTimeNextDayText.setPaintFlags(mEndTimeNextDayText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        String str_text = mEndTimeNextDayText.getText().toString();
        SpannableString spannableString = new SpannableString(str_text);
        // The label text was just set to the suffix itself, so start is 0 and end is 4 and the
        // span covers the whole label.
        int start = str_text.indexOf(next_day_suffix);
        int end = start + next_day_suffix.length();
        if (start >= 0 && end >= 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override public void onClick(View v) {
                    showNextDayHelp();
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEndTimeNextDayText.setClickable(true);
        } else {
            mEndTimeNextDayText.setClickable(false);
        }
        mEndTimeNextDayText.setText(spannableString);
        mEndTimeNextDayText.setLinkTextColor(
                AndroidApplication.getIntColor(getActivity(), R.color.schedule_next_day_underline_text_color));
        // A ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
        mEndTimeNextDayText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Help text for the "(+1)" marker, shown as a non-cancelable one-button dialog; a failure to
     * show it is ignored.
     */
    private void showNextDayHelp() {
        final CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.help),
                AndroidApplication.getStringResource(R.string.detection_schedule_next_day_event_help),
                AndroidApplication.getStringResource(R.string.ok_label),
                "", null);
        dialog.setCancelable(false);
        try {
            dialog.show(getFragmentManager(), "next_day_event_help_dialog");
        } catch (Exception ignore) {

        }
    }

    /**
     * Sets a 00:00 to 08:00 window on today's date, so the "(+1)" marker is hidden. It runs only
     * when at least one time label already holds text; with both labels empty the calendars and
     * labels stay unchanged.
     */
    private void setDefaultTimes() {
        if (!mTimeFromText.getText().toString().isEmpty()
                || !mTimeToText.getText().toString().isEmpty()) {
            Calendar defaultFromCalendar = Calendar.getInstance();
            defaultFromCalendar.set(Calendar.HOUR_OF_DAY, 0);
            defaultFromCalendar.set(Calendar.MINUTE, 0);
            defaultFromCalendar.set(Calendar.SECOND, 0);
            defaultFromCalendar.set(Calendar.MILLISECOND, 0);
            startCalendar = defaultFromCalendar;
            updateStartTimeDisplay(defaultFromCalendar);

            Calendar defaultEndCalendar = Calendar.getInstance();
            defaultEndCalendar.set(Calendar.HOUR_OF_DAY, 8);
            defaultEndCalendar.set(Calendar.MINUTE, 0);
            defaultEndCalendar.set(Calendar.SECOND, 0);
            defaultEndCalendar.set(Calendar.MILLISECOND, 0);
            endCalendar = defaultEndCalendar;
            updateEndTimeDisplay(defaultFromCalendar, defaultEndCalendar);
        }
    }
}
