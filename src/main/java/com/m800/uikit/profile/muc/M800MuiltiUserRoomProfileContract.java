/*
 * Defines the two sides of the group profile screen. The View side is a set of screen actions and
 * refresh callbacks. The Presenter, attached to a View through UIKitPresenter, takes user requests
 * and answers by calling those View methods, such as a refresh after data changes or a toast when
 * an action fails.
 */
package com.m800.uikit.profile.muc;

import com.m800.uikit.UIKitPresenter;

public interface M800MuiltiUserRoomProfileContract
{
    interface View
    {
        void showChangeProfilePictureOptions();

        void goToChangeGroupPictureActivity(String imageFilePath);

        void showGroupProfile();

        void showNotAdminToast();

        void showEditGroupNameDialog();

        void showCannotChangePictureToast();

        void updateGroupParticipants();

        void updateUserPresence(String userJid);

        void updateGroupName();

        void showErrorCannotPromoteUserToast();

        void showCannotDemoteUserToast();

        void showCannotKickMemberToast();

        void leaveChatRoomSuccess();

        void showCannotLeaveRoomToast();

        void updateGroupPicture();
    }

    /**
     * Methods taking mucMemberJid act on the single group participant with that JID.
     */
    interface Presenter extends UIKitPresenter<View>
    {
        void loadGroupProfile();

        void clickOnGroupProfilePicture();

        void clearMessages();

        void leaveChatGroup();

        void changeGroupImage(String imagePath);

        void clickOnEditGroupNameButton();

        void changeGroupName(String groupName);

        void requestUserProfile(String mucMemberJid);

        void demoteAdmin(String mucMemberJid);

        void promoteMember(String mucMemberJid);

        void kickUser(String mucMemberJid);

        void startAudioCall(String mucMemberJid);
    }
}
