/*
 * Sends app analytics events to two backends: a Google Analytics hit through the tracker from
 * AppApplication and, for most methods, a Firebase Analytics event built from a Bundle. The events
 * cover firmware and repeater OTA, P2P streaming, Wi-Fi vendor info, login, sign-up, screen views,
 * local discovery and user clicks. The streaming methods share static session state.
 * clearStreamSessionState starts a session, the stream success and fail methods record what
 * happened per device, and the two check methods later report stored failures that never got a
 * success. Private bucketing helpers turn millisecond durations into short range labels that are
 * used as event labels and duration text.
 */
package com.galtaza.demo2.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.push.tracker.BackgroundMonitoringTracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melretro.P2pClient;
import com.p2p.P2pDevice;
import com.p2p.P2pUtils;
import com.p2p.analytic.ga.Fields;
import com.utils.DeviceCap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackUtils {
    static String logTag = "TrackUtils";
    /**
     * Set once a VideoScreen session success has been sent, so later live successes in the same
     * session send nothing more, and checkLiveSessionFailEvent stays silent.
     */
    static boolean liveSessionTracked;

    /**
     * Wall-clock millis stamped by clearStreamSessionState. Until that method has run it keeps
     * Java's default of 0, so the 30-second test in trackStreamFailEvent passes at once.
     */
    static long sessionStartTime;
    /**
     * Most recent live-view failure, replaced by each new one. It is reported by
     * checkLiveSessionFailEvent only if no live success was tracked.
     */
    static StreamSession liveSession;
    /**
     * Raw map keyed by device id. The Boolean.TRUE values only mark presence, meaning that a
     * Dashboard session event has already been sent for that device.
     */
    static Map dashboardTrackedDevices = new HashMap<>();
    /**
     * Latest dashboard failure per device id (put replaces an earlier one), read by
     * checkPreviewSessionFailEvent.
     */
    static Map pendingSessions = new HashMap<>();

    //region Special Event Tracking
    public static void trackFirmwareOtaLocal(String deviceModel, String currentFirmware, String otaFirmware, long otaTime, boolean success, String failReason) {
        // The GA action is just the result, while the label carries either a duration bucket or
        // the failure reason. For example, success with otaTime 150000 gives label "<3m".
        String action = success ? "Success" : "Fail";
        String label = success ? getMinuteRangeLabel(otaTime) : failReason;
        ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Firmware_OTA_Local")
                .setAction(action)
                .setLabel(label)
                .set(Fields.customDimension(1), deviceModel)
                .set(Fields.customDimension(2), currentFirmware)
                .set(Fields.customDimension(10), otaFirmware)
                .build());

        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        // A null model becomes an empty string here, while the firmware strings are passed to the
        // Bundle as given.
        firebaseParams.putString("Device_Model", deviceModel != null ? deviceModel : "");
        firebaseParams.putString("Device_Firmware", currentFirmware);
        firebaseParams.putString("OTA_Firmware", otaFirmware);
        firebaseParams.putString("Event_Result", success ? "Success" : "Fail");

        // if success, track otaTime
        if (success) {
            // The narrowing cast keeps only the low 32 bits, so a duration above Integer.MAX_VALUE
            // would wrap.
            firebaseParams.putInt("Event_Duration", (int)otaTime);
        } else {
            firebaseParams.putString("Failure_Reason", failReason);
        }
        firebaseAnalytics.logEvent("Firmware_OTA_Local", firebaseParams);
    }

    /**
     * Same as trackFirmwareOtaLocal, except that the caller's context is prefixed to the GA action
     * and also sent to Firebase as Event_Context. For example, context "X" with a failure gives
     * action "X/Fail".
     */
    public static void trackFirmwareOtaRemote(String context, String deviceModel, String currentFirmware, String otaFirmware, long otaTime, boolean success, String failReason) {
        String action = context + "/" + (success ? "Success" : "Fail");
        String label = success ? getMinuteRangeLabel(otaTime) : failReason;
        ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Firmware_OTA_Remote")
                .setAction(action)
                .setLabel(label)
                .set(Fields.customDimension(1), deviceModel)
                .set(Fields.customDimension(2), currentFirmware)
                .set(Fields.customDimension(10), otaFirmware)
                .build());

        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("Event_Context", context);
        firebaseParams.putString("Device_Model", deviceModel != null ? deviceModel : "");
        firebaseParams.putString("Device_Firmware", currentFirmware);
        firebaseParams.putString("OTA_Firmware", otaFirmware);
        firebaseParams.putString("Event_Result", success ? "Success" : "Fail");

        // if success, track otaTime
        if (success) {
            firebaseParams.putInt("Event_Duration", (int)otaTime);
        } else {
            firebaseParams.putString("Failure_Reason", failReason);
        }
        firebaseAnalytics.logEvent("Firmware_OTA_Remote", firebaseParams);
    }

    // Only checks the background monitoring state; nothing is tracked for a SmartDevice
    public static void trackStreamEvent(P2pClient p2pClient, SmartDevice smartDevice, String context, long streamingTime, int tries) {
        BackgroundMonitoringTracker backgroundMonitoringTracker = BackgroundMonitoringTracker.getInstance();
        // While background monitoring is active, this overload returns without sending anything.
        // Otherwise it also ends with no effect.
        if (backgroundMonitoringTracker.isBackgroundMonitoringActivated()) {
            return;
        }
    }

    // Only checks the background monitoring state; nothing is tracked for a SmartDevice
    public static void trackStreamFailEvent(P2pClient p2pClient, SmartDevice smartDevice, String context, String failReason) {
        BackgroundMonitoringTracker backgroundMonitoringTracker = BackgroundMonitoringTracker.getInstance();
        if (backgroundMonitoringTracker.isBackgroundMonitoringActivated()) {
            return;
        }
    }

    public static void trackStreamEvent(P2pClient p2pClient, Device device, String context, long streamingTime, int tries) {
        BackgroundMonitoringTracker backgroundMonitoringTracker = BackgroundMonitoringTracker.getInstance();
        // When background monitoring is active, neither the GA hit nor the session bookkeeping
        // below happens, so liveSessionTracked and dashboardTrackedDevices stay unchanged.
        if (backgroundMonitoringTracker.isBackgroundMonitoringActivated()) {
            return;
        }

        if (device == null) {
            return;
        }

        // Buckets the streaming time inclusively: 5000 gives "<=5", 12000 gives "<=15" and 30001
        // gives ">30".
        String timeText = getTimeText(streamingTime);
        // Action is "<mode>/<context>/Success". For example, mode "PS" with context "Streaming"
        // gives "PS/Streaming/Success".
        String action = P2pUtils.getP2pStreamModeAnalytics(p2pClient) + "/" + context + "/" + "Success";

        String deviceModel = DeviceCap.getModelFromUdid(device.getDeviceId());
        String deviceFirmware = device.getFirmware() != null ? device.getFirmware().getVersion() : "";
        // Label joins the network type with the time bucket, for example "Wifi/success/<=10". The
        // value, the time bucket and the tries count also go into custom dimensions 4 and 6.
        String label = getNetworkTypeName() + "/success/" + timeText;

        ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("P2P New Streaming")
                .setAction(action)
                .setLabel(label)
                .setValue(streamingTime)
                .set(Fields.customDimension(1), deviceModel)
                .set(Fields.customDimension(2), deviceFirmware)
                .set(Fields.customDimension(3), getNetworkTypeName())
                .set(Fields.customDimension(4), timeText)
                .set(Fields.customDimension(6), "" + tries)
                .build());

        Log.d(logTag, "Track stream time, action: " + action + ", label: " + label + ", time: " + streamingTime
                + ", attemp count: " + tries + ", deviceId: " + device.getDeviceId());

        // Session streaming is tracked once for the live view and once per device on the dashboard
        if ("Streaming".equals(context)) {
            // Any context other than "Streaming" falls to the dashboard branch, which is keyed by
            // device id so that each device is reported at most once per session.
            if (!liveSessionTracked) {
                trackSessionStreamSuccessEvent(p2pClient, device, "VideoScreen", streamingTime, tries);
                liveSessionTracked = true;
            }
        } else if (!dashboardTrackedDevices.containsKey(device.getDeviceId())) {
            trackSessionStreamSuccessEvent(p2pClient, device, "Dashboard", streamingTime, tries);
            // Marking the device after the session event stops a later failure in
            // trackStreamFailEvent or checkPreviewSessionFailEvent from also reporting a Dashboard
            // failure for it.
            dashboardTrackedDevices.put(device.getDeviceId(), Boolean.TRUE);
        }
    }

    public static void trackStreamFailEvent(P2pClient p2pClient, Device device, String context, String failReason) {
        BackgroundMonitoringTracker backgroundMonitoringTracker = BackgroundMonitoringTracker.getInstance();
        if (backgroundMonitoringTracker.isBackgroundMonitoringActivated()) {
            return;
        }

        if (device == null) {
            return;
        }

        // Mode name is kept separately because the StreamSession objects store it for the deferred
        // session-fail reports.
        String p2pModeName = P2pUtils.getP2pStreamModeAnalytics(p2pClient);
        String action = P2pUtils.getP2pStreamModeAnalytics(p2pClient) + "/" + context + "/" + "Fail";

        String deviceModel = DeviceCap.getModelFromUdid(device.getDeviceId());
        String deviceFirmware = device.getFirmware() != null ? device.getFirmware().getVersion() : "";
        // Label is "<network>/fail/<reason>". The reason is repeated in custom dimension 5. This
        // hit has no value and no tries dimension, unlike the success event.
        String label = getNetworkTypeName() + "/fail/" + failReason;

        Tracker t = ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory("P2P New Streaming")
                .setAction(action)
                .setLabel(label);

        eventBuilder.set(Fields.customDimension(1), deviceModel);
        eventBuilder.set(Fields.customDimension(2), deviceFirmware);
        eventBuilder.set(Fields.customDimension(3), getNetworkTypeName());
        eventBuilder.set(Fields.customDimension(5), failReason);

        t.send(eventBuilder.build());

        Log.d(logTag, "Track stream time, action: " + action + ", label: " + label + ", deviceId: " + device.getDeviceId());

        // Live view failures are reported later; dashboard failures are reported once the session has run for 30s
        if ("Streaming".equals(context)) {
            // Only the last live failure is kept. It is not sent here but later by
            // checkLiveSessionFailEvent.
            liveSession = new StreamSession(p2pModeName, failReason, device);
        } else {
            // Storing the failure first means checkPreviewSessionFailEvent can still report it if
            // the 30-second check below does not fire.
            pendingSessions.put(device.getDeviceId(), new StreamSession(p2pModeName, failReason, device));
            // A dashboard failure is reported immediately only if more than 30000 ms have passed
            // since sessionStartTime and the device has no session event yet. For example, a
            // failure 45 s into the session for an untracked device sends one, and later calls for
            // that device do not.
            if (System.currentTimeMillis() - sessionStartTime > 30000L && !dashboardTrackedDevices.containsKey(device.getDeviceId())) {
                trackSessionStreamFailEvent(p2pModeName, device, "Dashboard", failReason);
                dashboardTrackedDevices.put(device.getDeviceId(), Boolean.TRUE);
            }
        }
    }

    /**
     * GA side matches trackFirmwareOtaLocal under the "Repeater_OTA" category. For example, a
     * failure puts failReason in the label.
     */
    public static void trackRepeaterOta(String deviceModel, String currentFirmware, String otaFirmware, long otaTime, boolean success, String failReason) {
        String action = success ? "Success" : "Fail";
        String label = success ? getMinuteRangeLabel(otaTime) : failReason;
        ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Repeater_OTA")
                .setAction(action)
                .setLabel(label)
                .set(Fields.customDimension(1), deviceModel)
                .set(Fields.customDimension(2), currentFirmware)
                .set(Fields.customDimension(10), otaFirmware)
                .build());

        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("Device_Model", deviceModel != null ? deviceModel : "");
        firebaseParams.putString("Device_Firmware", currentFirmware);
        firebaseParams.putString("OTA_Firmware", otaFirmware);
        firebaseParams.putString("Event_Result", success ? "Success" : "Fail");

        // Both Event_Duration and Failure_Reason are put whatever the result, so the Firebase
        // event carries both on success and on failure.
        firebaseParams.putInt("Event_Duration", (int)otaTime);

        firebaseParams.putString("Failure_Reason", failReason);
        firebaseAnalytics.logEvent("Repeater_OTA", firebaseParams);
    }

    /**
     * The argument roles shift between backends. The context becomes the GA action and the action
     * becomes the GA label, while Firebase gets them as Event_Context and Event_Result.
     */
    public static void trackWifiVendorInfo(String context, String action, String wifiBssid, String deviceModel, String deviceFirmware) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory("Wi-Fi Vendor")
                .setAction(context);

        eventBuilder.setLabel(action);

        // Null model and firmware become empty strings for GA. For Firebase only the model is
        // substituted, and the BSSID is passed as given to both.
        eventBuilder.set(Fields.customDimension(1), deviceModel != null ? deviceModel : "");
        eventBuilder.set(Fields.customDimension(2), deviceFirmware != null ? deviceFirmware : "");

        eventBuilder.set(Fields.customDimension(9), wifiBssid);

        ((AppApplication) AndroidApplication.getInstance())
                .getDefaultTracker()
                .send(eventBuilder.build());

        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        String result = action;
        firebaseParams.putString("Device_Firmware", deviceFirmware);
        firebaseParams.putString("Device_Model", deviceModel != null ? deviceModel : "");
        firebaseParams.putString("BSSID", wifiBssid);
        firebaseParams.putString("Event_Context", context);
        firebaseParams.putString("Event_Result", result);

        firebaseAnalytics.logEvent("WiFi_Vendor", firebaseParams);
    }

    /**
     * Sends only a GA event, with action "Yes" or "No", and no Firebase event.
     */
    public static void trackUserFillRouterInfo(boolean needRouterInfo) {
        String action = needRouterInfo ? "Yes" : "No";
        ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Refill Router Info")
                .setAction(action)
                .build());
    }

    /**
     * Account type 2 maps to "Facebook", 1 to "Google" and any other value to "Account". The same
     * name is used as the GA label, dimension 7 and Firebase Event_Context.
     */
    public static void trackLoginSuccessEvent(boolean autoLogin, int accountType) {
        ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Login")
                .setAction("Login Success")
                .setLabel(getAccountTypeName(accountType))
                .set(Fields.customDimension(7), getAccountTypeName(accountType))
                .set(Fields.customDimension(8), autoLogin ? "Auto Login" : "Manual Login")
                .build());

        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("Event_Context", getAccountTypeName(accountType));
        firebaseParams.putString("Event_Result", "Success");
        firebaseAnalytics.logEvent("login", firebaseParams);
    }

    /**
     * The failure reason appears both as the GA label and as dimension 5, and is sent to Firebase
     * under the same "login" event name as success, told apart by Event_Result.
     */
    public static void trackLoginFailEvent(boolean autoLogin, int accountType, String failReason) {
        ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Login")
                .setAction("Login Fail")
                .setLabel(failReason)
                .set(Fields.customDimension(5), failReason)
                .set(Fields.customDimension(7), getAccountTypeName(accountType))
                .set(Fields.customDimension(8), autoLogin ? "Auto Login" : "Manual Login")
                .build());

        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("Event_Context", getAccountTypeName(accountType));
        firebaseParams.putString("Failure_Reason", failReason);
        firebaseParams.putString("Event_Result", "Fail");
        firebaseAnalytics.logEvent("login", firebaseParams);
    }

    /**
     * Bucket uses the finer minute ranges. For example, 400000 gives "<7min" and 700000 gives
     * ">=10min". The raw duration is also sent to Firebase.
     */
    public static void trackRegisterAccountSuccessEvent(long actionTime) {
        String timeText = getMinutesRangeLabel(actionTime);
        ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Register Account")
                .setAction("Success")
                .setLabel(timeText)
                .build());
        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();

        // Same narrowing as the other duration casts, so values above Integer.MAX_VALUE wrap.
        firebaseParams.putInt("Event_Duration", (int)actionTime);

        firebaseParams.putString("Event_Duration_Text", timeText);

        firebaseParams.putString("Event_Result", "Success");
        firebaseAnalytics.logEvent("sign_up", firebaseParams);
    }

    public static void trackRegisterAccountFailEvent(String failReason) {
        ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Register Account")
                .setAction("Fail")
                .setLabel(failReason)
                .build());
        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("Failure_Reason", failReason);
        firebaseParams.putString("Event_Result", "Fail");
        firebaseAnalytics.logEvent("sign_up", firebaseParams);
    }

    /**
     * Null or empty page names are ignored. Otherwise the tracker's screen name is set before the
     * screen-view hit is sent, so the hit is reported under that page.
     */
    public static void trackScreen(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        Tracker t = ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker();
        // The screen name is set on the shared default tracker, so it also stays in place for hits
        // sent afterwards through the same tracker.
        t.setScreenName(pageName);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        Log.d(logTag, "Track new screen: " + pageName);

        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("Screen_Name", pageName);
        firebaseAnalytics.logEvent("View_Screen", firebaseParams);
    }

    /**
     * Returns early on active background monitoring, a null client or a client with no P2pDevice.
     * Model and firmware come from the P2pDevice rather than from a Device.
     */
    public static void trackLocalDiscoveryTimeEvent(P2pClient p2pClient, boolean discoveryComplete, long discoveryTime) {
        BackgroundMonitoringTracker backgroundMonitoringTracker = BackgroundMonitoringTracker.getInstance();
        if (backgroundMonitoringTracker.isBackgroundMonitoringActivated()) {
            return;
        }

        if (p2pClient == null) {
            return;
        }

        P2pDevice p2pDevice = p2pClient.getP2pDevice();
        if (p2pDevice == null) {
            return;
        }

        // GA action is capitalised and the label is lower case. On success the bucket is appended,
        // for example 5200 gives "success/<7s".
        String action = discoveryComplete ? "Success" : "Fail";
        String label = discoveryComplete ? "success" : "fail";

        // Stays null on failure. It is only read in the success branch further down.
        String discoveryRangeTime = null;
        if (discoveryComplete) {
            discoveryRangeTime = getSecondRangeLabel(discoveryTime);
            label = label + "/" + discoveryRangeTime;
        }

        Log.d(logTag, "Track local discovery time, local discovery time: " + discoveryTime + ", action: "
                + action + ", label: " + label);

        String deviceModel = DeviceCap.getModelFromUdid(p2pDevice.getRegistrationId());
        // A null firmware version becomes an empty string, which is used for both the GA dimension
        // and the Firebase parameter.
        String deviceFirmware = p2pDevice.getFwVersion() != null ? p2pDevice.getFwVersion() : "";
        //********Track via GA***********//
        Tracker t = ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory("Local Discovery")
                .setAction(action)
                .setLabel(label);

        eventBuilder.set(Fields.customDimension(1), deviceModel);
        eventBuilder.set(Fields.customDimension(2), deviceFirmware);
        eventBuilder.set(Fields.customDimension(3), getNetworkTypeName());

        t.send(eventBuilder.build());
        //********Track via FirebaseAnalytics***********//
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        // Add parameters
        firebaseParams.putString("Device_Firmware", deviceFirmware);
        firebaseParams.putString("Device_Model", deviceModel != null ? deviceModel : "");
        firebaseParams.putString("Network_Type", getNetworkTypeName());
        // if success, track discoveryTime
        if (discoveryComplete) {
            firebaseParams.putString("Event_Result", "Success");
            // Duration and its bucket are only added on success. A failure sends just the result,
            // model, firmware and network type.
            firebaseParams.putInt("Event_Duration", (int)discoveryTime);
            firebaseParams.putString("Event_Duration_Text", discoveryRangeTime);
        } else {
            firebaseParams.putString("Event_Result", "Fail");
        }

        firebaseAnalytics.logEvent("Local_Discovery", firebaseParams);
    }

    /**
     * Sends the once-per-session success event. It is called from trackStreamEvent with context
     * "VideoScreen" or "Dashboard", and here any context other than "VideoScreen" is treated as
     * Dashboard.
     */
    public static void trackSessionStreamSuccessEvent(P2pClient p2pClient, Device device,
                                                      String context, long requestTime, int requestCount) {
        BackgroundMonitoringTracker backgroundMonitoringTracker = BackgroundMonitoringTracker.getInstance();
        if (backgroundMonitoringTracker.isBackgroundMonitoringActivated()) {
            return;
        }

        if (device == null) {
            return;
        }

        // Requests over 30000 ms fall into ">30", and exactly 30000 into "<=30".
        String timeText = getTimeText(requestTime);
        String p2pModeName = P2pUtils.getP2pStreamModeAnalytics(p2pClient);

        String action = p2pModeName + "/" + context + "/" + "Success";

        String deviceModel = DeviceCap.getModelFromUdid(device.getDeviceId());
        String deviceFirmware = device.getFirmware() != null ? device.getFirmware().getVersion() : "";
        String label = getNetworkTypeName() + "/success/" + timeText;

        Tracker t = ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory("Session Streaming")
                .setAction(action)
                .setLabel(label)
                .setValue(requestTime)
                .set(Fields.customDimension(1), deviceModel)
                .set(Fields.customDimension(2), deviceFirmware)
                .set(Fields.customDimension(3), TrackUtils.getNetworkTypeName())
                .set(Fields.customDimension(4), timeText)
                .set(Fields.customDimension(6), "" + requestCount);

        //Dashboard or VideoScreen
        if ("VideoScreen".equals(context)) {
            // Custom metric counters are chosen by mode and context: VideoScreen gives metric 4
            // for "PS" and 6 otherwise, plus 12. The fail event uses the index one below each of
            // these.
            if (p2pModeName.equals("PS")) {
                eventBuilder.set(Fields.customMetric(4), "1");
            } else {
                eventBuilder.set(Fields.customMetric(6), "1");
            }

            eventBuilder.set(Fields.customMetric(12), "1");

        } else {
            // Dashboard counters are metric 8 for "PS" and 10 otherwise, plus 14.
            if (p2pModeName.equals("PS")) {
                eventBuilder.set(Fields.customMetric(8), "1");
            } else {
                eventBuilder.set(Fields.customMetric(10), "1");
            }

            eventBuilder.set(Fields.customMetric(14), "1");
        }

        t.send(eventBuilder
                .build());

        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        // Add parameters
        firebaseParams.putString("Device_Firmware", deviceFirmware);
        firebaseParams.putString("Device_Model", deviceModel != null ? deviceModel : "");
        // Firebase gets the mode and tries count as their own parameters, and Event_Context is
        // normalised to either "VideoScreen" or "Dashboard".
        firebaseParams.putString("P2P_Mode", p2pModeName);
        firebaseParams.putInt("No_of_tries", requestCount);
        firebaseParams.putInt("Event_Duration", (int)requestTime);
        firebaseParams.putString("Event_Duration_Text", timeText);

        firebaseParams.putString("Network_Type", getNetworkTypeName());

        //Dashboard or VideoScreen
        if ("VideoScreen".equals(context)) {
            firebaseParams.putString("Event_Context", "VideoScreen");
        } else {
            firebaseParams.putString("Event_Context", "Dashboard");
        }
        firebaseParams.putString("Event_Result", "Success");
        firebaseAnalytics.logEvent("Session_Streaming", firebaseParams);
    }

    /**
     * Takes the mode name as a string rather than a client, so that the deferred reports can call
     * it with the mode stored in a StreamSession.
     */
    public static void trackSessionStreamFailEvent(String p2pModeName, Device device, String context, String failReason) {
        BackgroundMonitoringTracker backgroundMonitoringTracker = BackgroundMonitoringTracker.getInstance();
        if (backgroundMonitoringTracker.isBackgroundMonitoringActivated()) {
            return;
        }

        if (device == null) {
            return;
        }

        // Action is "<mode>/<context>/Fail". For example, "PS" with "Dashboard" gives
        // "PS/Dashboard/Fail".
        String action = p2pModeName + "/" + context + "/" + "Fail";

        String deviceModel = DeviceCap.getModelFromUdid(device.getDeviceId());
        String deviceFirmware = device.getFirmware() != null ? device.getFirmware().getVersion() : "";
        String label = getNetworkTypeName() + "/fail/" + failReason;

        Tracker t = ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory("Session Streaming")
                .setAction(action)
                .setLabel(label);

        //Dashboard or VideoScreen
        if ("VideoScreen".equals(context)) {
            // Fail counters: VideoScreen uses metric 3 for "PS" and 5 otherwise, plus 11.
            // Dashboard uses 7 or 9, plus 13.
            if (p2pModeName.equals("PS")) {
                eventBuilder.set(Fields.customMetric(3), "1");
            } else {
                eventBuilder.set(Fields.customMetric(5), "1");
            }

            eventBuilder.set(Fields.customMetric(11), "1");

        } else {
            if (p2pModeName.equals("PS")) {
                eventBuilder.set(Fields.customMetric(7), "1");
            } else {
                eventBuilder.set(Fields.customMetric(9), "1");
            }

            eventBuilder.set(Fields.customMetric(13), "1");
        }

        // Dimension 5 carries the failure reason, and there is no value, time bucket or tries
        // dimension on this event.
        eventBuilder.set(Fields.customDimension(1), deviceModel);
        eventBuilder.set(Fields.customDimension(2), deviceFirmware);
        eventBuilder.set(Fields.customDimension(3), TrackUtils.getNetworkTypeName());
        eventBuilder.set(Fields.customDimension(5), failReason);

        t.send(eventBuilder
                .build());

        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        // Add parameters
        firebaseParams.putString("Device_Firmware", deviceFirmware);
        firebaseParams.putString("Device_Model", deviceModel != null ? deviceModel : "");
        firebaseParams.putString("P2P_Mode", p2pModeName);
        firebaseParams.putString("Failure_Reason", failReason);

        firebaseParams.putString("Network_Type", getNetworkTypeName());

        //Dashboard or VideoScreen
        if ("VideoScreen".equals(context)) {
            firebaseParams.putString("Event_Context", "VideoScreen");
        } else {
            firebaseParams.putString("Event_Context", "Dashboard");
        }
        firebaseParams.putString("Event_Result", "Fail");
        firebaseAnalytics.logEvent("Session_Streaming", firebaseParams);
    }
    //endregion

    //region User Click Tracking
    public static void trackUserClick(String action, boolean isOn, Device device) {
        // A boolean becomes the label "On" or "Off" through the String-label overload.
        trackUserClick(action, isOn ? "On" : "Off", device);
    }

    public static void trackUserClick(String action) {
        // Both nulls resolve to the String-label overload, because neither int nor boolean can
        // take null. The result is an event with no label, no device dimensions and no Event_Data.
        trackUserClick(action, null, null);
    }

    /**
     * The number is sent both as the label text and as the event value, so 3 gives label "3" and
     * value 3. Firebase gets it as an int Event_Data.
     */
    public static void trackUserClick(String action, int value, Device device) {
        Tracker t = ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory("User Click")
                .setAction(action)
                .setLabel("" + value)
                .setValue(value);

        // Device dimensions are attached only when a device is given. Otherwise the hit carries
        // just the category, action, label and value.
        if (device != null) {
            String deviceModel = DeviceCap.getModelFromUdid(device.getDeviceId());
            String deviceFirmware = device.getFirmware() != null ? device.getFirmware().getVersion() : "";
            eventBuilder.set(Fields.customDimension(1), deviceModel);
            eventBuilder.set(Fields.customDimension(2), deviceFirmware);
        }

        t.send(eventBuilder
                .build());

        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        // Model and firmware are looked up again for Firebase with the same null handling as the
        // GA part above.
        Bundle firebaseParams = new Bundle();
        if (device != null) {
            String deviceModel = DeviceCap.getModelFromUdid(device.getDeviceId());
            String deviceFirmware = device.getFirmware() != null ? device.getFirmware().getVersion() : "";
            firebaseParams.putString("Device_Firmware", deviceFirmware);
            firebaseParams.putString("Device_Model", deviceModel != null ? deviceModel : "");
        }
        firebaseParams.putInt("Event_Data", value);
        firebaseParams.putString("Event_Result", action);
        firebaseAnalytics.logEvent("User_Click", firebaseParams);
    }

    public static void trackUserClick(String action, String label, Device device) {
        Tracker t = ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker();
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory("User Click")
                .setAction(action);

        // An empty label is left off the GA hit. The Firebase check below only skips null, so an
        // empty string still reaches Firebase as Event_Data.
        if (!TextUtils.isEmpty(label)) {
            eventBuilder = eventBuilder.setLabel(label);
        }

        if (device != null) {
            String deviceModel = DeviceCap.getModelFromUdid(device.getDeviceId());
            String deviceFirmware = device.getFirmware() != null ? device.getFirmware().getVersion() : "";
            eventBuilder.set(Fields.customDimension(1), deviceModel);
            eventBuilder.set(Fields.customDimension(2), deviceFirmware);
        }

        t.send(eventBuilder
                .build());

        // Track to Firebase
        FirebaseAnalytics firebaseAnalytics = AppApplication.getFirebaseAnalytics();
        Bundle firebaseParams = new Bundle();
        if (device != null) {
            String deviceModel = DeviceCap.getModelFromUdid(device.getDeviceId());
            String deviceFirmware = device.getFirmware() != null ? device.getFirmware().getVersion() : "";
            firebaseParams.putString("Device_Firmware", deviceFirmware);
            firebaseParams.putString("Device_Model", deviceModel != null ? deviceModel : "");
        }
        if (label != null) {
            firebaseParams.putString("Event_Data", label);
        }
        firebaseParams.putString("Event_Result", action);
        firebaseAnalytics.logEvent("User_Click", firebaseParams);
    }
    //endregion

    //region COMMON
    public static String getTimeText(long time) {
        // Upper bounds are inclusive. For example, 5000 gives "<=5", 5001 gives "<=10" and
        // anything above 30000 gives ">30".
        return time <= 5000 ? "<=5" : time <= 10000 ? "<=10" : time <= 15000 ? "<=15" : time <= 30000 ? "<=30" : ">30";
    }

    private static String getMinutesRangeLabel(long actionTime) {
        // Upper bounds are exclusive. For example, 59999 gives "<1min", 60000 gives "<2min" and
        // 300000 gives "<7min".
        return actionTime < 60000 ? "<1min" : actionTime < 120000 ? "<2min" : actionTime < 180000 ? "<3min" :
                actionTime < 300000 ? "<5min" : actionTime < 420000 ? "<7min" : actionTime < 600000 ? "<10min" : ">=10min";
    }

    private static String getSecondRangeLabel(long secondsTime) {
        // Exclusive bounds at 3, 5, 7, 10, 15, 20, 25 and 30 thousand. For example, 9999 gives
        // "<10s" and 30000 gives ">=30s".
        return secondsTime < 3000 ? "<3s" : secondsTime < 5000 ? "<5s" : secondsTime < 7000 ? "<7s" :
                secondsTime < 10000 ? "<10s" : secondsTime < 15000 ? "<15s" : secondsTime < 20000 ? "<20s" :
                        secondsTime < 25000 ? "<25s" : secondsTime < 30000 ? "<30s" : ">=30s";
    }

    private static String getMinuteRangeLabel(long minuteTime) {
        // Buckets in 60000 steps with exclusive bounds. For example, 240000 gives "<5m" and 300000
        // or more gives ">=5m".
        return minuteTime < 60000 ? "<1m" : minuteTime < 120000 ? "<2m" : minuteTime < 180000 ? "<3m" :
                minuteTime < 240000 ? "<4m" : minuteTime < 300000 ? "<5m" : ">=5m";
    }

    static String getAccountTypeName(int account) {
        return account == 2 ? "Facebook" : account == 1 ? "Google" : "Account";
    }

    static String getNetworkTypeName() {
        // Each call queries the network state again, so one event's label and dimension are
        // computed separately.
        return NetworkUtils.isConnectedWithMobileNetwork() ? "Mobile Data" : "Wifi";
    }

    /**
     * Meant to be called with the devices shown on the dashboard. For each device with no
     * dashboard session event yet, it sends the stored failure as a Dashboard session failure, and
     * devices with no stored failure are skipped.
     */
    public static void checkPreviewSessionFailEvent(List<Device> devices) {
        if (devices == null) {
            return;
        }

        for (Device device : devices) {
            String deviceId = device.getDeviceId();
            // Devices that already had a dashboard success or an early failure report are skipped,
            // so they are not reported twice.
            if (!dashboardTrackedDevices.containsKey(deviceId)) {
                //device ID not track for dashboard yet
                if (pendingSessions.containsKey(deviceId)) {
                    // The stored session supplies the mode, device and reason from the latest
                    // recorded failure for that id.
                    StreamSession currentSession = (StreamSession) pendingSessions.get(deviceId);
                    trackSessionStreamFailEvent(currentSession.p2pMode, currentSession.device, "Dashboard", currentSession.failureReason);
                }

            }
        }
    }

    /**
     * Starts a new tracking session. It clears every per-session flag and map, and stamps the
     * start time used by the 30-second dashboard rule.
     */
    public static void clearStreamSessionState() {
        liveSessionTracked = false;
        liveSession = null;

        dashboardTrackedDevices.clear();
        pendingSessions.clear();

        // The stamp is taken after the maps are cleared, so failures recorded from now on are
        // measured against this session's start.
        sessionStartTime = System.currentTimeMillis();
    }

    /**
     * Sends the stored live failure as a VideoScreen session failure, but only when no live
     * success was tracked in this session and a failure was recorded.
     */
    public static void checkLiveSessionFailEvent() {
        if (!liveSessionTracked && liveSession != null) {
            trackSessionStreamFailEvent(liveSession.p2pMode, liveSession.device, "VideoScreen", liveSession.failureReason);
        }
    }

    /**
     * Value holder for a recorded stream failure. It keeps exactly what
     * trackSessionStreamFailEvent needs to send the report later.
     */
    static class StreamSession {
        String failureReason;
        String p2pMode;
        Device device;

        public StreamSession(String p2pModeName, String failReason, Device currentDevice) {
            this.failureReason = failReason;
            this.p2pMode = p2pModeName;
            this.device = currentDevice;
        }
    }
    //endregion
}
