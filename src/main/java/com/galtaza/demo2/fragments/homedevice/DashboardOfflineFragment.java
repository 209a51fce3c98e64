/*
 * Runs the offline-mode dashboard. It shows one primary device in a 16:9 banner and every other
 * device as a tile in a two-column grid. The presenter delivers cached device lists through
 * showCachedDeviceList and updateStatusOfCachedDeviceList. The fragment keeps only offline-capable
 * devices, sorts them by the cached order and picks the primary. It builds a
 * CameraPreviewOfflineContext per remaining device, redraws the banner and starts a local scan
 * whose results return through the status update. Those methods share deviceList, previewContexts,
 * primaryDevice and primaryDeviceId. Camera setup first passes through
 * checkConnectToValidNetworkBeforeSetup, which may run a background Wi-Fi check and then call
 * itself again.
 */
package com.galtaza.demo2.fragments.homedevice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.login.RegisterAppPresenter;
import com.galtaza.demo2.activities.login.RegisterAppView;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingDialogFragment;
import com.galtaza.demo2.models.CameraPreviewOfflineContext;
import com.galtaza.demo2.models.NameAndSecurity;
import com.galtaza.demo2.models.OfflineDevice;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.TrackingWifiPreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CacheManager;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.views.adapters.DeviceOfflineAdapter;
import com.galtaza.demo2.views.adapters.SliderAdapter;
import com.galtaza.demo2.views.customs.WrapContentViewPager;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.orhanobut.logger.Logger;
import com.utils.CaptureUtils;
import com.utils.DeviceCap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class DashboardOfflineFragment extends ButterKnifeFragment implements DashboardOfflineView
        , RegisterAppView, DeviceOfflineAdapter.OnClickItemListener, DeviceOfflineAdapter.OnDrawTutorialListener,
        ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the location settings screen, opened with startActivityForResult in
     * requestLocationEnabled; onActivityResult routes on it.
     */
    private static final int REQUEST_LOCATION_ENABLED = 1;
    /**
     * Request code for the runtime location permission; both onActivityResult and
     * onRequestPermissionsResult route on it.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 2;

    @BindView(R.id.indicator_device_banner) CircleIndicator mBannerCircleIndicator;
    @BindView(R.id.viewpager_device_banner) WrapContentViewPager mBannerViewPager;
    @BindView(R.id.camera_list) RecyclerView mCameraRecyclerView;
    @BindView(R.id.layout_banner_preview) View mLayoutBannerPreview;
    @BindView(R.id.img_empty_device) View mEmptyImage;
    @BindView(R.id.img_primary_device) ImageView mImgBannerDev;
    @BindView(R.id.img_banner_loading) ProgressBar mImgBannerLoading;
    /**
     * Also looked up by hand in onCreateView and set to null in onDestroyView, so code after the
     * view is gone must not use it.
     */
    @BindView(R.id.surfaceview_banner_device) SurfaceView mSurfaceBannerPreview;
    @BindView(R.id.swiperefreshlayout_device) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.blur_view) View mBlurView;
    @BindView(R.id.text_primary_device_name) TextView mTextPrimDevName;
    @BindView(R.id.main_share_img) ImageView mMainShareImg;
    @BindView(R.id.text_banner_p2p_status) TextView mTextBannerP2pStatus;
    @BindView(R.id.img_primary_power) View mImgPrimPower;
    @BindView(R.id.rightBottomMenuContainerMain) View mRightBottomMenuContainer;
    @BindView(R.id.img_primary_notification) View mImgPrimNotification;
    @BindView(R.id.img_primary_device_setting) View mImgSetting;
    @BindView(R.id.text_primary_cache_time) TextView mTextPrimaryCacheTime;
    @BindView(R.id.text_banner_dev_status) TextView mPrimDevStatusText;
    @BindView(R.id.img_banner_dev_status) ImageView mPrimDevStatusImg;
    @BindView(R.id.layout_banner_dev_status) View mPrimDevStatusView;
    @BindView(R.id.youtube_view_introduction) View mYoutubeFragmentContainer;

    /**
     * Set only by loadUserInfoSuccess; while null, isOwnedByCurrentUser treats any device that
     * names an owner as not owned.
     */
    private UserInfo currentUser;
    /**
     * Created in onCreate and set to null in onDestroy; it outlives the view, so a recreated view
     * reuses the same adapter.
     */
    DeviceOfflineAdapter deviceAdapter;
    private SliderAdapter bannerAdapter;
    /**
     * Raw list of OfflineDevice in display order, including the primary device; each assignment
     * replaces it with a new ArrayList copy.
     */
    private List deviceList;
    /**
     * One CameraPreviewOfflineContext per non-primary device; this same list instance is what
     * setItems hands to the adapter, and stopAllPreviews empties it in place.
     */
    private List previewContexts;
    /**
     * Set in onStop and consumed in onStart, so only a restart, not the first start, redraws the
     * banner.
     */
    private boolean wasStopped;

    private DashboardOfflinePresenter presenter;
    private RegisterAppPresenter registerPresenter;
    private Handler uiHandler;
    /**
     * At most one check is kept here; startWifiVerification cancels an unfinished one before
     * replacing it, and cancelWifiCheck clears it.
     */
    private AsyncTask<Void, Void, Void> wifiCheckTask;
    private LoadingDialogFragment checkingWifiDialog;
    private OfflineDevice primaryDevice;
    private SharedPreferences settingsPrefs;
    /**
     * Starts as the id saved under "String_primary_camera_udid", is overwritten whenever a primary
     * is chosen, and becomes "" after an empty list.
     */
    private String primaryDeviceId;

    /**
     * Its callbacks are removed from delayHandler in onDestroyView.
     */
    Runnable pendingRunnable;

    /**
     * Built when the fragment object is constructed, so it posts to the looper of the constructing
     * thread.
     */
    private Handler delayHandler = new Handler();

    /**
     * Built once on the first failed switch and reused afterwards, so repeated failures show the
     * same dialog instance.
     */
    private DialogFragment onlineModeDialog = null;

    /**
     * On failure the intro container is hidden; on success a video is cued only for a fresh
     * player, so a restored player keeps whatever it had loaded.
     */
    private YouTubePlayer.OnInitializedListener youtubeInitListener = new YouTubePlayer.OnInitializedListener() {
        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            Log.d("AppLog", "YouTube Player onInitializationFailure, error: " + result);
            hideYoutubeContainer();
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
            Log.d("AppLog", "YouTube Player onInitializationSuccess wasRestored? " + wasRestored);
            // cueVideo loads the video without starting playback.
            if (!wasRestored) {
                player.cueVideo("kcZZUlC4KMk");
            }
        }
    };

    public static DashboardOfflineFragment newInstance() {
        return new DashboardOfflineFragment();
    }

    private void refreshOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Null device gives false; a device with no owner name counts as owned; otherwise the owner
     * must equal the loaded user's name exactly (case-sensitive), and it is false while no user is
     * loaded.
     */
    private boolean isOwnedByCurrentUser(OfflineDevice data) {
        if (data == null) {
            return false;
        }

        if (data.getOwnerUsername() == null) {
            return true;
        }

        if (currentUser != null && data.getOwnerUsername().equals(currentUser.getUserName())) {
            return true;
        }
        return false;
    }

    /**
     * Asks the presenter for the cached list; the answer arrives later through
     * showCachedDeviceList, updateStatusOfCachedDeviceList or updateEmptyDeviceList.
     */
    private void loadCachedDevices() {
        presenter.loadOfflineDevicesFromCache();
    }

    /**
     * Fills the banner from the primary device's cached snapshot file if one exists, otherwise
     * from a default image chosen by device id. Then it layers the overlays and hands the snapshot
     * path, or "" when there is none, to presenter.drawBanner.
     */
    private void drawBannerPreview() {
        String cacheImagePath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), primaryDeviceId);

        //check if exist or not
        File cacheImageFile = new File(cacheImagePath);

        LayoutUtils.bringViewToFront(mLayoutBannerPreview);

        if (cacheImageFile.exists()) {
            if (mImgBannerDev != null) {
                mImgBannerDev.setVisibility(View.VISIBLE);
                // Both Glide caches are skipped so a snapshot rewritten at the same path is read
                // from disk again instead of showing a stale copy.
                RequestOptions options = new RequestOptions().centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);
                Glide.with(this).load(cacheImageFile).apply(options).into(mImgBannerDev);
            }
            if (mTextPrimaryCacheTime != null) {
                mTextPrimaryCacheTime.setVisibility(View.VISIBLE);
                mTextPrimaryCacheTime.setText(StringUtils.getCacheTimeString(AppApplication.getAppContext(), cacheImageFile));
            }
        } else {
            LayoutUtils.bringViewToFront(mImgBannerLoading);
            // Update image view
            if (mImgBannerDev != null) {
                mImgBannerDev.setVisibility(View.VISIBLE);
                // The id may be null here when no primary is set, and getImageResourceDefault
                // receives it as is.
                String regId = (primaryDevice != null) ? primaryDevice.getDeviceId() : null;
                RequestOptions options = new RequestOptions().centerCrop();
                Glide.with(this).load(LayoutUtils.getImageResourceDefault(regId)).apply(options).into(mImgBannerDev);
            }
            if (mTextPrimaryCacheTime != null) {
                mTextPrimaryCacheTime.setVisibility(View.VISIBLE);
            }
            // Emptied so presenter.drawBanner learns that no snapshot file exists for the primary
            // device.
            cacheImagePath = "";
        }

        // Each call raises a view above its siblings, so later calls end higher; the status text,
        // raised last, sits on top of everything raised before it.
        LayoutUtils.bringViewToFront(mTextPrimDevName);
        LayoutUtils.bringViewToFront(mMainShareImg);
        LayoutUtils.bringViewToFront(mTextBannerP2pStatus);
        LayoutUtils.bringViewToFront(mImgBannerLoading);
        LayoutUtils.bringViewToFront(mTextPrimaryCacheTime);
        LayoutUtils.bringViewToFront(mImgPrimNotification);
        LayoutUtils.bringViewToFront(mImgPrimPower);
        LayoutUtils.bringViewToFront(mRightBottomMenuContainer);
        LayoutUtils.bringViewToFront(mPrimDevStatusImg);
        LayoutUtils.bringViewToFront(mPrimDevStatusView);
        LayoutUtils.bringViewToFront(mPrimDevStatusText);

        presenter.drawBanner(cacheImagePath);
    }

    /**
     * Handler use when user click on a device.
     */
    private void handleDeviceClick(OfflineDevice data) {
        // Invalid data
        if (data == null) {
            return;
        }

        // Devices not found on the local network are ignored; only local ones open the detail
        // screen.
        if (!data.isInLocal()) {
            return;
        }

        Log.d("AppLog", "On offline device clicked: " + data.getName()
                + ", regId: " + data.getDeviceId());

        presenter.showDetail(data);
    }

    private void openWifiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * MainOfflineActivity answers a turn itself: the banner, sized in pixels from the screen's width
     * when the view is made, is sized again for the turned screen.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeBannerViews();
    }

    /**
     * Takes the part of the setting icon visible on screen, in window coordinates, so the
     * presenter can place its hint over it.
     */
    private void drawSettingHint() {
        Rect viewRect = new Rect();
        int[] location = new int[2];
        mImgSetting.getLocationOnScreen(location);
        mImgSetting.getGlobalVisibleRect(viewRect);

        presenter.drawPrimarySettingHint(viewRect);
    }

    /**
     * Sizes the surface, banner image, preview layout and slider to the screen width and a 16:9
     * height taken from that width. The views' own current sizes play no part.
     */
    private void resizeBannerViews() {
        int w = mSurfaceBannerPreview.getWidth();
        int h = mSurfaceBannerPreview.getHeight();

        int screenWidth = AndroidApplication.getDeviceSize().x;
        int screenHeight = AndroidApplication.getDeviceSize().y;

        ViewGroup.LayoutParams layoutParams;

        layoutParams = mSurfaceBannerPreview.getLayoutParams();

        layoutParams.width = screenWidth;
        // Example: a width of 1080 gives 1080 / 16 * 9 = 607.5, truncated to 607 pixels.
        int bannerHeight = (int) (screenWidth / 16f * 9f);
        layoutParams.height = bannerHeight;
        mSurfaceBannerPreview.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams bannerImageParams = mImgBannerDev.getLayoutParams();
        bannerImageParams.width = screenWidth;
        bannerImageParams.height = bannerHeight;
        mImgBannerDev.setLayoutParams(bannerImageParams);

        ViewGroup.LayoutParams layoutPreviewParams = mLayoutBannerPreview.getLayoutParams();
        layoutPreviewParams.width = screenWidth;
        layoutPreviewParams.height = bannerHeight;
        mLayoutBannerPreview.setLayoutParams(layoutPreviewParams);

        ViewGroup.LayoutParams bannerViewPagerParams = mBannerViewPager.getLayoutParams();
        bannerViewPagerParams.width = screenWidth;
        bannerViewPagerParams.height = bannerHeight;
        mBannerViewPager.setLayoutParams(bannerViewPagerParams);
    }

    /**
     * Setup primary device view.
     */
    private void refreshPrimaryDeviceView() {
        // This fragment has been destroyed
        if (getView() == null) {
            Log.d("AppLog", "setupPrimaryDeviceView, view has been destroyed");
            return;
        }
        // Have primary device
        if (primaryDevice != null) {
            // Set id
            primaryDeviceId = primaryDevice.getDeviceId();
            Log.d("AppLog", "Show offline device list, found primary camera: " + primaryDeviceId);
            /*
             *  Hide youtube view, because we have primary device
             */
            if (mYoutubeFragmentContainer != null) {
                mYoutubeFragmentContainer.setVisibility(View.GONE);
            }
            /*
             *  Hide empty view because we have primary device
             */
            hideEmptyImage();
            /*
             * Setup frontCamera
             * 1. Show preview layout
             * 2. Right button container
             * 3. Hide Slider banner
             * 4. Hide page controller
             * 5. Set name
             * 6. Setup image view share device > show or hide depend on owner.
             * 7. Check Lan status, not in local > show blur.
             */
            if (mLayoutBannerPreview != null) {
                mLayoutBannerPreview.setVisibility(View.VISIBLE);
            }

            if (mRightBottomMenuContainer != null) {
                mRightBottomMenuContainer.setVisibility(View.VISIBLE);
            }

            if (mBannerViewPager != null) {
                mBannerViewPager.setVisibility(View.GONE);
            }

            if (mBannerCircleIndicator != null) {
                mBannerCircleIndicator.setVisibility(View.GONE);
            }

            if (mTextPrimDevName != null) {
                mTextPrimDevName.setText(primaryDevice.getName());
            }

            if(mMainShareImg != null) {
                // The share badge appears only when the device names an owner who is not the
                // loaded user, or when no user has been loaded yet.
                if (primaryDevice.getOwnerUsername() != null && !isOwnedByCurrentUser(primaryDevice)) {
                    mMainShareImg.setVisibility(View.VISIBLE);
                    mMainShareImg.bringToFront();
                }
                else {
                    mMainShareImg.setVisibility(View.GONE);
                }
            }
            //blur if device is offline
            setBlurVisibility(primaryDevice.isInLocal());

            drawBannerPreview();
            // Only the still image is shown offline, so the surface and the spinner that
            // drawBannerPreview raised are hidden right after drawing.
            mSurfaceBannerPreview.setVisibility(View.GONE);
            if (mImgBannerLoading != null) {
                mImgBannerLoading.setVisibility(View.GONE);
            }
            //hide p2p status
            if (mTextBannerP2pStatus != null) {
                mTextBannerP2pStatus.setVisibility(View.GONE);
            }
            hidePowerButton();

            updateStatusIndicator();

            // Must come after the banner is laid out above, since it reads the setting icon's
            // current on-screen rectangle.
            drawSettingHint();

        }
        // no primary device
        else {
            // This branch uses the views without null checks, so it relies on the view existing,
            // which the getView guard above ensures.
            mYoutubeFragmentContainer.setVisibility(View.GONE);
            showEmptyImage();
            mLayoutBannerPreview.setVisibility(View.INVISIBLE);
            mRightBottomMenuContainer.setVisibility(View.GONE);
            mBannerViewPager.setVisibility(View.GONE);
            mBannerCircleIndicator.setVisibility(View.GONE);
            mMainShareImg.setVisibility(View.GONE);
        }
    }

    /**
     * Receives isInLocal from its callers: true removes the blur and raises the banner image,
     * false shows the blur.
     */
    private void setBlurVisibility(boolean isOnline){
        if(isOnline) {
            if(mBlurView != null) {
                mBlurView.setVisibility(View.GONE);
            }
            LayoutUtils.bringViewToFront(mImgBannerDev);
        }
        else {
            if(mBlurView != null) {
                mBlurView.setVisibility(View.VISIBLE);
            }
            // The menu is raised first and the blur last, so the blur ends above both the menu
            // container and the banner image.
            LayoutUtils.bringViewToFront(mRightBottomMenuContainer);
            LayoutUtils.bringViewToFront(mBlurView);
        }
    }
    /**
     * Show dialog notify something wrong with wifi.
     */
    private void showWifiErrorDialog(int msgID) {
        String strUserDecide = AndroidApplication.getStringResource(R.string.open_wifi_settings_label);
        String strAppExit = AndroidApplication.getStringResource(R.string.cancel_label);
        // The dialog cannot be cancelled, so it closes only through one of its two buttons; the
        // positive one opens the system Wi-Fi settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Simple_Theme);

        builder.setMessage(AndroidApplication.getStringResource(msgID))
                .setPositiveButton(strUserDecide, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        openWifiSettings();
                    }
                })
                .setNegativeButton(strAppExit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);

        Dialog dialog = builder.create();
        // Any exception from show is swallowed, so the dialog may simply not appear.
        try {
            dialog.show();
        }
        catch (Exception ignored){
        }
    }

    /**
     * Show dialog asking user to grant location permission.
     */
    private void showLocationPermissionDialog() {
        String strUserDecide = AndroidApplication.getStringResource(R.string.setting_label);
        String strAppExit = AndroidApplication.getStringResource(R.string.cancel_label);
        String message = AndroidApplication.getStringResource(R.string.location_permission_required_msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message)
                .setPositiveButton(strUserDecide, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The outcome arrives in onRequestPermissionsResult with
                        // REQUEST_LOCATION_PERMISSION.
                        AndroidFrameworkUtils.requestLocationPermission(DashboardOfflineFragment.this, REQUEST_LOCATION_PERMISSION);
                    }
                })
                .setNegativeButton(strAppExit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Log.d("AppLog", "User cancel Location Permission dialog");
                    }
                })
                .setCancelable(false);

        Dialog dialog = builder.create();
        try {
            dialog.show();
        }
        catch (Exception ignored){

        }
    }

    /**
     * Hide power button.
     */
    private void hidePowerButton() {
        if(mImgPrimPower !=null) {
            mImgPrimPower.setVisibility(View.GONE);
        }
    }

    /**
     * Update the primary device's status indicator.
     */
    private void updateStatusIndicator() {
        // Dereferences primaryDevice without a check; it is called only from the branch of
        // refreshPrimaryDeviceView where a primary exists.
        if (primaryDevice.isInLocal()) {
            if(mPrimDevStatusImg != null) {
                mPrimDevStatusImg.setImageResource(R.drawable.circle_green_radius);
            }

            if(mPrimDevStatusText != null) {
                mPrimDevStatusText.setText(R.string.online_label);
                mPrimDevStatusText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.green));
            }
        } else {
            if(mPrimDevStatusImg != null) {
                mPrimDevStatusImg.setImageResource(R.drawable.circle_red_radius);
            }

            if(mPrimDevStatusText != null) {
                mPrimDevStatusText.setText(R.string.offline_label);
                mPrimDevStatusText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.red));
            }
        }
    }

    /**
     * Cancels any unfinished check, then runs a new one on the thread pool. The check records the
     * current Wi-Fi network's BSSID, frequency, signal level and security in
     * TrackingWifiPreferences. A loading dialog covers the run, and unless the task was cancelled
     * the network check then runs again.
     */
    private void startWifiVerification() {
        if (wifiCheckTask != null && wifiCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
            wifiCheckTask.cancel(true);
        }
        wifiCheckTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    WifiManager wifiManager = AppApplication.getWifiManager();
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String currentSSID = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());
                    int waitCounter = 0;
                    int maxWaitCounter = 10;
                    // With no SSID yet, the task polls once a second for up to 10 tries, about ten
                    // seconds, stopping early when cancelled or when an SSID appears.
                    if (TextUtils.isEmpty(currentSSID)) {
                        while (waitCounter < maxWaitCounter) {
                            try {
                                if (isCancelled()) {
                                    Log.d("AppLog", "Check wifi task was canceled.");
                                    return null;
                                }
                                // Waiting on the task object serves as a timed sleep that needs
                                // its monitor; cancel(true) interrupts it, and the catch below
                                // then leaves the loop.
                                synchronized (this) {
                                    this.wait(1000);
                                }
                                wifiInfo = wifiManager.getConnectionInfo();
                                currentSSID = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());
                                if (!TextUtils.isEmpty(currentSSID)) {
                                    break;
                                }
                                if (waitCounter >= maxWaitCounter) {
                                    Log.d("AppLog", "Could not get current connection wifi info. STOP.");
                                    return null;
                                }
                                Log.d("AppLog", "Could not get current connection wifi info. Retry: " + waitCounter);
                                waitCounter++;
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                    // Nothing is recorded while the phone is on a camera's own network.
                    if (SetupUtils.isCameraSsid(currentSSID)) {
                        Log.d("AppLog", "Camera or doorbell ssid. Stop. SSID=" + currentSSID);
                        return null;
                    }
                    // Scan to find the details of the current wifi
                    List<ScanResult> scanResults = null;
                    // After a scan starts, the task waits 3 seconds before reading results; if the
                    // scan does not start, nothing is recorded.
                    if (wifiManager.startScan()) {
                        synchronized (this) {
                            try {
                                this.wait(3000);
                            } catch (InterruptedException e) {
                                // do nothing
                            }
                        }

                        scanResults = wifiManager.getScanResults();
                    } else {
                        Log.d("AppLog", "Start scan fail.");
                    }
                    if (scanResults != null && !scanResults.isEmpty()) {
                        for (ScanResult result : scanResults) {
                            // The first scan result whose unquoted SSID matches is stored, so
                            // among several access points with one name only the first listed
                            // counts.
                            if (currentSSID.equals(NetworkUtils.convertToNoQuotedString(result.SSID))) {
                                TrackingWifiPreferences wifiPrefs = new TrackingWifiPreferences();
                                String capabilities = NameAndSecurity.getScanResultSecurity(result.capabilities);
                                int frequency = result.frequency;
                                int quality = result.level;
                                String bssid = result.BSSID;
                                Log.i("AppLog", "Receive current connected wifi info: ssid=" + currentSSID + " - bssid=" + bssid + " - frequency="
                                        + frequency + " - level=" + quality + " capabilities=" + capabilities);
                                wifiPrefs.putCurrentSetupSSID(currentSSID);
                                wifiPrefs.putCurrentSetupBSSID(bssid);
                                wifiPrefs.putCurrentSetupFrequency(frequency);
                                wifiPrefs.putCurrentSetupWifiQuality(quality);
                                wifiPrefs.putCurrentSetupWifiSecurityType(capabilities);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e("Get wifi info exception: " + e.toString());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showCheckingWifiDialog();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissCheckingWifiDialog();
                // Re-running the check lets it see the details just stored for the current
                // network.
                if (!isCancelled()) {
                    checkConnectToValidNetworkBeforeSetup();
                    Log.d("AppLog", "Check wifi task was canceled.");
                }
            }
        };
        Log.d("AppLog", "Start verify wifi process");
        wifiCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reorder device list via cached order.
     *
     * @param deviceList - current online device list.
     */
    private void applyDeviceOrder(List deviceList) {
        Log.d("AppLog", "Apply device order");
        if (deviceList != null && deviceList.size() > 0) {
            // Load cached device order
            List<String> orderList = CacheManager.loadSmartDeviceOrderList();
            if (orderList != null && !orderList.isEmpty()) {
                int i = 0;
                while (i < orderList.size()) {
                    int oldPos = indexOfDevice(deviceList, orderList.get(i));
                    if (oldPos > -1) {
                        Collections.swap(deviceList, i, oldPos);
                        i++;
                    } else {
                        orderList.remove(i);// don't increase index
                    }
                }
            }
        }
    }

    /**
     * Nulls the field after cancelling, so the next startWifiVerification builds a fresh task.
     */
    private void cancelWifiCheck() {
        if (wifiCheckTask != null) {
            wifiCheckTask.cancel(true);
        }
        wifiCheckTask = null;
    }

    /**
     * Turns off the favorite stream and stops each context's preview, then empties the shared
     * list; null entries are skipped.
     */
    private void stopAllPreviews() {
        if (previewContexts != null) {
            for (Object o : previewContexts) {
                CameraPreviewOfflineContext context = (CameraPreviewOfflineContext) o;
                if (context == null) {
                    continue;
                }
                // Disable favorite stream.
                context.setFavoritePreview(false);

                // Stop preview.
                context.stopPreview();
            }

            previewContexts.clear();
        }
    }

    @OnClick(R.id.img_primary_device_setting)
    public void onPrimaryDeviceSettingClick() {
    }

    @OnClick(R.id.img_check_online)
    public void onCheckOnlineClick() {
        presenter.checkOnlineMode();
    }

    @OnClick(R.id.layout_banner_preview)
    public void onPrimaryLayoutClick() {
        // Uses the same path as a tile tap, so a null primary or one not on the local network does
        // nothing.
        handleDeviceClick(primaryDevice);
    }

    /*
    * Creating Drag Event Listener for the banner preview layout
    * */
    private View.OnDragListener createDragListener() {
        // Returns true for every event so the banner keeps receiving the drag through to the drop.
        // On drop it reads the tile position from the first clip item's Intent and swaps that
        // tile's device with the primary. It then saves the new primary id and redraws. Example:
        // dropping tile 1 makes its device primary and puts the old primary into tile 1.
        return new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                int action = event.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        Log.e("drag", "ACTION_DRAG_STARTED");
                        // do nothing
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.e("drag", "ACTION_DRAG_ENTERED");
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.e("drag", "ACTION_DRAG_EXITED");

                        break;
                    case DragEvent.ACTION_DROP:
                        Log.e("drag", "ACTION_DROP");
                        ClipData data = event.getClipData();
                        // getIntent returns null when the clip item carries no Intent, in which
                        // case the swap is skipped.
                        Intent dragData = data.getItemAt(0).getIntent();
                        if (dragData != null) {
                            int position = dragData.getIntExtra("position", -1);
                            if (position > -1) {
                                OfflineDevice tempDevice = primaryDevice;
                                primaryDevice = ((CameraPreviewOfflineContext) previewContexts.get(position)).getItem();
                                if (!primaryDevice.isOnline()) {
                                    mTextBannerP2pStatus.setVisibility(View.GONE);
                                }
                                ((CameraPreviewOfflineContext) previewContexts.get(position)).setItem(tempDevice);
                                deviceAdapter.notifyDataSetChanged();
                                // Update primary device settings
                                SharedPreferences.Editor editor = settingsPrefs.edit();
                                editor.putString("String_primary_camera_udid", primaryDevice.getDeviceId());
                                editor.apply();
                                refreshPrimaryDeviceView();
                            }
                        }
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        Log.e("drag", "ACTION_DRAG_LOCATION");
                        break;
                    // Falls through to the default case, which does nothing further.
                    case DragEvent.ACTION_DRAG_ENDED:
                        Log.e("drag", "ACTION_DRAG_ENDED");
                    default:
                        break;
                }

                return true;
            }
        };
    }

    /*
    * Show empty image
    * */
    private void showEmptyImage() {
        if(mEmptyImage != null) {
            mEmptyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a new list, never null, holding only devices whose id DeviceCap reports as
     * supporting offline mode; null or empty input gives an empty list.
     */
    private List filterOfflineSupported(List<OfflineDevice> currentOnlineDevices) {
        List result = new ArrayList();
        if (currentOnlineDevices != null && !currentOnlineDevices.isEmpty()) {
            for (OfflineDevice offlineDevice : currentOnlineDevices) {
                if (DeviceCap.doesSupportOfflineMode(offlineDevice.getDeviceId())) {
                    result.add(offlineDevice);
                }
            }
        }

        return result;
    }

    /**
     * Returns the first index whose device id equals udid ignoring case, e.g. "abc" matches "ABC";
     * a null or empty udid, or an empty list, yields -1.
     */
    private int indexOfDevice(List deviceList, String udid) {
        if (deviceList != null && !deviceList.isEmpty()) {
            int size = deviceList.size();
            for (int i = 0; i < size; i++) {
                OfflineDevice offlineDevice = (OfflineDevice) deviceList.get(i);
                if (!TextUtils.isEmpty(udid) && udid.equalsIgnoreCase(offlineDevice.getDeviceId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /*
    * Hide empty image
    * */
    private void hideEmptyImage() {
        if(mEmptyImage != null) {
            mEmptyImage.setVisibility(View.GONE);
        }
    }

    private void hideYoutubeContainer() {
        mYoutubeFragmentContainer.setVisibility(View.GONE);
    }

    @Override
    public void checkConnectToValidNetworkBeforeSetup() {
        if (!NetworkUtils.isOnline()) {
            Log.d("AppLog", "Could not start setup - No network");
            showWifiErrorDialog(R.string.setup_app_is_not_connected_to_network);
        } else if (NetworkUtils.isConnectedWithMobileNetwork()) {
            Log.d("AppLog", "Could not start setup - Cellular network");
            showWifiErrorDialog(R.string.setup_app_is_connect_mobile_network);
        } else if (NetworkUtils.isConnectedWithWifi()) {
            try {
                WifiInfo wifiInfo = AppApplication.getWifiManager().getConnectionInfo();
                if (NetworkUtils.isCurrentWifiChecked(wifiInfo)) {
                    if (!NetworkUtils.isCurrentWifiAcceptable()) {
                        Log.d("AppLog", "Could not start setup - 5GHz wifi");
                        showWifiErrorDialog(R.string.setup_app_is_connect_wifi_5Ghz);
                    } else {
                        presenter.setupCamera();
                    }
                } else if (wifiInfo != null && SetupUtils.isCameraSsid(NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID()))) {
                    Log.d("AppLog", "This wifi is camera SSID: " + wifiInfo.getSSID());
                    showWifiErrorDialog(R.string.setup_app_is_connect_camera_network);
                } else {
                    Log.d("AppLog", "This wifi was not verified. Start verify process.");
                    startWifiVerification();
                }
            }catch (Exception e) {
                // Any exception while reading Wi-Fi state becomes a short toast instead of a
                // dialog.
                Log.e("AppLog", e.toString());
                Toast.makeText(AppApplication.getAppContext(), R.string.setup_start_pair_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d("AppLog", "Could not start setup - Not connected with wifi");
            showWifiErrorDialog(R.string.setup_app_is_not_connected_to_network);
        }
    }

    @Override
    public void checkToShowTutor(boolean alwaysShow) {
        // Show tutorial if user never saw it
        if (deviceList != null && deviceList.size() > 0) {
            SettingPreferences settingPreferences = new SettingPreferences();
            boolean tutorialShown = settingPreferences.isShowcaseDashboardShown();
            // The tutorial has shown it before
            if (tutorialShown && !alwaysShow) {
                return;
            }
            presenter.showTutor(true);
        } else {
            Log.d("AppLog", "Empty device list, don't show tutorial");
        }
    }

    @Override
    public void directToLoginActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // CLEAR_TOP together with finishing the host activity leaves the target activity as
            // the one on screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);

            getActivity().finish();
        }
    }

    @Override
    public void directToMainActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);

            getActivity().finish();
        }
    }

    @Override
    public void dismissCheckingWifiDialog() {
        // Exceptions from dismiss are swallowed, so a dialog whose host state is already saved is
        // left as it is.
        if (checkingWifiDialog != null) {
            try{
                checkingWifiDialog.dismiss();
            }catch (Exception ignored){
            }
        }
    }

    @Override
    public void loadUserInfoSuccess(UserInfo userInfo) {
        this.currentUser = userInfo;
        // Requires deviceAdapter, which exists between onCreate and onDestroy.
        this.deviceAdapter.setCurrentUser(userInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Location service alert
        if (requestCode == REQUEST_LOCATION_ENABLED) {
            Log.d("AppLog", "onActivityResult REQUEST_LOCATION_ENABLED result, result: " + resultCode);
            presenter.checkLocationService();
        }
        // Location permission alert
        else if (requestCode == REQUEST_LOCATION_PERMISSION) {
            Log.d("AppLog", "onActivityResult REQUEST_LOCATION_PERMISSION result, result: " + resultCode);
            presenter.checkLocationPermission();
        }
    }

    @Override
    public void onClickAddDevice() {
    }

    @Override
    public void onClickDevice(OfflineDevice device) {
        handleDeviceClick(device);
    }

    @Override
    public void onClickDeviceSetting(OfflineDevice device) {
        if (device == null) {
            return;
        }
        // Ownership follows isOwnedByCurrentUser, so an ownerless device opens settings as its
        // owner.
        boolean isOwner = isOwnedByCurrentUser(device);
        presenter.showDeviceSetting(device, isOwner);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Logger.d(getClass().getSimpleName() + " onCreate");

        // Ui handler
        uiHandler = new Handler();
        // Presenter
        presenter = new DashboardOfflinePresenter();
        registerPresenter = new RegisterAppPresenter();
        // Others.
        previewContexts = new ArrayList<>();
        // Banner adapter.
        bannerAdapter = new SliderAdapter(AppApplication.getAppContext(), R.array.device_banner_images);
        // Recycler adapter
        deviceAdapter = new DeviceOfflineAdapter(getActivity(), Glide.with(this));
        // The fragment is also the adapter's tutorial-drawing listener; onDestroy clears it again.
        deviceAdapter.setOnDrawTutorialListener(this);

        settingsPrefs = getContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard_offline_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The surface view is assigned here and again by binding, and is set to null in
        // onDestroyView.
        View mRootView = inflater.inflate(R.layout.fragment_dashboard_offline, container, false);
        mSurfaceBannerPreview = mRootView.findViewById(R.id.surfaceview_banner_device);

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(getClass().getSimpleName() + " onDestroy");
        cancelWifiCheck();
        dismissCheckingWifiDialog();
        deviceAdapter.setOnDrawTutorialListener(null);
        deviceAdapter = null;
    }

    @Override
    public void onDestroyView() {
        if(mLayoutBannerPreview != null) {
            mLayoutBannerPreview.setOnDragListener(null);
        }
        if(mCameraRecyclerView != null) {
            mCameraRecyclerView.setAdapter(null);
        }

        if(mBannerViewPager != null) {
            mBannerViewPager.setAdapter(null);
        }
        super.onDestroyView();

        Logger.d(getClass().getSimpleName() + " onDestroyView");

        // Clear references
        presenter.stop();
        registerPresenter.stop();
        // Remove pending runnable
        delayHandler.removeCallbacks(pendingRunnable);
        bannerAdapter = null;
        stopAllPreviews();
        mSurfaceBannerPreview = null;
        deviceAdapter.setListener(null);
    }

    @Override
    public void onDrawCameraView(int[] drawLocation) {
        presenter.drawViewSetting(drawLocation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add-device opens nothing here; help forces the tutorial, bypassing the seen flag.
        switch (item.getItemId()) {
            case R.id.menu_add_device:
                onClickAddDevice();
                break;
            case R.id.menu_help:
                checkToShowTutor(true);
                break;
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_help);
        if (item != null) {
            if (deviceList != null && deviceList.size() > 0) {
                item.setVisible(false);
            } else {
                item.setVisible(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh local scan for status
        presenter.startLocalScanTask(deviceList);
    }

    @Override
    public void onRefreshTokenDone() {
        Log.d("AppLog", "On refresh token done, register app");
        registerPresenter.registerApp();
    }

    @Override
    public void onRegisterAppDone() {
        Log.d("AppLog", "DashboardOffline, register app done");
    }

    @Override
    public void onRegisterAppFailed() {
        Log.e("AppLog", "DashboardOffline, register app failed");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            Log.d("AppLog", "onRequestPermissionsResult: REQUEST_LOCATION_PERMISSION");
            // grantResults may be empty when the request was interrupted, which is treated as a
            // denial and answered with a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//permission granted
                // Restart set up
                startCameraSetup();
            } else {
                showToast(AndroidApplication.getStringResource(R.string.location_permission_denied_msg));
            }
        }
    }

    @Override
    public void onShareSuccess() {
        Toast.makeText(getActivity(), AndroidApplication.getStringResource(R.string.share_device_success_label),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(getClass().getSimpleName() + " onStart");
        // Refresh preview if fragment was stopped before
        if (wasStopped) {
            wasStopped = false;
            Log.d("AppLog", "DeviceFragment stopped before, restart banner preview");
            refreshPrimaryDeviceView();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(getClass().getSimpleName() + " onStop");
        wasStopped = true;
    }

    //
    // Implements MVP methods
    //

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        Logger.d(getClass().getSimpleName() + " onViewCreated");
        // The dashboard is upright; only the video screens turn the activity.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Presenter
        presenter.start(this);
        registerPresenter.start(this);
        primaryDeviceId = settingsPrefs.getString("String_primary_camera_udid", null);

        if (mLayoutBannerPreview != null) {
            mLayoutBannerPreview.setVisibility(View.VISIBLE);
        }

        mBannerViewPager.setAdapter(bannerAdapter);
        mBannerCircleIndicator.setViewPager(mBannerViewPager);

        mCameraRecyclerView.setAdapter(deviceAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mCameraRecyclerView.setLayoutManager(layoutManager);

        deviceAdapter.setUseHwDecoder(false);
        deviceAdapter.setListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        primaryDevice = null;
        mLayoutBannerPreview.setOnDragListener(createDragListener());
        mLayoutBannerPreview.bringToFront();
        loadCachedDevices();
        resizeBannerViews();
    }

    @Override
    public void requestLocationEnabled() {
        String strUserDecide = AndroidApplication.getStringResource(R.string.setting_label);
        String strAppExit = AndroidApplication.getStringResource(R.string.cancel_label);
        String message = AndroidApplication.getStringResource(R.string.location_permission_required_msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message)
                .setPositiveButton(strUserDecide, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent callSetting = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        callSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(callSetting, REQUEST_LOCATION_ENABLED);
                    }
                })
                .setNegativeButton(strAppExit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                })
                .setCancelable(false);

        Dialog dialog = builder.create();
        try {
            dialog.show();
        }
        catch (Exception ignored){

        }
    }

    @Override
    public void requestLocationPermissionRuntime() {
        showLocationPermissionDialog();
    }

    @Override
    public void showCachedDeviceList(List<OfflineDevice> currentOnlineDevices) {
        Log.d("AppLog",
                "On show cached device list, size? " + ((currentOnlineDevices != null) ? currentOnlineDevices.size() : 0));
        List actualDeviceList = filterOfflineSupported(currentOnlineDevices);
        if (actualDeviceList != null && !actualDeviceList.isEmpty()) {
            // Ordering is applied to the filtered list before it is copied into deviceList, so
            // tiles follow the cached order.
            applyDeviceOrder(actualDeviceList);
            deviceList = new ArrayList(actualDeviceList);

            // Clear existed adapter.
            stopAllPreviews();

            // Generate preview context.
            OfflineDevice device;
            // The saved id is matched only while no primary exists; once chosen, a primary stays
            // across later calls.
            if (primaryDevice == null) {
                int savedPos = indexOfDevice(deviceList, primaryDeviceId);
                if (savedPos > -1) {
                    primaryDevice = (OfflineDevice) deviceList.get(savedPos);
                }
            }
            // On the first call the device matching the id read from settings becomes primary.
            // If none matches, the first camera in the sorted list becomes primary and replaces
            // that id. On later calls the existing primary is kept and refreshed through copy.
            // The primary never gets a preview tile of its own.
            for (Object aDeviceList : deviceList) {
                device = (OfflineDevice) aDeviceList;
                // Set first discovered camera as primary camera.
                if (primaryDevice == null && DeviceCap.isCameraDevice(device.getDeviceId())) {
                    primaryDevice = device;
                    primaryDeviceId = device.getDeviceId();
                } else if (device.getDeviceId().equalsIgnoreCase(primaryDeviceId)) {
                    if (primaryDevice != null) {
                        primaryDevice.copy(device);
                    }
                } else if (!device.getDeviceId().equalsIgnoreCase(primaryDeviceId)) { // filter device if equal to primaryDevice
                    CameraPreviewOfflineContext context = new CameraPreviewOfflineContext(device);
                    previewContexts.add(context);
                }
            }

            // The "boolean_primary_video_only" flag defaults to false when never saved.
            boolean primaryOnly = settingsPrefs.getBoolean("boolean_primary_video_only", false);

            deviceAdapter.setPrimaryVideoOnly(primaryOnly);
            deviceAdapter.setUseHwDecoder(false);
            deviceAdapter.setItems(previewContexts);

            refreshPrimaryDeviceView();

            // Refresh scan task for status
            presenter.startLocalScanTask(deviceList);
        }
    }

    @Override
    public void showCheckingWifiDialog() {
        // Each call creates a new dialog and replaces the reference, so dismissCheckingWifiDialog
        // closes only the latest one; the host activity must be present.
        checkingWifiDialog = LoadingDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.setup_start_check_wifi));
        checkingWifiDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void showLoading(boolean show) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }

    @Override
    public void startCameraSetup() {
        presenter.setupCamera();
    }

    @Override
    public void switchToOnlineModeFailed() {
        // Built once and shown only when it is not already on screen, so repeated failures do not
        // stack dialogs; exceptions from show are swallowed.
        if (onlineModeDialog == null) {
            onlineModeDialog = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.check_online_label)
                    , AndroidApplication.getStringResource(R.string.switch_to_online_mode_failed_msg)
                    , AndroidApplication.getStringResource(R.string.ok_label)
                    , null, null);
            onlineModeDialog.setCancelable(false);
        }
        if (onlineModeDialog != null) {
            if (onlineModeDialog.getDialog() == null || !onlineModeDialog.getDialog().isShowing()) {
                try {
                    onlineModeDialog.show(getChildFragmentManager(), "check_online_mode_dialog");
                } catch (Exception e) {
                    // Ignore
                }
            }
        } else {
            Log.d("AppLog", "Oops, check online mode dialog null, something wrong");
        }
    }

    @Override
    public void updateEmptyDeviceList() {
        // Clear data.
        stopAllPreviews();
        if (deviceList != null) {
            deviceList.clear();
        }
        primaryDevice = null;
        primaryDeviceId = "";
        deviceAdapter.setItems(previewContexts);

        // Update UI.
        mLayoutBannerPreview.setVisibility(View.INVISIBLE);

        showEmptyImage();
        refreshOptionsMenu();
    }

    @Override
    public void updateStatusOfCachedDeviceList(List<OfflineDevice> currentOnlineDevices) {
        Log.d("AppLog", "Update status of cached data");
        if (currentOnlineDevices != null && !currentOnlineDevices.isEmpty()) {
            applyDeviceOrder(currentOnlineDevices);
            // Use static list to reduce time for changing visual on imgviews.
            if (deviceList.size() == currentOnlineDevices.size()) {
                for (int i = 0; i < currentOnlineDevices.size(); i++) {
                    if (!((OfflineDevice) deviceList.get(i)).hasSameInfo(currentOnlineDevices.get(i))) {
                        showCachedDeviceList(currentOnlineDevices);
                        return;
                    } else {
                        ((OfflineDevice) deviceList.get(i)).copy(currentOnlineDevices.get(i));
                        if (primaryDevice != null && primaryDevice.getDeviceId().equalsIgnoreCase(currentOnlineDevices.get(i).getDeviceId())) {
                            primaryDevice.copy(currentOnlineDevices.get(i));
                        }
                    }
                }

                Log.d("AppLog", "Update cached devices list view");
                // The incoming objects become the new list after the copies; the adapter then
                // redraws from its existing contexts.
                deviceList = new ArrayList(currentOnlineDevices);
                deviceAdapter.notifyDataSetChanged();

                refreshPrimaryDeviceView();

                Logger.d("updateStatusOfCachedDeviceList, num of devices: %d", deviceList.size());
                // Passing false shows the tutorial only when it has never been seen.
                checkToShowTutor(false);
                refreshOptionsMenu();
            } else {
                showCachedDeviceList(currentOnlineDevices);
            }
        } else {
            updateEmptyDeviceList();
        }
    }
}
