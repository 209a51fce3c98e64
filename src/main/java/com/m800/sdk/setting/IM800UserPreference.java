/*
 * Declares the server-kept user settings. Each setting has a getter, a setter and a matching
 * IM800UserPreferenceListener callback. syncData, isDataSynced, isDataSyncing and getLastSyncTime
 * expose the sync with the server, whose changes reach listeners through onSyncStatusChanged.
 */
package com.m800.sdk.setting;

import com.m800.sdk.IM800Management;

/**
 * The user's settings kept on the server.
 */
public interface IM800UserPreference {
    /**
     * One callback for each setting plus one for sync status; every method is abstract, so a
     * listener must implement all of them even if it needs only one.
     */
    interface IM800UserPreferenceListener {
        void onLanguageUpdated(IM800Management.M800Language language);

        void onRecommendationEnabled(boolean enabled);

        void onFindUsersByPinPhoneEnabled(boolean enabled);

        void onFindUsersByLocationEnabled(boolean enabled);

        void onShowingMyCallerId(boolean show);

        void onShowingOthersCallerId(boolean show);

        void onSharingMyPresence(boolean enabled);

        void onDisplayedReceiptEnabled(boolean enabled);

        void onMessageNotificationEnabled(boolean enabled);

        void onSyncStatusChanged(boolean synced);
    }

    void addListener(IM800UserPreferenceListener listener);

    void removeListener(IM800UserPreferenceListener listener);

    void clearListeners();

    void syncData(boolean force);

    boolean isDataSynced();

    boolean isDataSyncing();

    long getLastSyncTime();

    /**
     * Language is offered both as a code string and as an M800Language. Each getter takes a
     * fallback of its own type, so a caller uses the pair that matches the form it stores.
     */
    String getLanguage(String defaultLanguage);

    void setLanguage(String languageCode);

    IM800Management.M800Language getLanguage(IM800Management.M800Language defaultLanguage);

    void setLanguage(IM800Management.M800Language language);

    boolean isRecommendationEnabled();

    void enableRecommendation(boolean enabled);

    boolean isFindUsersByPinPhoneEnabled();

    void enableFindUsersByPinPhone(boolean enabled);

    boolean isFindUsersByLocationEnabled();

    void enableFindUsersByLocation(boolean enabled);

    boolean isShowingMyCallerId();

    void showMyCallerId(boolean enabled);

    boolean isShowingOthersCallerId();

    void showOthersCallerId(boolean enabled);

    boolean isSharingMyPresence();

    void shareMyPresence(boolean enabled);

    boolean isDisplayedReceiptEnabled();

    void enableDisplayedReceipt(boolean enabled);

    boolean isMessageNotificationEnabled();

    void enableMessageNotification(boolean enabled);
}
