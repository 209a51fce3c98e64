/*
 * Reads notifications stored in preferences and pushes them to the attached view. It also clears
 * them and resets the unread count, announcing the reset on the event bus. A refresh event
 * performs the reset and then the reload.
 */
package com.galtaza.demo2.fragments.notification;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.RefreshLiveNotificationEvent;
import com.galtaza.demo2.events.UpdateLiveNotificationUnreadEvent;
import com.galtaza.demo2.models.LiveNotification;
import com.galtaza.demo2.persistances.LiveNotificationPreferences;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LiveNotificationsPresenter extends EventListeningPresenter<LiveNotificationsView> {

    public void loadLiveNotifications() {
        // A fresh preferences wrapper is made on each call, so the stored list is read anew.
        LiveNotificationPreferences lnp = new LiveNotificationPreferences();
        List<LiveNotification> notifs = lnp.getLiveNotifications();

        if (view != null) {
            view.updateLiveNotifications(notifs);
        }
    }

    public void clearLiveNotifications() {
        new LiveNotificationPreferences().clear();
        // Reloads after clearing so the view receives the now-empty list.
        loadLiveNotifications();
    }

    public void clearUnreadCount() {
        new LiveNotificationPreferences().clearUnreadCount();

        // Lets other subscribers know the unread count changed.
        post(new UpdateLiveNotificationUnreadEvent());
    }

    @Subscribe
    public void onEvent(Object hubBusAccessEvent) {
    }

    @Subscribe
    public void onEvent(RefreshLiveNotificationEvent event) {
        // While no view is attached, a refresh event neither resets the unread count nor reloads.
        if (view != null) {
            clearUnreadCount();
            loadLiveNotifications();
        }
    }
}
