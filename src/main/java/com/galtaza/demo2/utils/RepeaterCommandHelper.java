/*
 * Sends commands over HTTP GET to a device at a local IP address and returns its text reply. It is
 * a lazily created singleton implementing CommandSender. The four-argument overloads use a 5000 ms
 * read timeout and pass through to the five-argument versions. The string and success variants
 * both call sendLocalCommandGetFullResponse and read its trimmed body. Any failure gives null, or
 * false for the success check.
 */
package com.galtaza.demo2.utils;

import android.net.Network;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class RepeaterCommandHelper implements CommandSender{
    private static RepeaterCommandHelper instance;

    /**
     * Being synchronized on the class means callers on different threads get the same single
     * instance.
     */
    public static synchronized RepeaterCommandHelper getInstance() {
        if (instance == null) {
            instance = new RepeaterCommandHelper();
        }
        return instance;
    }

    @Override
    public String sendLocalCommandGetFullResponse(Network network, String localIP, String otaCmd, String paramsStr) {
        return sendLocalCommandGetFullResponse(network, localIP, otaCmd, paramsStr, 5000);
    }

    @Override
    public String sendLocalCommandGetStringResponse(Network network, String localIP, String otaCmd, String paramsStr) {
        return sendLocalCommandGetStringResponse(network, localIP, otaCmd, paramsStr, 5000);
    }

    @Override
    public boolean sendLocalCommandGetSuccess(Network network, String localIP, String otaCmd, String paramsStr) {
        return sendLocalCommandGetSuccess(network, localIP, otaCmd, paramsStr, 5000);
    }

    @Override
    public String sendLocalCommandGetFullResponse(Network network, String localIP, String otaCmd, String paramsStr, int timePeriodMS) {
        if (!TextUtils.isEmpty(localIP)) {
            // An empty otaCmd skips the request and reaches the final return null without logging.
            if(!TextUtils.isEmpty(otaCmd)) {
                String localOTAURL = "http://" + localIP + "?action=" + otaCmd;
                if(!TextUtils.isEmpty(paramsStr)) {
                    localOTAURL = localOTAURL + paramsStr;
                }

                String response = null;

                BufferedReader reader = null;
                boolean vpnActive = NetworkUtils.isVpnActive();
                try {
                    // The given Network is used only when one is supplied and no VPN is active;
                    // otherwise the request uses default routing.
                    boolean isConnectedToDevice = network != null && !vpnActive;

                    URL url = new URL(localOTAURL);
                    URLConnection urlConnection;
                    if (isConnectedToDevice) {
                        urlConnection = network.openConnection(url);
                    } else {
                        urlConnection = url.openConnection();
                    }
                    String basicAuth = String.format("%s:%s", "", "");
                    String basicAuthEncoded = Base64.encodeToString(basicAuth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

                    urlConnection.addRequestProperty("Authorization", "Basic " + basicAuthEncoded);

                    // The connect timeout stays at 5000 ms; only the read timeout follows
                    // timePeriodMS.
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(timePeriodMS);

                    reader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));

                    StringBuilder output = new StringBuilder();
                    String line;
                    // Lines are joined with '\n' and the result is trimmed, so a trailing newline
                    // does not affect the later prefix and equality checks.
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                    }

                    response = output.toString().trim();
                } catch (Exception e) {
                    // Any exception, such as a bad URL, refused connection, timeout or HTTP error
                    // status, leaves response null.
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return response;
            }
        } else {
            Log.d("Lucy", "Send repeater cmd fail: local ip is null");
        }
        return null;
    }

    @Override
    public String sendLocalCommandGetStringResponse(Network network, String localIP, String otaCmd, String paramsStr, int timePeriodMS) {
        String fullResponse = sendLocalCommandGetFullResponse(network, localIP, otaCmd, paramsStr, timePeriodMS);

        if (!TextUtils.isEmpty(fullResponse) && fullResponse.startsWith(otaCmd)) {
            // This skips the command name plus two characters, the expected ": " separator. For
            // example, "get_x: 42" gives "42". Math.min keeps a reply of exactly "get_x" from
            // throwing and returns "" instead.
            return fullResponse.substring(Math.min(otaCmd.length() + 2, fullResponse.length()));
        } else {
            return null;
        }
    }

    @Override
    public boolean sendLocalCommandGetSuccess(Network network, String localIP, String otaCmd, String paramsStr, int timePeriodMS) {
        String fullResponse = sendLocalCommandGetFullResponse(network, localIP, otaCmd, paramsStr, timePeriodMS);
        // Success needs the whole trimmed body to equal, for example, "get_x: 0" (case ignored). A
        // null response from a failed request gives false.
        return !TextUtils.isEmpty(fullResponse)  && fullResponse.equalsIgnoreCase(otaCmd + ": 0");
    }
}
