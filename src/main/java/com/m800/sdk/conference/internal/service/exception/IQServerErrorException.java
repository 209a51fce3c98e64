/*
 * A subtype of the IQ error exception that keeps the same IQ and optional message, so callers can
 * catch this kind on its own.
 */
package com.m800.sdk.conference.internal.service.exception;

import com.elvavo.channel.packet.ElvavoIQ;

public class IQServerErrorException extends IQErrorException {

    public IQServerErrorException(String message, ElvavoIQ iq) {
        super(message, iq);
    }

    public IQServerErrorException(ElvavoIQ iq) {
        super(iq);
    }
}
