/*
 * Loads cached devices, puts them in the user's saved order on a background HandlerThread, and
 * hands the result to the view on the main thread; it also saves a new order as a list of device
 * ids. loadDeviceList fills a map keyed by device id on the caller's thread and then queues an
 * apply message, and saveSmartDeviceOrderList queues a save message. The single background thread
 * handles these one at a time in queue order, so an apply and a save never overlap. onDestroy
 * drops queued messages and stops the thread, after which requests go unhandled.
 */
package com.galtaza.demo2.fragments.deviceorder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.device.SmartDeviceFactory;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.Subscribe;

public class DeviceOrderPresenter extends EventListeningPresenter<DeviceOrderView> {
    /**
     * A concurrent map because it is filled on the caller's thread and read on the order thread; a
     * repeated id keeps the last device put.
     */
    private ConcurrentMap deviceMap = new ConcurrentHashMap();
    private Handler mainHandler;
    private OrderHandlerThread orderThread;

    public DeviceOrderPresenter() {
        super();
        mainHandler = new Handler(Looper.getMainLooper());

        // start must come before createHandler, whose getLooper waits for the started thread's
        // looper, and both must finish before any request uses the handler.
        orderThread = new OrderHandlerThread();
        orderThread.start();
        orderThread.createHandler();
    }

    private synchronized void cacheDevices(List models) {
        if (models == null) {
            return;
        }
        // Converts each cached response with the factory; devices without an id are left out.
        for (Device device : (List<Device>) models) {
            SmartDevice smartDevice = SmartDeviceFactory.createKodakDevice(device);
            if (!TextUtils.isEmpty(smartDevice.getDeviceId())) {
                deviceMap.put(smartDevice.getDeviceId(), smartDevice);
            }
        }
    }

    private void applyDeviceOrder() {
        //get devices values from ConcurrentMap copy to List
        final List devices = new ArrayList(deviceMap.values());
        Log.d("DeviceOrder", "Apply device order");
        // An empty map clears both the cached devices and the saved order.
        if (devices.isEmpty()) {
            CacheManager.clearDevices();
            CacheManager.clearOrderList();
        } else {
            List orderIds = CacheManager.loadSmartDeviceOrderList();
            if (orderIds != null && !orderIds.isEmpty()) {
                // ids without a matching device are dropped from the order list
                int i = 0;
                // Starting from the map's iteration order, each matched device is swapped into
                // position i, so saved devices come first in saved order. Example: devices A,B,C
                // and ids C,X,A: C swaps to 0 giving C,B,A; X is removed; A swaps to 1 giving
                // C,A,B; the ids become C,A.
                while (i < orderIds.size()) {
                    int index = indexOfDevice(devices, (String) orderIds.get(i));
                    // An id beyond the number of devices is removed as well.
                    if (index > -1 && i < devices.size()) {
                        Collections.swap(devices, i, index);
                        i++;
                    } else {
                        orderIds.remove(i);
                    }
                }
            } else {
                // Without a saved order, the first device with the keep-alive capability is
                // swapped to the top, and the former first device takes its old place.
                for (int i = 0; i < devices.size(); i++) {
                    SmartDevice smartDevice = (SmartDevice) devices.get(i);
                    if (smartDevice != null && smartDevice.hasKeepAliveCap()) {
                        if (i > 0) {
                            Collections.swap(devices, i, 0);
                        }
                        break;
                    }
                }
            }

            // Writes the loaded id list back, minus any ids dropped above.
            CacheManager.saveSmartDeviceOrderList(orderIds);
        }
        // The list is delivered on the main thread; nothing is shown if no view is attached by
        // then.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showLoading(false);
                    view.showDeviceList(devices);
                }
            }
        });
    }

    /**
     * @return index of device in devices, or -1
     */
    private int indexOfDevice(List devices, String deviceId) {
        int index = -1;
        if (devices != null && !devices.isEmpty()) {
            for (int i = 0; i < devices.size(); i++) {
                SmartDevice smartDevice = (SmartDevice) devices.get(i);
                // Ids match ignoring case; an empty or null id never matches.
                if (!TextUtils.isEmpty(deviceId) && deviceId.equalsIgnoreCase(smartDevice.getDeviceId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private void cacheOrderList(List orderDevices) {
        Log.d("DeviceOrder", "Cache order list async");
        // A null or empty list clears the stored order instead of saving an empty one.
        if (orderDevices == null || orderDevices.isEmpty()) {
            CacheManager.clearOrderList();
            return;
        }

        CacheManager.saveSmartDeviceOrderList(orderDevices);
    }

    private synchronized void clearDeviceMap() {
        this.deviceMap.clear();
    }

    private void scheduleApplyOrder() {
        orderThread.requestApply();
    }

    public void initDeviceOrderList() {
        loadDeviceList();
    }

    public void loadDeviceList() {
        // Cleared first so devices from an earlier load do not linger.
        clearDeviceMap();
        if (view != null) {
            view.showLoading(true);
        }

        List cachedKodakDevices = CacheManager.loadKodakDevices();
        if (cachedKodakDevices != null) {
            cacheDevices(cachedKodakDevices);
        }
        scheduleApplyOrder();

    }

    public void onDestroy() {
        // Queued messages are removed before quit, so a save still waiting in the queue is
        // dropped.
        if (orderThread != null) {
            orderThread.cancelPending();
            orderThread.quit();
            try {
                orderThread.interrupt();
            } catch (Exception ex) {

            }
        }
    }

    public void saveSmartDeviceOrderList(List<SmartDevice> orderDevices) {
        orderThread.requestSave(orderDevices);
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    private class OrderHandlerThread extends HandlerThread {

        /**
         * Message codes for the background handler; a save message carries its device list in
         * msg.obj.
         */
        private final int SAVE_SMART_DEV_ORDER_LIST = 1;

        private final int APPLY_SMART_DEV_ORDER_LIST = 2;

        private Handler handler;

        public OrderHandlerThread() {
            super(OrderHandlerThread.class.getSimpleName());
        }

        public void requestApply() {
            handler.sendEmptyMessage(APPLY_SMART_DEV_ORDER_LIST);
        }

        /**
         * The list itself, not a copy, travels in msg.obj.
         */
        public void requestSave(List orderDevices) {
            Message msg = Message.obtain(handler,
                    SAVE_SMART_DEV_ORDER_LIST,
                    orderDevices);
            handler.sendMessage(msg);
        }

        /**
         * Keeps device ids in list order, skipping devices without one; a null list yields a null
         * id list, which cacheOrderList treats as clearing.
         */
        private void persistOrder(List orderDevices) {
            List orderIds = null;
            if (orderDevices != null) {
                orderIds = new ArrayList();
                for (Object model : orderDevices) {
                    SmartDevice smartDevice = (SmartDevice) model;
                    if (!TextUtils.isEmpty(smartDevice.getDeviceId())) {
                        orderIds.add(smartDevice.getDeviceId());
                    }

                }
            }
            cacheOrderList(orderIds);
        }

        public void createHandler() {
            // Runs on this thread's looper, so applyDeviceOrder and persistOrder execute off the
            // main thread; unknown codes are ignored.
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case APPLY_SMART_DEV_ORDER_LIST:
                            Log.d("DeviceOrder", "Handle APPLY_SMART_DEV_ORDER_LIST");
                            applyDeviceOrder();
                            break;
                        case SAVE_SMART_DEV_ORDER_LIST:
                            Log.d("DeviceOrder", "Handle SAVE_SMART_DEV_ORDER_LIST");
                            List orderDevices = (List) msg.obj;
                            persistOrder(orderDevices);
                            break;
                    }
                }
            };
        }

        public void cancelPending() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
