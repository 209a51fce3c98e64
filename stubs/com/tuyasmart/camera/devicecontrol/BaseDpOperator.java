// Stand-in for the device vendor's camera SDK, which is not served: base of the classes that own one
// data point of a camera.
package com.tuyasmart.camera.devicecontrol;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuyasmart.camera.devicecontrol.model.DpNotifyModel;

public abstract class BaseDpOperator {
    protected final DeviceBean deviceBean;

    public BaseDpOperator(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    protected abstract String getDpId();

    /** What a change of the data point is reported as, or null. */
    protected abstract DpNotifyModel.ACTION getNotifyAction();
}
