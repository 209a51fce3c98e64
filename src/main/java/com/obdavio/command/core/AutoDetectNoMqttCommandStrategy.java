/*
 * Decides, for one device, whether commands go over a local or an MQTT communicator. It scans for
 * the device through an IpServerDiscoveryStrategy that is created without any communicator. init
 * repeats scans of up to 5000 ms, with 1 s pauses, until the device's MAC is found, the
 * soft-force-local window ends, or destroy has been called. The match and its address are written
 * into the DeviceProfile, which then chooses the communicator that is built, initialised and
 * returned. When destroy has been called, init returns null instead.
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

public class AutoDetectNoMqttCommandStrategy implements InitCommandStrategy {
    private LocalDiscoveryStrategy discoveryStrategy;
    private Context context;
    /**
     * Overwritten on each loop pass, so it reports only the latest scan attempt.
     */
    private boolean localDiscoverySkipped = false;
    /**
     * Per-attempt scan wait in milliseconds.
     */
    private long scanTimeout = 5000;
    /**
     * volatile so that destroy() from another thread is visible to init's loop and its final
     * check.
     */
    private volatile boolean destroyed = false;

    public AutoDetectNoMqttCommandStrategy(Context context) {
        this.context = context;
    }

    private ScanProfile createScanProfile(DeviceProfile deviceProfile) {
        ScanProfile result = new ScanProfile();

        result.setRegistrationId(deviceProfile.getRegistrationId());
        result.set_MAC(NetworkUtils.getMacFromRegId(deviceProfile.getRegistrationId()));
        result.setSupportTls(deviceProfile.supportTls());

        // No stored IP leaves the address unset. A lookup that fails or is refused is printed and
        // also leaves it unset, and the scan profile still carries id, MAC and TLS flag.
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

        // Relies on init having just stored the scan outcome with setInLocal.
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

        // Non-positive profile timeouts leave the communicator's default in place.
        if (profile.getCommandTimeout() > 0) {
            communicator.setCommandTimeout(profile.getCommandTimeout());
        }
        result = communicator;

        return result;
    }

    @Override
    public void destroy() {
        if(discoveryStrategy != null) {
            // Stops an ongoing scan; the flag takes effect in init after the current pause or at
            // its final check.
            discoveryStrategy.stopScan();
        }

        destroyed = true;
    }

    @Override
    public CommandCommunicator init(DeviceProfile profile) {
        Log.d("accessory-link", "AutoDetectNoMqttCommandStrategy init command communicator");
        CommandCommunicator result = null;

        DiscoveryResult discoveryResult;
        ScanProfile[] scanResults;
        boolean inLocal = false;
        ScanProfile scanProfile;

        // Use IP server discovery without an MQTT communicator
        discoveryStrategy = new IpServerDiscoveryStrategy(context, null);

        // Built once and reused for every attempt, so a local IP found mid-loop does not change
        // later scans.
        scanProfile = createScanProfile(profile);

        // Zero makes scanUntil the start time, giving a single attempt. With soft force local and
        // a 30000 ms timeout, attempts of up to about 6 s each repeat roughly five times.
        long forceLocalTimeout = 0;
        long lastLocalScanTime = System.currentTimeMillis();
        // Records on the profile when this local check started.
        profile.setLastLocalChecking(lastLocalScanTime);
        localDiscoverySkipped = false;

        if (profile.isSoftForceLocal()) {
            forceLocalTimeout = profile.getForceLocalTimeout();
        }

        long scanUntil = lastLocalScanTime + forceLocalTimeout;
        int tries = 0;
        while (true) {
            Log.d("accessory-link", "Start scanning, tries: " + tries + ", force local? " + profile.isSoftForceLocal() + ", force local timeout: " + forceLocalTimeout);
            discoveryStrategy.startScan(new ScanProfile[]{scanProfile});
            discoveryResult = discoveryStrategy.getScanResults(scanTimeout);

            // A null discovery result counts as neither skipped nor containing cameras.
            boolean discoverySkipped = discoveryResult != null ? discoveryResult.isDiscoverySkipped() : false;
            localDiscoverySkipped = discoverySkipped;

            scanResults = discoveryResult != null ? discoveryResult.getDiscoveryResult() : null;

            if(scanResults != null && scanResults.length > 0) {
                for (ScanProfile profile1 : scanResults) {
                    Log.d("accessory-link", "Scan result: " + profile1);

                    // Case-insensitive match on the MAC derived from the registration id. The
                    // first hit stores its host address on the profile and stops the search.
                    if (profile1.get_MAC().equalsIgnoreCase(NetworkUtils.getMacFromRegId(profile.getRegistrationId()))){
                        String hostAddress = profile1.get_inetAddress().getHostAddress();
                        profile.setDeviceLocalIp(hostAddress);
                        inLocal = true;
                        break;
                    }
                }
            }

            // A match ends the loop immediately, skipping the pause and the remaining checks.
            if(inLocal) {
                break;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Nothing happen
            }
            tries++;

            // Tested after the pause, so the last attempt can end past scanUntil by one scan wait
            // plus 1 s.
            if(System.currentTimeMillis() >= scanUntil) {
                break;
            }

            if(destroyed) {
                break;
            }
        }

        Log.d("accessory-link", "Local discovery task done, in local? " + inLocal);
        // createCommunicator reads this flag to choose the local or MQTT variant.
        profile.setInLocal(inLocal);
        // Fill correct data, recreate communicator and init
        if(!destroyed) {
            // Built only when the session is still alive; a destroyed session gets null, and no
            // communicator is created.
            CommandCommunicator communicator = createCommunicator(profile);

            communicator.init();
            result = communicator;
        } else {
            Log.d("accessory-link", "Local discovery task done, command session already destroyed");
            result = null;
        }
        return result;
    }

    @Override
    public boolean isLocalDiscoverySkipped() {
        // Holds the outcome of the last scan attempt of the most recent init.
        return localDiscoverySkipped;
    }
}
