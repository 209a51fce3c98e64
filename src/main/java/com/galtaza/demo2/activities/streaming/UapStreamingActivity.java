/*
 * Streams live video from a camera that the phone reaches over the camera's own Wi-Fi network.
 * Starting the activity scans Wi-Fi for a camera SSID and joins that network through a connect
 * task. It then reads the stored registration id and opens a P2P client, whose session feeds an
 * FFPlayer that draws into the surface view. Each failing stage (no camera in the scan, join
 * failed, session open failed, player start failed, stream stopped) waits three seconds and
 * retries, but only while the stopped flag is false; onStop sets the flag and onStart clears it.
 * Layout helpers size the streaming area and the surface to the screen at the video aspect ratio,
 * for portrait or landscape.
 */
package com.galtaza.demo2.activities.streaming;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obdavio.command.local.LocalCommandCommunicator;
import com.obdavio.multimedia.ffmpeg.FFPlayer;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkSuggestionTask;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkTask;
import com.galtaza.demo2.tasks.WifiScanTask;
import com.galtaza.demo2.utils.SetupUtils;
import com.melretro.P2pClient;
import com.p2p.P2pUtils;
import com.p2p.handler.P2pEventHandler;
import com.util.AsyncPackage;

import java.io.IOException;
import java.util.List;

/**
 * Implements the connect-task listener, the Wi-Fi scan updater and the surface callback, so it
 * receives results from the scan and join tasks and the surface holder that playback draws into.
 */
public class UapStreamingActivity extends CalligraphyFontActivity implements
        ConnectToCameraNetworkTask.ConnectToCameraNetworkListener,
        WifiScanTask.IWifiScanUpdater,
        SurfaceHolder.Callback {
    private static final String TAG = "UapStreamingActivity";
    @BindView(R.id.my_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.img_loading)
    ProgressBar mImgLoading;
    @BindView(R.id.surface_video)
    SurfaceView mMovieView;
    @BindView(R.id.layout_streaming)
    View mLayoutStreaming;
    /**
     * Created in onCreate on the main thread; background retry runnables post back through it so
     * scans and connections restart on the main thread.
     */
    private Handler mainHandler;
    private FFPlayer player;
    /**
     * Created inside connectP2p's block synchronized on the activity, the same monitor that
     * releaseP2pClient holds, so destroying and creating a client never interleave.
     */
    private P2pClient p2pClient;
    /**
     * Read from preferences when the camera network join succeeds; connectP2p also derives the
     * camera MAC from it.
     */
    private String registrationId;
    /**
     * Video width over height, about 1.778, used by both sizing methods; computeVideoSize skips
     * its calculation when this is zero.
     */
    private float aspectRatio = 16.0f / 9;
    private int screenShortSide;
    private int screenLongSide;
    private int videoWidth;
    private int videoHeight;
    /**
     * Passed to every FFPlayer; it is created in onCreate, so player messages are handled on the
     * main thread.
     */
    private Handler playerEventHandler;
    /**
     * Set only in surfaceCreated; startPlayer uses it as the player's display.
     */
    private SurfaceHolder surfaceHolder;
    private Unbinder unbinder;
    private SharedPreferences preferences;
    /**
     * Volatile because background retry runnables read it after sleeping; each retry checks it
     * before posting or starting the next attempt.
     */
    private volatile boolean stopped;
    private ConnectToCameraNetworkTask connectTask;
    private WifiScanTask wifiScanTask;
    /**
     * The unquoted SSID of the first scan result that SetupUtils accepts as a camera; it is handed
     * to the connect task.
     */
    private String cameraSsid;

    /**
     * Called from onStop. Retries that are already sleeping on background threads are not
     * cancelled here; they stop by checking the stopped flag instead.
     */
    private void cancelAllTasks() {
        noOp();
        cancelWifiScan();
        cancelConnectTask();
    }

    private void cancelConnectTask() {
        if (connectTask != null) {
            // Detaching the listener before cancelling keeps a finishing task from calling the
            // success or failure callback on this activity.
            connectTask.setListener(null);
            connectTask.cancel(true);
        }
    }

    private void noOp() {
    }

    private void cancelWifiScan() {
        if (wifiScanTask != null) {
            wifiScanTask.cancel(true);
        }
    }

    private synchronized void releaseP2pClient() {
        if (p2pClient != null) {
            p2pClient.destroy();
        }
    }

    /**
     * Landscape hides the action bar and lets the streaming layout fill the window; portrait shows
     * the bar and gives the layout a fixed height. Both then recompute the video size and resize
     * the surface. Runs from onStart and onConfigurationChanged.
     */
    private void updateLayoutForOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            setFullscreenLayout();
        } else {
            getSupportActionBar().show();
            setWindowedLayout();
        }

        if (mLayoutStreaming != null) {
            computeVideoSize();
            applyMovieViewSize();
        }
    }

    private void initPlayerHandler() {
        playerEventHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Messages come from the FFPlayer. Returning false lets the Handler's own
                // handleMessage run as well.
                switch (msg.what) {
                    // Video stream has started.
                    case -905969660: {
                        Log.d(TAG, "Received MSG_VIDEO_STREAM_HAS_STARTED");
                        setLoadingVisible(false);
                        onVideoStarted();
                    }

                    break;

                    // Video stream has stopped.
                    case -905969661:
                    // Both codes are handled as a stopped stream. The spinner shows again, and the
                    // player is released on a background thread. After three seconds connectP2p is
                    // posted to the main thread, unless the activity has stopped; connectP2p also
                    // destroys the old P2P client.
                    case -905969655:
                        Log.d(TAG, "Received msg video stream has stopped");
                        setLoadingVisible(true);
                        AsyncPackage.doInBackground(new Runnable() {

                            @Override
                            public void run() {
                                releasePlayer();

                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    // no-op.
                                }

                                if (!stopped) {
                                    mainHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            connectP2p();
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    // Media stream recording time.
                    case 1002:
                        // The recorded time is only logged.
                        int recordedTime = msg.arg1;
                        Log.d(TAG, "Received MSG_MEDIA_STREAM_RECORDING_TIME, recorded time: " + recordedTime);
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Runs on AsyncTask's shared executor. It destroys any previous client, creates a new one
     * unless stopped, sets ids, MACs, IPs, the event handler and the command communicator, and
     * calls init last. A successful session open starts playback; a failed one destroys the client
     * and retries after three seconds.
     */
    private void connectP2p() {
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                // onStop sets stopped before releasing the client. If its release runs first, the
                // check below returns before creating anything; if creation runs first, that
                // release destroys the new client.
                synchronized (UapStreamingActivity.this) {
                    releaseP2pClient();
                    if (stopped) {
                        return;
                    }
                    p2pClient = new P2pClient(getApplicationContext());
                }
                p2pClient.setRegistrationId(registrationId);
                p2pClient.setCameraMac(com.p2p.util.NetworkUtils.getMacFromRegId(registrationId));
                p2pClient.setDeviceLocalIp(com.galtaza.demo2.utils.NetworkUtils.getLocalIpAddress(getApplicationContext()));
                p2pClient.setDeviceMac(P2pUtils.getWifiMacAddressFromHardware());
                // Playback begins only once the session opens; startPlayback itself retries the
                // whole connection if the player fails to start.
                p2pClient.setP2pEventHandler(new P2pEventHandler() {

                    @Override
                    public void onP2pSessionTimeout(String sessionId) {
                    }

                    @Override
                    public void onP2pSessionOpenSucceeded(String sessionId) {
                        startPlayback();
                    }

                    @Override
                    public void onP2pSessionOpenFailed(String sessionId) {
                        // Try to connect P2P again.
                        if (!stopped) {
                            // The client is destroyed off the calling thread, and after three
                            // seconds connectP2p is posted. The stopped flag is checked before the
                            // wait and again on the main thread after it.
                            AsyncTask.execute(new Runnable() {

                                @Override
                                public void run() {
                                    releaseP2pClient();
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        // no-op.
                                    }

                                    mainHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (!stopped) {
                                                connectP2p();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });

                p2pClient.setUseTimeWhenGetSession(false);

                LocalCommandCommunicator commandCommunicator = new LocalCommandCommunicator(
                        getApplicationContext());
                // The gateway of the joined camera network; SetupUtils derives from it the camera
                // IP used for local commands.
                String localIp = com.galtaza.demo2.utils.NetworkUtils.getGatewayIp();
                Log.d(TAG, "Broadcast IP from network gateway: " + localIp);
                commandCommunicator.setDeviceLocalIp(SetupUtils.getCameraIp(localIp));
                p2pClient.setCommandCommunicator(commandCommunicator);

                p2pClient.setP2pMode(0);
                // Called only after every setter above, so the client starts with its ids, event
                // handler and communicator in place.
                p2pClient.init();
            }
        });
    }

    /**
     * Computes the screen sides and the video size that fits the screen at the aspect ratio.
     */
    private void computeVideoSize() {
        // Without a window manager the metrics stay zero, so both screen sides and the video size
        // come out as zero.
        DisplayMetrics metrics = new DisplayMetrics();
        if (this.getWindowManager() != null) {
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Sorting the sides makes the result the same in either orientation.
        if (width > height) {
            screenShortSide = height;
            screenLongSide = width;
        } else {
            screenShortSide = width;
            screenLongSide = height;
        }

        if (aspectRatio != 0) {
            // Example at 16:9: on a 1080x2340 screen, 1080*1.778=1920 is at most 2340, so the
            // video is 1920x1080. On 1080x1800, 1920 exceeds 1800, so the video is 1800 wide and
            // 1800/1.778=1012 high.
            if (screenShortSide * aspectRatio > screenLongSide) {
                // short side need to be scaled by long side
                videoWidth = screenLongSide;
                videoHeight = (int) (screenLongSide / aspectRatio);
            } else {
                videoHeight = screenShortSide;
                videoWidth = (int) (screenShortSide * aspectRatio);
            }

        }
    }

    /**
     * Sizes the movie view: the full video size in landscape, otherwise fitted into the streaming layout.
     */
    private void applyMovieViewSize() {
        if (null != mMovieView) {
            int displayWidth = screenShortSide;
            int displayHeight = screenLongSide;
            if ((this.getResources().getConfiguration().orientation & Configuration.ORIENTATION_LANDSCAPE) == Configuration.ORIENTATION_LANDSCAPE) {
                //landscape mode: full screen
                displayWidth = videoWidth;
                displayHeight = videoHeight;
            } else {
                // Portrait takes the height that setWindowedLayout gave the streaming layout and
                // fits the video inside it. Example: width 1080 and layout height 900 give
                // 1080/1.778=607.5, below 900, so the height becomes 608. With layout height 607
                // the else branch gives width ceil(607*1.778)=1080.
                ViewGroup.LayoutParams streamingLayoutParams = mLayoutStreaming.getLayoutParams();
                displayHeight = streamingLayoutParams.height;
                if (displayWidth / aspectRatio < displayHeight) {
                    displayHeight = (int) Math.ceil(displayWidth / aspectRatio);
                } else {
                    displayWidth = (int) Math.ceil(displayHeight * aspectRatio);
                }
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMovieView
                    .getLayoutParams();
            layoutParams.width = (int) (Math.ceil(displayWidth));
            layoutParams.height = (int) (Math.ceil(displayHeight));
            mMovieView.setLayoutParams(layoutParams);
        }

    }

    private void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            mImgLoading.setVisibility(View.VISIBLE);
        } else {
            mImgLoading.setVisibility(View.GONE);
        }
    }

    private void setFullscreenLayout() {
        // The fullscreen flag hides the status bar, and the streaming layout fills its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLayoutStreaming.setLayoutParams(layoutParams);
    }

    private void setWindowedLayout() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        display.getSize(size);

        // Starts at 180dp and grows to 360dp when the screen is wider than 480dp, that is size.x
        // above density*480.
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
                getResources().getDisplayMetrics());

        if (size.x > metrics.density * 480) {
            // Bigger device can have bigger streaming height.
            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360,
                    getResources().getDisplayMetrics());
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) height);
        // Places the streaming area under the toolbar.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.my_toolbar);

        //init streaming view size
        DisplayMetrics screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        final int screenHeight = screenMetrics.heightPixels;
        final int screenWidth = screenMetrics.widthPixels;
        // In portrait the height is replaced by width divided by a fixed 16:9, so a 1080px wide
        // screen gets a 607px high area.
        if(screenWidth < screenHeight) {
            //portrait mode
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth / (16f/9));
        }

        mLayoutStreaming.setLayoutParams(layoutParams);
    }

    private void onVideoStarted() {
        noOp();
    }

    /**
     * If startPlayer throws an IOException, this waits three seconds on the current thread and
     * then posts a new connectP2p, unless the activity has stopped.
     */
    private void startPlayback() {
        try {
            startPlayer(surfaceHolder, p2pClient);
        } catch (IOException e1) {
            e1.printStackTrace();
            // Try to connect P2P again.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // no-op.
            }

            if (!stopped) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        connectP2p();
                    }
                });
            }
        }
    }

    /**
     * Each call replaces the task field; the result arrives in updateWifiScanResult.
     */
    private void startWifiScan() {
        setLoadingVisible(true);
        wifiScanTask = new WifiScanTask(getApplicationContext(), this);
        wifiScanTask.execute();
    }

    /**
     * Suspends, stops and releases the player in that order. Any exception is swallowed so that
     * onStop, surfaceDestroyed and the stream-stop path can continue tearing down.
     */
    private void releasePlayer() {
        if (player != null) {
            try {
                player.suspend();
                player.stop();
                player.release();
            } catch (Exception e) {
                // do nothing.
            }
        }
    }

    /**
     * Needs surfaceHolder from surfaceCreated. The player takes its stream from the given P2P
     * client; the display, P2P info and data source are set before prepare and start.
     */
    private void startPlayer(SurfaceHolder surfaceHolder, P2pClient p2pClient) throws IOException {
        player = new FFPlayer(playerEventHandler, false, false);
        player.setDisplay(surfaceHolder);
        player.setP2PInfo(new P2pClient[]{p2pClient});
        player.setP2pPlayByTimestampEnabled(true);
        player.setDataSource("dummy");
        player.prepare();
        player.start();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the fullscreen or windowed layout and the surface size for the new
        // orientation.
        updateLayoutForOrientation();
    }

    @Override
    public void onConnectToNetworkFailed() {
        if (!stopped) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // no-op.
                    }

                    // The scan touches views, so it has to start on the main thread.
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!stopped) {
                                startWifiScan();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onConnectToNetworkSuccess() {
        // getString returns null when no id has been stored, and that null is passed on to
        // connectP2p.
        registrationId = preferences.getString("String_uap_streaming_registration_id", null);
        connectP2p();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper because onCreate runs on the main thread.
        mainHandler = new Handler();
        setContentView(R.layout.activity_uap_streaming);
        unbinder = ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keep screen active.
        mToolbar.hideOverflowMenu();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.demo_streaming);
        getSupportActionBar().setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
        SurfaceHolder holder = mMovieView.getHolder();
        holder.addCallback(this);

        // Mode 0 is MODE_PRIVATE. The streaming-mode flag written here is removed in onDestroy
        // together with the registration id.
        preferences = getApplicationContext().getSharedPreferences("DEMO_APP_SETTINGS", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("boolean_uap_streaming_mode", true);
        editor.apply();
        // Created before any player exists, since startPlayer hands this handler to each FFPlayer.
        initPlayerHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        unbinder.unbind();

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("boolean_uap_streaming_mode");
        editor.remove("String_uap_streaming_registration_id");
        editor.apply();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every time the activity becomes visible the whole chain restarts from scanning.
        stopped = false;
        startWifiScan();
        updateLayoutForOrientation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set before tasks, player and client are torn down, so retries still in
        // flight see it and do not start new work.
        stopped = true;
        cancelAllTasks();
        releasePlayer();
        releaseP2pClient();
    }

    public void startConnectingToCameraTask() {
        // Cancelling the previous task first leaves at most one task with this activity as its
        // listener.
        cancelConnectTask();

        connectTask = new ConnectToCameraNetworkSuggestionTask(getApplicationContext());
        connectTask.setListener(this);
        connectTask.execute(cameraSsid);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player draws into this surface, so it is released as soon as the surface goes away.
        releasePlayer();
    }

    @Override
    public void updateWifiScanResult(List<ScanResult> scanResults) {
        Log.d(TAG, "WiFi list size? " + (scanResults != null ? scanResults.size() : 0));

        String ssid = null;
        if (scanResults != null) {
            for (ScanResult s : scanResults) {
                Log.d(TAG, "WiFi list entry: " + s.SSID);
                ssid = com.galtaza.demo2.utils.NetworkUtils.convertToNoQuotedString(s.SSID);
                if (SetupUtils.isCameraSsid(ssid)) {
                    Log.d(TAG, "Found camera SSID: " + ssid);
                    break;
                } else {
                    // Not our camera
                    ssid = null;
                }
            }

        }

        if (ssid != null) {
            cameraSsid = ssid;
            // Connect to the camera network.
            startConnectingToCameraTask();
        } else {
            // Scan for camera again after 3s.
            AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // no-op.
                    }

                    if (!stopped) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                startWifiScan();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void scanWasCanceled() {
    }
}
