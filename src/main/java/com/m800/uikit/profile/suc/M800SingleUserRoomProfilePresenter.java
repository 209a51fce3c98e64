/*
 * Loads and tracks one user's profile through the profile manager, listening for updates only
 * while a view is attached. Profile updates for this JID either replace the stored profile and
 * rebuild the view, or only refresh the block status. Presence updates refresh the view once a
 * profile is stored. Block, report and clear-messages actions go to SDK managers, and calls go to
 * the supplied call helper. Report and block results come back through callbacks that notify
 * whatever view getView returns, and getEmptyView supplies a no-op view.
 */
package com.m800.uikit.profile.suc;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800CallHelper;
import com.m800.uikit.util.core.M800UserProfileManager;

public class M800SingleUserRoomProfilePresenter
        extends UIKitBasePresenter<M800SingleUserRoomProfileContract.View> implements
        M800SingleUserRoomProfileContract.Presenter {
    /**
     * A single shared no-op view returned by getEmptyView.
     */
    private static final M800SingleUserRoomProfileContract.View EMPTY_VIEW = new EmptyView();

    private M800SingleUserRoomProfileModel model;
    private M800UserProfileManager userProfileManager;
    private IM800UserManager userManager;

    private BlockCallback blockCallback;
    private ReportCallback reportCallback;
    private IM800ChatMessageManager chatMessageManager;
    /**
     * One listener instance is kept so that the add on attach and the remove on detach refer to
     * the same object.
     */
    private UserProfileChangeListener profileListener = new UserProfileChangeListener();

    public M800SingleUserRoomProfilePresenter(ModuleManager moduleManager,
                                              M800SingleUserRoomProfileModel model) {
        super(moduleManager);
        this.model = model;
        userProfileManager = getModuleManager().getContactModule().getUserProfileManager();
        userManager = getModuleManager().getM800SdkModule().getUserManager();
        blockCallback = new BlockCallback(this);
        reportCallback = new ReportCallback(this);
        chatMessageManager = getM800SdkModule().getChatMessageManager();
    }

    @Override
    public void loadUsersProfile() {
        String userJid = model.getUserJid();
        // A cached profile is shown at once as a full change, and a fresh request is issued in
        // either case so newer data arrives through the listener.
        if (userProfileManager.getUserProfile(userJid) != null) {
            onUserProfile(userProfileManager.getUserProfile(userJid), M800UserProfileManager.CHANGE_ALL);
        }

        userProfileManager.requestUserProfile(userJid);
    }

    @Override
    public void changeBlockStatus() {
        // Needs a stored profile and toggles its block state: a blocked user is unblocked, and any
        // other user is blocked.
        if (model.getUserProfile().isBlocked()) {
            userManager.unblockM800User(model.getUserJid(), blockCallback);
        } else {
            userManager.blockM800User(model.getUserJid(), blockCallback);
        }
    }

    @Override
    public void reportContact(@Nullable String reportContact) {
        // A null report text is passed through unchanged.
        userManager.reportM800User(model.getUserJid(), reportContact, reportCallback);
    }

    @Override
    public void makeOnNetAudioCall(String contactJid, M800CallHelper callHelper) {
        callHelper.startAudioCall(contactJid);
    }

    @Override
    public void makeOnNetVideoCall(String contactJid, M800CallHelper callHelper) {
        callHelper.startVideoCall(contactJid);
    }

    @Override
    public void makeOffNetAudioCall(String contactJid, M800CallHelper callHelper) {
        callHelper.startOffnetCall(contactJid);
    }

    @Override
    public void clearMessages() {
        // The room ID comes from the stored profile, so a profile must have been loaded first.
        chatMessageManager.deleteAllMessagesInRoom(model.getUserProfile().getRoomId());
    }

    @Override
    public void clickOnUserRow() {
        getView().goToUserInfoActivity();
    }

    @Override
    public void changeProfileImage(Bitmap profileImage) {
        //do nothing
    }

    @Override
    public void attachView(M800SingleUserRoomProfileContract.View view) {
        super.attachView(view);
        // Registered here and removed in detachView, so profile and status updates that arrive
        // while no view is attached are not received.
        registerProfileListener();
    }

    @Override
    protected M800SingleUserRoomProfileContract.View getEmptyView() {
        return EMPTY_VIEW;
    }

    @Override
    public void detachView() {
        super.detachView();
        unregisterProfileListener();
    }

    private void registerProfileListener() {
        userProfileManager.addUserProfileListener(profileListener);
    }

    private void unregisterProfileListener() {
        userProfileManager.removeUserProfileListener(profileListener);
    }

    public void onUserProfile(UserProfile userProfile, int changeType) {
        // Updates for any other user are ignored.
        if (userProfile.getJID().equals(model.getUserJid())) {
            // change type 1 only refreshes the block status
            if (changeType != M800UserProfileManager.CHANGE_BLOCK) {
                // Any other change type, for example CHANGE_ALL from loadUsersProfile, replaces
                // the stored profile and rebuilds the screen.
                model.setUserProfile(userProfile);
                getView().showUserProfile();
            } else {
                // A block-only change does not store the passed profile, so the view refreshes
                // from the profile already held by the model.
                getView().updateBlockStatus();
            }
        }
    }

    /**
     * A static nested class that holds the presenter explicitly and reports results to whatever
     * view getView returns at that moment.
     */
    private static class ReportCallback implements IM800UserManager.ReportM800UserCallback {
        private M800SingleUserRoomProfilePresenter presenter;

        public ReportCallback(M800SingleUserRoomProfilePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void success(String userJid) {
            presenter.getView().updateReportSuccess();

        }

        @Override
        public void error(String userJid, M800PacketError error, String errorMessage) {
            presenter.getView().updateReportFailed();
        }
    }

    private static class BlockCallback implements IM800UserManager.BlockM800UserCallback {
        private M800SingleUserRoomProfilePresenter presenter;

        public BlockCallback(M800SingleUserRoomProfilePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void success(String jid, boolean isBlocked) {
        }

        @Override
        public void error(String userJid, M800PacketError error, String errorMessage) {
            // Shows the error message text supplied by the SDK; a successful block or unblock
            // triggers no view call here.
            presenter.getView().showError(errorMessage);
        }
    }

    /**
     * An inner class, so it reaches the model and getView of the enclosing presenter, and it
     * passes profile updates to onUserProfile.
     */
    private class UserProfileChangeListener implements M800UserProfileManager.UserProfileListener {
        @Override
        public void onUserProfile(UserProfile userProfile, int changeType) {
            M800SingleUserRoomProfilePresenter.this.onUserProfile(userProfile, changeType);
        }

        @Override
        public void onStatus(String userJid, int status, long timestamp) {
            // Compares against the stored profile's JID; ignored until a profile is loaded.
            if (model.getUserProfile() != null && model.getUserProfile().getJID().equals(userJid)) {
                getView().updatePresence();
            }
        }
    }

    /**
     * Every method ignores its call, so presenter code can call getView without null checks.
     */
    private static class EmptyView implements M800SingleUserRoomProfileContract.View {
        @Override
        public void showError(String errorMessage) {
            //do nothing
        }

        @Override
        public void showUserProfile() {
            //do nothing
        }

        @Override
        public void updateBlockStatus() {
            //do nothing
        }

        @Override
        public void updateReportSuccess() {
            //do nothing
        }

        @Override
        public void updateReportFailed() {
            //do nothing
        }

        @Override
        public void updatePresence() {
            //do nothing
        }

        @Override
        public void goToUserInfoActivity() {
            //do nothing
        }
    }
}
