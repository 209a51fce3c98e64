/*
 * Stand-in for the proprietary STUN client library (com.stun.StunClient), which is not available.
 * It opens the UDP socket that the RMC channel sends on and, in remote mode, learns the socket's
 * public address from a STUN server with a Binding request (RFC 5389). Only the members that
 * P2pClient and P2pUtils call.
 */
package com.stun;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.Arrays;

public class StunClient {
    private static final String TAG = "StunClient";

    /** P2P modes, as P2pClient numbers them. */
    private static final int MODE_LOCAL = 0;
    private static final int MODE_REMOTE = 1;

    private static final int BINDING_REQUEST = 0x0001;
    private static final int BINDING_SUCCESS = 0x0101;
    private static final int ATTR_MAPPED_ADDRESS = 0x0001;
    private static final int ATTR_XOR_MAPPED_ADDRESS = 0x0020;
    private static final int MAGIC_COOKIE = 0x2112A442;
    private static final int STUN_TIMEOUT = 2000;   // ms per try
    private static final int STUN_TRIES = 2;

    private String stunServer;
    private int stunPort;
    private boolean usingIpv6;
    private int p2pMode = MODE_REMOTE;

    private String local_ip;
    private int local_port;
    private String public_ip;
    private int public_port;

    private DatagramSocket socket;
    private ParcelFileDescriptor socketFd;
    private volatile boolean running;

    /**
     * Opens the socket and, in remote mode, asks the STUN server for its public address. Check
     * the ports and {@link #get_sock()} for the outcome.
     */
    public synchronized void init() {
        destroy();
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getByName(usingIpv6 ? "::" : "0.0.0.0"), 0));
            local_port = socket.getLocalPort();
            running = true;
        } catch (IOException e) {
            Log.e(TAG, "Create socket failed: " + e);
            destroy();
            return;
        }

        try {
            socketFd = ParcelFileDescriptor.fromDatagramSocket(socket);
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't get socket descriptor: " + e);
        }

        if (p2pMode == MODE_REMOTE) {
            queryPublicAddress();
        }
        Log.d(TAG, "Init stun client, mode " + p2pMode + ", local port " + local_port + ", public " + public_ip + ":" + public_port);
    }

    private void queryPublicAddress() {
        if (stunServer == null || stunPort <= 0) {
            Log.e(TAG, "No STUN server set");
            return;
        }
        byte[] transactionId = new byte[12];
        new SecureRandom().nextBytes(transactionId);
        byte[] request = new byte[20];
        request[0] = (byte) (BINDING_REQUEST >> 8);
        request[1] = (byte) BINDING_REQUEST;
        writeInt(request, 4, MAGIC_COOKIE);
        System.arraycopy(transactionId, 0, request, 8, 12);

        try {
            InetAddress server = InetAddress.getByName(stunServer);
            socket.setSoTimeout(STUN_TIMEOUT);
            byte[] buffer = new byte[512];
            for (int i = 0; i < STUN_TRIES; i++) {
                socket.send(new DatagramPacket(request, request.length, server, stunPort));
                try {
                    DatagramPacket response = new DatagramPacket(buffer, buffer.length);
                    socket.receive(response);
                    if (parseBindingResponse(buffer, response.getLength(), transactionId)) {
                        return;
                    }
                } catch (SocketTimeoutException e) {
                    Log.d(TAG, "STUN request timeout, try " + (i + 1));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "STUN request failed: " + e);
        } finally {
            if (socket != null) {
                try {
                    socket.setSoTimeout(0);
                } catch (IOException ignore) {
                }
            }
        }
    }

    private boolean parseBindingResponse(byte[] data, int length, byte[] transactionId) throws IOException {
        if (length < 20 || readShort(data, 0) != BINDING_SUCCESS || readInt(data, 4) != MAGIC_COOKIE
                || !Arrays.equals(Arrays.copyOfRange(data, 8, 20), transactionId)) {
            return false;
        }
        int end = Math.min(length, 20 + readShort(data, 2));
        int pos = 20;
        while (pos + 4 <= end) {
            int type = readShort(data, pos);
            int attrLength = readShort(data, pos + 2);
            int value = pos + 4;
            if (value + attrLength > end) {
                break;
            }
            if ((type == ATTR_XOR_MAPPED_ADDRESS || type == ATTR_MAPPED_ADDRESS) && attrLength >= 8) {
                boolean xor = type == ATTR_XOR_MAPPED_ADDRESS;
                int family = data[value + 1];
                int port = readShort(data, value + 2);
                byte[] address = Arrays.copyOfRange(data, value + 4, value + 4 + (family == 2 ? 16 : 4));
                if (xor) {
                    port ^= (MAGIC_COOKIE >>> 16);
                    for (int i = 0; i < address.length; i++) {
                        // XOR with the magic cookie, then (IPv6) with the transaction id
                        address[i] ^= i < 4 ? (byte) (MAGIC_COOKIE >>> (24 - 8 * i)) : transactionId[i - 4];
                    }
                }
                public_ip = InetAddress.getByAddress(address).getHostAddress();
                public_port = port;
                if (xor) {
                    return true;
                }
            }
            pos = value + ((attrLength + 3) & ~3);
        }
        return public_ip != null;
    }

    /**
     * Closes the socket; the client can be initialized again.
     */
    public synchronized void destroy() {
        running = false;
        if (socketFd != null) {
            try {
                socketFd.close();
            } catch (IOException ignore) {
            }
            socketFd = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
        local_port = 0;
        public_ip = null;
        public_port = 0;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The socket's file descriptor, which the RMC channel sends and receives on; -1 if none.
     */
    public int get_sock() {
        return socketFd != null ? socketFd.getFd() : -1;
    }

    public int getP2pMode() {
        return p2pMode;
    }

    public void setP2pMode(int p2pMode) {
        this.p2pMode = p2pMode;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public void setStunPort(int stunPort) {
        this.stunPort = stunPort;
    }

    public void setUsingIpv6(boolean usingIpv6) {
        this.usingIpv6 = usingIpv6;
    }

    public String getLocal_ip() {
        return local_ip;
    }

    public void setLocal_ip(String local_ip) {
        this.local_ip = local_ip;
    }

    public int getLocal_port() {
        return local_port;
    }

    public String getPublic_ip() {
        return public_ip;
    }

    public int getPublic_port() {
        return public_port;
    }

    private static int readShort(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    private static int readInt(byte[] data, int offset) {
        return (readShort(data, offset) << 16) | readShort(data, offset + 2);
    }

    private static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
    }
}
