/*
 * Keeps live notifications as one Gson JSON array string, newest first, together with an unread
 * counter in the same preferences. Adding reads and parses the whole list, inserts at the front
 * and re-serializes it. The counter methods are synchronized on the instance, so the read and
 * write in increaseUnreadCount are not interleaved with other counter calls on that instance.
 */
package com.galtaza.demo2.persistances;

import com.android.appkit.AndroidApplication;
import com.android.appkit.persistences.BasePreferences;
import com.galtaza.demo2.models.LiveNotification;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LiveNotificationPreferences extends BasePreferences {

    public static final String PREF_LIVE_NOTIFICATION_UNREAD_COUNT =
            BasePreferences.APPLICATION_PREFERENCES + "_LIVE_NOTIFICATION_UNREAD_COUNT";
    public static final String PREF_LIVE_NOTIFICATION_LIST =
            BasePreferences.APPLICATION_PREFERENCES + "_LIVE_NOTIFICATION_LIST";

    public LiveNotificationPreferences() {
        super(AndroidApplication.getInstance());
    }

    /**
     * Index 0 keeps the list newest-first; the whole list is parsed and rewritten on every add.
     */
    public void addLiveNotification(LiveNotification liveNotification) {
        List<LiveNotification> liveNotifications = getLiveNotifications();
        if (liveNotifications == null) {
            liveNotifications = new ArrayList<>();
        }

        liveNotifications.add(0, liveNotification);
        putLiveNotifications(liveNotifications);
    }

    @Override
    public void clear() {
        clearUnreadCount();
        mPreferences.edit().remove(PREF_LIVE_NOTIFICATION_LIST).apply();
    }

    public synchronized void clearUnreadCount() {
        mPreferences.edit().remove(PREF_LIVE_NOTIFICATION_UNREAD_COUNT).apply();
    }

    public List<LiveNotification> getLiveNotifications() {
        String notificationString = mPreferences.getString(PREF_LIVE_NOTIFICATION_LIST, "");
        List<LiveNotification> notifications = null;
        try {
            // Malformed JSON is caught and replaced by an empty list. An absent key leaves the
            // empty string to parse, and Gson returns null for it, so callers must handle both an
            // empty and a null result.
            notifications = new Gson().fromJson(notificationString,
                    new TypeToken<List<LiveNotification>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            notifications = new ArrayList<>();
        }

        return notifications;
    }

    public synchronized int getUnreadCount() {
        return mPreferences.getInt(PREF_LIVE_NOTIFICATION_UNREAD_COUNT, 0);
    }

    /**
     * Example: a stored 4 becomes 5; with no stored count the read yields 0 and this stores 1.
     */
    public synchronized void increaseUnreadCount() {
        int unreadCount = getUnreadCount() + 1;
        putUnreadCount(unreadCount);
    }

    public void putLiveNotifications(List<LiveNotification> notifications) {
        String notificationString = new Gson().toJson(notifications);
        mPreferences.edit().putString(PREF_LIVE_NOTIFICATION_LIST, notificationString).apply();
    }

    public synchronized void putUnreadCount(int count) {
        mPreferences.edit().putInt(PREF_LIVE_NOTIFICATION_UNREAD_COUNT, count).apply();
    }

}
