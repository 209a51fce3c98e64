// Stand-in for the device vendor's cloud SDK, which is not served: the homes of the account, kept in memory; none at first.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TuyaHomeManager {
    private final Map<Long, HomeBean> homes = new ConcurrentHashMap<>();
    private final AtomicLong lastHomeId = new AtomicLong();
    private final TuyaDataCache data;

    TuyaHomeManager(TuyaDataCache data) {
        this.data = data;
    }

    public void queryHomeList(final ITuyaGetHomeListCallback callback) {
        final List<HomeBean> list = new ArrayList<>(homes.values());
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    public void createHome(String name, List<String> rooms, final ITuyaHomeResultCallback callback) {
        final HomeBean home = new HomeBean();
        // Home ids are counted up from 1 in memory by this stub, where the vendor SDK takes the id
        // the cloud assigns.
        home.setHomeId(lastHomeId.incrementAndGet());
        home.setName(name);
        if (rooms != null) {
            home.setRooms(new ArrayList<>(rooms));
        }
        homes.put(home.getHomeId(), home);
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(home);
            }
        });
    }

    /** The home with its device list brought up to date from the device cache, or null. */
    HomeBean getHome(long homeId) {
        HomeBean home = homes.get(homeId);
        if (home != null) {
            List<DeviceBean> devices = new ArrayList<>();
            for (DeviceBean bean : home.getDeviceList()) {
                if (data.getDeviceBean(bean.getDevId()) != null) {
                    devices.add(data.getDeviceBean(bean.getDevId()));
                }
            }
            home.setDeviceList(devices);
        }
        return home;
    }
}
