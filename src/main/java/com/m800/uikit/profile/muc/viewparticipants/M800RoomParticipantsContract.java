/*
 * Declares the calls the participants presenter makes on its screen: button visibility, leaving,
 * error toasts and list refreshes.
 */
package com.m800.uikit.profile.muc.viewparticipants;

public class M800RoomParticipantsContract {

  interface ParticipantsView {

    void hideAddFab();

    void leavePage();

    void showAddFab();

    void showCannotDemoteUserToast();

    void showCannotKickUserToast();

    void showCannotPromoteUserToast();

    void updateGroupParticipants();

    void updateUserPresence(int i);

  }
}
