package com.tuya.smart.android.demo.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.changename.ChangeDeviceNameDialogFragment;
import com.galtaza.demo2.dialogs.changename.ChangeDeviceNameDialogListener;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.TyFwUpgradePresenter;
import com.galtaza.demo2.fragments.fwupgrade.TyFwUpgradeView;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.persistances.DevicePreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.customs.calendar.WeekViewEvent;
import com.galtaza.demo2.views.customs.settings.MultipleOptionView;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.galtaza.demo2.views.rangespicker.CustomNumberPicker;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.android.demo.schedule.TyWeekScheduleActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.utils.DeviceCap;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * It's shared device if current user is not owner
 */
public class TyDeviceSettingFragment extends ButterKnifeFragment implements TyDeviceSettingView,
        TyFwUpgradeView, LoadingCancelDialog.LoadingDialogListener {

    /**
     * Tag passed to every Log call in this fragment.
     */
    private static final String TAG = "Nora";

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back;
     * renaming one side alone loses the device id or the focus flag.
     */
    private static final String EXTRA_DEVICE_ID = "extra_device_id";
    private static final String EXTRA_FOCUS_MOTION = "extra_focus_motion";

    /**
     * FragmentManager tags for the dialogs this screen opens. The code uses them with
     * findFragmentByTag or dismissDialogByTag to find an open dialog of the same kind and dismiss
     * or update it, so each flow needs its own tag.
     */
    private static final String CHANGE_DEVICE_NAME_DIALOG_TAG = "change_device_name_dialog";
    private static final String CHANGE_BASE_STATION_NAME_DIALOG_TAG = "change_base_station_name_dialog";
    private static final String DELETE_ALL_EVENTS_CONFIRM_DIALOG_TAG = "delete_all_events_confirm_dialog_tag";
    private static final String DELETE_ALL_EVENTS_RESULT_DIALOG_TAG = "delete_all_events_result_dialog_tag";
    private static final String DELETE_ALL_EVENTS_OPT_DIALOG_TAG = "delete_all_events_opt_dialog_tag";
    private static final String FW_UPGRADE_CANCEL_WARNING_DIALOG_TAG = "fw_upgrade_cancel_warning_dialog";
    private static final String FW_UPGRADE_DONE_DIALOG_TAG = "fw_upgrade_done_dialog";
    private static final String SETTING_HINT_DIALOG_TAG = "setting_hint_dialog";
    private static final String REMOVE_DEVICE_CONFIRM_DIALOG_TAG = "remove_device_confirm_dialog";
    private static final String REMOVE_BASE_STATION_CONFIRM_DIALOG_TAG = "remove_base_station_confirm_dialog";
    private static final String FW_UPGRADE_STATUS_DIALOG_TAG = "fw_upgrade_status_dialog";
    /**
     * Used by the generic loading dialog shown by showLoadingDialog and closed by
     * dissmissLoadingDialog, whatever the loading is for.
     */
    private static final String DOWNLOAD_DEVICE_LOG_WAITING_TAG = "setting_frag_device_log_waiting_dialog";
    private static final String RESTART_DEVICE_CONFIRM_DIALOG_TAG = "restart_device_confirm_dialog_tag";

    /**
     * Request code for the storage permission asked before sending a device log;
     * onRequestPermissionsResult only acts on results carrying this code.
     */
    private static final int REQUEST_STORAGE_PERMISSION_FOR_DEVICE_LOG_CODE = 11;

    /**
     * Both presenters are keyed by the device id in onCreate, started with this view in
     * onViewCreated and stopped in onDestroyView; only the settings presenter also gets onDestroy.
     */
    private TyDeviceSettingPresenter mPresenter;
    private TyFwUpgradePresenter mOtaPresenter;

    /**
     * mDevBean starts as the SDK snapshot taken in onCreate and is replaced when updateDevice
     * delivers a non-null bean; online, share and firmware checks all read the current one.
     */
    private String mDevId;
    private DeviceBean mDevBean;
    /**
     * Last schedule delivered by updateScheduleMotionEvent; when set it is passed to the weekly
     * schedule screen as an extra.
     */
    private ScheduleMotionModel mScheduleMotionModel;
    /**
     * Created in onCreate on the main thread and used to post UI work from command callbacks and
     * the delayed scroll; onDestroyView clears all its pending callbacks.
     */
    private Handler mHandler;
    private boolean isScheduleMotionLoaded;
    /**
     * Set by gotoScheduleSettingScreen so that onResume, after the schedule screen closes, reloads
     * the schedule once and clears the flag again.
     */
    private boolean isShouldReloadSchedule;
    private boolean isMotionSensitiveLoading;
    private boolean isMotionDetectLoading;
    /**
     * Choice from the delete-events dialog; checkToShowDeleteAllEventsOpt resets it to false at
     * the start of every removal so an earlier answer never carries over.
     */
    private boolean mShouldDeleteAllEvents = false;
    private int mCurrentWifiStrengthValue;
    private String mFwVersion;
    /**
     * Filled by onCheckFirmwareUpgradeDone: whether an update exists and its version, which
     * onFirmwareClick hands to the release notes.
     */
    private boolean mHasNewFirmware;
    private String mOtaFwVersion;
    private String mBaseStationFwVersion;
    /**
     * Same pair for the base station, filled by onCheckBaseStationFirmwareUpgradeDone.
     */
    private boolean mHasNewBaseStationFirmware;
    private String mOtaBaseStationFwVersion;

    /**
     * Selected night vision button: 0 auto, 1 on, 2 off, matching the three click handlers; it is
     * sent to the presenter as the old value on every change.
     */
    private int mCurrNightVisionIdx = 0;
    /**
     * Raw motion detection value last reported by the presenter, in the option index space 0
     * schedule, 1 on, 2 off; it starts at 2, off.
     */
    private int mCurrMotionDetectionValue = 2;
    /**
     * Index actually selected in the motion options view: 0 whenever the presenter reports enabled
     * schedule data, otherwise the raw value; the listener compares taps against this one.
     */
    private int mCurrTyMotionDetectionValue = 2;
    /**
     * Motion sensitivity seek bar position last confirmed; releasing the bar on the same position
     * sends nothing.
     */
    private int mCurrMotionSensitiveIdx = 1;
    private int mCurrMotionVideoLocation;
    /**
     * Sound detection value in the same 0 schedule, 1 on, 2 off index space; starts at 2, off.
     */
    private int mCurrSoundDetectionValue = 2;
    private int mCurrSoundSensitiveIdx;
    private boolean isHighTempLoading;
    private boolean isLowTempLoading;
    private boolean isNightVisionLoading;
    private boolean isCeilingMountLoading;
    /**
     * Set once the first motion or sound value has arrived; until then option taps do not
     * auto-scroll to the detail settings.
     */
    private boolean isCompleteGetMotionDetection;
    private boolean isCompleteGetSoundDetection;
    /**
     * Recomputed in updateView as the inverse of the bean's share flag; it gates renaming, name
     * colours, the owner lookup and the firmware check in onResume.
     */
    boolean isOwner = true;
    /**
     * From the EXTRA_FOCUS_MOTION argument; cleared once the delayed scroll to the motion settings
     * has run.
     */
    boolean mShouldScrollToMotionSetting = false;
    /**
     * When true, the next schedule update in grouped mode applies the pending detection choice (or
     * reverts it if no schedule exists) and then resets this flag.
     */
    boolean mShouldCheckToTurnOnDetection = false;
    private SharedPreferences mAppSettings;
    /**
     * Which detection a schedule flow was opened for: 0 motion, any other value sound; set by
     * gotoScheduleSettingScreen and read when the reloaded schedule arrives.
     */
    int mScheduleType;

    /**
     * Views below are bound by the ButterKnife base fragment from R.id ids; several presenter
     * callbacks null-check them before use.
     */
    @BindView(R.id.mainContainer)
    ScrollView mMainContainerScrollView;
    @BindView(R.id.setting_container)
    ViewGroup mSettingContainer;
    @BindView(R.id.layout_setting_header)
    View mSettingHeaderView;
    @BindView(R.id.relativelayout_device_setting_camera_name)
    ViewGroup mChangeCameraContainer;
    @BindView(R.id.layout_detail_header)
    View mDetailHeaderView;
    @BindView(R.id.layout_detail)
    View mDetailView;
    @BindView(R.id.textview_device_setting_camera_name)
    TextView mNameTextView;
    @BindView(R.id.text_device_setting_camera_name_title)
    TextView mNameTitleText;
    @BindView(R.id.textview_device_setting_mac_address)
    TextView mMacAddressTextView;
    @BindView(R.id.textview_device_id_value)
    TextView mDeviceIdText;
    @BindView(R.id.textview_device_setting_timezone)
    TextView mTimezoneTextView;
    @BindView(R.id.textview_device_setting_firmware)
    TextView mFirmwareTextView;
    @BindView(R.id.textview_firmware_label)
    TextView mFirmwareLabel;
    @BindView(R.id.textview_device_setting_model)
    TextView mModelTextView;
    @BindView(R.id.img_camera_name_arrow)
    View mNameArrowView;
    @BindView(R.id.textview_device_setting_wifi_network_strength_title)
    TextView mWifiStrengthTitleTextView;
    @BindView(R.id.textview_device_setting_wifi_network_strength)
    TextView mWifiStrengthTextView;
    @BindView(R.id.layout_wifi_strength_container)
    View mWifiStrengthContainerView;
    @BindView(R.id.text_device_owner)
    TextView mDeviceOwnerText;
    @BindView(R.id.layout_device_owner)
    View mDeviceOwnerLayout;
    @BindView(R.id.share_device_container)
    ViewGroup mShareContainer;
    @BindView(R.id.layout_restart_device)
    View mRestartDevLayout;

    @BindView(R.id.layout_base_station_header)
    View mBaseStationHeaderView;
    @BindView(R.id.layout_base_station_detail)
    View mBaseStationDetailView;
    @BindView(R.id.text_base_station_name_title_row)
    TextView mBaseStationNameTitleText;
    @BindView(R.id.text_base_station_name_row)
    TextView mBaseStationNameText;
    @BindView(R.id.textview_base_station_mac_address)
    TextView mBaseStationMacText;
    @BindView(R.id.textview_base_station_version)
    TextView mBaseStationVersionText;
    @BindView(R.id.textview_base_station_dev_id_value)
    TextView mBaseStationDevIdText;
    @BindView(R.id.textview_base_station_timezone_value)
    TextView mBaseStationTimeZoneText;
    @BindView(R.id.img_base_station_name_arrow)
    View mBaseStationNameArrow;
    @BindView(R.id.textview_base_station_firmware_label)
    TextView mBaseStationFirmwareLabel;
    @BindView(R.id.text_remove_base_station)
    TextView mRemoveBaseStationText;

    @BindView(R.id.storage_setting_container)
    View mStorageSettingContainerView;

    // Motion detection settings:
    @BindView(R.id.motion_options_view)
    MultipleOptionView mMotionOptionsView;
    /**
     * Schedule on/off switch; it is enabled only after a schedule has loaded, and the no-schedule
     * warning toggles it back when the user cancels in ungrouped mode.
     */
    @BindView(R.id.swSetSchedule)
    SwitchCompat mSwSetSchedule;
    @BindView(R.id.scheduleSettings)
    ViewGroup mScheduleSetting;
    @BindView(R.id.scheduleTitle)
    TextView mScheduleTitle;
    @BindView(R.id.tvNextSchedule)
    TextView mNextScheduleMotionTextView;
    @BindView(R.id.tvLoadScheduleFail)
    TextView mLoadScheduleFailTextView;
    @BindView(R.id.zone_detection)
    RelativeLayout mZoneDetactionContainer;
    /**
     * Motion detection views: the option selector, its detail container and the sensitivity bar
     * all start disabled in setupMotionDetection and are enabled by presenter callbacks.
     */
    @BindView(R.id.motionScheduleSettingsContainer)
    ViewGroup mMotionScheduleContainer;
    @BindView(R.id.motionDetectionDetailSettingContainer)
    RelativeLayout mMotionDetectionDetailSettingContainer;
    @BindView(R.id.motionDetectionSettingContainer)
    ViewGroup mMotionDetectionSettingContainer;
    @BindView(R.id.motionSensitiveSettingContainer)
    View mMotionSensSettingView;
    @BindView(R.id.seekbar_motion_sensitive)
    SeekBar mMotionSensitiveSeekBar;
    /**
     * Pull to refresh reloads the camera settings only while the device is online.
     */
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.nightVisionSettingContainer)
    View mNightVisionView;
    @BindView(R.id.textview_device_setting_night_vision_auto)
    TextView mNightVisionAutoTextView;
    @BindView(R.id.textview_device_setting_night_vision_on)
    TextView mNightVisionOnTextView;
    @BindView(R.id.textview_device_setting_night_vision_off)
    TextView mNightVisionOffTextView;

    // Sound detection:
    @BindView(R.id.soundDetectionSettingContainer)
    ViewGroup mSoundDetectionSettingContainer;
    @BindView(R.id.sound_options_view)
    MultipleOptionView mSoundOptionsView;
    @BindView(R.id.seekbar_sound_sensitive)
    SeekBar mSoundSensitiveSeekBar;
    @BindView(R.id.soundDetectionDetailSettingContainer)
    ViewGroup mSoundDetectionDetailSettingContainer;
    /**
     * Outer temperature section, shown only when the presenter calls
     * showTemperatureSettingContainer; the inner detail container follows the enable switch.
     */
    @BindView(R.id.temperatureDetectionSettingContainer)
    LinearLayout temperatureDSettingContainer;

    @BindView(R.id.temperature_setting_container)
    LinearLayout temperatureDetailSettingContainer;
    @BindView(R.id.seekbar_high_temperature_container)
    RelativeLayout seekbarHighContainer;
    @BindView(R.id.seekbar_low_temperature_container)
    RelativeLayout seekbarLowContainer;
    /**
     * Alert switches: the enable switch sends a command on click, the low and high switches have
     * empty click handlers and are only set by presenter callbacks.
     */
    @BindView(R.id.swHighTemperature)
    SwitchCompat swHighTemperature;
    @BindView(R.id.swLowTemperature)
    SwitchCompat swLowTemperature;
    @BindView(R.id.swTemperatureEnable)
    SwitchCompat swTemperatureEnable;
    /**
     * Threshold pickers; setupTemperatureSetting limits low to 10..20 and high to 21..37, so the
     * two ranges never overlap.
     */
    @BindView(R.id.seekbar_high_temperature)
    CustomNumberPicker sbHighTemperature;
    @BindView(R.id.seekbar_low_temperature)
    CustomNumberPicker sbLowTemperature;
    @BindView(R.id.seekbar_high_temperature_value)
    TextView highTempTxt;
    @BindView(R.id.seekbar_low_temperature_value)
    TextView lowTempTxt;

    // Status indicator
    @BindView(R.id.status_indicator_container)
    View mStatusIndicatorContainer;
    @BindView(R.id.sw_status_indicator)
    SwitchCompat mStatusIndicatorSwitch;

    // Time watermark
    @BindView(R.id.time_watermark_container)
    View mTimeWatermarkContainer;
    @BindView(R.id.sw_time_watermark)
    SwitchCompat mTimeWatermarkSwitch;

    // Lamp
    @BindView(R.id.lamp_container)
    View mLampContainer;
    @BindView(R.id.sw_lamp)
    SwitchCompat mLampSwitch;
    @BindView(R.id.siren_container)
    View mSirenContainer;
    @BindView(R.id.sw_siren)
    SwitchCompat mSirenSwitch;

    @BindView(R.id.two_way_talkback_container)
    View mTwoWayTalkbackContainer;
    @BindView(R.id.sw_two_way_talkback)
    SwitchCompat mTwoWayTalkbackSwitch;

    @BindView(R.id.power_management_setting_container)
    View mPowerManagementSettingContainerView;

    @BindView(R.id.ceilingMountContainer)
    View mCeilingMountContainer;
    @BindView(R.id.sw_ceiling_mount)
    SwitchCompat mSwCeilingMount;

    @BindView(R.id.base_station_status_indicator_container)
    View mGwStatusIndicatorView;
    @BindView(R.id.sw_base_station_status_indicator)
    SwitchCompat mGwStatusIndicatorSw;

    @BindView(R.id.layout_delete_all_events)
    View mDeleteDeviceEventsLayout;

    @BindView(R.id.layout_mac_address_container)
    View mMacAddressContainerView;

    @BindView(R.id.layout_send_device_log)
    View mSendDeviceLogLayout;

    @BindView(R.id.flickerOptionSetting)
    SimpleDetailSettings mFlickerSetting;

    @BindView(R.id.layout_soc1_version)
    View mSoc1VersionLayout;

    @BindView(R.id.text_soc1_version)
    TextView mSoc1VersionText;

    @BindView(R.id.textview_device_setting_firmware_status)
    TextView mFirmwareStatusTextView;

    private SimpleDetailSettings.OnValueCheckedChange mOnFlickerChange;

    /**
     * Sends the user's toggle to the presenter; updateStatusIndicatorView removes this listener
     * while it sets the device value, so that update is not sent back.
     */
    private CompoundButton.OnCheckedChangeListener mOnStatusIndicatorCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mPresenter.setStatusIndicator(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnTimeWatermarkCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mPresenter.setTimeWatermark(isChecked);
        }
    };

    /**
     * Handles taps on the motion options, indexed 0 schedule, 1 on, 2 off. It first adjusts the
     * detail rows and scroll position, then blocks a switch to schedule when no schedule exists,
     * and only then asks the presenter for a real change.
     */
    private MultipleOptionView.OnItemClickedListener mMotionOptionListener = new MultipleOptionView.OnItemClickedListener() {
        @Override
        public void onClickItem(int defaultIdx) {
            // Detail settings stay visible for schedule and on; only off (2) hides them.
            boolean shouldShowDetailSettings = defaultIdx != 2;
            mMotionDetectionDetailSettingContainer.setVisibility(shouldShowDetailSettings ? View.VISIBLE : View.GONE);
            mZoneDetactionContainer.setVisibility(View.GONE);
            // Schedule is chosen, so bring the schedule row into view; for on, scroll to the
            // motion block only after the first motion value has arrived.
            if (defaultIdx == 0) {
                scrollToShowFullView(mScheduleSetting);
            } else if (isCompleteGetMotionDetection && shouldShowDetailSettings) {
                scrollToShowFullView(mMotionDetectionSettingContainer);
            }

            if (defaultIdx == 0) {
                // Choosing schedule with no schedule data shows a warning 100 ms later and returns
                // without touching the device; the warning's cancel resets the selection to the
                // current value.
                boolean isShowingWarning = !mPresenter.hasScheduleData();
                if (isShowingWarning) {
                    mSettingContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoScheduleWarning();
                        }
                    }, 100);
                }

                if (isShowingWarning) return;
            }

            // Tapping the option already in effect sends nothing; for example, tapping on (1)
            // while the shown value is 1 only redraws the rows.
            if (defaultIdx != mCurrTyMotionDetectionValue) {
                changeMotionDetection(defaultIdx);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCeilingMountCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            changeCeilingMount(isChecked);
        }
    };

    /**
     * Handles taps on the sound options with the same 0 schedule, 1 on, 2 off indices. The
     * schedule row visibility is computed from the tapped index before the presenter confirms, and
     * a choice equal to the current value sends nothing.
     */
    private MultipleOptionView.OnItemClickedListener mSoundDetectionChangeListener = new MultipleOptionView.OnItemClickedListener() {
        @Override
        public void onClickItem(int idx) {
            mSoundDetectionDetailSettingContainer.setVisibility(idx == 2 ? View.GONE : View.VISIBLE);
            updateScheduleVisibility(mCurrTyMotionDetectionValue, idx);

            if (idx == 0) {
                scrollToShowFullView(mScheduleSetting);
            } else if (isCompleteGetSoundDetection && idx != 2) {
                scrollToShowFullView(mSoundDetectionSettingContainer);
            }

            if (idx != mCurrSoundDetectionValue) {
                // Passes both the old and the new value so the presenter can work out the
                // transition.
                mPresenter.changeSoundDetectionStatus(mCurrSoundDetectionValue, idx);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnLampCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mPresenter.setLamp(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnSirenCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mPresenter.setSiren(isChecked);
        }
    };

    /**
     * Talkback mode is kept only in local preferences per device: checked is mode 2, unchecked
     * mode 1; setupTalkbackMode reads it back the same way.
     */
    private CompoundButton.OnCheckedChangeListener mOnTalkbackModeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int talkbackMode = isChecked ? 2 : 1;
            Log.d(TAG, "On talkback mode changed, mode: " + talkbackMode);
            DevicePreferences devicePreferences = new DevicePreferences();
            devicePreferences.putTalkbackMode(mDevId, talkbackMode);
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnGwStatusIndicatorCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mPresenter.setGwStatusIndicator(isChecked);
        }
    };

    /**
     * Builds the fragment with its device id and whether it should open scrolled to motion
     * detection; the id is stored as a Serializable and cast back to String in onCreate.
     */
    public static TyDeviceSettingFragment newInstance(String devId, boolean isNeedToFocusMotionDetection) {
        TyDeviceSettingFragment fragment = new TyDeviceSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DEVICE_ID, devId);
        bundle.putBoolean(EXTRA_FOCUS_MOTION, isNeedToFocusMotionDetection);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onCreate");

        // Needed for the fragment's remove-device menu to be created through onCreateOptionsMenu.
        setHasOptionsMenu(true);
        mHandler = new Handler();
        mAppSettings = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);

        mDevId = (String) getArguments().getSerializable(EXTRA_DEVICE_ID);
        mShouldScrollToMotionSetting = getArguments().getBoolean(EXTRA_FOCUS_MOTION);

        // The bean is fetched once here; later changes arrive only through updateDevice.
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        mPresenter = new TyDeviceSettingPresenter(mDevId);
        mOtaPresenter = new TyFwUpgradePresenter(mDevId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ty_device_settings, container, false);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_setting_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.remove_device_setting_menu_item:
                if (TuyaDeviceUtils.isSubDevice(mDevBean)) {
                    mPresenter.checkSubDevices();
                } else {
                    showRemoveCameraConfirmDialog();
                }
                return true;
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onViewCreated");

        mPresenter.start(this);
        mOtaPresenter.start(this);

        updateView();

        // The 250 ms delay gives the settings rows time to lay out so getTop is meaningful; the
        // null check covers views unbound before the runnable runs.
        if (mShouldScrollToMotionSetting) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMainContainerScrollView != null && mMotionDetectionSettingContainer != null) {
                        mShouldScrollToMotionSetting = false;
                        mMainContainerScrollView.smoothScrollTo(0, mMotionDetectionSettingContainer.getTop());
                    }
                }
            }, 250);
        }

        // Set up after updateView so the refresh gesture is disabled from the start for a missing
        // or offline device.
        setupSwipeRefreshLayout();
    }

    @Override
    public void dissmissLoadingDialog() {
        if (getActivity() == null) return;

        Fragment prev = getFragmentManager().findFragmentByTag(DOWNLOAD_DEVICE_LOG_WAITING_TAG);
        if (prev != null) {
            DialogFragment fragment = (DialogFragment) prev;
            try {
                fragment.dismissAllowingStateLoss();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, getClass().getSimpleName() + " onDestroyView");

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Sends any threshold picker value still being edited while the pickers are still
        // referenced.
        handleSendCommandBeforeDestroyed();

        super.onDestroyView();

        // Presenters stop only after the views are torn down.
        mPresenter.stop();
        mOtaPresenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");

        mPresenter.onDestroy();
    }

    /**
     * Scrolls just far enough that the given view's bottom edge is visible, after a 300 ms delay
     * so the visibility changes made just before are laid out. The view's bottom is offset by the
     * settings container's top to get a scroll position. Example: bottom 900, container top 200
     * gives 1100; with scrollY 300 and height 700 the visible bottom is 1000, so it scrolls to
     * 400. If the view is already visible nothing moves.
     */
    private void scrollToShowFullView(final View view) {
        mMainContainerScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int currentScrollY = mMainContainerScrollView.getScrollY();
                int bottom = view.getBottom();

                bottom += mSettingContainer.getTop();

                if (bottom > (currentScrollY + mMainContainerScrollView.getHeight())) {
                    mMainContainerScrollView.smoothScrollTo(0, bottom - mMainContainerScrollView.getHeight());
                }
            }
        }, 300);
    }

    /**
     * Warning for the motion schedule, type 0.
     */
    private void showNoScheduleWarning() {
        showNoScheduleWarning(0);
    }

    /**
     * Tells the user no schedule exists and offers to create one. type 0 means motion, any other
     * value sound; in grouped mode the message names that detection.
     */
    private void showNoScheduleWarning(final int type) {
        String message = getString(R.string.no_schedule_warning_message);

        if (shouldGroupSchedule()) {
            message = AndroidApplication.getStringResource(R.string.no_schedule_warning_message_multiple,
                    getString(type == 0 ? R.string.motion_detection_label : R.string.sound_detection_label));
        }

        final CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(getString(R.string.no_schedule_warning_title),
                message,
                AndroidApplication.getStringResource(R.string.no_schedule_warning_option_1),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null);

        // Cancel undoes the choice that led here: in ungrouped mode by toggling the schedule
        // switch back, in grouped mode by reselecting the current motion or sound value and
        // recomputing schedule row visibility.
        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
                if (!shouldGroupSchedule()) {
                    mSwSetSchedule.toggle();
                } else {
                    if (type == 0) {
                        if (mMotionOptionsView != null) {
                            mMotionOptionsView.setSelectedIndex(mCurrTyMotionDetectionValue);
                        }
                    } else {
                        if (mSoundOptionsView != null) {
                            mSoundOptionsView.setSelectedIndex(mCurrSoundDetectionValue);
                        }
                    }

                    updateScheduleVisibility();
                }
            }

            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                gotoScheduleSettingScreen(true, type);
            }
        });

        // show can throw once the fragment's state is saved; the dialog is then simply not shown.
        try {
            dialog.show(getFragmentManager(), "motion_waring_dialog");
        } catch (Exception e) {

        }
    }

    /**
     * Explains how schedule mode works for one detection. scheduleType 0 is motion, 1 sound. After
     * OK it can chain into the no-schedule warning, and it records in preferences which of the two
     * tips was shown.
     */
    private void showScheduleTip(final int scheduleType, final boolean shouldShowNoScheduleWarning) {
        String motionLabel = getString(R.string.motion_detection_label).toLowerCase();
        String soundLabel = getString(R.string.sound_detection_label).toLowerCase();

        // The second tip is used when the other detection is already in schedule mode
        boolean isFirstTip = !((scheduleType == 0 && mCurrSoundDetectionValue == 0)
                || (scheduleType == 1 && mCurrTyMotionDetectionValue == 0));

        String message;
        if (isFirstTip) {
            message = AndroidApplication.getStringResource(R.string.detection_schedule_tip_1,
                    scheduleType != 0 ? soundLabel : motionLabel);
        } else if (scheduleType == 0) {
            message = AndroidApplication.getStringResource(R.string.detection_schedule_tip_2, soundLabel, motionLabel);
        } else {
            message = AndroidApplication.getStringResource(R.string.detection_schedule_tip_2, motionLabel, soundLabel);
        }

        // Empty title and cancel text give a single OK button; the cancel handler is empty.
        final CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance("",
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                "",
                null);
        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                if (shouldShowNoScheduleWarning) {
                    showNoScheduleWarning(scheduleType);
                }
            }
        });

        try {
            dialog.show(getFragmentManager(), "motion_waring_dialog");
        } catch (Exception e) {

        }

        // Marks the tip as shown right after opening it, before the user presses OK.
        SettingPreferences preferences = new SettingPreferences();
        if (isFirstTip) {
            preferences.setScheduleTip1Shown(true);
        } else {
            preferences.setScheduleTip2Shown(true);
        }
    }

    @OnClick(R.id.zone_detection)
    public void zoneDetectionClicked() {
        TrackUtils.trackUserClick("Camera Settings/Define Zone");
    }

    /**
     * Opens the schedule editor for motion, type 0.
     */
    void gotoScheduleSettingScreen(boolean isFromScheduleDialog) {
        gotoScheduleSettingScreen(isFromScheduleDialog, 0);
    }

    /**
     * Records the type and requests a schedule reload on return; onResume acts on the reload flag
     * after the editor closes.
     */
    private void gotoScheduleSettingScreen(boolean isFromScheduleDialog, int type) {
        mScheduleType = type;
        isShouldReloadSchedule = true;

        Intent intent = new Intent(getActivity(), TyWeekScheduleActivity.class);
        intent.putExtra("extra_schedule_device_id", mDevId);

        if (mScheduleMotionModel != null) {
            // The current schedule is passed along only once one has loaded.
            intent.putExtra("extra_schedule_events", mScheduleMotionModel);
        }

        // Only the motion flow from the warning dialog asks the editor to switch the schedule on.
        if (isFromScheduleDialog && type == 0) {
            intent.putExtra("extra_turn_on_schedule", true);
        }

        startActivity(intent);
        TrackUtils.trackUserClick("Camera Settings/Motion Schedule Edit");
    }

    /**
     * Dismisses any open rename dialog first, then prefills the bean's name; an empty new name is
     * ignored and any other name goes to the presenter, with no check that it differs from the old
     * one.
     */
    private void showChangeCameraNameDialog() {
        TrackUtils.trackUserClick("Camera Settings/Change Name");

        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), CHANGE_DEVICE_NAME_DIALOG_TAG);

        ChangeDeviceNameDialogFragment dialogFragment = ChangeDeviceNameDialogFragment.newInstance(mDevBean.getName());
        dialogFragment.setDialogListener(new ChangeDeviceNameDialogListener() {
            @Override
            public void onCancelClicked() {
                Log.d(TAG, "On change device name cancelled");
            }

            @Override
            public void onSubmitClicked(String oldName, String newName) {
                Log.d(TAG, "On change device name submitted, oldName: " + oldName + ", newName: " + newName);

                if (!TextUtils.isEmpty(newName)) {
                    mPresenter.updateCameraName(newName);
                }
            }
        });
        // Not cancelable, so the dialog closes only through its own buttons.
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), CHANGE_DEVICE_NAME_DIALOG_TAG);
        } catch (Exception e) {

        }
    }

    @Override
    public void onShareSuccess() {
        showToast(AndroidApplication.getStringResource(R.string.share_device_success));
    }

    @Override
    public void showDeleteEventsResult(Throwable ex) {
        if (ex == null) {
            CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(null,
                    AndroidApplication.getStringResource(R.string.delete_device_event_done),
                    AndroidApplication.getStringResource(R.string.ok_label),
                    null,
                    null);
            dialogFragment.setCancelable(false);
            try {
                dialogFragment.show(getFragmentManager(), DELETE_ALL_EVENTS_RESULT_DIALOG_TAG);
            } catch (Exception e) {

            }
        } else {
            String failMsg = getString(R.string.delete_event_unknown_error);
            if (!TextUtils.isEmpty(ex.getMessage())) {
                failMsg = AndroidApplication.getStringResource(R.string.delete_device_event_fail_title_with_error, ex.getMessage());
            }
            showToast(failMsg);
        }
    }

    /* Night vision actions */
    @OnClick(R.id.textview_device_setting_night_vision_auto)
    public void onNightVisionAutoClick() {
        // Sends the current and requested night vision index; the buttons change colour only when
        // updateNightVisionView is called back.
        mPresenter.setNightVision(mCurrNightVisionIdx, 0);
    }

    @OnClick(R.id.textview_device_setting_night_vision_on)
    public void onNightVisionOnClick() {
        mPresenter.setNightVision(mCurrNightVisionIdx, 1);
    }

    @OnClick(R.id.textview_device_setting_night_vision_off)
    public void onNightVisionOffClick() {
        mPresenter.setNightVision(mCurrNightVisionIdx, 2);
    }

    @OnClick(R.id.relativelayout_device_setting_camera_name)
    public void onChangeCameraNameClick() {
        // Only owners can rename; for shared devices the row ignores taps.
        if (isOwner) {
            showChangeCameraNameDialog();
        }
    }

    @OnClick(R.id.relativelayout_base_station_name)
    public void onChangeBaseStationNameClick() {
        if (isOwner) {
            showChangeBaseStationNameDialog();
        }
    }

    @OnClick(R.id.text_remove_base_station)
    public void onRemoveBaseStationClick() {
        // Removing a base station from its own row skips the owner check and goes straight to
        // confirmation.
        showRemoveBaseStationConfirmDialog();
    }

    @OnClick(R.id.layout_restart_device)
    public void onRestartDeviceClick() {
        showRestartDeviceConfirmDialog();
    }

    @OnClick(R.id.share_device_container)
    public void shareDevice() {
        TrackUtils.trackUserClick("Camera Settings/Grant Access");

        mPresenter.openShareDeviceScreen(mDevId);
    }

    @OnClick(R.id.layout_firmware)
    public void onFirmwareClick() {
        mPresenter.showFwReleaseNotes(1, mDevId, mOtaFwVersion);
    }

    @OnClick(R.id.layout_base_station_firmware)
    public void onBaseStationFirmwareClick() {
        mPresenter.showFwReleaseNotes(2, mDevId, mOtaBaseStationFwVersion);
    }

    @OnClick(R.id.power_management_setting_container)
    public void onPowerManagementSettingsClick() {
        mPresenter.showPowerManagementSettings();
    }

    @OnClick(R.id.storage_setting_container)
    public void onStorageSettingsClick() {
        mPresenter.showStorageSettings();
    }

    @OnClick(R.id.scheduleSettings)
    public void onScheduleSettingClick() {
        gotoScheduleSettingScreen(false);
    }

    @Override
    public void onCheckFirmwareUpgradeDone(boolean hasNew, String newFwVersion) {
        updateFirmwareUpgradeView(hasNew, newFwVersion);
    }

    @Override
    public void onCheckBaseStationFirmwareUpgradeDone(boolean hasNew, String newFwVersion) {
        updateBaseStationFirmwareUpgradeView(hasNew, newFwVersion);
    }

    @Override
    public void showDeviceUpgradeWarning() {
    }

    @Override
    public void showBaseStationUpgradeWarning() {
    }

    @Override
    public void updateFirmwareUpgradingProgress(int progress) {
    }

    @Override
    public void onFirmwareUpgradeFailed(String errMsg) {
        showFirmwareUpgradeDoneDialog(errMsg);
    }

    @Override
    public void onFirmwareUpgradeSuccess() {
        showFirmwareUpgradeDoneDialog(AndroidApplication.getStringResource(R.string.firmware_upgrade_successfully));
    }

    /**
     * The switch starts disabled and only updateCeilingMountInfo, with the device's real value,
     * enables it.
     */
    private void setupCeilingMount() {
        if (mSwCeilingMount != null) {
            mSwCeilingMount.setEnabled(false);
            mSwCeilingMount.setOnCheckedChangeListener(mOnCeilingMountCheckedChange);
        }
    }

    /**
     * Builds the three motion options in index order 0 schedule, 1 on, 2 off, and disables
     * everything until updateMotionDetectionView delivers the device value.
     */
    private void setupMotionDetection() {
        String[] options = new String[3];
        options[0] = getString(R.string.schedule_label);
        options[1] = getString(R.string.on_label);
        options[2] = getString(R.string.off_label);
        mMotionOptionsView.setOptions(options);

        // The schedule option is hidden only when schedules are not grouped; shouldGroupSchedule
        // returns true, so it stays.
        if (!shouldGroupSchedule()) {
            mMotionOptionsView.hideOption(0);
        }

        mMotionDetectionDetailSettingContainer.setEnabled(false);
        mMotionDetectionSettingContainer.setEnabled(false);

        mMotionSensitiveSeekBar.setEnabled(false);
        mMotionOptionsView.setEnabled(false);
        mZoneDetactionContainer.setVisibility(View.GONE);
        // The schedule row stays enabled, while its switch waits for a loaded schedule.
        mScheduleSetting.setEnabled(true);
        mSwSetSchedule.setEnabled(false);

        mMotionDetectionDetailSettingContainer.setVisibility(View.GONE);

        mMotionOptionsView.setListener(mMotionOptionListener);
    }

    private void setupLamp() {
        mLampSwitch.setOnCheckedChangeListener(mOnLampCheckedChangeListener);
    }

    private void setupSiren() {
        mSirenSwitch.setOnCheckedChangeListener(mOnSirenCheckedChangeListener);
    }

    /**
     * Sends a sensitivity change only when the finger lifts and the position differs from the last
     * confirmed one, so dragging does not send one command per step.
     */
    private void setupMotionSensitiveSeekBar() {
        mMotionSensitiveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mCurrMotionSensitiveIdx != seekBar.getProgress()) {
                    changeMotionSensitive(seekBar.getProgress());
                }
            }
        });
        mMotionSensitiveSeekBar.setEnabled(false);
    }

    /**
     * Sound controls start disabled and off; the sensitivity position defaults to 2 until
     * updateSoundSensitivity reports a level.
     */
    private void setupSoundDetection() {
        setupSoundDetectionSwitcher();
        mSoundDetectionSettingContainer.setEnabled(false);
        mSoundSensitiveSeekBar.setEnabled(false);
        mSoundOptionsView.setEnabled(false);
        mSoundDetectionDetailSettingContainer.setVisibility(View.GONE);
        mCurrSoundSensitiveIdx = 2;
        setupSoundSensitivitySeekBar();
    }

    private void setupSoundDetectionSwitcher() {
        String[] options = new String[3];
        options[0] = getString(R.string.schedule_label);
        options[1] = getString(R.string.on_label);
        options[2] = getString(R.string.off_label);
        mSoundOptionsView.setOptions(options);

        if (!shouldGroupSchedule()) {
            mSoundOptionsView.hideOption(0);
        }
        mSoundOptionsView.setListener(mSoundDetectionChangeListener);
    }

    private void setupSoundSensitivitySeekBar() {
        // getSoundSensitivityPos(5) is 4, so the bar runs 0..4, one step per level 1..5.
        mSoundSensitiveSeekBar.setMax(getSoundSensitivityPos(5));
        mSoundSensitiveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mCurrSoundSensitiveIdx != seekBar.getProgress()) {
                    int origLevel = getSoundSensitivityLevel(mCurrSoundSensitiveIdx);
                    int expectedLevel = getSoundSensitivityLevel(seekBar.getProgress());
                }
            }
        });
        mSoundSensitiveSeekBar.setEnabled(false);
    }

    /**
     * Applies the picker ranges and shows each picker's current value. It runs every time the
     * temperature section is shown, so the listeners are set again each time.
     */
    private void setupTemperatureSetting() {
        sbLowTemperature.setValueMin(10);
        sbLowTemperature.setValueMax(20);
        updateTempValue(lowTempTxt, sbLowTemperature.getValue());
        sbHighTemperature.setValueMin(21);
        sbHighTemperature.setValueMax(37);
        updateTempValue(highTempTxt, sbHighTemperature.getValue());
        sbLowTemperature.setOnValueChangeListener(new CustomNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                changeLowTemperatureValue(value);
            }
        });
        swLowTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        swHighTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        sbHighTemperature.setOnValueChangeListener(new CustomNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                changeHighTemperatureValue(value);
            }
        });
        // A click listener, not a checked-change listener, so enableTemperature and
        // disableTemperature can set the switch without sending another command.
        swTemperatureEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableTempDetection();
            }
        });
    }

    private void setupStatusIndicator() {
        mStatusIndicatorSwitch.setOnCheckedChangeListener(mOnStatusIndicatorCheckedChangeListener);
    }

    private void setupGwStatusIndicator() {
        mGwStatusIndicatorSw.setOnCheckedChangeListener(mOnGwStatusIndicatorCheckedChangeListener);
    }

    private void setupTimeWatermark() {
        mTimeWatermarkSwitch.setOnCheckedChangeListener(mOnTimeWatermarkCheckedChangeListener);
    }

    /**
     * Sets the saved mode before attaching the listener, so restoring it does not write it back.
     */
    private void setupTalkbackMode() {
        DevicePreferences devicePreferences = new DevicePreferences();
        int savedMode = devicePreferences.getTalkbackMode(mDevId);
        mTwoWayTalkbackSwitch.setChecked(savedMode == 2);
        mTwoWayTalkbackSwitch.setOnCheckedChangeListener(mOnTalkbackModeCheckedChangeListener);
    }

    private void updateScheduleVisibility() {
        // Uses the values currently in effect for both detections.
        updateScheduleVisibility(mCurrTyMotionDetectionValue, mCurrSoundDetectionValue);
    }

    /**
     * The shared schedule row is shown when either detection is in schedule mode (0) and hidden in
     * grouped mode when neither is. Example: motion 1 and sound 2 hide it, motion 1 and sound 0
     * show it; in ungrouped mode with neither at 0 its visibility is left as it was.
     */
    private void updateScheduleVisibility(final int motionValue, final int soundValue) {
        if (soundValue != 0 && motionValue != 0) {
            if (shouldGroupSchedule()) {
                if (mScheduleSetting != null) {
                    mScheduleSetting.setVisibility(View.GONE);
                }
            }
        } else {
            if (mScheduleSetting != null) {
                mScheduleSetting.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshing an online device reloads all camera settings; otherwise the spinner is stopped at
     * once. The gesture is disabled up front when the device is missing or offline.
     */
    private void setupSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mDevBean != null) {
                    // reload device information and settings
                    if (mDevBean.getIsOnline()) {
                        loadCameraSettings();
                        return;
                    }
                }
                showRefreshLoading(false);
            }
        });

        if (mDevBean == null || !mDevBean.getIsOnline()) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Marks the schedule as not loaded before asking the presenter, so updateScheduleMotionEvent
     * can set it back to true.
     */
    private void getScheduleMotionDetectionEvent() {
        isScheduleMotionLoaded = false;
        loadScheduleMotionDetection();
    }

    private void loadScheduleMotionDetection() {
        mPresenter.loadScheduleData();
    }

    /**
     * Reloads when a return from the schedule editor was flagged, or when forced by the retry row.
     * The schedule row and switch are disabled until updateScheduleMotionEvent enables them again.
     */
    private void reloadScheduleMotionDetectionEvent(boolean allowReLoad) {
        if (isShouldReloadSchedule || allowReLoad) {
            Log.d(TAG, "Reload schedule motion detection");
            mScheduleSetting.setEnabled(false);
            mSwSetSchedule.setEnabled(false);

            loadScheduleMotionDetection();

            isShouldReloadSchedule = false;
            isScheduleMotionLoaded = false;
        }
    }

    /**
     * Same flow as the device rename, but prefilled from the base station name row and sent to the
     * presenter as a base station rename.
     */
    private void showChangeBaseStationNameDialog() {
        TrackUtils.trackUserClick("Camera Settings/Change Base Station Name");

        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), CHANGE_BASE_STATION_NAME_DIALOG_TAG);

        ChangeDeviceNameDialogFragment dialogFragment = ChangeDeviceNameDialogFragment.newInstance(mBaseStationNameText.getText().toString());
        dialogFragment.setDialogListener(new ChangeDeviceNameDialogListener() {
            @Override
            public void onCancelClicked() {
                Log.d(TAG, "On change base station name cancelled");
            }

            @Override
            public void onSubmitClicked(String oldName, String newName) {
                Log.d(TAG, "On change base station name submitted, oldName: " + oldName + ", newName: " + newName);

                if (!TextUtils.isEmpty(newName)) {
                    mPresenter.renameBaseStation(newName);
                }
            }
        });
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), CHANGE_BASE_STATION_NAME_DIALOG_TAG);
        } catch (Exception e) {

        }
    }

    /**
     * Asks before deleting all of this device's events; only Yes calls the presenter, and the
     * result comes back through showDeleteEventsResult.
     */
    private void showDeleteEventsConfirmDialog() {
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.delete_event_label),
                AndroidApplication.getStringResource(R.string.delete_device_events_confirm_message),
                AndroidApplication.getStringResource(R.string.yes_label),
                AndroidApplication.getStringResource(R.string.no_label),
                null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "On delete all events cancel click");

            }

            @Override
            public void onConfirmClick() {
                Log.d(TAG, "On delete all events confirm click");

                mPresenter.deleteAllEventsForCurrentDevice();
                TrackUtils.trackUserClick("Camera Settings/Delete All Events");
            }
        });
        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getFragmentManager(), DELETE_ALL_EVENTS_CONFIRM_DIALOG_TAG);
        } catch (Exception e) {

        }
    }

    /**
     * Confirmation before restarting the device; only Yes sends the command.
     */
    private void showRestartDeviceConfirmDialog() {
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.restart_device_label),
                AndroidApplication.getStringResource(R.string.restart_device_confirm_dialog_message),
                AndroidApplication.getStringResource(R.string.yes_label),
                AndroidApplication.getStringResource(R.string.no_label),
                null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                TrackUtils.trackUserClick("Camera Settings/Restart Device");
                mPresenter.sendRestartDevice();
            }
        });
        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getFragmentManager(), RESTART_DEVICE_CONFIRM_DIALOG_TAG);
        } catch (Exception e) {

        }
    }

    /**
     * Starts the last step of removal. Shared devices skip the question and are removed without
     * deleting events; owners are asked whether to delete all events first. The flag says whether
     * the base station is removed too.
     */
    private void checkToShowDeleteAllEventsOpt(final boolean isToRemoveBaseStation) {
        mShouldDeleteAllEvents = false;
        if (mPresenter.isShareDevice()) {
            mPresenter.proceedRemovingDevice(isToRemoveBaseStation, mShouldDeleteAllEvents);
        } else {
            showDeleteEventsOptDialog(isToRemoveBaseStation);
        }
    }

    /**
     * Both answers continue the removal and differ only in the delete-events flag, so closing this
     * dialog always removes the device.
     */
    private void showDeleteEventsOptDialog(final boolean isToRemoveBaseStation) {
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.delete_event_label),
                AndroidApplication.getStringResource(R.string.remove_dev_delete_all_events_opt, AndroidApplication.getStringResource(R.string.device_label).toLowerCase()),
                AndroidApplication.getStringResource(R.string.yes_label),
                AndroidApplication.getStringResource(R.string.no_label),
                null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "On delete all events opt NO click");

                mShouldDeleteAllEvents = false;
                mPresenter.proceedRemovingDevice(isToRemoveBaseStation, mShouldDeleteAllEvents);

            }

            @Override
            public void onConfirmClick() {
                Log.d(TAG, "On delete all events opt YES click");

                mShouldDeleteAllEvents = true;
                mPresenter.proceedRemovingDevice(isToRemoveBaseStation, mShouldDeleteAllEvents);
            }
        });
        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getFragmentManager(), DELETE_ALL_EVENTS_OPT_DIALOG_TAG);
        } catch (Exception e) {

        }
    }

    /**
     * Warns that stopping a forced upgrade has consequences; OK closes the status dialogs first
     * and only then asks the firmware presenter to stop.
     */
    private void showFirmwareUpgradeCancellingWarning() {
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(null,
                AndroidApplication.getStringResource(R.string.force_firmware_upgrade_cancelling_warning,
                        AndroidApplication.getStringResource(R.string.device_label)),
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                dismissFirmwareUpgradeStatus();
                mOtaPresenter.stopFirmwareUpgrade();
            }
        });
        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getFragmentManager(), FW_UPGRADE_CANCEL_WARNING_DIALOG_TAG);
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses an earlier done dialog before showing the new one, so at most one is open; it
     * returns early when there is no FragmentManager.
     */
    private void showFirmwareUpgradeDoneDialog(String message) {
        if (getFragmentManager() == null) return;

        DialogFragment prev = (CustomConfirmDialogFragment) getFragmentManager().findFragmentByTag(FW_UPGRADE_DONE_DIALOG_TAG);
        if (prev != null) {
            try {
                prev.dismiss();
            } catch (Exception ex) {

            }
        }

        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(null,
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null);
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), FW_UPGRADE_DONE_DIALOG_TAG);
        } catch (Exception ex) {

        }
    }

    /**
     * Single-button help dialog; an empty cancel text gives only OK.
     */
    private void showHintDialog(String message) {
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.dialog_help_title),
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                "",
                null);

        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), SETTING_HINT_DIALOG_TAG);
        } catch (Exception ex) {

        }
    }

    @Override
    public void notifyGetScheduleMotionEventFailed(Throwable ex) {
        if (mSwSetSchedule != null) {
            mSwSetSchedule.setEnabled(false);
        }

        mLoadScheduleFailTextView.setVisibility(View.VISIBLE);
        mNextScheduleMotionTextView.setVisibility(View.GONE);
    }


    @OnClick(R.id.tvLoadScheduleFail)
    public void onLoadingScheduleFailClick() {
        reloadScheduleMotionDetectionEvent(true);
        mLoadScheduleFailTextView.setVisibility(View.GONE);
    }

    /**
     * Both branches keep the settings visible and hide the share row, owner row and device log
     * row; they differ in the name arrow and the name colour, which shows whether renaming is
     * possible. Only shared devices look up the owner, delivered later by updateOwnerInfo.
     */
    private void displaySettingsDependOnOwnerPermission() {
        if (isOwner) {
            mSettingContainer.setVisibility(View.VISIBLE);
            mSettingHeaderView.setVisibility(View.VISIBLE);
            mShareContainer.setVisibility(View.GONE);
            mDeviceOwnerLayout.setVisibility(View.GONE);
            mNameArrowView.setVisibility(View.VISIBLE);
            mNameTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.setting_clickable_color));
            mSendDeviceLogLayout.setVisibility(View.GONE);
        } else {
            mSettingContainer.setVisibility(View.VISIBLE);
            mSettingHeaderView.setVisibility(View.VISIBLE);
            mShareContainer.setVisibility(View.GONE);
            mDeviceOwnerLayout.setVisibility(View.GONE);
            Log.d(TAG, "Device doesn't have control setting permission, don't show device settings");
            mNameArrowView.setVisibility(View.GONE);
            mNameTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_detail_text_color));
            mSendDeviceLogLayout.setVisibility(View.GONE);
        }

        if (!isOwner) {
            mPresenter.getOwnUserOfSharedDevice();
        }
    }

    @Override
    public void updateLamp(boolean isOn) {
        if (mLampSwitch != null) {
            mLampSwitch.setOnCheckedChangeListener(null);
            mLampSwitch.setChecked(isOn);
            mLampSwitch.setOnCheckedChangeListener(mOnLampCheckedChangeListener);
        }
    }

    @Override
    public void updateSiren(boolean isOn) {
        if (mSirenSwitch != null) {
            mSirenSwitch.setOnCheckedChangeListener(null);
            mSirenSwitch.setChecked(isOn);
            mSirenSwitch.setOnCheckedChangeListener(mOnSirenCheckedChangeListener);
        }
    }

    @Override
    public void updateStatusIndicatorView(boolean isChecked) {
        if (mStatusIndicatorSwitch != null) {
            mStatusIndicatorSwitch.setOnCheckedChangeListener(null);
            mStatusIndicatorSwitch.setChecked(isChecked);
            mStatusIndicatorSwitch.setOnCheckedChangeListener(mOnStatusIndicatorCheckedChangeListener);
        }
    }

    @Override
    public void updateGwStatusIndicatorView(boolean isChecked) {
        Log.d(TAG, "Update GW status indicator: " + isChecked);
        if (mGwStatusIndicatorSw != null) {
            mGwStatusIndicatorSw.setOnCheckedChangeListener(null);
            mGwStatusIndicatorSw.setChecked(isChecked);
            mGwStatusIndicatorSw.setOnCheckedChangeListener(mOnGwStatusIndicatorCheckedChangeListener);
        }
    }

    @Override
    public void updateTimeWatermarkEnabled(boolean isChecked) {
        if (mTimeWatermarkSwitch != null) {
            mTimeWatermarkSwitch.setOnCheckedChangeListener(null);
            mTimeWatermarkSwitch.setChecked(isChecked);
            mTimeWatermarkSwitch.setOnCheckedChangeListener(mOnTimeWatermarkCheckedChangeListener);
        }
    }

    /**
     * Closes any earlier loading dialog first so only one exists under the tag; its cancel only
     * closes the dialog and does not stop the work.
     */
    @Override
    public void showLoadingDialog() {
        dissmissLoadingDialog();

        DialogFragment dialogFragment = LoadingCancelDialog.newInstance(AndroidApplication.getStringResource(R.string.loading_content_dialog),
                new LoadingCancelDialog.LoadingDialogListener() {
                    @Override
                    public void onCancelClick() {
                        dissmissLoadingDialog();
                    }
                });

        try {
            dialogFragment.show(getFragmentManager(), DOWNLOAD_DEVICE_LOG_WAITING_TAG);
        } catch (Exception ex) {

        }

    }

    /**
     * A picker still in the middle of an edit has not sent its value yet, so the current value is
     * sent now.
     */
    private void handleSendCommandBeforeDestroyed() {
        if (sbHighTemperature != null && sbHighTemperature.isProcessing()) {
            changeHighTemperatureValue(sbHighTemperature.getValue());
        }

        if (sbLowTemperature != null && sbLowTemperature.isProcessing()) {
            changeLowTemperatureValue(sbLowTemperature.getValue());
        }
    }

    private void updateTempValue(TextView tv, final int val) {
        tv.setText(String.valueOf(val));
    }

    /**
     * Gives the presenter the raw device value, the shown value and the requested index, so it can
     * tell a change into or out of schedule mode from a plain on/off change.
     */
    private void changeMotionDetection(final int idx) {
        isMotionDetectLoading = false;
        mPresenter.processUpdatingMotionStatus(mCurrMotionDetectionValue, mCurrTyMotionDetectionValue, idx);
    }

    /**
     * Builds the low-threshold command and its result handling; the loading indicator is turned on
     * first and turned off in both outcomes.
     */
    private void changeLowTemperatureValue(final int value) {
        Log.e(TAG, "changeLowTemperatureValue:" + value);
        showLoading(true);

        // Locale.US keeps the number in ASCII digits whatever the phone's locale, e.g. 15 becomes
        // "&value=15".
        String params = String.format(Locale.US, "&value=%d", value);
        CommandRequest request = new CommandRequest();
        request.setCommand("set_temp_lo_threshold");
        request.setCommandParams(params);
        request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                isLowTempLoading = false;
                Log.d(TAG, "setLowTempReq fail");
                // Results are posted through mHandler before touching UI; getActivity is checked
                // so no toast is shown after the fragment is detached.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(R.string.change_low_temperature_fail));
                        }
                        if (isFinishLoading()) {
                            showLoading(false);
                        }
                    }
                });
            }

            @Override
            public void onCommandResponse(String command, final String response) {
                Log.d(TAG, "setLowTempReq res: " + response);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact echo "set_temp_lo_threshold: 0", ignoring case, counts as
                        // success; a null or any other reply shows the failure toast.
                        if (response != null && response.equalsIgnoreCase("set_temp_lo_threshold: 0")) {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.change_low_temperature_success));
                            }
                        } else {
                            Log.d(TAG, "setLowTempReq fail");
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.change_low_temperature_fail));
                            }
                        }
                        if (isFinishLoading()) {
                            showLoading(false);
                        }
                    }
                });

            }
        });
    }

    /**
     * Marks sensitivity as loading and sends the confirmed and requested positions;
     * updateMotionSensitivityView clears the flag and sets the confirmed position.
     */
    private void changeMotionSensitive(final int idx) {
        Log.d(TAG, "Change motion sensitive, position: " + idx);
        isMotionSensitiveLoading = true;
        showLoading(true);
        mPresenter.setMotionSensitivity(mCurrMotionSensitiveIdx, idx);
    }

    /**
     * Maps a device level 1..5 to a bar position 0..4 by subtracting one; any other level, such as
     * 0 or 9, falls back to the middle position 2.
     */
    private int getSoundSensitivityPos(final int value) {
        if (value >= 1 && value <= 5) {
            return value - 1;
        }

        return 2;
    }

    /**
     * Inverse of getSoundSensitivityPos for positions 0..4: position 2 is level 3.
     */
    private int getSoundSensitivityLevel(final int pos) {
        return pos + 1;
    }

    /**
     * Returns true, which keeps the schedule option in both selectors, the shared schedule row and
     * the grouped warning texts in use.
     */
    private boolean shouldGroupSchedule() {
        return true;
    }

    private void changeCeilingMount(final boolean isOn) {
        mPresenter.setCeilingMount(isOn);
        isCeilingMountLoading = false;
    }

    /**
     * Same flow as the low threshold, with its own command name and texts; success is only the
     * exact echo "set_temp_hi_threshold: 0", ignoring case.
     */
    private void changeHighTemperatureValue(final int value) {
        Log.e(TAG, "changeHighTemperatureValue: " + value);
        showLoading(true);
        CommandRequest request = new CommandRequest();

        String params = String.format(Locale.US, "&value=%d", value);
        request.setCommand("set_temp_hi_threshold");
        request.setCommandParams(params);
        request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                isLowTempLoading = false;
                Log.d(TAG, "setHighTempReq fail");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(R.string.change_high_temperature_fail));
                        }
                        if (isFinishLoading()) {
                            showLoading(false);
                        }
                    }
                });
            }

            @Override
            public void onCommandResponse(String command, final String response) {
                Log.d(TAG, "setHighTempReq res: " + response);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && response.equalsIgnoreCase("set_temp_hi_threshold: 0")) {
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.change_high_temperature_success));
                            }
                        } else {
                            Log.d(TAG, "setHighTempReq fail");
                            if (getActivity() != null) {
                                showToast(AndroidApplication.getStringResource(R.string.change_high_temperature_fail));
                            }
                        }
                        if (isFinishLoading()) {
                            showLoading(false);
                        }
                    }
                });

            }
        });
    }

    /**
     * Sends 1 to enable or 0 to disable, always with type 3, after the switch has already changed
     * on click.
     */
    private void enableTempDetection() {
        setTemperatureEnable(swTemperatureEnable.isChecked() ? 1 : 0, 3);
    }

    /**
     * Turns the low and high alert switches into one code: both on gives 3, only low 2, only high
     * 1, none 0.
     */
    private int getTempType() {
        if (swTemperatureEnable.isChecked()) {
            if (swLowTemperature.isChecked() &&
                    swHighTemperature.isChecked()) {
                return 3;
            } else if (swLowTemperature.isChecked()) {
                return 2;
            } else if (swHighTemperature.isChecked()) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (swLowTemperature.isChecked() &&
                    swHighTemperature.isChecked()) {
                return 3;
            } else if (swLowTemperature.isChecked()) {
                return 2;
            } else if (swHighTemperature.isChecked()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Sends the temperature enable command with the on/off value and the type, e.g.
     * "&value=1&type=3". On any failure the switch and detail section go back to their previous
     * state; on success they follow the request.
     */
    private void setTemperatureEnable(final int type, final int tempType) {
        showLoading(true);
        String params = String.format(Locale.US, "&value=%d&type=%d", type, tempType);
        CommandRequest request = new CommandRequest();
        request.setCommand("set_temp_detection");
        request.setCommandParams(params);
        request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                isHighTempLoading = false;
                Log.d(TAG, "enableTempReq fail");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            int resId;
                            // The request failed, so undo the click: a failed disable turns the
                            // switch and section back on, a failed enable turns them off.
                            if (type == 0) {
                                enableTemperature();
                                showTemperatureSetting();
                                resId = R.string.disable_temperature_fail;
                            } else {
                                disableTemperature();
                                hideTemperatureSetting();
                                resId = R.string.enable_temperature_fail;
                            }
                            showToast(AndroidApplication.getStringResource(resId));
                        }
                        if (isFinishLoading()) {
                            showLoading(false);
                        }
                    }
                });
            }

            @Override
            public void onCommandResponse(String command, final String response) {
                Log.d(TAG, "enableTempReq res: " + response);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any reply that lacks "set_temp_detection:" is treated as a failure and
                        // undone like a failed command.
                        if (response == null || !response.contains("set_temp_detection:")) {
                            Log.d(TAG, "enableTempReq fail");
                            if (getActivity() != null) {
                                int resId;
                                if (type == 0) {
                                    enableTemperature();
                                    showTemperatureSetting();
                                    resId = R.string.disable_temperature_fail;
                                } else {
                                    disableTemperature();
                                    hideTemperatureSetting();
                                    resId = R.string.enable_temperature_fail;
                                }
                                showToast(AndroidApplication.getStringResource(resId));
                            }
                        } else {
                            if (getActivity() != null) {
                                int resId;
                                if (type == 0) {
                                    disableTemperature();
                                    hideTemperatureSetting();
                                    resId = R.string.disable_temperature_success;
                                } else {
                                    enableTemperature();
                                    showTemperatureSetting();
                                    // After a successful enable, the text after the first '=' (up
                                    // to any next '=') is trimmed and given to the presenter; for
                                    // "a= b=c" it passes "b". A reply without '=' updates nothing.
                                    String[] spl = response.split("=");
                                    if (spl.length > 1) {
                                        mPresenter.updateTemperatureInfo(spl[1].trim());
                                    }
                                    resId = R.string.enable_temperature_success;
                                }
                                showToast(AndroidApplication.getStringResource(resId));
                            }
                        }
                        // isFinishLoading returns true, so the loading indicator is hidden after
                        // every result.
                        if (isFinishLoading()) {
                            showLoading(false);
                        }
                    }
                });

            }
        });
    }

    /**
     * Colours the night vision buttons so that only the index in effect looks active, and records
     * that index as the current value for the next change.
     */
    @Override
    public void updateNightVisionView(final int nightVisionIdx) {
        Log.d(TAG, "Update night vision view: " + nightVisionIdx);
        // The auto button stands in for all three; without it the views are not bound and nothing
        // changes.
        if (mNightVisionAutoTextView == null) return;

        mCurrNightVisionIdx = nightVisionIdx;

        // Every button is reset to inactive first, so only one stays highlighted.
        mNightVisionAutoTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
        mNightVisionAutoTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));

        mNightVisionOnTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
        mNightVisionOnTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));

        mNightVisionOffTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
        mNightVisionOffTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));

        switch (nightVisionIdx) {
            case 0:
                mNightVisionAutoTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
                mNightVisionAutoTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
                break;
            case 1:
                mNightVisionOnTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
                mNightVisionOnTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
                break;
            case 2:
                mNightVisionOffTextView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
                mNightVisionOffTextView.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
                break;
            // An index outside 0..2 leaves all three inactive and is only logged.
            default:
                Log.d(TAG, "Invalid night vision value: " + nightVisionIdx);
        }
    }

    @Override
    public void updateMotionDetectionView(final int motionValue) {
        Log.d(TAG, "Update motion detection status - motionValue = " + motionValue);
        if (mMotionOptionsView != null) {
            mCurrMotionDetectionValue = motionValue;
            // check schedule
            mCurrTyMotionDetectionValue = mPresenter.hasScheduleDataEnabled() ? 0 : motionValue;

            mMotionOptionsView.setSelectedIndex(mCurrTyMotionDetectionValue);

            boolean visible = false;
            if (mCurrTyMotionDetectionValue == 1 ||
                    mCurrTyMotionDetectionValue == 0) {
                visible = true;
            }

            if (visible) {
                // show motion detail settings
                mZoneDetactionContainer.setVisibility(View.GONE);
                mMotionDetectionDetailSettingContainer.setVisibility(View.VISIBLE);
            } else {
                mZoneDetactionContainer.setVisibility(View.GONE);
                mMotionDetectionDetailSettingContainer.setVisibility(View.GONE);
            }

            mMotionOptionsView.setEnabled(true);
            isCompleteGetMotionDetection = true;
        }

        // Runs even without bound option views, so the schedule row follows the current values.
        updateScheduleVisibility();
    }

    private void loadCameraSettings() {
        loadCameraSettings(false);
    }

    /**
     * Decides which setting rows exist from keys in the device's data-point map, sets up their
     * listeners, and finally asks the presenter for current values. A missing key hides its row,
     * so the screen follows the device's features.
     */
    @Override
    public void loadCameraSettings(boolean isLowPowerMode) {
        Map<String, Object> dps = mDevBean.getDps();

        if (dps.containsKey("103")) {
            mCeilingMountContainer.setVisibility(View.VISIBLE);
            setupCeilingMount();
        } else {
            mCeilingMountContainer.setVisibility(View.GONE);
        }

        // The schedule row is driven by motion detection: it is shown and its schedule loaded only
        // when motion detection exists.
        boolean hasMotionDetection = dps.containsKey("134");
        boolean hasSoundDetection = dps.containsKey("139");
        if (hasMotionDetection) {
            setupMotionDetection();

            mScheduleSetting.setVisibility(View.VISIBLE);
            getScheduleMotionDetectionEvent();

            mMotionDetectionSettingContainer.setVisibility(View.VISIBLE);

            // The sensitivity bar needs its own key in addition to motion detection.
            if (dps.containsKey("106")) {
                mMotionSensSettingView.setVisibility(View.VISIBLE);
                setupMotionSensitiveSeekBar();
            } else {
                mMotionSensSettingView.setVisibility(View.GONE);
            }

            if (!shouldGroupSchedule()) {
                mScheduleTitle.setText(AndroidApplication.getStringResource(R.string.schedule_motion_setting));
            } else {
                mScheduleTitle.setText(AndroidApplication.getStringResource(R.string.schedule_setting));
            }
        } else {
            mMotionDetectionSettingContainer.setVisibility(View.GONE);
            mScheduleSetting.setVisibility(View.GONE);
        }


        if (hasSoundDetection) {
            mSoundDetectionSettingContainer.setVisibility(View.VISIBLE);
            setupSoundDetection();
        } else {
            mSoundDetectionSettingContainer.setVisibility(View.GONE);
        }

        if (dps.containsKey("108")) {
            mNightVisionView.setVisibility(View.VISIBLE);
        } else {
            mNightVisionView.setVisibility(View.GONE);
        }

        // The temperature section starts hidden; showTemperatureSettingContainer brings it back
        // when the presenter calls it.
        hideTemperatureSettingContainer();
        if (dps.containsKey("101")) {
            mStatusIndicatorContainer.setVisibility(View.VISIBLE);
            setupStatusIndicator();
        } else {
            mStatusIndicatorContainer.setVisibility(View.GONE);
        }

        if (dps.containsKey("104")) {
            mTimeWatermarkContainer.setVisibility(View.VISIBLE);
            setupTimeWatermark();
        } else {
            mTimeWatermarkContainer.setVisibility(View.GONE);
        }

        // Listeners are set whether or not the row is visible.
        boolean hasLamp = dps.containsKey("138");
        mLampContainer.setVisibility(hasLamp ? View.VISIBLE : View.GONE);
        setupLamp();

        boolean hasSiren = dps.containsKey("204");
        mSirenContainer.setVisibility(hasSiren ? View.VISIBLE : View.GONE);
        setupSiren();

        // Storage settings need both keys; either alone hides the row.
        boolean hasStorage = dps.containsKey("110") && dps.containsKey("109");
        mStorageSettingContainerView.setVisibility(hasStorage ? View.VISIBLE : View.GONE);

        // With no camera instance both checks count as false, which hides power management and
        // talkback.
        ITuyaIPCCore tuyaCam = TuyaIPCSdk.getCameraInstance();
        boolean isLowPowerDevice = tuyaCam != null ? tuyaCam.isLowPowerDevice(mDevId) : false;
        mPowerManagementSettingContainerView.setVisibility(isLowPowerDevice ? View.VISIBLE : View.GONE);

        boolean isIpcDevice = tuyaCam != null ? tuyaCam.isIPCDevice(mDevId) : false;
        mTwoWayTalkbackContainer.setVisibility(isIpcDevice ? View.VISIBLE : View.GONE);
        if (isIpcDevice) {
            setupTalkbackMode();
        }

        // Called last so every listener and default is in place before values are reported.
        mPresenter.getDeviceSettings();
    }

    /**
     * Sets up the pickers each time the section is shown, then makes it visible.
     */
    @Override
    public void showTemperatureSettingContainer() {
        if (temperatureDSettingContainer != null) {
            setupTemperatureSetting();
            temperatureDSettingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTemperatureSettingContainer() {
        if (temperatureDSettingContainer != null) {
            temperatureDSettingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space, so rows don't shift when it is hidden.
     */
    private void showTemperatureSeekbar(View v, boolean isShow) {
        if (isShow) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.INVISIBLE);
        }
    }

    private void handleHighResult(View v, int type, boolean isEnabled) {
        // The high bar is shown only when type is 1 and alerts are enabled.
        showTemperatureSeekbar(v, type == 1 && isEnabled);
    }

    @Override
    public void showTemperatureSetting() {
        if (temperatureDetailSettingContainer != null) {
            temperatureDetailSettingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTemperatureSetting() {
        if (temperatureDetailSettingContainer != null) {
            temperatureDetailSettingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLowSeekbar() {
        showTemperatureSeekbar(seekbarLowContainer, true);
    }

    @Override
    public void hideHighSeekbar() {
        showTemperatureSeekbar(seekbarHighContainer, false);
    }

    @Override
    public void disableTemperature() {
        if (swTemperatureEnable != null) {
            swTemperatureEnable.setChecked(false);
        }
    }

    @Override
    public void enableTemperature() {
        if (swTemperatureEnable != null) {
            swTemperatureEnable.setChecked(true);
        }
    }

    @Override
    public void enableLowDetection() {
        if (swLowTemperature != null) {
            swLowTemperature.setChecked(true);
        }
    }

    @Override
    public void enableHighDetection() {
        if (swHighTemperature != null) {
            swHighTemperature.setChecked(true);
        }
    }

    @Override
    public void showLowValue(int value) {
        if (sbLowTemperature != null) {
            sbLowTemperature.setValue(value, 0);
        }
    }

    @Override
    public void showHighValue(int value) {
        if (sbHighTemperature != null) {
            sbHighTemperature.setValue(value, 0);
        }
    }

    @Override
    public void hideLowSeekbar() {
        showTemperatureSeekbar(seekbarLowContainer, false);
    }

    @Override
    public void showHighSeekbar() {
        showTemperatureSeekbar(seekbarHighContainer, true);
    }

    @Override
    public void disableHighDetection() {
        if (swHighTemperature != null) {
            swHighTemperature.setChecked(false);
        }
    }

    @Override
    public void disableLowDetection() {
        if (swLowTemperature != null) {
            swLowTemperature.setChecked(false);
        }
    }

    @Override
    public void updateScheduleMotionEvent(ScheduleMotionModel scheduleMotionModel) {
        mScheduleMotionModel = scheduleMotionModel;
        mScheduleMotionModel.setDeviceId(mDevId);

        mScheduleSetting.setEnabled(true);
        mSwSetSchedule.setEnabled(true);

        if (!shouldGroupSchedule()) {
            boolean isOn = scheduleMotionModel != null && scheduleMotionModel.isEnable();
            mSwSetSchedule.setChecked(isOn);
            mNextScheduleMotionTextView.setVisibility(isOn ? View.VISIBLE : View.GONE);
            if (isOn) {
                WeekViewEvent scheduleEvent = scheduleMotionModel.getNextScheduleEvent(Calendar.getInstance(), 1);
                updateNextScheduleEventDetail(scheduleEvent);
            }
        } else {
            mNextScheduleMotionTextView.setVisibility(View.VISIBLE);

            // Recomputes the motion view, because whether enabled schedule data exists can change
            // the shown index.
            updateMotionDetectionView(mCurrMotionDetectionValue);

            WeekViewEvent scheduleEvent = scheduleMotionModel.getNextScheduleEvent(Calendar.getInstance(), 1);
            updateNextScheduleEventDetail(scheduleEvent);
            // Pending choice: with schedule data, send the motion option now selected; without it,
            // restore the current motion or sound value. Either way the flag is cleared.
            if (mShouldCheckToTurnOnDetection) {
                if (mPresenter.hasScheduleData()) {
                    if (mScheduleType == 0) {
                        changeMotionDetection(mMotionOptionsView.getSelectedIndex());
                    }
                } else {
                    if (mScheduleType == 0) {
                        updateMotionDetectionView(mCurrMotionDetectionValue);
                    } else {
                        updateSoundDetection(mCurrSoundDetectionValue, false);
                    }
                }

                mShouldCheckToTurnOnDetection = false;
            }
        }

        isScheduleMotionLoaded = true;
    }

    /**
     * Levels of -1 or lower mean no value; the loading flag is cleared regardless, and a valid
     * level becomes the confirmed position set on the bar.
     */
    @Override
    public void updateMotionSensitivityView(final int sensitiveLevel) {
        Log.d(TAG, "Update motion sensitivity level: " + sensitiveLevel);
        isMotionSensitiveLoading = false;

        if (sensitiveLevel > -1) {
            mCurrMotionSensitiveIdx = sensitiveLevel;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMotionSensitiveSeekBar != null) {
                        mMotionSensitiveSeekBar.setProgress(mCurrMotionSensitiveIdx);
                    }
                }
            });
        }
    }

    /**
     * Fills the info rows from the current bean and decides which sections apply. The owner flag
     * must be set first because later steps read it. An online device then loads its camera
     * settings; an offline one hides the settings section and header.
     */
    public void updateView() {
        isOwner = !mDevBean.isShare;

        mFwVersion = mDevBean.getVerSw();

        mDetailView.setVisibility(View.VISIBLE);
        String deviceLabel = AndroidApplication.getStringResource(R.string.device_label);
        String deviceNameRow = AndroidApplication.getStringResource(R.string.device_name_label, deviceLabel);
        mNameTitleText.setText(deviceNameRow);
        mNameTextView.setText(mDevBean.getName());

        if (!TextUtils.isEmpty(mDevBean.getMac())) {
            mMacAddressTextView.setText(mDevBean.getMac());
            mMacAddressContainerView.setVisibility(View.VISIBLE);
        } else {
            mMacAddressContainerView.setVisibility(View.GONE);
        }

        mDeviceIdText.setText(mDevBean.getDevId());
        mTimezoneTextView.setText(mDevBean.getTimezoneId());

        mFirmwareTextView.setText(mFwVersion);
        updateFirmwareView();
        updateBaseStationFirmwareView();

        // This shows the settings section in both cases; the offline branch further down hides it
        // again, so that check must stay after this call.
        displaySettingsDependOnOwnerPermission();

        // The restart row depends on the device id and firmware version.
        if (DeviceCap.supportRestartDeviceCommand(mDevId, mFwVersion)) {
            mRestartDevLayout.setVisibility(View.VISIBLE);
        } else {
            mRestartDevLayout.setVisibility(View.GONE);
        }

        if (TuyaDeviceUtils.supportWifi(mDevBean)) {
            mWifiStrengthContainerView.setVisibility(View.VISIBLE);
        } else {
            mWifiStrengthContainerView.setVisibility(View.GONE);
        }

        // Base station devices don't get the delete-all-events row.
        if (TuyaDeviceUtils.isBaseStationDevice(mDevBean)) {
            mDeleteDeviceEventsLayout.setVisibility(View.GONE);
        } else {
            mDeleteDeviceEventsLayout.setVisibility(View.VISIBLE);
        }

        setupBaseStationLayout();

        if (mDevBean.getIsOnline()) {
            loadCameraSettings();
        } else {
            mSettingContainer.setVisibility(View.GONE);
            mSettingHeaderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateWifiSignal(int signal) {
        Log.d(TAG, "Update Wi-Fi signal: " + signal);
        if (signal > -1) {
            mCurrentWifiStrengthValue = signal;
            if (mWifiStrengthTextView != null) {
                mWifiStrengthTextView.setText(mCurrentWifiStrengthValue + "%");
            }
        }
    }

    @Override
    public void updateSoundSensitivity(int level) {
        Log.d(TAG, "Update sound sensitivity level: " + level);

        if (level > -1) {
            mCurrSoundSensitiveIdx = getSoundSensitivityPos(level);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSoundSensitiveSeekBar != null) {
                        mSoundSensitiveSeekBar.setEnabled(true);
                        mSoundSensitiveSeekBar.setProgress(mCurrSoundSensitiveIdx);
                    }
                }
            });
        }
    }

    @Override
    public void updateSoundDetection(int detectionVal, boolean isScheduleMode) {
        Log.d(TAG, "Update sound detection value: " + detectionVal);
        if (mSoundOptionsView != null) {
            mCurrSoundDetectionValue = detectionVal;
            mSoundOptionsView.setSelectedIndex(mCurrSoundDetectionValue);

            boolean visible = mCurrSoundDetectionValue != 2;

            if (visible) {
                if (mSoundDetectionDetailSettingContainer != null) {
                    mSoundDetectionDetailSettingContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (mSoundDetectionDetailSettingContainer != null) {
                    mSoundDetectionDetailSettingContainer.setVisibility(View.GONE);
                }
            }

            mSoundOptionsView.setEnabled(true);
            isCompleteGetSoundDetection = true;
        }
    }

    @Override
    public void setSoundDetectionEnabled(boolean isEnabled) {
        if (mSoundDetectionSettingContainer != null) {
            mSoundDetectionSettingContainer.setEnabled(isEnabled);
        }
    }

    @Override
    public void setMotionSensitivityViewEnabled(boolean isEnabled) {
        if (mMotionSensitiveSeekBar != null) {
            mMotionSensitiveSeekBar.setEnabled(isEnabled);
        }
    }

    @Override
    public void setMotionDetectionViewEnabled(boolean isEnabled) {
        if (mMotionOptionsView != null) {
            mMotionOptionsView.setEnabled(isEnabled);
        }
    }

    @Override
    public void setLampViewEnabled(boolean isEnabled) {
        if (mLampSwitch != null) {
            mLampSwitch.setEnabled(isEnabled);
        }
    }

    @Override
    public void setSirenViewEnabled(boolean isEnabled) {
        if (mSirenSwitch != null) {
            mSirenSwitch.setEnabled(isEnabled);
        }
    }

    @Override
    public void setGwStatusIndicatorEnabled(boolean isEnabled) {
        if (mGwStatusIndicatorSw != null) {
            mGwStatusIndicatorSw.setEnabled(isEnabled);
        }
    }

    @Override
    public void setGwStatusIndicatorVisible(boolean isVisible) {
        if (mGwStatusIndicatorView != null) {
            mGwStatusIndicatorView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setCeilingMountVisible(boolean isVisible) {
        if (mCeilingMountContainer != null) {
            mCeilingMountContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateCeilingMountInfo(boolean isCeilingMount) {
        isCeilingMountLoading = false;
        if (mSwCeilingMount != null) {
            mSwCeilingMount.setOnCheckedChangeListener(null);
            mSwCeilingMount.setChecked(isCeilingMount);
            mSwCeilingMount.setOnCheckedChangeListener(mOnCeilingMountCheckedChange);
            mSwCeilingMount.setEnabled(true);
        }
    }

    @Override
    public void setStatusIndicatorVisible(boolean isVisible) {
        if (mStatusIndicatorContainer != null) {
            mStatusIndicatorContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setStatusIndicatorEnabled(boolean isEnabled) {
        if (mStatusIndicatorSwitch != null) {
            mStatusIndicatorSwitch.setEnabled(isEnabled);
        }
    }

    @Override
    public void setTimeWatermarkVisible(boolean isVisible) {
        if (mTimeWatermarkContainer != null) {
            mTimeWatermarkContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setNightVisionEnabled(boolean isEnabled) {
        if (mNightVisionAutoTextView != null) {
            mNightVisionAutoTextView.setEnabled(isEnabled);
        }
        if (mNightVisionOnTextView != null) {
            mNightVisionOnTextView.setEnabled(isEnabled);
        }
        if (mNightVisionOffTextView != null) {
            mNightVisionOffTextView.setEnabled(isEnabled);
        }
    }

    @Override
    public void setTimerWatermarkEnabled(boolean isEnabled) {
        if (mTimeWatermarkSwitch != null) {
            mTimeWatermarkSwitch.setEnabled(isEnabled);
        }
    }

    @Override
    public void updateDevice(DeviceBean bean) {
        if (bean == null) return;

        mDevBean = bean;

        mFwVersion = mDevBean.getVerSw();
        mFirmwareTextView.setText(mFwVersion);
        mNameTextView.setText(mDevBean.getName());
        mMacAddressTextView.setText(mDevBean.getMac());
        mTimezoneTextView.setText(mDevBean.getTimezoneId());
    }

    @Override
    public void updateGwDevice(DeviceBean bean) {
        if (bean == null) return;

        mBaseStationNameText.setText(bean.getName());
        mBaseStationMacText.setText(bean.getMac());
        mBaseStationFwVersion = bean.getVerSw();
        mBaseStationVersionText.setText(mBaseStationFwVersion);
        mBaseStationTimeZoneText.setText(bean.getTimezoneId());
    }

    @Override
    public void updateOwnerInfo(String ownerInfo) {
        if (mDeviceOwnerText != null) {
            mDeviceOwnerText.setText(ownerInfo);
        }
    }

    /**
     * Uses the shared-device text when the presenter reports a shared device; confirming continues
     * with checkToShowDeleteAllEventsOpt for the device alone.
     */
    @Override
    public void showRemoveCameraConfirmDialog() {
        String title = AndroidApplication.getStringResource(R.string.remove_device_title);
        String cameraLabel = AndroidApplication.getStringResource(R.string.device_label);
        String message = AndroidApplication.getStringResource(R.string.remove_device_confirm_message);
        if (mPresenter.isShareDevice()) {
            message = AndroidApplication.getStringResource(R.string.remove_share_device_confirm_message);
        }
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(title,
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "On remove device cancel click");
            }

            @Override
            public void onConfirmClick() {
                Log.d(TAG, "On remove device confirm click");

                checkToShowDeleteAllEventsOpt(false);
                TrackUtils.trackUserClick("Camera Settings/Remove Camera");
            }
        });
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), REMOVE_DEVICE_CONFIRM_DIALOG_TAG);
        } catch (Exception e) {

        }
    }

    @Override
    public void showRemoveLastSubDeviceWarning() {
        String title = AndroidApplication.getStringResource(R.string.remove_device_title);

        String deviceLabel = AndroidApplication.getStringResource(R.string.device_label).toLowerCase();
        String baseStationLabel = AndroidApplication.getStringResource(R.string.base_station_label).toLowerCase();
        String message = AndroidApplication.getStringResource(R.string.remove_sub_dev_warning_last_dev, deviceLabel, baseStationLabel);
        message += " " + AndroidApplication.getStringResource(R.string.device_auto_removed_warning, baseStationLabel) + " ";

        if (!mPresenter.isShareDevice()) {
            message += AndroidApplication.getStringResource(R.string.remove_dev_pair_again_warning) + " ";
        }

        message += AndroidApplication.getStringResource(R.string.continue_ask);
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(title,
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "On remove last sub device cancel click");
            }

            @Override
            public void onConfirmClick() {
                Log.d(TAG, "On remove last sub device confirm click");

                checkToShowDeleteAllEventsOpt(true);
                TrackUtils.trackUserClick("Camera Settings/Remove Camera");
            }
        });
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), REMOVE_DEVICE_CONFIRM_DIALOG_TAG);
        } catch (Exception e) {

        }
    }

    private void showRemoveBaseStationConfirmDialog() {
        // The text for a shared device is picked by the owner flag here, not by the presenter's
        // share check; confirming removes the base station.
        String title = AndroidApplication.getStringResource(R.string.remove_device_label, AndroidApplication.getStringResource(R.string.base_station_label));
        String message = AndroidApplication.getStringResource(R.string.remove_device_confirm_message);
        if (!isOwner) {
            message = AndroidApplication.getStringResource(R.string.remove_share_device_confirm_message);
        }

        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(title,
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "On remove base station cancel click");
            }

            @Override
            public void onConfirmClick() {
                Log.d(TAG, "On remove base station confirm click");

                checkToShowDeleteAllEventsOpt(true);
                TrackUtils.trackUserClick("Camera Settings/Remove Base Station");
            }
        });
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), REMOVE_BASE_STATION_CONFIRM_DIALOG_TAG);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the base station section only when the device has a parent id that resolves to a known
     * device; it fills the rows from that bean, sets up its status indicator when its data points
     * contain the key, and asks the presenter for its settings.
     */
    private void setupBaseStationLayout() {
        if (!TextUtils.isEmpty(mDevBean.getParentDevId())) {
            DeviceBean gwBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevBean.getParentDevId());
            if (gwBean != null) {
                mBaseStationHeaderView.setVisibility(View.VISIBLE);
                mBaseStationDetailView.setVisibility(View.VISIBLE);

                String deviceNameRow = AndroidApplication.getStringResource(R.string.device_name_label,
                        AndroidApplication.getStringResource(R.string.device_label));
                mBaseStationNameTitleText.setText(deviceNameRow);
                mBaseStationNameText.setText(gwBean.getName());
                // Name colour and arrow signal whether renaming is possible, which only owners can
                // do.
                mBaseStationNameText.setTextColor(AndroidApplication.getIntColor(getActivity(),
                        isOwner ? R.color.setting_clickable_color : R.color.device_setting_detail_text_color));
                mBaseStationMacText.setText(gwBean.getMac());
                mBaseStationFwVersion = gwBean.getVerSw();
                mBaseStationVersionText.setText(mBaseStationFwVersion);
                mBaseStationDevIdText.setText(gwBean.getDevId());
                mBaseStationTimeZoneText.setText(gwBean.getTimezoneId());
                mRemoveBaseStationText.setText(AndroidApplication.getStringResource(R.string.remove_label));
                mBaseStationNameArrow.setVisibility(isOwner ? View.VISIBLE : View.GONE);

                if (gwBean.getDps().containsKey("101")) {
                    mGwStatusIndicatorView.setVisibility(View.VISIBLE);
                    setupGwStatusIndicator();
                } else {
                    mGwStatusIndicatorView.setVisibility(View.GONE);
                }

                mPresenter.loadGwSettings();
            } else {
                mBaseStationHeaderView.setVisibility(View.GONE);
                mBaseStationDetailView.setVisibility(View.GONE);
            }
        } else {
            mBaseStationHeaderView.setVisibility(View.GONE);
            mBaseStationDetailView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUpdateFirmwareStatus(String status) {
        updateFirmwareUpgradeStatusDialog(status);
    }

    @Override
    public void dismissFirmwareUpgradeStatus() {
        if (getFragmentManager() == null) {
            Log.d(TAG, "Dismiss fw upgrade status dialog, fragment manager null");
            return;
        }

        Log.d(TAG, "Dismiss fw upgrade status dialog");

        CustomConfirmDialogFragment fwUpgradeWarningDialog = (CustomConfirmDialogFragment) getFragmentManager().findFragmentByTag(FW_UPGRADE_CANCEL_WARNING_DIALOG_TAG);
        if (fwUpgradeWarningDialog != null) {
            try {
                fwUpgradeWarningDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LoadingCancelDialog loadingDialog = (LoadingCancelDialog) getFragmentManager().findFragmentByTag(FW_UPGRADE_STATUS_DIALOG_TAG);
        if (loadingDialog != null) {
            try {
                loadingDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline devices or devices without an update show the plain firmware label and current
     * version; otherwise the label announces an available update.
     */
    void updateFirmwareView() {
        String termFirmware = AndroidApplication.getStringResource(R.string.camera_model_name);
        if (mHasNewFirmware && mDevBean.getIsOnline()) {
            String deviceUpdateAvailable = AndroidApplication.getStringResource(R.string.new_device_update_available, StringUtils.capitalizeFirstLetter(termFirmware));
            mFirmwareLabel.setText(deviceUpdateAvailable);
        } else {
            mFirmwareLabel.setText(R.string.firmware_label);
            mFirmwareTextView.setText(mFwVersion);
        }
    }

    /**
     * Shown after a permanent permission denial; its main button opens the app's system settings,
     * where the permission can be granted.
     */
    private void showStoragePermissionExplanation() {
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(null,
                AndroidApplication.getStringResource(R.string.storage_permission_required_for_sending_device_log_msg),
                AndroidApplication.getStringResource(R.string.setting_label),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                AndroidFrameworkUtils.openAppSetting(TyDeviceSettingFragment.this);
            }
        });
        dialogFragment.setCancelable(false);

        // A new dialog has no Dialog yet, so this check lets it be shown.
        if (dialogFragment.getDialog() == null || !dialogFragment.getDialog().isShowing()) {
            try {
                dialogFragment.show(getFragmentManager(), "send_device_log_storage_permission_explanation_dialog");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same labels as updateFirmwareView, using the base station state and version; it still checks
     * the device's own online flag.
     */
    void updateBaseStationFirmwareView() {
        String termFirmware = AndroidApplication.getStringResource(R.string.base_station_label);
        if (mHasNewBaseStationFirmware && mDevBean.getIsOnline()) {
            String deviceUpdateAvailable = AndroidApplication.getStringResource(R.string.new_device_update_available, StringUtils.capitalizeFirstLetter(termFirmware));
            mBaseStationFirmwareLabel.setText(deviceUpdateAvailable);
        } else {
            mBaseStationFirmwareLabel.setText(R.string.firmware_label);
            mBaseStationVersionText.setText(mBaseStationFwVersion);
        }
    }

    /**
     * Creates the upgrade status dialog on the first update and then only replaces its text; its
     * cancel opens the cancelling warning instead of stopping straight away.
     */
    private void updateFirmwareUpgradeStatusDialog(String message) {
        if (getFragmentManager() == null) return;

        LoadingCancelDialog prev = (LoadingCancelDialog) getFragmentManager().findFragmentByTag(FW_UPGRADE_STATUS_DIALOG_TAG);
        if (prev == null) {
            DialogFragment dialogFragment = LoadingCancelDialog.newInstance(message, new LoadingCancelDialog.LoadingDialogListener() {
                @Override
                public void onCancelClick() {
                    Log.d(TAG, "On user click cancel FW upgrading");
                    showFirmwareUpgradeCancellingWarning();
                }
            });

            try {
                dialogFragment.show(getFragmentManager(), FW_UPGRADE_STATUS_DIALOG_TAG);
            } catch (Exception ex) {

            }
        } else {
            prev.updateContent(message);
        }
    }

    private void updateFirmwareUpgradeView(final boolean hasNew, final String newVersion) {
        // Stores the check result before refreshing, because updateFirmwareView reads these
        // fields.
        mHasNewFirmware = hasNew;
        mOtaFwVersion = newVersion;
        updateFirmwareView();
    }

    private void updateBaseStationFirmwareUpgradeView(final boolean hasNew, final String newVersion) {
        mHasNewBaseStationFirmware = hasNew;
        mOtaBaseStationFwVersion = newVersion;
        updateBaseStationFirmwareView();
    }

    @Override
    public void updateSdcardInfo(TySdcardInfo sdcardInfo) {
        if (sdcardInfo != null) {
            int status = sdcardInfo.getStatus();
            switch (status) {
                case 2:
                    AndroidApplication.getStringResource(R.string.sdcard_read_write_error);
                    break;
                case 3:
                    AndroidApplication.getStringResource(R.string.sdcard_insufficient_space);
                    break;
                case 4:
                    AndroidApplication.getStringResource(R.string.sdcard_formatting);
                    break;
                case 5:
                    AndroidApplication.getStringResource(R.string.sdcard_not_vailable);
                    break;
                default:
                    long capacityLeftMegaByte = sdcardInfo.getCapacityLeft();
                    String capacityTxtInMB;
                    // Under 1024 MB is shown in whole megabytes, e.g. 512 as "512MB"; from 1024 up
                    // it is divided by 1024.0 with two decimals, e.g. 1536 as "1.50GB".
                    if (capacityLeftMegaByte < 1024) { //less then 1GB
                        capacityTxtInMB = String.format(Locale.US, "%dMB", capacityLeftMegaByte);
                    } else {
                        double capacityLeftGigaByte = capacityLeftMegaByte / 1024.0;
                        capacityTxtInMB = String.format(Locale.US, "%.02fGB", capacityLeftGigaByte);
                    }
                    AndroidApplication.getStringResource(R.string.sdcard_gb_free, capacityTxtInMB);
                    break;
            }
        }
    }

    @OnClick(R.id.viewTwoWayTalkbackHint)
    public void onTwoWayTalkbackHintClick() {
        showHintDialog(AndroidApplication.getStringResource(R.string.two_way_talkback_hint));
    }

    /**
     * Shows the next scheduled event, or a no-schedule text when there is none; it also hides the
     * retry row.
     */
    private void updateNextScheduleEventDetail(WeekViewEvent scheduleEvent) {
        mNextScheduleMotionTextView.setVisibility(View.VISIBLE);
        mLoadScheduleFailTextView.setVisibility(View.GONE);

        if (scheduleEvent == null) {
            mNextScheduleMotionTextView.setText(R.string.no_schedule_motion_detection);
            return;
        }

        Calendar currentCal = Calendar.getInstance();
        String nextScheduleMotionStr;

        // Only the day of the week is compared, so an event on the same weekday gets the today
        // text; any other weekday gets the next-day text.
        if (currentCal.get(Calendar.DAY_OF_WEEK) == scheduleEvent.getStartTime().get(Calendar.DAY_OF_WEEK)) {
            nextScheduleMotionStr = String.format(AndroidApplication.getStringResource(R.string.schedule_motion_detection_today),
                    scheduleEvent.getDisplayTime());
        } else {
            nextScheduleMotionStr = String.format(AndroidApplication.getStringResource(R.string.schedule_motion_detection_next_day),
                    scheduleEvent.getDisplayTime());
        }

        mNextScheduleMotionTextView.setText(nextScheduleMotionStr);
    }

    /**
     * After the user confirms, storage permission is requested when it is missing; the answer goes
     * to onRequestPermissionsResult.
     */
    private void showRequestDeviceLogConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(AndroidApplication.getStringResource(R.string.send_device_log_confirm_dialog_message));
        alertDialogBuilder
                .setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        TrackUtils.trackUserClick("Camera Settings/Send Camera Log");

                        if (!AndroidFrameworkUtils.isStoragePermissionGranted(AppApplication.getAppContext())) {
                            AndroidFrameworkUtils.requestStoragePermission(TyDeviceSettingFragment.this, REQUEST_STORAGE_PERMISSION_FOR_DEVICE_LOG_CODE);
                        }
                    }
                })
                .setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.show();
    }

    @OnClick(R.id.layout_send_device_log)
    public void onSendDeviceLogClick() {
        showRequestDeviceLogConfirmDialog();
    }

    @OnClick(R.id.layout_delete_all_events)
    public void onDeleteDeviceEvents() {
        showDeleteEventsConfirmDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION_FOR_DEVICE_LOG_CODE:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    Log.d(TAG, "Storage permission denied, can't send device log");

                    if (!AndroidFrameworkUtils.canShowStoragePermissionRequest(this)) {
                        Log.d(TAG, "Use has denied Storage with Don't Ask Again option, need to show explanation dialog");
                        showStoragePermissionExplanation();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Reloads the schedule only when coming back from the schedule editor, checks firmware only
     * for an owned online device, and records this screen as the current one.
     */
    @Override
    public void onResume() {
        super.onResume();

        reloadScheduleMotionDetectionEvent(false);

        boolean isOnline = mDevBean.getIsOnline();
        if (isOwner && isOnline) {
            mOtaPresenter.checkFirmware();
        }
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @Override
    public void onGetCamInfoFailed() {
        if (mFlickerSetting != null) {
            mFlickerSetting.setLoadedSuccess(false);
        }
        showToast(AppApplication.getAppContext().getString(R.string.get_camera_settings_failed));
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (!isLoading) {
            if (mFirmwareStatusTextView != null) {
                mFirmwareStatusTextView.setVisibility(View.GONE);
            }
        }
        super.showLoading(isLoading);
    }

    @Override
    public void showRefreshLoading(boolean isRefreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * Required by LoadingDialogListener; each loading dialog here uses its own listener, so this
     * does nothing.
     */
    @Override
    public void onCancelClick() {
    }

    @Override
    public boolean isFinishLoading() {
        return true;
    }
}
