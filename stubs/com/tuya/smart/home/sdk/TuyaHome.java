// Stand-in for the device vendor's cloud SDK, which is not served: one home of the account.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

public class TuyaHome {
    private final TuyaHomeManager homes;
    private final long homeId;

    TuyaHome(TuyaHomeManager homes, long homeId) {
        this.homes = homes;
        this.homeId = homeId;
    }

    /**
     * This stub answers getHomeDetail and getHomeLocalCache alike, from the in-memory homes,
     * unlike the vendor SDK, where getHomeDetail asks the cloud.
     */
    public void getHomeDetail(final ITuyaHomeResultCallback callback) {
        reply(callback);
    }

    public void getHomeLocalCache(final ITuyaHomeResultCallback callback) {
        reply(callback);
    }

    private void reply(final ITuyaHomeResultCallback callback) {
        final HomeBean home = homes.getHome(homeId);
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                if (home == null) {
                    callback.onError(CloudReplies.HOME_NOT_FOUND, "No home " + homeId);
                } else {
                    callback.onSuccess(home);
                }
            }
        });
    }
}
