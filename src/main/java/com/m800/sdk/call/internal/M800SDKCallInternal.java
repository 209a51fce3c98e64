/*
 * Declares internal SDK operations for on-net calls and engine setup. It builds an
 * InternalCallSession either from a remote user ID, native contact ID, media set and headers, or
 * from an existing M800Call and media set. It also places on-net calls, supplies a default engine
 * configuration, resets the engine, and holds the CallEngineUser and the incoming-headers adapter.
 */
package com.m800.sdk.call.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.msme.api.M800Call;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallEngineConfiguration;
import com.m800.sdk.call.M800IncomingCallCustomHeadersAdapter;

import java.util.Map;
import java.util.Set;

public interface M800SDKCallInternal {
    InternalCallSession createOnnetCallSession(@NonNull final String remoteUserID,
                                               @NonNull final String remoteNativeContactID,
                                               @NonNull final Set<IM800CallSession.Media> mediaSet,
                                               @Nullable final Map<String, String> customHeaders);

    void makeOnnetCall(@NonNull final String remoteUserID,
                       @NonNull final Set<IM800CallSession.Media> mediaSet,
                       @Nullable final Map<String, String> customHeaders) ;

    M800CallEngineConfiguration createDefaultCallEngineConfiguration();

    void resetCallEngine();

    CallEngineUser getCallEngineUser();

    void setCallEngineUser(@NonNull final CallEngineUser user);

    void setIncomingCallCustomHeadersAdapter(M800IncomingCallCustomHeadersAdapter adapter);

    /**
     * Overload for an M800Call that already exists, where only the media set is supplied alongside
     * it.
     */
    InternalCallSession createOnnetCallSession(@NonNull M800Call m800Call,
                                               @NonNull final Set<IM800CallSession.Media> medias);
}
