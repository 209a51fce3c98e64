/*
 * Drives the view of a multi-user chat room. It loads the room's name and read-only flag, checks
 * whether conferencing is supported, and pushes input-box, info-panel and call-button state to the
 * view. Callbacks from the room manager and the conference manager change the same readOnly and
 * conferenceSupported fields, which updateCallEnabled combines into the call-button state.
 * Chat-state events keep a map of typing users, whose names arrive later from the profile cache.
 * Listeners are added in the constructor when the lifecycle is at least CREATED; onDestroy removes
 * them and cancels every subscription.
 */
package com.m800.chat;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.m800.chat.utils.ChatRoomUtils;
import com.m800.conference.BaseConferenceListener;
import com.m800.contact.UserProfileCache;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.conference.M800ConferenceManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.utils.BasePresenterImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class MucPresenterImpl extends BasePresenterImpl<ChatRoomPresenter.View> implements ChatRoomPresenter, IM800ChatMessageManager.ChatStateListener {

    private String roomId;
    /**
     * Comes from the loaded room and is forced true when the current user leaves; while true,
     * input, info panel and calls are off.
     */
    private boolean readOnly;
    /**
     * True when the room reports at least one media channel.
     */
    private boolean conferenceSupported;

    /**
     * Holds every async subscription so that onDestroy can cancel them all in one call.
     */
    private CompositeSubscription subscriptions;
    /**
     * Keys are the JIDs of users who are typing; a value stays null until that user's profile name
     * arrives.
     */
    private Map typingUsers;

    private IM800MultiUserChatRoomManager chatRoomManager;
    private M800ConferenceManager conferenceManager;

    /**
     * The same listener is registered with both the chat room manager and the conference manager.
     * Only onMediaChannelsChanged compares the incoming room id with this presenter's room.
     */
    private BaseConferenceListener conferenceListener = new BaseConferenceListener() {

        @Override
        public void onChatRoomRemoved(String roomId) {
            getView().exit();
        }

        @Override
        public void onCurrentUserLeft(String roomId) {
            // The room is made read-only locally without a reload, so input, panel and call button
            // switch off at once.
            readOnly = true;
            updateRoomState();
        }

        @Override
        public void onGroupNameChanged(String roomId, String name) {
            getView().onRoomNameUpdated(name);
        }

        @Override
        public void onMediaChannelsChanged(String roomId, List mediaChannels) {
            if (TextUtils.equals(roomId, MucPresenterImpl.this.roomId)) {
                // An empty channel list disables calls; for example, [] gives false and the call
                // button turns off.
                conferenceSupported = !mediaChannels.isEmpty();
                updateCallEnabled();
            }
        }

        @Override
        public void onMemberJoined(String roomId, IM800MultiUserChatRoomParticipant participant) {
            // A join reloads the room so the read-only flag and view state follow the room itself.
            onResume();
        }
    };

    MucPresenterImpl(ChatRoomPresenter.View view, String roomId, Context context) {
        super(view);

        this.roomId = roomId;
        subscriptions = new CompositeSubscription();
        typingUsers = new HashMap();
        chatRoomManager = M800SDK.getInstance().getMultiUserChatRoomManager();
        conferenceManager = M800ConferenceManager.getInstance(context);

        // Listeners are added only from CREATED onward, but onDestroy removes them
        // unconditionally.
        if (getLifeCycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            chatRoomManager.addChatRoomListener(this.roomId, conferenceListener);
            M800SDK.getInstance().getChatMessageManager().addChatStateListener(this.roomId, this);
            conferenceManager.addListener(conferenceListener);
        }

        // Runs the first load at once when the view is already resumed.
        if (getLifeCycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            onResume();
        }
    }

    /**
     * Sends names in HashMap order, not in typing order; users whose profile is still loading
     * appear as null entries.
     */
    private void updateTypingStatus() {
        Collection names = typingUsers.values();
        getView().onTypingStatusChanged((String[]) names.toArray(new String[names.size()]));
    }

    private void updateCallEnabled() {
        // The button is on only when readOnly is false and conferenceSupported is true; every
        // other combination turns it off.
        getView().setCallEnabled(!readOnly && conferenceSupported);
    }

    private void updateRoomState() {
        // Input box and info panel change only while resumed, but the call button is updated in
        // any state.
        if (getLifeCycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            getView().setInputBoxVisible(!readOnly);
            getView().setRoomInfoPanelEnabled(!readOnly);
        }

        updateCallEnabled();
    }

    @Override
    public void makeCall() {
        getView().gotoConferenceCallPage(roomId);
    }

    @Override
    public void onChatStateChanged(String roomId, String jid, IM800ChatMessageManager.ChatState chatState) {
        // Only StopComposing removes a user; every other chat state counts as typing.
        if (chatState == IM800ChatMessageManager.ChatState.StopComposing) {
            typingUsers.remove(jid);
            updateTypingStatus();
        } else {
            // The null placeholder creates the key before the name arrives. The callback checks
            // containsKey, so a user who stops typing before the profile loads is not added back.
            typingUsers.put(jid, null);

            Subscription subscription = UserProfileCache.getInstance().get(jid).subscribe(new Action1<IM800UserProfile>() {
                @Override
                public void call(IM800UserProfile profile) {
                    if (profile != null && typingUsers.containsKey(profile.getJID())) {
                        typingUsers.put(profile.getJID(), profile.getName());
                        updateTypingStatus();
                    }
                }
            });

            // Each typing event adds another subscription, and all of them are released only in
            // onDestroy.
            subscriptions.add(subscription);
        }
    }

    @Override
    protected void onDestroy() {
        chatRoomManager.removeChatRoomListener(conferenceListener);
        conferenceManager.removeListener(conferenceListener);
        M800SDK.getInstance().getChatMessageManager().removeChatStateListener(this);

        // Cancels pending room loads and profile lookups so that no callback reaches the view
        // after destruction.
        subscriptions.unsubscribe();
    }

    /**
     * Starts two independent loads. The room is fetched on the IO scheduler and applied on the
     * main thread. A member join also runs this method.
     */
    @Override
    protected void onResume() {
        // get room info
        Subscription subscription
                = Observable
                .fromCallable(new Callable<IM800MultiUserChatRoom>() {
                    @Override
                    public IM800MultiUserChatRoom call() {
                        return chatRoomManager
                                .getChatRoomById(roomId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IM800MultiUserChatRoom>() {
                    @Override
                    public void call(IM800MultiUserChatRoom chatRoom) {
                        getView().onRoomNameUpdated(chatRoom.getRoomName());
                        // The flag must be set before updateRoomState, which reads it.
                        readOnly = chatRoom.isReadOnly();
                        updateRoomState();
                    }
                });

        subscriptions.add(subscription);

        // The thread that delivers this result is decided inside ChatRoomUtils, not here.
        subscription = ChatRoomUtils
                .isConferenceSupported(conferenceManager, roomId)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        conferenceSupported = result;
                        updateCallEnabled();
                    }
                });

        subscriptions.add(subscription);
    }
}
