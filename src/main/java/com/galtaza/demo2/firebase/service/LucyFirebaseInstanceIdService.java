/*
 * Firebase calls onTokenRefresh when the instance-ID token changes; the service then reads the
 * current token, logs it at debug level and passes it with the application context to
 * RegisterPushUtils.saveFcmRegId.
 */
package com.galtaza.demo2.firebase.service;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.orhanobut.logger.Logger;

public class LucyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    public static final String SERVICE_PNS = "and_firebase";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        Logger.d("Refreshed token=" + token);

        RegisterPushUtils.saveFcmRegId(AppApplication.getAppContext(), token);
    }
}
