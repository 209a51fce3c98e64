/*
 * Holds the addresses, ports and session values needed to open a P2P channel, filled through
 * setters and read through getters. isValid accepts the target when either the private destination
 * pair or the public server pair is well formed. A new instance starts with both ports at -1, so
 * it reports invalid until one port in range is set with its address.
 */
package com.p2p.object;

import android.text.TextUtils;

/**
 * 
 * This class is used to hold the P2P session information needed for opening a P2P channel.
 * 
 */
public class P2pSessionInfo {
    private String destIp = "";
    private int destPort = -1;
    private String serverIp = "";
    private int serverPort = -1;
    private String aesKey = "";
    private String randomNumber = "";

    // Determines if UPNP can be used.
    private int upnp = 0;

    public String getAesKey() {
        return aesKey;
    }

    public String getDestIp() {
        return destIp;
    }

    public int getDestPort() {
        return destPort;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public int getUpnp() {
        return upnp;
    }

    /**
     * Either pair passing on its own is enough; for example destPort -1 with serverIp set and
     * serverPort 8080 still returns true through the public branch.
     */
    public boolean isValid() {
        boolean isPrivateValid = false;
        boolean isPublicValid = false;

        // Ports must lie strictly between 0 and 65535, so both 0 and 65535 are rejected.
        if (!TextUtils.isEmpty(destIp) && destPort > 0 && destPort < 65535) {
            isPrivateValid = true;
        }

        if (!TextUtils.isEmpty(serverIp) && serverPort > 0
                && serverPort < 65535) {
            isPublicValid = true;
        }

        if (isPrivateValid || isPublicValid) {
            return true;
        }

        return false;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setDestIp(String destIp) {
        this.destIp = destIp;
    }

    public void setDestPort(int destPort) {
        this.destPort = destPort;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setUpnp(int upnp) {
        this.upnp = upnp;
    }
}
