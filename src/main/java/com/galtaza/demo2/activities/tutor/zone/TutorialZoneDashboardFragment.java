/*
 * Lays a tutorial overlay over the zone dashboard. Once the view exists, it finds two containers
 * in the host activity. For each container present, it shows a cover aligned to it by copying the
 * container's start, end and bottom margins; a missing container hides its cover. The presenter is
 * created in onCreate, started with each new view and stopped when the view goes, so it outlives
 * view recreation. The bottom action tells it to announce the next tutorial step.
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

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

public class TutorialZoneDashboardFragment extends ButterKnifeFragment implements TutorialZoneDashboardView {

    @BindView(R.id.layout_help)
    View mHelpCoverView;
    @BindView(R.id.layout_refresh)
    View mRefreshCoverView;
    @BindView(R.id.layout_help_arrow)
    View mHelpHintArrow;
    @BindView(R.id.text_help_hint)
    TextView mHelpHintText;
    @BindView(R.id.layout_refresh_arrow)
    View mRefreshHintArrow;
    @BindView(R.id.text_refresh_hint)
    TextView mRefreshHintText;
    @BindView(R.id.layout_update_zone)
    View mUpdateZoneCoverView;
    @BindView(R.id.layout_add_zone_cover)
    View mAddZoneCoverView;
    @BindView(R.id.layout_add_zone_hint)
    View mAddZoneHintView;

    private TutorialZoneDashboardPresenter presenter;

    /**
     * Attaches an empty arguments bundle, so the fragment reads no arguments.
     */
    public static TutorialZoneDashboardFragment newInstance() {
        Bundle args = new Bundle();
        TutorialZoneDashboardFragment fragment = new TutorialZoneDashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_zone_dashboard, container, false);
    }

    /**
     * Uses the cover fields, so they must already be bound; onViewCreated calls this after
     * starting the presenter.
     */
    private void initView() {
        updateUpdateZoneCover();
        updateAddZoneCover();
    }

    private void updateUpdateZoneCover() {
        // Looks in the whole activity, not this fragment's view, so the result depends on which
        // screen hosts the fragment.
        View functionContainer = getActivity().findViewById(R.id.function_container);
        if (functionContainer != null) {
            mUpdateZoneCoverView.setVisibility(View.VISIBLE);

            // Both casts need the container and the cover to sit in a RelativeLayout, or they
            // throw ClassCastException. The top margin is not copied: with start 16, end 16 and
            // bottom 24 on the container, the cover gets the same three values and keeps its own
            // top.
            RelativeLayout.LayoutParams originLayoutParams = (RelativeLayout.LayoutParams) functionContainer.getLayoutParams();
            RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) mUpdateZoneCoverView
                    .getLayoutParams();
            coverLayoutParams.setMarginStart(originLayoutParams.getMarginStart());
            coverLayoutParams.setMarginEnd(originLayoutParams.getMarginEnd());
            coverLayoutParams.bottomMargin = originLayoutParams.bottomMargin;

            // Setting the params again makes the view lay out with the changed margins.
            mUpdateZoneCoverView.setLayoutParams(coverLayoutParams);
        } else {
            mUpdateZoneCoverView.setVisibility(View.GONE);
        }
    }

    private void updateAddZoneCover() {
        View addZoneContainer = getActivity().findViewById(R.id.add_zone_container);
        if (addZoneContainer != null) {
            mAddZoneCoverView.setVisibility(View.VISIBLE);
            // The hint shows and hides together with the cover, but only the cover's margins are
            // aligned.
            mAddZoneHintView.setVisibility(View.VISIBLE);

            //Update cover view
            RelativeLayout.LayoutParams originLayoutParams = (RelativeLayout.LayoutParams) addZoneContainer.getLayoutParams();
            RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) mAddZoneCoverView.getLayoutParams();
            coverLayoutParams.setMarginStart(originLayoutParams.getMarginStart());
            coverLayoutParams.setMarginEnd(originLayoutParams.getMarginEnd());
            coverLayoutParams.bottomMargin = originLayoutParams.bottomMargin;

            mAddZoneCoverView.setLayoutParams(coverLayoutParams);
        } else {
            mAddZoneCoverView.setVisibility(View.GONE);
            mAddZoneHintView.setVisibility(View.GONE);
        }
    }

    private void nextTutorial() {
        presenter.nextTutorial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than with the view, so one presenter serves every view this fragment
        // inflates.
        presenter = new TutorialZoneDashboardPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);

        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopped after each view teardown; onViewCreated starts it again for the next view.
        presenter.stop();
    }

    /**
     * The bottom action posts a NextTutorEvent through nextTutorial, not the presenter's
     * skipTutorial.
     */
    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        nextTutorial();
    }
}
