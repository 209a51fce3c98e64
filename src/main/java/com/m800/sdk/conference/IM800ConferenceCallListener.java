/*
 * Callback contract for conference events, each keyed by chat room id; implementations are
 * registered and unregistered through the manager's addListener and removeListener.
 */
package com.m800.sdk.conference;

import androidx.annotation.NonNull;

import java.util.List;

public interface IM800ConferenceCallListener {

  void onIncomingConferenceCall(@NonNull IM800ConferenceSession session);

  void onMediaChannelsChanged(@NonNull String chatRoomId, @NonNull List<M800ConferenceMediaChannel> mediaChannels);

  void onConferenceActive(@NonNull String chatRoomId);
  void onConferenceIdle(@NonNull String chatRoomId);

  void onMissedConferenceCall(@NonNull String chatRoomId);

  /**
   * Carries one participant's channel list, whereas onMediaChannelsChanged carries the list for
   * the whole room.
   */
  void onMemberMediaChannelsChanged(@NonNull String chatRoomId, @NonNull String participantUri, @NonNull List<M800ConferenceMediaChannel> mediaChannels);

}
