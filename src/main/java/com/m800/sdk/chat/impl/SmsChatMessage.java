/*
 * SMS view of a text chat message. On top of the text fields, it holds the recipient's phone
 * number and the SMS cost, message count, sent count and error. The constructor first fills these
 * from the database view. updateData can later overwrite them key by key from string values in a
 * Bundle.
 */
package com.m800.sdk.chat.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.m800.sdk.chat.IM800SMSChatMessage;
import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.database.ChatMessageView;
import com.elvavo.database.DBSmsMessage;

import java.util.Date;

class SmsChatMessage extends TextChatMessageImpl implements IM800SMSChatMessage {

    private static final String TAG2 = "p";

    private double cost;
    private int messageCount;
    private int sentCount;
    private SMSError error;
    private String recipientPhoneNumber;

    SmsChatMessage(ChatMessageView item, ChatObjectMapper objectMapper) {
        super(item, objectMapper);
        String recipientJID = getRecipientJID();
        if (recipientJID != null) {
            // The phone number is the part of the recipient JID before the first '@', so
            // "5551234@host" gives "5551234". The JID itself is then cleared, so after
            // construction callers read the recipient through getRecipientPhoneNumber.
            setRecipientPhoneNumber(recipientJID.split("@")[0]);
            setRecipientJID(null);
        }

        DBSmsMessage smsMessage = item.getSmsMessage();
        // Without an SMS row, cost and counts stay zero and the error stays null.
        if (smsMessage != null) {
            setCost(smsMessage.getSmsCost());
            setMessageCount(smsMessage.getSmsCount());
            setSentCount(smsMessage.getSmsSuccessCount());
            setError(parseSmsError(smsMessage.getSmsErrorCode()));
        }
    }

    private void setCost(double cost) {
        this.cost = cost;
    }

    private void setMessageCount(int count) {
        this.messageCount = count;
    }

    private void setSentCount(int sentCount) {
        this.sentCount = sentCount;
    }

    /**
     * Searches SMSError linearly by code. An unmatched code yields null, which is the same result
     * as having no error.
     */
    private SMSError parseSmsError(int code) {
        for (SMSError error : SMSError.values()) {
            if (error.code == code) {
                return error;
            }
        }
        return null;
    }

    private void setRecipientPhoneNumber(String phoneNumber) {
        this.recipientPhoneNumber = phoneNumber;
    }

    @Override
    public double getCost() {
        return cost;
    }

    @Override
    public SMSError getError() {
        return error;
    }

    @Override
    public int getMessageCount() {
        return messageCount;
    }

    @Override
    public String getRecipientPhoneNumber() {
        return recipientPhoneNumber;
    }

    @Override
    public int getSentCount() {
        return sentCount;
    }

    void setError(SMSError error) {
        this.error = error;
    }

    /**
     * Each bundle key must match the name of a ChatMessageValue constant; unknown keys are logged
     * and skipped. Every value is read as a string and then parsed according to its key.
     */
    @Override
    public void updateData(Bundle data) {
        for (String key : data.keySet()) {
            ChatMessageValue value;

            try {
                value = ChatMessageValue.valueOf(key);
            } catch (IllegalArgumentException e) {
                value = null;
                Log.w(TAG2, "IllegalArgumentException bundle key: " + key);
            }

            if (value != null) {
                try {
                    String valueStr = data.getString(key);
                    switch (value) {
                        case Date:
                            // Date values are epoch milliseconds written as decimal text, so
                            // "1000" becomes one second after the epoch.
                            setDate(new Date(Long.parseLong(valueStr)));
                            break;
                        case SenderJID:
                            setSenderJID(valueStr);
                            break;
                        case RecipientJID:
                            // Unlike the constructor, this stores the JID as given and does not
                            // derive recipientPhoneNumber from it.
                            setRecipientJID(valueStr);
                            break;
                        case Status:
                            setStatus(getConverter().toStatus(IM800Message.MessageStatus.valueOf(valueStr)));
                            break;
                        case IsDisplayed:
                            // Only the exact string "1" counts as displayed. Anything else,
                            // including null, sets false.
                            setDisplayed(TextUtils.equals(valueStr, "1"));
                            break;
                        case SMSCost:
                            setCost(Double.valueOf(valueStr));
                            break;
                        case SMSCount:
                            setMessageCount(Integer.valueOf(valueStr));
                            break;
                        case SMSSentCount:
                            setSentCount(Integer.valueOf(valueStr));
                            break;
                        case SMSErrorCode:
                            // An unknown error code sets the error to null.
                            setError(parseSmsError(Integer.valueOf(valueStr)));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Log.e(TAG2, "Failed to update data", e);
                }
            }
        }
    }
}
