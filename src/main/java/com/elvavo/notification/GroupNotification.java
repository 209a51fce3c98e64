/*
 * Group push notification that adds the "group_id" attribute, returning null when the payload
 * lacks it.
 */
package com.elvavo.notification;

import javax.annotation.Nonnull;

public class GroupNotification extends GroupNotificationBase {

    public GroupNotification(@Nonnull PushNotificationPayload notification) {
        super(notification);
    }

    public String getGroupId() {
        return notification.getString("group_id", null);
    }
}
