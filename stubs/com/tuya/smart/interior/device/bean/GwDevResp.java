// Stand-in for the device vendor's cloud SDK, which is not served: a device's answer when it is bound to the account.
package com.tuya.smart.interior.device.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GwDevResp {
    private String gwId;
    private String name;
}
