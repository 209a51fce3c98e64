/*
 * Places the local and remote video surface views into containers supplied by the app and exposes
 * the public video controls, delegating camera work to the VideoCallController. Attaching a
 * container to a slot that has no surface yet records the container and registers the provider's
 * view with the call. The view itself is added later, on the executor, when addLocalSurface or
 * addRemoteSurface passes it in. After that, the containers and surfaces maps hold the per-slot
 * state used by hide, show, re-attach and release. Remote camera toggles reach this class as a
 * video-controller listener and are passed on to its own listeners.
 */
package com.m800.sdk.call.internal.media;

import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.m800.msme.api.M800Call;
import com.m800.msme.api.M800Client.M800VideoCameraSelection;
import com.m800.sdk.call.IM800CallSession.Media;
import com.m800.sdk.call.IM800CallVideoController;
import com.m800.sdk.call.internal.CallSessionStateManager;
import com.m800.sdk.call.internal.util.Preconditions2;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoSurfaceManager extends CallMediaController
        implements IM800CallVideoController, VideoCallController.CameraToggleListener {
    private static final String TAG = "f";
    enum SurfaceSlot {
        LOCAL, REMOTE
    }

    /**
     * A slot's container plus the z-order flag to apply to its surface once that surface is added.
     */
    static class ContainerState {
        boolean overlayOnTop;
        ViewGroup container;
        ContainerState(boolean overlayOnTop, ViewGroup container) {
            this.overlayOnTop = overlayOnTop;
            this.container = container;
        }
    }

    /**
     * Keyed by slot; an entry exists from attachContainer until releaseContainer.
     */
    private Map<SurfaceSlot, ContainerState> containers = new HashMap<>();
    /**
     * Holds a slot's surface only after onSurfaceReady has added it to a container.
     */
    private Map<SurfaceSlot, SurfaceView> surfaces = new HashMap<>();
    private VideoCallController videoController;
    private M800Call call;
    private Set<Listener> listeners = new CopyOnWriteArraySet<>();
    /**
     * True when the current media set contains VIDEO; the camera setters do nothing otherwise.
     */
    private AtomicBoolean videoEnabled = new AtomicBoolean(false);
    private SurfaceViewProvider surfaceProvider;

    public VideoSurfaceManager(CallSessionStateManager stateMachine,
                               Executor executor,
                               AbstractLogger logger,
                               M800Call call,
                               VideoCallController videController,
                               SurfaceViewProvider surfaceProvider
                               ) {
        super(stateMachine, executor, logger);
        this.call = call;
        this.videoController = videController;
        this.surfaceProvider = surfaceProvider;

        // Registering here means onCameraToggled is called for remote camera changes until
        // unbindVideoController runs.
        videoController.addListener(this);
    }

    public void applyCameraSelection(M800VideoCameraSelection selection) {
        // Selections that arrive outside the talking state are dropped, and the remote state is
        // not updated.
        if (call.callState() == M800Call.M800CallState.Talking) {
            videoController.notifyCameraSelection(selection);
        }
    }

    @Override
    public void addListener(Listener cameraToggleListener) {
        listeners.add(cameraToggleListener);
    }

    @Override
    public void updateMedia(Set<Media> mediaTypes) {
        videoController.updateMedia(mediaTypes);
        // Only the media flag is kept here; camera state lives in the video controller.
        videoEnabled.set(mediaTypes.contains(Media.VIDEO));
    }

    @Override
    public void applyMedia(Set<Media> mediaTypes) {
        videoController.applyMedia(mediaTypes);
        videoEnabled.set(mediaTypes.contains(Media.VIDEO));
    }

    /**
     * Removes both views from their containers but keeps the records, so showVideoSurfaces can put
     * them back.
     */
    public void hideVideoSurfaces() {
        updateSurfaceVisibility(SurfaceSlot.LOCAL, true);
        updateSurfaceVisibility(SurfaceSlot.REMOTE, true);
    }

    /**
     * The remote view is always shown; the local view is shown only while the capture camera is
     * on.
     */
    public void showVideoSurfaces() {
        if (videoController.isVideoEnabled()) {
            updateSurfaceVisibility(SurfaceSlot.LOCAL, false);
        }
        updateSurfaceVisibility(SurfaceSlot.REMOTE, false);
    }

    @Override
    public CaptureCamera getCaptureCamera() {
        return videoController.getCaptureCamera();
    }

    @Override
    public boolean isCaptureCameraEnabled() {
        return videoController.isVideoEnabled();
    }

    @Override
    public boolean isRemoteCameraOn() {
        return videoController.isRemoteVideoOn();
    }

    @Override
    public void releaseLocalVideoContainer() {
        releaseContainer(SurfaceSlot.LOCAL);
    }

    @Override
    public void releaseRemoteVideoContainer() {
        releaseContainer(SurfaceSlot.REMOTE);
    }

    @Override
    public void removeListener(Listener cameraToggleListener) {
        listeners.remove(cameraToggleListener);
    }

    @Override
    public void setCaptureCamera(CaptureCamera camera) {
        // Ignored when VIDEO is not in the media set; selectCamera also checks the talking state.
        if (videoEnabled.get()) {
            videoController.selectCamera(camera);
        }
    }

    @Override
    public void setCaptureCameraEnabled(boolean enable) {
        if (videoEnabled.get()) {
            videoController.setVideoEnabled(enable);
        }
    }

    @Override
    public void setLocalVideoContainer(boolean overlayOnTop, ViewGroup container) {
        attachContainer(overlayOnTop, SurfaceSlot.LOCAL, container);
    }

    /**
     * @param overlayOnTop if true sets z - order flag for this surface to be
     *                     on top of main surface
     */
    @Override
    public void setRemoteVideoContainer(boolean overlayOnTop, ViewGroup container) {
        attachContainer(overlayOnTop, SurfaceSlot.REMOTE, container);
    }

    @Override
    public void setVideoProfile(@NonNull Profile profile) {
        videoController.applyVideoProfile(profile);
    }

    @Override
    public boolean toggleCaptureCamera() {
        // Starts from the current state, so the same value comes back when nothing can change.
        boolean on = videoController.isVideoEnabled();
        if (videoEnabled.get()) {
            // the camera could only turned on when the call is talking
            if (call.callState() == M800Call.M800CallState.Talking) {
                on = videoController.toggleVideo();
                // On shows the local view, and off removes it from its container.
                updateSurfaceVisibility(SurfaceSlot.LOCAL, !on);
            }
        }
        return on;
    }

    /**
     * Detaches from the {@link VideoCallController} and drops all listeners.
     */
    public void unbindVideoController() {
        videoController.removeListener(this);
        // A fresh set is swapped in rather than the old one being cleared.
        listeners = new CopyOnWriteArraySet<>();
    }

    /**
     * On the executor, adds a surface that is not yet attached to the container set
     * for its slot.
     */
    private void onSurfaceReady(final SurfaceView surface, final SurfaceSlot slot) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A surface already in a view tree stays where it is and is not recorded.
                if (surface.getParent() == null) {
                    final ContainerState state = containers.get(slot);
                    // With no container set for the slot, the surface is not stored, so a later
                    // attachContainer takes the registration branch again.
                    if (state != null && state.container != null) {
                        // The z-order flag is applied before addView.
                        surface.setZOrderMediaOverlay(state.overlayOnTop);
                        surfaces.put(slot, surface);
                        state.container.addView(surface, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        ));
                        logger.logDebug(TAG, "onSurfaceViewReady addView:"
                                + slot + " " + surface + " " + surfaces.size());
                    }
                }
            }
        });
    }

    @Override
    public void onCameraToggled(
            final boolean renderingCamera) {
        // Delivered on the thread that called notifyCameraSelection, not on the executor.
        for (Listener listener : listeners) {
            listener.onRemoteCameraToggled(renderingCamera);
        }
    }

    public void addRemoteSurface(SurfaceView remoteSurface) {
        onSurfaceReady(remoteSurface, SurfaceSlot.REMOTE);
    }

    public void addLocalSurface(SurfaceView localSurface) {
        onSurfaceReady(localSurface, SurfaceSlot.LOCAL);
    }

    private void updateSurfaceVisibility(SurfaceSlot slot, boolean hide) {
        Preconditions2.checkCollectionNotEmpty(slot);
        ContainerState state = containers.get(slot);
        SurfaceView surface = surfaces.get(slot);

        ViewGroup container = state != null ? state.container : null;

        // With no surface added yet or no container set, both hide and show do nothing.
        if (surface != null && container != null) {
            logger.logDebug(TAG, "hideVideoSurface: " + hide);

            if (hide) {
                container.removeView(surface);
            } else {
                // A view that has a parent cannot be added to another ViewGroup, so it is first
                // detached from wherever it is; this also covers a show while it is already in
                // this container.
                if (surface.getParent() != null && surface.getParent() instanceof ViewGroup) {
                    ((ViewGroup) surface.getParent()).removeView(surface);
                }
                container.addView(surface);
            }
        }
    }

    private void attachContainer(boolean overlayOnTop, SurfaceSlot slot, ViewGroup container) {

        Preconditions2.checkCollectionNotEmpty(slot);
        Preconditions2.checkCollectionNotEmpty(container);
        ContainerState state = containers.get(slot);
        SurfaceView surfaceView = surfaces.get(slot);

        // Re-attach path: the slot already has a container record and a surface, so the surface is
        // moved rather than registered again.
        if(state != null && surfaceView != null){
            ViewGroup originalContainer = state.container;
            if (originalContainer != null) {
                // For the same container this returns early, so a changed overlayOnTop is not
                // applied.
                if (container == originalContainer) {
                    logger.logDebug(TAG, "setVideoContainer set before. no need to set again:"
                            + slot + " " + container);
                    return;
                }
                originalContainer.removeView(surfaceView);
            }
            state.container = container;
            // The local surface is placed only while the capture camera is on; otherwise only the
            // new container is recorded, and the view waits for showVideoSurfaces or a toggle to
            // add it.
            if (slot == SurfaceSlot.REMOTE || isCaptureCameraEnabled()) {
                if (surfaceView.getParent() != null
                        && surfaceView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
                }
                state.container.addView(surfaceView);
            }
            logger.logDebug(
                    TAG, "setVideoContainer addView:" + slot + " " + surfaceView);
            state.overlayOnTop = overlayOnTop;
            surfaceView.setZOrderMediaOverlay(overlayOnTop);

        }else{

            // Taken on the first attach, or on a repeat before the surface arrived. The container
            // is recorded and the provider's view for the slot is registered with the call as its
            // render surface; onSurfaceReady adds it to the container later.
            containers.put(slot, new ContainerState(overlayOnTop, container));
            SurfaceView sfView = getSurface(slot == SurfaceSlot.LOCAL);
            M800Call.M800VideoSurfaceType type = null;
            switch (slot) {
                case LOCAL:
                    type = M800Call.M800VideoSurfaceType.M800_LOCAL_CAMERA_SURFACE;
                    break;

                case REMOTE:
                    type = M800Call.M800VideoSurfaceType.M800_REMOTE_VIDEO_SURFACE;
                    break;

                default:
                    break;
            }

            call.setVideoRenderSurfaces(sfView,
                    type,
                    1L, 0L, 0L, 100L, 100L, M800Call.M800VideoScalingMode.M800_VIDEO_SCALING_AUTOMATIC_EDGE);
        }
    }

    private void releaseContainer(SurfaceSlot slot) {
        logger.logDebug(TAG, "releaseVideoContainer:" + slot);

        Preconditions2.checkCollectionNotEmpty(slot);
        ContainerState state = containers.get(slot);
        SurfaceView surfaceView = surfaces.get(slot);

        if (state != null) {
            // The container record is removed but the surfaces entry stays, so a later
            // attachContainer finds no state and goes through registration again.
            containers.remove(slot);
            if (state.container != null && surfaceView != null) {
                logger.logDebug(TAG, "releaseVideoContainer removeView:" + slot + " " +surfaceView);
                state.container.removeView(surfaceView);
            }
        }
    }

    private SurfaceView getSurface(boolean isLocal) {
        if (isLocal) {
            return surfaceProvider.getLocalSurface();
        } else {
            return surfaceProvider.getRemoteSurface();
        }
    }
}
