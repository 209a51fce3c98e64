/*
 * Final screen after a local OTA firmware download: it shows the front image for the stored device
 * subtype and, on Continue, asks the presenter to post the event that opens the upgrade-prepare
 * step. The device type arrives through the fragment arguments built by newInstance and is passed
 * on unchanged. The subtype is read from SetupCameraPreferences in onCreate. The presenter starts
 * in onViewCreated and stops in onDestroyView, matching the points where the tracker's current
 * screen name is set and released.
 */
package com.galtaza.demo2.fragments.localota;

import android.os.Bundle;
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
import com.galtaza.demo2.utils.CameraUtils;

public class LocalOtaDownloadDoneFragment extends ButterKnifeFragment implements LocalOtaDownloadDoneView {

    public static final String EXTRA_DEVICE_TYPE = "SetupChangeDeviceNameFragment_extra_int_device_type";

    @BindView(R.id.img_device)
    ImageView mDeviceImg;
    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    private LocalOtaDownloadDonePresenter presenter;
    private SetupCameraPreferences preferences;

    private int deviceType;
    private int deviceSubType;

    /**
     * Stores the type in the arguments Bundle, which the framework keeps across fragment
     * recreation, rather than only in a field.
     */
    public static LocalOtaDownloadDoneFragment newInstance(int deviceType) {
        LocalOtaDownloadDoneFragment fragment = new LocalOtaDownloadDoneFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        presenter.directToLocalOtaUpgradePrepare(deviceType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments deviceType stays 0, and that 0 is what Continue forwards.
        if (getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }
        presenter = new LocalOtaDownloadDonePresenter();
        preferences = new SetupCameraPreferences();
        // Read once here; updateDeviceImage uses this cached value, so later preference changes do
        // not show until the fragment is created again.
        deviceSubType = preferences.getDeviceSubType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_ota_download_done, container, false);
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
        CurrentScreenTracker.getInstance().setCurrentScreenName(LocalOtaDownloadDoneFragment.class);
        updateDeviceImage();
    }

    private void updateDeviceImage() {
        mDeviceImg.setImageResource(CameraUtils.getSetupImageResourceFront(deviceSubType));
    }
}
