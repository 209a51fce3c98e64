// Stand-in for the device vendor's cloud SDK, which is not served: search for gateways on the local network.
package com.tuya.smart.home.sdk.api;

public interface ITuyaGwSearcher {
    void registerGwSearchListener(IGwSearchListener listener);

    void unRegisterGwSearchListener();
}
