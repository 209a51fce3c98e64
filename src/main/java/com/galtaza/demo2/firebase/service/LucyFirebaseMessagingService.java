/*
 * Receives Firebase Cloud Messaging data messages and forwards each one that carries a non-empty
 * "extra" entry to the FirebasePushHelper singleton, as a PushContent wrapped in a Bundle.
 * Refreshed registration tokens are saved and then checked for upload to the server.
 */
package com.galtaza.demo2.firebase.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.PushContent;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.utils.WakeLockUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

public class LucyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("Firebase", "LucyFirebaseMessagingService receive message");

        // The wake lock is taken before any parsing, so it is acquired for every message,
        // including ones later ignored.
        WakeLockUtils.acquireCpuWakeLock(this);

        Gson gson = new Gson();
        Log.d("Firebase", "Notification content: " + gson.toJson(remoteMessage.getData()));

        String extra = remoteMessage.getData().get("extra");
        // TextUtils.isEmpty covers both a missing and an empty "extra", and such messages are only
        // logged.
        if (!TextUtils.isEmpty(extra)) {
            Log.d("Firebase", "EXTRA: " + extra);
            Log.d("Firebase", "ANDROID: " + remoteMessage.getData().get("android"));

            PushContent pushSignalingContent  =  PushContent.convertFromFirebase(remoteMessage.getData());

            Bundle pushBundle = new Bundle();
            pushBundle.putSerializable(FirebasePushHelper.EXTRA_FIREBASE_DATA, pushSignalingContent);

            // The application context is passed here rather than the service itself.
            FirebasePushHelper.getInstance().handleNotificationReceive(AppApplication.getAppContext(), pushBundle);
        }


    }

    @Override
    public void onNewToken(@NonNull String token) {
        Logger.d("New FCM token received");

        // The token is stored locally first, and the channel update check runs only after that.
        RegisterPushUtils.saveFcmRegId(AppApplication.getAppContext(), token);
        RegisterPushUtils.checkToUpdateUserChannelToServer();
    }
}
