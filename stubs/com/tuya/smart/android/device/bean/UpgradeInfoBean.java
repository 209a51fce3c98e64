// Stand-in for the device vendor's cloud SDK, which is not served: one firmware update on offer.
package com.tuya.smart.android.device.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpgradeInfoBean {
    /** 1: an upgrade is available. */
    private int upgradeStatus;
    private String version;
    private String currentVersion;
    private int type;
    private String desc;
}
