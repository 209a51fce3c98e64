/*
 * Result callback for setting media channels for given members of a conference. Only the channel
 * list lacks a non-null annotation, so implementations get no promise that it is non-null.
 */
package com.m800.sdk.conference.callback;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.M800ConferenceError;
import com.m800.sdk.conference.M800ConferenceMediaChannel;

import java.util.List;

public interface SetParticipantMediaChannelsCallback {
    void complete(@NonNull String conferenceId, @NonNull List<String> memberIds, List<M800ConferenceMediaChannel> mediaChannels);

    void error(@NonNull String conferenceId, @NonNull List<String> memberIds, List<M800ConferenceMediaChannel> mediaChannels, @NonNull M800ConferenceError error);
}
