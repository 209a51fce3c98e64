// Stand-in for the device vendor's cloud SDK, which is not served: one pairing. The QR code holds what the caller passed; no device ever joins.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;

public class TuyaActivator implements ITuyaActivator {
    private final ActivatorBuilder builder;
    private boolean running;

    TuyaActivator(ActivatorBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void createQRCode() {
        final JSONObject content = new JSONObject();
        content.put("s", builder.getSsid());
        content.put("p", builder.getPassword());
        content.put("t", builder.getToken());
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                if (builder.getListener() != null) {
                    builder.getListener().onQRCodeSuccess(content.toJSONString());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        running = false;
    }
}
