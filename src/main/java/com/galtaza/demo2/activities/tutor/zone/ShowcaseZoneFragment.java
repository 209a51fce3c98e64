/*
 * Runs three zone tutorial pages in a ViewPager with a dot indicator and acts as the
 * ShowcaseZoneView for ShowcaseZonePresenter. The presenter is created in onCreate, started with
 * this fragment in onViewCreated, and stopped in onDestroyView. nextTutorial steps one page
 * forward or finishes on the last page, and skipTutorial finishes at once. Finishing calls
 * onTutorialDone and stores the zone showcase as shown. currentPosition tracks swipes only between
 * onStart and onStop, when the page listener is registered.
 */
package com.galtaza.demo2.activities.tutor.zone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SettingPreferences;

import me.relex.circleindicator.CircleIndicator;

/**
 * Zone showcase: the zone dashboard, adding a zone and the zone actions, in a pager. The pages post
 * next or skip events; the last page's action ends the tutorial.
 */
public class ShowcaseZoneFragment extends ButterKnifeFragment implements ShowcaseZoneView {
    public static final int TUTOR_INDEX_DASHBOARD = 0;
    public static final int TUTOR_INDEX_ADD_ZONE = 1;
    public static final int TUTOR_INDEX_ZONE_ACTION = 2;
    public static final int TUTOR_DEFAULT_SIZE = 3;

    /**
     * Bound by ButterKnifeFragment.onViewCreated, so these are null until super.onViewCreated has
     * run.
     */
    @BindView(R.id.pager_tutorial)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    private TutorialAdapter adapter;
    private ShowcaseZonePresenter presenter;
    /**
     * Kept equal to the pager's selected page, both by the page listener and by nextTutorial.
     */
    private int currentPosition = 0;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }
    };

    public static ShowcaseZoneFragment newInstance() {
        return new ShowcaseZoneFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ShowcaseZonePresenter();
        // The adapter uses the child manager because the pages are nested inside this fragment.
        adapter = new TutorialAdapter(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_showcase_pager_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This must run first: its ButterKnife binding fills viewPager and indicator, which the
        // following lines dereference.
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        viewPager.setAdapter(adapter);
        // A limit of 3 exceeds the two neighbours any page has, so no page is destroyed while
        // swiping.
        viewPager.setOffscreenPageLimit(TUTOR_DEFAULT_SIZE);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onDestroyView() {
        // The indicator and the adapter are detached before super.onDestroyView, which unbinds the
        // views.
        if (indicator != null) {
            indicator.setViewPager(null);
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        super.onDestroyView();
        presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A view rebuilt before onDestroy keeps using this adapter.
        adapter = null;
    }

    @Override
    public void nextTutorial() {
        // Example: with currentPosition 2, 2 < 2 is false, so the call finishes the tutorial
        // instead of moving.
        if (currentPosition < TUTOR_DEFAULT_SIZE - 1) {
            currentPosition++;
            viewPager.setCurrentItem(currentPosition, true);
        } else {
            finishTutorial();
        }
    }

    @Override
    public void skipTutorial() {
        finishTutorial();
    }

    /**
     * Both the skip path and next on the last page end here.
     */
    private void finishTutorial() {
        presenter.onTutorialDone();
        new SettingPreferences().putShowcaseZoneShown(true);
    }

    public class TutorialAdapter extends FragmentPagerAdapter {

        public TutorialAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TUTOR_DEFAULT_SIZE;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TUTOR_INDEX_DASHBOARD:
                    return TutorialZoneDashboardFragment.newInstance();
                case TUTOR_INDEX_ADD_ZONE:
                    return TutorialAddNewZoneFragment.newInstance();
                // With getCount at 3, only position 2 reaches default.
                default:
                    return TutorialZoneActionFragment.newInstance();
            }
        }
    }
}
