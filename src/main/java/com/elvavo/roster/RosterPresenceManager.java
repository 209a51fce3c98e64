/*
 * Keeps per-contact presence and last-seen information for one connection and answers last-seen
 * queries, sending a LastActivityRequest IQ when the caches cannot answer. RosterPresenceHandler
 * feeds it through setPresence and removePresence and reads its listener set, while isOnline and
 * queryLastSeen read the caches. Presence entries are keyed by bare JID and never expire on their
 * own, while last-seen dates expire thirty minutes after being written, and an online state clears
 * the last-seen entry. Every last-seen answer passes through a wrapper that applies the
 * hide-last-seen preference before it reaches the caller.
 */
package com.elvavo.roster;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Sets;
import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPresence;
import com.elvavo.connect.ElvavoPresenceManager;
import com.elvavo.connect.impl.ElvavoConnectImpl;
import com.elvavo.connect.impl.Preferences;
import com.elvavo.connect.listener.PresenceListener;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.lastactivity.LastActivityRequest;
import com.elvavo.lastactivity.LastActivityResponse;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.ClockOffset;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.util.StringUtils;

public class RosterPresenceManager implements ElvavoPresenceManager {

    private ElvavoConnectImpl connection;
    /**
     * No size limit and no expiry; entries are replaced by later presences and leave only through
     * removePresence or clearCache.
     */
    private Cache<String, PresenceInfo> presenceCache = CacheBuilder.newBuilder()
            .build();
    /**
     * Keys are whatever JID string queryLastSeen was given, which may carry a resource, so a
     * lookup hits only for the same form of address.
     */
    private Cache<String, Date> lastSeenCache = CacheBuilder.newBuilder()
            .expireAfterWrite(30, TimeUnit.MINUTES) // Invalidate cache after 30 minutes
            .build();
    /**
     * A hash set, so registering the same listener twice keeps one entry.
     */
    private final Set<PresenceListener> listeners = Sets.newHashSet();

    /**
     * type holds a presence type name such as "available"; status holds the status text, or, after
     * a last-activity result, the LastSeenState name.
     */
    public static class PresenceInfo {
        String status;
        String type;
    }

    private static class LastSeenCallbackWrapper implements LastSeenCallback {

        private final LastSeenCallback callback;

        private LastSeenCallbackWrapper(LastSeenCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(Date lastSeen, LastSeenState state) {
            switch (state) {
                case LAST_SEEN:
                    if (Preferences.hideLastSeen.getBoolean()) {
                        state = LastSeenState.NEVER_SEEN;
                    }
                    break;
                default:
                    break;
            }

            callback.onResult(lastSeen, state);
        }
    }

    public RosterPresenceManager(ElvavoConnectImpl pConnection) {
        this.connection = pConnection;
    }

    /**
     * Used when the server reports zero idle seconds; unlike setPresence, it invalidates only the
     * JID as given in the last-seen cache, not its bare form.
     */
    private void updatePresence(String userJID, String status, String presenceType) {
        String bareJID = StringUtils.parseBareAddress(userJID);
        PresenceInfo info = presenceCache.getIfPresent(bareJID);
        if (info == null) {
            info = new PresenceInfo();
        }
        info.status = status;
        info.type = presenceType;
        presenceCache.put(bareJID, info);

        if (isOnline(bareJID)) {
            lastSeenCache.invalidate(userJID);
        }
    }

    public void clearCache() {
        presenceCache.invalidateAll();
        lastSeenCache.invalidateAll();
    }

    /*package*/ void removePresence(String userJID) {
        userJID = StringUtils.parseBareAddress(userJID);
        presenceCache.invalidate(userJID);
    }

    /*package*/ void setPresence(String userJID, ElvavoPresence presence) {
        String bareJID = StringUtils.parseBareAddress(userJID);
        PresenceInfo info = presenceCache.getIfPresent(bareJID);
        if (info == null) {
            info = new PresenceInfo();
        }
        info.status = presence.getStatus();
        info.type = presence.getType().name();
        presenceCache.put(bareJID, info);

        // Both the given and the bare form are invalidated because last-seen keys are not
        // normalized.
        if (isOnline(bareJID)) {
            lastSeenCache.invalidate(userJID);
            lastSeenCache.invalidate(bareJID);
        }
    }

    /*package*/ Collection<PresenceListener> getListeners() {
        return Collections.unmodifiableCollection(listeners);
    }

    /**
     * A JID counts as online only while its cached type is exactly "available"; no entry, or an
     * unavailable, error or other type, gives false.
     */
    public boolean isOnline(String userJID) {
        userJID = StringUtils.parseBareAddress(userJID);
        PresenceInfo info = presenceCache.getIfPresent(userJID);
        return info != null && ElvavoPresence.Type.available.name().equals(info.type);
    }

    /**
     * With updateCache true, the caches are checked first and a hit answers synchronously; with
     * false, a request is always sent. Returns an ElvavoError code: NO_ERROR for a cache hit,
     * NOT_CONNECTED_SERVER with no callback at all when there is no channel, and otherwise
     * whatever sendIQ returns, with the answer arriving later through the callback.
     */
    public int queryLastSeen(@Nonnull final String userJID, final @Nonnull LastSeenCallback callback, boolean updateCache) {

        //Wrap the callback to handle user setting of hide last seen here
        final LastSeenCallbackWrapper callbackWrapper = new LastSeenCallbackWrapper(callback);

        // Check presence cache
        if (updateCache) {
            if (isOnline(userJID)) {
                // An online answer carries the device's current time, not the clock-offset time
                // used for server replies.
                callbackWrapper.onResult(new Date(), LastSeenCallback.LastSeenState.ONLINE);
                return ElvavoError.NO_ERROR.code();
            }

            // Check last seen cache
            Date lastSeen = lastSeenCache.getIfPresent(userJID);
            if (lastSeen != null) {
                callbackWrapper.onResult(lastSeen, LastSeenCallback.LastSeenState.LAST_SEEN);
                return ElvavoError.NO_ERROR.code();
            }
        }

        LastActivityRequest request = new LastActivityRequest();
        request.setTo(userJID);

        ElvavoChannel channel = connection.getChannel();
        if (channel == null) {
            Log.e("ElvavoChannel is lost!");
            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }

        return channel.sendIQ(request, new ElvavoIQCallback() {
            @Override
            public void complete(String packetId, ElvavoIQ packet) {
                try {
                    LastActivityResponse response = (LastActivityResponse) packet;
                    LastSeenCallback.LastSeenState state = LastSeenCallback.LastSeenState.LAST_SEEN;

                    // lastSeen is now minus the idle time, so 90 idle seconds give a date 90000 ms
                    // before the offset-corrected now. It is computed before the special cases, so
                    // NEVER_SEEN (-1) carries a date one second after now, and ONLINE (0) carries
                    // now.
                    long now = ClockOffset.getInstance().currentTime();
                    Date lastSeen = new Date(now - response.getIdleSeconds() * 1000);

                    if (response.getIdleSeconds() == -1) {
                        // User was never online before
                        state = LastSeenCallback.LastSeenState.NEVER_SEEN;
                    } else if (response.getIdleSeconds() == 0) {
                        // User is still online
                        state = LastSeenCallback.LastSeenState.ONLINE;
                        // The stored status is the state name "ONLINE" with type "available", so
                        // isOnline becomes true for this JID.
                        updatePresence(userJID, state.name(), ElvavoPresence.Type.available.name());

                        //Remove from last seen cache as long as we know
                        //user is online now
                        lastSeenCache.invalidate(userJID);
                    } else {
                        //Store this value in cache
                        lastSeenCache.put(userJID, lastSeen);
                    }

                    callbackWrapper.onResult(lastSeen, state);
                } catch (Exception e) {
                    // Any exception, including a reply that is not a LastActivityResponse, is
                    // logged and reported as ERROR with a null date.
                    Log.e("ElvavoConnect", e.getMessage(), e);
                    callbackWrapper.onResult(null, LastSeenCallback.LastSeenState.ERROR);
                }
            }

            @Override
            public void error(ElvavoIQ packet) {
                callbackWrapper.onResult(null, LastSeenCallback.LastSeenState.ERROR);
            }
        });
    }

    public void addListener(@Nonnull PresenceListener listener) {
        listeners.add(listener);
    }
}
