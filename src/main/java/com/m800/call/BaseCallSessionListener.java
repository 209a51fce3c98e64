/*
 * Empty implementations of both call session callbacks, so subclasses override only what they
 * need.
 */
package com.m800.call;

import com.m800.sdk.call.IM800CallSession;

public abstract class BaseCallSessionListener implements IM800CallSession.Listener {
    @Override
    public void onStateChange(IM800CallSession.State state) {

    }

    @Override
    public void onSpeakerToggled(boolean enable) {

    }
}
