/*
 * Declares an MQTT session: its current connection State, a listener for State transitions, and
 * three ways to send a command that differ in whether a timeout and a response callback are given.
 */
package com.session;

public interface ISessionManager {
    enum State {
        NOT_CONNECTED,
        DIS_CONNECTED,
        CONNECTED,
        CONNECTING,
        SUBSCRIBED,
        SUBSCRIBED_ERR,
        RETRY_CONNECT,
        LOST_CONNECTION,
        ERROR,
        DESTROYED,
        UNKNOWN,
    }

    /**
     * get current MQTT state
     */
    State getState();

    interface IOnStateChangeListener {
        /**
         * called when the state changes
         *
         * @param oldState previous state
         * @param newState new state
         */
        void onStateChange(State oldState, State newState);
    }

    void sendCommand2(String action, String commandType, String payload, long timeoutDuration, ICommandResponseCallback callback);

    void sendCommand(String action, String commandType, String payload, long timeoutDuration);

    /**
     * Takes no timeout, so the length of the wait is left to the implementation.
     */
    void sendCommand2(String action, String commandType, String payload, ICommandResponseCallback callback);

}
