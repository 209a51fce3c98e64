/*
 * Shows a four-page dashboard tutorial as child fragments in a ViewPager with a circle indicator,
 * and stores the shown flag in SettingPreferences once the tutorial is finished or skipped. Page
 * presenters post next and skip events, and ShowcaseDashboardApPresenter relays them to
 * nextTutorial and skipTutorial here. onTutorialDone posts the dismiss event. onCreate builds the
 * presenter and adapter, and onViewCreated attaches the view and wires the pager. onStart and
 * onStop add and remove the swipe listener, and onDestroyView detaches everything.
 */
package com.galtaza.demo2.activities.tutor.ap;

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
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SettingPreferences;

import me.relex.circleindicator.CircleIndicator;

/**
 * Note that: Use nested fragment inside a view pager for ap showcase
 */

public class ShowcaseDashboardAPFragment extends ButterKnifeFragment implements ShowcaseDashboardApView {
    /**
     * Page count and the pager position of each page; TutorialAdapter.getItem maps these indices
     * to fragments.
     */
    public static final int TUTOR_DEFAULT_SIZE = 4;
    public static final int TUTOR_INDEX_MENU = 0;
    public static final int TUTOR_INDEX_MENU_BUTTON = 1;
    public static final int TUTOR_INDEX_DEVICE_STATUS = 2;
    public static final int TUTOR_INDEX_WEATHER = 3;

    @BindView(R.id.pager_tutorial)
    ViewPager viewPager;

    @BindView(R.id.indicator)
    CircleIndicator indicator;
    int scrollOffset = 0;

    /**
     * Count reported by the adapter and also used as the offscreen page limit.
     */
    int pageCount = TUTOR_DEFAULT_SIZE;

    private TutorialAdapter adapter;

    /**
     * Tracks the selected pager position; nextTutorial advances from it.
     */
    private int currentPage = 0;

    private ShowcaseDashboardApPresenter presenter;

    /**
     * Detects a user swipe. A drag start sets swipePending, and the next onPageScrolled call
     * consumes it. If that report gives the last page's index (3), the tutorial is finished; any
     * other index resets scrollOffset.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        private boolean scrolling;
        private boolean swipePending;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Runs once per armed drag, and swipePending is cleared whatever the position is.
            if (swipePending) {
                if (position == TUTOR_INDEX_WEATHER) {
                    presenter.onTutorialDone();
                    SettingPreferences settings = new SettingPreferences();
                    settings.putShowcaseDashboardAPShown(true);
                } else {
                    scrollOffset = 0;
                }
                swipePending = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the first DRAGGING state of a gesture arms the check. Any other state, such as
            // SETTLING or IDLE, clears scrolling so the next drag can arm it again.
            if (!scrolling && state == ViewPager.SCROLL_STATE_DRAGGING) {
                scrolling = true;
                swipePending = true;
            } else {
                scrolling = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }
    };


    /**
     * Needs the adapter from onCreate and the bound views. An offscreen limit equal to pageCount
     * (4) keeps every page alive while swiping.
     */
    private void initView() {
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(pageCount);
        indicator.setViewPager(viewPager);
    }

    public static ShowcaseDashboardAPFragment newInstance() {
        ShowcaseDashboardAPFragment fragment = new ShowcaseDashboardAPFragment();

        return fragment;
    }

    public int getCircleIndicatorHeight() {
        return getResources().getDimensionPixelSize(R.dimen.Android_Design_rhythmHalf);
    }

    @Override
    public void nextTutorial() {
        // Pages 0 to 2 advance with animation, while a next request on page 3 finishes the
        // tutorial instead. Example: currentPage 2 becomes 3 and the pager scrolls to the weather
        // page.
        if (currentPage < TUTOR_INDEX_WEATHER) {
            currentPage++;
            viewPager.setCurrentItem(currentPage, true);
        } else {
            presenter.onTutorialDone();
            SettingPreferences settings = new SettingPreferences();
            settings.putShowcaseDashboardAPShown(true);
        }
    }

    /**
     * The indicator and adapter are detached from the pager before super.onDestroyView, with null
     * checks because the views may already be unbound. Stopping the presenter pairs with the start
     * in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        if (indicator != null) {
            indicator.setViewPager(null);
        }

        if (viewPager != null) {
            viewPager.setAdapter(null);
        }

        super.onDestroyView();
        Log.d("Lucy", "ShowcaseDashboardFragment onDestroyView");
        presenter.stop();
    }

    /**
     * The adapter is built once in onCreate, so it outlives each view and is released only with
     * the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        initView();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Lucy", "ShowcaseDashboardFragment onCreate");
        // getChildFragmentManager ties the page fragments to this fragment's lifecycle.
        presenter = new ShowcaseDashboardApPresenter();
        adapter = new TutorialAdapter(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("Lucy", "ShowcaseDashboardFragment onCreateView");
        return inflater.inflate(R.layout.fragment_showcase_pager_container, container, false);
    }

    public class TutorialAdapter extends FragmentPagerAdapter {

        public TutorialAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions beyond 3 return null; getCount limits the pager to pageCount (4) positions.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TUTOR_INDEX_MENU:
                    return TutorialDashboardMenuFragment.newInstance();
                case TUTOR_INDEX_MENU_BUTTON:
                    return TutorialButtonAPFragment.newInstance();
                case TUTOR_INDEX_DEVICE_STATUS:
                    return TutorialDeviceStatusFragment.newInstance();
                case TUTOR_INDEX_WEATHER:
                    return TutorialDetectLocationFragment.newInstance();
                default: return null;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    /**
     * Skipping has the same effect as finishing: the dismiss event is posted and the shown flag is
     * stored.
     */
    @Override
    public void skipTutorial() {
        presenter.onTutorialDone();
        SettingPreferences settings = new SettingPreferences();
        settings.putShowcaseDashboardAPShown(true);
    }

    /**
     * The listener is registered only between onStart and onStop. The null check covers a view
     * that is not bound.
     */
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

}
