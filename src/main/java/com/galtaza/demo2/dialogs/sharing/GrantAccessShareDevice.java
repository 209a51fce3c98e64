/*
 * Read-only view of one device shared with a user: the ids, share type, setting permission, token
 * and whether the share is verified.
 */
package com.galtaza.demo2.dialogs.sharing;

public interface GrantAccessShareDevice {
    String getDeviceId();

    int getSettingPermission();

    String getShareToken();

    int getShareType();

    String getShareUserId();

    String getSharedUserName();

    boolean isVerified();
}
