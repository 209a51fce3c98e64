/*
 * A serializable bean holding the details of one device on the account. With Jackson's default
 * naming, each property name comes from its getter: getOs_version gives "os_version" and
 * getLast_seen_timestamp gives "last_seen_timestamp". Renaming a getter or setter therefore
 * changes the JSON key it reads and writes.
 */
package com.elvavo.management.messages;

import java.io.Serializable;

/**
 * A device of the user's account, as the device list and the device notifications give it.
 */
public class MUMSDevice implements Serializable {
    /**
     * Fixed so that Java-serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String applicationIdentifier;
    /**
     * These underscore names must match the keys in the device JSON, so they stay as they are.
     */
    private String os_version;
    private String device_model;
    private String platform;
    private String ip;
    private String web_browser;
    private String country;
    private String city;
    /**
     * A primitive, so it reads 0 when the JSON leaves it out, while the string fields stay null.
     */
    private long last_seen_timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    public void setApplicationIdentifier(String applicationIdentifier) {
        this.applicationIdentifier = applicationIdentifier;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getWeb_browser() {
        return web_browser;
    }

    public void setWeb_browser(String web_browser) {
        this.web_browser = web_browser;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getLast_seen_timestamp() {
        return last_seen_timestamp;
    }

    public void setLast_seen_timestamp(long last_seen_timestamp) {
        this.last_seen_timestamp = last_seen_timestamp;
    }

    /**
     * Includes every field, ip and location among them.
     */
    @Override
    public String toString() {
        return "MUMSDevice{" +
                "id=" + id +
                ", applicationIdentifier=" + applicationIdentifier +
                ", os_version=" + os_version +
                ", device_model=" + device_model +
                ", platform=" + platform +
                ", ip=" + ip +
                ", web_browser=" + web_browser +
                ", country=" + country +
                ", city=" + city +
                ", last_seen_timestamp=" + last_seen_timestamp +
                '}';
    }
}
