/*
 * Turns an unmute event into a MediaEvent for the same room on the event bus; muted events produce
 * nothing. MediaEvent is also the input type of RoomCleanupHandler.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.MediaEvent;
import com.m800.sdk.conference.internal.event.MuteEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class MuteEventHandler extends ConferenceHandler<MuteEvent, Void> {

    private EventBus eventBus;

    public MuteEventHandler(final ConferenceDependencies dependencies) {
        super(dependencies);
        eventBus = dependencies.getEventBus();
    }

    @Override
    protected Void perform(MuteEvent event) throws ConferenceException {
        final String roomId = event.getRoomId();
        if (!event.isMuted()) {
            MediaEvent mediaEvent = new MediaEvent(roomId);
            eventBus.post(mediaEvent);
        }
        return null;
    }
}
