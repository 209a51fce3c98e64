/*
 * Extends the general call session with conference data: the room id, participant lists,
 * per-participant media channels and a conference error. Channel changes run asynchronously and
 * report through SetParticipantChannelsCallback. Participant joins, leaves and channel changes
 * reach the registered ParticipantStateListener instances.
 */
package com.m800.sdk.conference;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.m800.sdk.call.IM800CallSession;

import java.util.List;

public interface IM800ConferenceSession extends IM800CallSession {

  M800ConferenceError getConferenceError();

  /**
   * Returns only joined participants; getAllParticipantsJIDs, marked WorkerThread, returns every
   * participant and must run off the main thread.
   */
  List<String> getJoinedParticipantsJIDs();

  @WorkerThread
  List<M800ConferenceMediaChannel> getParticipantChannels(@NonNull String participantJid);

  void addParticipantStateListener(@NonNull ParticipantStateListener stateListener);

  void removeParticipantStateListener(@NonNull ParticipantStateListener stateListener);

  @WorkerThread
  List<String> getAllParticipantsJIDs();

  void setParticipantChannels(@NonNull String participantUri, @NonNull List<M800ConferenceMediaChannel> mediaChannels, SetParticipantChannelsCallback callback);

  String getChatRoomId();

  void unmuteParticipant(@NonNull String participantUri, SetParticipantChannelsCallback callback);

  void muteParticipant(@NonNull String participantUri, SetParticipantChannelsCallback callback);

  void resetParticipantChannels(@NonNull String participantUri, SetParticipantChannelsCallback callback);

  interface SetParticipantChannelsCallback {
    void complete(@NonNull String chatRoomId, @NonNull String participantUri, @NonNull List<M800ConferenceMediaChannel> mediaChannels);
    /**
     * Receives the same room, participant and channel arguments as complete, plus the error.
     */
    void error(@NonNull String chatRoomId, @NonNull String participantUri, @NonNull List<M800ConferenceMediaChannel> mediaChannels, @NonNull M800ConferenceError error);
  }

  interface ParticipantStateListener {
    void onParticipantJoined(@NonNull String chatRoomId, @NonNull String participantUri);
    void onParticipantLeft(@NonNull String chatRoomId, @NonNull String participantUri);
    void onParticipantMediaChannelChanged(@NonNull String chatRoomId, @NonNull String participantUri, @NonNull List<M800ConferenceMediaChannel> mediaChannels);
  }
}
