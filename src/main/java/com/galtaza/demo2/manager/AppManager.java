/*
 * Asks the backend for the minimum supported app version for android, sending the access token
 * that ServiceGenerator holds at the moment of the call. The request is queued asynchronously and
 * its result reaches the caller's listener through ResponseWrapperCallBackHandler. If the
 * inherited service is null, nothing is sent and the listener is never called.
 */
package com.galtaza.demo2.manager;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.endpoints.AppEndPoint;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.handlers.ResponseWrapperCallBackHandler;
import com.galtaza.demo2.manager.base.BaseManager;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.models.responses.WrapperResponse;
import com.galtaza.demo2.models.responses.forceUpgrade.AndroidMinVersionInfo;

import retrofit2.Call;

public class AppManager extends BaseManager<AppEndPoint>{
    public AppManager(InvalidTokenHandler invalidTokenHandler) {
        super(AppEndPoint.class, invalidTokenHandler);
    }

    public void getMinSupportAppVersion(OnGetMinSupportAppVersion callback){
        if(getService() != null){
            String os = "android";
            Call<WrapperResponse<AndroidMinVersionInfo>> call = getService().getMinSupportAppVersion(os, ServiceGenerator.getAccessToken());
            call.enqueue(new ResponseWrapperCallBackHandler<AndroidMinVersionInfo>(callback));
        }
    }

    /**
     * Fixes the listener's payload type to AndroidMinVersionInfo, so callers implement one named
     * interface.
     */
    public interface OnGetMinSupportAppVersion extends BaseResponseReceivedListener<AndroidMinVersionInfo>{
    }
}
