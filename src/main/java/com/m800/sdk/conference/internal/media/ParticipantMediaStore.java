/*
 * Declares storage of conference media channel descriptors for a room and for each participant in
 * it: save, read, read grouped by participant jid, and removal. ParticipantMediaStoreImpl backs it
 * with database tables and throws MediaStoreException for an unknown participant.
 */
package com.m800.sdk.conference.internal.media;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;

import java.util.List;
import java.util.Map;

public interface ParticipantMediaStore {
    @NonNull Map<String, List<MediaChannelInfo>> getMediaByParticipant(@NonNull String roomId);

    boolean removeParticipantMediaForRoom(@NonNull String roomId);

    void saveRoomMedia(String roomId, List<MediaChannelInfo> media);

    void deleteRoomMedia(@NonNull String roomId);

    void saveParticipantMedia(String roomId, String participantJid, List<MediaChannelInfo> participantMedia) throws MediaStoreException;

    @NonNull List<MediaChannelInfo> getRoomMedia(@NonNull String roomId);

    @NonNull List<MediaChannelInfo> getParticipantMedia(@NonNull String roomId, @NonNull String participantJid);

    boolean removeParticipantMedia(@NonNull String roomId, @NonNull String jid);
}
