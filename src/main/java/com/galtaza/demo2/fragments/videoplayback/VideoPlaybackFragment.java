/*
 * Plays a video file, whose path comes from the fragment arguments, through FFPlayer on a
 * SurfaceView, with a loading spinner, a refresh/failure layout and a progress controller around
 * it. Startup runs from reloadVideo to an AsyncTask that polls until the surface is valid, then to
 * a HandlerThread that builds and starts the player under a lock. The player reports back by
 * posting status codes to eventHandler on the main thread, which shows progress, failure or
 * completion. Orientation changes resize the video box to 16:9 and toggle full-screen window flags
 * and a presenter event. onStop and onDestroy tear down the player, the handlers and the thread.
 */
package com.galtaza.demo2.fragments.videoplayback;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.obdavio.multimedia.ffmpeg.FFPlayer;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.activities.main.MainOfflineActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.views.customs.playback.VideoControllerView;
import com.melretro.P2pClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class VideoPlaybackFragment extends ButterKnifeFragment implements VideoPlaybackView, View.OnClickListener {

    private static final String TAG = "VideoPlaybackFragment";
    private static final String EXTRA_FILE_PATH = "VideoPlaybackFragment_extra_file_path";

    // Player event codes handled by the event handler
    private static final int MSG_VIDEO_STREAM_HAS_STOPPED = -905969661;
    private static final int MSG_VIDEO_STREAM_HAS_STARTED = -905969660;
    private static final int MSG_CAMERA_IS_NOT_AVAILABLE = -905969655;
    private static final int MSG_VIDEO_SIZE_CHANGED = -905969652;
    private static final int MSG_PLAYBACK_COMPLETE = -905969649;
    /**
     * Internal code for the self-rescheduling progress tick, not one of the player's codes; it
     * must stay distinct from the values above.
     */
    private static final int MSG_UPDATE_PLAYBACK_PROGRESS = 1;

    @BindView(R.id.layout_sdcard_streaming)
    View mLayoutSdcardStreaming;
    @BindView(R.id.img_video_play)
    SurfaceView mMovieView;
    @BindView(R.id.img_loading)
    ProgressBar mImgLoading;
    @BindView(R.id.layout_refresh)
    View mLayoutRefresh;
    @BindView(R.id.text_load_fail)
    TextView mTextLoadFail;
    @BindView(R.id.img_refresh)
    ImageView mImgRefresh;
    @BindView(R.id.playback_controller)
    VideoControllerView mMediaController;
    /**
     * Built in onCreate on the main thread, so every message it gets, including those the player
     * posts, is handled on the main thread.
     */
    private Handler eventHandler;
    private Handler callbackHandler;

    private String filePath;
    private boolean portrait = true;
    private FFPlayer player;
    /**
     * Guards player: startPlayer on PlayerThread and stopPlayer on the main thread both
     * synchronize on it, so a stop waits for any setup in progress.
     */
    private final Object lock = new Object();
    private boolean starting = false;

    private VideoPlaybackPresenter presenter;
    private boolean playbackStarted;
    /**
     * When true, the player rotates frames by 90 degrees and updateVideoSize fits the box to the
     * rotated frame.
     */
    private boolean rotated = false;

    private PlayerThread playerThread;
    /**
     * Subtracted from the screen height in portrait only; it stays 0 unless initView gets it from
     * the host activity.
     */
    private int navigationBarHeight = 0;
    /**
     * Kept so that onDestroyView can cancel the surface poll.
     */
    private AsyncTask<Void, Void, Void> surfaceWaitTask;

    /**
     * The path goes into the arguments Bundle so it survives fragment re-creation; onCreate reads
     * it back.
     */
    public static VideoPlaybackFragment newInstance(String filePath) {
        VideoPlaybackFragment fragment = new VideoPlaybackFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_FILE_PATH, filePath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only landscape and portrait are handled, and other values change nothing. Each branch sets
     * portrait before calling updateVideoSize, which reads it to choose the container height.
     */
    private void onOrientationChange(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                portrait = false;

                setFullScreenFlags(true);

                presenter.showFullScreen(true);

                if (mMediaController != null) {
                    mMediaController.setMaximizeVisible(false);
                }

                updateVideoSize();
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                portrait = true;

                setFullScreenFlags(false);

                presenter.showFullScreen(false);

                if (mMediaController != null) {
                    mMediaController.setMaximizeVisible(true);
                }

                updateVideoSize();
                break;
        }
    }

    private void initEventHandler() {
        eventHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Codes not listed below are ignored. Returning false also lets
                // Handler.handleMessage run.
                switch (msg.what) {
                    case MSG_VIDEO_SIZE_CHANGED: {
                        Log.d(TAG, "Received MSG_VIDEO_SIZE_CHANGED, w " + msg.arg1 + " h " + msg.arg2);
                        updateVideoSize();
                    }
                    break;
                    case MSG_CAMERA_IS_NOT_AVAILABLE: {
                        Log.d(TAG, "Received MSG_CAMERA_IS_NOT_AVAILABLE");
                        // The tick is stopped first so no more progress reads are scheduled, then
                        // the player is released before the error and refresh option are shown.
                        stopProgressTimer();
                        stopPlayer();

                        String msgErrorCameraNotAvailable = AppApplication.getAppContext().getString(R.string.could_not_load_cloud_video);
                        showLoadFailure(msgErrorCameraNotAvailable);
                    }
                    break;
                    case MSG_VIDEO_STREAM_HAS_STOPPED: {
                        Log.d(TAG, "Received msg video stream has stopped");
                        stopProgressTimer();
                        stopPlayer();

                        String msgVideoStreamHasStopped = AppApplication.getAppContext().getString(R.string.view_sdcard_streaming_timeout_error);
                        // The timeout text is passed as the format argument of the outer message.
                        msgVideoStreamHasStopped = AppApplication.getAppContext().getString(R.string.could_not_load_streaming_video, msgVideoStreamHasStopped);

                        showLoadFailure(msgVideoStreamHasStopped);
                    }
                    break;
                    case MSG_VIDEO_STREAM_HAS_STARTED: {
                        Log.d(TAG, "Received MSG_VIDEO_STREAM_HAS_STARTED");

                        onPlaybackStarted();
                    }
                    break;
                    case MSG_PLAYBACK_COMPLETE: {
                        Log.d(TAG, "Received MSG_PLAYBACK_COMPLETE");
                        // When less than a second remains, show the progress as complete
                        if (player != null) {
                            int duration = 0;
                            try {
                                duration = player.getDuration();
                            } catch (Exception e) {
                            }

                            int currentPosition = 0;
                            try {
                                currentPosition = player.getCurrentPosition();
                            } catch (IllegalStateException e) {
                            }

                            // Both values stay 0 when the player throws, giving a gap of 0, which
                            // leaves the progress as it is. Example: a gap of 600 falls within (0,
                            // 1000] and sets the progress to duration; a gap of 0 or 1500 does
                            // not.
                            int numOfRemainingMSecToCompleteVideo = duration - currentPosition;
                            if (numOfRemainingMSecToCompleteVideo > 0 && numOfRemainingMSecToCompleteVideo <= 1000) {
                                mMediaController.setProgress(duration);
                            }
                        }

                        stopProgressTimer();
                        stopPlayer();

                        // An empty message shows the refresh layout with blank text, so the user
                        // can replay.
                        showLoadFailure("");
                    }
                    break;

                    case MSG_UPDATE_PLAYBACK_PROGRESS: {
                        if (player != null) {
                            try {
                                long currentPositionInMSec = player.getCurrentPosition();
                                // The position is in milliseconds, but the controller gets whole
                                // seconds. Example: 12500 ms gives 12.5, which rounds to 13.
                                float playTime = (currentPositionInMSec / 1000f);

                                if (mMediaController != null) {
                                    mMediaController.setProgress(roundToInt(playTime));
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }

                            // The tick reschedules itself every 200 ms while a player exists. Once
                            // stopPlayer sets player to null, the next tick does not reschedule.
                            eventHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAYBACK_PROGRESS, 200);
                        }
                    }
                    break;
                }
                return false;
            }
        });
    }

    /**
     * The BigDecimal is built from the decimal string, so the value rounds as printed, half away
     * from zero: 12.5 gives 13, 12.49 gives 12 and -2.5 gives -3.
     */
    private int roundToInt(double d) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(d));
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.intValue();
    }

    private void updateVideoSize() {
        // The container width is the full device width; the height leaves out the navigation bar
        // only in portrait.
        int viewContainerWidth = AndroidApplication.getDeviceSize().x;
        int viewContainerHeight;

        if (portrait) {
            viewContainerHeight = AndroidApplication.getDeviceSize().y - navigationBarHeight;
        } else {
            viewContainerHeight = AndroidApplication.getDeviceSize().y;
        }
        Log.d(TAG, "setVideoSize: view container width " + viewContainerWidth + ", view container height " + viewContainerHeight + ", navigationBarHeight " + navigationBarHeight);

        final float videoRatioFloat = 16 / 9.0f;

        // The wrapping layout gets the same size as the SurfaceView and is centred in its parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutSdcardStreaming.getLayoutParams();

        ViewGroup.LayoutParams params = mMovieView.getLayoutParams();

        int finalWidth = viewContainerWidth;
        int finalHeight = viewContainerHeight;
        // Example for a 1080 by 2214 container. Unrotated portrait gives 1080 by 607 (1080 /
        // 1.778, truncated). Rotated portrait has a ratio of 2214 / 1080 = 2.05, which is above
        // 1.778, so the height becomes 1080 * 1.778 = 1920 and the width stays 1080.
        if (rotated) {
            // With rotation, the window is kept full screen in either orientation.
            setFullScreenFlags(rotated);
            if (portrait) {
                // fit the 16:9 video, rotated by 90 degrees, inside the container
                if ((((float) viewContainerHeight) / viewContainerWidth) > videoRatioFloat) {
                    finalHeight = (int) (viewContainerWidth * videoRatioFloat);
                } else {
                    finalWidth = (int) (viewContainerHeight / videoRatioFloat);
                }
            } else {
                // In landscape with rotation, the height is kept and the width shrinks to height /
                // 1.778; for example, 1080 high gives 607 wide.
                finalWidth = (int) (viewContainerHeight / videoRatioFloat);
            }
        } else {
            if (portrait) {
                finalHeight = (int) (viewContainerWidth / videoRatioFloat);
            } else {
                // Example: a 2340 by 1080 container has a ratio of 2.17, which is above 1.778, so
                // the width becomes 1080 * 1.778 = 1920 at full height.
                if ((((float) viewContainerWidth) / viewContainerHeight) > videoRatioFloat) {
                    // container is wider than the video, calculate width base on container height
                    finalWidth = (int) (viewContainerHeight * videoRatioFloat);
                } else {
                    // otherwise calculate height base on container width
                    finalHeight = (int) (viewContainerWidth / videoRatioFloat);
                }
            }
        }

        params.width = finalWidth;
        layoutParams.width = finalWidth;

        params.height = finalHeight;
        layoutParams.height = finalHeight;

        mMovieView.setLayoutParams(params);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLayoutSdcardStreaming.setLayoutParams(layoutParams);

    }

    /**
     * FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are opposite window flags, so each branch sets
     * one and clears the other. Nothing happens once the fragment is detached from its activity.
     */
    private void setFullScreenFlags(boolean enableFullScreen) {
        if (getActivity() == null) {
            return;
        }

        if (enableFullScreen) {
            // hide status bar
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            // show status bar
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Can be called from the main thread or from PlayerThread; the lock makes it wait for any
     * startPlayer in progress. Release runs on both the success path and the failure path, and
     * player is set to null, so later calls and the progress tick see no player.
     */
    private void stopPlayer() {
        Log.d(TAG, "Stop playback");
        synchronized (lock) {
            if (null != player) {
                // suspend comes before stop. If stop throws, the exception is caught and release
                // still runs.
                player.suspend();
                try {
                    player.stop();
                    player.release();
                    player = null;
                } catch (Exception e) {
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                } finally {
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                }
            }
        }
    }

    /**
     * Runs on PlayerThread. Failures in setDataSource/prepare/start return false; exceptions while
     * constructing the player propagate to startPlayback.
     */
    private boolean startPlayer(SurfaceHolder surfaceHolder, P2pClient p2pClient) throws IOException {
        synchronized (lock) {
            // The player is given eventHandler, so its status codes arrive on the main thread in
            // the switch inside initEventHandler.
            player = new FFPlayer(eventHandler, true, false);
            player.setDisplay(surfaceHolder);
            player.setP2PInfo(null);
            player.setP2pPlayByTimestampEnabled(false);

            player.finishLoadingPlaylist(true);

            if (rotated) {
                player.setVideoRotationDeg(90.0);
            } else {
                player.setVideoRotationDeg(0.0);
            }

            starting = true;
            boolean success = true;

            // Only start a player that is still set.
            if (null != player) {
                try {
                    // setDataSource, prepare and start run in order; a throw at any step skips the
                    // rest and reports failure to startPlayback.
                    player.setDataSource(filePath);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    // Report failure instead of crashing when the player cannot start
                    success = false;
                }
            } else {
                success = false;
            }

            starting = false;
            return success;
        }
    }

    /**
     * Polls every 100 ms on the thread pool until the holder has a valid surface or the task is
     * cancelled, because a player started earlier would have nothing to draw on. onPostExecute
     * runs on the main thread, and AsyncTask skips it after a cancel, so a cancelled wait never
     * requests a start.
     */
    private void awaitSurfaceAndStart(final SurfaceHolder aHolder, final P2pClient p2pClient) {
        surfaceWaitTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                while (!isCancelled() && (null == aHolder || null == aHolder.getSurface() || !aHolder.getSurface().isValid())) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (playerThread != null) {
                    playerThread.requestStart();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Removes only the pending tick message; the tick also stops by itself once player is null.
     */
    private void stopProgressTimer() {
        Log.d(TAG, "stopCountTime");
        eventHandler.removeMessages(MSG_UPDATE_PLAYBACK_PROGRESS);
    }

    private void startProgressTimer() {
        Log.d(TAG, "startCountTime");
        // The first tick comes after 500 ms; the handler sends later ticks every 200 ms.
        eventHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAYBACK_PROGRESS, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "On create");

        callbackHandler = new Handler();

        presenter = new VideoPlaybackPresenter();

        if (getArguments() != null) {
            filePath = getArguments().getString(EXTRA_FILE_PATH);
        }

        // start must come before initHandler, because the thread's looper exists only once the
        // thread runs; getLooper blocks until it does.
        playerThread = new PlayerThread(this);
        playerThread.start();
        playerThread.initHandler();

        // eventHandler is built here on the main thread, before any start request, so the player
        // created later can post to it.
        initEventHandler();

        CurrentScreenTracker.getInstance().setCurrentScreenName(VideoPlaybackFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_playback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "On view created");

        presenter.start(this);

        // Lets the sensor drive rotation while the fragment is shown; onDestroyView locks the
        // activity back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        mImgRefresh.setOnClickListener(this);

        initView();
        // Sizes the video box before playback, then starts loading.
        updateVideoSize();
        reloadVideo();
    }

    /**
     * Used both on first display and by the refresh button. It hides the failure layout, shows the
     * spinner, hides and zeroes the controller, then waits for the surface before a new player is
     * started.
     */
    private void reloadVideo() {
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setVisibility(View.GONE);
        }
        playbackStarted = false;

        showImgLoading(true);

        if (mMediaController != null) {
            mMediaController.setVisibility(View.GONE);
            mMediaController.setProgress(0);
        }

        if (mMovieView != null) {
            awaitSurfaceAndStart(mMovieView.getHolder(), null);
        }
    }

    private void initView() {
        // Reads the navigation bar height from whichever of the two host activity types is
        // attached; any other host leaves it at 0.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            navigationBarHeight = ((MainActivity) getActivity()).getNavigationBarHeight();
        } else if (getActivity() != null && getActivity() instanceof MainOfflineActivity) {
            navigationBarHeight = ((MainOfflineActivity) getActivity()).getNavigationBarHeight();
        }

        mMediaController.setVideoControllerListener(new VideoControllerView.VideoControllerListener() {
            @Override
            public void onDownloadClick() {
                Log.d(TAG, "On download click");
            }

            @Override
            public void onMaximize() {
                Log.d(TAG, "On maximize");
                setFullScreenFlags(true);
                presenter.showFullScreen(true);
            }

            @Override
            public void onMinimize() {
                Log.d(TAG, "On minimize");
                setFullScreenFlags(false);
                presenter.showFullScreen(false);
            }

        });
    }

    /**
     * Runs on the main thread when the player reports that the stream has started. It shows the
     * controller with the player's duration and starts the progress tick.
     */
    private void onPlaybackStarted() {
        playbackStarted = true;

        showImgLoading(false);

        if (mLayoutRefresh != null) {
            mLayoutRefresh.setVisibility(View.GONE);
        }

        if (player != null) {
            int duration = player.getDuration();

            Log.d(TAG, "On playback started, duration in sec: " + duration);

            if (mMediaController != null) {
                mMediaController.setVisibility(View.VISIBLE);
                mMediaController.setDuration(duration);
            }
        }

        startProgressTimer();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clears all pending work, including the progress tick, before the player is stopped, so
        // no stale message reaches a released player.
        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
        }

        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
        }

        stopProgressTimer();

        stopPlayer();

        resetProgress();
    }

    private void resetProgress() {
        if (mMediaController != null) {
            mMediaController.setProgress(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "On destroy view");
        // Undoes the FULL_SENSOR request made in onViewCreated.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // cancel(true) ends the poll loop through isCancelled and interrupts its sleep;
        // onPostExecute is then skipped.
        if (surfaceWaitTask != null) {
            surfaceWaitTask.cancel(true);
            surfaceWaitTask = null;
        }

        presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "On destroy");

        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
        }

        // Pending start requests are cleared before quit, so none runs after the fragment is
        // destroyed.
        if (playerThread != null) {
            playerThread.clearMessages();
            playerThread.quit();
            try {
                playerThread.interrupt();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_refresh) {
            reloadVideo();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d(TAG, "On configuration changed");
        onOrientationChange(newConfig.orientation);
    }

    /**
     * Hides the spinner and shows the refresh layout with the given text; the refresh button then
     * calls reloadVideo.
     */
    private void showLoadFailure(String msg) {
        showImgLoading(false);

        if (mLayoutRefresh != null) {
            mLayoutRefresh.setVisibility(View.VISIBLE);

            if (mTextLoadFail != null) {
                mTextLoadFail.setText(msg);
            }
        }
    }

    public void showImgLoading(boolean isVisible) {
        if (mImgLoading != null) {
            if (isVisible) {
                mImgLoading.setVisibility(View.VISIBLE);
                // Brought to the front so the spinner shows over the SurfaceView.
                LayoutUtils.bringViewToFront(mImgLoading);
            } else {
                mImgLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs player setup off the main thread so that prepare does not block the UI. It holds the
     * fragment through a WeakReference so the thread does not keep it alive, and it drops messages
     * once the fragment is gone.
     */
    private static class PlayerThread extends HandlerThread {
        private WeakReference fragmentRef;
        private Handler handler;

        public PlayerThread(VideoPlaybackFragment fragment) {
            super(PlayerThread.class.getSimpleName());
            this.fragmentRef = new WeakReference(fragment);
        }

        /**
         * Must be called after start; the handler runs on this thread's looper.
         */
        public void initHandler() {
            super.onLooperPrepared();
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (fragmentRef == null || fragmentRef.get() == null) {
                        return;
                    }
                    switch (msg.what) {
                        // A what of 1, as sent by requestStart, starts the player; a what of 2
                        // stops it.
                        case 1:
                            Log.d(TAG, "Received START_PLAYER");
                            ((VideoPlaybackFragment) fragmentRef.get()).startPlayback();
                            break;
                        case 2:
                            Log.d(TAG, "Received STOP_PLAYER");
                            ((VideoPlaybackFragment) fragmentRef.get()).stopPlayer();
                            break;
                    }
                }
            };
        }

        public void clearMessages() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * A pending start is removed first, so repeated requests such as quick refresh taps
         * collapse into one.
         */
        public void requestStart() {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs on PlayerThread. Each failure, whether a false result, a missing SurfaceView or a
     * thrown exception, posts MSG_CAMERA_IS_NOT_AVAILABLE, so the main thread stops the player and
     * shows the load-failure text.
     */
    private void startPlayback() {
        try {
            if (mMovieView != null) {
                if (!startPlayer(mMovieView.getHolder(), null)) {
                    Log.d(TAG, "Start playback failed");

                    if (null != eventHandler) {
                        eventHandler.sendEmptyMessage(MSG_CAMERA_IS_NOT_AVAILABLE);
                    }
                }
            } else {
                Log.d(TAG, "Movie view is null");

                if (null != eventHandler) {
                    eventHandler.sendEmptyMessage(MSG_CAMERA_IS_NOT_AVAILABLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (null != eventHandler) {
                eventHandler.sendEmptyMessage(MSG_CAMERA_IS_NOT_AVAILABLE);
            }
        }
    }
}
