/*
 * Keeps the local roster store in step with server roster traffic and tells registered listeners
 * about it. refresh sends a native roster query carrying the saved version. Server packets reach
 * RosterPacketListener, which hands each RosterRequest to RosterPushTask on ElvavoServiceExecutor
 * and applies block-list IQs directly. RosterPushTask compares versions, then writes contacts,
 * friend requests and profiles through a ManagedObjectContext, stores the new version and fires
 * listener callbacks. The nativeRosterQuerying flag is shared by all these paths:
 * notifyQueryStarted sets it, the failure and update notifications clear it, and refresh refuses
 * to start while it is set.
 */
package com.elvavo.roster;

import android.text.TextUtils;

import com.google.common.collect.Sets;
import com.elvavo.Log;
import com.elvavo.channel.XmppChannel;
import com.elvavo.channel.packet.ElvavoBlockIQ;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.channel.packet.ElvavoPacketType;
import com.elvavo.channel.packet.extension.ProfileExtension;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.ElvavoRoster;
import com.elvavo.connect.listener.RosterListener;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.DBAddFriendRequest;
import com.elvavo.database.DBBlockedUser;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.type.ElvavoError;
import com.elvavo.type.UserProfile;
import com.elvavo.utils.ElvavoServiceExecutor;
import com.elvavo.utils.UserProfileManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class ElvavoRosterImpl implements ElvavoRoster {
	private static final String TAG = "ElvavoRosterImpl";
	/**
	 * Starting value for subscriptionMode; within this class the mode is only read, through
	 * getSubscriptionMode.
	 */
	private static final SubscriptionMode defaultSubscriptionMode = SubscriptionMode.manual;
	
	private final ElvavoConnection connection;
	private final boolean rosterDisabled;
	private final RosterPacketListener packetListener;
	
	/**
	 * Listeners are held weakly, so a listener that nothing else references stops getting
	 * callbacks once it is collected; the copy-on-write set lets setListener add entries while a
	 * notification is iterating.
	 */
	private final Set<WeakReference<RosterListener>> listeners = Sets.newCopyOnWriteArraySet();
    private SubscriptionMode subscriptionMode = defaultSubscriptionMode;
    /**
     * Set by notifyQueryStarted and cleared by notifyQueryFailed or notifyRosterUpdated; refresh
     * returns early while the native flag is set.
     */
    private AtomicBoolean nativeRosterQuerying = new AtomicBoolean(false);
    private AtomicBoolean socialRosterQuerying = new AtomicBoolean(false);
	
    /**
     * While false, RosterPushTask drops pushes from the social source and only reports the
     * unchanged saved version.
     */
    private AtomicBoolean socialRosterEnabled = new AtomicBoolean(false);
	
	// Delegate roster manager to persist roster entry
	private RosterEntryWriter rosterManager;
	
	public ElvavoRosterImpl(ElvavoConnection connection, boolean rosterDisabled) {
		this.connection = connection;
		this.rosterDisabled = rosterDisabled;
		packetListener = new RosterPacketListener();
		
		// Initialize roster manager
		rosterManager = new RosterEntryWriter();
	}
	
	/**
	 * Sets the source's querying flag before calling onRosterLoaded on each live listener; a
	 * source other than NATIVE or SOCIAL changes no flag.
	 */
	private void notifyQueryStarted(ElvavoRosterSource source){
		if(source == ElvavoRosterSource.NATIVE){
			nativeRosterQuerying.set(true);
		}else if(source == ElvavoRosterSource.SOCIAL){
			socialRosterQuerying.set(true);
		}
		for(RosterListener listener : snapshotListeners()){
			listener.onRosterLoaded(source);
		}
	}
	
	/**
	 * Clears the querying flag before the callbacks run, so a listener that calls refresh from
	 * onRosterChanged is not turned away as a query in progress.
	 */
	private void notifyQueryFailed(ElvavoRosterSource source, int errorCode){
		if(source == ElvavoRosterSource.NATIVE){
			nativeRosterQuerying.set(false);
		}else if(source == ElvavoRosterSource.SOCIAL){
			socialRosterQuerying.set(false);
		}
		for(RosterListener listener : snapshotListeners()){
			listener.onRosterChanged(source, errorCode);
		}
	}
	
	/**
	 * Ends a query by clearing the flag, then passes both version codes to onFriendAdded; equal
	 * codes mean nothing was applied, and a null new code with a non-null old one means contents
	 * changed without a new version.
	 */
	private void notifyRosterUpdated(ElvavoRosterSource source, String newVersionCode, String oldVersionCode){
		if(source == ElvavoRosterSource.NATIVE){
			nativeRosterQuerying.set(false);
		}else if(source == ElvavoRosterSource.SOCIAL){
			socialRosterQuerying.set(false);
		}
		for(RosterListener listener : snapshotListeners()){
			listener.onFriendAdded(source, newVersionCode, oldVersionCode);
		}
	}
	
	/**
	 * Each jid is reported to every listener in four passes: declined incoming, declined outgoing,
	 * accepted incoming, accepted outgoing, with the last argument true only for the accepted
	 * ones.
	 */
	private void notifyFriendRequests(List<String> incomingRequests, List<String> outgoingRequests, List<String> acceptedIncomingRequests, List<String> acceptedOutgoingRequests)
	{
		for (String jid: incomingRequests)
		{
			for(RosterListener listener : snapshotListeners())
			{
				listener.onAddFriendRequest(jid, AddFriendRequestDirection.Incoming, false);
		    }
		}
	
		for (String jid: outgoingRequests)
		{
			for(RosterListener listener : snapshotListeners())
			{
				listener.onAddFriendRequest(jid, AddFriendRequestDirection.Outgoing, false);
		    }
		}
	
		for (String jid: acceptedIncomingRequests)
		{
			for(RosterListener listener : snapshotListeners())
			{
				listener.onAddFriendRequest(jid, AddFriendRequestDirection.Incoming, true);
		    }
		}
		
		for (String jid: acceptedOutgoingRequests)
		{
			for(RosterListener listener : snapshotListeners())
			{
				listener.onAddFriendRequest(jid, AddFriendRequestDirection.Outgoing, true);
		    }
		}
	}
	
	/**
	 * Returns false only when the item is the signed-in user; otherwise true even if the writer
	 * stores nothing, so callers mark the roster changed for every other to or both item.
	 */
	private boolean addContact(ElvavoRosterItem rosterItem, 
			String rosterVersionCode, 
			String newRosterVersionCode, 
			ManagedObjectContext context) {
		
		String currentUser = ElvavoDatabase.UserSettings2.getCurrentUser();
		if (TextUtils.equals(currentUser, rosterItem.jid)) {
			Log.e(TAG, "Cannot add user himself as his contact!");
			return false;
		}
		
		// A push that carries a version stamps the entry with that version; otherwise the saved
		// version is used.
		if (newRosterVersionCode != null) {
			rosterVersionCode = newRosterVersionCode;
		}
		
		if (ElvavoRosterSource.SOCIAL.equals(rosterItem.source)) {
    		rosterManager.addSocialEntry(rosterItem, rosterVersionCode, context);
    	}
    	// Default considered as native contact
    	else {
    		// A profile fetch is queued only when addEntry reports true; social entries never
    		// queue one.
    		if (rosterManager.addEntry(rosterItem, rosterVersionCode, context)) {
    			connection.getUserProfileManager().enqueue(rosterItem.jid, UserProfileManager.Priority.NORMAL);
    		}
    	}
		
		return true;
	}
	
	/**
	 * Copies the referents that are still alive into a new set, skipping cleared references, so
	 * callbacks run over a stable copy; cleared references stay in listeners.
	 */
	private Collection<RosterListener> snapshotListeners(){
		Set<RosterListener> listenerSnapshot = Sets.newHashSet();
		for (WeakReference<RosterListener> listenerRef : listeners) {
			RosterListener listener = listenerRef.get();
			if(listener != null){
				listenerSnapshot.add(listener);
			}
		}
		return listenerSnapshot;
	}
	
	/** 
	 * Get current subscription mode
	 *
	 * @return The current subscription mode
	 */
	synchronized SubscriptionMode getSubscriptionMode() {
		return subscriptionMode;
	}
	
    /**
     * Adds a listener to fire events against for the roster.
     *
     * @param listener an instance of a class implementing the RosterListener interface
     *                 with methods that would be executed when the roster is updated
     */
	@Override
    public void setListener(RosterListener listener) {
        if(listener == null){
            return;
        }
        // Duplicates are found by equals against each live referent, so registering the same
        // listener twice keeps one reference.
        for (WeakReference<RosterListener> listenerRef : listeners) {
        	if(listener.equals(listenerRef.get())){
        		return;
        	}
		}
        listeners.add(new WeakReference<RosterListener>(listener));
    }

    @Nonnull
    public RosterPacketListener getPacketListener() {
    	return packetListener;
    }
    
    /**
     * Processes a roster push packet
     */
    private class RosterPushTask implements Runnable {
		private final RosterRequest packet;
		
		private RosterPushTask(RosterRequest packet) {
			this.packet = packet;
		}
		
		@Override
		public void run() {
			Log.d(TAG, "ProcessRosterPushTask run...");
			ElvavoRosterSource source;
			ElvavoPacketType packetType = packet.getPacketType();
			// Defaults to "0" when nothing is stored. Example: saved version 5 and a native push
			// with version 5 is ignored and listeners get (5, 5); a push with version 6 is
			// applied, 6 is saved and listeners get (6, 5).
			String oldRosterVersionCode = ElvavoDatabase.RosterSettings.rosterVersion.value("0");
			String newRosterVersionCode = null;
			String send_from = packet.getSource();
			
			if ("social".equalsIgnoreCase(send_from)) {
				source = ElvavoRosterSource.SOCIAL;
				
				if (!socialRosterEnabled.get()) {
					Log.i(TAG, "Social Roster is disabled. Ignore this packet");
					notifyRosterUpdated(source, oldRosterVersionCode, oldRosterVersionCode);
					return;
				}
			} else {
				source = ElvavoRosterSource.NATIVE;
				// Only native pushes read a version; social pushes leave newRosterVersionCode
				// null, so no roster version is stored for them.
				newRosterVersionCode = packet.getVersion();
				if (TextUtils.isEmpty(newRosterVersionCode)) {
					// A native packet without a version is kept only when it is a SET; any other
					// type ends the query with the saved version unchanged.
					if (!ElvavoPacketType.SET.equals(packetType)) {
						Log.i(TAG, "Ignore this packet");
						notifyRosterUpdated(source, oldRosterVersionCode, oldRosterVersionCode);
						return;
					} else {
						Log.i(TAG, "Add friend packet or profile update.");
					}
				} else if (newRosterVersionCode.equals(oldRosterVersionCode)) {
					Log.i(TAG, "Roster Version is the same:" + newRosterVersionCode);
					notifyRosterUpdated(source, oldRosterVersionCode, oldRosterVersionCode);
					return;
				}
			}
			
			// A RESULT carries the full roster: native users are wiped only when a new version
			// arrived, social contacts whenever the packet's source is social, and the items below
			// are then written again.
			if (ElvavoPacketType.RESULT.equals(packetType)) {
				if ("native".equalsIgnoreCase(packet.source) && null != newRosterVersionCode) {
					ManagedObjectFactory.ElvavoUserQuery.deleteAllElvavoUsers();
				} else if ("social".equalsIgnoreCase(packet.source)) {
					ManagedObjectFactory.SocialContactQuery.deleteAllSocialContacts();
				}
			}
			
			Log.d(TAG, "Roster New Version: " + newRosterVersionCode);
			Log.d(TAG, "Roster Saved Version: " + oldRosterVersionCode);
			
			/*
			 * Notification lists
			 * 
			 * After this roster push packet processing is complete, we will initiate a notifyFriendRequests call
			 * to notify subscribers of relevant changes.
			 */
			final List<String> incomingRequests = new ArrayList<String>();
			final List<String> outgoingRequests = new ArrayList<String>();
			final List<String> acceptedIncomingRequests = new ArrayList<String>();
			final List<String> acceptedOutgoingRequests = new ArrayList<String>();
			
			String currentUser = ElvavoDatabase.UserSettings2.getCurrentUser();
			ManagedObjectContext context = new ManagedObjectContext();
			rosterManager.clear();
			boolean rosterChanged = false;
			
			for (ElvavoRosterItem rosterItem : packet.getItems()) {
				// An item for the signed-in user restores the saved status; the item still goes
				// through the subscription handling below.
				if(TextUtils.equals(rosterItem.jid, currentUser)) {
					Log.d(TAG, "Restored user status from roster push");
					ElvavoDatabase.UserProfileSettings.userStatus.set(rosterItem.status);
				}
				
				ElvavoRosterItem.Subscription sub = rosterItem.subscription;
				if(sub != null) {
					switch (sub) {
						case none:
							Log.d(TAG, "subscription:none, jid = " + rosterItem.jid);
							// With ask subscribe an outgoing request record is queued in the
							// context; without it, stored requests for the jid in either direction
							// are deleted at once and reported as declined, and the contact entry
							// is removed.
							if(TextUtils.equals(rosterItem.ask, "subscribe")) {
								Log.d(TAG, "Received new add friend request");
								if (rosterItem.jid != null) {
									DBAddFriendRequest db = ManagedObjectFactory.newAddFriendRequest();
									db.setJid(rosterItem.jid);
									db.setDirection(AddFriendRequestDirection.Outgoing);
									db.setCreationDate(new Date());
									context.addManagedObject(db);
								}
							} else {
								if (rosterItem.jid != null) {
									int removed;
									removed = ManagedObjectFactory.AddFriendRequestQuery.deleteAddFriendRequests(rosterItem.jid, AddFriendRequestDirection.Outgoing);			
									if (removed > 0) {
										Log.d(TAG, "Declined outgoing add friend request");
										outgoingRequests.add(rosterItem.jid);
									}
									removed = ManagedObjectFactory.AddFriendRequestQuery.deleteAddFriendRequests(rosterItem.jid, AddFriendRequestDirection.Incoming);
									if (removed > 0) {
										Log.d(TAG, "Declined incoming add friend request");
										incomingRequests.add(rosterItem.jid);
									}
								}
								
								int removed = rosterManager.removeEntry(rosterItem);
								if(removed > 0){
									Log.d(TAG, removed + " contact(s) removed");
									rosterChanged = true;
								}
							}
							
							break;
						case to:
							Log.d(TAG, "subscription:to, jid = " + rosterItem.jid);
							// Counts as a change for every jid except the signed-in user's.
							if(addContact(rosterItem, oldRosterVersionCode, newRosterVersionCode, context))
							{
								rosterChanged = true;
							}
							break;
						case from:
							// A from subscription removes the contact entry; the roster counts as
							// changed only if removeEntry reports a removal.
							Log.d(TAG, "subscription:from, jid = " + rosterItem.jid);
							if(rosterManager.removeEntry(rosterItem) > 0){
								Log.d(TAG, "Contact removed");
								rosterChanged = true;
							}
							break;
						case both:
							Log.d(TAG, "subscription:both, jid = " + rosterItem.jid);
							// Both sides subscribed: any suggested profile for the jid is deleted
							// and pending requests in either direction are reported as accepted
							// before the contact is written.
							if(rosterItem.jid != null) {
								ManagedObjectFactory.SuggestedProfileQuery.deleteSuggestedProfile(rosterItem.jid);
								
								// Someone accepted your add friend request.
								int removed = ManagedObjectFactory.AddFriendRequestQuery.deleteAddFriendRequests(rosterItem.jid, AddFriendRequestDirection.Outgoing);			
								if (removed > 0) {
									Log.d(TAG, "Accepted outgoing add friend request");
									acceptedOutgoingRequests.add(rosterItem.jid);
								}
								
								// You accept other add friend request.
								removed = ManagedObjectFactory.AddFriendRequestQuery.deleteAddFriendRequests(rosterItem.jid, AddFriendRequestDirection.Incoming);
								if (removed > 0) {
									Log.d(TAG, "Accepted incoming add friend request");
									acceptedIncomingRequests.add(rosterItem.jid);
								}
							}
							
							if(addContact(rosterItem, oldRosterVersionCode, newRosterVersionCode, context)){
								rosterChanged = true;
							}
							
							break;
						default:
							break;
					}
				}
				
				// Apply userProfile
				ProfileExtension profile = rosterItem.profile;
				// Any item with a profile marks the roster changed, even one with no subscription.
				if (profile != null) {
					UserProfile up = new UserProfile(profile, null);
					
					// Use packet.getFrom() for a push without subscription, rosterItem.jid otherwise.
					if (rosterItem.subscription == null) {
						Log.d(TAG, "New profile roster push");
						ManagedObjectFactory.UserProfileQuery.applyUserProfile(
								org.jivesoftware.smack.util.StringUtils.parseBareAddress(packet.getFrom()), 
								up, 
								context,
								rosterItem.displayName,
								false);
					}else{
						Log.d(TAG, "New contact's profile");
						up.setStatus(rosterItem.status);
						ManagedObjectFactory.UserProfileQuery.applyUserProfile(
								rosterItem.jid, 
								up, 
								context,
								rosterItem.displayName,
								true);
					}
					rosterChanged = true;
				}
			}
			
			// Saves every object queued in the context in one step; the friend-request deletions
			// above run as direct queries and are not part of this save.
			context.saveContext(true);
			
			try {
				// Native pushes record the new version only when one came with the packet; social
				// pushes record the current time as sync time instead. A rejected value is logged
				// and the notifications still go out.
				if (ElvavoRosterSource.NATIVE == source) {
					// Update version code if the version code is available
					if (newRosterVersionCode != null) {
						ElvavoDatabase.RosterSettings.rosterVersion.set(newRosterVersionCode);
					} else {
						Log.e(TAG, "Native roster without newVersionCode!!!");
					}
				} else {
					ElvavoDatabase.FacebookSettings.facebookSyncTime.set(System.currentTimeMillis());
				}
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Failed to set new roster version", e);
			}
			
			// Without a new version listeners get (null, old) when anything changed and (old, old)
			// otherwise; with one they get (new, old).
			if (newRosterVersionCode == null) {
				if (rosterChanged) {
					notifyRosterUpdated(source, null, oldRosterVersionCode);
				} else {
					notifyRosterUpdated(source, oldRosterVersionCode, oldRosterVersionCode);
				}
			} else {
				notifyRosterUpdated(source, newRosterVersionCode, oldRosterVersionCode);
			}
			
			// Friend-request events follow the roster update notice, after all items have been
			// saved.
			notifyFriendRequests(incomingRequests, outgoingRequests, acceptedIncomingRequests, acceptedOutgoingRequests);
		}
    }
    
    public enum SubscriptionMode {
    	accept_all,
    	reject_all,
    	manual
    }
    
    public class RosterPacketListener implements PacketListener {

		private RosterPacketListener() {
		}

		@Override
		public void processPacket(Packet packet) {
			// While the roster is disabled every packet is dropped, block IQs included.
			if(rosterDisabled){
				Log.e(TAG, "<processPacket> Roster is disabled!");
				return;
			}

			// RosterRequest packets are processed on ElvavoServiceExecutor, off the delivering
			// thread; block IQs below are written on the calling thread.
			if (packet instanceof RosterRequest) {
				RosterRequest rosterPush = (RosterRequest)packet;
				//run roster push in thread
				ElvavoServiceExecutor.submit(new RosterPushTask(rosterPush));
			}
			//roster push for block table.
			else if (packet instanceof ElvavoBlockIQ){
				ElvavoBlockIQ blockIQ = (ElvavoBlockIQ)packet;
				
				switch(blockIQ.getBlockType()) {
				// blocklist has no break: it marks the block list synced and then stores every jid
				// exactly as block does.
				case blocklist:
					ElvavoDatabase.UserSettings2.blockedSynced.set(true); // Mark block list as synced
				case block:
					ManagedObjectContext context = new ManagedObjectContext();
					for (String jid: blockIQ.getBlockedJids()) {
						DBBlockedUser blockedUser = ManagedObjectFactory.newBlockedUser();
						blockedUser.setJid(jid);
						context.addManagedObject(blockedUser);
					}
					context.saveContext();
					break;
				case unblock:
					for (String jid: blockIQ.getBlockedJids()) {
						ManagedObjectFactory.BlockedUserQuery.unblockUser(jid);
					}
					break;
				}
			}
		}
    	
    }

	@Override
	public void refresh() {
		if(rosterDisabled){
			Log.e(TAG, "<queryRoster> Roster is disabled!");
			return;
		}
		
		Log.d(TAG, "<queryRoster> Try to query native roster...");
		// Returns with no notification while a native query is pending; a missing or closed
		// channel instead reports NOT_CONNECTED_SERVER through notifyQueryFailed.
		if(nativeRosterQuerying.get()){
			Log.e(TAG, "<queryRoster> There is a roster query ongoing");
			return;
		}
		
		XmppChannel xmppChannel = connection.getChannel();
		if (xmppChannel == null || !xmppChannel.isConnected()) {
			Log.e(TAG, "<queryRoster> Connection is not valid, stop query roster!");
			notifyQueryFailed(ElvavoRosterSource.NATIVE, ElvavoError.NOT_CONNECTED_SERVER.code());
			return;
		}
		
		// errorCode stays UNKNOWN if sendIQ throws, so the finally block still reports a failure
		// and clears the flag; any returned code other than NO_ERROR is reported the same way.
		int errorCode = ElvavoError.UNKNOWN.code();
		try {
			Log.d(TAG, "<queryRoster> Try to send query native roster request");
			ElvavoRosterSource source = ElvavoRosterSource.NATIVE;
			// The flag is set before sending, so a refresh arriving while the request is out
			// returns early.
			notifyQueryStarted(source);
	
			RosterRequest request = new RosterRequest();
			// Sends the saved version, "0" when none is stored.
			request.setVersion(ElvavoDatabase.RosterSettings.rosterVersion.value("0"));
			errorCode = xmppChannel.sendIQ(request, new RosterQueryCallback(source, request));
		} finally {
			if (errorCode != ElvavoError.NO_ERROR.code()) {
				notifyQueryFailed(ElvavoRosterSource.NATIVE, errorCode);
			}
		}
	}
	
	private class RosterQueryCallback implements ElvavoIQCallback {
		private final ElvavoRosterSource source;
		private final RosterRequest request;
		
		private RosterQueryCallback(ElvavoRosterSource source, RosterRequest request) {
			this.source = source;
			this.request = request;
		}

		@Override
		public void complete(String id, ElvavoIQ packet) {
			// A RosterRequest reply gets no notification here; a reply of any other type ends the
			// query with the sent version as both codes, meaning nothing changed.
			if (!(packet instanceof RosterRequest)) {
				notifyRosterUpdated(source, request.version, request.version);
			}
		}

		@Override
		public void error(ElvavoIQ packet) {
			int internalError = ElvavoError.UNKNOWN.code();
			// Without a packet error the failure is reported as UNKNOWN. The two social error
			// codes below also delete all social contacts and clear the Facebook settings before
			// the failure is reported.
			ElvavoPacketError error = packet.getPacketError();
			if (error != null) {
				internalError = error.getCode();
				if (ElvavoError.FACEBOOK_APPLICATION_DENIED.code() == internalError
						|| ElvavoError.UNKNOWN_SOCIAL_IDENTITY.code() == internalError) {
					ManagedObjectFactory.SocialContactQuery.deleteAllSocialContacts();
					
					ElvavoDatabase.FacebookSettings.clearFacebookSettings();
				}
			}
			notifyQueryFailed(source, internalError);
		}
		
	}

}
