/*
 * Declares the calls the add-participant presenter makes on its view.
 */
package com.m800.uikit.profile.muc.addparticipant;

public class M800AddParticipantContract {

    interface AddParticipantView {

        void finishActivity();

        void showCannotInviteParticipantsToast(String errorMessage);

    }
}
