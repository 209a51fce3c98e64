package com.m800.sdk.call;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Controls the video side of one call session: local capture camera, video quality profile and the
 * views that show local and remote video.
 */
public interface IM800CallVideoController {

    /**
     * Capture quality presets. Each resolution comes in a 15 and a 30 fps variant with the same
     * label, so the label alone does not identify a profile.
     */
    enum Profile {

        PROFILE_QCIF_15FPS("QCIF", 176, 144, 15),

        PROFILE_QCIF_30FPS("QCIF", 176, 144, 30),

        PROFILE_CIF_15FPS("CIF", 352, 288, 15),

        PROFILE_CIF_30FPS("CIF", 352, 288, 30),

        /**
         * The 480P profiles capture at 480 by 360, not 640 by 480; the VGA profiles cover that
         * size.
         */
        PROFILE_480P_15FPS("480P", 480, 360, 15),

        PROFILE_480P_30FPS("480P", 480, 360, 30),

        PROFILE_VGA_15FPS("VGA", 640, 480, 15),

        PROFILE_VGA_30FPS("VGA", 640, 480, 30),

        PROFILE_720HD_15FPS("720HD", 1280, 720, 15),

        PROFILE_720HD_30FPS("720HD", 1280, 720, 30);

        /**
         * Resolution is width by height in pixels and fps is frames per second; for example
         * PROFILE_VGA_30FPS is 640 by 480 at 30 frames.
         */
        Profile(String name, int resolutionX, int resolutionY, int fps) {
            this.name = name;
            this.resolutionX = resolutionX;
            this.resolutionY = resolutionY;
            this.fps = fps;
        }

        /**
         * This field holds the shared label such as "QCIF"; Enum.name() still returns the constant
         * name such as PROFILE_QCIF_15FPS, so use the right one when comparing.
         */
        public final String name;
        public final int resolutionX;
        public final int resolutionY;
        public final int fps;
    }

    enum CaptureCamera {

        /**
         * Front camera
         */
        FRONT,

        /**
         * Back camera
         */
        BACK
    }

    /**
     * <p>
     * Listener for observing changes in the progress of this call, such as when remote camera has
     * been changed.
     * </p>
     */
    interface Listener {

        /**
         * Called when remote camera is toggled
         *
         * @param remoteCameraOn true if remote camera is on
         */
        void onRemoteCameraToggled(boolean remoteCameraOn);

    }

    /**
     * Add listener for observing remote camera changes in the call.
     *
     * @param listener Listener
     * @see #removeListener(Listener)
     */
    void addListener(Listener listener);

    /**
     * Remove a listener previously added via {@link #addListener(Listener)}.
     *
     * @param listener Listener
     * @see #addListener(Listener)
     */
    void removeListener(Listener listener);

    /**
     * Toggle the on/off state of the camera being captured in the call.
     *
     * @return true if camera is toggled, false otherwise
     * @see #setCaptureCameraEnabled(boolean)
     */
    boolean toggleCaptureCamera();

    /**
     * Sets the state of the camera being captured in the call.
     *
     * @param isEnabled Capture camera enabled state
     * @see #isCaptureCameraEnabled()
     */
    void setCaptureCameraEnabled(boolean isEnabled);

    /**
     * Returns the on/off state of the camera being captured in the call.
     *
     * @return Capture camera state
     * @see #setCaptureCameraEnabled(boolean)
     */
    boolean isCaptureCameraEnabled();

    /**
     * Returns the active capture camera
     *
     * @return Capture camera
     * @see CaptureCamera
     */
    CaptureCamera getCaptureCamera();

    /**
     * Set the active capture camera for the coming call.
     *
     * @param captureCamera Capture camera
     */
    void setCaptureCamera(CaptureCamera captureCamera);

    /**
     * Checks if the remote party of the call has the camera on.
     *
     * @return true if remote camera is on
     */
    boolean isRemoteCameraOn();

    /**
     * Quality of the capture camera video feed.
     *
     * @param profile VideoProfile
     */
    void setVideoProfile(@NonNull Profile profile);

    /**
     * Release OpenGL context and detach a video view to local container.
     */
    void releaseLocalVideoContainer();

    /**
     * Release OpenGL context and detach a video view to remote container.
     */
    void releaseRemoteVideoContainer();

    /**
     * Sets the video view to embed to the local container.
     *
     * @param zOrder Z order of the video window
     * @param localVideoView the video view to embed to the local container
     */
    void setLocalVideoContainer(boolean zOrder, ViewGroup localVideoView);

    /**
     * Sets the video view to embed to the remote container.
     *
     * @param zOrder Z order of the video window
     * @param remoteVideoView the video view to embed to the remote container.
     */
    void setRemoteVideoContainer(boolean zOrder, ViewGroup remoteVideoView);
}
