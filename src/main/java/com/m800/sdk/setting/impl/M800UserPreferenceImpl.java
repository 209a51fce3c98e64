/*
 * Keeps the user's privacy, notification and language settings as strings in a private
 * SharedPreferences file and pushes them to the server over two separate requests. Each setter
 * stores the new value, posts the change to a copy of the listener set on the main thread, and
 * then calls the matching sync routine; getters read the stored strings back, with a missing flag
 * counting as true. syncUserPreferences sends every field that has a server attribute through
 * updatePreferences, and syncMyElvavoMeSettings sends the caller-id flag through
 * setElvavoMeEnabled. Each path hashes the values into a token that its callback saves on success.
 * A request is skipped while one of the same kind is running, or unless forced, when the current
 * token already equals the saved one. A successful request re-runs its own sync, so changes made
 * while it ran go out next.
 */
package com.m800.sdk.setting.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.m800.sdk.IM800Management;
import com.m800.sdk.setting.IM800UserPreference;
import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.impl.ElvavoConnectImpl;
import com.elvavo.connect.impl.Preferences;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.management.messages.dto.MUMSPreferenceAttribute;
import com.elvavo.management.messages.enums.AttributeAction;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.Md5Utils;
import com.elvavo.utils.ElvavoServiceExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class M800UserPreferenceImpl implements IM800UserPreference {
    private final static String TAG = M800UserPreferenceImpl.class.getSimpleName();

    /**
     * Guarded by this object's monitor through setConnection and getConnection. While it is null,
     * both start methods return without sending, so no syncing state or status event is produced.
     */
    private ElvavoUserConnection connection;

    /**
     * Callback of the latest user-preference request, null before the first one. A non-null
     * instance whose completed flag is still false makes isUserPrefSyncing true and blocks new
     * requests of that kind.
     */
    private UserPrefSyncCallback userPrefSync;
    /**
     * Same role for the ElvavoMe request; showOthersCallerId may also rewrite its token while that
     * request is running.
     */
    private MyElvavoMeSyncCallback myElvavoMeSync;

    /**
     * Raw set of IM800UserPreferenceListener objects, so adding one listener twice keeps a single
     * entry. All access goes through listenersLock, and notifications iterate a copy made by
     * copyListeners, never this set.
     */
    private Set listeners = new HashSet();
    private final Object listenersLock = new Object();

    /**
     * Used only to open the preference file, so every read and write in this class goes through
     * it.
     */
    private final Context context;

    /**
     * Declaration order sets the order of values in both sync tokens. Reordering or inserting
     * entries changes every token, so previously saved tokens stop matching. prefKey is the local
     * SharedPreferences key. A null attributeKey keeps the field out of the user-preference
     * request and puts it in the ElvavoMe token. invertValue means the server attribute carries the
     * negation of the local flag.
     */
    private enum SyncRequiredField
    {
        USER_LANGUAGE("USER_LANGUAGE", Preferences.language.getKey(), false),
        RECOMMENDATION_ENABLED("RECOMMENDATION_ENABLED", Preferences.excludeSearchByContacts.getKey(), true),
        FIND_FRIENDS_BY_PHONE("FIND_FRIENDS_BY_PHONE", Preferences.excludeSearchByPhone.getKey(), true),
        FIND_FRIENDS_BY_PIN("FIND_FRIENDS_BY_PIN", Preferences.excludeSearchByPin.getKey(), true),
        FIND_FRIENDS_BY_LOCATION("FIND_FRIENDS_BY_LOCATION", Preferences.excludeSearchByLocation.getKey(), true),
        SHOW_MY_CALLER_ID("SHOW_MY_CALLER_ID", null, false),
        SHOW_OTHERS_CALLER_ID("SHOW_OTHERS_CALLER_ID", null, false),
        SHARE_MY_LAST_SEEN("SHARE_MY_LAST_SEEN", Preferences.hideLastSeen.getKey(), true),
        SEND_DISPLAYED_RECEIPT("SEND_DISPLAYED_RECEIPT", Preferences.disableDisplayedReceipt.getKey(), true),
        IM_NOTIFICATION_ENABLED("MESSAGE_NOTIFICATION_ENABLED", Preferences.imNotification.getKey(), false),
        JOINER_NOTIFICATION_ENABLED("JOINER_NOTIFICATION_ENABLED", Preferences.joinerNotification.getKey(), false)
        ;

        String prefKey;
        String attributeKey;
        boolean invertValue;

        SyncRequiredField(String prefKey, String attributeKey, boolean invertValue) {
            this.prefKey = prefKey;
            this.attributeKey = attributeKey;
            this.invertValue = invertValue;
        }

        /**
         * Linear search in declaration order that returns the first field whose attributeKey
         * equals key, or null. Fields with a null attributeKey never match, so a null or unknown
         * key yields null, and buildSyncToken then keeps that attribute's value as it is.
         */
        static SyncRequiredField fromAttributeKey(String key) {
            for (SyncRequiredField syncRequiredField : SyncRequiredField.values()) {
                if (syncRequiredField.attributeKey != null && syncRequiredField.attributeKey.equals(key)) {
                    return syncRequiredField;
                }
            }
            return null;
        }
    }

    /**
     * No connection is set here; syncs send nothing until setConnection supplies one.
     */
    public M800UserPreferenceImpl(Context context) {
        this.context = context;
    }

    /**
     * synchronized pairs with getConnection so a connection set on one thread is seen by sync
     * calls made on another. Passing null stops new requests from starting; a request already sent
     * keeps its callback.
     */
    public synchronized void setConnection(ElvavoUserConnection connection) {
        this.connection = connection;
    }

    @Override
    public void addListener(IM800UserPreferenceListener listener) {
        // Null is rejected before the lock is taken; removeListener keeps the same rule.
        if (listener == null) throw new NullPointerException("Listener is null!");

        synchronized (listenersLock) {
            listeners.add(listener);
        }
    }

    @Override
    public void clearListeners() {
        // Events already posted with an earlier snapshot still reach the cleared listeners.
        synchronized (listenersLock) {
            listeners.clear();
        }
    }

    @Override
    public void enableDisplayedReceipt(final boolean enabled) {
        // Stored as the text "true" or "false". The boolean getters parse this text and
        // buildLocalToken hashes it verbatim, so its exact spelling affects the token.
        savePreferenceString(SyncRequiredField.SEND_DISPLAYED_RECEIPT.prefKey, enabled + "");

        // The snapshot is taken now on the caller's thread, while the callbacks run later on the
        // main thread, so a listener removed in between still receives this event.
        final List snapshot = copyListeners();
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object o1 : snapshot) {
                    IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o1;
                    listener.onDisplayedReceiptEnabled(enabled);
                }
            }
        });

        // Runs after the write so the token built by the sync already includes the new value. If a
        // request is in flight, this call only logs, and the completion handler's re-sync sends
        // the change.
        syncUserPreferences(false);
    }

    @Override
    public void enableFindUsersByLocation(final boolean enabled) {
        savePreferenceString(SyncRequiredField.FIND_FRIENDS_BY_LOCATION.prefKey, enabled + "");

        final List snapshot = copyListeners();
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object o : snapshot) {
                    IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                    listener.onFindUsersByLocationEnabled(enabled);
                }
            }
        });

        syncUserPreferences(false);
    }

    @Override
    public void enableFindUsersByPinPhone(final boolean enabled) {
        // Both flags get the same value because isFindUsersByPinPhoneEnabled reports true only
        // when both are true. Each flag is its own server attribute, so the next sync sends both.
        savePreferenceString(SyncRequiredField.FIND_FRIENDS_BY_PIN.prefKey, enabled + "");
        savePreferenceString(SyncRequiredField.FIND_FRIENDS_BY_PHONE.prefKey, enabled + "");

        final List snapshot = copyListeners();
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object o : snapshot) {
                    IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                    listener.onFindUsersByPinPhoneEnabled(enabled);
                }
            }
        });


        syncUserPreferences(false);
    }

    @Override
    public void enableMessageNotification(final boolean enabled) {
        // Both flags are written for the same reason as in enableFindUsersByPinPhone:
        // isMessageNotificationEnabled needs both to be true.
        savePreferenceString(SyncRequiredField.IM_NOTIFICATION_ENABLED.prefKey, enabled + "");
        savePreferenceString(SyncRequiredField.JOINER_NOTIFICATION_ENABLED.prefKey, enabled + "");

        final List snapshot = copyListeners();
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object o : snapshot) {
                    IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                    listener.onMessageNotificationEnabled(enabled);
                }
            }
        });

        syncUserPreferences(false);
    }

    @Override
    public void enableRecommendation(final boolean enabled) {
        // Stored in the local sense; since this field has invertValue set, collectAttributes sends
        // enabled = true as the attribute value "false".
        savePreferenceString(SyncRequiredField.RECOMMENDATION_ENABLED.prefKey, enabled + "");

        final List snapshot = copyListeners();
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object o : snapshot) {
                    IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                    listener.onRecommendationEnabled(enabled);
                }
            }
        });

        syncUserPreferences(false);
    }

    @Override
    @Deprecated
    public String getLanguage(String defaultLanguage) {
        // Returns the raw stored code with no check that it names a known language;
        // defaultLanguage is returned only when nothing is stored.
        return getPreferenceString(SyncRequiredField.USER_LANGUAGE.prefKey, defaultLanguage);
    }

    @Override
    public long getLastSyncTime() {
        // Both keys default to -1, so the result stays -1 until one sync has succeeded and is
        // otherwise the later success time in milliseconds. Example: a user-preference success at
        // 1000 and no ElvavoMe success gives max(1000, -1) = 1000.
        long userPrefSyncTime = getPreferenceLong("LAST_SYNC_USER_PREF_TIME", -1);
        long elvavoMeSyncTime = getPreferenceLong("LAST_SYNC_MAAIME_TIME", -1);
        return Math.max(userPrefSyncTime, elvavoMeSyncTime);
    }

    @Override
    public boolean isDataSynced() {
        String userPrefToken = buildLocalToken(true);
        String elvavoMeToken = buildLocalToken(false);
        // True only when both the user-preference token and the ElvavoMe token equal the last
        // values saved by a completed sync. Before any sync, the stored default "" does not match
        // a computed hash.
        return isPrefTokenSynced(userPrefToken) && isElvavoMeTokenSynced(elvavoMeToken);
    }

    @Override
    public boolean isDataSyncing() {
        // True while either request has been started and its callback has not yet reported success
        // or failure.
        return isUserPrefSyncing() || isMyElvavoMeSyncing();
    }

    @Override
    public boolean isDisplayedReceiptEnabled() {
        // A missing key reads as "true", so the flag counts as enabled until it is first set. An
        // empty string gives false, and Boolean.valueOf returns true only for "true" in any letter
        // case, so any other text also gives false.
        String jstringIsDisplayReceiptEnabled = getPreferenceString(SyncRequiredField.SEND_DISPLAYED_RECEIPT.prefKey, "true");
        if (!TextUtils.isEmpty(jstringIsDisplayReceiptEnabled)) {
            try {
                return Boolean.valueOf(jstringIsDisplayReceiptEnabled);
            } catch (Exception ignored) {}
        }
        return false;
    }

    @Override
    public boolean isFindUsersByLocationEnabled() {
        // Same parsing rule as isDisplayedReceiptEnabled: missing means true, and any text other
        // than "true" means false.
        String jstringIsFindUsersByLocationEnabled = getPreferenceString(SyncRequiredField.FIND_FRIENDS_BY_LOCATION.prefKey, "true");
        if (!TextUtils.isEmpty(jstringIsFindUsersByLocationEnabled)) {
            try {
                return Boolean.valueOf(jstringIsFindUsersByLocationEnabled);
            } catch (Exception ignored) {}
        }
        return false;
    }

    @Override
    public boolean isFindUsersByPinPhoneEnabled() {
        // Both flags must read true. If the two stored values ever differ, this reports false
        // while collectAttributes still sends each flag on its own.
        return readFindUsersByPhoneEnabled() && readFindUsersByPinEnabled();
    }

    @Override
    public boolean isMessageNotificationEnabled() {
        // Both notification flags must read true; they are sent to the server as separate
        // attributes.
        return readImNotificationEnabled() && readJoinerNotificationEnabled();
    }

    @Override
    public boolean isRecommendationEnabled() {
        String jstringIsRecommendationEnabled = getPreferenceString(SyncRequiredField.RECOMMENDATION_ENABLED.prefKey, "true");
        if(!TextUtils.isEmpty(jstringIsRecommendationEnabled)) {
            try {
                return Boolean.valueOf(jstringIsRecommendationEnabled);
            } catch (Exception ignored) {}
        }
        return false;
    }

    @Override
    public boolean isSharingMyPresence() {
        // The stored value is in the local sense (sharing on) and is inverted only when it becomes
        // a server attribute.
        String jstringIsSharingMyPresence = getPreferenceString(SyncRequiredField.SHARE_MY_LAST_SEEN.prefKey, "true");
        if(!TextUtils.isEmpty(jstringIsSharingMyPresence)) {
            try {
                return Boolean.valueOf(jstringIsSharingMyPresence);
            } catch (Exception ignored) {}
        }
        return false;
    }

    @Override
    public boolean isShowingMyCallerId() {
        // This flag is in no user-preference request; startMyElvavoMeSync reads it with the same
        // "true" default and sends it through setElvavoMeEnabled.
        String jstringIsShowingMyCallerId = getPreferenceString(SyncRequiredField.SHOW_MY_CALLER_ID.prefKey, "true");
        if(!TextUtils.isEmpty(jstringIsShowingMyCallerId)) {
            try {
                return Boolean.valueOf(jstringIsShowingMyCallerId);
            } catch (Exception ignored) {}
        }
        return false;
    }

    @Override
    public boolean isShowingOthersCallerId() {
        // Stored only locally; no request carries it, and showOthersCallerId marks the ElvavoMe
        // token synced directly.
        String jstringIsShowingOthersCallerId = getPreferenceString(SyncRequiredField.SHOW_OTHERS_CALLER_ID.prefKey, "true");
        if(!TextUtils.isEmpty(jstringIsShowingOthersCallerId)) {
            try {
                return Boolean.valueOf(jstringIsShowingOthersCallerId);
            } catch (Exception ignored) {}
        }
        return false;
    }

    @Override
    public void removeListener(IM800UserPreferenceListener listener) {
        if (listener == null) throw new NullPointerException("Listener is null!");

        synchronized (listenersLock) {
            listeners.remove(listener);
        }
    }

    @Override
    @Deprecated
    public void setLanguage(String languageCode) {
        // If the conversion yields null, the typed overload stores nothing and starts no sync, but
        // the connection config below is still given the raw code.
        setLanguage(IM800Management.M800Language.fromCode(languageCode));

        ElvavoConnection connection = getConnection();
        if (connection != null) {
            // The connection config receives the code string exactly as passed, whatever was
            // stored above.
            connection.getConnectionConfig().setLanguage(languageCode);
        }
    }

    @Override
    public void shareMyPresence(final boolean enabled) {
        savePreferenceString(SyncRequiredField.SHARE_MY_LAST_SEEN.prefKey, enabled + "" );

        final List snapshot = copyListeners();
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object o : snapshot) {
                    IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                    listener.onSharingMyPresence(enabled);
                }
            }
        });

        syncUserPreferences(false);
    }

    @Override
    public void showMyCallerId(final boolean isShowingMyCallerIdEnabled) {
        savePreferenceString(SyncRequiredField.SHOW_MY_CALLER_ID.prefKey, isShowingMyCallerIdEnabled + "");

        final List snapshot = copyListeners();
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object o : snapshot) {
                    IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                    listener.onShowingMyCallerId(isShowingMyCallerIdEnabled);
                }
            }
        });

        // Caller-id settings belong to the ElvavoMe token, so only that sync runs.
        syncMyElvavoMeSettings(false);
    }

    @Override
    public void showOthersCallerId(final boolean isShowingOthersCallerIdEnabled) {
        savePreferenceString(SyncRequiredField.SHOW_OTHERS_CALLER_ID.prefKey, isShowingOthersCallerIdEnabled + "");

        // This setting is never sent by a request here. The current local token is recorded as
        // synced at once. If a ElvavoMe sync is running, its token is replaced so that its
        // completion stores this newer state instead.
        String tokenString = buildLocalToken(false);
        if (isMyElvavoMeSyncing()) {
            myElvavoMeSync.token = tokenString;
        } else {
            savePreferenceString("LAST_SYNC_MAAIIME_TOKEN", tokenString);
            savePreferenceLong("LAST_SYNC_MAAIME_TIME", System.currentTimeMillis());
        }

        final List snapshot = copyListeners();
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object o : snapshot) {
                    IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                    listener.onShowingOthersCallerId(isShowingOthersCallerIdEnabled);
                    // onSyncStatusChanged(false) is sent even though this method starts no
                    // request.
                    listener.onSyncStatusChanged(false);
                }
            }
        });
    }

    @Override
    public void syncData(boolean force) {
        // force skips only the token comparison; a channel whose request is still running is left
        // alone either way. The two requests run independently of each other.
        syncUserPreferences(force);
        syncMyElvavoMeSettings(force);
    }

    /**
     * Shares the monitor with setConnection. Callers keep the returned reference in a local, so a
     * concurrent setConnection cannot swap it partway through a method.
     */
    private synchronized ElvavoUserConnection getConnection() {
        return this.connection;
    }

    private boolean readFindUsersByPhoneEnabled() {
        // Kept separate because the public getter combines the pin and phone flags, while
        // collectAttributes needs each flag alone.
        String jstringIsFindUserByPhoneEnabled = getPreferenceString(SyncRequiredField.FIND_FRIENDS_BY_PHONE.prefKey, "true");
        if (!TextUtils.isEmpty(jstringIsFindUserByPhoneEnabled)) {
            try {
                return Boolean.valueOf(jstringIsFindUserByPhoneEnabled);
            } catch (Exception ignored) {}
        }
        return false;
    }

    private boolean readFindUsersByPinEnabled() {
        String jstringIsFindUserByPinEnabled = getPreferenceString(SyncRequiredField.FIND_FRIENDS_BY_PIN.prefKey, "true");
        if (!TextUtils.isEmpty(jstringIsFindUserByPinEnabled)) {
            try {
                return Boolean.valueOf(jstringIsFindUserByPinEnabled);
            } catch (Exception ignored) {}
        }
        return false;
    }

    private boolean readImNotificationEnabled() {
        // Read alone by collectAttributes; isMessageNotificationEnabled combines it with the
        // joiner flag.
        String jstringIsImNotificationEnabled = getPreferenceString(SyncRequiredField.IM_NOTIFICATION_ENABLED.prefKey, "true");
        if(!TextUtils.isEmpty(jstringIsImNotificationEnabled)) {
            try {
                return Boolean.valueOf(jstringIsImNotificationEnabled);
            } catch (Exception ignored) {}
        }
        return false;
    }

    private boolean readJoinerNotificationEnabled() {
        String jstringIsJoinerNotificationEnabled = getPreferenceString(SyncRequiredField.JOINER_NOTIFICATION_ENABLED.prefKey, "true");
        if(!TextUtils.isEmpty(jstringIsJoinerNotificationEnabled)) {
            try {
                return Boolean.valueOf(jstringIsJoinerNotificationEnabled);
            } catch (Exception ignored) {}
        }
        return false;
    }

    private List copyListeners() {
        // A fresh ArrayList filled under the lock, so listeners can be added or removed while a
        // notification loop on the main thread walks the copy.
        List snapshot = new ArrayList();

        synchronized (listenersLock) {
            snapshot.addAll(listeners);
        }
        return snapshot;
    }

    private boolean isUserPrefSyncing() {
        // A failed request also sets completed, so after an error this turns false and the next
        // change can start a new request.
        return userPrefSync != null && !userPrefSync.isCompleted();
    }

    private boolean isPrefTokenSynced(String token) {
        // Plain string comparison with the token saved by UserPrefSyncCallback.complete.
        String lastSyncToken = getPreferenceString("LAST_SYNC_USER_PREF_TOKEN", "");
        return lastSyncToken.equals(token);
    }

    private boolean isMyElvavoMeSyncing() {
        return myElvavoMeSync != null && !myElvavoMeSync.isCompleted();
    }

    private boolean isElvavoMeTokenSynced(String token) {
        // This key must match the one written by showOthersCallerId and
        // MyElvavoMeSyncCallback.onSuccess.
        String lastSyncToken = getPreferenceString("LAST_SYNC_MAAIIME_TOKEN", "");
        return lastSyncToken.equals(token);
    }

    @Override
    public IM800Management.M800Language getLanguage(IM800Management.M800Language defaultLanguage) {
        // The null default means a missing key and an empty string both lead to defaultLanguage.
        // If fromCode throws or returns null, defaultLanguage is returned as well.
        String languageCode = getPreferenceString(SyncRequiredField.USER_LANGUAGE.prefKey, null);
        IM800Management.M800Language language = null;
        if (!TextUtils.isEmpty(languageCode)) {
            try {
                language = IM800Management.M800Language.fromCode(languageCode);
            } catch (Exception ignored) {}
        }
        return language != null ? language : defaultLanguage;
    }

    @Override
    public void setLanguage(final IM800Management.M800Language language) {
        // A null language is ignored: nothing is stored, no listener is told and no sync starts.
        if (language != null) {
            // Stores the code string, which getLanguage converts back and buildLanguageAttribute
            // sends.
            savePreferenceString(SyncRequiredField.USER_LANGUAGE.prefKey, language.getCode());

            final List listeners = copyListeners();
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (Object o : listeners) {
                        IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                        listener.onLanguageUpdated(language);
                    }
                }
            });

            syncUserPreferences(false);
        }
    }

    private void syncUserPreferences(boolean force) {
        if (!isUserPrefSyncing()) {

            // Built fresh from storage on every call, so the token reflects the current values and
            // not those of any earlier request.
            List attributes = collectAttributes();

            // Example: if nothing changed since the last success, buildSyncToken yields the saved
            // hash and no request is sent; with force the same attributes are sent anyway.
            if (!force && isPrefTokenSynced(buildSyncToken(attributes))) {
                Log.d(TAG, "Data is already synced.");
            }
            else {
                startUserPrefSync(attributes);
            }
        }
        else {
            // Nothing is queued; the running request's success handler calls this method again,
            // and that is how a change made now gets sent.
            Log.d(TAG, "Data is syncing.");
        }
    }

    private void syncMyElvavoMeSettings(boolean force) {
        if (isMyElvavoMeSyncing() == false) {
            // Compares the current caller-id token with the saved one. Example: after
            // showMyCallerId(false) following a synced true, the hashes differ and a request
            // starts.
            if (force || isElvavoMeTokenSynced(buildLocalToken(false)) == false) {
                startMyElvavoMeSync();
            } else {
                Log.d(TAG, "MyElvavoMeSetting is already synced.");
            }
        } else {
            Log.d(TAG, "MyElvavoMeSetting is syncing.");
        }
    }

    private void startUserPrefSync(List attributes) {

        // An empty list arises only when the preference file could not be opened; then no request
        // and no status event are produced.
        if (null == attributes || attributes.size() <= 0) {
            return;
        }

        // The token is fixed here from the attributes being sent. The callback saves this value,
        // so a change made before completion leaves the saved token behind and the follow-up sync
        // picks it up.
        String tokenHashString = buildSyncToken(attributes);

        ElvavoUserConnection connection = getConnection();
        if (connection != null) {
            // Assigned before the request is sent, so isUserPrefSyncing already reports true for
            // any sync call made while updatePreferences runs.
            userPrefSync = new UserPrefSyncCallback(tokenHashString);

            final List snapshot = copyListeners();
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (Object o : snapshot) {
                        IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                        listener.onSyncStatusChanged(true);
                    }
                }
            });

            // A non-success return code means the request did not go out, so markFailed ends the
            // syncing state and posts false after the true posted above.
            int result = connection.updatePreferences(attributes, userPrefSync);
            if (result != ElvavoError.NO_ERROR.code()) {
                userPrefSync.markFailed();
            }
        }
    }

    private void startMyElvavoMeSync() {
        // The token is taken from storage before sending and covers both caller-id flags, even
        // though only SHOW_MY_CALLER_ID is sent.
        String tokenHashString = buildLocalToken(false);

        ElvavoConnection connection = getConnection();
        if (connection != null) {

            // Set before setElvavoMeEnabled is called, so a sync call made meanwhile sees the
            // request as running.
            myElvavoMeSync = new MyElvavoMeSyncCallback(tokenHashString);

            final List snapshot = copyListeners();
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (Object o : snapshot) {
                        IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                        listener.onSyncStatusChanged(true);
                    }
                }
            });

            // Sends the stored flag. When nothing has been stored yet, true is passed.
            String jstringIsShowingMyCallerId = getPreferenceString(SyncRequiredField.SHOW_MY_CALLER_ID.prefKey , "true");
            connection.setElvavoMeEnabled(Boolean.valueOf(jstringIsShowingMyCallerId), myElvavoMeSync);
        }
    }

    private MUMSPreferenceAttribute createPreferenceAttribute(SyncRequiredField field, boolean value) {
        // Example: SHARE_MY_LAST_SEEN has invertValue set, so a local true is sent as "false" and
        // a local false as "true". USER_LANGUAGE does not come through here;
        // buildLanguageAttribute builds it.
        boolean finalValue = value;
        if (field.invertValue) {
            finalValue = !value;
        }
        return new MUMSPreferenceAttribute(field.attributeKey, finalValue + "", AttributeAction.SET);
    }

    private String buildSyncToken(List attributes) {
        // Hashes the attribute values in list order after undoing the inversion done by
        // createPreferenceAttribute, so each value reads as the stored local text again, which is
        // what buildLocalToken(true) hashes in the same field order. Example: SHARE_MY_LAST_SEEN
        // sent as "false" becomes true ^ false = "true".
        List tokenHashStringList = new ArrayList();
        if (attributes != null) {
            for (Object o : attributes) {
                MUMSPreferenceAttribute attribute = (MUMSPreferenceAttribute) o;
                String value = attribute.getValue();
                if (null == value) {
                    // A null value still takes a slot, as an empty line, so the positions of later
                    // values do not shift.
                    value = "";
                } else {
                    SyncRequiredField field = SyncRequiredField.fromAttributeKey(attribute.getName());
                    if (field != null && field.attributeKey != null) {
                        if (field != SyncRequiredField.USER_LANGUAGE) {    // The value of locale will not be inverted
                            // Non-inverted fields pass through unchanged because false ^ v equals
                            // v; text other than "true" in any case becomes "false".
                            boolean valueBeforeToggle = Boolean.parseBoolean(value);
                            value = "" + (field.invertValue ^ valueBeforeToggle);
                        }
                    }
                }
                tokenHashStringList.add(value);
            }
        }

        String[] tokenHashStrings = new String[tokenHashStringList.size()];
        // toArray fills the presized array; the cast is needed because the list is raw.
        tokenHashStrings = (String[]) tokenHashStringList.toArray(tokenHashStrings);
        return computeTokenHash(tokenHashStrings);
    }

    private String buildLocalToken(boolean includeUserPref) {
        // Stays null only if the preference file cannot be opened; isPrefTokenSynced then compares
        // the saved string with null and returns false.
        String tokenHashString = null;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            List tokenHashStringList = new ArrayList();
            for (SyncRequiredField field : SyncRequiredField.values()) {
                // The two tokens split the fields by attributeKey. With true, every field that has
                // a server attribute is included. With false, only the two caller-id fields are
                // included. Values are read in enum order, a missing boolean counts as "true", and
                // the language is read as it is sent.
                if (includeUserPref == (field.attributeKey != null)) {
                    String value = (field != SyncRequiredField.USER_LANGUAGE) ? prefs.getString(field.prefKey, "true") : buildLanguageAttribute().getValue();
                    tokenHashStringList.add(value);
                }
            }

            String[] tokenHashStrings = new String[tokenHashStringList.size()];
            tokenHashStrings = (String[]) tokenHashStringList.toArray(tokenHashStrings);

            tokenHashString = computeTokenHash(tokenHashStrings);
        }
        return tokenHashString;
    }

    private String computeTokenHash(String[] hashSource) {
        // Each entry is followed by a newline, and empty or null entries add only the newline, so
        // positions stay distinct: ["en", "", "true"] gives "en\n\ntrue\n", which differs from
        // ["en", "true", ""] giving "en\ntrue\n\n".
        StringBuilder hashStringBuilder = new StringBuilder();
        if (hashSource != null) {
            for (String string : hashSource) {
                if (!TextUtils.isEmpty(string)) {
                    hashStringBuilder.append(string);
                }
                hashStringBuilder.append("\n");
            }
        }

        String hashString = hashStringBuilder.toString();
        // Only a null or empty array leaves the builder empty, and then "" is returned instead of
        // a hash; any entry, even an empty one, adds at least "\n" and so produces a hash.
        return !TextUtils.isEmpty(hashString) ? Md5Utils.md5OfString(hashString) : "";
    }

    private List collectAttributes() {
        // Walks the fields in enum order so the list order, and so the token order, matches
        // buildLocalToken(true). The two caller-id fields match no branch, leave both locals null
        // and are left out, so a full list holds nine attributes.
        List list = new ArrayList();

        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            for (SyncRequiredField field : SyncRequiredField.values()) {
                MUMSPreferenceAttribute attribute = null;
                Boolean value = null;

                if (field == SyncRequiredField.USER_LANGUAGE) {
                    // Built directly as an attribute because its value is a language code, not a
                    // flag to invert.
                    attribute = buildLanguageAttribute();
                } else if (field == SyncRequiredField.RECOMMENDATION_ENABLED) {
                    value = isRecommendationEnabled();
                } else if (field == SyncRequiredField.FIND_FRIENDS_BY_PIN) {
                    value = readFindUsersByPinEnabled();
                } else if (field == SyncRequiredField.FIND_FRIENDS_BY_PHONE) {
                    value = readFindUsersByPhoneEnabled();
                } else if (field == SyncRequiredField.FIND_FRIENDS_BY_LOCATION) {
                    value = isFindUsersByLocationEnabled();
                } else if (field == SyncRequiredField.SHARE_MY_LAST_SEEN) {
                    value = isSharingMyPresence();
                } else if (field == SyncRequiredField.SEND_DISPLAYED_RECEIPT) {
                    value = isDisplayedReceiptEnabled();
                } else if (field == SyncRequiredField.IM_NOTIFICATION_ENABLED) {
                    value = readImNotificationEnabled();
                } else if (field == SyncRequiredField.JOINER_NOTIFICATION_ENABLED) {
                    value = readJoinerNotificationEnabled();
                }

                if (attribute == null && value != null) {
                    attribute = createPreferenceAttribute(field, value);
                }

                if (attribute != null) {
                    list.add(attribute);
                }
            }
        }
        return list;
    }

    private MUMSPreferenceAttribute buildLanguageAttribute() {
        // An unset or unparsable language is sent as English. buildLocalToken uses the same value.
        IM800Management.M800Language language = getLanguage(IM800Management.M800Language.M800LanguageEnglish);
        // The name is USER_LANGUAGE's attributeKey, so fromAttributeKey maps this attribute back
        // to that field inside buildSyncToken.
        return new MUMSPreferenceAttribute(SyncRequiredField.USER_LANGUAGE.attributeKey, language.getCode(), AttributeAction.SET);
    }

    private void savePreferenceString(String preferenceString, String value) {
        // An empty key is ignored, and if the preference file cannot be opened the write is
        // skipped without error.
        if (!TextUtils.isEmpty(preferenceString)) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(preferenceString, value);
                // apply updates the in-memory values at once and writes to disk in the background,
                // so the sync that follows each setter already reads the new value.
                editor.apply();
            }
        }
    }

    private void savePreferenceLong(String preferenceString, long value) {
        if (!TextUtils.isEmpty(preferenceString)) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(preferenceString, value);
                editor.apply();
            }
        }
    }

    private String getPreferenceString(String preferenceString, String defaultVal) {
        if (!TextUtils.isEmpty(preferenceString)) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                // Returns the stored value, or defaultVal when the key is absent, the key name is
                // empty or the file cannot be opened.
                defaultVal = preferences.getString(preferenceString, defaultVal);
            }
        }
        return defaultVal;
    }

    private long getPreferenceLong(String preferenceString, long defaultVal) {
        if (!TextUtils.isEmpty(preferenceString)) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                defaultVal = preferences.getLong(preferenceString, defaultVal);
            }
        }
        return defaultVal;
    }

    private SharedPreferences getPreferences() {
        // Every call asks for the same private file by name, so all reads and writes in this class
        // share one store.
        return context.getSharedPreferences("M800UserPreference", Context.MODE_PRIVATE);
    }

    /**
     * Handles the outcome of one updatePreferences call; holds the token of the values sent and
     * the completed flag that isUserPrefSyncing reads.
     */
    private class UserPrefSyncCallback implements ElvavoIQCallback {

        private boolean completed;
        private String token;

        private UserPrefSyncCallback(String token) {
            this.token = token;
            completed = false;
        }

        @Override
        public void complete(String s, ElvavoIQ elvavoIQ) {
            // A null token is saved as "", the same value as the no-sync default, so isDataSynced
            // keeps reporting false.
            if (null == token) {
                token = "";
            }
            // Saves the token of the values that were sent, not of the current ones, so a change
            // made while the request ran still differs from it.
            savePreferenceString("LAST_SYNC_USER_PREF_TOKEN", token);
            savePreferenceLong("LAST_SYNC_USER_PREF_TIME", System.currentTimeMillis());
            completed = true;

            final List snapshot = copyListeners();
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (Object o : snapshot) {
                        IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                        listener.onSyncStatusChanged(false);
                    }
                    // Runs on the main thread after the listeners, once completed is true, so it
                    // can start a new request when the stored values changed after this one was
                    // sent.
                    syncUserPreferences(false);
                }
            });

        }

        @Override
        public void error(ElvavoIQ elvavoIQ) {
            markFailed();
        }

        public boolean isCompleted() {
            return completed;
        }

        /**
         * Ends the syncing state without saving a token or time, so the data stays reported as
         * unsynced; no retry is scheduled, and the next setter call or syncData tries again.
         */
        public void markFailed() {
            completed = true;
            final List snapshot = copyListeners();
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (Object o : snapshot) {
                        IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                        listener.onSyncStatusChanged(false);
                    }
                }
            });
        }
    }

    /**
     * Handles the outcome of one setElvavoMeEnabled call, with a token that showOthersCallerId may
     * replace while the request is running.
     */
    private class MyElvavoMeSyncCallback implements ElvavoConnectImpl.ElvavoMeSettingCallback {

        private boolean completed;
        private String token;

        private MyElvavoMeSyncCallback(String token) {
            this.token = token;
            completed = false;
        }

        public boolean isCompleted() {
            return completed;
        }

        @Override
        public void onSuccess(boolean isJustCreated) {
            if (null == token) {
                token = "";
            }
            // Saves under the same key that showOthersCallerId writes directly, so either path can
            // record the caller-id state as synced.
            savePreferenceString("LAST_SYNC_MAAIIME_TOKEN", token);
            savePreferenceLong("LAST_SYNC_MAAIME_TIME", System.currentTimeMillis());
            completed = true;

            final List snapshot = copyListeners();
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (Object o : snapshot) {
                        IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                        listener.onSyncStatusChanged(false);
                    }
                    // Catches settings changed while the ElvavoMe request was running, just as the
                    // user-preference callback does.
                    syncMyElvavoMeSettings(false);
                }
            });

        }

        /**
         * Failure only ends the syncing state. The ElvavoMe token is not saved, and no retry is
         * scheduled.
         */
        @Override
        public void onError(int errorCode) {
            completed = true;
            final List snapshot = copyListeners();
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (Object o : snapshot) {
                        IM800UserPreferenceListener listener = (IM800UserPreferenceListener) o;
                        listener.onSyncStatusChanged(false);
                    }
                }
            });
        }
    }
}
