// Stand-in for the device vendor's cloud SDK, which is not served: timers of devices, kept in memory by task name and device; listing them needs the phone online.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A builder's actions are a JSON array of {"time": "HH:mm", "dps": {...}}: each action becomes one
 * timer whose value is the JSON text of its dps.
 */
public class TuyaTimerManager {
    private final List<Timer> timers = new ArrayList<>();
    private final AtomicLong lastTimerId = new AtomicLong();

    /**
     * The type argument is ignored in this stub: timers are matched on taskName and devId alone,
     * while the vendor SDK uses the type to tell a device's timers from a group's.
     */
    public void getTimerList(String taskName, String devId, TimerDeviceTypeEnum type,
                             final ITuyaDataCallback<TimerTask> callback) {
        // Only this method checks CloudReplies.phoneOffline(); adding, updating and switching
        // timers succeed offline in this stub, whereas the vendor SDK keeps timers in the cloud
        // and needs the network for each of these calls.
        if (CloudReplies.phoneOffline()) {
            CloudReplies.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(CloudReplies.NETWORK_ERROR, "No network connection");
                }
            });
            return;
        }
        final TimerTask task = new TimerTask();
        task.setTaskName(taskName);
        synchronized (timers) {
            for (Timer timer : timers) {
                if (timer.getTaskName().equals(taskName) && timer.getDevId().equals(devId)) {
                    task.getTimerList().add(timer);
                }
            }
        }
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(task);
            }
        });
    }

    public void addTimer(TuyaTimerBuilder builder, final IResultCallback callback) {
        final List<Timer> made;
        try {
            made = fromActions(builder, null);
        } catch (RuntimeException e) {
            replyError(callback, "Bad actions: " + builder.getActions());
            return;
        }
        synchronized (timers) {
            timers.addAll(made);
        }
        replySuccess(callback);
    }

    public void updateTimer(TuyaTimerBuilder builder, final IResultCallback callback) {
        String timerId = String.valueOf(builder.getTimerId());
        synchronized (timers) {
            Timer old = find(timerId);
            if (old == null) {
                replyError(callback, "No timer " + timerId);
                return;
            }
            List<Timer> made;
            try {
                made = fromActions(builder, old);
            } catch (RuntimeException e) {
                replyError(callback, "Bad actions: " + builder.getActions());
                return;
            }
            timers.remove(old);
            if (!made.isEmpty()) {
                made.get(0).setTimerId(timerId);
            }
            timers.addAll(made);
        }
        replySuccess(callback);
    }

    public void updateTimerStatus(String devId, TimerDeviceTypeEnum type, List<String> timerIds,
                                  TimerUpdateEnum update, final IResultCallback callback) {
        synchronized (timers) {
            for (Iterator<Timer> it = timers.iterator(); it.hasNext(); ) {
                Timer timer = it.next();
                if (!timer.getDevId().equals(devId) || !timerIds.contains(timer.getTimerId())) {
                    continue;
                }
                if (update == TimerUpdateEnum.DELETE) {
                    it.remove();
                } else {
                    timer.setStatus(update == TimerUpdateEnum.OPEN ? 1 : 0);
                }
            }
        }
        replySuccess(callback);
    }

    private Timer find(String timerId) {
        for (Timer timer : timers) {
            if (timer.getTimerId().equals(timerId)) {
                return timer;
            }
        }
        return null;
    }

    private List<Timer> fromActions(TuyaTimerBuilder builder, Timer old) {
        List<Timer> made = new ArrayList<>();
        JSONArray actions = JSON.parseArray(builder.getActions());
        for (int i = 0; i < actions.size(); i++) {
            JSONObject action = actions.getJSONObject(i);
            Timer timer = new Timer();
            timer.setTimerId(String.valueOf(lastTimerId.incrementAndGet()));
            timer.setTaskName(builder.getTaskName() != null || old == null
                    ? builder.getTaskName() : old.getTaskName());
            timer.setDevId(builder.getDevId());
            timer.setTime(action.getString("time"));
            timer.setValue(JSON.toJSONString(action.getJSONObject("dps")));
            timer.setLoops(builder.getLoops());
            timer.setRemark(builder.getAliasName());
            timer.setStatus(builder.getStatus());
            timer.setAppPush(builder.isAppPush());
            made.add(timer);
        }
        return made;
    }

    private static void replySuccess(final IResultCallback callback) {
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private static void replyError(final IResultCallback callback, final String message) {
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("TIMER_ERROR", message);
            }
        });
    }
}
