/*
 * Shows one zoomable image with a page label, both passed in as fragment arguments. newInstance
 * stores the URL and label under the "url" and "num" keys, and onCreate reads them back into
 * fields. onCreateView inflates the layout, starts a Glide load with full disk caching and sets
 * the label text. When the image arrives, the listener attaches a PhotoView zoom handler to the
 * image view on the first load and refreshes it on later loads.
 */
package com.m800.media;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galtaza.demo2.R;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

/**
 * @brief Show image
 */
public class ImageDetailFragment extends Fragment {

    private String imageUrl;

    private String pageLabel;

    private ImageView imageView;

    private PhotoViewAttacher photoAttacher;

    /**
     * Both callbacks return false, which tells Glide the event was not consumed. On success Glide
     * still sets the drawable on the ImageView itself, and on failure it keeps its normal error
     * handling.
     */
    private RequestListener glideListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return attachPhotoView((Drawable) resource, model, target, dataSource, isFirstResource);
        }

        // The Drawable cast holds because a plain load into an ImageView requests drawables. The
        // attacher is created only after a resource is ready, so it sees the real image bounds;
        // update() recalculates them when a later load replaces the drawable.
        public boolean attachPhotoView(Drawable drawable, Object object, Target target, DataSource dataSource, boolean isFirstResource) {
            // Attach the zoom handler once, refresh it on later loads
            if (photoAttacher == null) {
                photoAttacher = new PhotoViewAttacher(imageView);
            } else {
                photoAttacher.update();
            }

            return false;
        }
    };

    /**
     * Values go into arguments rather than fields so they survive the system recreating the
     * fragment. The keys must match those read in onCreate.
     */
    public static ImageDetailFragment newInstance(String imageUrl, String pageLabel) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putString("num", pageLabel);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, so the load gets a null model and the label is
        // set to null.
        if (bundle != null) {
            imageUrl = bundle.getString("url");
            pageLabel = bundle.getString("num");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = view.findViewById(R.id.iv_item);
        TextView tvPageLabel = view.findViewById(R.id.tv_num);

        // DiskCacheStrategy.ALL caches both the source data and the decoded result, so paging back
        // to an image reads it from disk instead of fetching it again.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(this).load(imageUrl).listener(glideListener).apply(options).into(imageView);

        tvPageLabel.setText(pageLabel);

        return view;
    }
}
