/*
 * Holds connection and sign-in settings for the channel: a server list with a rotating index, user
 * credentials, timeouts and the fields used to build a signed auth token. buildAuthToken fills in
 * missing verification fields, derives a capability signature and a nonce, then signs them all
 * with the device secret. currentServer and nextServer walk the server list, and setServers
 * restarts the walk at the first entry. The reply timeout is not stored here but in Smack's global
 * configuration, so it is shared by every ServerConfig.
 */
package com.elvavo.channel;

import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.utils.HmacSigner;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.annotation.Nonnull;

public class ServerConfig {
    private static final String LOG_TAG = "a";

    /**
     * Raw list cast to ServerInfo2 in currentServer; setServers is its only writer.
     */
    private List servers;

    private boolean ssoEnabled;
    private String applicationKey;
    private String userName;
    private String userPassword;
    private String userToken;
    private String carrier;
    private String resource;

    private String verifyCapabilities;
    private String verifyExpires;
    private String verifyCapsig;
    private String verifyNonce;
    private String deviceSecret;
    private String verifyExtra;
    private int connectionTimeout;
    private long activityTimeout;
    private boolean verified;

    private int serverIndex;

    /**
     * setConnectTimeout writes 60000 ms into Smack's global default reply timeout, while
     * connectionTimeout becomes 10000 ms and activityTimeout 240.
     */
    public ServerConfig() {
        setConnectTimeout(60 * 1000);
        setActivityTimeout(240);
        setConnectionTimeout(10 * 1000);
        setVerifyCapabilities("SGINUP_V15");
        setSsoEnabled(true);
        setUserToken("Robin");
    }

    private void setSsoEnabled(boolean isSSOEnabled) {
        this.ssoEnabled = isSSOEnabled;
    }

    private long getActivityTimeout() {
        return activityTimeout;
    }

    private void setActivityTimeout(long timeout4connectionActivity) {
        this.activityTimeout = timeout4connectionActivity;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    private void setVerifyNonce(String verifyNonce) {
        this.verifyNonce = verifyNonce;
    }

    private String getDeviceSecret() {
        return deviceSecret;
    }

    public void setUserName(@Nonnull String userName) {
        this.userName = userName;
    }

    public void setUserToken(@Nonnull String userToken) {
        this.userToken = userToken;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setVerifyExtra(String verifyExtra) {
        this.verifyExtra = verifyExtra;
    }

    public void setVerifyCapabilities(String value) {
        verifyCapabilities = value;
    }

    public void setDeviceSecret(String value) {
        deviceSecret = value;
    }

    public void setVerifyCapsig(String value) {
        verifyCapsig = value;
    }

    public void setVerifyExpires(String value) {
        verifyExpires = value;
    }

    /**
     * Concatenates the fields in a fixed order and passes the result with deviceSecret to
     * HmacSigner. Nonce and extra are appended only when a capsig is given, so a null capsig signs
     * just capabilities plus expiry.
     */
    private static String signPayload(String verifyCapabilities, String verifyExpires, String verifyCapsig, String verifyNonce, String deviceSecret, String verifyExtra)
            throws InvalidKeyException, NoSuchAlgorithmException {
        StringBuilder buf = new StringBuilder();
        buf.append(verifyCapabilities);
        buf.append(verifyExpires);
        if (verifyCapsig != null) {
            buf.append(verifyCapsig);
            if (verifyNonce != null) {
                buf.append(verifyNonce);
            }
            if (verifyExtra != null) {
                buf.append(verifyExtra);
            }
        }
        return HmacSigner.hmacSha256Hex(buf.toString(), deviceSecret);
    }

    String buildAuthToken(String verifyExtra) throws InvalidKeyException, NoSuchAlgorithmException {
        if (getVerifyCapabilities() == null) {
            setVerifyCapabilities("SGINUP_V15");
        }
        // With the default capability value the expiry is always recomputed one hour ahead in
        // epoch seconds, and the old capsig is dropped so it is re-signed below; at 5000000 ms the
        // expiry becomes 5000 + 3600 = 8600.
        if (TextUtils.isEmpty(getVerifyExpires()) || getVerifyCapabilities().equals("SGINUP_V15")) {
            long expireTime = 3600;
            setVerifyExpires(System.currentTimeMillis() / 1000 + expireTime + "");
            setVerifyCapsig(null);
        }
        // Without a device secret the resource string is used as the HMAC key.
        if (TextUtils.isEmpty(getDeviceSecret())) {
            setDeviceSecret(getResource());
        }
        // The capsig signs only capabilities and expiry; with non-default capabilities and a
        // stored expiry, a capsig set earlier is reused as is.
        if (TextUtils.isEmpty(getVerifyCapsig())) {
            String verifyCapsig = signPayload(getVerifyCapabilities(), getVerifyExpires(), null, null, getDeviceSecret(), null);
            setVerifyCapsig(verifyCapsig);
        }
        // A fresh millisecond nonce on each call makes every token differ even with the same
        // capsig; the final signature covers capabilities, expiry, capsig, nonce and the caller's
        // extra argument, not the verifyExtra field.
        setVerifyNonce(String.valueOf(System.currentTimeMillis()));
        return signPayload(getVerifyCapabilities(), getVerifyExpires(), getVerifyCapsig(), getVerifyNonce(), getDeviceSecret(), verifyExtra);
    }

    /**
     * Restarts rotation at the first server in the new list.
     */
    public void setServers(List<ServerInfo2> servers) {
        this.servers = servers;
        serverIndex = 0;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserToken() {
        return userToken;
    }

    String getUserPassword() {
        return userPassword;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getResource() {
        return resource;
    }

    String getVerifyCapabilities() {
        return verifyCapabilities;
    }

    String getVerifyExpires() {
        return verifyExpires;
    }

    String getVerifyCapsig() {
        return verifyCapsig;
    }

    String getVerifyNonce() {
        return verifyNonce;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    boolean isSsoEnabled() {
        return ssoEnabled;
    }

    /**
     * Returns null for a missing or empty list, and wraps an index left past the end back to the
     * first entry.
     */
    synchronized ServerInfo2 currentServer() {
        if (servers == null || servers.isEmpty()) return null;
        if (serverIndex >= servers.size()) serverIndex = 0;
        return (ServerInfo2) servers.get(serverIndex);
    }

    /**
     * @return connect timeout in millisecond
     */
    int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * ElvavoChannel uses this value as its default response timeout.
     */
    public long getServerTime() {
        // Reads Smack's global default, so a later setConnectTimeout on any ServerConfig changes
        // it.
        return org.jivesoftware.smack.SmackConfiguration.getDefaultPacketReplyTimeout();
    }

    public void setConnectTimeout(int timeout) {
        org.jivesoftware.smack.SmackConfiguration.setDefaultPacketReplyTimeout(timeout);
    }

    /**
     * Advances to the next server and returns true only when it wraps from the last entry back to
     * the first; with three servers, index 2 moves to 0 and returns true, while index 0 moves to 1
     * and returns false. A null list returns false without moving.
     */
    boolean nextServer() {
        if (servers != null) {
            serverIndex ++;
            if (serverIndex >= servers.size()) {
                serverIndex = 0;
                Log.w(LOG_TAG, "next IM Server - Retry again with main server.");
                return true;
            }
        }
        return false;
    }

    void resetServer2() {
        Log.d(LOG_TAG, "resetServer(): currentServer set to MAIN_SERVER_INDEX");
        serverIndex = 0;
    }

    boolean isDebug() {
        return Log.isDebuggable();
    }

    boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    String toJson() {
        return String.format("{\"isSSOEnabled\":%s" +
                        ",\"applicationKey\":%s" +
                        ",\"userName\":%s" +
                        ",\"userPassword\":%s" +
                        ",\"userToken\":%s" +
                        ",\"carrier\":%s" +
                        ",\"resource\":%s" +
                        ",\"verifyCapabilities\":%s" +
                        ",\"verifyExpires\":%s" +
                        ",\"verifyCapsig\":%s" +
                        ",\"verifyNonce\":%s" +
                        ",\"deviceSecret\":%s" +
                        ",\"timeout4connectionActivity\":%s" +
                        ",\"connectionTimeout\":%s" +
                        "}",
                isSsoEnabled(),
                getApplicationKey(),
                getUserName(),
                getUserPassword(),
                getUserToken(),
                getCarrier(),
                getResource(),
                getVerifyCapabilities(),
                getVerifyExpires(),
                getVerifyCapsig(), getVerifyNonce(),
                getDeviceSecret(),
                getActivityTimeout(),
                getConnectionTimeout());
    }

    String getVerifyExtra() {
        return verifyExtra;
    }
}
