/*
 * Shows one camera row: bindDevice stores the CameraDevice and wires up the name, taps, long-press
 * drag, share icon, online status and buy-plan button. The stored device is used by later calls,
 * so bindDevice must come first. loadCacheImage, showBlurView, updateP2pState and the visibility
 * setters are then driven from outside as the preview state changes. Preference flags and the
 * preview setting are read once in the constructor, so a changed setting reaches only holders
 * built afterwards. Images load through the RequestManager passed in, with overlay views raised
 * over them by LayoutUtils.
 */
package com.galtaza.demo2.views.holder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.context.CameraContext;
import com.galtaza.demo2.models.device.CameraDevice;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.SmartDeviceUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.melretro.P2pClient;
import com.utils.AppUtils;
import com.utils.CaptureUtils;

import java.io.File;

public class CameraViewHolder extends SmartDeviceViewHolder {

    @BindView(R.id.share_status_img_1)
    public ImageView shareStatusImg1;

    @BindView(R.id.text_cache_time_1)
    public TextView mTextCacheTime1;

    @BindView(R.id.img_preview_loading_1)
    public ProgressBar mImgPreviewLoading1;

    @BindView(R.id.layout_device_pager_status_1)
    public View mDevStatusView1;

    @BindView(R.id.text_device_pager_status_1)
    public TextView mDevStatusText1;

    @BindView(R.id.img_device_pager_status_1)
    public ImageView mDevStatusImg1;

    @BindView(R.id.btn_buy_plan)
    public TextView mBtnBuyPlan;

    @BindView(R.id.blur_view_1)
    public View mBlurView1;
    @BindView(R.id.relativelayout_device_pager_1_container)
    public View mContainer1;
    @BindView(R.id.surfaceview_device_pager_1)
    public SurfaceView mSurfaceView1;
    @BindView(R.id.imageview_device_pager_setting_1)
    public ImageView mSettingImageView1;
    @BindView(R.id.textview_device_pager_name_1)
    public TextView mNameTextView1;
    @BindView(R.id.img_caching_1)
    public ImageView mImgCaching1;
    @BindView(R.id.layout_preview_1)
    public View mLayoutPreview1;
    @BindView(R.id.text_p2p_status_1)
    public TextView mTextP2pStatus1;
    @BindView(R.id.rightBottomMenuContainer_1)
    public View mRightBottomMenu1;

    private boolean previewEnabled;
    private boolean debugInfoEnabled;

    private boolean ignoreOfflineStatus;
    private boolean primaryVideoOnly;

    private CameraDevice device;
    private RequestManager requestManager;
    private OnCameraItemClickListener cameraItemClickListener;

    /**
     * Reads the settings from the app-wide context rather than the row's; each flag defaults to
     * false when its key is absent.
     */
    public CameraViewHolder(@NonNull View itemView, RequestManager requestManager) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.requestManager = requestManager;

        Context context = AppApplication.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);

        ignoreOfflineStatus = preferences.getBoolean("boolean_ignore_offline_status", false);
        primaryVideoOnly = preferences.getBoolean("boolean_primary_video_only", false);
        previewEnabled = SettingUtils.isPreviewEnabled(context);
        debugInfoEnabled = preferences.getBoolean("Show_debug_info", false);
    }

    /**
     * SmartDeviceUtils.isStatusOnline decides both the dot and the text colour, so the two agree;
     * a null device always gets the red dot.
     */
    private void updateStatusViews() {
        boolean currentStatusOnline = SmartDeviceUtils.isStatusOnline(device);

        //Update device status image on the right top
        if (mDevStatusImg1 != null) {
            if (device != null && currentStatusOnline) {
                mDevStatusImg1.setImageResource(R.drawable.circle_green_radius);
            } else {
                mDevStatusImg1.setImageResource(R.drawable.circle_red_radius);
            }
        }

        //Update device status text on the right top
        if (mDevStatusText1 != null) {
            String statusText = SmartDeviceUtils.getDeviceStatusText(device);
            mDevStatusText1.setText(statusText);

            int statusTextColor;
            if (currentStatusOnline) {
                statusTextColor = AndroidApplication.getIntColor(mDevStatusText1.getContext(), R.color.green);
            } else {
                statusTextColor = AndroidApplication.getIntColor(mDevStatusText1.getContext(), R.color.red);
            }

            mDevStatusText1.setTextColor(statusTextColor);
        }
    }

    /**
     * Update all views related to device here
     */
    private void bindDeviceViews() {
        //Item container
        mContainer1.setVisibility(View.VISIBLE);
        mRightBottomMenu1.setVisibility(View.VISIBLE);

        //Name
        mNameTextView1.setText(device.getName());
        // Taps go to the inherited mItemClickListener, which is read at tap time together with the
        // device field, so a rebound holder reports its current device.
        mContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClickDevice(device);
                }
            }
        });

        //Setting button
        mSettingImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClickDeviceSetting(device);
                }
            }
        });
        // Returning true marks the long press as handled, so the container's click listener does
        // not also fire when the finger lifts. True is returned even when no camera listener is
        // set.
        mContainer1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (cameraItemClickListener != null) {
                    cameraItemClickListener.onDrag(v);
                }
                return true;
            }
        });

        shareStatusImg1.setVisibility(device.isShared() ? View.VISIBLE : View.GONE);

        //Device status
        updateStatusViews();

        // CameraUtils decides from the device info alone whether the buy-plan button shows; the
        // click handler is attached either way.
        if (!CameraUtils.shouldShowBuyPlanInDashboard(device.getDeviceInfo())) {
            mBtnBuyPlan.setVisibility(View.GONE);
        } else {
            mBtnBuyPlan.setVisibility(View.VISIBLE);
        }
        mBtnBuyPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraItemClickListener != null) {
                    cameraItemClickListener.onClickBuyPlan(device);
                }
            }
        });
    }

    /**
     * Must run before loadCacheImage and showBlurView, which both read the stored device.
     */
    public void bindDevice(CameraDevice device) {
        //Camera
        this.device = device;
        bindDeviceViews();
    }

    //Update cache image immediately for all cache images
    public void loadCacheImage() {
        String deviceId = device.getDeviceId();

        ImageView bgCaching = mImgCaching1;
        ImageView imgSettings = mSettingImageView1;
        ImageView imgShare = shareStatusImg1;
        TextView textName = mNameTextView1;
        TextView textP2pStatus = mTextP2pStatus1;

        TextView textCacheTime = mTextCacheTime1;
        ProgressBar imgLoadingPreview = mImgPreviewLoading1;
        View layoutDevStatus = mDevStatusView1;
        TextView textDevStatus = mDevStatusText1;
        View view = mRightBottomMenu1;
        TextView btnBuyPlan = mBtnBuyPlan;

        Context context = AppApplication.getAppContext();
        // CaptureUtils derives the cache path from the device id. Whether the file exists decides
        // between the cached snapshot with its age label and a default image for that device id.
        File cacheFile = new File(CaptureUtils.getCacheImagePath(context, deviceId));

        // The target size is half the x size from getDeviceSize, so 1080 gives 540; integer
        // division drops the remainder, so 1081 also gives 540.
        int requiredSize = AndroidApplication.getDeviceSize().x / 2;
        if (cacheFile.exists()) {
            if (bgCaching != null) {
                bgCaching.setVisibility(View.VISIBLE);
                AppUtils.loadImageSquareCrop(requestManager, cacheFile, bgCaching, requiredSize);
            }

            if (textCacheTime != null) {
                textCacheTime.setVisibility(View.VISIBLE);
                textCacheTime.setText(StringUtils.getCacheTimeString(context, cacheFile));
            }
        } else {
            if (bgCaching != null) {
                bgCaching.setVisibility(View.VISIBLE);

                //Make sure progressbar is on top of imageview
                LayoutUtils.bringViewToFront(imgLoadingPreview);

                AppUtils.loadImageSquareCrop(requestManager, LayoutUtils.getImageResourceDefault(deviceId), bgCaching, requiredSize);
            }

            if (textCacheTime != null) {
                // INVISIBLE rather than GONE keeps the time label's space in the layout.
                textCacheTime.setVisibility(View.INVISIBLE);
            }
        }

        //Make sure these views are always on top
        LayoutUtils.bringViewToFront(textP2pStatus);
        LayoutUtils.bringViewToFront(imgSettings);
        LayoutUtils.bringViewToFront(imgShare);
        LayoutUtils.bringViewToFront(textName);
        LayoutUtils.bringViewToFront(btnBuyPlan);
        LayoutUtils.bringViewToFront(imgLoadingPreview);
        LayoutUtils.bringViewToFront(view);

        // These views are raised after the image view has been made visible and its load started,
        // so the labels, menu, spinner and status views stay over the snapshot; the status views
        // are raised last.
        LayoutUtils.bringViewToFront(textCacheTime);

        //Make sure device status views are also always on top
        LayoutUtils.bringViewToFront(layoutDevStatus);
        LayoutUtils.bringViewToFront(textDevStatus);
    }

    /**
     * Hiding uses GONE, so these setters also remove the view's space from the layout.
     */
    public void setCacheImageVisible(boolean visible) {
        mImgCaching1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This listener is separate from the item listener; with none set, long presses are still
     * consumed and buy-plan taps do nothing.
     */
    public void setCameraItemClickListener(OnCameraItemClickListener cameraItemClickListener) {
        this.cameraItemClickListener = cameraItemClickListener;
    }

    public void setImgLoadingVisible(boolean visible) {
        mImgPreviewLoading1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPreviewStatusVisible(boolean visible) {
        mTextP2pStatus1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the blur overlay based on the device's online status
     */
    public void showBlurView() {
        // The online check uses the same helper as the status views, so the blur agrees with the
        // red or green status for the bound device.
        if (SmartDeviceUtils.isStatusOnline(device)) {
            //View preview
            mBlurView1.setVisibility(View.GONE);

            //Bring p2p preview image on top of blurview
            LayoutUtils.bringViewToFront(mImgCaching1);
        } else {
            //Blur preview
            mBlurView1.setVisibility(View.VISIBLE);

            //Make sure blur view will stick on top of p2p preview image
            LayoutUtils.bringViewToFront(mBlurView1);
        }
    }

    /**
     * Replaces the age label's text without changing its visibility.
     */
    public void updateCacheTime(String cacheTime) {
        mTextCacheTime1.setText(cacheTime);
    }

    public void updateP2pState(String p2pText, CameraContext cameraContext) {
        // The status text is always updated, but it is shown only if debug info was enabled when
        // this holder was built.
        mTextP2pStatus1.setText(p2pText);

        setPreviewStatusVisible(debugInfoEnabled);

        // When live preview is on both app-wide and for this camera, the spinner is left as it is.
        // Otherwise it is hidden once the camera's P2pClient exists and reports valid. For
        // example, previewEnabled true with the camera's preview off and a valid client hides the
        // spinner.
        boolean enableLive = previewEnabled && cameraContext.isPreviewEnabled();
        if (enableLive) {
            return;
        }

        P2pClient p2pClient = (P2pClient) cameraContext.getP2pClient();
        if (p2pClient != null && p2pClient.isValid()) {
            setImgLoadingVisible(false);
        }
    }

    /**
     * Camera-only callbacks, kept apart from the shared item listener: onDrag receives the
     * long-pressed container view, and onClickBuyPlan receives the bound device.
     */
    public interface OnCameraItemClickListener {
        void onDrag(View v);

        void onClickBuyPlan(SmartDevice device);
    }
}
