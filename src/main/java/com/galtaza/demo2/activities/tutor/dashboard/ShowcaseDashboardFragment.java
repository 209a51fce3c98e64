/*
 * Runs the dashboard tutorial as three child pages (settings, drag, view camera) in a ViewPager
 * with a dot indicator, driven by a ShowcaseDashboardPresenter. The presenter and adapter are
 * created in onCreate, the presenter is started with this view in onViewCreated and stopped in
 * onDestroyView, and the pager is wired in between. A page-change listener, attached only between
 * onStart and onStop, keeps currentPosition in step with swipes. nextTutorial either advances from
 * that position or, on the last page, ends the tutorial the same way skipTutorial does.
 */
package com.galtaza.demo2.activities.tutor.dashboard;

import android.os.Bundle;
import android.util.Log;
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
import com.galtaza.demo2.activities.tutor.tutor1.TutorialDragFragment;
import com.galtaza.demo2.activities.tutor.tutor1.TutorialSettingFragment;
import com.galtaza.demo2.activities.tutor.tutor1.TutorialViewCameraFragment;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SettingPreferences;

import me.relex.circleindicator.CircleIndicator;

public class ShowcaseDashboardFragment extends ButterKnifeFragment implements ShowcaseDashboardView {
    /**
     * Positions 0 to 2 used as the adapter's switch cases, which fixes the page order as settings,
     * drag, view camera.
     */
    public static final int TUTOR_INDEX_SETTING = 0;
    public static final int TUTOR_INDEX_DRAG = 1;
    public static final int TUTOR_INDEX_VIEW_CAM = 2;
    public static final int TUTOR_DEFAULT_SIZE = 3;


    @BindView(R.id.pager_tutorial)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    private TutorialAdapter adapter;
    private ShowcaseDashboardPresenter presenter;


    /**
     * Adapter page count and offscreen limit; nothing in this class changes it from 3.
     */
    int tutorialCount = TUTOR_DEFAULT_SIZE;

    private void initView() {
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all three pages in memory.
        viewPager.setOffscreenPageLimit(tutorialCount);
        indicator.setViewPager(viewPager);
    }

    public static ShowcaseDashboardFragment newInstance() {
        return new ShowcaseDashboardFragment();
    }

    /**
     * Half the design rhythm in pixels, read from resources, so the fragment has to be attached
     * when this is called.
     */
    public int getCircleIndicatorHeight() {
        return getResources().getDimensionPixelSize(R.dimen.Android_Design_rhythmHalf);
    }

    @Override
    public void nextTutorial() {
        // Checks against the fixed size 3: from position 0 or 1 it smooth-scrolls to the next
        // page, and from position 2 it ends the tutorial.
        if (currentPosition < TUTOR_DEFAULT_SIZE - 1) {
            currentPosition++;
            viewPager.setCurrentItem(currentPosition, true);
        } else {
            // Ending notifies the presenter, then records in SettingPreferences that the dashboard
            // showcase has been shown.
            presenter.onTutorialDone();
            SettingPreferences settingPreferences = new SettingPreferences();
            settingPreferences.putShowcaseDashboardShown(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Lucy", "ShowcaseDashboardFragment onCreate");
        presenter = new ShowcaseDashboardPresenter();
        // Uses the child fragment manager because the tutorial pages are nested inside this
        // fragment.
        adapter = new TutorialAdapter(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("Lucy", "ShowcaseDashboardFragment onCreateView");
        return inflater.inflate(R.layout.fragment_showcase_pager_container, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is dropped with the fragment; a new one is built in onCreate.
        adapter = null;
    }

    @Override
    public void onDestroyView() {
        // Detaches the indicator and the adapter while the views are still bound, before
        // super.onDestroyView; the null checks cover views that were never bound.
        if (indicator != null) {
            indicator.setViewPager(null);
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        super.onDestroyView();
        Log.d("Lucy", "ShowcaseDashboardFragment onDestroyView");
        // Stops the presenter started in onViewCreated, so each view lifetime has one start and
        // one stop.
        presenter.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (viewPager != null) {
            // The listener lives only while the fragment is started, so swipes made while stopped
            // are not tracked.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is started before the pager is set up, so it already holds this view when
        // the first page is created.
        presenter.start(this);
        initView();
    }

    @Override
    public void skipTutorial() {
        // Ends the tutorial from any page, with the same two steps as the last-page branch of
        // nextTutorial.
        presenter.onTutorialDone();
        SettingPreferences settingPreferences = new SettingPreferences();
        settingPreferences.putShowcaseDashboardShown(true);
    }


    public class TutorialAdapter extends FragmentPagerAdapter {

        public TutorialAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tutorialCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case ShowcaseDashboardFragment.TUTOR_INDEX_SETTING:
                    fragment = TutorialSettingFragment.newInstance();
                    break;
                case ShowcaseDashboardFragment.TUTOR_INDEX_DRAG:
                    fragment = TutorialDragFragment.newInstance();
                    break;
                case ShowcaseDashboardFragment.TUTOR_INDEX_VIEW_CAM:
                    fragment = TutorialViewCameraFragment.newInstance();
                    break;
            }
            return fragment;
        }
    }

    // VIEWPAGER MANAGER
    private int currentPosition = 0;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
