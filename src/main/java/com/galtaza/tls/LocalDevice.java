/*
 * Sends command strings to a device on the local network, either over TLS-PSK through a
 * SecureDevice on port 4433 or, when TLS support is not established, as a plain HTTP GET to the
 * device's address. TLS support is decided by a probe; a passing result is stored in the
 * "tls_config" shared preferences under keys built from the reg id, so later instances skip the
 * probe. Until a probe passes in this process or a cached pass exists, commands go over HTTP.
 * Reply values are extracted by stripping the echoed command name.
 */
package com.galtaza.tls;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class LocalDevice {
    private static final String TAG = "LocalDevice";
    private String deviceIp;
    private String httpPort;
    private String tlsPort;
    private SharedPreferences preferences;
    private SecureDevice secureDevice;
    private String regId;
    /**
     * Preference key set once this reg id has been probed; both keys stay null when regId is null,
     * which disables all caching.
     */
    private String regIdTestKey;
    private String tlsSupportKey;
    /**
     * Stripped from commands to find the echoed name in sendCommandAndGetValue; setCommandPrefix
     * keeps SecureDevice's copy in step.
     */
    private String commandPrefix = "action=command&command=";
    private Context context;

    /**
     * No PSK identity is passed, so SecureDevice sends through TLSPSK.sendDef.
     */
    public LocalDevice(Context context, String deviceIp, String regId) {
        this.preferences = context.getSharedPreferences("tls_config", Context.MODE_PRIVATE);
        this.deviceIp = deviceIp;
        this.httpPort = "80";
        this.tlsPort = "4433";
        this.regId = regId;
        this.context = context;
        if (regId != null) {
            regIdTestKey = "is_reg_id_test_" + regId;
            tlsSupportKey = "is_tls_support_" + regId;
        }
        this.secureDevice = new SecureDevice(deviceIp, tlsPort);
    }
    /**
     * With a PSK identity present, SecureDevice sends through TLSPSK.send instead of sendDef.
     */
    public LocalDevice(Context context, String deviceIp, String regId, String pskIdentity, String pskKey) {
        this.preferences = context.getSharedPreferences("tls_config", Context.MODE_PRIVATE);
        this.deviceIp = deviceIp;
        this.httpPort = "80";
        this.tlsPort = "4433";
        this.regId = regId;
        this.context = context;
        if (regId != null) {
            regIdTestKey = "is_reg_id_test_" + regId;
            tlsSupportKey = "is_tls_support_" + regId;
        }
        this.secureDevice = new SecureDevice(deviceIp, tlsPort, pskIdentity, pskKey);
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    /**
     * Returns the get_version reply with its echoed name removed, or null if no usable reply came
     * back.
     */
    public String getFwVersion() throws SocketException {
        return sendCommandAndGetValue(commandPrefix + "get_version");
    }

    public SecureDevice getSecureDevice() {
        return secureDevice;
    }

    public String getUuid() throws ConnectException {
        return sendCommandAndGetValue(commandPrefix + "get_udid");
    }

    /**
     * Returns the whole body for any 2xx status, joined without line breaks since readLine drops
     * them, and null for any other status. The same timeout in milliseconds is used for connect
     * and read; IOExceptions propagate, and the finally block closes the reader and disconnects in
     * every case.
     */
    public String httpGet(String urladdress, int timeout) throws IOException {
        BufferedReader in = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urladdress);
            long start = System.currentTimeMillis();
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeout);

            Log.i(TAG, "--> Request " + urladdress);
            int responseCode = urlConnection.getResponseCode();
            Log.i(TAG, "<-- Response status code " + responseCode);
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                String data = response.toString();
                long end = System.currentTimeMillis();
                Log.i(TAG, "<-- Response time " + (end - start) + ", data " + data);
                return data;
            } else {
                return null;
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public boolean isSameDeviceIp(String ip) {
        // Throws NullPointerException if deviceIp is null; a null ip argument gives false.
        return deviceIp.equalsIgnoreCase(ip);
    }

    /**
     * A cached pass needs both keys true; otherwise the answer is SecureDevice's in-memory flag,
     * which is false until a probe succeeds in this process.
     */
    public boolean isSupportTLS() {
        // this device passed the test before, use the cached result
        if (regId != null && preferences.getBoolean(regIdTestKey, false)
                && preferences.getBoolean(tlsSupportKey, false)) {
            return true;
        }
        return secureDevice.isSupportTLSPSK();
    }

    /**
     * Probes on SecureDevice's worker thread only when this reg id has no cached result. Only a
     * pass is written, so a device that fails is probed again on the next call; commit writes
     * synchronously, on that worker thread.
     */
    public void performTest() {
        if (regId != null) {
            if (!preferences.getBoolean(regIdTestKey, false)) {
                secureDevice.performTest(new SecureDevice.TLSTestCallback() {
                    @Override
                    public void onDone(boolean supportTLSPSK, String uuid) {
                        if (supportTLSPSK) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean(regIdTestKey, true);
                            editor.putBoolean(tlsSupportKey, true);
                            editor.commit();
                        }
                    }
                });
            } else {
                boolean preResult = preferences.getBoolean(tlsSupportKey, false);
                Log.w(TAG, "Device " + regId + " is already test TLS support. Cache result is : " + preResult);
            }
        } else {
            Log.w(TAG, "Reg id is null, do not perform test");
        }
    }

    /**
     * Probes on the calling thread, so it blocks for the network round trip, and unlike
     * performTest it probes even when a cached result exists. A pass is persisted with apply,
     * which writes in the background.
     */
    public TLSResponse performTestBlock() {
    	TLSResponse tlsResponse = secureDevice.performTestBlock();
    	if (regIdTestKey != null && tlsSupportKey != null && secureDevice.isSupportTLSPSK()) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(regIdTestKey, true);
			editor.putBoolean(tlsSupportKey, true);
			editor.apply();
    	}
    	return tlsResponse;
    }

    public String sendCommandAndGetResponse(String command) {
        return sendCommandAndGetResponse(command, 20000);
    }

    /**
     * Picks the transport on each call through isSupportTLS. Over TLS, a reply counts only when
     * its code is 0, and the timeout is not used. Over HTTP, the command becomes the raw query
     * string, and an IOException or non-2xx status yields null.
     */
    public String sendCommandAndGetResponse(String command, int timeout) {
        String response = null;
        if (isSupportTLS()) {
            TLSResponse res = secureDevice.sendCommand(command);
            if (res != null && res.getCode() == 0) {
                response = res.getResponse();
            }
            if (res == null) {
                Log.e(TAG, "TLS response is null");
            } else {
                Log.w(TAG, "TLS res: " + res.toString());
            }
        } else {
            try {
                response = httpGet("http://" + deviceIp + "/?" + command, timeout);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.w(TAG, "Return response: " + response);
        return response;
    }

    /**
     * Example with the default prefix: "action=command&command=get_version" gives the name
     * "get_version", and a reply "get_version: 1.2" becomes "1.2". A reply that does not echo the
     * name is returned unchanged; null stays null.
     */
    public String sendCommandAndGetValue(String command) {
        String value = command.replace(commandPrefix, "");
        String response = sendCommandAndGetResponse(command);
        return response != null ? response.replace(value + ": ", "") : response;
    }

    public String sendCommandAndGetValue(String command, int timeout) {
        String value = command.replace(commandPrefix, "");
        String response = sendCommandAndGetResponse(command, timeout);
        return response != null ? response.replace(value + ": ", "") : response;
    }

    /**
     * A null prefix is ignored; the new prefix is also pushed to SecureDevice so its probe command
     * uses it.
     */
    public void setCommandPrefix(String prefix) {
        if (prefix == null) {
            return;
        }
        this.commandPrefix = prefix;
        secureDevice.setCommandPrefix(this.commandPrefix);
    }

    /**
     * SecureDevice is updated too, so both transports target the new address on the next call.
     */
    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
        this.secureDevice.setIp(this.deviceIp);
    }
}
