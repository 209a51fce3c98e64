package com.m800.sdk;

import java.io.Serializable;

/**
 * This class represents a device that the current user has signed up with using M800 SDK.
 */
public class M800Device implements Serializable {

    /**
     * Plain data holder filled through setters. It is Serializable so it can be stored in a Bundle
     * or Intent, which means every field must stay Serializable; Strings, primitives and enums all
     * qualify. No serialVersionUID is declared, so adding, removing or retyping a field changes
     * the computed one. Instances serialized before such a change then fail to deserialize.
     */
    private String id;

    private M800ApplicationPlatform applicationPlatform;

    private String applicationIdentifier;

    private String deviceModel;

    /**
     * Remains 0 until setLastSeenTimestamp is called, so 0 can mean "never set" as well as a real
     * value.
     */
    private long lastSeenTimestamp;

    private String country;

    private String city;

    private String ip;

    private String webBrowser;

    private String OSVersion;

    /**
     * Defaults to false, so only a device explicitly marked through setIsCurrentDevice reports
     * itself as current.
     */
    private boolean isCurrentDevice;

    /**
     * @return Retrieve the device unique identifier
     */
    public String getId() {
        return id;
    }

    /**
     * @return Returns the client application identifier if this is available
     */
    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    /**
     * @return Retrieve the source platform that the current user has signed up with
     */
    public M800ApplicationPlatform getApplicationPlatform() {
        return applicationPlatform;
    }

    /**
     * @return The city where this device is used
     */
    public String getCity() {
        return city;
    }

    /**
     * @return The country where this device is used
     */
    public String getCountry() {
        return country;
    }

    /**
     * @return The model name of the device
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * @return <tt>true</tt> if the device is the current device where SDK is running on
     */
    public boolean isCurrentDevice() {
        return isCurrentDevice;
    }

    /**
     * @return The last known IP address of the device
     */
    public String getIp() {
        return ip;
    }

    /**
     * @return Timestamp of the last known log in
     */
    public long getLastSeenTimestamp() {
        return lastSeenTimestamp;
    }

    /**
     * @return Return the operating system version of the device
     */
    public String getOSVersion() {
        return OSVersion;
    }

    /**
     * @return Name of the web browser of the device
     */
    public String getWebBrowser() {
        return webBrowser;
    }

    /**
     * @param id Unique identifier of the device
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param applicationIdentifier Set a client application identifier
     */
    public void setApplicationIdentifier(String applicationIdentifier) {
        this.applicationIdentifier = applicationIdentifier;
    }

    /**
     * @param applicationPlatform Set a client platform where the device gets signed up
     */
    public void setApplicationPlatform(M800ApplicationPlatform applicationPlatform) {
        this.applicationPlatform = applicationPlatform;
    }

    /**
     * @param city Set city name of the device
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @param country Set country name of the device
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @param deviceModel Set name of the device model
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * @param ip Set IP address of the device
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @param lastSeenTimestamp Set last known log in timestamp
     */
    public void setLastSeenTimestamp(long lastSeenTimestamp) {
        this.lastSeenTimestamp = lastSeenTimestamp;
    }

    /**
     * @param OSVersion Set the OS version of the device
     */
    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    /**
     * Set web browser name to identify the device
     *
     * @param webBrowser Name of the web browser used to sign up
     */
    public void setWebBrowser(String webBrowser) {
        this.webBrowser = webBrowser;
    }

    /**
     * @param isCurrentDevice Set this device as the current device where SDK is running on
     */
    public void setIsCurrentDevice(boolean isCurrentDevice) {
        this.isCurrentDevice = isCurrentDevice;
    }
}
