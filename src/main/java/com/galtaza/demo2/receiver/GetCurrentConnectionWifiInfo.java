/*
 * Records the SSID, BSSID, frequency, signal level and security type of the connected Wi-Fi
 * network into TrackingWifiPreferences. scheduleNexRunAfterMillisecond arms a one-shot alarm that
 * starts this service. Each run checks Wi-Fi connectivity, retries reading the SSID for up to five
 * seconds, skips camera or doorbell networks, runs a scan and chooses the matching scan entry,
 * preferring one whose frequency NetworkUtils accepts. The run ends without saving when not on
 * Wi-Fi, when five retries give no SSID, when the scan cannot start or returns nothing, or when no
 * scan entry matches the SSID.
 */
package com.galtaza.demo2.receiver;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.NameAndSecurity;
import com.galtaza.demo2.persistances.TrackingWifiPreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;

import java.util.List;

public class GetCurrentConnectionWifiInfo extends IntentService {

    public GetCurrentConnectionWifiInfo() {
        super(GetCurrentConnectionWifiInfo.class.getSimpleName());
    }

    /**
     * Also used to build the scheduled PendingIntent; onHandleIntent does not read the action.
     */
    public static Intent createIntent(Context context, String action) {
        return new Intent(context, GetCurrentConnectionWifiInfo.class).setAction(action);
    }

    public static void scheduleNexRunAfterMillisecond(Context context, long intervalInMillis) {
        String action = "_scan_current_wf";
        int requestCode = 1212;

        // The fixed action and request code make every call produce an equal PendingIntent. As a
        // result, the cancel below removes any alarm set by an earlier call, and a burst of calls
        // leaves only the last one pending.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, createIntent(context, action), AndroidFrameworkUtils.getPendingIntentFlags());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Wall-clock alarm that does not wake the device, e.g. an interval of 2000 fires about two
        // seconds from now.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + intervalInMillis, pendingIntent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Without a Wi-Fi connection there is nothing to record.
        if (!NetworkUtils.isConnectedWithWifi()) {
            return;
        }

        try {
            WifiManager wifiManager = AppApplication.getWifiManager();
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // The SSID is stripped of its surrounding quotes so it can be compared with
            // scan-result SSIDs, which are stripped the same way.
            String ssidNoQuotes = NetworkUtils.convertToNoQuotedString(connectionInfo.getSSID());

            if (TextUtils.isEmpty(ssidNoQuotes)) {
                // Could not get current connected Wi-Fi info. Retry every 1 sec
                for (int i = 0; i < 5 && TextUtils.isEmpty(ssidNoQuotes); i++) {
                    try {
                        // wait() must hold this object's monitor, otherwise it throws
                        // IllegalMonitorStateException.
                        synchronized (this) {
                            wait(1000);
                        }
                        connectionInfo = wifiManager.getConnectionInfo();
                        ssidNoQuotes = NetworkUtils.convertToNoQuotedString(connectionInfo.getSSID());
                        if (TextUtils.isEmpty(ssidNoQuotes)) {
                            if (i >= 4) {
                                Log.d("Lucy", "Could not get current connection wifi info. STOP.");
                                return;
                            } else {
                                Log.d("Lucy", "Could not get current connection wifi info. Retry: " + i);
                            }
                        }

                    } catch (Exception e) {
                        // An exception, such as an interrupt, abandons the retries and continues
                        // with whatever SSID was last read.
                        break;
                    }
                }
            }

            // Camera or doorbell access points are not saved.
            boolean isCurrentSsidIsCameraSsid = SetupUtils.isCameraSsid(ssidNoQuotes);

            if (isCurrentSsidIsCameraSsid) {
                Log.d("Lucy", "Camera or doorbell ssid. Stop. SSID=" + ssidNoQuotes);
                return;
            }

            boolean isWifiFrequencyAcceptable = false;
            int scanResultLevel = 0;
            int frequency = 0;
            String bssid = null;
            String scanResultSecurity = null;
            boolean foundCurrentWifi = false;

            List<ScanResult> scanResults = null;
            boolean scanResultsIsEmpty = false;

            // If the scan cannot be started, the run ends without saving.
            if (wifiManager.startScan()) {
                synchronized (this) {
                    try {
                        // A fixed three-second pause gives the scan time to finish before results
                        // are read; an interrupt just shortens the pause.
                        wait(3 * 1000);
                    } catch (InterruptedException ex) {
                    }
                }

                scanResults = wifiManager.getScanResults();
                if (scanResults == null || scanResults.isEmpty()) {
                    scanResultsIsEmpty = true;
                }

            } else {
                Log.d("Lucy", "Start scan fail.");
                scanResultsIsEmpty = true;
            }

            if (scanResultsIsEmpty) {
                return;
            }

            // Several entries can share the SSID, one per access point or band. Each matching
            // entry overwrites the recorded values until one has an acceptable frequency, and then
            // the loop stops. For example, if the first match is rejected and the second accepted,
            // the second's values are saved; if none is accepted, the last match's values are
            // saved.
            for (ScanResult result : scanResults) {
                String resultSSID = NetworkUtils.convertToNoQuotedString(result.SSID);
                if (ssidNoQuotes.equals(resultSSID)) {
                    Log.d("Lucy", "Found current Wi-Fi: " + resultSSID + ", frequency: " + result.frequency);

                    foundCurrentWifi = true;

                    if (isWifiFrequencyAcceptable) {
                        continue;
                    }

                    scanResultSecurity = NameAndSecurity.getScanResultSecurity(result.capabilities);
                    frequency = result.frequency;
                    scanResultLevel = result.level;
                    bssid = result.BSSID;

                    // Check whether the current Wi-Fi frequency is supported
                    isWifiFrequencyAcceptable = NetworkUtils.isWifiFrequencyAcceptable(frequency);
                    if (isWifiFrequencyAcceptable) {
                        Log.d("Lucy", "Wi-Fi frequency is supported: " + resultSSID + ", frequency: " + frequency);
                        break;
                    } else {
                        Log.d("Lucy", "Wi-Fi frequency is NOT supported: " + resultSSID + ", frequency: " + frequency);
                    }
                }
            }

            // A match is saved even when no entry had an acceptable frequency.
            if (foundCurrentWifi) {
                // Save current wifi info
                Log.i("Lucy", "Save current connected Wi-Fi info: ssid=" + ssidNoQuotes + " - bssid=" + bssid + " - frequency=" + frequency + " - level=" + scanResultLevel + " capabilities=" + scanResultSecurity);
                TrackingWifiPreferences trackingWifiPreferences = new TrackingWifiPreferences();
                trackingWifiPreferences.putCurrentSetupSSID(ssidNoQuotes);
                trackingWifiPreferences.putCurrentSetupBSSID(bssid);
                trackingWifiPreferences.putCurrentSetupFrequency(frequency);
                trackingWifiPreferences.putCurrentSetupWifiQuality(scanResultLevel);
                trackingWifiPreferences.putCurrentSetupWifiSecurityType(scanResultSecurity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // The super call queues the intent for onHandleIntent. START_NOT_STICKY stops the system
        // from recreating the service after it is killed with no pending work.
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }
}
