package com.m800.sdk.chat.impl;

/**
 * Keys of the bundle that reports changed message fields (IM800ChatMessage.updateData); each
 * value is a string.
 */
enum ChatMessageValue {
    Date,
    SenderJID,
    RecipientJID,
    Status,
    IsDisplayed,
    MediaFileURL,
    MediaFileDuration,
    MediaFileSize,
    MediaFileLocalPath,
    MediaThumbnailPath,
    EphemeralTTL,
    SMSCost,
    SMSCount,
    SMSSentCount,
    SMSErrorCode
}
