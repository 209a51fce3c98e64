/*
 * Shows one camera device's storage screen: SD card capacity, a local-recording switch and a
 * recording-mode chooser. onCreate reads the device id from the arguments, looks up its DeviceBean
 * and builds the presenter. onViewCreated starts the presenter with this fragment as its view and
 * then calls updateView. updateView loads the settings when the device is online and hides the
 * settings section when it is offline. User actions (toggling the switch, choosing a mode,
 * pull-to-refresh) go to the presenter, which reports back through the TyStorageSettingView
 * callbacks to update the switch, mode, SD card info and loading state.
 */
package com.tuya.smart.android.demo.setting;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuyasmart.camera.devicecontrol.model.RecordMode;

import java.util.Map;

public class TyStorageSettingFragment extends ButterKnifeFragment
        implements TyStorageSettingView {
    private static final String TAG = "Tessa";
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_DEVICE_ID = "extra_device_id";

    private TyStorageSettingPresenter mPresenter;

    boolean isOwner = true;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.layout_storage_capacity_header)
    View mStorageCapacityHeaderView;

    @BindView(R.id.layout_storage_capacity_detail)
    View mStorageCapacityDetailView;

    @BindView(R.id.text_total_capacity_value)
    TextView mTotalCapacityText;

    @BindView(R.id.text_used_capacity_value)
    TextView mUsedCapacityText;

    @BindView(R.id.text_remaining_capacity_value)
    TextView mRemainingCapacityText;

    @BindView(R.id.layout_storage_setting_header)
    View mStorageSettingHeaderView;

    @BindView(R.id.layout_storage_setting_container)
    View mStorageSettingContainerView;

    @BindView(R.id.local_recording_container)
    View mLocalRecordingContainer;

    @BindView(R.id.sw_local_recording)
    SwitchCompat mLocalRecordingSw;

    @BindView(R.id.recording_mode_opt)
    SimpleDetailSettings mRecordingModeOpt;

    /**
     * Created in onCreate. Its queued callbacks and messages are removed in onDestroyView, so none
     * of them runs after the view is torn down.
     */
    private Handler mHandler;

    private String mDevId;
    private DeviceBean mDevBean;

    /**
     * Sends every check change to the presenter. updateLocalRecording detaches this listener while
     * it sets the switch, so a state reported by the device is not sent back to it as a user
     * change.
     */
    private CompoundButton.OnCheckedChangeListener mOnLocalRecordingCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mPresenter.setLocalRecording(isChecked);
        }
    };

    /**
     * Parallel to mRecordingModeValues: the summary at index i labels the value at index i. Both
     * arrays must keep the same length and order.
     */
    private String[] mRecordingModeSummaries = {
            AndroidApplication.getStringResource(R.string.recording_mode_event),
            AndroidApplication.getStringResource(R.string.recording_mode_continuous)
    };

    private String[] mRecordingModeValues = {
            RecordMode.EVENT.getDpValue(),
            RecordMode.CONTINUOUS_RECORD.getDpValue()
    };

    /**
     * Last known recording mode. It is passed to the presenter as the previous value on a change,
     * and it stays null until updateRecordingMode stores a value or the user picks one.
     */
    private String mCurrRecordingMode;

    /**
     * onValueChange records the new mode before the presenter acts on it and passes the old one
     * along. Picking the mode that is already current sends nothing. Going from EVENT to
     * CONTINUOUS_RECORD calls setRecordingMode with EVENT's value and then CONTINUOUS_RECORD's
     * value.
     */
    private SimpleDetailSettings.OnValueCheckedChange mRecordingModeValueCheckedChange = new SimpleDetailSettings.OnValueCheckedChange() {
        @Override
        public void onRefreshClick() {
            mPresenter.getDeviceSettings();
        }

        @Override
        public void onValueChange(String value) {
            Log.d(TAG, "On recording mode changed: " + value);
            String prevValue = mCurrRecordingMode;

            if (value != null && !value.equals(prevValue)) {
                mCurrRecordingMode = value;
                mPresenter.setRecordingMode(prevValue, value);
            }
        }
    };

    private void loadCameraSettings() {
        loadCameraSettings(false);
    }

    /**
     * The fragment needs this factory: onCreate reads the device id from the arguments bundle, and
     * getArguments() returns null when no arguments were set.
     */
    public static TyStorageSettingFragment newInstance(String devId) {
        TyStorageSettingFragment fragment = new TyStorageSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DEVICE_ID, devId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on every settings load. Setting the same listener again replaces it, so listeners do
     * not pile up.
     */
    private void setupLocalRecording() {
        mLocalRecordingSw.setOnCheckedChangeListener(mOnLocalRecordingCheckedChangeListener);
    }

    private void setupRecordingMode() {
        if (mRecordingModeOpt != null) {
            mRecordingModeOpt.setSummaries(mRecordingModeSummaries);
            mRecordingModeOpt.setValues(mRecordingModeValues);
            mRecordingModeOpt.setListener(mRecordingModeValueCheckedChange);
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

    /**
     * The device id must be read before the bean lookup and before the presenter is built, because
     * both use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onCreate");

        setHasOptionsMenu(true);
        mHandler = new Handler();

        mDevId = getArguments().getString(EXTRA_DEVICE_ID);
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        mPresenter = new TyStorageSettingPresenter(mDevId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ty_storage_settings, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");
        mPresenter.onDestroy();
    }

    /**
     * The handler queue is cleared before the view is destroyed. The presenter is then stopped
     * here, and it is released separately in onDestroy when the fragment itself goes away.
     */
    @Override
    public void onDestroyView() {
        Log.d(TAG, getClass().getSimpleName() + " onDestroyView");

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

    /**
     * The presenter is started before updateView, because updateView may call getDeviceSettings,
     * and the presenter reports its results back through this view.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onViewCreated");

        mPresenter.start(this);

        updateView();
        setupSwipeRefreshLayout();
    }

    /**
     * The null checks let presenter callbacks that arrive after the views are cleared do nothing
     * instead of failing.
     */
    @Override
    public void setLocalRecordingEnabled(boolean enabled) {
        if (mLocalRecordingSw != null) {
            mLocalRecordingSw.setEnabled(enabled);
        }
    }

    @Override
    public void setRecordingModeEnabled(boolean enabled) {
        if (mRecordingModeOpt != null) {
            mRecordingModeOpt.setEnabled(enabled);
        }
    }

    @Override
    public void showRefreshLoading(boolean loading) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(loading);
        }
    }

    /**
     * Detaching the listener around setChecked keeps this programmatic change from reaching
     * presenter.setLocalRecording, and reattaching restores it for user taps.
     */
    @Override
    public void updateLocalRecording(boolean checked) {
        if (mLocalRecordingSw != null) {
            mLocalRecordingSw.setOnCheckedChangeListener(null);
            mLocalRecordingSw.setChecked(checked);
            mLocalRecordingSw.setOnCheckedChangeListener(mOnLocalRecordingCheckedChangeListener);
        }
    }

    /**
     * The incoming value is matched against the known mode values ignoring case, and the incoming
     * spelling is stored as it was sent. A null or unknown value leaves mCurrRecordingMode
     * unchanged and only marks the row as failed to load.
     */
    @Override
    public void updateRecordingMode(String recordingModeValue) {
        Log.d(TAG, "Update recording mode value: " + recordingModeValue);
        boolean isModeValueFound = false;

        if (recordingModeValue != null) {
            for (String modeValue : mRecordingModeValues) {
                if (recordingModeValue.equalsIgnoreCase(modeValue)) {
                    isModeValueFound = true;
                    break;
                }
            }
        }

        if (isModeValueFound) {
            mCurrRecordingMode = recordingModeValue;
            mRecordingModeOpt.setCurrentValue(recordingModeValue);
            mRecordingModeOpt.updateSummary();
            mRecordingModeOpt.setEnabled(true);
            mRecordingModeOpt.setClickable(true);
            mRecordingModeOpt.setLoadedSuccess(true);
        } else {
            Log.d(TAG, "Update recording mode, mode not found: " + recordingModeValue);
            mRecordingModeOpt.setLoadedSuccess(false);
        }
    }

    /**
     * Status codes not handled in either branch leave all three texts unchanged.
     */
    @Override
    public void updateSdcardInfo(TySdcardInfo info) {
        if (info != null) {
            String statusText = null;
            switch (info.getStatus()) {
                case TySdcardInfo.SDCARD_STATUS_ERROR:
                    statusText = AndroidApplication.getStringResource(R.string.sdcard_read_write_error);
                    break;
                case TySdcardInfo.SDCARD_STATUS_INSUFFICIENT_SPACE:
                    statusText = AndroidApplication.getStringResource(R.string.sdcard_insufficient_space);
                    break;
                case TySdcardInfo.SDCARD_STATUS_FORMATTING:
                    statusText = AndroidApplication.getStringResource(R.string.sdcard_formatting);
                    break;
                case TySdcardInfo.SDCARD_STATUS_NONE:
                    statusText = AndroidApplication.getStringResource(R.string.sdcard_not_vailable);
                    break;
            }
            if (statusText != null) {
                mTotalCapacityText.setText(statusText);
                mUsedCapacityText.setText("");
                mRemainingCapacityText.setText("");
            }
        }

        // Capacity values are shown only for NORMAL status. The listed problem statuses show their
        // status text instead.
        if (info != null && info.getStatus() == TySdcardInfo.SDCARD_STATUS_NORMAL) {
            mTotalCapacityText.setText(StringUtils.toStorageString(info.getCapacityTotal()));
            mUsedCapacityText.setText(StringUtils.toStorageString(info.getCapacityUsed()));
            mRemainingCapacityText.setText(StringUtils.toStorageString(info.getCapacityLeft()));
        }
    }

    /**
     * The capacity detail is always made visible. When the device is offline, the settings header
     * and container are hidden and no settings request is made.
     */
    public void updateView() {
        isOwner = !mDevBean.isShare;
        mStorageCapacityDetailView.setVisibility(View.VISIBLE);

        if (mDevBean.getIsOnline()) {
            loadCameraSettings();
        } else {
            mStorageSettingHeaderView.setVisibility(View.GONE);
            mStorageSettingContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each control is shown only when the device's dps map contains its key: "150" for the
     * local-recording row and "151" for the recording-mode row. Settings are requested even when
     * neither key is present.
     */
    @Override
    public void loadCameraSettings(boolean isRefresh) {
        Map<String, Object> dps = mDevBean.getDps();
        boolean isSupportLocalRecording = dps.containsKey("150");
        mLocalRecordingContainer.setVisibility(isSupportLocalRecording ? View.VISIBLE : View.GONE);
        setupLocalRecording();

        boolean isSupportRecordingMode = dps.containsKey("151");
        mRecordingModeOpt.setVisibility(isSupportRecordingMode ? View.VISIBLE : View.GONE);
        setupRecordingMode();

        mPresenter.getDeviceSettings();
    }
}
