/*
 * Handles a choice in the long-press menu of a one-to-one chat room, turning the tapped position
 * into an action: open the profile, block or unblock, clear the chat, or delete the room.
 * Destructive actions and blocking first show a confirm dialog, and only the confirm button calls
 * the presenter. It uses the activity's package-private presenter and dialogUtils fields directly.
 * It therefore needs an activity on which onM800Created has already run, because that method sets
 * both fields.
 */
package com.m800.uikit.recent;

import android.content.DialogInterface;

import com.m800.uikit.R;
import com.m800.uikit.model.ChatRoomListItem;
import com.m800.uikit.model.NativeContact;
import com.m800.uikit.util.DialogUtils;

class SingleUserRoomMenuListener implements DialogInterface.OnClickListener {
    final String chatRoomId;
    final M800RecentActivity activity;
    final String userJid;
    /**
     * Captured when the menu opens; its blocked flag is read again when an entry is tapped.
     */
    final ChatRoomListItem roomItem;
    final NativeContact contact;

    SingleUserRoomMenuListener(M800RecentActivity activity, String userJid, ChatRoomListItem roomItem,
                               String chatRoomId, NativeContact contact) {
        this.activity = activity;
        this.userJid = userJid;
        this.roomItem = roomItem;
        this.chatRoomId = chatRoomId;
        this.contact = contact;
    }

    /**
     * The positions follow the menu array built in M800RecentActivity.onSingleUserRoomLongClick,
     * so reordering that array means changing these cases as well.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 0: view profile, 1: block/unblock, 2: clear chat, 3: delete, 4: call
        switch (which) {
            case 0:
                activity.getNavigationHelper().launchSucProfileActivity(activity, userJid);
                break;
            case 1:
                // Blocking needs confirmation, but unblocking happens at once. Example: for an
                // unblocked item, confirming calls changeBlockStatus with true; for a blocked
                // item, the tap calls changeBlockStatus with false straight away.
                if(!roomItem.isBlocked()){
                    // This branch is reached only for an unblocked item, so the flag passed here
                    // is false.
                    activity.dialogUtils.showBlockContactDialog(roomItem.getChatRoomName(), roomItem.isBlocked(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Computes the new status from the item when confirm is
                                    // pressed, not from a value captured earlier.
                                    activity.presenter.changeBlockStatus(userJid, chatRoomId, !roomItem.isBlocked());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    activity.presenter.changeBlockStatus(userJid, chatRoomId, !roomItem.isBlocked());
                }
                break;
            case 2:
                // Clearing the chat uses the item's own room ID, while delete below uses the
                // chatRoomId passed to the constructor.
                activity.dialogUtils.showAlertDialog(new DialogUtils.DialogInfo(
                        activity.getString(R.string.uikit_clear_chat),
                        activity.getString(R.string.uikit_dialog_clear_chat_content),
                        activity.getString(R.string.uikit_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.presenter.clearMessages(roomItem.getChatRoomID());
                            }
                        },
                        activity.getString(R.string.uikit_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }));
                break;
            case 3:
                // The room is deleted only when the user confirms; cancel only dismisses the
                // dialog.
                activity.dialogUtils.showAlertDialog(new DialogUtils.DialogInfo(
                        activity.getString(R.string.uikit_delete),
                        activity.getString(R.string.uikit_are_you_sure_want_to_delete_the_chatroom),
                        activity.getString(R.string.uikit_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.presenter.deleteChatRoom(chatRoomId);
                            }
                        },
                        activity.getString(R.string.uikit_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }));
                break;
            case 4:
                activity.dialogUtils.showElvavoOutDialogWithPhoneNumbers(contact, activity.getCallHelper());
                break;
        }
    }
}
