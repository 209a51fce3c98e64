/*
 * Defines the contract between the conference call screen and its presenter. The outer methods are
 * the actions the screen requests, and the nested View lists the callbacks through which the
 * presenter pushes role, room name, participant, mute, speaker, timing and end-of-call updates
 * back.
 */
package com.m800.conference;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.conference.M800ConferenceError;

import java.util.List;

import rx.Observable;

interface ConferenceCallPresenter {

	void endCall();

	/**
	 * Returns a raw Observable; ConferenceCallActivity subscribes with an Action1 of
	 * IM800UserProfile, so its items are used as profiles.
	 */
	Observable getUserProfile(String jid);

	void release();

	void hangUp();

	void inviteParticipant(String userJID);

	void muteParticipant(String userJID);

	void unmuteParticipant(String userJID);

	void start();

	void toggleMute();

	void toggleSpeaker();

	interface View {
		void onCurrentUserRoleChanged(IM800MultiUserChatRoomParticipant.Role role);

		void onChatRoomNameChanged(String roomName);

		void onParticipantConferenceSupportChanged(boolean isSupport, ConferenceParticipantInfo participant);

		void onParticipantMuteStatusChanged(boolean isOn, ConferenceParticipantInfo participant);

		void onParticipantsLoaded(List<ConferenceParticipantInfo> participants);

		void onSpeakerToggled(boolean isOn);

		void onCallBeginTalking();

		void onTalkingTimeUpdate(long duration);

		void onCallEnded(int resultCode, M800ConferenceError error);

		void onMuted(boolean isOn);
	}
}
