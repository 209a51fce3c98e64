package com.galtaza.demo2.activities.tutor.cleaning;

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
 * Hosts the eight cleaning tutorial pages in a ViewPager. The presenter turns Next/Skip bus events
 * into calls on this fragment through ShowcaseCleningView.
 */
public class ShowcaseCleaningFragment extends ButterKnifeFragment implements ShowcaseCleningView {

    public static final int TUTOR_INDEX_ONE = 0;
    public static final int TUTOR_INDEX_TWO = 1;
    public static final int TUTOR_INDEX_THREE = 2;
    public static final int TUTOR_INDEX_FOUR = 3;
    public static final int TUTOR_INDEX_FIVE = 4;
    public static final int TUTOR_INDEX_SIX = 5;
    public static final int TUTOR_INDEX_SEVEN = 6;
    public static final int TUTOR_INDEX_EIGHT = 7;

    /**
     * Must equal the number of TUTOR_INDEX constants that TutorialAdapter.getItem handles. A
     * larger value makes getItem return null for the extra positions.
     */
    public static final int TUTOR_DEFAULT_SIZE = 8;

    private ShowcaseCleaningPresenter presenter;


    @BindView(R.id.pager_tutorial)
    ViewPager viewPager;

    @BindView(R.id.indicator)
    CircleIndicator indicator;

    private TutorialAdapter tutorialAdapter;
    /**
     * Used both as the adapter's page count and as the offscreen limit, so once created every page
     * stays alive.
     */
    int pageCount = TUTOR_DEFAULT_SIZE;

    /**
     * Tracks the selected page through the listener, so nextTutorial advances from the page the
     * user swiped to, not only from taps.
     */
    private int currentPage = 0;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public static ShowcaseCleaningFragment newInstance() {
        return new ShowcaseCleaningFragment();
    }


    private void initView() {
        viewPager.setAdapter(tutorialAdapter);
        // A limit of pageCount (8) keeps all pages attached and never recreated while the user
        // pages back and forth.
        viewPager.setOffscreenPageLimit(pageCount);
        indicator.setViewPager(viewPager);
    }


    public int getCircleIndicatorHeight() {
        return this.getResources().getDimensionPixelSize(R.dimen.Android_Design_rhythmHalf);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new ShowcaseCleaningPresenter();
        tutorialAdapter = new TutorialAdapter(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_showcase_pager_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter lives from onCreate to onDestroy, so a recreated view after onDestroyView
        // reuses the same adapter.
        tutorialAdapter = null;
    }

    @Override
    public void onDestroyView() {
        // The indicator and the adapter are detached before super.onDestroyView runs. Both are
        // null-checked because the bound view fields may not be set.
        if (indicator != null) {
            indicator.setViewPager(null);
        }

        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        super.onDestroyView();

        // The presenter stops after the views are detached, so bus events no longer reach this
        // view once it is gone.
        presenter.stop();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (viewPager != null) {
            // The listener is active only between onStart and onStop. Swipes outside that window
            // do not update currentPage.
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
    public void nextTutorial() {
        // Below the last index (7) this moves one page forward with animation, for example 3 to 4.
        // On page 7 a further Next finishes the tutorial instead.
        if (currentPage < TUTOR_INDEX_EIGHT) {
            currentPage++;
            viewPager.setCurrentItem(currentPage, true);
        } else {
            presenter.onTutorialDone();
            // Both the finish path and the skip path dismiss the tutorial and store the same
            // dashboard showcase flag.
            new SettingPreferences().putShowcaseDashboardShown(true);
        }

    }

    @Override
    public void skipTutorial() {
        presenter.onTutorialDone();
        new SettingPreferences().putShowcaseDashboardShown(true);
    }

    /**
     * Creates each page on demand from its position.
     */
    public class TutorialAdapter extends FragmentPagerAdapter {

        public TutorialAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case TUTOR_INDEX_ONE:
                    fragment = TutorialCleaningOneFragment.newInstance();
                    break;
                case TUTOR_INDEX_TWO:
                    fragment = TutorialCleaningTwoFragment.newInstance();
                    break;
                case TUTOR_INDEX_THREE:
                    fragment = TutorialCleaningThreeFragment.newInstance();
                    break;
                case TUTOR_INDEX_FOUR:
                    fragment = TutorialCleaningFourFragment.newInstance();
                    break;
                case TUTOR_INDEX_FIVE:
                    fragment = TutorialCleaningFiveFragment.newInstance();
                    break;
                case TUTOR_INDEX_SIX:
                    fragment = TutorialCleaningSixFragment.newInstance();
                    break;
                case TUTOR_INDEX_SEVEN:
                    fragment = TutorialCleaningSevenFragment.newInstance();
                    break;
                case TUTOR_INDEX_EIGHT:
                    fragment = TutorialCleaningEightFragment.newInstance();
                    break;
                // Positions outside 0..7 return null, so getCount must not exceed 8.
                default:
                    break;
            }
            return fragment;
        }
    }
}
