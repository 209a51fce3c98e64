/*
 * Tracks whether the local capture camera is on, which camera is chosen and whether the remote
 * side is sending video, and turns these into camera-selection and profile calls on the call
 * engine. Media-set changes turn video on with the front camera. The user-facing toggles reach the
 * engine only while the call is talking. Remote camera changes arrive through
 * notifyCameraSelection and fan out to the registered toggle listeners. The videoEnabled object
 * also serves as the lock that keeps toggleVideo and setVideoEnabled from interleaving.
 */
package com.m800.sdk.call.internal.media;

import androidx.annotation.NonNull;

import com.m800.msme.api.M800Client.M800VideoCallProfile;
import com.m800.msme.api.M800Client.M800VideoCameraSelection;
import com.m800.sdk.call.IM800CallSession.Media;
import com.m800.sdk.call.IM800CallVideoController;
import com.m800.sdk.call.internal.CallSessionStateManager;
import com.m800.sdk.call.internal.CallEngineInternal;
import com.m800.sdk.call.internal.util.Preconditions2;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controls turning the capture camera on and off and selecting it.
 * <p>
 * The video surfaces are handled elsewhere.
 * <p>
 * Forwards the camera and profile operations to the {@link CallEngineInternal}.
 */
public class VideoCallController extends CallMediaController {
    private static final String TAG = "b";
    private Set<CameraToggleListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Whether the local camera should be capturing; the surface manager reads it to decide whether
     * the local view is shown.
     */
    private AtomicBoolean videoEnabled;
    /**
     * Last remote camera state seen by notifyCameraSelection.
     */
    private AtomicBoolean remoteVideoOn;
    /**
     * Kept even while the camera is off, so turning capture back on reselects the same camera.
     */
    private IM800CallVideoController.CaptureCamera captureCamera = IM800CallVideoController.CaptureCamera.FRONT;
    private CallEngineInternal videoClient;
    private AbstractLogger logger;

    public VideoCallController(@NonNull AbstractLogger logger,
                               @NonNull Executor executor,
                               @NonNull CallEngineInternal videoClient,
                               @NonNull CallSessionStateManager stateManager) {
        super(stateManager, executor, logger);
        this.logger = logger;
        this.videoClient = videoClient;

        videoEnabled = new AtomicBoolean(false);
        remoteVideoOn = new AtomicBoolean(false);
    }

    /**
     * Sends the unspecified selection to stop capture; outside the talking state the engine is not
     * told.
     */
    private void deselectCamera() {
        if (stateManager.isTalking()) {
            M800VideoCameraSelection whatCamera =
                    M800VideoCameraSelection.M800_VIDEO_CAMERA_UNSPECIFIED;
            videoClient.setVideoCameraSelection(whatCamera);
        }
    }

    /**
     * Re-sends the remembered camera; selectCamera performs the same talking check.
     */
    private void selectCaptureCamera() {
        if (stateManager.isTalking()) {
            selectCamera(captureCamera);
        }
    }

    @Override
    public void applyMedia(Set<Media> mediaTypes) {
        updateMedia(mediaTypes);
    }

    @Override
    public void updateMedia(Set<Media> mediaTypes) {
        // Unlike selectCamera, this sends the front camera to the engine without checking the call
        // state and resets an earlier back-camera choice to front. Without VIDEO only the flag is
        // cleared and the engine is not told.
        if (mediaTypes.contains(Media.VIDEO)) {
            videoEnabled.set(true);

            // the first camera to send after connected
            captureCamera = IM800CallVideoController.CaptureCamera.FRONT;
            videoClient.setVideoCameraSelection(M800VideoCameraSelection.M800_VIDEO_CAMERA_FRONT);
        } else {
            videoEnabled.set(false);
        }
    }

    public boolean isVideoEnabled() {
        return videoEnabled.get();
    }

    public boolean isRemoteVideoOn() {
        return remoteVideoOn.get();
    }

    public void notifyCameraSelection(M800VideoCameraSelection selectedCamera) {
        // Only the deselect value counts as off; front, back and unspecified all count as on.
        final boolean isOn = selectedCamera != M800VideoCameraSelection.M800_VIDEO_CAMERA_DESELECT;

        // The flag is set inside the loop, so it changes only when at least one listener is
        // registered; the surface manager registers itself when built.
        for (CameraToggleListener listener : listeners ) {
            remoteVideoOn.set(isOn);
            listener.onCameraToggled(isOn);
        }
    }

    public void addListener(CameraToggleListener cameraToggleListener) {
        listeners.add(cameraToggleListener);
    }

    public void removeListener(CameraToggleListener cameraToggleListener) {
        listeners.remove(cameraToggleListener);
    }

    /**
     * @return the current selected camera.
     */
    public IM800CallVideoController.CaptureCamera getCaptureCamera() {
        return captureCamera;
    }

    /**
     * Toggles the camera state while the call is talking and returns the resulting state.
     */
    public boolean toggleVideo() {
        // Outside the talking state nothing changes and the current flag is returned, for example
        // false before video was ever enabled.
        if (stateManager.isTalking()) {
            // Holding the flag's own monitor makes the flip and the camera call one step with
            // respect to setVideoEnabled, which takes the same lock.
            synchronized (videoEnabled) {
                videoEnabled.set(!videoEnabled.get());
                if (isVideoEnabled()) {
                    selectCaptureCamera();
                } else {
                    deselectCamera();
                }
            }
        }
        return videoEnabled.get();
    }

    public void selectCamera(@NonNull IM800CallVideoController.CaptureCamera camera) {
        Preconditions2.checkCollectionNotEmpty(camera);
        if (stateManager.isTalking()) {
            M800VideoCameraSelection whatCamera =
                    M800VideoCameraSelection.M800_VIDEO_CAMERA_UNSPECIFIED;

            // Stored before mapping, so getCaptureCamera reports the new choice even when it maps
            // to unspecified.
            captureCamera = camera;

            switch (camera) {
                case FRONT:
                    whatCamera = M800VideoCameraSelection.M800_VIDEO_CAMERA_FRONT;
                    break;

                case BACK:
                    whatCamera = M800VideoCameraSelection.M800_VIDEO_CAMERA_BACK;
                    break;

                // Any other camera value leaves the selection unspecified.
                default:
                    break;
            }

            videoClient.setVideoCameraSelection(whatCamera);
            logger.logDebug(TAG, "selectCamera:" + whatCamera);
        }
    }

    /**
     * Ignored outside the talking state; it returns nothing, so callers read isVideoEnabled
     * afterwards.
     */
    public void setVideoEnabled(boolean videoEnabled) {
        if (stateManager.isTalking()) {
            synchronized (this.videoEnabled) {
                this.videoEnabled.set(videoEnabled);
                if (isVideoEnabled()) {
                    selectCaptureCamera();
                } else {
                    deselectCamera();
                }
            }
        }
    }

    public void applyVideoProfile(@NonNull IM800CallVideoController.Profile profile) {
        Preconditions2.checkCollectionNotEmpty(profile);

        // Used for any profile that matches none of the cases below.
        M800VideoCallProfile toSet = M800VideoCallProfile.M800_VIDEO_CALL_PROFILE_QCIF_30FPS;
        switch (profile) {
            case PROFILE_QCIF_15FPS:
                toSet = M800VideoCallProfile.M800_VIDEO_CALL_PROFILE_QCIF_15FPS;
                break;

            case PROFILE_CIF_15FPS:
                toSet = M800VideoCallProfile.M800_VIDEO_CALL_PROFILE_CIF_15FPS;
                break;

            case PROFILE_CIF_30FPS:
                toSet = M800VideoCallProfile.M800_VIDEO_CALL_PROFILE_CIF_30FPS;
                break;

            case PROFILE_480P_15FPS:
                toSet = M800VideoCallProfile.M800_VIDEO_CALL_PROFILE_480P_15FPS;
                break;

            case PROFILE_480P_30FPS:
                toSet = M800VideoCallProfile.M800_VIDEO_CALL_PROFILE_480P_30FPS;
                break;

            case PROFILE_VGA_15FPS:
                toSet = M800VideoCallProfile.M800_VIDEO_CALL_PROFILE_VGA_15FPS;
                break;

            case PROFILE_VGA_30FPS:
                toSet = M800VideoCallProfile.M800_VIDEO_CALL_PROFILE_VGA_30FPS;
                break;

            case PROFILE_720HD_15FPS:
                toSet = M800VideoCallProfile.M800_VIDEO_CALL_PROFILE_720HD_15FPS;
                break;

            case PROFILE_720HD_30FPS:
                toSet = M800VideoCallProfile.M800_VIDEO_CALL_PROFILE_720HD_30FPS;
                break;
            default:
        }

        videoClient.setVideoCallProfile(toSet);
    }

    /**
     * Receives true when the remote side is sending camera video and false when it deselects its
     * camera.
     */
    public interface CameraToggleListener {
        public void onCameraToggled(boolean renderingCamera);
    }
}
