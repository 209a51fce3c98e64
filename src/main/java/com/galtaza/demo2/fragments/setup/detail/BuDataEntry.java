/*
 * Serializable contract for a Bu entry: read accessors for device fields and the paired repeater,
 * plus a setter for the Pu device id.
 */
package com.galtaza.demo2.fragments.setup.detail;

import java.io.Serializable;

public interface BuDataEntry extends Serializable {
    String getDeviceId();
    String getMqttTopic();
    String getName();
    String getPuDeviceId();
    RepeaterDataEntry getRepeaterData();
    String getVersion();

    void setPuDeviceId(String puDeviceId);
}
