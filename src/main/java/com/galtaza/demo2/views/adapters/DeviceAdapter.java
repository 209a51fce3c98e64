/*
 * Shows camera tiles in a RecyclerView, each backed by a CameraPreviewContext, plus one extra tile
 * for adding a device, and drives each tile's connection and live preview. onBindViewHolder fills
 * a tile's labels and click handlers, then calls updatePreview. updatePreview tears down whatever
 * preview the context had, shows a cached snapshot, and then either hooks a SurfaceHolder callback
 * or starts a StartPreviewThread directly. That thread waits for the P2pService and then for a
 * valid P2pClient from P2pManager, posts connection state back to the main thread through a
 * Handler, and starts the stream only when preview is enabled. setItems and stopPreview stop every
 * running task and surface hook before the list changes.
 */
package com.galtaza.demo2.views.adapters;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.CameraPreviewContext;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.melretro.P2pClient;
import com.orhanobut.logger.Logger;
import com.p2p.P2pManager;
import com.p2p.P2pService;
import com.p2p.P2pUtils;
import com.p2p.handler.OnP2pStateChangeListener;
import com.utils.AppUtils;
import com.utils.CaptureUtils;
import com.utils.DeviceCap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ItemViewHolder> {

    /**
     * Callbacks for taps on a camera tile, its settings icon, the add-device tile and the buy-plan
     * button. Every tap checks the listener for null except the add-tile tap.
     */
    public interface OnClickItemListener {
        void onClickDevice(Device device);

        void onClickDeviceSetting(Device device);

        void onClickAddDevice();

        void onClickBuyPlan(Device device);
    }

    /**
     * Receives the on-screen coordinates of the add-device tile, read with getLocationOnScreen
     * after it is laid out.
     */
    public interface OnDrawTutorialListener {
        void onDrawCameraView(int[] location);
    }

    /**
     * Created from the fragment passed to the constructor, so image loads follow that fragment's
     * lifecycle.
     */
    private RequestManager glideManager;
    /**
     * Null until setP2PService is called. Preview threads poll once per second until it is set.
     */
    private P2pService p2pService;
    private UserInfo currentUser;

    /**
     * Count reported before any list is set, so the first layout shows exactly one tile: the
     * add-device tile.
     */
    private static int emptyItemCount = 1;
    /**
     * Decides whether setItems puts the null add-tile marker at the front or at the end of the
     * list.
     */
    private static boolean addViewFirst = false;
    /**
     * When true, creating a surface starts the preview even for a device reported offline.
     */
    private boolean ignoreOfflineStatus;
    private boolean primaryVideoOnly;

    /**
     * Global preview switch read from SettingUtils. With it off, tiles still connect but show no
     * live surface.
     */
    private boolean previewSettingEnabled = false;

    private OnClickItemListener clickItemListener;
    private OnDrawTutorialListener drawTutorialListener;
    private SharedPreferences settings;

    /**
     * Raw list of CameraPreviewContext entries plus one null entry marking the add-device tile.
     * Only setItems adds entries to it.
     */
    private List items;
    /**
     * Screen position of the add tile. It is null until that tile's first bind posts a
     * measurement; later binds see it set and do not measure again.
     */
    int[] addViewLocation = null;

    public DeviceAdapter(Fragment fragment) {
        // Mode 0 opens the preferences as private to the app. This store holds the offline,
        // primary-video and debug-info flags read below.
        settings = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", 0);
        loadSettings();
        // Starts empty with no add marker, so getItemCount falls back to emptyItemCount until
        // setItems runs.
        items = new ArrayList<CameraPreviewContext>();
        glideManager = Glide.with(fragment);
    }

    @Override
    public int getItemCount() {
        // Example: before setItems, items has size 0 and the count is 1. After setItems with three
        // cameras, the list holds four entries, one of them the null marker, and the count is 4.
        if (items == null || items.size() == 0) {
            return emptyItemCount;
        }
        return items.size();
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Contexts already in the list are stopped first, so their threads and surface callbacks are
     * released before their references are dropped. A null argument leaves only the add marker.
     */
    public synchronized void setItems(List<CameraPreviewContext> items) {
        stopPreview();

        // When a non-null list is passed, a fresh copy replaces the cleared one. Copying keeps the
        // caller's later edits out of the adapter.
        this.items.clear();
        if (items != null) {
            this.items = new ArrayList<>(items);
        }
        if (addViewFirst) {
            this.items.add(0, null);
        } else {
            this.items.add(null);
        }
        // Settings are reread on each list change, so the offline and primary-video flags apply to
        // the tiles bound next.
        loadSettings();
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener) {
        this.clickItemListener = listener;
    }

    public void setOnDrawTutorialListener(OnDrawTutorialListener listener) {
        this.drawTutorialListener = listener;
    }

    public void setP2PService(P2pService service) {
        this.p2pService = service;
    }

    public void setPreviewSettingEnabled(boolean enabled) {
        this.previewSettingEnabled = enabled;
    }

    public void setPrimaryVideoOnly(boolean primaryVideoOnly) {
        this.primaryVideoOnly = primaryVideoOnly;
    }

    /**
     * Each context is marked as not previewing before it is torn down, so state callbacks that
     * arrive late see preview disabled. Null entries are the add-tile marker and are skipped.
     */
    public synchronized void stopPreview() {
        if (items == null || items.isEmpty()) return;
        for (CameraPreviewContext camera : (List<CameraPreviewContext>) items) {
            if (camera == null) continue;
            camera.setPreviewEnabled(false);
            resetPreview(camera);
        }
    }

    /**
     * Reverses startPreviewTask: the thread is told to stop, the P2pClient stops notifying this
     * tile, and the context drops both references. A null context does nothing.
     */
    public void stopPreviewTask(CameraPreviewContext context) {
        if (context == null) return;

        StartPreviewThread thread = (StartPreviewThread) context.getStartPreviewThread();
        // cancel() alone makes the wait loops exit at their next isActive() check. The interrupt
        // below wakes a thread sleeping in Thread.sleep, so that check happens at once instead of
        // up to a second later.
        if (thread != null) {
            //Stop this thread from waiting for P2P client
            thread.cancel();

            //Interrupt the thread if it is sleeping
            try {
                thread.interrupt();
            } catch (Exception ex) {
                //Ignore
            }
        }
        context.setStartPreviewTask(null);

        P2pClient client = (P2pClient) context.getP2pClient();
        if (client != null) {
            // Removing the listener stops a client obtained from P2pManager from pushing state
            // into a tile that has been reset.
            client.setOnP2pStateChangeListener(null);
        }
        context.setP2pClient(null);
    }

    /**
     * Called from the constructor and from setItems. Here primaryVideoOnly is overwritten from the
     * stored setting, which replaces any value passed earlier to setPrimaryVideoOnly.
     */
    private void loadSettings() {
        ignoreOfflineStatus = settings.getBoolean("boolean_ignore_offline_status", false);
        primaryVideoOnly = settings.getBoolean("boolean_primary_video_only", false);
        previewSettingEnabled = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
    }

    /**
     * A null device, or a device with no owner name, counts as the user's own. Otherwise the owner
     * name must equal the current user's name, and with no current user the result is false.
     */
    private boolean isOwnedByCurrentUser(Device device) {
        if (device == null) {
            return true;
        }

        if (device.getOwnerUsername() == null) {
            return true;
        }
        return currentUser != null && device.getOwnerUsername().equals(currentUser.getUserName());
    }

    /**
     * Loads the device's last saved snapshot into the tile if that file exists on disk; otherwise
     * loads a default image chosen by device id. The position argument is not read.
     */
    private void bindCachedImage(ItemViewHolder holder, int position, CameraPreviewContext context) {
        // Half the screen width is passed as the crop size. On a screen 1080 pixels wide, the
        // image is loaded as a 540-pixel square.
        int width = AndroidApplication.getDeviceSize().x / 2;
        Device device = context.getItem();
        if (device != null) {
            String regId = device.getDeviceId();
            File file = new File(CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), regId));
            if (file.exists()) {
                if (holder.mImgCaching1 != null) {
                    holder.mImgCaching1.setVisibility(View.VISIBLE);
                    AppUtils.loadImageSquareCrop(this.glideManager, file, holder.mImgCaching1, width);
                }

                if (holder.mTextCacheTime1 != null) {
                    holder.mTextCacheTime1.setVisibility(View.VISIBLE);
                    // The caption is derived from the snapshot file itself.
                    holder.mTextCacheTime1.setText(StringUtils.getCacheTimeString(AppApplication.getAppContext(), file));
                }
            } else {
                if (holder.mImgCaching1 != null) {
                    holder.mImgCaching1.setVisibility(View.VISIBLE);

                    LayoutUtils.bringViewToFront(holder.mImgPreviewLoading1);
                    AppUtils.loadImageSquareCrop(this.glideManager, LayoutUtils.getImageResourceDefault(regId),
                            holder.mImgCaching1, width);
                }

                if (holder.mTextCacheTime1 != null) {
                    // INVISIBLE rather than GONE keeps the caption's space in the layout while
                    // there is no cached time to show.
                    holder.mTextCacheTime1.setVisibility(View.INVISIBLE);
                }
            }
        }
        //Bring up items for z-index
        LayoutUtils.bringViewToFront(holder.mImgBattery1);
        // These calls come after the snapshot load above, so the icons and labels are raised after
        // the image view.
        LayoutUtils.bringViewToFront(holder.mImgNotification1);
        LayoutUtils.bringViewToFront(holder.mTextP2pStatus1);
        LayoutUtils.bringViewToFront(holder.mSettingImageView1);
        LayoutUtils.bringViewToFront(holder.shareStatusImg1);
        LayoutUtils.bringViewToFront(holder.mNameTextView1);
        LayoutUtils.bringViewToFront(holder.mBtnBuyPlan);
        LayoutUtils.bringViewToFront(holder.mImgPreviewLoading1);
        LayoutUtils.bringViewToFront(holder.mRightBottomMenu1);
        LayoutUtils.bringViewToFront(holder.mTextCacheTime1);
        LayoutUtils.bringViewToFront(holder.mDevStatusView1);
        LayoutUtils.bringViewToFront(holder.mDevStatusText1);

    }

    /**
     * Detaches the callback the context currently stores from this surface. This must run before
     * resetPreview, which clears the stored reference and would otherwise leave the old callback
     * attached.
     */
    private void removeSurfaceCallback(CameraPreviewContext context, SurfaceView surfaceView) {
        if (surfaceView != null && surfaceView.getHolder() != null) {
            if (context.getSurfaceCallback() != null) {
                surfaceView.getHolder().removeCallback(context.getSurfaceCallback());
            }
        }
    }

    /**
     * Full teardown: the stored surface callback is dropped, the P2P task and stream are stopped,
     * then context.reset() clears the rest.
     */
    private void resetPreview(CameraPreviewContext context) {
        if (context != null) {
            context.clearSurfaceCallback();
        }
        releasePreview(context);
        if (context != null) {
            context.reset();
        }
    }

    /**
     * Stops the connection task and the stream and drops the SurfaceHolder, but leaves the
     * context's surface callback in place. This is why the surface callbacks can call it and still
     * receive later surface events.
     */
    private void releasePreview(CameraPreviewContext previewContext) {
        stopPreviewTask(previewContext);
        previewContext.stopPreview();
        previewContext.setSurfaceHolder(null);
    }

    /**
     * Runs on each camera-tile bind. A recycled holder may still carry the callback of the tile it
     * showed before, so both the holder's stored callback and the context's are removed before the
     * context is reset and rebound.
     */
    private void updatePreview(ItemViewHolder holder, int position, CameraPreviewContext previewContext) {
        updateBlurView(holder, previewContext);
        bindCachedImage(holder, position, previewContext);
        if (holder.mSurfaceCallback1 != null && holder.mSurfaceView1 != null) {
            holder.mSurfaceView1.getHolder().removeCallback(holder.mSurfaceCallback1);
            holder.mSurfaceCallback1 = null;
        }
        removeSurfaceCallback(previewContext, holder.mSurfaceView1);
        resetPreview(previewContext);

        Device item = previewContext.getItem();
        // When a session is allowed there are two paths. With preview on, the stream waits until
        // the SurfaceView's surface is created. With preview off, the connection task starts at
        // once so the tile still gets a connection state.
        if (item != null && isPreviewAllowed(item)) {
            // Handing the context this holder's views lets the preview thread and state callbacks
            // update the tile that currently shows this device.
            previewContext.setImgLoading(holder.mImgPreviewLoading1);
            previewContext.setImgCache(holder.mImgCaching1);
            previewContext.setTxtCacheTime(holder.mTextCacheTime1);
            previewContext.setPreviewStatus(holder.mTextP2pStatus1);

            if (isDebugInfoShown()) {
                previewContext.setPreviewStatusVisible(true);
            } else {
                previewContext.setPreviewStatusVisible(false);
            }

            if (previewSettingEnabled && previewContext.isPreviewEnabled()) {
                holder.mLayoutPreview1.setVisibility(View.VISIBLE);
                addSurfaceCallback(previewContext, holder.mSurfaceView1);
                // Stored on the holder so its next bind can remove the callback, even if the
                // holder is then bound to another device.
                holder.mSurfaceCallback1 = previewContext.getSurfaceCallback();
            } else {
                holder.mLayoutPreview1.setVisibility(View.GONE);
                holder.mImgPreviewLoading1.setVisibility(View.GONE);
                startPreviewTask(previewContext);
            }

        } else {
            // Devices that may not keep a session get no task at all. The context's view
            // references are cleared so no status reaches this holder.
            previewContext.setImgLoading(null);
            previewContext.setPreviewStatusVisible(false);
            previewContext.setPreviewStatus(null);
            holder.mLayoutPreview1.setVisibility(View.GONE);
            holder.mImgPreviewLoading1.setVisibility(View.GONE);
            holder.mTextP2pStatus1.setVisibility(View.GONE);
        }
    }

    /**
     * Ties the stream to the surface's lifetime. On creation, any earlier task is released, and a
     * new one starts if the device is online or offline status is ignored. On destruction, the
     * preview is released. surfaceChanged does nothing.
     */
    private void addSurfaceCallback(final CameraPreviewContext context, SurfaceView surfaceView) {
        final SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                releasePreview(context);
                if (context.getItem().isOnline() || ignoreOfflineStatus) {
                    context.setSurfaceHolder(holder);
                    context.setImgLoadingVisible(true);
                    context.setPreviewStatusVisible(true);

                    startPreviewTask(context);
                } else {
                    context.setImgLoadingVisible(false);
                    context.setPreviewStatusVisible(false);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releasePreview(context);
            }
        };
        // Saved on the context before being attached, so removeSurfaceCallback and updatePreview
        // can find and detach it later.
        context.setSurfaceCallback(callback);
        if (surfaceView != null && surfaceView.getHolder() != null) {
            surfaceView.getHolder().addCallback(callback);
        }
    }

    private boolean isDebugInfoShown() {
        return settings.getBoolean("Show_debug_info", false);
    }

    /**
     * For an offline device, the blur overlay is shown and raised above the cached image; for an
     * online device, the image is raised instead.
     */
    private void updateBlurView(ItemViewHolder holder, CameraPreviewContext previewContext) {
        if (previewContext.getItem().isOnline()) {
            if (holder.mBlurView1 != null) {
                holder.mBlurView1.setVisibility(View.GONE);
            }

            LayoutUtils.bringViewToFront(holder.mImgCaching1);
        } else {
            if (holder.mBlurView1 != null) {
                holder.mBlurView1.setVisibility(View.VISIBLE);
            }
            LayoutUtils.bringViewToFront(holder.mBlurView1);
        }

    }

    /**
     * The thread is stored on the context before it starts, so stopPreviewTask can cancel it at
     * any point in its run.
     */
    private void startPreviewTask(CameraPreviewContext previewContext) {
        StartPreviewThread task = new StartPreviewThread(this, previewContext);
        //Save task in case we need to stop it later
        previewContext.setStartPreviewTask(task);
        task.start();
    }

    /**
     * With primaryVideoOnly set, no tile opens a session; otherwise CameraUtils decides per
     * device.
     */
    private boolean isPreviewAllowed(Device device) {
        return !primaryVideoOnly && CameraUtils.allowKeepAliveSession(device);
    }

    /**
     * Starts a system drag of the tile. The drop target receives an Intent whose "position" extra
     * is the adapter position captured at bind time.
     */
    private void startItemDrag(int position, View imageView) {
        // Create a new ClipData.
        Intent extra = new Intent();
        extra.putExtra("position", position);
        ClipData dragShadowData = ClipData.newIntent("dragItem", extra);

        //Instantiate the drag shadow builder.
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(imageView);

        // startDragAndDrop exists from API 24; older versions use startDrag with the same
        // arguments.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            //    no drag flags
            imageView.startDragAndDrop(dragShadowData, shadowBuilder, null, 0);
        } else {
            imageView.startDrag(dragShadowData, shadowBuilder, null, 0);
        }

    }

    /**
     * The dot is green only when item is non-null and online; otherwise it is red. The text colour
     * follows the same online check.
     */
    private void updateDeviceStatus(ItemViewHolder holder, int position, Device item) {
        ImageView imgStatus = holder.mDevStatusImg1;
        TextView txtStatus = holder.mDevStatusText1;
        if (imgStatus != null) {
            if (item != null && item.isOnline()) {
                imgStatus.setImageResource(R.drawable.circle_green_radius);
            } else {
                imgStatus.setImageResource(R.drawable.circle_red_radius);
            }
        }

        if (txtStatus != null) {
            txtStatus.setText(CameraUtils.getDeviceStatusText(item));
            if (item.isOnline()) {
                txtStatus.setTextColor(AndroidApplication.getIntColor(txtStatus.getContext(), R.color.green));
            } else {
                txtStatus.setTextColor(AndroidApplication.getIntColor(txtStatus.getContext(), R.color.red));
            }
        }
    }

    /**
     * Runs on the main thread, posted by reportP2pState. The status view always gets the new text
     * but is shown only when the debug-info setting is on.
     */
    private void setPreviewStatusText(CameraPreviewContext context, String text) {
        if (context != null) {
            if (context.getPreviewStatus() != null) {

                context.getPreviewStatus().setText(text);

                if (isDebugInfoShown()) {
                    context.setPreviewStatusVisible(true);
                } else {
                    context.setPreviewStatusVisible(false);
                }

            }

            //If the user disable preview, then we still use mImagePreviewLoading to show connecting status,
            // otherwise just hide it
            if (!previewSettingEnabled || !context.isPreviewEnabled()) {
                // The spinner is hidden only once the client reports valid. A missing or invalid
                // client leaves it as it was.
                P2pClient p2pClient = (P2pClient) context.getP2pClient();
                if (p2pClient != null && p2pClient.isValid()) {
                    context.setImgLoadingVisible(false);
                }
            }
        }
    }

    /**
     * Per-tile background task that connects without blocking the UI thread. It holds the adapter
     * and context weakly, so a waiting thread does not keep a discarded tile reachable. It stops
     * once either referent is collected or cancel() is called.
     */
    private static class StartPreviewThread extends Thread {
        private WeakReference adapterRef;
        private WeakReference contextRef;
        /**
         * Copy of the global preview setting, taken in prepare() when the thread starts. The
         * stream starts only if both this copy and the context's own flag are true.
         */
        private boolean previewEnabled;
        /**
         * Cleared by cancel() from the UI thread and read through isActive() in the wait loops.
         */
        private boolean running;
        /**
         * Main-thread handler created in prepare(). Every view change from this thread goes
         * through it.
         */
        private Handler handler;

        public StartPreviewThread(DeviceAdapter adapter, CameraPreviewContext context) {
            adapterRef = new WeakReference(adapter);
            contextRef = new WeakReference(context);
            running = true;
        }

        /**
         * Called by the P2pClient whenever its state changes. The status text is always updated,
         * and stream-state tracking runs only while preview is enabled for this context.
         */
        private OnP2pStateChangeListener p2pStateListener = new OnP2pStateChangeListener() {

            @Override
            public void onP2pStateChanged(P2pClient p2pClient, int session) {
                reportP2pState(p2pClient);
                if (previewEnabled && contextRef.get() != null && ((CameraPreviewContext)contextRef.get()).isPreviewEnabled()) {
                    ((CameraPreviewContext)contextRef.get()).trackStreamState(p2pClient);
                }
            }
        };

        /**
         * False as soon as the task is cancelled, or when the adapter or the context has been
         * collected.
         */
        private boolean isActive() {
            return running && adapterRef.get() != null && contextRef.get() != null;
        }

        public void cancel() {
            running = false;
        }

        /**
         * Order: prepare, wait for the service, wait for a valid client, then start the stream or
         * report failure. An isActive() check after each wait ends the thread early and hides the
         * spinner.
         */
        @Override
        public void run() {
            prepare();

            Device device = null;
            String regId = null;

            // The device and its id are read once; on each poll the id selects the client from
            // P2pManager.
            if (contextRef.get() != null) {
                if (((CameraPreviewContext) contextRef.get()).getItem() != null) {
                    device = ((CameraPreviewContext) contextRef.get()).getItem();
                    regId = device.getDeviceId();
                }
            }

            Logger.d("StartPreviewTask: start thread " + Thread.currentThread().getName() + ", regId: " + regId);

            final String id = regId;

            // Wait until P2pService is ready
            while (isActive() && ((DeviceAdapter) adapterRef.get()).p2pService == null) {
                Logger.d("Preview task: p2PService is null, regId: " + id);
                // Polls once a second. An interrupt from stopPreviewTask just ends the sleep
                // early, and the loop then rechecks isActive().
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    //Ignore
                }
            }
            if (!isActive()) {
                hideLoadingLater();
                return;
            }

            // The client may not exist yet. When it does, the listener is attached now so state
            // changes during the wait below are reported.
            P2pClient p2pClient = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(regId);
            if (p2pClient != null) {
                if (contextRef.get() != null) {
                    ((CameraPreviewContext) contextRef.get()).setP2pClient(p2pClient);
                }
                p2pClient.setOnP2pStateChangeListener(p2pStateListener);
                reportP2pState(p2pClient);
            }

            //Wait for P2P client
            Logger.d("Preview task: waiting for p2p client: " + id);
            // Keeps polling while there is no valid client and P2pUtils still allows a session.
            // Fetching again each pass picks up a client created later, and the listener is moved
            // to whichever instance is current.
            while (isActive() && (p2pClient == null || !p2pClient.isValid())
                    && P2pUtils.canStartP2pSession(p2pClient)) {
                Logger.d("Preview task: P2P client is not valid, regId: " + id);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    //Ignore
                }
                if (!isActive()) {
                    break;
                }
                p2pClient = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(regId);
                if (p2pClient != null) {
                    if (contextRef.get() != null) {
                        ((CameraPreviewContext) contextRef.get()).setP2pClient(p2pClient);
                    }
                    p2pClient.setOnP2pStateChangeListener(p2pStateListener);
                    reportP2pState(p2pClient);
                }
            }

            if (!isActive()) {
                hideLoadingLater();
                return;
            }

            // If a session may start and preview is enabled, the stream starts. Otherwise the
            // spinner is hidden, the final state is posted, and the device's plan flag is set from
            // the client's cloud activation.
            if (P2pUtils.canStartP2pSession(p2pClient)) {
                if (previewEnabled && contextRef.get() != null && ((CameraPreviewContext) contextRef.get()).isPreviewEnabled()) {
                    ((CameraPreviewContext) contextRef.get()).startPreview();
                }
            } else {
                Logger.d("Preview task, cannot start P2P session: " + id);
                hideLoadingAndReport(p2pClient);

                if (device != null) {
                    // This sets a field on the Device object the tile was bound with, from this
                    // background thread.
                    device.setConnectionPlanValid(P2pUtils.isCloudActivated(p2pClient));
                }
            }
        }

        /**
         * Must run first: it creates the handler that every later post uses, shows the spinner
         * when preview is on, and records the connect start time before any waiting.
         */
        private void prepare() {
            handler = new Handler(Looper.getMainLooper());
            previewEnabled = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (previewEnabled && contextRef != null && contextRef.get() != null && ((CameraPreviewContext)contextRef.get()).isPreviewEnabled()) {
                        ((CameraPreviewContext)contextRef.get()).setImgLoadingVisible(true);
                    }

                }
            });

            if (contextRef.get() != null) {
                ((CameraPreviewContext) contextRef.get()).setStartConnectTime();
            }
        }

        /**
         * Used when the thread stops early. Like the other posts, it checks that the context is
         * still alive and previewing before touching it.
         */
        private void hideLoadingLater() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (previewEnabled && contextRef != null && contextRef.get() != null && ((CameraPreviewContext)contextRef.get()).isPreviewEnabled()) {
                        ((CameraPreviewContext)contextRef.get()).setImgLoadingVisible(false);
                    }
                }
            });
        }

        /**
         * Used when no session can start. The spinner is hidden and the final client state is
         * shown in one main-thread step.
         */
        private void hideLoadingAndReport(final P2pClient p2pClient) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (previewEnabled && contextRef != null && contextRef.get() != null && ((CameraPreviewContext)contextRef.get()).isPreviewEnabled()) {
                        ((CameraPreviewContext)contextRef.get()).setImgLoadingVisible(false);
                    }
                    reportP2pState(p2pClient);
                }
            });
        }

        /**
         * The state string is built on the calling thread, which can be the client's callback
         * thread, then applied on the main thread. A context collected in between arrives as null,
         * which setPreviewStatusText ignores.
         */
        private void reportP2pState(P2pClient p2pClient) {
            final String state = StringUtils.getP2pClientState(AppApplication.getAppContext(), p2pClient);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapterRef.get() != null) {
                        ((DeviceAdapter) adapterRef.get()).setPreviewStatusText((CameraPreviewContext) contextRef.get(), state);
                    }
                }
            });
        }

    }

    @Override
    public DeviceAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device_pager, parent, false);
        // Each item is half as tall as the parent is wide
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Example: a parent measured 1080 pixels wide gives tiles 540 pixels tall. A parent not
        // yet measured reports 0.
        params.height = parent.getMeasuredWidth() / 2;
        v.setLayoutParams(params);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The last position is treated as the add tile, matching the null marker setItems appends
        // when addViewFirst is false. An empty list means setItems has not run, so position 0 is
        // the add tile.
        if (items.size() == 0 || position == items.size() - 1) {
            holder.mLayoutPreview1.setVisibility(View.GONE);
            holder.mAddView1.setVisibility(View.VISIBLE);
            holder.mContainer1.setVisibility(View.INVISIBLE);
            holder.mRightBottomMenu1.setVisibility(View.INVISIBLE);

            holder.mAddView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickItemListener.onClickAddDevice();
                }
            });

            if (addViewLocation == null) {
                // Posted so the location is read after the current layout pass. A zero x or y
                // skips the tutorial callback, and because addViewLocation is already non-null by
                // then, later binds do not retry.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        addViewLocation = new int[2];
                        holder.mAddView1.getLocationOnScreen(addViewLocation);
                        if (addViewLocation[0] != 0 && addViewLocation[1] != 0
                                && drawTutorialListener != null) {

                            drawTutorialListener.onDrawCameraView(addViewLocation);
                        }
                    }
                });
            }

            // The add tile hides buy-plan so a recycled holder does not keep the button from a
            // camera tile.
            holder.mBtnBuyPlan.setVisibility(View.GONE);
        } else {
            // A null context or device returns early and leaves the holder as it was last bound.
            final CameraPreviewContext context = (CameraPreviewContext) items.get(position);
            if (context == null) return;

            final Device device = context.getItem();
            if (device == null) return;

            holder.mAddView1.setVisibility(View.INVISIBLE);
            holder.mContainer1.setVisibility(View.VISIBLE);
            holder.mRightBottomMenu1.setVisibility(View.VISIBLE);

            boolean supportBattery = DeviceCap.doesSupportBattery(device.getDeviceId());
            holder.mNameTextView1.setText(device.getName());
            holder.mContainer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickItemListener == null) {
                        return;
                    }
                    clickItemListener.onClickDevice(device);
                }
            });
            holder.mSettingImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickItemListener == null) {
                        return;
                    }
                    clickItemListener.onClickDeviceSetting(device);
                }
            });
            // Returning true consumes the long press even for doorbell cameras, which are not
            // dragged, so no click follows it.
            holder.mContainer1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!DeviceCap.isDoorBellCamera(device.getDeviceId())) {
                        // The position is captured at bind time, so the drag carries the index
                        // from the last bind.
                        startItemDrag(position, view);
                    }
                    return true;
                }
            });

            updatePreview(holder, position, context);

            // The share icon appears only when the device names an owner, a current user is set,
            // and the two names differ.
            boolean ownedByCurrentUser = device.getOwnerUsername() == null ||
                    (currentUser != null && isOwnedByCurrentUser(device));
            if (!ownedByCurrentUser && device.getOwnerUsername() != null && currentUser != null) {
                holder.shareStatusImg1.setVisibility(View.VISIBLE);
            } else {
                holder.shareStatusImg1.setVisibility(View.GONE);
            }

            if (supportBattery) {
                holder.mImgBattery1.setVisibility(View.GONE);
            } else {
                holder.mImgBattery1.setVisibility(View.GONE);
            }

            updateDeviceStatus(holder, position, device);

            // Set on every bind, so a recycled holder drops the button state of its previous
            // device.
            holder.mBtnBuyPlan.setVisibility(CameraUtils.shouldShowBuyPlanInDashboard(device) ? View.VISIBLE : View.GONE);

            holder.mBtnBuyPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickItemListener == null) {
                        return;
                    }
                    clickItemListener.onClickBuyPlan(device);
                }
            });
        }
    }

    /**
     * Holds one tile's views plus the SurfaceHolder callback last attached to its SurfaceView,
     * which updatePreview removes on the next bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relativelayout_device_pager_1_container)
        View mContainer1;
        @BindView(R.id.imageview_device_pager_setting_1)
        ImageView mSettingImageView1;
        @BindView(R.id.imageview_device_pager_setting_power_1)
        ImageView mImgBattery1;
        @BindView(R.id.img_notification_1)
        ImageView mImgNotification1;
        @BindView(R.id.textview_device_pager_name_1)
        TextView mNameTextView1;
        @BindView(R.id.layout_device_pager_status_1)
        View mDevStatusView1;
        @BindView(R.id.img_device_pager_status_1)
        ImageView mDevStatusImg1;
        @BindView(R.id.text_device_pager_status_1)
        TextView mDevStatusText1;
        @BindView(R.id.imageview_device_pager_add_1)
        View mAddView1;

        @BindView(R.id.blur_view_1)
        View mBlurView1;
        @BindView(R.id.layout_preview_1)
        View mLayoutPreview1;
        @BindView(R.id.img_caching_1)
        ImageView mImgCaching1;
        @BindView(R.id.text_cache_time_1)
        TextView mTextCacheTime1;

        @BindView(R.id.surfaceview_device_pager_1)
        SurfaceView mSurfaceView1;
        @BindView(R.id.img_preview_loading_1)
        ProgressBar mImgPreviewLoading1;
        @BindView(R.id.text_p2p_status_1)
        TextView mTextP2pStatus1;
        @BindView(R.id.btn_buy_plan)
        TextView mBtnBuyPlan;

        @BindView(R.id.share_status_img_1)
        ImageView shareStatusImg1;
        @BindView(R.id.rightBottomMenuContainer_1)
        View mRightBottomMenu1;

        /**
         * Not filled by ButterKnife; only updatePreview sets and clears it.
         */
        SurfaceHolder.Callback mSurfaceCallback1;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching binding class. The returned Unbinder
            // is not kept, so the fields stay set for the holder's whole life.
            ButterKnife.bind(this, itemView);
        }
    }
}
