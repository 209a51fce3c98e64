/*
 * Result callback for setting a conference's media channels; complete() and error() both hand back
 * the conference id and the channel list.
 */
package com.m800.sdk.conference.callback;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.M800ConferenceError;
import com.m800.sdk.conference.M800ConferenceMediaChannel;

import java.util.List;

public interface SetMediaChannelsCallback {
    void complete(@NonNull String conferenceId, @NonNull List<M800ConferenceMediaChannel> mediaChannels);

    void error(@NonNull String conferenceId, @NonNull List<M800ConferenceMediaChannel> mediaChannels, @NonNull M800ConferenceError error);
}
