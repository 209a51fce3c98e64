/*
 * Stand-in for the connection configuration of the vendor-patched Smack build the messaging layer
 * was written against (not in any Smack release): ConnectionConfiguration plus the service
 * domain, the application key, the user token, the verification parameters and a connect timeout.
 */
package org.jivesoftware.smack;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class ElvavoConnectionConfiguration extends ConnectionConfiguration {

    private String applicationKey;
    private String userToken;
    private String authToken;
    private String verifyCapabilities;
    private String verifyExpires;
    private String verifyCapsig;
    private String verifyNonce;
    private int connectTimeout;

    public ElvavoConnectionConfiguration(String host, int port) {
        super(host, port);
    }

    /**
     * The XMPP domain of the service (the carrier); JIDs are user@carrier.
     */
    public void setCarrier(String carrier) {
        setServiceName(carrier);
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Token signed with the device secret, used as credential by a verified device.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setVerifyCapabilities(String verifyCapabilities) {
        this.verifyCapabilities = verifyCapabilities;
    }

    public String getVerifyCapabilities() {
        return verifyCapabilities;
    }

    public void setVerifyExpires(String verifyExpires) {
        this.verifyExpires = verifyExpires;
    }

    public String getVerifyExpires() {
        return verifyExpires;
    }

    public void setVerifyCapsig(String verifyCapsig) {
        this.verifyCapsig = verifyCapsig;
    }

    public String getVerifyCapsig() {
        return verifyCapsig;
    }

    public void setVerifyNonce(String verifyNonce) {
        this.verifyNonce = verifyNonce;
    }

    public String getVerifyNonce() {
        return verifyNonce;
    }

    /**
     * User name, password and resource the connection logs in with.
     */
    public void setCredentials(String username, String password, String resource) {
        setLoginInfo(username, password, resource);
    }

    /**
     * Milliseconds to wait for the socket to connect; 0 waits as long as the system does.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * The TLS socket factory set by the channel (else the platform's), with its sockets connected
     * within the connect timeout. Smack's own default (its proxy-less factory) makes no
     * unconnected sockets, so it is not the base.
     */
    @Override
    public SocketFactory getSocketFactory() {
        final SocketFactory base = super.getSocketFactory() instanceof SSLSocketFactory
                ? super.getSocketFactory() : SocketFactory.getDefault();
        if (connectTimeout <= 0) {
            return base;
        }
        return new SocketFactory() {
            @Override
            public Socket createSocket() throws IOException {
                return base.createSocket();
            }

            @Override
            public Socket createSocket(String host, int port) throws IOException {
                Socket socket = base.createSocket();
                socket.connect(new InetSocketAddress(host, port), connectTimeout);
                return socket;
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                Socket socket = base.createSocket();
                socket.bind(new InetSocketAddress(localHost, localPort));
                socket.connect(new InetSocketAddress(host, port), connectTimeout);
                return socket;
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                Socket socket = base.createSocket();
                socket.connect(new InetSocketAddress(host, port), connectTimeout);
                return socket;
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                Socket socket = base.createSocket();
                socket.bind(new InetSocketAddress(localAddress, localPort));
                socket.connect(new InetSocketAddress(address, port), connectTimeout);
                return socket;
            }
        };
    }
}
