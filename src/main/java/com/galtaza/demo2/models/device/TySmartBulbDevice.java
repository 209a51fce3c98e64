/*
 * Smart bulb type; all behavior comes from the generic Tuya device wrapper, plus its own
 * serialization id.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.tuya.smart.sdk.bean.DeviceBean;

public class TySmartBulbDevice extends TyGenericDevice {
    private static final long serialVersionUID = 3990343182577586131L;

    public TySmartBulbDevice(@NonNull DeviceBean bean) {
        super(bean);
    }
}
