/*
 * Fetches one room's group info from the server with a GroupQueryIQ, applies the returned group
 * through the inherited MucUpdater.syncGroup, and reports the outcome to a Listener. The listener
 * is told false when there is no channel, when the send returns an error code, on an error
 * response, or on a response of another type. It is told true only after syncGroup has applied a
 * GroupQueryResponseIQ.
 */
package com.elvavo.chat.muc;

import androidx.annotation.NonNull;

import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.chat.packet.GroupQueryIQ;
import com.elvavo.chat.packet.GroupQueryResponseIQ;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.type.ElvavoError;

import javax.annotation.Nonnull;

public class SyncGroupInfoTask extends MucUpdater implements Runnable {

    private static final String TAG = SyncGroupInfoTask.class.getSimpleName();

    private String roomId;
    private ElvavoConnection connection;
    private Listener listener;

    public SyncGroupInfoTask(@NonNull ElvavoConnection connection, @Nonnull String roomId,
                             @NonNull Listener listener) {
        this.connection = connection;
        this.roomId = roomId;
        this.listener = listener;
    }

    @Override
    public void run() {
        ElvavoChannel elvavoChannel = connection.getChannel();
        if (elvavoChannel == null) {
            Log.e(TAG, "elvavoChannel is null! Cannot sync group info!");
            listener.onSyncComplete(false);
            return;
        }

        // The result arrives later through this callback; run itself returns without waiting for
        // it.
        int returnCode = elvavoChannel.sendIQ(new GroupQueryIQ(roomId), new ElvavoIQCallback() {
            @Override
            public void complete(String packetId, ElvavoIQ response) {
                if (response instanceof GroupQueryResponseIQ) {
                    syncGroup(((GroupQueryResponseIQ) response).getGroup());
                    listener.onSyncComplete(true);
                } else {
                    Log.e(TAG, "Received invalid response! roomId = " + roomId);
                    listener.onSyncComplete(false);
                }
            }

            @Override
            public void error(ElvavoIQ errorResponse) {
                Log.e(TAG, "Failed to sync group info! roomId = " + roomId);
                listener.onSyncComplete(false);
            }
        });

        // To update listener in case request was not sent
        if (returnCode != ElvavoError.NO_ERROR.code()) {
            listener.onSyncComplete(false);
        }

    }

    /**
     * success is true only when a GroupQueryResponseIQ was received and its group applied.
     */
    public interface Listener {
        void onSyncComplete(boolean success);
    }
}
