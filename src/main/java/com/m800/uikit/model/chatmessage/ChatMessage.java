/*
 * Base model that adapts an SDK chat message for the UI kit. The constructor pulls helpers from
 * the module manager, then mapData copies the ID, direction, date, sender and a link-parsed body
 * into fields. Subclasses only supply getBodyFromMessage and any extra data, and update re-runs
 * the same mapping after the SDK message absorbs a bundle. Equality and hashing use the message ID
 * alone.
 */
package com.m800.uikit.model.chatmessage;

import android.os.Bundle;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.DateUtils;
import com.m800.uikit.util.TextLinkParser;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.util.logger.Logger;

import java.util.Date;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class ChatMessage<Message extends IM800ChatMessage> {

    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_IMAGE = 1;
    public static final int MESSAGE_TYPE_VIDEO = 2;
    public static final int MESSAGE_TYPE_AUDIO = 3;
    public static final int MESSAGE_TYPE_LOCATION = 4;
    public static final int MESSAGE_TYPE_CONTROL_MESSAGE = 5;

    // Unknown type
    public static final int MESSAGE_TYPE_UNKNOWN = 50;

    private int type;
    private String jid;
    private CharSequence body;
    private String messageId;
    private boolean outgoing;
    private Date date;
    private String formattedDate;
    private String formattedDay;

    protected Message mMessageData;
    protected TextLinkParser mTextLinkParser;
    private DateUtils dateUtils;
    protected Logger mLogger;

    // mapData runs inside this constructor, before any subclass field initializer or constructor
    // body, so getBodyFromMessage overrides must not read subclass fields.
    public ChatMessage(int type, Message messageData, ModuleManager moduleManager) {
        this.type = type;
        mMessageData = messageData;
        mTextLinkParser = moduleManager.getUtilsModule().getTextLinkParser();
        dateUtils = moduleManager.getUtilsModule().getDateUtils();
        mLogger = moduleManager.getUtilsModule().getLogger();

        mapData();
    }

    protected void mapData() {
        messageId = mMessageData.getMessageID();
        outgoing = (mMessageData.getDirection() == IM800ChatMessage.Direction.Outgoing);
        date = mMessageData.getDate();
        // These formatted strings are derived once here and change only when mapData runs again
        // through update.
        formattedDate = dateUtils.getBubbleMessageFormattedDate(date);
        formattedDay = dateUtils.getFormattedDay(date);
        jid = mMessageData.getSenderJID();
        String body = getBodyFromMessage(mMessageData);
        // A null body skips parsing and leaves the field as it was, so it stays null on first
        // mapping and an earlier body is kept on update.
        if (body != null) {
            this.body = mTextLinkParser.parseLinks(body);
        }
    }

    abstract protected String getBodyFromMessage(Message message);

    public CharSequence getBody() {
        return body;
    }

    public Date getDate() {
        return date;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public String getFormattedDay() {
        return formattedDay;
    }

    public String getJid() {
        return jid;
    }

    public String getMessageId() {
        return messageId;
    }

    public Message getSdkMessageData() {
        return mMessageData;
    }

    public IM800ChatMessage.Status getStatus() {
        return mMessageData.getStatus();
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatMessage<?> message = (ChatMessage<?>) o;

        // Two instances of the same class with the same message ID are equal even if their body or
        // status differ; this relies on mapData having set messageId.
        return messageId.equals(message.messageId);
    }

    @Override
    public int hashCode() {
        return messageId.hashCode();
    }

    public boolean isErrorWhileSending() {
        return ViewHelper.isInErrorState(getSdkMessageData());
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    // Order matters: the SDK message must take the bundle first, because mapData reads everything
    // back from it; fields that subclasses set in their constructors are not re-read.
    public void update(Bundle bundle) {
        mMessageData.updateData(bundle);
        mapData();
    }

}
