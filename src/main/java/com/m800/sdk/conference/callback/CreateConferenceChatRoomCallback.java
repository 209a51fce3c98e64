/*
 * Result callback for creating a conference chat room; both outcomes echo back the conference id,
 * the member ids and the media channels.
 */
package com.m800.sdk.conference.callback;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.M800ConferenceError;
import com.m800.sdk.conference.M800ConferenceMediaChannel;

import java.util.List;

public interface CreateConferenceChatRoomCallback {
    void complete(@NonNull String conferenceId, @NonNull List<String> memberIds, @NonNull List<M800ConferenceMediaChannel> mediaChannels);

    void error(@NonNull String conferenceId, @NonNull List<String> memberIds, @NonNull List<M800ConferenceMediaChannel> mediaChannels, @NonNull M800ConferenceError error);
}
