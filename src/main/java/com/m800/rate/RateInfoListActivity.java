/*
 * Hosts a swipeable pager with one page per charging rate type, each page a RateInfoListFragment
 * for that type. launch starts it with a slide transition, and onCreate sets the layout, titles
 * the action bar and attaches ChargingRatePagerAdapter when the layout contains the pager.
 */
package com.m800.rate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtaza.demo2.R;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.rate.IM800RateManager;

public class RateInfoListActivity extends M800BaseActivity {

    /**
     * Starts this activity from the caller with a slide-left transition; a null caller does
     * nothing.
     */
    public static void launch(Activity context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, RateInfoListActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();
        // The title is set only when the base activity provides a support action bar.
        if (actionBar != null) {
            actionBar.setTitle(R.string.demo_rate_info_list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rate_info_list_activity);

        setupActionBar();
        ViewPager rateInfoPager = findViewById(R.id.pager);
        // The adapter is attached only if the layout defines the pager view; otherwise the screen
        // stays empty.
        if (rateInfoPager != null) {
            rateInfoPager.setAdapter(new ChargingRatePagerAdapter(getSupportFragmentManager()));
        }
    }

    /**
     * Page count and order follow ChargingRateType.values(), so a type with three constants gives
     * three pages. Each page's title is the constant's name. The state adapter may destroy
     * off-screen fragments and recreate them through getItem.
     */
    private class ChargingRatePagerAdapter extends FragmentStatePagerAdapter {

        private IM800RateManager.ChargingRateType[] rateTypes = null;
        
        public ChargingRatePagerAdapter(FragmentManager fm) {
            super(fm);
            rateTypes = IM800RateManager.ChargingRateType.values();
        }

        @Override
        public int getCount() {
            return rateTypes.length;
        }

        @Override
        public Fragment getItem(int position) {
            return RateInfoListFragment.newInstance(rateTypes[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return rateTypes[position].name();
        }
    }
}
