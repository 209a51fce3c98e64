package com.m800.sdk.call.internal;

import android.content.Context;

import com.m800.msme.api.M800Client;
import com.m800.msme.call.M800ClientFactory;

/**
 * Creates the call client of the media engine.
 */
public class CallClientFactory {

    /**
     * @param audioControlsEnabled whether the engine's default audio controls (speaker, mute,
     *                             tones) are used
     * @return the client, or null when the engine is not loaded
     */
    public M800Client createClient(Context context, boolean audioControlsEnabled) {
        M800ClientFactory.setUseFullAudioDirector(audioControlsEnabled);
        // The audio interface has to exist before the client is created.
        M800ClientFactory.getAudio();
        return M800ClientFactory.createClient(context);
    }
}
