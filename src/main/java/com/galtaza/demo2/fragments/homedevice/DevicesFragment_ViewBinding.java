/*
 * Connects a DevicesFragment to the views of its inflated layout. The constructor looks up each
 * required view in source by resource id and stores it in the matching fragment field. It also
 * attaches debounced click listeners to three views, and each listener forwards to a handler
 * method on the fragment. Those three views are also held in this object's own fields, so unbind
 * can detach their listeners later. unbind clears every fragment field the constructor set, and
 * calling it a second time throws IllegalStateException.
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

public class DevicesFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null by unbind, and that null is how a repeated unbind
   * call is detected.
   */
  private DevicesFragment target;

  /**
   * Kept apart from the fragment's own field because unbind nulls the fragment fields before it
   * removes listeners, so it needs its own reference to the view.
   */
  private View layoutBannerPreview;

  private View imgSetting;

  private View pressForLiveViewButton;

  @UiThread
  public DevicesFragment_ViewBinding(final DevicesFragment fragment, View source) {
    this.target = fragment;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the quoted text names the field in that error. A layout missing any of
    // these ids therefore fails here instead of leaving a null field.
    fragment.mBannerViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_device_banner, "field 'mBannerViewPager'", WrapContentViewPager.class);
    fragment.mBannerCircleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_device_banner, "field 'mBannerCircleIndicator'", CircleIndicator.class);
    fragment.mDeviceViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_device_list, "field 'mDeviceViewPager'", WrapContentViewPager.class);
    fragment.mCameraRecyclerView = Utils.findRequiredViewAsType(source, R.id.camera_list, "field 'mCameraRecyclerView'", RecyclerView.class);
    fragment.mDeviceCircleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_device_list, "field 'mDeviceCircleIndicator'", CircleIndicator.class);
    fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_device, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    View view;
    // The description names both the field and the handler, so a missing view reports which click
    // method could not be wired.
    view = Utils.findRequiredView(source, R.id.layout_banner_preview, "field 'mLayoutBannerPreview' and method 'onPrimaryLayoutClick'");
    fragment.mLayoutBannerPreview = view;
    layoutBannerPreview = view;
    // The ButterKnife debouncing listener suppresses rapid repeated clicks before doClick forwards
    // to the fragment. The anonymous class captures fragment, so the view keeps a reference to the
    // fragment until the listener is removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onPrimaryLayoutClick();
      }
    });
    fragment.mTextPrimaryCacheTime = Utils.findRequiredViewAsType(source, R.id.text_primary_cache_time, "field 'mTextPrimaryCacheTime'", TextView.class);
    fragment.mImgBannerDev = Utils.findRequiredViewAsType(source, R.id.img_primary_device, "field 'mImgBannerDev'", ImageView.class);
    fragment.mMainShareImg = Utils.findRequiredViewAsType(source, R.id.main_share_img, "field 'mMainShareImg'", ImageView.class);
    fragment.mSurfaceBannerPreview = Utils.findRequiredViewAsType(source, R.id.surfaceview_banner_device, "field 'mSurfaceBannerPreview'", SurfaceView.class);
    fragment.mImgBannerLoading = Utils.findRequiredViewAsType(source, R.id.img_banner_loading, "field 'mImgBannerLoading'", ProgressBar.class);
    fragment.mTextPrimDevName = Utils.findRequiredViewAsType(source, R.id.text_primary_device_name, "field 'mTextPrimDevName'", TextView.class);
    fragment.mTextBannerP2pStatus = Utils.findRequiredViewAsType(source, R.id.text_banner_p2p_status, "field 'mTextBannerP2pStatus'", TextView.class);
    // findRequiredView does no class check, so this field receives the view as a plain View.
    fragment.mImgPrimNotification = Utils.findRequiredView(source, R.id.img_primary_notification, "field 'mImgPrimNotification'");
    fragment.mImgPrimPower = Utils.findRequiredView(source, R.id.img_primary_power, "field 'mImgPrimPower'");
    fragment.mBlurView = Utils.findRequiredView(source, R.id.blur_view, "field 'mBlurView'");
    // Same pattern as the banner preview: the view is stored in the fragment field and in this
    // object's field, and its clicks go to onPrimaryDeviceSettingClick.
    view = Utils.findRequiredView(source, R.id.img_primary_device_setting, "field 'mImgSetting' and method 'onPrimaryDeviceSettingClick'");
    fragment.mImgSetting = view;
    imgSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onPrimaryDeviceSettingClick();
      }
    });
    fragment.mBtnBuyPlan = Utils.findRequiredView(source, R.id.btn_buy_plan, "field 'mBtnBuyPlan'");
    fragment.mPrimDevStatusView = Utils.findRequiredView(source, R.id.layout_banner_dev_status, "field 'mPrimDevStatusView'");
    fragment.mPrimDevStatusImg = Utils.findRequiredViewAsType(source, R.id.img_banner_dev_status, "field 'mPrimDevStatusImg'", ImageView.class);
    fragment.mPrimDevStatusText = Utils.findRequiredViewAsType(source, R.id.text_banner_dev_status, "field 'mPrimDevStatusText'", TextView.class);
    fragment.mSensorRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_sensor, "field 'mSensorRecyclerView'", RecyclerView.class);
    fragment.mSensorRecyclerViewMore = Utils.findRequiredViewAsType(source, R.id.recyclerview_sensor_more, "field 'mSensorRecyclerViewMore'", RecyclerView.class);
    fragment.mRightBottomMenuContainer = Utils.findRequiredView(source, R.id.rightBottomMenuContainerMain, "field 'mRightBottomMenuContainer'");
    fragment.mYoutubeFragmentContainer = Utils.findRequiredView(source, R.id.youtube_view_introduction, "field 'mYoutubeFragmentContainer'");
    fragment.mEmptyImage = Utils.findRequiredView(source, R.id.img_empty_device, "field 'mEmptyImage'");
    // The last listener-bearing view. It is added to the same three-step set that unbind reverses.
    view = Utils.findRequiredView(source, R.id.btn_press_for_live_view, "field 'mPressForLiveViewButton' and method 'onPressForLiveViewClick'");
    fragment.mPressForLiveViewButton = view;
    pressForLiveViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onPressForLiveViewClick();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this implementation so the fields and listeners are
   * still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    DevicesFragment fragment = this.target;
    // Stops a double unbind, which would otherwise try to clear a fragment that is no longer
    // referenced.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before any other clearing makes every later call fail the check above.
    this.target = null;

    // After this point fragment code must not use these fields until a new binding is created,
    // because each one is null.
    fragment.mBannerViewPager = null;
    fragment.mBannerCircleIndicator = null;
    fragment.mDeviceViewPager = null;
    fragment.mCameraRecyclerView = null;
    fragment.mDeviceCircleIndicator = null;
    fragment.mSwipeRefreshLayout = null;
    fragment.mLayoutBannerPreview = null;
    fragment.mTextPrimaryCacheTime = null;
    fragment.mImgBannerDev = null;
    fragment.mMainShareImg = null;
    fragment.mSurfaceBannerPreview = null;
    fragment.mImgBannerLoading = null;
    fragment.mTextPrimDevName = null;
    fragment.mTextBannerP2pStatus = null;
    fragment.mImgPrimNotification = null;
    fragment.mImgPrimPower = null;
    fragment.mBlurView = null;
    fragment.mImgSetting = null;
    fragment.mBtnBuyPlan = null;
    fragment.mPrimDevStatusView = null;
    fragment.mPrimDevStatusImg = null;
    fragment.mPrimDevStatusText = null;
    fragment.mSensorRecyclerView = null;
    fragment.mSensorRecyclerViewMore = null;
    fragment.mRightBottomMenuContainer = null;
    fragment.mYoutubeFragmentContainer = null;
    fragment.mEmptyImage = null;
    fragment.mPressForLiveViewButton = null;

    // Uses this object's own references, since the fragment fields were already nulled above.
    // Removing the listeners drops the fragment reference that each anonymous listener captured.
    layoutBannerPreview.setOnClickListener(null);
    layoutBannerPreview = null;
    imgSetting.setOnClickListener(null);
    imgSetting = null;
    pressForLiveViewButton.setOnClickListener(null);
    pressForLiveViewButton = null;
  }
}
