/*
 * Sends commands to one ip and port through TLSPSK. It uses the given PSK and identity when a PSK
 * is set, and TLSPSK.sendDef otherwise. Commands run either on the calling thread or on a
 * single-thread scheduled executor, so async calls run one at a time in the order they were
 * submitted. Both test methods send the prefix plus "get_udid" and record whether the reply code
 * was 0 in the volatile tlsPskSupported flag. isSupportTLSPSK and LocalDevice read that flag from
 * other threads.
 */
package com.jalbebex.tls;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import com.galtaza.tls.TLSPSK;
import com.galtaza.tls.TLSResponse;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
    Check device (directly) TLS support
 */
public class SecureDevice {
    private static final String TAG = SecureDevice.class.getSimpleName();

    private String ip;
    private String port;

    private String psk;
    private String pskId;

    /**
     * Volatile because performTest writes it on the executor thread while callers read it on their
     * own threads.
     */
    private volatile boolean tlsPskSupported;

    private ScheduledExecutorService executor;

    private String commandPrefix = "action=command&command=";

    public SecureDevice(@NonNull String ip, @NonNull String port, String psk, String pskId) {
        // With one core thread, queued commands never overlap. allowCoreThreadTimeOut lets that
        // thread end after 60 idle seconds, and a new one starts on the next submit.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        this.executor = executor;

        this.ip = ip;
        this.port = port;

        this.psk = psk;
        this.tlsPskSupported = false;
        this.pskId = pskId;
    }

    public SecureDevice(@NonNull String ip, String port) {
        this(ip, port, null, null);
    }

    public void setCommandPrefix(String commandPrefix) {
        if (commandPrefix != null) {
            this.commandPrefix = commandPrefix;
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * A null ip is accepted here, but sendCommand then returns null without sending anything.
     */
    public SecureDevice(@Nullable String ip) {
        this(ip, "4433", null, null);
    }

    /**
     *
     * @param command = "Set_Property"
     * @param setup = "command=Set_Property&setup=red"
     * @param value = "1" or "command=Set_Property&setup=red&value=1"
     * @return
     */
    public TLSResponse sendCommand(@NonNull String command, @Nullable String setup, @Nullable String value) {
        Log.i(TAG, "Command: " + command + ", setup: " + setup + ", value: " + value);

        // Empty or null parts are skipped and nothing is URL-encoded. For example, "Set_Property"
        // with setup "" and value "1" becomes "Set_Property&value=1".
        if (setup != null && setup.length() > 0) {
            command += "&setup=" + setup;
        }
        if (value != null && value.length() > 0) {
            command += "&value=" + value;
        }

        return sendCommand(command);
    }

    public TLSResponse sendCommand(@NonNull String rawCommand) {
        TLSResponse tlsResponse = null;

        Log.i(TAG, "Ip " + ip + ", port: " + port + ", command: " + rawCommand);
        // A missing ip, port or command returns null before calling the library. Callers must
        // treat null the same as a failed send.
        if (ip == null || port == null || rawCommand == null) {
            return null;
        }

        // The presence of a PSK alone chooses the call; pskId is passed as it is, even if null.
        if (psk != null) {
             tlsResponse = (TLSResponse) TLSPSK.send(ip, port, rawCommand, psk, pskId);
        } else {
            tlsResponse = (TLSResponse) TLSPSK.sendDef(ip, port, rawCommand);
        }
        return tlsResponse;
    }

    public interface TLSCommandCallback {
        void onDone(TLSResponse response);
    }

    /**
     * The callback runs on the executor thread and receives null when sendCommand returns null. A
     * null callback just drops the result.
     */
    public void sendCommandAsync(@NonNull final String rawCommand, @Nullable final TLSCommandCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TLSResponse response = sendCommand(rawCommand);
                if (callback != null) {
                    callback.onDone(response);
                }
            }
        };
        executor.execute(runnable);
    }

    public void sendCommandAsync(@NonNull final String command, @Nullable final String setup, @Nullable final String value, @Nullable final TLSCommandCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TLSResponse response = sendCommand(command, setup, value);
                if (callback != null) {
                    callback.onDone(response);
                }
            }
        };
        executor.execute(runnable);
    }

    public interface TLSTestCallback {
        void onDone(boolean supported, String udid);
    }

    /**
     * For local device test - async mode
     *
     * @param callback
     */
    public void performTest(final TLSTestCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The callback here is called without a null check, so it is required.
                TLSResponse response = sendCommand(commandPrefix + "get_udid");

                String uuid = null;

                // Have result
                if (response != null && response.getCode() == 0) {
                    Log.w(TAG, "*** SECURE DEVICE PERFORM TEST OK " + response.getResponse());

                    if (response.getResponse() != null) {
                        // The label removed is the literal "get_udid: " whatever the prefix is. A
                        // null reply text leaves uuid null while the test still counts as passed.
                        uuid = response.getResponse().replace("get_udid: ", "");
                    }
                    tlsPskSupported = true;
                } else {
                    Log.e(TAG, "*** SECURE DEVICE PERFORM TEST FAILED");
                    if (response != null) {
                        Log.e(TAG, "*** SECURE DEVICE TEST RESULT: " + response.getCode() + ": " + response.getResponse());
                    }
                    tlsPskSupported = false;
                }

                callback.onDone(tlsPskSupported, uuid);
            }
        };
        // With submit, an exception thrown in the runnable, callback included, is stored in the
        // returned Future, which is discarded, so it is not reported.
        executor.submit(runnable);
    }

    /**
     * For local device test - blocking mode
     *
     * @return
     */
    public TLSResponse performTestBlock() {
        // Runs on the caller's thread and updates the same flag as performTest, so the two should
        // not race on one instance.
        TLSResponse response = sendCommand(commandPrefix + "get_udid");

        // Have result
        if (response != null && response.getCode() == 0) {
            Log.w(TAG, "*** SECURE DEVICE PERFORM TEST (BLOCKING MODE) OK " + response.getResponse());
            tlsPskSupported = true;
        } else {
            Log.e(TAG, "*** SECURE DEVICE PERFORM TEST FAILED");
            if (response != null) {
                Log.e(TAG, "*** SECURE DEVICE TEST (BLOCKING MODE) FAILED. RESULT: " + response.getCode() + ": " + response.getResponse());
            }
            tlsPskSupported = false;
        }

        return response;
    }

    public boolean isSupportTLSPSK() {
        return tlsPskSupported;
    }

    /**
     * Lets a caller set the flag without a test, for example from a cached result.
     */
    public void setSupportTLSPSK(boolean tlsPskSupported) {
        this.tlsPskSupported = tlsPskSupported;
    }

}
