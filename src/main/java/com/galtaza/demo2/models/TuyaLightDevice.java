/*
 * Wraps a Tuya light bean and parses the brightness data point's value schema once, at
 * construction. On/off state and brightness level are plain fields that callers set and read.
 */
package com.galtaza.demo2.models;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.bean.ValueSchemaBean;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TuyaLightDevice {
    public static final String SWITCH_DPID = "1";
    public static final String BRIGHT_DPID = "3";

    DeviceBean device;
    ValueSchemaBean valueSchema;
    boolean open;
    /**
     * Zero until setBrightLevel runs.
     */
    int brightLevel;

    public TuyaLightDevice(DeviceBean device) {
        this.device = device;
        // Needs a schema entry for data point 3; without one, schemaBean is null and the
        // constructor throws.
        SchemaBean schemaBean = device.getSchemaMap().get(BRIGHT_DPID);
        String property = schemaBean.getProperty();
        // The schema property is a JSON string, which fastjson parses into the bean that
        // getValueSchemaBean returns.
        valueSchema = JSON.parseObject(property, ValueSchemaBean.class);
    }

    public int getBrightLevel() {
        return brightLevel;
    }

    public ValueSchemaBean getValueSchemaBean() {
        return valueSchema;
    }

    public boolean isOpen() {
        return open;
    }

    public void setBrightLevel(int brightLevel) {
        this.brightLevel = brightLevel;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
