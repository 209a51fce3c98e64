/*
 * Binds the SDK's base data point operator to the fixed data point id "102" for one device;
 * getNotifyAction returns null, so no notify action is given.
 */
package com.tuya.smart.android.demo.setting;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuyasmart.camera.devicecontrol.BaseDpOperator;
import com.tuyasmart.camera.devicecontrol.model.DpNotifyModel;

/**
 * Notes: Operate the data point.
 */
public class DpBaseStationSDStatus extends BaseDpOperator {

    public static final String ID = "102";

    public DpBaseStationSDStatus(DeviceBean deviceBean) {
        super(deviceBean);
    }

    @Override
    protected String getDpId() {
        return ID;
    }

    @Override
    protected DpNotifyModel.ACTION getNotifyAction() {
        return null;
    }
}
