/*
 * Sends ephemeral messages through the simple sender's delivery path, and before delivery puts an
 * encoded copy of the image at the message's local file path into its embedded data. It takes
 * content that is an M800EphemeralContent and messages whose content type is ephemeral. The bitmap
 * helper and media limits are read once from the outgoing components in the constructor.
 */
package com.elvavo.chat.outgoing.ephemeral;

import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.outgoing.OutgoingComponents;
import com.elvavo.chat.outgoing.OutgoingRoom;
import com.elvavo.chat.outgoing.OutgoingSender.MessageContent;
import com.elvavo.chat.outgoing.file.M800FileSource;
import com.elvavo.chat.outgoing.file.MediaLimits;
import com.elvavo.chat.outgoing.simple.SimpleMessageSender;
import com.elvavo.utils.M800BitmapHelper;

public class EphemeralMessageSender extends SimpleMessageSender {

    private M800BitmapHelper bitmapHelper;
    private MediaLimits mediaLimits;

    public EphemeralMessageSender(OutgoingRoom outgoingRoom, OutgoingComponents components) {
        super(outgoingRoom, components);

        bitmapHelper = components.getBitmapHelper();
        mediaLimits = components.getFileResolver();
    }

    @Override
    public boolean supportsContent(MessageContent content) {
        return content instanceof M800EphemeralContent;
    }

    @Override
    public boolean canHandle(ElvavoMessage message) {
        return message.getContentType() == IM800Message.MessageContentType.ephemeral;
    }

    @Override
    protected void prepareToDeliver(ElvavoMessage message, IM800Message.MessageStatus status) throws PrepareDeliverMessageException {
        // The message must already carry an embedded data element, as applying ephemeral content
        // sets one up; the encoded image then replaces its data.
        super.prepareToDeliver(message, status);

        int previewHeight = mediaLimits.getPreviewHeight();
        int previewWidth = mediaLimits.getPreviewWidth();
        // The chunk-size value is the one passed in the helper's size-limit position, and height
        // goes before width in that call.
        long smallFileLimit = mediaLimits.getChunkSize();

        // Encode the image itself as the embedded preview data
        M800FileSource source = new M800FileSource(message.getFileLocalPath());
        String encodedImage = bitmapHelper.encodeBitmapToString(source,
                previewHeight, previewWidth, smallFileLimit);

        message.getEmbeddedData().setData(encodedImage);
    }
}
