/*
 * First stage of changing a group room's icon, run on the service executor. It checks the room ID
 * and the source file, decodes the image to a Bitmap, resolves the room controller and then
 * submits the manager's UploadRoomIconTask with that bitmap. Failures found at this stage are
 * posted to the main thread through ChangeRoomIconErrorTask. The upload task reports its own
 * result, including success.
 */
package com.m800.sdk.chat.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.elvavo.chat.muc.ElvavoMUC;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.chat.room.ChatRoomFactory;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.utils.M800BitmapHelper;
import com.elvavo.utils.ElvavoServiceExecutor;

class ChangeRoomIconTask implements Runnable {
    final MultiUserChatRoomManagerImpl manager;
    final String roomId;
    final M800Source iconPath;
    final IM800MultiUserChatRoomManager.ChangeChatRoomIconCallback callback;

    ChangeRoomIconTask(MultiUserChatRoomManagerImpl manager, String roomId, M800Source iconPath,
                              IM800MultiUserChatRoomManager.ChangeChatRoomIconCallback callback) {
        this.manager = manager;
        this.roomId = roomId;
        this.iconPath = iconPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        M800ChatRoomError e;
        // A null source, an empty room ID or a source whose file does not exist ends here as
        // INVALID_PARAMETER, and nothing is decoded.
        if (TextUtils.isEmpty(roomId) || iconPath == null || !iconPath.getFile().exists()) {
            e = M800ChatRoomError.INVALID_PARAMETER;
        } else {
            M800BitmapHelper helper = new M800BitmapHelper();
            Bitmap bitmap = helper.decodeSampledBitmapFromSource(iconPath, 768,
                    768, 60000L);
            ChatRoomController c = ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), manager.getConnection());
            // Only a ElvavoMUC that is not read-only is changed. A null controller also fails the
            // instanceof test.
            if (!(c instanceof ElvavoMUC) || c.isReadOnly()) {
                e = M800ChatRoomError.INVALID_PARAMETER;
            } else {
                e = M800ChatRoomError.NO_ERROR;
                ElvavoServiceExecutor.submit(manager.new UploadRoomIconTask((ElvavoMUC)c, bitmap, callback));
            }
        }

        // On NO_ERROR nothing is posted here, because UploadRoomIconTask delivers both the success
        // and the failure of the upload.
        if (callback != null && e != M800ChatRoomError.NO_ERROR) {
            ElvavoServiceExecutor.postToMain(new ChangeRoomIconErrorTask(this, e));
        }
    }
}
