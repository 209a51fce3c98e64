/*
 * A RecyclerView adapter that shows one camera tile per CameraPreviewOfflineContext, with the
 * device name, share icon, online or offline badge, a cached snapshot and an optional live-preview
 * area. Binding runs updatePreview, which loads the cache image and sets up the blur overlay, and
 * then updateOnlineStatus. For local devices it also hands the holder's loading, cache and status
 * views to the context object, so that object can update them later. Two flags shape the preview:
 * primaryVideoOnly, which is re-read from the "DEMO_APP_SETTINGS" preferences on construction and
 * on every setItems, and useHwDecoder, which is set only by its setter. Clicks go to an optional
 * listener, and a long press starts a system drag that carries the item position.
 */
package com.galtaza.demo2.views.adapters;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.CameraPreviewOfflineContext;
import com.galtaza.demo2.models.OfflineDevice;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.utils.CaptureUtils;
import com.utils.DeviceCap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceOfflineAdapter extends RecyclerView.Adapter<DeviceOfflineAdapter.ItemViewHolder> {
    private Context context;
    /**
     * A raw list whose elements must be CameraPreviewOfflineContext, because onBindViewHolder
     * casts them. setItems stores the caller's list itself, so changes the caller makes to it
     * later show up in this adapter.
     */
    private List items;

    /**
     * When true, every tile hides its live-preview layout. Because setItems reloads the value from
     * preferences, a value given to setPrimaryVideoOnly lasts only until the next setItems.
     */
    private boolean primaryVideoOnly;
    /**
     * Defaults to false. In that state even local devices get the preview layout and spinner
     * hidden.
     */
    private boolean useHwDecoder = false;
    private SharedPreferences preferences;
    private RequestManager glideManager;
    private UserInfo currentUser;
    private OnClickItemListener itemListener;
    private OnDrawTutorialListener tutorialListener;

    public interface OnClickItemListener {
        void onClickDevice(OfflineDevice device);
        void onClickDeviceSetting(OfflineDevice device);
        void onClickAddDevice();
    }

    public interface OnDrawTutorialListener {
        void onDrawCameraView(int[] location);
    }

    int[] cameraViewLocation = null;

    public DeviceOfflineAdapter(Context context, RequestManager glideManager) {
        this.context = context;
        this.glideManager = glideManager;
        // The same preferences file supplies both the primary-video flag and the debug-info flag.
        this.preferences = context.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        loadPrimaryVideoOnlySetting();


        items = new ArrayList();
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0.
        return items == null || items.size() == 0 ? 0 : items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_offline, parent, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The tile height is half the parent's measured width. For example, a 1080 px wide list
        // gives tiles 540 px tall. This relies on the parent having been measured before holders
        // are created.
        params.height = parent.getMeasuredWidth() / 2;
        view.setLayoutParams(params);
        return new ItemViewHolder(view);
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    public void setItems(List<CameraPreviewOfflineContext> deviceList) {
        // A null list is ignored, and the previous list and display stay as they were.
        if (deviceList == null) return;

        this.items = deviceList;

        // The preference is reloaded before the refresh, so a setting change made since the last
        // load takes effect when the tiles are rebound.
        loadPrimaryVideoOnlySetting();
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener) {
        this.itemListener = listener;
    }

    public void setOnDrawTutorialListener(OnDrawTutorialListener listener) {
        this.tutorialListener = listener;
    }

    public void setPrimaryVideoOnly(boolean primaryVideoOnly) {
        this.primaryVideoOnly = primaryVideoOnly;
    }

    public void setUseHwDecoder(boolean useHwDecoder) {
        this.useHwDecoder = useHwDecoder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        CameraPreviewOfflineContext cameraPreviewOfflineContext = (CameraPreviewOfflineContext) items.get(position);
        final OfflineDevice device = cameraPreviewOfflineContext.getItem();

        boolean supportBattery = DeviceCap.doesSupportBattery(device.getDeviceId());

        // Recycled holders are reset here. The add placeholder is hidden and the device container
        // and menu are shown for every item.
        holder.mAddView1.setVisibility(View.INVISIBLE);
        holder.mContainer1.setVisibility(View.VISIBLE);
        holder.mRightBottomMenu1.setVisibility(View.VISIBLE);

        holder.mNameTextView1.setText(device.getName());

        holder.mContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after binding still
                // receives the clicks. With no listener, the click is ignored.
                if (itemListener == null) {
                    return;
                }

                itemListener.onClickDevice(device);
            }
        });

        // The settings icon is always hidden here, so its click handler runs only if something
        // else makes the icon visible.
        holder.mSettingImageView1.setVisibility(View.GONE);
        holder.mSettingImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener == null) {
                    return;
                }

                itemListener.onClickDeviceSetting(device);
            }
        });

        holder.mContainer1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Doorbell cameras cannot be dragged
                if (!DeviceCap.isDoorBellCamera(device.getDeviceId())) {
                    // The drag carries the position captured when this holder was bound.
                    startItemDrag(position, v);
                }

                // Always return true (consume) to prevent onClick event was trigger
                return true;
            }
        });

        // The preview is set up before the online status. Both branches of the preview code also
        // call loadCacheImage, which raises the status views above the image.
        updatePreview(holder, position, cameraPreviewOfflineContext);

        // The share icon appears only when the owner is known, a current user has been set, and
        // the two usernames differ. For example, owner "a" with current user "b" shows the icon.
        if (device.getOwnerUsername() != null && currentUser != null && !isOwnedByCurrentUser(device)) {
            //if device user is shared
            holder.shareStatusImg1.setVisibility(View.VISIBLE);
        } else {
            holder.shareStatusImg1.setVisibility(View.GONE);
        }

        if (supportBattery) {
            holder.mImgBattery1.setVisibility(View.GONE);
        } else {
            //hide battery
            holder.mImgBattery1.setVisibility(View.GONE);
        }

        updateOnlineStatus(holder, position, device);
    }

    /**
     * A null device or a null owner counts as owned, which keeps the share icon hidden. The
     * username comparison is exact and case-sensitive.
     */
    private boolean isOwnedByCurrentUser(OfflineDevice offlineDevice) {
        if (offlineDevice == null) {
            return true;
        }

        if (offlineDevice.getOwnerUsername() == null) {
            return true;
        }

        return currentUser != null && offlineDevice.getOwnerUsername().equals(currentUser.getUserName());
    }

    private void updatePreview(final DeviceOfflineAdapter.ItemViewHolder holder, final int position, CameraPreviewOfflineContext cameraPreviewOfflineContext) {

        // Preview
        // Display blur view on top of surface view when the device is not local
        updateBlurView(holder, cameraPreviewOfflineContext.getItem().isInLocal());

        // The cache image is loaded for every device before the live-preview decision, so tiles
        // with no preview still show a snapshot or the default image.
        loadCacheImage(holder, position, cameraPreviewOfflineContext.getItem().getDeviceId());

        // Non-local devices, and every device when primaryVideoOnly is on, lose the preview area
        // and spinner. They return before the views are handed to the context object.
        if (primaryVideoOnly || !cameraPreviewOfflineContext.getItem().isInLocal()) {
            holder.mLayoutPreview1.setVisibility(View.GONE);
            holder.mImgPreviewLoading1.setVisibility(View.GONE);
            return;
        }

        // Gives the context object this holder's views so it can show loading, the cached image,
        // the cache time and the status while the preview runs.
        cameraPreviewOfflineContext.setImgLoading(holder.mImgPreviewLoading1);
        cameraPreviewOfflineContext.setImgCache(holder.mImgCaching1);
        cameraPreviewOfflineContext.setTxtCacheTime(holder.mTextCacheTime1);
        cameraPreviewOfflineContext.setPreviewStatus(holder.mTextP2pStatus1);
        // The debug preference is read on every bind, so toggling it applies the next time a tile
        // is bound.
        if (isDebugInfoShown()) {
            cameraPreviewOfflineContext.setPreviewStatusVisible(true);
        } else {
            cameraPreviewOfflineContext.setPreviewStatusVisible(false);
        }

        // The preview layout is shown only with the hardware decoder enabled. Otherwise both the
        // layout and the spinner are hidden, even for local devices.
        if (useHwDecoder) {
            holder.mLayoutPreview1.setVisibility(View.VISIBLE);
        } else {
            holder.mLayoutPreview1.setVisibility(View.GONE);
            holder.mImgPreviewLoading1.setVisibility(View.GONE);
        }

    }

    private void startItemDrag(int position, View v) {
        // The receiving drop target can read the position from the "position" extra of the intent
        // inside the ClipData. The dragged view itself is passed as the local state.
        Intent result = new Intent();
        result.putExtra("position", position);
        ClipData clipData = ClipData.newIntent("dragItem", result);

        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);

        // startDragAndDrop is used on API 24 and above, and startDrag on older versions. Both
        // calls use the same arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            v.startDragAndDrop(clipData,  // The data to be dragged
                    dragShadowBuilder,  // The drag shadow builder
                    v,          // Local state: the dragged view
                    0          // Flags
            );
        } else {
            v.startDrag(clipData,  // The data to be dragged
                    dragShadowBuilder,  // The drag shadow builder
                    v,          // Local state: the dragged view
                    0          // Flags
            );
        }
    }

    private void loadPrimaryVideoOnlySetting() {
        // Returns false when the key has never been written.
        primaryVideoOnly = preferences.getBoolean("boolean_primary_video_only", false);
    }

    /**
     * Its constructor fills the fields through ButterKnife.bind, which throws if any bound id is
     * missing from item_device_offline.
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

        // Preview
        @BindView(R.id.layout_preview_1)
        View mLayoutPreview1;

        // Image to display cache image of snapshot or cache time
        @BindView(R.id.img_caching_1)
        ImageView mImgCaching1;

        @BindView(R.id.text_cache_time_1)
        TextView mTextCacheTime1;

        @BindView(R.id.surfaceview_device_pager_1)
        SurfaceView mSurfaceView1;

        @BindView(R.id.img_preview_loading_1)
        ProgressBar mImgPreviewLoading1;

        // Status
        @BindView(R.id.text_p2p_status_1)
        TextView mTextP2pStatus1;

        @BindView(R.id.share_status_img_1)
        ImageView shareStatusImg1;

        // Right bottom menu
        @BindView(R.id.rightBottomMenuContainer_1)
        View mRightBottomMenu1;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A local device gets the green icon and "online" label, and anything else, including a null
     * device, gets red and "offline". A missing icon or text view is skipped.
     */
    private void updateOnlineStatus(final DeviceOfflineAdapter.ItemViewHolder viewHolder, final int position, OfflineDevice offlineDevice) {
        ImageView mImgStatus = viewHolder.mDevStatusImg1;
        TextView mTextStatus = viewHolder.mDevStatusText1;

        if (mImgStatus != null) {
            // Display online/offline icons
            if (offlineDevice != null && offlineDevice.isInLocal()) {
                mImgStatus.setImageResource(R.drawable.circle_green_radius);
            } else {
                mImgStatus.setImageResource(R.drawable.circle_red_radius);
            }
        }

        if (mTextStatus != null) {
            // Display online/offline text
            if (offlineDevice != null && offlineDevice.isInLocal()) {
                mTextStatus.setText(R.string.online_label);
                mTextStatus.setTextColor(AndroidApplication.getIntColor(mTextStatus.getContext(), R.color.green));
            } else {
                mTextStatus.setText(R.string.offline_label);
                mTextStatus.setTextColor(AndroidApplication.getIntColor(mTextStatus.getContext(), R.color.red));
            }
        }
    }

    /**
     * For a local device the blur is hidden and the cache image is raised. Otherwise the blur is
     * shown and raised so it covers the image underneath.
     */
    private void updateBlurView(DeviceOfflineAdapter.ItemViewHolder viewHolder, boolean isInLocal) {
        View mBlurView = viewHolder.mBlurView1;

        if (isInLocal) {
            if (mBlurView != null) mBlurView.setVisibility(View.GONE);
            //make sure cache image is most front view
            LayoutUtils.bringViewToFront(viewHolder.mImgCaching1);
        } else {
            if (mBlurView != null) mBlurView.setVisibility(View.VISIBLE);
            //make sure blur view is most front
            LayoutUtils.bringViewToFront(viewHolder.mBlurView1);
        }
    }

    private boolean isDebugInfoShown() {
        return preferences.getBoolean("Show_debug_info", false);
    }

    /**
     * Shows the snapshot file at the cache path for this uid if it exists, along with its
     * cache-time text. If there is no file, it shows a default image for the uid with the time
     * text made invisible but still taking up space. Afterwards it raises every overlay above the
     * image.
     */
    private void loadCacheImage(DeviceOfflineAdapter.ItemViewHolder viewHolder, int position, String uid) {
        ImageView mImgCaching = viewHolder.mImgCaching1;
        ImageView mImgBattery = viewHolder.mImgBattery1;
        ImageView mImgNotification = viewHolder.mImgNotification1;
        ImageView mSettingImageView1 = viewHolder.mSettingImageView1;
        ImageView shareStatusImg1 = viewHolder.shareStatusImg1;
        TextView mNameTextView1 = viewHolder.mNameTextView1;
        TextView mTextView = viewHolder.mTextP2pStatus1;
        TextView mTextCacheTime = viewHolder.mTextCacheTime1;
        ProgressBar progressBar = viewHolder.mImgPreviewLoading1;
        View mDevStatusView1 = viewHolder.mDevStatusView1;
        TextView mDevStatusText1 = viewHolder.mDevStatusText1;
        View mRightBottomMenu1 = viewHolder.mRightBottomMenu1;

        String filePath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), uid);
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            if (mImgCaching != null) {
                mImgCaching.setVisibility(View.VISIBLE);

                // Load the cached snapshot without Glide caching
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);
                glideManager
                        .load(imageFile)
                        .apply(options)
                        .into(mImgCaching);
            }

            if (mTextCacheTime != null) {
                mTextCacheTime.setVisibility(View.VISIBLE);
                mTextCacheTime.setText(StringUtils.getCacheTimeString(AppApplication.getAppContext(), imageFile));
            }
        } else {
            if (mImgCaching != null) {
                mImgCaching.setVisibility(View.VISIBLE);

                // Bring the progress bar above the cache image
                LayoutUtils.bringViewToFront(progressBar);

                // Default image
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false);
                glideManager
                        .load(LayoutUtils.getImageResourceDefault(uid))
                        .apply(options)
                        .into(mImgCaching);
            }

            if (mTextCacheTime != null) {
                // INVISIBLE rather than GONE keeps the time text's space in the layout.
                mTextCacheTime.setVisibility(View.INVISIBLE);
            }
        }

        // Keep the overlay views above the cache image
        LayoutUtils.bringViewToFront(mTextCacheTime);
        LayoutUtils.bringViewToFront(mImgBattery);
        LayoutUtils.bringViewToFront(mImgNotification);
        LayoutUtils.bringViewToFront(mTextView);
        LayoutUtils.bringViewToFront(mSettingImageView1);
        LayoutUtils.bringViewToFront(shareStatusImg1);
        LayoutUtils.bringViewToFront(mNameTextView1);
        // The spinner is raised again here whichever branch ran, so it stays above the image that
        // was just loaded.
        LayoutUtils.bringViewToFront(progressBar);
        LayoutUtils.bringViewToFront(mRightBottomMenu1);
        // The online/offline status view and its text are raised like the other overlays, so the
        // cache image never covers them.
        LayoutUtils.bringViewToFront(mDevStatusView1);
        LayoutUtils.bringViewToFront(mDevStatusText1);
    }
}
