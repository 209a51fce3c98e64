/*
 * Backs a chat room's message list. It keeps an in-memory list of the room's messages in ascending
 * date order. It loads pages of messages from the SDK chat message manager on a dedicated
 * HandlerThread, and RxJava delivers the results to the view on the main thread. onCreate must run
 * first, because it creates the manager reference, the list, the subscription set and the thread,
 * and then loads the first page. The presenter registers as a message listener only after that
 * first page arrives, and it merges later incoming, outgoing and changed messages into the same
 * list. onDestroy detaches the listener, cancels pending Rx work and quits the thread.
 */
package com.m800.chat.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallMedia;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.call.M800CallType;
import com.m800.sdk.chat.IM800CallMessage;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.IM800EphemeralChatMessage;
import com.m800.sdk.chat.IM800MediaChatMessage;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.utils.BasePresenterImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

class ChatMessageListPresenterImpl extends BasePresenterImpl<ChatMessageListPresenter.View>
        implements ChatMessageListPresenter, IM800ChatMessageManager.Listener {

    private static final String TAG = ChatMessageListPresenterImpl.class.getSimpleName();
    /**
     * Number of messages requested per page. A page with fewer messages than this is reported to
     * the view as the end of history.
     */
    private static final int PAGE_SIZE = 20;

    private IM800ChatMessageManager chatMessageManager;
    private String roomID;
    /**
     * Created in onCreate and kept sorted oldest first. Row indexes sent to the view, and indexes
     * received back from clicks, refer to positions in this list.
     */
    private List<IM800ChatMessage> messages;
    private CompositeSubscription subscriptions;
    private HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper, so posted work runs off the main thread.
     */
    private Handler handler;

    private IM800ChatRoom.ChatRoomType roomType;

    /**
     * Orders messages oldest first by getDate. The identity check returns 0 for the same object
     * without comparing dates.
     */
    private Comparator<IM800ChatMessage> messageComparator = new Comparator<IM800ChatMessage>() {
        @Override
        public int compare(IM800ChatMessage lhs, IM800ChatMessage rhs) {
            if (lhs == rhs) {
                return 0;
            }
            return lhs.getDate().compareTo(rhs.getDate());
        }
    };

    ChatMessageListPresenterImpl(View view) {
        super(view);
        this.roomID = view.getRoomID();
        this.roomType = view.getRoomType();
    }

    /**
     * Defer postpones the SDK query until subscription, so it runs on the background looper rather
     * than on the calling thread. A null lastMessageID fetches the latest page. Any other ID
     * fetches the page relative to that message. Either way, the page is sorted oldest first
     * before it is emitted on the main thread.
     */
    private Observable loadMessages(final String lastMessageID) {
        return Observable.defer(new Func0<Observable<List<IM800ChatMessage>>>() {
            @Override
            public Observable<List<IM800ChatMessage>> call() {
                List<IM800ChatMessage> messages;
                if (lastMessageID == null) {
                    messages = chatMessageManager.getChatMessages(roomID, PAGE_SIZE,
                            true);
                    // Marking the room read and resending displayed receipts happens only on the
                    // path with no anchor message.
                    chatMessageManager.markAllChatMessagesAsRead(roomID);
                    chatMessageManager.resendDisplayedReceipts();
                } else {
                    messages = chatMessageManager.getChatMessages(roomID, PAGE_SIZE,
                            lastMessageID, true);
                }

                Collections.sort(messages, messageComparator);
                return Observable.just(messages);
            }
        })
                .subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void loadInitialMessages() {
        Subscription subscribe = loadMessages(null)
                .subscribe(new Action1<List<IM800ChatMessage>>() {
                    @Override
                    public void call(List<IM800ChatMessage> messages) {
                        // Both counts equal the page size, so steps is count minus one, clamped at
                        // zero. For example, 20 messages give 19 and an empty page gives 0.
                        final int chatMessageCount = messages.size();
                        final int unreadChatMessageCount = chatMessageCount;
                        final int steps = Math.max(unreadChatMessageCount - 1, 0);

                        // Register chat message listener after the initial set of the messages
                        // are loaded. This ensures onNewOutgoingChatMessage is called after
                        // the initial messages are loaded.
                        ChatMessageListPresenterImpl.this.chatMessageManager
                                .addChatMessageListener(roomID,
                                        ChatMessageListPresenterImpl.this);

                        // On both initial paths the list is empty at this point: onCreate creates
                        // it fresh and onMessagesCleared clears it first. The whole list is then
                        // handed to the view.
                        ChatMessageListPresenterImpl.this.messages.addAll(messages);
                        // The fourth argument is true when the page was short, for example 7 < 20,
                        // which signals there is no older history. The final true marks this as
                        // the initial load; loadMoreMessages passes false.
                        getView().onMessagesLoaded(
                                ChatMessageListPresenterImpl.this.messages,
                                0,
                                steps,
                                chatMessageCount < PAGE_SIZE,
                                true);
                    }
                });
        // Tracked so onDestroy can cancel a load that is still pending.
        subscriptions.add(subscribe);
    }

    /**
     * In a group room, the conference page opens for the room, whatever the message. Otherwise the
     * call goes to the other party: the sender of an incoming message or the recipient of an
     * outgoing one. An on-net audio+video message starts an audio and video call; other on-net
     * media start audio only. Any other call type places an off-net call.
     */
    private void startCall(IM800CallMessage callMessage) {
        if (roomType == IM800ChatRoom.ChatRoomType.GROUP) {
            getView().gotoConferenceCallPage(roomID);
        } else {
            M800CallMedia media = callMessage.getCallMedia();
            M800CallSessionManager manager = M800CallSessionManager.getInstance();
            String targetID;
            if (callMessage.getDirection() == IM800ChatMessage.Direction.Incoming) {
                targetID = callMessage.getSenderJID();
            } else {
                targetID = callMessage.getRecipientJID();
            }

            if (callMessage.getCallType() == M800CallType.ONNET) {
                if (media == M800CallMedia.AUDIO_VIDEO) {
                    manager.makeOnnetCall(targetID, IM800CallSession.Media.AUDIO,
                            IM800CallSession.Media.VIDEO);
                } else {
                    manager.makeOnnetCall(targetID, IM800CallSession.Media.AUDIO);
                }
            } else {
                manager.makeOffnetCall(targetID);
            }
        }
    }

    /**
     * The values are always logged. The viewer opens only for an incoming message with a positive
     * TTL, for example 10. A TTL of 0 or any outgoing message opens nothing.
     */
    private void showEphemeralViewer(IM800EphemeralChatMessage ephemeralChatMessage) {
        IM800ChatMessage.Direction direction = ephemeralChatMessage.getDirection();
        long ttl = ephemeralChatMessage.getTTL();
        Log.d(TAG, "Ephemeral direction = " + direction.name());
        Log.d(TAG, "Ephemeral ttl = " + ttl);

        // Demo only display incoming ephemeral message
        if (direction == IM800ChatMessage.Direction.Incoming && ttl > 0) {
            getView().launchEphemeralViewer(ephemeralChatMessage.getMessageID(), ttl);
        }
    }

    /**
     * Collects the non-empty URLs of every Image message in list order, and maps the clicked list
     * index to its position among those URLs. Example: for [Text, Image a, Image with empty URL,
     * Image b] and a click on index 3, urls is [a, b] and the gallery opens at 1. If the clicked
     * message has no URL, nothing opens.
     */
    private void showImageGallery(IM800MediaChatMessage clickedChatMessage, int clickedIndex) {
        String mediaFileURL = clickedChatMessage.getMediaFileURL();
        if (TextUtils.isEmpty(mediaFileURL)) {
            return;
        }

        ArrayList<String> urls = new ArrayList<>();
        // Stays 0 unless the clicked index is among the collected images.
        int finalClickedIndex = 0;
        for (int i = 0; i < messages.size(); i++) {
            IM800ChatMessage next = messages.get(i);
            if (next.getContentType() == IM800ChatMessage.ContentType.Image) {
                mediaFileURL = ((IM800MediaChatMessage) next).getMediaFileURL();
                if (!TextUtils.isEmpty(mediaFileURL)) {
                    urls.add(mediaFileURL);
                    if (i == clickedIndex) {
                        finalClickedIndex = urls.size() - 1;
                    }
                }
            }
        }

        getView().launchImageGallery(urls, finalClickedIndex);
    }

    private void showLocation(IM800ChatMessage message) {
        getView().launchMap(message.getLocation());
    }

    /**
     * Appends the message and then re-sorts, so a message dated earlier than the newest ends up at
     * its date position. The index reported to the view is the position after the sort, not the
     * end of the list.
     */
    private void addMessage(IM800ChatMessage message) {
        messages.add(message);
        Collections.sort(messages, messageComparator);
        int index = messages.indexOf(message);
        getView().onNewMessage(message, index);
    }

    @Override
    public void resendMessage(final IM800ChatMessage message) {
        // The resend runs on the background thread, and nothing is reported back to the view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                chatMessageManager.resendChatMessage(message.getMessageID());
            }
        });
    }

    @Override
    public void loadMoreMessages() {
        // Anchors on the oldest loaded message, which is at index 0 because the list is sorted
        // ascending. An empty list passes null, which takes the first-page path and also marks the
        // room as read.
        Subscription subData = loadMessages(messages.isEmpty() ? null :
                messages.get(0).getMessageID())
                .subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<IM800ChatMessage>>() {
                    @Override
                    public void call(List<IM800ChatMessage> messages) {
                        final int chatMessageCount = messages.size();
                        final int unreadChatMessageCount = chatMessageCount;
                        final int steps = Math.max(unreadChatMessageCount - 1, 0);

                        // The older page is prepended, so existing rows shift down by its size.
                        // The view receives only the new page, inserted at position 0 with the
                        // initial flag false.
                        ChatMessageListPresenterImpl.this.messages.addAll(0, messages);
                        getView().onMessagesLoaded(messages, 0, steps, chatMessageCount < PAGE_SIZE, false);
                    }
                });
        subscriptions.add(subData);
    }

    @Override
    public void onMessageClicked(int index) {
        // The index must lie within the list; an out-of-range index throws
        // IndexOutOfBoundsException.
        IM800ChatMessage clickedMessage = messages.get(index);
        IM800ChatMessage.ContentType contentType = clickedMessage.getContentType();

        // Each cast depends on the SDK returning the matching subtype for that content type.
        // Content types without a case are ignored.
        switch (contentType) {
            case Image:
                showImageGallery((IM800MediaChatMessage) clickedMessage, index);
                break;
            case Call: {
                startCall((IM800CallMessage) clickedMessage);
                break;
            }
            case Location:
                showLocation(clickedMessage);
                break;
            case Ephemeral: {
                showEphemeralViewer((IM800EphemeralChatMessage) clickedMessage);
                break;
            }
        }
    }

    @Override
    public void onMessageLongClicked(int index) {
        IM800ChatMessage message = messages.get(index);
        IM800ChatMessage.Status status = message.getStatus();
        IM800ChatMessage.ContentType contentType = message.getContentType();
        // The flags are positional. The first is always true. The second is true for a text, SMS,
        // image, audio, video or location message that is not processing, delivering or failed.
        // The third is true only for a failed outgoing message. Example: a failed outgoing text
        // gives {true, false, true}.
        boolean[] options = new boolean[]{
                true,
                (status != IM800ChatMessage.Status.OutgoingProcessing
                        && status != IM800ChatMessage.Status.OutgoingDelivering
                        && status != IM800ChatMessage.Status.OutgoingDeliveryFailed) &&
                        (contentType == IM800ChatMessage.ContentType.Text
                                || contentType == IM800ChatMessage.ContentType.SMS
                                || contentType == IM800ChatMessage.ContentType.Image
                                || contentType == IM800ChatMessage.ContentType.Audio
                                || contentType == IM800ChatMessage.ContentType.Video
                                || contentType == IM800ChatMessage.ContentType.Location),
                status == IM800ChatMessage.Status.OutgoingDeliveryFailed,
        };

        getView().showMessageOptions(message, options);
    }

    @Override
    public void deleteMessage(final IM800ChatMessage message) {
        // A removal succeeds when the SDK reports a positive count. On success, the main thread
        // looks up the row index before removing the message, so the view learns which position
        // disappeared.
        Subscription subData = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chatMessageManager.removeMessage(message.getMessageID()) > 0;
            }
        })
                .subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            int index = messages.indexOf(message);
                            messages.remove(message);
                            getView().onMessageRemoved(index);
                        }
                    }
                });
        subscriptions.add(subData);
    }

    @Override
    public void forwardMessage(final String messageID, final String targetRoomID, final IM800ChatRoom.ChatRoomType type) {
        Subscription subData = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Success means the SDK returned NO_ERROR. Any other result is dropped without
                // notifying the view.
                return M800ChatRoomError.NO_ERROR == chatMessageManager
                        .forwardChatMessage(messageID, targetRoomID);
            }
        })
                .subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            getView().onMessageForwarded(targetRoomID, type);
                        }
                    }
                });
        subscriptions.add(subData);
    }

    @Override
    public void onMessagesCleared() {
        // The listener is removed before reloading because loadInitialMessages registers it again
        // once the first page arrives. Without the removal, the presenter would hold two
        // registrations.
        messages.clear();

        chatMessageManager.removeChatMessageListener(this);
        loadInitialMessages();
    }

    @Override
    public void onNewIncomingChatMessage(IM800ChatMessage message, boolean handledQuietly) {
        // The handledQuietly flag is ignored; every incoming message is added.
        addMessage(message);
    }

    @Override
    public void onNewOutgoingChatMessage(IM800ChatMessage message) {
        addMessage(message);
    }

    @Override
    public void onAllMessagesRemoved(String roomJID) {

    }

    @Override
    public void onMessagesRemoved(String[] messageIDs) {

    }

    /**
     * Scans from the newest message back toward index 0 for the matching ID, then applies the
     * bundle to that message. If the update changed the date, the list is re-sorted and the new
     * position is looked up. Example: a message at 5 whose new date sorts it to 7 is reported as
     * (5, 7); an unchanged date reports the same index twice.
     */
    @Override
    public void onChatMessageDataChanged(String messageID, Bundle data) {
        IM800ChatMessage message = null;
        int newIndex = messages.size() - 1;
        int index;
        for (index = newIndex; index >= 0; index--) {
            message = messages.get(index);
            if (TextUtils.equals(messageID, message.getMessageID())) {
                newIndex = index;
                Date oldDate = message.getDate();
                message.updateData(data);
                Date newDate = message.getDate();
                if (!oldDate.equals(newDate)) {
                    Collections.sort(messages, messageComparator);
                    newIndex = messages.indexOf(message);
                }
                break;
            }
            // Resetting here means that a scan with no match ends with message null, so the view
            // is not notified.
            message = null;
        }

        if (message != null) {
            getView().onMessageContentUpdated(message, index, newIndex);
        }
    }

    @Override
    protected void onCreate() {
        // The thread must be started before its looper is read for the Handler and the schedulers.
        // The current room is set before the first load.
        chatMessageManager = M800SDK.getInstance().getChatMessageManager();
        // Each individual list call is synchronized. A compound sequence, such as add then sort
        // then indexOf, spans several calls.
        messages = Collections.synchronizedList(new ArrayList<IM800ChatMessage>());
        subscriptions = new CompositeSubscription();
        handlerThread = new HandlerThread(TAG + "-handler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        chatMessageManager.setCurrentChatRoomID(roomID);
        loadInitialMessages();
    }

    @Override
    protected void onDestroy() {
        // Clears the current room and stops callbacks. It then cancels pending loads, deletes and
        // forwards, and quits the thread, which drops any runnables still queued on it.
        chatMessageManager.setCurrentChatRoomID(null);
        chatMessageManager.removeChatMessageListener(this);
        subscriptions.unsubscribe();
        handlerThread.quit();
    }
}
