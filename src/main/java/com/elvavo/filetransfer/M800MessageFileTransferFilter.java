package com.elvavo.filetransfer;

import com.elvavo.chat.message.IM800Message;

import javax.annotation.Nonnull;

/**
 * Filter used for one {@link com.elvavo.filetransfer.M800MessageFileTransferListener} to listen to file transfer event
 */
public class M800MessageFileTransferFilter {

    /**
     * All fields null: matches every event.
     */
    public static final M800MessageFileTransferFilter NO_FILTER = new M800MessageFileTransferFilter(null, null, null);

    private String roomId;
    private String messageId;
    private IM800Message.MessageDirection direction;

    /**
     * Construct M800MessageFileTransferFilter instance.
     * There are two special cases that always matches:
     * <li>Null filter
     * <li> Set all parameters to null
     *
     * @param roomId    The ID of the room to listen to
     * @param messageId The message to listen to
     * @param direction The direction to listen to
     */
    public M800MessageFileTransferFilter(String roomId, String messageId, IM800Message.MessageDirection direction) {
        this.roomId = roomId;
        this.messageId = messageId;
        this.direction = direction;
    }

    /**
     * Compares all three fields, null included, which keeps it consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        M800MessageFileTransferFilter that = (M800MessageFileTransferFilter) o;

        if (roomId != null ? !roomId.equals(that.roomId) : that.roomId != null) return false;
        if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null)
            return false;
        return direction == that.direction;

    }

    /**
     * A null field acts as a wildcard. Example: room "r1", no message id, INCOMING matches every
     * incoming transfer in "r1". Arguments must be non-null, because they are dereferenced when
     * the matching field is set.
     */
    public boolean filter(@Nonnull String roomId, @Nonnull String messageId, @Nonnull IM800Message.MessageDirection direction) {
        if (this.roomId != null && !roomId.equals(this.roomId)) {
            return false;
        }

        if (this.messageId != null && !messageId.equals(this.messageId)) {
            return false;
        }

        if (this.direction != null && !direction.equals(this.direction)) {
            return false;
        }

        return true;
    }

    public IM800Message.MessageDirection getDirection() {
        return direction;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public int hashCode() {
        int result = roomId != null ? roomId.hashCode() : 0;
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        result = 31 * result + (direction != null ? direction.hashCode() : 0);
        return result;
    }
}
