// Stand-in for the device vendor's cloud SDK, which is not served: a gateway found on the local network.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.android.hardware.bean.HgwBean;

public interface IGwSearchListener {
    void onDevFind(HgwBean gwBean);
}
