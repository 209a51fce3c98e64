/*
 * Shows a swipeable tutorial of two or three pages in a ViewPager with a dot indicator, with the
 * page count coming from the launching intent. onCreate reads that count into helpSize, and the
 * inner TutorialAdapter uses it as its page count, so helpSize has to be set before the adapter is
 * attached. Views are bound in onCreate and released in onDestroy.
 */
package com.galtaza.demo2.activities.tutor;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.tutor.tutor1.TutorialDragFragment;
import com.galtaza.demo2.activities.tutor.tutor1.TutorialPairingFragment;
import com.galtaza.demo2.activities.tutor.tutor1.TutorialSensorPairingFragment;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;

import me.relex.circleindicator.CircleIndicator;

public class TutorialActivity extends CalligraphyFontActivity {
    /**
     * Intent extra key for the page count; TUTOR_WITH_SENSOR_SIZE under this key adds the sensor
     * pairing page at position 2.
     */
    public static String HELP_SIZE = "help_size";
    public static final int TUTOR_WITH_SENSOR_SIZE = 3;
    public static final int TUTOR_DEFAULT_SIZE = 2;
    @BindView(R.id.pager_tutorial)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    private Unbinder unbinder;

    int helpSize;

    /**
     * Takes a View so it can act as a click handler; it only finishes the activity.
     */
    public void closeTutorial(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.showcase);
        unbinder = ButterKnife.bind(this);
        // With no extra, the default of 2 shows the drag and pairing pages; 3 adds the sensor
        // pairing page.
        helpSize = getIntent().getIntExtra(HELP_SIZE, TUTOR_DEFAULT_SIZE);
        TutorialAdapter adapter = new TutorialAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every tutorial page alive instead of
        // recreating it on swipe.
        viewPager.setOffscreenPageLimit(helpSize);
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public class TutorialAdapter extends FragmentPagerAdapter {

        public TutorialAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return helpSize;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0, 1 and 2 map to the drag, pairing and sensor pairing pages in that
            // order.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = TutorialDragFragment.newInstance();
                    break;
                case 1:
                    fragment = TutorialPairingFragment.newInstance();
                    break;
                case 2:
                    fragment = TutorialSensorPairingFragment.newInstance();
                    break;
            }
            return fragment;
        }
    }
}
