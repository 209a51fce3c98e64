/*
 * Holds the answers and device context for one feedback submission: a type from three constants,
 * free-text fields, chosen devices, log file paths, and Wi-Fi and router details. Lombok's @Data
 * supplies accessors, equals, hashCode and toString, while the three hand-written getters build
 * display text at call time, two of them through describeWifiSignal.
 */
package com.galtaza.demo2.fragments.feedback;

import android.net.Uri;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.NetworkUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import lombok.Data;

@Data
public class FeedbackInfo implements Serializable {
    public final static int FEEDBACK_TYPE_HELP_AND_SUPPORT = 1;
    public final static int FEEDBACK_TYPE_SEND_DEVICE_LOG = 2;
    public final static int FEEDBACK_TYPE_SETUP = 3;
    public static final String SETUP_ISSUE_FORMAT = "Setup Error %s";

    /**
     * Fixed so serialized instances stay readable after edits that would change a computed ID.
     */
    private static final long serialVersionUID = 2316149415980443114L;

    private int feedbackType = FEEDBACK_TYPE_HELP_AND_SUPPORT;
    private String what = "";
    private String streamIssue = "";
    private String puMode = "";
    private String puSignal = "";
    private String when = "";
    private String which = "";
    private String description = "";
    private List<Device> devices;
    private List<String> deviceLogFilePaths;
    private List<String> appLogFilePaths;
    private String wifiSsid = "";
    /**
     * -121 sits below the -120 cutoff in describeWifiSignal.
     */
    private int wifiSignalDb = -121;
    private int cameraWifiSignalDb = -121;
    private boolean isPickDeviceOpt;
    private String setupErrorCode = "";
    private int whatIndex;
    private int whenIndex;
    private String appLogFileName;
    private String wifiVendor;
    private String routerBrand;
    private String routerModel;
    private Uri routerImageUri;
    private int deviceType;

    /**
     * Checks mobile before Wi-Fi. On mobile it returns the network class, adding the signal in
     * parentheses when known, e.g. "4G" and 75 give "4G(75)". On Wi-Fi it returns the SSID, and
     * otherwise a no-internet string.
     */
    public String getPhoneNetwork() {
        if (NetworkUtils.isConnectedWithMobileNetwork()) {
            String mobileNetworkClass = NetworkUtils.getMobileNetworkClass();

            int signalStrength = NetworkUtils.getMobileSignalStrength();

            // 1000 means no signal strength is available
            if (signalStrength == 1000) {
                return mobileNetworkClass;
            } else {
                return String.format(Locale.ENGLISH, "%s(%s)", mobileNetworkClass, String.valueOf(signalStrength));
            }
        } else if (NetworkUtils.isConnectedWithWifi()) {
            return NetworkUtils.getCurrentWifiSsid();
        } else {
            return AndroidApplication.getStringResource(R.string.feedback_no_internet);
        }
    }

    public String getRouterWifiSignal() {
        return describeWifiSignal(wifiSignalDb);
    }

    private String describeWifiSignal(int sigDb) {
        int wifiStrengthLevel = NetworkUtils.getWifiSignalStrengthLevel(sigDb);
        if (wifiStrengthLevel == -1) {
            // With level -1, values below -120, such as the -121 default, give an empty string.
            return sigDb < -120 ? "" : NetworkUtils.getWifiSignalStrengthLevelText(sigDb);
        } else {
            // Otherwise the format resource gets the level text, the raw dB, the level and the
            // constant 4.
            return AndroidApplication.getStringResource(R.string.setup_fail_feedback_signal_level_format,
                    NetworkUtils.getWifiSignalStrengthLevelText(sigDb),
                    sigDb,
                    wifiStrengthLevel,
                    4);
        }
    }

    public String getCameraWifiSignal() {
        return describeWifiSignal(cameraWifiSignalDb);
    }
}
