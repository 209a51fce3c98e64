/*
 * An immutable record of one file transfer: room and message ids, byte counts, result and event
 * type, which Android can parcel between components. writeToParcel and the Parcel constructor must
 * agree on the field order: two strings, two longs, then two ints. CREATOR is the entry point
 * Parcel uses to rebuild an instance.
 */
package com.elvavo.filetransfer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of a message file transfer, handed to the foreground task as EXTRA_TRANSFER_INFO.
 */
public class M800MessageFileTransferInfo implements Parcelable {

    private final String roomId;
    private final String messageId;
    private final long totalBytes;
    private final long bytesTransferred;
    private final int result;
    private final int eventType;

    public M800MessageFileTransferInfo(String roomId, String messageId, long totalBytes,
                                       long bytesTransferred, int result, int eventType) {
        this.roomId = roomId;
        this.messageId = messageId;
        this.totalBytes = totalBytes;
        this.bytesTransferred = bytesTransferred;
        this.result = result;
        this.eventType = eventType;
    }

    private M800MessageFileTransferInfo(Parcel in) {
        // Java evaluates arguments left to right, so this reads in the same order writeToParcel
        // writes. A new field must be added at the same position in both methods, or every later
        // value is read from the wrong place.
        this(in.readString(), in.readString(), in.readLong(), in.readLong(), in.readInt(), in.readInt());
    }

    public String getRoomId() {
        return roomId;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public int getResult() {
        return result;
    }

    public int getEventType() {
        return eventType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(messageId);
        dest.writeLong(totalBytes);
        dest.writeLong(bytesTransferred);
        dest.writeInt(result);
        dest.writeInt(eventType);
    }

    /**
     * Must stay a public static field named CREATOR for Parcel to rebuild the object. newArray
     * supports typed array creation.
     */
    public static final Creator<M800MessageFileTransferInfo> CREATOR = new Creator<M800MessageFileTransferInfo>() {
        @Override
        public M800MessageFileTransferInfo createFromParcel(Parcel in) {
            return new M800MessageFileTransferInfo(in);
        }

        @Override
        public M800MessageFileTransferInfo[] newArray(int size) {
            return new M800MessageFileTransferInfo[size];
        }
    };
}
