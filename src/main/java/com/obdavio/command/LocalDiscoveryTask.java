/*
 * Runs a one-shot background scan of the local network for the camera in a DeviceProfile and, on a
 * match, stores the camera's local IP back into that profile. The constructor checks once whether
 * another medium provides internet; when it does, no scan happens and the task returns false.
 * setDeviceProfile must be called before the task executes, because doInBackground reads the
 * profile on the worker thread. Cancelling the task stops the scanner.
 */
package com.obdavio.command;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obdavio.discovery.DiscoveryResult;
import com.obdavio.discovery.LocalScanForCameras;
import com.obdavio.discovery.ScanProfile;
import com.util.NetworkUtils;

public class LocalDiscoveryTask extends AsyncTask<Void, Void, Boolean> {
    interface LocalDiscoveryCallback {
    }

    private LocalScanForCameras scanner;
    private Context context;
    private DeviceProfile deviceProfile;
    private boolean mobileNetworkEnabled;

    @Override
    protected void onPostExecute(Boolean aBoolean) {}

    public LocalDiscoveryTask(Context context) {
        this.context = context;
        // Sampled once at construction, so a network change after this point does not change what
        // doInBackground does.
        mobileNetworkEnabled = NetworkUtils.haveInternetViaOtherMedia(context);
        scanner = new LocalScanForCameras(this.context, null);
    }

    public void setLocalDiscoveryCallback(LocalDiscoveryCallback callback) {}

    public void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Stays false on every path that does not match a camera, including when
        // mobileNetworkEnabled is true or the profile is null.
        boolean inLocal = false;
        DiscoveryResult result;
        ScanProfile [] discover_result = null;
        Log.d("accessory-link", "Start local discovery task, device: " + deviceProfile + ", mobileNetworkEnabled? " + mobileNetworkEnabled);

        if (!mobileNetworkEnabled) {
            // A null profile, or one that declines local discovery, goes to the log-only branch
            // and the task returns false.
            if (deviceProfile != null && deviceProfile.shouldRunLocalDiscovery()) {
                ScanProfile profile = new ScanProfile();
                profile.setRegistrationId(deviceProfile.getRegistrationId());
                // The expected MAC is derived from the registration id, using the same derivation
                // that the match below compares against.
                profile.set_MAC(NetworkUtils.getMacFromRegId(deviceProfile.getRegistrationId()));
                profile.setSupportTls(deviceProfile.supportTls());
                scanner.startScan(new ScanProfile[]{profile});
                // Blocks the worker thread for up to 5000 ms; a null result leaves discover_result
                // null, which the checks below treat as zero cameras.
                result = scanner.getScanResults(5000);
                if (result != null) {
                    discover_result = result.getDiscoveryResult();
                }
                Log.d("accessory-link", "Start scanning DONE, scan result size? " + (discover_result != null ? discover_result.length : 0));
                if (discover_result != null && discover_result.length > 0) {
                    for (ScanProfile camera : discover_result) {
                        Log.d("accessory-link", "Scan result: " + camera);

                        // Case-insensitive comparison against the MAC derived from the
                        // registration id. The first match wins and its address becomes the
                        // profile's local IP; any later duplicates are never examined.
                        if (camera.get_MAC().equalsIgnoreCase(NetworkUtils.getMacFromRegId(deviceProfile.getRegistrationId()))) {
                            inLocal = true;
                            deviceProfile.setDeviceLocalIp(camera.get_inetAddress().getHostAddress());
                            break;
                        }
                    }
                }
                Log.d("accessory-link", "Local discovery task done, in local? " + inLocal);
            } else {
                Log.d("accessory-link", "Don't need to start local discovery task");
            }
        }
        return inLocal;
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        // Stops the scanner so that a cancelled task does not keep scanning; the Boolean argument
        // is not used.
        if (scanner != null) scanner.stopScan();
    }
}
