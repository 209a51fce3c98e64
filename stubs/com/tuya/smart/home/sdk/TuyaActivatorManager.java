// Stand-in for the device vendor's cloud SDK, which is not served: pairing of new devices. Tokens are made here; no device ever answers a pairing, so it runs until it is stopped.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;

import java.util.UUID;

public class TuyaActivatorManager {

    /** A pairing token for the home, made on the phone. */
    public void getActivatorToken(final long homeId, final ITuyaActivatorGetToken callback) {
        final String token = homeId + "-" + UUID.randomUUID().toString().replace("-", "");
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public ITuyaActivator newActivator(ActivatorBuilder builder) {
        return new TuyaActivator(builder);
    }

    public TuyaGwActivator newTuyaGwActivator() {
        return new TuyaGwActivator();
    }
}
