/*
 * Sends presences, messages and IQ requests over the subclass's Smack connection and routes
 * replies back to per-request listeners. Public send methods check the connection and return an
 * ElvavoError code at once, while the actual send runs later on the subclass's executor through
 * sendRaw. A request with a listener registers a OnceListener and schedules a timeout on the
 * shared timer, and whichever of reply, timeout or send failure comes first alone reaches the
 * listener. Separately, attachListener fans every incoming packet out to the inherited registry's
 * listeners.
 */
package com.elvavo.channel;

import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPresence;
import com.elvavo.channel.packet.OfflineFetchIQ;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.muc.ChatMessageConverter;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.packet.element.DisplayedReceiptElement;
import com.elvavo.connect.object.IElvavoPacket;
import com.elvavo.connect.object.IElvavoPacketListener;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.type.ElvavoError;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;

public abstract class ElvavoChannel extends ChannelBase {
    private static final String LOG_TAG2 = "e";

    /**
     * Single timer that runs every response timeout for this channel; reset cancels it, which
     * drops any timeouts still pending.
     */
    private Timer timer = new Timer();

    /**
     * Availability from the last on/offline presence the server answered: null until one is
     * confirmed, then true for available and false for unavailable. sendPresence uses it to reject
     * a repeat of the same state.
     */
    Boolean lastOnlineState;

    private ChatMessageConverter messageConverter = new ChatMessageConverter();

    private PacketListener packetListener = null;

    ElvavoChannel() {}

    abstract protected org.jivesoftware.smack.tcp.ElvavoXMPPTCPConnection getConnection();

    abstract public boolean isConnected();

    abstract public boolean isSessionActive();

    public int sendInitialPacket() {
        // The offline fetch goes out without a listener, so no reply or timeout is reported for
        // it.
        if (!TextUtils.isEmpty(ElvavoDatabase.UserSettings2.getCurrentUser())) {
            return sendPacket(new OfflineFetchIQ(), null);
        } else {
            return ElvavoError.UNKNOWN_USER.code();
        }
    }

    int sendPacket(Packet packet, IElvavoPacketListener listener) {
        return sendPacketAsync(packet, listener, null, getConfig().getServerTime());
    }

    protected abstract ExecutorService getExecutor();

    void attachListener(XMPPConnection connection) {
        if (packetListener == null) {
            packetListener = new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    Map<IElvavoPacketListener, FilteredPacketListener> listeners = getListeners();
                    for (FilteredPacketListener l : listeners.values()) {
                        l.dispatch(packet.getPacketID(), packet);
                    }
                }
            };
        }
        // Registered with a null filter so every incoming packet reaches the dispatcher; each
        // registry entry then applies its own filter in dispatch.
        connection.addPacketListener(packetListener, null);
    }

    public int sendIQ(@Nonnull final ElvavoIQ iq, @Nullable final ElvavoIQCallback callback) {
        final String requestId = iq.getPacketID();
        // Without a callback the listener stays null, and sendRaw then sends the IQ without
        // waiting for any reply.
        IElvavoPacketListener listener = null;
        if (callback != null) {
            listener = new IElvavoPacketListener() {
                @Override
                public void process(String packetId, IElvavoPacket packet) {
                    try {
                        // Checks run in order: a timeout error, then a reply whose id differs from
                        // the request's, then a reply that is not an ElvavoIQ, then an IQ of type
                        // ERROR; only a matching non-error IQ reaches complete.
                        if (packet.getPacketError() != null && packet.getPacketError().getElvavoError() == ElvavoError.SDK_TIMEOUT) {
                            callback.error(ElvavoIQ.newIQError(ElvavoError.SDK_TIMEOUT));
                        } else if (requestId != null && !requestId.equals(packetId)) {
                            Log.e(LOG_TAG2, "sendIQ:packetID is not equal");
                            ElvavoIQ IQResponse = ElvavoIQ.newIQError(ElvavoError.PACKET_ID_NOT_EQUAL);
                            callback.error(IQResponse);
                        } else if (!(packet instanceof ElvavoIQ)) {
                            Log.e(LOG_TAG2, "sendIQ:response is not ElvavoIQ :" + packet.getClass().getName());
                            ElvavoIQ IQResponse = ElvavoIQ.newIQError(ElvavoError.INVALID_PACKET);
                            callback.error(IQResponse);
                        } else {
                            ElvavoIQ IQResponse = (ElvavoIQ) packet;
                            if (IQResponse.getType().equals(IQ.Type.ERROR)) {
                                callback.error(IQResponse);
                            } else {
                                callback.complete(packetId, IQResponse);
                            }
                        }
                    } catch (Throwable e) {
                        // Anything the callback throws is logged and swallowed, so it cannot
                        // escape into the timer or connection thread that delivered the reply.
                        Log.e(LOG_TAG2, "Error on sending call back!", e);
                    }
                }
            };
        }
        // A negative custom timeout means none was set, and the config's default reply timeout is
        // used; with ServerConfig's constructor defaults that is 60000 ms.
        long timeout = iq.getCustomTimeout();
        if (timeout < 0) {
            timeout = getConfig().getServerTime();
        }
        return sendPacketAsync(iq, listener, null, timeout);
    }

    /**
     * Connection listener for one request. The responded flag is shared with the timeout task and
     * the send-failure path in sendRaw, and whichever sets it first is the only one to notify the
     * wrapped listener.
     */
    private static class OnceListener implements PacketListener {
        private final IElvavoPacketListener listener;
        private final PacketFilter filter;
        private final AtomicBoolean responded;

        private OnceListener(IElvavoPacketListener listener, PacketFilter filter) {
            this.listener = listener;
            this.filter = filter;
            this.responded = new AtomicBoolean(false);
        }

        @Override
        public void processPacket(Packet packet) {
            // The flag is claimed before conversion, so a filtered packet that dispatch cannot
            // convert still ends the wait and the timeout later reports nothing. The listener
            // stays on the connection until the timeout task removes it, and later packets are
            // ignored here.
            if (responded.compareAndSet(false, true)) {
                String packetID = packet.getPacketID();
                FilteredPacketListener listener = new FilteredPacketListener(this.listener, this.filter);
                listener.dispatch(packetID, packet);
            }
        }
    }

    private int sendPacketAsync(final Packet packet, final IElvavoPacketListener listener
            , final PacketFilter filter, final long timeout) {
        // Only this synchronous check can make the returned code an error; once the task is queued
        // NO_ERROR is returned, and later failures arrive through the listener only.
        if (!isConnected()) {
            Log.e(LOG_TAG2, "CAN NOT send packet, No connected to server now");
            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }

        //Async
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // A listener with no filter is matched by the request's packet id, so the reply
                // must carry the same id; sendMessage passes its own receipt filter instead.
                if (listener != null && filter == null) {
                    PacketFilter f = new PacketIDFilter(packet.getPacketID());
                    sendRaw(packet, listener, f, timeout);
                } else {
                    sendRaw(packet, listener, filter, timeout);
                }
            }
        });
        return ElvavoError.NO_ERROR.code();
    }

    private void scheduleTimeout(final OnceListener listener, long timeout, final String packetId) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The listener is removed whether or not a reply came, since OnceListener never
                // removes itself; only if the flag is still unset does the request fail with
                // SDK_TIMEOUT.
                getConnection().removePacketListener(listener);
                if (listener.responded.compareAndSet(false, true)) {
                    Log.d(LOG_TAG2, "Request id:" + packetId + " the response is null, send the service_unavailable error");
                    notifyError(ElvavoError.SDK_TIMEOUT, packetId, listener.listener);
                }
            }
        }, timeout);
    }

    /**
     * The error IQ carries the request's packet id, so sendIQ's id comparison accepts it as the
     * reply to that request.
     */
    private void notifyError(ElvavoError elvavoError, String packetID, IElvavoPacketListener listener) {
        ElvavoIQ IQ = ElvavoIQ.newIQError(elvavoError);
        IQ.setPacketID(packetID);
        listener.process(packetID, IQ);
    }

    private void sendRaw(Packet packet, IElvavoPacketListener listener, PacketFilter filter, long timeout) {

        String packetID = packet.getPacketID();
        XMPPConnection connection;
        // Checked again because this runs on the executor some time after sendPacketAsync's check,
        // and the connection may have dropped in between.
        if (!isConnected()) {
            Log.e(LOG_TAG2, "Channel is not connected!");
            if (listener != null) {
                notifyError(ElvavoError.NOT_CONNECTED_SERVER, packetID, listener);
            }
            return;
        }

        connection = getConnection();

        OnceListener onceListener = null;
        // The listener and its timeout are set up before sending, so a reply that arrives
        // immediately is not missed.
        if (listener != null && filter != null) {
            onceListener = new OnceListener(listener, filter);
            connection.addPacketListener(onceListener, filter);
            scheduleTimeout(onceListener, timeout, packetID);
        }
        try {
            connection.sendPacket(packet);
        } catch (Exception e) {
            Log.e(LOG_TAG2, "Failed to send request or process response:", e);
            if (onceListener != null) {
                // Claiming the flag first stops the pending timeout task from reporting a second
                // error for the same request.
                onceListener.responded.set(true);
                notifyError(ElvavoError.NOT_CONNECTED_SERVER, packetID, listener);
            }
        }
    }

    /**
     * Two gates return ILLEGAL_STATE: an on/offline presence matching lastOnlineState, for example
     * an available presence while it is true, and an unavailable presence while the stored
     * presenceUserAvailable flag is false, which is also its value when unset.
     */
    public int sendPresence(@Nonnull final ElvavoPresence presence) {
        // Prevent duplicate online/offline presence
        if (presence.isOnOfflinePresence()
                && lastOnlineState != null
                && lastOnlineState == (presence.getType() == ElvavoPresence.Type.available)) {
            Log.i(LOG_TAG2, "Already send a online/offline presence to server. Last is online : " + lastOnlineState);
            return ElvavoError.ILLEGAL_STATE.code();
        }

        Boolean resultPresenceUserAvailable  = ElvavoDatabase.PresenceSettings.presenceUserAvailable.booleanValue(false);
        if (presence.getType() == ElvavoPresence.Type.unavailable ? resultPresenceUserAvailable : true) {
            return sendPacket(presence.getPresence(), new IElvavoPacketListener() {
                @Override
                public void process(String packetId, IElvavoPacket packet) {
                    // Only a real presence reply updates state; a timeout or send error arrives as
                    // an ElvavoIQ, so lastOnlineState and the stored flag stay as they were.
                    if (packet instanceof Presence || packet instanceof ElvavoPresence) {
                        if (presence.isOnOfflinePresence()) {
                            lastOnlineState = presence.getType() == ElvavoPresence.Type.available;

                            // Set state in database if response is received
                            if (presence.getType() == ElvavoPresence.Type.available) {
                                ElvavoDatabase.PresenceSettings.presenceUserAvailable.set(true);
                            } else if (presence.getType() == ElvavoPresence.Type.unavailable) {
                                ElvavoDatabase.PresenceSettings.presenceUserAvailable.set(false);
                            }
                        }
                    }
                }
            });
        } else {
            Log.i(LOG_TAG2, "Already send a online/offline presence to server");
            return ElvavoError.ILLEGAL_STATE.code();
        }
    }

    /**
     * Sends with the caller's listener and skips both the duplicate check and the stored-state
     * update.
     */
    public int sendPresence(ElvavoPresence presence, IElvavoPacketListener listener) {
        return sendPacket(presence.getPresence(), listener);
    }

    public int sendMessage(ElvavoMessage message) {
        if (message != null) {
            // The sender is set to the connection's current user before conversion, so any from
            // value set by the caller is overwritten.
            message.setFrom(getConnection().getUser());
            return sendPacket(messageConverter.convert(message), null);
        }
        return ElvavoError.INVALID_PACKET.code();
    }

    public int sendMessage(ElvavoMessage message, @Nonnull IElvavoPacketListener listener) {
        if (message != null) {
            message.setFrom(getConnection().getUser());
            final String messageId = message.getMessageId();
            // A message counts as the reply only when it carries a server or client receipt whose
            // id equals this message's id; the server receipt is checked first.
            PacketFilter filter = new PacketFilter() {
                @Override
                public boolean accept(Packet packet) {
                    if (packet instanceof Message) {
                        MessageElementType elementType = MessageElementType.SERVER_RECEIPT;
                        PacketExtension e = packet.getExtension(elementType.getName(), elementType.getNamespace());
                        if (e != null && TextUtils.equals(messageId, ((DisplayedReceiptElement) e).getIdValue())) {
                            return true;
                        }
                        elementType = MessageElementType.CLIENT_RECEIPT;
                        e = packet.getExtension(elementType.getName(), elementType.getNamespace());
                        return e != null && TextUtils.equals(messageId, ((DisplayedReceiptElement) e).getIdValue());
                    }
                    return false;
                }
            };
            // The message's own custom timeout is passed as is, without the default that sendIQ
            // substitutes for a negative value.
            return sendPacketAsync(messageConverter.convert(message), listener, filter, message.getCustomTimeout());
        }
        return ElvavoError.INVALID_PACKET.code();
    }

    @Override
    protected void reset() {
        super.reset();
        timer.cancel();
    }
}
