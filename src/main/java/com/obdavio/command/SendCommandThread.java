/*
 * A Thread that sends one CommandRequest through a CommandCommunicator. Before sending, it waits
 * up to 20 s, checking about every 2 s, for the communicator to become ready. Both setters must be
 * called before start(). A null request is only logged. A ready communicator with blocking support
 * replies inline. Otherwise the asynchronous send is used, and each callback is forwarded to the
 * request's handler on a new thread. close() ends the wait early from another thread, and an
 * unready communicator is then destroyed and reported as a failure.
 */
package com.obdavio.command;

import android.util.Log;

public class SendCommandThread extends Thread {
    private static final String TAG = "SendCommandThread";

    private CommandRequest request;
    private CommandCommunicator communicator;
    /**
     * volatile so that close() from another thread is seen by the polling loop.
     */
    private volatile boolean running;

    @Override
    public void run() {
        if (request != null) {
            // wait for communicator is ready
            running = true;
            // Deadline is 20000 ms ahead. Combined with the 2000 ms sleep, this gives about ten
            // readiness checks before timing out.
            long timeWait = System.currentTimeMillis() + 20000;
            while (!communicator.isReady() && running) {
                if (System.currentTimeMillis() >= timeWait) {
                    break;
                }
                Log.d(TAG, "Waiting command communicator ready...");
                try {
                    // Interrupts are swallowed here: waiting resumes on the next pass, and the
                    // interrupt status is left cleared.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // Nothing to do
                }
            }
            // Checked again because the loop also exits on timeout or close(). Only a truly ready
            // communicator gets the command.
            if (communicator.isReady()) {
                if (communicator.canSendBlockingCommand()) {
                    String response = communicator.sendCommandToCamera(request.getCommand(), request.getCommandParams());
                    if (request.getCommandCommunicatorHandler() != null) {
                        // A null reply is treated as failure and routed to onCommandFailed.
                        if (null != response) {
                            request.getCommandCommunicatorHandler().onCommandResponse(request.getCommand(), response);
                        } else {
                            request.getCommandCommunicatorHandler().onCommandFailed();
                        }
                    }
                } else {
                    // The forwarding callbacks start new threads, so the request's handler runs
                    // apart from the communicator's callback thread.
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

    public void close() {
        running = false;
    }
}
