/*
 * Maps push-notification kinds to a short dotted type code and a longer dotted alias, and resolves
 * incoming strings back to a constant. fromString first tries an exact, case-insensitive match on
 * either string across all constants in declaration order. It then runs a case-sensitive prefix
 * test against ElvavoUpdate's type and alias, and otherwise returns the Unkonwn fallback.
 * isEchoNotification singles out the four Echo constants. Every constant's two strings are final
 * and fixed at construction.
 */
package com.elvavo.notification;

import javax.annotation.Nonnull;

public enum ElvavoPushNotificationType {
    /**
     * Each constant passes its type code first and its alias second. fromString matches either
     * one, so neither string may repeat one from another constant, or the constant listed earlier
     * always wins.
     */
    NewJoiner("c.m.n.n.j", "com.elvavo.notification.new.joiner"),
    NewJoinerSocial("c.m.n.n.j.s", "com.elvavo.notification.new.joiner.social"),
    PromotionalWelcome("c.m.n.p.w", "com.elvavo.notification.promotional.welcome"),

    /**
     * Call kinds; the Social variants have their own codes, so a social call never resolves to the
     * plain constant.
     */
    IncomingCall("c.m.n.i.c", "com.elvavo.notification.incoming.call"),
    IncomingCallSocial("c.m.n.i.s.c", "com.elvavo.notification.incoming.social.call"),
    MissedCall("c.m.n.m.c", "com.elvavo.notification.missed.call"),
    MissedCallSocial("c.m.n.m.s.c", "com.elvavo.notification.missed.social.call"),
    AnsweredCall("c.m.n.a.c", "com.elvavo.notification.answered.call"),
    AnsweredCallSocial("c.m.n.a.s.c", "com.elvavo.notification.answered.social.call"),
    CallTerminated("c.m.n.t.c", "com.elvavo.notification.terminated.call"),
    IncomingWidgetCall("c.m.n.w.i.c", "com.elvavo.notification.widget.incoming.call"),
    MissedWidgetCall("c.m.n.w.m.c", "com.elvavo.notification.widget.missed.call"),
    MissedConferenceCall("c.m.n.c.c.m", "com.elvavo.notification.conference.call.missed"),
    TerminatedConferenceCall("c.m.n.c.c.t", "com.elvavo.notification.conference.call.terminated"),

    /**
     * Each incoming message kind comes as a plain and Social pair whose codes differ by an extra
     * segment, e.g. IncomingFile "c.m.n.i.f" and IncomingFileSocial "c.m.n.i.s.f".
     */
    IncomingMessage("c.m.n.i.m", "com.elvavo.notification.incoming.message"),
    IncomingMessageSocial("c.m.n.i.s.m", "com.elvavo.notification.incoming.social.message"),
    IncomingFile("c.m.n.i.f", "com.elvavo.notification.incoming.file"),
    IncomingFileSocial("c.m.n.i.s.f", "com.elvavo.notification.incoming.social.file"),
    IncomingImage("c.m.n.i.i.f", "com.elvavo.notification.incoming.image.file"),
    IncomingImageSocial("c.m.n.i.s.i.f", "com.elvavo.notification.incoming.social.image.file"),
    IncomingAudio("c.m.n.i.a.f", "com.elvavo.notification.incoming.audio.file"),
    IncomingAudioSocial("c.m.n.i.s.a.f", "com.elvavo.notification.incoming.social.audio.file"),
    IncomingVideo("c.m.n.i.v.f", "com.elvavo.notification.incoming.video.file"),
    IncomingVideoSocial("c.m.n.i.s.v.f", "com.elvavo.notification.incoming.social.video.file"),
    IncomingEphemeral("c.m.n.i.i.e", "com.elvavo.notification.incoming.image.ephemeral"),
    IncomingEphemeralSocial("c.m.n.i.s.i.e", "com.elvavo.notification.incoming.social.image.ephemeral"),
    IncomingSticker("c.m.n.i.s", "com.elvavo.notification.incoming.sticker"),
    IncomingStickerSocial("c.m.n.i.s.s", "com.elvavo.notification.incoming.social.sticker"),
    IncomingVoiceSticker("c.m.n.i.v", "com.elvavo.notification.incoming.voice_sticker"),
    IncomingVoiceStickerSocial("c.m.n.i.s.v", "com.elvavo.notification.incoming.social.voice_sticker"),
    IncomingAnimation("c.m.n.i.a", "com.elvavo.notification.incoming.animation"),
    IncomingAnimationSocial("c.m.n.i.s.a", "com.elvavo.notification.incoming.social.animation"),
    IncomingOnlineAudio("c.m.n.i.o.a", "com.elvavo.notification.incoming.online.audio"),
    IncomingOnlineAudioSocial("c.m.n.i.s.o.a", "com.elvavo.notification.incoming.social.online.audio"),
    IncomingOnlineVideo("c.m.n.i.o.v", "com.elvavo.notification.incoming.online.video"),
    IncomingOnlineVideoSocial("c.m.n.i.s.o.v", "com.elvavo.notification.incoming.social.online.video"),

    /**
     * Only these four constants count as echo notifications in isEchoNotification.
     */
    EchoText("c.m.n.e.m.t", "com.elvavo.notification.echo.message.text"),
    EchoFile("c.m.n.e.m.f", "com.elvavo.notification.echo.message.file"),
    EchoEphemeral("c.m.n.e.m.e", "com.elvavo.notification.echo.message.ephemeral"),
    EchoDisplayedReceipt("c.m.n.e.r.d", "com.elvavo.notification.echo.receipt.displayed"),

    /**
     * The channel kinds have no Social variants.
     */
    IncomingChannelMessage("c.m.n.c.m", "com.elvavo.notification.channel.message"),
    IncomingChannelFile("c.m.n.c.f", "com.elvavo.notification.channel.file"),
    IncomingChannelImage("c.m.n.c.i.f", "com.elvavo.notification.channel.image.file"),
    IncomingChannelAudio("c.m.n.c.a.f", "com.elvavo.notification.channel.audio.file"),
    IncomingChannelVideo("c.m.n.c.v.f", "com.elvavo.notification.channel.video.file"),
    IncomingChannelEphemeral("c.m.n.c.i.e", "com.elvavo.notification.channel.image.ephemeral"),
    IncomingChannelSticker("c.m.n.c.s", "com.elvavo.notification.channel.sticker"),
    IncomingChannelVoiceSticker("c.m.n.c.v", "com.elvavo.notification.channel.voice_sticker"),
    IncomingChannelAnimation("c.m.n.c.a", "com.elvavo.notification.channel.animation"),
    IncomingChannelOnlineAudio("c.m.n.c.o.a", "com.elvavo.notification.channel.online.audio"),
    IncomingChannelOnlineVideo("c.m.n.c.o.v", "com.elvavo.notification.channel.online.video"),
    IncomingChannelInvite("c.m.n.c.i", "com.elvavo.notification.channel.invite"),
    IncomingChannelInviteAdmin("c.m.n.c.i.a", "com.elvavo.notification.channel.invite.admin"),

    GiftSent("c.m.n.s.g.s", "com.elvavo.notification.store.gift.sent"),
    SocialGiftSent("c.m.n.s.g.s.s", "com.elvavo.notification.store.gift.social.sent"),
    GiftReceived("c.m.n.s.g.r", "com.elvavo.notification.store.gift.received"),
    SocialGiftReceived("c.m.n.s.g.s.r", "com.elvavo.notification.store.gift.social.received"),

    /**
     * These aliases contain the echo segment, but isEchoNotification does not treat these
     * constants as echo notifications.
     */
    UserProfileUpdated("c.m.n.e.p.u" , "com.elvavo.notification.echo.profile.updated"),
    UserPreferencesUpdated("c.m.n.e.pref.u", "com.elvavo.notification.echo.preferences.updated"),
    GroupPersonalPropertiesUpdated("c.m.n.e.g.p.p.u", "com.elvavo.notification.echo.group.personal.properties.updated"),

    IncomingFriendRequest("c.m.n.i.f.r", "com.elvavo.notification.incoming.friend.request"),

    DeviceRegistration("c.m.n.d.r", "com.elvavo.notification.device.registration"),
    SyncAddressBook("c.m.n.a.b.s.r", "com.elvavo.notification.address.book.sync.request"),

    BalanceInfo("c.m.n.b.i", "com.elvavo.notification.balance.info"),

    ProfileUpdate("c.m.n.p.u", "com.elvavo.notification.profile.update"),

    SocialAlert("c.m.n.e.p.a", "com.elvavo.notification.external.page.alert"),

    EarnCreditUpdate("c.m.n.p.m", "com.elvavo.notification.promotional.manualtopup"),

    CustomMessage("c.m.n.c", "com.elvavo.notifications.custom"),

    // VSF
    CreditClaimed("c.m.n.p.v.c.c", "com.elvavo.notification.promotional.vsf.credit.claim"),

    /**
     * Besides its exact codes, any otherwise unmatched value that starts with this type or alias
     * resolves here, e.g. "c.m.n.m.x". MissedCall's code "c.m.n.m.c" also starts with it, but the
     * exact match finds MissedCall first.
     */
    ElvavoUpdate("c.m.n.m", "com.elvavo.notification.mmm"),
    /**
     * This is the fallback for any value that neither matches exactly nor carries the ElvavoUpdate
     * prefix. The constant name is part of name() and valueOf, so its spelling is significant.
     */
    Unkonwn("c.m.n.unknown", "com.elvavo.notification.unknown");

    /**
     * Short code and alias; both are set once in the constructor and compared by fromString.
     */
    private final String type;
    private final String alias;

    ElvavoPushNotificationType(String type, String alias) {
        this.type = type;
        this.alias = alias;
    }

    /**
     * Walks values() in declaration order and returns the first constant whose type or alias
     * equals value ignoring case, so "C.M.N.B.I" gives BalanceInfo. Only then does the prefix test
     * run, and that test is case-sensitive: "C.M.N.M.X" misses it and falls to Unkonwn, while
     * "c.m.n.m.x" gives ElvavoUpdate. A null value gets past the loop because equalsIgnoreCase
     * returns false for null, and then throws NullPointerException at startsWith.
     */
    public static ElvavoPushNotificationType fromString(@Nonnull String value) {
        for (ElvavoPushNotificationType t : ElvavoPushNotificationType.values()) {
            if (t.getType().equalsIgnoreCase(value) || t.getAlias().equalsIgnoreCase(value))
                return t;
        }

        // Values prefixed with the ElvavoUpdate type or alias map to ElvavoUpdate
        if (value.startsWith(ElvavoUpdate.getType()) ||
                value.startsWith(ElvavoUpdate.getAlias())) {
            return ElvavoUpdate;
        }

        // Reached for any value that matches no code or alias and lacks the ElvavoUpdate prefix,
        // including an empty string.
        return Unkonwn;
    }

    public String getAlias() {
        return alias;
    }

    public String getType() {
        return type;
    }

    /**
     * Reference comparison is enough because each enum constant is a single instance.
     */
    public boolean isEchoNotification() {
        return this == EchoFile ||
                this == EchoDisplayedReceipt ||
                this == EchoText ||
                this == EchoEphemeral;
    }

}
