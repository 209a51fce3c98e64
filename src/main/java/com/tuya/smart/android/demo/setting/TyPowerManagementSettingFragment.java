/*
 * Shows a device's power settings (battery remaining, power source and a low battery alarm
 * threshold picker) and hands every read and write to a presenter, which calls back through the
 * view interface. onCreate reads the device id from the arguments and builds the presenter.
 * onViewCreated starts the presenter with this fragment, then updateView triggers the first load.
 * Swipe-to-refresh and the picker's refresh click both re-read the settings. Choosing a threshold
 * records it as current and asks the presenter to publish it, passing the previous value so the
 * presenter can roll the picker back on error or timeout.
 */
package com.tuya.smart.android.demo.setting;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TyPowerManagementSettingFragment extends ButterKnifeFragment implements TyPowerManagementSettingView {
    private static final String TAG = "Mira";
    /**
     * Argument key shared by newInstance, which writes the device id, and onCreate, which reads it
     * back.
     */
    private static final String EXTRA_DEVICE_ID = "extra_device_id";

    /**
     * Codes matched in updatePowerSource; any code other than POWER_SOURCE_CABLE is shown as
     * battery.
     */
    private static final int POWER_SOURCE_BATTERY = 0;
    private static final int POWER_SOURCE_CABLE = 1;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Recomputed in updateView as the negation of the device bean's share flag.
     */
    boolean isOwner = true;

    @BindView(R.id.layout_power_management_settings_header)
    View mPowerManagementSettingsHeaderView;
    @BindView(R.id.layout_power_management_settings_detail)
    View mPowerManagementSettingsDetailView;

    @BindView(R.id.layout_battery_remaining_container)
    View mBatteryRemainingContainer;
    @BindView(R.id.text_battery_remaining_value)
    TextView mBatteryRemainingText;

    @BindView(R.id.layout_power_source_container)
    View mPowerSourceContainer;
    @BindView(R.id.text_power_source_value)
    TextView mPowerSourceText;

    @BindView(R.id.low_power_alarm_threshold_opt)
    SimpleDetailSettings mLowPowerAlarmThresholdOpt;

    private DeviceBean mDevBean;
    private String mDevId;

    private Handler mHandler;

    private TyPowerManagementSettingPresenter mPresenter;

    /**
     * Parallel arrays: index i of the summaries labels index i of the values, so "20%" selects
     * "20". Every value must parse as an int, because onValueChange parses the selection.
     */
    private String[] mLowPowerAlarmThresholdSummaries = {"10%", "20%", "30%"};
    private String[] mLowPowerAlarmThresholdValues = {"10", "20", "30"};
    /**
     * Last threshold known to the screen; -1 means none yet. It is set optimistically when the
     * user picks a value, and again when the device reports one that is in the values list.
     */
    private int mCurrLowPowerAlarmThreshold = -1;

    private SimpleDetailSettings.OnValueCheckedChange mLowPowerAlarmThresholdValueCheckedChange = new SimpleDetailSettings.OnValueCheckedChange() {

        @Override
        public void onRefreshClick() {
            // Re-reads the cached datapoints, which also refreshes the picker's value and loaded
            // state.
            mPresenter.getDeviceSettings();
        }

        @Override
        public void onValueChange(String selectedValue) {
            Log.d(TAG, "On low power alarm threshold changed: " + selectedValue);
            // Integer.parseInt throws NumberFormatException on a non-numeric selection, which the
            // values array avoids.
            int lowPowerAlarmThreshold = Integer.parseInt(selectedValue);
            // Captured before the field is overwritten, so the presenter can restore it if the
            // write fails or times out.
            int oldLowPowerAlarmThreshold = mCurrLowPowerAlarmThreshold;
            if (lowPowerAlarmThreshold == -1) {
                return;
            }
            // Reselecting the current value publishes nothing, e.g. picking "20" while 20 is
            // current returns here.
            if (lowPowerAlarmThreshold == mCurrLowPowerAlarmThreshold) {
                return;
            }
            mCurrLowPowerAlarmThreshold = lowPowerAlarmThreshold;
            mPresenter.setLowPowerAlarmThreshold(oldLowPowerAlarmThreshold, lowPowerAlarmThreshold);
        }
    };

    private void loadCameraSettings() {
        loadCameraSettings(false);
    }

    /**
     * Passing the id through the arguments bundle lets Android rebuild the fragment with the same
     * id after recreation.
     */
    public static TyPowerManagementSettingFragment newInstance(String devId) {
        TyPowerManagementSettingFragment opts = new TyPowerManagementSettingFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_DEVICE_ID, devId);
        opts.setArguments(args);
        return opts;
    }

    /**
     * Gives the picker its labels, values and change listener; it does nothing if the view is not
     * bound.
     */
    private void setupLowPowerAlarmThresholdOpt() {
        if (mLowPowerAlarmThresholdOpt != null) {
            mLowPowerAlarmThresholdOpt.setSummaries(mLowPowerAlarmThresholdSummaries);
            mLowPowerAlarmThresholdOpt.setValues(mLowPowerAlarmThresholdValues);
            mLowPowerAlarmThresholdOpt.setListener(mLowPowerAlarmThresholdValueCheckedChange);
        }
    }

    private void setupSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCameraSettings();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onCreate");

        setHasOptionsMenu(true);

        // The Handler is tied to the looper of the thread running onCreate, which is the main
        // thread for fragments.
        mHandler = new Handler();

        // getArguments() must be non-null here, which holds when the fragment is built through
        // newInstance.
        mDevId = getArguments().getString(EXTRA_DEVICE_ID);
        // updateView reads this bean without a check, so the device must already be in the SDK's
        // cached data when the view is created.
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);

        // The presenter registers itself for device updates in its constructor, before any view
        // exists; updates that arrive before start are dropped by its view null checks.
        mPresenter = new TyPowerManagementSettingPresenter(mDevId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ty_power_management_settings, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");
        // Cancels the presenter's pending threshold timeout and releases its device listener.
        mPresenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, getClass().getSimpleName() + " onDestroyView");
        // Drops any callbacks still queued on this fragment's handler so none run after the views
        // are gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroyView();

        mPresenter.stop();
    }

    @Override
    public void onGetCamInfoFailed() {
        showToast(AppApplication.getAppContext().getString(R.string.get_camera_settings_failed));
    }

    @Override
    public void onResume() {
        super.onResume();
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onViewCreated");
        // The presenter is started with this fragment before updateView triggers the first
        // settings load.
        mPresenter.start(this);
        updateView();
        setupSwipeRefreshLayout();
    }

    @Override
    public void setBatteryRemainingVisible(boolean isVisible) {
        // Each view callback null-checks its bound view, because the binding class sets these
        // fields to null in unbind.
        if (mBatteryRemainingContainer != null) {
            mBatteryRemainingContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLowPowerAlarmThresholdEnabled(boolean isEnabled) {
        if (mLowPowerAlarmThresholdOpt != null) {
            mLowPowerAlarmThresholdOpt.setEnabled(isEnabled);
        }
    }

    @Override
    public void setLowPowerAlarmThresholdVisible(boolean isVisible) {
        if (mLowPowerAlarmThresholdOpt != null) {
            mLowPowerAlarmThresholdOpt.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPowerSourceVisible(boolean isVisible) {
        if (mPowerSourceContainer != null) {
            mPowerSourceContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showRefreshLoading(boolean isLoading) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isLoading);
        }
    }

    @Override
    public void updateBatteryRemaining(int batteryRemaining) {
        if (mBatteryRemainingText != null) {
            mBatteryRemainingText.setText(batteryRemaining + "%");
        }
    }

    /**
     * Accepts only values in mLowPowerAlarmThresholdValues. For example, 20 matches "20" and
     * selects it, while 25, or the -1 restored after a change made with no prior value, marks the
     * picker as not loaded.
     */
    @Override
    public void updateLowPowerAlarmThreshold(int alarmThreshold) {
        Log.d(TAG, "Update low power alarm threshold: " + alarmThreshold);
        boolean alarmValueExist = false;
        if (alarmThreshold > -1) {
            for (String value : mLowPowerAlarmThresholdValues) {
                if (String.valueOf(alarmThreshold).equalsIgnoreCase(value)) {
                    alarmValueExist = true;
                    break;
                }
            }
        }
        if (alarmValueExist) {
            mCurrLowPowerAlarmThreshold = alarmThreshold;
            // Unlike the other callbacks, this branch uses the picker without a null check, so it
            // must run while the view is bound.
            mLowPowerAlarmThresholdOpt.setCurrentValue(String.valueOf(alarmThreshold));
            mLowPowerAlarmThresholdOpt.updateSummary();
            mLowPowerAlarmThresholdOpt.setEnabled(true);
            mLowPowerAlarmThresholdOpt.setClickable(true);
            mLowPowerAlarmThresholdOpt.setLoadedSuccess(true);
        } else {
            Log.d(TAG, "Update low power alarm threshold, value not found: " + alarmThreshold);
            mLowPowerAlarmThresholdOpt.setLoadedSuccess(false);
        }
    }

    /**
     * Maps a device code to a label: 1 gives the cable string; 0 and any other number, such as 7,
     * fall through to the battery string.
     */
    @Override
    public void updatePowerSource(int powerSource) {
        String powerSourceText;

        switch (powerSource) {
            case POWER_SOURCE_CABLE:
                powerSourceText = AndroidApplication.getStringResource(R.string.power_source_cable);
                break;
            case POWER_SOURCE_BATTERY:
            default:
                powerSourceText = AndroidApplication.getStringResource(R.string.power_source_battery);
                break;
        }

        if (mPowerSourceText != null) {
            mPowerSourceText.setText(powerSourceText);
        }
    }

    /**
     * Online devices load their settings. For offline devices the detail section is hidden and no
     * load is attempted, while the header stays visible.
     */
    public void updateView() {
        isOwner = !mDevBean.isShare;
        mPowerManagementSettingsHeaderView.setVisibility(View.VISIBLE);
        setupLowPowerAlarmThresholdOpt();

        if (mDevBean.getIsOnline()) {
            loadCameraSettings();
        } else {
            mPowerManagementSettingsDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * Both overloads end in the presenter's getDeviceSettings, which reads the device bean's
     * cached datapoints.
     */
    @Override
    public void loadCameraSettings(boolean force) {
        mPresenter.getDeviceSettings();
    }
}
