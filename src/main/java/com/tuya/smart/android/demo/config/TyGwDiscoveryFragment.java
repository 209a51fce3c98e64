/*
 * Screen that searches for gateway devices through TyGwDiscoveryPresenter and hands the chosen
 * gateway back to it to start configuration. onCreate reads the device type from the arguments and
 * creates the presenter, preferences and adapter. onViewCreated attaches this fragment to the
 * presenter, sets up the title, tip, list and countdown ring, and then starts the search. The
 * presenter calls back showGwDevices, updateProgress and onTimeout, which store the gateway in
 * mHgwBean and route it, or the timeout, back to the presenter. onDestroyView stops the presenter;
 * onDestroy clears the adapter listener and destroys it.
 */
package com.tuya.smart.android.demo.config;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.SetupUtils;
import com.tuya.sdk.log.R;
import com.tuya.smart.android.demo.base.utils.ViewUtils;
import com.tuya.smart.android.demo.base.widget.circleprogress.CircleProgressView;
import com.tuya.smart.android.demo.base.widget.circleprogress.TextMode;
import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

public class TyGwDiscoveryFragment extends ButterKnifeFragment implements TyGwDiscoveryView {

    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    public static final String EXTRA_DEVICE_TYPE = "TyPairingInstructionFragment_extra_int_device_type";

    private int mDeviceType;
    private int mMode = 1;
    private TyGwDiscoveryPresenter mPresenter;
    /**
     * A tapped row becomes the current gateway and starts configuration at once, the same path
     * showGwDevices takes.
     */
    private TyGwAdapter.OnItemClickListener mOnItemClickListener = new TyGwAdapter.OnItemClickListener() {
        @Override
        public void onClick(HgwBean scanDevice) {
            mHgwBean = scanDevice;
            startConfigureGw();
        }
    };
    private HgwBean mHgwBean;
    @BindView(R.id.status_light_tip)
    TextView mPairingInstructionText;

    @BindView(com.galtaza.demo2.R.id.rcv_gw_devices)
    RecyclerView mGwDeviceListView;

    @BindView(com.galtaza.demo2.R.id.text_light_tip_title)
    TextView        mPairingInstructionTitleText;
    @BindView(R.id.circleView)
    CircleProgressView mCircleView;

    private int mDeviceSubType;

    private SetupCameraPreferences mPreferences;

    private TyGwAdapter mAdapter;

    /**
     * Stores the device type in the arguments bundle, so onCreate can read it again.
     */
    public static TyGwDiscoveryFragment newInstance(int deviceType) {
        TyGwDiscoveryFragment fragment = new TyGwDiscoveryFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mDeviceType keeps its default of 0.
        if (getArguments() != null) {
            mDeviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);

        }

        mPresenter = new TyGwDiscoveryPresenter();
        mPreferences = new SetupCameraPreferences();

        mDeviceSubType = mPreferences.getDeviceSubType();
        mAdapter = new TyGwAdapter(getActivity());
        mAdapter.setListener(mOnItemClickListener);

        Log.d("Setup", "Show TY GW discovery fragment, device type: " + SetupUtils.getDeviceTypeName(mDeviceType)
                + ", subtype: " + mDeviceSubType);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener first, so the adapter no longer holds a reference back to this
        // fragment.
        mAdapter.setListener(null);
        mPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        mPresenter.gotoTimeoutScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.galtaza.demo2.R.layout.fragment_ty_gw_discovery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is given this view before the search starts, so its results have somewhere
        // to go.
        mPresenter.start(this);

        CurrentScreenTracker.getInstance().setCurrentScreenName(TyGwDiscoveryFragment.class);

        updateView();

        mPresenter.searchGwDevices();
    }

    @Override
    public void onDestroyView() {
        mPairingInstructionText.setText(null);
        super.onDestroyView();
        // The presenter is stopped after the view is torn down; it is destroyed only in onDestroy.
        mPresenter.stop();
    }

    @Override
    public void showGwDevices(List<HgwBean> gwList) {
        // A null or empty result is ignored and the screen keeps waiting.
        if (gwList != null && !gwList.isEmpty()) {
            // The first discovered gateway is configured right away
            mHgwBean = gwList.get(0);
            startConfigureGw();
        }
    }

    private void startConfigureGw() {
        mPresenter.gotoConfigureGw(mHgwBean);
    }

    private void updateView() {
        // The base station label is lowercased and inserted into the searching-device string.
        String searchingTitle = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_searching_device,
                AndroidApplication.getStringResource(com.galtaza.demo2.R.string.base_station_label).toLowerCase());

        mPairingInstructionTitleText.setText(searchingTitle);

        // Two messages joined by one space form the tip shown under the title.
        String searchTipText = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.search_gw_device_duration) + " "
                + AndroidApplication.getStringResource(com.galtaza.demo2.R.string.please_do_not_perform_any_operations);


        mPairingInstructionText.setText(searchTipText);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mGwDeviceListView.setLayoutManager(layoutManager);
        mGwDeviceListView.setAdapter(mAdapter);

        // 设置加载后段文字显示模式
        mCircleView.setTextMode(TextMode.TIME_COUNTDOWN);
        mCircleView.setValueInterpolator(new LinearInterpolator());

        // One color drives the bar, spinner, text and unit, so the ring matches the navigation bar
        // font.
        int color = ViewUtils.getColor(getActivity(), R.color.navbar_font_color);

        mCircleView.setBarColor(color);
        mCircleView.setSpinBarColor(color);
        mCircleView.setTextColor(color);
        mCircleView.setUnitColor(color);
        // Alpha 51 of 255 makes the rim about 20% opaque in the same color; for example, a color
        // with RGB 255,0,0 gives a rim of ARGB 51,255,0,0.
        mCircleView.setRimColor(Color.argb(51, Color.red(color), Color.green(color), Color.blue(color)));

        // 设置加载总值大小
        int duration = 60 * 2;
        // With a maximum of 120, a reported time of 60 fills the ring halfway.
        mCircleView.setMaxValue(duration);
    }

    @Override
    public void updateProgress(int time) {
        // The view may already be unbound, with mCircleView set to null, while the presenter still
        // sends updates; each update animates over one second.
        if (mCircleView != null) {
            mCircleView.setValueAnimated(time, 1000L);
        }
    }
}
