/*
 * Lets the user pick which devices belong to their cloud plan and save that pick. The presenter
 * supplies the device list and the plan through showListDevices and updateSubPlanInfo, while the
 * adapter holds the current check marks. Every adapter change runs updateSaveButtonState, which
 * compares the pick with the subPlanDeviceIds baseline and shows the save menu item only when they
 * differ. Saving sends the picked ids, joined with commas, to the presenter. Its success callback
 * refreshes the slot count, and its failure callback reloads the list and shows an error dialog.
 */
package com.galtaza.demo2.fragments.cloudplan;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.UserCloudPlan;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.views.adapters.UserSubPlanDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class CloudPlanFragment extends ButterKnifeFragment implements CloudPlanView {
    /**
     * Created in onCreate, started with this view in onViewCreated, and stopped in onDestroyView.
     */
    private CloudPlanPresenter presenter;
    @BindView(R.id.layout_swipe_refresh_device)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.layout_sub_plan_container)
    View mUserSubPlanContainer;
    @BindView(R.id.recyclerview_sub_plan_devices)
    RecyclerView mUserSubPlanView;
    /**
     * Holds the device rows and the user's current pick. It lives from onCreate to onDestroy,
     * longer than the view, and is detached from the RecyclerView in onDestroyView.
     */
    private UserSubPlanDeviceAdapter subPlanDeviceAdapter;
    @BindView(R.id.text_sub_plan_name)
    TextView mSubPlanNameText;
    @BindView(R.id.text_slot_remaining_value)
    TextView mSubPlanSlotRemainingText;
    @BindView(R.id.text_sub_plan_title)
    TextView mDevicesTitleText;
    /**
     * True while the adapter's pick differs from subPlanDeviceIds. onPrepareOptionsMenu shows the
     * save item only while this is set.
     */
    private boolean hasPendingChanges = false;

    /**
     * Baseline that the pick is compared against: the ids given to showListDevices, or the ids
     * last sent by saveSubPlan. It holds String ids and becomes an empty list in onCreate.
     */
    private List subPlanDeviceIds = null;

    /**
     * The max-reached callback opens a blocking dialog. Pick changes are tracked through the
     * adapter observer instead, so the change callback does nothing.
     */
    private UserSubPlanDeviceAdapter.OnClickItemListener deviceItemClickListener = new UserSubPlanDeviceAdapter.OnClickItemListener() {
        @Override
        public void onSubPlanDeviceChanged() {
            // Do nothing
        }

        @Override
        public void onSubPlanDeviceMaxReached() {
            showMaxDeviceReachedDialog();
        }
    };

    /**
     * Returns the ids joined by commas; for example, ["12", "34"] gives "12,34". A null or empty
     * list gives an empty string.
     */
    private String joinDeviceIds(List deviceIds) {
        String joinedDeviceIds = "";
        if (deviceIds != null && deviceIds.size() > 0) {
            joinedDeviceIds = TextUtils.join(",",deviceIds);
        }
        return joinedDeviceIds;
    }

    /**
     * Every kind of adapter change, including range inserts, moves and removals, re-runs the
     * pending-change check so the save item follows the pick.
     */
    private RecyclerView.AdapterDataObserver deviceAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateSaveButtonState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            updateSaveButtonState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateSaveButtonState();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            updateSaveButtonState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateSaveButtonState();
        }
    };

    public static CloudPlanFragment newInstance() {
        Bundle args = new Bundle();
        CloudPlanFragment fragment = new CloudPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Skipped while detached from an activity. Otherwise the activity rebuilds its menu, which
     * makes onPrepareOptionsMenu run again.
     */
    private void refreshOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Compares sizes first, then membership, so order is ignored. With baseline [a, b], the pick
     * [b, a] gives no pending change, while [a] or [a, c] gives one. A null baseline counts as
     * changed whenever the adapter returns a list. If both are null, the flag keeps its previous
     * value. The menu is always refreshed at the end.
     */
    private void updateSaveButtonState() {
        List<String> currentSubPlanDevices = subPlanDeviceAdapter.getSubPlanDevices();
        if (subPlanDeviceIds != null) {
            if (currentSubPlanDevices == null || currentSubPlanDevices.size() != subPlanDeviceIds.size()) {
                hasPendingChanges = true;
            } else {
                hasPendingChanges = false;
                for (String deviceId : currentSubPlanDevices) {
                    if (!subPlanDeviceIds.contains(deviceId)) {
                        hasPendingChanges = true;
                        break;
                    }
                }
            }
        } else if (currentSubPlanDevices != null) {
            hasPendingChanges = true;
        }
        refreshOptionsMenu();
    }

    /**
     * Used for the first load, for pull-to-refresh, and after a failed save.
     */
    private void loadDevices() {
        presenter.loadDeviceList();
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDevices();
            }
        });
    }

    /**
     * Passes no cancel label and ignores both callbacks. setCancelable(false) stops a back press
     * or an outside tap from dismissing it, so the user must press OK.
     */
    private void showMaxDeviceReachedDialog() {
        String title = AndroidApplication.getStringResource(R.string.update_cloud_plan_failed_title);
        String message = AndroidApplication.getStringResource(R.string.update_cloud_plan_failed_maximum_device_reached);
        String yesLabel = AndroidApplication.getStringResource(R.string.ok_label);
        String noLabel = null;
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(title, message, yesLabel, noLabel, null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager(), "update_sub_plan_device_max_dialog");
    }

    private void showUpdatePlanFailedDialog(String errorMessage) {
        String title = AndroidApplication.getStringResource(R.string.update_cloud_plan_failed_title);
        String message;

        // A null or empty error message is replaced by the unknown-error text before being
        // formatted into the failure message, so the dialog does not show a blank reason.
        message = !TextUtils.isEmpty(errorMessage) ?
                AndroidApplication.getStringResource(R.string.update_cloud_plan_failed_error, errorMessage)
                : AndroidApplication.getStringResource(R.string.update_cloud_plan_failed_error, AndroidApplication.getStringResource(R.string.update_cloud_plan_unknown_error_occurred));

        String yesLabel = AndroidApplication.getStringResource(R.string.ok_label);
        String noLabel = null;
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(title, message, yesLabel, noLabel, null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager(), "update_sub_plan_failed_dialog");
    }

    /**
     * The current pick becomes the new baseline before it is sent. hasPendingChanges is not
     * recomputed here; the save item stays as it is until the next adapter change or a success
     * callback re-checks it.
     */
    private void saveSubPlan() {
        subPlanDeviceIds = subPlanDeviceAdapter.getSubPlanDevices();
        String currentSubPlanDeviceIds = joinDeviceIds(subPlanDeviceIds);
        presenter.updateUserSubPlan(currentSubPlanDeviceIds);
    }

    @Override
    public void clearViews() {
        subPlanDeviceAdapter.clearSubPlanDevices();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true);
        presenter = new CloudPlanPresenter();
        subPlanDeviceAdapter = new UserSubPlanDeviceAdapter();
        subPlanDeviceAdapter.setListener(deviceItemClickListener);
        // Registered once per fragment instance and removed in onDestroy, so the observer survives
        // when the view is recreated.
        subPlanDeviceAdapter.registerAdapterDataObserver(deviceAdapterObserver);
        // Starts with an empty baseline, so before the first load any non-empty pick counts as a
        // pending change.
        subPlanDeviceIds = new ArrayList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cloud_plan_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cloud_plan, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subPlanDeviceAdapter.unregisterAdapterDataObserver(deviceAdapterObserver);
        subPlanDeviceAdapter.setListener(null);
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter from the RecyclerView that is about to be destroyed; the same
        // adapter is attached again if the view is recreated.
        mUserSubPlanView.setAdapter(null);
        super.onDestroyView();
        presenter.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save_plan) {
            saveSubPlan();
        }
        // Returning false lets normal menu processing continue after the save.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.menu_save_plan);
        if (menuItem != null) {
            if (hasPendingChanges) {
                menuItem.setVisible(true);
            } else {
                menuItem.setVisible(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this fragment's class as the current screen each time it resumes.
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached to this view before the first load below is requested.
        presenter.start(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mUserSubPlanView.setLayoutManager(linearLayoutManager);
        mUserSubPlanView.setAdapter(subPlanDeviceAdapter);
        setupSwipeRefresh();
        loadDevices();
    }

    @Override
    public void showListDevices(List<Device> deviceList, List<String> inSubPlanDeviceIds) {
        // The loaded ids become the baseline, and setItems gives the same ids to the adapter, so
        // the next check finds no pending change.
        subPlanDeviceIds = inSubPlanDeviceIds;
        subPlanDeviceAdapter.setItems(deviceList, inSubPlanDeviceIds);
        // The adapter and baseline are updated even without a view, because they outlive it; only
        // the visibility changes are skipped.
        if (getView() == null) {
            return;
        }

        // A null or empty device list hides the list. A non-empty one shows both the list and its
        // title row.
        if (deviceList != null && deviceList.size() > 0) {
            mUserSubPlanView.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layout_sub_plan_title).setVisibility(View.VISIBLE);
        } else {
            mUserSubPlanView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadPlanFailedDialog(String errorMessage) {
        String title = AndroidApplication.getStringResource(R.string.subscription_load_failed_title);

        String displayErrorMessage;
        // Falls back to the unknown-error text for a null or empty message before formatting it
        // into the load-failed text.
        displayErrorMessage = TextUtils.isEmpty(errorMessage) ? AndroidApplication.getStringResource(R.string.update_cloud_plan_unknown_error_occurred) : errorMessage;
        String message = AndroidApplication.getStringResource(R.string.subscription_load_failed_error, displayErrorMessage);

        String yesLabel = AndroidApplication.getStringResource(R.string.ok_label);
        String noLabel = null;
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(title, message, yesLabel, noLabel, null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {

            }

            @Override
            public void onCancelClick() {

            }
        });
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager(), "load_cloud_plan_failed_dialog");
    }

    @Override
    public void showRefreshing(boolean refreshing) {
        // Guards against the field being null, which it is after the binding's unbind clears it.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Requires a non-null plan and an existing view. A plan whose max devices is zero or less
     * counts as no plan: the title shows the cameras label, and the slot row and separator are
     * hidden. Otherwise the remaining slots are the max minus the picked ids; for example, a max
     * of 5 with 3 picked shows 2.
     */
    void updateSlotInfo(List subPlanDeviceIds, UserCloudPlan plan) {
        if(plan.getMaxDevices()<=0){
            // no update plan
            mDevicesTitleText.setText(R.string.cameras_label);
            getView().findViewById(R.id.layout_slot_remaining_info).setVisibility(View.GONE);
            getView().findViewById(R.id.separator_remaining).setVisibility(View.GONE);
        }else{
            // subscribe plan
            getView().findViewById(R.id.layout_slot_remaining_info).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.separator_remaining).setVisibility(View.VISIBLE);
            int slotRemaining = plan.getMaxDevices() - subPlanDeviceIds.size();
            mDevicesTitleText.setText(R.string.manage_cloud_plan_instruction_message);
            mSubPlanSlotRemainingText.setText(String.valueOf(slotRemaining));
        }
    }

    @Override
    public void updateSubPlanInfo(List<String> subPlanDeviceIds, UserCloudPlan plan) {
        // Returns early without a view, because updateSlotInfo looks up child views through
        // getView().
        if (getView() == null) {
            return;
        }
        Log.d("Mira", "User plan id: " + plan.getId() + ", deviceIds: " + this.subPlanDeviceIds);
        updateSlotInfo(subPlanDeviceIds, plan);

        int devicesAllowed = plan.getMaxDevices();
        String subPlanName = plan.getName();
        Log.d("Mira", "SubPlan ID: " + plan.getId() + ", name: " + subPlanName
                + ", max devices: " + devicesAllowed);

        // A null or blank plan name is shown as the none label.
        if (TextUtils.isEmpty(subPlanName)) {
            subPlanName = AndroidApplication.getStringResource(R.string.none_label);
        }
        mSubPlanNameText.setText(subPlanName);
        // Gives the adapter the plan's device limit.
        subPlanDeviceAdapter.setSubPlanDeviceMax(devicesAllowed);
    }

    @Override
    public void updateUserSubPlanFailed(String errorMessage) {
        // The reload is requested before the dialog opens. The baseline still holds the ids from
        // saveSubPlan until showListDevices replaces it.
        loadDevices();
        showUpdatePlanFailedDialog(errorMessage);
    }

    @Override
    public void updateUserSubPlanSuccess(UserCloudPlan userCloudPlan) {
        // The baseline already equals the saved pick from saveSubPlan, so the save item is
        // re-checked against the adapter's current pick. The slot count uses that pick too.
        updateSaveButtonState();
        updateSlotInfo(subPlanDeviceAdapter.getSubPlanDevices(), userCloudPlan);
    }
}
