/*
 * Wraps a Device response object as a SmartDevice and passes most getters and setters through to
 * it. It is the base of every class that createKodakDevice builds. Preview support defaults to
 * keep-alive support as judged by CameraUtils, while hasKeepAliveCap asks DeviceCap using only the
 * device id.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.google.gson.annotations.SerializedName;
import com.utils.DeviceCap;

public class KodakGenericDevice implements SmartDevice{
    private static final long serialVersionUID = 2318960649481618672L;

    /**
     * Gson reads and writes the wrapped object under the JSON key "device".
     */
    @SerializedName("device")
    protected Device mDevice;

    public KodakGenericDevice(@NonNull Device device) {
        this.mDevice = device;
    }

    @Override
    public void copy(SmartDevice smartDevice) {
        // Only another KodakGenericDevice is copied from, and any other SmartDevice is ignored.
        // Values go into this object's existing Device through copyValueFrom, so the reference
        // itself is never replaced.
        if (smartDevice instanceof KodakGenericDevice) {
            Device device = ((KodakGenericDevice) smartDevice).getDeviceInfo();
            if (mDevice != null) {
                this.mDevice.copyValueFrom(device);
            }
        }
    }

    @Override
    public String getDeviceId() {
        return mDevice.getDeviceId();
    }

    @Override
    public String getFirmwareVersion() {
        // A missing firmware record yields an empty string rather than null.
        return mDevice.getFirmware() != null ? mDevice.getFirmware().getVersion() : "";
    }

    @Override
    public String getLocalIp() {
        return mDevice.getLocalIp();
    }

    @Override
    public String getMacAddress() {
        return NetworkUtils.strip_colon_from_mac(mDevice.getMac());
    }

    @Override
    public String getName() {
        return mDevice.getName();
    }

    @Override
    public String getParentId() {
        // Devices in this family report no parent.
        return null;
    }

    @Override
    public boolean isInLocal() {
        return mDevice.isInLocal();
    }

    @Override
    public boolean isOnline() {
        return mDevice.isOnline();
    }

    @Override
    public boolean isPrivacyMode() {
        // Privacy mode is on only when the field equals 1. Any other value, such as 0 or 2, reads
        // as off.
        return mDevice.getPrivacyMode() == 1;
    }

    @Override
    public boolean isShared() {
        // A device counts as shared whenever an owner username is present, whatever its value.
        return mDevice.getOwnerUsername() != null;
    }

    @Override
    public void setInLocal(boolean isInLocal) {
        mDevice.setInLocal(isInLocal);
    }

    @Override
    public void setLocalIp(String localIp) {
        mDevice.setLocalIp(localIp);
    }

    @Override
    public boolean supportKeepAlive() {
        return CameraUtils.allowKeepAliveSession(mDevice);
    }

    @Override
    public boolean hasKeepAliveCap() {
        return DeviceCap.hasKeepAliveCapability(mDevice.getDeviceId());
    }

    @Override
    public boolean supportPreview() {
        // CameraDevice overrides this with the same rule, so every subclass here previews exactly
        // when keep-alive is allowed.
        return supportKeepAlive();
    }

    @Override
    public int getIcon() {
        // The icon is a fixed drawable and getIconUrl returns null, so this family takes its icon
        // only from resources.
        return R.drawable.ic_cherish_default;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    /**
     * Returns the wrapped Device itself. copy reads the source device through this method.
     */
    public Device getDeviceInfo() {
        return mDevice;
    }

}
