/*
 * String constants for the feature data. They hold the camera_features root node name, node names
 * for single features and the battery, and the any and none markers. DatabaseUtils reads those two
 * markers as always supported and never supported.
 */
package com.galtaza.demo2.database;

public class DatabaseConstants {
    /**
     * ROOT NODE
     */
    public static final String DB_CAMERA_FEATURES_NODE = "camera_features";

    /**
     * SPECIAL INTERNAL VALUE
     */
    public static final String DB_VALUE_SUPPORT_ALL = "any";
    public static final String DB_VALUE_SUPPORT_NONE = "none";

    /**
     * NODE FEATURE
     */
    public static final String DB_SPEAKER_NODE = "speaker";
    public static final String DB_MIC_NODE = "mic";
    public static final String DB_CEILING_MOUNT_NODE = "ceiling_mount";
    public static final String DB_MOTION_DETECTION_NODE = "motion_detection";

    /**
     * OTHERS
     */
    public static final String APP_BATTERY_NODE = "battery";
}
