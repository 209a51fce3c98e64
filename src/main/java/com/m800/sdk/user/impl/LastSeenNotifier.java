/*
 * Runs on the main thread and turns a last-seen state into an M800 presence, reported through the
 * adapter's callback for the adapter's JID. ONLINE maps to Online and NEVER_SEEN to Hidden, both
 * with a null date. Only LAST_SEEN maps to Offline and passes the stored date, and a state not
 * listed in the switch reports nothing.
 */
package com.m800.sdk.user.impl;

import com.m800.sdk.user.IM800UserManager;
import com.elvavo.connect.ElvavoPresenceManager;

import java.util.Date;

class LastSeenNotifier implements Runnable {

    final LastSeenCallbackAdapter adapter;
    final ElvavoPresenceManager.LastSeenCallback.LastSeenState state;
    final Date date;


    LastSeenNotifier(LastSeenCallbackAdapter adapter, ElvavoPresenceManager.LastSeenCallback.LastSeenState state, Date date) {
        this.adapter = adapter;
        this.state = state;
        this.date = date;
    }

    @Override
    public void run() {
        switch (state) {
            case ONLINE:
                adapter.callback.onComplete(adapter.jid, IM800UserManager.UserPresence.Online, null);
                break;

            case LAST_SEEN:
                adapter.callback.onComplete(adapter.jid, IM800UserManager.UserPresence.Offline, date);
                break;

            case NEVER_SEEN:
                adapter.callback.onComplete(adapter.jid, IM800UserManager.UserPresence.Hidden, null);
                break;
        }
    }
}
