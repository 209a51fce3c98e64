/*
 * Drives the do-not-disturb settings screen as the view half of a presenter pair. onCreate reads
 * the user from the arguments, creates the presenter and caches the app id from preferences.
 * onViewCreated starts the presenter, wires the views and requests the device list. The presenter
 * then calls back through the DoNotDisturbView methods to fill in switches, times and the device
 * list. The shared appRegisteredInfo record holds the last server state, and switches fall back to
 * it when an update fails. Each programmatic switch change detaches the switch's listener first,
 * so loading or reverting state never sends another request.
 */
package com.galtaza.demo2.fragments.donotdisturb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.responses.UserAppRegisteredInfo;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.views.adapters.DoNotDisturbDeviceChosenListAdapter;
import com.galtaza.demo2.views.adapters.dnd.DoNotDisturbChildItem;
import com.galtaza.demo2.views.adapters.dnd.DoNotDisturbExpandableAdapter;
import com.galtaza.demo2.views.adapters.dnd.DoNotDisturbGroupItem;
import com.galtaza.demo2.views.adapters.dnd.LucyDoNotDisturbChildItem;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment to manage do not disturb notification settings
 */

public class DoNotDisturbFragment extends ButterKnifeFragment implements DoNotDisturbView {
    /**
     * Main switch. Its checked state is the inverse of the pnsOn flag that dndSwitchListener sends
     * to the presenter.
     */
    @BindView(R.id.switch_do_not_disturb)
    Switch mDoNotDisturbSwitch;

    /**
     * Its checked state is sent to the server by scheduleSwitchListener. It also decides device
     * list visibility in refreshDeviceNotificationVisibility.
     */
    @BindView(R.id.switch_schedule)
    Switch mScheduleSwitch;

    /**
     * Time range row. It is visible only while the schedule switch is checked; see
     * setScheduleDetailVisible.
     */
    @BindView(R.id.layout_schedule_detail)
    View mScheduleTimeLayout;

    @BindView(R.id.sw_home_notification)
    Switch mHomeNotifSw;

    @BindView(R.id.text_home_notification)
    TextView mHomeNotificationText;

    @BindView(R.id.sw_bulletin_notification)
    Switch mBulletinNotifSw;

    @BindView(R.id.text_bulletin_notification)
    TextView mBulletinNotificationText;

    /**
     * Device list container. It is visible when DND is off or when both DND and schedule are on,
     * and hidden only when DND is on and schedule is off.
     */
    @BindView(R.id.layout_device_notification_container)
    View mDeviceNotificationView;

    @BindView(R.id.recyclerview_dnd_devices)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_swipe_refresh_device)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.progressbar_do_not_disturb)
    ProgressBar mProgressBar;

    /**
     * Whole schedule block. applyDoNotDisturbState shows it only while the main switch is checked.
     */
    @BindView(R.id.layout_schedule)
    View mScheduleView;

    /**
     * The formatted text here is parsed back by presenter.parseDate when a time dialog opens, so
     * it also serves as the dialog's input.
     */
    @BindView(R.id.tv_start_time)
    TextView mStartTimeTextView;

    @BindView(R.id.tv_end_time)
    TextView mEndTimeTextView;

    @BindView(R.id.btn_save_dnd_settings)
    Button mSaveSettingsBtn;

    /**
     * Created in onCreate, started in onViewCreated and stopped in onDestroyView, so its active
     * span follows the view.
     */
    private DoNotDisturbPresenter presenter;
    /**
     * Last app record from the presenter. It is null until updateDoNotDisturbSetting or
     * onUpdateDoNotDisturbSuccess runs. Switch listeners pass it back to presenter updates and
     * read its schedule flag when reverting.
     */
    private UserAppRegisteredInfo appRegisteredInfo;
    /**
     * Null until initScheduleTimes or the time dialog sets them. The schedule switch starts
     * disabled and is re-enabled only through presenter callbacks.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    private UserInfo userInfo;

    // Cached user app id
    private long appId;
    /**
     * Opened in private mode in onCreate and read only for the app id.
     */
    private SharedPreferences preferences;

    /**
     * Null until showExpandableDevices builds it. updateView therefore first attaches a null
     * adapter.
     */
    private DoNotDisturbExpandableAdapter expandableAdapter;

    /**
     * onCreate casts the argument back without a null check, so the fragment must be built here
     * with the same key.
     */
    public static DoNotDisturbFragment newInstance(UserInfo userInfo) {
        Bundle args = new Bundle();
        DoNotDisturbFragment fragment = new DoNotDisturbFragment();
        args.putSerializable("extra_user_profile", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must be started before updateView, because setupSwitchListeners, called
        // from updateView, already asks it to load the user app info.
        presenter.start(this);
        updateView();
        loadDeviceList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = (UserInfo) getArguments().getSerializable("extra_user_profile");
        presenter = new DoNotDisturbPresenter();
        preferences = getContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing is stored. setupSwitchListeners skips loading for any value
        // of 0 or less.
        appId = preferences.getLong("user_app_id", 0L);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_do_not_disturb, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this class with the tracker on every resume, not only on first display.
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (expandableAdapter != null) {
            // Clears the adapter's callback so it no longer points into this fragment.
            expandableAdapter.setListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with presenter.start in onViewCreated.
        presenter.stop();
    }

    @Override
    public void onUpdateDoNotDisturbFail() {
        showToast(AndroidApplication.getStringResource(R.string.update_failed));
        // The user's tap already flipped the switch, so inverting it restores the old state. For
        // example, turning DND on (checked true) and failing sets it back to false. The setter
        // detaches the listener, so no second request goes out.
        setDoNotDisturbSwitchChecked(!mDoNotDisturbSwitch.isChecked());
        refreshDeviceNotificationVisibility();
    }

    @Override
    public void onUpdateDoNotDisturbSuccess(UserAppRegisteredInfo userAppRegisteredInfo) {
        showToast(AndroidApplication.getStringResource(R.string.update_do_not_disturb_success));
        // Later updates build on this record instead of the one loaded at start.
        appRegisteredInfo = userAppRegisteredInfo;
        refreshDeviceNotificationVisibility();
    }

    @Override
    public void updateDoNotDisturbSetting(UserAppRegisteredInfo appRegisteredInfo) {
        this.appRegisteredInfo = appRegisteredInfo;
        // Do Not Disturb is on when push notifications are off
        boolean isDoNotDisturbOn = !appRegisteredInfo.isPnsOn();
        // The setter suppresses the listener, so showing the loaded state does not send it back to
        // the server.
        setDoNotDisturbSwitchChecked(isDoNotDisturbOn);
        // Fills the time texts from the record just stored, or from defaults.
        initScheduleTimes();
        refreshDeviceNotificationVisibility();
    }

    @Override
    public void updateHomeNotificationSetting(boolean enable) {
        if (mHomeNotifSw != null) {
            // Listener is detached while setting the value and then reattached, so the log
            // listener fires only for user taps.
            mHomeNotifSw.setOnCheckedChangeListener(null);
            mHomeNotifSw.setChecked(enable);
            mHomeNotifSw.setOnCheckedChangeListener(homeNotifListener);
        }
    }

    @Override
    public void updateBulletinNotificationSetting(boolean enable) {
        if (mBulletinNotifSw != null) {
            mBulletinNotifSw.setOnCheckedChangeListener(null);
            mBulletinNotifSw.setChecked(enable);
            mBulletinNotifSw.setOnCheckedChangeListener(bulletinNotifListener);
        }
    }

    @Override
    public void showExpandableDevices(List<DoNotDisturbGroupItem> allGroup) {
        // A new adapter replaces any previous one on each call. Its listener is set before
        // attaching, and every group starts expanded.
        expandableAdapter = new DoNotDisturbExpandableAdapter(Glide.with(this), allGroup);
        expandableAdapter.setListener(expandableClickListener);
        mRecyclerView.setAdapter(expandableAdapter);
        expandableAdapter.expandAll();
    }

    private void setNotificationListeners() {
        mHomeNotifSw.setOnCheckedChangeListener(homeNotifListener);
        mBulletinNotifSw.setOnCheckedChangeListener(bulletinNotifListener);
    }

    /**
     * These two listeners only log. The update methods reattach them after each programmatic
     * change.
     */
    private CompoundButton.OnCheckedChangeListener homeNotifListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("Lucy", "On Home notification checked changed: " + isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener bulletinNotifListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("Lucy", "On Bulletin notification checked changed: " + isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener dndSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("Lucy", "On do not disturb checked changed: " + isChecked);
            // Sends the inverse of the switch, so DND on means pnsOn false. The UI changes at
            // once, before the result, and onUpdateDoNotDisturbFail reverts it on failure.
            presenter.updateUserAppRegisteredSetting(appRegisteredInfo, !isChecked);
            applyDoNotDisturbState(isChecked);
        }
    };

    private DoNotDisturbExpandableAdapter.DoNotDisturbClickListener expandableClickListener = new DoNotDisturbExpandableAdapter.DoNotDisturbClickListener() {
        @Override
        public void onGroupClick(DoNotDisturbGroupItem groupItem) {

        }

        @Override
        public void onChildCheckedChanged(DoNotDisturbGroupItem groupItem, int childPosition, boolean isChecked) {
            DoNotDisturbChildItem presenter = groupItem.getItems().get(childPosition);
        }

        @Override
        public void onNotificationChanged(DoNotDisturbChildItem childItem, boolean isOn) {
            // Group clicks and child checks do nothing further here; only notification toggles
            // reach the presenter.
            handleDeviceNotification(childItem, isOn);
        }

        @Override
        public void onChildClick(DoNotDisturbGroupItem groupItem, int childPosition) {
            DoNotDisturbChildItem presenter = groupItem.getItems().get(childPosition);
        }
    };

    private void handleDeviceNotification(DoNotDisturbChildItem presenter, boolean isOn) {
        // The log guards against a null child; a null then fails the instanceof check below and is
        // not sent.
        Log.d("Lucy", "On Do-Not-Disturb item notification changed, devId: " + (presenter != null ? presenter.getDeviceId() : null) + ", isOn? " + isOn);
        // Only LucyDoNotDisturbChildItem children reach the presenter. Other child types are
        // logged only.
        if (presenter instanceof LucyDoNotDisturbChildItem) {
            this.presenter.updateDeviceNotification(presenter, isOn);
        }
    }

    private void loadDeviceList() {
        // Called on first view creation, on swipe refresh and after a failed device update.
        presenter.loadDeviceListBackground();
    }

    @Override
    public void updateDeviceNotificationSuccess() {
    }

    @Override
    public void updateDeviceNotificationFailed() {
        // Reloads so the list shows server state in place of the toggle that failed, then tells
        // the user.
        loadDeviceList();
        showUpdateFailedDialog();
    }

    @Override
    public void onUpdateDoNotDisturbScheduleResult(boolean isSuccess) {
        if (isSuccess) {
            showToast(AndroidApplication.getStringResource(R.string.schedule_update_success));
            // On success the local flag takes the switch value. On failure the switch reverts to
            // the stored flag without triggering its listener.
            appRegisteredInfo.setScheduleFlag(mScheduleSwitch.isChecked());
        }else {
            showToast(AndroidApplication.getStringResource(R.string.schedule_update_fail));
            setScheduleSwitchChecked(appRegisteredInfo.isScheduleOn());
        }

        // Runs in both branches, since either can change the schedule switch that visibility
        // depends on.
        refreshDeviceNotificationVisibility();
    }

    @Override
    public void setDoNotDisturbSwitchEnabled(boolean enabled) {
        // Only the main switch is null-checked, yet both switches share the enabled state.
        if (mDoNotDisturbSwitch != null) {
            mDoNotDisturbSwitch.setEnabled(enabled);
            mScheduleSwitch.setEnabled(enabled);
        }
    }

    @Override
    public void setBulletinNotificationSettingEnabled(boolean enabled) {
        if (mBulletinNotifSw != null) {
            mBulletinNotifSw.setEnabled(enabled);
        }
    }

    @Override
    public void setHomeNotificationSettingEnabled(boolean enabled) {
        if (mHomeNotifSw != null) {
            mHomeNotifSw.setEnabled(enabled);
        }
    }

    @Override
    public void setSaveSettingsButtonEnabled(boolean enabled) {
        if (mSaveSettingsBtn != null) {
            mSaveSettingsBtn.setEnabled(enabled);
            // The save button and the schedule switch are enabled and disabled together.
            mScheduleSwitch.setEnabled(enabled);
        }
    }

    @Override
    public void onGetUserRegisteredAppFail() {
        showToast(AndroidApplication.getStringResource(R.string.get_user_registered_app_failed));
    }

    @Override
    public void showLoading(boolean loading) {
        super.showLoading(loading);
    }

    @OnClick(R.id.layout_save_dnd_settings)
    public void onSaveDndSettingsClick() {
    }

    @Override
    public void clearViews() {

    }

    @Override
    public void showRefreshing(boolean show) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }

    /**
     * ------------------------------------------------------------
     * Schedule
     * - Toggling the schedule switch shows or hides the time range
     * immediately and sends the schedule setting to the server.
     * - If the update fails, the switch is reset to the saved schedule flag.
     * ------------------------------------------------------------
     */

    @OnClick(R.id.tv_start_time)
    public void onEditScheduleStartTime() {
        // Times are read back from the displayed text, not from the calendars. The start and end
        // handlers open the same dialog with identical arguments.
        Date startTime = presenter.parseDate(mStartTimeTextView.getText().toString());
        Date endTime = presenter.parseDate(mEndTimeTextView.getText().toString());
        ScheduleNotDisturbDialog scheduleDialog = new ScheduleNotDisturbDialog(startTime, endTime, false);
        scheduleDialog.setListener(scheduleDialogListener);
        scheduleDialog.show(getFragmentManager(), "EditScheduleTime");
    }

    @OnClick(R.id.tv_end_time)
    public void onEditScheduleEndTime() {
        Date startTime = presenter.parseDate(mStartTimeTextView.getText().toString());
        Date endTime = presenter.parseDate(mEndTimeTextView.getText().toString());
        ScheduleNotDisturbDialog scheduleDialog = new ScheduleNotDisturbDialog(startTime, endTime, false);
        scheduleDialog.setListener(scheduleDialogListener);
        scheduleDialog.show(getFragmentManager(), "EditScheduleTime");
    }

    /*
     * Home notification hint msg
     */
    @OnClick(R.id.icon_home_notification_hint)
    public void onHomeNotificationHintClick() {
        showHintDialog(AndroidApplication.getStringResource(R.string.home_notification_tip));
    }

    /*
     * Bulletin notification hint msg
     */
    @OnClick(R.id.icon_bulletin_notification_hint)
    public void onBulletinNotificationHintClick() {
        showHintDialog(AndroidApplication.getStringResource(R.string.bulletin_notification_tip));
    }

    private void showHintDialog(String msg) {

        // Dialog has only an OK button, with an empty negative label, and cannot be cancelled. Any
        // exception thrown by show is caught and dropped.
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.dialog_help_title),
                msg, AndroidApplication.getStringResource(R.string.ok_label), "", null);
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), "dnd_hint_dialog");
        } catch (Exception e) {

        }
    }

    private void updateView() {
        // Update header text for each notification with current filter for TY devices
        String displayText = "";
        // Both headers get the same suffix in parentheses, for example "Home (x)" and "Bulletin
        // (x)" when the suffix is x.
        String deviceType = AndroidApplication.getStringResource(R.string.do_not_disturb_for_ty_device_only);
        displayText = AndroidApplication.getStringResource(R.string.home_label) + " (" + deviceType + ")";
        mHomeNotificationText.setText(displayText);

        displayText = AndroidApplication.getStringResource(R.string.bulletin_label) + " (" + deviceType + ")";
        mBulletinNotificationText.setText(displayText);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // On first creation expandableAdapter is still null here, and showExpandableDevices sets
        // the real one later.
        mRecyclerView.setAdapter(expandableAdapter);

        setNotificationListeners();
        setupSwipeRefresh();
        // Runs last because it starts the app info load and attaches the main and schedule
        // listeners.
        setupSwitchListeners();
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the list; showRefreshing turns the spinner on and off.
                loadDeviceList();
            }
        });
    }

    private void setupSwitchListeners() {
        // mDoNotDisturbSwitch , main switch of dnd
        mDoNotDisturbSwitch.setOnCheckedChangeListener(dndSwitchListener);
        // Stays disabled until the presenter calls setDoNotDisturbSwitchEnabled, so the user
        // cannot toggle before the initial state loads.
        mDoNotDisturbSwitch.setEnabled(false);

        // Load user app info to get initial setting of dnd
        if (appId > 0) {
            // The id is passed to the presenter as a decimal string.
            presenter.loadUserAppInfo(String.valueOf(appId));
        } else {
            Log.d("Lucy", "Load user app info failed, invalid app id: " + appId);
        }

        // mScheduleSwitch, checkbox for schedule dnd
        mScheduleSwitch.setEnabled(false);
        mScheduleSwitch.setOnCheckedChangeListener(scheduleSwitchListener);
    }

    private void applyDoNotDisturbState(boolean isDoNotDisturbOn) {
        mScheduleView.setVisibility(isDoNotDisturbOn ? View.VISIBLE : View.GONE);

        // Selection button of times follow schedule flag , if schedule on then the button will also on, off then off
        boolean isShowScheduleDetail = false;
        // The schedule switch follows the stored flag, not its current state. So turning DND on
        // resets it to the last saved schedule value.
        if (appRegisteredInfo != null && appRegisteredInfo.isScheduleOn()) {
            isShowScheduleDetail = true;
        }

        // The setter suppresses the listener, so this does not send a schedule update.
        setScheduleSwitchChecked(isShowScheduleDetail);
        setScheduleDetailVisible(isShowScheduleDetail);
    }

    private void setDoNotDisturbSwitchChecked(boolean isChecked) {
        if (mDoNotDisturbSwitch != null) {
            // unregister to avoid trigger off change listener
            mDoNotDisturbSwitch.setOnCheckedChangeListener(null);

            // update status
            mDoNotDisturbSwitch.setChecked(isChecked);

            // re-register
            mDoNotDisturbSwitch.setOnCheckedChangeListener(dndSwitchListener);

            // Runs after the switch is set, so the schedule block matches the new value.
            applyDoNotDisturbState(isChecked);
        }
    }

    private void refreshDeviceNotificationVisibility() {
        if (mDeviceNotificationView != null){
            // dnd switch is off
            boolean isGone = (mDoNotDisturbSwitch != null) && !mDoNotDisturbSwitch.isChecked();

            // dnd on and schedule on
            boolean showDevice = ((isGone == false) && mScheduleSwitch.isChecked());

            // devices are shown when dnd is off, or when dnd and schedule are both on
            if (isGone || showDevice) mDeviceNotificationView.setVisibility(View.VISIBLE);
            else mDeviceNotificationView.setVisibility(View.GONE);
        }
    }

    private void initScheduleTimes() {
        Date startDate = appRegisteredInfo.getScheduleStartDate();
        Date endDate = appRegisteredInfo.getScheduleEndDate();

        // Both dates must exist to be used; if either is missing, both fall back to defaults.
        if ( (startDate != null) && (endDate != null) ) {
            startCalendar = CalendarUtils.getCalendarDateFromDate(startDate);
            endCalendar = CalendarUtils.getCalendarDateFromDate(endDate);
        } else {
            // Set default
            Calendar defaultStartCal = Calendar.getInstance();
            defaultStartCal.set(Calendar.HOUR_OF_DAY, 0);
            defaultStartCal.set(Calendar.MINUTE, 0);
            defaultStartCal.set(Calendar.SECOND, 0);
            defaultStartCal.set(Calendar.MILLISECOND, 0);

            Calendar defaultEndCal = Calendar.getInstance();
            defaultEndCal.set(Calendar.HOUR_OF_DAY, 8);
            defaultEndCal.set(Calendar.MINUTE, 0);
            defaultEndCal.set(Calendar.SECOND, 0);
            defaultEndCal.set(Calendar.MILLISECOND, 0);

            startCalendar = defaultStartCal;
            endCalendar = defaultEndCal;
        }

        // Formatted with showDateWithStringFormat here. The dialog callback uses
        // showDateWithDefaultLocaleFormat with the same format constant.
        mStartTimeTextView.setText(CalendarUtils.showDateWithStringFormat(startCalendar, CalendarUtils.LUCY_TIME_FORMAT));
        mEndTimeTextView.setText(CalendarUtils.showDateWithStringFormat(endCalendar, CalendarUtils.LUCY_TIME_FORMAT));
    }


    ScheduleNotDisturbDialog.ScheduleDialogListener scheduleDialogListener = new ScheduleNotDisturbDialog.ScheduleDialogListener() {
        @Override
        public void onEditTimeComplete(Date startTime, Date endTime) {
            // Update start time, end time to new values so that next time
            // when user access to "Change start-time" dialogs , they can see updated data in there
            startCalendar = CalendarUtils.getCalendarDateFromDate(startTime);
            endCalendar = CalendarUtils.getCalendarDateFromDate(endTime);

            mStartTimeTextView.setText(CalendarUtils.showDateWithDefaultLocaleFormat(startCalendar, CalendarUtils.LUCY_TIME_FORMAT));
            mEndTimeTextView.setText(CalendarUtils.showDateWithDefaultLocaleFormat(endCalendar, CalendarUtils.LUCY_TIME_FORMAT));

            // Sends the stored schedule flag, not the switch state, together with the new times,
            // as soon as the dialog completes.
            presenter.updateScheduleSetting(appRegisteredInfo, appRegisteredInfo.isScheduleOn(), startCalendar, endCalendar);
        }
    };


    private CompoundButton.OnCheckedChangeListener scheduleSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("Lucy", "On schedule checked changed: " + isChecked);
            // The detail row follows the switch at once. appRegisteredInfo's flag changes only in
            // onUpdateDoNotDisturbScheduleResult.
            setScheduleDetailVisible(isChecked);

            // Update schedule on/off & start/end time to server
            presenter.updateScheduleSetting(appRegisteredInfo, isChecked, startCalendar, endCalendar);

            // Refresh device notification visibility immediately
            refreshDeviceNotificationVisibility();
        }
    };

    private void setScheduleDetailVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the row takes no space when hidden.
        mScheduleTimeLayout.setVisibility( isVisible ? View.VISIBLE : View.GONE);
    }

    private void setScheduleSwitchChecked(boolean isChecked) {
        // Listener is detached while setting the value, so programmatic changes send no schedule
        // update.
        mScheduleSwitch.setOnCheckedChangeListener(null);
        mScheduleSwitch.setChecked(isChecked);
        mScheduleSwitch.setOnCheckedChangeListener(scheduleSwitchListener);
    }

    private void showUpdateFailedDialog() {
        String title = AndroidApplication.getStringResource(R.string.update_notification_failed_title);
        String msg = AndroidApplication.getStringResource(R.string.update_notification_failed_msg);
        String okBtn = AndroidApplication.getStringResource(R.string.ok_label);

        // Here the negative label is null, while the hint dialog passes an empty string. The same
        // try/catch drops show failures.
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(title, msg, okBtn, null, null);
        dialog.setCancelable(false);
        try {
            dialog.show(getFragmentManager(),  "update_notification_failed_dialog");
        } catch (Exception ex) {

        }
    }

    private DoNotDisturbDeviceChosenListAdapter.OnClickItemListener deviceClickListener = new DoNotDisturbDeviceChosenListAdapter.OnClickItemListener() {
        @Override
        public void onNotificationChanged(DoNotDisturbChildItem childItem, boolean isOn) {
            // Goes straight to the presenter, without the LucyDoNotDisturbChildItem check that
            // handleDeviceNotification applies.
            presenter.updateDeviceNotification(childItem, isOn);
        }
    };

}
