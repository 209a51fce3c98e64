package com.utils;

/**
 * Fixed values shared by the app's screens: device commands, setup SSID prefixes, setting values
 * and tables.
 */
public class PublicConstant1 {

    /** Server and global service locations offered at login; debug builds add the staging one. */
    public static final String[] SERVER_LOCATIONS = {"US", "EU", "CN"};
    public static final String[] SERVER_LOCATIONS_DEBUG = {"US", "EU", "CN", "STAGING"};
    public static final String[] GLOBAL_SERVICE_LOCATIONS = {"US", "EU", "CN"};
    public static final String[] GLOBAL_SERVICE_LOCATIONS_DEBUG = {"US", "EU", "CN", "STAGING"};

    /** Pan/tilt commands of a camera. */
    public static final String COMMAND_PANTIL_LEFT = "move_left";
    public static final String COMMAND_PANTIL_RIGHT = "move_right";
    public static final String COMMAND_PANTIL_UP = "move_up";
    public static final String COMMAND_PANTIL_DOWN = "move_down";
    public static final String COMMAND_PANTIL_STOP = "move_stop";

    /** The "enable" value of the home mode advice setting, and its defaults. */
    public static final int HOME_MODE_OFF = 0;
    public static final int HOME_MODE_ON = 1;
    public static final int HOME_MODE_INTERVAL_MINUTES_DEFAULT = 5;
    public static final int HOME_MODE_THRESHOLD_DEFAULT = 3;

    /** Choices of how long background monitoring stays active, in hours. */
    public static final int[] BACKGROUND_MONITORING_ACTIVE_DURATION_HOURS = {1, 2, 4, 8, 12, 24};

    /**
     * SSID prefixes of the access points that devices open during setup. The three characters
     * after a camera prefix are its model code. Baby series cameras use "C", home series "F" and
     * doorbells "D"; each app brand has its own prefix.
     */
    public static final String[] CHERISH_SSID_LIST = {"Camera-C"};
    public static final String[] FRONTIER_SSID_LIST = {"Camera-F"};
    public static final String[] DOORBELL_SSID_LIST = {"Camera-D"};
    public static final String[] CAMERA_SSID_LIST = {"Camera-C", "Camera-F", "Camera-D"};

    public static final String[] CHERISH_SSID_LIST_KODAK = {"VendoCam-C"};
    public static final String[] FRONTIER_SSID_LIST_KODAK = {"VendoCam-F"};
    public static final String[] DOORBELL_SSID_LIST_KODAK = {"VendoCam-D"};
    public static final String[] ALL_SSID_LIST_KODAK = {"VendoCam-C", "VendoCam-F", "VendoCam-D"};

    public static final String[] CHERISH_SSID_LIST_ALECTO = {"NordaCam-C"};
    public static final String[] FRONTIER_SSID_LIST_ALECTO = {"NordaCam-F"};
    public static final String[] DOORBELL_SSID_LIST_ALECTO = {"NordaCam-D"};
    public static final String[] ALL_SSID_LIST_ALECTO = {"NordaCam-C", "NordaCam-F", "NordaCam-D"};

    public static final String[] REPEATER_SSID_LIST = {"Repeater-"};
    public static final String[] ALL_SSID_LIST_AIR_PURIFIER = {"Purifier-"};

    /**
     * Video resolution values (lines) the cameras take, in the order of the
     * video_resolution_summary_* arrays.
     */
    public static final String[] VIDEO_RESOLUTION_VALUES_CHERISH = {"480", "720"};
    public static final String[] VIDEO_RESOLUTION_VALUES_FRONTIER = {"480", "720", "1080"};
    public static final String[] VIDEO_RESOLUTION_VALUES_DOORBELL = {"720", "1080"};

    /**
     * Doorbell battery discharge table: voltage (V) from full to empty, and the remaining
     * capacity (%) at each voltage.
     */
    public static final float[] DB_VOLTAGE = {
            4.20f, 4.15f, 4.11f, 4.08f, 4.05f, 4.02f, 3.99f, 3.96f, 3.93f, 3.90f,
            3.87f, 3.85f, 3.83f, 3.81f, 3.79f, 3.77f, 3.75f, 3.73f, 3.71f, 3.69f,
            3.67f, 3.65f, 3.62f, 3.59f, 3.55f, 3.50f, 3.42f, 3.30f};
    public static final float[] DB_CAPACITY = {
            100f, 97f, 94f, 91f, 88f, 85f, 81f, 77f, 73f, 69f,
            65f, 61f, 57f, 53f, 49f, 45f, 41f, 37f, 33f, 29f,
            25f, 21f, 17f, 13f, 9f, 6f, 3f, 0f};
}
