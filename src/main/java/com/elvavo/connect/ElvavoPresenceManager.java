package com.elvavo.connect;

import java.util.Date;

/**
 * Presence and last-seen state of the user's contacts.
 */
public interface ElvavoPresenceManager {

    /**
     * Answer of a last-seen query. The date is the time the contact was last seen (now when
     * ONLINE), null on ERROR.
     */
    interface LastSeenCallback {

        enum LastSeenState {
            ONLINE, LAST_SEEN, NEVER_SEEN, ERROR
        }

        void onResult(Date lastSeen, LastSeenState state);
    }
}
