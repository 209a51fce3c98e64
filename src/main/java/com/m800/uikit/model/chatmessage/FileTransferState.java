/*
 * Mutable progress holder for one message's file transfer. It keeps a state from the int constants
 * here, which FileChatMessage also returns, and a transferred byte count, starting idle at zero.
 */
package com.m800.uikit.model.chatmessage;

@SuppressWarnings("WeakerAccess")
public class FileTransferState {
    public static final int STATE_IDLE = 0;
    public static final int STATE_TRANSFERRING = 1;
    public static final int STATE_TRANSFER_FINISHED = 2;
    public static final int STATE_PROCESSING = 3;
    public static final int STATE_TRANSFER_FAILED = 4;
    private int state = STATE_IDLE;
    private long transferredSize;
    private String messageId;

    public FileTransferState(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getState() {
        return state;
    }

    public long getTransferredSize() {
        return transferredSize;
    }

    /**
     * Accepts any int without checking it against the constants.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setTransferredSize(long transferredSize) {
        this.transferredSize = transferredSize;
    }
}
