package com.elvavo.connect.listener;

import com.elvavo.channel.packet.ElvavoPresence;

/**
 * Callback that receives each presence change as it happens.
 */
public interface PresenceListener {
    /**
     * User Presence have been changed
     *
     * @param elvavoPresence presence info
     */
    void onPresenceChanged2(ElvavoPresence elvavoPresence);
}
