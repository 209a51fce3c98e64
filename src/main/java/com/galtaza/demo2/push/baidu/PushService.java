package com.galtaza.demo2.push.baidu;

import android.content.Context;

/**
 * For management Operations like Register/Un register service
 */
public interface PushService {
    void registerService(Context context);
    void unregisterService(Context context);
    boolean isRegistered(Context context);
}
