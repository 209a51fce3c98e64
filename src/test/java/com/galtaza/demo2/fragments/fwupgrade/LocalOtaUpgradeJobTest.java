package com.galtaza.demo2.fragments.fwupgrade;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.fragments.setup.configcamera.CameraKey;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalCameraPort;
import com.galtaza.demo2.host.RecordingView;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.AppLogUtils;
import com.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The local firmware upgrade of a camera whose access point the phone is on, as the upgrading
 * screen's presenter runs it: the app hands the camera a new AES key wrapped in the camera's RSA
 * key, then tells it, encrypted with that key, where to send its log and where to fetch the
 * firmware and report. The camera's local command port is a stand-in on this machine
 * (LocalCameraPort); it connects back to the app's servers on this machine.
 */
@RunWith(HostTestRunner.class)
public class LocalOtaUpgradeJobTest {

    private static final String UDID = "CAM005ABCDEF0123456789AB";
    private static final byte[] CAMERA_LOG = "boot ok\nwifi joined\n".getBytes(StandardCharsets.UTF_8);

    private final LocalCameraPort camera = new LocalCameraPort();
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    private volatile SecretKey cameraKey;

    @Before
    public void onTheCamerasWifi() throws Exception {
        camera.start((command, asked) -> {
            switch (command) {
                case "set_sec_type":
                    cameraKey = CameraKey.unwrap(asked.queryParameter("value"));
                    return "0";
                case "get_udid":
                    return UDID;
                case "get_version":
                    return "03.03.40";
                case "get_log":
                    sendLater(Integer.parseInt(CameraKey.decrypt(cameraKey, asked.queryParameter("tag"))),
                            CameraKey.encrypt(cameraKey, CAMERA_LOG));
                    return "0&size=" + CAMERA_LOG.length;
                case "local_fw_upgrade":
                    String[] ports = CameraKey.decrypt(cameraKey, asked.queryParameter("tag")).split(":");
                    upgradeLater(Integer.parseInt(ports[0]), Integer.parseInt(ports[1]));
                    return "0";
                default:
                    return "0";
            }
        });
        new SetupCameraPreferences().putBroadcastIp("192.168.222.1");
    }

    @After
    public void leave() throws Exception {
        camera.stop();
    }

    /** The camera sends its encrypted log to the app's log port. */
    private static void sendLater(int port, byte[] data) {
        new Thread(() -> {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                socket.getOutputStream().write(data);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    /** The camera fetches the firmware from the package port and reports started, then done. */
    private void upgradeLater(int packagePort, int statusPort) {
        new Thread(() -> {
            try (Socket status = new Socket("127.0.0.1", statusPort)) {
                try (Socket firmware = new Socket("127.0.0.1", packagePort); InputStream in = firmware.getInputStream()) {
                    received.add(in.readAllBytes());
                }
                OutputStream out = status.getOutputStream();
                out.write("{\"status\":4,\"error\":0}".getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(500);
                out.write("{\"status\":5,\"error\":0}".getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(500);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    @Test
    public void cameraTakesTheKeyThenSendsItsLogAndGetsTheFirmware() throws Exception {
        byte[] firmware = new byte[64 * 1024];
        Arrays.fill(firmware, (byte) 0x5A);
        Files.write(FileUtils.getFirmwarePackageFile("main_os.bin").toPath(), firmware);
        LocalFirmware mainOs = new LocalFirmware();
        mainOs.setIndex(1);
        mainOs.setFirmwareName("main_os.bin");
        mainOs.setMd5("0123456789abcdef0123456789abcdef");
        AppApplication.getSimpleCache().put("device_force_ota_firmware_local_key", new ArrayList<>(List.of(mainOs)));
        RecordingView<FirmwareUpgradeManager.FirmwareUpgradeListener> screen =
                new RecordingView<>(FirmwareUpgradeManager.FirmwareUpgradeListener.class);
        LocalOtaUpgradingPresenter presenter = new LocalOtaUpgradingPresenter();

        presenter.startLocalFirmwareUpgrading(screen.view);

        // the upgrade finishes 10 s after the camera reports the last package done
        SignedInMainScreen.waitFor(() -> screen.called("onFirmwareUpgradeDone"), 30000);
        String sent = camera.commands.toString();
        assertTrue(sent, camera.commands.get(0).startsWith("192.168.222.1:80 req=set_sec_type&value="));
        assertTrue(sent, sent.contains("req=local_fw_upgrade&partition=1&size=65536"));
        assertTrue(screen.toString(), screen.called("onLogDownloadingDone") && screen.called("onFirmwareTransferDone"));
        assertEquals(1, screen.await("onFirmwareUpgradeStarted")[0]);
        assertArrayEquals(firmware, received.get(0));
        byte[] log = Files.readAllBytes(new File(AppLogUtils.getCameraLogFilePath()).toPath());
        assertEquals(new String(CAMERA_LOG, StandardCharsets.UTF_8), new String(log, StandardCharsets.UTF_8).replace("\0", ""));
        presenter.stopLocalFirmwareUpgrading();
    }
}
