/*
 * Starts and stops Baidu push work using the application context and the API key from string
 * resources. Because isRegistered always returns false, registerService starts work and resets the
 * default notification setup on every call with a non-null context.
 */
package com.galtaza.demo2.push.baidu;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.galtaza.demo2.R;
import com.galtaza.demo2.push.RegisterPushUtils;

public class BaiduPushService implements PushService {
    public static final String SERVICE_PNS = "and_baidu";
    private static final String logTag = BaiduPushService.class.getName();

    @Override
    public void registerService(Context context) {
        Context appContext = context != null ? context.getApplicationContext() : null;
        // A null context only logs and does nothing else.
        if(context == null){
            Log.d(logTag, "Fail to register Baidu PushService");
        } else {
            if(!isRegistered(appContext)) {
                PushManager.startWork(appContext, 0, context.getResources().getString(R.string.baidu_api_key));
                RegisterPushUtils.setDefaultBaiduPushNotification(appContext);
            }
        }
    }

    @Override
    public void unregisterService(Context context) {
        // Does nothing when the context is null.
        if(context != null) {
            Log.d(logTag, "Unregister Baidu push service");
            PushManager.stopWork(context.getApplicationContext());
        }
    }

    @Override
    public boolean isRegistered(Context context) {
       return false;
    }
}
