/*
 * A callback for the upload or download of one message's file. Each call names the transfer by
 * room id and message id and carries the message direction, so one listener can follow several
 * transfers in both directions.
 */
package com.elvavo.filetransfer;

import com.elvavo.chat.message.IM800Message;

/**
 * Progress of the upload or download of a message's file.
 */
public interface M800MessageFileTransferListener {

    void transferStarted(String roomId, String messageId, String fileName, long totalBytes,
                         IM800Message.MessageDirection direction);

    void transferred(String roomId, String messageId, long transferredBytes, long totalBytes,
                     IM800Message.MessageDirection direction);

    /**
     * A finish carries a result code and a file path, while a failure carries an error code and no
     * path.
     */
    void transferFinished(String roomId, String messageId, int resultCode, String description,
                          String filePath, IM800Message.MessageDirection direction);

    void transferFailed(String roomId, String messageId, int errorCode, String description,
                        IM800Message.MessageDirection direction);
}
