/*
 * Holds a description of one mobile device and the application on it, as a serializable set of
 * identifiers, hardware figures, language, timezone and attributes. Setters store values exactly
 * as given, with no parsing or checks, and getters return them unchanged.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import java.util.Collection;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class MUMSMobileDevice implements Serializable {
    /**
     * Fixed Java serialization version, so stored instances stay readable after the class is
     * edited.
     */
    private static final long serialVersionUID = 7252882292528561321L;

    /**
     * Each String field starts null and stays null unless its setter is called; nothing here
     * validates format or length.
     */
    private String hardwareIdentifier;
    private String osIdentifier;
    private String uniqueIdentifier;
    private String platformIdentifier;
    /**
     * Four separate strings with no link between them. Setting the current pair does not touch the
     * home pair, and the reverse also holds.
     */
    private String currentMCC;
    private String currentMNC;
    private String homeMCC;
    private String homeMNC;
    private String msisdn;
    private String resolution;
    /**
     * Primitive floats, so they read 0.0 when never set rather than null, and that cannot be told
     * apart from a real zero.
     */
    private float cpuClock;
    private float ramSize;
    private String imsi;
    /**
     * The nested application and the attributes collection are kept by reference, so later changes
     * by the caller show here. Both are null until set.
     */
    private MUMSApplication application;
    private Collection<MUMSAttribute> attributes;
    private String language;
    private String timezone;

    public MUMSApplication getApplication() {
        return application;
    }

    public Collection<MUMSAttribute> getAttributes() {
        return attributes;
    }

    public float getCpuClock() {
        return cpuClock;
    }

    public String getCurrentMCC() {
        return currentMCC;
    }

    public String getCurrentMNC() {
        return currentMNC;
    }

    public String getHardwareIdentifier() {
        return hardwareIdentifier;
    }

    public String getHomeMCC() {
        return homeMCC;
    }

    public String getHomeMNC() {
        return homeMNC;
    }

    public String getImsi() {
        return imsi;
    }

    public String getLanguage() {
        return language;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getOsIdentifier() {
        return osIdentifier;
    }

    public String getPlatformIdentifier() {
        return platformIdentifier;
    }

    public float getRamSize() {
        return ramSize;
    }

    public String getResolution() {
        return resolution;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setApplication(MUMSApplication application) {
        this.application = application;
    }

    public void setAttributes(Collection<MUMSAttribute> attributes) {
        this.attributes = attributes;
    }

    public void setCpuClock(float cpuClock) {
        this.cpuClock = cpuClock;
    }

    public void setCurrentMCC(String currentMCC) {
        this.currentMCC = currentMCC;
    }

    public void setCurrentMNC(String currentMNC) {
        this.currentMNC = currentMNC;
    }

    public void setHardwareIdentifier(String hardwareIdentifier) {
        this.hardwareIdentifier = hardwareIdentifier;
    }

    public void setHomeMCC(String homeMCC) {
        this.homeMCC = homeMCC;
    }

    public void setHomeMNC(String homeMNC) {
        this.homeMNC = homeMNC;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setOsIdentifier(String osIdentifier) {
        this.osIdentifier = osIdentifier;
    }

    public void setPlatformIdentifier(String platformIdentifier) {
        this.platformIdentifier = platformIdentifier;
    }

    public void setRamSize(float ramSize) {
        this.ramSize = ramSize;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    @Override
    public String toString() {
        // Includes every field, imsi and msisdn among them. It also calls toString on application
        // and, through the collection's own toString, on each attribute.
        return "MUMSMobileDevice{" +
                "hardwareIdentifier='" + hardwareIdentifier + '\'' +
                ", osIdentifier='" + osIdentifier + '\'' +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", platformIdentifier='" + platformIdentifier + '\'' +
                ", currentMCC='" + currentMCC + '\'' +
                ", currentMNC='" + currentMNC + '\'' +
                ", homeMCC='" + homeMCC + '\'' +
                ", homeMNC='" + homeMNC + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", resolution='" + resolution + '\'' +
                ", cpuClock=" + cpuClock +
                ", ramSize=" + ramSize +
                ", imsi='" + imsi + '\'' +
                ", application=" + application +
                ", attributes=" + attributes +
                ", language='" + language + '\'' +
                ", timezone='" + timezone + '\'' +
                '}';
    }
}
