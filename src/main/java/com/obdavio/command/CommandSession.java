/*
 * Runs commands for one camera. Each CommandRequest is queued on a single-threaded executor and
 * runs in submission order. The first request also queues a local discovery task ahead of itself.
 * That task picks an InitCommandStrategy from the DeviceProfile and installs the communicator the
 * strategy creates, unless the caller supplied one through setCommandCommunicator. Each request
 * polls every 2 seconds, up to its timeout, for a ready communicator, then sends in a blocking or
 * async way and reports through its handler. destroy sets a volatile flag that waiting requests
 * and discovery check, then releases the scanner, communicator, executor and strategy.
 */
package com.obdavio.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obdavio.Constants;
import com.obdavio.command.core.DefaultSelectInitCommandStrategy;
import com.obdavio.command.core.InitCommandStrategy;
import com.obdavio.command.core.SelectInitCommandStrategy;
import com.obdavio.command.util.Utils;
import com.obdavio.discovery.LocalScanForCameras;
import com.session.SessionManager;
import com.util.NetworkUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandSession {
    /**
     * These are the values for setSelectCommandStrategy, handed to
     * DefaultSelectInitCommandStrategy when discovery runs.
     */
    public static final int INIT_COMMAND_STRATEGY_WITH_MQTT = 1;
    public static final int INIT_COMMAND_STRATEGY_NO_MQTT = 2;
    public static final int INIT_COMMAND_STRATEGY_DEFAULT = INIT_COMMAND_STRATEGY_WITH_MQTT;
    /**
     * Volatile because the worker loop reads it without locking while discovery or
     * setCommandCommunicator replace it.
     */
    private volatile CommandCommunicator commandCommunicator;
    /**
     * True when the communicator came from setCommandCommunicator. destroyCommunicator leaves such
     * a communicator alone, and discovery destroys its own new one instead of installing it.
     */
    private volatile boolean externalCommunicator = false;
    private DeviceProfile deviceProfile = new DeviceProfile();
    /**
     * Set when discovery is first queued or run, so later requests do not queue it again; destroy
     * clears it.
     */
    private boolean localDiscoveryStarted = false;
    private volatile boolean destroyed = false;
    private ExecutorService executor;
    private Handler mainHandler;
    private Context context;
    private int selectCommandStrategy = INIT_COMMAND_STRATEGY_DEFAULT;
    /**
     * Copied from the init strategy at the end of discovery; false until then.
     */
    private boolean localDiscoverySkipped = false;
    private LocalScanForCameras localScanner = null;
    private long localDiscoveryTaskDuration = Constants.LOCAL_DISCOVERY_TASK_DURATION;
    private InitCommandStrategy initCommandStrategy;
    private SelectInitCommandStrategy selectInitStrategy;

    public CommandSession(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        // One thread runs discovery and requests one at a time in queue order. A request queued
        // after discovery therefore starts only once the communicator is installed.
        executor = Executors.newSingleThreadExecutor();
        destroyed = false;
    }

    /**
     * Destroys and drops a communicator this session created. An external one is returned from
     * without any change.
     */
    private void destroyCommunicator() {
        if (externalCommunicator) {
            return;
        }

        synchronized (this) {
            if (commandCommunicator != null) {
                commandCommunicator.destroy();
            }
            commandCommunicator = null;
        }
    }

    private void executeCommandRequest(final CommandRequest request) {
        if (request == null) {
            Log.d("CommandSession", "Device request is null!");
            return;
        }

        long timeout;
        // Timeout order: the request's own positive value, else the current communicator's, else
        // COMMAND_TIMEOUT_DEFAULT. For example, a request with 0 and no communicator yet waits up
        // to 10000 ms.
        if (request.getCommandTimeout() > 0) {
            timeout = request.getCommandTimeout();
        } else {
            if (commandCommunicator != null) {
                //We set default timeout for command request if we has not a valid timeout
                timeout = commandCommunicator.getCommandTimeout();
            } else {
                timeout = Constants.COMMAND_TIMEOUT_DEFAULT;
            }
        }

        // Deadline for the readiness wait. With the 2-second sleep, a 10000 ms timeout allows
        // about five polls.
        long endTime = System.currentTimeMillis() + timeout;
        // The deadline applies whether or not a communicator exists yet.
        while (!destroyed && (commandCommunicator == null || !commandCommunicator.isReady()) && System.currentTimeMillis() < endTime) {
            //Waiting command communicator ready
            Log.d("CommandSession", "Waiting command communicator ready...");
            try {
                // Interrupts are caught and ignored, so the loop ends only on readiness, destroy
                // or the deadline.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }

        // Copied into a local so a concurrent swap cannot change the communicator between the
        // ready check and the send.
        final CommandCommunicator communicator = commandCommunicator;
        // A destroyed session drops the request without calling its handler.
        if (destroyed) {
            Log.d("CommandSession", "Command session interrupt, exit...");
            return;
        }

        if (communicator == null || !communicator.isReady()) {
            //Maybe it is not ready or timeout
            Log.d("CommandSession", "Command communicator is still not ready!");
            // Blocking communicators report failure directly on this worker thread, while async
            // or missing ones post it to the main thread. The same split applies to the success path below.
            if (communicator != null && communicator.canSendBlockingCommand()) {
                if (request.getCommandCommunicatorHandler() != null) {
                    request.getCommandCommunicatorHandler().onCommandFailed();
                }
            } else {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (request.getCommandCommunicatorHandler() != null) {
                            request.getCommandCommunicatorHandler().onCommandFailed();
                        }
                    }
                });
            }
            return;
        }

        if (communicator.canSendBlockingCommand()) {
            // A null response is reported as failure. Either outcome reaches the handler on the
            // executor thread.
            String response = communicator.sendCommandToCamera(request.getCommand(), request.getCommandParams());
            if (request.getCommandCommunicatorHandler() != null) {
                if (response == null) {
                    request.getCommandCommunicatorHandler().onCommandFailed();
                } else {
                    request.getCommandCommunicatorHandler().onCommandResponse(request.getCommand(), response);
                }
            }
        } else {
            // timeout is zero or negative only when the request had none and the communicator's
            // own timeout is zero or negative. In that case the async overload without a timeout
            // is used.
            if (timeout > 0) {
                // Wraps the caller's handler so async results, arriving on whatever thread the
                // communicator uses, are reposted to the main thread.
                ICommandCommunicatorHandler requestHandler = new ICommandCommunicatorHandler() {
                    @Override
                    public void onCommandFailed() {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (request.getCommandCommunicatorHandler() != null) {
                                    request.getCommandCommunicatorHandler().onCommandFailed();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCommandResponse(final String command, final String response) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (request.getCommandCommunicatorHandler() != null) {
                                    request.getCommandCommunicatorHandler().onCommandResponse(command, response);
                                }
                            }
                        });
                    }
                };
                communicator.sendCommandToCameraAsync(request.getCommand(), request.getCommandParams(), timeout, requestHandler);
            } else {
                // Same main-thread wrapper as the timed branch, used with the overload that takes
                // no timeout.
                ICommandCommunicatorHandler requestHandler = new ICommandCommunicatorHandler() {
                    @Override
                    public void onCommandFailed() {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (request.getCommandCommunicatorHandler() != null) {
                                    request.getCommandCommunicatorHandler().onCommandFailed();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCommandResponse(final String command, final String response) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (request.getCommandCommunicatorHandler() != null) {
                                    request.getCommandCommunicatorHandler().onCommandResponse(command, response);
                                }
                            }
                        });
                    }
                };
                communicator.sendCommandToCameraAsync(request.getCommand(), request.getCommandParams(), requestHandler);
            }
        }
    }

    /**
     * Posts to the main looper so handlers run on the UI thread. It runs the task inline only if
     * there is no handler.
     */
    private void runOnMainThread(final Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The flag is set first so waiting requests and a running discovery see it. Then the scanner
     * stops, the communicator is released, the executor stops taking tasks and the strategy is
     * torn down. shutdown still lets queued tasks run, and queued requests return on the flag
     * without calling their handlers.
     */
    public void destroy() {
        Log.d("CommandSession", "Destroy command session");
        destroyed = true;
        localDiscoveryStarted = false;
        if (localScanner != null) {
            localScanner.stopScan();
        }
        destroyCommunicator();
        if (executor != null) {
            executor.shutdown();
        }
        if (initCommandStrategy != null) {
            initCommandStrategy.destroy();
        }
    }

    /**
     * Runs on the executor. It records the local IP from NetworkUtils and builds a strategy
     * selector with the chosen mode. It then lets the selected strategy create a communicator and
     * installs that communicator unless an external one is set.
     */
    public void doBlockingLocalDiscovery() {
        localDiscoveryStarted = true;
        String localIp = NetworkUtils.getLocalIpAddress(context);
        deviceProfile.setLocalIp(localIp);
        localDiscoverySkipped = false;
        selectInitStrategy = new DefaultSelectInitCommandStrategy(context, selectCommandStrategy);
        initCommandStrategy = selectInitStrategy.selectStrategy(deviceProfile);
        CommandCommunicator communicator = initCommandStrategy.init(deviceProfile);
        if (externalCommunicator) {
            // A communicator set by the caller is kept.
            if (communicator != null) {
                communicator.destroy();
            }
        } else {
            synchronized (this) {
                commandCommunicator = communicator;
            }
        }
        localDiscoverySkipped = initCommandStrategy.isLocalDiscoverySkipped();
        // destroy may have run while init was blocking. This second check releases what init
        // created after destroy had already done its own cleanup.
        if (destroyed) {
            destroyCommunicator();
            initCommandStrategy.destroy();
        }
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public boolean isLocalDiscoverySkipped() {
        return localDiscoverySkipped;
    }

    /**
     * Keys the callback by the lowercased MAC that NetworkUtils derives from the profile's
     * registration id. Nothing is registered when no MAC is returned.
     */
    public void registerCommandResponseCallback(CommandResponseCallback callback) {
        if (deviceProfile == null) {
            Log.d("CommandSession", "registerCommandResponseCallback, device profile is null");
        }
        String mac = NetworkUtils.getMacFromRegId(deviceProfile.getRegistrationId());
        if (mac != null) {
            SessionManager sessionManager = SessionManager.getInstance(context);
            if (sessionManager == null) {
                Log.d("CommandSession", "registerCommandResponseCallback, session manager null");
                return;
            }
            sessionManager.registerCommandResponseCallback(mac.toLowerCase(), callback);
        }
    }

    public void sendCommandRequest(final CommandRequest request) {
        if (request == null) {
            Log.d("CommandSession", "Command session" + ", send command failed, request must not be null");
            return;
        }

        // The profile takes the first request's registration id only while it has none; later ids
        // do not overwrite it.
        if (deviceProfile.getRegistrationId() == null) {
            deviceProfile.setRegistrationId(request.getRegistrationId());
        }
        Log.d("CommandSession", "Send command request: " + request.getCommand() + ", params: " + Utils.hideSensitiveInfo(request.getCommandParams()));

        // A different non-null local IP means the network changed, so local checking is reset. A
        // null IP causes no reset but is still stored.
        String localIp = NetworkUtils.getLocalIpAddress(context);
        if (localIp != null && !localIp.equalsIgnoreCase(deviceProfile.getLocalIp())) {
            deviceProfile.resetLocalChecking();
        }
        deviceProfile.setLocalIp(localIp);

        // Discovery is queued ahead of this request on the single-thread executor, so the request
        // runs after discovery has finished.
        if (!localDiscoveryStarted) {
            startLocalDiscoveryTask();
            localDiscoveryStarted = true;
        }

        try {
            // Submitting fails once destroy has shut the executor down. The exception is only
            // printed, and the request's handler is never called.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    executeCommandRequest(request);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any communicator this session created is destroyed first. A non-null argument is marked
     * external and kept across discovery; null clears the mark so the next discovery installs its
     * own.
     */
    public void setCommandCommunicator(CommandCommunicator commandCommunicator) {
        destroyCommunicator();
        this.commandCommunicator = commandCommunicator;
        if (commandCommunicator != null) {
            externalCommunicator = true;
        } else {
            externalCommunicator = false;
        }
    }

    public void setDeviceProfile(DeviceProfile profile) {
        // Local checking is reset when the current profile lacks a registration id or device IP,
        // or when the new profile differs in either, ignoring case. Otherwise the timestamp
        // survives, because copy does not touch it.
        if (deviceProfile.getRegistrationId() == null || deviceProfile.getDeviceLocalIp() == null
                || !deviceProfile.getRegistrationId().equalsIgnoreCase(profile.getRegistrationId())
                || !deviceProfile.getDeviceLocalIp().equalsIgnoreCase(profile.getDeviceLocalIp())) {
            deviceProfile.resetLocalChecking();
        }
        deviceProfile.copy(profile);
        Log.d("CommandSession", "Command session" + ", set device profile: " + deviceProfile);
    }

    public void setSelectCommandStrategy(int selectCommandStrategy) {
        this.selectCommandStrategy = selectCommandStrategy;
    }

    /**
     * Returns false when the profile skips discovery. Otherwise it returns true after a network
     * change, which also resets local checking, or while discovery has not started. For example,
     * an unchanged IP with discovery already started gives false.
     */
    public boolean shouldRunLocalDiscoveryTask() {
        boolean shouldRun = true;
        if (deviceProfile.doesSkipLocalDiscovery()) {
            shouldRun = false;
        } else {
            String localIp = NetworkUtils.getLocalIpAddress(context);
            if (localIp != null && !localIp.equalsIgnoreCase(deviceProfile.getLocalIp())) {
                //Network changed
                shouldRun = true;
                deviceProfile.resetLocalChecking();
            } else {
                shouldRun = !localDiscoveryStarted;
            }
            deviceProfile.setLocalIp(localIp);
        }
        return shouldRun;
    }

    /**
     * Runtime failures are logged here. With submit, an uncaught exception would otherwise stay
     * silently in the discarded Future.
     */
    public void startLocalDiscoveryTask() {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Log.d("CommandSession", "Start local discovery task");
                    try {
                        doBlockingLocalDiscovery();
                    } catch (RuntimeException e) {
                        Log.e("CommandSession", "Local discovery failed", e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the callback under the same lowercased-MAC key that registerCommandResponseCallback
     * uses.
     */
    public void unregisterCommandResponseCallback() {
        if (deviceProfile == null) {
            Log.d("CommandSession", "unregisterCommandResponseCallback, device profile is null");
        }
        String mac = NetworkUtils.getMacFromRegId(deviceProfile.getRegistrationId());
        if (mac != null) {
            SessionManager sessionManager = SessionManager.getInstance(context);
            if (sessionManager == null) {
                Log.d("CommandSession", "unregisterCommandResponseCallback, session manager null");
                return;
            }
            sessionManager.unregisterCommandResponseCallback(mac.toLowerCase());
        }
    }
}
