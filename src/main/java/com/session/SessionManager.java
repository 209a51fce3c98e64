/*
 * Keeps one process-wide MQTT session and routes commands and their replies through it. init reads
 * the configuration from the provider and, if it is valid, tears down any old session and calls
 * startSession. That creates a looper thread and an MQTTConnection, then posts a connect event.
 * The thread turns that event into a network-constrained WorkManager job whose result is watched
 * on the main thread. Connection callbacks move the state from CONNECTED to SUBSCRIBED, and
 * failures retry after 5 s. Commands live in pendingCommands, keyed by timestamp, which this class
 * shares with the thread that fires timeouts. While sessionActive is false, every callback tears
 * the session down.
 */
package com.session;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.obdavio.command.CommandResponseCallback;
import com.obdavio.command.mqtt.MQTTConnection;
import com.obdavio.command.mqtt.MqttConnectionCallback;
import com.obdavio.command.mqtt.SendCommandProjectorCallBack;
import com.obdavio.push.PushReceiverCallback;
import com.obdavio.push.data.MqttPushInfo;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Class dùng để kết nối MQTT cho toàn bộ app
 *
 */
public class SessionManager implements MqttConnectionCallback, ISessionManager {

    /**
     * Static and always true here; it only turns on extra logging in sendCommand2 and
     * releaseResources.
     */
    private static boolean debugEnabled = true;
    /**
     * Set from the configuration's isValid in init and connect, and cleared by
     * syncMqttConfiguration before it reinitialises.
     */
    private boolean configValid = false;
    /**
     * Bound to the main looper in the constructor so WorkInfo observers can be attached from the
     * handler thread.
     */
    private Handler mainHandler;

    public void setOnStateChangeListener(IOnStateChangeListener callback) {
        this.stateChangeListener = callback;
    }

    private IOnStateChangeListener stateChangeListener;

    /**
     * Supplies both the session-alive check and the MQTT configuration; init and connect do
     * nothing useful without it.
     */
    private MqttConfigProvider configProvider;

    public void setMqttConfigProvider(MqttConfigProvider callback) {
        this.configProvider = callback;
    }

    /**
     * The listener is called before the field changes, so it receives the old and new state; it is
     * notified even when both are equal, e.g. ERROR to ERROR on repeated errors.
     */
    private void setState(State newState) {
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(this.state, newState);
        }
        this.state = newState;
    }

    @Override
    public  State getState() {
        return state;
    }

    public void setSessionManagerCallback(SessionManagerCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    private SessionManagerCallback sessionCallback;

    public void setPushCallback(PushReceiverCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    private PushReceiverCallback pushCallback;

    /**
     * Keyed by the command timestamp (sendCommand2) or the caller's mid (sendCommand); the same
     * map instance is handed to SessionHandlerThread, which removes entries on timeout or cancel
     * from its own thread.
     */
    private ConcurrentHashMap<Long, CommandRecord> pendingCommands = new ConcurrentHashMap<>();

    /**
     * Keys are lower-cased topics; used as a fallback in onMessageReceived when no pending record
     * matches the message id.
     */
    private ConcurrentHashMap<String, CommandResponseCallback> responseCallbacks = new ConcurrentHashMap<>();

    /**
     * Last configuration read from the provider; isConfigChanged compares new configurations
     * against it.
     */
    private MqttConfiguration mqttConfig;

    /**
     * releaseResources always leaves the state DESTROYED (it either sets it or finds it already
     * set), so dispatchInitEvent here always takes the startSession path; an invalid config or a
     * missing provider is only logged, leaving the session torn down.
     */
    public synchronized void init() throws IllegalArgumentException {
        if (configProvider != null) {
            if (configProvider.isSessionAlive()) {
                releaseResources();

                this.mqttConfig = configProvider.getMqttConfiguration();

                this.configValid = mqttConfig != null && mqttConfig.isValid();
                if (configValid) {
                    dispatchInitEvent();
                } else {
                    Logger.e("Session manager init failed, invalid MQTT configuration: " + mqttConfig);
                }
            } else {
                Logger.e("Session manager init, MQTT session is NOT alive yet");
            }
        } else {
            Logger.e("Session manager init failed, no MQTT config provider");
        }
    }

    /**
     * Function use for update MQTT configuration whenever app running,
     * work if MQTT configuration has changed
     * @param newConfig
     * @throws IllegalArgumentException
     */
    public synchronized void syncMqttConfiguration(@NonNull MqttConfiguration newConfig) throws IllegalArgumentException {
        // newConfig is only compared and validated; init then reloads the configuration from the
        // provider. Null is rejected explicitly because @NonNull is not enforced at runtime.
        Logger.d("Session manager update MQTT config, current state: " + state);
        if (newConfig == null || !newConfig.isValid()) {
            Log.d("accessory-link", "Update MQTT configuration, invalid MQTT config: " + newConfig);
            throw new IllegalArgumentException("Invalid MQTT configuration");
        }

        // An equal config on a live manager is a no-op; a destroyed manager is rebuilt even when
        // the config is unchanged.
        if (isConfigChanged(newConfig) || state == State.DESTROYED) {
            if (state == State.DESTROYED) {
                Logger.d("Session manager has destroyed, reinit MQTT session");
            } else {
                Logger.d("Session manager MQTT configuration changed, reinit MQTT session");
            }
            this.configValid = false;
            init();
        }
    }

    /**
     * Clearing sessionActive first makes any later connection callbacks take their teardown
     * branch; unlike releaseResources, it also drops registered topic callbacks.
     */
    public synchronized void destroy() {
        if (sessionActive) {
            sessionActive = false;
            releaseResources();
            clearResponseCallbacks();
        }
    }

    /**
     * Relies on MqttConfiguration.equals; when no config is stored yet, equals(null) is false by
     * contract, so the result is true.
     */
    private boolean isConfigChanged(MqttConfiguration newConfig) {
        boolean changed = false;
        if (!newConfig.equals(mqttConfig)) {
            Logger.d("MQTT configuration changed, oldConfig: " + mqttConfig + ", newConfig: " + newConfig);
            changed = true;
        }
        return changed;
    }


    /**
     * MQTT Connection.
     */
    private MQTTConnection mqttConnection;

    /**
     * Session manager state
     */
    private State state = State.NOT_CONNECTED;

    /**
     * SessionManager singleton instance
     */
    private static SessionManager instance;

    /**
     * Application Context
     */
    private Context context;

    /**
     * Handler thread for command timeouts and MQTT connect events
     */
    private SessionHandlerThread sessionHandlerThread;

    /**
     * Whether the session has been started and not destroyed.
     */
    private boolean sessionActive;

    /**
     * Object use for locking, synchronize
     */
    private final Object lock = new Object();

    private ScheduledThreadPoolExecutor scheduledExecutor;

    private SendCommandProjectorCallBack sendCommandCallback;

    /**
     * Ignores the configuration argument; configuration is always pulled from the provider during
     * init.
     */
    public static synchronized SessionManager getInstance(Context context, @NonNull MqttConfiguration mqttConfiguration) {
        return getInstance(context);
    }

    /**
     * Looper thread that serialises command timeouts, timeout cancels and connect triggers; it
     * holds the manager weakly so a running thread does not keep it reachable.
     */
    private static class SessionHandlerThread extends HandlerThread {

        private Handler handler;

        private static final int MESSAGES_TASK_TIMEOUT = 1;

        private static final int MESSAGES_TASK_CANCEL_TIMEOUT = 2;

        private static final int MESSAGES_TASK_MQTT_CONNECT = 3;

        /**
         * Checked on each connect message; if the manager has been collected, the message is
         * ignored.
         */
        private WeakReference<SessionManager> sessionRef;

        /**
         * Maps a timestamp to the exact Long used as msg.obj, because Handler.removeMessages
         * matches the object by reference and a freshly boxed Long would not match.
         */
        private ConcurrentHashMap<Long, Object> pendingMessages = new ConcurrentHashMap<>();

        private ConcurrentHashMap<Long, CommandRecord> commandRecords;

        public SessionHandlerThread(SessionManager sessionManager, ConcurrentHashMap<Long, CommandRecord> commandRecords) {
            super("SessionManagerHandlerThread");
            this.sessionRef = new WeakReference<SessionManager>(sessionManager);
            this.commandRecords = commandRecords;
        }

        /**
         * Must run after start(), since getLooper needs a live thread; until it runs, handler is
         * null, and every method except cancelAllMessages dereferences it.
         */
        public void initHandler() {
            handler = new Handler(this.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MESSAGES_TASK_TIMEOUT:
                            // msg.obj is the boxed timestamp that keys both pendingMessages and
                            // the shared command map.
                            Long timeoutTs = (Long) msg.obj;
                            long time = timeoutTs.longValue();
                            if (commandRecords != null) {
                                CommandRecord record = commandRecords.get(timeoutTs);
                                // A missing record means a reply already cancelled it or
                                // releaseResources cleared the map, so nothing is reported.
                                if (record != null) {
                                    if (record.callback != null) {
                                        // The record's deviceId and commandData hold the message
                                        // and jsonMessage passed to sendCommand2, so the callback
                                        // receives the original payload.
                                        record.callback.onCommandTimeout(time, record.getDeviceId(), record.getCommandData());
                                    }
                                    commandRecords.remove(timeoutTs);
                                }
                            }
                            break;
                        // Only drops the record; no callback is invoked for a cancelled command.
                        case MESSAGES_TASK_CANCEL_TIMEOUT:
                            Long cancelTs = (Long) msg.obj;
                            long cancelTime = cancelTs.longValue();
                            if (commandRecords != null) {
                                CommandRecord record = commandRecords.get(cancelTs);
                                if (record != null) {
                                    commandRecords.remove(cancelTs);
                                }
                            }

                            break;
                        case MESSAGES_TASK_MQTT_CONNECT:
                            if (sessionRef != null && sessionRef.get() != null) {
                                // The delay was already applied by sendEmptyMessageDelayed, so the
                                // work is enqueued with none.
                                sessionRef.get().enqueueConnectWork(0L);
                            }
                            break;
                    }
                }
            };
        }

        /**
         * First removes the delayed timeout by its stored Long, then always posts a cancel
         * message. This lets records from sendCommand, which never had a timeout, also be removed
         * on the handler thread.
         */
        public void cancelCommandTimeout(long timestamp) {
            Object what = pendingMessages.get(timestamp);
            if (what != null) {
                handler.removeMessages(MESSAGES_TASK_TIMEOUT, what);
                pendingMessages.remove(timestamp);
            }
            //2. Send message to drop command from command records
            Message respMsg = Message.obtain(handler, MESSAGES_TASK_CANCEL_TIMEOUT,
                    Long.valueOf(timestamp));
            handler.sendMessage(respMsg);
        }

        /**
         * Example: timestamp 1000 with timeout 10000 stores 1000→1000L and fires
         * MESSAGES_TASK_TIMEOUT 10 s later unless cancelled first.
         */
        public void scheduleCommandTimeout(long timestamp, long timeout) {
            Long timeoutTs = Long.valueOf(timestamp);
            pendingMessages.put(timestamp, timeoutTs);

            Message msg = Message.obtain(handler, MESSAGES_TASK_TIMEOUT, timeoutTs);
            handler.sendMessageDelayed(msg, timeout);
        }

        /**
         * A null token removes every pending timeout, cancel and connect message at once.
         */
        public void cancelAllMessages() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        public void scheduleConnect(long initialDelay) {
            // Removing a pending connect first collapses repeated retries: two calls with 5000 ms
            // leave a single message, due 5 s after the later call.
            handler.removeMessages(MESSAGES_TASK_MQTT_CONNECT);
            handler.sendEmptyMessageDelayed(MESSAGES_TASK_MQTT_CONNECT, initialDelay);
        }
    }

    /**
     * Re-reads the configuration on every attempt and connects with its client id, user name,
     * password and app topic. Exceptions and an invalid config go to onConnectFailed, which
     * retries while the session is active; a session that is not alive is only logged.
     */
    public void connect() {
        if (configProvider != null) {
            if (mqttConnection != null) {
                if (configProvider.isSessionAlive()) {
                    mqttConfig = configProvider.getMqttConfiguration();
                    configValid = mqttConfig != null && mqttConfig.isValid();
                    if (configValid) {
                        try {
                            mqttConnection.connect(mqttConfig.getClientId(), mqttConfig.getUserName(), mqttConfig.getPassword(), mqttConfig.getAppTopic());
                        } catch (MqttException e) {
                            onConnectFailed(e);
                        } catch (Exception e) {
                            onConnectFailed(e);
                        }
                    } else {
                        Logger.d("Invalid MQTT configuration");
                        onConnectFailed(new Throwable("Invalid MQTT configuration"));
                    }
                } else {
                    Logger.e("Connect MQTT failed, MQTT session is NOT alive");
                }
            } else {
                Logger.e("Connect MQTT failed, mqttConnection is null");
                onConnectFailed(new Throwable("MQTT connection is null"));
            }
        } else {
            Logger.e("Connect MQTT failed, MQTT config provider is null");
            onConnectFailed(new Throwable("MQTT config provider is null"));
        }
    }

    /**
     * Clears the connection's callback before disconnecting; here only a thrown exception or a
     * missing connection is reported, via onDisconnectedFailed.
     */
    public void disconnect() {
        if (mqttConnection != null) {
            mqttConnection.setMqttConnectionCallback(null);
            try {
                mqttConnection.disconnect();
            } catch (Exception e) {
                onDisconnectedFailed(e);
            }
        } else {
            Logger.e("Disconnect failed, MQTT connection is null");
            onDisconnectedFailed(new Throwable("MQTT connection is null"));
        }
    }

    /**
     * Nulling the connection makes later sendCommand2 calls fail fast; startSession creates a new
     * one.
     */
    public void terminate() {
        ///Disconnect MQTT connection
        if (mqttConnection != null) {
            mqttConnection.setMqttConnectionCallback(null);
            mqttConnection.disconnectSilently();
            mqttConnection = null;
        }
    }

    /**
     * Called from onConnected; exceptions or a missing connection go to onSubscribeFailed, which
     * schedules a reconnect.
     */
    public void subscribe() {
        if (mqttConnection != null) {
            try {
                mqttConnection.subscribe();
            } catch (Exception e) {
                onSubscribeFailed(e);
            }
        } else {
            Logger.e("subscribe failed, MQTT connection is null");
            onSubscribeFailed(new Throwable("MQTT connection is null"));
        }
    }

    @Override
    public void onConnectFailed(Throwable cause) {
        if (sessionActive) {
            // The state is CONNECTING at this point; moving it to ERROR is what lets scheduleRetry
            // pass canPostConnect.
            setState(State.ERROR);
            if (cause != null) {
                cause.printStackTrace();
            }
            Logger.d("onConnectFailed, cannot establish MQTT connection");
            scheduleRetry();
        } else {
            releaseResources();
        }

    }

    @Override
    public void onConnected() {
        if (sessionActive) {
            Logger.d("MQTT is connected");
            setState(State.CONNECTED);
            if (sessionCallback != null) {
                sessionCallback.onMqttConnected();
            }
            subscribe();
        } else {
            Logger.i("MQTT is connected, but session terminated");
            releaseResources();
        }
    }

    @Override
    public void onDisconnectedFailed(Throwable cause) {
        Logger.d("onDisconnectedFailed");
        if (sessionActive) {
            setState(State.DIS_CONNECTED);
            if (cause != null) {
                cause.printStackTrace();
            }
            if (sessionCallback != null) {
                sessionCallback.onMqttDisconnected();
            }
        } else {
            Logger.e("onDisconnectedFailed, session terminated, exit...");
            releaseResources();
        }
    }

    @Override
    public void onDisconnectedSuccess() {
        Logger.d("onDisconnectedSuccess");
        if (sessionActive) {
            setState(State.DIS_CONNECTED);
            if (sessionCallback != null) {
                sessionCallback.onMqttDisconnected();
            }
        } else {
            Logger.e("onDisconnectedSuccess, session terminated, exit...");
            releaseResources();
        }
    }

    @Override
    public void onError(Throwable cause) {
        // Same pattern as onConnectFailed: ERROR first so that the retry is not blocked by
        // canPostConnect.
        if (sessionActive) {
            setState(State.ERROR);
            if (cause != null) {
                cause.printStackTrace();
            }
            Logger.e("On MQTT connection error, RETRYING..");
            scheduleRetry();
        } else {
            Logger.e("On MQTT connection error, session terminated, exit...");
            releaseResources();
        }
    }

    /**
     * Fixed 5000 ms delay with no backoff; the request is dropped if the state is already
     * CONNECTING, CONNECTED or SUBSCRIBED.
     */
    private synchronized void scheduleRetry() {
        postMqttConnectEvent(5000);
    }

    @Override
    public void onMessageReceived(String topic, String message, String jsonMessage, String mid) {
        //1. Cancel timeout task
        Long timestamp = Long.valueOf(mid);
        // Read before the cancel is posted, because the cancel message removes the record on the
        // handler thread.
        CommandRecord record = pendingCommands.get(timestamp);
        // Sent for every message, even one with no matching record; sessionHandlerThread is null
        // until startSession has run.
        sessionHandlerThread.cancelCommandTimeout(timestamp);
        if (sendCommandCallback != null) {
            sendCommandCallback.onSendCommandSuccess(message, jsonMessage);
        }
        //2. Check from input command topic
        if (record != null && record.callback != null) {
            record.callback.onCommandResponse(topic, message, jsonMessage, mid);
        } else {
            // Fallback by topic, case-insensitive: a callback registered for "Dev/Cmd" matches a
            // reply on "DEV/CMD" and receives message plus "message: jsonMessage".
            if (topic != null) {
                String topicLc = topic.toLowerCase();
                if (responseCallbacks.containsKey(topicLc)) {
                    CommandResponseCallback respCallback = this.responseCallbacks.get(topicLc);
                    if (respCallback != null) {
                        String responseString = message + ": " + jsonMessage;
                        respCallback.onReceiveCommandResponse(message, responseString);
                    }
                }
            }
        }
    }

    @Override
    public void sendCommand(String topic, String message, String jsonMessage, long mid) {
        if (mqttConnection != null && mqttConnection.getMqttAndroidClient() != null && mqttConnection.getMqttAndroidClient().isConnected()) {
            try {
                mqttConnection.publishToDevice(topic, message, jsonMessage, mid);
                //Save into pending command queue
                CommandRecord record = new CommandRecord(mid, message, jsonMessage, topic);
                pendingCommands.put(mid, record);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e("sendCommand MQTT is not connected yet");
        }
    }

    @Override
    public void sendCommand2(String topic, String message, String jsonMessage, ICommandResponseCallback callback) {

        // Default timeout of 10 s.
        sendCommand2(topic, message, jsonMessage, 10000, callback);
    }

    /**
     * Set session manager callback to every command until command timeout
     *
     * @param topic
     * @param message
     * @param jsonMessage
     * @param timeoutInMs
     * @param callback
     */
    @Override
    public void sendCommand2(String topic, String message, String jsonMessage,
                             long timeoutInMs, ICommandResponseCallback callback) {
        // The lock makes recording, scheduling the timeout and publishing one step per command.
        // The record and the timeout exist before publishing so a fast reply can find them. On an
        // exception both are undone.
        boolean result;
        long currentTs;
        synchronized (lock) {
            //Send timestamp and create new command.
            currentTs = System.currentTimeMillis();
            if (mqttConnection != null) {
                if (mqttConnection.getMqttAndroidClient() != null) {
                    try {
                        if (mqttConnection.getMqttAndroidClient().isConnected()) {
                            //Save into pending command queue
                            if (debugEnabled) {
                                Logger.d("Put command to list: " + message + ", timestamp: " + currentTs);
                            }
                            CommandRecord record = new CommandRecord(currentTs, message, jsonMessage, topic, timeoutInMs, callback);
                            pendingCommands.put(Long.valueOf(currentTs), record);
                            //Schedule timeout, message with timestamp for easy cancel timeout task
                            sessionHandlerThread.scheduleCommandTimeout(currentTs, timeoutInMs);
                            //begin sending
                            mqttConnection.publishToDevice(topic, message, jsonMessage, currentTs);

                            result = true;
                        } else {
                            Logger.e("sendCommand2 MQTT client is not connected yet");
                            result = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pendingCommands.remove(Long.valueOf(currentTs));
                        sessionHandlerThread.cancelCommandTimeout(currentTs);
                        result = false;
                    }
                } else {
                    Logger.e("sendCommand2 MQTT client is null");
                    result = false;
                }
            } else {
                Logger.e("sendCommand2 MQTT connection is null");
                result = false;
            }
        }
        // Every failure path (no connection, no client, not connected, or a thrown exception) is
        // reported as an immediate onCommandTimeout, called outside the lock, with the timestamp
        // taken at entry.
        if (!result) {
            if (callback != null) {
                callback.onCommandTimeout(currentTs, message, jsonMessage);
            }
        }

    }

    /**
     * Interface to use
     * When messages arrived, check in pending commands list and trigger the callback
     *
     * @param commandTopic
     * @param callback
     */
    public void registerCommandResponseCallback(String commandTopic, CommandResponseCallback callback) {
        // Null or empty topics are ignored, and a second registration replaces the first; a null
        // callback would be rejected by ConcurrentHashMap.
        if (!TextUtils.isEmpty(commandTopic)) {
            String topic = commandTopic.toLowerCase();
            responseCallbacks.put(topic, callback);
        }
    }

    /**
     * Command record object
     */
    private static class CommandRecord {

        /**
         * The callbacks only read deviceId, commandData and callback; the other fields are just
         * stored.
         */
        private long timestamp;
        private String deviceId;
        private String commandData;
        private String topic;
        private long timeoutMillis = 10000;
        private ICommandResponseCallback callback;

        /**
         * Leaves callback null and timeoutMillis at 10000, so a timeout or a reply for this record
         * invokes no callback.
         */
        public CommandRecord(long timestamp, String deviceId, String commandData, String topic) {
            this.timestamp = timestamp;
            this.deviceId = deviceId;
            this.commandData = commandData;
            this.topic = topic;
        }

        public CommandRecord(long timestamp, String deviceId, String commandData, String topic, long timeout, ICommandResponseCallback callback) {
            this.timestamp = timestamp;
            this.deviceId = deviceId;
            this.commandData = commandData;
            this.topic = topic;
            this.timeoutMillis = timeout;
            this.callback = callback;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getCommandData() {
            return commandData;
        }
    }

    @Override
    public void onPushMessageReceive(MqttPushInfo pushInfo) {
        // Forwards only non-null push data, and only when a push callback is set; otherwise it
        // just logs.
        if (pushInfo != null) {
            if (pushCallback != null) {
                Logger.i("Receive push message");
                pushCallback.onReceivePushMessage(pushInfo);
            } else {
                Logger.i("Receive push message but no push callback");
            }
        } else {
            Logger.d("Receive push with null MQTT push info data");
        }
    }

    @Override
    public void onSubscribeFailed(Throwable cause) {
        Logger.e("MQTT subscribe failed");
        // SUBSCRIBED_ERR passes canPostConnect, so the retry runs a full reconnect, not just a new
        // subscribe.
        if (sessionActive) {
            setState(State.SUBSCRIBED_ERR);
            if (cause != null) {
                cause.printStackTrace();
            }
            if (sessionCallback != null) {
                sessionCallback.onMqttSubscribeFailed();
            }
            scheduleRetry();
        } else {
            releaseResources();
        }
    }

    /**
     * After subscribe, set session state to SUBSCRIBED and notify the session callback.
     */
    @Override
    public void onSubscribeSuccess() {
        Logger.e("MQTT subscribe success");
        // An inactive session is torn down instead of being marked subscribed.
        if (sessionActive) {
            setState(State.SUBSCRIBED);
            if (sessionCallback != null) {
                sessionCallback.onMqttSubscribeSuccess();
            }
        } else {
            releaseResources();
        }
    }

    /**
     * Unregister command callback
     *
     * @param commandTopic
     */
    public void unregisterCommandResponseCallback(String commandTopic) {
        // Uses the same lower-casing as registration, so removal is case-insensitive.
        if (!TextUtils.isEmpty(commandTopic)) {
            String topic = commandTopic.toLowerCase();
            if (responseCallbacks.containsKey(topic)) {
                responseCallbacks.remove(topic);
            }
        }
    }

    /**
     * Only destroy calls this; init and releaseResources keep topic callbacks across reconnects.
     */
    private void clearResponseCallbacks() {
        responseCallbacks.clear();
    }

    /**
     * No listener can be set yet, so the setState call here notifies nobody.
     */
    private SessionManager(Context context) {
        this.state = State.NOT_CONNECTED;
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());

        setState(State.NOT_CONNECTED);
    }

    /**
     * Setting CONNECTING before scheduling blocks further posts until a callback moves the state
     * on; if the thread is null, the state still becomes CONNECTING but no connect is scheduled.
     */
    private synchronized void postMqttConnectEvent(long initialDelay) {
        if (canPostConnect(this.state)) {
            Log.d("accessory-link", "postMqttConnectEvent, delay: " + initialDelay + ", current state: " + this.state);
            setState(State.CONNECTING);
            if (sessionHandlerThread != null) {
                sessionHandlerThread.scheduleConnect(initialDelay);
            }
        } else {
            Log.d("accessory-link", "Skip postMqttConnectEvent, delay: " + initialDelay + ", current state: " + this.state);
        }
    }

    /**
     * Allows any state but the three listed, e.g. ERROR, DIS_CONNECTED, SUBSCRIBED_ERR or
     * DESTROYED.
     */
    private boolean canPostConnect(State currentState) {
        return currentState != State.CONNECTING && currentState != State.CONNECTED
                && currentState != State.SUBSCRIBED;
    }

    /**
     * Runs on the handler thread. The request needs network, waits initialDelay ms, and carries
     * the tag that cancelConnectWork uses. Each call overwrites workInfoLiveData, so the shared
     * observer follows the latest request.
     */
    private void enqueueConnectWork(long initialDelay) {
        Logger.d("Enqueue new MQTT connect task, initial delay: " + initialDelay);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest connectWorkRequest = new OneTimeWorkRequest.Builder(ConnectMqttWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .addTag("DO_MQTT_CONNECT")
                .build();
        //After enqueue connect MQTT work, monitor it
        UUID workId = connectWorkRequest.getId();
        workInfoLiveData = WorkManager.getInstance().getWorkInfoByIdLiveData(workId);
        // LiveData.observeForever must be called on the main thread, hence the post.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (workInfoLiveData != null) {
                    workInfoLiveData.observeForever(workObserver);
                }
            }
        });
        // Enqueued after the LiveData is obtained; the main-thread post may still attach the
        // observer after the work has started.
        WorkManager.getInstance().enqueue(connectWorkRequest);
    }

    /**
     * The DESTROYED guard makes repeat calls no-ops. Work is cancelled and the thread's messages
     * removed, so cleared commands get no timeout callbacks. sessionActive is left unchanged here.
     */
    private synchronized void releaseResources() {
        if (debugEnabled) {
            Logger.i("Session manager destroyed, shutdown thread");
        }
        if (state != State.DESTROYED) {
            setState(State.DESTROYED);
            //1. Cancel connect MQTT work
            cancelConnectWork();
            //2. Cancel all message in handler thread
            if (sessionHandlerThread != null) {
                sessionHandlerThread.cancelAllMessages();
                sessionHandlerThread.quit();
                try {
                    sessionHandlerThread.interrupt();
                } catch (Exception ignored) {

                }
            }
            //3. Clear all pending commands
            if (pendingCommands != null) {
                pendingCommands.clear();
            }
            //4. Clear all scheduled task
            if (scheduledExecutor != null) {
                scheduledExecutor.shutdown();
            }
            //5. Clear all resources
            terminate();
        }
    }


    /**
     * Cancels every request carrying the tag, not only the latest one.
     */
    private void cancelConnectWork() {
        //Cancel connect MQTT work by its worker tag
        WorkManager.getInstance().cancelAllWorkByTag("DO_MQTT_CONNECT");
    }

    /**
     * Lazily creates the single instance; the class-level lock prevents two from being created
     * concurrently.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            Logger.d("Create new session manager");
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * A live session only re-posts a connect using its existing thread and connection;
     * NOT_CONNECTED or DESTROYED builds a fresh session.
     */
    private synchronized void dispatchInitEvent() {
        if (state != State.NOT_CONNECTED && state != State.DESTROYED) {
            Logger.d("Session manager dispatch Init MQTT event: post MQTT connect...");
            postMqttConnectEvent(0L);
        } else {
            startSession();
        }
    }

    /**
     * start() must precede initHandler so the looper exists. The connection gets server, port, the
     * MQTTS flag and this manager as callback before the first connect event is posted; the state
     * then moves from DESTROYED to CONNECTING.
     */
    private synchronized void startSession() {
        Logger.d("Session manager init internal...");
        sessionActive = true;
        //1. Init handler thread
        sessionHandlerThread = new SessionHandlerThread(this, pendingCommands);
        sessionHandlerThread.start();
        sessionHandlerThread.initHandler();

        this.mqttConnection = new MQTTConnection(context);
        this.mqttConnection.setMqttServer(mqttConfig.getMqttServer());
        this.mqttConnection.setMqttPort(mqttConfig.getMqttPort());
        mqttConnection.setMqttsEnabled(true);
        mqttConnection.setMqttConnectionCallback(this);

        postMqttConnectEvent(0L);
    }

    /**
     * LiveData of the latest connect request; replaced on each enqueueConnectWork call.
     */
    private  LiveData<WorkInfo> workInfoLiveData;
    /**
     * One observer instance is shared by every connect request and removes itself once the request
     * reaches a finished state.
     */
    private  Observer<WorkInfo> workObserver = new Observer<WorkInfo>() {
        @Override
        public void onChanged(WorkInfo workInfo) {
            onWorkInfoChanged(workInfo);
        }

        public void onWorkInfoChanged(WorkInfo workInfo) {
            // isFinished covers SUCCEEDED, FAILED and CANCELLED.
            if (workInfo != null && workInfo.getState().isFinished()) {
                if (workInfoLiveData != null)
                    workInfoLiveData.removeObserver(workObserver);
                // Only FAILED reaches this branch. Setting ERROR first lets scheduleRetry pass
                // canPostConnect, which would reject CONNECTING. Cancellation, e.g. from
                // cancelConnectWork, does not retry.
                if (workInfo.getState() != WorkInfo.State.SUCCEEDED
                        && workInfo.getState() != WorkInfo.State.CANCELLED) {
                    Log.d("accessory-link", "ConnectMqttWorker task is not succeeded: " + workInfo.getId()
                            + ", resubmit MQTT worker");
                    setState(State.ERROR);
                    scheduleRetry();
                } else {
                    if (workInfo.getState() == WorkInfo.State.CANCELLED) {
                        Log.d("accessory-link", "ConnectMqttWorker task is cancelled: " + workInfo.getId());
                    }
                }
            }
        }
    };

}
