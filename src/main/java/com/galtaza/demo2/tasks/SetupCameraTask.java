/*
 * Runs a camera pairing sequence on a background thread. It sends local HTTP-style commands to the
 * camera at broadcastIp over the phone's current Wi-Fi, then removes saved camera networks and
 * waits for the phone to reach a connected network again. doInBackground chains the stages through
 * a shared isSetupSuccess flag, so most stages run only after the earlier ones succeed, and it
 * keeps the failing stage's code in result, which onPostExecute turns into one listener callback
 * on the main thread. One lock object is shared by the worker thread's timed waits and by
 * notifications from a Wi-Fi broadcast receiver and the log server callbacks. Intermediate events
 * travel through publishProgress as string arrays that start with a progress code, and values such
 * as the UUID, firmware versions and sub-error codes are saved through SetupCameraPreferences.
 */
package com.galtaza.demo2.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.models.CamConfiguration;
import com.galtaza.demo2.models.DeviceRegistrationErrorInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.AppLogUtils;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.CommandHelper;
import com.galtaza.demo2.utils.KeyStoreUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.utils.AppUtils;
import com.utils.DeviceCap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKey;

/**
 * Progress values are strings so one channel can carry both a code and, for low battery, the UDID
 * and percent. The Integer result is one of the codes below. Only the first CamConfiguration
 * passed to execute is read, and as an AsyncTask an instance can be executed once, so each setup
 * attempt needs a new task.
 */
public class SetupCameraTask extends AsyncTask<CamConfiguration, String, Integer> {
    /**
     * Source of the broadcast IP, camera SSID and stored UUID read at the start, and the place
     * where the home SSID, UUID, firmware version and the numeric sub-error code of a failing
     * stage are written.
     */
    private SetupCameraPreferences preferences;
    /**
     * Held weakly so the context can still be garbage collected. It is used only for the receiver
     * that waits for the phone to leave the camera network, and a cleared reference makes that
     * wait run its full timeout.
     */
    private WeakReference contextRef;
    private WifiManager wifiManager;
    private SetupCameraListener listener;

    /**
     * Monitor shared by the worker thread's timed waits and by notifyLock. A notify wakes the
     * waiting worker early; a notify that arrives while nothing waits has no effect, and the next
     * wait then runs until its timeout.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final Object lock;

    // MUST ALIGN WITH ERROR CODE
    private final static int STATUS_SUCCESS = 0;
    /**
     * Several stages share ERROR_SEND_WIFI_DATA_FAILED and ERROR_GET_UUID_OR_FW_VERSION_FAILED.
     * The failing stage is told apart only by the sub-error code stored in preferences: 3 for the
     * UDID or key, 1 for the firmware version or token, 2 for the Wi-Fi config.
     */
    private final static int ERROR_SEND_WIFI_DATA_FAILED = 1;
    /**
     * Returned only by the final check, when no connected active network appears within the
     * polling window after the camera was configured and restarted.
     */
    private final static int ERROR_CONNECT_TO_HOME_WIFI_FAILED = 2;
    // when request get udid or get firmware version failed
    private final static int ERROR_GET_UUID_OR_FW_VERSION_FAILED = 3;
    private final static int ERROR_SET_URL_FAILED = 4;
    private final static int ERROR_UNKNOWN = 5;
    /**
     * Set after the camera reports a battery below 60 percent; the camera is sent a restart before
     * this code is returned.
     */
    private final static int ERROR_LOW_BATTERY = 6;

    // MUST align with progress
    private final static int PROGRESS_CHECKING_WIFI_NETWORK = 1;
    /**
     * Published with two extra strings, the UDID and the battery percent, which onProgressUpdate
     * reads as progress[1] and progress[2].
     */
    private final static int PROGRESS_LOW_BATTERY_LEVEL = 2;

    /**
     * Callbacks reach the caller from onPostExecute and onProgressUpdate, so they run on the main
     * thread, and each call is guarded by a null check on the listener.
     */
    public interface SetupCameraListener {
        void onSetupCameraSuccess();

        void onConnectToHomeWifiFailed();

        void onSetupCameraFailed();

        void onSendDataToCameraFailed();

        void onSetTenancyUrlFailed();

        void onGetUuidOrFirmwareVersionFailed();

        void onStartCheckingNetwork();

        void onStartSetup();

        void onLowBatteryDetected(String uuid, float battery);
    }

    /**
     * Wakes the worker thread out of its timed wait once DHCP has given the phone an address, so
     * joining a network does not cost the whole timeout.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Both places that register this receiver add only NETWORK_STATE_CHANGED_ACTION to the
            // filter, so no other case is needed here.
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    // Reads the application-wide WifiManager rather than the task's field, and the
                    // DHCP info is read again on every broadcast.
                    WifiManager wm = AppApplication.getWifiManager();

                    if (wm != null && wm.getDhcpInfo() != null) {
                        Log.d("SetupCameraTask", "NW_STATE, ip address: " + wm.getDhcpInfo().ipAddress);
                        // A zero address means no lease yet, so earlier state changes such as
                        // connecting or authenticating are ignored and only an assigned address
                        // releases the wait.
                        if (wm.getDhcpInfo().ipAddress != 0) {
                            notifyLock();
                        }
                    }

                    break;

            }
        }
    }

    /**
     * Must be created and executed from the main thread like any AsyncTask. The receiver in
     * ensureCameraNetwork uses the application context, not the one passed here.
     */
    public SetupCameraTask(Context context, SetupCameraListener listener) {
        super();
        this.contextRef = new WeakReference<>(context);
        this.wifiManager = AppApplication.getWifiManager();
        this.listener = listener;
        this.lock = new Object();
        this.preferences = new SetupCameraPreferences();
    }

    /**
     * notify must be called while holding the lock's monitor, or Java throws
     * IllegalMonitorStateException. A caller on another thread blocks here until the worker
     * releases the monitor by entering wait.
     */
    private void notifyLock() {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * @param targetWifiManager the Wi-Fi manager used to connect
     * @param cameraSsid        Use camera SSID to compare with the current connected SSID
     * @return true when app is connecting to camera SSID and got the IP from camera
     */
    private boolean ensureCameraNetwork(WifiManager targetWifiManager, String cameraSsid) {
        // Without a WifiManager neither the enable call nor the DHCP polling is possible, so the
        // camera network is reported as not reached.
        if (targetWifiManager == null) {
            Log.d("SetupCameraTask", "Setup camera task, connect to camera network, WifiManager null");
            return false;
        }

        // Fast path: nothing is registered or enabled, and the method returns at once.
        if (NetworkUtils.isConnectingToCameraWifi()) {
            Log.d("SetupCameraTask", "Setup camera task, app already connected to camera SSID: "
                    + cameraSsid
                    + ", current SSID: "
                    + NetworkUtils.getCurrentWifiSsid());
            return true;
        } else {
            Log.d("SetupCameraTask", "Setup camera task, app still NOT connected to camera SSID: "
                    + cameraSsid
                    + ", currentSSid: "
                    + NetworkUtils.getCurrentWifiSsid());

            // The receiver is registered before the network is enabled, so the state change that
            // enableNetwork triggers can reach the lock.
            WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            AppApplication.getAppContext().registerReceiver(wifiStateReceiver, filter);

            Log.d("SetupCameraTask", "Reload camera network id for camera ssid: " + cameraSsid);
            // The id is looked up by SSID on every call, and the same lookup is repeated inside
            // the polling loop before each re-enable.
            int networkId = NetworkUtils.getCameraNetworkId(AppApplication.getAppContext(), cameraSsid);

            Log.d("SetupCameraTask", "Enable camera network id: " + networkId);
            boolean result = NetworkUtils.enableNetwork(targetWifiManager, networkId);
            Log.d("SetupCameraTask", "Enable camera network done, success? " + result);

            Log.d("SetupCameraTask", ">>> current connection ip: " +
                    (targetWifiManager.getConnectionInfo() != null ? targetWifiManager.getConnectionInfo().getIpAddress() : ""));

            //wait up to 30 seconds for NETWORK_STATE_CHANGED_ACTION
            synchronized (lock) {
                try {
                    lock.wait(30000);
                } catch (InterruptedException e) { // Ignoring
                    e.printStackTrace();
                } finally {
                    // After cancellation the camera network is disabled. The polling loop below
                    // still runs one pass and sleeps one second before it sees the cancel and
                    // exits.
                    if (isCancelled()) {
                        Log.d("SetupCameraTask", "Connect camera task is cancelled, disable network: " + networkId);
                        targetWifiManager.disableNetwork(networkId);
                    }
                }
            }

            // retry counts down from 30 with a one-second sleep per pass and stops after the pass
            // where retry is 0, so polling lasts about 31 seconds. The SSID is checked only once
            // both the connection info and DHCP report a non-zero address.
            boolean connectedToCamera = false;
            int retry = 30;

            while (true) {
                // wait until the IP is fully loaded
                if (targetWifiManager.getConnectionInfo() != null
                        && targetWifiManager.getConnectionInfo().getIpAddress() != 0
                        && targetWifiManager.getDhcpInfo() != null
                        && targetWifiManager.getDhcpInfo().ipAddress != 0) {
                    // Logging only; the printed octets do not affect the connection decision.
                    Log.d("SetupCameraTask", "IP:" + ((targetWifiManager.getDhcpInfo().ipAddress & 0xFF000000) >> 24)
                            + "." + ((targetWifiManager.getDhcpInfo().ipAddress & 0x00FF0000) >> 16)
                            + "." + ((targetWifiManager.getDhcpInfo().ipAddress & 0x0000FF00) >> 8)
                            + "." + (targetWifiManager.getDhcpInfo().ipAddress & 0x000000FF));

                    Log.d("SetupCameraTask", "SV:" + ((targetWifiManager.getDhcpInfo().serverAddress & 0xFF000000) >> 24)
                            + "." + ((targetWifiManager.getDhcpInfo().serverAddress & 0x00FF0000) >> 16)
                            + "." + ((targetWifiManager.getDhcpInfo().serverAddress & 0x0000FF00) >> 8)
                            + "." + (targetWifiManager.getDhcpInfo().serverAddress & 0x000000FF));

                    Log.d("SetupCameraTask", "Setup camera task, current ssid: " + NetworkUtils.getCurrentWifiSsid());

                    if (NetworkUtils.isConnectingToCameraWifi()) {
                        connectedToCamera = true;
                        break;
                    } else {
                        // With retry starting at 30, the re-enable fires on the passes where retry
                        // is 30, 25, 20, 15, 10, 5 or 0, and only when the phone has an address on
                        // a network that is not the camera's.
                        if (retry % 5 == 0) {
                            // re-enable camera network each 5 times
                            int cameraNetworkId = NetworkUtils.getCameraNetworkId(AppApplication.getAppContext(), cameraSsid);
                            Log.d("SetupCameraTask", "Connected to a non-camera network -> re-enable expected network: " + cameraSsid + ", id: " + cameraNetworkId);
                            boolean enableConnectCameraResult = NetworkUtils.enableNetwork(targetWifiManager, cameraNetworkId, false);
                            Log.d("SetupCameraTask", "enableNetwork: " + cameraNetworkId + " : " + enableConnectCameraResult);
                        }
                    }
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The limit is checked after the sleep, so the last pass still waits one second
                // before the loop ends.
                if (retry <= 0) {
                    break;
                }

                if (isCancelled()) {
                    break;
                }

                retry--;
            }

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. It is swallowed so the method still returns its result.
            try {
                AppApplication.getAppContext().unregisterReceiver(wifiStateReceiver);
            } catch (IllegalArgumentException e) {
                // Ignoring unregisterReceiver error
            }

            Log.d("SetupCameraTask", "After DHCP check, got IP addr? " + connectedToCamera);
            // True only when some pass saw both a non-zero address and the camera SSID; a timeout
            // or a cancel returns false.
            return connectedToCamera;
        }
    }

    /**
     * Minimum number of comma-separated entries parseFirmwareVersions needs before it reads any
     * version: 2 for AP devices, 3 for the rest.
     */
    private int getFirmwareFieldCount(String udid) {
        return DeviceCap.isApDevice(udid) ? 2 : 3;
    }

    /**
     * Saves the recovery, main OS and media versions from a comma-separated reply. For example,
     * "recovery=1.2,mainos=3.4_b5,media=6.7" from a non-AP device has 3 entries, so it saves
     * recovery 1.2, main OS 3.4 (the text before the first underscore) and media 6.7. A reply with
     * fewer entries saves nothing.
     */
    private void parseFirmwareVersions(String udid, String firmwareVersionsResult) {
        if (TextUtils.isEmpty(firmwareVersionsResult)) {
            return;
        }

        // A local instance that shadows the task's preferences field; the versions are written
        // through it.
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        String[] vers = firmwareVersionsResult.split(",");
        int partCount = getFirmwareFieldCount(udid);

        Log.d("SetupCameraTask", "parseAllFirmwareVersions, fw part count: " + partCount);
        if (vers != null && vers.length >= partCount) {
            String recovery = StringUtils.getStringArrayValue(vers, "recovery=");
            preferences.putFirmwareVersionRecovery(recovery);
            String mainOsStr = StringUtils.getStringArrayValue(vers, "mainos=");
            String mainOs = null;

            if (!TextUtils.isEmpty(mainOsStr)) {
                // The length check covers a value made only of underscores, for which split drops
                // the trailing empty strings and returns an empty array.
                String[] mainOss = mainOsStr.split("_");

                if (mainOss != null && mainOss.length >= 1) {
                    mainOs = mainOss[0];
                    preferences.putFirmwareVersionMainOs(mainOs);
                }
            }

            String media = StringUtils.getStringArrayValue(vers, "media=");
            preferences.putFirmwareVersionMedia(media);

            Log.d("SetupCameraTask", "Recovery ver: " + recovery + ", media ver: " + media + ", main OS ver: " + mainOs);
        }
    }

    /**
     * Sends one command up to 10 times, with a 2-second pause between attempts but none after the
     * last failure, so a camera that never answers costs 9 pauses (18 seconds) plus the request
     * times. It returns false at once if cancelled before a success. The address is used exactly
     * as passed.
     */
    private boolean sendCommandWithRetry(Network network, String cameraIp, String command, String param) {
        boolean result = false;
        int maxRetry = 10;
        int retryCount = maxRetry;

        while (true) {
            if (isCancelled()) {
                break;
            }

            Log.d("SetupCameraTask", "Sending cmd: " + command + ", param: " + param);
            result = CommandHelper.getInstance().sendLocalCommandGetSuccess(network, cameraIp, command, param);
            Log.d("SetupCameraTask", "Sending cmd DONE, success? " + result);

            if (result) {
                break;
            }

            retryCount--;
            Log.d("SetupCameraTask", "Failed to send cmd: " + command + ", retry: " + retryCount);

            if (retryCount <= 0) {
                break;
            }

            if (retryCount > 0) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }
        }

        return result;
    }

    /**
     * Sends restart_system to port 80 of the given address. Doorbell cameras get 2 attempts with a
     * 2-second pause between them, and other cameras get a single attempt. The device type comes
     * from the UUID in preferences, which doInBackground stores once get_udid succeeds.
     */
    private boolean restartCamera(Network network, String ip) {
        boolean result = false;
        String cameraUdid = this.preferences.getCameraUUID();

        int maxRetry = DeviceCap.isDoorBellCamera(cameraUdid) ? 2 : 1;
        int retryCount = maxRetry;

        while (true) {
            if (isCancelled()) {
                break;
            }

            Log.d("SetupCameraTask", "Sending restart system...");
            result = CommandHelper.getInstance().sendLocalCommandGetSuccess(network, ip + ":80", "restart_system", null);
            Log.d("SetupCameraTask", "Sending restart system DONE, success? " + result);

            if (result) {
                break;
            }

            retryCount--;
            Log.d("SetupCameraTask", "Failed to send restart system, retry: " + retryCount);

            if (retryCount <= 0) {
                break;
            }

            if (retryCount > 0) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }
        }

        return result;
    }

    /**
     * Starts a TCP server on port 34234 and asks the camera to send its log there. The camera gets
     * the phone's local IP, plus the port encrypted with the session AES key as tag. The server
     * callbacks call notifyLock, which ends the 30-second wait that doInBackground starts after a
     * true return. Returns true only when the camera acknowledges with a size, which is then
     * handed to the server.
     */
    private boolean fetchCameraLog(SecretKey secretKey, String cameraIp) {
        final LogTcpServer logTcpSvc = new LogTcpServer();
        int socketPort = 34234;

        logTcpSvc.start(secretKey, socketPort, new LogTcpServer.LogTcpListener() {
            @Override
            public void onConnected() {
                Log.d("SetupCameraTask", "onCameraLogConnected");
            }

            @Override
            public void onDownloadFinished(String logPath, String logName) {
                Log.d("SetupCameraTask", "onCameraLogFinished");

                // Any exception from notifying is swallowed so it does not propagate out of the
                // server's callback.
                try {
                    notifyLock();
                } catch (Exception e) {
                }
            }

            @Override
            public void onIoError(String msg) {
                Log.e("SetupCameraTask", "onCameraLogSocketFailed: " + msg);

                try {
                    notifyLock();
                } catch (Exception e) {
                }
            }

            @Override
            public void onUnexpectedError(String msg) {
                Log.e("SetupCameraTask", "onCameraLogReadFailed: " + msg);

                try {
                    notifyLock();
                } catch (Exception e) {
                }
            }
        });

        boolean readFileSize = false;
        long fileSize = 0;
        String portTag = KeyStoreUtils.aesEncryptToHexWithPadding(secretKey, socketPort + "");
        String params = String.format(Locale.US, "&ip=%s&tag=%s", NetworkUtils.getLocalIpAddress(AppApplication.getAppContext()), portTag);
        // Up to 3 get_log requests, each with a 10-second timeout; a 2-second sleep follows every
        // failed attempt, including the last one.
        int retry = 3;

        while (retry > 0) {
            if (isCancelled()) {
                break;
            }

            retry--;
            Log.d("SetupCameraTask", "Telling camera to start send log");
            String result = CommandHelper.getInstance().sendLocalCommandGetStringResponse(NetworkUtils.getWifiNetwork(), cameraIp + ":80", "get_log", params, 10000);
            Log.d("SetupCameraTask", "Telling camera to start send log DONE, response:" + result);

            // An accepted reply has the form "0&size=<bytes>". substring(7) drops the 7-character
            // prefix, so "0&size=2048" yields 2048. A non-numeric size is ignored and counts as a
            // failed attempt.
            if (result != null && result.startsWith("0&size=")) {
                String txtLogSize = result.substring(7);

                try {
                    fileSize = Long.parseLong(txtLogSize);
                    Log.d("SetupCameraTask", "Camera log file size:" + fileSize);
                    readFileSize = true;
                } catch (Exception e) {
                }
            }

            if (readFileSize) {
                break;
            } else {
                Log.d("SetupCameraTask", "Failed to start send log, retry: " + retry);
            }

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }

        // Without a size, no log-size data is handed to the server, and false tells the caller to
        // skip its wait.
        if (!readFileSize) {
            return false;
        }

        logTcpSvc.setLogSizeData(fileSize);
        return true;
    }

    /**
     * Runs the stages in order: wait for Wi-Fi, UDID, firmware version, the optional all-versions
     * query and setup log, battery, URLs, flicker and DNS, the network recheck, key, token and
     * time zone, Wi-Fi config, the optional camera log, restart, removal of camera networks, and
     * the wait for a connection. result keeps the code of the failed stage and is returned before
     * the restart whenever isSetupSuccess is false.
     */
    @Override
    protected Integer doInBackground(CamConfiguration... configurations) {
        int result = STATUS_SUCCESS;
        // Only the first configuration is read; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        CamConfiguration camConfig = configurations[0];
        boolean isSetupSuccess = false;
        SecretKey secretKey = null;
        String camConfigSsid = camConfig.ssid();
        // The home SSID is saved before any camera command, so it is stored even when setup fails.
        preferences.putNetworkSsid(camConfigSsid);
        String broadcastIp = preferences.getBroadcastIp();
        String currentSsid = preferences.getCameraSsid();
        // Whether the camera's own SSID marks it as encrypting decides the key exchange, the token
        // command, the Wi-Fi command and the 10-second timeout.
        boolean supportPasswordEncryption = SetupUtils.isEncryptedCameraSsid(currentSsid);
        int retryCount = 0;
        // command timeout, encrypted setup needs longer
        int longTimeout = supportPasswordEncryption ? 10000 : 5000;

        Log.d("SetupInfo", "Start setup camera task, timezone DST: " + CalendarUtils.getTimeZone() + ", timezone raw: "
                + CalendarUtils.getTimeZoneRaw() + ", location: " + CalendarUtils.getTimeZoneName() +", curTimeMillis: " + System.currentTimeMillis());

        // Polls up to 10 times, one second apart, for a Wi-Fi Network object. After the tenth miss
        // the sequence continues anyway, and the early requests may fail and be retried.
        int testRetryCount = 10;

        while (true) {
            if (isCancelled()) {
                break;
            }

            if (testRetryCount <= 0) {
                break;
            }

            testRetryCount--;

            if (NetworkUtils.getWifiNetwork() == null) {
                Log.d("SetupCameraTask", "Wi-Fi network is still not available, waiting...");

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) { }
            } else {
                Log.d("SetupCameraTask", "Wi-Fi network is already available, start pairing process");
                break;
            }
        }

        // These two NetworkInfo values feed only the log line below.
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        Log.d("SetupInfo", "Setup camera task, wifi connected? " + (wifi != null && wifi.isConnected())
                + ", mobile connected? " + (mobile != null && mobile.isConnected()));

        // GET UUID
        String udid = preferences.getCameraUUID();
        retryCount = 10;

        while (retryCount > 0) {
            if (isCancelled()) {
                break;
            }

            retryCount--;
            udid = CommandHelper.getInstance()
                    .sendLocalCommandGetStringResponse(NetworkUtils.getWifiNetwork(), broadcastIp + ":80",
                            "get_udid", null);
            if (CameraUtils.isCameraUdidValid(udid)) {
                isSetupSuccess = true;
                break;
            }
            Log.d("SetupCameraTask", "Camera UDID length is not valid: " + udid + ", retries? " + retryCount);

            // after the first failure, make sure the app is still on the camera network
            if (retryCount == 9) {
                // retryCount is 9 just after the first failed attempt, so the network check, and
                // its 15-second pause when the phone is off the camera network, happen once. Every
                // other failure waits 2 seconds, including the last one.
                boolean validCamera = ensureCameraNetwork(this.wifiManager, currentSsid);
                if (!validCamera) {
                    Log.d("SetupCameraTask", "App is not connected to camera network, warning Wi-Fi network");
                    // Tells the listener on the main thread to warn about the Wi-Fi network while
                    // this thread sleeps.
                    publishProgress(String.valueOf(PROGRESS_CHECKING_WIFI_NETWORK));
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException e) { } // Ignoring
                }
            } else {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) { } // Ignoring
            }
        }

        // A failed UDID leaves isSetupSuccess false, which skips the firmware, battery, URL,
        // flicker, key, token and Wi-Fi stages. The setup-log, network recheck and camera-log
        // stages still run.
        if (!isSetupSuccess) {
            Log.d("SetupInfo", "Get camera udid failed.");
            preferences.putSetupSubErrorCode(String.valueOf(3));
            result = ERROR_GET_UUID_OR_FW_VERSION_FAILED;
        } else {
            preferences.putCameraUUID(udid);
        }

        // GET FIRMWARE VERSION
        String fwVersion = null;

        if (isSetupSuccess) {
            retryCount = 10;

            while (retryCount > 0) {
                if (isCancelled()) {
                    break;
                }

                retryCount--;
                fwVersion = CommandHelper.getInstance()
                        .sendLocalCommandGetStringResponse(NetworkUtils.getWifiNetwork(), broadcastIp + ":80",
                                "get_version", null);

                Log.d("SetupCameraTask", "Get camera fw version res: " + fwVersion);

                // Any non-empty reply is accepted as the version. An empty or null reply clears
                // isSetupSuccess until a later attempt succeeds.
                if (TextUtils.isEmpty(fwVersion)) {
                    Log.d("SetupCameraTask", "Camera fw version is not valid");
                    isSetupSuccess = false;

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    } // Ignoring
                } else {
                    isSetupSuccess = true;
                    break;
                }
            }

            if (!isSetupSuccess) {
                result = ERROR_GET_UUID_OR_FW_VERSION_FAILED;
                Log.d("SetupInfo", "Get camera fw version failed.");
                preferences.putSetupSubErrorCode(String.valueOf(1));
            } else {
                preferences.putFirmwareVersion(fwVersion);
            }
        }

        // GET ALL FIRMWARES VERSION for force upgrade local (ignore result)
        if (DeviceCap.supportForceUpgradeLocal(udid, fwVersion) && isSetupSuccess) {
            int maxRetry = 3;
            retryCount = maxRetry;

            while (retryCount > 0) {
                if (isCancelled()) {
                    break;
                }

                retryCount--;
                String allFwVersions = CommandHelper.getInstance()
                        .sendLocalCommandGetStringResponse(NetworkUtils.getWifiNetwork(), broadcastIp,
                                "get_all_versions", null);
                Log.d("SetupCameraTask", "Get all fw versions res: " + allFwVersions);

                if (!TextUtils.isEmpty(allFwVersions)) {
                    //save locally
                    parseFirmwareVersions(udid, allFwVersions);
                    break;
                } else {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    } // Ignoring
                }
            }
        }

        // GET SETUP LOG
        if (DeviceCap.supportGetSetupLog(udid, fwVersion)) {
            boolean shouldGetLog = preferences.shouldGetSetupLog();
            Log.d("SetupCameraTask", "Device support get setup log, pair failed count: " + preferences.getPairFailCount() + ", should get log? " + shouldGetLog);

            if (shouldGetLog) {
                Log.d("SetupInfo", "Get setup log cmd: " + "get_setup_log");
                String setupLog = CommandHelper.getInstance()
                        .sendLocalCommandGetFullResponse(NetworkUtils.getWifiNetwork(), broadcastIp + ":80",
                                "get_setup_log", null);
                Log.d("SetupInfo", "Get setup log DONE: " + setupLog);

                String deviceRegsitrationLogInfoString = StringUtils.getLastLineOfText(setupLog);
                DeviceRegistrationErrorInfo deviceRegistrationErrorInfo = null;

                Log.d("SetupCameraTask", "Last log record: " + deviceRegsitrationLogInfoString);

                if (!TextUtils.isEmpty(deviceRegsitrationLogInfoString)) {
                    try {
                        deviceRegistrationErrorInfo = new Gson().fromJson(deviceRegsitrationLogInfoString, DeviceRegistrationErrorInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                if (deviceRegistrationErrorInfo != null) {
                    deviceRegistrationErrorInfo.setDeviceId(udid);
                    Log.d("SetupCameraTask", "Dev reg error info: " + new Gson().toJson(deviceRegistrationErrorInfo));
                    AppApplication.getSimpleCache().put("device_registration_error_key", deviceRegistrationErrorInfo);
                } else {
                    AppApplication.getSimpleCache().remove("device_registration_error_key");
                }
            }
        } else {
            AppApplication.getSimpleCache().remove("device_registration_error_key");
        }

        // GET BATTERY
        if (isSetupSuccess) {
            if (DeviceCap.doesSupportBattery(udid)) {
                boolean isElectricCamera = DeviceCap.isDoorBellCamera(udid);
                retryCount = 1;
                float batteryPercent = -1;

                while (retryCount > 0) {
                    if (isCancelled()) {
                        break;
                    }

                    retryCount--;
                    String camInfo = CommandHelper.getInstance()
                            .sendLocalCommandGetStringResponse(NetworkUtils.getWifiNetwork(), broadcastIp + ":80",
                                    "get_caminfo", null);
                    Log.d("SetupCameraTask", "Get cam info while setup res: " + camInfo);

                    if (camInfo != null) {
                        String[] camInfos;
                        // A reply without & is wrapped as a one-element array, so the same key
                        // lookup works on a single key=value pair.
                        if (camInfo.contains("&")) {
                            camInfos = camInfo.split("&");
                        } else {
                            camInfos = new String[1];
                            camInfos[0] = camInfo;
                        }

                        String batLevelInfo;
                        if (isElectricCamera) {
                            batLevelInfo = CameraUtils.getCamInfoValue(camInfos, "bat1=");
                        } else {
                            batLevelInfo = CameraUtils.getCamInfoValue(camInfos, "bat=");
                        }

                        int rawBatLevel = -1;

                        try {
                            // A missing or non-numeric value makes Integer.parseInt throw
                            // NumberFormatException and leaves rawBatLevel at -1, so no percent is
                            // computed.
                            rawBatLevel = Integer.parseInt(batLevelInfo);
                        } catch (NumberFormatException e) {
                            // Ignoring
                        }

                        if (rawBatLevel > -1) {
                            batteryPercent = isElectricCamera ?
                                    CameraUtils.convertBatteryVolToPercent(rawBatLevel)
                                    : CameraUtils.convertBatteryLevelToPercent(rawBatLevel);
                        }

                        Log.d("SetupInfo", "Get battery level res: " + batLevelInfo + ", battery percent: " + batteryPercent);

                        if (batteryPercent >= 0) {
                            // The threshold is inclusive: 60 passes and 59.9 fails.
                            isSetupSuccess = batteryPercent >= 60;
                            break;
                        }
                    }
                }

                if (!isSetupSuccess) {
                    Log.d("SetupCameraTask", "Low battery detected, send restart system now...");
                    restartCamera(NetworkUtils.getWifiNetwork(), broadcastIp);
                    // The percent travels as text, for example "45.0" from String.valueOf, and
                    // onProgressUpdate parses it back with Float.parseFloat.
                    publishProgress(String.valueOf(PROGRESS_LOW_BATTERY_LEVEL), udid, String.valueOf(batteryPercent));
                    result = ERROR_LOW_BATTERY;
                }
            } else {
                Log.d("SetupCameraTask", "Camera has no battery, skip battery check while setup");
            }
        }

        // SEND API URL TO CAMERA -> url_set [api]
        String mqtt_url_suff;

        if (isSetupSuccess) {
            retryCount = 10;
            // The server location comes from the app settings, falling back to UrlUtils' default,
            // and every URL below is derived from it.
            String preferencesMqttUrl = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE).getString("String_server_location", UrlUtils.getServerLocationDefault());
            String setupMqttUrl = UrlUtils.getSetupMqttUrl(preferencesMqttUrl);
            String params;

            // Doorbells on firmware below 02.06.58 get the five URLs without ana_url; all other
            // cameras also receive the setup analytic URL.
            boolean isOldAnalyticSupportVersion = DeviceCap.isDoorBellCamera(udid) && !CameraUtils.isFwVerGreaterThanOrEqual(fwVersion, "02.06.58");

            if(isOldAnalyticSupportVersion) {
                params = String.format(Locale.US, "&api_url=%s&mqtt_url=%s&ntp_url=%s&rms_url=%s&stun_url=%s", Uri.encode(UrlUtils.getDeviceApiUrl(preferencesMqttUrl)), Uri.encode(setupMqttUrl),
                        Uri.encode(UrlUtils.getNtpUrl(preferencesMqttUrl)),
                        Uri.encode(UrlUtils.getRmsUrl(preferencesMqttUrl)),
                        Uri.encode(UrlUtils.getStunUrl(preferencesMqttUrl)));
            } else {
                params = String.format(Locale.US, "&api_url=%s&mqtt_url=%s&ntp_url=%s&rms_url=%s&stun_url=%s&ana_url=%s", Uri.encode(UrlUtils.getDeviceApiUrl(preferencesMqttUrl)), Uri.encode(setupMqttUrl),
                        Uri.encode(UrlUtils.getNtpUrl(preferencesMqttUrl)),
                        Uri.encode(UrlUtils.getRmsUrl(preferencesMqttUrl)),
                        Uri.encode(UrlUtils.getStunUrl(preferencesMqttUrl)),
                        Uri.encode(UrlUtils.getSetupAnalyticUrl()));
            }

            // The fallback string uses the regular MQTT URL instead of the setup one and has no
            // ana_url.
            mqtt_url_suff = String.format(Locale.US, "&api_url=%s&mqtt_url=%s&ntp_url=%s&rms_url=%s&stun_url=%s", Uri.encode(UrlUtils.getDeviceApiUrl(preferencesMqttUrl)), Uri.encode(UrlUtils.getMqttUrl(preferencesMqttUrl)),
                    Uri.encode(UrlUtils.getNtpUrl(preferencesMqttUrl)),
                    Uri.encode(UrlUtils.getRmsUrl(preferencesMqttUrl)),
                    Uri.encode(UrlUtils.getStunUrl(preferencesMqttUrl)));

            // Up to 10 rounds. A doorbell retries only url_set, with a 2-second pause. Other
            // cameras try set_url straight after a failed url_set in the same round, so up to 20
            // commands can be sent in total.
            while (retryCount > 0) {
                if (isCancelled()) {
                    break;
                }

                retryCount--;
                Log.d("SetupCameraTask", "URL set params: " + params);

                isSetupSuccess = CommandHelper.getInstance()
                        .sendLocalCommandGetSuccess(NetworkUtils.getWifiNetwork(), broadcastIp + ":80",
                                "url_set", params);

                Log.d("SetupCameraTask", "URL set DONE, success? " + isSetupSuccess);
                if (isSetupSuccess) {
                    break;
                } else if (DeviceCap.isDoorBellCamera(udid)) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                } else {
                    // fall back to the older set_url command
                    isSetupSuccess = CommandHelper.getInstance()
                            .sendLocalCommandGetSuccess(NetworkUtils.getWifiNetwork(), broadcastIp + ":80", "set_url", mqtt_url_suff);

                    Log.d("SetupCameraTask", "Try to set URL DONE, success? " + isSetupSuccess);

                    if (isSetupSuccess) {
                        break;
                    }

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }
            }

            // This stage records no sub-error code; ERROR_SET_URL_FAILED alone leads to
            // onSetTenancyUrlFailed.
            if (!isSetupSuccess) {
                result = ERROR_SET_URL_FAILED;
                Log.d("SetupInfo", "Set url failed.");
            }
        }

        // SEND FLICKER SETTING
        if (isSetupSuccess) {
            // The flicker and DNS results are only logged or ignored; neither changes
            // isSetupSuccess or result.
            boolean flickerSent = false;
            retryCount = 10;
            String flickerParams = String.format(Locale.US, "&value=%d", AppUtils.getLocalHertz());

            while (true) {
                if (isCancelled()) {
                    break;
                }

                if (retryCount <= 0) {
                    break;
                }

                retryCount--;
                Log.d("SetupCameraTask", "Set flicker cmd, params: " + flickerParams);
                flickerSent = CommandHelper.getInstance()
                        .sendLocalCommandGetSuccess(NetworkUtils.getWifiNetwork(), broadcastIp + ":80",
                                "set_flicker", flickerParams);

                Log.d("SetupCameraTask", "Set flicker DONE, success? " + flickerSent);

                if (!flickerSent) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    } // Ignoring
                } else {
                    break;
                }
            }

            if(DeviceCap.supportDnsConfig(udid, fwVersion)){
                int dnsDetectMode = 3;
                String mainDns = "8.8.4.4";
                String subDns = "1.0.0.1";

                String dnsParams = String.format(Locale.US, "&value=%d", dnsDetectMode) + String.format(Locale.US, "&main=%s", mainDns) + String.format(Locale.US, "&sub=%s",subDns);

                sendCommandWithRetry(NetworkUtils.getWifiNetwork(), broadcastIp, "dns_config", dnsParams);
            }
        }

        // check again if the app is still on the camera network
        boolean connectedToCamera = ensureCameraNetwork(this.wifiManager, currentSsid);
        Log.d("SetupCameraTask", "Setup camera task, checking Wi-Fi network done, connectedToCamera? " + connectedToCamera);

        // SEND KEY CODE (AES)
        if (isSetupSuccess) {
            // For encrypting cameras, a new 128-bit AES key is generated, wrapped with the RSA
            // public key from the app's assets and sent with set_sec_type. The same key later
            // encrypts the token, the Wi-Fi setup string and the log port tag. Other cameras skip
            // the exchange and leave secretKey null.
            boolean keySent = false;
            retryCount = 10;

            if (supportPasswordEncryption) {
                secretKey = KeyStoreUtils.generateSecretKey(128);
                InputStream is;
                PublicKey publicKey = null;

                try {
                    is = AppApplication.getAppContext().getAssets().open(KeyStoreUtils.getPublicKeyAssetName());
                    publicKey = KeyStoreUtils.getPublicKey(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }

                // If the public key cannot be loaded, no command is sent, keySent stays false and
                // the stage fails with sub-error 3.
                if (publicKey != null) {
                    String keyStoreEncryptedKeycode = KeyStoreUtils.rsaEncryptSecretKeyToHex(publicKey, secretKey);
                    String keySuff = String.format(Locale.US, "&value=%s", keyStoreEncryptedKeycode);

                    while (retryCount > 0) {
                        if (isCancelled()) {
                            break;
                        }

                        retryCount--;
                        Log.d("SetupCameraTask", "Set sec type, timeout: " + longTimeout);

                        keySent = CommandHelper.getInstance()
                                .sendLocalCommandGetSuccess(NetworkUtils.getWifiNetwork(), broadcastIp + ":80",
                                        "set_sec_type", keySuff, longTimeout);

                        Log.d("SetupCameraTask", "Set sec type DONE, success? " + keySent);

                        if (!keySent) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                            } // Ignoring
                        } else {
                            break;
                        }
                    }
                } else {
                    Log.d("SetupInfo", "Load public key from file failed");
                }
            } else {
                keySent = true;
            }

            // Unlike the token and Wi-Fi stages, this one clears isSetupSuccess itself, since
            // keySent is a separate flag.
            if (!keySent) {
                Log.d("SetupInfo", "Set sec key failed");
                preferences.putSetupSubErrorCode(String.valueOf(3));
                result = ERROR_SEND_WIFI_DATA_FAILED;
                isSetupSuccess = false;
            }
        }

        // SEND USER ACCESS TOKEN
        if (isSetupSuccess) {
            // The token command depends on encryption: set_reg_token carries the access token
            // AES-encrypted to hex, and set_server_auth carries it as plain text. Both get the
            // time zone appended, as in "&value=<token>&timezone=<zone>".
            String commdAuth;
            String params;

            if (supportPasswordEncryption) {
                commdAuth = "set_reg_token";
                String encryptAccessToken = KeyStoreUtils.aesEncryptToHexWithPadding(secretKey, ServiceGenerator.getAccessToken());
                params = encryptAccessToken;
            } else {
                commdAuth = "set_server_auth";
                params = ServiceGenerator.getAccessToken();
            }

            String timezoneUpdate;

            if (DeviceCap.isDoorBellCamera(udid)) {
                // doorbell takes the full time zone ID
                timezoneUpdate = CalendarUtils.getTimeZone();
            } else {
                // other cameras take the raw time zone
                timezoneUpdate = CalendarUtils.getTimeZoneRaw();
            }
            Log.d("SetupCameraTask", "Set time zone to camera: " + timezoneUpdate);

            // params is rebuilt here, so its earlier value becomes the &value= field.
            params = String.format(Locale.US, "&value=%s&timezone=%s", params, timezoneUpdate);
            retryCount = 10;

            while (retryCount > 0) {
                if (isCancelled()) {
                    break;
                }

                retryCount--;
                Log.d("SetupCameraTask", "Set server auth, timeout: " + longTimeout);
                isSetupSuccess = CommandHelper.getInstance()
                        .sendLocalCommandGetSuccess(NetworkUtils.getWifiNetwork(),
                                broadcastIp + ":80",
                                commdAuth,
                                params,
                                longTimeout);
                Log.d("SetupCameraTask", "Set server auth DONE, success? " + isSetupSuccess);

                if (!isSetupSuccess) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                } else {
                    break;
                }
            }

            // A failed auth sets result and leaves isSetupSuccess false, so the Wi-Fi config stage
            // is skipped, but the city time zone below is still sent.
            if (!isSetupSuccess) {
                Log.d("SetupInfo", "Send server auth to camera failed");
                preferences.putSetupSubErrorCode(String.valueOf(1));
                result = ERROR_SEND_WIFI_DATA_FAILED;
            }

            // Time zone with location
            String timezoneCityNameParams = String.format(Locale.US, "&value=%s", CalendarUtils.getTimeZoneName());
            Log.d("SetupCameraTask", "Set city timezone params: " + timezoneCityNameParams);
            // Best effort like the flicker stage: up to 10 attempts with 2-second pauses, and the
            // outcome is only logged.
            retryCount = 10;

            while (retryCount > 0) {
                if (isCancelled()) {
                    break;
                }

                retryCount--;
                boolean timezoneSuccess = CommandHelper.getInstance().sendLocalCommandGetSuccess(NetworkUtils.getWifiNetwork(), broadcastIp + ":80",
                        "set_city_timezone", timezoneCityNameParams);
                Log.d("SetupCameraTask", "Set city timezone DONE, success? " + timezoneSuccess);

                if (!timezoneSuccess) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                } else {
                    break;
                }
            }
        }

        // SEND WI-FI CONFIG
        if (isSetupSuccess) {
            // Doorbells get setup_wireless_save with the auth type in lower case and the SSID and
            // password URL-encoded, at index 0. Other encrypting cameras get set_nwk_info_v2 when
            // UTF-8 SSIDs are supported, or set_nwk_info otherwise, with the request AES-encrypted
            // to hex. Non-encrypting cameras get setup_wireless_save with the request unencrypted.
            boolean isElectricCamera = DeviceCap.isDoorBellCamera(udid);
            String comdWifi;
            String params;

            if (isElectricCamera) {
                comdWifi = "setup_wireless_save";
                params = String.format(Locale.US,
                        "&auth=%s&ssid=%s&key=%s&index=%d",
                        camConfig.security_type().toLowerCase(),
                        Uri.encode(camConfig.ssid()),
                        Uri.encode(camConfig.pass_string()),
                        0);
            } else {
                String securityHash;

                if (supportPasswordEncryption) {
                    // now support UTF-8 SSID
                    if (DeviceCap.supportUtf8Ssid(udid, fwVersion)) {
                        Log.d("SetupCameraTask", "Send network info with UTF-8 SSID supported");

                        comdWifi = "set_nwk_info_v2";
                        securityHash = KeyStoreUtils.aesEncryptToHexWithPadding(secretKey, camConfig.build_setup_core_request_utf8_supported());
                    } else {
                        comdWifi = "set_nwk_info";
                        securityHash = KeyStoreUtils.aesEncryptToHexWithPadding(secretKey, camConfig.build_setup_request());
                    }
                } else {
                    comdWifi = "setup_wireless_save";
                    securityHash = camConfig.build_setup_request();
                }

                params = String.format(Locale.US, "&setup=%s", securityHash);
            }

            // Same retry pattern as the token stage: 10 attempts, longTimeout per request and a
            // 2-second pause after each failure.
            retryCount = 10;

            while (retryCount > 0) {
                if (isCancelled()) {
                    break;
                }

                retryCount--;
                Log.d("SetupCameraTask", "Sending WiFi config to camera, timeout: " + longTimeout);
                isSetupSuccess = CommandHelper.getInstance()
                        .sendLocalCommandGetSuccess(NetworkUtils.getWifiNetwork(),
                                broadcastIp + ":80",
                                comdWifi,
                                params,
                                longTimeout);
                Log.d("SetupCameraTask", "Sending WiFi config to camera DONE, success? " + isSetupSuccess);

                if (!isSetupSuccess) {
                    Log.d("SetupCameraTask", "Failed to send WiFi info, retry: " + retryCount);

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                } else {
                    break;
                }
            }

            // A failure here means the method returns right after the camera log step, before the
            // restart and the network cleanup.
            if (!isSetupSuccess) {
                Log.d("SetupInfo", "Send WiFi config to camera failed.");
                preferences.putSetupSubErrorCode(String.valueOf(2));
                result = ERROR_SEND_WIFI_DATA_FAILED;
            }
        }

        Log.d("SetupCameraTask", "Pair fail count: " + preferences.getPairFailCount());

        // Runs after a failed or successful attempt whenever an earlier pairing has failed at
        // least once. The old log file is deleted first; File.delete returns false, without
        // throwing, when the file is absent. A true return from fetchCameraLog starts a wait of up
        // to 30 seconds that the log server's callbacks end early.
        if (preferences.getPairFailCount() >= 1) {
            // check if device can send camera log
            if (DeviceCap.supportGetLog(udid, fwVersion)) {
                // delete the old camera log file
                String oldLogPath = AppLogUtils.getCameraLogFilePath();
                boolean isDeleted = new File(oldLogPath).delete();
                Log.d("SetupCameraTask", "Delete old code successfully: " + isDeleted);

                boolean sent = fetchCameraLog(secretKey, broadcastIp);

                if (sent) {
                    synchronized (lock) {
                        try {
                            lock.wait(30000); //wait for camera timeout
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Log.d("SetupCameraTask", "Device doesn't support get log");
            }
        }

        // Failures return before the restart, so the camera is not restarted here and saved camera
        // networks stay configured; the low-battery path has already sent its own restart.
        if (!isSetupSuccess) {
            return result;
        }

        // SEND RESTART CMD
        if (isSetupSuccess) {
            // The result is ignored, so setup continues even if the camera never acknowledges the
            // restart.
            restartCamera(NetworkUtils.getWifiNetwork(), broadcastIp);
        }

        //cleaning code - removing camera ssid
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();

        if (list != null) {
            for (WifiConfiguration i : list) {
                if (i != null) {
                    String ssid = i.SSID;

                    if (ssid != null && SetupUtils.isCameraSsid(NetworkUtils.convertToNoQuotedString(ssid))) {
                        wifiManager.removeNetwork(i.networkId);
                        Log.d("SetupCameraTask", "Remove SSID: " + i.SSID);
                    }
                }
            }

            Log.d("SetupCameraTask", "Save wifi configuration? " + wifiManager.saveConfiguration());
        }

        NetworkUtils.unForceNetwork();

        // wait for a Wi-Fi state change after leaving the camera network
        WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        // Registration happens inside the lock. A broadcast that arrives before wait starts makes
        // onReceive block in notifyLock until wait releases the monitor, so the notify is not
        // lost. With a cleared context no receiver is registered and the wait lasts the full 30
        // seconds.
        synchronized (lock) {
            if (contextRef.get() != null) {
                ((Context) contextRef.get()).registerReceiver(wifiStateReceiver, filter);
            }
            try {
                lock.wait(30000); //wait for camera timeout
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The weak reference is checked again because it may have been cleared during the wait.
        if (contextRef.get() != null) {
            ((Context) contextRef.get()).unregisterReceiver(wifiStateReceiver);
        }

        //check if app is connected to our Wi-Fi now or not
        ConnectivityManager myCM = AppApplication.getConnectivityManager();
        NetworkInfo myNetInfo = null;
        retryCount = 0;

        while (true) {
            myNetInfo = myCM.getActiveNetworkInfo();

            if (myNetInfo != null) {
                if (myNetInfo.isConnected()) {
                    Log.d("SetupCameraTask", "Active network info is connected, type: " + myNetInfo.getType()
                            + ", setup camera task done");
                    break;
                } else {
                    // connected, check whether the IP is fully loaded
                    if (wifiManager.getConnectionInfo() != null
                            && wifiManager.getConnectionInfo().getIpAddress() != 0
                            && wifiManager.getDhcpInfo() != null
                            && wifiManager.getDhcpInfo().ipAddress != 0) {
                        Log.d("SetupCameraTask", "IP: " + (wifiManager.getDhcpInfo().ipAddress & 0xFF)
                                + "." + (wifiManager.getDhcpInfo().ipAddress >> 8 & 0xFF)
                                + "." + (wifiManager.getDhcpInfo().ipAddress >> 16 & 0xFF)
                                + "." + (wifiManager.getDhcpInfo().ipAddress >> 24 & 0xFF));

                        Log.d("SetupCameraTask", "SV: " + (wifiManager.getDhcpInfo().serverAddress & 0xFF)
                                + "." + (wifiManager.getDhcpInfo().serverAddress >> 8 & 0xFF)
                                + "." + (wifiManager.getDhcpInfo().serverAddress >> 16 & 0xFF)
                                + "." + (wifiManager.getDhcpInfo().serverAddress >> 24 & 0xFF));
                        Log.d("SetupCameraTask", "IP loaded, waiting for connected state...retries? " + retryCount);
                    } else {
                        Log.d("SetupCameraTask", "connected but don't have any IP yet...retries? " + retryCount);
                    }
                }
            } else {
                Log.d("SetupCameraTask", "Active network info is still null...retries? " + retryCount);
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            if (retryCount >= 120
                    || isCancelled()) {
                break;
            }

            retryCount++;
        }

        // Only a connected network reports success. Otherwise ERROR_CONNECT_TO_HOME_WIFI_FAILED is
        // returned, even though the camera already received its configuration.
        if (myNetInfo != null && myNetInfo.isConnected()) {
            if (isSetupSuccess) {
                Log.d("SetupInfo", "Setup camera task success. Wait for camera online");
                result = STATUS_SUCCESS;
            } else {
                result = ERROR_UNKNOWN;
            }

            return result;
        } else {
            result = ERROR_CONNECT_TO_HOME_WIFI_FAILED;
            Log.e("SetupInfo", "Cannot connect to home wifi.");
            return result;
        }
    }

    /**
     * Runs on the main thread with the value from doInBackground. AsyncTask calls onCancelled
     * instead when the task was cancelled, so no listener method fires in that case.
     */
    @Override
    protected void onPostExecute(Integer errorCode) {
        if (listener != null) {
            switch (errorCode) {
                case STATUS_SUCCESS: // camera setup success
                    listener.onSetupCameraSuccess();
                    break;
                case ERROR_CONNECT_TO_HOME_WIFI_FAILED: // camera was unable to connected home wifi
                    listener.onConnectToHomeWifiFailed();
                    break;
                case ERROR_SEND_WIFI_DATA_FAILED: // setup failed when send data to camera
                    listener.onSendDataToCameraFailed();
                    break;
                case ERROR_SET_URL_FAILED:
                    listener.onSetTenancyUrlFailed();
                    break;
                case ERROR_GET_UUID_OR_FW_VERSION_FAILED: // get udid or firmware version failed
                    listener.onGetUuidOrFirmwareVersionFailed();
                    break;
                // No callback here: onLowBatteryDetected was already delivered through
                // onProgressUpdate.
                case ERROR_LOW_BATTERY:
                    Log.d("SetupCameraTask", "Setup pause due to low battery detected");
                    break;
                // Also catches any code that has no case of its own.
                case ERROR_UNKNOWN: // setup failed by unknown reason
                default:
                    Log.d("SetupCameraTask", "Setup failed - unknown reason");
                    listener.onSetupCameraFailed();
                    break;
            }
        }
    }

    /**
     * progress[0] is a PROGRESS_ code as text, and a code without a case is ignored. The
     * low-battery case expects the UDID and the percent after it, as published by doInBackground.
     */
    @Override
    protected void onProgressUpdate(String... progress) {
        int rawProgress = Integer.parseInt(progress[0]);

        switch (rawProgress) {
            case PROGRESS_CHECKING_WIFI_NETWORK:
                Log.d("SetupCameraTask", "Receive PROGRESS_CHECKING_WIFI_NETWORK");

                if (listener != null) {
                    listener.onStartCheckingNetwork();
                }

                break;
            case PROGRESS_LOW_BATTERY_LEVEL:
                String cameraUdid = progress[1];
                float batteryPercent = Float.parseFloat(progress[2]);
                Log.d("SetupCameraTask", "Receive PROGRESS_LOW_BATTERY_LEVEL, battery percent: " + batteryPercent);

                if (listener != null) {
                    listener.onLowBatteryDetected(cameraUdid, batteryPercent);
                }

                break;
        }
    }
}
