/*
 * Registers a high-importance notification channel whose lights are blue, taking its name and
 * description from string resources. On platforms below Android O it does nothing.
 */
package com.m800.uikit.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

abstract class ChannelHelper {

    static void createChannel(Context context, String channelID, int channelNameResId, int channelDescriptionResId) {
        // NotificationChannel exists only from API 26, so older devices skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = context.getString(channelNameResId);
            String channelDescription = context.getString(channelDescriptionResId);
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
