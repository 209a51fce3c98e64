// Stand-in for the device vendor's cloud SDK, which is not served: registration of the phone for the cloud's push messages; the token is kept.
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.api.IResultCallback;

public class TuyaPushManager {
    private String token;
    private String provider;

    public void registerDevice(String token, String provider, final IResultCallback callback) {
        if (token == null || token.isEmpty()) {
            CloudReplies.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("PUSH_TOKEN_EMPTY", "No push token");
                }
            });
            return;
        }
        this.token = token;
        this.provider = provider;
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public String getToken() {
        return token;
    }

    public String getProvider() {
        return provider;
    }
}
