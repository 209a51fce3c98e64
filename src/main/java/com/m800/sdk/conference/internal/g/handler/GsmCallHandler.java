/*
 * Reacts to a GSM call event by putting every active conference session into an error state. The
 * registry is scanned on this handler's executor, but each setError call is handed to the
 * main-thread executor, so this handler changes sessions only on the main thread. Inactive
 * sessions are left as they are.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.conference.M800ConferenceError;
import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceSession;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.event.SimpleEvent;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class GsmCallHandler extends ConferenceHandler<SimpleEvent, Void> {

    private ConferenceSessionRegistry sessions;
    private MainThreadExecutor mainThreadExecutor;

    public GsmCallHandler(ConferenceDependencies dependencies) {
        super(dependencies);
        mainThreadExecutor = dependencies.getMainThreadExecutor();
        sessions = dependencies.getSessionRegistry();
    }

    @Override
    protected Void perform(SimpleEvent event) throws ConferenceException {
        // session is final for each loop pass, so each posted Runnable holds its own session.
        for (final ConferenceSession session : sessions.getAllSessions()) {
            if (session.isActive()) {
                mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        session.setError(new M800ConferenceError(3023, R.string.error_gsm_call));
                    }
                });
            }
        }
        return null;
    }
}
