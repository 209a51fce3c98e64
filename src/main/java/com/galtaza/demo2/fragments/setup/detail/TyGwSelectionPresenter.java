/*
 * Loads the base stations of the user's current home for the view and turns a chosen station into
 * a pairing event. loadBaseStationDevices shows loading, then fetches home details directly if a
 * current home is known. Otherwise it first fetches the home list, records the current home id in
 * Constant.HOME_ID and then fetches details. Each outcome stores a list in baseStations, filtered
 * to base-station devices and wrapped as SmartDevice, and posts to the main thread to hide loading
 * and pass the list to the view. Errors also show a toast and pass an empty list.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowTyGwSubDevPairingInstructionEvent;
import com.galtaza.demo2.models.device.SmartDeviceFactory;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.demo.base.app.Constant;
import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.android.demo.family.FamilyManager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TyGwSelectionPresenter extends EventListeningPresenter<TyGwSelectionView> {
    /**
     * Every view update from an SDK callback is posted through this main-looper handler, so the
     * view is touched only on the main thread.
     */
    private Handler mainHandler;
    /**
     * Result of the latest load outcome, read by the posted runnables; each outcome replaces it.
     */
    private List baseStations;

    public TyGwSelectionPresenter() {
        this.baseStations = null;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private void loadHomeList() {
        Log.d("Avery", "Load home list");
        FamilyManager.getInstance().getHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onError(String errorCode, String error) {
                Log.d("Avery", "Query home list error, code: " + errorCode + ", msg: " + error);

                // Fall back to the home's local cache
                TuyaHomeSdk.newHomeInstance(Constant.HOME_ID).getHomeLocalCache(new ITuyaHomeResultCallback() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        L.d("Avery", "Query home local cache: " + JSON.toJSONString(bean));
                        // Cached devices are filtered the same way as live home details, so both
                        // paths give the view only base stations.
                        List devList = new ArrayList();
                        devList.addAll(bean.getDeviceList());
                        baseStations = convertDevices(devList);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // With no attached view the result is dropped, though baseStations
                                // still holds it.
                                if (view != null) {
                                    view.showLoading(false);
                                    view.updateBaseStationList(baseStations);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errorCode, String error) {
                        Log.d("Avery", "Query home local cache error, code: " + errorCode + ", msg: " + error);
                        baseStations = new ArrayList();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.showLoading(false);
                                    view.showToast(error);
                                    // After a cache failure the view gets a toast followed by an
                                    // empty list, so the fragment still records a finished load.
                                    view.updateBaseStationList(baseStations);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // An empty home list stops loading and gives the view an empty list.
                if (homeBeans.size() == 0) {
                    // This path ends loading without any toast.
                    Log.d("Avery", "No home bean in list");
                    baseStations = new ArrayList();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.showLoading(false);
                                view.updateBaseStationList(baseStations);
                            }
                        }
                    });
                    return;
                }

                // The current home is read from FamilyManager after the list arrives. Its id goes
                // into Constant.HOME_ID, which the cache fallback in onError reads.
                HomeBean currentHome = FamilyManager.getInstance().getCurrentHome();
                long homeId = currentHome.getHomeId();
                Log.d("Avery", "Home bean, id: " + homeId + ", name: " + currentHome.getName());
                Constant.HOME_ID = homeId;
                // loadHomeDetail is posted rather than called directly. It reads the current home
                // again itself instead of taking this id.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadHomeDetail();
                    }
                });
            }
        });
    }

    /**
     * Keeps only devices that TuyaDeviceUtils reports as base stations and wraps each as a
     * SmartDevice. For example, five devices of which two are base stations give a two-element
     * list. A null input gives an empty list.
     */
    private List convertDevices(List tyDevices) {
        List convertLst = new ArrayList();
        if (tyDevices != null) {
            for (DeviceBean deviceBean : (List<DeviceBean>) tyDevices) {
                if (TuyaDeviceUtils.isBaseStationDevice(deviceBean)) {
                    convertLst.add(SmartDeviceFactory.createTyDevice(deviceBean));
                }
            }
        }
        return convertLst;
    }

    private void loadHomeDetail() {
        // Relies on FamilyManager having a current home when called, because it takes no home id
        // of its own.
        final HomeBean home = FamilyManager.getInstance().getCurrentHome();
        Log.d("Avery", "Get home detail, home id: " + home.getHomeId() + ", name: " + home.getName());
        TuyaHomeSdk.newHomeInstance(home.getHomeId()).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                Log.d("Avery", "Load base station device of home ID " + home.getHomeId() + " success");

                // The SDK's device list is copied before filtering.
                List devList = new ArrayList();
                devList.addAll(bean.getDeviceList());
                baseStations = convertDevices(devList);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.showLoading(false);
                            view.updateBaseStationList(baseStations);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorCode, String error) {
                Log.d("Avery", "Load base station device of home ID " + home.getHomeId() + " error, code: " + errorCode + ", msg: " + error);

                // An error gives the view a toast followed by an empty list, the same as the
                // cache-failure path.
                baseStations = new ArrayList();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.showLoading(false);
                            view.showToast(error);
                            view.updateBaseStationList(baseStations);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only posts a ShowTyGwSubDevPairingInstructionEvent carrying the gateway id; the pairing
     * screen is shown by whatever handles that event.
     */
    public void goToConfigureSubDevice(String deviceId) {
        Log.d("Avery", "Select base station, GW devId: " + deviceId);
        post(new ShowTyGwSubDevPairingInstructionEvent(deviceId));
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    public void loadBaseStationDevices() {
        // Loading is shown only if a view is attached. Every outcome below posts
        // showLoading(false).
        if (view != null) {
            view.showLoading(true);
        }

        HomeBean currentHome = FamilyManager.getInstance().getCurrentHome();
        // With a known current home, the home-list step is skipped.
        if (currentHome != null) {
            Log.d("Avery", "Load base station device, home id: " + currentHome.getHomeId() + ", name: " + currentHome.getName());
            loadHomeDetail();
        } else {
            Log.d("Avery", "Load base station device, home bean not exist, load home first");
            loadHomeList();
        }
    }
}
