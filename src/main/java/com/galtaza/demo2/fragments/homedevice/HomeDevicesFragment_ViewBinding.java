/*
 * Connects a HomeDevicesFragment to the views of an inflated layout. The constructor finds each
 * required view in source by resource id and stores it in the matching fragment field. For three
 * of those views it also attaches click listeners that call fragment methods. The binder keeps the
 * fragment and those three clickable views so that unbind can later null every fragment field and
 * detach the listeners. Construction runs on the UI thread once the layout exists, and unbind may
 * succeed only once per binder.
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

public class HomeDevicesFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields are filled. unbind sets it to null, which is how a second
   * unbind is detected.
   */
  private HomeDevicesFragment target;

  /**
   * These views are kept only so unbind can remove the click listeners set on them. The fragment's
   * own references to them are cleared separately.
   */
  private View viewLayoutBannerPreview;

  private View viewImgPrimaryDeviceSetting;

  private View viewPressForLiveView;

  @UiThread
  public HomeDevicesFragment_ViewBinding(final HomeDevicesFragment target, View source) {
    this.target = target;

    // This variable is reused for each view that gets a click listener, so it is copied into its
    // fields before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view has the
    // wrong type, and the quoted description names the field in the message. A layout missing any
    // of these ids therefore fails here rather than later through a null field.
    target.mBannerViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_device_banner, "field 'mBannerViewPager'", WrapContentViewPager.class);
    target.mBannerCircleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_device_banner, "field 'mBannerCircleIndicator'", CircleIndicator.class);
    target.mDeviceViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_device_list, "field 'mDeviceViewPager'", WrapContentViewPager.class);
    target.mCameraRecyclerView = Utils.findRequiredViewAsType(source, R.id.camera_list, "field 'mCameraRecyclerView'", RecyclerView.class);
    target.mDeviceCircleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_device_list, "field 'mDeviceCircleIndicator'", CircleIndicator.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_device, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_banner_preview, "field 'mLayoutBannerPreview' and method 'onPrimaryLayoutClick'");
    target.mLayoutBannerPreview = view;
    viewLayoutBannerPreview = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending, so a rapid double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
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
    // This view is typed only as View, so no cast check applies and any view with this id
    // satisfies the binding.
    target.mImgPrimNotification = Utils.findRequiredView(source, R.id.img_primary_notification, "field 'mImgPrimNotification'");
    target.mBlurView = Utils.findRequiredView(source, R.id.blur_view, "field 'mBlurView'");
    view = Utils.findRequiredView(source, R.id.img_primary_device_setting, "field 'mImgSetting' and method 'onPrimaryDeviceSettingClick'");
    target.mImgSetting = view;
    viewImgPrimaryDeviceSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPrimaryDeviceSettingClick();
      }
    });
    target.mBtnBuyPlan = Utils.findRequiredView(source, R.id.btn_buy_plan, "field 'mBtnBuyPlan'");
    target.mPrimDevStatusView = Utils.findRequiredView(source, R.id.layout_banner_dev_status, "field 'mPrimDevStatusView'");
    target.mPrimDevStatusImg = Utils.findRequiredViewAsType(source, R.id.img_banner_dev_status, "field 'mPrimDevStatusImg'", ImageView.class);
    target.mPrimDevStatusText = Utils.findRequiredViewAsType(source, R.id.text_banner_dev_status, "field 'mPrimDevStatusText'", TextView.class);
    target.mRightBottomMenuContainer = Utils.findRequiredView(source, R.id.rightBottomMenuContainerMain, "field 'mRightBottomMenuContainer'");
    target.mYoutubeFragmentContainer = Utils.findRequiredView(source, R.id.youtube_view_introduction, "field 'mYoutubeFragmentContainer'");
    target.mEmptyImage = Utils.findRequiredView(source, R.id.img_empty_device, "field 'mEmptyImage'");
    view = Utils.findRequiredView(source, R.id.btn_press_for_live_view, "field 'mPressForLiveViewButton' and method 'onPressForLiveViewClick'");
    target.mPressForLiveViewButton = view;
    viewPressForLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressForLiveViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDevicesFragment target = this.target;
    // The first call clears target, so a second call throws instead of touching the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field resets so the binder itself no longer holds the fragment
    // even if a later step fails.
    this.target = null;

    // Nulling the fragment fields lets the view hierarchy be released while the fragment lives on.
    // Code that reads these fields after unbind sees null.
    target.mBannerViewPager = null;
    target.mBannerCircleIndicator = null;
    target.mDeviceViewPager = null;
    target.mCameraRecyclerView = null;
    target.mDeviceCircleIndicator = null;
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
    target.mBlurView = null;
    target.mImgSetting = null;
    target.mBtnBuyPlan = null;
    target.mPrimDevStatusView = null;
    target.mPrimDevStatusImg = null;
    target.mPrimDevStatusText = null;
    target.mRightBottomMenuContainer = null;
    target.mYoutubeFragmentContainer = null;
    target.mEmptyImage = null;
    target.mPressForLiveViewButton = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the fragment reachable.
    viewLayoutBannerPreview.setOnClickListener(null);
    viewLayoutBannerPreview = null;
    viewImgPrimaryDeviceSetting.setOnClickListener(null);
    viewImgPrimaryDeviceSetting = null;
    viewPressForLiveView.setOnClickListener(null);
    viewPressForLiveView = null;
  }
}
