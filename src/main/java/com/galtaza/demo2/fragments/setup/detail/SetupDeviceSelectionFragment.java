/*
 * Shows a list of device models for one device type, records the model the user picks, and asks
 * the presenter to move on to an instruction screen. onCreate reads the type from the fragment
 * arguments and builds the presenter, preferences and adapter; onViewCreated starts the presenter,
 * wires the RecyclerView and fills the adapter through showSetupDevices. A tap on a list item, or
 * on one of the fixed layout containers bound by @OnClick, stores an integer in
 * SetupCameraPreferences and then posts either a pairing-instruction or a battery-instruction
 * request through the presenter. Teardown detaches the adapter from the list, stops the presenter
 * and finally clears the adapter's listener.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CameraUtils;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup select model devices screen.
 *
 */

public class SetupDeviceSelectionFragment extends ButterKnifeFragment implements
    SetupDeviceSelectionView {
    /**
     * Argument key under which newInstance stores the device type for onCreate to read.
     */
    public static final String EXTRA_DEVICE_TYPE = "SetupDeviceSelectionFragment_extra_int_device_type";

    @BindView(R.id.layout_lucy_devices)
    View mLucyDevicesView;

    @BindView(R.id.layout_setup_cherish_welcome_container)
    View mCherishSetupView;

    @BindView(R.id.layout_setup_ciao_welcome_container)
    View mCiaoSetupView;

    @BindView(R.id.layout_hp_devices)
    View mHpDevicesView;

    @BindView(R.id.scroll_hp_cherish_welcome_container)
    View mHpCherishView;

    @BindView(R.id.scroll_hp_ciao_welcome_container)
    View mHpCiaoView;

    @BindView(R.id.recyclerview_devices)
    RecyclerView mDevicesRecyclerView;

    @BindView(R.id.text_device_selection_title)
    TextView mDeviceSelectionHeaderText;

    /**
     * Created once in onCreate and kept across view recreation; only its attachment to the
     * RecyclerView follows the view lifecycle.
     */
    private DeviceSelectionAdapter deviceAdapter;
    private SetupDeviceSelectionPresenter presenter;
    /**
     * Selects which switch case createDeviceList uses; a value with no case produces an empty
     * list.
     */
    private int deviceType;
    private SetupCameraPreferences cameraPreferences;
    private Handler handler;

    private boolean debugEnabled;

    /**
     * Routes a list tap by checking the item's value with CameraUtils in order: a match on
     * isCiaoDevice requests pairing instruction 1, otherwise a match on isAPDevice requests 5, and
     * anything else goes to the battery instruction screen.
     */
    private DeviceSelectionAdapter.DeviceSelectionClickListener deviceClickListener = new DeviceSelectionAdapter.DeviceSelectionClickListener() {
        @Override
        public void onDeviceItemClick(DeviceSelectionItem item) {
            // Saved before the presenter posts its event, so the stored value is already in place
            // when the event goes out.
            cameraPreferences.putDeviceSubType(item.getDeviceSubType());
            if (CameraUtils.isCiaoDevice(item.getDeviceSubType())) {
                presenter.showPairingInstruction(1);
            } else if (CameraUtils.isAPDevice(item.getDeviceSubType())) {
                presenter.showPairingInstruction(5);
            } else {
                presenter.showCherishInstruction();
            }
        }
    };

    /**
     * Builds the item list for a device type from one of four tables, chosen by the AppUtils build
     * checks tested in the order written, so the first true check wins. Each case appends items in
     * display order. For example, type 1 in the final fallback branch yields a single item built
     * from 1, and type 3 there yields three items built from 6, 7 and 8. Unmatched types return an
     * empty list.
     */
    private List createDeviceList(int deviceType) {
        List deviceList = new ArrayList();

        if (AppUtils.isPsApp()) {
            switch (deviceType) {
                case 1: {
                    DeviceSelectionItem item10 = new DeviceSelectionItem(10);
                    deviceList.add(item10);
                    break;
                }
                case 2: {
                    DeviceSelectionItem item11 = new DeviceSelectionItem(11);
                    deviceList.add(item11);

                    DeviceSelectionItem item12 = new DeviceSelectionItem(12);
                    deviceList.add(item12);

                    DeviceSelectionItem item13 = new DeviceSelectionItem(13);
                    deviceList.add(item13);

                    DeviceSelectionItem item14 = new DeviceSelectionItem(14);
                    deviceList.add(item14);

                    break;
                }
                case 3: {
                    DeviceSelectionItem sony6000Item = new DeviceSelectionItem(15);
                    deviceList.add(sony6000Item);

                    DeviceSelectionItem sony6300Item = new DeviceSelectionItem(16);
                    deviceList.add(sony6300Item);

                    DeviceSelectionItem sony6500Item = new DeviceSelectionItem(17);
                    deviceList.add(sony6500Item);
                    break;
                }
            }
        } else if (AppUtils.isKodakApp() || AppUtils.isAlectoApp()) {
            switch (deviceType) {
                case 1:
                    DeviceSelectionItem ciao820Item = new DeviceSelectionItem(19);
                    deviceList.add(ciao820Item);
                    break;
                case 2:
                    DeviceSelectionItem cherish520Item = new DeviceSelectionItem(20);
                    deviceList.add(cherish520Item);

                    DeviceSelectionItem cherish525Item = new DeviceSelectionItem(21);
                    deviceList.add(cherish525Item);

                    DeviceSelectionItem c530ModelItem = new DeviceSelectionItem(22);
                    deviceList.add(c530ModelItem);

                    DeviceSelectionItem c525ModelItem = new DeviceSelectionItem(23);
                    deviceList.add(c525ModelItem);

                    DeviceSelectionItem c520ModelItem = new DeviceSelectionItem(34);
                    deviceList.add(c520ModelItem);

                    DeviceSelectionItem cherish525PItem = new DeviceSelectionItem(30);
                    deviceList.add(cherish525PItem);

                    DeviceSelectionItem cherish520DCItem = new DeviceSelectionItem(31);
                    deviceList.add(cherish520DCItem);

                    break;
                case 3:
                    DeviceSelectionItem bed530ModelItem = new DeviceSelectionItem(24);
                    deviceList.add(bed530ModelItem);

                    DeviceSelectionItem bed525ModelItem = new DeviceSelectionItem(25);
                    deviceList.add(bed525ModelItem);

                    DeviceSelectionItem bed520ModelItem = new DeviceSelectionItem(26);
                    deviceList.add(bed520ModelItem);

                    break;
                // Type 5 has a case only in this branch; every other branch returns an empty list
                // for it.
                case 5:
                    DeviceSelectionItem HUHB232Item = new DeviceSelectionItem(33);
                    deviceList.add(HUHB232Item);

                    break;
            }
        } else if (AppUtils.isHpApp()) {
            switch (deviceType) {
                case 1:
                    DeviceSelectionItem ciao820Item = new DeviceSelectionItem(1);
                    deviceList.add(ciao820Item);
                    break;
                case 2:
                    DeviceSelectionItem cherish520Item = new DeviceSelectionItem(2);
                    deviceList.add(cherish520Item);

                    DeviceSelectionItem cherish525Item = new DeviceSelectionItem(3);
                    deviceList.add(cherish525Item);

                    DeviceSelectionItem hpCherish520Item = new DeviceSelectionItem(4);
                    deviceList.add(hpCherish520Item);

                    DeviceSelectionItem hpCherish525Item = new DeviceSelectionItem(5);
                    deviceList.add(hpCherish525Item);
                    break;
                case 3:

                    DeviceSelectionItem hp220BItem = new DeviceSelectionItem(6);
                    deviceList.add(hp220BItem);

                    DeviceSelectionItem hp225BItem = new DeviceSelectionItem(7);
                    deviceList.add(hp225BItem);

                    DeviceSelectionItem hp520BItem = new DeviceSelectionItem(8);
                    deviceList.add(hp520BItem);
                    break;
            }
        } else {
            switch (deviceType) {
                case 1:
                    DeviceSelectionItem ciao820Item = new DeviceSelectionItem(1);
                    deviceList.add(ciao820Item);
                    break;
                case 2:
                    DeviceSelectionItem cherish520Item = new DeviceSelectionItem(4);
                    deviceList.add(cherish520Item);

                    DeviceSelectionItem cherish525Item = new DeviceSelectionItem(5);
                    deviceList.add(cherish525Item);
                    break;
                case 3:

                    DeviceSelectionItem hp220BItem = new DeviceSelectionItem(6);
                    deviceList.add(hp220BItem);

                    DeviceSelectionItem hp225BItem = new DeviceSelectionItem(7);
                    deviceList.add(hp225BItem);

                    DeviceSelectionItem hp520BItem = new DeviceSelectionItem(8);
                    deviceList.add(hp520BItem);
                    break;
            }
        }

        return deviceList;
    }

    /**
     * Drops the click listener so that the adapter, which lives as long as the fragment, no longer
     * calls back after onDestroy; it does nothing if no adapter was created.
     */
    private void releaseAdapterListener() {
        if (deviceAdapter != null) {
            deviceAdapter.setListener(null);
        }
    }

    /**
     * Creates a new instance for the given device type.
     */
    public static SetupDeviceSelectionFragment newInstance(int deviceType) {
        // The type travels in the arguments Bundle, so it is available again when the system
        // recreates the fragment.
        SetupDeviceSelectionFragment fragment = new SetupDeviceSelectionFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    private void initAdapter() {
        deviceAdapter = new DeviceSelectionAdapter(AppApplication.getAppContext());
        // The listener is attached once here, and releaseAdapterListener removes it in onDestroy.
        deviceAdapter.setListener(deviceClickListener);
    }

    private void setupDeviceList() {
        // Runs on each view creation because the RecyclerView is new each time, while the adapter
        // is reused.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mDevicesRecyclerView.setLayoutManager(layoutManager);
        mDevicesRecyclerView.setAdapter(deviceAdapter);

        // The title comes from a fixed string resource through the app-wide lookup, not from the
        // device type.
        String headerText = AndroidApplication.getStringResource(
            R.string.select_device_model_title);
        mDeviceSelectionHeaderText.setText(headerText);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, deviceType keeps its default of 0, which matches no case in
        // createDeviceList.
        if (getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }

        presenter = new SetupDeviceSelectionPresenter();
        cameraPreferences = new SetupCameraPreferences();
        handler = new Handler();

        debugEnabled = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE).getBoolean("boolean_debug_enabled", false);

        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setup_device_selection, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAdapterListener();
    }

    @Override
    public void onDestroyView() {
        // Detaches the long-lived adapter from the discarded RecyclerView before the base class
        // tears down the view; the null check covers a view that was never bound.
        if (mDevicesRecyclerView != null) {
            mDevicesRecyclerView.setAdapter(null);
        }
        super.onDestroyView();
        // Balances the start call in onViewCreated, so the presenter runs only while a view
        // exists.
        presenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Started on each view creation and matched by stop in onDestroyView.
        presenter.start(this);

        CurrentScreenTracker.getInstance().setCurrentScreenName(SetupDeviceSelectionFragment.class);

        setupDeviceList();

        showSetupDevices();
    }

    @Override
    public void showSetupDevices() {
        // Rebuilds the list from deviceType on each call and replaces all of the adapter's items.
        List deviceList = createDeviceList(deviceType);
        deviceAdapter.setItems(deviceList);
    }

    @OnClick(R.id.layout_setup_welcome_cherish_520_container)
    public void onAddCameraCherish520Click() {
        cameraPreferences.putDeviceSubType(4);
        presenter.showCherishInstruction();
    }

    @OnClick(R.id.layout_setup_welcome_cherish_525_container)
    public void onAddCameraCherish525Click() {
        cameraPreferences.putDeviceSubType(5);
        presenter.showCherishInstruction();
    }

    /**
     * Like onAddCameraHpV820Click, this stores a value and requests pairing instruction 1; every
     * other container handler requests the battery instruction screen.
     */
    @OnClick(R.id.layout_setup_welcome_ciao_820_container)
    public void onAddCameraCiao820Click() {
        cameraPreferences.putDeviceSubType(1);
        presenter.showPairingInstruction(1);
    }

    @OnClick(R.id.layout_hp_b220_container)
    public void onAddCameraHpB220Click() {
        cameraPreferences.putDeviceSubType(11);
        presenter.showCherishInstruction();
    }

    @OnClick(R.id.layout_hp_b225_container)
    public void onAddCameraHpB225Click() {
        cameraPreferences.putDeviceSubType(12);
        presenter.showCherishInstruction();
    }

    @OnClick(R.id.layout_hp_b520_container)
    public void onAddCameraHpB520Click() {
        cameraPreferences.putDeviceSubType(13);
        presenter.showCherishInstruction();
    }

    @OnClick(R.id.layout_hp_b525_container)
    public void onAddCameraHpB525Click() {
        cameraPreferences.putDeviceSubType(14);
        presenter.showCherishInstruction();
    }

    /**
     * Stores 10, and with onAddCameraCiao820Click is one of the two containers that lead to
     * pairing instruction 1.
     */
    @OnClick(R.id.layout_hp_v820_container)
    public void onAddCameraHpV820Click() {
        cameraPreferences.putDeviceSubType(10);
        presenter.showPairingInstruction(1);
    }
}
