/*
 * Gathers the device and platform services the call code needs behind one interface: app version,
 * network and airplane-mode checks, receiver registration, permission checks, device ID,
 * phone-state listening and metadata lookup. It also holds the factories for call sessions and
 * their wrappers. Code that takes this interface can get these services from any implementation.
 */
package com.m800.sdk.call.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.msme.api.M800Call;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.internal.media.AudioCallController;
import com.m800.sdk.call.internal.media.VideoSurfaceManager;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;

import java.util.Set;
import java.util.concurrent.Executor;

public interface CallEnvironment {
    String getAppVersion();

    boolean isNetworkAvailable(@NonNull final Context context);

    boolean isAirplaneModeOn(Context context);

    void registerReceiver(Context context, BroadcastReceiver receiver);

    boolean hasPermission(Context context, String permission);

    String getDeviceId();

    void listenPhoneState(Context context, PhoneStateListener listener);

    String getMetaDataString(String string);
    Bundle getMetaData();

    boolean isValidCallId(@NonNull String callId);

    /**
     * Builds an InternalCallSession from an M800Call, with the media set, video surface manager,
     * audio controller, executor and logger all passed in; only the identifier may be null.
     */
    InternalCallSession createCallSession(@NonNull M800Call m800Call,
                                          @Nullable String identifier,
                                          @NonNull Set<IM800CallSession.Media> mediaSet,
                                          @NonNull VideoSurfaceManager videoSurfaceManager,
                                          @NonNull AudioCallController audioCallController,
                                          @NonNull Executor executor,
                                          @NonNull AbstractLogger logger);

    /**
     * Produces the CallSessionWrapper type that CallSessionCache stores.
     */
    CallSessionWrapper wrapSession(InternalCallSession session);
}
