/*
 * Holds the Wi-Fi and camera state for a camera-log download, and starts or cancels a background
 * DownloadCameraLogTask. setupWifiConfig looks for a saved network whose SSID matches the given
 * name, with or without quotes. If none matches, it adds and saves a new one built from the
 * NameAndSecurity fields. It then stores that configuration together with the security type.
 * startDownloadCameraLog notifies the listener and runs the task on the thread pool, and
 * cancelDownloadCameraLog cancels the last task started.
 */
package com.galtaza.demo2.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.CamConfiguration;
import com.galtaza.demo2.models.NameAndSecurity;
import com.galtaza.demo2.tasks.DownloadCameraLogTask;

import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadCameraLogHelper {
    /**
     * Holds the caller's context weakly and is only checked for presence, because the task itself
     * is built with the application context.
     */
    private WeakReference contextRef;
    private DownloadCameraLogTask.DownloadCameraLogListener listener;
    private WifiConfiguration wifiConfiguration;
    private CamConfiguration camConfiguration;
    /**
     * The most recent task started; cancelDownloadCameraLog acts only on this one, and the field
     * stays set after the task finishes.
     */
    private DownloadCameraLogTask downloadTask;
    private String securityType;

    public DownloadCameraLogHelper(Context context, DownloadCameraLogTask.DownloadCameraLogListener listener) {
        this.contextRef = new WeakReference(context);
        this.listener = listener;
    }

    /**
     * The listener hears onDownloadCameraLogStarted before the context check, so it is notified
     * even when this method then returns without starting a task.
     */
    private void executeDownloadTask() {
        if (listener != null) {
            listener.onDownloadCameraLogStarted();
        }
        if (contextRef == null || contextRef.get() == null) {
            Log.e("Lucy", "Couldn't start download camera log task. Context is NULL");
            return;
        }

        Log.d("Lucy", "Start download camera log task");
        downloadTask = new DownloadCameraLogTask(AppApplication.getAppContext(), listener);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queueing on the default serial executor; the task gets an empty parameter array.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    public void cancelDownloadCameraLog() {
        if (downloadTask != null) {
            // cancel(true) allows the running background thread to be interrupted; before any
            // start, downloadTask is null and nothing happens.
            downloadTask.cancel(true);
        }
    }

    public CamConfiguration getCamConfiguration() {
        return camConfiguration;
    }

    public String getSecurityType() {
        return securityType;
    }

    public WifiConfiguration getWifiConfiguration() {
        return wifiConfiguration;
    }

    public void setCamConfiguration(CamConfiguration config) {
        camConfiguration = config;
    }

    public void setSecurityType(String security) {
        this.securityType = security;
    }

    public void setWifiConfiguration(WifiConfiguration config) {
        wifiConfiguration = config;
    }

    public void setupWifiConfig(NameAndSecurity nameAndSecurity) {
        WifiManager manager =  AppApplication.getWifiManager();
        String ssid = nameAndSecurity.getName();
        WifiConfiguration config = null;
        boolean isWiFiExists = false;
        List<WifiConfiguration> configurations = manager.getConfiguredNetworks();

        // A null list returns early, leaving the stored configuration and security type unchanged.
        if (configurations == null){ return; }

        // The loop does not break, so if several saved networks match, the last one is kept. Both
        // the quoted and the unquoted forms of the name are compared, because a saved SSID may be
        // stored either way.
        for (WifiConfiguration conf : configurations) {
            if (conf != null
                    && conf.SSID != null
                    && ((conf.SSID.equals(NetworkUtils.convertToQuotedString(ssid) ) ||
                    (conf.SSID.equals(NetworkUtils.convertToNoQuotedString(ssid)))))
                    ) {
                Log.d("Lucy", "Router selected, found Wi-Fi mCamConfiguration: " + conf.SSID);
                isWiFiExists = true;
                config = conf;
            }
        }

        if (!isWiFiExists){
            Log.d("Lucy", "Don't find Wi-Fi mCamConfiguration: " + ssid);
            // A configuration is only built when nothing matched; its SSID is stored quoted and
            // its five security bit sets come from nameAndSecurity.
            config = new WifiConfiguration();
            config.SSID = NetworkUtils.convertToQuotedString(ssid);
            config.status = WifiConfiguration.Status.ENABLED;
            config.hiddenSSID = false;
            config.allowedAuthAlgorithms = nameAndSecurity.getAuthAlgorithm();
            config.allowedGroupCiphers = nameAndSecurity.getGroupCiphers();
            config.allowedKeyManagement = nameAndSecurity.getKeyManagement();
            config.allowedPairwiseCiphers = nameAndSecurity.getPairWiseCiphers();
            config.allowedProtocols = nameAndSecurity.getProtocols();
            // addNetwork returns -1 on failure; the id is only logged, and the config is stored
            // either way.
            int netId = manager.addNetwork(config);

            Log.d("Lucy", "Add network " + config.SSID + ", res: " + netId);
            Log.d("Lucy", "Save Wi-Fi configure: " + ssid + "? " + manager.saveConfiguration());
        }

        // Both fields are set on every path past the null check, whether the configuration was
        // found or newly created.
        this.securityType = nameAndSecurity.security;
        this.wifiConfiguration = config;
    }

    public void startDownloadCameraLog() {
        executeDownloadTask();
    }
}
