/*
 * Common contract for building a call session from a session ID, conference ID and initial medias.
 * The type parameter lets each factory declare the session subtype it returns.
 */
package com.m800.sdk.conference.internal.session;

import androidx.annotation.NonNull;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.internal.InternalCallSession;

import java.util.Set;

public interface SessionFactory<Session extends InternalCallSession> {

    Session createSession(@NonNull String sessionId, @NonNull String conferenceId, @NonNull Set<IM800CallSession.Media> initialMedias);

}
