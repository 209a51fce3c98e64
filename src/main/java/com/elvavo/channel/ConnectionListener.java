package com.elvavo.channel;

/**
 * Connection lifecycle callbacks; onReconnectingIn receives the seconds left before the next
 * reconnection attempt.
 */
public interface ConnectionListener {
    void onConnectionClosed();

    void onReconnectingIn(int seconds);

    void onConnectionError(Exception e);

    void onReconnectionFailed(Exception e);

    void onReconnected();
}
