package com.galtaza.demo2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.fragments.feedback.FeedbackInfo;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * The app's own log (logcat of this process, kept in a circular file), the camera logs, and
 * sending logs to support by email.
 * <p>
 * Logs leave the phone zipped and encrypted: a fresh AES key encrypts the zip (AES/CBC, random
 * IV) and is itself encrypted with the RSA public key of KeyStoreUtils.getPublicKeyAssetName().
 * The file holds the hex of the wrapped key and a newline, the IV, then the ciphertext. Without
 * that key nothing is sent.
 */
public class AppLogUtils {
    private static final String TAG = "AppLog";

    private static final String LOG_DIR_NAME = "Logs";
    private static final String APP_LOG_FILE_NAME = "app_log.txt";
    private static final String CAMERA_LOG_FILE_NAME = "camera_log.txt";
    private static final String ENCRYPTED_SUFFIX = ".zip.enc";
    /** A log file the camera uploaded, by extension. */
    private static final Pattern LOG_FILE_PATTERN = Pattern.compile(".+\\.(log|txt|gz|tgz|zip)$", Pattern.CASE_INSENSITIVE);
    /** The HHmm a camera log's name ends with, before its extension, e.g. "cam_0312_1430.log". */
    private static final Pattern LOG_TIME_PATTERN = Pattern.compile("(\\d{4})(\\.[A-Za-z0-9]+)+$");

    private static Process logcatProcess;
    private static CircularLogFile appLogFile;

    // ---- the app log ----

    /**
     * Copies this process's logcat into the app log file on a background thread, until the
     * process ends. Does nothing while a copy is running.
     */
    public static synchronized void startCollectingLog(Context context) {
        if (isLogcatRunning()) {
            return;
        }
        final CircularLogFile logFile = new CircularLogFile(getAppLogFile(context));
        final Process process;
        try {
            logFile.open();
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "threadtime",
                    "--pid=" + android.os.Process.myPid()});
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not start collecting log: " + e);
            logFile.close();
            return;
        }
        logcatProcess = process;
        appLogFile = logFile;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                int count;
                try {
                    InputStream input = process.getInputStream();
                    while ((count = input.read(buffer)) != -1) {
                        logFile.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Log collecting stopped: " + e);
                } finally {
                    logFile.close();
                }
            }
        }, "AppLogCollector");
        thread.setDaemon(true);
        thread.start();
    }

    /** Restarts collecting when the logcat process has died. */
    public static void monitorLogcatProcess(Context context) {
        if (!isLogcatRunning()) {
            Log.d(TAG, "Logcat process is not running, restart it");
            startCollectingLog(context);
        }
    }

    private static synchronized boolean isLogcatRunning() {
        if (logcatProcess == null) {
            return false;
        }
        try {
            logcatProcess.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    /** Path of the app log, or null when nothing was collected yet. */
    public static String getAppLogFilePath(Context context) {
        File file = getAppLogFile(context);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /** Content URI of the app log, for attaching it. */
    public static Uri getAppLogUri(Context context) {
        return AndroidFrameworkUtils.getFileUri(context, AndroidFrameworkUtils.getFileProvider(), getAppLogFile(context));
    }

    private static File getAppLogFile(Context context) {
        return new File(getLogDir(context), APP_LOG_FILE_NAME);
    }

    private static File getLogDir(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), LOG_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // ---- camera logs ----

    /** Where a log a camera sends over the local network is written. */
    public static String getCameraLogFilePath() {
        return new File(getLogDir(AppApplication.getAppContext()), CAMERA_LOG_FILE_NAME).getAbsolutePath();
    }

    public static String getCameraLogFileName() {
        return CAMERA_LOG_FILE_NAME;
    }

    /** Last path segment of a log URL, e.g. "cam_0312_1430.log". */
    public static String getFileNameFromLogUrl(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getLastPathSegment();
    }

    /** The HHmm at the end of the log's file name, e.g. "1430"; null when it has none. */
    public static String getTimeFromLogUrl(String url) {
        String fileName = getFileNameFromLogUrl(url);
        if (fileName == null) {
            return null;
        }
        Matcher matcher = LOG_TIME_PATTERN.matcher(fileName);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The URL names a log file (not a folder or another document). */
    public static boolean shouldDownloadLogUrl(String url) {
        String fileName = getFileNameFromLogUrl(url);
        return !TextUtils.isEmpty(fileName) && LOG_FILE_PATTERN.matcher(fileName).matches();
    }

    /**
     * Zips the files of logDir into outputDir as "<deviceId>_device_log.zip.enc", encrypted.
     * Returns its path, or "" on failure.
     */
    public static String zipAndEncryptDir(File outputDir, File logDir, String deviceId) {
        File[] files = logDir.listFiles();
        List<File> logFiles = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    logFiles.add(file);
                }
            }
        }
        File output = new File(outputDir, deviceId + "_device_log" + ENCRYPTED_SUFFIX);
        return zipAndEncrypt(logFiles, output);
    }

    /**
     * Zips one log file into the log directory as "<fileName>.zip.enc", encrypted. Returns its
     * path, or "" on failure.
     */
    public static String zipAndEnryptFile(Context context, String filePath, String fileName) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        List<File> logFiles = new ArrayList<>();
        logFiles.add(new File(filePath));
        File output = new File(getLogDir(context), fileName + ENCRYPTED_SUFFIX);
        return zipAndEncrypt(logFiles, output);
    }

    private static String zipAndEncrypt(List<File> files, File output) {
        PublicKey publicKey;
        try {
            publicKey = KeyStoreUtils.getPublicKey(AppApplication.getAppContext().getAssets()
                    .open(KeyStoreUtils.getPublicKeyAssetName()));
        } catch (IOException | GeneralSecurityException e) {
            Log.e(TAG, "No public key to encrypt logs: " + e);
            return "";
        }
        SecretKey secretKey = KeyStoreUtils.generateSecretKey(128);
        String wrappedKey = KeyStoreUtils.rsaEncryptSecretKeyToHex(publicKey, secretKey);
        if (wrappedKey == null) {
            return "";
        }

        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        try (OutputStream fileOutput = new FileOutputStream(output)) {
            fileOutput.write((wrappedKey + "\n").getBytes(StandardCharsets.US_ASCII));
            fileOutput.write(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            try (ZipOutputStream zip = new ZipOutputStream(new CipherOutputStream(fileOutput, cipher))) {
                byte[] buffer = new byte[4096];
                for (File file : files) {
                    if (!file.exists()) {
                        continue;
                    }
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream input = new FileInputStream(file)) {
                        int count;
                        while ((count = input.read(buffer)) != -1) {
                            zip.write(buffer, 0, count);
                        }
                    }
                    zip.closeEntry();
                }
            }
            return output.getAbsolutePath();
        } catch (IOException | GeneralSecurityException e) {
            Log.e(TAG, "Zip and encrypt logs failed: " + e);
            output.delete();
            return "";
        }
    }

    // ---- sending ----

    /** Feedback about a failed setup: the setup's Wi-Fi, the router's vendor and the app log. */
    public static FeedbackInfo createFeedbackData(String setupErrorCode, String wifiVendor) {
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.setFeedbackType(FeedbackInfo.FEEDBACK_TYPE_SETUP);
        feedbackInfo.setSetupErrorCode(setupErrorCode);
        feedbackInfo.setWifiVendor(wifiVendor);
        feedbackInfo.setWifiSsid(preferences.getNetworkSsid());
        feedbackInfo.setWifiSignalDb(preferences.getSetupWifiSignalLevel());
        feedbackInfo.setCameraWifiSignalDb(preferences.getCameraWifiSignalLevel());
        feedbackInfo.setDeviceType(preferences.getDeviceType());
        feedbackInfo.setAppLogFilePaths(appLogPaths());
        return feedbackInfo;
    }

    /** Emails the app log to support, from the user's email app. */
    public static void sendAppLog(Activity activity) {
        if (activity == null) {
            return;
        }
        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.setAppLogFilePaths(appLogPaths());
        sendFeedbackLog(feedbackInfo);
    }

    /** Emails a device's logs, with the app log, to support. */
    public static void sendDeviceLog(Device device, int wifiSignalDb, List<String> filePaths) {
        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.setFeedbackType(FeedbackInfo.FEEDBACK_TYPE_SEND_DEVICE_LOG);
        List<Device> devices = new ArrayList<>();
        if (device != null) {
            devices.add(device);
        }
        feedbackInfo.setDevices(devices);
        feedbackInfo.setCameraWifiSignalDb(wifiSignalDb);
        feedbackInfo.setDeviceLogFilePaths(filePaths);
        feedbackInfo.setAppLogFilePaths(appLogPaths());
        sendFeedbackLog(feedbackInfo);
    }

    /**
     * Emails the logs of a repeater setup (device logs, then extra logs) with the app log, and
     * returns the feedback for the server.
     */
    public static FeedbackInfo sendSetupRepeaterAppAndCameraLog(Device device, String setupErrorCode,
                                                                List<String> deviceLogs, List extraLogs) {
        FeedbackInfo feedbackInfo = createFeedbackData(setupErrorCode, null);
        List<Device> devices = new ArrayList<>();
        if (device != null) {
            devices.add(device);
        }
        feedbackInfo.setDevices(devices);
        List<String> logs = new ArrayList<>();
        if (deviceLogs != null) {
            logs.addAll(deviceLogs);
        }
        if (extraLogs != null) {
            for (Object extraLog : extraLogs) {
                logs.add(String.valueOf(extraLog));
            }
        }
        feedbackInfo.setDeviceLogFilePaths(logs);
        sendFeedbackLog(feedbackInfo);
        return feedbackInfo;
    }

    /**
     * Emails the feedback's logs to support: the app log (zipped and encrypted here, its file name
     * stored in the feedback for the server) and the device logs. Opens the user's email app.
     */
    public static void sendFeedbackLog(FeedbackInfo feedbackInfo) {
        Context context = AppApplication.getAppContext();
        ArrayList<Uri> uris = new ArrayList<>();

        List<String> appLogs = feedbackInfo.getAppLogFilePaths();
        if (appLogs != null && !appLogs.isEmpty() && appLogs.get(0) != null) {
            File appLog = new File(appLogs.get(0));
            String encrypted = zipAndEnryptFile(context, appLog.getAbsolutePath(), appLog.getName());
            if (!TextUtils.isEmpty(encrypted)) {
                File encryptedFile = new File(encrypted);
                feedbackInfo.setAppLogFileName(encryptedFile.getName());
                uris.add(AndroidFrameworkUtils.getFileUri(context, AndroidFrameworkUtils.getFileProvider(), encryptedFile));
            }
        }

        List<String> deviceLogs = feedbackInfo.getDeviceLogFilePaths();
        if (deviceLogs != null) {
            for (String path : deviceLogs) {
                File file = path != null ? new File(path) : null;
                if (file != null && file.isFile()) {
                    uris.add(AndroidFrameworkUtils.getFileUri(context, AndroidFrameworkUtils.getFileProvider(), file));
                }
            }
        }

        String subject = AndroidApplication.getStringResource(R.string.feedback_log_title_email,
                AndroidApplication.getStringResource(R.string.app_name),
                AppApplication.getBuildVersion(),
                new SettingPreferences().getUserEmail());
        Intent intent = AndroidFrameworkUtils.createSendLogIntent(context, subject, uris);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not open an email app: " + e);
        }
    }

    private static List<String> appLogPaths() {
        List<String> paths = new ArrayList<>();
        paths.add(getAppLogFilePath(AppApplication.getAppContext()));
        return paths;
    }
}
