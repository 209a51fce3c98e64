/*
 * Subscribes to presence, message and IQ packets from the core connection and converts them into
 * events on the EventBus. start registers three typed listeners once the connection is ready. Each
 * listener casts its packet and calls the matching handle method. That method runs the packet
 * through parsers built by ServiceFactory or, for a ConferenceResponse IQ, builds a
 * MediaChangeEvent directly. stop removes all three listeners, and the started flag makes both
 * calls idempotent.
 */
package com.m800.sdk.conference.internal.service;

import com.m800.sdk.common.M800SDKInternal;
import com.m800.sdk.conference.internal.ConferenceConfig;
import com.m800.sdk.conference.internal.SbcInfo;
import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.MediaChangeEvent;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.factory.ServiceFactory;
import com.m800.sdk.conference.internal.service.extension.MessageParser;
import com.m800.sdk.conference.internal.service.iq.request.ConferenceResponse;
import com.m800.sdk.conference.internal.service.presence.PresenceParser;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPresence;
import com.elvavo.channel.packet.filter.ElvavoPacketTypeFilter;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.connect.object.IElvavoPacket;
import com.elvavo.connect.object.IElvavoPacketListener;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.PacketExtensionProvider;

public class ConferencePacketManager {

    private final static String TAG = "c";

    private boolean started = false;

    private Logger2 logger;

    private EventBus eventBus;

    private M800SDKInternal sdk;

    private MessageListener messageListener;

    private PresenceListener presenceListener;

    private IqListener iqListener;

    private ConferenceConfig config;

    /**
     * These are raw sets of MessageParser and PresenceParser objects, and their iteration order is
     * unspecified. Unlike the notification handlers, every parser sees each packet.
     */
    private Set messageParsers;

    private Set presenceParsers;

    public ConferencePacketManager(M800SDKInternal sdk, EventBus eventBus, ServiceFactory serviceFactory,
                                   ConferenceConfig config, Logger2 logger) {
        this.logger = logger;
        this.eventBus = eventBus;
        this.sdk = sdk;
        messageListener = new MessageListener();
        presenceListener = new PresenceListener();
        iqListener = new IqListener();
        this.config = config;

        messageParsers = new HashSet();

        messageParsers.add(serviceFactory.newJoinedParser());
        messageParsers.add(serviceFactory.newMediaParser());

        presenceParsers = new HashSet();
        // The media service object is used as a PresenceParser; handlePresence casts it to that
        // type.
        presenceParsers.add(serviceFactory.newMediaService());
    }

    /**
     * Passes straight through to the SDK, whether or not the listeners are started.
     */
    public void addExtensionProvider(String elementName, String namespace, PacketExtensionProvider provider) {
        sdk.addExtensionProvider(elementName, namespace, provider);
    }

    public void stop() {
        if (started) {
            started = false;
            sdk.removePacketListener(presenceListener);
            sdk.removePacketListener(messageListener);
            sdk.removePacketListener(iqListener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    void handleMessage(ElvavoMessage message) {
        Event event;
        logger.debug(TAG, "message:" + message.getBody());

        for (Object o : messageParsers) {
            MessageParser messageParser = (MessageParser) o;
            // Every parser runs on each message and each non-null result is posted, so one message
            // can yield several events.
            if ((event = messageParser.parse(message)) != null) {
                eventBus.post(event);
            }
        }
    }

    public void start() {
        // If the connection is not ready, start does nothing and leaves started false, so it has
        // to be called again once the connection is ready.
        if (!started && sdk.isElvavoConnectReady()) {
            // Each listener gets a filter for its packet class; the listeners still check the type
            // with instanceof before casting.
            ElvavoPacketTypeFilter packetFilter = new ElvavoPacketTypeFilter(Presence.class);
            sdk.addPacketListener(presenceListener, packetFilter);

            packetFilter = new ElvavoPacketTypeFilter(Message.class);
            sdk.addPacketListener(messageListener, packetFilter);

            packetFilter = new ElvavoPacketTypeFilter(ElvavoIQ.class);
            sdk.addPacketListener(iqListener, packetFilter);

            started = true;
        }
    }

    void handlePresence(ElvavoPresence presence) {
        Event event;
        logger.debug(TAG, "presence:" + presence.getStatus());

        String[] parts = presence.getFrom().split("@");

        boolean inConferenceDomain = false;
        String roomId = null;

        // Only presences from the carrier's conference domain are handled.
        if (parts.length == 2) {
            roomId = parts[0];
            inConferenceDomain = parts[1].equals("conf." + sdk.getM800SDK().getCarrier());
        }

        if (inConferenceDomain) {
            for (Object o : presenceParsers) {
                PresenceParser presenceParser = (PresenceParser) o;

                if ((event = presenceParser.parse(presence, roomId)) != null) {
                    eventBus.post(event);
                }
            }
        }
    }

    void handleConferenceResponse(ConferenceResponse response) {
        // Copies the response's owner, session type, conference id, participant count and room
        // name into an SbcInfo. The owner becomes the host and the session type becomes the
        // domain.
        SbcInfo sbcInfo = new SbcInfo.Builder()
                .setHost(response.getOwner())
                .setDomain(response.getSessionType())
                .addAllAllocations(response.getConferenceId(), response.getParticipantCount(), response.getRoomName())
                .build2();

        // Posted for every ConferenceResponse that reaches the IQ listener, with no room or domain
        // check.
        MediaChangeEvent event = new MediaChangeEvent(response.getCallType(), sbcInfo, response.getMedia());
        eventBus.post(event);
    }

    private class PresenceListener implements IElvavoPacketListener {

        @Override
        public void process(String packetId, IElvavoPacket packet) {
            // Packets of any other type are dropped without logging.
            if (packet instanceof ElvavoPresence) {
                ElvavoPresence presence = (ElvavoPresence) packet;
                handlePresence(presence);
            }
        }
    }

    private class MessageListener implements IElvavoPacketListener {

        @Override
        public void process(String packetId, IElvavoPacket packet) {
            if (packet instanceof ElvavoMessage) {
                ElvavoMessage message = (ElvavoMessage) packet;
                handleMessage(message);
            }
        }
    }

    private class IqListener implements IElvavoPacketListener {

        @Override
        public void process(String packetId, IElvavoPacket packet) {
            // Only ConferenceResponse IQs are handled. Other ElvavoIQ packets are ignored.
            if (packet instanceof ConferenceResponse) {
                handleConferenceResponse((ConferenceResponse) packet);
            }
        }
    }
}
