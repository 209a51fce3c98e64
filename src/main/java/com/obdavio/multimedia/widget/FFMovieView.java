/*
 * A SurfaceView that leaves touches unconsumed and holds an IAVPlayer reference set by callers. A
 * SurfaceHolder callback, registered at construction, logs surface creation, size changes and
 * destruction. It also keeps surfaceDestroyed true from destruction until the next creation.
 */
package com.obdavio.multimedia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FFMovieView extends SurfaceView {

    public static final int VIDEO_STREAM_STREAM_NOT_FOUND = 1;
    public static final int VIDEO_STREAM_CONNECTION_TIMEOUT = 0;

    private IAVPlayer avPlayer;
    private boolean surfaceDestroyed;

    public FFMovieView(Context context) {
        super(context);
        initSurface();
    }

    public FFMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    public FFMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurface();
    }

    private void initSurface() {
        // Registering at construction means lifecycle events are seen from the surface's first
        // creation onward.
        getHolder().addCallback(surfaceCallback);
        avPlayer = null;
    }

    /**
     * Returning false leaves touch events unconsumed, so they go on to parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignore touch events
        return false;
    }

    public IAVPlayer getAvPlayer() {
        return avPlayer;
    }

    /**
     * Only stores the reference for getAvPlayer; null is accepted and is also the starting value.
     */
    public void setAvPlayer(IAVPlayer avPlayer) {
        this.avPlayer = avPlayer;
    }

    /* Tracks the surface lifecycle */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d("FFMovieView","Surface created...");
            // Reset on each creation and set on destruction, so it stays false before the first
            // surface exists.
            surfaceDestroyed = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d("FFMovieView", "Surface changed...width: " + width +", height: " + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d("FFMovieView", "Surface destroyed...");
            surfaceDestroyed = true;
        }
    };
}
