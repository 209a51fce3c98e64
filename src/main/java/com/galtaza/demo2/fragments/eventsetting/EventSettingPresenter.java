/*
 * Loads the user's devices for the event filter settings screen and saves the chosen device filter
 * and date range. getDeviceList marks a request as pending, clears the cache and posts a load
 * event. The matching DevicesInfoReturnEvent fills devicesById and hands grouped list items to the
 * view. The save methods post a sticky date-range event and write the same values to
 * SettingPreferences. Every view call is guarded, because events can arrive while no view is
 * attached.
 */
package com.galtaza.demo2.fragments.eventsetting;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.ClearFilterEvent;
import com.galtaza.demo2.events.DateEventSettingEvent;
import com.galtaza.demo2.events.DevicesInfoDoLoadEvent;
import com.galtaza.demo2.events.DevicesInfoReturnEvent;
import com.galtaza.demo2.fragments.homeevent.EventDeviceFilter;
import com.galtaza.demo2.fragments.homeevent.EventDeviceFilterFactory;
import com.galtaza.demo2.models.device.KodakGenericDevice;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.device.SmartDeviceFactory;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.views.adapters.device.CommonDeviceChosenListGroupItem;
import com.galtaza.demo2.views.adapters.device.DeviceChosenListChildItem;
import com.galtaza.demo2.views.adapters.device.DeviceChosenListGroupItem;
import com.galtaza.demo2.views.adapters.device.DeviceChosenListItemFactory;
import com.galtaza.demo2.views.adapters.device.LucyDeviceChosenListChildItem;
import com.galtaza.demo2.views.adapters.device.TyDeviceChosenListChildItem;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventSettingPresenter extends EventListeningPresenter<EventSettingView> {
    /**
     * Device cache keyed by device id, emptied before each load request, so a repeated id keeps
     * the last device seen.
     */
    private ConcurrentMap<String, SmartDevice> devicesById;
    /**
     * True from getDeviceList until the next DevicesInfoReturnEvent; a response arriving while it
     * is false only hides the loading indicator.
     */
    private boolean waitingForDevices;
    private SettingPreferences settingPreferences;
    private Handler mainHandler;

    public EventSettingPresenter() {
        devicesById = new ConcurrentHashMap<>();
        this.settingPreferences = new SettingPreferences();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null list adds nothing, and devices with a null or empty id are skipped so they never
     * become map keys.
     */
    private void cacheDevices(List<Device> userDevices) {
        if (userDevices == null) {
            return;
        }

        for (Device userDevice : userDevices) {
            if (TextUtils.isEmpty(userDevice.getDeviceId())) {
                continue;
            }

            SmartDevice kodakGenericDevice = SmartDeviceFactory.createKodakDevice(userDevice);
            devicesById.put(kodakGenericDevice.getDeviceId(), kodakGenericDevice);
        }
    }

    // groupId 2: air purifier devices, groupId 1: camera/monitor devices
    private List<DeviceChosenListChildItem> createChildItems(int groupId, List<SmartDevice> deviceList) {
        // Splits devices by DeviceCap.isApDevice on their id: group 2 keeps air purifier ids and
        // group 1 keeps the rest, and only KodakGenericDevice instances pass either test. Any
        // other groupId, or a null or empty list, yields an empty list rather than null.
        List<DeviceChosenListChildItem> childItems = new ArrayList<>();

        if (deviceList != null && !deviceList.isEmpty()) {
            for (SmartDevice smartDevice : deviceList) {
                if (groupId == 2) {
                    if (smartDevice instanceof KodakGenericDevice && DeviceCap.isApDevice(smartDevice.getDeviceId())) {
                        childItems.add((DeviceChosenListItemFactory.createChildItem(smartDevice)))

                        ;
                    }

                } else if (groupId == 1) {
                    if (smartDevice instanceof KodakGenericDevice && !DeviceCap.isApDevice(smartDevice.getDeviceId())) {
                        childItems.add(DeviceChosenListItemFactory.createChildItem(smartDevice));
                    }
                }
            }
        }


        return childItems;
    }

    /**
     * Builds only the camera/monitor group (id 1), expanded, and leaves it out when no device
     * qualifies, so the result can be empty. For example, with one camera and one air purifier
     * cached, the result is a single group holding just the camera.
     */
    private List<DeviceChosenListGroupItem> createGroupItems(List<SmartDevice> deviceList) {
        List<DeviceChosenListGroupItem> deviceGroupItems = new ArrayList<>();
        List<DeviceChosenListChildItem> deviceChildItems;

        deviceChildItems = createChildItems(1, deviceList);
        if (deviceChildItems != null && !deviceChildItems.isEmpty()) {
            String groupName = AndroidApplication.getStringResource(R.string.camera_monitor_lable);
            CommonDeviceChosenListGroupItem cameraMonitorDeviceGroup = new CommonDeviceChosenListGroupItem(groupName, deviceChildItems);
            cameraMonitorDeviceGroup.id = 1;
            cameraMonitorDeviceGroup.groupRightCollapsedDrawableId = R.drawable.ic_forward;
            cameraMonitorDeviceGroup.groupRightExpandedDrawableId = R.drawable.ic_down_white;
            cameraMonitorDeviceGroup.expandable = true;
            cameraMonitorDeviceGroup.expanded = true;

            deviceGroupItems.add(cameraMonitorDeviceGroup);
        }


        return deviceGroupItems;
    }

    private synchronized void clearDevices() {
        devicesById.clear();
    }

    /**
     * Copies the cache values before grouping; ConcurrentHashMap has no fixed order, so device
     * order in the view can vary.
     */
    private void showDevices() {
        if (view != null) {
            view.showLoading(false);
            ArrayList<SmartDevice> smartDevices = new ArrayList<>(devicesById.values());
            List<DeviceChosenListGroupItem> deviceGroups = createGroupItems(smartDevices);

            view.showExpandableDevices(deviceGroups);
        }
    }


    /**
     * Converts the selected child items to a list of event device filters.
     *
     * @param selectedList selected child items
     * @return device filter list, or null if selectedList is null
     */
    public List<EventDeviceFilter> convertToDeviceFilterList(List<DeviceChosenListChildItem> selectedList) {
        List<EventDeviceFilter> filterList = null;
        if (selectedList != null) {
            filterList = new ArrayList<>();
            // Items that are neither Lucy nor Ty child items are skipped, so the result can be
            // shorter than the selection.
            for (DeviceChosenListChildItem selectedItem : selectedList) {
                if (selectedItem instanceof LucyDeviceChosenListChildItem) {
                    filterList.add(EventDeviceFilterFactory.createLucyDeviceFilter(selectedItem.getDeviceId()));
                } else if (selectedItem instanceof TyDeviceChosenListChildItem) {
                    filterList.add(EventDeviceFilterFactory.createTyDeviceFilter(selectedItem.getDeviceId()));
                }
            }
        }

        return filterList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DevicesInfoReturnEvent event) {
        if (view != null) {
            // Loading is hidden even for an unrequested response, so a late or duplicate response
            // still clears the indicator.
            view.showLoading(false);
        }


        if (!waitingForDevices) {
            //not waiting for devices, cancel
            return;
        }

        // Cleared before processing so a second response to the same request is ignored.
        waitingForDevices = false;

        UserDevicesInfo userDevicesInfo = event.getUserDevicesInfo();
        // With null info, showDevices still runs and shows whatever the cache holds, which is
        // empty after getDeviceList cleared it.
        if (userDevicesInfo != null) {
            List<Device> userDevices = userDevicesInfo.getAllDevices();

            cacheDevices(userDevices);
        }

        showDevices();

    }

    /**
     * Starts a load only when a view is attached; otherwise no flag is set and no event is posted.
     */
    public void getDeviceList() {
        if (view != null) {
            view.showLoading(true);
            waitingForDevices = true;
            // Cleared before posting so the response fills an empty cache instead of adding to an
            // earlier load.
            clearDevices();

            post(new DevicesInfoDoLoadEvent());
        }
    }

    public void saveEventFilterSettings(List<EventDeviceFilter> deviceChildList, String startTime, String endTime) {
        // Null or empty times become null in the posted event, but SettingPreferences receives the
        // values as passed, empty strings included.
        String start = (startTime != null && !startTime.isEmpty()) ? startTime : null;
        String end = (endTime != null && !endTime.isEmpty()) ? endTime : null;

        // Sticky, so a subscriber that registers later still receives the latest date range.
        postSticky(new DateEventSettingEvent(start, end));

        settingPreferences.putEventDeviceObjectFilter(deviceChildList);
        settingPreferences.putEventStartDate(startTime);
        settingPreferences.putEventEndDate(endTime);
    }

    /**
     * Like saveEventFilterSettings, but stores the device selection as one comma-separated string.
     */
    public void saveSettings(String commaList, String startTime, String endTime) {
        String start = (startTime != null && !startTime.isEmpty()) ? startTime : null;
        String end = (endTime != null && !endTime.isEmpty()) ? endTime : null;


        postSticky(new DateEventSettingEvent(start, end));

        settingPreferences.putEventDeviceFilter(commaList);
        settingPreferences.putEventStartDate(startTime);
        settingPreferences.putEventEndDate(endTime);

    }

    /**
     * Null in gives null out; filters with a null device id are left out.
     */
    public List<String> getSelectedDeviceIds(List<EventDeviceFilter> eventDeviceFilters) {
        List<String> deviceIds = null;
        if (eventDeviceFilters != null) {
            deviceIds = new ArrayList<>();

            for (EventDeviceFilter eventDeviceFilter : eventDeviceFilters) {
                if (eventDeviceFilter.getDeviceId() != null) {
                    deviceIds.add(eventDeviceFilter.getDeviceId());
                }
            }
        }

        return deviceIds;
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onEvent(ClearFilterEvent event) {
        if (view != null) {
            view.clearViews();
        }
    }
}
