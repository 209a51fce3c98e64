/*
 * Plain holder for a system update notice: version numbers, release note, update URL and a
 * critical flag. Package-private setters let code in this package fill it, and the public getters
 * expose the values through IM800SystemUpdateNotification without any checks.
 */
package com.m800.sdk.common;

import com.m800.sdk.IM800SystemUpdateNotification;

class SystemUpdateInfo implements IM800SystemUpdateNotification {

    /**
     * The version parts start at 0 and critical at false until a setter runs; the string fields
     * start as null.
     */
    private int majorVersion;
    private int minorVersion;
    private int patchVersion;
    private String releaseNote;
    private String updateUrl;
    private boolean critical;

    /**
     * The setters accept any value, including negative numbers or null strings.
     */
    void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    void setCritical(boolean critical) {
        this.critical = critical;
    }

    void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    @Override
    public int getMajorVersion() {
        return majorVersion;
    }

    @Override
    public int getMinorVersion() {
        return minorVersion;
    }

    @Override
    public int getPatchVersion() {
        return patchVersion;
    }

    @Override
    public String getReleaseNote() {
        return releaseNote;
    }

    @Override
    public String getUpdateURL() {
        return updateUrl;
    }

    @Override
    public boolean isCritical() {
        return critical;
    }


}
