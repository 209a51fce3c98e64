/*
 * Callbacks for the notifications screen: replace the shown list and toggle a loading indicator.
 */
package com.galtaza.demo2.fragments.notification;

import com.galtaza.demo2.models.LiveNotification;

import java.util.List;

public interface LiveNotificationsView {

    void updateLiveNotifications(List<LiveNotification> notifs);

    void showLoading(boolean show);
}
