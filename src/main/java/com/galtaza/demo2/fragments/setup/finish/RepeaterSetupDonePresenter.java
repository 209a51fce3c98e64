/*
 * Loads the user's devices for the repeater-done screen and groups them into PU entries for the
 * view. loadDevicesInfo shows loading, resets the retry budget and posts a load request. A reply
 * with device info is grouped at once, while a null reply, a network error or a server error each
 * use up one delayed retry. Once the budget is spent, devices from the simple cache are filtered
 * to the user's own and shown instead. directToHome clears the back stack and shows the
 * subscription dialog only after the first successful setup.
 */
package com.galtaza.demo2.fragments.setup.finish;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.DevicesInfoDoLoadEvent;
import com.galtaza.demo2.events.DevicesInfoReturnEvent;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.events.show.ShowSubscriptionUpgradeDialogEvent;
import com.galtaza.demo2.fragments.setup.detail.BuData;
import com.galtaza.demo2.fragments.setup.detail.BuDataEntry;
import com.galtaza.demo2.fragments.setup.detail.PuData;
import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.PU;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.galtaza.demo2.utils.CameraUtils;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterSetupDonePresenter extends EventListeningPresenter<RepeaterSetupDoneView> {
    private UserDevicesInfo userDevicesInfo;
    /**
     * Remaining retries; starting from 2, the third failure in a row falls back to the cache.
     */
    private int retryCount = 2;

    /**
     * Groups devices by their PU's MAC: each qualifying device becomes a BU entry attached to the
     * PU entry for that MAC, which is created the first time the MAC is seen. A device is skipped
     * when the range extender checks fail for its firmware versions, when it has no PU info, or
     * when the MAC is empty. For example, three qualifying devices sharing one MAC yield one PU
     * entry with three BU entries. The result's order follows the HashMap, not the input list.
     */
    private List buildPuList(List deviceList){
        Map<String, PuDataEntry> puDataMap = new HashMap<>();
        if (deviceList != null && !deviceList.isEmpty()) {
            for (Object object : deviceList) {
                Device device = (Device) object;

                // Missing firmware leaves an empty version string, so the capability checks never
                // receive null.
                String behaviorFwVersion = "";
                String puFwVersion = "";

                if (device.getFirmware() != null) {
                    behaviorFwVersion = device.getFirmware().getVersion();
                }
                if (device.getPuFirmware() != null) {
                    puFwVersion = device.getPuFirmware().getVersion();
                }

                if (DeviceCap.supportRangeExtender(device.getDeviceId(), behaviorFwVersion) &&
                        DeviceCap.doesPuSupportRangeExtender(puFwVersion)) {
                    if (device.getPuInfo() != null) {
                        PU puInfo = device.getPuInfo();
                        if (TextUtils.isEmpty(puInfo.getMac())) {
                            continue;
                        }

                        String puDeviceId = puInfo.getMac();

                        BuDataEntry buData = new BuData(device);
                        buData.setPuDeviceId(puDeviceId);

                        if (puDataMap.containsKey(puDeviceId)) {
                            PuDataEntry existingPuData = puDataMap.get(puDeviceId);
                            if (existingPuData != null) {
                                existingPuData.addBu(buData);
                                puDataMap.put(puDeviceId, existingPuData);
                            }
                        } else {
                            PuDataEntry puData = new PuData(puInfo);
                            puData.addBu(buData);
                            puDataMap.put(puDeviceId, puData);
                        }
                    }
                }
            }
        }

        List<PuDataEntry> puDataList = new ArrayList<>(puDataMap.values());
        puDataMap.clear();

        return puDataList;
    }

    private void retryLoadDevices(){
        // Post-decrement compares the old value, so from 2 the checks go 2, 1, then 0. That gives
        // two retries, each posted five seconds after its failure, before the cache is used.
        if (retryCount-- > 0){
            postDelay(new DevicesInfoDoLoadEvent(), 5000L);
        } else {
            List cachedDevices = AppApplication.getSimpleCache().getAsObjectList("device_list_caching_key", Device.class);
            List<Device> ownDevices = new ArrayList<>();
            if (cachedDevices != null && !cachedDevices.isEmpty()) {
                for (Object object : cachedDevices) {
                    Device device = (Device) object;

                    // Keeps only devices CameraUtils counts as the user's own, matching the
                    // getOwnDevices list used on a live reply.
                    if (CameraUtils.isOwnDevice(device)) {
                        ownDevices.add(device);
                    }
                }
            }
            List puList = buildPuList(ownDevices);
            if (view != null){
                view.showLoading(false);
                view.updatePuList(puList);
            }
        }
    }

    public void loadDevicesInfo(){
        if (view != null){
            view.showLoading(true);
        }
        // Resetting here gives every explicit load a fresh budget; delayed retries post the load
        // event directly and keep counting down.
        retryCount = 2;
        post(new DevicesInfoDoLoadEvent());
    }

    @Subscribe
    public void onEvent(Object o) {
    }

    @Subscribe
    public void onEvent(DevicesInfoReturnEvent event){
        // Loading is hidden even on a null reply, so a retry then runs without the indicator until
        // it succeeds or falls back to the cache.
        if (view != null){
            view.showLoading(false);
        }
        userDevicesInfo = event.getUserDevicesInfo();
        if (this.userDevicesInfo == null){
            retryLoadDevices();
        } else {
            List<Device> ownDevices = userDevicesInfo.getOwnDevices();
            List puList = buildPuList(ownDevices);
            if (view != null) {
                view.updatePuList(puList);
            }
        }
    }

    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        // Errors trigger a retry only while a view is attached; otherwise they leave the budget
        // untouched.
        if (view != null) {
            Log.d("RepeaterSetup", "RepeaterSetupDone, on network error");
            retryLoadDevices();
        }
    }

    @Subscribe
    public void onEvent(ServerErrorEvent event) {
        if (view != null) {
            Log.d("RepeaterSetup", "RepeaterSetupDone, on server error");
            retryLoadDevices();
        }
    }

    public void directToHome() {
        post(new FragmentDoClearBackStackEvent());

        SharedPreferences prefs = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        // A missing key reads as true, so the dialog shows on the first continue; writing false
        // below keeps it from appearing again.
        Boolean isOwnSetup = prefs.getBoolean("first_time_setup_success", true);

        if (isOwnSetup) {
            post(new ShowSubscriptionUpgradeDialogEvent());
            // apply writes to disk asynchronously, but the in-memory preferences return false
            // immediately on the next read.
            prefs.edit().putBoolean("first_time_setup_success", false).apply();
        }
    }
}
