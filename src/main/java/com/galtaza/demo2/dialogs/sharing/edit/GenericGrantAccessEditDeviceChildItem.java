package com.galtaza.demo2.dialogs.sharing.edit;

/**
 * Shared field storage for device rows. Subclasses fill the fields and supply the Parcelable part.
 */
public abstract class GenericGrantAccessEditDeviceChildItem implements GrantAccessEditDeviceChildItem {
    protected String mDeviceName;
    protected String mDeviceId;
    protected String mParentDeviceId;
    protected String mIconUrl;

    @Override
    public String getName() {
        return mDeviceName;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public String getParentDeviceId() {
        return mParentDeviceId;
    }

    @Override
    public String getIconUrl() {
        return mIconUrl;
    }
}
