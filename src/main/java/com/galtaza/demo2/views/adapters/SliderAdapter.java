/*
 * Supplies a ViewPager with one image page per entry of a drawable array resource. The constructor
 * loads the array once into a TypedArray, and both getCount and instantiateItem read from it. Each
 * page is inflated from the slider item layout, gets its image from the array entry at its
 * position, and is added to the container. The page view itself is returned as the page key, so
 * isViewFromObject and destroyItem can work with it directly.
 */
package com.galtaza.demo2.views.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ArrayRes;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;

public class SliderAdapter extends PagerAdapter {

    LayoutInflater mLayoutInflater;
    TypedArray images;

    public SliderAdapter(Context context, @ArrayRes int resImages) {
        this.mLayoutInflater = (LayoutInflater) context.getApplicationContext()
                                                       .getSystemService(
                                                               Context.LAYOUT_INFLATER_SERVICE);
        this.images = context.getResources()
                             .obtainTypedArray(resImages);
    }

    @Override
    public int getCount() {
        return images.length();
    }

    @Override
    public boolean isViewFromObject(final View container, final Object object) {
        return container == object;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position,
            final Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_image_slider, container,
                false);
        if (itemView == null) {
            return null;
        }
        ViewHolder holder = new ViewHolder(itemView);
        holder.mImageView.setImageDrawable(images.getDrawable(position));
        container.addView(itemView);
        return itemView;
    }

    static
    class ViewHolder {

        @BindView(R.id.imageview_slider)
        ImageView mImageView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
