/*
 * Static helpers for the p2p streaming layer. They build CommandSession profiles from a P2pDevice,
 * and start or stop P2pService directly or through WorkManager requests grouped by tag. They also
 * create P2pClient instances with a timed STUN retry loop, and parse
 * "error=<code>,<key=value&...>" replies into a P2pSessionInfo, copying the same values into the
 * client. The remaining helpers switch RMC channel modes, derive small codes and strings from a
 * client, and send analytics events. The class keeps no state of its own: all shared state lives
 * in the passed P2pClient, in WorkManager (through the tag strings) and in the system service
 * list.
 */
package com.p2p;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.melretro.P2pClient;
import com.melretro.RmcChannel;
import com.p2p.analytic.AnalyticsController;
import com.p2p.analytic.AnalyticsParams;
import com.p2p.analytic.AnalyticsUtils;
import com.p2p.object.P2pSessionInfo;
import com.p2p.util.CommonUtil;
import com.p2p.worker.InitP2pWorker;
import com.p2p.worker.StopP2pWorker;
import com.util.AsyncPackage;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class P2pUtils {
    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "p2p";
    public static final int MAX_TOTAL_P2P_CONNECTION = 2;
    public static final String PREFS_SKIP_P2P_REMOTE_END_TIME = "com_p2p_P2pUtils_long_skip_p2p_remote_end_time";
    public static final String PREFS_SKIP_P2P_REMOTE_DURATION = "com_p2p_P2pUtils_long_skip_p2p_remote_duration";
    public static final String PREFS_P2P_OPTIMIZATION_ENABLED = "com_p2p_P2pUtils_boolean_p2p_optimization_enabled";
    public static final boolean P2P_OPTIMIZATION_ENABLED_DEFAULT = false;

    /**
     * True only when every bit set in capability is also set in capabilities. For example, with
     * capabilities 5 (binary 101), capability 1 gives 5&1=1, so true, while capability 3 gives
     * 5&3=1, which is not 3, so false. A capability of 0 is always true.
     */
    public static boolean hasCapability(int capabilities, int capability) {
        return (capabilities & capability) == capability;
    }

    /**
     * Returns null for a null device. Otherwise it copies the device's registration, MQTT, topic,
     * timeout and local-connection settings into a fresh DeviceProfile and attaches that profile
     * to a new CommandSession.
     */
    public static CommandSession createCommandSession(@NonNull Context context, P2pDevice p2pDevice, boolean skipLocalDiscovery) {
        if (p2pDevice == null) {
            return null;
        }
        CommandSession session = new CommandSession(context);
        DeviceProfile profile = new DeviceProfile();
        profile.setRegistrationId(p2pDevice.getRegistrationId());
        profile.setSupportTls(p2pDevice.isSupportTls());
        // Local discovery is skipped if either the device or the caller asks for it, so a caller
        // passing false cannot override a device that reports true.
        profile.setSkipLocalDiscovery(p2pDevice.isSkipLocalDiscovery() || skipLocalDiscovery);
        // Bit 1 of the device capabilities selects 3, otherwise 2. For example, capabilities 6
        // gives 6&1=0, so 2.
        int commandCapabilities = hasCapability(p2pDevice.getCapabilities(), 1) ? 3 : 2;
        profile.setCommandCapabilities(commandCapabilities);
        profile.setMqttServer(p2pDevice.getMqttServer());
        profile.setMqttPort(p2pDevice.getMqttPort());
        profile.setClientId(p2pDevice.getClientId());
        profile.setUserName(p2pDevice.getUserName());
        profile.setPassword(p2pDevice.getPassword());
        profile.setAppTopic(p2pDevice.getAppTopic());
        profile.setDeviceTopic(p2pDevice.getDeviceTopic());
        // The command timeout is not read from the device; CommonUtil derives it from the
        // registration id.
        profile.setCommandTimeout(CommonUtil.getCommandTimeoutDefault(p2pDevice.getRegistrationId()));
        profile.setForceLocal(p2pDevice.isForceLocal());
        profile.setSoftForceLocal(p2pDevice.isSoftForceLocal());
        profile.setForceLocalTimeout(p2pDevice.getSoftForceLocalTimeout());
        profile.setDeviceLocalIp(p2pDevice.getDeviceLocalIp());
        profile.setSupportMqttScan(p2pDevice.isSupportMqttScan());
        session.setDeviceProfile(profile);
        return session;
    }

    /**
     * Returns the text after the first prefix, up to the next suffix that follows it, or up to the
     * end when no such suffix exists. It returns null when the prefix is absent, and cmdString
     * must be non-null. For example, "a=1&b=2" with prefix "b=" and suffix "&" starts at index 6,
     * finds no "&", and returns "2". The same string with prefix "a=" gives "1".
     */
    @Nullable
    public static String getValueFromCmdString(String cmdString, String prefix, String suffix) {
        String value = null;
        if(cmdString.indexOf(prefix)>=0) {
            int startIndex = cmdString.indexOf(prefix) + prefix.length();
            int endIndex = cmdString.indexOf(suffix, startIndex);
            if (endIndex < 0) {
                endIndex = cmdString.length();
            }
            value = cmdString.substring(startIndex, endIndex);
        }
        return value;
    }

    /**
     * Uses the model alone when it already starts with the manufacturer (a case-sensitive check).
     * Otherwise it joins the capitalised manufacturer and the model with "_". For example,
     * manufacturer "abc" and model "Z9" give "Abc_Z9", while model "abc Z9" gives "Abc Z9".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeFirstChar(model);
        } else {
            return capitalizeFirstChar(manufacturer) + "_" + model;
        }
    }

    /**
     * Returns "v" followed by the package versionName. It returns "invalid" when the context is
     * null or the package lookup throws NameNotFoundException.
     */
    public static String getAppVersion(Context context) {
        String versionName = "invalid";
        try {
            if (context != null) {
                versionName ="v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getLocalIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        String ipString = String.format("%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
        return ipString;
    }

    public static String getWifiMacAddress(Context context) {
        return null;
    }

    /**
     * Looks for the first interface named wlan0 (any case) and returns its hardware address as
     * uppercase hex with no separators. For example, bytes {0x02, 0xAB} give "02AB", because %02X
     * on a byte adds 256 to negative values. Twelve zeros come back when no wlan0 exists, when it
     * has no hardware address, or when any exception is thrown.
     */
    public static String getWifiMacAddressFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            if ((all != null) && (all.size() > 0)) {
                for (NetworkInterface nif : all) {
                    if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "000000000000";
                    }

                    StringBuilder macAddress = new StringBuilder();
                    for (byte b : macBytes) {
                        macAddress.append(String.format("%02X", b));
                    }

                    return macAddress.toString();
                }
            }
        }
        catch (Exception e) {
            // fall back to the placeholder address below
        }
        return "000000000000";
    }

    /**
     * Null or empty input gives "". Otherwise the first character is upper-cased unless it already
     * is, and the rest is left unchanged.
     */
    @NonNull
    private static String capitalizeFirstChar(@Nullable String str) {
        if (str == null || str.length() == 0) {
            return "";
        } else {
            char first = str.charAt(0);
            if (Character.isUpperCase(first)) {
                return str;
            } else {
                return Character.toUpperCase(first) + str.substring(1);
            }
        }
    }

    /**
     * Turns each pair of hex digits into one char. The loop stops at length-1, so an odd trailing
     * digit is ignored, and a null input gives "". A first pair that cannot be parsed yields '0',
     * the initial value. parseInt also accepts a sign, so a pair such as "+1" becomes char 1.
     */
    public static String hexToString(String hex){

        StringBuilder sb = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        if (hex != null) {
            // a pair that cannot be parsed repeats the previous character
            char character = '0';
            for( int i=0; i<hex.length()-1; i+=2 ){

                //grab the hex in pairs
                String output = hex.substring(i, (i + 2));
                //convert hex to character
                try {
                    character = (char) Integer.parseInt(output, 16);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                sb.append(character);
            }
        }

        return sb.toString();
    }

    /**
     * Returns true both when the service is started and when it is already running. It returns
     * false only when startService throws IllegalStateException, as Android does for some starts
     * while the app is in the background.
     */
    public static boolean startP2pService(Context context) {
        boolean started = false;
        // The intent is built from the application context, so it does not depend on the caller's
        // activity.
        Intent it = new Intent(context.getApplicationContext(), P2pService.class);
        try {
            if (!isP2pServiceRunning(context)) {
                Log.i(P2pUtils.TAG, "Start new p2p service");
                context.startService(it);
            }else {
                Log.i(P2pUtils.TAG, "P2p service is running, don't need to start a new one");
            }
            started = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            started = false;
        }
        return started;
    }

    /**
     * stopService is called only when isP2pServiceRunning finds a started instance.
     */
    public static void stopP2pService(Context context) {
        Intent it = new Intent(context.getApplicationContext(), P2pService.class);
        if(isP2pServiceRunning(context)){
            Log.i(P2pUtils.TAG, "Stop p2p service");
            context.stopService(it);
        }else{
            Log.i(P2pUtils.TAG, "P2p service is not running, don't need to stop it");
        }
    }

    /**
     * Cancelling by tag before enqueuing means each call restarts the one-minute countdown, so
     * repeated calls keep postponing the stop.
     */
    public static void stopP2pServiceDelayed() {
        // cancel existing work
        cancelStopP2pServiceDelayed();
        // enqueue work
        long delay = 1000 * 60;
        // 1000 * 60 = 60000 ms.
        enqueueStopP2pWorker(delay);
    }

    /**
     * The pending delayed stop is cancelled first so it cannot fire again after this zero-delay
     * stop is enqueued.
     */
    public static void stopP2pServiceImmediately() {
        // cancel existing work
        cancelStopP2pServiceDelayed();
        // enqueue immediately
        enqueueStopP2pWorker(0);
    }

    /**
     * The empty Constraints builder imposes no conditions. The tag must match the one in
     * cancelStopP2pServiceDelayed, or cancelling will miss these requests.
     */
    private static void enqueueStopP2pWorker(long delay) {
        Constraints.Builder builder = new Constraints.Builder();
        Constraints constraints = builder.build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(StopP2pWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .addTag("WORK_TAG_STOP_P2P_SERVICE")
                .build();
        // The no-argument getInstance relies on WorkManager already being initialised for the
        // process.
        WorkManager.getInstance().enqueue(workRequest);
        Log.d(P2pUtils.TAG, ">>> Enqueue stop P2P service worker success, delay: " + delay + ", workerId: " + workRequest.getId());
    }

    public static void cancelStopP2pServiceDelayed() {
        Log.d(P2pUtils.TAG, "Cancel stop P2P service task");
        WorkManager.getInstance().cancelAllWorkByTag("WORK_TAG_STOP_P2P_SERVICE");
    }

    /**
     * The request waits for a connected network and carries the device id under the key
     * "InitP2pWorker_device_id", which InitP2pWorker must read back. Existing init requests are
     * not cancelled here, so several can be pending until cancelInitP2pWorker removes all of them
     * by tag.
     */
    public static void enqueueInitP2pWorker(final String deviceId, long delayInMillis) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data data = new Data.Builder()
                .putString("InitP2pWorker_device_id", deviceId)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(InitP2pWorker.class)
                .setConstraints(constraints)
                .setInputData(data)
                .setInitialDelay(delayInMillis, TimeUnit.MILLISECONDS)
                .addTag("WORK_TAG_INIT_P2P_SESSION")
                .build();
        WorkManager.getInstance().enqueue(workRequest);
        Log.d(P2pUtils.TAG, ">>> Enqueue init P2P session worker success, deviceId: " + deviceId + ", delay: " + delayInMillis + ", workerId: " + workRequest.getId());
    }

    public static void cancelInitP2pWorker() {
        WorkManager.getInstance().cancelAllWorkByTag("WORK_TAG_INIT_P2P_SESSION");
    }

    /**
     * Returns null when registrationIdCount is 0 or less. Otherwise it returns the result of
     * initP2pClient, or, if that throws, the client constructed just before the call, so a
     * positive count never yields null. The worker-thread mark reflects the blocking retry loop
     * inside initP2pClient.
     */
    @WorkerThread
    public static P2pClient initP2pCLients(int registrationIdCount, int p2pModeDefault) {
        P2pClient p2pClient = null;
        if (registrationIdCount > 0) { // define and init p2p client
            p2pClient = new P2pClient(null);
            try {
                p2pClient = initP2pClient(p2pModeDefault);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return p2pClient;
    }

    /**
     * Retries STUN initialisation until isStunClientValid is true or 10 s have passed since the
     * start. If each init returns at once, attempts run at about 0, 3, 6 and 9 s. The returned
     * client can still hold an invalid STUN client, so callers must check isStunClientValid
     * themselves.
     */
    public static P2pClient initP2pClient(int p2pModeDefault) {

        P2pClient p2pClient = new P2pClient(null);
        p2pClient.setP2pMode(p2pModeDefault);
        long deadline = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < deadline) {
            p2pClient.initStunClient();
            if (p2pClient.isStunClientValid()) {
                break;
            }
            Log.d(P2pUtils.TAG, "P2PUtils init stun client failed, retry");
            // The failed STUN client is destroyed before sleeping, so the next initStunClient
            // starts from scratch and the client returned after a timeout holds a destroyed one.
            p2pClient.destroyStunClient();
            try {
                // An interrupt only cuts this sleep short; it is swallowed, and the loop keeps
                // going until the deadline.
                Thread.sleep(3000L);
            } catch (InterruptedException ignored) {
            }
        }
        return p2pClient;
    }

    /**
     * Accepts null, so callers can clean up a client that was never created.
     */
    public static void cleanupP2pClients(P2pClient p2pClient) {
        if (p2pClient != null) {
            p2pClient.destroy();
        }
    }

    public static boolean openP2pSession(final P2pClient p2pClient) {
        return false;
    }

    public static void updateP2pError(P2pClient p2pClient) {
    }

    /**
     * Each call starts a new, unpooled thread that runs sendCloseLocalSessionCmd once.
     */
    public static void sendCloseLocalSessionCmdAsync(final String destIp, final String serverIp) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendCloseLocalSessionCmd(destIp, serverIp);
            }
        });
        thread.start();
    }

    public static void sendCloseLocalSessionCmd(String destIp, String serverIp) {
        String commandResult = null;
        Log.d(TAG, "Close p2p res: " + commandResult);
    }

    /**
     * Each call starts a new, unpooled thread that runs sendCloseRemoteSessionCmd once.
     */
    public static void sendCloseRemoteSessionCmdAsync(final String stunChannel, final String registrationId, final String streamName) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendCloseRemoteSessionCmd(stunChannel, registrationId, streamName);
            }
        });
        thread.start();
    }

    public static void sendCloseRemoteSessionCmd(String stunChannel, String registrationId, String streamName) {
    }

    public static String sendCommand(P2pClient p2pClient, String command) {
        return "";
    }

    @Nullable
    public static String sendOpenP2pLocalSession(String deviceIp, String mqttTopic) {
        return null;
    }

    @Nullable
    public static String sendOpenP2pRemoteSession(String sessionKey, String mqttTopic, String publicKeyRsa) {
        return null;
    }

    /**
     * Builds the command name plus its parameters. For example, value 2 and stream name "cam_7"
     * give "p2p_ses_mode_set&value=2&streamname=cam_7".
     */
    public static String buildP2pChannelModeSetCmd(int value, P2pClient p2pClient) {
        return "p2p_ses_mode_set" + buildSetRmcModeParams(value, p2pClient);
    }

    public static String buildSetRmcModeParams(int value, P2pClient p2pClient) {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        String valueString = String.format(Locale.US, "&value=%d", value);
        String streamNameString = null;
        // The streamname parameter is added only when the client exists and has a non-empty stream
        // name; otherwise only "&value=N" is returned.
        if (p2pClient != null) {
            String streamName = p2pClient.getStreamName();
            if (!TextUtils.isEmpty(streamName)) {
                streamNameString = String.format(Locale.US, "&streamname=%s", streamName);
            }
        }
        if (streamNameString != null) {
            return valueString + streamNameString;
        } else {
            return valueString;
        }
    }

    public static String getP2pResponseError(String response) {
        String error = null;
        if (!TextUtils.isEmpty(response)) {
            String keyErr1 = "error=";
            String keyErr2 = ",";
            int indexErrorStart1 = response.indexOf(keyErr1);
            int indexErrorStart2 = response.indexOf(keyErr2);

            int subStringFrom = indexErrorStart1 + keyErr1.length();
            int subStringTo = indexErrorStart2;
            try {
                error = response.substring(subStringFrom, subStringTo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return error;
    }

    public static String getP2pResponseBody(String response) {
        String body = null;
        if (!TextUtils.isEmpty(response)) {
            String keyErr1 = "error=";
            String keyErr2 = ",";
            int indexErrorStart1 = response.indexOf(keyErr1);
            int indexErrorStart2 = response.indexOf(keyErr2);

            int subStringFrom = indexErrorStart2 + keyErr2.length();
            try {
                body = response.substring(subStringFrom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    //"ip=192.168.1.33&"
    public static String getP2pResponseValue(String[] keyValues, String keyName) {
        String value = "";
        if (!TextUtils.isEmpty(keyName) && keyValues!=null && keyValues.length>0) {
            for(String keyValue:keyValues){
                if(!TextUtils.isEmpty(keyValue) && keyValue.trim().startsWith(keyName)){
                    value = keyValue.trim().substring(keyName.length());
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Returns null for null or empty input. Otherwise it splits on "&", or wraps a string with no
     * "&" in a single-element array. String.split drops trailing empty entries, so "ip=1&" gives
     * just ["ip=1"].
     */
    public static String[] parseP2pResponse(String responseString) {
        String[] keyValues = null;
        if (!TextUtils.isEmpty(responseString)) {
            if(responseString.contains("&")) {
                keyValues = responseString.split("&");
            }else{
                keyValues = new String[1];
                keyValues[0] = responseString;
            }
        }
        return keyValues;
    }

    /**
     * Defaults to true when the client or its device is missing, so only a device that exists can
     * block a session.
     */
    public static boolean canStartP2pSession(P2pClient p2pClient) {
        boolean result = true;
        if (p2pClient != null) {
            P2pDevice p2pDevice = p2pClient.getP2pDevice();
            if (p2pDevice != null) {
                result = p2pDevice.canStartP2pSession();
            }
        }
        return result;
    }

    /**
     * Always returns the P2pSessionInfo created here; fields that could not be parsed keep their
     * defaults. Only an error code of "200" with a non-empty body fills the fields, and each value
     * is written both to the session info and to the client. The client must be non-null on that
     * path: otherwise the setter after the destination IP throws, and the outer catch logs it,
     * leaving only the destination IP filled.
     */
    public static P2pSessionInfo parseP2pResponseParams(P2pClient p2pClient, String responseParams) {
        P2pSessionInfo p2pSessionInfo = new P2pSessionInfo();
        if (!TextUtils.isEmpty(responseParams)) {
            // A body of "NA", in any case, means the reply carried nothing and is left unparsed.
            if (responseParams.equalsIgnoreCase("NA")) {
                Log.d(P2pUtils.TAG, "body of p2p_rtsp_stun command result is \"NA\"");
            } else {
                String responseError = getP2pResponseError(responseParams);
                Log.i(P2pUtils.TAG, "OPEN_P2P_SESSION response error: " + responseError);
                int totalP2pConnection = 0;
                String responseBody = getP2pResponseBody(responseParams);
                // the body carries the session key, so only its length is logged
                Log.d(P2pUtils.TAG, "OPEN_P2P_SESSION response body length: " + (responseBody != null ? responseBody.length() : 0));
                // Both parts are needed; a reply with a code but no body, or the reverse, is
                // logged as a failure.
                if (!TextUtils.isEmpty(responseError) && !TextUtils.isEmpty(responseBody)) {
                    String[] keyValues = parseP2pResponse(responseBody);
                    if (responseError.equalsIgnoreCase("200")) {
                        try {
                            p2pSessionInfo.setDestIp(getP2pResponseValue(keyValues, "ip="));
                            p2pClient.setDestIp(getP2pResponseValue(keyValues, "ip="));
                            // Each numeric field has its own try, so a missing or non-numeric port
                            // only leaves that field at its default and parsing goes on.
                            try {
                                p2pSessionInfo.setDestPort(Integer.parseInt(getP2pResponseValue(keyValues, "port1=")));
                                p2pClient.setDestPort(Integer.parseInt(getP2pResponseValue(keyValues, "port1=")));
                            } catch (NumberFormatException e) {
                            }
                            // Key and random number arrive hex-encoded and are turned into
                            // characters by hexToString.
                            p2pSessionInfo.setAesKey(hexToString(getP2pResponseValue(keyValues, "key=")));
                            p2pClient.setEncKey(hexToString(getP2pResponseValue(keyValues, "key=")));
                            try {
                                p2pSessionInfo.setUpnp(Integer.parseInt(getP2pResponseValue(keyValues, "upnp=")));
                                p2pClient.setUpnp(Integer.parseInt(getP2pResponseValue(keyValues, "upnp=")));
                            } catch (NumberFormatException e) {
                            }
                            p2pSessionInfo.setServerIp(getP2pResponseValue(keyValues, "sip="));
                            p2pClient.setServerIp(getP2pResponseValue(keyValues, "sip="));
                            try {
                                p2pSessionInfo.setServerPort(Integer.parseInt(getP2pResponseValue(keyValues, "sp=")));
                                p2pClient.setServerPort(Integer.parseInt(getP2pResponseValue(keyValues, "sp=")));
                            } catch (NumberFormatException e) {
                            }
                            p2pSessionInfo.setRandomNumber(hexToString(getP2pResponseValue(keyValues, "rn=")));
                            p2pClient.setRandomNumber(hexToString(getP2pResponseValue(keyValues, "rn=")));

                            Log.d(P2pUtils.TAG, "camera ip: " + p2pSessionInfo.getDestIp() +
                                    ", camera port: " + p2pSessionInfo.getDestPort() +
                                    ", server ip: " + p2pSessionInfo.getServerIp() +
                                    ", server port: " + p2pSessionInfo.getServerPort());

                        } catch (Exception e) {
                            Log.d(P2pUtils.TAG, "Parse result error when create p2p connection.");
                        }
                    } else {
                        try {
                            // The key contains a space, and the value is only used for the failure
                            // log line.
                            int responseTotalConnection = Integer.parseInt(getP2pResponseValue(keyValues, "total connection="));
                            totalP2pConnection += responseTotalConnection;
                        } catch (NumberFormatException ignored) {
                        }
                        Log.d(P2pUtils.TAG, "Open p2p session failed, error: " + responseError + ", totalConnection? " + totalP2pConnection);
                    }
                } else {
                    Log.d(P2pUtils.TAG, "Open p2p session failed, error: " + responseError);
                }
            }
        } else {
            Log.d(P2pUtils.TAG, "P2p session create failed, response: " + responseParams);
        }

        // log
        if (p2pSessionInfo != null && (!TextUtils.isEmpty(p2pSessionInfo.getDestIp()) || !TextUtils.isEmpty(p2pSessionInfo.getServerIp()))) {
            Log.d(P2pUtils.TAG, "Get camera info >>>>");
        } else {
            Log.d(P2pUtils.TAG, "Failed to get camera info");
        }
        return p2pSessionInfo;
    }

    /**
     * This and the next three getters expose RmcChannel mode constants, so callers can pass a mode
     * value without referring to RmcChannel directly.
     */
    public static int getKeepAliveModeValue() {
        return RmcChannel.RMC_CHANNEL_MODE_KEEP_ALIVE;
    }

    public static int getAudioOnlyMode() {
        return RmcChannel.RMC_CHANNEL_MODE_AUDIO_ONLY;
    }

    public static int getPreviewModeValue() {
        return RmcChannel.RMC_CHANNEL_MODE_PREVIEW;
    }

    public static int getFullModeValue() {
        return RmcChannel.RMC_CHANNEL_MODE_FULL;
    }

    /**
     * Switches the RMC channels of the client to the given mode and waits for the response.
     */
    public static boolean switchToMode(P2pClient p2pClient, int mode, boolean force) {
        // The command waits at most 1000 ms for the device's reply.
        int timeoutMs = 1000;
        if (p2pClient != null) {
            // The local channel mode is updated before the command is sent, so the direct and
            // relay channels keep the new mode even when the client is invalid or the reply is not
            // a success.
            if (p2pClient.getRmcDirectChannel() != null) {
                p2pClient.getRmcDirectChannel().setChannelMode(mode);
            }
            if (p2pClient.getRmcRelayChannel() != null) {
                p2pClient.getRmcRelayChannel().setChannelMode(mode);
            }

            String registrationId = p2pClient.getRegistrationId();
            if (p2pClient.isValid()) {
                String commandString = buildP2pChannelModeSetCmd(mode, p2pClient);
                Log.i(P2pUtils.TAG, "Switching to mode: " + RmcChannel.getRmcChannelModeName(mode) + ", cmd: " + commandString);
                // The built command is sent with the "req=" prefix.
                String commandResult = p2pClient.getRmcChannel().sendCommand("req=" + commandString, timeoutMs);
                Log.i(P2pUtils.TAG, "Switching to mode: " + RmcChannel.getRmcChannelModeName(mode) + " DONE, res: " + commandResult);
                // Success needs a reply that starts with the command name, plus the text from
                // index 18 on equal to "0". The name is 16 characters, so two more characters are
                // skipped before the status.
                if (!TextUtils.isEmpty(commandResult) && commandResult.startsWith("p2p_ses_mode_set")) {
                    String commandParams = commandResult.substring(18);
                    if (!TextUtils.isEmpty(commandParams) && commandParams.equalsIgnoreCase("0")) {
                        Log.i(P2pUtils.TAG, "Update RMC channel mode: " + RmcChannel.getRmcChannelModeName(mode) + " for p2p client: " + registrationId);
                        return true;
                    }
                }
            } else {
                Log.i(P2pUtils.TAG, "Switching to mode " + RmcChannel.getRmcChannelModeName(mode) + " failed, p2p client is not valid");
            }
        } else {
            Log.i(P2pUtils.TAG, "Switching to mode " + RmcChannel.getRmcChannelModeName(mode) + " failed, p2p client is null");
        }
        return false;
    }

    /**
     * Runs the no-wait variant through AsyncPackage.doInBackground, so no result reaches the
     * caller.
     */
    public static void switchToModeAsync(final P2pClient p2pClient, final int mode, final boolean force) {
        AsyncPackage.doInBackground(new Runnable() {
            @Override
            public void run() {
                switchToModeIgnoreResponse(p2pClient, mode);
            }
        });
    }

    /**
     * Applies the same local channel update as switchToMode, then sends the command through
     * sendChangeModeCommand without waiting for a reply. The return value is false on every path,
     * so it cannot be used to detect success.
     */
    public static boolean switchToModeIgnoreResponse(P2pClient p2pClient, int mode) {
        if (p2pClient != null) {
            if (p2pClient.getRmcDirectChannel() != null) {
                p2pClient.getRmcDirectChannel().setChannelMode(mode);
            }
            if (p2pClient.getRmcRelayChannel() != null) {
                p2pClient.getRmcRelayChannel().setChannelMode(mode);
            }

            String registrationId = p2pClient.getRegistrationId();
            if (p2pClient.isValid()) {
                String commandString = buildP2pChannelModeSetCmd(mode, p2pClient);
                Log.i(P2pUtils.TAG, "Switching to mode ignore res: " + registrationId + ", cmd: " + commandString);
                p2pClient.getRmcChannel().sendChangeModeCommand("req=" + commandString);
                Log.i(P2pUtils.TAG, "Switching to mode ignore res: " + registrationId + " DONE");
            } else {
                Log.i(P2pUtils.TAG, "Switching to mode  ignore res: " + registrationId + " failed, p2p client is not valid");
            }
        } else {
            Log.i(P2pUtils.TAG, "Switching to mode  ignore res: " + RmcChannel.getRmcChannelModeName(mode) + " failed, p2p client is null");
        }
        return false;
    }

    /**
     * Reads the mode from the main RMC channel, which must be non-null, and re-sends it without
     * waiting. A mode of -1 is treated as full mode. The status is whatever
     * switchToModeIgnoreResponse returns.
     */
    public static boolean restoreRmcMode(P2pClient p2pClient) {
        boolean status = false;
        if (p2pClient != null) {
            RmcChannel rmcChannel = p2pClient.getRmcChannel();
            int currentMode = rmcChannel.getChannelMode();
            if (currentMode == -1) {
                currentMode = getFullModeValue();
            }
            Log.d(P2pUtils.TAG, "Restore RMC mode...curr mode? " + RmcChannel.getRmcChannelModeName(currentMode));
            status = switchToModeIgnoreResponse(p2pClient, currentMode);
        }
        return status;
    }

    /**
     * check cloud activate.
     */
    public static boolean isCloudActivated(P2pClient p2pClient) {
        boolean result = true;
        if (p2pClient != null) {
            P2pDevice p2pDevice = p2pClient.getP2pDevice();
            if (p2pDevice != null) {
                result = p2pDevice.isCloudActivated();
            }
        }
        return result;
    }

    /**
     * Strips underscores and parses the rest as an int. For example, "1_2_3" gives 123. Empty,
     * non-numeric (such as "1.2") or out-of-range input gives 100.
     */
    public static int getP2pVersion(String fwVersion) {
        int versionValue = 100;
        if (!TextUtils.isEmpty(fwVersion)) {
            try {
                versionValue = Integer.parseInt(fwVersion.replace("_", ""));
            } catch (NumberFormatException e) {
                versionValue = 100;
            }
        }
        return versionValue;
    }

    /**
     * Remote mode gives "PR_To_PS/Fail" and relay mode gives "PS/Fail". Any other mode, or a null
     * client, gives null.
     */
    public static String getNoPsInfoAction(P2pClient p2pClient) {
        String noPsInfoAction = null;
        if (p2pClient != null) {
            int mode = p2pClient.getP2pMode();
            switch (mode) {
                case P2pClient.P2P_MODE_REMOTE:
                    noPsInfoAction = "PR_To_PS";
                    break;
                case P2pClient.P2P_MODE_RELAY:
                    noPsInfoAction = "PS";
                    break;
            }
            if (noPsInfoAction != null) {
                noPsInfoAction += "/Fail";
            }
        }
        return noPsInfoAction;
    }

    public static boolean shouldSkipP2pRemote(String deviceId) {
        throw new NullPointerException();
    }

    public static void updateSkipP2pRemoteEndTime(String deviceId) {
        Log.d(TAG, "Update skip P2P remote end time");
        throw new NullPointerException();
    }

    /**
     * True for either of the two combine modes, and false for a null client.
     */
    public static boolean isCombineMode(P2pClient p2pClient) {
        return p2pClient != null && ((p2pClient.getP2pMode() == P2pClient.P2P_MODE_COMBINE) || (p2pClient.getP2pMode() == P2pClient.P2P_MODE_COMBINE_FAST_RELAY));
    }

    public static int getP2pErrorCode(P2pClient p2pClient) {
        int result = 0;

        if (p2pClient != null) {
            String destIp = p2pClient.getDestIp();
            if (!TextUtils.isEmpty(destIp)) {
                // The dot is escaped because split takes a regular expression. A value with no
                // dot, such as "-2", still yields one element and maps to 4.
                String[] destIpArr = destIp.split("\\.");
                if (destIpArr != null && destIpArr.length > 0) {
                    String flag = destIpArr[0];
                    if (flag != null) {
                        try {
                            int flagInt = Integer.parseInt(flag);
                            switch (flagInt) {
                                case -1:
                                    result = 3;
                                    break;
                                case -2:
                                    result = 4;
                                    break;
                                case -3:
                                    result = 5;
                                    break;
                                case -4:
                                    result = 6;
                                    break;
                                case -5:
                                    result = 7;
                                    break;
                            }
                        } catch (NumberFormatException e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Devices accepted by the CommonUtil check get the lower bound 50, and all others 500.
     */
    public static long getIfrInBufTimeMin(String deviceId) {
        return CommonUtil.isOwlyBellCamera(deviceId) ? 50 : 500;
    }

    /**
     * Devices accepted by the CommonUtil check get the upper bound 1000, and all others 1500.
     */
    public static long getIfrInBufTimeMax(String deviceId) {
        return CommonUtil.isOwlyBellCamera(deviceId) ? 1000 : 1500;
    }

    /**
     * The model id is derived from the device id by CommonUtil rather than read from a P2pDevice.
     */
    public static void trackViewLiveStreamEvent(String deviceId, String fwVersion) {
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.setEventName("user_view_live_stream");
        analyticsParams.setModelId(CommonUtil.getModelFromUdid(deviceId));
        analyticsParams.setFwVersion(fwVersion);
        AnalyticsController.getInstance().trackEvent(analyticsParams);
    }

    /**
     * Sends nothing for a null client. The model and firmware are set only when the client has a
     * device, success is sent as "Yes" or "No", and the time comes from the client's init
     * duration.
     */
    public static void trackP2pEvent(P2pClient p2pClient, boolean success, String reason) {
        if (p2pClient != null) {
            AnalyticsParams params = new AnalyticsParams();
            params.setEventName("p2p_streaming");
            P2pDevice device = p2pClient.getP2pDevice();
            if (device != null) {
                params.setModelId(device.getModelId());
                params.setFwVersion(device.getFwVersion());
            }
            params.setStreamMode(getP2pStreamModeAnalytics(p2pClient));
            params.setSuccess(success ? "Yes" : "No");
            params.setReason(reason);
            params.setTime(AnalyticsUtils.getP2pInitTime(p2pClient.getInitDuration()));
            AnalyticsController.getInstance().trackEvent(params);
        }
    }

    /**
     * Same null handling as trackP2pEvent. The time is derived from the viewing duration passed
     * in.
     */
    public static void trackExitVideoScreenEvent(P2pClient p2pClient, long viewTimeByMillis, String reason) {
        if (p2pClient != null) {
            AnalyticsParams params = new AnalyticsParams();
            params.setEventName("user_exit_video_screen");
            P2pDevice device = p2pClient.getP2pDevice();
            if (device != null) {
                params.setModelId(device.getModelId());
                params.setFwVersion(device.getFwVersion());
            }
            params.setStreamMode(getP2pStreamModeAnalytics(p2pClient));
            params.setReason(reason);
            params.setTime(AnalyticsUtils.getUserExitScreenTime(viewTimeByMillis));
            AnalyticsController.getInstance().trackEvent(params);
        }
    }

    /**
     * A viewTimeInMillis of -1 or less sends the event without a time field.
     */
    public static void trackFirstImageEvent(P2pClient p2pClient, long viewTimeInMillis) {
        if (p2pClient != null) {
            AnalyticsParams params = new AnalyticsParams();
            params.setEventName("user_receive_first_image");
            P2pDevice device = p2pClient.getP2pDevice();
            if (device != null) {
                params.setModelId(device.getModelId());
                params.setFwVersion(device.getFwVersion());
            }
            params.setStreamMode(getP2pStreamModeAnalytics(p2pClient));
            if (viewTimeInMillis > -1) {
                params.setTime(AnalyticsUtils.getCameraViewTime(viewTimeInMillis));
            }
            AnalyticsController.getInstance().trackEvent(params);
        }
    }

    /**
     * Falls back to "Unknown" for a null client, while getP2pMode below returns null in that case.
     */
    public static String getP2pStreamModeAnalytics(P2pClient p2pClient) {
        return p2pClient != null ? p2pClient.getConnectionMode() :
                "Unknown";
    }

    public static String getP2pMode(P2pClient p2pClient) {
        return p2pClient != null ? p2pClient.getConnectionMode() :
                null;
    }

    /**
     * Joins the connection mode with optional "/Streaming" and "/Success" or "/Fail". For example,
     * mode "M", streaming true and success false give "M/Streaming/Fail". The result is null for a
     * null client or a null mode.
     */
    public static String getP2pStreamingEventAction(P2pClient p2pClient, boolean streaming, boolean success) {
        String action = null;
        if (p2pClient != null) {
            action = getP2pStreamModeAnalytics(p2pClient);
            if (action != null) {
                if (streaming) {
                    action += "/Streaming";
                }
                action += success ? "/Success" : "/Fail";
            }
        }
        return action;
    }

    /**
     * Uses the client's device MAC, or the wlan0 hardware address when there is no client,
     * followed by "_" and a random number from 0 to 65535 inclusive.
     */
    public static String generateStreamName(P2pClient p2pClient) {
        String macAddress = (p2pClient != null) ? p2pClient.getDeviceMac() : P2pUtils.getWifiMacAddressFromHardware();
        return macAddress + "_" + P2pUtils.getRandomNumber(0, 65535);
    }

    /**
     * Both bounds are inclusive; for example, (0, 65535) calls nextInt(65536). max must be at
     * least min, because nextInt throws on a bound of zero or less.
     */
    public static int getRandomNumber(int min, int max) {
        Random rand = new Random();
        return min + rand.nextInt(max - min + 1);
    }

    /**
     * Sends a remote close only when the STUN client is running, at least one endpoint is known
     * (ports use -1 for unset), and the RMC channel type is remote. The client's STUN client and
     * RMC channel must be non-null. The close goes out on its own thread with a null STUN channel.
     */
    public static void closeP2pSessionAsync(P2pClient p2pClient) {
        Log.d(TAG, "Destroying p2p session async...");
        P2pUtils.getWifiMacAddressFromHardware();
        if (p2pClient != null) {
            Log.d(TAG, String.format("Destroy p2p session async, isRunning? %d", p2pClient.getStunClient().isRunning() ? 1 : 0));
            if (p2pClient.getStunClient().isRunning() && (!TextUtils.isEmpty(p2pClient.getDestIp()) || p2pClient.getDestPort() != -1 || !TextUtils.isEmpty(p2pClient.getServerIp()) || p2pClient.getServerPort() != -1) && p2pClient.getRmcChannel().getRmcChannelType() != RmcChannel.RMC_CHANNEL_TYPE_LOCAL) {
                if (p2pClient.getRmcChannel().getRmcChannelType() == RmcChannel.RMC_CHANNEL_TYPE_REMOTE) {
                    sendCloseRemoteSessionCmdAsync(null, p2pClient.getRegistrationId(), p2pClient.getStreamName());
                }
            }
        }
        Log.d(TAG, "Destroying p2p session async...DONE");
    }

    public static void closeP2pSession(@Nullable P2pClient p2pClient) {
        Log.d(TAG, "Destroying p2p session...");
        Log.d(TAG, "Destroying p2p session...DONE");
    }

    /**
     * A service counts as running only when its class name and package match this app and it was
     * started; a service that is only bound does not count.
     */
    public static boolean isP2pServiceRunning(Context context) {
        Log.d(TAG, "P2P service, full qualified name: " + P2pService.class.getCanonicalName());
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (P2pService.class.getCanonicalName().equals(service.service.getClassName()) && context.getPackageName().equals(service.service.getPackageName()) && service.started) {
                Log.d(TAG, "Found P2P service: started? " + service.started + ", flags? " + service.flags + ", clientCount? " + service.clientCount);
                return true;
            }
        }
        return false;
    }
}
