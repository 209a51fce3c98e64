/*
 * Drives the participants screen from the SDK's chat room, user profile and call session managers.
 * attachView registers one ChatRoomListener with the chat room and user profile managers, and
 * detachView removes it before the base detach, so the two are paired. Membership, role and member
 * profile events for this room reload the room profile through GetMucProfileInteractor. On
 * success, the profile in the model shared with the activity is replaced, the admin check is rerun
 * and the list is refreshed. Kick, promote and demote requests go to the chat room manager with
 * callbacks that only report errors as toasts.
 */
package com.m800.uikit.profile.muc.viewparticipants;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomListener;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.UIKitPresenter;
import com.m800.uikit.interactor.GetMucProfileInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.model.M800MucProfile;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800UserProfileManager;

import java.util.Date;
import java.util.List;

public class M800RoomParticipantsPresenter
    extends UIKitBasePresenter<M800RoomParticipantsContract.ParticipantsView>
    implements UIKitPresenter<M800RoomParticipantsContract.ParticipantsView> {

  /**
   * One static instance shared by every presenter of this class and returned from getEmptyView.
   */
  private final static M800RoomParticipantsContract.ParticipantsView EMPTY_VIEW =
      new EmptyView();

  /**
   * A single object serves both managers, so the same instance is added in registerListeners and
   * removed in unregisterListeners.
   */
  private ChatRoomListener listener = new ChatRoomListener();
  private MucProfileCallback mucProfileCallback;
  private KickCallback kickCallback;
  private PromoteCallback promoteCallback;
  private DemoteCallback demoteCallback;
  private IM800MultiUserChatRoomManager chatRoomManager;
  private M800UserProfileManager userProfileManager;
  private M800CallSessionManager callSessionManager;
  private M800RoomParticipantsModel roomModel;
  private GetMucProfileInteractor mucProfileInteractor;

  /**
   * The callbacks are created once and reused for every request. Each holds this presenter so its
   * result can reach the current view.
   */
  public M800RoomParticipantsPresenter(ModuleManager moduleManager,
      M800RoomParticipantsModel roomModel) {
    super(moduleManager);
    mucProfileCallback = new MucProfileCallback(this);
    kickCallback = new KickCallback(this);
    promoteCallback = new PromoteCallback(this);
    demoteCallback = new DemoteCallback(this);
    chatRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
    callSessionManager = moduleManager.getM800SdkModule().getCallSessionManager();
    chatRoomManager = getM800SdkModule().getMultiUserChatRoomManager();
    userProfileManager = moduleManager.getContactModule().getUserProfileManager();
    this.roomModel = roomModel;
    mucProfileInteractor = new GetMucProfileInteractor(moduleManager);
  }


  /**
   * register listeners to userProfileManager, chatRoomManager
   */
  private void registerListeners() {
    chatRoomManager.addChatRoomListener(listener);
    userProfileManager.addUserProfileListener(listener);
  }

  /**
   * Unregister listeners to userProfileManager, chatRoomManager
   */
  private void unregisterListeners() {
    chatRoomManager.removeChatRoomListener(listener);
    userProfileManager.removeUserProfileListener(listener);
  }

  /**
   * check if the current user is an admin of the group
   * if so, show the add fab, otherwise hide it
   */
  public void checkIfAdmin() {
    // Dereferences the model's profile, so it needs a loaded profile. It is rerun after each
    // successful reload because the user's admin status can change.
    if (roomModel.getM800MucProfile().isAdminOfTheGroup()) {
      getView().showAddFab();
    } else {
      getView().hideAddFab();
    }
  }

  /**
   * demote admin in current group
   *
   * @param jid userJid
   */
  public void demoteAdmin(String jid) {
    // demoteCallback reacts only to errors. The list is refreshed only through the listener's
    // reload path.
    chatRoomManager.demoteAdministrator(roomModel.getRoomId(), jid, demoteCallback);
  }


  @Override
  public void detachView() {
    unregisterListeners();
    super.detachView();
  }


  /**
   * Filters participants by query text
   *
   * @param query query text
   */
  public void filter(String query) {
    // Applies the filter to the profile held in the model, which the activity also gave to its
    // adapter. The view then rebinds the whole list.
    roomModel.getM800MucProfile().filter(query);
    getView().updateGroupParticipants();
  }

  /**
   * kick a user from current group
   *
   * @param jid userJid
   */
  public void kickUser(String jid) {
    // Same pattern as demoteAdmin: the room id comes from the model, and kickCallback reacts only
    // to errors.
    chatRoomManager.kickMember(roomModel.getRoomId(), jid, kickCallback);
  }

  /**
   * promote a user as group admin
   *
   * @param jid userJid
   */
  public void promoteMember(String jid) {
    // promoteCallback likewise only turns an error into the promote toast.
    chatRoomManager.promoteMember(roomModel.getRoomId(), jid, promoteCallback);
  }

  /**
   * request user Profile by its Jid
   *
   * @param jid userJid
   */
  public void requestUserProfile(String jid) {
    userProfileManager.requestUserProfile(jid);
  }

  /**
   * make audio call to user by its jid
   *
   * @param jid userJid
   */
  public void startAudioCall(String jid) {
    callSessionManager.makeOnnetCall(jid, IM800CallSession.Media.AUDIO);
  }

  @Override
  public void attachView(M800RoomParticipantsContract.ParticipantsView view) {
    // Listeners are registered only after super.attachView has run. detachView undoes the two
    // steps in reverse order.
    super.attachView(view);
    registerListeners();
  }

  @Override
  protected M800RoomParticipantsContract.ParticipantsView getEmptyView() {
    return EMPTY_VIEW;
  }

  /**
   * Static callback holding an explicit presenter reference. complete is empty, and error shows
   * the demote toast on the presenter's current view.
   */
  private static class DemoteCallback
      implements IM800MultiUserChatRoomManager.DemoteAdministratorCallback {

    private M800RoomParticipantsPresenter presenter;


    public DemoteCallback(M800RoomParticipantsPresenter roomPresenter) {
      presenter = roomPresenter;
    }

    @Override
    public void complete(String roomId, String memberJid) {
    }

    @Override
    public void error(String roomId, String memberJid, M800ChatRoomError error, String reason) {
      presenter.getView().showCannotDemoteUserToast();
    }
  }

  /**
   * Mirrors DemoteCallback for promotion, showing the promote toast on error.
   */
  private static class PromoteCallback
      implements IM800MultiUserChatRoomManager.PromoteMemberCallback {

    private M800RoomParticipantsPresenter presenter;


    public PromoteCallback(M800RoomParticipantsPresenter roomPresenter) {
      presenter = roomPresenter;
    }

    @Override
    public void complete(String roomId, String memberJid) {
    }

    @Override
    public void error(String roomId, String memberJid, M800ChatRoomError error, String reason) {
      presenter.getView().showCannotPromoteUserToast();
    }
  }

  /**
   * Mirrors DemoteCallback for kicking, showing the kick toast on error.
   */
  private static class KickCallback
      implements IM800MultiUserChatRoomManager.KickMemberCallback {

    private M800RoomParticipantsPresenter presenter;


    public KickCallback(M800RoomParticipantsPresenter roomPresenter) {
      presenter = roomPresenter;
    }

    @Override
    public void complete(String roomId, String memberJid) {
    }

    @Override
    public void error(String roomId, String memberJid, M800ChatRoomError error, String reason) {
      presenter.getView().showCannotKickUserToast();
    }
  }

  /**
   * Implements every view method as a no-op; it is the object getEmptyView supplies.
   */
  private static class EmptyView implements M800RoomParticipantsContract.ParticipantsView {

    @Override
    public void hideAddFab() {

    }

    @Override
    public void leavePage() {

    }

    @Override
    public void showAddFab() {

    }

    @Override
    public void showCannotDemoteUserToast() {

    }

    @Override
    public void showCannotKickUserToast() {

    }

    @Override
    public void showCannotPromoteUserToast() {

    }

    @Override
    public void updateGroupParticipants() {

    }

    @Override
    public void updateUserPresence(int position) {

    }

  }

  /**
   * Adapts the interactor's untyped onSuccess and onFailure to typed handlers. The casts expect
   * the base callback to pass back this presenter, the room id string and an M800MucProfile.
   */
  private static class MucProfileCallback extends M800UIKitInteractorCallback {

    public MucProfileCallback(M800RoomParticipantsPresenter presenter) {
      super(presenter);
    }

    protected void handleFailure(M800RoomParticipantsPresenter presenter, String roomId, Exception e) {
      // A failure is only logged with the room id, and the model keeps its previous profile.
      presenter.getLogger()
          .e("M800ViewMucParticipants", "failed to load muc profile:" + roomId, e);
    }

    protected void handleSuccess(M800RoomParticipantsPresenter presenter, String roomId,
        M800MucProfile profile) {
      // Replaces the model's profile first, so both the admin check and the list refresh read the
      // reloaded data.
      presenter.roomModel.setM800MucProfile(profile);
      presenter.checkIfAdmin();
      presenter.getView().updateGroupParticipants();
    }

    @Override
    protected void onFailure(Object presenter, Object roomId, Exception e) {
      handleFailure((M800RoomParticipantsPresenter) presenter, (String) roomId, e);
    }

    @Override
    protected void onSuccess(Object presenter, Object roomId, Object profile) {
      handleSuccess((M800RoomParticipantsPresenter) presenter, (String) roomId,
          (M800MucProfile) profile);
    }
  }

  /**
   * Non-static so it can use the enclosing presenter's roomModel, interactor and current view.
   * Room events for other room ids are ignored.
   */
  private class ChatRoomListener implements IM800MultiUserChatRoomListener,
      M800UserProfileManager.UserProfileListener {

    @Override
    public void onChatRoomCreated(String roomId) {
    }

    @Override
    public void onChatRoomRemoved(String roomId) {
    }

    @Override
    public void onCurrentUserLeft(String roomId) {
      // Leaving another room is ignored. Leaving this one closes the page.
      if (roomId.equals(roomModel.getRoomId())) {
        getView().leavePage();
      }
    }

    @Override
    public void onGroupImageChanged(String roomId) {
    }

    @Override
    public void onGroupNameChanged(String roomId, String newName) {
    }

    @Override
    public void onGroupThemeChanged(String roomId, String themeId) {
    }

    @Override
    public void onLastUpdateTimeChanged(String roomId, Date newTime) {
    }

    @Override
    public void onMemberJoined(String roomId, IM800MultiUserChatRoomParticipant m800GroupUser) {
      // Joins, leaves and role changes all trigger a full reload of this room's profile instead of
      // editing the list locally.
      if (roomId.equals(roomModel.getRoomId())) {
        mucProfileInteractor.execute(roomId, mucProfileCallback);
      }
    }

    @Override
    public void onMemberLeft(String roomId, IM800MultiUserChatRoomParticipant m800GroupUser) {
      if (roomId.equals(roomModel.getRoomId())) {
        mucProfileInteractor.execute(roomId, mucProfileCallback);
      }
    }

    @Override
    public void onRoleChanged(String roomId, IM800MultiUserChatRoomParticipant m800GroupUser) {
      if (roomId.equals(roomModel.getRoomId())) {
        mucProfileInteractor.execute(roomId, mucProfileCallback);
      }
    }

    @Override
    public void onStatus(String userJID, int status, long lastSeen) {
      // Status can arrive before any profile is loaded, and then there are no rows to update.
      if (roomModel.getM800MucProfile() == null) {
        return;
      }
      List<M800MucProfile.M800GroupUser> userProfiles = roomModel.getM800MucProfile().getGroupUserList();
      // Every matching index is updated. For example, with members a, b and c, a status for b
      // calls updateUserPresence(1), which the view passes to notifyItemChanged.
      for (int i = 0; i < userProfiles.size(); i++) {
        if (userProfiles.get(i).getJid().equals(userJID)) {
          getView().updateUserPresence(i);
        }
      }
    }

    @Override
    public void onUnreadCountChanged(String roomId, int newCount) {
    }

    @Override
    public void onUserProfile(UserProfile userProfile, int changes) {
      // A profile event for a room member reloads the whole room profile whatever the change flags
      // are. A jid matching no member does nothing, and one matching several entries reloads once
      // per match.
      if (roomModel.getM800MucProfile() != null) {
        List<M800MucProfile.M800GroupUser> groupUsers = roomModel.getM800MucProfile().getGroupUserList();
        for (M800MucProfile.M800GroupUser user : groupUsers) {
          if (user.getJid().equals(userProfile.getJID())) {
            if (changes != M800UserProfileManager.CHANGE_BLOCK) {
              mucProfileInteractor.execute(roomModel.getRoomId(), mucProfileCallback);
            } else {
              mucProfileInteractor.execute(roomModel.getRoomId(), mucProfileCallback);
            }
          }
        }
      }
    }
  }
}
