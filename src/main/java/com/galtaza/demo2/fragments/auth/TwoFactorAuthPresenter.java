/*
 * Drives the two-factor settings screen: reloading user info, listing and removing trusted
 * devices, and toggling two-factor auth. Each action shows progress on the view and posts a
 * request event on the bus. A matching @Subscribe handler takes the reply and updates the view.
 * Boolean flags record which request is in flight, so the shared network and server error handlers
 * know which controls to restore. Devices live in a map keyed by id, rebuilt wholesale on each
 * list reply.
 */
package com.galtaza.demo2.fragments.auth;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.GetTwoFactorAuthDevicesEvent;
import com.galtaza.demo2.events.GetTwoFactorAuthDevicesReturnEvent;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.RemoveAllTwoFactorAuthDevicesEvent;
import com.galtaza.demo2.events.RemoveAllTwoFactorAuthDevicesReturnEvent;
import com.galtaza.demo2.events.RemoveTwoFactorAuthDeviceEvent;
import com.galtaza.demo2.events.RemoveTwoFactorAuthDeviceReturnEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.events.ShowNoNetworkEvent;
import com.galtaza.demo2.events.ShowServerErrorEvent;
import com.galtaza.demo2.events.UserDoLoadInfoEvent;
import com.galtaza.demo2.events.UserDoLoadInfoReturnEvent;
import com.galtaza.demo2.events.UserGetKeyUriEvent;
import com.galtaza.demo2.events.UserGetKeyUriReturnEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthInstallAppEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthVerificationCodeEvent;
import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.models.responses.TwoFactorAuthDevice;
import com.galtaza.demo2.models.responses.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthPresenter extends EventListeningPresenter<TwoFactorAuthView> {
    /**
     * Keyed by String.valueOf(device id); being a hash map, its values come back in no set order,
     * not the server's order.
     */
    private ConcurrentMap<String, TwoFactorAuthDevice> devices = new ConcurrentHashMap<>();
    private UserInfo userInfo;
    /**
     * Set by reloadUserInfo so the reply handler ignores user-info replies this presenter did not
     * ask for.
     */
    private boolean reloadingUserInfo;
    /**
     * These two flags tell the error handlers whether to re-enable the two-factor switch or the
     * clear-all button.
     */
    private boolean fetchingKeyUri = false;
    private boolean clearingAllDevices = false;

    @Subscribe
    public void onEvent(Object event) {
    }

    private void addDevices(List<TwoFactorAuthDevice> deviceList) {
        // A null list adds nothing, which leaves the device map empty after the list reply clears
        // it.
        if (deviceList == null)
            return;

        for (TwoFactorAuthDevice device : deviceList) {
            // A device whose id is already present replaces the earlier entry, so duplicates
            // collapse to the last one seen.
            devices.put(String.valueOf(device.getId()), device);
        }
    }

    private synchronized void clearDevices() {
        devices.clear();
    }

    public void reloadUserInfo() {
        // The flag must be set before posting, or a fast reply would be dropped by the reply
        // handler.
        reloadingUserInfo = true;

        if (view != null) {
            view.showRefreshing(true);
        }

        post(new UserDoLoadInfoEvent());
    }

    private void showDevices() {
        // Snapshot copy so the view gets a plain list that later map changes do not alter.
        List<TwoFactorAuthDevice> list = new ArrayList<>(devices.values());
        if (view != null) {
            view.showRefreshing(false);
            view.showDeviceList(list);
        }
    }

    public void loadDeviceList(){
        if (view != null) {
            view.showRefreshing(true);
        }
        post(new GetTwoFactorAuthDevicesEvent());
    }

    public void removeDevice(TwoFactorAuthDevice deviceToRemove) {
        if (view != null){
            view.showLoading(true);
        }
        // deviceToRemove must be non-null because its id is read here; loading is hidden by the
        // remove reply or an error handler.
        post(new RemoveTwoFactorAuthDeviceEvent(deviceToRemove.getId()));
    }

    public void clearAllDevices(){
        if (view != null){
            view.showLoading(true);
            // The button stays disabled until the return event or an error re-enables it, so a
            // second clear-all cannot start in between.
            view.setClearAllButtonEnabled(false);
        }

        clearingAllDevices = true;
        post(new RemoveAllTwoFactorAuthDevicesEvent());
    }

    public void getKeyUriCode() {
        if (view != null) {
            view.showLoading(true);
            // The switch stays disabled until the key-URI reply or an error handler turns it back
            // on.
            view.setTwoFactorAuthSwitchEnabled(false);
        }
        fetchingKeyUri = true;
        post(new UserGetKeyUriEvent());
    }

    /**
     * For example, 1 fetches a key URI; 0 opens the verification-code screen with requestCode 0
     * and no key data.
     */
    public void proceedTwoFactorAuthChanged(int toggleStatus) {
        // Status 1 enables two-factor auth, anything else disables it
        if (toggleStatus == 1) {
            getKeyUriCode();
        } else {
            gotoVerificationCode(toggleStatus, null);
        }
    }

    public void gotoInstallApp(int requestCode, KeyUriData keyUriData) {
        post(new ShowTwoFactorAuthInstallAppEvent(requestCode, keyUriData, true));
    }

    public void gotoVerificationCode(int requestCode, KeyUriData keyUriData) {
        post(new ShowTwoFactorAuthVerificationCodeEvent(requestCode, keyUriData, true));
    }

    @Subscribe
    public void onEvent(UserDoLoadInfoReturnEvent event) {
        // The flag is cleared even when no view is attached, so that reply is consumed and
        // userInfo keeps its old value.
        if (reloadingUserInfo) {
            reloadingUserInfo = false;

            if (view != null) {
                view.showRefreshing(false);

                // If the event holds neither user info nor an error, only the refresh indicator is
                // stopped.
                if (event.getUserInfo() != null) {
                    userInfo = event.getUserInfo();
                    view.updateUserInfo(userInfo);
                } else if (event.getError() != null) {
                    view.onLoadUserInfoFailed(event.getError().getMessage());
                }
            }
        }
    }

    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        // With no view attached, nothing runs and both in-flight flags stay set until a later
        // reply or error clears them.
        if (view != null){
            view.showRefreshing(false);
            view.showLoading(false);

            if (fetchingKeyUri) {
                fetchingKeyUri = false;
                // The switch is re-validated before being re-enabled, since the toggle that
                // started the fetch did not complete.
                view.validateTwoFactorAuthSwitch();
                view.setTwoFactorAuthSwitchEnabled(true);
            }
            if (clearingAllDevices) {
                clearingAllDevices = false;
                view.setClearAllButtonEnabled(true);
            }
            post(new ShowNoNetworkEvent());
        }
    }

    @Subscribe
    public void onEvent(ServerErrorEvent event) {
        if (view != null){
            view.showRefreshing(false);
            view.showLoading(false);

            if (fetchingKeyUri) {
                fetchingKeyUri = false;
                view.validateTwoFactorAuthSwitch();
                view.setTwoFactorAuthSwitchEnabled(true);
            }
            if (clearingAllDevices) {
                clearingAllDevices = false;
                view.setClearAllButtonEnabled(true);
            }
            post(new ShowServerErrorEvent(false));
        }
    }

    @Subscribe
    public void onEvent(GetTwoFactorAuthDevicesReturnEvent event){
        // Replies arriving while detached are dropped, so the map keeps its previous contents.
        if (view == null)
            return;
        // Clear then add replaces the whole list, so devices removed on the server also disappear
        // locally.
        clearDevices();
        addDevices(event.getDevices());
        showDevices();
    }

    @Subscribe
    public void onEvent(RemoveTwoFactorAuthDeviceReturnEvent event){
        // The device map is not changed here; the list changes only when a later device-list reply
        // arrives.
        if (view != null){
            view.showLoading(false);
        }
        if (event.getError() != null){
            if (view != null){
                view.onRemoveDeviceFailed(event.getError().getMessage());
            }
        } else{
            if (view != null){
                view.onRemoveDeviceSuccess();
            }
        }
    }

    @Subscribe
    public void onEvent(RemoveAllTwoFactorAuthDevicesReturnEvent event){
        // Reset before the view check so a reply while detached still ends the in-flight state.
        clearingAllDevices = false;
        if (view != null){
            view.showLoading(false);
            view.setClearAllButtonEnabled(true);
        }
        if (event.getError() != null){
            if (view != null){
                view.onClearAllDevicesFailed(event.getError().getMessage());
            }
        } else{
            if (view != null){
                view.onClearAllDevicesSuccess();
            }
        }
    }

    @Subscribe
    public void onEvent(UserGetKeyUriReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
            view.setTwoFactorAuthSwitchEnabled(true);
        }
        // Cleared whether or not a view is attached, matching the reply handlers' rule that a
        // reply always ends the request.
        fetchingKeyUri = false;
        if (event.getError() != null) {
            Log.d("Mira", "Get key Uri error: " + event.getError().getMessage());
            if (view != null) {
                view.onGetKeyUriFailed(event.getError().getMessage());
            }
        } else {
            KeyUriData keyUriData = event.getKeyUriData();
            Log.d("Mira", "Get key Uri success");
            if (view != null) {
                view.onGetKeyUriSuccess(keyUriData);
            }
        }
    }
}
