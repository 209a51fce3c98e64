package com.elvavo.notification;

/**
 * The body a stored json message is converted to: the same text, image and link as a
 * notification's rich content.
 */
public class JsonMessageBody extends RichMessageContent {
}
