/*
 * Lists the base stations of the current home so the user can pick one for sub-device pairing.
 * onViewCreated starts the presenter and either asks it to load devices or, if a load already
 * finished, shows the saved list again. The presenter answers through updateBaseStationList, which
 * stores the list and then either moves straight on when there is exactly one station or fills the
 * adapter. A tap and that automatic choice both end in the presenter's goToConfigureSubDevice. The
 * adapter and presenter live from onCreate to onDestroy, while the presenter is started and
 * stopped with each view.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;

import java.util.ArrayList;
import java.util.List;

public class TyGwSelectionFragment extends ButterKnifeFragment implements TyGwSelectionView {

    /**
     * Argument key for the int device type that newInstance puts in the fragment's arguments.
     */
    public static final String EXTRA_DEVICE_TYPE = "TyGwSelectionFragment_extra_int_device_type";

    @BindView(R.id.recyclerview_devices)
    RecyclerView mDevicesRecyclerView;
    @BindView(R.id.text_device_selection_title)
    TextView mDeviceSelectionHeaderText;

    private TyGwSelectionAdapter adapter;
    private TyGwSelectionPresenter presenter;
    private SetupCameraPreferences setupPreferences;
    private Handler handler;

    private int deviceType;
    private int deviceSubType;
    /**
     * True until the presenter delivers a result. After that, a recreated view reuses setupDevices
     * instead of loading again.
     */
    private boolean needsLoad = true;
    /**
     * Copy of the last list from the presenter; null until the first result arrives.
     */
    private List setupDevices = null;

    /**
     * Sends the tapped device's id to the presenter, the same path the single-station shortcut
     * takes.
     */
    private TyGwSelectionAdapter.GwSelectionClickListener clickListener = new TyGwSelectionAdapter.GwSelectionClickListener() {
        @Override
        public void onDeviceItemClick(SmartDevice item) {
            presenter.goToConfigureSubDevice(item.getDeviceId());
        }
    };

    public static TyGwSelectionFragment newInstance(int deviceType) {
        TyGwSelectionFragment tyGwSelectionFragment = new TyGwSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DEVICE_TYPE, deviceType);
        tyGwSelectionFragment.setArguments(bundle);
        return tyGwSelectionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, deviceType keeps its default of 0.
        if (getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }
        presenter = new TyGwSelectionPresenter();
        setupPreferences = new SetupCameraPreferences();
        deviceSubType = setupPreferences.getDeviceSubType();
        handler = new Handler();
        // The adapter is made once per fragment rather than once per view, so it and its items
        // survive the view being destroyed and recreated.
        createAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_ty_gw_selection, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the adapter's reference to clickListener, which calls into this fragment's
        // presenter.
        clearListener();
    }

    @Override
    public void onDestroyView() {
        RecyclerView recyclerView = mDevicesRecyclerView;
        if (recyclerView != null) {
            // Detaching the adapter releases the RecyclerView's hold on it, while the adapter
            // itself is kept for the next view.
            recyclerView.setAdapter(null);
        }
        super.onDestroyView();
        // Paired with presenter.start(this) in onViewCreated, so the presenter is started and
        // stopped once per view.
        presenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(TyGwSelectionFragment.class);

        // Runs before the load starts so that a list delivered later has a RecyclerView and
        // adapter to appear in.
        setupRecyclerView();
        // When the view is recreated after a result has arrived, the stored list is shown without
        // another load.
        if (needsLoad) {
            presenter.loadBaseStationDevices();
        } else {
            showSetupDevices();
        }
    }

    @Override
    public void showSetupDevices() {
        adapter.setItems(setupDevices);
    }

    @Override
    public void updateBaseStationList(List<SmartDevice> deviceList) {
        Log.d("Avery", "Update base station list, size: " + (deviceList != null ? deviceList.size() : 0));

        needsLoad = false;
        // A null result is stored as an empty list, so a later showSetupDevices call gets a
        // non-null list.
        setupDevices = deviceList != null ? new ArrayList<>(deviceList) : new ArrayList<SmartDevice>();
        if (null == deviceList || deviceList.isEmpty()) {
            // With no stations nothing is shown, but needsLoad is already false, so a recreated
            // view shows the empty list rather than reloading.
            return;
        }

        // A single base station is selected automatically
        if (deviceList.size() == 1) {
            SmartDevice baseStationDevice = deviceList.get(0);
            presenter.goToConfigureSubDevice(baseStationDevice.getDeviceId());
        } else {
            // Two or more stations, for example three, are put in the adapter for the user to
            // choose from.
            showSetupDevices();
        }
    }

    private void clearListener() {
        if (adapter != null) {
            adapter.setListener(null);
        }
    }

    private void createAdapter() {
        // Uses the application context, so the adapter's Glide loads are not tied to this
        // fragment's activity.
        adapter = new TyGwSelectionAdapter(AppApplication.getAppContext());
        adapter.setListener(clickListener);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDevicesRecyclerView.setLayoutManager(layoutManager);
        mDevicesRecyclerView.setAdapter(adapter);

        String txtTitle = AndroidApplication.getStringResource(R.string.select_device_model_title);
        mDeviceSelectionHeaderText.setText(txtTitle);
    }
}
