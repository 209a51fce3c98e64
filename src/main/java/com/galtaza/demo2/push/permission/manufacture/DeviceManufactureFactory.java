/*
 * Chooses the DeviceManufacture subclass by a case-insensitive substring match on the manufacturer
 * string, testing three brand prefixes in a fixed order and falling back to UndefineManufacture.
 */
package com.galtaza.demo2.push.permission.manufacture;

import android.content.Context;

public class DeviceManufactureFactory {
    public static DeviceManufacture getDeviceManufacture(Context context, String manufacture) {
        String m_name = manufacture.toLowerCase();

        // The first matching prefix wins.
        if(m_name.contains(XiaomiManufacture.XIAOMI_PREFIX)) {
            return new XiaomiManufacture();
        } else if (m_name.contains(HuaweiManufacture.HUAWEI_PREFIX)) {
            return new HuaweiManufacture();
        } else if (m_name.contains(AsusManufacture.ASUS_PREFIX)){
            return new AsusManufacture();
        } else {
            return new UndefineManufacture();
        }
    }
}
