/*
 * Supplies devices to a `DeviceCacheView` from the local cache or from the server. `loadDevices`
 * and `loadDevice` read `CacheManager` synchronously. `loadOnlineDevices` posts a request and sets
 * `awaitingOnlineDevices`, so only a reply that follows a request is handled. A successful reply
 * merges owned and shared devices, saves them to the cache if any exist, and passes them to the
 * view.
 */
package com.galtaza.demo2.fragments.homedevice;

import android.text.TextUtils;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DevicesInfoDoLoadEvent;
import com.galtaza.demo2.events.DevicesInfoReturnEvent;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.galtaza.demo2.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DeviceCachePresenter extends EventListeningPresenter<DeviceCacheView> {
    private boolean awaitingOnlineDevices = false;

    public void loadDevices() {
        List<Device> cacheDevices = CacheManager.loadKodakDevices();
        if (view != null) {
            view.updateOnlineDeviceList(cacheDevices);
        }
    }

    /**
     * Matches the id case-insensitively and skips null entries. The view receives null for an
     * empty id, an empty cache or no match.
     */
    public void loadDevice(String deviceId) {
        Device device = null;
        if (!TextUtils.isEmpty(deviceId)) {
            List<Device> cacheDevices = CacheManager.loadKodakDevices();
            if (cacheDevices != null && cacheDevices.size() > 0) {
                for (Device cacheDevice : cacheDevices) {
                    if (cacheDevice != null) {
                        if (deviceId.equalsIgnoreCase(cacheDevice.getDeviceId())) {
                            device = cacheDevice;
                            break;
                        }
                    }
                }
            }
        }

        if (view != null) {
            view.updateCacheDevice(device);
        }
    }

    public void loadOnlineDevices() {
        awaitingOnlineDevices = true;
        post(new DevicesInfoDoLoadEvent());
    }

    @Subscribe
    public void onEvent(DevicesInfoReturnEvent event) {
        // Replies arriving without a pending request are ignored; the flag is cleared after any
        // reply.
        if (awaitingOnlineDevices) {
            if (event.getError() != null) {
                String message = event.getError().getMessage();
                if (view != null) {
                    view.onLoadOnlineDeviceListFailed(message);
                }
            } else {
                // Owned devices come first, then shared ones. An empty result is not saved, so the
                // cache keeps its previous list while the view receives an empty list.
                List<Device> onlineDevices = new ArrayList<>();
                UserDevicesInfo response = event.getUserDevicesInfo();
                if (response != null) {
                    List<Device> ownDevices = response.getOwnDevices();
                    List<Device> shareDevices = response.getShareDevices();

                    if (ownDevices != null) {
                        onlineDevices.addAll(ownDevices);
                    }
                    if (shareDevices != null) {
                        onlineDevices.addAll(shareDevices);
                    }

                    if (onlineDevices.size() > 0) {
                        CacheManager.saveKodakDevices(onlineDevices);
                    }
                }

                if (view != null) {
                    view.updateOnlineDeviceList(onlineDevices);
                }
            }
        }

        awaitingOnlineDevices = false;
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}
