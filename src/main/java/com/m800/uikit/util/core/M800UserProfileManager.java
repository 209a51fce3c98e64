/*
 * Keeps an in-memory view of other users' profiles and online status and reports changes to
 * registered listeners. Profiles live in a 100-entry LRU cache keyed by JID; status lives in
 * lastSeenMap, where -1 means online, -2 hidden and any other value an offline last-seen time in
 * milliseconds. SDK presence, block, connection and signout callbacks, plus results of the profile
 * and last-seen interactors, feed these two stores, and presence and fetched profile updates are
 * applied on the executor before listeners hear of them. Signout wipes both stores and the cached
 * own JID.
 */
package com.m800.uikit.util.core;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.collection.LruCache;

import com.m800.sdk.IM800Management;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800SDK;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.uikit.R;
import com.m800.uikit.interactor.GetUserProfileInteractor;
import com.m800.uikit.interactor.InteractorCallback;
import com.m800.uikit.interactor.QueryLastSeenInteractor;
import com.m800.uikit.model.NativeContact;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.DateUtils;
import com.m800.uikit.util.SharedPrefsHelper;
import com.m800.uikit.util.StringUtils;
import com.m800.uikit.util.logger.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

public class M800UserProfileManager {

    public static final int PRESENCE_UNKNONW = 0;
    public static final int PRESENCE_OFFLINE = 1;
    public static final int PRESENCE_ONLINE = 2;
    public static final int PRESENCE_HIDDEN = 3;
    private static final String LOG_TAG = M800UserProfileManager.class.getSimpleName();
    /**
     * A missing key means no status is known yet, and that is also what lets requestLastSeen query
     * it.
     */
    private final Map<String, Long> lastSeenMap = new ArrayMap<>();
    private IM800Management management;
    private IM800UserManager userManager;
    /**
     * Replaced by clearCaches rather than cleared, which is why it is not final.
     */
    private LruCache<String, UserProfile> profileCache;
    /**
     * With a copy-on-write set a listener may remove itself while being notified without a
     * ConcurrentModificationException, and adding the same listener twice keeps one entry.
     */
    private Set<UserProfileListener> listeners = new CopyOnWriteArraySet<>();
    private M800SDK sdk;
    private UserSignoutHandler userSignoutListener = new UserSignoutHandler();
    private ManagementConnectionHandler connectionListener = new ManagementConnectionHandler();
    private Context context;
    private DateUtils dateUtils;
    private GetUserProfileInteractor profileInteractor;
    private QueryLastSeenInteractor lastSeenInteractor;
    private Executor executor;
    private Logger logger;
    private String currentJid;
    private M800UIKitStringProvider stringProvider;

    /**
     * clearCaches must run before the handlers are registered, because it creates profileCache and
     * an earlier callback would find it null.
     */
    public M800UserProfileManager(Context context, ModuleManager moduleManager) {
        this.context = context;
        this.userManager = moduleManager.getM800SdkModule().getUserManager();
        this.stringProvider = moduleManager.getUtilsModule().getM800UIKitStringProvider();
        this.management = moduleManager.getM800SdkModule().getM800SDK().getManagement();
        this.sdk = moduleManager.getM800SdkModule().getM800SDK();
        this.logger = moduleManager.getUtilsModule().getLogger();
        this.dateUtils = moduleManager.getUtilsModule().getDateUtils();
        this.executor = moduleManager.getExecutorModule().getMainThreadExecutor();
        this.profileInteractor = new GetUserProfileInteractor(moduleManager);
        this.lastSeenInteractor = new QueryLastSeenInteractor(moduleManager);
        clearCaches();
        UserPresenceHandler userPresenceHandler = new UserPresenceHandler();
        userManager.addUserPresenceListener(userPresenceHandler);
        userManager.addOnUserBlockStatusChangedListener(userPresenceHandler);
        management.addUserSignoutListener(userSignoutListener);
        management.addConnectionListener(connectionListener);
    }

    /**
     * The map is written before listeners run, so getUserPresence already sees the new value; for
     * example lastSeen -1 reports PRESENCE_ONLINE.
     */
    private void notifyStatus(String jid, long lastSeen) {
        lastSeenMap.put(jid, lastSeen);
        for (UserProfileListener listener : listeners) {
            listener.onStatus(jid, getUserPresence(jid), lastSeen);
        }
    }

    /**
     * Cache writes made here are announced with CHANGE_ALL; the placeholder writes in
     * getUserProfile bypass this and notify nobody.
     */
    private void cacheProfile(String jid, UserProfile profile) {
        profileCache.put(jid, profile);
        notifyProfileChanged(profile, CHANGE_ALL);
    }

    private boolean hasCachedProfile(String jid) {
        return profileCache.get(jid) != null;
    }

    private void logError(String message) {
        logger.e(LOG_TAG, message);
    }

    /**
     * Only users already in the cache are updated and announced with CHANGE_BLOCK; a block change
     * for an uncached JID is dropped here.
     */
    private void updateBlockStatus(String jid, boolean blocked) {
        if (hasCachedProfile(jid)) {
            UserProfile profile = getUserProfile(jid);
            profile.setBlocked(blocked);
            notifyProfileChanged(profile, CHANGE_BLOCK);
        }
    }

    /**
     * Converts an SDK presence to the lastSeenMap encoding on the executor: Online becomes -1,
     * Offline becomes the date in milliseconds, and null or any other presence leaves 0, which
     * skips the update. For example an Offline event dated 1,000,000 ms stores 1000000 and reports
     * PRESENCE_OFFLINE.
     */
    private void postPresenceUpdate(final String jid, final IM800UserManager.UserPresence userPresence, final Date date) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long lastUpdate = 0;
                if (userPresence != null) {
                    switch (userPresence) {
                        case Online:
                            lastUpdate = -1;
                            break;
                        case Offline:
                            lastUpdate = date.getTime();
                            break;
                    }
                }

                if (lastUpdate != 0) {
                    notifyStatus(jid, lastUpdate);
                }
            }
        });
    }

    /**
     * Relies on UserProfile.equals so that a refetched but identical profile does not fire
     * listeners again.
     */
    private void postProfileUpdate(final String jid, final UserProfile profile) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Do not update with unchanged profile
                UserProfile cachedProfile = profileCache.get(jid);
                if (cachedProfile == null || !cachedProfile.equals(profile)) {
                    cacheProfile(jid, profile);
                }
            }
        });
    }

    private void notifyProfileChanged(UserProfile profile, @CHANGE int changes) {
        for (UserProfileListener listener : listeners) {
            listener.onUserProfile(profile, changes);
        }
    }

    /**
     * The guard stops repeat queries once any status is cached, including one from a presence
     * push; the result goes through postPresenceUpdate like live pushes, and a failure logs only
     * the JID.
     */
    private void requestLastSeen(final String jid) {
        // Only query the last seen time when it is not cached yet
        if (lastSeenMap.get(jid) == null) {
            lastSeenInteractor.execute(jid, new InteractorCallback<String, QueryLastSeenInteractor.Result>() {
                @Override
                public void onSuccess(String s, QueryLastSeenInteractor.Result result) {
                    postPresenceUpdate(jid, result.getUserPresence(), result.getDate());
                }

                @Override
                public void onFailure(String jid, Exception e) {
                    logError(jid);
                }
            });
        }
    }

    /**
     * A fresh 100-entry LruCache means the least recently used profile is evicted once a 101st JID
     * is stored.
     */
    private void clearCaches() {
        lastSeenMap.clear();
        profileCache = new LruCache<String, UserProfile>(100);
    }

    public void addUserProfileListener(UserProfileListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the cached profile if present, otherwise a new placeholder built from
     * EmptyUserProfile with no native phone numbers; the placeholder is not cached here, and room
     * is only used for it.
     */
    public UserProfile createTempOrGetCachedProfile(String room, String profileJid) {
        if (profileCache.get(profileJid) != null) {
            return profileCache.get(profileJid);
        } else {
            EmptyUserProfile emptyUserProfile = new EmptyUserProfile(profileJid);
            return new UserProfile(this, emptyUserProfile, new NativeContact(Collections.emptyList()), room);
        }
    }

    /**
     * Read lazily from the SDK and read again after signout, which sets it to empty; while the SDK
     * returns null, each call asks again.
     */
    public String getCurrentJid() {
        if (currentJid == null || currentJid.isEmpty()) {
            currentJid = sdk.getUserJID();
        }
        return currentJid;
    }

    /**
     * Offline users get a formatted last-seen date, online users the online label, and hidden or
     * unknown users an empty string.
     */
    public String getLastSeenStatus(String jid) {
        switch (getUserPresence(jid)) {
            case PRESENCE_OFFLINE:
                return dateUtils.getLastSeenFormattedDate(new Date(getLastSeenTime(jid)));
            case PRESENCE_ONLINE:
                return stringProvider.getString(R.string.uikit_online);
            default:
                return "";
        }
    }

    /**
     * Returns 0 when nothing is known and the current time for online users, so an online user
     * always looks just seen; any other stored value is returned as is.
     */
    public long getLastSeenTime(String jid) {
        Long lastSeen = lastSeenMap.get(jid);
        if (lastSeen == null) {
            return 0L;
        } else if (lastSeen == -1) {
            return System.currentTimeMillis();
        }
        return lastSeen;
    }

    /**
     * The signed-in user's own status comes from the SDK connection state, not the map; for any
     * other JID the stored value decides, and a JID with no entry is PRESENCE_UNKNONW.
     */
    @PRESENCE
    public int getUserPresence(String jid) {
        if (getCurrentJid().equals(jid)) {
            return management.isConnected() ? PRESENCE_ONLINE : PRESENCE_OFFLINE;
        }

        Long lastSeen = lastSeenMap.get(jid);

        if (lastSeen != null) {
            if (lastSeen == -1) { //Online
                return PRESENCE_ONLINE;
            } else if (lastSeen == -2) { //Hidden
                return PRESENCE_HIDDEN;
            } else {
                return PRESENCE_OFFLINE;
            }
        }
        return PRESENCE_UNKNONW;
    }

    /**
     * Unlike createTempOrGetCachedProfile this stores the placeholder for a missing JID, so later
     * block changes for that JID apply to it.
     */
    public UserProfile getUserProfile(String jid) {
        if (profileCache.get(jid) == null) {
            profileCache.put(jid, createTempOrGetCachedProfile(null, jid));
        }
        return profileCache.get(jid);
    }

    /**
     * Asks the SDK directly instead of the cached profile's blocked flag.
     */
    public boolean isBlocked(String jid) {
        return userManager.isM800UserBlocked(jid);
    }

    public boolean isUserLastSeenCached(String jid) {
        return lastSeenMap.get(jid) != null;
    }

    public void removeUserProfileListener(UserProfileListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fires two independent async requests: the profile fetch, applied through postProfileUpdate,
     * and the last-seen query, which is skipped if a status is already cached.
     */
    public void requestUserProfile(final String jid) {
        profileInteractor.execute(jid, new InteractorCallback<String, UserProfile>() {
            @Override
            public void onSuccess(String s, UserProfile result) {
                postProfileUpdate(s, result);
            }

            @Override
            public void onFailure(String s, Exception e) {
                logError(s);
            }
        });
        requestLastSeen(jid);
    }

    /**
     * Blocks on the interactor and may throw its exception. A null result falls back to the cached
     * or placeholder profile; a fresh result is returned at once while the cache write is posted
     * to the executor, so the cache may briefly still hold the old profile.
     */
    public UserProfile requestUserProfileImmediate(final String jid) throws Exception {
        UserProfile returnProfile;
        UserProfile newProfile = profileInteractor.executeImmediate(jid);
        if (newProfile == null) {
            returnProfile = getUserProfile(jid);
        } else {
            returnProfile = newProfile;
            postProfileUpdate(jid, returnProfile);
        }
        return returnProfile;
    }

    /**
     * The profile data in the server reply is not used; on success the profile is fetched again
     * through requestUserProfile, which also updates listeners.
     */
    public void syncUserProfileFromServer(String userJid) {
        userManager.findM800UserByJIDFromServer(userJid, new IM800UserManager.FindM800UserByJIDCallback() {
            @Override
            public void complete(String jid, IM800UserProfile im800UserProfile, boolean isBlocked) {
                requestUserProfile(jid);
            }

            @Override
            public void error(String jid, M800PacketError m800PacketError, String errorMessage) {
                logError(errorMessage);
            }
        });
    }

    @IntDef({PRESENCE_UNKNONW, PRESENCE_OFFLINE, PRESENCE_ONLINE, PRESENCE_HIDDEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PRESENCE {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CHANGE_ALL, CHANGE_BLOCK})
    public @interface CHANGE {
    }

    public interface UserProfileListener {
        void onStatus(String jid, @PRESENCE int presence, long lastSeenTime);

        void onUserProfile(UserProfile profile, @CHANGE int changes);
    }

    /**
     * CHANGE_ALL marks a full cache write and CHANGE_BLOCK a change of the blocked flag alone.
     */
    public static final int CHANGE_ALL = 0;
    public static final int CHANGE_BLOCK = 1;

    /**
     * Presence pushes are stamped with the current time, so an Offline push records the moment it
     * arrived as the last-seen time.
     */
    private class UserPresenceHandler implements IM800UserManager.UserPresenceListener, IM800UserManager.OnUserBlockStatusChangedListener {

        @Override
        public void onPresenceChanged(String jid, IM800UserManager.UserPresence userPresence) {
            postPresenceUpdate(jid, userPresence, new Date());
        }

        @Override
        public void onUserBlockStatusChanged(String jid, boolean isBlocked) {
            updateBlockStatus(jid, isBlocked);
        }
    }

    /**
     * Resets the own JID so the next getCurrentJid reads it again, deletes saved message drafts,
     * and empties both caches so no data from the previous session remains.
     */
    private class UserSignoutHandler implements IM800Management.M800UserSignoutListener {
        @Override
        public void onUserSignout() {
            currentJid = "";
            SharedPrefsHelper.clearSharedPrefs(context, "com.m800.uikit.chatroom.views.lastMessageDraft");
            clearCaches();
        }
    }

    /**
     * Publishes the user's own status to listeners when the SDK connection comes up or drops,
     * stamped with the current time.
     */
    private class ManagementConnectionHandler implements IM800Management.M800ManagementConnectionListener {
        @Override
        public void onConnectedToM800() {
            postPresenceUpdate(getCurrentJid(), IM800UserManager.UserPresence.Online, new Date());
        }

        @Override
        public void onDisconnectedFromM800(M800Error m800Error) {
            postPresenceUpdate(getCurrentJid(), IM800UserManager.UserPresence.Offline, new Date());
        }
    }

    /**
     * Placeholder profile for users not yet cached: only the JID and a name derived from it are
     * filled, and every other getter returns null or 0.
     */
    private class EmptyUserProfile implements IM800UserProfile {
        private String mJid;

        private String mName;

        public EmptyUserProfile(String jid) {
            mJid = jid;
            mName = StringUtils.getDefaultUserNameFromJid(jid);
        }

        @NonNull
        @Override
        public String getJID() {
            return mJid;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getBirthday() {
            return null;
        }

        @Override
        public String getCoverImageURL() {
            return null;
        }

        @Override
        public double getDistance() {
            return 0;
        }

        @Override
        public String getEmailAddress() {
            return null;
        }

        @Override
        public Gender getGender() {
            return null;
        }

        @Override
        public String getProfileImageURL() {
            return null;
        }

        @Override
        public String getStatus() {
            return null;
        }

        @Override
        public String getVideoThumbnailURL() {
            return null;
        }

        @Override
        public String getVideoURL() {
            return null;
        }
    }


}
