/*
 * Builds a timeline of alarm events for one device from the account's message list and keeps it in
 * step with a TyDeviceInnerView. loadMessageList and loadMore request pages of 500 messages and
 * keep only this device's alarm messages. Each response is appended to mEventList, or replaces it
 * when the offset is 0, and is then posted to the view on the main thread. The shared state
 * mOffset, isLoading and mRequestSeq decides which page comes next and which responses count.
 * Deleting events, reading camera clarity, saving a snapshot and waking the device are separate
 * requests. Bus events reset or reload the list, and onDestroy stops further loads.
 */
package com.tuya.smart.android.demo.live;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.ClearTimelineListEvent;
import com.galtaza.demo2.events.NewEventPushedEvent;
import com.galtaza.demo2.events.show.ShowFullScreenEvent;
import com.galtaza.demo2.events.show.ShowTyDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowTyVideoPlaybackEvent;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;
import com.galtaza.demo2.views.adapters.timeline.TyDeviceEvent;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.sdk.bean.message.MessageListBean;
import com.utils.CaptureUtils;
import com.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TyDeviceInnerPresenter extends EventListeningPresenter<TyDeviceInnerView> {

    private static final String TAG = "TyDeviceInner";

    /**
     * Only messages of this type become timeline events; convertMessageToEvent returns null for
     * every other type.
     */
    private static final int MSG_TYPE_DEVICE_ALARM = 4;

    /**
     * If a page yields fewer than this many events for the device, the next page is fetched at
     * once.
     */
    private final int EVENT_VISIBLE_MAX = 5;

    /**
     * Null until the first response arrives, and reset to null by a push for an empty list;
     * loadMessageList uses null to decide whether to show the loading indicator.
     */
    private List<TimelineEvent> mEventList;

    /**
     * Count of raw messages already fetched, used as the next request offset; 0 means start over
     * and -1 means an empty page was returned, so loadMore does nothing.
     */
    private int mOffset = 0;

    /**
     * Keeps loadMore from starting a second request while one is in flight. Both SDK callbacks of
     * the latest request clear it.
     */
    private boolean isLoading;

    /**
     * Incremented for each request; a callback whose captured number no longer matches was
     * overtaken by a newer request and is ignored.
     */
    private int mRequestSeq;

    private final int mPageLimit = 500;

    /**
     * Set by deleteEvent and read by handleDeleteResult to learn which entries to remove once the
     * server confirms.
     */
    List<TimelineEvent> mDeletingEvents = new ArrayList<>();

    /**
     * Every callback only logs; device state changes do not affect the timeline.
     */
    private IDevListener mDevListener = new IDevListener() {
        @Override
        public void onDevInfoUpdate(String devId) {
            Log.d(TAG, "onDevInfoUpdate, devId: " + devId);
        }

        @Override
        public void onDpUpdate(String devId, String dpStr) {
            Log.d(TAG, "onDpUpdate, devId: " + devId + ", dpStr: " + dpStr);
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
            Log.d(TAG, "onNetworkStatusChanged, devId: " + devId + ", status: " + status);
        }

        @Override
        public void onRemoved(String devId) {
            Log.d(TAG, "onRemoved, devId: " + devId);
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            Log.d(TAG, "onStatusChanged, devId: " + devId + ", online: " + online);
        }
    };

    /**
     * Bound to the main looper; SDK callbacks post view updates through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ITuyaDevice mTyDevice;

    private String mDevId;

    private boolean mDestroyed;

    /**
     * Creates the SDK device handle for devId and registers the logging listener; onDestroy
     * releases both.
     */
    public TyDeviceInnerPresenter(String devId) {
        mDevId = devId;
        mTyDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mTyDevice.registerDevListener(mDevListener);
        mDestroyed = false;
    }

    public void onDestroy() {
        // Set first, so any load started after this point returns at the start of loadMessages.
        mDestroyed = true;
        mTyDevice.unRegisterDevListener();
        mTyDevice.onDestroy();
    }

    @Subscribe
    public void onEvent(Object object) {
    }

    public static TimelineEvent convertMessageToEvent(MessageBean messageBean) {
        int msgType = messageBean.getMsgType();
        TimelineEvent event = null;
        switch (msgType) {
            case MSG_TYPE_DEVICE_ALARM:
                event = new TyDeviceEvent(messageBean);
                break;

        }
        return event;
    }

    /**
     * Keeps messages whose source id equals devId and whose type converts to an event. Messages
     * with an empty source id are skipped, and a null list gives an empty result.
     */
    public static List<TimelineEvent> filterMessageList(List<MessageBean> msg, String devId) {
        Log.d(TAG, "Filter message list by dev id: " + devId);
        List<TimelineEvent> eventList = new ArrayList<>();
        if (msg != null) {
            for (MessageBean bean : msg) {
                if (!TextUtils.isEmpty(bean.getMsgSrcId()) && bean.getMsgSrcId().equals(devId)) {
                    TimelineEvent event = convertMessageToEvent(bean);
                    if (event != null) {
                        eventList.add(event);
                    }
                }
            }
        }

        return eventList;
    }

    /**
     * Keeps convertible messages from the devices whose ids are keys in devIds, or from any device
     * when devIds is null, whose time falls between startTime and endTime. Both bounds use the
     * pattern "yyyy-MM-dd HH:mm". A null or empty msg returns an empty list before any parsing.
     */
    public static List<TimelineEvent> filterMessageListByTime(List<MessageBean> msg, Map<String, String> devIds, String startTime, String endTime) {
        List<TimelineEvent> eventList = new ArrayList<>();
        if (msg == null || msg.isEmpty()) {
            return eventList;
        }

        Calendar calStart = CalendarUtils.getDateWithStringFormat(startTime, "yyyy-MM-dd HH:mm");
        Calendar calEnd = CalendarUtils.getDateWithStringFormat(endTime, "yyyy-MM-dd HH:mm");
        // The reformatted bounds feed only the log line; the range test uses calStart and calEnd.
        startTime = CalendarUtils.showDateWithDefaultLocaleFormat(calStart, "yyyy-MM-dd HH:mm");
        endTime = CalendarUtils.showDateWithDefaultLocaleFormat(calEnd, "yyyy-MM-dd HH:mm");
        Log.d(TAG, "Filter message list by dev ids and time, dev id list: " +
                (devIds != null ? TextUtils.join(",", devIds.keySet()) : null)
                + ", start time: " + startTime + ", end time: " + endTime);
        for (MessageBean bean : msg) {
            if (TextUtils.isEmpty(bean.getMsgSrcId())) {
                continue;
            }
            if (devIds != null && !devIds.containsKey(bean.getMsgSrcId())) {
                continue;
            }

            // The message time is multiplied by 1000 as a long, so the product cannot overflow
            // int.
            Calendar calMsg = CalendarUtils.getDateFromPicker(bean.getTime() * 1000L);
            CalendarUtils.showDateWithDefaultLocaleFormat(calMsg, "yyyy-MM-dd HH:mm");
            if (CalendarUtils.isTimeInRange(calMsg, calStart, calEnd)) {
                TimelineEvent event = convertMessageToEvent(bean);
                if (event != null) {
                    eventList.add(event);
                }
            }

        }

        return eventList;
    }

    /**
     * Removes each confirmed entry from mEventList by equals, so a removed entry leaves the list
     * even if a reload has replaced it with an equal object. It then pushes the shortened list and
     * asks the view to drop its cached events.
     */
    private void handleDeleteResult() {
        if (mDeletingEvents == null) {
            return;
        }
        if (mEventList != null) {
            for (TimelineEvent event : mDeletingEvents) {
                mEventList.remove(event);
            }
        }

        if (view != null) {
            view.updateMessageList(mEventList);
            view.removeCachedEventList();
        }
    }

    /**
     * Example: at offset 0, a page of 500 messages holding 3 of this device's alarms clears the
     * list, adds the 3 and moves mOffset to 500. Because 3 is below 5, loadMore fetches from 500.
     * A later empty page sets mOffset to -1 and ends the chain.
     */
    private void handleMessageListResponse(MessageListBean messageListBean, final String devId) {
        final List<TimelineEvent> events = filterMessageList(messageListBean.getDatas(), devId);
        int filterSize = events != null ? events.size() : 0;
        if (mEventList == null) {
            mEventList = new ArrayList<>();
        }

        if (mOffset == 0) {
            mEventList.clear();
        }

        mEventList.addAll(events);
        Log.d(TAG, "Load message list success, size: "
                + (messageListBean.getDatas() != null ? messageListBean.getDatas().size() : 0)
                + ", filter size: " + filterSize);
        // Posted so the view is touched on the main thread; the view receives mEventList itself,
        // not a copy.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.updateMessageList(mEventList);
                }
            }
        });

        if (messageListBean.getDatas() == null || messageListBean.getDatas().isEmpty()) {
            mOffset = -1;
        } else {
            // Advances by the raw page size, not the filtered count, because the server offset
            // counts every message, including other devices'.
            mOffset += messageListBean.getDatas().size();

            // If the filtered events from the message page are too few, load the next page
            if (filterSize < EVENT_VISIBLE_MAX) {
                Log.d(TAG, "Too few events of current dev in message list, load more");
                loadMore();
            }
        }

    }

    private void loadMessages(final String devId, int offset) {
        if (mDestroyed) {
            Log.d(TAG, "Device inner presenter destroyed, load messages interrupted");
            return;
        }
        Log.d(TAG, "Load message list, devId: " + devId + ", offset: " + offset);
        // The number is captured per request so each callback can tell whether it still belongs to
        // the latest load.
        final int seq = ++mRequestSeq;
        TuyaHomeSdk.getMessageInstance().getMessageList(offset, mPageLimit, new ITuyaDataCallback<MessageListBean>() {
            @Override
            public void onSuccess(MessageListBean messageListBean) {
                if (seq != mRequestSeq) {
                    return;
                }
                // Cleared before the response is handled so that the loadMore call inside
                // handleMessageListResponse can start the next page.
                isLoading = false;
                handleMessageListResponse(messageListBean, devId);
            }

            @Override
            public void onError(String s, final String s1) {
                Log.d(TAG, "Load message list failed, code: " + s + ", msg: " + s1);
                if (seq != mRequestSeq) {
                    return;
                }
                isLoading = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onLoadMessageListFailed(s1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows loading, remembers the list for handleDeleteResult, and sends the event ids to the
     * message service. A null list sends an empty id list. The list is updated only on success and
     * only while a view is attached.
     */
    public void deleteEvent(List<TimelineEvent> eventList) {
        if (view != null) {
            view.showLoading(true);
        }
        mDeletingEvents = eventList;
        List<String> ids = new ArrayList<>();
        if (eventList != null) {
            for (TimelineEvent event : eventList) {
                ids.add(event.getId());
            }
        }
        TuyaHomeSdk.getMessageInstance().deleteMessages(ids, new IBooleanCallback() {
            @Override
            public void onError(String code, String error) {
                if (view != null) {
                    view.showLoading(false);
                    view.showToast(AndroidApplication.getStringResource(R.string.delete_event_fail));
                }
            }

            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showLoading(false);
                    handleDeleteResult();
                    view.showToast(AndroidApplication.getStringResource(R.string.delete_event_success));
                }
            }
        });
    }

    public void getVideoClarity(ITuyaSmartCameraP2P cameraP2P) {
        if (cameraP2P != null) {
            Log.d(TAG, "Get video clarity");
            cameraP2P.getVideoClarity(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.d(TAG, "Get video clarity success, data: " + data);
                    // data must be a decimal integer string, otherwise parseInt throws inside the
                    // callback.
                    final int videoClarity = Integer.parseInt(data);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateVideoClarity(videoClarity);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.d(TAG, "Get video clarity error, code: " + errCode);
                }
            });
        }

    }

    /**
     * Requests from the current mOffset, so it continues paging unless a reset has set mOffset to
     * 0. The loading indicator appears only when no list has been received yet.
     */
    public void loadMessageList(String devId) {
        Log.d(TAG, "Load message list, devId: " + devId);
        mDevId = devId;
        if (mEventList == null && view != null) {
            view.showLoading(true);
        }
        isLoading = true;
        loadMessages(mDevId, mOffset);
    }

    public void loadMore() {
        Log.d(TAG, "Load more TY event, mOffset: " + mOffset
                + ", isLoading? " + isLoading);
        // mOffset -1 means already load all events
        if (mOffset != -1 && !isLoading) {
            isLoading = true;
            loadMessages(mDevId, mOffset);
        }
    }

    public void saveLiveSnapshot(ITuyaSmartCameraP2P cameraP2P, DeviceBean devBean) {
        if (cameraP2P == null) {
            Log.d(TAG, "Save live snapshot, cameraP2P object null");
            return;
        }

        if (devBean == null) {
            Log.d(TAG, "Save live snapshot, devBean object null");
            return;
        }

        // The snapshot is written to the cache directory and then renamed to this per-device path,
        // so each device keeps one cached picture.
        final String picPath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), devBean.getDevId());
        String picDir = CaptureUtils.getCacheDir(AppApplication.getAppContext()).getAbsolutePath() + File.separator;
        Log.d(TAG, "Save live snapshot, pic dir: " + picDir);
        cameraP2P.snapshot(picDir, AppApplication.getAppContext(), new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {
                Log.d(TAG, "Save live snapshot success: " + s
                        + ", renamed to: " + FileUtils.renameFile(s, picPath).getAbsolutePath());
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                Log.d(TAG, "Save live snapshot failed, error: " + i2);
            }
        });
    }

    public void showDeviceSetting(String devId, boolean isSharedDevice) {
        // Hands a settings request event to the base presenter's post; this presenter does no
        // navigation itself.
        post(new ShowTyDeviceSettingEvent(devId, isSharedDevice));
    }

    public void showFullScreen(boolean full) {
        post(new ShowFullScreenEvent(full));
    }

    public void showPlayback(DeviceBean deviceBean, Calendar calendar) {
        post(new ShowTyVideoPlaybackEvent(deviceBean, calendar));
    }

    public void wakeUpDevice() {
        if (mTyDevice != null) {
            // Sends the data point map as JSON, {"149":true}; the outcome is only logged.
            Map<String, Boolean> dps = new HashMap<>();
            dps.put("149", true);
            Log.d(TAG, "Wake up dev command: " + JSON.toJSONString(dps));
            mTyDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Wake up dev failed, code: " + code + ", error: " + error);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Wake up dev success");
                }
            });
        } else {
            Log.d(TAG, "Wake up dev failed, TY device not exist");
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(ClearTimelineListEvent event) {
        // Removed at once so the same sticky event is not delivered again on a later registration.
        removeSticky(ClearTimelineListEvent.class);
        if (mEventList != null) {
            mEventList.clear();
        }
        // Resetting to 0 makes the next load replace the list rather than append to it.
        mOffset = 0;
        if (view != null) {
            view.updateMessageList(mEventList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewEventPushedEvent event) {
        // Pushes for other devices, or with no id, are ignored.
        if (event.getDeviceID() == null
                || !mDevId.equals(event.getDeviceID())) {
            return;
        }
        Log.d(TAG, "Refresh event list, devId: " + event.getDeviceID());
        // Restart from the first page; an empty list is dropped
        if (mEventList == null || mEventList.isEmpty()) {
            // Null makes loadMessageList treat the reload as a first load and show the loading
            // indicator.
            mEventList = null;
        }
        mOffset = 0;

        loadMessageList(event.getDeviceID());
    }
}
