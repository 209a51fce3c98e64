/*
 * Shows the live-menu page of the tutorial. Once its view exists it shows or hides a placeholder
 * top indicator bar, sizes the banner holder to a 16:9 box as wide as the device, and places seven
 * menu icons on a circle around the main menu icon. The menu holder's height comes from the banner
 * height set just before it, so these layout steps must run in that order. Tapping the bottom
 * action text asks a Tutor1Presenter, created in onCreate, to move to the next page. The
 * TutorialView1 callbacks do nothing.
 */
package com.galtaza.demo2.activities.tutor.live;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.tutor.tutor1.Tutor1Presenter;
import com.galtaza.demo2.activities.tutor.tutor1.TutorialView1;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.utils.DebugUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.utils.AppUtils;

public class TutorialLiveMenuFragment extends ButterKnifeFragment implements TutorialView1 {
  @BindView(R.id.layout_dummy_action_bar)
  View mDummyActionBar;

  @BindView(R.id.dummy_top_indicator_bar)
  View mDummyTopIndicatorBar;

  @BindView(R.id.layout_banner_holder)
  View mBannerHolderView;//banner

  @BindView(R.id.layout_live_menu_holder)
  View mLiveMenuView;

  @BindView(R.id.layout_live_menu_container)
  ConstraintLayout mMenuConstraintLayout;
  private Tutor1Presenter presenter;

  /**
   * layoutLiveMenuButtons reads the banner height that resizeBannerHolder writes, so swapping
   * these two calls would size the menu from the layout's original banner height.
   */
  private void initView() {
    updateTopIndicatorVisibility();
    resizeBannerHolder();
    layoutLiveMenuButtons();
  }

  private void hideDummyTopIndicatorBar() {
    if (mDummyTopIndicatorBar != null) {
      mDummyTopIndicatorBar.setVisibility(View.GONE);
    }
  }

  /**
   * AppUtils decides whether the placeholder bar shows, and the null checks in show and hide allow
   * for an unbound field.
   */
  private void updateTopIndicatorVisibility() {
    if (AppUtils.shouldShowSetupTopIndicator()) {
      showDummyTopIndicatorBar();
    } else {
      hideDummyTopIndicatorBar();
    }
  }

  /**
   * The height is the width divided by 16/9. The float cast stops 16/9 from truncating to 1. A
   * 720-pixel width gives 405 pixels, and the int cast drops any fraction.
   */
  private void resizeBannerHolder() {
    int deviceWidth = AndroidApplication.getDeviceSize().x;

    // The banner holder's parent must be a RelativeLayout, or this cast throws.
    RelativeLayout.LayoutParams bannerHolderParams = (RelativeLayout.LayoutParams) mBannerHolderView.getLayoutParams();
    bannerHolderParams.width = deviceWidth;
    bannerHolderParams.height = (int) (deviceWidth / (16 / (float)9));

    mBannerHolderView.setLayoutParams(bannerHolderParams);
  }

  private void layoutLiveMenuButtons() {
    Rect defaultActionBarRect = new Rect();
    // The hosting activity must contain a toolbar_main view, and the visible height of that view
    // is used as the action bar height.
    Toolbar toolbar = getActivity().findViewById(R.id.toolbar_main);
    toolbar.getGlobalVisibleRect(defaultActionBarRect);

    int actionBarHeight = defaultActionBarRect.bottom - defaultActionBarRect.top;
    // The indicator bar's declared layout height is added whatever its current visibility, and the
    // bar's parent must be a LinearLayout for this cast.
    actionBarHeight += ((LinearLayout.LayoutParams)mDummyTopIndicatorBar.getLayoutParams()).height;// Shift menu items down by the top indicator bar height

    RelativeLayout.LayoutParams bannerHolderParams = (RelativeLayout.LayoutParams) mBannerHolderView.getLayoutParams();

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLiveMenuView.getLayoutParams();
    // Example: a 405-pixel banner, a 168-pixel toolbar and a 24-pixel indicator bar give 192 per
    // bar, so the holder becomes 405 + 2 × 192 = 789 pixels.
    layoutParams.height = bannerHolderParams.height + (actionBarHeight * 2);

    mLiveMenuView.setLayoutParams(layoutParams);

    int circleRadius = getResources().getDimensionPixelSize(R.dimen.live_screen_menu_radius);

    // Cloning copies the container's existing constraints, so applying the set afterwards changes
    // only the circle constraints set below.
    ConstraintSet set = new ConstraintSet();
    set.clone(mMenuConstraintLayout);

    // Each icon is placed circleRadius pixels from img_main_menu, at an angle in degrees measured
    // clockwise from straight up. Staging builds use a different set of angles from other builds.
    if (DebugUtils.isStaging()) {
      if (LayoutUtils.isLeftToRight()) {
        set.constrainCircle(R.id.img_mic, R.id.img_main_menu, circleRadius, 25);
        set.constrainCircle(R.id.img_snapshot, R.id.img_main_menu, circleRadius, 50);
        set.constrainCircle(R.id.img_ptz, R.id.img_main_menu, circleRadius, 75);
        set.constrainCircle(R.id.img_video, R.id.img_main_menu, circleRadius, 105);
        set.constrainCircle(R.id.img_music, R.id.img_main_menu, circleRadius, 130);
        set.constrainCircle(R.id.img_zoom, R.id.img_main_menu, circleRadius, 155);
        set.constrainCircle(R.id.img_preset, R.id.img_main_menu, circleRadius, 180);
      } else {
        set.constrainCircle(R.id.img_mic, R.id.img_main_menu, circleRadius, -25);
        set.constrainCircle(R.id.img_snapshot, R.id.img_main_menu, circleRadius, -50);
        set.constrainCircle(R.id.img_ptz, R.id.img_main_menu, circleRadius, -75);
        set.constrainCircle(R.id.img_video, R.id.img_main_menu, circleRadius, -105);
        set.constrainCircle(R.id.img_music, R.id.img_main_menu, circleRadius, -130);
        set.constrainCircle(R.id.img_zoom, R.id.img_main_menu, circleRadius, -155);
        set.constrainCircle(R.id.img_preset, R.id.img_main_menu, circleRadius, -180);
      }
    } else {
      if (LayoutUtils.isLeftToRight()) {
        set.constrainCircle(R.id.img_mic, R.id.img_main_menu, circleRadius, 30);
        set.constrainCircle(R.id.img_snapshot, R.id.img_main_menu, circleRadius, 60);
        set.constrainCircle(R.id.img_ptz, R.id.img_main_menu, circleRadius, 90);
        set.constrainCircle(R.id.img_video, R.id.img_main_menu, circleRadius, 120);
        set.constrainCircle(R.id.img_music, R.id.img_main_menu, circleRadius, 150);
        set.constrainCircle(R.id.img_zoom, R.id.img_main_menu, circleRadius, 180);
        set.constrainCircle(R.id.img_preset, R.id.img_main_menu, circleRadius, 270);
      } else {
        set.constrainCircle(R.id.img_mic, R.id.img_main_menu, circleRadius, -30);
        set.constrainCircle(R.id.img_snapshot, R.id.img_main_menu, circleRadius, -60);
        set.constrainCircle(R.id.img_ptz, R.id.img_main_menu, circleRadius, -90);
        set.constrainCircle(R.id.img_video, R.id.img_main_menu, circleRadius, -120);
        set.constrainCircle(R.id.img_music, R.id.img_main_menu, circleRadius, -150);
        set.constrainCircle(R.id.img_zoom, R.id.img_main_menu, circleRadius, -180);
        set.constrainCircle(R.id.img_preset, R.id.img_main_menu, circleRadius, -270);
      }
    }

    set.applyTo(mMenuConstraintLayout);
  }

  /**
   * The arguments bundle is empty because this page takes no parameters.
   */
  public static TutorialLiveMenuFragment newInstance() {
    Bundle args = new Bundle();
    TutorialLiveMenuFragment fragment = new TutorialLiveMenuFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onDrawViewCamera(int[] location) {

  }

  @Override
  public void onLoadBanner(String url) {

  }

  @Override
  public void onDrawPairingSensor(int[] location) {
  }

  private void nextTutorial() {
    presenter.nextTutorial();
  }

  private void showDummyTopIndicatorBar() {
    if (mDummyTopIndicatorBar != null) {
      mDummyTopIndicatorBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each fragment instance gets a fresh presenter, and nextTutorial relies on it being set here.
    presenter = new Tutor1Presenter();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The layout must contain every id that is bound here or placed in layoutLiveMenuButtons,
    // including img_main_menu and the seven icons.
    return inflater.inflate(R.layout.showcase_live_menu, container, false);
  }

  @OnClick(R.id.text_action_bottom)
  public void onSkipTutorialClick() {
    nextTutorial();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The layout work happens here because the views and their layout params exist only after
    // onCreateView has inflated them.
    initView();
  }

}
