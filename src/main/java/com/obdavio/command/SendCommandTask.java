/*
 * Delivers one CommandRequest through a CommandCommunicator on whatever thread runs it. It first
 * polls roughly every 2 s, for up to 20 s, until the communicator reports ready. Both setters must
 * be called before run; a null request is only logged. When the communicator is ready and supports
 * blocking sends, the reply is passed straight to the request's handler. Otherwise the
 * asynchronous send is used, and each callback is relayed to the handler on a new thread. stop()
 * ends the wait early, and that path is reported as a failure.
 */
package com.obdavio.command;

import android.util.Log;

public class SendCommandTask implements Runnable {
    private static final String TAG = "SendCommandTask";

    private CommandRequest request;
    private CommandCommunicator communicator;
    /**
     * volatile so that a stop() call from another thread is seen by the wait loop.
     */
    private volatile boolean running;

    @Override
    public void run() {
        if (request != null) {
            // wait for communicator is ready
            running = true;
            // Deadline is 20000 ms from now. With the 2000 ms sleep, readiness is checked at about
            // 0, 2, 4 ... 18 s, and the loop exits once 20 s have passed.
            long timeWait = System.currentTimeMillis() + 20000;
            while (!communicator.isReady() && running) {
                if (System.currentTimeMillis() >= timeWait) {
                    break;
                }
                Log.d(TAG, "Waiting command communicator ready...");
                // An interrupt only cuts the current sleep short. The loop carries on, and the
                // thread's interrupt status stays cleared.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // Nothing happen
                }
            }
            // Readiness is checked again because the loop also ends on timeout or stop(). Either
            // of those without readiness leads to the failure branch.
            if (communicator.isReady()) {
                if (communicator.canSendBlockingCommand()) {
                    String response = null;
                    response = communicator.sendCommandToCamera(request.getCommand(), request.getCommandParams());
                    if (request.getCommandCommunicatorHandler() != null) {
                        // A null reply from the blocking send is the only failure signal here, and
                        // it is reported through onCommandFailed.
                        if (null != response) {
                            request.getCommandCommunicatorHandler().onCommandResponse(request.getCommand(), response);
                        } else {
                            request.getCommandCommunicatorHandler().onCommandFailed();
                        }
                    }
                } else {
                    // Each inner callback starts a new thread, so the request's handler never runs
                    // on the thread that delivers the communicator's callback.
                    communicator.sendCommandToCameraAsync(request.getCommand(), request.getCommandParams(), new ICommandCommunicatorHandler() {
                        @Override
                        public void onCommandFailed() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (request.getCommandCommunicatorHandler() != null) {
                                        request.getCommandCommunicatorHandler().onCommandFailed();
                                    }
                                }
                            }).start();

                        }

                        @Override
                        public void onCommandResponse(final String command, final String response) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (request.getCommandCommunicatorHandler() != null) {
                                        request.getCommandCommunicatorHandler().onCommandResponse(command, response);
                                    }
                                }
                            }).start();
                        }
                    });
                }
            } else {
                Log.d(TAG, "Command communicator is still not ready!");
                // Timeout
                communicator.destroy();
                if (request.getCommandCommunicatorHandler() != null) {
                    request.getCommandCommunicatorHandler().onCommandFailed();
                }
            }
        } else {
            Log.d(TAG, "Device request is null!");
        }
    }

    public void setCommandCommunicator(CommandCommunicator communicator) {
        this.communicator = communicator;
    }

    public void setDeviceRequest(CommandRequest request) {
        this.request = request;
    }

    public void stop() {
        running = false;
    }
}
