/*
 * Holds intro fragments in insertion order, with one background color per page index, and supplies
 * them to FragmentPagerAdapter.
 */
package com.galtaza.demo2.intro.support;

import android.util.SparseIntArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class IntroScreenPagerAdapter extends FragmentPagerAdapter {
    private ArrayList fragments = new ArrayList();
    private SparseIntArray backgroundColors = new SparseIntArray();

    public IntroScreenPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(BaseIntroFragment fragment, int backgroundColor) {
        // The color is keyed by the list size before the add, so it matches the new fragment's
        // position: the first call stores its color at index 0.
        backgroundColors.put(fragments.size(), backgroundColor);
        fragments.add(fragment);
    }

    public int getBackgroundColorForPage(int position) {
        // An index with no stored color returns 0, the SparseIntArray default.
        return backgroundColors.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }
}
