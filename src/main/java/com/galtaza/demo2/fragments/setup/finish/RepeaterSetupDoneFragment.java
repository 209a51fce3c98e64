/*
 * Shows the screen after repeater setup finishes: a title naming the device model, a list of PU
 * entries each with its grouped devices, and a continue button. onCreate reads the device type
 * argument and builds the presenter and the list adapter. onViewCreated starts the presenter,
 * fills the title, attaches the adapter to the RecyclerView and asks the presenter to load
 * devices; the result comes back through updatePuList. On teardown, onDestroyView detaches the
 * adapter and stops the presenter, and onDestroy unregisters the observer that was registered in
 * onCreate. Continue hands navigation to the presenter.
 */
package com.galtaza.demo2.fragments.setup.finish;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;
import com.galtaza.demo2.fragments.setup.detail.RepeaterDeviceSelectionAdapter;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.SetupUtils;

import java.util.List;

public class RepeaterSetupDoneFragment extends ButterKnifeFragment implements RepeaterSetupDoneView {
    /**
     * Bundle key for the device type; onCreate reads it back, and a missing bundle leaves
     * deviceType at 0.
     */
    public static final String EXTRA_DEVICE_TYPE = "RepeaterDeviceSelectionFragment_extra_int_device_type";
    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.list_own_devices)
    RecyclerView mDevicesRecyclerView;
    @BindView(R.id.btn_continue)
    Button mContinueButton;
    private RepeaterSetupDonePresenter presenter;
    private RepeaterDeviceSelectionAdapter deviceSelectionAdapter;
    private int deviceType;
    private SetupCameraPreferences preferences;
    private Handler handler;

    /**
     * Every kind of adapter change is routed to onDataSetChanged, so one method receives any list
     * update.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            onDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            onDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            onDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            onDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            onDataSetChanged();
        }
    };

    /**
     * Called on every adapter change and once from setupViews; its body is empty, so these calls
     * have no effect.
     */
    private void onDataSetChanged(){
    }

    private void setupAdapter() {
        deviceSelectionAdapter = new RepeaterDeviceSelectionAdapter(AppApplication.getAppContext());
        // Selection is disabled on the adapter; the screen's only action is the continue button.
        deviceSelectionAdapter.setSelectedEnabled(false);
        // Registered in onCreate and unregistered in onDestroy, so the observer spans the
        // fragment's whole life rather than a single view.
        deviceSelectionAdapter.registerAdapterDataObserver(adapterDataObserver);
    }

    private void setupViews() {
        String puName = AndroidApplication.getStringResource(R.string.baby_unit_plural_label);
        // The title fills its placeholders with the plural label and with the model name derived
        // from deviceType.
        String title = AndroidApplication.getStringResource(R.string.range_extender_select_baby_units_connect, puName, SetupUtils.getSetupModelName(deviceType));
        mTextTitle.setText(title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDevicesRecyclerView.setLayoutManager(layoutManager);
        // The adapter is created in onCreate and outlives the view, so it is reattached here each
        // time the view is recreated.
        mDevicesRecyclerView.setAdapter(deviceSelectionAdapter);
        onDataSetChanged();
    }

    public static RepeaterSetupDoneFragment newInstance(int deviceType){
        RepeaterSetupDoneFragment fragment = new RepeaterSetupDoneFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }
        presenter = new RepeaterSetupDonePresenter();
        preferences = new SetupCameraPreferences();
        handler = new Handler();
        setupAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_repeater_setup_done, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceSelectionAdapter.unregisterAdapterDataObserver(adapterDataObserver);
    }

    @Override
    public void onDestroyView() {
        if (mDevicesRecyclerView != null) {
            // Detaching the adapter before the view is torn down makes the RecyclerView drop its
            // reference to the long-lived adapter.
            mDevicesRecyclerView.setAdapter(null);
        }
        super.onDestroyView();
        // Stopping here matches the start in onViewCreated, so the presenter holds a view only
        // between those two calls.
        presenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must start before loadDevicesInfo so that the loading callback and the
        // reply find an attached view.
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(RepeaterSetupDoneFragment.class);
        setupViews();
        presenter.loadDevicesInfo();
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        presenter.directToHome();
    }

    @Override
    public void updatePuList(List<PuDataEntry> puList) {
        // Called by the presenter with the list built from live or cached devices.
        deviceSelectionAdapter.setItems(puList);
    }
}
