/*
 * Used by the fragment for rooms whose type is not GROUP. It hides the group controls on each
 * resume, shows an icon and name that suit the room type on start, and overrides only
 * clearAllMessages among the action hooks. User rooms load the other user's profile through an Rx
 * subscription that onDestroy releases.
 */
package com.m800.chat.info;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtaza.demo2.R;
import com.m800.chat.utils.ChatRoomUtils;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.user.IM800UserProfile;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

class DefaultRoomInfoPresenter extends ChatRoomInfoPresenter {
    private String roomId;
    private IM800ChatRoom.ChatRoomType roomType;
    private CompositeSubscription subscriptions;

    DefaultRoomInfoPresenter(ChatRoomInfoView view, String roomId, IM800ChatRoom.ChatRoomType roomType) {
        super(view);
        this.roomId = roomId;
        this.roomType = roomType;
        subscriptions = new CompositeSubscription();
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    protected void onResume() {
        // Hides all group-only controls each time the screen resumes; 0 is a valid text argument
        // because the button stays hidden.
        getView().setClearSystemMessageButtonEnabled(false);
        getView().setLeaveButtonEnabled(false);
        getView().setSwitchToConferenceButtonEnabled(false, 0);
        getView().setInviteMemberButtonEnabled(false);
        getView().setSmartNotificationVisible(false);
        getView().setMuteNotificationVisible(false);
    }

    @Override
    protected void onStart() {
        // USER rooms show the other user's picture and name once the profile arrives, with
        // ic_contact_picture as placeholder and fallback. SYSTEM and GROUP rooms get fixed icons
        // and no name update.
        switch (roomType) {
            case USER:
                Subscription subscription = ChatRoomUtils.getSucOwnerProfile(roomId).subscribe(new Action1<IM800UserProfile>() {
                    @Override
                    public void call(IM800UserProfile userProfile) {
                        // A null profile leaves the icon and name unchanged.
                        if (userProfile != null) {
                            getView().onIconUpdated(userProfile.getProfileImageURL(), R.drawable.ic_contact_picture);
                            getView().onNameUpdated(userProfile.getName());
                        }
                    }
                });

                subscriptions.add(subscription);
            break;

            case SYSTEM:
                getView().onIconUpdated(R.drawable.ic_elvavo);

            break;

            case GROUP:
            default:
                getView().onIconUpdated(R.drawable.ic_contact_picture);
                break;
        }
    }

    @Override
    public void clearAllMessages(Context context) {
        // The broadcast goes out only after deletion finishes.
        final Intent intent = new Intent("action.message.cleared");
        // The room id extra tells receivers which room was cleared. The intent and broadcast
        // manager are built on the calling thread before the task starts.
        intent.putExtra("extra.room.id", roomId);
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

        // doInBackground runs the deletion off the main thread, and onPostExecute sends the
        // broadcast on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                M800SDK.getInstance().getChatMessageManager()
                        .deleteAllMessagesInRoom(roomId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                broadcastManager.sendBroadcast(intent);
            }
        }.execute();
    }
}
