/*
 * doInBackground registers a receiver for the scan-results broadcast, starts a scan and blocks the
 * worker thread on a one-count latch for up to 10 s. It then unregisters the receiver and returns
 * whatever getScanResults holds. onPostExecute and onCancelled run on the main thread and go to
 * whichever updater is set at that moment.
 */
package com.galtaza.demo2.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts a Wi-Fi scan and hands the access points found to the updater on the main thread. When
 * the system does not report new results in time (scans are throttled), the last known results
 * are handed over.
 */
public class WifiScanTask extends AsyncTask<Void, Void, List<ScanResult>> {
    private static final String TAG = "WifiScanTask";
    private static final long SCAN_TIMEOUT_SECONDS = 10;

    private final Context context;
    private IWifiScanUpdater updater;

    public interface IWifiScanUpdater {
        void updateWifiScanResult(List<ScanResult> scanResults);

        void scanWasCanceled();
    }

    public WifiScanTask(Context context, IWifiScanUpdater updater) {
        // The application context is used for the system service and the receiver, so the task
        // holds no reference to the caller's context.
        this.context = context.getApplicationContext();
        this.updater = updater;
    }

    /** Replaces the updater; null lets a late result reach no one. */
    public void setWifiScanUpdater(IWifiScanUpdater updater) {
        this.updater = updater;
    }

    @Override
    protected List<ScanResult> doInBackground(Void... voids) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A count of one means the first broadcast releases the wait; later broadcasts find the
        // latch at zero and change nothing.
        final CountDownLatch resultsAvailable = new CountDownLatch(1);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resultsAvailable.countDown();
            }
        };
        // The receiver is registered before startScan, so a broadcast arriving right after the
        // scan starts is not missed.
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        try {
            if (wifiManager.startScan()) {
                // The await result is ignored: a timeout falls through to the same getScanResults
                // call as a delivered broadcast.
                resultsAvailable.await(SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } else {
                Log.d(TAG, "Start scan failed, using last results");
            }
        } catch (InterruptedException e) {
            // cancel(true) interrupts this wait. Results are still read, but AsyncTask then runs
            // onCancelled instead of onPostExecute.
            Log.d(TAG, "Scan interrupted");
        } finally {
            // Unregistering in finally removes the receiver whether the scan started, failed to
            // start or was interrupted.
            context.unregisterReceiver(receiver);
        }
        return wifiManager.getScanResults();
    }

    @Override
    protected void onPostExecute(List<ScanResult> scanResults) {
        if (updater != null) {
            updater.updateWifiScanResult(scanResults);
        }
    }

    @Override
    protected void onCancelled() {
        if (updater != null) {
            updater.scanWasCanceled();
        }
    }
}
