/*
 * Shows a mock-up of a zone being added on a banner sized to the device width. After the view is
 * created, initView sets the top bar's visibility, sizes the banner holder to a 16:9 box, then
 * places the resize, adjust and move images and the done hint from the banner's new size. The
 * bottom action text sends a NextTutorEvent through the presenter created in onCreate.
 */
package com.galtaza.demo2.activities.tutor.zone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.utils.AppUtils;

public class TutorialAddNewZoneFragment extends ButterKnifeFragment implements TutorialAddNewZoneView {

  @BindView(R.id.dummy_top_indicator_bar)
  View mDummyTopIndicatorBar;

  @BindView(R.id.layout_banner_holder)
  View mBannerHolderView;

  @BindView(R.id.img_resize_zone)
  View mResizeZoneView;

  @BindView(R.id.img_adjust_zone_size)
  View mAdjustZoneSizeImg;

  @BindView(R.id.img_move_zone)
  View mMoveZoneImg;

  @BindView(R.id.layout_zone_item_dummy)
  View mDummyZoneItemView;

  @BindView(R.id.zone_name)
  TextView mDummyZoneNameText;

  @BindView(R.id.layout_save_zone_done_hint)
  View mAddZoneDoneHintView;

  private TutorialAddNewZonePresenter presenter;

  /**
   * The argument bundle is empty; setting it still makes getArguments return a bundle.
   */
  public static TutorialAddNewZoneFragment newInstance() {
    Bundle args = new Bundle();

    TutorialAddNewZoneFragment fragment = new TutorialAddNewZoneFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new TutorialAddNewZonePresenter();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_tutorial_add_new_zone, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
  }

  //region private methods
  @OnClick(R.id.text_action_bottom)
  public void onSkipTutorialClick() {
    // The bottom action advances to the next page with a NextTutorEvent rather than posting
    // SkipTutorEvent.
    nextTutorial();
  }

  private void initView() {
    // sizeBannerHolder must run before layoutZoneViews, which reads the banner's width and height
    // back from its layout params to place the other images.
    updateTopIndicatorBar();
    sizeBannerHolder();
    layoutZoneViews();
  }

  private void showTopIndicatorBar() {
    if (mDummyTopIndicatorBar != null) {
      mDummyTopIndicatorBar.setVisibility(View.VISIBLE);
    }
  }

  private void hideTopIndicatorBar() {
    if (mDummyTopIndicatorBar != null) {
      mDummyTopIndicatorBar.setVisibility(View.GONE);
    }
  }

  private void updateTopIndicatorBar() {
    if (AppUtils.shouldShowSetupTopIndicator()) {
      showTopIndicatorBar();
    } else {
      // GONE rather than INVISIBLE, so the hidden bar takes no space.
      hideTopIndicatorBar();
    }
  }

  private void nextTutorial() {
    presenter.nextTutorial();
  }

  private void sizeBannerHolder() {
    int width = AndroidApplication.getDeviceSize().x;
    // Height is 9/16 of the width, truncated: a 1080-pixel width gives 1080 / 16 * 9 = 607.5,
    // stored as 607.
    int height = (int) (width / 16f * 9);


    // The cast holds only while the holder's parent is a RelativeLayout; other params would throw
    // ClassCastException.
    RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) mBannerHolderView.getLayoutParams();
    bannerLayoutParams.width = width;
    bannerLayoutParams.height = height;
    mBannerHolderView.setLayoutParams(bannerLayoutParams);
  }

  private void layoutZoneViews() {
    // Fills the dummy zone's name from the zone_item_name string, formatted with 1.
    mDummyZoneNameText.setText(AndroidApplication.getStringResource(R.string.zone_item_name, 1));

    int width = AndroidApplication.getDeviceSize().x;

    RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) mBannerHolderView.getLayoutParams();
    int bannerHolderWidth = bannerLayoutParams.width;
    int bannerHolderHeight = bannerLayoutParams.height;

    // The resize image is a square a third of the screen wide; on a 1080-pixel screen with a 1080
    // by 607 banner it is 360 square, starts 270 in and gets top and bottom margins of 151.
    int resizeBannerSize = width/3;

    RelativeLayout.LayoutParams resizeZoneLayoutParams = (RelativeLayout.LayoutParams) mResizeZoneView.getLayoutParams();
    resizeZoneLayoutParams.width = resizeBannerSize;
    resizeZoneLayoutParams.height = resizeBannerSize;
    resizeZoneLayoutParams.setMarginStart(bannerHolderWidth/4);
    resizeZoneLayoutParams.topMargin = bannerHolderHeight / 4;
    resizeZoneLayoutParams.bottomMargin = resizeZoneLayoutParams.topMargin;
    mResizeZoneView.setLayoutParams(resizeZoneLayoutParams);

    RelativeLayout.LayoutParams adjustZoneSizeLayoutParams = (RelativeLayout.LayoutParams) mAdjustZoneSizeImg.getLayoutParams();
    // The adjust image's start and top edges line up with the resize image.
    adjustZoneSizeLayoutParams.addRule(RelativeLayout.ALIGN_START, R.id.img_resize_zone);
    adjustZoneSizeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.img_resize_zone);
    mAdjustZoneSizeImg.setLayoutParams(adjustZoneSizeLayoutParams);

    RelativeLayout.LayoutParams moveZoneLayoutParams = (RelativeLayout.LayoutParams) mMoveZoneImg.getLayoutParams();
    moveZoneLayoutParams.addRule(RelativeLayout.ALIGN_START, R.id.img_resize_zone);
    // The move image sits on the parent's bottom, raised by the resize image's bottom margin, and
    // shares its start edge.
    moveZoneLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    moveZoneLayoutParams.bottomMargin = resizeZoneLayoutParams.bottomMargin;
    mMoveZoneImg.setLayoutParams(moveZoneLayoutParams);

    RelativeLayout.LayoutParams zoneDoneHintLayoutParams = (RelativeLayout.LayoutParams) mAddZoneDoneHintView.getLayoutParams();
    // The done hint is half the screen wide, 540 on a 1080-pixel screen.
    zoneDoneHintLayoutParams.width = width / 2;
    mAddZoneDoneHintView.setLayoutParams(zoneDoneHintLayoutParams);

  }
  //endregion
}
