// Stand-in for the device vendor's cloud SDK, which is not served: the account that shared a device.
package com.tuya.smart.home.sdk.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SharedUserInfoBean {
    private String userName;
}
