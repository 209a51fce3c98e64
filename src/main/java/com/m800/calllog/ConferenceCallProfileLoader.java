/*
 * Builds a conference entry's display profile from the chat room whose ID is the entry's peer ID,
 * using the room name and its icon thumbnail's path.
 */
package com.m800.calllog;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

public class ConferenceCallProfileLoader implements ProfileLoader {

    private IM800MultiUserChatRoomManager roomManager;

    public ConferenceCallProfileLoader(IM800MultiUserChatRoomManager roomManager) {
        this.roomManager = roomManager;
    }

    @Override
    public Observable<ProfileItem> load(final CallLogEntry entry) {
        // fromCallable defers the room lookup until subscription, so it runs on the subscriber's
        // chosen scheduler, an I/O thread in the call log adapter.
        return Observable.fromCallable(new Callable<IM800MultiUserChatRoom>() {
            @Override
            public IM800MultiUserChatRoom call() throws Exception {
                return roomManager.getChatRoomById(entry.getPeerId());
            }
        }).map(new Func1<IM800MultiUserChatRoom, ProfileItem>() {
            @Override
            public ProfileItem call(IM800MultiUserChatRoom room) {
                if (room != null) {
                    File imageFile = room.getRoomIconThumbnail();
                    String imagePath = imageFile != null ? imageFile.getAbsolutePath() : null;
                    return new ProfileItem(room.getRoomName(), imagePath);
                }

                // When no room is found, the peer ID is shown as the name and no image is given.
                return new ProfileItem(entry.getPeerId(), null);
            }
        });
    }
}
