// Stand-in for the device vendor's cloud SDK, which is not served: one device shared with another account.
package com.tuya.smart.home.sdk.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeviceShareBean {
    private String devId;
}
