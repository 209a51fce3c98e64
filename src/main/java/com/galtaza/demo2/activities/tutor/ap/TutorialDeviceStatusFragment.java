/*
 * Shows a tutorial screen with a device status view filled from a fixed sample device, an optional
 * top indicator bar and a skip action. onCreate builds the presenter and the sample device.
 * onViewCreated starts the presenter with this fragment, then sets the indicator's visibility and
 * hands the device to the status view, and onDestroyView stops the presenter.
 */
package com.galtaza.demo2.activities.tutor.ap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.PsiInfo;
import com.galtaza.demo2.views.customs.DeviceStatusCircleView;
import com.utils.AppUtils;

public class TutorialDeviceStatusFragment extends ButterKnifeFragment implements TutorialDeviceStatusView {

    /**
     * Created in onCreate and used by the skip click, so clicks depend on onCreate having run.
     */
    TutorDeviceStatusPresenter presenter;

    @BindView(R.id.layout_dev_status)
    DeviceStatusCircleView mDeviceStatusView;

    @BindView(R.id.dummy_top_indicator_bar)
    View mDummyTopIndicatorBar;

    /**
     * Set in onCreate by loadSampleDevice, before initView's bindDevice reads it.
     */
    private Device device;

    private void initView() {
        updateTopIndicator();
        bindDevice();
    }

    private void loadSampleDevice() {
        device = new Device();
        PsiInfo psiInfo = new PsiInfo();
        // Fixed sample readings are temperature 24.0, humidity 86.0, ppm 38.0 and pmi 2.5, stored
        // on a PsiInfo attached to the device.
        psiInfo.setTemperature(24.0f);
        psiInfo.setHumidity(86.0f);
        psiInfo.setPpm(38.0f);
        psiInfo.setPmi(2.5f);
        device.setPsiInfo(psiInfo);
    }

    private void hideTopIndicator() {
        if (mDummyTopIndicatorBar != null) {
            mDummyTopIndicatorBar.setVisibility(View.GONE);
        }
    }

    private void updateTopIndicator() {
        // AppUtils decides whether the bar shows, and both branches set visibility explicitly.
        if (AppUtils.shouldShowSetupTopIndicator()) {
            showTopIndicator();
        } else {
            hideTopIndicator();
        }
    }


    private void bindDevice() {
        // Relies on the device from onCreate; a null device would be passed straight to the status
        // view.
        mDeviceStatusView.bindDevice(device);
    }

    public static TutorialDeviceStatusFragment newInstance() {
        Bundle args = new Bundle();

        TutorialDeviceStatusFragment fragment = new TutorialDeviceStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void showTopIndicator() {
        if (mDummyTopIndicatorBar != null) {
            mDummyTopIndicatorBar.setVisibility(View.VISIBLE);
        }
    }

    private void skipTutorial() {
        presenter.skipTutorial();
    }

    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        skipTutorial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TutorDeviceStatusPresenter();
        loadSampleDevice();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase_device_ap_status, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with start in onViewCreated, so each created view starts and stops the presenter
        // once.
        presenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is started before initView fills in the screen.
        presenter.start(this);
        initView();
    }
}
