/*
 * Declares the conference API: room creation, room media-channel settings, starting and ending
 * calls, invitations and per-participant channel control, each addressed by chat room id.
 * Asynchronous operations report through an optional callback that may be null. Methods marked
 * WorkerThread return their results directly and must not be called on the main thread. Listeners
 * added here receive the events of IM800ConferenceCallListener.
 */
package com.m800.sdk.conference;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.m800.sdk.conference.callback.CreateConferenceChatRoomCallback;
import com.m800.sdk.conference.callback.EndConferenceCallCallback;
import com.m800.sdk.conference.callback.InviteMembersCallback;
import com.m800.sdk.conference.callback.SetMediaChannelsCallback;
import com.m800.sdk.conference.callback.SetParticipantMediaChannelsCallback;

import java.util.List;
import java.util.Map;

public interface IM800ConferenceManager {

  int getMaxParticipantNum();

  void addListener(@NonNull IM800ConferenceCallListener listener);

  IM800ConferenceSession getConferenceSession(@NonNull String roomId);

  void removeListener(@NonNull IM800ConferenceCallListener listener);

  /**
   * Overload without a media channel list; the callback may be null.
   */
  void createConferenceChatRoom(@NonNull String roomName, @NonNull List<String> participants, @Nullable CreateConferenceChatRoomCallback callback);

  void createConferenceChatRoom(@NonNull String roomName, @NonNull List<String> participants, @Nullable List<M800ConferenceMediaChannel> mediaChannels, @Nullable CreateConferenceChatRoomCallback callback);

  void setMediaChannels(@NonNull String chatRoomId, @NonNull List<M800ConferenceMediaChannel> mediaChannels, @Nullable SetMediaChannelsCallback callback);

  /**
   * Promote and demote take no channel list and share SetMediaChannelsCallback, so they report
   * through the same result type as setMediaChannels.
   */
  void promoteChatRoom(@NonNull String chatRoomId, @Nullable SetMediaChannelsCallback callback);
  void demoteChatRoom(@NonNull String chatRoomId, @Nullable SetMediaChannelsCallback callback);

  /**
   * Returns the session directly instead of through a callback, unlike endConferenceCall.
   */
  IM800ConferenceSession makeConferenceCall(@NonNull String chatRoomId);

  void endConferenceCall(@NonNull String chatRoomId, @Nullable EndConferenceCallCallback callback);

  List<String> getActiveConferenceChatRoomIds();

  List<IM800ConferenceSession> getJoinedConferenceSessions();

  /**
   * Marked NonNull, so callers need not null-check the result, but it blocks and must run off the
   * main thread.
   */
  @NonNull @WorkerThread
  List<M800ConferenceMediaChannel> getMediaChannels(String chatRoomId);

  void inviteMembers(@NonNull String roomId, @NonNull List<String> participantUris, @Nullable InviteMembersCallback callback);

  boolean isConferenceSupported(@NonNull String chatRoomId);

  boolean isConferenceActive(@NonNull String chatRoomId);

  void setParticipantsMediaChannels(@NonNull String chatRoomId, @NonNull List<String> participantUris, @NonNull List<M800ConferenceMediaChannel> mediaChannels, @Nullable SetParticipantMediaChannelsCallback callback);

  /**
   * Mute, unmute and reset take no channel list and share the callback type of
   * setParticipantsMediaChannels.
   */
  void muteParticipants(@NonNull String chatRoomId, @NonNull List<String> participantUris, @Nullable SetParticipantMediaChannelsCallback callback);

  void unmuteParticipants(@NonNull String chatRoomId, @NonNull List<String> participantUris, @Nullable SetParticipantMediaChannelsCallback callback);

  void resetParticipantsMediaChannels(@NonNull String chatRoomId, @NonNull List<String> participantUris, @Nullable SetParticipantMediaChannelsCallback callback);

  /**
   * Unlike getMediaChannels, this carries no NonNull mark, so callers should be ready for a null
   * result.
   */
  @WorkerThread
  List<M800ConferenceMediaChannel> getMemberMediaChannels(@NonNull String chatRoomId, @NonNull String participantUri);

  @WorkerThread
  Map<String, List<M800ConferenceMediaChannel>> getMembersMediaChannelsMap(@NonNull String chatRoomId);
}
