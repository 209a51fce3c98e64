package com.obdavio.push;

import android.content.Context;
import android.util.Log;

import com.obdavio.command.DeviceProfile;
import com.obdavio.command.mqtt.MqttCommunicator;
import com.session.SessionManager;
import com.session.SessionManagerCallback;

/**
 * This class wraps an MQTT communicator used to receive push messages.
 * <p>
 * End callers are able to setup specific callback to handle MQTT session events
 * via {@link SessionManagerCallback}.
 */
public class PushSession {
    private static final String TAG = "PushSession";

    private MqttCommunicator communicator;
    private Context context;

    private boolean keepCommunicator = false;

    private DeviceProfile deviceProfile;

    public PushSession(Context context) {
        deviceProfile = new DeviceProfile();
        this.context = context;
    }

    /**
     * Releases non-null command communicator instance if {@link #keepCommunicator} is set false or
     * does nothing otherwise. This method doesn't require {@link #communicator} to be non-null.
     * <p>
     * Once released, all references and callbacks are removed and released then.
     * </p>
     */
    private void releaseCommunicator() {
        if (!keepCommunicator) {
            if (communicator != null) {
                setSessionManagerCallback(null);
                setPushCallBack(null);
                communicator.destroy();
            }
            communicator = null;
        }
    }

    /**
     * Releases the previous communicator, then creates and initializes a new MQTT communicator
     * from the current device profile.
     */
    private void createCommunicator() {
        releaseCommunicator();
        MqttCommunicator communicator = new MqttCommunicator(context);
        communicator.setRegistrationId(deviceProfile.getRegistrationId());
        communicator.setMqttServer(deviceProfile.getMqttServer());
        communicator.setMqttPort(deviceProfile.getMqttPort());
        communicator.setClientId(deviceProfile.getClientId());
        communicator.setUserName(deviceProfile.getUserName());
        communicator.setPassword(deviceProfile.getPassword());
        communicator.setAppTopic(deviceProfile.getAppTopic());
        this.communicator = communicator;
        communicator.init();
    }

    public void destroy() {
        releaseCommunicator();
    }

    /**
     * Gets current device profile object which contains remote connection information in it.
     *
     * @return {@link DeviceProfile} object
     */
    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    /**
     * Initializes wrapped push command communicator (using MQTT command) if the device profile
     * uses MQTT command.
     * <p>
     * End caller is responsible to set whole device profile via {@link #setDeviceProfile} before.
     */
    public void initPushCommandCommunicator() {
        if (deviceProfile.useMqttCommand()) {
            createCommunicator();
        } else {
            Log.e(TAG, "PushSession do not use MQTT command. WRONG.");
        }
    }

    /**
     * Copies the connection settings of the given profile into the current device profile.
     *
     * @param deviceProfile {@link DeviceProfile} object
     */
    public void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile.setMqttServer(deviceProfile.getMqttServer());
        this.deviceProfile.setMqttPort(deviceProfile.getMqttPort());
        this.deviceProfile.setRegistrationId(deviceProfile.getRegistrationId());
        this.deviceProfile.setSkipLocalDiscovery(true);
        this.deviceProfile.setSupportTls(false);
        this.deviceProfile.setClientId(deviceProfile.getClientId());
        this.deviceProfile.setUserName(deviceProfile.getUserName());
        this.deviceProfile.setPassword(deviceProfile.getPassword());
        this.deviceProfile.setAppTopic(deviceProfile.getAppTopic());
    }

    /**
     * End caller set callback to handle push message sent from remote device in order to get expected
     * callback invoked. Only set null callback and release all references in {@link #releaseCommunicator()}.
     * <p>
     * {@link #communicator} should be non-null here.
     *
     * @param pushCallBack Callback to set
     */
    public void setPushCallBack(PushReceiverCallback pushCallBack) {
        if (communicator == null) {
            Log.d(TAG, "CommandCommunicator is NULL. Stop.");
            return;
        }
        SessionManager sessionManager = (SessionManager) communicator.getSessionManager();
        if (sessionManager == null) {
            Log.d(TAG, "MqttCommandCommunicator has a null session manager. Stop");
            return;
        }
        sessionManager.setPushCallback(pushCallBack);
    }

    /**
     * End caller sets callback to handle MQTT specific events in order to get expected callback
     * invoked. Only set null callback to release all references in {@link #releaseCommunicator()}.
     * <p></p>
     * {@link #communicator} should be non-null here.
     *
     * @param sessionManagerCallback Callback to set
     */
    public void setSessionManagerCallback(SessionManagerCallback sessionManagerCallback) {
        if (communicator == null) {
            Log.d(TAG, "CommandCommunicator is NULL. Stop.");
            return;
        }
        SessionManager sessionManager = (SessionManager) communicator.getSessionManager();
        if (sessionManager == null) {
            Log.d(TAG, "MqttCommandCommunicator has a null session manager. Stop");
            return;
        }
        sessionManager.setSessionManagerCallback(sessionManagerCallback);
    }

    /**
     * Always returns false.
     *
     * @return boolean
     */
    public boolean shouldRunLocalDiscoveryTask() {
        return false;
    }
}
