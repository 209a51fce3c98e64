/*
 * Keeps the preview state for one device reached on the local network, with the same holder,
 * client and view fields as the dashboard preview but no stream tracking. startPreview checks the
 * client, the surface holder and the device's local flag, switches the client's mode, closes any
 * running player, and then posts the creation of a new P2PAVPlayer to the main thread. The posted
 * start is recorded in pendingStart and runs only if it is still the recorded one, so stopPreview
 * or a newer startPreview cancels a start that has not run yet. When the stream starts, the
 * loading and cached-image views are hidden and the live caption is shown on the main thread.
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
import com.melretro.P2pClient;
import com.orhanobut.logger.Logger;
import com.p2p.P2pUtils;

public class CameraPreviewOfflineContext {
    private OfflineDevice device;
    private SurfaceHolder surfaceHolder;
    private P2PAVPlayer player;
    private Object p2pClient;
    private AsyncTask p2pClientTask;
    private ProgressBar imgLoading;
    private TextView previewStatus;
    private ImageView imgCache;
    private TextView txtCacheTime;
    private Thread startPreviewThread;
    /**
     * Only stored and read through the accessors here.
     */
    private boolean favoritePreview;
    /**
     * The start that may still create a player, compared by identity; volatile because the calling
     * thread writes it and the runnable reads it on the main thread.
     */
    private volatile Runnable pendingStart;

    public CameraPreviewOfflineContext(OfflineDevice item) {
        device = item;
        surfaceHolder = null;
    }

    public AsyncTask getP2pClientTask() {
        return p2pClientTask;
    }

    public ImageView getImgCache() {
        return imgCache;
    }

    public OfflineDevice getItem() {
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

    public TextView getTxtCacheTime() {
        return txtCacheTime;
    }

    public boolean isFavoritePreview() {
        return favoritePreview;
    }

    public void setFavoritePreview(boolean favoritePreview) {
        this.favoritePreview = favoritePreview;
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

    public void setImgLoadingVisible(boolean visible) {
        if (imgLoading != null) {
            if (visible) {
                imgLoading.setVisibility(View.VISIBLE);
            } else {
                imgLoading.setVisibility(View.GONE);
            }
        }
    }

    public void setItem(OfflineDevice item) {
        device = item;
    }

    public void setP2pClient(Object client) {
        p2pClient = client;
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

    public void setStartPreviewTask(Thread startPreviewTask) {
        this.startPreviewThread = startPreviewTask;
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

        // The device is dereferenced directly, so it must be set; failed checks return before
        // stopPreview, so any running player stays in place.
        if (client == null ||
                !client.isValid() || surfaceHolder == null ||
                device.getDeviceId() == null || !device.isInLocal()) {
            return;
        }
        final Surface surface = surfaceHolder.getSurface();
        P2pUtils.switchToModeAsync(client, P2pUtils.getKeepAliveModeValue(), false);

        //start new stream
        final Handler handler = new Handler(Looper.getMainLooper());
        //stop current stream
        stopPreview();
        final Runnable start = new Runnable() {
            @Override
            public void run() {
                // Exits if stopPreview ran or a newer start replaced this one. For example, if
                // startPreview posts A and then B before either runs, pendingStart is B, so A
                // returns here and only B creates a player.
                if (pendingStart != this) {
                    return;
                }
                // Cleared once this start proceeds, so after this point stopPreview closes the
                // player rather than cancelling.
                pendingStart = null;
                player = new P2PAVPlayer(null, false);
                player.setVideoOutCropEnabled(false);
                player.setStreamMode(1);
                player.setP2pAvPlayerListener(new P2pAVPlayerListener() {
                    @Override
                    public void onVideoDecoderError(String s) {
                        Log.e("Dana", "PreviewOfflineContext, onVideoDecoderError: " + s);
                    }

                    @Override
                    public void onVideoStreamStarted(String sessionId) {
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

                    }
                });
                // Errors are logged, not thrown; player still holds the new instance for
                // stopPreview to close.
                try {
                    player.setDisplay(surface);
                    player.start(device.getDeviceId(), client);
                } catch (Exception e) {
                    Log.e("Dana", "Start P2PAVPlayer crashed: " + e.toString());
                }
            }
        };
        pendingStart = start;
        handler.post(start);
    }

    /**
     * Clearing pendingStart first cancels a posted start that has not run yet; the player is
     * closed without its listener being removed first.
     */
    public void stopPreview() {
        pendingStart = null;
        if (player != null) {
            player.close();
            player = null;
        }
    }

}
