/*
 * Shared fields and getters for device row items; subclasses fill the protected fields and supply
 * the Parcelable parts.
 */
package com.galtaza.demo2.views.adapters.device;

public abstract class GenericDeviceChosenListChildItem implements DeviceChosenListChildItem {
    protected String mDeviceName;
    /**
     * Key for the adapter's selection maps and for the fallback icon lookup.
     */
    protected String mDeviceId;
    protected String mParentDeviceId;
    protected String mIconUrl;
    protected boolean mSharedDevice;

    /**
     * Set through the interface setters but read by no getter here; subclasses write them to the
     * parcel first.
     */
    protected boolean hasRightSwitch = false;
    protected boolean rightSwitchChecked = false;

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public String getIconUrl() {
        return mIconUrl;
    }

    @Override
    public String getName() {
        return mDeviceName;
    }

    @Override
    public String getParentDeviceId() {
        return mParentDeviceId;
    }

    @Override
    public boolean isSharedDevice() {
        return mSharedDevice;
    }

    @Override
    public void setHasRightSwitch(boolean hasRightSwitch) {
        this.hasRightSwitch = hasRightSwitch;
    }

    @Override
    public void setRightSwitchChecked(boolean rightSwitchChecked) {
        this.rightSwitchChecked = rightSwitchChecked;
    }
}
