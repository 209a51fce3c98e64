/*
 * Wraps a Smack Presence. This class's Mode and Type enums map onto Smack's by constant name, and
 * the note is read from a note extension on received presences. Extensions are attached lazily.
 * getPresence and toXML add a feature extension holding allocations to a bare available presence,
 * and a note extension to a subscribe presence. addNetworkExtension adds network details only on
 * request. Set type, addressing and note before calling getPresence or toXML, because the
 * extensions are decided at that moment.
 */
package com.elvavo.channel.packet;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elvavo.channel.packet.extension.AllocationsExtension;
import com.elvavo.channel.packet.extension.FeatureExtension;
import com.elvavo.channel.packet.extension.NetworkExtension;
import com.elvavo.channel.packet.extension.NoteExtension;
import com.elvavo.connect.object.IElvavoPacket;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.utils.ElvavoNetworkUtil;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;

public class ElvavoPresence  implements IElvavoPacket {

    /**
     * Names must match Presence.Mode one for one, since getMode and setMode convert by valueOf on
     * the name. The same holds for Type below.
     */
    public static enum Mode {
	chat, available, away, xa, dnd
    }

    public static enum Type {
	available,
	unavailable,
	// request subscription to recipient's presence
	subscribe,
	// grant a previously-requested subscription
	subscribed,
	// unsubscribe from recipient's presence
	unsubscribe,
	// unsubscribe and request removal of previous subscription
	unsubscribed,
	// host or server error
	error
    }
    
    private Presence presence;
    private String note;

    public ElvavoPresence() {
    	// Defaults to available in available mode. A presence built this way, with no to, from,
    	// language or status set, counts as isOnOfflinePresence.
    	presence = new Presence(Presence.Type.available);
    	presence.setMode(Presence.Mode.available);
    }

    public ElvavoPresence(Presence p) {
        this.presence = p;
        
        NoteExtension ne = (NoteExtension) p.getExtension("note", "urn:elvavo:xmpp:presence:note");
        
        if (ne != null) {
        	note = ne.getNote();
        }
    }

    public ElvavoPresence(Type type) {
    	this();
    	setType(type);
    }

    private void addAllocationsExtension() {
        // Runs only for a bare available presence that has no allocations extension on it. It
        // wraps an empty AllocationsExtension in a FeatureExtension.
        if (isOnOfflinePresence() && getType() == Type.available &&
                presence.getExtension("allocations", "jabber:iq:elvavo:management") == null) {
            FeatureExtension featureExtension = new FeatureExtension();
            featureExtension.setAllocations(new AllocationsExtension());
            presence.addExtension(featureExtension);
        }
    }
    
    private void addNoteExtension() {
    	// A note goes only on a subscribe presence with a non-empty note, such as a friend
    	// request. The extension check stops repeated getPresence or toXML calls from adding the
    	// note twice.
    	if (!TextUtils.isEmpty(note)  && getType() == Type.subscribe &&
    	        presence.getExtension("note", "urn:elvavo:xmpp:presence:note") == null) {
    		NoteExtension noteExtension = new NoteExtension(note);
    		presence.addExtension(noteExtension);
    	}
    }
    
    private NetworkExtension createNetworkExtension(Context ctx){
        NetworkExtension networkExt = new NetworkExtension();
        
        // Wifi and Ethernet set a category. Mobile instead records the telephony network type. Any
        // other connection type is marked Unknown.
        switch (ElvavoNetworkUtil.getConnectionType(ctx)) {
        case Wifi:
            networkExt.setCategory(NetworkExtension.Category.NetworkWifi);
            break;
        case Mobile:
        	TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        	networkExt.setNetworkType(telephonyManager.getNetworkType());
            break;
        case Ethernet:
            networkExt.setCategory(NetworkExtension.Category.NetworkEthernet);
            break;
        default:
            networkExt.setCategory(NetworkExtension.Category.Unknown);
            break;
        }
        
        return networkExt;
    }

    /**
     * A subscribe from the current user to the recipient. The note, if non-empty, is attached only
     * when getPresence or toXML runs.
     */
    public static ElvavoPresence newAddFriendRequest(@Nonnull String recipient, @Nullable String note) {
    	ElvavoPresence friendRequest = new ElvavoPresence();
    	friendRequest.setFrom(ElvavoDatabase.userSettings.getCurrentUser());
    	friendRequest.setTo(recipient);
    	friendRequest.setType(Type.subscribe);
    	friendRequest.setNote(note);
    	
    	return friendRequest;
    }
    
    /**
     * Like the allocations extension, this applies only to a bare available presence. It is
     * skipped when a urn:elvavo network extension is already attached.
     */
    public void addNetworkExtension(Context ctx){
        if (isOnOfflinePresence() && getType() == Type.available &&
                presence.getExtension("network", "urn:elvavo") == null) {
            presence.addExtension(createNetworkExtension(ctx));
        }
    }
    
    @Override
    public String getFrom() {
    	return presence.getFrom();
    }

    public String getLanguage() {
	return presence.getLanguage();
    }

    public Mode getMode() {
	// Throws if the Smack mode is null or has no constant of the same name here.
	return Mode.valueOf(presence.getMode().name());
    }

    public String getNote() {
    	return note;
    }
    
    public ElvavoPacketError getPacketError() {
        XMPPError packetError = presence.getError();
        if (packetError != null) {
            // Unlike ElvavoIQ, every error is wrapped anew, which sets its domain to XMPP.
            return new ElvavoPacketError(packetError);
        }
        else {
            return null;
        }
    }

	@Override
    public String getPacketID() {
    	return presence.getPacketID();
    }
	
    public Presence getPresence() {
        // Attaches any pending extensions before handing out the wrapped Presence itself. Later
        // changes made through this wrapper still reach the same object.
        addAllocationsExtension();
        addNoteExtension();
        return presence;
    }

    public int getPriority() {
	return presence.getPriority();
    }

    public String getStatus() {
	return presence.getStatus();
    }

    @Override
    public String getTo() {
    	return presence.getTo();	
    }

    public Type getType() {
	return Type.valueOf(presence.getType().name());
    }

    public boolean isAvailable() {
	return presence.isAvailable();
    }

    public boolean isAway() {
	return presence.isAway();
    }

    public boolean isOnOfflinePresence() {
        // True only when to and from are empty, language and status are null, and the type is
        // non-null, as for a presence from the no-argument constructor. Only such a presence gets
        // the allocations or network extension.
        return TextUtils.isEmpty(presence.getTo()) && TextUtils.isEmpty(presence.getFrom()) &&
                presence.getLanguage() == null &&
                presence.getStatus() == null &&
                presence.getType() != null;
    }

    public void setFrom(String from) {
	presence.setFrom(from);
    }

    public void setLanguage(String language) {
	presence.setLanguage(language);
    }

    public void setMode(ElvavoPresence.Mode mode) {

	// Throws IllegalArgumentException if Smack has no mode constant of that name.
	Presence.Mode presenceMode = Presence.Mode.valueOf(mode.name());
	presence.setMode(presenceMode);
    }

    public void setNote(String note) {
    	this.note = note;
    }
    
    public void setStatus(String status) {
	presence.setStatus(status);
    }
    
    public void setTo(String to) {
    	presence.setTo(to); 
    }

    public void setType(ElvavoPresence.Type type) {

	Presence.Type presenceType = Presence.Type.valueOf(type.name());

	presence.setType(presenceType);
    }

    public String toXML() {
        addAllocationsExtension();
        addNoteExtension();
	return presence.toXML().toString();
    }

	@Override
	public void setCustomTimeout(long millis) {
	}
}
