/*
 * Serializable settings bag for one camera, covering its identity, MQTT and STUN endpoints, MQTT
 * credentials and topics, and flags that steer which connection mode is tried. Several fields
 * start from P2pConstants defaults: online status, relay-only capabilities, cloud activated, and
 * the STUN port. canStartP2pSession combines the status with the cloud flag, and toString reports
 * that result along with the mode flags. copy overwrites this instance field by field from another
 * device. setRegistrationId also re-derives modelId, so the order of those two setters matters.
 */
package com.p2p;

import com.p2p.util.NetworkUtils;

import java.io.Serializable;
import java.util.Locale;

public class P2pDevice implements Serializable {
    /**
     * Fixed serialization id; if it changes, instances serialized before the change can no longer
     * be deserialized.
     */
    private static final long serialVersionUID = 8477490147209697128L;
    /** camera registration Id */
    private String  registrationId;

    /** model Id */
    private String  modelId;

    /** current fw version */
    private String  fwVersion;

    /** supposed to bring in 1 of 2 values ON or OFF */
    private int status = P2pConstants.P2P_DEV_STATUS_DEFAULT;

    /**
     * MQTT broker host, null until it is set or copied.
     */
    private String  mqttServer;

    /**
     * MQTT broker port, 0 until it is set or copied.
     */
    private int     mqttPort;

    /**
     * STUN server host, null until set; only the STUN port gets a default from P2pConstants.
     */
    private String  stunServer;

    /**
     * Defaults to P2pConstants.STUN_PORT (9080).
     */
    private int     stunPort = P2pConstants.STUN_PORT;

    /** force to use relay mode */
    private boolean forceRelayMode;

    /** ClientId to mqtt */
    private String clientId;

    /** mqtt username */
    private String userName;

    /** mqtt password */
    private String password;

    /** Use to publish to device MQTT topic*/
    private String appTopic;

    /** Use to subscribe to MQTT topic*/
    private String deviceTopic;

    /** skip local discovery, and must go via relay */
    private boolean skipLocalDiscovery;

    /** flag to record audio stream */
    private boolean recordAudioStream;

    /** where audio stream will be recorded */
    private String recordAudioPath;

    /** supported device capability list */
    private int capabilities = P2pConstants.P2P_CAPABILITY_DEFAULT;

    /** mqtt connection is secured using SSL */
    private boolean supportTls;

    /**
     * Starts true; canStartP2pSession returns false whenever this is false.
     */
    private boolean cloudActivated = P2pConstants.CLOUD_ACTIVATED_DEFAULT;

    private boolean forceLocal = P2pConstants.FORCE_LOCAL_DEFAULT;

    /** device local IP, used in local network */
    private String deviceLocalIp;

    /**
     * Milliseconds, as setSoftForceLocalTimeout's parameter name says; defaults to 0.
     */
    private long softForceLocalTimeout = P2pConstants.SOFT_FORCE_LOCAL_TIMEOUT_MS_DEFAULT;

    private boolean softForceLocal = P2pConstants.SOFT_FORCE_LOCAL_DEFAULT;

    /** the camera network SSID */
    private String deviceNetworkSsid;

    /** whether discovering the camera via MQTT scan is supported */
    private boolean supportMqttScan = false;

    /**
     * Leaves every field at its declared default: status online, capabilities relay only, cloud
     * activated, STUN port 9080, all other booleans false, mqttPort and softForceLocalTimeout 0,
     * and object fields null.
     */
    public P2pDevice() {

    }

    /**
     * True only when status equals P2P_DEV_STATUS_ONLINE and cloudActivated is set. For example, a
     * new instance returns true, and after setStatus(P2P_DEV_STATUS_OFFLINE) it returns false
     * whatever the cloud flag is.
     */
    public boolean canStartP2pSession() {
        return isAvailable() && isCloudActivated();
    }

    /**
     * Copies all fields from the given device
     */
    public void copy(P2pDevice device) {
        // A null source leaves this instance unchanged.
        if (device != null) {
            this.registrationId         = device.getRegistrationId();

            // modelId is assigned as the source stores it and is not re-derived from the
            // registration id, because this bypasses setRegistrationId.
            this.modelId                = device.getModelId();

            this.fwVersion              = device.getFwVersion();

            this.status                 = device.getStatus();

            this.mqttServer             = device.getMqttServer();

            this.mqttPort               = device.getMqttPort();

            this.stunServer             = device.getStunServer();

            this.stunPort               = device.getStunPort();

            this.forceRelayMode         = device.isForceRelayMode();

            this.clientId               = device.getClientId();

            this.userName               = device.getUserName();

            this.password               = device.getPassword();

            this.appTopic               = device.getAppTopic();

            this.deviceTopic            = device.getDeviceTopic();

            this.capabilities           = device.getCapabilities();

            this.supportTls             = device.isSupportTls();

            this.skipLocalDiscovery     = device.isSkipLocalDiscovery();

            this.recordAudioStream      = device.isRecordAudioStream();

            this.recordAudioPath        = device.getRecordAudioPath();

            this.cloudActivated          = device.isCloudActivated();

            this.forceLocal             = device.isForceLocal();

            this.deviceLocalIp          = device.getDeviceLocalIp();

            this.softForceLocal         = device.isSoftForceLocal();

            this.softForceLocalTimeout  = device.getSoftForceLocalTimeout();

            this.deviceNetworkSsid      = device.getDeviceNetworkSsid();

            this.supportMqttScan        = device.isSupportMqttScan();
        }
    }

    public String getAppTopic() {
        return appTopic;
    }

    public int getCapabilities() {
        return capabilities;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceLocalIp() {
        return deviceLocalIp;
    }

    public String getDeviceNetworkSsid() {
        return deviceNetworkSsid;
    }

    public String getDeviceTopic() {
        return deviceTopic;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getModelId() {
        return modelId;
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

    public String getRecordAudioPath() {
        return recordAudioPath;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public long getSoftForceLocalTimeout() {
        return softForceLocalTimeout;
    }

    public int getStatus() {
        return status;
    }

    public int getStunPort() {
        return stunPort;
    }

    public String getStunServer() {
        return stunServer;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Any status other than P2P_DEV_STATUS_ONLINE (1) counts as unavailable, including values
     * outside the two defined constants.
     */
    public boolean isAvailable() {
        return status == P2pConstants.P2P_DEV_STATUS_ONLINE;
    }

    public boolean isCloudActivated() {
        return cloudActivated;
    }

    public boolean isForceLocal() {
        return forceLocal;
    }

    public boolean isForceRelayMode() {
        return forceRelayMode;
    }

    public boolean isRecordAudioStream() {
        return recordAudioStream;
    }

    public boolean isSkipLocalDiscovery() {
        return skipLocalDiscovery;
    }

    public boolean isSoftForceLocal() {
        return softForceLocal;
    }

    public boolean isSupportMqttScan() {
        return supportMqttScan;
    }

    public boolean isSupportTls() {
        return supportTls;
    }

    public void setAppTopic(String appTopic) {
        this.appTopic = appTopic;
    }

    /**
     * A bitmask of P2P_CAPABILITY_* flags, stored without validation. For example, LOCAL | RELAY
     * gives 0x05, and P2P_CAPABILITY_ALL is 0x07.
     */
    public void setCapabilities(int capabilities) {
        this.capabilities = capabilities;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCloudActivated(boolean cloudActivated) {
        this.cloudActivated = cloudActivated;
    }

    public void setDeviceLocalIp(String deviceLocalIp) {
        this.deviceLocalIp = deviceLocalIp;
    }

    public void setDeviceNetworkSsid(String deviceNetworkSsid) {
        this.deviceNetworkSsid = deviceNetworkSsid;
    }

    public void setDeviceTopic(String deviceTopic) {
        this.deviceTopic = deviceTopic;
    }

    public void setForceLocal(boolean forceLocal) {
        this.forceLocal = forceLocal;
    }

    public void setForceRelayMode(boolean forceRelayMode) {
        this.forceRelayMode = forceRelayMode;
    }


    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setMqttPort(int mqttPort) {
        this.mqttPort = mqttPort;
    }

    public void setMqttServer(String mqttServer) {
        this.mqttServer = mqttServer;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRecordAudioPath(String recordAudioPath) {
        this.recordAudioPath = recordAudioPath;
    }

    public void setRecordAudioStream(boolean recordAudioStream) {
        this.recordAudioStream = recordAudioStream;
    }

    public void setRegistrationId(String registrationId) {
        // Setting the id also replaces modelId with the value NetworkUtils derives from it. To
        // keep a custom model id, call setModelId after this setter.
        this.registrationId = registrationId;
        setModelId(NetworkUtils.getModelIdFromRegId(registrationId));
    }

    public void setSkipLocalDiscovery(boolean skipLocalDiscovery) {
        this.skipLocalDiscovery = skipLocalDiscovery;
    }

    public void setSoftForceLocal(boolean softForceLocal) {
        this.softForceLocal = softForceLocal;
    }

    /**
     * The value is in milliseconds.
     */
    public void setSoftForceLocalTimeout(long softForceLocalTimeoutMs) {
        this.softForceLocalTimeout = softForceLocalTimeoutMs;
    }

    /**
     * Expected values are P2P_DEV_STATUS_ONLINE (1) or P2P_DEV_STATUS_OFFLINE (0); isAvailable and
     * canStartP2pSession both read it.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setStunPort(int stunPort) {
        this.stunPort = stunPort;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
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

    @Override
    public String toString() {
        // Locale.US keeps %d output in ASCII digits on any device locale. canStartP2pSession is
        // evaluated at the moment of the call, and no MQTT credentials are included.
        return String.format(Locale.US, "Device id %s, forceRelay? %s, canStartP2pSess? %s, " +
                "forceLocal %s, softForceLocal %s, softForceLocalTimeout %d, support MQTT scan %s",
                registrationId, String.valueOf(forceRelayMode), String.valueOf(canStartP2pSession()),
                String.valueOf(forceLocal), String.valueOf(softForceLocal), softForceLocalTimeout,
                String.valueOf(supportMqttScan));
    }
}
