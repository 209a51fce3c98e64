/*
 * Keeps the per-device state of one dashboard camera preview: the device, the surface holder to
 * draw on, a P2P client, task and thread references handed over by a caller, and the tile's
 * loading, status and cache views. startPreview closes any running player and checks that the
 * client is valid, a surface holder is set and the device is online. It then switches the client's
 * mode and plays the device's stream into the surface through a new P2PAVPlayer. When the stream
 * starts, it reports a timing event and, on the main thread, hides the loading and cached-image
 * views and shows the live caption. trackStreamState supplies the count for that report and
 * separately reports receive timeouts and session-key failures. Callers set the client and surface
 * holder before startPreview, and call setStartConnectTime first so the reported duration is
 * meaningful.
 */
package com.galtaza.demo2.models;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.appkit.AndroidApplication;
import com.obdavio.multimedia.engine.P2PAVPlayer;
import com.obdavio.multimedia.engine.P2pAVPlayerListener;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.TrackUtils;
import com.melretro.P2pClient;
import com.orhanobut.logger.Logger;
import com.p2p.P2pUtils;

public class CameraPreviewContext {
    private static final String logTag = "CameraPreviewContext";
    private Device device;
    private SurfaceHolder surfaceHolder;
    private P2PAVPlayer player;
    /**
     * Stored untyped, but startPreview casts it to P2pClient, so any other object set here makes
     * that cast throw ClassCastException.
     */
    private Object p2pClient;
    /**
     * This and startPreviewThread are only kept for callers; this class never starts, cancels or
     * joins them.
     */
    private AsyncTask p2pClientTask;
    /**
     * These views may be null, since reset clears some of them, and every method that touches one
     * checks for null first.
     */
    private ProgressBar imgLoading;
    private TextView previewStatus;
    private Thread startPreviewThread;
    private ImageView imgCache;
    private TextView txtCacheTime;

    //track
    private int receivedCount;
    /**
     * Start of the duration sent by reportStreamEvent; setStartConnectTime sets it, and a tracked
     * receive timeout moves it forward.
     */
    private long startConnectTime;
    /**
     * Time of the last session-key failure state, used by trackStreamState to space out those
     * reports.
     */
    private long lastKeyFailTime;

    private boolean previewEnabled = false;
    /**
     * Kept so clearSurfaceCallback can unregister the same callback from the holder.
     */
    private SurfaceHolder.Callback surfaceCallback;

    public CameraPreviewContext(Device item) {
        device = item;
        surfaceHolder = null;
    }

    /**
     * Only unregisters; both fields keep their values afterwards.
     */
    public void clearSurfaceCallback() {
        if (surfaceHolder != null && surfaceCallback != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
    }

    /**
     * Sends the milliseconds since startConnectTime and the number of state-1 updates counted by
     * trackStreamState, sending 1 when none were counted. For example, with startConnectTime at
     * 10000 and the stream starting at 12500 after no updates, it reports 2500 and 1. The count is
     * then zeroed, so the next report starts from zero.
     */
    void reportStreamEvent(P2pClient client) {
        TrackUtils.trackStreamEvent(client, device, "Dashboard", System.currentTimeMillis() - startConnectTime, receivedCount == 0 ? 1 : receivedCount);
        receivedCount = 0;
    }

    public AsyncTask getP2pClientTask() {
        return p2pClientTask;
    }

    public ImageView getImgCache() {
        return imgCache;
    }

    public Device getItem() {
        return device;
    }

    public Object getP2pClient() {
        return p2pClient;
    }

    public TextView getPreviewStatus() {
        return previewStatus;
    }

    public Thread getStartPreviewThread() {
        return startPreviewThread;
    }

    public SurfaceHolder.Callback getSurfaceCallback() {
        return surfaceCallback;
    }

    public TextView getTxtCacheTime() {
        return txtCacheTime;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * Drops only the surface holder, status text and loading bar; the client, player, cache views
     * and callback stay. Until a new holder is set, startPreview returns at its checks.
     */
    public void reset() {
        surfaceHolder = null;
        previewStatus = null;
        imgLoading = null;
    }

    public void setP2pClientTask(AsyncTask task) {
        p2pClientTask = task;
    }

    public void setImgCache(ImageView imgCache) {
        this.imgCache = imgCache;
    }

    public void setImgLoading(ProgressBar imgLoading) {
        this.imgLoading = imgLoading;
    }

    /**
     * GONE removes the bar from layout instead of leaving blank space; with no bar set this does
     * nothing.
     */
    public void setImgLoadingVisible(boolean visible) {
        if (imgLoading != null) {
            if (visible) {
                imgLoading.setVisibility(View.VISIBLE);
            } else {
                imgLoading.setVisibility(View.GONE);
            }
        }
    }

    public void setItem(Device item) {
        device = item;
    }

    public void setP2pClient(Object client) {
        p2pClient = client;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setPreviewStatus(TextView text) {
        previewStatus = text;
    }

    public void setPreviewStatusVisible(boolean visible) {
        if (previewStatus != null) {
            if (visible) {
                previewStatus.setVisibility(View.VISIBLE);
            } else {
                previewStatus.setVisibility(View.GONE);
            }
        }
    }

    public void setStartConnectTime() {
        startConnectTime = System.currentTimeMillis();
    }

    public void setStartPreviewTask(Thread startPreviewTask) {
        this.startPreviewThread = startPreviewTask;
    }
    public void setSurfaceCallback(SurfaceHolder.Callback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void setTxtCacheTime(TextView txtCacheTime) {
        this.txtCacheTime = txtCacheTime;
    }

    public void startPreview() {
        final P2pClient client = (P2pClient) p2pClient;

        Logger.d("Got Surface, p2pclient, start previewer ");
        //stop current stream
        stopPreview();

        if (client == null ||
                !client.isValid() || surfaceHolder == null ||
                device == null || device.getDeviceId() == null || !device.isOnline()) {
            return;
        }
        final Surface surface = surfaceHolder.getSurface();
        // Asks the client to switch to the keep-alive mode value without waiting for the result.
        P2pUtils.switchToModeAsync(client, P2pUtils.getKeepAliveModeValue(), false);

        //start new stream
        final Handler handler = new Handler(Looper.getMainLooper());

        player = new P2PAVPlayer(null, false);
        player.setVideoOutCropEnabled(false);
        player.setStreamMode(1);
        player.setP2pAvPlayerListener(new P2pAVPlayerListener() {
            @Override
            public void onVideoDecoderError(String s) {
                Log.e(logTag, "Preview context on decode error: " + s);
            }

            @Override
            public void onVideoStreamStarted(String sessionId) {
                Log.e(logTag, "Preview context onVideoStreamStarted: " + sessionId);

                // Runs on the thread that delivers the callback, before the UI post, so the
                // duration ends when the stream starts rather than when the views change.
                reportStreamEvent(client);
                //update UI
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imgLoading != null) {
                            imgLoading.setVisibility(View.GONE);
                        }
                        if (imgCache != null) {
                            imgCache.setVisibility(View.GONE);
                        }
                        if (txtCacheTime != null) {
                            txtCacheTime.setText(AndroidApplication.getStringResource(R.string.caching_status_live));
                        }
                    }
                });
            }

            @Override
            public void onVideoStreamStopped(String s) {
                Log.e(logTag, "Preview context on stream stopped: " + s);
            }
        });

        // A failure is logged, not thrown; player still refers to the new instance, so a later
        // stopPreview closes it.
        try {
            player.setDisplay(surface);
            player.start(device.getDeviceId(), client);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "Start P2PAVPlayer crashed: " + e.toString());
        }
    }

    /**
     * The listener is removed before close so the old player no longer reports or updates this
     * tile; nulling the field makes repeated calls no-ops.
     */
    public void stopPreview() {
        if (player != null) {
            player.setP2pAvPlayerListener(null);
            player.close();
            player = null;
        }
    }

    //track error
    public void trackStreamState(P2pClient client) {
        // State 1 is counted for reportStreamEvent, state 11 reports a receive timeout and
        // restarts the connect timer, and other states are ignored. State 7 reports a key failure
        // only when more than 4000 ms have passed since the previous state 7, but every state 7
        // moves the timer. So failures at 0, 3000 and 6000 ms give one report, because each gap is
        // 3000 ms, and one at 11000 ms is reported after a 5000 ms gap.
        int state = client.getP2pClientState();
        if (state == 1) {
            receivedCount++;
        } else if (state == 11) {
            TrackUtils.trackStreamFailEvent(client, device, "Dashboard", "Receive data timeout");
            startConnectTime = System.currentTimeMillis();
        } else if (state == 7) {
            if (System.currentTimeMillis() - lastKeyFailTime > 4000) {
                TrackUtils.trackStreamFailEvent(client, device, "Dashboard", "Get session key failed");
            }
            lastKeyFailTime = System.currentTimeMillis();
        }
    }
}
