package com.galtaza.demo2.utils;

import android.net.Network;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.melretro.P2pClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Every reply parser depends on the full-response methods returning a trimmed body or null; any
 * failure surfaces as null, then as false, null or -1.
 */
public class CommandHelper implements CommandSender {

    private static CommandHelper instance;
    private String localCameraIp = null;

    private CommandHelper() {}

    /**
     * Synchronized lazy creation, so concurrent first callers still share one instance; the
     * private constructor leaves this as the only way to obtain one.
     */
    public static synchronized CommandHelper getInstance() {
        if (instance == null) {
            instance = new CommandHelper();
        }
        return instance;
    }

    /**
     * The reply must start with the command (case-sensitive); the value begins after command plus
     * two characters. For command "vol" and reply "vol: 7", substring(5) is "7" and 7 is returned.
     * A reply of exactly "vol: " is not longer than 5, so the value is null and -1 is returned,
     * just as for a non-numeric value, so a real value of -1 cannot be told apart from failure.
     */
    public int sendCommandGetIntResponse(String command, String requestParams) {
        String response = sendCommandGetFullResponse(command, requestParams);
        if (!TextUtils.isEmpty(response) && response.startsWith(command)) {
            String value = response.length() > command.length() + 2 ? response.substring(command.length() + 2) : null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    public String sendCommandGetFullResponse(String command, String requestParams) {
        return null;
    }


    /**
     * Math.min keeps substring in range: for command "vol" and reply "vol", the start is min(5, 3)
     * = 3 and the result is the empty string rather than an exception.
     */
    public String sendCommandGetStringResponse(String command, String requestParams) {
        String response = sendCommandGetFullResponse(command, requestParams);
        if (!TextUtils.isEmpty(response) && response.startsWith(command)) {
            return response.substring(Math.min(command.length() + 2, response.length()));
        }

        return null;
    }

    /**
     * Only an exact "<command>: 0", compared without case, counts as success; any other value,
     * extra text or a null reply gives false.
     */
    public boolean sendCommandGetSuccess(String command, String requestParams) {
        String response = sendCommandGetFullResponse(command, requestParams);
        return !TextUtils.isEmpty(response) && response.equalsIgnoreCase(command + ": 0");
    }

    public void sendCommandGetSuccessAsync(final String command, final String requestParams) {

        Log.d("Lucy", "Send command get success async");
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    /**
     * Uses COMMAND_READ_TIMEOUT_DEFAULT, 5000 ms, as the read timeout.
     */
    public String sendLocalCommandGetFullResponse(final String cameraLocalIp, final String command, final String requestParams) {
        return sendLocalCommandGetFullResponse(cameraLocalIp, command, requestParams, COMMAND_READ_TIMEOUT_DEFAULT);
    }

    public int sendLocalCommandGetIntResponse(String cameraLocalIp, String command, String requestParams) {
        String response = sendLocalCommandGetFullResponse(cameraLocalIp, command, requestParams);
        if (!TextUtils.isEmpty(response) && response.startsWith(command)) {
            String value = response.length() > command.length() + 2 ? response.substring(command.length() + 2) : null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    public String sendLocalCommandGetStringResponse(String cameraLocalIp, String command, String requestParams) {
        String response = sendLocalCommandGetFullResponse(cameraLocalIp, command, requestParams);
        if (!TextUtils.isEmpty(response) && response.startsWith(command)) {
            return response.substring(Math.min(command.length() + 2, response.length()));
        }
        return null;
    }

    public boolean sendLocalCommandGetSuccess(String cameraLocalIp, String command, String requestParams) {
        String response = sendLocalCommandGetFullResponse(cameraLocalIp, command, requestParams);
        return !TextUtils.isEmpty(response) && response.equalsIgnoreCase(command + ": 0");
    }

    /**
     * Builds the same "req=<command><params>" text as the HTTP path but sends it over the client's
     * channel without reading a reply. The result stays false for an empty command, a null client
     * or a client with no channel; otherwise it is whatever the channel's send reports.
     */
    public boolean sendP2pCommandIgnoreResponse(P2pClient p2pClient, final String command, final String requestParams) {
        boolean result = false;
        if (!TextUtils.isEmpty(command)) {
            String fullRequestParams = TextUtils.isEmpty(requestParams) ? "req=" + command : "req=" + command + requestParams;
            Log.d("Lucy", "Sending p2p command ignore response: " + command + ", params: " + requestParams);
            if (p2pClient != null && p2pClient.getRmcChannel() != null) {
                result = p2pClient.getRmcChannel().sendCommandIgnoreResponse(fullRequestParams);
                Log.d("Lucy", "Sending p2p command: " + command + " ignore response, success? " + result);
            } else {
                Log.d("Lucy", "Sending p2p command failed, no p2p client exist");
            }
        } else {
            Log.d("Lucy", "Sending p2p command ignore response fail, empty command: " + command);
        }
        return result;
    }

    /**
     * Applies the same case-insensitive "<command>: 0" test to the remote reply; a null or empty
     * reply gives false.
     */
    public boolean sendRemoteCommandGetSuccess(String serverUrl, String username, String password, String sendCommand) {
        String response = sendRemoteCommandGetFullResponse(serverUrl, username, password, sendCommand);
        return !TextUtils.isEmpty(response) && response.equalsIgnoreCase(sendCommand + ": 0");
    }

    public String sendRemoteCommandGetFullResponse(String serverUrl, String username, String password, String sendCommand) {
        return null;
    }

    public void updateLocalCameraIp(String localIp) {
        localCameraIp = localIp;
    }

    public String sendLocalCommandGetFullResponse(String cameraLocalIp, final String command, final String requestParams, int readTimeout) {
        // Must send at least the camera ip and command
        if (TextUtils.isEmpty(cameraLocalIp)) {
            Log.d("Lucy", "Sending command fail: local ip is null");
            return null;
        }
        if (TextUtils.isEmpty(command)) {
            return null;
        }

        // Params are appended straight after the command with no separator inserted, e.g. command
        // "vol" and params "&level=3" give "req=vol&level=3", so callers supply their own "&".
        String fullRequestParams = TextUtils.isEmpty(requestParams) ? "req=" + command : "req=" + command + requestParams;
        String fullUrl = "http://" + cameraLocalIp + "/?" + fullRequestParams;
        String userPassword = String.format("%s:%s", "", "");
        String responseData = null;

        Log.d("Lucy", "Sending command: " + command);

        BufferedReader httpReader = null;
        try {
            URL urlObj = new URL(fullUrl);
            URLConnection urlConnection = urlObj.openConnection();
            // The Basic authorization header is the Base64 of userPassword's UTF-8 bytes; NO_WRAP
            // keeps it on one line, as a header value must be.
            String basicAuth = "Basic " + Base64.encodeToString(userPassword.getBytes("UTF-8"), Base64.NO_WRAP);
            urlConnection.addRequestProperty("Authorization", basicAuth);
            // Connect time is fixed at 5000 ms; only the read timeout follows the caller.
            urlConnection.setConnectTimeout(COMMAND_CONNECT_TIMEOUT_DEFAULT);
            urlConnection.setReadTimeout(readTimeout);

            // getInputStream sends the request and blocks until the response starts; a timeout, a
            // connection error or an HTTP error status throws here, and the catch below turns it
            // into a null result.
            httpReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuilder stringBuilder = new StringBuilder();
            String line;

            while ((line = httpReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            // Lines are joined with newline and the whole body is trimmed, so a reply "vol: 0\n"
            // compares equal to "vol: 0" in the success checks.
            responseData = stringBuilder.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path once it has been opened; a failure while closing
            // is only printed and does not change the result.
            if (httpReader != null) {
                try {
                    httpReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.d("Lucy", "Sending command res: " + responseData);
        return responseData;
    }

    @Override
    public boolean sendLocalCommandGetSuccess(Network network, final String cameraLocalIp, final String command, final String requestParams) {
        // Passes COMMAND_READ_TIMEOUT_DEFAULT through to the timed overload.
        return sendLocalCommandGetSuccess(network, cameraLocalIp, command, requestParams, COMMAND_READ_TIMEOUT_DEFAULT);
    }

    @Override
    public String sendLocalCommandGetStringResponse(Network network, String cameraIp, String command, String requestParams) {
        return sendLocalCommandGetStringResponse(network, cameraIp, command, requestParams, COMMAND_READ_TIMEOUT_DEFAULT);
    }

    @Override
    public boolean sendLocalCommandGetSuccess(Network network, String cameraLocalIp, String command, String requestParams, int timeout) {
        String response;
        // A null network sends through the plain overload, so the VPN check and network binding
        // below are skipped.
        if (network != null) {
            response = sendLocalCommandGetFullResponse(network, cameraLocalIp, command, requestParams, timeout);
        } else {
            response = sendLocalCommandGetFullResponse(cameraLocalIp, command, requestParams, timeout);
        }
        return !TextUtils.isEmpty(response) && response.equalsIgnoreCase(command + ": 0");
    }

    @Override
    public String sendLocalCommandGetStringResponse(Network network, String cameraLocalIp, String command, String requestParams, int timeout) {
        String response;
        if (network != null) {
            response = sendLocalCommandGetFullResponse(network, cameraLocalIp, command, requestParams, timeout);
        } else {
            response = sendLocalCommandGetFullResponse(cameraLocalIp, command, requestParams, timeout);
        }
        // The reply is parsed the same way as in the non-network string helper: prefix match on
        // the command, then the text after command plus two characters.
        if (!TextUtils.isEmpty(response) && response.startsWith(command)) {
            return response.substring(Math.min(command.length() + 2, response.length()));
        }
        return null;
    }

    @Override
    public String sendLocalCommandGetFullResponse(Network network, final String cameraLocalIp, final String command, final String requestParams) {
        // Supplies the default read timeout to the timed network overload.
        return sendLocalCommandGetFullResponse(network, cameraLocalIp, command, requestParams, COMMAND_READ_TIMEOUT_DEFAULT);
    }

    @Override
    public String sendLocalCommandGetFullResponse(Network network, String cameraLocalIp, String command, String requestParams, int readTimeout) {
        // Must send at least the camera ip and command
        if (TextUtils.isEmpty(cameraLocalIp)) {
            Log.d("Lucy", "Force sending command via Wi-Fi fail: local ip is null");
            return null;
        }
        if (TextUtils.isEmpty(command)) {
            return null;
        }

        String fullRequestParams = TextUtils.isEmpty(requestParams) ? "req=" + command : "req=" + command + requestParams;
        String fullUrl = "http://" + cameraLocalIp + "/?" + fullRequestParams;
        String userPassword = String.format("%s:%s", "", "");
        String responseData = null;
        // Read once per call, before the connection is opened.
        boolean isVpnActive = NetworkUtils.isVpnActive();
        Log.d("Lucy", "Force sending command via Wi-Fi: " + command);

        BufferedReader httpReader = null;
        try {
            URL urlObj = new URL(fullUrl);
            URLConnection urlConnection;
            // Binding to the given Network is skipped while a VPN is active; in that case, and
            // when network is null, the connection uses default routing.
            if (network != null && !isVpnActive) {
                urlConnection = network.openConnection(urlObj);
            } else {
                urlConnection = urlObj.openConnection();
            }
            String basicAuth = "Basic " + Base64.encodeToString(userPassword.getBytes("UTF-8"), Base64.NO_WRAP);
            urlConnection.addRequestProperty("Authorization", basicAuth);
            urlConnection.setConnectTimeout(COMMAND_CONNECT_TIMEOUT_DEFAULT);
            urlConnection.setReadTimeout(readTimeout);

            httpReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuilder stringBuilder = new StringBuilder();
            String line;

            while ((line = httpReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            responseData = stringBuilder.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpReader != null) {
                try {
                    httpReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // responseData is null on validation or request failure, otherwise the trimmed body.
        Log.d("Lucy", "Force sending command via Wi-Fi res: " + responseData);
        return responseData;
    }
}
