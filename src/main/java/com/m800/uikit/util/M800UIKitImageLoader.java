package com.m800.uikit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Loads the images of the UI kit (bubbles, previews, profile pictures and covers) with Glide.
 */
public class M800UIKitImageLoader {

    private final Context context;

    public M800UIKitImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Shows the image of a bubble, at most maxImageSize pixels on its longer side. The thumbnail
     * is shown first, or alone when there is no image file.
     */
    public void loadImageBubbleImage(@Nullable File image, @Nullable File thumbnail,
                                     ImageView imageView, int maxImageSize) {
        RequestOptions options = new RequestOptions().override(maxImageSize).fitCenter();
        if (image == null) {
            Glide.with(context).load(thumbnail).apply(options).into(imageView);
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(image).apply(options);
        if (thumbnail != null) {
            request = request.thumbnail(Glide.with(context).load(thumbnail).apply(options));
        }
        request.into(imageView);
    }

    /**
     * Shows a file, URI or URL. The progress bar, if any, is shown until the load ends.
     */
    public void loadImagePreview(Object source, ImageView imageView,
                                 @Nullable final ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Glide.with(context).load(source)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        hide(progressBar);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        hide(progressBar);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Shows a profile cover, with the placeholder while loading and on failure.
     */
    public void loadProfileCover(String fileUri, ImageView imageView, @DrawableRes int placeholderResId) {
        Glide.with(context).load(fileUri)
                .apply(new RequestOptions().placeholder(placeholderResId).error(placeholderResId)
                        .centerCrop())
                .into(imageView);
    }

    /**
     * Blocks until the profile image is loaded; must not run on the main thread.
     */
    public Bitmap loadProfileImageBitmapSync(String profileImageUrl)
            throws ExecutionException, InterruptedException {
        return Glide.with(context).asBitmap().load(profileImageUrl).apply(RequestOptions.circleCropTransform())
                .submit().get();
    }

    private static void hide(@Nullable ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
