package com.elvavo.chat;

import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.database.ElvavoDatabase;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Chat server domains, built from the configured carrier value.
 */
public class ChatDomains {
    /**
     * Whether the bare form of the given JID is the team JID.
     */
    public static boolean isTeamJid(@Nonnull String jid) {
        // The comparison ignores case, so a JID that differs from the team JID only in letter case
        // still matches.
        jid = StringUtils.parseBareAddress(jid);
        return getTeamDomain().equalsIgnoreCase(jid);
    }

    @Nonnull
    public static String getTeamDomain() {
        String carrierCode = ElvavoDatabase.CurrencyConfig.userCarrier.value();
        return "team@" + (carrierCode == null ? "chat.example" : carrierCode);
    }

    public static String getSmsDomain() {
        String carrierCode = ElvavoDatabase.CurrencyConfig.userCarrier.value();
        // Same carrier fallback as the team domain. For example, carrier "x.com" gives
        // "sms.x.com".
        return "sms." + (carrierCode == null ? "chat.example" : carrierCode);
    }

    /**
     * Domain for multicast chat.
     */
    public static String getMulticastDomain() {
        String carrierCode = ElvavoDatabase.CurrencyConfig.userCarrier.value();
        return "multicast." + (carrierCode == null ? "chat.example" : carrierCode);
    }

    /**
     * Room key of an address and a chat type, so the same address can have one room for each chat type.
     */
    public static String formatRoomKey(@Nonnull String jid, @Nonnull ElvavoChatType type) {
        // Only SMS addresses that contain "@" go through StringUtils.parseName. Addresses of other types are kept
        // exactly as given.
        if (type == ElvavoChatType.SMS && jid.contains("@")) {
            jid = StringUtils.parseName(jid);
        }
        // For example, "123" with type SMS gives "123(SMS)".
        return jid + "(" + type.name() + ")";
    }
}
