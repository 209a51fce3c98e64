/*
 * Routes text commands to a local gateway. When TLS support is known, commands go over TLS-PSK
 * through a SecureDevice on port 4433; otherwise they go as a plain HTTP GET. A positive TLS test
 * result is cached in the "tls_config" shared preferences under two keys built from the
 * registration id, so later instances for the same id go straight to TLS. Until a test succeeds or
 * the cache says so, isSupportTLS returns false and commands use HTTP. Replies of the form "name:
 * value" are cut down to the value by sendCommandAndGetValue.
 */
package com.jalbebex.tls;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.galtaza.tls.TLSResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class LocalDevice {
    private static final String TAG = LocalDevice.class.getSimpleName();

    private String deviceIp;
    private String httpPort;
    private String tlsPort;

    /**
     * Owns the TLS path; it is created by the constructor and kept in step by setDeviceIp and
     * setCommandPrefix.
     */
    private SecureDevice secureDevice;

    /**
     * Must match the prefix in front of raw commands, because sendCommandAndGetValue removes it to
     * find the reply label.
     */
    private String commandPrefix = "action=command&command=";

    // Fields
    private String regId;
    /**
     * Both keys stay null when regId is null, so every use of them is guarded by a regId or key
     * null check.
     */
    private String regIdTestKey;
    private String tlsSupportKey;

    private SharedPreferences preferences;
    private Context context;

    /**
     * The SecureDevice is created without a PSK, so its commands go through TLSPSK.sendDef.
     */
    public LocalDevice(Context context, String gatewayIp, String regId) {
        this.preferences = context.getSharedPreferences("tls_config", Context.MODE_PRIVATE);

        this.deviceIp = gatewayIp;
        this.httpPort = "80";
        this.tlsPort = "4433";
        this.regId = regId;
        this.context = context;

        if (regId != null) {
            this.regIdTestKey = "is_reg_id_test_" + regId;
            this.tlsSupportKey = "is_tls_support_" + regId;
        }
        secureDevice = new SecureDevice(gatewayIp, tlsPort);
    }

    /**
     * The SecureDevice gets the PSK and identity, so its commands go through TLSPSK.send with
     * them.
     */
    public LocalDevice(Context context, String gatewayIp, String regId, String psk, String pskId) {
        this.preferences = context.getSharedPreferences("tls_config", Context.MODE_PRIVATE);

        this.deviceIp = gatewayIp;
        this.httpPort = "80";
        this.tlsPort = "4433";
        this.regId = regId;
        this.context = context;

        if (regId != null) {
            this.regIdTestKey = "is_reg_id_test_" + regId;
            this.tlsSupportKey = "is_tls_support_" + regId;
        }
        this.secureDevice = new SecureDevice(gatewayIp, tlsPort, psk, pskId);
    }

    /**
     * A null prefix is ignored. Otherwise both objects are updated, so the get_udid test and the
     * reply stripping here use the same prefix.
     */
    public void setCommandPrefix(String commandPrefix) {
        if (commandPrefix != null) {
            this.commandPrefix = commandPrefix;
            this.secureDevice.setCommandPrefix(commandPrefix);  // <-- set to TLS PSK
        }
    }

    /**
     * Updates both paths so HTTP and TLS requests reach the same host.
     */
    public void setDeviceIp(String ip) {
        this.deviceIp = ip;
        this.secureDevice.setIp(ip);
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    /**
     * The comparison ignores case and is made on the stored ip, so the stored ip must be non-null.
     */
    public boolean isSameDeviceIp(String deviceIp) {
        return this.deviceIp.equalsIgnoreCase(deviceIp);
    }

    /**
     * Runs the TLS test at most until it succeeds once for this regId. Only a positive result is
     * written, so after a failure the test runs again on the next call. The callback and its
     * blocking commit() run on SecureDevice's executor thread, not the caller's.
     */
    public void performTest() {
        if (regId != null) {
            if (!preferences.getBoolean(regIdTestKey, false)) {
                secureDevice.performTest(new SecureDevice.TLSTestCallback() {
                    @Override
                    public void onDone(boolean supported, String udid) {
                        if (supported) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean(regIdTestKey, true);
                            editor.putBoolean(tlsSupportKey, true);
                            editor.commit();
                        }
                    }
                });
            } else {
                boolean supported = preferences.getBoolean(tlsSupportKey, false);
                Log.w(TAG, "Device " + regId + " is already test TLS support. Cache result is : " + supported);
            }
        } else {
            Log.w(TAG, "Reg id is null, do not perform test");
        }
    }

    /**
     * Always runs the test on the calling thread, ignoring the cache. On success it writes both
     * keys with apply(). A failure does not clear an earlier cached true. The raw response is
     * returned either way.
     */
    public TLSResponse performTestBlock() {
        TLSResponse secureResponse = secureDevice.performTestBlock();
        if (regIdTestKey != null && tlsSupportKey != null) {
            if (secureDevice.isSupportTLSPSK()) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(regIdTestKey, true);
                editor.putBoolean(tlsSupportKey, true);
                editor.apply();
            }
        }
        return secureResponse;
    }

    public String getUuid() throws ConnectException {
        // Returns the device udid with the "get_udid: " label removed, or null when no reply came.
        return sendCommandAndGetValue(commandPrefix + "get_udid");
    }

    public String getFwVersion() throws SocketException {
        return sendCommandAndGetValue(commandPrefix + "get_version");
    }

    /**
     * Example: raw "action=command&command=get_version" gives func "get_version". A reply of
     * "get_version: 1.2" then becomes "1.2". String.replace removes every match, not just the
     * first, and a null reply stays null.
     */
    public String sendCommandAndGetValue(String raw) {
        String func = raw.replace(commandPrefix, "");
        String result = sendCommandAndGetResponse(raw);
        if (result != null) {
            return result.replace(func + ": ", "");
        }
        return result;
    }

    /**
     * The timeout only reaches the HTTP path, because the TLS call takes no timeout.
     */
    public String sendCommandAndGetValue(String raw, int timeoutMs) {
        String func = raw.replace(commandPrefix, "");
        String result = sendCommandAndGetResponse(raw, timeoutMs);
        if (result != null) {
            return result.replace(func + ": ", "");
        }
        return result;
    }

    public String sendCommandAndGetResponse(String raw) {
        // The default timeout is 20000 ms for both connect and read.
        return sendCommandAndGetResponse(raw, 20000);
    }

    public String sendCommandAndGetResponse(String raw, int timeoutMs) {
        String result = null;
        // On the TLS path, a response with a non-zero code is logged but gives a null result. On
        // the HTTP path, an IOException or a non-2xx status also gives null.
        if (isSupportTLS()) {
            TLSResponse tlsResponse = secureDevice.sendCommand(raw);
            if (tlsResponse != null && tlsResponse.getCode() == 0) {
                result = tlsResponse.getResponse();
            }
            if (tlsResponse == null) {
                Log.e(TAG, "TLS response is null");
            } else {
                Log.w(TAG, "TLS res: " + tlsResponse.toString());
            }
        } else {
            try {
                result = httpGet("http://" + deviceIp + "/?" + raw, timeoutMs);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.w(TAG, "Return response: " + result);
        return result;
    }

    /**
     * A true result needs both cached keys to be true. Otherwise it falls back to the in-memory
     * flag from the last test on this SecureDevice, which starts false.
     */
    public boolean isSupportTLS() {
        // Use cache result first
        if (regId != null) {
            if (preferences.getBoolean(regIdTestKey, false) && preferences.getBoolean(tlsSupportKey, false)) {
                return true;
            }
        }
        // Otherwise use the secure device's last test result
        return secureDevice.isSupportTLSPSK();
    }

    public SecureDevice getSecureDevice() {
        return secureDevice;
    }

    /*
        Http only
     */
    public String httpGet(String targetURL, int timeoutMs) throws IOException {
        String url = targetURL;
        HttpURLConnection connection = null;
        BufferedReader rd = null;
        try {
            URL u = new URL(url);
            // The start time measures the full request, from connect to the last line read.
            long start = System.currentTimeMillis();
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            Log.i(TAG, "--> Request " + url);

            // getResponseCode sends the request and blocks, up to the connect and read timeouts.
            int responseCode = connection.getResponseCode();
            Log.i(TAG, "<-- Response status code " + responseCode);
            // Only 2xx bodies are read; any other status falls through to return null.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                rd = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String line;
                StringBuilder response = new StringBuilder();
                // readLine drops line breaks, so a body of several lines is joined with no
                // separator.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                rd.close();
                String reply = response.toString();
                long now = System.currentTimeMillis();
                Log.i(TAG, "<-- Response time " + (now-start) +", data " + reply);
                return reply;
            }

        } finally {
            // The finally block also runs when an exception is thrown, so the reader and
            // connection are released on every path. Closing the already closed BufferedReader a
            // second time has no effect.
            try {
                if (rd != null) {
                    rd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
