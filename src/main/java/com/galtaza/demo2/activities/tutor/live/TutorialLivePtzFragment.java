/*
 * Shows the PTZ page of the live tutorial. When its view is created, it shows or hides a
 * placeholder top indicator bar according to AppUtils.shouldShowSetupTopIndicator. Its "got it"
 * button forwards to a Tutor1Presenter created in onCreate, and the TutorialView1 callbacks do
 * nothing on this page.
 */
package com.galtaza.demo2.activities.tutor.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.tutor.tutor1.Tutor1Presenter;
import com.galtaza.demo2.activities.tutor.tutor1.TutorialView1;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.utils.AppUtils;

public class TutorialLivePtzFragment extends ButterKnifeFragment implements TutorialView1 {
    private Tutor1Presenter presenter;
    /**
     * Placeholder bar bound by ButterKnife; the show and hide helpers check it for null, so they
     * do nothing when it is not bound.
     */
    @BindView(R.id.dummy_top_indicator_bar)
    View mDummyTopIndicatorBar;


    private void initView() {
        updateTopIndicatorBar();
    }


    private void hideTopIndicatorBar() {
        if (mDummyTopIndicatorBar != null) {
            mDummyTopIndicatorBar.setVisibility(View.GONE);
        }
    }

    /**
     * Evaluated once per view creation; a later change in the AppUtils result is not picked up
     * until the view is rebuilt.
     */
    private void updateTopIndicatorBar() {
        if (AppUtils.shouldShowSetupTopIndicator()) {
            showTopIndicatorBar();
        } else {
            hideTopIndicatorBar();
        }
    }

    /**
     * VISIBLE here versus GONE in the hide helper, where GONE also frees the bar's layout space.
     */
    private void showTopIndicatorBar() {
        if (mDummyTopIndicatorBar != null) {
            mDummyTopIndicatorBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Arguments are an empty Bundle; the page reads no input.
     */
    public static TutorialLivePtzFragment newInstance() {
        Bundle bundle = new Bundle();
        TutorialLivePtzFragment fragment = new TutorialLivePtzFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void nextTutorial() {
        presenter.nextTutorial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new Tutor1Presenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase_live_ptz, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the pager recreates this page's view, so the bar state is set afresh.
        initView();
    }

    /**
     * Despite the handler's name, the click advances through nextTutorial rather than skipping.
     */
    @OnClick(R.id.tutorial_got_it)
    public void onSkipTutorialClick() {
        nextTutorial();
    }

    /**
     * Interface callbacks with no effect on this page.
     */
    @Override
    public void onDrawPairingSensor(int[] location) {
    }

    @Override
    public void onDrawViewCamera(int[] location) {
    }

    @Override
    public void onLoadBanner(String url) {

    }
}
