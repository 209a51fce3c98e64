/*
 * Runs SntpClient against a one-shot UDP server on the loopback address that answers one 48-byte
 * NTP request with timestamps 10 s ahead of the local clock. A reply in server mode must be
 * accepted and give an offset of about 10 s; a reply in another mode must be refused, and
 * getNtpTime then stays at the local clock. tearDown closes the socket and joins the thread, so a
 * server that never got a request does not outlive its test.
 */
package com.melretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The SNTP exchange that dates the P2P session key request, against an NTP server on this
 * machine whose clock runs 10 s ahead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SntpClientTest {
    /**
     * How far ahead of the local clock the server's timestamps run; the client's offset is
     * expected to come out as this, within 200 ms.
     */
    private static final long SERVER_AHEAD_MS = 10000;

    private DatagramSocket server;
    private Thread serverThread;

    /** Answers one request; mode is the mode the answer claims. */
    private void startServer(final int mode) throws Exception {
        // Port 0 lets the system pick a free port, which the client gets from getLocalPort.
        server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        serverThread = new Thread(() -> {
            try {
                // 48 bytes is the size of a basic NTP packet.
                byte[] buffer = new byte[48];
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                server.receive(request);
                byte[] answer = new byte[48];
                // First byte: leap indicator 0, version 3 in bits 3–5 and the given mode in the
                // low three bits; in NTP, mode 4 is a server answer and mode 3 is a client
                // request.
                answer[0] = (byte) (mode | (3 << 3));
                // Stratum 2, a nonzero stratum as a synchronised server would send.
                answer[1] = 2;  // stratum
                // Bytes 24–31 (originate) copy bytes 40–47 (the request's transmit time), which is
                // how a client pairs an answer with its request.
                System.arraycopy(buffer, 40, answer, 24, 8);    // originate = request's transmit time
                long now = System.currentTimeMillis() + SERVER_AHEAD_MS;
                // Reference time a minute back; receive (offset 32) and transmit (offset 40) are
                // the same shifted now. Over loopback the round trip is near 0, so ((receive −
                // originate) + (transmit − arrival)) / 2 comes to about 10,000 ms.
                SntpClient.writeTimeStamp(answer, 16, now - 60000);
                SntpClient.writeTimeStamp(answer, 32, now);
                SntpClient.writeTimeStamp(answer, 40, now);
                server.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
            } catch (Exception ignore) {
            }
        });
        serverThread.start();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        if (serverThread != null) {
            // close makes a receive still blocked throw, which the server thread swallows, so the
            // join ends well within its 1 s limit.
            serverThread.join(1000);
        }
    }

    @Test
    public void serverAnswerGivesServerTime() throws Exception {
        startServer(4);
        // The client is given this server's port instead of the standard NTP port.
        SntpClient client = new SntpClient(server.getLocalPort());

        // 2000 ms is the request timeout; the server answers at once, so true is expected.
        assertTrue(client.requestTime("127.0.0.1", 2000));
        assertEquals(SERVER_AHEAD_MS, client.getClockOffset(), 200);
        assertEquals(System.currentTimeMillis() + SERVER_AHEAD_MS, client.getNtpTime(), 200);
    }

    @Test
    public void answerThatIsNotFromAServerIsRefused() throws Exception {
        startServer(3);
        SntpClient client = new SntpClient(server.getLocalPort());

        // A reply whose mode is 3, not 4, must make requestTime return false.
        assertFalse(client.requestTime("127.0.0.1", 2000));
        // After the refused answer, getNtpTime is expected to match the local clock within 200 ms,
        // with no offset applied.
        assertEquals(System.currentTimeMillis(), client.getNtpTime(), 200);
    }
}
