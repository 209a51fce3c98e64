// Stand-in for the device vendor's cloud SDK, which is not served: what a pairing is started with.
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class ActivatorBuilder {
    private Context context;
    private ActivatorModelEnum mode;
    private String ssid;
    private String password;
    private String token;
    /** The gateway found on the network (gateway pairing). */
    private HgwBean hgwBean;
    /** The gateway that takes the new sub-device (sub-device pairing). */
    private String gwId;
    /** Seconds. */
    private long timeOut;
    private ITuyaSmartActivatorListener listener;
}
