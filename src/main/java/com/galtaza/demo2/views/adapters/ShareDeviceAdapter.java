/*
 * Shows shared cameras in a RecyclerView, one row per position. Each row has a cached snapshot,
 * the name from the device list, and either a live preview surface or a background status tracker.
 * Each bind starts a StartPreviewTask thread for the row's CameraPreviewContext, either at once
 * or, in hardware-decoder mode, once the row's surface is created. The thread waits for the P2P
 * service and a valid client, relays client state to the row's status view on the main thread, and
 * in hardware mode starts the preview. Each context holds its own task, so starting a task cancels
 * the previous one. Rows stop their task when recycled, and all tasks stop when the adapter is
 * detached.
 */
package com.galtaza.demo2.views.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.CameraPreviewContext;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.melretro.P2pClient;
import com.orhanobut.logger.Logger;
import com.p2p.P2pManager;
import com.p2p.P2pService;
import com.p2p.handler.OnP2pStateChangeListener;
import com.utils.CaptureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDeviceAdapter extends RecyclerView.Adapter<ShareDeviceAdapter.ShareDeviceItemVH> {
    public interface OnClickListener {
        void onCameraClicked(Device device);
    }

    private Context context;
    /**
     * Preview contexts, indexed by the same positions as devices. setItems replaces the whole
     * list, and onDetachedFromRecyclerView iterates it to stop every task.
     */
    List<CameraPreviewContext> items = new ArrayList<>();
    private OnClickListener clickListener;
    private P2pService p2pService;
    /**
     * Read when a row is bound and again when a preview thread finishes waiting. A change
     * therefore affects rows bound afterwards and threads still waiting.
     */
    private boolean useHwDecoder = false;
    private SharedPreferences prefs;
    /**
     * Supplies the row count and each row's displayed name. setDevices does not notify the
     * adapter, so the redraw comes from setItems or another notify call.
     */
    private List<Device> devices;

    public ShareDeviceAdapter(Context context) {
        this.context = context;
        // This is the same settings file SmartDeviceAdapter reads.
        this.prefs = context.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // The count comes from devices, not items, so onBindViewHolder requires items to hold an
        // entry for every device position.
        return this.devices.size();
    }

    /**
     * Loads the snapshot stored for cameraDeviceId into previewImg and shows its age in the time
     * label, or hides that label when no file exists.
     */
    private void bindPreview(ShareDeviceItemVH vh, String cameraDeviceId) {
        String cacheImagePath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), cameraDeviceId);
        File cacheFile = new File(cacheImagePath);
        // Disk and memory caching are both off, so each bind decodes the file again and shows
        // whatever capture is at that path now. A missing or unreadable file shows the default
        // holder drawable.
        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .error(R.drawable.ic_camera_default_holder)
                .placeholder(R.drawable.ic_camera_default_holder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        Glide.with(this.context)
                .load(cacheFile)
                .apply(requestOptions)
                .into(vh.previewImg);

        // When a snapshot file exists, the image and the time label are made visible, and the
        // label shows a string derived from the cached file.
        if (cacheFile.exists()) {
            if (vh.previewImg != null) {
                vh.previewImg.setVisibility(View.VISIBLE);
                LayoutUtils.bringViewToFront(vh.previewImg);
                LayoutUtils.bringViewToFront(vh.imgBattery);
                LayoutUtils.bringViewToFront(vh.imgNotification);
                LayoutUtils.bringViewToFront(vh.cameraName);
                LayoutUtils.bringViewToFront(vh.status);
            }
            vh.time.setVisibility(View.VISIBLE);
            LayoutUtils.bringViewToFront(vh.time);
            vh.time.setText(StringUtils.getCacheTimeString(AppApplication.getAppContext(), cacheFile));

        } else {
            if (vh.time != null) {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                vh.time.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    /**
     * A null list is ignored and keeps the current items. Otherwise the list is stored by
     * reference, not copied, and every row is redrawn.
     */
    public void setItems(List<CameraPreviewContext> list) {
        if (list == null) {
            return;
        }

        this.items = list;
        notifyDataSetChanged();
    }

    public void setP2PService(P2pService service) {
        this.p2pService = service;
    }

    public void setUseHwDecoder(boolean useHw) {
        this.useHwDecoder = useHw;
    }

    /**
     * Read from prefs on every call, so toggling the setting takes effect on the next status
     * update.
     */
    private boolean isDebugInfoEnabled() {
        return prefs.getBoolean("Show_debug_info", false);
    }

    @Override
    public void onBindViewHolder(ShareDeviceItemVH viewHolder, int position) {
        // This local named context shadows the adapter's Context field. Within this method it
        // means the row's CameraPreviewContext.
        final CameraPreviewContext context = items.get(position);
        bindPreview(viewHolder, context.getItem().getDeviceId());
        // The name comes from devices at the same position, so devices and items must be in the
        // same order.
        viewHolder.cameraName.setText(devices.get(position).getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The click reports the context's own device, not the entry in devices.
                    clickListener.onCameraClicked(context.getItem());
                }
            }
        });
        // consumes clicks on the feature container so they don't trigger the item click
        viewHolder.featureContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Recorded so onViewRecycled can stop the task of the context this holder last showed.
        viewHolder.boundContext = context;
        // A recycled holder may still carry the callback from its previous row. Removing it keeps
        // that callback from starting or stopping a preview for the old context when this surface
        // is created or destroyed.
        if (viewHolder.surfaceCallback != null) {
            viewHolder.surfaceView.getHolder().removeCallback(viewHolder.surfaceCallback);
            viewHolder.surfaceCallback = null;
        }
        // Hardware mode defers the task to surfaceCreated so the preview has a surface to draw on.
        // Otherwise the task starts now with the surface hidden. In that case the task never calls
        // startPreview and only tracks the client's state, updating text only if the context
        // already holds a status view.
        if (useHwDecoder) {
            viewHolder.surfaceView.setVisibility(View.VISIBLE);
            viewHolder.surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    // Offline devices get no task: the surface is hidden and the snapshot stays
                    // visible.
                    if (context.getItem().isOnline()) {
                        // The surface holder and the status and time views are attached before the
                        // task starts, because the task posts status text to whatever view the
                        // context holds.
                        context.setSurfaceHolder(viewHolder.surfaceView.getHolder());
                        context.setImgLoadingVisible(true);
                        context.setPreviewStatusVisible(true);
                        context.setPreviewStatus(viewHolder.status);
                        context.setTxtCacheTime(viewHolder.time);
                        startPreviewTask(context);
                        viewHolder.previewImg.setVisibility(View.GONE);
                    } else {
                        viewHolder.surfaceView.setVisibility(View.GONE);
                        viewHolder.previewImg.setVisibility(View.VISIBLE);
                        context.setImgLoadingVisible(false);
                        context.setPreviewStatusVisible(false);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    // Teardown cancels the task and waits for it before stopping the preview. It
                    // then drops the surface and status view, so updates posted later find no view
                    // and do nothing.
                    stopPreviewTask(context);
                    context.stopPreview();
                    context.setSurfaceHolder(null);
                    context.setPreviewStatus(null);

                }
            };
            viewHolder.surfaceView.getHolder().addCallback(viewHolder.surfaceCallback);

        } else {
            viewHolder.surfaceView.setVisibility(View.GONE);
            startPreviewTask(context);
        }
    }

    @Override
    public ShareDeviceItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_device_item_layout, parent, false);
        return new ShareDeviceItemVH(v);
    }

    @Override
    public void onViewRecycled(ShareDeviceItemVH holder) {
        super.onViewRecycled(holder);
        // boundContext is null for a holder that was never bound, and stopPreviewTask returns
        // early for null.
        stopPreviewTask(holder.boundContext);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops the task of every context in items, including rows not currently bound to a
        // holder.
        for (CameraPreviewContext item : items) {
            stopPreviewTask(item);
        }
    }

    /**
     * Background thread that prepares one context for preview. It polls once per second, first for
     * the adapter's p2pService, then for a valid P2pClient from P2pManager, and at the end starts
     * the preview in hardware mode. Any wait ends early after cancel(), which stopPreviewTask
     * pairs with interrupt() to wake the sleep.
     */
    private class StartPreviewTask extends Thread {
        private CameraPreviewContext cameraContext;

        /**
         * Set in the constructor and cleared only by cancel. The wait loops and the exit points
         * check it.
         */
        private boolean running;

        private Handler handler;

        private boolean previewEnabled;

        public StartPreviewTask(CameraPreviewContext context) {
            this.cameraContext = context;
            running = true;
        }

        /**
         * Runs on this thread at the start of run(). The Handler targets the main looper so that
         * view changes happen on the UI thread.
         */
        private void init() {
            handler = new Handler(Looper.getMainLooper());

            // The preview setting is read once per task. The posted runnable shows the loading
            // indicator only if the setting is on.
            previewEnabled = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());

            if(cameraContext != null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (previewEnabled) {
                            cameraContext.setImgLoadingVisible(true);
                        } else {
                            cameraContext.setImgLoadingVisible(false);
                        }
                    }
                });
            }
        }

        public void cancel(){
            running = false;
        }

        @Override
        public void run() {
            final String regId = cameraContext.getItem().getDeviceId();
            Logger.d("StartPreviewTask: start ");
            init();

            //waiting for p2p service
            while(p2pService == null && running){
                // Only the null check matters here: this thread never uses the service object
                // itself and gets its client from P2pManager.
                Logger.d("ShareDeviceAdapter - StartPreviewTask: p2PService is null, regId: " + regId);
                try {
                    // An interrupt from stopPreviewTask ends the sleep early. The exception is
                    // swallowed, and the loop condition then sees running as false.
                    Thread.sleep(1000l);
                } catch (InterruptedException e) {
                }
            }

            // A cancel during the wait exits before any client is fetched.
            if (!running) {
                return;
            }

            P2pClient p2pClient = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(regId);

            if(p2pClient != null){
                this.cameraContext.setP2pClient(p2pClient);

                // The text is computed in the listener's calling thread and applied through
                // handler on the main thread.
                p2pClient.setOnP2pStateChangeListener(new OnP2pStateChangeListener() {
                    @Override
                    public void onP2pStateChanged(P2pClient client, int state) {
                        final String status = StringUtils.getP2pClientState(AppApplication.getAppContext(), client);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePreviewStatus(cameraContext, status);
                            }
                        });
                    }
                });

                // The current state is also posted at once, so the row shows a status without
                // waiting for the first change callback.
                final String status = StringUtils.getP2pClientState(AppApplication.getAppContext(), p2pClient);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePreviewStatus(cameraContext, status);
                    }
                });

            }

            Logger.d("Previewer: waiting for p2p client: " + regId);


            // && binds tighter than ||, so the loop runs while the client is null, or while it is
            // invalid and the task is running. A null client under cancel is left through the
            // break after the sleep. Each pass fetches the client again and, when it finds one,
            // registers the listener again and posts its state, as before the loop.
            while(p2pClient == null || !p2pClient.isValid() && running){
                Logger.d("ShareDeviceAdapter - StartPreviewTask: P2P client is not valid, regId: " + regId);
                try {
                    Thread.sleep(1000l);

                } catch (InterruptedException e) {}

                if (!running) {
                    break;
                }

                p2pClient = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(regId);

                if(p2pClient != null){
                    this.cameraContext.setP2pClient(p2pClient);

                    p2pClient.setOnP2pStateChangeListener(new OnP2pStateChangeListener() {
                        @Override
                        public void onP2pStateChanged(P2pClient client, int state) {
                            final String status = StringUtils.getP2pClientState(AppApplication.getAppContext(), client);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updatePreviewStatus(cameraContext, status);
                                }
                            });
                        }
                    });

                    final String status = StringUtils.getP2pClientState(AppApplication.getAppContext(), p2pClient);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePreviewStatus(cameraContext, status);
                        }
                    });
                }
            }

            // Reached either after a break or after the client became valid; only the latter goes
            // on to start the preview.
            if (!running) {
                return;
            }

            // useHwDecoder is checked here, at the end of the waits, not at bind time.
            if (useHwDecoder) {
                this.cameraContext.startPreview();
            }
        }
    }

    /**
     * Runs on the main thread through handler posts. It does nothing if the context holds no
     * status view, for example after surfaceDestroyed has cleared it.
     */
    private void updatePreviewStatus(CameraPreviewContext context, String status){
        if(context.getPreviewStatus() != null){
            context.getPreviewStatus().setText(status);

            //only show preview status if show debug info is enabled
            if(isDebugInfoEnabled()){
                context.setPreviewStatusVisible(true);
            } else {
                context.setPreviewStatusVisible(false);
            }
        }
    }

    /**
     * Cancels any earlier task of the same context and waits for it, then registers and starts the
     * new one. The context therefore returns the newest task.
     */
    private void startPreviewTask(CameraPreviewContext context) {
        stopPreviewTask(context);
        StartPreviewTask startPreviewTask = new StartPreviewTask(context);
        context.setStartPreviewTask(startPreviewTask);
        startPreviewTask.start();

    }

    /**
     * Null contexts are ignored. It sets the cancel flag, interrupts any sleep, then blocks the
     * calling thread for up to 1000 ms while the thread ends. The stored task is not cleared, so a
     * later call on the same context repeats these steps on the finished thread.
     */
    public void stopPreviewTask(CameraPreviewContext context) {
        if(context == null){
            return;
        }

        StartPreviewTask startPreviewTask = (StartPreviewTask) context.getStartPreviewThread();
        if(startPreviewTask != null){

            startPreviewTask.cancel();
            try {
                startPreviewTask.interrupt();
            } catch (Exception e) {}

            try {
                startPreviewTask.join(1000);
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Holder for one share_device_item_layout row. ButterKnife fills the annotated fields through
     * the generated binding.
     */
    public class ShareDeviceItemVH extends RecyclerView.ViewHolder {
        @BindView(R.id.surfaceview_banner_device)
        SurfaceView surfaceView;

        @BindView(R.id.text_primary_device_name)
        TextView cameraName;

        @BindView(R.id.img_primary_device)
        ImageView previewImg;

        @BindView(R.id.img_primary_power)
        ImageView imgBattery;

        @BindView(R.id.img_primary_notification)
        ImageView imgNotification;

        @BindView(R.id.setting_container_main)
        LinearLayout featureContainer;

        @BindView(R.id.text_banner_p2p_status)
        TextView status;

        @BindView(R.id.text_primary_cache_time)
        TextView time;

        /**
         * The callback this holder added to its surface, kept so the next bind can remove it.
         */
        SurfaceHolder.Callback surfaceCallback;

        CameraPreviewContext boundContext;

        public ShareDeviceItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
