/*
 * Checked exception of the media store; saveParticipantMedia throws it when no participant row
 * matches.
 */
package com.m800.sdk.conference.internal.media;

public class MediaStoreException extends Exception {
    public MediaStoreException(String msg) {
        super(msg);
    }

    public MediaStoreException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
