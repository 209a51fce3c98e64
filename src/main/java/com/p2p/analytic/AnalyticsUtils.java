/*
 * Holds the shared string constants for event names, stream modes, reasons and yes/no values, and
 * the helpers that fill an AnalyticsParams and turn it into a Firebase event. AnalyticsController
 * first checks hasInternetConnection, then sets the app version and network type from
 * getAppVersion and getNetworkType, and finally calls buildFbEvent. The three time helpers turn a
 * duration in milliseconds into a coarse bucket label.
 */
package com.p2p.analytic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.p2p.analytic.firebase.FbEvent;
import com.p2p.analytic.firebase.FbParam;
import com.p2p.analytic.ga.GaEvent;

import java.util.Locale;

public class AnalyticsUtils {

    /**
     * buildFbEvent compares the event name against these to choose which parameters to add.
     */
    public static final String EVENT_NAME_VIEW_LIVE_STREAM = "user_view_live_stream";
    public static final String EVENT_NAME_EXIT_VIDEO_SCREEN = "user_exit_video_screen";
    public static final String EVENT_NAME_RECEIVE_FIRST_IMAGE = "user_receive_first_image";
    public static final String EVENT_NAME_P2P_STREAMING = "p2p_streaming";

    public static final String STREAM_MODE_P2P_UNKNOWN = "Unknown";
    public static final String STREAM_MODE_P2P_LOCAL = "PL";
    public static final String STREAM_MODE_P2P_REMOTE = "PR";
    public static final String STREAM_MODE_P2P_REMOTE_TO_RELAY = "PR_To_PS";
    public static final String STREAM_MODE_P2P_RELAY = "PS";

    public static final String REASON_GO_TO_TIMELINE = "Go to timeline";
    public static final String REASON_GO_TO_SETTINGS = "Go to settings";
    public static final String REASON_BACK_TO_CAM_LIST = "Back to camera list";
    public static final String REASON_OTHERS = "Others";

    public static final String EVENT_START_STREAMING_FAIL = "Start streaming failed";
    public static final String EVENT_RECEIVE_DATA_TIMEOUT = "Receive data timeout";
    public static final String EVENT_TOO_FEW_KEY_FRAMES = "Too few key frames";
    public static final String EVENT_STREAMING_TIMEOUT = "Streaming timeout";
    public static final String EVENT_UNKNOWN_ERROR = "Unknown error";
    public static final String EVENT_SOCKET_FAIL = "Unable to create external socket";
    public static final String EVENT_REMOTE_SOCKET_FAIL = "Remote socket failed";
    public static final String EVENT_SAME_PUBLIC_IP = "Same public ip";
    public static final String EVENT_STUN_FAIL = "Communicate with camera failed";
    public static final String EVENT_NO_PS_INFO = "No PS Info";

    public static final String EVENT_FULL_SESSION = "Full session";

    public static final String VALUE_YES = "Yes";
    public static final String VALUE_NO = "No";
    public static final String NETWORK_TYPE_MOBILE = "Mobile Data";
    public static final String NETWORK_TYPE_WIFI = "Wi-Fi";

    /**
     * Returns null when the event name is null or empty; a null analyticsParams throws at the
     * first getter. Parameters are added in a fixed order, for example p2p_streaming with no time
     * or reason gives Stream_Mode, App_Version, Network_Type, Success, Model_Id, FW_Version.
     */
    public static FbEvent buildFbEvent(AnalyticsParams analyticsParams) {
        FbEvent fbEvent = null;

        if (!TextUtils.isEmpty(analyticsParams.getEventName())) {
            final String eventName = analyticsParams.getEventName();

            fbEvent = new FbEvent();
            fbEvent.setName(eventName);

            // Add parameter list corresponding to firebase event
            if (!eventName.equals(EVENT_NAME_VIEW_LIVE_STREAM)) {
                // Every event except the view-live-stream one gets Stream_Mode.
                fbEvent.addParam(new FbParam("Stream_Mode", analyticsParams.getStreamMode()));
            }

            fbEvent.addParam(new FbParam("App_Version", analyticsParams.getAppVersion()));
            fbEvent.addParam(new FbParam("Network_Type", analyticsParams.getNetworkType()));

            if (!TextUtils.isEmpty(analyticsParams.getTime())) {
                fbEvent.addParam(new FbParam("Time", analyticsParams.getTime()));
            }

            // Success is sent only for the p2p_streaming event, so the No default never appears on
            // other events.
            if (eventName.equals(EVENT_NAME_P2P_STREAMING)) {
                fbEvent.addParam(new FbParam("Success", analyticsParams.getSuccess()));
            }

            if (!TextUtils.isEmpty(analyticsParams.getReason())) {
                fbEvent.addParam(new FbParam("Reason", analyticsParams.getReason()));
            }

            fbEvent.addParam(new FbParam("Model_Id", analyticsParams.getModelId()));
            fbEvent.addParam(new FbParam("FW_Version", analyticsParams.getFwVersion()));
        }

        return fbEvent;
    }

    public static GaEvent buildGaEvent(AnalyticsParams analyticsParams) {
        return null;
    }

    /**
     * Returns an empty string for a null context or an unknown package name.
     */
    public static String getAppVersion(Context ctx) {
        String versionName = "";

        if (ctx != null) {
            PackageManager pm = ctx.getPackageManager();

            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                // Formatting with %s turns a null versionName into the text null instead of
                // returning null.
                versionName = String.format(Locale.US, "%s", versionName);
            }
        }

        return versionName;
    }

    /**
     * Reports Mobile Data whenever the mobile network is connected or connecting, even if Wi-Fi is
     * also up; in every other case, including no connection at all, it reports Wi-Fi.
     */
    public static String getNetworkType(Context ctx) {
        String networkType = NETWORK_TYPE_WIFI;

        if (haveInternetViaOtherMedia(ctx)) {
            networkType = NETWORK_TYPE_MOBILE;
        }

        return networkType;
    }

    /**
     * Upper bounds are inclusive: 5000 gives lower5s and 5001 gives lower15s; zero and negative
     * times give lower5s, and anything over 90000 gives higher90s.
     */
    public static String getCameraViewTime(long time) {
        if (time <= 5000) {
            return "lower5s";
        } else if (time > 5000 && time <= 15000) {
            return "lower15s";
        } else if (time > 15000 && time <= 30000) {
            return "lower30s";
        } else if (time > 30000 && time <= 60000) {
            return "lower60s";
        } else if (time > 60000 && time <= 90000) {
            return "lower90s";
        } else {
            return "higher90s";
        }
    }

    /**
     * Upper bounds are exclusive and labels name whole seconds, but everything below 4000
     * collapses into 3s: 1500 and 3999 give 3s, 4999 gives 4s, and 9000 or more gives 9s.
     */
    public static String getP2pInitTime(long time) {
        if (time < 4000) {
            return "3s";
        } else if (time < 5000) {
            return "4s";
        } else if (time < 6000) {
            return "5s";
        } else if (time < 7000) {
            return "6s";
        } else if (time < 8000) {
            return "7s";
        } else if (time < 9000) {
            return "8s";
        } else {
            return "9s";
        }
    }

    /**
     * Same inclusive buckets as getCameraViewTime plus a lower3s bucket: 3000 gives lower3s, 3001
     * gives lower5s.
     */
    public static String getUserExitScreenTime(long time) {
        if (time <= 3000) {
            return "lower3s";
        } else if (time > 3000 && time <= 5000) {
            return "lower5s";
        } else if (time > 5000 && time <= 15000) {
            return "lower15s";
        } else if (time > 15000 && time <= 30000) {
            return "lower30s";
        } else if (time > 30000 && time <= 60000) {
            return "lower60s";
        } else if (time > 60000 && time <= 90000) {
            return "lower90s";
        } else {
            return "higher90s";
        }
    }

    /**
     * True only when an active network exists and is connected; a null context gives false.
     */
    public static boolean hasInternetConnection(Context ctx) {
        boolean ret = false;
        if (ctx != null) {
            ConnectivityManager cManager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                ret = true;
            }
        }

        return ret;
    }

    // Network type 0 is mobile data
    @SuppressWarnings("SimplifiableIfStatement")
    public static boolean haveInternetViaOtherMedia(Context ctx) {
        if (ctx == null) {
            return false;
        }

        ConnectivityManager cManager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo returns null when the device has no network of that type, such as a
        // tablet without a mobile radio.
        if (cManager
                .getNetworkInfo(0) != null) {
            NetworkInfo.State state = cManager.getNetworkInfo(0)
                    .getState();
            // CONNECTING counts as available, so a mobile link that is still coming up already
            // reports true.
            if (state == NetworkInfo.State.CONNECTED
                    || state == NetworkInfo.State.CONNECTING) {
                return true;
            }
        }
        return false;
    }

}
