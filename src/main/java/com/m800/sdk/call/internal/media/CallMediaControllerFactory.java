/*
 * Builds the audio controller, the video controller and the video surface manager from the
 * dependencies passed in, with no caching, so each call returns a new instance. The surface
 * manager wraps a video controller, so createVideoController must run before
 * createVideoSurfaceManager for the same call.
 */
package com.m800.sdk.call.internal.media;

import androidx.annotation.NonNull;

import com.m800.msme.api.M800Audio;
import com.m800.msme.api.M800Call;
import com.m800.sdk.call.internal.CallSessionStateManager;
import com.m800.sdk.call.internal.CallEngineInternal;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;

import java.util.concurrent.Executor;

public class CallMediaControllerFactory {

    public AudioCallController createAudioController(M800Audio audio,
                                                     CallSessionStateManager stateManager,
                                                     Executor executor,
                                                     HeadsetMonitor headsetMonitor,
                                                     AbstractLogger logger) {
        return new AudioCallController(audio, stateManager, executor, headsetMonitor, logger);
    }

    public VideoCallController createVideoController(
            @NonNull AbstractLogger logger, @NonNull Executor executor,
            @NonNull CallEngineInternal videoClient, @NonNull CallSessionStateManager stateManager) {
        return new VideoCallController(logger, executor, videoClient, stateManager);
    }

    public VideoSurfaceManager createVideoSurfaceManager(CallSessionStateManager stateManager,
                                                         Executor executor,
                                                         AbstractLogger logger,
                                                         M800Call session,
                                                         VideoCallController videoController,
                                                         SurfaceViewProvider m800Surface) {
        // The new manager registers itself as a camera-toggle listener on videoController in its
        // constructor, so the controller keeps a reference to it until unbindVideoController is
        // called.
        return new VideoSurfaceManager(
                stateManager, executor, logger, session, videoController, m800Surface);
    }
}
