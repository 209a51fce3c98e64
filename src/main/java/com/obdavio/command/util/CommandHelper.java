package com.obdavio.command.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class CommandHelper {
    private static CommandHelper instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; the class holds no
     * other state, so the instance is only a shared access point.
     */
    public static synchronized CommandHelper getInstance() {
        if (instance == null) {
            instance = new CommandHelper();
        }
        return instance;
    }

    /**
     * Fixes the port at 80 and the read timeout at 5000 ms.
     */
    public String sendLocalCommandGetFullResponse(String ip, String commandGroup, String commandName) {
        return sendLocalCommandGetFullResponse(ip, 80, commandGroup, commandName, 5000);
    }

    /**
     * Returns -1 when the request fails, the reply does not start with the group, nothing follows
     * the prefix, or the rest is not an integer; e.g. group "volume" and reply "volume: 12" gives
     * 12.
     */
    public int sendLocalCommandGetIntResponse(String ip, String commandGroup, String commandName) {
        int parsedValue = -1;

        String responseLine = sendLocalCommandGetFullResponse(ip, commandGroup, commandName);
        if (!TextUtils.isEmpty(responseLine) && responseLine.startsWith(commandGroup)) {
            // The two characters after the group are skipped whatever they are, and the length
            // check requires at least one more character; for "volume: 12" the group length is 6,
            // so substring(8) is "12".
            String value = responseLine.length() > commandGroup.length() + 2 ? responseLine.substring(commandGroup.length() + 2) : null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    parsedValue = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return parsedValue;
    }

    public String sendLocalCommandGetStringResponse(String ip, String commandGroup, String commandName) {
        return sendLocalCommandGetStringResponse(ip, commandGroup, commandName, 5000);
    }

    /**
     * Returns null for an empty IP or group, and also when any exception occurs, since exceptions
     * are printed rather than thrown; timeout sets only the read timeout, while the connect
     * timeout stays at 2000 ms.
     */
    public String sendLocalCommandGetFullResponse(String ip, int port, String commandGroup, String commandName, int timeout) {
        String response = null;

        if (!TextUtils.isEmpty(ip)) {
            if (TextUtils.isEmpty(commandGroup)) {
                return response;
            }

            String commandPathAndQuery = "";

            // The name is appended right after the group with no separator or URL encoding, so it
            // must already be in query form.
            if (!TextUtils.isEmpty(commandName)) {
                commandPathAndQuery ="http://"+ip+":"+port+"/?req="+commandGroup+commandName;
            } else {
                commandPathAndQuery = "http://"+ip+":"+port+"/?req="+commandGroup;
            }

            String userName = "";
            String password = "";
            String credentials = String.format("%s:%s", userName, password);
            // parameters may carry a password, so it is masked before logging
            Log.d("accessory-link", "Sending local command, camera IP: " + ip + ", cmd: " + commandGroup +
                    ", params: " + Utils.hideSensitiveInfo(commandName));
            BufferedReader stream = null;
            try {
                URLConnection connection = new URL(commandPathAndQuery).openConnection();
                // NO_WRAP keeps the Base64 output free of line breaks, which would otherwise end
                // up inside the header value.
                connection.addRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(timeout);
                stream = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                // Only the first line is kept; anything after it is discarded when the stream is
                // closed.
                response = stream.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the connection's stream even when readLine throws.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.d("accessory-link", "Sending local command res: " + response);

        } else {
            Log.d("accessory-link", " local command fail: local ip is null");
        }

        return response;
    }



    /**
     * Sends the same request as the full-response method but returns the whole body, with fixed
     * 5000 ms connect and read timeouts. It returns "" rather than null when the body is empty,
     * and null on failure.
     */
    public String sendLocalCommandGetRawResponse(String ip, int port, String commandGroup, String commandName) {
        String response = null;

        if (!TextUtils.isEmpty(ip)) {
            if (TextUtils.isEmpty(commandGroup)) {
                return response;
            }

            String commandPathAndQuery = "";

            if (!TextUtils.isEmpty(commandName)) {
                commandPathAndQuery ="http://"+ip+":"+port+"/?req="+commandGroup+commandName;
            } else {
                commandPathAndQuery = "http://"+ip+":"+port+"/?req="+commandGroup;
            }


            String userName = "";
            String password = "";
            String credentials = String.format("%s:%s", userName, password);
            // parameters may carry a password, so it is masked before logging
            Log.d("accessory-link", "Sending command: " + commandGroup + ", params: " + Utils.hideSensitiveInfo(commandName));
            BufferedReader stream = null;
            try {
                URLConnection connection = new URL(commandPathAndQuery).openConnection();
                connection.addRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                stream = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                // Every line, including the last, is followed by '\n', whatever terminators the
                // device sent.
                while ((line = stream.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                response = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.d("accessory-link", "Sending command res: " + response);

        } else {
            Log.d("accessory-link", "Sending command fail: local ip is null");
        }

        return response;
    }


    /**
     * Unlike the int variant, this can return "" when the reply is the group alone. Math.min
     * clamps the start index so substring cannot throw; e.g. group "mode" and reply "mode" give
     * min(6, 4) = 4, so "".
     */
    public String sendLocalCommandGetStringResponse(String ip, String commandGroup, String commandName, int timeout) {
        String result = null;

        String responseLine = sendLocalCommandGetFullResponse(ip, 80, commandGroup, commandName, timeout);
        if (!TextUtils.isEmpty(responseLine) && responseLine.startsWith(commandGroup)) {
            String value = responseLine.substring(Math.min(commandGroup.length() + 2, responseLine.length()));
            result = value;
        }
        return result;
    }

    /**
     * Succeeds only when the whole first line equals the group plus ": 0", ignoring case; e.g.
     * group "rec" with "REC: 0" is true, while "rec: 1" or "rec: 0 ok" is false.
     */
    public boolean sendLocalCommandGetSuccess(String ip, String commandGroup, String commandName) {
        boolean success = false;

        String responseLine = sendLocalCommandGetFullResponse(ip, commandGroup, commandName);
        if (!TextUtils.isEmpty(responseLine)) {
            if (responseLine.equalsIgnoreCase(commandGroup + ": 0")) {
                success = true;
            }
        }
        return success;
    }

    public String sendLocalCommandGetFullResponse(String ip, int port, String commandGroup, String commandName) {
        return sendLocalCommandGetFullResponse(ip, port, commandGroup, commandName, 5000);
    }


    /**
     * True only when every bit of feature is set in capabilities; e.g. 0b0110 with feature 0b0100
     * is true, with 0b1100 it is false, and feature 0 is always true.
     */
    public boolean hasCapability(int capabilities, int feature) {
        return (capabilities & feature) == feature;
    }

}
