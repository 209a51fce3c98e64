package com.p2p;

public class P2pConstants {
    public static final String TAG = "p2p";

    public static final long P2P_SERVICE_KEEP_ALIVE_DURATION_MS = 60000;

    public static final long INIT_P2P_SESSION_DELAY_MS = 10000;

    /**
     * Buffer time bounds in ms; each MIN stays below its MAX (50 < 1000, 500 < 1500).
     */
    public static final long I_FRAME_IN_BUF_TIME_MAX_OWLYBELL = 1000; // 1 second

    public static final long I_FRAME_IN_BUF_TIME_MIN_OWLYBELL = 50;

    public static final long I_FRAME_IN_BUF_TIME_MAX_LUCY = 1500;

    public static final long I_FRAME_IN_BUF_TIME_MIN_LUCY = 500;

    public static final long I_FRAME_IN_BUF_TIME_MAX_DEFAULT = 1500;

    public static final long I_FRAME_IN_BUF_TIME_MIN_DEFAULT = 500;

    /** time to check low bandwidth state (in second) */
    public static final int LOW_BANDWIDTH_CHECKING_DURATION = 5;

    /** The stun server */
    public static final String STUN_SERVER = "stun.cameravendor.example";

    public static final String P2P_IP_DUMMY = "0.0.0.0";

    public static final int CAMERA_HTTP_PORT = 80;

    /**
     * -1 lies outside the valid port range 0–65535, so it never matches a real port.
     */
    public static final int P2P_PORT_DUMMY = -1;

    /**
     * This is also DeviceSetting's initial value, so -121 must be read as unknown, not as a weak
     * signal.
     */
    public static final int WIFI_SIGNAL_UNKNOWN_DB = -121;

    public static final String WIFI_SIGNAL_PARAM = "wifi=";

    public static final int RMC_STATE_INITIAL       = 0;
    public static final int RMC_STATE_INITIALIZING  = 1;
    public static final int RMC_STATE_INITIALIZED   = 2;
    public static final int RMC_STATE_CONNECTING    = 3;
    public static final int RMC_STATE_CONNECTED     = 4;
    public static final int RMC_STATE_DISCONNECTED  = 5;
    public static final int RMC_STATE_TERMINATED    = 6;

    /** talkback audio data types */
    public static final int RMC_TALKBACK_DATA_TYPE_RAW      = 0;
    public static final int RMC_TALKBACK_DATA_TYPE_G722_8K  = 1;
    public static final int RMC_TALKBACK_DATA_TYPE_G722_16K = 2;


    /** stun server port */
    public static final int STUN_PORT = 9080;

    /** command prefix: "req=" */
    public static final String COMMAND_PREFIX = "req=";


    /** close p2p connection command */
    public static final String CLOSE_P2P_CMD = "close_p2p_rtsp_stun";

    /**
     * Each params string starts with '&' so it can be appended to a query. String.format inserts
     * values verbatim, without URL encoding.
     */
    public static final String CLOSE_P2P_CMD_PARAMS = "&streamname=%s";

    /** keep alive p2p connection */
    public static final String P2P_KEEP_ALIVE_CMD = "connect";

    /** open p2p session */
    public static final String OPEN_P2P_SESSION_CMD = "get_session_key";

    /** open p2p session using time base credential */
    public static final String OPEN_P2P_SESSION_T_CMD = "get_session_key_t";

    /**
     * Both placeholders are %d. Pass integral values, or String.format throws
     * IllegalFormatConversionException.
     */
    public static final String OPEN_P2P_SESSION_T_PARAMS = "&yr=%d&ts=%d";

    public static final String OPEN_P2P_LOCAL_SESSION_PARAMS = "&mode=local&port1=%d&ip=%s&streamname=%s";

    /**
     * Takes the same three arguments as the local variant; only the mode value differs.
     */
    public static final String OPEN_P2P_REMOTE_SESSION_PARAMS = "&mode=remote&port1=%d&ip=%s&streamname=%s";

    public static final String OPEN_P2P_RELAY_SESSION_PARAMS = "&mode=relay&port1=%d&ip=%s&streamname=%s";

    public static final String OPEN_P2P_COMBINE_SESSION_PARAMS = "&mode=combine&port1=%d&ip=%s&streamname=%s";



    /** p2p file transfer */
    public static final String P2P_FILE_TRANSFER_CMD = "p2p_file_xfer";

    /**
     * These values fill the mode %s of P2P_FILE_TRANSFER_START_PARAMS.
     */
    public static final String P2P_FILE_TRANSFER_MODE_LOCAL     = "local";
    public static final String P2P_FILE_TRANSFER_MODE_REMOTE    = "remote";
    public static final String P2P_FILE_TRANSFER_MODE_RELAY     = "relay";

    public static final String P2P_FILE_TRANSFER_ADD_PARAMS     = "&act=add&name=%s";

    public static final String P2P_FILE_TRANSFER_START_PARAMS   = "&act=start&mode=%s&port1=%d&ip=%s";

    public static final String P2P_FILE_TRANSFER_STOP_PARAMS   = "&act=stop";

    /** get p2p channel mode */
    public static final String GET_P2P_CHANNEL_MODE_CMD = "p2p_ses_mode_get";

    /** set p2p channel mode */
    public static final String SET_P2P_CHANNEL_MODE_CMD = "p2p_ses_mode_set";

    public static final String GET_P2P_CHANNEL_MODE_PARAMS = "&streamname=%s";

    /** the channel (stream) name */
    public static final String SET_P2P_CHANNEL_MODE_STREAM_NAME_PARAM = "&streamname=%s";

    /** the channel value */
    public static final String SET_P2P_CHANNEL_MODE_VALUE_PARAM = "&value=%d";


    /** the default time-out when sending command via p2p (ms) */
    public static final long P2P_COMMAND_TIMEOUT_DEFAULT_MS = 5000;

    /** command time-out for control
     */
    public static final long P2P_CONTROL_COMMAND_TIMEOUT_MS = 1000;


    /** undefined error */
    public static final int P2P_ERROR_UNDEFINED = 0;

    /** network error */
    public static final int P2P_ERROR_NETWORK = 1;

    /** command send time out */
    public static final int P2P_ERROR_COMMAND_TIMEOUT = 2;

    /** socket fail */
    public static final int P2P_ERROR_SOCKET_FAIL = 3;

    /** public ip is duplicated between device and app */
    public static final int P2P_ERROR_SAME_PUBLIC_IP = 4;

    /** When the session count in camera is at max */
    public static final int P2P_ERROR_FULL_SESSION = 5;

    /**
     * Error codes 0–7 are distinct ints; a new code needs a value not yet used.
     */
    public static final int P2P_ERROR_MODE_NOT_SUPPORT = 6;

    public static final int P2P_ERROR_FILE_NOT_AVAILABLE = 7;

    /**
     * Capability bits combine with OR; test one with (caps & P2P_CAPABILITY_RELAY) != 0.
     */
    public static final int P2P_CAPABILITY_LOCAL = 0x01;

    public static final int P2P_CAPABILITY_REMOTE = 0x02;

    public static final int P2P_CAPABILITY_RELAY = 0x04;

    /**
     * 0x01 | 0x02 | 0x04 = 0x07.
     */
    public static final int P2P_CAPABILITY_ALL = P2P_CAPABILITY_LOCAL | P2P_CAPABILITY_REMOTE | P2P_CAPABILITY_RELAY;

    /**
     * Relay only (0x04), so a new device has neither the local nor the remote bit.
     */
    public static final int P2P_CAPABILITY_DEFAULT = P2P_CAPABILITY_RELAY;


    /**
     * P2pDevice.isAvailable accepts only ONLINE (1); OFFLINE and any other value count as
     * unavailable.
     */
    public static final int P2P_DEV_STATUS_ONLINE        = 1;
    public static final int P2P_DEV_STATUS_OFFLINE       = 0;
    /**
     * New P2pDevice objects start online until setStatus says otherwise.
     */
    public static final int P2P_DEV_STATUS_DEFAULT       = P2P_DEV_STATUS_ONLINE;


    /** keep alive cycle, in ms */
    public static final long KEEP_ALIVE_CYCLE_MS         = 2000;


    public static final boolean USE_MQTT_FOR_STUN_REQUEST = true;

    /** true to support TLS via MQTT */
    public static final boolean SUPPORT_TLS_DEFAULT = false;

    public static final boolean CLOUD_ACTIVATED_DEFAULT = true;

    /** force to run on local network if possible */
    public static final boolean FORCE_LOCAL_DEFAULT = false;

    public static final boolean SOFT_FORCE_LOCAL_DEFAULT = false;

    public static final long SOFT_FORCE_LOCAL_TIMEOUT_MS_DEFAULT = 0;

    /** skip local discovery phase */
    public static final boolean SKIP_LOCAL_DISCOVERY_DEFAULT = false;

    public static final boolean P2P_VIDEO_ENABLED_DEFAULT = true;

}
