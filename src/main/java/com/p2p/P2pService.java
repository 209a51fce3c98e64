/*
 * Keeps one P2pClient per usable device in the shared P2pManager and rebuilds a client's command
 * session when its settings or connection state call for it. Intents reach onStartCommand, which
 * parses the extras and hands the work to a small thread pool, so device-list updates, status
 * changes, force-local changes and re-inits all run off the main thread. Each device-list or
 * status change ends in synchronizeChannels, which drops clients that can no longer start a
 * session, builds missing clients and refreshes existing ones. Clients report back through the
 * Handler created in onCreate. A disconnect message leads to reinitP2pClient, which either patches
 * the current DeviceProfile or replaces the CommandSession before enqueueing the init worker.
 * onCreate must run before any of this, because the manager, handler and executor are only set
 * there.
 */
package com.p2p;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melretro.P2pClient;
import com.p2p.capture.image.CachingImageHandler;
import com.p2p.handler.OnLocalDiscoveryListener;
import com.p2p.util.CommonUtil;
import com.p2p.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Acts as the IP2pHandler callback target for network and camera events and as the
 * Handler.Callback for messages posted by its clients. It also exposes itself to local binders
 * through P2pServiceBinder.
 */
public class P2pService extends Service implements IP2pHandler, Handler.Callback {
    private static final String TAG = "P2pService";

    public static final String ACTION_START = "P2pService_action_start";

    public static final String ACTION_DEFAULT = "P2pService_action_default";

    public static final String ACTION_RESUME = "P2pService_action_resume";

    public static final String ACTION_PAUSE = "P2pService_action_pause";

    public static final String ACTION_INIT_P2P_SESSION = "P2pService_action_init_p2p_client";

    public static final String EXTRA_P2P_DEVICE_ID = "P2pService_extra_string_p2p_device_id";

    public static final String EXTRA_P2P_DEVICE_LIST = "P2pService_extra_p2p_device_list";

    public static final String ACTION_UPDATE_DEV_STATUS = "P2pService_action_update_device_status";

    public static final String ACTION_FORCE_LOCAL = "P2pService_action_force_local";

    public static final String ACTION_FORCE_INIT_P2P_SESSION = "P2pService_action_force_init_p2p_session";

    public static final String ACTION_STOP = "P2pService_action_stop";

    public static final String ACTION_UPDATE_FORCE_LOCAL_IN_SAME_NETWORK =
            "P2pService_action_update_force_local_in_same_network";

    public static final String EXTRA_FORCE_LOCAL_IN_SAME_NETWORK =
            "P2pService_extra_boolean_force_local_in_same_network";

    public static final String EXTRA_FORCE_LOCAL_TIMEOUT = "P2pService_extra_long_force_local_timeout";

    public static final String EXTRA_P2P_DEVICE_STATUS = "P2pService_extra_string_p2p_device_status";

    public static final String EXTRA_FORCE_LOCAL = "P2pService_extra_boolean_force_local";

    /**
     * Holds a raw WeakReference that synchronizeChannels unwraps for every client it builds or
     * refreshes. It stays null until setCachingImageHandler is called, and once the handler is
     * collected, clients receive null.
     */
    private WeakReference cachingImageHandlerRef;

    /**
     * Set by setLocalDiscoveryListener and read by synchronizeChannels the same way as the image
     * handler reference. A collected listener reaches clients as null.
     */
    private WeakReference localDiscoveryListenerRef;

    private final P2pServiceBinder binder = new P2pServiceBinder();

    /**
     * Singleton owning the device map and the client map that every method here reads and mutates.
     * It is assigned in onCreate, so intents and messages depend on onCreate having run.
     */
    private P2pManager manager;

    /**
     * Built in onCreate with this service as its callback. Messages that clients send through it
     * therefore arrive in handleMessage on the looper of the thread that ran onCreate.
     */
    private Handler handler;

    //Used to submit async tasks
    private ExecutorService executor;

    private static List<P2pClient> clients = new ArrayList<>();

    /**
     * Static, so every instance of the service shares this lock. Only its read half is taken, in
     * setLocalDiscoveryListener.
     */
    private final static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private final static ReentrantReadWriteLock.ReadLock readLock = lock.readLock();

    private final static ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();

    /**
     * Only dispatches. A null intent, which Android delivers when it restarts a sticky service, or
     * an empty action becomes ACTION_DEFAULT and does nothing. Every other action except STOP and
     * PAUSE becomes a task submitted to the executor.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "P2p service on started: " + intent);
        String action = null;
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            action = intent.getAction();
        } else {
            Log.d(TAG, "Action is empty. Use default action: " + ACTION_DEFAULT);
            action = ACTION_DEFAULT;
        }
        switch (action) {
            case ACTION_START:
                // A missing or malformed list leaves deviceList null. setDeviceList then empties
                // the manager, and the following sync removes every client, so a bad JSON string
                // is treated like an empty device list.
                String deviceListJson = intent.getStringExtra(EXTRA_P2P_DEVICE_LIST);
                List<P2pDevice> deviceList = null;
                if (!TextUtils.isEmpty(deviceListJson)) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds P2pDevice objects instead of generic maps.
                    Type listType = new TypeToken<List<P2pDevice>>() {
                    }.getType();
                    try {
                        Gson gson = new Gson();
                        deviceList = gson.fromJson(deviceListJson, listType);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                setDeviceList(deviceList);
                break;
            case ACTION_INIT_P2P_SESSION:
                final String regId = intent.getStringExtra(EXTRA_P2P_DEVICE_ID);
                Log.d(TAG, "Submit init P2pClient task, deviceId: " + regId);
                InitP2pClientTask task = new InitP2pClientTask(this, regId);
                // Each submit can throw RejectedExecutionException, either after shutdown or when
                // all 10 pool threads are busy, because the SynchronousQueue buffers nothing. The
                // task is then dropped with only a stack trace.
                if (executor != null) {
                    try {
                        executor.submit(task);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ACTION_UPDATE_DEV_STATUS:
                final String deviceId = intent.getStringExtra(EXTRA_P2P_DEVICE_ID);
                // A missing status extra defaults to 1, the same value synchronizeChannels gives
                // to newly built clients.
                final int status = intent.getIntExtra(EXTRA_P2P_DEVICE_STATUS, 1);
                Runnable updateDeviceStatusTask = new Runnable() {
                    @Override
                    public void run() {
                        P2pService.applyDeviceStatus(P2pService.this, deviceId, status);
                    }
                };
                if (executor != null) {
                    try {
                        executor.submit(updateDeviceStatusTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ACTION_FORCE_LOCAL:
                final String forceLocalRegId = intent.getStringExtra(EXTRA_P2P_DEVICE_ID);
                final boolean forceLocal = intent.getBooleanExtra(EXTRA_FORCE_LOCAL, false);
                Log.d(TAG, "Submit force local task, deviceId: " + forceLocalRegId + ", forceLocal? " + forceLocal);
                ForceLocalModeTask forceLocalModeTask =
                        new ForceLocalModeTask(this, forceLocalRegId, forceLocal);
                if (executor != null) {
                    try {
                        executor.submit(forceLocalModeTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ACTION_FORCE_INIT_P2P_SESSION:
                final String forceDevId = intent.getStringExtra(EXTRA_P2P_DEVICE_ID);
                final boolean forceLocalInSameNetwork =
                        intent.getBooleanExtra(EXTRA_FORCE_LOCAL_IN_SAME_NETWORK, false);
                // A missing timeout extra becomes 0, which is stored on the device as the
                // soft-force-local timeout.
                final long timeout = intent.getLongExtra(EXTRA_FORCE_LOCAL_TIMEOUT, 0);
                ForceInitSessionTask forceInitSessionTask =
                        new ForceInitSessionTask(this, forceDevId, forceLocalInSameNetwork, timeout);
                if (executor != null) {
                    try {
                        executor.submit(forceInitSessionTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ACTION_UPDATE_FORCE_LOCAL_IN_SAME_NETWORK:
                final String devId = intent.getStringExtra(EXTRA_P2P_DEVICE_ID);
                final boolean isSoftForceLocal =
                        intent.getBooleanExtra(EXTRA_FORCE_LOCAL_IN_SAME_NETWORK, false);
                final long localDiscoveryTimeout = intent.getLongExtra(EXTRA_FORCE_LOCAL_TIMEOUT, 0);
                Log.d(TAG, "Submit update force local in same network task, deviceId: " + devId
                        + ", forceLocalInSameNetwork? " + isSoftForceLocal
                        + ", localDiscoveryTimeout: " + localDiscoveryTimeout);
                ForceLocalSameNetworkTask forceLocalSameNetworkTask =
                        new ForceLocalSameNetworkTask(this, devId, isSoftForceLocal, localDiscoveryTimeout);
                if (executor != null) {
                    try {
                        executor.submit(forceLocalSameNetworkTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ACTION_RESUME:
                P2pServiceRunnable serviceRunnable = new P2pServiceRunnable(this);
                if (executor != null) {
                    try {
                        executor.submit(serviceRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ACTION_PAUSE:
                // Pausing keeps the service alive but drops pending handler messages and clears
                // the manager's clients. A later ACTION_RESUME or device-list update has to
                // rebuild them.
                clearClients();
                break;
            case ACTION_STOP:
                // Falls through to default, which only breaks. Teardown happens in onDestroy once
                // the system stops the service.
                stopSelf();
            default:
                break;
        }

        // START_STICKY asks Android to recreate the service after it is killed, which is why a
        // null intent has to be handled above.
        return START_STICKY;
    }

    /**
     * Copies the connection settings of one P2pDevice into a fresh DeviceProfile and wraps it in a
     * new CommandSession. The caller owns the result and must destroy any previous session itself.
     */
    private CommandSession createCommandSession(P2pDevice device, boolean isSkipLocalDiscovery) {
        CommandSession commandSession = new CommandSession(getApplicationContext());
        DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.setRegistrationId(device.getRegistrationId());
        deviceProfile.setSupportTls(device.isSupportTls());
        // The caller's flag is ORed with the device's own flag. A caller can force local discovery
        // to be skipped but cannot re-enable it for a device that already skips it.
        deviceProfile.setSkipLocalDiscovery(device.isSkipLocalDiscovery() || isSkipLocalDiscovery);
        // The capability value is 3 when P2pUtils.hasCapability reports capability 1 in the
        // device's capabilities, and 2 otherwise.
        int capability = P2pUtils.hasCapability(device.getCapabilities(), 1) ? 3 : 2;
        deviceProfile.setCommandCapabilities(capability);
        deviceProfile.setMqttServer(device.getMqttServer());
        deviceProfile.setMqttPort(device.getMqttPort());
        deviceProfile.setClientId(device.getClientId());
        deviceProfile.setUserName(device.getUserName());
        deviceProfile.setPassword(device.getPassword());
        deviceProfile.setAppTopic(device.getAppTopic());
        deviceProfile.setDeviceTopic(device.getDeviceTopic());
        deviceProfile.setForceLocal(device.isForceLocal());
        deviceProfile.setSoftForceLocal(device.isSoftForceLocal());
        deviceProfile.setForceLocalTimeout(device.getSoftForceLocalTimeout());
        deviceProfile.setDeviceLocalIp(device.getDeviceLocalIp());
        // The command timeout is not taken from the device. It comes from CommonUtil's default for
        // this registration id.
        deviceProfile.setCommandTimeout(CommonUtil.getCommandTimeoutDefault(device.getRegistrationId()));
        deviceProfile.setSupportMqttScan(device.isSupportMqttScan());
        commandSession.setDeviceProfile(deviceProfile);
        return commandSession;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "P2p service on bind");
        return binder;
    }

    /**
     * The pool keeps 4 core threads, grows to 10, and lets extra threads exit after 60 seconds
     * idle. Because it uses a SynchronousQueue, an eleventh concurrent task is rejected rather
     * than queued.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "P2p service on created");
        handler = new Handler(this);
        manager = P2pManager.getInstance(getApplicationContext());
        executor = new ThreadPoolExecutor(4, 10, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    /**
     * The order matters here. clearClients submits its work to the executor, so it must run before
     * shutdown, which still lets already submitted tasks finish but refuses new ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "P2p service destroyed");
        P2pUtils.cancelInitP2pWorker();
        clearClients();
        executor.shutdown();
    }

    /**
     * Removing all callbacks and messages first stops a queued DISCONNECTED message from
     * re-initialising a client after the clear has been requested. The clear itself then runs on
     * the executor.
     */
    private void clearClients() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Runnable clearClientTask = new Runnable() {
            @Override
            public void run() {
                manager.clearP2pClients();
            }
        };
        if (executor != null) {
            try {
                executor.submit(clearClientTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "P2p service on unbind " + intent);
        return super.onUnbind(intent);
    }

    /**
     * Stops the service when the app's task is removed from recents, so onDestroy tears down the
     * clients.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "P2p service onTaskRemoved");
        try {
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkChangeCompleted() {

    }

    /**
     * Hands client teardown to P2pManager.destroyP2pClients on the executor. Unlike clearClients,
     * it leaves pending handler messages in place.
     */
    @Override
    public void onNetworkDisconnected() {
        Runnable destroyClientsTask = new Runnable() {
            @Override
            public void run() {
                manager.destroyP2pClients();
            }
        };
        if (executor != null) {
            try {
                executor.submit(destroyClientsTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCameraStatusChanged() {
        Log.i(TAG, "P2pService, on camera status changed");
    }

    /**
     * Only stored here. Existing clients get the new handler the next time synchronizeChannels
     * refreshes them, unlike the discovery listener, which is pushed immediately.
     */
    public void setCachingImageHandler(CachingImageHandler cachingImageHandler) {
        this.cachingImageHandlerRef = new WeakReference(cachingImageHandler);
    }

    /**
     * Synchronized so that two updates cannot interleave their clear and set steps. The sync runs
     * later on the executor and uses whatever list the manager holds at that time.
     */
    public synchronized void setDeviceList(List<P2pDevice> devices) {
        manager.clearDeviceList();
        if (devices != null && !devices.isEmpty()) {
            // Copies the caller's list so the caller can change it afterwards without affecting
            // the manager.
            manager.setDeviceList(new ArrayList<P2pDevice>(devices));
        }
        Runnable syncTask = new Runnable() {
            @Override
            public void run() {
                P2pService.this.synchronizeChannels();
            }
        };
        if (executor != null) {
            try {
                executor.submit(syncTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a change when the client has no previous device. Otherwise it reports a change when
     * the local IP, relay mode, session eligibility or hard force-local flag differs, or when the
     * soft-force-local clause below holds.
     */
    private boolean isP2pConfigChanged(P2pClient p2pClient, P2pDevice newDevice) {
        boolean p2pConfigChanged = true;
        P2pDevice prevDevice = p2pClient.getP2pDevice();
        if (prevDevice != null) {
            boolean isP2pConfigEqual =
                    isEqualNullable(prevDevice.getDeviceLocalIp(), newDevice.getDeviceLocalIp())
                            && (prevDevice.isForceRelayMode() == newDevice.isForceRelayMode())
                            && (prevDevice.canStartP2pSession() == newDevice.canStartP2pSession())
                            && (prevDevice.isForceLocal() == newDevice.isForceLocal());
            String currentSsid = NetworkUtils.getCurrentWifiSsid(getApplicationContext());
            boolean isHomeWifiEqual = isEqualNullable(currentSsid, newDevice.getDeviceNetworkSsid());
            // Example: the previous device had soft force local off and the new one has it on with
            // timeout 5000, while the phone is on Wi-Fi "Cafe" and the device's SSID is "Home".
            // The clause is true. It is false on mobile data, on the "Home" SSID, or when neither
            // the flag nor the timeout changed.
            boolean isSoftForceLocalValid =
                    (newDevice.isSoftForceLocal() && ((prevDevice.isSoftForceLocal() != newDevice.isSoftForceLocal())
                            || (prevDevice.getSoftForceLocalTimeout() != newDevice.getSoftForceLocalTimeout())))
                            && !NetworkUtils.isConnectedWithMobileNetwork(getApplicationContext())
                            && !isHomeWifiEqual;
            p2pConfigChanged = !isP2pConfigEqual || isSoftForceLocalValid;
        }
        return p2pConfigChanged;
    }

    /**
     * Treats two nulls as equal and one null as different. Non-null strings compare
     * case-sensitively.
     */
    private boolean isEqualNullable(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        }
        return (str1 != null) ? str1.equals(str2) : false;
    }

    /**
     * Lets a client bound in the same process call the service's public methods directly.
     */
    public class P2pServiceBinder extends Binder {

        public P2pService getService() {
            return P2pService.this;
        }
    }

    /**
     * An empty id is ignored. Otherwise the status is written to the manager and a full
     * synchronizeChannels pass follows on the calling thread, which is an executor thread when
     * called from onStartCommand.
     */
    static void applyDeviceStatus(P2pService service, String deviceId, int status) {
        if (!TextUtils.isEmpty(deviceId)) {
            P2pManager.getInstance(service.getApplicationContext()).updateDeviceStatus(deviceId, status);
            service.synchronizeChannels();
        }
    }

    //Rebuild the command session of an existing client with the given soft force local settings
    static void forceInitP2pClient(P2pService service, String regId, boolean forceLocalInSameNetwork,
                                   long localDiscoveryTimeout) {
        // The device is changed first and then installed on the client, so the new session is
        // built from the updated soft-force-local settings. When hard force local is on, the local
        // IP learned by the old session carries over into the device before that session is
        // destroyed.
        Log.i(TAG, "Force init P2P client: " + regId + ", doLocalDiscovery? " + forceLocalInSameNetwork);
        P2pDevice device = service.manager.getP2pDevice(regId);
        P2pClient client = service.manager.getP2pClient(regId);
        if (client != null) {
            if (device != null) {
                if (device.isForceLocal()) {
                    CommandSession session = client.getCommandSession();
                    if (session != null && session.getDeviceProfile() != null
                            && !TextUtils.isEmpty(session.getDeviceProfile().getDeviceLocalIp())) {
                        device.setDeviceLocalIp(session.getDeviceProfile().getDeviceLocalIp());
                    }
                }
                // Example: forceLocalInSameNetwork true gives skipLocalDiscovery false, so local
                // discovery stays allowed unless the device itself skips it, because
                // createCommandSession ORs both flags.
                boolean skipLocalDiscovery = !forceLocalInSameNetwork;
                device.setSoftForceLocal(forceLocalInSameNetwork);
                device.setSoftForceLocalTimeout(localDiscoveryTimeout);
                // The old session is destroyed before the replacement is attached. The init worker
                // is then enqueued to bring the client up with that replacement.
                client.destroyCommandSession();
                client.setP2pDevice(device);
                client.setCommandSession(service.createCommandSession(device, skipLocalDiscovery));
                P2pUtils.enqueueInitP2pWorker(client.getRegistrationId(), 0);
            } else {
                Log.d(TAG, "Force init P2P client failed, no such device: " + regId);
            }
        } else {
            Log.d(TAG, "Force init P2P client failed, no P2P client: " + regId);
        }
    }

    /**
     * Runs in two passes over copies of the manager's maps. The first removes clients, the second
     * builds or refreshes them. Working on copies means the removals and additions do not change
     * the collection being iterated.
     */
    final void synchronizeChannels() {
        Log.i(TAG, "Synchronizing channels... total devices: " + manager.getP2pDeviceListSize());
        //Firstly destroy disabled device's P2p client
        Map<String, P2pClient> clientMap = manager.getP2pClientMap();
        if (clientMap != null && !clientMap.isEmpty()) {
            List<P2pClient> clients = new ArrayList(clientMap.values());
            for (P2pClient client : clients) {
                if (client == null) {
                    continue;
                }
                String registrationId = client.getRegistrationId();
                P2pDevice device = manager.getP2pDevice(registrationId);
                // A client whose device is no longer in the manager falls through to removal, just
                // like one whose device cannot start a session.
                if (device != null) {
                    if (device.canStartP2pSession()) {
                        continue;
                    } else {
                        Log.d(TAG, "Skip P2P service device: " + registrationId
                                + ", isAvailable? " + device.isAvailable()
                                + ", cloudActivated? " + device.isCloudActivated());
                    }
                }
                //Remove p2p client whose device is missing or cannot start a P2P session
                manager.removeP2pClient(registrationId);
            }
        }
        //Build p2p clients
        Map<String, P2pDevice> deviceMap = manager.getP2pDeviceMap();
        // The device map is used without a null check, unlike the client map above.
        List<P2pDevice> devices = new ArrayList(deviceMap.values());
        for (P2pDevice device : devices) {
            String registrationId = device.getRegistrationId();
            // A device without a registration id cannot be keyed in the client map, so no client
            // is built for it.
            if (TextUtils.isEmpty(registrationId)) {
                Log.d(TAG, "New device registration id is empty, don't need to build p2p client");
                continue;
            }
            if (!device.canStartP2pSession()) {
                Log.d(TAG, "Skip P2P client dev: " + registrationId
                        + ", isAvailable? " + device.isAvailable()
                        + ", cloudActivated? " + device.isCloudActivated());
                continue;
            }
            P2pClient client = manager.getP2pClient(registrationId);
            // Builds a new client. The handler makes this service receive the client's status
            // messages, status starts at 1, and the session allows local discovery unless the
            // device itself skips it.
            if (client == null) {
                //Build p2p client which does not exist yet
                client = new P2pClient(getApplicationContext());
                client.setServiceHandler(handler);
                client.setP2pDevice(device);
                client.setForceRelayMode(device.isForceRelayMode());
                if (client.getRmcDirectChannel() != null) {
                    client.getRmcDirectChannel().setChannelMode(P2pUtils.getKeepAliveModeValue());
                }
                if (client.getRmcRelayChannel() != null) {
                    client.getRmcRelayChannel().setChannelMode(P2pUtils.getKeepAliveModeValue());
                }
                client.setRegistrationId(registrationId);
                // A cleared or never-set reference gives null, so the client is configured without
                // an image handler.
                CachingImageHandler cachingImageHandler = cachingImageHandlerRef == null ? null :
                        (CachingImageHandler) cachingImageHandlerRef.get();
                client.setCachingImageHandler(cachingImageHandler);
                OnLocalDiscoveryListener localDiscoveryListener = localDiscoveryListenerRef == null ? null :
                        (OnLocalDiscoveryListener) localDiscoveryListenerRef.get();
                client.setLocalDiscoveryListener(localDiscoveryListener);
                client.setDeviceStatus(1);
                CommandSession commandSession = createCommandSession(device, false);
                client.setCommandSession(commandSession);
                //Add new p2p client
                manager.addP2pClient(client);
                // The client is added to the manager before the init worker is enqueued, so a
                // worker looking it up by registration id can find it.
                P2pUtils.enqueueInitP2pWorker(registrationId, 0);
            } else {
                //P2p channel exist, just update device setting
                //if device is same with old one.
                client.setForceRelayMode(device.isForceRelayMode());
                CachingImageHandler cachingImageHandler = cachingImageHandlerRef == null ? null :
                        (CachingImageHandler) cachingImageHandlerRef.get();
                client.setCachingImageHandler(cachingImageHandler);
                OnLocalDiscoveryListener localDiscoveryListener = localDiscoveryListenerRef == null ? null :
                        (OnLocalDiscoveryListener) localDiscoveryListenerRef.get();
                client.setLocalDiscoveryListener(localDiscoveryListener);
                // reinitP2pClient compares the client's stored device against the manager's device
                // again and installs the new device only when they differ. That is why
                // setP2pDevice is not called on this branch.
                boolean p2pConfigChanged = isP2pConfigChanged(client, device);
                if (p2pConfigChanged) {
                    Log.d(TAG, "P2P configuration changed, should re-init P2P session");
                    //Clear failed retries count
                    client.setRetries(0);
                    reinitP2pClient(registrationId);
                } else {
                    // The retry count is capped when the configuration is unchanged. Example: 5
                    // retries become 1, while 0 or 1 stay as they are.
                    if (client.getRetries() > 1) {
                        //Reset retries
                        client.setRetries(1);
                    }
                    // With no relevant change the client simply adopts the new device object and
                    // keeps its current session.
                    client.setP2pDevice(device);
                }
            }
        }
    }

    /**
     * The new listener goes to the manager's current clients under the read lock. The weak reference is
     * what synchronizeChannels hands to clients later.
     */
    public void setLocalDiscoveryListener(OnLocalDiscoveryListener localDiscoveryListener) {
        this.localDiscoveryListenerRef = new WeakReference(localDiscoveryListener);
        P2pService.readLock.lock();
        try {
            Map<String, P2pClient> clientMap = manager.getP2pClientMap();
            if (clientMap != null) {
                // Iterates a copy of the client values while holding the read lock, so the loop
                // does not walk the map's live view.
                for (P2pClient client : new ArrayList<P2pClient>(clientMap.values())) {
                    client.setLocalDiscoveryListener(localDiscoveryListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            P2pService.readLock.unlock();
        }
    }

    /**
     * msg.obj carries the client's registration id. Returning false tells the Handler to run its
     * own handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        final String regId = (String) msg.obj;
        switch (msg.what) {
            case P2pClient.P2P_CLIENT_RMC_STATUS_CONNECTED:
                Log.i(TAG, "Received P2P_CLIENT_RMC_STATUS_CONNECTED, regId: " + regId);
                break;
            case P2pClient.P2P_CLIENT_RMC_STATUS_DISCONNECTED:
                Log.i(TAG, "Received P2P_CLIENT_RMC_STATUS_DISCONNECTED, regId: " + regId);
                Runnable reinitClientTask = new Runnable() {
                    @Override
                    public void run() {
                        // The check runs on the executor at execution time because a pause,
                        // network loss or sync may have removed the client after the message was
                        // posted.
                        if (P2pService.this.manager.getP2pClient(regId) == null) {
                            Log.d(TAG, "P2P has failed, client not exist, regId: " + regId);
                        } else {
                            reinitP2pClient(regId);
                        }
                    }
                };
                if (executor != null) {
                    try {
                        executor.submit(reinitClientTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Decides between patching the existing DeviceProfile and building a new CommandSession, and
     * then enqueues the init worker for the client.
     */
    private void reinitP2pClient(String regId) {
        Log.i(TAG, "Reinit P2P client: " + regId);
        P2pDevice device = manager.getP2pDevice(regId);
        P2pClient client = manager.getP2pClient(regId);
        if (client != null) {
            if (device != null) {
                String deviceRegId = device.getRegistrationId();
                // When the ids do not match, neither path runs, but the init worker below is still
                // enqueued for the client.
                if (!TextUtils.isEmpty(deviceRegId) && deviceRegId.equalsIgnoreCase(regId)) {
                    boolean p2pConfigChanged = isP2pConfigChanged(client, device);
                    boolean p2pSuccess = client.isP2pSuccess();
                    int prevP2pMode = client.getP2pMode();
                    boolean reinitSession = false;
                    boolean skipLocalDiscovery = false;
                    CommandSession session = client.getCommandSession();
                    DeviceProfile profile = session == null ? null : session.getDeviceProfile();
                    // p2pSuccess does not change these two values. A client last in local mode
                    // keeps its session and skips local discovery, and a client in any other mode
                    // gets a new session with local discovery allowed.
                    if (p2pSuccess) {
                        reinitSession = (prevP2pMode == P2pClient.P2P_MODE_LOCAL) ? false : true;
                        skipLocalDiscovery = (prevP2pMode == P2pClient.P2P_MODE_LOCAL) ? true : false;
                    } else {
                        reinitSession = (prevP2pMode == P2pClient.P2P_MODE_LOCAL) ? false : true;
                        skipLocalDiscovery = (prevP2pMode == P2pClient.P2P_MODE_LOCAL) ? true : false;
                    }
                    Log.d(TAG, "reInitP2pClient prevP2pMode local? "
                            + (prevP2pMode == P2pClient.P2P_MODE_LOCAL)
                            + ", reinit? " + reinitSession
                            + ", skipLocal? " + skipLocalDiscovery
                            + ", p2pConfigChanged? " + p2pConfigChanged);
                    // True only for a soft-force-local device while the phone's current SSID
                    // equals the device's network SSID. Two null SSIDs also count as equal.
                    boolean softForceLocalAtHome = false;
                    if (device.isSoftForceLocal()) {
                        String ssid = NetworkUtils.getCurrentWifiSsid(getApplicationContext());
                        softForceLocalAtHome = isEqualNullable(ssid, device.getDeviceNetworkSsid());
                        if (softForceLocalAtHome) {
                            Log.d(TAG, "Soft force local device is ON and in home SSID: " + ssid );
                        }
                    }
                    // The profile is only patched when the previous mode was local, nothing
                    // relevant changed and there is no soft-force-local at home. In that case
                    // skipLocalDiscovery is always true.
                    if (!reinitSession && !p2pConfigChanged && !softForceLocalAtHome) {
                        if (profile != null) {
                            profile.setSkipLocalDiscovery(skipLocalDiscovery);
                        }
                        // A client that never succeeded also has inLocal cleared, so the next
                        // attempt goes through the remote path.
                        if (!p2pSuccess) {
                            Log.d(TAG, "PL already failed before, switch to remote");
                            //Skip the local
                            if (profile != null) {
                                profile.setInLocal(false);
                            }
                        }
                    } else {
                        // Rebuild path. Example: previous mode local with a changed config, away
                        // from home, keeps skip true. Any other previous mode gives skip false,
                        // and soft-force-local at home also resets it to false.
                        if (device.isForceLocal()) {
                            if (profile != null && !TextUtils.isEmpty(profile.getDeviceLocalIp())) {
                                //When device's force local is true
                                //keep using the local address which already be set
                                device.setDeviceLocalIp(profile.getDeviceLocalIp());
                            }
                        }
                        // The old session is destroyed before the new one is created. The device
                        // is replaced only when the config comparison found a difference.
                        client.destroyCommandSession();
                        if (p2pConfigChanged) {
                            client.setP2pDevice(device);
                        }
                        //Soft force local, do local discover at home WiFi,
                        //do remote discovery at other network
                        if (device.isSoftForceLocal() && softForceLocalAtHome) {
                            Log.d(TAG, "Reinit P2P client command session, same network");
                            skipLocalDiscovery = false;
                        }
                        // Built from the possibly updated device, with skipLocalDiscovery ORed
                        // with the device's own flag.
                        CommandSession newCommandSession = createCommandSession(device, skipLocalDiscovery);
                        client.setCommandSession(newCommandSession);
                    }
                }
                //To start re-init clients
                P2pUtils.enqueueInitP2pWorker(client.getRegistrationId(), 0);
            } else {
                Log.d(TAG, "Reinit P2P client failed, no such device: " + regId);
            }
        } else {
            Log.d(TAG, "Reinit P2P client failed, no P2P client: " + regId);
        }
    }

    /**
     * Looks the client up by id and does nothing but log when it is absent. Eligibility is checked
     * through P2pUtils against the client, not the device.
     */
    public void initP2pClient(String registrationId) {
        P2pClient client = manager.getP2pClient(registrationId);
        if (client != null) {
            if (P2pUtils.canStartP2pSession(client)) {
                Log.i(TAG, "Re-init p2p client: " + registrationId);
                // The current connection is dropped before the identifiers are refreshed and init
                // is called, so init starts from a disconnected client.
                client.disconnect();
                client.setRegistrationId(registrationId);
                // The camera MAC is derived from the registration id by NetworkUtils, while the
                // device MAC is read from this phone's hardware.
                client.setCameraMac(NetworkUtils.getMacFromRegId(registrationId));
                client.setDeviceMac(P2pUtils.getWifiMacAddressFromHardware());
                client.setUseTimeWhenGetSession(false);
                // Init runs only for eligible clients. An ineligible client is just disconnected
                // and stays in the manager.
                client.init();
            } else {
                Log.d(TAG, "Re-init p2p client, cannot start p2p session: " + registrationId);
                client.disconnect();
            }
        } else {
            Log.d(TAG, "Re-init p2p client, client doesn't exist: " + registrationId);
        }
    }

    /**
     * Synchronized with the other device-list mutators. Only the first device whose registration
     * id matches case-insensitively is updated, and no sync or re-init is triggered here.
     */
    public synchronized void forceLocalMode(String deviceId, boolean forceLocal) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        Map<String, P2pDevice> map = manager.getP2pDeviceMap();
        for (P2pDevice device : map.values()) {
            if (deviceId.equalsIgnoreCase(device.getRegistrationId())) {
                device.setForceLocal(forceLocal);
                break;
            }
        }
    }

    /**
     * Like forceLocalMode, it changes only the first matching device's soft-force-local flag and
     * timeout. Sessions keep their old settings until a re-init reads the device again.
     */
    public synchronized void forceLocalModeInSameNetwork(String deviceId,
                                                         boolean forceLocalInSameNetwork,
                                                         long localDiscoveryTimeout) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        Map<String, P2pDevice> map = manager.getP2pDeviceMap();
        for (P2pDevice device : map.values()) {
            if (deviceId.equalsIgnoreCase(device.getRegistrationId())) {
                device.setSoftForceLocal(forceLocalInSameNetwork);
                device.setSoftForceLocalTimeout(localDiscoveryTimeout);
                break;
            }
        }
    }
}
