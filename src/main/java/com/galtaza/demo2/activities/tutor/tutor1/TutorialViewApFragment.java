/*
 * Shows a tutorial screen for the air purifier dashboard. It inflates its layout, then
 * onViewCreated fills the live-view hint, shows or hides a top indicator bar, and sizes the banner
 * and the select-box views from the screen width. A presenter made in onCreate takes the skip
 * request when the bottom action text is clicked. initView reads the bound view fields, so they
 * must be set before onViewCreated reaches it; the binding class clears them again on unbind.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.utils.AppUtils;

public class TutorialViewApFragment extends ButterKnifeFragment implements TutorialView1 {

    @BindView(R.id.layout_banner_holder)
    View mBannerHolderView;

    @BindView(R.id.layout_view_camera_hint)
    View mSelectCameraBoxView;

    @BindView(R.id.text_press_for_live_view)
    TextView mPressForLiveViewText;

    @BindView(R.id.img_select_camera_box)
    ImageView mSelectCameraBoxImg;

    @BindView(R.id.dummy_top_indicator_bar)
    View mDummyTopIndicatorBar;

    /**
     * Created in onCreate, so it already exists by the time a click can reach skipTutorial.
     */
    private Tutor1Presenter presenter;
    public TutorialViewApFragment() {
        // Required empty public constructor
    }

    private void initView() {
        String currentAirPurifierName = AndroidApplication.getStringResource(R.string.air_purifier_model_name);
        // The air purifier model name fills the format argument of the shared hint string
        // resource.
        String fmtText = AndroidApplication.getStringResource(R.string.dashboard_press_camera_for_live_view_hint, currentAirPurifierName);

        mPressForLiveViewText.setText(fmtText);

        updateTopIndicator();

        sizeBannerHolder();

        layoutSelectCameraBox();
    }

    /**
     * The null check turns this into a no-op when the field is unset, for example after unbind has
     * cleared it.
     */
    private void hideTopIndicator() {
        if(mDummyTopIndicatorBar != null) {
            mDummyTopIndicatorBar.setVisibility(View.GONE);
        }
    }

    private void updateTopIndicator() {
        if(AppUtils.shouldShowSetupTopIndicator()) {
            showTopIndicator();
        } else {
            hideTopIndicator();
        }
    }

    /**
     * Makes the banner span the full screen width at a 16:9 ratio. The cast means the banner's
     * parent must be a RelativeLayout, or a ClassCastException is thrown.
     */
    private void sizeBannerHolder() {
        Point deviceSize = AndroidApplication.getDeviceSize();
        int screenWidth = deviceSize.x;

        int p16 = getResources().getDimensionPixelSize(R.dimen.Android_Design_rhythmThird);

        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) mBannerHolderView.getLayoutParams();
        lparams.width = screenWidth;
        // Float division keeps the fraction until the cast: a 1080 px wide screen gives 1080 / 16
        // * 9 = 607.5, stored as 607.
        lparams.height = (int) (screenWidth / 16f * 9);

        mBannerHolderView.setLayoutParams(lparams);
    }

    /**
     * Places a square image, half the screen wide, below the banner, and stretches the hint view
     * to the image's top and bottom edges.
     */
    private void layoutSelectCameraBox() {
        Point deviceSize = AndroidApplication.getDeviceSize();
        int screenWidth = deviceSize.x;

        RelativeLayout.LayoutParams imageLParams = (RelativeLayout.LayoutParams) mSelectCameraBoxImg.getLayoutParams();
        imageLParams.addRule(RelativeLayout.BELOW, R.id.layout_banner_holder);
        imageLParams.width = screenWidth / 2;
        // Width and height are equal, e.g. 540 x 540 on a 1080 px screen; integer division drops
        // the half pixel on odd widths.
        imageLParams.height = screenWidth / 2;

        mSelectCameraBoxImg.setLayoutParams(imageLParams);
        // This screen hides the image, while TutorialViewCameraFragment shows it under the same
        // layout rules.
        mSelectCameraBoxImg.setVisibility(View.GONE);

        RelativeLayout.LayoutParams viewLParams = (RelativeLayout.LayoutParams) mSelectCameraBoxView.getLayoutParams();
        // These sibling rules only work if the hint view and img_select_camera_box share the same
        // RelativeLayout parent.
        viewLParams.addRule(RelativeLayout.ALIGN_TOP, R.id.img_select_camera_box);
        viewLParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_select_camera_box);

        mSelectCameraBoxView.setLayoutParams(viewLParams);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TutorialViewApFragment.
     */
    public static TutorialViewApFragment newInstance() {
        TutorialViewApFragment fragment = new TutorialViewApFragment();
        // The arguments are an empty Bundle, so getArguments() is non-null but holds no keys.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadBanner(String url) {
    }

    @Override
    public void onDrawViewCamera(int[] pointsXY) {
    }

    @Override
    public void onDrawPairingSensor(int[] pointsXY) {
    }

    private void showTopIndicator() {
        if(mDummyTopIndicatorBar != null) {
            mDummyTopIndicatorBar.setVisibility(View.VISIBLE);
        }
    }

    private void skipTutorial() {
        presenter.skipTutorial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new Tutor1Presenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.showcase_dashboard_ap_pull_to_refresh, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        skipTutorial();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }
}
