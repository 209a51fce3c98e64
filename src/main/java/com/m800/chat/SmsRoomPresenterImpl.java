/*
 * Presenter for an SMS room. On resume it shows input and info panel and finds the first
 * participant whose phone number differs from the current user's; with none, the view exits.
 * Otherwise the number is stored for makeCall, which places an off-net call to it, and a contact
 * lookup turns it into the room title. Both lookups run on the IO scheduler and report on the main
 * thread, and onDestroy cancels them.
 */
package com.m800.chat;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.m800.sdk.M800SDK;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.chat.sms.IM800SMSChatRoomParticipant;
import com.m800.sdk.user.contact.IM800Contact;
import com.m800.utils.BasePresenterImpl;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class SmsRoomPresenterImpl extends BasePresenterImpl<ChatRoomPresenter.View> implements ChatRoomPresenter {

    private String roomId;
    /**
     * Null until the first resume finds another participant.
     */
    private String phoneNumber;
    /**
     * Stays true after the first successful lookup, so later resumes turn the call button on
     * before the reload finishes.
     */
    private boolean callEnabled;

    private CompositeSubscription subscriptions;

    SmsRoomPresenterImpl(ChatRoomPresenter.View view, String roomId) {

        super(view);

        this.roomId = roomId;
        subscriptions = new CompositeSubscription();

        // Runs the first load at once when the view is already resumed.
        if (getLifeCycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            onResume();
        }
    }

    /**
     * Called only after phoneNumber is set.
     */
    private void loadRoomName() {

        Subscription subscription
                = Observable
                .fromCallable(new Callable<String>() {
                    @Override
                    public String call() {

                        IM800Contact contact = M800SDK.getInstance().getUserManager()
                                .findM800ContactByPhoneNumber(phoneNumber);

                        // Uses the matching contact's profile name; with no contact the title is
                        // the raw number itself.
                        String title = contact != null ? contact.getUserProfile().getName() : phoneNumber;

                        return title;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        getView().onRoomNameUpdated(result);
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void makeCall() {

        M800CallSessionManager callSessionManager = M800CallSessionManager.getInstance();
        // Calls the number resolved in onResume.
        callSessionManager.makeOffnetCall(phoneNumber);
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
    }

    @Override
    protected void onResume() {

        getView().setCallEnabled(callEnabled);
        getView().setInputBoxVisible(true);
        getView().setRoomInfoPanelEnabled(true);

        Subscription subscription
                = Observable
                .fromCallable(new Callable<String>() {
                    @Override
                    public String call() {

                        // This local shadows the field; the field is written only on the main
                        // thread in the subscriber below.
                        String phoneNumber = null;

                        M800SDK m800SDK = M800SDK.getInstance();
                        String currentUserPhoneNumber = m800SDK.getUserPhoneNumber();

                        for (IM800SMSChatRoomParticipant participant : M800SDK.getInstance().getSMSChatRoomManager()
                                .getParticipants(roomId)) {

                            // Skips the current user, and the first other participant wins. A room
                            // whose only participant is the user returns null, and the view exits.
                            if (!TextUtils.equals(currentUserPhoneNumber, participant.getPhoneNumber())) {
                                phoneNumber = participant.getPhoneNumber();
                                break;
                            }
                        }

                        return phoneNumber;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String phoneNumber) {

                        // Handles both null and "" from the lookup.
                        if (TextUtils.isEmpty(phoneNumber)) {
                            getView().exit();
                        } else {
                            SmsRoomPresenterImpl.this.phoneNumber = phoneNumber;
                            callEnabled = true;
                            getView().setCallEnabled(true);

                            loadRoomName();
                        }
                    }
                });

        subscriptions.add(subscription);
    }
}
