/*
 * Drives one peer-to-peer session to a camera identified by registrationId, either live streaming
 * or SD card file transfer: it runs local discovery, opens STUN sockets, asks the camera for
 * session parameters over a CommandSession, then starts a direct RMC channel, a relay RMC channel,
 * or both. Setup steps run as messages on a private HandlerThread, and each step queues the next,
 * while listener results are re-posted to the main looper. The two channels report through
 * separate callback objects whose connect and disconnect handlers decide which channel survives in
 * combine mode and whether to fall back to relay. Incoming frames update the last image, debug
 * counters and an optional audio file before being fanned out to registered data handlers.
 * Progress is published through setP2pClientState, and destroy() stops threads, sockets and
 * channels.
 */
package com.melretro;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obdavio.command.CommandCommunicator;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.p2p.DeviceSetting;
import com.p2p.P2pDevice;
import com.p2p.P2pManager;
import com.p2p.P2pUtils;
import com.p2p.capture.image.CachingImageHandler;
import com.p2p.capture.image.P2pImage;
import com.p2p.filetransfer.P2pFileSessionHandler;
import com.p2p.handler.OnLocalDiscoveryListener;
import com.p2p.handler.OnP2pStateChangeListener;
import com.p2p.handler.P2pAnalyticsListener;
import com.p2p.handler.P2pDataHandler;
import com.p2p.handler.P2pEventHandler;
import com.p2p.handler.P2pLowBandwidthHandler;
import com.p2p.handler.P2pStreamInfoHandler;
import com.p2p.streaming.sdcard.SdcardSessionAttributes;
import com.p2p.util.CommonUtil;
import com.p2p.util.StorageUtils;
import com.stun.StunClient;
import com.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The class itself implements RmcChannelCallback and routes those callbacks into the same data
 * path, but the channels built in the constructor are given directRmcCallback and relayRmcCallback
 * instead of this object.
 */
public class P2pClient implements RmcChannelCallback
{
    /**
     * Read by shouldTryP2p, where only DEVICE_STATUS_ONLINE lets a P2P attempt go ahead.
     */
    public static final int DEVICE_STATUS_OFFLINE = 0;
    public static final int DEVICE_STATUS_ONLINE = 1;

    /**
     * Values stored in p2pMode; setP2pMode maps LOCAL to direct channel type 0 and every other
     * value to type 1, and initP2pSession and startFileTransferSession choose the mode string and
     * address sent to the camera from them.
     */
    public static final int P2P_MODE_LOCAL = 0;
    public static final int P2P_MODE_REMOTE = 1;
    public static final int P2P_MODE_RELAY = 2;
    public static final int P2P_MODE_COMBINE = 3;
    public static final int P2P_MODE_COMBINE_FAST_RELAY = 4;

    /**
     * Starting p2pMode until updateP2pMode or setP2pMode runs; getConnectionMode returns an empty
     * string for it.
     */
    public static final int P2P_MODE_UNKNOWN = -1;

    /**
     * Stored through setMobileNatType and printed by toString; no branch in this class depends on
     * it.
     */
    public static final int P2P_NAT_TYPE_UNSUPPORTED = 0;
    public static final int P2P_NAT_TYPE_SUPPORTED = 1;
    public static final int P2P_NAT_TYPE_UNKNOWN = -1;

    /**
     * Worker command codes handled by ClientMessageHandler; they must not overlap the MSG_ values
     * below because both sets share that handler's switch.
     */
    private static final int CMD_DO_LOCAL_DISCOVERY = 4;
    private static final int CMD_INIT_STUN_CLIENT = 5;
    private static final int CMD_INIT_P2P_SESSION = 6;
    private static final int CMD_START_RMC_CLIENT = 7;
    private static final int CMD_RESTORE_RMC_MODE = 8;
    private static final int CMD_RETRY_RELAY_SESSION = 9;
    private static final int CMD_KEEP_ALIVE = 10;
    private static final int CMD_START_FILE_TRANSFER_SESSION = 11;
    private static final int CMD_CACHE_IMAGE = 12;

    /**
     * MSG_TIMEOUT and MSG_OPEN_SUCCESS also go to the external serviceHandler with registrationId
     * as obj; MSG_OPEN_SUCCESS, MSG_OPEN_FAILED and MSG_OPEN_TIMEOUT are handled on the worker and
     * relayed to listeners on the main looper.
     */
    private static final int MSG_TIMEOUT = 0;
    private static final int MSG_OPEN_SUCCESS = 1;
    private static final int MSG_OPEN_FAILED = 2;
    private static final int MSG_OPEN_TIMEOUT = 3;

    /**
     * States published through setP2pClientState; they follow the setup steps in order: discovery,
     * socket creation, info exchange, waiting for the first image, then connected or one of the
     * failure states.
     */
    public static final int P2P_CLIENT_STATE_INITIAL = 0;
    public static final int P2P_CLIENT_STATE_LOCAL_DISCOVER = 1;
    public static final int P2P_CLIENT_STATE_CREATE_SOCKET = 2;
    public static final int P2P_CLIENT_STATE_CREATE_SOCKET_OK = 3;
    public static final int P2P_CLIENT_STATE_CREATE_SOCKET_FAIL = 4;
    public static final int P2P_CLIENT_STATE_EXCHANGE_INFO = 5;
    public static final int P2P_CLIENT_STATE_EXCHANGE_INFO_OK = 6;
    public static final int P2P_CLIENT_STATE_EXCHANGE_INFO_FAIL = 7;
    public static final int P2P_CLIENT_STATE_WAITING_IMAGE = 8;
    public static final int P2P_CLIENT_STATE_CONNECTED = 9;
    public static final int P2P_CLIENT_STATE_CONNECTION_FAIL = 10;
    public static final int P2P_CLIENT_STATE_CONNECTION_TIMEOUT = 11;
    public static final int P2P_CLIENT_STATE_CONNECTION_CLOUD_NOT_ACTIVATED = 12;
    public static final int P2P_CLIENT_STATE_DESTROYED = 13;

    /**
     * Compared against frameType / 10 in onDataReceived, so frameType 12 gives 1 (video) and 25
     * gives 2 (audio) by integer division.
     */
    public static final int P2P_DATA_TYPE_VIDEO = 1;
    public static final int P2P_DATA_TYPE_AUDIO = 2;
    /**
     * initHandlers defaults to live streaming; SD card streaming switches setup to file transfer
     * commands and a relay-only RMC start.
     */
    public static final int P2P_CLIENT_TYPE_LIVE_STREAMING = 1;
    public static final int P2P_CLIENT_TYPE_SDCARD_STREAMING = 2;

    public static final int P2P_CLIENT_RMC_STATUS_DISCONNECTED = 0;
    public static final int P2P_CLIENT_RMC_STATUS_CONNECTED = 1;
    private static final String TAG = "P2pClient";
    /**
     * Delay of the MSG_TIMEOUT sent to serviceHandler when startRmcClient fails for a live stream.
     */
    private static final long STATUS_DELAY_TIME = 5000l;        // ms, 5s

    /**
     * Live streaming results reach p2pEventHandler and file transfer results reach
     * fileSessionHandler; ClientMessageHandler picks between them by clientType.
     */
    private P2pEventHandler p2pEventHandler;
    private P2pFileSessionHandler fileSessionHandler;

    /**
     * The direct STUN client owns the socket whose descriptor initStunClient hands to
     * directRmcChannel through setSockFd.
     */
    private StunClient directStunClient;
    private RmcChannel directRmcChannel;

    /**
     * Relay pair; initRelayStunClient creates the socket and passes it to relayRmcChannel, and
     * destroyRelaySession closes both.
     */
    private StunClient relayStunClient;
    private RmcChannel relayRmcChannel;

    /**
     * Must be set before init(); carries local discovery, the session-key and file transfer
     * commands, and the device profile.
     */
    private CommandSession commandSession;

    /**
     * Set by setForceRelayMode, which also selects P2P_MODE_RELAY; passed to each channel before
     * init and blocks remote or combine selection in updateP2pMode.
     */
    private boolean forceRelayMode;
    private String streamName;
    private int p2pVersion = 2;
    private int deviceStatus = DEVICE_STATUS_OFFLINE;

    /**
     * Decides which channels initRmcClient starts and which address initP2pSession advertises.
     */
    private int p2pMode = P2P_MODE_UNKNOWN;
    /**
     * Not reassigned after construction; setP2pDevice updates it through copy().
     */
    private P2pDevice p2pDevice = new P2pDevice();

    private int upnp = 0;
    private int mobileNatType = P2P_NAT_TYPE_UNKNOWN;
    /**
     * Identifies the camera in commands, analytics and listener callbacks; setRegistrationId also
     * derives the camera MAC from it.
     */
    private String registrationId = "";
    private String deviceMac = "";

    /**
     * destroyed ends the retry loops and makes init() throw; hasPsInfo records whether the last
     * session-key response contained sip= or sp=.
     */
    private boolean destroyed, hasPsInfo;
    private int clientType;
    private DeviceSetting deviceSetting;
    private Handler serviceHandler;
    private boolean shouldStop;
    /**
     * Becomes true when a channel reports connected and false on disconnect or when initRmcClient
     * starts; it gates failure tracking and the relay retry.
     */
    private boolean p2pSuccess = false;
    /**
     * Listeners are held weakly so this client does not keep them alive; code using these
     * references tests get() first.
     */
    private WeakReference stateListenerRef;
    /**
     * Set just before a channel start(); initDuration is measured from it when the session opens,
     * and it is -1 until then.
     */
    private long startTime;
    private WeakReference streamInfoHandlerRef;
    /**
     * When true the session-key command becomes get_session_key_t and carries the &yr= and &ts=
     * time parameters.
     */
    private boolean useTimeWhenGetSession = true;
    /**
     * Per-second statistics thread, replaced on each successful open and stopped by
     * stopInternalThread.
     */
    private StreamStatsThread internalThread;
    private WeakReference localDiscoveryListenerRef;
    /**
     * Guarded by synchronizing on the list itself; dispatch iterates a snapshot so handlers can be
     * added or removed during a callback.
     */
    private final List dataHandlers = new ArrayList();
    /**
     * Applied to a channel after init for live streaming; file transfer sessions set filtering
     * off.
     */
    private boolean frameFilteringEnabled;
    private Handler mainHandler;
    private int p2pClientState;
    private SdcardSessionAttributes sdcardAttributes;
    private WeakReference cachingImageHandlerRef;
    /**
     * Newest complete video frame or JPEG; disconnect sets it to null so the next frame schedules
     * a fresh cache.
     */
    private P2pImage lastImage;
    /**
     * Open while recording is enabled on the device and a path is set; closed by
     * stopRecordAudioToFile from destroyRmcClient.
     */
    private FileOutputStream recordAudioStream;
    private P2pDebugInfo debugInfo;
    /**
     * Calls scheduleImageCache every 60 s, starting 60 s after init() enables it.
     */
    private Timer keepAliveTimer;
    private P2pStreamInfo streamInfo;
    /**
     * Created in onSessionOpened for doorbell cameras whose active channel has type 2, and
     * cancelled whenever the relay channel is torn down.
     */
    private Timer doorbellTimer;    // periodic task for doorbell camera on relay channel
    /**
     * Started by the constructor; every setup step from init() onward runs on its looper, one at a
     * time.
     */
    ClientWorkerThread handlerThread;
    /**
     * localDiscoveryTime is how long the blocking discovery took and is reported to analytics;
     * initDuration is open time minus startTime, -1 until a session opens.
     */
    private long localDiscoveryTime;
    private long initDuration;

    private WeakReference lowBandwidthHandlerRef;

    private Context context;
    /**
     * Single-thread executor for RMC commands (keep-alive, mode restore) so they do not hold up
     * the worker looper; shut down in destroy.
     */
    private ExecutorService executor;

    /**
     * Incremented on every initP2pSession call, including ones that fail before sending.
     */
    private int retries;

    /**
     * Read by restoreDoorbellRmcMode: a doorbell camera with video off keeps its current RMC mode.
     */
    private boolean videoEnabled;

    /**
     * Both STUN/RMC pairs are built up front so setters that write to both channels (MAC, key,
     * random number) work before init. directRmcCallback and relayRmcCallback are field
     * initializers, which Java runs before this body, so they are already set when passed here.
     */
    public P2pClient(Context context) {
        deviceSetting = new DeviceSetting();
        debugInfo = new P2pDebugInfo();
        streamInfo = new P2pStreamInfo();
        startTime = -1l;
        initDuration = -1l;

        this.context = context;
        directStunClient = new StunClient();
        directRmcChannel = new RmcChannel(directRmcCallback);
        // setAlwaysSendAccessStream(true) is applied to both channels here and not changed
        // elsewhere in this class.
        directRmcChannel.setAlwaysSendAccessStream(true);

        relayStunClient = new StunClient();
        relayRmcChannel = new RmcChannel(relayRmcCallback);
        relayRmcChannel.setAlwaysSendAccessStream(true);

        // Resets client type, retries and flags to their defaults, so none of those fields may be
        // assigned earlier in the constructor.
        initHandlers();
    }

    /**
     * Calls initStunClient until isStunClientValid passes, the command timeout runs out or the
     * client is destroyed, sleeping 2 s after each failure; with a 10 s budget and attempts that
     * fail at once, about five attempts run. The result only sets state, since the caller moves on
     * and the next step rechecks the sockets.
     */
    private boolean retryInitStunClient() {
        boolean isRetrySuccess = false;
        // The per-camera command budget in milliseconds, added to the current time to form a
        // deadline.
        final long timeout = CommonUtil.getCommandTimeoutDefault(registrationId);
        final long endTime = System.currentTimeMillis() + timeout;

        while (System.currentTimeMillis() < endTime && !destroyed) {
            initStunClient();
            isRetrySuccess = isStunClientValid();
            if (!isRetrySuccess) {
                Log.d(TAG, "Init P2P client failed, can't init stun client -> retry");
                if (shouldNotifyStateChanged()) {
                    setP2pClientState(P2P_CLIENT_STATE_CREATE_SOCKET_FAIL);
                }
                // Sockets from the failed attempt are closed so the next attempt starts from fresh
                // ones.
                destroyStunClient();
                try {
                    // destroy() interrupts the worker after setting destroyed, so this sleep ends
                    // early and the loop condition then exits.
                    Thread.sleep(2000l);
                } catch (InterruptedException ignore) {
                }
            } else {
                if (shouldNotifyStateChanged()) {
                    setP2pClientState(P2P_CLIENT_STATE_CREATE_SOCKET_OK);
                }
                break;
            }
        }

        return isRetrySuccess;
    }

    /**
     * <p>Restore RMC mode after receive data from P2P session</p>
     */
    private void restoreDoorbellRmcMode() {
        boolean isVideoEnabled = videoEnabled;
        int rmcMode;
        // Doorbell cameras with video enabled re-apply the channel's current mode with a request
        // that ignores the response, using the full mode value when the channel reports -1; other
        // cameras go through P2pUtils.restoreRmcMode.
        if (CommonUtil.isDoorBellCamera(registrationId)) {
            if (isVideoEnabled) {
                Log.d(TAG, "DoorBell detected, switch to RMC mode ignore response...");
                // getRmcChannel prefers the relay channel when it is valid, so the mode read here
                // belongs to the channel in use.
                rmcMode = getRmcChannel().getChannelMode();
                if (rmcMode == -1) {
                    rmcMode = P2pUtils.getFullModeValue();
                }
                Log.d(TAG, "Restore RMC mode...curr mode? " + RmcChannel.getRmcChannelModeName(rmcMode));
                P2pUtils.switchToModeIgnoreResponse(this, rmcMode);
            } else {
                Log.d(TAG, "DoorBell detected, video not enabled, don't need to switch RMC mode...");
            }
        } else {
            P2pUtils.restoreRmcMode(this);
        }
    }

    /**
     * Get and return P2P data handlers in a thread safe way
     */
    private P2pDataHandler[] snapshotDataHandlers() {
        // Copying under the lock lets callbacks run without holding it, so a handler that removes
        // itself during dispatch does not disturb the loop.
        synchronized (dataHandlers) {
            final P2pDataHandler[] snapshot = new P2pDataHandler[dataHandlers.size()];
            dataHandlers.toArray(snapshot);
            return snapshot;
        }
    }

    /**
     * Schedule caching of the last image, delayed for doorbell cameras
     */
    private void scheduleImageCache() {
        // Doorbell cameras wait 2 s before caching, others cache at once; the worker drops any
        // pending cache message first, so repeated calls keep only the newest schedule.
        long delay = CommonUtil.isDoorBellCamera(registrationId) ? 2000l : 0l;
        handlerThread.scheduleImageCacheDelayed(delay);
    }

    /**
     * Start or stop the timer that periodically caches the last image
     */
    private void setKeepAliveEnabled(boolean enabled) {
        // Any existing timer is cancelled first so repeated init() calls do not stack timers.
        if (enabled) {
            if (keepAliveTimer != null) {
                keepAliveTimer.cancel();
            }
            keepAliveTimer = new Timer();
            // The timer thread only queues a message, so the caching itself happens on the worker
            // looper.
            keepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    scheduleImageCache();
                }
            }, 60000l, 60000l);
        } else {
            if (keepAliveTimer != null) {
                keepAliveTimer.cancel();
            }
        }
    }

    /**
     * Duplicates are ignored through contains, which uses the handler's equals.
     */
    public void addP2pDataHandler(P2pDataHandler handler) {
        synchronized (dataHandlers) {
            if (!dataHandlers.contains(handler)) {
                dataHandlers.add(handler);
            }
        }
    }

    /**
     * Does nothing when no caching handler is set, it has been collected, or no image has arrived.
     */
    private void cacheImage(P2pImage img) {
        if (cachingImageHandlerRef != null && cachingImageHandlerRef.get() != null && img != null) {
            ((CachingImageHandler)cachingImageHandlerRef.get()).cachingImage(img);
        }
    }

    /**
     * Runs every second from StreamStatsThread. For live streams in full mode, a last video frame
     * older than 5 s notifies the low-bandwidth handler and resets streamInfo; e.g. last frame at
     * 10000 ms and now 15500 ms gives idleTime 5500, which triggers.
     */
    private void checkLowBandwidth()
    {
        long currTime = System.currentTimeMillis();
        if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
            long idleTime = currTime - streamInfo.lastVideoReceived;
            // A lastVideoReceived of -1, as stopInternalThread sets it, means no frame since then,
            // so a stream that has not started is not reported.
            if (streamInfo.lastVideoReceived != -1 && idleTime > 5000 && getRmcChannel() != null &&
                    getRmcChannel().getChannelMode() == P2pUtils.getFullModeValue()) {
                Log.d(TAG, "Low P2P bandwidth detected");
                if (lowBandwidthHandlerRef != null && lowBandwidthHandlerRef.get() != null) {
                    ((P2pLowBandwidthHandler)lowBandwidthHandlerRef.get()).onLowBandwidthDetected();
                }
                streamInfo.reset();
            }
        }
    }

    /**
     * Teardown order: mark destroyed so retry loops exit, drop queued worker and main-thread
     * messages, clear listener references so late callbacks reach no one, disconnect sockets and
     * channels, then close or stop the command session. init() throws afterwards, so a new client
     * is needed.
     */
    public void destroy() {
        destroyed = true;

        // quit() stops the looper after the current message; interrupt() wakes a step that is
        // sleeping in a retry loop.
        if (handlerThread != null) {
            handlerThread.clearMessages();
            handlerThread.quit();
            try {
                handlerThread.interrupt();
            } catch (Exception ignore) {
            }
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        streamInfoHandlerRef = null;
        cachingImageHandlerRef = null;
        stateListenerRef = null;
        p2pEventHandler = null;

        disconnect();
        // For SD card streaming the camera receives a stop command, so the command session is kept
        // here to send it rather than destroyed.
        if (clientType == P2P_CLIENT_TYPE_SDCARD_STREAMING) {
            String command = "p2p_file_xfer";
            String cmdParams = command + "&act=stop";
            Log.d("p2p", "Stopping P2P file session: " + cmdParams);

            CommandRequest request = new CommandRequest();
            request.setRegistrationId(registrationId);
            request.setCommand(command);
            // The params are set without the command prefix; cmdParams above is used for the log
            // line.
            request.setCommandParams("&act=stop");
            request.setCommandCommunicatorHandler(new StopFileSessionCommandHandler(this));
            commandSession.sendCommandRequest(request);
        } else {
            destroyCommandSession();
        }

        // shutdownNow drops queued keep-alive or mode-restore tasks and interrupts one that is
        // running.
        if (executor != null) {
            executor.shutdownNow();
        }

        // Published last so listeners see DESTROYED after the teardown steps have run.
        setP2pClientState(P2P_CLIENT_STATE_DESTROYED);
    }

    /**
     * Leaves the field set; setCommandSession calls this before storing a replacement.
     */
    public void destroyCommandSession() {
        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    /**
     * Stops, destroys and marks state 6 on the direct channel, does the same for the relay channel
     * (also cancelling the doorbell timer), and closes any audio recording file.
     */
    public void destroyRmcClient() {
        if (directRmcChannel != null) {
            directRmcChannel.stop();
            directRmcChannel.destroy();
            directRmcChannel.setRmcState(6);
        }
        destroyRelayRmcChannel();

        stopRecordAudioToFile();
    }

    /**
     * Closes both STUN clients; the channels are torn down separately by destroyRmcClient.
     */
    public void destroyStunClient() {
        if (directStunClient != null) {
            directStunClient.destroy();
        }

        destroyRelayStunClient();
    }

    /**
     * Unlike destroy, it leaves the worker thread, listeners and command session in place and only
     * tears down the connection, clearing p2pSuccess so a later open is tracked afresh.
     */
    public void disconnect()
    {
        // Mark as null image to create a new one and cache from P2P data handler
        lastImage = null;

        setKeepAliveEnabled(false);
        destroyStunClient();

        stopInternalThread();
        destroyRmcClient();
        p2pSuccess = false;
    }

    public String getCameraMac() {
        return directRmcChannel.getCameraMac();
    }

    public int getClientType() {
        return clientType;
    }

    public CommandSession getCommandSession()
    {
        return commandSession;
    }

    /**
     * Builds a short label: PL for local; PR or PS for remote, PR when the relay channel is absent
     * or in state 0 or 6; PS for relay; PC or PC(type) for combine modes, taking the type from the
     * valid relay channel, else the valid direct one. E.g. combine with a valid relay of type X
     * gives "PC(X)".
     */
    public String getConnectionMode()
    {
        String modeName = "";

        switch (p2pMode)
        {
            case P2P_MODE_LOCAL:
                modeName = "PL";
                break;

            case P2P_MODE_REMOTE:
                if (relayRmcChannel == null || relayRmcChannel.getRmcState() == 0
                        || relayRmcChannel.getRmcState() == 6) {
                    modeName = "PR";
                } else {
                    modeName = "PS";
                }
                break;

            case P2P_MODE_RELAY:
                modeName = "PS";
                break;

            case P2P_MODE_COMBINE:
            case P2P_MODE_COMBINE_FAST_RELAY:
                String rmcChannelType = null;

                if (relayRmcChannel != null && relayRmcChannel.isValid()) {
                    rmcChannelType = relayRmcChannel.getRmcConnectionType();
                } else {
                    if (directRmcChannel != null && directRmcChannel.isValid()) {
                        rmcChannelType = directRmcChannel.getRmcConnectionType();
                    }
                }

                if (!TextUtils.isEmpty(rmcChannelType)) {
                    modeName = String.format(Locale.US, "PC(%s)", rmcChannelType);
                } else {
                    modeName = "PC";
                }

                break;

            default:
                break;
        }

        return modeName;
    }

    public String getDestIp() {
        return directRmcChannel.getDestIp();
    }

    public int getDestPort() {
        return directRmcChannel.getDestPort();
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public DeviceSetting getDeviceSetting() {
        return deviceSetting;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public String getEncKey() {
        return directRmcChannel.getAesKey();
    }

    public P2pFileSessionHandler getFileSessionHandler()
    {
        return fileSessionHandler;
    }

    public long getInitDuration() {
        return initDuration;
    }

    public P2pImage getLastImage() {
        return lastImage;
    }

    public int getMobileNatType() {
        return mobileNatType;
    }

    public int getP2pClientState() {
        return p2pClientState;
    }

    public P2pDevice getP2pDevice() {
        return p2pDevice;
    }

    public P2pEventHandler getP2pEventHandler()
    {
        return p2pEventHandler;
    }

    public int getP2pMode()
    {
        return p2pMode;
    }

    public int getP2pVersion()
    {
        return p2pVersion;
    }

    public String getRandomNumber() {
        return directRmcChannel.getRandomNumber();
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public int getRetries() {
        return retries;
    }

    /**
     * Relay wins whenever it reports valid, so callers act on the live channel in combine mode;
     * otherwise the direct channel is returned even if it is not valid.
     */
    public RmcChannel getRmcChannel() {
        return (relayRmcChannel != null && relayRmcChannel.isValid()) ? relayRmcChannel : directRmcChannel;
    }

    /**
     * 0 when no channel object exists.
     */
    public long getRmcChannelPtr() {
        return getRmcChannel() != null ? getRmcChannel().getRmcChannelInfoPtr() : 0;
    }

    public RmcChannel getRmcDirectChannel() {
        return directRmcChannel;
    }

    public RmcChannel getRmcRelayChannel() {
        return relayRmcChannel;
    }

    public String getServerIp() {
        return relayRmcChannel.getServerIp();
    }

    public int getServerPort() {
        return relayRmcChannel.getServerPort();
    }

    public String getStreamName() {
        return streamName;
    }

    public StunClient getStunClient()
    {
        return directStunClient;
    }

    public int getUpnp() {
        return upnp;
    }

    public boolean hasPsInfoInResponse()
    {
        return hasPsInfo;
    }

    /**
     * Init P2P client by local discovery, stun client and P2P session open
     */
    public void init()
    {
        // Starts setup in the background and returns at once; results arrive as state changes and
        // handler callbacks. Live streams begin with local discovery, file transfers go straight
        // to STUN setup. A missing command session or a destroyed client throws
        // IllegalArgumentException.
        if (commandSession == null) {
            Log.d(TAG, "Null command session, please set it before init");
            throw new IllegalArgumentException("Null command session");
        }

        if (destroyed) {
            Log.d(TAG, "P2P client destroyed, please create a new one");
            throw new IllegalArgumentException("P2P client destroyed");
        }

        if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
            Log.d(TAG, "Local discovery task not done...");
            setP2pClientState(P2P_CLIENT_STATE_LOCAL_DISCOVER);
            if (handlerThread != null) {
                handlerThread.requestLocalDiscovery();
            }
        } else {
            Log.d(TAG, "File transfer mode, skip local discovery");
            if (handlerThread != null) {
                handlerThread.requestInitStunClient();
            }
        }

        // The periodic image-cache timer starts with each init; disconnect and destroy stop it.
        setKeepAliveEnabled(true);
    }

    /**
     * Initialize direct connection RMC client
     *
     * @return TRUE if RMC channel is initialized successfully
     */
    public boolean initDirectRmcClient() {
        // Configures and starts the direct channel: doorbell live streams get 5 s local, remote
        // and relay timeouts, other live streams and file transfers 10 s, with session type 0 for
        // live and 1 for file. RMC state is written as it goes: 1 before init, 2 after, 3 before
        // start, 5 on failure; 4 is set later by the connect handler.
        Log.i(TAG, "Initializing direct RMC client...is main thread? " + (Looper.myLooper() == Looper.getMainLooper()));
        boolean isSuccess = false;

        // The recording file is opened here if needed; initRecordAudioToFile skips it when one is
        // already open.
        if (p2pDevice != null && p2pDevice.isRecordAudioStream()) {
            initRecordAudioToFile();
        }

        if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
            directRmcChannel.setRmcSessionType(0);
            if (CommonUtil.isDoorBellCamera(registrationId)) {
                directRmcChannel.setLocalTimeout(5);
                directRmcChannel.setRemoteTimeout(5);
                directRmcChannel.setRelayTimeout(5);
            } else {
                directRmcChannel.setLocalTimeout(10);
                directRmcChannel.setRemoteTimeout(10);
                directRmcChannel.setRelayTimeout(10);
            }
        } else {
            directRmcChannel.setRmcSessionType(1);
            directRmcChannel.setLocalTimeout(10);
            directRmcChannel.setRemoteTimeout(10);
            directRmcChannel.setRelayTimeout(10);
        }
        directRmcChannel.setIfrInBufTimeMax(P2pUtils.getIfrInBufTimeMax(registrationId));
        directRmcChannel.setIfrInBufTimeMin(P2pUtils.getIfrInBufTimeMin(registrationId));

        // Without direct info from the session-key response the channel is not initialised and is
        // marked failed.
        if (hasDirectP2pInfo()) {
            if (shouldNotifyStateChanged()) {
                setP2pClientState(P2P_CLIENT_STATE_WAITING_IMAGE);
            }

            directRmcChannel.setForceRelayMode(forceRelayMode);
            directRmcChannel.setRmcState(1);
            isSuccess = directRmcChannel.init();
            directRmcChannel.setRmcState(2);
        } else {
            isSuccess = false;
        }

        if (isSuccess) {
            // Setting frame filtering can throw IllegalStateException from the channel; it is
            // logged and start continues.
            try {
                if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
                    directRmcChannel.setFrameFilteringEnabled(frameFilteringEnabled);
                } else {
                    directRmcChannel.setFrameFilteringEnabled(false);
                }
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // startTime is taken right before start so initDuration covers the channel connection
            // time.
            startTime = System.currentTimeMillis();
            directRmcChannel.setRmcState(3);
            isSuccess = directRmcChannel.start();
            if (!isSuccess) {
                directRmcChannel.setRmcState(5);
            }
        } else {
            directRmcChannel.setRmcState(5);
        }

        Log.i(TAG, "Initializing direct RMC client...DONE, isSuccess? " + isSuccess);
        return isSuccess;
    }

    /**
     * Acts only when the relay channel's state is 0; any other state is treated as already set up,
     * so repeated calls do not rebuild the relay path.
     */
    public void initFastRelaySession() {
        if (relayRmcChannel != null && relayRmcChannel.getRmcState() == 0) {
            Log.d(TAG, "Init fast relay session");
            initRelayStunClient();
            initRelayRmcClient();
        } else {
            Log.d(TAG, "Relay session is already initialized, do nothing");
        }
    }

    /**
     * Sends the session-key command telling the camera how to reach this side: local mode
     * advertises the STUN local port and IP, remote, combine and unknown modes the public STUN
     * port and IP, and relay -1 at 0.0.0.0. The response goes to handleOpenSessionResponse along
     * with endTime, so later failure notices can be delayed to that deadline. With no valid
     * socket, failure is reported at once.
     */
    public void initP2pSession()
    {
        retries += 1;
        if (isStunClientValid())
        {
            final long timeout = CommonUtil.getCommandTimeoutDefault(registrationId);
            final long endTime = System.currentTimeMillis() + timeout;

            if (shouldNotifyStateChanged()) {
                setP2pClientState(P2P_CLIENT_STATE_EXCHANGE_INFO);
            }
            // Cleared so handleOpenSessionResponse sets it from this response alone.
            hasPsInfo = false;

            String command = "get_session_key";
            if (useTimeWhenGetSession) {
                command = command + "_t";
            }
            String cmdParams = "";

            if (p2pMode == P2P_MODE_LOCAL) {
                // Local mode first copies the device profile's local IP into the STUN client and
                // then advertises it with the local port.
                directStunClient.setLocal_ip(commandSession.getDeviceProfile().getLocalIp());
                streamName = P2pUtils.generateStreamName(this);
                cmdParams = String.format(Locale.US, "&mode=local&port1=%d&ip=%s&streamname=%s", directStunClient.getLocal_port(),
                        directStunClient.getLocal_ip(), streamName);
            } else if (p2pMode == P2P_MODE_REMOTE) {
                streamName = P2pUtils.generateStreamName(this);
                cmdParams = String.format(Locale.US, "&mode=remote&port1=%d&ip=%s&streamname=%s", directStunClient.getPublic_port(),
                        directStunClient.getPublic_ip(), streamName);
            } else if (p2pMode == P2P_MODE_COMBINE) {
                streamName = P2pUtils.generateStreamName(this);
                cmdParams = String.format(Locale.US, "&mode=combine&port1=%d&ip=%s&streamname=%s", directStunClient.getPublic_port(),
                        directStunClient.getPublic_ip(), streamName);
            } else if (p2pMode == P2P_MODE_RELAY) {
                streamName = P2pUtils.generateStreamName(this);
                // (-1, 0.0.0.0) indicate relay connection
                cmdParams = String.format(Locale.US, "&mode=relay&port1=%d&ip=%s&streamname=%s", -1,
                        "0.0.0.0", streamName);
            } else {
                streamName = P2pUtils.generateStreamName(this);
                cmdParams = String.format(Locale.US, "&mode=remote&port1=%d&ip=%s&streamname=%s", directStunClient.getPublic_port(),
                        directStunClient.getPublic_ip(), streamName);
            }

            if (!TextUtils.isEmpty(cmdParams) && useTimeWhenGetSession) {
                // yr is the current UTC year; ts is currSecond minus daySecond, the start of this
                // year in the local zone.
                int year = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR);

                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                SntpClient sntpClient = new SntpClient();
                long currSecond;
                // An NTP query with a 5 s timeout supplies the time, and the phone clock is used
                // if it fails; either way the default zone's raw offset, which ignores daylight
                // saving, is subtracted.
                if (sntpClient.requestTime("pool.ntp.org", 5000)) {
                    long now = sntpClient.getNtpTime();
                    Log.d(TAG, String.format(">>> now = %d, time = %s", now, formatTimestamp(now)));
                    long offset = TimeZone.getDefault().getRawOffset();
                    Log.d(TAG, ">>> offset = " + offset);

                    now = now - offset;
                    currSecond = now / 1000;
                } else {
                    currSecond = (c.getTimeInMillis() - TimeZone.getDefault().getRawOffset()) / 1000;
                }

                Log.d(TAG, String.format(">>> currSecond = %d, time = %s", currSecond, formatTimestamp(currSecond * 1000)));

                // A fresh local-zone calendar set to 1 January 00:00:00 of this year; its
                // milliseconds are left unchanged and truncated by the division.
                c = Calendar.getInstance(); // reset
                c.set(Calendar.MONTH, 0); // reset to January
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                long daySecond = c.getTimeInMillis() / 1000;
                Log.d(TAG, String.format(">>> daySecond = %d, time = %s", daySecond, formatTimestamp(daySecond * 1000)));

                // E.g. with a raw offset of 0 at 00:01:40 on 2 January, currSecond - daySecond =
                // 86400 + 100 = 86500.
                long totalSecond =  currSecond - daySecond;
                Log.d(TAG, String.format(">>> totalSecond = %d", totalSecond));
                cmdParams = cmdParams + String.format(Locale.US, "&yr=%d&ts=%d", year, totalSecond);
            }

            Log.d(TAG, ">>>>>>> cmd: " + command + ", cmdParams: " + cmdParams);

            CommandRequest request = new CommandRequest();
            request.setRegistrationId(registrationId);
            request.setCommand(command);
            request.setCommandParams(cmdParams);
            // A failed command records exchange failure, schedules MSG_TIMEOUT to serviceHandler
            // at the original deadline (0 if already past) and reports code -1 to the worker at
            // once; none of this happens when shouldNotifyStateChanged is false.
            request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandFailed() {
                    P2pUtils.trackP2pEvent(P2pClient.this, false, "Unknown error");

                    if (shouldNotifyStateChanged()) {
                        setP2pClientState(P2P_CLIENT_STATE_EXCHANGE_INFO_FAIL);
                        long delayTime = endTime - System.currentTimeMillis();
                        if (delayTime < 0) {
                            delayTime = 0;
                        }
                        if (serviceHandler != null) {
                            serviceHandler.sendMessageDelayed(Message.obtain(serviceHandler, MSG_TIMEOUT, registrationId), delayTime);
                        }
                        if (handlerThread != null) {
                            handlerThread.sendFailure(-1);
                        }
                    }
                }

                @Override
                public void onCommandResponse(String command, String resultString) {
                    // Success and error replies both go through handleOpenSessionResponse, which
                    // decides whether to start RMC.
                    handleOpenSessionResponse(P2pClient.this, resultString, endTime);
                }
            });
            commandSession.sendCommandRequest(request);
        }
        else
        {
            // No usable socket: the timeout is sent without delay instead of waiting for a
            // deadline.
            Log.e(TAG, "Can't init stun client for " + registrationId);
            P2pUtils.trackP2pEvent(this, false, "Unable to create external socket");

            if (shouldNotifyStateChanged()) {
                if (serviceHandler != null) {
                    serviceHandler.sendMessage(Message.obtain(serviceHandler, MSG_TIMEOUT, registrationId));
                }

                if (handlerThread != null) {
                    handlerThread.sendFailure(-1);
                }
            }
        }        
    }

    /**
     * Initialize audio record to file stream
     */
    public void initRecordAudioToFile() {
        // A non-null stream or empty path skips the open; if opening fails the stream stays null
        // and audio frames are not written.
        if (recordAudioStream == null && !TextUtils.isEmpty(p2pDevice.getRecordAudioPath())) {
            Log.d(TAG, "Init record audio streaming, audio path? " + p2pDevice.getRecordAudioPath());
            try {
                recordAudioStream = new FileOutputStream(p2pDevice.getRecordAudioPath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initialize relay connection RMC client
     *
     * @return TRUE if RMC channel is initialized successfully
     */
    public boolean initRelayRmcClient() {
        // Mirrors initDirectRmcClient for the relay channel, except that it needs relay server
        // info instead of direct info, marks channel type 2, and publishes WAITING_IMAGE without
        // consulting shouldNotifyStateChanged.
        Log.i(TAG, "Initializing relay RMC client...is main thread? " + (Looper.myLooper() == Looper.getMainLooper()));
        boolean isSuccess = false;

        if (p2pDevice != null && p2pDevice.isRecordAudioStream()) {
            initRecordAudioToFile();
        }

        if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
            relayRmcChannel.setRmcSessionType(0);
            if (CommonUtil.isDoorBellCamera(registrationId)) {
                relayRmcChannel.setLocalTimeout(5);
                relayRmcChannel.setRemoteTimeout(5);
                relayRmcChannel.setRelayTimeout(5);
            } else {
                relayRmcChannel.setLocalTimeout(10);
                relayRmcChannel.setRemoteTimeout(10);
                relayRmcChannel.setRelayTimeout(10);
            }
        } else {
            relayRmcChannel.setRmcSessionType(1);
            relayRmcChannel.setLocalTimeout(10);
            relayRmcChannel.setRemoteTimeout(10);
            relayRmcChannel.setRelayTimeout(10);
        }
        relayRmcChannel.setIfrInBufTimeMax(P2pUtils.getIfrInBufTimeMax(registrationId));
        relayRmcChannel.setIfrInBufTimeMin(P2pUtils.getIfrInBufTimeMin(registrationId));

        if (relayRmcChannel.hasP2pRelayInfo()) {
            relayRmcChannel.setRmcChannelType(2);
            relayRmcChannel.setForceRelayMode(forceRelayMode);
            setP2pClientState(P2P_CLIENT_STATE_WAITING_IMAGE);
            relayRmcChannel.setRmcState(1);
            isSuccess = relayRmcChannel.init();
            relayRmcChannel.setRmcState(2);
        } else {
            Log.e(TAG, "Doesn't have P2P server info, can't try relay session");
            isSuccess = false;
        }

        if (isSuccess) {
            try {
                if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
                    relayRmcChannel.setFrameFilteringEnabled(frameFilteringEnabled);
                } else {
                    relayRmcChannel.setFrameFilteringEnabled(false);
                }
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            startTime = System.currentTimeMillis();
            relayRmcChannel.setRmcState(3);
            isSuccess = relayRmcChannel.start();
            if (!isSuccess) {
                relayRmcChannel.setRmcState(5);
            }
        } else {
            relayRmcChannel.setRmcState(5);
        }

        Log.i(TAG, "Initializing relay RMC client...DONE, isSuccess? " + isSuccess);
        return isSuccess;
    }

    /**
     * Chooses which channels start. Live combine mode starts both and succeeds if either starts;
     * relay mode starts relay; other live modes start direct and fall back to relay on failure,
     * except COMBINE_FAST_RELAY, whose relay is left to initFastRelaySession. File transfer starts
     * the relay channel.
     */
    public boolean initRmcClient()
    {
        Log.i(TAG, "Initializing rmc client...is main thread? " + (Looper.myLooper() == Looper.getMainLooper()));
        boolean initSuccess;
        boolean directInitSuccess, relayInitSuccess;
        directInitSuccess = relayInitSuccess = false;

        // Cleared so a success from an earlier session cannot count while these channels start.
        p2pSuccess = false;
        if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
            if (p2pMode == P2P_MODE_COMBINE) {
                directInitSuccess = initDirectRmcClient();
                relayInitSuccess = initRelayRmcClient();

                initSuccess = (directInitSuccess || relayInitSuccess);
            } else if (p2pMode == P2P_MODE_RELAY) {
                initSuccess = initRelayRmcClient();
            } else {
                initSuccess = initDirectRmcClient();

                if (p2pMode != P2P_MODE_COMBINE_FAST_RELAY) {
                    if (!initSuccess) {
                        initSuccess = initRelayRmcClient();
                    }
                }
            }
        } else {
            initSuccess = initRelayRmcClient();
        }

        Log.i(TAG, "Initializing RMC client...DONE, isSuccess? " + initSuccess);
        return initSuccess;
    }

    /**
     * Maps the direct channel type to the STUN mode (0 local, 2 relay, else remote), creates the
     * direct socket unless in relay mode and hands its descriptor to the direct channel, then
     * creates the relay socket unless in COMBINE_FAST_RELAY, where initFastRelaySession does it
     * later.
     */
    public void initStunClient()
    {
        if (shouldNotifyStateChanged()) {
            setP2pClientState(P2P_CLIENT_STATE_CREATE_SOCKET);
        }

        if (directRmcChannel.getRmcChannelType() == 0) {
            directStunClient.setP2pMode(P2P_MODE_LOCAL);
        } else if (directRmcChannel.getRmcChannelType() == 2) {
            directStunClient.setP2pMode(P2P_MODE_RELAY);
        } else {
            directStunClient.setP2pMode(P2P_MODE_REMOTE);
        }

        // Init direct connection stun client only when current mode is not RELAY
        if (p2pMode != P2P_MODE_RELAY) {
            String stunServer = "stun.p2pservice.example";
            int stunPort = 9080;
            if (p2pDevice != null) {
                stunServer = p2pDevice.getStunServer();
                stunPort = p2pDevice.getStunPort();
            }

            directStunClient.setStunServer(stunServer);
            directStunClient.setStunPort(stunPort);
            // IPv6 use follows the network's support at the moment of each init.
            directStunClient.setUsingIpv6(NetworkUtils.doesSupportIpv6(context));
            directStunClient.init();
            directRmcChannel.setSockFd(directStunClient.get_sock());
        }

        // Init relay stun client unless current mode is combine fast relay
        if (p2pMode != P2P_MODE_COMBINE_FAST_RELAY) {
            initRelayStunClient();
        }
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }

    public boolean isForceRelayMode() {
        return forceRelayMode;
    }

    public boolean isP2pSuccess()
    {
        return p2pSuccess;
    }

    public boolean isShouldStop()
    {
        return shouldStop;
    }

    /**
     * True when either path has a socket: the direct client has a local port, or a public IP and
     * port, strictly between 0 and 65535, or the relay client has a positive socket. E.g. local
     * port 0 with a public IP and port 40000 still counts.
     */
    public boolean isStunClientValid()
    {
        boolean isValidDirectClient = false;
        boolean isValidRelayClient = false;

        if (directStunClient != null) {
            boolean isValidLocalInfo = (directStunClient.getLocal_port() > 0
                    && directStunClient.getLocal_port() < 65535);
            boolean isValidPublicInfo = (!TextUtils.isEmpty(directStunClient.getPublic_ip())
                    && directStunClient.getPublic_port() > 0 && directStunClient.getPublic_port() < 65535);
            isValidDirectClient = (isValidLocalInfo || isValidPublicInfo);
        }

        if (relayStunClient != null) {
            isValidRelayClient = (relayStunClient.get_sock() > 0);
        }

        return isValidDirectClient || isValidRelayClient;
    }

    /**
     * shouldNotifyStateChanged uses this to hold back state updates in combine mode while a
     * channel is still valid.
     */
    public boolean isValid() {
        boolean isDirectRmcValid = false;
        boolean isRelayRmcValid = false;

        if (directRmcChannel != null)
        {
            isDirectRmcValid = directRmcChannel.isValid();
        }
        if (relayRmcChannel != null)
        {
            isRelayRmcValid = relayRmcChannel.isValid();
        }

        return isDirectRmcValid || isRelayRmcValid;
    }

    /**
     * Marks connected, restarts the stats thread, records initDuration and success, restores
     * doorbell RMC mode on the calling thread and notifies serviceHandler and the worker. The
     * channels built here report through handleDirectChannelConnected and
     * handleRelayChannelConnected instead.
     */
    @Override
    public void onRmcChannelConnected() {
        Log.d(TAG, "onRmcChannelConnected, regId: " + registrationId);
        setP2pClientState(P2P_CLIENT_STATE_CONNECTED);
        stopInternalThread();
        Log.d(TAG, "Start internal thread...");
        internalThread = new StreamStatsThread();
        internalThread.start();

        initDuration = System.currentTimeMillis() - startTime;

        P2pUtils.trackP2pEvent(this, true, null);

        p2pSuccess = true;
        if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
            // Restore RMC mode for doorbell camera
            restoreDoorbellRmcMode();

            if (serviceHandler != null) {
                serviceHandler.sendMessage(Message.obtain(serviceHandler, MSG_OPEN_SUCCESS, registrationId));
            }
        }

        if (handlerThread != null) {
            handlerThread.notifySessionOpened();
        }
    }

    /**
     * Reports a timeout and tracks a failure if nothing had connected, then either retries relay
     * on the calling thread or sends the timeout notices.
     */
    @Override
    public void onRmcChannelDisconnected() {
        Log.d(TAG, "onRmcChannelDisconnected, regId: " + registrationId);
        setP2pClientState(P2P_CLIENT_STATE_CONNECTION_TIMEOUT);
        if (!isP2pSuccess()) {
            P2pUtils.trackP2pEvent(this, false, "Receive data timeout");
        }

        if (shouldRetryRelaySession()) {
            retryRelaySession();
        } else {
            if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
                if (serviceHandler != null) {
                    serviceHandler.sendMessage(Message.obtain(serviceHandler, MSG_TIMEOUT, registrationId));
                }
            }

            if (handlerThread != null) {
                handlerThread.notifySessionTimeout();
            }
        }
    }

    @Override
    public void onRmcDataReceived(byte[] dataBuf, int dataLen, long timestamp, int frameType, boolean isCompletedFrame) {
        onDataReceived(dataBuf, dataLen, timestamp, frameType, isCompletedFrame);
    }

    @Override
    public void onRmcJpegUpdated(byte[] jpeg, int jpegLen) {
        onJpegReceived(jpeg, jpegLen);
    }

    @Override
    public void onRmcTalkbackDataReceived(byte[] dataBuf, int dataLen) {
        P2pDataHandler[] handlers = snapshotDataHandlers();
        for (P2pDataHandler handler : handlers) {
            handler.onP2pTalkbackDataReceived(registrationId, dataBuf, dataLen);
        }
    }

    /**
     * Counts bytes and keeps the JPEG as lastImage; a cache is scheduled when no image was held,
     * and later images only replace lastImage for the periodic cache to pick up.
     */
    private void onJpegReceived(byte[] jpeg, int jpegLen) {
        debugInfo.rawBandwidthTotal += jpegLen;

        P2pImage filteredImage = new P2pImage(registrationId, jpeg, jpegLen);
        if (lastImage == null) {
            lastImage = filteredImage;
            scheduleImageCache();       // delay first image cache
        } else {
            lastImage = filteredImage;
        }

        P2pDataHandler[] handlers = snapshotDataHandlers();
        for (P2pDataHandler handler : handlers) {
            handler.onP2pJpegDataReceived(registrationId, jpeg, jpegLen);
        }
    }

    /**
     * Counts bytes and frames, keeps the newest complete video frame as lastImage, appends audio
     * to the recording file when enabled, dispatches to data handlers, then stamps the receive
     * time that checkLowBandwidth reads.
     */
    private void onDataReceived(byte[] dataBuf, int dataLen, long timestamp, int frameType, boolean isCompletedFrame) {
        int dataType = frameType / 10;

        debugInfo.rawBandwidthTotal += dataLen;
        if (dataType == P2P_DATA_TYPE_VIDEO) {
            debugInfo.videoFrameTotal++;
        } else if (dataType == P2P_DATA_TYPE_AUDIO) {
            debugInfo.audioFrameTotal++;
        }

        P2pImage filteredImage;
        // Only complete video frames are kept, so the cached image is never a partial frame.
        if (dataType == P2P_DATA_TYPE_VIDEO && isCompletedFrame) {
            // Cache image so that user can get latest image available even when video stops
            filteredImage = new P2pImage(registrationId, dataBuf, dataLen);
            if (lastImage == null) {
                lastImage = filteredImage;
                scheduleImageCache();       // delay first image cache
            } else {
                lastImage = filteredImage;
            }
        }

        if (dataType == P2P_DATA_TYPE_AUDIO) {
            if (p2pDevice != null && p2pDevice.isRecordAudioStream() && recordAudioStream != null) {
                // Write errors are logged and the frame still reaches the handlers.
                try {
                    recordAudioStream.write(dataBuf, 0, dataLen);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        P2pDataHandler[] handlers = snapshotDataHandlers();
        for (P2pDataHandler handler : handlers) {
            handler.onP2pDataReceived(registrationId, dataBuf, dataLen, timestamp, dataType, isCompletedFrame);
        }

        // The stamp is taken after dispatch, so slow handlers push it later by their run time.
        if (dataType == P2P_DATA_TYPE_VIDEO) {
            streamInfo.lastVideoReceived = System.currentTimeMillis();
        } else if (dataType == P2P_DATA_TYPE_AUDIO) {
            streamInfo.lastAudioReceived = System.currentTimeMillis();
        }
    }

    public void removeP2pDataHandler(P2pDataHandler handler) {
        synchronized (dataHandlers) {
            dataHandlers.remove(handler);
        }
    }

    /**
     * Held weakly, so the caller must keep the handler referenced for caching to happen.
     */
    public void setCachingImageHandler(CachingImageHandler cachingImageHandler) {
        this.cachingImageHandlerRef = new WeakReference<>(cachingImageHandler);
    }

    /**
     * Writes the MAC into both channels, which the constructor has already created.
     */
    public void setCameraMac(String cameraMac) {
        directRmcChannel.setCameraMac(cameraMac);
        relayRmcChannel.setCameraMac(cameraMac);
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    /**
     * The held session is destroyed before the new one is stored, so passing the same object again
     * destroys it.
     */
    public void setCommandSession(CommandSession commandSession)
    {
        destroyCommandSession();
        this.commandSession = commandSession;
    }

    /**
     * Sets the destination on the direct channel; the relay channel takes its server through
     * setServerIp and setServerPort.
     */
    public void setDestIp(String destIp) {
        directRmcChannel.setDestIp(destIp);
    }

    public void setDestPort(int destPort) {
        directRmcChannel.setDestPort(destPort);
    }

    public void setDeviceLocalIp(String localIp)
    {
        directStunClient.setLocal_ip(localIp);
        relayStunClient.setLocal_ip(localIp);
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * The same key goes to both channels, whichever one ends up carrying the session.
     */
    public void setEncKey(String enc_key) {
        directRmcChannel.setAesKey(enc_key);
        relayRmcChannel.setAesKey(enc_key);
    }

    /**
     * Force current P2P session to select relay mode
     *
     * @param forceRelayMode TRUE if relay mode should be forced
     */
    public void setForceRelayMode(boolean forceRelayMode) {
        // Forcing relay also selects P2P_MODE_RELAY and marks the profile not local, so
        // updateP2pMode later keeps relay; passing false leaves mode and profile as they are.
        this.forceRelayMode = forceRelayMode;
        if (forceRelayMode) {
            setP2pMode(P2P_MODE_RELAY);
        }

        if (commandSession != null && commandSession.getDeviceProfile() != null) {
            if (forceRelayMode) {
                commandSession.getDeviceProfile().setInLocal(false);
            }
        }
    }

    public void setHasPsInfoInResponse(boolean hasPsInfoInResponse)
    {
        this.hasPsInfo = hasPsInfoInResponse;
    }

    public void setLocalDiscoveryListener(OnLocalDiscoveryListener localDiscoveryListener)
    {
        this.localDiscoveryListenerRef = new WeakReference(localDiscoveryListener);
    }

    public void setLowBandwidthHandler(P2pLowBandwidthHandler lowBandwidthHandler)
    {
        this.lowBandwidthHandlerRef = new WeakReference(lowBandwidthHandler);
    }

    public void setMobileNatType(int mobileNatType)
    {
        this.mobileNatType = mobileNatType;
    }
    
    public void setOnP2pStateChangeListener(OnP2pStateChangeListener stateListener) {
        this.stateListenerRef = new WeakReference(stateListener);
    }

    /**
     * The listener runs synchronously on the thread that changes state, which may be the worker, a
     * channel callback or the caller.
     */
    public void setP2pClientState(int p2pClientState)
    {
        this.p2pClientState = p2pClientState;
        if (this.stateListenerRef != null && this.stateListenerRef.get() != null) {
            ((OnP2pStateChangeListener)this.stateListenerRef.get()).onP2pStateChanged(this, this.p2pClientState);
        }
    }

    /**
     * Replaces the whole list; null clears it.
     */
    public void setP2pDataHandler(List<P2pDataHandler> handlers) {
        synchronized (dataHandlers) {
            dataHandlers.clear();
            if (handlers != null) {
                dataHandlers.addAll(handlers);
            }
        }
    }

    /**
     * The existing p2pDevice is updated through copy(), then the MAC derived from its registration
     * id is pushed to both channels.
     */
    public void setP2pDevice(P2pDevice p2pDevice) {
        this.p2pDevice.copy(p2pDevice);
        Log.d(TAG, "Update p2p dev: " + this.p2pDevice);
        setCameraMac(com.p2p.util.NetworkUtils.getMacFromRegId(this.p2pDevice.getRegistrationId()));
    }
    
    public void setP2pEventHandler(P2pEventHandler p2pEventHandler)
    {
        this.p2pEventHandler = p2pEventHandler;
    }

    public void setP2pFileSessionHandler(P2pFileSessionHandler fileSessionHandler)
    {
        this.fileSessionHandler = fileSessionHandler;
    }

    /**
     * Only LOCAL maps to direct channel type 0; every other mode, RELAY included, sets type 1.
     * Relay type 2 is set on the relay channel in initRelayRmcClient and retryRelaySession.
     */
    public void setP2pMode(int p2pMode)
    {
        this.p2pMode = p2pMode;

        switch (p2pMode) {
            case P2P_MODE_LOCAL:
                directRmcChannel.setRmcChannelType(0);
                break;

            default:
                directRmcChannel.setRmcChannelType(1);
                break;
        }
    }

    /**
     * Statistics counters restart whenever a stream-info handler is installed.
     */
    public void setP2pStreamInfoHandler(P2pStreamInfoHandler streamInfoHandler)
    {
        streamInfoHandlerRef = new WeakReference(streamInfoHandler);
        debugInfo.reset();
    }

    public void setP2pVersion(int version)
    {
        p2pVersion = version;
    }

    public void setRandomNumber(String rn) {
        directRmcChannel.setRandomNumber(rn);
        relayRmcChannel.setRandomNumber(rn);
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
        setCameraMac(com.p2p.util.NetworkUtils.getMacFromRegId(this.registrationId));
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * Replaces the direct channel reference; the previous channel is not stopped or destroyed
     * here.
     */
    public void setRmcChannel(RmcChannel rmcChannel)
    {
        directRmcChannel = rmcChannel;
    }

    /**
     * Keeps its own instance, creating it on first use and updating it through copy().
     */
    public void setSdcardSessionAttributes(SdcardSessionAttributes sdcardAttributes)
    {
        if (this.sdcardAttributes == null) {
            this.sdcardAttributes = new SdcardSessionAttributes();
        }
        this.sdcardAttributes.copy(sdcardAttributes);
    }

    public void setServerIp(String serverIp)
    {
        relayRmcChannel.setServerIp(serverIp);
    }

    public void setServerPort(int serverPort) {
        relayRmcChannel.setServerPort(serverPort);
    }

    /**
     * Receives MSG_TIMEOUT and MSG_OPEN_SUCCESS with registrationId as obj.
     */
    public void setServiceHandler(Handler handler)
    {
        this.serviceHandler = handler;
    }

    public void setShouldStop(boolean shouldStop)
    {
        this.shouldStop = shouldStop;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    /**
     * Replaces the direct STUN client without destroying the previous one.
     */
    public void setStunClient(StunClient stun_client)
    {
        directStunClient = stun_client;
    }

    public void setUpnp(int upnp)
    {
        this.upnp = upnp;
    }

    public void setUseTimeWhenGetSession(boolean useTimeWhenGetSession)
    {
        this.useTimeWhenGetSession = useTimeWhenGetSession;
    }

    public void setVideoEnabled(boolean isVideoEnabled) {
        this.videoEnabled = isVideoEnabled;
    }

    /**
     * Check whether to notify the client state. In combine mode, we will only notify the state
     * when all channels are in some states.
     *
     * @return TRUE if the state should be notified
     */
    public boolean shouldNotifyStateChanged() {
        // In combine mode, we will only notify the state when all channels are in some states.
        return !(clientType == P2P_CLIENT_TYPE_LIVE_STREAMING && P2pUtils.isCombineMode(this)
                && isValid());
    }

    /**
     * <p>Whether we should track the "No PS Info" event</p>
     *
     * @return TRUE if we should track event
     */
    public boolean shouldTrackNoPsInfoEvent()
    {
        // True before any connection when the direct channel has type 1 or the relay channel type
        // 2, the response contained sip= or sp=, and yet the relay channel still has no relay
        // info.
        if (!isP2pSuccess())
        {
            boolean isValidRmcType = (directRmcChannel.getRmcChannelType() == 1
                    || relayRmcChannel.getRmcChannelType() == 2);
            if (isValidRmcType && hasPsInfo)
            {
                if (!relayRmcChannel.hasP2pRelayInfo())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Depends on deviceStatus alone: ONLINE returns true.
     */
    public boolean shouldTryP2p()
    {
        long timeDiff = System.currentTimeMillis();

        if (deviceStatus == DEVICE_STATUS_ONLINE)
        {
            return true;
        }
        return false;
    }

    /**
     * Stop recording audio to file
     */
    public void stopRecordAudioToFile() {
        // The field is cleared in finally, so a failed close still lets a later init open a new
        // file.
        if (recordAudioStream != null) {
            Log.d(TAG, "Stop record audio streaming");
            try {
                recordAudioStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                recordAudioStream = null;
            }
        }
    }

    /**
     * Reports addresses from the direct channel and direct STUN client; relay server details are
     * not included.
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "P2pClient: registrationId %s, camera_ip %s, camera_port %d, public_ip %s, " +
                        "public_port %d, local_ip %s, local_port %d, upnp %d, nat_type %d, isValid %s", registrationId,
                directRmcChannel.getDestIp(), directRmcChannel.getDestPort(), directStunClient.getPublic_ip(),
                directStunClient.getPublic_port(), directStunClient.getLocal_ip(), directStunClient.getLocal_port(),
                upnp, mobileNatType, isValid()?"true":"false");
    }

    public void setCommandCommunicator(CommandCommunicator commandCommunicator) {
    }

    /**
     * Null-tolerant checks used by the response handler and the relay retry test.
     */
    private boolean hasDirectP2pInfo()
    {
        return (directRmcChannel != null && directRmcChannel.hasP2pDirectInfo());
    }

    private boolean hasRelayP2pInfo()
    {
        return (relayRmcChannel != null && relayRmcChannel.hasP2pRelayInfo());
    }

    /**
     * The doorbell timer is cancelled with the relay channel, since onSessionOpened creates it
     * only when the active channel has type 2.
     */
    private void destroyRelayRmcChannel() {
        if (doorbellTimer != null) {
            doorbellTimer.cancel();
        }

        if (relayRmcChannel != null) {
            relayRmcChannel.stop();
            relayRmcChannel.destroy();
            relayRmcChannel.setRmcState(6);
        }
    }

    private void destroyRelayStunClient() {
        if (relayStunClient != null) {
            relayStunClient.destroy();
        }
    }

    private String formatTimestamp(long timestamp) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(timestamp));
    }

    /**
     * Marks the direct channel connected (state 4). If the relay channel is also in state 4, the
     * direct channel takes the relay channel's callback info pointer before the relay path is torn
     * down, and only the connected notice goes out. Otherwise the relay path is torn down and the
     * open is announced through onSessionOpened.
     */
    private void handleDirectChannelConnected() {
        directRmcChannel.setRmcState(4);

        if (relayRmcChannel == null || relayRmcChannel.getRmcState() == 4) {
            directRmcChannel.updateRmcCallback(relayRmcChannel.getRmcChannelInfoPtr());
            destroyRelayStunClient();
            destroyRelayRmcChannel();
            notifyChannelConnected();
        } else {
            // Relay channel is not connected: the session is opened by the direct channel
            destroyRelayStunClient();
            destroyRelayRmcChannel();
            notifyChannelConnected();
            onSessionOpened();
        }
    }

    /**
     * Marks direct failed (5). A remote session that never connected and has relay info retries
     * relay on the worker; in combine mode, while the relay channel is neither failed nor
     * destroyed, the direct path is torn down quietly on the worker; otherwise the disconnect is
     * reported.
     */
    private void handleDirectChannelDisconnected() {
        directRmcChannel.setRmcState(5);

        if (shouldRetryRelaySession()) {
            if (handlerThread != null) {
                handlerThread.requestRetryRelay();
            }
        } else if (P2pUtils.isCombineMode(this) && relayRmcChannel != null
                && relayRmcChannel.getRmcState() != 5
                && relayRmcChannel.getRmcState() != 6) {
            Log.d(TAG, "handleDirectChannelDisconnected, don't notify");
            if (handlerThread != null) {
                handlerThread.postTask(new Runnable() {
                    @Override
                    public void run() {
                        // DO NOT notify here because relay channel is still valid
                        destroyDirectChannel();
                    }
                });
            }
        } else {
            onChannelDisconnected();
        }
    }

    /**
     * If direct exists and is not connected, the relay channel becomes the session and the open is
     * announced; if direct is already connected, or there is no direct channel, the relay path
     * tears itself down on the worker.
     */
    private void handleRelayChannelConnected() {
        relayRmcChannel.setRmcState(4);

        if (directRmcChannel != null && directRmcChannel.getRmcState() != 4) {
            notifyChannelConnected();
            onSessionOpened();
        } else {
            Log.d(TAG, "Direct RMC client is connected, stop relay client itself");
            if (handlerThread != null) {
                handlerThread.postTask(new Runnable() {
                    @Override
                    public void run() {
                        destroyRelaySession();
                    }
                });
            }
        }
    }

    /**
     * In combine mode, while the direct channel is neither failed nor destroyed, a relay failure
     * is not reported and only the relay path is torn down; otherwise the disconnect is reported.
     */
    private void handleRelayChannelDisconnected() {
        relayRmcChannel.setRmcState(5);

        // Do not notify relay disconnected state in combine mode
        if (P2pUtils.isCombineMode(this) && directRmcChannel != null
                && directRmcChannel.getRmcState() != 5
                && directRmcChannel.getRmcState() != 6) {
            Log.d(TAG, "handleRelayChannelDisconnected, don't notify");
            if (handlerThread != null) {
                handlerThread.postTask(new Runnable() {
                    @Override
                    public void run() {
                        // DO NOT notify here because direct channel is still valid
                        destroyRelaySession();
                    }
                });
            }
        } else {
            onChannelDisconnected();
        }
    }

    /**
     * Creates the relay socket in relay STUN mode and hands its descriptor to the relay channel;
     * retryRelaySession calls it on each attempt.
     */
    private void initRelayStunClient() {
        String stunServer = "stun.p2pservice.example";
        int stunPort = 9080;
        if (p2pDevice != null) {
            stunServer = p2pDevice.getStunServer();
            stunPort = p2pDevice.getStunPort();
        }
        relayStunClient.setP2pMode(P2P_MODE_RELAY);
        relayStunClient.setStunServer(stunServer);
        relayStunClient.setStunPort(stunPort);
        relayStunClient.setUsingIpv6(NetworkUtils.doesSupportIpv6(context));
        relayStunClient.init();
        relayRmcChannel.setSockFd(relayStunClient.get_sock());
    }

    /**
     * HandlerThread.getLooper waits until the started thread has its looper, so initHandler can
     * run right after start().
     */
    private void initHandlers() {
        mainHandler = new Handler(Looper.getMainLooper());
        handlerThread = new ClientWorkerThread();
        handlerThread.start();
        handlerThread.initHandler();
        p2pEventHandler = null;
        dataHandlers.clear();
        executor = Executors.newSingleThreadExecutor();

        frameFilteringEnabled = true;
        clientType = P2P_CLIENT_TYPE_LIVE_STREAMING;
        retries = 0;
        destroyed = false;
        videoEnabled = true;
    }

    /**
     * Sets success and CONNECTED, then asks the worker to restore RMC mode; that request replaces
     * one still pending.
     */
    private void notifyChannelConnected() {
        Log.d(TAG, "onChannelConnected, regId: " + registrationId);
        p2pSuccess = true;
        setP2pClientState(P2P_CLIENT_STATE_CONNECTED);

        if (handlerThread != null) {
            handlerThread.requestRestoreRmcMode();
        }
    }

    /**
     * Shared disconnect report: state CONNECTION_TIMEOUT, failure tracking if nothing connected,
     * MSG_TIMEOUT to serviceHandler for live streams, and a timeout notice to listeners through
     * the worker.
     */
    private void onChannelDisconnected() {
        Log.d(TAG, "onChannelDisconnected, regId: " + registrationId);
        setP2pClientState(P2P_CLIENT_STATE_CONNECTION_TIMEOUT);
        if (!isP2pSuccess()) {
            P2pUtils.trackP2pEvent(this, false, "Receive data timeout");
        }

        if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
            if (serviceHandler != null) {
                serviceHandler.sendMessage(Message.obtain(serviceHandler, MSG_TIMEOUT, registrationId));
            }
        }

        if (handlerThread != null) {
            handlerThread.notifySessionTimeout();
        }
    }

    /**
     * Records the open time and success analytics, restarts the stats thread and doorbell timer,
     * then notifies serviceHandler (live streams) and the listeners. It does not set p2pSuccess,
     * so callers run notifyChannelConnected first.
     */
    private void onSessionOpened() {
        initDuration = System.currentTimeMillis() - startTime;
        P2pUtils.trackP2pEvent(this, true, null);

        stopInternalThread();
        Log.d(TAG, "Start internal thread...");
        internalThread = new StreamStatsThread();
        internalThread.start();

        // Cancel previous doorbell timer
        if (doorbellTimer != null) {
            doorbellTimer.cancel();
        }

        // Periodic task for doorbell camera on relay channel
        boolean isDoorBellCamera = CommonUtil.isDoorBellCamera(registrationId);
        if (isDoorBellCamera && getRmcChannel().getRmcChannelType() == 2) {
            doorbellTimer = new Timer();
            // The task runs at once and then every 2 s until the relay channel is torn down or a
            // later open cancels it.
            doorbellTimer.schedule(new DoorbellKeepAliveTask(this), 0, 2000l);
        }

        if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
            if (serviceHandler != null) {
                serviceHandler.sendMessage(Message.obtain(serviceHandler, MSG_OPEN_SUCCESS, registrationId));
            }
        }

        if (handlerThread != null) {
            handlerThread.notifySessionOpened();
        }
    }

    /**
     * Moves a failed remote session to relay: queues the direct teardown on the worker, resets the
     * relay path, retries the relay socket every 2 s until the command timeout or destroy, then
     * starts the relay channel. When this runs on the worker, the queued teardown executes after
     * it returns.
     */
    private void retryRelaySession() {
        Log.d(TAG, "Retry p2p relay session");
        if (handlerThread != null) {
            handlerThread.postTask(new Runnable() {
                @Override
                public void run() {
                    destroyDirectChannel();
                }
            });
        }
        destroyRelayStunClient();
        destroyRelayRmcChannel();

        // Type 2 marks the relay channel; onSessionOpened and the keep-alive step test for it.
        relayRmcChannel.setRmcChannelType(2);

        long timeout = CommonUtil.getCommandTimeoutDefault(registrationId);
        final long endTime = System.currentTimeMillis() + timeout;

        // Create and connect to relay RMC channel
        boolean initSuccess = false;

        while (System.currentTimeMillis() < endTime && !destroyed) {
            // Init stun client first
            initRelayStunClient();
            initSuccess = (relayStunClient != null && relayStunClient.get_sock() > 0);
            Log.d(TAG, "retry relay session, init stun client success? " + initSuccess);

            if (!initSuccess) {
                setP2pClientState(P2P_CLIENT_STATE_CREATE_SOCKET_FAIL);
                destroyRelayStunClient();
                try {
                    Thread.sleep(2000l);
                } catch (InterruptedException ignore) {
                }
            } else {
                setP2pClientState(P2P_CLIENT_STATE_CREATE_SOCKET_OK);
                break;
            }
        }

        // Failure notices are delayed to the original deadline, e.g. a 10 s budget with 7 s spent
        // on retries delays them 3 s.
        long delayTime = endTime - System.currentTimeMillis();
        if (delayTime < 0) {
            delayTime = 0;
        }

        // A successful start is reported later by the relay channel's connect callback, so nothing
        // is sent here.
        if (initSuccess) {
            initSuccess = initRelayRmcClient();
            if (!initSuccess) {
                Log.d(TAG, "Init relay RMC client failed, close P2P session, remaining delay: " + delayTime);
                setP2pClientState(P2P_CLIENT_STATE_CONNECTION_FAIL);
                if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
                    if (serviceHandler != null) {
                        serviceHandler.sendMessageDelayed(Message.obtain(serviceHandler, MSG_TIMEOUT, registrationId), delayTime);
                    }
                }
                int errorCode = P2pUtils.getP2pErrorCode(this);
                if (handlerThread != null) {
                    handlerThread.sendFailureDelayed(errorCode, delayTime);
                }
            }
        } else {
            Log.i(TAG, "retryP2pRelayClient failed, cannot init stun client, remaining delay: " + delayTime);
            P2pUtils.trackP2pEvent(this, false, "Communicate with camera failed");
            if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
                if (serviceHandler != null) {
                    serviceHandler.sendMessageDelayed(Message.obtain(serviceHandler, MSG_TIMEOUT, registrationId), delayTime);
                }
            }
            int errorCode = P2pUtils.getP2pErrorCode(this);
            if (handlerThread != null) {
                handlerThread.sendFailureDelayed(errorCode, delayTime);
            }
        }
    }

    /**
     * <p>Check whether we should retry P2P relay session when the remote session is already
     * disconnected</p>
     *
     * @return  TRUE if relay session should be retried
     */
    private boolean shouldRetryRelaySession() {
        // Retries only in remote mode with direct channel type 1, relay server info present and
        // nothing connected yet; local and combine modes do not retry here.
        boolean hasP2pServerInfo = hasRelayP2pInfo();
        Log.d(TAG, "P2P mode: " + p2pMode + ", RMC direct channelType: " + directRmcChannel.getRmcChannelType()
                + ", canTryRelaySession: " + hasP2pServerInfo + ", isP2pValid: " + isP2pSuccess());

        return (directRmcChannel != null && p2pMode == P2P_MODE_REMOTE
                && directRmcChannel.getRmcChannelType() == 1)
                && hasP2pServerInfo && !isP2pSuccess();
    }

    /**
     * Signals the thread, interrupts its 1 s sleep and waits up to 1 s for it to end, then sets
     * lastVideoReceived to -1 so checkLowBandwidth ignores the old stamp.
     */
    private void stopInternalThread()
    {
        if (internalThread != null && internalThread.isAlive())
        {
            Log.d(TAG, "Stop internal thread...");
            if (internalThread != null)
            {
                internalThread.stopRunning();
                try {
                    internalThread.interrupt();
                } catch (Exception e) {}
                try {
                    internalThread.join(1000);
                } catch (InterruptedException e) {}
            }
            Log.d(TAG, "Stop internal thread...DONE");
        }
        streamInfo.lastVideoReceived = -1l;
    }

    /**
     * Closes the direct socket and channel without touching the relay path or notifying anyone.
     */
    private void destroyDirectChannel() {
        if (directStunClient != null) {
            directStunClient.destroy();
        }
        if (directRmcChannel != null) {
            directRmcChannel.stop();
            directRmcChannel.destroy();
            directRmcChannel.setRmcState(6);
        }
    }

    private void destroyRelaySession() {
        destroyRelayStunClient();
        destroyRelayRmcChannel();
    }

    /**
     * Update P2P mode based on device capabilities
     */
    private void updateP2pMode() {
        // Live streams get LOCAL when the profile is local and hasCapability(p2pType, 1) holds;
        // when not local and not forced to relay, a combine mode is kept, or
        // hasCapability(p2pType, 2) gives REMOTE while RELAY stays RELAY. Every other case, file
        // transfer included, ends in RELAY.
        int p2pType = (p2pDevice != null) ? p2pDevice.getCapabilities() : 4;
        int newMode = P2P_MODE_RELAY;

        if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
            DeviceProfile profile = commandSession.getDeviceProfile();
            if (profile.isInLocal()) {
                if (P2pUtils.hasCapability(p2pType, 1)) {
                    newMode = P2P_MODE_LOCAL;
                }
            } else if (!forceRelayMode) {
                if (P2pUtils.isCombineMode(this)) {
                    newMode = p2pMode;
                } else if (P2pUtils.hasCapability(p2pType, 2)) {
                    newMode = p2pMode == P2P_MODE_RELAY ? P2P_MODE_RELAY : P2P_MODE_REMOTE;
                }
            }
        }

        // Update P2P mode
        setP2pMode(newMode);
    }

    //====================== Runnable defined ======================//
    private class StreamStatsThread extends Thread
    {
        /**
         * volatile so the flag cleared by stopRunning on another thread is seen by the loop.
         */
        private volatile boolean running;

        /**
         * Counters restart here, that is, each time a session opens.
         */
        StreamStatsThread()
        {
            running = true;
            debugInfo.reset();
            streamInfo.reset();
        }
        
        void stopRunning()
        {
            running = false;
        }
        
        @Override
        public void run()
        {
            RmcChannel rmcChannel;
            RmcStatistic statistic;
            while (running)
            {
                // Each second: refresh averages, copy byte and throughput figures from the channel
                // in use, push them to the stream-info handler and run the low-bandwidth check. An
                // interrupt only cuts the sleep short; the loop ends when running is false.
                debugInfo.invalidateAvgValue();

                rmcChannel = getRmcChannel();       // use getRmcChannel to show statistic of relay mode
                if (rmcChannel != null) {
                    statistic = rmcChannel.getStatistic();
                    if (statistic != null) {
                        debugInfo.bytesReceived = statistic.bytesReceived;
                        debugInfo.camThroughputBps = statistic.camThroughputBps;
                        debugInfo.appThroughputBps = statistic.appThroughputBps;
                    }
                }

                if (streamInfoHandlerRef != null && streamInfoHandlerRef.get() != null) {
                    ((P2pStreamInfoHandler)streamInfoHandlerRef.get()).updateP2pStreamInfo(P2pClient.this, debugInfo);
                }

                checkLowBandwidth();
                
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    /**
     * Turns each setup step into a message on its own looper; handler is null until initHandler
     * runs, so none of these methods may be called before it.
     */
    class ClientWorkerThread extends HandlerThread {

        private ClientMessageHandler handler;

        public ClientWorkerThread() {
            super(ClientWorkerThread.class.getSimpleName());
        }

        /**
         * Drops pending steps and callbacks but does not stop a step that is already running.
         */
        public void clearMessages() {
            handler.removeCallbacksAndMessages(null);
        }

        public void initHandler() {
            handler = new ClientMessageHandler(getLooper());
        }

        public void notifySessionOpened() {
            handler.sendEmptyMessage(MSG_OPEN_SUCCESS);
        }

        void notifySessionTimeout() {
            handler.sendEmptyMessage(MSG_OPEN_TIMEOUT);
        }

        public void postTask(Runnable task) {
            handler.post(task);
        }

        /**
         * The error code goes into both arg1 and arg2; the handler reads arg1.
         */
        public void sendFailure(int errCode) {
            Message msg = Message.obtain(handler, MSG_OPEN_FAILED, errCode, errCode);
            handler.sendMessageDelayed(msg, 0);
        }

        public void sendFailureDelayed(int errCode, long delay) {
            Message msg = Message.obtain(handler, MSG_OPEN_FAILED, errCode, errCode);
            handler.sendMessageDelayed(msg, delay);
        }

        void requestFileTransfer() {
            handler.sendEmptyMessage(CMD_START_FILE_TRANSFER_SESSION);
        }

        void requestInitP2pSession() {
            handler.sendEmptyMessage(CMD_INIT_P2P_SESSION);
        }

        void requestInitStunClient() {
            handler.sendEmptyMessage(CMD_INIT_STUN_CLIENT);
        }

        void requestKeepAlive() {
            handler.sendEmptyMessage(CMD_KEEP_ALIVE);
        }

        void requestLocalDiscovery() {
            handler.sendEmptyMessage(CMD_DO_LOCAL_DISCOVERY);
        }

        /**
         * A pending request is removed first, so a burst of connect events collapses into one
         * restore.
         */
        void requestRestoreRmcMode() {
            handler.removeMessages(CMD_RESTORE_RMC_MODE);
            handler.sendEmptyMessage(CMD_RESTORE_RMC_MODE);
        }

        void requestRetryRelay() {
            handler.sendEmptyMessage(CMD_RETRY_RELAY_SESSION);
        }

        void requestStartRmcClient() {
            handler.sendEmptyMessage(CMD_START_RMC_CLIENT);
        }

        void scheduleImageCacheDelayed(long delay) {
            handler.removeMessages(CMD_CACHE_IMAGE);
            handler.sendEmptyMessageDelayed(CMD_CACHE_IMAGE, delay);
        }
    }

    /**
     * Runs setup steps on the worker looper; result messages are re-posted to the main looper,
     * where the live-stream or file-session handler is chosen by clientType.
     */
    private class ClientMessageHandler extends Handler {

        public ClientMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_SUCCESS: {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
                                    if (p2pEventHandler != null) {
                                        p2pEventHandler.onP2pSessionOpenSucceeded(registrationId);
                                    }
                                } else {
                                    if (fileSessionHandler != null) {
                                        fileSessionHandler.onP2pFileSessionSuccess();
                                    }
                                }
                            }
                        });
                    }
                    break;
                }

                case MSG_OPEN_FAILED: {
                    // Read before posting because the Looper recycles the Message once
                    // handleMessage returns.
                    final int errorCode = msg.arg1;
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
                                    if (p2pEventHandler != null) {
                                        p2pEventHandler.onP2pSessionOpenFailed(registrationId);
                                    }
                                } else {
                                    if (fileSessionHandler != null) {
                                        fileSessionHandler.onP2pFileSessionFail(errorCode);
                                    }
                                }
                            }
                        });
                    }
                    break;
                }

                case MSG_OPEN_TIMEOUT: {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
                                    if (p2pEventHandler != null) {
                                        p2pEventHandler.onP2pSessionTimeout(registrationId);
                                    }
                                } else {
                                    if (fileSessionHandler != null) {
                                        fileSessionHandler.onP2pFileSessionTimeout();
                                    }
                                }
                            }
                        });
                    }
                    break;
                }

                case CMD_DO_LOCAL_DISCOVERY:
                    Log.d(TAG, "Received DO_LOCAL_DISCOVERY");
                    // This local startTime shadows the field of the same name and only times
                    // discovery.
                    long startTime = System.currentTimeMillis();
                    // Blocks the worker until discovery completes.
                    runLocalDiscovery(P2pClient.this);
                    localDiscoveryTime = System.currentTimeMillis() - startTime;
                    final DeviceProfile deviceProfile = commandSession.getDeviceProfile();
                    Log.d(TAG, "Local discovery task done, isLocalDiscoverySkipped? " + commandSession.isLocalDiscoverySkipped());

                    // Discovery analytics are skipped when the session reports discovery was
                    // skipped.
                    if (!commandSession.isLocalDiscoverySkipped()) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                P2pAnalyticsListener listener = P2pManager.getInstance(context).getAnalyticsListener();
                                if (listener != null) {
                                    listener.trackLocalDiscovery(P2pClient.this, deviceProfile.isInLocal(), localDiscoveryTime);
                                }
                            }
                        });
                    }

                    // Soft force-local continues only when the device is local, or when no
                    // listener is registered to hear about the miss; with a listener the chain
                    // stops and the listener decides.
                    if (p2pDevice.isSoftForceLocal())
                    {
                        if (deviceProfile.isInLocal()) {
                            handlerThread.requestInitStunClient();
                        } else {
                            // Notify the user when current device is not in local mode
                            if (localDiscoveryListenerRef != null && localDiscoveryListenerRef.get() != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((OnLocalDiscoveryListener) localDiscoveryListenerRef.get()).onForceLocalFailure(P2pClient.this);
                                    }
                                });
                            } else {
                                Log.d(TAG, "No local discovery listener found, continue to init stun client");
                                handlerThread.requestInitStunClient();
                            }
                        }
                    }
                    else
                    {
                        handlerThread.requestInitStunClient();
                    }
                    break;

                case CMD_INIT_STUN_CLIENT: {
                    Log.d(TAG, "Received INIT_STUN_CLIENT");
                    // The mode is settled first because initStunClient reads p2pMode.
                    updateP2pMode();
                    retryInitStunClient();
                    // Setup continues even if the retry gave up; initP2pSession and
                    // sendAddFileCommand recheck the sockets and report failure.
                    handlerThread.requestInitP2pSession();
                    break;
                }

                case CMD_INIT_P2P_SESSION: {
                    Log.d(TAG, "Received INIT_P2P_SESSION: " + registrationId);
                    if (clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
                        initP2pSession();
                    } else {
                        sendAddFileCommand(P2pClient.this);
                    }
                    break;
                }

                case CMD_KEEP_ALIVE: {
                    if (executor != null) {
                        try {
                            // Runs on the executor because sendCommand is given a 1000 ms timeout
                            // and would otherwise hold the worker.
                            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    RmcChannel rmcChannel = getRmcChannel();

                                    // Keep alive is sent only on relay channel
                                    if (rmcChannel.getRmcChannelType() == 2) {
                                        String command = "req=connect";
                                        long timeout = 1000;
                                        boolean success = rmcChannel.sendCommand(command, timeout);
                                        Log.d(TAG, "Send keep alive command res: " + success);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case CMD_RESTORE_RMC_MODE: {
                    if (executor != null) {
                        try {
                            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    restoreDoorbellRmcMode();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                // The relay retry blocks the worker, so other queued steps wait until it ends.
                case CMD_RETRY_RELAY_SESSION:
                    Log.d(TAG, "Received RETRY_RELAY_SESSION");
                    retryRelaySession();
                    break;

                case CMD_START_RMC_CLIENT: {
                    Log.d(TAG, "Received START_RMC_CLIENT");
                    startRmcClient(P2pClient.this);
                    break;
                }

                case CMD_START_FILE_TRANSFER_SESSION: {
                    Log.d(TAG, "Received START_FILE_TRANSFER_SESSION: " + registrationId);
                    startFileTransferSession(P2pClient.this);
                    break;
                }

                // Caches whatever lastImage holds when the message runs, not when it was
                // scheduled.
                case CMD_CACHE_IMAGE:
                    cacheImage(lastImage);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Blocks until the command session's local discovery completes; called on the worker.
     */
    static void runLocalDiscovery(P2pClient p2pClient)
    {
        p2pClient.commandSession.doBlockingLocalDiscovery();
    }

    /**
     * "NA" or an empty reply fails; otherwise both error code and body must exist. On 200 the
     * address, port, key, upnp, relay server, random number and wifi signal are stored, and
     * missing parts are only tracked as analytics, not treated as failure. 403 marks the cloud
     * inactive; other codes fail. Success queues RMC start; failure publishes the state and delays
     * MSG_TIMEOUT and a -1 failure to endTime.
     */
    static void handleOpenSessionResponse(P2pClient client, final String responseStr, final long endTime)
    {
        Log.d(TAG, "Opening p2p res, length: " + (responseStr != null ? responseStr.length() : 0));

        boolean isSuccess = false;
        int clientState = P2P_CLIENT_STATE_EXCHANGE_INFO_FAIL;
        if (!TextUtils.isEmpty(responseStr))
        {
            if(responseStr.equalsIgnoreCase("NA")){
                Log.d(TAG, "body of p2p_rtsp_stun command result is \"NA\"");
                P2pUtils.trackP2pEvent(client, false, "Unknown error");
                isSuccess = false;
            }
            else {
                isSuccess = true;
                String errorCode = P2pUtils.getP2pResponseError(responseStr);
                Log.i(TAG, "OPEN_P2P_SESSION response error: " + errorCode);

                String bodyRes = P2pUtils.getP2pResponseBody(responseStr);
                if (TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(bodyRes)) {
                    // Error occurred when init p2p session
                    isSuccess = false;
                    Log.d(TAG, "Open p2p session failed, error: " + errorCode);
                } else {
                    // Set from the raw reply text, before the body is parsed, whenever sip= or sp=
                    // appears.
                    if (!client.hasPsInfo && (responseStr.contains("sip=") || responseStr.contains("sp="))) {
                        client.hasPsInfo = true;
                    }

                    // Parse string
                    String[] ret = P2pUtils.parseP2pResponse(bodyRes);

                    // Open successful
                    if (errorCode.equalsIgnoreCase("200")) {
                        Log.d(TAG, "curr_p2p_client p2p mode: " + client.directStunClient.getP2pMode());
                        // Each number is parsed in its own try so a bad port or upnp value does
                        // not skip the fields after it; the outer catch covers the rest.
                        try {
                            client.setDestIp(P2pUtils.getP2pResponseValue(ret, "ip="));

                            try {
                                client.setDestPort(Integer.parseInt(P2pUtils.getP2pResponseValue(ret, "port1=")));
                            } catch (NumberFormatException ignore) {
                            }

                            // Key and random number arrive hex-encoded and are converted with
                            // P2pUtils.hexToString before being set on both channels.
                            client.setEncKey(P2pUtils.hexToString(P2pUtils.getP2pResponseValue(ret, "key=")));

                            try {
                                client.setUpnp(Integer.parseInt(P2pUtils.getP2pResponseValue(ret, "upnp=")));
                            } catch (NumberFormatException ignore) {
                            }

                            client.setServerIp(P2pUtils.getP2pResponseValue(ret, "sip="));

                            try {
                                client.setServerPort(Integer.parseInt(P2pUtils.getP2pResponseValue(ret, "sp=")));
                            } catch (NumberFormatException ignore) {
                            }

                            client.setRandomNumber(P2pUtils.hexToString(P2pUtils.getP2pResponseValue(ret, "rn=")));
                        } catch (Exception e) {
                            Log.d(TAG, "Parse result error when create p2p connection.");
                            e.printStackTrace();
                        }

                        // -121 is stored when wifi= is absent or not a number.
                        int wifiSignal = -121;
                        String wifiStr = P2pUtils.getP2pResponseValue(ret, "wifi=");
                        if (!TextUtils.isEmpty(wifiStr)) {
                            try {
                                wifiSignal = Integer.parseInt(wifiStr);
                            } catch (NumberFormatException ignore) {
                            }
                        }
                        client.deviceSetting.setWifiSignal(wifiSignal);

                        if (client.getP2pMode() == P2P_MODE_REMOTE) {
                            if (client.getDestPort() == -1 && !TextUtils.isEmpty(client.getDestIp())) {
                                String errStr = "Unknown error";
                                String[] destIps = client.getDestIp().split("\\.");
                                if (destIps != null && destIps.length > 0) {
                                    String firstOctet = destIps[0];
                                    if (firstOctet != null) {
                                        try {
                                            int value = Integer.parseInt(firstOctet);
                                            switch (value) {
                                                case -3:
                                                    errStr = "Full session";
                                                    break;

                                                case -2:
                                                    errStr = "Same public ip";
                                                    break;

                                                case -1:
                                                    errStr = "Remote socket failed";
                                                    break;
                                            }
                                        } catch (NumberFormatException ignore) {
                                        }

                                        P2pUtils.trackP2pEvent(client, false, errStr);
                                    }
                                } else {
                                    P2pUtils.trackP2pEvent(client, false, "Unknown error");
                                }
                            } else if (!client.hasDirectP2pInfo()) {
                                P2pUtils.trackP2pEvent(client, false, "Unknown error");
                            }

                            if (client.shouldTrackNoPsInfoEvent()) {
                                P2pUtils.trackP2pEvent(client, false, "No PS Info");
                            }
                        } else if (client.getP2pMode() == P2P_MODE_RELAY
                                   || client.getP2pMode() == P2P_MODE_COMBINE
                                   || client.getP2pMode() == P2P_MODE_COMBINE_FAST_RELAY) {
                            // Relay-capable modes check relay info instead of direct info.
                            if (client.shouldTrackNoPsInfoEvent()) {
                                P2pUtils.trackP2pEvent(client, false, "No PS Info");
                            } else if (!client.hasRelayP2pInfo()) {
                                P2pUtils.trackP2pEvent(client, false, "Unknown error");
                            }
                        } else {
                            if (!client.hasDirectP2pInfo()) {
                                P2pUtils.trackP2pEvent(client, false, "Unknown error");
                            }
                        }
                    }
                    // Open failed
                    else {
                        // 403 also selects the CLOUD_NOT_ACTIVATED state instead of the default
                        // EXCHANGE_INFO_FAIL.
                        if (errorCode.equalsIgnoreCase("403")) {
                            Log.d(TAG, "P2P device cloud not activated: " + client.registrationId);
                            isSuccess = false;
                            if (client.p2pDevice != null) {
                                client.p2pDevice.setCloudActivated(false);
                            }
                            clientState = P2P_CLIENT_STATE_CONNECTION_CLOUD_NOT_ACTIVATED;
                        } else {
                            int totalConnection = 0;

                            try {
                                // The connection count is parsed for the log line.
                                totalConnection = Integer.parseInt(P2pUtils.getP2pResponseValue(ret, "total connection="));
                            } catch (NumberFormatException ignore) {
                            }
                            isSuccess = false;
                            Log.d(TAG, "Open p2p session failed, error: " + errorCode + ", totalConnection? " + totalConnection);
                            P2pUtils.trackP2pEvent(client, false, "Unknown error");
                        }
                    }
                }
            }
        }
        else
        {
            Log.d(TAG, "P2p session create failed, response: " + responseStr);
            isSuccess = false;
            P2pUtils.trackP2pEvent(client, false, "Communicate with camera failed");
        }

        Log.d(TAG, "Handle RMC response, success? " + isSuccess);
        // Success only queues the RMC start; the command itself is not retried here.
        if (isSuccess) {
            if (client.handlerThread != null) {
                client.handlerThread.requestStartRmcClient();
            }
        } else {
            // When shouldNotifyStateChanged is false, as in combine mode with a valid channel, the
            // failure is not published.
            if (client.shouldNotifyStateChanged()) {
                client.setP2pClientState(clientState);
                long delayTime = endTime - System.currentTimeMillis();
                if (delayTime < 0) {
                    delayTime = 0;
                }

                Log.d(TAG, "RMC response failed, remaining delay time: " + delayTime);
                if (client.serviceHandler != null) {
                    client.serviceHandler.sendMessageDelayed(Message.obtain(client.serviceHandler, MSG_TIMEOUT, client.registrationId), delayTime);
                }

                if (client.handlerThread != null) {
                    client.handlerThread.sendFailureDelayed(-1, delayTime);
                }
            }
        }
    }

    /**
     * Send "add" command to camera before starting the P2P file transfer session
     */
    static void sendAddFileCommand(final P2pClient client) {
        // First file transfer step: with a valid socket it asks the camera to add the file named
        // in sdcardAttributes, so setSdcardSessionAttributes must come before init, and the reply
        // goes to FileSessionAddCommandHandler; without a socket it fails with code 1.
        boolean isInit = client.isStunClientValid();
        String command;
        String cmdParams;
        if (isInit) {
            if (client.p2pMode == P2P_MODE_LOCAL) {
                client.directStunClient.setLocal_ip(client.commandSession.getDeviceProfile().getLocalIp());
            }

            command = "p2p_file_xfer";
            cmdParams = String.format(Locale.US, "&act=add&name=%s", client.sdcardAttributes.getFileName());
            Log.d(TAG, ">>>>>>> cmd: " + command + ", cmdParams: " + cmdParams);

            CommandRequest request = new CommandRequest();
            request.setRegistrationId(client.registrationId);
            request.setCommand(command);
            request.setCommandParams(cmdParams);
            request.setCommandCommunicatorHandler(new FileSessionAddCommandHandler(client));
            client.commandSession.sendCommandRequest(request);
        } else {
            Log.e(TAG, "Can't init stun client for " + client.registrationId);
            if (client.handlerThread != null) {
                client.handlerThread.sendFailure(1);
            }
        }
    }

    /**
     * Expects the reply to start with the command and carry a file id after the first colon, e.g.
     * "p2p_file_xfer: 7" gives 7 and queues the transfer start. An id of 0 or less, or one that
     * does not parse (left at -1), becomes the failure code; a missing or foreign reply fails with
     * 2.
     */
    static void handleFileSessionCreateResponse(final P2pClient client, final String command, final String resultString) {
        int fileId = -1;

        if (!TextUtils.isEmpty(resultString) && resultString.startsWith(command)) {
            String[] parts = resultString.split(":");
            if (parts != null && parts.length > 1) {
                String fileIdText = parts[1].trim();
                if (!TextUtils.isEmpty(fileIdText)) {
                    try {
                        fileId = Integer.parseInt(fileIdText);
                    } catch (NumberFormatException ignore) {
                    }
                }
            }

            if (fileId > 0) {
                if (client.handlerThread != null) {
                    client.handlerThread.requestFileTransfer();
                }
            } else {
                if (client.handlerThread != null) {
                    client.handlerThread.sendFailure(fileId);
                }
            }
        } else {
            Log.d(TAG, "Create P2P file session fail, response: " + resultString);
            if (client.handlerThread != null) {
                client.handlerThread.sendFailure(2);
            }
        }
    }

    /**
     * A reply that starts with the command and whose parameters parse as valid queues the RMC
     * start; an invalid parse fails with P2pUtils.getP2pErrorCode, and a missing or foreign reply
     * fails with 0.
     */
    static void handleFileSessionStartResponse(final P2pClient client, final String command, final String resultString) {
        Log.d("p2p", "Start p2p file session res: " + resultString);

        if (!TextUtils.isEmpty(resultString) && resultString.startsWith(command)) {
            if (P2pUtils.parseP2pResponseParams(client, resultString).isValid()) {
                if (client.handlerThread != null) {
                    client.handlerThread.requestStartRmcClient();
                }
            } else {
                int errorCode = P2pUtils.getP2pErrorCode(client);
                if (client.handlerThread != null) {
                    client.handlerThread.sendFailure(errorCode);
                }
            }
        } else {
            if (client.handlerThread != null) {
                client.handlerThread.sendFailure(0);
            }
        }
    }

    /**
     * Connect and disconnect go to the direct handlers; data, JPEG and talkback go into the shared
     * data path.
     */
    private RmcChannelCallback directRmcCallback = new RmcChannelCallback() {
        @Override
        public void onRmcChannelConnected() {
            handleDirectChannelConnected();
        }

        @Override
        public void onRmcChannelDisconnected() {
            handleDirectChannelDisconnected();
        }

        @Override
        public void onRmcDataReceived(byte[] dataBuf, int dataLen, long timestamp, int frameType, boolean isCompletedFrame) {
            P2pClient.this.onDataReceived(dataBuf, dataLen, timestamp, frameType, isCompletedFrame);
        }

        @Override
        public void onRmcJpegUpdated(byte[] jpeg, int jpegLen) {
            P2pClient.this.onJpegReceived(jpeg, jpegLen);
        }

        @Override
        public void onRmcTalkbackDataReceived(byte[] dataBuf, int dataLen) {
            dispatchTalkbackData(P2pClient.this, dataBuf, dataLen);
        }
    };

    /**
     * Same as the direct callbacks except that connect and disconnect go to the relay handlers, so
     * data from either channel reaches the same handlers.
     */
    private RmcChannelCallback relayRmcCallback = new RmcChannelCallback() {
        @Override
        public void onRmcChannelConnected() {
            handleRelayChannelConnected();
        }

        @Override
        public void onRmcChannelDisconnected() {
            handleRelayChannelDisconnected();
        }

        @Override
        public void onRmcDataReceived(byte[] dataBuf, int dataLen, long timestamp, int frameType, boolean isCompletedFrame) {
            P2pClient.this.onDataReceived(dataBuf, dataLen, timestamp, frameType, isCompletedFrame);
        }

        @Override
        public void onRmcJpegUpdated(byte[] jpeg, int jpegLen) {
            P2pClient.this.onJpegReceived(jpeg, jpegLen);
        }

        @Override
        public void onRmcTalkbackDataReceived(byte[] dataBuf, int dataLen) {
            dispatchTalkbackData(P2pClient.this, dataBuf, dataLen);
        }
    };

    /**
     * Static wrappers give helpers that hold a client reference access to its private methods.
     */
    static void updateP2pMode(final P2pClient client) {
        client.updateP2pMode();
    }

    /**
     * Cache image
     */
    static void cacheImage(final P2pClient client, final P2pImage img) {
        client.cacheImage(img);
    }

    static void startFileTransferSession(final P2pClient client) {
        Log.d(TAG, "Start P2P file transfer session");
        String distIp = client.directStunClient.getPublic_ip();
        int distPort = client.directStunClient.getPublic_port();
        RmcChannel channel = client.directRmcChannel;
        String command = "p2p_file_xfer";
        String udt = "";

        switch (client.p2pMode) {
            case P2pClient.P2P_MODE_LOCAL:
                udt = "local";
                distIp = client.directStunClient.getLocal_ip();
                distPort = client.directStunClient.getLocal_port();
                break;

            case P2pClient.P2P_MODE_REMOTE:
                udt = "remote";
                break;

            case P2pClient.P2P_MODE_RELAY:
                udt = "relay";
                distPort = -1;
                distIp = "0.0.0.0";
                channel = client.relayRmcChannel;
                break;

            default:
                udt = "remote";
                break;
        }

        // Send command "start" to start p2p session
        String cmdParams = String.format(Locale.US, "&act=start&mode=%s&port1=%d&ip=%s",
                udt, distPort, distIp);

        channel.setFileSize(client.sdcardAttributes.getFileSize());
        Log.d(TAG, "SD card caching enabled? " + client.sdcardAttributes.isCacheEnabled());
        if (client.sdcardAttributes.isCacheEnabled()) {
            File cacheFile = new File(StorageUtils.getVideoCacheDirectory(),
                    client.registrationId + "_" + client.sdcardAttributes.getFileName());
            channel.setCacheFile(cacheFile.getAbsolutePath());
        } else {
            channel.setCacheFile(null);
        }

        Log.d(TAG, ">>>>>>> cmd: " + command + ", cmdParams: " + cmdParams);
        CommandRequest request = new CommandRequest();
        request.setRegistrationId(client.registrationId);
        request.setCommand(command);
        request.setCommandParams(cmdParams);
        request.setCommandCommunicatorHandler(new FileTransferCommandHandler(client));
        client.commandSession.sendCommandRequest(request);
    }

    /**
     * Success is reported later by the channel callbacks. On failure, live streams report only
     * when shouldNotifyStateChanged holds, sending MSG_TIMEOUT after 5 s and an error code; file
     * transfers report the error code unconditionally.
     */
    static void startRmcClient(final P2pClient client) {
        boolean isSuccess = client.initRmcClient();
        Log.d(TAG, "Start RMC client, success? " + isSuccess);

        if (!isSuccess) {
            if (client.shouldNotifyStateChanged()) {
                client.setP2pClientState(P2P_CLIENT_STATE_CONNECTION_FAIL);
            }

            if (client.clientType == P2P_CLIENT_TYPE_LIVE_STREAMING) {
                if (client.shouldNotifyStateChanged()) {
                    if (client.serviceHandler != null) {
                        client.serviceHandler.sendMessageDelayed(Message.obtain(client.serviceHandler, MSG_TIMEOUT, client.registrationId), STATUS_DELAY_TIME);
                    }

                    int errorCode = P2pUtils.getP2pErrorCode(client);
                    if (client.handlerThread != null) {
                        client.handlerThread.sendFailure(errorCode);
                    }
                } else {
                    Log.d(TAG, "Start RMC client fail, but P2P already connected");
                }
            } else {
                int errorCode = P2pUtils.getP2pErrorCode(client);
                if (client.handlerThread != null) {
                    client.handlerThread.sendFailure(errorCode);
                }
            }
        }
    }

    static void handleDirectChannelConnected(final P2pClient client) {
        client.handleDirectChannelConnected();
    }

    static void handleDirectChannelDisconnected(final P2pClient client) {
        client.handleDirectChannelDisconnected();
    }

    static void handleRelayChannelConnected(final P2pClient client) {
        client.handleRelayChannelConnected();
    }

    static void handleRelayChannelDisconnected(final P2pClient client) {
        client.handleRelayChannelDisconnected();
    }

    static void checkLowBandwidth(final P2pClient client) {
        client.checkLowBandwidth();
    }

    /**
     * Dispatch talkback data through data handlers
     */
    static void dispatchTalkbackData(P2pClient client, byte[] data, int size) {
        P2pDataHandler[] handlers = client.snapshotDataHandlers();
        for (P2pDataHandler handler : handlers) {
            handler.onP2pTalkbackDataReceived(client.registrationId, data, size);
        }
    }

    static void destroyDirectChannel(P2pClient client) {
        client.destroyDirectChannel();
    }

    static void destroyRelaySession(P2pClient client) {
        client.destroyRelaySession();
    }
}
