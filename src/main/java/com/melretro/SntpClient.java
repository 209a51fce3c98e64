package com.melretro;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Simple SNTP client (RFC 4330): asks an NTP server for the time over UDP port 123 and keeps the
 * offset between the server's clock and this device's clock.
 */
public class SntpClient {
    private static final String TAG = "SntpClient";

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_VERSION = 3;

    private static final int REFERENCE_TIME_OFFSET = 16;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;

    /** Seconds from 1900-01-01 (NTP epoch) to 1970-01-01. */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private int port = NTP_PORT;
    private long clockOffset;
    private long roundTripTime;
    private boolean hasTime;

    public SntpClient() {
    }

    /** For a server on another port than 123. */
    SntpClient(int port) {
        this.port = port;
    }

    /**
     * Sends one request to the given NTP server and waits for its answer.
     *
     * @param host    server host name or address
     * @param timeout socket timeout in ms
     * @return TRUE if a valid answer arrived, then {@link #getNtpTime()} gives the server time
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);

            byte[] buffer = new byte[NTP_PACKET_SIZE];
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
            long requestTime = System.currentTimeMillis();
            long requestTicks = System.nanoTime();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, port));

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = System.nanoTime();
            long responseTime = requestTime + (responseTicks - requestTicks) / 1000000L;

            int mode = buffer[0] & 0x7;
            int leap = (buffer[0] >> 6) & 0x3;
            int stratum = buffer[1] & 0xff;
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            long referenceTime = readTimeStamp(buffer, REFERENCE_TIME_OFFSET);

            if (response.getLength() < NTP_PACKET_SIZE || mode != NTP_MODE_SERVER || leap == 3
                    || stratum < 1 || stratum > 15 || transmitTime == 0 || referenceTime == 0) {
                Log.d(TAG, "Invalid NTP answer from " + host + ": mode " + mode + ", leap " + leap + ", stratum " + stratum);
                return false;
            }
            if (originateTime != requestTime) {
                // The answer is not for this request.
                Log.d(TAG, "NTP answer from " + host + " does not match the request");
                return false;
            }

            // offset = ((T2 - T1) + (T3 - T4)) / 2, delay = (T4 - T1) - (T3 - T2)
            roundTripTime = (responseTime - requestTime) - (transmitTime - receiveTime);
            clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            hasTime = true;
            Log.d(TAG, "NTP time from " + host + ": offset " + clockOffset + " ms, round trip " + roundTripTime + " ms");
            return true;
        } catch (Exception e) {
            Log.d(TAG, "Request NTP time from " + host + " failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * The current time by the server's clock, in ms since 1970; the device time if no request
     * succeeded.
     */
    public long getNtpTime() {
        return System.currentTimeMillis() + (hasTime ? clockOffset : 0);
    }

    /** Server clock minus device clock, in ms. */
    public long getClockOffset() {
        return clockOffset;
    }

    public long getRoundTripTime() {
        return roundTripTime;
    }

    private static long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    /**
     * Reads an NTP time stamp (seconds since 1900, 32.32 fixed point) as ms since 1970; 0 for an
     * empty stamp.
     */
    static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        return (seconds - OFFSET_1900_TO_1970) * 1000L + (fraction * 1000L + 0x80000000L) / 0x100000000L;
    }

    /**
     * Writes ms since 1970 as an NTP time stamp.
     */
    static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds);

        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (fraction);
    }
}
