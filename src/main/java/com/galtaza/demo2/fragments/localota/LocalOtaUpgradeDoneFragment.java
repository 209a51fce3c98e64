/*
 * Final screen of a local OTA upgrade: it shows the device's front image, reports a successful
 * local OTA to tracking once, and on Continue posts navigation back to setup welcome. Device type
 * and subtype come from SetupCameraPreferences in onCreate. Tracking runs in onViewCreated after
 * the presenter starts and the screen name is set.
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
import com.galtaza.demo2.utils.TrackUtils;
import com.utils.DeviceCap;

public class LocalOtaUpgradeDoneFragment extends ButterKnifeFragment implements LocalOtaUpgradeDoneView {

    @BindView(R.id.img_device)
    ImageView mDeviceImg;
    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    private LocalOtaUpgradeDonePresenter presenter;
    private SetupCameraPreferences preferences;

    private int deviceType;
    private int deviceSubType;
    /**
     * Survives view recreation on the same fragment instance, so returning to this screen does not
     * report the upgrade again.
     */
    private boolean otaTracked = false;

    public static LocalOtaUpgradeDoneFragment newInstance() {
        LocalOtaUpgradeDoneFragment fragment = new LocalOtaUpgradeDoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void trackFirmwareOta() {
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        // The model comes from the camera UUID, and the from-version is the stored firmware
        // version.
        String model = DeviceCap.getModelFromUdid(preferences.getCameraUUID());
        String fromFirmwareVersion = preferences.getFirmwareVersion();
        // The elapsed value is the current time in milliseconds minus the stored local OTA start
        // time; for example, a start of 1000 and a current time of 61000 give 60000.
        long ota_duration_second = (CalendarUtils.getCurrentTime().getTimeInMillis() - preferences.getLocalOtaStartTime());
        // The target version is the stored local OTA version; the last two arguments are fixed at
        // true and null.
        TrackUtils.trackFirmwareOtaLocal(model, fromFirmwareVersion, preferences.getLocalOtaVersion(), ota_duration_second, true, null);
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        presenter.goToSetupWelcome();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LocalOtaUpgradeDonePresenter();
        preferences = new SetupCameraPreferences();
        deviceType = preferences.getDeviceType();
        deviceSubType = preferences.getDeviceSubType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_ota_upgrade_done, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(LocalOtaUpgradeDoneFragment.class);
        updateDeviceImage();
        // The flag is set after tracking, so a second view creation only logs.
        if (!otaTracked) {
            trackFirmwareOta();
            otaTracked = true;
        } else {
            Log.d("Mira", "Upgrade fail event is already tracked, ignore it");
        }
    }

    private void updateDeviceImage() {
        mDeviceImg.setImageResource(CameraUtils.getSetupImageResourceFront(deviceSubType));
    }
}
