/*
 * Runs the live preview for a camera tile. start binds the device, and initPreview decides whether
 * a preview surface is shown. The surface callback then launches a PreviewTask thread, which waits
 * for the P2P service from the CameraPreviewProvider and for a valid P2pClient from P2pManager. It
 * finally posts startPreview to the main thread, which plays the stream through a P2PAVPlayer onto
 * the surface. stop and resetPreviewContext undo this in order: they unregister the callback,
 * cancel the thread and close the player. P2P state changes update the holder's status text and
 * feed the stream tracking counters.
 */
package com.galtaza.demo2.models.context;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.appkit.AndroidApplication;
import com.obdavio.multimedia.engine.P2PAVPlayer;
import com.obdavio.multimedia.engine.P2pAVPlayerListener;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.device.CameraDevice;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.SmartDeviceUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.holder.CameraViewHolder;
import com.galtaza.demo2.views.holder.SmartDeviceViewHolder;
import com.melretro.P2pClient;
import com.p2p.P2pManager;
import com.p2p.P2pService;
import com.p2p.P2pUtils;
import com.p2p.handler.OnP2pStateChangeListener;

import java.lang.ref.WeakReference;

public class CameraContext extends BaseDeviceContext {
    /**
     * Set by bindView and cleared by unbindView. Most UI paths null-check it, but start and
     * initPreview need it bound.
     */
    private CameraViewHolder cameraViewHolder;
    /**
     * The current PreviewTask thread. startPreviewTask replaces it and stopPreviewTask clears it.
     */
    private Thread previewTask;
    private AsyncTask p2pClientTask = null;
    /**
     * Surface the player draws on. It is set when a surface is created for an online device and
     * cleared by every stop path; startPreview plays nothing while it is null.
     */
    private SurfaceHolder previewSurfaceHolder = null;
    private P2PAVPlayer avPlayer;
    /**
     * Time the current connection attempt began. PreviewTask sets it, and a receive timeout
     * restarts it; trackStreamDuration measures from it.
     */
    private long connectStartTime;
    /**
     * Number of state-1 events since the last stream start; trackStreamDuration reports it and
     * resets it.
     */
    private int streamEventCount;
    private P2pClient p2pClient;
    /**
     * Time of the last state-7 event, used to throttle reports of that failure.
     */
    private long lastStreamFailTime;
    private CameraPreviewProvider previewProvider;
    private boolean ignoreOfflineStatus;
    private boolean primaryVideoOnly;
    private boolean previewAllowed;
    private boolean showDebugInfo;
    private SurfaceHolder registeredSurfaceHolder = null;


    public CameraContext(CameraDevice cameraDevice) {
        super(cameraDevice);
        // Settings are read only once here, so later changes affect only contexts built
        // afterwards.
        SharedPreferences sharedPreferences =
            AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", 0);
        ignoreOfflineStatus = sharedPreferences.getBoolean("boolean_ignore_offline_status", false);
        primaryVideoOnly = sharedPreferences.getBoolean("boolean_primary_video_only", false);
        previewAllowed = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
        showDebugInfo = sharedPreferences.getBoolean("Show_debug_info", false);

    }

    private void initPreview() {
        cameraViewHolder.showBlurView();
        cameraViewHolder.loadCacheImage();
        // Old registrations and any running task or player are dropped first, so a repeated start
        // does not leave a second callback or thread behind.
        removeSurfaceCallback();
        resetPreviewContext();
        if (allowKeepAlive(((CameraDevice) mDevice).getDeviceInfo())) {
            cameraViewHolder.setPreviewStatusVisible(showDebugInfo);
            // A surface is shown only when both the setting read in the constructor and the
            // per-context flag allow preview.
            if (previewAllowed && mPreviewEnabled) {
                cameraViewHolder.mLayoutPreview1.setVisibility(View.VISIBLE);
                addSurfaceCallback(cameraViewHolder.mSurfaceView1);
            } else {
                cameraViewHolder.mLayoutPreview1.setVisibility(View.GONE);
                cameraViewHolder.mImgPreviewLoading1.setVisibility(View.GONE);
                // Without a surface the task still resolves the P2P client and keeps the status
                // text current. startPreview then plays nothing, because previewSurfaceHolder
                // stays null.
                startPreviewTask();
            }
        } else {
            // Devices that do not allow keep-alive sessions show no preview and no status. When
            // primary-video-only is set, no device does.
            cameraViewHolder.setPreviewStatusVisible(false);
            cameraViewHolder.mLayoutPreview1.setVisibility(View.GONE);
            cameraViewHolder.mImgPreviewLoading1.setVisibility(View.GONE);
            cameraViewHolder.mTextP2pStatus1.setVisibility(View.GONE);
        }
    }

    private void removeSurfaceCallback() {
        if (previewSurfaceHolder != null) {
            if (surfaceCallback != null) {
                previewSurfaceHolder.removeCallback(surfaceCallback);
            }
        }
    }

    /**
     * Initial callback object. addSurfaceCallback replaces this field with the instance it
     * registers, and both removal methods remove whichever instance the field holds at that
     * moment.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            stopPreviewAndTask();
            if ((SmartDeviceUtils.isStatusOnline(mDevice)) || ignoreOfflineStatus) {
                previewSurfaceHolder = null;
                setImgLoadingVisible(true);
                setPreviewStatusVisible(true);
                startPreviewTask();
            } else {
                setImgLoadingVisible(false);
                setPreviewStatusVisible(false);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {

        }


        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            stopPreviewAndTask();
        }
    };


    /**
     * Removes the callback from the exact holder it was added to, then forgets that holder.
     */
    public void clearSurfaceCallback() {
        if (registeredSurfaceHolder != null) {
            if (surfaceCallback != null) {
                registeredSurfaceHolder.removeCallback(surfaceCallback);
            }
            registeredSurfaceHolder = null;
        }
    }

    public void reset() {
        previewSurfaceHolder = null;
    }

    /**
     * The callback is unregistered first so that no surfaceCreated can start a new task while the
     * current one is being stopped.
     */
    public void resetPreviewContext() {
        clearSurfaceCallback();
        stopPreviewAndTask();
        reset();
    }

    private void addSurfaceCallback(SurfaceView mSurfaceView) {
        SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                stopPreviewAndTask();
                // For an offline device this only hides the loader and status, unless the
                // ignore-offline setting is on.
                if ((SmartDeviceUtils.isStatusOnline(mDevice)) || ignoreOfflineStatus) {
                    // Recorded after stopPreviewAndTask, which clears it, so that startPreview
                    // finds this surface later.
                    previewSurfaceHolder = surfaceHolder;
                    if (cameraViewHolder != null) {
                        cameraViewHolder.setImgLoadingVisible(true);
                        cameraViewHolder.setPreviewStatusVisible(true);
                    }
                    startPreviewTask();
                } else {
                    if (cameraViewHolder != null) {
                        cameraViewHolder.setImgLoadingVisible(false);
                        cameraViewHolder.setPreviewStatusVisible(false);
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {

            }


            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // The player and task stop whenever the surface goes away; the next surfaceCreated
                // starts them again.
                stopPreviewAndTask();
            }
        };
        // Stored before registering so that clearSurfaceCallback removes this same instance.
        this.surfaceCallback = surfaceCallback;
        if (mSurfaceView != null && mSurfaceView.getHolder() != null) {
            registeredSurfaceHolder = mSurfaceView.getHolder();
            registeredSurfaceHolder.addCallback(surfaceCallback);
        }
    }

    /**
     * Does not stop an earlier task. Callers run stopPreviewAndTask or resetPreviewContext first.
     */
    private void startPreviewTask() {
        Log.d("CameraContext", "StartPreviewTask: create task and run " + " " + getDevice().getDeviceId());
        previewTask = new PreviewTask(this);
        previewTask.start();
    }

    private void stopPreviewAndTask() {
        // The task is cancelled first, so any startPreview it has already posted sees active as
        // false and skips.
        stopPreviewTask();
        stopPreview();
        previewSurfaceHolder = null;
    }

    private boolean allowKeepAlive(Device device) {
        return !primaryVideoOnly && CameraUtils.allowKeepAliveSession(device);
    }

    /**
     * Example: a connect at 1000 ms and a stream start at 4500 ms report 3500 ms. A count of zero
     * is reported as 1, and the count then resets.
     */
    private void trackStreamDuration(P2pClient client) {
        long now = System.currentTimeMillis();
        long duration = now - connectStartTime;
        TrackUtils.trackStreamEvent(client, mDevice, "Dashboard",
            duration, streamEventCount == 0 ? 1 : streamEventCount);
        streamEventCount = 0;
    }


    private void updateP2pState(String t) {
        if (cameraViewHolder != null) {
            cameraViewHolder.updateP2pState(t, this);
        }
    }

    /**
     * bindView must have been called, since both calls here dereference the holder.
     */
    @Override
    public void start() {
        cameraViewHolder.bindDevice((CameraDevice) mDevice);
        initPreview();
    }

    @Override
    public void stop() {
        resetPreviewContext();
    }

    @Override
    public void bindView(SmartDeviceViewHolder holder) {
        cameraViewHolder = (CameraViewHolder) holder;
    }

    @Override
    public void unbindView() {
        cameraViewHolder = null;
    }

    public AsyncTask getP2pClientTask() {
        return p2pClientTask;
    }


    public void setP2pClientTask(AsyncTask p2pClientTask) {
        this.p2pClientTask = p2pClientTask;
    }

    public Object getP2pClient() {
        return p2pClient;
    }

    /**
     * Takes an Object but casts it to P2pClient, so any other type throws ClassCastException.
     */
    public void setP2pClient(Object p2pClient) {
        this.p2pClient = (P2pClient) p2pClient;
    }

    public void setImgLoadingVisible(boolean visible) {
        if (cameraViewHolder != null) {
            cameraViewHolder.setImgLoadingVisible(visible);
        }
    }

    public void setPreviewStatusVisible(boolean visible) {
        if (cameraViewHolder != null) {
            cameraViewHolder.setPreviewStatusVisible(visible);
        }
    }

    public void setPreviewProvider(CameraPreviewProvider previewProvider) {
        this.previewProvider = previewProvider;
    }

    /**
     * Called from PreviewTask on its worker thread at the start of each attempt.
     */
    public void setStartConnectTime() {
        connectStartTime = System.currentTimeMillis();
    }

    /**
     * Worker thread that waits for the P2P service and client, then hands the preview start to the
     * main thread. It holds the context only weakly, so every use re-reads contextRef and
     * tolerates null.
     */
    private static class PreviewTask extends Thread {
        private WeakReference contextRef;
        /**
         * Cleared by cancel from the main thread; volatile so the worker's loops see the change.
         */
        private volatile boolean active;
        private Handler handler;
        /**
         * Snapshot of the global preview setting, taken in prepareStart. When it is false the task
         * still updates the status but never starts the player and never toggles the loader.
         */
        private boolean running;

        /**
         * Attached to each client the task finds. It updates the status text on every state
         * change, and feeds trackStreamState only while preview is running and enabled.
         */
        private OnP2pStateChangeListener stateListener = new OnP2pStateChangeListener() {

            @Override
            public void onP2pStateChanged(P2pClient p2pClient, int i) {
                updateState(p2pClient);
                if (running && contextRef.get() != null
                    && ((CameraContext) contextRef.get()).isPreviewEnabled()) {
                    ((CameraContext) contextRef.get()).trackStreamState(p2pClient);
                }
            }
        };

        public PreviewTask(CameraContext cameraContext) {
            contextRef = new WeakReference(cameraContext);
            active = true;
        }

        /**
         * Returns null until the provider is set and returns a service; run polls this once per
         * second.
         */
        private P2pService getP2pService2() {
            if (contextRef.get() != null && ((CameraContext) contextRef.get()).previewProvider != null) {
                return ((CameraContext) contextRef.get()).previewProvider.getP2pService();
            } else {
                return null;
            }
        }


        private void hideLoadingIfRunning() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (running && contextRef != null && contextRef.get() != null
                        && ((CameraContext) contextRef.get()).isPreviewEnabled()) {
                        ((CameraContext) contextRef.get()).setImgLoadingVisible(false);
                    }
                }
            });
        }

        /**
         * Must run first in run, because it creates the main-looper handler that every other
         * helper posts through. It also records the connect start time.
         */
        private void prepareStart() {
            handler = new Handler(Looper.getMainLooper());
            running = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (running && contextRef != null && contextRef.get() != null
                        && ((CameraContext) contextRef.get()).isPreviewEnabled()) {
                        ((CameraContext) contextRef.get()).setImgLoadingVisible(true);
                    }
                }
            });
            if (contextRef.get() != null) {
                ((CameraContext) contextRef.get()).setStartConnectTime();
            }
        }

        private void onCannotStart(P2pClient p2pClient) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (running && contextRef != null && contextRef.get() != null
                        && ((CameraContext) contextRef.get()).isPreviewEnabled()) {
                        ((CameraContext) contextRef.get()).setImgLoadingVisible(false);
                    }
                    updateState(p2pClient);
                }
            });
        }

        /**
         * False once cancel has been called or the context has been collected.
         */
        private boolean isActive() {
            return active && contextRef.get() != null;
        }

        private void updateState(P2pClient p2pClient) {
            // The state text is built on the worker thread; only the view update is posted.
            final String p2pState = StringUtils
                .getP2pClientState(AppApplication.getAppContext(), p2pClient);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (contextRef.get() != null) {
                        ((CameraContext) contextRef.get()).updateP2pState(p2pState);
                    }
                }
            });
        }

        public void cancel() {
            active = false;
        }


        /**
         * Works in three phases. It waits for the P2P service, then waits for a usable client,
         * then either posts startPreview or reports that no session can start. Each wait sleeps
         * one second per round; an interrupt from stopPreviewTask only ends the sleep early, and
         * the loop re-checks isActive.
         */
        @Override
        public void run() {
            prepareStart();
            SmartDevice smartDevice = null;

            String registrationId = null;
            if (contextRef.get() != null && ((CameraContext) contextRef.get()).getDevice() != null) {
                smartDevice = ((CameraContext) contextRef.get()).getDevice();
                registrationId = smartDevice.getDeviceId();
            }
            Log.d("CameraContext", "StartPreviewTask: start thread " + Thread.currentThread().getName() + ", regId: " + registrationId);

            while (isActive() && getP2pService2() == null) {
                Log.d("CameraContext", "Preview task: mP2pService is null, regId: " + registrationId);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Do nothing
                }
            }
            if (!isActive()) {
                hideLoadingIfRunning();
                return;
            }

            // The client may be null here; the loop below keeps fetching it.
            P2pClient p2pClient = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(registrationId);
            if (p2pClient != null) {
                if (contextRef.get() != null) {
                    ((CameraContext) contextRef.get()).setP2pClient(p2pClient);
                }
                p2pClient.setOnP2pStateChangeListener(stateListener);
                updateState(p2pClient);
            }

            Log.d("CameraContext", "Preview task: waiting for p2p client: " + registrationId);
            // Keeps waiting only while the client is missing or invalid and P2pUtils still says a
            // session can start. Once it says no, the loop ends and the failure branch below runs.
            while (isActive() && ((p2pClient == null || !p2pClient.isValid()) && P2pUtils.canStartP2pSession(p2pClient))) {
                Log.d("CameraContext", "Preview task: P2P client is not valid, regId: " + registrationId);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Do nothing
                }
                if (!isActive()) {
                    break;
                }
                p2pClient = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(registrationId);
                if (p2pClient != null) {
                    if (contextRef.get() != null) {
                        ((CameraContext) contextRef.get()).setP2pClient(p2pClient);
                    }
                    // The listener is set on each newly fetched client, so state updates follow
                    // the current instance.
                    p2pClient.setOnP2pStateChangeListener(stateListener);
                    updateState(p2pClient);
                }
            }
            if (!isActive()) {
                hideLoadingIfRunning();
                return;
            }
            if (P2pUtils.canStartP2pSession(p2pClient)) {
                // start preview here
                if (running && contextRef.get() != null
                    && ((CameraContext) contextRef.get()).isPreviewEnabled()) {
                    // Started on the main thread, so a stop on that thread either runs first and
                    // cancels this task, or runs after and closes the player.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CameraContext context = (CameraContext) contextRef.get();
                            if (active && running && context != null && context.isPreviewEnabled()) {
                                context.startPreview();
                            }
                        }
                    });
                }
            } else {
                Log.d("CameraContext", "Preview task, cannot start P2P session: " + registrationId);
                // Hides the loader and shows the final client state.
                onCannotStart(p2pClient);
                if (smartDevice != null) {
                    Device devInfo = ((CameraDevice) smartDevice).getDeviceInfo();
                    if (devInfo != null) {
                        // Records on the device info whether cloud is activated for this client.
                        devInfo.setConnectionPlanValid(P2pUtils.isCloudActivated(p2pClient));
                    }

                }
            }
        }
    }

    /**
     * Runs on the main thread. It closes any current player, then plays only when the client is
     * valid, a surface is recorded, and the device has an id and is online; otherwise it returns
     * with nothing playing.
     */
    public void startPreview() {
        // Local copy, because stopPreviewTask may clear the field while the listener below still
        // needs this client.
        P2pClient p2pClient = this.p2pClient;
        Log.d("CameraContext", "Got Surface, p2pclient, start previewer ");
        stopPreview();
        boolean isDeviceOnline = SmartDeviceUtils.isStatusOnline(mDevice);
        if (p2pClient != null && p2pClient.isValid()
            && previewSurfaceHolder != null && mDevice != null
            && mDevice.getDeviceId() != null
            && isDeviceOnline) {
            Surface surface = previewSurfaceHolder.getSurface();

            // Switches the client to keep-alive mode asynchronously before the player opens the
            // stream.
            P2pUtils.switchToModeAsync(p2pClient, P2pUtils.getKeepAliveModeValue(), false);


            // Start initialize decoder
            final Handler handler = new Handler(Looper.getMainLooper());
            avPlayer = new P2PAVPlayer(null, false);
            avPlayer.setVideoOutCropEnabled(false);
            avPlayer.setStreamMode(1);
            avPlayer.setP2pAvPlayerListener(new P2pAVPlayerListener() {
                @Override
                public void onVideoDecoderError(String error) {
                    Log.e("CameraContext", "Preview context on decode error: " + error);
                }

                @Override
                public void onVideoStreamStarted(String regId) {
                    Log.e("CameraContext", "Preview context onVideoStreamStarted: " + regId);
                    // Stream started
                    trackStreamDuration(p2pClient);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setImgLoadingVisible(false);

                            if (cameraViewHolder != null) {
                                cameraViewHolder.setCacheImageVisible(false);
                                cameraViewHolder.updateCacheTime(
                                    AndroidApplication.getStringResource(R.string.caching_status_live));
                            }
                        }
                    });
                }

                @Override
                public void onVideoStreamStopped(String error) {
                    Log.e("CameraContext", "Preview context on stream stopped: " + error);
                }
            });
            // If the player fails to start, the exception is logged and the loader hidden.
            // avPlayer stays set, and the next stopPreview closes it.
            try {
                avPlayer.setDisplay(surface);
                avPlayer.start(mDevice.getDeviceId(), p2pClient);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("CameraContext", "Start P2PAVPlayer crashed: " + e.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setImgLoadingVisible(false);
                    }
                });
            }
        }
    }

    public void stopPreview() {
        if (avPlayer != null) {
            // The listener is detached before close, so stream callbacks from this player no
            // longer update the context.
            avPlayer.setP2pAvPlayerListener(null);
            avPlayer.close();
            avPlayer = null;
        }
    }

    public void stopPreviewTask() {
        PreviewTask task = (PreviewTask) previewTask;
        if (task != null) {
            // cancel stops the loops and any posted start, and interrupt wakes a sleeping worker
            // so it exits at its next check instead of waiting out its second.
            task.cancel();
            try {
                task.interrupt();
            } catch (Exception e) {
                // Do nothing
            }
        }
        previewTask = null;
        // Detaching the listener stops the old client from updating this context once the task is
        // gone.
        if (p2pClient != null) {
            p2pClient.setOnP2pStateChangeListener(null);
        }
        p2pClient = null;
    }

    /**
     * Called from the state listener. State 1 counts an event. State 11 reports a receive-data
     * timeout and restarts the duration clock. State 7 reports a session-key failure only when
     * more than 4 s have passed since the previous 7. Example: 7 events at 0, 3000 and 6000 ms
     * suppress the last two, because lastStreamFailTime moves on every 7 and each gap is only 3000
     * ms.
     */
    public void trackStreamState(P2pClient p2pClient) {
        int state = p2pClient.getP2pClientState();
        if (state == 1) {
            streamEventCount++;
        } else if (state == 11) {
            TrackUtils.trackStreamFailEvent(p2pClient, mDevice, "Dashboard",
                "Receive data timeout");
            connectStartTime = System.currentTimeMillis();
        } else if (state == 7) {
            long now = System.currentTimeMillis();
            if (now - lastStreamFailTime > 1000 * 4) {
                TrackUtils.trackStreamFailEvent(p2pClient, mDevice, "Dashboard",
                    "Get session key failed");
            }
            lastStreamFailTime = now;
        }
    }

    /**
     * Supplies the P2P service that PreviewTask waits for; until it returns non-null, the task
     * keeps polling.
     */
    public interface CameraPreviewProvider {

        P2pService getP2pService();
    }

}
