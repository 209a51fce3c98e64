// Stand-in for the device vendor's cloud SDK, which is not served: a home and the devices in it.
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class HomeBean implements Serializable {
    private long homeId;
    private String name;
    private List<String> rooms = new ArrayList<>();
    private List<DeviceBean> deviceList = new ArrayList<>();
}
