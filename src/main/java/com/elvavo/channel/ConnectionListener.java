package com.elvavo.channel;

/**
 * Connection lifecycle callbacks; onRetry receives the index of the retry attempt.
 */
public interface ConnectionListener {
    void onConnected();

    void onRetry(int retryIndex);

    void onConnectionError(Exception e);

    void onDisconnected(Exception e);

    void onClosed();
}
