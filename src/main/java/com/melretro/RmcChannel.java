package com.melretro;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

/**
 * Java face of one native RMC channel (librmc): the UDP stream of a camera over a socket that the
 * STUN client opened, in local, remote or relay type. The settings are kept in the fields below;
 * the native side reads them in {@link #init()} and reports back through the on... methods,
 * which forward to the {@link RmcChannelCallback}.
 */
@Keep
public class RmcChannel {
    private static final String TAG = "RmcChannel";

    public static final int RMC_CHANNEL_TYPE_LOCAL = 0;
    public static final int RMC_CHANNEL_TYPE_REMOTE = 1;
    public static final int RMC_CHANNEL_TYPE_RELAY = 2;

    public static final int RMC_SESSION_TYPE_LIVE = 0;
    public static final int RMC_SESSION_TYPE_FILE = 1;

    /** Channel modes, as P2pUtils names them: audio only, preview, full and keep alive. */
    public static final int RMC_CHANNEL_MODE_AUDIO_ONLY = 1;
    public static final int RMC_CHANNEL_MODE_PREVIEW = 2;
    public static final int RMC_CHANNEL_MODE_FULL = 3;
    public static final int RMC_CHANNEL_MODE_KEEP_ALIVE = 4;

    /** States that P2pClient sets: 0 idle, 1 before init, 2 after init, 3 before start, 4 connected, 5 failed, 6 destroyed. */
    public static final int RMC_STATE_IDLE = 0;
    public static final int RMC_STATE_CONNECTED = 4;
    public static final int RMC_STATE_FAILED = 5;
    public static final int RMC_STATE_DESTROYED = 6;

    /** Talkback data types: raw PCM, 8 kHz and 16 kHz encoded audio. */
    public static final int TALKBACK_DATA_TYPE_PCM = 0;

    private static final int COMMAND_TIMEOUT_DEFAULT = 10000;    // ms

    private static boolean libraryLoaded;

    static {
        try {
            System.loadLibrary("rmc");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.d(TAG, "Couldn't load lib: rmc - " + e.getMessage());
        }
    }

    private final RmcChannelCallback callback;

    // Read by the native side in native_init.
    private int rmcChannelType = RMC_CHANNEL_TYPE_REMOTE;
    private int rmcSessionType = RMC_SESSION_TYPE_LIVE;
    private int sockFd = -1;
    private String destIp;
    private int destPort = -1;
    private String serverIp;
    private int serverPort = -1;
    private String aesKey;
    private String randomNumber;
    private String cameraMac;
    private int localTimeout;
    private int remoteTimeout;
    private int relayTimeout;
    private long ifrInBufTimeMin;
    private long ifrInBufTimeMax;
    private boolean forceRelayMode;
    private boolean alwaysSendAccessStream;
    private String cacheFile;
    private long fileSize;

    private int channelMode = -1;
    private int rmcState = RMC_STATE_IDLE;
    private volatile boolean connected;
    /** Handle of the native channel info, 0 when there is none. */
    private volatile long rmcChannelInfoPtr;

    public RmcChannel(RmcChannelCallback callback) {
        this.callback = callback;
    }

    public static String getRmcChannelModeName(int mode) {
        switch (mode) {
            case RMC_CHANNEL_MODE_AUDIO_ONLY:
                return "AUDIO_ONLY";
            case RMC_CHANNEL_MODE_PREVIEW:
                return "PREVIEW";
            case RMC_CHANNEL_MODE_FULL:
                return "FULL";
            case RMC_CHANNEL_MODE_KEEP_ALIVE:
                return "KEEP_ALIVE";
            default:
                return "UNKNOWN(" + mode + ")";
        }
    }

    //====================== life cycle ======================//

    /**
     * Creates the native channel from the current settings.
     *
     * @return TRUE if the native channel exists afterwards
     */
    public boolean init() {
        if (!libraryLoaded) {
            Log.e(TAG, "Native RMC library is not loaded, can't init channel");
            return false;
        }
        if (rmcChannelInfoPtr != 0) {
            destroy();
        }
        connected = false;
        rmcChannelInfoPtr = native_init();
        return rmcChannelInfoPtr != 0;
    }

    /**
     * Starts receiving; the outcome arrives later through the callback.
     */
    public boolean start() {
        if (rmcChannelInfoPtr == 0) {
            return false;
        }
        return native_start(rmcChannelInfoPtr) == 0;
    }

    public void stop() {
        connected = false;
        if (rmcChannelInfoPtr != 0) {
            native_stop(rmcChannelInfoPtr);
        }
    }

    public void destroy() {
        connected = false;
        long ptr = rmcChannelInfoPtr;
        rmcChannelInfoPtr = 0;
        if (ptr != 0) {
            native_destroy(ptr);
        }
    }

    /**
     * TRUE while the native channel exists and is connected to the camera.
     */
    public boolean isValid() {
        return rmcChannelInfoPtr != 0 && connected;
    }

    public long getRmcChannelInfoPtr() {
        return rmcChannelInfoPtr;
    }

    /**
     * Lets this channel take over the reports of another channel's native info, given by its
     * pointer, before that channel is destroyed.
     */
    public void updateRmcCallback(long otherChannelInfoPtr) {
        if (rmcChannelInfoPtr != 0 && otherChannelInfoPtr != 0) {
            native_updateRmcCallback(rmcChannelInfoPtr, otherChannelInfoPtr);
        }
    }

    /**
     * @throws IllegalStateException if the channel is not initialized
     */
    public void setFrameFilteringEnabled(boolean enabled) throws IllegalStateException {
        if (rmcChannelInfoPtr == 0) {
            throw new IllegalStateException("RMC channel is not initialized");
        }
        native_setFrameFilteringEnabled(rmcChannelInfoPtr, enabled);
    }

    public RmcStatistic getStatistic() {
        if (rmcChannelInfoPtr == 0) {
            return null;
        }
        RmcStatistic statistic = new RmcStatistic();
        return native_getStatistic(rmcChannelInfoPtr, statistic) ? statistic : null;
    }

    //====================== commands ======================//

    /**
     * Sends a command ("req=...") to the camera and waits up to 10 s for the reply.
     *
     * @return the reply, or null on failure or timeout
     */
    public String sendCommand(String request) {
        return sendCommand(request, COMMAND_TIMEOUT_DEFAULT);
    }

    public String sendCommand(String request, int timeoutMs) {
        if (rmcChannelInfoPtr == 0 || request == null) {
            return null;
        }
        return native_sendCommand(rmcChannelInfoPtr, request, timeoutMs);
    }

    /**
     * @return TRUE if a reply arrived within the timeout
     */
    public boolean sendCommand(String request, long timeoutMs) {
        return sendCommand(request, (int) timeoutMs) != null;
    }

    /**
     * Sends a command without waiting for a reply.
     *
     * @return TRUE if it was sent
     */
    public boolean sendCommandIgnoreResponse(String request) {
        if (rmcChannelInfoPtr == 0 || request == null) {
            return false;
        }
        return native_sendCommandNoReply(rmcChannelInfoPtr, request) == 0;
    }

    public boolean sendChangeModeCommand(String request) {
        return sendCommandIgnoreResponse(request);
    }

    /**
     * @return the number of bytes sent, or -1
     */
    public int sendTalkbackData(byte[] data, int offset, int size, int dataType) {
        if (rmcChannelInfoPtr == 0 || data == null || offset < 0 || size < 0 || offset + size > data.length) {
            return -1;
        }
        return native_sendTalkbackData(rmcChannelInfoPtr, data, offset, size, dataType);
    }

    public int sendPcmTalkbackData(byte[] data, int offset, int size) {
        return sendTalkbackData(data, offset, size, TALKBACK_DATA_TYPE_PCM);
    }

    //====================== settings ======================//

    public boolean hasP2pDirectInfo() {
        return !TextUtils.isEmpty(destIp) && destPort > 0 && destPort < 65536;
    }

    public boolean hasP2pRelayInfo() {
        return !TextUtils.isEmpty(serverIp) && serverPort > 0 && serverPort < 65536;
    }

    /**
     * "L", "R" or "S" for a local, remote or relay channel.
     */
    public String getRmcConnectionType() {
        switch (rmcChannelType) {
            case RMC_CHANNEL_TYPE_LOCAL:
                return "L";
            case RMC_CHANNEL_TYPE_RELAY:
                return "S";
            default:
                return "R";
        }
    }

    public int getRmcChannelType() {
        return rmcChannelType;
    }

    public void setRmcChannelType(int rmcChannelType) {
        this.rmcChannelType = rmcChannelType;
    }

    public void setRmcSessionType(int rmcSessionType) {
        this.rmcSessionType = rmcSessionType;
    }

    public int getRmcState() {
        return rmcState;
    }

    public void setRmcState(int rmcState) {
        this.rmcState = rmcState;
    }

    public int getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(int channelMode) {
        this.channelMode = channelMode;
    }

    public void setSockFd(int sockFd) {
        this.sockFd = sockFd;
    }

    public String getDestIp() {
        return destIp;
    }

    public void setDestIp(String destIp) {
        this.destIp = destIp;
    }

    public int getDestPort() {
        return destPort;
    }

    public void setDestPort(int destPort) {
        this.destPort = destPort;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getCameraMac() {
        return cameraMac;
    }

    public void setCameraMac(String cameraMac) {
        this.cameraMac = cameraMac;
    }

    /** In seconds. */
    public void setLocalTimeout(int localTimeout) {
        this.localTimeout = localTimeout;
    }

    public void setRemoteTimeout(int remoteTimeout) {
        this.remoteTimeout = remoteTimeout;
    }

    public void setRelayTimeout(int relayTimeout) {
        this.relayTimeout = relayTimeout;
    }

    /** In ms: how long an I-frame may wait in the input buffer. */
    public void setIfrInBufTimeMin(long ifrInBufTimeMin) {
        this.ifrInBufTimeMin = ifrInBufTimeMin;
    }

    public void setIfrInBufTimeMax(long ifrInBufTimeMax) {
        this.ifrInBufTimeMax = ifrInBufTimeMax;
    }

    public void setForceRelayMode(boolean forceRelayMode) {
        this.forceRelayMode = forceRelayMode;
    }

    public void setAlwaysSendAccessStream(boolean alwaysSendAccessStream) {
        this.alwaysSendAccessStream = alwaysSendAccessStream;
    }

    /** File that an SD card session also writes the received stream to; null for none. */
    public void setCacheFile(String cacheFile) {
        this.cacheFile = cacheFile;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    //====================== called from native code ======================//

    @Keep
    private void onNativeChannelConnected() {
        connected = true;
        if (callback != null) {
            callback.onRmcChannelConnected();
        }
    }

    @Keep
    private void onNativeChannelDisconnected() {
        connected = false;
        if (callback != null) {
            callback.onRmcChannelDisconnected();
        }
    }

    @Keep
    private void onNativeDataReceived(byte[] dataBuf, int dataLen, long timestamp, int frameType, boolean isCompletedFrame) {
        if (callback != null) {
            callback.onRmcDataReceived(dataBuf, dataLen, timestamp, frameType, isCompletedFrame);
        }
    }

    @Keep
    private void onNativeJpegUpdated(byte[] jpeg, int jpegLen) {
        if (callback != null) {
            callback.onRmcJpegUpdated(jpeg, jpegLen);
        }
    }

    @Keep
    private void onNativeTalkbackDataReceived(byte[] dataBuf, int dataLen) {
        if (callback != null) {
            callback.onRmcTalkbackDataReceived(dataBuf, dataLen);
        }
    }

    //====================== native ======================//

    private native long native_init();

    private native int native_start(long ptr);

    private native void native_stop(long ptr);

    private native void native_destroy(long ptr);

    private native void native_updateRmcCallback(long ptr, long otherPtr);

    private native void native_setFrameFilteringEnabled(long ptr, boolean enabled);

    private native boolean native_getStatistic(long ptr, RmcStatistic statistic);

    private native String native_sendCommand(long ptr, String request, int timeoutMs);

    private native int native_sendCommandNoReply(long ptr, String request);

    private native int native_sendTalkbackData(long ptr, byte[] data, int offset, int size, int dataType);
}
