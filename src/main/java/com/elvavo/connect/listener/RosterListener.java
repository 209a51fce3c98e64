package com.elvavo.connect.listener;

import com.elvavo.connect.ElvavoRoster;
import com.elvavo.roster.ElvavoRosterSource;

/**
 * Callbacks for roster loading and changes. Each one carries the ElvavoRosterSource that produced
 * it, so implementations can tell a full server load from an incremental one.
 */
public interface RosterListener {
    /**
     * The roster has been loaded from server, and your roster is initialized
     *
     * @param mode new(server) or incremental(local/server)
     */
    void onRosterLoaded(ElvavoRosterSource mode);

    /**
     * The roster has changed, friend(s) got removed
     *
     * @param mode    new(server) or incremental(local/server/bootstrap)
     * @param removed the number of contacts removed
     */
    void onRosterChanged(ElvavoRosterSource mode, int removed);

    /**
     * Friend added callback
     *
     * @param mode        new(server) or incremental(local/server/bootstrap)
     * @param addedJID    the JID of the newly added friend
     * @param addedMSISDN the MSISDN of the newly added friend
     */
    void onFriendAdded(ElvavoRosterSource mode, String addedJID, final String addedMSISDN);

    /**
     * Add friend request callback
     *
     * @param sourceJid   the JID of the user who originally sent the request
     * @param direction   specifies whether the request is initialized by myself or others
     * @param requestSent whether the request is already processed by the server
     */
    void onAddFriendRequest(String sourceJid, ElvavoRoster.AddFriendRequestDirection direction, boolean requestSent);
}
