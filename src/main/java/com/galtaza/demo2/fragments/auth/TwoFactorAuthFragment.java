/*
 * Shows the user's two-factor status as a switch and, while it is on, the list of registered
 * devices. Every user action goes to TwoFactorAuthPresenter, and results come back through the
 * TwoFactorAuthView callbacks. onViewCreated disables the switch and asks the presenter to reload
 * user info. updateUserInfo then sets the switch from the loaded data, enables it and requests the
 * device list. Flipping the switch asks the presenter for a key URI, and onGetKeyUriSuccess routes
 * to verification or to app installation depending on whether an authenticator app is found.
 * Removing one device or clearing all of them first asks for confirmation and reloads the list on
 * success.
 */
package com.galtaza.demo2.fragments.auth;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.models.responses.TwoFactorAuthDevice;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.views.adapters.TwoFactorAuthDeviceListAdapter;

import java.util.List;

public class TwoFactorAuthFragment extends ButterKnifeFragment implements TwoFactorAuthView {
    /**
     * Key under which newInstance stores the UserInfo and onCreate reads it back.
     */
    private static final String ARG_USER_PROFILE = "extra_user_profile";
    @BindView(R.id.layout_swipe_refresh_device) SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * These bound views are set to null by unbind in the binding class, which is why the
     * view-touching methods below check for null.
     */
    @BindView(R.id.switch_2fa_status) Switch m2faStatusSwitch;
    @BindView(R.id.layout_2fa_devices_container) View m2faDeviceContainer;
    @BindView(R.id.btn_2fa_clear_all) TextView m2faClearAllText;
    @BindView(R.id.recyclerview_2fa_devices) RecyclerView m2faRecyclerView;
    private TwoFactorAuthPresenter presenter;
    private TwoFactorAuthDeviceListAdapter deviceListAdapter;
    private UserInfo userInfo;
    /**
     * Set to 1 when the user turns the switch on and 2 when they turn it off. It is passed to the
     * presenter and to the verification or install navigation.
     */
    private int twoFactorStatus;
    /**
     * Last status applied through setTwoFactorAuthSwitchStatus. The switch listener compares
     * against it to tell a real user change from the current state.
     */
    private boolean twoFactorEnabled;
    private KeyUriData keyUriData;
    /**
     * Attached only inside setTwoFactorAuthSwitchStatus, so taps on the switch do nothing until a
     * status has been applied once. Example: twoFactorEnabled is false and the user checks the
     * switch, so twoFactorStatus becomes 1 and proceedTwoFactorAuthChanged(1) runs.
     */
    private CompoundButton.OnCheckedChangeListener statusChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // only react when the new state differs from the known 2FA status
            if (twoFactorEnabled != isChecked) {
                Log.d("Lucy", "On 2FA status changed: " + isChecked);
                twoFactorStatus = isChecked ? 1 : 2;
                presenter.proceedTwoFactorAuthChanged(twoFactorStatus);
            }
        }
    };
    private TwoFactorAuthDeviceListAdapter.OnClickItemListener deviceClickListener = new TwoFactorAuthDeviceListAdapter.OnClickItemListener() {
        @Override
        public void onDeviceRemoved(TwoFactorAuthDevice removedDevice) {
            showRemoveDeviceConfirmDialog(removedDevice);
        }
    };
    /**
     * Only whole-data change notifications are handled here, so the clear-all button is recomputed
     * when the adapter reports a full change, not on finer-grained notifications.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            updateClearAllVisibility();
        }
    };

    /**
     * The fragment must be created through this method, because onCreate reads the arguments
     * without a null check.
     */
    public static TwoFactorAuthFragment newInstance(UserInfo userInfo) {
        Bundle args = new Bundle();

        TwoFactorAuthFragment fragment = new TwoFactorAuthFragment();
        args.putSerializable(ARG_USER_PROFILE, userInfo);
        fragment.setArguments(args);

        return fragment;
    }



    /**
     * Keeps the device list hidden and the switch disabled until updateUserInfo has loaded the
     * real status, so the user cannot toggle an unknown state.
     */
    private void resetSwitchState() {
        m2faDeviceContainer.setVisibility(View.GONE);
        setTwoFactorAuthSwitchEnabled(false);
    }

    /**
     * Reads the switch's checked state, so it must run after validateTwoFactorAuthSwitch has set
     * it. Example: checked gives VISIBLE, unchecked or an unbound switch gives GONE.
     */
    private void updateDeviceContainerVisibility() {
        if (m2faDeviceContainer != null) {
            boolean is2FAEnabled = m2faStatusSwitch != null && m2faStatusSwitch.isChecked();
            int visibility = is2FAEnabled ? View.VISIBLE : View.GONE;
            m2faDeviceContainer.setVisibility(visibility);
        }
    }

    private void loadDeviceList() {
        presenter.loadDeviceList();
    }

    private void setupSwipeRefresh() {
        // A pull reloads user info, which leads back into updateUserInfo and a fresh device list.
        // The spinner is turned off through showRefreshing.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("Lucy", "On swipe to refresh 2FA status");
                presenter.reloadUserInfo();
            }
        });
    }

    private void showClearAllConfirmDialog() {
        String title = AndroidApplication.getStringResource(R.string.two_factor_auth_label);
        String message = AndroidApplication.getStringResource(R.string.two_factor_auth_remove_all_devices_confirm);
        // Yes/No confirmation. Only the confirm button acts, and the dialog cannot be dismissed
        // without choosing a button.
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                title,
                message,
                AndroidApplication.getStringResource(R.string.yes_label),
                AndroidApplication.getStringResource(R.string.no_label),
                null
        );
        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                presenter.clearAllDevices();
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.setCancelable(false);
        // Any exception from show, such as one thrown once the fragment's state is already saved,
        // is dropped and the dialog just does not appear.
        try {
            dialog.show(getFragmentManager(), "clear_all_devices_confirm_dialog");
        } catch (Exception e) {
        }
    }

    /**
     * Single-button notice showing the presenter's failure message.
     */
    private void showClearAllFailedDialog(String message) {
        String title = AndroidApplication.getStringResource(R.string.two_factor_auth_label);
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                title,
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null
        );
        dialog.setCancelable(false);
        try {
            dialog.show(getFragmentManager(), "clear_all_devices_failed_dialog");
        } catch (Exception e) {
        }
    }

    private void showGetKeyUriFailedDialog(String message) {
        String title = AndroidApplication.getStringResource(R.string.two_factor_auth_label);
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                title,
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null
        );
        dialog.setCancelable(false);
        try {
            dialog.show(getFragmentManager(), "get_key_uri_fail_dialog");
        } catch (Exception e) {
        }
    }

    private void showRemoveDeviceFailedDialog(String message) {
        String title = AndroidApplication.getStringResource(R.string.two_factor_auth_label);
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                title,
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null
        );
        dialog.setCancelable(false);
        try {
            dialog.show(getFragmentManager(), "remove_2fa_device_failed_dialog");
        } catch (Exception e) {
        }
    }

    private void showRemoveDeviceConfirmDialog(final TwoFactorAuthDevice device) {
        String title = AndroidApplication.getStringResource(R.string.two_factor_auth_label);
        // The confirmation text includes the device model of the row the user tapped.
        String message = AndroidApplication.getStringResource(R.string.two_factor_auth_remove_single_device_confirm, device.getDeviceModel());
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                title,
                message,
                AndroidApplication.getStringResource(R.string.yes_label),
                AndroidApplication.getStringResource(R.string.no_label),
                null
        );
        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // The outcome arrives in onRemoveDeviceSuccess or onRemoveDeviceFailed.
                presenter.removeDevice(device);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.setCancelable(false);
        try {
            dialog.show(getFragmentManager(), "remove_2fa_device_confirm_dialog");
        } catch (Exception e) {
        }
    }

    /**
     * Shows clear-all only when there is something to clear. For example, 0 devices hides it and 3
     * devices shows it.
     */
    private void updateClearAllVisibility() {
        int itemCount = deviceListAdapter.getItemCount();
        if (m2faClearAllText != null) {
            m2faClearAllText.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.btn_2fa_clear_all)
    public void onClearAllClick() {
        showClearAllConfirmDialog();
    }





    @Override
    public void onClearAllDevicesFailed(String message) {
        Log.d("Lucy", "On clear all devices failed");
        showClearAllFailedDialog(message);
    }

    @Override
    public void onClearAllDevicesSuccess() {
        Log.d("Lucy", "On clear all devices success");
        // reload devices list
        presenter.loadDeviceList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial user info. It is replaced by each updateUserInfo call.
        userInfo = (UserInfo) getArguments().getSerializable(ARG_USER_PROFILE);
        presenter = new TwoFactorAuthPresenter();
        // The adapter is made here rather than with the view, so it lives as long as the fragment.
        // The observer and listener registered here are removed in onDestroy.
        deviceListAdapter = new TwoFactorAuthDeviceListAdapter();
        deviceListAdapter.registerAdapterDataObserver(adapterDataObserver);
        deviceListAdapter.setListener(deviceClickListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_two_factor_auth, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        deviceListAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        deviceListAdapter.setListener(null);
    }

    @Override
    public void onDestroyView() {
        // Detaches the long-lived adapter from the RecyclerView before the view goes away. The
        // presenter is stopped after the view teardown, matching the start in onViewCreated.
        if (m2faRecyclerView != null) {
            m2faRecyclerView.setAdapter(null);
        }

        super.onDestroyView();
        presenter.stop();
    }

    /**
     * The user's toggle was not applied, so the switch is set back to the status held in userInfo
     * before the error is shown.
     */
    @Override
    public void onGetKeyUriFailed(String message) {
        Log.d("Lucy", "On get key URI failed");
        // restore switch state
        validateTwoFactorAuthSwitch();

        showGetKeyUriFailedDialog(message);
    }

    @Override
    public void onGetKeyUriSuccess(KeyUriData keyUriData) {
        // Kept for the install check below and forwarded with twoFactorStatus to whichever screen
        // comes next.
        this.keyUriData = keyUriData;

        // check if any Authenticator apps is installed?
        boolean installed = AndroidFrameworkUtils.isAuthenticatorAppInstalled(AppApplication.getAppContext(), this.keyUriData.getKeyUri());
        if (installed) {
            // normal flow
            presenter.gotoVerificationCode(twoFactorStatus, keyUriData);
        } else {
            Log.d("Lucy", "No Authenticator app installed");

            // No authenticator app found, let user install first to move forward ...
            presenter.gotoInstallApp(twoFactorStatus, keyUriData);
        }
    }

    @Override
    public void onLoadUserInfoFailed(String message) {
        // Unlike the other failure dialogs, this one has no title, only the message and an OK
        // button.
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                null,
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null
        );
        dialog.setCancelable(false);
        try {
            dialog.show(getFragmentManager(), "load_user_info_failed_dialog");
        } catch (Exception e) {
        }
    }

    @Override
    public void onRemoveDeviceFailed(String message) {
        Log.d("Lucy", "On remove 2FA device failed");
        showRemoveDeviceFailedDialog(message);
    }

    @Override
    public void onRemoveDeviceSuccess() {
        Log.d("Lucy", "On remove 2FA device success");
        // reload devices list
        presenter.loadDeviceList();
    }

    @Override
    public void onResume() {
        super.onResume();
        CurrentScreenTracker.getInstance().setCurrentScreenName(TwoFactorAuthFragment.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is started before any call that can call back into this view.
        presenter.start(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        m2faRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        m2faRecyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter is reattached on every view creation. After that the switch is reset before
        // reloadUserInfo, so it stays disabled until data arrives.
        m2faRecyclerView.setAdapter(deviceListAdapter);
        // reset switch state
        resetSwitchState();
        setupSwipeRefresh();

        // load user info
        presenter.reloadUserInfo();
    }

    @Override
    public void setClearAllButtonEnabled(boolean enabled) {
        if (m2faClearAllText != null) m2faClearAllText.setEnabled(enabled);
    }

    @Override
    public void setTwoFactorAuthSwitchEnabled(boolean enabled) {
        if (m2faStatusSwitch != null) m2faStatusSwitch.setEnabled(enabled);
    }

    @Override
    public void setTwoFactorAuthSwitchStatus(boolean twoFactorEnabled) {
        // Stored before setChecked so the listener's comparison already sees the new value.
        this.twoFactorEnabled = twoFactorEnabled;

        if (m2faStatusSwitch != null) {
            // disable callback ...
            m2faStatusSwitch.setOnCheckedChangeListener(null);
            // The listener is detached so this programmatic change does not count as a user toggle
            // and start the enable or disable flow.
            m2faStatusSwitch.setChecked(twoFactorEnabled);
            // re-attach callback to handle user clicks on Switch
            m2faStatusSwitch.setOnCheckedChangeListener(statusChangeListener);
        }
    }

    @Override
    public void showDeviceList(List<TwoFactorAuthDevice> deviceList) {
        if (deviceListAdapter != null) {
            deviceListAdapter.setItems(deviceList);
        }
    }

    @Override
    public void showRefreshing(boolean refresh) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refresh);
        }
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        // The order matters: the switch is set from the new data first, then enabled, then the
        // container visibility is read from it, and finally the device list is requested.
        this.userInfo = userInfo;

        //re-validate Switch status
        validateTwoFactorAuthSwitch();

        setTwoFactorAuthSwitchEnabled(true);

        // validate device list visibility
        updateDeviceContainerVisibility();

        // show device list
        loadDeviceList();

    }

    @Override
    public void validateTwoFactorAuthSwitch() {
        if (userInfo != null) {
            // With no user info, the switch is shown as off.
            setTwoFactorAuthSwitchStatus(userInfo.isTfaStatus());
        } else {
            setTwoFactorAuthSwitchStatus(false);
        }
    }
}
