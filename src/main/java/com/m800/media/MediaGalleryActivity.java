/*
 * Pages through full-screen images from a URL list sent in the launching intent under EXTRA_URLS,
 * opening at EXTRA_START_POS. onCreate reads both values, caches the list size in imageCount and
 * finishes when the list is missing or empty. The inner adapter creates one ImageDetailFragment
 * per position with an "n/total" label, and FragmentStatePagerAdapter keeps live fragments only
 * for pages near the current one.
 */
package com.m800.media;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtaza.demo2.R;

import java.util.List;

/**
 * @brief Show gallery of photos
 */
public class MediaGalleryActivity extends FragmentActivity {

    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_START_POS = "startPos";

    private List<String> imageUrls;

    private int imageCount;
    private int startPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null){
            imageUrls = getIntent().getStringArrayListExtra(EXTRA_URLS);
            startPosition = getIntent().getIntExtra(EXTRA_START_POS, 0);
            if(imageUrls == null || imageUrls.isEmpty()){
                finish();
            }
            // imageCount becomes 0 for a null list, so getCount reports no pages instead of
            // dereferencing the list.
            imageCount = imageUrls == null ? 0 : imageUrls.size();
        } else{
            finish();
        }
        setContentView(R.layout.activity_media_gallery);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // The position defaults to 0 when the extra is absent; ViewPager clamps a value outside
        // 0..count-1 into that range.
        pager.setCurrentItem(startPosition);
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions are zero-based but the label is one-based: position 0 of 5 images gives
            // "1/5".
            return ImageDetailFragment.newInstance(imageUrls.get(position), (position+1) + "/" + imageCount);
        }
    }
}
