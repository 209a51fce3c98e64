/*
 * Drives the add-share-user dialog. Each public request method shows the view's loading state,
 * usually disables the share button, and posts a request event on the event bus; the matching
 * subscriber for the reply hides loading, re-enables the button and reports success or failure to
 * the view. Replies are acted on only while a view is attached. The device list reply rebuilds a
 * map of grant-access devices keyed by device id, which is then split into camera and air-purifier
 * sections for the expandable list. The email share path records whether it is a TY share, so the
 * reply handler can show the register-account warning instead of the normal result.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.dialogs.sharing.add.GrantAccessAddDeviceChildItem;
import com.galtaza.demo2.dialogs.sharing.add.GrantAccessAddDeviceFactory;
import com.galtaza.demo2.dialogs.sharing.add.GrantAccessAddDeviceGroupItem;
import com.galtaza.demo2.events.AddShareUserByQrCodeEvent;
import com.galtaza.demo2.events.AddShareUserByQrCodeReturnEvent;
import com.galtaza.demo2.events.AddShareUserEvent;
import com.galtaza.demo2.events.AddShareUserReturnEvent;
import com.galtaza.demo2.events.AddVerifyShareUserQrCodeEvent;
import com.galtaza.demo2.events.AddVerifyShareUserQrCodeReturnEvent;
import com.galtaza.demo2.events.CancelVerifyShareUserQrCodeEvent;
import com.galtaza.demo2.events.CancelVerifyShareUserQrCodeReturnEvent;
import com.galtaza.demo2.events.DeviceListDoLoadEvent;
import com.galtaza.demo2.events.DeviceListDoReturnEvent;
import com.galtaza.demo2.events.GetGlobalUserDcEvent;
import com.galtaza.demo2.events.GetGlobalUserDcReturnEvent;
import com.galtaza.demo2.events.LoadSharingUserListEvent;
import com.galtaza.demo2.events.LoadSharingUserListReturnEvent;
import com.galtaza.demo2.events.show.ShowGrantAccessEvent;
import com.galtaza.demo2.models.ShareUserDevice;
import com.galtaza.demo2.models.VerifyShareUserDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.GetDcResponse;
import com.galtaza.demo2.models.responses.ShareDeviceStatus;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.Subscribe;

public class AddShareUserPresenter extends EventListeningPresenter<AddShareUserView> {
    private String accountId;
    private String email;
    private boolean isTySharing = false;
    /**
     * Devices the user owns, keyed by device id, so a later device with the same id replaces an
     * earlier one; it is emptied and refilled on every device list reply and read through a
     * snapshot in refreshDeviceList.
     */
    private ConcurrentMap<String, GrantAccessDevice> grantAccessDevices = new ConcurrentHashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public AddShareUserPresenter(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Converts each returned device through the factory and stores it by its id; a null list
     * leaves the map unchanged, which after the preceding clear means the dialog shows no devices.
     */
    private synchronized void updateGrantAccessDevices(List<Device> deviceList) {
        if (deviceList == null) {
            return;
        }

        for (Device device : deviceList) {
            GrantAccessDevice grantAccessDevice = GrantAccessDeviceFactory.createGrantAccessDevice(device);
            grantAccessDevices.put(grantAccessDevice.getDeviceId(), grantAccessDevice);
        }
    }

    // Group 1 collects camera devices, group 2 collects air purifier devices
    private List<GrantAccessAddDeviceChildItem> buildChildItems(int groupId, List<GrantAccessDevice> grantAccessDeviceList, boolean flag) {
        // Returns a fresh, possibly empty list in input order, keeping only LucyGrantAccessDevice
        // entries; any other device type, or a group id other than the two handled, yields no
        // children.
        List<GrantAccessAddDeviceChildItem> grantAccessDeviceChildItemList = new ArrayList<>();

        if (grantAccessDeviceList == null || grantAccessDeviceList.isEmpty()) {
            return grantAccessDeviceChildItemList;
        }

        // The AP test on the device id splits the Lucy devices between the two groups, so each
        // qualifies for exactly one of them, and a null result from the item factory drops it.
        for (GrantAccessDevice grantAccessDevice : grantAccessDeviceList) {
            if (groupId == GrantAccessAddDeviceGroupItem.GROUP_ID_AP) {
                if (grantAccessDevice instanceof LucyGrantAccessDevice && DeviceCap.isApDevice(grantAccessDevice.getDeviceId())) {
                    GrantAccessAddDeviceChildItem grantAccessAddDeviceChildItem = GrantAccessAddDeviceFactory.createGrantAccessAddDeviceChildItem(grantAccessDevice);
                    if (grantAccessAddDeviceChildItem != null) {
                        grantAccessDeviceChildItemList.add(grantAccessAddDeviceChildItem);
                    }
                }
            } else if (groupId == GrantAccessAddDeviceGroupItem.GROUP_ID_CAMERA) {
                if (grantAccessDevice instanceof LucyGrantAccessDevice && !DeviceCap.isApDevice(grantAccessDevice.getDeviceId())) {
                    GrantAccessAddDeviceChildItem grantAccessAddDeviceChildItem = GrantAccessAddDeviceFactory.createGrantAccessAddDeviceChildItem(grantAccessDevice);
                    if (grantAccessAddDeviceChildItem != null) {
                        grantAccessDeviceChildItemList.add(grantAccessAddDeviceChildItem);
                    }
                }
            }
        }

        return grantAccessDeviceChildItemList;
    }

    /**
     * Builds the camera section before the air-purifier section and omits any section with no
     * children, so an empty device map gives an empty list. For example, two cameras and one
     * purifier give an expanded camera group of two followed by a purifier group of one left in
     * its default expanded state, while one purifier alone gives a single expanded purifier group.
     */
    private List<GrantAccessAddDeviceGroupItem> buildGroupItems(List<GrantAccessDevice> grantAccessDeviceList, boolean flag) {
        List<GrantAccessAddDeviceGroupItem> grantAccessAddDeviceGroupItemList = new ArrayList<>();

        int cameraGroup = 0;
        List<GrantAccessAddDeviceChildItem> cameraItems = buildChildItems(GrantAccessAddDeviceGroupItem.GROUP_ID_CAMERA, grantAccessDeviceList, flag);
        if (cameraItems != null && !cameraItems.isEmpty()) {
            String cameraLabel = AndroidApplication.getStringResource(R.string.camera_monitor_lable);
            GrantAccessAddDeviceGroupItem grantAccessAddDeviceCameraGroupItem = new GrantAccessAddDeviceGroupItem(cameraLabel, cameraItems);
            grantAccessAddDeviceCameraGroupItem.id = GrantAccessAddDeviceGroupItem.GROUP_ID_CAMERA;
            grantAccessAddDeviceCameraGroupItem.groupRightCollapsedDrawableId = R.drawable.ic_forward;
            grantAccessAddDeviceCameraGroupItem.groupRightExpandedDrawableId = R.drawable.ic_down_white;
            grantAccessAddDeviceCameraGroupItem.expandable = true;
            grantAccessAddDeviceCameraGroupItem.expanded = true;
            grantAccessAddDeviceGroupItemList.add(grantAccessAddDeviceCameraGroupItem);

            // Serves only as a flag that a camera group was added, read below when deciding
            // whether to expand the purifier group.
            cameraGroup = 1;
        }

        List<GrantAccessAddDeviceChildItem> apItems = buildChildItems(GrantAccessAddDeviceGroupItem.GROUP_ID_AP, grantAccessDeviceList, flag);
        if (apItems != null && !apItems.isEmpty()) {
            String apLabel = AndroidApplication.getStringResource(R.string.air_purifier_model_name);
            GrantAccessAddDeviceGroupItem grantAccessAddDeviceApGroupItem = new GrantAccessAddDeviceGroupItem(apLabel, apItems);
            grantAccessAddDeviceApGroupItem.id = GrantAccessAddDeviceGroupItem.GROUP_ID_AP;
            grantAccessAddDeviceApGroupItem.groupRightCollapsedDrawableId = R.drawable.ic_forward;
            grantAccessAddDeviceApGroupItem.groupRightExpandedDrawableId = R.drawable.ic_down_white;
            grantAccessAddDeviceApGroupItem.expandable = true;
            // Expand the air purifier group only when there is no camera group
            if (cameraGroup == 0) {
                grantAccessAddDeviceApGroupItem.expanded = true;
            }
            grantAccessAddDeviceGroupItemList.add(grantAccessAddDeviceApGroupItem);
        }

        return grantAccessAddDeviceGroupItemList;
    }

    /**
     * Returns the message of the first status whose value is 0, treating that entry as a failed
     * share; null or empty statuses, or none at 0, give null, which the add-share reply handler
     * reads as success.
     */
    private String getFailureMessage(List<ShareDeviceStatus> deviceStatuses) {
        if (deviceStatuses != null && deviceStatuses.size() > 0) {
            for(ShareDeviceStatus status : deviceStatuses) {
                if (status.getStatus() == 0) {
                    return status.getMessage();
                }
            }
        }
        return null;
    }

    /**
     * Posts the event for whichever subscriber shows the grant-access screen; this presenter
     * neither waits for nor handles a reply.
     */
    public void showGrantAccess() {
        post(new ShowGrantAccessEvent(""));
    }

    private void clearGrantAccessDevices() {
        grantAccessDevices.clear();
    }

    /**
     * Ends the loading state started by loadOwnDeviceList and pushes the grouped devices to the
     * view; with no view attached nothing is built.
     */
    private void refreshDeviceList() {
        if (view != null) {
            view.showLoading(false);
            // Copying the values gives the grouping a stable list even if the map changes
            // meanwhile; ConcurrentHashMap has no defined order, so device order within a group is
            // not fixed.
            List<GrantAccessDevice> grantAccessDeviceList = new ArrayList<>(grantAccessDevices.values());
            List<GrantAccessAddDeviceGroupItem> expandGrantAccessAddDeviceGroupItemList = buildGroupItems(grantAccessDeviceList, true);
            List<GrantAccessAddDeviceGroupItem> collapseGrantAccessAddDeviceGroupItemList = buildGroupItems(grantAccessDeviceList, false);
            // The list built with flag false goes first and the one built with flag true second,
            // matching the view's collapse and expand parameters.
            view.updateExpandableDeviceList(collapseGrantAccessAddDeviceGroupItemList, expandGrantAccessAddDeviceGroupItemList);
        }
    }

    /**
     * Only starts the load; the reply arrives in the DeviceListDoReturnEvent handler, and with no
     * view attached no request is posted.
     */
    public void loadOwnDeviceList() {
        if (view != null) {
            view.showLoading(true);
            post(new DeviceListDoLoadEvent());
        }
    }

    public void addShareUser(String email, List<ShareUserDevice> devices) {
        addShareUser(email, devices, false);
    }

    /**
     * The share mode is stored before posting so the AddShareUserReturnEvent handler can tell
     * which kind of request it is answering; the button stays disabled until that reply. With no
     * view attached nothing is stored or posted.
     */
    public void addShareUser(String email, List<ShareUserDevice> devices, boolean tySharing) {
        Log.d("Lucy", "Add Lucy share user, email: " + email + ", isTySharing? " + tySharing);
        if (view != null) {
            view.showLoading(true);
            view.setShareUserButtonEnabled(false);
            this.email = email;
            this.isTySharing = tySharing;
            // The share mode travels as the string "1" for a TY share and "0" otherwise.
            AddShareUserEvent event = new AddShareUserEvent(email, devices, isTySharing ? "1" : "0");
            post(event);
        }
    }

    /**
     * The QR-code requests below follow one pattern: show loading, disable the button, post the
     * event, and leave the matching reply handler to undo both; nothing is posted without a view.
     */
    public void addShareUserByQrCode(List<ShareUserDevice> shareUserDevices) {
        if (view != null) {
            view.showLoading(true);
            view.setShareUserButtonEnabled(false);
            AddShareUserByQrCodeEvent addShareUserByQrCodeEvent = new AddShareUserByQrCodeEvent(shareUserDevices);
            post(addShareUserByQrCodeEvent);
        }
    }

    public void verifyShareUserByQrCode(List<VerifyShareUserDevice> verifyDevices, String shareToken) {
        if (view != null) {
            view.showLoading(true);
            view.setShareUserButtonEnabled(false);
            AddVerifyShareUserQrCodeEvent verifyShareUserQrCodeEvent = new AddVerifyShareUserQrCodeEvent(verifyDevices, shareToken);
            post(verifyShareUserQrCodeEvent);
        }
    }

    /**
     * Unlike the other requests this leaves the share button enabled, and its reply handler only
     * hides the loading state.
     */
    public void getSharingUserList(String token) {
        if (view != null) {
            view.showLoading(true);
            LoadSharingUserListEvent loadSharingUserListEvent = new LoadSharingUserListEvent(token);
            post(loadSharingUserListEvent);
        }
    }

    public void cancelShareUserByQrcode(String shareToken) {
        if (view != null) {
            view.showLoading(true);
            view.setShareUserButtonEnabled(false);
            CancelVerifyShareUserQrCodeEvent cancelVerifyShareUserQrCodeEvent = new CancelVerifyShareUserQrCodeEvent(shareToken);
            post(cancelVerifyShareUserQrCodeEvent);
        }
    }

    /**
     * Catch-all subscriber that accepts an event of any type and ignores it.
     */
    @Subscribe
    public void onEvent(Object event) {
    }

    @Subscribe
    public void onEvent(DeviceListDoReturnEvent deviceListDoReturnEvent) {
        if (view != null) {
            // Clearing before refilling drops devices missing from the new reply; a reply that
            // arrives with no view attached is ignored and leaves the old map in place.
            clearGrantAccessDevices();
            updateGrantAccessDevices(deviceListDoReturnEvent.getDeviceList());
            refreshDeviceList();
        }
    }

    @Subscribe
    public void onEvent(AddVerifyShareUserQrCodeReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
            view.setShareUserButtonEnabled(true);
            if (event.getError() != null) {
                view.onVerifyShareUserByQrCodeFailed(event.getError().getMessage());
            } else {
                view.onVerifyShareUserByQrCodeSuccess();
            }
        }
    }

    @Subscribe
    public void onEvent(LoadSharingUserListReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
            if (event.getError() != null) {
                view.onGetListSharingUserFailed();
            } else {
                // An empty sharing-user list is reported the same way as an error, so the success
                // callback always receives at least one user.
                if (event.getSharingUsers().size() > 0) {
                    view.onGetListSharingUserSuccess(event.getSharingUsers());
                } else {
                    view.onGetListSharingUserFailed();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(AddShareUserByQrCodeReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
            view.setShareUserButtonEnabled(true);

            if (event.getError() != null) {
                view.onAddShareUserByQrCodeFailed(event.getError().getMessage());
            } else {
                String shareToken = event.getShareToken();
                // A reply with no error but a null or empty share token is still a failure, shown
                // with the generic add-friend-failed string.
                if(TextUtils.isEmpty(shareToken)) {
                    view.onAddShareUserByQrCodeFailed(AndroidApplication.getStringResource(R.string.add_friend_failed));
                }
                else {
                    view.onAddShareUserByQrCodeSuccess(shareToken, event.getShareTokenExpiredMsg());
                }
            }
        }
    }

    @Subscribe
    public void onEvent(CancelVerifyShareUserQrCodeReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
            view.setShareUserButtonEnabled(true);
            if (event.getError() != null) {
                view.cancelVerifyShareUserByQrCodeFailed(event.getError().getMessage());
            } else {
                view.cancelVerifyShareUserByQrCodeSuccess();
            }
        }
    }

    @Subscribe
    public void onEvent(AddShareUserReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
            view.setShareUserButtonEnabled(true);

            // The order matters. An error is reported first. Otherwise a TY share shows the
            // register-account warning without reading per-device statuses, and resets the flag so
            // the next reply is judged normally. Only a plain share checks the statuses for a
            // failure message.
            if (event.getError() != null) {
                view.onAddShareUserFailed(event.getError().getMessage());
            } else if (isTySharing) {
                isTySharing = false;
                view.showRegisterAccountWarningDialog();
            } else {
                // Example: statuses with values 1 and 0 return the second entry's message and the
                // share is reported as failed; all statuses at 1 give null and success.
                String message = getFailureMessage(event.getShareStatuses());
                if (!TextUtils.isEmpty(message)) {
                    view.onAddShareUserFailed(message);
                } else {
                    view.onAddShareUserSuccess();
                }
            }
        }
    }

    /**
     * Answers checkUserDc. The shared user counts as existing only when the response is present
     * with a non-empty email and user name; its data-centre id is then compared with the one saved
     * in GlobalServicePreferences. Every branch hides loading and re-enables the button when a
     * view is attached, while the logging happens even without one.
     */
    @Subscribe
    public void onEvent(GetGlobalUserDcReturnEvent event) {
        int sharingUserDc;
        int currentUserDc;

        if (event.getError() != null) {
            Log.d("Lucy", "On check user DC error");
            if(view != null) {
                view.showLoading(false);
                view.setShareUserButtonEnabled(true);
                view.onAddShareUserFailed(AndroidApplication.getStringResource(R.string.get_ty_email_info_failed_msg));
            }
        } else {
            GetDcResponse getDcResponse = event.getGlobalDcResponse();
            if (getDcResponse != null && !TextUtils.isEmpty(getDcResponse.getEmail()) && !TextUtils.isEmpty(getDcResponse.getUserName())) {
                sharingUserDc = getDcResponse.getDcId();
                currentUserDc = new GlobalServicePreferences().getGlobalServiceDcId();
                Log.d("Lucy", "On check user DC success, shared user DC: " + sharingUserDc + ", current user DC: " + currentUserDc);
                // Example: a shared user in DC 2 and a current user in DC 2 report the user as
                // existing so sharing can continue; DC 2 against DC 3 ends with the region error
                // instead.
                if (sharingUserDc == currentUserDc) {
                    if(view != null) {
                        view.showLoading(false);
                        view.setShareUserButtonEnabled(true);
                        view.onCheckUserDcDone(true);
                    }
                } else {
                    // Different DC
                    // Not allow sharing for those not same region
                    if(view != null) {
                        view.showLoading(false);
                        view.setShareUserButtonEnabled(true);
                        view.onAddShareUserFailed(AndroidApplication.getStringResource(R.string.sharing_different_region_error_msg));
                    }
                }
            } else {

                // A missing response, or an empty email or user name, is reported as a user that
                // does not exist, not as an error.
                Log.d("Lucy", "On check user DC done, user not exist");
                if (view != null) {
                    view.showLoading(false);
                    view.setShareUserButtonEnabled(true);
                    view.onCheckUserDcDone(false);
                }
            }
        }
    }

    /**
     * Sends a TY share for an email with no existing account and no devices; unless its reply
     * carries an error, the handler shows the register-account warning.
     */
    public void addTyShareNonExistAccount(String email) {
        Log.d("Lucy", "Add TY share to a non-exist acc: " + email);
        addShareUser(email, new ArrayList<>(), true);
    }

    /**
     * Starts the data-centre check answered by the GetGlobalUserDcReturnEvent handler.
     */
    public void checkUserDc(String userName) {
        Log.d("Lucy", "Check DC location for user: " + userName);
        if(view != null) {
            view.showLoading(true);
            view.setShareUserButtonEnabled(false);
            // The user name goes out Base64 encoded without line breaks, using the platform
            // default charset; for example "ab" becomes "YWI=".
            String userNameEncoded = Base64.encodeToString(userName.getBytes(), Base64.NO_WRAP);
            GetGlobalUserDcEvent getTyEmailInfoEvent = new GetGlobalUserDcEvent(userNameEncoded);
            post(getTyEmailInfoEvent);
        }
    }
}
