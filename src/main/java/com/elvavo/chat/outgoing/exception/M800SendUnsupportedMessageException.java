/*
 * Unchecked, because it extends UnsupportedOperationException, so callers need not declare or
 * catch it. Each constructor only passes its arguments to the superclass.
 */
package com.elvavo.chat.outgoing.exception;

/**
 * This exception is thrown when sending an unsupported message.
 */
public class M800SendUnsupportedMessageException extends
        UnsupportedOperationException {

    private static final long serialVersionUID = -4806468667112304047L;

    public M800SendUnsupportedMessageException() {
        super();
    }

    public M800SendUnsupportedMessageException(String detailMessage) {
        super(detailMessage);
    }

    public M800SendUnsupportedMessageException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
