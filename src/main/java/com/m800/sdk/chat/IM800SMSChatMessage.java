package com.m800.sdk.chat;

/**
 * An SMS sent through the service.
 */
public interface IM800SMSChatMessage extends IM800TextChatMessage {
    /**
     * Result of sending an SMS, by the code the server reports.
     */
    enum SMSError {
        NoError(0),
        NotEnoughMoney(1),
        PartiallyFailed(3),
        NotYetResponse(-1),
        Unknown(-2);

        public final int code;

        SMSError(int code) {
            this.code = code;
        }
    }

    String getRecipientPhoneNumber();

    double getCost();

    int getMessageCount();

    int getSentCount();

    SMSError getError();
}
