/*
 * Shows the drag tutorial page: a 16:9 banner across the screen width, with a square drag overlay
 * and a finger image placed below it. onViewCreated starts TutorDragPresenter with this fragment
 * and then sizes the views. The presenter forwards a banner path to onLoadBanner, which loads it
 * with Glide. The bottom action asks the presenter for the next tutorial, and onDestroyView stops
 * the presenter.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.utils.LayoutUtils;
import com.utils.AppUtils;

public class TutorialDragFragment extends ButterKnifeFragment implements TutorialDragView {
    TutorDragPresenter presenter;
    @BindView(R.id.layout_banner_holder)
    View mBannerHolderView;
    @BindView(R.id.banner)
    ImageView banner;
    @BindView(R.id.drag)
    ImageView mFingerImg;
    @BindView(R.id.ic_drag_overlay)
    ImageView mDragOverlayImg;
    @BindView(R.id.dummy_top_indicator_bar)
    View mDummyTopIndicatorBar;

    public TutorialDragFragment() {
    }

    /**
     * Sets the top indicator's visibility first, then sizes the banner holder, then the overlay.
     * The overlay and finger are placed below the holder by layout rule, so they follow the
     * holder's new height.
     */
    private void initView() {

        setupTopIndicator();
        resizeBannerLayout();
        layoutDragOverlay();
    }

    private void hideTopIndicatorBar() {
        if (mDummyTopIndicatorBar != null) {
            mDummyTopIndicatorBar.setVisibility(View.GONE);
        }
    }

    private void setupTopIndicator() {
        if (AppUtils.shouldShowSetupTopIndicator()) {
            showTopIndicatorBar();
        } else {
            hideTopIndicatorBar();
        }
    }

    private void resizeBannerLayout() {
        Point deviceSzie = AndroidApplication.getDeviceSize();
        int deviceWidth = deviceSzie.x;
        int rhythmMargin = getResources().getDimensionPixelSize(R.dimen.Android_Design_rhythmThird);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBannerHolderView.getLayoutParams();
        lp.width = deviceWidth;
        // 16:9 banner height
        int bannerHeight = (int) ((deviceWidth / 16f) * 9f);
        lp.height = bannerHeight;
        mBannerHolderView.setLayoutParams(lp);
        // margin banner.
        lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // The image fills its holder inside rhythmThird margins on all four sides.
        lp.width = deviceWidth - 2 * rhythmMargin;
        // With a 16 px margin on that 1080 px screen, the image becomes 1048 x 575 px.
        lp.height = bannerHeight - 2 * rhythmMargin;
        lp.setMargins(rhythmMargin, rhythmMargin, rhythmMargin, rhythmMargin);
        banner.setLayoutParams(lp);
    }

    private void layoutDragOverlay() {
        Point deviceSzie = AndroidApplication.getDeviceSize();
        int dragImgWitdh = deviceSzie.x;
        int rhythmMargin = getResources().getDimensionPixelSize(R.dimen.Android_Design_rhythmThird);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDragOverlayImg.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, R.id.layout_banner_holder);
        // The overlay is a square half the screen wide, for example 540 x 540 px on a 1080 px
        // screen.
        lp.width = dragImgWitdh / 2;
        lp.height = lp.width;
        mDragOverlayImg.setLayoutParams(lp);
        mDragOverlayImg.setVisibility(View.VISIBLE);

        lp = (RelativeLayout.LayoutParams) mFingerImg.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, R.id.layout_banner_holder);
        // The finger image keeps its own size. It sits directly below the banner holder, as the
        // overlay does, and starts at the overlay's start edge.
        lp.addRule(RelativeLayout.ALIGN_START, R.id.ic_drag_overlay);

        mFingerImg.setLayoutParams(lp);
    }

    public static TutorialDragFragment newInstance() {
        Bundle args = new Bundle();
        TutorialDragFragment fragment = new TutorialDragFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TutorDragPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase2, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
    }

    @Override
    public void onLoadBanner(String path) {
        // Returns early when the fragment has no activity, so Glide.with(this) is never reached
        // for a detached fragment.
        if (getActivity() == null) {
            return;
        }


        // Both the disk cache and the memory cache are bypassed, so each call loads the path anew.
        // A failed load shows the drawable from LayoutUtils.getImageResourceFront(null), and
        // fitCenter keeps the image's aspect ratio inside the banner.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .error(LayoutUtils.getImageResourceFront(null))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        Glide.with(this)
                .load(path)
                .apply(options)
                .into(banner);
    }

    /**
     * The bottom action moves on through nextTutorial, so on this page it posts NextTutorEvent.
     */
    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        nextTutorial();
    }

    private void nextTutorial() {
        presenter.nextTutorial();
    }

    private void showTopIndicatorBar() {
        if (mDummyTopIndicatorBar != null) {
            mDummyTopIndicatorBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter starts only after the view exists, so a banner callback finds the bound
        // banner view. onDestroyView stops the presenter again.
        presenter.start(this);
        initView();
    }

}
