/*
 * Worker job that creates an SMS chat room. It puts the number into international form, checks
 * that an SMS rate exists for it, then creates and saves the room. Each outcome is posted to the
 * main thread through NoRateErrorTask or CompleteCreateTask. Both read this task's callback and
 * phoneNumber fields.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.sms.IM800SMSChatRoomManager;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.chat.room.ChatRoomFactory;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.utils.ElvavoServiceExecutor;
import com.elvavo.utils.RateTableManager;

/**
 * Runs on a ElvavoServiceExecutor worker. The result is posted to the main thread only when a
 * callback was given.
 */
class CreateSmsChatRoomTask implements Runnable {

    final SmsChatRoomManager manager;
    final String phoneNumber;
    final IM800SMSChatRoomManager.CreateSMSChatRoomCallback callback;

    CreateSmsChatRoomTask(SmsChatRoomManager manager,
                          String phoneNumber,
                          IM800SMSChatRoomManager.CreateSMSChatRoomCallback callback) {
        this.manager = manager;
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    public void run() {
        String fullNumber = phoneNumber;
        // A number without a leading plus gets one, followed by the user's stored call code. For
        // example, call code 1 and number 5551234 give +15551234, which is then used for both the
        // rate lookup and the room.
        if (!fullNumber.startsWith("+")) {
            fullNumber = "+" + ElvavoDatabase.UserSettings2.getCallCode() + phoneNumber;
        }

        // A negative rate means SMS cannot be sent to this number
        if (RateTableManager.getRateValues(fullNumber, RateTableManager.ChargingRateType.SMS)[0] < 0) {
            // With no callback, the no-rate outcome is not reported anywhere.
            if (callback != null) {
                ElvavoServiceExecutor.postToMain(new NoRateErrorTask(this));
            }
        } else {
            // A fresh context holds the new room. The room is persisted only when saveContext runs
            // on the next lines.
            ManagedObjectContext moc = new ManagedObjectContext();
            ChatRoomController controller = ChatRoomFactory.createChatRoom(fullNumber, ElvavoChatType.SMS, moc, null);
            moc.saveContext();
            // This room name is what the callback receives as the created room ID.
            final String cid = controller.getRoomName();
            if (callback != null) {
                ElvavoServiceExecutor.postToMain(new CompleteCreateTask(this, cid));
            }
        }
    }
}
