/*
 * Reacts to incoming presence packets on one connection. The sender's full address is reduced to a
 * bare JID, any status text is stored first, and then the presence type decides what happens.
 * Available presences and resource-less error presences are written into the connection's
 * RosterPresenceManager cache, unavailable ones are removed from it, and subscribe requests are
 * answered or stored according to the roster's SubscriptionMode. The connection given to the
 * constructor supplies the roster, the presence manager and the send path on every call.
 */
package com.elvavo.roster;

import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoPresence;
import com.elvavo.connect.ElvavoRoster;
import com.elvavo.connect.impl.ElvavoConnectImpl;
import com.elvavo.connect.listener.PresenceListener;
import com.elvavo.connect.object.IElvavoPacket;
import com.elvavo.connect.object.IElvavoPacketListener;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.utils.ClockOffset;

import java.util.Date;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketTimestamps;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Handles incoming presence packets for the roster. It ignores anything that is not a
 * ElvavoPresence, and answers subscription requests according to the roster's subscription mode.
 * Listeners are notified only for available presences, unavailable presences, and error presences
 * that carry no resource.
 */
public class RosterPresenceHandler implements IElvavoPacketListener {
    private static final String TAG = "a";

    private ElvavoConnectImpl connection = null;

    public RosterPresenceHandler(ElvavoConnectImpl pConnection)
    {
        this.connection = pConnection;
    }

    /**
     * Each listener registered with the connection's RosterPresenceManager receives the same
     * packet, in the set's iteration order.
     */
    private void notifyPresenceListeners(final ElvavoPresence presence) {
        final RosterPresenceManager manager = connection.getRosterPresenceManager();

        for (PresenceListener listener : manager.getListeners()) {
            listener.onPresenceChanged2(presence);
        }
    }

    /**
     * The user-profile setting is written only when the JID is the current user; for every JID the
     * status is also passed to setUserNickname and updateUserProfileField.
     */
    private void storeStatus(String jid, String status)
    {
        if (jid.equals(ElvavoDatabase.UserSettings2.getCurrentUser()))
        {
            ElvavoDatabase.UserProfileSettings.userStatus.set(status);
        }

        //High-Level data storage management
        ManagedObjectFactory.ElvavoUserQuery.setUserNickname(jid, status);

        ManagedObjectFactory.UserProfileQuery.updateUserProfileField(jid, status);
    }

    /**
     * An incoming request is stored only if none from this sender is already stored and the sender
     * is not yet a known Elvavo user. Repeated subscribe presences therefore add no duplicate rows.
     */
    private void insertIncomingFriendRequest(String from, Date date, String note) {
        ManagedObjectContext context = new ManagedObjectContext();
        final ElvavoRoster.AddFriendRequestDirection direction = ElvavoRoster.AddFriendRequestDirection.Incoming;
        if (ManagedObjectFactory.AddFriendRequestQuery.findAddFriendRequest(from, direction, context) != null) {
            return;
        }
        if (ManagedObjectFactory.ElvavoUserQuery.findElvavoUserByJid(from) != null) {
            return;
        }

        Log.d(TAG, "insertAddFriendRequest, from = " + from + " note = " + note);
        ManagedObjectFactory.AddFriendRequestQuery.insertAddFriendRequest(from, direction, date, note, context);
    }

    @Override
    public void process(String packetID, IElvavoPacket packet) {
        // Extract presence information from packet
        if (!(packet instanceof ElvavoPresence)) {
            return;
        }
        ElvavoPresence presence = (ElvavoPresence) packet;

        ElvavoRosterImpl roster = (ElvavoRosterImpl) connection.getRoster();
        ElvavoRosterImpl.SubscriptionMode mode = roster.getSubscriptionMode();

        // Get sender JID
        String sender_combiled = presence.getFrom();
        // parseBareAddress drops the resource, so "alice@host/phone" becomes "alice@host"; the
        // full address is kept for the reply target and for the error-case resource check.
        String sender = StringUtils.parseBareAddress(sender_combiled);
        if (TextUtils.isEmpty(sender)){
            Log.e(TAG, "Cannot get sender JID from packet!");
            return;
        }

        // Status is stored before the type is examined, so presences of every type, including
        // subscribe and ignored types, still update the stored status.
        if (presence.getStatus() != null) {
            storeStatus(sender, presence.getStatus());
        }

        // Listeners are notified only after the available, unavailable and resource-less error
        // cases; every subscribe outcome and every other type returns first.
        switch (presence.getType()) {
            case available:
                connection.getRosterPresenceManager().setPresence(sender, presence);
                break;
            case unavailable:
                connection.getRosterPresenceManager().removePresence(sender);
                break;
            case subscribe:
                switch (mode) {
                    case accept_all:
                        // Accept all friend requests
                        ElvavoPresence presenceSubscribed = new ElvavoPresence(ElvavoPresence.Type.subscribed);
                        // The reply goes to the full sender address, resource included.
                        presenceSubscribed.setTo(presence.getFrom());
                        connection.sendPresence(presenceSubscribed);
                        return;
                    case reject_all:
                        // Reject all friend requests
                        ElvavoPresence presenceUnsubscribed = new ElvavoPresence(ElvavoPresence.Type.unsubscribed);
                        presenceUnsubscribed.setTo(presence.getFrom());
                        connection.sendPresence(presenceUnsubscribed);
                        return;
                    case manual:
                        // Store the incoming request for a manual decision
                        Packet pktPresence = presence.getPresence();
                        // The packet's creation timestamp is used when present; a missing inner
                        // packet or a negative timestamp falls back to the clock-offset current
                        // time.
                        long creationTime = (pktPresence == null) ? -1 : PacketTimestamps.getCreationDate(pktPresence);
                        Date recvtime = (creationTime < 0) ?
                                new Date(ClockOffset.getInstance().currentTime()) : new Date(creationTime);

                        insertIncomingFriendRequest(sender,
                                recvtime,
                                presence.getNote());
                        return;
                    default:
                        return;
                }
            case error:
                // Only an error presence from an address with an empty resource is cached. Its
                // type name is "error", so isOnline reports false for that JID.
                if (TextUtils.equals("", StringUtils.parseResource(sender_combiled))) {
                    connection.getRosterPresenceManager().setPresence(sender, presence);
                    break;
                }

                //Fallthrough is intentional here!
            default:
                return;
        }
        notifyPresenceListeners(presence);
    }
}
