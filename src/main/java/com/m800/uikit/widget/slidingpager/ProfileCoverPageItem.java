/*
 * Shows a profile cover image in a pager page. onViewCreated finds the ImageView; onLoad passes
 * the source to the shared image loader with the default cover as placeholder, or sets the default
 * cover when there is no source.
 */
package com.m800.uikit.widget.slidingpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m800.uikit.R;
import com.m800.uikit.util.M800UIKitImageLoader;

public class ProfileCoverPageItem extends PageItem {

    private ImageView coverImage;
    private final int placeholderResId;
    private M800UIKitImageLoader imageLoader;

    public ProfileCoverPageItem(Context context, M800UIKitImageLoader imageLoader) {
        this(context, null, imageLoader);
    }

    public ProfileCoverPageItem(Context context, String fileSource, M800UIKitImageLoader imageLoader) {
        super(context, fileSource);
        this.imageLoader = imageLoader;
        placeholderResId = R.drawable.default_profile_cover_image;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // Inflates through mContext instead of the inflater it is given.
        return LayoutInflater.from(mContext).inflate(R.layout.cover_image_item, parent, false);
    }

    @Override
    protected void onLoad(String fileUri) {
        if (fileUri != null) {
            imageLoader.loadProfileCover(fileUri, coverImage, placeholderResId);
        } else {
            coverImage.setImageResource(R.drawable.default_profile_cover_image);
        }
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected void onViewCreated(View view) {
        coverImage = view.findViewById(R.id.user_profile_cover_iv);
    }
}
