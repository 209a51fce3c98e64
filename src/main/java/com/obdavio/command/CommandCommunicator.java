/*
 * Base class for a transport that delivers a command name and parameter string to a camera. It can
 * send in a blocking way and return the response, or send asynchronously and report to an
 * ICommandCommunicatorHandler. It holds credentials, topics and a registration id set through
 * setters, plus its own command timeout. Subclasses declare which send style they support, and
 * CommandSession checks canSendBlockingCommand to pick one. init, isReady and destroy are hooks
 * that do nothing here; isReady returns true.
 */
package com.obdavio.command;

public abstract class CommandCommunicator {
    public static final int P2P_COMMUNICATOR_TYPE_SYNC = 1;
    /**
     * The two type values are distinct bits, 1 and 2, so they can be combined.
     */
    public static final int P2P_COMMUNICATOR_TYPE_ASYNC = 1 << 1;
    protected static final String TAG = CommandCommunicator.class.getSimpleName();

    /**
     * In milliseconds, 10 seconds by default. CommandSession falls back to this when a request has
     * no positive timeout.
     */
    protected long mCommandTimeout = 10 * 1000;

    protected String mUserName;
    protected String mPassword;
    protected String mClientId;
    protected String mDeviceTopic;
    protected String mAppTopic;
    protected String mRegistrationId;

    public long getCommandTimeout() {
        return mCommandTimeout;
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void init() {

    }

    public boolean isReady() {
        return true;
    }

    public void destroy() {

    }

    public void setAppTopic(String appTopic) {
        mAppTopic = appTopic;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setCommandTimeout(long commandTimeout) {
        mCommandTimeout = commandTimeout;
    }

    public void setDeviceTopic(String deviceTopic) {
        mDeviceTopic = deviceTopic;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setRegistrationId(String registrationId) {
        mRegistrationId = registrationId;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public abstract boolean canSendBlockingCommand();

    public abstract boolean canSendNonBlockingCommand();

    /**
     * CommandSession treats a null return from the blocking send as a failed command.
     */
    public abstract String sendCommandToCamera(String command, String params, long timeout);

    public abstract String sendCommandToCamera(String command, String params);

    public abstract void sendCommandToCameraAsync(String command, String params, long timeout, ICommandCommunicatorHandler handler);

    public abstract void sendCommandToCameraAsync(String command, String params, ICommandCommunicatorHandler handler);
}
