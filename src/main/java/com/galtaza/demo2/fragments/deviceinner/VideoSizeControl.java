/*
 * Sizes and positions a video view inside a frame and a preview view so the video keeps its aspect
 * ratio within the container, then lets the user pinch-zoom, double-step zoom and pan it.
 * fitVideoSize computes the base layout from the container size and the known or defaulted video
 * size, and runs again on updateVideoSize and on matching container layout changes. Zoom works by
 * growing the video's layout width and height and shifting its start and top margins, anchored on
 * a midpoint, while panning moves those margins within the frame. Touch input reaches the two
 * detectors only through handleTouchEvent, after initGestureDetector and initScaleDetector have
 * both created them. destroy detaches the layout listener and drops every view reference.
 */
package com.galtaza.demo2.fragments.deviceinner;

import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.utils.LayoutUtils;

public class VideoSizeControl {



    /**
     * Callbacks that report the host's orientation, rotation and minimized state, and switch it to
     * full screen before each fit.
     */
    public interface Delegate {
        boolean isPortrait();

        boolean hasVideoRotation();

        boolean isMinimize();

        void setFullScreen();
    }

    private Delegate delegate;
    String logTag = VideoSizeControl.class.getSimpleName();
    private Fragment fragment;

    /**
     * Snapshot of the video's margin layout params taken when a zoom gesture starts, used as the
     * reference for anchoring the next zoom step.
     */
    private ViewGroup.MarginLayoutParams savedParams;

    private View container;

    private View video;

    private View preview;

    private View frame;

    /**
     * Source video size in pixels, where -1 means unknown; fitVideoSize and applyScale fill an
     * unknown value from the available area before computing the ratio.
     */
    private int videoWidth = -1;

    private int videoHeight = -1;

    /**
     * Zoom focal point in the video view's touch coordinates, set from two fingers or from the
     * video's center.
     */
    private PointF midpoint = new PointF();

    /**
     * scaleFactor is the requested zoom in the range 1 to 5; appliedScale is the last zoom that
     * applyScale actually laid out, used to skip tiny changes.
     */
    private float scaleFactor = 1f;

    private float appliedScale = 1f;

    private GestureDetector gestureDetector;

    private ScaleGestureDetector scaleGestureDetector;

    /**
     * Registers the layout listener on the container at once, so destroy must be called to remove
     * it.
     */
    public VideoSizeControl(Fragment fragment, View container, View video,
                            View frame, View preview, Delegate delegate) {
        this.delegate = delegate;
        this.fragment = fragment;
        this.container = container;
        this.video = video;
        this.frame = frame;
        this.preview = preview;
        container.addOnLayoutChangeListener(layoutChangeListener);
    }

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (delegate == null) {
                return;
            }

            // Refits only when the bounds really changed and the container's shape matches the
            // delegate's orientation, e.g. portrait with 1080 wide by 2000 high refits, while a
            // transient 2000 by 1080 during rotation is ignored.
            if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                Log.d(logTag, String.format("MainContainer Layout changed -- left: %d, " +
                        "top: %d, width: %d, height: %d, scale: %f", left, top, right - left,
                        bottom - top, scaleFactor));
                //Only respond to the change in layout sizes of the screen
                if ((delegate.isPortrait() && (right - left) < (bottom - top)) ||
                        (!delegate.isPortrait() && (bottom - top) < (right - left))) {
                    fitVideoSize();
                }
            }
        }
    };

    void updateVideoSize(int movieWidth, int movieHeight) {
        this.videoWidth = movieWidth;
        this.videoHeight = movieHeight;
        Log.d(logTag, "updateVideoSize -- size:" + movieWidth + "-" + movieHeight);
        fitVideoSize();
    }

    /**
     * Returns early once destroy has nulled the container or delegate, so it is harmless after
     * teardown.
     */
    void fitVideoSize() {
        if (container == null || delegate == null) {
            return;
        }

        // Full screen is requested before the container's measured size is read below.
        delegate.setFullScreen();
        Log.d(logTag, "setVideoSize -- container size:" + container.getMeasuredWidth() + "-" +
                container.getMeasuredHeight() + ", video size: " + video.getMeasuredWidth()
                + "-" + video.getMeasuredHeight());
        int maxWidth = 0;
        int maxHeight = 0;

        // Before the first measure pass the container reports width 0, so the device size from
        // AndroidApplication is used instead.
        if (container.getMeasuredWidth() > 0) {
            maxWidth = container.getMeasuredWidth();
            maxHeight = container.getMeasuredHeight();
        } else {
            maxWidth = AndroidApplication.getDeviceSize().x;
            maxHeight = AndroidApplication.getDeviceSize().y;
        }

        boolean videoRatio = delegate.hasVideoRotation();

        // With rotation, a missing height defaults to the full height and the width to height
        // divided by 1.777777778; without it, the width defaults to full width, e.g. 1080 gives
        // height 607.
        if (videoRatio) {
            if (videoHeight == -1) {
                videoHeight = maxHeight;
            }

            if (videoWidth == -1) {
                videoWidth = (int) (videoHeight / 1.777777778f);
            }
        } else {
            if (videoWidth == -1) {
                videoWidth = maxWidth;
            }

            if (videoHeight == -1) {
                videoHeight = (int) (videoWidth / 1.777777778f);
            }
        }

        float ratio = (float) videoWidth / videoHeight;

        int movieWidth = 0;
        int movieHeight = 0;

        // Portrait example: container 1080 by 2000, video 1920 by 1080, ratio about 1.78, so the
        // movie is 1080 wide and 1080 / 1.78 = 607 high; in landscape a wide video fills the whole
        // container.
        if (delegate.isPortrait()) {
            if (ratio > 1) {
                // Photo is landscape, scale based on width
                movieWidth = maxWidth;
                movieHeight = (int) (movieWidth / ratio);
            } else {
                // Photo is portrait, scale based on height
                movieHeight = maxHeight;
                movieWidth = (int) (movieHeight * ratio);
            }
        } else {
            if (ratio > 1) {
                // Photo is landscape, fill the whole area
                movieWidth = maxWidth;
                movieHeight = maxHeight;
            } else {
                // Photo is portrait, scale based on height
                movieHeight = maxHeight;
                movieWidth = (int) (movieHeight * ratio);
            }
        }

        // The frame always spans the full width and takes the movie's height, so it is the
        // viewport that zoom and pan clip against.
        ViewGroup.LayoutParams frameParam = frame.getLayoutParams();
        frameParam.width = maxWidth;
        frameParam.height = movieHeight;
        frame.setLayoutParams(frameParam);

        ViewGroup.LayoutParams param = preview.getLayoutParams();

        // The preview fills the whole container when the video is rotated or the screen is
        // landscape, otherwise it matches the frame's 1080 by 607 size from the example.
        if (videoRatio || !delegate.isPortrait()) {
            param.width = maxWidth;
            param.height = maxHeight;
        } else {
            param.width = maxWidth;
            param.height = movieHeight;
        }

        preview.setLayoutParams(param);

        RelativeLayout.LayoutParams videoParam = (RelativeLayout.LayoutParams) video.getLayoutParams();
        videoParam.width = movieWidth;
        videoParam.height = movieHeight;

        // A movie narrower or shorter than the frame is centered by half the leftover space; e.g.
        // a 540 wide movie in a 1080 frame gets a start margin of 270.
        if (movieWidth < frameParam.width) {
            videoParam.setMarginStart((frameParam.width - movieWidth) / 2);
        } else {
            videoParam.setMarginStart(0);
        }

        if (movieHeight < frameParam.height) {
            videoParam.topMargin = (frameParam.height - movieHeight) / 2;
        } else {
            videoParam.topMargin = 0;
        }

        video.setLayoutParams(videoParam);
        Log.d(logTag, "setVideoSize -- max size: " + maxWidth + "-" + maxHeight
                + ", movieSize: " + movieWidth + "-" + movieHeight + ", previewSize: "
                + param.width + "-" + param.height);

        // One layout request on the container applies the frame, preview and video params set
        // above together.
        container.requestLayout();
    }

    /**
     * Detaches the listener before nulling the container; after this, fitVideoSize returns early,
     * but resetScale, applyScale and onScroll would use nulled views.
     */
    public void destroy() {
        if (container != null) {
            container.removeOnLayoutChangeListener(layoutChangeListener);
            container = null;
        }

        frame = null;
        video = null;
        preview = null;
        gestureDetector = null;
        scaleGestureDetector = null;
        fragment = null;
        delegate = null;
    }

    /**
     * Reset video position
     */
    public void resetScale() {
        // Margins are cleared first, then applyScale(1) resizes back to base size; the exact 1.0
        // value bypasses the small-change threshold in applyScale.
        RelativeLayout.LayoutParams videoParam = (RelativeLayout.LayoutParams) video.getLayoutParams();
        videoParam.topMargin = 0;
        videoParam.setMarginStart(0);
        video.setLayoutParams(videoParam);
        scaleFactor = 1f;
        applyScale(scaleFactor);
    }

    /**
     * Gesture detector
     */
    void initGestureDetector() {
        // Needs an attached activity; without one the gesture detector stays null and
        // handleTouchEvent ignores all touches.
        if (fragment == null || fragment.getActivity() == null) return;
        gestureDetector = new GestureDetector(fragment.getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
                // Panning only happens when zoomed in past 1.01, so at base size a scroll changes
                // nothing but is still consumed by returning true.
                if (getCurrScaleFactor() > 1.01f) {
                    int maxWidth, maxHeight;

                    if (delegate.isPortrait()) {
                        if (frame.getMeasuredWidth() > 0 && frame.getMeasuredHeight() > 0) {
                            maxWidth = frame.getMeasuredWidth();
                            maxHeight = frame.getMeasuredHeight();
                        } else {
                            maxWidth = AndroidApplication.getDeviceSize().x;
                            maxHeight = AndroidApplication.getDeviceSize().y;
                        }
                    } else {
                        maxWidth = AndroidApplication.getDeviceSize().x;
                        maxHeight = AndroidApplication.getDeviceSize().y;
                    }

                    boolean videoRatio = delegate.hasVideoRotation();
                    ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) video.getLayoutParams();
                    int frameWidth = frame.getMeasuredWidth();
                    int frameHeight = frame.getMeasuredHeight();
                    int currLeft = param.getMarginStart();

                    // Horizontal pan clamps the start margin to the range from frameWidth - width
                    // up to 0; e.g. width 2160, frame 1080, start -500 and distanceX 100 in
                    // left-to-right order gives -600, which is within range.
                    if (param.width > frameWidth) {
                        // content is bigger than frame in horizontal
                        int start = 0;
                        float left = currLeft;
                        if(LayoutUtils.isLeftToRight()){
                            left = left - distanceX;
                        } else {
                            left = left + distanceX;
                        }
                        // A positive margin would expose a gap at the start edge, and left + width
                        // at or below frameWidth would expose one at the end edge, so both snap to
                        // the bound.
                        if (left >= 0) {
                            // out of left bound
                            start = 0;
                        } else if ((left + param.width) <= frameWidth) {
                            // out of right bound
                            start = frameWidth - param.width;
                        } else {
                            // move as expected
                            start = (int) left;
                        }
                        param.setMarginStart(start);
                    }

                    // Vertical pan follows the same clamping rule on topMargin, always subtracting
                    // distanceY, with no layout-direction check.
                    if (param.height > frameHeight) {
                        // content is bigger than frame in vertical
                        float top = param.topMargin - distanceY;
                        if (top >= 0) {
                            // out of top bound
                            param.topMargin = 0;
                        } else if ((top + param.height) <= frameHeight) {
                            // out of bottom bound
                            param.topMargin = frameHeight - param.height;
                        } else {
                            // move as expected
                            param.topMargin = (int) top;
                        }
                    }
                    video.setLayoutParams(param);
                }

                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }
        });
    }

    public float getCurrScaleFactor() {
        return scaleFactor;
    }

    void initScaleDetector() {
        // Only the fragment is checked here; onScale later guards against a missing activity or
        // resources and then ignores the event.
        if (fragment == null) return;
        scaleGestureDetector = new ScaleGestureDetector(fragment.getActivity(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                if (fragment == null || fragment.getActivity() == null || fragment.getResources() == null
                        || fragment.getResources().getConfiguration() == null) {
                    return true;
                }

                float scale = scaleGestureDetector.getScaleFactor();
                // The detector reports the factor change since the previous event, so multiplying
                // gives the cumulative zoom; e.g. 2.0 * 1.1 = 2.2, while 4.8 * 1.1 = 5.28 is
                // clamped to 5.
                scaleFactor *= scale;
                scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 5.0f));
                applyScale(scaleFactor);
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            }
        });
    }

    /**
     * Recomputes the unzoomed movie size, multiplies it by scaleFactor, then chooses margins that
     * keep the point under the midpoint fixed.
     */
    private void applyScale(float scaleFactor) {
        // The && binds tighter than ||, so this returns when the video is gone, or when the change
        // since the last applied scale is under 0.03 and the target is not exactly 1.
        if (Math.abs(scaleFactor - appliedScale) < 0.03F && !(scaleFactor == 1.0f) || video == null) {
            return;
        }

        int maxWidth = 0;
        int maxHeight = 0;

        if (delegate.isPortrait()) {
            if (frame.getMeasuredWidth() > 0 && frame.getMeasuredHeight() > 0) {
                maxWidth = frame.getMeasuredWidth();
                maxHeight = frame.getMeasuredHeight();
            } else {
                maxWidth = AndroidApplication.getDeviceSize().x;
                maxHeight = AndroidApplication.getDeviceSize().y;
            }
        } else {
            maxWidth = AndroidApplication.getDeviceSize().x;
            maxHeight = AndroidApplication.getDeviceSize().y;
        }

        if (delegate.hasVideoRotation()) {
            if (videoHeight == -1) {
                videoHeight = maxHeight;
            }

            if (videoWidth == -1) {
                videoWidth = (int) (videoHeight / 1.777777778f);
            }
        } else {
            if (videoWidth == -1) {
                videoWidth = maxWidth;
            }

            if (videoHeight == -1) {
                videoHeight = (int) (videoWidth / 1.777777778f);
            }
        }

        float ratio = (float) videoWidth / videoHeight;

        int movieWidth = 0;
        int movieHeight = 0;

        // Minimized fits a wide video to the width; non-minimized portrait fits it to the height,
        // e.g. a 1080 by 607 frame with ratio 1.78 gives 1079 by 607; landscape fills the whole
        // area.
        if (delegate.isMinimize()) {
            //minimize state
            if (ratio > 1) {
                // Photo is landscape
                movieWidth = maxWidth;
                movieHeight = (int) (movieWidth / ratio);
            } else {
                // Photo is portrait
                movieHeight = maxHeight;
                movieWidth = (int) (movieHeight * ratio);
            }
        } else if (delegate.isPortrait()) {
            if (ratio > 1) {
                // Photo is landscape
                movieWidth = (int) (ratio * maxHeight);
                movieHeight = maxHeight;
            } else {
                // Photo is portrait
                movieHeight = maxHeight;
                movieWidth = (int) (movieHeight * ratio);
            }
        } else {
            if (ratio > 1) {
                // Photo is landscape
                movieWidth = maxWidth;
                movieHeight = maxHeight;
            } else {
                // Photo is portrait, scale based on height
                movieHeight = maxHeight;
                movieWidth = (int) (movieHeight * ratio);
            }
        }

        RelativeLayout.LayoutParams videoParam = (RelativeLayout.LayoutParams) video.getLayoutParams();

        // Ceil rounds up, so scale 2 on 1079 by 607 gives 2158 by 1214.
        videoParam.width = (int)Math.ceil( ((float)movieWidth) * scaleFactor);
        videoParam.height = (int)Math.ceil( ((float)movieHeight) * scaleFactor);

        int frameWidth = frame.getMeasuredWidth();
        int frameHeight = frame.getMeasuredHeight();

        // Without a gesture snapshot, the current video params become the reference.
        if (savedParams == null) saveLayoutParams(video);

        int top = savedParams.topMargin;
        int start = savedParams.getMarginStart();
        Log.d(logTag, "------------------- scaleFactor: " + scaleFactor
                + " --- midpoint x/y: " + midpoint.x + ":" + midpoint.y);

        Log.d(logTag, "oldParams.start:top " + start + ":" + top + "oldParams.w:h "
                + savedParams.width + ":" + savedParams.height);

        if (appliedScale != scaleFactor) {
            // Finds the midpoint's fraction across the saved video, then places the scaled video
            // so that fraction sits under the midpoint; e.g. saved width 1080, start 0, midpoint x
            // 540 gives 0.5, and new width 2160 gives start -(2160 * 0.5 - 540) = -540.
            float widthScale = (midpoint.x + Math.abs(start)) / savedParams.width;
            float heightScale = (midpoint.y + Math.abs(top)) / savedParams.height;
            int expectedStart = -(int) ((float) videoParam.width * widthScale - midpoint.x);
            int expectedTop = -(int) ((float) videoParam.height * heightScale - midpoint.y);

            // A video narrower than the frame is centered instead of anchored.
            if (videoParam.width < frameWidth) {
                expectedStart = (frameWidth - videoParam.width) / 2;
            } else {
                // If the video's end edge would fall inside the frame it is pinned to the frame's
                // end, and a positive start is pinned to 0, so no gap shows on either side.
                if (Math.abs(expectedStart) + frameWidth >= videoParam.width) {
                    expectedStart = frameWidth - videoParam.width;
                }

                if (expectedStart > 0) {
                    expectedStart = 0;
                }
            }

            // Same centering and clamping for height and topMargin.
            if (videoParam.height < frameHeight) {
                expectedTop = (frameHeight - videoParam.height) / 2;
            } else {
                if (Math.abs(expectedTop) + frameHeight >= videoParam.height) {
                    expectedTop = frameHeight - videoParam.height;
                }

                if (expectedTop > 0) {
                    expectedTop = 0;
                }
            }

            Log.d(logTag, "Result: " + videoParam.width + ":" + videoParam.height
                    + " -- start:top  " + expectedStart + ":" + expectedTop);

            videoParam.setMarginStart(expectedStart);
            videoParam.topMargin = expectedTop;
            appliedScale = scaleFactor;
            video.setLayoutParams(videoParam);
        } else {
            // An unchanged scale only records appliedScale; no margins are recomputed.
            appliedScale = scaleFactor;
        }
    }

    /**
     * Does nothing until both detectors exist, so initGestureDetector and initScaleDetector must
     * both have run.
     */
    void handleTouchEvent(MotionEvent motionEvent) {
        if (scaleGestureDetector != null && gestureDetector != null) {
            // Multi-touch events go to the scale detector
            if (motionEvent.getPointerCount() > 1) {
                // When the second finger goes down, the midpoint and the layout snapshot are
                // refreshed so the pinch anchors there.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    updateMidpoint(video, motionEvent);
                }
                scaleGestureDetector.onTouchEvent(motionEvent);
                lastMultiTouchTime = System.currentTimeMillis();
            } else {
                // Ignore single touch events arriving too soon after the last multi touch event
                if (System.currentTimeMillis() - lastMultiTouchTime > 100) {
                    // Single-touch events within 100 ms of the last multi-touch event are dropped,
                    // so lifting one finger after a pinch does not start a pan.
                    gestureDetector.onTouchEvent(motionEvent);
                }
            }
        }
    }

    /**
     * Time in milliseconds of the last multi-touch event; starting at 0, the first single touches
     * always pass the 100 ms check.
     */
    long lastMultiTouchTime;

    /**
     * Checks only the tap and scroll detector, not the scale detector.
     */
    boolean hasGestureDetector() {
        return gestureDetector != null;
    }

    /**
     * Copy initial size
     */
    void saveLayoutParams(View item) {
        // Copies the view's current params so later changes to the live params do not alter the
        // snapshot.
        savedParams = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) item.getLayoutParams());
    }

    /**
     * Set midpoint
     */
    void updateMidpoint(View videoView, MotionEvent pointer) {
        // Midpoint is the average of the first two pointers, then the video's current params are
        // saved as the zoom reference.
        midpoint.set((pointer.getX(0) + pointer.getX(1)) / 2,
                (pointer.getY(0) + pointer.getY(1)) / 2);
        saveLayoutParams(videoView);
    }

    /**
     * Zoom to exact center
     */
    void toggleZoom() {
        // The midpoint becomes the video's current center in its parent's coordinates, e.g. start
        // -540 and width 2160 give x 540, so the zoom stays centered.
        savedParams = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) video.getLayoutParams());
        midpoint.set(savedParams.getMarginStart() + savedParams.width / 2, savedParams.topMargin + savedParams.height / 2);

        // Each call adds one step, cycling 1, 2, 3, 4, 5 and back to 1; the clamp below keeps the
        // result between 1 and 5.
        if (scaleFactor < 5) {
            scaleFactor += 1;
        } else {
            scaleFactor = 1.0f;
        }

        scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 5.0f));
        applyScale(scaleFactor);
    }
}
