/*
 * Decides, for one device, whether commands go over a local or an MQTT communicator by scanning
 * for the device first. init builds and initialises a temporary MQTT session communicator, which
 * it hands to an IpServerAndMqttDiscoveryStrategy. It then repeats 5000 ms scans, with 1 s pauses,
 * until the device's MAC turns up, the soft-force-local window ends, or destroy has been called.
 * The outcome and the local IP are written into the DeviceProfile, which selects the communicator
 * that is built, initialised and returned. The session communicator is destroyed before init
 * returns. destroy sets a volatile flag that makes init return null.
 */
package com.obdavio.command.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obdavio.command.CommandCommunicator;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.local.LocalCommandCommunicator;
import com.obdavio.command.mqtt.MqttCommunicator;
import com.obdavio.discovery.DiscoveryResult;
import com.obdavio.discovery.ScanProfile;
import com.util.NetworkUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AutoDetectCommandStrategy implements InitCommandStrategy {
    private LocalDiscoveryStrategy discoveryStrategy;
    private Context context;
    /**
     * Each loop pass overwrites this, so it reflects only the most recent scan attempt.
     */
    private boolean localDiscoverySkipped = false;
    /**
     * Wait for each scan attempt in milliseconds, passed to getScanResults.
     */
    private long scanTimeout = 5000l;
    /**
     * volatile so that a destroy() call from another thread is seen by init's loop and final
     * check.
     */
    private volatile boolean destroyed = false;
    /**
     * Exists only while init runs discovery; init destroys it on every return path.
     */
    private CommandCommunicator sessionCommunicator;

    public AutoDetectCommandStrategy(Context context) {
        this.context = context;
    }

    private ScanProfile createScanProfile(DeviceProfile deviceProfile) {
        ScanProfile result = new ScanProfile();

        result.setRegistrationId(deviceProfile.getRegistrationId());
        result.set_MAC(NetworkUtils.getMacFromRegId(deviceProfile.getRegistrationId()));
        result.setSupportTls(deviceProfile.supportTls());

        // An empty stored IP leaves the address unset. A name that fails to resolve, or whose
        // lookup is refused, is printed and also leaves it unset; the profile then carries only
        // the registration id, MAC and TLS flag.
        if (!TextUtils.isEmpty(deviceProfile.getDeviceLocalIp())) {
            try {
                InetAddress address = InetAddress.getByName(deviceProfile.getDeviceLocalIp());
                result.setInetAddr(address);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private CommandCommunicator createCommunicator(DeviceProfile profile) {
        CommandCommunicator result;

        // isInLocal must already hold the latest scan outcome; init sets it just before calling
        // this.
        if(profile.isInLocal()) {
            result = createLocalCommunicator(profile);
        } else {
            result = createMqttCommunicator(profile);
        }

        return result;
    }

    private CommandCommunicator createLocalCommunicator(DeviceProfile profile) {
        CommandCommunicator result;

        LocalCommandCommunicator communicator = new LocalCommandCommunicator(context);
        communicator.setRegistrationId(profile.getRegistrationId());
        communicator.setDeviceLocalIp(profile.getDeviceLocalIp());
        communicator.setSupportTls(profile.supportTls());
        result = communicator;

        return result;
    }

    private CommandCommunicator createMqttCommunicator(DeviceProfile profile) {
        CommandCommunicator result;

        MqttCommunicator communicator = new MqttCommunicator(context);
        communicator.setRegistrationId(profile.getRegistrationId());

        communicator.setMqttServer(profile.getMqttServer());
        communicator.setMqttPort(profile.getMqttPort());
        communicator.setClientId(profile.getClientId());
        communicator.setUserName(profile.getUserName());
        communicator.setPassword(profile.getPassword());
        communicator.setAppTopic(profile.getAppTopic());
        communicator.setDeviceTopic(profile.getDeviceTopic());

        // A zero or negative profile timeout keeps the communicator's own default.
        if (profile.getCommandTimeout() > 0) {
            communicator.setCommandTimeout(profile.getCommandTimeout());
        }
        result = communicator;

        return result;
    }

    @Override
    public void destroy() {
        if(discoveryStrategy != null) {
            // Stops any scan in progress. init notices the flag only after each pause and once
            // more after its loop.
            discoveryStrategy.stopScan();
        }

        destroyed = true;
    }

    @Override
    public CommandCommunicator init(DeviceProfile profile) {
        Log.d("accessory-link", "AutoDetectCommandStrategy init command communicator");
        CommandCommunicator result = null;

        DiscoveryResult discoveryResult;
        ScanProfile[] scanResults;
        boolean inLocal = false;
        ScanProfile scanProfile;
        localDiscoverySkipped = false;

        // Create mqtt communicator instead of local communicator at the first time
        sessionCommunicator = createMqttCommunicator(profile);
        // Initialised before discovery starts, because the discovery strategy below is built
        // around this communicator.
        sessionCommunicator.init();
        // Initialize discovery strategy
        discoveryStrategy = new IpServerAndMqttDiscoveryStrategy(context, sessionCommunicator);

        scanProfile = createScanProfile(profile);

        // Defaults to 0, which makes scanUntil equal to the start time, so only one attempt runs.
        // With soft force local and, say, a 30000 ms timeout, attempts of up to 5 s scan plus 1 s
        // pause repeat about five times.
        long forceLocalTimeout = 0;
        long lastLocalScanTime = System.currentTimeMillis();
        // Marks on the profile when this local check began.
        profile.setLastLocalChecking(lastLocalScanTime);
        localDiscoverySkipped = false;

        if (profile.isSoftForceLocal()) {
            forceLocalTimeout = profile.getForceLocalTimeout();
        }

        long scanUntil = lastLocalScanTime + forceLocalTimeout;
        int tries = 0;
        while (true) {
            Log.d("accessory-link", "Start scanning, tries: " + tries);
            discoveryStrategy.startScan(new ScanProfile[]{scanProfile});
            discoveryResult = discoveryStrategy.getScanResults(scanTimeout);

            // A null discovery result counts as not skipped and as no cameras.
            boolean discoverySkipped = discoveryResult != null ? discoveryResult.isDiscoverySkipped() : false;
            localDiscoverySkipped = discoverySkipped;

            scanResults = discoveryResult != null ? discoveryResult.getDiscoveryResult() : null;

            if(scanResults != null && scanResults.length > 0) {
                for (ScanProfile profile1 : scanResults) {
                    Log.d("accessory-link", "Scan result: " + profile1);

                    // Case-insensitive match against the MAC derived from the registration id. The
                    // first matching address is stored on the profile, and the search ends there.
                    if (profile1.get_MAC().equalsIgnoreCase(NetworkUtils.getMacFromRegId(profile.getRegistrationId()))){
                        String hostAddress = profile1.get_inetAddress().getHostAddress();
                        profile.setDeviceLocalIp(hostAddress);
                        inLocal = true;
                        break;
                    }
                }
            }

            // Once found, the loop exits at once and skips the pause and the time and destroyed
            // checks.
            if(inLocal) {
                break;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Nothing happen
            }
            tries++;

            // Checked only after the pause, so a final attempt that starts just before scanUntil
            // can overrun it by one scan wait plus 1 s.
            if(System.currentTimeMillis() >= scanUntil) {
                break;
            }

            if(destroyed) {
                break;
            }
        }

        Log.d("accessory-link", "Local discovery task done, in local? " + inLocal);
        // Stored on the profile so that createCommunicator picks the local or MQTT variant from
        // it.
        profile.setInLocal(inLocal);
        // Fill correct data, recreate communicator and init
        if(!destroyed) {
            // Even when the device was not found locally, a fresh MQTT communicator is built here
            // instead of reusing the session one.
            CommandCommunicator communicator = createCommunicator(profile);

            communicator.init();
            result = communicator;
        } else {
            Log.d("accessory-link", "Local discovery task done, command session already destroyed");
            result = null;
        }

        // Runs on both paths, after the final communicator is initialised, so the two exist side
        // by side briefly.
        if(sessionCommunicator != null) {
            sessionCommunicator.destroy();
        }

        return result;
    }

    @Override
    public boolean isLocalDiscoverySkipped() {
        // Holds the value from the last scan attempt of the latest init call.
        return localDiscoverySkipped;
    }
}
