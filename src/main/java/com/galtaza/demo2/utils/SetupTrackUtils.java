/*
 * Keeps per-SSID counts of device setup attempts in static in-memory maps and reports setup
 * outcomes to Google Analytics and Firebase Analytics. startSetup must run for an SSID before its
 * outcome is tracked: it bumps an overall counter and two windowed counters, opening a fresh
 * 15-minute window for setup 2 and a 20-minute window for setup 3 when the old one has run out.
 * trackSetupFailEvent sends the overall failure hit first, skips everything else when the SSID has
 * no overall count, and sends the "2 Tries"/"3 Tries" reports only when a window's count is
 * exactly 2 or 3. trackSetupSuccessEvent sends both windowed reports for any non-empty SSID. The
 * overall counter is never cleared here, so it grows for the life of the process.
 */
package com.galtaza.demo2.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.p2p.analytic.ga.Fields;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SetupTrackUtils {
    static String TAG = "SetupTrackUtils";

    /**
     * Start time of the current setup 2 window per SSID, in epoch milliseconds; values are Long,
     * which the casts in startSetup depend on.
     */
    private static Map setup2StartTimes = new HashMap<>();
    private static Map setup2Attempts = new HashMap<>();

    private static Map setup3StartTimes = new HashMap<>();
    private static Map setup3Attempts = new HashMap<>();

    /**
     * Overall attempt count per SSID across all windows; it is reported as "No_of_tries" and never
     * removed.
     */
    private static Map setupAttempts = new HashMap<>();
    // Time windows in which setup 2 and setup 3 attempts are counted
    private static int setup2Timeout = 15 * 60 * 1000;
    /**
     * 15 minutes is 900,000 ms and 20 minutes is 1,200,000 ms; a window resets only when the
     * elapsed time is strictly greater.
     */
    private static int setup3Timeout = 20 * 60 * 1000;

    /**
     * Removing both entries makes the next startSetup treat the SSID as new, so its setup 2 count
     * restarts at 1.
     */
    private static void clearSetup2Tracking(String ssid) {
        setup2StartTimes.remove(ssid);
        setup2Attempts.remove(ssid);
    }

    private static void clearSetup3Tracking(String ssid) {
        setup3StartTimes.remove(ssid);
        setup3Attempts.remove(ssid);
    }

    /**
     * Rounds a millisecond duration up to a 15-second bucket above one minute: 61,000 ms gives 61
     * s, then 60, (4+1)*15 = "<=75s"; 75,999 ms also gives "<=75s"; 76,000 ms gives "<=90s".
     */
    private static String getDurationBucket(long duration) {
        String bucket;

        // Integer division drops the milliseconds, so 60,999 ms counts as 60 s and lands in
        // "<=60s"; negative durations land there too.
        int timeSec = (int) (duration / 1000);

        if (timeSec <= 60) {
            bucket = "<=60s";
        } else {
            // The decrement keeps exact multiples of 15 in their own bucket: without it, 75 s
            // would give (5+1)*15 = 90.
            timeSec--;
            int bucketSec = (timeSec / 15 + 1) * 15;
            bucket = "<=" + bucketSec + "s";
        }

        return bucket;
    }

    /**
     * Opens a window at the current time with count 0; startSetup raises it to 1 right after.
     */
    private static void resetSetup2Tracking(String ssid) {
        setup2StartTimes.put(ssid, System.currentTimeMillis());
        setup2Attempts.put(ssid, 0);
    }

    private static void resetSetup3Tracking(String ssid) {
        setup3StartTimes.put(ssid, System.currentTimeMillis());
        setup3Attempts.put(ssid, 0);
    }

    /**
     * Counts a setup attempt for the given SSID. The setup 2 and setup 3 counters
     * restart once their time window has passed.
     */
    public static void startSetup(String ssid) {
        // track overall setup attempts
        if (setupAttempts.containsKey(ssid)) {
            int attempts = (int) setupAttempts.get(ssid);
            setupAttempts.put(ssid, attempts + 1);
        } else {
            setupAttempts.put(ssid, 1);
        }

        // Determine if we need to reset setup 2 tracking
        if (setup2StartTimes.containsKey(ssid)) {
            long startTime = (long) setup2StartTimes.get(ssid);
            long currentTime = System.currentTimeMillis();

            // If setup 2 milestone reaches 15m, reset
            if ((currentTime - startTime) > setup2Timeout) {
                // With a window opened at T, an attempt at T+16 min (960,000 ms > 900,000) opens a
                // new window and the count restarts at 1; an attempt at exactly T+15 min stays in
                // the old window.
                resetSetup2Tracking(ssid);
            }
        } else {
            // first setup attempt
            resetSetup2Tracking(ssid);
        }

        // Increase setup 2 attempt
        int attempt = (int) setup2Attempts.get(ssid);
        // The start-time and attempt maps are written and cleared together, so after the branch
        // above an entry exists here.
        setup2Attempts.put(ssid, attempt + 1);
        Log.d(TAG, "Track setup 2, attempt: " + (attempt + 1));

        // Determine if we need to reset setup 3 tracking
        if (setup3StartTimes.containsKey(ssid)) {
            long startTime = (long) setup3StartTimes.get(ssid);
            long currentTime = System.currentTimeMillis();

            // If setup 3 milestone reaches 20m, reset
            if ((currentTime - startTime) > setup3Timeout) {
                // Same strict rule as setup 2, against the 1,200,000 ms window.
                resetSetup3Tracking(ssid);
            }
        } else {
            // first setup attempt
            resetSetup3Tracking(ssid);
        }

        // Increase setup 3 attempt
        attempt = (int) setup3Attempts.get(ssid);
        setup3Attempts.put(ssid, attempt + 1);
        Log.d(TAG, "Track setup 3, attempt: " + (attempt + 1));
    }

    /**
     * Track setup fail event
     */
    public static void trackSetupFailEvent(String ssid, String model, String firmwareVersion, String reason, int errorCode) {
        String message = reason;

        // A zero or negative code is left out: reason "timeout" with code 3 gives "timeout/3",
        // with code 0 just "timeout".
        if (errorCode > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            message = String.format(Locale.US, "%s/%s", reason, errorCode);
        }

        // The cast requires the application instance to be an AppApplication.
        Tracker tracker = ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker();

        //Track overall setup failed events
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory("Setup")
                .setAction("Fail");
        eventBuilder.setLabel("fail/" + message);
        // The label becomes "fail/<message>"; dimensions 1 and 2 carry model and firmware, with
        // null sent as "", dimension 5 carries the bare reason without the code, and metric 1
        // counts this failure once.
        eventBuilder.set(Fields.customDimension(1), model == null ? "" : model);
        eventBuilder.set(Fields.customDimension(2), firmwareVersion == null ? "" : firmwareVersion);
        eventBuilder.set(Fields.customDimension(5), reason);
        eventBuilder.set(Fields.customMetric(1), "1");
        // This hit is sent before the check below, so it is sent even for SSIDs that startSetup
        // never saw.
        tracker.send(eventBuilder.build());

        // Don't track these events if no setup overall attempt
        if (setupAttempts.get(ssid) == null) {
            Log.d(TAG, "Setup overall count not exist, don't track setup failed event");
            return;
        }

        // trigger firebase fail events
        FirebaseAnalytics mFirebaseAnalytics = AppApplication.getFirebaseAnalytics();

        // One bundle is reused for the overall and windowed Firebase events, so each one carries
        // the overall attempt count, not the windowed one.
        Bundle failBundle = new Bundle();
        failBundle.putString("Device_Firmware", firmwareVersion == null ? "" : firmwareVersion);
        failBundle.putString("Device_Model", model == null ? "" : model);
        failBundle.putInt("No_of_tries", (int) setupAttempts.get(ssid));
        failBundle.putString("Failure_Reason", reason);
        failBundle.putString("Event_Result", "Fail");

        mFirebaseAnalytics.logEvent("Setup_complete", failBundle);

        // A null or empty SSID stops after the overall reports, so no windowed report is sent for
        // it.
        if (TextUtils.isEmpty(ssid)) {
            return;
        }

        // track setup 2 attempt failed event
        if (((int) setup2Attempts.get(ssid)) == 2) {
            // Track setup 2 fail events
            eventBuilder.setCategory("Setup 2 Tries");

            // Only the category changes; the action, label and custom fields built above are
            // resent as they are.
            tracker.send(eventBuilder.build());

            // trigger firebase 2 tries fail events
            mFirebaseAnalytics.logEvent("Setup_complete_2tries", failBundle);

            clearSetup2Tracking(ssid);
        }

        // track setup 3 attempt failed event
        if (((int) setup3Attempts.get(ssid)) == 3) {
            // Track setup 3 fail events
            eventBuilder.setCategory("Setup 3 Tries");
            // Trace of three failed attempts in a row: attempt 1 sends nothing windowed; attempt 2
            // has setup 2 = 2, so it is reported and cleared; attempt 3 opens a new setup 2 window
            // at 1 but has setup 3 = 3, so setup 3 is reported and cleared.
            tracker.send(eventBuilder.build());

            clearSetup3Tracking(ssid);

            // trigger firebase 3 tries fail events
            mFirebaseAnalytics.logEvent("Setup_complete_3tries", failBundle);
        }

    }


    /**
     * Track setup success event
     */
    public static void trackSetupSuccessEvent(String ssid, String model, String firmwareVersion, long setupDuration) {
        // E.g. 95,000 ms gives 95, then 94, (6+1)*15 = "<=105s".
        String label = getDurationBucket(setupDuration);

        Tracker tracker = ((AppApplication) AndroidApplication.getInstance()).getDefaultTracker();
        //Track overall setup success events
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory("Setup")
                .setAction("Success")
                .setValue(setupDuration);
        // The label holds the bucket while the event value holds the raw duration in milliseconds.
        eventBuilder.setLabel("success/" + label);
        eventBuilder.set(Fields.customDimension(1), model == null ? "" : model);
        eventBuilder.set(Fields.customDimension(2), firmwareVersion == null ? "" : firmwareVersion);
        // Metric 2 counts successes where metric 1 counts failures; no reason dimension is set.
        eventBuilder.set(Fields.customMetric(2), "1");
        tracker.send(eventBuilder.build());

        // trigger firebase success events
        FirebaseAnalytics mFirebaseAnalytics = AppApplication.getFirebaseAnalytics();

        Bundle successBundle = new Bundle();
        successBundle.putString("Device_Firmware", firmwareVersion == null ? "" : firmwareVersion);
        successBundle.putString("Device_Model", model == null ? "" : model);
        // Needs an overall count for this SSID, so startSetup must have run for it first.
        successBundle.putInt("No_of_tries", (int) setupAttempts.get(ssid));
        // Narrowed to int, so durations above Integer.MAX_VALUE ms (about 24.8 days) wrap in this
        // field.
        successBundle.putInt("Event_Duration", (int) setupDuration);
        successBundle.putString("Event_Duration_Text", label);
        successBundle.putString("Failure_Reason", "success");
        successBundle.putString("Event_Result", "Success");

        mFirebaseAnalytics.logEvent("Setup_complete", successBundle);

        if (TextUtils.isEmpty(ssid)) {
            return;
        }

        // Unlike the failure path, both windowed success reports are sent whatever the window
        // counts are.
        eventBuilder.setCategory("Setup 2 Tries");
        tracker.send(eventBuilder.build());

        // trigger firebase 2 tries success events
        mFirebaseAnalytics.logEvent("Setup_complete_2tries", successBundle);

        // clear setup tracking data
        clearSetup2Tracking(ssid);

        // Once both windows are cleared, the next startSetup starts each count at 1 again, while
        // the overall count carries on.
        eventBuilder.setCategory("Setup 3 Tries");
        tracker.send(eventBuilder.build());

        // trigger firebase 3 tries success events
        mFirebaseAnalytics.logEvent("Setup_complete_3tries", successBundle);

        // clear timestamp and attempt of setup 3 as well
        clearSetup3Tracking(ssid);
    }

}
