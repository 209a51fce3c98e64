/*
 * Sends command strings to one device over TLS-PSK through the native TLSPSK methods, either on
 * the caller's thread or on a single background worker. A probe sends get_udid and records in
 * supportTLSPSK whether a reply with code 0 came back; other threads, such as LocalDevice choosing
 * its transport, read that flag. When no PSK identity was given, the native default send is used
 * instead of the identity-and-key variant.
 */
package com.galtaza.tls;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SecureDevice {
    private static final String TAG = "SecureDevice";
    private String ip;
    private String port;
    private String pskIdentity;
    private String pskKey;
    /**
     * Volatile because the worker thread writes it during performTest while callers read it from
     * their own threads.
     */
    private volatile boolean supportTLSPSK;
    /**
     * One worker shared by the probe and every async command, so these tasks run one at a time in
     * submission order.
     */
    private ScheduledExecutorService executor = newIdleTimeoutExecutor();
    private String commandPrefix = "action=command&command=";

    public SecureDevice(@NonNull String ip, String port) {
        this(ip, port, null, null);
    }
    public SecureDevice(@NonNull String ip, @NonNull String port, String pskIdentity, String pskKey) {
        this.ip = ip;
        this.port = port;
        this.pskIdentity = pskIdentity;
        this.supportTLSPSK = false;
        this.pskKey = pskKey;
    }

    /**
     * A null ip is accepted here, but then every sendCommand returns null without contacting
     * anything.
     */
    public SecureDevice(@Nullable String ip) {
        this(ip, "4433");
    }

    public String getIp() {
        return ip;
    }

    /**
     * After 60 idle seconds the single core thread exits, so an unused device holds no thread; the
     * next task starts a new one.
     */
    private static ScheduledExecutorService newIdleTimeoutExecutor() {
        ScheduledThreadPoolExecutor e = new ScheduledThreadPoolExecutor(1);
        e.setKeepAliveTime(60, TimeUnit.SECONDS);
        e.allowCoreThreadTimeOut(true);
        return e;
    }

    public boolean isSupportTLSPSK() {
        return this.supportTLSPSK;
    }

    /**
     * The task and the callback run on the worker thread, not the caller's. The udid is the reply
     * with "get_udid: " removed, and null on failure. The probe uses the prefix current when the
     * task runs, so set a custom prefix first. Because submit is used, anything the task throws,
     * including from the callback, is kept in the discarded Future.
     */
    public void performTest(final TLSTestCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                TLSResponse res = sendCommand(commandPrefix + "get_udid");
                String udid = null;
                if (res != null && res.getCode() == 0) {
                    Log.w(TAG, "*** SECURE DEVICE PERFORM TEST OK " + res.getResponse());
                    if (res.getResponse() != null) {
                        udid = res.getResponse().replace("get_udid: ", "");
                    }
                    supportTLSPSK = true;
                } else {
                    Log.e(TAG, "*** SECURE DEVICE PERFORM TEST FAILED");
                    if (res != null) {
                        Log.e(TAG, "*** SECURE DEVICE TEST RESULT: " + res.getCode() + ": " + res.getResponse());
                    }
                    supportTLSPSK = false;
                }
                callback.onDone(supportTLSPSK, udid);
            }
        };
        executor.submit(task);
    }
    /**
     * Same probe on the calling thread; the raw response, possibly null, is returned so callers
     * can inspect its code.
     */
    public TLSResponse performTestBlock() {
        TLSResponse res = sendCommand(commandPrefix + "get_udid");
        if (res != null && res.getCode() == 0) {
            Log.w(TAG, "*** SECURE DEVICE PERFORM TEST (BLOCKING MODE) OK " + res.getResponse());
            supportTLSPSK = true;
        } else {
            Log.e(TAG, "*** SECURE DEVICE PERFORM TEST FAILED");
            if (res != null) {
                Log.e(TAG, "*** SECURE DEVICE TEST (BLOCKING MODE) FAILED. RESULT: " + res.getCode() + ": " + res.getResponse());
            }
            supportTLSPSK = false;
        }

        return res;
    }

    /**
     * Appends setup and value only when non-empty, e.g. command "x" with setup "a" and value "1"
     * becomes "x&setup=a&value=1".
     */
    public TLSResponse sendCommand(@NonNull String command, @Nullable String setup, @Nullable String value) {
        Log.i(TAG, "Command: " + command + ", setup: " + setup + ", value: " + value);
        if (setup != null && setup.length() > 0) {
            command += ("&setup=" + setup);
        }
        if (value != null && value.length() > 0) {
            command += ("&value=" + value);
        }
        return sendCommand(command);
    }

    /**
     * The callback, when not null, receives the possibly null response on the worker thread.
     */
    public void sendCommandAsync(@NonNull final String command, @Nullable final TLSCommandCallback commandCallback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                TLSResponse response = sendCommand(command);
                if (commandCallback != null) {
                    commandCallback.onDone(response);
                }
            }
        };
        executor.execute(task);
    }

    public void setCommandPrefix(String prefix) {
        if (prefix == null) {
            return;
        }
        this.commandPrefix = prefix;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Overrides whatever the probe methods last recorded.
     */
    public void setSupportTLSPSK(boolean supportTLSPSK) {
        this.supportTLSPSK = supportTLSPSK;
    }

    public void sendCommandAsync(@NonNull final String command, @Nullable final String setup, @Nullable final String value,
                                 @Nullable final TLSCommandCallback commandCallback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                TLSResponse response = sendCommand(command, setup, value);
                if (commandCallback != null) {
                    commandCallback.onDone(response);
                }
            }
        };
        executor.execute(task);
    }

    /**
     * Returns null without any network call when ip, port or command is null. The native methods
     * are declared to return Object, so the result is cast to TLSResponse.
     */
    public TLSResponse sendCommand(@NonNull String command) {
        Log.i(TAG, "Ip " + ip + ", port: " + port + ", command: " + command);
        if (ip == null || port == null || command == null) {
            return null;
        }
        if (pskIdentity != null) {
            return (TLSResponse) TLSPSK.send(ip, port, command, pskIdentity, pskKey);
        }
        return (TLSResponse) TLSPSK.sendDef(ip, port, command);
    }

    /**
     * Called once per performTest on the worker thread, with uuid null when the probe fails.
     */
    public static interface TLSTestCallback {
        public void onDone(boolean supportTLSPSK, String uuid);
    }

    /**
     * Receives the possibly null response of an async command on the worker thread.
     */
    public static interface TLSCommandCallback {
        public void onDone(TLSResponse tlsResponse);
    }
}
