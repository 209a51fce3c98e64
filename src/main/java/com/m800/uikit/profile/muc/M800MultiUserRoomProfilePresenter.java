/*
 * Runs the profile screen of a group chat room. It turns the user's taps into view commands and
 * forwards edits, member actions, leaving, clearing and calls to the SDK managers. It keeps the
 * room id, the current user's jid and the latest loaded group profile in the info model. Between
 * attachView and detachView, one listener takes room events and user profile events. For each
 * relevant event it reloads the whole profile through the interactor, and the callback chosen for
 * that event stores the result and tells the view which part to redraw. Most failures end as
 * toasts.
 */
package com.m800.uikit.profile.muc;

import android.text.TextUtils;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomListener;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.uikit.R;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.interactor.GetMucProfileInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.model.M800MucProfile;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800UserProfileManager;
import com.m800.uikit.util.toaster.ToastUtils;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.file.M800FileSource;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class M800MultiUserRoomProfilePresenter extends UIKitBasePresenter<M800MuiltiUserRoomProfileContract.View>
        implements M800MuiltiUserRoomProfileContract.Presenter {

    /**
     * One shared instance serves every presenter, since EmptyView holds no state; getEmptyView
     * returns it.
     */
    private final static M800MuiltiUserRoomProfileContract.View emptyView = new EmptyView();

    /**
     * Implements the whole view contract with methods that do nothing, so calls made on it have no
     * effect.
     */
    public static class EmptyView implements M800MuiltiUserRoomProfileContract.View {

        @Override
        public void showCannotChangePictureToast() {
        }

        @Override
        public void showNotAdminToast() {

        }

        @Override
        public void showEditGroupNameDialog() {

        }

        @Override
        public void showChangeProfilePictureOptions() {

        }

        @Override
        public void goToChangeGroupPictureActivity(String imageUrl) {

        }

        @Override
        public void showGroupProfile() {

        }

        @Override
        public void updateUserPresence(String jid) {

        }

        @Override
        public void showCannotKickMemberToast() {

        }

        @Override
        public void showCannotDemoteUserToast() {

        }

        @Override
        public void showErrorCannotPromoteUserToast() {

        }

        @Override
        public void showCannotLeaveRoomToast() {

        }

        @Override
        public void leaveChatRoomSuccess() {

        }

        @Override
        public void updateGroupPicture() {

        }

        @Override
        public void updateGroupName() {

        }

        @Override
        public void updateGroupParticipants() {

        }
    }

    /**
     * These callbacks are built once in the constructor and reused for every request of their
     * kind, so concurrent requests of one kind share a single callback object.
     */
    private UpdateGroupNameCallback groupNameCallback;
    private UpdateGroupImageCallback groupImageCallback;
    private LoadProfileCallback loadProfileCallback;
    private UpdateParticipantsCallback updateParticipantsCallback;
    private LeaveRoomCallback leaveRoomCallback;
    private KickMemberCallback kickMemberCallback;
    private PromoteMemberCallback promoteMemberCallback;
    private DemoteAdminCallback demoteAdminCallback;
    /**
     * A single instance is registered with both the profile manager and the room manager, so
     * unregisterListeners can remove the same object from each.
     */
    private ChatRoomEventListener roomEventListener = new ChatRoomEventListener();

    private IM800MultiUserChatRoomManager chatRoomManager;
    private IM800ChatMessageManager chatMessageManager;
    private M800UserProfileManager userProfileManager;
    private M800CallSessionManager callSessionManager;
    private GetMucProfileInteractor mucProfileInteractor;
    /**
     * Holds the room id, the current user's jid and the most recent M800MucProfile. Listener
     * methods check the profile for null, but the click handlers read it directly, so they need a
     * profile loaded first.
     */
    private M800MultiUserRoomProfileInfoModel profileInfoModel;
    private ToastUtils toastUtils;

    /**
     * super(moduleManager) must run first, because the getM800SdkModule and getModuleManager calls
     * below depend on the base presenter.
     */
    public M800MultiUserRoomProfilePresenter(ModuleManager moduleManager, M800MultiUserRoomProfileInfoModel profileInfoModel) {
        super(moduleManager);

        groupNameCallback = new UpdateGroupNameCallback(this);
        groupImageCallback = new UpdateGroupImageCallback(this);
        loadProfileCallback = new LoadProfileCallback(this);
        updateParticipantsCallback = new UpdateParticipantsCallback(this);
        leaveRoomCallback = new LeaveRoomCallback(this);
        kickMemberCallback = new KickMemberCallback(this);
        promoteMemberCallback = new PromoteMemberCallback(this);
        demoteAdminCallback = new DemoteAdminCallback(this);

        chatRoomManager = getM800SdkModule().getMultiUserChatRoomManager();
        chatMessageManager = getM800SdkModule().getChatMessageManager();
        callSessionManager = getM800SdkModule().getCallSessionManager();

        this.profileInfoModel = profileInfoModel;

        this.toastUtils = getModuleManager().getUtilsModule().getToastUtils();
        this.mucProfileInteractor = new GetMucProfileInteractor(moduleManager);
        this.userProfileManager = moduleManager.getContactModule().getUserProfileManager();
        // Needs userProfileManager, so it must stay after the assignment above; it stamps the
        // model with the logged-in user's jid.
        this.profileInfoModel.setUserJid(userProfileManager.getCurrentJid());
    }

    /**
     * The room listener is bound to this room's id, while the profile listener receives updates
     * for any user, which onStatus and onUserProfile filter against the member list.
     */
    private void registerListeners() {
        userProfileManager.addUserProfileListener(roomEventListener);
        chatRoomManager.addChatRoomListener(profileInfoModel.getRoomId(), roomEventListener);
    }

    private void unregisterListeners() {
        userProfileManager.removeUserProfileListener(roomEventListener);
        // The room listener is removed by object alone, without a room id, which is why the same
        // roomEventListener instance must be kept.
        chatRoomManager.removeChatRoomListener(roomEventListener);
    }

    @Override
    protected M800MuiltiUserRoomProfileContract.View getEmptyView() {
        return emptyView;
    }

    /**
     * The profile loads asynchronously. On success, loadProfileCallback stores it in the model and
     * calls showGroupProfile; on failure it shows a loading-error toast.
     */
    @Override
    public void loadGroupProfile() {
        mucProfileInteractor.execute(profileInfoModel.getRoomId(), loadProfileCallback);
    }

    /**
     * Does nothing unless the user is in the room. With a picture URL, anyone goes to the
     * change-picture screen with that URL. Without one, an admin gets the change-picture options
     * and a non-admin gets a toast. For example, a non-admin with an empty URL sees
     * showCannotChangePictureToast.
     */
    @Override
    public void clickOnGroupProfilePicture() {
        String imageUrl = profileInfoModel.getM800MucProfile().getGroupPictureFullUrl();
        if (profileInfoModel.getM800MucProfile().isInMucRoom()) {
            if (profileInfoModel.getM800MucProfile().isAdminOfTheGroup()) {
                if (TextUtils.isEmpty(imageUrl)) {
                    getView().showChangeProfilePictureOptions();
                } else {
                    getView().goToChangeGroupPictureActivity(imageUrl);
                }
            } else {
                if (TextUtils.isEmpty(imageUrl)) {
                    getView().showCannotChangePictureToast();
                } else {
                    getView().goToChangeGroupPictureActivity(imageUrl);
                }
            }
        }
    }

    /**
     * Outside the room the tap is ignored; members who are not admins only get a toast.
     */
    @Override
    public void clickOnEditGroupNameButton() {
        if (profileInfoModel.getM800MucProfile().isInMucRoom()) {
            if (profileInfoModel.getM800MucProfile().isAdminOfTheGroup()) {
                getView().showEditGroupNameDialog();
            } else {
                getView().showNotAdminToast();
            }

        }
    }

    /**
     * A new ChangeGroupNameCallback is made on each call, and it only shows toasts. The on-screen
     * name is refreshed later, when onGroupNameChanged reloads the profile through
     * groupNameCallback.
     */
    @Override
    public void changeGroupName(String groupName) {
        getModuleManager().getM800SdkModule().getMultiUserChatRoomManager().changeChatRoomName(profileInfoModel
                .getRoomId(), groupName, new ChangeGroupNameCallback(toastUtils));
    }

    /**
     * A null path shows a generic error toast and sends nothing. Otherwise the user sees a
     * progress toast and the file path is wrapped in an M800FileSource for upload.
     */
    @Override
    public void changeGroupImage(String imageFile) {
        if (imageFile != null) {
            toastUtils.showToast(R.string.uikit_changing_image_dot_dot);
            changeGroupIcon(new M800FileSource(imageFile));
        } else {
            toastUtils.showToast(R.string.uikit_error);
        }
    }

    /**
     * On error, the SDK's reason text is shown as a toast. complete does nothing, because the
     * picture is redrawn when onGroupImageChanged reloads the profile.
     */
    private void changeGroupIcon(final M800Source source) {
        chatRoomManager.changeChatRoomIcon(profileInfoModel.getRoomId(), source, new IM800MultiUserChatRoomManager.ChangeChatRoomIconCallback() {
            @Override
            public void error(String roomId, M800ChatRoomError error, String reason) {
                toastUtils.showToast(reason);
            }

            @Override
            public void complete(String roomId) {

            }
        });
    }

    /**
     * Deletes every message of this room through the message manager; no result is reported back
     * to the view.
     */
    @Override
    public void clearMessages() {
        chatMessageManager.deleteAllMessagesInRoom(profileInfoModel.getRoomId());
    }

    /**
     * LeaveRoomCallback reports the outcome: leaveChatRoomSuccess on completion, or a cannot-leave
     * toast on error.
     */
    @Override
    public void leaveChatGroup() {
        chatRoomManager.leaveRoom(profileInfoModel.getRoomId(), leaveRoomCallback);
    }

    /**
     * The answer is not returned here; it arrives through ChatRoomEventListener.onUserProfile
     * while the listeners are registered.
     */
    @Override
    public void requestUserProfile(String jid) {
        userProfileManager.requestUserProfile(jid);
    }

    /**
     * Starts an audio-only on-net call to the given address through the call session manager.
     */
    @Override
    public void startAudioCall(String address) {
        callSessionManager.makeOnnetCall(address, IM800CallSession.Media.AUDIO);
    }

    /**
     * Only failure is shown by the callback. A successful kick is reflected when the room's
     * onMemberLeft event reloads the participants.
     */
    @Override
    public void kickUser(String jid) {
        chatRoomManager.kickMember(profileInfoModel.getRoomId(), jid, kickMemberCallback);
    }

    /**
     * Success is reflected through the onRoleChanged reload; the callback only reports errors.
     */
    @Override
    public void promoteMember(String jid) {
        chatRoomManager.promoteMember(profileInfoModel.getRoomId(), jid, promoteMemberCallback);
    }

    /**
     * As with promotion, only errors show a toast; the demotion appears through the onRoleChanged
     * reload.
     */
    @Override
    public void demoteAdmin(String jid) {
        chatRoomManager.demoteAdministrator(profileInfoModel.getRoomId(), jid, demoteAdminCallback);
    }

    /**
     * The base attach runs before the listeners are registered, so by the time events start the
     * view is in place for their getView calls.
     */
    @Override
    public void attachView(M800MuiltiUserRoomProfileContract.View view) {
        super.attachView(view);
        registerListeners();
    }

    /**
     * Unregistering stops room and profile events from starting further profile reloads once the
     * view is gone.
     */
    @Override
    public void detachView() {
        super.detachView();
        unregisterListeners();
    }

    /**
     * After a rename event, it stores the reloaded profile and asks the view to redraw only the
     * name. On failure it shows a fixed English toast rather than a string resource.
     */
    private static class UpdateGroupNameCallback extends M800UIKitInteractorCallback<M800MultiUserRoomProfilePresenter, String, Void, M800MucProfile> {

        public UpdateGroupNameCallback(M800MultiUserRoomProfilePresenter p) {
            super(p);
        }

        @Override
        protected void onSuccess(M800MultiUserRoomProfilePresenter presenter, String roomId, M800MucProfile mucProfile) {
            onNameUpdated(presenter, roomId, mucProfile);
        }

        @Override
        protected void onFailure(M800MultiUserRoomProfilePresenter presenter, String roomId, Exception e) {
            showNameError(presenter, roomId, e);
        }

        protected void showNameError(M800MultiUserRoomProfilePresenter p, String roomId, Exception e) {
            p.toastUtils.showToast("Something went wrong while changing group name..");
        }

        protected void onNameUpdated(M800MultiUserRoomProfilePresenter p, String roomId, M800MucProfile mucProfile) {
            p.profileInfoModel.setM800MucProfile(mucProfile);
            p.getView().updateGroupName();
        }
    }

    /**
     * Handles profile reloads after an image event: it stores the profile and redraws the picture,
     * or shows an image-update error toast.
     */
    private static class UpdateGroupImageCallback extends M800UIKitInteractorCallback<M800MultiUserRoomProfilePresenter, String, Void, M800MucProfile> {

        public UpdateGroupImageCallback(M800MultiUserRoomProfilePresenter p) {
            super(p);
        }

        @Override
        protected void onSuccess(M800MultiUserRoomProfilePresenter presenter, String roomId, M800MucProfile mucProfile) {
            onImageUpdated(presenter, roomId, mucProfile);
        }

        @Override
        protected void onFailure(M800MultiUserRoomProfilePresenter presenter, String roomId, Exception e) {
            showImageError(presenter, roomId, e);
        }

        protected void showImageError(M800MultiUserRoomProfilePresenter p, String roomId, Exception e) {
            p.toastUtils.showToast(R.string.uikit_something_went_wrong_while_updating_group_image);
        }

        protected void onImageUpdated(M800MultiUserRoomProfilePresenter p, String roomId, M800MucProfile mucProfile) {
            p.profileInfoModel.setM800MucProfile(mucProfile);
            p.getView().updateGroupPicture();
        }
    }

    /**
     * Handles the initial load from loadGroupProfile; success is the only path that calls
     * showGroupProfile.
     */
    private static class LoadProfileCallback extends M800UIKitInteractorCallback<M800MultiUserRoomProfilePresenter, String, Void, M800MucProfile> {

        public LoadProfileCallback(M800MultiUserRoomProfilePresenter p) {
            super(p);
        }

        @Override
        protected void onSuccess(M800MultiUserRoomProfilePresenter presenter, String roomId, M800MucProfile mucProfile) {
            onProfileLoaded(presenter, roomId, mucProfile);
        }

        @Override
        protected void onFailure(M800MultiUserRoomProfilePresenter presenter, String roomId, Exception e) {
            showLoadError(presenter, roomId, e);
        }

        protected void showLoadError(M800MultiUserRoomProfilePresenter p, String roomId, Exception e) {
            p.toastUtils.showToast(R.string.uikit_something_went_wrong_while_loading_the_profile);
        }

        protected void onProfileLoaded(M800MultiUserRoomProfilePresenter p, String roomId, M800MucProfile mucProfile) {
            p.profileInfoModel.setM800MucProfile(mucProfile);
            p.getView().showGroupProfile();
        }
    }

    /**
     * Shared by join, leave, role change, current-user-left and user-profile events. handleError
     * is empty, so a failed reload leaves the old profile and view as they were.
     */
    private static class UpdateParticipantsCallback extends M800UIKitInteractorCallback<M800MultiUserRoomProfilePresenter, String, Void, M800MucProfile> {

        public UpdateParticipantsCallback(M800MultiUserRoomProfilePresenter p) {
            super(p);
        }

        @Override
        protected void onSuccess(M800MultiUserRoomProfilePresenter presenter, String roomId, M800MucProfile mucProfile) {
            onParticipantsLoaded(presenter, roomId, mucProfile);
        }

        @Override
        protected void onFailure(M800MultiUserRoomProfilePresenter presenter, String roomId, Exception e) {
            handleError(presenter, roomId, e);
        }

        protected void handleError(M800MultiUserRoomProfilePresenter p, String roomId, Exception e) {

        }

        protected void onParticipantsLoaded(M800MultiUserRoomProfilePresenter p, String roomId, M800MucProfile mucProfile) {
            p.profileInfoModel.setM800MucProfile(mucProfile);
            p.getView().updateGroupParticipants();
        }
    }

    /**
     * Holds a strong reference to the presenter and calls getView directly on each result.
     */
    private static class LeaveRoomCallback implements IM800MultiUserChatRoomManager.LeaveRoomCallback {

        private M800MultiUserRoomProfilePresenter presenter;

        public LeaveRoomCallback(M800MultiUserRoomProfilePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void complete(String roomId) {
            presenter.getView().leaveChatRoomSuccess();
        }

        @Override
        public void error(String roomId, M800ChatRoomError error, String reason) {
            presenter.getView().showCannotLeaveRoomToast();
        }
    }

    /**
     * complete is empty: the member list is updated from the room's own member-left event instead.
     */
    private static class KickMemberCallback implements IM800MultiUserChatRoomManager.KickMemberCallback {

        private M800MultiUserRoomProfilePresenter presenter;

        public KickMemberCallback(M800MultiUserRoomProfilePresenter p) {
            this.presenter = p;
        }

        @Override
        public void error(String roomId, String jid, M800ChatRoomError error, String reason) {
            presenter.getView().showCannotKickMemberToast();
        }

        @Override
        public void complete(String roomId, String jid) {

        }
    }

    /**
     * Shows a toast on failure only; a successful promotion appears through the onRoleChanged
     * reload.
     */
    private static class PromoteMemberCallback implements IM800MultiUserChatRoomManager.PromoteMemberCallback {

        private M800MultiUserRoomProfilePresenter presenter;

        public PromoteMemberCallback(M800MultiUserRoomProfilePresenter p) {
            this.presenter = p;
        }

        @Override
        public void error(String roomId, String jid, M800ChatRoomError error, String reason) {
            presenter.getView().showErrorCannotPromoteUserToast();
        }

        @Override
        public void complete(String roomId, String jid) {

        }
    }

    /**
     * Mirrors PromoteMemberCallback for demotions, reporting errors alone.
     */
    private static class DemoteAdminCallback implements IM800MultiUserChatRoomManager.DemoteAdministratorCallback {

        private M800MultiUserRoomProfilePresenter presenter;

        public DemoteAdminCallback(M800MultiUserRoomProfilePresenter p) {
            this.presenter = p;
        }

        @Override
        public void error(String roomId, String jid, M800ChatRoomError error, String reason) {
            presenter.getView().showCannotDemoteUserToast();
        }

        @Override
        public void complete(String roomId, String jid) {

        }
    }

    /**
     * Holds ToastUtils through a WeakReference, so once it has been collected, both results are
     * dropped without a toast.
     */
    private static class ChangeGroupNameCallback implements IM800MultiUserChatRoomManager.ChangeChatRoomNameCallback {

        private WeakReference<ToastUtils> utilsRef;

        public ChangeGroupNameCallback(ToastUtils utils) {
            utilsRef = new WeakReference<>(utils);
        }

        @Override
        public void complete(String roomId, String name) {
            ToastUtils utils = utilsRef.get();
            if (utils != null) {
                // On success it shows only this fixed notice; the name itself changes through the
                // room event.
                utils.showToast("Changing group name..");
            }
        }

        @Override
        public void error(String roomId, String name, M800ChatRoomError error, String reason) {
            ToastUtils utils = utilsRef.get();
            if (utils != null) {
                utils.showToast(reason);
            }
        }
    }

    /**
     * Being an inner class, it reads the presenter's interactor, callbacks and model. Each room
     * event that matters reloads the full profile, and the callback passed selects which view
     * update follows.
     */
    private class ChatRoomEventListener implements IM800MultiUserChatRoomListener, M800UserProfileManager.UserProfileListener {

        @Override
        public void onChatRoomCreated(String roomId) {

        }

        @Override
        public void onChatRoomRemoved(String roomId) {

        }

        @Override
        public void onGroupNameChanged(String roomId, String groupName) {
            // Uses the room id from the event rather than the model. The listener is registered
            // for this room, so the two match.
            mucProfileInteractor.execute(roomId, groupNameCallback);
        }

        @Override
        public void onMemberJoined(String roomId, IM800MultiUserChatRoomParticipant participant) {
            mucProfileInteractor.execute(roomId, updateParticipantsCallback);
        }

        @Override
        public void onMemberLeft(String roomId, IM800MultiUserChatRoomParticipant participant) {
            mucProfileInteractor.execute(roomId, updateParticipantsCallback);
        }

        @Override
        public void onRoleChanged(String roomId, IM800MultiUserChatRoomParticipant participant) {
            mucProfileInteractor.execute(roomId, updateParticipantsCallback);
        }

        @Override
        public void onUnreadCountChanged(String roomId, int count) {

        }

        @Override
        public void onLastUpdateTimeChanged(String roomId, Date lastUpdateTime) {

        }

        @Override
        public void onGroupImageChanged(String roomId) {
            mucProfileInteractor.execute(roomId, groupImageCallback);
        }

        @Override
        public void onCurrentUserLeft(String roomId) {
            mucProfileInteractor.execute(roomId, updateParticipantsCallback);
        }

        /**
         * Scans the group member list and calls updateUserPresence once for each entry whose jid
         * equals userId. Presence for users outside the group, or before any profile is loaded, is
         * ignored.
         */
        @Override
        public void onStatus(String userId, int presence, long onlineTimestamp) {
            if (profileInfoModel.getM800MucProfile() != null) {
                List<M800MucProfile.M800GroupUser> m800GroupUsers = profileInfoModel.getM800MucProfile().getGroupUserList();
                for (int i = 0; i < m800GroupUsers.size(); i++) {
                    if (m800GroupUsers.get(i).getJid().equals(userId)) {
                        getView().updateUserPresence(userId);
                    }
                }
            }
        }

        /**
         * Whatever updateType is, including CHANGE_BLOCK, a profile update for a current member
         * starts a full participant reload. A jid listed twice would start two reloads.
         */
        @Override
        public void onUserProfile(UserProfile userProfile, int updateType) {
            if (profileInfoModel.getM800MucProfile() != null) {
                List<M800MucProfile.M800GroupUser> m800GroupUsers = profileInfoModel.getM800MucProfile().getGroupUserList();
                for (M800MucProfile.M800GroupUser user : m800GroupUsers) {
                    if (user.getJid().equals(userProfile.getJID())) {
                        if (updateType != M800UserProfileManager.CHANGE_BLOCK) {
                            mucProfileInteractor.execute(profileInfoModel.getRoomId(), updateParticipantsCallback);
                        } else {
                            mucProfileInteractor.execute(profileInfoModel.getRoomId(), updateParticipantsCallback);
                        }
                    }
                }
            }
        }

        @Override
        public void onGroupThemeChanged(String s, String s1) {

        }
    }

}
