/*
 * Shows devices in an expandable grouped list, lets the user pick one, and passes the pick to a
 * DevicePickPresenter. Arguments set by newInstance supply an optional preselected device name and
 * decide whether a Submit button or an OK button is shown. Checking a child row goes through
 * selectDevice, which informs the presenter and enables the buttons only while the adapter holds a
 * selection. Either button records whether submission was asked for and then triggers the
 * activity's back navigation. When the fragment is destroyed, that flag is handed to the presenter
 * along with the picked devices.
 */
package com.galtaza.demo2.fragments.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.views.adapters.feedback.DeviceFeedbackChildItem;
import com.galtaza.demo2.views.adapters.feedback.DeviceFeedbackGroupItem;
import com.galtaza.demo2.views.adapters.feedback.FeedbackDeviceExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

public class DevicePickFragment extends ButterKnifeFragment implements DevicePickView {

    /**
     * Bundle keys written by newInstance and read back in onCreate, so both places must use the
     * same constants.
     */
    static String ARG_SELECTED_DEVICE_LIST = "EXTRA_SELECTED_DEVICE_LIST";
    static String ARG_ALLOW_NEXT_STEP = "EXTRA_ALLOW_NEXT_STEP";

    private DevicePickPresenter presenter;

    private boolean allowNextStep = false;
    /**
     * Raw list filled from the string-list argument; it is null when no arguments or no list were
     * given, and only its first entry is ever used.
     */
    private List preselectedDevices;
    /**
     * True only after Submit was tapped; OK sets it false, and onDestroy hands it to the
     * presenter.
     */
    private boolean submitRequested = false;

    @BindView(R.id.list_camera)
    RecyclerView mDeviceListView;

    @BindView(R.id.layout_ok)
    View mOkLayout;

    @BindView(R.id.btn_ok)
    Button mOkBtn;
    @BindView(R.id.layout_submit)
    View mSubmitLayout;
    @BindView(R.id.btn_submit)
    Button mSubmitBtn;

    FeedbackDeviceExpandableAdapter deviceAdapter;

    /**
     * Only check changes act here; group and child taps are ignored.
     */
    private FeedbackDeviceExpandableAdapter.FeedbackDeviceClickListener feedbackListener = new FeedbackDeviceExpandableAdapter.FeedbackDeviceClickListener() {
        @Override
        public void onGroupClick(DeviceFeedbackGroupItem item) {

        }

        @Override
        public void onChildClick(DeviceFeedbackGroupItem item, int position) {

        }

        @Override
        public void onChildCheckedChanged(DeviceFeedbackGroupItem parent, int position, boolean isChecked) {
            // position indexes the parent group's children, so the checked row maps directly to
            // its device.
            DeviceFeedbackChildItem item = parent.getItems().get(position);
            selectDevice(item.getDevice());
        }
    };

    void selectDevice(Device device) {
        presenter.onDeviceChange(device);
        updateSubmitState();
    }

    private void updateSubmitState() {
        // Reads the adapter's selection rather than the device just passed, so both buttons stay
        // disabled until the adapter actually holds one.
        boolean enabled = deviceAdapter.getSelectedDevice() != null;
        setSubmitButtonEnabled(enabled);
    }

    public static DevicePickFragment newInstance(ArrayList<String> deviceList, boolean allowNextStep) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ARG_SELECTED_DEVICE_LIST, deviceList);
        bundle.putBoolean(ARG_ALLOW_NEXT_STEP, allowNextStep);
        DevicePickFragment fragment = new DevicePickFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DevicePickPresenter();

        // Without arguments the defaults stay: there is no preselection, and allowNextStep is
        // false, which shows the OK button.
        if (getArguments() != null) {
            preselectedDevices = getArguments().getStringArrayList(ARG_SELECTED_DEVICE_LIST);
            allowNextStep = getArguments().getBoolean(ARG_ALLOW_NEXT_STEP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and released in onDestroyView, so the tracker follows the view's
        // lifetime rather than the fragment's.
        CurrentScreenTracker.getInstance().setCurrentScreenName(DevicePickFragment.class);
        return inflater.inflate(R.layout.fragment_pick_camera, container, false);
    }

    @Override
    public void onDestroy() {
        // The fragment lifecycle runs onDestroyView first, so presenter.stop() has already been
        // called when the picked devices are sent below.
        super.onDestroy();
        // The picked devices are sent back when the screen is destroyed
        presenter.sendPickedDevices(submitRequested);

        // Drops the adapter's reference to feedbackListener, which calls into this fragment and
        // its presenter.
        if (deviceAdapter != null) {
            deviceAdapter.setListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CurrentScreenTracker.getInstance().releaseScreen();
        presenter.stop();
    }

    @OnClick(R.id.btn_ok)
    public void onOkClick() {
        // OK closes without submitting; the result is delivered later in onDestroy, not here.
        submitRequested = false;
        onBackPressed();
    }

    @OnClick(R.id.btn_submit)
    public void onSubmitClick() {
        submitRequested = true;
        onBackPressed();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset on every new view so a flag from an earlier view cannot reach a later onDestroy.
        submitRequested = false;

        deviceAdapter = new FeedbackDeviceExpandableAdapter(presenter.showDeviceList());

        List groupItems = presenter.loadDevices();
        deviceAdapter.setItems(groupItems);
        // Only the first preselected name is applied, so a list of "A" and "B" selects "A".
        // selectDevice then passes the adapter's resolved device to the presenter, before
        // presenter.start has run.
        if (preselectedDevices != null && !preselectedDevices.isEmpty()) {
            String selectedDevice = (String) preselectedDevices.get(0);
            deviceAdapter.setSelectedDevice(selectedDevice);

            selectDevice(deviceAdapter.getSelectedDevice());
        }

        mDeviceListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Attached only after the preselection is applied, so that step cannot reach
        // feedbackListener.
        deviceAdapter.setListener(feedbackListener);
        mDeviceListView.setAdapter(deviceAdapter);

        deviceAdapter.expandAll();

        presenter.start(this);
        updateView();
    }

    private void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Both buttons share one enabled state; the null checks cover calls made while the views are
     * not bound.
     */
    private void setSubmitButtonEnabled(boolean enable) {
        if (mSubmitBtn != null) {
            mSubmitBtn.setEnabled(enable);
        }

        if (mOkBtn != null) {
            mOkBtn.setEnabled(enable);
        }
    }

    /**
     * allowNextStep shows exactly one of the two layouts: true shows Submit and hides OK, and
     * false does the reverse.
     */
    private void updateView() {
        if (mSubmitLayout != null) {
            mSubmitLayout.setVisibility(allowNextStep ? View.VISIBLE : View.GONE);
        }

        if (mOkLayout != null) {
            mOkLayout.setVisibility(allowNextStep ? View.GONE : View.VISIBLE);
        }

        updateSubmitState();
    }
}
