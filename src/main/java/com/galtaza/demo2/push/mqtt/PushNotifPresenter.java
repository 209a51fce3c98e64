/*
 * Posts app events for push outcomes through the inherited post method: kick-out, server info,
 * live notifications and removed shared devices.
 */
package com.galtaza.demo2.push.mqtt;

import android.util.Log;

import com.android.appkit.presenter.EventPostingPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.NotifiInfoServer;
import com.galtaza.demo2.events.ReceiveLiveNotificationEvent;
import com.galtaza.demo2.events.SharedDeviceRemovedEvent;
import com.galtaza.demo2.events.UserAppKickOutEvent;
import com.galtaza.demo2.models.LiveNotification;
import com.galtaza.demo2.models.PushContent;
import com.galtaza.demo2.push.PushConstant;

import java.util.List;

public class PushNotifPresenter extends EventPostingPresenter {
    public void notifyAppKickOut(PushContent pushContent) {
        // Skips the kick-out event when the app itself started the re-login, then always clears
        // the flag, so it suppresses only the next kick-out.
        if (!AppApplication.isReloginByApp) {
            if (pushContent != null) {
                boolean newAppKickNotif = PushConstant.isNewAppKickNotif(pushContent.getAlert());
                post(new UserAppKickOutEvent(pushContent.getTitle(), pushContent.getDescription(), newAppKickNotif));
            }
        }

        AppApplication.isReloginByApp = false;
    }

    public void notifyInfoServer(String title, String description) {
        post(new NotifiInfoServer(title, description));
    }

    public void notifyLiveNotification(LiveNotification notification) {
        post(new ReceiveLiveNotificationEvent(notification));
    }

    public void notifySharedDevRemoved(List<String> devIds) {
        // A null or empty list is only logged, so posted events always carry at least one id.
        if (devIds != null && !devIds.isEmpty()) {
            post(new SharedDeviceRemovedEvent(devIds));
        } else {
            Log.d("Lucy", "Notify shared dev removed event, list is null or empty");
        }
    }
}
