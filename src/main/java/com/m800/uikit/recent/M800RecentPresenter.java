/*
 * Presents the recent chat room list. It loads rooms through GetChatRoomsInteractor into the
 * shared M800RecentModel, then keeps that list in step with SDK and UI-kit events by editing items
 * in place and telling the view which row positions to refresh, remove or move. attachView
 * registers six listeners and detachView removes the same instances, so the list follows events
 * only between those two calls. Most updates find a room with a linear scan of the original list
 * by room ID and stop at the first match. Group name and image events re-fetch the group profile
 * through GetMucProfileInteractor before the row is changed.
 */
package com.m800.uikit.recent;

import android.os.Bundle;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomListener;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.chat.muc.M800RoomNotificationStatus;
import com.m800.sdk.chat.sc.IM800SystemChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoom;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomListener;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.interactor.GetChatRoomsInteractor;
import com.m800.uikit.interactor.GetMucProfileInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.model.ChatRoomListItem;
import com.m800.uikit.model.M800MucProfile;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.MuteHelper;
import com.m800.uikit.util.core.BaseMucRoomListener;
import com.m800.uikit.util.core.ChatRoomUtils;
import com.m800.uikit.util.core.M800ChatRoomManager;
import com.m800.uikit.util.core.M800UserProfileManager;
import com.m800.uikit.util.toaster.ToastUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class M800RecentPresenter extends UIKitBasePresenter<M800RecentContract.View>
        implements M800RecentContract.Presenter {

    // One shared, stateless view whose methods all do nothing, handed out by getEmptyView.
    private static final M800RecentContract.View s_emptyView = new EmptyView();

    private IM800ChatMessageManager mChatMessageManager;
    private IM800MultiUserChatRoomManager mMucRoomManager;
    private IM800SystemChatRoomManager mSystemChatRoomManager;
    private IM800UserManager mUserManager;
    private IM800SingleUserChatRoomManager mSingleUserChatRoomManager;
    private M800ChatRoomManager mChatRoomManager;
    private M800UserProfileManager mUserProfileManager;

    private M800RecentModel mRecentModel;

    private GetChatRoomsInteractor mChatRoomsInteractor;
    // Passed to mChatRoomsInteractor on every uncached load. On success it hides the progress bar,
    // shows the list and stores the loaded items in the model.
    private ChatRoomsLoadCallback mChatRoomsCallback;
    private GetMucProfileInteractor mMucProfileInteractor;

    // The listener and callback objects are kept as fields so that registerListeners and
    // unregisterListeners pass the very same instances to the add and remove calls.
    private BlockUserCallback mBlockUserCallback = new BlockUserCallback();
    private IM800SingleUserChatRoomListener mSingleUserRoomListener = new SingleUserRoomListener();
    private IM800MultiUserChatRoomListener mMucRoomListener = new MucRoomListener();
    private IM800ChatMessageManager.Listener mChatMessageListener = new ChatMessageListener();

    private ToastUtils mToastUtils;
    private IM800MultiUserChatRoomManager mMultiUserChatRoomManager;
    private GroupImageCallback mGroupImageCallback = new GroupImageCallback(this);
    private GroupNameCallback mGroupNameCallback = new GroupNameCallback(this);
    private TypingStateListener mTypingStateLstener = new TypingStateListener(this);
    private NotificationStatusListener mNotificationStatusListener = new NotificationStatusListener(this);
    private UserProfileListener mUserProfileListener = new UserProfileListener();
    private LeaveRoomCallback mLeaveRoomCallback = new LeaveRoomCallback();
    // Read once in the constructor. MucRoomListener compares participant JIDs against it to spot
    // the current user's own joins and leaves.
    private String mCurrentJid;

    public M800RecentPresenter(ModuleManager moduleManager, M800RecentModel model) {
        super(moduleManager);
        mUserProfileManager = moduleManager.getContactModule().getUserProfileManager();
        mChatRoomManager = moduleManager.getChatModule().getChatRoomManager();
        mRecentModel = model;
        mMucRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
        mSingleUserChatRoomManager = moduleManager.getM800SdkModule().getSingleUserChatRoomManager();
        mSystemChatRoomManager = moduleManager.getM800SdkModule().getSystemChatRoomManager();
        mChatMessageManager = moduleManager.getM800SdkModule().getChatMessageManager();
        mUserManager = moduleManager.getM800SdkModule().getUserManager();
        mChatRoomsInteractor = new GetChatRoomsInteractor(this, moduleManager);
        mChatRoomsCallback = new ChatRoomsLoadCallback(this, moduleManager);
        mMucProfileInteractor = new GetMucProfileInteractor(moduleManager);
        mMultiUserChatRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
        mToastUtils = moduleManager.getUtilsModule().getToastUtils();
        mCurrentJid = mUserProfileManager.getCurrentJid();
    }

    @Override
    public void addNewChatRoom(ChatRoomListItem room) {
        // Inserts at index 0, and the view's addNewChatRoom takes no position, so the view must
        // treat the new row as the first one.
        mRecentModel.getOriginalItemListForRecent().add(0, room);
        getView().addNewChatRoom();
    }

    @Override
    public void changeBlockStatus(String jid, String chatRoomId, boolean blocked) {
        // The outcome arrives on mBlockUserCallback. Only an error reaches the view from there,
        // and a successful call changes nothing in this presenter.
        if (blocked) {
            mUserManager.blockM800User(jid, mBlockUserCallback);
        } else {
            mUserManager.unblockM800User(jid, mBlockUserCallback);
        }
    }

    // Only the first room with a matching ID gets the new icon path. An unknown ID changes nothing
    // and sends nothing to the view.
    @Override
    public void changeGroupImage(String chatRoomId, String imagePath) {
        for (int i = 0; i < mRecentModel.getOriginalItemListForRecent().size(); i++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(i);
            if (item.getChatRoomID().equals(chatRoomId)) {
                item.setRoomIconPath(imagePath);
                getView().updateRoomContent(i);
                break;
            }
        }
    }

    @Override
    public void changeGroupName(String chatRoomId, String groupName) {
        for (int i = 0; i < mRecentModel.getOriginalItemListForRecent().size(); i++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(i);
            if (item.getChatRoomID().equals(chatRoomId)) {
                item.setChatRoomName(groupName);
                getView().updateRoomContent(i);
                break;
            }
        }
    }

    @Override
    public void changeMessageStatus(String messageId, Bundle data) {
        // Matches on the last message's ID rather than the room ID, so only a room whose shown
        // last message is that message is refreshed. Rooms with no last message are skipped.
        for (int listPosition = 0; listPosition < mRecentModel.getOriginalItemListForRecent().size(); listPosition++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(listPosition);
            if (item.getLastMessage() != null) {
                if (item.getLastMessage().getMessageID().equals(messageId)) {
                    item.getLastMessage().updateData(data);
                    getView().updateRoomContent(listPosition);
                    break;
                }
            }
        }
    }

    @Override
    public void changeMuteStatus(String chatRoomID, boolean muted) {
        // The room is not changed until the SDK calls back. The item's muted flag is then taken
        // from the returned status, not from the requested value. On error, only a toast is shown
        // and the row keeps its old state.
        mMucRoomManager.setRoomNotificationStatus(chatRoomID, MuteHelper.getNotificationStatusForMute(muted),
                new IM800MultiUserChatRoomManager.SetRoomNotificationStatusCallback() {
                    @Override
                    public void complete(String roomId, M800RoomNotificationStatus status) {
                        for (int i = 0; i < mRecentModel.getOriginalItemListForRecent().size(); i++) {
                            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(i);
                            if (item.getChatRoomID().equals(roomId)) {
                                item.setMuted(MuteHelper.getMuteStatus(status));
                                getView().updateRoomContent(i);
                                break;
                            }
                        }
                    }

                    @Override
                    public void error(String roomId, M800ChatRoomError error, String message) {
                        mToastUtils.showToast(message);
                    }
                });
    }

    @Override
    public void clearChatMessages(String chatRoomId) {
        for (int i = 0; i < mRecentModel.getOriginalItemListForRecent().size(); i++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(i);
            if (item.getChatRoomID().equals(chatRoomId)) {
                item.setLastMessage(null);
                getView().updateRoomContent(i);
                break;
            }
        }
    }

    @Override
    public void clearMessages(String chatRoomId) {
        // Asks the SDK to delete the messages and nothing else. The row itself is cleared by
        // clearChatMessages, which the message listener calls on onAllMessagesRemoved.
        mChatMessageManager.deleteAllMessagesInRoom(chatRoomId);
    }

    @Override
    public void deleteChatRoom(String chatRoomId) {
        // Asks the SDK to delete the room and nothing else. The row is removed by removeChatRoom
        // when SingleUserRoomListener.onChatRoomRemoved calls it.
        mSingleUserChatRoomManager.deleteRoom(chatRoomId);
    }

    @Override
    public void detachView() {
        // Base detach runs first, then all six listeners are removed. This is the counterpart of
        // attachView.
        super.detachView();
        unregisterListeners();
    }

    @Override
    public void filterContactsList(String txtToFilter) {
        mRecentModel.filter(txtToFilter);
        getView().refreshContactList();
    }

    @Override
    public void initSearchListItems() {
        mRecentModel.initItemsForSearch();
        getView().refreshContactList();
    }

    @Override
    public void leaveRoom(String id) {
        mMultiUserChatRoomManager.leaveRoom(id, mLeaveRoomCallback);
    }

    @Override
    public void loadChatRoomItems(boolean useCache) {
        // The cache is used only when useCache is true and the list is non-empty. For example,
        // loadChatRoomItems(true) with zero items still starts a fresh load.
        if (mRecentModel.getOriginalItemListForRecent().size() != 0 && useCache) {
            onChatRoomsLoaded(mRecentModel.getOriginalItemListForRecent());
            getView().refreshContactList();
        } else {
            // The request takes no input. The progress bar is shown after the request starts, and
            // results come back through ChatRoomsLoadCallback.
            mChatRoomsInteractor.execute(null, mChatRoomsCallback);
            showChatRoomsLoading();
        }
    }

    // Stores the given list itself, not a copy, as the model's original list, then redraws the
    // whole list.
    public void onChatRoomsLoaded(List<ChatRoomListItem> items) {
        mRecentModel.setOriginalItemListForRecent(items);
        getView().refreshContactList();
    }

    @Override
    public void removeChatRoom(String groupId) {
        for (int i = 0; i < mRecentModel.getOriginalItemListForRecent().size(); i++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(i);
            if (item.getChatRoomID().equals(groupId)) {
                // The item is removed from the model before the view is told, so index i is the
                // position the view removes.
                mRecentModel.getOriginalItemListForRecent().remove(i);
                getView().removeChatRoom(i);
                break;
            }
        }
    }

    @Override
    public void setLastMessageAndDate(String chatRoomId, IM800ChatMessage message) {
        for (int listPosition = 0; listPosition < mRecentModel.getOriginalItemListForRecent().size(); listPosition++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(listPosition);
            if (item.getChatRoomID().equals(chatRoomId)) {
                item.setLastMessage(message);
                if (message != null) {
                    item.setRoomLastUpdateDate(message.getDate());
                }
                Collections.sort(mRecentModel.getOriginalItemListForRecent(), ChatRoomUtils.mChatRoomComparator);
                getView().moveItemUp(listPosition);
                getView().updateRoomContent(listPosition);
                getView().updateRoomContent(0);
                break;
            }
        }
    }

    @Override
    public void setUnreadMessagesCount(String chatRoomId, int unreadMessagesCount) {
        for (int i = 0; i < mRecentModel.getOriginalItemListForRecent().size(); i++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(i);
            if (item.getChatRoomID().equals(chatRoomId)) {
                item.setUnreadMessageCount(unreadMessagesCount);
                getView().updateRoomContent(i);
                break;
            }
        }
    }

    @Override
    public void attachView(M800RecentContract.View view) {
        // Listeners are added after the base attach. Each attach must be paired with detachView so
        // the same instances are removed.
        super.attachView(view);
        registerListeners();
    }

    @Override
    protected M800RecentContract.View getEmptyView() {
        return s_emptyView;
    }

    // Clears the in-room flag of the first matching room. It is used when the current user leaves
    // a group.
    private void markRoomInactive(String roomId) {
        for (int i = 0; i < mRecentModel.getOriginalItemListForRecent().size(); i++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(i);
            if (item.getChatRoomID().equals(roomId)) {
                item.setInChatRoom(false);
                getView().updateRoomContent(i);
                break;
            }
        }
    }


    // Ignores any payload and re-reads both the mute state and the smart-notification flag from
    // M800ChatRoomManager for the room, then redraws its row.
    private void refreshRoomMuteState(String roomId) {
        for (int i = 0; i < mRecentModel.getOriginalItemListForRecent().size(); i++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(i);
            if (item.getChatRoomID().equals(roomId)) {
                item.setMuted(MuteHelper.getMuteStatus(mChatRoomManager.getRoomNotificationStatus(roomId)));
                item.setSmartNotificationEnabled(mChatRoomManager.isSmartNotificationEnabled(roomId));
                getView().updateRoomContent(i);
                return;
            }
        }
    }

    // Changes no data and only redraws the matching row, so the view can re-read the room's
    // current state.
    private void refreshRoomContent(String roomId) {
        for (int i = 0; i < mRecentModel.getOriginalItemListForRecent().size(); i++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(i);
            if (item.getChatRoomID().equals(roomId)) {
                getView().updateRoomContent(i);
                return;
            }
        }
    }

    // Must mirror registerListeners exactly, using the same manager and the same instance for each
    // listener.
    private void unregisterListeners() {
        mUserProfileManager.removeUserProfileListener(mUserProfileListener);
        mChatRoomManager.removeOnTypingStateChangedListener(mTypingStateLstener);
        mChatRoomManager.removeOnNotificationStatusChangedListener(mNotificationStatusListener);
        mSingleUserChatRoomManager.removeChatRoomListener(mSingleUserRoomListener);
        mMucRoomManager.removeChatRoomListener(mMucRoomListener);
        mChatMessageManager.removeChatMessageListener(mChatMessageListener);
    }

    private void showChatRoomsLoading() {
        getView().showLoadChatRoomsProgressBar();
    }


    private void registerListeners() {
        mUserProfileManager.addUserProfileListener(mUserProfileListener);
        mChatRoomManager.addOnTypingStateChangedListener(mTypingStateLstener);
        mChatRoomManager.addOnNotificationStatusChangedListener(mNotificationStatusListener);
        mSingleUserChatRoomManager.addChatRoomListener(mSingleUserRoomListener);
        mMucRoomManager.addChatRoomListener(mMucRoomListener);
        mChatMessageManager.addChatMessageListener(mChatMessageListener);
    }

    // Matches on the room's peer user JID, not the room ID, and returns the first match. A null
    // JID, or no match, gives -1, which callers check before touching the view.
    private int findRoomPosition(String userJid) {
        for (int i = 0; i < mRecentModel.getOriginalItemListForRecent().size(); i++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(i);
            if (userJid != null && userJid.equals(item.getChatRoomUserJid())) {
                return i;
            }
        }
        return -1;
    }

    // Sets the in-room flag on the first matching room. It is used when the current user joins a
    // group.
    private void markRoomInChat(String roomId) {
        for (int i = 0; i < mRecentModel.getOriginalItemListForRecent().size(); i++) {
            ChatRoomListItem item = mRecentModel.getOriginalItemListForRecent().get(i);
            if (item.getChatRoomID().equals(roomId)) {
                item.setInChatRoom(true);
                getView().updateRoomContent(i);
                break;
            }
        }
    }

    // Does nothing for every call. It is returned by getEmptyView.
    private static class EmptyView implements M800RecentContract.View {

        @Override
        public void addNewChatRoom() {

        }

        @Override
        public void blockChatRoom(int position) {

        }

        @Override
        public void hideLoadChatRoomsProgressBar() {

        }

        @Override
        public void moveItemUp(int position) {

        }

        @Override
        public void refreshContactList() {

        }

        @Override
        public void removeChatRoom(int position) {

        }

        @Override
        public void showBlockUnblockError(String errorMsg) {

        }

        @Override
        public void showLoadChatRoomsProgressBar() {

        }

        @Override
        public void showRecentRecyclerView() {

        }

        @Override
        public void updateRoomContent(int position) {

        }

        @Override
        public void updateUserBlockStatus(int position) {

        }
    }

    // The response value is an Integer and the result is the loaded room list. The moduleManager
    // argument is not kept.
    private static class ChatRoomsLoadCallback extends M800UIKitInteractorCallback<M800RecentPresenter, Integer, Void, List<ChatRoomListItem>> {

        public ChatRoomsLoadCallback(M800RecentPresenter presenter, ModuleManager moduleManager) {
            super(presenter);
        }

        @Override
        protected void onSuccess(M800RecentPresenter presenter, Integer response, List<ChatRoomListItem> chatRoomListItems) {
            handleChatRoomsLoaded(presenter, response, chatRoomListItems);
        }

        /**
         * Hides the progress bar and shows the list before storing the items. onChatRoomsLoaded
         * then replaces the model's list and refreshes the view.
         */
        protected void handleChatRoomsLoaded(M800RecentPresenter presenter, Integer response, List<ChatRoomListItem> chatRoomListItems) {
            presenter.getView().hideLoadChatRoomsProgressBar();
            presenter.getView().showRecentRecyclerView();
            presenter.onChatRoomsLoaded(chatRoomListItems);
        }
    }

    // Holds an explicit presenter reference passed in at construction. For each notification
    // status change, it re-reads the room's mute state through refreshRoomMuteState.
    private class NotificationStatusListener implements M800ChatRoomManager.OnNotificationStatusChangedListener {

        private M800RecentPresenter m800RecentPresenter;

        public NotificationStatusListener(M800RecentPresenter m800RecentPresenter) {
            this.m800RecentPresenter = m800RecentPresenter;
        }

        @Override
        public void onNotificationStatusChanged(String roomId) {
            m800RecentPresenter.refreshRoomMuteState(roomId);
        }
    }

    // The parameter named String is the room ID given to mMucProfileInteractor.execute. On
    // success, the fetched group name replaces the row's name.
    private static class GroupNameCallback extends M800UIKitInteractorCallback<M800RecentPresenter, String, Void, M800MucProfile> {

        public GroupNameCallback(M800RecentPresenter presenter) {
            super(presenter);
        }

        @Override
        protected void onSuccess(M800RecentPresenter presenter, String String, M800MucProfile m800MucProfile) {
            handleGroupNameLoaded(presenter, String, m800MucProfile);
        }

        @Override
        protected void onFailure(M800RecentPresenter presenter, String String, Exception e) {
            handleGroupNameError(presenter, String, e);
        }

        protected void handleGroupNameLoaded(M800RecentPresenter presenter, String chatRoomId, M800MucProfile mucProfile) {
            // Takes the name from the fetched profile. The groupName passed to onGroupNameChanged
            // is not used.
            presenter.changeGroupName(chatRoomId, mucProfile.getGroupName());
        }

        protected void handleGroupNameError(M800RecentPresenter presenter, String String, Exception e) {
            // On failure, a fixed toast is shown and the row keeps its old name.
            presenter.mToastUtils.showToast("Something went wrong while changing group name..");
        }
    }

    // Handles the re-fetched group profile after an image change, keyed by room ID like
    // GroupNameCallback.
    private static class GroupImageCallback extends M800UIKitInteractorCallback<M800RecentPresenter, String, Void, M800MucProfile> {

        public GroupImageCallback(M800RecentPresenter presenter) {
            super(presenter);
        }

        @Override
        protected void onSuccess(M800RecentPresenter presenter, String String, M800MucProfile m800MucProfile) {
            handleGroupImageLoaded(presenter, String, m800MucProfile);
        }

        @Override
        protected void onFailure(M800RecentPresenter presenter, String String, Exception e) {
            handleGroupImageError(presenter, String, e);
        }

        protected void handleGroupImageLoaded(M800RecentPresenter presenter, String chatRoomId, M800MucProfile mucProfile) {
            // The group picture's thumbnail URL is stored as the row's icon path.
            presenter.changeGroupImage(chatRoomId, mucProfile.getGroupPictureThumbnailUrl());
        }

        protected void handleGroupImageError(M800RecentPresenter presenter, String chatRoomId, Exception e) {
            presenter.mToastUtils.showToast("Something went wrong while updating group image..");
        }
    }

    // Both outcomes of leaveRoom are ignored here. The row changes only through MucRoomListener
    // events such as onCurrentUserLeft.
    private static class LeaveRoomCallback implements IM800MultiUserChatRoomManager.LeaveRoomCallback {

        @Override
        public void complete(String roomId) {

        }

        @Override
        public void error(String roomId, M800ChatRoomError error, String message) {

        }
    }

    private class UserProfileListener implements M800UserProfileManager.UserProfileListener {
        @Override
        public void onStatus(String userJid, int presence, long lastSeenTime) {
            // Presence and last-seen values are not stored. The first row whose peer JID matches
            // is only redrawn.
            int position = findRoomPosition(userJid);
            if (position != -1) {
                getView().updateRoomContent(position);
            }
        }

        @Override
        public void onUserProfile(UserProfile userProfile, int change) {
            // CHANGE_ALL redraws the whole list and CHANGE_BLOCK redraws the user's row block
            // state. Any other change code is ignored.
            switch (change) {
                // profile content changed
                case M800UserProfileManager.CHANGE_ALL:
                    getView().refreshContactList();
                    break;

                // block status changed
                case M800UserProfileManager.CHANGE_BLOCK:
                    notifyUserBlockStatus(userProfile.getJID());
                    break;
            }
        }

        /**
         * Finds the row by peer JID and tells the view that its block status changed. Users with
         * no room row are ignored.
         */
        private void notifyUserBlockStatus(String userJid) {
            int position = findRoomPosition(userJid);
            if (position != -1) {
                M800RecentPresenter.this.getView().updateUserBlockStatus(position);
            }
        }
    }

    // Each typing change only redraws the room's row through refreshRoomContent.
    private class TypingStateListener implements M800ChatRoomManager.OnTypingStateChangedListener {

        private M800RecentPresenter m800RecentPresenter;

        public TypingStateListener(M800RecentPresenter m800RecentPresenter) {
            this.m800RecentPresenter = m800RecentPresenter;
        }

        @Override
        public void onTypingStateChanged(String roomId) {
            m800RecentPresenter.refreshRoomContent(roomId);
        }
    }

    private class SingleUserRoomListener implements IM800SingleUserChatRoomListener {
        @Override
        public void onChatRoomCreated(String roomId) {
            // Builds a single-user list item from the SDK room, then inserts it at the top through
            // addNewChatRoom.
            IM800SingleUserChatRoom chatRoom = mSingleUserChatRoomManager.getChatRoomById(roomId);
            ChatRoomListItem chatRoomListItem = ChatRoomUtils.createSingleChatItem(chatRoom, mChatMessageManager, mUserProfileManager, mChatRoomManager);
            addNewChatRoom(chatRoomListItem);
        }

        @Override
        public void onChatRoomRemoved(String roomId) {
            removeChatRoom(roomId);
        }

        @Override
        public void onLastUpdateTimeChanged(String roomId, Date date) {
            // The date argument is not used. The room's last message is re-read from the message
            // manager, and its own date becomes the room date.
            setLastMessageAndDate(roomId, mChatMessageManager.getLastChatMessage(roomId));
        }

        @Override
        public void onUnreadCountChanged(String roomId, int unreadCount) {
            setUnreadMessagesCount(roomId, unreadCount);
        }
    }

    private class MucRoomListener extends BaseMucRoomListener {
        @Override
        public void onChatRoomCreated(String roomId) {
            // Builds a group list item from the SDK room and inserts it at the top, as for
            // single-user rooms.
            ChatRoomListItem chatRoomListItem = ChatRoomUtils.createGroupChatItem(mMucRoomManager.getChatRoomById(roomId), mChatMessageManager, mUserProfileManager, mChatRoomManager);
            addNewChatRoom(chatRoomListItem);
        }

        @Override
        public void onChatRoomRemoved(String roomId) {
            removeChatRoom(roomId);
        }

        @Override
        public void onCurrentUserLeft(String roomId) {
            markRoomInactive(roomId);
        }

        @Override
        public void onGroupImageChanged(String roomId) {
            // Starts an async profile fetch. The row changes only when GroupImageCallback
            // succeeds.
            mMucProfileInteractor.execute(roomId, mGroupImageCallback);
        }

        @Override
        public void onGroupNameChanged(String roomId, String groupName) {
            mMucProfileInteractor.execute(roomId, mGroupNameCallback);
        }

        @Override
        public void onLastUpdateTimeChanged(String roomId, Date date) {
            setLastMessageAndDate(roomId, mChatMessageManager.getLastChatMessage(roomId));
        }

        @Override
        public void onMemberJoined(String roomId, IM800MultiUserChatRoomParticipant member) {
            // Only the current user's own join or leave changes the row. Other members' events are
            // ignored, and member.getJID() must be non-null.
            if (member.getJID().equals(mCurrentJid)) {
                markRoomInChat(roomId);
            }
        }

        @Override
        public void onMemberLeft(String roomId, IM800MultiUserChatRoomParticipant member) {
            if (member.getJID().equals(mCurrentJid)) {
                markRoomInactive(roomId);
            }
        }

        @Override
        public void onUnreadCountChanged(String roomId, int unreadCount) {
            setUnreadMessagesCount(roomId, unreadCount);
        }
    }

    // Only the clearing of a whole room and changes to a message's data affect the list. New
    // messages and partial removals are not handled here, and rows change through
    // setLastMessageAndDate from the room listeners.
    private class ChatMessageListener implements IM800ChatMessageManager.Listener {
        @Override
        public void onAllMessagesRemoved(String chatRoomId) {
            clearChatMessages(chatRoomId);
        }

        @Override
        public void onChatMessageDataChanged(String messageId, Bundle data) {
            changeMessageStatus(messageId, data);
        }

        @Override
        public void onMessagesRemoved(String[] messagesIds) {

        }

        @Override
        public void onNewIncomingChatMessage(IM800ChatMessage message, boolean handledQuietly) {

        }

        @Override
        public void onNewOutgoingChatMessage(IM800ChatMessage message) {

        }
    }

    // Only failures reach the view, as an error message. Success does nothing here.
    private class BlockUserCallback implements IM800UserManager.BlockM800UserCallback {
        @Override
        public void error(String userJid, M800PacketError error, String message) {
            M800RecentPresenter.this.getView().showBlockUnblockError(message);
        }

        @Override
        public void success(String userJid, boolean blocked) {

        }
    }
}
