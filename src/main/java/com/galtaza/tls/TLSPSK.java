/*
 * JNI bridge to the native "tlspsk" library, loaded once when the class is first initialised. The
 * send methods carry out the TLS-PSK exchange natively and return the response as an Object, which
 * callers cast. @Keep stops code shrinking from renaming or removing the class and the methods the
 * native side binds to by name. The error-code constants are plain public ints.
 */
package com.galtaza.tls;

import androidx.annotation.Keep;

@Keep
public class TLSPSK {
    public static final int MBEDTLS_ERR_NET_SOCKET_FAILED = -0x0042;
    public static final int MBEDTLS_ERR_NET_BUFFER_TOO_SMALL = -0x0043;
    public static final int MBEDTLS_ERR_NET_CONNECT_FAILED = -0x0044;
    public static final int MBEDTLS_ERR_NET_BIND_FAILED = -0x0046;
    public static final int MBEDTLS_ERR_NET_LISTEN_FAILED = -0x0048;
    public static final int MBEDTLS_ERR_NET_ACCEPT_FAILED = -0x004A;

    public static final int MBEDTLS_ERR_NET_RECV_FAILED = -0x004C;
    public static final int MBEDTLS_ERR_NET_SEND_FAILED = -0x004E;
    public static final int MBEDTLS_ERR_NET_CONN_RESET = -0x0050;
    public static final int MBEDTLS_ERR_NET_UNKNOWN_HOST = -0x0052;
    public static final int MBEDTLS_ERR_NET_INVALID_CONTEXT = -0x0045;



    static {
        // If the library cannot be found, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("tlspsk");
    }

    @Keep
    public static native void enableDebug();
    @Keep
    public static native void disableDebug();

    @Keep
    public static native Object send(String serverHost, String serverPort, String command, String psk, String identity);
    @Keep
    public static native Object sendDef(String serverHost, String serverPort, String command);

}
