/*
 * Adapts a response ShareDevice to GrantAccessShareDevice by forwarding each getter unchanged to
 * the wrapped object.
 */
package com.galtaza.demo2.dialogs.sharing;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.ShareDevice;

public class LucyGrantAccessShareDevice implements GrantAccessShareDevice {
    /**
     * Must be non-null. No getter checks it, so a null would throw at the first call.
     */
    private ShareDevice shareDevice;

    public LucyGrantAccessShareDevice(@NonNull ShareDevice shareDevice) {
        this.shareDevice = shareDevice;
    }

    @Override
    public String getDeviceId() {
        return shareDevice.getDeviceId();
    }

    @Override
    public int getSettingPermission() {
        return shareDevice.getSettingPermission();
    }

    @Override
    public String getShareToken() {
        return shareDevice.getShareToken();
    }

    @Override
    public int getShareType() {
        // Passed through as is; the edit list adapter treats the value 2 as the share type to
        // report to its listener.
        return shareDevice.getShareType();
    }

    @Override
    public String getShareUserId() {
        return shareDevice.getShareUserId();
    }

    @Override
    public String getSharedUserName() {
        return shareDevice.getSharedUserName();
    }

    @Override
    public boolean isVerified() {
        return shareDevice.isVerified();
    }
}
