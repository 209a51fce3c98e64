/*
 * Mutable description of one camera and how to reach it: registration id, firmware version, MQTT
 * broker and credentials, topics, local addresses, timeouts and capability flags. CommandSession
 * keeps one instance and refreshes it through copy, and discovery strategies read it to choose a
 * transport. copy leaves lastLocalChecking and localPort untouched, so a session can keep or reset
 * the check time on its own.
 */
package com.obdavio.command;

import android.text.TextUtils;

import com.obdavio.Constants;
import com.obdavio.command.util.CommandHelper;

import java.util.Locale;

public class DeviceProfile {


    private String registrationId;
    private String fwVersion;

    /**
     * These are the default broker host and port, and setMqttServer restores the host when given
     * an empty value. 1883 is the standard MQTT port.
     */
    private String mqttServer = "mqtt.broker.example";
    private int mqttPort = 1883;

    private String userName;
    private String password;
    private String clientId;
    private String deviceTopic;
    private String appTopic;
    private boolean inLocal;
    /**
     * localIp is this side's address as stored by CommandSession. deviceLocalIp is the camera's
     * and is compared when a new profile is set.
     */
    private String localIp;
    private String deviceLocalIp;
    private long commandTimeout = Constants.COMMAND_TIMEOUT_DEFAULT;
    private int localPort = Constants.CAMERA_HTTP_PORT;
    private boolean forceLocal;
    private boolean skipLocalDiscovery = false;
    private boolean supportTls;
    /**
     * It is -1 at start and after resetLocalChecking. CommandSession resets it on network or
     * device changes.
     */
    private long lastLocalChecking = -1;
    /**
     * Bit flags from Constants, remote only by default. shouldRunLocalDiscovery therefore returns
     * false until the LOCAL bit is added.
     */
    private int commandCapabilities = Constants.COMMAND_SESSION_CAPABILITY_REMOTE;
    private boolean softForceLocal = false;
    /**
     * In milliseconds, so 20 seconds.
     */
    private long forceLocalTimeout = 1000 * 20;
    private boolean supportMqttScan = false;

    public DeviceProfile() {

    }

    /**
     * Copies field by field and ignores a null profile. Going through setMqttServer means a source
     * without a host yields the default host.
     */
    public void copy(DeviceProfile profile) {
        if (profile == null) {
            return;
        }
        this.setFwVersion(profile.getFwVersion());
        this.setMqttServer(profile.getMqttServer());
        this.setMqttPort(profile.getMqttPort());
        this.setRegistrationId(profile.getRegistrationId());
        this.setDeviceLocalIp(profile.getDeviceLocalIp());
        this.setForceLocal(profile.forceLocal());
        this.setSkipLocalDiscovery(profile.doesSkipLocalDiscovery());
        this.setSupportTls(profile.supportTls());
        this.setInLocal(profile.isInLocal());
        this.setClientId(profile.getClientId());
        this.setUserName(profile.getUserName());
        this.setPassword(profile.getPassword());
        this.setDeviceTopic(profile.getDeviceTopic());
        this.setAppTopic(profile.getAppTopic());
        this.setLocalIp(profile.getLocalIp());
        this.setCommandTimeout(profile.getCommandTimeout());
        this.setCommandCapabilities(profile.getCommandCapabilities());
        this.setSoftForceLocal(profile.isSoftForceLocal());
        this.setForceLocalTimeout(profile.getForceLocalTimeout());
        this.setSupportMqttScan(profile.isSupportMqttScan());
    }

    public boolean doesSkipLocalDiscovery() {
        return skipLocalDiscovery;
    }

    public boolean forceLocal() {
        return forceLocal;
    }

    public String getAppTopic() {
        return appTopic;
    }

    public String getClientId() {
        return clientId;
    }

    public int getCommandCapabilities() {
        return commandCapabilities;
    }

    public long getCommandTimeout() {
        return commandTimeout;
    }

    public String getDeviceLocalIp() {
        return deviceLocalIp;
    }

    public String getDeviceTopic() {
        return deviceTopic;
    }

    public long getForceLocalTimeout() {
        return forceLocalTimeout;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public long getLastLocalChecking() {
        return lastLocalChecking;
    }

    public String getLocalIp() {
        return localIp;
    }

    public int getLocalPort() {
        return localPort;
    }

    public int getMqttPort() {
        return mqttPort;
    }

    public String getMqttServer() {
        return mqttServer;
    }

    public String getPassword() {
        return password;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isInLocal() {
        return inLocal;
    }

    public boolean isSoftForceLocal() {
        return softForceLocal;
    }

    public boolean isSupportMqttScan() {
        return supportMqttScan;
    }

    public void resetLocalChecking() {
        lastLocalChecking = -1;
    }

    public void setAppTopic(String appTopic) {
        this.appTopic = appTopic;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCommandCapabilities(int commandCapabilities) {
        this.commandCapabilities = commandCapabilities;
    }

    public void setCommandTimeout(long commandTimeout) {
        this.commandTimeout = commandTimeout;
    }

    public void setDeviceLocalIp(String deviceLocalIp) {
        this.deviceLocalIp = deviceLocalIp;
    }

    public void setDeviceTopic(String deviceTopic) {
        this.deviceTopic = deviceTopic;
    }

    public void setForceLocal(boolean forceLocal) {
        this.forceLocal = forceLocal;
    }

    public void setForceLocalTimeout(long forceLocalTimeout) {
        this.forceLocalTimeout = forceLocalTimeout;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setInLocal(boolean inLocal) {
        this.inLocal = inLocal;
    }

    public void setLastLocalChecking(long lastLocalChecking) {
        this.lastLocalChecking = lastLocalChecking;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public void setMqttPort(int mqttPort) {
        this.mqttPort = mqttPort;
    }

    public void setMqttServer(String mqttServer) {
        // Null or empty falls back to the default host, so getMqttServer never returns null or an
        // empty string.
        if (!TextUtils.isEmpty(mqttServer)) {
            this.mqttServer = mqttServer;
        } else {
            this.mqttServer = "mqtt.broker.example";
        }
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setSkipLocalDiscovery(boolean skipLocalDiscovery) {
        this.skipLocalDiscovery = skipLocalDiscovery;
    }

    public void setSoftForceLocal(boolean softForceLocal) {
        this.softForceLocal = softForceLocal;
    }

    public void setSupportMqttScan(boolean supportMqttScan) {
        this.supportMqttScan = supportMqttScan;
    }

    public void setSupportTls(boolean supportTls) {
        this.supportTls = supportTls;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * True only when CommandHelper reports the LOCAL capability and neither forceLocal nor
     * skipLocalDiscovery is set. For example, with forceLocal set the result is false whatever the
     * capabilities are.
     */
    public boolean shouldRunLocalDiscovery() {
        CommandHelper commandHelper = CommandHelper.getInstance();
        if (commandHelper.hasCapability(commandCapabilities, Constants.COMMAND_SESSION_CAPABILITY_LOCAL)) {
            return !forceLocal && !skipLocalDiscovery;
        }
        return false;

    }


    public boolean supportTls() {
        return supportTls;
    }

    @Override
    public String toString() {
        // Locale.US fixes the %d formatting. Credentials, topics and the broker are left out of
        // the text.
        return String.format(Locale.US, "RegistrationId: %s, local ip %s, device local ip %s, local port %d, fw ver %s, in local? %s, force local? %s, supportTls %s, skipLocalDiscovery? %s, cap %d, cmd timeout %d, " +
                        "softForceLocal? %s, force local timeout %d, mqtt scan? %s",
                registrationId, localIp, deviceLocalIp, localPort, fwVersion, String.valueOf(inLocal), String.valueOf(forceLocal), String.valueOf(supportTls), String.valueOf(skipLocalDiscovery), commandCapabilities, commandTimeout,
                String.valueOf(softForceLocal), forceLocalTimeout, String.valueOf(supportMqttScan));
    }

    /**
     * Returns Constants.USE_MQTT_FOR_STUN_REQUEST, which is true, regardless of this instance's
     * fields.
     */
    public boolean useMqttCommand() {
        return Constants.USE_MQTT_FOR_STUN_REQUEST;
    }
}
