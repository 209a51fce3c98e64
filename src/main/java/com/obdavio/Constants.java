/*
 * Shared compile-time constants: timeouts in milliseconds, port numbers, session capability bit
 * flags, and camera command names with their parameter format suffixes. Each suffix starts with
 * '&' so it can be appended after a command name. COMMAND_PREFIX is a separate constant that can
 * come before the command. Callers fill the %d and %s slots with String.format before sending.
 */
package com.obdavio;

public class Constants {

    public static final String TAG = "accessory-link";
    public static final int CAMERA_HTTP_PORT = 80;
    public static final long INIT_COMMUNICATOR_TIMEOUT = 10000; // 10 seconds
    public static final int COMMAND_TIMEOUT_DEFAULT = 10000; // 10 seconds
    public static final int COMMAND_TIMEOUT_DEFAULT_CAMERA = 10000; // 10 seconds
    public static final int COMMAND_TIMEOUT_DEFAULT_DOORBELL = 1000*6;
    public static final int TLS_COMMAND_TIMEOUT = 1000 * 10; // 10 seconds
    public static final int HTTP_COMMAND_TIMEOUT = 1000 * 5; // 5 seconds
    public static final int HTTP_COMMAND_CONNECT_TIMEOUT = 1000 * 2; // 2 seconds
    public static final long LOCAL_DISCOVERY_TASK_DURATION = 1000 * 5; //5 seconds
    public static final int LOCAL_DISCOVERY_COMMAND_TIMEOUT = 1000 * 2; // 2 seconds

    /**
     * Capability values are separate bits, LOCAL 1 and REMOTE 2, so ALL is their OR, 3.
     */
    public static final int COMMAND_SESSION_CAPABILITY_LOCAL = 1; // 01
    public static final int COMMAND_SESSION_CAPABILITY_REMOTE = 2; // 10
    public static final int COMMAND_SESSION_CAPABILITY_ALL = COMMAND_SESSION_CAPABILITY_LOCAL | COMMAND_SESSION_CAPABILITY_REMOTE;// 11
    /**
     * The default is remote only, so the local capability stays off unless it is set explicitly.
     */
    public static final int COMMAND_SESSION_CAPABILITY_DEFAULT = COMMAND_SESSION_CAPABILITY_REMOTE;

    public static final String COMMAND_PREFIX = "req=";

    /**
     * Inclusive bounds of the 16-bit port range.
     */
    public static final int HTTP_PORT_MIN = 0;
    public static final int HTTP_PORT_MAX = 65535;

    public static final boolean USE_MQTT_FOR_STUN_REQUEST = true;
    public static final String STUN_SERVER = "";
    /**
     * 3478 is the standard STUN port.
     */
    public static final int STUN_PORT = 3478;

    public static final String GET_MAC_ADDRESS_CMD = "get_mac_address";

    public static final String OPEN_P2P_SESSION_CMD = "get_session_key";
    public static final String OPEN_P2P_SESSION_T_CMD = "get_session_key_t";
    /**
     * Slots are an int port, a string IP and a string stream name, in that order. For example,
     * port 8554 and stream name "live" produce "port1=8554" and "streamname=live" in the formatted
     * text.
     */
    public static final String OPEN_P2P_COMBINE_SESSION_PARAMS = "&mode=combine&port1=%d&ip=%s&streamname=%s";
    public static final String OPEN_P2P_LOCAL_SESSION_PARAMS = "&mode=local&port1=%d&ip=%s&streamname=%s";
    public static final String OPEN_P2P_REMOTE_SESSION_PARAMS = "&mode=remote&port1=%d&ip=%s&streamname=%s";
    public static final String OPEN_P2P_RELAY_SESSION_PARAMS = "&mode=relay";
    /**
     * Both slots are integers formatted with %d.
     */
    public static final String OPEN_P2P_SESSION_T_PARAMS = "&yr=%d&ts=%d";

    public static final int P2P_COMMAND_TIMEOUT_DEFAULT = 5000; // 5 seconds

    public static final String GET_P2P_CHANNEL_MODE_CMD = "p2p_ses_mode_get";
    public static final String SET_P2P_CHANNEL_MODE_CMD = "p2p_ses_mode_set";
    public static final String CLOSE_P2P_CMD = "close_p2p_rtsp_stun";

    public static final String GET_P2P_CHANNEL_MODE_PARAMS = "&streamname=%s";
    /**
     * The slots are an integer mode value followed by the stream name.
     */
    public static final String SET_P2P_CHANNEL_MODE_PARAMS = "&value=%d&streamname=%s";
    public static final String CLOSE_P2P_CMD_PARAMS = "&streamname=%s";

    public static final int API_COMMAND_TIMEOUT_DEFAULT = 1000 * 10;
}
