/*
 * Fills one device card from a device object: name, online status dot and text, shared badge, a
 * blur layer when offline, and either a cached snapshot or the device's icon. bindDevice stores
 * the device, then bindItemViews fills each view in a fixed order. The click handlers read the
 * stored device field only when tapped, so they always report the device most recently bound.
 * Order matters for stacking: showBlurView raises the image or the blur layer first, and
 * loadCacheImage then raises the name, menu and status views above them.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.device.TyGenericDevice;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.SmartDeviceUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.utils.AppUtils;
import com.utils.CaptureUtils;

import java.io.File;

public class TyDeviceViewHolder extends SmartDeviceViewHolder {

    /**
     * Set only by bindDevice and read by every bind method, so none of them may run before the
     * first bindDevice call.
     */
    private TyGenericDevice device;
    /**
     * May be null; each click handler checks it at click time, so a tap before
     * setItemClickListener does nothing.
     */
    private SmartDeviceViewHolder.OnItemClickListener itemClickListener;
    /**
     * Supplied by the creator and used for both image loads in loadCacheImage.
     */
    private RequestManager glideManager;

    @BindView(R.id.relativelayout_device_pager_1_container)
    public View mContainer1;

    @BindView(R.id.imageview_device_pager_setting_1)
    public ImageView mSettingImageView1;

    @BindView(R.id.textview_device_pager_name_1)
    public TextView mNameTextView1;

    @BindView(R.id.layout_device_pager_status_1)
    public View mDevStatusView1;

    @BindView(R.id.img_device_pager_status_1)
    public ImageView mDevStatusImg1;

    @BindView(R.id.text_device_pager_status_1)
    public TextView mDevStatusText1;

    @BindView(R.id.blur_view_1)
    public View mBlurView1;

    @BindView(R.id.img_caching_1)
    public ImageView mImgCaching1;

    @BindView(R.id.text_cache_time_1)
    public TextView mTextCacheTime1;

    @BindView(R.id.share_status_img_1)
    public ImageView shareStatusImg1;

    @BindView(R.id.rightBottomMenuContainer_1)
    public View mRightBottomMenu1;

    public TyDeviceViewHolder(@NonNull View itemView, RequestManager glideManager) {
        super(itemView);
        // Fills the @BindView fields from itemView; it must run before any method here touches
        // those views.
        ButterKnife.bind(this, itemView);
        this.glideManager = glideManager;
    }

    private void updateDeviceStatus() {
        if (mDevStatusImg1 != null) {
            // A missing device counts as offline and gets the red dot, but the text colour below
            // reads the device without that guard.
            if (device != null && device.isOnline()) {
                mDevStatusImg1.setImageResource(R.drawable.circle_green_radius);
            } else {
                mDevStatusImg1.setImageResource(R.drawable.circle_red_radius);
            }
        }

        if (mDevStatusText1 != null) {
            String statusText = SmartDeviceUtils.getDeviceStatusText(device);
            mDevStatusText1.setText(statusText);
            // Uses the same online test as the dot, so the dot and the status text always share a
            // colour.
            mDevStatusText1.setTextColor(device.isOnline() ? AndroidApplication.getIntColor(mDevStatusText1.getContext(), R.color.green) : AndroidApplication.getIntColor(mDevStatusText1.getContext(), R.color.red));
        }
    }

    private void bindItemViews() {
        mContainer1.setVisibility(View.VISIBLE);
        mRightBottomMenu1.setVisibility(View.VISIBLE);

        mNameTextView1.setText(device.getName());

        // A new listener is attached on every bind, replacing the one from the device this
        // recycled holder showed before.
        mContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClickDevice(device);
                }
            }
        });

        // setting button
        mSettingImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClickDeviceSetting(device);
                }
            }
        });
        // GONE rather than INVISIBLE, so an unshared device leaves no empty slot for the badge.
        shareStatusImg1.setVisibility(device.isShared() ? View.VISIBLE : View.GONE);

        updateDeviceStatus();

        // Must come before loadCacheImage so that the raises in loadCacheImage run last and the
        // controls end up above the blur layer and the image.
        showBlurView();

        loadCacheImage();
    }

    public void bindDevice(TyGenericDevice device) {
        this.device = device;
        bindItemViews();
    }

    /**
     * Chooses the image source by whether a snapshot file for this device id exists on disk. If it
     * does, that file is shown with its cache time. If not, the device's icon URL is shown and the
     * time label is hidden.
     */
    public void loadCacheImage() {
        String deviceId = device.getDeviceId();

        final ImageView mImgCachingImageView = mImgCaching1;
        final ImageView mImgSettingImageView = mSettingImageView1;
        final ImageView mShareStatusImageView = shareStatusImg1;
        final TextView mNameTextView = mNameTextView1;
        final TextView mTextCacheTimeTextView = mTextCacheTime1;
        final View mDevStatusViewFinal = mDevStatusView1;
        final TextView mDevStatusTextFinal = mDevStatusText1;
        final View mRightBottomMenuFinal = mRightBottomMenu1;

        String filePath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), deviceId);
        File cacheFile = new File(filePath);

        // Loads are sized to half the screen width, for example 1080 px wide gives 540.
        int displayWidth = AndroidApplication.getDeviceSize().x / 2;
       if (cacheFile.exists()) {
            if (mImgCachingImageView != null) {
                mImgCachingImageView.setVisibility(View.VISIBLE);

                AppUtils.loadImageSquareCrop(glideManager, cacheFile,  mImgCachingImageView, displayWidth);
            }

            if (mTextCacheTimeTextView != null) {
                mTextCacheTimeTextView.setVisibility(View.VISIBLE);
                // The label text is derived from the cache file itself through StringUtils.
                mTextCacheTimeTextView.setText(StringUtils.getCacheTimeString(AppApplication.getAppContext(), cacheFile));
            }

        } else {
            // no cached snapshot -> show the device icon
            if (mImgCachingImageView != null) {
                mImgCachingImageView.setVisibility(View.VISIBLE);
                AppUtils.loadImageSquareCrop(glideManager, device.getDeviceInfo().getIconUrl(), mImgCachingImageView, displayWidth);
            }

            if (mTextCacheTimeTextView != null) {
                // INVISIBLE keeps the label's space in the layout, so the card keeps the same
                // shape with or without a cached image.
                mTextCacheTimeTextView.setVisibility(View.INVISIBLE);
            }
        }

        // last step, recover the function views
        LayoutUtils.bringViewToFront(mImgSettingImageView);
        // These raises run after the image load and after showBlurView, which is what keeps the
        // controls on top.
        LayoutUtils.bringViewToFront(mShareStatusImageView);
        LayoutUtils.bringViewToFront(mNameTextView);
        LayoutUtils.bringViewToFront(mRightBottomMenuFinal);
        LayoutUtils.bringViewToFront(mTextCacheTimeTextView);
        LayoutUtils.bringViewToFront(mDevStatusViewFinal);
        LayoutUtils.bringViewToFront(mDevStatusTextFinal);
    }

    @Override
    public void setItemClickListener(SmartDeviceViewHolder.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Online: the blur layer is removed and the cached image is raised. Offline: the blur layer is
     * shown and raised above the cached image, which stays visible beneath it.
     */
    public void showBlurView() {
        if (device.isOnline()) {
            mBlurView1.setVisibility(View.GONE);

            LayoutUtils.bringViewToFront(mImgCaching1);

        } else {
            mBlurView1.setVisibility(View.VISIBLE);
            // put blur view at above caching image
            LayoutUtils.bringViewToFront(mBlurView1);
        }
    }
}
