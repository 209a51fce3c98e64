/*
 * Shows a mock-up zone row with edit and delete buttons and points a hint image and text at each
 * button. initView sets the top bar's visibility, sizes the banner holder to a 16:9 box of the
 * device width, then offsets the hint images from the end edge so they line up with the buttons.
 * Tapping the bottom action posts a SkipTutorEvent through the presenter created in onCreate.
 */
package com.galtaza.demo2.activities.tutor.zone;

import android.os.Bundle;
import android.util.Log;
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

public class TutorialZoneActionFragment extends ButterKnifeFragment implements TutorialZoneActionView {

    @BindView(R.id.dummy_top_indicator_bar)
    View mDummyTopIndicatorBar;

    @BindView(R.id.layout_banner_holder)
    View mBannerHolderView;

    @BindView(R.id.layout_zone_item_dummy)
    View mDummyZoneView;

    @BindView(R.id.zone_name)
    TextView mDummyZoneNameText;

    @BindView(R.id.img_dummy_zone_edit_button)
    ImageView mDummyZoneEdit;

    @BindView(R.id.img_edit_zone_hint)
    ImageView mEditZoneHintImg;

    @BindView(R.id.text_edit_zone_hint)
    TextView mEditZoneHintText;

    @BindView(R.id.img_dummy_zone_delete_button)
    ImageView mDummyZoneDelete;

    @BindView(R.id.img_delete_zone_hint)
    ImageView mDeleteZoneHintImg;

    @BindView(R.id.text_delete_zone_hint)
    TextView mDeleteZoneHintText;

    /**
     * Tag for the debug log written in onViewCreated.
     */
    private static String logTag = "Avery";
    private TutorialZoneActionPresenter presenter;

    public static TutorialZoneActionFragment newInstance() {
        Bundle args = new Bundle();

        TutorialZoneActionFragment fragment = new TutorialZoneActionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TutorialZoneActionPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_zone_action, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(logTag, "TutorialZoneActionFragment onViewCreated");
        initView();
    }

    //region private methods
    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        // Here the bottom action skips, posting SkipTutorEvent.
        skipTutorial();
    }

    private void initView() {
        // Banner sizing and hint placement are independent; layoutZoneHints reads only the zone
        // row and its buttons.
        updateTopIndicatorBar();
        sizeBannerHolder();
        layoutZoneHints();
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
            hideTopIndicatorBar();
        }
    }

    private void skipTutorial() {
        presenter.skipTutorial();
    }

    private void sizeBannerHolder() {
        int width = AndroidApplication.getDeviceSize().x;
        // Height is 9/16 of the device width, truncated: 720 gives 720 / 16 * 9 = 405.
        int height = (int) (width / 16f * 9);


        // The cast holds only while the holder's parent is a RelativeLayout.
        RelativeLayout.LayoutParams bannerLayoutParams =
                (RelativeLayout.LayoutParams) mBannerHolderView.getLayoutParams();

        bannerLayoutParams.width = width;
        bannerLayoutParams.height = height;
        mBannerHolderView.setLayoutParams(bannerLayoutParams);
    }

    private void layoutZoneHints() {
        // Fills the dummy row's name from zone_item_name formatted with 1.
        mDummyZoneNameText.setText(AndroidApplication.getStringResource(R.string.zone_item_name, 1));

        // Full device width; each hint text below gets half of it.
        int zoneHintWidth = AndroidApplication.getDeviceSize().x;

        RelativeLayout.LayoutParams zoneLayoutParams = (RelativeLayout.LayoutParams) mDummyZoneView.getLayoutParams();
        RelativeLayout.LayoutParams deleteZoneBtnLayoutParams = (RelativeLayout.LayoutParams) mDummyZoneDelete.getLayoutParams();
        RelativeLayout.LayoutParams editZoneBtnLayoutParams = (RelativeLayout.LayoutParams) mDummyZoneEdit.getLayoutParams();

        //set position for edit zone hint image
        RelativeLayout.LayoutParams editZoneLayoutParams = (RelativeLayout.LayoutParams) mEditZoneHintImg.getLayoutParams();
        // The end margin walks in from the end edge past the zone row's margin and padding, the
        // delete button's margin and width, then the edit button's margin and half its width,
        // landing on the edit button's middle when delete is the end-most button. With 16, 8, 8,
        // 48, 8 and 48 that is 16 + 8 + 8 + 48 + 8 + 24 = 112. Widths come from layout params, so
        // they must be fixed sizes; MATCH_PARENT and WRAP_CONTENT are negative constants and would
        // skew the sum.
        editZoneLayoutParams.setMarginEnd(zoneLayoutParams.getMarginEnd() + mDummyZoneView.getPaddingEnd() + deleteZoneBtnLayoutParams.getMarginEnd()
                + deleteZoneBtnLayoutParams.width + editZoneBtnLayoutParams.getMarginEnd() + editZoneBtnLayoutParams.width/2);

        mEditZoneHintImg.setLayoutParams(editZoneLayoutParams);

        //set position for delete zone image
        RelativeLayout.LayoutParams deleteZoneImgLayoutParams = (RelativeLayout.LayoutParams) mDeleteZoneHintImg.getLayoutParams();
        // Same path stopping at the middle of the delete button: 16 + 8 + 8 + 24 = 56 with the
        // numbers above.
        deleteZoneImgLayoutParams.setMarginEnd(zoneLayoutParams.getMarginEnd() + mDummyZoneView.getPaddingEnd() + deleteZoneBtnLayoutParams.getMarginEnd()
                                                       + deleteZoneBtnLayoutParams.width/2);

        mDeleteZoneHintImg.setLayoutParams(deleteZoneImgLayoutParams);

        //set size for edit and delete hint text
        RelativeLayout.LayoutParams editHintTextLayoutParams = (RelativeLayout.LayoutParams) mEditZoneHintText.getLayoutParams();
        // Half the screen wide, 360 on a 720-pixel screen; the fixed width makes long hint text
        // wrap.
        editHintTextLayoutParams.width = zoneHintWidth / 2;
        mEditZoneHintText.setLayoutParams(editHintTextLayoutParams);

        RelativeLayout.LayoutParams deleteHintTextLayoutParams = (RelativeLayout.LayoutParams) mDeleteZoneHintText.getLayoutParams();
        deleteHintTextLayoutParams.width = zoneHintWidth / 2;
        mDeleteZoneHintText.setLayoutParams(deleteHintTextLayoutParams);
    }
    //endregion
}
