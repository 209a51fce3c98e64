/*
 * Plays the camera's side of the local firmware upgrade against the app's two socket servers. Each
 * server is built with port 0 and started, and the test reads the port actually in use back
 * through getPort before connecting a plain Socket to 127.0.0.1. The servers report through
 * listener callbacks from threads other than the test's, so the tests wait on CountDownLatches,
 * each with a 5 s limit. The package test compares every byte the camera receives with the file.
 * The status tests write JSON status objects and check which callbacks follow.
 */
package com.galtaza.demo2.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtaza.demo2.fragments.fwupgrade.LocalFirmwareStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The local firmware upgrade as the camera sees it: it connects to the app's package server and
 * receives the whole firmware file, and it reports its progress to the status server, whose
 * status 4 means started and status 5 without error means done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirmwareServersTest {

    /**
     * Gives each test a fresh directory, removed after it, for the firmware file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void packageServerSendsTheWholeFirmwareToTheCamera() throws Exception {
        // 300 KiB is 307200 bytes, far more than one 4096-byte read. The i*31 pattern, cut to a
        // byte, varies along the file, so a lost or shifted chunk changes the comparison; for
        // example, i=9 gives 279, stored as 23.
        byte[] firmware = new byte[300 * 1024];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 31);
        }
        File file = folder.newFile("fw.bin");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(firmware);
        }

        final CountDownLatch finished = new CountDownLatch(1);
        FirmwarePackageServer server = new FirmwarePackageServer(0);
        server.setFirmwareFile(file);
        server.setServerListener(new FirmwarePackageServer.FirmwarePackageListener() {
            @Override public void onFirmwareTransferStarted() { }
            @Override public void onFirmwareTransferFinished(String filePath, String fileName) { finished.countDown(); }
            @Override public void onFirmwareTransferFailed(String message) { }
            @Override public void onCreateServerSocketFailed(String message) { }
            @Override public void onAcceptClientSocketFailed(String message) { }
            @Override public void onClientConnected() { }
            @Override public void onTerminated() { }
        });
        // Must run before connecting, or there is no port to connect to.
        server.start();

        ByteArrayOutputStream received = new ByteArrayOutputStream();
        try (Socket camera = new Socket("127.0.0.1", server.getPort())) {
            InputStream in = camera.getInputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads until end of stream, so the test finishes only after the server closes the
            // connection once the file has been sent.
            while ((count = in.read(buffer)) != -1) {
                received.write(buffer, 0, count);
            }
        }

        // The transfer-finished callback must arrive within 5 s, after all bytes were read.
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertArrayEquals(firmware, received.toByteArray());
        server.stop();
    }

    /**
     * The status is split across two writes 300 ms apart, so the server must join the parts before
     * it recognises the done status.
     */
    @Test
    public void statusServerReadsAStatusThatArrivesInTwoParts() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        FirmwareStatusServer server = new FirmwareStatusServer(0);
        server.setServerListener(new FirmwareStatusServer.FirmwareStatusListener() {
            @Override public void onFirmwareUpgradeStarted() { }
            @Override public void onFirmwareStatusUpdated(LocalFirmwareStatus status) { }
            @Override public void onFirmwareUpgradeDone() { done.countDown(); }
            @Override public void onFirmwareUpgradeFailed(LocalFirmwareStatus status) { }
            @Override public void onCreateServerSocketFailed(String message) { }
            @Override public void onAcceptClientSocketFailed(String message) { }
            @Override public void onClientConnected() { }
            @Override public void onTerminated() { }
        });
        server.start();

        try (Socket camera = new Socket("127.0.0.1", server.getPort())) {
            OutputStream out = camera.getOutputStream();
            // This first part alone is incomplete JSON and must not yet count as done.
            out.write("{\"status\":5,".getBytes(StandardCharsets.UTF_8));
            out.flush();
            Thread.sleep(300);
            out.write("\"error\":0}".getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Waiting inside the try keeps the socket open until the server has reported done.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
        server.stop();
    }

    @Test
    public void statusServerReportsStartedThenDone() throws Exception {
        // The list is synchronized because callbacks append from the server's thread while the
        // test thread reads it.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        FirmwareStatusServer server = new FirmwareStatusServer(0);
        server.setServerListener(new FirmwareStatusServer.FirmwareStatusListener() {
            @Override public void onFirmwareUpgradeStarted() { events.add("started"); started.countDown(); }
            @Override public void onFirmwareStatusUpdated(LocalFirmwareStatus status) { events.add("status " + status.getStatus()); }
            @Override public void onFirmwareUpgradeDone() { events.add("done"); done.countDown(); }
            @Override public void onFirmwareUpgradeFailed(LocalFirmwareStatus status) { events.add("failed"); }
            @Override public void onCreateServerSocketFailed(String message) { }
            @Override public void onAcceptClientSocketFailed(String message) { }
            @Override public void onClientConnected() { }
            @Override public void onTerminated() { }
        });
        server.start();

        try (Socket camera = new Socket("127.0.0.1", server.getPort())) {
            OutputStream out = camera.getOutputStream();
            out.write("{\"status\":4,\"error\":0}".getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Waiting for started before sending status 5 fixes the order of the two reports.
            assertTrue(started.await(5, TimeUnit.SECONDS));
            out.write("{\"status\":5,\"error\":0}".getBytes(StandardCharsets.UTF_8));
            out.flush();
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }

        // Status 4 yields both started and a status update, while status 5 with error 0 yields
        // only done; the list is copied before comparing.
        assertEquals(List.of("started", "status 4", "done"), new ArrayList<>(events));
        server.stop();
    }
}
