/*
 * Gathers diagnostics from a camera over the local Wi-Fi link, then returns the phone to its usual
 * network, all in one background pass. doInBackground waits for a Wi-Fi network and asks the
 * camera for its id and firmware version, saving both in SendCameraLogPreferences. It then writes
 * the get_codelog reply to a log file. Next it removes saved camera networks, undoes forced
 * routing and waits on a lock that WifiStateReceiver releases once DHCP gives an address, then
 * polls for about two minutes for an active connection. The returned code and logFilePath reach
 * the listener in onPostExecute.
 */
package com.galtaza.demo2.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.persistances.SendCameraLogPreferences;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.CommandHelper;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.utils.CaptureUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class DownloadCameraLogTask extends AsyncTask<String, String, Integer> {

    private DownloadCameraLogListener listener;
    private Context context;
    private WifiManager wifiManager;
    /**
     * Monitor that links doInBackground's wait for a DHCP address with WifiStateReceiver's notify.
     */
    private final Object lock;
    /**
     * Set only when the get_codelog reply is usable; otherwise it stays null, and the non-zero
     * code makes onPostExecute report failure.
     */
    private String logFilePath;

    private SendCameraLogPreferences preferences;

    public DownloadCameraLogTask(Context context, DownloadCameraLogListener listener) {
        this.context = context;
        this.wifiManager = AppApplication.getWifiManager();
        this.listener = listener;
        lock = new Object();
        preferences = new SendCameraLogPreferences();
    }

    /**
     * Takes the lock before notify, since Object.notify requires holding the monitor.
     */
    private void notifyWaiter() {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Reacts only to NETWORK_STATE_CHANGED_ACTION, waking the waiter in doInBackground once DHCP
     * shows a non-zero address.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION: {
                    WifiManager wifiManager = AppApplication.getWifiManager();
                    if (wifiManager != null && wifiManager.getDhcpInfo() != null) {
                        Log.d("Lucy", "NW_STATE, ip address: " + wifiManager.getDhcpInfo().ipAddress);
                        if (wifiManager.getDhcpInfo().ipAddress != 0) {
                            notifyWaiter();
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected Integer doInBackground(String... strings) {
        //wait for wifi stabilize
        int timeoutWifiStabilize = 10;
        // Up to 10 checks one second apart; the task carries on even if no Wi-Fi network appears.
        while (timeoutWifiStabilize > 0 && !isCancelled()) {
            Network requestedNetwork = NetworkUtils.getWifiNetwork();
            if (requestedNetwork != null) {
                Log.d("Lucy", "Wi-Fi network is already available, start pairing process");
                break;
            }

            Log.d("Lucy", "Wi-Fi network is still not available, waiting...");

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }

            timeoutWifiStabilize--;
        }
        int upCounter = 10;
        String cameraUDID = null;
        // Up to 10 tries, 2 s apart. cameraUDID keeps the last reply even if it failed validation,
        // and that value names the log file below.
        while (upCounter > 0 && !isCancelled()) {
            String res = CommandHelper.getInstance().sendLocalCommandGetStringResponse(NetworkUtils.getWifiNetwork(), preferences.getBroadcastIp() + ":80", "get_udid", null);
            cameraUDID = res;
            Log.d("Lucy", "Get camera udid res: " + res);
            if (CameraUtils.isCameraUdidValid(res)) {
                preferences.putCameraUUID(res);
                break;
            } else {
                Log.d("Lucy", "Camera UDID length is not valid: "+ res);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {

                }
            }

            upCounter--;
        }

        int upVersionCounter = 10;
        // Any non-empty reply is accepted as the version, up to 10 tries 2 s apart.
        while (upVersionCounter > 0 && !isCancelled()) {
            String res = CommandHelper.getInstance().sendLocalCommandGetStringResponse(NetworkUtils.getWifiNetwork(), preferences.getBroadcastIp() + ":80", "get_version", null);
            Log.d("Lucy", "Get camera fw version res: " + res);
            if (!TextUtils.isEmpty(res)) {
                preferences.putFirmwareVersion(res);
                break;
            } else {
                Log.d("Lucy", "Camera fw version is not valid");

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {

                }
            }

            upVersionCounter--;
        }

        boolean downloadCameraLogSuccess = false;
        // Unlike the requests above, this one goes to the broadcast address without the :80 suffix
        // and passes 10000 as its timeout argument. When the reply has the get_codelog prefix, its
        // first 13 characters are dropped and the rest is written to the file.
        String res = CommandHelper.getInstance().sendLocalCommandGetFullResponse(NetworkUtils.getWifiNetwork(), preferences.getBroadcastIp(), "get_codelog", null, 10000);
        if (!TextUtils.isEmpty(res) && res.startsWith("get_codelog")) {
            String subRes = res.substring(13);
            logFilePath = CaptureUtils.getLogFilePath(context, cameraUDID);
            downloadCameraLogSuccess = writeToFile(subRes, logFilePath);
        }

        //remove network
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {

            for (WifiConfiguration configuration : configuredNetworks) {
                if (configuration != null && configuration.SSID != null) {
                    if (SetupUtils.isCameraSsid(NetworkUtils.convertToNoQuotedString(configuration.SSID))) {
                        boolean removeNetworkSuccess = wifiManager.removeNetwork(configuration.networkId);
                        Log.d("Lucy", "Remove SSID: " + configuration.SSID + ", success? " + removeNetworkSuccess);
                    }
                }
            }

            boolean saveWifiSuccess = wifiManager.saveConfiguration();
            Log.d("Lucy", "Save wifi configuration? " + saveWifiSuccess);
        }

        NetworkUtils.unForceNetwork();

        if (!isCancelled()) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {

            }
        }

        //connect back to home wifi
        WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The receiver is registered while this thread holds lock, and notifyWaiter must take the
        // same lock, so its notify cannot land before wait starts. wait returns on that notify or
        // after 30000 ms.
        synchronized (lock){
            if (context != null) {
                context.registerReceiver(wifiStateReceiver, intentFilter);
            }
            try {
                lock.wait(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(context != null){
            context.unregisterReceiver(wifiStateReceiver);
        }

        ConnectivityManager connManager = AppApplication.getConnectivityManager();
        NetworkInfo info;
        int count=0;
        // count++ < 120 is tested after each 1 s sleep, allowing up to 121 polls; the loop ends
        // early once the active network reports connected.
        do{

            info = connManager.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    Log.d("Lucy", "Active network info is connected, setup completed");
                    break;
                }
                if (wifiManager.getConnectionInfo() == null || wifiManager.getConnectionInfo().getIpAddress() == 0 ||
                        wifiManager.getDhcpInfo() == null || wifiManager.getDhcpInfo().ipAddress == 0) {
                    Log.d("Lucy", "connected but don't have any IP yet...retries? " + count);
                } else {
                    // The low byte holds the first octet, so an ipAddress of 0x0101A8C0 prints
                    // 192.168.1.1.
                    Log.d("Lucy", "IP: " + (wifiManager.getDhcpInfo().ipAddress&0xff) + "." +
                            ((wifiManager.getDhcpInfo().ipAddress >> 8) & 0xff) + "." + ((wifiManager.getDhcpInfo().ipAddress >> 16) & 0xff) + "." + ((wifiManager.getDhcpInfo().ipAddress >> 24) & 0xff));
                    Log.d("Lucy", "SV: " + (wifiManager.getDhcpInfo().serverAddress&0xff) + "." +
                            ((wifiManager.getDhcpInfo().serverAddress >> 8) & 0xff) + "." + ((wifiManager.getDhcpInfo().serverAddress >> 16) & 0xff) + "." + ((wifiManager.getDhcpInfo().serverAddress >> 24) & 0xff));
                    Log.d("Lucy", "IP loaded, waiting for connected state...retries? " + count);
                }
            } else {
                Log.d("Lucy", "Active network info is still null...retries? " + count);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
        }while(count++ < 120 && !isCancelled());

        // Codes: 0 means the home network is up and the log was saved, 3 means the network is up
        // but the log was not saved, and 2 means no connection.
        if (info != null && info.isConnected()) {
            if (downloadCameraLogSuccess) {
                Log.d("Lucy", "Download camera log success.");
                return 0;
            } else {
                return 3;
            }
        } else {
            Log.e("Lucy", "Cannot connect to home wifi.");
            return 2;
        }
    }

    /**
     * Returns true once write succeeds; the writer is closed afterwards in either case.
     */
    private boolean writeToFile(String data, String filePath) {
        boolean success = false;
        Writer output = null;
        try {
            output = new FileWriter(filePath);
            output.write(data);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Any non-zero code, including 2 and 3, goes to onDownloadCameraLogFailed. listener is called
     * without a null check, so it must be set.
     */
    @Override
    protected void onPostExecute(Integer integer) {
        if (integer != 0) {
            Log.d("Lucy", "Download camera log failed - unknown reason");
            listener.onDownloadCameraLogFailed();
        } else {
            listener.onDownloadCameraLogSuccess(logFilePath);
        }
    }

    public interface DownloadCameraLogListener {
        void onDownloadCameraLogStarted();
        void onDownloadCameraLogSuccess(String filePath);
        void onDownloadCameraLogFailed();
    }
}
