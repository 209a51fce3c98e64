/*
 * Presenter for a one-to-one room. On resume it resolves the other party's JID through
 * ChatRoomUtils; an empty result exits the view. Otherwise it enables calls and loads that user's
 * profile name as the room title. Typing events show that name in the view. makeCall reopens an
 * existing on-net call with this user, reports busy for any other call, or starts an audio call.
 */
package com.m800.chat;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.m800.chat.utils.ChatRoomUtils;
import com.m800.contact.UserProfileCache;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.utils.BasePresenterImpl;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

class SucPresenterImpl extends BasePresenterImpl<ChatRoomPresenter.View> implements ChatRoomPresenter, IM800ChatMessageManager.ChatStateListener {

    private String roomId;
    /**
     * Stays true after the first successful lookup, so later resumes turn the call button on at
     * once.
     */
    private boolean callEnabled;

    private String ownerJid;
    /**
     * Empty until the profile loads, so an earlier typing event shows an empty name.
     */
    private String ownerName = "";

    private CompositeSubscription subscriptions;

    SucPresenterImpl(ChatRoomPresenter.View view, String roomId) {
        super(view);

        this.roomId = roomId;
        subscriptions = new CompositeSubscription();

        // The chat-state listener is added only from CREATED onward; onDestroy removes it
        // unconditionally.
        if (getLifeCycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            M800SDK.getInstance().getChatMessageManager().addChatStateListener(this.roomId, this);
        }

        if (getLifeCycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            onResume();
        }
    }

    private void loadOwnerName() {
        Subscription subscription = UserProfileCache.getInstance().get(ownerJid).subscribe(new Action1<IM800UserProfile>() {
            @Override
            public void call(IM800UserProfile profile) {
                // A null profile leaves the title unchanged.
                if (profile != null) {
                    ownerName = profile.getName();
                    getView().onRoomNameUpdated(ownerName);
                }
            }
        });

        subscriptions.add(subscription);
    }

    @Override
    public void makeCall() {

        M800CallSessionManager callSessionManager = M800CallSessionManager.getInstance();
        IM800CallSession callSession = callSessionManager.getCurrentCallSession();

        if (callSession != null) {
            // Only an on-net call with this same user opens the call page; an off-net call, or a
            // call with anyone else, reports busy.
            if (callSession.getCallType() == IM800CallSession.CallType.Onnet && callSession.getRemoteUserID().equals(ownerJid)) {
                getView().gotoOnnetCallPage(callSession.getCallID());
            } else {
                getView().onCallBusy();
            }
        } else {
            callSessionManager.makeOnnetCall(ownerJid, IM800CallSession.Media.AUDIO);
        }
    }

    @Override
    public void onChatStateChanged(String chatRoomId, String jid, IM800ChatMessageManager.ChatState chatState) {
        // Any state other than Composing clears the indicator by passing null.
        if (chatState == IM800ChatMessageManager.ChatState.Composing) {
            getView().onTypingStatusChanged(new String[] {ownerName});
        } else {
            getView().onTypingStatusChanged(null);
        }
    }

    @Override
    protected void onDestroy() {
        M800SDK.getInstance().getChatMessageManager().removeChatStateListener(this);

        subscriptions.unsubscribe();
    }

    @Override
    protected void onResume() {

        getView().setCallEnabled(callEnabled);
        getView().setInputBoxVisible(true);
        getView().setRoomInfoPanelEnabled(true);

        // The thread that delivers the JID is decided inside ChatRoomUtils.
        Subscription subscription = ChatRoomUtils.getSucOwnerJid(roomId).subscribe(new Action1<String>() {
            @Override
            public void call(String jid) {
                if (TextUtils.isEmpty(jid)) {
                    getView().exit();
                } else {
                    ownerJid = jid;
                    callEnabled = true;
                    getView().setCallEnabled(true);

                    loadOwnerName();
                }
            }
        });

        subscriptions.add(subscription);
    }
}
