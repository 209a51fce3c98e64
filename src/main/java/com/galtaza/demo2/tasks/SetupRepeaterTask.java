/*
 * Takes a Wi-Fi repeater through setup on a background thread. It logs in, reads the firmware
 * version, looks for the portable unit's network in the repeater's site survey, reads the repeater
 * MAC, then sends encrypted uplink and extended-network settings. After that it waits for the
 * phone to be on a connected network again. Every repeater command goes through one CommandSender
 * to a URL built from the stored broadcast IP, with up to ten tries and pauses between them. Local
 * variables carry data from one step to the next, while the step and errorCode fields build the
 * sub error code on failure. A WifiStateReceiver wakes waits on a shared lock, and progress and
 * result codes reach SetupRepeaterListener callbacks through onProgressUpdate and onPostExecute.
 */
package com.galtaza.demo2.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.CamConfiguration;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.CommandSender;
import com.galtaza.demo2.utils.CommandSenderFactory;
import com.galtaza.demo2.utils.KeyStoreUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.utils.DeviceCap;
import com.utils.repeater.GetFirmwareVersionResponse;
import com.utils.repeater.GetMacAddressResponse;
import com.utils.repeater.GetWlanParamResponse;
import com.utils.repeater.LoginResponse;
import com.utils.repeater.RepeaterCommandResponse;
import com.utils.repeater.SiteSurveyResponse;
import com.utils.repeater.SiteSurveyResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKey;

/**
 * Progress values are PROGRESS_ codes turned into strings, and the Integer result is one of the
 * result codes below. AsyncTask runs onPreExecute before doInBackground, which is what makes
 * commandSender non-null for every command.
 */
public class SetupRepeaterTask extends AsyncTask<CamConfiguration, String, Integer> {

    /**
     * Used twice: as the longest wait on lock for a receiver signal, and as the length of the
     * reboot window that starts once the command steps finish.
     */
    private static final long WIFI_OPERATION_TIMEOUT_MILLIS = 30 * 1000;
    /**
     * PROGRESS_WIFI_DISCONNECTED also serves as a heartbeat: each time it is sent,
     * onProgressUpdate pushes a new time-based percentage to the listener.
     */
    private static final int PROGRESS_CHECKING_WIFI_NETWORK = 1, PROGRESS_UPLOADING_CONFIGURATION_DATA = 2, PROGRESS_REPEATER_REBOOTING = 3, PROGRESS_WIFI_DISCONNECTED = 4;
    /**
     * Values doInBackground can return; COMMAND_RESULT_FAILED has no case of its own in
     * onPostExecute and lands in the default branch.
     */
    private static final int COMMAND_RESULT_SUCCESS = 0, COMMAND_RESULT_FAILED = 1, RESULT_PORTABLE_UNIT_NOT_FOUND = 2, RESULT_NEW_REPEATER_FIRMWARE_VERSION_DETECTED = 3;
    /**
     * Divisor for getProgressPercent; nothing clamps the result, so a run longer than 180 seconds
     * reports more than 100 percent.
     */
    private static final long TOTAL_SETUP_MILLIS = 180 * 1000;
    /**
     * Limit for the final connectivity poll; the loopCount++ >= 120 test breaks after the round
     * where loopCount is 120, so at most 121 rounds of about one second.
     */
    private static final int WIFI_CHECK_COUNTS = 120;
    /**
     * Recorded when a command returns no response at all, as opposed to a repeater errcode.
     */
    private static final int ERROR_GENERAL = 99;
    /**
     * Sent URL-encoded in the login parameters of step 1.
     */
    private static final String REPEATER_USERNAME = "admin";
    private static final String REPEATER_PWD = "admin";

    /**
     * Last failure recorded by any step, either the magnitude of a repeater errcode or
     * ERROR_GENERAL; a later step overwrites an earlier one, and 0 means nothing was recorded.
     */
    private int errorCode = 0;
    /**
     * On failure becomes "step.errorCode", for example step 3 with repeater errcode -5 gives
     * "3.5", and is stored as the setup sub error code.
     */
    private String statusText = String.valueOf(0);

    /**
     * Set at the start of doInBackground; getProgressPercent measures elapsed time from here.
     */
    private long startTimeMillis;
    /**
     * Last step entered; the code assigns 1, 2, 3, 4 and 6. onPostExecute reads it on the UI
     * thread after doInBackground has returned.
     */
    private int step;
    /**
     * Created in onPreExecute and used for every repeater command.
     */
    private CommandSender commandSender;
    /**
     * Holds the Context weakly, so the task does not keep it alive; it is only used to register
     * and unregister the receiver for the final wait.
     */
    private WeakReference contextRef;
    private WifiManager wifiManager;
    /**
     * Monitor shared by the background waits and notifyLock, which the receiver calls when DHCP
     * reports an address.
     */
    private final Object lock;
    private SetupRepeaterListener listener;
    /**
     * Supplies broadcast IP, camera SSID and the Base64 portable-unit credentials, and receives
     * firmware version, MAC, extended SSID/password and the sub error code.
     */
    private SetupCameraPreferences preferences;

    public SetupRepeaterTask(Context context, SetupRepeaterListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.wifiManager = AppApplication.getWifiManager();
        this.listener = listener;
        this.lock = new Object();
        this.preferences = new SetupCameraPreferences();
    }

    /**
     * Returns true at once if already on the camera Wi-Fi and false if wifiManager is null.
     * Otherwise it enables the camera network, waits up to 30 s for the receiver's signal, then
     * polls once a second until the phone has both an IP address and the camera SSID. The receiver
     * is unregistered on every path out of the polling loop.
     */
    private boolean connectToCameraWifi(WifiManager wifiManager, String cameraSSID) {
        boolean success = false;

        if (wifiManager == null) {
            Log.d("SetupCameraTask", "Setup camera task, connect to camera network, WifiManager null");
            return false;
        }

        if (!NetworkUtils.isConnectingToCameraWifi()) {
            Log.d("SetupCameraTask", "Setup camera task, app still NOT connected to camera SSID: " + cameraSSID + ", currentSSid: " + NetworkUtils.getCurrentWifiSsid());

            // Registered on the application context; it ends the lock wait early once DHCP holds a
            // nonzero address.
            WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            AppApplication.getAppContext().registerReceiver(wifiStateReceiver, intentFilter);

            //Reload camera network id before enabling
            Log.d("SetupCameraTask", "Reload camera network id for camera ssid: " + cameraSSID);
            int cameraNetworkId = NetworkUtils.getCameraNetworkId(AppApplication.getAppContext(), cameraSSID);
            Log.d("SetupCameraTask", "Enable camera network id: " + cameraNetworkId);
            boolean enableCameraNetworkResult = NetworkUtils.enableNetwork(wifiManager, cameraNetworkId);
            Log.d("SetupCameraTask", "Enable camera network done, success? " + enableCameraNetworkResult);
            Log.d("SetupCameraTask", ">>> current connection ip: " + (wifiManager.getConnectionInfo() != null ? wifiManager.getConnectionInfo().getIpAddress() : ""));

            int count;

            // The wait ends on notifyLock or after the timeout; either way the polling loop below
            // decides success, so the wait only shortens the time before polling starts.
            synchronized (lock) {
                try {
                    lock.wait(WIFI_OPERATION_TIMEOUT_MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // A cancel that lands during the wait disables the network just enabled; the
                    // loop below still runs one round before its own isCancelled check.
                    if (isCancelled()) {
                        Log.d("SetupCameraTask", "Connect camera task is cancelled, disable network: " + cameraNetworkId);
                        wifiManager.disableNetwork(cameraNetworkId);
                    }
                }

                // The count-- <= 0 test uses the value before decrementing, so counts 30 down to 0
                // give at most 31 one-second rounds.
                count = 30;
            }

            while (true) {
                // An address must show up in both the connection info and DHCP info before the
                // SSID is checked, so a half-configured link is not taken as connected.
                if (wifiManager.getConnectionInfo() != null &&
                        wifiManager.getConnectionInfo().getIpAddress() != 0 &&
                        wifiManager.getDhcpInfo() != null &&
                        wifiManager.getDhcpInfo().ipAddress != 0) {

                    // Logs the DHCP address as four octets, taken from the highest byte to the
                    // lowest by masking and shifting.
                    Log.d("SetupCameraTask", "IP:" + ((wifiManager.getDhcpInfo().ipAddress & 0xFF000000) >> 24) + "." +
                            ((wifiManager.getDhcpInfo().ipAddress & 0xFF0000) >> 16) + "." +
                            ((wifiManager.getDhcpInfo().ipAddress & 0xFF00) >> 8) + "." +
                            (wifiManager.getDhcpInfo().ipAddress & 0xFF));

                    Log.d("SetupCameraTask", "SV:" + ((wifiManager.getDhcpInfo().serverAddress & 0xFF000000) >> 24) + "." +
                            ((wifiManager.getDhcpInfo().serverAddress & 0xFF0000) >> 16) + "." +
                            ((wifiManager.getDhcpInfo().serverAddress & 0xFF00) >> 8) + "." +
                            (wifiManager.getDhcpInfo().serverAddress & 0xFF));

                    Log.d("SetupCameraTask", "Setup camera task, current ssid: " + NetworkUtils.getCurrentWifiSsid());

                    if (NetworkUtils.isConnectingToCameraWifi()) {
                        success = true;
                        break;
                    } else {
                        // Counts 30, 25, 20 and so on down to 0 hit this branch, so the camera
                        // network is re-enabled about every five seconds while a different network
                        // holds the link.
                        if (count % 5 == 0) {
                            //Every 5 seconds, re-enable camera network to by-pass wrong network
                            int cameraNetId = NetworkUtils.getCameraNetworkId(AppApplication.getAppContext(), cameraSSID);
                            Log.d("SetupCameraTask", "Connected to a non-camera network -> re-enable expected network: " + cameraSSID + ", id: " + cameraNetId);
                            boolean result = NetworkUtils.enableNetwork(wifiManager, cameraNetId, false);
                            Log.d("SetupCameraTask", "enableNetwork: " + cameraNetId + " : " + result);
                        }
                    }
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Reached after the sleep, so a cancel takes effect within about a second.
                if (count-- <= 0 || isCancelled()) {
                    break;
                }
            }

            // IllegalArgumentException is what unregisterReceiver throws for a receiver that is
            // not registered; it is ignored so the result can still be returned.
            try {
                AppApplication.getAppContext().unregisterReceiver(wifiStateReceiver);
            } catch (IllegalArgumentException e) {

            }

            Log.d("SetupCameraTask", "After DHCP check, got IP addr? " + success);

            return success;
        }

        // No receiver is registered on this path, so there is nothing to unregister.
        Log.d("SetupCameraTask", "Setup camera task, app already connected to camera SSID: " + cameraSSID + ", current SSID: " + NetworkUtils.getCurrentWifiSsid());
        return true;
    }

    /**
     * Elapsed time as a share of TOTAL_SETUP_MILLIS; for example 90 000 ms elapsed gives 90 000 *
     * 100 / 180 000 = 50.
     */
    private int getProgressPercent() {
        long currentMillis = System.currentTimeMillis();
        long timeElapsed = currentMillis - startTimeMillis;
        return (int) (timeElapsed * 100 / TOTAL_SETUP_MILLIS);
    }

    /**
     * Repeater errcodes can be negative, and only their size is stored; Integer.MIN_VALUE has no
     * positive counterpart and comes back unchanged.
     */
    private int absoluteValue(int value) {
        return value < 0 ? -value : value;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the UI thread before doInBackground, so the sender exists before any command is
        // sent.
        commandSender = CommandSenderFactory.createCommandSender(2);
    }

    /**
     * Runs the steps in order, each gated on commandSuccess from the one before, so the first
     * failure skips the remaining command steps. After them comes cleanup of saved camera networks
     * and a wait for connectivity. Firmware newer on the OTA side and a missing portable unit
     * return early and skip that cleanup. The return value is also driven by commandSuccess from
     * the last step that ran.
     */
    @Override
    protected Integer doInBackground(CamConfiguration... params) {
        int stepResult;
        startTimeMillis = System.currentTimeMillis();

        boolean commandSuccess = false;
        boolean success = false;

        String broadcastIp = preferences.getBroadcastIp();
        // Every repeater command uses this same endpoint; the command name and parameters are
        // passed to CommandSender separately.
        final String installCommonUrl = String.format(Locale.US, "%s/goform/adminctrl",
                broadcastIp);
        String installParam;
        String token = null;
        final String pwd = REPEATER_PWD;
        final String puSsidDecoded;
        final String puPassDecoded;
        final String puBssid;
        String extSsid;
        // Default for apcli_channel; it is used when the site survey gives no channel or one that
        // does not parse as an integer.
        int channel = 13;
        SiteSurveyResult homeWifi = null;
        String macAddress;
        String wlanSetupParam = null;
        SecretKey secretKey;

        Log.d("SetupInfo", "Start setup repeater task, timezone DST: " + CalendarUtils.getTimeZone() + ", timezone raw: " + CalendarUtils.getTimeZoneRaw()
                + ", location: " + CalendarUtils.getTimeZoneName() + ", curTimeMillis: " + System.currentTimeMillis());

        /**
         * Wait until Wi-Fi network is available
         */
        int wifiNetworkAvailableWaitCount = 10;
        // Waits up to about ten seconds for a Wi-Fi network object, but goes on to login whether
        // one appeared or not.
        while (wifiNetworkAvailableWaitCount-- > 0 && !isCancelled()) {
            if (NetworkUtils.getWifiNetwork() != null) {
                Log.d("SetupCameraTask", "Wi-Fi network is already available, start pairing process");
                break;
            } else {
                Log.d("SetupCameraTask", "Wi-Fi network is still not available, waiting...");

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }

        // This connectivity snapshot is only logged and plays no part in any later decision.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean wifiConnected = networkWifi != null && networkWifi.isConnected();
        boolean mobileConnected = networkMobile != null && networkMobile.isConnected();
        Log.d("SetupInfo", "Setup repeater task, wifi connected? " + wifiConnected + ", mobile connected? " + mobileConnected);

        String cameraSsid = preferences.getCameraSsid();

        /**
         * Step 1: Repeater login
         */
        step = 1;
        // Credentials are URL-encoded so reserved characters survive as parameter values.
        installParam = "&username=" + Uri.encode(REPEATER_USERNAME) + "&password=" + Uri.encode(pwd);

        int loginCount = 10;
        commandSuccess = false;

        while (loginCount-- > 0 && !isCancelled()) {
            // Heartbeat so the listener's percentage keeps moving during retries.
            publishProgress(String.valueOf(PROGRESS_WIFI_DISCONNECTED));
            Log.d("SetupCameraTask", "Repeater login cmd: login");
            String loginRes = commandSender.sendLocalCommandGetFullResponse(NetworkUtils.getWifiNetwork(), installCommonUrl, "login", installParam);

            if (loginRes != null) {
                try {
                    // A parse failure is caught below and leaves token null, so the attempt counts
                    // as a failure and is retried.
                    LoginResponse response = new Gson().fromJson(loginRes, LoginResponse.class);

                    if (response != null) {
                        if (response.isSuccess()) {
                            token = response.getToken();
                        } else {
                            // The token stays null here, so the empty-token branch below handles
                            // the retry.
                            errorCode = absoluteValue(response.getErrcode());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                errorCode = ERROR_GENERAL;
            }

            if (TextUtils.isEmpty(token)) {
                Log.d("SetupCameraTask", "Repeater token is not valid: " + token + ", retries? " + loginCount);

                // On the first failure, make sure the app is connected to the repeater network
                if (loginCount == 9) {
                    if (!connectToCameraWifi(wifiManager, cameraSsid)) {
                        Log.d("SetupCameraTask", "App is not connected to repeater network, warning Wi-Fi network");
                        publishProgress(String.valueOf(PROGRESS_CHECKING_WIFI_NETWORK));
                        try {
                            Thread.sleep(15 * 1000);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                Log.d("SetupCameraTask", "Repeater login token valid");
                commandSuccess = true;
                break;
            }
        }

        // Failure is only logged here; commandSuccess stays false, which skips every command step
        // below and leads to the cleanup and reconnect wait.
        if (!commandSuccess) {
            Log.d("SetupInfo", "Login to repeater failed");
        } else {
            publishProgress(String.valueOf(PROGRESS_WIFI_DISCONNECTED));
        }

        /**
         * Get repeater firmware version
         */
        if (commandSuccess) {
            step = 2;
            // The token from login authorizes this and every later command.
            installParam = "&token=" + token;
            int getFirmwareCount = 10;
            String firmwareVersion = null;

            while (getFirmwareCount-- > 0 && !isCancelled()) {
                Log.d("SetupCameraTask", "Get repeater fw version cmd: get_version");
                String versionRes = commandSender.sendLocalCommandGetFullResponse(NetworkUtils.getWifiNetwork(), installCommonUrl, "get_version", installParam);

                try {
                    // Gson returns null for a null input string, so a missing response lands in
                    // the ERROR_GENERAL branch, not the catch.
                    GetFirmwareVersionResponse response = new Gson().fromJson(versionRes, GetFirmwareVersionResponse.class);

                    if (response != null) {
                        if (response.isSuccess()) {
                            firmwareVersion = response.getVersion();
                        } else {
                            errorCode = absoluteValue(response.getErrcode());
                        }
                    } else {
                        errorCode = ERROR_GENERAL;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                Log.d("SetupCameraTask", "Get repeater fw version res: " + firmwareVersion);

                if (TextUtils.isEmpty(firmwareVersion)) {
                    Log.d("SetupCameraTask", "Repeater fw version is not valid");

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    commandSuccess = false;
                } else {
                    commandSuccess = true;
                    break;
                }
            }

            // A failed version read leaves commandSuccess false, which skips the remaining command
            // steps.
            if (!commandSuccess) {
                Log.d("SetupInfo", "Get repeater fw version failed");
            } else {
                preferences.putRepeaterVersion(firmwareVersion);
            }

            //Check old version vs new version
            if (DeviceCap.supportRepeaterOta() && commandSuccess) {
                String otaFwVersion = preferences.getRepeaterOtaVersion();

                if (firmwareVersion != null && firmwareVersion.toLowerCase().startsWith("v")) {
                    firmwareVersion = firmwareVersion.substring(1);
                }

                if (CameraUtils.isRepeaterVersionGreaterThan(otaFwVersion, firmwareVersion)) {
                    Log.d("SetupCameraTask", "New repeater version detected, currVer: " + firmwareVersion + ", otaVer: " + otaFwVersion);
                    return RESULT_NEW_REPEATER_FIRMWARE_VERSION_DETECTED;
                }
            }

        }

        // Decoded on every path, even after a failed step; the raw bytes are reused in the payload
        // below, so non-ASCII SSID and password bytes pass through unchanged.
        byte[] puSsidDecodedBytes = KeyStoreUtils.base64DecodeToBytes(preferences.getPuSsid());
        puSsidDecoded = new String(puSsidDecodedBytes, StandardCharsets.UTF_8);
        // Colons are added so the BSSID can be compared with the survey's BSSID strings, ignoring
        // case.
        puBssid = NetworkUtils.add_colon_to_mac(preferences.getPuBssid());
        String puPassBase64 = preferences.getPuPass();
        byte[] puPassDecodedBytes = KeyStoreUtils.base64DecodeToBytes(puPassBase64);
        puPassDecoded = new String(puPassDecodedBytes, StandardCharsets.UTF_8);
        Log.d("SetupCameraTask", "Decoded PU SSID: " + puSsidDecoded + ", BSSID: " + puBssid);

        /**
         * Step 3: Get site survey result
         */
        if (commandSuccess) {
            publishProgress(String.valueOf(PROGRESS_WIFI_DISCONNECTED));
            step = 3;
            installParam = "&token=" + token;
            int siteSurveyCount = 10;
            // Reset so a result from an earlier attempt cannot count for this step.
            homeWifi = null;

            while (siteSurveyCount-- > 0 && !isCancelled()) {
                Log.d("SetupCameraTask", "Get PU site survey cmd: site_survey");
                String siteSurveyRes = commandSender.sendLocalCommandGetFullResponse(NetworkUtils.getWifiNetwork(), installCommonUrl, "site_survey", installParam);
                Log.d("SetupCameraTask", "Get PU site survey res: " + siteSurveyRes);

                try {
                    if (siteSurveyRes == null) {
                        errorCode = ERROR_GENERAL;
                    } else {
                        SiteSurveyResponse response = new Gson().fromJson(siteSurveyRes, SiteSurveyResponse.class);

                        if (response != null) {
                            if (response.isSuccess()) {
                                List<SiteSurveyResult> wifiList = response.getSiteSurveyResult();

                                if (wifiList != null && wifiList.size() > 0) {
                                    for (SiteSurveyResult network : wifiList) {
                                        // A network matches only if its SSID is exactly equal and
                                        // its BSSID is equal ignoring case; the first match in the
                                        // list wins.
                                        if (network.getSsid() != null && network.getSsid().equals(puSsidDecoded) &&
                                                network.getBssid() != null && network.getBssid().equalsIgnoreCase(puBssid)) {
                                            homeWifi = network;

                                            Log.d("SetupCameraTask", "Found PU site survey: " + new Gson().toJson(homeWifi));
                                            break;
                                        }
                                    }
                                }

                            } else {
                                errorCode = absoluteValue(response.getErrcode());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // If the channel does not parse, channel keeps its previous value, 13 at first.
                if (homeWifi != null) {
                    try {
                        channel = Integer.parseInt(homeWifi.getChannel());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (homeWifi == null) {
                    Log.d("SetupCameraTask", "Not found PU SSID in repeater Wi-Fi list, puSsid: " + puSsidDecoded + ", puBssid: " + puBssid);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    commandSuccess = false;
                } else {
                    publishProgress(String.valueOf(PROGRESS_UPLOADING_CONFIGURATION_DATA));
                    commandSuccess = true;
                    break;
                }
            }

            // Unlike the other steps, this failure returns at once with
            // RESULT_PORTABLE_UNIT_NOT_FOUND and skips network cleanup and the reconnect wait.
            if (!commandSuccess) {
                return RESULT_PORTABLE_UNIT_NOT_FOUND;
            }
        }

        /**
         * Step 4: Get repeater MAC
         */
        if (commandSuccess) {
            step = 4;
            installParam = "&token=" + token;

            int getMacCount = 10;
            String devMac = null;

            while (getMacCount-- > 0 && !isCancelled()) {
                publishProgress(String.valueOf(PROGRESS_WIFI_DISCONNECTED));
                Log.d("SetupCameraTask", "Get repeater mac cmd: get_mac_address");
                String macAddressRes = commandSender.sendLocalCommandGetFullResponse(NetworkUtils.getWifiNetwork(), installCommonUrl, "get_mac_address", installParam);
                Log.d("SetupCameraTask", "Get repeater mac res: " + macAddressRes);

                if (macAddressRes != null) {
                    try {
                        GetMacAddressResponse response = new Gson().fromJson(macAddressRes, GetMacAddressResponse.class);

                        if (response != null) {
                            if (response.isSuccess()) {
                                devMac = response.getDevMac();
                            } else {
                                errorCode = absoluteValue(response.getErrcode());
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    errorCode = ERROR_GENERAL;
                }

                // CameraUtils.isMacValid decides whether the reply is usable; an invalid value
                // leads to a retry after 2 s.
                if (!CameraUtils.isMacValid(devMac)) {
                    Log.d("SetupCameraTask", "Repeater MAC length is invalid: " + devMac + ", retries? " + getMacCount);

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {

                    }
                    commandSuccess = false;

                } else {
                    Log.d("SetupCameraTask", "Repeater mac: " + devMac);
                    commandSuccess = true;
                    break;
                }
            }

            // After all tries fail, this holds the last value seen, which may be null, but
            // commandSuccess is false, so it is neither stored nor used for a key.
            macAddress = devMac;
        } else {
            macAddress = null;
        }

        if (!commandSuccess) {
            Log.d("SetupInfo", "Get repeater MAC failed");
        } else {
            // Stored without colons.
            preferences.putRepeaterMac(NetworkUtils.strip_colon_from_mac(macAddress));
        }

        /**
         * Step 6: Uploading configuration data
         */
        if (commandSuccess) {
            // The key is derived from the repeater MAC; the same key encrypts the setup payload
            // and decrypts the get_wlan_parameter reply below.
            secretKey = KeyStoreUtils.getRepeaterSecretKey(macAddress);

            try {
                // The extended SSID is the portable-unit SSID bytes followed by "_ext", for
                // example "Home" gives "Home_ext"; it is kept as Base64 and saved only after the
                // setup command succeeds.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(puSsidDecodedBytes);
                stream.write("_ext".getBytes());

                byte[] extSsidBytes = stream.toByteArray();

                if (extSsidBytes != null && extSsidBytes.length > 0) {
                    // Store extSsid in Base64 instead of byte[]
                    extSsid = KeyStoreUtils.base64EncodeFromBytes(extSsidBytes);
                } else {
                    extSsid = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                extSsid = null;
            }

            if (homeWifi != null && !TextUtils.isEmpty(homeWifi.getChannel())) {
                try {
                    channel = Integer.parseInt(homeWifi.getChannel());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Builds key=value pairs joined by "&", writing the decoded SSID and password bytes as
            // they are. For example SSID "Home" on channel 6 gives
            // "apcli_ssid=Home&apcli_bssid=…&apcli_channel=6&…&wlan_ssid=Home_ext&…". The whole
            // payload is encrypted with the MAC-derived key and sent Base64-encoded in the value
            // parameter.
            if (commandSuccess) {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    stream.write("apcli_ssid=".getBytes());
                    stream.write(puSsidDecodedBytes);
                    stream.write("&".getBytes());
                    stream.write("apcli_bssid=".getBytes());
                    if (puBssid != null) {
                        stream.write(puBssid.getBytes());
                    }
                    stream.write("&".getBytes());
                    stream.write("apcli_channel=".getBytes());
                    stream.write(String.valueOf(channel).getBytes());
                    stream.write("&".getBytes());
                    stream.write("apcli_security=".getBytes());
                    stream.write("WPA2PSK/AES".getBytes());
                    stream.write("&".getBytes());
                    stream.write("apcli_password=".getBytes());
                    stream.write(puPassDecodedBytes);
                    stream.write("&".getBytes());
                    stream.write("wlan_ssid=".getBytes());
                    stream.write(puSsidDecodedBytes);
                    stream.write("_ext".getBytes());
                    stream.write("&".getBytes());
                    stream.write("wlan_security=".getBytes());
                    stream.write("WPA2PSK/AES".getBytes());
                    stream.write("&".getBytes());
                    stream.write("wlan_password=".getBytes());
                    stream.write(puPassDecodedBytes);

                    byte[] plainBytes = stream.toByteArray();
                    String enPass = KeyStoreUtils.aesEcbEncryptBytesToBase64(secretKey, plainBytes);
                    wlanSetupParam = "&token=" + token + "&value=" + enPass;
                } catch (IOException e) {
                    e.printStackTrace();
                    wlanSetupParam = null;
                }
            }

            /**
             * Step 6
             */
            if (commandSuccess) {
                step = 6;
                int setWlanSetupCount = 10;
                // Reset so only a successful reply inside the loop can set it.
                commandSuccess = false;

                while (setWlanSetupCount-- > 0 && !isCancelled()) {
                    publishProgress(String.valueOf(PROGRESS_WIFI_DISCONNECTED));
                    Log.d("SetupCameraTask", "Set repeater wlan setup cmd: repeater_wlan_setup");
                    String wlanSetupRes = commandSender.sendLocalCommandGetFullResponse(NetworkUtils.getWifiNetwork(), installCommonUrl, "repeater_wlan_setup", wlanSetupParam);
                    Log.d("SetupCameraTask", "Set repeater wlan setup res: " + wlanSetupRes);

                    // An empty or missing reply counts as failure and records ERROR_GENERAL.
                    if (!TextUtils.isEmpty(wlanSetupRes)) {
                        try {
                            RepeaterCommandResponse response = new Gson().fromJson(wlanSetupRes, RepeaterCommandResponse.class);

                            if (response != null && response.isSuccess()) {
                                commandSuccess = true;
                            } else {
                                commandSuccess = false;
                            }

                            if (response != null && !response.isSuccess()) {
                                errorCode = absoluteValue(response.getErrcode());
                            }
                        } catch (JsonSyntaxException e) {
                            commandSuccess = false;
                            e.printStackTrace();
                        }
                    } else {
                        commandSuccess = false;
                        errorCode = ERROR_GENERAL;
                    }

                    Log.d("SetupCameraTask", "Set repeater wlan setup, success? " + commandSuccess);

                    // The extended network reuses the portable-unit password, so the original
                    // Base64 string is stored as the extended password, the same value written as
                    // wlan_password in the payload.
                    if (commandSuccess) {
                        preferences.putRepeaterExtSsid(extSsid);
                        preferences.putRepeaterExtPass(puPassBase64);
                        publishProgress(String.valueOf(PROGRESS_REPEATER_REBOOTING));
                        break;
                    } else {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                // Failure is only logged; the flow still reads WLAN parameters and waits for
                // connectivity, but success later uses commandSuccess, so the task returns
                // COMMAND_RESULT_FAILED.
                if (!commandSuccess) {
                    Log.d("SetupInfo", "Set repeater wlan setup failed");
                }
            }

            /**
             * Get repeater wlan param
             */
            String getWlanToken = "&token=" + token;
            int getWlanParamCount = 10;

            while (getWlanParamCount-- > 0 && !isCancelled()) {
                String res;
                String wlanParamEncrypted;
                String wlanParam = null;

                Log.d("SetupCameraTask", "Get WLAN param cmd: get_wlan_parameter");
                res = commandSender.sendLocalCommandGetFullResponse(NetworkUtils.getWifiNetwork(), installCommonUrl, "get_wlan_parameter", getWlanToken);

                try {
                    GetWlanParamResponse response = new Gson().fromJson(res, GetWlanParamResponse.class);
                    if (response != null && response.isSuccess()) {
                        wlanParamEncrypted = response.getValue();

                        if (!TextUtils.isEmpty(wlanParamEncrypted)) {
                            // The reply is decrypted with the same MAC-derived key used to encrypt
                            // the setup payload.
                            wlanParam = KeyStoreUtils.aesEcbDecryptFromBase64(secretKey, wlanParamEncrypted);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(wlanParam)) {
                    // The plaintext is an "&"-separated list of key=value pairs; four values are
                    // picked out by key prefix for logging, and the first non-empty reply ends the
                    // loop.
                    String[] wlanParamArr = TextUtils.split(wlanParam, "&");
                    String ssidIn = CameraUtils.getCamInfoValue(wlanParamArr, "ssid=");
                    String authModeIn = CameraUtils.getCamInfoValue(wlanParamArr, "authMode=");
                    String encTypeIn = CameraUtils.getCamInfoValue(wlanParamArr, "encrypType=");
                    String bandwidthIn = CameraUtils.getCamInfoValue(wlanParamArr, "bandwidth=");

                    Log.d("SetupCameraTask", "Get WLAN param res, ssid: " + ssidIn + ", authMode: " + authModeIn + ", encrypType: " + encTypeIn + ", bandwidth: " + bandwidthIn);
                    break;
                } else {
                    Log.d("SetupCameraTask", "Repeater WLAN param is invalid");

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }

            }

        }

        // Deadline for the minimum reboot wait further down, set before the cleanup and network
        // waits begin.
        long expectedReconnectHomeMillis = System.currentTimeMillis() + WIFI_OPERATION_TIMEOUT_MILLIS;
        // Every saved network whose unquoted SSID is a camera SSID is removed and the list saved,
        // on every path that reaches here, whether setup succeeded or not.
        List<WifiConfiguration> cameraNetworkConfigs = wifiManager.getConfiguredNetworks();

        if (cameraNetworkConfigs != null) {
            for (WifiConfiguration wifiConfig : cameraNetworkConfigs) {
                if (wifiConfig != null && wifiConfig.SSID != null && SetupUtils.isCameraSsid(NetworkUtils.convertToNoQuotedString(wifiConfig.SSID))) {
                    wifiManager.removeNetwork(wifiConfig.networkId);
                    Log.d("SetupCameraTask", "Remove SSID: " + wifiConfig.SSID);
                }
            }

            boolean saveResult = wifiManager.saveConfiguration();
            Log.d("SetupCameraTask", "Save wifi configuration? " + saveResult);
        }

        NetworkUtils.unForceNetwork();

        // A fresh receiver is used for this wait; it is registered inside the synchronized block
        // before waiting, and the wait ends on a nonzero DHCP address or after 30 s.
        WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        publishProgress(String.valueOf(PROGRESS_WIFI_DISCONNECTED));

        /**
         * Wait for Network state connected or WifiStateReceiver timeout
         */
        synchronized (lock) {
            // With no Context left, no receiver is registered, so nothing can notify and the wait
            // always runs the full 30 s.
            if (contextRef.get() != null) {
                ((Context) contextRef.get()).registerReceiver(wifiStateReceiver, intentFilter);
            }
            try {
                lock.wait(WIFI_OPERATION_TIMEOUT_MILLIS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (contextRef.get() != null) {
            ((Context) contextRef.get()).unregisterReceiver(wifiStateReceiver);
        }

        int loopCount = 0;

        ConnectivityManager cm = AppApplication.getConnectivityManager();
        NetworkInfo activeNetwork = null;

        // Polls the active network once a second until it reports connected, cancellation, or 121
        // rounds. An address without the connected state is only logged, and a connected mobile
        // network also ends the loop.
        while (true) {
            publishProgress(String.valueOf(PROGRESS_WIFI_DISCONNECTED));
            activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork == null) {
                Log.d("SetupCameraTask", "Active network info is still null...retries? " + loopCount);
            } else {
                if (activeNetwork.isConnected()) {
                    Log.d("SetupCameraTask", "Active network info is connected, type: " + activeNetwork.getType() + ", setup camera task done");
                    break;
                } else if (wifiManager.getConnectionInfo() != null && wifiManager.getConnectionInfo().getIpAddress() != 0 &&
                        wifiManager.getDhcpInfo() != null && wifiManager.getDhcpInfo().ipAddress != 0) {
                    Log.d("SetupCameraTask", "IP: " + NetworkUtils.ipAddressToString(wifiManager.getDhcpInfo().ipAddress));
                    Log.d("SetupCameraTask", "SV: " + NetworkUtils.ipAddressToString(wifiManager.getDhcpInfo().serverAddress));
                    Log.d("SetupCameraTask", "IP loaded, waiting for connected state...retries? " + loopCount);
                } else {
                    Log.d("SetupCameraTask", "connected but don't have any IP yet...retries? " + loopCount);
                }
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }

            if (loopCount++ >= WIFI_CHECK_COUNTS || isCancelled()) break;
        }

        // Success needs a connected active network of any type and a successful last command step.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            //Connect failed here
            Log.e("SetupInfo", "Cannot connect to home wifi");
            success = false;
        } else {
            success = commandSuccess;
        }

        // If connectivity came back before the deadline, the task keeps waiting until it passes,
        // sending heartbeats each second; for example, connected 12 s after the deadline was set
        // means about 18 s more.
        if (success) {
            long currentMillis = System.currentTimeMillis();
            if (currentMillis < expectedReconnectHomeMillis) {
                Log.d("SetupCameraTask", "Waiting for repeater reboot, remaining time: " + (expectedReconnectHomeMillis - currentMillis));

                while (!isCancelled() && System.currentTimeMillis() < expectedReconnectHomeMillis) {
                    publishProgress(String.valueOf(PROGRESS_WIFI_DISCONNECTED));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (success) {
            Log.d("SetupInfo", "Setup repeater task success. Go to next step");
            stepResult = COMMAND_RESULT_SUCCESS;
        } else {
            //Store step.errorCode as setup sub error code
            Log.d("SetupInfo", "Setup repeater task failed, sub error code: " + errorCode);

            // For example step 6 with errorCode 3 gives "6.3"; with errorCode 0 the text is just
            // "0".
            statusText = errorCode != 0 ? String.format(Locale.US, "%d.%d", step, errorCode) : String.valueOf(errorCode);
            preferences.putSetupSubErrorCode(statusText);
            stepResult = COMMAND_RESULT_FAILED;
        }

        return stepResult;
    }

    /**
     * Runs on the UI thread only when the task was not cancelled, because AsyncTask calls
     * onCancelled instead. COMMAND_RESULT_FAILED falls to the default branch, which passes null;
     * the sub error code is only in preferences.
     */
    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            switch (result) {
                case COMMAND_RESULT_SUCCESS:
                    listener.onSetupSuccess();
                    break;
                case RESULT_PORTABLE_UNIT_NOT_FOUND:
                    Log.d("SetupCameraTask", "PU SSID is not found in repeater Wi-Fi list");
                    listener.onPuSsidNotFound();
                    break;
                case RESULT_NEW_REPEATER_FIRMWARE_VERSION_DETECTED:
                    listener.onNewOtaFirmwareDetected();
                    break;
                default:
                    Log.d("SetupCameraTask", "Setup repeater failed, step: " + step + ", sub error: " + errorCode);
                    listener.onSetupFailed(null);
                    break;
            }
        }
    }

    /**
     * Parses the progress code back from the first string; codes not listed below are ignored.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        int progressType = Integer.parseInt(values[0]);

        switch (progressType) {
            case PROGRESS_CHECKING_WIFI_NETWORK:
                Log.d("SetupCameraTask", "Receive PROGRESS_CHECKING_WIFI_NETWORK");
                if (listener != null) listener.onStartCheckingNetwork();
                break;
            case PROGRESS_UPLOADING_CONFIGURATION_DATA:
                Log.d("SetupCameraTask", "Receive PROGRESS_UPLOADING_CONFIGURATION_DATA");
                if (listener != null) listener.onUploadingConfigurationData();
                break;
            case PROGRESS_REPEATER_REBOOTING:
                Log.d("SetupCameraTask", "Receive PROGRESS_REPEATER_REBOOTING");
                if (listener != null) listener.onReboot();
                break;
            case PROGRESS_WIFI_DISCONNECTED:
                if (listener != null) {
                    // Time-based percentage, not a count of finished steps; it can go past 100
                    // once the run exceeds TOTAL_SETUP_MILLIS.
                    listener.onUpdateSetupProgress(getProgressPercent());
                }
                break;
        }

    }

    /**
     * Used for both waits: on a network-state change it checks whether DHCP reports a nonzero
     * address and, if so, wakes the waiting background thread.
     */
    private class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    WifiManager wifiManager = AppApplication.getWifiManager();

                    if (wifiManager != null && wifiManager.getDhcpInfo() != null) {
                        Log.d("SetupCameraTask", "NW_STATE, ip address: " + wifiManager.getDhcpInfo().ipAddress);

                        if (wifiManager.getDhcpInfo().ipAddress != 0) {
                            notifyLock();
                        }
                    }

                    break;
            }
        }

    }

    /**
     * notify wakes a single waiter, and only the background thread ever waits on lock; a signal
     * sent while no one is waiting has no effect.
     */
    private void notifyLock() {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * This task calls onUpdateSetupProgress, onStartCheckingNetwork, onPuSsidNotFound,
     * onNewOtaFirmwareDetected, onUploadingConfigurationData, onReboot, onSetupSuccess and
     * onSetupFailed, each on the UI thread.
     */
    public interface SetupRepeaterListener {
        void onGetUuidOrFirmwareVersionFailed();

        void onStartSetup();

        void onUpdateSetupProgress(int progress);

        void onStartCheckingNetwork();

        void onConnectToHomeWifiFailed();

        void onPuSsidNotFound();

        void onNewOtaFirmwareDetected();

        void onSetTenancyUrlFailed();

        void onSendDataToCameraFailed();

        void onUploadingConfigurationData();

        void onReboot();

        void onSetupSuccess();

        /**
         * This task always passes null; the detailed code is saved in preferences as the setup sub
         * error code.
         */
        void onSetupFailed(String errorCode);
    }
}
