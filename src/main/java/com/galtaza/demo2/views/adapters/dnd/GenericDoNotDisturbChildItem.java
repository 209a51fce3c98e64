/*
 * Base for device rows: keeps the row's fields and serves the getters and setters of the item
 * contract, leaving the parcel code to subclasses, which fill the fields in their constructors.
 */
package com.galtaza.demo2.views.adapters.dnd;

public abstract class GenericDoNotDisturbChildItem implements DoNotDisturbChildItem {
    protected String mDeviceName;
    protected String mDeviceId;
    protected String mParentDeviceId;
    protected String mIconUrl;
    protected boolean mSharedDevice;
    protected boolean mNotificationEnabled;
    /**
     * The right-switch flags start false; they have setters here and are carried through parcels
     * by the subclass.
     */
    protected boolean hasRightSwitch = false;
    protected boolean rightSwitchChecked = false;

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getName() {
        return mDeviceName;
    }

    public String getParentDeviceId() {
        return mParentDeviceId;
    }

    public boolean isNotificationEnabled() {
        return mNotificationEnabled;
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
    public void setNotificationEnabled(boolean enabled) {
        // Called by the adapter's switch listener, so the item keeps the latest choice across
        // rebinds.
        mNotificationEnabled = enabled;
    }

    @Override
    public void setRightSwitchChecked(boolean checked) {
        this.rightSwitchChecked = checked;
    }
}
