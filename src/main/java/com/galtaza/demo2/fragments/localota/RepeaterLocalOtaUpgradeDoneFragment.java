/*
 * Final screen after a repeater's local upgrade. It shows the device image for the stored subtype
 * and reports one success tracking event. On Continue it asks its presenter to post the
 * setup-welcome event. The otaTracked flag is kept in the saved instance state, so recreating the
 * fragment does not report success a second time. Device type and subtype come from setup
 * preferences, not from arguments.
 */
package com.galtaza.demo2.fragments.localota;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.utils.TrackUtils;

public class RepeaterLocalOtaUpgradeDoneFragment extends ButterKnifeFragment
        implements RepeaterLocalOtaUpgradeDoneView {

    @BindView(R.id.img_device)
    ImageView mDeviceImg;
    @BindView(R.id.btn_continue)
    Button mContinueBtn;
    private RepeaterLocalOtaUpgradeDonePresenter presenter;
    private SetupCameraPreferences cameraPreferences;
    private int deviceType;
    private int deviceSubType;
    /**
     * Restored in onCreate from the saved state; false on a fresh instance.
     */
    private boolean otaTracked = false;
    private static final String KEY_OTA_TRACKED = "ota_tracked";

    /**
     * Reports both stored repeater versions with their prefixes stripped, plus the milliseconds
     * elapsed since the stored repeater OTA start. E.g. a start of 1,000,000 and a current time of
     * 1,045,000 report 45,000.
     */
    private void trackOtaSuccess() {
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        TrackUtils.trackRepeaterOta("100",
                SetupUtils.getRepeaterVersionWithoutPrefix(setupCameraPreferences.getRepeaterVersion()),
                SetupUtils.getRepeaterVersionWithoutPrefix(setupCameraPreferences.getRepeaterOtaVersion()),
                CalendarUtils.getCurrentTime().getTimeInMillis() - setupCameraPreferences.getRepeaterOtaStartTime(),
                true, "success");
    }

    private void showDeviceImage() {
        mDeviceImg.setImageResource(CameraUtils.getSetupImageResourceFront(deviceSubType));
    }

    /**
     * Takes no parameters; an empty bundle is still set as the arguments.
     */
    public static RepeaterLocalOtaUpgradeDoneFragment newInstance() {
        RepeaterLocalOtaUpgradeDoneFragment fragment = new RepeaterLocalOtaUpgradeDoneFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        presenter.goToSetupWelcome();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subtype read from setup preferences picks the device image in showDeviceImage.
        presenter = new RepeaterLocalOtaUpgradeDonePresenter();
        cameraPreferences = new SetupCameraPreferences();
        deviceType = cameraPreferences.getDeviceType();
        deviceSubType = cameraPreferences.getDeviceSubType();
        // On first creation there is no saved state, so the flag stays false and success gets
        // tracked.
        if (savedInstanceState != null) {
            otaTracked = savedInstanceState.getBoolean(KEY_OTA_TRACKED, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting the flag is what stops a duplicate success event after recreation.
        outState.putBoolean(KEY_OTA_TRACKED, otaTracked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repeater_local_ota_upgrade_done, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter started in onViewCreated, keeping both tied to the view lifetime.
        presenter.stop();
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(RepeaterLocalOtaUpgradeDoneFragment.class);
        showDeviceImage();

        //track if not yet be tracked
        if (!otaTracked) {
            trackOtaSuccess();
            // Set after tracking, so a later onViewCreated on this same instance skips it.
            otaTracked = true;
        } else {
            Log.d("Lucy", "Upgrade fail event is already tracked, ignore it");
        }
    }
}
