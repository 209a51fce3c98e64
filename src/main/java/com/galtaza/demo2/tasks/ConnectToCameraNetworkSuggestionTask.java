/*
 * Connects the device to a camera's open Wi-Fi network, named by the first parameter, and reports
 * the outcome as a code. Without the Wi-Fi suggestion API, it edits saved networks directly: it
 * keeps or adds the camera SSID and removes other camera SSIDs. With the API, it asks NetworkUtils
 * to force the network. It then registers a network-state receiver and makes up to three
 * connection attempts. Each attempt waits for the switch, polls once a second for a DHCP address
 * on the camera SSID, then pauses ten seconds and re-checks before declaring success.
 */
package com.galtaza.demo2.tasks;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;

import java.util.List;

public class ConnectToCameraNetworkSuggestionTask extends ConnectToCameraNetworkTask
{
    public ConnectToCameraNetworkSuggestionTask(Context context)
    {
        super(context);
    }

    /**
     * Return 0 when connect successfully, return 1 when can't connect,
     * return 2 when ACCESS_FINE_LOCATION permission is not granted
     */
    @Override
    protected Integer doInBackground(String... params)
    {
        boolean isConnectSuccess = false;
        // Compared unquoted against saved entries, so callers pass the bare network name.
        String expectedCameraSsid = params[0];
        int newNetworkConfigurationId = -1;
        boolean isNetworkConfigured;

        boolean supportWifiSuggestionApi = AndroidFrameworkUtils.supportWifiSuggestionApi();
        Log.d("Mira", "Starting connect to camera network: " + expectedCameraSsid
                + ", use Wi-Fi suggestion API? " + supportWifiSuggestionApi);

        final WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        // Turning Wi-Fi on is requested but not awaited; the connection loop below waits for the
        // link instead.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // Check if user grant execute ACCESS_FINE_LOCATION or not.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // This return happens before any receiver is registered, so nothing needs
            // unregistering.
            Log.d("Mira", "Access fine location permission not granted");
            return 2;
        }

        if(!supportWifiSuggestionApi)
        {
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

            boolean found = false;
            if (configuredNetworks != null)
            {
                // If several saved entries carry the expected SSID, the last one's id is kept.
                // Saved entries for other camera SSIDs are removed.
                for (WifiConfiguration nw : configuredNetworks)
                {
                    Log.d("Mira", "Saved WiFi network, SSID: " + nw.SSID + ", network id: " + nw.networkId);

                    if(!TextUtils.isEmpty(nw.SSID))
                    {
                        // WifiConfiguration keeps SSIDs in quotes, so they are stripped before
                        // comparing with the bare expected name.
                        String ssid = NetworkUtils.convertToNoQuotedString(nw.SSID);

                        if(ssid.equals(expectedCameraSsid))
                        {
                            found = true;
                            newNetworkConfigurationId = nw.networkId;
                            Log.d("Mira", "Found camera SSID in saved networks, nw id: " + newNetworkConfigurationId);
                        }
                        else if(SetupUtils.isCameraSsid(ssid))
                        {
                            boolean removeSuccess = wifiManager.removeNetwork(nw.networkId);

                            Log.d("Mira", "Remove wifi network: "
                                    + nw.SSID + ", success? " + removeSuccess);
                        }
                    }
                }
            }

            // Persists the removals even when the camera entry already existed.
            boolean saveSuccess = wifiManager.saveConfiguration();
            Log.d("Mira", "Remove WiFi configuration done, saveConfigurationSuccess? " + saveSuccess);

            if(found == false)
            {
                // Adds the camera as an open network, with no key management and open
                // authentication. The SSID is quoted again to match the stored form.
                WifiConfiguration wifiConfig = new WifiConfiguration();
                wifiConfig.SSID = NetworkUtils.convertToQuotedString(expectedCameraSsid);
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                newNetworkConfigurationId = wifiManager.addNetwork(wifiConfig);

                Log.d("Mira", "Add camera network DONE, new network id: " + newNetworkConfigurationId);

                saveSuccess = wifiManager.saveConfiguration();
                Log.d("Mira", "Save new camera network DONE, success? " + saveSuccess);
            }

            // addNetwork returns -1 on failure, so any id of 0 or above counts as configured. A -1
            // skips the loops and goes to the failure log.
            isNetworkConfigured = newNetworkConfigurationId > -1;
        }
        else
        {
            //Use suggestion API to force connecting to camera network
            NetworkUtils.forceNetwork(expectedCameraSsid);
            // The suggestion path has no id to check, so it is treated as configured and success
            // is judged only by the connection loop.
            isNetworkConfigured = true;
        }

        // The receiver is unregistered at the end on every path after this point.
        WifiBr wifiBr = new WifiBr();	// intent receiver
        IntentFilter filter = new IntentFilter();		// intent handling
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Listens for NETWORK_STATE_CHANGED_ACTION. The same wifiBr object is unregistered after
        // the loops.
        mContext.registerReceiver(wifiBr, filter);

        if(isNetworkConfigured){
            // The outer loop runs while connectAttempt <= 2, so attempts 0, 1 and 2 give at most
            // three tries.
            int connectAttempt = 0;
            outerloop:
            do // 1
            {
                // Checked at the top so that a task cancelled between attempts does not start
                // another one.
                if (isCancelled())
                {
                    break;
                }

                // A switch is requested only when the device is not already on the camera SSID;
                // otherwise the attempt goes straight to the address check.
                if(!NetworkUtils.isConnectingToCameraWifi())
                {
                    if(!supportWifiSuggestionApi)
                    {
                        // The network id is looked up again on every attempt, since saved entries
                        // may have changed since configuration.
                        Log.d("Mira", "Reload camera network id for camera ssid: " + expectedCameraSsid);

                        //Reload the latest camera network id for the ssid
                        newNetworkConfigurationId = NetworkUtils.getCameraNetworkId(mContext, expectedCameraSsid);
                        Log.d("Mira", "Enable camera network id: " + newNetworkConfigurationId);
                        boolean enableSuccess = NetworkUtils.enableNetwork(wifiManager, newNetworkConfigurationId);
                        Log.d("Mira", "Enable camera network done, success? " + enableSuccess);
                    }
                    else
                    {
                        Log.d("Mira", "Force camera network ssid again: " + expectedCameraSsid);
                        NetworkUtils.forceNetwork(expectedCameraSsid);
                    }

                    Log.d("Mira", ">>> current connection ip: "
                            + (wifiManager.getConnectionInfo() != null ? wifiManager.getConnectionInfo().getIpAddress() : ""));

                    // Blocks the background thread for up to 30000 ms, or less if wifiLockObject
                    // is notified. An interrupt is only logged, and the flow continues as if the
                    // wait had ended.
                    synchronized (wifiLockObject)
                    {
                        try
                        {
                            //Max 30 secs waiting if not even receive any wifi connection change state event
                            wifiLockObject.wait(30000);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }

                    }

                    // A cancellation after the wait undoes the switch. The legacy path disables
                    // the network id, unForceNetwork runs on both paths, and both loops are left.
                    if(isCancelled())
                    {
                        Log.d("Mira", "Connect camera task is cancelled, disable network: " + newNetworkConfigurationId);

                        if(!supportWifiSuggestionApi)
                        {
                            wifiManager.disableNetwork(newNetworkConfigurationId);
                        }

                        NetworkUtils.unForceNetwork();

                        break outerloop;
                    }
                }
                else
                {
                    Log.d("Mira", "Connect camera task, app already connected to camera SSID");
                }

                // The inner loop polls once a second while i <= 30, so it makes up to 31 checks,
                // about 31 seconds per attempt.
                boolean clearedDHCP = false;
                int i = 0;
                do // 2
                {
                    // Getting an IP address
                    if(wifiManager.getConnectionInfo() != null
                            && wifiManager.getConnectionInfo().getIpAddress() != 0
                            && wifiManager.getDhcpInfo() != null
                            && wifiManager.getDhcpInfo().ipAddress != 0)
                    {
                        // An address counts only when both the connection info and the DHCP info
                        // report a non-zero IP; zero means no lease yet.
                        Log.d("Mira", "IP: " + (NetworkUtils.ipAddressToString(wifiManager.getDhcpInfo().ipAddress)));
                        Log.d("Mira", "SV: " + (NetworkUtils.ipAddressToString(wifiManager.getDhcpInfo().serverAddress)));
                        Log.d("Mira", "Connect to camera network task, current ssid: " + NetworkUtils.getCurrentWifiSsid());

                        // A lease on a different SSID is not success, so polling continues.
                        if(NetworkUtils.isConnectingToCameraWifi()){
                            clearedDHCP = true;
                            break;
                        }
                        //Connected to a non-camera network
                        else
                        {
                            // The camera network is requested again only at i = 0, 10, 20 and 30,
                            // spacing the requests about ten seconds apart instead of every
                            // second.
                            if(i % 10 == 0)
                            {
                                if(!supportWifiSuggestionApi)
                                {
                                    //Re-enable the camera network
                                    newNetworkConfigurationId = NetworkUtils.getCameraNetworkId(mContext, expectedCameraSsid);
                                    Log.d("Mira", "Connected to a non-camera network -> re-enable expected network: "
                                            + expectedCameraSsid + ", id: " + newNetworkConfigurationId);

                                    boolean networkEnabled = NetworkUtils.enableNetwork(wifiManager, newNetworkConfigurationId, false);
                                    Log.d("Mira", "enableNetwork: " + newNetworkConfigurationId + " : " + networkEnabled);
                                }
                                else
                                {
                                    Log.d("Mira", "Connected to a non-camera network -> force expected network: "
                                            + expectedCameraSsid + ", id: " + newNetworkConfigurationId);
                                    NetworkUtils.forceNetwork(expectedCameraSsid);
                                }
                            }
                        }
                    }

                    try
                    {
                        // Sleeps whether or not an address was found, so each inner iteration
                        // takes at least one second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    i++;
                } while (i <= 30 && !isCancelled()); // 2
                Log.d("Mira", "After DHCP check, got IP addr? " + clearedDHCP);

                // Even with a lease, waits ten seconds and checks again, since the link may still
                // drop or move to another network.
                if(clearedDHCP)
                {
                    Log.d("Mira", "Got IP addr, waiting for Wi-Fi connection stable before proceed, duration: 10000");
                    try
                    {
                        Thread.sleep(10000);
                    }catch (InterruptedException e)
                    {
                    }

                    ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Mobile network info is only logged. Success depends on the Wi-Fi info and
                    // the WifiManager values.
                    NetworkInfo mobInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    if(networkInfo != null) {
                        Log.d("Mira", "Wi-Fi network info, type: " + networkInfo.getType()
                                + ", isConnected? " + networkInfo.isConnected()
                                + ", state: " + networkInfo.getState());

                        if(mobInfo != null)
                        {
                            Log.d("Mira", "Mobile network info, type: " + mobInfo.getType()
                                    + ", isConnected? " + mobInfo.isConnected()
                                    + ", state: " + mobInfo.getState());
                        }
                        else
                        {
                            Log.d("Mira", "No mobile network info exist");
                        }

                        // Success requires a network id other than -1, a non-zero IP in both the
                        // connection and DHCP info, and the camera SSID. Only then is
                        // isConnectSuccess set and both loops left.
                        if((wifiManager.getConnectionInfo() != null)
                                && (wifiManager.getConnectionInfo().getNetworkId() != -1)
                                && (wifiManager.getDhcpInfo() != null))
                        {
                            Log.d("Mira", "got the correct BSSID!!>>>>>>> ip: " + wifiManager.getDhcpInfo().ipAddress + "\n gw ip: "+ wifiManager.getDhcpInfo().gateway);

                            if((wifiManager.getConnectionInfo().getIpAddress() != 0)
                                    && (wifiManager.getDhcpInfo().ipAddress != 0))
                            {
                                if(NetworkUtils.isConnectingToCameraWifi())
                                {
                                    isConnectSuccess = true;
                                    break outerloop;
                                }
                                //Connected to a non-camera network
                                else
                                {
                                    // Falling through here starts the next attempt after the
                                    // one-second pause, if attempts remain.
                                    Log.d("Mira", "Connected to a non-camera network: " + wifiManager.getConnectionInfo().getSSID() + " -> restart connecting process");
                                }
                            }
                            else
                            {
                                Log.d("Mira", "connected but don't have any IP yet...");
                            }
                        }
                    }
                    else {
                        Log.d("Mira", "No Wi-Fi network info exist");
                    }
                }
                else
                {
                    Log.d("Mira", "Still not receive IP addr from DHCP, retry again");
                }

                try
                {
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                // Without a lease, each attempt can take about 30 s waiting, 31 s polling and 1 s
                // pausing, so three attempts run for roughly three minutes before failing.
                connectAttempt++;
            } while (connectAttempt <= 2 && !isCancelled()); // 1
        }
        else
        {
            // Nothing more is tried, so isConnectSuccess stays false and the method returns 1.
            Log.e("Mira", "Configure camera network failed, network id is invalid: " + newNetworkConfigurationId);
        }

        Log.d("Mira", "Connecting to camera network success? " + isConnectSuccess);
        if (mContext != null)
        {
            try
            {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, and that case is ignored here.
                mContext.unregisterReceiver(wifiBr);
            }
            catch (IllegalArgumentException e)
            {
            }
        }

        // Cancellation, a failed configuration and exhausted attempts all end here with 1.
        if (!isConnectSuccess)
        {
            Log.d("Mira", "Can not connect to camera network");
            return 1;
        }

        return 0;
    }
}
