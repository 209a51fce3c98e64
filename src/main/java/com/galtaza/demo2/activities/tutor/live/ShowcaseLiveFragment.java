/*
 * Runs the live-view tutorial in a ViewPager whose page set depends on two arguments: a tutorial
 * type and whether the PU tip pages are shown. onCreate reads both, derives pageCount, and builds
 * the presenter and adapter; getItem then maps each position to a page using the same two values.
 * A listener keeps currentPosition in step with swipes while the fragment is started. nextTutorial
 * advances, or on the last page ends the tutorial; skipTutorial ends it at once. Both endings
 * record the live showcase as shown in SettingPreferences.
 */
package com.galtaza.demo2.activities.tutor.live;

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

public class ShowcaseLiveFragment extends ButterKnifeFragment implements ShowcaseLiveFragmentView {
    /**
     * Tutorial types read from the "tutorType" argument; each selects a page layout in getItem.
     */
    public static final int TUTOR_TYPE_NO_PRESET = 0;
    public static final int TUTOR_TYPE_ALL = 1;
    public static final int TUTOR_TYPE_PRESET_ONLY = 2;

    /**
     * Several page positions share a value because each belongs to a different layout; for
     * example, index 3 is the first PU tip with PU on and the picture page with PU off.
     */
    public static final int TUTOR_INDEX_LIVE_MENU = 0;
    public static final int TUTOR_INDEX_LIVE_PTZ = 1;
    /**
     * Preset numbering within the preset block; in the full layout the four presets take positions
     * 1 to 4, after the menu page.
     */
    public static final int TUTOR_INDEX_LIVE_PRESET_1 = 0;
    public static final int TUTOR_INDEX_LIVE_PRESET_COUNT = 4;
    public static final int TUTOR_INDEX_LIVE_PRESET_2 = 1;
    public static final int TUTOR_INDEX_LIVE_PRESET_3 = 2;
    public static final int TUTOR_INDEX_LIVE_PRESET_4 = 3;
    /**
     * In the full layout the later indices are offset by TUTOR_INDEX_LIVE_PRESET_COUNT: PTZ at 5,
     * landscape at 6, PU tips at 7 and 8, picture at 9.
     */
    public static final int TUTOR_INDEX_LANDSCAPE = 2;

    public static final int TUTOR_INDEX_PICTURE_NO_TIPS_PU = 3;
    public static final int TUTOR_INDEX_PU_TIP_1 = 3;
    public static final int TUTOR_INDEX_PU_TIP_2 = 4;
    public static final int TUTOR_INDEX_PICTURE = 5;


    @BindView(R.id.pager_tutorial)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    private TutorialAdapter adapter;
    private ShowcaseLivePresenter presenter;
    /**
     * Set in onCreate from the arguments; it drives the adapter count, the offscreen limit and the
     * last-page test in nextTutorial.
     */
    int pageCount;
    int tutorType;
    boolean puEnabled = false;

    private void initView() {
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(pageCount);
        indicator.setViewPager(viewPager);
    }


    /**
     * Stores the arguments in a Bundle under the keys onCreate reads, so onCreate can only find
     * them when the fragment is built here.
     */
    public static ShowcaseLiveFragment newInstance(int tutorType, boolean showPu) {
        Bundle bundle = new Bundle();
        bundle.putInt("tutorType", tutorType);
        bundle.putBoolean("showPu", showPu);
        ShowcaseLiveFragment fragment = new ShowcaseLiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void nextTutorial() {
        // Worked example: with the preset-only type pageCount is 3, so positions 0 and 1 advance
        // and position 2 ends the tutorial.
        if (currentPosition < pageCount - 1) {
            currentPosition++;
            viewPager.setCurrentItem(currentPosition, true);
        } else {
            presenter.onTutorialDone();
            SettingPreferences settingPreferences = new SettingPreferences();
            settingPreferences.putShowcaseLiveShown(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Lucy", "ShowcaseLiveFragment onCreate");
        // getArguments is read without a null check, which relies on creation through newInstance.
        tutorType = getArguments().getInt("tutorType");
        puEnabled = getArguments().getBoolean("showPu");
        // Full tutorial: menu, 4 presets, PTZ, landscape, 2 PU tips and picture-in-picture make 10 pages.
        if (tutorType == TUTOR_TYPE_ALL) {
            pageCount = 10;
        } else if (tutorType == TUTOR_TYPE_PRESET_ONLY) {
            // The preset-only type shows three preset pages.
            pageCount = 3;
        } else {
            // Any other type shows menu, PTZ, landscape and picture, plus the two PU tips when PU
            // is enabled: 4 or 6 pages.
            if (!puEnabled) {
                pageCount = 4;
            } else {
                pageCount = 6;
            }
        }
        presenter = new ShowcaseLivePresenter();
        // Uses the child fragment manager because the pages are nested in this fragment.
        adapter = new TutorialAdapter(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("Lucy", "ShowcaseLiveFragment onCreateView");
        return inflater.inflate(R.layout.fragment_showcase_pager_container, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Lucy", "ShowcaseLiveFragment onDestroyView");
        // Stops the presenter started in onViewCreated.
        presenter.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (viewPager != null) {
            // The listener is attached only while the fragment is started.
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
        presenter.start(this);
        initView();
    }

    @Override
    public void skipTutorial() {
        presenter.onTutorialDone();
        SettingPreferences settingPreferences = new SettingPreferences();
        settingPreferences.putShowcaseLiveShown(true);
    }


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
            // No-preset layout: positions 0 to 2 are fixed, and enabling PU inserts the two tips
            // at 3 and 4, moving the picture page from 3 to 5.
            if (tutorType == TUTOR_TYPE_NO_PRESET) {
                if (puEnabled) {
                    if (position == TUTOR_INDEX_LIVE_MENU) {
                        return TutorialLiveMenuFragment.newInstance();
                    } else if (position == TUTOR_INDEX_LIVE_PTZ) {
                        return TutorialLivePtzFragment.newInstance();
                    } else if (position == TUTOR_INDEX_LANDSCAPE) {
                        return TutorialLiveLandscapeFragment.newInstance();
                    } else if (position == TUTOR_INDEX_PU_TIP_1) {
                        return TutorialLivePuFragment.newInstance(0);
                    } else if (position == TUTOR_INDEX_PU_TIP_2) {
                        return TutorialLivePuFragment.newInstance(1);
                    } else if (position == TUTOR_INDEX_PICTURE) {
                        return TutorialPictureInPictureFragment.newInstance();
                    }
                } else {
                    if (position == TUTOR_INDEX_LIVE_MENU) {
                        return TutorialLiveMenuFragment.newInstance();
                    } else if (position == TUTOR_INDEX_LIVE_PTZ) {
                        return TutorialLivePtzFragment.newInstance();
                    } else if (position == TUTOR_INDEX_LANDSCAPE) {
                        return TutorialLiveLandscapeFragment.newInstance();
                    } else if (position == TUTOR_INDEX_PICTURE_NO_TIPS_PU) {
                        return TutorialPictureInPictureFragment.newInstance();
                    }
                }
            } else if (tutorType == TUTOR_TYPE_ALL) {
                // The preset pages sit between the menu page and the remaining pages
                if (position == TUTOR_INDEX_LIVE_MENU) {
                    return TutorialLiveMenuFragment.newInstance();
                } else if (position == TUTOR_INDEX_LIVE_PRESET_COUNT + TUTOR_INDEX_LIVE_PTZ) {
                    return TutorialLivePtzFragment.newInstance();
                } else if (position == TUTOR_INDEX_LIVE_PRESET_COUNT + TUTOR_INDEX_LANDSCAPE) {
                    return TutorialLiveLandscapeFragment.newInstance();
                } else if (position == TUTOR_INDEX_LIVE_PRESET_COUNT + TUTOR_INDEX_PU_TIP_1) {
                    return TutorialLivePuFragment.newInstance(0);
                } else if (position == TUTOR_INDEX_LIVE_PRESET_COUNT + TUTOR_INDEX_PU_TIP_2) {
                    return TutorialLivePuFragment.newInstance(1);
                } else if (position == TUTOR_INDEX_LIVE_PRESET_COUNT + TUTOR_INDEX_PICTURE) {
                    return TutorialPictureInPictureFragment.newInstance();
                } else {
                    // The remaining positions, 1 to 4, are the preset pages, passed as 0 to 3.
                    return TutorialLivePresetFragment.newInstance(position - 1);
                }
            } else {
                // Every type other than no-preset and full lands here. It passes a 1-based preset
                // number and a flag that is true only on the last page; for example, position 2 of
                // 3 gives (3, true).
                return TutorialLivePresetFragment.newInstance(position + 1, position == pageCount - 1);
            }
            // With the page counts set in onCreate, every position below pageCount matches a
            // branch above, so this return is not reached for them.
            return null;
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
