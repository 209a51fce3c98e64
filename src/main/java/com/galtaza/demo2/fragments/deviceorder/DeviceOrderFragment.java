/*
 * Shows the user's smart devices in a list they can reorder by dragging, and saves the new order
 * through a presenter. Tapping Edit turns on edit mode: the adapter switches to edit display and
 * the ItemTouchHelper is attached, so drags the adapter starts through onStartDrag take effect.
 * Done, or the dialog's confirm button, detaches the helper and asks the presenter to save, but
 * only when the device ids differ from the last list shown. The presenter fills the list by
 * calling showDeviceList after onViewCreated starts it. Leaving while in edit mode first asks
 * whether to save, discard or stay.
 */
package com.galtaza.demo2.fragments.deviceorder;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomThreeButtonDialogFragment;
import com.galtaza.demo2.fragments.deviceorder.helper.OnStartDragListener;
import com.galtaza.demo2.fragments.deviceorder.helper.SimpleItemTouchHelperCallback;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.views.customs.SwitchableView;
import com.orhanobut.logger.Logger;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceOrderFragment extends ButterKnifeFragment implements DeviceOrderView, OnStartDragListener {
    @BindView(R.id.layout_top_indicator_bar)
    View mTopIndicatorBar;
    @BindView(R.id.menu_main)
    SwitchableView mMainMenu;

    @BindView(R.id.text_action_edit)
    TextView mEditText;

    @BindView(R.id.text_action_done)
    TextView mDoneText;

    @BindView(R.id.device_order_list)
    RecyclerView mDeviceOrderRecyclerView;

    /**
     * Created once in onCreate and attached to the list only while in edit mode, so outside edit
     * mode items cannot be dragged.
     */
    private ItemTouchHelper itemTouchHelper;
    private DeviceOrderPresenter presenter;
    private DeviceOrderAdapter adapter;
    /**
     * Copy of the last list received in showDeviceList, and the baseline that isOrderChanged
     * compares the adapter's order against; null until the first delivery.
     */
    private List devices;
    /**
     * True from an Edit tap until a Done tap; decides whether back asks to save and whether drag
     * requests are honoured.
     */
    private boolean editMode = false;
    private Handler handler;

    private void initView() {
        mMainMenu.showBackIcon();
    }

    /**
     * popBackStackImmediate can throw IllegalStateException once the fragment manager has saved
     * its state; the exception is printed and the screen stays where it is.
     */
    private void popBackStack() {
        try {
            getFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null checks cover a call made while the bar view is not bound.
     */
    private void updateTopIndicatorBar() {
        if (AppUtils.shouldShowSetupTopIndicator()) {
            if (mTopIndicatorBar != null) {
                mTopIndicatorBar.setVisibility(View.VISIBLE);
            }

        } else {
            if (mTopIndicatorBar != null) {
                mTopIndicatorBar.setVisibility(View.GONE);
            }
        }

    }

    public static DeviceOrderFragment newInstance() {
        return new DeviceOrderFragment();
    }

    /**
     * With no devices both actions are hidden, so edit mode cannot be entered on an empty list;
     * otherwise exactly one of Edit and Done shows, according to editMode.
     */
    private void updateEditDoneVisibility() {
        if (devices != null && devices.size() > 0) {
            if (editMode) {
                mEditText.setVisibility(View.GONE);
                mDoneText.setVisibility(View.VISIBLE);
            } else {
                mDoneText.setVisibility(View.GONE);
                mEditText.setVisibility(View.VISIBLE);
            }
        } else {
            mDoneText.setVisibility(View.GONE);
            mEditText.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.imgMain)
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * In edit mode the user is asked before leaving, because leaving would otherwise discard
     * unsaved drags; outside edit mode the screen simply pops.
     */
    public void onBackPressed() {
        if (editMode) {
            showSaveOrderDialog();
        } else {
            popBackStack();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Logger.d("DeviceOrderFragment onCreate");
        handler = new Handler();
        // The presenter, adapter and touch helper belong to the fragment rather than its view, so
        // they outlive view recreation; the adapter reports drag starts back to this fragment.
        presenter = new DeviceOrderPresenter();
        adapter = new DeviceOrderAdapter(Glide.with(this));
        adapter.setDragStartListener(this);

        // The callback forwards moves to the adapter; the helper stays detached until onEditClick
        // attaches it.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_order, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("DeviceOrderFragment onDestroy");
        // Drops the adapter's reference back to this fragment, and presenter.onDestroy stops its
        // background thread and drops queued work.
        adapter.setDragStartListener(null);
        presenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the touch helper before the view is destroyed so it no longer listens on the
        // old RecyclerView.
        itemTouchHelper.attachToRecyclerView(null);
        super.onDestroyView();
        Logger.d("DeviceOrderFragment onDestroyView");
        presenter.stop();
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    @OnClick(R.id.text_action_done)
    public void onDoneClick() {
        editMode = false;
        updateEditDoneVisibility();
        adapter.setEditMode(false);
        // Detaching ends dragging before the current order is compared and saved.
        itemTouchHelper.attachToRecyclerView(null);

        saveOrderIfChanged();
    }

    @OnClick(R.id.text_action_edit)
    public void onEditClick() {
        editMode = true;
        updateEditDoneVisibility();
        adapter.setEditMode(true);
        // Attaching the helper is what makes drags possible; onStartDrag also checks editMode.
        itemTouchHelper.attachToRecyclerView(mDeviceOrderRecyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Drag requests from the adapter are ignored outside edit mode.
        if (editMode) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d("DeviceOrderFragment onViewCreated");
        // The view is attached before loading starts so the loading state and the result can reach
        // it, and the list is set up before initDeviceOrderList so the adapter is in place when
        // the result is posted.
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
        updateTopIndicatorBar();
        initView();
        setupRecyclerView();
        presenter.initDeviceOrderList();

    }

    // Both lists must be present; a size difference or a differing device id counts as a change
    private boolean isOrderChanged(List newOrder) {
        boolean orderChanged = false;

        if (devices != null && newOrder != null) {
            if (devices.size() != newOrder.size()) {
                orderChanged = true;
            } else {
                // Entries are compared by position, ignoring case; a null entry or a null old id
                // is skipped rather than counted. Example: old A,B and new B,A differ at index 0,
                // giving true; while devices is still null nothing counts as changed, so nothing
                // is saved.
                for (int i = 0; i < devices.size(); i++) {
                    SmartDevice oldDevice = (SmartDevice) devices.get(i);
                    SmartDevice newDevice = (SmartDevice) newOrder.get(i);
                    if (oldDevice != null && oldDevice.getDeviceId() != null
                            && newDevice != null
                            && !oldDevice.getDeviceId().equalsIgnoreCase(newDevice.getDeviceId())) {
                        orderChanged = true;
                        break;
                    }
                }
            }
        }

        return orderChanged;
    }

    private void saveOrderIfChanged() {
        // The adapter's current order is the candidate; the save itself runs on the presenter's
        // background thread.
        List newOrder = adapter.getOrderItems();
        if (isOrderChanged(newOrder)) {
            presenter.saveSmartDeviceOrderList(newOrder);
        }
    }

    private void setupRecyclerView() {
        // Vertical list with dividers between rows; fixed size tells RecyclerView that item
        // changes do not alter its own size.
        mDeviceOrderRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDeviceOrderRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mDeviceOrderRecyclerView.addItemDecoration(dividerItemDecoration);
        mDeviceOrderRecyclerView.setAdapter(adapter);
    }

    private void showSaveOrderDialog() {
        // Confirm saves if the order changed and then leaves, the neutral button leaves without
        // saving, and cancel keeps the user in edit mode.
        CustomThreeButtonDialogFragment customDialogFragment = CustomThreeButtonDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.device_order_label),
                AndroidApplication.getStringResource(R.string.save_device_order_message, AndroidApplication.getStringResource(R.string.device_order_label)),
                AndroidApplication.getStringResource(R.string.save_device_order_confirm),
                AndroidApplication.getStringResource(R.string.save_device_order_not_confirm),
                AndroidApplication.getStringResource(R.string.cancel_label));

        customDialogFragment.setDialogListener(new CustomThreeButtonDialogFragment.CustomThreeButtonDialogListener() {
            @Override
            public void onConfirmClick() {
                saveOrderIfChanged();
                popBackStack();
            }

            @Override
            public void onNeutralClick() {
                popBackStack();
            }

            @Override
            public void onCancelClick() {

            }
        });
        // Not cancelable, so the user has to pick one of the three buttons.
        customDialogFragment.setCancelable(false);
        // If showing fails, the exception is ignored and the user stays on the screen in edit
        // mode.
        try {
            customDialogFragment.show(getFragmentManager(), "save_order_warning_dialog");
        } catch (Exception e) {
        }
    }

    @Override
    public void showDeviceList(List<SmartDevice> newDevices) {
        // With null input the previous list is emptied in place and kept, so no devices are shown;
        // otherwise a fresh copy becomes the new baseline. Edit and Done visibility then follows
        // the new size.
        if (devices != null) {
            devices.clear();
        }
        if (newDevices != null) {
            devices = new ArrayList<SmartDevice>(newDevices);
        }
        updateEditDoneVisibility();
        adapter.setItems(devices);
    }
}
