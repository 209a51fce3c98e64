/*
 * Builds the SmartDevice subtype for a server Device or a Tuya DeviceBean. createKodakDevice asks
 * DeviceCap about the device id in a fixed order and builds the first class that matches.
 * createTyDevice switches on the bean's category. The resulting type later decides which context
 * SmartDeviceContextFactory creates.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;
import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.utils.DeviceCap;

public class SmartDeviceFactory {
    public static SmartDevice createKodakDevice(@NonNull Device device) {
        SmartDevice kodakDevice = null;

        // Every check looks only at this id and at no other field of the Device.
        String deviceId = device.getDeviceId();
        // Check order breaks ties: an id that two checks accept gets the earlier class. For
        // example, an id passing both isLhDoorbellDevice and isCiaoDevice becomes an
        // LhDoorbellDevice.
        if (DeviceCap.isLhDoorbellDevice(deviceId)) {
            kodakDevice = new LhDoorbellDevice(device);
        } else if (DeviceCap.isCiaoDevice(deviceId)){
            kodakDevice = new CiaoDevice(device);
        } else if (DeviceCap.isSnapshotDoorbellDevice(deviceId)) {
            kodakDevice = new SnapshotDoorbellDevice(device);
        } else if (DeviceCap.isApDevice(deviceId)) {
            kodakDevice = new ApDevice(device);
        } else if (DeviceCap.isF680Device(deviceId)) {
            kodakDevice = new F680Device(device);
        } else if (DeviceCap.isF685Device(deviceId)) {
            kodakDevice = new F685Device(device);
        } else if (DeviceCap.isF670Device(deviceId)) {
            kodakDevice = new F670Device(device);
        } else if (DeviceCap.isX20Device(deviceId)) {
            kodakDevice = new X20CameraDevice(device);
        } else if (DeviceCap.isX25Device(deviceId)) {
            kodakDevice = new X25CameraDevice(device);
        } else if (DeviceCap.isX00Device(deviceId)) {
            kodakDevice = new X00CameraDevice(device);
        } else if (DeviceCap.isConnectedDevice(deviceId)) {
            kodakDevice = new ConnectedCameraDevice(device);
        } else {
            // An id that no check accepts still gets a KodakGenericDevice, so this method never
            // returns null.
            kodakDevice = new KodakGenericDevice(device);
        }
        return kodakDevice;
    }

    /**
     * Never returns null: by the bean's product category, a camera, bulb or base station, and
     * TyGenericDevice for any other.
     */
    public static SmartDevice createTyDevice(@NonNull DeviceBean deviceBean) {
        // A camera bean becomes a TySmartCameraDevice, for which SmartDeviceContextFactory creates
        // no context.
        switch (TuyaDeviceUtils.getDeviceType(deviceBean)) {
            case TuyaDeviceUtils.DEVICE_TYPE_CAMERA:
                return new TySmartCameraDevice(deviceBean);
            case TuyaDeviceUtils.DEVICE_TYPE_LIGHT:
                return new TySmartBulbDevice(deviceBean);
            case TuyaDeviceUtils.DEVICE_TYPE_BASE_STATION:
                return new TyBaseStationDevice(deviceBean);
            default:
                return new TyGenericDevice(deviceBean);
        }
    }
}
