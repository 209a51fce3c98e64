/*
 * Shared base for device contexts. It holds the device a tile shows and a preview flag. The flag
 * is seeded from SettingUtils when the context is built and can be changed later through the
 * setter. Subclasses read mDevice directly and supply start, stop and view binding.
 */
package com.galtaza.demo2.models.context;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.utils.SettingUtils;

public abstract class BaseDeviceContext implements SmartDeviceContext {
    protected SmartDevice mDevice;
    protected boolean mPreviewEnabled;

    public BaseDeviceContext(SmartDevice smartDevice) {
        this.mDevice = smartDevice;
        mPreviewEnabled = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
    }

    @Override
    public SmartDevice getDevice() {
        return mDevice;
    }

    @Override
    public boolean isPreviewEnabled() {
        return mPreviewEnabled;
    }


    @Override
    public void setDevice(SmartDevice mDevice) {
        this.mDevice = mDevice;
    }

    @Override
    public void setPreviewEnabled(boolean mPreviewEnabled) {
        this.mPreviewEnabled = mPreviewEnabled;
    }

}
