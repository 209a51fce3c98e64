/*
 * Runs a local, over-Wi-Fi firmware upgrade of a camera. It agrees a session key with the camera
 * and, before the first package, pulls the camera's log. Then, for each firmware package in turn,
 * it starts local package and status servers on random ports and tells the camera to fetch the
 * package and report progress. Camera-facing steps are posted to one single-threaded scheduler, so
 * handshakes, command retries and status handling run one after another, while server callbacks
 * feed results back into it. firmwareIndex, the resending flag and secretKey are shared by every
 * step of the current round. A CountDownTimer reports progress and fails the whole upgrade at
 * timeoutMillis, and a separate pair of methods downloads packages with an AsyncTask.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.DeviceRegistrationErrorInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.tasks.DownloadFirmwareTask;
import com.galtaza.demo2.tasks.FirmwareLogTcpServer;
import com.galtaza.demo2.tasks.FirmwarePackageServer;
import com.galtaza.demo2.tasks.FirmwareStatusServer;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.CommandHelper;
import com.galtaza.demo2.utils.KeyStoreUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.UpgradeFailUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.utils.DeviceCap;
import com.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

/**
 * One instance holds the state of an upgrade run; startFirmwareUpgradeLocal must come before any
 * posted step, since scheduleOnScheduler does nothing while no scheduler exists.
 */
public class FirmwareUpgradeManager {

    /**
     * Last started download task, kept so stopFirmwareDownloading can cancel it.
     */
    private DownloadFirmwareTask downloadTask;
    /**
     * Ticks every 2 s to report progress and fires the overall timeout; each startUpgradeTimer
     * call cancels the old one before replacing it.
     */
    private CountDownTimer progressTimer;
    private FirmwareUpgradeListener listener;
    /**
     * Single worker thread that runs posted steps one at a time; after shutdownNow it rejects new
     * tasks, which are then only logged.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Raw-typed copy of the LocalFirmware list in send order; startFirmwareServers casts elements
     * back to LocalFirmware.
     */
    private List firmwareList;
    private String deviceId;
    /**
     * Overall budget in ms, used both as the timer length and as the retransmit limit in
     * handleFirmwareStatus; 5 min by default, 15 min for AP devices via setDeviceId.
     */
    private long timeoutMillis;
    /**
     * Wall-clock time of the first progress tick; -1 until then and reset to -1 by
     * startUpgradeTimer.
     */
    private long startTime = -1;
    /**
     * Zero-based index of the package being sent, -1 before the first; listeners receive the
     * one-based value firmwareIndex + 1.
     */
    private int firmwareIndex = -1;
    /**
     * Cleared by stopFirmwareUpgradeLocal; every command retry loop except the restart one checks
     * it, and failUpgrade acts only while it is set.
     */
    private boolean running;
    /**
     * Set by resendFirmware so the next handshake and proceedFirmwareUpgrading reuse the current
     * index instead of advancing it.
     */
    private boolean resending;
    /**
     * Only counted and logged; reset at each start.
     */
    private int retryCount;
    /**
     * Replaced by each setSecurityKey call and handed to every server and port encryption, so it
     * must be set before servers start or commands are built.
     */
    private SecretKey secretKey;

    // local servers
    private FirmwarePackageServer packageServer;
    private FirmwareStatusServer statusServer;
    private FirmwareLogTcpServer logServer;

    public FirmwareUpgradeManager() {
        timeoutMillis = 5 * 60 * 1000; // 5 minutes
        retryCount = 0;
        running = false;
        resending = false;
    }

    /**
     * Minimum number of comma-separated entries a get_all_versions reply needs before it is
     * parsed: 2 for AP devices, 3 otherwise.
     */
    private int getPartCount(String deviceId) {
        if (DeviceCap.isApDevice(deviceId)) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * A new executor is made on each start because shutdownScheduler leaves the old one unable to
     * accept tasks.
     */
    private void initScheduler() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Whether the camera's log arrives or fails, the callbacks move on to the first package
     * through proceedFirmwareUpgrading, so the log never blocks the upgrade.
     */
    private FirmwareLogTcpServer.FirmwareLogListener logListener = new FirmwareLogTcpServer.FirmwareLogListener() {
        @Override
        public void onCreateServerSocketFailed(String message) {
            // Socket errors are routed into the failed-download path so the upgrade still
            // proceeds.
            onDownloadLogFailed(message);
        }

        @Override
        public void onAcceptClientSocketFailed(String message) {
            onDownloadLogFailed(message);
        }

        @Override
        public void onDownloadLogStarted() {
            Log.d("Dorian", "onDownloadLogStarted");

            if (listener != null) {
                listener.onLogDownloadingStarted();
            }
        }

        @Override
        public void onDownloadLogFinished(String path, String fileName) {
            Log.d("Dorian", "onDownloadLogFinished: " + path);

            if (listener != null) {
                listener.onLogDownloadingDone();
            }

            proceedFirmwareUpgrading();
        }

        @Override
        public void onDownloadLogFailed(String error) {
            Log.d("Dorian", "onDownloadLogFailed: " + error);

            if (listener != null) {
                listener.onLogDownloadingFailed();
            }

            proceedFirmwareUpgrading();
        }

        @Override
        public void onTerminated() {

        }

        @Override
        public void onClientConnected() {

        }
    };

    /**
     * Splits the reply on commas and, only when it has at least getPartCount entries, stores the
     * recovery, main OS and media versions in setup preferences; empty or shorter replies store
     * nothing.
     */
    private void parseAllFirmwareVersions(String deviceId, String verStr) {
        if (!TextUtils.isEmpty(verStr)) {
            SetupCameraPreferences setupPrefs = new SetupCameraPreferences();
            String[] allVers = verStr.split(",");
            int fwPartCount = getPartCount(deviceId);

            Log.d("Dorian", "parseAllFirmwareVersions, fw part count: " + fwPartCount);

            if (allVers != null && allVers.length >= fwPartCount) {
                String recoveryVer = StringUtils.getStringArrayValue(allVers, "recovery=");
                setupPrefs.putFirmwareVersionRecovery(recoveryVer);

                String mainOsVer = null;
                String mainOsVerStr = StringUtils.getStringArrayValue(allVers, "mainos=");

                if (!TextUtils.isEmpty(mainOsVerStr)) {
                    // Only the part before the first underscore is kept; for example a value
                    // 2.3_45 is stored as 2.3.
                    String[] mainOsVerNumbers = mainOsVerStr.split("_");

                    if (mainOsVerNumbers != null && mainOsVerNumbers.length >= 1) {
                        mainOsVer = mainOsVerNumbers[0];
                        setupPrefs.putFirmwareVersionMainOs(mainOsVer);
                    }

                }

                String mediaVer = StringUtils.getStringArrayValue(allVers, "media=");
                setupPrefs.putFirmwareVersionMedia(mediaVer);

                Log.d("Dorian", "Recovery ver: " + recoveryVer + ", media ver: " + mediaVer + ", main OS ver: " + mainOsVer);
            }

        }
    }

    /**
     * A fresh key is agreed on the scheduler first; the target index then picks the next step,
     * index 0 being preceded by a log fetch and any other index going straight to the package
     * servers. A failed handshake becomes error 11, which handleFirmwareStatus retries until the
     * timeout.
     */
    private void startSecurityHandshake() {
        runOnScheduler(new Runnable() {
            @Override
            public void run() {
                boolean secure = setSecurityKey();

                if (secure) {
                    // Example: with firmwareIndex at -1 and no resend, fwIndex is 0 and the log is
                    // fetched; after package 0 is done it is 1; on a resend of package 1 it stays
                    // 1.
                    int fwIndex = resending ? firmwareIndex : firmwareIndex + 1;

                    if (fwIndex == 0) {
                        startLogServer();
                    } else {
                        proceedFirmwareUpgrading();
                    }
                } else {
                    handleFirmwareStatus(UpgradeFailUtils.getLocalOtaUpgradingError(11));
                }
            }
        });
    }

    private void stopAllServers() {
        stopLogServer();
        stopPackageServer();
        stopStatusServer();
    }

    /**
     * Shared continuation after the log step and after later handshakes; stopping the log server
     * here keeps it from outliving the log phase.
     */
    private void proceedFirmwareUpgrading() {
        stopLogServer();

        // a resend keeps the current fw index
        if (!resending) {
            firmwareIndex++;
        }

        resending = false;

        Log.d("Dorian", "proceedFirmwareUpgrading, fw index: " + (firmwareIndex + 1));

        startFirmwareServers(firmwareList);
    }

    /**
     * A finished transfer only closes the package server and leaves completion to the status
     * server; any transfer failure is posted as error 11 so the package is retransmitted.
     */
    private FirmwarePackageServer.FirmwarePackageListener packageListener = new FirmwarePackageServer.FirmwarePackageListener() {
        @Override
        public void onCreateServerSocketFailed(String message) {
            onFirmwareTransferFailed(message);
        }

        @Override
        public void onAcceptClientSocketFailed(String message) {
            onFirmwareTransferFailed(message);
        }

        @Override
        public void onFirmwareTransferStarted() {
            int fwPacketIndex = firmwareIndex + 1;
            Log.d("Dorian", "onFirmwareTransferStarted, fw pkg index: " + fwPacketIndex);

            if (listener != null) {
                listener.onFirmwareTransferStarted(fwPacketIndex);
            }
        }

        // Completion of a package is decided by the status server, not by this callback.
        @Override
        public void onFirmwareTransferFinished(String result, String md5) {
            Log.d("Dorian", "onFirmwareDownloadingFinished: " + result);

            stopPackageServer();

            if (listener != null) {
                listener.onFirmwareTransferDone();
            }
        }

        @Override
        public void onFirmwareTransferFailed(String error) {
            Log.d("Dorian", "onFirmwareTransferFailed: " + error);

            stopPackageServer();

            if (listener != null) {
                listener.onFirmwareTransferFailed();
            }

            runOnScheduler(new Runnable() {
                @Override
                public void run() {
                    handleFirmwareStatus(UpgradeFailUtils.getLocalOtaUpgradingError(11));
                }
            });
        }

        @Override
        public void onTerminated() {
        }

        @Override
        public void onClientConnected() {
        }

    };

    /**
     * Marks the round as a resend and tears down all servers before a new handshake, so the same
     * package is sent again with a new key and new ports.
     */
    private void resendFirmware() {
        retryCount++;

        Log.d("Dorian", "Resend FW to camera, retries: " + retryCount);

        resending = true;

        stopAllServers();

        startSecurityHandshake();
    }

    /**
     * The handshake itself runs on the scheduler, so the timer starts right away and its budget
     * also covers the handshake.
     */
    private void startUpgradeSequence() {
        startSecurityHandshake();
        startUpgradeTimer();
    }

    /**
     * Socket failures become error 4, status updates go through handleFirmwareStatus on the
     * scheduler, and done or failed events decide whether to finish, send the next package or
     * fail.
     */
    private FirmwareStatusServer.FirmwareStatusListener statusListener = new FirmwareStatusServer.FirmwareStatusListener() {
        @Override
        public void onCreateServerSocketFailed(String message) {
            runOnScheduler(new Runnable() {
                @Override
                public void run() {
                    handleFirmwareStatus(UpgradeFailUtils.getLocalOtaUpgradingError(4));
                }
            });
        }

        @Override
        public void onAcceptClientSocketFailed(String message) {
            runOnScheduler(new Runnable() {
                @Override
                public void run() {
                    handleFirmwareStatus(UpgradeFailUtils.getLocalOtaUpgradingError(4));
                }
            });
        }

        @Override
        public void onFirmwareStatusUpdated(final LocalFirmwareStatus status) {
            Log.d("Dorian", "onFirmwareStatusUpdated: " + status);

            // Null statuses are dropped here because handleFirmwareStatus calls getError on its
            // argument without a check.
            if (status != null) {
                runOnScheduler(new Runnable() {
                    @Override
                    public void run() {
                        handleFirmwareStatus(status);
                    }
                });
            }
        }

        @Override
        public void onFirmwareUpgradeStarted() {
            // Reported to the listener as the one-based package number.
            int fwPacketIndex = firmwareIndex + 1;
            Log.d("Dorian", "onFirmwareUpgradeStarted, fw pkg index: " + fwPacketIndex);

            notifyUpgradeStarted(fwPacketIndex);
        }

        @Override
        public void onFirmwareUpgradeDone() {
            stopStatusServer();

            // Example: with 3 packages the upgrade completes when firmwareIndex reaches 2; at 0 or
            // 1 the next package is sent.
            if (firmwareIndex >= firmwareList.size() - 1) { // all fw packages have been sent to camera
                Log.d("Dorian", "onFirmwareUpgradeDone");

                // Stopping the timer here keeps its timeout from failing the upgrade during the 10
                // s wait.
                stopFirmwareUpgradeTimer();

                // finish after a 10s delay
                scheduleOnScheduler(new Runnable() {
                    @Override
                    public void run() {
                        finishUpgrade();
                    }
                }, 10000);

            } else { // still need to send next fw packages
                sendNextFirmwarePackage();
            }
        }

        // Handled directly instead of posted; failUpgrade is synchronized and clears running, so
        // racing failures end the upgrade only once.
        @Override
        public void onFirmwareUpgradeFailed(LocalFirmwareStatus status) {
            Log.d("Dorian", "onFirmwareUpgradeFailed: " + status);
            stopStatusServer();
            failUpgrade(status);
        }

        @Override
        public void onTerminated() {
        }

        @Override
        public void onClientConnected() {
        }

    };

    /**
     * Builds the local_fw_upgrade parameters: partition index, package file size, MD5, this
     * device's local IP and a tag holding both server ports encrypted under the session key.
     * Example: ports 40123 and 40124 give the plain tag 40123:40124 before encryption.
     */
    private boolean sendLocalUpgradeCommand(LocalFirmware firmware, int packagePort, int statusPort) {
        String tagPortsStr = String.format(Locale.US, "%d:%d", packagePort, statusPort);
        String tagEncryptedPortsStr = KeyStoreUtils.aesEncryptToHexWithPadding(secretKey, tagPortsStr);
        File fwPacketFile = FileUtils.getFirmwarePackageFile(firmware.getFirmwareName());
        // File.length gives 0 for a missing file, and that size is sent as is.
        long fwPacketSize = fwPacketFile.length();
        String paramsStr = String.format(Locale.US, "&partition=%d&size=%d&md5=%s&ip=%s&tag=%s", firmware.getIndex(), fwPacketSize, firmware.getMd5(),
                NetworkUtils.getLocalIpAddress(AppApplication.getAppContext()), tagEncryptedPortsStr);
        boolean result = false;
        SetupCameraPreferences setupPrefs = new SetupCameraPreferences();
        String cameraIp = setupPrefs.getBroadcastIp();
        int tries = 3;

        // At most 3 attempts, each with a 10 s timeout and a 2 s pause on failure. The loop stops
        // early once running is cleared. The caller treats a false result as error 11.
        while (tries-- > 0 && running) {
            Log.d("Dorian", "Telling camera to start local fw upgrade: " + paramsStr);
            result = CommandHelper.getInstance().sendLocalCommandGetSuccess(NetworkUtils.getWifiNetwork(), cameraIp, "local_fw_upgrade", paramsStr, 10 * 1000);
            Log.d("Dorian", "Telling camera to start local fw upgrade DONE, success? " + result);

            if (result) { // If success, stop
                break;
            } else { // Keep trying if fail
                Log.d("Dorian", "Failed to start local fw upgrade, retry: " + tries);

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }
        }

        return result;
    }

    /**
     * Reads the camera's UDID and version (3 tries each, 2 s apart) and stores all part versions
     * when the camera supports local forced upgrade. It then caches the last setup-log record and
     * asks the camera to push its log to the log server. Returns true only when the camera accepts
     * get_log with a parseable size; on false the caller proceeds without waiting for the log.
     */
    private boolean fetchDeviceInfoAndStartLog(int logPort) {
        boolean sentSuccess = false;
        SetupCameraPreferences setupPrefs = new SetupCameraPreferences();
        String cameraIp = setupPrefs.getBroadcastIp();
        String deviceUdid = null;

        // Get device UDID
        int tries = 3;

        while (tries-- > 0 && running) {
            // The UDID and version queries address port 80 explicitly, unlike the other commands.
            deviceUdid = CommandHelper.getInstance().sendLocalCommandGetStringResponse(NetworkUtils.getWifiNetwork(), cameraIp + ":80", "get_udid", null);

            // If all three replies are invalid, the last one is still used below for capability
            // checks and stored as the device ID.
            if (CameraUtils.isCameraUdidValid(deviceUdid)) {
                Log.d("Dorian", "Get camera udid res: " + deviceUdid);
                break;
            } else { // invalid UDID
                Log.d("Dorian", "Camera UDID length is not valid: " + deviceUdid + ", retries? " + tries);

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }
        }

        // get camera version
        String deviceVersion = null;

        tries = 3;

        while (tries-- > 0 && running) {
            deviceVersion = CommandHelper.getInstance().sendLocalCommandGetStringResponse(NetworkUtils.getWifiNetwork(), cameraIp + ":80", "get_version", null);
            Log.d("Dorian", "Get camera fw version res: " + deviceVersion);

            if (!TextUtils.isEmpty(deviceVersion)) {
                break;
            } else {
                Log.d("Dorian", "Camera fw version is not valid");

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }
        }

        // Only devices support local upgrading need to send more commands than just getting logs
        if (DeviceCap.supportForceUpgradeLocal(deviceUdid, deviceVersion)) {
            // get all firmware versions
            tries = 3;

            while (tries-- > 0 && running) {
                String allVerString = CommandHelper.getInstance().sendLocalCommandGetStringResponse(NetworkUtils.getWifiNetwork(), cameraIp, "get_all_versions", null);
                Log.d("Dorian", "Get all fw versions res: " + allVerString);

                if (!TextUtils.isEmpty(allVerString)) {
                    parseAllFirmwareVersions(deviceUdid, allVerString);
                    break;
                } else {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        // Download last setup log to see the error if any
        Log.d("Dorian", "Get setup log cmd: get_setup_log");
        // Fetched once, with no retries and no running check.
        String setupLogFull = CommandHelper.getInstance().sendLocalCommandGetFullResponse(NetworkUtils.getWifiNetwork(), cameraIp, "get_setup_log", null);
        Log.d("Dorian", "Get setup log DONE");

        // Only the last line is parsed as JSON; malformed JSON leaves errorInfo null, which
        // removes any cached entry below.
        String lastLogRecord = StringUtils.getLastLineOfText(setupLogFull);
        Log.d("Dorian", "Last log record: " + lastLogRecord);

        // Parse last setup log message
        DeviceRegistrationErrorInfo errorInfo = null;

        if (!TextUtils.isEmpty(lastLogRecord)) {
            try {
                errorInfo = new Gson().fromJson(lastLogRecord, DeviceRegistrationErrorInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        // Storing setup log message to system cache
        if (errorInfo != null) {
            errorInfo.setDeviceId(deviceUdid);
            Log.d("Dorian", "Dev reg error info: " + new Gson().toJson(errorInfo));

            // Stored under a fixed key and removed when the log holds no record, so an entry from
            // an earlier run is not kept.
            AppApplication.getSimpleCache().put("device_registration_error_key", errorInfo);
        } else {
            AppApplication.getSimpleCache().remove("device_registration_error_key");
        }

        // Send command to camera
        String logPortStr = logPort + "";
        // Only the log port is encrypted; the local IP is sent in plain text.
        String logPortEncrypted = KeyStoreUtils.aesEncryptToHexWithPadding(secretKey, logPortStr);
        String paramsStr = String.format(Locale.US, "&ip=%s&tag=%s", NetworkUtils.getLocalIpAddress(AppApplication.getAppContext()), logPortEncrypted);

        if (DeviceCap.supportGetLog(deviceUdid, deviceVersion)) {
            tries = 3;

            while (tries-- > 0 && running) {
                Log.d("Dorian", "Telling camera to start send log");
                String result = CommandHelper.getInstance().sendLocalCommandGetStringResponse(NetworkUtils.getWifiNetwork(), cameraIp, "get_log", paramsStr, 10 * 1000);
                Log.d("Dorian", "Telling camera to start send log DONE, response:" + result);

                // A reply such as 0&size=2048 counts as accepted: the 7-character prefix is
                // dropped and 2048 must parse as a long; any other reply or a non-numeric size is
                // retried.
                if (result != null && result.startsWith("0&size=")) {
                    String logSizeStr = result.substring(7);

                    try {
                        long logSize = Long.parseLong(logSizeStr);
                        Log.d("Dorian", "Camera log file size:" + logSize);
                        sentSuccess = true;
                    } catch (Exception e) {
                    }

                }

                if (sentSuccess) { // If success, stop
                    break;
                } else { // Keep trying if fail
                    Log.d("Dorian", "Failed to start send log, retry: " + tries);

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }

            }
        } else {
            Log.d("Dorian", "Device doesn't support get log");
        }

        Log.d("Dorian", "Telling camera to start send log success? " + sentSuccess);

        return sentSuccess;
    }

    /**
     * Called when a non-final package is done; since resending is false the handshake advances
     * firmwareIndex by one, and each package gets a fresh key and fresh ports.
     */
    private void sendNextFirmwarePackage() {
        Log.d("Dorian", "Send next firmware package to camera");

        stopAllServers();

        startSecurityHandshake();
    }

    /**
     * With tries at 1 this is a single attempt; after the decrement tries is 0, so the pause is
     * skipped. It runs even when running is already cleared.
     */
    private boolean sendRestartSystem() {
        SetupCameraPreferences setupPrefs = new SetupCameraPreferences();
        String cameraIp = setupPrefs.getBroadcastIp();
        int tries = 1;
        boolean sentSuccess = false;

        while (tries-- > 0) {
            Log.d("Dorian", "Sending restart system...");

            sentSuccess = CommandHelper.getInstance().sendLocalCommandGetSuccess(NetworkUtils.getWifiNetwork(), cameraIp, "restart_system", null);
            Log.d("Dorian", "Sending restart system DONE, success? " + sentSuccess);

            if (sentSuccess) { // If success, stop
                break;
            } else { // Keep trying if fail
                Log.d("Dorian", "Failed to send restart system, retry: " + tries);

                if (tries > 0) { // don't sleep if no more tries
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }

            }
        }

        return sentSuccess;
    }

    /**
     * Makes a fresh 128-bit secret key, encrypts it with the public key loaded from assets and
     * sends it with set_sec_type. It makes up to 10 tries with a 10 s timeout and a 2 s pause
     * after each failure, so a handshake can take about 120 s. Returns false when the key cannot
     * be loaded, every try fails or running is cleared.
     */
    public boolean setSecurityKey() {
        secretKey = KeyStoreUtils.generateSecretKey(128);
        PublicKey publicKey = null;

        // load public key
        try {
            // Load errors are only printed; a null key skips the command loop and the method
            // returns false.
            publicKey = KeyStoreUtils.getPublicKey(AppApplication.getAppContext().getAssets().open(KeyStoreUtils.getPublicKeyAssetName()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        SetupCameraPreferences setupPrefs = new SetupCameraPreferences();
        String cameraIp = setupPrefs.getBroadcastIp();
        boolean secure = false;
        int tries = 10;

        if (publicKey != null) { // public key loaded successfully

            String secretKeyEncrypted = KeyStoreUtils.rsaEncryptSecretKeyToHex(publicKey, secretKey);
            String paramsStr = String.format(Locale.US, "&value=%s", secretKeyEncrypted);

            while (tries-- > 0 && running) {
                Log.d("Dorian", "Set sec type, timeout: " + 10000);

                secure = CommandHelper.getInstance().sendLocalCommandGetSuccess(NetworkUtils.getWifiNetwork(), cameraIp, "set_sec_type", paramsStr, 10000);
                Log.d("Dorian", "Set sec type DONE, success? " + secure);

                if (secure) { // If success, stop
                    break;
                } else { // pause a while
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        } else {
            Log.d("Dorian", "Load public key from file failed");
        }

        return secure;
    }

    /**
     * Port 0 lets the system choose a free port, read back after start and passed, encrypted, to
     * the camera by fetchDeviceInfoAndStartLog.
     */
    private void startLogServer() {
        logServer = new FirmwareLogTcpServer(0); // get a random port to listen
        logServer.setSecretKey(secretKey);
        logServer.setServerListener(logListener);
        logServer.start();

        final int logPort = logServer.getPort();
        Log.d("Dorian", "Tcp log random port: " + logPort);

        runOnScheduler(new Runnable() {
            @Override
            public void run() {
                boolean succes = fetchDeviceInfoAndStartLog(logPort);

                // If the camera never agrees to send its log, the upgrade goes on without it; on
                // success the log listener continues instead.
                if (!succes) {
                    proceedFirmwareUpgrading();
                }
            }
        });
    }

    /**
     * The previous timer is cancelled first so only one can fire its timeout; onFinish posts
     * onUpgradeTimeout to the scheduler.
     */
    private void startUpgradeTimer() {
        stopFirmwareUpgradeTimer();
        startTime = -1;
        progressTimer = new CountDownTimer(timeoutMillis, 2000) {
            @Override
            public void onTick(long l) {
                updateUpgradeProgress();
            }

            @Override
            public void onFinish() {
                runOnScheduler(new Runnable() {
                    @Override
                    public void run() {
                        onUpgradeTimeout();
                    }
                });
            }

        };

        progressTimer.start();
    }

    /**
     * Starts the package and status servers for firmwareIndex, records the partition in setup
     * preferences, then posts the local_fw_upgrade command. An out-of-range index only logs and
     * starts nothing.
     */
    private void startFirmwareServers(final List firmwareList) {

        if (firmwareIndex < 0 || firmwareIndex >= firmwareList.size()) {
            Log.d("Dorian", "Start fw upgrading failed, fw index out of bound: " + firmwareIndex);
        } else {
            final LocalFirmware firmware = (LocalFirmware) firmwareList.get(firmwareIndex);

            packageServer = new FirmwarePackageServer(0); // get a random port to listen
            packageServer.setSecretKey(secretKey);
            File fwPacketFile = FileUtils.getFirmwarePackageFile(firmware.getFirmwareName());
            packageServer.setFirmwareFile(fwPacketFile);
            packageServer.setServerListener(packageListener);
            packageServer.start();

            statusServer = new FirmwareStatusServer(0);
            statusServer.setSecretKey(secretKey);
            statusServer.setServerListener(statusListener);
            statusServer.start();

            final int fwPackagePort = packageServer.getPort();
            final int fwStatusPort = statusServer.getPort();

            // Save current fw partition to local setup before sending the local ota upgrading command
            SetupCameraPreferences setupPrefs = new SetupCameraPreferences();
            setupPrefs.putLocalOtaFirmwarePart(firmware.getIndex());

            Log.d("Dorian", "Start fw upgrading, fwPart: " + firmware.getIndex() + ", fwPkgPort: " + fwPackagePort + ", fwStatusPort: " + fwStatusPort);

            runOnScheduler(new Runnable() {
                @Override
                public void run() {
                    // Reported only while running, so a stop during the retries does not trigger a
                    // retransmit.
                    if (!sendLocalUpgradeCommand(firmware, fwPackagePort, fwStatusPort) && running) {
                        handleFirmwareStatus(UpgradeFailUtils.getLocalOtaUpgradingError(11));
                    }
                }
            });
        }
    }

    private void stopLogServer() {
        if (logServer != null) {
            logServer.stop();
        }
    }

    private void stopStatusServer() {
        if (statusServer != null) {
            statusServer.stop();
        }
    }

    private void stopPackageServer() {
        if (packageServer != null) {
            packageServer.stop();
        }
    }

    /**
     * Posts with no delay; tasks then run one at a time in order of their due time.
     */
    private void runOnScheduler(Runnable runnable) {
        scheduleOnScheduler(runnable, 0);
    }

    /**
     * Does nothing when no scheduler exists; after shutdown the executor throws a
     * RejectedExecutionException, which is only printed, so posts after a stop are dropped.
     */
    private void scheduleOnScheduler(Runnable runnable, final long delayMs) {

        if (scheduler != null) {
            try {
                scheduler.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * shutdownNow interrupts a running task; the retry loops swallow the interrupt in their sleeps
     * and then exit because running is already false.
     */
    private void shutdownScheduler() {
        if (scheduler != null) {
            try {
                scheduler.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is told before stopFirmwareUpgradeLocal sets it to null.
     */
    private void finishUpgrade() {
        SetupCameraPreferences setupPrefs = new SetupCameraPreferences();
        setupPrefs.clearOldFirmwarePackage();

        if (listener != null) {
            listener.onFirmwareUpgradeDone();
        }

        stopFirmwareUpgradeLocal();
    }

    /**
     * Synchronized together with the running check, so only the first of several racing failures
     * clears the package, asks the camera to restart, reports and stops.
     */
    private synchronized void failUpgrade(LocalFirmwareStatus status) {
        if(running) {
            SetupCameraPreferences setupPrefs = new SetupCameraPreferences();
            setupPrefs.clearOldFirmwarePackage();

            sendRestartSystem();

            if (listener != null) {
                listener.onFirmwareUpgradeFailed(status);
            }

            stopFirmwareUpgradeLocal();
        } else {
            Log.d("Dorian", "FW upgrading already stopped, don't handle");
        }
    }

    /**
     * The first tick fixes startTime and reports 0. Example: with a 300000 ms budget and 60000 ms
     * since the first tick, percent is 20; with 900000 ms it is 6, since integer division
     * truncates 6.67.
     */
    private void updateUpgradeProgress() {
        long currentTime = System.currentTimeMillis();

        if (startTime == -1) {
            startTime = currentTime;
        }

        int percent = (int) ((currentTime - startTime) * 100 / timeoutMillis);

        if (percent > 100) {
            percent = 100;
        }

        if (listener != null) {
            listener.onFirmwareUpgradeProgress(percent);
        }
    }

    private void notifyUpgradeStarted(int index) {
        if (listener != null) {
            listener.onFirmwareUpgradeStarted(index);
        }
    }

    /**
     * Errors 1, 4, 5, 6, 10 and 11 trigger a retransmit while the time since the first progress
     * tick is below timeoutMillis, and end the upgrade otherwise. Any other positive error fails
     * at once, and 0 or negative errors are ignored. Example: error 6 after 120000 ms with a
     * 300000 ms budget resends; after 310000 ms it fails.
     */
    private void handleFirmwareStatus(LocalFirmwareStatus status) {
        int error = status.getError();

        switch (error) { // NOTE: All the errors listed below will cause fw to be re-transmitted
            case 1:
            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
                long elapsedTime = System.currentTimeMillis() - startTime;

                if (elapsedTime < timeoutMillis) {
                    Log.d("Dorian", "Resend firmware to camera, elapsed time: " + elapsedTime);
                    resendFirmware();

                } else { // reach timeout
                    Log.d("Dorian", "Maximum timeout reach, fw upgrade has failed");
                    failUpgrade(status);
                }
                break;
            default:
                if (error > 0) { // fail
                    failUpgrade(status);
                }
        }
    }

    /**
     * Fails directly with error 10 and status 4, bypassing the retransmit rule that
     * handleFirmwareStatus applies to error 10.
     */
    private void onUpgradeTimeout() {
        Log.d("Dorian", "On local firmware upgrade timeout");
        LocalFirmwareStatus status = new LocalFirmwareStatus();
        status.setError(10);
        status.setStatus(4);
        failUpgrade(status);
    }

    /**
     * Also sets the timeout; it must be called before startFirmwareUpgradeLocal, since the timer
     * takes timeoutMillis when it is created.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        timeoutMillis = DeviceCap.isApDevice(deviceId) ? (15 * 60 * 1000) : (5 * 60 * 1000);
    }

    /**
     * Independent of the local upgrade; THREAD_POOL_EXECUTOR runs the task in parallel instead of
     * on the serial default executor.
     */
    public void startFirmwareDownloading(List<OtaFirmware> firmwareList, DownloadFirmwareTask.DownloadFirmwareListener listener) {
        downloadTask = new DownloadFirmwareTask(firmwareList, listener);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets the listener, scheduler and running before starting the handshake and timer, since
     * posts and retry loops depend on them. The list is copied, so later changes by the caller do
     * not affect the run.
     */
    public void startFirmwareUpgradeLocal(List<LocalFirmware> firmwareList, FirmwareUpgradeListener listener) {
        Log.d("Dorian", "Start firmware upgrade local");

        retryCount = 0;
        this.listener = listener;
        initScheduler();
        running = true;
        this.firmwareList = new ArrayList(firmwareList);
        startUpgradeSequence();
    }

    /**
     * cancel(true) may interrupt a running download; nothing happens if no download was started.
     */
    public void stopFirmwareDownloading() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Clears running first so active loops stop, drops the listener so no later callback reaches
     * the caller, then cancels the timer, interrupts the scheduler and stops all servers.
     */
    public void stopFirmwareUpgradeLocal() {
        Log.d("Dorian", "Stop firmware upgrade local");

        running = false;
        listener = null;
        stopFirmwareUpgradeTimer();
        shutdownScheduler();
        stopAllServers();
    }

    public void stopFirmwareUpgradeTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * Partition arguments are one-based package numbers, firmwareIndex + 1; progress is a
     * percentage from 0 to 100.
     */
    public interface FirmwareUpgradeListener {
        void onFirmwareUpgradeProgress(int progress);

        void onFirmwareUpgradeStarted(int partition);

        void onFirmwareUpgradeDone();
        void onLogDownloadingStarted();
        void onLogDownloadingDone();
        void onLogDownloadingFailed();
        void onFirmwareTransferStarted(int partition);
        void onFirmwareTransferFailed();
        void onFirmwareTransferDone();
        void onFirmwareUpgradeFailed(LocalFirmwareStatus status);
    }
}
