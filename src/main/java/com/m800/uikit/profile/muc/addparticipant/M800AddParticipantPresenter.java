/*
 * Sends the chosen contact jids to the SDK's multi-user chat room manager as invitations to one
 * room and reports the outcome to the attached view. On success the view is told to finish; on
 * error the SDK message is logged and the view shows a toast. The SDK callback holds the presenter
 * only through a weak reference, and a view whose methods do nothing is supplied to the base class
 * through getEmptyView.
 */
package com.m800.uikit.profile.muc.addparticipant;

import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.UIKitPresenter;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.profile.muc.addparticipant.M800AddParticipantContract.AddParticipantView;

import java.lang.ref.WeakReference;

public class M800AddParticipantPresenter extends UIKitBasePresenter<AddParticipantView>
        implements UIKitPresenter<AddParticipantView> {

    private static final String TAG = "M800AddParticipantPresenter";

    /**
     * Static and shared by all presenters, since the no-op view holds no state.
     */
    private static final AddParticipantView EMPTY_VIEW = new NoOpAddParticipantView();

    private IM800MultiUserChatRoomManager chatRoomManager;

    private String roomId;

    private static class InviteCallback implements IM800MultiUserChatRoomManager.InviteMembersCallback {

        /**
         * A raw WeakReference, so each use below casts the result of get() back to the presenter.
         */
        private WeakReference presenter;

        public InviteCallback(M800AddParticipantPresenter presenter) {
            this.presenter = new WeakReference(presenter);
        }

        @Override
        public void complete(String s, String[] strings) {
            // If the presenter has been garbage collected the result is dropped, because no view
            // can be reached.
            if (M800AddParticipantPresenter.InviteCallback.this.presenter.get() != null) {
                ((M800AddParticipantPresenter) M800AddParticipantPresenter.InviteCallback.this.presenter.get()).
                        getView().finishActivity();
            }
        }

        @Override
        public void error(String s, String[] users, M800ChatRoomError error, String errorMessage) {
            if (M800AddParticipantPresenter.InviteCallback.this.presenter.get() != null) {
                ((M800AddParticipantPresenter) M800AddParticipantPresenter.InviteCallback.this.presenter.get()).showInviteError(errorMessage);
            }
        }
    }

    /**
     * One callback per presenter, reused by every inviteMembers call this presenter makes.
     */
    private InviteCallback inviteCallback = new InviteCallback(this);

    public M800AddParticipantPresenter(ModuleManager moduleManager,
                                       String roomId) {
        super(moduleManager);
        chatRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
        this.roomId = roomId;
    }

    private void showInviteError(String errorString) {
        getLogger().d(TAG, errorString);
        getView().showCannotInviteParticipantsToast(errorString);
    }

    public void addParticipants(String[] selectedContactsToInvite) {
        // The room is the one fixed at construction; the jids are passed to the SDK as given, with
        // no filtering here.
        chatRoomManager.inviteMembers(roomId, selectedContactsToInvite, inviteCallback);

    }

    @Override
    protected AddParticipantView getEmptyView() {
        return EMPTY_VIEW;
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void attachView(AddParticipantView addParticipantView) {
        super.attachView(addParticipantView);
    }

    private static class NoOpAddParticipantView implements AddParticipantView {
        @Override
        public void finishActivity() {

        }

        @Override
        public void showCannotInviteParticipantsToast(String errorMessage) {

        }
    }

}
