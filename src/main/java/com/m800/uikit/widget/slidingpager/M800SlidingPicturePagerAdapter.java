/*
 * Adapts a list of PageItem objects to a ViewPager, using each PageItem itself as the page key.
 * instantiateItem adds the item's freshly created view and loads it; destroyItem removes the view,
 * which fires PageItem's detach listener and so its onRelease. After setPageItems triggers
 * notifyDataSetChanged, getItemPosition keeps loaded items in place and makes the pager rebuild
 * removed or unloaded ones. The page-change callbacks do nothing.
 */
package com.m800.uikit.widget.slidingpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class M800SlidingPicturePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Holds PageItem instances in page order.
     */
    private final List pageItems;

    public M800SlidingPicturePagerAdapter() {
        super();
        pageItems = new ArrayList();
    }

    private View getPageView(Object item) {
        return ((PageItem) item).getItemView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(getPageView(object));
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (!pageItems.contains(object)) {
            return POSITION_NONE;
        }

        // An item whose source changed (setFileSource clears loaded) reports POSITION_NONE, so the
        // pager destroys and re-creates it with the new source.
        if (((PageItem) object).isLoaded()) {
            return POSITION_UNCHANGED;
        }

        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PageItem item = (PageItem) pageItems.get(position);

        // createItemView clears loaded, so loadItem always runs onLoad for the new view.
        container.addView(item.createItemView(container));
        item.loadItem();
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == getPageView(object);
    }

    /**
     * Guarantees at least one item.
     */
    public void setPageItems(PageItem first, PageItem... remaining) {
        List<PageItem> items = new ArrayList<>();
        items.add(first);
        items.addAll(Arrays.asList(remaining));
        setPageItems(items);
    }

    /**
     * The references are copied into the internal list, so later changes to the caller's list are
     * not seen.
     */
    public void setPageItems(List<PageItem> items) {
        pageItems.clear();
        pageItems.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do
    }

    @Override
    public void onPageSelected(int position) {
        // Nothing to do
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do
    }

}
