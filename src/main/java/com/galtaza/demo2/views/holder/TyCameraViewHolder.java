/*
 * Binds one camera device to a dashboard card and keeps the card's overlays in step with live
 * preview state. bindDevice stores the device and renders its name, share badge, online status, a
 * blur for offline devices, and a cached snapshot or the device icon. Click and long-click
 * listeners on the container and the preview overlay read the listener fields when the event
 * fires, so listeners set after binding still apply. The public setters toggle the preview,
 * loading and caching views. Methods that read device need bindDevice to have run first.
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
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.utils.AppUtils;
import com.utils.CaptureUtils;

import java.io.File;

public class TyCameraViewHolder extends SmartDeviceViewHolder {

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

    @BindView(R.id.img_preview_loading_1)
    public View mPreviewLoadingImg;

    @BindView(R.id.layout_preview)
    public View mPreviewContainer;

    @BindView(R.id.camera_preview_view)
    public TuyaCameraView mVideoView;

    @BindView(R.id.layout_preview_overlay)
    public View mPreviewOverlayView;

    /**
     * Set by bindDevice and null until then; renderDevice, loadCacheImage and showBlurView
     * dereference it.
     */
    private TyGenericDevice device;

    /**
     * Receives drag requests from long presses; when null, long presses are still consumed but do
     * nothing else.
     */
    private OnCameraItemClickListener cameraItemClickListener;

    /**
     * Glide request manager used for the square-cropped loads into the caching image.
     */
    private RequestManager requestManager;

    /**
     * Receives taps on the card, the overlay and the settings icon; when null, those taps do
     * nothing.
     */
    private OnItemClickListener itemClickListener;

    public TyCameraViewHolder(@NonNull View itemView, RequestManager requestManager) {
        super(itemView);

        // Fills the @BindView fields from itemView; this has to happen before any view field is
        // touched.
        ButterKnife.bind(this, itemView);

        this.requestManager = requestManager;
    }

    /**
     * The dot is green only when a device is bound and online, red otherwise; the status text
     * color follows the same online test.
     */
    private void updateDeviceStatus() {
        if (mDevStatusImg1 != null) {
            if (device != null && device.isOnline()) {
                mDevStatusImg1.setImageResource(R.drawable.circle_green_radius);
            } else {
                mDevStatusImg1.setImageResource(R.drawable.circle_red_radius);
            }
        }

        if (mDevStatusText1 != null) {
            String status = SmartDeviceUtils.getDeviceStatusText(device);
            mDevStatusText1.setText(status);
            mDevStatusText1.setTextColor(device.isOnline()
                    ? AndroidApplication.getIntColor(mDevStatusText1.getContext(), R.color.green)
                    : AndroidApplication.getIntColor(mDevStatusText1.getContext(), R.color.red));
        }
    }

    /**
     * Resets a possibly recycled card for the current device, wires its listeners, then updates
     * status, blur and image.
     */
    private void renderDevice() {
        mContainer1.setVisibility(View.VISIBLE);
        mRightBottomMenu1.setVisibility(View.VISIBLE);
        mNameTextView1.setText(device.getName());
        if (mNameTextView1 != null) {
            mNameTextView1.setTextColor(AndroidApplication.getIntColor(mNameTextView1.getContext(),R.color.dashboard_item_text_color));
        }
        // Cleared so a recycled holder shows no stale time; loadCacheImage fills it again only
        // when a cached file exists.
        mTextCacheTime1.setText(null);
        mTextCacheTime1.setVisibility(View.VISIBLE);
        mContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });

        // A long press on the card starts a drag of the card itself; returning true consumes the
        // press so no click follows it.
        mContainer1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (cameraItemClickListener != null) {
                    cameraItemClickListener.onDrag(v);
                }
                return true;
            }
        });

        // Passes mContainer1 rather than the overlay, so a drag that starts over the preview still
        // moves the whole card.
        mPreviewOverlayView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (cameraItemClickListener != null) {
                    cameraItemClickListener.onDrag(mContainer1);
                }
                return true;
            }
        });

        // A tap on the overlay behaves the same as a tap on the card.
        mPreviewOverlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });

        mSettingImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClickDeviceSetting(device);
                }
            }
        });

        shareStatusImg1.setVisibility(device.isShared() ? View.VISIBLE : View.GONE);
        updateDeviceStatus();
        // Blur handling runs before loadCacheImage, so the labels and badges raised there end up
        // above the blur or image raised here.
        showBlurView();
        loadCacheImage();
    }

    /**
     * Entry point for each bind; replaces the device and redraws every part of the card from it.
     */
    public void bindDevice(TyGenericDevice device) {
        this.device = device;
        renderDevice();
    }

    /**
     * Shows the device's cached snapshot file with its age text when one exists, otherwise the
     * device icon URL with no age text. The image is then covered by the card's labels, badges and
     * menu.
     */
    public void loadCacheImage() {
        String devId = device.getDeviceId();
        View pager1LoadingImg = mPreviewLoadingImg;
        ImageView imgCaching1 = mImgCaching1;
        ImageView settingImageView1 = mSettingImageView1;
        ImageView shareStatusImg1 = this.shareStatusImg1;
        TextView devName1 = mNameTextView1;
        TextView cacheTime1 = mTextCacheTime1;
        View devStatusView1 = mDevStatusView1;
        TextView devStatusText1 = mDevStatusText1;
        View rightBottomMenu1 = mRightBottomMenu1;

        // The cache path is built from the device id, so each camera looks up its own snapshot
        // file.
        String cachedPath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), devId);
        File file = new File(cachedPath);
        // The target size is half the screen width, for example 540 px on a screen 1080 px wide.
        int cacheImgSize = AndroidApplication.getDeviceSize().x / 2;

        if (file.exists()) {
            if (imgCaching1 != null) {
                imgCaching1.setVisibility(View.VISIBLE);
                AppUtils.loadImageSquareCrop(requestManager, file, imgCaching1, cacheImgSize);
            }
            if (cacheTime1 != null) {
                cacheTime1.setVisibility(View.VISIBLE);
                cacheTime1.setText(StringUtils.getCacheTimeString(AppApplication.getAppContext(), file));
            }
        } else {
            if (imgCaching1 != null) {
                imgCaching1.setVisibility(View.VISIBLE);
                AppUtils.loadImageSquareCrop(requestManager, device.getDeviceInfo().getIconUrl(), imgCaching1, cacheImgSize);
            }
            if (cacheTime1 != null) {
                cacheTime1.setVisibility(View.VISIBLE);
                cacheTime1.setText(null);
            }
        }

        // The labels, badges, menu and loading image are raised in this order after the image
        // load, so they stay above it.
        LayoutUtils.bringViewToFront(settingImageView1);
        LayoutUtils.bringViewToFront(shareStatusImg1);
        LayoutUtils.bringViewToFront(devName1);
        LayoutUtils.bringViewToFront(rightBottomMenu1);
        LayoutUtils.bringViewToFront(pager1LoadingImg);
        LayoutUtils.bringViewToFront(cacheTime1);
        LayoutUtils.bringViewToFront(devStatusView1);
        LayoutUtils.bringViewToFront(devStatusText1);
    }

    /**
     * Used by both the card and overlay taps; forwards the bound device and does nothing without
     * an item listener.
     */
    public void onItemClick() {
        if (itemClickListener != null) {
            itemClickListener.onClickDevice(device);
        }
    }

    /**
     * Shows or hides the cache time text, skipped when the view is unbound.
     */
    public void setCachingStatusVisible(boolean visible) {
        if (mTextCacheTime1 != null) {
            mTextCacheTime1.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the cached snapshot image, skipped when the view is unbound.
     */
    public void setCachingVisible(boolean visible) {
        if (mImgCaching1 != null) {
            mImgCaching1.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCameraItemClickListener(OnCameraItemClickListener cameraItemClickListener) {
        this.cameraItemClickListener = cameraItemClickListener;
    }

    @Override
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Dark name text on success, light on failure. Only success replaces the time text with the
     * live label, so a failure leaves the previous text in place.
     */
    public void setPreviewSuccess(boolean success) {
        int textColorId = success ? R.color.dashboard_item_text_color : R.color.dashboard_item_light_text_color;
        if (mNameTextView1 != null) {
            mNameTextView1.setTextColor(AndroidApplication.getIntColor(mNameTextView1.getContext(), textColorId));
        }
        if (success && mTextCacheTime1 != null) {
            mTextCacheTime1.setText(AndroidApplication.getStringResource(R.string.caching_status_live));
        }
    }

    /**
     * The name color is the reverse of setPreviewSuccess: light while the preview shows and dark
     * when hidden. Whichever of the two runs last decides the final color.
     */
    public void setPreviewVisible(boolean visible) {
        if (mPreviewContainer != null) {
            mPreviewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (mPreviewOverlayView != null) {
            // the overlay only takes clicks while the preview is shown
            mPreviewOverlayView.setClickable(visible);
        }

        int textColorId = visible ? R.color.dashboard_item_light_text_color : R.color.dashboard_item_text_color;
        if (mNameTextView1 != null) {
            mNameTextView1.setTextColor(AndroidApplication.getIntColor(mNameTextView1.getContext(), textColorId));
        }

    }

    /**
     * Offline devices get the blur view on top, while online ones hide it and raise the caching
     * image instead.
     */
    public void showBlurView() {
        if (device.isOnline()) {
            mBlurView1.setVisibility(View.GONE);
            LayoutUtils.bringViewToFront(mImgCaching1);
        } else {
            mBlurView1.setVisibility(View.VISIBLE);
            LayoutUtils.bringViewToFront(mBlurView1);
        }
    }

    /**
     * Toggles the preview loading indicator, skipped when the view is unbound.
     */
    public void showLoading(boolean visible) {
        if (mPreviewLoadingImg != null) {
            mPreviewLoadingImg.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Callback for drags; both callers in this holder pass the card container as the view.
     */
    public interface OnCameraItemClickListener {

        void onDrag(View view);

    }
}
