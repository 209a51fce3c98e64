// Stand-in for the device vendor's cloud SDK, which is not served: search for gateways on the local network; no gateway answers here.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.api.IGwSearchListener;
import com.tuya.smart.home.sdk.api.ITuyaGwSearcher;

public class TuyaGwSearcher implements ITuyaGwSearcher {
    private IGwSearchListener listener;

    @Override
    public void registerGwSearchListener(IGwSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void unRegisterGwSearchListener() {
        listener = null;
    }
}
