/*
 * Shows three tutorial pages in a ViewPager with a dot indicator and reacts to the page
 * presenters' next and skip events, which ShowcaseDashboardPresenter forwards to nextTutorial and
 * skipTutorial. The presenter is created in onCreate, started with this fragment as its view in
 * onViewCreated, and stopped at the end of onDestroyView. currentPosition follows swipes while the
 * fragment is started and is advanced by nextTutorial. Moving past the last page, or skipping,
 * runs finishTutorial, which posts the dismiss event and records the dashboard showcase as shown.
 */
package com.galtaza.demo2.activities.tutor.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.tutor.tutor1.TutorialDragFragment;
import com.galtaza.demo2.activities.tutor.tutor1.TutorialSettingApFragment;
import com.galtaza.demo2.activities.tutor.tutor1.TutorialViewApFragment;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SettingPreferences;

import me.relex.circleindicator.CircleIndicator;

/**
 * The dashboard showcase for access-point devices: the same three steps as ShowcaseDashboardFragment
 * (setting, drag, view), with the access-point pages for the first and last step.
 */
public class ShowcaseDashboardApFragment extends ButterKnifeFragment implements ShowcaseDashboardView {
    /**
     * These are the page indices used by getItem. TUTOR_DEFAULT_SIZE is the page count and also
     * bounds nextTutorial and the offscreen limit.
     */
    public static final int TUTOR_INDEX_SETTING = 0;
    public static final int TUTOR_INDEX_DRAG = 1;
    public static final int TUTOR_INDEX_VIEW_AP = 2;
    public static final int TUTOR_DEFAULT_SIZE = 3;

    /**
     * Looked up with findViewById in onViewCreated, so these are null before that; the null checks
     * in later callbacks rely on this.
     */
    ViewPager viewPager;
    CircleIndicator indicator;

    private TutorialAdapter adapter;
    private ShowcaseDashboardPresenter presenter;
    /**
     * Mirrors the pager's selected page and starts at 0 to match the pager's first page.
     */
    private int currentPosition = 0;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }
    };

    public static ShowcaseDashboardApFragment newInstance() {
        return new ShowcaseDashboardApFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ShowcaseDashboardPresenter();
        // The pages are nested in this fragment, so they belong to the child manager.
        adapter = new TutorialAdapter(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_showcase_pager_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.pager_tutorial);
        indicator = view.findViewById(R.id.indicator);
        presenter.start(this);
        viewPager.setAdapter(adapter);
        // A limit of 3 is more than the two neighbours any page can have, so all three pages stay
        // created while swiping.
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
        // The indicator and the adapter are detached from the pager before super tears the view
        // down.
        if (indicator != null) {
            indicator.setViewPager(null);
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        super.onDestroyView();
        // Stopped after the view is gone, pairing the start call in onViewCreated.
        presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A view recreated between onDestroyView and onDestroy reuses this adapter; only a new
        // onCreate builds another one.
        adapter = null;
    }

    @Override
    public void nextTutorial() {
        // Example: from page 0, two calls move to pages 1 and 2; a third call finds 2 < 2 false
        // and finishes the tutorial.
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
     * Both skip and next-past-the-end arrive here.
     */
    private void finishTutorial() {
        presenter.onTutorialDone();
        new SettingPreferences().putShowcaseDashboardShown(true);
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
                case TUTOR_INDEX_SETTING:
                    return TutorialSettingApFragment.newInstance();
                case TUTOR_INDEX_DRAG:
                    return TutorialDragFragment.newInstance();
                // Only position 2 reaches default while getCount returns 3.
                default:
                    return TutorialViewApFragment.newInstance();
            }
        }
    }
}
