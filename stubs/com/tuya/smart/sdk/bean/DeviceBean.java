// Stand-in for the device vendor's cloud SDK, which is not served: a paired device as the cloud describes it.
package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.SchemaBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeviceBean implements Serializable {
    public String devId;
    public String name;
    public String iconUrl;
    public String parentDevId;
    public String mac;
    public String verSw;
    public String productId;
    public String timezoneId;
    public Boolean isOnline = false;
    public Boolean isShare = false;
    /** Data point values by dp id. */
    public Map<String, Object> dps = new HashMap<>();
    /** Data point descriptions by dp id. */
    public Map<String, SchemaBean> schemaMap = new HashMap<>();
    public ProductBean productBean;
    /** Capabilities of the device, e.g. "p2pType" (Integer) for cameras. */
    public Map<String, Object> skills = new HashMap<>();
}
