/*
 * Adapts a presence last-seen result to the M800 query callback. A result is dropped when no
 * callback was given; otherwise a LastSeenNotifier carrying this adapter, the state and the date
 * is posted to the main thread, which reports it for the stored JID.
 */
package com.m800.sdk.user.impl;

import com.m800.sdk.user.IM800UserManager;
import com.elvavo.connect.ElvavoPresenceManager;
import com.elvavo.utils.ElvavoServiceExecutor;

import java.util.Date;

class LastSeenCallbackAdapter implements ElvavoPresenceManager.LastSeenCallback {

    final UserManagerImpl userManager;
    final IM800UserManager.QueryLastSeenCallback callback;
    final String jid;


    LastSeenCallbackAdapter(UserManagerImpl userManager, IM800UserManager.QueryLastSeenCallback callback, String jid) {
        this.userManager = userManager;
        this.callback = callback;
        this.jid = jid;
    }

    @Override
    public void onResult(Date lastSeen, LastSeenState state) {

        if (callback == null) {
            return;
        }

        ElvavoServiceExecutor.runOnMainThread(new LastSeenNotifier(this, state, lastSeen));

    }
}
