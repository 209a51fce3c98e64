/*
 * Connects the edit-share-user screen to an event bus. Public methods set the view's loading or
 * refresh state, often disable the share button, and post request events. The @Subscribe handlers
 * take the matching return events, fill two maps of devices keyed by device id, and report success
 * or failure back to the view. The loadingOwnDevices and updatingShareUser flags tie replies to
 * requests this presenter made. An update with no devices becomes a removal, and the removal reply
 * is then reported through the update callbacks. Every view call is guarded, because the inherited
 * view field can be null.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.dialogs.sharing.edit.GrantAccessEditDeviceChildItem;
import com.galtaza.demo2.dialogs.sharing.edit.GrantAccessEditDeviceFactory;
import com.galtaza.demo2.dialogs.sharing.edit.GrantAccessEditDeviceGroupItem;
import com.galtaza.demo2.events.AddVerifyShareUserQrCodeEvent;
import com.galtaza.demo2.events.AddVerifyShareUserQrCodeReturnEvent;
import com.galtaza.demo2.events.CancelVerifyShareUserQrCodeEvent;
import com.galtaza.demo2.events.CancelVerifyShareUserQrCodeReturnEvent;
import com.galtaza.demo2.events.DeviceListDoReturnEvent;
import com.galtaza.demo2.events.DevicesInfoDoLoadEvent;
import com.galtaza.demo2.events.DevicesInfoReturnEvent;
import com.galtaza.demo2.events.LoadDeviceListForShareUserEvent;
import com.galtaza.demo2.events.LoadDeviceListForShareUserReturnEvent;
import com.galtaza.demo2.events.RemoveShareUserEvent;
import com.galtaza.demo2.events.RemoveShareUserReturnEvent;
import com.galtaza.demo2.events.UpdateShareUserEvent;
import com.galtaza.demo2.events.UpdateShareUserReturnEvent;
import com.galtaza.demo2.events.show.ShowGrantAccessEvent;
import com.galtaza.demo2.models.ShareUserDevice;
import com.galtaza.demo2.models.VerifyShareUserDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.ShareDevice;
import com.galtaza.demo2.models.responses.ShareDeviceStatus;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.Subscribe;

public class EditShareUserPresenter extends EventListeningPresenter<EditShareUserView> {
    private String shareUserEmail;

    /**
     * Set when this presenter asks for its own devices; the DevicesInfoReturnEvent handler drops
     * replies while it is false.
     */
    private boolean loadingOwnDevices = false;
    /**
     * Set by updateShareUser; it gates UpdateShareUserReturnEvent and decides whether a removal
     * reply counts as an update result.
     */
    private boolean updatingShareUser = false;

    /**
     * Both maps are keyed by device id and keep the first entry added for an id.
     */
    private ConcurrentMap<String, GrantAccessDevice> ownDevices = new ConcurrentHashMap<>();
    private ConcurrentMap<String, GrantAccessShareDevice> shareDevices = new ConcurrentHashMap<>();

    public EditShareUserPresenter(String shareUserEmail) {
        this.shareUserEmail = shareUserEmail;
    }

    /**
     * A null list is ignored. Example: two devices that share id X add one entry, the first one;
     * an id already in the map from an earlier call is also kept, so callers clear the map first
     * to replace its contents.
     */
    private synchronized void addOwnDevices(List<Device> devices) {
        if (devices == null) {
            return;
        }

        for (Device device : devices) {
            GrantAccessDevice grantAccessDevice = GrantAccessDeviceFactory.createGrantAccessDevice(device);
            if (!ownDevices.containsKey(grantAccessDevice.getDeviceId())) {
                ownDevices.put(grantAccessDevice.getDeviceId(), grantAccessDevice);
            }
        }
    }

    /**
     * Follows the same merge rule as addOwnDevices: a null list is ignored and existing ids are
     * not overwritten; loadShareDeviceList clears this map before the reply arrives.
     */
    private void addShareDevices(List<ShareDevice> devices) {
        if (devices == null) {
            return;
        }

        for (ShareDevice device : devices) {
            GrantAccessShareDevice grantAccessDevice = GrantAccessDeviceFactory.createGrantAccessShareDevice(device);
            if (!shareDevices.containsKey(grantAccessDevice.getDeviceId())) {
                shareDevices.put(grantAccessDevice.getDeviceId(), grantAccessDevice);
            }
        }
    }

    // categoryId 1 = camera, 2 = air purifier
    private List<GrantAccessEditDeviceChildItem> buildChildItems(int categoryId, List<GrantAccessDevice> grantAccessDevices, boolean onlyShareDevices) {
        // Only LucyGrantAccessDevice instances are taken, and DeviceCap.isApDevice splits them: AP
        // ids go to the AP category and all others to the camera category. Null or empty input, or
        // a category id that matches neither constant, gives an empty list, and null factory
        // results are dropped.
        List<GrantAccessEditDeviceChildItem> childItemList = new ArrayList<>();

        if(grantAccessDevices == null || grantAccessDevices.isEmpty()) {
            return childItemList;
        }

        for (GrantAccessDevice grantAccessDevice : grantAccessDevices) {
            if (categoryId == GrantAccessEditDeviceGroupItem.GROUP_ID_AP) {
                if (grantAccessDevice instanceof LucyGrantAccessDevice) {

                    if(DeviceCap.isApDevice(grantAccessDevice.getDeviceId())) {
                        GrantAccessEditDeviceChildItem item = GrantAccessEditDeviceFactory.createGrantAccessEditDeviceChildItem(grantAccessDevice);
                        if (item != null) {
                            childItemList.add(item);
                        }
                    }
                }
            }

            if (categoryId == GrantAccessEditDeviceGroupItem.GROUP_ID_CAMERA) {
                if (grantAccessDevice instanceof LucyGrantAccessDevice) {

                    if(!DeviceCap.isApDevice(grantAccessDevice.getDeviceId())) {
                        GrantAccessEditDeviceChildItem item = GrantAccessEditDeviceFactory.createGrantAccessEditDeviceChildItem(grantAccessDevice);
                        if (item != null) {
                            childItemList.add(item);
                        }
                    }
                }
            }
        }

        return childItemList;
    }

    /**
     * The camera group comes first, then the air purifier group, and each is added only if it has
     * at least one child. Example: two cameras and no AP devices give a one-element list holding
     * the camera group, and no eligible devices give an empty list.
     */
    private List<GrantAccessEditDeviceGroupItem> buildGroupItems(List<GrantAccessDevice> grantAccessDevices, boolean onlyShareDevices) {
        List<GrantAccessEditDeviceGroupItem> groupItems = new ArrayList<>();

        List<GrantAccessEditDeviceChildItem> cameraItems = buildChildItems(GrantAccessEditDeviceGroupItem.GROUP_ID_CAMERA, grantAccessDevices,onlyShareDevices);


        if (cameraItems != null && !cameraItems.isEmpty()) {
            String topRowContent = AndroidApplication.getStringResource(R.string.camera_monitor_lable);
            GrantAccessEditDeviceGroupItem groupItem = new GrantAccessEditDeviceGroupItem(topRowContent, cameraItems);
            // The group id is the same constant that was used to select its children.
            groupItem.id = GrantAccessEditDeviceGroupItem.GROUP_ID_CAMERA;
            groupItem.groupRightCollapsedDrawableId = R.drawable.ic_forward;
            groupItem.groupRightExpandedDrawableId = R.drawable.ic_down_white;
            groupItem.expandable = true;
            groupItems.add(groupItem);
        }


        List<GrantAccessEditDeviceChildItem> apItems = buildChildItems(GrantAccessEditDeviceGroupItem.GROUP_ID_AP, grantAccessDevices,onlyShareDevices);

        if (apItems != null && !apItems.isEmpty()) {
            String topRowContent = AndroidApplication.getStringResource(R.string.air_purifier_model_name);
            GrantAccessEditDeviceGroupItem groupItem = new GrantAccessEditDeviceGroupItem(topRowContent, apItems);
            groupItem.id = GrantAccessEditDeviceGroupItem.GROUP_ID_AP;
            groupItem.groupRightCollapsedDrawableId = R.drawable.ic_forward;
            groupItem.groupRightExpandedDrawableId = R.drawable.ic_down_white;
            groupItem.expandable = true;
            groupItems.add(groupItem);
        }
        return groupItems;
    }

    // returns the message of the first status that is not 0 (success)
    private String getShareStatusError(List<ShareDeviceStatus> shareStatuses) {
        // Null or empty input, or a list in which every status is 0, yields null.
        if (shareStatuses != null && shareStatuses.size() > 0) {
            for (ShareDeviceStatus shareStatus : shareStatuses) {
                if (shareStatus.getStatus() == 0) {
                    continue;
                }

                return shareStatus.getMessage();
            }
        }

        return null;
    }

    private void clearOwnDevices() {
        ownDevices.clear();
    }

    /**
     * Stops the refresh indicator and gives the view a new list of the share map's values, so
     * later map changes do not change the list the view holds; the order follows the hash map and
     * is not fixed.
     */
    private void updateShareDeviceList() {
        if (view != null) {
            view.showRefreshing(false);
        }

        ArrayList<GrantAccessShareDevice> tempShareDevices = new ArrayList<GrantAccessShareDevice>(shareDevices.values());
        if (view != null) {
            view.onLoadDeviceForShareUserSuccess(tempShareDevices);
        }
    }

    /**
     * Does nothing when there is no view. Both grouped lists are built from one snapshot of own
     * devices, and the unchecked groups are passed first to match the parameter order of
     * updateExpandableDeviceList.
     */
    private void updateDeviceLists() {
        if (view != null) {
            view.showLoading(false);

            ArrayList<GrantAccessDevice> tempDevices = new ArrayList<GrantAccessDevice>(ownDevices.values());

            List<GrantAccessEditDeviceGroupItem> checkedGroup = buildGroupItems(tempDevices,true);
            List<GrantAccessEditDeviceGroupItem> unCheckedGroup = buildGroupItems(tempDevices,false);

            view.updateExpandableDeviceList(unCheckedGroup,checkedGroup);
        }
    }

    /**
     * Shows loading and disables the share button until the CancelVerifyShareUserQrCodeReturnEvent
     * handler enables it again; with no view, nothing is posted.
     */
    public void cancelShareUserByQrcode(String tokenShare){
        if (view != null) {
            view.showLoading(true);
            view.setShareUserButtonEnabled(false);

            post(new CancelVerifyShareUserQrCodeEvent(tokenShare));

        }
    }


    /**
     * Sends the share devices already held to the view again, without a new request.
     */
    public void getUserShareInfo() {
        updateShareDeviceList();
    }

    public void loadOwnDeviceList() {
        if (view != null) {
            view.showRefreshing(true);

            // Set before posting so the DevicesInfoReturnEvent handler accepts the reply; with no
            // view, no request is made and the flag stays as it was.
            loadingOwnDevices = true;
            post(new DevicesInfoDoLoadEvent());
        }
    }

    /**
     * The map is cleared even when no view is attached, so a later push shows no devices until a
     * reply fills the map again.
     */
    public void loadShareDeviceList(String email) {
        shareDevices.clear();  // clear it and wait for data come back.
        if (view != null) {
            view.showRefreshing(true);
            post(new LoadDeviceListForShareUserEvent(email));
        }
    }



    /**
     * Subscribes to every posted object and does nothing with it.
     */
    @Subscribe
    public void onEvent(Object object) {
    }

    /**
     * Leaves updatingShareUser unchanged, so unless an update already set it, the reply is
     * reported through the removal callbacks.
     */
    public void removeShareUser(String memberId,String deviceIdsString) {
        if (view != null) {
            view.showLoading(true);
            view.setShareUserButtonEnabled(false);

            post(new RemoveShareUserEvent(memberId,deviceIdsString));
        }
    }

    /**
     * When remove is true the result goes to onUpdateShareUserDone; when false the success toast
     * is shown and onRemoveShareUserSuccess is called. Loading is hidden in both cases.
     */
    public void removeTyShareUser(boolean remove) {
        Log.d("Lucy", "No TY share user info exist, remove share user done");
        if (view != null) {
            view.showLoading(false);

            if(remove)
                view.onUpdateShareUserDone();
            else
            {
                view.showToast(AndroidApplication.getStringResource(R.string.remove_friend_success));
                view.onRemoveShareUserSuccess();
            }
        }
    }

    /**
     * Posts whether or not a view is attached.
     */
    public void showGrantAccess(){
        post(new ShowGrantAccessEvent(""));
    }

    public void updateShareUser(String memberId, List<ShareUserDevice> shareUserDeviceList ,String deviceIdsString) {
        if (view != null) {
            view.showLoading(true);
            view.setShareUserButtonEnabled(false);

            // Set before the path is chosen, so both the update reply and the removal reply are
            // reported as update results.
            updatingShareUser = true;

            // Example: an empty or null device list turns the update into a removal of the member
            // using deviceIdsString.
            if(shareUserDeviceList == null || shareUserDeviceList.isEmpty()) {
                Log.d("Lucy", "Empty Lucy share devices, remove the user");
                removeShareUser(memberId,deviceIdsString);
            } else {
                post(new UpdateShareUserEvent(memberId, shareUserDeviceList));
            }
        }
    }

    /**
     * The button stays disabled until the AddVerifyShareUserQrCodeReturnEvent handler runs.
     */
    public void verifyShareUserByQrCode(List<VerifyShareUserDevice> verifyShareUserDeviceList, String token) {
        if (view != null) {
            view.showLoading(true);
            view.setShareUserButtonEnabled(false);
            post(new AddVerifyShareUserQrCodeEvent(verifyShareUserDeviceList, token));
        }
    }

    @Subscribe
    public void onEvent(RemoveShareUserReturnEvent event) {
        Log.d("Lucy", "On remove Lucy share user done, updating share devices? " + updatingShareUser);

        if (view != null) {
            // On error, the flag decides which failure callback receives the message, and the flag
            // is cleared if it was set.
            if (event.getError() != null) {
                view.showLoading(false);

                if(updatingShareUser) {
                    updatingShareUser = false;
                    view.onUpdateShareUserFailed(event.getError().getMessage());

                } else {
                    view.onRemoveShareUserFailed(event.getError().getMessage());
                }
            } else {
                // A successful removal that came from updateShareUser is reported as an update. A
                // direct removal goes on to removeTyShareUser(false), which hides loading, shows a
                // toast and reports removal success.
                if(updatingShareUser) {
                    updatingShareUser = false;
                    view.showLoading(false);
                    view.onUpdateShareUserSuccess();
                } else {
                    // remove Ty share user if removing Lucy share user success
                    removeTyShareUser(false);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(DevicesInfoReturnEvent event) {
        // Replies not requested through loadOwnDeviceList are dropped. The flag is cleared even
        // when the view is gone, so only one reply per request is used.
        if(!loadingOwnDevices) {
            return;
        }

        loadingOwnDevices = false;

        if (view != null) {
            view.showRefreshing(false);

            // Own devices are replaced, not merged, and a null UserDevicesInfo leaves the lists
            // empty.
            clearOwnDevices();

            UserDevicesInfo userDevicesInfo = event.getUserDevicesInfo();
            if (userDevicesInfo != null) {
                addOwnDevices(userDevicesInfo.getOwnDevices());
            }

            updateDeviceLists();
        }
    }

    @Subscribe
    public void onEvent(DeviceListDoReturnEvent event) {

        // No flag gates this handler: every such event replaces own devices with its list, and a
        // null list empties them.
        if (view != null) {
            view.showRefreshing(false);

            clearOwnDevices();
            addOwnDevices(event.getDeviceList());

            updateDeviceLists();
        }
    }

    @Subscribe
    public void onEvent(LoadDeviceListForShareUserReturnEvent event) {
        if (view != null) {

            // On success, new entries merge into the map that loadShareDeviceList cleared, and
            // then the whole map is pushed to the view.
            if (event.getError() != null) {
                view.onLoadDeviceForShareUserFailed();
            } else {
                addShareDevices(event.getShareDevices());
                updateShareDeviceList();
            }
        }
    }

    @Subscribe
    public void onEvent(UpdateShareUserReturnEvent event) {
        // Ignores replies unless an update is pending, and clears the flag before checking the
        // view.
        if(!updatingShareUser) {
            return;
        }

        updatingShareUser = false;
        if (view != null) {
            view.showLoading(false);

            if (event.getError() != null) {
                view.onUpdateShareUserFailed(event.getError().getMessage());
            } else {
                // A request-level error is reported first. Otherwise the first non-zero per-device
                // status supplies the failure message, and a null or empty message leads to
                // onUpdateShareUserSuccess.
                String shareStatusError = getShareStatusError(event.getShareStatuses());

                if(!TextUtils.isEmpty(shareStatusError)) {
                    view.onUpdateShareUserFailed(shareStatusError);
                } else {
                    view.onUpdateShareUserSuccess();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(AddVerifyShareUserQrCodeReturnEvent event) {
        // Hides loading and enables the button that verifyShareUserByQrCode disabled, before
        // reporting either outcome.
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
    public void onEvent(CancelVerifyShareUserQrCodeReturnEvent event){
        // Works like the verify handler: it restores the controls that cancelShareUserByQrcode
        // disabled, then reports the result.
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

}
