package com.m800.sdk.conference.internal.event;

/**
 * Named event whose flag is true when muted.
 */
public class MuteEvent extends NamedEvent {
    private boolean muted;

    public MuteEvent(String str, boolean z) {
        super(str);
        muted = z;
    }

    public boolean isMuted() {
        return muted;
    }
}
