/*
 * Plays a muted, looping video inside a pager page. onViewCreated hides the TextureView at alpha 0
 * and listens for its surface; onLoad picks the URI and createPlayer builds a fresh MediaPlayer.
 * prepareVideo needs both the player and a SurfaceTexture, so it is tried from createPlayer and
 * again from onSurfaceTextureAvailable, whichever happens later. onPrepared reveals the view and
 * starts playback, and the prepared flag gates the pause, resume and stop calls. onRelease frees
 * the player and the Surface when the page view is detached.
 */
package com.m800.uikit.widget.slidingpager;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.m800.uikit.R;
import com.m800.uikit.widget.M800TextureView;

import java.io.IOException;

/**
 * Plays a looping, muted video on a TextureView. When no file source is given, it plays the
 * bundled elvavo_me raw resource.
 */
public class ElvavoMePageItem extends PageItem implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener {

    private final String defaultVideoUri;
    private MediaPlayer mediaPlayer;

    private M800TextureView textureView;
    private ProgressBar progressBar;

    /**
     * True only between onPrepared and the next stopVideo or onLoad; it keeps MediaPlayer calls
     * that need a prepared state from running earlier.
     */
    private boolean prepared;

    private String videoUri;

    private Surface videoSurface;

    public ElvavoMePageItem(Context context) {
        this(context, null);
    }

    public ElvavoMePageItem(Context context, String fileSource) {
        super(context, fileSource);
        defaultVideoUri = "android.resource://" + mContext.getPackageName() + "/" + R.raw.elvavo_me;
    }

    private void prepareVideo() {
        if (videoUri != null && mediaPlayer != null && !prepared) {
            // A Surface from an earlier preparation is released before wrapping the current
            // SurfaceTexture.
            if (videoSurface != null) {
                videoSurface.release();
            }
            videoSurface = new Surface(textureView.getSurfaceTexture());

            mediaPlayer.setSurface(videoSurface);
            try {
                mediaPlayer.setDataSource(mContext, Uri.parse(videoUri));
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                // Preparation is asynchronous; playback begins in onPrepared.
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException | IOException e) {
                // On a setup failure only the spinner is hidden, and the video stays invisible at
                // alpha 0.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void createPlayer() {
        // Any existing player is stopped and released first, so the new one starts in the idle
        // state that setDataSource requires.
        if (mediaPlayer != null) {
            stopVideo();
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(0f, 0f);

        // If the surface is not ready yet, onSurfaceTextureAvailable calls prepareVideo later.
        if (textureView.getSurfaceTexture() != null) {
            prepareVideo();
        }
    }

    public void hideVideo() {
        if (textureView != null) {
            textureView.setVisibility(View.GONE);
            pauseVideo();
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.cover_video_item, parent, false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        progressBar.setVisibility(View.GONE);

        // Returning true marks the error as handled, so MediaPlayer does not go on to report
        // completion.
        return true;
    }

    @Override
    protected void onLoad(String fileSource) {
        // Cleared so prepareVideo will run for the player created below.
        prepared = false;
        videoUri = fileSource;
        if (videoUri == null) {
            videoUri = defaultVideoUri;
        }

        createPlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        progressBar.setVisibility(View.GONE);

        textureView.setAlpha(1.0f);
        mp.start();
    }

    @Override
    protected void onRelease() {
        stopVideo();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        prepareVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        textureView.updateTextureViewSize(width, height);
    }

    @Override
    protected void onViewCreated(View view) {
        textureView = view.findViewById(R.id.user_profile_cover_vv);
        progressBar = view.findViewById(R.id.user_profile_cover_video_pb);
        // Kept transparent until onPrepared sets alpha to 1, so no empty frame shows before the
        // video starts.
        textureView.setAlpha(0.0f);
        textureView.setSurfaceTextureListener(this);
    }

    public void pauseVideo() {
        if (mediaPlayer != null) {

            if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public void resumeVideo() {
        if (mediaPlayer != null) {
            if (prepared) {
                mediaPlayer.start();
            }
        }
    }

    public void showVideo() {
        if (textureView != null) {
            textureView.setVisibility(View.VISIBLE);
            resumeVideo();
        }
    }

    /**
     * After the first call mediaPlayer is null, so repeated calls do nothing.
     */
    public void stopVideo() {
        if (mediaPlayer != null) {
            if (prepared) {
                mediaPlayer.stop();
            }

            prepared = false;
            mediaPlayer.release();
            mediaPlayer = null;
            if (videoSurface != null) {
                videoSurface.release();
                videoSurface = null;
            }
        }
    }
}
