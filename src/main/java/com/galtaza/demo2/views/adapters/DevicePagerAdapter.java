/*
 * Feeds a ViewPager with pages of camera devices, pageSize slots per page. Only the first slot of
 * a page has views. setItems installs the list and can insert a null add-device placeholder at
 * index 0; it also re-reads preferences and forces every page to rebuild. instantiateItem inflates
 * a page and marks each slot as the add button, a device, or empty. For a device, bindFirstItem
 * shows a cached snapshot and may start a PreviewTaskThread. That thread waits for the P2P service
 * and then a valid P2pClient before it calls startPreview. When useHwDecoder is set, the thread
 * starts from the SurfaceView's surfaceCreated instead. All UI updates from the thread are posted
 * to the main looper.
 */
package com.galtaza.demo2.views.adapters;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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
import com.p2p.handler.OnP2pStateChangeListener;
import com.utils.CaptureUtils;
import com.utils.DeviceCap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DevicePagerAdapter extends PagerAdapter {
    /**
     * Number of slots per page. getCount divides by it, and instantiateItem uses it to compute the
     * first global index of each page.
     */
    private static int pageSize = 4;
    /**
     * Added to items.size() before the page count is computed in getCount.
     */
    private static int extraSlotCount = 1;
    /**
     * When true, setItems inserts a null at index 0 of the list and instantiateItem draws the
     * add-device button at global index 0. When false, the add button goes at index items.size()
     * instead.
     */
    private static boolean addSlotEnabled = true;

    private Context context;
    private List<CameraPreviewContext> items;
    private RequestManager requestManager;
    private OnClickItemListener clickListener;
    private LayoutInflater inflater;
    private boolean useHwDecoder = false;
    /**
     * Volatile because PreviewTaskThread polls it from a background thread while setP2PService
     * writes it from the caller's thread. Every preview thread waits until it is non-null.
     */
    private volatile P2pService p2pService;
    /**
     * Device model names that support a battery. It is read and written only through the
     * synchronized isBatterySupported and setSupportBatteryList, so both share the adapter's lock.
     */
    private List supportBatteryList;
    private UserInfo currentUser;
    private boolean ignoreOfflineStatus;
    private boolean primaryVideoOnly;
    private SharedPreferences preferences;

    /**
     * Screen position of the add-device view. It is measured once after layout. Once assigned it
     * stays non-null, so later pages do not post the measurement again.
     */
    int [] cameraViewLocation = null;
    private OnDrawTutorialListener drawTutorialListener;

    /**
     * Settings are loaded before any page exists, and the list starts empty. Until setItems is
     * called, getCount depends only on extraSlotCount. Example: (0 + 1) / 4 = 0, and the remainder
     * adds 1, giving one page.
     */
    public DevicePagerAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
        preferences = context.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);

        inflater = (LayoutInflater) this.context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loadSettings();
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Only slot 0 of a page has views, so other slot numbers do nothing. The order is fixed: show
     * the cached image, tear down any earlier preview, then wire a new preview. A new preview is
     * wired only if primaryVideoOnly is off, the device is online or offline status is ignored,
     * and DeviceCap reports keep-alive capability.
     */
    private void bindFirstItem(final ItemViewHolder viewHolder, int page, final CameraPreviewContext previewContext) {
        if (page == 0) {
            loadCacheImage(viewHolder, page, previewContext.getItem().getDeviceId());
            // Stops any thread already stored on this context, so binding the same device again
            // does not leave two preview threads running for it.
            detachPreview(previewContext, viewHolder.mSurfaceView1, viewHolder.previewCallback);

            if (!primaryVideoOnly && (previewContext.getItem().isOnline() || ignoreOfflineStatus)
                    && DeviceCap.hasKeepAliveCapability(previewContext.getItem().getDeviceId())) {
                // The context receives this holder's loading, cache, cache-time and status views,
                // so later preview code can toggle them without the holder.
                previewContext.setImgLoading(viewHolder.mImgPreviewLoading1);
                previewContext.setImgCache(viewHolder.mImgCaching1);
                previewContext.setTxtCacheTime(viewHolder.mTextCacheTime1);
                previewContext.setPreviewStatus(viewHolder.mTextP2pStatus1);
                if (isDebugInfoEnabled()) {
                    previewContext.setPreviewStatusVisible(true);
                } else {
                    previewContext.setPreviewStatusVisible(false);
                }

                // With useHwDecoder, the thread is not started here; the surface callback starts
                // it once the SurfaceView's surface exists. Otherwise the preview layout is hidden
                // and the thread starts at once.
                if (useHwDecoder) {
                    viewHolder.mLayoutPreview1.setVisibility(View.VISIBLE);
                    viewHolder.previewCallback = createSurfaceCallback(previewContext);
                    viewHolder.mSurfaceView1.getHolder().addCallback(viewHolder.previewCallback);
                } else {
                    viewHolder.mLayoutPreview1.setVisibility(View.GONE);
                    startPreviewTask(previewContext);
                }
            } else {
                viewHolder.mLayoutPreview1.setVisibility(View.GONE);
            }

            // For an offline device the blur overlay is raised above the content, and then the
            // bottom-right menu is raised above the blur.
            if (previewContext.getItem().isOnline()) {
                viewHolder.mBlurView1.setVisibility(View.GONE);
            } else {
                viewHolder.mBlurView1.setVisibility(View.VISIBLE);
                viewHolder.mBlurView1.bringToFront();
                viewHolder.mRightBottomMenu1.bringToFront();
            }

            // A tap on the live preview reports the same device as a tap on the container.
            viewHolder.mLayoutPreview1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClickDevice(previewContext.getItem());
                }
            });
        }
    }

    /**
     * callback is null for a holder that never registered one. The thread on the context is
     * stopped in either case.
     */
    private void detachPreview(CameraPreviewContext previewContext, SurfaceView surfaceView, SurfaceHolder.Callback callback) {
        if(callback != null) {
            surfaceView.getHolder().removeCallback(callback);
        }
        stopPreviewTask(previewContext);
    }

    /**
     * Online status is checked again when the surface appears, because the surface can be created
     * after binding. On destroy, the thread is cancelled first, then the preview is stopped, and
     * only then is the holder dropped from the context.
     */
    private SurfaceHolder.Callback createSurfaceCallback(final CameraPreviewContext previewContext) {
        return new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (previewContext.getItem().isOnline() || ignoreOfflineStatus) {
                    previewContext.setSurfaceHolder(surfaceHolder);
                    previewContext.setImgLoadingVisible(true);
                    previewContext.setPreviewStatusVisible(true);
                    startPreviewTask(previewContext);
                } else {
                    previewContext.setImgLoadingVisible(false);
                    previewContext.setPreviewStatusVisible(false);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                // Nothing to do here
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                stopPreviewTask(previewContext);
                previewContext.stopPreview();
                previewContext.setSurfaceHolder(null);
            }
        };
    }

    /**
     * The slot's global index travels in the "position" extra of the ClipData intent, and the
     * dragged view is passed as local state. API 24 and newer use startDragAndDrop; older releases
     * use startDrag.
     */
    private void startItemDrag(int position, View dragView) {
        Intent dragIntent = new Intent();
        dragIntent.putExtra("position", position);
        ClipData clipData = ClipData.newIntent("dragItem", dragIntent);
        View.DragShadowBuilder shadow = new View.DragShadowBuilder(dragView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dragView.startDragAndDrop(clipData, shadow, dragView, 0);
        } else {
            dragView.startDrag(clipData, shadow, dragView, 0);
        }
    }

    /**
     * Called at construction and on every setItems, so preference changes take effect only with
     * the next item list. useHwDecoder is overwritten from the preview setting each time, which
     * replaces any earlier setUseHwDecoder value.
     */
    private void loadSettings() {
        ignoreOfflineStatus = preferences.getBoolean("boolean_ignore_offline_status", false);
        primaryVideoOnly = preferences.getBoolean("boolean_primary_video_only", false);

        useHwDecoder = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
    }

    /**
     * Returns false when no list is set, when the list is empty, or when the model derived from
     * the id is empty. Otherwise the result is a membership check on the model string.
     */
    private synchronized boolean isBatterySupported(String udid) {
        String deviceModel = DeviceCap.getModelFromUdid(udid);

        if (supportBatteryList == null || supportBatteryList.isEmpty() || TextUtils.isEmpty(deviceModel)) {
            return false;
        }

        return supportBatteryList.contains(deviceModel);
    }

    /**
     * A null device, or a device with no owner name, counts as owned. With an owner name, the
     * device is owned only if a current user exists whose user name is equal, so an unset user
     * means not owned.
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
     * Only page 0 maps to views. For any other page every local stays null, so both image branches
     * skip their null-checked blocks.
     */
    private void loadCacheImage(final ItemViewHolder viewHolder, int page, String devUdid) {
        ImageView imageView = null;
        ImageView imgBattery = null;
        ImageView imgNotification = null;
        ImageView settingIcon = null;
        TextView nameTextView = null;
        TextView p2pStatus = null;
        TextView textCacheTime = null;
        ProgressBar imgPreviewLoading = null;
        ImageView shareStatus = null;
        View statusView = null;
        TextView statusText = null;

        if (page == 0) {
            imageView = viewHolder.mImgCaching1;
            imgBattery = viewHolder.mImgBattery1;
            imgNotification = viewHolder.mImgNotification1;
            settingIcon = viewHolder.mSettingImageView1;
            shareStatus = viewHolder.shareStatusImg1;
            nameTextView = viewHolder.mNameTextView1;
            p2pStatus = viewHolder.mTextP2pStatus1;
            textCacheTime = viewHolder.mTextCacheTime1;
            imgPreviewLoading = viewHolder.mImgPreviewLoading1;
            statusView = viewHolder.mDevStatusView1;
            statusText = viewHolder.mDevStatusText1;
        }

        String captureImgPath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), devUdid);
        File cacheImgFile = new File(captureImgPath);

        // When a snapshot file exists for the device, it is shown in the caching view, and the
        // battery, name, status, settings, share and loading views are raised above it.
        if (cacheImgFile.exists()) {
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                LayoutUtils.bringViewToFront(imageView);
                LayoutUtils.bringViewToFront(imgBattery);
                LayoutUtils.bringViewToFront(imgNotification);
                LayoutUtils.bringViewToFront(nameTextView);
                LayoutUtils.bringViewToFront(p2pStatus);
                LayoutUtils.bringViewToFront(settingIcon);
                LayoutUtils.bringViewToFront(shareStatus);
                LayoutUtils.bringViewToFront(imgPreviewLoading);

                // Disk and memory caching are both turned off, so a snapshot rewritten at the same
                // path is loaded again on each bind.
                RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);
                requestManager.load(cacheImgFile).apply(options).into(imageView);
            }

            if (textCacheTime != null) {
                textCacheTime.setVisibility(View.VISIBLE);
                LayoutUtils.bringViewToFront(textCacheTime);

                String cacheTime = StringUtils.getCacheTimeString(AppApplication.getAppContext(), cacheImgFile);

                textCacheTime.setText(cacheTime);
            }
        } else {
            // Without a snapshot, the image is a default resource chosen from the device id.
            // Memory caching stays on here, unlike the snapshot branch.
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                LayoutUtils.bringViewToFront(imgPreviewLoading);

                RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false);
                requestManager.load(LayoutUtils.getImageResourceDefault(devUdid)).apply(options).into(imageView);

            }

            if (textCacheTime != null) {
                textCacheTime.setVisibility(View.VISIBLE);
                LayoutUtils.bringViewToFront(textCacheTime);
            }
        }
        // In both branches the status container and its label are raised last, above the snapshot
        // or default image.
        LayoutUtils.bringViewToFront(statusView);
        LayoutUtils.bringViewToFront(statusText);
    }

    private boolean isDebugInfoEnabled() {
        return preferences.getBoolean("Show_debug_info", false);
    }

    /**
     * Any thread already on the context is stopped first, so starting twice replaces the old
     * thread instead of adding one. The new thread is stored on the context before start, so
     * stopPreviewTask can find it.
     */
    private void startPreviewTask(CameraPreviewContext previewContext) {
        stopPreviewTask(previewContext);
        Logger.d("StartPreviewTask: create task and run  " + previewContext.getItem().getDeviceId());

        PreviewTaskThread previewTaskThread = new PreviewTaskThread(previewContext);
        previewContext.setStartPreviewTask(previewTaskThread);

        previewTaskThread.start();
    }

    /**
     * Stopping has three steps. First the running flag that run's loops check is cleared. Then the
     * thread is interrupted so a one-second sleep ends early. Finally join waits at most 1000 ms
     * and returns sooner if the thread ends. A null context or a context without a thread is a
     * no-op.
     */
    public void stopPreviewTask(CameraPreviewContext previewContext) {
        if (previewContext != null) {
            PreviewTaskThread previewTaskThread = (PreviewTaskThread) previewContext.getStartPreviewThread();

            if (previewTaskThread != null) {
                previewTaskThread.cancel();

                try {
                    previewTaskThread.interrupt();
                } catch (Exception ignored) {
                }

                try {
                    previewTaskThread.join(1000L);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * A null device is shown like an offline one: a red dot, plus the firmware-upgrade label if
     * CameraUtils.isDeviceUpgrading says so, otherwise the offline label. An online device gets a
     * green dot and the online label.
     */
    private void updateDeviceStatus(ItemViewHolder viewHolder, int page, Device device) {
        ImageView imageView = null;
        TextView textView = null;

        if (page == 0) {
            imageView = viewHolder.mDevStatusImg1;
            textView = viewHolder.mDevStatusText1;
        }

        if (imageView != null) {
            if (device == null || !device.isOnline()) {
                imageView.setImageResource(R.drawable.circle_red_radius);
            } else {
                imageView.setImageResource(R.drawable.circle_green_radius);
            }
        }

        if (textView != null) {
            if (device == null || !device.isOnline()) {
                if (CameraUtils.isDeviceUpgrading(device)) {
                    textView.setText(R.string.upgrading_firmware_label);
                } else {
                    textView.setText(R.string.offline_label);
                }
            } else {
                textView.setText(R.string.online_label);
            }
        }
    }

    /**
     * Reached through posts from PreviewTaskThread, so it runs on the main looper. The text is set
     * whenever a status view exists, but it is visible only when debug info is on. In the
     * non-hardware path, the loading indicator is hidden once the context's client is valid.
     */
    private void updatePreviewStatus(CameraPreviewContext previewContext, String status) {
        if (previewContext.getPreviewStatus() != null) {
            previewContext.getPreviewStatus().setText(status);

            if (isDebugInfoEnabled()) {
                previewContext.setPreviewStatusVisible(true);
            } else {
                previewContext.setPreviewStatusVisible(false);
            }
        }

        if (!useHwDecoder) {
            P2pClient p2pClient = (P2pClient) previewContext.getP2pClient();

            if (p2pClient != null && p2pClient.isValid()) {
                previewContext.setImgLoadingVisible(false);
            }
        }
    }

    /**
     * The page view is removed outright; instantiateItem always inflates a fresh one.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Rounds up the number of slots divided by pageSize. Example: 6 items + 1 = 7 slots; 7 / 4 = 1
     * with remainder 3, and the remainder adds 1, giving 2 pages. With 7 items, 8 / 4 = 2 exactly
     * and nothing is added.
     */
    @Override
    public int getCount() {
        int lastPage = (items.size() + extraSlotCount) % pageSize == 0 ? 0 : 1;
        return (items.size() + extraSlotCount) / pageSize + lastPage;
    }

    /**
     * Each page covers global indices from position * pageSize up to pageSize more. Each slot
     * becomes the add button, a device, or empty, and the first empty slot ends the loop. Only
     * slot 1 (page + 1 == 1) has views, so the cases for slots 2 to 4 do nothing. Returns null if
     * inflation yields no view.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View view = inflater.inflate(R.layout.item_device_pager, collection, false);

        if (view == null) {
            return null;
        }

        final ItemViewHolder itemHolder = new ItemViewHolder(view);
        int count = position * pageSize;
        //proceed all items in page
        for (int page = 0; page < pageSize; page++) {
            int index = count + page;

            // With addSlotEnabled, the add button sits at global index 0 of page 0, which is where
            // setItems put the null placeholder. Without it, the button sits on the index just
            // past the last item. Example: page 1 starts at count 4, so it shows the add button
            // only when the add slot is off and items.size() is between 4 and 7.
            if ((index == items.size() && !addSlotEnabled) || (index == 0 && addSlotEnabled && count == 0)) {
                //show add item
                switch (page + 1) {
                    case 1:
                        itemHolder.mLayoutPreview1.setVisibility(View.GONE);

                        itemHolder.mAddView1.setVisibility(View.VISIBLE);
                        itemHolder.mContainer1.setVisibility(View.INVISIBLE);
                        itemHolder.mRightBottomMenu1.setVisibility(View.INVISIBLE);

                        itemHolder.mAddView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickListener.onClickAddDevice();
                            }
                        });

                        // The post runs after the current message, when the view has been laid
                        // out, and then the on-screen position is read. The tutorial listener is
                        // called only if both coordinates are non-zero.
                        if(cameraViewLocation == null) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    cameraViewLocation = new int[2];
                                    itemHolder.mAddView1.getLocationOnScreen(cameraViewLocation);
                                    if(cameraViewLocation[0] != 0 && cameraViewLocation[1] != 0) {
                                        drawTutorialListener.onDrawCameraView(cameraViewLocation);
                                    }
                                }
                            });
                        }
                        break;

                    case 2:
                    case 3:
                    case 4:
                        break;

                    default:
                        break;
                }
            } else if (index <= items.size() && (index < items.size() || !addSlotEnabled)) {
                //first, assign item to page
                CameraPreviewContext previewContext = items.get(index);

                // A null entry gets no device binding and no status update.
                if(previewContext != null) {
                    Device item = previewContext.getItem();
                    final boolean isBatterySupport = isBatterySupported(item.getDeviceId());

                    //process each page
                    switch (page + 1) {
                        case 1:
                            itemHolder.mAddView1.setVisibility(View.INVISIBLE);
                            itemHolder.mContainer1.setVisibility(View.VISIBLE);
                            itemHolder.mRightBottomMenu1.setVisibility(View.VISIBLE);
                            itemHolder.mNameTextView1.setText(item.getName());
                            itemHolder.mContainer1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (clickListener ==  null) return;
                                    clickListener.onClickDevice(item);
                                }
                            });
                            itemHolder.mSettingImageView1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (clickListener == null) return;
                                    clickListener.onClickDeviceSetting(item);
                                }
                            });
                            // A long press starts a drag with the slot's global index. With
                            // addSlotEnabled, that index counts the placeholder at 0.
                            itemHolder.mContainer1.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    startItemDrag(index, view);
                                    return true;
                                }
                            });
                            // Called after the click handlers are set. It fills the cached image
                            // and sets up or hides the live preview for this device.
                            bindFirstItem(itemHolder, page, previewContext);
                            // The shared marker appears only when an owner name and a current user
                            // both exist and the names differ.
                            if (item.getOwnerUsername() != null && currentUser != null && !isOwnedByCurrentUser(item)) {
                                itemHolder.shareStatusImg1.setVisibility(View.VISIBLE);
                            } else {
                                itemHolder.shareStatusImg1.setVisibility(View.GONE);
                            }

                            if (isBatterySupport) {
                                itemHolder.mImgBattery1.setVisibility(View.GONE);
                            } else {
                                itemHolder.mImgBattery1.setVisibility(View.GONE);
                            }
                            break;

                        case 2:
                            break;

                        case 3:
                            break;

                        case 4:
                            break;

                        default:
                            break;
                    }

                    // Called for every non-null device on the page, but only page 0 has views to
                    // update.
                    updateDeviceStatus(itemHolder, page, item);
                }
            } else {
                // In the first slot with neither an item nor an add button, all three first-slot
                // views are hidden. The break ends the page, so later slots are not visited.
                if ((page + 1) == 1) {

                    //hide first child if nothing exists
                    itemHolder.mContainer1.setVisibility(View.INVISIBLE);
                    itemHolder.mRightBottomMenu1.setVisibility(View.INVISIBLE);
                    itemHolder.mAddView1.setVisibility(View.INVISIBLE);

                }

                break;
            }
        }

        // The page is attached to the container, and the view itself is returned as the key.
        // isViewFromObject compares that key by identity.
        collection.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE makes the pager destroy and re-instantiate every page on notifyDataSetChanged,
     * so a new list or new settings redraw all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * A null list is ignored and the previous items stay. Otherwise the given list is stored as
     * is. With addSlotEnabled, a null is inserted at its index 0, so the caller's own list changes
     * and must allow add. Passing the same list again inserts another null.
     */
    public void setItems(List<CameraPreviewContext> cameraPreviewContextList) {
        if(cameraPreviewContextList == null) {
            return;
        }

        this.items = cameraPreviewContextList;

        if(addSlotEnabled) {
            cameraPreviewContextList.add(0, null);
        }

        // Preferences are read again before the refresh, so the rebuilt pages use current
        // settings.
        loadSettings();
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnDrawTutorialListener(OnDrawTutorialListener onDrawTutorialListener) {
        this.drawTutorialListener = onDrawTutorialListener;
    }

    /**
     * Can be called after preview threads have started; they check every second until the service
     * is non-null.
     */
    public void setP2PService(P2pService p2pService) {
        this.p2pService = p2pService;
    }

    public void setPrimaryVideoOnly(boolean primaryVideoOnly) {
        this.primaryVideoOnly = primaryVideoOnly;
    }

    /**
     * Synchronized like isBatterySupported, so both use the adapter's lock. The list is stored as
     * given.
     */
    public synchronized void setSupportBatteryList(List<String> supportBatteryList) {
        this.supportBatteryList = supportBatteryList;
    }

    public void setUseHwDecoder(boolean useHwDecoder) {
        this.useHwDecoder = useHwDecoder;
    }

    /**
     * Holds the views of one page. ButterKnife.bind fills the fields in the constructor.
     * previewCallback records the surface callback added for this holder, so detachPreview can
     * remove it.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        //item 1
        @BindView(R.id.relativelayout_device_pager_1_container)
        View mContainer1;
        @BindView(R.id.imageview_device_pager_setting_1)
        ImageView mSettingImageView1;
        @BindView(R.id.imageview_device_pager_setting_power_1)
        ImageView mImgBattery1;
        @BindView(R.id.img_notification_1)
        ImageView mImgNotification1;            //new notification
        @BindView(R.id.textview_device_pager_name_1)
        TextView mNameTextView1;                //device name
        @BindView(R.id.layout_device_pager_status_1)
        View mDevStatusView1;                   //device status container (border, background and dot status)
        @BindView(R.id.img_device_pager_status_1)
        ImageView mDevStatusImg1;               //device status (dot)
        @BindView(R.id.text_device_pager_status_1)
        TextView mDevStatusText1;               //device status (label)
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
        @BindView(R.id.share_status_img_1)
        ImageView shareStatusImg1;
        @BindView(R.id.rightBottomMenuContainer_1)
        View mRightBottomMenu1;

        SurfaceHolder.Callback previewCallback;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * As an inner class it reads the adapter's p2pService and calls updatePreviewStatus. It is
     * created with running set to true, and only cancel clears that flag.
     */
    class PreviewTaskThread extends Thread {
        private volatile boolean running = false;
        private CameraPreviewContext previewContext;
        private Handler handler;
        private boolean previewEnabled;

        public PreviewTaskThread(CameraPreviewContext previewContext) {
            this.previewContext = previewContext;
            this.running = true;
        }

        /**
         * Runs on the worker thread but creates a handler on the main looper; every UI change from
         * this thread and from P2P callbacks is posted through it. previewEnabled is read once
         * here and decides, at the end of run, whether startPreview is called.
         */
        private void initPreview() {
            handler = new Handler(Looper.getMainLooper());

            previewEnabled = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());

            if (previewContext != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        previewContext.setImgLoadingVisible(true);
                    }
                });
            }
        }

        public void cancel() {
            running = false;
        }

        /**
         * Runs in phases. It waits for the service, attaches an existing client if there is one,
         * polls until a valid client exists, and then starts the preview if enabled. running is
         * checked after each wait, so cancel ends the thread without starting a preview.
         */
        @Override
        public void run() {
            final String regId = this.previewContext.getItem().getDeviceId();

            Logger.d("StartPreviewTask: start thread " + Thread.currentThread().getName());
            initPreview();

            // Polls once a second. An interrupt only shortens the sleep; running decides whether
            // the wait continues.
            while (p2pService == null && running) {
                Logger.d("DevicePagerAdapter - StartPreviewTask: p2PService is null, regId: " + regId);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }

            if (!running) {
                return;
            }

            //try to acquire an existing p2p client
            P2pManager p2pManager = P2pManager.getInstance(AppApplication.getAppContext());
            P2pClient p2pClient = p2pManager.getP2pClient(regId);
            if (p2pClient != null) {
                previewContext.setP2pClient(p2pClient);
                // The listener turns each state change into text on the callback's thread and
                // posts the UI update to the main looper. The current state is also posted
                // immediately below.
                p2pClient.setOnP2pStateChangeListener(new OnP2pStateChangeListener() {
                    @Override
                    public void onP2pStateChanged(P2pClient client, int state) {
                        final String clientState = StringUtils.getP2pClientState(AppApplication.getAppContext(), client);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePreviewStatus(previewContext, clientState);
                            }
                        });
                    }
                });

                final String clientState = StringUtils.getP2pClientState(AppApplication.getAppContext(), p2pClient);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePreviewStatus(previewContext, clientState);
                    }
                });
            }

            Logger.d("Previewer: waiting for p2p client: " + regId);
            // Keeps looping while there is no client or the client is not valid. After each
            // one-second sleep it leaves if cancelled; otherwise it looks the client up again and
            // sets the listener on the returned instance. Example: a valid client found on the
            // third lookup ends the loop after about three seconds.
            while (p2pClient == null || (!p2pClient.isValid() && running)) {
                Logger.d("DevicePagerAdapter - StartPreviewTask: P2P client is not valid, regId: " + regId);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }

                if (!running) {
                    break;
                }

                P2pManager manager = P2pManager.getInstance(AppApplication.getAppContext());
                p2pClient = manager.getP2pClient(regId);
                if (p2pClient != null) {
                    previewContext.setP2pClient(p2pClient);
                    p2pClient.setOnP2pStateChangeListener(new OnP2pStateChangeListener() {
                        @Override
                        public void onP2pStateChanged(P2pClient client, int state) {
                            final String clientState = StringUtils.getP2pClientState(AppApplication.getAppContext(), client);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updatePreviewStatus(previewContext, clientState);
                                }
                            });
                        }
                    });

                    final String clientState = StringUtils.getP2pClientState(AppApplication.getAppContext(), p2pClient);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePreviewStatus(previewContext, clientState);
                        }
                    });
                }
            }

            // A cancel during the last sleep ends up here, and the preview is not started.
            if (!running) {
                return;
            }

            // With preview disabled in settings, the thread still attaches the client and its
            // status listener but never starts the preview.
            if (previewEnabled) {
                previewContext.startPreview();
            }
        }
    }

    /**
     * Callbacks for the add button, a tap on a device's container or preview, and a device's
     * settings icon.
     */
    public interface OnClickItemListener {
        void onClickAddDevice();
        void onClickDevice(Device device);
        void onClickDeviceSetting(Device device);
    }

    /**
     * Receives the on-screen x and y of the add-device view, measured after layout.
     */
    public interface OnDrawTutorialListener {
        void onDrawCameraView(int [] position);
    }
}
