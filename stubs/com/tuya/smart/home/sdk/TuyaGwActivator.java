// Stand-in for the device vendor's cloud SDK, which is not served: pairing of gateways found on the local network.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.api.ITuyaGwSearcher;

public class TuyaGwActivator {
    public ITuyaGwSearcher newSearcher() {
        return new TuyaGwSearcher();
    }
}
