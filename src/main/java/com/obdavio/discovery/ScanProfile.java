package com.obdavio.discovery;

import java.net.InetAddress;

/**
 * A camera to look for, or found, on the local network: its address, port and MAC (12 hex
 * digits without colons), with the registration id and TLS support of the device it stands for.
 */
public class ScanProfile {
    private InetAddress inetAddress;
    private int port = -1;
    private String mac;
    private String registrationId;
    private boolean supportTls;
    private boolean inLocal;

    public ScanProfile() {
    }

    public ScanProfile(InetAddress inetAddress, int port, String mac) {
        this.inetAddress = inetAddress;
        this.port = port;
        this.mac = mac;
    }

    public InetAddress get_inetAddress() {
        return inetAddress;
    }

    public void setInetAddr(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    public int get_port() {
        return port;
    }

    public String get_MAC() {
        return mac;
    }

    public void set_MAC(String mac) {
        this.mac = mac;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public boolean supportTls() {
        return supportTls;
    }

    public void setSupportTls(boolean supportTls) {
        this.supportTls = supportTls;
    }

    /**
     * TRUE once the camera was found on the local network.
     */
    public boolean isInLocal() {
        return inLocal;
    }

    public void setInLocal(boolean inLocal) {
        this.inLocal = inLocal;
    }

    @Override
    public String toString() {
        return "ScanProfile{mac " + mac + ", ip " + (inetAddress != null ? inetAddress.getHostAddress() : null)
                + ", port " + port + ", regId " + registrationId + ", inLocal " + inLocal + "}";
    }
}
