/*
 * Gives empty bodies to every callback of the SDK's conference-call listener and its multi-user
 * chat room listener, so one object can be registered for both kinds of events. A subclass
 * overrides only the callbacks it cares about, and every other callback does nothing when the SDK
 * calls it. No state is kept and no call order is needed.
 */
package com.m800.conference;

import androidx.annotation.NonNull;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoomListener;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.conference.IM800ConferenceCallListener;
import com.m800.sdk.conference.IM800ConferenceSession;
import com.m800.sdk.conference.M800ConferenceMediaChannel;

import java.util.Date;
import java.util.List;

/**
 * Abstract even though it declares no abstract methods, so it is only usable through a subclass
 * that picks which events to handle.
 */
public abstract class BaseConferenceListener
	implements IM800ConferenceCallListener, IM800MultiUserChatRoomListener {

	@Override
	public void onMemberJoined(String s, IM800MultiUserChatRoomParticipant im800MultiUserChatRoomParticipant) {
	}

	@Override
	public void onMemberLeft(String s, IM800MultiUserChatRoomParticipant im800MultiUserChatRoomParticipant) {
	}

	@Override
	public void onGroupNameChanged(String s, String s1) {
	}

	@Override
	public void onGroupImageChanged(String roomId) {
	}

	@Override
	public void onGroupThemeChanged(String s, String s1) {
	}

	@Override
	public void onChatRoomCreated(String s) {
	}

	@Override
	public void onChatRoomRemoved(String s) {
	}

	@Override
	public void onLastUpdateTimeChanged(String s, Date date) {
	}

	@Override
	public void onUnreadCountChanged(String s, int i) {
	}

	@Override
	public void onCurrentUserLeft(String s) {
	}

	@Override
	public void onRoleChanged(String s, IM800MultiUserChatRoomParticipant im800MultiUserChatRoomParticipant) {
	}

	/**
	 * Receives the session of a newly arriving conference; by default nothing happens, so a
	 * subclass must override this for an incoming call to be shown.
	 */
	@Override
	public void onIncomingConferenceCall(@NonNull IM800ConferenceSession im800ConferenceSession) {
	}

	@Override
	public void onConferenceIdle(@NonNull String s) {
	}

	@Override
	public void onConferenceActive(@NonNull String s) {
	}

	@Override
	public void onMissedConferenceCall(@NonNull String s) {
	}

	@Override
	public void onMediaChannelsChanged(@NonNull String s, @NonNull List<M800ConferenceMediaChannel> list) {
	}

	@Override
	public void onMemberMediaChannelsChanged(@NonNull String s, @NonNull String s1,
		@NonNull List<M800ConferenceMediaChannel> list) {
	}
}
