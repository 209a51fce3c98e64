/*
 * Drives a screen that lists devices and shows the user's cloud plan, by chaining three bus
 * requests. loadDeviceList asks for devices, the device reply calls getCloudPlans, and the catalog
 * reply calls requestUserCloudPlan. The user-plan reply marks the devices on the user's plan and
 * matches its plan id against the catalog held in cloudPlans, so that list must be filled before
 * the reply is handled. updateUserSubPlan runs on its own and reports back with the plan recorded
 * by the last load.
 */
package com.galtaza.demo2.fragments.cloudplan;

import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DeviceListDoLoadEvent;
import com.galtaza.demo2.events.DeviceListDoReturnEvent;
import com.galtaza.demo2.events.GetCloudPlansEvent;
import com.galtaza.demo2.events.GetCloudPlansReturnEvent;
import com.galtaza.demo2.events.UserDoGetCloudPlanEvent;
import com.galtaza.demo2.events.UserDoGetCloudPlanReturnEvent;
import com.galtaza.demo2.events.UserDoUpdateCloudPlanEvent;
import com.galtaza.demo2.events.UserDoUpdateCloudPlanReturnEvent;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.UserCloudPlan;
import com.galtaza.demo2.models.responses.UserCloudPlanResponse;
import com.galtaza.demo2.utils.CameraUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CloudPlanPresenter extends EventListeningPresenter<CloudPlanView> {
    /**
     * Plan matched by the last user-plan reply; it is handed to the view after a successful
     * update.
     */
    private UserCloudPlan currentPlan;
    private List<Device> deviceList = new ArrayList<>();
    private List<UserCloudPlan> cloudPlans;

    /**
     * Inserts the given devices at the front of deviceList, unless deviceList already begins with
     * a device that CameraUtils.isOwnDevice accepts; a null argument leaves the list unchanged.
     */
    private void prependDevices(List<Device> cameras) {
        if (cameras != null) {
            boolean containsOwnType = deviceList.size() > 0
                    && CameraUtils.isOwnDevice(deviceList.get(0));

            if (!containsOwnType) {
                deviceList.addAll(0, cameras);
            }
        }
    }

    private void requestUserCloudPlan() {
        if (view != null) {
            view.showRefreshing(true);
        }
        post(new UserDoGetCloudPlanEvent());
    }

    /**
     * Shows the blocking loading state rather than the refresh spinner; the reply is handled in
     * onEvent(UserDoUpdateCloudPlanReturnEvent).
     */
    public void updateUserSubPlan(String subPlanId) {
        if (view != null) {
            view.showLoading(true);
        }
        post(new UserDoUpdateCloudPlanEvent(subPlanId));
    }

    void getCloudPlans() {
        if (view != null) {
            view.showRefreshing(true);
        }

        post(new GetCloudPlansEvent());
    }

    /**
     * Clears and requests only when a view is attached, so while detached the device list keeps
     * its old entries.
     */
    public void loadDeviceList() {
        if (view != null) {
            view.showRefreshing(true);
            deviceList.clear();
            post(new DeviceListDoLoadEvent());
        }
    }

    @Subscribe
    public void onEvent(DeviceListDoReturnEvent event) {
        // A reply that arrives with no view attached ends the chain here, and no catalog request
        // follows.
        if (view != null) {
            prependDevices(event.getDeviceList());
            getCloudPlans();
        }

    }

    @Subscribe
    public void onEvent(GetCloudPlansReturnEvent event) {
        if (event.getError() == null) {
            // A fresh PlanPresenter is used only to write the catalog into the shared cache; that
            // method does not touch its view.
            PlanPresenter planPresenter = new PlanPresenter();
            planPresenter.updateCloudPlansCache(event.getResponse());

            cloudPlans = event.getResponse().getUserCloudPlans();
            // requestUserCloudPlan checks the view itself, so this step runs even while detached.
            requestUserCloudPlan();
        } else {
            Log.d("Lucy", "Get cloud plans failed");
            if (view != null) {
                view.showRefreshing(false);
                view.showLoadPlanFailedDialog(event.getError().getMessage());
            }
        }
    }

    @Subscribe
    public void onEvent(UserDoGetCloudPlanReturnEvent event) {
        if (view != null) {
            view.showRefreshing(false);

            if (event.getError() != null) {
                view.showLoadPlanFailedDialog(event.getError().getMessage());
            } else {
                UserCloudPlanResponse cachedUserCloudPlan = event.getUserCloudPlanResponse();
                String planId = cachedUserCloudPlan.getPlanId();
                List<String> selectedDeviceIdList = new ArrayList<>();

                // Get the list of selected devices
                if (cachedUserCloudPlan.getDevices() != null) {
                    for (Device device : cachedUserCloudPlan.getDevices()) {
                        // A device counts as selected only when its plan id is non-empty and
                        // equals the user's plan id; with plan "p1", devices tagged "p1", "" and
                        // "p2" yield only the first device's id.
                        if (!TextUtils.isEmpty(device.getPlanId()) && device.getPlanId().equals(planId)) {
                            selectedDeviceIdList.add(device.getDeviceId());
                        }
                    }
                }

                view.showListDevices(deviceList, selectedDeviceIdList);

                // Get the current plan object
                for (UserCloudPlan cloudPlan : cloudPlans) {
                    if (cloudPlan.getId().equals(planId)) {
                        currentPlan = cloudPlan;
                        view.updateSubPlanInfo(selectedDeviceIdList, cloudPlan);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEvent(UserDoUpdateCloudPlanReturnEvent event) {
        if (view != null) {
            view.showLoading(false);

            if (event.getError() != null) {
                String message = event.getError().getMessage();
                Log.d("Lucy", "Update user sub plan failed: " + message);
                view.updateUserSubPlanFailed(message);
            } else {
                Log.d("Lucy", "Update user sub plan success");
                view.updateUserSubPlanSuccess(currentPlan);
            }
        }
    }

    /**
     * Catch-all subscriber: receives every posted event and ignores it.
     */
    @Subscribe
    public void onEvent(Object o) {}
}
