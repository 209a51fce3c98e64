/*
 * Each request runs only while a view is attached and turns the loading state on. Replies arrive
 * as bus events handled by the onEvent overloads, which turn loading off on error or pass the
 * results on. Removal takes two steps: removeShareUser stores the email and asks for that user's
 * shared devices. The device reply then posts RemoveShareUserEvent with the device ids joined by
 * commas, and the remove reply shows a toast and reloads the list. Add and edit only post show
 * events.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.text.TextUtils;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.LoadDeviceListForShareUserEvent;
import com.galtaza.demo2.events.LoadDeviceListForShareUserReturnEvent;
import com.galtaza.demo2.events.LoadShareUserListEvent;
import com.galtaza.demo2.events.LoadShareUserListReturnEvent;
import com.galtaza.demo2.events.RemoveShareUserEvent;
import com.galtaza.demo2.events.RemoveShareUserReturnEvent;
import com.galtaza.demo2.events.show.ShowAddShareUserEvent;
import com.galtaza.demo2.events.show.ShowEditShareUserEvent;
import com.galtaza.demo2.models.responses.ShareDevice;
import com.galtaza.demo2.models.responses.ShareUser;
import com.galtaza.demo2.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * Loads share users through the event bus and gives the view one entry per distinct email. A
 * user is removed from the devices shared with them, then the list is loaded again.
 */
public class GrantAccessPresenter extends EventListeningPresenter<GrantAccessView> {
    /**
     * Rebuilt on each successful load. The values of a ConcurrentHashMap are not kept in insertion
     * order, so the view may get users in a different order from the server reply.
     */
    private ConcurrentMap<String, GrantAccessItem> shareUsersByEmail = new ConcurrentHashMap<>();
    /**
     * The user being removed, set while their shared devices load, so only that reply removes them.
     */
    private String removingShareUserEmail;

    /**
     * Turns loading off and hands the view a new list copied from the map.
     */
    private void pushShareUserList() {
        if(view != null) {
            view.showLoading(false);
            List<GrantAccessItem> accountShares = new ArrayList<>(shareUsersByEmail.values());

            view.updateShareUserList(accountShares);
        }
    }

    /**
     * With no view attached nothing is posted, so no load request is made.
     */
    public void getShareUserList() {
        if(view != null) {
            view.showLoading(true);
            post(new LoadShareUserListEvent());
        }
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * Loads the devices shared with the user first, as the edit screen does, then removes the
     * user from all of them.
     */
    public void removeShareUser(String email) {
        if(view != null) {
            view.showLoading(true);
            // Set before posting, so the reply handler knows which user the returned devices
            // belong to.
            removingShareUserEmail = email;
            post(new LoadDeviceListForShareUserEvent(email));
        }
    }

    /**
     * An exact "email" tracks the email path; any other type, null included, tracks the QR code
     * path. The show event is posted either way.
     */
    public void showAddShareUser(String parentDeviceId, String type) {
        if(view != null) {

            post(new ShowAddShareUserEvent(parentDeviceId, type));
            if(type != null && type.equals("email")) {
                TrackUtils.trackUserClick("GrantAccess/Email");
            } else {
                TrackUtils.trackUserClick("GrantAccess/QRCode");
            }
        }
    }

    public void showEditShareUser(String email) {
        if(view != null) {
            post(new ShowEditShareUserEvent(email));
        }
    }

    @Subscribe
    public void onEvent(LoadDeviceListForShareUserReturnEvent event) {
        // A device-list reply that arrives with no removal pending is ignored.
        if(removingShareUserEmail == null) {
            return;
        }

        String email = removingShareUserEmail;
        // Cleared before anything else, even when the view is gone or the load failed, so a later
        // reply cannot remove this user again.
        removingShareUserEmail = null;
        if(view != null) {
            if(event.getError() != null) {
                view.showLoading(false);
                view.showToast(AndroidApplication.getStringResource(R.string.remove_share_user_access_failed, event.getError().getMessage()));
            } else {
                // Example: devices d1 and d2 post "d1,d2". A null device list posts the removal
                // with no ids.
                List<String> deviceIds = new ArrayList<>();
                if(event.getShareDevices() != null) {
                    for(ShareDevice device : event.getShareDevices()) {
                        deviceIds.add(device.getDeviceId());
                    }
                }
                post(new RemoveShareUserEvent(email, TextUtils.join(",", deviceIds)));
            }
        }
    }

    @Subscribe
    public void onEvent(RemoveShareUserReturnEvent event) {
        if(view != null) {
            // A successful removal reloads the list, which then no longer holds the user.
            if(event.getError() != null) {
                view.showLoading(false);
                view.showToast(AndroidApplication.getStringResource(R.string.remove_share_user_access_failed, event.getError().getMessage()));
            } else {
                // Loading stays on here; getShareUserList keeps it on and the list reply turns it
                // off.
                view.showToast(AndroidApplication.getStringResource(R.string.remove_share_user_access_success));
                getShareUserList();
            }
        }
    }

    @Subscribe
    public void onEvent(LoadShareUserListReturnEvent event) {
        if(view != null) {
            // On failure the previous map is kept and the view is told that the load failed.
            if(event.getError() != null){
                view.showLoading(false);
                view.onLoadShareUserListFailed();
            } else {
                this.shareUsersByEmail.clear();

                List<ShareUser> users = event.getShareUsers();
                if(users != null && !users.isEmpty()) {
                    for(ShareUser user : users) {
                        // Users with a null email are skipped, and only the first user for each
                        // email makes an item.
                        if(user.getEmail() != null && !this.shareUsersByEmail.containsKey(user.getEmail())) {
                            GrantAccessItem accountShare = new GrantAccessInfo(user.getEmail());
                            this.shareUsersByEmail.put(accountShare.getEmail(), accountShare);
                        }
                    }
                }

                pushShareUserList();
            }
        }
    }
}
