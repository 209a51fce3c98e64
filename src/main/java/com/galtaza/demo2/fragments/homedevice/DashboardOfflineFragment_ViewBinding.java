/*
 * Connects the offline dashboard layout to its fragment using ButterKnife's helpers. The
 * constructor looks up each view by id in `source` and stores it in a field of `target`. For three
 * of those views it also installs click listeners that call the fragment's handler methods.
 * `unbind` undoes all of this: it clears the fragment's view fields and removes the listeners. It
 * can run only once per binding; a second call throws.
 */
package com.galtaza.demo2.fragments.homedevice;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.WrapContentViewPager;

import me.relex.circleindicator.CircleIndicator;

public class DashboardOfflineFragment_ViewBinding implements Unbinder {
    /**
     * Held so `unbind` can reach the fragment's fields; once set to null it marks the binding as
     * already cleared.
     */
    private DashboardOfflineFragment target;

    /**
     * Each click target is also kept here so `unbind` can remove its listener without going
     * through the fragment.
     */
    private View viewLayoutBannerPreview;

    private View viewImgPrimaryDeviceSetting;

    private View viewBtnCheckOnline;

    @UiThread
    public DashboardOfflineFragment_ViewBinding(final DashboardOfflineFragment target, View source) {
        this.target = target;

        View view;
        // `findRequiredViewAsType` throws if the id is absent from `source` or the view is not of
        // the given class. The quoted description names the field in that error so a layout
        // mismatch is easy to trace.
        target.mBannerViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_device_banner, "field 'mBannerViewPager'", WrapContentViewPager.class);
        target.mBannerCircleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_device_banner, "field 'mBannerCircleIndicator'", CircleIndicator.class);
        target.mCameraRecyclerView = Utils.findRequiredViewAsType(source, R.id.camera_list, "field 'mCameraRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_device, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // This view is both a fragment field and a click target, so the same reference goes into
        // the fragment and into the private field used by `unbind`.
        view = Utils.findRequiredView(source, R.id.layout_banner_preview, "field 'mLayoutBannerPreview' and method 'onPrimaryLayoutClick'");
        target.mLayoutBannerPreview = view;
        viewLayoutBannerPreview = view;
        // `DebouncingOnClickListener` ignores clicks that arrive in quick succession, so a fast
        // double tap calls `onPrimaryLayoutClick` only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrimaryLayoutClick();
            }
        });
        target.mTextPrimaryCacheTime = Utils.findRequiredViewAsType(source, R.id.text_primary_cache_time, "field 'mTextPrimaryCacheTime'", TextView.class);
        target.mImgBannerDev = Utils.findRequiredViewAsType(source, R.id.img_primary_device, "field 'mImgBannerDev'", ImageView.class);
        target.mMainShareImg = Utils.findRequiredViewAsType(source, R.id.main_share_img, "field 'mMainShareImg'", ImageView.class);
        target.mSurfaceBannerPreview = Utils.findRequiredViewAsType(source, R.id.surfaceview_banner_device, "field 'mSurfaceBannerPreview'", SurfaceView.class);
        target.mImgBannerLoading = Utils.findRequiredViewAsType(source, R.id.img_banner_loading, "field 'mImgBannerLoading'", ProgressBar.class);
        target.mTextPrimDevName = Utils.findRequiredViewAsType(source, R.id.text_primary_device_name, "field 'mTextPrimDevName'", TextView.class);
        target.mTextBannerP2pStatus = Utils.findRequiredViewAsType(source, R.id.text_banner_p2p_status, "field 'mTextBannerP2pStatus'", TextView.class);
        // `findRequiredView` returns a plain `View` and only checks that the id exists, not the
        // view's class.
        target.mImgPrimNotification = Utils.findRequiredView(source, R.id.img_primary_notification, "field 'mImgPrimNotification'");
        target.mImgPrimPower = Utils.findRequiredView(source, R.id.img_primary_power, "field 'mImgPrimPower'");
        target.mBlurView = Utils.findRequiredView(source, R.id.blur_view, "field 'mBlurView'");
        view = Utils.findRequiredView(source, R.id.img_primary_device_setting, "field 'mImgSetting' and method 'onPrimaryDeviceSettingClick'");
        target.mImgSetting = view;
        viewImgPrimaryDeviceSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrimaryDeviceSettingClick();
            }
        });
        target.mPrimDevStatusView = Utils.findRequiredView(source, R.id.layout_banner_dev_status, "field 'mPrimDevStatusView'");
        target.mPrimDevStatusImg = Utils.findRequiredViewAsType(source, R.id.img_banner_dev_status, "field 'mPrimDevStatusImg'", ImageView.class);
        target.mPrimDevStatusText = Utils.findRequiredViewAsType(source, R.id.text_banner_dev_status, "field 'mPrimDevStatusText'", TextView.class);
        target.mRightBottomMenuContainer = Utils.findRequiredView(source, R.id.rightBottomMenuContainerMain, "field 'mRightBottomMenuContainer'");
        target.mYoutubeFragmentContainer = Utils.findRequiredView(source, R.id.youtube_view_introduction, "field 'mYoutubeFragmentContainer'");
        target.mEmptyImage = Utils.findRequiredView(source, R.id.img_empty_device, "field 'mEmptyImage'");
        // The check-online button has no fragment field, only a click handler, so the private
        // field is the only reference kept to it.
        view = Utils.findRequiredView(source, R.id.btn_check_online, "method 'onCheckOnlineClick'");
        viewBtnCheckOnline = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckOnlineClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is nulled so the remaining lines can
        // still clear its views.
        DashboardOfflineFragment target = this.target;
        // A second `unbind` finds `target` already null and fails here rather than dereferencing
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field means the fragment no longer references its views after
        // `unbind`.
        target.mBannerViewPager = null;
        target.mBannerCircleIndicator = null;
        target.mCameraRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mLayoutBannerPreview = null;
        target.mTextPrimaryCacheTime = null;
        target.mImgBannerDev = null;
        target.mMainShareImg = null;
        target.mSurfaceBannerPreview = null;
        target.mImgBannerLoading = null;
        target.mTextPrimDevName = null;
        target.mTextBannerP2pStatus = null;
        target.mImgPrimNotification = null;
        target.mImgPrimPower = null;
        target.mBlurView = null;
        target.mImgSetting = null;
        target.mPrimDevStatusView = null;
        target.mPrimDevStatusImg = null;
        target.mPrimDevStatusText = null;
        target.mRightBottomMenuContainer = null;
        target.mYoutubeFragmentContainer = null;
        target.mEmptyImage = null;

        // The listeners capture `target`, so removing them stops these views from keeping the
        // fragment reachable; this must follow the constructor, which is what set these fields.
        viewLayoutBannerPreview.setOnClickListener(null);
        viewLayoutBannerPreview = null;
        viewImgPrimaryDeviceSetting.setOnClickListener(null);
        viewImgPrimaryDeviceSetting = null;
        viewBtnCheckOnline.setOnClickListener(null);
        viewBtnCheckOnline = null;
    }
}
