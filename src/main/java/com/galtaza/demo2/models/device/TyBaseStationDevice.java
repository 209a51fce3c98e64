/*
 * Base station type; all behavior comes from the generic Tuya device wrapper, plus its own
 * serialization id.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.tuya.smart.sdk.bean.DeviceBean;

public class TyBaseStationDevice extends TyGenericDevice {
    private static final long serialVersionUID = 3772109389625853219L;

    public TyBaseStationDevice(@NonNull DeviceBean bean) {
        super(bean);
    }
}
