/*
 * Joins the phone to a camera's open Wi-Fi network, named by SSID, on a background thread and
 * reports the outcome to a listener as an integer code. doInBackground first cleans up the saved
 * networks and adds an open configuration if none matches. It then runs up to three connect
 * passes: enable the network, block on wifiLockObject until the WifiBr receiver sees a DHCP
 * address or 30 s pass, poll for an address on the camera network, and let it settle for 10 s. On
 * success in streaming mode it fetches a camera id over the local link and stores it in the shared
 * preferences. onPostExecute maps the returned code to the listener's success or failure callback,
 * so setListener must be called before the task finishes.
 */
package com.galtaza.demo2.tasks;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.obdavio.command.local.LocalCommandCommunicator;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;

import java.util.List;

@Deprecated
public class ConnectToCameraNetworkTask extends AsyncTask<String, Void, Integer> {

    /**
     * Returned by doInBackground only after a connection to the camera SSID is confirmed;
     * onPostExecute maps it to onConnectToNetworkSuccess.
     */
    protected static final int RUN_CONNECT_TO_CAMERA_TASK_SUCCESS = 0;

    /**
     * Used as a modulus in the 31-check DHCP poll, so the camera network is re-enabled when the
     * countdown is 30, 20, 10 or 0. This happens only when an address is present but the phone is
     * not on the camera SSID.
     */
    protected static final int ENABLE_NETWORK_INTERVAL = 10;
    /**
     * Called on the UI thread from onPostExecute; every code other than
     * RUN_CONNECT_TO_CAMERA_TASK_SUCCESS leads to onConnectToNetworkFailed.
     */
    public interface ConnectToCameraNetworkListener {
        void onConnectToNetworkSuccess();
        void onConnectToNetworkFailed();
    }

    protected static final String TAG = "Lucy";
    protected static final int CONNECT_TO_NETWORK_FAILED = 1;
    /**
     * Returned before any receiver is registered or any network profile is touched, other than
     * turning Wi-Fi on. onPostExecute has no case for it, so it reaches the default failure
     * branch.
     */
    protected static final int LOCATION_PERMISSION_NOT_GRANTED = 2;
    protected static final int UNKNOWN_REASON_FAILED = 6;

    protected Context mContext;
    /**
     * Monitor shared by the background thread, which waits on it after enabling the network, and
     * WifiBr, which notifies it once DHCP reports a non-zero address.
     */
    protected final Object wifiLockObject = new Object();
    protected SharedPreferences mAppSettings;
    protected BroadcastReceiver mWifiReceiver;
    protected ConnectToCameraNetworkListener mConnectToCameraNetworkListener;

    /**
     * Tripled to a 30000 ms cap on each wait for WifiBr's notification.
     */
    protected final int WIFI_SCANNING_TIMEOUT_DEFAULT_IN_MS = 10000;
    /**
     * Pause after the camera network hands out an address, before the connectivity state is
     * checked again.
     */
    protected static final int WIFI_STABLIZE_DURATION = 10000;

    /**
     * The context is kept for system services, receiver registration and the local command
     * channel; settings come from the private DEMO_APP_SETTINGS file.
     */
    public ConnectToCameraNetworkTask(Context context) {
        mContext = context;
        mAppSettings = mContext.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        createWifiReceiver();
    }

    protected void createWifiReceiver() {
        this.mWifiReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String intentAction = intent.getAction();
                Log.d(TAG, "Receive WiFi receiver, action: " + intentAction);
                if (!TextUtils.isEmpty(intentAction)) {
                    if (intentAction.equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                        synchronized (this) {
                            notify();
                        }
                    }
                }
            }
        };
    }

    public void setListener(ConnectToCameraNetworkListener cameraNetworkListener) {
        this.mConnectToCameraNetworkListener = cameraNetworkListener;
    }

    /**
     * strArr[0] is the camera SSID, compared against saved SSIDs after their quotes are stripped.
     * Returns LOCATION_PERMISSION_NOT_GRANTED, CONNECT_TO_NETWORK_FAILED or
     * RUN_CONNECT_TO_CAMERA_TASK_SUCCESS, and each connect pass can block for about a minute or
     * more.
     */
    protected Integer doInBackground(String... strArr) {
        String cameraSSID = strArr[0];
        Log.d(TAG, "Starting connect to camera network: " + cameraSSID);
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // The check comes after Wi-Fi is switched on but before WifiBr is registered, so this
        // early return has nothing to unregister.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Access fine location permission not granted");
            return LOCATION_PERMISSION_NOT_GRANTED;
        }

        int netinfoId = -1;
        boolean hasConfiguredCameraNetworkBefore = false;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            // Keeps the id of a saved entry matching the camera SSID and removes every other saved
            // network that SetupUtils treats as a camera SSID, leaving at most one camera profile.
            // If several entries match, the last one's id wins.
            for (WifiConfiguration configuration : configuredNetworks) {
                Log.d(TAG, "Saved WiFi network, SSID: " + configuration.SSID + ", network id: " + configuration.networkId);
                if (!TextUtils.isEmpty(configuration.SSID)) {
                    final String ssid = NetworkUtils.convertToNoQuotedString(configuration.SSID);
                    if (ssid.equals(cameraSSID)) {
                        hasConfiguredCameraNetworkBefore = true;
                        netinfoId = configuration.networkId;
                        Log.d(TAG, "Found camera SSID in saved networks, nw id: " + netinfoId);
                    } else if (SetupUtils.isCameraSsid(ssid)) {
                        boolean removeNetworkSuccess = wifiManager.removeNetwork(configuration.networkId);
                        Log.d(TAG, "Remove wifi network: " + configuration.SSID + ", success? " + removeNetworkSuccess);
                    }
                }
            }
        }

        // Persists the removals; the result is only logged.
        boolean saveConfigurationSuccess = wifiManager.saveConfiguration();
        Log.d(TAG, "Remove WiFi configuration done, saveConfigurationSuccess? " + saveConfigurationSuccess);

        if (!hasConfiguredCameraNetworkBefore) {
            // if never configured camera network before, create new one and connect
            WifiConfiguration wifiConfig = new WifiConfiguration();
            // The new profile is open, with no key management and open authentication, and its
            // SSID is wrapped in quotes as WifiConfiguration expects.
            wifiConfig.SSID = NetworkUtils.convertToQuotedString(cameraSSID);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            // addNetwork gives -1 on failure, which skips the connect loop and ends in
            // CONNECT_TO_NETWORK_FAILED.
            netinfoId = wifiManager.addNetwork(wifiConfig);
            Log.d(TAG, "Add camera network DONE, new network id: " + netinfoId);
            boolean saved = wifiManager.saveConfiguration();
            Log.d(TAG, "Save new camera network DONE, success? " + saved);
        }

        // Registered before any enable call, so a network-state change during the first wait can
        // wake it. Both exits past this point unregister it.
        WifiBr wifiBr = new WifiBr();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(wifiBr, intentFilter);
        boolean connected = false;
        // numOfRetry counts 2, 1, 0, giving at most three passes. A pass that ends without a
        // confirmed camera connection sleeps 1 s and starts over.
        if (netinfoId > -1) {
            int numOfRetry = 2;
            //Loop for number of check IP from server
            while (numOfRetry >= 0 && !isCancelled()) {
                if (!NetworkUtils.isConnectingToCameraWifi()) {
                    Log.d(TAG, "Reload camera network id for camera ssid: " + cameraSSID);
                    // The id is looked up again on each pass rather than reusing the one found or
                    // added above.
                    netinfoId = NetworkUtils.getCameraNetworkId(mContext, cameraSSID);
                    Log.d(TAG, "Enable camera network id: " + netinfoId);
                    boolean enableNetworkSuccess = NetworkUtils.enableNetwork(wifiManager, netinfoId);
                    Log.d(TAG, "Enable camera network done, success? " + enableNetworkSuccess);

                    Log.d(TAG, ">>> current connection ip: " +
                            (wifiManager.getConnectionInfo() != null ? wifiManager.getConnectionInfo().getIpAddress() : ""));

                    // Returns early when WifiBr notifies after seeing a DHCP address, otherwise
                    // after 30000 ms. An interrupt is only logged, and the pass carries on.
                    synchronized (wifiLockObject) {
                        try {
                            //We will block here until actual connected
                            wifiLockObject.wait(WIFI_SCANNING_TIMEOUT_DEFAULT_IN_MS * 3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // On cancel, the camera network is disabled and the forced routing undone
                    // before leaving the loop. connected stays false, so the task returns
                    // CONNECT_TO_NETWORK_FAILED.
                    if(isCancelled()) {
                        Log.d(TAG, "Connect camera task is cancelled, disable network: " + netinfoId);
                        if (netinfoId > -1) {
                            wifiManager.disableNetwork(netinfoId);
                        }
                        NetworkUtils.unForceNetwork();
                        break;
                    }
                } else {
                    Log.d(TAG, "Connect camera task, app already connected to camera SSID");
                }


                //Loop for number of check IP from DHCP
                int numOfDHCPRetry = 30;
                boolean gotIPAddr = false;
                do {
                    // WifiInfo and DhcpInfo must both report a non-zero address. An address on
                    // another network does not count and instead leads to the periodic re-enable
                    // below.
                    if (wifiManager.getConnectionInfo() != null && wifiManager.getConnectionInfo().getIpAddress() != 0 &&
                            wifiManager.getDhcpInfo() != null && wifiManager.getDhcpInfo().ipAddress != 0) {

                        Log.d(TAG, "IP: " + NetworkUtils.ipAddressToString(wifiManager.getDhcpInfo().ipAddress));
                        Log.d(TAG, "SV: " + NetworkUtils.ipAddressToString(wifiManager.getDhcpInfo().serverAddress));

                        String currentSSID = NetworkUtils.getCurrentWifiSsid();
                        Log.d(TAG, "Connect to camera network task, current ssid: " + currentSSID);
                        if(NetworkUtils.isConnectingToCameraWifi()) {
                            gotIPAddr = true;
                            break;
                        } else {
                            if((numOfDHCPRetry%ENABLE_NETWORK_INTERVAL) == 0) {
                                //Every ENABLE_NETWORK_INTERVAL times, broadcast enable network to Android
                                netinfoId = NetworkUtils.getCameraNetworkId(mContext, cameraSSID);
                                Log.d(TAG, "Connected to a non-camera network -> re-enable expected network: " + cameraSSID + ", id: " + netinfoId);
                                boolean result = NetworkUtils.enableNetwork(wifiManager, netinfoId, false);
                                Log.d(TAG, "enableNetwork: " + netinfoId + " : " + result);
                            }
                        }
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                    }
                } while (numOfDHCPRetry-- > 0 && !isCancelled());

                Log.d(TAG, "After DHCP check, got IP addr? " + gotIPAddr);
                // Even after an address arrives, the link is checked again after the 10 s pause.
                // It needs a valid network id, non-zero addresses and still the camera SSID; only
                // then does the outer loop end with connected true.
                if (gotIPAddr) {
                    Log.d(TAG, "Got IP addr, waiting for Wi-Fi connection stable before proceed, duration: " + WIFI_STABLIZE_DURATION);
                    try {
                        Thread.sleep(WIFI_STABLIZE_DURATION);
                    } catch (InterruptedException e) {

                    }

                    ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Mobile info is fetched only for logging; the outcome rests on the Wi-Fi
                    // side.
                    NetworkInfo mobileNwInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (info != null) {
                        Log.d(TAG, "Wi-Fi network info, type: " + info.getType() + ", isConnected? " + info.isConnected()
                                + ", state: " + info.getState());
                        if (mobileNwInfo != null) {
                            Log.d(TAG, "Mobile network info, type: " + mobileNwInfo.getType() + ", isConnected? " + mobileNwInfo.isConnected()
                                    + ", state: " + mobileNwInfo.getState());
                        } else {
                            Log.d(TAG, "No mobile network info exist");
                        }

                        if (wifiManager.getConnectionInfo() != null && wifiManager.getConnectionInfo().getNetworkId() != -1 && wifiManager.getDhcpInfo() != null) {
                            Log.d(TAG, "got the correct BSSID!!>>>>>>> ip: " + wifiManager.getDhcpInfo().ipAddress + "\n gw ip: " + wifiManager.getDhcpInfo().gateway);
                            if (wifiManager.getConnectionInfo().getIpAddress() != 0 && wifiManager.getDhcpInfo().ipAddress != 0) {
                                // connected
                                if (NetworkUtils.isConnectingToCameraWifi()) {
                                    connected = true;
                                    break;
                                } else {
                                    // Falls through to the retry sleep, so the next pass
                                    // re-enables the camera network.
                                    Log.d(TAG, "Connected to a non-camera network: " + wifiManager.getConnectionInfo().getSSID() + " -> restart connecting process");
                                }
                            } else {
                                Log.d(TAG, "connected but don't have any IP yet...");
                            }
                        }
                    } else {
                        Log.d(TAG, "No Wi-Fi network info exist");
                    }

                } else {
                    Log.d(TAG, "Still not receive IP addr from DHCP, retry again");
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                numOfRetry--;
            }
        } else {
            Log.e(TAG, "Configure camera network failed, network id is invalid: " + netinfoId);
        }

        Log.d(TAG, "Connecting to camera network success? " + connected);
        // An IllegalArgumentException from unregisterReceiver is swallowed on both branches.
        if (!connected) {
            Log.d(TAG, "Can not connect to camera network");
            try {
                mContext.unregisterReceiver(wifiBr);
            } catch (IllegalArgumentException e) {
                //may unregister before -> may cause crash
            }
            return CONNECT_TO_NETWORK_FAILED;
        } else {
            if (mContext != null) {
                try {
                    mContext.unregisterReceiver(wifiBr);
                } catch (IllegalArgumentException e) {
                    //may unregister before -> may cause crash
                }
            }

            // Runs only in streaming mode. Failing to obtain a camera id here still returns
            // success.
            if (mAppSettings.getBoolean("boolean_uap_streaming_mode", false)) {
                LocalCommandCommunicator communicator = new LocalCommandCommunicator(mContext);
                //Retrieve LAN broadcast IP address

                String gatewayIp = NetworkUtils.getGatewayIp();
                Log.d(TAG, "Broadcast IP from network gateway: " + gatewayIp);

                // SetupUtils derives the camera address from the gateway address, and it becomes
                // the target for local commands.
                String broadcastIp = SetupUtils.getCameraIp(gatewayIp);
                String udid = null;
                communicator.setDeviceLocalIp(broadcastIp);

                int numOfUdidRetry = 5;
                // Counts 5 down to 0, so up to six requests 3 s apart, stopping early on cancel. A
                // non-empty reply without the get_udid prefix is accepted unchanged.
                while (numOfUdidRetry >= 0) {
                    udid = communicator.sendCommandToCamera("get_udid", null);
                    Log.d(TAG, "Get camera udid res: " + udid);
                    if (udid != null && udid.startsWith("get_udid")) {
                        try {
                            // Drops the first 10 characters of the reply. If that throws, udid
                            // is cleared and the request is retried.
                            udid = udid.substring(10);
                        } catch (Exception ex) {
                            //may have index out of bound exception here
                            ex.printStackTrace();
                            udid = null;
                        }
                    }
                    if (!TextUtils.isEmpty(udid)) {
                        break;
                    } else {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException ex) {

                        }

                        if (isCancelled()) {
                            break;
                        }

                        numOfUdidRetry--;
                    }
                }

                // Stored under String_uap_streaming_registration_id. An empty result leaves any
                // earlier value in place.
                if (!TextUtils.isEmpty(udid)) {
                    //store udid to shared preferences
                    SharedPreferences.Editor editor = mAppSettings.edit();
                    editor.putString("String_uap_streaming_registration_id", udid);
                    editor.apply();
                }
            }

            return RUN_CONNECT_TO_CAMERA_TASK_SUCCESS;
        }
    }

    /**
     * AsyncTask does not call this after a cancel; it calls onCancelled instead.
     * LOCATION_PERMISSION_NOT_GRANTED and UNKNOWN_REASON_FAILED both end in
     * onConnectToNetworkFailed after a log line.
     */
    protected void onPostExecute(Integer result) {
        switch (result) {
            case CONNECT_TO_NETWORK_FAILED:
                if (mConnectToCameraNetworkListener != null) {
                    mConnectToCameraNetworkListener.onConnectToNetworkFailed();
                }
                break;
            case RUN_CONNECT_TO_CAMERA_TASK_SUCCESS:
                if (mConnectToCameraNetworkListener != null) {
                    mConnectToCameraNetworkListener.onConnectToNetworkSuccess();
                }
                break;
            case UNKNOWN_REASON_FAILED:
                Log.d(TAG, "Connect to network failed. Unknown reason.");
                if (mConnectToCameraNetworkListener != null) {
                    mConnectToCameraNetworkListener.onConnectToNetworkFailed();
                }
                break;
            default:
                Log.d(TAG, "Connect to network failed. Unknown reason.");
                if (mConnectToCameraNetworkListener != null) {
                    mConnectToCameraNetworkListener.onConnectToNetworkFailed();
                }
        }
    }

    /**
     * Registered for NETWORK_STATE_CHANGED_ACTION while doInBackground runs. It notifies
     * wifiLockObject whenever DHCP shows a non-zero address, which wakes the wait in the connect
     * pass.
     */
    protected class WifiBr extends BroadcastReceiver {
        WifiBr() {
        }

        public void onReceive(Context context, Intent intent) {
            intent.getAction();

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.getDhcpInfo() != null) {
                Log.d(TAG, "NW_STATE, ip address: " + wifiManager.getDhcpInfo().ipAddress);
                if (wifiManager.getDhcpInfo().ipAddress != 0) {
                    synchronized (wifiLockObject) {
                        wifiLockObject.notify();
                    }
                }
            }
        }
    }

}
