/*
 * Serializable value object describing the host application: a string identifier, a key string and
 * a three-part version held as separate ints. Each field has a getter and setter, with no
 * validation.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The application the SDK runs in: its identifier (package name), key and version.
 */
@KeepPublicClassMembers
public class MUMSApplication implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 1L;

    private String identifier;
    private String applicationKey;
    /**
     * Major, minor and patch are separate ints defaulting to 0. Version 2.5.1 is stored as 2, 5
     * and 1, and an unset version reads as 0.0.0.
     */
    private int versionMajor;
    private int versionMinor;
    private int versionPatch;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public int getVersionMajor() {
        return versionMajor;
    }

    public void setVersionMajor(int versionMajor) {
        this.versionMajor = versionMajor;
    }

    public int getVersionMinor() {
        return versionMinor;
    }

    public void setVersionMinor(int versionMinor) {
        this.versionMinor = versionMinor;
    }

    public int getVersionPatch() {
        return versionPatch;
    }

    public void setVersionPatch(int versionPatch) {
        this.versionPatch = versionPatch;
    }

    @Override
    public String toString() {
        // Lists all five fields in declaration order; strings are printed without quotes.
        return "MUMSApplication{" +
                "identifier=" + identifier +
                ", applicationKey=" + applicationKey +
                ", versionMajor=" + versionMajor +
                ", versionMinor=" + versionMinor +
                ", versionPatch=" + versionPatch +
                '}';
    }
}
