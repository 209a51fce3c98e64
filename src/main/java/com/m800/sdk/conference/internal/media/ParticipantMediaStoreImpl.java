/*
 * Stores conference media channel descriptors for rooms and for room participants in local
 * database tables. Room channels live in roomMediaTable keyed by roomId. Participant channels live
 * in participantMediaTable keyed by the DBChatParticipant row id, and are read back through
 * participantTable, which also exposes jid and roomId. Each save first runs a sync operation that
 * deletes stored channels whose media type is missing from the new list, then inserts one row per
 * new descriptor. Every public method holds lock; reads use a new ManagedObjectContext, while
 * deletes write straight to ElvavoDB.
 */
package com.m800.sdk.conference.internal.media;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.internal.factory.ContextFactory;
import com.m800.sdk.conference.internal.media.model.ParticipantConferenceChannel;
import com.m800.sdk.conference.internal.media.model.ParticipantConferenceChannelView;
import com.m800.sdk.conference.internal.media.model.RoomConferenceChannel;
import com.m800.sdk.conference.internal.media.table.ChatRoomConferenceChannelTable;
import com.m800.sdk.conference.internal.media.table.ParticipantConferenceChannelTable;
import com.m800.sdk.conference.internal.media.table.ParticipantConferenceChannelViewTable;
import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.ElvavoDB;
import com.elvavo.database.ManagedObject;
import com.elvavo.database.ManagedObjectContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticipantMediaStoreImpl implements ParticipantMediaStore {
    /**
     * Guards every public method. Java monitors are reentrant, so the sync operations can call
     * getRoomMedia or getParticipantMedia, and deleteParticipantMediaEntries can lock again, while
     * the lock is held.
     */
    private final Object lock = new Object();
    private ContextFactory databaseProvider;
    private ChatRoomConferenceChannelTable roomMediaTable;
    private ParticipantConferenceChannelViewTable participantTable;
    private ParticipantConferenceChannelTable participantMediaTable;

    public ParticipantMediaStoreImpl(@NonNull ChatRoomConferenceChannelTable roomMediaTable,
                                     @NonNull ParticipantConferenceChannelViewTable participantTable,
                                     @NonNull ParticipantConferenceChannelTable participantMediaTable,
                                     @NonNull ContextFactory databaseProvider) {
        this.databaseProvider = databaseProvider;
        this.roomMediaTable = roomMediaTable;
        this.participantMediaTable = participantMediaTable;
        this.participantTable = participantTable;
    }

    @Override
    public @NonNull Map<String, List<MediaChannelInfo>> getMediaByParticipant(@NonNull String roomId) {
        synchronized (lock) {
            ManagedObjectContext context = databaseProvider.createManagedObjectContext();

            List<ManagedObject> mos = context.objectsWithSelection(participantTable, "roomId=?", new String[]{roomId});

            Map<String, List<MediaChannelInfo>> mediaByParticipant = new HashMap<String, List<MediaChannelInfo>>();
            // Groups rows by jid in query order; e.g. rows (a, AUDIO), (a, VIDEO), (b, AUDIO) give
            // {a: [AUDIO, VIDEO], b: [AUDIO]}. A room with no rows gives an empty map.
            for (ManagedObject mo : mos) {
                ParticipantConferenceChannelView view = (ParticipantConferenceChannelView) mo;
                String jid = view.getJid();
                if (mediaByParticipant.get(jid) == null) {
                    mediaByParticipant.put(jid, new ArrayList<MediaChannelInfo>());
                }
                mediaByParticipant.get(jid).add(view.getDescriptor());
            }

            return mediaByParticipant;
        }
    }

    @Override
    public boolean removeParticipantMediaForRoom(@NonNull String roomId) {
        synchronized (lock) {
            ManagedObjectContext context = databaseProvider.createManagedObjectContext();
            // Finds every participant channel row in the room through participantTable, then
            // deletes the channel rows by participant id.
            List<ManagedObject> participants = context.objectsWithSelection(participantTable, "roomId=?", new String[]{roomId});
            return deleteParticipantMediaEntries(participants);
        }
    }

    @Override
    public void saveRoomMedia(String roomId, List<MediaChannelInfo> media) {
        synchronized (lock) {
            ManagedObjectContext context = databaseProvider.createManagedObjectContext();
            // The sync runs before the inserts and removes stored types absent from media, so an
            // empty list clears all room media. Rows whose type is still present stay, and the
            // loop adds one new row per descriptor. media must not be null.
            new RoomMediaSyncOperation(roomId, media).syncMedia();
            for (MediaChannelInfo descriptor : media) {
                RoomConferenceChannel roomMedia = new RoomConferenceChannel(roomMediaTable);
                roomMedia.applyDescriptor(descriptor);
                roomMedia.setRoomId(roomId);
                context.addManagedObject(roomMedia);
            }
            context.saveContext();
        }
    }

    @Override
    public void deleteRoomMedia(@NonNull String roomId) {
        synchronized (lock) {
            SQLiteDatabase db = ElvavoDB.getDB();
            // Deletes directly on the database, bypassing any ManagedObjectContext; every channel
            // row of the room goes.
            db.delete(roomMediaTable.getTableName(), "roomId=?", new String[]{roomId});
        }
    }

    @Override
    public void saveParticipantMedia(String roomId, String participantJid, List<MediaChannelInfo> media) throws MediaStoreException {
        synchronized (lock) {
            ManagedObjectContext context = databaseProvider.createManagedObjectContext();

            // The participant must already exist as a DBChatParticipant row for this jid and room;
            // otherwise MediaStoreException is thrown and nothing changes.
            List<ManagedObject> results = context.objectsWithSelection(DBChatParticipant.TABLE, "jid=? AND roomId=?", new String[]{participantJid, roomId});

            if (results.size() <= 0) {
                throw new MediaStoreException("participant not found!");
            }

            // The first match supplies the row id that links channel rows to the participant.
            long participantId = ((DBChatParticipant) results.get(0)).getID();
            String jid = ((DBChatParticipant) results.get(0)).getJid();

            ParticipantMediaSyncOperation syncOperation = new ParticipantMediaSyncOperation(roomId, jid, media);
            // Set before syncMedia(), because deleteStaleMedia filters on participantId, and a
            // field left unset would be 0.
            syncOperation.participantId = participantId;
            syncOperation.syncMedia();

            for (MediaChannelInfo descriptor : media) {
                ParticipantConferenceChannel conferenceChannel = new ParticipantConferenceChannel(participantMediaTable);
                conferenceChannel.applyDescriptor(descriptor);
                // The channel row stores only the participant id; jid and roomId are read back
                // through participantTable.
                conferenceChannel.setParticipantId(participantId);
                context.addManagedObject(conferenceChannel);
            }
            context.saveContext();
        }
    }

    @Override
    public @NonNull List<MediaChannelInfo> getRoomMedia(@NonNull String roomId) {
        synchronized (lock) {
            List<MediaChannelInfo> media;

            ManagedObjectContext context = databaseProvider.createManagedObjectContext();

            // One descriptor per stored row; an empty list when the room has none.
            List<ManagedObject> mediaObjects = context.objectsWithSelection(roomMediaTable, "roomId=?", new String[]{roomId});

            media = new ArrayList<MediaChannelInfo>();
            for (ManagedObject object : mediaObjects) {
                media.add(((RoomConferenceChannel) object).getDescriptor());
            }

            return media;
        }
    }

    @Override
    public @NonNull List<MediaChannelInfo> getParticipantMedia(@NonNull String roomId, @NonNull String participantJid) {
        synchronized (lock) {
            List<MediaChannelInfo> media;

            ManagedObjectContext context = databaseProvider.createManagedObjectContext();

            // Reads through participantTable, so the jid and roomId filters apply even though
            // channel rows hold only a participant id.
            List<ManagedObject> mediaObjects = context.objectsWithSelection(participantTable, "jid=? AND roomId=?", new String[]{participantJid, roomId});

            media = new ArrayList<MediaChannelInfo>();
            for (ManagedObject object : mediaObjects) {
                media.add(((ParticipantConferenceChannelView) object).getDescriptor());
            }

            return media;
        }
    }

    @Override
    public boolean removeParticipantMedia(@NonNull String roomId, @NonNull String jid) {
        synchronized (lock) {
            ManagedObjectContext context = databaseProvider.createManagedObjectContext();
            // Same as removeParticipantMediaForRoom, narrowed to one jid.
            List<ManagedObject> participants = context.objectsWithSelection(participantTable, "jid=? AND roomId=?", new String[]{jid, roomId});
            return deleteParticipantMediaEntries(participants);
        }
    }

    private boolean deleteParticipantMediaEntries(List participants) {
        synchronized (lock) {
            // Returns true when any rows were listed, not a count of deletions. A participant with
            // two channels appears twice, so its delete runs twice and the second removes nothing.
            if (participants.size() > 0) {
                for (Object participant : participants) {
                    ParticipantConferenceChannelView view = (ParticipantConferenceChannelView) participant;
                    SQLiteDatabase db = ElvavoDB.getDB();
                    db.delete(participantMediaTable.getTableName(), "participantId=?", new String[]{String.valueOf(view.getParticipantId())});
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Template for a save: loadExisting reads what is stored, syncMedia compares types against
     * mediaList, and deleteStaleMedia removes one type. The subclasses bind these to room or
     * participant rows.
     */
    private abstract class MediaSyncOperation {
        String roomId;
        List mediaList;

        public MediaSyncOperation(String roomId, List mediaList) {
            this.roomId = roomId;
            this.mediaList = mediaList;
        }

        // Deletes stored media whose type is not present in the new media list.
        void syncMedia() {
            // This local list holds the stored rows and shadows the field, which holds the
            // incoming ones; e.g. stored [AUDIO, VIDEO] against incoming [AUDIO] deletes VIDEO and
            // keeps AUDIO.
            List<MediaChannelInfo> mediaList = loadExisting();

            for (MediaChannelInfo mediaInfo : mediaList) {
                boolean mediaTypeMatched = false;
                for (MediaChannelInfo newMediaInfo : (List<MediaChannelInfo>) this.mediaList) {
                    if (newMediaInfo.getMediaType() == mediaInfo.getMediaType()) {
                        mediaTypeMatched = true;
                    }
                }

                // A type stored in several rows triggers deleteStaleMedia once per row; the first
                // call removes them all, and later calls match nothing.
                if (!mediaTypeMatched) {
                    deleteStaleMedia(mediaInfo.getMediaType());
                }
            }
        }

        abstract void deleteStaleMedia(com.m800.sdk.conference.internal.mediachannel.MediaTypeValue mediaType);

        abstract List loadExisting();
    }

    private class RoomMediaSyncOperation extends MediaSyncOperation {

        public RoomMediaSyncOperation(String roomId, List mediaList) {
            super(roomId, mediaList);
        }

        @Override
        List loadExisting() {
            return getRoomMedia(roomId);
        }

        @Override
        void deleteStaleMedia(com.m800.sdk.conference.internal.mediachannel.MediaTypeValue mediaType) {
            SQLiteDatabase db = ElvavoDB.getDB();
            // The media type is written as its integer code from MediaTypeValue.toValue, e.g.
            // VIDEO as "1".
            db.delete(roomMediaTable.getTableName(), "roomId=? AND mediaType=?", new String[]{roomId, String.valueOf(MediaTypeValue.toValue(mediaType))});
        }
    }

    private class ParticipantMediaSyncOperation extends MediaSyncOperation {
        private String participantJid;
        /**
         * Assigned by saveParticipantMedia after construction, not by the constructor.
         */
        private long participantId;

        public ParticipantMediaSyncOperation(String roomId, String participantJid, List mediaList) {
            super(roomId, mediaList);

            this.participantJid = participantJid;
        }

        @Override
        List loadExisting() {
            // Loads by jid and room through participantTable, while deletion uses participantId.
            return getParticipantMedia(roomId, participantJid);
        }


        @Override
        void deleteStaleMedia(com.m800.sdk.conference.internal.mediachannel.MediaTypeValue mediaType) {
            SQLiteDatabase db = ElvavoDB.getDB();
            // The participant row id already belongs to one room; the channel table has no roomId
            // column.
            db.delete(participantMediaTable.getTableName(), "mediaType=? AND participantId=?", new String[]{String.valueOf(MediaTypeValue.toValue(mediaType)), String.valueOf(participantId)});
        }
    }
}
