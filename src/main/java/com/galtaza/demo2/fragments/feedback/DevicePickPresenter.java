/*
 * Builds the device list for a single-device pick screen from cached devices and posts the user's
 * choice. showDeviceList reads the cache and groups devices into camera/monitor and air purifier
 * sections using DeviceCap.isApDevice. onDeviceChange or setPickedDevice records the choice, and
 * sendPickedDevices posts it as a DeviceListDoPickEvent. The view reference is set in start and
 * cleared in stop.
 */
package com.galtaza.demo2.fragments.feedback;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventPostingPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.DeviceListDoPickEvent;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CacheManager;
import com.galtaza.demo2.views.adapters.feedback.DeviceFeedbackChildItem;
import com.galtaza.demo2.views.adapters.feedback.DeviceFeedbackGroupItem;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DevicePickPresenter extends EventPostingPresenter {
    DevicePickView view;

    /**
     * Holds at most one device; each change replaces it, so a pick event carries zero or one
     * device.
     */
    Device pickedDevice;
    // groupId 2: air purifier devices, any other: non air purifier devices
    private List<DeviceFeedbackChildItem> createDeviceItems(int groupId, List<Device> deviceList) {
        // Group 2 keeps devices whose id DeviceCap reports as air purifier, and any other groupId
        // keeps the rest, so groups 1 and 2 never share a device. A null or empty list gives an
        // empty list.
        List<DeviceFeedbackChildItem> childItems = new ArrayList<>();

        if (deviceList != null && !deviceList.isEmpty()) {
            for (Device device : deviceList) {
                if (groupId == 2) {
                    if(DeviceCap.isApDevice(device.getDeviceId())){
                        childItems.add(new DeviceFeedbackChildItem(device));
                    }

                } else{
                    if(!DeviceCap.isApDevice(device.getDeviceId())){
                        childItems.add(new DeviceFeedbackChildItem(device));
                    }
                }
            }
        }


        return childItems;
    }

    private List<DeviceFeedbackGroupItem> createGroupItems(List<Device> deviceList) {
        List<DeviceFeedbackGroupItem> deviceGroupItems = new ArrayList<>();
        List<DeviceFeedbackChildItem> deviceChildItems;

        // Records whether the camera/monitor group was added, so the air purifier group is
        // expanded only when it is the first section. With a camera and a purifier, only the
        // camera group is set expanded; with purifiers alone, their group is.
        boolean expanded = false;
        deviceChildItems = createDeviceItems(1, deviceList);
        if (deviceChildItems != null && !deviceChildItems.isEmpty()) {
            String groupName = AndroidApplication.getStringResource(R.string.camera_monitor_lable);
            expanded = true;
            DeviceFeedbackGroupItem cameraMonitorDeviceGroup = new DeviceFeedbackGroupItem(groupName, deviceChildItems);
            cameraMonitorDeviceGroup.id = 1;
            cameraMonitorDeviceGroup.groupRightCollapsedDrawableId = R.drawable.ic_forward;
            cameraMonitorDeviceGroup.groupRightExpandedDrawableId = R.drawable.ic_down_white;
            cameraMonitorDeviceGroup.expandable = true;
            cameraMonitorDeviceGroup.expanded = expanded;

            deviceGroupItems.add(cameraMonitorDeviceGroup);
        }

        deviceChildItems = createDeviceItems(2, deviceList);
        if (deviceChildItems != null && !deviceChildItems.isEmpty()) {
            String groupName = AndroidApplication.getStringResource(R.string.air_purifier_model_name);
            DeviceFeedbackGroupItem airPurifierDeviceGroup = new DeviceFeedbackGroupItem(groupName, deviceChildItems);
            airPurifierDeviceGroup.id = 2;
            airPurifierDeviceGroup.groupRightCollapsedDrawableId = R.drawable.ic_forward;
            airPurifierDeviceGroup.groupRightExpandedDrawableId = R.drawable.ic_down_white;
            airPurifierDeviceGroup.expandable = true;
            if(!expanded) {
                airPurifierDeviceGroup.expanded = true;
            }

            deviceGroupItems.add(airPurifierDeviceGroup);
        }

        return deviceGroupItems;
    }

    List<Device> loadDevices() {
        // Reads the devices from CacheManager on every call; nothing here keeps them.
        return CacheManager.loadKodakDevices();
    }

    public void onDeviceChange(Device picked) {
        pickedDevice = picked;
    }

    public void sendPickedDevices(boolean isMultiSelect) {

        if(pickedDevice!=null){
            // Arrays.asList returns a fixed-size list, so subscribers cannot add to it or remove
            // from it.
            post(new DeviceListDoPickEvent(
                    Arrays.asList(pickedDevice), isMultiSelect
            ));
        }else{
            // With nothing picked, an empty list is posted instead, so every call sends an event;
            // isMultiSelect is passed through unchanged.
            post(new DeviceListDoPickEvent(
                    new ArrayList<Device>(), isMultiSelect
            ));
        }
    }

    public void setPickedDevice(Device pickedDevice) {
        this.pickedDevice = pickedDevice;
    }

    public void start(DevicePickView view) {
        this.view = view;
    }

    public void stop() {
        view = null;
    }

    public List<DeviceFeedbackGroupItem> showDeviceList() {
        // Rereads the cache and rebuilds the groups on every call, and returns the items to the
        // caller.
        List<Device> devices = loadDevices();
        return createGroupItems(devices);
    }
}
