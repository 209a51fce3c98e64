/*
 * Handles receipts from MessageDeliverer: a timeout or not-connected error marks the stored
 * message as failed to deliver, and any other outcome is only logged. The record is found through
 * DatabaseLookup in the context given at construction, and that context is saved after the change.
 */
package com.elvavo.chat.outgoing.util;

import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.type.ElvavoError;

public class ReceiptTimeoutListener implements MessageDeliverer.ReceiptListener {
    private static final String TAG = "b";

    private DatabaseLookup lookup;
    private ManagedObjectContext context;

    public ReceiptTimeoutListener(DatabaseLookup lookup, ManagedObjectContext context) {
        this.lookup = lookup;
        this.context = context;
    }

    @Override
    public void onReceipt(ElvavoMessage message, ElvavoPacketError error) {
        String messageId = message.getMessageId();
        long customTimeout = message.getCustomTimeout();

        // Only SDK_TIMEOUT and NOT_CONNECTED_SERVER count as failures; a null error and any other
        // error code take the debug branch and leave the status untouched.
        if (error != null &&
                (error.getElvavoError() == ElvavoError.SDK_TIMEOUT ||
                error.getElvavoError() == ElvavoError.NOT_CONNECTED_SERVER)) {
            Log.e(TAG, "Failed to receive receipt in " + customTimeout + "s, id = " + messageId + " " + error.getElvavoError());

            ChatMessageRecord record = lookup.getMessageRecord(messageId, context);
            // A message with no stored record is skipped, and saveContext runs only after a status
            // change.
            if (record != null) {
                record.setStatus(IM800Message.MessageStatus.OUTGOING_DELIVERY_FAILED);
                context.saveContext();
            }
        } else {
            Log.d(TAG, "Message receipt received, id = " + messageId);
        }
    }
}
